/*
 * Binds each square entry to a list row by loading its small image from its URL into the row's
 * image view and showing its title and name. A click anywhere on the row opens WorkDetailActivity.
 * The click passes the entry's large image URL, name, description and id as extras.
 */
package com.xz.ydls.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.base.util.ImageUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.Square;
import com.xz.ydls.ui.activity.WorkDetailActivity;

import java.util.List;

/**
 * @Title: 广场页面 listview采用的Adapter
 * @Package com.xz.ydls.adapter
 */
public class SquareAdapter extends MyBaseAdapter<Square> {

    public SquareAdapter(Context context, List<Square> mList, int itemLayoutId) {
        super(context, mList, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, final Square item) {
        ImageView lv_singer_mage = holder.getView(R.id.lv_singer_mage);
        ImageUtil.loadImageByUrlWithTransition(mContext, lv_singer_mage, item.getSimg_url());

        holder.setText(R.id.tv_subheading, item.getTitle());
        holder.setText(R.id.tv_headline, item.getName());

        // The listener captures this call's item rather than reading a view tag. Because convert
        // runs again whenever a recycled row is rebound, the row always opens the entry it
        // currently shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(mContext, WorkDetailActivity.class);
                intent.putExtra("image_url", item.getBimg_url());
                intent.putExtra("header_name", item.getName());
                intent.putExtra("describe_name", item.getDescription());
                intent.putExtra("id", item.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
