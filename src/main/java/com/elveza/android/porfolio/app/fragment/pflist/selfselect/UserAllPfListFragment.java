/*
 * Shows a user's portfolios from PfItemListLoader in a PfListAdapter, sortable by net value or
 * rise rate through three tabs. In home mode (arg_from_home), refresh points the loader at the
 * logged-in UID or, when logged out, at locally selected ids, using list type 0. Otherwise a "uid"
 * argument is required and list type 6 is used. Each onCustomResumed refreshes, and onDataLoaded
 * re-sorts by the current tab and scrolls to the top after an account switch. A row tap opens the
 * portfolio, or an exchange dialog for the user's own non-portfolio items.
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
 * 用户所有组合
 */

public class UserAllPfListFragment extends PfListBaseFragment<PfItemListLoader, PfListAdapter> {

    /**
     * Read from the arguments in initViews. It selects home mode in refresh, the list type and the
     * empty-state behaviour.
     */
    private boolean fromHome;
    /**
     * Set by each home-mode refresh and read by onDataLoaded to decide whether to scroll back to
     * the top.
     */
    private boolean accountChanged;

    private View rootView;
    private PfFindOrCreateView findOrCreateView;
    protected PfFollowHintView followHintView;
    protected PfSortTabView sortTabView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view and its set-up are kept across view recreation. A view already in an old
        // parent must be detached before it is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pf_fragment_follow_pf_list, container, false);
            initViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText("自选组合");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        findOrCreateView = view.findViewById(R.id.v_find_or_create);
        followHintView = view.findViewById(R.id.v_hint);
        followHintView.setFragment(this);
        sortTabView = view.findViewById(R.id.tab);
        // One ItemClickHandler serves both the sort tabs and the list rows.
        sortTabView.create(nameSortTab, netValueSortTab, changeRateSortTab).setOnItemClickListener(itemClickListener);
        listView.setOnItemClickListener(itemClickListener);
        applySkinStyle();
        String uid = null;
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
            fromHome = getArguments().getBoolean("arg_from_home");
        }
        // Outside home mode the screen has no list to show without a uid, so the activity closes
        // before the loader is configured.
        if (!fromHome && TextUtils.isEmpty(uid)) {
            getActivity().finish();
            return;
        }
        // The search text holds whose list is shown, and isOwnList compares it with the logged-in
        // UID.
        model.setSearchText(uid);
        if (!fromHome) {
            if (isOwnList()) {
                findOrCreateView.setVisibility(View.VISIBLE);
            } else {
                findOrCreateView.setVisibility(View.GONE);
            }
        }
        if (fromHome) {
            model.setListType(0);
        } else {
            model.setListType(6);
        }
    }

    @Override
    protected void registerListener(ModelCallback listener) {
        // The loader is created here, bound to the listener passed in, and replaces any previous
        // model.
        model = new PfItemListLoader(listener);
    }

    @Override
    protected void initAdapter() {
        adapter = new PfListAdapter(activity);
    }

    @Override
    public void refresh() {
        // Without a view there is nothing to update, so no request is made.
        if (getView() == null) {
            return;
        }
        if(fromHome){
            boolean accountChanged = false;
            if (AccountManager.isLoggedIn()) {
                // Checked before the search text is overwritten. For example, a stored "" after a
                // logout differs from the new UID, which counts as an account change.
                accountChanged = !isOwnList();
                model.setSearchText(AccountManager.accountInfo.getUID());
            } else {
                // After logout, a non-empty previous search text counts as an account change; the
                // loader stores "" for none. Local selected ids are sent as the search code.
                if (!TextUtils.isEmpty(model.getSearchText())) {
                    accountChanged = true;
                }
                model.setSearchCode(LocalPortfolioStore.getInstance().getSelectedIds(getActivity()));
            }
            // The loading view covers the list only after an account switch or when nothing is
            // shown yet. Otherwise old rows stay visible while reloading.
            if (accountChanged || adapter.isEmpty()) {
                loadingView.load();
            }
            this.accountChanged = accountChanged;
            model.request();
        }else {
            if(adapter.isEmpty()){
                loadingView.load();
            }
            if (model != null) {
                model.request();
            }
        }
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        //刷新数据
        refresh();
        // Visibility is recomputed on each resume because the logged-in account may have changed
        // since the view was built.
        if (!fromHome) {
            if (isOwnList()) {
                findOrCreateView.setVisibility(View.VISIBLE);
            } else {
                findOrCreateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断是否需要换肤
        if (!adapter.isEmpty() && adapter.needsRefresh()) {
            applySkinStyle();
        }
    }

    private void applySkinStyle() {
        listView.setDivider(SkinManager.getCurrentSkin().getDrawable(R.drawable.pf_list_divider_color9_left_padding_16dp));
        listView.setBackgroundColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_4_1));
    }

    private boolean isOwnList() {
        return AccountManager.accountInfo.getUID().equals(model.getSearchText());
    }

    @Override
    protected void onDataLoaded(boolean isCache, boolean isSuccess) {
        // In home mode the hint is always hidden once data arrives; in other modes only when it is
        // visible.
        if(fromHome || followHintView.isVisible()){
            followHintView.hide();
        }
        loadingView.hide();
        refreshLayout.refreshComplete();
        // Re-sorting after each load keeps the chosen tab's order across refreshes.
        sortList(sortTabView.getCurrentSort());
        // After an account switch the new list starts at its first row instead of the old scroll
        // position.
        if (accountChanged) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
    }

    @Override
    protected void showEmpty() {
        adapter.clear();
        refreshLayout.refreshComplete();
        // Home mode or the viewer's own list gets follow-hint variant 0; another user's empty list
        // gets a text message.
        if (fromHome || isOwnList()) {
            loadingView.hide();
            followHintView.show(0);
        } else {
            loadingView.hint("尚无自选组合");
        }
    }

    @Override
    protected void showError(String errMsg, boolean goLogin) {
        super.showError(errMsg, goLogin);
        // When the error leads to login, the hint is hidden.
        if (goLogin && followHintView.isVisible()) {
            followHintView.hide();
        }
    }


    // sort
    private final PfSortTabView.SortTabItem nameSortTab = new PfSortTabView.SortTabItem("组合名称", false, 15, 0)
            .setPadding(ScreenUtils.dpToPx(16f), 0, 0, 0);

    /**
     * sortList tells tabs apart by title, so the three titles must stay distinct.
     */
    private final PfSortTabView.SortTabItem netValueSortTab = new PfSortTabView.SortTabItem("最新净值", true, 8, 2);

    private final PfSortTabView.SortTabItem changeRateSortTab = new PfSortTabView.SortTabItem("最新涨幅", true, 10, 2)
            .setPadding(0, 0, ScreenUtils.dpToPx(13f), 0);

    /**
     * Sorts a copy of the loader's list with the tab's arrow direction, so the loader keeps its
     * own order. The name tab, or any other title, keeps the loader order. A null tab keeps the
     * adapter data and only notifies.
     */
    private void sortList(PfSortTabView.SortTabItem sortTab) {
        if (sortTab != null) {
            String name = sortTab.getTitle();
            boolean isArrowUp = sortTab.isArrowUp();
            ArrayList<PfItem> list = new ArrayList<>(model.getDataList());

            if (netValueSortTab.getTitle().equals(name)) {
                Tracking.trackEvent("zxzh.list.px.jingzhi");
                Collections.sort(list, new NetValueComparator(isArrowUp));
            } else if (changeRateSortTab.getTitle().equals(name)) {
                Tracking.trackEvent("zxzh.list.px.zhangfu");
                Collections.sort(list, new RiseRateComparator(isArrowUp));
            }

            adapter.setData(list);
        }
        adapter.notifyDataSetChanged();
    }

    // handler
    private ItemClickHandler itemClickListener = new ItemClickHandler();

    private class ItemClickHandler implements AdapterView.OnItemClickListener, PfSortTabView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Tracking.trackView(view, "zxzh.list.all.view");
            // The list positions include header rows, so their count is subtracted to get the
            // adapter index.
            final PfItem item = adapter.getItem(position - listView.getHeaderViewsCount());
            // A user's own item that is not a portfolio opens the exchange confirmation instead of
            // a detail page.
            if (!item.isPf() && item.isMyOwnPf()) {
                ExchangeDialogHelper.showExchangeConfirm(activity, item.getFundAcc(), item.getPfName());
                return;
            }
            PfNavigator.openPfByType(activity, item.getFundAcc(), item.getMarketType(), item.getPfType(), item.getDetailH5Url());
        }

        @Override
        public void onItemClick(PfSortTabView.SortTabItem sortTab) {
            sortList(sortTab);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (followHintView != null) {
            // The request code goes to the real-name check before the base class handles the
            // result. followHintView is null if no view was ever built.
            BindPhoneHelper.runIfRealNamed(requestCode, followHintView.getOnCreateVPfCallback());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
