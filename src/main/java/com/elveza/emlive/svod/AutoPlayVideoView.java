/*
 * Plays one RecordEntity's video inline inside a layout that supplies the video, cover, play
 * button and progress views. startPlay creates the EMLivePlayer once, binds it to the video view,
 * marks the record as playing and starts the URL from PlayUrlHelper. Player events then swap the
 * covers and progress wheel and apply any pending seek. stopPlay unbinds the player but keeps it
 * for reuse, and detaching from the window destroys it. The record's playing flag is the shared
 * state that keeps starts and stops in step.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.common.util.PlayUrlHelper;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlivesdkandroid.EMLivePlayConfig;
import com.elveza.emlivesdkandroid.EMLivePlayListener;
import com.elveza.emlivesdkandroid.EMLivePlayer;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.Logger;

public class AutoPlayVideoView extends FrameLayout implements EMLivePlayListener {
    private static final String TAG = AutoPlayVideoView.class.getSimpleName();

    /**
     * Read once from resources when the class loads, through the application context, so every
     * instance uses the same pixel sizes.
     */
    static final int maxSize;
    static final int defaultWidth;

    static {
        Resources resources = AppContext.getContext().getResources();
        maxSize = resources.getDimensionPixelSize(R.dimen.auto_play_video_max_size);
        defaultWidth = resources.getDimensionPixelSize(R.dimen.auto_play_video_default_width);
    }

    private EMLivePlayer player;
    private EMLivePlayConfig playerConfig;

    private EMLiveVideoView2 videoView;
    private SimpleDraweeView coverView;
    private SimpleDraweeView coverFullView;
    private View playButton;
    private View progressWheel;

    private RecordEntity record;

    public AutoPlayVideoView(Context context) {
        super(context);
    }

    public AutoPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final int SMALL_VIDEO_VISIBLE_PERCENT = 98;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout inflated into this view must contain all five ids; later methods use these
        // fields without null checks.
        videoView = (EMLiveVideoView2) findViewById(R.id.simple_vertical_video);
        coverView = (SimpleDraweeView) findViewById(R.id.simple_vertical);
        coverFullView = (SimpleDraweeView) findViewById(R.id.cover_full);
        playButton = findViewById(R.id.iv_social_live_play);
        progressWheel = findViewById(R.id.small_video_progress_wheel);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        switch (event) {
            // Forwards the player's bundle to the progress listener, if one is set.
            case 2005:
                if (progressListener != null) {
                    progressListener.onPlayProgressUpdate(param);
                }
                break;

            case -2301:
                // On this event playback is torn down: the covers come back, the player stops, the
                // record is marked not playing and an error toast is shown.
                resetCoverViews();
                player.stopPlay(true);
                record.setPlaying(false);
                ToastUtil.showError();
                break;

            case 2004:
                // On this event looping is switched on, the wheel is hidden and a seek stored by
                // startPlay is applied.
                player.setLooping(true);
                progressWheel.setVisibility(View.GONE);
                seekToPendingPosition();
                break;

            case 2003:
                coverView.setVisibility(GONE);
                coverFullView.setVisibility(GONE);

                break;

            case 2007:
                progressWheel.setVisibility(View.VISIBLE);
                break;

            case 2006:
                coverView.setVisibility(VISIBLE);
                coverFullView.setVisibility(VISIBLE);

                break;
        }
    }

    @Override
    public void onNetStatus(Bundle param) {

    }

    private PlayProgressListener progressListener;

    public void setPlayProgressUpdateListener(PlayProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface PlayProgressListener {
        void onPlayProgressUpdate(Bundle bundle);
    }

    private int pendingSeekPosition;

    /**
     * A stored value of 0 means no seek is pending, and the field is cleared after use so the seek
     * happens only once per start.
     */
    private void seekToPendingPosition() {
        if (pendingSeekPosition != 0 && player != null) {
            player.seek(pendingSeekPosition);
            pendingSeekPosition = 0;
        }
    }

    public boolean startPlay(RecordEntity record) {
        // -1 for the render mode keeps the player's current mode, which is 3 when it was just
        // created by initPlayer.
        return startPlay(record, 0, -1);
    }

    public boolean startPlayWithRenderMode(RecordEntity record, int renderMode, int seekPosition) {
        return startPlay(record, seekPosition, renderMode);
    }

    public boolean startPlay(RecordEntity record, int seekPosition, int renderMode) {
        boolean ret = false;

        // A record already flagged as playing is left alone, and the method returns false.
        if (!record.isPlaying()) {
            pendingSeekPosition = seekPosition;
            // When another record was playing in this view, its flag is cleared so at most one
            // record here is marked playing.
            if (this.record != null && this.record != record) {
                this.record.setPlaying(false);
            }
            this.record = record;

            Logger.e(TAG, "startPlay");

            initPlayer();

            if (renderMode != -1) { // 设置与默认不同
                player.setRenderMode(renderMode);
            }

            player.setPlayerView(videoView);
            player.setPlayListener(this);

            record.setPlaying(true);

            Pair<String, Integer> pair = PlayUrlHelper.getPlayUrl(this.record);
            if (pair != null) {
                String url = pair.first;
                int play_type = pair.second;

                // Stops whatever the reused player was showing before it starts the new URL.
                player.stopPlay(true);

                // A return code of 0 counts as success; only then is the play button hidden.
                ret = player.startPlay(url, play_type) == 0;
                if (ret) {
                    playButton.setVisibility(View.GONE);
                }
            }
        }

        return ret;
    }

    public void pausePlay() {
        if (player != null) {
            player.pause();
        }
    }

    public void resumePlay() {
        if (player != null) {
            player.resume();
        }
    }

    public void seek(int seekPosition) {
        if (player != null) {
            player.seek(seekPosition);
        }
    }

    /**
     * Always restores the covers and adopts the given record; it returns true only when that
     * record was playing and a player exists. The player is unbound but not destroyed, so the next
     * startPlay reuses it.
     */
    public boolean stopPlay(RecordEntity record) {
        boolean ret = false;

        Logger.e(TAG, "stopPlay");

        resetCoverViews();

        this.record = record;
        if (this.record.isPlaying()) {
            this.record.setPlaying(false);

            if (player != null) {
                player.stopPlay(false);
                player.setPlayListener(null);
                player.setPlayerView(null);
                ret = true;
            }
        }

        return ret;
    }

    public SimpleDraweeView getCoverView() {
        return coverView;
    }

    public SimpleDraweeView getCoverFullView() {
        return coverFullView;
    }

    /**
     * 设置播放器的宽高
     */
    public void setSize(int width, int height) {
        // Needs layout params to be set already, meaning the view must have a parent or have been
        // given params.
        ViewGroup.LayoutParams params = getLayoutParams();

        // Without a usable size the view falls back to maxSize tall and defaultWidth wide.
        if (width <= 0 || height <= 0) {
            params.height = maxSize;
            params.width = defaultWidth;

        } else if (width > height) {
            params.width = maxSize;
            // The longer side is set to maxSize and the shorter side is scaled to match, using
            // integer division. With maxSize 600, a 1280x720 source gives 600 wide and
            // 600*720/1280 = 337 high.
            params.height = params.width * height / width;

        } else {
            params.height = maxSize;
            params.width = params.height * width / height;
        }

        setLayoutParams(params);
    }

    private void initPlayer() {
        // Builds the player only once; afterwards it is reused until releasePlayer clears it.
        if (player == null) {
            playerConfig = new EMLivePlayConfig();

            // Minimum and maximum cache times are both 1, so automatic adjustment has a single
            // fixed value.
            playerConfig.setAutoAdjustCacheTime(true);
            playerConfig.setMaxAutoAdjustCacheTime(1);
            playerConfig.setMinAutoAdjustCacheTime(1);

            player = new EMLivePlayer(AppContext.getContext());
            player.enableHardwareDecode(false);
            player.setConfig(playerConfig);

            player.setRenderMode(3);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Destroys the player and clears the field, so the next startPlay builds a new one,
            // and marks the current record as not playing.
            player.destroy();
            player = null;
            if (record != null) {
                record.setPlaying(false);
            }
        }
    }

    private void resetCoverViews() {
        coverView.setVisibility(VISIBLE);
        coverFullView.setVisibility(VISIBLE);
        progressWheel.setVisibility(GONE);
    }
}
