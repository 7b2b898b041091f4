/*
 * Wraps a GubaDao-backed key/value cache: objects are stored under a string key with a save time,
 * read back by deserializing the stored bytes through SQLHelper.deserializeObject, and removed by
 * key, in bulk or by deleting the database. Every public method is synchronized on the manager, so
 * calls through one instance run one at a time. Each method rejects a null dao, and most also
 * reject an empty key, by logging under the db_cache tag and returning early.
 */
package com.elveza.android.gubainfo.db.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.gubainfo.db.imp.GubaDao;
import com.elveza.android.gubainfo.db.model.GubaCacher;
import com.elveza.android.gubainfo.db.service.SQLHelper;
import com.elveza.android.util.log.Logger2;

public class GubaSessionManager {

    /**
     * 默认缓存的时长
     */
    private static final int SAVE_TIME = 7;

    /**
     * 缓存日志
     */
    private static final String TAG = "db_cache";

    /**
     * Both constructors set this field, yet every operation still checks it; only getGubaDao
     * throws RuntimeException when it is null, the others log and return.
     */
    private GubaDao dao = null;

    public GubaSessionManager(Context context) {
        this.dao = new GubaDao(context, false);
    }

    public GubaSessionManager(Context context, boolean force) {
        this.dao = new GubaDao(context, force);
    }

    public GubaDao getGubaDao() {
        if (dao != null) {
            return dao;
        } else {
            throw new RuntimeException("GubaDao对象错误");
        }
    }

    /**
     * 默认存储缓存时长
     *
     * @param dirKey
     * @param values
     */
    public synchronized void insert(String dirKey, Object values) {
        if (dao == null) {
            Logger2.e(TAG, "操作数据库对象为空");
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either key is refused.
        if (TextUtils.isEmpty(dirKey)) {
            Logger2.e(TAG, "key不能为空");
            return;
        }
        if (values == null) {
            Logger2.e(TAG, "value不能为空");
            return;
        }
        // Uses SAVE_TIME, so insert(k, v) behaves like insert(k, v, 7).
        dao.insert(dirKey, values, SAVE_TIME);
    }

    public synchronized void insert(String dirKey, Object values, int saveTime) {
        if (dao == null) {
            Logger2.e(TAG, "操作数据库对象为空");
            return;
        }
        if (TextUtils.isEmpty(dirKey)) {
            Logger2.e(TAG, "key不能为空");
            return;
        }
        if (values == null) {
            Logger2.e(TAG, "value不能为空");
            return;
        }
        dao.insert(dirKey, values, saveTime);
    }

    /**
     * Returns null on any failure: with no matching row, cacher is null and reading cacher.value
     * throws a NullPointerException that the catch turns into null. The (T) cast is unchecked, so
     * an object of another type surfaces as ClassCastException at the caller.
     */
    public synchronized <T> T select(String dirKey, Class<T> clazz) {
        if (dao == null) {
            Logger2.e(TAG, "操作数据库对象为空");
            return null;
        }
        if (TextUtils.isEmpty(dirKey)) {
            Logger2.e(TAG, "key不能为空");
            return null;
        }
        try {
            GubaCacher cacher = dao.selectByKey(dirKey);
            if (cacher.value != null)
                return (T) SQLHelper.deserializeObject(cacher.value);
        } catch (Exception e) {
            Logger2.e(TAG, "查询失败>>>>");
        }
        return null;
    }

    /**
     * Returns -1 for a null dao, an empty key or no matching row, else the stored saveTime; unlike
     * select, exceptions from selectByKey are not caught.
     */
    public synchronized long getSaveTime(String dirKey) {
        if (dao == null) {
            Logger2.e(TAG, "操作数据库对象为空");
            return -1;
        }
        if (TextUtils.isEmpty(dirKey)) {
            Logger2.e(TAG, "key不能为空");
            return -1;
        }
        GubaCacher cacher = dao.selectByKey(dirKey);
        if (cacher == null) {
            return -1;
        }
        return cacher.saveTime;
    }

    public synchronized void deleteByKey(String dirKey) {
        if (dao == null) {
            Logger2.e(TAG, "操作数据库对象为空");
            return;
        }
        if (TextUtils.isEmpty(dirKey)) {
            Logger2.e(TAG, "key不能为空");
            return;
        }
        dao.deleteByKey(dirKey);
    }

    public synchronized void deleteAll() {
        if (dao == null) {
            Logger2.e(TAG, "操作数据库对象为空");
            return;
        }
        dao.deleteAll();
    }

    public synchronized void deleteDB() {
        if (dao == null) {
            Logger2.e(TAG, "操作数据库对象为空");
            return;
        }
        dao.deleteDB();
    }


    /**
     * The parameter shadows the field, so this closes whichever GubaDao is passed, e.g.
     * getGubaDao(), and the null check applies to that argument.
     */
    public synchronized void close(GubaDao dao) {
        if (dao == null) {
            Logger2.e(TAG, "操作数据库对象为空");
            return;
        }
        dao.close();
    }

}
