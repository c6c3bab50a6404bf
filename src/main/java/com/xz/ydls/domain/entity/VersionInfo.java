/*
 * Holds the result of a version check, filled from the server response and saved by UpdateMgr into
 * preferences. UpdateMgr shows the update dialog when has_new is true, and makes it
 * non-cancellable when suggest_type equals EnumUpdateSuggestType.强制's value.
 */
package com.xz.ydls.domain.entity;

/**
 * 版本信息（检查更新的结果，由更新管理保存）
 */
public class VersionInfo {

	private boolean has_new;	//是否有新版本
	private boolean enable_check;	//是否允许手动检查更新
	/**
	 * UpdateMgr also uses this to name the downloaded file ydls_<version>.apk, and shows it in the
	 * update message.
	 */
	private String version;	//新版本号
	private String url;	//安装包下载地址
	private String description;	//更新说明
	private int suggest_type;	//更新建议 EnumUpdateSuggestType：1 非强制，2 强制

	public VersionInfo() {
	}

	public boolean isHas_new() {
		return has_new;
	}

	public void setHas_new(boolean has_new) {
		this.has_new = has_new;
	}

	public boolean isEnable_check() {
		return enable_check;
	}

	public void setEnable_check(boolean enable_check) {
		this.enable_check = enable_check;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSuggest_type() {
		return suggest_type;
	}

	public void setSuggest_type(int suggest_type) {
		this.suggest_type = suggest_type;
	}
}
