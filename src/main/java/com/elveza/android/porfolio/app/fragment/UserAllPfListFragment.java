/*
 * Shows one user's portfolio list, using a NetValuePresenter to load entries and a PfListAdapter
 * to display them. The root view is inflated once and reused when the fragment's view is
 * recreated, and the arguments decide which user is shown and whether the screen sits inside a
 * home page. refresh() picks the user id (from login state in home mode) and starts a request. The
 * overridden callbacks onDataLoaded, onEmptyState and onRequestError then update the hint, state
 * and loading views. Every load and every sort-tab change rebuilds the adapter from a sorted copy
 * of the presenter's list, and row taps open one of two navigators.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.presenter.NetValuePresenter;
import com.elveza.android.porfolio.presenter.callback.ListCallback;
import com.elveza.android.porfolio.util.DailyGainComparator;
import com.elveza.android.porfolio.util.FollowManager;
import com.elveza.android.porfolio.util.NetValueComparator;
import com.elveza.android.porfolio.util.PfComboNavigator;
import com.elveza.android.porfolio.util.PfDetailNavigator;
import com.elveza.android.porfolio.ui.PfFindOrCreateView;
import com.elveza.android.porfolio.ui.PfFollowHintView;
import com.elveza.android.porfolio.ui.PfSortTabView;
import com.elveza.android.ui.TitleBar;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserAllPfListFragment extends
        PfListBaseFragment<NetValuePresenter, PfDR<List<RPfDetailInfo>>, PfListAdapter> {

    protected PfFollowHintView hintView;
    protected PfSortTabView sortTabView;
    private PfFindOrCreateView findOrCreateView;
    private View rootView;
    /**
     * Set by refresh() in home mode when the shown user changes, and read in onDataLoaded to jump
     * back to the first row.
     */
    private boolean scrollToTop;
    /**
     * Read from the "arg_from_home" argument and false when that argument is missing. In home mode
     * the user id follows the login state instead of the "user" argument.
     */
    private boolean fromHome;
    /**
     * One instance handles both row taps and sort-tab changes.
     */
    private ItemClickHandler itemClickHandler = new ItemClickHandler();
    /**
     * sortBy matches these three options by title, so only netValueSort and dailyGainSort reorder
     * rows, while nameSort keeps the presenter's order.
     */
    private final PfSortTabView.SortOption nameSort = new PfSortTabView.SortOption("组合名称", false, 7, 0);
    private final PfSortTabView.SortOption netValueSort = new PfSortTabView.SortOption("最新净值", true, 4, 2);
    private final PfSortTabView.SortOption dailyGainSort = new PfSortTabView.SortOption("最新涨幅", true, 5, 2);

    public UserAllPfListFragment() {
        // keeps a reference to Hack for the hot-patch loader
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are wired only on the first call, so they survive the fragment's
        // view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pf_fragment_follow_pf_list, container, false);
            initViews(rootView);
        }

        // A cached view may still be attached to the previous container, and Android lets a view
        // have only one parent, so it must be detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleNameCenter("自选组合");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        findOrCreateView = (PfFindOrCreateView) view.findViewById(R.id.v_find_or_create);
        hintView = (PfFollowHintView) view.findViewById(R.id.v_hint);
        sortTabView = (PfSortTabView) view.findViewById(R.id.tab);
        sortTabView.setSortOptions(nameSort, netValueSort, dailyGainSort).setOnItemClickListener(itemClickHandler);
        listView.setOnItemClickListener(itemClickHandler);

        // Without arguments, uid stays null and fromHome stays false, which leads to the finish()
        // branch.
        String uid = null;
        if (getArguments() != null) {
            uid = getArguments().getString("user");
            fromHome = getArguments().getBoolean("arg_from_home");
        }

        // A non-home screen needs a user id; with none, the hosting activity is closed and the
        // presenter gets no uid.
        if (!fromHome && TextUtils.isEmpty(uid)) {
            getActivity().finish();
        } else {
            presenter.setUid(uid);

            // The find-or-create view is offered only when the list belongs to the logged-in user.
            if (!fromHome) {
                view.findViewById(R.id.v_top_divider).setVisibility(View.GONE);
                if (isSelf()) {
                    findOrCreateView.setVisibility(View.VISIBLE);
                } else {
                    findOrCreateView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initPresenter(ListCallback<PfDR<List<RPfDetailInfo>>> callback) {
        presenter = new NetValuePresenter(callback);
    }

    @Override
    protected void initAdapter() {
        adapter = new PfListAdapter(context);
    }

    @Override
    public void refresh() {
        // Does nothing until the view exists, because the state and list views are needed.
        if (getView() != null) {
            if (fromHome) {
                // reload from scratch when the requested user changes
                boolean shouldReload = true;
                // isSelf() runs before setUid, so it compares the previously requested id with the
                // logged-in one. For example, a previous id of null from a logged-out session, now
                // logged in as "A", gives shouldReload true.
                if (AccountManager.isLogin()) {
                    shouldReload = !isSelf();
                    presenter.setUid(AccountManager.userInfo.getUID());
                    // A logged-in user gets no local follow list; a logged-out user's request
                    // carries the locally stored follow list instead.
                    presenter.setLocalFollowList(null);
                } else {
                    // When logged out, a reload is flagged only if a user id was still set, for
                    // example right after logging out.
                    shouldReload = presenter.getUid() != null;
                    presenter.setUid((String) null);
                    presenter.setLocalFollowList(FollowManager.getInstance().getLocalFollowList(getActivity()));
                }

                // When the same user is reloaded and rows already exist, the old rows stay visible
                // instead of a loading indicator.
                if (shouldReload || adapter.isEmpty()) {
                    stateView.showLoading();
                }

                scrollToTop = shouldReload;
                presenter.request();
            } else {
                if (adapter.isEmpty()) {
                    stateView.showLoading();
                }
                if (presenter != null) presenter.request();
            }
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Runs refresh on every show, and recomputes the find-or-create visibility because the
        // login may have changed while the fragment was hidden.
        refresh();
        if (!fromHome) {
            if (isSelf()) {
                findOrCreateView.setVisibility(View.VISIBLE);
            } else {
                findOrCreateView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isSelf() {
        return AccountManager.userInfo.getUID().equals(presenter.getUid());
    }

    @Override
    protected void onDataLoaded(boolean isNetPush, boolean requestSuccess) {
        // In home mode the hint is always hidden; otherwise it is hidden only when it is showing.
        if (fromHome || hintView.isShowing()) {
            hintView.hide();
        }
        stateView.hide();
        loadingView.finishLoading();
        // Re-applies the selected tab so freshly loaded rows keep the user's chosen order.
        sortBy(sortTabView.getCurrentSort());
        if (scrollToTop) {
            // Posting defers the jump until the list has processed the adapter change.
            listView.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
    }

    @Override
    protected void onEmptyState() {
        adapter.clearData();
        loadingView.finishLoading();

        // In home mode or on the user's own list, the hint view takes the place of the empty
        // message.
        if (fromHome || isSelf()) {
            stateView.hide();
            hintView.show(0);
        } else {
            stateView.showEmpty("尚无自选组合");
        }
    }

    @Override
    protected void onRequestError(String errMsg, boolean showToast) {
        super.onRequestError(errMsg, showToast);

        // The hint is hidden only when the error is reported with a toast.
        if (showToast) {
            if (hintView.isShowing()) {
                hintView.hide();
            }
        }
    }

    /**
     * Builds the adapter data from a copy of the presenter's list, so sorting never reorders the
     * presenter's own list. Collections.sort is stable, so entries with equal keys keep their
     * presenter order. With a null option the adapter data is left unchanged but is still redrawn.
     */
    private void sortBy(PfSortTabView.SortOption sortOption) {
        if (sortOption != null) {
            final String type = sortOption.getTitle();
            final boolean isAscend = sortOption.isAscending();
            ArrayList<RPfDetailInfo> infos = new ArrayList<RPfDetailInfo>(presenter.getList());

            if (netValueSort.getTitle().equals(type)) {
                Collections.sort(infos, new NetValueComparator(isAscend));
            } else if (dailyGainSort.getTitle().equals(type)) {
                Collections.sort(infos, new DailyGainComparator(isAscend));
            }
            adapter.setData(infos);
        }
        adapter.notifyDataSetChanged();
    }

    private class ItemClickHandler implements AdapterView.OnItemClickListener, PfSortTabView.SortTabListener {

        private ItemClickHandler() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            EMLogEvent.w(view, "zxzh.list.guanzhu.view");

            // Tap positions count list headers: with one header, position 1 maps to adapter item
            // 0.
            RPfDetailInfo info = adapter.getItem(position - listView.getHeaderViewsCount());

            // Combined portfolios and entries not owned by the user open through PfComboNavigator
            // with their flag, account, match state and URL. The user's own single portfolios open
            // the detail page with the whole entry.
            if (info.isZuHe() || !info.isSelf()) {
                PfComboNavigator.open(context, info.getZuheflag(), info.getZjzh(), info.isMatch(), info.getMtUrl());
            } else {
                PfDetailNavigator.open(context, info);
            }
        }

        @Override
        public void onSortChanged(PfSortTabView.SortOption sortOption) {
            // Re-sorts from the presenter's data, not from the adapter's current order.
            sortBy(sortOption);
        }
    }
}
