/*
 * Shows report search results whose rows open the poster's user home page, using pull-to-refresh
 * to run the search. onActivityCreated creates the adapter, registers the listeners and starts an
 * automatic refresh. That refresh calls sendRequest, which stores the pending NetRequest in
 * emRequest. onHandleGubaEvent then accepts only the matching reply of type 125 and shows the
 * list, a no-data message or the network error view.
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

import com.elveza.android.gubainfo.adapter.ReportSearchUserAdapter;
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

public class ReportSearchUserFragment extends ParentFragment {

    private RecyclerView recyclerView;
    private ErrorLayout errorLayout;
    private TextView textNoData;
    private View v;
    private EMPtrLayout emPtrLayout;

    private NetRequest emRequest;

    private ReportSearchUserAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root's layout_* attributes. The view is also
        // kept in the field v.
        v = inflater.inflate(R.layout.fragment_report_search_user, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        recyclerView = ((RecyclerView) v.findViewById(R.id.recycler_view));
        errorLayout = (ErrorLayout) v.findViewById(R.id.error_layput);
        textNoData = (TextView) v.findViewById(R.id.text_no_data);
        emPtrLayout = (EMPtrLayout) v.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(ReportSearchUserFragment.this);
        // Each pull or autoRefresh sends a new search, and emRequest then points at the newest
        // one.
        emPtrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });
        // Rows get a 10dp divider in the search background colour, and none is drawn before the
        // first row or after the last.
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

        // setListener registers listeners on the adapter, so creating the adapter after that call
        // would fail with a null reference.
        adapter = new ReportSearchUserAdapter(getContext());
        setListener();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });

    }

    private void sendRequest() {
        // The arguments differ from the reply-result fragment's call only in the second value, 3
        // here against 2 there.
        emRequest = GubaRequestManager.getInstance().searchReports(1,3);
    }

    private void setListener(){
        errorLayout.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error view is hidden before retrying. The event handler shows it again if
                // the network request fails.
                errorLayout.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emPtrLayout.autoRefresh();
                    }
                });
            }
        });

        adapter.setOnItemClickListener(new ReportSearchUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Report report, int position) {
                String postId = "";
                // Without a report, a post user or a non-empty user id, the user home screen is
                // opened with an empty id.
                if (report != null && report.getPostUser() != null) {
                    User user = report.getPostUser();
                    // The id is assigned inside the condition. A null or empty id gives "", and
                    // any other value passes through.
                    postId =(user.getUserId() != null && StringUtil.isNotEmpty(postId = user.getUserId())) ? postId : "";
                }
                StartActivityUtils.startUserHome(mActivity,postId);
            }
        });
    }

    /**
     * 处理网络请求回调的方法
     */
    @Override
    public void onHandleGubaEvent(final GubaEvent bundle) {
        super.onHandleGubaEvent(bundle);
        if (bundle != null) {
            // Events arriving before the first request are ignored. Only the latest request with type 125 is
            // handled.
            if (emRequest != null && bundle.requestId == emRequest.requestId && bundle.type == 125) {
                // The animation is ended before the success check, so it stops whatever the
                // outcome.
                emPtrLayout.refreshComplete();
                if (bundle.success) {
                    // On success the event data is cast to Reports.
                    Reports reports = (Reports) bundle.data;
                    int rc = reports.getRc();
                    String me = reports.getMe();
                    // When the server gives no message, a fixed fallback text is used, so the
                    // error-code branch never shows an empty label.
                    me = StringUtil.isEmpty(me) ? "\u64cd\u4f5c\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5":me;

                    // Only rc 1 counts as success. For example, rc 0 shows the message text
                    // instead of the list.
                    if(rc == 1){
                        List<Report> report_list = reports.getReports();
                        if(report_list != null && report_list.size() > 0){
                            adapter.setData(report_list);
                            recyclerView.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                            textNoData.setVisibility(View.GONE);
                            // The adapter is attached only here, so the RecyclerView has no
                            // adapter until the first non-empty result.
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
                    // A failed network request hides the list and the message text and shows the
                    // error view with its retry button.
                    recyclerView.setVisibility(View.GONE);
                    textNoData.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.showNetError();
                }
            }
        }
    }
}
