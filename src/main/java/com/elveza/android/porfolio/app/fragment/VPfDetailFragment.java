/*
 * Shows the detail screen for a portfolio whose code comes from the fragment arguments. A set of
 * loaders fetch detail, adjustment, label, pie and follow data, and their callbacks fill the
 * panels, the bottom action bar and the title bar. The detail callback is the hub. It stores the
 * owner id, name and rate that later handlers read, chains the adjustment load, binds the pie and
 * trend panels and embeds a child content fragment. Follow and unfollow go through loaders when
 * signed in and through a local follow store otherwise, and both paths end in shared success
 * helpers. Refresh and reload re-run the detail, label and pie loads.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.navigation.PortfolioIntents;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.loader.AdjustLoader;
import com.elveza.android.porfolio.loader.CancelFollowLoader;
import com.elveza.android.porfolio.loader.DetailLoader;
import com.elveza.android.porfolio.loader.FollowLoader;
import com.elveza.android.porfolio.loader.LabelLoader;
import com.elveza.android.porfolio.loader.PieLoader;
import com.elveza.android.porfolio.loader.callback.DataCallback;
import com.elveza.android.porfolio.loader.callback.ListCallback;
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
import com.elveza.config.ShareConfig;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.PfPieInfo;
import com.elveza.service.portfolio.bean.VPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class VPfDetailFragment extends PfDetailBaseFragment {

    /**
     * Set once in onViewCreated from the arguments; every loader is built with it, so it must be
     * non-empty before initViews runs.
     */
    private String portfolioCode;
    private String portfolioName;
    /**
     * Null until the detail load succeeds; the title bar click, the adjustment binding and the
     * comment navigation all compare against it, so those paths rely on trendCallback having
     * filled it.
     */
    private String userId;
    private String startDate;
    /**
     * Acts as the gate for sharing: showShareDialog does nothing while this is empty, which is the
     * case until a detail load succeeds.
     */
    private String rate250Day;
    private TitleBar titleBar;

    private PfLoadingView loadingView;
    private DetailLoader detailLoader;
    private AdjustLoader adjustLoader;
    private LabelLoader labelLoader;
    private PieLoader pieLoader;
    private FollowLoader followLoader;
    private CancelFollowLoader cancelFollowLoader;

    private PfDetailBottomView bottomView;

    private DetailPanel detailPanel;
    private AdjustPanel adjustPanel;
    private PiePanel piePanel;
    private TrendPanel trendPanel;
    /**
     * Holds the first detail entry; onError checks it for null to decide whether a failure
     * replaces the page or is ignored because content is already showing.
     */
    private VPfDetailInfo detailInfo;// 接口获取的详细信息
    /**
     * Tags the comment-screen launch so that onActivityResult only handles results coming back
     * from that launch.
     */
    private final int requestCode = 1000;
    /**
     * Guards showContentFragment so that repeated detail successes, such as a refresh, add the
     * child fragment only once.
     */
    private Fragment contentFragment = null;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        this.titleBar = titleBar;
        this.titleBar.setTitleNameCenter("");
        // The second-right button opens owner settings when the viewed portfolio belongs to the
        // signed-in account, and push settings otherwise; it starts hidden and trendCallback
        // decides its text and visibility once data arrives.
        this.titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "");
                // Calls equals on userId, so this relies on trendCallback having set it before the
                // button is shown and clicked.
                if (userId.equals(AccountManager.account.getUID())) {
                    PfComboNavigator.openSettings(activity, portfolioCode, userId);
                } else {
                    PfComboNavigator.openPushSettings(activity, portfolioCode);
                }
            }
        });
        titleBar.setSecondToRightButtonVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            portfolioCode = args.getString("");
        }
        // A missing or empty code finishes the host activity instead of building views, because
        // every loader is constructed with the code.
        if (TextUtils.isEmpty(portfolioCode)) {
            activity.finish();
        } else {
            initViews(view);
            EMLogEvent.w(getView(), "view.zh", portfolioCode);
        }
    }

    @Override
    protected void refresh() {
        // Adds the three page loads on top of the base refresh; the adjustment data is not loaded
        // here but chained from detail success.
        super.refresh();
        setupMessageBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only results from the comment screen started by startPortfolioActivity that
        // return RESULT_OK with an Intent; the extras are passed on as they are, even when null.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                ResultHandler.handle(activity, extras);
            }
        }
    }

    private void initViews(View view) {

        bottomView = (PfDetailBottomView) view.findViewById(R.id.v_bottom);
        bottomView.setOnOperateListener(operateListener);

        loadingView = (PfLoadingView) view.findViewById(R.id.v_loading);
        // Reload from the error state shows the spinner again and re-runs the same three loads
        // that refresh uses.
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.showLoading();
                setupMessageBar();
            }
        });
        // Each panel wraps its own sub-layout; the trend panel owns two loaders of its own, which
        // are registered below alongside the fragment's loaders.
        trendPanel = new TrendPanel(view.findViewById(R.id.layout_trend));
        detailPanel = new DetailPanel(view.findViewById(R.id.layout_detail), this);
        adjustPanel = new AdjustPanel(view.findViewById(R.id.layout_adjust));
        piePanel = new PiePanel(view.findViewById(R.id.layout_pie));

        // The detail loader reports to trendCallback, so "trend" in that name refers to this
        // detail request.
        detailLoader = new DetailLoader(portfolioCode, trendCallback);
        adjustLoader = new AdjustLoader(portfolioCode, adjustCallback);
        adjustLoader.setRequestType(2);
        labelLoader = new LabelLoader(portfolioCode, labelCallback);
        pieLoader = new PieLoader(portfolioCode, pieCallback);
        followLoader = new FollowLoader(portfolioCode, followCallback);
        // Unlike the other loaders, the cancel loader receives the code through a setter rather
        // than its constructor.
        cancelFollowLoader = new CancelFollowLoader(cancelFollowCallback);
        cancelFollowLoader.setPortfolioCode(portfolioCode);

        // All eight loaders, including the trend panel's two, go through registerLoader in the
        // base fragment.
        registerLoader(detailLoader);
        registerLoader(adjustLoader);
        registerLoader(labelLoader);
        registerLoader(pieLoader);
        registerLoader(trendPanel.getTrendLoader());
        registerLoader(trendPanel.getIndexTrendLoader());
        registerLoader(followLoader);
        registerLoader(cancelFollowLoader);
    }

    private ListCallback<PfLDR<List<VPfDetailInfo>>> trendCallback = new ListCallback<PfLDR<List<VPfDetailInfo>>>() {
        @Override
        public void onStart() {
            // Shows the loading view and hides the settings button until ownership and follow
            // state are known from the response.
            loadingView.showMessage("");
            titleBar.setSecondToRightButtonVisibility(View.GONE);
        }

        @Override
        public void onSuccess(boolean fromCache, boolean hasMore) {
            // Uses the first element of the detail list as the page data and copies the fields
            // that other callbacks and click handlers read later.
            detailInfo = detailLoader.getData().get(0);

            userId = detailInfo.getUserid();
            String ifConserned = detailInfo.getIfConserned();
            portfolioName = detailInfo.getZhuheName();
            startDate = detailInfo.getStartDate();
            rate250Day = detailInfo.getRate250Day();

            detailPanel.bind(detailInfo);
            bottomView.bindUser(userId, false);
            // Follow state comes from two sources. When signed out, it is the locally saved flag
            // for this code. When signed in, it is the server flag, where "1" means followed and
            // any other value means not followed.
            if (!AccountManager.isLogin()) {
                boolean isFollowed = FollowManager.getInstance().isFollowed(activity, portfolioCode);
                bottomView.setFollowState(isFollowed);
            } else {
                if (detailInfo.getIfConserned().equals("1")) {
                    bottomView.setFollowState(true);
                } else {
                    bottomView.setFollowState(false);
                }
            }

            // The adjustment load is started here rather than in setupMessageBar because
            // adjustCallback binds with userId and portfolioName taken from this response.
            adjustLoader.load();

            piePanel.bind(detailInfo.getZjzh(), detailInfo.getUserid(), detailInfo.getZhuheName(), false);
            piePanel.setMaxRateStock(detailInfo.getRateMaxStkName());

            //创建详情里面的贴吧页面
            showContentFragment(userId, portfolioCode);

            trendPanel.bind(detailInfo.getUserid(), detailInfo.getZjzh(),
                    detailInfo.getIndexCode(), detailInfo.getStartDate());

            trendPanel.selectTab(2);

            // The loading overlay is hidden only after every panel has been bound.
            loadingView.hide();

            // Decides the title button. A signed-in user viewing someone else's portfolio gets
            // push settings, visible only when ifConserned is "1". The owner always sees settings.
            // A signed-out user sees nothing.
            if (AccountManager.isLogin()) {//判断用户是否登录
                if (!userId.equals(AccountManager.account.getUID())) {//当前查看的不是自己的

                    titleBar.setSecondToRightButtonText(getResources().getString(R.string.pf_push_settings));
                    if ("1".equals(ifConserned)) {
                        titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
                    } else {
                        titleBar.setSecondToRightButtonVisibility(View.GONE);
                    }
                } else {
                    titleBar.setSecondToRightButtonText(getResources().getString(R.string.pf_settings));
                    titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
                }
            } else {
                titleBar.setSecondToRightButtonVisibility(View.GONE);
            }

        }

        @Override
        public void onError(int errorCode, String message, boolean fromCache) {
            // Errors are shown only when no detail has loaded yet, so a failed refresh leaves the
            // earlier data on screen.
            if (detailInfo == null) {
                loadingView.showMessage(message);
                titleBar.setSecondToRightButtonVisibility(View.GONE);
            }
        }
    };


    private ListCallback<PfLDR<List<PfAdjustItem>>> adjustCallback = new ListCallback<PfLDR<List<PfAdjustItem>>>() {
        @Override
        public void onStart() {
            // The panel is hidden while loading and on error; adjustPanel.bind and setItems run
            // only on success.
            adjustPanel.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(boolean fromCache, boolean hasMore) {
            // The ownership flag compares the signed-in account id with userId from the detail
            // response, e.g. equal ids bind the panel as the owner's.
            adjustPanel.bind(portfolioCode, userId, portfolioName,
                    AccountManager.account.getUID().equals(userId), false);

            // The array is sized to the list, so toArray fills it directly instead of allocating a
            // new one.
            PfAdjustItem[] adjustItems = new PfAdjustItem[adjustLoader.getData().size()];
            adjustPanel.setItems(adjustLoader.getData().toArray(adjustItems));
        }

        @Override
        public void onError(int errorCode, String message, boolean fromCache) {
            adjustPanel.setVisibility(View.GONE);
        }
    };

    private ListCallback<PfLDR<List<PfLabel>>> labelCallback = new ListCallback<PfLDR<List<PfLabel>>>() {
        @Override
        public void onStart() {
            // Labels are cleared both at start and on error, so labels from an earlier load never
            // remain after a failed reload.
            detailPanel.setLabels((PfLabel[]) null);
        }

        @Override
        public void onSuccess(boolean fromCache, boolean hasMore) {
            PfLabel[] labelItems = new PfLabel[labelLoader.getData().size()];
            detailPanel.setLabels(labelLoader.getData().toArray(labelItems));
        }

        @Override
        public void onError(int errorCode, String message, boolean fromCache) {
            detailPanel.setLabels((PfLabel[]) null);
        }
    };

    private ListCallback<PfLDR<List<PfPieInfo>>> pieCallback = new ListCallback<PfLDR<List<PfPieInfo>>>() {
        @Override
        public void onStart() {
            // Same clearing pattern as the labels: the pie is emptied on start and on error and is
            // filled only on success.
            piePanel.setPieData((PfPieInfo[]) null);
        }

        @Override
        public void onSuccess(boolean fromCache, boolean hasMore) {
            PfPieInfo[] pieItems = new PfPieInfo[pieLoader.getData().size()];
            piePanel.setPieData(pieLoader.getData().toArray(pieItems));
        }

        @Override
        public void onError(int errorCode, String message, boolean fromCache) {
            piePanel.setPieData((PfPieInfo[]) null);
        }
    };

    private DataCallback<PfDR<PfFollow>> followCallback = new DataCallback<PfDR<PfFollow>>() {

        @Override
        public void onSuccess(PfDR<PfFollow> result) {
            // Runs the shared follow UI update. If the server returns info text, that text is
            // logged with event type 4, the same type the signed-out follow path logs with the
            // portfolio code.
            showFollowSuccess(result.getMessage());
            if (result.getData() != null && !TextUtils.isEmpty(result.getData().getInfo())) {
                StatLogger.log((short) 4, result.getData().getInfo());
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            //发生异常，要对按钮进行还原
            bottomView.restoreState();
            ToastUtil.show(activity,
                    TextUtils.isEmpty(message) ? getResources().getString(R.string.pf_cancel_follow_error) : message);
        }
    };

    private DataCallback<PfDR<PfCancelFollow>> cancelFollowCallback = new DataCallback<PfDR<PfCancelFollow>>() {
        @Override
        public void onSuccess(PfDR<PfCancelFollow> result) {
            // Mirrors the follow success handler with event type 5, the type the signed-out
            // unfollow path uses.
            showCancelFollowSuccess(result.getMessage());
            if (result.getData() != null && !TextUtils.isEmpty(result.getData().getInfo())) {
                StatLogger.log((short) 5, result.getData().getInfo());
            }
        }

        @Override
        public void onError(int errorCode, String message) {  //发生异常，要对按钮进行还原
            // Restores the button the bottom view changed on click, then toasts the message or the
            // fallback string.
            bottomView.restoreState();
            ToastUtil.show(activity,
                    TextUtils.isEmpty(message) ? getResources().getString(R.string.pf_cancel_follow_error) : message);
        }
    };

    private PfDetailBottomView.OperateListener operateListener = new PfDetailBottomView.OperateListener() {

        @Override
        public void onCancelFollowClick(View view) {

            // A signed-out unfollow stores "0" locally, logs by portfolio code and reports success
            // at once. A signed-in unfollow waits for cancelFollowCallback.
            if (!AccountManager.isLogin()) {
                FollowManager.getInstance().saveFollowState(activity, portfolioCode, "0");
                //统计日志的相关接口
                StatLogger.log((short) 5, portfolioCode);
                //不登陆
                showCancelFollowSuccess("取消关注成功");
            } else {
                cancelFollowLoader.load();
            }
        }

        @Override
        public void onPushSettingsClick(View view) {
            PfComboNavigator.openPushSettings(activity, portfolioCode);
        }

        @Override
        public void onTradeClick(View view) {
            //跳转到交易
            PfComboNavigator.openTrade(view.getContext());
        }

        @Override
        public void onCommentClick(View view) {
            // Logs the click, then opens the comment screen for a result that onActivityResult
            // later forwards.
            EMLogEvent.w(view, "tzzh.pinglun");
            startPortfolioActivity(portfolioCode);
        }

        @Override
        public void onShareClick(View view) {
            // Does nothing until a detail load has supplied rate250Day; see showShareDialog.
            showShareDialog(view);
        }

        @Override
        public void onFollowClick(View view) {
            EMLogEvent.w(view, "");
            // A signed-out follow stores "1" locally, which trendCallback reads back on the next
            // load. A signed-in follow goes through followLoader and followCallback.
            if (!AccountManager.isLogin()) {
                FollowManager.getInstance().saveFollowState(activity, portfolioCode, "1");
                StatLogger.log((short) 4, portfolioCode);
                //不登陆
                showFollowSuccess("添加关注成功");
            } else {
                followLoader.load();
            }
        }

        @Override
        public void onPortfolioTradeClick(View view) {
            PfComboNavigator.openPortfolioTrade(getContext(), portfolioName, portfolioCode, null,
                    VPfTradeActivity.TRADE_TYPE);
        }
    };

    private void setupMessageBar() {
        // Starts the three page loads used by refresh and reload; the adjustment load follows from
        // detail success instead.
        detailLoader.load();
        labelLoader.load();
        pieLoader.load();
    }

    /*关注成功后的UI更新以及toast显示*/
    private void showFollowSuccess(String message) {
        // The title button is revealed only for signed-in users, matching trendCallback, where a
        // signed-out viewer never sees it. The toast falls back to a resource string when the
        // message is empty.
        bottomView.setFollowState(true);
        if (AccountManager.isLogin()) {
            titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
        }
        ToastUtil.show(activity,
                TextUtils.isEmpty(message) ? getResources().getString(R.string.pf_follow_success) : message);
    }

    /*取消关注成功后的UI更新以及toast显示*/
    private void showCancelFollowSuccess(String message) {
        // Hides the title button for signed-in users, whether or not they own the portfolio, then
        // toasts the message or the fallback string.
        bottomView.setFollowState(false);
        if (AccountManager.isLogin()) {
            titleBar.setSecondToRightButtonVisibility(View.GONE);
        }
        ToastUtil.show(activity,
                TextUtils.isEmpty(message) ? getResources().getString(R.string.pf_cancel_follow_success) : message);
    }

    /**
     * 创建详情里面的贴吧页面
     *
     * @param userId
     * @param portfolioCode
     */
    private void showContentFragment(String userId, String portfolioCode) {

        // The child class is looked up by name at runtime. If it cannot be found, created or cast,
        // the exception is printed, contentFragment stays null and a later detail success tries
        // again.
        try {
            if (contentFragment == null) {
                android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                Class<?> clazz = Class.forName("com.elveza.android.gubainfo.fragment.ForPortfolioContentFragment");
                contentFragment = (Fragment) clazz.newInstance();//新建Fragment

                Bundle args = new Bundle();
                args.putString("bundle_uid", userId);
                args.putString("bundle_combieid", portfolioCode);
                args.putBoolean("bundle_is_real", false);

                contentFragment.setArguments(args); //把值设置进Fragment的参数集合中
                ft.add(R.id.screen_container, contentFragment, "ForPortfolioContentFragment");
                // commitAllowingStateLoss lets the add go through even when this async callback
                // runs after the host has saved its state; in that case the add is not kept on
                // restore.
                ft.commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startPortfolioActivity(String zuheCode) {


        Intent intent;

        // The owner gets the own-portfolio intent, while everyone else gets the general one; both
        // use the same two false flags.
        if (AccountManager.account.getUID().equals(userId)) {
            intent = PortfolioIntents.createOwnPortfolioIntent(zuheCode, false, false);
        } else {
            intent = PortfolioIntents.createPortfolioIntent(zuheCode, false, false);
        }

        getClass();
        // Uses requestCode so that onActivityResult recognises and forwards this screen's result.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the application label through the package manager for the share call; any failure
     * falls through to the catch block's fallback value.
     */
    private String getAppName() {
        String appName = "";
        PackageManager pm = null;

        try {
            pm = activity.getApplicationContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), 0);
            appName = (String) pm.getApplicationLabel(ai);
        } catch (Exception exception) {
            if (activity.getPackageName().equals("com.elveza.android.gubaproj"))
                appName = "";
            else
                appName = "";
        }
        return appName;
    }

    protected void showShareDialog(View v) {

        // Sharing needs rate250Day, which only a successful detail load sets.
        if (!TextUtils.isEmpty(rate250Day)) {
            EMLogEvent.w(v, "");
            int[] SHARE_ITEMS = {};
            String shareHeadUrl = ShareConfig.zhuHeShareUrl.get();
            // Appends the code directly to the configured prefix with no separator, e.g. prefix P
            // and code A1 give PA1.
            String zhuHeUrl = shareHeadUrl + portfolioCode;
            String appName = getAppName();
            // The rate is followed by a percent sign, e.g. rate250Day "12.5" starts the title with
            // "12.5%", and the footer is the title followed by the link.
            String title = "" + rate250Day + "%" + "，一起来关注";
            // The same decoded bitmap is passed as both image arguments to ShareHelper.share.
            Bitmap bt = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wx_default_image);
            String footText = title + "" + zhuHeUrl;
            ShareHelper.share(SHARE_ITEMS, activity, zhuHeUrl, appName, title, bt,
                    footText, footText, true, bt, null,
                    new ShareHelper.OnItemSharedListener() {
                        @Override
                        public void onItemShared(final int itemInsid) {
                            // Logs an event for each recognised item id; only item 9 also opens
                            // another screen, and unknown ids do nothing.
                            switch (itemInsid) {
                                case 1:
                                    EMLogEvent
                                            .w(getContext(), "tzzh.share.zhw.weixin");
                                    break;
                                case 2:
                                    EMLogEvent
                                            .w(getContext(), "tzzh.share.zhw.pengyouquan");
                                    break;
                                case 3:
                                    EMLogEvent
                                            .w(getContext(), "");
                                    break;
                                case 7:
                                    EMLogEvent
                                            .w(getContext(), "tzzh.share.zhw.message");
                                    break;
                                case 8:
                                    EMLogEvent
                                            .w(getContext(), "");
                                    break;
                                case 9:
                                    EMLogEvent
                                            .w(getContext(), "tzzh.share.zhw.gerenzhuye");
                                    Intent intent = PortfolioIntents
                                            .createPortfolioIntent(portfolioCode, false, true);
                                    startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

        }
    }
}
