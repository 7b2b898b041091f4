/*
 * Drives a portfolio detail screen. The constructor wires the title bar, pie segment and bottom
 * bar, and passes three loaders to sendRequest: detail, follow change and follow state. A detail
 * response fills detailInfo and ownerUid and feeds them to the share registry, the trend, adjust,
 * pie and top segments and the bottom bar. It then picks how the follow state is found: the local
 * store when logged out, a settings title for the owner, or followStateRequest otherwise. Follow
 * taps go through changeFollow, and each success path ends in showFollowResult; many handlers read
 * detailInfo, so they depend on a detail response having arrived first.
 */
package com.elveza.android.porfolio.app.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.detail.base.PfDetailBasePresenter;
import com.elveza.android.porfolio.app.detail.base.PfDetailPageHost;
import com.elveza.android.porfolio.app.segment.PfDetailPieSegment;
import com.elveza.android.porfolio.request.PortfolioDetailLoader2;
import com.elveza.android.porfolio.request.PortfolioFollowLoader;
import com.elveza.android.porfolio.request.PortfolioListLoader;
import com.elveza.android.porfolio.ui.PfDetailBottomView;
import com.elveza.android.porfolio.util.LocalPortfolioStore;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.porfolio.util.PortfolioIntents;
import com.elveza.android.porfolio.util.PortfolioShareHelper;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.bus.key.DataKeys;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.CPfDetailInfo;
import com.elveza.service.portfolio.bean.CPfFollowState;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合详情页
 */
