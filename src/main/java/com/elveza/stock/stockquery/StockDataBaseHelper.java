/*
 * Keeps a local SQLite stock code table in stock_info.db under the app files directory and answers
 * lookups on it by code, name, pinyin and adjacent code. When the file is absent it is unpacked
 * from a 7z asset, and it is opened with write-ahead logging. Opening, dumping, clearing and
 * incremental writes take one static ReentrantReadWriteLock for writing, and queries take it for
 * reading. Failed calls feed a shared error counter, and once it reaches two the next getInstance
 * resets the update flags and reopens the database. Incremental changes for StockTable and
 * StockUsedNameTable are written on background threads in 2000-row transactions. Each batch stores
 * its last increment id in StockIncrementTable, and the volatile updating and rebuild flags then
 * decide which update, if any, starts next.
 */
package com.elveza.stock.stockquery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.lib7z.ExtractCallback;
import com.elveza.android.lib7z.Z7Extractor;
import com.elveza.android.sdk.net.socket.protocol.p5533.dto.RecordFlag;
import com.elveza.android.sdk.net.socket.protocol.p5533.dto.UsedNameItem;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.StockUpdateRecord;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 这是一个SQLite数据库的工具类，用来更新、查询股票信息。
 * 对Database的操作必须严格封装，以防异常情况，不可对外...
 *
 * QueryFail需要Count>=2 ,标记为完全错误, 进行表重建。
 * 若要对SqlDb进行Write, 应尽快执行,进行Transaction操作。
 */
public class StockDataBaseHelper {
  /**
   * Rule text read by parseWhiteMarketRules. When it is null or empty, no market is removed from
   * the white list.
   */
  public static String whiteMarketRules;
  /**
   * Volatile so the double-checked creation in getInstance publishes a fully built helper.
   */
  private static volatile StockDataBaseHelper instance = null;
  /**
   * Counts failures from every caller. hasTooManyErrors treats two or more as a broken database,
   * handleQueryError jumps straight to 2 on a closed-database error, and initDatabase resets it to
   * zero after reopening.
   */
  private static AtomicInteger errorCount = new AtomicInteger(0); // 标记database
  /**
   * Static and reentrant, so createNewTable can take the write lock again while dumpStockTable
   * already holds it.
   */
  private static final ReentrantReadWriteLock dbLock = new ReentrantReadWriteLock();
  /**
   * Cleared by resetUpdateFlags and by StockDataInsertTask when it finishes.
   * startStockTableUpdateIfNeeded will not launch an updater while it is true.
   */
  public volatile boolean stockUpdating;
  /**
   * Cleared when UsedNameInsertTask completes. startUsedNameUpdateIfNeeded returns false while it
   * is set.
   */
  public volatile boolean usedNameUpdating;
  public volatile boolean allDataUpdating;
  /**
   * Set when no table lags the server or when an increment arrives with no records.
   * tryRebuildStockTable wipes and refetches only while this is true and no update runs.
   */
  public volatile boolean rebuildNeeded;
  public long lastSyncId;
  public volatile long lastReportTime; // 码表更新结果上次上报的时间, 各更新器共用
  /**
   * Absolute files directory with a trailing separator, and the database path is this plus
   * stock_info.db. It stays null until a context with a files directory exists, and until then
   * initDatabase does nothing.
   */
  private String dbDirectory;
  /**
   * Replaced by openDatabase and set to null by closeDatabase or a failed open. Readers check it
   * for null under the read lock before every use.
   */
  private SQLiteDatabase database; // 数据库, 单例模式
  /**
   * Created lazily by runMaintenance and reused for every later request.
   */
  private StockTableMaintainer maintainer;
  // 提前加载信息.............
  private volatile int currentIncrementId;
  private volatile int stockCount;

  /**
   * 获取单例。错误计数>=2 或 Db为空时，重置更新标记并重新初始化Db。
   */
  public static StockDataBaseHelper getInstance() {
    // The first call builds the instance under the class lock. Later calls reinitialise the
    // existing instance when the error count reached two or the database is closed, which is how
    // the threshold set by handleQueryError takes effect.
    if (instance == null) {
      synchronized (StockDataBaseHelper.class) {
        if (instance == null) {
          instance = new StockDataBaseHelper();
        }
        Logger2.info("StockDataBaseHelper",
            "stock table getInstance Db is null:" + (instance.database == null));
      }
    } else if (hasTooManyErrors() || instance.database == null) {
      // Locks on the instance, the same monitor used by handleQueryError and forceDumpOnCommand,
      // so repairs do not overlap. initDatabase(true) also requests maintenance once a database is
      // open again.
      synchronized (instance) { // 复杂的检索错误的重新加载Db....
        StockDataBaseHelper.resetUpdateFlags();
        instance.initDatabase(true);
        Logger2.info("StockDataBaseHelper",
            "stock table getInstance Db is null:" + (instance.database == null)
                + " mustInitCount:" + errorCount.get());
      }
    }
    return instance;
  }

  /**
   * Non-forced init: maintenance is requested only if the opened table turns out outdated or empty
   * and gets dumped.
   */
  private StockDataBaseHelper() {
    this.initDatabase(false);
  }

  /**
   * Resolves the directory, reopens the file (extracting it from assets first when absent), then
   * checks the schema version and the content. Returns early without a context or files directory,
   * and leaves an open database alone while fewer than two errors were counted. A forced call, or
   * any re-extraction, ends with runMaintenance.
   */
  private void initDatabase(boolean isForceInit) {
    if (StringUtil.isBlank(dbDirectory)) {
      if (AppContextHolder.getContext() == null) {
        return;
      }
      if (AppContextHolder.getContext().getFilesDir() == null) {
        return;
      }
      dbDirectory = AppContextHolder.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }
    if (StringUtil.isBlank(dbDirectory)) {
      return;
    }
    // With two or more errors an open database is not kept: the steps below close it and reopen
    // the file.
    if (database != null && !hasTooManyErrors()) { // Db已存在,不覆盖
      return;
    }
    // Creates the directory so the 7z extraction has a target.
    File file = new File(dbDirectory);
    if (file.exists() == false) {
      file.mkdirs();
    }
    // db在asset目录下，解压
    String dbFileName = dbDirectory + "stock_info.db";
    File dbFile = new File(dbFileName);
    // Extraction runs only for a missing file. openDatabase(false) below opens what was extracted
    // and never builds an empty schema by itself.
    if (dbFile.exists() == false) {
      extractStockDbFromAssets();
    }
    dbLock.writeLock().lock();
    try {
      // Closes the current handle first so the field is not overwritten while a connection is
      // still open.
      closeDatabase(); // 出错时先关闭旧的Db再重新打开
      this.openDatabase(false);
    } finally {
      dbLock.writeLock().unlock();
    }
    boolean needDumpStock = false;
    // Version -1 means no database is open. That case is not treated as outdated here, but
    // refreshDbInfo then reads zeros and the dump path follows. Versions 0 to 4 are older than the
    // schema built by createNewTable and force a dump.
    int dbVersion = queryDbVersion();
    needDumpStock = (dbVersion != -1 && dbVersion < 5);
    if (needDumpStock == false) {
      refreshDbInfo();
      // Example: an empty table has increment id 0 and count 0, so it is replaced by a fresh
      // extraction.
      if (this.currentIncrementId < 1 || this.stockCount < 1) {
        needDumpStock = true;
      }
    }
    // The database was just reopened, so earlier failures no longer count toward the rebuild
    // threshold.
    this.errorCount.set(0);
    if (needDumpStock) {
      this.dumpStockTable();
      // Forced so that maintenance catches the freshly dumped copy up with the server.
      isForceInit = true;
    }
    if (isForceInit && this.getDatabase() != null) {
      this.runMaintenance();
    }
  }

  /**
   * 创建一个空的码表数据库及其表结构。
   */
  private SQLiteDatabase createNewTable(String dbPath) {
    // Taken even when dumpStockTable already holds the write lock; the reentrant lock allows this.
    dbLock.writeLock().lock();
    SQLiteDatabase tmpDatabase = null;
    try {
      File dbFile = new File(dbPath);
      // Builds a schema only when no file exists. Otherwise nothing is opened and null is
      // returned.
      if (dbFile.exists() == false) {
        Logger.info("stock table start createNewTable");
        // Opened with write-ahead logging and without localized collators.
        tmpDatabase = AppContextHolder
            .getContext()
            .openOrCreateDatabase(dbPath,
                Context.MODE_ENABLE_WRITE_AHEAD_LOGGING | Context.MODE_NO_LOCALIZED_COLLATORS,
                null, null);
        // The three tables and version 5 are written in a single transaction.
        tmpDatabase.beginTransaction(); // 1. 完成最新的表构造....
        // Keyed by (code, market), so REPLACE in applyStockChange overwrites the row for the same
        // pair instead of adding one.
        tmpDatabase
            .execSQL("CREATE TABLE StockTable (code VARCHAR, pinyin VARCHAR,"
                +
                " name VARCHAR,"
                +
                "noBlankName VARCHAR, market VARCHAR, type INTEGER,"
                +
                " normal_priority INTEGER, special_priority INTEGER,"
                +
                " constraint pk_t2 primary key (code, market));");
        // Keyed by (primaryId, code, market), so one stock can hold several used names.
        tmpDatabase
            .execSQL("CREATE TABLE StockUsedNameTable("
                +
                "primaryId VARCHAR, code VARCHAR, market VARCHAR, "
                +
                "pinyin VARCHAR, name VARCHAR, noBlankName VARCHAR,"
                +
                "nameType INTEGER,"
                +
                "CONSTRAINT pk_t0 PRIMARY KEY(primaryId, code,market));");
        // One row per updated table name holds the last applied increment id; REPLACE overwrites
        // it.
        tmpDatabase
            .execSQL("CREATE TABLE StockIncrementTable("
                +
                "updateTableName VARCHAR NOT NULL,"
                +
                " incrementId INTEGER, CONSTRAINT pk_t0 PRIMARY KEY(updateTableName));");
        // 5 is the lowest version initDatabase accepts without dumping.
        tmpDatabase.setVersion(5);
        tmpDatabase.setTransactionSuccessful();
        tmpDatabase.endTransaction();
      }
    } catch (Exception ex) {
      Logger.error("stock table createNewTable:" + ex + ">>>");
    } finally {
      dbLock.writeLock().unlock();
    }
    return tmpDatabase;
  }

