/*
 * Builds the default player overlay on an EMVideoView: it inflates one layout and wires the
 * control bars, top bar, lock button, error and network tips, an extra progress bar and a speed
 * selector to shared listeners. Player callbacks, control-bar changes, clicks and attach or detach
 * all end in refreshControls. That method recomputes the shown, enabled and selected states of
 * these views from the player's state, the fullscreen flag and the network lock. The
 * mobile-network lock, orientation monitor, orientation callback and extra gestures are created
 * only by their enable or set methods and stay null otherwise. Gestures added before a player is
 * attached are kept in a list and registered in onAttached. networkAllowed is static, so one
 * acceptance of mobile playback holds for every controller in the process.
 */
package com.elveza.android.lib.player.emtheme;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.GestureHandler;
import com.elveza.android.lib.player.PlaybackCallbacks;
import com.elveza.android.lib.player.PlayerLock;
import com.elveza.android.lib.player.VideoController;
import com.elveza.android.lib.player.b.NetworkMonitor;
import com.elveza.android.lib.player.util.OrientationMonitor;
import com.elveza.android.lib.player.util.OrientationUtils;
import com.elveza.android.lib.player.emtheme.gesture.BrightnessGesture;
import com.elveza.android.lib.player.emtheme.gesture.PlaybackToggleGesture;
import com.elveza.android.lib.player.emtheme.gesture.SeekGesture;
import com.elveza.android.lib.player.emtheme.gesture.VolumeGesture;
import com.elveza.android.lib.player.widget.ControlBarGroup;
import com.elveza.android.lib.player.widget.OnViewClickListener;
import com.elveza.android.lib.player.widget.SeekBarController;
import com.elveza.android.lib.player.widget.ViewBinder;
import com.elveza.android.lib.player.widget.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认主题控制器
 */

public class DefaultVideoController extends VideoController {
    private final Context context;
    /**
     * Parent view handed to the gesture overlays created by the enable…Gesture methods.
     */
    private final ViewGroup container;

    /**
     * Null when the layout lacks the view; calls on it in this class are guarded by a null check.
     */
    private final ControlBarGroup controlBars;
    private final View centerControl;
    private final View bottomControl;
    private final TopBarView topBar;
    private final LockButtonView lockBar;
    private final View loadingIndicator;
    private final View vodProgressContainer;
    private final ErrorTipsView errorTips;
    private final ExtraProgressView extraProgress;
    private final NetworkTipsView networkTips;

    /**
     * Lock helper, orientation monitor and speed selector; the first two stay null until
     * enableLock or setOrientationChangeListener creates them.
     */
    private LockHelper lockHelper;
    private OrientationHelper2 orientationHelper;
    private SpeedController speedHelper;

    /**
     * Null when the activity's requested orientation was fixed at bind time; the lock button then
     * only flips the fullscreen flag without rotating.
     */
    private OrientationCallback orientationCallback;
    private OrientationChangeListener orientationChangeListener;
    /**
     * Toggled by the lock button; while true, the center, bottom and top bars and all extra
     * gestures are disabled and orientation monitoring is switched off.
     */
    private boolean fullscreen;
    /**
     * Kept so the gestures can be registered on each attach and removed on detach.
     */
    private List<GestureHandler> gestureListeners;

