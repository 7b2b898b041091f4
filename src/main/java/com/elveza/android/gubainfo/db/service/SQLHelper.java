/*
 * Opens or creates the cache SQLite database, preferring a directory on mounted external storage
 * and falling back to app-internal files storage, then creates the guba and news tables. The open
 * database and its file path stay in protected fields for subclasses, which use the path to delete
 * or check the file. Two static helpers turn objects into Java-serialized byte arrays and back.
 */
package com.elveza.android.gubainfo.db.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.elveza.android.gubainfo.db.util.Configure;
import com.elveza.android.util.log.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 数据库封装类
 */
public class SQLHelper {

    /**
     * 缓存日志
     */
    private static final String TAG = "db_cache";

    /**
     * Null if opening the database threw in the constructor; onCreate then never runs.
     */
    protected SQLiteDatabase mDatabase;

    protected String DB_PATH;

    /**
     * 初始化创建数据表
     *
     * @param context 上下文
     */
    public SQLHelper(Context context) {
        // 获取SDCard状态
        boolean canUseSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        String sqliteName = null;
        try {
            File dbFile = new File(Configure.PATH);
            // exists() || mkdirs() creates the directory when missing; the external path is used
            // only if it then is a readable, writable directory, otherwise the internal files path
            // is used.
            if (canUseSD&&(dbFile.exists()||dbFile.mkdirs())&&dbFile.canRead()&&dbFile.canWrite()&&dbFile.isDirectory()) {
                if(!dbFile.exists()){
                    if(!dbFile.mkdir()){
                        sqliteName = context.getFileStreamPath(Configure.DATABASE_NAME).getAbsolutePath();
                    }
                }
                sqliteName = Configure.PATH+Configure.DATABASE_NAME;
            } else {
                sqliteName = context.getFileStreamPath(Configure.DATABASE_NAME).getAbsolutePath();
            }

            // DB_PATH is assigned only after a successful open, so if this throws it stays null,
            // and deleteDatabase and isDBExist then get a NullPointerException from new File(null)
            // and return false.
            mDatabase = SQLiteDatabase.openOrCreateDatabase(sqliteName, null);
            DB_PATH = sqliteName;
            onCreate(this.mDatabase);
        } catch (Exception e) {
            Logger2.e(TAG, "创建数据库出现异常");
        }

    }

    /**
     * 创建数据库操作
     *
     * @param db 数据库对象
     */
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            Logger2.e(TAG, "创建数据库的时候SQLiteDatabase为空了");
            return;
        }
        // CREATE TABLE IF NOT EXISTS lets this run on every construction while leaving existing
        // tables and rows untouched.
        db.execSQL(Configure.CREATE_TABLE_GUBA_SQL);
        db.execSQL(Configure.CREATE_TABLE_NEWS_SQL);
    }

    /**
     * 删除数据库
     *
     * @return 删除是否成功
     */
    protected boolean deleteDatabase() {
        boolean result = false;
        try {
            File f = new File(DB_PATH);

            if (f.exists()) {
                // Returns false both when the file is absent and when delete fails.
                result = f.delete();
            }

        } catch (Exception e) {
            Logger2.e(TAG, "删除数据库失败");
            result = false;
        }
        return result;
    }


    /**
     * 判断数据库是否存在
     *
     * @return 是否存在
     */
    protected boolean isDBExist() {
        try {
            File f = null;
            Logger2.e(TAG, "数据库路径>>>" + DB_PATH);
            f = new File(DB_PATH);
            return f.exists();
        } catch (Exception e) {
            Logger2.e(TAG, "查询数据库是否存在出现异常");
        }
        return false;
    }

    /**
     * 序列化对象
     *
     * @param o 封装为Object的对象
     * @return 转化后的字节数组
     * @throws IOException
     */
    public static byte[] serializeObject(Object o) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(o);
        // flush moves buffered data from the ObjectOutputStream into bos before toByteArray reads
        // it; the object graph must be Serializable or writeObject throws
        // NotSerializableException.
        oos.flush();
        return bos.toByteArray();
    }

    /**
     * 反序列化对象
     *
     * @param bytes 需要反序列化的字节数组
     * @return 反序列化对象
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object deserializeObject(byte[] bytes) throws IOException,
            ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInputStream ins = new ObjectInputStream(bis);
        // Reverses serializeObject; the stored class must be loadable here, otherwise
        // ClassNotFoundException is thrown.
        return ins.readObject();
    }

}
