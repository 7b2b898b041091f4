/*
 * Passes self-stock edits and sync requests to SelfStockApi and folds the asynchronous results
 * back into SelfStockManager. Each public action first checks login state and the group id. It
 * then sends a request carrying the user's two tokens, or, when logged out and the id is the
 * anonymous group literal, the anonymous counterpart. Results come back as TaskResult events to
 * onEvent, which dispatches by type. It matches sync replies against lastRequestId, applies
 * versioned group stock lists, keeps the logged-out comma-separated stock snapshot in step, and
 * broadcasts SELF_STOCK_REFRESH. syncGroupVersions is rate-limited through lastRequestTimes.
 */
package com.elveza.stock.selfstock.index;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.request.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.group.SelfStockJsonParser;
import com.elveza.stock.selfstock.model.TaskResult;
import com.elveza.stock.util.StockCodeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds no stock data of its own: the only state is the throttle map and lastRequestId, and every
 * list or version change is written through SelfStockManager.
 */
public class SelfStockManager2 {
    /**
     * Volatile so that a thread taking the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile SelfStockManager2 instance;

    /**
     * 上次发起网络的请求的时间
     */
    private Map<String, Long> lastRequestTimes;

    /**
     * Lazily creates the single instance, so the EventBus registration in the constructor happens
     * on the first call and not before.
     */
    public static synchronized SelfStockManager2 getInstance() {
        if (instance == null) {
            synchronized (SelfStockManager2.class) {
                if (instance == null) {
                    instance = new SelfStockManager2();
                }
            }
        }
        return instance;
    }

    private SelfStockManager2() {
        // Registering here is what lets onEvent receive TaskResult posts, so results of requests
        // sent by this class are handled only once getInstance has run.
        EventBus.getDefault().register(this);
    }

    //=============================================================================================

    /**
     * 添加股票s到自选股组
     */
    public void addStock(String groupId, Stock s, boolean isFront) {
        // A blank group id or a null stock makes this a no-op, and nothing is sent.
        if (StringUtil.isBlank(groupId) || s == null) {
            return;
        }
        // Logged-in users reach the remote API only for ids not ending in "GroupId". Logged-out
        // users reach it only for the anonymous group literal, and any other combination sends
        // nothing.
        if (AccountManager.isLogin() && !groupId.endsWith("GroupId")) {
            SelfStockApi.getInstance().addSelfStockOnGroupId(AccountManager.user.getCToken(), AccountManager.user.getUToken(), groupId, StockCodeConverter.stockToCodeString(s), isFront);
        } else if (!AccountManager.isLogin() && groupId.equals("eastmoneyAnonymousGroupId")) {
            SelfStockApi.getInstance().addAnonymousSelfStock(StockCodeConverter.stockToCodeString(s), isFront);
        }
    }

    /**
     * Converts the po's stock to a code string and sends the delete-on-group request with
     * groupPosition, or the anonymous single-code delete. It follows the same login and group-id
     * rules as addStock.
     */
    public void addStockPo(String groupId, SelfStockPo po, String groupPosition) {
        if (StringUtil.isBlank(groupId) || po == null) {
            return;
        }
        String code = StockCodeConverter.stockToCodeString(po.getStock());
        if (AccountManager.isLogin() && !groupId.endsWith("GroupId")) {
            SelfStockApi.getInstance().delSelfStockOnGroupId(AccountManager.user.getCToken(), AccountManager.user.getUToken(), groupId, code, groupPosition);
        } else if (!AccountManager.isLogin() && groupId.equals("eastmoneyAnonymousGroupId")) {
            SelfStockApi.getInstance().delAnonymousSelfStock(code);
        }
    }

    /**
     * Logged in only; groupId and groupName go unchecked to delSelfStocksOnGroupIds.
     */
    public void renameGroup(String groupId, String groupName) {
        if (!AccountManager.isLogin()) {
            return;
        }
        SelfStockApi.getInstance().delSelfStocksOnGroupIds(AccountManager.user.getCToken(), AccountManager.user.getUToken(), groupId, groupName);
    }

    /**
     * Sends the extended update only for a non-blank groupName that does not end in "GroupId", and
     * does so only when logged in.
     */
    public void syncGroup(String groupName, String groupVersion, String groupPosition, String mainProportion,
                          String marketSwitch, String displayStatus) {
        if (!AccountManager.isLogin()) {
            return;
        }

        if (!StringUtil.isBlank(groupName) && !groupName.endsWith("GroupId")) {
            int slot = SelfStockApi.getInstance().updateSelfStocksOnGroupIdExtHold(AccountManager.user.getCToken(), AccountManager.user.getUToken(), groupName, groupVersion, groupPosition, mainProportion, marketSwitch, displayStatus).requestId;
            // Case 912 in onEvent applies a reply only when its slot equals this id, so a newer
            // syncGroup call makes replies to older calls be ignored.
            lastRequestId = slot;
        }
    }

