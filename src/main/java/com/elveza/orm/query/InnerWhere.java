/*
 * Accumulates a SQL WHERE condition and its bound arguments for a table model, for subclasses to
 * pass to SQLite queries. Each where/and/or call appends a fragment to one text buffer and its
 * values to an argument list, so placeholders and arguments stay in call order. Chaining methods
 * return the object given to setWhereBase, which lets a subclass return itself. getWhereSQL and
 * getWhereArguments read the pair back, resetWhere clears both, and getSQLiteDatabase opens the
 * database handle on first use and caches it.
 */
package com.elveza.orm.query;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.EmOrm;
import com.elveza.orm.TableEntry;
import com.elveza.orm.internal.DatabaseModelInfoManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class InnerWhere<T> implements Where<T> {
    private final Class<? extends TableEntry> mTableClazz;
    private final String mDatabaseName;
    private final String mTableName;
    private StringBuilder mWhere;
    /**
     * Value returned by every chaining method; it stays null until a subclass calls setWhereBase.
     */
    private T mWhereBase;
    /**
     * Values for the '?' placeholders, in the order their fragments were appended; Boolean values
     * are stored as 1 or 0.
     */
    private List<Object> mArguments;
    /**
     * Set on the first getSQLiteDatabase call and reused afterwards.
     */
    private SQLiteDatabase mSQLiteDatabase;


    /**
     * Resolves the database from the model first, because the table name lookup needs that
     * database name.
     */
    public InnerWhere(Class<? extends TableEntry> tableClazz) {
        mWhere = new StringBuilder();
        mWhereBase = null;
        mTableClazz = tableClazz;
        mDatabaseName = DatabaseModelInfoManager.getDatabaseNameByModel(tableClazz);
        mTableName = DatabaseModelInfoManager.getTableNameByDatabaseAndModel(mDatabaseName, mTableClazz);
        mArguments = new ArrayList<>();
    }
    public InnerWhere(Class<? extends TableEntry> tableClazz, String databaseName, String tableName) {
        mWhere = new StringBuilder();
        mWhereBase = null;
        mTableClazz = tableClazz;
        mDatabaseName = databaseName;
        mTableName = tableName;
        mArguments = new ArrayList<>();
    }
    public Class<? extends TableEntry> getTableClass() {
        return mTableClazz;
    }
    public String getDatabaseName(){
        return mDatabaseName;
    }
    public String getTableName(){
        return mTableName;
    }
    protected void setWhereBase(T base) {
        mWhereBase = base;
    }
    /**
     * Clears text and arguments together so no stale value binds to a later placeholder.
     */
    protected void resetWhere() {
        mWhere = new StringBuilder();
        mArguments.clear();
    }
    /**
     * Fragments are joined without parentheses, so SQL precedence applies: where("a=?") then
     * or("b=?") then and("c=?") gives "a=? OR b=? AND c=?", which SQLite reads as a OR (b AND c).
     */
    public T where(String where) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append(where);
        return mWhereBase;
    }
    /**
     * Arguments go through addArguments, so a single array argument is spread into separate
     * values.
     */
    public T where(String where, Object... args) {
        where(where);
        addArguments(args);
        return mWhereBase;
    }

	@Override
	public T and(String where) {
		return where(where);
	}

	@Override
	public T and(String where, Object... args) {
		return where(where, args);
	}

    public T or(String where) {
        if (mWhere.length() > 0) {
            mWhere.append(" OR ");
        }
        mWhere.append(where);
        return mWhereBase;
    }
    public T or(String where, Object... args) {
        or(where);
        addArguments(args);
        return mWhereBase;
    }
    /**
     * For example, columnAnd("id", 5) appends " id=?" and binds 5.
     */
    public T columnAnd(String columnName, Object value) {
        return and(String.format(" %s=?", columnName), value);
    }
    public T columnOr(String columnName, Object value) {
        return or(String.format(" %s=?", columnName), value);
    }

    @Override
    public T andIn(String columnName, Object... values){
        return in(false, columnName, values);
    }

    @Override
    public T andInList(String columnName, List<? extends Object> valuesList){
        return inList(false, columnName, valuesList);
    }

    @Override
    public T orIn(String columnName, Object... values){
        return in(true, columnName, values);
    }

    @Override
    public T orInList(String columnName, List<? extends Object> valuesList){
        return inList(true, columnName, valuesList);
    }

    /**
     * Writes one placeholder per value, e.g. andIn("id", 1, 2, 3) gives " id IN ( ?, ?, ?)" with
     * arguments 1, 2, 3. Empty or null input adds nothing and returns the chain base.
     */
    private T in(boolean isOr, String columnName, Object... values){
        if (values == null || values.length <= 0) {
            return mWhereBase;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(" ");
        sb.append(columnName);
        sb.append(" IN ( ?");
        int count = values.length;
        // A lone primitive array such as new int[]{4, 5} arrives as one element; it is spread into
        // an Object[] so the placeholder count matches, giving " id IN ( ?, ?)" with arguments 4,
        // 5.
        if (values.length == 1 && values[0].getClass().isArray() == true){
            int arrayLength = Array.getLength(values[0]);
            if (arrayLength <= 0){
                return mWhereBase;
            }else{
                count = arrayLength;
                int i = 0;
                Object[] array = new Object[count];
                array[0] = Array.get(values[0], 0);
                for (i = 1; i < count; ++i){
                    array[i] = Array.get(values[0], i);
                    sb.append(", ?");
                }
                values = array;
            }
        } else {
            for (int i = 1; i < count; ++i) {
                sb.append(", ?");
            }
        }
        sb.append(")");
        return isOr ? or(sb.toString(), values) : and(sb.toString(), values);
    }

    /**
     * The list is copied into an Object[] so the varargs call binds each element separately; the
     * first placeholder is written before the loop, which adds one ", ?" per remaining element.
     */
    private T inList(boolean isOr, String columnName, List<? extends Object> valuesList){
        if (valuesList == null || valuesList.size() <= 0) {
            return mWhereBase;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(" ");
        sb.append(columnName);
        sb.append(" IN ( ?");
        int count = valuesList.size();
        Object[] values = new Object[count];
        values[0] = valuesList.get(0);
        for (int i = 1; i < count; ++i) {
            sb.append(", ?");
            values[i] = valuesList.get(i);
        }
        sb.append(")");
        return isOr ? or(sb.toString(), values) : and(sb.toString(), values);
    }

    /**
     * Spreads a single array argument into its elements; otherwise adds each argument as given.
     * Boolean values become 1 or 0 because the arguments are later handed to SQLite as strings.
     */
    void addArguments(Object[] args) {
        if (args.length != 1 || args[0].getClass().isArray() == false) {
            for (Object tempArg : args) {
                Object newArg = tempArg;
                if (tempArg.getClass() == boolean.class || tempArg.getClass() == Boolean.class) {
                    newArg = (tempArg.equals(true) ? 1 : 0);
                }
                mArguments.add(newArg);
            }
        }else{
            int count = Array.getLength(args[0]);
            for (int i = 0; i < count; ++ i){
                Object tempArg = Array.get(args[0], i);
                Object newArg = tempArg;
                if (tempArg.getClass() == boolean.class || tempArg.getClass() == Boolean.class) {
                    newArg = (tempArg.equals(true) ? 1 : 0);
                }
                mArguments.add(newArg);
            }
        }
    }
    /**
     * Converts each argument with toString, since SQLiteDatabase.query takes its selection
     * arguments as strings.
     */
    protected String[] getWhereArguments() {
        int count = mArguments.size();
        String[] array = new String[count];
        for (int i = 0; i < count; ++ i){
            array[i] = mArguments.get(i).toString();
        }
        return array;
    }
    /**
     * Returns an empty string when no condition exists. Pass false for SQLiteDatabase.query, whose
     * selection excludes the WHERE keyword, and true when building raw SQL text.
     */
    protected String getWhereSQL(boolean includingWhereWord) {
        return (mWhere.length() > 0) ?
                (includingWhereWord ? (" WHERE " + mWhere.toString()) : mWhere.toString()) : "";
    }
    protected SQLiteDatabase getSQLiteDatabase(){
        if (mSQLiteDatabase == null){
            mSQLiteDatabase = EmOrm.getDatabase(getDatabaseName()).getSQLiteDatabase();
        }
        return mSQLiteDatabase;
    }
    /**
     * Once a handle is cached, later calls return it whatever name is passed, so only the first
     * call's name takes effect.
     */
    protected SQLiteDatabase getSQLiteDatabase(String databaseName){
        if (mSQLiteDatabase == null){
            mSQLiteDatabase = EmOrm.getDatabase(databaseName).getSQLiteDatabase();
        }
        return mSQLiteDatabase;
    }
}
