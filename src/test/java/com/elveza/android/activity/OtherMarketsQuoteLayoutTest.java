package com.elveza.android.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.stockdetail.playback.PlaybackStockActivity;
import com.elveza.android.stocktable.category.QuoteTabHelper;
import com.elveza.home.bean.QuoteTab;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The other markets' quote pages of the quotes tab laid out on a 1080x1920 screen: their lists,
 * charts and the views their code taps get room.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherMarketsQuoteLayoutTest {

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

    /** Turns the quotes tab's pager to the market tab with the given code. */
    private static Activity showMarket(HomeActivity home, String code) {
        List<QuoteTab> tabs = QuoteTabHelper.getQuoteTabs();
        for (int i = 0; i < tabs.size(); i++) {
            if (code.equals(tabs.get(i).getCode())) {
                ((ViewPager) home.findViewById(R.id.vp_container)).setCurrentItem(i, false);
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return laidOut(home);
    }

    @Test
    public void otherMarketsQuotePagesGiveTheirBlocksAndHeadersRoom() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn4).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertHasRoom(showMarket(home, "hk"), R.id.ll_hk_jgg, R.id.divider_industry_bk, R.id.bk_view_1,
                R.id.divider_bk_moneyflow, R.id.cv_money_inflow, R.id.tab_top_list_hsgt, R.id.vp_top_stock_list_hsgt,
                R.id.vp_top_stock_list_market, R.id.vp_top_stock_list_hot);
        assertHasRoom(showMarket(home, "us"), R.id.divider_us_etf, R.id.bk_etf1, R.id.divider_us_bk, R.id.bk_top3,
                R.id.quote_us_divider1, R.id.quote_us_divider4);
        assertHasRoom(showMarket(home, "uk"), R.id.quote_uk_divider1, R.id.quote_uk_divider5);
        assertHasRoom(showMarket(home, "qh"), R.id.crude_left, R.id.gold_middle, R.id.silver_right,
                R.id.tableview_energy, R.id.tableview_farm_produce);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real font metrics: the playback's deal layer sizes its arrow by them
    public void chartScreensGiveTheirChartsAndButtonsRoom() {
        // the router opens it with the stock code under "stock_code"
        Activity page = laidOut(Robolectric.buildActivity(MarketEditActivity.class,
                new Intent().putExtra("stock_code", "SZ300059")).setup().get());
        assertHasRoom(page, R.id.back, R.id.text_confirm, R.id.price_board, R.id.textView_fs, R.id.textView_yk,
                R.id.ll_chart, R.id.chartview_ll, R.id.zoomIn, R.id.fullBtn);
        // the history minute dialog opens the playback with its stock and the day to replay
        Intent open = new Intent().putExtra("stock", (java.io.Serializable) new Stock("SZ300059", "样本股份"))
                .putExtra("HistoryDate", 20240105L);
        Activity playback = laidOut(Robolectric.buildActivity(PlaybackStockActivity.class, open).setup().get());
        assertHasRoom(playback, R.id.nav_back, R.id.playback_date_pick, R.id.playback_share, R.id.title_chart,
                R.id.one_day_chart_container, R.id.buy_sell_and_deal_detail_chart_container, R.id.playback_start_pause,
                R.id.playback_seek_bar, R.id.playback_speed);
        // the landscape level-2 screen turns back to it with its stock under "stock"
        Activity lv2 = laidOut(Robolectric.buildActivity(SuperLv2Activity.class,
                new Intent().putExtra("stock", (java.io.Serializable) new Stock("SZ300059", "样本股份"))).setup().get());
        assertHasRoom(lv2, R.id.nav_back, R.id.l2_qa, R.id.switch_btn, R.id.title_chart, R.id.stock_l2_item,
                R.id.deal_buy, R.id.deal_sell);
    }
}
