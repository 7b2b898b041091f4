package com.elveza.android.module.launcher.internal.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.lib.router.Router;
import com.elveza.config.H5Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Links as a page or a push hands them to the app's router (set up when the app starts): an app
 * link opens its screen with the link's query, a web link opens the web screen on that address.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterLinksTest {

    private static Intent open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(url, Router.newBuilderByUrl(url).navigate(app));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appLinkOpensItsScreenAndWebLinkTheWebPage() {
        Intent intent = open("dfcft://router/news/detail?id=202612150002&type=1");
        assertEquals("com.elveza.android.news.activity.NewsDetailActivity", intent.getComponent().getClassName());
        assertEquals("202612150002", intent.getStringExtra("news_id"));

        // (the host whitelist comes from the server's config: the test center's switch skips it)
        H5Config.isSkipWhiteList.update(true);
        intent = open("https://localhost/notice.html?from=push");
        assertEquals("com.elveza.android.berlin.h5.WebH5Activity", intent.getComponent().getClassName());
        assertEquals("https://localhost/notice.html?from=push", intent.getStringExtra("url"));

        // another app's scheme is not ours
        assertFalse(Router.newBuilderByUrl("other://router/news/detail?id=1").navigate(RuntimeEnvironment.getApplication()));
    }
}
