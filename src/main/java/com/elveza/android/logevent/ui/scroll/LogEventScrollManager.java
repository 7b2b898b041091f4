/*
 * Singleton that keeps one open ExposureRecord per id and closes it 500 ms after the view hides,
 * so a quick hide and show continues the same record. When a finished record lasted longer than
 * the configured minimum, it sends a tracking event. It also keeps one scroll listener per
 * scrolling ancestor view, keyed by that view's hashCode, which pushes the ancestor's visible rect
 * to each registered delegate. Reported ids go into exposedIds and are skipped until that set is
 * cleared. The set is cleared on the lifecycle stop or destroy callback chosen by removeType, or
 * once it grows past the configured cap.
 */
package com.elveza.android.logevent.ui.scroll;

import static com.elveza.config.ScrollLogEventConfig.isDebug;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.ScrollLogEventConfig;

import java.util.HashMap;
import java.util.HashSet;

/**
 * @desc 记录每个id的曝光时长，离开可见区域500ms后结束记录并上报
 */
public class LogEventScrollManager {

    /**
     * Keyed by the ancestor view's hashCode; holds one ScrollObserver per scrolling ancestor.
     */
    private HashMap<Integer, ScrollObserver> viewObservers = new HashMap<>();

    //禁止创建多个
    private LogEventScrollManager() {
        // 监听应用回到后台
        ActivityLifecycleManager.getInstance().addListener(new ActivityLifecycleManager.ActivityStateAdapter() {
            @Override
            public void onStopped() {
                super.onStopped();
                Logger2.log(TAG, "onActivitiesStopped");
                // removeType 0 forgets reported ids on onStopped and 1 on onDestroyed. With 2,
                // finishRecord never stores them, so every qualifying exposure is reported.
                if (ScrollLogEventConfig.removeType.get() == 0)
                    exposedIds.clear();
            }

            @Override
            public void onDestroyed() {
                super.onDestroyed();
                if (ScrollLogEventConfig.removeType.get() == 1)
                    exposedIds.clear();
            }
        });
    }

    /**
     * Open records by id, at most one per id.
     */
    private HashMap<String, LogEventScrollDelegate.ExposureRecord> records = new HashMap<>();
    /**
     * The single delayed finish queued for each id.
     */
    private HashMap<String, Runnable> pendingRemovals = new HashMap<String, Runnable>();
    /**
     * Ids already reported, which startRecord refuses to record again.
     */
    private HashSet<String> exposedIds = new HashSet<>();

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * calls getInstance.
     */
    private Handler handler = new Handler();

    private static final String TAG = "LogEventScrollManager";


    public static LogEventScrollManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that happen once.
     */
    private static class SingletonHolder {
        private static final LogEventScrollManager INSTANCE = new LogEventScrollManager();
    }