    public DefaultVideoController(Context context) {
        this.context = context;
        final View view = inflateView(LayoutInflater.from(context), R.layout.emplayer_default_controller);

        container = (ViewGroup) ViewUtils.findView(view, R.id.emplayer_container);

        controlBars = (ControlBarGroup) ViewUtils.findView(view, R.id.emplayer_controlbars);
        if (controlBars != null) controlBars.setOnControlBarsChangeListener(new ControlBarListener());

        centerControl = ViewUtils.findView(view, R.id.emplayer_controlbar_center);
        bottomControl = ViewUtils.findView(view, R.id.emplayer_controlbar_bottom);
        topBar = new TopBarView(view, R.id.emplayer_controlbar_top);
        lockBar = new LockButtonView(view, R.id.emplayer_controlbar_lock);

        loadingIndicator = ViewUtils.findView(view, R.id.emplayer_loading_indicator);
        vodProgressContainer = ViewUtils.findView(view, R.id.emplayer_progress_container_vod);

        errorTips = new ErrorTipsView(view, R.id.emplayer_error_tips);
        extraProgress = new ExtraProgressView(view, R.id.emplayer_extra_progress);
        networkTips = new NetworkTipsView(view, R.id.emplayer_network_tips);

        // The seek bar and both labels are bound to one SeekBarController, so a single setProgress
        // call updates all three.
        seekListener.bind(view, R.id.emplayer_seekbar)
                    .bind(view, R.id.emplayer_progress_label)
                    .bind(view, R.id.emplayer_duration_label);
        // One click listener serves every clickable bar; onClick tells them apart by view identity
        // or bound id.
        controlBarClickListener.setDelay(500)
                               .attach(centerControl)
                               .attach(bottomControl);

        speedHelper = new SpeedController(context);
        speedHelper.bindViews(view);
        // Speed changes go to whichever player is attached at that moment and are dropped when
        // there is none.
        speedHelper.setOnSpeedChangeListener(new SpeedController.SpeedChangeListener() {
            @Override
            public void onSpeedChanged(float speed) {
                EMVideoView player = getVideoView();
                if (player != null) player.setSpeed(speed);
            }
        });
    }

    /*********************************************************************
     * 公用
     ********************************************************************/

    public DefaultVideoController setTitle(CharSequence title) {
        // A null or empty title leaves the current title text unchanged.
        if (title != null && title.length() != 0) {
            // TopBarView fills its view fields only in onBind, so the binder is bound before those
            // fields are read.
            topBar.ensureBound();
            ViewUtils.setText(topBar.titleText, title);
        }
        return this;
    }

    public DefaultVideoController setBackListener(View.OnClickListener listener) {
        topBar.ensureBound();
        if (topBar.backButton != null) {
            // The back button stays hidden until a listener is supplied here.
            topBar.backButton.setVisibility(View.VISIBLE);
            topBar.backButton.setOnClickListener(listener);
        }
        return this;
    }

    public DefaultVideoController setMoreListener(View.OnClickListener listener) {
        topBar.ensureBound();
        if (topBar.moreButton != null) {
            topBar.moreButton.setVisibility(View.VISIBLE);
            topBar.moreButton.setOnClickListener(listener);
        }
        return this;
    }

    private interface OrientationCallback {
        void apply(boolean fullscreen);
    }

