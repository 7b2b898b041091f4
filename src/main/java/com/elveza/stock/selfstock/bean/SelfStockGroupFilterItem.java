/*
 * Describes one entry in the self-stock top filter menu. An entry is one of three kinds: a
 * specific group with a non-empty groupId, a default entry with an empty groupId whose filterFlag
 * picks a market classification, or the create-group entry. The constructor turns a null uid or
 * groupId into an empty string, so later string comparisons need no null checks. When groupId is
 * empty, group lookups fall back to the group SelfStockManager reports as in use. The public
 * fields hold layout and scroll state for the menu, and setOpenIndex keeps the index-open flag in
 * step with stored index settings, writing to the database on a new thread.
 */
package com.elveza.stock.selfstock.bean;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.util.StringSearch;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.index.SelfStockSettings;
import com.elveza.stock.selfstock.database.SelfStockDbHandler;
import com.elveza.threadpool.EMThreadFactory;

import java.io.Serializable;

/**
 * 自选股顶部可过滤菜单项实体类，分分组头到具体分组ID，另外一类是剩余市场类型
 */
public class SelfStockGroupFilterItem implements Serializable {
    public static final String ALL_NAME = "全部";
    public static final String HK_NAME = "港股";
    public static final String HZ_NAME = "沪深";
    public static final String USA_NAME = "美股";
    public static final String UK_NAME = "英股";
    public static final String SP_NAME = "期货";
    public static final String JIJIN_NAME = "基金";
    public static final String TB_NAME = "股转";
    public static final String OTHER_USER_NAME = "他人自选";
    public static final String GROUP_CREATE_NAME = "新建";

    public static final String CLASSIFY_JJ = "JIJIN";
    public static final String CLASSIFY_UK = "UK";
    public static final String CLASSIFY_TB = "THIRD_BORAD";
    public static final String CLASSIFY_USA = "USA";
    public static final String CLASSIFY_ALL = "ALL";
    public static final String CLASSIFY_HZ = "HZ";
    public static final String CLASSIFY_HK = "HK";
    public static final String CLASSIFY_SP = "SP";

    public static final int ALL_FILTER_FLAG = 1;
    public static final int HZ_FILTER_FLAG = 2;
    public static final int HK_FILTER_FLAG = 3;
    public static final int USA_FILTER_FLAG = 4;
    public static final int JIJIN_FILTER_FLAG = 5;
    public static final int SP_FILTER_FLAG = 6;
    public static final int TB_FILTER_FLAG = 7;
    public static final int UK_FILTER_FLAG = 8;
    public static final int GROUP_CREATE_FILTER_FLAG = 100;

    /**
     * Together with groupId this identifies the item. Market entries use 1 to 8 and the create
     * entry uses 100.
     */
    private int filterFlag;

    public String name;
    public String uid;
    private String groupId;
    public boolean isCheck;
    public boolean isOpenIndex;

    /**
     * Remembered scroll position and offset for the item's list; resetTableSlideParam sets both to
     * zero.
     */
    public int lastPosition;
    public int lastOffset;
    /**
     * Width parts of the menu label. getWidth sums them and truncates to int, for example 12.5 +
     * 40.3 + 12.5 = 65.3 gives 65.
     */
    public float leftPadding;
    public float rightPadding;
    public float measureTextWidth;
    public int openIndexPosition; //选中索引指标排名

