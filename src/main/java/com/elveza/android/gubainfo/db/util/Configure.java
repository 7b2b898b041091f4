/*
 * Holds the database file name, table names and CREATE TABLE statements used by SQLHelper. PATH is
 * computed once at class initialization from the context in AppContextHolder, so that context must
 * be available before PATH or the CREATE statements are first read; PATH ends with a slash so the
 * database name is appended directly.
 */
package com.elveza.android.gubainfo.db.util;

import com.elveza.android.util.AppContextHolder;

/**
 * Both tables use an autoincrement _id key and NOT NULL expiration and save times.
 */
public final class Configure {

    /**
     * 数据库名称
     */
    public final static String DATABASE_NAME = "_eastmoney_guba.db";


    /**
     * 股吧目录详情缓存表
     */
    public final static String TABLE_NAME_GUBA = "guba_cache";

    /**
     * 资讯详情缓存缓存表
     */
    public final static String TABLE_NAME_NEWS = "news_cache";

    /**
     * 外部存储数据库的地址
     */
    public final static String PATH = AppContextHolder.getContext().getExternalFilesDir(null)+"/eastmoney_guba/";


//---------------------------------------------------本地数据库创建的表结构-------------------------------------------

    /**
     * 股吧目录储存表结构
     */
    public static String CREATE_TABLE_GUBA_SQL = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME_GUBA + "](" +
            "[_id] INTEGER PRIMARY KEY autoincrement," +
            "[DIR_KEY] TEXT," +
            "[DIR_VALUES] BLOB," +
            "[EXPIRATION_TIME] LONG NOT NULL," +
            "[SAVE_TIME] LONG NOT NULL)";

    /**
     * 资讯保存表结构
     */
    public static String CREATE_TABLE_NEWS_SQL = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME_NEWS + "](" +
            "[_id] INTEGER PRIMARY KEY autoincrement," +
            "[NEWS_TYPE] VARCHAR," +
            "[NEWS_ID] VARCHAR," +
            "[NEWS_VALUES] TEXT," +
            "[EXPIRATION_TIME] LONG NOT NULL," +
            "[SAVE_TIME] LONG NOT NULL)";
}
