package com.elveza.android.minute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;

import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Minute chart sub-charts: every shown sub-chart slot gets an indicator. */
@RunWith(RobolectricTestRunner.class)
public class MinuteConfigDataTest {

    @Test
    public void aSecondSubChartGetsAnIndicatorWhenTheFirstIsPreset() {
        MinuteConfigData config = new MinuteConfigData();
        config.setQuotaNum(2);
        QuotaConfigData quotas = config.getQuotaConfigDataByStock(new Stock("FOREX|USDJPY", "美元日元"));
        assertEquals("\u8df3\u52a8\u91cf", quotas.getQuotaArray().get(0));
        assertFalse(TextUtils.isEmpty(quotas.getQuotaArray().get(1)));
    }
}
