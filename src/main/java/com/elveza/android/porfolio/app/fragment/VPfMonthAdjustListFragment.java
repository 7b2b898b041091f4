/*
 * Shows the position adjustments of one portfolio for a single month, under a header naming that
 * month. The arguments supply the account, portfolio name, owner uid, month and an optional list
 * of cached items. onActivityCreated puts the cached items at the front of the loader's list and
 * then asks the loader for more rather than for a refresh. The first load scrolls past the cached
 * rows, and pull-to-refresh stays on only while the month is the current one.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.AdjustItemAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.AdjustListLoader;
import com.elveza.android.porfolio.util.YearMonthFormatter;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.portfolio.bean.PfAdjustItem;

import java.util.List;

public class VPfMonthAdjustListFragment extends PfListBaseFragment<AdjustListLoader, AdjustItemAdapter> {

    private String capitalAccount;
    private String portfolioName;
    private boolean isSelf;
    private List<PfAdjustItem> adjustItems;
    private String month;
    /**
     * Cleared in the first onDataLoaded, so the scroll past the cached rows happens only once.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments, all fields stay null and isSelf stays false.
        if (arguments == null) {
            return;
        }
        capitalAccount = arguments.getString("zjzh");
        portfolioName = arguments.getString("pf_name");
        String uid = arguments.getString("uid");
        month = arguments.getString("arg_pf_month");
        adjustItems = arguments.getParcelableArrayList("arg_pf_list");
        isSelf = AccountManager.accountInfo.getUID().equals(uid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_list_base, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cached items go in at index 0 before the first request is made, and the first fetch
        // is a load-more, not a refresh.
        prependCachedItems();
        refreshLayout.setLoadMoreEnabled(true);
        model.requestMore();
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);

        String currentYearMonth = YearMonthFormatter.currentYearMonth();
        // Past months cannot be pulled to refresh; only a month equal to currentYearMonth() keeps
        // refresh on.
        if (!currentYearMonth.equals(month)) {
            refreshLayout.setRefreshEnabled(false);
        }

        ViewStub vs = (ViewStub) contentView.findViewById(R.id.vs_top);
        vs.setLayoutResource(R.layout.pf_item_adjust_header);
        TextView mHeader = (TextView) vs.inflate();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
        // The cast requires the stub's parent to be a LinearLayout; the header height is fixed at
        // 36dp.
        lp.height = ScreenUtils.dpToPx(36.0F);
        mHeader.setLayoutParams(lp);

        try {
            // month is split into its first four and next two characters, e.g. "yyyyMM" becomes
            // "yyyy-MM"; a null or shorter month throws, and the header then shows "--".
            mHeader.setText(month.substring(0, 4) + "-" + month.substring(4, 6));
        } catch (Exception e) {
            mHeader.setText("--");
            e.printStackTrace();
        }
    }

    @Override
    protected void registerListener(ModelCallback modelCallback) {
        model = new AdjustListLoader(capitalAccount, month, modelCallback);
    }

    @Override
    protected void initAdapter() {
        adapter = new AdjustItemAdapter(activity, capitalAccount, portfolioName, isSelf, false);
    }

    @Override
    protected void onDataLoaded(boolean isRefresh, boolean hasMore) {
        if (firstLoad) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Selects the position equal to the cached count, so 3 cached rows select
                    // position 3, the first row after them; with no cache it selects 0.
                    listView.setSelection(adjustItems != null ? adjustItems.size() : 0);
                }
            });
            firstLoad = false;
        }
        adapter.notifyDataSetChanged();
        // Only a refresh needs the completion calls; for a load-more, hasMore alone decides
        // whether further loading stays on.
        if (isRefresh) {
            adapter.onRefreshComplete();
            refreshLayout.refreshComplete();
        }
        loadingView.hide();
        refreshLayout.setLoadMoreEnabled(hasMore);
    }

    @Override
    protected void showError(String errorMessage, boolean isRefresh) {
        // A failed refresh turns off load-more. With no rows, the error fills the loading view;
        // otherwise the rows stay and the error is shown as a hint. A failed load-more keeps the
        // rows and shows a tap-to-retry footer.
        if (isRefresh) {
            refreshLayout.refreshComplete(false);
            refreshLayout.setLoadMoreEnabled(false);
            if (adapter.isEmpty()) {
                loadingView.hint(errorMessage);
            } else {
                loadingView.hide();
                showHint(errorMessage);
            }
        } else {
            loadingView.hide();
            refreshLayout.loadMoreFailed("加载失败，点击重试");
        }
    }

    private void prependCachedItems() {
        // Skipped for a null or empty cache; addAll at index 0 puts the cached items ahead of
        // anything already in the loader's list.
        if (adjustItems != null && adjustItems.size() > 0) {
            model.getDataList().addAll(0, adjustItems);
            adapter.notifyDataSetChanged();
        }
    }
}
