/*
 * Share content built on the client in one of three ways: from an explicit link, title,
 * description and image; from a RingItem for a single song; or from a RingChannel for a
 * collection.
 */
package com.xz.ydls.domain.entity;

/**
 * 分享内容（客户端构造）
 */
public class ShareItem {

	private String url;	//分享链接
	private String title;	//标题
	private String description;	//描述
	private String image_url;	//分享图片
	private String play_url;	//音乐地址（单曲分享）
	private RingItem ring_item;	//分享的铃声（单曲分享，分享统计用）

	public ShareItem() {
	}

	public ShareItem(String url, String title, String description, String image_url) {
		this.url = url;
		this.title = title;
		this.description = description;
		this.image_url = image_url;
	}

	/**
	 * 单曲分享：标题为铃声名，描述为铃声描述，链接和音乐地址都是试听地址
	 */
	public ShareItem(RingItem item) {
		// For a single song, url and play_url are both the item's play_url. image_url stays null,
		// because author_avatar is not used. ring_item keeps the item so the share can be counted.
		this.url = item.getPlay_url();
		this.title = item.getName();
		this.description = item.getDescription();
		this.play_url = item.getPlay_url();
		this.ring_item = item;
	}

	/**
	 * 合辑分享：频道的分享链接、名称、描述和小图
	 */
	public ShareItem(RingChannel channel) {
		// A channel share sets no play_url and no ring_item, so getRing_item returns null here;
		// check for null before using it.
		this.url = channel.getShare_url();
		this.title = channel.getName();
		this.description = channel.getDescription();
		this.image_url = channel.getSimg_url();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	/**
	 * ring_item has only a getter, so it can be set only through the RingItem constructor.
	 */
	public RingItem getRing_item() {
		return ring_item;
	}
}
