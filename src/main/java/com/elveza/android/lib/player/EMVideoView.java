/*
 * Hosts a lazily created DefaultVideoPlayer inside a FrameLayout, passes playback calls and state
 * queries to it, and adds the player's rendering view as the bottom child through a view binder.
 * Decode, render, display and audio-focus settings, external locks and playback callbacks are
 * stored on the view and reapplied by attachPlayer to each player it connects, so they survive a
 * player swap. Window attachment, visibility and the lock screen combine into one shown flag,
 * which toggles an internal player lock and tells the player when rendering is shown or hidden.
 * Touches go to a gesture dispatcher that routes taps and scrolls to registered GestureHandler
 * objects. suspend and restore pass a player between views through tokens from TokenRegistry.
 */
package com.elveza.android.lib.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.lib.player.b.ItemList;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class EMVideoView extends FrameLayout implements VideoPlayer, VideoPlayer.TokenRestorer {

    /**
     * 屏幕正常。
     *
     * @see #setKeepScreenOnStrategy
     * @see #KEEP_SCREEN_ON_STRATEGY_ALWAYS_ON
     */
    public static final int KEEP_SCREEN_ON_STRATEGY_NONE = 0;
    /**
     * 屏幕应该在特定情况下保持活动状态，例如播放视频。 在其他情况下允许屏幕关闭。
     *
     * @see #setKeepScreenOnStrategy
     * @see #KEEP_SCREEN_ON_STRATEGY_AUTO
     */
    public static final int KEEP_SCREEN_ON_STRATEGY_AUTO = 0x00000001;
    /**
     * 屏幕应该总是保持活动状态。 使用这个选项可以确保内容总是可见的，但是会
     * 增加设备的功耗。
     *
     * @see #setKeepScreenOnStrategy
     * @see #KEEP_SCREEN_ON_STRATEGY_NONE
     */
    public static final int KEEP_SCREEN_ON_STRATEGY_ALWAYS_ON = 0x00000002;
    private final PlayerLock keepAwakeLock = new PlayerLock(); // 不可见时启用的锁
    /**
     * Turns touch callbacks into GestureHandler calls. activeGesture holds the handler that
     * claimed the current scroll, so later scroll steps and the end event go only to that handler.
     */
    private final GestureDispatcher gestureDetector = new GestureDispatcher(getContext()) { // 手势操作
        private GestureHandler activeGesture;

        @Override
        protected void onSingleTap(float x, float y) {
            performClick();
        }

        // Calls onAttached on every enabled handler. This fires only after the run posted by
        // notifyGestureChanged has turned double taps on.
        @Override
        protected void onDoubleTap2(float x, float y) {
            if (gestures != null) {
                for (GestureHandler gesture : gestures.toArray()) {
                    if (gesture.isEnabled()) {
                        gesture.onAttached(EMVideoView.this);
                    }
                }
            }
        }

        // Calls onScrollStart on every enabled handler with the press point. It is reachable only
        // when notifyGestureChanged has turned long press on.
        @Override
        protected void onLongPress2(float x, float y) {
            if (gestures != null) {
                for (GestureHandler gesture : gestures.toArray()) {
                    if (gesture.isEnabled()) {
                        gesture.onScrollStart(EMVideoView.this, x, y);
                    }
                }
            }
        }

        // Offers the start of a vertical scroll to enabled handlers in list order through
        // onScroll. The first that returns true becomes activeGesture, and no later handler is
        // asked; returning false tells the dispatcher nobody took the gesture.
        @Override
        protected boolean onVerticalScrollStart(float x, float y, float distance) {
            if (gestures != null)
                for (GestureHandler gesture : gestures.toArray()) {
                    if (gesture.isEnabled() && gesture.onScroll(EMVideoView.this, x, y, distance)) {
                        activeGesture = gesture;
                        return true;
                    }
                }
            return false;
        }

        // Passes each horizontal step to the claimed handler. Asking the parent not to intercept
        // keeps an enclosing scrolling container from taking over the rest of the touch stream
        // mid-gesture.
        @Override
        protected void onHorizontalScroll(float distance) {
            GestureHandler current = activeGesture;
            if (current != null) {
                current.onSeekStart(EMVideoView.this, distance);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }

        // Uses the same claiming rule as the vertical start, but asks handlers through onFling.
        @Override
        protected boolean onHorizontalScrollStart(float x, float y, float distance) {
            if (gestures != null) {
                for (GestureHandler gesture : gestures.toArray()) {
                    if (gesture.isEnabled() && gesture.onFling(EMVideoView.this, x, y, distance)) {
                        activeGesture = gesture;
                        return true;
                    }
                }
            }
            return false;
        }

        // Vertical counterpart of onHorizontalScroll; it delivers each step to the claimed handler
        // through onSeekEnd.
        @Override
        protected void onVerticalScroll(float distance) {
            GestureHandler current = activeGesture;
            if (current != null) {
                current.onSeekEnd(EMVideoView.this, distance);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }

        // Clearing activeGesture here lets the next gesture be claimed afresh; without it, steps
        // from a new scroll would reach the old handler.
        @Override
        protected void onGestureEnd() {
            GestureHandler current = activeGesture;
            if (current != null) {
                current.onDetached(EMVideoView.this);
                activeGesture = null;
            }
        }
    };
    /**
     * Receives the rendering view from whichever player is attached and installs it through
     * setCustomView. attachPlayer sets and unsets it on each player.
     */
    private final DefaultVideoPlayer.ViewBinder viewListener = new DefaultVideoPlayer.ViewBinder() {
        @Override
        public void bindView(View view) {
            setCustomView(view);
        }
    };
    /**
     * Registered on every attached player, so the AUTO screen-on strategy is re-evaluated on each
     * media state change.
     */
    private final PlaybackCallbacks stateListener = new PlaybackCallbacks.MediaStateCallback() {
        @Override
        public void onMediaStateChanged() {
            updateKeepScreenOn();
        }
    };
    private VideoController controller; // 视频控制器
    private DefaultVideoPlayer player; // 播放器实例
    private View mediaView; // 显示的视图
    private List<PlaybackCallbacks> callbacks; // 回调
    private List<PlayerLock> locks; // 外部添加的锁
    private boolean shownToUser; // 是否可见
    private boolean attachedToWindow; // 是否绑定到窗口
    private boolean pendingViewRemoval; // 是否延迟移除视图
    private int keepScreenOnStrategy; // 屏幕保持的策略
    private float ratioWidth, ratioHeight; // 视图的宽高比例
    private ItemList<GestureHandler> gestures; // 手势操作
    private Runnable gestureNotifier; // 手势变更通知器
    private boolean notifyPending;    // 是否等待执行
    private KeyguardManager keyguardManager; // 锁屏界面管理类
    private int mediaDecodeMode; // 媒体解码模式
    private int videoRenderMode; // 视频渲染模式
    private int imageDisplayType; // 图片显示
    private int audioFocusDurationHint; // 音频焦点的长度
    /**
     * True only while suspend runs; setCustomView reads it to defer removing the media view while
     * the view is still shown.
     */
    private boolean suspending;
    /**
     * Holds the restorer that gave this view its player through restore, so rollbackSuspending can
     * hand the player back. It is held weakly, so this view does not keep that restorer alive.
     */
    private WeakReference<VideoPlayer.TokenRestorer> suspendOwner;

    public EMVideoView(Context context) {
        super(context);

        initView(context, null, 0);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs, 0);
    }

    public EMVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EMVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs, defStyleAttr);
    }

    @SuppressLint("CustomViewStyleable")
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mediaDecodeMode = 0;
        videoRenderMode = 0;
        imageDisplayType = 0;
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The view is not attached yet, so shown computes to false; shownToUser is also false, so
        // nothing fires. The first real transition happens in onAttachedToWindow.
        updateVisibility();

        // 初始化背景
        if (getBackground() == null) {
            // A background set in XML or a style is kept; black is applied only when there is
            // none.
            setBackgroundColor(Color.BLACK);
        }

        // 解析属性
        parseAttributes(context, attrs, defStyleAttr);
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.EMVideoView, defStyleAttr, 0);

        // A non-empty controller attribute is a fully qualified class name that is instantiated by
        // reflection; an absent or empty one leaves controller null.
        String controllerClass = attr.getString(R.styleable.EMVideoView_emplayer_controller);
        if (controllerClass != null && controllerClass.length() != 0) {
            setController(createController(controllerClass));
        }

        // A missing ratio attribute gives null, which setRatio turns into 0:0, leaving measurement
        // unconstrained.
        setRatio(attr.getString(R.styleable.EMVideoView_emplayer_ratio));

        // The field starts at 0 (NONE), so the AUTO default differs and runs updateKeepScreenOn;
        // an explicit NONE leaves the screen-on flag at its default.
        setKeepScreenOnStrategy(attr.getInt(R.styleable.EMVideoView_emplayer_keepScreenOnStrategy, KEEP_SCREEN_ON_STRATEGY_AUTO));

        // Must come after every read, because recycle returns the TypedArray to a shared pool.
        attr.recycle();
    }

    /**
     * 获取控制对象
     *
     * @return 返回控制器对象
     */
    public VideoController getController() {
        return controller;
    }

    /**
     * 设置控制器对象
     *
     * @param controller 设置控制对象
     */
    public void setController(VideoController controller) {
        // Setting the same instance again does nothing, so a controller is never attached twice;
        // otherwise the old controller is detached before the new one is attached.
        if (this.controller != controller) {
            if (this.controller != null) {
                this.controller.detach(this);
            }
            this.controller = controller;
            if (controller != null) {
                controller.attach(this);
            }
        }
    }

    private VideoController createController(String className) {
        try {
            // In the layout editor the view's own class loader is used, otherwise the context's.
            // asSubclass throws ClassCastException for a class that is not a VideoController, and
            // that is mapped below.
            Class<? extends VideoController> cls = (isInEditMode() ? getClass().getClassLoader() : getContext().getClassLoader())
                    .loadClass(className).asSubclass(VideoController.class);

            Constructor<? extends VideoController> constructor;
            Object[] args = null;
            // Prefers a constructor taking a Context. Otherwise it uses a no-argument one with
            // args left null, which reflection treats as no arguments. If neither exists, the
            // second lookup error is chained to the first and thrown as IllegalStateException.
            try {
                constructor = cls.getConstructor(Context.class);
                args = new Object[]{getContext()};
            } catch (NoSuchMethodException e) {
                try {
                    constructor = cls.getConstructor();
                } catch (NoSuchMethodException e2) {
                    e2.initCause(e);
                    throw new IllegalStateException("Error creating controller " + className, e2);
                }
            }
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Unable to find controller " + className, e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Could not instantiate the controller: " + className, e);
        } catch (InstantiationException e) {
            throw new IllegalStateException("Could not instantiate the controller: " + className, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot access non-public constructor " + className, e);
        } catch (ClassCastException e) {
            throw new IllegalStateException("Class is not a controller " + className, e);
        }
    }

    /**
     * 设置宽高比
     *
     * @param ratio 宽高比以":"隔开
     * @throws IllegalArgumentException 非法的参数
     */
    public void setRatio(String ratio) throws IllegalArgumentException {
        // Parses "w:h" with spaces allowed around either part, so " 16 : 9 " gives 16 and 9. Null
        // or blank resets to 0:0. Three parts such as "4:3:1", or a non-number such as "x:9",
        // throws IllegalArgumentException.
        if (ratio != null) {
            ratio = ratio.trim();

            if (ratio.length() != 0) {
                final String[] size = ratio.split(":");
                if (size.length != 2) {
                    throw new IllegalArgumentException("Illegal ratio string: " + ratio);
                }
                try {
                    setRatio(Float.parseFloat(size[0].trim()), Float.parseFloat(size[1].trim()));
                    return;
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Illegal ratio string: " + ratio, e);
                }
            }
        }
        setRatio(0, 0);
    }

    /**
     * 设置宽高比
     * <p>
     * 此视图的实现只有在“宽度大小”或“高度大小”之一为EXACTLY时才采用此约束，而不是两者同时采用。
     * <p>
     * 如果该比小于或等于0，则不改变宽度和高度的测量规范。
     *
     * @param ratioWidth  想要宽度的比率
     * @param ratioHeight 想要高度的比率
     */
    public void setRatio(float ratioWidth, float ratioHeight) {
        // Negative inputs are clamped to 0, which makes the pair invalid.
        ratioWidth = Math.max(ratioWidth, 0);
        ratioHeight = Math.max(ratioHeight, 0);

        if (this.ratioWidth != ratioWidth || this.ratioHeight != ratioHeight) {
            // Stores the pair only when the new or the old pair is valid. Going from 0:5 to 0:7 is
            // skipped, since neither constrains measurement, so no layout pass is requested.
            if (isValidRatio(ratioWidth, ratioHeight) || isValidRatio(this.ratioWidth, this.ratioHeight)) {
                this.ratioWidth = ratioWidth;
                this.ratioHeight = ratioHeight;
                requestLayout();
            }
        }
    }

    /**
     * 测量当前控件
     *
     * @see View#onMeasure
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float ratioWidth = this.ratioWidth, ratioHeight = this.ratioHeight;

        // 试着运用给定的宽高比
        if (isValidRatio(ratioWidth, ratioHeight)) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Worked case for 16:9 with width EXACTLY 1080 and height AT_MOST 1920: 1080 * 9 / 16
            // = 607.5, truncated to 607, and min(607, 1920) = 607 becomes an exact height. With
            // height UNSPECIFIED, 607 is used directly.
            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratioHeight / ratioWidth);
                // 提供了宽度的提示 ---> 根据高度提示最大化
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        heightMode == MeasureSpec.AT_MOST ? Math.min(height, MeasureSpec.getSize(heightMeasureSpec)) : height,
                        MeasureSpec.EXACTLY
                );
            } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                // Worked case for 16:9 with height EXACTLY 600 and width AT_MOST 800: the width is
                // 1066, capped to 800, so the ratio is not kept when the limit is tighter. When
                // both or neither dimension is EXACTLY, the specs pass through unchanged.
                int width = (int) (MeasureSpec.getSize(heightMeasureSpec) * ratioWidth / ratioHeight);
                // 提供高度的提示 ---> 根据宽度的提示来最大化
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        widthMode == MeasureSpec.AT_MOST ? Math.min(width, MeasureSpec.getSize(widthMeasureSpec)) : width,
                        MeasureSpec.EXACTLY
                );
            }
        }
        // FrameLayout measures the children, including the media view, with the adjusted specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets {@link #keepScreenOnStrategy}, which does all actual logic to keep the screen on.
     *
     * @param strategy which be used to control screen on
     */
    public void setKeepScreenOnStrategy(int strategy) {
        // Equal values are ignored. Any value other than AUTO or ALWAYS_ON behaves like NONE.
        if (keepScreenOnStrategy != strategy) {
            keepScreenOnStrategy = strategy;
            updateKeepScreenOn();
        }
    }

    /**
     * Writes through super.setKeepScreenOn, because this class's own override does nothing. Under
     * AUTO the screen stays on only while a player exists, reports play intent and is not locked;
     * with no player it is off.
     */
    private void updateKeepScreenOn() {
        switch (keepScreenOnStrategy) {
            case KEEP_SCREEN_ON_STRATEGY_AUTO:
                super.setKeepScreenOn(isResumed() && !isLocked());
                break;
            case KEEP_SCREEN_ON_STRATEGY_ALWAYS_ON:
                super.setKeepScreenOn(true);
                break;
            default:
                super.setKeepScreenOn(false);
                break;
        }
    }

    /**
     * 添加手势
     *
     * @param gesture 手势，为null时忽略
     */
    public void addGesture(GestureHandler gesture) {
        // Null is ignored and the list is created on first use. The handler is told about this
        // view through addView, and the dispatcher flags are recomputed on a posted run.
        if (gesture != null) {
            if (gestures == null) {
                gestures = new ItemList<>(new GestureHandler[0]);
            }
            gesture.addView(this);
            gestures.add(gesture);
            notifyGestureChanged();
        }
    }

    /**
     * 移除指定的手势
     *
     * @param gesture 要移除的手势，为null时忽略
     */
    public void removeGesture(GestureHandler gesture) {
        // Does nothing when no gesture was ever added.
        if (gesture != null && gestures != null) {
            gesture.removeView(this);
            gestures.remove(gesture);
            notifyGestureChanged();
        }
    }

    /**
     * Coalesces calls: while a run is queued, further calls return at once, so several changes
     * before it executes cause one recomputation. The runnable is built once and reused.
     */
    public void notifyGestureChanged() {
        if (!notifyPending) {
            Runnable runner = gestureNotifier;
            if (runner == null) {
                gestureNotifier = runner = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first, so a change made during this run can queue another.
                        notifyPending = false;

                        // ORs the modes of the enabled handlers. If only a MODE_HORIZONTAL handler
                        // is enabled, double tap turns on and long press turns off. Disabled
                        // handlers add nothing, so this must be called again after a handler is
                        // toggled.
                        int mode = 0;
                        if (gestures != null) {
                            for (GestureHandler gesture : gestures.toArray()) {
                                if (gesture.isEnabled()) {
                                    mode |= gesture.getMode();
                                }
                            }
                        }
                        gestureDetector.setDoubleTapEnabled((mode & GestureHandler.MODE_HORIZONTAL) != 0);
                        gestureDetector.setLongPressEnabled((mode & GestureHandler.MODE_VERTICAL) != 0);
                    }
                };
            }
            notifyPending = true;
            post(runner);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes to the dispatcher instead of the FrameLayout default. Its return
        // value decides whether the framework keeps sending this event stream.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The dispatcher routes single taps here; every enabled handler gets onTap before the normal
     * click listener runs.
     */
    @Override
    public boolean performClick() {
        if (gestures != null) {
            for (GestureHandler gesture : gestures.toArray()) {
                if (gesture.isEnabled()) {
                    gesture.onTap(this);
                }
            }
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This hook and the ones below all recompute shown, so a change in any of its inputs,
        // including the lock-screen check, is picked up.
        super.onWindowFocusChanged(hasFocus);

        updateVisibility();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        updateVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Set after super, so updateVisibility sees the view as attached.
        attachedToWindow = true;
        updateVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attachedToWindow = false;
        updateVisibility();
    }

    @Override
    protected void onVisibilityChanged(final @NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        updateVisibility();
    }

    /**
     * shown requires all four conditions: attached, window visible, this view and its ancestors
     * visible, and the lock screen not restricting input. Work happens only when the combined flag
     * changes.
     */
    private void updateVisibility() {
        final boolean shown = attachedToWindow && getWindowVisibility() == VISIBLE && isShown() && !isKeyguardRestricted();

        if (shownToUser != shown) {
            shownToUser = shown;

            if (shown) {
                // Once visible, the internal lock is released and the player is told rendering is
                // shown.
                keepAwakeLock.disable();
                if (player != null) {
                    player.onRenderShown();
                }
            } else {
                // Once hidden, the lock is engaged, and a media-view removal deferred during
                // suspend is carried out before the player is told rendering is hidden.
                keepAwakeLock.enable();
                if (mediaView != null && pendingViewRemoval) {
                    pendingViewRemoval = false;
                    setCustomView(null);
                }
                if (player != null) {
                    player.onRenderHidden();
                }
            }
        }
    }

    private boolean isKeyguardRestricted() {
        // A null KeyguardManager counts as not restricted.
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    public boolean open(String url, int type) {
        // Creates and attaches a player on first use; the result is whatever the player returns.
        ensurePlayer();
        return player.open(url, type);
    }

    public boolean open(EMMediaDataSource dataSource) {
        ensurePlayer();
        return player.open(dataSource);
    }

    public boolean reopen() {
        // Unlike open, this never creates a player and returns false without one.
        if (player != null) {
            return player.reopen();
        }
        return false;
    }

    @Override
    public void seek(int position) {
        if (player != null) {
            player.seek(position);
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void close() {
        if (player != null) {
            // Releases the player but keeps it attached, so its settings, locks and callbacks
            // stay, and a later open reuses this player.
            player.release();
        }
    }

    @Override
    public boolean restore(EMMediaToken token, boolean throwError) {
        // With a pending request for the token id, the request's player replaces this view's
        // player, and the previous one is released unless it is the same instance. Without a
        // request, a true throwError opens the token's data source in this view's player, and
        // false releases any current player and returns true.
        if (token != null) {
            final TokenRegistry.PendingRequest request = TokenRegistry.getInstance().takeRequest(token.id);
            if (request == null) {
                suspendOwner = null;
                if (throwError) {
                    ensurePlayer();
                    return this.player.open(token.dataSource);
                } else {
                    if (this.player != null) {
                        this.player.release();
                    }
                    return true;
                }
            } else {
                suspendOwner = request.callbacks;
                final DefaultVideoPlayer callbackPlayer = request.dataSource;
                final DefaultVideoPlayer previousPlayer = this.player;
                // Attaching first registers this view's callbacks and view binder on the player
                // before notifyOpened runs.
                attachPlayer(callbackPlayer);
                if (previousPlayer != null && previousPlayer != callbackPlayer) {
                    previousPlayer.release();
                }
                callbackPlayer.notifyOpened();
                return true;
            }
        }
        return false;
    }

    public EMMediaToken suspend() {
        // Returns null when there is no player or markClosed returns false; in both cases the
        // existing player is still detached from this view.
        final DefaultVideoPlayer player = this.player;
        EMMediaToken token = null;
        if (player != null) {
            suspending = true;
            try {
                // While markClosed and createToken run, the queries on this view report no player.
                // The field is restored afterward so that attachPlayer(null) still finds the
                // player and unhooks its listeners, locks and binder, which it would skip if the
                // field were already null.
                this.player = null;
                try {
                    if (player.markClosed()) {
                        token = TokenRegistry.getInstance().createToken(player, this);
                    } else {
                        token = null;
                    }
                } finally {
                    this.player = player;
                }
                attachPlayer(null);
            } finally {
                // Reset in finally, so a throw cannot leave later view removals deferred.
                suspending = false;
            }
        }
        return token;
    }

    /**
     * Rollback a suspending by restoring the token to its previous owner,
     * see {@link TokenRestorer#restore(EMMediaToken, boolean)}; closes the player if that fails.
     *
     * @return true, if successfully rollback
     * @see TokenRestorer#restore(EMMediaToken, boolean)
     */
    public boolean rollbackSuspending() {
        // Works only while the owner recorded by restore is still reachable. The current player is
        // suspended into a new token and given back with throwError false; if no token is made,
        // that player is released instead.
        final WeakReference<VideoPlayer.TokenRestorer> ownerRef = suspendOwner;
        final VideoPlayer.TokenRestorer owner = ownerRef != null ? ownerRef.get() : null;
        boolean rollback = false;
        if (owner != null) {
            // Cleared first, so a handover can be rolled back only once.
            suspendOwner = null;
            final DefaultVideoPlayer suspendedPlayer = this.player;
            final EMMediaToken token = suspend();
            if (token != null) {
                rollback = owner.restore(token, false);
            } else if (suspendedPlayer != null) {
                suspendedPlayer.release();
            }
        }
        if (!rollback) {
            // Runs when there is no owner or the owner's restore returned false. After a suspend
            // this view has no player, so close then does nothing.
            close();
        }

        return rollback;
    }

    private void ensurePlayer() {
        if (player == null) {
            // New players go through attachPlayer, so the stored settings and listeners are
            // applied.
            attachPlayer(new DefaultVideoPlayer(getContext(), true));
        }
    }

    private void attachPlayer(DefaultVideoPlayer newPlayer) {
        // The same instance is ignored. The old player loses every listener this view gave it,
        // including the binder, before the field switches; the new player gets the stored modes,
        // then locks, callbacks and the binder.
        if (player != newPlayer) {
            if (player != null) {
                player.removeLocker(keepAwakeLock);
                player.removeLockers(locks);
                player.removeCallbacks(stateListener);
                player.removeAllCallbacks(callbacks);
                player.setViewBinder(null);
            }
            if ((player = newPlayer) != null) {
                player.setDecodeMode(mediaDecodeMode);
                player.setRenderMode(videoRenderMode);
                player.setDisplayType(imageDisplayType);
                player.setAudioFocusMode(audioFocusDurationHint);
                player.addLocker(keepAwakeLock);
                player.addLockers(locks);
                player.addCallbacks(stateListener);
                player.addAllCallbacks(callbacks);
                player.setViewBinder(viewListener);
            }
        }
    }

    private void setCustomView(View customView) {
        // Setting the same view again does nothing. Clearing is deferred only while suspending and
        // shown, so the media view stays until updateVisibility sees the view hidden. Any other
        // call, including installing a new view, cancels a pending removal and swaps at once.
        if (mediaView != customView) {
            if (suspending && shownToUser && customView == null) {
                pendingViewRemoval = true;
            } else {
                pendingViewRemoval = false;
                if (mediaView != null) {
                    removeView(mediaView);
                }
                mediaView = customView;
                if (customView != null) {
                    // Index 0 places the media view beneath any other children, and MATCH_PARENT
                    // makes it fill this layout.
                    addView(customView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    public boolean isOpened() {
        // This query and those below return false when no player is attached.
        return player != null && player.isOpen();
    }

    public boolean isPreparing() {
        return player != null && player.isOpening();
    }

    public boolean isPrepared() {
        return player != null && player.isReady();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isWaitingForPlaying() {
        return player != null && player.isLoading();
    }

    public boolean isInPlaybackState() {
        return player != null && player.isRunning();
    }

    public boolean isResumed() {
        // This is the state the AUTO screen-on strategy reads.
        return player != null && player.isPlayIntent();
    }

    public boolean isPaused() {
        return player != null && player.isPaused();
    }

    public boolean isSeeking() {
        return player != null && player.isSeeking();
    }

    public boolean isBuffering() {
        return player != null && player.isBuffering();
    }

    public boolean isLocked() {
        return player != null && player.isLocked();
    }

    @Override
    public boolean isCompleted() {
        return player != null && player.isCompleted();
    }

    public boolean isLiveStream() {
        return player != null && player.isLiveStream();
    }

    public boolean hasError() {
        return player != null && player.isError();
    }

    public int getCurrentProgress() {
        // Progress, duration and timestamp are -1 without a player; their units are those of the
        // player.
        return player != null ? player.getPosition() : -1;
    }

    public int getCurrentDuration() {
        return player != null ? player.getDuration() : -1;
    }

    public long getCurrentTimestamp() {
        return player != null ? player.getTimestamp() : -1;
    }

    /**
     * Set playback rate for current
     */
    public void setSpeed(float ratio) {
        // Ignored without a player and never stored, so a later player keeps its own rate.
        if (player != null) {
            player.setPlaybackRate(ratio);
        }
    }

    /**
     * Get the playback rate
     *
     * @return Return the playback rate, return -1 if there is no player
     */
    public float getSpeed() {
        if (player != null) {
            return player.getPlaybackRate();
        }
        return -1f;
    }

    @Override
    public EMMediaDataSource getDataSource() {
        return player != null ? player.getDataSource() : null;
    }

    // 屏幕常亮只由 keepScreenOnStrategy 控制，外部设置被忽略
    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    public int getMediaDecodeMode() {
        return mediaDecodeMode;
    }

    public void setMediaDecodeMode(int mediaDecodeMode) {
        // This setter and the three like it store the value so attachPlayer can apply it to future
        // players, and also push it to the current player at once.
        this.mediaDecodeMode = mediaDecodeMode;

        if (player != null) {
            player.setDecodeMode(mediaDecodeMode);
        }
    }

    public int getVideoRenderMode() {
        return videoRenderMode;
    }

    public void setVideoRenderMode(int videoRenderMode) {
        this.videoRenderMode = videoRenderMode;

        if (player != null) {
            player.setRenderMode(videoRenderMode);
        }
    }

    public int getImageDisplayType() {
        return imageDisplayType;
    }

    public void setImageDisplayType(int imageDisplayType) {
        this.imageDisplayType = imageDisplayType;

        if (player != null) {
            player.setDisplayType(imageDisplayType);
        }
    }

    public int getAudioFocusDurationHint() {
        return audioFocusDurationHint;
    }

    public void setAudioFocusDurationHint(int audioFocusDurationHint) {
        this.audioFocusDurationHint = audioFocusDurationHint;

        if (player != null) {
            player.setAudioFocusMode(audioFocusDurationHint);
        }
    }

    public void addLock(PlayerLock newLock) {
        // Locks are kept so later players receive them; adding the same lock twice stores it
        // twice.
        if (newLock != null) {
            if (locks == null)
                locks = new ArrayList<>();
            locks.add(newLock);

            if (player != null) {
                player.addLocker(newLock);
            }
        }
    }

    public void removeLock(PlayerLock removeLock) {
        // Removes the lock from the list and from the current player even if it was never added.
        if (removeLock != null) {
            if (locks != null) {
                locks.remove(removeLock);
            }

            if (player != null) {
                player.removeLocker(removeLock);
            }
        }
    }

    @Override
    public void addCallbacks(PlaybackCallbacks callback) {
        // Same rule as locks: stored for later players and also added to the current one.
        if (callback != null) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            callbacks.add(callback);

            if (player != null) {
                player.addCallbacks(callback);
            }
        }
    }

    public void removeCallbacks(PlaybackCallbacks callback) {
        if (callback != null) {
            if (callbacks != null) {
                callbacks.remove(callback);
            }

            if (player != null) {
                player.removeCallbacks(callback);
            }
        }
    }

    @NonNull
    public static List<EMVideoView> findAll(View root) {
        ArrayList<EMVideoView> container = new ArrayList<>();
        collectVideoViews(root, container);
        return container;
    }

    private static void collectVideoViews(View root, List<EMVideoView> container) {
        if (root != null && root instanceof ViewGroup) {
            if (root instanceof EMVideoView) {
                container.add((EMVideoView) root);
            }

            ViewGroup group = (ViewGroup) root;
            for (int i = 0, c = group.getChildCount(); i < c; i++) {
                collectVideoViews(group.getChildAt(i), container);
            }
        }
    }

    /**
     * Both parts must be positive; 16:0 or 0:0 means no ratio.
     */
    private static boolean isValidRatio(float ratioWidth, float ratioHeight) {
        return ratioWidth > 0 && ratioHeight > 0;
    }
}
