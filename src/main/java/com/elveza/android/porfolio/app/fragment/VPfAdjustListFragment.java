/*
 * Shows an expandable list whose groups come from one loader and whose child rows are fetched per
 * group, on demand, by a second loader. The group loader's data list is handed to the adapter as
 * its month items. When the groups load, the adapter's child lists are set up and group 0 is
 * expanded. Group-load requests from the adapter go through AdjustEventHandler.onGroupLoad, which
 * runs one entry request at a time and queues the rest in pendingMonths. Each monthCallback
 * outcome calls loadNextMonth to start the next one. Row actions open a trade screen or a stock
 * page, and isSelf decides which trade path is used.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.AdjustExpandableAdapter;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.AdjustListLoader;
import com.elveza.android.porfolio.request.PfAdjustMonthListLoader;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.util.TipUtil;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.VPfAdjustMonthItem;

import java.util.ArrayDeque;

public class VPfAdjustListFragment extends PfBaseFragment {

    private ExpandableListView listView;
    private View monthLoadingView;
    private AdjustExpandableAdapter adapter;
    private PfLoadingView loadingView;

    private PfAdjustMonthListLoader adjustRequest;
    /**
     * Serves as both the adapter's row listener and the loading view's reload listener.
     */
    private AdjustEventHandler adjustListener = new AdjustEventHandler();
    private AdjustListLoader monthRequest;

    private String pfName;
    /**
     * True only when arguments were present and the signed-in account's UID equals the uid
     * argument; openTrade uses it to pick the trade path.
     */
    private boolean isSelf;
    private String capitalAccount;
    private String uid;

    /**
     * Index of the group whose entries are loading. monthCallback files every reply under this
     * index, so only one group load runs at a time and later ones wait in pendingMonths.
     */
    private int selectedMonth = 0;
    /**
     * Set while an entry request is in flight. While it is true, onGroupLoad queues instead of
     * requesting, and loadNextMonth clears it.
     */
    private boolean monthLoading;
    /**
     * Group positions waiting their turn, served first-in first-out; a position queued twice is
     * loaded twice.
     */
    private final ArrayDeque<Integer> pendingMonths = new ArrayDeque<>();

    private ModelCallback listCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            // Builds the per-group child lists from the freshly loaded groups before group 0 is
            // expanded.
            adapter.initChildLists();
            listView.expandGroup(0);
        }

        @Override
        public void onNoData(String s) {
            adapter.notifyDataSetChanged();
            loadingView.hint("暂无相关信息");
        }

        @Override
        public void onError(int i, String s, boolean b) {
            // The loader's message replaces the list; the reload listener on loadingView lets the
            // user retry through loadList.
            loadingView.hint(s);
        }
    };

    private ModelCallback monthCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            // The rows go under the group that started the request in flight.
            adapter.setGroupChildren(selectedMonth, b1, monthRequest.getDataList());
            adapter.notifyDataSetChanged();
            monthLoadingView.setVisibility(View.GONE);
            loadingView.hide();
            loadNextMonth();
        }

        @Override
        public void onNoData(String s) {
            adapter.notifyDataSetChanged();
            // Nothing came back for this group, so it is closed rather than left open and empty.
            listView.collapseGroup(selectedMonth);

            monthLoadingView.setVisibility(View.GONE);
            loadingView.hide();
            loadNextMonth();
        }

        @Override
        public void onError(int i, String s, boolean b) {
            // Rows already held for the group stay visible after a failure; only an empty group is
            // collapsed.
            if (adapter.isGroupEmpty(selectedMonth)) {
                listView.collapseGroup(selectedMonth);
            }
            monthLoadingView.setVisibility(View.GONE);
            loadingView.hide();

            // Assumes the fragment's root view is a RelativeLayout; any other root type makes this
            // cast throw.
            TipUtil.show((RelativeLayout) getView(), s);
            loadNextMonth();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            capitalAccount = arguments.getString("zjzh");
            pfName = arguments.getString("pf_name");
            uid = arguments.getString("uid");

            // Without arguments every field stays null and isSelf stays false; a null uid also
            // gives false here.
            isSelf = AccountManager.accountInfo.getUID().equals(uid);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pf_fragment_adjust_list, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // adjustRequest already exists here because initViews ran in onCreateView, so loadList
        // sends the group request at once.
        loadList();

        // Until this runs, onGroupLoad leaves monthLoading false and loadMonth does nothing,
        // though selectedMonth is still set.
        monthRequest = new AdjustListLoader(capitalAccount, monthCallback);

        getReqModelManager().register(monthRequest);
    }

    private void initViews(View root) {
        listView = (ExpandableListView) root.findViewById(R.id.lv_adjust);
        monthLoadingView = root.findViewById(R.id.v_month_loading);
        loadingView = (PfLoadingView) root.findViewById(R.id.v_loading);

        adjustRequest = new PfAdjustMonthListLoader(capitalAccount, listCallback);
        getReqModelManager().register(adjustRequest);

        listView.setGroupIndicator(null);
        listView.setHeaderDividersEnabled(false);
        adapter = new AdjustExpandableAdapter(activity, capitalAccount, pfName, uid, isSelf);
        adapter.setMonthItems(adjustRequest.getDataList());
        adapter.setListener(adjustListener);
        listView.setAdapter(adapter);

        loadingView.setOnReloadListener(adjustListener);
    }

    private void loadList() {
        loadingView.load();
        if (adjustRequest != null) {
            adjustRequest.request();
        }
    }

    private void loadMonth(String month) {
        if (monthRequest != null) {
            // Every entry request asks for a page of 40 rows, keyed by the group's tzrq value.
            monthRequest.setPageSize(40);
            monthRequest.setSecondCode(month);
            monthRequest.request();
        }
    }

    private void loadNextMonth() {
        // Cleared first, so the onGroupLoad call below starts the queued group instead of queuing
        // it again. Example: group 2 is tapped while group 0 loads, so it is queued; once group
        // 0's reply is filed under index 0, this polls 2, sets selectedMonth to 2 and requests it.
        monthLoading = false;
        if (!pendingMonths.isEmpty()) {
            adjustListener.onGroupLoad(pendingMonths.poll());
        }
    }

    private class AdjustEventHandler implements AdjustExpandableAdapter.AdjustListener, PfLoadingView.ReloadListener {
        @Override
        public void onPushSetClick(PfAdjustItem item) {
            openTrade(true, item.getStkMktCode(), item.getStkName());
        }

        @Override
        public void onCancelFollowClick(PfAdjustItem item) {
            openTrade(false, item.getStkMktCode(), item.getStkName());
        }

        @Override
        public void onGroupLoad(int groupPosition) {
            // The spinner shows even for a queued group. The next callback hides it, and the
            // queued load shows it again when its turn comes.
            monthLoadingView.setVisibility(View.VISIBLE);
            if (monthLoading) {
                pendingMonths.add(groupPosition);
                return;
            }
            selectedMonth = groupPosition;
            // Stays false when monthRequest is absent, so a load that cannot be sent never blocks
            // the queue.
            monthLoading = monthRequest != null;
            // groupPosition indexes the group loader's data list, whose items must be
            // VPfAdjustMonthItem; the item's tzrq becomes the request's second code.
            loadMonth(((VPfAdjustMonthItem) adjustRequest.getDataList().get(groupPosition)).getTzrq());
        }

        @Override
        public void onMarketClick(PfAdjustItem item) {
            if (item == null) {
                return;
            }
            Tracking.newEvent("zjtc.sytclb", listView).send();
            PfNavigator.openStockGuba(activity, item.getStkMktCode(), item.getStkName());
        }

        @Override
        public void onReload() {
            // Retries the group list only; selectedMonth and the pending queue are left as they
            // are.
            loadList();
        }
    }

    private void openTrade(boolean isBuy, String stockCode, String stockName) {
        // For the portfolio's owner, the trade opens inside the portfolio on the buy or sell tab;
        // for anyone else, the generic trade path with its login check is used.
        if (isSelf) {
            PfNavigator.openVPfTrade(activity, pfName, capitalAccount, stockCode, isBuy ? VPfTradeActivity.TAB_BUY : VPfTradeActivity.TAB_SELL);
        } else {
            PfNavigator.openTradeWithLoginCheck(activity, isBuy, stockCode, stockName);
        }
    }

}
