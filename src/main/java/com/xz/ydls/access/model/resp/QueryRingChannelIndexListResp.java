/*
 * Response for the channel home page. It returns the channels grouped into five separate lists,
 * one per category, each with its own getter and setter. The flag-and-message constructor leaves
 * all five lists null.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.RingChannel;

import java.util.List;

/**
 * 铃声频道首页列表
 */
public class QueryRingChannelIndexListResp extends BaseResp {

	/**
	 * The five lists follow the EnumChannelType codes on QueryRingChannelListReq.type: recommend
	 * 1, hot 2, ranking 3, grassland 4, album 5. Every list holds RingChannel entries,
	 * ranking_list included, not RingRank.
	 */
	private List<RingChannel> recommend_list;	//推荐
	private List<RingChannel> hot_list;	//热门
	private List<RingChannel> ranking_list;	//排行榜
	private List<RingChannel> grassland_list;	//草原风
	private List<RingChannel> album_list;	//首发

	public QueryRingChannelIndexListResp() {
		super();
	}

	public QueryRingChannelIndexListResp(boolean flag, String msg) {
		super(flag, msg);
	}

	public List<RingChannel> getRecommend_list() {
		return recommend_list;
	}

	public void setRecommend_list(List<RingChannel> recommend_list) {
		this.recommend_list = recommend_list;
	}

	public List<RingChannel> getHot_list() {
		return hot_list;
	}

	public void setHot_list(List<RingChannel> hot_list) {
		this.hot_list = hot_list;
	}

	public List<RingChannel> getRanking_list() {
		return ranking_list;
	}

	public void setRanking_list(List<RingChannel> ranking_list) {
		this.ranking_list = ranking_list;
	}

	public List<RingChannel> getGrassland_list() {
		return grassland_list;
	}

	public void setGrassland_list(List<RingChannel> grassland_list) {
		this.grassland_list = grassland_list;
	}

	public List<RingChannel> getAlbum_list() {
		return album_list;
	}

	public void setAlbum_list(List<RingChannel> album_list) {
		this.album_list = album_list;
	}
}
