package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.database;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 数据库的信息
 */
class DatabaseInfo {

    /**
     * 数据库文件名
     */
    @SerializedName("name")
    public String name;

    /**
     * 数据库文件路径
     */
    @SerializedName("path")
    public String path;

    /**
     * 数据库密码
     */
    @SerializedName("password")
    public String password;

    /**
     * 数据库的表信息
     */
    @SerializedName("tables")
    public List<TableInfo> tables;

    /**
     * Filled by DatabaseManager.loadTables from sqlite_master, so views appear here alongside
     * tables.
     */
    public static class TableInfo {
        /**
         * 数据库表名
         */
        @SerializedName("name")
        public String name;

        /**
         * 表头信息
         */
        @SerializedName("headers")
        public List<ColumnInfo> columns;

        public static class ColumnInfo {
            /**
             * 列序号
             */
            @SerializedName("cid")
            public String columnId;

            @SerializedName("name")
            public String name;

            @SerializedName("type")
            public String type;

            @SerializedName("notnull")
            public String notNull;

            @SerializedName("dflt_value")
            public String defaultValue;

            /**
             * Position within the primary key, with "0" for columns outside it.
             */
            @SerializedName("pk")
            public String primaryKey;
        }
    }

}
