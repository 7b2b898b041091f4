/*
 * Keeps a single floating player view, inflated once with playing, paused and hide slices, and
 * moves it onto the decor view of the activity set through setActivity. Playback state arrives
 * through onPlay and onPause. These store playMode and, depending on userVisible, show either the
 * hide slice or the full playing or paused slice, attaching the view to the stored activity when
 * needed. Clicks on the slices go through listeners exposed by getters. They log a tracking event
 * and then either change the visible slice or pass an action code to the FloatActionListener.
 * setListenerData forwards data to the slices and keeps its id for tracking.
 */
package com.elveza.android.news.floatlistener.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.activity.ArticleDetailBaseActivity;
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.util.ViewClickUtil;

import skin.lib.BaseSkinActivity;

public class FloatListenerController {

    private View floatView;
    private FloatPauseSliceView pauseSlice;
    private FloatPlayingSliceView playingSlice;
    private FloatHideSliceView hideSlice;
    private FloatViewContainer container;
    private Context context;
    private Activity activity;
    /**
     * Chooses what onPlay and onPause show: true means only the hide slice, false means the full
     * playing or paused slice. Touching the float view and show() set it to true, while the appear
     * click sets it to false.
     */
    private boolean userVisible = true;
    // 0: 播放中, 1: 暂停
    private int playMode = 0;
    private FloatActionListener listener;
    /**
     * Id of the last non-null ListenerData; a null update leaves the previous id in place. It is
     * sent with article-page tracking.
     */
    private String dataId;

