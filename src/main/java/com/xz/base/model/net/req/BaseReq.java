/*
 * Holds the common fields sent with a network request: credentials, client version, device
 * identifier, OS label, network type, session id and a last update time. The no-argument
 * constructor copies credentials, version and device identifier from the GlobalApp singleton. The
 * net_type constructor copies only version and device identifier, so credentials stay null unless
 * set later. Fields that no constructor fills stay null until their setters are called.
 */
package com.xz.base.model.net.req;

import com.xz.ydls.GlobalApp;

/**
 * 基础请求
 */
public class BaseReq {

	/**
	 * Filled only by the no-argument constructor; the net_type constructor leaves this and
	 * api_secret null.
	 */
	private String api_key;
	private String api_secret;
	private String version;
	/**
	 * Set only by the one-argument constructor or by setNet_type.
	 */
	private String net_type;
	private String imei;
	private String osid;
	/**
	 * No constructor sets apn or sid.
	 */
	private String apn;
	private String sid;
	/**
	 * Protected, so subclasses can assign it without the setter.
	 */
	protected String last_update_time;

	public BaseReq() {
		// Each value is read from the GlobalApp singleton once, at construction. A later change in
		// GlobalApp does not reach a request that already exists.
		this.api_key = GlobalApp.getInstance().getApi_key();
		this.api_secret = GlobalApp.getInstance().getApi_secret();
		this.version = GlobalApp.getInstance().getVersion();
		this.imei = GlobalApp.getInstance().getImei();
		// Both constructors fix osid to "Android".
		this.osid = "Android";
	}

	/**
	 * Unlike the no-argument constructor, this one does not set api_key or api_secret.
	 */
	public BaseReq(String net_type) {
		this.version = GlobalApp.getInstance().getVersion();
		this.imei = GlobalApp.getInstance().getImei();
		this.osid = "Android";
		this.net_type = net_type;
	}

	/**
	 * 获取apiKey
	 * 
	 * @return
	 */
	public String getApi_key() {
		return api_key;
	}

	/**
	 * 设置apiKey
	 * 
	 * @param api_key
	 */
	public void setApi_key(String api_key) {
		this.api_key = api_key;
	}

	/**
	 * 获取apiSecret
	 * 
	 * @return
	 */
	public String getApi_secret() {
		return api_secret;
	}

	/**
	 * 设置apiSecret
	 * 
	 * @param api_secret
	 */
	public void setApi_secret(String api_secret) {
		this.api_secret = api_secret;
	}

	/**
	 * 获取版本信息
	 * 
	 * @return
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 设置版本信息
	 * 
	 * @param version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 获取网络类型
	 * 
	 * @return
	 */
	public String getNet_type() {
		return net_type;
	}

	/**
	 * 设置网络类型
	 * 
	 * @param net_type
	 */
	public void setNet_type(String net_type) {
		this.net_type = net_type;
	}

	/**
	 * 获取imei
	 * 
	 * @return
	 */
	public String getImei() {
		return imei;
	}

	/**
	 * 设置imei
	 * 
	 * @param imei
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * 获取osid
	 * 
	 * @return
	 */
	public String getOsid() {
		return osid;
	}

	/**
	 * 设置osid
	 * 
	 * @param osid
	 */
	public void setOsid(String osid) {
		this.osid = osid;
	}

	/**
	 * 获取apn
	 * 
	 * @return
	 */
	public String getApn() {
		return apn;
	}

	/**
	 * 设置apn
	 * 
	 * @param apn
	 */
	public void setApn(String apn) {
		this.apn = apn;
	}

	/**
	 * 获取sid
	 * 
	 * @return
	 */
	public String getSid() {
		return sid;
	}

	/**
	 * 设置sid
	 * 
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * 获取last_update_time
	 * 
	 * @return
	 */
	public String getLast_update_time() {
		return last_update_time;
	}

	/**
	 * 设置last_update_time
	 * 
	 * @param last_update_time
	 */
	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}
}
