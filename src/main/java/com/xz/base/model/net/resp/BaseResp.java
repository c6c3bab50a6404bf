/*
 * Common response fields: a success flag and message, the server time kept as the cache update
 * time, whether data is new since last_update_time, and a client-side has_cache marker. The
 * two-argument constructor sets only flag and msg; the other fields stay null or false until set.
 */
package com.xz.base.model.net.resp;

/**
 * 基础响应
 */
public class BaseResp {

	/**
	 * 是否成功
	 */
	private boolean flag;
	/**
	 * 提示信息
	 */
	private String msg;
	/**
	 * 服务端当前时间，作为缓存的更新时间
	 */
	private String now;
	/**
	 * 自last_update_time以来是否有新数据
	 */
	private boolean has_new;
	/**
	 * 是否取自本地缓存（仅客户端使用，不在报文中）
	 */
	private boolean has_cache;

	public BaseResp() {
	}

	public BaseResp(boolean flag, String msg) {
		this.flag = flag;
		this.msg = msg;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public boolean has_new() {
		return has_new;
	}

	public void setHas_new(boolean has_new) {
		this.has_new = has_new;
	}

	public boolean has_cache() {
		return has_cache;
	}

	public void setHas_cache(boolean has_cache) {
		this.has_cache = has_cache;
	}
}
