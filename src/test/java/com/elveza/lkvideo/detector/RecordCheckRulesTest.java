package com.elveza.lkvideo.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.elveza.lkvideo.api.PlayerCallback;
import com.elveza.lkvideo.feature.ProgressController;
import com.elveza.lkvideo.fragment.EMVolumeTipsDlgFragment;
import com.elveza.lkvideo.util.LkVideoUtils;
import com.elveza.lkvideo.widget.EMRecordVolumeView;
import com.elveza.lkvideo.widget.PriorityMessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The video-record screen's checks: the light and voice tips, and the record/playback clocks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordCheckRulesTest {

    private final List<String> shown = new ArrayList<>();

    private final PlayerCallback screen = new PlayerCallback() {
        @Override
        public void onWeakLight(float brightness, boolean weak) {
            shown.add((weak ? "weak " : "light ok ") + (int) brightness);
        }

        @Override
        public void onVolumeTip(boolean show) {
            shown.add(show ? "speak up" : "voice ok");
        }

        @Override
        public void onLowVolume() {
            shown.add("low volume");
        }

        @Override public void onTips(String tip) { shown.add("tip " + tip); }
        @Override public void onNoFaces() { shown.add("no face"); }
        @Override public void onMoreFaces(int count) { shown.add(count + " faces"); }
        @Override public void onTooClose(float ratio) { shown.add("too close " + ratio); }
        @Override public void onTooFar(float ratio) { shown.add("too far " + ratio); }
        @Override public void onTooCloseEnd(float ratio) { shown.add("face ok " + ratio); }
        @Override public void onSmallFace(float ratio) { shown.add("off sideways " + ratio); }      // code 105
        @Override public void onLargeFace(float ratio) { shown.add("off vertically " + ratio); }    // code 106
    };

    private Application app;
    private PriorityMessageHandler handler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LkVideoUtils.setAppContext(app);
        handler = new PriorityMessageHandler(screen);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void lightTipComesOnInTheDarkAndGoesOffOnceWhenItGetsBrighter() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowSensors.addSensor(light);

        SensorDetector detector = new SensorDetector(handler);
        detector.start2();
        float[] readings = {5f, 10f, 50f, 60f, 3f, 40f};   // threshold 10 lux: at or below is dark
        for (float lux : readings) {
            shadowSensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {lux}).build());
            idle(10);
        }
        assertEquals(Arrays.asList("weak 5", "weak 10", "light ok 50", "weak 3", "light ok 40"), shown);

        // paused: readings are ignored; after resume the first good reading clears the tip again
        shown.clear();
        detector.pause();
        shadowSensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {2f}).build());
        detector.resume();
        shadowSensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {70f}).build());
        idle(10);
        assertEquals(Arrays.asList("light ok 70"), shown);

        // stopped: nothing more reaches the screen
        shown.clear();
        detector.stop();
        shadowSensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {1f}).build());
        idle(10);
        assertEquals(Arrays.asList(), shown);
    }

    @Test
    public void voiceTipShowsAfterFiveSilentSecondsAndClearsWhenTheVoiceReachesTheMark() {
        EMRecordVolumeView volumeView = new EMRecordVolumeView(app);
        ProgressController voice = ProgressController.create(volumeView);
        TimerDetector timer = new TimerDetector(handler, voice, 5000L);

        // recording starts: the voice has not reached the mark yet (half of the bar)
        voice.setPendingShow(true);
        timer.start2();
        voice.updateProgress(10);
        idle(4900);
        assertEquals(Arrays.asList(), shown);
        idle(200);
        assertEquals(Arrays.asList("speak up"), shown);

        timer.onTick(10);                      // still below the mark: the tip stays
        assertEquals(Arrays.asList("speak up"), shown);
        voice.updateProgress(18);              // 18 of 35 is past half
        assertFalse(voice.isPendingShow());
        timer.onTick(18);
        idle(10);
        assertEquals(Arrays.asList("speak up", "voice ok"), shown);
        timer.onTick(20);                      // cleared once only
        idle(10);
        assertEquals(2, shown.size());

        // next recording: the voice reaches the mark in time, so no tip
        shown.clear();
        timer.stop();
        voice.setPendingShow(true);
        timer.start2();
        voice.updateProgress(17);              // just under half
        assertTrue(voice.isPendingShow());
        voice.updateProgress(30);
        assertFalse(voice.isPendingShow());
        idle(5100);
        assertEquals(Arrays.asList(), shown);

        // a stopped timer never fires
        timer.stop();
        voice.setPendingShow(true);
        idle(6000);
        assertEquals(Arrays.asList(), shown);
        timer.reportStart();                   // on review: tells the screen the voice stayed low
        idle(10);
        assertEquals(Arrays.asList("low volume"), shown);
    }

    @Test
    public void oneVolumeKeyPressOnTheVolumeTipStepsTheVolumeOnce() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        EMVolumeTipsDlgFragment tips = new EMVolumeTipsDlgFragment();
        tips.show(screen.getSupportFragmentManager(), tips.getClass().getName());
        idle(10);

        tips.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        tips.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tips.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        tips.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private static Camera.Face face(int left, int top, int right, int bottom) {
        Camera.Face face = new Camera.Face();
        face.rect = new Rect(left, top, right, bottom);
        return face;
    }

    @Test
    public void faceTipFollowsTheFacesSizeAndPositionInTheFrame() {
        FaceDetectorController detector = new FaceDetectorController(handler);
        detector.start2();
        FaceDetectorController.FaceDetectListener camera = detector.new FaceDetectListener();
        // the camera's face box runs from -1000 to 1000 each way; size is the box height over 2000
        Camera.Face[][] frames = {
                {face(-400, -400, 400, 400)},       // 0.4 high, centred: ok
                {face(-350, -350, 350, 350)},       // 0.35: too far
                {face(-950, -950, 950, 950)},       // 0.95: too close
                {face(-900, -400, -100, 400)},      // centre x -0.5, left of -0.4
                {face(0, -400, 800, 400)},          // centre x 0.4, right of 0.3
                {face(-400, 0, 400, 900)},          // centre y 0.45, below 0.4
                {face(-400, -800, 400, 0)},         // centre y -0.4, above -0.3
                {face(-400, -400, 400, 400), face(0, 0, 10, 10)},
        };
        for (Camera.Face[] faces : frames) {
            camera.onFaceDetection(faces, null, true, 0, 0);
            idle(250);
        }
        assertEquals(Arrays.asList("face ok 0.0", "too far 0.35", "too close 0.95", "off sideways -0.5",
                "off sideways 0.4", "off vertically 0.45", "off vertically -0.4", "2 faces"), shown);

        // no face: told after 0.7 s; after a detector error nothing more is told
        shown.clear();
        camera.onFaceDetection(new Camera.Face[0], null, true, 0, 0);
        idle(800);
        assertEquals(Arrays.asList("no face"), shown);
        camera.onFaceDetectError("camera busy");
        idle(10);
        camera.onFaceDetection(new Camera.Face[] {face(-950, -950, 950, 950)}, null, true, 0, 0);
        idle(250);
        assertEquals(Arrays.asList("no face", "tip camera busy"), shown);
        detector.stop();
    }

    @Test
    public void clocksShowElapsedTimeWhateverThePhonesTimeZone() {
        TimeZone before = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));   // UTC+5:30
            assertEquals("00:00", LkVideoUtils.formatMinutesSeconds(0L));
            assertEquals("02:05", LkVideoUtils.formatMinutesSeconds(3725000L));   // the hour is dropped
            assertEquals("59:59", LkVideoUtils.formatMinutesSeconds(3599999L));
            assertEquals("01:02:05", LkVideoUtils.formatGmtTime(3725000L));
            assertEquals("00:00:00", LkVideoUtils.formatGmtTime(86400000L));     // wraps at a day
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
