package com.elveza.emlive.live.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.vellebex.android.socialsdk.share.wechat.WeChatShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * The screen shown when a live show has ended: the closing notice, the way back, no screen without
 * a channel, and the reward of a share of the show that went out, from a live API server on this
 * machine.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEndScreensTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Channel endedChannel() {
        Anchor anchor = new Anchor();
        anchor.setId("a1");
        anchor.setNickname("主播甲");
        Channel channel = new Channel();
        channel.setId(42);
        channel.setType(0);
        channel.setState(3);
        channel.setAnchor(anchor);
        return channel;
    }

    @Test
    public void endedShowTellsWhyAndLeadsBack() {
        Intent open = new Intent().putExtra("channel", endedChannel()).putExtra("close_live_msg", "直播违规已被关闭");
        LiveFinishActivity screen = Robolectric.buildActivity(LiveFinishActivity.class, open).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(shows(notice.getWindow().getDecorView(), "直播违规已被关闭"));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.livefin_return).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closesAtOnceWithoutAChannel() {
        LiveFinishActivity screen = Robolectric.buildActivity(LiveFinishActivity.class,
                new Intent().putExtra("close_live_msg", "close_by_manager")).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aShareOfTheEndedShowThatWentOutShowsItsReward() throws Exception {
        final StringBuilder asked = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/share/reward", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                for (int c; (c = in.read()) >= 0; ) {
                    asked.append((char) c);
                }
                byte[] out = "{\"data\":{\"reward\":true,\"coin\":20},\"message\":\"分享成功，获得20钻石\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            LiveFinishActivity screen = Robolectric.buildActivity(LiveFinishActivity.class,
                    new Intent().putExtra("channel", endedChannel())).setup().get();
            screen.findViewById(R.id.iv_share).performClick();
            AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
            Shadows.shadowOf(panel).clickOnItem(0);
            // WeChat (a stand-in here) answers that the share went out, as its reply screen hands it on
            SendMessageToWX.Resp reply = new SendMessageToWX.Resp();
            reply.errCode = 0;
            WeChatShare.handleResponse(reply);

            Dialog reward = null;
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end && (reward == null || reward == panel || !reward.isShowing())) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
                reward = ShadowDialog.getLatestDialog();
            }
            assertTrue(reward != panel && reward.isShowing());
            assertTrue(shows(reward.getWindow().getDecorView(), "分享成功，获得20钻石"));
            assertTrue(asked.toString(), asked.toString().contains("type=5&platform=1"));
        } finally {
            System.clearProperty(ApiClient.BASE_URL_KEY);
            server.stop(0);
        }
    }
}
