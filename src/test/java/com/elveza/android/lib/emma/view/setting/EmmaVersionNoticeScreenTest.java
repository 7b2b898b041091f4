package com.elveza.android.lib.emma.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.elveza.android.lib.hybrid.support.emma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notice that a mini app needs a newer system: a white page with only a back button. */
@RunWith(RobolectricTestRunner.class)
public class EmmaVersionNoticeScreenTest {

    @Test
    public void versionNoticeShowsOnlyBackAndBackCloses() {
        EmmaVersionNoticeActivity page = Robolectric.buildActivity(EmmaVersionNoticeActivity.class).setup().get();
        View bar = page.findViewById(R.id.notice_title_bar);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.iv_title_back).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.tv_title_left).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.iv_title_right).getVisibility());
        assertEquals(Color.WHITE, page.getWindow().getStatusBarColor());
        assertFalse(page.isFinishing());
        bar.findViewById(R.id.iv_title_back).performClick();
        assertTrue(page.isFinishing());
    }
}
