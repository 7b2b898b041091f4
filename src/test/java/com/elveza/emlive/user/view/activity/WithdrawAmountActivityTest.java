package com.elveza.emlive.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.user.presenter.WithdrawPresenter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The withdraw screen: the balance from the server's reply, and an amount above it refused before sending. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawAmountActivityTest {

    @Test
    public void showsTheBalanceAndRefusesAnAmountAboveIt() {
        WithdrawAmountActivity screen = Robolectric.buildActivity(WithdrawAmountActivity.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.et_cash_input);
        View send = screen.findViewById(R.id.withdraw_btn);
        input.setText("");
        assertFalse(send.isEnabled());

        // the reply to "cash/info", parsed as the app's client parses it
        WithdrawPresenter.CashInfoResult reply = new Gson().fromJson("{\"code\":0,\"msg\":\"\",\"data\":"
                + "{\"available_virtualcy_num\":120.5,\"pay_fee_percentage\":0.98,\"is_bind_ali\":true}}",
                WithdrawPresenter.CashInfoResult.class);
        screen.showCashInfo(reply.getData());
        assertEquals("120.5", ((TextView) screen.findViewById(R.id.tv_available_cash_num)).getText().toString());

        input.setText("200");
        assertTrue(send.isEnabled());
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.withdraw_no_enough), ShadowToast.getTextOfLatestToast());
        assertTrue("not sent: the button stays usable", send.isClickable());
    }

    @Test
    public void aLoneDecimalPointShowsNoHintAndAsksForAnAmount() {
        WithdrawAmountActivity screen = Robolectric.buildActivity(WithdrawAmountActivity.class).setup().get();
        WithdrawPresenter.CashInfoResult reply = new Gson().fromJson("{\"code\":0,\"msg\":\"\",\"data\":"
                + "{\"available_virtualcy_num\":120.5,\"pay_fee_percentage\":0.98,\"is_bind_ali\":true}}",
                WithdrawPresenter.CashInfoResult.class);
        screen.showCashInfo(reply.getData());
        EditText input = (EditText) screen.findViewById(R.id.et_cash_input);

        input.setText(".");
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_cashtoaccount)).getText().toString());
        screen.findViewById(R.id.withdraw_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.withdraw_input_cashcount), ShadowToast.getTextOfLatestToast());
    }
}
