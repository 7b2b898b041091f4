/*
 * Runs a single app-wide mini player that moves a page's playing video into a system overlay
 * window and hands it back later. A show request goes from showDelayed to tryShowVideo, which
 * suspends the page video into a media token and asks for overlay permission. The permission
 * callback then either restores the video into the page or dispatches "show", which attaches the
 * floating window and sends a pip-entered event. Drag gestures move the window, snap it to a side
 * or drop it on a bottom delete bar. App background and foreground callbacks detach and re-attach
 * it, and every dismissal sends a pip-exited event to the host bridge.
 */
package com.elveza.android.lib.emma.view.bullet.floatinglayer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.util.DialogHelper;
import com.elveza.android.lib.emma.util.ThreadUtils;
import com.elveza.android.lib.emma.module.core.EmmaPlugin;
import com.elveza.android.lib.emma.module.core.pip.EmmaPipModuleContract;
import com.elveza.android.lib.emma.view.ConfirmDialog;
import com.elveza.android.lib.emma.view.overlay.RequestOverlayPermissionActivity;
import com.elveza.android.lib.emma.view.video.EmmaVideoView;
import com.elveza.android.lib.hybrid.support.emma.ActivityTracker;
import com.elveza.android.lib.hybrid.support.emma.AppContextProvider;
import com.elveza.android.lib.hybrid.support.emma.EmmaWindowStackManager;
import com.elveza.android.lib.hybrid.support.emma.R;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;
import com.elveza.android.lib.hybrid.support.emma.view.EmmaWindowView;
import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;

/**
 * 迷你播放
 */
public class FloatingVideoManager{

    private static final String logTag = "b";

    /**
     * Window params of the floating view, shared by drag handling, the snap animator, show and
     * restore. A drag changes gravity and x/y here, and a drop on the delete bar resets them to
     * the defaults.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Params of the bottom delete bar window: full width, bottom gravity. Set only when that
     * window is first created.
     */
    private WindowManager.LayoutParams deleteLayoutParams;

    private Vibrator vibrator;
    private WindowManager windowManager;

    private View floatingView;//浮动父view
    private View floatingRoot;//浮动子view
    private ImageView floatingImage;//浮动img
    private View videoContainer;

    private EMVideoView videoView;

    /**
     * Stays 0 until ensureFloatingView first measures the views, so the y that init writes into
     * layoutParams is 0 until then.
     */
    private int defaultY;
    /**
     * With right gravity, x is an offset from the right edge. A drag switches gravity to left-top,
     * so a gravity other than this one marks a window that has been moved by hand.
     */
    private final int defaultGravity = Gravity.TOP | Gravity.RIGHT;
    private final int defaultX = 0;

    /**
     * Set when the window is detached for background and consumed on the next first start.
     */
    private boolean restorePending;
    /**
     * While true, clear, clearFor and the delayed show do nothing.
     */
    private boolean inBackground;
    /**
     * Set on the last stop and cleared by showDelayed, so going to background inside the 500 ms
     * delay cancels the pending show.
     */
    private boolean stopped;

    /**
     * Written by onScroll when the window overlaps the delete bar and read when the gesture ends
     * to decide whether to dismiss.
     */
    private boolean inDeleteZone;

    /**
     * Set by a single tap so the end-of-gesture handler does not start a snap after the tap has
     * already dismissed the window.
     */
    private boolean tapped;

    /**
     * Bullet on display or waiting to be re-attached; null once dismiss runs. Its url is the key
     * used by clearFor.
     */
    private FloatingBullet currentInfo;

    private View deleteView;//播放删除父view
    private ImageView deleteIcon;//播放删除图标
    private TextView deleteTip;//播放删除tip

    /**
     * The close icon shows while the drag is outside the delete zone and the open icon while
     * inside it.
     */
    private int deleteOpenIconRes = R.drawable.emma_floating_delete_open;
    private int deleteCloseIconRes = R.drawable.emma_floating_delete_close;

    private ValueAnimator snapAnimator;//吸附动画
    private ValueAnimator deleteAnimator;//删除动画

