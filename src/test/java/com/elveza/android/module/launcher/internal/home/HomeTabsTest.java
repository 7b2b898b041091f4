package com.elveza.android.module.launcher.internal.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elveza.android.berlin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The home screen's bottom tabs: each shows the screen of the module behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void eachTabShowsItsModulesScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] tabs = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5};
        String[] screens = {
                "com.elveza.android.module.launcher.internal.home.HomeFragment",
                "com.elveza.android.news.fragment.NewsHomeFragment",
                "com.elveza.android.stocktable.ui.fragment.selfstock.SelfHomeFragment",
                "com.elveza.android.stocktable.ui.fragment.quote.QuoteHomeFragment",
                "com.elveza.android.trade.fragment.TradeFragment"};
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(home.findViewById(tabs[i]).isSelected());
            assertEquals(screens[i], shown(home).getClass().getName());
        }
    }

    @Test
    public void backOnAnotherTabReturnsToTheHomeTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn4).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(home.findViewById(R.id.btn1).isSelected());
        assertEquals(HomeFragment.class, shown(home).getClass());
    }

    @Test
    public void aModuleAskingForItsTabGetsItShown() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.setElement(home.getLaunchers().get(1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(home.findViewById(R.id.btn2).isSelected());
        assertEquals("com.elveza.android.news.fragment.NewsHomeFragment", shown(home).getClass().getName());
    }

    private static Fragment shown(HomeActivity home) {
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.tab_main_content && !f.isHidden()) {
                shown = f;
            }
        }
        return shown;
    }
}
