/*
 * Creates and migrates the SQLite file "self_stock.db", whose four tables each get their create
 * and alter SQL from a bean class, and hands out one lazily opened writable connection. An upgrade
 * walks every version step, asks each bean for its script, and skips the script when the column
 * already appears in the table definition. closeDatabase drops the shared connection so that
 * getDatabase opens a new one.
 */
package com.elveza.stock.selfstock.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;

/**
 * 自选股的数据库操作
 */
public class SelfStockDbHelper extends SQLiteOpenHelper {
	/**
	 * 数据库
	 */
	private SQLiteDatabase database;

	public SelfStockDbHelper(Context context) {
		// Schema version 16; a stored database with a lower number goes through onUpgrade.
		super(context, "self_stock.db", null, 16);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		String create = SelfStockPo.createTableSql();
		if (StringUtil.isNotBlank(create)) {
			sqLiteDatabase.execSQL(create);
		}
		String createGroup = SelfStockGroupPo.createTableSql();
		if (StringUtil.isNotBlank(createGroup)) {
			sqLiteDatabase.execSQL(createGroup);
		}
		String createIndex = SelfStockIndexPo.createTableSql();
		if (StringUtil.isNotBlank(createIndex)) {
			sqLiteDatabase.execSQL(createIndex);
		}
		String createDisplay = SelfDisplayKeyConfigPo.createTableSql();
		if (StringUtil.isNotBlank(createDisplay)) {
			sqLiteDatabase.execSQL(createDisplay);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
	                      int newVersion) {
		// The counter is raised before it is used, so going from version 14 to 16 runs the scripts
		// for 15 and then for 16.
		for (int i = oldVersion; i + 1 <= newVersion; ) {
			i = i + 1;
			String update = SelfStockPo.updateTableSql(i);
			// A blank script means that bean has nothing for this version, and a column that is
			// already present skips the step.
			if (StringUtil.isNotBlank(update) && !hasColumn(sqLiteDatabase, SelfStockPo.updateTableName(), SelfStockPo.updateTableColumn(i))) {
				sqLiteDatabase.execSQL(update);
			}
			String updateGroup = SelfStockGroupPo.updateTableSql(i);
			if (StringUtil.isNotBlank(updateGroup) && !hasColumn(sqLiteDatabase, SelfStockGroupPo.updateTableName(), SelfStockGroupPo.updateTableColumn(i))) {
				sqLiteDatabase.execSQL(updateGroup);
			}
			String updateIndex = SelfStockIndexPo.updateTableSql(i);
			if (StringUtil.isNotBlank(updateIndex) && !hasColumn(sqLiteDatabase, SelfStockIndexPo.updateTableName(), SelfStockIndexPo.updateTableColumn(i))) {
				sqLiteDatabase.execSQL(updateIndex);
			}
			String updateDisplay = SelfDisplayKeyConfigPo.updateTableSql(i);
			if (StringUtil.isNotBlank(updateDisplay) && !hasColumn(sqLiteDatabase, SelfDisplayKeyConfigPo.updateTableName(), SelfDisplayKeyConfigPo.updateTableColumn(i))) {
				sqLiteDatabase.execSQL(updateDisplay);
			}
		}
	}

	/**
	 * Opens the writable database once and reuses it; if opening fails, the error is logged, null
	 * is returned and the next call tries again.
	 */
	public SQLiteDatabase getDatabase() {
		if (database == null) {
			try {
				database = this.getWritableDatabase();
			} catch (Exception ex) {
				Logger3.e("self stock getDB >>>ex:" + ex);
			}
		}
		return database;
	}

	public void closeDatabase() {
		synchronized (this) {
			try {
				if (database != null) {
					database.close();
					database = null;
				}
			} catch (Exception e) {
				Logger3.e("self stock closeDb >>>ex:" + e);
			}
		}
	}

	private boolean hasColumn(SQLiteDatabase db, String tableName, String colName) {
		// 如果没有表名或者列名,直接返回不存在
		if (StringUtil.isBlank(tableName) || StringUtil.isBlank(colName)) {
			return false;
		}

		Cursor cursor = null;
		boolean result = false;
		// The LIKE pattern matches the column name anywhere in the table's stored CREATE text, and
		// any matching row gives true.
		String sql = "SELECT name FROM sqlite_master WHERE name = ? AND sql LIKE ?;";
		try {
			cursor = db.rawQuery(sql, new String[]{tableName, "%" + colName + "%"});
			// 判断是否为空
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception ex) {
		} finally {
			// Query or close errors are swallowed and leave the result false, so the upgrade step
			// still runs.
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception ex1) {
			}
		}
		return result;
	}
}
