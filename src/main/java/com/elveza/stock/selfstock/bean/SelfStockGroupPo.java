/*
 * Holds one watch-list group for a user, together with its stocks, its index settings and its
 * display-field settings, and supplies the SQL that creates and migrates SelfStockGroupTable. A
 * group is identified by uid plus groupId, which is also the table's primary key and the basis of
 * equals and hashCode. The group whose name equals DEFAULT_GROUP_NAME keeps its index and display
 * settings in maps keyed by market filter id, while any other group keeps a single value; the
 * paired getters and setters choose the branch through isDefaultGroup. isWantUpdate combines the
 * app version check, the fetched-stock flag and three version strings to decide whether the
 * group's stocks must be reloaded.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * @description：分组实体
 */
public class SelfStockGroupPo implements Serializable
{
	public static final String DEFAULT_GROUP_NAME = "自选股";
	public static final String LOGIN_GROUP_ID_SUFFIX = "GroupId";

	/**
	 * isAnonymousGroup matches groupId against ANONYMOUS_GROUP_ID; SelfStockPo uses ANONYMOUS_UID
	 * as the uid when no account is logged in.
	 */
	public static final String ANONYMOUS_GROUP_ID = "eastmoneyAnonymousGroupId";
	public static final String ANONYMOUS_UID = "eastmoneyAnonymousUid";

	/**
	 * 1：持仓；0：不是持仓；
	 */
	public static final int HAVE_STATE_VALUE = 1;
	public static final int NOT_HAVE_STATE_VALUE = 0;

	private String uid;// 所属用户
	private String groupId;// 自选股分组Id
	private String groupName;// 自选股分组名称
	private String groupVersion;// 分组里股票数据的版本
	/**
	 * isHold compares this with HAVE_STATE_VALUE, so any value other than 1, not only 0, reads as
	 * not held.
	 */
	private int holdState;
	/**
	 * Starts at "-1", the same default as the localVersion column; increaseLocalVersion turns it
	 * into "0" on the first increment.
	 */
	private String localVersion = "-1";// 客户端本地分组的版本
	/**
	 * setSelfStockPos sets this to 1 for any non-null list, and so does isGetStock when the list
	 * is present; only setGetStockState can set it back to another value.
	 */
	private int getStockState;// 该分组的股票是否已经获取过
	private int sortIndex;// 排序的索引
	private String appVersionName;// 应用的版本名称
	private long obtainStockAttachTime;// 时间戳
	private String groupSource;// 分组的来源
	
	private boolean isUsing = false;// 此分组是否使用中
	private boolean isHasSynServerData;// 此分组是否已同步服务器数据
	/**
	 * Null until a non-null list is passed to setSelfStockPos; getStockCount reports 0 in that
	 * case.
	 */
	private ArrayList<SelfStockPo> selfStockPos;// 自选股股票列表
	private SelfStockIndexPo indexPo;// 此分组的指数配置
	private Map<Integer, SelfStockIndexPo> indexMap;// 默认分组以市场筛选id对应的指数配置
	private List<SelfDisplayKeyConfigPo> displayKeyList;// 此分组的显示字段配置
	private Map<Integer, List<SelfDisplayKeyConfigPo>> displayKeyMap;// 默认分组以市场筛选id对应的显示字段配置
	
	public SelfStockGroupPo(String uid, String groupId, String groupName, String groupVersion, String appVersionName)
	{
		this.uid = uid;
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupVersion = groupVersion;
		this.appVersionName = appVersionName;
	}
	
