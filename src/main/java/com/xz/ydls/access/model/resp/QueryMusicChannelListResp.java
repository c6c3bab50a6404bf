/*
 * Paged response that lists music channels as MusicChannel entities, with paging handled by
 * BasePageResp. The two-argument constructor passes success and info up and leaves the list null.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.MusicChannel;

import java.util.List;

/**
 * 音乐频道列表
 * 
 */
public class QueryMusicChannelListResp extends BasePageResp {
	private List<MusicChannel> list;

	public QueryMusicChannelListResp() {
		super();
	}

	public QueryMusicChannelListResp(boolean success, String info) {
		super(success, info);
	}

	public List<MusicChannel> getList() {
		return list;
	}

	public void setList(List<MusicChannel> list) {
		this.list = list;
	}
}
