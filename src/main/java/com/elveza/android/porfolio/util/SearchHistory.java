/*
 * Keeps the recent portfolio search list, newest first and at most 30 entries, in one lazily
 * created process-wide instance. The constructor loads the list from CommonCache, trimmed to its
 * first 30 items, and falls back to an empty list. addHistory and clearHistory change the
 * in-memory list. Additions reach the cache only when saveHistory is called, while clearHistory
 * also removes the cached copy at once. getHistory hands out the live list, so callers see later
 * changes and their edits affect it.
 */
package com.elveza.android.porfolio.util;

import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.portfolio.bean.PfSearchItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Description: 搜索历史工具类
 */
public class SearchHistory {
    private static volatile SearchHistory instance;
    private ArrayList<PfSearchItem> history;

    private SearchHistory() {
        history = loadHistory();

        if (history == null) {
            history = new ArrayList<>();
        }
    }

    public static SearchHistory getInstance() {
        // The volatile field, plus the second check inside the lock, lets only one instance be
        // created and lets other threads see it fully built.
        if (instance == null) { // Single Checked
            synchronized (SearchHistory.class) {
                if (instance == null) { // Double Checked
                    instance = new SearchHistory();
                }
            }
        }
        return instance;
    }

    /**
     * 获取搜历史
     */
    public ArrayList<PfSearchItem> getHistory() {
        return history;
    }

    /**
     * 添加搜索历史
     */
    public void addHistory(PfSearchItem item) {
        if (item == null) {
            return;
        }

        // Entries are identified by zjzh; items without one are never stored.
        String newZjzh = item.getZjzh();
        if (newZjzh == null || newZjzh.equals("")) {
            return;
        }

        // Only the first entry with the same zjzh is removed, so re-adding moves an item to the
        // top instead of duplicating it.
        int size = history.size();

        // 判断是否重复添加
        for (int index = 0; index < size; index++) {
            PfSearchItem oldItem = history.get(index);
            if (oldItem == null) {
                continue;
            }
            String oldZjzh = oldItem.getZjzh();
            if (oldZjzh == null || oldZjzh.equals("")) {
                continue;
            }
            if (newZjzh.equals(oldZjzh)) {
                history.remove(index);
                break;
            }
        }

        // Size is read again after any removal. Re-adding an existing entry to a full list of 30
        // leaves 29, so nothing more is dropped and the list stays at 30.
        size = history.size();
        // 如果历史记录已有30个，删除最后一个
        if (size >= 30) {
            history.remove(size - 1);
        }

        // 将新纪录添加到搜索历史头部
        history.add(0, item);
    }

    /**
     * 保存历史纪录
     */
    public void saveHistory() {

        CommonCache.where("KEY_HISTORY_CACHE").key("KEY_RECENT_SEARCH_PORTFOLIO_LIST_CACHE").save(history);

    }

    /**
     * 移除缓存
     */
    private void removeCache() {
        CommonCache.where("KEY_HISTORY_CACHE").key("KEY_RECENT_SEARCH_PORTFOLIO_LIST_CACHE").remove();
    }

    /**
     * 读取历史纪录
     */
    private ArrayList<PfSearchItem> loadHistory() {
        ArrayList<PfSearchItem> history = CommonCache.where("KEY_HISTORY_CACHE").key
                ("KEY_RECENT_SEARCH_PORTFOLIO_LIST_CACHE").load(new
                        TypeToken<ArrayList<PfSearchItem>>
                                () {
                        });

        // Lists of 30 or fewer, and a missing cache entry (null), are returned as loaded; the
        // constructor replaces null with an empty list.
        if (history == null || history.size() <= 30) {
            return history;
        }
        // 只取最开始的30个
        ArrayList<PfSearchItem> newHistory = new ArrayList<PfSearchItem>();
        for (int i = 0; i < 30; i++) {
            newHistory.add(history.get(i));
        }
        return newHistory;
    }

    public void clearHistory() {
        history.clear();
        removeCache();
    }
}