    private int touchSlop;//判断MotionEvent行为的常量

    /**
     * Runs once, when the holder class is first loaded, so the context provider must already
     * return a context by the first getInstance call.
     */
    private FloatingVideoManager() {
        init(AppContextProvider.getContext());
    }

    /**
     * 单例内部类
     */
    private static class InstanceHolder {
        /**
         * The holder class is initialized by the JVM on first access, which creates exactly one
         * instance without explicit locking.
         */
        private static FloatingVideoManager instance = new FloatingVideoManager();
    }

    /**
     * 获取实例
     * @return 实例
     */
    public static FloatingVideoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 搜索到弹框 优先级
     * @param activity activity
     * @return int
     */
    public int getPriority(Activity activity, EmmaAppContext appContext) {
        return -1;
    }

    /**
     * 判断当前播放状态，是否在显示
     * @return boolean
     */
    public boolean isShowing() {
        // Showing means the view is attached to the window manager, not just inflated. It is false
        // while the window is detached for background.
        return floatingView != null && floatingView.getParent() != null;
    }

    /**
     * 获取当前key值
     * @return 如果当前浮窗在显示，则返回当前浮窗的key，否则返回空串
     */
    public String getCurrentKey() {
        // currentInfo is assigned in showBullet right after the view is attached, and cleared in
        // dismiss, so it is non-null whenever the window is showing.
        return isShowing() ? currentInfo.getUrl() : "";
    }

    /**
     * 清除当前浮窗
     * @param host emma容器
     */
    public void clear(EmmaAppContext host) {
        // Ignored while in background, so a window detached for background stays pending and comes
        // back on the next first start.
        if (inBackground) {
            return;
        }
        // A null bullet makes dispatchAction dismiss without restoring playback to the page.
        dispatchAction("clear", null);
    }

    /**
     * 关闭指定key对应的浮窗
     * @param host emma容器
     * @param key 浮窗key
     */
    public void clearFor(EmmaAppContext host, String key) {
        if (inBackground) {
            return;
        }
        // Built only to carry the key. dispatchAction dismisses with restore only when this
        // bullet's url matches the current one. An empty url dismisses without restore.
        FloatingBullet info = new FloatingBullet(host, key, "");
        dispatchAction("clear", info);
    }

