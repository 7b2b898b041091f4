package com.elveza.android.modulemlive.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.modulemlive.activity.PaySuccessActivity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaySuccessReceiverTest {

    @Test
    public void paySuccessBroadcastOpensTheScreenThatStoresTheNewCoinCount() {
        Application app = RuntimeEnvironment.getApplication();
        // A payment is made by a signed-in user whose profile is loaded.
        UserManager.setUser(new User());
        app.sendBroadcast(new Intent("com.elveza.android.paysuccess").putExtra("DiamondNum", 42));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PaySuccessActivity.class, started).setup();
        assertEquals(42, UserManager.getUser().getCoin());
    }
}
