package com.elveza.android.news.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.service.news.bean.NewsListItemBean;
import com.elveza.service.news.bean.TabHeadlineResp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TreeMap;

/** The headlines tab: reply items become rows with the page's ads placed at their row numbers; the list is kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class TabHeadlinesModelTest {

    private static TabHeadlineResp.DataBean page(String... codes) {
        StringBuilder items = new StringBuilder();
        for (String code : codes) {
            items.append(items.length() == 0 ? "" : ",")
                    .append("{\"code\":\"").append(code).append("\",\"title\":\"t").append(code).append("\"}");
        }
        return new Gson().fromJson("{\"code\":0,\"data\":{\"items\":[" + items + "],\"count\":" + codes.length
                + ",\"condition\":\"c\"}}", TabHeadlineResp.class).getData();
    }

    private static String rows(List<?> rows) {
        StringBuilder sb = new StringBuilder();
        for (Object row : rows) {
            sb.append(row instanceof AdItem ? "ad:" + ((AdItem) row).getEid() : ((NewsListItemBean) row).getCode()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void adsGoToTheirRowsAndWaitForALongerList() {
        TreeMap<Integer, AdItem> ads = new TreeMap<>();
        Gson gson = new Gson();
        ads.put(1, gson.fromJson("{\"eid\":\"x\"}", AdItem.class));
        ads.put(3, gson.fromJson("{\"eid\":\"y\"}", AdItem.class));
        ads.put(6, gson.fromJson("{\"eid\":\"z\"}", AdItem.class));
        TabHeadlinesModel model = new TabHeadlinesModel(true, null);
        model.setAdItems(ads);
        assertTrue(model.fillItems(page("a", "b", "c"), true));
        assertEquals("a ad:x b ad:y c", rows(model.getDataList()));
        // The next page repeats "c"; the ad for row 6 now has its place.
        model.fillItems(page("c", "d", "e"), false);
        assertEquals("a ad:x b ad:y c d ad:z e", rows(model.getDataList()));
        // A refresh starts over, ads included; a row just past the end is still filled.
        model.fillItems(page("f", "g"), true);
        assertEquals("f ad:x g ad:y", rows(model.getDataList()));
    }

    @Test
    public void theListIsKeptForTheNextStart() {
        TabHeadlinesModel model = new TabHeadlinesModel(true, null);
        model.saveItems(page("a", "b"));
        List<Object> cached = new TabHeadlinesModel(true, null).loadData();
        assertEquals("a b", rows(cached));
        assertEquals("ta", ((NewsListItemBean) cached.get(0)).getTitle());
    }
}
