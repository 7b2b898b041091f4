/*
 * Process-wide registry that links ORM model classes, database names and table names, plus a cache
 * of view metadata. Registration updates two indexes kept in step. A ModelPair per model class
 * holds its TableInfo and every database and table name it was registered under. A DatabasePair
 * per database maps table names to classes and classes to their tables. Lookups read these indexes
 * and throw EmOrmException when a model or database was never registered or a model is ambiguous,
 * so models must be registered before anything is looked up for them.
 */
package com.elveza.orm.internal;

import android.text.TextUtils;

import com.elveza.orm.EmOrmException;
import com.elveza.orm.TableEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.util.OrmLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据库表管理器
 */
public abstract class DatabaseModelInfoManager {
    // 按照model进行区分
    private final static HashMap<Class<? extends TableEntry>, ModelPair> sTableInfos = new HashMap<Class<? extends TableEntry>, ModelPair>();
    // 按照dataname进行区分
    private final static HashMap<String, DatabasePair> sDatabases = new HashMap<String, DatabasePair>();
    /**
     * Maps a view class to its ViewInfo; only registerViewEntry adds entries, and it never
     * replaces one.
     */
    private final static HashMap<Class<? extends ViewEntry>, ViewInfo> sViewHashMap = new HashMap<Class<? extends ViewEntry>, ViewInfo>(
            5);

    /**
     * Filled with the table name, the database name and the two clashing class names. For example,
     * table user in database main claimed by class A and then class B reads "same table name[user]
     * in [main]:A, B, please check it!".
     */
    private static final String errorTemplate = "same table name[%s] in [%s]:%s, %s, please check it!";

    // 按照dataname进行区分的唯一实体对
    private static synchronized DatabasePair getDatabasePair(String dataName) {
        // Creates and stores an empty pair on first use, so this never returns null; synchronized
        // so concurrent callers share one pair per name.
        DatabasePair pair = sDatabases.get(dataName);
        if (pair == null) {
            pair = new DatabasePair();
            pair.databaseName = dataName;
            sDatabases.put(dataName, pair);
        }

        return pair;
    }

    /**
     * Same create-on-miss pattern as getDatabasePair, keyed by class; building the ModelPair also
     * builds the class's TableInfo.
     */
    private static synchronized ModelPair getModelPair(Class<? extends TableEntry> model) {
        ModelPair pair = sTableInfos.get(model);
        if (pair == null) {
            pair = new ModelPair(model);
            sTableInfos.put(model, pair);
        }

        return pair;
    }

    /**
     * 注册数据库和ORM模型
     *
     * @param model        数据库工作对象
     * @param databaseName database name
     */
    public static void registerDatabaseAndOrmModel(Class<? extends TableEntry> model, String databaseName) {
        registerDatabaseAndOrmModel(model, databaseName, null);
    }

    /**
     * 注册数据库和ORM模型
     *
     * @param model        数据库工作对象
     * @param databaseName  database name
     * @param userDefinedTableName model对应生成的表名
     */
    public static void registerDatabaseAndOrmModel(Class<? extends TableEntry> model, String databaseName, String userDefinedTableName) {
        if (TextUtils.isEmpty(databaseName) || model == null) {
            return;
        }

        ModelPair modelPair = getModelPair(model);
        // Records the database on the model side and resolves the table name: the explicit name
        // when it is non-empty, otherwise the TableInfo's default name.
        String tableName = modelPair.putModelAndReturnTableName(model, databaseName, userDefinedTableName);

        DatabasePair dataPair = getDatabasePair(databaseName);
        // Then records the same table on the database side, which throws if another class already
        // owns that table name in this database.
        dataPair.addTable(tableName, model);
    }

    /**
     * 注册数据模型和数据库对
     */
    private static final class ModelPair {
        /*****所有的已注册的数据库******/
        final ArrayList<String> allDatabases = new ArrayList<String>();
        /*****所有的已注册的表******/
        final ArrayList<String> allTableNames = new ArrayList<String>();
        TableInfo mTableInfo;

        public ModelPair(Class<? extends TableEntry> model) {
            if (mTableInfo == null && model != null) {
                mTableInfo = TableInfo.newTableInfo(model);
            }
        }

        public String putModelAndReturnTableName(Class<? extends TableEntry> model, String databaseName, String userDefinedTableName) {
            if (mTableInfo == null) {
                mTableInfo = TableInfo.newTableInfo(model);
            }
            // Both lists keep each name once, in first-registration order, so registering the same
            // pair again changes nothing here.
            if (!allDatabases.contains(databaseName)) {
                allDatabases.add(databaseName);
            }

            String realTableName = userDefinedTableName;
            if (TextUtils.isEmpty(realTableName)) {
                //用户自定义的tableName不存在，使用默认表名
                realTableName = mTableInfo.getDefaultTableName();
            }
            //表名未保存过时，保存表名至集合
            if (!allTableNames.contains(realTableName)) {
                allTableNames.add(realTableName);
            }
            return realTableName;
        }
    }

    /**
     * 按照databaseName来构建的类
     */
    private static final class DatabasePair {
        String databaseName;

        /**
         * Table name to owning class; within one database each name belongs to at most one class.
         */
        HashMap<String, Class<? extends TableEntry>> allTableNames = new HashMap<String, Class<? extends TableEntry>>();

