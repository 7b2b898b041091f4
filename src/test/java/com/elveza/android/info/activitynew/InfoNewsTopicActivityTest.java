package com.elveza.android.info.activitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.news.R;
import com.elveza.config.NewsConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A news topic page: its list from the topic reply, opened with the topicName extra. */
@RunWith(RobolectricTestRunner.class)
public class InfoNewsTopicActivityTest {

    private static final String REPLY = "{\"rc\":1,\"topicinfo\":{"
            + "\"Topic\":[{\"Topic_Name\":\"Chips\",\"Topic_Banner\":\"\"}],"
            + "\"TopicHeadLine\":{\"content\":[{\"Head_Guidance\":\"Why chips matter\"}]},"
            + "\"TopicCutImg3\":{\"title\":\"Latest\",\"content\":[{\"Img_MainTitle\":\"Fab opens\",\"Newsid\":\"n1\"},"
            + "{\"Img_MainTitle\":\"Prices rise\",\"Newsid\":\"n2\"}]}}}";

    @Before
    public void serverOnThisMachine() {
        NewsConfig.newsTopicURL.updateCurrentConfig("http://localhost:9/topic");
    }

    private static InfoNewsTopicActivity openAndAwaitAbsentServer() throws InterruptedException {
        Intent intent = new Intent().putExtra("topicName", "chips");
        InfoNewsTopicActivity screen = Robolectric.buildActivity(InfoNewsTopicActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && screen.failText.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, screen.failText.getVisibility());
        return screen;
    }

    private static void reply(InfoNewsTopicActivity screen, String body) {
        NetworkRequest request = new NetworkRequest("http://localhost:9/topic");
        request.requestId = 1000;
        screen.httpCompleted(new StringResponse(request, 200, body));
        ShadowLooper.idleMainLooper();
    }

    /** Every text the view shows, each followed by "|". */
    private static String texts(View view) {
        String out = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }

    @Test
    public void topicReplyShowsGuidanceAndItsNews() throws InterruptedException {
        InfoNewsTopicActivity screen = openAndAwaitAbsentServer();
        reply(screen, REPLY);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_tip).getVisibility());
        ListAdapter adapter = screen.newsList.getAdapter();
        String shown = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            shown += texts(adapter.getView(i, null, screen.newsList));
        }
        assertTrue(shown, shown.contains("\u3000\u3000Why chips matter|") && shown.contains("Fab opens|")
                && shown.contains("Prices rise|"));
    }

    @Test
    public void topicReplyWithAnExtraKeyStillShowsItsNews() throws InterruptedException {
        InfoNewsTopicActivity screen = openAndAwaitAbsentServer();
        reply(screen, REPLY.replace("\"topicinfo\":{", "\"topicinfo\":{\"TopicVote\":{},"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_tip).getVisibility());
        ListAdapter adapter = screen.newsList.getAdapter();
        String shown = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            shown += texts(adapter.getView(i, null, screen.newsList));
        }
        assertTrue(shown, shown.contains("Fab opens|") && shown.contains("Prices rise|"));
    }

    @Test
    public void failedReplyShowsRetryTipOnlyWhenNothingIsShownAndNoTopicFinishes() throws InterruptedException {
        InfoNewsTopicActivity screen = openAndAwaitAbsentServer();
        reply(screen, "{\"rc\":0}");
        assertEquals(View.VISIBLE, screen.failText.getVisibility());
        reply(screen, REPLY);
        reply(screen, "{\"rc\":0}");
        assertEquals(View.GONE, screen.findViewById(R.id.ll_tip).getVisibility());

        InfoNewsTopicActivity none = Robolectric.buildActivity(InfoNewsTopicActivity.class, new Intent()).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("要访问的专题不存在！", ShadowToast.getTextOfLatestToast());
    }
}
