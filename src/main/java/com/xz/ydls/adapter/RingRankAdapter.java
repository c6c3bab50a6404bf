/*
 * Shows ranking cards with a play count, a title, a cover image loaded with a transition, and up
 * to three preview ring names, and opens the ranking content screen when a card is tapped. Each
 * preview slot shows the ring at the same position in the rank's list; a list of two rings, for
 * example, fills slots one and two and leaves slot three empty. The tapped card passes its id,
 * name, large image and formatted update time to the next screen.
 */
package com.xz.ydls.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.base.util.DateTimeUtil;
import com.xz.base.util.ImageUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingRank;
import com.xz.ydls.domain.enums.EnumChannelType;
import com.xz.ydls.ui.activity.RankContentActivity;

import java.util.List;

public class RingRankAdapter extends MyBaseAdapter<RingRank> {
    public RingRankAdapter(Context context, List<RingRank> mList, int itemLayoutId) {
        super(context, mList, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, final RingRank item) {
        ImageView lv_singer_mage = holder.getView(R.id.lv_singer_mage);
        RelativeLayout rl_song_name_1 = holder.getView(R.id.rl_song_name_1);
        RelativeLayout rl_song_name_2 = holder.getView(R.id.rl_song_name_2);
        RelativeLayout rl_song_name_3 = holder.getView(R.id.rl_song_name_3);
        holder.setText(R.id.tv_audition_count, item.getPlay_count());
        holder.setText(R.id.tv_headline, item.getName());
        ImageUtil.loadImageByUrlWithTransition(mContext, lv_singer_mage, item.getSimg_url());
        // Preview slots with no ring, or with a null ring, are made INVISIBLE rather than GONE so
        // the card keeps its height; a slot with a ring is made visible again for a recycled row.
        if(item.getItems() != null) {
            // The size check comes before get, so a short list never throws
            // IndexOutOfBoundsException.
            if(item.getItems().size() > 0 && item.getItems().get(0) != null) {
                holder.setText(R.id.tv_song_name_1, item.getItems().get(0).getName());
                rl_song_name_1.setVisibility(View.VISIBLE);
            } else {
                rl_song_name_1.setVisibility(View.INVISIBLE);
            }
            if(item.getItems().size() > 1 && item.getItems().get(1) != null) {
                holder.setText(R.id.tv_song_name_2, item.getItems().get(1).getName());
                rl_song_name_2.setVisibility(View.VISIBLE);
            } else {
                rl_song_name_2.setVisibility(View.INVISIBLE);
            }
            if(item.getItems().size() > 2 && item.getItems().get(2) != null) {
                holder.setText(R.id.tv_song_name_3, item.getItems().get(2).getName());
                rl_song_name_3.setVisibility(View.VISIBLE);
            } else {
                rl_song_name_3.setVisibility(View.INVISIBLE);
            }
        } else {
            rl_song_name_1.setVisibility(View.INVISIBLE);
            rl_song_name_2.setVisibility(View.INVISIBLE);
            rl_song_name_3.setVisibility(View.INVISIBLE);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RankContentActivity.class);
                intent.putExtra("header_name", item.getName());
                intent.putExtra("item_id", item.getId());
                // The content screen gets the large image, while the card itself loads the small
                // one.
                intent.putExtra("image_url", item.getBimg_url());
                // The channel type is always the ranking value, whatever card is tapped.
                intent.putExtra("channel_type", EnumChannelType.排行榜.getValue());
                // The update time is formatted as a month and day and followed by "更新" for the
                // header text.
                String update_time = DateTimeUtil.formatToMonthDay(item.getUpdate_time());
                intent.putExtra("update_time", update_time + "更新");
                mContext.startActivity(intent);
            }
        });
    }
}
