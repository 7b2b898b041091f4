package com.elveza.emlive.million.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.million.RatioButton;
import com.elveza.emlive.million.view.fragment.PuzzleSheetFragment;
import com.elveza.emlive.million.view.widget.WinnerListView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.mars.im.MillionImClient;
import com.elveza.mars.im.bean.MarsProtocolMessage;
import com.elveza.mars.im.bean.WealthSummitPCU;
import com.elveza.mars.im.proto.MessageEntity;
import com.elveza.mars.im.service.MarsServiceNative;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

/**
 * The million quiz's long link from the app's start: the launcher opens the quiz home, the home
 * opens the show room, and the room's Mars service logs in to a long-link server on this machine,
 * which pushes a question (compressed), its result and the end of the show; the room's HTTP calls
 * go to a live API server on this machine. A right answer ends with the player's own winner dialog
 * when the server lists the player, a wrong one with the fail dialog; a room that the server
 * refuses to enter closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MillionQuizLinkTest {

    private HttpServer server;
    private ServerSocket link;
    private Socket peer;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /** What the live API answers on each path; a test may change an answer before the room opens. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private static final String WINNERS = "{\"code\":0,\"msg\":\"\",\"data\":{\"count\":2,\"list\":[{\"rank\":1,\"price\":50,\"nickname\":\"甲\"},"
            + "{\"rank\":2,\"price\":50,\"nickname\":\"乙\"}]}}";

    @Before
    public void start() throws IOException {
        answers.put("/million/nextshow", "{\"code\":0,\"msg\":\"\",\"phase\":1,\"data\":{\"placeId\":7,\"channelId\":301}}");
        answers.put("/million/enter", "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":\"301\",\"state\":1,\"flvDownstreamAddress\":\"http://127.0.0.1/show.flv\"}}");
        answers.put("/million/userstate", "{\"code\":0,\"msg\":\"\",\"data\":{\"reliveNum\":0,\"currentQuestion\":0}}");
        answers.put("/million/answer", "{\"code\":0,\"msg\":\"\"}");
        answers.put("/million/winners", WINNERS);
        answers.put("/room/enter", "{\"code\":0,\"msg\":\"\"}");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (final String path : answers.keySet()) {
            server.createContext(path, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    InputStream in = exchange.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    asked.add(path + "?" + body.toString("UTF-8"));
                    byte[] out = answers.get(path).getBytes("UTF-8");
                    exchange.getResponseHeaders().add("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, out.length);
                    OutputStream os = exchange.getResponseBody();
                    os.write(out);
                    os.close();
                }
            });
        }
        server.start();
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        link = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        link.setSoTimeout(20000);
        System.setProperty("emlive.longlink.host", "127.0.0.1");
        System.setProperty("emlive.longlink.port", String.valueOf(link.getLocalPort()));
        Account account = new Account();
        account.setUid("u7");
        account.setUtoken("t7");
        AccountManager.setAccount(account);
        UserManager.setUser(new User());
    }

    @After
    public void stop() throws IOException {
        AccountManager.clearAccount();
        UserManager.clearUser();
        System.clearProperty(ApiClient.BASE_URL_KEY);
        server.stop(0);
        if (peer != null) {
            peer.close();
        }
        link.close();
    }

    private interface Check {
        boolean done();
    }

    /** Idles the main looper, a second of its clock at a time, until the check holds. */
    private static void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!check.done()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static void push(DataOutputStream out, int kind, byte[] body) throws IOException {
        out.writeInt(kind);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    private static byte[] compressed(byte[] content) {
        Deflater deflater = new Deflater();
        deflater.setInput(content);
        deflater.finish();
        byte[] buf = new byte[content.length + 64];
        int n = deflater.deflate(buf);
        byte[] frame = new byte[n + 1];
        frame[0] = 0x01;
        System.arraycopy(buf, 0, frame, 1, n);
        return frame;
    }

    private static MessageEntity.EMLiveIM_Item item(String id, String content, long count) {
        return MessageEntity.EMLiveIM_Item.newBuilder().setItemId(id).setItemContent(content).setSelectCount(count).build();
    }

    private static MessageEntity.EMLiveIM_Question question(long count1, long count2, long count3) {
        return MessageEntity.EMLiveIM_Question.newBuilder().setId("1").setContent("哪一个是质数?")
                .setQuestionId("q1").setTime(1000L)
                .addItems(item("a", "4", count1)).addItems(item("b", "7", count2)).addItems(item("c", "9", count3)).build();
    }

    /** The service that the app started with an Intent carrying the show's place. */
    private static Intent placeService(Application app) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.hasExtra(MillionImClient.EXTRA_PLACE_ID)) {
                return started;
            }
        }
        return null;
    }

    private static PuzzleSheetFragment sheet(MillionLiveActivity room, Fragment not) {
        for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PuzzleSheetFragment && fragment != not && fragment.getView() != null) {
                return (PuzzleSheetFragment) fragment;
            }
        }
        return null;
    }

    private static DialogFragment dialog(MillionLiveActivity room, String tag) {
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getView() != null ? dialog : null;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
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

    private static String askedFor(List<String> asked, String path) {
        for (String call : asked) {
            if (call.startsWith(path)) {
                return call;
            }
        }
        return null;
    }

    /** From the launcher's quiz route: the home opens the show room once the show is on air. */
    private static MillionLiveActivity openRoom(Application app) throws Exception {
        assertTrue(ModuleLoader.open(app, "launcher", "millionChallengeGame"));
        final HomeActivity home =
                Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MillionLiveActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MillionLiveActivity.class, open).setup().get();
    }

    /**
     * The room's Mars service logs in with the live account's token, the question opens the sheet
     * with its three items, the player picks the item of the given tag and the pick is sent; the
     * result (7 is right) opens its sheet, which is returned.
     */
    private View answerTheQuestion(Application app, final MillionLiveActivity room, String pickTag) throws Exception {
        Intent service = placeService(app);
        assertEquals(7, service.getIntExtra(MillionImClient.EXTRA_PLACE_ID, -1));
        Robolectric.buildService(MarsServiceNative.class, service).create();
        peer = link.accept();
        DataInputStream in = new DataInputStream(peer.getInputStream());
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        int kind = in.readInt();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        MarsProtocolMessage login = MarsProtocolMessage.parse((byte) kind, body);
        assertEquals(1, kind);
        assertEquals("t7", MessageEntity.App275IM_Login.parseFrom(login.getContentBytes()).getIMToken());

        push(out, 3, compressed(question(0, 0, 0).toByteArray()));
        waitFor(new Check() {
            @Override
            public boolean done() {
                return sheet(room, null) != null;
            }
        });
        final PuzzleSheetFragment questionSheet = sheet(room, null);
        View sheetView = questionSheet.getView();
        assertEquals("1.哪一个是质数?", ((TextView) sheetView.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("a", sheetView.findViewById(R.id.answer1).getTag());
        assertEquals("b", sheetView.findViewById(R.id.answer2).getTag());
        assertEquals("c", sheetView.findViewById(R.id.answer3).getTag());
        tap(sheetView.findViewWithTag(pickTag));
        waitFor(new Check() {
            @Override
            public boolean done() {
                return askedFor(asked, "/million/answer") != null;
            }
        });
        String answer = askedFor(asked, "/million/answer");
        assertTrue(answer, answer.contains("placeid=7") && answer.contains("questionid=q1") && answer.contains("itemid=" + pickTag));

        push(out, 4, MarsProtocolMessage.combine(MessageEntity.EMLiveIM_QuestionResult.newBuilder()
                .setCorrectItem("b").setQuestionInfo(question(1, 5, 2)).build().toByteArray(), (byte) 4));
        waitFor(new Check() {
            @Override
            public boolean done() {
                return sheet(room, questionSheet) != null;
            }
        });
        return sheet(room, questionSheet).getView();
    }

    /** The end of the show lists the server's two winners. */
    private void theEndListsTheWinners(MillionLiveActivity room) throws Exception {
        push(new DataOutputStream(peer.getOutputStream()), 5, MarsProtocolMessage.combine(
                MessageEntity.EMLiveIM_PlayFinishNotice.newBuilder().setPlayId(7).setTime(2000L).build().toByteArray(), (byte) 5));
        final ViewGroup top = (ViewGroup) room.findViewById(R.id.layoutTop);
        waitFor(new Check() {
            @Override
            public boolean done() {
                for (int i = 0; i < top.getChildCount(); i++) {
                    if (top.getChildAt(i) instanceof WinnerListView) {
                        return true;
                    }
                }
                return false;
            }
        });
        View winners = null;
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i) instanceof WinnerListView) {
                winners = top.getChildAt(i);
            }
        }
        winners.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        winners.layout(0, 0, 480, 1600);
        List<String> shown = texts(winners, new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("共2人获胜") && shown.contains("甲") && shown.contains("乙"));
    }

    @Test
    public void theShowsQuestionIsAnsweredThenItsResultAndTheEndShow() throws Exception {
        // the server lists the player among the winners
        answers.put("/million/winners", WINNERS.replace("]}}", "],\"me\":{\"rank\":1,\"price\":50,\"nickname\":\"甲\"}}}"));
        // frames run as the clock advances, so the sheet's countdown leaves time to answer
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        final MillionLiveActivity room = openRoom(app);

        // the player picks 7, which the result marks right
        View resultView = answerTheQuestion(app, room, "b");
        assertEquals(2, ((RatioButton) resultView.findViewById(R.id.answer2)).getState());
        TextView tip = (TextView) resultView.findViewById(R.id.puzzle_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("回答正确", tip.getText().toString());

        // the end of the show lists the winners, and the player's own winner dialog shows
        theEndListsTheWinners(room);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return dialog(room, "showWinnerDialog") != null;
            }
        });
        View winner = dialog(room, "showWinnerDialog").getView();
        assertEquals("甲", ((TextView) winner.findViewById(R.id.tvNick)).getText().toString());
    }

    @Test
    public void aWrongAnswerWithNoReviveCardShowsTheFailDialogWhichCloses() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        final MillionLiveActivity room = openRoom(app);

        // the player picks 4, which the result marks wrong; with no revive card the player is out
        View resultView = answerTheQuestion(app, room, "a");
        assertEquals("回答错误", ((TextView) resultView.findViewById(R.id.puzzle_tip)).getText().toString());
        waitFor(new Check() {
            @Override
            public boolean done() {
                return dialog(room, "fail_dialog") != null;
            }
        });
        Button down = (Button) dialog(room, "fail_dialog").getView().findViewById(R.id.btnDown);
        assertEquals("知道了", down.getText().toString());
        down.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, room.getSupportFragmentManager().findFragmentByTag("fail_dialog"));

        theEndListsTheWinners(room);
    }

    @Test
    public void aShowRoomThatTheServerRefusesCloses() throws Exception {
        answers.put("/room/enter", "{\"code\":1,\"msg\":\"房间已关闭\"}");
        final MillionLiveActivity room = openRoom(RuntimeEnvironment.getApplication());
        waitFor(new Check() {
            @Override
            public boolean done() {
                return room.isFinishing();
            }
        });
        assertTrue(askedFor(asked, "/room/enter").contains("channelid=301"));
    }

    @Test
    public void aRoomOpenedWithNeitherPlaceNorChannelClosesAndGoesAway() {
        ActivityController<MillionLiveActivity> room = Robolectric.buildActivity(MillionLiveActivity.class).create();
        assertTrue(room.get().isFinishing());
        room.destroy();
    }

    /** Receives what the long link posts for the show. */
    public static class Counts {
        final List<WealthSummitPCU> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onCount(WealthSummitPCU pcu) {
            got.add(pcu);
        }
    }

    @Test
    public void aFrameThatDoesNotParseIsDroppedAndTheLinkGoesOn() throws Exception {
        final Counts counts = new Counts();
        EventBus.getDefault().register(counts);
        Robolectric.buildService(MarsServiceNative.class).create();
        peer = link.accept();
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        push(out, 6, new byte[0]);
        push(out, 3, new byte[]{0x00, (byte) 0xff, (byte) 0xff});
        push(out, 6, MarsProtocolMessage.combine(MessageEntity.EMLiveIM_WealthSummitPCU.newBuilder()
                .setPlayId(7).setPCUCount(1234).build().toByteArray(), (byte) 6));
        waitFor(new Check() {
            @Override
            public boolean done() {
                return !counts.got.isEmpty();
            }
        });
        assertEquals(1, counts.got.size());
        assertEquals(7, counts.got.get(0).getPlayId());
        assertEquals(1234, counts.got.get(0).getPcuCount());
        EventBus.getDefault().unregister(counts);
    }
}
