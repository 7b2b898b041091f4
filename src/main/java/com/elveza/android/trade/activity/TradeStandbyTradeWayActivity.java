/*
 * Screen offering two other ways to trade. One button opens the H5 host on the configured web
 * trading entry URL, which can carry a stored mobile secret. The other checks network
 * connectivity, then requests install permission and starts a download of the configured APK. The
 * title bar's left control closes the screen and its right control is hidden.
 */
package com.elveza.android.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.launcher.api.download.DownloadProvider;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.InstallPermissionHelper;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.service.trade.common.UserInfo;

/**
 * 显示可以通过网上交易和通达信交易, 该activity作为跳转中转站页面
 */
public class TradeStandbyTradeWayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_standby_way);

        /** 标题栏部分 */
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(getString(R.string.trade_login_title_standby_way));
        titleBar.hiddenRightCtv(); // 隐藏掉右侧的按钮
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * tdx_trade_tv：通达信交易
         * web_trade_tv：手机网上交易
         */
        findViewById(R.id.web_trade_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The H5 host is looked up through ModuleRouter on each click, and the intent it
                // returns carries the page settings as extras.
                Intent intent = ModuleRouter.getService(H5Host.class).createIntent(TradeStandbyTradeWayActivity.this);
                // The secret is read for the current user's key function on every click, so it
                // reflects the account at the moment of the tap rather than when the screen
                // opened.
                String sFpben = TradeSecretStore.getMobileSecret(AppContextHolder.getContext(), UserInfo.getInstance().getKeyFunc());
                String url = TradeGlobalConfigManager.getInstance().tradeWebRukouUrl;
                // With a non-empty secret S the URL becomes base#S/<current epoch millis>, so both
                // values travel in the fragment part. With an empty or null secret the base URL is
                // passed unchanged.
                if (!TextUtils.isEmpty(sFpben)) {
                    url += "#" + sFpben + "/" + System.currentTimeMillis();
                }
                intent.putExtra("url", url);
                intent.putExtra("rightbtn", "刷新");
                intent.putExtra("TRADE_TITLE", getString(R.string.login_forget_txpassword));
                intent.putExtra("isdisplayfuncid", false);
                // The software layer flag is added when getChromeVersion() is below 76 or
                // analyzeSwitch equals 1. For example, version 75 with switch 0 sets it, while
                // version 80 with switch 0 leaves the extra absent.
                if (TradeUtils.getChromeVersion() < 76 || TradeGlobalConfigManager.analyzeSwitch == 1) {
                    intent.putExtra("is_layer_type_software", true);
                }
                startActivity(intent);
            }
        });

        findViewById(R.id.tdx_trade_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a message dialog with a single confirm button is
                // shown, and neither the permission request nor the download happens.
                if (!NetworkUtil.isConnectedWithAppContext()) {
                    DialogUtils
                            .createMessageDialog(
                                    TradeStandbyTradeWayActivity.this,
                                    getResources().getString(R.string.trade_dailog_title),
                                    getResources().getString(R.string.network_connect_check),
                                    "确定", null).show();
                } else {
                    // The download is started inside the permission callback, so it waits until
                    // the install-permission flow reports back.
                    InstallPermissionHelper.requestInstallPermission(
                            TradeStandbyTradeWayActivity.this,
                            new InstallPermissionHelper.PermissionCallback() {
                                @Override
                                public void onResult(boolean isAuthSuc) {
                                    // Exceptions from the provider lookup or from starting the
                                    // request are caught here and not rethrown.
                                    try {
                                        DownloadProvider provider = ModuleRouter.getService(DownloadProvider.class);
                                        provider.createRequest(TradeGlobalConfigManager.tdxApkUrl).start(AppContextHolder.getContext());
                                    } catch (Exception e) {
                                    }
                                }
                            }
                    );
                }
            }
        });

    }


}
