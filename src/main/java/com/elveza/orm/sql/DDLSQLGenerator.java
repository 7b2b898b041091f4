/*
 * Builds SQLite DDL text from the ORM's table, column, index, trigger and view descriptors and
 * returns strings for the caller to execute. Every generator is static and stateless. Table and
 * column statements send each column through makeColumnString, which quotes names through
 * wrapName, so the quoting rule lives in one place. Validator checks run before any text that
 * depends on the checked values, so bad input fails with a message instead of a half-built
 * statement. Trigger and view names, expressions and clauses are appended verbatim, unlike table,
 * column and index names.
 */
package com.elveza.orm.sql;

import android.text.TextUtils;

import com.elveza.orm.util.Validator;
import com.elveza.sqlite.SQLiteColumn;
import com.elveza.sqlite.SQLiteIndex;
import com.elveza.sqlite.SQLiteTable;
import com.elveza.sqlite.SQLiteTrigger;
import com.elveza.sqlite.SQLiteView;
import com.elveza.sqlite.SQLiteViewColumn;

import java.util.List;

/**
 * sql语句生成扥助类； <br/>
 * 生成好的sql语句供创建表，修改表字段等操作使用。
 */
public final class DDLSQLGenerator {

    private static final String INDENTIFIER = "\"";

    private static final String SEMICOLON = ";";

    /**
     * The private constructor keeps this holder of static helpers from being instantiated.
     */
    private DDLSQLGenerator() {
    }

    /**
     * 生成创建表的SQL语句，供使用原生sql创建表时调用

     * @return 创建表的SQL语句
     */
    public static String createTableStatement(SQLiteTable table) {
        StringBuilder builder = new StringBuilder();
        // 联合主键
        StringBuilder primaryKeyBuilder = new StringBuilder("");

        Validator.notNull(table, "SQLiteTable can not be null");

        SQLiteColumn[] columns = table.getColumns();
        Validator.notNull(columns, "SQLiteColumns can not be null");
        Validator.isTrue(columns.length > 0, "At least one column must exist");
        // Input is rejected before any SQL is built when SQLHelper counts more than one
        // autoincrement column.
        Validator.isTrue(SQLHelper.countAutoIncrementColumns(columns) <= 1, "Can not have more than one autoincrement key");

        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(wrapName(table.getTableName()));
        builder.append(" (");
        for (int i = 0; i < columns.length; i++) {
            SQLiteColumn column = columns[i];
            // The separator goes before every column except the first, so the list has no trailing
            // comma.
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(makeColumnString(column));

            if (column.isUnionKey()) {
                // The first union key opens the clause and each later one is appended after a
                // comma; for union columns a and c among a, b, c the clause becomes primary
                // key("a","c").
                if (primaryKeyBuilder.toString().equals("")) {
                    primaryKeyBuilder.append("primary key(");
                    primaryKeyBuilder.append(wrapName(column.getColumnName()));
                }
                else {
                    primaryKeyBuilder.append(",");
                    primaryKeyBuilder.append(wrapName(column.getColumnName()));
                }
            }
        }
        // The clause is added only when at least one union key exists, giving for example CREATE
        // TABLE IF NOT EXISTS "t" ("a" ..., "b" ..., "c" ..., primary key("a","c"));
        if (!primaryKeyBuilder.toString().equals("")) {
            builder.append(", ");
            builder.append(primaryKeyBuilder);
            builder.append(")");
        }
        builder.append(")").append(SEMICOLON);
        return builder.toString();
    }

    /**
     * 生成删除表的语句


     * 要删除的表名
     * @return 表Drop的语句
     */
    public static String dropTableStatement(String tableName) {
        Validator.notNull(tableName, "Table name must not be null");
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE IF EXISTS ");
        builder.append(wrapName(tableName));
        return builder.append(SEMICOLON).toString();
    }

    /**
     * 生成创建字段的语句


     * 创建字段时所需的字段对象SQLiteColumn
     * @param tableName
     * 表名
     * @return 创建字段的语句
     */
    public static String addColumnStatement(SQLiteColumn columnName, String tableName) {
        Validator.notNull(columnName, "Column can not be null");
        Validator.notNull(tableName, "Table name can not be null");

        StringBuilder builder = new StringBuilder();
        // The column text comes from makeColumnString, so the added column gets the same type,
        // key, not-null and default text it would get in createTableStatement; no semicolon is
        // appended here.
        builder.append("ALTER TABLE ").append(wrapName(tableName)).append(" ADD COLUMN ").append(makeColumnString(columnName));
        return builder.toString();
    }

