package com.elveza.android.stockpick.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.NetworkResponse;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.LimitUpMonitor;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The limit-up monitor list: a server page, parsed as the invest service parses it, shown and paged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LimitUpMonitorListTest {

    private final List<String> events = new ArrayList<>();

    private final ModelCallback callback = new ModelCallback() {
        @Override public void onSuccess(boolean isRefresh, boolean hasMore, boolean hasData) {
            events.add((isRefresh ? "refresh" : "more") + " hasMore=" + hasMore);
        }
        @Override public void onError(int errorCode, String errorMessage, boolean isRefresh) { events.add("error"); }
        @Override public void onNoData(String noDataHint) { events.add("nodata " + noDataHint); }
    };

    private static Object page(int total, String... rows) {
        String json = "{\"Status\":0,\"Data\":[{\"TotalPage\":" + total + ",\"SplitSymbol\":\"|\","
                + "\"FieldName\":\"SecurityCode,Market,Name,New,ZF,LimitUpGene\",\"Data\":" + new Gson().toJson(rows) + "}]}";
        return LimitUpMonitor.parseToList(new Gson().fromJson(json, InvestResp.class).getFirstData());
    }

    private static NetworkResponse reply(int requestId, Object data) {
        NetworkResponse response = new NetworkResponse();
        response.requestId = requestId;
        response.success = true;
        response.msg = "none";
        response.data = data;
        return response;
    }

    @Test
    public void firstPageIsShownAndTheNextPageIsAppendedUntilTheTotal() {
        LimitUpMonitorList list = new LimitUpMonitorList(true, callback);
        // Before any request the refresh and get-more ids are the list's placeholders -100 and -200.
        list.handleEvent(reply(-100, page(3, "600000|01|Bank A|10.5|10.04|2.6", "000001|02|Bank B|9|9.999|")));
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        List<LimitUpMonitor> rows = list.getDataList();
        assertEquals(2, rows.size());
        assertEquals("SH", rows.get(0).getMarket());
        assertEquals("10.50", rows.get(0).getNewPrice());
        assertEquals("10.04", rows.get(0).getRaise());
        assertEquals("3", rows.get(0).getLimitUpGene());
        assertEquals("SZ", rows.get(1).getMarket());
        assertEquals("10.00", rows.get(1).getRaise());

        list.handleEvent(reply(-200, page(3, "300001|02|Tech C|20|20.00|1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows.size());
        assertEquals("Tech C", rows.get(2).getName());
        assertEquals("[refresh hasMore=true, more hasMore=false]", events.toString());
    }

    @Test
    public void anEmptyRefreshSaysNoDataAndAListWithoutPagingIgnoresMore() {
        LimitUpMonitorList list = new LimitUpMonitorList(false, callback);
        list.handleEvent(reply(-100, page(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, list.handleEvent(reply(-200, page(1, "600000|01|Bank A|1|1|1"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getDataList().size());
        assertEquals("[nodata none]", events.toString());
    }
}
