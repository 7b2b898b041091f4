/*
 * Plays a video full screen in landscape, resuming it from a media token passed in the intent
 * along with a title, cover image URL and reversed flag. onCreate fixes the orientation,
 * configures a gesture-enabled controller, attaches it, and registers a state callback. That
 * callback shows the cover and completion frame whenever playback is not open or has completed.
 * Back, the fullscreen button and a controller orientation report with the first flag true all
 * close the activity; onDestroy hands the suspended player back.
 */
package com.elveza.android.gubainfo.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.PlaybackCallbacks;
import com.elveza.android.lib.player.emtheme.DefaultVideoController;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;

/**
 * <b>功能：</b>视频全屏播放<br>
 */
public class VideoFullScreenActivity extends BaseActivity {
    public static final String VIDEO_TITLE = "video_title";
    public static final String VIDEO_IMG_URL = "video_img_url";
    public static final String EXTRA_MEDIA_REVERSED = "reversed";
    public static final String EXTRA_MEDIA_TOKEN = "token";
    private EMMediaToken mToken;
    private EMVideoView emVideoView;
    private DefaultVideoController controller;
    private ImageView imgCover;
    private RelativeLayout rlFrameCompleted;
    private String titleStr;
    private String imgUrl;
    private int screenWidth;
    private int screenHeight;

    //是否颠倒
    private boolean isReversed;
    /**
     * Starts as sensor landscape so the first setRequestedOrientation call in onCreate applies
     * before the extras are read. fixScreenOrientation may then replace it with reverse landscape.
     */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(requestedOrientation);
        setContentView(R.layout.activity_video_full_screen);
        screenWidth = DeviceUtils.measureScreenWidth(this);
        // Cover thumbnail height at a 496:280 ratio of the screen width, with integer division; a
        // width of 1080 gives 1080 * 280 / 496 = 609.
        screenHeight = screenWidth * 280 / 496;
        // Without extras nothing can be played, so the activity closes before any view lookup.
        // emVideoView then stays null, which is why onDestroy checks it.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        titleStr = bundle.getString(VIDEO_TITLE);
        imgUrl = bundle.getString(VIDEO_IMG_URL);
        isReversed = bundle.getBoolean(EXTRA_MEDIA_REVERSED, false);
        // Orientation is requested a second time only after the reversed flag is known: true gives
        // reverse landscape, false or absent keeps sensor landscape.
        fixScreenOrientation();
        setRequestedOrientation(requestedOrientation);
        mToken = bundle.getParcelable(EXTRA_MEDIA_TOKEN);
        emVideoView = findViewById(R.id.em_video_view);
        imgCover = findViewById(R.id.img_cover);
        rlFrameCompleted = findViewById(R.id.rl_frame_completed);

        // Both overlays start hidden; from here on only the state callback below switches them.
        imgCover.setVisibility(View.GONE);
        rlFrameCompleted.setVisibility(View.GONE);

        // 关联播放器与自定义控制条
        controller = new DefaultVideoController(this);
        controller.setTitle(this.titleStr);
        controller.showExtraProgress();
        controller.enableLock();
        controller.enableVolumeGesture();
        controller.enableBrightnessGesture();
        controller.enableSeekGesture();
        controller.enableSlideGesture(this);
        controller.bindOrientation(this);
        controller.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        controller.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMToast.show("更多按钮点击");
            }
        });
        // The fullscreen button, the back button and a change reported as portrait all close this
        // screen (the controller's first flag is true for portrait, code 2 of OrientationHelper2).
        controller.setFullscreenButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoFullScreenActivity.this.finish();
            }
        });

        // Only the first flag is checked, so the activity closes whenever it is true; the reverse
        // flag is ignored.
        controller.addGesture(new DefaultVideoController.OrientationChangeListener() {
            @Override
            public void onOrientationChanged(boolean isLandscape, boolean isReverse) {
                if (isLandscape) {
                    VideoFullScreenActivity.this.finish();
                }
            }
        });

        // The controller is attached before callbacks are added and before restore, so it is in
        // place when the first state change arrives.
        emVideoView.setController(controller);

        // 监听播放器状态改变，像封面/结束页等处理逻辑可以在这里统一处理
        emVideoView.addCallbacks(new PlaybackCallbacks.MediaStateCallback() {

            @Override
            public void onMediaStateChanged() {
                super.onMediaStateChanged();
                // The three checks are independent, not else-branches. If playback has completed
                // while still open, the first block hides the overlays and the third shows them
                // again and unbinds the controller, so the completed state wins.
                if (emVideoView.isOpened()) {
                    imgCover.setVisibility(View.GONE);
                    rlFrameCompleted.setVisibility(View.GONE);
                    controller.bindVideoView(emVideoView);
                }
                if (!emVideoView.isOpened()) {
                    imgCover.setVisibility(View.VISIBLE);
                    ImageUtil.loadThumbnailSized(imgUrl, imgCover, screenWidth, screenHeight, R.color.gray99);
                    rlFrameCompleted.setVisibility(View.VISIBLE);
                    controller.bindVideoView(null);
                }
                if (emVideoView.isCompleted()) {
                    imgCover.setVisibility(View.VISIBLE);
                    ImageUtil.loadThumbnailSized(imgUrl, imgCover, screenWidth, screenHeight, R.color.gray99);
                    rlFrameCompleted.setVisibility(View.VISIBLE);
                    controller.bindVideoView(null);
                }
            }

            @Override
            public void onVideoRenderHidden() {
                super.onVideoRenderHidden();
            }
        });

        // Resumes playback from the token read from the extras.
        emVideoView.restore(mToken, true);
    }

    private void fixScreenOrientation() {
        if (isReversed) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (emVideoView != null) {
            // Runs on every destroy, including a back press or an orientation-triggered finish;
            // the null check covers the early finish when extras were missing.
            emVideoView.rollbackSuspending();
        }
    }
}
