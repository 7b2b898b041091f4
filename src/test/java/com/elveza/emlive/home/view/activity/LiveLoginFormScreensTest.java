package com.elveza.emlive.home.view.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elveza.emlive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The live module's phone login and registration forms: what each refuses before a request is sent. */
@RunWith(RobolectricTestRunner.class)
public class LiveLoginFormScreensTest {

    /** EMToast updates in place a toast it showed in the last 2 s (one of an earlier test too): wait that out. */
    @Before
    public void noToastStillShowing() throws InterruptedException {
        Thread.sleep(2100);
    }

    private static String tap(Activity screen, int button) {
        Taps.tap(screen.findViewById(button));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void phoneLoginNeedsAMobileNumberAndAnSmsCodeFirst() {
        LoginPhoneActivity screen = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        EditText phone = (EditText) screen.findViewById(R.id.phone_number);
        phone.setText("12345");
        assertEquals(screen.getString(R.string.phone_unvalid), tap(screen, R.id.sendSms));
        assertEquals(screen.getString(R.string.phone_unvalid), tap(screen, R.id.login));
        phone.setText("13912345678");
        assertEquals(screen.getString(R.string.tip_get_sms_first), tap(screen, R.id.login));
    }

    @Test
    public void registrationChecksTheNicknameThenThePassword() {
        Intent open = new Intent().putExtra("phoneNum", "13912345678").putExtra("apiContext", "ctx");
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.displayName);
        EditText password = (EditText) screen.findViewById(R.id.et_password);

        name.setText("张");
        assertEquals(screen.getString(R.string.nick_name_rule), tap(screen, R.id.sure));
        name.setText("张三@家");
        assertEquals(screen.getString(R.string.nick_name_rule), tap(screen, R.id.sure));
        name.setText("股海老张_01");
        assertEquals(screen.getString(R.string.password_hint_empty), tap(screen, R.id.sure));
        password.setText("12345");
        assertEquals(screen.getString(R.string.password_hint_rule), tap(screen, R.id.sure));
    }
}
