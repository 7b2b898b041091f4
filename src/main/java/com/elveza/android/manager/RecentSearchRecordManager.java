/*
 * Keeps a newest-first list of mixed search history (keywords, stocks and finance items) and
 * persists the whole list to CommonCache after every change. Each add goes through createRecord,
 * which returns null for an empty payload. addRecord then removes a previous equal record and any
 * invalid ones it passes, trims to the cap and inserts at the front.
 */
package com.elveza.android.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.search.sdk.bean.SearchItem;
import com.elveza.android.util.StringUtil;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.bean.Stock;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchRecordManager {

    /**
     * Not volatile, unlike the field in RecentOverConceptStockManager, though getInstance uses the
     * same double-checked pattern.
     */
    private static RecentSearchRecordManager instance;
    private final ArrayList<RecentSearchRecordManager.SearchRecord> records;

    public static RecentSearchRecordManager getInstance() {
        if (instance == null) {
            synchronized (RecentSearchRecordManager.class) {
                if (instance == null) {
                    instance = new RecentSearchRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the saved records once; afterwards the in-memory list is the source of truth and is
     * written back whole.
     */
    private RecentSearchRecordManager() {
        records = CommonCache.where(CACHE_KEY).level(1).get(new TypeToken<ArrayList<SearchRecord>>() {
        }, new ArrayList<SearchRecord>());
    }

    /**
     * Returns the live internal list, so callers see later changes and must not change it
     * themselves.
     */
    public List<SearchRecord> getRecords() {
        return records;
    }

    /**
     * A null stock is ignored; RecentSearchStockManager.addStock calls this for every stock it
     * records.
     */
    public void addStockRecord(Stock stock) {
        if (stock != null) {
            addRecord(createRecord(SearchRecord.TYPE_STOCK, null, stock, null));
        }
    }

    public void addKeywordRecord(String keyword) {
        if (!StringUtil.isBlank(keyword)) {
            addRecord(createRecord(SearchRecord.TYPE_KEYWORD, keyword, null, null));
        }
    }

    /**
     * 添加财经数据记录
     */
    public void addFinanceRecord(SearchItem searchItem) {
        if (searchItem != null) {
            addRecord(createRecord(SearchRecord.TYPE_FINANCE_DATA, null, null, searchItem));
        }
    }

    /**
     * 移除一个
     *
     * @param record 记录
     * @param index  表所在位置
     */
    public void removeRecord(@NonNull SearchRecord record, int index) {
        // Returns early only when the record is invalid and an index was given; with a negative
        // index, the search below runs regardless.
        if (!isValid(record) && index >= 0) {
            return;
        }
        int recordCount = records.size();
        // Fast path: removes at index when the record there is equal, otherwise falls back to the
        // linear search.
        if (index >= 0 && index < recordCount && record.equals(records.get(index))) {
            records.remove(index);
            CommonCache.where(CACHE_KEY).level(1).expireAfter(CACHE_PERIOD).put(records);
            return;
        }
        // Removes only the first equal record and persists only when something was removed.
        for (int i = 0; i < recordCount; i++) {
            SearchRecord item = records.get(i);
            if (record.equals(item)) {
                records.remove(i);
                CommonCache.where(CACHE_KEY).level(1).expireAfter(CACHE_PERIOD)
                        .put(records);
                break;
            }
        }
    }

    public void clear() {
        records.clear();
        CommonCache.where(CACHE_KEY).level(1).expireAfter(CACHE_PERIOD).put(records);
    }

    /**
     * Example: with records [A, junk, B] and B added again, junk is dropped (i-- rechecks the slot
     * B moves into), B is removed, and the list becomes [B, A]; the loop stops at the first match,
     * so invalid records after it stay.
     */
    private void addRecord(SearchRecord record) {
        if (record == null) {
            return;
        }
        int recordCount = records.size();
        for (int i = 0; i < recordCount; i++) {
            SearchRecord item = records.get(i);
            if (isValid(item)) {
                if (item.equals(record)) {
                    records.remove(i);
                    recordCount = records.size();
                    break;
                }
            } else {
                records.remove(i);
                recordCount = records.size();
                // 删除后同一位置已是下一条，需重新检查
                i--;
            }
        }
        // Caps the list at 40 by dropping the last record before inserting at the front.
        if (recordCount >= MAX_COUNT) {
            records.remove(recordCount - 1);
        }
        records.add(0, record);

        CommonCache.where(CACHE_KEY).level(1).expireAfter(CACHE_PERIOD).put(records);
    }

    /**
     * Valid means the payload field for the record's type is set; an unknown type is never valid.
     */
    private static boolean isValid(SearchRecord record) {
        if (record == null) {
            return false;
        }
        boolean isValid = false;
        switch (record.type) {
            case SearchRecord.TYPE_KEYWORD:
                isValid = StringUtil.isNotBlank(record.keyword);
                break;
            case SearchRecord.TYPE_STOCK:
                isValid = record.stock != null;
                break;
            case SearchRecord.TYPE_FINANCE_DATA:
                isValid = record.financeData != null;
                break;
        }
        return isValid;
    }

    /**
     * Returns null for an invalid record, which addRecord then ignores.
     */
    private static SearchRecord createRecord(int type, String keyword, Stock stock, SearchItem financeData) {
        SearchRecord record = new SearchRecord();
        record.type = type;
        record.keyword = keyword;
        record.stock = stock;
        record.financeData = financeData;
        if (isValid(record)) {
            return record;
        }
        return null;
    }

    /**
     * Gson serialises records by field name; only the field that matches type is expected to be
     * set.
     */
    public static class SearchRecord {
        private static final int TYPE_KEYWORD = 0;
        private static final int TYPE_STOCK = 1;
        private static final int TYPE_FINANCE_DATA = 2;

        @SerializedName("type")
        private int type;
        @SerializedName("keyword")
        private String keyword;
        @SerializedName("stock")
        private Stock stock;
        @SerializedName("financeData")
        private SearchItem financeData;

        public int getType() {
            return type;
        }

        public String getKeyword() {
            return keyword;
        }

        public Stock getStock() {
            return stock;
        }

        public SearchItem getFinanceData() {
            return financeData;
        }

        /**
         * Returns "" when the payload for the type is missing or the type is unknown; a keyword
         * record returns its keyword as stored.
         */
        public String getDisplayText() {
            if (type == TYPE_KEYWORD) {
                return keyword;
            }
            if (type == TYPE_STOCK && stock != null) {
                return stock.getStockName();
            }
            if (type == TYPE_FINANCE_DATA && financeData != null) {
                return SearchItem.resolveCachedName(financeData);
            }
            return "";
        }

        /**
         * Records are equal only with the same type and an equal payload; keywords compare
         * null-safely through TextUtils.equals, while stock and finance records with a null
         * payload never match.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof SearchRecord)) {
                return false;
            }
            if (type != ((SearchRecord) obj).type) {
                return false;
            }
            if (type == TYPE_KEYWORD) {
                return TextUtils.equals(keyword, ((SearchRecord) obj).keyword);
            }
            if (type == TYPE_STOCK) {
                return stock != null && stock.equals(((SearchRecord) obj).stock);
            }
            if (type == TYPE_FINANCE_DATA) {
                return financeData != null && financeData.equals(((SearchRecord) obj).financeData);
            }
            return super.equals(obj);
        }
    }

    private final static String CACHE_KEY = "RECENT_SEARCH_RECORD_KEY";
    /**
     * 1990 days in milliseconds; the 1000L makes the product long, because it exceeds the int
     * range (about 1.72e11).
     */
    private static final long CACHE_PERIOD = 1000L * 60 * 60 * 24 * 1990;
    private static final int MAX_COUNT = 40;
}
