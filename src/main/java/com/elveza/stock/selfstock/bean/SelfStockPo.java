/*
 * Represents one stock in a user's watch-list group: the owning uid and groupId, the Stock itself,
 * a held flag, a sort position and optional StockOperateInfo. It also supplies the SQL for
 * SelfStockTable. The constructors build it from raw column values, from another instance, or from
 * a Stock; one of them fills uid from the login state. The operate-info getters return "" when no
 * info is attached, while the name, code and type getters delegate to the Stock.
 */
package com.elveza.stock.selfstock.bean;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.Serializable;

/**
 * @description：自选股股票实体
 */
public class SelfStockPo implements Serializable
{
	public static final int NOT_HOLD_STATE_VALUE = 0;
	public static final int HOLD_STATE_VALUE = 1;

	private String uid;
	private String groupId;// 自选股分组Id
	private Stock stock;
	/**
	 * setHoldState(boolean) stores only HOLD_STATE_VALUE or NOT_HOLD_STATE_VALUE, but the
	 * raw-column constructor copies any int unchanged; isHold treats only 1 as held.
	 */
	private int holdState;
	private int sortIndex;
	private StockOperateInfo operateInfo;

	public String getGroupId()
	{
		return groupId == null ? "" : groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public int getHoldState()
	{
		return holdState;
	}

	public boolean isHold()
	{
		return holdState == HOLD_STATE_VALUE;
	}

	public void setHoldState(boolean isHold)
	{
		holdState = isHold ? HOLD_STATE_VALUE : NOT_HOLD_STATE_VALUE;
	}

	public int getSortIndex()
	{
		return sortIndex;
	}

	public void setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
	}

	public Stock getStock()
	{
		return stock;
	}

	/**
	 * These three getters delegate to stock, so they need a non-null Stock; the constructors that
	 * take a Stock store whatever is passed.
	 */
	public String getCodeWithMarket()
	{
		return stock.getStockCodeWithMarket();
	}

	public int getType()
	{
		return stock.getStockType();
	}

	public String getName()
	{
		return stock.getStockName();
	}

	public SelfStockPo(String uid, String groupId, String code, String codeWithMarket, int type, String name, int isHold, int sortIndex, StockOperateInfo operateInfo)
	{
		this.uid = uid;
		this.groupId = groupId;
		// An empty or null codeWithMarket falls back to the bare code, so the Stock gets the code
		// as its market-qualified code too.
		if(TextUtils.isEmpty(codeWithMarket))
		{
			codeWithMarket = code;
		}
		stock = new Stock(code, type, codeWithMarket, name);
		holdState = isHold;
		this.sortIndex = sortIndex;
		this.operateInfo = operateInfo;
	}

	public SelfStockPo(SelfStockPo po)
	{
		// Copies references, so the new instance shares the same Stock and StockOperateInfo
		// objects with po and sees any change made to them.
		this.uid = po.uid;
		this.groupId = po.groupId;
		this.stock = po.getStock();
		this.holdState = po.holdState;
		this.sortIndex = po.sortIndex;
		this.operateInfo = po.operateInfo;
	}

	/**
	 * holdState and sortIndex stay 0, which reads as not held.
	 */
	public SelfStockPo(String uid, String groupId, Stock stock, StockOperateInfo operateInfo)
	{
		this.uid = uid;
		this.groupId = groupId;
		this.stock = stock;
		this.operateInfo = operateInfo;
	}

	/**
	 * @param isAnonymous
	 *            为true时设置uid：已登录为当前用户id，否则为匿名用户id
	 * @param stock
	 */
	public SelfStockPo(boolean isAnonymous, String groupId, Stock stock)
	{
		// When isAnonymous is false, uid is left null.
		if(isAnonymous)
		{
			uid = AccountManager.isLogin() ? AccountManager.account.getUID() : SelfStockGroupPo.ANONYMOUS_UID;
		}
		this.groupId = groupId;
		this.stock = stock;
	}

	/**
	 * 搜索添加自选股构建的实体
	 *
	 * @param r
	 *            查询到的股票记录，可为null
	 * @param code
	 *            股票代码
	 * @param isAnonymous
	 *            为true时设置uid
	 * @return
	 */
	public static SelfStockPo buildSelfStockPo(StockDataBaseHelper.StockRecord r, String code, boolean isAnonymous, String groupId)
	{
		// Without a database record, the Stock is built from the code alone, passed as both
		// arguments.
		return new SelfStockPo(isAnonymous, groupId, r != null ? new Stock(code, r) : new Stock(code, code));
	}

