package com.elveza.android.info.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.info.bean.NewsCollect;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯收藏的本地缓存: one row per news id, newest first. Collects made offline keep the status
 * {@link NewsCollect#UNUPLOAD} until the collect screen has sent them to the server.
 */
public class NewsCollectCache extends SQLiteOpenHelper {

    /** 最多缓存的收藏条数 */
    public static final int MAX_COUNT = 100;

    private static final String TABLE = "news_collect";

    private SQLiteDatabase database;

    public NewsCollectCache(Context context) {
        super(context, "news_collect.db", null, 1);
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " newsid TEXT UNIQUE, newstype TEXT, newscontent TEXT, newsselfdata TEXT,"
                + " newsstatus TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    @Override
    public synchronized void close() {
        super.close();
        database = null;
    }

    public int getCount() {
        Cursor c = database.rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * One page of collects, newest first.
     *
     * @param pageIndex      page number from 0
     * @param pageSize       rows a page; a negative size reads every row from the page start
     * @param cursor         when not negative, only rows saved up to that row id (a fixed snapshot
     *                       while paging)
     * @param unuploadedOnly only the collects still waiting for the server
     */
    public ArrayList<NewsCollect> getCollects(int pageIndex, int pageSize, int cursor,
                                              boolean unuploadedOnly) {
        ArrayList<NewsCollect> list = new ArrayList<NewsCollect>();
        StringBuilder where = new StringBuilder("1=1");
        List<String> args = new ArrayList<String>();
        if (cursor >= 0) {
            where.append(" AND _id <= ?");
            args.add(String.valueOf(cursor));
        }
        if (unuploadedOnly) {
            where.append(" AND newsstatus = ?");
            args.add(NewsCollect.UNUPLOAD);
        }
        String limit = pageSize < 0 ? "-1 OFFSET 0"
                : pageSize + " OFFSET " + (pageIndex * pageSize);
        Cursor c = database.rawQuery("SELECT newsid, newstype, newscontent, newsselfdata, newsstatus FROM "
                + TABLE + " WHERE " + where + " ORDER BY _id DESC LIMIT " + limit,
                args.toArray(new String[args.size()]));
        try {
            while (c.moveToNext()) {
                NewsCollect collect = new NewsCollect(c.getString(0), c.getString(1),
                        c.getString(2), c.getString(3));
                collect.setNewsstatus(c.getString(4));
                list.add(collect);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Saves one collect (a collect of the same news id is replaced and becomes the newest).
     *
     * @param async run on a background thread; the callback is then told there
     */
    public void save(final NewsCollect collect, final CollectCallback callback, boolean async) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                boolean exists = contains(collect.getNewsid());
                if (!exists && getCount() >= MAX_COUNT) {
                    if (callback != null) {
                        callback.onResult(false, true);
                    }
                    return;
                }
                boolean result = insert(collect, collect.getNewsstatus());
                if (callback != null) {
                    callback.onResult(result, false);
                }
            }
        };
        run(job, async);
    }

    /**
     * Replaces the cache with the server's list, at most {@link #MAX_COUNT} collects. Collects
     * from the server come without a status and are stored as uploaded.
     */
    public void saveAll(final List<NewsCollect> collects, final CacheListener listener, boolean async) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                boolean written = false;
                int count = Math.min(collects.size(), MAX_COUNT);
                database.beginTransaction();
                try {
                    database.delete(TABLE, null, null);
                    // Inserted oldest first, so the first of the server's list reads back first.
                    for (int i = count - 1; i >= 0; i--) {
                        NewsCollect collect = collects.get(i);
                        String status = collect.getNewsstatus() == null ? NewsCollect.UPLOADED
                                : collect.getNewsstatus();
                        insert(collect, status);
                    }
                    database.setTransactionSuccessful();
                    written = true;
                } finally {
                    database.endTransaction();
                }
                if (listener != null) {
                    listener.onCompleted(written, collects.size() > count);
                }
            }
        };
        run(job, async);
    }

    public boolean delete(String newsId) {
        return database.delete(TABLE, "newsid = ?", new String[]{newsId}) > 0;
    }

    public void clear() {
        database.delete(TABLE, null, null);
    }

    private boolean contains(String newsId) {
        Cursor c = database.rawQuery("SELECT 1 FROM " + TABLE + " WHERE newsid = ?",
                new String[]{newsId});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private boolean insert(NewsCollect collect, String status) {
        database.delete(TABLE, "newsid = ?", new String[]{collect.getNewsid()});
        ContentValues values = new ContentValues();
        values.put("newsid", collect.getNewsid());
        values.put("newstype", collect.getNewstype());
        values.put("newscontent", collect.getNewscontent());
        values.put("newsselfdata", collect.getNewsSelfData());
        values.put("newsstatus", status);
        return database.insert(TABLE, null, values) != -1;
    }

    private static void run(Runnable job, boolean async) {
        if (async) {
            new Thread(job).start();
        } else {
            job.run();
        }
    }
}
