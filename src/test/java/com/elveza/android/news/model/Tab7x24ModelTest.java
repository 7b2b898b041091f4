package com.elveza.android.news.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.service.news.bean.NewsListItemBean;
import com.elveza.service.news.bean.Tab7x24Resp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The 7x24 flash list: a reply's items become the rows the list shows, page after page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Tab7x24ModelTest {

    private static Tab7x24Resp.DataBean page(int count, String... codes) {
        StringBuilder items = new StringBuilder();
        for (String code : codes) {
            items.append(items.length() == 0 ? "" : ",")
                    .append("{\"code\":\"").append(code).append("\",\"title\":\"t").append(code).append("\"}");
        }
        String json = "{\"code\":0,\"message\":\"\",\"data\":{\"items\":[" + items
                + "],\"count\":" + count + ",\"condition\":\"c-" + codes.length + "\",\"tipCount\":0}}";
        return new Gson().fromJson(json, Tab7x24Resp.class).getData();
    }

    private static String codes(List<?> rows) {
        StringBuilder sb = new StringBuilder();
        for (Object row : rows) {
            sb.append(((NewsListItemBean) row).getCode()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void replyItemsBecomeTheListAndPagesAppend() {
        Tab7x24Model model = new Tab7x24Model(true, null);
        assertTrue(model.fillItems(page(2, "a", "b"), true));
        assertEquals("a b", codes(model.getDataList()));
        assertEquals("ta", ((NewsListItemBean) model.getDataList().get(0)).getTitle());
        // The next page repeats "b": a row already shown is not shown twice.
        assertFalse(model.fillItems(page(0, "b", "c"), false));
        assertEquals("a b c", codes(model.getDataList()));
    }

    @Test
    public void aLoadMoreWithoutDataEndsPagingAndKeepsTheRows() {
        Tab7x24Model model = new Tab7x24Model(true, null);
        model.fillItems(page(2, "a", "b"), true);
        assertFalse(model.fillItems(null, false));
        assertEquals("a b", codes(model.getDataList()));
    }
}