    /** 绑定屏幕方向：仅当当前方向随传感器或用户设置变化时，锁定按钮才切换屏幕方向 */
    public DefaultVideoController bindOrientation(final Activity activity) {
        // Read once; this value is restored when leaving fullscreen. Example: with
        // SCREEN_ORIENTATION_SENSOR, entering fullscreen requests
        // getFullscreenOrientation(activity), and leaving it requests SENSOR again.
        final int orientation = activity.getRequestedOrientation();
        final OrientationCallback callback;
        // Only sensor- or user-driven orientations get a callback; for a fixed orientation the
        // callback is null and the lock button does not touch the activity.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR ||
            orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
            orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
            orientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR ||
            orientation == ActivityInfo.SCREEN_ORIENTATION_USER ||
            orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT ||
            orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE ||
            orientation == ActivityInfo.SCREEN_ORIENTATION_FULL_USER) {
            callback = new OrientationCallback() {
                @Override
                public void apply(boolean fullscreen) {
                    activity.setRequestedOrientation(fullscreen ?
                        OrientationUtils.getFullscreenOrientation(activity) : orientation);
                }
            };
        } else {
            callback = null;
        }
        return setOrientationCallback(callback);
    }

    private DefaultVideoController setOrientationCallback(OrientationCallback listener) {
        // Binding the lock bar attaches its button to controlBarClickListener, so clicks on it
        // reach onClick.
        lockBar.ensureBound();
        orientationCallback = listener;
        return this;
    }

    /**
     * 展示全屏按钮。
     * @param fullscreen 是否已经全屏
     */
    public DefaultVideoController setFullscreenButton(boolean fullscreen, View.OnClickListener listener) {
        // The button is looked up on every call; when the layout lacks it, the call does nothing.
        View fullscreenButton = ViewUtils.findView(getView(), R.id.emplayer_fullscreen_button);
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(View.VISIBLE);
            fullscreenButton.setSelected(fullscreen);
            fullscreenButton.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 显示非控制栏情况下的进度条
     */
    public DefaultVideoController showExtraProgress() {
        // Binding attaches the extra progress view to seekListener; whether it shows is decided
        // later in refreshControls.
        extraProgress.ensureBound();
        return this;
    }

    /*********************************************************************
     * 锁屏
     ********************************************************************/

    private class LockButtonView extends ViewBinder {
        View lockButton;

        LockButtonView(View view, int barId) {
            super(view, barId);
        }

        @Override
        protected void onBind(View view) {
            // The bound view itself is stored because onClick matches the lock button by identity.
            lockButton = view;
            controlBarClickListener.attach(lockButton);
        }
    }

    private class LockHelper extends NetworkMonitor {
        final PlayerLock lock = new PlayerLock();

        LockHelper(Context context) {
            super(context);
        }

        /**
         * Listens for network changes only while mobile playback is not yet accepted and a player
         * has media opened and not completed.
         */
        void updateLock() {
            EMVideoView player = getVideoView();
            setListening(!networkAllowed && player != null && player.isOpened()
                    && !player.isCompleted());
        }

        @Override
        protected void onNetworkChanged(boolean connected, boolean mobile) {
            // The lock engages only on a connected mobile network before acceptance; Wi-Fi, no
            // connection or acceptance releases it.
            if (connected && mobile && !networkAllowed) {
                lock.enable();
            } else {
                lock.disable();
            }
        }
    }

    /**
     * Static and shared by all instances; it is set to true only by tapping the network tips text
     * and is never reset here.
     */
    private static boolean networkAllowed;

    /** 开启移动网络提示功能。仅WIFI网络播放，否则不允许移动网络播放 */
    public DefaultVideoController enableLock() {
        if (lockHelper == null) lockHelper = new LockHelper(context);
        EMVideoView player = getVideoView();
        // With no player yet, onAttached adds the lock later; the helper is created once, so
        // repeat calls reuse the same lock.
        if (player != null) player.addLock(lockHelper.lock);
        refreshControls();
        return this;
    }

    /*********************************************************************
     * 事件
     ********************************************************************/

    private final PlaybackCallbacks playerCallbacks = new PlaybackCallbacks.MediaStateCallback() {
        @Override
        public void onOpen(EMMediaDataSource dataSource, boolean fromCache) {
            // After a non-cached open, once mobile playback was accepted and the helper reports a
            // connection, a toast gives the video size.
            if (!fromCache && networkAllowed && lockHelper != null && lockHelper.isConnected()) {
                String message = getVideoSizeText(R.string.emplayer_network_tips_toast_format, R.string.emplayer_network_tips_toast_unknown);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPrepared() {
            if (orientationHelper != null) {
                // Rotation is requested only after preparation, when a monitor exists.
                orientationHelper.requestRotation();
            }
        }

        @Override
        public void onProgressChanged(int progress, int duration) {
            seekListener.setProgress(progress, duration);
        }

        @Override
        public void onMediaStateChanged() {
            refreshControls();
        }
    };

    private final OnViewClickListener controlBarClickListener = new OnViewClickListener() {
        @Override
        public void onClick(View v, int barId) {
            final EMVideoView player = getVideoView();
            // Clicks are ignored while no player is attached.
            if (player == null) return;

            if (v == centerControl) {
                if (player.isResumed()) {
                    player.pause();
                } else {
                    player.resume();
                }
            } else if (v == lockBar.lockButton) {
                // Flips fullscreen, applies the orientation callback if any, then refreshes so
                // bars and gestures follow the new flag.
                fullscreen = !fullscreen;
                if (orientationCallback != null) orientationCallback.apply(fullscreen);
                refreshControls();
            } else if (v == networkTips.playTipsText) {
                // Accepting mobile playback; refreshControls then re-evaluates the lock helper
                // with networkAllowed set.
                networkAllowed = true;
                refreshControls();
            } else if (barId == R.id.emplayer_retry_button) {
                player.reopen();
            }
        }
    };

    private final SeekBarController seekListener = new SeekBarController() {
        @Override
        public void onSeekStart() {
            // Bars are switched with showControlBars(false) when a drag starts and
            // showControlBars(true) after the seek.
            if (controlBars != null) controlBars.showControlBars(false);
        }

        @Override
        public void onSeekTo(int position) {
            getVideoView().seek(position);
            if (controlBars != null) controlBars.showControlBars(true);
        }
    };

    private final GestureHandler tapGesture = new GestureHandler() {
        @Override
        protected void onTap(EMVideoView player) {
            // Registered on every attach, so tapping the video always toggles the control bars.
            if (controlBars != null) controlBars.toggleControlBars();
        }
    };

    public DefaultVideoController enableVolumeGesture() {
        // Registers a PlaybackToggleGesture.
        return addGesture(new PlaybackToggleGesture());
    }

    public DefaultVideoController enableBrightnessGesture() {
        // Registers a SeekGesture over the container that hides the control bars when its overlay
        // shows.
        return addGesture(new SeekGesture(container, new SeekGesture.SeekListener() {
            @Override
            public void onShow() {
                if (controlBars != null) controlBars.hideControlBars();
            }
        }));
    }

    public DefaultVideoController enableSeekGesture() {
        // Registers a VolumeGesture with direction mask 1 that hides the control bars when shown.
        return addGesture(new VolumeGesture(container).setDirectionMask(1).setListener(new VolumeGesture.VolumeListener() {
            @Override
            public void onShow() {
                if (controlBars != null) controlBars.hideControlBars();
            }
        }));
    }

    public DefaultVideoController enableSlideGesture(final Activity activity) {
        // Registers a BrightnessGesture with direction mask 1, bound to the activity, that hides
        // the control bars when shown.
        return addGesture(new BrightnessGesture(container).setDirectionMask(1).setActivity(activity).setListener(new BrightnessGesture.BrightnessListener() {
            @Override
            public void onShow() {
                if (controlBars != null) controlBars.hideControlBars();
            }
        }));
    }

    /**
     * Null is ignored. A new gesture starts enabled only when not fullscreen, is stored, and goes
     * to the player at once if one is attached.
     */
    private DefaultVideoController addGesture(GestureHandler gesture) {
        if (gesture != null) {
            if (gestureListeners == null) gestureListeners = new ArrayList<>();
            gesture.setEnabled(!fullscreen);
            gestureListeners.add(gesture);

            EMVideoView player = getVideoView();
            if (player != null) player.addGesture(gesture);
        }
        return this;
    }

    public interface OrientationChangeListener {
        /** 重力感应方向变化监听 */
        void onOrientationChanged(boolean landscape, boolean reverse);
    }

    /** 开启重力感应方向变化监听。 */
    public DefaultVideoController setOrientationChangeListener(OrientationChangeListener listener) {
        this.orientationChangeListener = listener;
        // The monitor is created once; a later call only swaps the listener, and refreshControls
        // decides whether monitoring runs.
        if (orientationHelper == null)
            orientationHelper = new OrientationHelper2(context);
        refreshControls();
        return this;
    }

    /** The form the feed screens call: same as setOrientationChangeListener. */
    public DefaultVideoController addGesture(OrientationChangeListener listener) {
        // Same effect as setOrientationChangeListener.
        return setOrientationChangeListener(listener);
    }

    /*********************************************************************
     * 核心逻辑
     ********************************************************************/

    @Override
    protected void onAttached(EMVideoView player) {
        // Re-registers the lock, callbacks, tap gesture and stored gestures on the newly attached
        // player.
        if (lockHelper != null) player.addLock(lockHelper.lock);
        player.addCallbacks(playerCallbacks);
        player.addGesture(tapGesture);
        if (gestureListeners != null) {
            for (GestureHandler listener : gestureListeners) {
                player.addGesture(listener);
            }
        }
        refreshControls();
    }

    @Override
    protected void onDetached(EMVideoView player) {
        // Mirrors onAttached, and also turns orientation monitoring off.
        if (lockHelper != null) player.removeLock(lockHelper.lock);
        if (orientationHelper != null) orientationHelper.setEnabled(false);
        player.removeCallbacks(playerCallbacks);
        player.removeGesture(tapGesture);
        if (gestureListeners != null) {
            for (GestureHandler listener : gestureListeners) {
                player.removeGesture(listener);
            }
        }
        refreshControls();
    }

    /**
     * Both events only refresh, which for example shows the extra progress bar once the bars are
     * hidden.
     */
    private class ControlBarListener implements ControlBarGroup.OnControlBarsChangeListener {

        @Override
        public void onControlBarsToggled() {
            refreshControls();
        }

        @Override
        public void onControlBarsShown(boolean shown) {
            refreshControls();
        }
    }

    private class OrientationHelper2 extends OrientationMonitor {

        OrientationHelper2(Context context) {
            super(context);
        }

        /**
         * Enables monitoring only with a listener set, not fullscreen, and a prepared, unlocked
         * player; otherwise disables it.
         */
        void getDefaultOrientation() {
            final EMVideoView player = getVideoView();
            setEnabled(orientationChangeListener != null
                    && !fullscreen
                    && player != null
                    && player.isPrepared() && !player.isLocked());
        }

        @Override
        protected void onOrientationUpdated(int orientation) {
            // Reports only when system rotation is allowed: value 2 gives (landscape=true,
            // reverse=false), 3 gives (false, false), 4 gives (false, true), and other values are
            // ignored.
            if (orientationChangeListener != null && OrientationUtils.isRotationAllowed(context)) {
                switch (orientation) {
                case 2:
                    orientationChangeListener.onOrientationChanged(true, false);
                    break;
                case 3:
                    orientationChangeListener.onOrientationChanged(false, false);
                    break;
                case 4:
                    orientationChangeListener.onOrientationChanged(false, true);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /*********************************************************************
     * 界面控制
     ********************************************************************/

    private class ErrorTipsView extends ViewBinder {
        ErrorTipsView(View view, int barId) {
            super(view, barId);
        }

        @Override
        protected void onBind(View view) {
            // The retry button is attached by id, which onClick compares against.
            controlBarClickListener.attachWithId(view, R.id.emplayer_retry_button);
        }
    }

    private class ExtraProgressView extends ViewBinder {
        ExtraProgressView(View view, int barId) {
            super(view, barId);
        }

        @Override
        protected void onBind(View view) {
            // Shares seekListener, so this bar receives the same progress updates as the main seek
            // bar.
            seekListener.bind(view);
        }
    }

    private class NetworkTipsView extends ViewBinder {
        TextView playTipsText;

        NetworkTipsView(View view, int barId) {
            super(view, barId);
        }

        @Override
        protected void onBind(View view) {
            // Serves as both the tap target that accepts mobile playback and the label for the
            // size message.
            playTipsText = (TextView) ViewUtils.findView(view, R.id.emplayer_network_tips_play);
            controlBarClickListener.attach(playTipsText);
        }
    }

    /**
     * Static, since it only looks up views and reads no controller state.
     */
    private static class TopBarView extends ViewBinder {
        View backButton;
        View moreButton;
        TextView titleText;

        TopBarView(View view, int barId) {
            super(view, barId);
        }

        @Override
        protected void onBind(View view) {
            backButton = ViewUtils.findView(view, R.id.emplayer_back_button);
            moreButton = ViewUtils.findView(view, R.id.emplayer_more_button);
            titleText = (TextView) ViewUtils.findView(view, R.id.emplayer_title);
        }
    }

    private void refreshControls() {
        // The helpers update before the player check, so after detach they re-evaluate with no
        // player and switch off.
        if (lockHelper != null) lockHelper.updateLock();
        if (orientationHelper != null) orientationHelper.getDefaultOrientation();

        final EMVideoView player = getVideoView();
        if (player == null) return;

        final boolean hasError = player.hasError();
        final boolean isPrepared = player.isPrepared();
        final boolean isLocked = player.isLocked();
        final boolean isPlaying = player.isResumed();
        final boolean isLoading = player.isWaitingForPlaying();
        final boolean isLiveMedia = player.isLiveStream();

        final boolean controlsVisible = controlBars != null && controlBars.areControlBarsShown();
        // Media views count as visible only once the player is prepared and has no error.
        final boolean mediaVisible = isPrepared && !hasError;
        // Network tips follow the lock itself, not the network state.
        final boolean tipsVisible = lockHelper != null && lockHelper.lock.isEnabled();

        ViewUtils.setVisible(controlBars, mediaVisible);
        ViewUtils.setVisible(loadingIndicator, isLoading && !isLocked);
        ViewUtils.setVisible(vodProgressContainer, !isLiveMedia);
        errorTips.setVisible(hasError, true);
        // Shown only while the bars are hidden: a prepared on-demand video with hidden bars shows
        // it, and a live stream never does.
        extraProgress.setVisible(mediaVisible && !controlsVisible && !isLiveMedia, false);
        networkTips.setVisible(tipsVisible, true);
        if (tipsVisible) {
            // The size text is rebuilt on every refresh while the tips are visible.
            String message = getVideoSizeText(R.string.emplayer_network_tips_play_format, R.string.emplayer_network_tips_play_unknown);
            ViewUtils.setText(networkTips.playTipsText, message);
        }

        if (mediaVisible && controlBars != null) {
            // The center control hides while loading or live. Center, bottom and top are disabled
            // in fullscreen, while the lock bar stays enabled so fullscreen can always be left.
            controlBars.edit(centerControl).setVisible(!isLoading && !isLiveMedia).setEnabled(!fullscreen).apply();
            controlBars.edit(bottomControl).setEnabled(!fullscreen).apply();
            controlBars.edit(topBar.getView()).setEnabled(!fullscreen).apply();
            controlBars.edit(lockBar.getView()).setEnabled(true).apply();
            ViewUtils.setSelected(centerControl, isPlaying);
            ViewUtils.setSelected(lockBar.lockButton, fullscreen);
        }

        // Gestures follow the same fullscreen rule as the bars.
        if (gestureListeners != null) {
            for (GestureHandler listener : gestureListeners) {
                listener.setEnabled(!fullscreen);
            }
        }

        seekListener.setProgress(player.getCurrentProgress(), player.getCurrentDuration());
    }

    /**
     * Reads the size from the data source extras as a Number or numeric String and divides it by
     * 1024 twice, rounding. For example, 52428800 gives 50 and 524288 rounds 0.5 up to 1. A
     * missing value, a non-positive or unparsable one, or one that rounds to 0 (400000 gives 0.38)
     * falls back to the unknown text.
     */
    private String getVideoSizeText(int textFormatId, int unknownTextId) {
        EMVideoView player = getVideoView();

        EMMediaDataSource dataSource = null;
        if (player != null) {
            dataSource = player.getDataSource();
        }

        int textSize = -1;
        if (dataSource != null) {
            long videoSize = -1;
            Object sizeObject = dataSource.extras.get("com.elveza.android.lib.player.emtheme.DefaultVideoController.videoSize");
            if (sizeObject != null) {
                if (sizeObject instanceof Number) {
                    videoSize = ((Number) sizeObject).longValue();
                } else if (sizeObject instanceof String) {
                    try {
                        // An unparsable string leaves videoSize at -1, which selects the unknown
                        // text.
                        videoSize = Long.parseLong((String) sizeObject);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }

            if (videoSize > 0) {
                textSize = (int) Math.round(videoSize / 1024d / 1024d);
            }
        }

        String message;
        if (textSize > 0) {
            message = context.getString(textFormatId, textSize);
        } else {
            message = context.getString(unknownTextId);
        }
        return message;
    }
}
