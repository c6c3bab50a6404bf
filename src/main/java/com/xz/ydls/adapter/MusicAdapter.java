package com.xz.ydls.adapter;

import android.content.Context;

import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 音乐列表（热门音乐、草原音乐频道的音乐）的Adapter。
 * 
 * 音乐条目与铃声条目是同一种 RingItem，行布局也相同（item_ring），所以行的展开、播放、设置、分享、收藏
 * 都沿用 RingAdapter。
 */
public class MusicAdapter extends RingAdapter {

	/**
	 * tag is passed to RingAdapter unchanged. This class adds no row behaviour of its own.
	 */
	public MusicAdapter(Context context, List<RingItem> list, int itemLayoutId, String tag) {
		super(context, list, itemLayoutId, tag);
	}

	/**
	 * 下载由 RingAdapter 发出的 "music_download" 事件交给 FragActivity 完成，这里不用传入的客户端，
	 * 与 UserCollectAdapter、ChangeColorRingAdapter 的同名方法一样。
	 */
	public void setFinalHttp(FinalHttp finalHttp) {
	}
}
