package com.elveza.android.search.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The news search results: a search reply's news entries shown as rows, highlight tags rendered away. */
@RunWith(RobolectricTestRunner.class)
public class NewsResultAdapterTest {

    private static final String REPLY = "{\"code\":0,\"msg\":\"ok\",\"result\":{\"newsMix\":["
            + "{\"type\":\"notice\",\"data\":{\"title\":\"<em>Bank</em> annual report\",\"content\":\"net profit <em>up</em>\","
            + "\"securityName\":\"Pudong Bank\",\"time\":\"2024-01-15 18:30:00\"}},"
            + "{\"type\":\"unknownKind\",\"data\":{\"title\":\"x\"}},"
            + "{\"type\":\"notice\"}]}}";

    @Test
    public void noticeRowsShowTitleSourceAndDayAndUnknownEntriesStayEmpty() {
        List<SearchResponse.SearchResultEntry> news = new Gson().fromJson(REPLY, SearchResponse.class).getResult().getNewsMixes();
        NewsResultAdapter adapter = new NewsResultAdapter();
        adapter.setData(news);
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(2));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ItemViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Bank annual report", text(row, R.id.tv_news_title));
        assertEquals("net profit up", text(row, R.id.tv_news_content));
        assertTrue(text(row, R.id.tv_news_source), text(row, R.id.tv_news_source).endsWith("Pudong Bank"));
        assertEquals("2024-01-15", text(row, R.id.tv_news_time));
    }

    @Test
    public void reboundRowShowsTheNewEntrysTenCharacterDayOrNone() {
        String reply = "{\"code\":0,\"msg\":\"ok\",\"result\":{\"newsMix\":["
                + "{\"type\":\"notice\",\"data\":{\"title\":\"a\",\"time\":\"2024-01-15 18:30:00\"}},"
                + "{\"type\":\"notice\",\"data\":{\"title\":\"b\",\"time\":\"2024-02-01\"}},"
                + "{\"type\":\"notice\",\"data\":{\"title\":\"c\"}}]}}";
        List<SearchResponse.SearchResultEntry> news = new Gson().fromJson(reply, SearchResponse.class).getResult().getNewsMixes();
        NewsResultAdapter adapter = new NewsResultAdapter();
        adapter.setData(news);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ItemViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("2024-01-15", text(row, R.id.tv_news_time));
        adapter.onBindViewHolder(row, 1);
        assertEquals("2024-02-01", text(row, R.id.tv_news_time));
        adapter.onBindViewHolder(row, 2);
        assertEquals("", text(row, R.id.tv_news_time));
    }

    private static String text(ItemViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
