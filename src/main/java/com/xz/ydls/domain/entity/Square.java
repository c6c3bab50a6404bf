/*
 * Works-square data: id, name, title, description and two image URLs, with no logic of its own.
 * Its id is the value QuerySquareContentReq sends as square_id.
 */
package com.xz.ydls.domain.entity;

/**
 * 作品广场
 */
public class Square {

	/**
	 * The no-argument constructor sets nothing, so every field is a String that stays null until
	 * its setter runs.
	 */
	private String id;	//广场Id
	private String name;	//名称
	private String title;	//标题
	private String description;	//描述
	private String simg_url;	//小图url
	private String bimg_url;	//大图url

	public Square() {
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSimg_url() {
		return simg_url;
	}

	public void setSimg_url(String simg_url) {
		this.simg_url = simg_url;
	}

	public String getBimg_url() {
		return bimg_url;
	}

	public void setBimg_url(String bimg_url) {
		this.bimg_url = bimg_url;
	}
}
