package com.elveza.android.modulemlive.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.UniqueIdHelper;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A second login of the live account elsewhere: only a notice about this device logs it out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveKickReceiverTest {

    private static void duplicateLogin(String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.elveza.android.im.event.ACTION_DUPLICATE_LOGIN").putExtra("deviceId", deviceId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void duplicateLoginOfThisDeviceLogsOutAndOfAnotherDoesNot() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Account account = new Account();
        account.setUid("u1");
        account.setUtoken("t1");
        AccountManager.setAccount(account);

        duplicateLogin("some-other-device");
        assertEquals("u1", AccountManager.getCurrentUser().getUid());

        duplicateLogin(UniqueIdHelper.getUniqueId());
        assertFalse(AccountManager.isLoggedIn());
    }
}
