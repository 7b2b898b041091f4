package com.elveza.android.module.launcher.internal.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.pay.OnPayListener;
import com.elveza.android.module.pay.bean.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pay counter: a paying feature hands it a listener; the counter shows the listener's
 * description, asks it to pay through the chosen channel and hands the outcome back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCounterListenerTest {

    /** A paying feature, as the Q&A and red packet listeners are. */
    static class Feature extends OnPayListener {
        PayType paidWith;
        int result;
        Bundle resultData;

        @Override
        public String getPrice() {
            return "12.50";
        }

        @Override
        protected void pay(PayType payType) {
            paidWith = payType;
        }

        @Override
        public void onReceivePayResult(int payResult, Bundle payData) {
            result = payResult;
            resultData = payData;
        }

        @Override
        public String getPayShowContent() {
            return "Reward for an answer";
        }
    }

    @Test
    public void counterPaysThroughTheListenerAndReportsTheOutcome() {
        Application app = RuntimeEnvironment.getApplication();
        Feature feature = new Feature();
        new PayLauncherImpl().requestPay(feature);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(EMPayCounterActivity.class.getName(), open.getComponent().getClassName());

        EMPayCounterActivity counter = Robolectric.buildActivity(EMPayCounterActivity.class, open).setup().get();
        assertFalse(counter.isFinishing());
        assertEquals("Reward for an answer", ((TextView) counter.findViewById(R.id.tv_des)).getText().toString());

        // Paying goes through the channel shown (Alipay unless another was chosen before).
        counter.findViewById(R.id.btn_pay).performClick();
        assertEquals(OnPayListener.PayType.AliPay, feature.paidWith);

        // The server refuses the order: the counter closes and tells the feature.
        PayInfo refused = new PayInfo();
        refused.setSuccess(false);
        refused.setTradeNo("T-1001");
        feature.getOnReceivePayInfoDataListener().onReceivePayInfoData(refused);
        assertTrue(counter.isFinishing());
        assertEquals(1001, feature.result);
        assertEquals(-1, feature.resultData.getInt("errorcode"));
        assertEquals("T-1001", feature.resultData.getString("msg"));

        // The listener's id is claimed once: the same intent opens nothing a second time.
        EMPayCounterActivity again = Robolectric.buildActivity(EMPayCounterActivity.class, open).setup().get();
        assertTrue(again.isFinishing());
    }
}
