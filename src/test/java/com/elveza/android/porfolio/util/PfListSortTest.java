package com.elveza.android.porfolio.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.service.portfolio.bean.PfItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A user's portfolio list sorted by net value or by rise rate, as the list screens sort a copy of
 * the reply's rows (the flag given is the screens' "arrow up" / "desc": largest first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PfListSortTest {

    private static final String ROWS = "[{\"zuheName\":\"a\",\"JZ\":\"9.2000\",\"rise_rate\":\"-0.50\"},"
            + "{\"zuheName\":\"b\",\"JZ\":\"\",\"rise_rate\":\"3.10\"},"
            + "{\"zuheName\":\"c\",\"JZ\":\"10.0500\",\"rise_rate\":\"\"},"
            + "{\"zuheName\":\"d\",\"JZ\":\"-0.3000\",\"rise_rate\":\"12\"}]";

    private static String names(List<PfItem> items) {
        StringBuilder sb = new StringBuilder();
        for (PfItem item : items) {
            sb.append(item.getPfName());
        }
        return sb.toString();
    }

    private static List<PfItem> rows() {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(ROWS, PfItem[].class)));
    }

    @Test
    public void listSortsByNetValueAndByRiseRateBothWays() {
        List<PfItem> items = rows();
        Collections.sort(items, new NetValueComparator(true));
        // Numbers compare by value (10.05 above 9.2), and an empty value counts as zero.
        assertEquals("cabd", names(items));
        Collections.sort(items, new NetValueComparator(false));
        assertEquals("dbac", names(items));
        Collections.sort(items, new RiseRateComparator(true));
        assertEquals("dbca", names(items));
        Collections.sort(items, new RiseRateComparator(false));
        assertEquals("acbd", names(items));
    }
}
