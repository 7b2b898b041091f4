package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.lib.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The routes that the modules register when the app (the manifest's Application) starts: each
 * module's route opens its screen with the route's parameters. One test, as the app registers
 * its routes once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRoutesTest {

    private static Intent open(Router.RouterBuilder route) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(route.navigate(app));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachModuleRouteOpensItsScreen() {
        Intent intent;
        // news route opens the article with its id
        intent = open(Router.newBuilder("news", "detail").addParam("id", "202612150001").addParam("type", "1"));
        assertEquals("com.elveza.android.news.activity.NewsDetailActivity", screen(intent));
        assertEquals("202612150001", intent.getStringExtra("news_id"));

        // market route opens the block list
        intent = open(Router.newBuilder("market", "bkList").addParam("code", "BK0475").addParam("name", "bank"));
        assertEquals("com.elveza.android.stocktable.activity.BKDetailActivity", screen(intent));
        assertEquals("BK0475", intent.getStringExtra("code"));

        // forum route opens the user home
        intent = open(Router.newBuilder("guba", "userHome").addParam("uid", "42"));
        assertEquals("com.elveza.android.gubainfo.activity.UserHomePageActivity", screen(intent));
        assertEquals("42", intent.getStringExtra("uid"));

        // content route opens the message list in the shell
        intent = open(Router.newBuilder("content", "atMeMsg"));
        assertEquals("com.elveza.android.lib.content.activity.ContentShellActivity", screen(intent));
        assertEquals("com.elveza.android.msg.list.GubaAtMeListFragment",
                ((Class<?>) intent.getSerializableExtra("shellFragmentClass")).getName());

        // portfolio route opens the rank list
        intent = open(Router.newBuilder("portfolio", "rank"));
        assertEquals("com.elveza.android.porfolio.app.activity.PfShellActivity", screen(intent));
        assertEquals("com.elveza.android.porfolio.app.fragment.PfRankListFragment",
                ((Class<?>) intent.getSerializableExtra("fragment_class")).getName());

        // account route opens the login screen
        assertEquals("com.elveza.android.account.activity.PassportLoginActivity",
                screen(open(Router.newBuilder("account", "login"))));

        // launcher route opens the search with its text
        intent = open(Router.newBuilder("launcher", "search").addParam("content", "600000"));
        assertEquals("com.elveza.android.module.launcher.internal.search.NewSearchActivity", screen(intent));
        assertEquals("600000", intent.getStringExtra("searchText"));

        // hybrid route opens the mini app page
        intent = open(Router.newBuilder("hybrid", "emma").addParam("id", "demo"));
        assertEquals("com.elveza.android.hybrid.internal.react.EmmaActivity", screen(intent));
        assertEquals("demo", intent.getStringExtra("id"));

        // h5 route opens the pay page for an allowed address, and nothing for one off the whitelist
        intent = open(Router.newBuilder("h5", "pay").addParam("url", "file:///android_asset/pay.html"));
        assertEquals("com.elveza.android.berlin.h5.WebH5PayActivity", screen(intent));
        assertEquals("file:///android_asset/pay.html", intent.getStringExtra("url"));
        assertNull(open(Router.newBuilder("h5", "pay").addParam("url", "http://unlisted.invalid/pay")));

        // unknown path is not handled
        assertFalse(Router.newBuilder("news", "no-such-page").navigate(RuntimeEnvironment.getApplication()));
    }
}
