package com.elveza.android.hybrid.internal.player;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A page's audio track is closed and then played again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioMediaPlayManagerTest {

    @Test
    public void aClosedTrackPlaysAgain() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // players fail on a call their state does not allow, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        AudioMediaPlayManager manager = AudioMediaPlayManager.getInstance();
        manager.load("http://localhost/news.mp3");
        manager.start();
        ShadowLooper.idleMainLooper();
        assertEquals("playing", manager.getAudioInfo().state);

        manager.stop();
        manager.start();
        ShadowLooper.idleMainLooper();
        assertEquals("playing", manager.getAudioInfo().state);
        manager.release();
        ShadowLooper.idleMainLooper();
    }
}
