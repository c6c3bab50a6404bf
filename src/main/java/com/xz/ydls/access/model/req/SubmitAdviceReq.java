/*
 * Request that submits feedback: the text, a contact string and the sending user's id.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 意见反馈
 */
public class SubmitAdviceReq extends BaseReq {

	private String content;	//反馈内容
	private String contact;	//联系方式
	private String user_id;	//用户Id

	public SubmitAdviceReq() {
		super();
	}

	/**
	 * The arguments are content, contact, user_id in that order. All three are Strings, so
	 * swapping two of them still compiles but puts the values in the wrong fields.
	 */
	public SubmitAdviceReq(String content, String contact, String user_id) {
		super();
		this.content = content;
		this.contact = contact;
		this.user_id = user_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
