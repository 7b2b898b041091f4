/*
 * Drives the sync of the user's self-stock groups with the server as a chain of requests and
 * replies. Each reply goes to applyResponse. By reply type it stores the remote group list,
 * assigns fetched members to groups, or applies extra data. It then either sends the next request
 * through SelfStockApi, keeping its id in requestId, or finishes through pushGroupOrFallback and
 * syncWithRetry. The groups and stocks lists and the flags needMerge, usingLocal and forceUpdate
 * are shared state that decide which branch each step takes, and a subclass gets the outcome
 * through onSyncResult.
 */
package com.elveza.stock.selfstock.group;

import com.elveza.account.AccountManager;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.request.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.model.TaskResult;
import com.elveza.stock.util.StockCodeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自选股同步执行器。
 * <p>
 * 该类承接组推送、组合并、远端组回包处理三类核心动作。
 */
public abstract class SelfStockSyncer {
    /** 远端数据是否已加载。 */
    public boolean loaded;
    /** 是否存在待同步脏数据。 */
    public boolean dirty;
    /** 当前组列表。 */
    public List<SelfStockGroupPo> groups;
    /** 当前股票列表。 */
    private ArrayList<SelfStockPo> stocks;
    /** 是否使用本地优先合并模式。 */
    public boolean usingLocal;
    /** 是否强制触发远端更新。 */
    public boolean forceUpdate;
    /** 当前发起的请求 ID。 */
    public int requestId;
    /** 调用方设置股票列表时的股票数量。 */
    private int count;
    /** 是否要求执行组内股票合并。 */
    private boolean needMerge;
    /** 分组列表保存的重试次数。 */
    private int retryCount;

