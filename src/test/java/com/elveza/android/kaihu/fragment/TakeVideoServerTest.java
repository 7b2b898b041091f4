package com.elveza.android.kaihu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.util.CustomURL;
import com.elveza.emlivesdkandroid.FrameListener;
import com.elveza.emlivesdkandroid.LiveRenderer;
import com.elveza.emlivesdkandroid.StreamListener;
import com.elveza.lkvideo.VideoTestServer;
import com.elveza.lkvideo.activity.SingleRecordSingleLiveActivity;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The account opening's native video step against the account server and the video server on this machine, both
 * named by the trade global config: once the bank card is bound the step connects to the video server, posts the
 * customer's photo to the account server's upload address, shows the words to read, posts the recorded video to the
 * video server and hands its address to the account server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TakeVideoServerTest.Camera.class, instrumentedPackages = "com.elveza.emlivesdkandroid.LiveRenderer")
public class TakeVideoServerTest {

    /**
     * The camera and recorder of a device, in place of the SDK's stand-in that has none: a frame for each capture,
     * and a recording that writes its file and reports 1.5 seconds recorded once the 4-second countdown is over.
     */
    @Implements(LiveRenderer.class)
    public static class Camera {
        private StreamListener stream;

        @Implementation
        protected void setStreamListener(StreamListener listener) {
            stream = listener;
        }

        @Implementation
        protected void setFrameListener(final FrameListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFrame(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), 0, 0));
        }

        @Implementation
        protected int startPlay(String url) throws IOException {
            try (FileOutputStream out = new FileOutputStream(url)) {
                out.write(new byte[2048]);
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Bundle progress = new Bundle();
                progress.putInt("EVT_RECORD_PROGRESS", 1500);
                stream.onEvent(1004, progress);
            }, 5000);
            return 0;
        }
    }

    private VideoTestServer video;
    private TradeTestServer server;
    private int photoUploads;

    @Before
    public void startServers() throws Exception {
        video = new VideoTestServer();
        server = new TradeTestServer(video.elribexInfo())
                .onHttp("/api/Regist/CheckNeedPVCode", (query, body) -> "{\"Status\":0,\"Message\":\"\",\"Result\":false}")
                .onHttp("/api/Regist/CheckVerificationCode", (query, body) ->
                        "{\"Status\":0,\"Message\":\"\",\"Result\":{\"StepStatus\":0,\"UserID\":\"u1\"},\"OtherInfo\":{}}")
                .onHttp("/api/Regist/BindFields", (query, body) -> "{\"Status\":0,\"Message\":\"\",\"Result\":{\"id_info_name\":\"李四\"}}")
                // the first photo is refused as the server refuses an expired session
                .onHttp("/api/Regist/UploadIdentification", (query, body) -> "type=3".equals(query) && body.contains("photo.jpg")
                        && ++photoUploads > 1 ? "{\"Status\":0,\"Message\":\"\",\"Result\":\"" + server.httpUrl() + "/photo/1.jpg\"}" : "401")
                .onHttp("/api/Regist/CompleteOpenAccount", (query, body) -> body.contains("\"VideoUrl\":\"" + video.httpUrl() + "/media/1\"")
                        ? "{\"Status\":0,\"Message\":\"\",\"Result\":true,\"OtherInfo\":{\"ApiContext\":\"c1\"}}"
                        : "{\"Status\":-1,\"Message\":\"无视频\",\"Result\":false}");
        server.cookie = "kh_session=1; userinfo=13800138000%2Ck1";
        server.loadConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the recorder's tip plays for half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // a frame comes as the clock moves on, so the volume bar's endless animation leaves idling bounded
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServers() throws IOException {
        server.close();
        video.close();
    }

    private static Fragment shown(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.kaihu_fragment_container);
    }

    @Test
    public void videoStepPostsThePhotoShowsTheWordsAndPostsTheVideo() throws Exception {
        CustomURL.handle("dfcft://kaihu?ad_id=test");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final Activity kaihu = TradeTestServer.startNext();
        // the customer signs in with the phone code (the server's cookie names the user)
        MyEditTextView phone = kaihu.findViewById(R.id.edit_phone_num);
        phone.getmEditText().setText("13800138000");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        phone.getSendAuthCodeView().performClick();
        ((MyEditTextView) kaihu.findViewById(R.id.edit_verification_code)).getmEditText().setText("123456");
        kaihu.findViewById(R.id.button_kaihu_next).performClick();
        TradeTestServer.waitFor(() -> shown(kaihu) instanceof UploadPaperFragment);
        // the video step opens in the frame as the bank-bind step opens it once the card is bound
        ((KaihuBaseFragment) shown(kaihu)).openFragment(TakeVideoFragment.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final Fragment step = shown(kaihu);
        TradeTestServer.waitFor(() -> "李四".equals(ReflectionHelpers.getField(step, "idInfoName")));
        TextView start = step.getView().findViewById(R.id.button_start_video);
        assertEquals("开始录制", start.getText().toString());
        start.performClick();

        TradeTestServer.waitFor(() -> shadowOf(kaihu).peekNextStartedActivity() != null);
        Intent recording = shadowOf(kaihu).getNextStartedActivity();
        assertEquals(SingleRecordSingleLiveActivity.class.getName(), recording.getComponent().getClassName());
        final SingleRecordSingleLiveActivity recorder = Robolectric.buildActivity(SingleRecordSingleLiveActivity.class, recording).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String words = ((TextView) recorder.findViewById(com.elveza.lkvideo.R.id.video_tips_message)).getText().toString();
        assertTrue(words, words.startsWith("李四，请正对镜头"));

        recorder.findViewById(com.elveza.lkvideo.R.id.takePhoto).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        recorder.findViewById(com.elveza.lkvideo.R.id.takePhotoOk).performClick();
        TradeTestServer.waitFor(() -> photoUploads == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(recorder.findViewById(com.elveza.lkvideo.R.id.takePhotoOk).isShown());
        assertFalse(recorder.findViewById(com.elveza.lkvideo.R.id.record).isShown());
        recorder.findViewById(com.elveza.lkvideo.R.id.takePhotoOk).performClick();
        // the photo's upload moves on to the video, whose record button opens once the tip has played
        TradeTestServer.waitFor(() -> recorder.findViewById(com.elveza.lkvideo.R.id.record).isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        recorder.findViewById(com.elveza.lkvideo.R.id.record).performClick();
        // the countdown, then the recording's first 1.5 seconds, a frame at a time
        for (int ms = 0; ms < 6000; ms += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        recorder.findViewById(com.elveza.lkvideo.R.id.record).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        recorder.findViewById(com.elveza.lkvideo.R.id.recordOk).performClick();
        TradeTestServer.waitFor(recorder::isFinishing);

        RecordedRequest upload = video.uploads.get(0);
        assertTrue(upload.getPath(), upload.getPath().startsWith("/api/Media/Upload?fileName=kaihu&fileType=mp4&fileSize=2048&"));
        assertEquals("s1", upload.getHeader("SessionId"));
        assertEquals(2048, upload.getBodySize());
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(server.httpUrl() + "/photo/1.jpg", result.getStringExtra("image"));
        shadowOf(kaihu).receiveResult(recording, Activity.RESULT_OK, result);
        TradeTestServer.waitFor(() -> ((FragmentActivity) kaihu).getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
        assertTrue(server.httpAsked.toString(), server.httpAsked.contains("/api/Regist/CompleteOpenAccount"));
    }
}
