/*
 * Plays the video whose URI arrives in the "video" extra, starting as soon as the VideoView is
 * prepared and closing when playback completes. When "showbtn" is true, a confirm/cancel bar is
 * shown, and videoClick returns either the URL with RESULT_OK or an empty result with
 * RESULT_CANCELED. The playback position is saved on pause and restored on resume.
 */
package com.elveza.lkvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elveza.android.util.log.Logger2;
import com.elveza.lkvideo.R;

/**
 * 视频预览
 */

public class VideoPreviewActivity extends Activity {
    private VideoView videoView;
    private String videoUrl;
    private int saveCurrentPosition;
    /**
     * True when the caller asked for the confirm and cancel bar.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_preview);

        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));

        videoUrl = getIntent().getStringExtra("video");
        Logger2.log("videoPreview", "preview video url is : " + videoUrl);
        // Defaults to false, so a caller that omits the extra gets a plain player with the bar
        // gone.
        flag = getIntent().getBooleanExtra("showbtn", false);
        if (flag) {
            findViewById(R.id.video_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.video_ll).setVisibility(View.GONE);
        }
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end closes the screen without setting a result, leaving the default
                // canceled result.
                finish();
            }
        });

    }

    /**
     * Its public (View) signature is the form an XML onClick attribute requires. Ids other than
     * the two buttons do nothing.
     */
    public void videoClick(View v) {
        int vId = v.getId();
        Intent data = new Intent();
        if (vId == R.id.takeVideo_btn_sure) {
            data.putExtra("video", videoUrl);
            setResult(RESULT_OK, data);
            finish();
        } else if (vId == R.id.takeVideo_btn_cancel) {
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes from the position saved in onPause, which is 0 on the first resume.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.seekTo(saveCurrentPosition);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only when the view can pause; otherwise the previous saved
        // position stays.
        if (videoView != null && videoView.canPause()) {
            videoView.pause();
            saveCurrentPosition = videoView.getCurrentPosition();
        }
    }
}
