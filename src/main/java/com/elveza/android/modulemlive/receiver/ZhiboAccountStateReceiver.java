/*
 * Mirrors a login-state change announced by another process of the same app. It reads a bundle
 * carrying the sender's pid, package name and login flag, then logs AccountManager in with the
 * attached account or logs it out.
 */
package com.elveza.android.modulemlive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.util.StringUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

public class ZhiboAccountStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent data) {
        // Any failure, such as a null action, a missing bundle or a wrong serializable type, is
        // caught and printed, so a malformed broadcast is dropped.
        try {
            if (data.getAction().equals("ZHIBO_ACTION_LIVE_LOGIN_STATE")) {
                Bundle bd = data.getBundleExtra("login_bundle");
                int pidSend = bd.getInt("pid");
                String packageName = context.getPackageName();
                String appPackageName = bd.getString("app_package");
                if (!StringUtil.isEmpty(packageName) && !StringUtil.isEmpty(appPackageName)) {
                    if (packageName.equals(appPackageName)) {//同一个应用
                        // Skipping the sender's own pid keeps the announcing process from applying
                        // its own change a second time.
                        if (android.os.Process.myPid() != pidSend) {//不是同一个进程
                            boolean loginState = bd.getBoolean("login_state");
                            if (loginState) {//登录成功
                                Account ea = (Account) bd.getSerializable("login_data");
                                AccountManager.login(ea);
                            } else {//退出登录
                                AccountManager.logout();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
