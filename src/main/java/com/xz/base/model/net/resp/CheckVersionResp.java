/*
 * Response to a version-update check: BaseResp carries the result flag and message, and
 * version_info holds the returned VersionInfo, null until set.
 */
package com.xz.base.model.net.resp;

import com.xz.ydls.domain.entity.VersionInfo;

/**
 * 检查版本更新回应
 */
public class CheckVersionResp extends BaseResp {

	/**
	 * 版本信息
	 */
	private VersionInfo version_info;

	public CheckVersionResp() {
		super();
	}

	public CheckVersionResp(boolean flag, String msg) {
		super(flag, msg);
	}

	public VersionInfo getVersion_info() {
		return version_info;
	}

	public void setVersion_info(VersionInfo version_info) {
		this.version_info = version_info;
	}
}