	/**
	 * Same as the five-argument constructor, plus groupSource.
	 */
	public SelfStockGroupPo(String uid, String groupId, String groupName, String groupVersion, String groupSource, String appVersionName)
	{
		this(uid, groupId, groupName, groupVersion, appVersionName);
		this.groupSource = groupSource;
	}
	
	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getGroupId()
	{
		return groupId == null ? "" : groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getGroupName()
	{
		return groupName == null ? "" : groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getGroupVersion()
	{
		return groupVersion;
	}

	public void setGroupVersion(String groupVersion)
	{
		this.groupVersion = groupVersion;
	}
	
	public String getGroupSource()
	{
		return groupSource;
	}

	public void setGroupSource(String groupSource)
	{
		this.groupSource = groupSource;
	}
	
	public boolean isHold()
	{
		return holdState == HAVE_STATE_VALUE;
	}

	public int getHoldState()
	{
		return holdState;
	}

	public void setHoldState(int holdState)
	{
		this.holdState = holdState;
	}
	
	/**
	 * 是否为默认分组
	 */
	public boolean isDefaultGroup()
	{
		// Exact, case-sensitive comparison with DEFAULT_GROUP_NAME; a null or blank name is never
		// the default group.
		if(StringUtil.isBlank(groupName))
		{
			return false;
		}
		else if(groupName.equals(DEFAULT_GROUP_NAME))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Same shape as isDefaultGroup, but it checks groupId against ANONYMOUS_GROUP_ID.
	 */
	public boolean isAnonymousGroup()
	{
		if(StringUtil.isBlank(groupId))
		{
			return false;
		}
		else if(groupId.equals(ANONYMOUS_GROUP_ID))
		{
			return true;
		}
		return false;
	}
	
	public boolean isUsing()
	{
		return isUsing;
	}

	public void setUsing(boolean isUsing)
	{
		this.isUsing = isUsing;
	}

	/**
	 * 是否更新
	 * @param version 最新的分组数据的版本
	 * @return
	 */
	public boolean isWantUpdate(String version)
	{
		// 发现应用的版本名称有变化后，就把所有的旧版本数据进行更新
		if(isAppUpdate())
		{
			return true;
		}
		
		// 非持仓分组且该分组的股票没获取过，则认为更新
		if(!isHold() && !isGetStock())
		{
			// isGetStock is only reached for a group that is not held, and it may set
			// getStockState to 1 as a side effect.
			return true;
		}
		
		/**
		 * 如果version为空，则认为更新
		 * 如果localVersion为空，则认为更新
		 * 如果groupVersion为空，则认为更新
		 * 如果localVersion不等于groupVersion，则认为更新
		 * 如果version不等于groupVersion，则认为更新
		 */
		
		if(StringUtil.isBlank(version))
		{
			return true;
		}
		
		if(StringUtil.isBlank(localVersion) || StringUtil.isBlank(groupVersion))
		{
			return true;
		}
		
		if(!localVersion.equals(groupVersion))
		{
			return true;
		}
		
		// Reached only when the app version is unchanged, the group is held or its stocks were
		// fetched, and all three versions are non-blank with localVersion equal to groupVersion;
		// e.g. with localVersion "3" and groupVersion "3", a version of "3" gives false (no
		// update) and "4" gives true.
		return !version.equals(groupVersion);
	}
	
	/**
	 * 如果不是相同版本，就说明应用有升级过
	 */
	public boolean isAppUpdate()
	{
		if(appVersionName == null)
		{
			// A group never stamped with an app version name is always treated as outdated.
			return true;
		}
		
		String localVersionName = AppUtil2.getVersionName();
		if(localVersionName != null)
		{
			if(appVersionName.equals(localVersionName))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			// When the current version name cannot be obtained, the group is treated as up to date
			// rather than forcing an update.
			return false;
		}
	}

	public String getLocalVersion()
	{
		return localVersion;
	}

	public void setLocalVersion(String localVersion)
	{
		this.localVersion = localVersion;
	}
	
	/** 
	 * 自增一位本地版本
	 */
	public void increaseLocalVersion()
	{
		try
		{
			// A null or non-numeric localVersion makes parsing throw; the exception is swallowed
			// and the version stays unchanged. E.g. "-1" becomes "0" and "7" becomes "8".
			int version = Integer.valueOf(localVersion);
			setLocalVersion(String.valueOf(version + 1));
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * 股票总数
	 */
	public int getStockCount()
	{
		int count = 0;
		if(selfStockPos != null)
		{
			count = selfStockPos.size();
		}
		return count;
	}
	
	public ArrayList<SelfStockPo> getSelfStockPos()
	{
		return selfStockPos;
	}

	public void setSelfStockPos(ArrayList<SelfStockPo> selfStockPos)
	{
		if(selfStockPos != null)
		{
			// A null argument is ignored, which keeps the previous list and getStockState as they
			// were; a non-null list, even an empty one, marks the group's stocks as fetched.
			setGetStockState(1);
			this.selfStockPos = selfStockPos;
		}
	}
	
	public boolean isGetStock()
	{
		if(selfStockPos != null)
		{
			// The flag is derived from the list, so a group with stocks loaded counts as fetched
			// even if getStockState was never set or was set to 0.
			setGetStockState(1);
		}
		return getStockState == 1;
	}
	
	public int getGetStockState()
	{
		return getStockState;
	}

	public void setGetStockState(int getStockState)
	{
		this.getStockState = getStockState;
	}
	
	public boolean isHasSynServerData()
	{
		return isHasSynServerData;
	}

	public void setIsHavedSynServerData(boolean isHasSynServerData)
	{
		this.isHasSynServerData = isHasSynServerData;
	}
	
	public int getSortIndex()
	{
		return sortIndex;
	}

	public void setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
	}

	public void setAppVersionName(String appVersionName)
	{
		this.appVersionName = appVersionName;
	}

	public String getAppVersionName()
	{
		return appVersionName;
	}
	
	public void setSelfStockIndexPo(SelfStockIndexPo indexPo)
	{
		this.indexPo = indexPo;
	}
	
	public void setSelfStockIndexMap(Map<Integer, SelfStockIndexPo> indexMap)
	{
		this.indexMap = indexMap;
	}
	
	public SelfStockIndexPo getIndexPo()
	{
		return indexPo;
	}

	public Map<Integer, SelfStockIndexPo> getIndexMap()
	{
		return indexMap;
	}

	public SelfStockIndexPo getSelfStockIndexPo(int marketFilterId)
	{
		if(isDefaultGroup())
		{
			// For the default group the entry is looked up by market filter id, giving null when
			// no map was set or the id has no entry; other groups ignore the id and return their
			// single indexPo.
			if(indexMap == null)
			{
				return null;
			}
			return indexMap.get(marketFilterId);
		}
		else
		{
			return indexPo;
		}
	}
	
	/**
	 * 设置显示字段列表
	 * @param list 显示字段列表
	 */
	public void setSelfDisplayKeys(List<SelfDisplayKeyConfigPo> list)
	{
		displayKeyList = list;
	}
	
	public void setSelfDisplayKeys(List<SelfDisplayKeyConfigPo> list, int marketFilterId)
	{
		if(isDefaultGroup())
		{
			// For the default group the list is stored only into an existing map; when no map was
			// set through setSelfDisplayKeyMap, the call does nothing.
			if(displayKeyMap == null)
			{
				return;
			}
			displayKeyMap.put(marketFilterId, list);
		}
		else
		{
			setSelfDisplayKeys(list);
		}
	}
	
	public List<SelfDisplayKeyConfigPo> getDisplayKeyList()
	{
		return displayKeyList;
	}

	public void setSelfDisplayKeyMap(Map<Integer, List<SelfDisplayKeyConfigPo>> displayKeyMap)
	{
		this.displayKeyMap = displayKeyMap;
	}

	public Map<Integer, List<SelfDisplayKeyConfigPo>> getDisplayKeyMap()
	{
		return displayKeyMap;
	}

	public List<SelfDisplayKeyConfigPo> getSelfDisplayKeys(int marketFilterId)
	{
		if(isDefaultGroup())
		{
			// Same branching as getSelfStockIndexPo: the default group reads the map by filter id,
			// and any other group returns displayKeyList.
			if(displayKeyMap == null)
			{
				return null;
			}
			return displayKeyMap.get(marketFilterId);
		}
		else
		{
			return displayKeyList;
		}
	}
	
	public long obtainStockAttachTime()
	{
		return obtainStockAttachTime;
	}
	
	public void setObtainStockAttachTime(long obtainStockAttachTime)
	{
		this.obtainStockAttachTime = obtainStockAttachTime;
	}

    @Override
    public String toString()
    {
        return "uid:" + getUid() + " groupId:" + getGroupId() + " groupName:" + getGroupName() + " groupVersion:" + getGroupVersion();
    }

    @Override
    public boolean equals(Object obj)
    {
        // After the identity check, another SelfStockGroupPo matches when the uids are equal (two
        // nulls count as equal) and its groupId, read through getGroupId so that null becomes "",
        // equals this object's raw groupId field.
        boolean isThis = super.equals(obj);
        if(!isThis)
        {
        	if(!(obj instanceof SelfStockGroupPo))
        	{
        		return isThis;
        	}
        	SelfStockGroupPo po = (SelfStockGroupPo) obj;
            if(po == null)
            {
                return isThis;
            }
            String uid = po.getUid();
            String groupId = po.getGroupId();
            if((uid == null ? this.uid == null : uid.equals(this.uid)) && groupId.equals(this.groupId))
            {
                isThis = true;
            }
        }
        return isThis;
    }

    @Override
    public int hashCode()
    {
        // Combines uid (0 when null) and getGroupId(), the same two keys that equals compares,
        // using the usual 31 multiplier.
        int result = uid == null ? 0 : uid.hashCode();
        return 31 * result + getGroupId().hashCode();
    }
    
    /**
	 * 创建“自选股分组”表的sql语句
	 * @return
	 */
	public static String createTableSql()
	{
		// The primary key (uid, groupId) matches the identity used by equals, and localVersion
		// defaults to '-1' like the field.
		return "CREATE TABLE IF NOT EXISTS SelfStockGroupTable(uid VARCHAR NOT NULL,groupId VARCHAR NOT NULL,groupName VARCHAR NOT NULL,groupVersion VARCHAR NOT NULL,groupSource VARCHAR,localVersion VARCHAR NOT NULL DEFAULT '-1',getStockState INTEGER DEFAULT 0,holdState INTEGER DEFAULT 0,sortIndex INTEGER,appVersionName VARCHAR NOT NULL DEFAULT '1.0',obtainStockAttachTime INTEGER,CONSTRAINT pk_t0 PRIMARY KEY (uid, groupId));";
	}
	
	/**
	 * 更新“自选股分组”表，新增列的sql语句
	 * @param version
	 * @return
	 */
	public static String updateTableSql(int version)
	{
		// Each supported schema version adds exactly one column; versions other than 2, 3, 4, 7
		// and 11 return null.
		if(version == 2)
		{
			return "ALTER TABLE SelfStockGroupTable ADD COLUMN localVersion VARCHAR NOT NULL DEFAULT '-1';";
		}
		else if(version == 3)
		{
			return "ALTER TABLE SelfStockGroupTable ADD COLUMN getStockState INTEGER DEFAULT 0;";
		}
		else if(version == 4)
		{
			return "ALTER TABLE SelfStockGroupTable ADD COLUMN sortIndex INTEGER;";
		}
		else if(version == 7)
		{
			return "ALTER TABLE SelfStockGroupTable ADD COLUMN appVersionName VARCHAR NOT NULL DEFAULT '1.0';";
		}
		else if(version == 11)
		{
			return "ALTER TABLE SelfStockGroupTable ADD COLUMN obtainStockAttachTime INTEGER;";
		}
		return null;
	}
	
	public static String updateTableColumn(int version)
	{
		// Names the column that updateTableSql adds at the same version, and returns null for the
		// same unsupported versions.
		if(version == 2)
		{
			return "localVersion";
		}
		else if(version == 3)
		{
			return "getStockState";
		}
		else if(version == 4)
		{
			return "sortIndex";
		}
		else if(version == 7)
		{
			return "appVersionName";
		}
		else if(version == 11)
		{
			return "obtainStockAttachTime";
		}
		return null;
	}
	
	public static String updateTableName()
	{
		return "SelfStockGroupTable";
	}
}
