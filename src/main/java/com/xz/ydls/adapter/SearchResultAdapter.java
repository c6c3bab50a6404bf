/*
 * Adapter for search result rows of ring items; convert binds nothing, so each row shows only what
 * its item layout contains.
 */
package com.xz.ydls.adapter;

import android.content.Context;

import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

public class SearchResultAdapter extends MyBaseAdapter<RingItem> {
   public SearchResultAdapter(Context context, List<RingItem> mList, int itemLayoutId) {
        super(context, mList, itemLayoutId);
    }
    @Override
    public void convert(ViewHolder holder, final RingItem item) {
    }
}
