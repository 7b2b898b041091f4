/*
 * Wraps one NewsDao, built from the Context in the constructor, and forwards insert, select,
 * delete, count and close calls to it. Every public method except the constructor is synchronized
 * on the manager, so calls through one manager run one at a time. Each forwarding method checks
 * the dao field for null and, when it is null, logs an error under the "db_cache" tag instead of
 * calling it. In that case queries return null or 0. getNewsDao throws instead. The three-argument
 * insert fills in SAVE_DAYS as the cache days.
 */
package com.elveza.android.gubainfo.db.manager;

import android.content.Context;

import com.elveza.android.gubainfo.db.imp.NewsDao;
import com.elveza.android.util.log.Logger;

import java.util.List;

public class NewsSessionManager {
    /** 缓存失效天数 */
    private static final int SAVE_DAYS = 7;
    /** 资讯id前缀 */
    public static final String DATABASE_ZXID_BASE = "ZIXUN_";

    private static final String TAG = "db_cache";

    private NewsDao dao;

    public NewsSessionManager(Context context) {
        // This is the only assignment of dao in this class, so every later method works on the DAO
        // made here.
        dao = new NewsDao(context);
    }

    /**
     * 
     * @return NewsDao对象
     */
    public synchronized NewsDao getNewsDao() {
        // Unlike the other methods, a null dao here raises a RuntimeException rather than being
        // logged.
        if (dao != null) {
            return dao;
        } else {
            throw new RuntimeException("NewsDao对象错误");
        }
    }

    /**
     * 插入一条数据，使用默认失效天数
     * 
     * @param title
     *            标题
     * @param content
     *            内容
     * @param newsCode
     *            资讯编码
     */
    public synchronized void insert(String title, String content, String newsCode) {
        // Passes the default of SAVE_DAYS, which is 7, as the days argument of the four-argument
        // overload.
        insert(title, content, newsCode, SAVE_DAYS);

    }

    /**
     * 插入一条数据，此方法可定义失效天数
     * 
     * @param title
     *            标题
     * @param content
     *            内容
     * @param newsCode
     *            资讯编码
     * @param days
     *            缓存天数
     */
    public synchronized void insert(String title, String content, String newsCode, int days) {
        if (dao != null) {
            dao.insert(title, content, newsCode, days);
        } else {
            Logger.e(TAG, "操作数据库对象为空");
        }
    }

    /**
     * 查询一条数据
     * 
     * @param type
     *            查询条件
     */
    public synchronized String[] select(String type) {
        // Stays null when dao is null, so callers must handle a null array as well as whatever the
        // DAO returns.
        String[] result = null;
        if (dao != null) {
            result = dao.select(type);
        } else {
            Logger.e(TAG, "操作数据库对象为空");
        }
        return result;
    }

    /**
     * 查询一页数据
     * 
     * @param currentIndex
     *            当前位置
     * @param onePageDataSize
     *            一页的数据量
     */
    public synchronized List<String> select(String type, int currentIndex, int onePageDataSize) {
        // Stays null when dao is null, so callers cannot rely on getting an empty list.
        List<String> result = null;
        if (dao != null) {
            result = dao.select(type, currentIndex, onePageDataSize);
        } else {
            Logger.e(TAG, "操作数据库对象为空");
        }
        return result;
    }

    /**
     * 删除一条数据
     * 
     * @param uniqueCode
     *            资讯id
     */
    public synchronized void deleteByNewsId(String uniqueCode) {
        if (dao != null) {
            dao.deleteByNewsId(uniqueCode);
        } else {
            Logger.e(TAG, "操作数据库对象为空");
        }
    }

    /**
     * 根据频道类型 删除缓存文件
     * 
     * @param type
     */
    public synchronized void deleteByType(String type) {
        if (dao != null) {
            dao.deleteByType(type);
        } else {
            Logger.e(TAG, "操作数据库对象为空");
        }
    }

    /**
     * 删除表中条数据
     */
    public synchronized void deleteAll() {
        if (dao != null) {
            dao.deleteAll();
        } else {
            Logger.e(TAG, "操作数据库对象为空");
        }
    }

    /**
     * 
     * 关闭NewsDao对象
     * 
     * @param dao
     */
    public synchronized void close(NewsDao dao) {
        // The parameter shadows the field, so the object passed in is the one closed, and the dao
        // field keeps its reference afterwards.
        if (dao != null) {
            dao.close();
        } else {
            Logger.e(TAG, "操作数据库对象为空");
        }
    }

    /**
     * 计算表里条数
     */
    public synchronized long selectCount() {
        // A null dao yields 0, which the caller cannot tell apart from an empty table.
        long count = 0;
        if (dao != null) {
            count = dao.selectCount();
        } else {
            Logger.e(TAG, "操作数据库对象为空");
        }
        return count;
    }
}
