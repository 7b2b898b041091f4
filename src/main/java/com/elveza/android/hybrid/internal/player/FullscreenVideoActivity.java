/*
 * Shows a full-screen video view restored from the EMMediaToken passed in the launching Intent's
 * "token" extra. If there is no token, the activity closes at once. The controller is titled from
 * the "title" extra. Its back and fullscreen buttons both finish the activity. onDestroy calls
 * rollbackSuspending on the view that was created.
 */
package com.elveza.android.hybrid.internal.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.emtheme.DefaultVideoController;

public class FullscreenVideoActivity extends Activity {
    private EMVideoView videoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EMMediaToken token = (EMMediaToken) getIntent().getParcelableExtra("token");
        if (token != null) {
            videoView = new EMVideoView(this);
            videoView.setController(createController());
            videoView.restore(token, true);
            setContentView(videoView);

        } else {
            // Without a token there is nothing to show, so videoView stays null and the activity
            // closes.
            finish();
        }
    }

    private DefaultVideoController createController() {
        // One listener serves the back and fullscreen buttons, so leaving full screen means
        // leaving this activity.
        View.OnClickListener exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };

        return new DefaultVideoController(this)
                .setTitle(getIntent().getStringExtra("title"))
                .setBackListener(exitListener)
                .bindOrientation(this)
                .setFullscreenButton(true, exitListener)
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
        // The view is null when onCreate finished early for lack of a token.
        if (videoView != null) {
            videoView.rollbackSuspending();
        }
    }
}
