/*
 * Runs a two-step capture flow: the user takes a photo from the camera preview and uploads it,
 * then records a video of bounded length, reviews it and uploads it, and the activity returns both
 * server addresses as its result. PlayerSession (the presenter) owns the camera and recording. Its
 * callbacks for snapshot, frame, record progress, stop, audio data and face and light hints come
 * back into this activity, which updates views and forwards the hints to whichever BaseHintView
 * controller recordPanel currently holds. photoState and videoState (0 ready, 1 uploading, 2
 * uploaded) decide what the confirm buttons do, and each successful upload clicks its own button
 * again to move on. A prompt sound, a countdown animator and a TimerDetector set the order in
 * which recording starts, and the lifecycle methods release the player, recorder, audio and upload
 * work.
 */
package com.elveza.lkvideo.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.emlivesdkandroid.LiveContextView;
import com.elveza.emlivesdkandroid.LivePlayConfig;
import com.elveza.emlivesdkandroid.PlayerListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.lkvideo.R;
import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.api.LoadingDialog;
import com.elveza.lkvideo.api.PlayerCallback;
import com.elveza.lkvideo.detector.TimerDetector;
import com.elveza.lkvideo.feature.ProgressController;
import com.elveza.lkvideo.fragment.EMLoadingProgressDlgFragment;
import com.elveza.lkvideo.fragment.EMVolumeTipsDlgFragment;
import com.elveza.lkvideo.permission.PermissionCallback;
import com.elveza.lkvideo.permission.PermissionHelper;
import com.elveza.lkvideo.player.PlayerSession;
import com.elveza.lkvideo.util.AppConfig2;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.lkvideo.util.LkVideoUtils;
import com.elveza.lkvideo.util.ToastUtil2;
import com.elveza.lkvideo.util.UploadResult;
import com.elveza.lkvideo.widget.BaseHintView;
import com.elveza.lkvideo.widget.EMRecordVolumeView;
import com.elveza.lkvideo.widget.PreviewTipsController;
import com.elveza.lkvideo.widget.RecordTipsController;
import com.elribex.kaihu.net.http.ChangeParams;
import com.elribex.kaihu.net.http.IHttpRetryCall;
import com.elribex.kaihu.net.http.UploadManager;
import com.elribex.kaihu.net.http.UploadProgressListener2;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.InvalidParameterException;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * The activity implements every listener interface itself, so one instance receives animator
 * ticks, prompt-sound completion, clicks, checkbox toggles, preview player events, session
 * callbacks and volume-dialog dismissal, and registers itself wherever a listener is needed.
 */
