package com.elveza.android.gubainfo.list.adapter.decoration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.gubainfo.network.bean.ViewHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The view-history list: a day header goes above the first entry of each click day, below the
 * list's one header row.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewHistoryItemDecorationTest {

    private static ViewHistoryBean entry(String clickTime) {
        ViewHistoryBean bean = new ViewHistoryBean();
        bean.setClickTimeVo(clickTime);
        return bean;
    }

    @Test
    public void anEntryWithoutClickTimeDoesNotBreakTheDayHeaders() {
        List<Object> data = new ArrayList<>();
        data.add(entry(null));
        data.add(entry("2026-12-17"));
        data.add(entry("2026-12-17"));
        ViewHistoryItemDecoration decoration = new ViewHistoryItemDecoration(data, 1);

        assertFalse(decoration.needTitle(0));
        assertTrue(decoration.needTitle(1));
        assertTrue(decoration.needTitle(2));
        assertFalse(decoration.needTitle(3));
    }
}
