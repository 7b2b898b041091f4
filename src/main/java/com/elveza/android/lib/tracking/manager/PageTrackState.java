/*
 * Gathers a small picture of recent UI activity: the current page name, the latest Fragment class
 * names, the last ten clicks and the names of live threads. Callers feed it through setPageName,
 * recordFragment and recordClick; getStateSnapshot then asks each registered provider for a string
 * and returns a JSON object keyed by provider code. The constructor registers two providers,
 * "moduleUi" and "moduleThread", whose values are themselves JSON strings, so the snapshot nests
 * encoded JSON inside JSON. The mutators and the snapshot all share the instance lock.
 */
package com.elveza.android.lib.tracking.manager;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.TimestampFormatter;
import com.elveza.android.lib.tracking.data.PreClickInfoEntity;
import com.elveza.android.lib.tracking.data.ThreadsInfo;
import com.elveza.android.lib.tracking.filter.AppInfoProvider;
import com.elveza.android.lib.tracking.utils.TrackBuilder;
import com.elveza.android.lib.tracking.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 页面状态追踪器。
 * <br>
 * 记录页面运行时的轻量级上下文信息，生成 JSON 状态快照。
 * <br>
 * 维护以下状态：
 * <ul>
 *   <li>fragmentNames — 最近记录的 Fragment 简单类名</li>
 *   <li>preClickInfos — 最近 10 次点击事件的视图信息（ID、类名、时间、所属 Fragment、Activity、文本）</li>
 *   <li>pageName — 当前页面名称</li>
 * </ul>
 */
public class PageTrackState {

    private static PageTrackState instance;
    /**
     * Simple class names, oldest first; recordFragment trims from the front.
     */
    private LinkedList<String> fragmentNames;
    /**
     * Bounded at ten entries, oldest first.
     */
    private LinkedList<PreClickInfoEntity> preClickInfos;
    private String pageName;
    /**
     * Registration order is kept here, but the snapshot map does not preserve it, and a later
     * provider with the same code replaces an earlier one's value.
     */
    private List<AppInfoProvider> stateProviders;

    public static PageTrackState getInstance() {
        synchronized (PageTrackState.class) {
            if (instance == null) {
                instance = new PageTrackState();
            }
            return instance;
        }
    }

    /**
     * The anonymous providers call back into this instance, so they read the live fields at
     * snapshot time, not values captured here.
     */
    private PageTrackState() {
        fragmentNames = new LinkedList<>();
        preClickInfos = new LinkedList<>();

        addStateProvider(new AppInfoProvider() {
            @Override
            public String getAppKey() {
                return JsonUtils.toJson(buildUiState());
            }

            @Override
            public String getAppCode() {
                return "moduleUi";
            }
        });

        addStateProvider(new AppInfoProvider() {
            @Override
            public String getAppKey() {
                return JsonUtils.toJson(getThreadsInfo());
            }

            @Override
            public String getAppCode() {
                return "moduleThread";
            }
        });
    }

    /**
     * 添加页面状态提供者（如 UI 状态、线程状态）。
     */
    public synchronized void addStateProvider(AppInfoProvider provider) {
        if (stateProviders == null) {
            stateProviders = new ArrayList<>();
        }
        stateProviders.add(provider);
    }

    /**
     * 记录用户点击行为。
     * <br>
     * 记录最近 10 次点击事件上下文：视图 ID、类名、时间、所在 Fragment、Activity、文本。
     *
     * @param v 被点击的视图
     */
    public synchronized void recordClick(View v) {
        try {
            if (preClickInfos == null) {
                return;
            }

            PreClickInfoEntity preClickInfo = new PreClickInfoEntity();
            preClickInfo.id = ViewUtils.getViewResourceName(v);
            preClickInfo.cls = v.getClass().getSimpleName();
            preClickInfo.time = TimestampFormatter.formatCurrentTime();
            preClickInfo.frg = TrackBuilder.getFragmentTag(v);
            preClickInfo.act = v.getContext().getClass().getSimpleName();

            // Only TextView and its subclasses contribute text; other views leave txt unset.
            if (v instanceof TextView) {
                preClickInfo.txt = ((TextView) v).getText().toString();
            }

            // With ten entries already held, the oldest is dropped before the new one is added;
            // the eleventh click removes the first, keeping the list at ten.
            if (preClickInfos.size() < 10) {
                preClickInfos.add(preClickInfo);
            } else {
                preClickInfos.removeFirst();
                preClickInfos.add(preClickInfo);
            }
        } catch (Throwable t) {
            // A failure while reading the view drops this click and leaves the list unchanged,
            // since the add comes last.
            TrackLog.log("Throwable:" + t.getMessage());
        }
    }

