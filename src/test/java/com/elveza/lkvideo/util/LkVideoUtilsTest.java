package com.elveza.lkvideo.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.lkvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The video recording screen: the voice level it reads from the microphone, and the read text it highlights. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LkVideoUtilsTest {

    private static byte[] pcm(int... samples) {
        byte[] out = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }

    private static int level(int... samples) {
        byte[] buffer = pcm(samples);
        return LkVideoUtils.getVolumeDb(buffer, buffer.length);
    }

    @Test
    public void voiceLevelFollowsTheLoudestSampleOfEitherSign() {
        // The screen counts recording time only while the level is above 0.
        assertEquals(-65, level(0, 0, 0));
        assertEquals(-15, level(5, 100, -3));
        assertEquals(4, level(20, -1000, 300));
        assertEquals(34, level(0, 32767));
        assertEquals(34, level(-32768));
    }

    @Test
    public void readTextIsHighlightedEvenWhenTheTipBreaksItOverTwoLines() {
        Application app = RuntimeEnvironment.getApplication();
        LkVideoUtils.setAppContext(app);
        int colour = ContextCompat.getColor(app, R.color.emsingle_high_light);

        SpannableStringBuilder tip = LkVideoUtils.highlightMatches("Say: I agree. Yes, i AGREE", "I Agree",
                R.color.emsingle_high_light);
        ForegroundColorSpan[] spans = tip.getSpans(0, tip.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(5, tip.getSpanStart(spans[0]));
        assertEquals(12, tip.getSpanEnd(spans[0]));
        assertEquals(colour, spans[1].getForegroundColor());

        tip = LkVideoUtils.highlightMatches("Say: I ag\nree now", "I agree", R.color.emsingle_high_light);
        spans = tip.getSpans(0, tip.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("I ag\nree", tip.subSequence(tip.getSpanStart(spans[0]), tip.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void draggedVideoFollowsAFingerThatMovesStraightSidewaysOrUp() {
        // the two-way screen lets the customer drag the small video view (100 x 100 px here) about
        Application app = RuntimeEnvironment.getApplication();
        LkVideoUtils.setAppContext(app);
        FrameLayout screen = new FrameLayout(app);
        View video = new View(app);
        screen.addView(video);
        video.layout(50, 50, 150, 150);
        DragHelper.enableDrag(video, 100, 100);

        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 10, 0));
        assertEquals(90, video.getLeft());
        assertEquals(50, video.getTop());
        video.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, -20, 0));
        assertEquals(90, video.getLeft());
        assertEquals(20, video.getTop());
        assertEquals(120, video.getBottom());
    }
}
