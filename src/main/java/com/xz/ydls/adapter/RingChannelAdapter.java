/*
 * Shows channel entries as tiles with an image loaded through Fresco and a name, and opens the
 * channel screen when a tile is tapped. The click copies name, id, share url, image url and
 * description from the bound item into intent extras, along with the channel type given to the
 * constructor.
 */
package com.xz.ydls.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.base.util.FrescoUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.ui.activity.ChannelActivity;

import java.util.List;

public class RingChannelAdapter extends MyBaseAdapter<RingChannel> {
    /**
     * One value per adapter, so every tile it binds launches the channel screen with the same
     * type.
     */
    private Integer channel_type;
    public RingChannelAdapter(Context context, List<RingChannel> mList, int itemLayoutId, Integer channel_type) {
        super(context, mList, itemLayoutId);
        this.channel_type = channel_type;
    }

    @Override
    public void convert(ViewHolder holder, final RingChannel item) {
        SimpleDraweeView sdv_image = holder.getView(R.id.sdv_image);
        FrescoUtil.loadImage(sdv_image, item.getSimg_url());
        holder.setText(R.id.tv_text, item.getName());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChannelActivity.class);
                intent.putExtra("header_name", item.getName());
                intent.putExtra("item_id", item.getId());
                intent.putExtra("channel_type", channel_type);
                intent.putExtra("share_url", item.getShare_url());
                // The share image reuses the small image url that the tile displays.
                intent.putExtra("share_image_url", item.getSimg_url());
                intent.putExtra("share_description", item.getDescription());
                mContext.startActivity(intent);
            }
        });
    }
}
