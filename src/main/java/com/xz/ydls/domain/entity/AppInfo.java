/*
 * Holds the client's version, network type and IMEI as plain strings. SaveErrorLogReq copies all
 * three into its base fields when given an instance.
 */
package com.xz.ydls.domain.entity;

/**
 * 客户端信息（版本、网络类型、imei），随错误日志上报
 */
public class AppInfo {

	private String version;
	private String net_type;
	private String imei;

	public AppInfo() {
	}

	/**
	 * Values are stored without checks, so null fields are copied through unchanged.
	 */
	public AppInfo(String version, String net_type, String imei) {
		this.version = version;
		this.net_type = net_type;
		this.imei = imei;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNet_type() {
		return net_type;
	}

	public void setNet_type(String net_type) {
		this.net_type = net_type;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
