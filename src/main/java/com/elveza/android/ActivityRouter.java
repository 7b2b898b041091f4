package com.elveza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.lib.content.activity.ContentShellActivity;
import com.elveza.android.lib.router.Router;
import com.elveza.android.msg.setting.SettingFragment;
import com.elveza.android.trade.activity.TradeLoginActivity;
import com.elveza.android.util.ActivityLauncher;

/**
 * Opens the screens that several modules jump to: addresses, passport and trade login, and the
 * message-center settings.
 */
public class ActivityRouter {

    /**
     * Request code of the settings screen; the message lists reload when it answers RESULT_OK.
     */
    public static final int REQUEST_MSG_SETTING = 1000;

    private ActivityRouter() {
    }

    /**
     * Opens a web page, one of the app's own URLs or a route; an empty or unknown address opens
     * the home screen only when launch is true.
     */
    public static void open(Context context, String url, boolean launch) {
        ActivityLauncher.openUrlOrLaunch(context, url, launch);
    }

    public static void openUrl(Context context, String url) {
        open(context, url, false);
    }

    public static void openPassportLogin(Context context) {
        Router.newBuilder("account", "login").navigate(context);
    }

    public static void openTradeLogin(Context context) {
        Intent intent = new Intent(context, TradeLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The settings of one message type, in a ContentShellActivity with its title bar; the answer
     * goes to fragment with REQUEST_MSG_SETTING.
     */
    public static void openMsgSetting(Fragment fragment, String msgType) {
        openPortfolioMsgSetting(fragment, msgType, false);
    }

    /**
     * As openMsgSetting; isVirtual marks the simulated portfolios' tab.
     */
    public static void openPortfolioMsgSetting(Fragment fragment, String msgType, boolean isVirtual) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("ARG_MSG_TYPE", msgType);
        args.putBoolean("ARG_IS_VIRTUAL", isVirtual);
        Intent intent = new Intent(fragment.getActivity(), ContentShellActivity.class);
        intent.putExtra("shellFragmentClass", SettingFragment.class);
        intent.putExtra("showShellTitleBar", true);
        intent.putExtras(args);
        fragment.startActivityForResult(intent, REQUEST_MSG_SETTING);
    }
}
