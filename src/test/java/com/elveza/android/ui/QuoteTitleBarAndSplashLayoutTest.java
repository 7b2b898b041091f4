package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.hybrid.internal.react.EmmaActivity;
import com.elveza.android.module.launcher.internal.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The quotes home title bar and the assistant's splash, laid out at 1080x1920 inside their screens: the bar is
 * one row holding the search and share icons and both tabs, the splash keeps its back and reload buttons and
 * texts beside the loading circle.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteTitleBarAndSplashLayoutTest {

    private static void layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static void assertRoom(View view) {
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void quoteHomeTitleBarIsOneRowOfIconsAndTabs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn4).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layOut(home);
        View bar = home.findViewById(R.id.quote_title_bar);
        assertTrue(bar.getHeight() > 0 && bar.getHeight() < 1920 / 10);
        for (int id : new int[]{R.id.iv_title_query, R.id.tv_title_quote, R.id.tv_title_stock_pick, R.id.iv_title_share}) {
            View view = bar.findViewById(id);
            assertRoom(view);
            assertEquals(bar.getHeight(), view.getHeight());
        }
    }

    @Test
    public void emmaSplashShowsItsButtonsAndTextsBesideTheLoadingCircle() {
        EmmaActivity screen = Robolectric.buildActivity(EmmaActivity.class).setup().get();
        layOut(screen);
        View circle = screen.findViewById(R.id.emma_anim_circle);
        assertRoom(circle);
        assertTrue(circle.getHeight() < 1920 / 4);
        assertRoom(screen.findViewById(R.id.emma_lottie));
        assertRoom(screen.findViewById(R.id.emma_splash_back));
        assertRoom(screen.findViewById(R.id.emma_splash_state));
        assertRoom(screen.findViewById(R.id.emma_splash_background));
    }
}
