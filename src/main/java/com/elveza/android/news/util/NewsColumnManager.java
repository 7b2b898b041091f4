/*
 * Keeps the ordered list of news columns shown to the user in one shared instance. At start it
 * reads the user's saved column codes through NewsColumnUtil and resolves them against the column
 * catalogue from HomeConfigManager. With nothing saved, it falls back to catalogue columns whose
 * group is "0". updateColumns refills the same list, so a list taken earlier from getColumns shows
 * later updates.
 */
package com.elveza.android.news.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.home.bean.NewsColumnsConfigV2;
import com.elveza.home.config.HomeConfigManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewsColumnManager {
    /**
     * Created eagerly when the class is initialised, so the saved codes and the catalogue are read
     * at that moment.
     */
    private static final NewsColumnManager instance = new NewsColumnManager();
    /**
     * 当前栏目
     */
    private List<NewsColumnsConfigV2> mDynamicColumns = new ArrayList<>();

    private NewsColumnManager() {
        loadColumns();
        Logger.e("newscolumn", "NewsColumnManager");
    }

    public static NewsColumnManager getInstance() {
        return instance;
    }

    /**
     * Returns the backing list itself, so callers that change it change the manager's state.
     */
    public List<NewsColumnsConfigV2> getColumns() {
        return mDynamicColumns;
    }

    /**
     * 更新当前资讯栏目
     */
    public void updateColumns(@NonNull List<String> ids) {
        // Cleared and refilled in place rather than reassigned, so references handed out by
        // getColumns stay current.
        mDynamicColumns.clear();
        mDynamicColumns.addAll(buildColumns(ids));
    }

    /**
     * 查找栏目在栏目list再第几个
     *
     * @param ids 栏目id
     * @return <index,第几位><sonIndex,子栏目的index>(给子栏目定位的时候才有)
     */
    public HashMap<String, Integer> findColumnIndex(String ids) {
        // Both keys start at -1, so a miss or an empty column list reads as not found. sonIndex
        // stays -1 for a top-level match.
        HashMap<String, Integer> indexMap = new HashMap<>();
        indexMap.put("index", -1);
        indexMap.put("sonIndex", -1);

        if (CollectionUtils.isEmpty(mDynamicColumns)) {
            return indexMap;
        }
        int length = mDynamicColumns.size();
        for (int i = 0; i < length; i++) {
            NewsColumnsConfigV2 newsColumn = mDynamicColumns.get(i);
            if (newsColumn != null) {
                // A column's own code is checked before its children, and the first match in list
                // order wins. For example, a code equal to the second child of the column at
                // position 3 yields index 3 and sonIndex 1.
                if (TextUtils.equals(ids, newsColumn.getCode())) {
                    indexMap.put("index", i);
                    return indexMap;
                }
                List<NewsColumnsConfigV2.NewsChildColumnConfig> childColumns = newsColumn.getNewsColumnL3List();
                if (!CollectionUtils.isEmpty(childColumns)) {
                    int sonLength = childColumns.size();
                    for (int m = 0; m < sonLength; m++) {
                        NewsColumnsConfigV2.NewsChildColumnConfig childColumn = childColumns.get(m);
                        if (childColumn != null && TextUtils.equals(ids, childColumn.getCode())) {
                            indexMap.put("index", i);
                            indexMap.put("sonIndex", m);
                            return indexMap;
                        }
                    }
                }
            }
        }
        return indexMap;
    }

    private void loadColumns() {
        mDynamicColumns.clear();
        List<String> ids = NewsColumnUtil.getSavedColumnCodes();
        if (ids.isEmpty()) {
            mDynamicColumns.addAll(getDefaultColumns());
        } else {
            mDynamicColumns.addAll(buildColumns(ids));
        }
    }

    /**
     * Puts each resolved column at the position of its code in ids, so the result keeps the saved
     * order and has exactly ids.size() entries.
     */
    private List<NewsColumnsConfigV2> buildColumns(@NonNull List<String> ids) {
        List<NewsColumnsConfigV2> selectedColumns = new ArrayList<>();
        if (ids.isEmpty()) {
            return selectedColumns;
        }
        // Pre-filled with empty objects so that set(index, ...) below works. A code absent from
        // the catalogue leaves its empty object in place.
        for (int i = 0; i < ids.size(); i++) {
            selectedColumns.add(new NewsColumnsConfigV2());
        }
        Set<String> codeSet = new HashSet<>();
        for (NewsColumnsConfigV2 newsColumn : HomeConfigManager.getInstance().getNewsColumns()) {
            String code = newsColumn.getCode();
            // indexOf gives only the first position, so a code repeated in ids fills just its
            // first slot.
            int index = ids.indexOf(code);
            if (index <= -1) {
                continue;
            }
            // If the catalogue lists the same code twice, only its first entry is used.
            if (codeSet.contains(code)) {
                continue;
            }
            codeSet.add(code);
            selectedColumns.set(index, newsColumn);
        }
        return selectedColumns;
    }

    /**
     * 获取默认栏目列表
     */
    private Collection<NewsColumnsConfigV2> getDefaultColumns() {
        List<NewsColumnsConfigV2> newsColumnList = new ArrayList<>();
        for (NewsColumnsConfigV2 newsColumn : HomeConfigManager.getInstance().getNewsColumns()) {
            if (TextUtils.equals("0", newsColumn.getGroup())) {
                newsColumnList.add(newsColumn);
            }
        }
        return newsColumnList;
    }
}
