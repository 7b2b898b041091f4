/*
 * Shows a list of reports in a RecyclerView with pull-to-refresh. The view is inflated and wired
 * in onCreateView, and onActivityCreated then creates the adapter, attaches its click listeners
 * and starts an automatic refresh. Each refresh sends a reports request and keeps its NetRequest.
 * onHandleGubaEvent accepts only the matching event and switches between the list, a no-data or
 * server message, and a network error layout. Clicking an item opens the post and clicking its
 * header opens the poster's home page.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.gubainfo.adapter.ReportSearchPostAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.connect.NetRequest;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.request.GubaRequestManager;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.service.guba.bean.Report;
import com.elveza.service.guba.bean.Reports;

import java.util.List;

/**
 * 搜索帖子
 *
 */

public class ReportSearchPostFragment extends ParentFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private ErrorLayout errorLayout;
    private TextView textNoData;
    private ReportSearchPostAdapter adapter;
    private EMPtrLayout emPtrLayout;
    /**
     * Holds the latest request; each refresh replaces it, so responses to earlier requests no
     * longer match and are ignored.
     */
    private NetRequest emRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run here, before onActivityCreated, because setListener and the auto
        // refresh use the views it finds.
        rootView = inflater.inflate(R.layout.fragment_report_search_post, null);
        initView(rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter has to exist before setListener attaches its item listeners; it is attached
        // to the RecyclerView only once a non-empty result arrives.
        adapter = new ReportSearchPostAdapter(getContext());
        setListener();

        // autoRefresh fires the refresh handler set in initView, which sends the first request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
    }

    private void setListener() {
        //点击重新刷新按钮
        errorLayout.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button hides the error layout and starts the same automatic refresh
                // again.
                errorLayout.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emPtrLayout.autoRefresh();
                    }
                });
            }
        });

        //跳转到帖子详情
        adapter.setOnItemClickListener(new ReportSearchPostAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Report report, int position) {
                // A null report opens the post with an empty id and type "0". An empty post id is
                // also sent as "", and the type is converted to a string as is.
                String postId = "";
                String postType = "0";
                if (report != null) {
                    String tempType = report.getPostId();
                    postId = StringUtil.isNotEmpty(tempType)?tempType:"";
                    postType = report.getPostType()+"";
                }
                StartActivityUtils.startGubaContent(mActivity, postId,postType);
            }
        });

        //跳转到个人中心
        adapter.setOnItemHeadClickListener(new ReportSearchPostAdapter.OnItemHeadClickListener() {
            @Override
            public void onItemHeadClick(Report report, int position) {
                // A missing report, poster or id opens the user home page with an empty id.
                String userId = "";
                 if (report != null && report.getPostUser() != null) {
                     User user = report.getPostUser();
                     String tempUid = user.getUserId();
                     userId = tempUid != null && StringUtil.isNotEmpty(tempUid) ? tempUid : "";
                 }
                StartActivityUtils.startUserHome(mActivity, userId);
            }
        });
    }

    private void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        errorLayout = (ErrorLayout) rootView.findViewById(R.id.error_layput);
        textNoData = (TextView) rootView.findViewById(R.id.text_no_data);
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);

        // Each pull-down, manual or automatic, sends a fresh request.
        emPtrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });

        //设置分割线
        ListDividerDecoration dividerItemDecoration = new ListDividerDecoration(1);
        dividerItemDecoration.setColorRes(R.color.report_search_bg);
        dividerItemDecoration.setDividerHeight(DensityUtil.dpToPx(10f));
        dividerItemDecoration.setShowFirstDivider(false);
        dividerItemDecoration.setShowLastDivider(false);
        //设置RecyclerView属性
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * 获取数据
     */
    private void sendRequest() {
        // The returned request is stored so onHandleGubaEvent can match the response by its id.
        emRequest = GubaRequestManager.getInstance().requestReports(1, 1);
    }

    @Override
    public void onHandleGubaEvent(GubaEvent event) {
        super.onHandleGubaEvent(event);
        if (event == null) {
            return;
        }
        // Only the current request with event type 125 is handled. refreshComplete runs first so
        // the header closes in every branch below.
        if (emRequest != null && event.requestId == emRequest.requestId && event.type == 125) {
            emPtrLayout.refreshComplete();
            if (event.success) {
                Reports reportsData = (Reports) event.data;
                int rc = reportsData.getRc();
                String str = reportsData.getMe();
                // When the server message is empty, a generic failure text is used.
                String message = StringUtil.isEmpty(str) ? "操作失败,请稍后再试" : str;
                if (rc == 1) {
                    List<Report> datas = reportsData.getReports();
                    // With reports, the list is shown and the adapter is set again on each result
                    // before notifying. With an empty list, the reminder text is shown instead.
                    if (datas !=null && datas.size() > 0) {
                        adapter.setData(datas);
                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        textNoData.setVisibility(View.GONE);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        textNoData.setVisibility(View.VISIBLE);
                        textNoData.setText(getString(R.string.gubainfo_report_search_tx_remind));
                    }

                } else { //返回失败
                    // When rc is not 1, the server message or the fallback text replaces the list.
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    textNoData.setVisibility(View.VISIBLE);
                    textNoData.setText(message);
                }

            } else { //无网络
                // On failure only the error layout shows, with the network error state; its button
                // retries.
                recyclerView.setVisibility(View.GONE);
                textNoData.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.showNetError();
            }
        }
    }

}
