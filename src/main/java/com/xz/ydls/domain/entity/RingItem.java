/*
 * A ringtone the player can play; it extends PlayableItem. getUrl returns the local downloaded
 * file at the path BizUtil.buildLocalFilePath builds for this item, and falls back to play_url
 * when there is none. Next to the server fields are three client-only flags: collected state, an
 * expanded action bar and a download in progress.
 */
package com.xz.ydls.domain.entity;

import com.xz.base.core.player.PlayableItem;
import com.xz.ydls.util.BizUtil;

import java.io.File;

/**
 * 铃声
 */
public class RingItem extends PlayableItem {

	private String id;	//铃声Id（数字文本）
	/**
	 * index is text and continues across pages. For example, with pages of 20, the first item on
	 * the second page is "21".
	 */
	private String index;	//列表中的序号，从1开始，跨页连续（数字文本）
	private String name;	//铃声名称
	private String author;	//歌手
	private String description;	//描述
	private String play_url;	//试听/下载地址
	/**
	 * type is an Integer and may be null. The same value is sent back as resource_type in
	 * SetCountReq and SetDiyReq and as type in ShareReq.
	 */
	private Integer type;	//资源类型，收藏、设置、分享时作为resource_type回传
	private String create_time;	//创建时间
	/**
	 * The three counts are primitive ints, so missing values read as 0.
	 */
	private int ring_count;	//设置次数
	private int share_count;	//分享次数
	private int collect_count;	//收藏次数
	private String author_avatar;	//作者头像url
	private boolean collected;	//是否已收藏（客户端状态）
	private boolean opened;	//操作栏是否展开（客户端状态）
	private boolean downloading;	//是否正在下载（客户端状态）

	public RingItem() {
	}

	/**
	 * 播放地址：已下载到本地的铃声为下载的文件（从磁盘播放），否则为play_url
	 */
	@Override
	public String getUrl() {
		// The path is rebuilt and the file checked on every call. A download that finishes, or a
		// file that is deleted, changes the returned URL on the next call with no other update. If
		// no file exists, play_url is returned even when it is null.
		String filePath = BizUtil.buildLocalFilePath(this);
		return new File(filePath).exists() ? filePath : play_url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getRing_count() {
		return ring_count;
	}

	public void setRing_count(int ring_count) {
		this.ring_count = ring_count;
	}

	public int getShare_count() {
		return share_count;
	}

	public void setShare_count(int share_count) {
		this.share_count = share_count;
	}

	public int getCollect_count() {
		return collect_count;
	}

	public void setCollect_count(int collect_count) {
		this.collect_count = collect_count;
	}

	public String getAuthor_avatar() {
		return author_avatar;
	}

	public void setAuthor_avatar(String author_avatar) {
		this.author_avatar = author_avatar;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
}
