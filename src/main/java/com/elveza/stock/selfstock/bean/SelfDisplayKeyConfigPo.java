/*
 * Holds one row of SelfDisplayKeyConfigTable. A row records whether a list key is displayed for a
 * project site, user, work site and sub-number, along with a sort order and a click state. The
 * static methods give the table name and its SQL. createTableSql builds the table, updateTableSql
 * returns the same statement for version 6 only and null otherwise, and updateTableColumn always
 * returns null. The display state is stored as an int, 1 for shown and 0 for hidden, and
 * setKeyDisplay and isDisplay convert it to and from a boolean.
 */
package com.elveza.stock.selfstock.bean;

import java.io.Serializable;

public class SelfDisplayKeyConfigPo implements Serializable {

    /**
     * The short constructor uses this sub-number, and it is also the column default for
     * workSiteSubNo.
     */
    public static final int WHOLE_WORKSITE_SUBNO = 1;

    public static final String SELF_STOCK_TABLE_PS_ID = "self_stock_table_ps_id";
    /**
     * The short constructor puts these values in uid and workSiteId when no specific user or work
     * site is given.
     */
    public static final String WHOLE_UID = "whole_uid";
    public static final String WHOLE_WORKSITE_ID = "whole_workSite_id";


    // display identity
    public static final int DISPLAY_STATE_VALUE = 1;
    // not display identity
    public static final int NOT_DISPLAY_STATE_VALUE = 0;

    /**
     * Neither constructor sets this, so it stays 0 until setSortIndex is called. It is a table
     * column but not part of the primary key.
     */
    private int sortIndex; //排序字段

    /**
     * 点击状态
     */
    private int clickState;


    /**
     * Builds a config that applies across users and work sites: uid, workSiteId and workSiteSubNo
     * take the WHOLE_ constants. Such rows differ only by projectSiteId and keyId within the
     * primary key.
     */
    public SelfDisplayKeyConfigPo(String projectSiteId, int keyId, String keyName, int keyDisplayState) {
        this.projectSiteId = projectSiteId;
        this.uid = WHOLE_UID;
        this.workSiteId = WHOLE_WORKSITE_ID;
        this.workSiteSubNo = WHOLE_WORKSITE_SUBNO;
        this.keyId = keyId;
        this.keyName = keyName;
        this.keyDisplayState = keyDisplayState;
    }

    /**
     * projectSiteId, uid, workSiteId, workSiteSubNo and keyId together form the table's primary
     * key. Two objects equal in all five map to the same row.
     */
    public SelfDisplayKeyConfigPo(String projectSiteId, String uid, String workSiteId, int workSiteSubNo,
                                  int keyId, String keyName, int keyDisplayState) {
        this.projectSiteId = projectSiteId;
        this.uid = uid;
        this.workSiteId = workSiteId;
        this.workSiteSubNo = workSiteSubNo;
        this.keyId = keyId;
        this.keyName = keyName;
        this.keyDisplayState = keyDisplayState;
    }

    private String projectSiteId;
    //uid
    private String uid;
    //偏向站别ID
    private String workSiteId;
    //偏向站别子编号
    private int workSiteSubNo;

    // keyId
    private int keyId;
    // 列表项名称
    private String keyName;
    // 当前项的显示与否的状态
    private int keyDisplayState;

    public String getProjectSiteId() {
        return projectSiteId;
    }

    public String getUid() {
        return uid;
    }

    public String getWorkSiteId() {
        return workSiteId;
    }

    public int getWorkSiteSubNo() {
        return workSiteSubNo;
    }

    public int getKeyId() {
        return keyId;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getKeyDisplayState() {
        return keyDisplayState;
    }

    public void setKeyDisplayState(int keyDisplayState) {
        this.keyDisplayState = keyDisplayState;
    }

    public void setKeyDisplay(boolean display) {
        this.keyDisplayState = (display ? DISPLAY_STATE_VALUE : NOT_DISPLAY_STATE_VALUE);
    }

    public boolean isDisplay() {
        // Only the value 1 counts as shown; any other stored int, not just 0, reads as hidden.
        return keyDisplayState == DISPLAY_STATE_VALUE ? true : false;
    }


    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getClickState() {
        return clickState;
    }

    public void setClickState(int clickState) {
        this.clickState = clickState;
    }


    /**
     * <p>数据库版本6时创建表SelfDisplayKeyConfigTable</p>
     */
    public static String updateTableSql(int version) {
        // Version 6 is the only version that gets a statement, and every other version gets null.
        // The SQL matches createTableSql and uses IF NOT EXISTS, so it does nothing if the table
        // already exists.
        if (version == 6) {
            return "CREATE TABLE IF NOT EXISTS SelfDisplayKeyConfigTable" +
                    "(" +
                    "projectSiteId VARCHAR NOT NULL," +
                    "uid VARCHAR NOT NULL," +
                    "workSiteId VARCHAR NOT NULL," +
                    "workSiteSubNo INTEGER DEFAULT " + WHOLE_WORKSITE_SUBNO + "," +
                    "keyId INTEGER," +
                    "keyName VARCHAR NOT NULL," +
                    "keyDisplayState INTEGER DEFAULT " + DISPLAY_STATE_VALUE + "," +
                    "sortIndex INTEGER," +
                    "CONSTRAINT pk_t0 PRIMARY KEY (projectSiteId,uid,workSiteId,workSiteSubNo,keyId)" +
                    ");";
        }
        return null;
    }

    /* table update */
    public static String updateTableColumn(int version) {
        // No column changes exist for any version, so this always returns null.
        return null;
    }

    public static String updateTableName() {
        return "SelfDisplayKeyConfigTable";
    }

    public static String createTableSql() {
        // Column defaults come from the constants: workSiteSubNo defaults to 1 and keyDisplayState
        // to 1. A row inserted without them is therefore shown and whole-work-site.
        return "CREATE TABLE IF NOT EXISTS SelfDisplayKeyConfigTable" +
                "(" +
                "projectSiteId VARCHAR NOT NULL," +
                "uid VARCHAR NOT NULL," +
                "workSiteId VARCHAR NOT NULL," +
                "workSiteSubNo INTEGER DEFAULT " + WHOLE_WORKSITE_SUBNO + "," +
                "keyId INTEGER," +
                "keyName VARCHAR NOT NULL," +
                "keyDisplayState INTEGER DEFAULT " + DISPLAY_STATE_VALUE + "," +
                "sortIndex INTEGER," +
                "CONSTRAINT pk_t0 PRIMARY KEY (projectSiteId,uid,workSiteId,workSiteSubNo,keyId)" +
                ");";
    }

}
