/*
 * Converts ORM class metadata into SQLite schema objects. toSQLiteTable turns a TableInfo's
 * annotated fields into a table with its indexes. toSQLiteTrigger and toSQLiteView read
 * class-level annotations into trigger and view definitions. These three return null instead of
 * throwing when the needed annotation or data is missing. Column types come from
 * JavaToSQLiteTypeMapping applied to each field's Java type, and default index names come from
 * IndexNameRule.
 */
package com.elveza.orm.internal;

import android.text.TextUtils;
import android.util.Pair;

import com.elveza.orm.TriggerEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.annotation.Table;
import com.elveza.orm.annotation.Trigger;
import com.elveza.orm.annotation.View;
import com.elveza.orm.util.OrmReflectionUtils;
import com.elveza.sqlite.JavaToSQLiteTypeMapping;
import com.elveza.sqlite.SQLiteColumn;
import com.elveza.sqlite.SQLiteDataType;
import com.elveza.sqlite.SQLiteIndex;
import com.elveza.sqlite.SQLiteTable;
import com.elveza.sqlite.SQLiteTrigger;
import com.elveza.sqlite.SQLiteView;
import com.elveza.sqlite.SQLiteViewColumn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * ORM 对象与sqlite显示对象的转换工具 <br>
 */
public abstract class ModelConvertor {

    /**
     * <p>
     * 根据表名与表结构构建对应的SQLite的表结构
     * </p>
     *
     * @param tableInfo 表结构
     * @param tableName 给定的表名
     */
    public static TableIndexPair toSQLiteTable(String tableName, TableInfo tableInfo) {
        // Callers must handle null, which means no table can be built from this input.
        if (tableInfo == null || tableInfo.getFields() == null) {
            return null;
        }

        //指定字段名称
        HashMap<String, String> specificIndexCols = new HashMap<String, String>();
        //联合索引名称
        HashMap<String, List<String>> groupIndexCols = new HashMap<String, List<String>>();

        int fieldLen = tableInfo.getFields().size();
        ArrayList<SQLiteColumn> elementArr = new ArrayList<SQLiteColumn>(fieldLen);
        for (Field field : tableInfo.getFields()) {
            Table.Column tb = field.getAnnotation(Table.Column.class);
            // A single field without Table.Column makes the whole conversion return null, rather
            // than that field being skipped.
            if (tb == null) {
                return null;
            }
            Class<?> fieldType = field.getType();
            // The column name is resolved by tableInfo, not taken straight from the field name.
            String columnName = tableInfo.getColumnName(field);

            SQLiteColumn column = toSQLiteColumn(tb, columnName,
                    JavaToSQLiteTypeMapping.getJavaSQLiteType(fieldType));
            if (column != null) {
                elementArr.add(column);
            }

            //创建索引
            if (tb.index()) {
                // With no explicit indexName, a single-column index is named table_column; for
                // example, table user and column age give user_age. Entries are keyed by index
                // name, so a later field that reuses a name replaces the earlier column.
                String indexName = tb.indexName();
                if (TextUtils.isEmpty(indexName)) {
                    indexName = IndexNameRule.getIndexName(tableName, columnName);
                }
                specificIndexCols.put(indexName, columnName);
            }

            //联合索引
            String[] groupindicates = tb.indexGroups();
            // Each non-empty group id collects the columns of every field that lists it, in field
            // order. For example, fields a and b that both list "g1" give one index g1 on (a, b).
            // The group id itself becomes the index name.
            for (String groupid : groupindicates) {
                if (TextUtils.isEmpty(groupid)) {
                    continue;
                }
                List<String> list = groupIndexCols.get(groupid);
                if (list == null) {
                    list = new ArrayList<String>();
                }
                list.add(columnName);
                groupIndexCols.put(groupid, list);
            }
        }

        // Every annotated field yields a column, so this is reached only when tableInfo has an
        // empty field list.
        if (elementArr.size() <= 0) {
            return null;
        }

        // Single-column indexes are added before group indexes; within each kind the order follows
        // HashMap iteration, not field order.
        ArrayList<SQLiteIndex> indexList = new ArrayList<SQLiteIndex>();
        //添加指定索引
        if (specificIndexCols.size() > 0) {
            Set<String> keys = specificIndexCols.keySet();
            for (String indexName : keys) {
                String value = specificIndexCols.get(indexName);
                if (value != null) {
                    String[] val = {value};
                    SQLiteIndex specIndex = new SQLiteIndex(indexName, tableName, val);
                    indexList.add(specIndex);
                }
            }
        }
        //添加联合索引
        if (groupIndexCols.size() > 0) {
            Set<String> keys = groupIndexCols.keySet();
            for (String indexID : keys) {
                List<String> list = groupIndexCols.get(indexID);
                if (list != null && list.size() > 0) {
                    SQLiteIndex specIndex = new SQLiteIndex(indexID, tableName, list.toArray(new String[list.size()]));
                    indexList.add(specIndex);
                }
            }
        }

		/* 组装表 */
        SQLiteColumn[] columnArr = elementArr
                .toArray(new SQLiteColumn[elementArr.size()]);

        TableIndexPair pair = new TableIndexPair();
        SQLiteTable table = new SQLiteTable(tableName, columnArr);

        pair.table = table;
        pair.indexs = indexList;

        return pair;
    }

