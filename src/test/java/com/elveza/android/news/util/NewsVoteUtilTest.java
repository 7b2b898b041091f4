package com.elveza.android.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.android.news.bean.NewsLatestVote;
import com.elveza.android.news.bean.NewsLatestVoteRecord;
import com.elveza.library.cache.db.CommonCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A news vote: the options a user picked are kept, and shown again when the vote reopens, for a week. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsVoteUtilTest {

    @Before
    public void openCache() {
        CommonCache.init(RuntimeEnvironment.getApplication(), 1);
        CommonCache.where(NewsVoteCacheKey.cacheName).type(1).remove();
    }

    @Test
    public void eachVoteShowsItsOwnChoiceWhenReopened() {
        NewsVoteUtil.saveVote("v1", "a");
        NewsVoteUtil.saveVote("v2", "b,c");
        NewsLatestVote first = NewsVoteUtil.getLatestVote("v1");
        assertNotNull("a second vote must not drop the first", first);
        assertEquals("a", first.getSelectOptions());
        assertEquals("b,c", NewsVoteUtil.getLatestVote("v2").getSelectOptions());
        assertNull(NewsVoteUtil.getLatestVote("v3"));
        assertNull(NewsVoteUtil.getLatestVote(" "));
    }

    @Test
    public void aVoteOlderThanAWeekIsForgotten() {
        NewsLatestVote old = new NewsLatestVote();
        old.setVoteId("old");
        old.setSelectOptions("x");
        old.setVotedTime(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        NewsLatestVote recent = new NewsLatestVote();
        recent.setVoteId("new");
        recent.setSelectOptions("y");
        recent.setVotedTime(System.currentTimeMillis() - 6 * 24 * 3600 * 1000L);
        NewsLatestVoteRecord record = new NewsLatestVoteRecord();
        record.setNewsLatestVoteList(new ArrayList<NewsLatestVote>());
        record.getNewsLatestVoteList().add(old);
        record.getNewsLatestVoteList().add(recent);
        CommonCache.where(NewsVoteCacheKey.cacheName).type(1).put(record);

        assertNull(NewsVoteUtil.getLatestVote("old"));
        assertEquals("y", NewsVoteUtil.getLatestVote("new").getSelectOptions());
        // The pruned record is written back: the old vote is gone from the store too.
        NewsLatestVoteRecord stored = CommonCache.where(NewsVoteCacheKey.cacheName).type(1)
                .get(NewsLatestVoteRecord.class);
        assertEquals(1, stored.getNewsLatestVoteList().size());
    }
}
