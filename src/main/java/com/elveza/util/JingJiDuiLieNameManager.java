/*
 * Keeps an in-memory map from broker code to broker name, loaded once when the class initialises.
 * It loads from the cache database first and falls back to a bundled asset file of comma-separated
 * lines. Lookups only read the static map. saveToCacheWithMd5 replaces the map and persists it,
 * storing the md5 under a reserved key inside the same map so getMd5 can return it later.
 */
package com.elveza.util;

import com.elveza.android.util.log.LogFactory;
import com.elveza.android.util.AppContext;
import com.elveza.library.cache.db.CacheDb;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 经纪队列名成管理（通过经纪商的编号查询名称）
 *
 */
public class JingJiDuiLieNameManager implements Serializable {
    private static final String TAG = "JingJiDuiLieNameManager";

    /**
     * Reserved key for the md5 entry, kept in the same map as the broker names.
     */
    private static final int KEY_JJDL_MD5 = -9999;
    // 缓存的key，以md5 和 整个列表内容的形式存储
    private static final String KEY_CACHE_JJDL_MD5_AND_CONTENT = "JingJiDuiLieNameManager";

    private static Map<Integer, String> cached = new HashMap<Integer, String>();
    private static LogFactory.EmLogger logger = LogFactory.getLogger(TAG);

    static {
        // The asset file is read only when the database returns null. If both sources return null,
        // cached stays the empty map, so every lookup gives "--" and getMd5 gives "".
        try {
            Map<Integer, String> result = getFromDB();
            if (result == null) {
                result = getFromLocalFile();
            }
            if (result != null) {
                cached = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据经纪商code查名称
     */
    public static String getNameByCode(int code) {
        // Asking for code -9999 returns the stored md5 rather than a broker name.
        return cached.containsKey(code) ? cached.get(code) : "--";
    }


    public static String getMd5() {
        String result = cached.get(KEY_JJDL_MD5);
        return result == null ? "" : result;
    }

    /**
     * 缓存结果到内存和缓存中
     */
    public static void saveToCacheWithMd5(String md5, Map<Integer, String> content) {
        if (md5 == null || content == null || content.size() == 0) {
            return;
        }
        // The caller's map is modified and becomes the live cache itself, so later changes the
        // caller makes to it show through in lookups.
        content.put(KEY_JJDL_MD5, md5);
        cached = content;
        CacheDb.forKey(KEY_CACHE_JJDL_MD5_AND_CONTENT).save(content);
    }


    // 从缓存
    private static Map<Integer, String> getFromDB() {
        return CacheDb.forKey(KEY_CACHE_JJDL_MD5_AND_CONTENT).load(new TypeToken<Map<Integer, String>>() {
        });
    }

    // 从资源
    private static Map<Integer, String> getFromLocalFile() {
        InputStream is = null;
        Map<Integer, String> map = null;
        try {
            is = AppContext.getContext().getAssets().open("BrokerCode&CompanysName");

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));

            map = new HashMap<Integer, String>(4000);
            for (int i = 1; true; i++) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // A line without a comma gives one element and is skipped.
                String[] strs = line.split(",");
                if (strs.length > 1) {
                    try {
                        // The name is everything after the first comma, so "123,A, B" maps 123 to
                        // "A, B". A code that is not numeric is skipped silently.
                        map.put(Integer.parseInt(strs[0]), line.substring(strs[0].length() + 1).trim());
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            logger.error("error in getFromLocalFile()", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        // Null if the asset cannot be opened; a partly filled map if reading fails midway.
        return map;
    }
}
