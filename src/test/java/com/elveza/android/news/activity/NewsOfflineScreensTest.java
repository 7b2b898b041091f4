package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.news.offline.NewsCacheStore;
import com.elveza.android.news.ui.NewsOfflineReadTopFiveView;
import com.elveza.service.news.bean.NewsListItemBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline reading: the channels that a download saved (精选 complete, 头条 stopped part way) are
 * listed with their first articles; "more" opens the channel's whole offline list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsOfflineScreensTest {

    private static List<NewsListItemBean> items(String prefix, int count) {
        List<NewsListItemBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new Gson().fromJson("{\"code\":\"" + prefix + i + "\",\"title\":\"" + prefix + " title " + i
                    + "\",\"source\":\"src\",\"showDateTime\":0}", NewsListItemBean.class));
        }
        return list;
    }

    /** The screen loads on a thread of its own and posts to the main looper. */
    private static void waitFor(LinearLayout layout, int children) throws InterruptedException {
        for (int i = 0; i < 100 && layout.getChildCount() != children; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void savedChannelsAreListedAndMoreOpensTheChannelList() throws InterruptedException {
        NewsCacheStore.saveFinished(new NewsColumn("590", "精选"), items("s", 7));
        NewsCacheStore.saveUnfinished(new NewsColumn("001", "头条"), items("h", 2));

        NewsOfflineDownloadActivity screen = Robolectric.buildActivity(NewsOfflineDownloadActivity.class).setup().get();
        LinearLayout channels = (LinearLayout) screen.findViewById(R.id.offline_data_layout);
        waitFor(channels, 2);
        assertEquals(2, channels.getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.no_offline_data_img).getVisibility());

        NewsOfflineReadTopFiveView selected = (NewsOfflineReadTopFiveView) channels.getChildAt(0);
        assertEquals("精选", selected.channelTitle.getText().toString());
        assertEquals(5 + 1, selected.mRecyclerView.getAdapter().getItemCount()); // top five and the footer
        NewsOfflineReadTopFiveView headlines = (NewsOfflineReadTopFiveView) channels.getChildAt(1);
        assertEquals("头条", headlines.channelTitle.getText().toString());
        assertEquals(2 + 1, headlines.mRecyclerView.getAdapter().getItemCount());

        selected.channelMore.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsOfflineArticleListActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("channelNotFinished", true));

        NewsOfflineArticleListActivity list = Robolectric.buildActivity(NewsOfflineArticleListActivity.class, next)
                .setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.v_recycler);
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() != 7; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(7, rows.getAdapter().getItemCount());
        assertFalse(list.isFinishing());
        ShadowLooper.idleMainLooper();
        TextView firstTitle = (TextView) rows.getChildAt(0).findViewById(R.id.tv_news_title);
        assertEquals("s title 0", firstTitle.getText().toString());
    }
}
