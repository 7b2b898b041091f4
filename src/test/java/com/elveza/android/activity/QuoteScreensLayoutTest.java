package com.elveza.android.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.stock.bean.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The quote screens laid out on a 1080x1920 screen: their content (pager, chart, list) and the
 * views their code taps get room.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensLayoutTest {

    @After
    public void logOut() {
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
    }

    /** Lays the screen out as a 1080x1920 window does. */
    private static Activity laidOut(Activity page) {
        ShadowLooper.idleMainLooper();
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return page;
    }

    private static void assertHasRoom(Activity page, int... ids) {
        for (int id : ids) {
            View view = page.findViewById(id);
            assertTrue(page.getResources().getResourceEntryName(id) + " has no room",
                    view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    @Test
    public void stockPageGivesItsPagerChartAndDockRoom() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", new Stock("SH600000", "浦发银行"));
        bundle.putBoolean("fromGuba", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtras(bundle);
        Activity page = laidOut(Robolectric.buildActivity(StockActivity.class, intent).setup().get());
        assertHasRoom(page, R.id.title_name, R.id.left_button, R.id.viewPager, R.id.main_board, R.id.index_bar,
                R.id.chart_container, R.id.one_day_chart_container, R.id.dock_add, R.id.dock_deal);
    }

    @Test
    public void landscapeStockPageGivesItsChartPagerAndBarsRoom() {
        // the stock page opens it with its stock under "stock"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorizontalStockActivity.class)
                .putExtra("stock", (java.io.Serializable) new Stock("SH600000", "浦发银行"));
        Activity page = laidOut(Robolectric.buildActivity(HorizontalStockActivity.class, intent).setup().get());
        assertHasRoom(page, R.id.viewPager, R.id.chart_container, R.id.price_board_container, R.id.main_board,
                R.id.indexLayout_bottom, R.id.tv_add_or_delete_favor, R.id.button_portrait, R.id.button_next);
    }

    @Test
    public void warningSettingsGiveTheirRowsAndButtonsRoom() {
        AccountManager.accountInfo.setUID("u1");
        AccountManager.setLoginState(true);
        // as the frequency screen reopens it: the stock, and no fetch of the stored warn
        Intent open = new Intent().putExtra("KEY_STOCK", (java.io.Serializable) new Stock("SH600000", 1, "浦发银行", "pfyh"))
                .putExtra("KEY_NOT_GET_WARN_DATA", true);
        Activity page = laidOut(Robolectric.buildActivity(NewWarningSettingActivity.class, open).setup().get());
        assertHasRoom(page, R.id.titleBar, R.id.tv_stock_name, R.id.rcv_container, R.id.tv_my_warn);
        Activity manager = laidOut(Robolectric.buildActivity(WarnManagerActivity.class).setup().get());
        assertHasRoom(manager, R.id.titleBar, R.id.ptr_frame_layout, R.id.rcv_my_warn);
    }

    @Test
    public void quoteAndWatchListTabsGiveTheirListsRoom() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn4).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertHasRoom(laidOut(home), R.id.quote_title_bar, R.id.tab_layout, R.id.vp_container, R.id.tab_index,
                R.id.index_vp, R.id.divider_market_switch, R.id.ll_tableview_container, R.id.tv_limit_up_expose);
        home.findViewById(R.id.btn3).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertHasRoom(laidOut(home), R.id.self_title_bar, R.id.filter_stv, R.id.index_bv, R.id.fluct_ll,
                R.id.table_title_v, R.id.table_rv);
    }
}
