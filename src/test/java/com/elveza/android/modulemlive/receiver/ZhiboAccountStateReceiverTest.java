package com.elveza.android.modulemlive.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZhiboAccountStateReceiverTest {

    private static void sendLoginState(int pid, boolean loggedIn, Account account) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle state = new Bundle();
        state.putInt("pid", pid);
        state.putString("app_package", app.getPackageName());
        state.putBoolean("login_state", loggedIn);
        state.putSerializable("login_data", account);
        app.sendBroadcast(new Intent("ZHIBO_ACTION_LIVE_LOGIN_STATE").putExtra("login_bundle", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginStateFromAnotherProcessIsTakenOverAndOurOwnIsIgnored() {
        Account account = new Account();
        account.setUid("u1");
        account.setUtoken("t1");

        sendLoginState(android.os.Process.myPid(), true, account);
        assertFalse(AccountManager.isLoggedIn());

        sendLoginState(android.os.Process.myPid() + 1, true, account);
        assertEquals("u1", AccountManager.getCurrentUser().getUid());

        sendLoginState(android.os.Process.myPid() + 1, false, null);
        assertFalse(AccountManager.isLoggedIn());
    }
}
