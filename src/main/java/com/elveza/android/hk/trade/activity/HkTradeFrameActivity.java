package com.elveza.android.hk.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elveza.android.common.activity.HkUsaTradeBaseFrameActivity;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.hk.HkTradeFragment;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.hk.trade.fragment.HkTradeFrameFragment;
import com.elveza.android.util.TradeLog;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

public class HkTradeFrameActivity extends HkUsaTradeBaseFrameActivity {

    @Override
    protected void initContent() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        Bundle buildArguments = buildArguments();

        String funcID = buildArguments.getString("funcid");
        String tradeFlag = buildArguments.getString("tradeflag");
        String isLogin = buildArguments.getString("islogin");

        // Without a tradeflag the fragment class comes from the intent extra; with one it is
        // looked up in fragmentClassMap.
        if (TextUtils.isEmpty(tradeFlag)) {
            tradeTitle = getIntent().getStringExtra(
                    "KEY_CONTENT_FRAGMENT_CLASS_NAME");
        } else {
            tradeTitle = fragmentClassMap.get(tradeFlag);
        }

        TradeLog.logDebug(simpleName, "funcid=" + funcID + ">>>" + "tradeflag="
                + tradeFlag + ">>>" + "islogin=" + isLogin);
        // login_funcid is only set for a non-empty funcid, so an empty value never overwrites one
        // already in the bundle.
        if (!TextUtils.isEmpty(funcID)) {
            buildArguments.putString("login_funcid", funcID);
        }
        // A null class name, whether missing from the extra or from the map, falls back to
        // HkTradeFrameFragment.
        currentFragment = Fragment.instantiate(this,
                tradeTitle == null ? HkTradeFrameFragment.class
                        .getCanonicalName() : tradeTitle);
        if (currentFragment instanceof EastmoenyBaseH5Fragment) {
            buildArguments.putString("rightbtn", "刷新");
            buildArguments.putString("trade_uesrinfo", TradeJumpUtils.buildHkUserJson());
            // User params are appended to the url only when islogin is exactly "1".
            if (!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
                buildArguments.putString("url", TradeJumpUtils
                        .appendHkUserParams(buildArguments.getString("url")));
            }
        } else if (currentFragment instanceof HkTradeFrameFragment) {
            ((HkTradeFrameFragment) currentFragment)
                    .setKeyboardContainer(keyboardContainer);
        }
        // Arguments are attached only after the type checks above, so the extras added for H5
        // fragments are included.
        currentFragment.setArguments(buildArguments);
        fragmentTransaction.replace(R.id.trade_container, currentFragment);
        fragmentTransaction.commit();
    }

    /**
     * If the trade frame is already showing, the tab is switched in place; otherwise a new
     * instance is started with request code 101.
     */
    public void navigateWithBundle(Bundle bundle) {
        if (currentFragment instanceof HkTradeFrameFragment && bundle != null) {
            int tabPosition = bundle.getInt("tab_position");
            String shsz = bundle.getString("stock_market");
            String stockcode = bundle.getString("stock_code");
            String stockname = bundle.getString("stock_name");
            ((HkTradeFrameFragment) currentFragment).selectStockTab(tabPosition, shsz, stockcode,
                    stockname);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, HkTradeFrameActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                    HkTradeFrameFragment.class.getCanonicalName());
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void handleLoginBundle(Bundle buildArguments) {
        // buildArguments is not used here. The login screen is opened as a timeout re-login, with
        // the current user's id as login_funcid and request code 100.
        Bundle b = new Bundle();
        b.putBoolean("istimeout", true);
        b.putString("login_funcid",
                HkTradeAccountManager.getInstance().getUser().getUserId());
        new HkTradeFragment().enterForResult(this,
                100, false, null, b);
    }

    @Override
    protected String getUriPrefix() {
        return "dfcft://hktrade?";
    }
}
