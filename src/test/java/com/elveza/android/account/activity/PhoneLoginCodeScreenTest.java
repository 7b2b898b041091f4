package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.account.R;
import com.elveza.android.account.presenter.PassportLoginPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The phone login's code page: it shows the number the code went to, grouped as the user reads
 * it, and holds the "send again" button for a minute.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginCodeScreenTest {

    /** As PassportLoginPresenter.gotoActiveCodeInput opens it. */
    private static Intent codeInput(String location, String phone) {
        return new Intent().putExtra("LOCATION_NO", location).putExtra("PHOTO_NO", phone);
    }

    @Test
    public void codePageShowsTheNumberAndHoldsResendForAMinute() {
        // The phone step before this page leaves the passport's context in the presenter.
        PassportLoginPresenter.getInstance().apiContext = "ctx-1";
        ActiveCodeInputActivity page = Robolectric.buildActivity(ActiveCodeInputActivity.class,
                codeInput("86", "13812345678")).setup().get();

        String hint = ((TextView) page.findViewById(R.id.tv_phone_no_hint)).getText().toString();
        assertTrue(hint, hint.endsWith("+86 138 1234 5678"));

        TextView send = (TextView) page.findViewById(R.id.tv_send);
        assertFalse(send.isEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(send.getText().toString(), send.getText().toString().matches("5[0-9]秒后可重新发送"));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals(page.getString(R.string.send_active_code_again), send.getText().toString());
    }

    @Test
    public void foreignNumberIsShownWithItsAreaCode() {
        PassportLoginPresenter.getInstance().apiContext = "ctx-2";
        ActiveCodeInputActivity page = Robolectric.buildActivity(ActiveCodeInputActivity.class,
                codeInput("852", "91234567")).setup().get();
        String hint = ((TextView) page.findViewById(R.id.tv_phone_no_hint)).getText().toString();
        assertTrue(hint, hint.endsWith("+852 91234567"));
    }
}
