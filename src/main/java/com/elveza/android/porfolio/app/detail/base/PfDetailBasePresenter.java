/*
 * Provides the shared base for the portfolio detail presenters: the constructor reads the
 * portfolio code from the host and loads the saved trend-index map into a static field only while
 * that field is still null, so all instances share one map. If the host has a root view, it then
 * builds either the V2 section set (pageType 1) or the classic set, whose top section depends on
 * the runtime subclass. Trend tab clicks and choices in the index switch dialog funnel into the
 * empty hooks onTrendIndexChanged, onCodeChanged and onSettingChanged, which subclasses override.
 * showSwitchDialog and updateRightButton read ownerUid and the portfolio id, so these need to be
 * set first.
 */
package com.elveza.android.porfolio.app.detail.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.RequestHandler;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.detail.PfDetailPage;
import com.elveza.android.porfolio.app.detail.PortfolioDetailPage;
import com.elveza.android.porfolio.app.segment.PfDetailAdjustSegment;
import com.elveza.android.porfolio.app.segment.PfDetailPieSegment;
import com.elveza.android.porfolio.app.segment.PfDetailStockHoldSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTopBaseSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTopContestSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTopRealSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTopRealSegmentV2;
import com.elveza.android.porfolio.app.segment.PfDetailTopVirtualSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTrendSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTrendSegmentV2;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.porfolio.util.PfIndexUtil;
import com.elveza.android.porfolio.ui.PfDetailBottomView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public abstract class PfDetailBasePresenter implements PfDetailLifecycleListener{
    protected String portfolioId;
    protected String portfolioCode;
    protected String ownerUid;
    protected String settingKey;
    /**
     * Only the value 1 selects the V2 sections; every other value gets the classic layout with a
     * pie chart.
     */
    protected int pageType;
    protected String encodedPortfolioId;
    protected PfDetailPageHost pageHost;
    /**
     * Stays null when the host had no root view at construction.
     */
    private Context context;
    protected EMTitleBar titleBar;
    protected PfDetailBottomView bottomView;
    protected PfDetailTopRealSegmentV2 topRealSegment;
    protected PfDetailTrendSegmentV2 trendSegmentV2;
    protected PfDetailStockHoldSegment stockHoldSegment;
    protected PfDetailAdjustSegment adjustSegment;
    protected PfDetailTopBaseSegment topBaseSegment;
    protected PfDetailTrendSegment trendSegment;
    protected PfDetailPieSegment pieSegment;

    protected final String cacheName = "pfDetailTrendIndexCache";
    /**
     * Static, so every presenter shares it; keys are ownerUid concatenated with portfolioCode, and
     * values are index codes from PfIndexUtil.getIndexCode.
     */
    protected static HashMap<String, String> trendIndexCache;

    public PfDetailBasePresenter(PfDetailPageHost pageHost, int pageType) {
        this.pageHost = pageHost;
        this.portfolioCode= this.pageHost.getPortfolioCode();
        this.pageType = pageType;
        // The cache can still come back null; saveTrendIndexCache creates the map in that case.
        if (trendIndexCache == null) {
            trendIndexCache = CommonCache.where(cacheName).get(new TypeToken<HashMap<String, String>>() {});
        }
        View root = this.pageHost.getRootView();
        // Without a root view the constructor stops here, leaving context, titleBar, bottomView
        // and every segment null, so later calls that touch them would fail.
        if (root == null) {
            return;
        }
        this.context = root.getContext();
        titleBar = this.pageHost.getTitleBar();
        bottomView = (PfDetailBottomView)root.findViewById(R.id.cv_detail_bottom);
        // stockHoldSegment is created only on this branch, and pieSegment and topBaseSegment only
        // on the other, so the unused ones stay null for each page type.
        if (1 == pageType) {
            topRealSegment = new PfDetailTopRealSegmentV2(this.pageHost.getFragment(), root.findViewById(R.id.ll_detail_top_v2));
            trendSegmentV2 = new PfDetailTrendSegmentV2(this.pageHost.getFragment(), root.findViewById(R.id.ll_detail_trend_v2));
            // Tab selection is forwarded to the overridable onTrendIndexChanged hook with the tab
            // position.
            trendSegmentV2.setTabChangeListener(new PfDetailTrendSegmentV2.PeriodChangeListener() {
                @Override
                public void onPeriodSelected(int position) {
                    onTrendIndexChanged(position);
                }
            });
            stockHoldSegment = new PfDetailStockHoldSegment(this.pageHost.getFragment(), root.findViewById(R.id.ll_detail_stock_position));
            adjustSegment = new PfDetailAdjustSegment(this.pageHost.getFragment(), root.findViewById(R.id.ll_detail_recent_adjust));
        }
        else {
            // The top section variant is chosen by the runtime subclass, because this runs inside
            // the base constructor.
            topBaseSegment = createTopSegment(this.pageHost.getFragment(), root.findViewById(R.id.ll_detail_top));
            trendSegment = new PfDetailTrendSegment(this.pageHost.getFragment(), root.findViewById(R.id.ll_detail_trend));
            trendSegment.setTabChangeListener(new PfDetailTrendSegment.PeriodChangeListener() {
                @Override
                public void onPeriodSelected(int position) {
                    onTrendIndexChanged(position);
                }
            });
            adjustSegment = new PfDetailAdjustSegment(this.pageHost.getFragment(), root.findViewById(R.id.ll_detail_adjust));
            pieSegment = new PfDetailPieSegment(this.pageHost.getFragment(), root.findViewById(R.id.ll_detail_pie));
        }
    }

    protected Context getContext() {
        return this.context;
    }

    /**
     * Registers the handler as a listener on the host's request manager.
     */
    protected void sendRequest(RequestHandler requestHandler) {
        pageHost.getReqModelManager().addListener(requestHandler);
    }

    private PfDetailTopBaseSegment createTopSegment(Fragment fragment, View segmentView) {
        PfDetailTopBaseSegment topBaseSegment = null;
        // PortfolioDetailPage is tested before PfDetailPage, and anything matching neither gets
        // the virtual top section.
        if (this instanceof PortfolioDetailPage) {
            topBaseSegment = new PfDetailTopRealSegment(fragment, segmentView);
        }
        else if (this instanceof PfDetailPage) {
            topBaseSegment = new PfDetailTopContestSegment(fragment, segmentView);
        }
        else {
            topBaseSegment = new PfDetailTopVirtualSegment(fragment, segmentView);
        }
        return topBaseSegment;
    }

    /**
     * True only when ownerUid is non-empty and matches the logged-in account UID.
     */
    protected static boolean isOwnUser(String ownerUid){
        return !TextUtils.isEmpty(ownerUid) && ownerUid.equals(AccountManager.accountInfo.getUID());
    }

    /**
     * Maps 0 to "1", 1 to "2", 3 to "4" and 4 to "0"; any other value, including 2, becomes "3",
     * so typeToCode(2) gives "3".
     */
    protected static String typeToCode(int type) {
        String ret;
        switch (type) {
            case 0:
                ret = String.valueOf(1);
                break;
            case 1:
                ret = String.valueOf(2);
                break;
            case 3:
                ret = String.valueOf(4);
                break;
            case 4:
                ret = String.valueOf(0);
                break;
            default:
                ret = String.valueOf(3);
        }
        return ret;
    }

    protected void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
        // Keeps encodedPortfolioId in step with portfolioId; the switch dialog compares choices
        // against it.
        encodedPortfolioId = encodeName(portfolioId);
    }

    protected static String encodeName(String portfolioId) {
        return PfIndexUtil.getIndexName(portfolioId);
    }

    protected void showSwitchDialog() {
        int selectedIndex = 0;
        // Finds the current index name in INDEX_NAMES to preselect it, and falls back to position
        // 0 when nothing matches.
        for (int i = 0; i < PfIndexUtil.INDEX_NAMES.length; i++) {
            if (PfIndexUtil.INDEX_NAMES[i].equals(encodeName(this.portfolioId))) {
                selectedIndex = i;
                break;
            }
        }
        PortfolioDialogs.showSingleChoiceDialog(this.getContext(), PfIndexUtil.INDEX_NAMES, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Picking the index that is already shown just closes the dialog.
                if (encodedPortfolioId.equals(PfIndexUtil.INDEX_NAMES[which])) {
                    return;
                }
                String code = PfIndexUtil.INDEX_NAMES[which];
                // Converts the chosen display name back into its index code.
                String pid = PfIndexUtil.getIndexCode(code);
                if (pageType == 1) {
                    // Only the V2 page stores the choice, keyed by owner and portfolio code, so it
                    // can be restored later.
                    saveTrendIndexCache(ownerUid+portfolioCode, pid);
                    trendSegmentV2.setIndexName(code);
                }
                else {
                    trendSegment.setIndexName(code);
                }
                // The owner's portfolio changes its own code; for someone else's portfolio the
                // choice goes through onSettingChanged, with settingKey defaulting to
                // typeToCode(2), which is "3".
                if (ownerUid.equals(AccountManager.accountInfo.getUID())) {
                    onCodeChanged(pid);
                }
                else {
                    if (TextUtils.isEmpty(settingKey))
                        settingKey = typeToCode(2);
                    onSettingChanged(settingKey, pid);
                }
            }
        });
    }

    /**
     * 更新右上角 “投顾设置”button
     */
    protected void updateRightButton(boolean isLoadDetailSucc){
        if(isOwnUser(ownerUid)){ //登陆组合，显示组合设置
            titleBar.setRightText(getContext().getResources().getString(R.string.pf_settings));
            titleBar.showRightCtv();
        }else{ //非登录组合，显示投顾设置
            // The push-settings label is set even when the button ends up hidden below.
            titleBar.setRightText(getContext().getResources().getString(R.string.pf_push_settings));

            if(AccountManager.isLogin()){//登陆账户，显示投顾设置
                if(isLoadDetailSucc){//获取组合详情接口成功,显示 投顾推送设置
                    titleBar.showRightCtv();
                }else{//获取组合详情接口失败,隐藏 投顾推送设置
                    titleBar.hiddenRightCtv();
                }
            }else{//未登陆账户，不显示投顾设置
                titleBar.hiddenRightCtv();
            }
        }
    }

    protected void openShellPage(String title, String[] subtitles) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        PfShellActivity actitvity = (PfShellActivity)(this.pageHost.getFragment().getActivity());
        actitvity.setTitleAndSubtitle(title, subtitles);
    }

    /**
     * Adds the entry, then writes the whole map back to the cache under cacheName.
     */
    protected void saveTrendIndexCache(String key, String value) {
        if (trendIndexCache == null) {
            trendIndexCache = new HashMap<String, String>();
        }
        trendIndexCache.put(key, value);
        CommonCache.where(cacheName).save(trendIndexCache);
    }

    /**
     * Empty by default; subclasses override this to react to a trend tab change.
     */
    protected void onTrendIndexChanged(int index) {

    }

    /**
     * Receives the setting key and the new index code when a non-owner switches the index.
     */
    protected void onSettingChanged(String type, String portfolioId) {

    }

    /**
     * Receives the new index code when the owner switches the index.
     */
    protected void onCodeChanged(String portfolioId) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