  /**
   * Unpacks the stock_info.7z asset into dbDirectory. Failures are only logged, both in the
   * callback and in the catch, so callers find out by whether stock_info.db exists when they open
   * it.
   */
  private void extractStockDbFromAssets() {
    try {
      Z7Extractor.extract7zAsset(
          AppContextHolder.getContext().getAssets(),
          "stock_info.7z",
          dbDirectory, new ExtractCallback() {
            @Override
            public void onError(int errorcode, String message) {
              Logger.info("StockDataBaseHelper",
                  "stock table extract 7z fail!");
            }

            @Override
            public void onProgress(String name, long size) {

            }

            @Override
            public void onSucceed() {
              Logger.info("StockDataBaseHelper",
                  "stock table extract 7z success!");
            }
          });
    } catch (Exception ex) {
      Logger.info("StockDataBaseHelper",
          "stock table extract 7z fail!");
      ex.printStackTrace();
    }
  }

  /**
   * Opens an existing file read-write with WAL or, when recreate is true and there is no file,
   * builds an empty schema. Any exception leaves database null. Both callers hold the write lock
   * while the field is replaced.
   */
  private SQLiteDatabase openDatabase(boolean recreate) // 返回其他异常,返回null.......
  {
    // Without a directory the current field is returned unchanged.
    if (dbDirectory == null) {
      return database;
    }
    String dbFileName = dbDirectory + "stock_info.db";
    try {
      File file = new File(dbFileName);
      if (file.exists()) { // 表存在
        database = SQLiteDatabase.openDatabase(dbFileName, null, SQLiteDatabase.OPEN_READWRITE); // 1.
                                                                                                 // 需要访问更新的数据库
        database.enableWriteAheadLogging();
      } else if (recreate == true) {
        // Reached only from dumpStockTable, the sole caller passing true.
        database = createNewTable(dbFileName); // 2.
                                               // 需要访问，但是stock.7z好像有些奇怪 ，那就重新创建
      }
    } catch (Exception ex) {
      database = null;
      Logger.error("StockDataBaseHelper", " stock table DB is null dbFileName:"
          + dbFileName + " e:" + ex);
    }
    return database;
  }

  /**
   * Records a failed database call and reports whether it was counted. A closed-database error
   * forces the count to 2, so the next getInstance rebuilds. Any other error adds one, and when
   * canReset is true the flags are reset and maintenance is requested while the count is still
   * below 2 with an open database. Example: a first insert failure gives count 1 and
   * runMaintenance; a second gives count 2, no maintenance here, and a rebuild on the next
   * getInstance.
   */
  public static boolean handleQueryError(Exception ex, boolean canReset) /** 其他异常都弃之不顾 */
  {
    // During the first construction instance is not yet assigned, so failures inside initDatabase
    // return false there and are not counted.
    if (instance == null) { // Db为空,外部去处理
      return false;
    }
    if (ex == null) {
      return false;
    } else {
      String exString = ex.toString();
      if (StringUtil.isBlank(exString)) {
        return false;
      }
      if (exString.contains("re-open an already-closed")) { // Db从Open到Closed...未跟之前的Db Set
                                                            // null，于是马上进行Reset...
        errorCount.set(2); // 响应逻辑，StockDataBaseHelper的实例获取时，进行重建Db......
      } else {
        errorCount.incrementAndGet();
        if (canReset && !hasTooManyErrors() && instance.database != null) {
          synchronized (instance) {
            StockDataBaseHelper.resetUpdateFlags();
            if (instance.database != null) { // 在同步等待的态度中,已经有了Reset的存在...
              instance.runMaintenance();
            }
          }
        }
      }
    }
    // The insert tasks read true as "handled" and then skip their own completion steps.
    return true;
  }

  /**
   * 强制删除并重新解压码表数据库，然后触发更新。
   */
  public static void forceDumpOnCommand() {
    // Does nothing before the first getInstance or before the directory is known.
    if (instance == null) {
      return;
    }
    if (StringUtil.isBlank(instance.dbDirectory)) {
      return;
    }
    Logger.error("stock table mustDumpOnCMD");
    // Under the instance monitor it clears the flags and the error count, deletes and re-extracts
    // the file, and requests maintenance if the reopen succeeded.
    synchronized (instance) {
      resetUpdateFlags();
      errorCount.set(0);
      instance.dumpStockTable();
      if (instance.database != null) {
        instance.runMaintenance();
      }
    }
  }

  /**
   * Two counted failures mark the database as broken.
   */
  private static boolean hasTooManyErrors() {
    return errorCount.intValue() >= 2;
  }

  /**
   * Replaces the database with the packaged copy: close, delete, extract, then reopen with
   * recreate so an empty version-5 schema is built when no file was produced. Everything runs
   * under the write lock, so no reader sees the field mid-swap. Any exception leaves database
   * null.
   */
  private void dumpStockTable() {
    dbLock.writeLock().lock();
    try {
      if (StringUtil.isBlank(dbDirectory)) {
        return;
      }
      Logger.error("stock table dumpStockTable start");
      closeDatabase();
      deleteDbFile();
      extractStockDbFromAssets();
      openDatabase(true);
      Logger.error("stock table dumpStockTable end Db is null:"
          + (database == null));
    } catch (Exception ex) {
      Logger.error("stock table dumpStockTable:" + ex + ">>>");
      database = null;
    } finally {
      dbLock.writeLock().unlock();
    }
  }

  /**
   * Reads the field once so the null check and the close act on the same handle.
   */
  private void closeDatabase() {
    SQLiteDatabase db = this.database;
    if (db != null) {
      db.close();
      this.database = null;
    }
  }

  private void deleteDbFile() {
    String stockDbFile = dbDirectory + "stock_info.db";
    File file = new File(stockDbFile);
    if (file.exists()) {
      file.delete();
    }
  }

  private SQLiteDatabase getDatabase() {
    return database;
  }

