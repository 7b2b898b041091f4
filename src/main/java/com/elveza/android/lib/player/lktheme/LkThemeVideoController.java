/*
 * Drives a video player's overlay UI. It inflates the controller layout, binds the lazily inflated
 * top bar, lock button, error, extra progress and network tips, and wires the click, seek, gesture
 * and speed listeners. When attached to an EMVideoView it registers playback callbacks, a tap
 * gesture and the stored gestures, and onDetached removes them. Almost every event goes through
 * refreshState, which reads the player's state and the controller's own lock flag to show or hide
 * bars, indicators and tips and to enable the gestures. A static cellular-data flag and the
 * optional helpers gate playback on mobile networks and drive orientation changes.
 */
package com.elveza.android.lib.player.lktheme;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.GestureHandler;
import com.elveza.android.lib.player.PlaybackCallbacks;
import com.elveza.android.lib.player.PlayerLock;
import com.elveza.android.lib.player.VideoController;
import com.elveza.android.lib.player.b.NetworkMonitor;
import com.elveza.android.lib.player.util.OrientationMonitor;
import com.elveza.android.lib.player.util.OrientationUtils;
import com.elveza.android.lib.player.lktheme.gesture.BrightnessGesture;
import com.elveza.android.lib.player.lktheme.gesture.PlayPauseGesture;
import com.elveza.android.lib.player.lktheme.gesture.SeekGesture;
import com.elveza.android.lib.player.lktheme.gesture.VolumeGesture;
import com.elveza.android.lib.player.widget.ClickDispatcher;
import com.elveza.android.lib.player.widget.ControlBarGroup;
import com.elveza.android.lib.player.widget.LazyViewHolder;
import com.elveza.android.lib.player.widget.SeekBarController;
import com.elveza.android.lib.player.widget.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A VideoController with a top bar (title, back and more buttons), control bars, a lock button,
 * gestures and a playback speed control.
 */
public class LkThemeVideoController extends VideoController {

    // mobile network
    private static boolean mobileDataAllowed;

    private final Context context;

    private final ViewGroup container;

    private final ControlBarGroup controlBars;

    private final View playButton;
    private final View bottomBar;
    private final TopBarView topBar;
    private final LockButtonView lockButton;

    private final View loadingIndicator;
    private final View progressContainer;
    private final ErrorTipsView errorTips;
    private final ExtraProgressView extraProgress;
    private final NetworkTipsView networkTips;

    // network monitor for lock
    private PlaybackHelper playbackHelper;
    // orientation monitor
    private OrientationHelper orientationHelper;
    // lock button listener
    private FullscreenListener fullscreenListener;
    // state listener
    private StateListener stateListener;
    private PlaybackSpeedControl speedControl;//倍速控件
    /**
     * Holds the gestures added by the enable methods, so that onAttached can register them again
     * on every attach and refreshState can switch them all on lock.
     */
    private List<GestureHandler> gestures;

    /**
     * Held in the stateListener field; while that field is null the orientation sensor stays off
     * and no events are delivered.
     */
    public interface StateListener {

        /**
         * Receives the changes reported by the orientation monitor.
         */
        void onStateChanged(boolean fullscreen, boolean newAngle);
    }


    /**
     * Listener for lock button click
     */
    private interface FullscreenListener {

        /**
         * Called when the lock button was clicked.
         *
         * @param requested the new lock state
         */
        void onFullscreenChanged(boolean requested);
    }


