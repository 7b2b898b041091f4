/*
 * Builds the tab list used to filter self-chosen stocks by group. buildItems lays out an optional
 * holdings tab, the "全部" tab, one tab per enabled market and then each non-default user group. It
 * reuses matching items from the previous list so their state survives a rebuild. buildFilterItems
 * can mark one tab as checked and append a "新建" entry, and getItemPositions reports where a group
 * sits among the tabs not counted as fixed.
 */
package com.elveza.android.stocktable.category;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.StringUtil;
import com.elveza.config.SelfChosenConfig;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.bean.SelfStockGroupFilterItem;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.index.SelfStockSettings;

import java.util.ArrayList;
import java.util.List;

public class SelfStockGroupFilters {
    /**
     * Plain rebuild: nothing is marked checked, index flags are not set on new items, and no
     * create entry is added.
     */
    public static List<SelfStockGroupFilterItem> getFilterItems(List<SelfStockGroupFilterItem> oldItems) {
        return buildItems(oldItems, false, null, false);
    }

    public static List<SelfStockGroupFilterItem> buildFilterItems(List<SelfStockGroupFilterItem> oldItems, String checkKey, boolean withCreate, boolean withIndexFlag) {
        List<SelfStockGroupFilterItem> itemsNew = buildItems(oldItems, true, checkKey, withIndexFlag);
        if (withCreate) {
            itemsNew.add(createNewGroupItem(oldItems));
        }
        return itemsNew;
    }

    /**
     * Type 100 with an empty group id identifies the create entry, so an existing one in oldItems
     * is reused.
     */
    public static SelfStockGroupFilterItem createNewGroupItem(List<SelfStockGroupFilterItem> oldItems) {
        return obtainGroupItem(oldItems, "", 100, "新建", false, null);
    }

    /**
     * Returns the number of remaining tabs and the position of newItem among them. Returns null
     * when an input is missing, the list is empty or newItem is absent. count adds one for each
     * item matching a fixed default type or the create entry. Example: [全部, 沪深, 港股, G1, G2, 新建]
     * with G2 at index 4, where the first three each match one check, gives count 4, ret[0] = 6 -
     * 4 = 2 and ret[1] = 4 + 2 - 4 = 2.
     */
    public static int[] getItemPositions(List<SelfStockGroupFilterItem> selfStockGroupFilterItems, SelfStockGroupFilterItem newItem) {
        if (selfStockGroupFilterItems == null || newItem == null || StringUtil.isBlank(newItem.getGroupId())) {
            return null;
        }
        int size = selfStockGroupFilterItems.size();
        if (size == 0) {
            return null;
        }
        int posNewGroup = -1;
        int count = 0;
        for (int i = 0; i < size; i++) {
            SelfStockGroupFilterItem item = selfStockGroupFilterItems.get(i);
            if (item.isEqualsOnDefault(1)) {
                count++;//去除全部
            }
            if (item.isEqualsOnDefault(2)) {
                count++;//去除沪深
            }
            if (item.isEqualsOnDefault(3)) {
                count++;//去除港股
            }
            if (item.isEqualsOnDefault(4)) {
                count++;//去除美股
            }
            if (item.isEqualsOnDefault(8)) {
                count++;//去除英股
            }
            if (item.isEqualsOnDefault(7)) {
                count++;//去除股转
            }
            if (item.isEqualsOnDefault(5)) {
                count++;//去除基金
            }
            if (item.isEqualsOnDefault(6)) {
                count++;//去除期货
            }

            if (item.isCreate()) {
                count++;//去除新建
            }

            // There is no break here, so counting covers the whole list; if several items equal
            // newItem, the last one wins.
            if (item.equals(newItem)) {//找到其索引
                posNewGroup = i;
            }
        }
        if (posNewGroup < 0) {
            return null;
        }
        int[] ret = new int[2];
        ret[0] = size - count;
        // count includes items on both sides of newItem. This gives the 1-based place among
        // remaining tabs when exactly one counted item, such as a trailing create entry, lies
        // after newItem.
        ret[1] = posNewGroup + 2/*位置从1开始*/ - count;
        return ret;
    }


