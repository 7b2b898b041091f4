/*
 * Holds cached tracking lookups and the on-screen event list. The loaders read JSON strings from
 * PreferenceUtils under a fixed or caller-given key and return empty collections when the value is
 * blank or parsing fails. appendEvent caps a list at 100 entries. showEvent uses it to add an
 * event to the callback's list, then posts the adapter refresh, scroll and floating-view update to
 * the UI thread.
 */
package com.elveza.android.lib.tracking.utils;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.elveza.android.lib.tracking.callback.TrackActivityCallbacks;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.PreferenceUtils;
import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：缓存工具类
 *
 */

public class CacheUtils {

    /**
     * Synchronized on the CacheUtils class, like showEvent, so the two never run at once. Any
     * Throwable, errors included, is logged and turned into an empty map.
     */
    public synchronized static HashMap<String, TrackViewEntity> loadViews(String name) {
        try {
            String viewCache = PreferenceUtils.getString(name, null);
            if (!CommonUtils.isBlank(viewCache)) {
                return (HashMap<String, TrackViewEntity>) JsonUtils.fromJsonType(viewCache, new TypeToken<HashMap<String, TrackViewEntity>>() {
                }.getType());
            } else {
                return new HashMap<String, TrackViewEntity>();
            }
        } catch (Throwable e) {
            TrackLog.log("Throwable:" + e.getMessage());
            return new HashMap<String, TrackViewEntity>();
        }
    }

    /**
     * Only one element is dropped per call. A list holding exactly 100 entries goes to 99 and back
     * to 100, while one passed in with 120 stays at 120.
     */
    public static void appendEvent(AppTrackEventEntity.Event event, List<AppTrackEventEntity.Event> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // 最多保留100条，超出时移除最早的事件
        if (list.size() >= 100) {
            list.remove(0);
        }
        list.add(event);
    }

    /**
     * 加载来源标签列表
     *
     * @return List<String>来源列表
     */
    public static List<String> loadSourceTags() {
        try {
            // Only Exception subclasses are caught here, so a blank value or a parse exception
            // yields an empty list, but an Error propagates.
            String tagSource = PreferenceUtils.getString("trackSourceTagList", null);
            if (!CommonUtils.isBlank(tagSource)) {
                return (List<String>) JsonUtils.fromJsonType(tagSource, new TypeToken<ArrayList<String>>() {
                }.getType());
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            Log.e("CacheUtils", "Exception:" + e.getMessage());
            return new ArrayList<>();
        }
    }

    public static HashMap<String, String> loadPageNames(List<TrackDataEntity.PageEntity> pageList) {
        try {
            HashMap<String, String> pageNameMap = new HashMap<>();
            // A caller-supplied list is used as is; the stored trackPageNameList is read only when
            // pageList is null.
            if (pageList == null) {
                String pageListStr = PreferenceUtils.getString("trackPageNameList", null);
                if (!CommonUtils.isBlank(pageListStr)) {
                    pageList = (List<TrackDataEntity.PageEntity>) JsonUtils.fromJsonType(pageListStr, new TypeToken<ArrayList<TrackDataEntity.PageEntity>>() {
                    }.getType());
                }
            }
            if (pageList != null) {
                for (TrackDataEntity.PageEntity pageEntity : pageList) {
                    // Duplicate pageTag values keep the last name, e.g. a->Home then a->Main give
                    // {a=Main}. A null element throws inside the try, and the whole result becomes
                    // an empty map.
                    pageNameMap.put(pageEntity.pageTag, pageEntity.pageName);
                }
            }
            return pageNameMap;
        } catch (Exception e) {
            Log.e("CacheUtils", "Exception" + e.getMessage());
            return new HashMap<>();
        }
    }

    /**
     * 添加事件至视图控件并显示
     *
     * @param event    事件实体
     * @param callback 回调接口
     */
    public synchronized static void showEvent(final AppTrackEventEntity.Event event, final TrackActivityCallbacks callback) {
        List<AppTrackEventEntity.Event> eventList = callback.getEventList();
        if (eventList == null) {
            eventList = new ArrayList<>();
        }
        // The event is appended now, under the class lock, while the posted adapter update runs
        // later on the UI thread, so by then the list may hold further events.
        final List<AppTrackEventEntity.Event> list = eventList;
        appendEvent(event, list);
        final RecyclerView recyclerView = callback.getRecyclerView();
        // Without a RecyclerView the event is still appended to the list, but nothing is shown.
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (callback.getAdapter() != null) {
                    callback.getAdapter().setEvents(list);
                }
                //list.size()为1时条目为0
                recyclerView.scrollToPosition(list.size() - 1);
                // Only a GONE float view is made visible; an INVISIBLE one is left unchanged.
                if (callback.getFloatView() != null && callback.getFloatView().getVisibility() == View.GONE) {
                    callback.getFloatView().setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
