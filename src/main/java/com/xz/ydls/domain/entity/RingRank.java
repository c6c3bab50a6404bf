/*
 * A ranking: id, name, play count text, two image URLs, update time and a preview of the top
 * RingItem entries. The full list is fetched by id through QueryRingRankContentReq.
 */
package com.xz.ydls.domain.entity;

import java.util.List;

/**
 * 铃声排行榜
 */
public class RingRank {

	private String id;	//排行榜Id
	private String name;	//名称
	/**
	 * play_count is a String, so it must be parsed before it can be summed or sorted as a number.
	 */
	private String play_count;	//播放量（文本，原样显示）
	private String simg_url;	//小图url
	private String bimg_url;	//大图url
	private String update_time;	//更新时间
	/**
	 * items holds only a preview, not every ranked song, and stays null unless set.
	 */
	private List<RingItem> items;	//榜单前几首

	public RingRank() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlay_count() {
		return play_count;
	}

	public void setPlay_count(String play_count) {
		this.play_count = play_count;
	}

	public String getSimg_url() {
		return simg_url;
	}

	public void setSimg_url(String simg_url) {
		this.simg_url = simg_url;
	}

	public String getBimg_url() {
		return bimg_url;
	}

	public void setBimg_url(String bimg_url) {
		this.bimg_url = bimg_url;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public List<RingItem> getItems() {
		return items;
	}

	public void setItems(List<RingItem> items) {
		this.items = items;
	}
}