  /**
   * Ends a transaction left open by a failed batch. Because setTransactionSuccessful was not
   * reached, its changes are rolled back. Exceptions are swallowed so the caller's error handling
   * still runs.
   */
  private void endOpenTransaction() {
    try {
      SQLiteDatabase db = this.getDatabase();
      if (db != null && db.inTransaction()) {
        db.endTransaction();
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * 用来重新获取一些表基础数据信息.
   */
  public void refreshDbInfo() {
    // Both reads take the read lock themselves and return 0 on a missing database or a failed
    // query, which initDatabase treats as an empty table.
    this.currentIncrementId = getStockIncrementId();
    this.stockCount = queryStockCount();
    Logger.debug("StockDataBaseHelper", "stock table DBInfo"
        + " currentIncrementId:"
        + this.currentIncrementId
        + " stockCount:"
        + this.stockCount);
  }

  /**
   * Clears all four flags without locking; they are volatile, so other threads see the change.
   * Every repair path calls this first so an interrupted update does not block new ones.
   */
  public static void resetUpdateFlags() {
    if (instance == null) {
      return;
    }
    instance.stockUpdating = false;
    instance.usedNameUpdating = false;
    instance.allDataUpdating = false;
    instance.rebuildNeeded = false;
  }

  /**
   * 逻辑：!stockUpdating && !usedNameUpdating && rebuildNeeded
   * 此时清空码表数据并重新进行更新；否则提示用户码表数据正在使用中。
   */
  public static void tryRebuildStockTable() { // App检索不到数据提示：码表检索正在重建或者更新....
    // Each getInstance call may reinitialise first when errors reached two. The wipe runs only
    // when no stock or used-name update is active and rebuildNeeded is set; otherwise the user is
    // told the table is busy.
    if (!StockDataBaseHelper.getInstance().stockUpdating
        && !StockDataBaseHelper.getInstance().usedNameUpdating
        && StockDataBaseHelper.getInstance().rebuildNeeded) {
      EMToast.show("正在从零跟新码表数据，请稍等...");
      // Clearing drops the stored increment ids, so the next comparison against the server ids
      // starts from 0.
      StockDataBaseHelper.getInstance().clearStockTableForRebuild();
      StockDataBaseHelper.getInstance().runMaintenance();
      return;
    }
    EMToast.show("码表数据正在检索使用中，请稍等再试...");
  }

  /**
   * 清空所有码表数据，以便从零更新。
   */
  private void clearStockTableForRebuild() {
    // Deletes every row of the three tables in one non-exclusive transaction under the write lock.
    // Without a database it returns before refreshDbInfo runs.
    dbLock.writeLock().lock();
    try {
      if (this.getDatabase() != null) {
        this.getDatabase().beginTransactionNonExclusive(); // 设置为非独占性,避免多进程读取不了数据.....避免build出现的卡顿...
        this.getDatabase().delete("StockTable", null, null);
        this.getDatabase().delete("StockIncrementTable", null,
            null);
        this.getDatabase().delete("StockUsedNameTable", null, null);
        this.getDatabase().setTransactionSuccessful();
        this.getDatabase().endTransaction();
      } else {
        return;
      }
    } catch (Exception ex) {
      Logger.error("stock table clearDataToZeroForUpdate:" + ex + ">>>");
    } finally {
      dbLock.writeLock().unlock();
    }
    // Runs after a successful or failed delete, so the cached id and count reflect what remains,
    // normally zero.
    refreshDbInfo(); // 如果ForStockTableUpdate,需要进行提前的数据更新...
  }

  /**
   * Returns -1 when no database is open or when getVersion throws.
   */
  private int queryDbVersion() {
    int version = -1;
    dbLock.readLock().lock();
    try {
      if (this.getDatabase() != null) {
        version = this.getDatabase().getVersion();
      } else {
        return -1;
      }
    } catch (Exception e) {
      Logger.error("stock table queryDBVersion:" + e + ">>>");
    } finally {
      dbLock.readLock().unlock();
    }
    Logger.debug("StockDataBaseHelper", "stock table DBInfo"
        + " queryDBVersion:" + version
        + " app_want_min_version:5");
    return version;
  }

  /**
   * 获取Stock表的记录条数.
   */
  private int queryStockCount() {
    // Stays 0 for a missing database or a failed query.
    int count = 0;
    dbLock.readLock().lock();
    try {
      if (this.getDatabase() != null) {
        Cursor cursor = this.getDatabase().rawQuery(
            "SELECT COUNT(*) FROM StockTable;", null);
        // COUNT(*) yields a single row; the loop keeps its value.
        while (cursor.moveToNext()) {
          count = cursor.getInt(0);
        }
        cursor.close();
      }
    } catch (Exception ex) {
      Logger.error("stock table queryStockCount:" + ex + ">>>");
      // Counted without reset, so a failed read never starts maintenance.
      handleQueryError(ex, false);
    } finally {
      dbLock.readLock().unlock();
    }
    return count;
  }

  /**
   * Returns 0 when the StockTable row is absent, the database is missing, or the query fails. The
   * primary key on updateTableName allows at most one row.
   */
  public int getStockIncrementId() { // 避免空出现....
    int incrementId = 0;
    dbLock.readLock().lock();
    try {
      if (this.getDatabase() != null) {
        Cursor cursor = this.getDatabase().rawQuery(
            "SELECT incrementId FROM StockIncrementTable "
                + "WHERE updateTableName='StockTable';", null);
        while (cursor.moveToNext()) {
          incrementId = cursor.getInt(0);
        }
        cursor.close();
      }
    } catch (Exception ex) {
      Logger.error("stock table getStockIncrementId:" + ex + ">>>");
      handleQueryError(ex, false); // 此处只需要读取,不需要重置码表...
    } finally {
      dbLock.readLock().unlock();
    }
    return incrementId;
  }

  /**
   * Value cached by the last refreshDbInfo, not a live query.
   */
  public int getCurrentIncrementId() {
    return this.currentIncrementId;
  }

  /**
   * Row count cached by the last refreshDbInfo.
   */
  public int getStockCount() {
    return this.stockCount;
  }

  /**
   * Live read of the used-name increment id: 0 when no row exists, the database is missing, or the
   * query fails.
   */
  public int getUsedNameIncrementId() {
    int incrementId = 0;
    dbLock.readLock().lock();
    try {
      if (this.getDatabase() != null) {
        Cursor cursor = getDatabase().rawQuery(
            "SELECT incrementId FROM StockIncrementTable "
                +
                "WHERE updateTableName='StockUsedNameTable';",
            null);
        while (cursor.moveToNext()) {
          incrementId = cursor.getInt(0);
        }
        cursor.close();
      }
    } catch (Exception ex) {
      Logger.error("stock table getUsedNameIncrementId:" + ex + ">>>");
      handleQueryError(ex, false); // 防止数据库一直被动更新....
    } finally {
      dbLock.readLock().unlock();
    }
    return incrementId;
  }

  /**
   * Live count of used-name rows, 0 on a missing database or a failure.
   */
  public int getUsedNameCount() {
    int count = 0;
    dbLock.readLock().lock();
    try {
      if (this.getDatabase() != null) {
        Cursor cursor = this.getDatabase().rawQuery(
            "SELECT COUNT(*) FROM StockUsedNameTable;", null);
        while (cursor.moveToNext()) {
          count = cursor.getInt(0);
        }
        cursor.close();
      }
    } catch (Exception ex) {
      Logger.error("stock table getUsedNameCount:" + ex + ">>>");
      handleQueryError(ex, false); // 防止数据库一直被动更新....
    } finally {
      dbLock.readLock().unlock();
    }
    return count;
  }

  /**
   * delete with a null where clause removes every row and returns how many, so any result without
   * an exception counts as success, including 0 for an empty table. The used-name increment id in
   * StockIncrementTable is left as it is.
   */
  public boolean clearUsedNameData() {
    boolean success = false;
    dbLock.writeLock().lock();
    try {
      if (this.getDatabase() != null) {
        int result = this.getDatabase()
            .delete("StockUsedNameTable", null, null);
        if (result >= 0) { // result为影响的行数
          success = true;
        }
      }
    } catch (Exception ex) {
      Logger.error("stock table clearUsedNameData:" + ex + ">>>");
      handleQueryError(ex, false); // 防止数据库一直被动更新....
    } finally {
      dbLock.writeLock().unlock();
    }
    return success;
  }

  /**
   * 判断市场是否在白名单中(已去除黑名单市场)。
   */
  private static boolean isWhiteMarket(int market) {
    // Negative markets, such as the -1 from a failed parse, are never white.
    if (market <= -1) {
      return false;
    }
    // The list is rebuilt on every call from Stock's base array minus the rule-based exclusions.
    List<Integer> whiteMarkets = StockDataBaseHelper.getWhiteMarkets();
    if (whiteMarkets == null) {
      return false;
    }
    boolean isWhiteMarket = false;
    for (Integer whiteMarket : whiteMarkets) {
      // The Integer is unboxed, so values are compared, not references.
      if (whiteMarket == market) {
        isWhiteMarket = true;
        break;
      }
    }
    return isWhiteMarket;
  }

  /**
   * Returns null when the base array is null or empty. Otherwise it returns the base markets in
   * their order, minus those named by parseWhiteMarketRules. Example: base {1,2,3} with rules
   * excluding 2 gives [1,3].
   */
  public static List<Integer> getWhiteMarkets() {
    int[] whiteMarkets = Stock.getWhiteMarketArray(); // 原始白名单
    if (whiteMarkets == null) {
      return null;
    }
    int whiteMarketLength = whiteMarkets.length;
    if (whiteMarketLength == 0) {
      return null;
    }
    List<Integer> markets = StockDataBaseHelper.parseWhiteMarketRules(); // 黑名单
    List<Integer> whiteMarketList = new ArrayList<Integer>(whiteMarketLength);
    for (int i = 0; i < whiteMarketLength; i++) {
      int whiteMarket = whiteMarkets[i];
      if (markets == null
          ||
          !markets.contains(whiteMarket)) { // 白名单与黑名单重合,则不添加...
        whiteMarketList.add(whiteMarket);
      }
    }
    return whiteMarketList;
  }

  /**
   * 规则格式："版本;市场,市场|版本;市场..."，当前版本不大于规则版本时，其中的市场进入黑名单。
   */
  private static List<Integer> parseWhiteMarketRules() {
    // Example: rules "100;1,2|200;3" with app version code 150 skip the first rule (150 > 100) and
    // exclude market 3 (150 <= 200), returning [3].
    if (TextUtils.isEmpty(whiteMarketRules)) {
      return null;
    }
    String[] ruleArray = whiteMarketRules.split("\\|");
    if (ruleArray == null) {
      return null;
    }
    int ruleCount = ruleArray.length;
    if (ruleCount == 0) {
      return null;
    }
    int versionCode = AppUtil2.getVersionCode();
    List<Integer> markets = null;
    for (int i = 0; i < ruleCount; i++) {
      String rule = ruleArray[i];
      String[] array = rule.split(";");
      // A rule with no ';' part is ignored.
      if (array == null || array.length <= 1) {
        continue;
      }
      // An unparsable version becomes -1, so any non-negative version code skips that rule.
      int version = parseIntOrDefault(array[0]);
      if (versionCode > version) {
        continue;
      }
      String[] marketStrArray = array[1].split(",");
      if (marketStrArray == null || marketStrArray.length == 0) {
        continue;
      }
      for (String marketStr : marketStrArray) {
        if (StringUtil.isBlank(marketStr)) {
          continue;
        }
        // Unparsable or negative markets are dropped, and a market named by several rules is added
        // once.
        int m = parseIntOrDefault(marketStr);
        if (m > -1) {
          if (markets == null) {
            markets = new ArrayList<Integer>();
          }
          if (!markets.contains(m)) {
            markets.add(m);
          }
        }
      }
    }
    // null when no market was excluded.
    return markets;
  }

  /**
   * 封装Reader的读取逻辑........
   */
  private static StockRecord readStockRecord(Cursor cursor, boolean keepAll,
      String detailCode, String detailName) {
    // Picks one record from the cursor and closes it. A row needs a non-empty code and name, and a
    // white market unless keepAll is set. The first accepted row is the fallback. A row whose code
    // equals detailCode replaces it, and the loop stops once that row also matches detailName or
    // no name was given. A row matching only detailName replaces it when the current choice does
    // not have detailCode as its code.
    if (cursor == null) {
      return null;
    }

    StockRecord priorityRecord = null;
    while (cursor.moveToNext()) {
      String code = cursor.getString(0);
      if (TextUtils.isEmpty(code)) {
        continue;
      }
      String name = cursor.getString(1);
      if (TextUtils.isEmpty(name)) {
        continue;
      }
      int market = cursor.getInt(2);
      if (keepAll || isWhiteMarket(market)) {
        int type = cursor.getInt(3);
        // Any '|' in the stored pinyin is removed before it is returned.
        String pinyin = cursor.getString(4).replaceAll("\\|", "");
        if (priorityRecord == null) {
          String noBlankName = name; // 至少有一个记录
          // In every record built here displayName equals name and priority is 9.
          priorityRecord = new StockRecord(code, market, type, name,
              noBlankName, pinyin, 9);
        }
        if (StringUtil.isNotBlank(detailCode) && code.equals(detailCode)) {
          if (!priorityRecord.code.equals(detailCode)) {
            priorityRecord = new StockRecord(code, market, type, name,
                name, pinyin, 9);
          }
          if (StringUtil.isBlank(detailName) || name.equals(detailName)) {
            break; // find the best one and break
          }
        } else if (StringUtil.isNotBlank(detailName)
            && name.equals(detailName)) {
          if (!priorityRecord.code.equals(detailCode)) {
            priorityRecord = new StockRecord(code, market, type, name,
                name, pinyin, 9);
          }
        }
      }
    }
    cursor.close();
    return priorityRecord;
  }

  /**
   * 封装Reader的逻辑..........
   */
  private static void readStockRecords(List<StockRecord> records, Cursor cursor,
      boolean keepAll) {
    // Appends each row with a non-empty code and name, and a white market unless keepAll, in
    // cursor order, then closes the cursor. Only the query's own LIMIT bounds the count.
    if (cursor == null) {
      return;
    }
    while (cursor.moveToNext()) {
      String code = cursor.getString(0);
      if (TextUtils.isEmpty(code)) {
        continue;
      }
      String name = cursor.getString(1);
      if (TextUtils.isEmpty(name)) {
        continue;
      }
      int market = cursor.getInt(2);
      if (keepAll || isWhiteMarket(market)) {
        int type = cursor.getInt(3);
        String noBlankName = name; // 至少有一个记录
        String pinyin = cursor.getString(4).replaceAll("\\|", "");
        StockRecord distribute =
            new StockRecord(code, market, type, name, noBlankName, pinyin, 9);
        records.add(distribute);
      }
    }
    cursor.close();
  }

  /**
   * 设计原则: 1.DBErrorWithSys 2.query时不能release database...... 3.Adaptive the WAL ,
   * and read() is allowed by concurrent reading ......
   */
  private Cursor queryStockCursor(String code, int market,
      String typeIn, String typeNotIn, boolean bNocase) {
    // Returns null rather than an empty cursor when the database is missing, the code is blank, or
    // the market is not white; both readers accept null.
    Cursor cursor = null;
    if (this.getDatabase() == null) { // 1.其他异常情况
      return cursor;
    }
    if (StringUtil.isBlank(code)) {
      return cursor;
    }
    if (!StockDataBaseHelper.isWhiteMarket(market)) { // 2.不在白名单
      return cursor;
    }
    StringBuilder cmdBuilder = new StringBuilder(getSelectPrefix());
    // market is an int and is appended directly. typeIn and typeNotIn are inserted as given: "5"
    // becomes type IN (5).
    cmdBuilder.append("market = ").append(market);
    if (StringUtil.isNotBlank(typeIn)) {
      cmdBuilder.append(" AND " + "type IN (" +
          typeIn + ")");
    }
    if (StringUtil.isNotBlank(typeNotIn)) {
      cmdBuilder.append(" AND " + "type NOT IN (" +
          typeNotIn + ")");
    }
    // Single quotes in the code are doubled by escapeSqlValue before it is quoted.
    cmdBuilder.append(" AND code = '").append(escapeSqlValue(code)).append("'");
    // Case-insensitive mode compares with NOCASE and returns every match; exact mode stops at one
    // row. readStockRecord then picks among the rows.
    if (bNocase) {
      cmdBuilder.append(" COLLATE NOCASE;");
    } else {
      cmdBuilder.append(" LIMIT 1;");
    }
    String cmd = cmdBuilder.toString();
    cursor = this.getDatabase().rawQuery(cmd, null);
    return cursor;
  }

  /**
   * Builds an IN list with one ? per code, binds the unquoted codes from splitInValues, adds the
   * optional market and type filters, orders by code then market, and caps the rows at fuzzyCount.
   * Example: "'600000','000001'" yields code IN (?,?) with those two values bound. Returns null
   * when the database is missing or no code remains.
   */
  private Cursor queryCodesCursor(String codes, String marketIn,
      String marketNotIn, String typeIn, String typeNotIn, int fuzzyCount) {
    Cursor cursor = null;
    if (this.getDatabase() == null) {
      return cursor;
    }
    if (StringUtil.isBlank(codes)) {
      return cursor;
    }
    List<String> codeValues = splitInValues(codes);
    if (codeValues.isEmpty()) {
      return cursor;
    }
    StringBuilder cmdBuilder = new StringBuilder(getSelectPrefix());
    cmdBuilder.append("code IN (");
    for (int i = 0; i < codeValues.size(); i++) {
      cmdBuilder.append(i == 0 ? "?" : ",?");
    }
    cmdBuilder.append(")");
    if (StringUtil.isNotBlank(marketIn)) {
      cmdBuilder.append(" AND " + "market IN (" +
          marketIn + ")");
    }
    if (StringUtil.isNotBlank(marketNotIn)) {
      cmdBuilder.append(" AND " + "market NOT IN (" +
          marketNotIn + ")");
    }
    if (StringUtil.isNotBlank(typeIn)) {
      cmdBuilder.append(" AND " + "type IN (" +
          typeIn + ")");
    }
    if (StringUtil.isNotBlank(typeNotIn)) {
      cmdBuilder.append(" AND " + "type NOT IN (" +
          typeNotIn + ")");
    }
    cmdBuilder.append(" ORDER BY code,market");
    cmdBuilder.append(" LIMIT " + fuzzyCount).append(";");
    String cmd = cmdBuilder.toString();
    Logger2.debug("StockDataBaseHelper", cmd);
    cursor = this.getDatabase().rawQuery(cmd, codeValues.toArray(new String[codeValues.size()]));
    return cursor;
  }

  // 拆分逗号分隔的代码列表，去掉单引号包裹
  private static List<String> splitInValues(String values) {
    // Example: " 'a''b' , , c" gives [a'b, c]. Quotes are stripped only when present at both ends,
    // doubled quotes inside are undone, and empty parts are dropped.
    String[] parts = values.split(",");
    List<String> result = new ArrayList<String>(parts.length);
    for (String part : parts) {
      String v = part.trim();
      if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
        v = v.substring(1, v.length() - 1).replace("''", "'");
      }
      if (v.length() > 0) {
        result.add(v);
      }
    }
    return result;
  }

  /** 模糊查询 */
  private Cursor fuzzyQueryCursor(String code, String name,
      String marketIn, String marketNotIn,
      String typeIn, String typeNotIn, int fuzzyCount) {
    // Substring search with LIKE '%…%' on code and/or the normalized name, with single quotes
    // escaped. Returns null when both code and name are blank.
    Cursor cursor = null;
    if (this.getDatabase() == null) { // Db异常
      return cursor;
    }
    if (StringUtil.isBlank(code) && StringUtil.isBlank(name)) { // 参数异常
      return cursor;
    }
    // 从StockTable中查询数据
    StringBuilder cmdBuilder = new StringBuilder(getSelectPrefix());
    if (StringUtil.isNotBlank(code)) {
      cmdBuilder.append("code LIKE '%" + escapeSqlValue(code) + "%'");
    }
    // The keyword is normalized by StockSearcher before it is matched against noBlankName; if it
    // becomes blank, only the code condition stays.
    name =
        com.elveza.stock.stockquery.StockSearcher.normalizeKeyword(name);
    if (StringUtil.isNotBlank(name)) { // 处理可以搜索中文名,也可以搜索"ZGPA"
      if (StringUtil.isNotBlank(code)) {
        cmdBuilder.append(" AND ");
      }
      cmdBuilder.append("noBlankName LIKE '%" + escapeSqlValue(name) + "%' ");
    }
    if (StringUtil.isNotBlank(marketIn)) {
      cmdBuilder.append(" AND " + "market IN (" +
          marketIn + ")");
    }
    if (StringUtil.isNotBlank(marketNotIn)) {
      cmdBuilder.append(" AND " + "market NOT IN (" +
          marketNotIn + ")");
    }
    if (StringUtil.isNotBlank(typeIn)) {
      cmdBuilder.append(" AND " + "type IN (" +
          typeIn + ")");
    }
    if (StringUtil.isNotBlank(typeNotIn)) {
      cmdBuilder.append(" AND " + "type NOT IN (" +
          typeNotIn + ")");
    }
    // Orders by code then market and stops at fuzzyCount rows.
    cmdBuilder.append(" ORDER BY code,market");
    cmdBuilder.append(" LIMIT " + fuzzyCount).append(";");
    String cmd = cmdBuilder.toString();
    Logger2.debug("StockDataBaseHelper", cmd);
    cursor = this.getDatabase().rawQuery(cmd, null);
    return cursor;
  }

  /**
   * Returns null for a blank code or market. An unparsable market string becomes -1, which
   * queryStockByCodeAndMarket then rejects.
   */
  public StockRecord queryStockByCodeAndMarketName(String stockCode,
      String marketName, boolean specialNA) {
    if (StringUtil.isBlank(stockCode) || StringUtil.isBlank(marketName)) {
      return null;
    }
    int market = parseIntOrDefault(marketName);
    return queryStockByCodeAndMarket(stockCode, market, specialNA);
  }

  /**
   * Same lookup with the market already numeric.
   */
  public StockRecord queryStockByCodeAndMarketName(String stockCode, int market, boolean specialNA) {
    return queryStockByCodeAndMarket(stockCode, market, specialNA);
  }

  /**
   * Normalizes the code for the market through StockMarketUtil, runs the single-stock query under
   * the read lock, and prefers the row whose code equals the normalized code. specialNA selects
   * case-insensitive matching. Errors are logged, counted without reset, and give null.
   */
  public StockRecord queryStockByCodeAndMarket(String originalCode,
      int market, boolean specialNA) {
    if (StringUtil.isBlank(originalCode) || market == -1) {
      return null;
    }
    String stockCode = StockMarketUtil.formatCodeByMarket(market, originalCode);
    StockRecord distribute = null;
    dbLock.readLock().lock();
    try {
      Cursor cursor =
          this.queryStockCursor(stockCode, market, (String) null,
              (String) null, specialNA);
      distribute =
          StockDataBaseHelper.readStockRecord(cursor, true, stockCode,
              null);
    } catch (Exception e) {
      Logger.error("stock table queryStockByCodeAndMarket stockCode:" + stockCode
          + ">>>market:" + market + ">>>ex:" + e);
      StockDataBaseHelper.handleQueryError(e, false);
    } finally {
      dbLock.readLock().unlock();
    }
    return distribute; // 如果某行发生错误,不处理该行
  }

  /**
   * Like queryStockByCodeAndMarket but limited to one type, and always an exact single-row match.
   */
  public StockRecord queryStockByCodeAndType(String originalCode,
      int market, int type) {
    if (StringUtil.isBlank(originalCode) || market == -1) {
      return null;
    }
    String stockCode = StockMarketUtil.formatCodeByMarket(market, originalCode);
    StockRecord distribute = null;
    dbLock.readLock().lock();
    try {
      Cursor cursor =
          this.queryStockCursor(stockCode, market, String.valueOf(type),
              null, false);
      distribute =
          StockDataBaseHelper.readStockRecord(cursor, true, stockCode,
              null);
    } catch (Exception e) {
      Logger.error("stock table queryStockByCodeAndMarket stockCode:" + stockCode
          + ">>>market:" + market + ">>>type:" + type + ">>>ex:" + e);
      StockDataBaseHelper.handleQueryError(e, false);
    } finally {
      dbLock.readLock().unlock();
    }
    return distribute;
  }

  /**
   * Matches the code case-insensitively or, when both a market-free code and a normalized name
   * exist, any row with that exact name whose code contains the market-free code. Rows come
   * ordered by normal_priority. readStockRecord keeps white markets only, preferring the exact
   * code, then the exact name. No other market filter applies.
   */
  public StockRecord queryStockByCodeFuzzy(String stockCode, String stockName) {
    if (StringUtil.isBlank(stockCode)) {
      return null;
    }
    StockRecord distribute = null;
    dbLock.readLock().lock();
    try {
      if (this.getDatabase() != null) { // for name
        StringBuilder cmdBuilder = new StringBuilder(getSelectPrefix());
        cmdBuilder.append("code = '");
        cmdBuilder.append(escapeSqlValue(stockCode));
        cmdBuilder.append("' COLLATE NOCASE");
        String noBlankName =
            com.elveza.stock.stockquery.StockSearcher
                .normalizeKeyword(stockName);
        String dorcode = StockMarketUtil.getCodeWithoutMarket(stockCode);
        if (StringUtil.isNotBlank(dorcode)
            && StringUtil.isNotBlank(noBlankName)) {
          cmdBuilder.append(" OR (noBlankName = '");
          cmdBuilder.append(escapeSqlValue(noBlankName));
          cmdBuilder.append("' AND code LIKE '%");
          cmdBuilder.append(escapeSqlValue(dorcode));
          cmdBuilder.append("%')");
        }
        // There is no LIMIT: every match is read unless a code-plus-name match stops the reader
        // early.
        cmdBuilder.append(" ORDER BY normal_priority;");
        String cmd = cmdBuilder.toString();
        Cursor cursor = this.getDatabase().rawQuery(cmd, null);
        distribute = readStockRecord(cursor, false, stockCode, stockName);
      }
    } catch (Exception e) {
      Logger.error("stock table queryStockByCodeFuzzy stockCode:" + stockCode
          + ">>>ex:" + e);
      StockDataBaseHelper.handleQueryError(e, false);
    } finally {
      dbLock.readLock().unlock();
    }
    return distribute; // 如果某行发生错误,不处理该行
  }

  /**
   * Expects a code with market; queryStockByFullCode splits it and matching is never
   * case-insensitive.
   */
  public StockRecord queryStockByCode(String code) {
    return queryStockByFullCode(code, false);
  }

  public StockRecord queryStockByFullCode(String codeWithMarket,
      boolean specialNA) {
    if (StringUtil.isBlank(codeWithMarket)) {
      return null;
    }
    int market = StockMarketUtil.getMarketValue(codeWithMarket);
    String stockCode = StockMarketUtil.getCodeWithoutMarket(codeWithMarket);
    return this.queryStockByCodeAndMarket(stockCode, market, specialNA);
  }

  /**
   * Returns the input code when no record or no name is found, and the trimmed name otherwise.
   */
  public String getStockNameByCode(String code) {
    String name = "";
    StockRecord stockDistribute = this.queryStockByCode(code);
    if (stockDistribute != null) {
      name = stockDistribute.name;
    }
    if (name == null || "".equals(name)) {
      return code;
    }
    return name.trim();
  }

  public String queryStockNameByCode(String code) {
    return getStockNameByCode(code);
  }

  public String queryNameByCode(String code) {
    return getStockNameByCode(code);
  }

  public String getStockName(String code) {
    return getStockNameByCode(code);
  }

  /**
   * The code with market of the stock found by code (or by name plus code); null when the table
   * has no such stock.
   */
  public static String getFullCode(String stockName, String stockCode) {
    // Goes through getInstance, so a pending reinitialisation may run first. Returns null when
    // nothing matches.
    StockRecord record = getInstance().queryStockByCodeFuzzy(stockCode, stockName);
    return record == null ? null : getStockCodeWithMarket(record);
  }

  public static String queryFullCode(String stockName, String stockCode) {
    return getFullCode(stockName, stockCode);
  }

  /** The stocks whose code is in the comma-separated list ('600000','000001'). */
  public List<StockRecord> queryStocks(String codes) {
    // Both list aliases use fuzzyQueryStockListByCode, which matches the listed codes exactly
    // through an IN clause.
    return fuzzyQueryStockListByCode(codes);
  }

  public List<StockRecord> queryByCodes(String codes) {
    return fuzzyQueryStockListByCode(codes);
  }

  public String getStockNameByCodeAndMarket(String code, String market) {
    return getStockNameByCodeAndMarketFuzzy(code, market, false);
  }

  /**
   * market is a numeric string. An unparsable value finds no record, so the code itself is
   * returned.
   */
  public String getStockNameByCodeAndMarketFuzzy(String code,
      String market, boolean specialNA) {
    String name = "";
    StockRecord stockDistribute = this.queryStockByCodeAndMarketName(
        code, market, specialNA);
    if (stockDistribute != null) {
      name = stockDistribute.name;
    }
    if (name == null || "".equals(name)) {
      return code;
    }
    return name.trim();
  }

  /**
   * Code substring search restricted to the markets in the given IN list, up to 20 white-market
   * rows. The result is a list, empty on errors, never null.
   */
  public List<StockRecord> fuzzyQueryStockListByCodeAndMarket(
      String stockCode, String market) {
    List<StockRecord> records = new LinkedList<StockRecord>();
    dbLock.readLock().lock();
    try {
      int fuzzyCount = 20;
      Cursor cursor =
          this.fuzzyQueryCursor(stockCode, null, market, null, null,
              null, fuzzyCount);
      readStockRecords(records, cursor, false); // 每一行出错不处理...
    } catch (Exception e) {
      Logger.error("stock table fuzzyQueryStockByCode stockCode:" + stockCode
          + ">>>fuzzyCount:" + 20 + ">>>ex:" + e);
      StockDataBaseHelper.handleQueryError(e, false);
    } finally {
      dbLock.readLock().unlock();
    }
    return records;
  }

  /**
   * Exact IN match on the listed codes, excluding market 150 and type 1, returning up to 100
   * white-market rows.
   */
  public List<StockRecord> fuzzyQueryStockListByCode(String stockCode) {
    List<StockRecord> records = new LinkedList<StockRecord>();
    dbLock.readLock().lock();
    try {
      int fuzzyCount = 100;
      Cursor cursor =
          this.queryCodesCursor(stockCode, null, "150", null, "1", fuzzyCount);
      readStockRecords(records, cursor, false); // 每一行出错不处理...
    } catch (Exception e) {
      Logger.error("stock table fuzzyQueryStockList stockCode:" + stockCode
          + ">>>fuzzyCount:" + 100 + ">>>ex:" + e);
      StockDataBaseHelper.handleQueryError(e, false);
    } finally {
      dbLock.readLock().unlock();
    }
    return records;
  }

  /**
   * Code substring search that excludes the given market list (null excludes none), returning up
   * to 20 white-market rows.
   */
  public List<StockRecord> fuzzyQueryStockListExcludingMarket(String stockCode, String market) {
    List<StockRecord> records = new LinkedList<StockRecord>();
    dbLock.readLock().lock();
    try {
      int fuzzyCount = 20;
      Cursor cursor =
          this.fuzzyQueryCursor(stockCode, null, null, market, null,
              null, fuzzyCount);
      readStockRecords(records, cursor, false); // 每一行出错不处理...
    } catch (Exception e) {
      Logger.error("stock table fuzzyQueryStockByCode stockCode:" + stockCode
          + ">>>fuzzyCount:" + 20 + ">>>ex:" + e);
      StockDataBaseHelper.handleQueryError(e, false);
    } finally {
      dbLock.readLock().unlock();
    }
    return records;
  }

  /**
   * Searches code and normalized name within markets 105, 106 and 107, up to 500 rows. keepAll
   * keeps those rows even when their market is not white.
   */
  public List<StockRecord> fuzzyQueryStockListByCodeAndName(
      String stockCode, String stockName) {
    List<StockRecord> records = new LinkedList<StockRecord>();
    dbLock.readLock().lock();
    try {
      int fuzzyCount = 500;
      Cursor cursor =
          this.fuzzyQueryCursor(stockCode, stockName, "105,106,107",
              null, null, null, fuzzyCount);
      readStockRecords(records, cursor, true); // 每一行出错不处理...
    } catch (Exception e) {
      Logger.error("stock table fuzzyQueryStockByCode stockCode:" + stockCode
          + ">>>fuzzyCount:" + 500 + ">>>ex:" + e);
      StockDataBaseHelper.handleQueryError(e, false);
    } finally {
      dbLock.readLock().unlock();
    }
    return records;
  }

  /**
   * 查询同一市场中按代码排序的下一只(或上一只)股票，到达边界时循环到另一端。
   */
  private Cursor queryAdjacentStockCursor(int market, String current, boolean getNext) {
    // Finds the next or previous code in the same market by text comparison. When there is none,
    // it wraps to the first or last code of that market. Example: with codes 000001, 000002,
    // 000003, next after 000003 finds nothing above and wraps to 000001.
    Cursor cursor = null;
    if (this.getDatabase() == null) {
      return cursor;
    }
    if (!StockDataBaseHelper.isWhiteMarket(market)) { // 2.不在白名单
      return cursor;
    }

    String cmd = null;
    String stockCode = StockMarketUtil.formatCodeByMarket(market, current);
    String whichStock = getNext ? ">" : "<";
    // Both queries use LIMIT 1; the direction decides both the comparison and the sort order.
    String cmdTemplate = getSelectPrefix() + "code %1$s '%2$s' AND market = '%3$s' ORDER BY code %4$s LIMIT 1;";
    String orderBy = getNext ? "asc" : "desc";
    cmd = String.format(cmdTemplate, whichStock, escapeSqlValue(stockCode), market, orderBy);
    Logger2.debug("StockDataBaseHelper", cmd);
    cursor = this.getDatabase().rawQuery(cmd, null);
    // The empty cursor is closed before the wrap-around query, so only the returned cursor stays
    // open.
    if (cursor.getCount() < 1) {
      cursor.close(); // 关闭之前的cursor
      String cmdTemplate2 = getSelectPrefix() + "market='%1$s' ORDER BY code %2$s LIMIT 1;";
      cmd = String.format(cmdTemplate2, market, orderBy);
      Logger2.debug("StockDataBaseHelper", cmd);
      cursor = this.getDatabase().rawQuery(cmd, null);
    }
    return cursor;
  }

  private Cursor queryPreviousStockCursor(int market, String current) {
    return queryAdjacentStockCursor(market, current, false);
  }

  private Cursor queryNextStockCursor(int market, String current) {
    return queryAdjacentStockCursor(market, current, true);
  }

  /**
   * Reads all rows with keepAll, closes the cursor, and converts the first row. The adjacent
   * queries return at most one row anyway.
   */
  private static Stock readFirstStock(Cursor cursor) {
    if (cursor == null) {
      return null;
    }
    List<StockRecord> records = new LinkedList<StockRecord>();
    readStockRecords(records, cursor, true);
    if (records.size() < 1) {
      return null;
    }
    return toStock(records.get(0));
  }

  /**
   * Returns null for blank input, a market that is not white, or a failed query.
   */
  public Stock queryNextStock(String stockCodeWithMarket) {
    if (StringUtil.isBlank(stockCodeWithMarket)) {
      return null;
    }
    Stock stock = null;
    int marekt = StockMarketUtil.getMarketValue(stockCodeWithMarket);
    String symbol = StockMarketUtil.getCodeWithoutMarket(stockCodeWithMarket);
    dbLock.readLock().lock();
    try {
      Cursor cursor = queryNextStockCursor(marekt, symbol);
      stock = readFirstStock(cursor);
    } catch (Exception e) {
      Logger.error("stock table queryNextStock codeWithMarket:"
          + stockCodeWithMarket + " ex:" + e + ">>>");
      StockDataBaseHelper.handleQueryError(e, false);
    } finally {
      dbLock.readLock().unlock();
    }
    return stock;
  }

  public Stock queryPreviousStock(String codeWithMarket) {
    if (StringUtil.isBlank(codeWithMarket)) {
      return null;
    }
    Stock stock = null;
    int m = StockMarketUtil.getMarketValue(codeWithMarket);
    String stockCode = StockMarketUtil.getCodeWithoutMarket(codeWithMarket);
    dbLock.readLock().lock();
    try {
      Cursor cursor = queryPreviousStockCursor(m, stockCode);
      stock = readFirstStock(cursor);
    } catch (Exception e) {
      Logger.error("stock table queryNextStock codeWithMarket:"
          + codeWithMarket + ">>>");
      StockDataBaseHelper.handleQueryError(e, false);
    } finally {
      dbLock.readLock().unlock();
    }
    return stock;
  }

  /**
   * Ignores increment ids below 1 and empty lists; otherwise it starts a new thread that writes
   * the records in batches. The incrementId argument only gates the call and appears in the log.
   * The id stored per batch comes from that batch's last non-null record.
   */
  public void updateUsedNameData(List<UsedNameItem> records, long incrementId) {
    if (incrementId < 1) {
      return;
    }
    if (records == null || records.size() == 0) {
      return;
    }
    Logger.debug("StockDataBaseHelper",
        "stock table updateUsedNameData start want to incrementId"
            + incrementId);
    EMThreadFactory.newThread().start(new UsedNameInsertTask(records));
  }

  /**
   * REPLACE keyed on updateTableName keeps one row per table. Ids of 0 or below are not written,
   * so a batch made only of null records leaves the previous id in place.
   */
  public static void saveUsedNameIncrementId(SQLiteDatabase db,
      long incrementId) {
    if (incrementId <= 0) {
      return;
    }
    String cmd =
        "REPLACE INTO StockIncrementTable(updateTableName,incrementId) "
            + "VALUES(?,?);";
    db.execSQL(
        cmd,
        new Object[] {
            "StockUsedNameTable", incrementId
        });
  }

  /**
   * NEW_OR_UPDATE upserts the whole row by its primary key; any other flag deletes by (primaryId,
   * code, market). Null records or flags are skipped. Runs inside the caller's transaction and
   * write lock.
   */
  public static void applyUsedNameChange(SQLiteDatabase db, UsedNameItem record) {
    if (record == null || record.recordFlag == null) {
      return;
    }
    if (record.recordFlag == RecordFlag.NEW_OR_UPDATE) {
      db.execSQL(
          "REPLACE INTO StockUsedNameTable(primaryId,code,market,pinyin,name,noBlankName,nameType) "
              + "VALUES (?,?,?,?,?,?,?);",
          new Object[] {
              record.primaryId, record.code, record.market, record.pinyin,
              record.name, record.noBlankName, record.nameType
          });
    } else { // 删除记录
      db.execSQL(
          "DELETE FROM StockUsedNameTable WHERE primaryId=? AND code=? AND market=?;",
          new Object[] {
              record.primaryId, record.code, record.market
          });
    }
  }

  /**
   * position and lastIncrementId persist across batches, so each transaction resumes where the
   * previous one stopped.
   */
  private class UsedNameInsertTask implements Runnable {
    private int totalCount;
    private int position;
    private List<UsedNameItem> records;
    private boolean running = true;
    private long lastIncrementId; // 若有异常,放弃逻辑...

    public UsedNameInsertTask(List<UsedNameItem> records) {
      this.records = records;
      this.totalCount = records.size();
      this.running = true;
    }

    @Override
    public void run() {
      Logger.debug("StockDataBaseHelper",
          "stock table start insert UsedNameData size:"
              + totalCount);
      boolean isExceptionCatched = false;
      // Each pass takes the write lock, writes up to 2000 records plus the increment id in one
      // transaction, releases the lock, and sleeps 300 ms so readers can run between batches.
      // Example: 4500 records take three passes of 2000, 2000 and 500.
      while (running && position < totalCount) { // 一旦异常直接退出
        dbLock.writeLock().lock(); // 避免很长时间的Write-Block 对Read不利..............都可以异步进行更新,体验最好
        try {
          if (StockDataBaseHelper.this.getDatabase() != null) {
            StockDataBaseHelper.this.getDatabase()
                .beginTransactionNonExclusive(); // 建议使用
            // Exclusive，别的线程在事务未完成的前提下不能读/写数据库，
            // 即锁住数据库表。如果数据很多且读写不频繁，可设定为Exclusive
            int stopPosition = position + 2000;
            // Clamped so the final batch stops at the end of the list.
            if (stopPosition > totalCount) {
              stopPosition = totalCount;
            }
            while (position < stopPosition) { // 单次事务最多2000条数据
              UsedNameItem record = records.get(position);
              if (record != null) {
                lastIncrementId = record.incrementId; // 记录RemoteIncrementId
                StockDataBaseHelper.applyUsedNameChange(StockDataBaseHelper.this.getDatabase(), record);
              }
              position++;
            }
            // 每个事务都会更新IncrementId......
            saveUsedNameIncrementId(StockDataBaseHelper.this.getDatabase(), lastIncrementId);
            // Committing here stores the rows and the increment id saved just above together, so
            // the stored id moves only when the batch commits.
            StockDataBaseHelper.this.getDatabase().setTransactionSuccessful();
            StockDataBaseHelper.this.getDatabase().endTransaction();
            Logger2.debug("StockDataBaseHelper",
                "stock table updateUsedNameData success incrementId:"
                    + lastIncrementId);
          } else {
            // A closed database ends the loop without an error, so the completion steps below
            // still run.
            running = false;
          }
        } catch (Exception ex) {
          Logger.info("StockDataBaseHelper",
              "stock table updateUsedNameData error",
              ex);
          running = false;
          // Rolls back the failed batch before the error is counted, so the lock is released with
          // no open transaction.
          StockDataBaseHelper.this.endOpenTransaction();
          // When this returns true the completion steps are skipped and usedNameUpdating is not
          // cleared here; resetUpdateFlags on the repair path clears it.
          isExceptionCatched = handleQueryError(ex, true);
        } finally {
          dbLock.writeLock().unlock();
        }
        if (running) {
          try { // 不会一直占用写锁，避免另外的read读写的锁卡顿
            Thread.sleep(300L);
          } catch (Exception ie) {
          }
        }
      }
      if (isExceptionCatched) {
        return;
      }
      Logger.debug("StockDataBaseHelper",
          "stock table insert UsedNameData success :" + running);
      // Clears the flag and checks again, so a server id that advanced during the write starts
      // another round.
      StockDataBaseHelper.getInstance().usedNameUpdating = false;
      StockDataBaseHelper.startUsedNameUpdateIfNeeded();
    }
  }

  /**
   * Creates one StockTableMaintainer per helper and asks it to send an update request.
   */
  public void runMaintenance() {
    if (maintainer == null) {
      maintainer = new StockTableMaintainer();
    }
    maintainer.sendUpdateRequest();
  }

  /**
   * Tries the stock table update first, and the used-name update only if no stock update was
   * started. When neither is needed, it sets rebuildNeeded, which lets tryRebuildStockTable wipe
   * and refetch.
   */
  public static void startUpdatesIfNeeded() {
    if (StockDataBaseHelper.startStockTableUpdateIfNeeded()) {
      return;
    }
    if (StockDataBaseHelper.startUsedNameUpdateIfNeeded()) {
      return;
    }
    StockDataBaseHelper.getInstance().rebuildNeeded = true;
  }

  /**
   * Returns true only after launching an updater. That needs an open database, no stock update
   * running, and a local increment id below StockTableMaintainer.serverStockIncrementId. Example:
   * local 120 and server 130 start an update; local 130 returns false.
   */
  public static boolean startStockTableUpdateIfNeeded() {
    StockDataBaseHelper instance = StockDataBaseHelper.getInstance();
    if (instance.getDatabase() == null) {
      return false;
    }
    if (instance.stockUpdating) {
      return false;
    }
    // Refreshed first so the comparison uses the stored id, not an older cached one.
    instance.refreshDbInfo();
    int currentIncrementId = instance.getCurrentIncrementId();
    if (currentIncrementId >= StockTableMaintainer.serverStockIncrementId) {
      return false;
    }
    instance.rebuildNeeded = false;
    StockTableDataUpdater stockUpdater = new StockTableDataUpdater();
    stockUpdater.startUpdate();
    return true;
  }

  /**
   * Same check for used names, with the local id read straight from StockIncrementTable instead of
   * a cache.
   */
  public static boolean startUsedNameUpdateIfNeeded() {
    StockDataBaseHelper instance = StockDataBaseHelper.getInstance();
    if (instance.getDatabase() == null) {
      return false;
    }
    int currentIncrementId = instance.getUsedNameIncrementId();
    if (instance.usedNameUpdating) {
      return false;
    }
    if (currentIncrementId >= StockTableMaintainer.serverUsedNameIncrementId) {
      return false;
    }
    Logger
        .debug("StockDataBaseHelper",
            "stock table updateUsedNameData currentIncrementId:"
                + currentIncrementId
                + " isUsedNameUpdating:"
                + StockDataBaseHelper.getInstance().usedNameUpdating);
    UsedNameTableUpdater usedNameUpdater = new UsedNameTableUpdater();
    usedNameUpdater.updateUsedNames();
    return true;
  }

  /**
   * An empty change list ends the stock update at once: rebuildNeeded is set, stockUpdating
   * cleared, and the used-name update tried. A non-empty list is written on a new thread.
   */
  public void updateStockData(List<StockUpdateRecord> records, long incrementId) {
    if (incrementId < 1) {
      return;
    }
    if (records != null && records.size() != 0) {
      EMThreadFactory.newThread().start(new StockDataInsertTask(records));
    } else { // 更新信息为空
      StockDataBaseHelper.getInstance().rebuildNeeded = true;
      StockDataBaseHelper.getInstance().stockUpdating = false;
      StockDataBaseHelper.startUsedNameUpdateIfNeeded();
    }
  }

  /**
   * Same REPLACE as for used names but under the StockTable key; ids of 0 or below are skipped.
   */
  public static void saveStockIncrementId(SQLiteDatabase db, long incrementId) {
    if (incrementId <= 0) {
      return;
    }
    String cmd =
        "REPLACE INTO StockIncrementTable"
            + "(updateTableName,incrementId) VALUES (?,?);";
    db.execSQL(cmd,
        new Object[] {
            "StockTable", incrementId
        });
  }

  /**
   * For inserts and updates, both priority columns come from StockSearcher.getSortWeight for the
   * record's market and type, with the special variant for special_priority. Any other flag
   * deletes by (code, market).
   */
  public static void applyStockChange(SQLiteDatabase db, StockUpdateRecord record) {
    if (record == null || record.recordFlag == null) {
      return;
    }
    if (record.recordFlag == com.elveza.android.sdk.net.socket.protocol.p5536.dto.RecordFlag.NEW_OR_UPDATE) {
      int normalPriority = StockSearcher.getSortWeight(record.market, record.type, false);
      int specialPriority = StockSearcher.getSortWeight(record.market, record.type, true);
      db.execSQL(
          "REPLACE INTO StockTable(code, pinyin, name, noBlankName, market, type, normal_priority, special_priority) "
              + "VALUES (?,?,?,?,?,?,?,?);",
          new Object[] {
              record.code, record.pinyin, record.name, record.noBlankName,
              record.market, record.type, normalPriority, specialPriority
          });
    } else { // 删除记录
      db.execSQL("DELETE FROM StockTable WHERE code=? AND market=?;",
          new Object[] {
              record.code, record.market
          });
    }
  }

  /**
   * Batches stock changes like UsedNameInsertTask with a 150 ms pause. It then updates flags and
   * cached counts, syncs renamed or removed watch-list stocks, and chains into the next pending
   * update.
   */
  private class StockDataInsertTask implements Runnable {
    private int totalCount;
    private int position;
    private long lastIncrementId;
    private List<StockUpdateRecord> records;
    private boolean running = true;

    public StockDataInsertTask(List<StockUpdateRecord> records) {
      super();
      this.records = records;
      this.totalCount = records.size();
      this.running = true;
    }

    @Override
    public void run() {
      Logger.debug("StockDataBaseHelper",
          "stock table start insert StockData size:"
              + totalCount);
      boolean isExceptionCatched = false;
      // A full pass writes up to 2000 changes and the increment id in one transaction under the
      // write lock.
      while (running && position < totalCount) {
        dbLock.writeLock().lock();
        try {
          if (StockDataBaseHelper.this.getDatabase() != null) {
            StockDataBaseHelper.this.getDatabase()
                .beginTransactionNonExclusive();
            int stopPosition = position + 2000;
            if (stopPosition > totalCount) { // 可能不够...
              stopPosition = totalCount;
            }
            while (position < stopPosition) { // 单次事务最多2000条数据
              StockUpdateRecord record = records.get(position);
              if (record != null) {
                lastIncrementId = record.incrementId;
                StockDataBaseHelper.applyStockChange(StockDataBaseHelper.this.getDatabase(), record);
              }
              position++;
            }
            StockDataBaseHelper.saveStockIncrementId(StockDataBaseHelper.this.getDatabase(), lastIncrementId);
            StockDataBaseHelper.this.getDatabase().setTransactionSuccessful();
            StockDataBaseHelper.this.getDatabase().endTransaction();
            Logger2.debug("StockDataBaseHelper",
                "stock table updateStockData success incrementId:"
                    + lastIncrementId);
          } else {
            running = false;
          }
        } catch (Exception e) {
          Logger.info("StockDataBaseHelper",
              "stock table updateStockData error", e);
          // Rolls back before the error is counted so no transaction stays open when the lock is
          // released.
          StockDataBaseHelper.this.endOpenTransaction();
          isExceptionCatched = handleQueryError(e, true);
          running = false;
        } finally {
          dbLock.writeLock().unlock();
        }
        if (running) {
          try { // 降低写锁的持有
            Thread.sleep(150L);
          } catch (Exception exception2) {
          }
        }
      }
      if (isExceptionCatched) {
        return;
      }
      // rebuildNeeded ends up true only when every batch committed and running is still true. A
      // stop on a missing database leaves it false.
      StockDataBaseHelper.getInstance().stockUpdating = false;
      StockDataBaseHelper.getInstance().rebuildNeeded = running;
      StockDataBaseHelper.getInstance().refreshDbInfo();
      Logger.debug("StockDataBaseHelper",
          "stock table insert StockData success :" + running);
      // Each watch-list stock is compared with every change record, so the cost is stocks times
      // records. This step runs only after a full write of fewer than 30000 records.
      if (running && totalCount < 30000) {
        List<SelfStockGroupPo> groups = SelfStockManager.getInstance()
            .getAllGroups(false);
        if (groups != null) {
          int groupCount = groups.size();
          if (groupCount > 0) {
            Set<Stock> selfStocks = null;
            for (int j = 0; j < groupCount; j++) { // 所有自选股分组
              SelfStockGroupPo group = groups.get(j);
              if (group == null) {
                continue;
              }
              // While logged in, groups not yet synced from the server are skipped.
              if (AccountManager.isLoggedIn() && !group.isHasSynServerData()) {// 云同步
                continue;
              }
              ArrayList<SelfStockPo> selfStockPos = group.getSelfStockPos();
              if (selfStockPos == null) {
                continue;
              }
              int recordCount = selfStockPos.size();
              if (recordCount == 0) {
                continue;
              }
              for (int k = 0; k < recordCount; k++) { // 遍历此分组的自选股
                SelfStockPo selfStockPo = selfStockPos.get(k);
                if (selfStockPo == null) {
                  continue;
                }
                Stock stock = selfStockPo.getStock();
                if (stock == null) {
                  continue;
                }
                String stockCode = stock.getStockCodeWithMarket();
                int market = StockMarketUtil.getMarketValue(stockCode);
                String symbol = StockMarketUtil.getCodeWithoutMarket(stockCode);
                if (StringUtil.isBlank(symbol)) {
                  continue; // 格式异常
                }
                // A change applies when both the market and the bare code are equal.
                for (int k2 = 0; k2 < totalCount; k2++) { // 查找匹配
                  StockUpdateRecord r = records.get(k2);
                  if (r == null || r.recordFlag == null) {
                    continue;
                  }
                  int updateMarket = r.market;
                  String updateCode = r.code;
                  if (StringUtil.isBlank(updateCode)) {
                    continue;
                  }
                  // Example: a watch-list code split into market 1 and code 600000 matches only a
                  // record with market 1 and code 600000.
                  if (market != updateMarket || !symbol.equals(updateCode)) {
                    continue;
                  }
                  // A rename or a type change updates the stock in place and queues it, and an
                  // identical name and type queue nothing.
                  if (r.recordFlag == com.elveza.android.sdk.net.socket.protocol.p5536.dto.RecordFlag.NEW_OR_UPDATE) { // 更新
                    String nameAsURO = r.name;
                    String origin = stock.getStockName();
                    short newType = r.type;
                    // Example: a name going from A to B with the same type is queued; a blank new
                    // name with a changed type keeps the old name and updates the type.
                    if ((StringUtil.isNotBlank(nameAsURO) && (origin == null || !nameAsURO.equals(origin)))
                        || newType != stock.getStockType(false)) {
                      stock.setStockName(StringUtil.isNotBlank(nameAsURO) ? nameAsURO : origin);
                      stock.setStockType(newType);
                      if (selfStocks == null) {
                        selfStocks = new HashSet<Stock>();
                      }
                      selfStocks.add(stock);
                    }
                  } else { // 已删除的股票
                    // A deleted stock shows its full code as its name and gets type -1.
                    stock.setStockName(stockCode);
                    stock.setStockType(-1);
                    if (selfStocks == null) {
                      selfStocks = new HashSet<Stock>();
                    }
                    selfStocks.add(stock);
                  }
                }
              }
            }
            // selfStocks stays null when nothing changed and is passed on as is.
            SelfStockManager.getInstance().pushStocksToServer(selfStocks);
          }
        }
      }
      StockDataBaseHelper.getInstance();
      // Starts whichever table still lags the server, or sets rebuildNeeded when none does.
      startUpdatesIfNeeded();
    }
  }

  /** 按关键字(代码、拼音或名称)检索 (同 searchStocks) */
  public List<StockRecord> queryStockList(String key) {
    return searchStocks(key);
  }

  /**
   * Default search: 30 results, all markets, no special handling.
   */
  public List<StockRecord> searchStocks(String key) {
    return searchStocksByTypeAndLimit(key, 30, StockTableSearchType.ALL_MARKET, false);
  }

  public List<StockRecord> searchStocksByType(String key,
      StockTableSearchType searchType) {
    return searchStocksByTypeAndLimit(key, 30, searchType, false);
  }

  public List<StockRecord> searchStocksByTypeAndLimit(String key, int limit,
      StockTableSearchType searchType, boolean specialNA) {
    return queryStock(key, limit, searchType, null, specialNA);
  }

  /**
   * A limit of 0 means 50 results.
   */
  public List<StockRecord> searchStocksByCustomMarkets(String key, String[] markets, int limit) {
    return queryStock(key, (limit == 0) ? 50 : limit, StockTableSearchType.CUSTOM_MARKET, markets, false);
  }

  /**
   * 按code、中文名称或拼音检索股票；无条件时限定在白名单市场内。
   */
  private List<StockRecord> queryStock(String key, int limit, StockTableSearchType searchType, String[] markets, boolean specialNA) {
    // Returns null for a blank key or a null search type.
    if (StringUtil.isBlank(key) || searchType == null) {
      return null;
    }
    String whereCondition = searchType.getWhereCondition();
    // Custom markets are SQL fragments joined with OR inside parentheses: ["market=1","market=2"]
    // gives (market=1 OR market=2). Null entries are skipped. A trailing " OR " left by a null
    // last entry is trimmed, and a result with no closing parenthesis is dropped.
    if (markets != null && markets.length > 0) {
      int count = markets.length;
      StringBuilder whereConditionBuilder = new StringBuilder("(");
      for (int i = 0; i < count; i++) {
        String m = markets[i];
        if (m == null) {
          continue;
        }
        whereConditionBuilder.append(m);
        if (i == count - 1) {
          whereConditionBuilder.append(")");
        } else {
          whereConditionBuilder.append(" OR ");
        }
      }
      whereCondition = whereConditionBuilder.toString();
      if (whereCondition.endsWith(" OR ")) {
        String prefix = whereCondition.substring(0, whereCondition.lastIndexOf(" OR "));
        whereCondition = new StringBuilder(prefix).append(")").toString();
      }
      if (!whereCondition.endsWith(")")) {
        whereCondition = "";
      }
    }
    // With no usable condition the search is limited to the white markets, for example [1,2]
    // giving " market IN (1,2)", and is treated as ALL_MARKET. When the white list is null, the
    // condition stays blank.
    if (StringUtil.isBlank(whereCondition)) {
      List<Integer> whiteMarkets = getWhiteMarkets();
      if (whiteMarkets != null) {
        int whiteMarketSize = whiteMarkets.size();
        if (whiteMarketSize > 0) {
          StringBuilder whereConditionBuilder = new StringBuilder(" market IN (");
          for (int i = 0; i < whiteMarketSize; i++) {
            Integer market = whiteMarkets.get(i);
            whereConditionBuilder.append(market);
            if (i == whiteMarketSize - 1) {
              whereConditionBuilder.append(")");
            } else {
              whereConditionBuilder.append(",");
            }
          }
          whereCondition = whereConditionBuilder.toString();
        }
      }
      searchType = StockTableSearchType.ALL_MARKET;
    }
    List<StockRecord> records = null;
    dbLock.readLock().lock();
    try {
      if (this.getDatabase() != null) {
        // Digits only search the code column, keys containing Chinese search the name column, and
        // anything else searches pinyin. Example: "600" searches code and "pa" searches pinyin.
        if (key.matches("^[0-9]*$")) { // 按照code检索
          records = StockSearcher.search(this.getDatabase(),
              key, "code", limit, searchType, whereCondition, specialNA);
        } else if (StockSearcher.containsChinese(key)) { // 按照name检索
          records = StockSearcher.search(this.getDatabase(),
              key, "name", limit, searchType, whereCondition, specialNA);
        } else {
          records = StockSearcher.search(this.getDatabase(),
              key, "pinyin", limit, searchType, whereCondition, specialNA);
        }
      }
    } catch (Exception e) {
      Logger.error("stock table queryStock key:" + key + " limit:" + limit + e
          + ">>>");
      StockDataBaseHelper.handleQueryError(e, false);
    } finally {
      dbLock.readLock().unlock();
    }
    // null when no database is open or the search failed.
    return records;
  }

  /**
   * Turns each "code|market" entry into "codeWithMarket|name" from the table, or "" when the entry
   * is malformed or not found, so the output keeps the input's size and order. Null or empty input
   * gives null.
   */
  public static List<String> resolveStockNames(List<String> list, boolean specialNA) {
    if (list == null) {
      return null;
    }
    int size = list.size();
    if (size == 0) {
      return null;
    }
    List<String> sections = new ArrayList<String>(size);
    for (int i = 0; i < size; i++) {
      String section = list.get(i);
      String name = null;
      String codeWithMS = null;
      if (StringUtil.isNotBlank(section) && section.contains("|")) {
        String[] array = section.split("\\|");
        if (array != null && array.length == 2) {
          String code = array[0]; // 012345
          String market = array[1]; // 74
          StockRecord distribute = StockDataBaseHelper.getInstance()
              .queryStockByCodeAndMarketName(code, market, specialNA);
          if (distribute != null) {
            name = distribute.name;
          }
          if (StringUtil.isNotBlank(name)) {
            String consolidateMarket =
                StockMarketUtil.parseMarketPrefix(array[1], true);
            codeWithMS = StockMarketUtil
                .joinCodeWithMarket(consolidateMarket,
                    distribute.code);
          }
        }
      }
      if (StringUtil.isNotBlank(codeWithMS)) {
        sections.add(codeWithMS.concat("|").concat(name));
      } else {
        sections.add("");
      }
    }
    return sections;
  }

  /**
   * Same match with specialNA off, so no market is excluded.
   */
  public static String getBestMatchStockName(String localName,
      String contextualStockCode) {
    return findBestMatchStockName(localName,
        contextualStockCode, false);
  }

  /**
   * Fetches up to 20 white-market stocks whose code contains contextualStockCode (specialNA
   * excludes market 150). Returns "" for no candidates, the first one for a blank name or a single
   * candidate, and any exact space-free name match at once. Otherwise the name sharing the longest
   * substring with localName wins, the earlier record wins ties, and the first record wins when
   * nothing is shared.
   */
  public static String findBestMatchStockName(String localName,
      String contextualStockCode, boolean specialNA) {
    // 1.获取模糊数据,执行本地匹配
    String exclude = specialNA ? String.valueOf(150) : null;
    List<StockRecord> records =
        StockDataBaseHelper.getInstance().fuzzyQueryStockListExcludingMarket(
            contextualStockCode, exclude);
    String tagSeq = "";
    int size = records.size();
    if (size == 0) {
      return tagSeq;
    }
    // 2.本地数据处理匹配,最长匹配
    localName = localName.replace(" ", "");
    // Spaces are removed before the blank check, so a name of only spaces also picks the first
    // candidate.
    if (StringUtil.isBlank(localName) || size == 1) {
      return getStockCodeWithMarket(records.get(0));
    }
    // 集合大于等于2的情况.........
    int tagPosition = 0; // 第N只股票
    int maxWeight = 0; // 最长公共子串长度
    StockRecord distribute = null;
    String name = null;
    for (int i = 0; i < size; i++) {
      distribute = records.get(i);
      if (distribute == null) {
        continue;
      }
      name = distribute.name;
      name = name.replace(" ", ""); // 原名
      if (name.equals(localName)) { // 精确匹配
        return getStockCodeWithMarket(distribute);
      }
      int distributeLength = name.length();
      // matchedIndex holds the longest shared substring so far, so only longer candidates are
      // tested. Example: name ABCD against localName xBCy gives BC, weight 2.
      int matchedIndex = 0; // 减少距离的计算次数
      int weight = 0;
      for (int j = 0;
          j < distributeLength;
          j++) {
        for (int k = j + 1; k <= distributeLength; k++) {
          String distributeContent = name.substring(j, k);
          int length = k - j;
          if (length > matchedIndex) {
            if (localName.contains(distributeContent)) {
              matchedIndex = length;
            }
          }
        }
      }
      weight = matchedIndex;
      if (weight > maxWeight) {
        tagPosition = i;
        maxWeight = weight; // 存储更长的weight
      }
    }
    tagSeq = getStockCodeWithMarket(records.get(tagPosition));
    return tagSeq;
  }

  /**
   * Like findBestMatchStockName but limited to the given markets. After the exact space-free match
   * check, it scores candidates by equal characters at the same position, and the earlier record
   * wins ties.
   */
  public static String matchStockName(String name, String contextualStockCode, String market) {
    List<StockRecord> records = StockDataBaseHelper.getInstance().fuzzyQueryStockListByCodeAndMarket(
        contextualStockCode, market);
    if (records.size() == 0) {
      return "";
    } else if (records.size() == 1) {
      return StockDataBaseHelper.getStockCodeWithMarket(records.get(0));
    }
    for (StockRecord record : records) {
      String stockName = record.name.replace(" ", "");
      if (stockName.equals(name)) {
        return StockDataBaseHelper.getStockCodeWithMarket(record);
      }
    }
    int tagPosition = 0; // 第N只股票
    int m = 0;
    for (int i = 0; i < records.size(); i++) {
      int k = 0;
      StockRecord record = records.get(i); // 数据库股票名称
      // Example: ABCD against ABXD scores 3; comparison stops at the shorter string.
      for (int j = 0; j < record.name.length() && j < name.length(); j++) {
        if (record.name.subSequence(j, j + 1).equals(name.subSequence(j, j + 1))) {
          k = k + 1;
        }
      }

      if (k > m) {
        m = k;
        tagPosition = i;
      }
    }
    return getStockCodeWithMarket(records.get(tagPosition));
  }

  /**
   * Builds the Stock from the input string rather than from the stored code; null for empty input
   * or no match.
   */
  public Stock getStockByCode(String stockCode) {
    if (TextUtils.isEmpty(stockCode)) {
      return null;
    }
    StockRecord record = queryStockByCode(stockCode);
    if (record == null) {
      return null;
    }
    return new Stock(stockCode, record);
  }

  public static Stock readFirstStock(StockRecord record) {
    return toStock(record);
  }

  /**
   * Returns null for a null record or when no code with market can be formatted.
   */
  public static Stock toStock(StockRecord distribution) {
    if (distribution == null) {
      return null;
    }
    String code = getStockCodeWithMarket(distribution);
    if (StringUtil.isBlank(code)) {
      return null;
    }
    return new Stock(code, distribution);
  }

  public static String getStockCodeWithMarket(StockRecord distribution) {
    return StockMarketUtil.formatStockQueryItem(distribution);
  }

  /**
   * Returns StockMarketUtil's market prefix for record.market, and null for a null record.
   */
  public static String getStockNumericCode(StockRecord record) {
    if (record == null) {
      return null;
    }
    return StockMarketUtil.getMarketPrefixById(record.market, true);
  }

  /** The market prefix of record.market. */
  public static String getMarketPrefix(StockRecord record) {
    return getStockNumericCode(record);
  }

  public static String getMarketTypeName(StockRecord record) {
    return getMarketName(record);
  }

  /**
   * Returns "其他" for a null record; otherwise the suffix from market, type and priority, which is
   * 9 for records built here.
   */
  public static String getMarketName(StockRecord distribution) {
    if (distribution == null) {
      return "其他";
    }
    String name =
        StockMarketUtil.getSuffixByMarketAndType(distribution.market,
            distribution.type,
            distribution.priority);
    return name;
  }

  // Auxiliary...
  private static int parseIntOrDefault(String value) {
    // Returns -1 for null or non-numeric text. Callers read -1 as no market, or as a version that
    // any non-negative version code skips.
    try {
      return Integer.parseInt(value);
    } catch (Exception e) {
      return -1;
    }
  }

  // 转义SQL字符串常量中的单引号
  private static String escapeSqlValue(String value) {
    // Doubles single quotes for use inside a '...' literal: a'b becomes a''b.
    if (value == null) {
      return null;
    }
    return value.replace("'", "''");
  }

  private static String getSelectPrefix() {
    // The column order code, name, market, type, pinyin matches indexes 0 to 4 in both readers.
    return "SELECT code, name, market, type, pinyin FROM StockTable WHERE ";
  }

  /**
   * Immutable row snapshot. Records built in this class use displayName equal to name and priority
   * 9.
   */
  public static class StockRecord {
    public final String code;
    public final int market;
    public final int type;
    public final String name;
    public final String displayName;
    public final String pinyin;
    public final int priority;

    public StockRecord(String code, int market, int type, String name, String displayName, String pinyin,
        int priority) {
      this.code = code;
      this.market = market;
      this.type = type;
      this.name = name;
      this.displayName = displayName;
      this.pinyin = pinyin;
      this.priority = priority;
    }
  }
}
