/*
 * Stores serialized DraftsData objects in one SQLite table, using a static database handle that
 * all instances share, guarded by lockObject. The file goes on external storage when it is
 * mounted, otherwise in the app's private files. saveCache runs on a new thread and either updates
 * the row whose _id is the draft's id or inserts a row and writes the new id back. loadCache,
 * getTotalCount and deleteCache read, count and remove rows. Each of these four calls checkNull
 * first, so after close() the next call reopens the database.
 */
package com.elveza.android.gubainfo.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.elveza.android.gubainfo.db.service.SQLHelper;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DraftsDataCache
{
  private static final int DATABASE_VERSION = 1;
  private static final String DATABASE_NAME = "drafts_cacher.db";
  private static final String TAG = "DraftsDataCache";
  private static volatile SQLiteDatabase mDatabase;
  private static volatile Object lockObject = new Object();
  private final String PATH = Environment.getExternalStorageDirectory() + "/gubainfo/";
  private final String TABLE_NAME = "drafts_cacher";
  private final String COLUMN_ID = "_id";
  private final String COLUMN_Drafts_CONTENT = "ndraftscontent";
  private final String COLUMN_Drafts_TAG = "draftstag";
  private final String COLUMN_TIME = "time";
  private final String COLUMN_UID = "uid";
  private final int ITEM_COUNT = 100;
  
  private String databaseFilename;
  
  public DraftsDataCache(Context context)
  {
    // The literal equals the value of Environment.MEDIA_MOUNTED.
    boolean mounted = Environment.getExternalStorageState().equals("mounted");
    try
    {
      if (mounted) {
        databaseFilename = (PATH + "drafts_cacher.db");
      } else {
    	  databaseFilename = context.getFileStreamPath("drafts_cacher.db").getAbsolutePath();
      }
      printLog("cacher path:" + databaseFilename);
      File dir = new File(PATH);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      // Any exception here is only logged; the handle may stay null, and each public method
      // retries through checkNull.
      checkNull();
    }
    catch (Exception e)
    {
      printLog("openOrCreateDatabase exception");
    }
  }
  
  private void checkNull()
  {
    // The unlocked check skips the lock once the volatile handle is set; the second check inside
    // the lock stops two threads from both opening the file.
    if (mDatabase == null) {
      synchronized (lockObject)
      {
        if (mDatabase == null) {
          try
          {
            // If this open throws SQLiteException, the catch below creates the file and table with
            // openOrCreateDatabase instead.
            mDatabase = SQLiteDatabase.openDatabase(databaseFilename, null, 16);
            int version = mDatabase.getVersion();
            // A version below 1 runs the migration; note that onUpgrade takes the new version
            // before the old one.
            if (1 > version) {
              try
              {
                onUpgrade(mDatabase, 1, version);
              }
              catch (SQLiteException upgradeException)
              {
                // Dropping the handle on failure makes the next call retry the open.
                close();
                LogUtil.e("DraftsDataCache", "数据库升级失败");
                upgradeException.printStackTrace();
              }
            }
          }
          catch (SQLiteException openException)
          {
        	  mDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
            try
            {
              onCreate(mDatabase, 1);
            }
            catch (SQLiteException createException)
            {
              close();
              LogUtil.e("DraftsDataCache", "数据库表创建失败");
              createException.printStackTrace();
            }
          }
        }
      }
    }
  }
  
  private void onCreate(SQLiteDatabase database, int version)
  {
    synchronized (lockObject)
    {
      if (mDatabase != null)
      {
        // Uses the static handle rather than the parameter, which are the same object at the only
        // call site; setting the version afterwards makes later opens skip the upgrade.
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS drafts_cacher (_id INTEGER PRIMARY KEY,ndraftscontent text not null,draftstag text,time integer,uid text);");
        mDatabase.setVersion(version);
      }
      return;
    }
  }
  
  private void onUpgrade(SQLiteDatabase database, int newVersion, int oldVersion)
  {
    synchronized (lockObject)
    {
      if (mDatabase != null) {
        switch (oldVersion)
        {
        // Only version 0 is migrated; the select *,'' insert requires the old table to hold
        // exactly the four columns before uid, in the same order.
        case 0: 
          // copy the old rows into the new table, filling the uid column with an empty string
          mDatabase.execSQL("alter table drafts_cacher rename to temp_drafts_cacher");
          mDatabase.execSQL("CREATE TABLE IF NOT EXISTS drafts_cacher (_id INTEGER PRIMARY KEY,ndraftscontent text not null,draftstag text,time integer,uid text);");
          mDatabase.execSQL("insert into drafts_cacher select *,'' from temp_drafts_cacher");
          mDatabase.execSQL("drop table temp_drafts_cacher");
          mDatabase.setVersion(newVersion);
          break;
        default:
          break;
        }
      }
      return;
    }
  }
  
  public void saveCache(final String uid, final DraftsData data, final Completed completed)
  {
    // Runs off the calling thread, and completed is invoked on this worker thread, so a UI caller
    // must switch threads itself.
    new Thread(new Runnable()
    {
      public void run()
      {
        // Holds the shared lock for the whole save, so loads, deletes and other saves wait until
        // it ends.
        synchronized (DraftsDataCache.lockObject)
        {
          checkNull();
          if ((DraftsDataCache.mDatabase == null) || (data == null))
          {
            if (completed != null) {
              completed.onCompleted(false);
            }
            return;
          }
          ContentValues values = new ContentValues();
          try
          {
            // Stored as serialized bytes; loadCache reverses this with getBlob and
            // deserializeObject.
            values.put("ndraftscontent", SQLHelper.serializeObject(data));
          }
          catch (IOException e)
          {
            e.printStackTrace();
            if (completed != null) {
              completed.onCompleted(false);
            }
            return;
          }
          // time is loadCache's sort key, so updating a draft moves it to the newest position.
          values.put("time", Long.valueOf(System.currentTimeMillis()));
          values.put("uid", uid);
          long draftId = data.getId();
          String idArg = "" + draftId;
          if (DraftsDataCache.mDatabase == null)
          {
            if (completed != null) {
              completed.onCompleted(false);
            }
            return;
          }
          Cursor existingCursor = null;
          try
          {
            existingCursor = DraftsDataCache.mDatabase.query("drafts_cacher", new String[] { "_id", "time" }, "_id=? ", new String[] { idArg }, null, null, null);
            // An existing row is updated and completed fires here; a query exception is only
            // printed and control falls through to insert.
            if ((existingCursor != null) && 
              (existingCursor.moveToNext()))
            {
              DraftsDataCache.mDatabase.update("drafts_cacher", values, "_id=?", new String[] { idArg });
              if (completed != null) {
                completed.onCompleted(true);
              }
              return;
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          finally
          {
            if (existingCursor != null) {
              existingCursor.close();
            }
          }
          // _id is an INTEGER PRIMARY KEY and so is the rowid, which lets the lookup by rowid find
          // the row just inserted.
          long rowId = DraftsDataCache.mDatabase.insert("drafts_cacher", null, values);
          Cursor insertedCursor = null;
          try
          {
            insertedCursor = DraftsDataCache.mDatabase.query("drafts_cacher", new String[] { "_id", "time" }, "rowid=? ", new String[] { "" + rowId }, null, null, null);
            if (insertedCursor.moveToNext())
            {
              // both queries select the same columns, so the first cursor's column index is used
              int newId = insertedCursor.getInt(existingCursor.getColumnIndex("_id"));
              data.setId(newId);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          finally
          {
            if (insertedCursor != null) {
              insertedCursor.close();
            }
          }
        }
        if (completed != null) {
          completed.onCompleted(true);
        }
      }
    }).start();
  }
  
  public ArrayList<DraftsData> loadCache(String uid, int page, int pageSize, int order)
  {
    synchronized (lockObject)
    {
      checkNull();
      ArrayList<DraftsData> list = new ArrayList<DraftsData>();
      if (mDatabase != null)
      {
        // Pages start at 1, and page 0 or below reads the first page; page 3 with pageSize 20
        // starts at offset 40.
        int pageIndex = page - 1;
        if (pageIndex < 0) {
          pageIndex = 0;
        }
        Cursor cursor = null;
        String sortOrder;
        // Only -1 sorts newest first; any other value sorts oldest first.
        if (-1 == order) {
          sortOrder = "desc";
        } else {
          sortOrder = "asc";
        }
        try
        {
          // drafts of this user and drafts saved without a user
          cursor = mDatabase.query("drafts_cacher", null, "uid=? OR uid=? OR uid=?", new String[] { uid, "", "null" }, null, null, "time " + sortOrder);
          if (cursor == null) {
            return list;
          }
          // From before the first row, move(40) lands on index 39, so the next moveToNext reads
          // index 40; an offset of 0 stays before the first row.
          cursor.move(pageIndex * pageSize);
          int count = 0;
          while (cursor.moveToNext())
          {
            // A row that fails to deserialize is skipped and does not count toward pageSize, so
            // the page fills up with later rows.
            try
            {
              byte[] blob = cursor.getBlob(cursor.getColumnIndex("ndraftscontent"));
              int id = cursor.getInt(cursor.getColumnIndex("_id"));
              DraftsData draftsData = (DraftsData) SQLHelper.deserializeObject(blob);
              // The row's _id replaces the serialized id, so saveCache and deleteCache later
              // address this row.
              draftsData.setId(id);
              list.add(draftsData);
              count++;
              if (count >= pageSize) {
                break;
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          if (cursor != null) {
            cursor.close();
          }
        }
      }
      return list;
    }
  }
  
  public int getTotalCount()
  {
    synchronized (lockObject)
    {
      int count = 0;
      checkNull();
      if (mDatabase == null) {
        return count;
      }
      String table = "drafts_cacher";
      String[] columns = null;
      String selection = null;
      String[] selectionArgs = null;
      String groupBy = null;
      String having = null;
      // Counts every row regardless of uid, unlike loadCache.
      Cursor cursor = mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, null);
      if (cursor != null)
      {
        count = cursor.getCount();
        cursor.close();
      }
      return count;
    }
  }
  
  public boolean deleteCache(final String id)
  {
    synchronized (lockObject)
    {
      checkNull();
      if ((mDatabase == null) || (id == null)) {
        return false;
      }
      String table = "drafts_cacher";
      String whereClause = "_id=?";
      String[] whereArgs = { id };
      // True only when a row with that _id existed and was removed.
      return mDatabase.delete(table, whereClause, whereArgs) > 0;
    }
  }
  
  /**
   * The handle is static, so closing affects every instance until the next checkNull reopens it.
   */
  public void close()
  {
    synchronized (lockObject)
    {
      if (mDatabase != null)
      {
        mDatabase.close();
        mDatabase = null;
      }
      return;
    }
  }
  
  void printLog(String message)
  {
    LogUtil.d("DraftsDataCache", message);
  }
  
  /**
   * Result callback for saveCache, invoked on its worker thread.
   */
  public static abstract interface Completed
  {
    public abstract void onCompleted(boolean success);
  }
}