    public void setLoadState(boolean loaded, boolean dirty) {
        this.loaded = loaded;
        this.dirty = dirty;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * applyResponse sets this to false on the group-list reply and to true on the member reply;
     * only while it is true can pushGroupSyncTo and mergeAndPushGroupTo send an update instead of
     * a query or fallback.
     */
    public void setMerging(boolean merge) {
        needMerge = merge;
    }

    /**
     * When true and local stocks exist, the group-list reply pushes local stocks instead of
     * merging remote and local group ids, and the member reply skips merging.
     */
    public void setUsingLocal(boolean usingLocal) {
        this.usingLocal = usingLocal;
    }

    /**
     * The list is held by reference, not copied, and count is fixed here at its size (0 for null);
     * getCurrentStockCount reads the live size instead, so the two differ if the list changes
     * afterwards.
     */
    public void setStocks(ArrayList<SelfStockPo> stocks) {
        this.stocks = stocks;
        this.count = stocks == null ? 0 : stocks.size();
    }

    public int getStockCount() {
        return count;
    }

    public int getCurrentStockCount() {
        return stocks != null ? stocks.size() : 0;
    }

    /**
     * False for a null or empty list; the branches below check it before touching stocks.
     */
    public boolean hasStocks() {
        return getCurrentStockCount() > 0;
    }

    /**
     * Entry point for each server reply: null data or context is ignored, a failed result reports
     * false, and otherwise the reply type selects the step; other types return with no callback.
     */
    public static void applyResponse(TaskResult data, SelfStockSyncer ctx) {
        if (data == null || ctx == null) {
            return;
        }

        if (data.isFailed()) {
            ctx.onSyncResult(false);
            return;
        }

        switch (data.getType()) {
            // 分组列表
            case 900: {
                List<SelfStockGroupPo> groups = (List<SelfStockGroupPo>) data.getExtra();
                // A missing group list ends the sync as failed before anything is stored.
                if (groups == null) {
                    ctx.onSyncResult(false);
                    return;
                }

                // Without a default group the id becomes empty and the blank check below fails the
                // sync, so code after it can rely on defaultGroup being non-null.
                SelfStockGroupPo defaultGroup = SelfStockJsonParser.findDefaultGroup(groups);
                String group_id = defaultGroup == null ? "" : defaultGroup.getGroupId();
                if (StringUtil.isBlank(group_id)) {
                    ctx.onSyncResult(false);
                    return;
                }

                // The remote list replaces ctx.groups before either branch runs, because later
                // replies and the save in syncWithRetry work on it.
                ctx.groups = groups;
                SelfStockGroupPo hold_group = SelfStockJsonParser.findHoldGroup(groups);
                // needMerge is cleared here, so the pushGroupSync call below takes the query
                // branch of pushGroupSyncTo and asks for the default group's members rather than
                // uploading.
                ctx.setMerging(false);

                if (ctx.usingLocal && ctx.hasStocks()) {
                    defaultGroup.setUsing(true);
                    ctx.pushGroupSync(defaultGroup, hold_group);
                } else {
                    SelfStockManager sm = SelfStockManager.getInstance();
                    List<SelfStockGroupPo> localGroups = sm.getAllGroups(true);

                    // Remote and local group ids are merged. mergeRecentIds then gets that list,
                    // whether it already holds the default id, the default and hold ids, and the
                    // number 10. Its result is joined into the id string for the member request.
                    List<String> ids = SelfStockJsonParser.mergeGroups(groups, localGroups);
                    boolean containsDefaultGroup = ids != null && ids.contains(group_id);
                    String hold_group_id = hold_group == null ? null : hold_group.getGroupId();
                    ids = SelfStockJsonParser.mergeRecentIds(ids, containsDefaultGroup, group_id, hold_group_id, 10);
                    String _ids = SelfStockJsonParser.joinIds(ids);

                    // With no ids to query the step falls back. merge is true only when the remote
                    // and local group counts differ. For example, 3 remote and 2 local groups make
                    // syncWithRetry save the list, while equal counts report success without
                    // saving, unless a refresh request is sent first.
                    if (StringUtil.isBlank(_ids)) {
                        pushGroupOrFallback(ctx, defaultGroup, groups.size() != localGroups.size());
                        return;
                    }

                    // requestId keeps the id of this request for all joined group ids.
                    ctx.requestId = SelfStockApi.getInstance()
                            .getSelfStocksOnGroupIdsForLogin(AccountManager.account.getCToken(), AccountManager.account.getUToken(), _ids, group_id, hold_group_id, ctx.forceUpdate).requestId;
                }
                return;
            }
            //除权调整
            case 938: {
                // The ex-right map is applied to the stored groups, then syncWithRetry is called
                // with merge true, so the groups are saved if the account is logged in.
                Map<String, String> exright = (Map<String, String>) data.getExtra();
                SelfStockJsonParser.applyExRightToGroups(exright, ctx.groups);
                syncWithRetry(ctx, true);
                return;
            }
            case 912: {
                // Type 912 carries a String; with no content or no stored groups the sync fails,
                // otherwise the content is applied to ctx.groups and the fallback runs with a null
                // group and merge true.
                String content = (String) data.getExtra();
                if (content == null || ctx.groups == null) {
                    ctx.onSyncResult(false);
                    return;
                }

                SelfStockJsonParser.applyGroupPrices(ctx.groups, content);

                pushGroupOrFallback(ctx, null, true);
                return;
            }
            // 按分组 ID 获取的组内股票
            case 917: {
                // The extra must be a two-element array, a map of String to stock lists and a list
                // of String, both passed to assignStocksToGroups with the stored groups; any other
                // length fails the sync.
                Object[] extra = (Object[]) data.getExtra();
                if (extra == null || extra.length != 2) {
                    ctx.onSyncResult(false);
                    return;
                }
                Map<String, List<SelfStockPo>> local2 = (Map<String, List<SelfStockPo>>) extra[0];
                List<String> lastUid = (List<String>) extra[1];

                SelfStockJsonParser.assignStocksToGroups(local2, lastUid, ctx.groups);

                SelfStockGroupPo defaultGroup = SelfStockJsonParser.findDefaultGroup(ctx.groups);
                // needMerge is set so that mergeAndPushGroup, reached below, uploads the merged
                // list rather than falling back.
                ctx.setMerging(true);

                // Local-first mode or an empty local list skips merging and goes straight to the
                // fallback with merge true.
                if (ctx.usingLocal || !ctx.hasStocks()) {
                    pushGroupOrFallback(ctx, defaultGroup, true);
                    return;
                }

                // 删除多余的成员
                SelfStockJsonParser.trimStockList(ctx.stocks, defaultGroup.getSelfStockPos());

                // The local list is checked again after trimStockList has run against the default
                // group's members; if nothing remains, the fallback runs instead of the merge.
                if (!ctx.hasStocks()) {
                    pushGroupOrFallback(ctx, defaultGroup, true);
                    return;
                }

                SelfStockGroupPo hold_group = SelfStockJsonParser.findHoldGroup(ctx.groups);
                ctx.mergeAndPushGroup(defaultGroup, hold_group);

                return;
            }
            default:
                return;
        }
    }

    public void pushGroupSync(SelfStockGroupPo group, SelfStockGroupPo hold_group) {
        pushGroupSyncTo(this, group, hold_group);
    }

    /**
     * 推送当前组数据。
     * <p>
     * 当 {@code needMerge} 与 {@code usingLocal} 均为真且已有股票时走带持仓拆分的更新接口；
     * 否则按组查询远端最新组数据。
     */
    public static void pushGroupSyncTo(SelfStockSyncer ctx, SelfStockGroupPo group, SelfStockGroupPo hold_group) {
        String group_id = group.getGroupId();
        String gv = group.getGroupVersion();
        String hold_group_id = (hold_group != null ? hold_group.getGroupId() : null);
        // Without a hold group the id is null but the version is an empty string; both go to the
        // API as they are.
        String hold_group_version = (hold_group != null ? hold_group.getGroupVersion() : "");

        // The upload branch needs needMerge, usingLocal and a non-empty local list together;
        // otherwise the query for this one group runs.
        if (ctx.needMerge && ctx.usingLocal && ctx.hasStocks()) {
            int len = ctx.stocks.size();

            ArrayList<SelfStockPo> stocks = new ArrayList<SelfStockPo>(len);
            List<SelfStockPo> hStocks = null;

            for (int i = 0; i < len; i++) {
                SelfStockPo j = ctx.stocks.get(i);
                // Each local stock is copied and the copy retagged with the target group's id and
                // uid, so the entries in ctx.stocks keep their own group data.
                SelfStockPo s1 = new SelfStockPo(j);
                s1.setGroupId(group.getGroupId());
                s1.setUid(group.getUid());

                if (j.isHold()) {
                    if (hStocks == null) {
                        hStocks = new ArrayList<SelfStockPo>();
                    }
                    hStocks.add(s1);
                } else {
                    stocks.add(s1);
                }
            }

            // 将持仓中的股票统一放在首位
            if (hStocks != null) {
                // Held stocks move ahead of the rest, each part keeping its order: local [A, H1,
                // B, H2] with H1 and H2 held becomes [H1, H2, A, B].
                stocks.addAll(0, hStocks);
            }

            // 此处直接替换组内股票
            group.setSelfStockPos(stocks);
            // 主动推送数据。
            group.setIsHavedSynServerData(true);

            // The codes of the full list, held ones first, and of the held ones alone are sent in
            // one update with both group versions; hStocks stays null when no stock is held.
            String _stocks = StockCodeConverter.joinStockCodes(stocks);
            String _hstocks = StockCodeConverter.joinStockCodes(hStocks);

            ctx.requestId = SelfStockApi.getInstance()
                    .updateSelfStocksOnGroupIdExtHold(AccountManager.account.getCToken(), AccountManager.account.getUToken(),
                            group_id, gv, _stocks,
                            hold_group_id, hold_group_version, _hstocks).requestId;
            return;
        }
        // The query sends the group's own id as both the id list and the default id.
        ctx.requestId = SelfStockApi.getInstance()
                .getSelfStocksOnGroupIdsForLogin(AccountManager.account.getCToken(), AccountManager.account.getUToken(), group_id, group_id, hold_group_id, ctx.forceUpdate)
                .requestId;
    }

    public void mergeAndPushGroup(SelfStockGroupPo group, SelfStockGroupPo hold_group) {
        mergeAndPushGroupTo(this, group, hold_group);
    }

    /**
     * 将本地股票与组内远端股票合并后推送。
     * <p>
     * 输出时将持仓股票移到列表头部。
     */
    public static void mergeAndPushGroupTo(SelfStockSyncer ctx, SelfStockGroupPo group, SelfStockGroupPo hold_group) {

        // Merging needs needMerge and a non-empty local list; otherwise the fallback runs with
        // merge true.
        if (ctx.needMerge && ctx.hasStocks()) {
            String group_id = group.getGroupId();
            String gv = group.getGroupVersion();
            String hold_group_id = (hold_group != null ? hold_group.getGroupId() : null);
            String hold_group_version = (hold_group != null ? hold_group.getGroupVersion() : "");

            int len1 = ctx.hasStocks() ? ctx.stocks.size() : 0;
            boolean hasHold = false;
            ArrayList<SelfStockPo> list1 = new ArrayList<SelfStockPo>(len1);

            // 使用本地股票作为基准，拼接成待合并的列表 list1
            for (int i = 0; i < len1; i++) {
                SelfStockPo j = ctx.stocks.get(i);
                if (j.isHold()) {
                    hasHold = true;
                }
                SelfStockPo s1 = new SelfStockPo(j);
                s1.setGroupId(group_id);
                s1.setUid(group.getUid());
                list1.add(s1);
            }

            // Local copies form the base list and mergeStockLists combines it with the group's
            // current members; its result becomes the list that is sorted and sent.
            list1 = SelfStockJsonParser.mergeStockLists(list1, group.getSelfStockPos());
            int len = list1.size();

            ArrayList<SelfStockPo> stocks = list1;
            List<SelfStockPo> hStocks = null;

            // 处理待合并的股票列表
            for (int i = 0; i < len; i++) {
                SelfStockPo j = list1.get(i);
                if (j.isHold()) {
                    if (hStocks == null) {
                        hStocks = new ArrayList<SelfStockPo>();
                    }
                    hStocks.add(j);
                }
            }

            // 将持仓中的股票统一放在首位
            if (hStocks != null) {
                // Held entries are taken out of the merged list and reinserted at the front, e.g.
                // [A, H1, B] becomes [H1, A, B].
                stocks.removeAll(hStocks);
                stocks.addAll(0, hStocks);
            }

            group.setSelfStockPos(stocks);
            // 主动推送数据。
            group.setIsHavedSynServerData(true);

            String _stocks = StockCodeConverter.joinStockCodes(stocks);
            // The hold code list is sent only if some local stock was held; held stocks that came
            // only from the group's members still move to the front, but this value is then null.
            String _hstocks = hasHold ? StockCodeConverter.joinStockCodes(hStocks) : null;

            ctx.requestId = SelfStockApi.getInstance()
                    .updateSelfStocksOnGroupIdExtHold(AccountManager.account.getCToken(), AccountManager.account.getUToken(),
                            group_id, gv, _stocks, hold_group_id, hold_group_version, _hstocks).requestId;

            return;
        }

        pushGroupOrFallback(ctx, group, true);
    }

    /**
     * 统一回退路径。
     * <p>
     * 若当前组需要刷新，拉取组内股票运营信息；
     * 否则调用 {@link #syncWithRetry(SelfStockSyncer, boolean)} 进入重试流程。
     */
    public static void pushGroupOrFallback(SelfStockSyncer ctx, SelfStockGroupPo group, boolean merge) {
        // When logged out the method returns without sending a request or calling onSyncResult.
        if (!AccountManager.isLogin()) {
            return;
        }

        // A non-null group is replaced by the default group found in ctx.groups; a null group
        // stays null.
        if (group != null) {
            group = SelfStockJsonParser.findDefaultGroup(ctx.groups);
        }

        if (SelfStockJsonParser.needsPriceRefresh(group)) {
            // When needsPriceRefresh reports true, the ids from collectGroupIds (limit argument 9)
            // and the group's own id go through mergeRecentIds, and one operate-info request for
            // them is sent instead of saving.
            List<String> ids = SelfStockJsonParser.collectGroupIds(ctx.groups, true, 9);
            ids = SelfStockJsonParser.mergeRecentIds(ids, true, group.getGroupId(), null, 10);

            String _ids = SelfStockJsonParser.joinIds(ids);
            ctx.requestId = SelfStockApi.getInstance().getStockOperateInfoOnGroupId(AccountManager.account.getCToken(), AccountManager.account.getUToken(), _ids, true, ctx.forceUpdate).requestId;
            return;
        }

        syncWithRetry(ctx, merge);
    }

    /**
     * Ends the sync: when logged out it returns with no callback, merge false reports success
     * without saving, and merge true saves ctx.groups.
     */
    public static void syncWithRetry(SelfStockSyncer ctx, boolean merge) {
        if (!AccountManager.isLogin()) {
            return;
        }

        if (!merge) {
            ctx.onSyncResult(true);
            return;
        }

        // 最多尝试 3 次保存分组列表
        ctx.retryCount = 0;
        boolean result = false;
        // setGroupList is called at most three times and stops at the first true. Results false
        // then true give two calls and report true, and three falses report false; retryCount
        // restarts at 0 on every call.
        while (ctx.retryCount < 3) {
            if (result) {
                break;
            }
            ctx.retryCount++;
            result = SelfStockManager.getInstance().setGroupList(ctx.groups);
        }
        ctx.onSyncResult(result);
    }

    /**
     * Receives the sync outcome: false from failed replies or missing data, otherwise the save
     * result, or true when no save was needed.
     */
    public abstract void onSyncResult(boolean success);
}