    public LkThemeVideoController(Context context) {
        // super() runs first, then every field initializer (gestureListener, seekListener,
        // toggleGesture and both callbacks), then the rest of this body, so those listeners
        // already exist when the views are bound below.
        super();
        this.context = context;
        // inflate layout
        View controller = inflateView(LayoutInflater.from(context), R.layout.emplayer_lk_default_controller);
        container = (ViewGroup) ViewUtils.findView(controller, R.id.emplayer_container);
        // bind top / bottom bar
        controlBars = (ControlBarGroup) ViewUtils.findView(controller, R.id.emplayer_controlbars);
        if (controlBars != null) {
            // Any show, hide or change of the bars re-runs refreshState, which keeps the lock and
            // extra-progress visibility in step.
            controlBars.setOnControlBarsChangeListener(new ControlBarsListener());
        }
        playButton = ViewUtils.findView(controller, R.id.emplayer_controlbar_center);
        bottomBar = ViewUtils.findView(controller, R.id.emplayer_controlbar_bottom);
        // The top bar, lock button and tip views are lazy holders; their child fields stay unset
        // until inflate() triggers their onInflated.
        topBar = new TopBarView(controller, R.id.emplayer_controlbar_top);
        lockButton = new LockButtonView(controller, R.id.emplayer_controlbar_lock);
        // bind indicator / progress
        loadingIndicator = ViewUtils.findView(controller, R.id.emplayer_loading_indicator);
        progressContainer = ViewUtils.findView(controller, R.id.emplayer_progress_container_vod);
        // bind error tips
        errorTips = new ErrorTipsView(controller, R.id.emplayer_error_tips);
        // bind extra progress
        extraProgress = new ExtraProgressView(controller, R.id.emplayer_extra_progress);
        // bind network tips
        networkTips = new NetworkTipsView(controller, R.id.emplayer_network_tips);
        // bind click-listeners and seekbar-listener
        seekListener.bindView(controller, R.id.emplayer_seekbar)
                .bindView(controller, R.id.emplayer_progress_label)
                .bindView(controller, R.id.emplayer_duration_label);
        // Only the play button and bottom bar go through the click dispatcher here; the lock view
        // and the play-tips text are added later, when their holders inflate.
        gestureListener.setDelay(500L)
                .addView(playButton)
                .addView(bottomBar);
        //倍速控件
        speedControl=new PlaybackSpeedControl(context);
        speedControl.bindViews(controller);
        // A chosen speed goes to whichever video view is attached at that moment; if none is
        // attached, the choice is dropped.
        speedControl.setSpeedListener(new PlaybackSpeedControl.SpeedListener() {
            @Override
            public void onSpeedChanged(float speed) {
                EMVideoView videoView=LkThemeVideoController.this.getVideoView();
                if(videoView!=null) {
                        videoView.setSpeed(speed);
                }
            }
        });
    }


