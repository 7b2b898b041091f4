package com.elveza.android.stockdetail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.F10Fragment;
import com.elveza.android.stockdetail.fragment.chart.BuySellQueueChartFragment;
import com.elveza.android.stockdetail.util.RemarkStore;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;

/** The stock page's side screens: company data (F10), the remark editor, the buy/sell queue detail. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailSideScreensTest {

    @Test
    public void f10ShowsTheStocksCompanyDataPage() {
        // the stock page opens it with the stock under "KEY_DATA"
        Intent open = new Intent().putExtra("KEY_DATA", (Serializable) new Stock("SZ300059", "样本股份"));
        F10Activity screen = Robolectric.buildActivity(F10Activity.class, open).setup().get();
        EMTitleBar title = screen.findViewById(R.id.title_bar);
        assertTrue(String.valueOf(title.getTitleCtv().getText()), title.getTitleCtv().getText().toString().startsWith("样本股份"));
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("F10") instanceof F10Fragment);

        F10Activity without = Robolectric.buildActivity(F10Activity.class, new Intent().putExtra("KEY_DATA", "SZ300059")).setup().get();
        assertTrue(without.isFinishing());
    }

    @Test
    public void remarkEditorCountsDownAndSavesTheStocksRemark() {
        Stock stock = new Stock("SZ300059", "样本股份");
        RemarkStore.setRemark(stock.getStockCodeWithMarket(), "持有");
        Intent open = new Intent().putExtra("stock", (Serializable) stock);
        // not made visible: its keyboard listener sets the input area's size on every layout pass,
        // which under Robolectric's paused looper lays out again without end
        RemarkActivity screen = Robolectric.buildActivity(RemarkActivity.class, open).create().start().resume().get();
        EditText text = screen.findViewById(R.id.remark_content);
        TextView hint = screen.findViewById(R.id.num_hint);
        assertEquals("持有", text.getText().toString());
        assertEquals(screen.getString(R.string.remark_activity_hint, 298), hint.getText().toString());

        text.setText("长期持有观察");
        assertEquals(screen.getString(R.string.remark_activity_hint, 294), hint.getText().toString());
        screen.findViewById(R.id.save_remark).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals("长期持有观察", RemarkStore.getRemark(stock.getStockCodeWithMarket()));
    }

    @Test
    public void buySellQueueDetailTitlesTheStockAndNeedsOne() {
        // the stock page opens it with the stock under "stock"; the queue pane itself is not built
        // here (the market checks of the buy-deal factory rest on the first commit's blank strings)
        Intent open = new Intent().putExtra("stock", (Serializable) new Stock("SZ300059", "样本股份"));
        BuySellQueueDetailActivity screen = Robolectric.buildActivity(BuySellQueueDetailActivity.class, open).setup().get();
        EMTitleBarWithSubTitle title = screen.findViewById(R.id.titleBar);
        assertEquals("样本股份", title.getMainTitleCtv().getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(1) instanceof BuySellQueueChartFragment);
        assertFalse(screen.isFinishing());

        assertTrue(Robolectric.buildActivity(BuySellQueueDetailActivity.class, new Intent()).setup().get().isFinishing());
    }
}