    // 最近一次同步组请求的标识，用于匹配回调结果
    public int lastRequestId;

    /**
     * Logged in only. A blank id or one ending in "GroupId" sends nothing, and stockCodes is
     * passed through unchecked.
     */
    public void updateStock(String groupivode, String stockCodes, boolean isSync) {
        if (!AccountManager.isLogin()) {
            return;
        }

        if (StringUtil.isBlank(groupivode) || groupivode.endsWith("GroupId")) {
            return;
        }

        SelfStockApi.getInstance().setSelfStockHold(AccountManager.user.getCToken(), AccountManager.user.getUToken(), groupivode, stockCodes, isSync);
    }

    /**
     * Sends the multi-code delete with extCodes when logged in, or the anonymous multi-code delete
     * for the anonymous group. It uses the same guard as addStock.
     */
    public void moveStock(String groupivode, String stockCodes, String extCodes) {
        if (StringUtil.isBlank(groupivode)) {
            return;
        }
        if (AccountManager.isLogin() && !groupivode.endsWith("GroupId")) {
            SelfStockApi.getInstance().delSelfStocksOnGroupId(AccountManager.user.getCToken(), AccountManager.user.getUToken(), groupivode, stockCodes, extCodes);
        } else if (!AccountManager.isLogin() && groupivode.equals("eastmoneyAnonymousGroupId")) {
            SelfStockApi.getInstance().delAnonymousSelfStocks(stockCodes);
        }
    }

    /**
     * 删除远程组
     */
    public void deleteGroup(String groupId) {
        if (!AccountManager.isLogin()) {
            return;
        }

        // Only ids that are non-blank and do not end in "GroupId" are deleted remotely.
        if (StringUtil.isBlank(groupId) || groupId.endsWith("GroupId")) {
            return;
        }

        SelfStockApi.getInstance().delSelfStockGroup(AccountManager.user.getCToken(), AccountManager.user.getUToken(), groupId);
    }

    /**
     * Logged in only; toGroupId is passed to updateSelfStockGroupsPosition without any blank
     * check.
     */
    public void deleteStocks(String toGroupId) {
        if (!AccountManager.isLogin() ){
            return;
        }

        SelfStockApi.getInstance().updateSelfStockGroupsPosition(AccountManager.user.getCToken(), AccountManager.user.getUToken(), toGroupId);
    }

    /**
     * Logged in only; forwards groupId, stocks and isFront to addSelfStocksOnGroupIds unchecked.
     */
    public void updateStockOrder(String groupId, String stocks, boolean isFront) {
        if (AccountManager.isLogin() == false) {
            return;
        }

        SelfStockApi.getInstance().addSelfStocksOnGroupIds(AccountManager.user.getCToken(), AccountManager.user.getUToken(), groupId, stocks, isFront);
    }

    public void syncAnonymous() {
        // Only a logged-out user fetches the anonymous list.
        if (AccountManager.isLogin()) {
            return;
        }

        // 获取游客自选股
        SelfStockApi.getInstance().getAnonymousSelfStocks();
    }

    public void syncGroupStocks(String groupId) {
        // Also logged-out only, the reverse of most methods here.
        if (AccountManager.isLogin()) {
            return;
        }

        SelfStockApi.getInstance().updateAnonymousSelfStocks(groupId);
    }


    //=============================================================================================

    public void syncGroupVersions() {
        // Skips the version check when logged out or while the hold-share group is selected in
        // SelfStockFilter.
        if (!AccountManager.isLogin() || SelfStockFilter.isHoldShareGroupSelected()) {
            return;
        }

        SelfStockGroupPo usingGroup = SelfStockManager.getInstance().getUsingGroup(false);
        if (usingGroup == null) {
            return;
        }
        String groupId = usingGroup.getGroupId();
        // The throttle is checked and recorded before the hold-group lookup, so an early return at
        // the missing hold group still uses up the 60-second window.
        if (isThrottled(groupId)) {
            return;
        }

        String groupVersion = usingGroup.getGroupVersion();

        String extId = null;
        String extVersion = null;
        // Only the default group also sends the hold group's id and version. For other groups
        // extId and extVersion stay null.
        if (usingGroup.isDefaultGroup()) {
            SelfStockGroupPo holdGroup = SelfStockManager.getInstance().getHoldGroup();
            if (holdGroup == null) {
                return;
            }
            extId = holdGroup.getGroupId();
            extVersion = holdGroup.getGroupVersion();
        }

        SelfStockApi.getInstance().getSelfStocksOnGroupIdByVersion(AccountManager.user.getCToken(), AccountManager.user.getUToken(),
                groupId, groupVersion, extId, extVersion);
    }

