/*
 * Runs one list of URLs through two jump callbacks, "changed" first and then "origin", and checks
 * that each URL lands on the same page both times. The no-argument Handler runs on the looper of
 * the thread that creates the instance and drives the loop. Message 3 picks the next task that
 * still has URLs. Message 1 closes the last page and opens the next URL with a 3-second timeout
 * (message 2). The Application lifecycle callbacks and a per-activity FragmentWatcher call
 * recordHierarchy once the resumed page settles; it stores the page string and queues message 1
 * again. When no URLs remain, compareResults logs every mismatch.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路由页面跳转分析工具类
 */

public class PageJumpAnalyzer {
    private static final String TAG = "b";
    private static PageJumpAnalyzer instance;
    private AnalysisTask[] tasks;
    private String currentUrl;
    private Context appContext;
    private int totalCount;
    private WeakReference<HomeActivity> homeActivity;
    private WeakReference<Activity> currentActivity;
    private WeakReference<FragmentWatcher> fragmentWatcher;
    private AnalysisTask currentTask;
    /**
     * Message codes: 1 opens the next URL of currentTask, 2 is that URL's timeout, and 3 selects a
     * task. Nothing is posted until restart is called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 处理下一个url
                    // Drops the previous URL's timeout so it cannot fire while this URL is
                    // loading.
                    removeMessages(2);
                    finishCurrentActivity();
                    if (currentTask.pendingUrls.size() > 0) {
                        // URLs are taken from the front of the task's own list, so each one is
                        // opened once.
                        currentUrl = currentTask.pendingUrls.remove(0);
                        Log.e(TAG, "###### begin handle url ####### : " + currentUrl);
                        Log.e(TAG, "remain count : " + currentTask.pendingUrls.size());
                        Activity top = null;
                        if (currentActivity != null) {
                            top = currentActivity.get();
                        }
                        // top is the last tracked activity. It is null before any page has resumed
                        // while a URL was in flight.
                        currentTask.callback.open(top, currentUrl);
                        sendEmptyMessageDelayed(2, 3000);
                    } else {
                        Log.e(TAG, "Analysis " + currentTask.name + " finished, total size : " + totalCount
                                + " result map size : " + currentTask.results.size());
                        // With this task drained, open pages are closed and message 3 moves on to
                        // the next task.
                        if (tasks != null) {
                            finishCurrentActivity();
                            finishHomeActivity();
                            sendEmptyMessage(3);
                        }
                    }
                    break;
                case 2:// 指定时间内未处理完成
                    // A null currentUrl means the page was already recorded, so a late timeout
                    // does nothing. Otherwise the URL is skipped and gets no result entry.
                    if (currentUrl != null) {
                        Log.e(TAG, currentUrl + " is handle time out");
                        currentUrl = null;
                        sendEmptyMessage(1);
                    }
                    break;
                case 3:
                    if (tasks != null) {
                        currentTask = null;
                        // Tasks are scanned in array order, so all "changed" URLs run before any
                        // "origin" URL.
                        for (AnalysisTask task : tasks) {
                            if (task.pendingUrls.size() > 0) {
                                currentTask = task;
                                break;
                            }
                        }
                        if (currentTask == null) {
                            compareResults();
                            return;
                        }
                    }
                    // The starting size is kept only for the log line printed when the task
                    // finishes.
                    totalCount = currentTask.pendingUrls.size();
                    sendEmptyMessage(1);
                    break;
            }

        }
    };

    private PageJumpAnalyzer(Context context, List<String> urls,
                             JumpCallback changedCallback, JumpCallback originCallback) {
        this.appContext = context.getApplicationContext();
        // Each task copies the same URL list, so draining one does not affect the other.
        tasks = new AnalysisTask[2];
        tasks[0] = new AnalysisTask("changed", urls, changedCallback);
        tasks[1] = new AnalysisTask("origin", urls, originCallback);

        ((Application) appContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);

    }

    public static PageJumpAnalyzer getInstance(Context context, List<String> urlList,
                                               JumpCallback changedCallback, JumpCallback originCallback) {
        // Only the first call builds the instance. Arguments passed on later calls are ignored.
        if (instance == null) {
            instance = new PageJumpAnalyzer(context, urlList, changedCallback, originCallback);
        }

        return instance;
    }

    /**
     * Closes any open pages and posts message 3, which starts the run. Once every task is drained,
     * this goes straight to compareResults.
     */
    public void restart() {
        finishCurrentActivity();
        finishHomeActivity();
        handler.sendEmptyMessage(3);
    }