    /**
     * 显示video
     * @param appContext app上下文
     * @param emmaWindowView emma webView 窗口
     * @param hasSuspend 是否挂起
     */
    public void showDelayed(
        final EmmaAppContext appContext,
        final EmmaWindowView emmaWindowView,
        final boolean hasSuspend) {
        stopped = false;
        // The runnable checks both flags again when it runs, so a move to background during the
        // delay skips the show.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!inBackground && !stopped) {
                    tryShowVideo(appContext, emmaWindowView, hasSuspend);
                }
            }
        }, 500);
    }

    /**
     * 如果需要，则显示播放浮标
     * @param appContext app上下文
     * @param emmaWindowView emma窗口视图
     * @param hasSuspend
     * @return true 表示已进入浮窗显示流程
     * @see {@link EmmaVideoView#canShowFloatingView(boolean)}
     */
    public boolean tryShowVideo(final EmmaAppContext appContext,
                                final EmmaWindowView emmaWindowView,
                                boolean hasSuspend) {
        EmmaLog.logInfo(logTag, "tryShowFloatingVideoView isBackground:" + inBackground);
        // Without a video view in this window, or when canShowFloatingView refuses, no flow starts
        // and the method returns false.
        final EmmaVideoView video = EmmaWindowStackManager.findVideoView(emmaWindowView);
        boolean shown = false;
        if (video != null && video.canShowFloatingView(hasSuspend)) {
            final FloatingBullet bullet = new FloatingBullet(appContext, emmaWindowView.getPageId(), emmaWindowView.getPagePath());
            // Height over width of the page video; for example 360 / 640 = 0.5625. showBullet
            // later sizes the floating container to 160 dp wide and 160 × 0.5625 = 90 dp high.
            float scale = (float) video.getHeight() / (float) video.getWidth();
            // Playback moves into the token. A null token returns false before any permission
            // dialog or callback.
            final EMMediaToken token = video.suspend();
            bullet.attachMedia(token, video.getCurrentPlayingUrl(), scale);
            if (token == null) {
                return false;
            }

            checkOverlayPermission(appContext, new ShowCallback() {
                @Override
                public void onResult(boolean granted) {
                    Activity hostActivity = appContext.getHostActivity();
                    boolean isAlive = hostActivity != null && !hostActivity.isFinishing();
                    boolean isTop = ActivityTracker.getInstance().getCurrentActivity() == hostActivity;

                    // Permission granted, but the page is again the visible top window in the
                    // current activity, so the video goes straight back into the page and the
                    // token is destroyed.
                    if (granted) {
                        if (emmaWindowView != null
                            && emmaWindowView == EmmaWindowStackManager.getInstance().getTopWindow()
                            && emmaWindowView.isWindowVisible()
                            && isTop) {
                            video.restore(token, true);
                            token.destroy();
                        } else {
                            // showBullet attaches nothing if permission is missing at that moment.
                            // In that case the page still gets an exit event with restored set to
                            // false.
                            FloatingVideoManager.getInstance().dispatchAction("show", bullet);
                            if (!FloatingVideoManager.getInstance().isShowing()) {
                                sendPipExitEvent(bullet, false);
                            }
                        }
                    } else {
                        // Denied: a page that is no longer on top, or whose host activity is gone,
                        // gets an exit event; otherwise playback returns to the page. The token is
                        // destroyed in both cases.
                        if (emmaWindowView != EmmaWindowStackManager.getInstance().getTopWindow() || !isAlive) {
                            sendPipExitEvent(bullet, false);
                        } else {
                            if (video != null) {
                                video.restore(token, true);
                            }
                        }
                        token.destroy();
                    }
                }
            });
            // True means the flow started, not that the window is visible. The callback may run
            // later, or at once with false if the dialog cannot show.
            shown = true;
        }
        // Runs right away, possibly before the permission callback. A finishing host activity
        // loses its session id (when an activity reference exists) and is detached from the app
        // context.
        Activity hostActivity = appContext.getHostActivity();
        if (hostActivity != null) {
            if (hostActivity.isFinishing()) {
                if (appContext.getActivityRef() != null) {
                    appContext.setSessionId("");
                }
                appContext.setActivity(null);
            }
        }
        return shown;
    }

    /**
     * 检查权限
     * @param appContext
     * @param callback
     */
    private void checkOverlayPermission(final EmmaAppContext appContext, final ShowCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasOverlayPermission()) {
                // The dialog is attached to whichever activity the tracker reports as current. If
                // it cannot be created or display throws, neither button can run, so the callback
                // is called with false.
                ConfirmDialog dialog = DialogHelper.showConfirmDialog(ActivityTracker.getInstance().getCurrentActivity(), "", "是否开启小窗播放权限？", "去设置", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After the permission screen returns, the flag it reports is ignored
                            // and the permission is checked again directly.
                            RequestOverlayPermissionActivity.launch(new RequestOverlayPermissionActivity.OverlayRequestRegistry.PermissionCallback() {
                                @Override
                                public void onResult(boolean granted) {
                                    callback.onResult(hasOverlayPermission());
                                }
                            });
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(false);
                            dialog.dismiss();
                        }
                    });
                if (dialog != null) {
                    try {
                        dialog.display(); //展示dialog
                    } catch (Throwable t) {
                        t.printStackTrace();
                        callback.onResult(false);
                    }
                } else {
                    callback.onResult(false);
                }
            } else {
                callback.onResult(true);//权限已获取，执行传入的 callback
            }
        } else {
            callback.onResult(false);//Android系统版本小于6，执行回调
        }
    }

    /**
     * 权限回调
     */
    interface ShowCallback {
        void onResult(boolean granted);
    }

    /**
     * Called once from the constructor. It registers the lifecycle listener, builds the floating
     * window params and both animators, and creates the delete bar if permission is already
     * granted.
     */
    void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        ActivityTracker.getInstance().addListener(lifecycleListener);
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = 0x7f6;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//设置成系统级别的警报，永远显示在屏幕上，不受Activity页面的影响。
        }
        layoutParams.format = 1;//显示透明
        layoutParams.flags = 40;

        layoutParams.width = -2;//WRAP_CONTENT 悬浮小窗大小
        layoutParams.height = -2;

        layoutParams.gravity = defaultGravity;
        layoutParams.x = defaultX;
        // defaultY is still 0 here; ensureFloatingView overwrites y once the views are measured.
        layoutParams.y = defaultY;

        // Animates layoutParams.x toward a screen side and pushes each value to the window. It
        // ends itself if the floating view is gone.
        snapAnimator = new ValueAnimator();
        snapAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        snapAnimator.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (floatingView != null) {
                    int newX = (Integer) animation.getAnimatedValue();
                    layoutParams.x = newX;
                    windowManager.updateViewLayout(floatingView, layoutParams);
                } else {
                    snapAnimator.end();
                }
            }
        });

        // onScroll compares squared step distances to the square of this slop.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Slides the delete bar by scrolling its content: show runs from -height to 0, and hide
        // runs from 0 to -height.
        deleteAnimator = new ValueAnimator();
        deleteAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        deleteAnimator.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        deleteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                boolean finished = animation.getAnimatedFraction() == 1.0F;
                if (deleteView != null) {
                    int offset = (Integer) animation.getAnimatedValue();
                    deleteView.scrollTo(0, offset);
                    // Hides the bar only when a hide run finishes. The end of a show run leaves
                    // the offset at 0, so the bar stays visible.
                    if (finished && offset < 0) {
                        deleteView.setVisibility(View.GONE);
                    }
                } else {
                    deleteAnimator.end();
                }
            }
        });
        // Without permission at this point the bar is created later, when ensureFloatingView calls
        // this again.
        ensureDeleteView();
    }

    /**
     * Activity生命周期回调接口
     */
    private ActivityTracker.ActivityStateListener lifecycleListener = new ActivityTracker.ActivityStateAdapter() {
        @Override
        public void onFirstStart() {
            // The app has returned to the foreground; re-attach a window detached in
            // hideForBackground.
            inBackground = false;
            restoreAfterResume();
            EmmaLog.logInfo(logTag, "onActivitiesStarted");
        }

        @Override
        public void onLastStop() {
            // stopped cancels any show still waiting in showDelayed.
            stopped = true;
            inBackground = true;
            hideForBackground();
            EmmaLog.logInfo(logTag, "onActivitiesStopped");
        }

        @Override
        public void onLastDestroy() {
            // The last activity is gone: close the window without restore and send the exit event.
            dismiss(false);
            EmmaLog.logInfo(logTag, "onActivitiesDestroyed");
        }
    };

    /**
     * Acts only after a background detach. restorePending is cleared in every case, so one
     * foreground return retries at most once.
     */
    private void restoreAfterResume() {
        if (restorePending) {
            if (hasOverlayPermission()) {
                if (currentInfo != null && currentInfo.isReady()) {
                    // Re-attaches the same view and params. If the bullet is not ready, the view
                    // stays detached and currentInfo is kept.
                    windowManager.addView(floatingView, layoutParams);
                }
            } else {
                // Permission was revoked while in background. The view is already detached, so
                // dismiss only closes the bullet and sends the exit event.
                dismiss(false);
            }
        }
        restorePending = false;
    }

    /**
     * Detaches the view but keeps currentInfo and the video view, so restoreAfterResume can add
     * the same window back.
     */
    private void hideForBackground() {
        if (floatingView != null && floatingView.getParent() != null) {
            restorePending = true;
            windowManager.removeViewImmediate(floatingView);
            if (currentInfo != null) {
                currentInfo.isReady();
            }
        }
    }

    /**
     * 各种操作，显示浮标，消除浮标等等
     * @param action 操作的类型
     * @param info 浮标信息
     */
    private void dispatchAction(String action, FloatingBullet info) {
        // Three action names are recognized. "enter" has an empty branch and any other name is
        // ignored.
        if ("show".equals(action)) {
            if (info != null) {
                showBullet(info);
            }
        } else if ("enter".equals(action)) {

        } else if ("clear".equals(action)) {
            // A bullet with a url dismisses with restore only when it matches the current url,
            // otherwise nothing happens. A null bullet or empty url dismisses without restore.
            if (info != null) {
                if (!TextUtils.isEmpty(info.getUrl())) {
                    String url = info.getUrl();
                    String tmpUrl = currentInfo != null ? currentInfo.getUrl() : "";

                    if (url.equals(tmpUrl)) {
                        dismiss(true);
                    }
                } else {
                    dismiss(false);
                }
            } else {
                dismiss(false);
            }
        }
    }

    private void showBullet(FloatingBullet info) {
        // Without permission nothing changes and currentInfo stays as it was. tryShowVideo notices
        // this through isShowing.
        if (hasOverlayPermission()) {
            Context context = AppContextProvider.getContext();
            // Inflates the window and the delete bar on the first show only.
            ensureFloatingView(context);
            // A bullet whose state differs from the current one closes the current window first,
            // which also sends its exit event and leaves currentInfo null.
            if (currentInfo != null && currentInfo.getState() != info.getState()) {
                dismiss(false);
            }
            // A media token shows the video container. Otherwise a bitmap is shown in the image
            // view and the video container is hidden.
            if (info.getMediaToken() != null) {
                videoContainer.setVisibility(View.VISIBLE);
                floatingImage.setImageResource(0);

                // The token is restored into the floating player only when nothing is current, or
                // when the current bullet is ready and the new content is non-empty and different.
                // In other cases the playback already in the window is kept.
                if (currentInfo == null || (currentInfo.isReady() && !TextUtils.isEmpty(info.getContent()) && !info.getContent().equals(currentInfo.getContent()))) {
                    EMMediaToken token = info.getMediaToken();
                    videoView.restore(token, true);

                    // This local shadows the field only inside this block. The window update below
                    // uses the window params field.
                    ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                    layoutParams.width = DeviceUtils.dpToPx(context, 160.0F);
                    layoutParams.height = Math.round((float) layoutParams.width * info.getScale());
                    videoContainer.setLayoutParams(layoutParams);
                }
            } else if (info.getBitmap() != null) {
                videoContainer.setVisibility(View.GONE);
                floatingImage.setImageBitmap(info.getBitmap());
            }

            // Updates the window if it is attached, otherwise adds it.
            if (floatingView != null && floatingView.getParent() != null) {
                windowManager.updateViewLayout(floatingView, layoutParams);
            } else {
                windowManager.addView(floatingView, layoutParams);
            }
            // A bullet with the same name takes over the current bridge. A different name releases
            // the old bullet, and with no current bullet a new bridge is set up.
            if (currentInfo != null) {
                if (!currentInfo.getName().equals(info.getName())) {
                    currentInfo.release();
                } else {
                    info.setBridge(currentInfo.getBridge());
                }
            } else {
                info.initBridge();
            }
            currentInfo = info;
            sendPipEnterEvent(currentInfo);
        }
    }

    /**
     * Returns true only if the window was attached. restor=true resumes the player if paused and
     * hands playback back to the page. With false, playback is paused and rolled back only if the
     * page still exists. An attached player is closed either way, and a current bullet is released
     * and gets an exit event even if the window was detached.
     */
    private boolean dismiss(boolean restor) {
        boolean result = false;
        if (floatingView != null && floatingView.getParent() != null) {
            windowManager.removeViewImmediate(floatingView);
            result = true;
            if (videoView != null) {
                if (restor) {
                    if (videoView.isPaused()) {
                        videoView.resume();
                    }
                    videoView.rollbackSuspending();
                } else if (currentInfo != null && EmmaWindowStackManager.getInstance().hasPage(currentInfo.getUrl())) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    videoView.rollbackSuspending();
                }
                videoView.close();
            }
        }

        if (currentInfo != null) {
            currentInfo.release();
            notifyPipExit(restor);
        }
        currentInfo = null;
        return result;
    }

    /**
     * Creates the bar only with overlay permission, and only once. The bar window then stays added
     * for good, and only its visibility and scroll change.
     */
    private void ensureDeleteView() {
        if (hasOverlayPermission()) {
            if (deleteView == null) {
                EmmaLog.logInfo(logTag, "checkDeleteFloatingView:" + Thread.currentThread());
                Context context = AppContextProvider.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                FrameLayout parent = new FrameLayout(context);
                // inflate with a non-null root attaches the layout to that root and returns the
                // root, so deleteView is this FrameLayout. Hiding the parent below therefore hides
                // deleteView.
                deleteView = inflater.inflate(R.layout.emma_floating_delete, parent);
                deleteIcon = (ImageView) deleteView.findViewById(R.id.iv_delete_icon);
                deleteTip = (TextView) deleteView.findViewById(R.id.tv_delete_tip);

                deleteLayoutParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deleteLayoutParams.type = 0x7f6;
                } else {
                    deleteLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }

                deleteLayoutParams.format = 1;
                deleteLayoutParams.gravity = Gravity.BOTTOM;
                deleteLayoutParams.flags = 40;
                deleteLayoutParams.width = -1;
                deleteLayoutParams.height = -2;
                windowManager.addView(parent, deleteLayoutParams);
                parent.setVisibility(View.GONE);
            }
            // Runs on every call, including the first, to start the bar slide-out and GONE state.
            hideDeleteView();
        }
    }

    /**
     * Resets the icon and tip to the outside-zone look, then slides the bar up from -height to 0.
     */
    private void showDeleteView() {
        if (deleteView != null) {
            EmmaLog.logInfo(logTag, "showDeleteFloatingView:" + Thread.currentThread());
            deleteIcon.setImageResource(deleteCloseIconRes);
            deleteTip.setText("拖到此处取消浮窗");
            deleteView.setVisibility(View.VISIBLE);

            int height = deleteView.getHeight();
            // Before the first layout the height is 0, so the measured height is used instead.
            if (height == 0) {
                deleteView.measure(0, 0);
                height = deleteView.getMeasuredHeight();
            }
            deleteAnimator.setIntValues(-height, 0);
            deleteAnimator.start();
        }
    }

    /**
     * A running slide is ended first, so the new 0 to -height run starts from a settled state and
     * hides the bar when it finishes.
     */
    private void hideDeleteView() {
        if (deleteView != null) {
            if (deleteAnimator.isRunning()) {
                deleteAnimator.end();
            }

            int height = deleteView.getHeight();
            if (height == 0) {
                deleteView.measure(0, 0);
                height = deleteView.getMeasuredHeight();
            }

            deleteAnimator.setIntValues(0, -height);
            deleteAnimator.start();
        }
    }

    /**
     * Creates the view once. The delete bar is created first because defaultY uses its measured
     * height.
     */
    private void ensureFloatingView(Context context) {
        if (floatingView == null) {
            ensureDeleteView();
            LayoutInflater inflater = LayoutInflater.from(context);
            FrameLayout parent = new FrameLayout(context);
            // As with the delete bar, inflate returns the root, so floatingView is this parent and
            // measuring the parent measures the window content.
            floatingView = inflater.inflate(R.layout.emma_floating, parent);
            floatingRoot = floatingView.findViewById(R.id.float_root);
            floatingImage = (ImageView) floatingView.findViewById(R.id.iv_floating);
            videoContainer = floatingView.findViewById(R.id.fl_root_video);
            videoView = (EMVideoView) floatingView.findViewById(R.id.videoview);

            parent.measure(0, 0);

            //计算返回Y坐标
            defaultY = DeviceUtils.getScreenHeight(context) -
                (DeviceUtils.dpToPx(AppContextProvider.getContext(), 50.0F) + deleteView.getMeasuredHeight() + parent.getMeasuredHeight());
            layoutParams.y = defaultY;

            floatingView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss(false);
                }
            });

            // Every event goes to the gesture detector first, and its result is what the listener
            // returns.
            final GestureDetector gestureDetector = new GestureDetector(context, gestureListener);
            floatingView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handled = gestureDetector.onTouchEvent(event);
                    if (event.getAction() == 1 || event.getAction() == 3) {
                        // A drop on the bar closes the window and resets params to the default
                        // corner, so the next show starts there.
                        if (inDeleteZone) {
                            dismiss(false);
                            layoutParams.gravity = defaultGravity;
                            layoutParams.x = defaultX;
                            layoutParams.y = defaultY;
                        } else if (!tapped && floatingView != null && layoutParams.gravity != defaultGravity) {
                            Rect floatingRect = getFloatingRect();
                            int centerX = floatingRect.centerX();
                            int screenWidth = windowManager.getDefaultDisplay().getWidth();
                            int goalX;
                            if (centerX < screenWidth / 2) {
                                goalX = 0;
                                snapAnimator.setIntValues(layoutParams.x, goalX);
                                snapAnimator.start();
                            } else {
                                goalX = screenWidth - floatingView.getWidth();
                                snapAnimator.setIntValues(layoutParams.x, goalX);
                                snapAnimator.start();
                            }
                        }
                        // The bar is hidden at the end of each gesture that reaches this branch,
                        // whatever the outcome.
                        hideDeleteView();
                    }
                    return handled;
                }
            });
        }
    }

    private boolean hasOverlayPermission() {
        return RequestOverlayPermissionActivity.canDrawOverlays();
    }

    /**
     * Screen bounds of the root's content, without padding. For example, location (100, 200), size
     * 300×200 and padding 10 on each side give (110, 210, 390, 390).
     */
    private Rect getFloatingRect() {
        if (floatingRoot != null) {
            int[] loc = new int[2];
            floatingRoot.getLocationOnScreen(loc);
            int width = floatingRoot.getWidth() - (floatingRoot.getPaddingLeft() + floatingRoot.getPaddingRight());
            int height = floatingRoot.getHeight() - (floatingRoot.getPaddingTop() + floatingRoot.getPaddingBottom());
            int x = loc[0] + floatingRoot.getPaddingLeft();
            int y = loc[1] + floatingRoot.getPaddingTop();
            return new Rect(x, y, x + width, y + height);
        } else {
            return new Rect();
        }
    }

    /**
     * Full on-screen bounds of the bar, used for the overlap test while dragging.
     */
    private Rect getDeleteRect() {
        if (deleteView != null) {
            int[] loc = new int[2];
            deleteView.getLocationOnScreen(loc);
            return new Rect(loc[0], loc[1], loc[0] + deleteView.getWidth(), loc[1] + deleteView.getHeight());
        } else {
            return new Rect();
        }
    }

    /**
     * Reads currentInfo, so dismiss calls it before clearing that field.
     */
    private void notifyPipExit(boolean restor) {
        sendPipExitEvent(currentInfo, restor);
    }

    /**
     * 小窗退出事件
     * @param info 小窗信息
     * @param restored 是否恢复播放
     */
    private void sendPipExitEvent(FloatingBullet info, boolean restored) {
        // Without a bullet or its host there is no bridge to notify, and the event is dropped.
        if (info == null) {
            return;
        }
        EmmaAppContext host = info.getHost();
        if (host == null) {
            return;
        }
        EmmaPipModuleContract.onPipExit event = new EmmaPipModuleContract.onPipExit(restored, info.getUrl());
        // The flag tells the page whether playback was handed back to it.
        host.getNativeBridge().dispatchEvent("native-pip-exited", event);
    }

    /**
     * 小窗进入事件
     * @param info 小窗信息
     */
    private void sendPipEnterEvent(FloatingBullet info) {
        if (info == null) {
            return;
        }
        EmmaAppContext host = info.getHost();
        if (host == null) {
            return;
        }
        EmmaPipModuleContract.onPipEnter event = new EmmaPipModuleContract.onPipEnter(info.getUrl());
        host.getNativeBridge().dispatchEvent("native-pip-entered", event);
    }

    /**
     * 振动
     */
    private void vibrateOnDrag() {
        // Any throwable from the vibrator is caught and printed, so a failed vibration does not
        // break the drag.
        try {
            this.vibrator.vibrate(50L);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * 回调方法处理拖动事件
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Last raw touch position, used to turn each scroll event into a pixel delta.
        private int lastX;
        private int lastY;
        private boolean scrolled;

        public boolean onDown(MotionEvent e) {
            // Ending a running snap jumps x to its goal before the new drag, so drag deltas apply
            // to a settled position.
            if (snapAnimator.isRunning()) {
                snapAnimator.end();
            }

            if (deleteAnimator.isRunning()) {
                deleteAnimator.end();
            }

            // Per-gesture state is reset so the previous gesture's slop, zone and tap results do
            // not carry over.
            scrolled = false;
            inDeleteZone = false;
            tapped = false;
            lastX = (int) e.getRawX();
            lastY = (int) e.getRawY();
            return super.onDown(e);
        }

        public boolean onSingleTapUp(MotionEvent e) {
            if (currentInfo != null) {
                // When the host has finished, the bullet's key is restored as the host session id
                // and the preference flag is set, before the window is dismissed with restore. The
                // name is passed as empty for a keep-alive bullet.
                if (currentInfo.isHostFinished()) {
                    EmmaPlugin plugin = currentInfo.getHost().getEmmaPlugin();
                    if (plugin != null && plugin.getHostEnvironment() != null) {
                        EmmaLog.logInfo(logTag, "seesionId:" + currentInfo.getKey());
                        currentInfo.getHost().setSessionId(currentInfo.getKey());
                        String name = currentInfo.isKeepAlive() ? "" : currentInfo.getName();
                        plugin.getHostEnvironment().setPreferenceFlag(name, currentInfo.getClickUrl(), currentInfo.isKeepAlive());
                    }
                }
                dismiss(true);
            }
            tapped = true;
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int x = (int) e2.getRawX();
            int y = (int) e2.getRawY();
            // Deltas come from raw screen coordinates against the previous event, not from the
            // detector's distances.
            int dx = x - lastX;
            int dy = y - lastY;
            lastX = x;
            lastY = y;
            // The delete bar is shown at most once per gesture, the first time a single scroll
            // step exceeds the touch slop in distance.
            if (!scrolled && (distanceX * distanceX + distanceY * distanceY > (float) touchSlop * touchSlop)) {
                scrolled = true;
                showDeleteView();
            }

            if (scrolled) {
                if (floatingView != null && deleteView != null) {
                    // On entering the zone the device vibrates once and the icon and tip switch.
                    // Leaving the zone switches them back.
                    if (getFloatingRect().intersect(getDeleteRect())) {
                        if (!inDeleteZone) {
                            inDeleteZone = true;
                            vibrateOnDrag();
                            deleteIcon.setImageResource(deleteOpenIconRes);
                            deleteTip.setText("松手既可取消");
                        }
                    } else {
                        if (inDeleteZone) {
                            deleteIcon.setImageResource(deleteCloseIconRes);
                            deleteTip.setText("拖到此处取消浮窗");
                        }
                        inDeleteZone = false;
                    }
                }

                // On the first move from the default corner, gravity becomes left-top and x
                // becomes an absolute left position. For example, an offset of 0 with the window's
                // left edge at 780 gives x = 780. y keeps its meaning because both gravities are
                // top.
                if (layoutParams.gravity == defaultGravity) {
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    int[] loc = new int[2];
                    floatingView.getLocationOnScreen(loc);
                    layoutParams.x += loc[0];
                }

                // The deltas are applied to the params and pushed to the window right away.
                layoutParams.x += dx;
                layoutParams.y += dy;
                windowManager.updateViewLayout(floatingView, layoutParams);
                return true;
            } else {
                // Below the slop the window does not move, and the base listener's result is
                // returned.
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
    };

}