    /**
     * 生成修改字段名称的语句
     *
     * @param newColumnName
     * 新字段的名称
     * @param oldColumnName
     * 旧字段的名称
     * @param tableName
     * 表名
     * @return 修改字段名称的语句
     */
    public static String renameColumnStatement(String newColumnName, String oldColumnName, String tableName) {
        Validator.notNull(newColumnName, "New column name can not be null");
        Validator.notNull(oldColumnName, "Old column name can not be null");
        Validator.notNull(tableName, "Table name can not be null");

        StringBuilder builder = new StringBuilder();
        // Both the old and the new names are quoted, so keyword names such as datetime work on
        // either side.
        builder.append("ALTER TABLE ").append(wrapName(tableName)).append(" RENAME COLUMN ")
                .append(wrapName(oldColumnName)).append(" TO ")
                .append(wrapName(newColumnName));
        return builder.append(SEMICOLON).toString();
    }

    /**
     * 生成删除字段的语句

     * 要删除的字段名称
     * @param tableName
     * 表名
     * @return 删除字段的语句
     */
    public static String dropColumnStatement(String columnName, String tableName) {
        Validator.notNull(columnName, "Column name can not be null");
        Validator.notNull(tableName, "Table name can not be null");

        StringBuilder builder = new StringBuilder();
        builder.append("ALTER TABLE ").append(wrapName(tableName)).append(" DROP ").append(wrapName(columnName));
        return builder.append(SEMICOLON).toString();
    }

    /**
     * 生成创建索引的语句

     * 创建索引时所需的索引对象
     * @return 创建索引的语句
     */
    public static String createIndexStatement(SQLiteIndex index) {
        Validator.notNull(index, "Index can not be null");
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE ");
        if (index.isUnique()) {
            builder.append("UNIQUE ");
        }
        // The UNIQUE keyword is inserted between CREATE and INDEX only for unique indexes.
        builder.append("INDEX IF NOT EXISTS ").append(wrapName(index.getName())).append(" ");
        if (index.isPrimaryKey()) {
            builder.append("PRIMARY KEY ");
        }

        builder.append("ON ").append(wrapName(index.getTableName())).append("(");
        String[] columnNames = index.getColumnNames();
        String sep = "";
        // sep is empty on the first pass and ", " afterwards, so the names come out as "a", "b";
        // an empty column array yields an empty pair of parentheses.
        for (int i = 0; i < columnNames.length; i++) {
            builder.append(sep).append(wrapName(columnNames[i]));
            sep = ", ";
        }
        return builder.append(");").toString();
    }

    /**
     * 生成删除索引的语句

     * 删除索引时所需的索引名称
     * @return 删除索引的语句
     */
    public static String dropIndexStatement(String indexName) {
        Validator.notNull(indexName, "Index name can not be null");
        StringBuilder builder = new StringBuilder();
        // Unlike dropTableStatement, this result carries no trailing semicolon.
        builder.append("DROP INDEX IF EXISTS ").append(wrapName(indexName));
        return builder.toString();
    }

    /**
     * 对于字段名称或表名称，两边加上双引号 双引号的作用是，sql语句中如果包含的字段名或表名称是关键词时，需要使用双引号来区分
     * 例如类名为：DATETIME dateTIME; 创建表时如果字段名称使用datetime，则创建表的命令： CREATE TABLE IF NOT
     * EXISTS DATETIME ("id" INTEGER PRIMARY KEY AUTOINCREMENT , "data" DATETIME
     * ); 因为datetime是SQLlite的关键词之一会报错。 解决方案是在datetime两边加上双引号,例如
     * CREATE TABLE IF NOT EXISTS DATETIME ("id" INTEGER PRIMARY KEY
     * AUTOINCREMENT , "DATETIME" DATETIME);


     * 要加上双引号的名称
     * @return 加上双引号名称
     */
    public static String wrapName(String name) {
        StringBuilder builder = new StringBuilder();
        // The name is trimmed before quoting, so " id " becomes "id" in quotes; a null name throws
        // NullPointerException from trim, which is why the callers check for null first.
        builder.append(INDENTIFIER).append(name.trim()).append(INDENTIFIER);
        return builder.toString();
    }

    /**
     * 创建Trigger的SQL语句

     * 要构建的SQL语句的SQLiteTrigger对象
     * @return 构建好的SQL语句
     */
    public static String createTriggerStatement(SQLiteTrigger trigger) {
        StringBuilder builder = new StringBuilder();

        Validator.notNull(trigger, "SQLiteTrigger can not be null");

        List<String> triggerDMLStmts = trigger.getTriggerStatements();
        Validator.notNull(triggerDMLStmts, "getTriggerDMLStmts can not be null");
        Validator.isTrue(triggerDMLStmts.size() > 0, "At least one TriggerStatement must exist");

        // The trigger name and the table name are appended as given rather than passed through
        // wrapName, so any quoting they need must already be in the values.
        builder.append("CREATE TRIGGER IF NOT EXISTS ").append(trigger.getTriggerName()).append(" ").append(trigger.getTriggerType().sqlName).append(" ")
                .append(trigger.getTriggerOperation().sqlName);

        // Only the UpdateOf operation takes a column name, and that name must be set; every other
        // operation skips both the check and the column.
        if (trigger.getTriggerOperation() == SQLiteTrigger.TriggerOperation.UpdateOf) {
            Validator.notNull(trigger.getOfColumnName(), "getOfColumnName can not be null when getTriggerType is TriggerType.UpdateOf");
            builder.append(" ").append(trigger.getOfColumnName());
        }

        builder.append(" ON ").append(trigger.getOnTableName());


        // A WHEN clause is written only for a non-blank expression; a null or blank expression
        // leaves the trigger unconditional.
        if (trigger.getWhenExpression() != null && trigger.getWhenExpression().trim().length() > 0) {
            builder.append(" WHEN ");
            builder.append(trigger.getWhenExpression());
            builder.append(" ");
        }

        builder.append(" BEGIN ");

        // Each body statement is trimmed and gets a semicolon unless it already ends with one:
        // ["DELETE FROM x", "UPDATE y SET a=1;"] gives BEGIN DELETE FROM x;UPDATE y SET a=1; END;
        for (String str : triggerDMLStmts) {
            str = str.trim();
            builder.append(str);
            if (!str.endsWith(SEMICOLON)) {
                builder.append(SEMICOLON);
            }
        }
        builder.append(" END").append(SEMICOLON);

        return builder.toString();
    }

