package com.elveza.service.mynews.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.network.log.LocalReplies;
import com.elveza.service.mynews.event.NewsColumnEvent;
import com.elveza.service.news.bean.PortfolioResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre's portfolio list: the query built from the user's choice (group or live
 * group, page) and the reply parsed into the event its screen receives. The server's replies are
 * handed in where the HTTP client would read them from the network.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsColumnServiceTest {

    private static final LocalReplies.Route LIST = LocalReplies.serve("/lst.ashx");
    private NewsColumnEvent received;

    @Subscribe
    public void onEvent(NewsColumnEvent event) {
        received = event;
    }

    private NewsColumnEvent fetch(int code, String reply, boolean isGroup) throws InterruptedException {
        LIST.code = code;
        LIST.body = reply;
        received = null;
        EventBus.getDefault().register(this);
        try {
            NewsColumnService.getInstance().getPortfolio(2, 20, true, isGroup);
            for (int i = 0; i < 300 && received == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNotNull("no event", received);
        return received;
    }

    @Test
    public void portfolioPageIsAskedAndItsReplyReachesTheScreen() throws Exception {
        NewsColumnEvent event = fetch(200, "{\"info\":\"succeed\",\"pageCount\":3,"
                + "\"datas\":[{\"time\":\"09:31\"},{\"time\":\"10:05\"}]}", true);
        assertEquals("group", LIST.asked.url().queryParameter("type"));
        assertEquals("2", LIST.asked.url().queryParameter("p"));
        assertEquals("20", LIST.asked.url().queryParameter("ps"));
        assertTrue(event.success);
        assertEquals(414, event.type);
        assertEquals(1, event.code);
        assertEquals(Boolean.TRUE, event.ext);
        PortfolioResult result = (PortfolioResult) event.data;
        assertEquals(3, result.getPageCount());
        assertEquals("10:05", result.getDatas().get(1).getTime());
    }

    @Test
    public void aRefusedReplyAndAServerErrorAreReportedApart() throws Exception {
        NewsColumnEvent refused = fetch(200, "{\"info\":\"fail\"}", false);
        assertEquals("group_shipan", LIST.asked.url().queryParameter("type"));
        assertFalse(refused.success);
        assertEquals(-10000003, refused.code);

        NewsColumnEvent broken = fetch(500, "", false);
        assertFalse(broken.success);
        assertEquals(-10000001, broken.code);
    }
}
