package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The price alert's frequency page: opened with the alert's frequency, it hands the chosen one back. */
@RunWith(RobolectricTestRunner.class)
public class WarnFrequencySetActivityTest {

    @Test
    public void chosenFrequencyIsShownAndHandedBackOnBack() {
        Intent open = new Intent().putExtra("KEY_FREQUENCY_VALUE", 1);
        WarnFrequencySetActivity page = Robolectric.buildActivity(WarnFrequencySetActivity.class, open).setup().get();
        TextView hint = page.findViewById(R.id.tv_value);
        assertEquals("达到提醒目标时，仅对第一次进行提醒", hint.getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.iv_one_action)).getDrawable());
        assertNull(((ImageView) page.findViewById(R.id.iv_one_day_action)).getDrawable());

        page.findViewById(R.id.tv_frequency_one_day).performClick();
        assertEquals("当股票多次达到提醒目标时，仅该日的第一次提醒", hint.getText().toString());
        assertNull(((ImageView) page.findViewById(R.id.iv_one_action)).getDrawable());
        assertNotNull(((ImageView) page.findViewById(R.id.iv_one_day_action)).getDrawable());

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("KEY_FREQUENCY_VALUE", -1));
        assertTrue(shadow.getResultIntent().getBooleanExtra("KEY_NOT_GET_WARN_DATA", false));
    }
}
