package com.elveza.android.module.launcher.internal.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.elveza.android.module.launcher.internal.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Links from outside the app (a browser's VIEW intent for the app's scheme) reach the screen that
 * handles their host; a router link goes through the router screen to the home screen, which opens
 * the link's own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideLinksTest {

    private static String handler(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void outsideLinksOpenTheirScreens() {
        assertEquals("com.elveza.android.activity.StockActivity", handler("dfcft://stock?stockcode=SH600000"));
        assertEquals("com.elveza.android.berlin.h5.WebH5TransitPageActivity",
                handler("dfcft://transith5?url=https%3A%2F%2Flocalhost%2Fa.html"));
        assertNull(handler("dfcft2://stock?stockcode=SH600000"));

        String url = "dfcft://router/news/detail?id=202612150003&type=1";
        assertEquals(RouterActivity.class.getName(), handler(url));
        // the app is already running: the router screen hands the link to the home screen
        ActivityController<RouterActivity> router = Robolectric.buildActivity(RouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        shadowOf(router.get()).setIsTaskRoot(false);
        router.create();
        assertTrue(router.get().isFinishing());
        Intent home = shadowOf(router.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        Robolectric.buildActivity(HomeActivity.class, home).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Application app = RuntimeEnvironment.getApplication();
        Intent screen = shadowOf(app).getNextStartedActivity();
        while (screen != null && !"com.elveza.android.news.activity.NewsDetailActivity".equals(screen.getComponent().getClassName())) {
            screen = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("202612150003", screen.getStringExtra("news_id"));
    }
}
