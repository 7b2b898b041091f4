/*
 * Holds up to three index codes and names shown for one watch-list group in one market filter,
 * plus a flag telling whether index quotes are requested, and supplies the SQL for
 * SelfStockIndexTable. An entry is identified by uid, groupId and marketFilterId, the same three
 * columns that form the table's primary key, and equals reduces to isThis on those three values.
 * SelfStockGroupPo holds these entries: a map keyed by market filter id for its default group, and
 * a single entry for any other group.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.android.util.StringUtil;

import java.io.Serializable;

/**
 * @description：自选股指数行情实体
 */
public class SelfStockIndexPo implements Serializable
{
    public static final int NOT_OPEN_FLAG = 0;// 指数请求标识：未开启

    private String uid;// 用户id
    private String groupId;// 自选股分组id
    /**
     * Must be positive for isThis to match; the table column defaults to 1.
     */
    private int marketFilterId;// 市场筛选id
    private String indexCode1;// 指数1代码
    private String indexName1;// 指数1名称
    private String indexCode2;// 指数2代码
    private String indexName2;// 指数2名称
    private String indexCode3;// 指数3代码
    private String indexName3;// 指数3名称
    private boolean isOpen;// 指数行情请求标识：是否开启

    /**
     * The three identity fields are fixed here, because the class has no setters for them.
     */
    public SelfStockIndexPo(String uid, String groupId, int marketFilterId)
    {
        this.uid = uid;
        this.groupId = groupId;
        this.marketFilterId = marketFilterId;
    }

    public String getUid()
    {
        return uid == null ? "" : uid;
    }

    public String getGroupId()
    {
        return groupId == null ? "" : groupId;
    }

    public int getMarketFilterId()
    {
        return marketFilterId;
    }

    public String getIndexCode1()
    {
        return indexCode1;
    }

    public void setIndexCode1(String indexCode1)
    {
        this.indexCode1 = indexCode1;
    }

    public String getIndexName1()
    {
        return indexName1;
    }

    public void setIndexName1(String indexName1)
    {
        this.indexName1 = indexName1;
    }

    public String getIndexCode2()
    {
        return indexCode2;
    }

    public void setIndexCode2(String indexCode2)
    {
        this.indexCode2 = indexCode2;
    }

    public String getIndexName2()
    {
        return indexName2;
    }

    public void setIndexName2(String indexName2)
    {
        this.indexName2 = indexName2;
    }

    public String getIndexCode3()
    {
        return indexCode3;
    }

    public void setIndexCode3(String indexCode3)
    {
        this.indexCode3 = indexCode3;
    }

    public String getIndexName3()
    {
        return indexName3;
    }

    public void setIndexName3(String indexName3)
    {
        this.indexName3 = indexName3;
    }

    public boolean isOpen()
    {
        return isOpen;
    }

    public void setOpen(boolean open)
    {
        isOpen = open;
    }

    @Override
    public String toString()
    {
        return "uid:" + uid + " groupId:" + groupId + " marketFilterId:" + marketFilterId;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean isThis = super.equals(obj);
        if(!isThis)
        {
            // The other object's three keys are passed to isThis, so a null argument gives false,
            // and entries with a blank key or a filter id of 0 or less only equal the very same
            // instance.
            SelfStockIndexPo po = (SelfStockIndexPo)obj;
            if(po == null)
            {
                return false;
            }

            isThis = isThis(po.getUid(), po.getGroupId(), po.getMarketFilterId());
        }
        return isThis;
    }

    /**
     * 根据唯一标识，判断是否是同一个实体
     */
    public boolean isThis(String uid, String groupId, int mkey)
    {
        // A blank uid or groupId, or a filter id of 0 or less, never matches; e.g. ("u1", "g1", 2)
        // matches an entry built with those values, while ("u1", "g1", 0) matches none.
        if(StringUtil.isBlank(uid) || StringUtil.isBlank(groupId) || mkey <= 0)
        {
            return false;
        }

        if(uid.equals(getUid()) && groupId.equals(getGroupId()) && mkey == getMarketFilterId())
        {
            return true;
        }
        return false;
    }

    /**
     * 创建“自选股指数表”的sql语句
     * 
     * @return
     */
    public static String createTableSql()
    {
        return "CREATE TABLE IF NOT EXISTS SelfStockIndexTable(uid VARCHAR NOT NULL,groupId VARCHAR NOT NULL,marketFilterId INTEGER DEFAULT 1,indexCode1 VARCHAR,indexName1 VARCHAR,indexCode2 VARCHAR,indexName2 VARCHAR,indexCode3 VARCHAR,indexName3 VARCHAR,openState INTEGER DEFAULT 0,CONSTRAINT pk_t0 PRIMARY KEY (uid,groupId,marketFilterId));";
    }

    /**
     * 更新“自选股指数表”的sql语句
     * 
     * @return
     */
    public static String updateTableSql(int version)
    {
        // Version 5 creates the table with only two index pairs; versions 8, 9 and 16 each add one
        // column, so applying 5, 8, 9 and 16 in order gives the same columns as createTableSql.
        // Other versions return null.
        if(version == 5)
        {
            return "CREATE TABLE IF NOT EXISTS SelfStockIndexTable(uid VARCHAR NOT NULL,groupId VARCHAR NOT NULL,marketFilterId INTEGER DEFAULT 1,indexCode1 VARCHAR,indexName1 VARCHAR,indexCode2 VARCHAR,indexName2 VARCHAR,CONSTRAINT pk_t0 PRIMARY KEY (uid,groupId,marketFilterId));";
        }
        else if(version == 8)
        {
            return "ALTER TABLE SelfStockIndexTable ADD COLUMN indexCode3 VARCHAR;";
        }
        else if(version == 9)
        {
            return "ALTER TABLE SelfStockIndexTable ADD COLUMN indexName3 VARCHAR;";
        }
        else if(version == 16)
        {
            return "ALTER TABLE SelfStockIndexTable ADD COLUMN openState INTEGER DEFAULT 0;";
        }
        return null;
    }

    public static String updateTableColumn(int version)
    {
        // Names the column added at the same version; version 5 gives null because it creates the
        // table instead of adding a column.
        if(version == 8)
        {
            return "indexCode3";
        }
        else if(version == 9)
        {
            return "indexName3";
        }
        else if(version == 16)
        {
            return "openState";
        }
        return null;
    }

    public static String updateTableName()
    {
        return "SelfStockIndexTable";
    }
}
