package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening the stock page with what its callers hand it. Only create() runs: a page that finishes in
 * onCreate is never started or resumed on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class StockActivityTest {

    private static StockActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), StockActivity.class);
        return Robolectric.buildActivity(StockActivity.class, intent).create().get();
    }

    @Test
    public void stockOpensWithItsNameInTheTitle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", new Stock("SH600000", "浦发银行"));
        bundle.putBoolean("fromGuba", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtras(bundle);
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("浦发银行", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
    }

    @Test
    public void stockWithoutCodeIsRefusedWithAMessage() {
        // As the price board opens a related stock: a "stock" extra, here one the lookup left blank.
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", new Stock("", "浦发银行"));
        bundle.putBoolean("fromGuba", true);
        StockActivity page = open(new Intent().putExtras(bundle));
        assertTrue(page.isFinishing());
        assertEquals("股票信息不存在！", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void linkWithNeitherCodeNorNameClosesThePageSilently() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dfcft://stock?anchor=1"));
        StockActivity page = open(link);
        assertTrue(page.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
