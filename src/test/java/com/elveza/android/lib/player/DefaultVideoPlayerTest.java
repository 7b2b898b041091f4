package com.elveza.android.lib.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** The built-in player: playback after the media has ended. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultVideoPlayerTest {

    @Test
    public void seekingAfterTheEndPlaysAgain() {
        // a 4 s video whose first frame is shown at once
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(4000, 0);
                media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                return media;
            }
        });
        DefaultVideoPlayer player = new DefaultVideoPlayer(RuntimeEnvironment.getApplication(), false);
        player.open("http://127.0.0.1/a.mp4", EMMediaDataSource.TYPE_VOD_MP4);
        shadowOf(Looper.getMainLooper()).idleFor(5000, TimeUnit.MILLISECONDS);
        assertTrue(player.isCompleted());

        player.seek(1000);
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);

        // the media plays again, so its progress moves on past the seek target
        assertTrue(player.isPlaying());
        assertTrue("position " + player.getPosition(), player.getPosition() > 1000);
    }
}
