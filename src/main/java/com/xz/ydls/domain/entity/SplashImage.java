/*
 * A splash screen image entry: the image URL, a display window given by start and end time
 * strings, and a status code.
 */
package com.xz.ydls.domain.entity;

/**
 * 开屏图片
 */
public class SplashImage {

	private String image_url;	//图片url
	private String start_time;	//开始时间 yyyy-MM-dd HH:mm:ss
	private String end_time;	//结束时间 yyyy-MM-dd HH:mm:ss
	/**
	 * status is an Integer, so it can be null as well as 1 or 2. The time strings stay text and
	 * must be parsed before they can be compared with the clock.
	 */
	private Integer status;	//状态 1 有效，2 无效（EnumSplashImageStatus）

	public SplashImage() {
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
