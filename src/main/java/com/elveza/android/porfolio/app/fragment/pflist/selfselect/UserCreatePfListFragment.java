/*
 * Shows a list of portfolios for one user and lets the user reorder the rows by net value or by
 * change rate with a three-tab sort strip. When opened from home, it follows the logged-in account
 * (or the logged-out state); otherwise it shows the uid passed in the arguments. initViews reads
 * the arguments and configures the loader. refresh decides whether to show the loading view and
 * then requests. The result hooks onDataLoaded, showEmpty and showError update the list, the hint
 * view and the loading view. onDataLoaded copies the loader's data, sorts it by the current tab
 * and hands the copy to the adapter, which uses the model, adapter, listView, loadingView and
 * refreshLayout fields this class works with.
 */
package com.elveza.android.porfolio.app.fragment.pflist.selfselect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.PfItemListLoader;
import com.elveza.android.porfolio.util.ExchangeDialogHelper;
import com.elveza.android.porfolio.util.LocalPortfolioStore;
import com.elveza.android.porfolio.util.NetValueComparator;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.RiseRateComparator;
import com.elveza.android.porfolio.ui.PfFindOrCreateView;
import com.elveza.android.porfolio.ui.PfFollowHintView;
import com.elveza.android.porfolio.ui.PfSortTabView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.portfolio.bean.PfItem;

import java.util.ArrayList;
import java.util.Collections;

import skin.lib.SkinManager;

/**
 * 用户的组合列表fragment, 可按净值或涨幅排序.
 */
public class UserCreatePfListFragment extends PfListBaseFragment<PfItemListLoader, PfListAdapter> {
    /**
     * Shown in place of the list when the own or home list is empty, hidden whenever data arrives,
     * and also used as the callback source in onActivityResult.
     */
    protected PfFollowHintView followHintView;
    /**
     * Kept across view recreation so the list is inflated and initialised only once per fragment
     * instance.
     */
    protected View rootView;

    private PfSortTabView sortTabView;
    private EMTitleBar titleBar;
    /**
     * One instance handles both list row taps and sort tab taps.
     */
    private PfListClickListener itemClickListener = new PfListClickListener();

    /**
     * applySort picks a comparator by comparing the selected tab's title with these items, so the
     * titles must stay distinct; the name tab has no comparator and keeps the loaded order.
     */
    private final PfSortTabView.SortTabItem nameSortTab;
    private final PfSortTabView.SortTabItem netValueSortTab;
    private final PfSortTabView.SortTabItem changeRateSortTab;
    protected PfFindOrCreateView findOrCreateView;

    /**
     * Read from the "arg_from_home" argument; when true, refresh replaces the search text with the
     * current account instead of using a fixed uid.
     */
    protected boolean fromHome;

    /**
     * Written by refresh and read by the next onDataLoaded to jump back to the first row after the
     * shown account changes.
     */
    private boolean accountChanged;

