/*
 * Tracks page visits and their duration, and holds the current page name that click and fragment
 * events read. enterActivity, enterFragment and startPage each build a PageRecord through
 * createRecord. That call advances the shared page counter and currentPage, and links the record
 * to the previous page and the last click. leavePage later finds the record by the same key,
 * builds an event with trackType "2" and uploads it. Records are keyed by the activity or the
 * fragment. For startPage the key is the generated page id string, which the caller must pass back
 * to leavePage. Page names are passed through an alias map before use.
 */
package com.elveza.android.lib.tracking.tracker;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.elveza.android.lib.tracking.TrackBuilder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.manager.GrayConfigManager;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.AppContextProvider;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;
import com.elveza.android.lib.tracking.core.utils.TimestampFormatter;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity.Event;
import com.elveza.android.lib.tracking.utils.CacheUtils;
import com.elveza.android.lib.tracking.utils.PageInfoUtils;
import com.elveza.android.lib.tracking.utils.TrackUploadHelper;

import java.util.HashMap;
import java.util.UUID;
import java.util.WeakHashMap;

public class PageTracker {
    // “一级页面”、“二级页面”的标识
    private final static String SECONDARY_PAGE_TYPE = "secondaryPage";// 二级
    private final static String MAIN_PAGE_TYPE = "mainPage";// 主页面

    /**
     * Maps raw class-derived names to replacement names. setAliases replaces the whole map.
     */
    private HashMap<String, String> aliases;
    private WeakHashMap<Object, PageRecord> pages;
    /**
     * 页面数量
     */
    private int pageCount;
    /**
     * 当前页面
     */
    private String currentPage;

    public PageTracker() {
        pages = new WeakHashMap<>();
        aliases = new HashMap<>();
        pageCount = 0;
        currentPage = null;
    }

