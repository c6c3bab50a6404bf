/*
 * Holds the signed-in user's data: profile fields, whether a ring-back tone can be set without a
 * verification code, the current ring-back tone, and the ids of collected rings. The no-argument
 * constructor leaves every string and the list null and vip_user false, and each field is then
 * filled through its setter.
 */
package com.xz.ydls.domain.entity;

import java.util.List;

/**
 * 用户
 */
public class User {

	private String id;	//用户Id
	private String mobile;	//手机号
	private String nick_name;	//昵称
	private String avatar;	//头像url
	private String qq;
	private String weibo_sina;	//新浪微博
	private boolean vip_user;	//是否彩铃会员，会员设置彩铃不需要验证码
	/**
	 * The three diy_ring fields describe the user's current ring-back tone;
	 * PlayerEventData(String) can wrap diy_ring_url alone to play it.
	 */
	private String diy_ring_name;	//当前彩铃名称
	private String diy_ring_author;	//当前彩铃歌手
	private String diy_ring_url;	//当前彩铃地址
	/**
	 * BizUtil.isCollected compares each entry to a ring id through String.valueOf, and a null list
	 * means nothing is collected.
	 */
	private List<String> collected_id_list;	//已收藏的铃声Id

	public User() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo_sina() {
		return weibo_sina;
	}

	public void setWeibo_sina(String weibo_sina) {
		this.weibo_sina = weibo_sina;
	}

	public boolean isVip_user() {
		return vip_user;
	}

	public void setVip_user(boolean vip_user) {
		this.vip_user = vip_user;
	}

	public String getDiy_ring_name() {
		return diy_ring_name;
	}

	public void setDiy_ring_name(String diy_ring_name) {
		this.diy_ring_name = diy_ring_name;
	}

	public String getDiy_ring_author() {
		return diy_ring_author;
	}

	public void setDiy_ring_author(String diy_ring_author) {
		this.diy_ring_author = diy_ring_author;
	}

	public String getDiy_ring_url() {
		return diy_ring_url;
	}

	public void setDiy_ring_url(String diy_ring_url) {
		this.diy_ring_url = diy_ring_url;
	}

	public List<String> getCollected_id_list() {
		return collected_id_list;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through
	 * getCollected_id_list.
	 */
	public void setCollected_id_list(List<String> collected_id_list) {
		this.collected_id_list = collected_id_list;
	}
}
