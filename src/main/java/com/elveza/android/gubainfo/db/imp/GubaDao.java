/*
 * Stores serialized objects in the guba_cache SQLite table, one row per key, each row holding its
 * save time and a lifetime in milliseconds. insert replaces any earlier row for its key. The
 * select methods return only rows still within their lifetime and delete the expired rows they
 * meet. A bulk sweep runs from the constructor once a day has passed since the last one. Every
 * operation first passes checkDataBase, so after close or deleteDB later calls do nothing or
 * return null.
 */
package com.elveza.android.gubainfo.db.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elveza.android.gubainfo.db.IGubaDao;
import com.elveza.android.gubainfo.db.model.GubaCacher;
import com.elveza.android.gubainfo.db.service.SQLHelper;
import com.elveza.android.util.log.Logger2;

public class GubaDao extends SQLHelper implements IGubaDao {
    private final static String TAG = "db_cache";
    /**
     * 86,400,000 ms, the minimum gap between two sweeps in clearDB.
     */
    private static final long mOneDay = 1000 * 60 * 60 * 24;
    private static long mTimeStamp;

    /**
     * With isNewsT false the expiry sweep is checked when the database file already exists; true
     * skips it.
     */
    public GubaDao(Context context, boolean isNewsT) {
        super(context);
        if (!isNewsT) {
            //如果数据库存在,清理下
            if (isDBExist()) {
                clearDB();
            }
        }
    }

    /**
     * 如果当前时间跟时间存入的时间大于一天就清理过期数据
     */
    private synchronized void clearDB() {
        // Reads the sweep marker row; with no marker selectSaveTime returns 0, so on a first run
        // now minus 0 exceeds a day and the sweep runs.
        mTimeStamp = selectSaveTime("TIME_STAMP_SAVE");
        //大于一天就清理过期数据
        if (System.currentTimeMillis() - mTimeStamp >= mOneDay) {
            Logger2.e(TAG, "发现缓存过期，开始扫描数据库");
            // After the sweep the marker is rewritten through insert, which sets its SAVE_TIME to
            // now with a 100-day lifetime, so the next sweep waits another day.
            clean();
            //并更新时间到数据库
            insert("TIME_STAMP_SAVE", "TIME_STAMP_SAVE", 100);
        }
    }

    @Override
    public synchronized void insert(String key, Object value, int saveDays) {
        if (!checkDataBase())
            return;
        //key为空不插入
        if (TextUtils.isEmpty(key)) {
            Logger2.e(TAG, "key为空了 key>>>>" + key);
            return;
        }
        //数据为空不存储
        if (value == null) {
            Logger2.e(TAG, "保存的数据为空");
            return;
        }
        // A zero or negative lifetime is refused because such a row would be expired as soon as it
        // is written.
        if (saveDays <= 0) {
            Logger2.e(TAG, "保存的天数为空");
            return;
        }
        //先删除之前的数据
        deleteByKey(key);
        // The deleteByKey just above keeps one row per key for everything written through insert.
        try {
            ContentValues values = new ContentValues();
            values.put("DIR_KEY", key);
            values.put("DIR_VALUES", serializeObject(value));
            // Lifetime in ms is saveDays × 1440 minutes × 60,000 ms; for example, 100 days gives
            // 8,640,000,000.
            long saveTime = saveDays * 1440 * 1000 * 60L;
            values.put("EXPIRATION_TIME", saveTime);
            values.put("SAVE_TIME", System.currentTimeMillis());
            mDatabase.insert("guba_cache", null, values);
        } catch (Exception e) {
            // Any failure, serialization included, is only logged; insert reports nothing to the
            // caller.
            Logger2.e(TAG, "保存数据出现异常 key>>>>" + key + " >>>>" + e.getMessage());
        }
    }