    // 一级页面 无fragment
    public void enterActivity(Activity activity) {
        if (null == activity)
            return;
        try {
            // The name is the activity's simple class name, possibly swapped for an alias in the
            // next step.
            String pageName = CommonUtils.getSimpleClassName((Object) activity);

            pageName = resolveAlias(pageName);

            //判断一级页面黑名单
            GrayConfigManager grayConfigManager = GrayConfigManager.getInstance();
            // The blacklist is checked after aliasing here, so entries must match the aliased
            // name.
            if(grayConfigManager.isMainPageBlack(pageName)){
                return;
            }

            // createRecord moves currentPage and pageCount, so it runs only after the blacklist
            // check. A blacklisted page leaves the navigation path untouched.
            PageRecord pageRecord = createRecord(pageName);
            pageRecord.pageType = MAIN_PAGE_TYPE;
            pageRecord.target = activity;

            // Page parameters are collected once, at entry, from the window's decor view.
            HashMap<String, Object> params = collectActivityParams(activity);
            pageRecord.parameters = params;

            pages.put(activity, pageRecord);

        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
    }

    // 二级页面 有fragment
    public void enterFragment(Fragment fragment) {
        if (null == fragment) {
            return;
        }
        try {
            PageRecord pageRecord;
            // The name is the host activity's simple name joined to the fragment's simple name
            // with no separator. For example, HostActivity and ListFragment give
            // HostActivityListFragment.
            String pageName = CommonUtils.getSimpleClassName((Object) fragment.getActivity()) + CommonUtils.getSimpleClassName(fragment);

            pageName = resolveAlias(pageName);
            //判断一级页面黑名单
            GrayConfigManager grayConfigManager = GrayConfigManager.getInstance();
            // The main-page blacklist also applies to this combined name, even though the record
            // is typed as a secondary page.
            if(grayConfigManager.isMainPageBlack(pageName)){
                return;
            }

            pageRecord = createRecord(pageName);
            pageRecord.pageType = SECONDARY_PAGE_TYPE;
            pageRecord.target = fragment;
            HashMap<String, Object> params = collectFragmentParams(fragment);
            pageRecord.parameters = params;
            pages.put(fragment, pageRecord);
        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
    }

    public String startPage(String pageName) {
        if (pageName == null) {
            return null;
        }
        try {
            //判断一级页面黑名单
            GrayConfigManager grayConfigManager = GrayConfigManager.getInstance();
            // Unlike the other entry points, startPage checks the blacklist before aliasing, so
            // the raw name is what must be listed.
            if(grayConfigManager.isMainPageBlack(pageName)){
                return null;
            }

            pageName = resolveAlias(pageName);
            PageRecord pageRecord = createRecord(pageName);
            String pageId = pageRecord.pageId;
            pageRecord.pageType = SECONDARY_PAGE_TYPE;
            // With no object to key by, the page id string is both the key and the target. The
            // caller later passes the returned id to leavePage.
            pageRecord.target = pageRecord.pageId;
            pages.put(pageId, pageRecord);
            return pageId;
        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
        return null;
    }

    /**
     * 创建跟踪页面记录
     *
     * @param pageName 页面名称
     */
    private PageRecord createRecord(String pageName) {
        // Order matters: referPage must read currentPage before it is overwritten. For example,
        // with currentPage A and pageCount 4, entering B gives referPage A, currentPage B and
        // order 5.
        String pageId = UUID.randomUUID().toString();

        PageRecord pageRecord = new PageRecord();
        pageRecord.startTime = SystemClock.elapsedRealtime();
        pageRecord.active = true;
        pageRecord.pageId = pageId;

        EventState eventTracker = Tracking.getTracker().getEventTracker();
        // Records the last click, so the page event can name the click that led to this page.
        pageRecord.referEventInfoId = eventTracker.getEventInfoId();

        // 记录前向页面名称，构成路径
        pageRecord.referPage = currentPage;
        currentPage = pageName;
        pageCount++;

        pageRecord.order = pageCount;
        pageRecord.pageName = this.currentPage;
        // Entry time as formatted current time plus the device time-zone offset.
        pageRecord.pageTime = TimestampFormatter.formatCurrentTime() + DeviceInfoUtils.getTimeZoneOffset();
        return pageRecord;
    }

    public void leavePage(Object target) {
        leavePage(target, null);
    }

    /**
     * 记录页面离开时发送页面打点
     *
     * @param context 页面对象
     * @param parameters 页面打点参数，可以为空
     */
    public void leavePage(Object context, HashMap<String, Object> parameters) {
        if (context == null) {
            return;
        }
        try {
            PageRecord pageRecord = pages.get(context);
            // The active flag and the removal below make sure each record is uploaded at most
            // once.
            if (pageRecord != null && pageRecord.active) {
                pageRecord.active = false;
                // Null parameters keep the ones collected at entry. Non-null parameters replace
                // them entirely rather than being merged.
                if (parameters != null) {
                    pageRecord.parameters = parameters;
                }
                Event pageData = buildEvent(pageRecord);

                Context appContext = AppContextProvider.getContext();
                TrackUploadHelper.uploadNewVisitPage(appContext, pageData);
            }
            // The record is removed even when it was missing or already inactive.
            pages.remove(context);
        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
    }

    /**
     * 统计页面结束时的信息
     */
    public synchronized static Event buildEvent(PageRecord pageRecord) {
        try {
            Event pageData = new Event();
            TrackBuilder trackBuilder = Tracking.getTracker();
            //打点唯一id
            pageData.logId = pageRecord.pageId;

            //基础信息
            BasicInfoEntity basicinfo = BasicInfoEntity.get();
            pageData.carrier=basicinfo.getCarrier();
            pageData.timezone=basicinfo.getTimezone();

            //session信息
            SessionTracker sessionTracker = trackBuilder.getParamsBuilder();
            pageData.sessionId=sessionTracker.getSessionId();
            //是否落地页
            pageData.isLandPage=pageRecord.referPage == null?"1":"0";


            // 页面信息
            pageData.pageType = pageRecord.pageType;
            pageData.currentPage = pageRecord.pageName;
            pageData.referPage = pageRecord.referPage;
            pageData.pageTime=pageRecord.pageTime;
            pageData.referEventInfoId = pageRecord.referEventInfoId;
            // A record with startTime 0 gets no pageStayTime. createRecord sets startTime from
            // elapsedRealtime, so its records do get one.
            if (pageRecord.startTime != 0) {
                long spentTime = SystemClock.elapsedRealtime() - pageRecord.startTime;
                pageData.pageStayTime = spentTime + "";
            }
            pageData.pageParameter = pageRecord.parameters;
            // Order as a string from the record's pageCount value, for example 5 becomes whatever
            // CommonUtils.intToString returns for 5.
            pageData.pageOrder = CommonUtils.intToString(pageRecord.order);

            // 用户信息
            pageData.userId = trackBuilder.getDeviceId();
            pageData.tradeType = trackBuilder.getChannel();
            pageData.tradeId = trackBuilder.getAppVersion();
            pageData.userParameter = trackBuilder.getUserParams();
            pageData.loginType=trackBuilder.getProductId();
            //参数内埋点类型 主页面只有这一种
            pageData.trackType="2";

            // Mode 1001 also passes the page event to CacheUtils.showEvent.
            if(trackBuilder.getTrackMode() == 1001){
                CacheUtils.showEvent(pageData, trackBuilder.getLifecycleCallback());
            }
            return pageData;
        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
        return null;
    }

    public WeakHashMap<Object, PageRecord> getPages() {
        // Returns the live map, so callers see and can change the tracker's own records.
        return pages;
    }

    public void setAliases(HashMap<String, String> aliases) {
        this.aliases = aliases;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public static class PageRecord {
        public String pageId;
        public Object target;
        public String pageType;
        public String pageName;
        public String pageTime;
        public String referPage;
        public HashMap<String, Object> parameters;
        public String referEventInfoId;

        public long startTime;
        public int order;

        public boolean active;

    }

    /**
     * 收集fragment信息
     */
    public HashMap<String, Object> collectFragmentParams(Fragment fragment) {
        // Starts from the host activity's decor-view info and then merges the fragment view's info
        // on top. Each step is skipped when its view is missing. An error keeps whatever had been
        // merged before it.
        HashMap<String, Object> pageParams = null;

        if (fragment != null) {
            try {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        pageParams = PageInfoUtils.mergePageInfo(null, window.getDecorView());
                    }
                }

                View fragmentView = fragment.getView();
                if (fragmentView != null) {
                    pageParams = PageInfoUtils.mergePageInfo(pageParams, fragmentView);
                }
            } catch (Throwable throwable) {
                TrackLog.log("Throwable:" + throwable.getMessage());
            }
        }
        return pageParams;
    }

    /**
     * 收集页面上的控件信息
     */
    public HashMap<String, Object> collectActivityParams(Activity activity) {
        // Null when there is no activity or window, or when mergePageInfo throws.
        HashMap<String, Object> pageParams = null;

        if (activity != null) {
            try {
                Window window = activity.getWindow();
                if (window != null) {
                    pageParams = PageInfoUtils.mergePageInfo(null, window.getDecorView());
                }
            } catch (Throwable throwable) {
                TrackLog.log("Throwable:" + throwable.getMessage());
            }
        }
        return pageParams;
    }

    public String resolveAlias(String pageName) {
        // Names with no alias are returned unchanged.
        String key = aliases.get(pageName);
        if (key != null) {
            return key;
        }
        return pageName;
    }

    /**
     * Called at session start. Page order restarts at 1, the next page has no referPage, and
     * pending records are dropped without upload.
     */
    public void reset() {
        pageCount = 0;
        currentPage = null;
        pages.clear();
    }

    /**
     * Called at session end. The next page becomes a landing page, while the page counter and
     * pending records are kept.
     */
    public void clearCurrentPage() {
        currentPage = null;
    }
}
