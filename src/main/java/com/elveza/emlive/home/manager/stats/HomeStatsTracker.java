package com.elveza.emlive.home.manager.stats;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.common.statistics.EventTracker;

/**
 * The live module's visit counts: entering and leaving the show's home, entering a live room, and
 * while a room is watched without the IM connection (which reports presence otherwise), a
 * presence beat once a minute.
 */
public class HomeStatsTracker {

    private static final long BEAT_INTERVAL_MS = 60 * 1000L;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static boolean beating;

    private static final Runnable BEAT = new Runnable() {
        @Override
        public void run() {
            EventTracker.getInstance().track("stats.live.beat");
            HANDLER.postDelayed(this, BEAT_INTERVAL_MS);
        }
    };

    public static void trackLiveEnter() {
        EventTracker.getInstance().track("stats.live.enter");
    }

    public static void trackEnter() {
        EventTracker.getInstance().track("stats.home.enter");
    }

    public static void trackExit() {
        EventTracker.getInstance().track("stats.home.exit");
    }

    public static synchronized void start() {
        if (!beating) {
            beating = true;
            HANDLER.post(BEAT);
        }
    }

    public static synchronized void stop() {
        beating = false;
        HANDLER.removeCallbacks(BEAT);
    }
}