    @Override
    public synchronized GubaCacher selectByKey(String key) {
        if (!checkDataBase())
            return null;
        //key为空不查询
        if (TextUtils.isEmpty(key)) {
            Logger2.e(TAG, "key为空了 key>>>>" + key);
            return null;
        }
        Cursor cursor = null;
        try {
            //进行key的查询
            cursor = mDatabase.rawQuery("select * from guba_cache where DIR_KEY = ?", new String[]{key});
            if (cursor == null)
                return null;
            // The cacher is returned even when no row matches or every row has expired, with its
            // fields left as GubaCacher's constructor set them, so callers should check value
            // rather than the reference.
            GubaCacher cacher = new GubaCacher();
            while (cursor.moveToNext()) {
                long saveTime = cursor.getLong(cursor.getColumnIndex("SAVE_TIME"));
                long expirationTime = cursor.getLong(cursor.getColumnIndex("EXPIRATION_TIME"));
                // A row is live while its age is at most its lifetime: saved at 1,000 with
                // lifetime 500, it is returned up to 1,500 and deleted after that.
                if ((System.currentTimeMillis() - saveTime) <= expirationTime) {
                    byte[] value = cursor.getBlob(cursor.getColumnIndex("DIR_VALUES"));
                    cacher.saveTime = saveTime;
                    cacher.expirationTime = expirationTime;
                    cacher.value = value;
                    cacher.key = key;
                } else {
                    // Expired rows are removed as they are found, so a later lookup of the same
                    // key finds nothing.
                    deleteByKey(key);
                }
            }
            return cacher;
        } catch (Exception e) {
            Logger2.e(TAG, "查询数据出现异常 key>>>>" + key + " >>>>" + e.getMessage());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public synchronized GubaCacher selectAll() {
        if (!checkDataBase())
            return null;
        Cursor cursor = null;
        try {
            GubaCacher cacher = new GubaCacher();
            //所有查询
            cursor = mDatabase.rawQuery("select * from guba_cache", null);
            if (cursor == null)
                return cacher;
            while (cursor.moveToNext()) {
                long saveTime = cursor.getLong(cursor.getColumnIndex("SAVE_TIME"));
                long expiration_time = cursor.getLong(cursor.getColumnIndex("EXPIRATION_TIME"));
                String key = cursor.getString(cursor.getColumnIndex("DIR_KEY"));
                if ((System.currentTimeMillis() - saveTime) <= expiration_time) {
                    byte[] value = cursor.getBlob(cursor.getColumnIndex("DIR_VALUES"));
                    cacher.saveTime = saveTime;
                    cacher.expirationTime = expiration_time;
                    cacher.value = value;
                    cacher.key = key;
                } else {
                    // Expired rows are deleted by their own key during the scan.
                    deleteByKey(key);
                }
            }
            return cacher;
        } catch (Exception e) {
            Logger2.e(TAG, "查询全部数据的时候出现异常" + e.getMessage());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public synchronized void deleteByKey(String key) {
        if (!checkDataBase())
            return;
        if (TextUtils.isEmpty(key)) {
            Logger2.e(TAG, "KEY为空了");
            return;
        }
        try {
            mDatabase.delete("guba_cache", "DIR_KEY = ?", new String[]{key});
        } catch (Exception e) {
            Logger2.e(TAG, "删除数据出现异常 key>>>>" + key + " >>>>" + e.getMessage());
        }
    }

    @Override
    public synchronized void deleteAll() {
        if (!checkDataBase())
            return;
        try {
            mDatabase.delete("guba_cache", null, null);
        } catch (Exception e) {
            Logger2.e(TAG, "删除全部数据的时候出现异常" + e.getMessage());
        }
    }

    private synchronized void clean() {
        if (!checkDataBase())
            return;
        Logger2.e(TAG, "开始清理过期多余的数据");
        try {
            // Bulk form of the liveness test: a row goes once SAVE_TIME + EXPIRATION_TIME is at or
            // before now, with the current time written into the SQL as a number.
            String sql = "delete from guba_cache where  (SAVE_TIME+EXPIRATION_TIME) <= " + System.currentTimeMillis();
            mDatabase.execSQL(sql);
        } catch (Exception e) {
            Logger2.e(TAG, "执行清理缓存数据功能时出现异常" + e.getMessage());
        }
    }

    private synchronized long selectSaveTime(String key) {
        long saveTime = 0;
        if (!checkDataBase())
            return saveTime;
        //key为空不查询
        if (TextUtils.isEmpty(key)) {
            Logger2.e(TAG, "key为空了");
            return saveTime;
        }
        Cursor cursor = null;
        try {
            //进行key的查询
            cursor = mDatabase.rawQuery("select SAVE_TIME from guba_cache where DIR_KEY = ?", new String[]{key});
            if (cursor == null)
                return saveTime;
            // With several matching rows the last one read is kept; with none, 0 is returned, and
            // clearDB then treats the sweep as due.
            while (cursor.moveToNext()) {
                saveTime = cursor.getLong(cursor.getColumnIndex("SAVE_TIME"));
            }
        } catch (Exception e) {
            Logger2.e(TAG, "查询数据出现异常 key>>>>" + key + " >>>>" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return saveTime;
    }

    @Override
    public synchronized void deleteDB() {
        try {
            if (checkDataBase()) {
                mDatabase.close();
                // Nulling the handle makes checkDataBase turn away every later call.
                mDatabase = null;
            }
            // The file is removed whenever the inherited DB_PATH is set, even if the handle was
            // already closed.
            if (!TextUtils.isEmpty(DB_PATH)) {
                deleteDatabase();
            }
        } catch (Exception e) {
            Logger2.e(TAG, "删除数据库出现异常" + e.getMessage());
        }
    }

    public synchronized void close() {
        if (!checkDataBase())
            return;
        try {
            if (mDatabase != null) {
                mDatabase.close();
                mDatabase = null;
            }
        } catch (Exception e) {
            Logger2.e(TAG, "关闭数据库失败");
        }
    }

    private synchronized boolean checkDataBase() {
        // The single gate for every operation: a missing or closed handle is logged and gives
        // false, which callers turn into an early return.
        if (mDatabase == null) {
            Logger2.e(TAG, "mDatabase为空");
            return false;
        }
        if (!mDatabase.isOpen()) {
            Logger2.e(TAG, "mDatabase还未打开");
            return false;
        }
        return true;
    }
}
