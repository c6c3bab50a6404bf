/*
 * Response to a file upload, giving the URL of the stored file; the flag-and-message constructor
 * leaves file_url null.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;

/**
 * 上传文件回应
 */
public class SyncUploadResp extends BaseResp {

	private String file_url;	//上传后文件的url

	public SyncUploadResp() {
		super();
	}

	public SyncUploadResp(boolean flag, String msg) {
		super(flag, msg);
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
}
