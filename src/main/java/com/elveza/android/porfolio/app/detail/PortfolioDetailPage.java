/*
 * Drives the detail page of a single "实盘" portfolio: it loads the portfolio detail, then fills the
 * header, trend chart, positions, adjustment summary and bottom bar from it. Five request objects
 * are built once in the constructor with their callbacks, and later flows reconfigure and re-run
 * the same objects. A finished detail load leads either to the fund-account request or straight to
 * marking the page loaded, depending on whether the viewer owns the portfolio. Index and trend
 * changes run through onCodeChanged, then positionCallback, then onSettingChanged, then
 * trendCallback. Subscription changes either write a local store or go through subscribeCallback.
 */
package com.elveza.android.porfolio.app.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.porfolio.app.detail.base.PfDetailBasePresenter;
import com.elveza.android.porfolio.app.detail.base.PfDetailPageHost;
import com.elveza.android.porfolio.app.fragment.PfDetailFragment;
import com.elveza.android.porfolio.app.segment.PfDetailTrendSegmentV2;
import com.elveza.android.porfolio.request.FundAccountLoader;
import com.elveza.android.porfolio.request.NameQueryLoader;
import com.elveza.android.porfolio.request.PfDetailRequest;
import com.elveza.android.porfolio.request.PfTrendRequest;
import com.elveza.android.porfolio.request.PortfolioFlagLoader;
import com.elveza.android.porfolio.util.LocalPortfolioStore;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.porfolio.util.PortfolioIntents;
import com.elveza.android.porfolio.util.PortfolioShareHelper;
import com.elveza.android.porfolio.ui.PfDetailBottomView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.portfolio.PortfolioFlags;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.bus.key.DataKeys;
import com.elveza.config.ShareConfig;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.GetRPfZJZHResp;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;
import com.elveza.service.portfolio.bean.TendencySummary;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.TrendPfDR;

import java.util.HashMap;
import java.util.Map;

public class PortfolioDetailPage extends PfDetailBasePresenter implements View.OnClickListener, PfDetailTrendSegmentV2.ActionListener {
    /**
     * Static, so it is shared by every instance. It is empty until a fund-account response arrives
     * for an owner's portfolio, and it keeps the last value after that.
     */
    public static String tradeZjzh = "";
    private PfDetailRequest detailRequest;
    private FundAccountLoader zjzhRequest;
    private PfTrendRequest trendRequest;
    private NameQueryLoader positionRequest;
    private PortfolioFlagLoader subscribeRequest;
    /**
     * Null until the first detail response. Many handlers below read it without a check, and the
     * detail error handler uses null to mean nothing has loaded yet.
     */
    private RPfNewDetailInfo detailInfo;
    private CPfAdjustItem[] adjustItems;