    /**
     * <p>
     * 获取SQLiteColumn
     * </p>
     *
     * @param column     列注解
     * @param columnName 列名
     * @param dataType   SQLite 类型
     * @return SQLiteColumn
     */
    public static SQLiteColumn toSQLiteColumn(Table.Column column, String columnName,
                                              SQLiteDataType dataType) {

        // Copies the nullable, autoincrement, default value, primary-key and union-key settings
        // from the annotation as they are; the caller supplies the type.
        SQLiteColumn SQLcolumn = new SQLiteColumn(columnName, dataType);
        SQLcolumn.setNullable(column.nullable());
        SQLcolumn.setAutoIncrement(column.isAutoincrement());
        SQLcolumn.setDefaultValue(column.defaultValue());

        boolean isPrimaryKey = column.isPrimaryKey();
        SQLcolumn.setPrimaryKey(isPrimaryKey);

        SQLcolumn.setUnionKey(column.isUnionKey());

        return SQLcolumn;
    }

    /**
     * Trigger Entry转换
     */
    public static SQLiteTrigger toSQLiteTrigger(Class<? extends TriggerEntry> triggerClass) {
        // A class without a Trigger annotation yields null.
        Trigger tg = triggerClass.getAnnotation(Trigger.class);
        SQLiteTrigger trigger = null;
        if (tg != null) {
            String name = tg.name();
            SQLiteTrigger.TriggerType type = tg.triggerType();
            SQLiteTrigger.TriggerOperation operation = tg.triggerOperation();
            String onTableName = tg.onTableName();
            String ofColumnName = tg.ofColumnName();
            String whenExpression = tg.whenExpression();
            ArrayList<String> statementsList = new ArrayList<String>();
            //获取声明的执行语句
            Pair<Field, Trigger.TriggerStatement>[] statements = OrmReflectionUtils.getOrderDeclaredTriggerStatementFields(triggerClass);
            // Statements keep the order returned by getOrderDeclaredTriggerStatementFields, and
            // empty ones are dropped, so if every statement is empty the trigger has none.
            for (Pair<Field, Trigger.TriggerStatement> sdp : statements) {
                Trigger.TriggerStatement ts = sdp.second;
                String statement = ts.statement();
                if (!TextUtils.isEmpty(statement)) {
                    statementsList.add(statement);
                }
            }
            trigger = new SQLiteTrigger(name, onTableName, type, operation, ofColumnName, statementsList);
            trigger.setWhenExpression(whenExpression);
        }
        return trigger;
    }

    /**
     * View Entry转换
     */
    public static SQLiteView toSQLiteView(Class<? extends ViewEntry> viewClass) {
        // A class without a View annotation yields null.
        View tg = viewClass.getAnnotation(View.class);
        SQLiteView viewObject = null;
        if (tg != null) {
            //获取各属性值
            String name = tg.name();
            SQLiteView.ViewType viewType = tg.viewType();
            boolean isDistinct = tg.isDistinct();
            String from = tg.from();
            String where = tg.where();
            String groupBy = tg.groupBy();
            String having = tg.having();
            String orderBy = tg.orderBy();
            String limit = tg.limit();
            //获取列数组
            ArrayList<SQLiteViewColumn> columns = new ArrayList<SQLiteViewColumn>();
            Pair<Field, View.ViewColumn>[] declareColumns = OrmReflectionUtils.getOrderDeclareViewColumnFields(viewClass);
            // Builds one view column per declared ViewColumn field, in the order the helper
            // returns them, each carrying the name, alias and source table name given in its
            // annotation.
            for (Pair<Field, View.ViewColumn> sdp : declareColumns) {
                View.ViewColumn col = sdp.second;
                SQLiteViewColumn column = new SQLiteViewColumn(col.name());
                column.setColumnAlias(col.alias());
                column.setTableName(col.tableName());
                columns.add(column);
            }
            viewObject = new SQLiteView(name, columns, from);
            viewObject.setViewType(viewType);
            viewObject.setDistinct(isDistinct);
            viewObject.setWhere(where);
            viewObject.setGroupBy(groupBy);
            viewObject.setHaving(having);
            viewObject.setOrderBy(orderBy);
            viewObject.setLimit(limit);
        }

        return viewObject;
    }

    /**
     * 表与其索引
     */
    public static class TableIndexPair {
        /**
         * Package-private and set only by toSQLiteTable, where indexs may be empty but is never
         * null.
         */
        ArrayList<SQLiteIndex> indexs;
        SQLiteTable table;
    }


    /**
     * 索引命名规则 <br>
     */
    public static abstract class IndexNameRule {

        /**
         * 链接符号
         */
        private static final String INDEX_SPERATOR = "_";

        /**
         * 获取索引名称
         *
         * @param tableName  表名
         * @param columnName 列名
         * @return 索引名
         */
        public static String getIndexName(String tableName,
                                          String... columnName) {
            // Returns null when no column names are given; otherwise it joins the table name and
            // each column with underscores, so ("msg", "uid", "time") gives "msg_uid_time".
            String indexName = null;
            if (columnName != null && columnName.length > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(tableName);
                for (String col : columnName) {
                    sb.append(INDEX_SPERATOR);
                    sb.append(col);
                }
                indexName = sb.toString();
            }

            return indexName;
        }
    }
}
