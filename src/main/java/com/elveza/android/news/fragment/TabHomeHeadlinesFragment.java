/*
 * A home-tab headlines list that supplies a TabHeadlinesModel and a NewsMultiTypeAdapter2 to the
 * list machinery of TabBaseHomeFragment and merges market ads into that list. On resume it asks
 * for ads with refresh set to false, so the request is skipped when it matches the last successful
 * one, and it reloads the list only when the model is empty. On a child refresh it always
 * re-requests ads and then either starts the pull-to-refresh animation or asks the model directly.
 * Ad results are written into the model and the adapter is then notified, so the presenter's model
 * must be a TabHeadlinesModel when a response arrives.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.adv2.AdOrderSelector;
import com.elveza.android.adv2.AdRequestCallBuilder;
import com.elveza.android.adv2.AdRequestFailListener;
import com.elveza.android.adv2.AdRequestSuccessListener;
import com.elveza.android.adv2.AdRequestType;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.market.MarketAdRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.adapter.NewsItemAdapter;
import com.elveza.android.news.adapter.NewsMultiTypeAdapter2;
import com.elveza.android.news.model.TabHeadlinesModel;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ADConfig;

import java.util.Arrays;
import java.util.TreeMap;

public class TabHomeHeadlinesFragment extends TabBaseHomeFragment {
    private static final String logTag = "TabHomeHeadlinesFragment";
    /**
     * Args key of the last ad request that succeeded; it is null until the first success, so the
     * first resume always sends a request.
     */
    private String lastArgsKey;
    /**
     * One processor instance is reused by every ad request this fragment builds; it turns the
     * response into the TreeMap the success callback receives.
     */
    private final AdOrderSelector adRequestConfig = new AdOrderSelector();

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
        return createListModel(callback);
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    /**
     * Builds a market ad request for three slot names and the current ad switch time; when refresh
     * is false and the new request's args key equals lastArgsKey, it returns without sending
     * anything.
     */
    private void requestAd(boolean refresh) {
        MarketAdRequest adRequest = MarketAdRequest.create("importantNewsList", Arrays.asList("importantNewsList_sp", "importantNewsList_dt", "importantNewsList_stfc"), ADConfig.adSwitchTime.get());
        if (TextUtils.equals(adRequest.getArgsKey(), lastArgsKey) && !refresh) {
            return;
        }
        AdRequestCallBuilder.<TreeMap<Integer, AdItem>>create(this)
                .setProcessor(adRequestConfig)
                .setSuccessCallback(new AdRequestSuccessListener<TreeMap<Integer, AdItem>>() {
                    @Override
                    public void onSuccess(AdRequest<?> adRequest, @Nullable AdResponse originResp, TreeMap<Integer, AdItem> adMap) {
                        Logger2.debug(logTag, "onSuccess adRequest = " + adRequest + ", originResp = " + originResp + ", adMap = " + adMap);
                        // 记录请求成功时的lastArgsKey
                        lastArgsKey = adRequest.getArgsKey();
                        //设置并刷新广告数据
                        ((TabHeadlinesModel) listPresenter.getListRequestModel()).setAdItems(adMap);
                        ((TabHeadlinesModel) listPresenter.getListRequestModel()).refreshAds();
                        // The model holds the merged ads only after setAdItems and refreshAds, so
                        // the adapter is notified last to show them.
                        listPresenter.notifyAdapter();
                    }
                })
                .setFailureCallback(new AdRequestFailListener() {
                    @Override
                    public void onFailed(AdRequest<?> adRequest, Exception e) {
                        // Failures are only logged and lastArgsKey is left as it was, so the next
                        // resume tries again.
                        Logger2.e(logTag, "AdRequestBuilder onFailed adRequest = " + adRequest, e);
                    }
                })
                .build()
                .requestWithType(adRequest, AdRequestType.NORMAL);
    }

    public TabHeadlinesModel createListModel(ModelCallback callback) {
        // The model is registered with the request-model manager before it is handed to the
        // presenter.
        TabHeadlinesModel model = new TabHeadlinesModel(true, callback);
        getReqModelManager().register(model);
        return model;
    }

    public NewsMultiTypeAdapter2 createAdapter() {
        final NewsMultiTypeAdapter2 adapter = new NewsMultiTypeAdapter2();
        // Marks every item built by this adapter with the source "home" under
        // NewsItemAdapter.fromKey.
        adapter.getContextMap().put(NewsItemAdapter.fromKey, "home");
        return adapter;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Ads are requested on every resume, but the args-key check in requestAd keeps a repeated
        // resume from sending the same request twice.
        requestAd(false);
        //数据为空，需要重新加载
        if (listPresenter.getListRequestModel().isEmpty()) {
            loadListData();
        }
    }

    @Override
    public void onChildRefresh(boolean isPullRefresh) {
        super.onChildRefresh(isPullRefresh);
        // Passing true bypasses the args-key check, so a refresh always fetches ads again.
        requestAd(true);
        if (isPullRefresh) {
            // A pull refresh scrolls to the top, enables the pull layout and lets its autoRefresh
            // drive the reload; any other refresh asks the model directly.
            listPresenter.getRecyclerView().scrollToPosition(0);
            listPresenter.getPtrLayout().setRefreshEnabled(true);
            listPresenter.getPtrLayout().autoRefresh();
        } else {
            listPresenter.getListRequestModel().request();
        }
    }

    private void loadListData() {
        // The model is reset before loadData so the load starts from the first page instead of
        // appending.
        listPresenter.getListRequestModel().reset();
        listPresenter.loadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any Throwable from tracking is logged and swallowed, so page tracking can never break
        // view creation.
        try {
            final String fragmentName = "tab.homepage.cjyw";
            Tracking.trackFragmentName(this, fragmentName);
        } catch (Throwable tr) {
            Logger3.debug(logTag, "trackTab:throwable:" + tr.getMessage());
        }

    }
}
