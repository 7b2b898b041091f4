package com.elveza.emlive.million.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.emlive.R;
import com.elveza.emlive.million.view.fragment.MillionShareDialog;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The million quiz home as the launcher opens it, fed by a live API server on this machine: a show
 * that has a place but no channel yet shows its time and bonus; once the show is on air the home
 * shows the live layout and opens the show's live room. The home shows the player's revive cards,
 * weekly rank and balance, and its rank and invite buttons pass on the player's invite code.
 */
@RunWith(RobolectricTestRunner.class)
public class MillionHomeHttpTest {

    private HttpServer server;
    private final AtomicInteger asked = new AtomicInteger();

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/million/nextshow", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // the first answer: the show has its place but is not on air yet
                String reply = asked.getAndIncrement() == 0
                        ? "{\"code\":0,\"msg\":\"\",\"phase\":0,\"data\":{\"placeId\":7,\"channelId\":0,\"miniBounus\":\"5000\"}}"
                        : "{\"code\":0,\"msg\":\"\",\"phase\":1,\"data\":{\"placeId\":7,\"channelId\":301}}";
                send(exchange, reply);
            }
        });
        // the player: 3 revive cards, 12th this week, invite code K7, and 88.5 yuan to cash out
        server.createContext("/million/userstate", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "{\"code\":0,\"msg\":\"\",\"data\":{\"reliveNum\":3,\"weekRank\":12,"
                        + "\"inviteCode\":\"K7\",\"inviteCodeState\":1}}");
            }
        });
        server.createContext("/million/money", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "{\"code\":0,\"msg\":\"\",\"data\":{\"allCanCashAmount\":88.5}}");
            }
        });
        server.start();
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Account account = new Account();
        account.setUid("u7");
        account.setUtoken("t7");
        AccountManager.setAccount(account);
        UserManager.setUser(new User());
    }

    @After
    public void stop() {
        AccountManager.clearAccount();
        UserManager.clearUser();
        System.clearProperty(ApiClient.BASE_URL_KEY);
        server.stop(0);
    }

    private static void send(HttpExchange exchange, String reply) throws IOException {
        byte[] out = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void waitFor(AtomicInteger asked, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && asked.get() < count) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void launcherOpensTheQuizHomeWhichOffersTheShowOnceOnAir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ModuleLoader.open(app, "launcher", "millionChallengeGame"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, open).setup();
        HomeActivity home = controller.get();
        waitFor(asked, 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutTip).getVisibility());
        assertEquals("¥5000 奖金", ((TextView) home.findViewById(R.id.tvTipBonus)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.layoutAir).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());

        // back on the home later, the show is on air
        controller.pause().resume();
        waitFor(asked, 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutAir).getVisibility());
        Intent room = shadowOf(home).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(MillionLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(301, room.getIntExtra("channelId", -1));
        assertEquals(7, room.getIntExtra("placeId", -1));
    }

    @Test
    public void theQuizHomeShowsThePlayersStateAndBalanceAndOpensRankAndInvite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ModuleLoader.open(app, "launcher", "millionChallengeGame"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView balance = (TextView) home.findViewById(R.id.tvBalance);
        TextView rank = (TextView) home.findViewById(R.id.tvWeeklyRank);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && !("¥88.5".contentEquals(balance.getText()) && "12".contentEquals(rank.getText()))) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals("¥88.5", balance.getText().toString());
        assertEquals("复活卡 3", ((TextView) home.findViewById(R.id.reviveNumView)).getText().toString());
        assertEquals("12", rank.getText().toString());

        // 排行 opens the rank page with the player's invite code
        home.findViewById(R.id.btnRank).performClick();
        Intent rankPage = shadowOf(home).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), rankPage.getComponent().getClassName());
        assertEquals("K7", rankPage.getStringExtra("invite_code"));

        // 邀请 shares the invite code for revive cards
        home.findViewById(R.id.btnInvite).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(EMShareAssistActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("K7", share.getStringExtra("extra_invite_code"));
        EMShareAssistActivity helper = Robolectric.buildActivity(EMShareAssistActivity.class, share).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(helper.getSupportFragmentManager().getFragments().get(0) instanceof MillionShareDialog);
    }
}
