package com.elveza.android.module.launcher.internal.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elveza.android.berlin.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The deep-link entry: a router link from outside goes on to the launcher with the link; others are dropped. */
@RunWith(RobolectricTestRunner.class)
public class RouterScreensTest {

    private static Intent started(RouterActivity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aRouterLinkIsHandedToTheLauncherAndAForeignLinkIsDropped() {
        String link = "dfcft://router/stock/detail?code=SZ300059";
        RouterActivity screen = Robolectric.buildActivity(RouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent next = started(screen);
        // opened from outside, the link screen is the task's root: the app starts from its launcher screen
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("routerUrl"));
        assertTrue(next.getBooleanExtra("isCrossApp", false));
        assertTrue(screen.isFinishing());

        RouterActivity foreign = Robolectric.buildActivity(RouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/x"))).setup().get();
        assertNull(started(foreign));
        assertTrue(foreign.isFinishing());
    }
}
