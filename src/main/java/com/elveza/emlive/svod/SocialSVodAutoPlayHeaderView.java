/*
 * Inline autoplay header wrapping an AutoPlayVideoView with a pause checkbox, seek bar, time
 * labels, a thin progress bar and a full-screen button. setData resets progress, sets the cover
 * and starts playback. The player then reports progress through onPlayProgressUpdate, which drives
 * both bars and the time text unless the user is dragging. Tapping the video toggles between the
 * full controls and the thin bar. The full controls auto-hide 2 seconds after the last interaction
 * through hideTimer. Full-screen navigation uses the activity field, so setActivity must be called
 * first.
 */
package com.elveza.emlive.svod;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.image.DraweeImageLoader;
import com.elveza.emlive.common.image.SocialVideoImageUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.million.util.CoverImageUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.elribex.android.util.DelayedTask;
import com.elribex.android.util.TimeFormatter;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.TextWidthUtil;
import com.elribex.android.util.haitunutil.TouchUtil;
import com.elribex.android.util.haitunutil.ViewClickThrottle;

import java.io.File;

/**
 * Des:社区 视频自动播放
 */
public class SocialSVodAutoPlayHeaderView extends RelativeLayout implements View.OnClickListener,
        CheckBox.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, AutoPlayVideoView.PlayProgressListener {

    private RecordEntity recordEntity;

    /**
     * True while the user drags the seek bar. It stops player updates from pulling the thumb back
     * mid-drag.
     */
    private boolean isSeeking = false;
    /**
     * Latest duration in milliseconds from the player. It stays 0 until the first progress report,
     * so seek-bar changes show no time text before then.
     */
    private int duration;

    private Activity activity;
    private SeekBar progressSeekBar;
    private CheckBox pauseCheckBox;
    private View progressLayout;
    private AutoPlayVideoView videoView;
    private TextView curTimeText;
    private TextView totalTimeText;
    /**
     * Holds at most one pending hide, because scheduleHide cancels before posting.
     */
    private DelayedTask hideTimer = new DelayedTask();

    private ProgressBar playProgressBar;
    private ImageView fullScreenImage;

    public SocialSVodAutoPlayHeaderView(Context context) {
        super(context);
    }

    public SocialSVodAutoPlayHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialSVodAutoPlayHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        setListeners();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void pausePlay() {
        // Pauses through the checkbox so onCheckedChanged performs the actual pause and the
        // checkbox always reflects the player state.
        pauseCheckBox.setChecked(true);
    }

    public void stopPlay() {
        videoView.stopPlay(recordEntity);
    }

    public void resumePlay() {
        pauseCheckBox.setChecked(false);
    }

    public void setSize (int width, int height) {
        videoView.setSize(width, height);
    }

    private void findViews() {
        videoView = (AutoPlayVideoView) findViewById(R.id.auto_play_video_view);
        pauseCheckBox = (CheckBox) findViewById(R.id.mediacontroller_pause);
        curTimeText = (TextView) findViewById(R.id.mediacontroller_text_cur_time);
        progressSeekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        totalTimeText = (TextView) findViewById(R.id.mediacontroller_text_total_time);
        progressLayout = findViewById(R.id.progress_layout);
        fullScreenImage = (ImageView) findViewById(R.id.full_screen_img);
        playProgressBar = (ProgressBar) findViewById(R.id.play_progress);
    }

    private void setListeners() {
        videoView.setPlayProgressUpdateListener(this);
        pauseCheckBox.setOnCheckedChangeListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        fullScreenImage.setOnClickListener(this);
        VideoTouchCallback.bind(videoView, new VideoTouchCallback() {
            @Override
            public void onOpenFullScreen() {
                // Progress comes from the thin bar, which mirrors the player's last reported
                // position; -1 and 47 are passed through as given.
                Navigator.startVideoDetail(activity ,recordEntity, true, -1, true, playProgressBar.getProgress(), 47);
            }

            @Override
            public void onToggleControls() {
                // Cancelled first so an earlier pending hide cannot collapse controls that are
                // just being shown. A new hide is scheduled only when showing.
                cancelHideTask();
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    progressLayout.setVisibility(View.GONE);
                    pauseCheckBox.setVisibility(GONE);
                    playProgressBar.setVisibility(VISIBLE);
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                    pauseCheckBox.setVisibility(VISIBLE);
                    playProgressBar.setVisibility(GONE);
                    scheduleHide();
                }
            }
        });
    }

    public void setData(RecordEntity recordEntity , int playMode) {
        // The drag flag and both bars are reset so state from the previous record cannot block
        // updates or show stale progress.
        isSeeking = false;
        playProgressBar.setProgress(0);
        progressSeekBar.setProgress(0);
        // Stored before setChecked(false). If the box was checked, that call fires
        // onCheckedChanged, which passes its null check and resumes before the new playback
        // starts.
        this.recordEntity =recordEntity;
        setSVodCover(recordEntity);
        pauseCheckBox.setChecked(false);
        videoView.startPlayWithRenderMode(recordEntity, 3, playMode);
        pauseCheckBox.setVisibility(GONE);
    }

    /**
     * Seeks only when the id matches the record now playing; any other id is ignored.
     */
    public void reStartPlaySeek(int recordId, int curProgress) {
        if (recordId == recordEntity.getId()) {
            videoView.seek(curProgress);
        }
    }

    private void setSVodCover(RecordEntity record) {
        // A record with an empty publish timestamp and a non-empty image URL uses the remote
        // cover. In that case the tag is cleared so a later local thumbnail always reloads. Any
        // other record uses its local thumbnail.
        if(TextUtils.isEmpty(record.getPublishTimeStamp()) && !TextUtils.isEmpty(record.getRecordImgUrl())) {
            DraweeImageLoader.loadImage(videoView.getCoverView(), record.getRecordImgUrl(),
                R.drawable.img_home_default_002, TouchUtil.scaleSize(DensityUtil.dp2px(24.0f)), "640");
            CoverImageUtil.showCover(videoView.getCoverFullView(), record.getRecordImgUrl());
            videoView.getCoverView().setTag(null);
            return;
        }
        String localThumbnail = SocialVideoImageUtil.getLocalThumbnailPath(record.getSocialVideo());
        // The tag keeps the last local thumbnail path, so rebinding with the same path skips
        // reloading. An empty local path leaves the cover as it was.
        Object oTag = videoView.getCoverView().getTag();
        String lastPath = "";
        if (oTag != null) {
            lastPath = (String) oTag;
        }
        if(!TextUtils.isEmpty(localThumbnail) && localThumbnail.compareTo(lastPath) != 0) {
            videoView.getCoverView().setTag(localThumbnail);
            ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(UriUtil.getUriForFile(new File(localThumbnail)))
                .setResizeOptions(new ResizeOptions(TouchUtil.scaleSize(DensityUtil.dp2px(24.0f)),
                    TouchUtil.scaleSize(DensityUtil.dp2px(24.0f))))
                .build();
            // Passing the old controller lets Fresco reuse the existing controller instead of
            // building a fresh one.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(videoView.getCoverView().getController())
                .setImageRequest(request)
                .build();
            videoView.getCoverView().setController(controller);
            CoverImageUtil.showCover(videoView.getCoverFullView(), localThumbnail);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ViewClickThrottle.lock(buttonView);
        // The throttle is applied before this check, so a toggle with no record is still locked
        // but does nothing.
        if (recordEntity == null) {
            return;
        }
        cancelHideTask();
        // Checked means paused, and unchecked means playing.
        if (isChecked) {
            videoView.pausePlay();
        } else {
            videoView.resumePlay();
        }
        scheduleHide();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelHideTask();
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        cancelHideTask();
        isSeeking = false;
        // A drag to position 0 is sent as a seek to 1. For example, releasing at 0 seeks to 1,
        // while releasing at 5000 seeks to 5000.
        int progress = seekBar.getProgress() == 0 ? 1 : seekBar.getProgress();
        videoView.seek(progress);
        scheduleHide();
    }

    /**
     * Runs for both user drags and programmatic updates. It shows text only once a duration is
     * known, formatting the thumb position against the last known duration.
     */
    private void updateProgress(int progress) {
        int max = this.duration;
        if (max > 0) {
            int seekProgress = progress;
            updateTimeText(seekProgress, max);
        }
    }

    private void updateTimeText(int progress, int max) {
        this.duration = max;
        // Values are in milliseconds and converted to whole seconds. For example, 65400 becomes 65
        // before formatting.
        String positionStr = TimeFormatter.formatDuration(progress / 1000);
        String totalStr = TimeFormatter.formatDuration(max / 1000);
        if (!TextUtils.isEmpty(positionStr) && !TextUtils.isEmpty(totalStr)) {
            // Each label's width is set to its measured text width so the two labels fit their
            // text exactly.
            curTimeText.getLayoutParams().width = (int) TextWidthUtil.getTextWidth(curTimeText.getPaint(), positionStr);
            totalTimeText.getLayoutParams().width = (int) TextWidthUtil.getTextWidth(totalTimeText.getPaint(), totalStr);
            curTimeText.setText(positionStr);
            totalTimeText.setText(totalStr);
        }
    }


    private void cancelHideTask() {
        if (hideTimer != null) {
            hideTimer.removeCallbacksAndMessages(null);
        }
    }

    private void scheduleHide() {
        // Recreates the timer if it is missing, then replaces any pending hide. After 2000 ms the
        // full controls disappear and the thin bar returns.
        if (hideTimer == null) {
            hideTimer = new DelayedTask();
        }
        cancelHideTask();
        hideTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                pauseCheckBox.setVisibility(GONE);
                playProgressBar.setVisibility(VISIBLE);
            }
        }, 2 * 1000);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.full_screen_img) {
            Navigator.startVideoDetail(activity ,recordEntity, true, -1, true, playProgressBar.getProgress(), 47);
        }
    }

    @Override
    public void onPlayProgressUpdate(Bundle param) {
        // Keys missing from the bundle read as 0.
        int progress = param.getInt("EVT_PLAY_PROGRESS");
        int max = param.getInt("EVT_PLAY_DURATION");
        // Player updates are dropped while the user drags, so the thumb stays where the finger is.
        if (!isSeeking && progressSeekBar != null){
            progressSeekBar.setMax(max);
            progressSeekBar.setProgress(progress);
            playProgressBar.setMax(max);
            playProgressBar.setProgress(progress);
            updateTimeText(progress,max);
        }
    }
}
