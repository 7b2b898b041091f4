/*
 * A React view group that acts as one page window in a stack, sliding itself in and out and
 * reporting lifecycle changes to a WindowListener. It starts invisible, responds to setVisible and
 * setActive only after setActivable(true), and is shown by the first switch to activable. onShow
 * and onPause keep windowVisible in step and fire onWindowShow and onWindowPause only for leaf
 * windows (those with no EmmaWindowView child), so a parent window never reports them. Unloading
 * first pauses the window, then either reports unload at once or hides it and reports
 * onWindowHide, with the slide-out when animate is set.
 */
package com.elveza.android.lib.hybrid.support.emma.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.elveza.android.lib.emma.view.EmmaWebViewContainer;
import com.elveza.android.lib.hybrid.support.emma.EmmaWindowStackManager;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;
import com.facebook.react.views.view.ReactViewGroup;

public class EmmaWindowView extends ReactViewGroup {
    private static final String TAG = "EmmaWindowView";
    private String pageId;
    private String pagePath;
    /**
     * Slides in from one full width to the right into place; hideAnimation runs the same path in
     * reverse.
     */
    private TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

    private TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Platform short animation time; the alpha blink uses half of it in each direction.
     */
    private int animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

    private boolean activable;
    private boolean animate;
    private boolean active;
    private boolean hasChildWindow;

    private boolean windowVisible;

    private final WindowListener listener;

    /**
     * Fades to transparent and back once (REVERSE with one repeat), and is handed to the listener
     * at the start of each animated show or hide.
     */
    private AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

    EmmaWindowView(Context context, WindowListener listener) {
        super(context);
        this.listener = listener;

        alphaAnimation.setDuration(animDuration / 2);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setInterpolator(interpolator);

        showAnimation.setDuration(animDuration);
        showAnimation.setInterpolator(interpolator);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        hideAnimation.setDuration(animDuration);
        hideAnimation.setInterpolator(interpolator);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                log("hideSelf onAnimationEnd");
                // Visibility and the hidden callback wait for the slide-out to finish, so the page
                // stays drawn while it moves.
                setVisibility(View.INVISIBLE);
                notifyHidden();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        //默认INVISIBLE
        setVisibility(View.INVISIBLE);
    }