    /**
     * Returns true to suppress a request. A blank id is always suppressed. The first call creates
     * the map and allows the request. After that, an id with no entry counts from time 0 and so is
     * allowed.
     */
    private synchronized boolean isThrottled(String groupId) {
        if (StringUtil.isBlank(groupId)) {
            return true;
        }
        long curTimeMillis = System.currentTimeMillis();
        if (lastRequestTimes == null) {
            lastRequestTimes = new HashMap<String, Long>(1);
            lastRequestTimes.put(groupId, curTimeMillis);
            return false;
        }
        long lastReqTime = 0;
        if (lastRequestTimes.containsKey(groupId)) {
            lastReqTime = lastRequestTimes.get(groupId);
        }
        // The boundary is inclusive, so a second request exactly 60000 ms later is still
        // throttled. Example: group A allowed at t=0, throttled at t=30000, allowed again at
        // t=70000.
        boolean throttled = (curTimeMillis - lastReqTime) <= 60000L;
        if (!throttled) {
            // Clearing keeps at most one entry. Example: A at t=0, then B at t=10000 is allowed
            // and replaces A, so A at t=20000 is allowed too.
            lastRequestTimes.clear();
            lastRequestTimes.put(groupId, curTimeMillis);
        }
        return throttled;
    }

    //=============================================================================================

    public static void refreshStockList(String needUpdateListJson) {
        // Builds the joined id string from all current groups. It is compared with
        // needUpdateListJson to decide whether operate info must be fetched again.
        String newJsonIds = SelfStockJsonParser.joinIds(SelfStockJsonParser.collectGroupIds(SelfStockManager.getInstance().getAllGroups(false), false, 10));
        // A non-blank request list with no local ids left cannot be fetched, so views are told to
        // reload instead.
        if (StringUtil.isNotBlank(needUpdateListJson) && (newJsonIds == null)) {
            Intent intent = new Intent("SELF_STOCK_REFRESH");
            LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
        }
        // Nothing is fetched when there are no ids or when the ids equal the list passed in, for
        // example "1,2" against "1,2".
        if (newJsonIds == null || (StringUtil.isNotBlank(needUpdateListJson) && needUpdateListJson.equals(newJsonIds))) {
            return;
        }
        if (AccountManager.isLogin()) {
            String cToken = AccountManager.user.getCToken();
            String uToken = AccountManager.user.getUToken();
            // A logged-in user with a blank token gets no request at all, and the anonymous
            // request is not sent either.
            if (StringUtil.isBlank(cToken) || StringUtil.isBlank(uToken)) {
                return;
            }
            SelfStockApi.getInstance().getStockOperateInfoOnGroupId(AccountManager.user.getCToken(), AccountManager.user.getUToken(), newJsonIds, false, false);
        } else {
            // Logged-out users fetch anonymous operate info without any id list.
            SelfStockApi.getInstance().getAnonymousStockOperateInfo();
        }
    }


