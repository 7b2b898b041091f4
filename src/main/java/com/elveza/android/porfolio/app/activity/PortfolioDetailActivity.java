/*
 * Shows one investment portfolio's detail screen in one of two modes, taken from the launch extras
 * or from a deep link: the owner's view (type 1) with capital, holdings and trade buttons, or
 * another user's view (type 2) with follow controls. loadAll sends the detail, capital, holdings
 * and latest-trade requests. handleResponse parses each reply by its request id and posts either a
 * result or an error code to handler, and handler.handleMessage updates the views on the handler's
 * thread. A successful detail reply leads to a trend-chart request and to embedding a comment
 * fragment. Broadcasts only set needRefresh, and onResume turns that flag into a reload by
 * clicking the title bar's refresh view.
 */
package com.elveza.android.porfolio.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.gubaapi.GubaCallback;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PorfolioBaseActivity;
import com.elveza.android.porfolio.bean.PortfolioDetailData;
import com.elveza.android.porfolio.bean.QueryAllHistoryTradeData;
import com.elveza.android.porfolio.bean.QueryCapitalData;
import com.elveza.android.porfolio.bean.QueryHoldingData;
import com.elveza.android.porfolio.bean.SOTrendChartData;
import com.elveza.android.porfolio.bean.TrendChartData;
import com.elveza.android.porfolio.bean.dto.BaseDto;
import com.elveza.android.porfolio.bean.dto.CancelFollowPortfolioDto;
import com.elveza.android.porfolio.bean.dto.FollowPortfolioDto;
import com.elveza.android.porfolio.bean.dto.PortfolioDetailDto;
import com.elveza.android.porfolio.bean.dto.QueryAllHistoryTradeDto;
import com.elveza.android.porfolio.bean.dto.QueryCapitalDto;
import com.elveza.android.porfolio.bean.dto.QueryHoldingDto;
import com.elveza.android.porfolio.bean.dto.SOPortfolioDetailDto;
import com.elveza.android.porfolio.bean.dto.TrendChartDto;
import com.elveza.android.porfolio.net.parser.BaseResultParser;
import com.elveza.android.porfolio.net.parser.CancelFollowPortfolioParser;
import com.elveza.android.porfolio.net.parser.FollowPortfolioParser;
import com.elveza.android.porfolio.net.parser.PortfolioDetailParser;
import com.elveza.android.porfolio.net.parser.QueryCapitalParser;
import com.elveza.android.porfolio.net.parser.QueryHistoryTradeParser;
import com.elveza.android.porfolio.net.parser.QueryHoldingParser;
import com.elveza.android.porfolio.net.parser.TrendChartParser;
import com.elveza.android.porfolio.net.request.CancelFollowPortfolioRequest;
import com.elveza.android.porfolio.net.request.FollowPortfolioRequest;
import com.elveza.android.porfolio.net.request.IndexUpdateRequest;
import com.elveza.android.porfolio.net.request.PortfolioDetailRequest;
import com.elveza.android.porfolio.net.request.QueryCapitalRequest;
import com.elveza.android.porfolio.net.request.QueryHistoryTradeRequest;
import com.elveza.android.porfolio.net.request.QueryHoldingRequest;
import com.elveza.android.porfolio.net.request.TrendChartRequest;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.porfolio.ui.TrendChartView;
import com.elveza.android.porfolio.ui.WhatIsTZZHView;
import com.elveza.android.porfolio.util.AccountManager;
import com.elveza.android.porfolio.util.ActivityLauncher;
import com.elveza.android.porfolio.util.DateUtil;
import com.elveza.android.porfolio.util.DialogUtil;
import com.elveza.android.porfolio.util.NumberUtil;
import com.elveza.android.porfolio.util.PortfolioCommonUtil;
import com.elveza.android.porfolio.util.PortfolioUtil;
import com.elveza.android.porfolio.util.UserStateUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.weibo.WeiboAppConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 投资组合详情页面
 */
public class PortfolioDetailActivity extends PorfolioBaseActivity {
    protected Bitmap shareBitmap;
    // 创建后是否弹出提示框
    private boolean showDialogFlag = false;
    /** 标志位, 当值为true时, onResume的时候马上刷新一次数据 */
    boolean needRefresh = false;
    /** 刷新失败的时候，是否需要显示错误页面，开始时需要显示，正常显示组合详情页后不显示（显示Toast）。 */
    boolean showErrorPage = true;
    /**
     * 类型
     * <p>
     * 1: 自己的组合详情页面 2:别人的组合详情页面 0：无
     */
    int activityType;
    /** 组合编号 */
    String account;
    /** 大赛详情 */
    SOPortfolioDetailDto detailDto;
    /** 资金账号用户标识 */
    String userId;
    /**
     * Optional suffix added after the title bar text in the share intent; when it is null, only
     * the title is shared.
     */
    String extraText;
    /** 微信接口 */
    IWXAPI wxApi;
    /** 用户当前选择的指数 */
    String selectedIndexName;
    /** 组合当前显示走势图的指数 */
    String indexCode;

    /**
     * The title bar's refresh view is the single entry point for reloading: its click listener
     * runs loadAll, and onResume clicks it programmatically when needRefresh is set.
     */
    PortfolioTitleBar titleBar;
    private LinearLayout bottomLayout, zanLayout;
    private TextView replyText, shareButton, buyText, sellText, cancelOrderText;
    /**
     * Its tag holds Boolean.TRUE while the portfolio is followed. The click listener reads the tag
     * to choose between follow and unfollow, and showDetail plus the handler's 10012 and 10002
     * branches keep the text and the tag in step.
     */
    TextView followText;
    private ProgressBar progressBar;
    private LinearLayout hintLayout;
    private ScrollView scrollView;
    private WhatIsTZZHView whatIsView;
    private LinearLayout myAssetLayout, othersAssetLayout;
    private Button moreButton;
    /**
     * Created at most once by openGubaContent; while it is non-null, later detail replies do not
     * add a second fragment.
     */
    private Fragment gubaFragment = null;
    private FragmentManager fragmentManager;

    private TextView managerText, introText, netValueText, createTimeText, dayProfitText,
            dayProfitText2, dayRatioText, tradeWinLossText, winRateText, concernedCountText;
    private Button followManagerButton;

    private TextView trendDropLabel, trendModifyLabel;
    /**
     * Shows the index code that the trend chart is compared against, chosen by the same rule that
     * handleResponse uses for the chart request.
     */
    TextView indexCodeText;
    private TrendChartView trendChartView;
    private TextView trendStartTimeText, trendEndTimeText;
    private TextView overallProfitText, weekProfitText, monthProfitText;
    TextView yearProfitText;
    TextView latestTradeText;
    private TextView historyButton;

    // 用户自己
    private TextView myNetAssetText, myMarketValueText, availableCashText, cashBalanceText, myProfitLossText,
            myProfitRatioText, myHoldRatioText;
    private LinearLayout myAssetItemLayout;

    // 别人
    private TextView othersHoldRatioText;
    private LinearLayout othersAssetItemLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = null;
        Intent intentx = getIntent();
        if (null != intentx) {
            bundle = intentx.getExtras();
        }
        // The extras key is spelled PROTFOLIO_ACCOUNT; the screens launched below receive the
        // account under the same spelling, so both sides must match exactly.
        if (bundle != null && bundle.containsKey("PROTFOLIO_ACCOUNT")) {
            account = bundle.getString("PROTFOLIO_ACCOUNT");
        }

        if (bundle != null && bundle.containsKey("ACTIVITY_TYPE")) {
            activityType = bundle.getInt("ACTIVITY_TYPE");
        }

        if (bundle != null && bundle.containsKey("showDialog")) {
            showDialogFlag = bundle.getBoolean("showDialog");
        }

        // getDataString gives null when the intent carries no data URI; in that case the deep-link
        // branch is skipped.
        String scheme = (intentx == null) ? null : intentx.getDataString();
        // The link is consulted only when the extras left the account empty or the type outside 1
        // and 2, and only for data strings starting with the zuhedetail prefix. For example, a
        // link whose query holds an account and type=2 opens that account in the other-user mode.
        if ((TextUtils.isEmpty(account) || ((activityType != 1) && (activityType != 2))) && (scheme != null)
                && scheme.startsWith("dfcft://zuhedetail?")) {
            Uri data = intentx.getData();
            if (null == data) {
                activityType = 0;
                account = null;
            } else {
                // A missing or non-numeric type parameter makes Integer.parseInt throw, and the
                // catch resets both values so that the check below closes the screen.
                try {
                    account = data.getQueryParameter("account");
                    activityType = Integer.parseInt(data.getQueryParameter("type"));
                } catch (Exception e) {
                    activityType = 0;
                    account = null;
                }
            }
        }

