package com.elveza.lkvideo.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.lkvideo.api.PlayerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The recording screen's hints from the detectors: a stronger hint holds the screen until it ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriorityMessageHandlerTest {

    private final List<String> shown = new ArrayList<>();

    private final PlayerCallback screen = new PlayerCallback() {
        @Override
        public void onTooClose(float ratio) {
            shown.add("too close");
        }

        @Override
        public void onTooCloseEnd(float ratio) {
            shown.add("distance ok");
        }

        @Override
        public void onWeakLight(float brightness, boolean weak) {
            shown.add(weak ? "weak light" : "light ok");
        }

        @Override
        public void onNoFaces() {
            shown.add("no face");
        }
    };

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lowerHintsWaitUntilTheStrongerOneEnds() {
        PriorityMessageHandler handler = new PriorityMessageHandler(screen);
        handler.postMessage(102, 0.9f, -1, 20);
        idle();
        handler.postMessage(200, 30f, 1, 10);    // weak light, lower than the face hint: dropped
        idle();
        handler.postMessage(104, 0.5f, -1, 20);  // the face hint ends
        idle();
        handler.postMessage(200, 30f, 1, 10);
        idle();
        assertEquals(Arrays.asList("too close", "distance ok", "weak light"), shown);
        assertEquals(10, handler.getPriority());
    }

    @Test
    public void delayedHintIsSentOnceAndAnotherReplacesIt() {
        PriorityMessageHandler handler = new PriorityMessageHandler(screen);
        handler.postMessageDelayed(100, null, 700L, 10);
        handler.postMessageDelayed(100, null, 700L, 10);   // already pending: not queued twice
        shadowOf(Looper.getMainLooper()).idleFor(800, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("no face"), shown);

        handler.postMessageDelayed(100, null, 700L, 10);
        handler.postMessageDelayed(102, 0.9f, 700L, 10);   // another hint takes the pending one's place
        shadowOf(Looper.getMainLooper()).idleFor(800, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("no face", "too close"), shown);
    }
}