    //=============================================================================================

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TaskResult tr) {
        // Runs on the posting thread, because the thread mode is POSTING.
        if (tr == null) {
            return;
        }
        int type = tr.getType();
        if (tr.isFailed()) {
            // A failed result of type 929 clears the anonymous stock list. Failures of every other
            // type are dropped.
            if (type == 929) {
                SelfStockManager.getInstance().setAnonymousStocks((ArrayList<SelfStockPo>) null);
            }
            return;
        }
        switch (type) {
            case 912:
                // Ignores replies to any syncGroup call other than the latest one.
                if (lastRequestId == tr.getSlot()) {
                    // When parsing reports a new group, the views reload. Otherwise a version
                    // check follows, which is still subject to the 60-second throttle.
                    boolean hasNewGroup = SelfStockJsonParser.parseGroupsWithPrices((String) tr.getExtra(), true);
                    if (hasNewGroup) {
                        Intent intent = new Intent("SELF_STOCK_REFRESH");
                        LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
                    } else {
                        syncGroupVersions();
                    }
                }
                break;
            case 920:
                try {
                    Object symbolVersion = tr.getExtra();
                    if (symbolVersion == null) {
                        return;
                    }
                    // The extra is a six-slot array: main group id, version and stock list, then
                    // hold group id, version and stock list. A null id leaves that group's
                    // defaults in place.
                    Object[] components = (Object[]) symbolVersion;
                    String groupId = null, otherGroupId = null;
                    int groupVersion = 0, otherVersion = 0;
                    ArrayList<SelfStockPo> groupStocks = null;
                    List<SelfStockPo> otherGroupStocks = null;
                    // 主自选股
                    if (components[0] != null) {
                        groupId = (String) components[0];
                        groupVersion = (int) components[1];
                        groupStocks = (ArrayList<SelfStockPo>) components[2];
                    }
                    // 持仓自选股
                    if (components[3] != null) {
                        otherGroupId = (String) components[3];
                        otherVersion = (int) components[4];
                        otherGroupStocks = (List<SelfStockPo>) components[5];
                    }

                    // 1、两个都不存在。
                    if (groupId == null && otherGroupId == null) {
                        // With no group at all, this returns without broadcasting.
                        return;
                    } else if (groupId != null && otherGroupId != null) {   // 2、两个同时存在
                        SelfStockGroupPo g = SelfStockManager.getInstance().getGroupById(groupId);
                        // A local version at or above the incoming one ends the handler without
                        // any write or broadcast. Example: local "5" against incoming 5 is
                        // skipped, and local "4" against incoming 5 is applied.
                        if (Integer.valueOf(g.getGroupVersion()) >= groupVersion) {
                            return;
                        }
                        // 处理持仓股,并重新持久化列表
                        if (g.isDefaultGroup()) {
                            // For the default group, held stocks are reordered inside the incoming
                            // list before it is stored.
                            SelfStockJsonParser.moveHeldToTop(groupStocks, otherGroupStocks);
                        } else {
                            // 其它组操作持仓股, 由默认组的持仓来操作
                            if (otherGroupStocks != null) {
                                // For other groups, the hold reordering is applied to a copy from
                                // SelfStockManager. It is stored into the using group only when
                                // moveHeldToTop reports a change.
                                ArrayList<SelfStockPo> stocks = SelfStockManager.getInstance().getStockCopy(true);
                                boolean hasChange = SelfStockJsonParser.moveHeldToTop(stocks, otherGroupStocks);
                                if (hasChange) {
                                    SelfStockGroupPo usingGroup = SelfStockManager.getInstance().getUsingGroup(true);
                                    SelfStockManager.getInstance().updateGroupStocks(usingGroup, stocks);
                                }
                            }
                        }
                        // Group version and local version are both set to the server version
                        // before persisting, so a later reply with the same version is skipped at
                        // the check above.
                        g.setGroupVersion(String.valueOf(groupVersion));
                        g.setLocalVersion(String.valueOf(groupVersion));
                        SelfStockManager.getInstance().updateGroupStocks(g, groupStocks);
                        // 更新持仓组基本
                        SelfStockManager.getInstance().updateGroupInfoForHigh(otherGroupId, null, otherVersion);
                    } else if (groupId != null && otherGroupId == null) { // 3、普通自选股存在
                        // A main-group result without a stock list changes nothing, but the
                        // refresh broadcast below still fires.
                        if (groupStocks != null) {
                            SelfStockGroupPo g = SelfStockManager.getInstance().getGroupById(groupId);
                            // 防止多个组的同步回调乱序，旧版本覆盖新数据。
                            if (Integer.valueOf(g.getGroupVersion()) >= groupVersion) {
                                return;
                            }
                            if (g.isDefaultGroup()) {
                                SelfStockJsonParser.moveHoldToFront(groupStocks);
                            }
                            g.setGroupVersion(String.valueOf(groupVersion));
                            g.setLocalVersion(String.valueOf(groupVersion));
                            SelfStockManager.getInstance().updateGroupStocks(g, groupStocks);
                        }
                    } else if (groupId == null && otherGroupId != null) {   // 4、仅持仓存在
                        // Only the hold group came back, so its stocks reorder the copy in
                        // SelfStockManager, and the hold group's version is then recorded.
                        ArrayList<SelfStockPo> stocks = SelfStockManager.getInstance().getStockCopy(true);
                        if (otherGroupStocks != null) {
                            boolean hasChange = SelfStockJsonParser.moveHeldToTop(stocks, otherGroupStocks);
                            if (hasChange) {
                                SelfStockGroupPo usingGroup = SelfStockManager.getInstance().getUsingGroup(true);
                                SelfStockManager.getInstance().updateGroupStocks(usingGroup, stocks);
                            }
                            SelfStockManager.getInstance().updateGroupInfoForHigh(otherGroupId, null, otherVersion);
                        }
                    }
                    // Reached in cases 2 to 4, but not after the early version or null returns.
                    // Any exception from the casts is swallowed without a broadcast.
                    Intent intent = new Intent("SELF_STOCK_REFRESH");
                    LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
                    SelfStockManager.getInstance().syncAnonymousAsync();
                } catch (Exception e) {
                }
                break;
            case 929:
                // Applies only to logged-out users whose using group is the anonymous group.
                if (AccountManager.isLogin()) {
                    return;
                }
                SelfStockGroupPo usingGroup = SelfStockManager.getInstance().getUsingGroup(true);
                if (usingGroup == null || !usingGroup.isAnonymousGroup()) {
                    return;
                }
                // 将组内自选股顺序颠倒
                String json = (String) tr.getExtra();
                if (StringUtil.isNotBlank(json)) {
                    StringBuilder sb = new StringBuilder();
                    String[] split = json.split(",");
                    // Walks the codes backwards, skipping blank entries. Example: "a,b,c" becomes
                    // "c,b,a", and "a,,b" becomes "b,a".
                    for (int i = split.length - 1; i > -1; i--) {
                        String temp = split[i];
                        if (StringUtil.isNotBlank(temp)) {
                            sb.append(temp);
                            if (i > 0) {
                                sb.append(",");
                            }
                        }
                    }
                    json = sb.toString();
                    // 去除末尾的逗号
                    if (json.endsWith(",")) {
                        // A blank first entry leaves a trailing comma. Example: ",a" builds "a,"
                        // and ends as "a".
                        json = json.substring(0, json.lastIndexOf(","));
                    }
                }
                // A blank or null json is stored unchanged before the anonymous async sync.
                SelfStockManager.getInstance().setStockSnapshot(json);
                SelfStockManager.getInstance().syncAnonymousAsync();
                break;
            case 930:
                // The extra must be a Boolean; when it is true, the payload replaces the whole
                // snapshot.
                boolean update = (boolean) tr.getExtra();
                if (update) {
                    String code = (String) tr.getPayload();
                    SelfStockManager.getInstance().setStockSnapshot(code);
                }
                break;
            case 931:
                if (!AccountManager.isLogin() && (boolean) tr.getExtra()) {
                    String code = (String) tr.getPayload();
                    String oldq = SelfStockManager.getInstance().getStockSnapshot();
                    // Appends the added code. Example: snapshot "A,B" and code "C" give "A,B,C",
                    // and an empty snapshot gives "C".
                    oldq = StringUtil.isBlank(oldq) ? code : oldq + "," + code;
                    SelfStockManager.getInstance().setStockSnapshot(oldq);
                }
                break;
            case 933:
            case 934:
                if (!AccountManager.isLogin() && (boolean) tr.getExtra()) {
                    String payload = (String) tr.getPayload();
                    if (payload == null) {
                        return;
                    }

                    // Removes every listed code from the snapshot, and leaves the snapshot
                    // untouched if any code is missing.
                    String[] codes = payload.split(",");
                    boolean found = true;
                    String current = SelfStockManager.getInstance().getStockSnapshot();

                    //判断要删除的股票是否都存在
                    for (String code : codes) {
                        int codeIndex = current.indexOf(code);
                        if (codeIndex == -1) {
                            found = false;
                            break;
                        }

                        //获取要替换的字符串
                        String rep = code;
                        // Removes the code together with its following comma when one exists.
                        // Example: "A,B,C" minus "B" gives "A,C".
                        int idx = current.indexOf(code + ",");
                        if (idx != -1) {
                            rep = code + ",";
                        }

                        // replaceFirst treats rep as a regular expression, and only the first
                        // match is removed.
                        current = current.replaceFirst(rep, "");
                    }

                    //如果存在则删除
                    if (found) {
                        // Removing the last code leaves a trailing comma. Example: "A,B,C" minus
                        // "C" gives "A,B,", which is trimmed to "A,B".
                        if (current.endsWith(",")) {
                            int index = current.lastIndexOf(",");
                            current = current.substring(0, index);
                        }
                        SelfStockManager.getInstance().setStockSnapshot(current);
                    }
                }
                break;
            case 937:
            case 939:
                // Both types refresh operate info only when the extra is true, passing the payload
                // as the previous id list.
                boolean syncAnonymous = (boolean) tr.getExtra();
                String groups = (String) tr.getPayload();
                if (syncAnonymous) {
                    refreshStockList(groups);
                }
                break;
            default:
                break;
        }
    }

}
