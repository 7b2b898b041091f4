/*
 * Tracks live activities per Type in lists of weak references, so a category can be capped at a
 * set number of open screens. addActivity first purges records whose activity has been collected.
 * It then finishes earlier activities that share the new tag, finishes enough older ones to leave
 * room under maxCount, and appends the new record. removeActivity drops the records of one
 * activity, along with records whose activity has already been collected. All state sits in one
 * map behind a lazily created singleton.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BigStorageActivityManager {
    /**
     * Each constant keys its own list, so the caps for different types do not affect each other.
     */
    public enum Type {

         StockActivity

        ,SearchActivity
    }

    private static final String TAG_BIG_STORAGE_ACTIVITY_MANAGER = "BigStorageActivityManager";
    /**
     * volatile makes the fully built instance visible to other threads during the double-checked
     * locking in getInstance.
     */
    private volatile static BigStorageActivityManager instance;
    private final Map<Type, List<ActivityRecord>> activityMap;

    /**
     * The outer check avoids the lock once the instance exists. The inner check stops two threads
     * that both saw null from creating two managers.
     */
    public static BigStorageActivityManager getInstance() {
        if (instance == null) {
            synchronized (BigStorageActivityManager.class) {
                if (instance == null) {
                    instance = new BigStorageActivityManager();
                }
            }
        }
        return instance;
    }

    private BigStorageActivityManager() {
        activityMap = new HashMap<>();
    }

    /**
     * maxCount is the most records kept for the type after this call. For example, with 2 records
     * and maxCount 2, needRemoveCount is 2-2+1 = 1 and the offset is 1, so the record at index 1
     * is finished, index 0 is kept, and the new one is appended.
     */
    public void addActivity(@NonNull Type type, String tag, Activity activity, int maxCount) {
        // A negative cap records nothing and finishes nothing.
        if (maxCount < 0) {
            return;
        }
        // Purges collected records of every type, not only this one, before the count is taken.
        cleanInvalidActivities();
        List<ActivityRecord> activityRecordList = activityMap.get(type);
        if (activityRecordList == null) {
            activityRecordList = new ArrayList<>();
            activityMap.put(type, activityRecordList);
        }
        try {
            // A null or finishing activity is not recorded, although the empty list for its type
            // has already been created.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            List<ActivityRecord> removeList = new ArrayList<>();
            // A null or empty tag skips the same-tag pass, so several untagged activities can
            // coexist.
            if(!TextUtils.isEmpty(tag)){
                //关闭相同tag的Activity
                for(ActivityRecord activityRecord:activityRecordList){
                    if(activityRecord == null){
                        continue;
                    }
                    // Records whose activity was collected are removed in the same pass.
                    if(activityRecord.activityRef == null || activityRecord.activityRef.get() == null){
                        removeList.add(activityRecord);
                        continue;
                    }
                    if(!tag.equals(activityRecord.tag)){
                        continue;
                    }
                    removeList.add(activityRecord);
                    Activity singleActivity = activityRecord.activityRef.get();
                    if(singleActivity != null && !singleActivity.isFinishing()){
                        singleActivity.finish();
                    }
                }
                if(!removeList.isEmpty()){
                    // Removing after the loop avoids changing the list while the for-each is still
                    // walking it.
                    activityRecordList.removeAll(removeList);
                    // Cleared so that the cap step below starts with an empty removal list.
                    removeList.clear();
                }
            }
            //关闭多余的Activity
            int totalCount = activityRecordList.size();
            // The +1 reserves a place for the record appended at the end.
            int needRemoveCount = totalCount - maxCount + 1;
            if (needRemoveCount > 0) {
                // For example, with 2 records and maxCount 1, needRemoveCount is 2, which equals
                // totalCount, so removal starts at 0 and both records go. With 3 records and
                // maxCount 2, only index 1 goes and the oldest record is kept.
                boolean startWithZero = totalCount <= needRemoveCount;
                int offset = startWithZero ? 0 : 1;
                for (int i = 0; i < needRemoveCount; i++) {
                    int index = i + offset;
                    if(index >= totalCount || index < 0){
                        //防止数组越界
                        return;
                    }
                    ActivityRecord activityRecord = activityRecordList.get(index);
                    if (activityRecord != null) {
                        removeList.add(activityRecord);
                    }
                }
                // Records leave the list before their activities are finished.
                activityRecordList.removeAll(removeList);
                for(ActivityRecord activityRecord:removeList){
                    if(activityRecord == null || activityRecord.activityRef == null){
                        continue;
                    }
                    Activity removeActivity = activityRecord.activityRef.get();
                    if (removeActivity != null && !removeActivity.isFinishing()) {
                        removeActivity.finish();
                    }
                }
            }
            // Appended last, so the list keeps insertion order.
            activityRecordList.add(new ActivityRecord(tag, activity));
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * Matches by identity, not equals. Records whose activity was collected are removed along with
     * the target.
     */
    public void removeActivity(@NonNull Type type, Activity activity) {
        if (activity == null) {
            return;
        }
        List<ActivityRecord> activityRecordList = activityMap.get(type);
        if (activityRecordList == null) {
            return;
        }
        List<ActivityRecord> removeList = null;
        try {
            //请注意：该流程可能出现异常导致数据未清理
            //遍历查找需删除的Activity
            for(ActivityRecord activityRecord:activityRecordList){
                if(activityRecord == null){
                    continue;
                }
                if(activityRecord.activityRef == null){
                    //清理无效的记录
                    removeList.add(activityRecord);
                    continue;
                }
                Activity removeActivity = activityRecord.activityRef.get();
                // Skips records holding a different live activity. A reference that get() returns
                // as null falls through and is removed.
                if(removeActivity != null && removeActivity != activity){
                    continue;
                }
                //已回收的记录或目标Activity
                if(removeList == null){
                    removeList = new ArrayList<>();
                }
                removeList.add(activityRecord);
            }
            if(removeList != null){
                // Removal happens after the loop, so the for-each never sees the list change.
                activityRecordList.removeAll(removeList);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * 清理无效的Activity
     */
    private void cleanInvalidActivities() {
        // Catches Throwable, so a failure here is logged and addActivity carries on.
        try {
            for (Map.Entry<Type, List<ActivityRecord>> entry : activityMap.entrySet()) {
                List<ActivityRecord> activityRecordList = entry.getValue();
                if (activityRecordList != null) {
                    Iterator<ActivityRecord> iterator = activityRecordList.iterator();
                    while (iterator.hasNext()) {
                        ActivityRecord activityRecord = iterator.next();
                        if (activityRecord != null) {
                            // Keeps only records whose activity is still reachable. Null records
                            // are removed as well.
                            if (activityRecord.activityRef != null && activityRecord.activityRef.get() != null) {
                                continue;
                            }
                        }
                        iterator.remove();
                        // The log runs after removal and prints the record's default toString.
                        LogUtil.d(TAG_BIG_STORAGE_ACTIVITY_MANAGER, "remove invalid activity " + activityRecord);
                    }
                }
            }
        } catch (Throwable e) {
            Logger3.error(TAG_BIG_STORAGE_ACTIVITY_MANAGER, "cleanInvalidActivity error", e);
        }
    }

    /**
     * A WeakReference means a record does not stop its activity from being garbage collected. The
     * tag may be null.
     */
    static class ActivityRecord {
        String tag;
        WeakReference<Activity> activityRef;

        ActivityRecord(String tag,Activity activity){
            this.tag = tag;
            activityRef = new WeakReference<>(activity);
        }
    }
}
