package com.elveza.android.choosestocks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.elveza.android.base.R;
import com.elveza.android.ui.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The free-trial screen: its title, the opening results it shows, and the search key. */
@RunWith(RobolectricTestRunner.class)
public class ChooseStocksFreeTrialScreenTest {

    @Test
    public void freeTrialRecordsAnOpeningAndSearchGoesToForumSearch() {
        OpenExpeActivityA5 screen = Robolectric.buildActivity(OpenExpeActivityA5.class).setup().get();
        assertEquals("免费体验", ((TitleBar) screen.findViewById(R.id.TitleBar)).getTitleName());

        screen.handler.handleMessage(screen.handler.obtainMessage(30, 0, 0));
        assertEquals("开通股精灵模拟炒股供体验一个月", ShadowToast.getTextOfLatestToast());
        screen.handler.handleMessage(screen.handler.obtainMessage(30, 1, 0));
        assertEquals("你已经开通过了该功能", ShadowToast.getTextOfLatestToast());
        screen.handler.handleMessage(screen.handler.obtainMessage(30, 2, 0));
        assertEquals("开通失败，请重新开通", ShadowToast.getTextOfLatestToast());

        screen.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.elveza.android.gubainfo.activity.GubaSearchActivity", next.getComponent().getClassName());
    }
}