    /**
     * 记录当前 Fragment 名称。
     */
    public synchronized void recordFragment(Fragment fragment) {
        if (fragmentNames != null) {
            // The test is size greater than ten, so the list reaches eleven names before trimming
            // starts and then stays at eleven.
            if (fragmentNames.size() > 10) {
                fragmentNames.removeFirst();
                fragmentNames.add(fragment.getClass().getSimpleName());
            } else {
                fragmentNames.add(fragment.getClass().getSimpleName());
            }
        }
    }

    /**
     * 构建当前 UI 状态信息，包含当前页面名称、Fragment 队列、可见信息和最近点击记录。
     */
    private Map<String, Object> buildUiState() {
        // LinkedHashMap keeps the key order a, f_queue, f_visible, e in the JSON; the live lists
        // are serialized while getStateSnapshot holds the instance lock, so recordClick and
        // recordFragment cannot change them mid-write.
        Map<String, Object> ui = new LinkedHashMap<>();
        ui.put("a", pageName);
        ui.put("f_queue", fragmentNames);
        // The f_visible entry carries Tracking's session id.
        ui.put("f_visible", Tracking.getSessionId());
        ui.put("e", preClickInfos);
        return ui;
    }

    /**
     * 获取当前线程信息，包含线程总数和各线程名称（逗号分隔）。
     */
    private ThreadsInfo getThreadsInfo() {
        // Climbs to the root thread group so enumerate covers the threads of every group beneath
        // it, not only the caller's group.
        ThreadGroup topGroup = Thread.currentThread().getThreadGroup();
        ThreadGroup parentGroup;
        while ((parentGroup = topGroup.getParent()) != null) {
            topGroup = parentGroup;
        }

        // activeCount is an estimate; enumerate fills at most the array length and leaves unused
        // slots null.
        Thread[] enumThreads = new Thread[topGroup.activeCount()];
        topGroup.enumerate(enumThreads);

        ThreadsInfo threadsInfo = new ThreadsInfo();
        // total is the array length, not the number of names; an estimate of 12 with 11 threads
        // enumerated gives total 12 and eleven names.
        threadsInfo.total = enumThreads.length;

        StringBuilder sb = new StringBuilder();
        for (Thread enumThread : enumThreads) {
            if (enumThread == null) {
                continue;
            }
            // A comma precedes each name once the builder holds text, so null slots add no stray
            // separators.
            if (TextUtils.isEmpty(sb)) {
                sb.append(enumThread.getName());
            } else {
                sb.append(",");
                sb.append(enumThread.getName());
            }
        }
        threadsInfo.names = sb.toString();
        return threadsInfo;
    }

    public synchronized void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * 生成页面状态快照（JSON 字符串），包含各状态提供者的输出。
     */
    public synchronized String getStateSnapshot() {
        // Providers with a null code are skipped; with no providers the result is null rather than
        // an empty object.
        if (stateProviders != null && stateProviders.size() > 0) {
            Map<String, Object> stateMap = new HashMap<>();
            for (AppInfoProvider provider : stateProviders) {
                if (provider != null) {
                    String appCode = provider.getAppCode();
                    if (appCode != null) {
                        stateMap.put(appCode, provider.getAppKey());
                    }
                }
            }
            return JsonUtils.toJson(stateMap);
        }
        return null;
    }
}
