/*
 * Shows one real portfolio's detail screen: onViewCreated builds the panels and presenters,
 * onActivityCreated gives portfolioPresenter the id from the arguments or closes the activity, and
 * each onPageResume runs the load. The success callback stores the result in portfolioInfo, fills
 * the four panels, embeds a forum fragment, sets the title-bar button and the bottom follow state,
 * and prefetches the share picture. Bottom-bar and title-bar clicks then read portfolioInfo to
 * follow, share, comment or open settings. Follow state comes from the server flag when logged in
 * and from FollowManager's local store otherwise.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.intents.PortfolioIntents;
import com.elveza.android.intents.ZuheIntents;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.presenter.FollowPresenter;
import com.elveza.android.porfolio.presenter.PortfolioPresenter;
import com.elveza.android.porfolio.presenter.callback.DataCallback;
import com.elveza.android.porfolio.util.FollowManager;
import com.elveza.android.porfolio.util.PfComboNavigator;
import com.elveza.android.porfolio.util.ResultHandler;
import com.elveza.android.porfolio.util.StatLogger;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.panel.AdjustPanel;
import com.elveza.android.porfolio.panel.DetailPanel;
import com.elveza.android.porfolio.panel.PiePanel;
import com.elveza.android.porfolio.panel.TrendPanel;
import com.elveza.android.porfolio.ui.PfDetailBottomView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.StringUtil;
import com.elveza.config.ShareConfig;
import com.elveza.home.config.ConfigImageCache;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 实盘组合详情
 */
public class RPfDetailFragment extends PfDetailBaseFragment {
    private TitleBar titleBar;
    private PfLoadingView loadingView;
    private PfDetailBottomView bottomView;
    private DetailPanel detailView;
    private TrendPanel trendView;
    private AdjustPanel adjustView;
    private PiePanel pieView;
    private PortfolioPresenter portfolioPresenter;
    private FollowPresenter followPresenter;
    /**
     * Set by each successful detail load, replaced by a 1100 settings result, and read by every
     * click handler and share step; it stays null until the first load succeeds, which is how
     * onFail tells a first-load failure from a later one.
     */
    private RPfDetailInfo portfolioInfo;


    /**
     * Request code for the message screen opened by setupMessageBar; onActivityResult matches it
     * to pass comment results to ResultHandler.
     */
    public final int requestCode = 1000;
    /**
     * Created on the first successful load and reused afterwards, so the embedded content is added
     * once and only shown on later reloads.
     */
    private Fragment contentFragment = null;

    /**
     * Lets one resume skip the reload: the introduction-edit result clears it, and onPageResume
     * then skips execute once and sets it back to true.
     */
    private boolean needRefresh = true;

