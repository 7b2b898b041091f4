/*
 * Shows a headlines news list that merges market ads into its rows. The base class calls the
 * factory methods here to get its model and adapter. Ads are requested on each custom resume and
 * on pull-to-refresh, and the resulting ad map is handed to the model before the adapter is
 * notified. A broadcast receiver, registered in onCreateView and unregistered in onDestroyView,
 * resets and reloads the list on its action. lastArgsKey is shared between requestAd and its
 * success callback so that unforced repeat requests are skipped.
 */
package com.elveza.android.news.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.elveza.android.broadcast.ResumeToForegroundReceiver;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.list.OnPullToRefreshListener;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.news.adapter.NewsMultiTypeAdapter2;
import com.elveza.android.news.model.TabHeadlinesModel;
import com.elveza.android.news.ui.PushOnNotifyBar;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.ADConfig;

import java.util.Arrays;
import java.util.TreeMap;

public class TabHeadlinesFragment extends TabBaseFragment {

    private static final String TAG = TabHeadlinesFragment.class.getSimpleName();

    /**
     * Used as the processor of every ad request; the success callback casts the processed result
     * to a TreeMap keyed by Integer.
     */
    private final AdOrderSelector adHelper = new AdOrderSelector();

    /**
     * Args key of the last ad request that succeeded; requestAd compares against it to skip repeat
     * requests.
     */
    private String lastArgsKey;

    private PushOnNotifyBar pushNotifyBar;

    /**
     * On the auto-refresh broadcast, the list is reset and reloaded through refreshList.
     */
    private ResumeToForegroundReceiver resumeReceiver = new ResumeToForegroundReceiver(new ResumeToForegroundReceiver.OnResumeListener() {
        @Override
        public void onResumeToForeground() {
            refreshList();
        }
    });

    public TabHeadlinesModel createAndRegisterModel(ModelCallback modelCallback) {
        TabHeadlinesModel model = new TabHeadlinesModel(true, modelCallback);
        // Registered with the request model manager before being returned to the base class.
        getReqModelManager().register(model);
        return model;
    }

    public NewsMultiTypeAdapter2 createAdapter() {
        return new NewsMultiTypeAdapter2();
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createAndRegisterModel(modelCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This registration is matched by the unregister in onDestroyView; both are skipped when
        // there is no activity.
        if (getActivity() != null && resumeReceiver != null) {
            IntentFilter intentFilter = new IntentFilter("com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP");
            getActivity().registerReceiver(resumeReceiver, intentFilter);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void requestAd(boolean forceRefresh) {
        MarketAdRequest req = MarketAdRequest.create("importantNewsList",
                Arrays.asList("importantNewsList_sp", "importantNewsList_dt", "importantNewsList_stfc"),
                ADConfig.adSwitchTime.get());
        // An unforced request is dropped when its args key matches the last successful one. For
        // example, resuming with an unchanged key sends nothing, while pull-to-refresh passes true
        // and always requests.
        if (TextUtils.equals(req.getArgsKey(), lastArgsKey) && !forceRefresh) {
            return;
        }
        AdRequestCallBuilder.create(this)
                .setProcessor(adHelper)
                .setSuccessCallback(new AdRequestSuccessListener() {
                    @Override
                    public void onSuccess(AdRequest adRequest, @Nullable AdResponse originResp, Object adItems) {
                        // The raw result is cast on the assumption that adHelper produced a
                        // TreeMap of ad items.
                        handleSuccess(adRequest, originResp, (TreeMap<Integer, AdItem>) adItems);
                    }

                    public void handleSuccess(AdRequest<?> adRequest, @Nullable AdResponse originResp, TreeMap<Integer, AdItem> adMap) {
                        Logger2.d(TAG, "onSuccess adRequest = " + adRequest + ", originResp = " + originResp + ", adMap = " + adMap);
                        // The key is stored only on success, so a failed request does not block a
                        // retry on the next resume.
                        lastArgsKey = adRequest.getArgsKey();
                        ((TabHeadlinesModel) listPresenter.getListRequestModel()).setAdItems(adMap);
                        ((TabHeadlinesModel) listPresenter.getListRequestModel()).refreshAds();
                        // The adapter is notified after the model has taken and refreshed the ads,
                        // so the list redraws with them in place.
                        listPresenter.notifyAdapter();
                    }
                })
                .setFailureCallback(new AdRequestFailListener() {
                    @Override
                    public void onFailed(AdRequest<?> adRequest, Exception e) {
                        // A failure is only logged; lastArgsKey keeps its old value.
                        Logger2.e(TAG, "AdRequestBuilder onFailed adRequest = " + adRequest, e);
                    }
                })
                .build().requestWithType(req, AdRequestType.NORMAL);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        requestAd(false);
        // A full reload happens only when the model holds no data, such as on a first resume, so a
        // populated list is not refetched each time.
        if (listPresenter != null && listPresenter.getListRequestModel().isEmpty()) {
            refreshList();
        }

        if (pushNotifyBar != null) {
            pushNotifyBar.checkShouldBarVisible();
        }
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        listPresenter.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout refreshLayout) {
                NewsTracker.trackRefresh(refreshLayout, "001");
                // Forced, so the ad request bypasses the args-key check.
                requestAd(true);
            }
        });
        pushNotifyBar = root.findViewById(R.id.push_on_notify_bar);
        // The bar is given this fragment before onCustomResumed asks it whether to show itself.
        pushNotifyBar.setFragment(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && resumeReceiver != null) {
            getActivity().unregisterReceiver(resumeReceiver);
        }
    }

    private void refreshList() {
        // The model is reset before loadData so that the load starts from an empty state.
        listPresenter.getListRequestModel().reset();
        listPresenter.loadData();
    }
}