    {
        // Runs before any constructor body, so the dp to pixel conversions happen once when the
        // fragment object is created.
        nameSortTab = new PfSortTabView.SortTabItem("组合名称", false, 15, 0).setPadding(
            ScreenUtils.dpToPx(16f), 0, 0, 0);
        netValueSortTab = new PfSortTabView.SortTabItem("最新净值", true, 8, 2);
        changeRateSortTab = new PfSortTabView.SortTabItem("最新涨幅", true, 10, 2)
            .setPadding(0, 0, ScreenUtils.dpToPx(13f), 0);
    }


    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        this.titleBar = titleBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire the views only on the first call; later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pf_fragment_follow_pf_list, container, false);
            initViews(rootView);
        }
        // A view that still has a parent cannot be added to a new container, so the cached root is
        // detached from the old one before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        followHintView = (PfFollowHintView) view.findViewById(R.id.v_hint);
        followHintView.setFragment(this);
        sortTabView = (PfSortTabView) view.findViewById(R.id.tab);
        // Tabs are created in the order name, net value, change rate, and share the listener with
        // the list.
        sortTabView.create(nameSortTab, netValueSortTab, changeRateSortTab).setOnItemClickListener(itemClickListener);
        listView.setOnItemClickListener(itemClickListener);
        // Called after super.initViews so that listView is available to style.
        applySkinStyle();
        findOrCreateView = (PfFindOrCreateView) view.findViewById(R.id.v_find_or_create);
        Bundle bundle = getArguments();
        String arg_uid = null;
        if (bundle != null) {
            arg_uid = bundle.getString("uid");
            fromHome = bundle.getBoolean("arg_from_home", false);
        }
        // With no uid and not in home mode there is nothing to show, so the activity is closed and
        // the loader is left unconfigured.
        if (!fromHome && TextUtils.isEmpty(arg_uid)) {
            getActivity().finish();
            return;
        }
        // In home mode arg_uid may be null here; refresh overwrites the search text with the
        // account uid or an empty string.
        model.setSearchText(arg_uid);
        // The find-or-create view is shown only when viewing your own list from outside home; in
        // home mode its layout visibility is left as inflated.
        if (!fromHome) {
            if (isOwnList()) {
                findOrCreateView.setVisibility(View.VISIBLE);
            }
            else {
                findOrCreateView.setVisibility(View.GONE);
            }
        }
        // List type 3 is used in home mode and 9 otherwise.
        model.setListType(fromHome ? 3 : 9);
    }

    @Override
    protected void registerListener(ModelCallback callback) {
        // The loader created here is the model that refresh, isOwnList and applySort read.
        model = new PfItemListLoader(callback);
    }


    @Override
    protected void initAdapter() {
        adapter = new PfListAdapter(activity);
    }


    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Each custom resume triggers a request, so returning to the screen reloads the list.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skin colours are re-applied only when rows are shown and the adapter reports it needs a
        // refresh.
        if (!adapter.isEmpty()) {
            if (adapter.needsRefresh()) {
                applySkinStyle();
            }
        }
    }

    private void applySkinStyle() {
        listView.setDivider(
            SkinManager.b().getDrawable(com.elveza.android.porfolio.R.drawable.pf_list_divider_color9_left_padding_16dp));
        listView.setBackgroundColor(
            SkinManager.b().getColor(com.elveza.android.porfolio.R.color.em_skin_color_4_1));
    }

    protected boolean isOwnList() {
        // True when the logged-in UID equals the current search text; for example, it is false in
        // home mode after a logged-out refresh has set the search text to "".
        return AccountManager.accountInfo.getUID().equals(model.getSearchText());
    }

    protected boolean shouldLoadLocalUid() {
        // Hook for subclasses: returning true makes a logged-out home refresh send the locally
        // selected ids as the search code.
        return false;
    }

    @Override
    public void refresh() {
        // No-op before the view exists or after it is destroyed.
        if (getView() != null) {
            if (fromHome) {
                // true means the account changed.
                boolean changed = false;
                if (AccountManager.isLogin()) {
                    // Compared before the search text is overwritten, so switching from another
                    // uid or from "" to the logged-in uid counts as a change.
                    changed = !isOwnList();
                    model.setSearchText(AccountManager.accountInfo.getUID());
                }
                else {
                    // Any non-empty previous search text counts as a change. The "" set by an
                    // earlier logged-out refresh does not.
                    if (!TextUtils.isEmpty(model.getSearchText())) {
                        changed = true;
                    }
                    model.setSearchText("");
                    if (shouldLoadLocalUid()) {
                        model.setSearchCode(LocalPortfolioStore.getInstance().getSelectedIds(getActivity()));
                    }
                    else {
                        model.setSearchCode("");
                    }
                }
                // A plain refresh keeps current rows visible; the loading view covers the list
                // only on an account change or when nothing is shown yet.
                if (changed || adapter.isEmpty()) {
                    loadingView.load();
                }
                // Stored before the request so that onDataLoaded for this request sees it.
                accountChanged = changed;
                model.request();
            }
            else {
                // Fixed-uid mode: the search text set in initViews is reused unchanged.
                if (adapter.isEmpty()) {
                    loadingView.load();
                }
                if (model != null) {
                    model.request();
                }
            }
        }
    }

    @Override
    protected void showEmpty() {
        // Another user's empty list shows a text hint; your own list or the home list shows the
        // follow hint view with value 1 instead.
        adapter.clear();
        refreshLayout.refreshComplete();
        if (!fromHome && !isOwnList()) {
            loadingView.hint("该用户暂未创建组合");
        }
        else {
            loadingView.hide();
            followHintView.show(1);
        }
    }

    @Override
    protected void showError(String errorMessage, boolean cacheBeExisted) {
        super.showError(errorMessage, cacheBeExisted);
        // if cache be existed hide the hint and keep content.
        if (cacheBeExisted && followHintView.isVisible()) {
            followHintView.hide();
        }
    }

    @Override
    protected void onDataLoaded(boolean containAll, boolean fromCache) {
        followHintView.hide();
        loadingView.hide();
        refreshLayout.refreshComplete();
        // Re-sorting on every load keeps the user's chosen order after refreshes.
        applySort(sortTabView.getCurrentSort());
        if (accountChanged) {
            // Scroll to the top is posted to the UI thread so it applies after
            // notifyDataSetChanged from applySort.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
    }

    private void applySort(PfSortTabView.SortTabItem sortTabItem) {
        if (sortTabItem != null) {
            String text = sortTabItem.getTitle();
            boolean arrowUp = sortTabItem.isArrowUp();
            // Sorting works on a copy, so the loader's own list keeps server order and a later
            // switch to the name tab restores it. For example, tapping 最新涨幅 with the arrow up
            // sorts the copy with RiseRateComparator(true).
            ArrayList<PfItem> items = new ArrayList<PfItem>(model.getDataList());
            if (netValueSortTab.getTitle().equals(text)) {
                Tracking.trackEvent("zxzh.list.px.jingzhi");
                Collections.sort(items, new NetValueComparator(arrowUp));
            }
            else if (changeRateSortTab.getTitle().equals(text)) {
                Tracking.trackEvent("zxzh.list.px.zhangfu");
                Collections.sort(items, new RiseRateComparator(arrowUp));
            }
            adapter.setDataList(items);
        }
        // Runs even for a null tab, so the adapter is still told to redraw its current data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A local copy is used so the null check and the use see the same reference; the field is
        // null if a result arrives before initViews ran.
        PfFollowHintView followHintView = this.followHintView;
        if (followHintView != null) {
            BindPhoneHelper.runIfRealNamed(requestCode, followHintView.getOnCreateVPfCallback());
        }
    }

    private class PfListClickListener implements AdapterView.OnItemClickListener, PfSortTabView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tracking id depends on whether this instance is the MyFollowPfListFragment
            // subclass.
            Tracking.trackView(view,
                UserCreatePfListFragment.this instanceof MyFollowPfListFragment ? "zxzh.list.guanzhu.view"
                    : "zxzh.list.wode.view");
            // The list positions include header rows, so the header count is subtracted; with one
            // header, tapped position 3 maps to adapter item 2.
            PfItem item = adapter.getItem(position - listView.getHeaderViewsCount());
            // Portfolios and items not owned by the user open their detail page; an own item that
            // is not a portfolio shows the exchange confirm dialog instead.
            if (item.isPf() || !item.isMyOwnPf()) {
                PfNavigator.openPfByType(activity, item.getFundAcc(), item.getMarketType(),
                        item.getPfType(), item.getDetailH5Url());
            } else {
                ExchangeDialogHelper.showExchangeConfirm(activity,
                        item.getFundAcc(), item.getPfName());
            }
        }

        @Override
        public void onItemClick(PfSortTabView.SortTabItem item) {
            // A tab tap only re-sorts the data already loaded; no new request is made.
            applySort(item);
        }
    }

}
