/*
 * Shows a pull-to-refresh screen that loads a square list in the background and splits it into a
 * header entry and a grid. onCreateView inflates the layout and calls init, and the overrides
 * below wire the views and then load the list. onLoadData runs querySquareList off the UI thread
 * and fills the header and the shared list mList in onTaskComplete, and the adapter reads mList.
 * Tapping the header area opens WorkDetailActivity with the fields the last successful load
 * stored.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.view.CustomGridView;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.ImageUtil;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QuerySquareListResp;
import com.xz.ydls.adapter.SquareAdapter;
import com.xz.ydls.domain.entity.Square;
import com.xz.ydls.ui.activity.WorkDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads through onLoadData both at first display and on each pull-down. mIsRefresh decides whether
 * the modal loading dialog is shown and dismissed.
 */
public class FragSquare extends BaseListFrag implements OnLoadDataListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    private View mView;
    private CustomGridView gv_square;
    private SquareAdapter mAdapter;
    private IBizInterface mBizInterface;
    /**
     * The same list instance is handed to SquareAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<Square> mList = new ArrayList<Square>();
    private View v_empty;
    private ImageView lv_singer_mage;
    private LinearLayout ll_write_square_list, ll_describe;
    /**
     * These hold the first entry of the latest non-empty response and stay null until one arrives,
     * so onClick can pass null extras before then.
     */
    private String image_url, name, description, id;
    private LinearLayout ll_header_left;
    private TextView tv_headline, tv_header_title;

    private PullToRefreshScrollView ptrsv_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view itself.
        mView = inflater.inflate(R.layout.frag_square, container, false);
        mActivity = getActivity();

        // initView must have run before onLoadData, since onLoadData uses the dialog and
        // mBizInterface created there.
        init(savedInstanceState);

        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
        mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);

        v_empty = mView.findViewById(R.id.v_empty);
        ll_header_left = (LinearLayout) mView.findViewById(R.id.ll_header_left);
        tv_header_title = (TextView) mView.findViewById(R.id.tv_header_title);
        ptrsv_content = (PullToRefreshScrollView) mView.findViewById(R.id.ptrsv_content);
        ll_write_square_list = (LinearLayout) mView.findViewById(R.id.ll_write_square_list);
        gv_square = (CustomGridView) mView.findViewById(R.id.gv_square);
        lv_singer_mage=(ImageView) mView.findViewById(R.id.lv_singer_mage);
        tv_headline=(TextView) mView.findViewById(R.id.tv_headline);
        tv_header_title=(TextView) mView.findViewById(R.id.tv_header_title);
        ll_describe=(LinearLayout) mView.findViewById(R.id.ll_describe);

        ll_header_left=(LinearLayout) mView.findViewById(R.id.ll_header_left);
        // The description block stays hidden until a non-empty response supplies a header entry.
        ll_describe.setVisibility(View.GONE);
        ll_header_left.setVisibility(View.INVISIBLE);

        tv_header_title.setText(R.string.head_square);

        mAdapter = new SquareAdapter(mActivity, mList, R.layout.item_square);
        gv_square.setAdapter(mAdapter);

        ptrsv_content.setOnRefreshListener(this);

        ll_header_left.setOnClickListener(this);
        ll_write_square_list.setOnClickListener(this);

        // Posting defers the scroll until after layout, so the content starts at the top rather
        // than wherever restored or measured content put it.
        ptrsv_content.post(new Runnable() {

            @Override
            public void run() {
                ptrsv_content.getRefreshableView().scrollTo(0, 0);
            }
        });

        // requestFocus only takes effect in touch mode when the view is focusable in touch mode,
        // so both flags are set first.
        v_empty.setFocusable(true);
        v_empty.setFocusableInTouchMode(true);
        v_empty.requestFocus();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        onLoadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads by triggering the pull indicator only after a load has completed and left
        // nothing in the grid. For example, a one-entry response fills the header but leaves mList
        // empty, so every resume refreshes again.
        if (mIsLoaded && (mList == null || mList.isEmpty())) {
            ptrsv_content.setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;

        switch (view.getId()) {
            case R.id.ll_write_square_list:
                intent = new Intent(mActivity, WorkDetailActivity.class);
                intent.putExtra("image_url",image_url);
                intent.putExtra("header_name",name);
                intent.putExtra("describe_name",description);
                intent.putExtra("id",id);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Setting mIsRefresh makes onLoadData use the pull indicator instead of the loading
        // dialog.
        mIsRefresh = true;
        stopPlayer();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        if (!mIsRefresh) {
            mLoadingProgressDialog.show();
        }

        // work runs in the background. onTaskComplete and onError both end the pull indicator and,
        // when not refreshing, close the dialog, so neither path leaves a spinner showing.
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QuerySquareListResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.querySquareList();
            }

            @Override
            public void onTaskComplete() {
                if (resp.isFlag()) {
                    // An empty response returns before mList is cleared and before mIsLoaded is
                    // set, so the grid keeps its previous items.
                    if (resp.getList().size() == 0) {
                        showEmptyLayout(R.string.no_data);

                        ptrsv_content.onRefreshComplete();

                        if (!mIsRefresh) {
                            mLoadingProgressDialog.dismiss();
                        }
                        return;
                    }
                    mList.clear();

                    // The first entry fills the header; the rest go into the grid
                    image_url=resp.getList().get(0).getSimg_url();
                    name=resp.getList().get(0).getName();
                    description=resp.getList().get(0).getDescription();
                    if(StringUtil.isNotBlank(image_url)) {
                        ImageUtil.loadImageByUrlWithTransition(mActivity, lv_singer_mage, image_url);
                    }
                    ll_describe.setVisibility(View.VISIBLE);
                    tv_headline.setText(name);
                    id=resp.getList().get(0).getId();

                    // Removing index 0 from the response list keeps the header entry out of the
                    // grid. For example, a five-entry response gives one header and four grid
                    // cells.
                    resp.getList().remove(0);

                    mList.addAll(resp.getList());
                    mAdapter.notifyDataSetChanged();

                } else {
                    MsgUtil.toastLong(mActivity, resp.getMsg());
                }

                // Set only after a successful or failed flagged response, not on an empty list or
                // an exception.
                mIsLoaded = true;

                ptrsv_content.onRefreshComplete();

                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception ex) {
                // On an exception nothing is shown to the user and the current header and grid
                // stay as they were.
                ptrsv_content.onRefreshComplete();

                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