    private RequestCallback<PfDR<RPfDetail>> detailCallback = new RequestCallback<PfDR<RPfDetail>>() {
        @Override
        public void onSuccess(PfDR<RPfDetail> result) {
            handleDetail(result);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Errors only change the page while nothing has loaded yet. After a successful load, a
            // failed refresh leaves the shown content as it is.
            LoadingView loadingView = pageHost.getLoadingView();
            if (detailInfo == null) {
                switch (errCode) {
                    // 这些错误直接显示服务端信息，不提供重试
                    case -4101:
                    case -4100:
                    case -4003:
                    case -4002:
                    case -4001:
                        loadingView.hint(errMsg);
                        loadingView.setOnHintClickListener(null);
                        break;
                    default:
                        loadingView.hint(ResultPoster.getErrorMessage(errCode, errMsg));
                        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
                            @Override
                            public void onHintClicked() {
                                refresh();
                            }
                        });
                }
            }
        }

        void handleDetail(PfDR<RPfDetail> detailPfDR) {
            RPfDetail infoTotal = detailPfDR.getData();
            // detailInfo must be set here, before shareDetail, saveUid and the rest, because they
            // all read it or ownerUid.
            detailInfo = infoTotal.getDetail();
            shareDetail();
            ownerUid = detailInfo.getUserid();
            saveUid(ownerUid);

            topRealSegment.bindDetail(infoTotal);//收益率等信息
            //阅读组合盈利数据
            RPfNewDetailInfo info = infoTotal.getDetail();
            //更新pageHost收益率
            ((PfDetailFragment) pageHost).setRecentProfit(info.getRate());
            //更新pageHost净值
            ((PfDetailFragment) pageHost).setNetValue(info.getJZ());

            String[] tempTags = new String[]{"实盘"};
            openShellPage(infoTotal.getDetail().getZuheName(), tempTags);

            // When no trend setting has been chosen yet, it falls back to typeToCode(2). onReload
            // and handlePosition use the same default.
            if (TextUtils.isEmpty(settingKey)) {
                settingKey = typeToCode(2);
            }

            //没有指数缓存时，使用详情中的指数代码
            if (trendIndexCache == null || !trendIndexCache.containsKey(ownerUid + portfolioCode)) {
                String indexName = detailInfo.getIndexCode();
                setPortfolioId(indexName);
                saveTrendIndexCache(ownerUid + portfolioCode, indexName);
                //使用详情自带的走势数据
                trendSegmentV2.setTrendData(infoTotal.getTendency(), infoTotal.getTendencySummary());
                trendSegmentV2.refreshTrend();
            } else if (trendIndexCache.containsKey(ownerUid + portfolioCode)) {
                portfolioId = trendIndexCache.get(ownerUid + portfolioCode);
                encodedPortfolioId = encodeName(portfolioId);
                onSettingChanged(settingKey, portfolioId);
            }

            trendSegmentV2.setIndexName(encodedPortfolioId);
            stockHoldSegment.showPositions(infoTotal.getPosition(), ownerUid, portfolioCode);

            //底部状态
            bottomView.update(ownerUid, 1);
            // A logged-in viewer's state comes from the server flag ("1" means subscribed). A
            // logged-out viewer's state comes from LocalPortfolioStore, keyed by the zjzh.
            boolean isSubscribe = TextUtils.equals("1", detailInfo.getIfConserned());
            if (!AccountManager.isLogin()) {
                isSubscribe = LocalPortfolioStore.getInstance().isSelected(getContext(), detailInfo.getZjzh());
            }

            // Tracking value: "cj" when the viewer is the owner, "gz" when subscribed, otherwise
            // empty. The owner check runs first, so an owner who is also subscribed is tagged
            // "cj".
            String cwcPortType = "";
            if (!TextUtils.isEmpty(ownerUid)
                    && ownerUid.equals(AccountManager.user.getUID())) {
                cwcPortType = "cj";
            } else if (isSubscribe) {
                cwcPortType = "gz";
            }
            Tracking.newEvent("zh.info", (View) null)
                            .put("portfolioID", portfolioCode)
                            .put("portType", "spzh")
                            .put("portAuthor", cwcPortType)
                            .send();

            bottomView.setSubscribeState(isSubscribe);
            updateRightButton(isSubscribe);
            PortfolioShareHelper.prefetchSharePicture(detailInfo);
            pageHost.openPage(ownerUid, portfolioCode, 1);
            //趋势
            trendSegmentV2.getLoadingView().hide();
            adjustItems = infoTotal.getAdjustArray();
            //是自己的组合，需要查询交易账号
            if (!AccountManager.user.getUID().equals(ownerUid)) {
                adjustSegment.showSummary(adjustItems, ownerUid, portfolioCode);
                pageHost.getLoadingView().hide();
                pageHost.onContentLoaded();
            } else {
                requestZjzh();
            }
        }
    };

    private RequestCallback<GetRPfZJZHResp> zjzhCallback = new RequestCallback<GetRPfZJZHResp>() {
        @Override
        public void onSuccess(GetRPfZJZHResp result) {
            handleZjzh(result);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // A failure shows a retry hint. The retry calls refresh(), which re-requests the
            // detail, and the zjzh request runs again only through that detail path.
            LoadingView loadingView = pageHost.getLoadingView();
            loadingView.hint(ResultPoster.getErrorMessage(errCode, errMsg));
            loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
                @Override
                public void onHintClicked() {
                    refresh();
                }
            });
        }

        void handleZjzh(GetRPfZJZHResp result) {
            // It stores the zjzh in the static tradeZjzh before revealing the adjustment summary,
            // which uses the adjustItems saved by handleDetail.
            tradeZjzh = result.getTxZjzh();
            adjustSegment.showSummary(adjustItems, ownerUid, portfolioCode);
            pageHost.getLoadingView().hide();
            pageHost.onContentLoaded();
        }
    };

    private RequestCallback<TrendPfDR<PfTrendInfo[]>> trendCallback = new RequestCallback<TrendPfDR<PfTrendInfo[]>>() {
        @Override
        public void onSuccess(TrendPfDR<PfTrendInfo[]> result) {
            handleTrend(result);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            PfLoadingView loadingView = trendSegmentV2.getLoadingView();
            loadingView.hint(ResultPoster.getErrorMessage(errCode, errMsg));
        }

        void handleTrend(TrendPfDR<PfTrendInfo[]> result) {
            PfLoadingView loadingView = trendSegmentV2.getLoadingView();
            // A null result shows the loader's plain hint and leaves the previous trend data in
            // place.
            if (result == null) {
                loadingView.hint();
                return;
            }
            loadingView.hide();
            // The summary shown with the chart is built from the response's beat index, beat rate
            // and profit, in that order.
            trendSegmentV2.setTrendData(result.getData(),
                    new TendencySummary(result.getBeatIndex(),
                            result.getBeatRate(),
                            result.getProfit()));
            trendSegmentV2.refreshTrend();
        }
    };

    private RequestCallback<PfDR> positionCallback = new RequestCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR result) {
            handlePosition(result);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // On failure the index id is not changed. The current portfolioId is still cached
            // under the same uid+code key, and the error text is shown in a dialog.
            trendSegmentV2.setIndexName(encodedPortfolioId);
            saveTrendIndexCache(ownerUid + portfolioCode, portfolioId);
            trendSegmentV2.getLoadingView().hide();
            PfDialogBuilder.showMessage(getContext(), errMsg);
        }

        void handlePosition(PfDR result) {
            // The id set here is the name that onCodeChanged put on the request, not a field of
            // the response. It then starts a trend request with the current or default setting.
            setPortfolioId(positionRequest.getNickName());
            if (TextUtils.isEmpty(settingKey)) {
                settingKey = typeToCode(2);
            }
            onSettingChanged(settingKey, portfolioId);
        }
    };

    private RequestCallback<PfDR> subscribeCallback = new RequestCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR result) {
            handleSubscribe(result);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // resumeSubscribeState is called on both a transport error and an unsuccessful
            // response, so the bottom bar goes back to the state it had before the tap.
            bottomView.resumeSubscribeState();
            PortfolioDialogs.showToast(getContext(), errMsg);
        }

        void handleSubscribe(PfDR result) {
            if (!result.isSuccess()) {
                bottomView.resumeSubscribeState();
                return;
            }
            // The new state is read back from the request, meaning the value that was sent. It is
            // mirrored into detailInfo as "1" or "0" so that later reads of ifConserned agree with
            // the screen.
            boolean isSubscribe = subscribeRequest.getEnabled();
            detailInfo.setIfConserned(isSubscribe ? "1" : "0");
            applySubscribeState(isSubscribe);
        }
    };

    private class BottomViewListener extends PfDetailBottomView.OnOperateListener {

        @Override
        public void onCreateClick(View view) {
            Tracking.newEvent("spzh.cj", view).send();
            PfNavigator.openCreatePf(view.getContext());
        }

        @Override
        public void onOwnerCreateClick(View view) {
            PfNavigator.openRPfSettings(pageHost.getFragment(), detailInfo);
        }

        @Override
        public void onCommentClick(View view) {
            Tracking.newEvent("tzzh.pinglun", view).send();
            openComment();
        }

        @Override
        public void onShareClick(View view) {
            Tracking.newEvent("tzzh.share", view).send();
            // The reply page is read from the activity-wide ContentRegistry and defaults to 0 when
            // it has not been set. The host activity must be a ContentBaseActivity, or the cast
            // throws.
            Integer currentPage = ContentRegistry.getData((ContentBaseActivity) pageHost.getFragment().getActivity()).get(DataKeys.currentReplyPage);
            // Sharing is only allowed once the detail has loaded and its permit equals "0".
            // Otherwise a toast asks the user to make the portfolio public first.
            if (null == detailInfo || !detailInfo.getPermit().equals("0")) {
                EMToast.show("公开组合状态后可分享组合");
                return;
            } else {
                PortfolioShareHelper.shareRealPortfolio(
                        pageHost.getFragment().getActivity(), detailInfo,
                        null == currentPage ? 0 : currentPage);
            }
        }

        @Override
        public void onBuySellClick(View view) {
            Tracking.newEvent("spzh.trade", view).send();
            PfNavigator.openQuickTrade(getContext(), true, "", "");
        }

        @Override
        public void onFollowClick(View view) {
            Tracking.newEvent("tzzh.guanzhu", view)
                    .put("iuserId", ownerUid).send();
            // setSubscribed chooses between the local store and a server request, depending on
            // whether the user is logged in.
            setSubscribed(true);
        }

        @Override
        public void onCancelFollowClick(View view) {
            Tracking.newEvent("spzh.gd.qxdy", view).send();
            setSubscribed(false);
        }

        @Override
        public void onPushSetClick(View view) {
            Tracking.newEvent("spzh.gd.tssz", view).send();
            PfNavigator.openOthersPfSettings(getContext(), portfolioCode, 1);
        }
    }

    public PortfolioDetailPage(PfDetailPageHost pageHost, int type) {
        super(pageHost, type);

        // The title bar's right control is routed to onClick below, and the trend segment's
        // callbacks come back to this class.
        titleBar.setRightCtvOnClickListener(this);
        trendSegmentV2.setTrendVisible(false);
        trendSegmentV2.setActionListener(this);
        bottomView.setOnOperateListener(new BottomViewListener());

        //组合详情
        detailRequest = new PfDetailRequest(detailCallback);
        detailRequest.setPortfolioId(portfolioCode);
        sendRequest(detailRequest);
        //查询资金账号
        zjzhRequest = new FundAccountLoader(zjzhCallback);
        sendRequest(zjzhRequest);
        //走势
        trendRequest = new PfTrendRequest(trendCallback);
        sendRequest(trendRequest);
        //指数设置
        positionRequest = new NameQueryLoader(positionCallback);
        sendRequest(positionRequest);
        //订阅
        subscribeRequest = new PortfolioFlagLoader(subscribeCallback);
        sendRequest(subscribeRequest);
    }

    @Override
    public void onClick(View v) {
        Tracking.newEvent("zhxq.sz", v).send();
        // An owner opens the real-portfolio settings with the loaded detail. Other users open the
        // push-settings page with type 1.
        if (isOwnUser(ownerUid)) {
            PfNavigator.openRPfSettings(pageHost.getFragment(), detailInfo);
        } else {
            PfNavigator.openOthersPfSettings(getContext(), portfolioCode, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3001 carries a new introduction. The comment text is stored, its flag is reset to
        // "0" and the header is redrawn.
        if (3001 == requestCode &&
                Activity.RESULT_OK == resultCode && null != data) {
            String strComment = data.getStringExtra("introduce_content");
            detailInfo.setComment(strComment);
            detailInfo.setZhjj_flag("0");
            topRealSegment.updateInfo();
        } else if (1001 == requestCode &&
                Activity.RESULT_OK == resultCode && null != data) {
            //组合名称或者简介修改后要在详情页刷新
            if (data.hasExtra("pf_name")) {

                // For result 1001, only the name flag is reset and the header redrawn. The
                // returned name string is read but not stored.
                String pfName = data.getStringExtra("pf_name");
                detailInfo.setZhmc_flag("0");

                topRealSegment.updateInfo();
            }
            if (data.hasExtra("introduce_content")) {
                detailInfo.setZhjj_flag("0");
                topRealSegment.updateInfo();
            }
            if (data.hasExtra("arg_data_portfolio")) {
                // This local variable hides the field. Only the returned permit is copied onto the
                // current detail, and only when it is not empty.
                RPfNewDetailInfo detailInfo = data.getParcelableExtra("arg_data_portfolio");
                if (detailInfo != null && !TextUtils.isEmpty(detailInfo.getPermit())) {
                    this.detailInfo.setPermit(detailInfo.getPermit());
                }
            }
        }
    }

    @Override
    public void refresh() {
        // The full-page loader is shown only before the first successful load. Later refreshes
        // update the page in place.
        if (detailInfo == null) {
            pageHost.getLoadingView().load();
        }
        // Only the detail request is sent here. The zjzh, position and trend requests follow from
        // handleDetail.
        detailRequest.request();
    }

    @Override
    public void onTrendIndexChanged(int position) {
        // The chosen position is turned into a setting key, and the current portfolioId is kept.
        onSettingChanged(typeToCode(position), portfolioId);
    }

    @Override
    public void onIndexClick(View view) {
        showSwitchDialog();
    }

    @Override
    public void onReload() {
        if (TextUtils.isEmpty(settingKey)) {
            settingKey = typeToCode(2);
        }
        onSettingChanged(settingKey, portfolioId);
    }

    /**
     * 设置走势刷新，设置项变化
     *
     * @param settingKey
     * @param id
     */
    @Override
    protected void onSettingChanged(String settingKey, String id) {
        // The key and id are stored before the request is sent, so a later onReload repeats the
        // same choice.
        this.settingKey = settingKey;
        setPortfolioId(id);
        //请求
        trendSegmentV2.getLoadingView().load();
        trendRequest.setPfId(portfolioCode);
        // settingKey is passed to setEndDate and id to setStartDate, with portfolioCode as the
        // trend request's portfolio id.
        trendRequest.setEndDate(settingKey);
        trendRequest.setStartDate(id);
        trendRequest.request();
    }

    @Override
    protected void onCodeChanged(String newCode) {
        trendSegmentV2.getLoadingView().load();
        // This starts the index-change chain. Its result reaches positionCallback, which calls
        // onSettingChanged to reload the trend.
        positionRequest.setPortfolioCode(portfolioCode);
        positionRequest.setNickName(newCode);
        positionRequest.request();
    }

    private void requestZjzh() {
        zjzhRequest.request();
    }

    private void saveUid(String uid) {
        // It stores the owner uid in the activity-scoped ContentRegistry, where other parts of the
        // activity can read it under contentUserIdKey.
        ContentRegistry.getData((ContentBaseActivity) pageHost.getFragment().getActivity()).put(NewsConstants.contentUserIdKey, uid);
    }

    private void shareDetail() {
        String share_url = detailInfo.getLinkurl();
        // A blank link falls back to the configured share base URL followed by the zjzh.
        if (StringUtil.isBlank(share_url)) {
            share_url = ShareConfig.getRPFShareUrl() + detailInfo.getZjzh();
        }
        String share_title = detailInfo.getTitle();
        if (StringUtil.isBlank(share_title)) {
            share_title = "我在示例财经实盘组合发现一位牛人~分享给你";
        }
        Map<String, String> shareInfoMap = new HashMap<>();
        shareInfoMap.put("ShareInfo_Article_Url", share_url);
        shareInfoMap.put("ShareInfo_Article_Title", share_title);
        // The URL and title are published to the activity's ContentRegistry under shareInfoMapKey,
        // rather than returned.
        ContentRegistry.getData((ContentBaseActivity) pageHost.getFragment().getActivity()).put(NewsConstants.shareInfoMapKey, shareInfoMap);
    }

    private void setSubscribed(boolean isSubscribe) {
        //更新底部状态
        if (!AccountManager.isLogin()) {
            LocalPortfolioStore.getInstance().setSelected(getContext(),
                    detailInfo.getZjzh(), isSubscribe ? "1" : "0");
            applySubscribeState(isSubscribe);
        } else {
            subscribeRequest.setPortfolioCode(detailInfo.getZjzh());
            subscribeRequest.setEnabled(isSubscribe);
            subscribeRequest.request();
        }
    }

    /**
     * 更新订阅的各种状态
     *
     * @param isSubscribe
     */
    private void applySubscribeState(boolean isSubscribe) {
        //底部状态设置
        bottomView.setSubscribeState(isSubscribe);
        //更新顶部栏
        updateRightButton(isSubscribe);
        //toast提示
        String msg = isSubscribe ? "订阅成功" : "取消订阅成功";
        // Both subscribe paths end here, so the bottom bar, the title button and the toast always
        // match.
        PortfolioDialogs.showToast(getContext(), msg);
    }

    /**
     * 打开留言板
     */
    private void openComment() {
        // Owners get the reply intent with a hint, and everyone else gets the plain one. Both open
        // at the stored reply page, which defaults to 0.
        boolean isRealPortfolio = PortfolioFlags.isRealPortfolio(detailInfo.getZuheflag());
        Integer replyPage = ContentRegistry.getData((ContentBaseActivity) pageHost.getFragment().getActivity()).get(DataKeys.currentReplyPage);
        int page = replyPage == null ? 0 : replyPage;
        Intent cIntent = detailInfo.isSelf() ?
                PortfolioIntents.createReplyIntentWithHint(detailInfo.getZjzh(),
                        isRealPortfolio, false, page)
                : PortfolioIntents.createReplyIntent(detailInfo.getZjzh(), isRealPortfolio,
                false, page);
        // It starts with request code 1000, which onActivityResult here does not handle.
        pageHost.getFragment().startActivityForResult(cIntent, 1000);
    }

}
