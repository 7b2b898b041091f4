package com.elveza.android.news.floatlistener.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.news.floatlistener.FloatListenerManager;
import com.elveza.android.news.floatlistener.FloatNotifyIntentService;
import com.elveza.android.news.floatlistener.ListenerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The news read-aloud service: an article the app plays puts the service in the foreground with
 * the article's notification, a pause shows in the notification and the app's state, and a tap on
 * the notification with no screen bound opens the article through FloatNotifyIntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatListenerServiceTest {

    private static String text(Notification notification, int id) {
        Application app = RuntimeEnvironment.getApplication();
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(id))
                .getText().toString();
    }

    @Test
    public void playedArticleIsNotifiedPausedAndOpenedFromTheNotification() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // the listen server: a local port that takes the lookups and does not answer while the test runs
        ServerSocket server = new ServerSocket(0, 10, InetAddress.getByName("localhost"));
        System.setProperty("listener.server", "http://localhost:" + server.getLocalPort() + "/");
        ServiceController<FloatListenerService> controller = Robolectric.buildService(FloatListenerService.class).create();
        FloatListenerService service = controller.get();
        // the app's bridge binds the service (BIND_AUTO_CREATE) and talks to it through its Messenger
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatListenerService.class),
                service.onBind(new Intent(app, FloatListenerService.class)));

        ListenerData article = new ListenerData();
        article.setType(1);
        article.setId("202401011234");
        article.setTitle("央行宣布降准");
        FloatListenerManager.getInstance().play(article, "NewsDetailActivity");
        ShadowLooper.idleMainLooper();

        Notification playing = shadowOf(service).getLastForegroundNotification();
        assertNotNull(playing);
        assertEquals("央行宣布降准", text(playing, R.id.txt_title));
        assertEquals(app.getString(R.string.news_float_notification_author_default), text(playing, R.id.txt_content));
        assertEquals("202401011234", FloatListenerManager.getInstance().getCurrentData().getId());
        assertEquals(1, FloatListenerManager.getInstance().getPlayState()); // preparing

        FloatListenerManager.getInstance().pause();
        ShadowLooper.idleMainLooper();
        assertEquals(3, FloatListenerManager.getInstance().getPlayState()); // paused
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("央行宣布降准", text(shadowOf(notifications).getNotification(9000), R.id.txt_title));

        // the screen has gone: a tap on the notification body (type 4) hands the page to FloatNotifyIntentService
        controller.unbind();
        controller.withIntent(new Intent(app, FloatListenerService.class).putExtra("type", 4)).startCommand(0, 2);
        Intent notify = shadowOf(app).getNextStartedService();
        while (notify != null && !FloatNotifyIntentService.class.getName().equals(notify.getComponent().getClassName())) {
            notify = shadowOf(app).getNextStartedService(); // the app's start binds its other services first
        }
        assertNotNull(notify);
        assertEquals("NewsDetailActivity", notify.getStringExtra(FloatListenerService.DATA_KEY_PAGE));

        Robolectric.buildIntentService(FloatNotifyIntentService.class, notify).create().handleIntent();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.elveza.android.news.activity.NewsDetailActivity", opened.getComponent().getClassName());
        assertEquals("202401011234", opened.getStringExtra("news_id"));

        // the close button (type 3) stops playing and takes the notification away
        controller.withIntent(new Intent(app, FloatListenerService.class).putExtra("type", 3)).startCommand(0, 3);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(notifications).getNotification(9000));
        server.close();
    }

    @Test
    public void aScreenStillBoundPlaysAnArticleAgainAfterTheCloseButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the listen server answers every lookup with code 0: the article plays from its own address
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"Code\":\"0\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("listener.server", "http://localhost:" + server.getAddress().getPort() + "/");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // players throw on a call their state does not allow, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));

        ServiceController<FloatListenerService> controller = Robolectric.buildService(FloatListenerService.class).create();
        Messenger service = new Messenger(controller.get().onBind(new Intent(app, FloatListenerService.class)));
        final List<Integer> states = new ArrayList<>();
        Message hello = Message.obtain(null, FloatListenerService.MSG_TYPE_NEW_CLIENT);
        hello.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) { // status update
                    states.add(msg.arg1);
                }
            }
        });
        service.send(hello);

        ListenerData article = new ListenerData();
        article.setType(1);
        article.setId("202401011234");
        article.setTitle("央行宣布降准");
        ArrayList<ListenerData> list = new ArrayList<>();
        list.add(article);
        Message play = Message.obtain(null, FloatListenerService.MSG_TYPE_PLAY);
        Bundle data = new Bundle();
        data.putParcelableArrayList(FloatListenerService.DATA_KEY_LIST, list);
        data.putString(FloatListenerService.DATA_KEY_PAGE, "NewsDetailActivity");
        play.setData(data);
        service.send(play);
        waitForState(states, FloatListenerService.STATUS_PLAYING);

        // the close button (type 3) stops it; the screen stays bound and plays the article again
        controller.withIntent(new Intent(app, FloatListenerService.class).putExtra("type", 3)).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        states.clear();
        Message again = Message.obtain(null, FloatListenerService.MSG_TYPE_PLAY);
        again.setData(data);
        service.send(again);
        waitForState(states, FloatListenerService.STATUS_PLAYING);
        server.stop(0);
    }

    private static void waitForState(List<Integer> states, int state) throws InterruptedException {
        for (int i = 0; i < 250 && !states.contains(state); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("states " + states, states.contains(state));
    }
}