    /**
     * Tabs come in a fixed order: holdings, 全部, then 沪深, 港股, 美股, 英股, 股转, 基金, 期货, then user groups
     * in getAllGroups order. allProvider supplies the index-open state for 全部 and the market tabs,
     * and each user group supplies its own.
     */
    private static List<SelfStockGroupFilterItem> buildItems(List<SelfStockGroupFilterItem> oldItems, boolean checkMark, String checkKey, boolean withIndexFlag) {
        List<SelfStockGroupFilterItem> filterItems = new ArrayList<>();
        // All three conditions must hold: trading enabled, holding authorization granted and the
        // holdings setting on.
        if (ModuleRouter.getService(TradeConfig.class).isTradeEnabled()
                && SelfChosenConfig.isAuthorizeShareHold.get() && SelfStockSettings.isHoldShareOpen()) {
            // The holdings tab takes its index flag from its own setting rather than from a group,
            // hence false here and the explicit set below.
            SelfStockGroupFilterItem item = obtainGroupItem(oldItems, "HOLD_SHARE_GROUP", 1, "持仓", false, null);
            if (withIndexFlag) {
                item.setOpenIndexInfo(SelfStockSettings.isHoldShareIndexOpen());
            }
            filterItems.add(item);//增加持仓
        }

        SelfStockGroupPo allProvider = SelfStockManager.getInstance().getUsingGroup(true);
        SelfStockGroupFilterItem defaultItem = obtainGroupItem(oldItems, "", 1, "全部", withIndexFlag, allProvider);//增加全部
        filterItems.add(defaultItem);

        if (SelfStockSettings.isHzMarketOpen()) {
            filterItems.add(obtainGroupItem(oldItems, "", 2, "沪深", withIndexFlag, allProvider));
        }
        if (SelfStockSettings.isHkMarketOpen()) {
            filterItems.add(obtainGroupItem(oldItems, "", 3, "港股", withIndexFlag, allProvider));
        }
        if (SelfStockSettings.isUsaMarketOpen()) {
            filterItems.add(obtainGroupItem(oldItems, "", 4, "美股", withIndexFlag, allProvider));
        }
        if (SelfStockSettings.isUkMarketOpen()) {
            filterItems.add(obtainGroupItem(oldItems, "", 8, "英股", withIndexFlag, allProvider));
        }
        if (SelfStockSettings.isThirdBoardMarketOpen()) {
            filterItems.add(obtainGroupItem(oldItems, "", 7, "股转", withIndexFlag, allProvider));
        }
        if (SelfStockSettings.isJijinMarketOpen()) {
            filterItems.add(obtainGroupItem(oldItems, "", 5, "基金", withIndexFlag, allProvider));
        }
        if (SelfStockSettings.isSpMarketOpen()) {
            filterItems.add(obtainGroupItem(oldItems, "", 6, "期货", withIndexFlag, allProvider));
        }

        List<SelfStockGroupPo> groupPos = SelfStockManager.getInstance().getAllGroups(false);
        for (int i = 0, size = groupPos.size(); i < size; i++) {
            SelfStockGroupPo groupPo = groupPos.get(i);
            // Null entries and the default group are skipped; each remaining group becomes a type
            // 1 tab keyed by its id.
            if (groupPo != null && !groupPo.isDefaultGroup()) {
                filterItems.add(obtainGroupItem(oldItems, groupPo.getGroupId(), 1, groupPo.getGroupName(), withIndexFlag, groupPo));//增加自选分组
            }
        }
        // obtainGroupItem has already cleared isCheck on every reused item, and markChecked then
        // checks one.
        if (checkMark) {//是否选中
            markChecked(filterItems, defaultItem, checkKey);
        }
        return filterItems;
    }

    /**
     * Picks the tab to check. A non-blank checkKey wins, otherwise the item equal to the current
     * filter, otherwise the passed-in 全部 item. A checkKey that matches nothing falls back to 全部,
     * not to the current filter.
     */
    private static void markChecked(List<SelfStockGroupFilterItem> groupPos, SelfStockGroupFilterItem item, String checkKey) {
        int size = groupPos.size();
        SelfStockGroupFilterItem filterCurrent = SelfStockFilter.getCurrentFilterItem();
        SelfStockGroupFilterItem filterItem = null;
        if (filterCurrent != null || StringUtil.isNotBlank(checkKey)) {
            for (int i = 0; i < size; i++) {
                SelfStockGroupFilterItem item1 = groupPos.get(i);
                if (StringUtil.isNotBlank(checkKey)) {
                    if (item1.isEquals(checkKey)) {
                        filterItem = item1;
                        break;
                    }
                } else if (item1.isEquals(filterCurrent)) {
                    filterItem = item1;
                    break;
                }
            }
        }

        if (filterItem == null) {
            filterItem = item;
        }
        filterItem.isCheck = true;
        // lastPosition and lastOffset are copied only when the chosen tab is the current filter,
        // so that tab carries the active filter's saved values.
        if (filterItem.isEquals(filterCurrent) && filterCurrent != null) {
            filterItem.lastPosition = filterCurrent.lastPosition;
            filterItem.lastOffset = filterCurrent.lastOffset;
        }
    }

    private static SelfStockGroupFilterItem obtainGroupItem(
            List<SelfStockGroupFilterItem> oldItems,
            String groupId,
            int type,
            String name,
            boolean withNewState,
            SelfStockGroupPo allProvider) {
        // A reused item gets the current name and is unchecked every time. Its uid and index flag
        // are refreshed only when isDifferentState reports a change from the logged-in account's
        // UID.
        SelfStockGroupFilterItem item = findGroupItem(oldItems, groupId, type);
        if (item == null) {
            item = new SelfStockGroupFilterItem(AccountManager.accountInfo.getUID(), groupId, type, name);
            if (withNewState) {
                item.setOpenIndexInfo(isIndexOpen(allProvider, type));
            }
        } else {
            if (StringSearch.isDifferentState(item.uid, AccountManager.accountInfo.getUID())) {
                item.uid = AccountManager.accountInfo.getUID();
                if (withNewState) {
                    item.setOpenIndexInfo(isIndexOpen(allProvider, type));
                }
            }
            item.name = name;
            item.isCheck = false;
        }
        return item;
    }

    /**
     * The first non-null item matching both groupId and type wins; null oldItems means there is
     * nothing to reuse.
     */
    private static SelfStockGroupFilterItem findGroupItem(List<SelfStockGroupFilterItem> oldItems, String groupId, int type) {
        if (oldItems == null) {
            return null;
        }
        SelfStockGroupFilterItem oldItem = null;
        for (int i = 0, size = oldItems.size(); i < size; i++) {
            SelfStockGroupFilterItem item = oldItems.get(i);
            if (item != null && item.isEquals(groupId, type)) {
                oldItem = item;
                break;
            }
        }
        return oldItem;
    }

    /**
     * False when there is no provider or no index entry for the type.
     */
    private static boolean isIndexOpen(SelfStockGroupPo groupPo, int type) {
        if (groupPo == null) {
            return false;
        }
        SelfStockIndexPo selfStockIndexPo = groupPo.getSelfStockIndexPo(type);
        return selfStockIndexPo != null && selfStockIndexPo.isOpen();
    }
}
