package com.elveza.emlive.live.view.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelMessage;
import com.elveza.config.AllAppConfig;
import com.elveza.config.ZhiboConfig;
import com.elveza.emlive.R;
import com.elveza.emlive.home.view.activity.LoginActivity;
import com.elveza.emlive.live.view.fragment.VodPlayFragment;
import com.elveza.emlive.live.widget.ChatInputView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.news.fragment.LiveChannelsFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The news tab's live column, fed by a live list server and a live API server on this machine:
 * tapping a room opens it through the launcher's route, the room enters the channel, shows its
 * anchor's tickets and gift buttons, joins the chat and plays the channel's stream; tapping a
 * recorded room opens its replay, which loads the record and its chat and plays the record's
 * file. A landscape room or record sizes its rotate button; a room the server refuses and a
 * record it does not have close. In a room the signed-in viewer's gift, refused gift, likes and
 * muted chat show; a replay plays back the messages recorded with it at their time, and its
 * screenshot overlay goes when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelHttpTest {

    private HttpServer server;
    private String base;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private volatile String rooms;
    /** The answers to gift/send and channel/enterim, in turn; enterim enters a plain viewer once they are used. */
    private final Queue<String> giftAnswers = new ConcurrentLinkedQueue<>();
    private final Queue<String> imAnswers = new ConcurrentLinkedQueue<>();

    /** A room of the list: type 0 is on air, 1 a record. */
    private static String room(int id, int type, String name) {
        return "{\"id\":" + id + ",\"type\":" + type + ",\"name\":\"" + name + "\",\"viewer_count\":" + id
                + ",\"live_start_time\":\"09:30\",\"anchor\":{\"nickname\":\"n" + id + "\",\"identify\":0}}";
    }

    private String channel(int id, int width, int height, int ticket) {
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":" + id + ",\"state\":1,\"type\":0,\"view_type\":0,"
                + "\"width\":" + width + ",\"height\":" + height + ",\"flv_downstream_address\":\"" + stream(id) + "\","
                + "\"anchor\":{\"id\":\"a" + id + "\",\"nickname\":\"n" + id + "\",\"ticket\":" + ticket
                + ",\"gift_ids\":[1,2]}}}";
    }

    private String record(int id, int width, int height) {
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":" + id + ",\"state\":3,\"type\":1,\"view_type\":0,"
                + "\"width\":" + width + ",\"height\":" + height + ",\"start_time\":1700000000000,"
                + "\"record_file_set\":[\"" + stream(id) + "\"],\"record_file_duration\":[60000],"
                + "\"anchor\":{\"id\":\"a" + id + "\",\"nickname\":\"n" + id + "\"}}}";
    }

    private String stream(int id) {
        return base + "/live/" + id + ".flv";
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] out = text.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    @Before
    public void startServers() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Channel/GetMostHotLive_1.elribex", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, "{\"result\":1,\"message\":\"\",\"data\":[" + rooms + "]}");
            }
        });
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                String path = exchange.getRequestURI().getPath().substring("/api/".length());
                String form = body.toString("UTF-8");
                calls.add(path + "?" + form);
                if (path.equals("channel/enter") && form.contains("channelid=101")) {
                    reply(exchange, channel(101, 720, 1280, 4321));
                } else if (path.equals("channel/enter") && form.contains("channelid=102")) {
                    reply(exchange, channel(102, 1280, 720, 765));
                } else if (path.equals("channel/enter")) {
                    reply(exchange, "{\"code\":40004,\"msg\":\"room closed\"}");
                } else if (path.equals("record/info") && form.contains("recordid=201")) {
                    reply(exchange, record(201, 720, 1280));
                } else if (path.equals("record/info") && form.contains("recordid=202")) {
                    reply(exchange, record(202, 1280, 720));
                } else if (path.equals("record/info")) {
                    reply(exchange, "{\"code\":9,\"msg\":\"no such record\"}");
                } else if (path.equals("channel/enterim")) {
                    String answer = imAnswers.poll();
                    reply(exchange, answer != null ? answer
                            : "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":\"u1\",\"gagChannel\":[]}}");
                } else if (path.equals("gift/items")) {
                    reply(exchange, "{\"code\":0,\"msg\":\"\",\"data\":[{\"giftNo\":1,\"giftName\":\"玫瑰\",\"diamondNum\":10},"
                            + "{\"giftNo\":2,\"giftName\":\"火箭\",\"diamondNum\":500}]}");
                } else if (path.equals("gift/send")) {
                    reply(exchange, giftAnswers.poll());
                } else if (path.equals("channel/heart")) {
                    reply(exchange, "{\"result\":1,\"message\":\"\"}");
                } else {
                    reply(exchange, "{\"code\":0,\"msg\":\"\"}");
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ZhiboConfig.baseZhiboURL.update(base);
        System.setProperty(ApiClient.BASE_URL_KEY, base + "/api/");
        AllAppConfig.commonConfig.update("{\"zixunconfig3\":[{\"title\":\"资讯\",\"jumpappurl\":\"news\"},"
                + "{\"title\":\"直播\",\"jumpappurl\":\"live\"}]}");
        for (int id : new int[]{101, 102, 201, 202}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream(id)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    @After
    public void stopServers() {
        AccountManager.clearAccount();
        UserManager.clearUser();
        System.clearProperty(ApiClient.BASE_URL_KEY);
        server.stop(0);
    }

    /** The viewer u1 (小陈) signed in with the coins given. */
    private static void signIn(int coins) {
        Account account = new Account();
        account.setUid("u1");
        account.setUtoken("t1");
        AccountManager.setAccount(account);
        User me = new User();
        me.setId("u1");
        me.setNickname("小陈");
        me.setLevel(3);
        me.setCoin(coins);
        UserManager.setUser(me);
    }

    private static void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The screen laid out as a phone shows it, so that its lists bind their rows. */
    private static View laidOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return decor;
    }

    /** Waits until a text of the screen holds every part. */
    private static void waitForLine(Activity screen, String... parts) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !line(laidOut(screen), parts)) {
            idle();
        }
        assertTrue(texts(laidOut(screen), new ArrayList<String>()).toString(), line(laidOut(screen), parts));
    }

    private static boolean line(View view, String... parts) {
        for (String text : texts(view, new ArrayList<String>())) {
            boolean all = true;
            for (String part : parts) {
                all &= text.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Room 101, entered from the news tab by the signed-in viewer. */
    private LiveActivity enterRoomSignedIn() throws InterruptedException {
        signIn(1000);
        rooms = room(101, 0, "Morning market");
        LiveActivity room = openRoom(tapEachRoom(LiveActivity.class, "Morning market").get(0));
        assertFalse(room.isFinishing());
        return room;
    }

    /** Opens the gift panel and picks the rose, which the room fetched from the server. */
    private void pickRose(LiveActivity room) throws InterruptedException {
        room.findViewById(R.id.live_gift_btn).performClick();
        View rose = null;
        long end = System.currentTimeMillis() + 20000;
        while (rose == null && System.currentTimeMillis() < end) {
            idle();
            rose = find(laidOut(room).findViewById(R.id.live_gift_viewpager), "玫瑰");
        }
        assertNotNull(rose);
        while (!rose.hasOnClickListeners()) {
            rose = (View) rose.getParent();
        }
        rose.performClick();
        assertTrue(room.findViewById(R.id.btn_send_gift).isEnabled());
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(100);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The row showing the title, found once the list has laid it out, tapped as a user taps it. */
    private static void tapRoom(HomeActivity home, String title) throws InterruptedException {
        View row = null;
        long end = System.currentTimeMillis() + 20000;
        while (row == null && System.currentTimeMillis() < end) {
            idle();
            Fragment column = find(home.getSupportFragmentManager());
            View list = column == null || column.getView() == null ? null : column.getView().findViewById(R.id.recycler_view);
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                row = find(list, title);
            }
        }
        assertNotNull(title, row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        Taps.tap(row);
    }

    private static Fragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof LiveChannelsFragment) {
                return f;
            }
            if (f != null && f.isAdded()) {
                Fragment inner = find(f.getChildFragmentManager());
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static Intent started(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private LiveActivity openRoom(Intent open) throws InterruptedException {
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, open).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !room.isFinishing()
                && room.findViewById(R.id.live_gift_btn).getVisibility() != View.VISIBLE) {
            idle();
        }
        return room;
    }

    /** From the app's home: the news tab, its live column, then a tap on each row; the screens they start. */
    private static List<Intent> tapEachRoom(Class<?> screen, String... titles) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Taps.tap(home.findViewById(R.id.btn2));
        idle();
        // the live column is the title bar's second tab (its tag is the column's index)
        Taps.tap(home.findViewById(R.id.title_bar).findViewWithTag(1));
        List<Intent> opened = new ArrayList<>();
        for (String title : titles) {
            tapRoom(home, title);
            Intent open = started(home);
            assertNotNull(title, open);
            assertEquals(screen.getName(), open.getComponent().getClassName());
            opened.add(open);
        }
        return opened;
    }

    private static void assertLandButton(View land, boolean landscape) {
        if (landscape) {
            // a landscape picture shows its rotate button just under the picture
            assertEquals(View.VISIBLE, land.getVisibility());
            assertTrue(((FrameLayout.LayoutParams) land.getLayoutParams()).bottomMargin > 0);
        } else {
            assertEquals(View.GONE, land.getVisibility());
        }
    }

    @Test
    public void tappingEachRoomOpensItAndTheRoomEntersAndPlaysItsChannel() throws Exception {
        rooms = room(101, 0, "Morning market") + "," + room(102, 0, "Port talk") + "," + room(103, 0, "Closed room");
        List<Intent> opened = tapEachRoom(LiveActivity.class, "Morning market", "Port talk", "Closed room");
        assertEquals(101, opened.get(0).getIntExtra("channelId", -1));
        assertEquals(102, opened.get(1).getIntExtra("channelId", -1));

        for (int i = 0; i < 2; i++) {
            int id = 101 + i;
            LiveActivity room = openRoom(opened.get(i));
            assertFalse(room.isFinishing());
            // the chat entry is sent beside the room entry and may come in after it
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                    && !calls.contains("channel/enterim?channelid=" + id); ) {
                idle();
            }
            assertTrue(calls.toString(), calls.contains("channel/enterim?channelid=" + id));
            // the channel's anchor and its gifts reached the room
            List<String> top = texts(room.findViewById(R.id.live_top_layout), new ArrayList<String>());
            assertTrue(top.toString(), top.toString().contains(i == 0 ? "4321" : "765"));
            assertEquals(View.VISIBLE, room.findViewById(R.id.live_gift_btn).getVisibility());
            // on mobile data the room asks first; going on plays the channel's stream
            room.findViewById(R.id.play_net_continue).performClick();
            idle();
            ShadowMediaPlayer player = players.get(players.size() - 1);
            assertEquals(DataSource.toDataSource(stream(id)), player.getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            assertLandButton(room.findViewById(R.id.change_to_land_layout), i == 1);
        }

        // a room the server refuses closes
        LiveActivity refused = openRoom(opened.get(2));
        assertTrue(refused.isFinishing());
    }

    @Test
    public void onWifiTheRoomPlaysItsChannelWithoutAsking() throws Exception {
        onWifi();
        rooms = room(101, 0, "Morning market");
        LiveActivity room = openRoom(tapEachRoom(LiveActivity.class, "Morning market").get(0));
        assertFalse(room.isFinishing());
        assertEquals(View.GONE, room.findViewById(R.id.play_net_tip).getVisibility());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && (players.isEmpty() || players.get(players.size() - 1).getState() != ShadowMediaPlayer.State.STARTED)) {
            idle();
        }
        assertFalse(players.isEmpty());
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(stream(101)), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void aViewerWhoGivesUpSigningInStaysInTheRoom() throws Exception {
        rooms = room(101, 0, "Morning market");
        LiveActivity room = openRoom(tapEachRoom(LiveActivity.class, "Morning market").get(0));
        assertFalse(room.isFinishing());
        // a gift needs a signed-in viewer: the room asks for the sign-in, which the viewer leaves
        room.findViewById(R.id.live_gift_btn).performClick();
        Intent login = shadowOf(room).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(room).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertFalse(room.isFinishing());
    }

    @Test
    public void tappingEachRecordedRoomOpensItsReplayWhichPlaysTheRecord() throws Exception {
        // on wifi: the replay plays without asking about mobile data
        onWifi();
        rooms = room(201, 1, "Close review") + "," + room(202, 1, "Wide review") + "," + room(203, 1, "Gone review");
        List<Intent> opened = tapEachRoom(VodPlayerActivity.class, "Close review", "Wide review", "Gone review");

        for (int i = 0; i < 2; i++) {
            int id = 201 + i;
            assertEquals(id, opened.get(i).getIntExtra("channelId", -1));
            int before = players.size();
            VodPlayerActivity replay = Robolectric.buildActivity(VodPlayerActivity.class, opened.get(i)).setup().get();
            ShadowMediaPlayer player = null;
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end && !replay.isFinishing()
                    && (player == null || player.getState() != ShadowMediaPlayer.State.STARTED)) {
                idle();
                // this replay's own player, not the one before it
                player = players.size() == before ? null : players.get(players.size() - 1);
            }
            assertFalse(replay.isFinishing());
            assertTrue(calls.toString(), calls.contains("record/info?recordid=" + id + "&password="));
            // the record's chat is asked for before the record plays
            assertTrue(calls.toString(), calls.toString().contains("record/messages?anchorid=a" + id + "&sourceid=" + id));
            assertNotNull(player);
            assertEquals(DataSource.toDataSource(stream(id)), player.getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            assertLandButton(replay.findViewById(R.id.change_to_land_layout), i == 1);
        }

        // a record the server does not have closes the replay
        VodPlayerActivity gone = Robolectric.buildActivity(VodPlayerActivity.class, opened.get(2)).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !gone.isFinishing()) {
            idle();
        }
        assertTrue(gone.isFinishing());
    }

    @Test
    public void aGiftTheViewerSendsShowsTheirLineTheirBalanceAndTheAnchorsTickets() throws Exception {
        LiveActivity room = enterRoomSignedIn();
        pickRose(room);
        giftAnswers.add("{\"code\":0,\"msg\":\"\",\"coin\":990,\"ticket\":4331}");
        room.findViewById(R.id.btn_send_gift).performClick();

        waitForLine(room, room.getString(R.string.me), room.getString(R.string.i_send_gift, 1, "玫瑰"));
        assertTrue(calls.toString(), calls.toString().contains("gift/send?giftno=1&channelid=101&anchorid=a101&count=1&"));
        assertEquals("990", ((TextView) room.findViewById(R.id.text_view_left_diamond)).getText().toString());
        assertTrue(line(room.findViewById(R.id.live_top_layout), "4331"));
        assertEquals(990, UserManager.getUser().getCoin());
    }

    @Test
    public void aGiftRefusedForWantOfCoinsOffersATopUp() throws Exception {
        LiveActivity room = enterRoomSignedIn();
        pickRose(room);
        giftAnswers.add("{\"code\":2,\"msg\":\"余额不足\"}");
        room.findViewById(R.id.btn_send_gift).performClick();

        Dialog prompt = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (prompt == null || !prompt.isShowing())) {
            idle();
            prompt = ShadowDialog.getLatestDialog();
        }
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertTrue(line(prompt.getWindow().getDecorView(), room.getString(R.string.insufficient_balance)));
        // nothing was sent: the balance and the chat are as they were
        assertEquals(1000, UserManager.getUser().getCoin());
        assertFalse(line(laidOut(room), room.getString(R.string.i_send_gift, 1, "玫瑰")));
    }

    @Test
    public void tappingTheRoomSendsALikeAndTheViewersLitLineShows() throws Exception {
        LiveActivity room = enterRoomSignedIn();
        room.findViewById(R.id.live_root_view).performClick();
        waitForLine(room, room.getString(R.string.me), room.getString(R.string.i_light));
        assertTrue(calls.toString(), calls.toString().contains("channel/heart?channelid=101&count=1&heartindex="));
    }

    @Test
    public void aViewerMutedInTheRoomCannotChatAndARefusedChatEntryIsTriedAgain() throws Exception {
        imAnswers.add("{\"code\":0,\"msg\":\"\",\"data\":{\"id\":\"u1\",\"gaged\":false,\"gagChannel\":[{\"channelID\":101}]}}");
        LiveActivity room = enterRoomSignedIn();
        ChatInputView input = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (input == null || !"你已被禁言".equals(String.valueOf(input.getHint())))) {
            idle();
            input = inputOf(room.getWindow().getDecorView());
        }
        assertEquals("你已被禁言", String.valueOf(input.getHint()));
        input.setText("开盘怎么看");
        View send = find((View) input.getParent(), "发送");
        send.performClick();
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());

        // the server is busy at the next room's chat entry and lets the viewer try again
        imAnswers.add("{\"code\":7,\"msg\":\"busy\",\"retry\":true}");
        rooms = room(102, 0, "Port talk");
        LiveActivity next = openRoom(tapEachRoom(LiveActivity.class, "Port talk").get(0));
        assertFalse(next.isFinishing());
        end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && count("channel/enterim?channelid=102") < 2) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertEquals(2, count("channel/enterim?channelid=102"));
    }

    private int count(String call) {
        int n = 0;
        for (String c : calls) {
            if (c.startsWith(call)) {
                n++;
            }
        }
        return n;
    }

    private static ChatInputView inputOf(View view) {
        if (view instanceof ChatInputView) {
            return (ChatInputView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ChatInputView found = inputOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A replay of record 201 from the news tab, on wifi, once its own player plays. */
    private ActivityController<VodPlayerActivity> playReplay() throws InterruptedException {
        onWifi();
        rooms = room(201, 1, "Close review");
        Intent open = tapEachRoom(VodPlayerActivity.class, "Close review").get(0);
        int before = players.size();
        ActivityController<VodPlayerActivity> controller = Robolectric.buildActivity(VodPlayerActivity.class, open).setup();
        ShadowMediaPlayer player = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (player == null || player.getState() != ShadowMediaPlayer.State.STARTED)) {
            idle();
            player = players.size() == before ? null : players.get(players.size() - 1);
        }
        assertNotNull(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        return controller;
    }

    @Test
    public void aReplayShowsTheNoticeRecordedWithItAtItsTime() throws Exception {
        // the record's file carries the live's channel messages as timed metadata: the anchor's
        // notice at 3 s (a danmu's chat line stops on ChatMsgAdapter's blank colour)
        final byte[] notice = new IM_ReceiveChannelMessage.Builder().ContentType(102).ChannelID("201")
                .Content("{\"ChannelID\":201,\"Content\":\"下半场讲银行股\"}").build().encode();
        ShadowMediaPlayer.MediaInfo file = new ShadowMediaPlayer.MediaInfo(60000, 0);
        file.scheduleEventAtOffset(3000, new ShadowMediaPlayer.MediaEvent() {
            @Override
            public void run(MediaPlayer mp, ShadowMediaPlayer shadow) {
                MediaPlayer.OnTimedMetaDataAvailableListener listener =
                        ReflectionHelpers.getField(mp, "mOnTimedMetaDataAvailableListener");
                listener.onTimedMetaDataAvailable(mp, new TimedMetaData(3000000L, notice));
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream(201)), file);

        VodPlayerActivity replay = playReplay().get();
        ShadowMediaPlayer player = players.get(players.size() - 1);
        int shownAt = -1;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && shownAt < 0) {
            int position = player.getCurrentPositionRaw();
            if (line(laidOut(replay), "下半场讲银行股")) {
                shownAt = position;
            }
            idle();
        }
        assertTrue("shown at " + shownAt, shownAt >= 3000);
    }

    @Test
    public void theReplaysScreenshotOverlayTappedAwayBringsBackTheViewerList() throws Exception {
        ActivityController<VodPlayerActivity> controller = playReplay();
        VodPlayerActivity replay = controller.get();
        View viewers = replay.findViewById(R.id.avatar_list_player);
        replay.findViewById(R.id.vod_screenshot_btn).performClick();
        idle();
        assertEquals(View.INVISIBLE, viewers.getVisibility());

        // the system's screen capture is not there under the test: the shot is handed to the
        // screen as the capture hands it
        VodPlayFragment screen = null;
        for (Fragment f : replay.getSupportFragmentManager().getFragments()) {
            if (f instanceof VodPlayFragment) {
                screen = (VodPlayFragment) f;
            }
        }
        assertNotNull(screen);
        ViewGroup decor = (ViewGroup) replay.getWindow().getDecorView();
        int before = decor.getChildCount();
        screen.onCaptured(Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        assertEquals(before + 1, decor.getChildCount());
        View overlay = decor.getChildAt(before);

        overlay.performClick();
        idle();
        assertEquals(before, decor.getChildCount());
        assertEquals(View.VISIBLE, viewers.getVisibility());

        // the next start after the screenshot
        controller.pause().stop().restart().start().resume();
        idle();
        assertFalse(replay.isFinishing());
        assertEquals(before, decor.getChildCount());
    }
}
