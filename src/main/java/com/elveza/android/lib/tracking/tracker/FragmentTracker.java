/*
 * Measures how long tagged fragments (child pages) stay open and uploads one child-page event per
 * visit. onFragmentEnter stores a FragmentRecord keyed by the fragment object. The record captures
 * the start time, the last click id and the current main page. onFragmentExit takes that record
 * and reads the tab info tag. It then builds an event with trackType "3" and uploads it. An exit
 * with no active stored record uploads nothing and only removes the key. So enter must run before
 * exit for the same fragment.
 */
package com.elveza.android.lib.tracking.tracker;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.TrackBuilder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.manager.GrayConfigManager;
import com.elveza.android.lib.tracking.core.TrackingConfig;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.AppContextProvider;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;
import com.elveza.android.lib.tracking.core.utils.TimestampFormatter;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity.Event;
import com.elveza.android.lib.tracking.utils.CacheUtils;
import com.elveza.android.lib.tracking.utils.TrackUploadHelper;

import java.util.HashMap;
import java.util.UUID;
import java.util.WeakHashMap;

public class FragmentTracker {

    /**
     * Entries are keyed by the Fragment instance itself. Enter adds them and exit removes them.
     */
    private WeakHashMap<Object, FragmentRecord> fragments;

    public FragmentTracker() {
        fragments = new WeakHashMap<>();
    }

    public void onFragmentEnter(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            //判断是否设置名称
            String pageName = getTabName(fragment);

            if(pageName == null) {
                return;
            }

            //判断二级页面黑名单 黑名单直接返回
            GrayConfigManager grayConfigManager = GrayConfigManager.getInstance();
            // The blacklist takes priority over everything, even when full tracking is on.
            if(grayConfigManager.isChildPageBlack(pageName)){
                return;
            }

            //未打开全埋点且不是二级页面白名单则返回
            if (!TrackingConfig.enabled && !grayConfigManager.isChildPageWhite(pageName)) {
                return;
            }

            TrackBuilder trackBuilder = Tracking.getTracker();
            String fragmentId = UUID.randomUUID().toString();

            FragmentRecord fragmentRecord = new FragmentRecord();
            fragmentRecord.target = fragment;
            // elapsedRealtime is monotonic, so a wall-clock change during the visit does not
            // distort the duration.
            fragmentRecord.startTime = SystemClock.elapsedRealtime();
            fragmentRecord.active = true;
            fragmentRecord.fragmentId = fragmentId;
            EventState eventTracker = trackBuilder.getEventTracker();
            // Snapshot of the last click at entry time. The event then links to the click that
            // opened this fragment, not to clicks made during the visit.
            fragmentRecord.referEventInfoId = eventTracker.getEventInfoId();
            fragmentRecord.pageName = pageName;

            fragmentRecord.fragmentTime= TimestampFormatter.formatCurrentTime()+ DeviceInfoUtils.getTimeZoneOffset();
            PageTracker pageTracker = trackBuilder.getPageTracker();
            // Main page name as it stands at entry. PageTracker moves currentPage each time it
            // creates a page record.
            fragmentRecord.mainPage = pageTracker.getCurrentPage();
            // A second enter for the same fragment replaces the earlier record and restarts its
            // timer.
            fragments.put(fragment, fragmentRecord);

        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
    }

    public void onFragmentExit(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            FragmentRecord fragmentRecord = fragments.get(fragment);
            // The active flag together with the removal below prevents a second upload: a repeated
            // exit finds no record.
            if (fragmentRecord != null && fragmentRecord.active) {
                fragmentRecord.active = false;

                // Tab info is read at exit, so parameters set on the view during the visit are
                // included.
                fragmentRecord.parameters = getTabInfo(fragment);

                Event fragmentData = buildEvent(fragmentRecord);

                Context context = AppContextProvider.getContext();

                TrackUploadHelper.uploadChildPage(context, fragmentData);
            }

            // The entry is removed even when no active record was found.
            fragments.remove(fragment);

        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
    }

