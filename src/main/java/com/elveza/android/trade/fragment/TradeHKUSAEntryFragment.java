/*
 * Hosts the combined HK and USA trading entry screen: a header that shows either an account
 * switcher or a login prompt, an assets panel, a tab switch that swaps an HK or USA child fragment
 * into the content frame, and a rotating top banner. onDataRefresh and refreshPage drive the
 * screen: they rebuild the header, send asynchronous queries through TradeApiImpl and keep each
 * request id in a field. setPageCallback later compares most results with those ids before it
 * updates the views. The selected currency, the current tab and the nativeTrade flag are shared
 * state that decide which requests run and which pages open. EventBus handlers cover refresh and
 * session-timeout notices, and a lazily created ad controller feeds banner data to onAdDataLoaded,
 * which applies a locally stored dismissal period.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elveza.account.AccountManager;
import com.elveza.android.b.a.a.route.HkTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.view.HkTradeLogoutDialogFragment;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.decode.DesUtils;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.hk.trade.widget.HkUsaSwitchView;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.hk.HkTradeFragment;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.CycleCarouselTextView;
import com.elveza.android.trade.widget.TradeAssetsView;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.Logger3;
import com.elveza.event.TypedValue2;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.HkUsaHomeConfigManager;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.param.RequestParam;
import com.elveza.service.hk.trade.bean.HkMisc;
import com.elveza.service.hk.trade.bean.HkRzWhiteList;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.Questionnaire;
import com.elveza.service.hk.trade.bean.TotalAccountInfo;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.OrderQueryRequest;
import com.elveza.service.hk.trade.request.RzWhiteListRequest;
import com.elveza.service.hk.trade.request.TotalFundRequest;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.util.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * 港美股入口界面
 */
public class TradeHKUSAEntryFragment extends HkTradeBaseFragment implements View.OnClickListener {

    /**
     * 是否展示帐号信息(原生、h5)
     */
    private boolean nativeTrade = true;
    /**
     * Currency id sent with the total-fund query. It starts as the HKD id and is replaced through
     * currencyListener, both when the user picks a currency and when showTab forces HKD or USD.
     */
    private String currencyId = HkTradeRule.BZ.HKD.getId();
    /**
     * Built in refreshLoginArea together with the logged-in account header; it stays null until
     * that header has been created, so logoutPopup does nothing before then.
     */
    private TradePopupAccountViewV3.AccountActionListener accountActionListener;

    // 资产提示页面路径
    private final String cashAccountTipsPath = "/Assets/CashAccountTips";
    /**
     * openAssetsTips picks this path instead of cashAccountTipsPath whenever isCurrentRzrq() is
     * true for the selected tab.
     */
    private final String marginAccountTipsPath = "/Assets/MarginAccountTips";

    /**
     * Account header placed in headContainer while a user is available; refreshLoginArea restyles
     * it when it is already the only child and otherwise creates a new one, and onDestroy releases
     * it.
     */
    private HkTradePopupAccountView popupAccountView;
    private TradeAssetsView assetsView;
    private RelativeLayout loginLayout;
    private FrameLayout headContainer;
    private HkUsaSwitchView switchView;
    private FrameLayout contentLayout;
    private Button loginButton;
    private FrameLayout topAdContainer;

    private TradeHKEntryFragment hkEntryFragment;
    private TradeUSAEntryFragment usaEntryFragment;

    private HkTradeLogoutDialogFragment logoutDialog;
    private AlertDialog alertDialog;

    private RelativeLayout unLoginHeadLayout;

    /**
     * Tab indices compared against currentTab; they are separate from subTabPosition, whose values
     * 0 and 1 are mapped to the switch view's HK and USA buttons in applySubTab.
     */
    private final int tabHk = 0;
    private final int tabUsa = 1;
    /**
     * Set at the end of showTab and read by isCurrentRzrq, which decides both the assets-tips path
     * and the switch view's status.
     */
    private int currentTab = tabHk;

    /**
     * Id of the latest request of each kind; setPageCallback compares event.requestId against
     * these, so a reply to an earlier request of the same kind, whose id has since been
     * overwritten, is ignored.
     */
    private int totalFundRequestId;
    private int hkMiscRequestId;
    private int rzWhiteRequestId;
    private int questionnaireRequestId;

    /**
     * Fund id the questionnaire was last requested for; onDataRefresh compares it with the current
     * fund id to notice an account change.
     */
    private String lastFundId;
    /**
     * Set only after a successful questionnaire reply and cleared on account change; while it is
     * true queryQuestionnaire returns at once, so the check runs once per account until reset.
     */
    private boolean questionnaireChecked = false;

