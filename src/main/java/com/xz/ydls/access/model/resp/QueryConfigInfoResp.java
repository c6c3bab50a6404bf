/*
 * Response that carries app configuration: one number for each of the mobile, unicom and telecom
 * carriers, a prefix list for each of them, startup splash images, search hot words and two
 * durations. It only holds data on top of BaseResp. Every list field is null until it is set, and
 * the two int durations read 0 when unset.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.HotWord;
import com.xz.ydls.domain.entity.SplashImage;

import java.util.List;

/**
 * 应用配置
 */
public class QueryConfigInfoResp extends BaseResp {
	/**
	 * One string for each carrier; the prefix lists below use the same three carrier names.
	 */
	private String mobile_number;
	private String unicom_number;
	private String telecom_number;
	/**
	 * The getters return the stored list itself, not a copy, so any change a caller makes shows up
	 * here.
	 */
	private List<String> mobile_prefixs;
	private List<String> unicom_prefixs;
	private List<String> telecom_prefixs;
	/**
	 * Splash images and hot words come as domain entities, not as plain strings.
	 */
	private List<SplashImage> start_up_images;
	private List<HotWord> hotwords;
	/**
	 * This class states no unit for either duration.
	 */
	private int show_duration;
	private int max_req_duration;

	public QueryConfigInfoResp() {
		super();
	}

	public int getShow_duration() {
		return show_duration;
	}

	public void setShow_duration(int show_duration) {
		this.show_duration = show_duration;
	}

	public int getMax_req_duration() {
		return max_req_duration;
	}

	public void setMax_req_duration(int max_req_duration) {
		this.max_req_duration = max_req_duration;
	}

	/**
	 * Only BaseResp gets success and info here; every config field stays unset.
	 */
	public QueryConfigInfoResp(boolean success, String info) {
		super(success, info);
	}

	public List<HotWord> getHotwords() {
		return hotwords;
	}

	public void setHotwords(List<HotWord> hotwords) {
		this.hotwords = hotwords;
	}

	public List<String> getMobile_prefixs() {
		return mobile_prefixs;
	}

	public void setMobile_prefixs(List<String> mobile_prefixs) {
		this.mobile_prefixs = mobile_prefixs;
	}

	public List<String> getUnicom_prefixs() {
		return unicom_prefixs;
	}

	public void setUnicom_prefixs(List<String> unicom_prefixs) {
		this.unicom_prefixs = unicom_prefixs;
	}

	public List<String> getTelecom_prefixs() {
		return telecom_prefixs;
	}

	public void setTelecom_prefixs(List<String> telecom_prefixs) {
		this.telecom_prefixs = telecom_prefixs;
	}

	public List<SplashImage> getStart_up_images() {
		return start_up_images;
	}

	public void setStart_up_images(List<SplashImage> start_up_images) {
		this.start_up_images = start_up_images;
	}

	public String getMobile_number() {
		return mobile_number;
	}

	public void setMobile_number(String mobile_number) {
		this.mobile_number = mobile_number;
	}

	public String getUnicom_number() {
		return unicom_number;
	}

	public void setUnicom_number(String unicom_number) {
		this.unicom_number = unicom_number;
	}

	public String getTelecom_number() {
		return telecom_number;
	}

	public void setTelecom_number(String telecom_number) {
		this.telecom_number = telecom_number;
	}
}