        // Final gate: an empty account, or a type other than 1 or 2 (such as the 0 left by a
        // failed link), closes the screen before any view is bound.
        if (TextUtils.isEmpty(account) || ((activityType != 1) && (activityType != 2))) {
            finish();
            return;
        }
        // The same receiver listens for both trade and login broadcasts. It only sets needRefresh,
        // and onDestroy removes it through PortfolioCommonUtil.
        PortfolioCommonUtil.registerTradeReceiver(this, refreshReceiver);
        PortfolioCommonUtil.registerLoginReceiver(this, refreshReceiver);
        this.setContentView(R.layout.portfolio_portfolio_detail_main_layout);
        // Creates a WeChat API client for the app id from WeiboAppConfig and registers that id
        // before keeping the client in wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, WeiboAppConfig.WX_APP_ID);
        wxApi.registerApp(WeiboAppConfig.WX_APP_ID);
        // 埋点
        EventLogger.log("page.zuhedanye", "page.zuhedanye");
        // initViews also starts the first data load, so it must run after setContentView has
        // inflated the views it looks up.
        initViews();
    }

    @Override
    protected void onResume() {
        // whatIsView refreshes its own state on every resume, whether or not a reload is pending.
        super.onResume();
        whatIsView.updateState();
        // A pending reload is run by clicking the refresh view, which calls loadAll. The flag is
        // cleared first, so several broadcasts received while the screen was in the background
        // lead to one reload.
        if (needRefresh && titleBar != null) {
            needRefresh = false;
            titleBar.getmTitleRightRefrushView().performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            PortfolioCommonUtil.unregisterReceivers(this, refreshReceiver);
        }
    }

    /**
     * Binds every view, hides all content areas, wires the click listeners, then shows the loading
     * state, applies the mode-specific visibility and calls loadAll. The optional reminder dialog
     * comes last, on top of the loading screen.
     */
    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        titleBar = (PortfolioTitleBar) this.findViewById(R.id.portfolio_title);
        bottomLayout = (LinearLayout) this.findViewById(R.id.portfolio_detail_bottom);
        zanLayout = (LinearLayout) this.findViewById(R.id.portfolio_detail_zan);
        replyText = (TextView) this.findViewById(R.id.portfolio_detail_reply);
        shareButton = (TextView) this.findViewById(R.id.portfolio_detail_share);
        buyText = (TextView) this.findViewById(R.id.portfolio_my_asset_buy);
        sellText = (TextView) this.findViewById(R.id.portfolio_my_asset_sell);
        cancelOrderText = (TextView) this.findViewById(R.id.portfolio_my_asset_cx);
        followText = (TextView) this.findViewById(R.id.portfolio_detail_guanzhu);
        progressBar = (ProgressBar) this.findViewById(R.id.portfolio_detail_progressbar_layout);
        hintLayout = (LinearLayout) this.findViewById(R.id.portfolio_detail_hint_layout);
        scrollView = (ScrollView) this.findViewById(R.id.portfolio_detail_scrollview);
        whatIsView = (WhatIsTZZHView) this.findViewById(R.id.portfolio_detail_is_zjzh);

        managerText = (TextView) this.findViewById(R.id.portfolio_detail_glr);
        followManagerButton = (Button) this.findViewById(R.id.portfolio_detail_guanzhu_glr_btn);

        introText = (TextView) this.findViewById(R.id.portfolio_detail_jj);
        netValueText = (TextView) this.findViewById(R.id.portfolio_detail_jingzhi);
        createTimeText = (TextView) this.findViewById(R.id.portfolio_detail_cjsj);
        dayProfitText = (TextView) this.findViewById(R.id.portfolio_detail_rishouyi);
        dayProfitText2 = (TextView) this.findViewById(R.id.portfolio_detail_rishouyi2);
        dayRatioText = (TextView) this.findViewById(R.id.portfolio_detail_zs);
        tradeWinLossText = (TextView) this.findViewById(R.id.portfolio_detail_ykb);
        winRateText = (TextView) this.findViewById(R.id.portfolio_detail_shenglv);
        concernedCountText = (TextView) this.findViewById(R.id.portfolio_detail_fensi);

        trendDropLabel = (TextView) this.findViewById(R.id.portfolio_trend_chart_trend_chart_lab_diejia);
        indexCodeText = (TextView) this.findViewById(R.id.portfolio_trend_chart_trend_chart_lab_other_tv);
        trendModifyLabel = (TextView) this.findViewById(R.id.portfolio_trend_chart_trend_chart_lab_xiugai);
        trendChartView = (TrendChartView) this.findViewById(R.id.portfolio_trend_chart_trend_chart_view);
        trendStartTimeText = (TextView) this.findViewById(R.id.portfolio_trend_chart_time_start);
        trendEndTimeText = (TextView) this.findViewById(R.id.portfolio_trend_chart_time);

        overallProfitText = (TextView) this.findViewById(R.id.portfolio_detail_zhongshouyi);
        weekProfitText = (TextView) this.findViewById(R.id.portfolio_detail_zhoushouyi);
        monthProfitText = (TextView) this.findViewById(R.id.portfolio_detail_yueshouyi);
        yearProfitText = (TextView) this.findViewById(R.id.portfolio_detail_nianshouyi);

        historyButton = (TextView) this.findViewById(R.id.portfolio_detail_histroy_btn);
        latestTradeText = (TextView) this.findViewById(R.id.portfolio_detail_zxjy);

        myAssetLayout = (LinearLayout) this.findViewById(R.id.portfolio_my_asset_layout_2);
        othersAssetLayout = (LinearLayout) this.findViewById(R.id.portfolio_others_asset_layout);
        myHoldRatioText = (TextView) this.findViewById(R.id.portfolio_my_asset_ccbl);
        myNetAssetText = (TextView) this.findViewById(R.id.portfolio_my_asset_zjc);
        myMarketValueText = (TextView) this.findViewById(R.id.portfolio_my_asset_zsz);
        availableCashText = (TextView) this.findViewById(R.id.portfolio_my_asset_kyzj);
        cashBalanceText = (TextView) this.findViewById(R.id.portfolio_my_asset_zjye);
        myProfitLossText = (TextView) this.findViewById(R.id.portfolio_my_asset_zyk);
        myProfitRatioText = (TextView) this.findViewById(R.id.portfolio_my_asset_ykbl);
        myAssetItemLayout = (LinearLayout) this.findViewById(R.id.portfolio_my_asset_item);

        othersHoldRatioText = (TextView) this.findViewById(R.id.portfolio_other_asset_ccbl);
        othersAssetItemLayout = (LinearLayout) this.findViewById(R.id.portfolio_other_asset_item);
        moreButton = (Button) this.findViewById(R.id.portfolio_detail_more_btn);

        // Everything starts hidden; showLoading, showContent and showErrorHint later choose which
        // of progress, content or retry hint is visible.
        bottomLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        whatIsView.setCurrentActivity(this);

        String title = getResString(R.string.portfolio_tzzh2);

        titleBar.getTitileView().setText(title);

        titleBar.getBackView().setVisibility(View.VISIBLE);
        // The refresh view stays hidden until showContent runs, so the user cannot start a reload
        // before the first detail reply arrives.
        titleBar.getmTitleRightRefrushView().setVisibility(View.GONE);

        titleBar.getmTitleRightBarView().setVisibility(View.GONE);
        // The right-hand text button opens the fund tab; showContent makes it visible only in mode
        // 1.
        titleBar.getRightTvView().setText("设置");
        titleBar.getRightTvView().setVisibility(View.GONE);

        historyButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置按钮的点击
        titleBar.getRightTvView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFundTab();
            }
        });

        // 刷新
        titleBar.getmTitleRightRefrushView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAll();
            }
        });

        // Only mode 1 gives the more button an action, opening the position tab; in mode 2 a tap
        // does nothing even when the button is visible.
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activityType == 1) {
                    openPositionTab();
                }
            }
        });

        // 点击关注
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is compared with Boolean.TRUE, so a null tag (before showDetail has run)
                // counts as not followed and a tap sends a follow request.
                if (Boolean.TRUE.equals(followText.getTag())) {
                    requestCancelFollow();
                } else {
                    requestFollow();
                }
            }
        });

        // 历史交易
        historyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openHistoryTrade();
            }
        });

        // 底部购买点击
        buyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openHoldingsTab();
            }
        });

        // 底部出售点击
        sellText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openEntrustTab();
            }
        });

        // 底部撤单点击
        cancelOrderText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPositionTab();
            }
        });

        // 管理人姓名点击
        managerText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUserHome(userId);
            }
        });

        // 点击管理人进入个人主页
        followManagerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUserHome(userId);
            }
        });

        // 点击 操作日志 / 评论
        replyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In mode 1 this button serves as the operation log and opens trade history. In
                // mode 2 it opens the reply dialog for the account only when the user is logged
                // in; otherwise the tap is ignored.
                if (activityType == 1) {
                    openHistoryTrade();
                } else if (UserStateUtil.isLoggedIn()) {
                    openReplyDialog(account);
                }
            }
        });

        // 点击 分享
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares plain text made of the current title plus extraText. The title is the
                // portfolio name once showDetail has run and the default title before that. The
                // chooser is titled with the app name.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, titleBar.getTitileView().getText().toString()
                        + (extraText == null ? "" : extraText));
                startActivity(Intent.createChooser(intent, getAppName()));
            }
        });

        // Tapping the error hint is the retry path: it switches back to the loading view and
        // repeats the full load.
        hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadAll();
            }
        });
        // 刷新走势图
        trendModifyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTrendRefresh(indexCode, selectedIndexName);
            }
        });

        // 叠加指数
        trendDropLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An overlay index can be changed only after a chart request has stored indexCode;
                // until then the tap is ignored.
                if (!TextUtils.isEmpty(indexCode)) {
                    requestIndexDetail(indexCode);
                }
            }
        });

        // The loading state is shown before the requests go out, so the progress bar stays visible
        // until a detail reply or a failure arrives.
        showLoading();
        applyModeVisibility();
        loadAll();

        // Shows a one-time reminder when the launcher passed showDialog=true; OK only dismisses
        // it, and nothing else depends on the dialog.
        if (showDialogFlag) {
            AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
            aDialog.setMessage(R.string.create_group_remind_tittle);
            aDialog.setPositiveButton(R.string.create_group_remind_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog aDialog2 = aDialog.create();
            aDialog2.show();
        }
    }

    /**
     * Switches controls between the owner mode (1) and the visitor mode (2). Mode 1 shows its own
     * asset block, the chart modify label and the buy, sell and cancel buttons, and hides follow.
     * Mode 2 shows the other user's assets, the follow and manager buttons, and hides the trade
     * buttons. Any other type keeps the layout defaults.
     */
    private void applyModeVisibility() {
        if (activityType == 1) {
            trendModifyLabel.setVisibility(View.VISIBLE);
            myAssetLayout.setVisibility(View.VISIBLE);
            othersAssetLayout.setVisibility(View.GONE);

            moreButton.setText(getResString(R.string.portfolio_query_all_holds));
            followManagerButton.setVisibility(View.INVISIBLE);
            followText.setVisibility(View.GONE);
            zanLayout.setVisibility(View.GONE);

            replyText.setVisibility(View.VISIBLE);
            replyText.setText("操作日志");

            shareButton.setVisibility(View.VISIBLE);

            buyText.setVisibility(View.VISIBLE);
            sellText.setVisibility(View.VISIBLE);
            cancelOrderText.setVisibility(View.VISIBLE);
            followText.setVisibility(View.GONE);
        } else if (activityType == 2) {
            trendModifyLabel.setVisibility(View.GONE);
            myAssetLayout.setVisibility(View.GONE);
            othersAssetLayout.setVisibility(View.VISIBLE);
            followText.setVisibility(View.VISIBLE);

            moreButton.setText(getResString(R.string.portfolio_dianjichakangengduo));
            followManagerButton.setVisibility(View.VISIBLE);

            zanLayout.setVisibility(View.GONE);

            replyText.setVisibility(View.VISIBLE);
            replyText.setText("评论");

            shareButton.setVisibility(View.VISIBLE);

            buyText.setVisibility(View.GONE);
            sellText.setVisibility(View.GONE);
            cancelOrderText.setVisibility(View.GONE);
        }
    }

    /**
     * 请求页面全部数据
     */
    final synchronized void loadAll() {
        if (detailDto == null) {
            detailDto = new SOPortfolioDetailDto();
        }

        if (activityType == 1) {
            requestCapital();

            selectedIndexName = AccountManager.getInstance().getOverlayIndexName(this, account);
        }
        requestDetail();
        requestHoldingList(10);
        requestLatestTrade();
    }

    /**
     * 请求详情数据
     */
    private synchronized void requestDetail() {
        // With an empty account nothing is sent and 9001 goes straight to the handler, which shows
        // the error hint or a toast. Otherwise the request is queued, and its reply is parsed by
        // the PortfolioDetailParser branch of handleResponse.
        if (TextUtils.isEmpty(account)) {
            sendHandlerMessage(handler, 9001, "");
        } else {
            sendRequest(PortfolioDetailRequest.create(account));
        }
    }

    /**
     * 查询资金总览
     */
    private synchronized void requestCapital() {
        // Same empty-account guard as requestDetail. The capital reply later fills only the
        // owner's asset block, which is why loadAll calls this in mode 1 alone.
        if (TextUtils.isEmpty(account)) {
            sendHandlerMessage(handler, 9001, "");
        } else {
            sendRequest(QueryCapitalRequest.create(account));
        }
    }

    /**
     * 持仓查询
     *
     * @param querycount
     *            查询的条数
     */
    private synchronized void requestHoldingList(int querycount) {
        // Sends 0 and querycount as the range arguments. loadAll passes 10, and both holdings
        // views show the more button only when at least 10 rows come back.
        if (TextUtils.isEmpty(account)) {
            sendHandlerMessage(handler, 9001, "");
        } else {
            sendRequest(QueryHoldingRequest.create(account, 0, querycount));
        }
    }

    /**
     * 最新交易
     */
    private synchronized void requestLatestTrade() {
        // Asks for trade history with the arguments 0 and 1, so the reply carries a single trade,
        // which becomes the one line shown in latestTradeText.
        if (TextUtils.isEmpty(account)) {
            sendHandlerMessage(handler, 9001, "");
        } else {
            sendRequest(QueryHistoryTradeRequest.create(account, 0, 1));
        }
    }

    /**
     * 加载走势图
     *
     * @param indexCode
     *            String
     * @param indexName
     *            String
     */
    private synchronized void requestTrendByIndex(String indexCode, String indexName) {
        if (TextUtils.isEmpty(account)) {
            sendHandlerMessage(handler, 9001, "");
        } else {
            this.indexCode = indexCode;
            selectedIndexName = indexName;
            sendRequest(TrendChartRequest.create(account, indexCode, indexName, false));
        }
    }

    /**
     * 刷新走势图
     */
    final synchronized void requestTrendRefresh(String indexCode, String indexName) {
        if (TextUtils.isEmpty(account)) {
            sendHandlerMessage(handler, 9004, "");
        } else {
            this.indexCode = indexCode;
            selectedIndexName = indexName;
            sendRequest(TrendChartRequest.create(account, indexCode, indexName, true));
        }
    }

    /**
     * 指数更新
     *
     * @param selectedIndexCode
     */
    private synchronized void requestIndexDetail(String selectedIndexCode) {
        // Stores the chosen index and shows the refreshing indicator before sending. A successful
        // reply triggers requestTrendRefresh with this index, while a failure posts 9009, which
        // only hides the indicator.
        if (TextUtils.isEmpty(account)) {
            sendHandlerMessage(handler, 9009, "");
        } else {
            indexCode = selectedIndexCode;
            titleBar.showRefreshing();
            sendRequest(IndexUpdateRequest.create(account, indexCode));
        }
    }

    /**
     * 加关注
     */
    final synchronized void requestFollow() {
        // With an empty account the failure code 9007 is posted, so the handler shows a toast with
        // an empty message.
        if (TextUtils.isEmpty(account)) {
            sendHandlerMessage(handler, 9007, "");
        } else {
            sendRequest(FollowPortfolioRequest.create(account));
        }
    }

    /**
     * 取消关注
     */
    final synchronized void requestCancelFollow() {
        // Mirrors requestFollow, using 9008 as its failure code; success flips the label back to
        // the follow text.
        if (TextUtils.isEmpty(account)) {
            sendHandlerMessage(handler, 9008, "");
        } else {
            sendRequest(CancelFollowPortfolioRequest.create(account));
        }
    }

    @Override
    protected void handleResponse(final HttpResponse3 response) {
        super.handleResponse(response);
        if (response instanceof StringResponse) {
            StringResponse stringResponse = (StringResponse) response;
            short actionType = stringResponse.requestId;
            String dataStr = stringResponse.content;
            switch (actionType) {
                case 10008:
                    // This local detailDto hides the field of the same name inside this branch;
                    // the field itself is not changed here.
                    PortfolioDetailDto detailDto = PortfolioDetailParser.parse(dataStr);
                    if (detailDto == null) {
                        sendHandlerMessage(handler, 9001, "");
                    } else {
                        if (detailDto.isSuccess()) {
                            List<PortfolioDetailData> list = detailDto.getListData();
                            // A success flag with an empty list or a null first element is still
                            // treated as a failure and carries the server message.
                            if ((list == null) || (list.size() <= 0) || (list.get(0) == null)) {
                                sendHandlerMessage(handler, 9001, detailDto.getMessage());
                            } else {
                                PortfolioDetailData detailData = list.get(0);

                                // Posts userid and zjzh joined by a single '&'. The handler splits
                                // on '&' to embed the comment fragment, so the two values line up
                                // only when neither contains '&'.
                                sendHandlerMessage(handler, 9010, detailData.getUserid() + "&" + detailData.getZjzh());

                                sendHandlerMessage(handler, 10008, detailData);

                                // 请求大盘走势图
                                String defaultIndexCode = TrendChartRequest.toIndexCode(detailData.getIndexCode());
                                requestTrendByIndex(activityType == 2 && !TextUtils.isEmpty(indexCode) ? indexCode
                                        : defaultIndexCode, selectedIndexName);
                            }
                        } else {
                            sendHandlerMessage(handler, 9001, detailDto.getMessage());
                        }
                    }
                    break;
                case 10010:
                    QueryCapitalDto dto = QueryCapitalParser.parse(dataStr);
                    if (dto == null) {
                        sendHandlerMessage(handler, 9001, "");
                    } else {
                        if (dto.isSuccess()) {
                            List<QueryCapitalData> list = dto.getListData();
                            if ((list == null) || (list.size() <= 0) || (list.get(0) == null)) {
                                sendHandlerMessage(handler, 9001, dto.getMessage());
                            } else {
                                sendHandlerMessage(handler, 10010, list.get(0));
                            }
                        } else {
                            sendHandlerMessage(handler, 9001, dto.getMessage());
                        }
                    }
                    break;
                case 10011:
                    QueryHoldingDto qdto = QueryHoldingParser.parse(dataStr);
                    if (qdto == null) {
                        sendHandlerMessage(handler, 9001, "");
                    } else {
                        if (qdto.isSuccess()) {
                            List<QueryHoldingData> list = qdto.getListData();
                            // An empty or missing holdings list still counts as success; it is
                            // replaced by a new empty list, so the handler clears the old rows and
                            // hides the more button.
                            if ((list == null) || (list.size() <= 0)) {
                                list = new ArrayList<QueryHoldingData>();
                            }
                            sendHandlerMessage(handler, 10011, list);
                        } else {
                            sendHandlerMessage(handler, 9001, qdto.getMessage());
                        }
                    }
                    break;
                case 10009:
                // Both trend ids share one parser, and the id decides the error code: 10009 maps
                // to 9001 and 11009 to 9004. postTrendChart reposts the converted data under the
                // same id.
                case 11009:
                    TrendChartDto trendChartDto = TrendChartParser.parse(dataStr);
                    if (trendChartDto == null) {
                        sendHandlerMessage(handler, actionType == 10009 ? 9001 : 9004, "");
                    } else if (trendChartDto.isSuccess()) {
                        postTrendChart(actionType, trendChartDto);
                    } else {
                        sendHandlerMessage(handler, actionType == 10009 ? 9001 : 9004, trendChartDto.getMessage());
                    }
                    break;
                case 10012:
                    FollowPortfolioDto followDto = FollowPortfolioParser.parse(dataStr);
                    if (followDto == null) {
                        sendHandlerMessage(handler, 9007, "");
                    } else {
                        // Following counts as done only when the reply has non-empty info. The
                        // posted text joins info and message with '&&', but the handler only flips
                        // the label and does not read it.
                        if (followDto.isSuccess() && (followDto.getData() != null)
                                && !TextUtils.isEmpty(followDto.getData().getInfo())) {
                            sendHandlerMessage(handler, 10012,
                                    followDto.getData().getInfo() + "&&" + followDto.getMessage());
                        } else {
                            sendHandlerMessage(handler, 9007, followDto.getMessage());
                        }
                    }
                    break;
                case 10002:
                    CancelFollowPortfolioDto cancelFollowDto = CancelFollowPortfolioParser.parse(dataStr);
                    if (cancelFollowDto == null) {
                        sendHandlerMessage(handler, 9008, "");
                    } else {
                        if (cancelFollowDto.isSuccess() && (cancelFollowDto.getData() != null)
                                && !TextUtils.isEmpty(cancelFollowDto.getData().getInfo())) {
                            sendHandlerMessage(handler, 10002,
                                    cancelFollowDto.getData().getInfo() + "&&" + cancelFollowDto.getMessage());
                        } else {
                            sendHandlerMessage(handler, 9008, cancelFollowDto.getMessage());
                        }
                    }
                    break;
                case 10013:
                case 10014:
                    // Both history ids are parsed alike. The first trade is used only when date,
                    // time, direction, name and price are all present; otherwise the marker
                    // 'Empty' is posted, which the handler shows as no latest trade.
                    QueryAllHistoryTradeDto queryHistroyTrade = QueryHistoryTradeParser.parse(dataStr);
                    if (queryHistroyTrade == null) {
                        sendHandlerMessage(handler, 9001, "");
                    } else {
                        if (queryHistroyTrade.isSuccess()) {
                            List<QueryAllHistoryTradeData> tradeList = queryHistroyTrade.getListData();
                            if ((tradeList != null) && (tradeList.size() > 0) && (tradeList.get(0) != null)) {
                                QueryAllHistoryTradeData trade = tradeList.get(0);
                                if (TextUtils.isEmpty(trade.getCjrq()) || TextUtils.isEmpty(trade.getCjsj())
                                        || TextUtils.isEmpty(trade.getMmbz()) || TextUtils.isEmpty(trade.getName())
                                        || TextUtils.isEmpty(trade.getCjjg())) {
                                    sendHandlerMessage(handler, 10013, "Empty");
                                } else {
                                    // A buy gets a red direction word and any other direction a
                                    // green one. For example, a buy filled at 10.50 renders the
                                    // date and time in black, the red direction, the stock name,
                                    // then '10.50元成交'.
                                    String splitColor = "e1421d";
                                    if (!trade.getMmbz().equals("买入")) {
                                        splitColor = "5cb819";
                                    }
                                    // Each font tag carries 12dp converted to pixels by
                                    // DensityUtil; the string is rendered later by Html.fromHtml
                                    // in the handler.
                                    String trendright = "<font color = \"#000000\" size = \""
                                            + DensityUtil.dip2px(this, 12.0F)
                                            + "\">"
                                            + trade.getCjrq()
                                            + " "
                                            + trade.getCjsj()
                                            + "</font><font color = \"#"
                                            + splitColor
                                            + "\" size = \""
                                            + DensityUtil.dip2px(this, 12.0F)
                                            + "\"> "
                                            + trade.getMmbz()
                                            + " </font><font color = \"#000000\" size = \""
                                            + DensityUtil.dip2px(this, 12.0F) + "\">" + trade.getName()
                                            + ",</font><font color = \"#000000\" size = \""
                                            + DensityUtil.dip2px(this, 12.0F)
                                            + "\"> " + trade.getCjjg() + "元成交</font>";

                                    sendHandlerMessage(handler, 10013, trendright);
                                }
                            } else {
                                sendHandlerMessage(handler, 10013, "Empty");
                            }
                        } else {
                            sendHandlerMessage(handler, 9001, queryHistroyTrade.getMessage());
                        }
                    }
                    break;
                case 10031:
                    // A successful index update at once reloads the chart with the refresh flag,
                    // using the indexCode that requestIndexDetail stored.
                    BaseDto dto2 = BaseResultParser.parse(dataStr);
                    if (dto2 == null) {
                        sendHandlerMessage(handler, 9009, "");
                    } else if (dto2.isSuccess()) {
                        requestTrendRefresh(indexCode, selectedIndexName);
                    } else {
                        sendHandlerMessage(handler, 9009, dto2.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 把获得的走势图数据转换为走势图对象的数组
    private void postTrendChart(final int actionType, final TrendChartDto trendChartDto) {
        List<TrendChartData> dataList = trendChartDto.getListData();

        SOTrendChartData trendChartData = new SOTrendChartData();
        if ((dataList != null) && (dataList.size() > 0)) {
            float[] soTotalRate = new float[dataList.size()];
            float[] soIndexRate = new float[dataList.size()];
            float[] soIndexRate2 = new float[dataList.size()];
            // Iterating from the last index down and writing to size - 1 - i keeps the three
            // arrays aligned point by point.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                TrendChartData data = dataList.get(i);
                soTotalRate[dataList.size() - 1 - i] = data.getTotalRate();
                soIndexRate[dataList.size() - 1 - i] = data.getIndexRate();
                soIndexRate2[dataList.size() - 1 - i] = data.getIndexRate2();
                if (i == 0) {// 第一个是最新时间
                    trendChartData.setSoTime(data.getYk_date());
                }
                if (i == (dataList.size() - 1)) {// 最后一个是开始时间
                    trendChartData.setSoStartTime(data.getYk_date());
                }
            }

            trendChartData.setSoTotalRate(soTotalRate);
            trendChartData.setSoIndexRate(soIndexRate);
            trendChartData.setSoIndexRate2(soIndexRate2);

            sendHandlerMessage(handler, actionType, trendChartData);
        } else {
            sendHandlerMessage(handler, actionType, trendChartData);
        }
    }

    @Override
    protected void handleError(final Exception e, final NetworkError error) {
        super.handleError(e, error);
        if (error.getUrl().contains(PortfolioDetailRequest.getPath())) {
            sendHandlerMessage(handler, 9001, "");
        } else if (error.getUrl().contains(QueryCapitalRequest.getPath())) {
            sendHandlerMessage(handler, 9001, "");
        } else if (error.getUrl().contains(QueryHoldingRequest.getPath())) {
            sendHandlerMessage(handler, 9001, "");
        } else if (error.getUrl().contains(TrendChartRequest.getPath())
                && error.getUrl().contains("isrefresh=10009")) {
            sendHandlerMessage(handler, 9001, "");
        } else if (error.getUrl().contains(TrendChartRequest.getPath())
                && error.getUrl().contains("isrefresh=11009")) {
            sendHandlerMessage(handler, 9004, "");
        } else if (error.getUrl().contains(QueryHistoryTradeRequest.getPath())) {
            sendHandlerMessage(handler, 9001, "");
        } else if (error.getUrl().contains(FollowPortfolioRequest.getPath())) {
            sendHandlerMessage(handler, 9007, "");
        } else if (error.getUrl().contains(CancelFollowPortfolioRequest.getPath())) {
            sendHandlerMessage(handler, 9008, "");
        } else if (error.getUrl().contains(IndexUpdateRequest.getPath())) {
            sendHandlerMessage(handler, 9009, "");
        }
    }

    /**
     * Fills the summary area from the detail record and stores userId for the manager links. Each
     * numeric field is formatted inside its own try, so a bad value shows '--' only in that field
     * and the others still render.
     */
    private void showDetail(final PortfolioDetailData detailData) {
        if (detailData == null) {
            return;
        }

        userId = detailData.getUserid();

        try {
            // Rates arrive as fractions: the string is multiplied by 100 through NumberUtil,
            // formatted with precision 2 and suffixed with '%', so 0.5 reads as 50 percent.
            winRateText.setText(NumberUtil.format(
                    NumberUtil.multiply(detailData.getWinCntRate(), "100"), 2)
                    + "%");
        } catch (Exception e2) {
            winRateText.setText("--");
        }
        // 粉丝数目
        concernedCountText.setText(detailData.getConcerned());

        // Shows the winning and losing trade counts in red and green, with '--' in place of an
        // empty count.
        String tradeWinLoss = "<font color = \"#e1421d\" size = \""
                + DensityUtil.dip2px(this, 14.0F)
                + "\">"
                + (TextUtils.isEmpty(detailData.getDealWinCnt()) ? "--" : detailData.getDealWinCnt())
                + "</font>盈<font color = \"#77bb55\" size = \""
                + DensityUtil.dip2px(this, 14.0F)
                + "\">"
                + (TextUtils.isEmpty(detailData.getDealfailCnt()) ? "--" : detailData.getDealfailCnt()) + "</font>亏";

        tradeWinLossText.setText(Html.fromHtml(tradeWinLoss));

        titleBar.getTitileView().setText(detailData.getZhmc());
        managerText.setText("管  理  人 : " + detailData.getUidNick());
        managerText.setTag(detailData.getUidNick());

        String defaultIndexCode = TrendChartRequest.toIndexCode(detailData.getIndexCode());
        // Uses the same rule as the chart request: in mode 2 a previously chosen index code,
        // otherwise the converted default.
        indexCodeText
                .setText(activityType == 2 && !TextUtils.isEmpty(indexCode) ? indexCode : defaultIndexCode);

        // startDate must be non-null. An eight-character value in yyyyMMdd form is shown as
        // yyyy-MM-dd using the substrings 0-4, 4-6 and 6-8; any other length shows '--'.
        final String startTime = detailData.getStartDate();

        createTimeText
                .setText("创建时间："
                        + ((startTime.length() == 8) ? startTime.substring(0, 4) + "-" + startTime.substring(4, 6)
                        + "-" + startTime.substring(6, 8) : "--"));
        // 简介
        introText
                .setText("组合简介："
                        + (TextUtils.isEmpty(detailData.getComment()) ? "暂无" : detailData.getComment()));

        // The daily rate feeds two separate views; each has its own try, so a failure in one falls
        // back to the default rate without affecting the other.
        PortfolioUtil.setRankText(this, dayRatioText, detailData.getPortfRatDay());
        try {
            PortfolioUtil.setColoredRate(this, dayProfitText,
                    NumberUtil.format(NumberUtil.multiply(detailData.getYkRateDay(), "100"), 2));
        } catch (Exception e1) {
            PortfolioUtil.setDefaultRate(this, dayProfitText, "--");
        }
        try {
            PortfolioUtil.setColoredRate(this, dayProfitText2,
                    NumberUtil.format(NumberUtil.multiply(detailData.getYkRateDay(), "100"), 2));
        } catch (Exception e1) {
            PortfolioUtil.setDefaultRate(this, dayProfitText2, "--");
        }
        try {
            PortfolioUtil.setColoredRate(this, weekProfitText,
                    NumberUtil.format(NumberUtil.multiply(detailData.getYkRateWeek(), "100"), 2));
        } catch (Exception e1) {
            PortfolioUtil.setDefaultRate(this, weekProfitText, "--");
        }
        try {
            PortfolioUtil.setColoredRate(this, monthProfitText,
                    NumberUtil.format(NumberUtil.multiply(detailData.getYkRateMonth(), "100"), 2));
        } catch (Exception e1) {
            PortfolioUtil.setDefaultRate(this, monthProfitText, "--");
        }
        try {
            PortfolioUtil.setColoredRate(this, overallProfitText,
                    NumberUtil.format(NumberUtil.multiply(detailData.getYkRate(), "100"), 2));
        } catch (Exception e1) {
            PortfolioUtil.setDefaultRate(this, overallProfitText, "--");
        }

        try {
            PortfolioUtil.setColoredRate(this, yearProfitText,
                    NumberUtil.format(NumberUtil.multiply(detailData.getYkRateYear(), "100"), 2));
        } catch (Exception e1) {
            PortfolioUtil.setDefaultRate(this, yearProfitText, "--");
        }

        try {
            // Net value uses precision 3, unlike the rates, and is shown without a percent sign.
            netValueText.setText(NumberUtil.format(detailData.getJz(), 3));
        } catch (Exception e1) {
            netValueText.setText("--");
        }

        // Logged-out users get their follow state from AccountManager's local record for this
        // account. Logged-in users get it from the ifConserned field, where only "1" means
        // followed; that field must be non-null in this case.
        if (!UserStateUtil.isLoggedIn()) {
            if (AccountManager.getInstance().isFollowed(this, account)) {
                followText.setText("取消关注");
                followText.setTag(true);
            } else {
                followText.setText("加关注");
                followText.setTag(false);
            }
        } else {
            if (detailData.getIfConserned().equals("1")) {
                followText.setText("取消关注");
                followText.setTag(true);
            } else {
                followText.setText("加关注");
                followText.setTag(false);
            }
        }

        // The holding ratio is written to both the owner and visitor blocks; applyModeVisibility
        // decides which of the two is visible.
        try {
            othersHoldRatioText.setText(NumberUtil.format(
                    NumberUtil.multiply(detailData.getHoldPos(), "100"), 2)
                    + "%");
        } catch (Exception e) {
            othersHoldRatioText.setText("--");
        }
        try {
            myHoldRatioText.setText(NumberUtil.format(
                    NumberUtil.multiply(detailData.getHoldPos(), "100"), 2)
                    + "%");
        } catch (Exception e) {
            myHoldRatioText.setText("--");
        }
    }

    /**
     * Creates the comment fragment by class name, passes uid and combieid as arguments, and adds
     * it under the tag mGubaContentFragment. commitAllowingStateLoss lets the add go through even
     * if the reply arrives after the activity state was saved. If the class cannot be loaded,
     * gubaFragment stays null and the next detail reply tries again.
     */
    final void openGubaContent(final String uid, final String combieid) {
        if (gubaFragment == null) {
            try {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                gubaFragment = (Fragment) Class.forName(
                        "com.elveza.android.gubainfo.fragment.ForPortfolioContentFragment").newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_uid", uid);
                bundle.putString("bundle_combieid", combieid);
                gubaFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.portfolio_detail_fragment, gubaFragment, "mGubaContentFragment");
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Money values use precision 3. Total profit is zzc minus csje, and the ratio is that
     * difference divided by csje times 100. For example, zzc 110000 and csje 100000 give 10.0,
     * formatted with precision 2. A null or unparsable value sends that field to its catch, which
     * shows '--'.
     */
    private void showCapital(final QueryCapitalData capitalData) {
        if (capitalData == null) {
            return;
        }
        try {
            myNetAssetText.setText(NumberUtil.format(capitalData.getZzc(), 3));
        } catch (Exception e1) {
            myNetAssetText.setText("--");
        }
        try {
            myMarketValueText.setText(NumberUtil.format(capitalData.getMktValue(), 3));
        } catch (Exception e1) {
            myMarketValueText.setText("--");
        }
        try {
            availableCashText.setText(NumberUtil.format(capitalData.getKyye(), 3));
        } catch (Exception e1) {
            availableCashText.setText("--");
        }
        try {
            cashBalanceText.setText(NumberUtil.format(capitalData.getZjye(), 3));
        } catch (Exception e1) {
            cashBalanceText.setText("--");
        }

        // 总盈亏
        try {
            PortfolioUtil.setColoredValue(this, myProfitLossText,
                    NumberUtil.subtract(capitalData.getZzc(), capitalData.getCsje()));
        } catch (Exception e) {
            PortfolioUtil.setColoredValue(this, myProfitLossText, "--");
        }
        try {
            Double value = (Double.parseDouble(capitalData.getZzc()) - Double.parseDouble(capitalData.getCsje()))
                    / Double.parseDouble(capitalData.getCsje()) * 100.0;

            String precent = NumberUtil.format(String.valueOf(value), 2);
            PortfolioUtil.setColoredPercent(this, myProfitRatioText, precent, true);
        } catch (Exception e) {
            PortfolioUtil.setColoredValue(this, myProfitRatioText, "--");
        }
    }

    /**
     * Rebuilds the owner's holding rows from scratch on every reply. The more button is shown only
     * when at least 10 rows came back, matching the 10 requested by loadAll: 9 rows hide it and 10
     * rows show it.
     */
    private void showMyHoldings(final List<QueryHoldingData> holdings) {
        // A null or empty list, or a missing container, hides "more" and clears any rows already
        // shown.
        if ((holdings == null) || (holdings.size() <= 0) || (myAssetItemLayout == null)) {
            moreButton.setVisibility(View.GONE);
            if (myAssetItemLayout != null) {
                myAssetItemLayout.removeAllViews();
            }
            return;
        }
        if (holdings.size() < 10) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        myAssetItemLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < holdings.size(); i++) {
            final QueryHoldingData holdingData = holdings.get(i);
            // A null entry ends the method, so the rows already added stay on screen and the
            // remaining entries are not built.
            if (holdingData == null) {
                return;
            }
            View itemView = inflater.inflate(R.layout.portfolio_item_my_asset, null);

            TextView stockNameText = (TextView) itemView.findViewById(R.id.portfolio_my_asset_name);
            TextView stockCodeText = (TextView) itemView.findViewById(R.id.portfolio_my_asset_code);

            TextView holdRatioText = (TextView) itemView.findViewById(R.id.portfolio_my_asset_bl);
            TextView marketValueText = (TextView) itemView.findViewById(R.id.portfolio_my_asset_market_value);
            TextView newPriceText = (TextView) itemView.findViewById(R.id.portfolio_my_asset_new_price);

            TextView holdCountText = (TextView) itemView.findViewById(R.id.portfolio_my_asset_chicang);
            TextView availableText = (TextView) itemView.findViewById(R.id.portfolio_my_asset_keyong);
            TextView profitLossText = (TextView) itemView.findViewById(R.id.portfolio_my_asset_yingkui);
            TextView costText = (TextView) itemView.findViewById(R.id.portfolio_my_asset_chengben);
            TextView profitRatioText = (TextView) itemView.findViewById(R.id.portfolio_my_asset_yingkuibili);

            Button buyButton = (Button) itemView.findViewById(R.id.portfolio_my_asset_buy);
            Button sellButton = (Button) itemView.findViewById(R.id.portfolio_my_asset_sell);
            View lineView = itemView.findViewById(R.id.portfolio_my_asset_line);
            // The divider under the last row is made invisible rather than removed, so every row
            // keeps the same height.
            if (i == holdings.size() - 1) {
                lineView.setVisibility(View.INVISIBLE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

            // The row is attached before its texts are set; this makes no difference here because
            // everything runs on the handler's thread before the next frame.
            myAssetItemLayout.addView(itemView);

            // name code
            stockNameText.setText(holdingData.getName());
            stockCodeText.setText(holdingData.getCode());

            // Grey is the fallback color when getRateColor throws; otherwise every figure in the
            // row takes the color derived from the profit rate.
            int cunpateColor = getResources().getColor(R.color.portfolio_888);
            try {
                cunpateColor = PortfolioUtil.getRateColor(this, holdingData.getWebYkRate());
                profitRatioText.setText(NumberUtil.format(
                        NumberUtil.multiply(holdingData.getWebYkRate(), "100"), 2)
                        + "%");
                profitRatioText.setTextColor(cunpateColor);
            } catch (Exception e) {
                profitRatioText.setText("--");
                profitRatioText.setTextColor(cunpateColor);
            }

            // 仓位
            String crrowPos = "<font color = \"#666666\" size = \"" + DensityUtil.dip2px(this, 14.0F)
                    + "\">仓位：</font><font color = \"#333333\" size = \"" + DensityUtil.dip2px(this, 14.0F)
                    + "\">--</font>";
            try {
                crrowPos = "<font color = \"#666666\" size = \""
                        + DensityUtil.dip2px(this, 14.0F)
                        + "\">仓位：</font><font color = \"#333333\" size = \""
                        + DensityUtil.dip2px(this, 14.0F)
                        + "\">"
                        + NumberUtil.format(
                        NumberUtil.multiply(holdingData.getHoldPos(), "100"), 2) + "%</font>";
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            holdRatioText.setText(Html.fromHtml(crrowPos));

            // 市值
            try {
                // Market value is the latest price times the share count, for example 12.5 times
                // 200 gives 2500, formatted with precision 3.
                marketValueText.setText(NumberUtil.format(
                        NumberUtil.multiply(holdingData.getZxjg(), holdingData.getZqsl()), 3));
                marketValueText.setTextColor(cunpateColor);
            } catch (Exception e) {
                marketValueText.setText("--");
                marketValueText.setTextColor(cunpateColor);
            }

            // 最新价
            try {
                newPriceText.setText(NumberUtil.format(holdingData.getZxjg(), 3));
                newPriceText.setTextColor(cunpateColor);
            } catch (Exception e) {
                newPriceText.setText("--");
                newPriceText.setTextColor(cunpateColor);
            }

            // 持仓数
            holdCountText.setText(holdingData.getZqsl());
            holdCountText.setTextColor(cunpateColor);

            // 可用数
            availableText.setText(holdingData.getKysl());
            availableText.setTextColor(cunpateColor);

            // 盈亏
            try {
                profitLossText.setText(NumberUtil.format(holdingData.getWebYk(), 3));
                profitLossText.setTextColor(cunpateColor);
            } catch (Exception e) {
                profitLossText.setText("--");
                profitLossText.setTextColor(cunpateColor);
            }

            try {
                costText.setText(NumberUtil.format(holdingData.getCbj(), 3));
                costText.setTextColor(cunpateColor);
            } catch (Exception e) {
                costText.setText("--");
                costText.setTextColor(cunpateColor);
            }

            // The row buttons open the trade tab (FRAGMENT_POSITION 1) with ENTRUST_POSITION 1 for
            // buy or 2 for sell, prefilled with this stock's code; the bottom buttons open the
            // same tab with an empty CODE.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle datas = new Bundle();
                    datas.putString("PROTFOLIO_ACCOUNT", account);
                    datas.putInt("FRAGMENT_POSITION", 1);
                    datas.putInt("ENTRUST_POSITION", 1);
                    datas.putString("CODE", holdingData.getCode());
                    ActivityLauncher.start(PortfolioDetailActivity.this, TabFrameActivity.class, datas);
                }
            });
            sellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle datas = new Bundle();
                    datas.putString("PROTFOLIO_ACCOUNT", account);
                    datas.putInt("FRAGMENT_POSITION", 1);
                    datas.putInt("ENTRUST_POSITION", 2);
                    datas.putString("CODE", holdingData.getCode());
                    ActivityLauncher.start(PortfolioDetailActivity.this, TabFrameActivity.class, datas);
                }
            });

            stockNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStockPage(holdingData.getCode(), holdingData.getName());
                }
            });
            stockCodeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStockPage(holdingData.getCode(), holdingData.getName());
                }
            });
        }
    }

    /**
     * Builds the visitor's rows with the same 10-row rule for the more button. Latest price,
     * change and cost are shown as received; only profit and position are multiplied by 100 and
     * formatted. Tapping a whole row opens the stock page.
     */
    private void showOtherHoldings(final List<QueryHoldingData> holdings) {
        if ((holdings == null) || (holdings.size() <= 0) || (othersAssetItemLayout == null)) {
            moreButton.setVisibility(View.GONE);
            if (othersAssetItemLayout != null) {
                othersAssetItemLayout.removeAllViews();
            }
            return;
        }
        if (holdings.size() < 10) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
        othersAssetItemLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < holdings.size(); i++) {
            final QueryHoldingData holdingData = holdings.get(i);
            View itemView = inflater.inflate(R.layout.portfolio_item_other_asset, null);

            TextView stockNameText = (TextView) itemView.findViewById(R.id.portfolio_other_asset_name);
            TextView stockCodeText = (TextView) itemView.findViewById(R.id.portfolio_other_asset_code);
            TextView currentValueText = (TextView) itemView.findViewById(R.id.current_value);
            TextView currentRatioText = (TextView) itemView.findViewById(R.id.current_ratio);
            TextView primeCostText = (TextView) itemView.findViewById(R.id.prime_cost);
            TextView totalRatioText = (TextView) itemView.findViewById(R.id.total_ratio);

            TextView holdRatioText = (TextView) itemView.findViewById(R.id.portfolio_other_asset_bl);

            othersAssetItemLayout.addView(itemView);

            // name code items
            stockNameText.setText(holdingData.getName());
            stockCodeText.setText(holdingData.getCode());
            // 最新
            String currentValue = "<font color = \"#999999\" size = \"" + DensityUtil.dip2px(this, 12.0F)
                    + "\">最新 </font><font color = \""
                    + PortfolioUtil.getRateColorString(this, holdingData.getPrePrc()) + "\" size = \""
                    + DensityUtil.dip2px(this, 12.0F) + "\">" + holdingData.getZxjg() + "</font>";
            currentValueText.setText(Html.fromHtml(currentValue));
            // 涨幅
            String currentRatio = "<font color = \"#999999\" size = \"" + DensityUtil.dip2px(this, 12.0F)
                    + "\">涨幅 </font><font color = \""
                    + PortfolioUtil.getRateColorString(this, holdingData.getPrePrc()) + "\" size = \""
                    + DensityUtil.dip2px(this, 12.0F) + "\">" + holdingData.getPrePrc() + "%</font>";
            currentRatioText.setText(Html.fromHtml(currentRatio));
            // 成本
            String primeCost = "<font color = \"#999999\" size = \"" + DensityUtil.dip2px(this, 12.0F)
                    + "\">成本 </font><font color = \""
                    + PortfolioUtil.getRateColorString(this, holdingData.getPrePrc()) + "\" size = \""
                    + DensityUtil.dip2px(this, 12.0F) + "\">" + holdingData.getCbj() + "</font>";
            primeCostText.setText(Html.fromHtml(primeCost));

            // If formatting the profit rate throws, the label is rebuilt with '--' but keeps the
            // color from the same rate value.
            try {
                String totalRatio = "<font color = \"#999999\" size = \""
                        + DensityUtil.dip2px(this, 12.0F)
                        + "\">盈亏 </font><font color = \""
                        + PortfolioUtil.getRateColorString(this, holdingData.getWebYkRate()) + "\" size = \""
                        + DensityUtil.dip2px(this, 12.0F) + "\">"
                        + NumberUtil.format(NumberUtil.multiply(holdingData.getWebYkRate(), "100"), 2)
                        + "%</font>";
                totalRatioText.setText(Html.fromHtml(totalRatio));
            } catch (Exception e) {
                String totalRatio = "<font color = \"#999999\" size = \""
                        + DensityUtil.dip2px(this, 12.0F)
                        + "\">盈亏 </font><font color = \""
                        + PortfolioUtil.getRateColorString(this, holdingData.getWebYkRate()) + "\" size = \""
                        + DensityUtil.dip2px(this, 12.0F) + "\">--</font>";
                totalRatioText.setText(Html.fromHtml(totalRatio));
            }

            // 仓位
            try {
                String crrowPos = "<font color = \"#999999\" size = \""
                        + DensityUtil.dip2px(this, 12.0F)
                        + "\">仓位 </font><font color = \"#333333\" size = \""
                        + DensityUtil.dip2px(this, 12.0F)
                        + "\">"
                        + NumberUtil.format(
                        NumberUtil.multiply(holdingData.getHoldPos(), "100"), 2) + "%</font>";
                holdRatioText.setText(Html.fromHtml(crrowPos));
            } catch (Exception e) {
                String crrowPos = "<font color = \"#999999\" size = \""
                        + DensityUtil.dip2px(this, 12.0F)
                        + "\">仓位 </font><font color = \"#333333\" size = \""
                        + DensityUtil.dip2px(this, 12.0F) + "\">--</font>";
                holdRatioText.setText(Html.fromHtml(crrowPos));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStockPage(holdingData.getCode(), holdingData.getName());
                }
            });
        }
    }

    /**
     * 设置走势图数据
     *
     * @param trendChartData
     *            SOTrendChartData
     */
    private void showTrendChart(final SOTrendChartData trendChartData) {
        if (activityType == 1) {
            String cunpateIndexName = AccountManager.getInstance().getOverlayIndexName(PortfolioDetailActivity.this, account);
            if ("不叠加".equals(cunpateIndexName)) {
                trendChartView.setData(trendChartData.getSoTotalRate(), trendChartData.getSoIndexRate());
                trendChartView.setColor(getResources().getColor(R.color.portfolio_e1421d),
                        getResources().getColor(R.color.portfolio_3381e3));
            } else {
                trendChartView.setData(trendChartData.getSoTotalRate(), trendChartData.getSoIndexRate(),
                        trendChartData.getSoIndexRate2());
                trendChartView.setColor(getResources().getColor(R.color.portfolio_e1421d),
                        getResources().getColor(R.color.portfolio_3381e3),
                        getResources().getColor(R.color.portfolio_5cb819));
            }
            String newTime = trendChartData.getSoTime();

            String time = (!TextUtils.isEmpty(newTime) && (newTime.length() == 8)) ? newTime.substring(0, 4) + "-"
                    + newTime.substring(4, 6) + "-" + newTime.substring(6, 8) : DateUtil.today();

            String start = trendChartData.getSoStartTime();
            String startTime = (!TextUtils.isEmpty(start) && (start.length() == 8)) ? start.substring(0, 4) + "-"
                    + start.substring(4, 6) + "-" + start.substring(6, 8) : DateUtil.today();
            trendStartTimeText.setText(startTime);

            trendEndTimeText.setText(time);

            // invalidate redraws the chart with the new arrays and colors; setData alone is not
            // relied on to trigger a redraw.
            trendChartView.invalidate();
        } else if (activityType == 2) {
            trendChartView.setData(trendChartData.getSoTotalRate(), trendChartData.getSoIndexRate());
            trendChartView.setColor(getResources().getColor(R.color.portfolio_e1421d),
                    getResources().getColor(R.color.portfolio_3381e3));

            String newTime = trendChartData.getSoTime();
            String time = (!TextUtils.isEmpty(newTime) && (newTime.length() == 8)) ? newTime.substring(0, 4) + "-"
                    + newTime.substring(4, 6) + "-" + newTime.substring(6, 8) : DateUtil.today();

            String start = trendChartData.getSoStartTime();
            String startTime = (!TextUtils.isEmpty(start) && (start.length() == 8)) ? start.substring(0, 4) + "-"
                    + start.substring(4, 6) + "-" + start.substring(6, 8) : DateUtil.today();

            trendStartTimeText.setText(startTime);
            trendEndTimeText.setText(time);

            trendChartView.invalidate();
        }
    }

    /**
     * Does not reload directly, because the screen may be in the background; it only marks the
     * data as stale for the next onResume.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needRefresh = true;
        }
    };

    /**
     * Follows the same rule as refreshReceiver: a result only sets needRefresh, and the reload
     * happens on the next resume.
     */
    GubaCallback gubaListener = new GubaCallback() {
        @Override
        public void onResult(String result) {
            needRefresh = true;
        }
    };

    /**
     * Shows only the progress bar and hides the hint, content, bottom bar and right text button.
     */
    final void showLoading() {
        hintLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        titleBar.getRightTvView().setVisibility(View.GONE);
    }

    /**
     * Runs on each successful detail reply. It reveals the content, the bottom bar and the refresh
     * view, and shows the right text button only in mode 1.
     */
    final void showContent() {
        hintLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        titleBar.getmTitleRightRefrushView().setVisibility(View.VISIBLE);
        titleBar.getmTitleRightBarView().setVisibility(View.GONE);

        if (activityType == 1) {
            titleBar.getRightTvView().setVisibility(View.VISIBLE);
        } else if (activityType == 2) {
            titleBar.getRightTvView().setVisibility(View.GONE);
        }
        bottomLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Only OK results that carry data, such as those from the reply dialog started with request
     * code 1000, are passed to PortfolioCommonUtil together with their extras.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((Activity.RESULT_OK == resultCode) && (data != null)) {
            PortfolioCommonUtil.handleActivityResult(this, data.getExtras());
        }
    }

    /**
     * Before any detail has been shown, a failure replaces the page with the retry hint;
     * afterwards it only marks the title bar as failed and may show a toast. For example, a failed
     * first load shows the hint, while a failed later refresh keeps the old data on screen.
     */
    private synchronized void onRefreshFailed(final String string) {
        if (showErrorPage) {
            showErrorHint(string);
        } else {
            showRefreshError(string);
        }
    }

    /**
     * Shows the title bar's failed state and hides it again after 3000 ms. A toast appears only
     * while errorToastShown is true and is then suppressed until a chart refresh succeeds (11009),
     * so several failing requests in one reload produce one toast. An empty message falls back to
     * the generic refresh error string.
     */
    private synchronized void showRefreshError(final String string) {
        if (titleBar != null) {
            titleBar.showRefreshFailed();
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleBar.hideRefresh();
                }
            }, 3000);
            if (errorToastShown) {
                DialogUtil.showToast(PortfolioDetailActivity.this,
                        TextUtils.isEmpty(string) ? getResString(R.string.portfolio_fresh_error) : string);
                errorToastShown = false;
            }
        }
    }

    /** 标志位，用于防止toast多次弹出，影响用户体验 */
    boolean errorToastShown = true;

    /**
     * Shows the tappable retry hint in place of content and progress, and hides every right-side
     * title bar control so that the hint is the only way to retry.
     */
    private synchronized void showErrorHint(final String string) {
        hintLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        titleBar.getRightTvView().setVisibility(View.GONE);
        titleBar.getmTitleRightBarView().setVisibility(View.GONE);
        titleBar.getmTitleRightRefrushView().setVisibility(View.GONE);
    }

    /**
     * @param Stockcode
     * @param Stockname
     */
    final void openStockPage(final String Stockcode, final String Stockname) {
        try {
            setGoBack();
            Intent intent = new Intent();
            intent.setClass(this, Class.forName("com.elveza.android.activity.StockActivity"));
            final String locstrStockCode = Stock.ConvertToLocStr(Stockcode);
            Stock stock = new Stock(locstrStockCode, Stockname);
            intent.putExtra("stock", stock);
            intent.putExtra("fromGuba", true);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 打开回复对话框。
     *
     * @param gubaname
     */
    final void openReplyDialog(String gubaname) {
        try {
            setGoBack();
            Intent intent = new Intent();
            intent.setClass(this, Class.forName("com.elveza.android.gubainfo.activity.ReplyDialogActivity"));
            Bundle bundle = new Bundle();
            bundle.putString("intent_id", gubaname);
            bundle.putInt("intent_t_type", 9);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1000);
        } catch (Exception ex) {
        }
    }

    /**
     * 获得当前应用程序名字。
     *
     * @return String
     */
    final String getAppName() {
        String appName = null;
        try {
            PackageManager pkgMan = getApplicationContext().getPackageManager();
            ApplicationInfo info = pkgMan.getApplicationInfo(getPackageName(), 0);
            appName = (String) pkgMan.getApplicationLabel(info);
        } catch (Exception e) {
            appName = getPackageName().equals("com.elveza.android.gubaproj") ? "股吧" : "示例财经";
        }
        return appName;
    }

    /**
     * Formats the current day as yyyyMMdd, the form that the history screen expects for END_DATA.
     */
    private String todayDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleDateFormat.format(c.getTime());
    }

    /**
     * Calendar.add clamps the day of month, so stepping one month back from a 31st into a 30-day
     * month gives the 30th.
     */
    private String monthAgoDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleDateFormat.format(c.getTime());
    }

    /**
     * Logs a history-view event, then opens trade history for the range from one month ago to
     * today, with COME_FROM set to "1".
     */
    final void openHistoryTrade() {
        // “历史交易”点击量
        EventLogger.log("page.zuhedanye", "tzzh.ckls");

        Bundle datas = new Bundle();
        datas.putString("PROTFOLIO_ACCOUNT", account);
        datas.putString("START_DATA", monthAgoDate());
        datas.putString("END_DATA", todayDate());
        datas.putString("COME_FROM", "1");

        ActivityLauncher.start(this, QueryHistoryTradeActivity.class, datas);
    }

    /**
     * Opens the trade tab (FRAGMENT_POSITION 1) in buy mode (ENTRUST_POSITION 1) with no stock
     * preselected.
     */
    final void openHoldingsTab() {
        Bundle datas = new Bundle();
        datas.putString("PROTFOLIO_ACCOUNT", account);
        datas.putInt("FRAGMENT_POSITION", 1);
        datas.putInt("ENTRUST_POSITION", 1);
        datas.putString("CODE", "");

        ActivityLauncher.start(this, TabFrameActivity.class, datas);
    }

    /**
     * Same trade tab as openHoldingsTab, but with ENTRUST_POSITION 2 (sell mode) and no stock
     * preselected.
     */
    final void openEntrustTab() {
        Bundle datas = new Bundle();
        datas.putString("PROTFOLIO_ACCOUNT", account);
        datas.putInt("FRAGMENT_POSITION", 1);
        datas.putInt("ENTRUST_POSITION", 2);
        datas.putString("CODE", "");

        ActivityLauncher.start(this, TabFrameActivity.class, datas);
    }

    /**
     * Opens FRAGMENT_POSITION 2 with only the account; both the cancel button and the mode-1 more
     * button use it.
     */
    final void openPositionTab() {
        Bundle datas = new Bundle();
        datas.putString("PROTFOLIO_ACCOUNT", account);
        datas.putInt("FRAGMENT_POSITION", 2);

        ActivityLauncher.start(this, TabFrameActivity.class, datas);
    }

    /**
     * Opens FRAGMENT_POSITION 3 only when an account is known; otherwise the tap is ignored.
     */
    final void openFundTab() {
        if (!TextUtils.isEmpty(account)) {
            Bundle datas = new Bundle();
            datas.putString("PROTFOLIO_ACCOUNT", account);
            datas.putInt("FRAGMENT_POSITION", 3);

            ActivityLauncher.start(this, TabFrameActivity.class, datas);
        }
    }

    /**
     * An empty uid, as before showDetail has set userId, ignores the tap. Otherwise an event is
     * logged according to the mode and the user home screen is opened by class name; failures are
     * caught and ignored.
     */
    final void openUserHome(final String uid) {
        if (!TextUtils.isEmpty(uid)) {
            if (activityType == 1) {
                // 统计，查看管理人页面。
                EventLogger.log("page.zuhedanye", "tzzh.share.zhw.gerenzhuye");
            } else if (activityType == 2) {
                EventLogger.log("page.zuhedanye", "tzzh.tadezhuye");
            }
            try {
                setGoBack();
                Intent intent = new Intent();
                intent.setClass(this,
                        Class.forName("com.elveza.android.gubainfo.activity.UserHomePageActivity"));
                intent.putExtra("uid", uid);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the activity, and all view updates below run there. Success codes carry
     * parsed objects; failure codes carry a message string or ''. text is '' whenever the payload
     * is not a String.
     */
    Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(final Message msg) {
            String text = (msg.obj instanceof String) ? (String) msg.obj : "";
            switch (msg.what) {
                case 10008:
                    // Once any detail has been shown, later failures switch from the error page to
                    // a toast.
                    showErrorPage = false;
                    showContent();
                    showDetail((PortfolioDetailData) msg.obj);
                    break;

                case 10010:
                    showCapital((QueryCapitalData) msg.obj);
                    break;

                case 10011:
                    if (activityType == 1) {
                        showMyHoldings((List<QueryHoldingData>) msg.obj);
                    } else if (activityType == 2) {
                        showOtherHoldings((List<QueryHoldingData>) msg.obj);
                    }
                    break;

                case 10009:
                    // The instanceof check skips a payload that is not chart data, leaving the
                    // chart as it was.
                    if (msg.obj instanceof SOTrendChartData) {
                        showTrendChart((SOTrendChartData) msg.obj);
                    }
                    break;

                case 11009:
                    // A successful chart refresh re-arms the failure toast and hides the
                    // refreshing indicator that requestIndexDetail showed.
                    errorToastShown = true;
                    if (msg.obj instanceof SOTrendChartData) {
                        showTrendChart((SOTrendChartData) msg.obj);
                    }
                    titleBar.hideRefresh();
                    break;

                case 10012:
                    followText.setText("取消关注");
                    followText.setTag(true);
                    break;

                case 10002:
                    followText.setText("加关注");
                    followText.setTag(false);
                    break;

                case 10013:
                    // Anything but an empty string or the 'Empty' marker is the HTML line built in
                    // handleResponse.
                    if (!TextUtils.isEmpty(text) && !"Empty".equals(text)) {
                        latestTradeText.setText(Html.fromHtml(text));
                    } else {
                        latestTradeText.setText("暂无最新交易");
                    }
                    break;

                case 9010:
                    // 用户标识&资金账号
                    String[] parts = text.split("&");
                    if (parts.length >= 2) {
                        openGubaContent(parts[0], parts[1]);
                    }
                    break;

                case 9001:
                case 9004:
                    // Initial-load and refresh failures share one path; onRefreshFailed decides
                    // between the hint page and a toast.
                    onRefreshFailed(text);
                    break;

                case 9009:
                    // An index update failure only clears the refreshing indicator and shows no
                    // message.
                    titleBar.hideRefresh();
                    break;

                case 9007:
                case 9008:
                    // Follow and unfollow failures show the server message, or an empty one when
                    // the request failed before a reply was parsed.
                    DialogUtil.showToast(PortfolioDetailActivity.this, text);
                    break;

                default:
                    break;
            }
        }
    };
}
