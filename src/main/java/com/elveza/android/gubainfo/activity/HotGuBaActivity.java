/*
 * Lists hot stock boards in a pull-to-refresh list and opens a board's home screen on tap. Each
 * refresh calls sendGubaHot, which stores the new request id. onHandleGubaEvent accepts only type
 * 45 replies carrying that id, parses the JSON string, and either shows the rows or hands a
 * message to handleException. The list field holds the last good result, and that decides whether
 * an error replaces the list or stays hidden behind the existing rows.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaListData;
import com.elveza.android.gubainfo.network.resp.RespGubaListData;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 热门股吧
 * 
 */
public class HotGuBaActivity extends HttpListenerActivity {
    private GTitleBar mTitleBar;
    private EMPtrLayout mPtrLayout;
    private GListView mListView;
    private ErrorLayout mErrorLayout;
    /**
     * Id of the latest hot-list request; replies carrying an older id are dropped.
     */
    private int mReqId;
    /**
     * Last non-empty result; it starts empty and is replaced only by a successful reply with at
     * least one entry, so a failed refresh keeps the old rows.
     */
    private List<GubaListData> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        list = new ArrayList<GubaListData>();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {

        mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
        mTitleBar.setSecondToRightButtonVisibility(View.GONE);
        mTitleBar.hideQueryStock();
        mTitleBar.setTitleName(getString(R.string.gubainfo_hots_tv_self));
        mTitleBar.setActivity(this);

        mErrorLayout = (ErrorLayout) findViewById(R.id.view_error);
        mErrorLayout.setVisibility(View.GONE);

        mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) findViewById(R.id.listview);

        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull-to-refresh sends a new request.
                sendGubaHot();
            }
        });

        // The list starts with no adapter; one is attached only after data arrives.
        mListView.setAdapter(null);
        mPtrLayout.initList();
    }

    @SuppressWarnings("unchecked")
    private void initListView(final List<GubaListData> list) {
        // Null or empty input leaves the current adapter in place.
        if (list == null || list.size() <= 0) {
            return;
        }
        // A new adapter is built on each successful load, and onLoadPage hands it the whole list
        // as a single page.
        ListViewAdapter<GubaListData> adapter = new ListViewAdapter<GubaListData>(R.layout.item_gubainfo_hots,
                new ListViewAdapter.OnAdapterListener<GubaListData>() {

                    @Override
                    public void onLoadPage(ListViewAdapter<GubaListData> adapter) {
                        ListViewAdapter.AdapterDto<GubaListData> dto = new ListViewAdapter.AdapterDto<GubaListData>();
                        dto.setList(list);
                        adapter.onTaskSucceed(dto);
                    }

                    @Override
                    public void onRenderItem(ListViewAdapter<GubaListData> adapter, ViewHolder viewHolder,
                            final GubaListData data) {

                        RelativeLayout relativeLayout = (RelativeLayout) viewHolder.$(R.id.list_view_layout);
                        ImageView imageView = viewHolder.$iv(R.id.list_item_hots_pic);
                        TextView tv_name = viewHolder.$tv(R.id.list_item_hots_title);
                        TextView tv_content = viewHolder.$tv(R.id.list_item_hots_content);

                        // The picture view is hidden and the stock code text is shown in its
                        // place.
                        imageView.setVisibility(View.GONE);
                        TextView txt_guba_pic = viewHolder.$tv(R.id.txt_guba_pic);
                        txt_guba_pic.setText(data.stockCode);
                        txt_guba_pic.setVisibility(View.VISIBLE);

                        tv_name.setText(data.stockName);
                        tv_content.setText(data.soDescription);

                        relativeLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Quote and exchange values are turned into strings by joining
                                // them with "", so 3 becomes "3".
                                Guba guba = new Guba(data.stockType, data.stockCode, data.stockName, data.stockMarket,
                                        "" + data.stockbarQuote, "" + data.stockbarExchange);
                                StartActivityUtils.startStockHome(HotGuBaActivity.this, guba);
                            }
                        });

                    }
                });
        adapter.setmCtx(this);
        adapter.setListView(mListView);

    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        int type = task.type;
        boolean success = task.success;

        // 获取热门股吧
        if (type == 45) {
            if (mReqId != task.requestId) {
                return;
            }
            // Only a String payload is parsed: code "1" with a non-empty list is shown; an empty
            // list or any other code passes resultHint to handleException; a failed or non-String
            // reply passes "".
            if (success && (task.data instanceof String)) {
                // 解析数据
                BaseDTO respData = RespGubaListData.getRespData((String) task.data);
                if (respData != null && "1".equals(respData.code)) {
                    List<GubaListData> gubaListData = respData.gubaListDataList;
                    if (gubaListData != null && gubaListData.size() > 0) {
                        list = gubaListData;
                        handleData(list);
                    } else {
                        handleException(respData.resultHint);
                    }

                } else {
                    handleException(respData == null ? "" : respData.resultHint);
                }
            } else {
                handleException("");
            }
        }
    }

    /**
     * 处理完成之后的UI界面变化
     */
    private void handleData(List<GubaListData> mList) {
        mErrorLayout.setVisibility(View.GONE);
        // Uses the list field, which onHandleGubaEvent has just set to the same list passed in as
        // the argument.
        initListView(list);
        mPtrLayout.refreshComplete();
    }

    /**
     * 网络出错
     */
    private void handleException(String err) {

        // Ends the refresh with false passed, marking it as not successful.
        mPtrLayout.refreshComplete(false);
        if (list != null && list.size() > 0) { // 列表有数据时，不显示ErrorLayout
            mErrorLayout.setVisibility(View.GONE);
        } else {// 列表无数据时，显示错误提示
            mErrorLayout.setVisibility(View.VISIBLE);
            // An empty message shows the generic network text with a retry button that hides the
            // error and calls initList again; a non-empty message is shown as a no-data state.
            if (TextUtils.isEmpty(err)) {
                String exHint = getResources().getString(R.string.guba_info_internet_exception);
                mErrorLayout.setTxtErrorText(exHint);
                mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mErrorLayout.setVisibility(View.GONE);
                        mPtrLayout.initList();
                    }
                });
            } else { // 无数据
                mErrorLayout.showNoData(err, "");
            }
        }
    }

    /**
     * 获取热门股吧
     */
    private void sendGubaHot() {
        // The new id replaces mReqId, so any earlier reply still in flight is ignored when it
        // arrives.
        mReqId = GubaApiImpl.getInstance().requestHotGuba(20).requestId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any pull-to-refresh still running when the screen leaves the foreground; the null
        // check skips this if initView has not run.
        if (mListView != null) {
            mPtrLayout.refreshComplete();
        }
    }
}
