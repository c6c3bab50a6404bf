/*
 * Holds the fields of a log-saving request as a plain bean on top of BaseReq. Each of the fifteen
 * private fields has a matching getter and setter that store and return the value unchanged, with
 * no checks or derived values. Accessor names keep the underscores of the field names, so property
 * names match the fields, such as getColumns_id for columns_id.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

public class SaveLogReq extends BaseReq {

	/**
	 * Primitive int, so a request that never calls setType reads as 0 rather than null.
	 */
	private int type;

	private String columns_id;

	/**
	 * Boxed Integer, unlike type, so null can stand for an unset value; ring_operate_type and
	 * ring_type follow the same rule.
	 */
	private Integer columns_operate_type;

	private Integer ring_operate_type;

	private Integer ring_type;

	private String resource_id;

	private String search_keyword;

	/**
	 * Kept apart from user_id below; each is stored and returned on its own, with no link between
	 * them.
	 */
	private String uid;

	private String mobile;

	private String os_version;

	private String model;

	/**
	 * Primitive like type, so it defaults to 0 when no setter is called.
	 */
	private int other_operate_type;

	private String other_operated_id;

	private String user_id;

	/**
	 * Defaults to false; as a boolean its getter takes the is prefix, giving isHas_result.
	 */
	private boolean has_result;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getColumns_id() {
		return columns_id;
	}

	public void setColumns_id(String columns_id) {
		this.columns_id = columns_id;
	}

	public Integer getColumns_operate_type() {
		return columns_operate_type;
	}

	public void setColumns_operate_type(Integer columns_operate_type) {
		this.columns_operate_type = columns_operate_type;
	}

	public Integer getRing_operate_type() {
		return ring_operate_type;
	}

	public void setRing_operate_type(Integer ring_operate_type) {
		this.ring_operate_type = ring_operate_type;
	}

	public Integer getRing_type() {
		return ring_type;
	}

	public void setRing_type(Integer ring_type) {
		this.ring_type = ring_type;
	}

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public String getSearch_keyword() {
		return search_keyword;
	}

	public void setSearch_keyword(String search_keyword) {
		this.search_keyword = search_keyword;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOs_version() {
		return os_version;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getOther_operate_type() {
		return other_operate_type;
	}

	public void setOther_operate_type(int other_operate_type) {
		this.other_operate_type = other_operate_type;
	}

	public String getOther_operated_id() {
		return other_operated_id;
	}

	public void setOther_operated_id(String other_operated_id) {
		this.other_operated_id = other_operated_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public boolean isHas_result() {
		return has_result;
	}

	public void setHas_result(boolean has_result) {
		this.has_result = has_result;
	}

}
