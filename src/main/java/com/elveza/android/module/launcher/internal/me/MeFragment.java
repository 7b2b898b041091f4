/*
 * Builds and drives the "me" tab: a header showing the account's name, counts, rating and sign-in
 * state, plus a scrollable list of entries built from server-supplied groups of config data.
 * Network calls are started here and only their request ids are kept; the replies come back as
 * EventBus events, which are accepted only when their id matches the last one stored. Each
 * onResume asks for the sign-in state, refreshes the login UI and, when the profile is missing or
 * belongs to another user, shows a cached profile before requesting a fresh one. Scrolling fades
 * the title bar background in over the header, and reSkin reapplies the colours and rating-bar
 * choice when the theme changes. The list entries are added once, in onActivityCreated, after
 * onCreateView has inflated and wired the header.
 */
package com.elveza.android.module.launcher.internal.me;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.bean.User;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.AccountExitHelper;
import com.elveza.android.berlin.R;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.router.Router;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.module.launcher.internal.appmarketstar.MarketStarApi;
import com.elveza.android.module.launcher.internal.settings.SkinThemeSettingActivity;
import com.elveza.android.portfolio.PortfolioIntents;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.view.SettingItemSingleLineView;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.MarketStarConfig;
import com.elveza.config.MeConfig;
import com.elveza.home.bean.MeConfigData;
import com.elveza.home.config.MeConfigManager;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.sdk.home.request.HomeFlowApi;
import com.elveza.sdk.home.request.HomeFlowRequester;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;
import skin.lib.SkinViewAttr;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in the static block at the end of the class and used as the log tag.
     */
    private static final String TAG;
    private ViewGroup rootView;
    /**
     * Text placed on the title bar by initTitleBar.
     */
    private String title="我";
    private EMTitleBar titleBar;
    private MeUserTitle userTitle;
    private Activity activity;
    private LinearLayout accountOperationLayout;
    private LinearLayout addLayout;
    /**
     * UID of the user whose profile was last bound from a network reply; set to the empty string
     * on logout so that the next login forces a reload.
     */
    private String cachedUid;
    /**
     * True once a network profile reply has been bound; together with cachedUid it lets
     * refreshLoginState skip repeated fetches for the same user.
     */
    private boolean userInfoLoaded = false;

    private NestedScrollView scrollView;
    /**
     * True while the bar is in the fade zone over the header, false once it has switched to the
     * solid theme colour; updateTitleBarAlpha reads it so that each switch happens only once.
     */
    private boolean titleBarTransparent = true; // 标记当前标题栏是否完全透明
    private int titleBarHeight; // 标题栏高度
    private int statusBarHeight; // 状态栏高度
    /**
     * Theme colour whose RGB part blendColor reuses during the fade; reSkin refreshes it.
     */
    private int titleBarBgColor; // 标题栏背景色

    /**
     * The list entry that opens the skin settings; reSkin rewrites its right-hand text with the
     * current theme name.
     */
    private ItemView themeItem; //皮肤设置入口
    private final String[] themeNames = new String[]{SkinTheme.DEFAULT.getThemeName(), SkinTheme.WHITE.getThemeName(), SkinTheme.BLACK.getThemeName()};
    /**
     * A config entry whose URL equals this value opens SkinThemeSettingActivity directly instead
     * of going through ActivityLauncher.
     */
    private final String skinSchemeUrl = "dfcft://Skin";

    private LinearLayout titleBarGroup;
    /**
     * Whether the hosting BaseActivity draws under the status bar; this adds the status bar height
     * to the layout and to the fade threshold.
     */
    private boolean translucentSupport;

    /**
     * Each id below holds the last request started for one call, so a reply to an older or
     * unrelated request is ignored by the matching onEvent.
     */
    private int userInfoRequestId;
    private int signRequestId;            //签到接口
    private int gubaRequestId;
    private int accountRequestId;

    /**
     * Only ever set to true in this class, by a successful sign-in reply or a reply reporting that
     * today is already signed; it picks the signed or unsigned header state.
     */
    private boolean signedToday;

    /**
     * Created lazily by getLoginCallback and shared by every list entry and every icon adapter.
     */
    private RouteCallback loginCallback;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.app_fragment_me, container, false);
        // The check avoids a second registration, which EventBus rejects, when the view is created
        // again while the fragment instance is still alive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = getActivity();
        initViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so addLayout already exists when the config entries are added
        // to it.
        loadConfigItems();
    }

    @Override
    public void reSkin(final SkinTheme theme) {
        super.reSkin(theme);
        if (titleBar != null) {
            // The colour is read again first so that the later fade uses the new theme's colour;
            // resetting to transparent and then reapplying the current scroll offset gives the
            // right transparent or solid look for the position the list is at.
            titleBarBgColor = SkinManager.getCurrentTheme().getColor(R.color.title_bar_bg);
            setTitleBarTransparent();
        }
        if (scrollView != null) {
            updateTitleBarAlpha(scrollView.getScrollY());
        }

        // Only the black theme shows the black-mode rating bar here; every other theme shows the
        // normal one.
        if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            if (userTitle.mRatingBarBlackMode != null) {
                userTitle.mRatingBarBlackMode.setVisibility(View.VISIBLE);
            }
            if (userTitle.mRatingBar != null) {
                userTitle.mRatingBar.setVisibility(View.GONE);
            }
        } else {
            if (userTitle.mRatingBarBlackMode != null) {
                userTitle.mRatingBarBlackMode.setVisibility(View.GONE);
            }
            if (userTitle.mRatingBar != null) {
                userTitle.mRatingBar.setVisibility(View.VISIBLE);
            }
        }

        if (themeItem != null) {
            themeItem.getRightTextView().setText(SkinManager.getCurrentTheme().getThemeName());
        }
    }

    private void requestUserInfo() {
        // Does nothing when logged out, so userInfoRequestId keeps its old value and a later reply
        // with type 607 can't match a new request.
        if (AccountManager.isLogin()) {
            User user = AccountManager.currentUser;
            HomeFlowApi homeFlowRequester = HomeFlowRequester.getInstance();
            // The product version is turned into a String by concatenating it with an empty
            // string; the reply arrives as a HomeEvent of type 607.
            userInfoRequestId = homeFlowRequester.getPositionAdV2("" + AppUtil2.getProductVersion(getContext()), user.getUID(), user.getCToken(), user.getUToken(), AppUtil2.getVersionName()).requestId;
        }
    }


    private void requestSignIn() {
        if (AccountManager.isLogin()) {
            User user = AccountManager.currentUser;
            HomeFlowApi homeFlowRequester = HomeFlowRequester.getInstance();
            // Same arguments as requestUserInfo but a different endpoint; the reply arrives as a
            // HomeEvent of type 606 and is matched against signRequestId.
            signRequestId = homeFlowRequester.getPositionAd("" + AppUtil2.getProductVersion(getContext()), user.getUID(), user.getCToken(), user.getUToken(), AppUtil2.getVersionName()).requestId;
        }
    }

    @Override
    public void onResume() {
        // Both requests are started before super.onResume, so each return to this tab re-checks
        // the sign-in state and the login state.
        requestUserInfo();
        refreshLoginState();
        super.onResume();
        MessageCounter.register(this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the request code used when the real-name tip routes to the phone binding guide;
        // on return with a logged-in user the tip is shown again.
        if (requestCode == 201 && AccountManager.isLogin()) {
            userTitle.setRealNameTipVisible(true);
        }
    }

    @Override
    public void onClick(final View v) {
        // The account area and the user name both lead to handleUserClick, which picks login or
        // account management from the current login state.
        int id = v.getId();
        if (id == R.id.account_ll || id == R.id.user_name) {
            handleUserClick();
        } else if (id == R.id.self_stock_ll) {
            Tracking.newEvent("more.zixuan", getView()).send();
            CustomURL.handle("dfcft://selfstock");
        } else if (id == R.id.portfolio_ll) {
            // The whole block is guarded because it reads currentUser's UID, which may be missing
            // when nobody is logged in; any exception is only printed.
            try {
                Tracking.newEvent("more.zuhe", getView()).send();
                startActivity(PortfolioIntents.buildSelfSelectedPfIntent(AccountManager.currentUser.getUID()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.guyou_ll) {
            Tracking.newEvent("more.guyou", getView()).send();
            Router.newBuilder("guba", "myGubaFriend")
                    .navigate(getActivity());
        } else if (id == R.id.fans_ll) {
            Tracking.newEvent("more.fens", getView()).send();
            Router.newBuilder("guba", "myGubaFans")
                    .navigate(getActivity());
        } else if (id == R.id.change_account) {
            switchAccount();
        } else if (id == R.id.exit_account) {
            confirmLogout();
        } else if (id == R.id.real_name) {
            // navigateForResult with code 201 leads back to onActivityResult.
            Router.newBuilder("account", "bindPhoneGuide")
                    .withParam("displaySkipFlag", true)
                    .navigateForResult(activity, 201);
        }
    }

    /**
     * Logs out first and resets the header, then opens the login page with changeAccount set, so
     * the tab already shows the logged-out state when the user comes back without logging in
     * again.
     */
    private void switchAccount() {
        AccountExitHelper.exitLoginStatus();
        showLoggedOutState();
        Router.newBuilder("account", "login")
                .withParam("backFlag", 1)
                .withParam("changeAccount", true)
                .navigate(activity);
        // Jumps to the top at once, without animation, because the page is being left.
        scrollView.scrollTo(0, 0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("pagename", 0);
        Tracking.trackViewSimple(null, "more.qhzh.change", params, "click", false);
    }

    /**
     * The same params map is sent with the open, confirm and cancel events, which is why it is
     * final and shared with both listeners.
     */
    private void confirmLogout() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("pagename", 0);
        Tracking.trackViewSimple(null, "manage.logout", params, "click", false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示").setMessage("亲爱的用户，退出登录将不显示账号中的自选股信息，" +
                "确定退出?").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface di, final int i) {
                        // Logout only happens in this positive branch; cancelling or dismissing
                        // the dialog only sends the tracking event.
                        di.dismiss();
                        AccountExitHelper.exitLoginStatus();
                        showLoggedOutState();
                        scrollView.smoothScrollTo(0, 0);
                        Tracking.trackViewSimple(null, "more.qhzh.exit", params, "click", false);
                    }
                }
        ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                Tracking.trackViewSimple(null, "more.qhzh.qx", params, "click", false);
            }
        });
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; the view may be created several times, but
        // registration happens once per instance and ends here.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask event) {
        if (event.type == 50) {
            if (event.requestId != gubaRequestId) {
                return;
            }
            try {
                // Any failure here, such as a non-String payload or malformed JSON, is swallowed
                // by the catch below and leaves the previous profile on screen.
                String result = (String) event.data;
                JSONObject jsonObject = new JSONObject(result);
                UserInfo userInfo = UserInfo.parse(jsonObject);
                if (userInfo != null && userInfo.getRc() == 1) {
                    // An empty nickname is only logged; the profile is still bound.
                    if (TextUtils.isEmpty(userInfo.getNickname())) {
                        Logger3.error(TAG, "userInfo parse error:" + result);
                    }
                    bindUserInfo(userInfo);
                    // Remembers which user this profile belongs to, so refreshLoginState can tell
                    // whether a later resume needs a new fetch.
                    cachedUid = AccountManager.currentUser.getUID();
                    userInfoLoaded = true;
                    // The profile is cached under a key that ends with its user id and expires
                    // after 172800000 ms, which is 48 hours; refreshLoginState reads it back by
                    // the current UID.
                    CommonCache.where("me_fragment_user_info" + userInfo.getUser_id())
                            .expireAfter(172800000L)
                            .save(userInfo);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Fills the header from a profile; the name shown comes from the account itself, not from the
     * profile. A null profile, such as a cache miss, leaves the header unchanged.
     */
    private void bindUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        String displayName;
        // Uses the nickname when it has text, otherwise the user name; if both are empty, the name
        // and the real-name tip are left as they are.
        if (!TextUtils.isEmpty(AccountManager.currentUser.getNickName())) {
            displayName = AccountManager.currentUser.getNickName();
        } else {
            displayName = AccountManager.currentUser.getUserName();
        }
        if (!TextUtils.isEmpty(displayName)) {
            userTitle.userName.setText(displayName);
            userTitle.setRealNameTipVisible(true);
        }
        // The self-stock count comes from the local SelfStockManager, while the other three counts
        // come from the profile.
        userTitle.selfStockCount.setText(SelfStockManager.getInstance().getStockCount(true) + "");
        userTitle.portfolioCount.setText(userInfo.getCombination_count() + "");
        userTitle.guyouCount.setText(userInfo.getFollowing_count() + "");
        userTitle.fansCount.setText(userInfo.getFans_count() + "");
        userTitle.mTvRegisterTime.setText(String.format("注册时长:%s", userInfo.getUser_age()));
        // The influence level is halved to fit the star rating, so level 7 gives 3.5 stars; both
        // bars get the value, and only the one chosen below is visible.
        userTitle.mRatingBar.setRating(userInfo.getUser_influ_level() / 2f);
        userTitle.mRatingBarBlackMode.setRating(userInfo.getUser_influ_level() / 2f);
        // Here only the white theme uses the normal bar; reSkin later picks by the black theme
        // instead.
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            userTitle.mRatingBarBlackMode.setVisibility(View.GONE);
            userTitle.mRatingBar.setVisibility(View.VISIBLE);
        } else {
            userTitle.mRatingBarBlackMode.setVisibility(View.VISIBLE);
            userTitle.mRatingBar.setVisibility(View.GONE);
        }
        if (userInfo != null && userInfo.getUser_extendinfos() != null) {
            // The V level derived from the extended info list drives the avatar decoration.
            int vLevel = UserInfo.getVLevel(userInfo.getUser_extendinfos().getExtendInfoList());
            userTitle.notifyAvator(vLevel);
        }
        userTitle.setUserInfo(userInfo);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AccountEvent event) {
        if (event.getType() == 1030) {
            if (accountRequestId != event.getRequestId()) {
                return;
            }
            if (event.getResultCode() == 0 && event.getData() != null) {
                boolean result = (Boolean) event.getData();
                if (result && AccountManager.isLogin()) {
                    userTitle.setRealNameTipVisible(true);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {
        switch (event.type) {
            case 606: {
                // An early return here exits onEvent entirely and skips the break.
                if (event.requestId != signRequestId) {
                    return;
                }
                if (event.success && event.data != null) {
                    SignedReply signedReply = (SignedReply) event.data;
                    if (signedReply.isSuccess()) {
                        // Marks the header as signed even when the reply has no result data, but
                        // the toasts and the streak check need the result.
                        userTitle.setSigned();
                        SignedReply.ReplyData result = signedReply.getResult();
                        if (result != null) {
                            userTitle.setRealNameTipVisible(true);
                            EMToast.show("签到成功,积分+" + result.getScore());
                            EMToast.show("您已连续签到" + result.getSigned_Day() + "天");
                            // Once the consecutive-day count reaches the configured threshold, for
                            // example 7 days against a setting of 7, MarketStarApi is started with
                            // 1000 as its argument.
                            if (result.getSigned_Day() >= MarketStarConfig.marketStarSignDays.get()) {
                                MarketStarApi.start(getContext(), 1000);
                            }
                        }
                        signedToday = true;
                    } else {
                        EMToast.show("签到失败");
                    }
                }
            }
            break;
            case 607: {
                // Type 607 replies to requestUserInfo; they report whether today is already signed
                // without signing in.
                if (event.requestId != userInfoRequestId) {
                    return;
                }
                if (event.success && event.data != null) {
                    SignedReply signedReply = (SignedReply) event.data;
                    if (signedReply.isSuccess() && signedReply.getResult() != null) {
                        // The score area and sign text are shown for any successful reply with a
                        // result, while the signed state is set only if the result says so.
                        userTitle.score_ll.setVisibility(View.VISIBLE);
                        userTitle.showSignedText();
                        userTitle.setRealNameTipVisible(true);
                        if (signedReply.getResult().isSigned()) {
                            userTitle.setSigned();
                            signedToday = true;
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Finds the views and wires the clicks; the header state set here is refreshed again on every
     * onResume.
     */
    private void initViews() {
        // Only a BaseActivity can report translucent support; any other host counts as not
        // supporting it.
        translucentSupport = getActivity() instanceof BaseActivity &&
                ((BaseActivity) getActivity()).isTranslucentSupport();
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView_me);
        titleBar = (EMTitleBar) rootView.findViewById(R.id.TitleBar);
        titleBarGroup = (LinearLayout) rootView.findViewById(R.id.title_bar_group);
        // Must run before the status bar holder is sized at the end of this method, because it is
        // what sets statusBarHeight.
        initTitleBar();
        userTitle = (MeUserTitle) rootView.findViewById(R.id.me_title);
        userTitle.setTranslucentSupport(translucentSupport);
        addLayout = (LinearLayout) rootView.findViewById(R.id.addlayout);

        accountOperationLayout = (LinearLayout) rootView.findViewById(R.id.account_operation_ll);

        userTitle.accountLayout.setOnClickListener(this);
        userTitle.userName.setOnClickListener(this);
        userTitle.selfStockLayout.setOnClickListener(this);
        userTitle.portfolioLayout.setOnClickListener(this);
        userTitle.guyouLayout.setOnClickListener(this);
        userTitle.fansLayout.setOnClickListener(this);
        userTitle.realNameTip.setOnClickListener(this);
        rootView.findViewById(R.id.change_account).setOnClickListener(this);
        rootView.findViewById(R.id.exit_account).setOnClickListener(this);

        // A configured jump URL takes priority and just opens that page; only without one is the
        // sign-in request sent, and only when the network is available.
        userTitle.setOnSignClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("more.qd", getView()).send();
                if(!TextUtils.isEmpty(MeConfig.signJumpUrl.get())){
                    ActivityLauncher.openUrl(getContext(),MeConfig.signJumpUrl.get());
                }else{
                    if (!NetworkUtil.isNetworkAvailable(v.getContext())) {
                        EMToast.show("签到失败");
                        return;
                    }
                    requestSignIn();
                }
            }
        });

        if (AccountManager.isLogin()) {
            // Uses signedToday, which is still false for a newly created instance.
            showLoginState(signedToday ? MeUserTitle.Status.LOGON_SIGNED : MeUserTitle.Status.LOGIN_UNSIGNED);
        } else {
            showLoggedOutState();
        }

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Called with the new vertical offset on every scroll change.
                updateTitleBarAlpha(scrollY);
            }
        });

        // Without translucent support, the holder keeps its layout height and statusBarHeight is
        // not applied to it.
        if (translucentSupport) { // 沉浸式状态栏时, 给 HolderView 设置高度
            rootView.findViewById(R.id.status_bar_holder)
                    .getLayoutParams()
                    .height = statusBarHeight;
        }
    }

    /**
     * The fade distance is the header height minus the title bar, and minus the status bar when
     * translucent. For example, a 600 px header, 144 px bar and 72 px status bar give 384, so
     * scrollY 192 gives alpha 0.5.
     */
    private void updateTitleBarAlpha(int scrollY) {
        int threshold = userTitle.mCurHeadHeight - titleBarHeight;
        if (translucentSupport) {
            threshold -= statusBarHeight;
        }
        // Inside the fade zone, the flag is first put back to transparent if the bar had gone
        // solid, then the background is overwritten with the blended colour for this offset.
        if (threshold > 0 && scrollY <= threshold) {
            if (!titleBarTransparent) {
                setTitleBarTransparent();
            }
            float alpha = Math.min(1.0f, scrollY / (float) threshold);
            titleBarGroup.setBackgroundColor(blendColor(alpha, titleBarBgColor));
        } else if (scrollY > threshold && titleBarTransparent) {
            setTitleBarSolid();
        }
    }

    private void setTitleBarTransparent() {
        titleBarTransparent = true;
        // Only sets the flag and a transparent background; the fade colour is applied by the
        // caller afterwards.
        titleBarGroup.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void setTitleBarSolid() {
        titleBarTransparent = false;
        titleBarGroup.setBackgroundColor(SkinManager.getCurrentTheme().getColor(R.color.title_bar_bg));
    }

    /**
     * Keeps the RGB part of color and replaces its alpha with alpha scaled to 0..255 and clamped.
     * For example, 0.5 gives 127 (0x7F), so 0xFF3366CC becomes 0x7F3366CC; adding works like OR
     * because the low 24 bits of the shifted alpha are zero.
     */
    public static int blendColor(float alpha, int color) {
        final int alphaInt = Math.min(255, Math.max(0, (int) (alpha * 255)));
        final int rgb = color & 0x00ffffff;
        return (alphaInt << 24) + rgb;
    }

    private void initTitleBar() {
        // Measures the heights and colour that updateTitleBarAlpha and the status bar holder
        // depend on before wiring the bar.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        titleBarBgColor = SkinManager.getCurrentTheme().getColor(R.color.title_bar_bg);

        titleBar.setTitleText(title);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The left button closes the whole hosting activity.
                getActivity().finish();
            }
        });
        // The settings icon is drawn at 25 by 25, as passed to setRightDrawable.
        titleBar.setRightDrawable(SkinManager.getCurrentTheme().getId(R.drawable.msg_setting_bg), 25, 25);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Router.newBuilder("launcher", "systemSettings").navigate(v.getContext());
                Tracking.newEvent("more.xtsz1", MeFragment.this.getView()).send();
            }
        });
    }

    /**
     * Adds one ItemView per config entry to addLayout, in order. The first entry of each group
     * gets a 10 dp top margin to separate the groups, and thin dividers go only between entries of
     * the same group.
     */
    private void loadConfigItems() {
        List<List<MeConfigData>> items = new ArrayList<>();
        List<List<MeConfigData>> configGroups = MeConfigManager.getInstance().getMeConfigGroups();
        // A null or empty config list leaves items empty, so no entries are added.
        if (!CollectionUtils.isEmpty(configGroups)) {
            items.addAll(configGroups);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, ScreenUtils.dpToPx(10), 0, 0);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A height of 1 px with side margins from setting_divider_margin, used for the dividers
        // between entries.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        int margin = (int) getResources().getDimension(R.dimen.setting_divider_margin);
        layoutParams3.setMargins(margin, 0, margin, 0);
        for (int group = 0; group < items.size(); group++) {
            List<MeConfigData> child = items.get(group);
            // Skips null or empty groups without adding any margin or divider for them.
            if (child == null || CollectionUtils.isEmpty(child)) {
                continue;
            }
            for (int position = 0; position < child.size(); position++) {
                final MeConfigData config = child.get(position);
                Logger3.debug(TAG, "config group : " + group + " ,item name : " + config.getTitle());
                final ItemView item = new ItemView(getContext());
                // A click hides the red dot, shrinks the right margin back to 10 dp and records
                // the entry's location tag as clicked before navigating.
                item.getTitleGroup().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Tracking.newEvent("more." + config.getAdname(), v).send();
                        item.getRedDotView().setVisibility(View.GONE);
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) item.getRightParent().getLayoutParams();
                        marginLayoutParams.rightMargin = ScreenUtils.dpToPx(10);
                        MeConfigManager.getInstance().appendClickedItem(config.getLocationTag());
                        // The app URL is preferred; the web URL is used only when the app URL is
                        // empty.
                        String url = (TextUtils.isEmpty(config.getJumpappurl())) ? config.getJumpweburl() : config.getJumpappurl();
                        // Entries that need login send logged-out users to the login page with the
                        // target URL and the shared callback, which opens the URL after a
                        // successful login.
                        if (config.needLogin() && !AccountManager.isLogin()) {
                            Router.newBuilder("account", "login")
                                    .withParam("extraUri", url)
                                    .withParam("callback", getLoginCallback())
                                    .navigate(MeFragment.this.getActivity());
                        } else if (skinSchemeUrl.equals(url)) {
                            Intent intent = new Intent(v.getContext(), SkinThemeSettingActivity.class);
                            v.getContext().startActivity(intent);
                        } else {
                            ActivityLauncher.openUrl(MeFragment.this.getContext(), url);
                        }
                    }
                });

                if (!TextUtils.isEmpty(config.getIconurl())) {
                    item.getIconView().setVisibility(View.VISIBLE);
                    ImageUtil.loadImage(config.getIconurl(), item.getIconView());
                } else {
                    item.getIconView().setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(config.getImageurl())) {
                    item.getAdImageView().setVisibility(View.VISIBLE);
                    ImageUtil.loadImage(config.getImageurl(), item.getAdImageView());
                } else {
                    item.getAdImageView().setVisibility(View.GONE);
                }

                item.getTitleView().setText(config.getTitle());

                // The position-0 entry of every group, including the first group, carries the 10
                // dp top margin.
                if (position == 0) {
                    item.setLayoutParams(layoutParams);
                } else {
                    item.setLayoutParams(layoutParams1);
                }

                String label = config.getTypename();
                if (StringUtil.isNotBlank(label)) {
                    item.getRightTextView().setVisibility(View.VISIBLE);
                    item.getRightTextView().setText(label);
                }
                // A subtitle replaces any type label set just above and removes its background.
                String subtitle = config.getSubtitle();
                if (StringUtil.isNotBlank(subtitle)) {
                    item.getRightTextView().setVisibility(View.VISIBLE);
                    item.getRightTextView().setBackgroundResource(0);
                    item.getRightTextView().setText(subtitle);
                }
                // The tag encodes the entry's group and position, such as "&1_2&" for the third
                // entry of the second group. The red dot shows only when the entry has alert text
                // and this tag is not yet among the clicked items.
                String locationTag = "&" + group + "_" + position + "&";
                if (!TextUtils.isEmpty(config.getAlert()) && !MeConfigManager.getInstance().getClickedItems().contains(locationTag)) {
                    item.getRedDotView().setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) item.getRightParent().getLayoutParams();
                    marginLayoutParams.rightMargin = ScreenUtils.dpToPx(5);
                    // The tag is stored on the config only when the dot is shown, and that stored
                    // tag is what the click handler records.
                    config.setLocationTag(locationTag);
                }
                List<MeConfigData.IconChild> iconList = config.getChildren();
                // Entries with child icons show a divider above a horizontal icon row; others hide
                // both.
                if (!CollectionUtils.isEmpty(iconList)) {
                    item.divider.setVisibility(View.VISIBLE);
                    setupSubRecycler(item.getImageRecyclerView(), iconList);
                } else {
                    item.divider.setVisibility(View.GONE);
                }

                addLayout.addView(item);
                // No divider follows the last entry of a group; the next group's 10 dp margin
                // separates them instead.
                if (position < child.size() - 1) {
                    View view = new View(AppContextHolder.getContext());
                    view.setLayoutParams(layoutParams3);
                    view.setBackgroundColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_10));

                    List<SkinViewAttr> viewAttrs = new ArrayList<>();
                    viewAttrs.add(new SkinViewAttr("background", R.color.em_skin_color_10));
                    addLayout.addView(view);
                    // Registering the divider with its background attribute lets the skin manager
                    // recolour it on a theme change.
                    addSkinView(view, viewAttrs);
                }

                // Matches only the app URL, then shows the current theme name on the right,
                // overriding any label or subtitle set above.
                if (skinSchemeUrl.equals(config.getJumpappurl())) {
                    SkinTheme currentTheme = SkinManager.getCurrentTheme();
                    if (currentTheme != null) {
                        themeItem = item;
                        item.getRightTextView().setVisibility(View.VISIBLE);
                        item.getRightTextView().setText(currentTheme.getThemeName());
                    }
                }
            }
        }
    }

    /**
     * Wraps one inflated settings row together with its icon recycler and divider; the getters
     * expose the inner views that loadConfigItems fills in.
     */
    private static class ItemView extends LinearLayout {

        View itemView;
        SettingItemSingleLineView settingView;
        RecyclerView imageRecyclerView;
        View divider;

        public ItemView(final Context context) {
            super(context);
            initView();
        }

        private void initView() {
            itemView = View.inflate(getContext(), R.layout.item_me_fragment, this);
            settingView = (SettingItemSingleLineView) itemView.findViewById(R.id.test_view);
            // The switch is hidden because these rows only navigate.
            settingView.showUISwitch(false);
            imageRecyclerView = (RecyclerView) itemView.findViewById(R.id.image_recycler_view);
            divider = itemView.findViewById(R.id.me_divider);
        }

        public ImageView getIconView() {
            return settingView.getIcon();
        }

        public TextView getTitleView() {
            return settingView.getText();
        }

        public TextView getRightTextView() {
            return settingView.getRightText();
        }

        public ImageView getRedDotView() {
            return settingView.getRed_dot();
        }

        public RecyclerView getImageRecyclerView() {
            return imageRecyclerView;
        }

        public ViewGroup getTitleGroup() {
            return settingView.getTitleGroup();
        }

        public ImageView getAdImageView() {
            return settingView.getAdImage();
        }

        public ViewGroup getRightParent() {
            return settingView.getRightParent();
        }
    }

    /**
     * Builds a horizontal list of the entry's child icons. Its adapter gets the shared login
     * callback, so icons that need login behave like the list entries.
     */
    private void setupSubRecycler(RecyclerView iconRecyclerView, List<MeConfigData.IconChild> iconList) {
        MeIconAdapter meIconAdapter = new MeIconAdapter(R.layout.item_me_subrecycler, iconList);
        meIconAdapter.setLoginCallback(getLoginCallback());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ScreenUtils.dpToPx(10));
        iconRecyclerView.setLayoutManager(linearLayoutManager);
        iconRecyclerView.addItemDecoration(spaceItemDecoration);
        iconRecyclerView.setAdapter(meIconAdapter);
    }

    private void showLoginState(MeUserTitle.Status status) {
        // The account operation area, with the switch and exit buttons, is visible only while
        // logged in.
        userTitle.toLoginStatus(status);
        accountOperationLayout.setVisibility(View.VISIBLE);
    }

    private void showLoggedOutState() {
        userTitle.toUnLoginStatus();
        accountOperationLayout.setVisibility(View.GONE);
    }

    private void handleUserClick() {
        // Logged-out users are sent to login with request code 0; logged-in users go to account
        // management.
        if (!AccountManager.isLogin()) {
            Router.newBuilder("account", "login")
                    .withParam("backFlag", 1)
                    .navigateForResult(activity, 0);
            Tracking.newEvent("more.login", getView()).send();
        } else {
            SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("user_guide",
                    Context.MODE_PRIVATE);
            // Marks the guide flag as seen the first time; commit writes synchronously on this
            // thread.
            if (!sp.getBoolean("looked_countmanager", false)) { // 未看过引导
                final SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("looked_countmanager", true);
                editor.commit();
            }
            Router.newBuilder("account", "manager").navigate(activity);
            Tracking.newEvent("more.manage", getView()).send();
        }
    }

    /**
     * Runs on every resume. When logged in it also starts the account status check, whose reply is
     * handled by the AccountEvent subscriber.
     */
    private void refreshLoginState() {
        if (AccountManager.isLogin()) {
            showLoginState(signedToday ? MeUserTitle.Status.LOGON_SIGNED : MeUserTitle.Status.LOGIN_UNSIGNED);
            accountRequestId = AccountLoginApi.getInstance().checkUserStatus().requestId;
            // Skips the cache and network work when the profile was already loaded for this UID or
            // for no recorded UID; after logout cachedUid is empty, so a new login reloads.
            if (userInfoLoaded && (cachedUid == null || cachedUid.equals(AccountManager.currentUser.getUID()))) {
                return;
            }
            // Shows any cached profile for this UID at once (a miss binds nothing), then the
            // network reply replaces it.
            UserInfo userInfoFromCache = CommonCache
                    .where("me_fragment_user_info" + AccountManager.currentUser.getUID())
                    .get(UserInfo.class);
            bindUserInfo(userInfoFromCache);
            requestGubaUserInfo(AccountManager.currentUser.getUID());
        } else {
            showLoggedOutState();
            userInfoLoaded = false;
            // Resetting both values makes the next login fetch the profile again, even for the
            // same account.
            cachedUid = "";
        }
    }

    private void requestGubaUserInfo(String uid) {
        Tracking.newEvent("gb.gr.jianjie", rootView).send();
        // The reply comes back as a GubaNetworkTask of type 50 and is matched against this id.
        gubaRequestId = GubaApiImpl.getInstance().requestByStringThree(uid).requestId;
    }

    /**
     * Gives each item half the spacing on each side, so with 10 dp two neighbouring icons are 10
     * dp apart and the outer ones have 5 dp at their edges.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view,
                                   final RecyclerView parent, final RecyclerView.State state) {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }

    /**
     * Dialog listener that hands the self-stock URL to CustomURL.
     */
    private DialogInterface.OnClickListener selfStockClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface di, final int which) {
            CustomURL.handle(CustomURL.SelfStock.toString());
        }
    };

    /**
     * Dialog listener that only closes the dialog.
     */
    private DialogInterface.OnClickListener dismissClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface di, final int which) {
            di.dismiss();
        }
    };

    /**
     * Lazily creates one callback, so repeated calls return the same instance while the fragment
     * lives.
     */
    public RouteCallback getLoginCallback() {
        if (loginCallback == null) {
            loginCallback = new RouteCallback() {
                @Override
                public void callBack(final Bundle data) {
                    // Returns when the activity is gone or finishing, so nothing is launched into
                    // a closing screen.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (data != null) {
                        boolean isLogin = data.getBoolean("isLogin");
                        if (isLogin) {
                            // After a successful login, the URL passed as extra_scheme is opened;
                            // a missing value falls back to an empty string.
                            String extraScheme = data.getString("extra_scheme", "");
                            ActivityLauncher.openUrl(getContext(), extraScheme);
                        }
                    }
                }
            };
        }
        return loginCallback;
    }

    static {
        TAG = "MeFragment";
    }
}
