package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The similar K-line entry screen (one test: the stock search it opens goes through the router,
 * whose routes load once per process).
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarKLineEntryScreenTest {

    @Test
    public void similarKLineEntryShowsTheStockAndSearchesWhileBarsAreShort() {
        // the stock page's similar K-line entry passes the code and name
        Intent open = new Intent().putExtra("stockcode", "SZ300059").putExtra("stockname", "样本股份");
        SimilarKLineEntryActivity screen = Robolectric.buildActivity(SimilarKLineEntryActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("样本股份", ((TextView) screen.findViewById(R.id.tv_stockname)).getText().toString());
        assertEquals(new Stock("SZ300059", "样本股份").getCode(), ((TextView) screen.findViewById(R.id.tv_stockcode)).getText().toString());
        assertFalse(screen.findViewById(R.id.rb_cycle30).isEnabled());
        Button select = screen.findViewById(R.id.btn_select);
        assertEquals("搜索其他股票试试", select.getText().toString());

        // too few bars for a comparison: the button goes to stock search for a result
        select.performClick();
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(search);
        assertEquals(999, search.requestCode);

        assertTrue(Robolectric.buildActivity(SimilarKLineEntryActivity.class, new Intent()).setup().get().isFinishing());
    }
}
