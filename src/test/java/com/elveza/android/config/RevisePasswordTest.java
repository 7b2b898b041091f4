package com.elveza.android.config;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The change-password screen checks the new password before it sends anything: too short, then
 * not confirmed, each answered by an alert; reset empties the three fields.
 */
@RunWith(RobolectricTestRunner.class)
public class RevisePasswordTest {

    private static String alertAfterSubmit(RevisePassword screen, String newPass, String confirm) {
        ((EditText) screen.findViewById(R.id.oldpass)).setText("old-secret");
        ((EditText) screen.findViewById(R.id.newpass)).setText(newPass);
        ((EditText) screen.findViewById(R.id.confirmpass)).setText(confirm);
        Taps.tap(screen.findViewById(R.id.submit));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }

    @Test
    public void checksTheNewPasswordAndResets() {
        MyApp.userName = "tester";
        RevisePassword screen = Robolectric.buildActivity(RevisePassword.class).setup().get();
        assertEquals("tester", ((EditText) screen.findViewById(R.id.username)).getText().toString());

        assertEquals("您输入的新密码少于6位,请重新设置新密码", alertAfterSubmit(screen, "12345", "12345"));
        assertEquals("您两次输入的新密码不符,请重新输入", alertAfterSubmit(screen, "1234567", "7654321"));

        screen.findViewById(R.id.reset).performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.oldpass)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.newpass)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.confirmpass)).getText().toString());
    }
}
