/*
 * Keeps a process-wide registry of the app's database files and a single open SQLite connection
 * that the web API drives by name. The file map is built from Context.databaseList on the first
 * getInstance call and can be rebuilt through listDatabases(true). openDatabase must succeed
 * before loadTables or executeSql, which otherwise throw. listDatabases, openDatabase, loadTables
 * and executeSql all lock on the instance, so listing, opening, table loading and SQL execution
 * never interleave.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.module.launcher.internal.ecg.d.AppContextHolder;
import com.elveza.android.module.launcher.internal.ecg.d.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库管理器
 */
class DatabaseManager {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private volatile static DatabaseManager instance;

    /**
     * Keyed by the file name from databaseList. A forced reload replaces the whole map, dropping
     * tables cached in the old DatabaseInfo objects.
     */
    private HashMap<String, DatabaseInfo> databases;

    /**
     * Set together with currentDatabase in openDatabase and cleared together with it in
     * closeConnection; a non-empty currentDatabase signals this connection is usable.
     */
    private Database connection;

    private String currentDatabase;

    /**
     * Only names ending in .db are returned, so e.g. "app.db-journal" is hidden, though
     * openDatabase accepts any name in the map. A forced reload leaves the open connection as it
     * is.
     */
    List<DatabaseInfo> listDatabases(boolean force) {
        synchronized (this) {
            List<DatabaseInfo> allDatabases = new ArrayList<>();
            if (force || databases == null) {
                databases = loadDatabases(AppContextHolder.getContext());
            }

            for (Map.Entry<String, DatabaseInfo> db : databases.entrySet()) {
                DatabaseInfo dbInfo = db.getValue();
                if (!dbInfo.name.endsWith(".db")) {
                    continue;
                }

                allDatabases.add(dbInfo);
            }

            return allDatabases;
        }
    }

    /**
     * 开启一个数据库
     *
     * @param dbName 数据库名称
     */
    synchronized void openDatabase(String dbName) {
        if (StringUtils.equals(dbName, currentDatabase)) {
            // 该数据库已经打开
            return;
        }

        // The old connection is closed before the name is checked, so asking for an unknown
        // database leaves none open.
        closeConnection();
        DatabaseInfo databaseInfo = this.databases.get(dbName);
        if (databaseInfo == null) {
            throw new IllegalArgumentException("No such database: " + dbName);
        }

        File database = new File(databaseInfo.path);
        // Opened at the recorded absolute path and wrapped in SqliteDatabaseWrapper, so the rest
        // of the class works only against Database.
        Database connection = new SqliteDatabaseWrapper(SQLiteDatabase.openOrCreateDatabase(database.getAbsolutePath(), null));
        this.connection = connection;
        currentDatabase = dbName;
    }

    /**
     * 关闭当前的数据库连接
     */
    private void closeConnection() {
        // Only an open connection is closed, but both fields are reset either way.
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
        connection = null;
        currentDatabase = null;
    }

