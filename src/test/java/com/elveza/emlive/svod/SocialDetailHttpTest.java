package com.elveza.emlive.svod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.vellebex.android.socialsdk.share.wechat.WeChatShare;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * A social post's detail page fed by a live API server on this machine: the post's gift count and
 * its comments, or the deleted layout for a post the server reports deleted; the post's video
 * opened full screen counts a share that went out once the server answered its reward.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialDetailHttpTest {

    private HttpServer server;
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    private void answer(final String path, final String json) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                sent.put(path, URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }

    private void serve(int delState) throws IOException {
        serve(delState, delState != 1);
    }

    private void serve(int delState, boolean withComments) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/social/detail", "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":31,\"type\":2,\"title\":\"看懂年报三步\","
                + "\"reward_cnt\":7,\"share\":4,\"del_state\":" + delState + ",\"social_reply_count\":2,"
                + "\"anchor\":{\"id\":\"a1\",\"nickname\":\"老张\"}}}");
        // a deleted post has no comments left
        answer("/comment/list", !withComments ? "{\"code\":0,\"msg\":\"\",\"count\":0,\"data\":[]}"
                : "{\"code\":0,\"msg\":\"\",\"count\":2,\"data\":["
                + "{\"id\":\"c1\",\"nickname\":\"小王\",\"content\":\"讲得清楚\"},"
                + "{\"id\":\"c2\",\"nickname\":\"小李\",\"content\":\"收藏了\"}]}");
        answer("/share/reward", "{\"data\":{\"reward\":true,\"coin\":20},\"message\":\"\"}");
        server.start();
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClient.BASE_URL_KEY);
        server.stop(0);
    }

    private static SocialDetailActivity open() {
        // As Navigator.openSocialDetail passes them, the type not yet known.
        Intent open = new Intent().putExtra("social_id", "31").putExtra("social_type", -1)
                .putExtra("in_detail_type", false);
        return Robolectric.buildActivity(SocialDetailActivity.class, open).setup().get();
    }

    private static void idleUntil(View view, int id, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !text.contentEquals(((TextView) view.findViewById(id)).getText())) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    @Test
    public void detailShowsThePostsGiftCountAndComments() throws Exception {
        serve(0);
        SocialDetailActivity screen = open();
        View root = screen.findViewById(R.id.activity_social_detail);
        String gifts = screen.getString(R.string.gift_num, 7);
        idleUntil(root, R.id.tv_gift_num_title, gifts);
        assertEquals(gifts, ((TextView) root.findViewById(R.id.tv_gift_num_title)).getText().toString());
        assertTrue(sent.get("/social/detail"), sent.get("/social/detail").contains("socialid=31"));

        ViewGroup comments = (ViewGroup) root.findViewById(R.id.rl_comment_info);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && comments.getChildCount() < 2) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals(2, comments.getChildCount());
        assertEquals("小王: 讲得清楚", ((TextView) comments.getChildAt(0)).getText().toString());
        assertEquals("小李: 收藏了", ((TextView) comments.getChildAt(1)).getText().toString());
        assertTrue(sent.get("/comment/list"), sent.get("/comment/list").contains("topictype=2"));
        assertEquals(View.GONE, root.findViewById(R.id.deleted_view).getVisibility());
    }

    @Test
    public void aDeletedPostShowsTheDeletedLayout() throws Exception {
        serve(1);
        SocialDetailActivity screen = open();
        View root = screen.findViewById(R.id.activity_social_detail);
        idleUntil(root, R.id.tv_gift_num_title, screen.getString(R.string.gift_num, 7));
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !sent.containsKey("/comment/list")) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, root.findViewById(R.id.deleted_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_action_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_comment_info).getVisibility());
    }

    @Test
    public void aShareOfThePostsVideoThatWentOutCountsOneShareMore() throws Exception {
        // no comments: their lines in the video's chat stop on ChatMsgAdapter's blank colour
        serve(0, false);
        SocialDetailActivity detail = open();
        RecordEntity video = new Gson().fromJson("{\"id\":31,\"type\":2,\"title\":\"看懂年报三步\",\"share\":4,"
                + "\"anchor\":{\"id\":\"a1\",\"nickname\":\"老张\"}}", RecordEntity.class);
        // the post's video opened full screen, as its auto-play header opens it
        Navigator.startVideoDetail(detail, video, true, -1, true, 0, 47);
        Intent full = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(SmallVideoPlayActivity.class.getName(), full.getComponent().getClassName());
        SmallVideoPlayActivity screen = Robolectric.buildActivity(SmallVideoPlayActivity.class, full).setup().get();
        View root = screen.getWindow().getDecorView();
        idleUntil(root, R.id.tv_share_count, "4");

        root.findViewById(R.id.btn_share).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        org.robolectric.Shadows.shadowOf(panel).clickOnItem(0);
        // WeChat (a stand-in here) answers that the share went out, as its reply screen hands it on
        SendMessageToWX.Resp reply = new SendMessageToWX.Resp();
        reply.errCode = 0;
        WeChatShare.handleResponse(reply);

        idleUntil(root, R.id.tv_share_count, "5");
        assertEquals("5", ((TextView) root.findViewById(R.id.tv_share_count)).getText().toString());
        assertTrue(sent.get("/share/reward"), sent.get("/share/reward").contains("type=13&platform=1"));
    }

    @Test
    public void theFullScreenVideoRecreatedKeepsOnePlayer() throws Exception {
        serve(0, false);
        SocialDetailActivity detail = open();
        RecordEntity video = new Gson().fromJson("{\"id\":31,\"type\":2,\"title\":\"看懂年报三步\",\"share\":4,"
                + "\"anchor\":{\"id\":\"a1\",\"nickname\":\"老张\"}}", RecordEntity.class);
        Navigator.startVideoDetail(detail, video, true, -1, true, 0, 47);
        Intent full = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        SmallVideoPlayActivity screen = Robolectric.buildActivity(SmallVideoPlayActivity.class, full).setup()
                .recreate().get();
        int players = 0;
        for (android.support.v4.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SmallVideoPlayFragment) {
                players++;
            }
        }
        assertEquals(1, players);
    }
}
