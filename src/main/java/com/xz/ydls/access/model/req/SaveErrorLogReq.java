/*
 * Request that reports a client error: the user, the error type, where it happened and the error
 * text. Version, network type and IMEI are copied from an AppInfo into the inherited base fields.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;
import com.xz.ydls.domain.entity.AppInfo;

/**
 * 保存错误日志
 */
public class SaveErrorLogReq extends BaseReq {

	private String user_id;	//用户Id
	private Integer type;	//错误类型 EnumErrorLogType：1 接口异常，2 界面异常，3 其它
	private String code;	//出错位置
	private String content;	//错误内容

	public SaveErrorLogReq() {
		super();
	}

	/**
	 * The tag argument is stored as code. When appInfo is null, the version, net_type and imei
	 * setters are skipped, so those base fields keep whatever the base constructor gave them.
	 * Other arguments are stored unchecked.
	 */
	public SaveErrorLogReq(AppInfo appInfo, String user_id, Integer type, String tag, String content) {
		super();
		this.user_id = user_id;
		this.type = type;
		this.code = tag;
		this.content = content;
		// 版本、网络类型和imei取自保存的客户端信息
		if (appInfo != null) {
			setVersion(appInfo.getVersion());
			setNet_type(appInfo.getNet_type());
			setImei(appInfo.getImei());
		}
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
