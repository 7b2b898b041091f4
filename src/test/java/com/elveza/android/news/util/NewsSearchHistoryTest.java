package com.elveza.android.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.service.news.bean.HotSearchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** News search: each keyword searched is kept, newest first, and shown under a header with a "clear" row. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchHistoryTest {

    private static List<HotSearchBean> shown() {
        List<HotSearchBean> rows = new ArrayList<>();
        NewsUtils.appendSearchHistory(rows);
        return rows;
    }

    @Test
    public void historyKeepsTwentyNewestWithoutRepeatsAndClears() {
        NewsUtils.clearSearchKeywords();
        for (int i = 1; i <= 22; i++) {
            NewsUtils.addSearchKeyword(new HotSearchBean(2, "k" + i));
        }
        NewsUtils.addSearchKeyword(new HotSearchBean(2, "k10"));
        NewsUtils.addSearchKeyword(new HotSearchBean(2, ""));
        List<HotSearchBean> rows = shown();
        // header, 20 keywords, "clear"
        assertEquals(22, rows.size());
        assertEquals(0, rows.get(0).getType());
        assertEquals(3, rows.get(21).getType());
        assertEquals("k10", rows.get(1).getShowResult());
        assertEquals("k22", rows.get(2).getShowResult());
        StringBuilder rest = new StringBuilder();
        for (HotSearchBean row : rows.subList(2, 21)) {
            rest.append(row.getShowResult()).append(' ');
        }
        // k10 appears once; k1..k3 fell off the end.
        assertEquals("k22 k21 k20 k19 k18 k17 k16 k15 k14 k13 k12 k11 k9 k8 k7 k6 k5 k4 k3", rest.toString().trim());

        NewsUtils.clearSearchKeywords();
        assertTrue(shown().isEmpty());
    }
}