    /**
     * Matches clicks by view identity, so lockButton.lockAnimation and networkTips.playTips can
     * only match after their holders have inflated; before that they are null and no clicked view
     * equals them.
     */
    private final ClickDispatcher gestureListener = new ClickDispatcher() {
        @Override
        public void onClick(View v, int id) {
            EMVideoView videoView = getVideoView();
            if (videoView == null) {
                return;
            }
            if (v == playButton) {
                // video play / pause
                if (videoView.isResumed()) {
                    videoView.pause();
                } else {
                    videoView.resume();
                }
            } else if (v == lockButton.lockAnimation) {
                // landscape lock
                locked = !locked;
                // With auto-rotate enabled, this switches to landscape when locking and back to
                // the saved orientation when unlocking.
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreenChanged(locked);
                }
                // refreshState hides the play button and both bars while locked and updates every
                // stored gesture. The lottie speed is then negated, so each click plays the
                // animation in the opposite direction, starting from the progress of 1 set in
                // onInflated.
                refreshState();
                lockButton.lockAnimation.reverseAnimationSpeed();
                lockButton.lockAnimation.playAnimation();
            } else if (v == networkTips.playTips) {
                // The flag is static, so once the user accepts cellular playback it holds for
                // every controller in the process, and refreshState stops the network helper from
                // listening.
                mobileDataAllowed = true;
                refreshState();
            } else if (id == R.id.emplayer_retry_button) {
                // reopen video on error
                videoView.reopen();
            }
        }
    };

    public LkThemeVideoController setTitle(CharSequence title) {
        if (title == null || title.length() == 0) {
            // do <em>not</em> inflate top bar if we have nothing to show
            return this;
        }
        topBar.inflate();
        ViewUtils.setText(topBar.titleView, title);
        return this;
    }


    public LkThemeVideoController setBackClickListener(View.OnClickListener listener) {
        // Inflates the top bar even when no title is set; the listener is set only if the layout
        // has a back button.
        topBar.inflate();
        if (topBar.backButton != null) {
            topBar.backButton.setVisibility(View.VISIBLE);
            topBar.backButton.setOnClickListener(listener);
        }
        return this;
    }


    public LkThemeVideoController enableAutoRotate(Activity target) {
        // Captured once here; unlocking later restores this value, not any orientation the
        // activity requests in between.
        final int orientation = target.getRequestedOrientation();
        switch (orientation) {
            // For a fixed orientation no rotation listener is installed, but setFullscreenListener
            // still inflates the lock button.
            default:
                // non auto-rotate orientation
                return setFullscreenListener(null);
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
            case ActivityInfo.SCREEN_ORIENTATION_USER:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_FULL_USER:
                // auto-rotate orientation
                break;
        }
        return setFullscreenListener(new FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean requested) {
                // change orientation
                int newOrientation;
                if (requested) {
                    newOrientation = OrientationUtils.getLandscapeOrientation(target);
                } else {
                    // to the previously requested orientation
                    newOrientation = orientation;
                }
                target.setRequestedOrientation(newOrientation);
            }
        });
    }


    private LkThemeVideoController setFullscreenListener(FullscreenListener listener) {
        // Every path through enableAutoRotate reaches this method, so the lock button is available
        // whether or not rotation is supported.
        lockButton.inflate();
        fullscreenListener = listener;
        return this;
    }


    public LkThemeVideoController setFullscreenButton(boolean portrait, View.OnClickListener listener) {
        // Looked up in the controller's view on each call; if the layout has no such view the call
        // does nothing, otherwise the selected state follows the portrait flag.
        View button = ViewUtils.findView(getView(), R.id.emplayer_fullscreen_button);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setSelected(portrait);
            button.setOnClickListener(listener);
        }
        return this;
    }


    //设置消息按钮
    public LkThemeVideoController setMessageButton(boolean enable, View.OnClickListener listener) {
        View button = ViewUtils.findView(getView(), R.id.emplayer_message_icon);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            // The selected state mirrors the enable flag, as in setFullscreenButton.
            button.setSelected(enable);
            button.setOnClickListener(listener);
        }
        return this;
    }


    //隐藏消息按钮
    public LkThemeVideoController hideMessageButton() {
        // GONE rather than INVISIBLE, so the icon gives up its space in the layout.
        View button = ViewUtils.findView(getView(), R.id.emplayer_message_icon);
        if (button != null) {
            button.setVisibility(View.GONE);
        }
        return this;
    }


    public LkThemeVideoController showExtraProgress() {
        // Inflating binds the extra progress view to seekListener; refreshState later decides
        // whether it is visible.
        extraProgress.inflate();
        return this;
    }

    public LkThemeVideoController enableVolumeGesture() {
        // Registers a PlayPauseGesture; each call adds a new instance.
        return addGesture(new PlayPauseGesture());
    }


    public LkThemeVideoController enableSwipeSeek() {
        // The seek gesture works over the container and hides the control bars as soon as a seek
        // begins; repeated calls add further SeekGesture instances.
        return addGesture(new SeekGesture(container, new SeekGesture.SeekListener() {
            @Override
            public void onSeekStarted() {
                if (controlBars != null) {
                    controlBars.hideControlBars();
                }
            }
        }));
    }


    public LkThemeVideoController enableBrightnessGesture() {
        // Any VolumeGesture already stored is re-enabled instead of adding a second one; a new one
        // is built only when none exists.
        if (gestures != null) {
            boolean result = false;
            for (GestureHandler gesture : gestures) {
                if (gesture instanceof VolumeGesture) {
                    ((VolumeGesture) gesture).setGestureEnabled(true);
                    result = true;
                }
            }
            if (result) {
                return this;
            }
        }
        return addGesture(new VolumeGesture(container)
                .setGestureRegion(1)
                .setListener(new VolumeGesture.VolumeListener() {
                    @Override
                    public void onVolumeStarted() {
                        if (controlBars != null) {
                            controlBars.hideControlBars();
                        }
                    }
                }));
    }

    public LkThemeVideoController disableGestures() {
        // Only VolumeGesture instances are turned off through setGestureEnabled; other stored
        // gestures are left as they are.
        if (gestures != null) {
            for (GestureHandler gesture : gestures) {
                if (gesture instanceof VolumeGesture) {
                    ((VolumeGesture) gesture).setGestureEnabled(false);
                }
            }
        }
        return this;
    }


    public LkThemeVideoController enableOrientationLock(Activity activity) {
        // Passes the activity directly with no provider; the public overload below does the
        // reverse, and both end in the shared private builder.
        return enableSpeedGesture(activity, null);
    }




    public LkThemeVideoController enableSpeedGesture(BrightnessGesture.ActivityProvider provider) {
        return enableSpeedGesture(null, provider);
    }


    private LkThemeVideoController enableSpeedGesture(Activity activity, BrightnessGesture.ActivityProvider provider) {
        // As in enableBrightnessGesture, an existing BrightnessGesture is re-enabled and given the
        // new activity and provider; a new gesture is added only when none is stored.
        if (gestures != null) {
            boolean result = false;
            for (GestureHandler gesture : gestures) {
                if (gesture instanceof BrightnessGesture) {
                    ((BrightnessGesture) gesture)
                            .setGestureEnabled(true)
                            .setActivity(activity)
                            .setActivityProvider(provider);
                    result = true;
                }
            }
            if (result) {
                return this;
            }
        }

        return addGesture(new BrightnessGesture(container)
                .setGestureRegion(1)
                .setActivity(activity)
                .setActivityProvider(provider)
                .setListener(new BrightnessGesture.BrightnessListener() {
                    @Override
                    public void onBrightnessChanged() {
                        if (controlBars != null) {
                            controlBars.hideControlBars();
                        }
                    }
                }));
    }

    public LkThemeVideoController disableSpeedGesture() {
        // Turns off every stored BrightnessGesture; the instances stay in the list, so a later
        // enable call revives them.
        if (gestures != null) {
            for (GestureHandler gesture : gestures) {
                if (gesture instanceof BrightnessGesture) {
                    ((BrightnessGesture) gesture)
                            .setGestureEnabled(false);
                }
            }
        }
        return this;
    }

    /**
     * Null is ignored. A new gesture starts disabled while the controller is locked, is kept for
     * later attaches, and is registered at once if a video view is already attached.
     */
    private LkThemeVideoController addGesture(GestureHandler gesture) {
        if (gesture != null) {
            if (gestures == null) {
                gestures = new ArrayList<>();
            }
            gesture.setEnabled(!locked);
            gestures.add(gesture);
            EMVideoView videoView = getVideoView();
            if (videoView != null) {
                videoView.addGesture(gesture);
            }
        }
        return this;
    }

    public PlaybackSpeedControl getSpeedControl(){
        return speedControl;
    }

    private class ControlBarsListener implements ControlBarGroup.ControlBarsChangeListener {

        @Override
        public void onControlBarsVisibilityChanged(boolean visible) {
            refreshState();
        }

        @Override
        public void onControlBarsChanged() {
            refreshState();
        }
    }

    /**
     * Static holder whose fields are filled in onInflated and are null before that, which is why
     * callers inflate it first and null-check backButton.
     */
    private static class TopBarView extends LazyViewHolder {

        View backButton;
        /**
         * 更多按钮
         */
        View moreButton;

        TextView titleView;

        TopBarView(View controller, int id) {
            super(controller, id);
        }

        @Override
        protected void onInflated(View controller) {
            backButton = ViewUtils.findView(controller, R.id.emplayer_back_button);
            moreButton = ViewUtils.findView(controller, R.id.emplayer_more_button);
            titleView = (TextView) ViewUtils.findView(controller, R.id.emplayer_title);
        }
    }

    /**
     * The inflated view is itself the lottie view; on inflation it is registered with the click
     * dispatcher, so lock clicks only work after inflate().
     */
    private class LockButtonView extends LazyViewHolder {

        LottieAnimationView lockAnimation;

        LockButtonView(View controller, int id) {
            super(controller, id);
        }

        @Override
        protected void onInflated(View controller) {
            lockAnimation = (LottieAnimationView) controller;
            // Starts at progress 1 with a positive speed; the first click negates the speed, so
            // the animation then runs back toward 0.
            lockAnimation.setSpeed(1.5f);
            lockAnimation.setProgress(1);
            gestureListener.addView(lockAnimation);
        }
    }

    private class ErrorTipsView extends LazyViewHolder {

        ErrorTipsView(View controller, int id) {
            super(controller, id);
        }

        @Override
        protected void onInflated(View errorTips) {
            // Retry clicks reach gestureListener by id, which calls reopen on the video view.
            gestureListener.bindView(errorTips, R.id.emplayer_retry_button);
        }
    }

    private class ExtraProgressView extends LazyViewHolder {

        ExtraProgressView(View controller, int id) {
            super(controller, id);
        }

        @Override
        protected void onInflated(View extraProgress) {
            // Bound to the same seekListener as the main seek bar, so each updateProgress call
            // also drives this view.
            seekListener.bindView(extraProgress);
        }
    }

    private class NetworkTipsView extends LazyViewHolder {

        TextView playTips;

        NetworkTipsView(View controller, int id) {
            super(controller, id);
        }

        @Override
        protected void onInflated(View networkTips) {
            // Tapping this text sets the static cellular-data flag through gestureListener.
            playTips = (TextView) ViewUtils.findView(networkTips, R.id.emplayer_network_tips_play);
            gestureListener.addView(playTips);
        }
    }


    /**
     * Pauses the bars' auto-hide for the length of a drag and applies the seek only when the drag
     * ends.
     */
    private final SeekBarController seekListener = new SeekBarController() {
        @Override
        public void onSeekStart() {
            // disable auto-hide control bars
            if (controlBars != null) {
                controlBars.showControlBars(false);
            }
        }

        @Override
        public void onSeekEnd(int progress) {
            getVideoView().seek(progress);
            // enable auto-hide control bars
            if (controlBars != null) {
                controlBars.showControlBars(true);
            }
        }
    };


    /**
     * Registered on every attach before the stored gestures; a tap on the video toggles the bars.
     */
    private final GestureHandler toggleGesture = new GestureHandler() {
        @Override
        protected void onTap(EMVideoView emVideoView) {
            // toggle control bars visibility
            if (controlBars != null) {
                controlBars.toggleControlBars();
            }
        }
    };

    /**
     * Controller-level lock set by the lock button. It is separate from the player's own isLocked,
     * which refreshState reads into a local variable of the same name.
     */
    private boolean locked;

    private final PlaybackCallbacks playerCallbacks = new PlaybackCallbacks.MediaStateCallback() {
        @Override
        public void onOpen(EMMediaDataSource dataSource, boolean isFromUser) {
            // Shown only for opens not started by the user, after cellular data has been allowed
            // and while the helper reports a connection; the toast carries the size from
            // buildSizeText.
            if (!isFromUser
                    && mobileDataAllowed
                    && playbackHelper != null
                    && playbackHelper.isConnected()) {
                String text = buildSizeText(R.string.emplayer_network_tips_toast_format,
                        R.string.emplayer_network_tips_toast_unknown);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPrepared() {
            if (orientationHelper != null) {
                // Rotation is requested once the media is prepared, because isPrepared is one of
                // the conditions for enabling the sensor.
                orientationHelper.requestRotation();
            }
        }

        @Override
        public void onProgressChanged(int progress, int duration) {
            // Forwards every progress tick to the seek bar and the labels bound to it.
            seekListener.updateProgress(progress, duration);
        }

        @Override
        public void onMediaStateChanged() {
            LkThemeVideoController.this.refreshState();
        }
    };

    private class PlaybackHelper extends NetworkMonitor {

        /**
         * The lock this helper enables on cellular networks; onAttached adds it to the video view,
         * and refreshState reads isEnabled to decide whether to show the network tips.
         */
        PlayerLock lockController;
        LkThemeVideoController owner;

        protected PlaybackHelper() {
            // The superclass gets null here, and refreshLock dereferences owner, so owner and
            // lockController must be assigned before refreshLock runs or a network change arrives.
            super(null);
        }

        void refreshLock() {
            EMVideoView videoView = owner.getVideoView();
            // Listens only while cellular use is still unapproved and a video is open and not yet
            // completed; any one of these failing stops the listening.
            boolean enabled = !mobileDataAllowed
                    && videoView != null
                    && videoView.isOpened()
                    && !videoView.isCompleted();
            setListening(enabled);
        }

        @Override
        protected void onNetworkChanged(boolean connected, boolean cellular) {
            // Example: connected=true, cellular=true and the flag false enables the lock; a
            // non-cellular or lost connection, or an approved flag, disables it.
            if (connected && cellular && !mobileDataAllowed) {
                // mobile network and first time play is not allowed
                // lock player until user click "play" tips
                lockController.enable();
            } else {
                lockController.disable();
            }
        }
    }


    private class OrientationHelper extends OrientationMonitor {
        LkThemeVideoController owner;

        protected OrientationHelper() {
            super(null);
        }

        void getDefaultOrientation() {
            EMVideoView videoView = owner.getVideoView();
            // The sensor runs only while a state listener exists, neither the controller nor the
            // player is locked, and the video is prepared.
            setEnabled(owner.stateListener != null
                    && !owner.locked
                    && videoView != null
                    && videoView.isPrepared()
                    && !videoView.isLocked());
        }

        @Override
        protected void onOrientationUpdated(int angle) {
            // Forwards only codes 2, 3 and 4, and only when OrientationUtils.isRotationAllowed
            // passes: 2 reports (true, false), 3 reports (false, false) and 4 reports (false,
            // true); any other code is ignored.
            if (owner.stateListener != null && OrientationUtils.isRotationAllowed(owner.context)) {
                switch (angle) {
                    case 2:
                        owner.stateListener.onStateChanged(true, false);
                        break;
                    case 3:
                        owner.stateListener.onStateChanged(false, false);
                        break;
                    case 4:
                        owner.stateListener.onStateChanged(false, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void refreshSpeed(EMVideoView emVideoView){
        // Acts only when the view's current controller is an LkThemeVideoController, and then
        // updates that controller's speed control; the speed button is hidden for live streams and
        // the control is set to the player's current speed.
        if(emVideoView!=null&&emVideoView.getController()!=null&&emVideoView.getController() instanceof LkThemeVideoController){
            PlaybackSpeedControl speedControl=((LkThemeVideoController) emVideoView.getController()).getSpeedControl();
            speedControl.setButtonVisible(!emVideoView.isLiveStream());
            speedControl.setSpeed(emVideoView.getSpeed());
        }
    }

    /**
     * Re-syncs the speed control on every open, so the button visibility and the value follow each
     * newly opened source.
     */
    private final PlaybackCallbacks speedCallbacks = new PlaybackCallbacks.MediaStateCallback() {
        @Override
        public void onOpen(EMMediaDataSource emMediaDataSource, boolean b) {
            super.onOpen(emMediaDataSource, b);
            refreshSpeed(getVideoView());
        }
    };

    @Override
    protected void onAttached(EMVideoView emVideoView) {
        // The network lock is added before the callbacks and gestures; onDetached removes the same
        // pieces.
        if (playbackHelper != null) {
            // enable lock
            emVideoView.addLock(playbackHelper.lockController);
        }
        // register callbacks
        emVideoView.addCallbacks(playerCallbacks);
        emVideoView.addGesture(toggleGesture);
        if (gestures != null) {
            for (GestureHandler gesture : gestures) {
                emVideoView.addGesture(gesture);
            }
        }
        // Refreshes right away so the overlay matches a view that may already be prepared or
        // playing.
        refreshState();
        refreshSpeed(emVideoView);
        //视频刚打开，进行ui处理
        emVideoView.addCallbacks(speedCallbacks);

    }

    @Override
    protected void onDetached(EMVideoView emVideoView) {
        if (playbackHelper != null) {
            // disable lock
            emVideoView.removeLock(playbackHelper.lockController);
        }
        if (orientationHelper != null) {
            // stop orientation sensor
            orientationHelper.setEnabled(false);
        }
        // unregister callbacks
        emVideoView.removeCallbacks(playerCallbacks);
        emVideoView.removeCallbacks(speedCallbacks);
        emVideoView.removeGesture(toggleGesture);
        if (gestures != null) {
            for (GestureHandler gesture : gestures) {
                emVideoView.removeGesture(gesture);
            }
        }
        refreshState();
    }


    private void refreshState() {

        // The helpers are refreshed before the null check below, so with no video view both turn
        // themselves off.
        if (playbackHelper != null) {
            playbackHelper.refreshLock();
        }
        if (orientationHelper != null) {
            orientationHelper.getDefaultOrientation();
        }

        EMVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }
        boolean failed = videoView.hasError();
        boolean prepared = videoView.isPrepared();
        // This local holds the player-level lock and shadows the controller's field; the code
        // below uses this.locked for the controller's own lock.
        boolean locked = videoView.isLocked();
        boolean resumed = videoView.isResumed();
        boolean buffering = videoView.isWaitingForPlaying();
        boolean lkVideo = videoView.isLiveStream();

        boolean shown = controlBars != null && controlBars.areControlBarsShown();
        boolean isPlaying = prepared && !failed;
        boolean showNetworkTips = playbackHelper != null && playbackHelper.lockController.isEnabled();

        ViewUtils.setVisible(controlBars, isPlaying);
        // The spinner stays hidden while the player is locked or in error, even if it is still
        // waiting to play.
        ViewUtils.setVisible(loadingIndicator, buffering && !locked && !failed);
        ViewUtils.setVisible(progressContainer, !lkVideo);
        errorTips.setVisible(failed, true);
        // Example: prepared, no error, bars hidden and not live shows the extra progress; once the
        // bars are shown, refreshState hides it again.
        extraProgress.setVisible(isPlaying && !shown && !lkVideo, false);
        networkTips.setVisible(showNetworkTips, true);

        if (showNetworkTips) {
            // The text is rebuilt on every refresh, so it uses the size of the current source.
            ViewUtils.setText(networkTips.playTips, buildSizeText(R.string.emplayer_network_tips_play_format,
                    R.string.emplayer_network_tips_play_unknown));
        }
        if (isPlaying && controlBars != null) {
            // While the controller is locked only the lock button stays visible; the play button
            // is also disabled while buffering.
            controlBars.edit(playButton).setEnabled(!buffering).setVisible(!this.locked).apply();
            controlBars.edit(bottomBar).setVisible(!this.locked).apply();
            controlBars.edit(topBar.getInflatedView()).setVisible(!this.locked).apply();
            controlBars.edit(lockButton.getInflatedView()).setVisible(true).apply();
            ViewUtils.setSelected(playButton, resumed);
            ViewUtils.setSelected(lockButton.lockAnimation, this.locked);
        }

        // enable gestures if not locked
        if (gestures != null) {
            for (GestureHandler gesture : gestures) {
                gesture.setEnabled(!this.locked);
            }
        }

        // update progress

        seekListener.updateProgress(videoView.getCurrentProgress(), videoView.getCurrentDuration());
    }

    /**
     * Reads the byte count from the data source extra under the fixed key, accepting a Number or a
     * numeric String; a missing, unparsable or non-positive value falls back to the unknown
     * string.
     */
    private String buildSizeText(int stringFormat, int stringUnknown) {
        // extract data size
        int size = -1;
        EMVideoView videoView = getVideoView();
        if (videoView != null) {
            EMMediaDataSource dataSource = videoView.getDataSource();
            if (dataSource != null) {
                long contentLength = -1;
                Object lengthExtra = dataSource.extras.get("com.elveza.android.lib.player.emtheme.DefaultVideoController.videoSize");
                if (lengthExtra != null) {
                    if (lengthExtra instanceof Number) {
                        contentLength = ((Number) lengthExtra).longValue();
                    } else if (lengthExtra instanceof String) {
                        try {
                            // A parse failure leaves contentLength at -1, so the unknown text is
                            // used.
                            contentLength = Long.parseLong((String) lengthExtra);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                // Example: 1572864 bytes is 1.5 MB and rounds to 2; anything under 524288 bytes
                // rounds to 0 and takes the unknown branch.
                if (contentLength > 0) {
                    // unit MB
                    size = (int) Math.round(1.0 * contentLength / 1024 / 1024);
                }
            }
        }
        // concat text
        if (size > 0) {
            return context.getString(stringFormat, size);
        } else {
            return context.getString(stringUnknown);
        }
    }
}
