package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockChartForPosting;
import com.elveza.android.util.ChartDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Screens of the activity package: the posting chart editor, the older replay screen. */
@RunWith(RobolectricTestRunner.class)
public class MarketEditAndPlaybackScreensTest {

    @Test
    public void marketEditSwitchesChartsAndTakesAtMostThreeTags() {
        MarketEditActivity screen = Robolectric.buildActivity(MarketEditActivity.class,
                new Intent().putExtra("stock_code", "SZ300059")).setup().get();
        // opens on the day K-line
        assertTrue(screen.findViewById(R.id.textView_rk).isSelected());
        assertSame(screen.currentChart, screen.getSupportFragmentManager().findFragmentByTag("TAG-" + StockChartForPosting.KLINE_DAY.name));

        screen.findViewById(R.id.textView_zk).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.findViewById(R.id.textView_zk).isSelected());
        assertFalse(screen.findViewById(R.id.textView_rk).isSelected());
        Fragment week = screen.getSupportFragmentManager().findFragmentByTag("TAG-" + StockChartForPosting.KLINE_WEEK.name);
        assertNotNull(week);
        assertSame(week, screen.currentChart);

        screen.showTradeDialog(10f, 20f, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_buy).performClick();
        assertFalse(dialog.isShowing());

        screen.showTradeDialog(30f, 40f, null);
        dialog = ShadowDialog.getLatestDialog();
        TextView confirm = dialog.findViewById(R.id.text_confirm);
        assertFalse(confirm.isEnabled());
        ((EditText) dialog.findViewById(R.id.edit)).setText("看多");
        assertEquals("2/10", ((TextView) dialog.findViewById(R.id.text_count)).getText().toString());
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        screen.showTradeDialog(50f, 60f, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_sell).performClick();

        // the week chart (index 2) holds the three tags; a fourth opens no dialog
        assertEquals(3, ChartDataManager.getInstance().getTags(2).size());
        assertEquals("买了", ChartDataManager.getInstance().getTags(2).get(0).text);
        assertEquals("看多", ChartDataManager.getInstance().getTags(2).get(1).text);
        assertEquals("卖了", ChartDataManager.getInstance().getTags(2).get(2).text);
        Dialog last = ShadowDialog.getLatestDialog();
        screen.showTradeDialog(70f, 80f, null);
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(0, ChartDataManager.getInstance().getTags(1).size());
    }

    @Test
    public void marketEditShowsAndActivatesTheFirstChartAgainOnReturn() {
        MarketEditActivity screen = Robolectric.buildActivity(MarketEditActivity.class,
                new Intent().putExtra("stock_code", "SZ300059")).setup().get();
        ShadowLooper.idleMainLooper();
        ChartFragment day = (ChartFragment) screen.getSupportFragmentManager().findFragmentByTag("TAG-" + StockChartForPosting.KLINE_DAY.name);
        screen.findViewById(R.id.textView_zk).performClick();
        ShadowLooper.idleMainLooper();
        ChartFragment week = (ChartFragment) screen.getSupportFragmentManager().findFragmentByTag("TAG-" + StockChartForPosting.KLINE_WEEK.name);
        assertFalse(day.isActive());

        // back to the day K-line: it is the chart shown and it runs again
        screen.findViewById(R.id.textView_rk).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(day, screen.currentChart);
        assertTrue(day.isActive());
        assertFalse(day.isHidden());
        assertFalse(week.isActive());
        assertTrue(week.isHidden());
    }

    @Test
    public void olderReplayScreenTogglesPlayAndPicksNoFutureDay() {
        PlaybackStockActivity screen = Robolectric.buildActivity(PlaybackStockActivity.class).setup().get();
        screen.findViewById(R.id.playback_start_pause).performClick();
        assertEquals("start", screen.findViewById(R.id.playback_start_pause).getContentDescription().toString());
        screen.findViewById(R.id.playback_start_pause).performClick();
        assertEquals("pause", screen.findViewById(R.id.playback_start_pause).getContentDescription().toString());

        screen.findViewById(R.id.playback_date_pick).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
    }
}
