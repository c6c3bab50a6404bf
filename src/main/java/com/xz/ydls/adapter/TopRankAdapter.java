/*
 * List adapter for ranked ring items in which each row's play button shows a pause icon when the
 * item's opened flag is set and a play icon otherwise. Clicking the button flips that flag and
 * invalidates the list so the icon is redrawn. The flag of one item does not change the flags of
 * the other items.
 */
package com.xz.ydls.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

public class TopRankAdapter extends MyBaseAdapter<RingItem> {

    public TopRankAdapter(Context context, List<RingItem> mList, int itemLayoutId) {
        super(context, mList, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, final RingItem item) {
        RelativeLayout ll_play_button = holder.getView(R.id.ll_play_button);
        ImageView iv_icon_operate = holder.getView(R.id.iv_icon_operate); // 播放按钮图标

        // The icon is set on both branches, so a recycled row never keeps the icon of the item it
        // showed before.
        if(item.isOpened()) { // 如果此乐曲正在播放
            iv_icon_operate.setImageResource(R.drawable.icon_pause_gray); // 按钮显示暂停图标
        } else {
            iv_icon_operate.setImageResource(R.drawable.icon_play_gray); // 按钮显示播放图标
        }

        ll_play_button.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // The click toggles the row's opened flag, then invalidates the list so every row
                // rebinds with its current icon.
                item.setOpened(!item.isOpened());
                notifyDataSetInvalidated();
            }
        });
    }

}
