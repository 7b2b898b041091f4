/*
 * Shared base for login screens: it captures the page segue passed in and, after a successful
 * login, registers the user for push, connects the IM socket and routes onward. navigateAfterLogin
 * opens home. navigateTo and saveAccountAndNavigate instead route through PageRouter and finish
 * this screen.
 */
package com.elveza.emlive.home.view.activity;

import android.os.Bundle;

import com.elveza.android.im.ImConfig;
import com.elveza.android.im.ImConnectionState;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.util.DeviceUtils2;
import com.elveza.android.util.haitunutil.config.ProductConfig;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.util.PageRouter;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.model.PageSegue;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.push.LivePushHelper;
import com.elveza.haitunlive.push.PushRegistry;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

/**
 * 登录页面基类，定义一些共用的变量
 */

public class LoginBaseActivity extends BaseActivity {

    /**
     * 接收外部传进来的segue
     */
    protected PageSegue pageSegue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the segue is already set while the base class runs its
        // creation steps; it stays null when the extra is absent.
        if (getIntent() != null) {
            pageSegue = (PageSegue) getIntent().getSerializableExtra("segue");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void refreshVersion() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void bindListeners() {
    }


    protected void navigateAfterLogin() {
        registerPushUser();
        Navigator.openHome(this);
    }

    /**
     * Does nothing without a saved account; otherwise it fills the socket parameters from the
     * account tokens, the device ids and the IM config, then connects.
     */
    public static void connectSocketIfLoggedIn(){
        Account account = AccountManager.getAccount();
        if (account != null) {
            SocketStartParams params = new SocketStartParams();
            params.setDevice(DeviceUtils2.getDeviceId());
            params.setuToken(account.getUtoken());
            params.setcToken(account.getCtoken());
            params.setHost(ImConfig.HOST);
            params.setPort(ImConfig.PORT);
            params.setProductType(ProductConfig.PRODUCT_TYPE);
            params.setUniqueID(DeviceUtils2.getUniqueId());
            params.setUid(account.getUid());
            ImConnectionState.connect(params);
        }
    }

    public void registerPushUser() {
        // Calls getAccount().getUid() directly, so an account must already be saved.
        SdkManager.getUserService().syncUser(
                AccountManager.getAccount().getUid());
        // Push registration and the socket connection run on a separate thread at normal priority.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                PushRegistry.register(false, LivePushHelper.pushUserInfo(AccountManager.getAccount()));
                connectSocketIfLoggedIn();
            }
        });
    }
    /**
     * 登录成功后跳转至响应页面
     */
    protected void navigateTo(PageSegue segue) {
        new PageRouter(this).go(segue);
        finish();
    }

    /**
     * 保存账户后跳转至响应页面
     */
    protected void saveAccountAndNavigate(Account account, PageSegue segue) {
        // A null account skips saving, but routing and finish still happen.
        if (account != null) {
            AccountManager.saveAccount(account);
        }
        new PageRouter(this).go(segue);
        finish();
    }
}
