/*
 * Builds and runs SELECT queries against a table model or a view, on top of the condition building
 * in InnerWhere. Column, GROUP BY, HAVING, ORDER BY and LIMIT settings are kept in fields; toSql
 * assembles them into SQL text, while execute, executeSingle, count and isExist pass them, along
 * with the WHERE text and arguments, to SQLiteDatabase.query. A view select looks up its view name
 * at run time from DatabaseModelInfoManager, and also its database when none was given. Every
 * constructor registers the instance as the chain base, so where/and/or calls return this Select.
 */
package com.elveza.orm.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.elveza.orm.EmOrm;
import com.elveza.orm.SelectableEntry;
import com.elveza.orm.TableEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.internal.DatabaseModelInfoManager;
import com.elveza.orm.internal.ViewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Select extends InnerWhere<Select> {
    /**
     * Column expressions for the SELECT list; when empty, all columns are selected.
     */
    private ArrayList<String> mColumns;
    private final Class<? extends ViewEntry> mViewClazz;
    private String mGroupBy;
    private String mHaving;
    private String mOrderBy ;
    private String mLimit;

    public Select(Class<? extends TableEntry> tableClazz) {
        super(tableClazz);
        mColumns = new ArrayList<>();

        // Without this, the inherited where/and/or calls would return null instead of this object.
        setWhereBase(Select.this);
        mViewClazz = null;
    }

    /**
     * Table class and table name are null here; the view name comes from its ViewInfo when the
     * query is built or run, and a null database name falls back to the view's own.
     */
    private Select(Class<? extends ViewEntry> viewClazz, String databaseName) {
        super(null, databaseName, null);
        mColumns = new ArrayList<>();

        setWhereBase(Select.this);
        mViewClazz = viewClazz;
    }

    public Select(Class<? extends TableEntry> tableClazz, String databaseName, String tableName){
        super(tableClazz, databaseName, tableName);
        mColumns = new ArrayList<>();

        setWhereBase(Select.this);
        mViewClazz = null;
    }
    public static Select newTableSelect(Class<? extends TableEntry> tableClazz){
        return new Select(tableClazz);
    }
    public static Select newTableSelect(Class<? extends TableEntry> tableClazz, String databaseName, String tableName){
        return new Select(tableClazz, databaseName, tableName);
    }
    public static Select newViewSelect(Class<? extends ViewEntry> viewClazz){
        return new Select(viewClazz, null);
    }
    public static Select newViewSelect(Class<? extends ViewEntry> viewClazz, String databaseName){
        return new Select(viewClazz, databaseName);
    }

    public void addColumn(String fmt){
        mColumns.add(fmt);
    }
    public void addColumns(String... fmt){
        if (fmt != null && fmt.length > 0){
            for (String f : fmt){
                mColumns.add(f);
            }
        }
    }
    public Select groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }
    public Select having(String having) {
        mHaving = having;
        return this;
    }
    public Select orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }
    public Select limit(int limit) {
        return limit(String.valueOf(limit));
    }
    /**
     * Stored as text, so an "offset, count" string such as "0, 1" can be passed here.
     */
    public Select limit(String limit) {
        mLimit = limit;
        return this;
    }
    /**
     * Clears columns, clauses, conditions and arguments, so the object can be reused for a new
     * query on the same table.
     */
    public void resetSelect(){
        mColumns.clear();
        mGroupBy = null;
        mHaving = null;
        mOrderBy = null;
        mLimit = null;
        super.resetWhere();
    }

    /**
     * Same as resetSelect, but the column list survives.
     */
    public void resetSelectAndKeepColumns(){
        mGroupBy = null;
        mHaving = null;
        mOrderBy = null;
        mLimit = null;
        super.resetWhere();
    }

    /**
     * For a view, uses the view name from ViewInfo when the view is registered; otherwise it uses
     * the table name.
     */
    private void addFrom(StringBuilder sql) {
        String tableName = getTableName();
        if (mViewClazz != null) {
            ViewInfo viewInfo = DatabaseModelInfoManager.getViewInfo(mViewClazz);
            if (viewInfo != null) {
                tableName = viewInfo.getViewName();
            }
        }
        sql.append("FROM ").append(tableName).append(" ");
    }
    private void addGroupBy(StringBuilder sql) {
        if (mGroupBy != null) {
            sql.append("GROUP BY ").append(mGroupBy).append(" ");
        }
    }
    private void addHaving(StringBuilder sql) {
        if (mHaving != null) {
            sql.append("HAVING ").append(mHaving).append(" ");
        }
    }
    private void addOrderBy(StringBuilder sql) {
        if (mOrderBy != null) {
            sql.append("ORDER BY ").append(mOrderBy).append(" ");
        }
    }
    private void addLimit(StringBuilder sql) {
        if (mLimit != null) {
            sql.append("LIMIT ").append(mLimit).append(" ");
        }
    }
    /**
     * Appends clauses in SQL order: SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER BY, LIMIT. The
     * '?' placeholders stay in the text unbound. For example, columns "a" and "b" with limit 5 on
     * table t give "SELECT a, b FROM t LIMIT 5 ".
     */
    public String toSql(){
        StringBuilder sl = new StringBuilder();
        sl.append("SELECT ");

        if (mColumns != null && mColumns.size() > 0){
            sl.append(TextUtils.join(", ", getSelectColumns()) + " ");
        }else{
            sl.append("* ");
        }
        addFrom(sl);
        sl.append(getWhereSQL(true));
        addGroupBy(sl);
        addHaving(sl);
        addOrderBy(sl);
        addLimit(sl);
        return sl.toString();
    }
    /**
     * Returns null when empty, which SQLiteDatabase.query takes as all columns.
     */
    private String[] getSelectColumns(){
        return (mColumns.size() <= 0) ? null : mColumns.toArray(new String[mColumns.size()]);
    }
    /**
     * Passes limit "0, 1", so only the first count row is read; the result is true when that count
     * is above zero.
     */
    public boolean isExist() {
        return (countQuery("0, 1") > 0);
    }
    /**
     * Returns null for an unregistered view or when no row matches. The limit is always "0, 1",
     * which overrides any limit that was set, so only the first row is loaded.
     */
    public <T extends SelectableEntry> T executeSingle(){
        Cursor cur = null;
        String tableName = getTableName();

        String databaseName = getDatabaseName();
        if (mViewClazz != null) {
            ViewInfo viewInfo = DatabaseModelInfoManager.getViewInfo(mViewClazz);
            if (viewInfo == null){
                return null;
            }
            tableName = viewInfo.getViewName();
            if (databaseName == null) {
                databaseName = viewInfo.getDatabaseName();
            }
        }
        try{
            cur = getSQLiteDatabase(databaseName).query(tableName, getSelectColumns(), getWhereSQL(false), getWhereArguments(), mGroupBy, mHaving, mOrderBy, "0, 1");
            if (cur != null && cur.moveToFirst()){
                return (mViewClazz == null) ? (EmOrm.<T>loadFromCursor(getTableClass(), cur)) : (EmOrm.<T>loadViewEntryFromCursor(mViewClazz, cur));
            }else{
                return null;
            }
        }finally {
            // The cursor is closed only after the returned entry has been loaded, because the
            // finally block runs after the return expression is evaluated.
            if (cur != null){
                cur.close();
            }
        }
    }
    /**
     * Returns null rather than an empty list when no row matches or the view is unregistered.
     */
    public <T extends SelectableEntry> List<T> execute() {
        Cursor cur = null;
        String tableName = getTableName();

        String databaseName = getDatabaseName();
        if (mViewClazz != null) {
            ViewInfo viewInfo = DatabaseModelInfoManager.getViewInfo(mViewClazz);
            if (viewInfo == null){
                return null;
            }
            tableName = viewInfo.getViewName();
            if (databaseName == null) {
                databaseName = viewInfo.getDatabaseName();
            }
        }
        try{
            cur = getSQLiteDatabase(databaseName).query(tableName, getSelectColumns(), getWhereSQL(false), getWhereArguments(), mGroupBy, mHaving, mOrderBy, mLimit);
            if (cur != null){
                int count = cur.getCount();
                if (count > 0){
                    List<T> queryList = new ArrayList<>(count);
                    // One map is created per query and passed to the loader for every row.
                    HashMap<String, Integer> mapColumnIndex = new HashMap<>(cur.getColumnCount());
                    while (cur.moveToNext()){
                        T entry = (mViewClazz == null) ? (EmOrm.<T>loadFromCursor(getTableClass(), cur , mapColumnIndex)) : (EmOrm.<T>loadViewEntryFromCursor(mViewClazz, cur , mapColumnIndex));
                        // Rows the loader returns as null are dropped, so the list can be shorter
                        // than the cursor's row count.
                        if (entry != null) {
                            queryList.add(entry);
                        }
                    }
                    return queryList;
                }
            }
            return null;
        }finally {
            if (cur != null){
                cur.close();
            }
        }
    }
    /**
     * Counts matching rows through COUNT(*) with no limit.
     */
    public int count() {
        return countQuery(null);
    }
    /**
     * Resolves a view to its name and database, and returns 0 when the view is unknown. When GROUP BY
     * is set, this returns the first group's count, not the number of groups.
     */
    private int countQuery(String limit) {
        String[] columns = { "COUNT(*)" };
        String tableName = getTableName();
        String databaseName = getDatabaseName();
        if (mViewClazz != null) {
            ViewInfo viewInfo = DatabaseModelInfoManager.getViewInfo(mViewClazz);
            if (viewInfo == null){
                return 0;
            }
            tableName = viewInfo.getViewName();
            if (databaseName == null) {
                databaseName = viewInfo.getDatabaseName();
            }
        }

        Cursor cursor = null;
        try {
            cursor = getSQLiteDatabase(databaseName).query(tableName, columns, getWhereSQL(false), getWhereArguments(), mGroupBy, mHaving, mOrderBy, limit);
             if (cursor != null && cursor.moveToFirst()){
                return cursor.getInt(0);
            }else{
                return 0;
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }
}