    void setVisible(boolean visible) {
        log("setVisible visible:" + visible + " mActivable:" + activable
            + " " + getVisibility());

        // Before setActivable(true), visibility changes from JS are ignored entirely, including
        // the setVisibility call at the end.
        if (!activable) {
            // 非激活状态
            return;
        }

        // Only real transitions touch the lifecycle: setVisible(true) on an already visible window
        // skips both branches and just sets VISIBLE again.
        if (visible && getVisibility() != View.VISIBLE) {
            // from hidden to show
            active = true;
            onShow();
        } else if (!visible && getVisibility() == View.VISIBLE) {
            // from show to hidden
            active = false;
            onPause(false);
        }

        // A hide through this path is immediate, with no slide-out; a show may already have
        // started the slide-in inside onShow.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置页面是否需要切换动画
     * @param animate 如为TRUE,页面切换时启用动画
     */
    void setAnimate(boolean animate) {
        log("animate:" + animate);
        this.animate = animate;
    }

    void setActive(boolean newActive) {
        log("setActive active:" + newActive + " mActivable:"
            + activable + " visable:" + (getVisibility() == View.VISIBLE));

        // A non-activable window only records the new flag, so its state is correct once it later
        // becomes activable.
        if (!activable) {
            // 非激活状态
        } else {
            if (active && !newActive) {
                onPause(false);
            } else if (!active && newActive) {
                onShow();
            }
        }

        // Stored in every case, after the transitions above have been compared against the old
        // value.
        active = newActive;
    }

    /**
     * 设置窗口是否可被激活
     * 只有可激活的窗口，才会响应setVisible和setActive
     * 由不可激活变为可激活时，显示该窗口
     */
    void setActivable(boolean newActivable) {
        // Recomputed from the current children on each call, but once true it is never reset, so a
        // window that ever had a child window stays a parent.
        final int childCount = getChildCount();
        for (int idx = 0; idx < childCount; ++idx) {
            if (getChildAt(idx) instanceof EmmaWindowView) {
                hasChildWindow = true;
                break;
            }
        }

        EmmaLog.logInfo(TAG, "isParentWindow:" + hasChildWindow);
        boolean isChangeToActive = false;

        // Only a false-to-true change shows the window; true-to-false only stops later setVisible
        // and setActive calls and does not hide it.
        if (newActivable && !activable) {
            isChangeToActive = true;
        }

        activable = newActivable;

        log("setActivable isChangeToActive:" + isChangeToActive + " mActivable:" + activable);
        if (isChangeToActive) {
            onShow();
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isWindowVisible() {
        return windowVisible;
    }

    void unload() {
        log(pageId + " unload");
        // Pauses with isDestroy set to true and reports unload at once, with no hide step.
        onPause(true);
        notifyUnload();
    }

    void startUnload(boolean isShowHideAnim) {
        log(pageId + " startUnLoad  isShowHideAnim:" + isShowHideAnim);
        onPause(true);
        // Hides with the slide-out when animate is set, otherwise at once; either way onWindowHide
        // follows instead of onWindowUnload.
        hideSelfAnimated();
    }

    private void notifyHidden() {
        listener.onWindowHide(this);
    }

    private void onShow() {
        // A leaf window without an id takes the id and path of the web view container that
        // findChildOfClass locates inside it, so listeners can identify the window.
        if (!hasChildWindow && TextUtils.isEmpty(pageId)) {
            EmmaWebViewContainer container = (EmmaWebViewContainer) EmmaWindowStackManager
                .findChildOfClass(this, EmmaWebViewContainer.class);

            if (container != null) {
                pageId = container.getPageId();
                pagePath = container.getPagePath();
            }
        }

        if (getVisibility() != View.VISIBLE)
            showSelf();
        // windowVisible stops show from being reported twice in a row; only onPause clears it.
        if (!hasChildWindow && !windowVisible) {
            windowVisible = true;
            listener.onWindowShow(this);
        }
    }

    private void onPause(boolean isDestroy) {
        log("onPause isParentWindow:" + hasChildWindow + " mWindowVisible:"
            + windowVisible);
        if (!hasChildWindow && windowVisible) {
            windowVisible = false;
            listener.onWindowPause(this, isDestroy);
        }
    }

    private void notifyUnload() {
        listener.onWindowUnload(this);
    }

    private void showSelf() {
        if (getVisibility() == View.VISIBLE)
            return;

        log("showSelf");
        if (animate) {
            // Made visible before the slide starts so the animation is drawn; if starting it
            // throws, the window simply stays visible.
            setVisibility(View.VISIBLE);
            try {
                listener.onAlphaAnimation(alphaAnimation);
                startAnimation(showAnimation);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    private void hideSelfAnimated() {
        hideSelf(false);
    }

    private void hideSelf(boolean forceImmediately) {
        if (getVisibility() != View.VISIBLE)
            return;
        log("hideSelf");
        // Animates when either flag is true; if starting the animation throws, the window is
        // hidden and reported at once so the hidden callback still fires.
        if (animate || forceImmediately) {
            try {
                listener.onAlphaAnimation(alphaAnimation);
                startAnimation(hideAnimation);
            } catch (Throwable ex) {
                ex.printStackTrace();
                setVisibility(View.INVISIBLE);
                notifyHidden();
            }
        } else {
            setVisibility(View.INVISIBLE);
            notifyHidden();
        }
    }

    public String getPageId() {
        // Never returns null: an unset or empty id comes back as an empty string.
        return !TextUtils.isEmpty(pageId) ? pageId : "";
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    private void log(String msg) {
        EmmaLog.logInfo(TAG, "EmmaWindowView " + hashCode() + " " + msg);
    }

    /**
     * Callbacks raised by the window; because of windowVisible, onWindowShow and onWindowPause
     * always alternate for a given window.
     */
    interface WindowListener {

        void onAlphaAnimation(Animation animation);

        void onWindowShow(EmmaWindowView view);

        void onWindowPause(EmmaWindowView view, boolean isDestroy);

        void onWindowHide(EmmaWindowView view);

        void onWindowUnload(EmmaWindowView view);
    }
}
