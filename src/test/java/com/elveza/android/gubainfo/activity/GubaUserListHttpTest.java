package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.recycleview.GubaInfoRecyclerViewAdapterForBlacklist;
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
 * The forum's people screens (my following, mutual follows with their search, a user's follower /
 * following lists, recommended users, my blacklist, a user's profile), fed by a forum server on
 * this machine: each asks its own list and shows the users the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaUserListHttpTest {

    private static final String USERS = "{\"rc\":1,\"me\":\"\",\"count\":2,\"re\":["
            + user("8001", "Alice", "A") + "," + user("8002", "Bob", "B") + "]}";
    private static final String PROFILE = "{\"rc\":1,\"me\":\"\",\"user_id\":\"9001\",\"user_nickname\":\"Carol\","
            + "\"user_introduce\":\"Long-term value investor\",\"user_age\":\"3 years\",\"user_influ_level\":6}";

    private HttpServer server;
    /** Each request as its path and decoded form, e.g. "/follow/api/Follow/FansList ctoken=&p=1&uid=9001...". */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    private static String user(String id, String nick, String initial) {
        return "{\"user_id\":\"" + id + "\",\"user_nickname\":\"" + nick + "\",\"user_name\":\"" + nick + "\","
                + "\"user_first_en_name\":\"" + initial + "\",\"user_introduce\":\"intro " + nick + "\","
                + "\"user_is_following\":true,\"user_is_following_each\":true,\"user_influ_level\":4,\"user_age\":\"2\"}";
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
                String form = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
                asked.add(path + " " + form);
                boolean firstPage = !form.matches(".*(^|&)p=[2-9].*");
                String json = path.endsWith("/user/UserInfo") ? PROFILE
                        : firstPage && (path.endsWith("/FansList") || path.endsWith("/UserFollowList") || path.endsWith("/FollowEach")
                        || path.endsWith("/BlackUserList") || path.endsWith("/RecommendUserList.aspx")) ? USERS
                        : "{\"rc\":1,\"me\":\"\",\"re\":[]}";
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        GubaConfig.gubaNewPrefixSwitch.update(address);
        GubaConfig.baseUrl.update(address);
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
    public void myFollowingShowsTheUsersIFollow() throws Exception {
        Activity screen = Robolectric.buildActivity(GubaMyFollowingActivity.class,
                new Intent().putExtra("uid", "7001")).setup().get();
        List<String> texts = waitForText(screen, "Bob");
        assertTrue(asked.toString(), wasAsked("/follow/api/Follow/UserFollowList", "uid=7001"));
        assertTrue(texts.toString(), texts.contains("Alice") && texts.contains("Bob"));
        assertTrue(texts.toString(), texts.contains("intro Alice"));
    }

    @Test
    public void mutualFollowsAreGroupedByInitialAndTheSearchKeepsTheMatches() throws Exception {
        Activity screen = Robolectric.buildActivity(FollowEachSearchActivity.class).setup().get();
        List<String> texts = waitForText(screen, "Bob");
        assertTrue(asked.toString(), wasAsked("/follow/api/Follow/FollowEach", "uid=7001"));
        assertTrue(texts.toString(), texts.indexOf("A") < texts.indexOf("Alice") && texts.indexOf("Alice") < texts.indexOf("B")
                && texts.indexOf("B") < texts.indexOf("Bob"));

        ((EditText) screen.findViewById(R.id.follow_each_tv)).setText("Bob");
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && texts.contains("Alice")) {
            texts = waitForText(screen, "Bob");
        }
        assertTrue(texts.toString(), texts.contains("Bob"));
        assertFalse(texts.toString(), texts.contains("Alice"));
    }

    @Test
    public void aUsersFollowerListShowsTheirFans() throws Exception {
        Activity screen = Robolectric.buildActivity(GubaFollowingAndFollowerListActivity.class,
                new Intent().putExtra("uid", "9001").putExtra("type", 1)).setup().get();
        List<String> texts = waitForText(screen, "Bob");
        assertTrue(asked.toString(), wasAsked("/follow/api/Follow/FansList", "uid=9001"));
        assertTrue(texts.toString(), texts.contains("Alice") && texts.contains("Bob"));
    }

    @Test
    public void aUsersPersonListShowsWhoTheyFollow() throws Exception {
        Activity screen = Robolectric.buildActivity(GubaPersonListActivity.class,
                new Intent().putExtra("uid", "9001").putExtra("type", 1)).setup().get();
        List<String> texts = waitForText(screen, "Bob");
        assertTrue(asked.toString(), wasAsked("/follow/api/Follow/UserFollowList", "uid=9001"));
        assertTrue(texts.toString(), texts.contains("Alice") && texts.contains("Bob"));
    }

    @Test
    public void recommendedUsersAreListed() throws Exception {
        Activity screen = Robolectric.buildActivity(RecommendFriendsListActivity.class).setup().get();
        List<String> texts = waitForText(screen, "Bob");
        assertTrue(asked.toString(), wasAsked("/read/Discover/RecommendUserList.aspx", "ps="));
        assertTrue(texts.toString(), texts.contains("推荐股友"));
        assertTrue(texts.toString(), texts.contains("Alice") && texts.contains("Bob"));
    }

    @Test
    public void blacklistShowsTheBlockedUsers() throws Exception {
        Activity screen = Robolectric.buildActivity(BlacklistSettingActivity.class).setup().get();
        List<String> texts = waitForText(screen, "Bob");
        assertTrue(asked.toString(), wasAsked("/userinfo/api/UserBlackList/BlackUserList", "p=1"));
        assertTrue(texts.toString(), texts.contains("Alice") && texts.contains("Bob"));
    }

    @Test
    public void aBlockedUserWithoutIntroductionShowsCountsWithoutATrailingDivider() {
        UserInfo user = new UserInfo();
        user.setUser_id("8003");
        user.setNickname("Eve");
        user.setPost_count(3);
        user.setFans_count(10);
        user.setFollowing_count(2);
        List<UserInfo> users = new ArrayList<>();
        users.add(user);
        GubaInfoRecyclerViewAdapterForBlacklist adapter =
                new GubaInfoRecyclerViewAdapterForBlacklist(RuntimeEnvironment.getApplication(), users);
        GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder row =
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("讨论3条, 粉丝10个, 关注2人", row.followText.getText().toString());
    }

    @Test
    public void profileShowsTheUsersInfo() throws Exception {
        Activity screen = Robolectric.buildActivity(GubaInfoProfileActivity.class,
                new Intent().putExtra("uid", "9001")).setup().get();
        List<String> texts = waitForText(screen, "Carol");
        assertTrue(asked.toString(), wasAsked("/userinfo/api/user/UserInfo", "followuid=9001"));
        assertEquals("Carol", ((TextView) screen.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("Long-term value investor", ((TextView) screen.findViewById(R.id.tv_introduce)).getText().toString());
        assertTrue(texts.toString(), texts.contains("3 years"));
        assertEquals(3.0f, ((RatingBar) screen.findViewById(R.id.rb_influence)).getRating(), 0.01f);
    }

    private boolean wasAsked(String path, String param) {
        for (String request : asked) {
            if (request.startsWith(path + " ") && request.contains(param)) {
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
        if (view instanceof RecyclerView || view instanceof AbsListView) {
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
        if (view instanceof TextView) {
            if (view.isShown()) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
