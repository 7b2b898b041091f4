/*
 * Shows the contests the user has joined in their tab. It reuses the parent list fragment but
 * changes the request type to 4, adds two configured icon entries and adds a bottom ad. initViews
 * builds the entries through isSelf and inflates the ad stub once. Each finished data load then
 * fills that ad, and an empty result clears the list and shows the empty hint with variant 3.
 */
package com.elveza.android.porfolio.app.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.request.callback.ListCallback;
import com.elveza.android.porfolio.util.AdUtil;
import com.elveza.android.porfolio.util.PfComboNavigator;
import com.elveza.home.bean.BaseIconConfigItem;
import com.elveza.home.config.ConfigManager;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

/**
 * 我的Tab参加的大赛
 */
public class MyContestPfListFragment extends UserCreatePfListFragment {

    private ImageView bottomAdView;

    @Override
    protected void createModel(ListCallback<PfDR<List<RPfDetailInfo>>> callback) {
        super.createModel(callback);
        // This changes the type on the model that super.createModel has just built, so it must
        // stay after that call.
        model.setType((short) 4);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // isSelf is called only after super.initViews(rootView) has run.
        isSelf();

        //底部广告
        if(bottomAdView == null){
            // The null check keeps the stub to one inflate per fragment instance, because a
            // ViewStub leaves its parent once inflated and a second inflate call would throw.
            bottomAdView = (ImageView) ((ViewStub) rootView.findViewById(R.id.vs_bottom_ad)).inflate();
        }
    }

    /**
     * 加载Tab上需要的详细数据
     */
    private void isSelf() {
        iconEntryView.show();
        List<BaseIconConfigItem> configItemList = ConfigManager.getInstance().getIconConfigItems();
        // The entries are filled only when at least two items are configured. With a null or
        // shorter list the entry view is still shown, but neither entry is set here.
        if (configItemList != null && configItemList.size() >= 2) {
            final BaseIconConfigItem config_1 = configItemList.get(0);
            final BaseIconConfigItem config_2 = configItemList.get(1);

            iconEntryView.setFirstEntry(config_1.getImageUrl(), config_1.getTitle(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMLogEvent.w(v, "zxzh.yidenglu.dasai.faxian.btn");
                            // The listener captures the final config item, so a click opens the
                            // jump URL that was configured when the entries were built.
                            PfComboNavigator.openUrl(getContext(), config_1.getJumpAppUrl());
                        }
                    });
            iconEntryView.setSecondEntry(config_2.getImageUrl(), config_2.getTitle(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMLogEvent.w(v, "zxzh.yidenglu.dasai.baoming.btn");
                            PfComboNavigator.openUrl(getContext(), config_2.getJumpAppUrl());
                        }
                    });
        }
    }

    @Override
    protected void onDataLoaded(boolean isRefresh, boolean hasMoreData) {
        super.onDataLoaded(isRefresh, hasMoreData);
        // This runs after every data load, whether first page or later page, so the ad is looked
        // up and shown again each time.
        AdUtil.showAd(bottomAdView, AdUtil.getAd("app_dasaiad_focus_on"));
    }

    @Override
    protected void onEmptyState() {
        adapter.clearData();
        listView.completeRefresh();
        progressView.hide();
        emptyHintView.show(3);
    }
}
