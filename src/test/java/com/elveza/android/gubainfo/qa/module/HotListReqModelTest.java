package com.elveza.android.gubainfo.qa.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The QA hot list: pages fill the list, the first page is kept and shown at the next start until the network answers. */
@RunWith(RobolectricTestRunner.class)
public class HotListReqModelTest {

    private final List<String> calls = new ArrayList<>();

    private final ModelCallback callback = new ModelCallback() {
        public void onSuccess(boolean isRefresh, boolean hasMore, boolean hasData) { calls.add("success"); }
        public void onError(int errorCode, String errorMessage, boolean isRefresh) { calls.add("error"); }
        public void onNoData(String noDataHint) { calls.add("nodata"); }
    };

    private static QAHotList page(String... ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(sb.length() == 0 ? "" : ",").append("{\"QuestionUser\":{\"Question\":{\"QId\":\"").append(id).append("\"}}}");
        }
        return new Gson().fromJson("{\"Status\":0,\"Data\":{\"HotList\":[" + sb + "]}}", QAHotList.class);
    }

    private static String rows(HotListReqModel model) {
        StringBuilder sb = new StringBuilder();
        for (HotList row : model.getDataList()) {
            sb.append(row.getQuestionUser().getQuestion().getQId()).append(' ');
        }
        return sb.toString().trim();
    }

    private void loadCache(HotListReqModel model) throws InterruptedException {
        model.loadCache();
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pagesAppendAndOnlyTheFirstPageIsShownFromCacheAtTheNextStart() throws InterruptedException {
        HotListReqModel first = new HotListReqModel(true, null);
        assertTrue(first.fillListData(page("q1", "q2"), true));
        assertTrue(first.fillListData(page("q3"), false));
        assertEquals("q1 q2 q3", rows(first));

        HotListReqModel next = new HotListReqModel(true, callback);
        loadCache(next);
        assertEquals("[success]", calls.toString());
        assertEquals("q1 q2", rows(next));
    }

    @Test
    public void theCacheDoesNotReplaceWhatTheNetworkAlreadyGave() throws InterruptedException {
        new HotListReqModel(true, null).fillListData(page("old"), true);
        HotListReqModel model = new HotListReqModel(true, callback);
        model.fillListData(page("new"), false);
        model.loadCache();
        HotListReqModel fresh = new HotListReqModel(true, callback);
        loadCache(fresh);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success]", calls.toString());
        assertEquals("old", rows(fresh));
        assertEquals("new", rows(model));
    }
}
