/*
 * Keeps theme search records, newest first and capped at 20, in CommonCache under "stock_pick" /
 * "theme_search_record" at version 1. The constructor loads the list and addRecord edits it only
 * in memory. Nothing is persisted until saveRecords, which clears the cache entry when the list is
 * null or empty.
 */
package com.elveza.android.stockpick.list2;

import android.support.annotation.NonNull;

import com.elveza.android.util.log.Logger2;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.bean.RptThemeSearch;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 1、维护题材搜索记录，实例化后需要调用load、save方法，来保持数据持久，搜索记录更新等。
 */
public class ThemeSearchRecordManager {
    /** 搜索记录 */
    private ArrayList<RptThemeSearch> records;

    public ThemeSearchRecordManager() {
        Logger2.log("ThemeSearchRecordManager",
                        "load record start time:" + System.currentTimeMillis());
        records = loadRecords();
        Logger2.log("ThemeSearchRecordManager",
                        "load record end time:" + System.currentTimeMillis());
    }

    /**
     * 读取保存的搜索记录
     */
    public ArrayList<RptThemeSearch> loadRecords() {
        ArrayList<RptThemeSearch> records =
                        CommonCache.where("stock_pick")
                                .key("theme_search_record")
                                .version(1)
                                .load(new TypeToken<ArrayList<RptThemeSearch>>() {});
        return records;
    }

    /** 保存搜索记录 */
    public void saveRecords() {
        if (records == null || records.isEmpty()) {
            CommonCache.where("stock_pick")
                    .key("theme_search_record")
                    .version(1)
                    .clear();
        } else {
            CommonCache.where("stock_pick")
                    .key("theme_search_record")
                    .version(1)
                    .save(records);
        }
    }

    /**
     * 获取搜索记录
     */
    public ArrayList<RptThemeSearch> getRecords() {
        return records;
    }

    /**
     * 把搜索记录添加到队列最前面，最多保留20条
     */
    public void addRecord(@NonNull RptThemeSearch record) {
        // A null list is replaced by a new one holding only this record.
        if (records == null) {
            records = new ArrayList<>(20);
            records.add(record);
            return;
        } else if (records.contains(record)) {
            records.remove(record);
        }
        int size = records.size();
        // Trims the list to 19 before the insert. With 25 records the loop removes index 19 six
        // times, and the insert brings the count back to 20.
        if (size >= 20) {
            for (int i = 19; i < size; i++) {
                records.remove(19);
            }
        }
        records.add(0, record);
    }
}