	public String getAddDate()
	{
		// Each of these getters returns "" rather than null when no StockOperateInfo is attached;
		// otherwise it returns whatever the attached info gives.
		if(operateInfo == null)
		{
			return "";
		}
		return operateInfo.getAddDate();
	}

	public String getDisplayAddPrice()
	{
		if(operateInfo == null)
		{
			return "";
		}
		return operateInfo.getDisplayAddPrice();
	}

	public String getAddPrice()
	{
		if(operateInfo == null)
		{
			return "";
		}
		return operateInfo.getAddPrice();
	}

	public String getNewExRDCDate()
	{
		if(operateInfo == null)
		{
			return "";
		}
		return operateInfo.getNewExRDCDate();
	}

	public String getNewExRDCPrice()
	{
		if(operateInfo == null)
		{
			return "";
		}
		return operateInfo.getNewExRDCPrice();
	}

	public String getLastExRDCPrice()
	{
		if(operateInfo == null)
		{
			return "";
		}
		return operateInfo.getLastExRDCPrice();
	}

	public void setStockOperateInfo(StockOperateInfo operateInfo)
	{
		this.operateInfo = operateInfo;
	}

	/**
	 * 是否是有权查看操作信息
	 *
	 * @return
	 */
	public boolean hasRightOperateInfo()
	{
		if(operateInfo == null)
		{
			return false;
		}
		return operateInfo.hasRightPrice();
	}

	public StockOperateInfo getStockOperateInfo()
	{
		return operateInfo;
	}

	@Override
	public String toString()
	{
		return "codeWithMarket:" + getCodeWithMarket() + " name:" + getName() + " type:" + getType() + " uid:" + getUid() + " groupId:" + getGroupId();
	}

	/**
	 * 创建“自选股表”的sql语句
	 *
	 * @return
	 */
	public static String createTableSql()
	{
		// The primary key (uid, groupId, codeWithMarket) allows each stock once per group of a
		// user.
		return "CREATE TABLE IF NOT EXISTS SelfStockTable(uid VARCHAR NOT NULL,groupId VARCHAR NOT NULL,codeWithMarket VARCHAR NOT NULL,name VARCHAR NOT NULL,tableCode VARCHAR,market VARCHAR,type INTEGER DEFAULT -1,pinyin VARCHAR,addDate VARCHAR,addPrice VARCHAR, newExRDCDate VARCHAR,newExRDCPrice VARCHAR,lastExRDCPrice VARCHAR, holdState INTEGER DEFAULT 0,sortIndex INTEGER,CONSTRAINT pk_t0 PRIMARY KEY (uid, groupId, codeWithMarket));";
	}

	/**
	 * 更新“自选股表”新增列的sql语句
	 *
	 * @param version
	 * @return
	 */
	public static String updateTableSql(int version)
	{
		// Versions 10 to 15 each add one column; version 11 also adds a column to
		// SelfStockGroupTable, so both tables change at that step. Other versions return null.
		if(version == 10)
		{
			return "ALTER TABLE SelfStockTable ADD COLUMN pinyin VARCHAR;";
		}
		else if(version == 11)
		{
			return "ALTER TABLE SelfStockTable ADD COLUMN addDate VARCHAR;";
		}
		else if(version == 12)
		{
			return "ALTER TABLE SelfStockTable ADD COLUMN addPrice VARCHAR;";
		}
		else if(version == 13)
		{
			return "ALTER TABLE SelfStockTable ADD COLUMN newExRDCDate VARCHAR;";
		}
		else if(version == 14)
		{
			return "ALTER TABLE SelfStockTable ADD COLUMN newExRDCPrice VARCHAR;";
		}
		else if(version == 15)
		{
			return "ALTER TABLE SelfStockTable ADD COLUMN lastExRDCPrice VARCHAR;";
		}
		return null;
	}

	public static String updateTableColumn(int version)
	{
		// Names the column that updateTableSql adds at the same version, and returns null
		// otherwise.
		if(version == 10)
		{
			return "pinyin";
		}
		else if(version == 11)
		{
			return "addDate";
		}
		else if(version == 12)
		{
			return "addPrice";
		}
		else if(version == 13)
		{
			return "newExRDCDate";
		}
		else if(version == 14)
		{
			return "newExRDCPrice";
		}
		else if(version == 15)
		{
			return "lastExRDCPrice";
		}
		return null;
	}

	public static String updateTableName()
	{
		return "SelfStockTable";
	}
}