    /**
     * Builds CREATE [type] VIEW IF NOT EXISTS name AS SELECT from the view descriptor, adding each
     * optional clause only when its text is non-empty; names and clauses are copied verbatim, and
     * the result ends with a space rather than a semicolon.
     */
    public static String createViewStatement(SQLiteView view){
        StringBuilder builder = new StringBuilder();

        builder.append("CREATE ");

        // A null view type leaves out the modifier, giving a plain CREATE VIEW.
        if (view.getViewType() != null){
            builder.append(view.getViewType().sqlName);
            builder.append(" ");
        }

        builder.append("VIEW IF NOT EXISTS  ");
        builder.append(view.getViewName()).append(" AS SELECT ");

        if (view.isDistinct()){
            builder.append(" DISTINCT ");
        }

        int idx = 0;
        for (SQLiteViewColumn column : view.getColumns()){
            // idx is incremented on every pass, so a comma goes before every column but the first.
            if (idx++ != 0){
                builder.append(",");
            }

            String tableName = column.getTableName();
            String columnName = column.getColumnName();
            String columnAlias = column.getColumnAlias();
            // A non-blank table name qualifies the column and a non-blank alias renames it: table
            // t, column a and alias x produce t.a  AS x.
            if (tableName != null && tableName.trim().length() > 0){
                builder.append(tableName).append(".");
            }

            builder.append(columnName).append(" ");

            if (columnAlias != null && columnAlias.trim().length() > 0){
                builder.append(" AS ").append(columnAlias);
            }
        }

        builder.append(" FROM ").append(view.getFrom()).append(" ");

        String where = view.getWhere();
        if (!TextUtils.isEmpty(where)) {
            builder.append("WHERE ").append(where).append(" ");
        }

        String groupBy = view.getGroupBy();
        // HAVING is nested under GROUP BY, so a having expression is dropped when no grouping is
        // set.
        if (!TextUtils.isEmpty(groupBy)) {
            builder.append("GROUP BY ").append(groupBy).append(" ");
            String having = view.getHaving();
            if (!TextUtils.isEmpty(having)) {
                builder.append("HAVING ").append(view.getHaving()).append(" ");
            }
        }

        if (!TextUtils.isEmpty(view.getOrderBy())) {
            builder.append("ORDER BY ").append(view.getOrderBy()).append(" ");
        }
        if (!TextUtils.isEmpty(view.getLimit())) {
            builder.append("LIMIT ").append(view.getLimit()).append(" ");
        }


        return builder.toString();
    }


    /**
     * Renders one column definition: the quoted name, then the type name, then key or constraint
     * keywords, then an optional default.
     */
    public static String makeColumnString(SQLiteColumn column) {
        StringBuilder builder = new StringBuilder();
        builder.append(wrapName(column.getColumnName())).append(" ");
        builder.append(column.getColumnType().getSqliteDataName());
        builder.append(" ");
        // Primary key takes precedence over the other flags; an autoincrement column that is not
        // marked primary key is still made one, and not null is written only when the column is
        // neither.
        if (column.isPrimaryKey()) {
            builder.append("primary key ");
            if (column.isAutoincrement()) {
                builder.append("autoincrement ");
            }
        }
        else if (column.isAutoincrement()) {
            builder.append("primary key autoincrement ");
        }
        else {
            if (!column.isNullable()) {
                builder.append("not null ");
            }
        }

        Object obj = column.getDefaultValue();
        // The default is written in single quotes from its string form and skipped when it is null
        // or its text is empty; a non-nullable column named age with default 0 renders as "age"
        // <type> not null default '0'.
        if (obj != null && !TextUtils.isEmpty(obj + "")) {
            builder.append("default '").append(column.getDefaultValue()).append("' ");
        }

        // Trimming removes the space left after the last keyword.
        return builder.toString().trim();
    }
}
