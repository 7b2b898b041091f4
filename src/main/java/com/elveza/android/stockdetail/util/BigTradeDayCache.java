/*
 * Stores, for each signed-in user and stock code, the millisecond time of a big-trade event in
 * CommonCache, and later reports whether a given time falls on the same day. saveTimestamp and
 * readTimestamp build the same query from one group key, one type and a "uid|code" entry key.
 * Because the entry key holds the user id, a value saved under one account is not read back under
 * another.
 */
package com.elveza.android.stockdetail.util;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.library.cache.db.CommonCache;

import java.util.Calendar;

public class BigTradeDayCache {

    private static String readTimestamp(String stockCode) {
        String key = "CACHE_KEY_SANBAN";
        String type = "TYPE_SANBAN_BIG_TRADE";
        String userId = AccountManager.info.getUID();
        String queryKey = userId + "|" + stockCode;
        return CommonCache.where(key).withType(type).withKey(queryKey).get();
    }

    public static void saveTimestamp(String stockCode, long timestamp) {
        String key = "CACHE_KEY_SANBAN";
        String type = "TYPE_SANBAN_BIG_TRADE";
        String userId = AccountManager.info.getUID();
        String queryKey = userId + "|" + stockCode;
        // The entry expires after 60*60*24*1000 = 86,400,000 ms, which is 24 hours, and the long
        // is stored as its decimal string so that readTimestamp can parse it back.
        CommonCache.where(key).withType(type).withKey(queryKey).withExpireTime(60 * 60 * 24 * 1000L).save((Object) ("" + timestamp));
    }

    public static boolean isSameDay(String stockCode, long currentTimestamp) {
        String savedTimestamp = readTimestamp(stockCode);
        // A missing or empty cached value counts as "not the same day", so callers treat the first
        // sighting as new.
        if (!TextUtils.isEmpty(savedTimestamp)) {
            Calendar oldDay;
            Calendar currentDay;
            try {
                oldDay = Calendar.getInstance();
                oldDay.setTimeInMillis(Long.parseLong(savedTimestamp));

                currentDay = Calendar.getInstance();
                currentDay.setTimeInMillis(currentTimestamp);

                // Both instants go through Calendar in the default time zone, and only their
                // day-of-year fields are compared. For example, 23:59 and 00:01 the next morning
                // give different values, so the result is false.
                return oldDay.get(Calendar.DAY_OF_YEAR) == currentDay.get(Calendar.DAY_OF_YEAR);
            } catch (Exception e) {
                // A cached string that does not parse as a long ends up here and also counts as a
                // different day.
                return false;
            }
        }
        return false;
    }

}