    /**
     * Receives the detail load from portfolioPresenter, which runs on each resume unless
     * needRefresh was cleared.
     */
    DataCallback<PfDR<RPfDetail>> detailCallback = new DataCallback<PfDR<RPfDetail>>() {
        @Override
        public void onSuccess(PfDR<RPfDetail> result) {
            loadingView.showContent();
            RPfDetail data = result.getData();
            portfolioInfo = data.getPortfolio();

            // Every panel is fed from the same response; the trend, adjust and pie panels also
            // take the user id and zjzh so their own actions target this portfolio.
            detailView.setPortfolio(portfolioInfo);
            detailView.setLabels(data.getLabel());
            trendView.setParams(portfolioInfo.getUserid(), portfolioInfo.getZjzh(), portfolioInfo.getIndexCode(), portfolioInfo.getStartDate());
            trendView.setTrendData(2, data.getTendency());
            adjustView.setParams(portfolioInfo.getZjzh(), portfolioInfo.getUserid(), portfolioInfo.getZhuheName(), portfolioInfo.isOwned(), true);
            adjustView.setAdjustData(data.getAdjust());
            pieView.setParams(portfolioInfo.getZjzh(), portfolioInfo.getUserid(), portfolioInfo.getZhuheName(), true);
            pieView.setMaxRateStockName(portfolioInfo.getRateMaxStkName());
            pieView.setComponentData(data.getComponent());

            showForumFragment(portfolioInfo);

            //判断展示右上角文案
            if (portfolioInfo.isSelf()) {
                // The owner gets the settings label and always sees the button; others get the
                // push-settings label and see it only when logged in and ifConserned is "1".
                titleBar.setSecondToRightButtonText(getResources().getString(R.string.pf_settings));
                titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
            }
            else {
                titleBar.setSecondToRightButtonText(getResources().getString(R.string.pf_push_settings));
                if (AccountManager.isLogin()) {
                    titleBar.setSecondToRightButtonVisibility("1".equals(
                            portfolioInfo.getIfConserned()) ? View.VISIBLE : View.GONE);
                }
                else {
                    titleBar.setSecondToRightButtonVisibility(View.GONE);
                }
            }

            //设置关注状态
            boolean isFollowed = "1".equals(portfolioInfo.getIfConserned());

            // Logged-out users have no server follow state, so the locally stored flag for this
            // zjzh from FollowManager replaces the server value.
            if (!AccountManager.isLogin()) {
                isFollowed = FollowManager.getInstance().isFollowed(getContext(), portfolioInfo.getZjzh());
            }

            bottomView.setUserInfo(portfolioInfo.getUserid(), true);
            bottomView.setFollowState(isFollowed);

            // Starts caching the share picture now so sharePortfolio can read it from
            // ConfigImageCache instead of falling back to the bundled image.
            prefetchShareImage();
        }


        @Override
        public void onFail(int errCode, String msg) {
            // Errors are shown only while nothing has loaded yet; after a success, a failed
            // refresh leaves the existing content on screen.
            if (portfolioInfo == null) {
                switch (errCode) {
                    // These three codes show the error with no reload action; every other code
                    // installs a listener that shows loading and re-executes the same request.
                    case -4001:
                    case -4002:
                    case -4003:
                        loadingView.showError(msg);
                        loadingView.setOnReloadListener(null);
                        break;
                    default:
                        loadingView.showError(msg);
                        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
                            @Override
                            public void onReload() {
                                loadingView.showLoading();
                                portfolioPresenter.execute();
                            }
                        });
                        break;
                }
            }
        }
    };

    /**
     * Bottom bar actions; all except home and trade read portfolioInfo, so they rely on a
     * completed detail load.
     */
    private PfDetailBottomView.OperateListener bottomListener = new PfDetailBottomView.OperateListener() {
        @Override
        public void onUnfollowClick(View view) {
            //取消关注
            toggleFollow(false);
        }

        @Override
        public void onPushSettingsClick(View view) {
            PfComboNavigator.openPushSettings(activity, portfolioInfo.getZjzh());
        }

        @Override
        public void onHomeClick(View view) {
            //首页
            PfComboNavigator.openHome(view.getContext());
        }

        @Override
        public void onCommentClick(View view) {
            //评论
            EMLogEvent.w(view, "tzzh.pinglun");
            setupMessageBar();
        }

        @Override
        public void onShareClick(View view) {
            //分享
            EMLogEvent.w(view, "");
            sharePortfolio();
        }

        @Override
        public void onFollowClick(View view) {
            //加关注
            EMLogEvent.w(view, "");
            toggleFollow(true);
        }

        @Override
        public void onTradeClick(View view) {
            PfComboNavigator.openTrade(activity, true, "", "");
        }
    };

    /**
     * Completes a logged-in follow or unfollow sent by toggleFollow; success mirrors
     * followPresenter.isFollow() into ifConserned before refreshFollowState reads it, and failure
     * asks the bottom view to restore its previous follow state.
     */
    private DataCallback<PfDR> followCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR result) {
            //更新本地portfolioInfo关注状态
            portfolioInfo.setIfConserned(followPresenter.isFollow() ? "1" : "0");

            //Toast提示
            showFollowToast(followPresenter.isFollow());

            //打点
            if (followPresenter.isFollow()) {
                StatLogger.log((short) 4, portfolioInfo.getZjzh());
            }
            else {
                StatLogger.log((short) 5, portfolioInfo.getZjzh());
            }

            refreshFollowState();
        }

        @Override
        public void onFail(int errCode, String msg) {
            bottomView.restoreFollowState();
            ToastUtil.show(getContext(), msg);
        }
    };

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        this.titleBar = titleBar;

        this.titleBar.setTitleNameCenter("");

        // Routes by comparing the portfolio's user id with the current account's UID: a match
        // opens portfolio settings with this fragment as caller, otherwise the push settings
        // screen.
        this.titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "");
                if (portfolioInfo.getUserid().equals(AccountManager.currentUser.getUID())) {
                    PfComboNavigator.openPortfolioSettings(RPfDetailFragment.this, portfolioInfo);
                }
                else {
                    PfComboNavigator.openPushSettings(activity, portfolioInfo.getZjzh());
                }
            }
        });

        // Hidden until the first detail load decides its label and visibility.
        this.titleBar.setSecondToRightButtonVisibility(View.GONE);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Panels wrap sections of the inflated layout; the trend panel's two presenters and the
        // follow and portfolio presenters are registered with the base class through addPresenter.
        pieView = new PiePanel(view.findViewById(R.id.layout_pie));
        detailView = new DetailPanel(view.findViewById(R.id.layout_detail), this);
        trendView = new TrendPanel(view.findViewById(R.id.layout_trend));

        addPresenter(trendView.getRateTrendPresenter());
        addPresenter(trendView.getIndexTrendPresenter());

        adjustView = new AdjustPanel(view.findViewById(R.id.layout_adjust));

        followPresenter = new FollowPresenter(followCallback);
        addPresenter(followPresenter);

        loadingView = (PfLoadingView) view.findViewById(R.id.v_loading);

        bottomView = (PfDetailBottomView) view.findViewById(R.id.v_bottom);
        bottomView.setOnOperateListener(bottomListener);

        // Created here but not run: onActivityCreated supplies the id and onPageResume calls
        // execute, so the id is set before the first request.
        portfolioPresenter = new PortfolioPresenter(detailCallback);
        addPresenter(portfolioPresenter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //组合Id
        String portfolioId = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            portfolioId = bundle.getString("");
        }

        // Without a portfolio id there is nothing to load, so the hosting activity is closed
        // instead of configuring the presenter.
        if (TextUtils.isEmpty(portfolioId)) {
            getActivity().finish();
        }
        else {
            //打点
            EMLogEvent.w(getView(), "view.zh", portfolioId);

            portfolioPresenter.setPortfolioId(portfolioId);
        }
    }

    @Override
    protected void onPageResume() {
        super.onPageResume();
        // Example: after the introduction edit returns, needRefresh is false, so this resume skips
        // the request and resets the flag; the next resume reloads again.
        if (needRefresh) {
            portfolioPresenter.execute();
        }
        else {
            needRefresh = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1100 result with RESULT_OK replaces portfolioInfo with the parcel under
        // arg_data_portfolio; the panels are not redrawn here.
        if (requestCode == 1100) {
            if (resultCode == Activity.RESULT_OK) {
                portfolioInfo = data.getParcelableExtra("arg_data_portfolio");
            }
        }
        else if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            //评论返回
            ResultHandler.handle(activity, data.getExtras());
        }
        else if (requestCode == 3001 && resultCode == Activity.RESULT_OK && data != null && detailView != null) {
            // Clearing needRefresh keeps the coming resume from reloading, so the locally edited
            // introduction is shown through setPortfolio without a new request.
            needRefresh = false;
            //编辑简介返回
            String introduceContent = data.getStringExtra("introduce_content");
            portfolioInfo.setComment(introduceContent);
            detailView.setPortfolio(portfolioInfo);
        }
    }

    /**
     * 嵌入论坛内容
     */
    private void showForumFragment(RPfDetailInfo portfolioInfo) {
        try {
            // The forum fragment class is loaded by name through reflection; any failure in
            // lookup, instantiation or the transaction is caught, leaving the page without the
            // embedded section.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            // Arguments come from the portfolio of the first successful load; later calls only
            // show the existing fragment.
            if (contentFragment == null) {
                contentFragment = (Fragment) Class.forName("com.elveza.android.gubainfo.fragment.ForPortfolioContentFragment").newInstance();

                Bundle bundle = new Bundle();
                bundle.putString("bundle_uid", portfolioInfo.getUserid());
                bundle.putString("bundle_combieid", portfolioInfo.getZjzh());
                bundle.putBoolean("bundle_is_real", true);

                contentFragment.setArguments(bundle);

                ft.add(R.id.screen_container, contentFragment);

            }
            else {
                ft.show(contentFragment);
            }

            // commitAllowingStateLoss lets the commit go through even when the load completes
            // after the fragment's state was saved.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    private void setupMessageBar() {
        // Owner and visitor get different message intents; both carry zjzh and the isDZ flag
        // derived from zuheflag, and the request code lets onActivityResult pass the result to
        // ResultHandler.
        boolean isDZ = PortfolioIntents.isDZ(portfolioInfo.getZuheflag());
        Intent i;
        if (portfolioInfo.isSelf()) {
            i = ZuheIntents.getSelfMessageIntent(portfolioInfo.getZjzh(), isDZ, false);
        }
        else {
            i = ZuheIntents.getMessageIntent(portfolioInfo.getZjzh(), isDZ, false);
        }
        startActivityForResult(i, requestCode);
    }

    private void sharePortfolio() {

        int[] items = new int[]{};
        // Each share field falls back when empty: the URL to the configured base URL plus zjzh,
        // and the description to text built from nickname, portfolio name and the 250-day rate.
        String shareUrl = portfolioInfo.getShareWapUrl();
        if (StringUtil.isEmpty(shareUrl)) { //没有分享链接，使用默认链接
            shareUrl = ShareConfig.shiPanZhuHeShareUrl.get() + portfolioInfo.getZjzh();
        }

        String title = portfolioInfo.getShareTitle();
        if (StringUtil.isEmpty(title)) { //分享标题为空，用默认标题
            title = "";
        }

        String desc = portfolioInfo.getShareDigest();
        if (StringUtil.isEmpty(desc)) { //分享文案为空，用默认文案
            desc = "" + portfolioInfo.getUidNick();
            desc += " 管理的投资组合 【" + portfolioInfo.getZhuheName() + "】，最近一年收益率" + portfolioInfo.getRate250Day() + "%";
        }

        // This description-plus-URL text is passed twice to the share helper, alongside the
        // separate URL, title and plain description.
        final String desc1 = desc + " " + shareUrl;

        Bitmap shareImage = null;

        // Uses the picture prefetched by prefetchShareImage when it is cached, otherwise decodes
        // the bundled default image.
        if (StringUtil.isNotEmpty(portfolioInfo.getSharePicUrl())) {
            shareImage = ConfigImageCache.getInstance().getBitmap(portfolioInfo.getSharePicUrl(), 3);
        }

        if (shareImage == null) {
            shareImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.wx_default_image);
        }

        final Bitmap defaultBitmap = shareImage;

        ShareHelper.share(items, (Activity) getContext(),
                shareUrl, title,
                desc, shareImage,
                desc1, desc1, true, shareImage, null, new ShareHelper.ShareListener() {
                    @Override
                    public void onItemShared(int itemValue) {
                        // Each shared item value is logged; value 9 also opens the visitor message
                        // screen for this portfolio.
                        switch (itemValue) {
                            case 1:
                                EMLogEvent.w(getContext(), "tzzh.share.zhw.weixin");
                                break;
                            case 2:
                                EMLogEvent.w(getContext(), "tzzh.share.zhw.pengyouquan");
                                break;
                            case 3:
                                EMLogEvent.w(getContext(), "");
                                break;
                            case 7:
                                EMLogEvent.w(getContext(), "tzzh.share.zhw.message");
                                break;
                            case 8:
                                EMLogEvent.w(getContext(), "");
                                break;
                            case 9:
                                EMLogEvent.w(getContext(), "tzzh.share.zhw.gerenzhuye");
                                Intent intent = ZuheIntents.getMessageIntent(portfolioInfo.getZjzh(), PortfolioIntents.isDZ(portfolioInfo.getZuheflag()), false);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                        // Runs after every item, including the default case, recycling the bitmap
                        // handed to the share call unless it is already recycled.
                        if (!defaultBitmap.isRecycled()) {
                            defaultBitmap.recycle();
                        }
                    }
                });
    }

    /**
     * Logged-out follows never reach the server: the choice is stored locally under zjzh, and the
     * toast, refresh and stat log happen at once; logged-in follows go through followPresenter and
     * finish in followCallback.
     */
    private void toggleFollow(boolean isFollow) {
        if (!AccountManager.isLogin()) {
            FollowManager.getInstance().setFollowed(getContext(), portfolioInfo.getZjzh(), isFollow ? "1" : "0");

            showFollowToast(isFollow);
            refreshFollowState();

            //打点
            if (isFollow) {
                StatLogger.log((short) 4, portfolioInfo.getZjzh());
            }
            else {
                StatLogger.log((short) 5, portfolioInfo.getZjzh());
            }
            return;
        }
        followPresenter.setPortfolioId(portfolioInfo.getZjzh());
        followPresenter.setFollow(isFollow);
        followPresenter.execute();
    }

    private void showFollowToast(boolean isFollow) {
        if (isFollow) {
            ToastUtil.show(getContext(), getContext().getString(R.string.pf_follow_success));
        }
        else {
            ToastUtil.show(getContext(), getContext().getString(R.string.pf_cancel_follow_success));
        }
    }

    /**
     * 刷新关注状态
     */
    private void refreshFollowState() {
        //刷新底部关注状态
        boolean isFollowed = "1".equals(portfolioInfo.getIfConserned());

        // Same source rule as the detail load: the server flag when logged in, the local
        // FollowManager flag when not.
        if (!AccountManager.isLogin()) {
            isFollowed = FollowManager.getInstance().isFollowed(getContext(), portfolioInfo.getZjzh());
        }
        bottomView.setFollowState(isFollowed);

        //更新右上角状态
        if (portfolioInfo.isSelf()) {
            // Only visibility changes here; the label set by the detail load stays.
            titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
        }
        else if (AccountManager.isLogin()) {
            titleBar.setSecondToRightButtonVisibility("1".equals(
                    portfolioInfo.getIfConserned()) ? View.VISIBLE : View.GONE);
        }
        else {
            titleBar.setSecondToRightButtonVisibility(View.GONE);
        }
    }

    /**
     * 预下载分享用的图片
     */
    private void prefetchShareImage() {
        String shareImgUrl = portfolioInfo.getSharePicUrl();
        // Downloads only when a URL exists and ConfigImageCache lacks it under the same second
        // argument 3 that sharePortfolio reads with.
        if (StringUtil.isNotEmpty(shareImgUrl) && !ConfigImageCache.getInstance().isCached(shareImgUrl, 3)) {
            Logger2.info("AppConfigManager", "portfolio share image starts download...");
            ConfigImageCache.getInstance().download(shareImgUrl, 3);
        }
    }

}