    private void compareResults() {
        Log.e(TAG, ".............begin compare result");
        Map<String, String> changedResults = tasks[0].results;
        Map<String, String> originResults = tasks[1].results;
        if (changedResults.size() != originResults.size()) {
            Log.e(TAG, "ERROR, changed result size not equal to origin result size");
        }

        // Only URLs in the "changed" map are checked. A URL that appears only in the origin
        // results shows up only through the size message above.
        for (Map.Entry<String, String> entry1 : changedResults.entrySet()) {
            String url = entry1.getKey();
            String changedHierarchy = entry1.getValue();
            String originHierarchy = originResults.get(url);
            // A null hierarchy, meaning no activity was tracked, always counts as a mismatch.
            if (changedHierarchy == null || !changedHierarchy.equals(originHierarchy)) {
                Log.e(TAG, url + " ERROR," + "changed : " + changedHierarchy + "  origin : " + originHierarchy);
            }
        }
        Log.e(TAG, ".............end compare result");
    }

    private void recordHierarchy() {
        if (currentUrl != null) {
            String hierarchy = buildHierarchy();
            Log.e(TAG, currentUrl + " hierarchy after jump : " + hierarchy);
            currentTask.results.put(currentUrl, hierarchy);
            // Clearing the URL turns any pending timeout into a no-op and stops a second callback
            // from recording again.
            currentUrl = null;
            handler.sendEmptyMessageDelayed(1, 100);
        } else {
            Log.d(TAG, "mCurrentAnalysisUrl is null...");
        }
    }

    private void finishCurrentActivity() {
        if (currentActivity != null) {
            Activity top = currentActivity.get();
            // Only the exact HomeActivity class is spared here. finishHomeActivity closes it
            // between tasks.
            if (top != null && top.getClass() != HomeActivity.class) {
                top.finish();
            }
        }
    }

    private void finishHomeActivity() {
        if (homeActivity != null) {
            Activity temp = homeActivity.get();
            if (temp != null) {
                temp.finish();
            }
        }
    }

    /**
     * Returns the activity's simple name. For a FragmentActivity it appends one group per depth of
     * visible fragments, for example "MainActivity-->(depth = 0,fragments = A,B)-->(depth =
     * 1,fragments = C)". Groups appear in the HashMap's iteration order.
     */
    private String buildHierarchy() {
        Activity top = currentActivity.get();
        if (top == null) return null;

        String activityName = top.getClass().getSimpleName();

        if (top instanceof FragmentActivity) {

            List<Fragment> fragments = ((FragmentActivity) top).getSupportFragmentManager().getFragments();
            Map<Integer, List<Fragment>> map = new HashMap<>();
            if (!CollectionUtils.isEmpty(fragments)) {
                for (Fragment topFragment : fragments) {
                    // Glide's request-manager fragments have no UI and are left out of the
                    // hierarchy.
                    if (topFragment instanceof SupportRequestManagerFragment) continue;
                    if (isFragmentVisible(topFragment)) {
                        collectFragments(topFragment, 0, map);
                    }
                }
            }

            StringBuilder sb = new StringBuilder(activityName);
            for (Map.Entry<Integer, List<Fragment>> item : map.entrySet()) {
                sb.append("-->");
                sb.append("(depth = " + item.getKey());
                sb.append(",fragments = ");

                List<Fragment> list = item.getValue();
                for (Fragment fragment : list) {
                    sb.append(fragment.getClass().getSimpleName());
                    sb.append(",");
                }
                // Removes the trailing comma. Every list holds at least one fragment, because a
                // depth's list is created only when a fragment is added to it.
                sb.deleteCharAt(sb.length() - 1);
                sb.append(")");
            }

            activityName = sb.toString();
        }

        return activityName;
    }

    /**
     * Walks the tree depth-first and adds the fragment to its depth's list. Only visible children
     * are followed, one level deeper each time.
     */
    private void collectFragments(Fragment fragment, int depth, Map<Integer, List<Fragment>> map) {
        if (fragment == null) return;
        List<Fragment> fragments = null;
        if ((fragments = map.get(depth)) == null) {
            fragments = new ArrayList<>();
            fragments.add(fragment);
            map.put(depth, fragments);
        } else {
            fragments.add(fragment);
        }

        List<Fragment> children = fragment.getChildFragmentManager().getFragments();
        if (!CollectionUtils.isEmpty(children)) {
            for (Fragment child : children) {
                if (child instanceof SupportRequestManagerFragment) continue;
                if (isFragmentVisible(child)) {
                    collectFragments(child, depth + 1, map);
                }
            }
        }
    }

    private boolean isFragmentVisible(Fragment fragment) {
        return isUserVisible(fragment) && hasVisibleParents(fragment);
    }

    private boolean isUserVisible(Fragment fragment) {
        boolean inViewPager = (fragment.getView() != null) &&
                (fragment.getView().getParent() != null) &&
                (fragment.getView().getParent() instanceof ViewPager);
        // A fragment that sits directly in a ViewPager counts as visible only through its
        // user-visible hint. Any other fragment must be added and not hidden.
        return inViewPager ? fragment.getUserVisibleHint() :
                fragment.isAdded() && !fragment.isHidden();
    }