    /**
     * Each click listener first applies the repeat-click guard to the pressed view. It then
     * records one tracking event: the article-page event when trackArticleClick returns true,
     * otherwise the generic floatbtn event. Play, pause, stop and back then pass codes 1 to 4 to
     * the listener, if one is set.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 连续快速点击处理
            ViewClickUtil.disableClickTemporarily(v, 500);
            if (!trackArticleClick("floatbtn.play")) {
                Tracking.newEvent("floatbtn", v).put("infoCode", "play").track();
            }
            if (listener != null) {
                listener.onAction(1);
            }
        }
    };

    /**
     * Appear does not notify the listener; it switches the view from the hide slice to the full
     * slice for the current playMode.
     */
    private View.OnClickListener appearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 连续快速点击处理
            ViewClickUtil.disableClickTemporarily(v, 500);
            if (!trackArticleClick("floatbtn.appear")) {
                Tracking.newEvent("floatbtn", v).put("infoCode", "appear").track();
            }
            restoreFloat();
        }
    };

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 连续快速点击处理
            ViewClickUtil.disableClickTemporarily(v, 500);
            if (!trackArticleClick("floatbtn.pause")) {
                Tracking.newEvent("floatbtn", v).put("infoCode", "pause").track();
            }
            if (listener != null) {
                listener.onAction(2);
            }
        }
    };

    private View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 连续快速点击处理
            ViewClickUtil.disableClickTemporarily(v, 500);
            if (!trackArticleClick("floatbtn.stop")) {
                Tracking.newEvent("floatbtn", v).put("infoCode", "floatbtn.stop").track();
            }
            if (listener != null) {
                listener.onAction(3);
            }
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 连续快速点击处理
            ViewClickUtil.disableClickTemporarily(v, 800);
            // Back uses 800 rather than 500 for the repeat-click guard and always sends the
            // generic event, even on article pages.
            Tracking.newEvent("floatbtn", v).put("infoCode", "backtopg").track();
            if (listener != null) {
                listener.onAction(4);
            }
        }
    };

    private View.OnClickListener hideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 连续快速点击处理
            ViewClickUtil.disableClickTemporarily(v, 500);
            if (!trackArticleClick("floatbtn.hide")) {
                // The generic infoCode follows playMode: floatbtn.hide while playing (0),
                // floatbtn.appear while paused (1).
                Tracking.newEvent("floatbtn", v)
                        .put("infoCode", playMode == 0 ? "floatbtn.hide" : "floatbtn.appear")
                        .track();
            }
            showHideSlice();
        }
    };

    public FloatListenerController(Context context) {
        this.context = context;
    }

    /**
     * With isControlActivity true the view is only taken off its current parent, not added here.
     * The activity is still stored, so a later slice change can attach the view to it.
     */
    public void setActivity(Activity activity, boolean isControlActivity) {
        this.activity = activity;
        if (isControlActivity) {
            show();
        } else {
            attachToActivity(activity);
        }
    }

    /**
     * Moves the single float view onto this activity's decor view. An excluded activity gets the
     * view removed instead, and a view already on this decor view is left alone, so repeated calls
     * do nothing extra.
     */
    private void attachToActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isExcludedActivity(activity)) {
            removeFromParent();
            return;
        }
        //同一个FloatListenerController应该只有一个浮动球，所以只要第一次调用创建一下即可
        if (floatView == null) {
            floatView = createView();
        }
        //要访问null的floatView的parent属性，先要确保floatView存在
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ViewParent parent = floatView.getParent();
            if (parent == decorView) {
                return;
            } else if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(floatView);
                ViewGroup group = (ViewGroup) parent;
                // The hide slice is also registered as a skin custom view. It is unregistered from
                // the old activity before the view changes owner and registered with the new
                // activity below.
                if (group.getContext() instanceof BaseSkinActivity) {
                    if (hideSlice != null) {
                        ((BaseSkinActivity) group.getContext()).removeCustomView(hideSlice);
                    }
                }
            }
            //这里加入ViewGroup时可考虑使用带有LayoutParams参数的方式
            ((ViewGroup) decorView).addView(floatView);
            if (activity instanceof BaseSkinActivity) {
                if (hideSlice != null) {
                    ((BaseSkinActivity) activity).addCustomView(hideSlice);
                }
            }
        }
    }

    /**
     * The ball and the hide slice are taken off this activity, and the stored activity is cleared
     * only if it is this one. Later attach calls return early until an activity is set again.
     */
    public void detachActivity(Activity activity) {
        if (activity != null) {
            if (floatView != null && floatView.getParent() == activity.getWindow().getDecorView()) {
                removeFromParent();
            }
            if (activity instanceof BaseSkinActivity && hideSlice != null) {
                ((BaseSkinActivity) activity).removeCustomView(hideSlice);
            }
        }
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /**
     * Sets userVisible and takes the view off screen, so the next play or pause change brings it
     * back as the hide slice in the stored activity.
     */
    public void show() {
        userVisible = true;
        removeFromParent();
    }

    private void removeFromParent() {
        if (floatView == null) {
            return;
        }
        ViewParent parent = floatView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(floatView);
        }
    }

    /**
     * Inflated with a null root, so the root's layout params are dropped; initViews supplies
     * full-size params instead.
     */
    private View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_news_float_listener, null);
        initViews(view);
        return view;
    }


    /**
     * Leaves only the pause slice visible by setting the other two to GONE, and hands this
     * controller to each slice through init.
     */
    private void initViews(View floatView) {
        floatView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pauseSlice = (FloatPauseSliceView) floatView.findViewById(R.id.slice_pause);
        playingSlice = (FloatPlayingSliceView) floatView.findViewById(R.id.slice_playing);
        hideSlice = (FloatHideSliceView) floatView.findViewById(R.id.slice_hide);
        container = (FloatViewContainer) floatView.findViewById(R.id.float_view_container);
        pauseSlice.init(this);
        playingSlice.init(this);
        hideSlice.init(this);

        playingSlice.setVisibility(View.GONE);
        hideSlice.setVisibility(View.GONE);
        // Any touch on the full-size root, including the first DOWN, is tracked as a hide event
        // and brings back the hide slice. Returning false leaves the event unconsumed.
        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Tracking.newEvent("floatbtn", v).put("infoCode", "hide").track();
                userVisible = true;
                showHideSlice();
                return false;
            }
        });
    }

    /**
     * When the hide slice is already attached and visible, only its animation is replayed.
     * Otherwise the view is attached first and the hide slice is made the only visible slice.
     * animate gets true while playing.
     */
    private void showHideSlice() {
        if (hideSlice != null && ViewCompat.isAttachedToWindow(hideSlice.getView()) && hideSlice.getVisibility() == View.VISIBLE) {
            hideSlice.animate(playMode == 0);
        } else {
            attachToActivity(activity);
            // floatView stays null only when no view has ever been created, which happens while
            // every attach so far had a null or excluded activity.
            if (floatView == null) {
                return;
            }
            pauseSlice.setVisibility(View.GONE);
            playingSlice.setVisibility(View.GONE);
            hideSlice.setVisibility(View.VISIBLE);
            hideSlice.animate(playMode == 0);
        }
    }

    /**
     * Clears userVisible so later onPlay and onPause keep showing the full slice; a playMode other
     * than 0 or 1 changes nothing here.
     */
    private void restoreFloat() {
        userVisible = false;
        if (playMode == 0) {
            showPlaying();
        } else if (playMode == 1) {
            showPaused();
        }
    }

    private void showPlaying() {
        attachToActivity(activity);
        if (floatView == null) {
            return;
        }
        pauseSlice.setVisibility(View.GONE);
        playingSlice.setVisibility(View.VISIBLE);
        hideSlice.setVisibility(View.GONE);
    }

    private void showPaused() {
        attachToActivity(activity);
        if (floatView == null) {
            return;
        }
        pauseSlice.setVisibility(View.VISIBLE);
        playingSlice.setVisibility(View.GONE);
        hideSlice.setVisibility(View.GONE);
    }

    /**
     * For example, the main activity, or any activity whose orientation is landscape or undefined,
     * gets no float view.
     */
    private boolean isExcludedActivity(Activity activity) {
        String currentActivityName = activity.getClass().getName();
        if (currentActivityName != null && currentActivityName.equals(ActivityNames.mainActivityName)) {
            return true;
        }
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    /**
     * For example, with userVisible true, onPlay sets playMode 0 and the hide slice animates with
     * true; with userVisible false, the playing slice appears instead.
     */
    public void onPlay() {
        playMode = 0;
        if (userVisible) {
            showHideSlice();
        } else {
            showPlaying();
        }
    }

    public void onPause() {
        playMode = 1;
        if (userVisible) {
            showHideSlice();
        } else {
            showPaused();
        }
    }

    /**
     * Either slice is null until the view is created, in which case that refresh is skipped, and
     * creating the view later does not apply this data.
     */
    public void setListenerData(ListenerData listenerData) {
        FloatPlayingSliceView playingSlice = this.playingSlice;
        FloatPauseSliceView pauseSlice = this.pauseSlice;
        if (playingSlice != null) {
            playingSlice.refreshListenerData(listenerData);
        }
        if (pauseSlice != null) {
            pauseSlice.refreshListenerData(listenerData);
        }
        if (listenerData != null) {
            dataId = listenerData.getId();
        }
    }

    View.OnClickListener getPauseClickListener() {
        return pauseClickListener;
    }

    View.OnClickListener getPlayClickListener() {
        return playClickListener;
    }

    View.OnClickListener getAppearClickListener() {
        return appearClickListener;
    }

    View.OnClickListener getStopClickListener() {
        return stopClickListener;
    }

    public View.OnClickListener getBackClickListener() {
        return backClickListener;
    }

    public View.OnClickListener getHideClickListener() {
        return hideClickListener;
    }

    public void setListener(FloatActionListener listener) {
        this.listener = listener;
    }

    /**
     * 埋点 当前是文章详情页
     */
    private boolean trackArticleClick(String code) {
        // Only article detail pages use NewsTracker, with the container view, the current dataId
        // and the page code. Returning true tells the caller to skip the generic event.
        if (activity instanceof ArticleDetailBaseActivity) {
            NewsTracker.trackInfo(container, code, dataId, NewsTracker.pageCodeFor(activity), "");
            return true;
        }
        return false;
    }

    public interface FloatActionListener {
        // 1: 播放, 2: 暂停, 3: 停止, 4: 返回
        public void onAction(int action);
    }
}
