package com.elveza.android.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeFrameFragment;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeServerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The A-share trade frame: what a trade link opens, by its trade flag. */
@RunWith(RobolectricTestRunner.class)
public class TradeFrameLinkScreensTest {

    private static Fragment open(String link) {
        TradeGlobalConfigManager.nativeOrH5 = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class).setData(Uri.parse(link));
        TradeFrameActivity screen = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen.getSupportFragmentManager().findFragmentById(R.id.trade_container);
    }

    @Test
    public void quickTradeLinkOpensTheTradeTabsWithTheLinksStock() {
        Fragment shown = open("dfcft://quicktrade?tab_position=1&stock_code=600000&stock_name=PFYH&stock_market=SH&from=news");
        assertTrue(String.valueOf(shown), shown instanceof TradeFrameFragment);
        assertEquals(1, shown.getArguments().getInt("tab_position"));
        assertEquals("600000", shown.getArguments().getString("stock_code"));
        assertEquals("SH", shown.getArguments().getString("stock_market"));
        assertEquals("news", shown.getArguments().getString("jffrom"));
    }

    @Test
    public void tradeFlagPicksItsPage() {
        assertEquals("com.elveza.android.trade.fragment.ggt.GGTFrameFragment", className(open("dfcft://ggttrade?tradeflag=ggt")));
        assertEquals("com.elveza.android.trade.fragment.TradeBillFragment", className(open("dfcft://quicktrade?tradeflag=jgd")));
    }

    @Test
    public void webTradeFlagOpensTheLinksPageInTheWebView() {
        // the trade config's hosts are the web pages' whitelist
        TradeServerManager.getInstance().updateHosts(new String[] {"trade.example"});
        try {
            Fragment shown = open(Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tradeflag", "webh5")
                    .appendQueryParameter("url", "https://trade.example/m/notice.html").build().toString());
            assertTrue(String.valueOf(shown), shown instanceof EastmoenyBaseH5Fragment);
            assertEquals("https://trade.example/m/notice.html", shown.getArguments().getString("url"));
        } finally {
            TradeServerManager.getInstance().updateHosts(new String[0]);
        }
    }

    @Test
    public void bankCardPageBuildsItsViewAgainWithItsTip() {
        Fragment shown = open("dfcft://quicktrade?tradeflag=TradeBankCardManage");
        shown.getFragmentManager().beginTransaction().detach(shown).commitNow();
        shown.getFragmentManager().beginTransaction().attach(shown).commitNow();
        assertEquals(1, ((ViewGroup) shown.getView().findViewById(R.id.addlayout)).getChildCount());
    }

    @Test
    public void tradePageGetsBackTheValueItSavedAndTheLogNeverShowsIt() {
        TradeServerManager.getInstance().updateHosts(new String[] {"trade.example"});
        try {
            Fragment shown = open(Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tradeflag", "webh5")
                    .appendQueryParameter("url", "https://trade.example/m/notice.html").build().toString());
            WebView web = find(shown.getView());
            WebChromeClient chrome = shadowOf(web).getWebChromeClient();
            JsPromptResult answer = new JsPromptResult(new JsResult.ResultReceiver() {
                @Override
                public void onJsResultComplete(JsResult r) {
                }
            });
            ShadowLog.clear();
            chrome.onJsPrompt(web, "https://trade.example/m/notice.html", "saveTradeInfoWithKey", "pwd&$$&acct1&$$&s3cret-42", answer);
            chrome.onJsPrompt(web, "https://trade.example/m/notice.html", "getTradeInfoWithKey", "pwd&$$&acct1", answer);
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("s3cret-42"));
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                assertFalse(item.msg, String.valueOf(item.msg).contains("s3cret-42"));
            }
        } finally {
            TradeServerManager.getInstance().updateHosts(new String[0]);
        }
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String className(Fragment f) {
        return f == null ? null : f.getClass().getName();
    }
}
