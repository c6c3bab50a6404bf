/*
 * Binds each MusicChannel to a list row showing its image, name and play count, and opens
 * GrasslandMusicListActivity for that channel when the row is tapped. The image is loaded through
 * FrescoUtil into the row's SimpleDraweeView.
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
import com.xz.ydls.domain.entity.MusicChannel;
import com.xz.ydls.ui.activity.GrasslandMusicListActivity;

import java.util.List;

/**
 * 草原音乐频道列表的Adapter：图片、频道名称、播放数量；点击打开该频道的音乐列表
 */
public class MusicChannelAdapter extends MyBaseAdapter<MusicChannel> {

	public MusicChannelAdapter(Context context, List<MusicChannel> list, int itemLayoutId) {
		super(context, list, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder holder, final MusicChannel item) {
		SimpleDraweeView sdv_image = holder.getView(R.id.sdv_image);
		FrescoUtil.loadImage(sdv_image, item.getImg_url());
		holder.setText(R.id.tv_headline, item.getName());
		holder.setText(R.id.tv_audition_count, item.getPlay_count());
		// A new listener is set on every bind because row views are reused. Because it captures
		// the final item, a tap opens the channel the row shows now, not the one the view was
		// first built for.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GrasslandMusicListActivity 读取 item_id 和 header_name
				Intent intent = new Intent(mContext, GrasslandMusicListActivity.class);
				intent.putExtra("header_name", item.getName());
				intent.putExtra("item_id", item.getId());
				mContext.startActivity(intent);
			}
		});
	}
}