@SuppressLint("LongLogTag")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SingleRecordSingleLiveActivity extends BaseActivity implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, MediaPlayer.OnCompletionListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, PlayerListener, PlayerCallback, EMVolumeTipsDlgFragment.VolumeDismissListener {
    private Logger logger = Logger.getLogger(SingleRecordSingleLiveActivity.class);
    // 上传图片时的加载遮罩
    private View loadingView;
    /**
     * Progress dialog for the video upload only; showUploadDialog creates it and
     * dismissUploadDialog sets it back to null.
     */
    private LoadingDialog loadingDialog;
    // 播放提示音时显示喇叭动画的imageview
    private ImageView speakerIcon;
    // 视频提示标题
    private TextView videoTipsTitle;
    // 视频提示文字
    private TextView videoTipsMessage;
    // 录制开始前倒计时textview
    private TextView startCountText;
    // 播放音频的mediaPlayer
    private MediaPlayer mediaPlayer;
    // 倒计时动画
    private ValueAnimator countdownAnimator;
    // 音频管理器
    private AudioManager audioManager;
    /**
     * Set in onAnimationCancel. ValueAnimator also calls onAnimationEnd after a cancel, and this
     * flag keeps that end call from starting the record timer.
     */
    private boolean animationCancelled;
    // 预览播放时进度条
    private ProgressBar playProgress;
    // 视频播放器
    private LiveContextView player;
    // 播放时显示当前时间的view
    private TextView playTimeText;
    // 播放时显示总时间的view
    private TextView totalTimeText;
    // 视频显示view
    private EMLiveVideoView videoView;
    // 封面
    private ImageView coverView;
    // 点击进行视频播放的view
    private View playButton;
    // 拍照得到的图片的存储位置
    private String photoPath;
    // 录制得到文件视频的存储位置
    private String videoPath;
    // 视频封面bitmap
    private Bitmap coverBitmap;
    // 提示拍照的textview
    private TextView tipPhoto;
    // 提示录制的textview
    private View tipVideo;
    // 录制视频的进度view ： textview
    private TextView recordProgressText;
    // 录制音量view
    private EMRecordVolumeView volumeView;
    // 进行拍照的view
    private View takePhotoButton;
    // 重拍view
    private View reTakePhotoButton;
    // 拍照确认View
    private View takePhotoOkButton;
    // 开始录制view
    private CheckBox recordCheckBox;
    // 再次录制view
    private View reRecordButton;
    // 录制完成view
    private View recordOkButton;
    /**
     * The running PhotoUploadTask; the retake button cancels it only while photoState is 1.
     */
    private AsyncTask uploadTask;
    /**
     * The recording session, built in onCreate with this activity as its callback target.
     */
    private PlayerSession presenter;
    /**
     * Drives volumeView from audio levels; created lazily by ensureVoiceRecorder and set to null
     * when released.
     */
    private ProgressController voiceRecorder;
    /**
     * Created lazily by ensureRecordTimer from the session renderer and voiceRecorder; started
     * when the countdown ends normally and stopped by stopRecordingTimers.
     */
    private TimerDetector recordTimer;
    /**
     * Starts as the preview tips controller; confirming the uploaded photo replaces it with record
     * tips built around the previous controller, so later hint callbacks and putResultExtras use
     * the new one.
     */
    private BaseHintView recordPanel;
    // 服务端——拍照图片地址
    private String imageUrl;
    // 服务端——视频地址
    private String videoUrl;
    /**
     * Both bounds are milliseconds, converted from the second-based intent extras in
     * readIntentParams.
     */
    private int minRecordMs;
    private int maxRecordMs;
    // 确认的信息view
    private View checkGroup;
    // 确认的信息title
    private TextView checkGroupTitle;
    // 确认的信息message
    private TextView checkGroupMessage;
    // 底部控件整体容器
    private ViewGroup bottomContainer;
    /**
     * Socket message listener; a disconnect finishes the activity.
     */
    private MessageManager messageManager;
    // 当前的图片的状态
    private volatile int photoState = 0;
    // 当前的视频状态
    private volatile int videoState = 0;
    /**
     * True after a recording stops successfully and the review screen is shown; onStart and onStop
     * return early while it is set, so the camera preview is not resumed or torn down over the
     * review.
     */
    private boolean recordMode = false;
    // 低音量提示view
    private TextView lowVolumeTips;
    /**
     * Passed with lowVolumeTips to the preview tips controller in onCreate.
     */
    private TextView lowVolumeRerecordTips;
    /**
     * Set only when hasUploadProxy is true, then kept for later uploads; otherwise null is passed
     * to the upload call.
     */
    private ChangeParams changeParams;
    /**
     * Built once by initUploadListener and reused for every video upload attempt.
     */
    private UploadProgressListener2 uploadListener;
    /**
     * Handle to the running video upload; it is cancelled before a new upload starts, on re-record
     * while uploading, when the dialog is cancelled and in onDestroy.
     */
    private IHttpRetryCall uploadCall;
    // 显示播放时间的layout组
    private View playProgressGroup;
    // 电话监听
    private TelephonyManager telephonyManager;
    /**
     * Any call-state change ends the current recording through finishRecord(false).
     */
    private PhoneStateListener phoneStateListener;
    // 等待播放音频标示
    private boolean playPending;
    // 标题栏
    private EMTitleBar titleBar;

    /**
     * Views must be bound before setClickListeners, the tips controller and the voice recorder are
     * created, because all three read the view fields.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 18 the activity finishes at once with a toast, and no view or session is set
        // up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            finishWithReason("SDK < 18");
            ToastUtil2.showToast(R.string.sdk_not_support);
            return;
        }
        if (!readIntentParams()) {
            throw new InvalidParameterException("Intent params error!");
        }
        // Keeps the screen awake during capture; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_single_record_single_live2);
        bindViews();
        setClickListeners();
        recordPanel = PreviewTipsController.createController(lowVolumeRerecordTips, lowVolumeTips, this);
        messageManager = new MessageManager(messageReceiver);
        presenter = new PlayerSession(this);
        // Needs volumeView, so it must follow bindViews.
        ensureVoiceRecorder();
        playPending = false;
        // The video file shares the photo's name in the app files directory with the extension
        // swapped, e.g. <filesDir>/kaihu.jpg gives <filesDir>/kaihu.mp4. PhotoUploadTask reads the
        // first and the recorder writes the second.
        photoPath = getFilesDir() + "/kaihu.jpg";
        videoPath = photoPath.replace(".jpg", ".mp4");
    }

    /**
     * Extras are seconds and are multiplied by 1000: video_min_time 10 gives 10000 ms. Missing
     * extras fall back to 7 and 15 seconds, as does a null intent; the method returns true in
     * every case.
     */
    private boolean readIntentParams() {
        Intent intent = getIntent();

        if (intent != null) {
            minRecordMs = intent.getIntExtra("video_min_time", 7) * 1000;
            maxRecordMs = intent.getIntExtra("video_max_time", 15) * 1000;
        } else {
            minRecordMs = 7000;
            maxRecordMs = 15000;
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the review screen the permission request and preview resume are skipped entirely.
        if (recordMode) {
            return;
        }
        // 权限申请
        PermissionHelper.request(this, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                if (presenter != null) {
                    // Attaching the preview view happens only after the permissions are granted.
                    presenter.attachView(videoView);
                    // 获取TelephonyManager管理类对象
                    if (telephonyManager == null) {
                        // The telephony manager and its listener are created only once and reused
                        // on every later onStart.
                        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        //  创建一个监听对象
                        phoneStateListener = new PhoneStateListener() {
                            @Override
                            public void onCallStateChanged(int state, String incomingNumber) {
                                presenter.finishRecord(false);
                            }
                        };
                    }
                    //  调用TelephonyManager的listen()方法监听电话的拨打状态
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                } else {
                    finishWithReason("onPermissionsGranted mPresenter == null");
                }
            }

            @Override
            public void onPermissionsDenied() {
                finishWithReason("onPermissionsDenied");
                ToastUtil2.showToast(R.string.permission_fail);
            }
        });

        // Runs right after the request call, without waiting for the permission result, so an
        // already prepared session resumes on its own.
        if (presenter.isPrepared()) {
            presenter.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 取消电话监听
        if (telephonyManager != null) {
            // Unregistering comes before the recordMode early return, so call monitoring also
            // stops on the review screen.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (recordMode) {
            return;
        }
        pauseIfPlaying();
        // Hints are hidden only when the session is not previewing; pauseIfPlaying has already
        // hidden them too.
        if (!presenter.isPreviewing() && recordPanel != null) {
            recordPanel.hideAll();
        }
    }

    /**
     * Ends any prepared recording first, then suspends the session and hides all hints; with no
     * presenter it does nothing.
     */
    private void pauseIfPlaying() {
        if (presenter != null) {
            if (presenter.isPrepared()) {
                presenter.finishRecord(false);
            }
            presenter.suspend();
            if (recordPanel != null) {
                recordPanel.hideAll();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Order matters: player, timers, dialog and upload are stopped and the session released
        // before super.onDestroy; the recorder, prompt audio and cover bitmap follow.
        releasePlayer();
        stopRecordingTimers();
        dismissUploadDialog();
        if (uploadCall != null) {
            uploadCall.cancel();
        }

        if (presenter != null) {
            presenter.release();
        }

        super.onDestroy();

        if (messageManager != null) {
            messageManager.unRegister();
        }

        if (voiceRecorder != null) {
            voiceRecorder.release();
            voiceRecorder = null;
        }
        releaseRecorder();
        releaseAudio();
        LkVideoUtils.recycleBitmap(coverBitmap);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Detaches the listener and view before stopping so no further player events reach onEvent,
     * destroys the player, and nulls it so playVideo builds a fresh one next time.
     */
    private void releasePlayer() {
        if (player != null) {
            player.setPlayListener(null);
            player.setPlayerView(null);
            if (player.isPlaying()) {
                player.stopPlay(true);
            }
            player.destroy();
            player = null;
        }
    }

    private void releaseRecorder() {
        if (voiceRecorder != null) {
            voiceRecorder.release();
            voiceRecorder = null;
        }
    }

    public void bindViews() {
        playButton = findViewById(R.id.play);
        playProgress = (ProgressBar) findViewById(R.id.play_progress);
        videoView = (EMLiveVideoView) findViewById(R.id.video_view);
        coverView = (ImageView) findViewById(R.id.cover);
        tipPhoto = (TextView) findViewById(R.id.tipPhoto);
        tipVideo = findViewById(R.id.tipVideo);
        recordProgressText = (TextView) findViewById(R.id.recordProgress);
        takePhotoButton = findViewById(R.id.takePhoto);
        reTakePhotoButton = findViewById(R.id.reTakePhoto);
        takePhotoOkButton = findViewById(R.id.takePhotoOk);
        recordCheckBox = (CheckBox) findViewById(R.id.record);
        reRecordButton = findViewById(R.id.reRecord);
        recordOkButton = findViewById(R.id.recordOk);
        loadingView = findViewById(R.id.loading);
        // Consuming every touch makes the loading overlay block input to the views under it while
        // the photo uploads.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 屏蔽事件
                return true;
            }
        });
        volumeView = (EMRecordVolumeView) findViewById(R.id.record_volume_view);
        speakerIcon = (ImageView) findViewById(R.id.video_tips_audio);
        videoTipsTitle = (TextView) findViewById(R.id.video_tips_title);
        videoTipsMessage = (TextView) findViewById(R.id.video_tips_message);
        startCountText = (TextView) findViewById(R.id.record_start_count);
        playProgressGroup = findViewById(R.id.play_progress_group);
        playTimeText = (TextView) findViewById(R.id.play_time);
        totalTimeText = (TextView) findViewById(R.id.total_time);
        checkGroup = findViewById(R.id.check_group);
        checkGroupTitle = (TextView) findViewById(R.id.check_group_title);
        checkGroupMessage = (TextView) findViewById(R.id.check_group_message);
        bottomContainer = (ViewGroup) findViewById(R.id.bottom);
        lowVolumeTips = (TextView) findViewById(R.id.low_volume_tips);
        lowVolumeRerecordTips = (TextView) findViewById(R.id.low_volume_rerecord_tips);

        // 设置文字适应
        videoTipsMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getTipText reads the text already in the view, or the configured default if the
                // view is empty.
                LkVideoUtils.fitTextSize(videoTipsMessage, videoTipsMessage.getWidth(), getTipText(), 2);
                videoTipsMessage.setText(LkVideoUtils.highlightMatches(getTipText(), VideoConfig.getInstance().getHighlightKeywords(), R.color.emsingle_high_light));

                if (videoTipsMessage != null) {
                    videoTipsMessage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });

        titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        // The title bar back arrow goes through onBackPressed, so it also asks for confirmation.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns the view's current text, or VideoConfig's default tip when that text is null or
     * empty.
     */
    private String getTipText() {
        CharSequence message = videoTipsMessage.getText();

        return message != null && !TextUtils.isEmpty(message) ? message.toString() : VideoConfig.getInstance().getDefaultTipMessage();
    }

    public void setClickListeners() {
        playButton.setOnClickListener(this);
        // The progress bar is display only; disabling it prevents seeking during playback.
        playProgress.setEnabled(false);
        takePhotoButton.setOnClickListener(this);
        reTakePhotoButton.setOnClickListener(this);
        takePhotoOkButton.setOnClickListener(this);
        // The record control is driven by checked-state changes rather than clicks, so
        // performClick and setChecked calls also start or stop recording.
        recordCheckBox.setOnCheckedChangeListener(this);
        reRecordButton.setOnClickListener(this);
        recordOkButton.setOnClickListener(this);
        if (coverView != null) {
            coverView.setImageResource(VideoConfig.getInstance().getMaskResId());
        }

        LkVideoUtils.applyIndentAfterLayout(speakerIcon, videoTipsTitle, getResources().getString(VideoConfig.getInstance().getTipsStringResId()));
        // The title shows the photo-confirm step until the photo is accepted.
        titleBar.setTitleText(getResources().getString(R.string.photo_confirm));
    }

    /**
     * A new snapshot resets photoState to 0 so the next confirm uploads this photo. It shows the
     * photo on the cover, switches to retake/confirm buttons and saves a full-quality JPEG at
     * photoPath for PhotoUploadTask to read.
     */
    @Override
    public void onSnapshot(final Bitmap bitmap) {
        photoState = 0;
        coverView.setImageBitmap(bitmap);
        setPhotoMode(true);
        refreshRecordPanel();
        LkVideoUtils.saveBitmap(bitmap, photoPath, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * The assignment is posted to the UI thread, so coverBitmap is only written there;
     * showVideoCover later shows it as the review cover.
     */
    @Override
    public void onFrame(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coverBitmap = bitmap;
            }
        });
    }

    /**
     * Ignored unless the session is prepared. With 7000/15000: below 7000 ms only the time text
     * updates. At 7000 ms the checkbox, disabled by showRecordingUi, is enabled so the user may
     * stop. At 15000 ms performClick unchecks it, and onCheckedChanged then calls
     * finishRecord(true).
     */
    @Override
    public void onRecordProgress(int ms) {
        if (!presenter.isPrepared()) {
            return;
        }

        if (ms >= minRecordMs) {
            if (!recordCheckBox.isEnabled()) {
                recordCheckBox.setEnabled(true);
            }
            if (ms >= maxRecordMs && recordCheckBox.isEnabled()) {
                recordCheckBox.performClick();
            }
        }
        recordProgressText.setText(LkVideoUtils.formatGmtTime(ms));
    }

    /**
     * Success moves to the review screen and reports the start to the record timer. Failure
     * restores the record button, hides the time and volume views, stops the timers and shows a
     * toast.
     */
    @Override
    public void onStopped(String s, boolean success) {
        if (success) {
            setRecordMode(true);
            recordTimer.reportStart();
            refreshRecordPanel();
        } else {
            resetRecordButton();
            recordProgressText.setVisibility(View.GONE);
            volumeView.setVisibility(View.GONE);
            stopRecordingTimers();
            ToastUtil2.showToast(R.string.record_fail);
        }
    }

    private void refreshRecordPanel() {
        if (recordPanel != null) {
            recordPanel.showHint();
        }
    }

    /**
     * Restores the start label, re-enables the checkbox and unchecks it through
     * LkVideoUtils.setCheckedSilently, passing this listener.
     */
    private void resetRecordButton() {
        recordCheckBox.setText(R.string.kaihu_record);
        if (!recordCheckBox.isEnabled()) {
            recordCheckBox.setEnabled(true);
        }
        LkVideoUtils.setCheckedSilently(recordCheckBox, false, this);
    }

    /**
     * A stream error is fatal: it shows a toast, ends any recording, suspends the session and
     * finishes the activity.
     */
    @Override
    public void onStreamError() {
        ToastUtil2.showToast(R.string.device_open_fail);
        pauseIfPlaying();
        finishWithReason("onStreamError");
    }

    /**
     * Converts the PCM chunk to a dB level, feeds it to the volume view and makes sure the record
     * timer exists; only positive levels are passed to the timer's onTick.
     */
    @Override
    public void onData(byte[] pcm, int offset, int length, long presentationTimeUs) {
        int db = LkVideoUtils.getVolumeDb(pcm, length);
        voiceRecorder.updateProgress(db);
        ensureRecordTimer();

        if (db > 0) {
            recordTimer.onTick(db);
        }
    }

    /**
     * This callback and the hint callbacks after it forward to whichever controller recordPanel
     * holds at the time: preview tips before the photo is confirmed, record tips after.
     */
    @Override
    public void onMoreFaces(int count) {
        recordPanel.onMoreFaces(count);
    }

    @Override
    public void onNoFaces() {
        recordPanel.onNoFaces();
    }

    @Override
    public void onTooClose(float ratio) {
        recordPanel.onTooClose(ratio);
    }

    @Override
    public void onTooFar(float ratio) {
        recordPanel.onTooFar(ratio);
    }

    @Override
    public void onTooCloseEnd(float ratio) {
        recordPanel.onTooCloseEnd(ratio);
    }

    @Override
    public void onTips(String tip) {
        recordPanel.onTips(tip);
    }

    @Override
    public void onSmallFace(float ratio) {
        recordPanel.onSmallFace(ratio);
    }

    @Override
    public void onLargeFace(float ratio) {
        recordPanel.onLargeFace(ratio);
    }

    @Override
    public void onWeakLight(float brightness, boolean weak) {
        recordPanel.onWeakLight(brightness, weak);
    }

    @Override
    public void onBlur(float blur) {
        recordPanel.onBlur(blur);
    }

    @Override
    public void onVolumeTip(boolean show) {
        recordPanel.onVolumeTip(show);
    }

    @Override
    public void onIncomplete() {
        recordPanel.onIncomplete();
    }

    @Override
    public void onLowVolume() {
        recordPanel.onLowVolume();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Every tap first goes through LkVideoUtils.disableTemporarily for the tapped view, then
        // dispatches on its id.
        LkVideoUtils.disableTemporarily(v);
        if (id == R.id.takePhoto) {
            presenter.startCapture();
        } else if (id == R.id.reTakePhoto) {
            pausePreview();
            resetRecordState();
            setPhotoMode(false);
            if (photoState == 1) {
                if (uploadTask != null && !uploadTask.isCancelled()) {
                    uploadTask.cancel(true);
                }
            }
        } else if (id == R.id.takePhotoOk) {
            // photoState 0 starts the upload, 1 only shows a toast, and 2 moves to the video step.
            // onImageUploaded sets 2 and clicks this button, so a successful upload advances
            // without user input.
            switch (photoState) {
                case 0:
                    startPhotoUpload();
                    break;
                case 1:
                    ToastUtil2.showToast(R.string.kaihu_photo_uploading);
                    break;
                case 2:
                    titleBar.setTitleText(getResources().getString(R.string.video_confirm));
                    pausePreview();
                    if (recordPanel != null) {
                        recordPanel.hideAll();
                        // The record tips controller is built from the previous one, and the field
                        // is replaced so all later hints go to the record tips.
                        recordPanel = RecordTipsController.createRecordTips(recordPanel);
                    }
                    showVideoStep();
                    // Either path ends in onDismissed: directly, or when the volume dialog reports
                    // dismissal. That marks the prompt as pending and plays it.
                    if (isVolumeLow()) {
                        showVolumeTips();
                    } else {
                        onDismissed();
                    }

                    // Recording stays disabled until the prompt sound finishes and onCompletion
                    // re-enables it.
                    setRecordEnabled(false);
                    break;
            }
        } else if (id == R.id.reRecord) {
            // An upload still running is cancelled only while videoState is 1 and the call has not
            // been cancelled already.
            if (videoState == 1 && uploadCall != null && !uploadCall.isCanceled()) {
                uploadCall.cancel();
            }
            if (recordPanel != null) {
                recordPanel.hideAll();
            }
            releasePlayer();
            hidePlayProgress();
            // Turning record mode off reattaches the camera preview and restores the record
            // controls.
            setRecordMode(false);
        } else if (id == R.id.recordOk) {
            // Any preview playback is stopped first and the cover with its play button is restored
            // before the upload decision.
            if (player != null) {
                setPreviewVisible(true);
                if (player.isPlaying()) {
                    player.stopPlay(false);
                    hidePlayProgress();
                }
            }
            // videoState 0 starts the upload, 1 only shows a toast, and 2 returns both addresses
            // as the result and finishes. onVideoUploaded sets 2 and clicks this button, so a
            // successful upload finishes the activity by itself.
            switch (videoState) {
                case 0:
                    startVideoUpload();
                    break;
                case 1:
                    ToastUtil2.showToast(R.string.kaihu_video_uploading);
                    break;
                case 2:
                    Intent data = new Intent();
                    putResultExtras(data);
                    setResult(RESULT_OK, data);
                    finishWithReason("upload video success");
                    break;
            }
        } else if (id == R.id.play) {
            playVideo();
        }
    }

    /**
     * Ends the session's snapshot step; with no presenter it does nothing.
     */
    private void pausePreview() {
        if (presenter != null) {
            presenter.finishSnapshot();
        }
    }

    /**
     * Adds the image and video addresses, plus the keep-flags read from recordPanel's helper when
     * it returns one; with a null helper only the two addresses are sent.
     */
    private void putResultExtras(Intent data) {
        data.putExtra("image", imageUrl);
        data.putExtra("video", videoUrl);
        UploadResult result = recordPanel.getHelper();
        if (result != null) {
            data.putExtra("keepbelowindex", result.isKeepLowVolume());
            data.putExtra("keepweaklight", result.isKeepWeakLight());
            // keepincompletehead is added only when face detection is supported.
            if (!result.isUnSupportFaceDT()) {
                data.putExtra("keepincompletehead", result.isKeepNoHead());
            }
        }
    }

    /**
     * Compares the music stream's volume fraction with the configured ratio: at volume 3 of 15 the
     * fraction is 0.2, so a configured 0.3 makes this true and the volume dialog appears.
     */
    private boolean isVolumeLow() {
        ensureAudioManager();
        float limitVolume = VideoConfig.getInstance().getFaceMinRatio();
        float videoVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return limitVolume > videoVolume;
    }

    /**
     * The play button and cover are shown or hidden together.
     */
    private void setPreviewVisible(final boolean visible) {
        playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The player is built lazily on the application context. Each call reattaches the view and
     * listener because the playback-end event detaches them, and stops any earlier playback before
     * restarting from videoPath. Exceptions are only printed.
     */
    private void playVideo() {
        if (player == null) {
            player = new LiveContextView(LkVideoUtils.getAppContext());
            player.setConfig(new LivePlayConfig());
        }
        try {
            player.setPlayerView(videoView);
            player.setPlayListener(this);
            player.stopPlay(false);
            if (VideoConfig.getInstance().isHardwareDecodeEnabled()) {
                player.enableHardwareDecode(true);
            }
            player.startPlay(videoPath, 5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only changes the enabled state when it differs; a null checkbox is ignored.
     */
    private void setRecordEnabled(boolean enabled) {
        if (recordCheckBox != null && recordCheckBox.isEnabled() != enabled) {
            recordCheckBox.setEnabled(enabled);
        }
    }

    /**
     * Sends a tracking event, then shows the volume dialog; the dismiss listener is set after
     * show, and dismissal arrives at onDismissed.
     */
    private void showVolumeTips() {
        Tracking.newEvent("kh.jyyltk", (View) null).send();
        EMVolumeTipsDlgFragment fragment = new EMVolumeTipsDlgFragment();
        fragment.show(getSupportFragmentManager(), fragment.getClass().getName());
        fragment.setDismissListener(this);
    }

    /**
     * Looked up lazily; abandonAudioFocus nulls it, so it is looked up again after a release.
     */
    private void ensureAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Checking disables the box, changes its label to stop and starts recording. Unchecking asks
     * the session to finish, and the result arrives in onStopped. Exceptions are only printed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        try {
            if (checked) {
                setRecordEnabled(false);
                recordCheckBox.setText(R.string.kaihu_record_stop);
                startRecording();
            } else {
                presenter.finishRecord(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the tips and marks the session as not playing.
     */
    private void resetRecordState() {
        if (recordPanel != null) {
            recordPanel.hideTips();
        }
        if (presenter != null) {
            presenter.setPlaying(false);
        }
    }

    /**
     * Builds a linear animator from seconds down to 0 over seconds*1000 ms, only if none exists.
     * startRecording passes the configured count plus one, so a count of 3 gives 4 to 0 over 4000
     * ms.
     */
    private void startCountdown(int seconds) {
        if (countdownAnimator == null) {
            countdownAnimator = ValueAnimator.ofInt(seconds, 0);
            countdownAnimator.addUpdateListener(this);
            countdownAnimator.addListener(this);
            countdownAnimator.setInterpolator(new LinearInterpolator());
            countdownAnimator.setDuration(seconds * 1000);
            countdownAnimator.start();
        }
    }

    /**
     * Cancelling fires onAnimationCancel, which resets the record button, and then onAnimationEnd.
     * The listeners are removed after that and the field nulled so the next startCountdown builds
     * a new animator. onAnimationEnd also calls this after a normal finish.
     */
    private synchronized void cancelCountdown() {
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            countdownAnimator.removeUpdateListener(this);
            countdownAnimator.removeListener(this);
            countdownAnimator = null;
        }
    }

    /**
     * If the session cannot open videoPath, the button is reset and a toast shown. Otherwise the
     * recording UI, countdown and volume view start together.
     */
    private void startRecording() {
        if (presenter.open(videoPath)) {
            showRecordingUi();
            startCountdown(VideoConfig.getInstance().getCountdownSeconds() + 1);
            if (voiceRecorder != null) {
                voiceRecorder.setPendingShow(true);
                voiceRecorder.onShow();
            }
        } else {
            resetRecordButton();
            ToastUtil2.showToast(R.string.record_fail);
        }
    }

    /**
     * true shows retake and confirm for the captured photo; false restores the mask cover and the
     * take-photo controls.
     */
    private void setPhotoMode(boolean photoMode) {
        if (!photoMode) {
            coverView.setImageResource(VideoConfig.getInstance().getMaskResId());
        }
        tipPhoto.setVisibility(photoMode ? View.GONE : View.VISIBLE);
        takePhotoButton.setVisibility(photoMode ? View.GONE : View.VISIBLE);
        reTakePhotoButton.setVisibility(photoMode ? View.VISIBLE : View.GONE);
        takePhotoOkButton.setVisibility(photoMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps the photo confirm controls for the video tip and the record checkbox.
     */
    private void showVideoStep() {
        coverView.setImageResource(R.drawable.mask);
        reTakePhotoButton.setVisibility(View.GONE);
        takePhotoOkButton.setVisibility(View.GONE);
        tipVideo.setVisibility(View.VISIBLE);
        recordCheckBox.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the time text to zero and shows it with the volume view. The checkbox stays disabled
     * until onRecordProgress reaches minRecordMs.
     */
    private void showRecordingUi() {
        recordProgressText.setText(LkVideoUtils.formatMinutesSeconds(0L));
        recordProgressText.setVisibility(View.VISIBLE);
        volumeView.setVisibility(View.VISIBLE);
        ensureVoiceRecorder();
        recordCheckBox.setEnabled(false);
    }

    private void ensureVoiceRecorder() {
        if (voiceRecorder == null) {
            voiceRecorder = ProgressController.create(volumeView);
        }
    }

    /**
     * on switches to review: the session is suspended, the record controls are hidden, the timers
     * stopped, the captured frame shown as cover with check tips, and play, re-record and OK
     * shown. off reverses this: the preview is reattached, the label restored, the primary hint
     * hidden and the mask cover shown.
     */
    private void setRecordMode(boolean on) {
        recordMode = on;
        if (on) {
            presenter.suspend();
        } else {
            presenter.attachView(videoView);
        }
        tipVideo.setVisibility(on ? View.GONE : View.VISIBLE);
        if (!on) {
            recordCheckBox.setText(R.string.kaihu_record);
        }
        if (!on) {
            if (recordPanel != null) {
                recordPanel.setPrimaryVisible(false);
            }
        }
        recordCheckBox.setVisibility(on ? View.GONE : View.VISIBLE);
        if (on) {
            recordProgressText.setVisibility(View.GONE);
            volumeView.setVisibility(View.GONE);
            stopRecordingTimers();
        }
        if (on) {
            showVideoCover();
            showCheckVideoTips();
        } else {
            hideCheckTips();
            showMaskCover();
        }
        playButton.setVisibility(on ? View.VISIBLE : View.GONE);
        reRecordButton.setVisibility(on ? View.VISIBLE : View.GONE);
        recordOkButton.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the volume meter and stops the record timer when each exists.
     */
    private void stopRecordingTimers() {
        if (voiceRecorder != null) {
            voiceRecorder.onHide();
        }
        if (recordTimer != null) {
            recordTimer.stop();
        }
    }

    /**
     * Check tips for the review screen at 15dip in a light grey colour.
     */
    private void showCheckVideoTips() {
        checkGroupMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        showCheckTips(getResources().getString(R.string.please_check_title), getResources().getString(R.string.please_check_message), R.color.emsingle_white_CCCCCC);
    }

    /**
     * Restores the lighter bottom background only when the check group was showing.
     */
    private void hideCheckTips() {
        if (checkGroup != null && checkGroup.getVisibility() == View.VISIBLE) {
            checkGroup.setVisibility(View.GONE);
            bottomContainer.setBackgroundColor(getResources().getColor(R.color.emsingle_black_40));
        }
    }

    /**
     * Check tips shown while the video plays, at 16dip in a yellow colour with the configured
     * message.
     */
    private void showPlayCheckTips() {
        checkGroupMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        showCheckTips(getString(R.string.please_check_title_when_play), VideoConfig.getInstance().getPlayCheckMessage(), R.color.emsingle_yellow_EB8E3B);
    }

    /**
     * Darkens the bottom container while the check group is visible; hideCheckTips undoes this.
     */
    private void showCheckTips(String title, String message, int messageColorResId) {
        bottomContainer.setBackgroundColor(getResources().getColor(R.color.emsingle_black_80));
        checkGroup.setVisibility(View.VISIBLE);
        checkGroupTitle.setText(title);
        checkGroupMessage.setText(message);
        checkGroupMessage.setTextColor(getResources().getColor(messageColorResId));
    }

    /**
     * The cover's tag records which image it holds, so repeated calls do not reload the mask.
     */
    private void showMaskCover() {
        if (coverView != null) {
            if (!"TAG_MASK_COVER".equals(coverView.getTag())) {
                coverView.setImageResource(VideoConfig.getInstance().getMaskResId());
                coverView.setVisibility(View.VISIBLE);
                coverView.setTag("TAG_MASK_COVER");
            }
        }
    }

    /**
     * Only acts once onFrame has supplied coverBitmap; otherwise the cover keeps its current
     * image.
     */
    private void showVideoCover() {
        if (coverView != null && coverBitmap != null) {
            if (!"TAG_VIDEO_COVER".equals(coverView.getTag())) {
                coverView.setImageBitmap(coverBitmap);
                coverView.setVisibility(View.VISIBLE);
                coverView.setTag("TAG_VIDEO_COVER");
            }
        }
    }

    @Override
    public void onEvent(int eventCode, Bundle param) {
        // 2003 hides the cover and play button, shows the progress group at zero and the playback
        // check tips. 2005 updates the progress from the event bundle. 2006 restores the cover and
        // review tips, then stops and detaches the player while keeping the instance for playVideo
        // to reuse.
        switch (eventCode) {
            case 2003:
                setPreviewVisible(false);
                showPlayLoading();
                showPlayCheckTips();
                break;
            case 2005:
                updatePlayProgress(param.getInt("EVT_PLAY_PROGRESS"), param.getInt("EVT_PLAY_DURATION"));
                break;
            case 2006:
                setPreviewVisible(true);
                hidePlayProgress();
                showCheckVideoTips();
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stopPlay(false);
                    }
                    player.setPlayListener(null);
                    player.setPlayerView(null);
                }
                break;
        }
    }

    @Override
    public void onInfo(Bundle info) {
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to its current max: with
     * progress 3 and duration 10, setting progress first against an old max of 1 would store 1.
     */
    private void updatePlayProgress(int progress, int duration) {
        playProgress.setMax(duration);
        playProgress.setProgress(progress);
        playTimeText.setText(LkVideoUtils.formatMinutesSeconds(progress));
        totalTimeText.setText(LkVideoUtils.formatMinutesSeconds(duration));
    }

    /**
     * Hides the progress group only when it is not already gone.
     */
    private void hidePlayProgress() {
        if (playProgressGroup != null && playProgressGroup.getVisibility() != View.GONE) {
            playProgressGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the bar to zero and shows the time group as playback begins.
     */
    private void showPlayLoading() {
        playProgress.setProgress(0);
        playProgressGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Back always asks for confirmation instead of leaving; exceptions while building the dialog
     * are only printed.
     */
    @Override
    public void onBackPressed() {
        try {
            showExitDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showExitDialog(Context context) {
        // Not cancelable, so tapping outside or pressing back does not dismiss it; only the
        // positive button finishes.
        new AlertDialog.Builder(context)
                .setMessage("确定要退出视频鉴证吗?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    // 上传图片
    private void startPhotoUpload() {
        // The overlay blocks input, and photoState 1 makes further confirm taps show a toast
        // instead of starting a second upload.
        loadingView.setVisibility(View.VISIBLE);
        photoState = 1;
        uploadTask = startPhotoUploadTask();
    }

    private void startVideoUpload() {
        // The dialog opens, the state becomes 1 and any previous call is cancelled before the new
        // upload starts with the optional proxy.
        showUploadDialog();
        videoState = 1;
        if (uploadCall != null) {
            uploadCall.cancel();
        }
        initUploadListener();
        if (hasUploadProxy()) {
            changeParams = new ChangeParams();
            changeParams.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(VideoConfig.getInstance().getProxyHost(), VideoConfig.getInstance().getProxyPort())));
        }

        uploadCall = UploadManager.uploadFileWithProgress(videoPath, uploadListener, 1, changeParams);
    }

    /**
     * A proxy is used only when the configured host is non-empty and the port is positive.
     */
    private boolean hasUploadProxy() {
        return !TextUtils.isEmpty(VideoConfig.getInstance().getProxyHost()) && VideoConfig.getInstance().getProxyPort() > 0;
    }

    /**
     * Maps upload success, failure and progress onto onVideoUploaded, onVideoUploadFailed and
     * updateUploadProgress.
     */
    private void initUploadListener() {
        if (uploadListener == null) {
            uploadListener = new UploadProgressListener2() {
                @Override
                public void onUploadSuccess(String uploadID, String result) {
                    logger.debug("onUploadSuccess");
                    onVideoUploaded(uploadID, result);
                }

                @Override
                public void onUploadFail(String uploadID, Exception error) {
                    logger.debug("onUploadFail error = " + (error == null ? null : error.getMessage()));
                    onVideoUploadFailed(uploadID);
                }

                @Override
                public void onUploadProgress(String uploadID, int progress) {
                    updateUploadProgress(progress);
                }
            };
        }
    }

    /**
     * The dialog max is 100, so the value is a percentage: 42 sets the bar to 42 and the right
     * title to "42%".
     */
    private void updateUploadProgress(int progress) {
        if (loadingDialog != null) {
            loadingDialog.setProgress(progress);
            loadingDialog.setRightTitle(progress + "%");
        }
    }

    /**
     * Resets videoState to 0 only when there is a call to cancel.
     */
    private void cancelVideoUpload() {
        if (uploadCall != null) {
            uploadCall.cancel();
            videoState = 0;
        }
    }

    /**
     * Any open dialog is dismissed before a new one is shown; cancelling the new one cancels the
     * upload.
     */
    private void showUploadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = EMLoadingProgressDlgFragment.showProgressDialog(getSupportFragmentManager());
        loadingDialog.setMax(100);
        loadingDialog.setOnCancelListener(cancelListener);
    }

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelVideoUpload();
        }
    };

    /**
     * Stores the returned address, sets photoState to 2 and clicks the confirm button, so the
     * case-2 branch in onClick moves to the video step.
     */
    public static void onImageUploaded(SingleRecordSingleLiveActivity activity, String result) {

        activity.logger.debug("onImageUploadSuccess");

        activity.loadingView.setVisibility(View.GONE);
        activity.photoState = 2;
        activity.imageUrl = result;
        activity.takePhotoOkButton.performClick();
    }

    /**
     * Back to 0, so the next confirm tap uploads again.
     */
    public static void onImageUploadFailed(SingleRecordSingleLiveActivity activity) {
        activity.logger.debug("onImageUploadFail");
        activity.photoState = 0;
        activity.loadingView.setVisibility(View.GONE);
        ToastUtil2.showToast(R.string.kaihu_photo_upload_fail);
    }

    /**
     * Sets videoState to 2 and clicks OK, so the case-2 branch returns the result and finishes;
     * onDestroy then dismisses the upload dialog.
     */
    public void onVideoUploaded(String uploadID, String result) {
        videoState = 2;
        videoUrl = result;
        if (recordOkButton != null) {
            recordOkButton.performClick();
        }
    }

    /**
     * Resets to 0 so OK uploads again, and closes the dialog.
     */
    public void onVideoUploadFailed(String uploadId) {
        videoState = 0;
        dismissUploadDialog();
        ToastUtil2.showToast(R.string.kaihu_video_upload_fail);
    }

    /**
     * The cancel listener is removed before dismissing, and the field is nulled so later calls do
     * nothing.
     */
    private void dismissUploadDialog() {
        if (loadingDialog != null) {
            loadingDialog.setOnCancelListener(null);
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The task runs on AsyncTask's default serial executor; uploadPhoto does not read the
     * argument.
     */
    public AsyncTask startPhotoUploadTask() {
        return new SingleRecordSingleLiveActivity.PhotoUploadTask(this).execute("");
    }

    /**
     * Stops the prompt sound, ends any preview playback and cancels the countdown, and that cancel
     * resets the record button.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseAudio();
        stopRecordingIfActive();
        cancelCountdown();
    }

    /**
     * Only acts while the preview player is playing: it destroys the player and restores the
     * review screen with its cover and tips.
     */
    private void stopRecordingIfActive() {
        if (player != null && player.isPlaying()) {
            releasePlayer();
            hidePlayProgress();
            showCheckVideoTips();
            setPreviewVisible(true);
        }
    }

    /**
     * Replays the prompt if it had not finished before the pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        restartBgMusic();
    }

    /**
     * Marks the prompt as pending and plays it; it stays pending until onCompletion.
     */
    @Override
    public void onDismissed() {
        playPending = true;
        restartBgMusic();
    }

    /**
     * Takes audio focus and replaces any existing MediaPlayer before playing, so repeated calls
     * never leave two prompts playing.
     */
    private void restartBgMusic() {
        if (playPending) {
            requestAudioFocus();
            releaseMediaPlayer();
            playBgMusic();
        }
    }

    /**
     * Plays the configured prompt resource with this activity as completion listener, and starts
     * the speaker animation; exceptions are only printed.
     */
    private void playBgMusic() {
        try {
            mediaPlayer = MediaPlayer.create(this, VideoConfig.getInstance().getTipsRawResId());
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.start();
            }
            loadSpeakerAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips loading when the activity is destroyed or finishing, because Glide refuses to start a
     * load for a destroyed activity.
     */
    private void loadSpeakerAnimation() {
        if (speakerIcon != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                return;
            }

            if (isFinishing()) {
                return;
            }
            Glide.with(this).load(R.drawable.speaker_running).apply(new RequestOptions().placeholder(R.drawable.speaker_static).diskCacheStrategy(DiskCacheStrategy.NONE).dontTransform()).into(speakerIcon);
        }
    }

    /**
     * Clears the Glide request and shows the static speaker image, under the same destroyed and
     * finishing guards.
     */
    private void stopSpeakerAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }

        if (speakerIcon != null && !isFinishing()) {
            Glide.with(this).clear(speakerIcon);
            speakerIcon.setImageResource(R.drawable.speaker_static);
        }
    }

    /**
     * Requests lasting focus on the music stream with no focus listener.
     */
    private void requestAudioFocus() {
        ensureAudioManager();
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Removes the completion listener before stopping, so releasing early does not run
     * onCompletion and enable recording.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops the animation, the player and audio focus together; abandoning focus also drops the
     * cached audio manager.
     */
    private void releaseAudio() {
        stopSpeakerAnimation();
        releaseMediaPlayer();
        abandonAudioFocus();
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
    }

    /**
     * The prompt finished: clearing playPending keeps onResume from replaying it, and recording
     * becomes available.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playPending = false;
        setRecordEnabled(true);
        stopSpeakerAnimation();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The shown number is the animated value minus one: with values 4 to 0 it shows 3, 2, 1 at
        // 100dip, then the start text at 75dip once the value reaches 1 or 0.
        final int remain = ((Integer) animation.getAnimatedValue()) - 1;
        String text = String.valueOf(remain);
        if (remain <= 0) {
            text = getResources().getString(R.string.start);
            startCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
        } else {
            startCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
        }
        startCountText.setText(text);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animationCancelled = false;
        startCountText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after both a normal end and a cancel; only a normal end starts the record timer and
     * clears the animator.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        startCountText.setVisibility(View.GONE);

        if (!animationCancelled) {
            ensureRecordTimer();
            recordTimer.start2();
            cancelCountdown();
        }
    }

    /**
     * The timer takes the session renderer, the current voiceRecorder and a 5000 ms value, fixed
     * when it is first created.
     */
    private void ensureRecordTimer() {
        if (recordTimer == null) {
            recordTimer = new TimerDetector(presenter.getRenderer(), voiceRecorder, 5000L);
        }
    }

    /**
     * A cancelled countdown restores the record button so the user can start again.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        animationCancelled = true;
        resetRecordButton();
        startCountText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        startCountText.setVisibility(View.GONE);
    }

    /**
     * Logs why the activity is closing, then finishes it.
     */
    private void finishWithReason(String reason) {
        logger.debug("finishReason = " + reason);
        finish();
    }

    /**
     * A field initialiser, so it exists before onCreate hands it to MessageManager.
     */
    private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {
        @Override
        public void onDisconnect() {
            finish();
        }

        @Override
        public void onConnect() {
        }
    };

    /**
     * Static, and holds the activity only weakly, so a pending upload does not keep a finished
     * activity in memory.
     */
    private static class PhotoUploadTask extends AsyncTask<String, Void, String> {

        WeakReference<SingleRecordSingleLiveActivity> activityRef;

        PhotoUploadTask(SingleRecordSingleLiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Runs on the background thread; the network upload happens here.
            return uploadPhoto(args);
        }

        @Override
        protected void onPostExecute(String json) {
            // Runs on the UI thread, where the activity's views and state may be changed.
            handleUploadResult(json);
        }

        /**
         * Gives up with an empty result when the activity is gone or finishing. Otherwise it
         * decodes the saved photo from photoPath, re-encodes it to JPEG bytes and uploads it.
         * Outside token mode the uid, hashcode and type go in the query string; in token mode the
         * plain URL is used and the hash code is passed separately. Any exception yields an empty
         * result.
         */
        protected String uploadPhoto(String... params) {
            SingleRecordSingleLiveActivity activity = activityRef.get();

            if (activity == null || activity.isFinishing()) {
                return "";
            }

            final Hashtable<String, String> props = new Hashtable<>();
            String json = "";
            try {
                if (!AppConfig2.getInstance().isTokenMode()) {
                    final StringBuilder appendUrl = new StringBuilder();
                    appendUrl.append(AppConfig2.getInstance().getUploadUrl()).append("?").append("uid").append("=").append(AppConfig2.getInstance().getUid()).append("&").append("hashcode").append("=").append(AppConfig2.getInstance().getHashCode()).append("&").append("type").append("=").append("3");
                    // 日志中不输出带hashcode的参数
                    Logger2.debug("===CTAKE PHOTO1===", AppConfig2.getInstance().getUploadUrl() + ">>>>>>");
                    json = HttpUploader.upload(appendUrl.toString(), props, ImageUtil.bitmapToJpegBytes(BitmapFactory.decodeFile(activity.photoPath)));
                } else {
                    final StringBuilder appendUrl = new StringBuilder();
                    appendUrl.append(AppConfig2.getInstance().getUploadUrl());
                    Logger2.debug("===CTAKE PHOTO1===", appendUrl.toString() + ">>>>>>");
                    json = HttpUploader.upload(appendUrl.toString(), props, ImageUtil.bitmapToJpegBytes(BitmapFactory.decodeFile(activity.photoPath)), AppConfig2.getInstance().getHashCode());
                }
                Logger2.debug("===CTAKE PHOTO2===", json + ">>>>>>");
            } catch (Exception e) {
                e.printStackTrace();
                json = "";
            }

            return json;
        }

        /**
         * An empty result or "401" counts as failure. Otherwise the raw response is stored in
         * AppConfig2 and its "Result" field is passed on as the image address.
         */
        protected void handleUploadResult(String json) {
            super.onPostExecute(json);

            SingleRecordSingleLiveActivity activity = activityRef.get();

            // Nothing is updated if the activity was collected or is finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (TextUtils.isEmpty(json) || "401".equals(json)) {
                SingleRecordSingleLiveActivity.onImageUploadFailed(activity);
            } else {
                AppConfig2.getInstance().setUploadResult(json);
                String url = "";
                try {
                    final JSONObject jsons = new JSONObject(json);
                    url = jsons.optString("Result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SingleRecordSingleLiveActivity.onImageUploaded(activity, url);
            }
        }
    }
}
