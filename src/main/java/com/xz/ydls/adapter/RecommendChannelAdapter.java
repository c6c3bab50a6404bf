/*
 * Binds a list of RingChannel items into views of the given layout through MyBaseAdapter, showing
 * each item's image and name. Clicking an item's view opens ChannelContentActivity, passing the
 * name, id, share data and the 推荐 channel type as intent extras.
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
import com.xz.ydls.domain.enums.EnumChannelType;
import com.xz.ydls.ui.activity.ChannelContentActivity;
import com.xz.ydls.util.BizUtil;

import java.util.List;

public class RecommendChannelAdapter extends MyBaseAdapter<RingChannel> {
	public RecommendChannelAdapter(Context context, List<RingChannel> dataList, int layoutId) {
		super(context, dataList, layoutId);
	}

	/**
	 * Unlike the three-argument constructor, this one records the visit_home_recommend_columns
	 * statistics event once, when the adapter is built.
	 */
	public RecommendChannelAdapter(Context context, List<RingChannel> dataList, int layoutId, Integer baseOrDetail) {
		super(context, dataList, layoutId);
		BizUtil.statistics(mContext, null, "visit_home_recommend_columns");
	}

	@Override
	public void convert(ViewHolder holder, final RingChannel item) {
		SimpleDraweeView sdv_image = (SimpleDraweeView) holder.getView(R.id.sdv_image);
		// simg_url is used both for the shown image and, on click, as share_image_url.
		FrescoUtil.loadImage(sdv_image, item.getSimg_url());
		holder.setText(R.id.tv_text, item.getName());
		// The listener is set again on every convert, so a reused view always opens the item it
		// currently shows; item is final so the anonymous class can capture it.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChannelContentActivity.class);
				intent.putExtra("header_name", item.getName());
				intent.putExtra("item_id", item.getId());
				// Sends the value of the 推荐 constant rather than a type read from the item, so
				// every channel from this adapter opens with the same channel_type.
				intent.putExtra("channel_type", EnumChannelType.推荐.getValue());
				intent.putExtra("share_url", item.getShare_url());
				intent.putExtra("share_image_url", item.getSimg_url());
				intent.putExtra("share_description", item.getDescription());
				mContext.startActivity(intent);
			}
		});
	}

}
