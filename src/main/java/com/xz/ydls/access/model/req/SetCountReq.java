/*
 * Request that counts one set action on a ringtone resource. It carries the set type code and the
 * resource's RingItem type and id.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 设置量统计
 */
public class SetCountReq extends BaseReq {

	private Integer type;	//设置类型 EnumSetCountType
	private Integer resource_type;	//资源类型（RingItem.type）
	private String resource_id;	//资源Id（RingItem.id）

	public SetCountReq() {
		super();
	}

	/**
	 * Values are stored unchecked. resource_type and resource_id should come from the same
	 * RingItem (getType and getId) so that the pair points at one resource.
	 */
	public SetCountReq(Integer type, Integer resource_type, String resource_id) {
		super();
		this.type = type;
		this.resource_type = resource_type;
		this.resource_id = resource_id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getResource_type() {
		return resource_type;
	}

	public void setResource_type(Integer resource_type) {
		this.resource_type = resource_type;
	}

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}
}
