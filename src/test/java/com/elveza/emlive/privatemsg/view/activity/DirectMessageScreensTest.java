package com.elveza.emlive.privatemsg.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.BadgeTabLayout;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * The private message screens: the friend and stranger tabs' unread badges follow the unread
 * counts posted to them; a talk with one user, opened as a user's home page opens it, against a
 * live API server on this machine shows both sides, takes in a message that a sync brings while it
 * is open, and adds the gifts it did not know to its gift panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectMessageScreensTest {

    private HttpServer server;
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    private static void post(int type, int unread) {
        DirectMessageEvent event = new DirectMessageEvent().setType(type);
        event.data = unread;
        EventBus.getDefault().post(event);
        ShadowLooper.idleMainLooper();
    }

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

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(ApiClient.BASE_URL_KEY, base);
        System.setProperty("emlive.gift.res.url", base + "gift/");
        Account account = new Account();
        account.setUid("u9");
        account.setUtoken("t9");
        AccountManager.setAccount(account);
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClient.BASE_URL_KEY);
        System.clearProperty("emlive.gift.res.url");
        AccountManager.clearAccount();
        server.stop(0);
    }

    /** The talk with u7 as the user's home page opens it (私信). */
    private static DirectMsgPostActivity openTalk() {
        DMUser user = new DMUser();
        user.setUid("u7");
        user.setNickname("股友七");
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openDirectMessage(app, user, 200, true);
        return Robolectric.buildActivity(DirectMsgPostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The shown text view of the laid-out screen that says wanted, or null. */
    private static TextView shown(Activity screen, String wanted) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (TextView text : texts(root, new ArrayList<TextView>())) {
            if (wanted.contentEquals(text.getText()) && text.isShown()) {
                return text;
            }
        }
        return null;
    }

    /** The shown text view that says wanted, once there is one (at most 20 s). */
    private static TextView waitFor(Activity screen, String wanted) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        TextView text = shown(screen, wanted);
        while (text == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            text = shown(screen, wanted);
        }
        assertNotNull(wanted, text);
        return text;
    }

    private static boolean mine(TextView bubble) {
        return (((FrameLayout.LayoutParams) bubble.getLayoutParams()).gravity & Gravity.RIGHT) == Gravity.RIGHT;
    }

    @Test
    public void unreadCountsShowOnTheirTabsCappedAt99() {
        DirectMessageActivity screen = Robolectric.buildActivity(DirectMessageActivity.class).setup().get();
        BadgeTabLayout tabs = (BadgeTabLayout) screen.findViewById(R.id.sliding_tabs);

        post(4, 120); // friends
        post(5, 3);   // strangers
        assertEquals(View.VISIBLE, tabs.getTabCustomViewAt(0).getTabCount().getVisibility());
        assertEquals("99+", tabs.getTabCustomViewAt(0).getTabCount().getText().toString());
        assertEquals("3", tabs.getTabCustomViewAt(1).getTabCount().getText().toString());

        post(4, 0);
        assertEquals(View.INVISIBLE, tabs.getTabCustomViewAt(0).getTabCount().getVisibility());
        assertEquals(View.VISIBLE, tabs.getTabCustomViewAt(1).getTabCount().getVisibility());
    }

    @Test
    public void talkShowsBothSidesAndTakesInAMessageThatArrivesWhileOpen() throws Exception {
        // newest first, as the list shows them from the bottom up
        answer("/dm/messages", "{\"code\":0,\"data\":["
                + "{\"MsgID\":12,\"Content\":\"明天见\",\"ContentType\":200,\"SendDateTime\":1700000200,\"senderId\":\"u9\",\"receiverId\":\"u7\"},"
                + "{\"MsgID\":11,\"Content\":\"周一开盘怎么看\",\"ContentType\":200,\"SendDateTime\":1700000100,\"senderId\":\"u7\",\"receiverId\":\"u9\"}]}");
        answer("/dm/sync", "{\"code\":0,\"data\":["
                + "{\"MsgID\":13,\"Content\":\"好的\",\"ContentType\":200,\"SendDateTime\":1700000300,\"senderId\":\"u7\",\"receiverId\":\"u9\"},"
                + "{\"MsgID\":14,\"Content\":\"别家的消息\",\"ContentType\":200,\"SendDateTime\":1700000400,\"senderId\":\"u8\",\"receiverId\":\"u9\"}]}");
        answer("/dm/read", "{\"code\":0,\"msg\":\"\"}");
        DirectMsgPostActivity screen = openTalk();

        TextView theirs = waitFor(screen, "周一开盘怎么看");
        TextView own = waitFor(screen, "明天见");
        assertTrue(sent.get("/dm/messages"), sent.get("/dm/messages").contains("touid=u7"));
        assertFalse(mine(theirs));
        assertTrue(mine(own));
        assertTrue(theirs.getHeight() > 0 && own.getHeight() > 0);

        // the live home's sync brings a new message from u7 (and one from another user)
        SdkManager.getMessageService().syncMessages("u9", 12);
        TextView arrived = waitFor(screen, "好的");
        assertFalse(mine(arrived));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.message_list_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(shown(screen, "别家的消息"));
        assertTrue(sent.get("/dm/read"), sent.get("/dm/read").contains("touid=u7"));
        assertEquals(0, SdkManager.getMessageService().getUnreadCount("u7"));
        assertEquals(1, SdkManager.getMessageService().getUnreadCount("u8"));
    }

    @Test
    public void giftsTheTalkDidNotKnowJoinItsGiftPanel() throws Exception {
        answer("/user/info", "{\"code\":0,\"data\":{\"id\":\"u7\",\"nickname\":\"股友七\",\"is_follow\":true,\"gift_ids\":[5,99]}}");
        answer("/gift/items", "{\"code\":0,\"data\":[{\"giftNo\":5,\"giftName\":\"鲜花\",\"diamondNum\":10,\"giftType\":\"1\"}]}");
        answer("/dm/messages", "{\"code\":0,\"data\":[]}");
        DirectMsgPostActivity screen = openTalk();
        View giftButton = screen.findViewById(R.id.direct_msg_gift_btn);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !giftButton.isShown()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        giftButton.performClick();

        TextView gift = waitFor(screen, "鲜花");
        assertTrue(gift.getHeight() > 0);
        assertTrue(sent.get("/gift/items"), sent.get("/gift/items").contains("giftids=5,99"));
        View panel = screen.findViewById(R.id.gift_send_view);
        for (View parent = gift; parent != null; parent = (View) parent.getParent()) {
            if (parent == panel) {
                return;
            }
        }
        throw new AssertionError("the gift is not in the gift panel");
    }
}
