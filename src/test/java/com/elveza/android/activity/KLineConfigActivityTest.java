package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The K-line settings screen: the right-adjust (fuquan) choice, kept for the charts and shown again. */
@RunWith(RobolectricTestRunner.class)
public class KLineConfigActivityTest {

    private static KLineConfigActivity open() {
        return Robolectric.buildActivity(KLineConfigActivity.class).setup().get();
    }

    @Test
    public void chosenAdjustmentIsKeptForTheChartsAndShownOnTheNextVisit() {
        KLineConfigActivity screen = open();
        ((RadioButton) screen.findViewById(R.id.rb_qian_fq)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals($FuquanType.QIAN_FUQUAN, KLineConfigHolder.instance.get().getFuquan());
        // The volume adjustment row shows only while some adjustment is chosen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_vol_fuquan).getVisibility());

        KLineConfigActivity again = open();
        assertTrue(((RadioButton) again.findViewById(R.id.rb_qian_fq)).isChecked());

        ((RadioButton) again.findViewById(R.id.rb_no_fq)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals($FuquanType.NO_FUQUAN, KLineConfigHolder.instance.get().getFuquan());
        assertEquals(View.GONE, again.findViewById(R.id.rl_vol_fuquan).getVisibility());
    }
}
