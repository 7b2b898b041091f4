/*
 * Keeps the user's watch-list groups in one in-memory list that every caller of the singleton
 * shares, guarded by one static read/write lock. Changes are mirrored into SelfStockDbHandler,
 * usually on a background thread. Reads fill the list lazily from the local database, and once
 * from a legacy text file, whenever it is empty. Most mutators bump the group's local version,
 * persist it and hand the changed codes to SelfStockManager2, then call notifyListeners after the
 * lock is released when the group in use changed. Alongside this core the class keeps separate,
 * unlocked state for stock warnings, subscribe statuses, a hold-share group rebuilt from JSON, and
 * a periodic anonymous sync.
 */
package com.elveza.stock.selfstock.index;

import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CodecHolder;
import com.elveza.stock.selfstock.api.UserConfigApi;
import com.elveza.stock.selfstock.event.SelfStockEvent;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.FileUtils2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AppConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.bean.SelectableSelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupFilterItem;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockOperateInfo;
import com.elveza.stock.selfstock.bean.StockWarnGroupPo;
import com.elveza.stock.selfstock.bean.StockWarnPo;
import com.elveza.stock.selfstock.bean.SubscribeHLDotStatusGroup;
import com.elveza.stock.selfstock.database.SelfStockDbHandler;
import com.elveza.stock.selfstock.group.SelfStockJsonParser;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeConverter;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.scheduler.PeriodicTask;
import com.elveza.scheduler.TaskScheduler;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class SelfStockManager {
    /**
     * return SelfStockManager instance
     */
    public static SelfStockManager getInstance() {
        // The instance is created eagerly when the class loads, so this never returns null and
        // needs no synchronization of its own.
        return instance;
    }

    /**
     * The constructor is protected rather than private, so a subclass could still create a second
     * manager; that manager would share the static lock but not the group list.
     */
    private static final SelfStockManager instance = new SelfStockManager();

    /**
     * This is static, so every instance shares one lock. A thread that holds the write lock may
     * also take the read lock, which lets write-locked methods call getGroupById, getUsingGroup
     * and the other read-locked helpers. A thread that holds only the read lock cannot move up to
     * the write lock.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * The ordered list of groups for the current uid. Its order is the display order that
     * updateGroupsPosition writes into each group's sortIndex. It is empty until setGroupList,
     * loadLocalGroups or a lazy reader fills it, and clearData empties it again.
     */
    private ArrayList<SelfStockGroupPo> groups = new ArrayList<>();

    /**
     * This list is created lazily and is not protected by the lock. Callers add and remove
     * listeners from the thread that also receives onChanged.
     */
    public List<SelfStockChangeListener> listeners;

    /**
     * 持仓数据
     */
    private SelfStockGroupPo holdShareGroup;
    /**
     * The raw JSON array last applied by updateHoldShareStocks. When the same text arrives again,
     * the hold-share stock list is not rebuilt. resetHoldShareGroup clears it to force a rebuild.
     */
    private String holdShareJson;
    /**
     * A plain flag kept for callers. Nothing in this class reads it.
     */
    private boolean holdShareSelected;
    /**
     * Holds whatever array a caller last stored, by reference. The manager itself neither reads
     * nor changes it.
     */
    private String[] selectedStockCodes;
    /**
     * 自选股警告设置
     */
    private StockWarnGroupPo stockWarnGroup;
    /**
     * 下载预警状态
     */
    private SubscribeHLDotStatusGroup subscribeStatusGroup;
    /**
     * 保存上次匿名股票代码
     */
    private String stockSnapshot;

    /**
     * Callers should use getInstance so that all code shares the single group list.
     */
    protected SelfStockManager() {
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice for each change.
     */
    public void addListener(SelfStockChangeListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>(1);
        }
        this.listeners.add(listener);
    }

    /**
     * Removes one occurrence. Removing a listener that was never added, or removing before any
     * add, does nothing.
     */
    public void removeListener(SelfStockChangeListener listener) {
        List<SelfStockChangeListener> list = this.listeners;
        if (list == null) {
            return;
        }
        list.remove(listener);
    }

    /**
     * Iterates the live list, so a listener should not add or remove listeners from inside
     * onChanged. Callers invoke this after releasing the lock, so listeners can read the manager
     * again without blocking on the write lock.
     */
    private void notifyListeners() {
        List<SelfStockChangeListener> list = this.listeners;
        if (list == null) {
            return;
        }
        // Null entries are skipped, so addListener(null) is harmless apart from taking a slot.
        for (SelfStockChangeListener listener : list) {
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //
    //  数据初始化
    //
    ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * 是否自选股初始化成功
     */
    public boolean isInitialized() {
        lock.readLock().lock();
        try {
            // True as soon as any group is loaded, whether it came from the server or from local
            // storage. The list might still hold only the default group, with the other groups'
            // stocks not yet loaded.
            return groups != null && groups.size() > 0;
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock isInitSuccess >>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return false;
    }

    /**
     * Replaces the in-memory groups with the server list for the logged-in user. It returns true
     * without changing anything for a null list or when logged out. It returns false when the
     * database replace fails or a step before it throws, and then the memory list is left as it was.
     */
    public boolean setGroupList(List<SelfStockGroupPo> groups) {
        // Null is reported as success so that a caller treats a missing server list as nothing to
        // apply, not as a failed save.
        if (groups == null) {
            return true;
        }
        boolean isSaveSuccess = true;
        lock.writeLock().lock();
        try {
            if (com.elveza.account.AccountManager.isLogin()) {
                String uid = com.elveza.account.AccountManager.accountInfo.getUID();
                // Index rows and display-key settings already stored for this uid are attached to
                // the incoming server groups. The swap below then keeps the user's columns and
                // index choices.
                SelfStockIndexHelper.fillGroupIndexes(SelfStockDbHandler.getInstance().querySelfStockIndex(uid), groups,
                        false);
                KeyConfigBuilder.applyDisplayKeys(SelfStockDbHandler.getInstance()
                        .queryDisplayKey("self_stock_table_ps_id", uid, null, 0), groups, false);

                // The in-memory list is swapped only after the database accepted the data. A
                // failed insert therefore leaves memory and storage in agreement with each other.
                isSaveSuccess = SelfStockDbHandler.getInstance().insertSelfDataAfterLogin(uid, groups);
                if (isSaveSuccess) {
                    SelfStockManager.this.groups.clear();
                    SelfStockManager.this.groups.addAll(groups);
                    Logger3.i("SelfStockManager", "init self stock success from server uid :"
                            + uid);
                }
            } else {
                return true;
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock setSelfGroupList after login >>>ex:" + ex);
            isSaveSuccess = false;
        } finally {
            lock.writeLock().unlock();
        }
        // Listeners are notified even when the save failed. They then re-read a list that did not
        // change.
        notifyListeners();
        return isSaveSuccess;
    }

    /**
     * Ignored while logged out, because new groups exist only for an account.
     */
    public void addGroup(SelfStockGroupPo addGroupPo) {
        if (addGroupPo == null) {
            return;
        }
        if (!com.elveza.account.AccountManager.isLogin()) {
            return;
        }
        lock.writeLock().lock();
        try {
            // A new group starts with an empty stock list and counts as already synced with the
            // server. Readers therefore never try to load stocks for it from the database.
            addGroupPo.setSelfStockPos(new ArrayList<>());
            addGroupPo.setIsHavedSynServerData(true);
            // The sort index is one less than the current group count, with a floor of 1. With 4
            // groups the new one gets 3. With 0 or 1 groups it gets 1. The index is only stored
            // here; its position in the list is the end.
            int size = groups.size();
            int index = size - 1;
            if (index <= 0) {
                index = 1;
            }
            addGroupPo.setSortIndex(index);
            // Each new group gets its own default index row and display-key list. Both are built
            // with a flag of 1.
            addGroupPo.setSelfStockIndexPo(SelfStockIndexHelper.createIndexPo(addGroupPo, 1));
            addGroupPo.setSelfDisplayKeys(KeyConfigBuilder.buildKeyConfigs(addGroupPo, 1));
            groups.add(addGroupPo);
            // The database insert runs on the calling thread while the write lock is held. Readers
            // wait until the group is stored.
            SelfStockDbHandler.getInstance().insertStockGroup(addGroupPo);
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock addSelfGroupPo >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns a new list, so callers may reorder or filter it freely. The group objects inside are
     * the live ones, and changes to them affect the manager. On any exception an empty list is
     * returned.
     */
    public List<SelfStockGroupPo> getGroupList(boolean isGetHold, boolean isGetDefault) {
        ArrayList<SelfStockGroupPo> copyGroups = null;
        lock.readLock().lock();
        try {
            // Lazy load: an empty list triggers a synchronous read of local storage, even though
            // only the read lock is held here.
            if (groups.size() == 0) {
                loadLocalGroups(initFromLocal());
            }
            // With both flags true this is a shallow clone of the whole list. Otherwise the hold
            // group and/or the default group are filtered out while the order is kept.
            if (isGetHold && isGetDefault) {
                copyGroups = (ArrayList<SelfStockGroupPo>) this.groups.clone();
            } else {
                int size = groups.size();
                copyGroups = new ArrayList<>(size);
                SelfStockGroupPo groupPo;
                for (int i = 0; i < size; ++i) {
                    groupPo = groups.get(i);
                    if (!isGetHold && groupPo.isHold()) {
                        continue;
                    }
                    if (!isGetDefault && groupPo.isDefaultGroup()) {
                        continue;
                    }
                    copyGroups.add(groupPo);
                }
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getGroupList isGetHold:" + isGetHold + " isGetDefault:" + isGetDefault + ">>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        if (copyGroups == null) {
            copyGroups = new ArrayList<>();
        }
        return copyGroups;
    }

    /**
     * Always includes the default group; only the hold group is optional.
     */
    public List<SelfStockGroupPo> getAllGroups(boolean isGetHold) {
        return this.getGroupList(isGetHold, true);
    }

    /**
     * Builds one selectable wrapper per group, hold group excluded, for a pick-the-groups dialog.
     * A wrapper is pre-selected when the group already has the given stock. Groups whose stock
     * list is still null are left out entirely.
     */
    public List<SelectableSelfStockGroupPo> getSelectableGroups(Stock stock) {
        List<SelfStockGroupPo> groups = getAllGroups(false);
        int size = groups.size();
        List<SelectableSelfStockGroupPo> copyGroupList = new ArrayList<>(size);

        lock.readLock().lock();
        try {
            SelectableSelfStockGroupPo defaultGroup = null;
            for (int i = 0; i < size; ++i) {
                SelectableSelfStockGroupPo selectableGroupPo = new SelectableSelfStockGroupPo();
                SelfStockGroupPo group = groups.get(i);
                List<SelfStockPo> selfStockPos = group.getSelfStockPos();
                if (selfStockPos == null) {
                    continue;
                }
                int stockNum = selfStockPos.size();
                // 500 is the per-group stock limit that isGroupFull and addStockToGroups also use.
                // A group with 500 or more stocks is flagged so that it cannot take the stock.
                selectableGroupPo.setArriveMax(stockNum >= 500);
                if (stock != null) {
                    for (int j = 0; j < stockNum; ++j) {
                        if (selfStockPos.get(j).getCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
                            selectableGroupPo.setGroupSelected(true);
                            selectableGroupPo.setGroupSelectedAtBeforeAction(true);
                        }
                    }
                }
                selectableGroupPo.setSelfStockGroupPo(group);
                // The group currently in use, unless it is the default group, is held back and
                // inserted afterwards.
                if (group.isUsing() && !group.isDefaultGroup()) {
                    defaultGroup = selectableGroupPo;
                    continue;
                }
                copyGroupList.add(selectableGroupPo);
            }

            // It goes in at position 1, right after the first group kept in order.
            if (defaultGroup != null) {
                copyGroupList.add(1, defaultGroup);
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getGroupListHaveStock >>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return copyGroupList;
    }

    /**
     * The groups in resetPos are moved to the end in their given order, and then every group is
     * renumbered by its list position. For example, with [A, B, H] and resetPos [B, A], the list
     * becomes [H, B, A] with sort indexes 0, 1, 2.
     */
    public void updateGroupsPosition(ArrayList<SelfStockGroupPo> resetPos) {
        if (resetPos == null) {
            return;
        }
        if (!com.elveza.account.AccountManager.isLogin())
            return;
        lock.writeLock().lock();
        try {
            // removeAll uses equals, so any group in resetPos that equals an existing one replaces
            // it at the end. A group that was not in the list is simply appended.
            groups.removeAll(resetPos);
            groups.addAll(resetPos);
            final int size = groups.size();
            StringBuilder stringBuilder = new StringBuilder();
            // The comma-joined id string skips the hold group. In the example above it is "B,A".
            for (int i = 0; i < size; ++i) {
                SelfStockGroupPo groupPo = groups.get(i);
                groupPo.setSortIndex(i);
                if (!groupPo.isHold()) {
                    stringBuilder.append(groupPo.getGroupId());
                    if (i != size - 1) {
                        stringBuilder.append(",");
                    }
                }
            }
            String orderGroupIds = stringBuilder.toString();
            // A trailing comma remains when the last group is the hold group. For [A, H], "A," is
            // trimmed to "A".
            if (orderGroupIds.endsWith(",")) {
                orderGroupIds = orderGroupIds.substring(0, orderGroupIds.lastIndexOf(","));
            }
            // The ordered ids, without the hold group, go to SelfStockManager2.deleteStocks.
            SelfStockManager2.getInstance().deleteStocks(orderGroupIds);
            // The background write works on a snapshot of the list, so later changes to groups do
            // not race with what it stores.
            final ArrayList<SelfStockGroupPo> orderedGroups = new ArrayList<>(groups);
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    SelfStockDbHandler.getInstance().updateStockGroupInfo(orderedGroups);
                }
            });
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock updateGroupsPosition >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * With true, this finds the default group. With false, it finds the group flagged as using. It
     * returns null only when no groups can be loaded at all.
     */
    public SelfStockGroupPo getUsingGroup(boolean isDefaultGroup) {
        lock.readLock().lock();
        SelfStockGroupPo stockGroupPo = null;
        try {
            if (groups.size() == 0) {
                loadLocalGroups(initFromLocal());
            }
            int size = groups.size();
            for (int i = 0; i < size; ++i) {
                SelfStockGroupPo groupTemp = groups.get(i);
                // The first matching group wins, in list order.
                final boolean isFound = isDefaultGroup ? groupTemp.isDefaultGroup() : groupTemp.isUsing();
                if (isFound) {
                    stockGroupPo = groupTemp;
                    break;
                }
            }
            // When no group is flagged as using, the first group is promoted and stays flagged, so
            // later calls return the same group. This writes a flag while holding only the read
            // lock.
            if (stockGroupPo == null && !isDefaultGroup && size > 0) {
                stockGroupPo = groups.get(0);
                stockGroupPo.setUsing(true);
            }
            return stockGroupPo;
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getGroup isDefault:" + isDefaultGroup + ">>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return stockGroupPo;
    }

    /**
     * Returns null while logged out or when no group is marked as hold. Anonymous users never have
     * a hold group.
     */
    public SelfStockGroupPo getHoldGroup() {
        if (com.elveza.account.AccountManager.isLogin()) {
            lock.readLock().lock();
            try {
                int size = groups.size();
                if (size == 0) {
                    loadLocalGroups(initFromLocal());
                    size = groups.size();
                }
                for (int i = 0; i < size; i++) {
                    SelfStockGroupPo groupPo = groups.get(i);
                    if (groupPo.isHold()) {
                        return groupPo;
                    }
                }
            } catch (Exception ex) {
                Logger3.e("SelfStockManagerself stock getHoldGroup >>>ex:" + ex);
            } finally {
                lock.readLock().unlock();
            }
        }
        return null;
    }

    /**
     * The empty string stands in for "no hold group", so callers can pass the result on without a
     * null check.
     */
    public String getHoldGroupId() {
        SelfStockGroupPo groupPo = getHoldGroup();
        return groupPo == null ? "" : groupPo.getGroupId();
    }

    /**
     * Blank ids return null without touching the lock. The lookup itself is done by
     * SelfStockJsonParser.findGroupById over the live list.
     */
    public SelfStockGroupPo getGroupById(String stockGroupId) {
        if (StringUtil.isBlank(stockGroupId)) {
            return null;
        }
        SelfStockGroupPo group = null;
        lock.readLock().lock();
        try {
            if (groups.size() == 0) {
                loadLocalGroups(initFromLocal());
            }
            return SelfStockJsonParser.findGroupById(groups, stockGroupId);
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getGroupPo groupId:" + stockGroupId + ">>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return group;
    }

    /**
     * Returns false when the target is unknown or already in use. Otherwise it moves the using
     * flag and notifies listeners.
     */
    public boolean changeUsingGroup(String stockGroupId) {
        SelfStockGroupPo newGroupPo = getGroupById(stockGroupId);
        if (newGroupPo == null) {
            return false;
        }
        SelfStockGroupPo groupPo = getUsingGroup(false);
        // getUsingGroup(false) promotes the first group when none is flagged. This call therefore
        // returns a group whenever the target was found.
        if (groupPo.equals(newGroupPo)) {
            return false;
        }
        boolean isSuccess = false;
        lock.writeLock().lock();
        try {
            // Both flags change under one write lock, so readers never see two groups in use, or
            // none.
            groupPo.setUsing(false);
            newGroupPo.setUsing(true);
            isSuccess = true;
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock changeUsingSelfStockGroup >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
        notifyListeners();
        return isSuccess;
    }

    /**
     * The default group can never be deleted. Unknown or blank ids are ignored.
     */
    public void deleteGroup(String stockGroupId) {
        if (StringUtil.isBlank(stockGroupId)) {
            return;
        }
        final SelfStockGroupPo groupPo = getGroupById(stockGroupId);
        if (groupPo == null) {
            return;
        }
        if (groupPo.isDefaultGroup()) {
            return;
        }
        lock.writeLock().lock();
        try {
            final String uid = groupPo.getUid();
            // When the group in use is deleted, the default group takes over before the removal,
            // so a group is still in use afterwards.
            if (groupPo.isUsing()) {
                SelfStockGroupPo defaultGroup = getUsingGroup(true);
                defaultGroup.setUsing(true);
            }
            groups.remove(groupPo);
            // The change goes to SelfStockManager2 right away while the local rows are removed in
            // the background. The uid was captured before removal for that background write.
            SelfStockManager2.getInstance().deleteGroup(stockGroupId);
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    SelfStockDbHandler.getInstance().removeSelfStockGroupData(uid, stockGroupId);
                }
            });
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock delStockGroup stockGroupId:" + stockGroupId + ">>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
        // The removed group object keeps its using flag. Listeners are therefore told only when
        // the deleted group had been the one on screen.
        if (groupPo != null && groupPo.isUsing()) {
            notifyListeners();
        }
    }

    /**
     * Accepts a server version only when it is exactly one more than the local one. With local
     * "4", "5" is stored and true is returned, while "6" or "4" leaves the group unchanged and
     * returns false. A blank local version counts as 0, so a fresh group accepts "1". Text that is
     * not a number throws NumberFormatException, which the calling methods catch and log.
     */
    public static boolean updateGroupVersion(SelfStockGroupPo groupPo, final String groupVersion) {
        if (groupPo == null || !StringUtil.isNotBlank(groupVersion)) {
            return false;
        }
        String localVersionText = groupPo.getGroupVersion();
        int localVersion = StringUtil.isNotBlank(localVersionText) ? Integer.valueOf(localVersionText) : 0;
        final int newVersion = Integer.valueOf(groupVersion);
        if (localVersion + 1 == newVersion) {
            groupPo.setGroupVersion(groupVersion);
            return true;
        }
        return false;
    }

    /**
     * Records the price and quantity at which a stock was added, but only for a stock that lacks
     * valid operate info. It may also advance the group's version. The group is saved when either
     * part changed.
     */
    public void updateStockOperateInfo(String stockGroupId, final String groupVersion,
                                       final String stockCode, final String addStockPrice,
                                       final String addStockNum) {
        if (StringUtil.isBlank(stockGroupId)) {
            return;
        }
        SelfStockGroupPo groupPo = getGroupById(stockGroupId);
        if (groupPo == null) {
            return;
        }
        lock.writeLock().lock();
        try {
            // The version step and the operate-info step are independent. Either one alone is
            // enough to save the group.
            boolean isSuccess = updateGroupVersion(groupPo, groupVersion);
            boolean isSave = false;
            if (StringUtil.isNotBlank(stockCode)) {
                ArrayList<SelfStockPo> selfStockPos = groupPo.getSelfStockPos();
                if (selfStockPos != null) {
                    int i = 0;
                    final int size = selfStockPos.size();
                    SelfStockPo stockPo;
                    String codeTemp;
                    for (i = 0; i < size; i++) {
                        stockPo = selfStockPos.get(i);
                        if (stockPo != null) {
                            codeTemp = stockPo.getCodeWithMarket();
                            if (stockCode.equals(codeTemp)) {
                                // Existing valid operate info is never overwritten, so a repeated
                                // add keeps the first price. The first matching code ends the
                                // search.
                                if (!stockPo.hasRightOperateInfo()) {
                                    StockOperateInfo stockOperateInfo = new StockOperateInfo(addStockPrice, addStockNum);
                                    stockPo.setStockOperateInfo(stockOperateInfo);
                                    isSave = true;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // The second argument tells the database handler whether the stock rows changed as
            // well as the group row.
            if (isSuccess || isSave) {
                SelfStockDbHandler.getInstance().insertOrUpdateStockGroup(groupPo, isSave);
            }
            // The refresh broadcast is sent only when a stock's info changed. A version-only
            // change is saved silently.
            if (isSave) {
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("SELF_STOCK_REFRESH"));
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock updateForAddStockOnGroupId >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Applies the code-to-info map to the anonymous group. Each entry fills only stocks that have
     * no valid operate info yet. Codes not in the group are skipped.
     */
    public void updateAnonymousOperateInfo(Map<String, StockOperateInfo> operateInfo) {
        SelfStockGroupPo groupPo = getGroupById("eastmoneyAnonymousGroupId");
        if (groupPo == null) {
            return;
        }
        lock.writeLock().lock();
        try {
            ArrayList<SelfStockPo> selfStockPos = groupPo.getSelfStockPos();
            boolean isSave = false;
            if (operateInfo != null && selfStockPos != null) {
                SelfStockPo stockPo = null;
                final int size = selfStockPos.size();
                int i = 0;
                String codeTemp = null;
                for (Map.Entry<String, StockOperateInfo> entry : operateInfo.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    codeTemp = entry.getKey();
                    for (i = 0; i < size; i++) {
                        stockPo = selfStockPos.get(i);
                        // Matching compares the map key with the stock's code-with-market text, so
                        // the keys must use the same format.
                        if (stockPo != null && codeTemp.equals(stockPo.getCodeWithMarket())) {
                            if (!stockPo.hasRightOperateInfo()) {
                                stockPo.setStockOperateInfo(entry.getValue());
                                isSave = true;
                            }
                            break;
                        }
                    }
                }
            }
            // After any change the attach time is refreshed and the local version is bumped before
            // saving. The refresh broadcast tells screens to reload.
            if (isSave) {
                groupPo.setObtainStockAttachTime(SelfStockJsonParser.getNowMillis());
                groupPo.increaseLocalVersion();
                SelfStockDbHandler.getInstance().insertOrUpdateStockGroup(groupPo, true);
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("SELF_STOCK_REFRESH"));
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock updateForAddStockOnGroupId >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Like updateAnonymousOperateInfo, but the map is keyed by group id and covers several groups.
     * Every group found is saved in one batch and a refresh is broadcast, even when no stock
     * actually changed.
     */
    public void updateLotOperateInfo(Map<String, Map<String, StockOperateInfo>> operateInfo) {
        if (operateInfo == null) {
            return;
        }
        lock.writeLock().lock();
        SelfStockGroupPo groupPo = null;
        if (operateInfo != null) {
            try {
                final int size = operateInfo.size();
                List<SelfStockGroupPo> groupList = new ArrayList<>(size);
                SelfStockPo stockPo = null;
                String codeTemp = null;
                for (Map.Entry<String, Map<String, StockOperateInfo>> entry : operateInfo.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    String groupName = entry.getKey();
                    // getGroupById takes the read lock while this thread already holds the write
                    // lock, which the reentrant lock allows.
                    groupPo = getGroupById(groupName);
                    if (groupPo == null) {
                        continue;
                    }
                    groupList.add(groupPo);
                    Map<String, StockOperateInfo> stockList = entry.getValue();
                    ArrayList<SelfStockPo> selfStockPos = groupPo.getSelfStockPos();
                    if (operateInfo != null && selfStockPos != null) {
                        final int stockSize = selfStockPos.size();
                        for (Map.Entry<String, StockOperateInfo> stockEntry : stockList.entrySet()) {
                            if (stockEntry == null) {
                                continue;
                            }
                            codeTemp = stockEntry.getKey();
                            for (int j = 0; j < stockSize; j++) {
                                stockPo = selfStockPos.get(j);
                                if (stockPo != null && codeTemp.equals(stockPo.getCodeWithMarket())) {
                                    // As in the single-group version, stocks that already have
                                    // valid operate info keep it.
                                    if (!stockPo.hasRightOperateInfo()) {
                                        stockPo.setStockOperateInfo(stockEntry.getValue());
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // The batch write and the broadcast run on the calling thread, still under the
                // write lock.
                SelfStockDbHandler.getInstance().updateStockGroupsStockInfo(groupList, true);
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("SELF_STOCK_REFRESH"));
            } catch (Exception ex) {
                Logger3.e("SelfStockManagerself stock updateForLotActionStock >>>ex:" + ex);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Applies a server version and an optional new name to one group. The group is saved only if
     * the version was the next one or the name was non-blank.
     */
    public void updateGroupInfo(String stockGroupId, final String groupName,
                                final String groupVersion) {
        // Returns early only when both the id and the version are blank. A blank id alone leads to
        // getGroupById returning null just below.
        if (StringUtil.isBlank(stockGroupId) && StringUtil.isBlank(groupVersion)) {
            return;
        }
        SelfStockGroupPo groupPo = getGroupById(stockGroupId);
        if (groupPo == null) {
            return;
        }
        lock.writeLock().lock();
        try {
            // A blank groupVersion makes updateGroupVersion return false, so a rename without a
            // version still saves.
            boolean isSuccess = updateGroupVersion(groupPo, groupVersion);
            if (StringUtil.isNotBlank(groupName)) {
                groupPo.setGroupName(groupName);
                isSuccess = true;
            }
            if (isSuccess) {
                SelfStockDbHandler.getInstance().insertOrUpdateStockGroup(groupPo, false);
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock updateSelfGroupPo >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Unlike updateGroupInfo, this accepts any version higher than the local one, not just the
     * next one. It also copies that version into localVersion. With local "3" and groupVersion 7,
     * both become "7". Versions of zero or below are ignored.
     */
    public void updateGroupInfoForHigh(String stockGroupId, final String groupName, final int groupVersion) {
        if (!StringUtil.isNotBlank(stockGroupId) || groupVersion <= 0) {
            return;
        }
        SelfStockGroupPo groupPo = getGroupById(stockGroupId);
        if (groupPo == null) {
            return;
        }
        lock.writeLock().lock();
        try {
            boolean isSuccess = false;
            String localVersionText = groupPo.getGroupVersion();
            int localVersion = StringUtil.isNotBlank(localVersionText) ? Integer.valueOf(localVersionText) : 0;
            // An equal or lower version changes nothing. In that case only a non-blank name leads
            // to a save.
            if (localVersion < groupVersion) {
                String versionStr = String.valueOf(groupVersion);
                groupPo.setGroupVersion(versionStr);
                groupPo.setLocalVersion(versionStr);
                isSuccess = true;
            }
            if (StringUtil.isNotBlank(groupName)) {
                groupPo.setGroupName(groupName);
                isSuccess = true;
            }
            if (isSuccess) {
                SelfStockDbHandler.getInstance().insertOrUpdateStockGroup(groupPo, false);
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock updateGroupInfoForHigh >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Updates two groups at once with the same next-version rule and rename as updateGroupInfo,
     * then stores both in one database call. A group whose id or version is blank is left out and
     * passed as null.
     */
    public void updateTwoGroupInfo(String stockGroupId1, final String groupName1, final String groupVersion1,
                                   String stockGroupId2, final String groupName2, final String groupVersion2) {
        SelfStockGroupPo groupPo1 = null;
        SelfStockGroupPo groupPo2 = null;
        // The lookups happen before the write lock is taken. getGroupById takes the read lock
        // itself.
        if (StringUtil.isNotBlank(stockGroupId1) && StringUtil.isNotBlank(groupVersion1)) {
            groupPo1 = getGroupById(stockGroupId1);
        }
        if (StringUtil.isNotBlank(stockGroupId2) && StringUtil.isNotBlank(groupVersion2)) {
            groupPo2 = getGroupById(stockGroupId2);
        }
        if (groupPo1 == null && groupPo2 == null) {
            return;
        }
        lock.writeLock().lock();
        try {
            boolean isSave1 = false;
            boolean isSave2 = false;
            if (groupPo1 != null) {
                isSave1 = updateGroupVersion(groupPo1, groupVersion1);
                if (StringUtil.isNotBlank(groupName1)) {
                    groupPo1.setGroupName(groupName1);
                    isSave1 = true;
                }
            }

            if (groupPo2 != null) {
                isSave2 = updateGroupVersion(groupPo2, groupVersion2);
                if (StringUtil.isNotBlank(groupName2)) {
                    groupPo2.setGroupName(groupName2);
                    isSave2 = true;
                }
            }
            // Both groups go to updateTwoStockGroups when either changed. The unchanged one, or
            // null, goes along with it.
            if (isSave1 || isSave2) {
                SelfStockDbHandler.getInstance().updateTwoStockGroups(groupPo1, groupPo2, false);
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock updateTwoSelfGroupPo >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Each element is an {id, version} pair. Only groups whose version advanced by exactly one are
     * collected, and they are saved in one call.
     */
    public void updateGroupVersions(List<String[]> newVersions) {
        if (newVersions == null) {
            return;
        }
        if (!com.elveza.account.AccountManager.isLogin()) {
            return;
        }
        lock.writeLock().lock();
        try {
            final int size = newVersions.size();
            String[] versionPair = null;
            List<SelfStockGroupPo> groupList = new ArrayList<>(size);
            SelfStockGroupPo groupPo;
            String groupId, groupVersion;
            for (int i = 0; i < size; ++i) {
                versionPair = newVersions.get(i);
                // Each array needs at least two elements. A shorter one throws
                // ArrayIndexOutOfBoundsException, and the whole batch is then abandoned without
                // saving.
                groupId = versionPair[0];
                groupVersion = versionPair[1];
                groupPo = getGroupById(groupId);
                // An unknown id gives a null group, which updateGroupVersion rejects, so it is
                // skipped.
                if (SelfStockManager.updateGroupVersion(groupPo, groupVersion)) {
                    groupList.add(groupPo);
                }
            }
            SelfStockDbHandler.getInstance().updateStockGroupInfo(groupList);
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock updateSelfGroupPos >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Replaces the group's stock list with the caller's list object itself, not a copy. Later
     * changes the caller makes to that list show up in the group.
     */
    public void updateGroupStocks(SelfStockGroupPo groupPo, ArrayList<SelfStockPo> stockList) {
        if (groupPo == null || stockList == null) {
            return;
        }
        lock.writeLock().lock();
        try {
            // The database write happens on another thread, so the stored list is whatever it
            // holds when that thread runs.
            groupPo.setSelfStockPos(stockList);
            syncGroupAsync(groupPo);
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock updateStocksOnGroupId >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
        if (groupPo != null && groupPo.isUsing()) {
            notifyListeners();
        }
    }

    /**
     * Adds a stock to the group in use, or to the default group when the flag is true. The
     * returned value reports only whether an exception occurred, so a stock already present still
     * returns true.
     */
    public boolean addStockToUsingGroup(Stock stock, String operateInfo, boolean isUsingDefaultGroup) {
        if (stock == null || StringUtil.isBlank(stock.getStockCodeWithMarket())) {
            return false;
        }
        boolean result = false;
        boolean isSuccess = true;
        lock.writeLock().lock();
        try {
            SelfStockGroupPo usingGroup = getUsingGroup(isUsingDefaultGroup);
            ArrayList<SelfStockPo> selfStockPos = usingGroup.getSelfStockPos();
            if (selfStockPos == null) {
                selfStockPos = new ArrayList<>();
                usingGroup.setSelfStockPos(selfStockPos);
            }
            String groupId = usingGroup.getGroupId();
            int j = 0;
            boolean isFound = false;
            SelfStockPo stockPo = null;
            int i = 0;
            int size = selfStockPos.size();
            // By default new stocks go to the top of the list, just below held stocks. The setting
            // moves them to the end instead.
            boolean isAddToBottom = SelfStockSettings.isAddToBottom();
            if (size > 0) {
                for (i = 0; i < size; ++i) {
                    stockPo = selfStockPos.get(i);
                    if (stockPo == null) {
                        continue;
                    }
                    String codeTemp = stockPo.getCodeWithMarket();
                    if (stock.getStockCodeWithMarket().equals(codeTemp)) {
                        isFound = true;
                        break;
                    }
                    // j counts held stocks before the match point, and held stocks are kept at the
                    // top. In [H1, H2, X] with no match, j ends at 2, so the new stock lands
                    // between H2 and X.
                    if (stockPo.isHold()) {
                        ++j;
                    }
                }
            }
            if (!isFound) {
                // While logged out, the stock belongs to the fixed anonymous uid constant, the
                // same one initFromLocal uses.
                String uid = com.elveza.account.AccountManager.isLogin() ? com.elveza.account.AccountManager.accountInfo.getUID() : "eastmoneyAnonymousUid";
                SelfStockPo newStockPo = new SelfStockPo(uid, usingGroup.getGroupId(), stock, new StockOperateInfo(operateInfo));
                // The in-memory insert position must agree with the isAddToBottom flag sent to
                // SelfStockManager2 just below, so both sides order the stock the same way.
                if (isAddToBottom) {
                    selfStockPos.add(newStockPo);
                } else {
                    selfStockPos.add(j, newStockPo);
                }

                SelfStockManager2.getInstance().addStock(groupId, stock, isAddToBottom);
                usingGroup.increaseLocalVersion();
                syncGroupAsync(usingGroup);
                // Listeners are told only when a stock was inserted into the group that is flagged
                // as using. An add to the default group while another group is shown does not
                // notify.
                result = usingGroup.isUsing();
            }

        } catch (Exception ex) {
            isSuccess = false;
        } finally {
            lock.writeLock().unlock();
        }
        if (result) {
            notifyListeners();
        }
        return isSuccess;
    }

    /**
     * Marks or unmarks a stock as held in the default group. Held stocks sit at the top of the
     * list. An unknown stock with isHold true is inserted at index 0, if the group has fewer than
     * 500 stocks.
     */
    public boolean setStockHold(Stock stock, boolean isHold) {
        if (stock == null || StringUtil.isBlank(stock.getStockCodeWithMarket())) {
            return false;
        }
        SelfStockGroupPo usingGroup = null;
        boolean isSuccess = true;
        lock.writeLock().lock();
        try {
            // Holding always applies to the default group, whichever group is on screen.
            usingGroup = getUsingGroup(true);
            ArrayList<SelfStockPo> selfStockPos = usingGroup.getSelfStockPos();
            if (selfStockPos == null) {
                return false;
            }
            int j = 0;
            int size = selfStockPos.size();
            SelfStockPo holdStock = null;
            // The loop finds the stock with Stock.equals and, in the same pass, counts all held
            // stocks into j.
            for (int i = 0; i < size; ++i) {
                SelfStockPo selfStockPo = selfStockPos.get(i);
                if (selfStockPo == null) {
                    continue;
                }
                Stock temp = selfStockPo.getStock();
                if (temp == null) {
                    continue;
                }
                if (temp.equals(stock)) {
                    holdStock = selfStockPo;
                }
                if (selfStockPo.isHold()) {
                    ++j;
                }
            }
            // Unholding a stock that is not in the group is a no-op and returns false. Such
            // returns inside the try skip notifyListeners but still release the lock in finally.
            if (holdStock == null && !isHold) {
                return false;
            }
            if (holdStock == null) {
                // The 500-stock cap applies only when a new entry would be created.
                if (size >= 500) {
                    return false;
                }
                holdStock = new SelfStockPo(true, usingGroup.getGroupId(), stock);
                holdStock.setSortIndex(0);
                holdStock.setHoldState(true);
                // A newly held stock goes to index 0. Held stocks are therefore listed newest
                // first.
                selfStockPos.add(0, holdStock);
            } else if (holdStock.isHold() != isHold) {
                // Nothing moves when the stock's hold state already matches the request. The group
                // is still saved and listeners are notified.
                if (isHold) {
                    holdStock.setSortIndex(0);
                    holdStock.setHoldState(true);
                    moveStockToIndex(0, holdStock, selfStockPos);
                } else {
                    // An unheld stock moves to index j-1, just after the remaining held stocks.
                    // With holds [H1, H2, H3], unholding H1 gives j = 3; after removal the list is
                    // [H2, H3, ...], and H1 goes in at 2, right after H3.
                    holdStock.setSortIndex(j - 1);
                    holdStock.setHoldState(false);
                    moveStockToIndex(j - 1, holdStock, selfStockPos);
                }
            }
            // Logged-in users also bump the hold group's version and send the change to
            // SelfStockManager2. Anonymous users instead trigger initAnonymousStock, which uploads
            // the whole list when it differs from the last snapshot.
            if (com.elveza.account.AccountManager.isLogin()) {
                SelfStockGroupPo holdGroup = getHoldGroup();
                if (holdGroup != null) {
                    usingGroup.increaseLocalVersion();
                    holdGroup.increaseLocalVersion();
                    String groupId = holdGroup.getGroupId();
                    SelfStockManager2.getInstance().updateStock(groupId,
                            StockCodeConverter.stockToCodeString(holdStock.getStock()), isHold);
                }
                syncGroupAsync(holdGroup);
            } else {
                // Only the default group's version moves, since an anonymous user has no hold
                // group.
                usingGroup.increaseLocalVersion();
                initAnonymousStock();
            }
            syncGroupAsync(usingGroup);
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock setHold codeWithMarket:" + stock.getStockCodeWithMarket() + ">>>ex:" + ex);
            isSuccess = false;
        } finally {
            lock.writeLock().unlock();
        }
        notifyListeners();
        return isSuccess;
    }

    /**
     * Looks only in the default group, since that is where hold state is kept.
     */
    public boolean isStockHold(String codeWithMarket) {
        SelfStockPo selfStockPo = getSelfStock(codeWithMarket, true);
        if (selfStockPo == null) {
            return false;
        }
        return selfStockPo.isHold();
    }

    /**
     * Returns a new Vector of the held entries of the given list, in list order. It is always
     * empty while logged out.
     */
    public Vector<SelfStockPo> getHoldStocks(ArrayList<SelfStockPo> selfStockPos) {
        Vector<SelfStockPo> holdStockCodes = new Vector<>();
        if (!com.elveza.account.AccountManager.isLogin()) {
            return holdStockCodes;
        }
        lock.readLock().lock();
        try {
            if (selfStockPos != null) {
                int size = selfStockPos.size();
                SelfStockPo stockTemp;
                for (int i = 0; i < size; i++) {
                    stockTemp = selfStockPos.get(i);
                    if (stockTemp != null && stockTemp.isHold()) {
                        holdStockCodes.add(stockTemp);
                    }
                }
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getSelfStockHoldCodes >>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return holdStockCodes;
    }

    /**
     * Only the local stock base info is written, on a background thread. The refresh broadcast is
     * sent at once, possibly before that write has finished.
     */
    public void pushStocksToServer(final Set<Stock> stocks) {
        if (stocks == null) {
            return;
        }
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                SelfStockDbHandler.getInstance().updateStockBaseInfos(stocks);
            }
        });
        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("SELF_STOCK_REFRESH"));
    }

    /**
     * Compares the stock with the record in StockDataBaseHelper through stock.isUpdate. Only when
     * that reports a difference is the stock's base info rewritten in the background.
     */
    public void updateStockValue(final Stock stock) {
        if (stock == null || StringUtil.isBlank(stock.getStockCodeWithMarket())) {
            return;
        }
        lock.writeLock().lock();
        try {
            // This database query runs on the calling thread while the write lock is held.
            StockDataBaseHelper.StockRecord engineStock = StockDataBaseHelper.getInstance().queryStockByCode(stock.getStockCodeWithMarket());
            boolean isUpdate = stock.isUpdate(engineStock);
            if (isUpdate) {
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        SelfStockDbHandler.getInstance().updateSelfStockBaseInfo(stock);
                    }
                });
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock updateSelfStockValue codeWithMarket:" + stock.getStockCodeWithMarket() + ">>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Both removal helpers below return true when the code is simply not found, so true does not
     * mean something was removed.
     */
    public boolean removeStockByCode(String codeWithMarket, boolean isUsingDefaultGroup) {
        SelfStockGroupPo groupPo = getUsingGroup(isUsingDefaultGroup);
        return removeStockFromGroup(groupPo, codeWithMarket);
    }

    public boolean removeStocksFromGroup(List<String> removeList, boolean isUsingDefaultGroup) {
        SelfStockGroupPo groupPo = getUsingGroup(isUsingDefaultGroup);
        return removeStocksFromGroupPo(removeList, groupPo);
    }

    public boolean removeStocksFromGroupId(List<String> removeList, String stockGroupId) {
        SelfStockGroupPo groupPo = getGroupById(stockGroupId);
        return removeStocksFromGroupPo(removeList, groupPo);
    }

    /**
     * Removes the first entry whose code matches. A blank code or a null stock list counts as
     * success, and a null group as failure.
     */
    private boolean removeStockFromGroup(final SelfStockGroupPo groupPo, final String codeWithMarket) {
        if (StringUtil.isBlank(codeWithMarket)) {
            return true;
        }
        if (groupPo == null) {
            return false;
        }
        boolean result = false;
        String groupId = groupPo.getGroupId();
        lock.writeLock().lock();
        try {
            List<SelfStockPo> selfStockPos = groupPo.getSelfStockPos();
            if (selfStockPos == null) {
                // Returning from inside the try still releases the write lock in finally, but
                // skips the listener notification.
                return true;
            }
            SelfStockPo removeStockPo = null;
            int size = selfStockPos.size();
            for (int i = 0; i < size; i++) {
                SelfStockPo stockPo = selfStockPos.get(i);
                if (stockPo == null) {
                    continue;
                }
                String codeTemp = stockPo.getCodeWithMarket();
                if (codeTemp != null && codeWithMarket.equals(codeTemp)) {
                    removeStockPo = stockPo;
                    break;
                }
            }
            // The version is bumped only when something was removed. The removed entry is also
            // handed to SelfStockManager2.addStockPo together with the hold group id.
            if (removeStockPo != null) {
                groupPo.increaseLocalVersion();
                selfStockPos.remove(removeStockPo);
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        SelfStockDbHandler.getInstance().removeSelfStockData(groupPo, codeWithMarket);
                    }
                });
                String holdGroupId = getHoldGroupId();
                SelfStockManager2.getInstance().addStockPo(groupId, removeStockPo, holdGroupId);
            }
            // True is also set when nothing matched. Only an exception makes the result false.
            result = true;
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock removeSelfStock codeWithMarket" + codeWithMarket
                    + " groupId:" + groupId + ">>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
        if (groupPo != null && groupPo.isUsing()) {
            notifyListeners();
        }
        return result;
    }

    /**
     * Removes every listed code from one group, taking the first match for each. A null or empty
     * list returns true before the group is even checked.
     */
    private boolean removeStocksFromGroupPo(List<String> removeList, final SelfStockGroupPo groupPo) {
        if (removeList == null) {
            return true;
        }
        final int size = removeList.size();
        if (size == 0) {
            return true;
        }
        if (groupPo == null) {
            return false;
        }
        boolean result = true;
        lock.writeLock().lock();
        String groupId = null;
        try {
            groupId = groupPo.getGroupId();
            String code = null;
            final ArrayList<SelfStockPo> removePos = new ArrayList<>(size);
            String holdServerId = null;
            // The hold group id is passed along only when a logged-in user removes from the
            // default group. Otherwise moveStock gets null.
            if (com.elveza.account.AccountManager.isLogin() && groupPo.isDefaultGroup()) {
                holdServerId = getHoldGroupId();
            }
            ArrayList<SelfStockPo> selfStockPos = groupPo.getSelfStockPos();
            SelfStockPo stockPo = null;
            int selfStockSize = selfStockPos.size();
            // Each code is found with a linear scan of a list that does not change during the
            // loop. removeAll afterwards drops all matches together.
            for (int i = 0; i < size; ++i) {
                code = removeList.get(i);
                for (int j = 0; j < selfStockSize; ++j) {
                    stockPo = selfStockPos.get(j);
                    if (stockPo != null && stockPo.getCodeWithMarket().equals(code)) {
                        removePos.add(stockPo);
                        break;
                    }
                }
            }
            // The version is bumped even when none of the codes matched.
            groupPo.increaseLocalVersion();
            selfStockPos.removeAll(removePos);
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    SelfStockDbHandler.getInstance().removeSelfStockDatas(groupPo, removePos);
                }
            });
            // The removed entries are joined into one code string for SelfStockManager2.moveStock.
            // The background thread keeps the removePos list for its database write.
            SelfStockManager2.getInstance().moveStock(groupId, StockCodeConverter.joinStockCodes(removePos), holdServerId);
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock removeSelfStocks on groupId:" + groupId + " >>>ex:" + ex);
            result = false;
        } finally {
            lock.writeLock().unlock();
        }
        if (groupPo != null && groupPo.isUsing()) {
            notifyListeners();
        }
        return result;
    }

    /**
     * True for null, empty, the literal "null" in any case, or "--", after trimming. For example "
     * NULL " and "--" count as blank, while "ABC" does not.
     */
    public static boolean isBlankOrPlaceholder(String name) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        name = name.trim();
        return name.toLowerCase().equals("null") || name.equals("--");
    }

    /**
     * Returns the live list of the chosen group, not a copy. Callers that hold a lock read it
     * directly.
     */
    private ArrayList<SelfStockPo> getStockList(boolean isUsingDefaultGroup) {
        SelfStockGroupPo usingGroup = getUsingGroup(isUsingDefaultGroup);
        if (usingGroup == null) {
            return null;
        }
        return usingGroup.getSelfStockPos();
    }

    /**
     * Collects the stocks of every group except the hold group into a HashSet. A stock that
     * appears in several groups is kept once, as Stock.equals decides. Groups are walked from last
     * to first.
     */
    public Set<Stock> getAllStockSet(boolean isAddNameIsNullStock, int stockType, boolean isContainsA) {
        Set<Stock> copyStockList = new HashSet<>();
        lock.readLock().lock();
        try {
            if (groups.size() == 0) {
                loadLocalGroups(initFromLocal());
            }
            int size = groups.size();
            SelfStockGroupPo group = null;
            // With a set, the order of the walk does not change the result.
            for (int i = size - 1; i >= 0; i--) {
                group = groups.get(i);
                if (group.isHold()) {
                    continue;
                }
                ArrayList<SelfStockPo> selfStockPos = group.getSelfStockPos();
                if (selfStockPos == null) {
                    continue;
                }
                int selfStockSize = selfStockPos.size();
                if (selfStockSize == 0) {
                    continue;
                }
                SelfStockPo stockPo = null;
                Stock stock = null;
                String codeTemp = null;
                String nameTemp = null;
                for (int j = 0; j < selfStockSize; j++) {
                    stockPo = selfStockPos.get(j);
                    if (stockPo == null) {
                        continue;
                    }
                    stock = stockPo.getStock();
                    // Stocks rejected by the type filter are skipped, and so are entries whose
                    // Stock object is null.
                    if (isStockExcludedByType(stock, stockType, isContainsA)) {
                        continue;
                    }
                    codeTemp = stockPo.getCodeWithMarket();
                    nameTemp = stockPo.getName();
                    // A stock is added when nameless stocks are allowed, or when its name is real
                    // and is not just its code repeated.
                    if (isAddNameIsNullStock || !isBlankOrPlaceholder(
                            nameTemp) && !nameTemp.trim().equals(codeTemp)) {
                        copyStockList.add(stock);
                    }
                }
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getCopyAllStockSet >>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return copyStockList;
    }

    /**
     * Returns the group's stocks with no type filter (-1), nameless ones included.
     */
    public ArrayList<SelfStockPo> getStockCopy(boolean isUsingDefaultGroup) {
        return getStockCopyList(isUsingDefaultGroup, true);
    }

    /**
     * With isAddNameIsNullStock false, nameless entries are refreshed once and dropped if still
     * nameless. See filterGroupStocks.
     */
    public ArrayList<SelfStockPo> getStockCopyList(boolean isUsingDefaultGroup,
                                                   boolean isAddNameIsNullStock) {
        SelfStockGroupPo selfStockGroup = getUsingGroup(isUsingDefaultGroup);
        return filterGroupStocks(selfStockGroup, isAddNameIsNullStock, -1, true);
    }

    /**
     * Same as getStockCopyList but with a market-type filter. A false isContainsA also drops
     * A-share codes.
     */
    public ArrayList<SelfStockPo> getFilteredStockList(boolean isUsingDefaultGroup,
                                                       boolean isAddNameIsNullStock, int stockType, boolean isContainsA) {
        SelfStockGroupPo selfStockGroup = getUsingGroup(isUsingDefaultGroup);
        return filterGroupStocks(selfStockGroup, isAddNameIsNullStock, stockType, isContainsA);
    }

    /**
     * Looks the group up by id rather than by the using flag. A-share codes are always allowed
     * here.
     */
    public ArrayList<SelfStockPo> getFilteredStockListById(String stockGroupId,
                                                           boolean isAddNameIsNullStock, int stockType) {
        SelfStockGroupPo selfStockGroup = getGroupById(stockGroupId);
        return filterGroupStocks(selfStockGroup, isAddNameIsNullStock, stockType, true);
    }

    /**
     * Returns a new list of the group's entries that pass the type filter. The entries are the
     * live objects. An unknown or empty group gives an empty list.
     */
    public ArrayList<SelfStockPo> filterGroupStocks(SelfStockGroupPo selfStockGroup,
                                                    boolean isAddNameIsNullStock, int stockType, boolean isContainsA) {
        ArrayList<SelfStockPo> copyStockPos = new ArrayList<>();
        if (selfStockGroup == null) {
            return copyStockPos;
        }
        lock.readLock().lock();
        List<SelfStockPo> noNameStocks = null;
        try {
            ArrayList<SelfStockPo> stockPos = selfStockGroup.getSelfStockPos();
            if (stockPos == null) {
                return copyStockPos;
            }
            final int size = stockPos.size();
            SelfStockPo stockPo = null;
            Stock stock = null;
            String codeTemp = null;
            String nameTemp = null;
            for (int i = 0; i < size; i++) {
                stockPo = stockPos.get(i);
                if (stockPo == null) {
                    continue;
                }
                stock = stockPo.getStock();
                if (SelfStockManager.isStockExcludedByType(stock, stockType, isContainsA)) {
                    continue;
                }
                codeTemp = stockPo.getCodeWithMarket();
                nameTemp = stockPo.getName();
                // Nameless entries are still added to the copy for now. They are remembered so
                // that removeInvalidStocks can try a refresh and drop the ones that remain
                // nameless.
                if (!isAddNameIsNullStock && (SelfStockManager.isBlankOrPlaceholder(nameTemp)
                        || nameTemp.trim().equals(codeTemp))) {
                    if (noNameStocks == null) {
                        noNameStocks = new ArrayList<>();
                    }
                    noNameStocks.add(stockPo);
                }
                copyStockPos.add(stockPo);
            }
        } catch (Exception ex) {
            String groupId = null;
            if (selfStockGroup != null) {
                groupId = selfStockGroup.getGroupId();
            }
            Logger3.e("SelfStockManagerself stock getCopySelfStockList isDefault:" + groupId + ">>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        // This call must come after the read lock is released: removeInvalidStocks calls
        // updateStockValue, which takes the write lock, and a thread holding the read lock cannot
        // acquire it.
        SelfStockManager.removeInvalidStocks(isAddNameIsNullStock, noNameStocks, copyStockPos);
        return copyStockPos;
    }

    /**
     * 判断股票是否不属于所选的筛选类型
     */
    public static boolean isStockExcludedByType(Stock stock, int stockType, boolean isContainsA) {
        // Returns true to exclude. A null stock or a blank code is always excluded. A stockType of
        // -1 or below means no type filter, and any unknown type in the switch also keeps the
        // stock.
        if (stock == null) {
            return true;
        }
        // Even with the filter off, a null stock has already been excluded above, but the A-share
        // check below is skipped.
        if (stockType <= -1) {
            return false;
        }
        boolean isNeed = false;
        String codeWithMarket = stock.getStockCodeWithMarket();
        if (StringUtil.isBlank(codeWithMarket)) {
            return true;
        }
        int type = stock.getStockType();
        // With isContainsA false, A-share codes are dropped before the type filter is even looked
        // at.
        if (!isContainsA && StockMarketUtil.isAStock(codeWithMarket, type)) {
            return true;
        }
        switch (stockType) {
            // Each single-market case excludes codes that fail its test. For 1001, a code passing
            // isShSzStock is kept and every other code is excluded.
            case 1001:
                isNeed = !StockMarketUtil.isShSzStock(codeWithMarket, type);
                break;
            case 1002:
                isNeed = !StockMarketUtil.isBStock(codeWithMarket, type);
                break;
            case 1003:
                isNeed = !StockMarketUtil.isHkStock(codeWithMarket) && !StockMarketUtil.isHkIndex(codeWithMarket);
                break;
            case 1004:
                isNeed = !StockMarketUtil.isUsStock(codeWithMarket) && !StockMarketUtil.isUsIndex(codeWithMarket);
                break;
            case 1005:
                isNeed = !StockMarketUtil.isNeeqStock(codeWithMarket, type) && !StockMarketUtil.isNeeqIndex(codeWithMarket);
                break;
            case 1006:
                isNeed = !StockMarketUtil.isOpenFund(codeWithMarket, type);
                break;
            case 1007:
                isNeed = !StockMarketUtil.isFutures(codeWithMarket) && !StockMarketUtil.isGlobalFutures(codeWithMarket) &&
                        !StockMarketUtil.isSpotGoods(codeWithMarket);
                break;
            case 1008:
                isNeed = !StockMarketUtil.isForex(codeWithMarket);
                break;
            case 1009:
            // 1009 and 1012 keep only codes that pass at least one of the listed market tests. For
            // 1012 a code passing isNeeqIndex is kept regardless.
            case 1012:
                isNeed = StockMarketUtil.isShSzStock(codeWithMarket, type) || StockMarketUtil.isShSzBond(codeWithMarket, type) ||
                        StockMarketUtil.isShSzFund(codeWithMarket, type) || StockMarketUtil.isNeeqStock(codeWithMarket, type) ||
                        StockMarketUtil.isShSzWarrant(codeWithMarket, type) || StockMarketUtil.isShSzRepo(codeWithMarket, type) ||
                        StockMarketUtil.isShSzEtf(codeWithMarket, type) || StockMarketUtil.isShSzLof(codeWithMarket, type)
                        || StockMarketUtil.isHkWarrant(codeWithMarket) || StockMarketUtil.isGlobalIndex(codeWithMarket) ||
                        StockMarketUtil.isHkFund(codeWithMarket) || StockMarketUtil.isHkStock(codeWithMarket) ||
                        StockMarketUtil.isHkIndex(codeWithMarket) || StockMarketUtil.isUsFund(codeWithMarket) ||
                        StockMarketUtil.isUsAdr(codeWithMarket) || StockMarketUtil.isUsStock(codeWithMarket) ||
                        StockMarketUtil.isUsIndex(codeWithMarket);
                // The early break leaves isNeed false, so the stock is kept before the negation
                // below is reached.
                if (stockType == 1012 && StockMarketUtil.isNeeqIndex(codeWithMarket)) {
                    isNeed = false;
                    break;
                }
                isNeed = !isNeed;
                break;
            case 1010:
                isNeed = !StockMarketUtil.isShSzIndex(codeWithMarket) && !StockMarketUtil.isIndexType(codeWithMarket, type) &&
                        !StockMarketUtil.isGlobalIndex(codeWithMarket) && !StockMarketUtil.isSectorIndex(codeWithMarket) &&
                        (!StockMarketUtil.isFutures(codeWithMarket) || StockMarketUtil.isFuturesIndex(codeWithMarket, type));
                break;
            case 1011:
                isNeed = !StockMarketUtil.isShSzStock(codeWithMarket, type) && !StockMarketUtil.isShSzBond(codeWithMarket, type);
                break;
            default:
                return false;
        }
        return isNeed;
    }

    /**
     * Works on entries that filterGroupStocks found nameless. Each one with a code gets one
     * refresh attempt through updateStockValue, and entries whose name is still blank or equal to
     * the code are removed from the copy.
     */
    private static void removeInvalidStocks(final boolean isAddNameIsNullStock,
                                            final List<SelfStockPo> noNameStocks, final List<SelfStockPo> copyStockPos) {
        if (isAddNameIsNullStock) {
            return;
        }
        if (noNameStocks == null || copyStockPos == null) {
            return;
        }
        final int size = noNameStocks.size();
        SelfStockPo stockPo = null;
        String codeTemp = null;
        String nameTemp = null;
        Stock stockTemp = null;
        for (int i = 0; i < size; ++i) {
            stockPo = noNameStocks.get(i);
            codeTemp = stockPo.getCodeWithMarket();
            if (StringUtil.isBlank(codeTemp)) {
                continue;
            }
            nameTemp = stockPo.getName();
            // The test is repeated here because a concurrent update may have filled in the name
            // since the entry was collected.
            boolean isStockNameBlank = isBlankOrPlaceholder(nameTemp) ||
                    nameTemp.trim().equals(codeTemp);
            if (isStockNameBlank) {
                stockTemp = stockPo.getStock();
                // updateStockValue takes the write lock, so the caller must not hold the read lock
                // at this point.
                getInstance().updateStockValue(stockTemp);
                nameTemp = stockPo.getName();
            }

            // The name is read again after the refresh attempt, so a name filled in by it keeps
            // the stock in the result.
            if (SelfStockManager.isBlankOrPlaceholder(nameTemp) ||
                    nameTemp.trim().equals(codeTemp)) {
                copyStockPos.remove(stockPo);
            }
        }
    }

    /**
     * The index applies to the list after removal. Moving an entry from index 0 to index 2 in [A,
     * B, C, D] gives [B, C, A, D].
     */
    private void moveStockToIndex(int nextSortIndex, SelfStockPo holdStock,
                                  ArrayList<SelfStockPo> selfStockPos) {
        if (holdStock == null || selfStockPos == null)
            return;
        selfStockPos.remove(holdStock);
        selfStockPos.add(nextSortIndex, holdStock);
    }

    /**
     * Searches the default group when isGetDefault is true, otherwise the group in use. It returns
     * the live entry or null. codeWithMarket must be non-null; otherwise the exception is caught
     * and logged and null is returned.
     */
    public SelfStockPo getSelfStock(String codeWithMarket, boolean isGetDefault) {
        SelfStockPo stockPo = null;
        lock.readLock().lock();
        try {
            ArrayList<SelfStockPo> selfStockPos = getStockList(isGetDefault);
            if (selfStockPos == null) {
                return stockPo;
            }
            String stockCodeWithMarket = null;
            int size = selfStockPos.size();
            SelfStockPo stockTemp = null;
            for (int i = 0; i < size; ++i) {
                stockTemp = selfStockPos.get(i);
                if (stockTemp == null) {
                    continue;
                }
                stockCodeWithMarket = stockTemp.getCodeWithMarket();
                if (stockCodeWithMarket == null) {
                    continue;
                }
                if (codeWithMarket.equals(stockCodeWithMarket)) {
                    stockPo = stockTemp;
                    break;
                }
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getSelfStock codeWithMarket:" +
                    codeWithMarket + ">>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return stockPo;
    }

    /**
     * The codes come out in list order. Duplicates would be kept, and null entries are skipped.
     */
    public Vector<String> getStockCodes(boolean isGetDefault) {
        Vector<String> stockCodes = new Vector<String>();
        lock.readLock().lock();
        try {
            ArrayList<SelfStockPo> selfStockPos = getStockList(isGetDefault);
            if (selfStockPos == null) {
                return stockCodes;
            }
            int size = selfStockPos.size();
            if (size == 0) {
                return stockCodes;
            }
            SelfStockPo stockTemp = null;
            for (int i = 0; i < size; ++i) {
                stockTemp = selfStockPos.get(i);
                if (stockTemp == null) {
                    continue;
                }
                stockCodes.add(stockTemp.getCodeWithMarket());
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getSelfStockCodes isDefault:" + isGetDefault + ">>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return stockCodes;
    }

    /**
     * Returns 0 when the group or its stock list is missing, and also after an exception.
     */
    public int getStockCount(boolean isUsingDefaultGroup) {
        lock.readLock().lock();
        try {
            ArrayList<SelfStockPo> selfStockPos = getStockList(isUsingDefaultGroup);
            return selfStockPos == null ? 0 : selfStockPos.size();
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getSelfStocksSize >>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return 0;
    }

    /**
     * The same 500-stock limit that the add paths enforce.
     */
    public boolean isGroupFull(boolean isUsingDefaultGroup) {
        return getStockCount(isUsingDefaultGroup) >= 500;
    }

    /**
     * True when the chosen group, the default group or the one in use, contains the code.
     */
    public boolean hasStock(String codeWithMarket, boolean isGetDefault) {
        return getSelfStock(codeWithMarket, isGetDefault) == null ? false : true;
    }

    // region 其他版本代码里的调用名
    public boolean isSelfStock(String codeWithMarket, boolean isGetDefault) {
        // The methods in this region only forward to the methods above, under the alternative
        // names that callers use.
        return hasStock(codeWithMarket, isGetDefault);
    }

    /** 是否在任一自选分组中 */
    public boolean isSelfStock(String codeWithMarket) {
        return isStockInAnyGroup(codeWithMarket);
    }

    public boolean contains(String codeWithMarket, boolean isGetDefault) {
        return hasStock(codeWithMarket, isGetDefault);
    }

    public boolean containsStock(String codeWithMarket) {
        return isStockInAnyGroup(codeWithMarket);
    }

    public boolean isHoldStock(String codeWithMarket) {
        return isStockHold(codeWithMarket);
    }

    public int getSelfStockCount(boolean isUsingDefaultGroup) {
        return getStockCount(isUsingDefaultGroup);
    }

    /** 指数栏里的"涨跌家数"项(不是可打开的指数) */
    public static boolean isUpDownCount(String name) {
        return "涨跌家数".equals(name);
    }

    /** 文本为空 (null 或长度 0) */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public boolean isEmpty(boolean isUsingDefaultGroup) {
        return getStockCount(isUsingDefaultGroup) == 0;
    }

    /** 当前筛选项对应的自选分组 */
    public SelfStockGroupPo getCurrentGroup() {
        // Reads the group from the filter's current item. It does not consult the using flag, so
        // it can differ from getCurrentGroup(boolean).
        return com.elveza.stock.selfstock.SelfStockFilter.getCurrentFilterItem().getSelfStockGroupPo();
    }

    public SelfStockGroupPo getCurrentGroup(boolean isDefaultGroup) {
        return getUsingGroup(isDefaultGroup);
    }

    public Set<Stock> getStocks(boolean isAddNameIsNullStock, int stockType, boolean isContainsA) {
        return getAllStockSet(isAddNameIsNullStock, stockType, isContainsA);
    }

    public ArrayList<SelfStockPo> getSelfStockList(boolean isUsingDefaultGroup) {
        return getStockCopy(isUsingDefaultGroup);
    }

    public boolean isAvailable() {
        return isInitialized();
    }

    public boolean isLoaded() {
        return isInitialized();
    }

    public boolean synGroupStockAttachData(String groupId, JSONArray attachList) {
        return synAnonymousStockAttachData(groupId, attachList);
    }
    // endregion

    public boolean isStockInAnyGroup(String codeWithMarket) {
        // Unlike getSelfStock, this scans every group, the hold group included, and returns on the
        // first match.
        lock.readLock().lock();
        try {
            int size = groups.size();
            if (size == 0) {
                loadLocalGroups(initFromLocal());
                size = groups.size();
            }
            SelfStockGroupPo groupPo = null;
            ArrayList<SelfStockPo> selfStockPos = null;
            String stockCodeWithMarket = null;
            int j = 0;
            int selfStockPosSize = 0;
            SelfStockPo stockTemp = null;
            for (int i = 0; i < size; ++i) {
                groupPo = groups.get(i);
                if (groupPo == null) {
                    continue;
                }
                selfStockPos = groupPo.getSelfStockPos();
                if (selfStockPos == null) {
                    continue;
                }
                selfStockPosSize = selfStockPos.size();
                for (j = 0; j < selfStockPosSize; ++j) {
                    stockTemp = selfStockPos.get(j);
                    if (stockTemp == null) {
                        continue;
                    }
                    stockCodeWithMarket = stockTemp.getCodeWithMarket();
                    if (stockCodeWithMarket == null) {
                        continue;
                    }
                    if (codeWithMarket.equals(stockCodeWithMarket)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerisHaveSelfStockByCode codeWithMarket:" + codeWithMarket + ">>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return false;
    }

    /**
     * Reads the group's isGetStock flag under the read lock. It returns false for a null group.
     */
    public boolean isGroupStockFetched(SelfStockGroupPo groupPo) {
        if (groupPo == null) {
            return false;
        }
        boolean isHaveStock = false;
        lock.readLock().lock();
        try {
            isHaveStock = groupPo.isGetStock();
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock isGetStockOnGroup >>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return isHaveStock;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //
    //  文件读写处理
    //
    ///////////////////////////////////////////////////////////////////////////////////////
    private ArrayList<SelfStockPo> parseStockFile(final String stockGroupId, String stockFileName) {
        // The legacy file format is ";"-separated records, each with ","-separated fields. Only
        // the first field, the code, is used, and it is converted to code-with-market form.
        // Records whose code converts to blank are skipped, and a missing file gives an empty
        // list.
        ArrayList<SelfStockPo> stockList = new ArrayList<>();
        String content = FileUtils2.readFile(stockFileName);
        if (content != null) {
            String[] items = content.split(";");
            for (String info : items) {
                String[] codeinfo = info.split(",");
                String code = StockMarketUtil.toCodeWithMarket(codeinfo[0]);
                if (StringUtil.isBlank(code)) {
                    continue;
                }
                SelfStockPo stockPo = SelfStockJsonParser.buildStock(stockGroupId, code, true);
                if (stockPo != null) {
                    stockList.add(stockPo);
                }
            }
        }
        return stockList;
    }

    /**
     * Builds the group list for the current uid from the database. It returns null when another
     * thread already filled groups, so loadLocalGroups then leaves memory alone. The caller is
     * responsible for swapping the result in.
     */
    private ArrayList<SelfStockGroupPo> initFromLocal() {
        String uid = "eastmoneyAnonymousUid";
        String stockGroupId = "eastmoneyAnonymousGroupId";
        boolean isLogin = com.elveza.account.AccountManager.isLogin();
        if (isLogin) {
            uid = com.elveza.account.AccountManager.accountInfo.getUID();
            stockGroupId = com.elveza.account.AccountManager.accountInfo.getStockGroupId();
        }
        Logger3.i("SelfStockManager", "init self stock from local start uid:" + uid);
        ArrayList<SelfStockGroupPo> groupPos = SelfStockDbHandler.getInstance().querySelfStockGroup(uid);
        int stockSize = 0;
        int groupPoSize = groupPos.size();
        String stockGroupName = "自选股";
        // A single stored group is always shown under the default name and marked in use. Its
        // stored name is overwritten in memory.
        if (groupPoSize == 1) {
            groupPos.get(0).setGroupName(stockGroupName);
            groupPos.get(0).setUsing(true);
        }
        // No stored groups: a default group is created. Any legacy watch-list file is imported
        // once and deleted, and the result is written to the database right away.
        if (groupPoSize == 0) {
            File sm = AppContextHolder.getContext().getFilesDir();
            // A logged-in account without a group id falls back to the uid followed by "GroupId".
            stockGroupId = StringUtil.isBlank(stockGroupId) ? uid + "GroupId" : stockGroupId;
            ArrayList<SelfStockPo> stockPos = null;
            if (sm.exists()) {
                String fileName = isLogin ? "syncstock.txt"
                        : "blog.txt";
                // 读取旧版本地文件中的股票，读取后删除该文件
                File stockFile = new File(sm, fileName);
                if (stockFile.exists()) {
                    // The legacy file is deleted right after parsing, even if no code in it could
                    // be read.
                    stockPos = parseStockFile(stockGroupId, fileName);
                    stockFile.delete();
                }
            }
            if (stockPos == null) {
                stockPos = new ArrayList<>();
            }
            SelfStockGroupPo groupPo = new SelfStockGroupPo(uid, stockGroupId,
                    stockGroupName, "0",
                    "mobile", AppUtil2.getVersionName());
            // An anonymous group has no server copy to wait for, so it counts as already synced.
            if (groupPo.isAnonymousGroup()) {
                groupPo.setIsHavedSynServerData(true);
            }
            groupPo.setUsing(true);
            groupPo.setSelfStockPos(stockPos);
            stockSize = stockPos.size();
            SelfStockDbHandler.getInstance().insertOrUpdateStockGroup(groupPo, true);
            groupPos.add(groupPo);
        } else {
            // The default group's stocks are always loaded here. Other groups are loaded now only
            // when there are at most 10 of them.
            SelfStockGroupPo defaultGroup = SelfStockJsonParser.findDefaultGroup(groupPos);
            // The app-version name is rewritten in the database only when the type update also
            // succeeded, and only for an anonymous default group.
            if (defaultGroup.isAppUpdate() && SelfStockDbHandler.getInstance().execUpdateTypeForAppUpdate(uid)) {
                if (defaultGroup.isAnonymousGroup()) {
                    String appName = AppUtil2.getVersionName();
                    boolean isSuccess = SelfStockDbHandler.getInstance().execUpdateAppVersionName(appName, uid, defaultGroup.getGroupId());
                    if (isSuccess) {
                        defaultGroup.setAppVersionName(appName);
                    }
                }
            }
            ArrayList<SelfStockPo> selfStockPos = SelfStockDbHandler.getInstance().querySelfStockDataOnGroup(uid, defaultGroup.getGroupId());
            stockSize = selfStockPos.size();
            defaultGroup.setSelfStockPos(selfStockPos);
            defaultGroup.setUsing(true);
            if (defaultGroup.isAnonymousGroup()) {
                defaultGroup.setIsHavedSynServerData(true);
            }
            // With more than 10 groups the other groups' stocks load later, on the background
            // thread that loadLocalGroups starts.
            if (groupPoSize <= 10) {
                initGroupStockData(groupPos, true);
            }
        }
        // Checked after the slow database reads, so a list filled meanwhile by setGroupList or
        // another loader is not replaced.
        if (groups.size() > 0) {
            return null;
        }
        // Index rows and display keys are attached last, only when this result is actually going
        // to be used.
        SelfStockIndexHelper.fillGroupIndexes(SelfStockDbHandler.getInstance().querySelfStockIndex(uid),
                groupPos, true);
        KeyConfigBuilder.applyDisplayKeys(
                SelfStockDbHandler.getInstance().queryDisplayKey("self_stock_table_ps_id", uid, null, 0),
                groupPos, true);
        Logger3.i("SelfStockManager", "init self stock from local uid:" + uid + " groupPo size:" + groupPos.size() +
                " default group id:" + stockGroupId + " size:" + stockSize);
        return groupPos;
    }

    /**
     * Loads stock lists from the database for groups that are neither default nor hold, have no
     * list yet, and report isGetStock. With isInitAll false it stops at the first such group that
     * already has a list.
     */
    private static void initGroupStockData(List<SelfStockGroupPo> groupPos, boolean isInitAll) {
        if (groupPos == null)
            return;
        final int size = groupPos.size();
        SelfStockGroupPo groupPo = null;
        for (int i = 0; i < size; ++i) {
            groupPo = groupPos.get(i);
            if (groupPo == null)
                continue;
            // The default group was loaded by initFromLocal, and the hold group's list is not
            // loaded here.
            if (groupPo.isDefaultGroup() || groupPo.isHold()) {
                continue;
            }
            // In the partial pass, the first group found already loaded stops the loop.
            if (!isInitAll && groupPo.getSelfStockPos() != null) {
                break;
            }
            if (groupPo.getSelfStockPos() == null && groupPo.isGetStock())
                groupPo.setSelfStockPos(SelfStockDbHandler.getInstance().querySelfStockDataOnGroup(groupPo.getUid(), groupPo.getGroupId()));
        }
        Logger3.i("SelfStockManager",
                "init self stock success initGroupStockData isMustInit:" + isInitAll);
    }

    /**
     * Synchronized so that two lazy loaders cannot both add the same groups. It returns true only
     * when the given groups were actually installed.
     */
    private synchronized boolean loadLocalGroups(ArrayList<SelfStockGroupPo> groupPos) {
        if (groups.size() > 0 || groupPos == null || groupPos.size() == 0) {
            return false;
        }
        String uid = "eastmoneyAnonymousUid";
        if (com.elveza.account.AccountManager.isLogin()) {
            uid = com.elveza.account.AccountManager.accountInfo.getUID();
        }
        // The groups are rejected when the first one belongs to a different uid than the current
        // account, for example after a login switch while the load was running.
        String saveUid = groupPos.get(0).getUid();
        if (!uid.equals(saveUid)) {
            Logger3.i("SelfStockManager", "init self stock from local error uid:" + saveUid + " currentUid:" + uid);
            return false;
        }
        // Checked again after the uid comparison, since groups may have been filled in the
        // meantime.
        if (groups.size() > 0) {
            return false;
        }
        groups.addAll(groupPos);
        // Only for more than 10 groups: the remaining groups' stocks are loaded by a background
        // pass with isInitAll false.
        if (groups.size() > 10) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    initGroupStockDataAsync(false);
                }
            });
        }
        Logger3.i("SelfStockManager", "init self stock success from local uid :" + saveUid + " groupPo size:" + groupPos.size());
        return true;
    }

    /**
     * While logged in, any scheduled anonymous sync is cancelled and nothing is scheduled.
     * Otherwise a periodic task with the configured interval calls initAnonymousStock.
     */
    public void syncAnonymousSelfStock() {
        if (com.elveza.account.AccountManager.isLogin()) {
            TaskScheduler.cancel2("synAnonymousSelfStock");
            return;
        }
        // The task name is the key that cancel2 uses above.
        PeriodicTask task = new PeriodicTask("synAnonymousSelfStock", AppConfig.getInstance().getSyncInterval()) {
            @Override
            public void run() {
                initAnonymousStock();
            }
        };
        // TaskScheduler runs a task whatever this flag says; it only lets a later call (after a
        // logout) replace this task, so the anonymous sync runs again at once.
        task.setCancelled(true);
        TaskScheduler.schedule(task);
    }

    /**
     * Syncs the anonymous default group. A fresh, empty group is seeded with five starter stocks.
     * Otherwise its current codes are compared with the last uploaded snapshot.
     */
    public void initAnonymousStock() {
        if (com.elveza.account.AccountManager.isLogin()) {
            return;
        }
        SelfStockGroupPo selfStockGroupPo = getUsingGroup(true);
        if (selfStockGroupPo == null || !selfStockGroupPo.isAnonymousGroup()) {
            return;
        }
        String localVersionStr = selfStockGroupPo.getLocalVersion();
        Logger3.i("SelfStockManager", "init self stock synAnonymousSelfStock localVersion:" + localVersionStr);
        // A local version of "-1" marks a group never synced. Only a fresh group that is also
        // empty gets the starter stocks.
        if (localVersionStr.equals("-1") && selfStockGroupPo.getStockCount() == 0) {
            ArrayList<SelfStockPo> selfStockPos = selfStockGroupPo.getSelfStockPos();
            if (selfStockPos == null) {
                selfStockPos = new ArrayList<>();
                selfStockGroupPo.setSelfStockPos(selfStockPos);
            }

            // Five fixed starter entries are appended in this order, each with empty operate info,
            // and then SelfStockManager2.syncAnonymous is called.
            selfStockPos.add(new SelfStockPo(selfStockGroupPo.getUid(),
                    selfStockGroupPo.getGroupId(), new Stock("SH000001", "上证指数"),
                    new StockOperateInfo("")));
            selfStockPos.add(new SelfStockPo(selfStockGroupPo.getUid(),
                    selfStockGroupPo.getGroupId(), new Stock("SZ300059", "东方财富"),
                    new StockOperateInfo("")));
            selfStockPos.add(new SelfStockPo(selfStockGroupPo.getUid(),
                    selfStockGroupPo.getGroupId(), new Stock("SH600519", "贵州茅台"),
                    new StockOperateInfo("")));
            selfStockPos.add(new SelfStockPo(selfStockGroupPo.getUid(),
                    selfStockGroupPo.getGroupId(), new Stock("HK|00700", "腾讯控股"),
                    new StockOperateInfo("")));
            selfStockPos.add(new SelfStockPo(selfStockGroupPo.getUid(),
                    selfStockGroupPo.getGroupId(), new Stock("NASDAQ|AAPL", "苹果"),
                    new StockOperateInfo("")));
            SelfStockManager2.getInstance().syncAnonymous();
        } else {
            // Ensures stockSnapshot is loaded from SelfStockFilter before it is compared below.
            getStockSnapshot();
            String stockCodes = StockCodeConverter.joinStockCodes(
                    selfStockGroupPo.getSelfStockPos());

            // Codes that changed since the last upload are sent through syncGroupStocks. An
            // unchanged list only triggers the background refresh in syncAnonymousAsync.
            if (!stockSnapshot.equals(stockCodes))
                SelfStockManager2.getInstance().syncGroupStocks(stockCodes);
            else
                syncAnonymousAsync();
        }

    }

    /**
     * Applies the server's stock list to the anonymous group and saves it. An empty or null list
     * keeps the local stocks, but the group is still marked synced.
     */
    public void setAnonymousStocks(ArrayList<SelfStockPo> selfStockPos) {
        SelfStockGroupPo groupPo = getGroupById("eastmoneyAnonymousGroupId");
        if (groupPo == null)
            return;
        lock.writeLock().lock();
        try {
            // A version of "-1" means this is the first sync. The version is bumped once so that
            // the group no longer counts as fresh.
            boolean isInitVersion = groupPo.getLocalVersion().equals("-1");
            boolean isHaveStock = selfStockPos != null && selfStockPos.size() > 0;
            // Only a non-empty server list replaces the local one. An empty server copy must not
            // wipe stocks added offline.
            if (isHaveStock)
                groupPo.setSelfStockPos(selfStockPos);
            groupPo.setIsHavedSynServerData(true);
            if (isInitVersion) {
                groupPo.increaseLocalVersion();
            }
            SelfStockDbHandler.getInstance().insertOrUpdateStockGroup(groupPo, true);
            // The first sync with nothing on the server compares the local codes with the
            // snapshot, as initAnonymousStock does, and uploads them when they differ.
            if (isInitVersion && !isHaveStock) {
                getStockSnapshot();
                String stockCodes = StockCodeConverter.joinStockCodes(
                        groupPo.getSelfStockPos());
                if (!stockSnapshot.equals(stockCodes))
                    SelfStockManager2.getInstance().syncGroupStocks(stockCodes);
                else
                    syncAnonymousAsync();
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock setSelfStockOnAnonymousInit >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
        if (groupPo != null && groupPo.isUsing())
            notifyListeners();
    }

    /**
     * Lazy: the first call loads the value from SelfStockFilter. After that the cached field is
     * returned, and only setStockSnapshot changes it.
     */
    public String getStockSnapshot() {
        if (stockSnapshot == null)
            stockSnapshot = SelfStockFilter.getLastUploadAnonymousCode();
        return stockSnapshot;
    }

    /**
     * Null is stored as "", and the value is persisted through SelfStockFilter so that the
     * comparison survives a restart.
     */
    public void setStockSnapshot(String stockSnapshot) {
        if (stockSnapshot == null) {
            stockSnapshot = "";
        }
        this.stockSnapshot = stockSnapshot;
        SelfStockFilter.saveLastUploadAnonymousCode(stockSnapshot);
    }

    /**
     * Empties the in-memory list and removes the uid's rows from the database under the write
     * lock. Listeners are not notified. A blank uid does nothing.
     */
    public void clearData(String uid) {
        if (StringUtil.isBlank(uid)) {
            return;
        }
        lock.writeLock().lock();
        try {
            groups.clear();
            SelfStockDbHandler.getInstance().removeDatas(uid);
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock clearData uid:" + uid + " >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** 启动时载入本地自选股 (同 initFromLocalFileAsync) */
    public void init() {
        // Does the same as initFromLocalFileAsync.
        initFromLocalFileAsync();
    }

    /**
     * Loads the local groups on a high-priority thread when memory is empty. It broadcasts
     * INIT_SUCCESS and notifies listeners only if this thread installed them. Then it always runs
     * the background stock pass and the anonymous sync setup.
     */
    public void initFromLocalFileAsync() {
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                // Checked once without the lock to skip the costly path, and once again under the
                // write lock, because a lazy reader may have loaded the groups in between.
                if (groups.size() == 0) {
                    lock.writeLock().lock();
                    ArrayList<SelfStockGroupPo> groupPos = null;
                    try {
                        if (groups.size() == 0) {
                            groupPos = initFromLocal();
                            isSuccess = loadLocalGroups(groupPos);
                        }
                    } catch (Exception ex) {
                        Logger3.e("SelfStockManagerself stock initSelfStockDataFromLocalFile >>>ex:" + ex);
                    } finally {
                        lock.writeLock().unlock();
                    }
                    if (isSuccess) {
                        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("INIT_SUCCESS"));
                    }
                    if (isSuccess) {
                        notifyListeners();
                    }
                }
                // initGroupStockDataAsync does nothing unless there are more than 10 groups. With
                // isInitAll true it loads every unloaded group.
                initGroupStockDataAsync(true);
                syncAnonymousSelfStock();
            }
        });
    }

    /**
     * The group count is read before the lock is taken. The stock loading itself runs under the
     * write lock.
     */
    private void initGroupStockDataAsync(boolean isInitAll) {
        if (groups.size() > 10) {
            lock.writeLock().lock();
            try {
                initGroupStockData(groups, isInitAll);
            } catch (Exception ex) {
                Logger3.e("SelfStockManagerself stock initGroupStockData >>>ex:" + ex);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Applies server data: allStocks replaces each known group's stock list, and stockHoldCodes
     * moves those codes to the top of the default group. Changed groups are saved in the
     * background, and listeners are notified when any of them is the group in use.
     */
    public void synDataOnGroups(Map<String, ArrayList<SelfStockPo>> allStocks, List<String> stockHoldCodes) {
        if (allStocks == null && stockHoldCodes == null) {
            return;
        }
        boolean isUsingGroupChange = false;
        lock.writeLock().lock();
        try {
            List<SelfStockGroupPo> groupPos = new ArrayList<>();
            String groupId = null;
            SelfStockGroupPo groupPo = null;
            ArrayList<SelfStockPo> stockTemp = null;
            int size = 0;
            if (allStocks != null) {
                for (Map.Entry<String, ArrayList<SelfStockPo>> entry : allStocks.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    groupId = entry.getKey();
                    groupPo = getGroupById(groupId);
                    if (groupPo == null) {
                        continue;
                    }
                    stockTemp = entry.getValue();
                    // A null list from the server becomes an empty list, so the group is still
                    // marked synced rather than left unloaded.
                    if (stockTemp == null) {
                        stockTemp = new ArrayList<>();
                    }
                    groupPo.setSelfStockPos(stockTemp);
                    groupPo.setIsHavedSynServerData(true);
                    groupPos.add(groupPo);
                }
            }
            if (stockHoldCodes != null) {
                // Hold codes always apply to the default group. It is added to the save list once
                // even if allStocks already covered it.
                groupPo = getUsingGroup(true);
                SelfStockJsonParser.moveHeldToTop(groupPo.getSelfStockPos(), stockHoldCodes);
                groupPo.setIsHavedSynServerData(true);
                if (!groupPos.contains(groupPo)) {
                    groupPos.add(groupPo);
                }
            }
            size = groupPos.size();
            for (int i = 0; i < size; ++i) {
                groupPo = groupPos.get(i);
                if (groupPo.isUsing()) {
                    isUsingGroupChange = true;
                    break;
                }
            }
            // The save runs on another thread and keeps the groupPos list.
            syncGroupsAsync(groupPos);
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock synDataOnGroup >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
        if (isUsingGroupChange) {
            notifyListeners();
        }
    }

    /**
     * Adds the stock to each target group that is not the hold group, does not already contain it
     * and has fewer than 500 stocks. It returns the groups that actually changed, or null for
     * empty input.
     */
    private List<SelfStockGroupPo> addStockToGroups(Stock stock, String operateInfo,
                                                    List<SelfStockGroupPo> targetGroups) {
        if (stock == null || targetGroups == null) {
            return null;
        }
        int groupsSize = targetGroups.size();
        if (groupsSize == 0) {
            return null;
        }
        List<SelfStockGroupPo> modifyGroups = new ArrayList<>(groupsSize);
        String stockCodeWithMarket = stock.getStockCodeWithMarket();
        boolean isAddBottom = SelfStockSettings.isAddToBottom();
        int selfStockPosSize = 0;
        for (int i = 0; i < groupsSize; ++i) {
            SelfStockGroupPo groupPo = targetGroups.get(i);
            // The hold group never takes stocks through this path.
            if (groupPo.isHold()) {
                continue;
            }
            ArrayList<SelfStockPo> selfStockPos = groupPo.getSelfStockPos();
            int j = 0;
            if (selfStockPos == null) {
                selfStockPos = new ArrayList<>();
                groupPo.setSelfStockPos(selfStockPos);
                selfStockPosSize = 0;
            } else {
                selfStockPosSize = selfStockPos.size();
                // Only a size of exactly 500 counts as full here.
                if (selfStockPosSize == 500) {
                    continue;
                }
            }
            boolean isFound = false;
            SelfStockPo stockPo = null;
            String codeTemp = null;
            for (int k = 0; k < selfStockPosSize; k++) {
                stockPo = selfStockPos.get(k);
                codeTemp = stockPo.getCodeWithMarket();
                // When adding at the top of the default group, the scan runs to the end so that j
                // counts every held stock, and the new stock goes just below them. In other groups
                // j stays 0, so it goes to index 0.
                if (!isAddBottom && groupPo.isDefaultGroup()) {
                    if (stockPo.isHold())
                        ++j;
                    if (codeTemp.equals(stockCodeWithMarket)) {
                        isFound = true;
                    }
                } else {
                    if (codeTemp.equals(stockCodeWithMarket)) {
                        isFound = true;
                        break;
                    }
                }
            }
            if (!isFound) {
                // The uid comes from the account, so this path expects a logged-in user.
                String uid = com.elveza.account.AccountManager.accountInfo.getUID();
                SelfStockPo newStockPo = new SelfStockPo(uid, groupPo.getGroupId(), stock,
                        new StockOperateInfo(operateInfo));
                // The insert position matches the isAddBottom flag passed to updateStockOrder
                // below.
                if (isAddBottom) {
                    selfStockPos.add(newStockPo);
                } else {
                    selfStockPos.add(j, newStockPo);
                }
                modifyGroups.add(groupPo);
            }
        }
        // Each changed group's version is bumped, and the ids are joined by commas, so 3 changed
        // groups give "A,B,C" for one updateStockOrder call.
        int size = modifyGroups.size();
        if (size > 0) {
            SelfStockGroupPo groupPo = null;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < size; ++i) {
                groupPo = modifyGroups.get(i);
                groupPo.increaseLocalVersion();
                stringBuilder.append(groupPo.getGroupId());
                if (i < size - 1) {
                    stringBuilder.append(",");
                }
            }
            // The joined ids and the stock's code string go to SelfStockManager2 in one call.
            SelfStockManager2.getInstance().updateStockOrder(stringBuilder.toString(),
                    StockCodeConverter.stockToCodeString(stock),
                    isAddBottom);
        }
        return modifyGroups;
    }

    /**
     * Removes the first entry with the stock's code from each target group that is not the hold
     * group. Changed groups have their version bumped and are returned. Null or empty input gives
     * null.
     */
    private List<SelfStockGroupPo> removeStockFromGroups(Stock stock,
                                                         List<SelfStockGroupPo> targetGroup) {
        if (stock == null || targetGroup == null) {
            return null;
        }
        int groupsSize = targetGroup.size();
        if (groupsSize == 0) {
            return null;
        }

        List<SelfStockGroupPo> modifyGroups = new ArrayList<>(groupsSize);
        String stockCodeWithMarket = stock.getStockCodeWithMarket();
        for (int i = 0; i < groupsSize; ++i) {
            SelfStockGroupPo groupPo = targetGroup.get(i);
            if (groupPo.isHold()) {
                continue;
            }
            List selfStockPos = groupPo.getSelfStockPos();
            if (selfStockPos != null) {
                SelfStockPo removeStockPo = null;
                SelfStockPo stockPo = null;
                String codeTemp = null;
                int size = selfStockPos.size();
                for (int j = 0; j < size; j++) {
                    stockPo = (SelfStockPo) selfStockPos.get(j);
                    if (stockPo == null) {
                        continue;
                    }
                    codeTemp = stockPo.getCodeWithMarket();
                    if (codeTemp != null) {
                        if (stockCodeWithMarket.equals(codeTemp)) {
                            removeStockPo = stockPo;
                            break;
                        }
                    }
                }
                // Only groups that actually lost the stock count as changed.
                if (removeStockPo != null) {
                    selfStockPos.remove(removeStockPo);
                    modifyGroups.add(groupPo);
                }
            }
        }

        int size = modifyGroups.size();
        SelfStockGroupPo groupPo = null;
        if (size > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < size; ++i) {
                groupPo = modifyGroups.get(i);
                groupPo.increaseLocalVersion();
                stringBuilder.append(groupPo.getGroupId());
                if (i < size - 1) {
                    stringBuilder.append(",");
                }
            }
            // The comma-joined ids of the changed groups and the stock's code string go to
            // SelfStockManager2.renameGroup.
            SelfStockManager2.getInstance().renameGroup(stringBuilder.toString(),
                    StockCodeConverter.stockToCodeString(stock));
        }
        return modifyGroups;
    }

    /**
     * Adds the stock to addGroup and removes it from deleteGroup under one write lock, then saves
     * every changed group in one background write. It returns false when nothing changed or an
     * exception occurred.
     */
    public boolean actionStockOnGroups(Stock stock, String operateInfo,
                                       List<SelfStockGroupPo> addGroup, List<SelfStockGroupPo> deleteGroup) {

        // At least one of the two lists must be non-null.
        if (stock == null || !(addGroup != null || deleteGroup != null)) {
            return false;
        }
        boolean isNotify = false;
        boolean isSuccess = true;
        lock.writeLock().lock();
        try {
            List changedGroups = new ArrayList();
            List modifyGroup = addStockToGroups(stock, operateInfo, addGroup);
            if (modifyGroup != null) {
                changedGroups.addAll(modifyGroup);
            }

            modifyGroup = removeStockFromGroups(stock, deleteGroup);
            if (modifyGroup != null) {
                changedGroups.addAll(modifyGroup);
            }
            int size = changedGroups.size();
            SelfStockGroupPo groupPo = null;
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    groupPo = (SelfStockGroupPo) changedGroups.get(i);
                    if (groupPo.isUsing()) {
                        isNotify = true;
                        break;
                    }
                }
                syncGroupsAsync(changedGroups);
            } else {
                // Adding a stock that every group already has, or removing one that none has, ends
                // up here and reports false.
                isSuccess = false;
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock actionStockOnGroups >>>ex:" + ex);
            isSuccess = false;
        } finally {
            lock.writeLock().unlock();
        }
        if (isNotify) {
            notifyListeners();
        }
        return isSuccess;
    }

    ///////////////////////////////////////////////////////////////////
    //
    //  索引表以及界面排序字段处理
    //
    //////////////////////////////////////////////////////////////////

    public SelfStockIndexPo getSelfStockIndex(SelfStockGroupFilterItem filterItem) {
        // Returns the index row of the item's group for the item's filter flag. This reads without
        // the lock.
        if (filterItem == null) {
            return null;
        }
        SelfStockIndexPo indexPo = null;
        try {
            SelfStockGroupPo groupPo = filterItem.getSelfStockGroupPo();
            if (groupPo == null) {
                return null;
            }
            indexPo = groupPo.getSelfStockIndexPo(filterItem.getFilterFlag());
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getSelfStockIndex >>>ex:" + ex);
        }
        return indexPo;
    }

    /**
     * Uses the group in use together with the current filter flag. A failure in either lookup is
     * logged and gives null.
     */
    public SelfStockIndexPo getCurrentSelfStockIndex() {
        SelfStockIndexPo indexPo = null;
        try {
            SelfStockGroupPo groupPo = getUsingGroup(false);
            if (groupPo == null) {
                return null;
            }
            indexPo = groupPo.getSelfStockIndexPo(SelfStockFilter.getCurrentFilterItem().getFilterFlag());
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getCurrentSelfStockIndex >>>ex:" + ex);
        }
        return indexPo;
    }

    /**
     * Each index slot is updated only for non-blank arguments, so a blank code or name keeps the
     * stored value. With all three codes blank nothing happens and false is returned.
     */
    public boolean updateIndexInfo(String indexCode1, String indexName1,
                                   String indexCode2, String indexName2,
                                   String indexCode3, String indexName3) {
        if (StringUtil.isBlank(indexCode1) && StringUtil.isBlank(indexCode2) &&
                StringUtil.isBlank(indexCode3)) {
            return false;
        }
        boolean result = false;
        lock.writeLock().lock();
        try {
            // This edits the live index object of the group in use. The background thread then
            // writes that same object.
            final SelfStockIndexPo indexPo = getCurrentSelfStockIndex();
            if (StringUtil.isNotBlank(indexCode1)) {
                indexPo.setIndexCode1(indexCode1);
            }
            if (StringUtil.isNotBlank(indexName1)) {
                indexPo.setIndexName1(indexName1);
            }
            if (StringUtil.isNotBlank(indexCode2)) {
                indexPo.setIndexCode2(indexCode2);
            }
            if (StringUtil.isNotBlank(indexName2)) {
                indexPo.setIndexName2(indexName2);
            }
            if (StringUtil.isNotBlank(indexCode3)) {
                indexPo.setIndexCode3(indexCode3);
            }
            if (StringUtil.isNotBlank(indexName3)) {
                indexPo.setIndexName3(indexName3);
            }
            // The database write is asynchronous, so true means the in-memory change was made, not
            // that it was stored.
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    SelfStockDbHandler.getInstance().updateIndexInfo(indexPo);
                }
            });
            result = true;
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock updateIndexInfo >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Uses the filter's current item.
     */
    public List<SelfDisplayKeyConfigPo> getCurrentDisplayKeys(boolean isClone) {
        return getDisplayKeys(SelfStockFilter.getCurrentFilterItem(), isClone);
    }

    /**
     * Returns the group's live list for the filter flag. With isClone it returns an ArrayList
     * clone, which copies the list but shares the key objects. A null filter item, or a failure,
     * returns null.
     */
    public List<SelfDisplayKeyConfigPo> getDisplayKeys(SelfStockGroupFilterItem filterItem, boolean isClone) {
        if (filterItem == null) {
            return null;
        }
        List<SelfDisplayKeyConfigPo> keys = null;
        try {
            SelfStockGroupPo groupPo = filterItem.getSelfStockGroupPo();
            keys = groupPo.getSelfDisplayKeys(filterItem.getFilterFlag());
            // The cast assumes that the stored list is an ArrayList.
            if (isClone) {
                keys = (ArrayList<SelfDisplayKeyConfigPo>) ((ArrayList) keys).clone();
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getCurrentSelfDisplayKeyConfigPos >>>ex:" + ex);
        }
        return keys;
    }

    /**
     * Keeps only the keys marked for display, in their stored order. When none are displayed, a
     * single default key is returned so that a table always has at least one column.
     */
    public List<SelfDisplayKeyConfigPo> getDisplayKeyList(SelfStockGroupFilterItem filterItem) {
        if (filterItem == null) {
            return null;
        }
        List<SelfDisplayKeyConfigPo> newKeyList = new ArrayList<>(24);
        lock.readLock().lock();
        try {
            List<SelfDisplayKeyConfigPo> keys = getDisplayKeys(filterItem, false);
            final int size = keys.size();
            SelfDisplayKeyConfigPo keyConfigPo = null;
            for (int i = 0; i < size; ++i) {
                keyConfigPo = keys.get(i);
                if (keyConfigPo == null)
                    continue;
                if (keyConfigPo.isDisplay()) {
                    newKeyList.add(keyConfigPo);
                }
            }
            // The default key is built from the item's group and filter flag.
            if (newKeyList.size() == 0) {
                newKeyList.add(KeyConfigBuilder.createDefaultKey(filterItem.getSelfStockGroupPo(), filterItem.getFilterFlag()));
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock getDisplayKeyList >>>ex:" + ex);
        } finally {
            lock.readLock().unlock();
        }
        return newKeyList;
    }

    /**
     * Only a full set of exactly 24 keys for the current filter flag is accepted. The flag is
     * taken from the first key's work-site sub number.
     */
    public boolean updateDisplayKeyConfig(List<SelfDisplayKeyConfigPo> displayKeys) {
        if (displayKeys == null) {
            return false;
        }
        // 24 matches the capacity that getDisplayKeyList reserves.
        if (displayKeys.size() != 24) {
            return false;
        }
        // A list built for another filter tab would otherwise overwrite the keys of the tab on
        // screen.
        int filterFlag = displayKeys.get(0).getWorkSiteSubNo();
        if (filterFlag != SelfStockFilter.getCurrentFilterItem().getFilterFlag()) {
            return false;
        }
        boolean result = false;
        lock.writeLock().lock();
        try {
            SelfStockGroupPo groupPo = getUsingGroup(false);
            groupPo.setSelfDisplayKeys(displayKeys, SelfStockFilter.getCurrentFilterItem().getFilterFlag());
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    SelfStockDbHandler.getInstance().updateDisplayKeyInfo(displayKeys);
                }
            });
            result = true;
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock updateCurrentDisplayKeyConfig >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Warning data is kept outside the lock. Callers read and write it from whichever thread they
     * are on.
     */
    public StockWarnGroupPo getStockWarnGroup() {
        return stockWarnGroup;
    }

    public void setStockWarnGroup(StockWarnGroupPo warnGroup) {
        this.stockWarnGroup = warnGroup;
    }

    /**
     * 返回某个股票代码的预警设置
     */
    public StockWarnPo getStockWarnPo(String stockCodeWithMarket) {
        if (stockWarnGroup == null) {
            return null;
        }
        return stockWarnGroup.getStockWarnPo(stockCodeWithMarket);
    }

    /**
     * 删除预警设置
     */
    public void deleteStockWarnPo(String stockCode) {
        if (stockWarnGroup == null) {
            return;
        }
        stockWarnGroup.delStockWarnPo(stockCode);
    }

    /**
     * Stores or replaces one stock's warning in memory. Records for another account, or with a
     * blank stock, are ignored. A stock that already has a warning keeps its list position.
     */
    public void updateStockWarn(StockWarnPo stockWarnPo) {
        if (stockWarnPo == null ||
                StringUtil.isBlank(stockWarnPo.getStock())) {
            return;
        }
        String stockWarnAccountUid = stockWarnPo.getUid();
        // Only a record whose uid matches the logged-in account is accepted, so a late response
        // after a logout or account switch is dropped.
        if (StringUtil.isBlank(stockWarnAccountUid) ||
                !stockWarnAccountUid.equals(com.elveza.account.AccountManager.accountInfo.getUID())) {
            return;
        }
        StockWarnPo exitStockWarnPo = stockWarnGroup == null ? null
                : stockWarnGroup.getStockWarnPo(stockWarnPo.getStock());
        // The existing entry is replaced at the same index, so a list [a, b, c] that updates b
        // stays in the same order.
        if (exitStockWarnPo != null) {
            int index = stockWarnGroup.getSettings().indexOf(exitStockWarnPo);
            stockWarnGroup.getSettings().remove(index);
            stockWarnGroup.getSettings().add(index, stockWarnPo);
        } else {
            // The group and its settings list are created on demand the first time a warning is
            // stored.
            if (stockWarnGroup == null) {
                stockWarnGroup = new StockWarnGroupPo();
            }
            if (stockWarnGroup.getSettings() == null) {
                stockWarnGroup.setSettings(new ArrayList<StockWarnPo>());
            }
            stockWarnGroup.getSettings().add(stockWarnPo);
        }
    }

    /** SelfStockEvent types of the older warning screen: a stock's warning, and saving it. */
    public static final int EVENT_WARNING = 901;
    public static final int EVENT_SET_WARNING = 902;

    /**
     * 请求一只股票的预警设置 (旧版预警页): fetches the warn stored for marketCode ("market,code") from
     * the push settings server and posts SelfStockEvent 901 with it as the older warning record
     * (see WarningInfo.getWarningInfo), null data when none is stored; an error event when the
     * request fails.
     */
    public void requestWarning(final String uid, final String marketCode) {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                StockWarnPo warnPo;
                try {
                    // Runs on its own thread, so this call blocks only that thread. Any exception,
                    // including a parse failure, posts the error event instead.
                    warnPo = UserConfigApi.getStockWarn(uid, marketCode).execute().body();
                } catch (Exception e) {
                    EventBus.getDefault().post(SelfStockEvent.error(EVENT_WARNING));
                    return;
                }
                String record = null;
                // Only a response that has data is cached and converted. Otherwise the event
                // carries null data.
                if (warnPo != null && warnPo.hasData()) {
                    updateStockWarn(warnPo);
                    record = toWarningRecord(uid, marketCode, warnPo);
                }
                EventBus.getDefault().post(new SelfStockEvent(EVENT_WARNING, record));
            }
        });
    }

    /**
     * "uid|marketCode|公告|研报|交易|最高价|最低价|涨跌幅|最高价日期|最低价日期|状态|delta": the notice
     * kinds are all "1" when the notice/report alert is on, else "2"; the dates stay empty.
     */
    private static String toWarningRecord(String uid, String marketCode, StockWarnPo warnPo) {
        // A single notice flag fills all three notice fields. With the alert on, max "10", no min
        // and range "5", the result is "uid|mc|1|1|1|10||5|||1|0".
        String notice = warnPo.getNoticeReport() != null && warnPo.getNoticeReport().isAlert() ? "1" : "2";
        StockWarnPo.PriceWarn price = warnPo.getPrice();
        String max = price != null && price.riseTo != null ? price.riseTo : "";
        String min = price != null && price.downTo != null ? price.downTo : "";
        String range = price != null && price.dayRiseDownPercent != null ? price.dayRiseDownPercent : "";
        // Missing price values become empty fields. The two date fields are always empty, and the
        // last two are fixed.
        return uid + "|" + marketCode + "|" + notice + "|" + notice + "|" + notice + "|"
                + max + "|" + min + "|" + range + "|||1|0";
    }

    /**
     * 保存一只股票的预警设置 (旧版预警页): notice switches the notice/report alert; max, min and range
     * (null when off) the price alerts. The stock's other alerts stored here are kept. Posts
     * SelfStockEvent 902 with "1" when the server took it, an error event otherwise.
     */
    public void setWarning(final String uid, final String marketCode, final boolean notice,
                           final String max, final String min, final String range) {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                // A new record, so the stored one changes only once the server took the change.
                StockWarnPo stored = getStockWarnPo(marketCode);
                StockWarnPo warnPo = new StockWarnPo();
                warnPo.setUid(uid);
                warnPo.setStock(marketCode);
                StockWarnPo.PriceWarn price = new StockWarnPo.PriceWarn();
                // The settings not touched by this screen, namely frequency, handicap, finance and
                // the 5-minute price moves, are copied from the cached record.
                if (stored != null) {
                    warnPo.setAlertFrequence(stored.getAlertFrequence());
                    warnPo.setHandicap(stored.getHandicap());
                    warnPo.setFinance(stored.getFinance());
                    if (stored.getPrice() != null) {
                        price.setRisePercent5Min(stored.getPrice().risePercent5Min);
                        price.setDownPercent5Min(stored.getPrice().downPercent5Min);
                    }
                }
                price.setRiseTo(max == null ? "" : max);
                price.setDownTo(min == null ? "" : min);
                price.setDayRiseDownPercent(range == null ? "" : range);
                warnPo.setPrice(price);
                StockWarnPo.NoticeReportWarn noticeReport = new StockWarnPo.NoticeReportWarn();
                noticeReport.setAlert(notice);
                warnPo.setNoticeReport(noticeReport);
                boolean ok;
                try {
                    // A record that still has data is saved as JSON. One with no data left is
                    // deleted from the server instead.
                    String reply = (warnPo.hasData()
                            ? UserConfigApi.saveUserConfig(toWarnJson(uid, warnPo))
                            : UserConfigApi.deleteStock(uid, marketCode)).execute().body();
                    ok = UserConfigApi.parseResultOk(reply);
                } catch (Exception e) {
                    ok = false;
                }
                if (ok) {
                    updateStockWarn(warnPo);
                    EventBus.getDefault().post(new SelfStockEvent(EVENT_SET_WARNING, "1"));
                } else {
                    EventBus.getDefault().post(SelfStockEvent.error(EVENT_SET_WARNING));
                }
            }
        });
    }

    /**
     * The warn as the push settings server takes it (the layout StockWarnInfo.getWarnJson sends).
     */
    private static JSONObject toWarnJson(String uid, StockWarnPo warnPo) throws Exception {
        // Every field is always present, with null strings sent as "" and missing sections as
        // false flags or empty values. The price object is assumed to be set, as setWarning always
        // does.
        StockWarnPo.PriceWarn price = warnPo.getPrice();
        JSONObject priceJson = new JSONObject();
        priceJson.put("riseTo", price.riseTo == null ? "" : price.riseTo);
        priceJson.put("downTo", price.downTo == null ? "" : price.downTo);
        priceJson.put("dayRiseDownPercent", price.dayRiseDownPercent == null ? "" : price.dayRiseDownPercent);
        priceJson.put("risePercent5Min", price.risePercent5Min == null ? "" : price.risePercent5Min);
        priceJson.put("downPercent5Min", price.downPercent5Min == null ? "" : price.downPercent5Min);
        JSONObject noticeJson = new JSONObject();
        noticeJson.put("alert", warnPo.getNoticeReport() != null && warnPo.getNoticeReport().isAlert());
        StockWarnPo.HandicapWarn handicap = warnPo.getHandicap();
        JSONObject handicapJson = new JSONObject();
        handicapJson.put("fund", handicap != null && handicap.fund);
        handicapJson.put("rocket", handicap != null && handicap.rocket);
        handicapJson.put("fastRebound", handicap != null && handicap.fastRebound);
        handicapJson.put("fastFall", handicap != null && handicap.fastFall);
        handicapJson.put("dive", handicap != null && handicap.dive);
        StockWarnPo.FinanceWarn finance = warnPo.getFinance();
        JSONObject financeJson = new JSONObject();
        financeJson.put("totalValueUp", finance != null && finance.totalValueUp != null ? finance.totalValueUp : "");
        financeJson.put("totalValueDown", finance != null && finance.totalValueDown != null ? finance.totalValueDown : "");
        financeJson.put("peRatioUp", finance != null && finance.peRatioUp != null ? finance.peRatioUp : "");
        financeJson.put("peRatioDown", finance != null && finance.peRatioDown != null ? finance.peRatioDown : "");
        financeJson.put("pbRatioUp", finance != null && finance.pbRatioUp != null ? finance.pbRatioUp : "");
        financeJson.put("pbRatioDown", finance != null && finance.pbRatioDown != null ? finance.pbRatioDown : "");
        JSONObject json = new JSONObject();
        // The uid is passed through CodecHolder.Codec.encode before sending, while the stock code
        // goes as is.
        json.put("uid", CodecHolder.Codec.encode(uid));
        json.put("stock", warnPo.getStock());
        json.put("alertFrequence", String.valueOf(warnPo.getAlertFrequence()));
        json.put("price", priceJson);
        json.put("noticeReport", noticeJson);
        json.put("handicap", handicapJson);
        json.put("finance", financeJson);
        return json;
    }

    /**
     * Like the warning data, this is held outside the lock.
     */
    public SubscribeHLDotStatusGroup getSubscribeStatusGroup() {
        return subscribeStatusGroup;
    }

    /**
     * An incoming group is stamped with the current account's uid before it is stored. null clears
     * it.
     */
    public void setSubscribeStatusGroup(SubscribeHLDotStatusGroup subscribeStatusGroup) {
        if (subscribeStatusGroup != null) {
            subscribeStatusGroup.uid = com.elveza.account.AccountManager.accountInfo.getUID();
        }
        this.subscribeStatusGroup = subscribeStatusGroup;
    }

    /**
     * 返回某个股票的预警信号状态
     */
    public SubscribeHLDotStatusGroup.SubscribeStatus getSubscribeStatus(String stockCodeWithMarket) {
        // Returns null when nothing is loaded or the code has no status.
        if (subscribeStatusGroup == null) {
            return null;
        }
        return subscribeStatusGroup.getSubscribeHLDotStatus(stockCodeWithMarket);
    }

    /**
     * 清除某个股票的预警信号状态
     */
    public void removeSubscribeStatus(String stockCodeWithMarket) {
        // Removes the status found for the code, if any, from the live status list.
        if (subscribeStatusGroup == null) {
            return;
        }
        if (StringUtil.isBlank(stockCodeWithMarket)) {
            return;
        }
        SubscribeHLDotStatusGroup.SubscribeStatus subscribeStatus = getSubscribeStatus(stockCodeWithMarket);
        if (subscribeStatus != null) {
            subscribeStatusGroup.getStatusList().remove(subscribeStatus);
        }
    }

    /**
     * 启用某个股票的预警信号，不存在时新建
     */
    public void addSubscribeStatus(String stockCodeWithMarket) {
        if (StringUtil.isBlank(stockCodeWithMarket)) {
            return;
        }
        // The lookup uses the converted subscribe code, and nothing is stored when the conversion
        // gives blank.
        String subscribeCode = StockMarketUtil.toSubscribeCode(stockCodeWithMarket);
        if (StringUtil.isBlank(subscribeCode)) {
            return;
        }
        SubscribeHLDotStatusGroup.SubscribeStatus subscribeStatus = getSubscribeStatus(subscribeCode);
        // An existing status is simply re-enabled, so calling this twice keeps one entry.
        if (subscribeStatus != null) {
            subscribeStatus.setEnable(true);
        } else {
            if (subscribeStatusGroup == null) {
                subscribeStatusGroup = new SubscribeHLDotStatusGroup();
            }
            if (subscribeStatusGroup.getStatusList() == null) {
                subscribeStatusGroup.setStatusList(new ArrayList<SubscribeHLDotStatusGroup.SubscribeStatus>());
            }
            SubscribeHLDotStatusGroup.SubscribeStatus item = new SubscribeHLDotStatusGroup.SubscribeStatus();

            // A new status gets its market value and stock code from the original code-with-market
            // text, not from the subscribe code.
            item.setMarketCode(StockMarketUtil.getMarketValue(stockCodeWithMarket));
            item.setStockCode(StockMarketUtil.getStockCode(stockCodeWithMarket));
            item.setEnable(true);
            subscribeStatusGroup.getStatusList().add(item);
        }
    }

    /**
     * Built lazily with a fixed uid, id and name, a default index row, display keys and an empty
     * stock list. updateHoldShareStocks and setHoldShareGroupId later change its id and contents.
     */
    public SelfStockGroupPo getHoldShareGroup() {
        if (holdShareGroup == null) {
            String version = AppUtil2.getVersionName();
            String groupId = "HOLD_SHARE_GROUP";
            String uid = "holdShareUid";
            // Creating the group also clears holdShareJson, so the first update always rebuilds.
            holdShareGroup = new SelfStockGroupPo(uid, groupId, "持仓", "1", version);
            SelfStockIndexPo indexPo = SelfStockIndexHelper.createDefaultIndexPo(uid, groupId);
            holdShareGroup.setSelfStockIndexPo(indexPo);
            List<SelfDisplayKeyConfigPo> displayKeys = KeyConfigBuilder.createKeyList(uid, groupId);
            holdShareGroup.setSelfDisplayKeys(displayKeys);
            holdShareJson = null;
            holdShareGroup.setSelfStockPos(new ArrayList<>());
        }
        return holdShareGroup;
    }

    /**
     * Rebuilds the hold-share stock list from a JSON array of strings when the text differs from
     * last time. It always sets the group id to merge and refreshes the fetch time. It returns
     * true only when a rebuild happened.
     */
    public boolean updateHoldShareStocks(String merge, String json) {
        if (json == null) {
            return false;
        }
        if (StringUtil.isBlank(merge)) {
            return false;
        }
        boolean result = false;
        SelfStockGroupPo groupPo = getHoldShareGroup();
        // Same JSON as last time: the list is kept, and only the id and the fetch time are updated
        // below.
        if (StringUtil.isBlank(holdShareJson) || !holdShareJson.equals(json)) {
            result = true;
            ArrayList<SelfStockPo> newStockList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(json);
                final int size = jsonArray.length();
                SelfStockPo newHoldStockPo = null;
                String jsonTemp = null;
                for (int i = 0; i < size; ++i) {
                    jsonTemp = (String) jsonArray.get(i);
                    // Existing entries are looked up in the current list and reused, so per-stock
                    // state survives a rebuild.
                    newHoldStockPo = SelfStockJsonParser.findOrBuildStock("holdShareUid",
                            jsonTemp, groupPo.getSelfStockPos());
                    if (newHoldStockPo != null) {
                        newStockList.add(newHoldStockPo);
                    }
                }
            } catch (Exception ex) {
            }
            // A parse error midway leaves the entries read so far. The empty catch means that
            // partial list is still installed.
            groupPo.setSelfStockPos(newStockList);
            holdShareJson = json;
        }
        // The fetch time is set to now, so isHoldShareExpired returns false for the next 120
        // seconds.
        setHoldShareGroupId(merge, false);
        return result;
    }

    public String[] getSelectedStockCodes() {
        return selectedStockCodes;
    }

    public void setSelectedStockCodes(String[] selectedStockCodes) {
        this.selectedStockCodes = selectedStockCodes;
    }

    public boolean isHoldShareSelected() {
        return holdShareSelected;
    }

    public void setHoldShareSelected(boolean holdShareSelected) {
        this.holdShareSelected = holdShareSelected;
    }


    /**
     * When the merge id differs from the group's id, the cached JSON, the stocks and the fetch
     * time are cleared. Time 0 makes isHoldShareExpired true at once.
     */
    public void resetHoldShareGroup(String holdMerge) {
        if (StringUtil.isBlank(holdMerge)) {
            return;
        }
        SelfStockGroupPo groupPo = getHoldShareGroup();
        if (holdMerge.equals(groupPo.getGroupId())) {
            return;
        }
        holdShareJson = null;
        // The stock list is cleared in place, so any caller still holding it sees it empty.
        groupPo.getSelfStockPos().clear();
        groupPo.setObtainStockAttachTime(0L);
    }

    public void setHoldShareGroupId(String merge, boolean isExpire) {
        SelfStockGroupPo groupPo = getHoldShareGroup();
        groupPo.setGroupId(merge);
        // 过期时将获取时间前移，使其很快超过 120 秒的过期判断
        groupPo.setObtainStockAttachTime(System.currentTimeMillis() - (isExpire ? 118500 : 0));
    }

    /**
     * True when more than 120000 ms have passed since the last fetch. With the 118500 ms
     * back-dating, that happens 1.5 s after the call.
     */
    public boolean isHoldShareExpired() {
        SelfStockGroupPo groupPo = getHoldShareGroup();
        return (System.currentTimeMillis() - groupPo.obtainStockAttachTime()) > 120000L;
    }

    /**
     * Called with no arguments on the thread that made the change, after the lock has been
     * released.
     */
    public interface SelfStockChangeListener {
        void onChanged();
    }

    /**
     * Fire and forget: the refresh runs on a new thread and returns nothing to the caller.
     */
    public void syncAnonymousAsync() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                SelfStockManager2.getInstance();
                SelfStockManager2.refreshStockList(null);
            }
        });
    }

    /**
     * True for codes that pass any one of the four market tests, HK stock codes included.
     */
    public static boolean isIndexStock(SelfStockPo stockPo) {
        if (stockPo == null) {
            return false;
        }
        String stockCodeWithMarket = stockPo.getCodeWithMarket();
        return StockMarketUtil.isShSzIndex(stockCodeWithMarket) ||
                StockMarketUtil.isGlobalIndex(stockCodeWithMarket) ||
                StockMarketUtil.isHkStock(stockCodeWithMarket) ||
                StockMarketUtil.isHkIndex(stockCodeWithMarket);
    }

    /**
     * Applies ex-rights data keyed by group id to each known group. Groups where applyExRightInfo
     * succeeds get a new attach time and are saved in one batch. It returns true when any group
     * was updated.
     */
    public boolean synStockAttachData(Map<String, JSONArray> stockExRights) {
        if (stockExRights == null) {
            return false;
        }
        int size = stockExRights.size();
        if (size == 0) {
            return false;
        }
        boolean isSuccess = false;
        boolean result = false;
        lock.writeLock().lock();
        try {
            // This local list shadows the groups field, so the batch never touches the main group
            // list.
            List<SelfStockGroupPo> groups = new ArrayList<>(size);
            String groupId = null;
            SelfStockGroupPo groupPo = null;
            JSONArray attachList = null;
            for (Map.Entry<String, JSONArray> entry : stockExRights.entrySet()) {
                if (entry == null) {
                    continue;
                }
                groupId = entry.getKey();
                groupPo = getGroupById(groupId);
                if (groupPo == null) {
                    continue;
                }
                attachList = entry.getValue();
                // Each group's live stock list is changed in place by the parser.
                isSuccess = SelfStockJsonParser.applyExRightInfo(groupPo.getSelfStockPos(), attachList);
                if (isSuccess) {
                    groupPo.setObtainStockAttachTime(SelfStockJsonParser.getNowMillis());
                    groups.add(groupPo);
                    result = true;
                }
            }
            // The batch write runs on the calling thread under the write lock.
            if (groups.size() > 0) {
                SelfStockDbHandler.getInstance().updateStockGroupsStockInfo(groups, true);
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock synStockAttachData >>>ex:" + ex);
            result = false;
        } finally {
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Single-group version of synStockAttachData. The group is saved only when applyExRightInfo
     * succeeds, and an unknown group id returns false.
     */
    public boolean synAnonymousStockAttachData(String groupId, JSONArray attachList) {
        if (attachList == null) {
            return false;
        }
        boolean result = false;
        boolean isSuccess = false;
        lock.writeLock().lock();
        try {
            SelfStockGroupPo groupPo = getGroupById(groupId);
            if (groupPo != null) {
                isSuccess = SelfStockJsonParser.applyExRightInfo(groupPo.getSelfStockPos(), attachList);
                if (isSuccess) {
                    groupPo.setObtainStockAttachTime(SelfStockJsonParser.getNowMillis());
                    SelfStockDbHandler.getInstance().insertOrUpdateStockGroup(groupPo, true);
                }
                result = isSuccess;
            }
        } catch (Exception ex) {
            Logger3.e("SelfStockManagerself stock synAnonymousStockAttachData >>>ex:" + ex);
        } finally {
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Writes the group on a new thread without taking the lock, so it stores whatever state the
     * group has when the thread runs.
     */
    public void syncGroupAsync(final SelfStockGroupPo groupPo) {
        if (groupPo == null) {
            return;
        }
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                SelfStockDbHandler.getInstance().insertOrUpdateStockGroup(groupPo, true);
            }
        });
    }

    /**
     * The thread keeps the caller's list, so that list should not be changed after this call. A
     * null or empty list starts no thread.
     */
    public void syncGroupsAsync(final List<SelfStockGroupPo> groups) {
        if (groups == null || groups.size() == 0) {
            return;
        }
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                SelfStockDbHandler.getInstance().updateStockGroupsStockInfo(groups, true);
            }
        });
    }
}
