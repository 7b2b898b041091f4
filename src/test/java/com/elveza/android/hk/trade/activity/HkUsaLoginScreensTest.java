package com.elveza.android.hk.trade.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.usa.trade.activity.UsaTradeLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The HK and US trade login screens: the form names what is missing before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class HkUsaLoginScreensTest {

    private static String tapLogin(Activity screen) {
        Taps.tap(screen.findViewById(R.id.trade_login_btn));
        ShadowLooper.idleMainLooper();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        StringBuilder texts = new StringBuilder();
        collect(error.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The user agreed to the privacy policy at the app's first start. */
    @Before
    public void agreedAtFirstStart() {
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy", Context.MODE_PRIVATE)
                .edit().putBoolean("agreed", true).commit();
    }

    private static void checkForm(Activity screen) {
        String account = "[" + screen.getString(R.string.login_account_noempty_message) + "]";
        String password = "[" + screen.getString(R.string.login_password_noempty_message) + "]";
        String shown = tapLogin(screen);
        assertTrue(shown, shown.contains(account) && !shown.contains(password));
        ((EditText) screen.findViewById(R.id.account_tv)).setText("88001234");
        shown = tapLogin(screen);
        assertTrue(shown, shown.contains(password) && !shown.contains(account));
    }

    @Test
    public void hkLoginAsksForTheAccountThenThePassword() {
        HkTradeLoginActivity screen = Robolectric.buildActivity(HkTradeLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        checkForm(screen);
    }

    @Test
    public void usLoginAsksForTheAccountThenThePassword() {
        UsaTradeLoginActivity screen = Robolectric.buildActivity(UsaTradeLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        checkForm(screen);
    }
}
