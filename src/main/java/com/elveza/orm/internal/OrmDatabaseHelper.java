/*
 * Builds and evolves the SQLite schema through the Android open-helper lifecycle, using table,
 * trigger, view and migration lists read from a Configuration at construction. Create and upgrade
 * run the same order: every table with its indexes, then triggers, then migrations, then views. A
 * downgrade runs only migrations, in the down direction. Each callback stores the database it
 * receives, and both getters return that instance while it is open. A failed statement is logged
 * and rethrown as EmOrmException, which stops the remaining steps.
 */
package com.elveza.orm.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrmException;
import com.elveza.orm.TableEntry;
import com.elveza.orm.TriggerEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.migration.Migrate4Droid;
import com.elveza.orm.migration.Migration;
import com.elveza.orm.sql.DDLSQLGenerator;
import com.elveza.orm.util.OrmLogger;
import com.elveza.sqlite.SQLiteIndex;
import com.elveza.sqlite.SQLiteTrigger;
import com.elveza.sqlite.SQLiteView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class OrmDatabaseHelper extends SQLiteOpenHelper {
	private final String mDatabaseName;
	private final int mCurrentVersion;

	/**
	 * Null until a callback runs. It is set at the start of onCreate, onUpgrade and onDowngrade,
	 * so a getter called from code running inside those callbacks gets this same instance.
	 */
	private SQLiteDatabase mCurrentSQLiteDatabase;
	private List<Class<? extends TriggerEntry>> mTriggerEntries;
	private List<Class<? extends ViewEntry>> mViewEntries;
	private final List<Migration> mMigrations;

	public OrmDatabaseHelper(Context context, Configuration configuration) {
		super(context, configuration.getDatabaseName(), null, configuration.getDatabaseVersion());
		this.mDatabaseName = configuration.getDatabaseName();
		this.mCurrentVersion = configuration.getDatabaseVersion();
		this.mTriggerEntries = configuration.getTriggerEntries();
		this.mViewEntries = configuration.getViewEntries();
		this.mMigrations = configuration.getMigrations();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		mCurrentSQLiteDatabase = db;
	}

	/**
	 * Runs when the database file has no version yet. Migrations get the configured version as
	 * both old and new, so version 3 gives setup(db, migrations, true, 3, 3).
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		mCurrentSQLiteDatabase = db;

		// 先创建数据库表(DDL)结构
		executeCreateTables(db);

		// 创建触发器
		executeCreateTriggers(db);

		// 因为结构全部是新的,所以执行一次全部Migration操作即可
		executeDatabaseMigrations(db, mCurrentVersion, mCurrentVersion, true);

		// 创建视图
		executeCreateViews(db);
	}

	/**
	 * Runs when the stored version is below the configured one. For example, stored 2 and
	 * configured 4 passes 2 and 4 to the migrations, with the up direction.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mCurrentSQLiteDatabase = db;

		// 首先确保数据库表(DDL)是最新结构
		executeCreateTables(db);

		// 再执行触发器结构初始化工作,因为table作处了修改,trigger需要更新
		executeCreateTriggers(db);

		// 执行DML升级
		executeDatabaseMigrations(db, oldVersion, newVersion, true);

		// 创建视图
		executeCreateViews(db);
	}

	/**
	 * The parent hook exists only from API level 11. No table, trigger or view statements run
	 * here, and upMigrate is false.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mCurrentSQLiteDatabase = db;

		// 执行DML降级(数据降级需要由框架的Migration机制保证,这里只需要执行好相应的Migration逻辑)
		executeDatabaseMigrations(db, oldVersion, newVersion, false);
	}

	/**
	 * 若生命周期回调中保存的数据库实例仍打开则直接返回它,否则交由父类打开.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// While an instance stored by a lifecycle callback is still open, the parent is not asked again.
		if (mCurrentSQLiteDatabase != null && mCurrentSQLiteDatabase.isOpen()) {
			return mCurrentSQLiteDatabase;
		}
		return super.getWritableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Same rule as the writable getter. The stored instance can be the writable one handed to
		// a create or upgrade callback.
		if (mCurrentSQLiteDatabase != null && mCurrentSQLiteDatabase.isOpen()) {
			return mCurrentSQLiteDatabase;
		}
		return super.getReadableDatabase();
	}

	/**
	 * 创建表
	 * 
	 * @param db
	 */
	@SuppressWarnings("unchecked")
	protected void executeCreateTables(SQLiteDatabase db) {
		// A missing or empty map is treated as a configuration error and stops everything before
		// any statement runs. HashMap iteration gives no fixed table order.
		final HashMap<String, Class<? extends TableEntry>> tableInfoMap = DatabaseModelInfoManager
				.getAllTablesByDatabaseName(mDatabaseName);
		if (tableInfoMap == null || tableInfoMap.size() <= 0) {
			throw new EmOrmException("数据库[" + mDatabaseName + "]未配置任何表信息");
		}

		final int tableSize = tableInfoMap.size();
		OrmLogger.d("execute create tables mDatabaseName:" + mDatabaseName + ", table size:" + tableSize);
		for (String tableName : tableInfoMap.keySet()) {
			executeCreateTableAndRelationIndex(db, tableName, tableInfoMap.get(tableName));
		}
	}

	/**
	 * create table and index
	 * 
	 * @param db
	 * @param tableName
	 * @param tabletType
	 */
	public final static void executeCreateTableAndRelationIndex(SQLiteDatabase db, String tableName,
			Class<? extends TableEntry> tabletType) {
		// Static, so it can run without a helper instance. A null or blank tableName falls back to
		// the model's default name. Indexes are created only after the table statement succeeds.
		final TableInfo tableInfo = DatabaseModelInfoManager.getTableInfoByModel(tabletType);
		if (tableName == null || tableName.trim().length() <= 0) {
			tableName = tableInfo.getDefaultTableName();
		}
		ModelConvertor.TableIndexPair tableIndex = ModelConvertor.toSQLiteTable(tableName, tableInfo);

		final String CREATE_SQL = DDLSQLGenerator.createTableStatement(tableIndex.table);
		OrmLogger.d("sql create:" + CREATE_SQL);
		try {
			db.execSQL(CREATE_SQL);
		} catch (Throwable e) {
			OrmLogger.e("executeCreateTable tableName error:" + tableName, e);
			throw new EmOrmException("create table-->>" + CREATE_SQL, e);
		}

		executeCreateTableIndex(db, tableIndex.indexs);
	}

	/**
	 * A null list means no indexes. The first failing index aborts the rest.
	 */
	protected final static void executeCreateTableIndex(SQLiteDatabase db, ArrayList<SQLiteIndex> indexs) {
		if (indexs != null) {
			for (SQLiteIndex index : indexs) {
				final String CREATE_INDEX = DDLSQLGenerator.createIndexStatement(index);
				try {
					db.execSQL(CREATE_INDEX);
				} catch (Throwable e) {
					OrmLogger.e("executeCreateTableIndex  errror index name:" + index.getName(), e);
					throw new EmOrmException("create view-->>" + CREATE_INDEX, e);
				}
			}
		}
	}

	/**
	 * An entry that does not convert throws instead of being skipped.
	 */
	protected void executeCreateViews(SQLiteDatabase db) {
		if (mViewEntries != null && mViewEntries.size() > 0) {
			for (Class<? extends ViewEntry> ve : mViewEntries) {
				final SQLiteView view = ModelConvertor.toSQLiteView(ve);
				if (view == null) {
					throw new EmOrmException(ve.getName() + " is not valid view entry!!");
				}
				final String CREATE_VIEWS = DDLSQLGenerator.createViewStatement(view);
				try {
					db.execSQL(CREATE_VIEWS);
				} catch (Throwable e) {
					OrmLogger.e("executeCreateViews  error view:" + CREATE_VIEWS, e);
					throw new EmOrmException("create view-->>" + CREATE_VIEWS, e);
				}
			}
		}
	}

	/**
	 * 创建触发器
	 * 
	 * @param db
	 */
	protected void executeCreateTriggers(SQLiteDatabase db) {
		// Each trigger is converted and executed in list order, stopping at the first failure.
		if (mTriggerEntries != null && mTriggerEntries.size() > 0) {
			for (Class<? extends TriggerEntry> te : mTriggerEntries) {
				final SQLiteTrigger trigger = ModelConvertor.toSQLiteTrigger(te);
				if (trigger == null) {
					throw new EmOrmException(te.getName() + " is not valid trigger entry!!");
				}
				final String CREATE_TRIGGERS = DDLSQLGenerator.createTriggerStatement(trigger);
				try {
					db.execSQL(CREATE_TRIGGERS);
				} catch (Throwable e) {
					OrmLogger.e("executeCreateTriggers  error trigger:" + CREATE_TRIGGERS, e);
					throw new EmOrmException("create trigger-->>" + CREATE_TRIGGERS, e);
				}
			}
		}
	}

	/**
	 * Setup is called only when at least one migration is configured. Versions and direction pass
	 * through unchanged.
	 */
	protected void executeDatabaseMigrations(SQLiteDatabase db, int oldVersion, int newVersion, boolean upMigrate) {
		if (mMigrations != null && mMigrations.size() > 0) {
			// 数据迁移处理
			Migrate4Droid.setup(db, mMigrations, upMigrate, oldVersion, newVersion);
		}
	}

}
