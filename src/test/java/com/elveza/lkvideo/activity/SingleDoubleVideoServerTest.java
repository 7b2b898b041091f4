package com.elveza.lkvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.avemlivesdkandroid.IAVEMLiveTakePictureListener;
import com.elveza.avemlivesdkandroid.graph.AVEMLiveGraphManager;
import com.elveza.lkvideo.R;
import com.elveza.lkvideo.VideoTestServer;
import com.elribex.kaihu.KaihuSDK;
import com.elribex.kaihu.net.socket.WebSocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import project.android.avimageprocessing.input.CameraPreviewListener;
import project.android.avimageprocessing.input.FastCameraSource;

/**
 * The two-way video of account opening against the video server and the account server on this machine: the
 * opening page asks for the two-way video, the customer waits in the queue and takes the agent's call, and on the
 * two-way screen the agent's photo (105) and signature (106) commands post their pictures to the page's photo
 * address and tell the agent where they are (160, 120). The push SDK runs instrumented, so that its native library
 * calls do nothing in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SingleDoubleVideoServerTest.Camera.class, SingleDoubleVideoServerTest.Frames.class},
        instrumentedPackages = {"project.android.avimageprocessing.input.FastCameraSource", "com.elveza.avemlivesdkandroid",
                "com.syvevel"})
public class SingleDoubleVideoServerTest {

    /** The device's camera, in place of the SDK's stand-in that has none: its preview opens. */
    @Implements(FastCameraSource.class)
    public static class Camera {
        @RealObject
        private FastCameraSource real;

        @Implementation
        protected void startPreview() {
            ((CameraPreviewListener) ReflectionHelpers.getField(real, "listener")).onCameraPreviewSuccessListener();
        }
    }

    /** The frames of that camera: each picture the pusher takes is one. */
    @Implements(AVEMLiveGraphManager.class)
    public static class Frames {
        @Implementation
        protected Bitmap captureVideoFrame(int width, int height, int quality, IAVEMLiveTakePictureListener listener) {
            listener.onPictureTaked(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888), 360, 640);
            return null;
        }
    }

    private VideoTestServer video;
    private TradeTestServer server;
    private int photos;

    @Before
    public void startServers() throws Exception {
        video = new VideoTestServer()
                .on(50, VideoTestServer.frame(50, "{\"Rank\":2,\"Size\":5}"))
                .on(90, VideoTestServer.frame(90, "{\"RoomId\":88001,\"AgentInfo\":{\"AgentNickname\":\"见证员07\",\"SessionId\":\"s9\"}}"));
        server = new TradeTestServer(video.elribexInfo())
                .onHttp("/api/Video/Photo", (query, body) -> body.contains("name=\"hashcode\"") && body.contains("h1")
                        ? "{\"Status\":0,\"Message\":\"\",\"Result\":\"" + server.httpUrl() + "/photo/" + (++photos) + ".jpg\"}" : "");
        server.loadConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopServers() throws Exception {
        server.close();
        video.close();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String command(int cmd, String bizExt) {
        return VideoTestServer.frame(100, "{\"Type\":1,\"CMD\":" + cmd + ",\"Text\":\"\",\"BizExt\":\"" + bizExt.replace("\"", "\\\"")
                + "\",\"From\":\"agent07\",\"To\":\"u1\"}");
    }

    @Test
    public void agentsPhotoAndSignatureCommandsUploadAndAnswer() throws Exception {
        // the trade tab's 开户 button opens the opening page
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn5).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(com.elveza.android.trade.R.id.oepnacc).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity page = TradeTestServer.startNext();
        Object bridge = shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("__EM");
        // the bridge's own socket address has no scheme (a blank of the first commit): the session is opened as the
        // native video step opens it
        KaihuSDK.startServer(video.httpUrl(), video.socketUrl());
        TradeTestServer.waitFor(KaihuSDK::isServerConnected);
        Method prompt = bridge.getClass().getMethod("prompt", String.class, String.class);
        prompt.setAccessible(true);    // the page's script calls it on an anonymous class
        prompt.invoke(bridge, "openAnyChatVideo",
                "{\"uid\":\"u1\",\"password\":\"p1\",\"hashcode\":\"h1\",\"photoURL\":\"" + server.httpUrl() + "/api/Video/Photo\","
                        + "\"videotype\":82,\"areaid\":8,\"queueid\":3,\"lkaddr\":\"127.0.0.1\",\"lkport\":\"\"}");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Activity queue = TradeTestServer.startNext();
        TradeTestServer.waitFor(() -> ((TextView) queue.findViewById(R.id.tv_queue_current)).getText().toString().contains("2"));
        assertFalse(queue.findViewById(R.id.btn_queue).isShown());    // shown only after 30 s in the queue
        video.push(command(101, ""));
        TradeTestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeTestServer.waitFor(() -> video.sent(90) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        final Activity call = TradeTestServer.startNext();
        assertTrue(String.valueOf(call), call instanceof SingleDoubleVideoActivity);
        assertFalse(call.isFinishing());
        video.push(command(105, "{\"Str\":\"1\",\"Mirror\":\"0\"}"));
        TradeTestServer.waitFor(() -> video.sent(160) != null);
        assertTrue(video.sent(160), video.sent(160).contains("\"Src\":\"" + server.httpUrl() + "/photo/1.jpg\""));

        video.push(command(106, "{\"Str\":\"2\"}"));
        TradeTestServer.waitFor(() -> call.findViewById(R.id.sign_area).isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        call.findViewById(R.id.btn_complete).performClick();    // nothing signed yet: nothing is sent
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, photos);
        View sign = call.findViewById(R.id.sign_view);
        long now = SystemClock.uptimeMillis();
        sign.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sign.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        sign.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 60, 0));
        call.findViewById(R.id.btn_complete).performClick();
        TradeTestServer.waitFor(() -> video.sent(120) != null);
        assertTrue(video.sent(120), video.sent(120).contains("\"Src\":\"" + server.httpUrl() + "/photo/2.jpg\""));
        assertFalse(call.findViewById(R.id.sign_area).isShown());
        assertEquals(2, photos);
    }

    @Test
    public void introReconnectsToTheVideoHostWhenTheSocketClosed() throws Exception {
        // the opening page (the trade tab's 开户) sets the video SDK up; its session opens
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn5).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(com.elveza.android.trade.R.id.oepnacc).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TradeTestServer.startNext();
        KaihuSDK.startServer(video.httpUrl(), video.socketUrl());
        TradeTestServer.waitFor(KaihuSDK::isServerConnected);
        Activity intro = Robolectric.buildActivity(SingleRecordDoubleIntroActivity.class).setup().get();
        assertFalse(intro.isFinishing());
        // the socket closes: its start reconnects to the app's video host, unreachable here, and that fails as a
        // lost connection does
        video.close();
        TradeTestServer.waitFor(() -> !KaihuSDK.isServerConnected());
        com.elveza.android.Taps.tap(intro.findViewById(R.id.btn_start_video));
        assertEquals("ws://videohost.example/WS", ReflectionHelpers.getStaticField(WebSocketManager.class, "url"));
        TradeTestServer.waitFor(() -> ReflectionHelpers.<Integer>getStaticField(WebSocketManager.class, "state") == 4
                && "服务器断开连接".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(intro.isFinishing());
    }
}
