/*
 * One search hot word: its display name, and the id that QuerySearchListReq sends as key_id.
 */
package com.xz.ydls.domain.entity;

/**
 * 搜索热词
 */
public class HotWord {

	private String id;	//热词Id，搜索时作为key_id
	private String name;	//热词

	public HotWord() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
