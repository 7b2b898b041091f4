package com.elveza.android.b.a.a.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elveza.android.tradelogin2.TradeLoginActivityV2;
import com.elveza.my.TradeEntryCommonItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A trade menu entry (as the menu config gives it) turned into the link that opens its page. */
@RunWith(RobolectricTestRunner.class)
public class TradeMenuRouteTest {

    private static TradeEntryCommonItem item(String json) throws Exception {
        final JSONObject o = new JSONObject(json);
        return new TradeEntryCommonItem() {{ fill(o); }};
    }

    private static TradeRoute route(String json) throws Exception {
        return new CommonTradeEntry(item(json)).build();
    }

    @Test
    public void webEntriesAreWrappedNativeOnesFlaggedAndVersionedLinksChosenByVersion() throws Exception {
        TradeRoute web = route("{menuname:'m1',linkurl:'http://localhost/act?a=1',linktype:'h5',islogin:'1'}");
        assertFalse(web.isNative());
        Uri wrapped = Uri.parse(web.getUri());
        String app = wrapped.getScheme() + "://";                // the app's own link scheme
        assertEquals("quicktrade", wrapped.getAuthority());
        assertEquals("webh5", wrapped.getQueryParameter("tradeflag"));
        assertEquals("http://localhost/act?a=1", wrapped.getQueryParameter("url"));
        assertEquals("1", wrapped.getQueryParameter("is_trade_shortcut"));
        assertEquals(null, Uri.parse(route("{linkurl:'http://localhost/a',linktype:'h5',islogin:'0'}")
                .getUri()).getQueryParameter("is_trade_shortcut"));

        assertEquals(app + "quicktrade?tradeflag=bank&is_trade_shortcut=1",
                route("{linkurl:'" + app + "quicktrade?tradeflag=bank',linktype:'native'}").getUri());
        assertEquals(app + "quicktrade?is_trade_shortcut=1",
                route("{linkurl:'" + app + "quicktrade?is_trade_shortcut=1'}").getUri());
        assertEquals(app + "hktrade?x=1", route("{linkurl:'" + app + "hktrade?x=1'}").getUri());

        TradeRoute versioned = route("{linkurl:'http://localhost/old',linktype:'h5',islogin:'0',"
                + "linknativeversion:'0_" + app + "quicktrade?tradeflag=ipo'}");
        assertTrue(versioned.isNative());
        assertEquals(app + "quicktrade?tradeflag=ipo", versioned.getUri());
        TradeRoute tooNew = route("{linkurl:'http://localhost/old',linktype:'h5',islogin:'0',"
                + "linknativeversion:'999999999_" + app + "quicktrade?tradeflag=ipo'}");
        assertFalse(tooNew.isNative());
        assertEquals("http://localhost/old", Uri.parse(tooNew.getUri()).getQueryParameter("url"));
    }

    @Test
    public void bondActivityEntryOpensTheTradeLoginWithThePageToGoOnTo() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TradeRoute zqhd = new CommonTradeEntry(item("{menuname:'list_zqhd',linkurl:'http://localhost/zqhd',"
                + "linktype:'h5',islogin:'1'}")).enableHandlers().build();
        zqhd.dispatch(from);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // no account is logged in: the trade login comes first, carrying the page to go on to
        assertEquals(TradeLoginActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals(zqhd.getUri(), next.getStringExtra("uri"));
        assertTrue(next.getBooleanExtra("list_zqhd", false));
        assertTrue(next.getBooleanExtra("LOGIN_TO_FRAME_PAGE", false));
    }
}
