/*
 * Runs the background-music panel of a live stream: a song is handed to a presenter, download
 * progress is shown, and the song is then played through the pusher's BGM while a poller drives
 * lyrics, progress bar and times. Three inflated blocks (loading, status, control) are added to
 * and removed from this RelativeLayout as the state changes. The presenter calls back showLoading,
 * onDownloadProgressUpdate, onLoadFailed and onStartPlay, and onStartPlay only proceeds while the
 * view is attached. One Handler carries both the 5 s auto-hide and the 100 ms progress polls, and
 * detaching clears them and destroys the presenter.
 */
package com.elveza.emlive.live.widget.music;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.TimeFormatUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.CircleProgress;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.TXRtmpApi;

public class MusicPlayView extends RelativeLayout implements View.OnClickListener, IMusicPlayView {

    /**
     * Milliseconds of no clicks or touches before the controls fade out.
     */
    private static final int AUTO_HIDE_TIME = 5000;
    /**
     * 53% of full alpha: 255 * 0.53 = 135.15, truncated by the cast to 135.
     */
    private static final int BG_ALPHA = (int) (255 * 0.53f);
    private ViewGroup mLoadingView;
    private TextView mLoadingText;
    private CircleProgress mLoadingProgress;

    private ViewGroup mControlView;
    private View mMusicEffectsButton;
    private View mReplayButton;

    private ViewGroup mPlayStatusView;
    private TextView mTotalTime;
    private TextView mCurrentTime;
    private ProgressBar mPlayProgressView;
    private TextView mStatusTextView;
    private SimpleDraweeView mPlayImg;
    private Animatable mPlayAnimatable;
    private LrcView mLrcView;

    private TXLivePusher mPusher;
    private OnMusicListener mMusicListener;
    private IMusicPlayPresenter mPresenter;
    /**
     * Path, lyrics and total time from the last onStartPlay are kept so replay can restart the
     * same song without the presenter.
     */
    private String mCurrentMusicPath;
    private int mCurrentTotalTime;
    private String mCurrentLrcContent;
    private ValueAnimator mHideAnimator;
    /**
     * Set once the hide animation ends; the next ACTION_DOWN then only brings the controls back
     * instead of reaching the normal touch handling.
     */
    private boolean mIsHiding = false;
    private VisibilityListener mVisibilityListener;
    /**
     * Checked by every posted runnable so none touches the UI after the view left the window.
     */
    private boolean mIsAttached = false;
    /**
     * The poller now scheduled, kept so resetPlayProgressUI can remove it before another one
     * starts; otherwise two pollers would update the same views.
     */
    private ProgressRunnable mCurrentRunnable;

    /**
     * The fields must be assigned before init, because init builds the presenter from mPusher.
     */
    public MusicPlayView(Context context, @NonNull TXLivePusher pusher,
                         @NonNull OnMusicListener listener, @NonNull VisibilityListener visibilityListener) {
        super(context);
        mPusher = pusher;
        mMusicListener = listener;
        mVisibilityListener = visibilityListener;
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mVisibilityListener.onAttached();
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisibilityListener.onDetached();
        mIsAttached = false;
        // Drops the pending auto-hide and progress polls; the mIsAttached checks inside them cover
        // any that already fired.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Every click restarts the 5 s auto-hide timer.
        resetAutoHide();
        int viewId = view.getId();

        if (viewId == R.id.music_effects) {
            if (mMusicListener != null) {
                mMusicListener.onEffects();
            }
        } else if (viewId == R.id.music_replay) {
            showReplayDialog();
        } else if (viewId == R.id.music_stop) {
            showStopDialog();
        }
    }

    @Override
    public void showLoading() {
        mMusicEffectsButton.setVisibility(GONE);
        mReplayButton.setVisibility(GONE);
        // Both blocks are removed before the loading block is added again, since addView rejects a
        // child that still has a parent; removing a view that is not a child does nothing.
        removeView(mLoadingView);
        removeView(mPlayStatusView);
        mLoadingProgress.setSubCurProgress(0);
        mLoadingText.setText(R.string.loading_music);
        LayoutParams loadingParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(mLoadingView, loadingParams);
    }

    /**
     * The argument is not used; this restarts the song stored by the last onStartPlay.
     */
    @Override
    public void replay(SongInfo info) {
        replay();
    }