    public SelfStockGroupFilterItem(String uid, String groupId, int filterFlag, String name) {
        // Storing empty strings instead of null lets isEquals call this.groupId.equals directly.
        this.uid = uid == null ? "" : uid;
        this.groupId = groupId == null ? "" : groupId;
        this.filterFlag = filterFlag;
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * 获取真正的自选股分组ID
     */
    public String getRealGroupId() {
        // A specific group returns its own id. A default entry asks SelfStockManager for the group
        // in use and yields "" when there is none.
        if (!TextUtils.isEmpty(groupId)) {
            return groupId;
        }

        SelfStockGroupPo usingGroupPo = SelfStockManager.getInstance().getUsingGroup(true);
        if (usingGroupPo == null) {
            return "";
        }

        return usingGroupPo.getGroupId();
    }

    public SelfStockGroupPo getSelfStockGroupPo() {
        // Uses the same fallback as getRealGroupId but returns the group object. setOpenIndex
        // checks the result for null.
        if (TextUtils.isEmpty(groupId)) {
            return SelfStockManager.getInstance().getUsingGroup(true);
        } else {
            return SelfStockManager.getInstance().getGroupById(groupId);
        }
    }

    /**
     * 分组和抽取类型的唯一标志
     */
    public int getFilterFlag() {
        return filterFlag;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * 是否与指定的分类或分组ID相同
     */
    public boolean isEquals(String classify) {

        // The eight market classifications match case-insensitively and only against default
        // entries; for "hk" the item needs filterFlag 3 and an empty groupId. Any other text is
        // compared against groupId through StringSearch.isDifferentState, and the result is its
        // negation.
        if (TextUtils.isEmpty(classify)) {
            return false;
        }

        if (classify.equalsIgnoreCase(CLASSIFY_ALL)) {
            return isEqualsOnDefault(ALL_FILTER_FLAG);
        } else if (classify.equalsIgnoreCase(CLASSIFY_HZ)) {
            return isEqualsOnDefault(HZ_FILTER_FLAG);
        } else if (classify.equalsIgnoreCase(CLASSIFY_HK)) {
            return isEqualsOnDefault(HK_FILTER_FLAG);
        } else if (classify.equalsIgnoreCase(CLASSIFY_USA)) {
            return isEqualsOnDefault(USA_FILTER_FLAG);
        } else if (classify.equalsIgnoreCase(CLASSIFY_UK)) {
            return isEqualsOnDefault(UK_FILTER_FLAG);
        } else if (classify.equalsIgnoreCase(CLASSIFY_TB)) {
            return isEqualsOnDefault(TB_FILTER_FLAG);
        } else if (classify.equalsIgnoreCase(CLASSIFY_JJ)) {
            return isEqualsOnDefault(JIJIN_FILTER_FLAG);
        } else if (classify.equalsIgnoreCase(CLASSIFY_SP)) {
            return isEqualsOnDefault(SP_FILTER_FLAG);
        }

        if (classify == null) {
            classify = "";
        }

        return !StringSearch.isDifferentState(groupId, classify);
    }

    public boolean isEqualsForFilterFlag(int filterFlag) {
        return this.filterFlag == filterFlag;
    }

    public boolean isEqualsDefault() {
        // True exactly when groupId is empty, that is for entries that do not name a group.
        return !TextUtils.isEmpty(groupId) ? false : true;
    }

    public boolean isEqualsOnDefault(int filterFlag) {
        // Both a matching flag and an empty groupId are required, so a named group with the same
        // flag does not count as the market entry.
        if (this.filterFlag != filterFlag) {
            return false;
        }

        return !TextUtils.isEmpty(groupId) ? false : true;
    }


    public boolean isEquals(SelfStockGroupFilterItem item) {
        if (item == null) {
            return false;
        }

        return isEquals(item.groupId, item.filterFlag);
    }

    public boolean isEquals(String groupId, int filterFlag) {
        // A null id becomes "", matching what the constructor stores, so null and empty compare
        // equal.
        if (groupId == null) {
            groupId = "";
        }

        if (this.filterFlag != filterFlag) {
            return false;
        }

        return this.groupId.equals(groupId);
    }

    public boolean isCreate() {
        return isCreate(groupId, filterFlag);
    }

    public static boolean isCreate(String groupId, int filterFlag) {
        // The create entry needs both an empty groupId and flag 100; a named group with flag 100
        // is not a create entry.
        if (TextUtils.isEmpty(groupId) && filterFlag == GROUP_CREATE_FILTER_FLAG) {
            return true;
        }
        return false;
    }


    /**
     * 是否是持仓分组
     */
    public boolean isHoldShareGroup() {
        return TextUtils.isEmpty(groupId) ? false : groupId.equals("HOLD_SHARE_GROUP");
    }

    public static SelfStockGroupFilterItem getDefaultItem() {
        // The "All" entry for AccountManager.currentUser's UID: an empty groupId with flag 1.
        return new SelfStockGroupFilterItem(AccountManager.currentUser.getUID(), "", ALL_FILTER_FLAG, ALL_NAME);
    }

    public static SelfStockGroupFilterItem getOtherUserItem(String uid) {
        // The other user's uid also serves as the groupId. The entry is therefore not a default
        // one, and isOtherUserGroup recognises it by its name.
        return new SelfStockGroupFilterItem(uid, uid, ALL_FILTER_FLAG, OTHER_USER_NAME);
    }

    //判断是否他人自选
    public boolean isOtherUserGroup() {
        // Requires a non-empty groupId and exactly the OTHER_USER_NAME label, so renaming the item
        // drops this status.
        return TextUtils.isEmpty(groupId) ? false : !TextUtils.isEmpty(name) && name.equals(OTHER_USER_NAME);
    }

    /**
     * 设置是否展开指标，并在后台线程保存到数据库
     */
    public void setOpenIndex(final boolean isOpenIndex) {
        // Returning early when the flag is unchanged avoids repeated settings and database writes.
        if (this.isOpenIndex == isOpenIndex) {
            return;
        }

        this.isOpenIndex = isOpenIndex;

        // The create entry has no index to store, so only the in-memory flag changes.
        if (isCreate()) {
            return;
        }

        // The holdings group keeps its flag in SelfStockSettings instead of in a group's index
        // data.
        if (isHoldShareGroup()) {
            SelfStockSettings.setHoldShareIndexOpen(isOpenIndex);
            return;
        }

        SelfStockGroupPo groupPo = getSelfStockGroupPo();
        if (groupPo == null) {
            return;
        }

        // Index settings are looked up by filterFlag within the group, so one group can hold a
        // separate open state for each market filter.
        SelfStockIndexPo selfStockIndexPo = groupPo.getSelfStockIndexPo(filterFlag);
        if (selfStockIndexPo == null) {
            return;
        }
        // Skips the database write when the stored index already holds this value.
        if (selfStockIndexPo.isOpen() == isOpenIndex) {
            return;
        }
        selfStockIndexPo.setOpen(isOpenIndex);

        // The write runs on a new thread. The index object in memory is already updated, so
        // readers see the new value before the database does.
        final SelfStockIndexPo indexPo = selfStockIndexPo;
        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {
                SelfStockDbHandler.getInstance().updateIndexInfo(indexPo);
            }
        });
    }

    public void setOpenIndexPosition(int openIndexPosition) {
        this.openIndexPosition = openIndexPosition;
    }

    public void setOpenIndexInfo(boolean isOpenIndex) {
        // Unlike setOpenIndex, this only sets fields and resets the ranking position to 0, with no
        // settings or database write.
        this.isOpenIndex = isOpenIndex;
        this.openIndexPosition = 0;
    }

    @Override
    public String toString() {
        return "groupId:" + groupId + " filterFlag:" + filterFlag + " name:" + name;
    }

    public String getTag() {
        // The key is built from groupId and filterFlag; for example, groupId "" with flag 2 gives
        // "selfStockIndex--2".
        return "selfStockIndex-" + groupId + "-" + filterFlag;
    }

    public int getWidth() {
        return (int) (leftPadding + measureTextWidth + rightPadding);
    }


    public void resetTableSlideParam() {
        lastPosition = 0;
        lastOffset = 0;
    }
}
