/*
 * Plays a video full screen, resuming from a media token handed over in the launching intent.
 * onCreate builds the player only when the token is present, attaches a controller whose back and
 * fullscreen buttons both close the screen, and restores playback from the token. onDestroy calls
 * rollbackSuspending on the player only if it was created.
 */
package com.elveza.android.news.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.emtheme.DefaultVideoController;

public class FullscreenVideoActivity extends AppCompatActivity {
    private EMVideoView videoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token arrives as a Parcelable extra under the key "token". Without it there is
        // nothing to play.
        EMMediaToken token = getIntent().getParcelableExtra("token");
        if (token != null) {
            videoView = new EMVideoView(this);
            videoView.setController(createController());
            videoView.restore(token, true);
            setContentView(videoView);
        } else {
            // With no token, the activity closes at once and videoView stays null.
            finish();
        }
    }

    private DefaultVideoController createController() {
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // The fullscreen button reuses backListener, so leaving fullscreen finishes the activity
        // just as the back button does.
        return new DefaultVideoController(this)
            .setBackListener(backListener)
            .bindOrientation(this)
            .setFullscreenButton(true, backListener)
            .showExtraProgress()
            .enableLock()
            .enableVolumeGesture()
            .enableBrightnessGesture()
            .enableSeekGesture()
            .enableSlideGesture(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is null when onCreate finished early for a missing token.
        if (videoView != null) {
            videoView.rollbackSuspending();
        }
    }
}
