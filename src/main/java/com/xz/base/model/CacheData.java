/*
 * Result of a disk cache lookup: whether an entry exists and, if so, its response body and the
 * server time saved with it. The one-argument constructor leaves both strings null.
 */
package com.xz.base.model;

/**
 * 缓存数据：磁盘缓存中取出的响应正文及其保存时服务端的 now
 */
public class CacheData {

	private boolean has_cache;
	private String data;
	private String last_update_time;

	public CacheData(boolean has_cache) {
		this.has_cache = has_cache;
	}

	public CacheData(boolean has_cache, String data, String last_update_time) {
		this.has_cache = has_cache;
		this.data = data;
		this.last_update_time = last_update_time;
	}

	/**
	 * 是否有缓存
	 */
	public boolean has_cache() {
		return has_cache;
	}

	/**
	 * 缓存的响应正文（已解码的JSON）
	 */
	public String getData() {
		return data;
	}

	/**
	 * 缓存保存时服务端返回的时间，下次请求作为last_update_time发送
	 */
	public String getLast_update_time() {
		return last_update_time;
	}
}
