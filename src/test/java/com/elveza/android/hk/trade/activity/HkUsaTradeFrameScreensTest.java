package com.elveza.android.hk.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.HKLoginPhoneAuthFragment;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.hk.trade.fragment.HkQueryHandlingFragment;
import com.elveza.android.hk.trade.fragment.HkTradeFrameFragment;
import com.elveza.android.trade.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.android.usa.trade.fragment.UsaTradeFrameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The HK and US trade frames (what a trade link opens) and the HK login's phone check. */
@RunWith(RobolectricTestRunner.class)
public class HkUsaTradeFrameScreensTest {

    private static Fragment content(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.trade_container);
    }

    @Test
    public void hkTradeLinkOpensTheTradeTabsWithTheLinksStock() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HkTradeFrameActivity.class)
                .setData(Uri.parse("dfcft://hktrade?tab_position=1&funcid=F88&stock_code=00700&stock_name=Tencent&stock_market=HK"));
        HkTradeFrameActivity screen = Robolectric.buildActivity(HkTradeFrameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment shown = content(screen);
        assertTrue(String.valueOf(shown), shown instanceof HkTradeFrameFragment);
        assertEquals("F88", shown.getArguments().getString("login_funcid"));
        assertEquals(1, shown.getArguments().getInt("tab_position"));
        assertEquals("00700", shown.getArguments().getString("stock_code"));
    }

    @Test
    public void hkTradeFlagPicksItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HkTradeFrameActivity.class)
                .setData(Uri.parse("dfcft://hktrade?tradeflag=queryHandle"));
        HkTradeFrameActivity screen = Robolectric.buildActivity(HkTradeFrameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(content(screen)), content(screen) instanceof HkQueryHandlingFragment);
    }

    @Test
    public void hkWebTradeFlagOpensTheLinksPageInTheWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HkTradeFrameActivity.class)
                .setData(Uri.parse("dfcft://hktrade").buildUpon().appendQueryParameter("tradeflag", "webh5")
                        .appendQueryParameter("url", "https://hk.example/m/notice.html").build());
        HkTradeFrameActivity screen = Robolectric.buildActivity(HkTradeFrameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment shown = content(screen);
        assertTrue(String.valueOf(shown), shown instanceof EastmoenyBaseH5Fragment);
        assertEquals("https://hk.example/m/notice.html", shown.getArguments().getString("url"));
    }

    @Test
    public void usaTradeLinkOpensTheUsTradeTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsaTradeFrameActivity.class)
                .setData(Uri.parse("dfcft://usatrade?tab_position=2&funcid=U7"));
        UsaTradeFrameActivity screen = Robolectric.buildActivity(UsaTradeFrameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment shown = content(screen);
        assertTrue(String.valueOf(shown), shown instanceof UsaTradeFrameFragment);
        assertEquals("U7", shown.getArguments().getString("login_funcid"));
        assertEquals(2, shown.getArguments().getInt("tab_position"));
    }

    @Test
    public void phoneCheckShowsTheAccountsPhoneAndClosesWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HKLoginPhoneAuthActivity.class)
                .putExtra("hk_user_zjzh", "60001234").putExtra("hk_user_phone", "138****0000")
                .putExtra("hk_user_market", "hk");
        HKLoginPhoneAuthActivity screen = Robolectric.buildActivity(HKLoginPhoneAuthActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("HKLoginPhoneAuthFragment") instanceof HKLoginPhoneAuthFragment);
        assertEquals("安全验证", ((EMTitleBar) screen.findViewById(R.id.tradeTitleBar)).getTitleCtv().getText().toString());
        assertEquals("138****0000", ((TextView) screen.findViewById(R.id.phone_number_tv)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.image_captcha_layout).getVisibility());
        assertFalse(screen.isFinishing());

        Intent noPhone = new Intent(RuntimeEnvironment.getApplication(), HKLoginPhoneAuthActivity.class)
                .putExtra("hk_user_zjzh", "60001234");
        assertTrue(Robolectric.buildActivity(HKLoginPhoneAuthActivity.class, noPhone).setup().get().isFinishing());
    }
}