    /**
     * 统计fragment页面停留时间记录
     */
    public synchronized static Event buildEvent(FragmentRecord fragmentRecord) {
        try {
            Event fragmentData = new Event();
            TrackBuilder trackBuilder = Tracking.getTracker();

            //打点唯一id
            fragmentData.logId = UUID.randomUUID().toString();

            //基础信息
            BasicInfoEntity basicinfo = BasicInfoEntity.get();
            fragmentData.carrier=basicinfo.getCarrier();
            fragmentData.timezone=basicinfo.getTimezone();

            //session信息
            SessionTracker sessionTracker = trackBuilder.getParamsBuilder();
            fragmentData.sessionId=sessionTracker.getSessionId();


            // 二级页面信息
            fragmentData.childPageName = fragmentRecord.pageName;
            fragmentData.childParameter = fragmentRecord.parameters;
            fragmentData.childPageTime = fragmentRecord.fragmentTime;
            // The duration is in milliseconds. For example, a start of 10000 and a current value
            // of 13500 give "3500".
            long spentTime = SystemClock.elapsedRealtime() - fragmentRecord.startTime;
            fragmentData.childPageDuration = spentTime + "";
            fragmentData.mainPage = fragmentRecord.mainPage;
            fragmentData.preEventInfoId = fragmentRecord.referEventInfoId;

            // 用户信息
            fragmentData.userId = trackBuilder.getDeviceId();
            fragmentData.tradeType = trackBuilder.getChannel();
            fragmentData.tradeId = trackBuilder.getAppVersion();
            fragmentData.userParameter = trackBuilder.getUserParams();
            fragmentData.loginType=trackBuilder.getProductId();
            //参数内埋点类型 二级页面点
            fragmentData.trackType="3";

            // As with clicks, mode 1001 also passes the built event to CacheUtils.showEvent.
            if(trackBuilder.getTrackMode() == 1001){
                CacheUtils.showEvent(fragmentData, trackBuilder.getLifecycleCallback());
            }
            return fragmentData;
        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
        return null;
    }

    public WeakHashMap<Object, FragmentRecord> getFragments() {
        return fragments;
    }

    /**
     * Mutable holder. onFragmentEnter fills it, and onFragmentExit adds parameters and clears
     * active.
     */
    public static class FragmentRecord {

        /**
         * fragmentId
         */
        public String fragmentId;
        /**
         * 目标对象
         */
        public Object target;
        /**
         * 页面名称
         */
        public String pageName;
        /**
         * 参数
         */
        public HashMap<String, Object> parameters;
        /**
         * 引用事件id
         */
        public String referEventInfoId;
        /**
         * 二级页面时间
         */
        public String fragmentTime;
        /**
         * 对应主页面
         */
        public String mainPage;
        /**
         * 开始时间
         */
        public long startTime;
        /**
         * 当前是否激活
         */
        public boolean active;
    }

    /**
     * Returns the tag only when it is a String. Any other tag type counts as no name, so the
     * fragment is not tracked.
     */
    private String getTabName(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        View view = fragment.getView();
        if (view != null) {
            Object tag = view.getTag(R.id.track_tag_tab_name);
            if (tag != null && tag instanceof String) {
                return (String) tag;
            }
        }
        return null;
    }

    /**
     * 获取tabinfo
     */
    private HashMap<String, Object> getTabInfo(Fragment fragment) {
        // Returns null when there is no fragment, view or tag.
        if (fragment == null) {
            return null;
        }

        try {
            View fragmentView = fragment.getView();
            if (fragmentView != null) {
                Object tag = fragmentView.getTag(R.id.track_tag_tab_info);
                if (tag != null) {
                    // This is an unchecked cast. A tag that is not a HashMap throws
                    // ClassCastException, which the catch logs before the method returns null.
                    return (HashMap)tag;
                }
            }
        } catch (Exception e) {
            TrackLog.log("Exception:" + e.getMessage());
        }

        return null;
    }

}
