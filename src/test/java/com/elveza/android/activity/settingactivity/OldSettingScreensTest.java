package com.elveza.android.activity.settingactivity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.base.R;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The older settings screens: the quote refresh rate pick, the privacy settings behind the login, and the phone number rules of "recommend to a friend". */
@RunWith(RobolectricTestRunner.class)
public class OldSettingScreensTest {

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void refreshRatePickIsSavedAndShownOnTheRow() {
        SystemSettingActivity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertTrue(texts(screen.findViewById(R.id.more_hzsetting)).contains("[实时]"));

        screen.findViewById(R.id.more_hzsetting).performClick();
        AlertDialog rates = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, rates.getListView().getAdapter().getCount());
        rates.getListView().performItemClick(null, 2, 2); // 5秒
        ShadowLooper.idleMainLooper();
        assertFalse(rates.isShowing());
        assertTrue(PrefUtil.getBoolean(EmSocketManager.RefreshSetting.KEY_TIMED_REFRESH, false));
        assertEquals(5, PrefUtil.getInt("KEY_MARKET_REFRESH_RATE", 0));
        assertTrue(texts(screen.findViewById(R.id.more_hzsetting)).contains("[5秒]"));

        SystemSettingActivity again = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertTrue(texts(again.findViewById(R.id.more_hzsetting)).contains("[5秒]"));

        again.findViewById(R.id.self_stock_setting).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals("com.elveza.android.stocktable.activity.SelfStockSetting", next.getComponent().getClassName());

        again.findViewById(R.id.more_hidesetting).performClick(); // logged out: the login screen first
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(PassportLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static String send(Activity screen, String number) {
        ((EditText) screen.findViewById(R.id.tel_eit)).setText(number);
        Taps.tap(screen.findViewById(R.id.query)); // the title bar's "发送"
        ShadowLooper.idleMainLooper();
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void recommendToAFriendRefusesAnEmptyOrMalformedNumber() {
        Activity[] screens = {
                Robolectric.buildActivity(SMSToFriends.class).setup().get(),
                Robolectric.buildActivity(com.elveza.android.config.SMSToFriends.class).setup().get()};
        for (Activity screen : screens) {
            assertTrue(send(screen, "  ").contains("[您输入的手机号为空，请重新输入]"));
            assertTrue(send(screen, "2391234567").contains("[您输入的手机号有误2391234567请重新输入。]"));
            assertTrue(send(screen, "23912345678").contains("[您输入的手机号有误23912345678请重新输入。]"));
        }
    }
}
