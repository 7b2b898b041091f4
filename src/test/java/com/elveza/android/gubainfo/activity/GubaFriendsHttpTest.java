package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.SinaFriend;
import com.elveza.config.GubaConfig;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Finding friends on the forum: the weibo friends and the address book contacts are sent to a
 * forum server on this machine, which answers with the forum users among them; the screens list
 * those users (and, for the address book, invite the contacts who have not joined).
 */
@RunWith(RobolectricTestRunner.class)
public class GubaFriendsHttpTest {

    private HttpServer server;
    /** Each request as its path and decoded form. */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String friends = "";

    /** The phone's address book: two contacts, one number written the international way. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Alice Zhang", "+86 138-0013-8000"});
            cursor.addRow(new Object[]{"Bob Li", "139 0000 1111"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startServerAndLogIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                asked.add(path + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                String json = path.endsWith("/follow/api/Follow/GubaFriendList") ? friends : "{\"rc\":1,\"me\":\"\",\"re\":[]}";
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        // The refresh header's animation asks for frame after frame; with Robolectric's clock
        // standing still while it idles they would never end. The test lays the screens out itself.
        ShadowChoreographer.setPaused(true);
        GubaConfig.gubaNewPrefixSwitch.update("http://127.0.0.1:" + server.getAddress().getPort());
        AccountManager.accountInfo.setUID("7001");
        AccountManager.accountInfo.setPI("pi-1");
        AccountManager.setLoginState(true);
    }

    @After
    public void stopServerAndLogOut() {
        server.stop(0);
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
    }

    @Test
    public void weiboFriendsOnTheForumAreListed() throws Exception {
        // The weibo sign-in leaves the friends and their weibo ids here.
        List<SinaFriend> weiboFriends = new ArrayList<>();
        weiboFriends.add(weiboFriend("w1", "alice_weibo"));
        weiboFriends.add(weiboFriend("w3", "carol_weibo"));
        GubaSessionManager session = new GubaSessionManager(RuntimeEnvironment.getApplication());
        session.insert("SINA_FRIEND", weiboFriends, 7);
        session.insert("SINA_FRIEND_LIST", "w1,w3", 7);
        session.close(session.getGubaDao());
        friends = "{\"rc\":\"1\",\"me\":\"\",\"count\":2,\"re\":["
                + "{\"user_id\":\"8001\",\"user_nickname\":\"Alice\",\"tauser_id\":\"w1\",\"user_is_following\":\"false\"}]}";

        Activity screen = open(SinaFriendActivityNew.class);
        List<String> texts = waitForText(screen, "carol_weibo");
        assertTrue(asked.toString(), wasAsked("/follow/api/Follow/GubaFriendList", "taids=w1,w3", "tasource=2"));
        assertTrue(texts.toString(), texts.contains("微博好友"));
        // The forum user among the weibo friends first, then every weibo friend to invite.
        int alice = texts.indexOf("Alice");
        assertTrue(texts.toString(), alice >= 0 && alice < texts.indexOf("alice_weibo") && alice < texts.indexOf("carol_weibo"));
    }

    @Test
    public void addressBookListsTheContactsOnTheForumAndInvitesTheOthers() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        friends = "{\"rc\":\"1\",\"me\":\"\",\"count\":1,\"re\":["
                + "{\"user_id\":\"8001\",\"user_nickname\":\"alice_trader\",\"tauser_id\":\"13800138000\",\"user_is_following\":\"false\"}]}";

        Activity screen = open(PhoneAddressBookActivityNew.class);
        List<String> texts = waitForText(screen, "Bob Li");
        assertTrue(asked.toString(), wasAsked("/follow/api/Follow/GubaFriendList", "taids=13800138000,13900001111", "tasource=1"));
        assertTrue(texts.toString(), texts.contains("通讯录好友"));
        // The forum user first, named with the contact's name; then the contact to invite, with the number.
        int joined = texts.indexOf("alice_trader");
        int invitee = texts.indexOf("Bob Li");
        assertTrue(texts.toString(), joined >= 0 && joined < invitee);
        assertTrue(texts.toString(), texts.contains("通讯录：Alice Zhang"));
        assertTrue(texts.toString(), texts.contains("13900001111") && texts.contains("邀请"));
        assertTrue(texts.toString(), !texts.contains("Alice Zhang"));
    }

    /** Opens the screen as the app does. */
    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static SinaFriend weiboFriend(String id, String nickname) {
        SinaFriend friend = new SinaFriend();
        friend.uId = id;
        friend.nickName = nickname;
        return friend;
    }

    private boolean wasAsked(String path, String... params) {
        for (String request : asked) {
            boolean all = request.startsWith(path + " ");
            for (String param : params) {
                all &= request.contains(param);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Idles the screen (at most 15 s) until one of its shown texts equals {@code want}. */
    private static List<String> waitForText(Activity screen, String want) throws InterruptedException {
        View root = screen.findViewById(android.R.id.content);
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 2400);
            lists(root);
            texts.clear();
            texts(root, texts);
            if (texts.contains(want)) {
                break;
            }
            Thread.sleep(100);
        }
        return texts;
    }

    /** Each list gets a screen's room of its own, as on a phone (the plain layouts give it none). */
    private static void lists(View view) {
        if (view instanceof AbsListView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 1600);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
