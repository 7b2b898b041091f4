/*
 * Lists the contests the user has joined. It reuses UserCreatePfListFragment and switches its
 * model to list type 1 from the home page or 7 otherwise. The find-or-create bar is filled from
 * the first two configured icon items, each opening its own jump URL. A bottom ad is inflated once
 * from a stub and rebound from cached home-page data after every load. An empty result shows
 * follow-hint variant 3.
 */
package com.elveza.android.porfolio.app.fragment.pflist.selfselect;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioAdHelper;
import com.elveza.home.bean.BaseIconConfigItem;
import com.elveza.home.config.AppConfigManager;

import java.util.List;

/**
 * 我参加的比赛
 */
public class MyContestPfListFragment extends UserCreatePfListFragment {

    private ImageView bottomAdImageView;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        initContestEntries();
        // A ViewStub can be inflated only once, so the guard keeps a repeated initViews call from
        // inflating it again.
        if (bottomAdImageView == null) {
            ViewStub stub = rootView.findViewById(R.id.vs_bottom_ad);
            bottomAdImageView = (ImageView) stub.inflate();
        }
        if (fromHome) {
            model.setListType(1);
        } else {
            model.setListType(7);
        }
    }

    // ui
    private void initContestEntries() {
        // The bar is hidden first and stays hidden when fewer than two icon items are configured.
        // If more than two exist, only the first two are used.
        findOrCreateView.hide();
        List<BaseIconConfigItem> baseIconConfigItemList = AppConfigManager.getInstance().getBaseIconItems();
        if (baseIconConfigItemList == null || baseIconConfigItemList.size() < 2) {
            return;
        }
        final BaseIconConfigItem leftItem = baseIconConfigItemList.get(0);
        final BaseIconConfigItem rightItem = baseIconConfigItemList.get(1);
        findOrCreateView.resetLeft(leftItem.getImageUrl(), leftItem.getTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zxzh.yidenglu.dasai.faxian.btn", v).send();
                PfNavigator.openUrl(getContext(), leftItem.getJumpAppUrl());
            }
        });
        findOrCreateView.resetRight(rightItem.getImageUrl(), rightItem.getTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zxzh.yidenglu.dasai.baoming.btn", v).send();
                PfNavigator.openUrl(getContext(), rightItem.getJumpAppUrl());
            }
        });
    }

    @Override
    protected void onDataLoaded(boolean isCache, boolean isSuccess) {
        super.onDataLoaded(isCache, isSuccess);
        // Rebinds on every load, cached or not and successful or not, using the ad data cached for
        // "app_dasaiad_focus_on".
        PortfolioAdHelper.bindAd(bottomAdImageView,
                PortfolioAdHelper.getCachedHomePageData("app_dasaiad_focus_on"));
    }

    @Override
    protected void showEmpty() {
        adapter.clear();
        refreshLayout.refreshComplete();
        loadingView.hide();
        // Clears any old rows and shows hint variant 3 instead of a text message, whichever user
        // the list belongs to.
        followHintView.show(3);
    }

    @Override
    protected boolean shouldLoadLocalUid() {
        return true;
    }
}
