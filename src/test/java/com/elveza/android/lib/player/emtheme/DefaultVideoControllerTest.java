package com.elveza.android.lib.player.emtheme;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.EMVideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video player's speed menu: the chosen rate is shown on the speed button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultVideoControllerTest {

    private static AlertDialog openMenu(TextView button) {
        Taps.tap(button);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void chosenSpeedIsShownOnTheButton() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EMVideoView video = new EMVideoView(activity);
        activity.setContentView(video);
        video.setController(new DefaultVideoController(activity));
        // the control bars, the speed button's among them, show once a video is prepared
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
                // the first picture ends the player's loading
                info.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                return info;
            }
        });
        video.open("http://127.0.0.1/video/clip.mp4", EMMediaDataSource.TYPE_VOD_MP4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView button = video.findViewById(R.id.emplayer_speed_button);

        AlertDialog menu = openMenu(button);
        assertEquals("1.5X", menu.getListView().getAdapter().getItem(1).toString());
        menu.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.5X", button.getText().toString());

        // the normal rate is named, not numbered
        menu = openMenu(button);
        assertEquals(1, menu.getListView().getCheckedItemPosition());
        menu.getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正常", button.getText().toString());
    }
}
