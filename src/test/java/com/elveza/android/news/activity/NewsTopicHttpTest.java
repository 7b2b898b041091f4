package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.config.NewsConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The topic pages, fed by a topic server on this machine: the topic page asks for the topic by
 * its name and shows its name, intro, module tabs and articles; the live topic page shows the
 * topic's name and its live and discussion tabs, and opens the topic's video in the player.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTopicHttpTest {

    private static final String TOPIC = "{\"rc\":1,\"me\":\"\",\"topicinfo\":["
            + "{\"Type\":\"Topic\",\"data\":{\"Content\":[{\"Topic_Name\":\"Harbour works\",\"Topic_Intro\":\"All about the port\"}]}},"
            + "{\"Type\":\"TopicLive\",\"data\":{\"Content\":[{\"Newsid\":\"live7\"}]}},"
            + "{\"Type\":\"TopicCutImg\",\"data\":{\"Title\":\"Latest\",\"Content\":["
            + "{\"Img_MainTitle\":\"Cranes arrive\",\"Newsid\":\"a1\"},{\"Img_MainTitle\":\"Dredging starts\",\"Newsid\":\"a2\"}]}},"
            + "{\"Type\":\"TopicCutImg\",\"data\":{\"Title\":\"Background\",\"Content\":["
            + "{\"Img_MainTitle\":\"History of the quay\",\"Newsid\":\"a3\"}]}}]}";

    private HttpServer server;
    private String live = "{\"rc\":1,\"me\":\"\",\"Comments\":12,\"Lksp\":{\"Art_LKSPData\":\"\"},\"LiveList\":["
            + "{\"LiveTime\":\"2020-01-02 10:00:00\",\"LiveTimeStr\":\"10:00\",\"LiveContent\":\"First ship docked\"}]}";
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/topicnew", new Reply(TOPIC));
        server.createContext("/api/live/v2", new Reply(null));
        server.start();
        NewsConfig.newsTopicURL.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void topicPageShowsTheServersTopic() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsTopicV2Activity.class)
                .putExtra("topicName", "harbour");
        NewsTopicV2Activity page = Robolectric.buildActivity(NewsTopicV2Activity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        List<String> rows = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            rows.clear();
            texts(laidOut(list), rows);
            if (rows.contains("History of the quay")) {
                break;
            }
            Thread.sleep(100);
        }
        String query = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(query);
        assertTrue(query, query.contains("topicname=harbour"));
        assertEquals("Harbour works", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
        assertEquals("All about the port", ((TextView) page.findViewById(R.id.tv_sub_title)).getText().toString());
        // Module titles and their articles, in the server's order.
        assertTrue(rows.toString(), rows.indexOf("Latest") >= 0);
        assertTrue(rows.toString(), rows.indexOf("Latest") < rows.indexOf("Cranes arrive"));
        assertTrue(rows.toString(), rows.indexOf("Dredging starts") < rows.indexOf("Background"));
        assertTrue(rows.toString(), rows.indexOf("Background") < rows.indexOf("History of the quay"));
        // One tab a module.
        com.elveza.android.lib.ui.tab.scroll.DsyTabLayout tabs = page.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
    }

    @Test
    public void liveTopicPageShowsTheTopicAndItsTabs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsTopicLiveActivity.class)
                .putExtra("topicName", "harbour");
        NewsTopicLiveActivity page = Robolectric.buildActivity(NewsTopicLiveActivity.class, intent).setup().get();
        com.elveza.android.lib.ui.tab.scroll.DsyTabLayout tabs = page.findViewById(R.id.tabs);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && tabs.getTabCount() < 2; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        String query = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(query);
        assertTrue(query, query.contains("topicname=harbour"));
        assertEquals("Harbour works", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
        assertEquals("All about the port", ((TextView) page.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals(2, tabs.getTabCount());
        // The live page asks for the topic's live news and the discussion tab takes its count.
        android.support.v4.view.ViewPager pager = page.findViewById(R.id.fragment_container);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !"12讨论".equals(String.valueOf(pager.getAdapter().getPageTitle(1))); ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        String live = null;
        for (String q; (q = asked.poll(1, TimeUnit.SECONDS)) != null; ) {
            if (q.startsWith("/api/live/v2")) {
                live = q;
            }
        }
        assertNotNull(live);
        assertTrue(live, live.contains("newsid=live7"));
        assertEquals("直播", String.valueOf(pager.getAdapter().getPageTitle(0)));
        assertEquals("12讨论", String.valueOf(pager.getAdapter().getPageTitle(1)));
    }

    @Test
    public void liveTopicVideoIsOpenedByThePlayer() throws Exception {
        // A recorded video: its hls address is empty, so the page falls back to the mp4 file.
        String mp4 = "http://127.0.0.1:" + server.getAddress().getPort() + "/video/harbour.mp4";
        live = "{\"rc\":1,\"me\":\"\",\"Comments\":3,\"Lksp\":{\"Art_LKSPData\":\"v1\",\"Art_LKSPInfo\":["
                + "{\"data\":{\"id\":91,\"name\":\"Harbour tour\",\"list_state\":0,\"type\":1,"
                + "\"record_hls\":{\"video_files\":[{\"video_url\":\"\",\"video_size\":0}]},"
                + "\"otype_video\":[{\"file_set\":[{\"url\":\"" + mp4 + "\",\"size\":2048}]}]}},"
                + "{\"data\":{\"id\":92,\"name\":\"Second tour\",\"list_state\":0,\"type\":0,"
                + "\"flv_downstream_address\":\"http://127.0.0.1/other.flv\"}}]},\"LiveList\":[]}";
        // On Wi-Fi: on a mobile network the player waits for the user's consent.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(60000, -1);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsTopicLiveActivity.class)
                .putExtra("topicName", "harbour");
        NewsTopicLiveActivity page = Robolectric.buildActivity(NewsTopicLiveActivity.class, intent).setup().get();
        EMVideoView video = page.findViewById(R.id.em_video_view);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && video.getDataSource() == null; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The first entry's mp4 file is opened as an on-demand mp4 and handed to the media player.
        assertNotNull(video.getDataSource());
        assertEquals(mp4, video.getDataSource().uri);
        assertEquals(EMMediaDataSource.TYPE_VOD_MP4, video.getDataSource().mediaType);
        assertEquals("Harbour tour", video.getDataSource().extras.getString("videoTitle"));
        assertTrue(video.isOpened());
        assertFalse(video.hasError());
        assertEquals(Collections.singletonList(DataSource.toDataSource(mp4)), played);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The fullscreen button hands the playing video to the fullscreen screen.
        video.findViewById(com.elveza.android.lib.player.emtheme.R.id.emplayer_fullscreen_button).performClick();
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals(FullscreenVideoActivity.class.getName(), full.getComponent().getClassName());
        assertNotNull(full.getParcelableExtra("token"));
    }

    @Test
    public void recordedVideoWithoutHlsFilesOpensItsMp4() throws Exception {
        // The recording has no hls file at all, so the page falls back to the mp4 file.
        String mp4 = "http://127.0.0.1:" + server.getAddress().getPort() + "/video/bay.mp4";
        live = "{\"rc\":1,\"me\":\"\",\"Comments\":3,\"Lksp\":{\"Art_LKSPData\":\"v1\",\"Art_LKSPInfo\":["
                + "{\"data\":{\"id\":93,\"name\":\"Bay tour\",\"list_state\":0,\"type\":1,"
                + "\"record_hls\":{\"video_files\":[]},"
                + "\"otype_video\":[{\"file_set\":[{\"url\":\"" + mp4 + "\",\"size\":2048}]}]}}]},\"LiveList\":[]}";
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, -1);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsTopicLiveActivity.class)
                .putExtra("topicName", "bay");
        NewsTopicLiveActivity page = Robolectric.buildActivity(NewsTopicLiveActivity.class, intent).setup().get();
        EMVideoView video = page.findViewById(R.id.em_video_view);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && video.getDataSource() == null; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertNotNull(video.getDataSource());
        assertEquals(mp4, video.getDataSource().uri);
        assertEquals(EMMediaDataSource.TYPE_VOD_MP4, video.getDataSource().mediaType);
    }

    private class Reply implements HttpHandler {
        private final String json;

        Reply(String json) {
            this.json = json;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            asked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            byte[] out = (json != null ? json : live).getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
    }

    private static View laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
