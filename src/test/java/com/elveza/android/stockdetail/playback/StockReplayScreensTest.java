package com.elveza.android.stockdetail.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;

/** The stock page's replay screen: its day, play/pause button, speed menu and date picker. */
// native graphics: the buy-deal layer sizes its arrow icon from real font metrics (zero under the legacy shadows)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StockReplayScreensTest {

    @Test
    public void replayShowsTheDayAndItsBottomBarWorks() {
        // the stock page opens it with the stock under "stock" and the day under "HistoryDate"
        Intent open = new Intent().putExtra("stock", (Serializable) new Stock("SZ300059", "样本股份"))
                .putExtra("HistoryDate", 20240105L);
        PlaybackStockActivity screen = Robolectric.buildActivity(PlaybackStockActivity.class, open).setup().get();
        assertEquals("2024-01-05", ((TextView) screen.findViewById(R.id.playback_date)).getText().toString());

        // the replay runs on open: a tap pauses it, another plays again
        screen.findViewById(R.id.playback_start_pause).performClick();
        assertEquals("start", screen.findViewById(R.id.playback_start_pause).getContentDescription().toString());
        screen.findViewById(R.id.playback_start_pause).performClick();
        assertEquals("pause", screen.findViewById(R.id.playback_start_pause).getContentDescription().toString());

        screen.findViewById(R.id.playback_speed).performClick();
        PopupWindow speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(speeds.isShowing());
        ListView list = speeds.getContentView().findViewById(R.id.pop_window_listview);
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        assertEquals("10倍", ((TextView) screen.findViewById(R.id.playback_speed)).getText().toString());
        assertFalse(speeds.isShowing());

        screen.findViewById(R.id.playback_date_pick).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
    }
}