    @Override
    public void onDownloadProgressUpdate(int progress) {
        mLoadingProgress.setSubCurProgress(progress);
    }

    @Override
    public void onLoadFailed(String errorMsg) {
        LogUtil.d("em_music load failed:" + errorMsg);
        // Fills the circle to its maximum of 100 so it no longer looks in progress, and leaves the
        // loading block on screen with the failure text.
        mLoadingProgress.setSubCurProgress(100);
        mLoadingText.setText(R.string.load_failed);
    }

    @Override
    public void onStartPlay(final String musicPath, final String lrcContent, final int totalTime) {
        // Posting moves the work onto the view's UI queue; if the view was detached in the
        // meantime, playback is not started at all.
        post(new Runnable() {
            @Override
            public void run() {
                if (mIsAttached) {
                    resetPlayProgressUI();
                    startPlay(musicPath, lrcContent, totalTime);
                } else {
                    LogUtil.d("em_music view is not attached");
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on the first touch-down while hidden keeps that tap from doing anything
        // but revealing the controls.
        boolean consume = true;
        // a touch on the hidden panel brings the controls back
        if (event.getAction() == MotionEvent.ACTION_DOWN && mIsHiding) {
            mIsHiding = false;
            resetAutoHide();
            resumeHideUI();
        } else {
            resetAutoHide();
            consume = super.onTouchEvent(event);
        }
        return consume;
    }

    /**
     * Entry point for a new song: the presenter loads it and answers through the IMusicPlayView
     * callbacks above.
     */
    public void play(SongInfo songInfo) {
        LogUtil.d("em_music receive:" + JsonUtil.toJson(songInfo));
        mPresenter.load(songInfo);
    }

    private void resumeHideUI() {
        // The background was faded to 0 by hide, and the control alpha was already reset to 1, so
        // only the alpha and the visibility need restoring.
        getBackground().setAlpha(BG_ALPHA);
        mControlView.setVisibility(VISIBLE);
    }

    private void resetAutoHide() {
        // Removing first keeps a single pending hide, so the 5 s always count from the latest
        // interaction.
        mHandler.removeCallbacks(mAutoHideRunnable);
        mHandler.postDelayed(mAutoHideRunnable, AUTO_HIDE_TIME);
    }

    private void startPlay(String musicPath, String lrcContent, int totalTime) {
        LogUtil.d("em_music start play total time:" + totalTime);
        mCurrentMusicPath = musicPath;
        mCurrentLrcContent = lrcContent;
        mCurrentTotalTime = totalTime;
        removeView(mLoadingView);
        mMusicEffectsButton.setVisibility(VISIBLE);
        mReplayButton.setVisibility(VISIBLE);
        // The status block fills the space from the top down to the control block, with 12 dp
        // margins on the top and sides.
        LayoutParams statusParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        statusParams.addRule(ALIGN_PARENT_TOP, TRUE);
        statusParams.addRule(ABOVE, mControlView.getId());
        statusParams.setMargins(DensityUtil.dp2px(12f), DensityUtil.dp2px(12f), DensityUtil.dp2px(12f), 0);
        addView(mPlayStatusView, statusParams);

        play(musicPath, lrcContent, totalTime);

        // Starts the first auto-hide countdown once playback has begun.
        mHandler.postDelayed(mAutoHideRunnable, AUTO_HIDE_TIME);
    }

    private void play(String musicPath, String lrcContent, int totalTime) {
        // The bar's maximum becomes the total time, so the poller's fraction times total time maps
        // straight onto it.
        setTime(totalTime);

        mLrcView.loadLrc(lrcContent);
        playMusic(musicPath, new ProgressRunnable(totalTime));
    }

    private void setTime(int totalTime) {
        mPlayProgressView.setMax(totalTime);
        mTotalTime.setText(TimeFormatUtil.formatDuration(totalTime));
    }

    /**
     * When the pusher is null, nothing plays and no poller is posted. If playBGM throws, the
     * poller is never posted and a toast reports the failure.
     */
    private void playMusic(String musicPath, ProgressRunnable progressRunnable) {
        try {
            if (mPusher != null) {
                mPusher.playBGM(musicPath);
                LogUtil.d("em_music start play:" + musicPath);
                mCurrentRunnable = progressRunnable;
                mHandler.post(mCurrentRunnable);
            }
        } catch (Exception e) {
            LogUtil.d("em_music play:" + musicPath + " exception:" + e);
            ToastUtil.show(R.string.play_exception);
        }
    }

    private void showReplayDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.cancelable(true);
        builder.title(R.string.reset_music_title)
                .content(R.string.reset_music_content)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        replay();
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    private void replay() {
        // Stops the running BGM and clears the old poller before the stored song is played again
        // from the start.
        if (mPusher != null) {
            mPusher.stopBGM();
            resetPlayProgressUI();
            play(mCurrentMusicPath, mCurrentLrcContent, mCurrentTotalTime);
        }
    }

    private void resetPlayProgressUI() {
        if (mCurrentRunnable != null) {
            // Keeps the old poller from running beside the new one.
            mHandler.removeCallbacks(mCurrentRunnable);
        }
        if (mPlayAnimatable != null) {
            // The animation and image were stopped and hidden when the last song finished, so they
            // are brought back here.
            mPlayAnimatable.start();
        }
        mPlayImg.setVisibility(View.VISIBLE);
        mStatusTextView.setText(R.string.playing_music);
        mPlayProgressView.setProgress(0);
        mCurrentTime.setText(R.string.default_time);
        // Only a placeholder; play then writes the real total through setTime.
        mTotalTime.setText(R.string.default_time);
    }

    private void showStopDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.cancelable(true);
        builder.title(R.string.stop_music_title)
                .content(R.string.stop_music_content)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        stop();
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Removes the loading and status blocks, leaving the control block on screen.
     */
    private void stop() {
        removeView(mLoadingView);
        removeView(mPlayStatusView);

        if (mPusher != null) {
            mPusher.stopBGM();
            // Sets the microphone volume back to 1 as part of ending the music.
            mPusher.setMicVolume(1f);
        }

        if (mMusicListener != null) {
            mMusicListener.onMusicStop();
        }
        // The presenter forgets the current song once the listener has been told.
        mPresenter.clearSong();
    }

    /**
     * Order matters: the blocks are inflated before the init steps look up their children, and the
     * presenter is created last, once every view it may call back into exists.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        setBg();

        initViewBlocks(inflater);

        initLoadingView();
        initControlBtn();
        initStatusView();
        initControlView();

        mPresenter = new MusicPlayPresenter(this, mPusher);
    }

    private void initControlView() {
        LayoutParams controlParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Controls sit bottom-right with 12 dp margins; the status block is placed ABOVE the
        // control block's id.
        controlParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        controlParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        controlParams.setMargins(0, 0, DensityUtil.dp2px(12f), DensityUtil.dp2px(12f));
        addView(mControlView, controlParams);
    }

    private void initStatusView() {
        mStatusTextView = (TextView) mPlayStatusView.findViewById(R.id.play_status);
        mPlayProgressView = (ProgressBar) mPlayStatusView.findViewById(R.id.music_play_progress_view);
        mPlayImg = (SimpleDraweeView) mPlayStatusView.findViewById(R.id.play_img);
        mCurrentTime = (TextView) mPlayStatusView.findViewById(R.id.music_play_current_time);
        mTotalTime = (TextView) mPlayStatusView.findViewById(R.id.music_play_total_time);
        mLrcView = (LrcView) mPlayStatusView.findViewById(R.id.lyric_view);

        // Loads an animated raw resource with autoplay off; the animation is started by hand once
        // the final image is set and kept in mPlayAnimatable, so playback and finishing can start
        // and stop it.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.raw.volume).build();
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                if (animatable != null) {
                    mPlayAnimatable = animatable;
                    mPlayAnimatable.start();
                }
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageRequest.getSourceUri())
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(false)
                .build();
        mPlayImg.setController(controller);
    }

    private void initControlBtn() {
        mMusicEffectsButton = mControlView.findViewById(R.id.music_effects);
        mMusicEffectsButton.setOnClickListener(this);
        mReplayButton = mControlView.findViewById(R.id.music_replay);
        mReplayButton.setOnClickListener(this);
        View stopButton = mControlView.findViewById(R.id.music_stop);
        stopButton.setOnClickListener(this);
    }

    private void initLoadingView() {
        mLoadingProgress = (CircleProgress) mLoadingView.findViewById(R.id.music_play_loading_view);
        // The circle's maximum is 100; onLoadFailed fills it by setting 100.
        mLoadingProgress.setType(1);
        mLoadingProgress.setSubStyle(4);
        mLoadingProgress.setPaintColor(R.color.silver);
        mLoadingProgress.setMaxProgress(100);
        mLoadingProgress.setText("");
        mLoadingText = (TextView) mLoadingView.findViewById(R.id.loading_text);
    }

    private void initViewBlocks(LayoutInflater inflater) {
        // Inflated without a parent, so their layout comes only from the params given to the later
        // addView calls.
        mLoadingView = (ViewGroup) inflater.inflate(R.layout.partial_view_music_play_loading, null);
        mControlView = (ViewGroup) inflater.inflate(R.layout.partial_view_music_play_control, null);
        mPlayStatusView = (ViewGroup) inflater.inflate(R.layout.partial_view_music_play_status, null);
    }

    private void setBg() {
        //noinspection deprecation
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_music));
        // The panel starts at the partial alpha that hide fades from and resumeHideUI returns to.
        getBackground().setAlpha(BG_ALPHA);
    }

    private void hide() {
        // A new animator is only built when none is running, so repeated timer firings do not
        // restart a fade that is under way.
        if (mHideAnimator == null || !mHideAnimator.isRunning()) {
            mHideAnimator = ValueAnimator.ofFloat(1, 0);
            mHideAnimator.setDuration(300);
            mHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mControlView.setAlpha(value);
                    // The background fades in step with the controls; for example at value 0.5 its
                    // alpha is round(0.5 * 135) = 68, and it ends at 0.
                    getBackground().setAlpha(Math.round(value * BG_ALPHA));
                }
            });
            mHideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The controls end invisible but get full alpha back, so revealing them only
                    // needs a visibility change.
                    mControlView.setVisibility(INVISIBLE);
                    mControlView.setAlpha(1f);
                    mIsHiding = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mHideAnimator.start();
        }
    }

    /**
     * Built in a field initializer, which runs before the constructor body, so it exists before
     * init; it uses the looper of the thread that creates the view.
     */
    private Handler mHandler = new Handler();
    private Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // A hide that comes due after detaching does nothing.
            if (mIsAttached) {
                hide();
            }
        }
    };

    // Polls the background music progress every 100 ms and updates lyrics and progress UI
    private class ProgressRunnable implements Runnable {
        /**
         * Matches the value passed to setTime, so the computed progress fits the bar's maximum.
         */
        private int mTotalTime;
        /**
         * Tells a zero progress before playback starts (keep waiting) apart from a zero after it
         * ran (finished).
         */
        private volatile boolean mIsStarted = false;

        ProgressRunnable(int totalTime) {
            this.mTotalTime = totalTime;
        }

        @Override
        public void run() {
            if (!mIsAttached) {
                return;
            }

            // The value is treated as the played fraction: 0.25 with a total of 240 gives progress
            // 60 for the lyrics, bar and time.
            float curProgress = TXRtmpApi.curBGMProgress();
            if (curProgress != 0) {
                if (!mIsStarted) {
                    mIsStarted = true;
                    LogUtil.d("em_music set started to true");
                }

                int progress = Math.round(curProgress * mTotalTime);
                mLrcView.updateTime(progress);
                mPlayProgressView.setProgress(progress);
                mCurrentTime.setText(TimeFormatUtil.formatDuration(progress));
                // Polls again in 100 ms for as long as progress is non-zero.
                mHandler.postDelayed(this, 100);
            } else {
                // Zero after playback started means the song ended: the status shows finished, the
                // animation stops, the image is hidden and polling ends without a repost.
                if (mIsStarted) {
                    LogUtil.d("em_music progress end:" + curProgress);
                    mStatusTextView.setText(R.string.play_finished);
                    if (mPlayAnimatable != null) {
                        mPlayAnimatable.stop();
                    }
                    mPlayImg.setVisibility(View.INVISIBLE);
                } else {
                    // Zero before any progress was seen is taken as not yet started, so polling
                    // goes on.
                    LogUtil.d("em_music ignore this progress:" + curProgress);
                    mHandler.postDelayed(this, 100);
                }
            }
        }
    }

    /**
     * Told when this view is attached to or detached from a window.
     */
    public interface VisibilityListener {
        void onAttached();

        void onDetached();
    }

    /**
     * Receives the effects button click and the confirmed stop of the music.
     */
    public interface OnMusicListener {
        void onEffects();

        void onMusicStop();
    }
}
