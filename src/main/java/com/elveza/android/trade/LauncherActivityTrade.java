/*
 * Plugs the trade screen into a launcher host as an element that observes the host lifecycle. It
 * builds a single TradeFragment on demand and passes back presses, visibility changes and
 * URL-selected tabs on to it. On create it records whether the user has trade function numbers. On
 * resume it decides whether to fetch IPO posters and shows them on the activity it holds. On
 * destroy it clears the poster listener and resets the trade network manager.
 */
package com.elveza.android.trade;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.message.poster.ipo.IPOPosterManager;
import com.elveza.android.trade.fragment.TradeFragment;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger2;
import com.elveza.launcher.BaseLauncherElement;
import com.elveza.launcher.VeilListener;
import com.elveza.service.trade.bean.IPOPosterBean;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.lang.ref.WeakReference;

/**
 * 交易
 */
public class LauncherActivityTrade extends BaseLauncherElement {
    private static final String TAG = "LauncherActivityTrade";
    /**
     * Held weakly so this element does not keep the activity alive after it is destroyed.
     */
    private WeakReference<Activity> activityRef;
    private TradeFragment fragment;

    public LauncherActivityTrade(Context context, Lifecycle lifecycle) {
        super(lifecycle);
        // The context is cast to Activity, so passing any other kind of context throws
        // ClassCastException here.
        activityRef = new WeakReference<>((Activity) context);
    }

    @Override
    public Fragment getFragment() {
        // The fragment is created once and reused, and its arguments carry titlebar_flag 1.
        if (fragment == null) {
            fragment = new TradeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("titlebar_flag", 1);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Before getFragment has run there is no fragment, so the back press is reported as not
        // consumed.
        if (fragment != null) {
            return fragment.onBackPressed();
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onActivityCreate() {
        final Context context = AppContextHolder.getContext();
        SharedPreferences prefs = context.getSharedPreferences("eastmoney_trade_info", Context.MODE_PRIVATE);
        // Only the presence of the key is checked, not its value, so the account check below runs
        // only while the key is absent.
        boolean hasVisitedAtLeastOnce = prefs.contains("HAS_LOGIN_TO_TRADE_KEY");
        if (!hasVisitedAtLeastOnce) {
            String[] funcNums = TradeLocalManager.getTradeFuncNumberArray(context);
            // A null or empty array counts as having no trade account.
            boolean hasTradeAccount = funcNums != null && funcNums.length > 0;
            TradeLocalManager.saveHasLoginToTrade(context, hasTradeAccount);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResumed() {
        // When the host needs a veil, the poster check is handed to a veil listener instead of
        // running now.
        if (!getHost().isVeilRequired()) {
            Logger2.info(TAG, "should not show veil start check ipo");
            showIpoPoster();
        } else {
            Logger2.info(TAG, "show veil and wait for check ipo");
            getHost().waitForVeil(new VeilListener() {

            });
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        // The manager is a shared instance, so clearing the listener stops it from calling back
        // into this element after destroy.
        IPOPosterManager.getInstance().setListener(null);
    }

    private void showIpoPoster() {
        boolean noticeIpo = false;
        boolean noticeIpob = false;
        // With a saved ipo setting, ipob follows it unless ipob was stored separately. With no
        // saved setting, both default to on only for users who have logged in to trade, and the
        // ipo setting is written so later resumes take the stored branch.
        if (PrefsHelper.containsKey("notification_ipo")) {
            noticeIpo = PrefsHelper.getBoolean("notification_ipo", false);
            if (PrefsHelper.containsKey("notification_ipob")) {
                noticeIpob = PrefsHelper.getBoolean("notification_ipob", false);
            } else {
                noticeIpob = noticeIpo;
            }
        } else {
            if (TradeLocalManager.hasLoginToTrade(AppContextHolder.getContext())) {
                noticeIpo = true;
                noticeIpob = true;
                PrefsHelper.putBoolean("notification_ipo", true);
            }
        }

        // If either kind is on, the general reminder is switched on and the ipob choice is stored.
        if (noticeIpo || noticeIpob) {
            PrefsHelper.putBoolean("notification_remind", true);
            PrefsHelper.putBoolean("notification_ipob", noticeIpob);
            IPOPosterManager.getInstance().setListener(new IPOPosterManager.IPOPosterListener() {
                @Override
                public void onPosterLoaded(IPOPosterBean[] ipoPosters) {
                    IPOPosterManager.getInstance().showPopup(ipoPosters,
                            activityRef.get());
                }

                @Override
                public void onNoPromptClicked() {
                }
            });
            // 0: both, 1: only noticeIpo, 2: only noticeIpob
            int promptType = 1;
            // For example, ipo true and ipob false leaves 1, ipo false and ipob true gives 2, and
            // both true gives 0. Both false never reaches this point.
            if (noticeIpo && noticeIpob) {
                promptType = 0;
            } else if (!noticeIpo) {
                promptType = 2;
            }
            IPOPosterManager.getInstance().fetchPoster(promptType);
        }
    }

    @Override
    public boolean handleUrl(String url) {
        // An empty URL, or no host, means the URL is not handled.
        if (TextUtils.isEmpty(url) || getHost() == null) {
            return false;
        }
        CustomURL mCustomUrl = CustomURL.getMatchedCustomURL(url);
        if (mCustomUrl == null) {
            return false;
        }

        switch (mCustomUrl) {
            // Trade only switches the host to this element, while TradeHome also selects a tab.
            case Trade:
                getHost().setElement(this);
                return true;
            case TradeHome:
                selectTabFromUrl(url);
                return true;
            default:
                break;
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        TradeNetManager.getInstance().reset();
    }

    private void selectTabFromUrl(String url) {
        getHost().setElement(this);
        // If the fragment has not been created yet, the element is still switched to but no tab is
        // selected.
        if (fragment != null) {
            Uri uri = Uri.parse(url);
            String tabParam = uri.getQueryParameter("tab_position");
            // A missing or non-numeric parameter falls back to 0, so
            // "?tab_position=2&sub_tab_position=x" selects tab 2, sub tab 0.
            int tabPostion = 0;
            if (tabParam != null) {
                try {
                    tabPostion = Integer.parseInt(tabParam);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            int subTabPos = 0;
            String subTabStr = uri.getQueryParameter("sub_tab_position");
            if (subTabStr != null) {
                try {
                    subTabPos = Integer.parseInt(subTabStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            fragment.selectTab(tabPostion, subTabPos);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (fragment != null) {
            // The active flag follows visibility, and a refresh happens only when the element
            // becomes visible.
            fragment.setmActiveFlag(visible);
            if (visible) {
                fragment.refresh();
            }
        }
    }
}
