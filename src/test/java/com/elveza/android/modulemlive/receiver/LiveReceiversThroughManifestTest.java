package com.elveza.android.modulemlive.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.android.modulemlive.activity.PaySuccessActivity;
import com.elveza.android.util.haitunutil.UniqueIdHelper;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The live module's receivers in the running app: each action reaches its receiver through the
 * manifest, and the receiver does its job (logs out on a kick, opens the pay result, takes over a
 * login of another process).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveReceiversThroughManifestTest {

    @After
    public void signOut() {
        AccountManager.clearAccount();
        UserManager.clearUser();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void assertReceivedBy(String action, Class<?> receiver) {
        List<ResolveInfo> found = app().getPackageManager().queryBroadcastReceivers(
                new Intent(action).setPackage(app().getPackageName()), 0);
        boolean named = false;
        for (ResolveInfo info : found) {
            named |= receiver.getName().equals(info.activityInfo.name);
        }
        assertTrue(action + " -> " + receiver.getName(), named);
    }

    private static void send(Intent intent) {
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Account account(String uid) {
        Account account = new Account();
        account.setUid(uid);
        account.setUtoken("t-" + uid);
        return account;
    }

    @Test
    public void liveKickReceiverLogsOutOnlyForThisDevice() {
        assertReceivedBy("com.elveza.android.im.event.ACTION_DUPLICATE_LOGIN", LiveKickReceiver.class);
        AccountManager.setAccount(account("u1"));
        send(new Intent("com.elveza.android.im.event.ACTION_DUPLICATE_LOGIN").putExtra("deviceId", "another-device"));
        assertTrue(AccountManager.isLoggedIn());
        send(new Intent("com.elveza.android.im.event.ACTION_DUPLICATE_LOGIN").putExtra("deviceId", UniqueIdHelper.getUniqueId()));
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void paySuccessReceiverOpensThePayResultWithTheNewCoins() {
        assertReceivedBy("com.elveza.android.paysuccess", PaySuccessReceiver.class);
        UserManager.setUser(new User());
        send(new Intent("com.elveza.android.paysuccess").putExtra("DiamondNum", 42));
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42, started.getIntExtra("DiamondNum", -1));
    }

    @Test
    public void zhiboAccountStateReceiverTakesOverAnotherProcessesLogin() {
        assertReceivedBy("ZHIBO_ACTION_LIVE_LOGIN_STATE", ZhiboAccountStateReceiver.class);
        Bundle state = new Bundle();
        state.putInt("pid", android.os.Process.myPid() + 1);
        state.putString("app_package", app().getPackageName());
        state.putBoolean("login_state", true);
        state.putSerializable("login_data", account("u2"));
        send(new Intent("ZHIBO_ACTION_LIVE_LOGIN_STATE").putExtra("login_bundle", state));
        assertEquals("u2", AccountManager.getCurrentUser().getUid());

        Bundle out = new Bundle();
        out.putInt("pid", android.os.Process.myPid() + 1);
        out.putString("app_package", app().getPackageName());
        out.putBoolean("login_state", false);
        send(new Intent("ZHIBO_ACTION_LIVE_LOGIN_STATE").putExtra("login_bundle", out));
        assertFalse(AccountManager.isLoggedIn());
    }
}