    private boolean hasVisibleParents(Fragment fragment) {
        Fragment parentFragment = fragment.getParentFragment();
        // Each ancestor must also pass the visibility check, up to a fragment that has no parent.
        return (parentFragment == null) || isFragmentVisible(parentFragment) && hasVisibleParents(parentFragment);
    }

    /**
     * Counts fragment resumes in one activity and records the page once the count stops changing.
     * Each resumed activity with fragments gets a new watcher, so its idle state starts out false.
     */
    private class FragmentWatcher extends FragmentManager.FragmentLifecycleCallbacks {
        private boolean watching = true;
        private boolean idle;
        private int resumedCount;
        private int lastCount;

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            resumedCount++;
            // Every resume queues another check 100 ms later, so a burst of resumes delays the
            // point where the page is treated as idle.
            if (!idle && watching) {
                handler.postDelayed(idleChecker, 100);
            }
            Log.d(TAG, "onFragmentResumed: " + f.getClass().getSimpleName());
        }

        private Runnable idleChecker = new Runnable() {
            @Override
            public void run() {
                Log.d("dev", "recordLastCount : " + lastCount + " " + "resumedCount : " + resumedCount);
                // Example: two fragments resume, so resumedCount is 2. The first run sees
                // lastCount 0, re-posts after 10 ms and sets lastCount to 2. The next run finds 2
                // == 2, marks the watcher idle and records the page once.
                if (lastCount == resumedCount) { // 两次检查无变化，认定为空闲状态
                    idle = true;
                    handler.removeCallbacks(idleChecker);
                    recordHierarchy();
                } else {
                    if (lastCount == 0) { // 首次检查，稍后再次检查空闲状态
                        handler.postDelayed(idleChecker, 10);
                    }
                    lastCount = resumedCount;
                }
            }
        };

        /**
         * Stops this watcher from scheduling or running idle checks after a different activity has
         * resumed.
         */
        public void stopWatching() {
            watching = false;
            handler.removeCallbacks(idleChecker);
        }
    }

    /**
     * One pass over the URLs with a single callback. Results map each URL to its hierarchy string,
     * which is null when no activity was tracked.
     */
    private class AnalysisTask {
        String name;
        List<String> pendingUrls;
        JumpCallback callback;
        Map<String, String> results; // url - fragments hierarchy mapping

        public AnalysisTask(String name, List<String> urls, JumpCallback callback) {
            this.name = name;
            this.callback = callback;
            pendingUrls = new ArrayList<>();
            pendingUrls.addAll(urls);
            results = new HashMap<>();
        }
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Kept so finishHomeActivity can close it between tasks.
            if (activity instanceof HomeActivity) {
                homeActivity = new WeakReference<>((HomeActivity) activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "activity resumed : " + activity.getClass().getSimpleName());
            if (currentUrl == null) return; // 任务未开始
            Activity last = null;
            if (currentActivity != null) {
                last = currentActivity.get();
                // A different activity is now on top, so the previous activity's watcher must not
                // record anything.
                if (last != activity && fragmentWatcher != null) {
                    FragmentWatcher watcher = fragmentWatcher.get();
                    if (watcher != null) {
                        Log.d(TAG, "remove last activity fragment life callback : " + last.getClass().getSimpleName());
                        watcher.stopWatching();
                    }
                }
            }
            currentActivity = new WeakReference<Activity>(activity);

            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                // With fragments present, recording waits for the watcher to see resumes settle.
                // Registering recursively makes child fragment resumes count as well.
                if (fragmentActivity.getSupportFragmentManager().getFragments().size() > 0) {
                    final FragmentWatcher watcher = new FragmentWatcher();
                    fragmentWatcher = new WeakReference<FragmentWatcher>(watcher);
                    fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(watcher, true);
                    return;
                }
            }
            // Activity 没有 Fragment
            recordHierarchy();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(TAG, "activity paused: " + activity.getClass().getSimpleName());
            // The paused activity's manager drops the watcher, so resumes after it is left are not
            // counted.
            if (activity instanceof FragmentActivity && fragmentWatcher != null) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                FragmentManager.FragmentLifecycleCallbacks watcher = fragmentWatcher.get();
                if (watcher != null) {
                    fragmentActivity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(watcher);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(TAG, "activity destroyed: " + activity.getClass().getSimpleName());
        }
    };


    /**
     * open must navigate to url, starting from top when it is not null. A page counts as reached
     * when an activity resumes within 3 seconds.
     */
    public interface JumpCallback {
        void open(Activity top, String url);
    }
}
