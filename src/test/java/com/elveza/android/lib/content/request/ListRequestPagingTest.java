package com.elveza.android.lib.content.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.ResultPoster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A content list's first page and next pages, as the server's replies reach it through the request manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListRequestPagingTest {

    private final List<String> events = new ArrayList<>();

    /** A list of rows whose page replies are lists of strings; a page of fewer than two rows is the last. */
    private class Rows extends ListRequest<List<String>, String> {
        EMRequest last;

        Rows(boolean canGetMore) {
            super(canGetMore, new ModelCallback() {
                public void onSuccess(boolean isRefresh, boolean hasMore, boolean hasData) {
                    events.add((isRefresh ? "refresh" : "more") + (hasMore ? "+" : "."));
                }
                public void onError(int errorCode, String errorMessage, boolean isRefresh) {
                    events.add((isRefresh ? "refresh" : "more") + " error " + errorMessage);
                }
                public void onNoData(String noDataHint) {
                    events.add("empty " + noDataHint);
                }
            });
        }

        protected EMRequest buildRequest() {
            return last = new EMRequest();
        }
        protected EMRequest buildMoreRequest() {
            return last = new EMRequest();
        }
        protected boolean fillListData(List<String> page, boolean refresh) {
            if (refresh) {
                dataList.clear();
            }
            dataList.addAll(page);
            return page.size() >= 2;
        }
    }

    private static void reply(int id, Object data) {
        ResultPoster.postSuccess(id, 1, "暂无数据", data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstPageFillsTheListAndNextPagesAppendUntilTheLast() {
        Rows rows = new Rows(true);
        RequestManager manager = new RequestManager();
        manager.add(rows);
        rows.request();
        reply(rows.last.requestId, Arrays.asList("a", "b"));
        rows.requestMore();
        reply(rows.last.requestId, Arrays.asList("c"));
        assertEquals(Arrays.asList("a", "b", "c"), rows.getDataList());
        assertEquals(Arrays.asList("refresh+", "more."), events);
        // a pull to refresh starts over from the first page
        rows.request();
        reply(rows.last.requestId, Arrays.asList("d", "e"));
        assertEquals(Arrays.asList("d", "e"), rows.getDataList());
        manager.release();
    }

    @Test
    public void emptyFirstPageFailuresAndStaleRepliesAreToldApart() {
        Rows rows = new Rows(true);
        RequestManager manager = new RequestManager();
        manager.add(rows);
        rows.request();
        int first = rows.last.requestId;
        reply(first, new ArrayList<String>());
        rows.requestMore();
        ResultPoster.postFailure(rows.last.requestId, -1, "超时");
        // a late reply to a replaced request changes nothing
        rows.request();
        reply(first, Arrays.asList("old", "page"));
        assertEquals(Arrays.asList("empty 暂无数据", "more error 超时"), events);
        assertEquals(0, rows.getDataList().size());
        manager.release();

        // a list without paging leaves next-page replies to the other handlers
        Rows single = new Rows(false);
        single.requestMore();
        ResultPoster reply = (ResultPoster) new ResultPoster().id(single.last.requestId).success();
        assertEquals(false, single.handleEvent(reply));
    }
}