public class PfDetailPage extends PfDetailBasePresenter implements View.OnClickListener,
        PfDetailPieSegment.PieDetailListener {
    /**
     * Null until the first detail response; onError and refresh use that to tell a first load
     * apart from a reload.
     */
    private CPfDetailInfo detailInfo;

    private PortfolioDetailLoader2 detailRequest;
    private RequestCallback<PfDR<CPfDetail>> detailCallback = new RequestCallback<PfDR<CPfDetail>>() {

        @Override
        public void onSuccess(PfDR<CPfDetail> dr) {
            handleDetail(dr);
        }

        public void handleDetail(PfDR<CPfDetail> dr) {
            CPfDetail cPfDetail = dr.getData();
            detailInfo = cPfDetail.getDetailInfo();

            // shareDetail reads detailInfo, so it has to run after the assignment above.
            shareDetail();

            // Set before the content-key, segment and bottom-bar calls below, which all take it.
            ownerUid = detailInfo.getUserid();
            updateContentKey(ownerUid);

            trendSegment.showContestInfo(portfolioCode, ownerUid);
            topBaseSegment.onDetailLoaded(cPfDetail);

            setPortfolioId(detailInfo.getIndexCode());
            trendSegment.setIndexName(encodedPortfolioId);
            trendSegment.setTrendData(cPfDetail.getTrendInfoArray());
            trendSegment.setWinRate(detailInfo.getPortfRat());
            // refreshChart comes after the trend data and win rate are set, so the chart draws
            // this response's values.
            trendSegment.refreshChart();
            trendSegment.setContestAmounts(detailInfo.getWinTrialMoney(), detailInfo.getDrawLotteryMoney());

            adjustSegment.showSummary(cPfDetail.getAdjustArray(), ownerUid, portfolioCode);

            pieSegment.setIndustryInfos(cPfDetail.getPieInfoArray());
            pieSegment.setStockInfos(cPfDetail.getStkHoldArray());

            // There are three cases: a logged-out user reads the local store by getZjzh, the owner
            // gets a settings title, and any other logged-in user triggers followStateRequest,
            // whose callback sets the state later.
            bottomView.update(ownerUid, 2);
            if (!AccountManager.isLogin()) {
                boolean isFollow = LocalPortfolioStore.getInstance().isSelected(getContext(), detailInfo.getZjzh());
                bottomView.setSubscribeState(isFollow);
                updateRightButton(isFollow);
            } else if (isOwnUser(ownerUid)) {
                titleBar.setRightText(getContext().getResources().getString(R.string.pf_settings));
            } else {
                followStateRequest.request();
            }

            pageHost.openPage(ownerUid, portfolioCode, 2);

            // Both loading views are hidden last, after every segment has received its data.
            trendSegment.getLoadingView().hide();
            pageHost.getLoadingView().hide();
        }

        @Override
        public void onError(int errorCode, String message) {
            // With no detail loaded yet, the error replaces the page's loading view; on a failed
            // refresh the loaded page stays and the message appears as a toast.
            if (detailInfo == null) {
                pageHost.getLoadingView().hint(ResultPoster.getErrorMessage(errorCode, message));
            } else {
                EMToast.show(message);
            }

        }
    };

    private RequestCallback<PfLDR> followCallback = new RequestCallback<PfLDR>() {

        @Override
        public void onSuccess(PfLDR ldr) {
            handleFollowResult(ldr);
        }

        public void handleFollowResult(PfLDR ldr) {
            // A failed result returns the bottom bar to its earlier subscribe state through
            // resumeSubscribeState, without a toast.
            if (!ldr.isSuccess()) {
                bottomView.resumeSubscribeState();
                return;
            }
            // Past the result check, the state is taken from the enabled flag set in changeFollow.
            boolean follow = followRequest.getEnabled();
            // Stored as "1" or "0" text, the same form changeFollow writes to the local store for
            // logged-out users.
            detailInfo.setFollow(follow ? "1" : "0");
            showFollowResult(follow);
        }

        @Override
        public void onError(int errorCode, String message) {
            bottomView.resumeSubscribeState();
            PortfolioDialogs.showToast(getContext(), message);
        }
    };
    private PortfolioListLoader followRequest;
    private PortfolioFollowLoader followStateRequest;

    /**
     * Answers the request sent from handleDetail for a logged-in user who is not the owner.
     */
    private ModelCallback followStateCallback = new ModelCallback() {

        @Override
        public void onNoData(String message) {
            bottomView.resumeSubscribeState();
            PortfolioDialogs.showToast(getContext(), message);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(boolean fromCache, boolean hasNext, boolean isRefresh) {
            List<CPfFollowState> followStateList = followStateRequest.getDataList();
            // Only the first entry's isFollow is read; it is mirrored into detailInfo, the bottom
            // bar and the title button.
            boolean isFollow = followStateList.get(0).isFollow();
            detailInfo.setFollow(isFollow ? "1" : "0");

            bottomView.setSubscribeState(isFollow);
            updateRightButton(isFollow);
        }

        @Override
        public void onError(int errorCode, String message, boolean fromCache) {
            bottomView.resumeSubscribeState();
            PortfolioDialogs.showToast(getContext(), message);
        }
    };

    /**
     * Only detailRequest has its code set here; followRequest gets its portfolio code in
     * changeFollow, and followStateRequest is requested from handleDetail.
     */
    public PfDetailPage(PfDetailPageHost pageHost, int portfolioType) {
        super(pageHost, portfolioType);

        // The title bar's right control is handled by onClick below.
        titleBar.setRightCtvOnClickListener(this);
        pieSegment.setDetailListener(this);
        bottomView.setOnOperateListener(new BottomActionListener());

        detailRequest = new PortfolioDetailLoader2(detailCallback);
        detailRequest.setCode(portfolioCode);
        sendRequest(detailRequest);

        followRequest = new PortfolioListLoader(followCallback);
        sendRequest(followRequest);

        followStateRequest = new PortfolioFollowLoader(followStateCallback);
        followStateRequest.setType(portfolioCode);
        // The keyword is the account UID read at construction time, not at the time the request is
        // sent.
        followStateRequest.setKeyword(AccountManager.accountInfo.getUID());
        sendRequest(followStateRequest);
    }

    @Override
    public void onClick(View v) {
        // The owner opens the own-portfolio settings with the current name; anyone else opens the
        // shared settings screen with the constant 3.
        if (isOwnUser(ownerUid)) {
            PfNavigator.openCPfSettings(pageHost.getFragment(), detailInfo.getZuheName(), portfolioCode);
        } else {
            PfNavigator.openOthersPfSettings(getContext(), portfolioCode, 3);
        }

    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        // The full-page loading view is shown only on the first load; later refreshes keep the
        // content visible while detailRequest runs again.
        if (detailInfo == null) {
            pageHost.getLoadingView().load();
        }
        detailRequest.request();
    }

    private void updateContentKey(String userId) {
        // The cast requires the host fragment's activity to be a ContentBaseActivity, and the
        // value is stored under contentUserIdKey.
        ContentRegistry.from((ContentBaseActivity) pageHost.getFragment().getActivity())
                .put(NewsConstants.contentUserIdKey, userId);
    }

    private void shareDetail() {
        String url = detailInfo.getLinkurl();
        String title = detailInfo.getTitle();
        // A blank server title is replaced with a built sentence that embeds getRate() followed by
        // a percent sign.
        if (StringUtil.isBlank(title)) {
            title = "我发现了一位实盘收益率"
                    + detailInfo.getRate()
                    + "%的股民~邀你火速来围观！";
        }
        Map<String, String> shareInfo = new HashMap<String, String>();
        shareInfo.put("ShareInfo_Article_Url", url);
        shareInfo.put("ShareInfo_Article_Title", title);

        // The url and title map is stored under shareInfoMapKey for readers of the same activity's
        // ContentRegistry.
        ContentRegistry.from((ContentBaseActivity) pageHost.getFragment().getActivity())
                .put(NewsConstants.shareInfoMapKey, shareInfo);
    }

    @Override
    public void onDetailClick(View v) {
        PfNavigator.openCPfHold(v.getContext(), portfolioCode, ownerUid);
    }

    private void changeFollow(boolean isFollow) {
        // When logged out, the choice is saved locally and shown at once with no request; when
        // logged in, the result waits for followCallback, which reads back the enabled flag set
        // here.
        if (!AccountManager.isLogin()) {

            LocalPortfolioStore.getInstance().setSelected(getContext(), detailInfo.getZjzh(), isFollow ? "1" : "0");
            showFollowResult(isFollow);
        } else {
            followRequest.setPortfolioCode(detailInfo.getZjzh());
            followRequest.setEnabled(isFollow);
            followRequest.request();
        }
    }

    private void showFollowResult(boolean isFollow) {
        bottomView.setSubscribeState(isFollow);
        updateRightButton(isFollow);
        PortfolioDialogs.showToast(getContext(), isFollow ? "订阅成功" : "取消订阅成功");
    }

    @Override
    protected void updateRightButton(boolean isFollow) {
        // The text is always the push-settings label, and the control is shown only to a logged-in
        // user who follows; logged-out users never see it, whatever isFollow is.
        titleBar.setRightText(getContext().getResources().getString(R.string.pf_push_settings));
        if (AccountManager.isLogin()) {
            if (isFollow) {
                titleBar.showRightCtv();
            } else {
                titleBar.hiddenRightCtv();
            }
        } else {
            titleBar.hiddenRightCtv();
        }
    }

    private void openComments() {
        // An unregistered currentReplyPage maps to 0, as in onShareClick.
        Integer replyPage = ContentRegistry.from((ContentBaseActivity) pageHost.getFragment().getActivity())
                .get(DataKeys.currentReplyPage);
        int page = replyPage == null ? 0 : replyPage.intValue();
        // Own portfolios use the variant with a hint; both variants take getZjzh and the page
        // found above.
        Intent intent = detailInfo.isSelfPf() ? PortfolioIntents.createReplyIntentWithHint(detailInfo.getZjzh(), true,
                false, page) : PortfolioIntents.createReplyIntent(detailInfo.getZjzh(), true, false, page);
        // Sent with request code 1000, while the check in onActivityResult handles only 1001, so
        // results from this screen go only to the base class.
        pageHost.getFragment().startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1001 result carrying pf_name renames the portfolio, updating both detailInfo and
        // the top segment's title.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null
                && data.hasExtra("pf_name")) {
            String pfName = data.getStringExtra("pf_name");
            detailInfo.setZuheName(pfName);
            topBaseSegment.setPfName(pfName);
        }
    }

    /**
     * Maps bottom-bar taps to navigation, tracking and follow changes; follow and unfollow both go
     * through changeFollow.
     */
    private class BottomActionListener extends PfDetailBottomView.OnOperateListener {

        @Override
        public void onContestClick(View v) {
            PfNavigator.openUserContestH5(v.getContext());
        }

        @Override
        public void onCommentClick(View v) {
            Tracking.newEvent("tzzh.pinglun", v).send();
            openComments();
        }

        @Override
        public void onShareClick(View v) {
            Tracking.newEvent("tzzh.share", v).send();
            Integer totalPage = ContentRegistry.from((ContentBaseActivity) pageHost.getFragment().getActivity())
                    .get(DataKeys.currentReplyPage);

            PortfolioShareHelper.shareContestPortfolio(pageHost.getFragment().getActivity(), detailInfo, totalPage == null ? 0 : totalPage.intValue());
        }

        @Override
        public void onBuySellClick(View v) {
            PfNavigator.openQuickTrade(getContext(), true, "", "");
        }

        @Override
        public void onFollowClick(View v) {
            // Only the follow tap sends a tracking event, and it carries the owner's uid; the
            // unfollow tap sends none.
            Tracking.newEvent("tzzh.guanzhu", v).addParam("iuserId", ownerUid).send();

            changeFollow(true);
        }

        @Override
        public void onCancelFollowClick(View v) {
            changeFollow(false);
        }

        @Override
        public void onPushSetClick(View v) {
            PfNavigator.openOthersPfSettings(getContext(), portfolioCode, 3);
        }
    }
}
