/*
 * Paged response that holds the ring items of one music channel. Paging and status live in
 * BasePageResp, and the item list stays null until setList is called.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 音乐频道内容
 *
 */
public class QueryMusicChannelContentResp extends BasePageResp {
    private List<RingItem> list;

    public QueryMusicChannelContentResp() {
        super();
    }

    public QueryMusicChannelContentResp(boolean success, String info) {
        super(success, info);
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<RingItem> getList() {
        return list;
    }

    public void setList(List<RingItem> list) {
        this.list = list;
    }
}
