/*
 * Paged response for the content of one square, holding RingItem entries on top of BasePageResp.
 * The list stays null until setList is called, and that includes after the success/info
 * constructor.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 广场内容
 * 
 */
public class QuerySquareContentResp extends BasePageResp {
    private List<RingItem> list;

    public QuerySquareContentResp() {
        super();
    }

    public QuerySquareContentResp(boolean success, String info) {
        super(success, info);
    }

    public List<RingItem> getList() {
        return list;
    }

    public void setList(List<RingItem> list) {
        this.list = list;
    }
}