        //同一个类，可以在同一个数据库下创建多个表
        HashMap<Class<? extends TableEntry>, ArrayList<String>> allModelTableNames = new HashMap<Class<? extends TableEntry>, ArrayList<String>>();

        DatabasePair() {

        }

        /**
         * 添加table到mapping关系
         */
        private void addTable(String tableName, Class<? extends TableEntry> tableClass) {
            if (tableName == null) {
                return;
            }
            // Registering the same class under a table name again does nothing. Registering a
            // different class under a name already taken is a configuration error and throws. One
            // class may own several tables in a database; they are appended in registration order.
            if (allTableNames.containsKey(tableName)) {
                Class<? extends TableEntry> registeredClass = allTableNames.get(tableName);
                if (!registeredClass.equals(tableClass)) {
                    String cname = registeredClass.getName();
                    String cname2 = tableClass.getName();
                    String error = String.format(errorTemplate, tableName,
                            databaseName, cname, cname2);
                    OrmLogger.d(error);
                    throw new EmOrmException(error);
                }
            } else {
                ArrayList<String> tableNameList = allModelTableNames.get(tableClass);
                if (tableNameList == null) {
                    tableNameList = new ArrayList<String>();
                    allModelTableNames.put(tableClass, tableNameList);
                }
                tableNameList.add(tableName);
                allTableNames.put(tableName, tableClass);
            }
        }

        public String getTableName(Class<? extends TableEntry> tableClass) {
            ArrayList<String> tableNameList = allModelTableNames.get(tableClass);
            if (tableNameList == null) {
                throw new EmOrmException("Do not get table " + tableClass.getName());
            } else {
                // When a class has several tables in this database, the first one registered is
                // returned; a class with no table here throws.
                return tableNameList.get(0);
            }
        }
    }

    private DatabaseModelInfoManager() {

    }

    /**
     * 根据ORM的类找到对应的表名
     *
     * @param databaseName db name
     * @param model        该model必须已在该数据库中注册,否则抛出EmOrmException异常
     * @return 表名
     */
    public static String getTableNameByDatabaseAndModel(String databaseName, Class<? extends TableEntry> model) {
        // An unregistered database name throws here, unlike the registration path, which creates
        // pairs on demand.
        DatabasePair pair = sDatabases.get(databaseName);
        if (pair == null) {
            throw new EmOrmException(databaseName + "数据库未进行配置，开发配置错误，请开发检查调用的配置信息");
        }
        return pair.getTableName(model);
    }

    /**
     * 根据ORM Class类获取对应的数据库名
     *
     * @param model orm class
     */
    public static String getDatabaseNameByModel(Class<? extends TableEntry> model) {
        ModelPair pair = sTableInfos.get(model);
        // Succeeds only when the model is registered in exactly one database; zero or several
        // databases throw, and the message for several lists them.
        if (pair == null || pair.allDatabases.size() <= 0) {
            throw new EmOrmException(model.getName() + "未在任何db中配置，请检查配置信息");
        } else if (pair.allDatabases.size() > 1) {
            throw new EmOrmException(model.getName()
                    + "在多个数据库中都进行了配置，需要开发者明确指定数据库名与表名" + pair.allDatabases);
        }
        return pair.allDatabases.get(0);
    }

    /**
     * 根据ORM Class类获取对应的TableInfo
     *
     * @param model orm class
     */
    public static TableInfo getTableInfoByModel(Class<? extends TableEntry> model) {
        // getModelPair creates a pair on a miss. An unknown class therefore gets a TableInfo built
        // and cached here without being linked to any database, and getDatabaseNameByModel still
        // throws for it afterwards.
        ModelPair modelPair = getModelPair(model);
        if (modelPair == null) {
            throw new EmOrmException(model.getName() + " is not valid table entry!!");
        }
        return modelPair.mTableInfo;
    }

    /**
     * 获取本database下所有的tables
     */
    public static HashMap<String, Class<? extends TableEntry>> getAllTablesByDatabaseName(String databaseName) {
        DatabasePair pair = sDatabases.get(databaseName);
        if (pair == null) {
            throw new EmOrmException("未获取到database[" + databaseName + "]的配置信息，请检查配置代码");
        }
        // Returns the registry's own map, not a copy, so any change the caller makes alters the
        // registered tables.
        return pair.allTableNames;
    }

    /**
     * 注册database对应的view
     *
     * @param databaseName   database name
     * @param viewClass view class
     */
    public static void registerViewEntry(String databaseName, Class<? extends ViewEntry> viewClass) {
        // The first registration of a view class is kept, and later ones, even with another
        // database name, are ignored. A null ViewInfo is not cached, so a later call tries again.
        if (!sViewHashMap.containsKey(viewClass)) {
            ViewInfo info = ViewInfo.newViewInfo(viewClass, databaseName);
            if (info != null) {
                sViewHashMap.put(viewClass, info);
            }
        }
    }

    /**
     * 获取视图的信息
     */
    public static ViewInfo getViewInfo(Class<? extends ViewEntry> viewClass) {
        // Returns null for a view class that was never registered successfully.
        return sViewHashMap.get(viewClass);
    }

}
