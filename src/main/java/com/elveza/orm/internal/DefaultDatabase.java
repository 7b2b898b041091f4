/*
 * IDatabase implementation that forwards every operation to the writable SQLiteDatabase of an
 * OrmDatabaseHelper built in initialized. Each method fetches the database again through
 * getSQLiteDatabase instead of keeping a reference, and dispose and releaseSQLiteDatabase do
 * nothing. initialized must first have run with a non-null Configuration; otherwise the helper
 * stays null and every other call throws NullPointerException.
 */
package com.elveza.orm.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.Configuration;
import com.elveza.orm.IDatabase;

/**
 * 默认database实现 <br>
 */
final class DefaultDatabase implements IDatabase {

	private OrmDatabaseHelper mDatabaseHelper;

	public DefaultDatabase() {
	}

	/**
	 * @see IDatabase#initialized(Context, Configuration)
	 */
	@Override
	public void initialized(Context context, Configuration config) {
		if (config == null) {
			return;
		}

		mDatabaseHelper = new OrmDatabaseHelper(context, config);
		// Opens the writable database right away, so a failure to open or create it shows up
		// during initialization rather than on the first query.
		getSQLiteDatabase();
	}

	/**
	 * @see IDatabase#dispose()
	 */
	@Override
	public void dispose() {

	}

	/**
	 * @see IDatabase#getSQLiteDatabase()
	 */
	@Override
	public SQLiteDatabase getSQLiteDatabase() {
		return mDatabaseHelper.getWritableDatabase();
	}

	/**
	 * @see IDatabase#releaseSQLiteDatabase()
	 */
	@Override
	public void releaseSQLiteDatabase() {
	}

	/**
	 * @see IDatabase#beginTransaction()
	 */
	@Override
	public void beginTransaction() {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		// Follows Android's SQLiteDatabase transaction rules: pair this with endTransaction in a
		// finally block, and call setTransactionSuccessful before it for the work to be committed.
		sqlitedb.beginTransaction();
	}

	/**
	 * @see IDatabase#endTransaction()
	 */
	@Override
	public void endTransaction() {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		// Commits if setTransactionSuccessful was called since beginTransaction; otherwise the
		// transaction's changes are rolled back.
		sqlitedb.endTransaction();
	}

	/**
	 * @see IDatabase#setTransactionSuccessful()
	 */
	@Override
	public void setTransactionSuccessful() {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		sqlitedb.setTransactionSuccessful();
	}

	/**
	 * @see IDatabase#inTransaction()
	 */
	@Override
	public boolean inTransaction() {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		return sqlitedb.inTransaction();
	}

	/**
	 * @see IDatabase#execRawSQL(String)
	 */
	@Override
	public void execRawSQL(String sql) {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		// execSQL runs a single statement that returns no rows; it is not meant for SELECT.
		sqlitedb.execSQL(sql);
	}

	/**
	 * @see IDatabase#execRawSQL(String, Object[])
	 */
	@Override
	public void execRawSQL(String sql, Object[] bindArgs) {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		// Values in bindArgs replace the ? placeholders in sql, in order.
		sqlitedb.execSQL(sql, bindArgs);
	}

	/**
	 * @see IDatabase#query(boolean, String, String[], String, String[],
	 *      String, String, String, String)
	 */
	@Override
	public Cursor query(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		// The caller owns the returned Cursor and must close it; limit is a LIMIT clause such as
		// "10" or "20,10".
		return sqlitedb.query(distinct, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * @see IDatabase#query(String, String[], String, String[], String, String,
	 *      String)
	 */
	@Override
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		return sqlitedb.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	/**
	 * @see IDatabase#query(String, String[], String, String[], String, String,
	 *      String, String)
	 */
	@Override
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		return sqlitedb.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
	}

	/**
	 * @see IDatabase#rawQuery(String, String[])
	 */
	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		// selectionArgs fill the ? placeholders in sql as strings.
		return sqlitedb.rawQuery(sql, selectionArgs);
	}

	/**
	 * @see IDatabase#insert(String, String, ContentValues)
	 */
	@Override
	public long insert(String table, String nullColumnHack, ContentValues values) {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		// Returns the new row ID, or -1 if the insert failed; nullColumnHack names a column set to
		// NULL when values is empty.
		return sqlitedb.insert(table, nullColumnHack, values);
	}

	/**
	 * @see IDatabase#replace(String, String, ContentValues)
	 */
	@Override
	public long replace(String table, String nullColumnHack,
			ContentValues initialValues) {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		// When the row clashes on a unique or primary key, the existing row is deleted before the
		// insert; returns the row ID, or -1 on failure.
		return sqlitedb.replace(table, nullColumnHack, initialValues);
	}

	/**
	 * @see IDatabase#delete(String, String, String[])
	 */
	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		// Returns the number of rows deleted; a null whereClause deletes every row.
		return sqlitedb.delete(table, whereClause, whereArgs);
	}

	/**
	 * @see IDatabase#update(String, ContentValues, String, String[])
	 */
	@Override
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase sqlitedb = getSQLiteDatabase();
		// Returns the number of rows changed.
		return sqlitedb.update(table, values, whereClause, whereArgs);
	}
}
