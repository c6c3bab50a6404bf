/*
 * Unpaged response that lists ring ranks as RingRank entities. It extends BaseResp rather than
 * BasePageResp, so it carries no paging fields, and its list is null until set.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.RingRank;

import java.util.List;

/**
 * 铃声排行榜列表
 * 
 */
public class QueryRingRankListResp extends BaseResp {
    private List<RingRank> list;

    public QueryRingRankListResp() {
        super();
    }

    public QueryRingRankListResp(boolean success, String info) {
        super(success, info);
    }

    public List<RingRank> getList() {
        return list;
    }

    public void setList(List<RingRank> list) {
        this.list = list;
    }
}
