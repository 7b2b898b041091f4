package com.elveza.android.gubainfo.db.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elveza.android.gubainfo.db.service.SQLHelper;
import com.elveza.android.gubainfo.db.util.Configure;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite cache of news content in table news_cache: one row per news id, grouped by type (channel),
 * with a save time and a lifetime in ms. A row is live while now - SAVE_TIME <= EXPIRATION_TIME;
 * expired rows are left out of reads and deleted. Every method is synchronized on this instance.
 */
public class NewsDao extends SQLHelper {
    private final static String TAG = "db_cache";

    public NewsDao(Context context) {
        super(context);
    }

    /**
     * Replaces the row of newsId with the given content of the given type.
     */
    public synchronized void insert(String type, String content, String newsId, int saveDays) {
        if (!checkDataBase())
            return;
        if (TextUtils.isEmpty(newsId) || content == null || saveDays <= 0) {
            Logger2.e(TAG, "资讯缓存参数为空 newsId>>>>" + newsId);
            return;
        }
        deleteByNewsId(newsId);
        try {
            ContentValues values = new ContentValues();
            values.put("NEWS_TYPE", type);
            values.put("NEWS_ID", newsId);
            values.put("NEWS_VALUES", content);
            values.put("EXPIRATION_TIME", saveDays * 1440 * 1000 * 60L);
            values.put("SAVE_TIME", System.currentTimeMillis());
            mDatabase.insert(Configure.TABLE_NAME_NEWS, null, values);
        } catch (Exception e) {
            Logger2.e(TAG, "保存资讯出现异常 newsId>>>>" + newsId + " >>>>" + e.getMessage());
        }
    }

    /**
     * The live contents of one type, newest first; null when the database is not open.
     */
    public synchronized String[] select(String type) {
        List<String> list = query(type, -1, -1);
        return list == null ? null : list.toArray(new String[list.size()]);
    }

    /**
     * One page of the live contents of a type, newest first, starting at currentIndex.
     */
    public synchronized List<String> select(String type, int currentIndex, int onePageDataSize) {
        return query(type, currentIndex, onePageDataSize);
    }

    private List<String> query(String type, int offset, int limit) {
        if (!checkDataBase())
            return null;
        deleteExpired();
        Cursor cursor = null;
        List<String> result = new ArrayList<>();
        try {
            String sql = "select NEWS_VALUES from " + Configure.TABLE_NAME_NEWS + " where NEWS_TYPE = ? order by SAVE_TIME desc";
            String[] args;
            if (limit > 0) {
                sql += " limit ? offset ?";
                args = new String[]{type, String.valueOf(limit), String.valueOf(Math.max(offset, 0))};
            } else {
                args = new String[]{type};
            }
            cursor = mDatabase.rawQuery(sql, args);
            while (cursor != null && cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Logger2.e(TAG, "查询资讯出现异常 type>>>>" + type + " >>>>" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    private void deleteExpired() {
        try {
            mDatabase.execSQL("delete from " + Configure.TABLE_NAME_NEWS + " where ? - SAVE_TIME > EXPIRATION_TIME",
                    new Object[]{System.currentTimeMillis()});
        } catch (Exception e) {
            Logger2.e(TAG, "清理过期资讯出现异常" + e.getMessage());
        }
    }

    public synchronized void deleteByNewsId(String newsId) {
        if (!checkDataBase())
            return;
        try {
            mDatabase.delete(Configure.TABLE_NAME_NEWS, "NEWS_ID = ?", new String[]{newsId});
        } catch (Exception e) {
            Logger2.e(TAG, "删除资讯出现异常 newsId>>>>" + newsId);
        }
    }

    public synchronized void deleteByType(String type) {
        if (!checkDataBase())
            return;
        try {
            mDatabase.delete(Configure.TABLE_NAME_NEWS, "NEWS_TYPE = ?", new String[]{type});
        } catch (Exception e) {
            Logger2.e(TAG, "删除资讯出现异常 type>>>>" + type);
        }
    }

    public synchronized void deleteAll() {
        if (!checkDataBase())
            return;
        try {
            mDatabase.delete(Configure.TABLE_NAME_NEWS, null, null);
        } catch (Exception e) {
            Logger2.e(TAG, "删除资讯出现异常" + e.getMessage());
        }
    }

    public synchronized long selectCount() {
        if (!checkDataBase())
            return 0;
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery("select count(*) from " + Configure.TABLE_NAME_NEWS, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            Logger2.e(TAG, "查询资讯数量出现异常" + e.getMessage());
            return 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public synchronized void close() {
        if (!checkDataBase())
            return;
        try {
            mDatabase.close();
            mDatabase = null;
        } catch (Exception e) {
            Logger2.e(TAG, "关闭数据库失败");
        }
    }

    private synchronized boolean checkDataBase() {
        if (mDatabase == null) {
            Logger2.e(TAG, "mDatabase为空");
            return false;
        }
        return mDatabase.isOpen();
    }
}
