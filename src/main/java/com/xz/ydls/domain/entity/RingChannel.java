/*
 * Ringtone channel data: id, name, two image URLs, share link, description, update time and a
 * deleted flag. The channel list responses carry it, and ShareItem builds a collection share from
 * share_url, name, description and simg_url.
 */
package com.xz.ydls.domain.entity;

/**
 * 铃声频道
 */
public class RingChannel {

	private String id;	//频道Id
	private String name;	//频道名称
	private String simg_url;	//小图url
	private String bimg_url;	//大图url
	private String share_url;	//分享链接
	private String description;	//描述
	/**
	 * update_time is stored as text. Because the format runs from year down to second with fixed
	 * widths, two such strings compare in time order.
	 */
	private String update_time;	//更新时间 yyyy-MM-dd HH:mm:ss
	/**
	 * deleted is a primitive boolean, so when the value is missing it reads as false.
	 */
	private boolean deleted;	//是否已删除

	public RingChannel() {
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

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
