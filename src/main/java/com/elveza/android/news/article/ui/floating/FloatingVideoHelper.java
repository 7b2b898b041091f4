/*
 * Keeps one floating video window over a given view, with the EMVideoView shown inside it.
 * showFloating builds the video view and attaches a PositionCache to it on first use. It gives the
 * view a controller whose fullscreen button suspends playback and hands the result to
 * FullscreenVideoActivity, then wraps the view in a FloatingOverlay that the getters and
 * closeFloating later read back.
 */
package com.elveza.android.news.article.ui.floating;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.a.PositionCache;
import com.elveza.android.lib.player.emtheme.DefaultVideoController;
import com.elveza.android.lib.player.widget.FloatingOverlay;
import com.elveza.android.news.activity.FullscreenVideoActivity;

/**
 * 显示视频悬浮窗
 */
public class FloatingVideoHelper {

    private FloatingOverlay overlay;
    private String videoUrl;
    private PositionCache player;

    public void showFloating(final View contentView) {
        // Builds the overlay only while none is held; closeFloating leaves this field set.
        if (overlay == null) {
            final Context context = contentView.getContext();
            final EMVideoView videoView = new EMVideoView(context);
            if (player == null) {
                player = new PositionCache(10);
                player.attach(videoView);
            }
            videoView.setController(new DefaultVideoController(context).showExtraProgress().enableLock().setFullscreenButton(false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // suspend yields a token that the fullscreen activity receives under the extra
                    // named "token".
                    EMMediaToken emMediaToken = videoView.suspend();
                    Intent intent = new Intent(context, FullscreenVideoActivity.class);
                    intent.putExtra("token", emMediaToken);
                    context.startActivity(intent);
                }
            }));
            overlay = FloatingOverlay.create(contentView, videoView);
        }
    }

    public FloatingOverlay getOverlay() {
        return overlay;
    }

    public EMVideoView getVideoView() {
        // The overlay's content view is the EMVideoView passed to FloatingOverlay.create, so the
        // cast holds; null before showFloating has run.
        return overlay != null ? (EMVideoView) overlay.getContentView() : null;
    }

    public void closeFloating() {
        if (overlay != null) {
            // Dismisses the window first, then closes the video view inside it.
            overlay.dismiss();
            ((EMVideoView) overlay.getContentView()).close();
        }
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