    /**
     * 展示总资产
     */
    private Handler assetsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TotalAccountInfo info = (TotalAccountInfo) msg.obj;
            assetsView.setAssetsData(info);
        }
    };

    /**
     * Shared by the assets panel's currency picker and by showTab. It maps the picked label to a
     * currency id, updates the panel's label, and re-runs the asset and status queries so the next
     * TotalFundRequest uses the new currency.
     */
    private BottomPopDialog.OnOptionSelectedListener currencyListener = new BottomPopDialog.OnOptionSelectedListener() {
        @Override
        public void onSelected(String item) {
            // A null or unrecognised label falls back to the HKD id inside convertCurrency.
            currencyId = convertCurrency(item);
            if (assetsView != null) {
                assetsView.setAssetType(item);
            }
            refreshAssets();
            refreshRzStatus();
        }
    };

    /**
     * Tab to select when the view is built: 0 picks HK, 1 picks USA, any other value leaves the
     * switch as it is.
     */
    private int subTabPosition = 0;

    /**
     * Position id passed to the ad controller on every loadQrqmAd call; topAdKey selects the
     * banner list inside the returned AdData.adLists.
     */
    private String adPositionId = "app_gmjy";
    private String topAdKey = "trade_gmjy_top_ad";
    private String middleAdKey = "trade_gmjy_middle_ad";

    /**
     * Reads the initial sub tab from the fragment arguments; missing arguments or a missing key
     * leave 0, the HK tab.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            subTabPosition = bundle.getInt("sub_tab_position", 0);
        }
    }

    /**
     * Changes the selected sub tab at runtime; applySubTab uses switchView, so initView must have
     * run first.
     */
    public void setSubTab(int position) {
        subTabPosition = position;
        applySubTab();
    }

    /**
     * Only asks the switch view to select a tab; the child fragment itself is shown by showTab,
     * which runs from the switch view's TabSwitchListener.
     */
    private void applySubTab() {
        if (subTabPosition == 0) {
            switchView.chooseHkTab();
        } else if (subTabPosition == 1) {
            switchView.chooseUsaTab();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // subTabPosition is filled here, ahead of the view lifecycle callbacks that follow
        // onCreate.
        readArguments();
    }

    @Override
    public void onDestroy() {
        // Releases the account header, the notice registration started in onDataRefresh and the ad
        // controller's registration; each may never have been created, hence the null checks.
        super.onDestroy();
        if (popupAccountView != null) {
            popupAccountView.onDestroy();
        }

        NoticeUtils.getInstance().releaseFragment(this);
        if (qrqmAdController != null) {
            qrqmAdController.unregister();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-reads the native flag once the host activity exists.
        onConfigChanged();
    }

    public void onConfigChanged() {
        // The log shows the value before it is overwritten; nativeTrade then takes
        // isNativeTrade(), which decides whether the login area, assets panel and top banner are
        // handled at all.
        TradeLog.logDebug(className, "configChanged mIsNativeTrade=" + nativeTrade);
        nativeTrade = isNativeTrade();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_usa_entry;
    }

    @Override
    protected void initView() {
        // Binds the views and wires their listeners. The switch view's upgrade button opens the
        // margin-account opening page through an HkTradeEntry route in non-native mode with login
        // required; build2 can return null, in which case nothing is dispatched.
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.login_layout);
        unLoginHeadLayout = (RelativeLayout) rootView.findViewById(R.id.unLogin_head_layout);
        headContainer = (FrameLayout) rootView.findViewById(R.id.head);
        switchView = (HkUsaSwitchView) rootView.findViewById(R.id.hk_usa_switch_view);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.content);
        switchView.setOnBtnClickListener(new HkUsaSwitchView.TabSwitchListener() {
            @Override
            public void onHkTabSelected() {
                showTab(tabHk);
            }

            @Override
            public void onUsaTabSelected() {
                showTab(tabUsa);
            }

            @Override
            public void onUpgradeClick() {
                TradeRoute route = new HkTradeEntry()
                        .setNativeMode(false)
                        .setLoginMode(true)
                        .setUrl("/MarginAccount/Open")
                        .enableHandlers()
                        .build2();
                if (route != null) {
                    route.dispatch(activity);
                }
            }
        });

        // The currency picker and both tip links of the assets panel are wired here; the two links
        // share openAssetsTips, which chooses its page from the current tab's account kind.
        assetsView = (TradeAssetsView) rootView.findViewById(R.id.assets_view);
        assetsView.setmBottomPopupWindowListener(currencyListener);
        assetsView.setZhgmlClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAssetsTips();
            }
        });

        assetsView.setFxztClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAssetsTips();
            }
        });

        loginButton = (Button) rootView.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        // Selects the initial sub tab once switchView is bound.
        applySubTab();

        TextView openAccount = (TextView) rootView.findViewById(R.id.open_account_tv);
        openAccount.setOnClickListener(this);

        // The banner container starts hidden; it becomes visible only when showTopAd receives
        // matching ad data.
        initTopAd(rootView);
    }

    /**
     * Maps a picker label to its currency id by comparing it with each HkTradeRule.BZ label. For
     * example the USD label returns the USD id, while null or any other text returns the HKD id,
     * the same as the field's starting value.
     */
    private String convertCurrency(String item) {
        if (item != null) {
            if (item.equals(HkTradeRule.BZ.HKD.getLabel())) {
                return HkTradeRule.BZ.HKD.getId();
            } else if (item.equals(HkTradeRule.BZ.USD.getLabel())) {
                return HkTradeRule.BZ.USD.getId();
            } else if (item.equals(HkTradeRule.BZ.RMB.getLabel())) {
                return HkTradeRule.BZ.RMB.getId();
            }
        }
        return HkTradeRule.BZ.HKD.getId();
    }

    @Override
    protected String getTradeAccount() {
        // Trade account type reported to the base class; it is also set as the trade type on every
        // TotalFundRequest.
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDataRefresh() {
        // Runs a full page refresh, then starts the layered notice for this fragment with a
        // different id depending on whether an HK trade user is available.
        refreshPage();

        if (HkTradeAccountManager.getInstance().isUserAvailable()) {
            NoticeUtils.getInstance().startWithFragment(this, 104, true, NoticeUtils.MarketType.HK);

            // If the fund id changed since the last questionnaire request, for example lastFundId
            // holds one account and the manager now reports another, the flag is cleared so
            // queryQuestionnaire asks again; an empty lastFundId resets nothing.
            if (!TextUtils.isEmpty(lastFundId) && !lastFundId.equals(HkTradeAccountManager.getInstance().getCurrentFundId())) {
                //账号变更，重新查询问卷调查
                questionnaireChecked = false;
            }
            queryQuestionnaire();
        } else {
            NoticeUtils.getInstance().startWithFragment(this, 102, true, NoticeUtils.MarketType.HK);
        }

        // Banner data is requested whether or not a user is logged in; onAdDataLoaded decides what
        // is shown.
        loadQrqmAd();
    }

    private void openAssetsTips() {
        // Opens the assets explanation page for the current tab's account kind: a margin account
        // on the selected tab opens marginAccountTipsPath, every other case cashAccountTipsPath.
        TradeRoute route = new HkTradeEntry()
                .setNativeMode(false)
                .setLoginMode(true)
                .setUrl(isCurrentRzrq() ? marginAccountTipsPath : cashAccountTipsPath)
                .enableHandlers()
                .build2();
        if (route != null) {
            route.dispatch(activity);
        }
    }

    private void showTab(int tab) {
        // Shows the matching child fragment in the content frame through FragmentUtils and keeps
        // its reference for later onShown and IPO-count calls. It then forces HKD for the HK tab
        // or USD for the USA tab, which re-runs the asset queries. An unknown tab value swaps no
        // fragment but is still stored in currentTab.
        FragmentManager fm = getChildFragmentManager();
        if (tab == tabHk) {
            hkEntryFragment = FragmentUtils.showFragment(fm, R.id.content,
                    TradeHKEntryFragment.class, "TradeHKEntryFragment");
            currencyListener.onSelected(HkTradeRule.BZ.HKD.getLabel());
        } else if (tab == tabUsa) {
            usaEntryFragment = FragmentUtils.showFragment(fm, R.id.content,
                    TradeUSAEntryFragment.class, "TradeUSAEntryFragment");
            currencyListener.onSelected(HkTradeRule.BZ.USD.getLabel());
        }
        currentTab = tab;
    }

    /**
     * Refreshes the sections in order: the one-time upgrade guide, the header, the asset queries,
     * the switch view and the margin status. Only the first visible child is told it is shown,
     * with HK checked first; the message count is queried for an available user and the banner is
     * reloaded.
     */
    public void refreshPage() {
        showUpgradeGuide();
        refreshLoginArea();
        refreshAssets();
        switchView.updateView();
        refreshRzStatus();

        if (hkEntryFragment != null && !hkEntryFragment.isHidden()) {
            hkEntryFragment.onShown();
        } else if (usaEntryFragment != null && !usaEntryFragment.isHidden()) {
            usaEntryFragment.onShown();
        }

        if (HkTradeAccountManager.getInstance().isUserAvailable()) {
            refreshMessageCenter();
        }
        loadQrqmAd();
    }

    private void showUpgradeGuide() {
        // The guide is meant only for a logged-in user without an HK margin account who has not
        // yet seen it; the local flag is set before the delayed popup is built, so the guide
        // appears at most once.
        if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()
                && !HkTradeAccountManager.getInstance().isHkRzrqAccount()
                && !HkTradeLocalManager.isUpgradeGuidePageShow(activity)) {
            HkTradeLocalManager.setUpgradeGuidePageShow(activity);
            // The popup is built 300 ms later, and the anchors' window positions are read at that
            // moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout layout = new RelativeLayout(activity);
                    final PopupWindow popupWindow = new PopupWindow(layout,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    final ImageView imgLeft = new ImageView(activity);
                    final ImageView imgRight = new ImageView(activity);
                    imgLeft.setScaleType(ImageView.ScaleType.FIT_START);
                    imgRight.setScaleType(ImageView.ScaleType.FIT_START);
                    int[] location = new int[2];
                    // The first guide image is placed 4 dp above the top of the assets panel;
                    // because the popup is shown at 0,0 with clipping off, coordinates from
                    // getLocationInWindow line up with the popup's own layout.
                    assetsView.getLocationInWindow(location);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = location[1] - DensityUtil2.dpToPx(4);
                    params.leftMargin = DensityUtil2.dpToPx(1);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layout.addView(imgLeft, params);

                    // The second image is anchored 4 dp above the content frame in the same way
                    // but stays hidden until the first tap.
                    if (contentLayout != null) {
                        contentLayout.getLocationInWindow(location);
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params2.topMargin = location[1] - DensityUtil2.dpToPx(4);
                        params2.rightMargin = DensityUtil2.dpToPx(4);
                        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layout.addView(imgRight, params2);
                    }

                    loadGuideImage(layout, imgLeft, R.drawable.hk_financing_guide_bg_1);
                    imgRight.setVisibility(View.GONE);

                    popupWindow.setContentView(layout);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0xd8000000));
                    // Intercepts every touch. On the first ACTION_UP count is 0, so the images
                    // switch to the second and third pictures and the right image appears; count
                    // becomes 1, and the next ACTION_UP dismisses the popup. Down and move events
                    // are only consumed.
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        int count = 0;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (count > 0) {
                                    popupWindow.dismiss();
                                } else {
                                    loadGuideImage(layout, imgLeft, R.drawable.hk_financing_guide_bg_2);
                                    loadGuideImage(layout, imgRight, R.drawable.hk_financing_guide_bg_3);
                                    imgRight.setVisibility(View.VISIBLE);
                                }
                                count++;
                            }
                            return true;
                        }
                    });
                    popupWindow.setClippingEnabled(false);
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);

                }
            }, 300);
        }
    }

    /**
     * Glide is bound to the given view's lifecycle and loads the drawable resource into the image
     * view asynchronously.
     */
    private void loadGuideImage(View view, ImageView imageView, int id) {
        Glide.with(view).load(Integer.valueOf(id)).into(imageView);
    }

    /**
     * 站内信
     */
    protected void refreshMessageCenter() {
        // Asks the HK message source for the message count; refreshPage calls this only when a
        // user is available.
        MessageSourceFactory.createSource(MessageConst.MessageMarketType.HK).queryMessageCount(null, 7);
    }

    /**
     * 资产查询
     */
    private void queryTotalFund() {
        // Does nothing without a current fund id. Otherwise it sends the total-fund request in the
        // selected currency with this fragment's trade type and stores the id so setPageCallback
        // accepts only the latest reply.
        if (TextUtils.isEmpty(HkTradeAccountManager.getInstance().getCurrentFundId())) {
            return;
        }
        TradeLog.logDebug(className, "totalFundQuery");
        BaseRequest request = new TotalFundRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), currencyId);
        request.setTradeType(getTradeAccount());
        totalFundRequestId = TradeApiImpl.getInstance().getTotalAccountInfo(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    /**
     * 查询ipo数
     */
    private void queryHkMisc() {
        if (TextUtils.isEmpty(HkTradeAccountManager.getInstance().getCurrentFundId())) {
            return;
        }
        Logger3.debug(className, "getHkMisc");
        // Same guard and id bookkeeping as queryTotalFund; the reply feeds the HK child fragment's
        // IPO count.
        OrderQueryRequest request = new OrderQueryRequest(HkTradeAccountManager.getInstance().getCurrentFundId());
        hkMiscRequestId = TradeApiImpl.getInstance().getHkMisc(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    /**
     * 查询融资白名单
     */
    private void queryRzWhiteList() {
        if (TextUtils.isEmpty(HkTradeAccountManager.getInstance().getCurrentFundId())) {
            return;
        }
        Logger3.debug(className, "getRzWhiteList");
        // Reached from refreshRzStatus only when the current tab's account is not of the margin
        // kind; its reply sets the switch view's second status flag.
        RzWhiteListRequest request = new RzWhiteListRequest(HkTradeAccountManager.getInstance().getCurrentFundId());
        rzWhiteRequestId = TradeApiImpl.getInstance().getRzWhiteList(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    /**
     * 查询问卷调查
     */
    private void queryQuestionnaire() {
        // Skipped without a fund id or once a successful reply has been recorded for the current
        // account. lastFundId is saved before sending, so onDataRefresh can later notice an
        // account switch.
        if (TextUtils.isEmpty(HkTradeAccountManager.getInstance().getCurrentFundId()) || questionnaireChecked) {
            return;
        }
        Logger3.debug(className, "getQuestionnaire");
        lastFundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        // The request carries client, device and app identity values plus the encoded clientId,
        // and goes to the hkSwaggerApiUrl from the global config rather than the HkTradeConfig URL
        // the other queries use.
        Map<String, String> params = new HashMap<>();
        params.put("clientIp", PhoneInfoHelper.getIpAddress2(AppContextHolder.getContext()));
        params.put("userId", AccountManager.accountInfo.getUID());
        params.put("osName", "Android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("appType", AppUtil2.getAppType());
        params.put("appVersion", AppUtil2.getVersionName());
        params.put("deviceModel", Build.MODEL);
        params.put("deviceId", DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext()));
        params.put("platform", "native");
        params.put("clientId", getClientId());

        questionnaireRequestId = TradeApiImpl.getInstance().getQuestionnaire(HkUsaGlobalConfigManager.pushTradeUrls().hkSwaggerApiUrl, params).requestId;
    }

    /**
     * 获取clientId
     * 资金id：DES::ENC::BASE64
     *
     * @return 返回clientId
     */
    private String getClientId() {
        // Encodes the current user's id as UTF-8 bytes, DES-encrypts them with
        // DesUtils.getAppointKey() and Base64-encodes the result. An empty user id or an encoding
        // failure yields the empty string, which is still sent as clientId.
        String qrqmAccount = HkTradeAccountManager.getInstance().getUser().getUserId();
        if (!TextUtils.isEmpty(qrqmAccount)) {
            try {
                return CryptoUtil.Base64Util.encode(DesUtils.encrypt(qrqmAccount.getBytes("UTF-8"), DesUtils.getAppointKey()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public void setPageCallback(HkTradeEvent tradeEvent) {
        // Dispatches replies by event type through separate if-blocks; every branch except the
        // message-count one also requires the event's requestId to match the stored id, so replies
        // to other or earlier requests are dropped.
        TradeLog.logDebug(className, "onHandleTradeEvent event.type=" + tradeEvent.type + ",event.code=" + tradeEvent.code
                + ",mTotalFundReqId=" + totalFundRequestId + ",event.requestId=" + tradeEvent.requestId);
        // For a matching fund request with this type and code 0, the progress dialog is closed, an
        // alert is shown and handling stops before any other branch.
        if (13 == tradeEvent.type
                && tradeEvent.code == 0
                && totalFundRequestId == tradeEvent.requestId) {
            // 网络异常
            TradeLog.logDebug(className, "networkException");
            dismissProgressDialog();
            showAlert(activity.getResources().getString(R.string.network_connect_error));
            return;
        }

        if (tradeEvent.type == 33
                && totalFundRequestId == tradeEvent.requestId
                && tradeEvent.isSuccess()) {
            // 展示资产
            @SuppressWarnings("unchecked")
            ArrayList<TotalAccountInfo> totalAccountList = (ArrayList<TotalAccountInfo>) tradeEvent.data;
            // Only the first entry is displayed; a null or empty list leaves the panel unchanged.
            if (totalAccountList != null && totalAccountList.size() > 0) {
                TradeLog.logDebug(className, "onHandleTradeEvent " + tradeEvent.isSuccess());
                Message.obtain(assetsHandler, 0, totalAccountList.get(0)).sendToTarget();
            }
        }

        // Message-count events are not filtered by request id; the JSON text is parsed to a number
        // and pushed to the header icon.
        if (tradeEvent.type == 123) {
            int contentStr = parseMessageCount(tradeEvent.msg);
            TradeLog.logDebug("TradeLogin", "REQUEST_123MESSAGE=" + tradeEvent.msg + ">>>>" + contentStr);
            updateMessageBadge(contentStr);
        }


        if (tradeEvent.type == 28
                && hkMiscRequestId == tradeEvent.requestId
                && tradeEvent.isSuccess()) {
            // ipo请求
            @SuppressWarnings("unchecked")
            ArrayList<HkMisc> hkMiscList = (ArrayList<HkMisc>) tradeEvent.data;
            if (hkMiscList != null && hkMiscList.size() > 0) {
                TradeLog.logDebug(className, "onHandleTradeEvent " + tradeEvent.isSuccess());
                // The count is applied only while the HK child fragment exists and is visible; on
                // the USA tab the reply is dropped.
                if (hkEntryFragment != null && !hkEntryFragment.isHidden()) {
                    hkEntryFragment.setIpoCount(hkMiscList.get(0).zts);
                }
            }
        }

        if (tradeEvent.type == 34
                && rzWhiteRequestId == tradeEvent.requestId
                && tradeEvent.isSuccess()) {
            // 融资白名单
            @SuppressWarnings("unchecked")
            ArrayList<HkRzWhiteList> hkRzWhiteLists = (ArrayList<HkRzWhiteList>) tradeEvent.data;
            if (hkRzWhiteLists != null && hkRzWhiteLists.size() > 0) {
                TradeLog.logDebug(className, "query Rz White list success:" + tradeEvent.isSuccess());
                TradeLog.logDebug(className, "query Rz White list result:" + hkRzWhiteLists.get(0).Sfzbmdn);
                // The first flag is false because this query runs only for accounts that are not
                // of the margin kind; the second flag comes from the first whitelist entry.
                switchView.setRzAccountStatus(false, hkRzWhiteLists.get(0).Sfzbmdn);
            }
        }

        if (tradeEvent.type == 35
                && questionnaireRequestId == tradeEvent.requestId
                && tradeEvent.isSuccess()) {
            // 问卷调查
            questionnaireChecked = true;
            // The flag above is set before the null check, so a successful reply without data also
            // stops further questionnaire queries for this account.
            Questionnaire questionnaire = (Questionnaire) tradeEvent.data;
            if (questionnaire != null) {
                TradeLog.logDebug(className, "query Questionnaire list success:" + tradeEvent.isSuccess());
                TradeLog.logDebug(className, "query Questionnaire list result:" + questionnaire.tradeStatus);
                TradeLog.logDebug(className, "query Questionnaire list result:" + questionnaire.questionnaireStatus);
                // The tips dialog appears only when questionnaireStatus is 0, tradeStatus is 1 and
                // the user has not ticked the do-not-show box; statuses 0 and 1 with the box
                // unticked show it, while questionnaireStatus 1 never does. Both statuses are
                // saved locally whenever data is present.
                boolean isShow = HkTradeLocalManager.isQuestionnaireTipsShow(AppContextHolder.getContext());
                TradeLog.logDebug(className, "query Questionnaire isShowed result:" + isShow);

                //rule，若问卷调查状态为"未完成问卷调查",且开通权限为"已开通"，则显示弹框。若问卷调查状态为"已完成问卷调查"或开通权限状态为"未开通"，则不显示弹框
                if (questionnaire.questionnaireStatus == 0 && questionnaire.tradeStatus == 1 && !isShow) {
                    showQuestionnaireTips();
                }
                //将两个状态值存入本地
                HkTradeLocalManager.saveUSQuestionStatus(AppContextHolder.getContext(), questionnaire.questionnaireStatus);
                HkTradeLocalManager.saveUSPermissionStatus(AppContextHolder.getContext(), questionnaire.tradeStatus);
            }
        }
    }

    /**
     * Posts the icon update through runOnUiThread so the view is touched on the UI thread whatever
     * thread delivers the event.
     */
    protected void updateMessageBadge(int contentStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshMessageIcon(contentStr);
            }
        });
    }

    /**
     * Updates the badge only in native mode with an available user, when headContainer holds
     * exactly one child and that child is a TradePopupAccountViewV3; otherwise the count is
     * dropped.
     */
    private void refreshMessageIcon(int num) {
        if (nativeTrade) {
            if (HkTradeAccountManager.getInstance().isUserAvailable() && headContainer.getChildCount() == 1) {
                View view = headContainer.getChildAt(0);
                if (view instanceof TradePopupAccountViewV3) {
                    ((TradePopupAccountViewV3) view).updateMessageIconView(num);
                }
            }
        }

    }

    /**
     * Reads the count from a JSON reply: Status 1 returns Result, so Status 1 with Result 5 gives
     * 5. Empty text, any other Status, a missing key or malformed JSON all give 0.
     */
    private int parseMessageCount(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return 0;
            }
            JSONObject jsonObject = new JSONObject(json);
            if (1 == jsonObject.getInt("Status")) {
                return jsonObject.getInt("Result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * EventBus delivers on the posting thread, so a code 1 notice is moved to the UI thread before
     * the native flag is re-read and the page rebuilt; other codes are only logged.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TypedValue2 event) {
        TradeLog.logDebug(className, "onHandleTradeEvent TradeNotifyEvent " + event.getCode());
        if (event.getCode() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConfigChanged();
                    refreshPage();
                }
            });
        }
    }

    /**
     * Every RequestParam event logs out the current fund id and closes the account popup. The
     * timeout dialog is shown only while the fragment is active, with event.value as its text or a
     * fixed session-timeout message when that is empty.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RequestParam event) {
        HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId());
        if (popupAccountView != null) {
            popupAccountView.dismiss();
        }

        if (TradeHKUSAEntryFragment.this.isActive()) {
            Bundle params = new Bundle();
            params.putBoolean("istimeout", true);
            if (!TextUtils.isEmpty(event.value)) {
                showLogoutDialog(event.value, params);
            } else {
                showLogoutDialog("会话已超时，请重新登录!", params);
            }
        }
    }

    /**
     * Dismisses any earlier dialog so only one is tracked. Choosing logout opens the login
     * fragment for result with request code 100, the code onActivityResult checks; the callback
     * builds its own Bundle with the timeout flag and the current user id.
     */
    public void showLogoutDialog(String text, final Bundle params) {
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        logoutDialog = HkTradeLogoutDialogFragment.newInstance("1", "", text, new TradeLogoutDialogFragment.LogoutCallback() {
            @Override
            public void onLogout() {
                Bundle params = new Bundle();
                params.putBoolean("istimeout", true);
                params.putString("login_funcid", HkTradeAccountManager.getInstance().getUser().getUserId());
                HkTradeFragment fragment = new HkTradeFragment();
                fragment.enterForResult(TradeHKUSAEntryFragment.this, 100, false, null, params);
            }
        });
        logoutDialog.show(getChildFragmentManager(), null);
    }

    /**
     * Dismisses the previous alert before creating a new one, so repeated errors leave a single
     * dialog; its OK button closes it.
     */
    public void showAlert(String text) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        String title = activity.getResources().getString(R.string.trade_dailog_title);
        alertDialog = DialogUtils.createMessageDialog(activity, title, text,
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog.dismiss();
                    }
                });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // 登录界面取消时切换到新用户
                HkTradeAccountManager.getInstance().switchToNewUser();
            }
        }
    }

    /**
     * Delegates to the header's action listener and has no effect until refreshLoginArea has
     * created one.
     */
    public void logoutPopup() {
        if (accountActionListener != null) {
            accountActionListener.onLogout();
        }
    }

    /**
     * @return 如果资产等信息都依赖当前投资类型，使用此函数，否则为简单的判断 如hkRzrqAccount
     */
    private boolean isCurrentRzrq() {
        // Answers for the account tied to the selected tab: the HK tab asks isHkRzrqAccount, the
        // USA tab isUSARzrqAccount, and any other value gives false.
        if (currentTab == tabHk) {
            return HkTradeAccountManager.getInstance().isHkRzrqAccount();
        } else if (currentTab == tabUsa) {
            return HkTradeAccountManager.getInstance().isUSARzrqAccount();
        }
        return false;
    }

    /**
     * In non-native mode the panel is hidden and nothing is queried. Otherwise it is shown and,
     * with an available user, the fund and IPO queries are sent; each still returns early without
     * a fund id.
     */
    private void refreshAssets() {
        if (nativeTrade) {
            assetsView.setVisibility(View.VISIBLE);
            if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                queryTotalFund();
                queryHkMisc();
            }
        } else {
            assetsView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the status first, then either marks the switch as a margin account or, for other
     * accounts, sends the whitelist query whose reply sets the second flag later.
     */
    private void refreshRzStatus() {
        switchView.setRzAccountStatus(false, false);
        if (!isCurrentRzrq()) {
            switchView.setRzAccountStatus(false, false);
            queryRzWhiteList();
        } else {
            switchView.setRzAccountStatus(true, false);
        }
    }

    /**
     * Acts only in native mode. With an available user it shows the logged-in layout and either
     * restyles the existing header or builds a new one; without a user it shows the logged-out
     * header.
     */
    private void refreshLoginArea() {
        if (nativeTrade) {
            if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                loginLayout.setVisibility(View.VISIBLE);
                unLoginHeadLayout.setVisibility(View.GONE);
                // Reuse path: when the only child is already an account header it is restyled and
                // given the current user, and the method returns so no second set of listeners is
                // attached.
                if (headContainer.getChildCount() == 1) {
                    View view = headContainer.getChildAt(0);
                    if (view instanceof HkTradePopupAccountView) {
                        popupAccountView.setIconTextStyle(SkinManager.getInstance().getId(R.color.em_skin_color_22), R.drawable.message_icon_hk_home);
                        HkTradePopupAccountView popupAccountView2 = (HkTradePopupAccountView) view;
                        popupAccountView2.setAvaterImage(SkinManager.getInstance().getId(R.drawable.btn_xiaoxi_white_icon));
                        popupAccountView2.setAvaterImageVisible(true);
                        popupAccountView.customArrowRes(R.drawable.hk_login_assets_arrow, R.drawable.hk_login_assets_arrow_up);
                        popupAccountView2.setFuncUserNameColor(SkinManager.getInstance().getColor(R.color.em_skin_color_45));
                        popupAccountView2.resumeView(HkTradeAccountManager.getInstance().getUser());

                        return;
                    }
                }
                // New header: styled like the reused one, given listeners for actions, loading
                // state, account changes and its user list, sized 46 dp high and set as the only
                // child of headContainer.
                popupAccountView = new HkTradePopupAccountView(activity, null);
                popupAccountView.setAvaterImage(SkinManager.getInstance().getId(R.drawable.btn_xiaoxi_white_icon));
                popupAccountView.setAvaterImageVisible(true);
                popupAccountView.customArrowRes(R.drawable.hk_login_assets_arrow, R.drawable.hk_login_assets_arrow_up);
                popupAccountView.setIconTextStyle(SkinManager.getInstance().getId(R.color.em_skin_color_22), R.drawable.message_icon_hk_home);
                popupAccountView.setFuncUserNameColor(SkinManager.getInstance().getColor(R.color.em_skin_color_45));
                // The action listener is an inner AccountActionAdapter of this header instance;
                // tapping the logo opens the HK message centre fragment inside
                // HkTradeFrameActivity.
                accountActionListener = Objects.requireNonNull(popupAccountView).new AccountActionAdapter()
                {
                    @Override
                    public void onLogoClick() {
                        Intent intent = new Intent(activity, HkTradeFrameActivity.class);
                        intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageCenterFragment.class.getCanonicalName());
                        intent.putExtra("mark_type", MessageConst.MessageMarketType.HK);
                        activity.startActivity(intent);
                    }
                };

                popupAccountView.setmListener(accountActionListener);
                popupAccountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {
                    @Override
                    public void hideLoading() {
                        TradeHKUSAEntryFragment.this.dismissProgressDialog();
                    }

                    @Override
                    public void showLoading(int requestId) {
                        TradeHKUSAEntryFragment.this.showProgressDialog(requestId);
                    }

                    @Override
                    public void onAccountChanged() {
                        refreshPage();

                        //账号变更，重新查询问卷调查
                        questionnaireChecked = false;
                        queryQuestionnaire();
                    }
                });
                popupAccountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {
                    @Override
                    public ArrayList<? extends User> getUsers() {
                        // The popup's account list comes from the manager's cached users.
                        return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
                    }
                });
                FrameLayout.LayoutParams popupParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dpToPx(activity, 46));
                popupAccountView.setLayoutParams(popupParams);

                headContainer.removeAllViews();
                headContainer.addView(popupAccountView);
                popupAccountView.resumeView(HkTradeAccountManager.getInstance().getUser());
            } else {
                unLoginHeadLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                // An empty click listener makes the logged-out header clickable, so taps on it are
                // consumed there.
                unLoginHeadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_account_tv) {
            Tracking
                    .newEvent("jy.gm.kaihu", v)
                    .track();
            String url = HkUsaHomeConfigManager.getInstance5().getHkLinkUrl();
            if (TextUtils.isEmpty(url)) {
                TradeUtils.openUrl("dfcft://kaihu?url=http%3A%2F%2Fstattg.example%2F11071");
            } else {
                TradeUtils.openUrl(url);
            }
        } else if (v.getId() == R.id.login_btn) {
            Tracking
                    .newEvent("jy.gm.login", v)
                    .track();
            Bundle params = new Bundle();
            params.putBoolean("isFromTradeAccount", true);
            HkTradeFragment fragment = new HkTradeFragment();
            fragment.enterForResult(this, 100, false, null, params);
        }
    }

    /**
     * Created lazily by loadQrqmAd and kept for the fragment's life; onDestroy unregisters it.
     */
    private TradeQrqmAdController qrqmAdController;

    /**
     * In non-native mode the container is never looked up, so topAdContainer stays null and
     * showTopAd and onAdDataLoaded skip it.
     */
    private void initTopAd(View rootView) {
        if (!nativeTrade) {
            return;
        }
        topAdContainer = (FrameLayout) rootView.findViewById(R.id.top_ad_content_fl);
        topAdContainer.setVisibility(View.GONE);
    }

    /**
     * Builds the rotating top banner from the list under topAdKey. Null data, a missing key or a
     * null list return without changing anything. Each non-null item becomes a map with its title
     * under text_k and its link under url_k, the form the carousel receives.
     */
    private void showTopAd(TradeQrqmAdController.AdData adData) {
        if (adData == null) {
            return;
        }
        Map<String, List<TradeQrqmAdController.AdItem>> adLists = adData.adLists;
        if (adLists == null || !adLists.containsKey(topAdKey)) {
            return;
        }
        List<TradeQrqmAdController.AdItem> contents = adLists.get(topAdKey);
        if (contents == null) {
            return;
        }

        List<Map<String, String>> topsItemList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < contents.size(); i++) {
            TradeQrqmAdController.AdItem item = contents.get(i);
            if (item != null) {
                Map<String, String> texts = new HashMap<String, String>();
                texts.put("text_k", item.title);
                texts.put("url_k", item.jumpUrl);
                topsItemList.add(texts);
            }
        }

        CycleCarouselTextView cycleCarouselTextView = new CycleCarouselTextView(activity);
        cycleCarouselTextView.setTextColor(R.color.em_skin_color_21_1);
        cycleCarouselTextView.setText(topsItemList);

        cycleCarouselTextView.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.TextSize_16));
        cycleCarouselTextView.setmRate(10);
        // Tapping a banner line opens its link only when the URL is non-empty.
        cycleCarouselTextView.setOnSkipListener(new CycleCarouselTextView.OnSkipListener() {
            @Override
            public void onSkip(String url) {
                if (!TextUtils.isEmpty(url)) {
                    ActivityLauncher.openUrl(activity, url);
                }
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(30), 1);
        params.setMargins(ScreenUtils.dpToPx(10), 0, ScreenUtils.dpToPx(10), 0);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_40));
        layout.addView(cycleCarouselTextView, params);

        // A close button is added only when closeConfigs has an entry under the key 001004 whose
        // closeType is not 0.
        if (adData.closeConfigs != null && adData.closeConfigs.containsKey("001004")) {
            TradeQrqmAdController.AdCloseConfig config = adData.closeConfigs.get("001004");
            if (config != null) {
                final int closeType = config.closeType;
                if (closeType != 0) {
                    ImageView closeBtn = new ImageView(activity);
                    closeBtn.setImageResource(R.drawable.dialog_close_flat);
                    closeBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(20));
                    params2.setMargins(ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(5));
                    layout.addView(closeBtn, params2);

                    final SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("qrqm_config_name_hk", Context.MODE_PRIVATE);

                    // Closing stores the current time and closeType in the same preferences file
                    // onAdDataLoaded reads, and commit writes them synchronously. With closeType
                    // 2, a later load where daysBetween returns 2 keeps the banner hidden, since 2
                    // is at most 3.
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong("qrqm_failure_time", System.currentTimeMillis());
                            editor.putInt("qrqm_last_close_type", closeType);
                            editor.commit();
                            if (topAdContainer != null) {
                                topAdContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }

        // Old banner views are removed first, so repeated loads show one banner rather than
        // stacking them.
        if (topAdContainer != null) {
            topAdContainer.removeAllViews();

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, ScreenUtils.dpToPx(1), 0, 0);
            topAdContainer.addView(layout, layoutParams);
            topAdContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A logged-in user whose random code is "-1" always has the banner removed and hidden. For
     * anyone else the stored close time and type define a quiet period: type 1 hides for the same
     * day, type 2 for up to 3 days, type 3 for up to 7; no stored type (-1) allows showing.
     */
    public void onAdDataLoaded(TradeQrqmAdController.AdData adData) {
        HkUser user = HkTradeAccountManager.getInstance().isUserAvailable()
                ? HkTradeAccountManager.getInstance().getUser() : null;
        boolean isTestUser = user != null
                && user.getmRandomCode() != null
                && user.getmRandomCode().equals("-1");
        boolean canShowQrqmAd = true;
        if (!isTestUser) {
            final SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("qrqm_config_name_hk", Context.MODE_PRIVATE);
            long timeStamp = prefs.getLong("qrqm_failure_time", 0L);
            int lastCloseType = prefs.getInt("qrqm_last_close_type", -1);
            // 1：当天关闭，2：三天内关闭，3：一周内关闭
            switch (lastCloseType) {
                case 1:
                    if (TradeQrqmAdController.isSameDay(timeStamp, System.currentTimeMillis())) {
                        canShowQrqmAd = false;
                    }
                    break;
                case 2:
                    if (TradeQrqmAdController.daysBetween(timeStamp, System.currentTimeMillis()) <= 3) {
                        canShowQrqmAd = false;
                    }
                    break;
                case 3:
                    // Example: with type 3, daysBetween returning 5 keeps the banner hidden, while
                    // 8 lets it show again.
                    if (TradeQrqmAdController.daysBetween(timeStamp, System.currentTimeMillis()) <= 7) {
                        canShowQrqmAd = false;
                    }
                    break;
                default:
                    break;
            }
        }

        // When the quiet period applies, the container is left as it was rather than cleared.
        if (isTestUser) {
            if (topAdContainer != null) {
                topAdContainer.removeAllViews();
                topAdContainer.setVisibility(View.GONE);
            }
        } else if (canShowQrqmAd) {
            showTopAd(adData);
        }
    }


    /**
     * Creates the controller and its listener on first use only, then requests ads for
     * adPositionId in the HKUSA market on every call. The listener hops to the main looper, posts
     * non-null data on EventBus for other subscribers and passes it, even when null, to
     * onAdDataLoaded; the ad-and-fund callback does nothing.
     */
    public void loadQrqmAd() {
        if (qrqmAdController == null) {
            qrqmAdController = new TradeQrqmAdController(activity);
            qrqmAdController.setListener(new TradeQrqmAdController.AdListener() {
                @Override
                public void onAdLoaded(final TradeQrqmAdController.AdData adData) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adData != null) {
                                EventBus.getDefault().post(adData);
                            }
                            onAdDataLoaded(adData);
                        }
                    });
                }

                @Override
                public void onAdAndFundLoaded(TradeQrqmAdController.AdData adData, TradeQrqmAdController.FundInfo fundInfo) {

                }
            });
        }
        qrqmAdController.loadAd(adPositionId, TradeQrqmAdController.Market.HKUSA);
    }

    /**
     * 问卷调查提示框
     */
    private void showQuestionnaireTips() {
        // Builds the dialog on the UI thread from a layout with a do-not-show checkbox; either
        // button stores that choice when ticked, and the first one also opens the US questionnaire
        // page in web mode. The dialog is shown only if the activity is non-null and not
        // finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View layout = inflater.inflate(R.layout.dialog_questionnaire_tips, null);
                final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.check_btn);
                final AlertDialog dlg = DialogUtils.createViewDialog(activity, activity.getString(R.string.hk_questionnaire_title_text), layout,
                        activity.getString(R.string.hk_questionnaire_button_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (checkBox.isChecked()) {
                                    HkTradeLocalManager.setKeyQuestionnaireTipsShow(AppContextHolder.getContext());
                                }
                                TradeRoute route = new HkTradeEntry()
                                        .setNativeMode(false)
                                        .setLoginMode(true)
                                        .setUrl("/More/USQuestionnaire")
                                        .enableHandlers()
                                        .build2();
                                if (route != null) {
                                    route.dispatch(activity);
                                }
                                dialogInterface.dismiss();
                            }
                        }, activity.getString(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (checkBox.isChecked()) {
                                    HkTradeLocalManager.setKeyQuestionnaireTipsShow(AppContextHolder.getContext());
                                }
                                dialogInterface.dismiss();
                            }
                        });
                if (null != activity && !activity.isFinishing()) {
                    dlg.show();
                }
            }
        });
    }

    /**
     * Returns true here; being protected and not final, it can be overridden to return false,
     * which after onConfigChanged hides the native login area and assets panel and skips the
     * banner setup.
     */
    protected boolean isNativeTrade() {
        return true;
    }
}
