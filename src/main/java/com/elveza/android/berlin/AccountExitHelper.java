/*
 * Static helpers for leaving the client and for logging out. exitClient resets stock database
 * update flags, turns logging off and unregisters the two receivers held in the public static
 * fields. exitLoginStatus resets session preferences, deletes a locally modified avatar file,
 * releases and clears account data, marks the user logged out, reloads self-selected stocks from
 * local files, logs out of the social SDK and clears message counts and caches.
 */
package com.elveza.android.berlin;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.account.AccountDataCleaner;
import com.elveza.account.AccountManager;
import com.elveza.account.AccountSessionCleaner;
import com.elveza.account.LoginHelper;
import com.elveza.account.SynAccountManager;
import com.elveza.account.login2.AccountUtil;
import com.elveza.android.broadcast.ConnectReceiver;
import com.elveza.android.broadcast.UnLockedScreenReceiver;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.LogConfig;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AccountConfig;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.File;

public class AccountExitHelper {
    public static ConnectReceiver      connectReceiver;
    public static UnLockedScreenReceiver unlockedScreenReceiver;
    private static final String TAG = "a";



    /**
     * 退出客户端时重置状态并注销广播接收器
     */
    public static void exitClient() {
        Logger3.logInfo(TAG, "login exitClient mUser uid=" + AccountUtil.getStoredUid());
        StockDataBaseHelper.resetUpdateFlags();
        LogConfig.enabled = false;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a second call or a call before registration is ignored here.
            AppContextHolder.getContext().unregisterReceiver(connectReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            AppContextHolder.getContext().unregisterReceiver(unlockedScreenReceiver);
        } catch (IllegalArgumentException e) {
        }
    }


    /**
     * 退出登录，清除相关资源信息
     */
    public static void exitLoginStatus() {
        try {
            // Any failure here is swallowed so that the local cleanup below still runs.
            PermissionManager.reLogin2();
        } catch (Exception e) {
        }
        // commit writes synchronously, so these reset values are stored before the account data
        // below is released.
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putInt("UseCount", 0)
            .putString("callcenter_curpos", "").putString("sid", "").commit();

        // 退出登录时删除本地修改过的头像文件
        if (!TextUtils.isEmpty(AccountConfig.modifiedAvatarPath.get())) {
            File tempFile = new File(AccountConfig.modifiedAvatarPath.get());
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        AccountConfig.modifiedAvatarPath.update("");
        AccountConfig.modifiedAvatarTiggerTime.update(System.currentTimeMillis());

        // The uid is captured before the cleaners run and before login status is set to false, and
        // that value is passed to clearData below.
        String currentUid = AccountManager.accountInfo.getUID();
        Logger3.logInfo(TAG, "login: exitLoginStatus uid=" + currentUid);
        SynAccountManager.release();
        AccountDataCleaner.clear();
        AccountSessionCleaner.clear();

        AccountManager.setLoginStatus(false);
        SelfStockManager.getInstance().clearData(currentUid);
        // After the user's stock data is cleared, the list is reloaded asynchronously from local
        // files.
        SelfStockManager.getInstance().initFromLocalFileAsync();

        com.vellebex.android.socialsdk.SocialSdk.logout(AppContextHolder.getContext());
        AppContextHolder.getContext().getSharedPreferences("usermsgcount", Context.MODE_PRIVATE).edit().clear().commit();

        AppContextHolder.getContext().getSharedPreferences
                ("usermessage", Context.MODE_PRIVATE).edit()
                .putString("key_user_message", "").commit();
        LoginHelper.reset();
        MessageCounter.clearAllCounts();
        MessageCounter.clearUnreadCount();
        MessageCounter.clearMessageCache();
    }


}
