/*
 * Shows report search results in a pull-to-refresh list, and opens a post or a reply author's home
 * page when a row or its header is tapped. After the activity exists, onActivityCreated builds the
 * adapter, wires the listeners and starts an automatic refresh. The refresh handler calls
 * sendRequest, which keeps the returned NetRequest in emRequest. The answer arrives later in
 * onHandleGubaEvent, which matches it to emRequest, stops the refresh animation and shows exactly
 * one of the list, the no-data text or the error layout.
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

import com.elveza.android.gubainfo.adapter.ReportSearchReplyAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.connect.NetRequest;
import com.elveza.android.ui.DividerItemDecoration;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.service.guba.bean.Report;
import com.elveza.service.guba.bean.Reports;
import com.elveza.service.guba.manager.GubaRequestManager;

import java.util.List;

public class ReportSearchReplyFragment extends ParentFragment {

    private RecyclerView recyclerView;
    private ErrorLayout errorLayout;
    private TextView textNoData;
    private View v;
    private EMPtrLayout emPtrLayout;

    private NetRequest emRequest;

    private ReportSearchReplyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the root element's layout_* attributes from the XML are not applied,
        // because no parent LayoutParams are generated.
        View v = inflater.inflate(R.layout.fragment_report_search_reply, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        recyclerView = ((RecyclerView) v.findViewById(R.id.recycler_view));
        errorLayout = (ErrorLayout) v.findViewById(R.id.error_layput);
        textNoData = (TextView) v.findViewById(R.id.text_no_data);
        emPtrLayout = (EMPtrLayout) v.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(ReportSearchReplyFragment.this);
        // Every pull and every autoRefresh goes through this handler. Each call replaces
        // emRequest, so only the newest search's reply is handled.
        emPtrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });
        // Items are separated by a 10dp gap in the search background colour, with no gap above the
        // first row or below the last.
        DividerItemDecoration divider = new DividerItemDecoration(1);
        divider.setDividerColor(R.color.report_search_bg);
        divider.setDividerHeight(DensityUtil.dpToPx(10f));
        divider.setShowFirstDivider(false);
        divider.setShowLastDivider(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(divider);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before setListener runs, since setListener registers click
        // listeners on it. It is attached to the RecyclerView only once a non-empty result
        // arrives.
        adapter = new ReportSearchReplyAdapter(getContext());
        setListener();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });

    }

    private void sendRequest() {
        // Stores the request handle so onHandleGubaEvent can recognise its reply by requestId. The
        // user-result fragment makes the same call with 3 as the second argument instead of 2.
        emRequest = GubaRequestManager.getInstance().searchReports(1,2);
    }

    private void setListener(){
        errorLayout.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error layout is hidden before the retry refresh. onHandleGubaEvent shows it
                // again if the retry fails as well.
                errorLayout.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emPtrLayout.autoRefresh();
                    }
                });
            }
        });

        adapter.setOnItemClickListener(new ReportSearchReplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Report report, int position) {
                String postId ="";
                // A null report still opens the content screen, with an empty post id and type
                // "0".
                String postType = "0";
                if (report != null) {
                    // The assignment inside the condition loads the source post id. A null or
                    // empty id ends as "", and any other value is kept as it is.
                    postId = (report.getSourcePostId() != null && StringUtil.isNotEmpty(postId = report.getSourcePostId()))
                            ? postId : "";
                    // String concatenation turns whatever getSourcePostType returns into text, so
                    // a value of 3 gives "3".
                    postType = report.getSourcePostType()+"";
                }
                StartActivityUtils.startGubaContent(mActivity,postId,postType);
            }
        });

        adapter.setOnItemHeadClickListener(new ReportSearchReplyAdapter.OnItemHeadClickListener() {
            @Override
            public void onItemHeadClick(Report report, int position) {
                String userId = "";
                // The user id stays "" when the report, its reply user or that user's id is
                // missing or empty. The user home screen is opened either way.
                if(report != null && report.getReplyUser() != null){
                    User user = report.getReplyUser();
                    userId = (user.getUserId() != null && StringUtil.isNotEmpty(userId = user.getUserId())) ? userId : "";
                }
                StartActivityUtils.startUserHome(mActivity,userId);
            }
        });

    }

    /**
     * 处理网络请求回调的方法
     */
    @Override
    public void onHandleGubaEvent(final GubaEvent bundle) {
        super.onHandleGubaEvent(bundle);
        // Events that arrive before a search has been sent are ignored. Events with another id or
        // type are ignored.
        if (bundle != null && emRequest != null) {
            // Replies to older requests carry a different requestId and are dropped. Type 125 must
            // also match.
            if (bundle.requestId == emRequest.requestId && bundle.type == 125) {
                // The refresh animation is stopped before branching, so it ends on success, on an
                // error code and on a network failure alike.
                emPtrLayout.refreshComplete();
                if (bundle.success) {
                   // A successful event is assumed to carry a Reports object.
                   Reports reports = (Reports) bundle.data;
                    int rc = reports.getRc();
                    String me = reports.getMe();
                    // An empty server message is replaced by a fixed fallback text, so the rc != 1
                    // branch always has something to display.
                    me = StringUtil.isEmpty(me) ? "\u64cd\u4f5c\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5":me;

                    // rc 1 is the only code treated as success. Any other code shows the server
                    // message in the no-data text.
                    if(rc == 1){
                        List<Report> report_list = reports.getReports();
                        if(report_list != null && report_list.size() > 0){
                            adapter.setData(report_list);
                            recyclerView.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                            textNoData.setVisibility(View.GONE);
                            // Setting the adapter here, rather than in initView, keeps an empty
                            // RecyclerView until real rows exist.
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            textNoData.setVisibility(View.VISIBLE);
                            textNoData.setText(getString(R.string.gubainfo_report_search_tx_remind));
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        textNoData.setVisibility(View.VISIBLE);
                        textNoData.setText(me);
                    }
                } else {
                    // A failed request hides the list and the text and shows the network-error
                    // state, whose button triggers the retry refresh above.
                    recyclerView.setVisibility(View.GONE);
                    textNoData.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.showNetError();
                }
            }
        }
    }
}