    /**
     * 加载表信息
     */
    DatabaseInfo loadTables(boolean force) {
        synchronized (this) {
            if (!StringUtils.isNotEmpty(currentDatabase)) {
                throw new UnsupportedOperationException("Are you sure to open any database?");
            }

            DatabaseInfo dbInfo = this.databases.get(currentDatabase);
            if (dbInfo == null) {
                throw new IllegalArgumentException("No such database: " + currentDatabase);
            }

            // Tables are cached in the shared DatabaseInfo and reloaded only on force or when the
            // cache is null or empty, so a database with no tables is queried again on every call.
            if (force || dbInfo.tables == null || dbInfo.tables.size() == 0) {
                List<DatabaseInfo.TableInfo> tables = new ArrayList<>();
                // sqlite_master lists both tables and views, sorted case-insensitively by name.
                Cursor cursor = connection.query(
                        "SELECT name FROM sqlite_master WHERE type='table' OR type='view' ORDER BY name COLLATE NOCASE",
                        null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        DatabaseInfo.TableInfo tableInfo = new DatabaseInfo.TableInfo();
                        tableInfo.name = cursor.getString(0);
                        tables.add(tableInfo);
                        cursor.moveToNext();
                    }
                }
                cursor.close();

                // 加载表头
                for (DatabaseInfo.TableInfo table : tables) {
                    Cursor headCursor = connection.query(String.format("PRAGMA table_info(\"%s\")", table.name.replace("\"", "\"\"")), null);
                    List<DatabaseInfo.TableInfo.ColumnInfo> columns = new ArrayList<>();
                    if (headCursor.moveToFirst()) {
                        while (!headCursor.isAfterLast()) {
                            DatabaseInfo.TableInfo.ColumnInfo columnInfo = new DatabaseInfo.TableInfo.ColumnInfo();

                            // Columns are found by name rather than position, and every value is
                            // read as a string.
                            columnInfo.columnId = headCursor.getString(headCursor.getColumnIndex("cid"));
                            columnInfo.name = headCursor.getString(headCursor.getColumnIndex("name"));
                            columnInfo.type = headCursor.getString(headCursor.getColumnIndex("type"));
                            columnInfo.notNull = headCursor.getString(headCursor.getColumnIndex("notnull"));
                            columnInfo.defaultValue = headCursor.getString(headCursor.getColumnIndex("dflt_value"));
                            columnInfo.primaryKey = headCursor.getString(headCursor.getColumnIndex("pk"));

                            columns.add(columnInfo);
                            headCursor.moveToNext();
                        }
                    }
                    headCursor.close();
                    table.columns = columns;
                }

                dbInfo.tables = tables;
            }

            return dbInfo;
        }
    }

    /**
     * 执行 sql 命令
     */
    JsonObject executeSql(String sql) {
        synchronized (this) {
            if (!StringUtils.isNotEmpty(currentDatabase)) {
                throw new UnsupportedOperationException("Are you sure to open any database?");
            }

            JsonObject resultJson = new JsonObject();
            JsonArray resultArray = null;
            boolean isQuery = false;
            int count = 0;

            Cursor cursor = null;
            try {
                cursor = connection.query(sql, null);
                // A statement whose cursor has columns is treated as a query; one that yields no
                // columns is treated as a change.
                isQuery = cursor.getColumnCount() > 0;
                if (isQuery) {
                    resultArray = new JsonArray();
                }

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // For queries changeCount is simply the number of rows returned.
                        count++;

                        if (resultArray == null) {
                            resultArray = new JsonArray();
                        }

                        isQuery = true;
                        JsonObject single = new JsonObject();
                        int cols = cursor.getColumnCount();
                        for (int col = 0; col < cols; col++) {
                            // Every cell goes through getString, so numbers become strings, and a
                            // repeated column name in one row overwrites the earlier value in the
                            // JsonObject.
                            single.addProperty(cursor.getColumnName(col), cursor.getString(col));
                        }
                        cursor.moveToNext();

                        resultArray.add(single);
                    }
                }

                // A query with no rows still reports isQuery true, an empty dataList and
                // changeCount 0.
                if (resultArray != null) {
                    resultJson.addProperty("isQuery", true);
                    resultJson.add("dataList", resultArray);
                    resultJson.addProperty("changeCount", count);
                }
                cursor.close();

                // For non-queries SQLite's changes() reports how many rows the latest INSERT,
                // UPDATE or DELETE on this connection modified, stored as a string in changeCount.
                // The result then has no isQuery or dataList.
                if (!isQuery) {
                    cursor = connection.query("SELECT changes()", null);
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            resultJson.addProperty("changeCount", cursor.getString(0));
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }
            } finally {
                // If the statement or the changes() query threw, this closes whichever cursor is
                // still open before the exception reaches the caller.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            return resultJson;
        }
    }

    /**
     * 加载所有数据库
     */
    private static HashMap<String, DatabaseInfo> loadDatabases(Context context) {
        // A failure while listing is printed and the entries gathered so far are returned, so the
        // map may be empty but is not null.
        HashMap<String, DatabaseInfo> allDbs = new HashMap<>();
        try {
            String[] databases = context.databaseList();
            for (String db : databases) {
                DatabaseInfo item = new DatabaseInfo();
                item.name = db;
                item.password = getDatabasePassword(context, db);
                item.path = context.getDatabasePath(db).getAbsolutePath();
                allDbs.put(db, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allDbs;
    }

    private static String getDatabasePassword(Context context, String dbName) {
        // A trailing .db is dropped and the rest upper-cased into a string resource name, e.g.
        // "user.db" gives DB_PASSWORD_USER. If no such resource exists (identifier 0), an empty
        // string is returned.
        String suffix = dbName;
        if (suffix.endsWith(".db")) {
            suffix = suffix.substring(0, suffix.lastIndexOf('.'));
        }
        String aliasKey = MessageFormat.format("DB_PASSWORD_{0}", suffix.toUpperCase());
        int strRes = context.getResources().getIdentifier(aliasKey, "string", context.getPackageName());
        if (strRes != 0) {
            return context.getString(strRes);
        }

        return "";
    }

    /**
     * Lazy singleton with double-checked locking. The file map is loaded once here, so
     * openDatabase works without a prior listing call.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                    instance.databases = loadDatabases(AppContextHolder.getContext());
                }
            }
        }

        return instance;
    }
}