    public void scheduleRemoval(String id) {

        // Without an open record, for example because the id was already reported, nothing is
        // scheduled.
        if (records.containsKey(id)) {
            //删除
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        finishRecord(id);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            };
            // A second call for the same id cancels the earlier runnable and replaces the entry, so
            // at most one finish is pending per id.
            handler.removeCallbacks(pendingRemovals.get(id));
            pendingRemovals.put(id, pendingRemovalRunnable);
            //延时
            handler.postDelayed(pendingRemovalRunnable, 500);
        }

    }

    public LogEventScrollDelegate.ExposureRecord getRecord(String infoCode) {

        return records.get(infoCode);
    }

    /**
     * For an id with an open record, the argument is discarded, so the first start time stands.
     * Example: shown at 0, hidden at 1000, then shown again at 1300, which cancels the finish;
     * hidden at 4000 sets endTime 4000, and the duration is 4000.
     */
    public void startRecord(LogEventScrollDelegate.ExposureRecord record) {

        if (exposedIds.contains(record.id)) return;
        if (!records.containsKey(record.id)) {
            records.put(record.id, record);
            if (isDebug.get()){
                Logger2.log(TAG, "LogEventScrollItemView " + record.id + " start ");
                Logger2.log("LogEventScrollItemView", "LogEventScrollItemView " + record.id + " start ");
            }

        } else {
            //停掉未执行的runnable
            if (isDebug.get()){
                Logger2.log(TAG, "LogEventScrollItemView " + record.id + " start exist");
                Logger2.log("LogEventScrollItemView", "LogEventScrollItemView " + record.id + " start exist");
            }


            handler.removeCallbacks(pendingRemovals.get(record.id));
        }
    }

    public void addDelegate(View v, LogEventScrollDelegate delegate) {
        if (v == null) return;
        ScrollObserver observer = viewObservers.get(v.hashCode());
        if (observer == null) {
            // If the tree observer is no longer alive, no listener is created and this delegate
            // gets no scroll updates.
            if (v.getViewTreeObserver().isAlive()) {
                observer = new ScrollObserver(v);
                observer.addDelegate(delegate);
                v.getViewTreeObserver().addOnScrollChangedListener(observer);
                viewObservers.put(v.hashCode(), observer);

            }

        } else {
            observer.addDelegate(delegate);
        }
    }

    public void removeDelegate(View v, LogEventScrollDelegate delegate) {
        if (v == null) return;
        ScrollObserver observer = viewObservers.get(v.hashCode());
        if (observer != null) {
            observer.removeDelegate(delegate);
            // The scroll listener is removed only when its last delegate leaves.
            if (observer.getDelegateCount() == 0) {
                viewObservers.remove(v.hashCode());
                if (v.getViewTreeObserver().isAlive())
                    v.getViewTreeObserver().removeOnScrollChangedListener(observer);
            }
        }
    }

    private void finishRecord(String infoCode) {

        LogEventScrollDelegate.ExposureRecord record = records.remove(infoCode);
        pendingRemovals.remove(infoCode);
        Long dur = record.getDuration();
        // The test is strictly greater. With a minimum of 1000, a 1000 ms exposure is neither
        // reported nor marked as exposed, so the id can be recorded again.
        if (dur > ScrollLogEventConfig.scrollLogEventMinTime.get()) {
            // The whole set is dropped once its size exceeds the cap, before the new id is added.
            if (exposedIds.size() > ScrollLogEventConfig.scrollLogEventMaxIDCounts.get())
                exposedIds.clear();
            if (ScrollLogEventConfig.removeType.get() != 2) exposedIds.add(infoCode);
            try {
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("infoCode", infoCode);
                extra.put("infoType", record.type);
                extra.put("stayTime", dur);
                Tracking.trackViewSimple(null, "fx.btn.guba.read.exposure", extra, "exposure", false);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if (isDebug.get())Logger2.log(TAG, "LogEventScrollItemView  " + infoCode + " end  duration:" + dur);
        if (isDebug.get()) Logger2.log("LogEventScrollItemView", "LogEventScrollItemView  " + infoCode + " end  duration:" + dur);

    }


    /**
     * Scroll listener on one scrolling ancestor that fans its visible rect out to the delegates
     * inside it.
     */
    private static class ScrollObserver implements ViewTreeObserver.OnScrollChangedListener {
        private HashSet<LogEventScrollDelegate> delegates;
        private View view;
        private Rect visibleRect = new Rect();

        ScrollObserver(View view) {
            this.view = view;
            delegates = new HashSet<>();
        }

        public void addDelegate(LogEventScrollDelegate delegate) {
            if (delegate != null) {
                delegates.add(delegate);
            }
        }

        public void removeDelegate(LogEventScrollDelegate delegate) {
            if (delegate != null) {
                delegates.remove(delegate);
            }
        }

        public int getDelegateCount() {
            return delegates.size();
        }

        @Override
        public void onScrollChanged() {
            // One Rect is reused for every callback; delegates copy it in setVisibleRect.
            view.getGlobalVisibleRect(visibleRect);
            for (LogEventScrollDelegate delegate : delegates) {
                delegate.setVisibleRect(visibleRect);
            }
        }
    }
}
