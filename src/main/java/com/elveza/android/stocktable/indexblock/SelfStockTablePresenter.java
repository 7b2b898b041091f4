/*
 * Drives a watch-list stock table: it picks the stocks of the current filter group, builds the
 * column headers from that group's display keys, and keeps the rows fresh through two socket
 * requests. Portfolio codes go through a StockListProtocol request and the other codes through a
 * Protocol5502Keys request. A view must be attached first, because nearly every public method
 * returns early while view is null. initGroupId then registers with EventBus and issues the group
 * request, whose TaskResult replies reach onEvent and reload stockInfos. refreshTable rebuilds the
 * headers and, through buildSubscriptions, the field lists in the two shared request maps;
 * requestQuotes and requestPendingQuotes later fill those maps with codes, counts and sort
 * settings and start the jobs, while header clicks change selectedKey, which decides the sort
 * order and which code list is requested.
 */
package com.elveza.android.stocktable.indexblock;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldRegistry;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.stocklist.StockListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.request.SocketRequestKeys;
import com.elveza.android.stocktable.cache.SelfStockCache;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.ui.view.table.TableTitleView;
import com.elveza.android.stocktable.ui.view.table.TableTitleView.HeaderBean;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.config.PushConfig;
import com.elveza.stock.bean.SelfStockInfo;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.request.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupFilterItem;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.KeyConfigBuilder;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.model.TaskResult;
import com.elveza.stock.selfstock.group.SelfStockJsonParser;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.util.TableTextSizeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfStockTablePresenter {
    /**
     * Null until attachView and again after detachView; nearly every public method checks it and
     * does nothing while it is null.
     */
    protected TableView2<SelfDisplayKeyConfigPo, TableTitleView.HeaderBean, SelfStockInfo, StockInfo> view;
    /**
     * Reacts only to the text size preference key, pushing the current content and header sizes
     * from TableTextSizeUtil to the view. It is registered in attachView and removed in
     * detachView.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // A change arriving while no view is attached is ignored.
            if (view == null)
                return;

            if (key != null && key.equals("hq_table_text_size")) {
                float contentSize = TableTextSizeUtil.getContentTextSize();
                float headerSize = TableTextSizeUtil.getHeaderTextSize();
                view.setTextSizes(contentSize, headerSize);
            }
        }
    };
    /**
     * 显示的字段
     */
    private List<SelfDisplayKeyConfigPo> displayKeys;
    /**
     * 选中的字段
     */
    private SelfDisplayKeyConfigPo selectedKey;
    /**
     * request params
     */
    private TypedDataMap quoteRequest = new TypedDataMap();
    /**
     * Both request maps are reused by every request. buildSubscriptions is the only place that
     * puts their field lists; the request methods overwrite codes, counts, flags, push type and
     * sort settings before each start.
     */
    private TypedDataMap holdRequest = new TypedDataMap();
    /**
     * Looping jobs are kept here so that a later request with an empty code list can stop them.
     * One-shot requests with flag 254 are never stored in these fields.
     */
    Job quoteJob;
    Job holdJob;
    /**
     * Filled by updateVisibleCodes only after a local sort by a field for which isTradeSortField
     * is true, and read by requestQuotes only in that case.
     */
    private List<String> visibleCodes;//按当前排序的股票代码列表（带市场）
    /**
     * Rebuilt in setStockPositions and loadSelfStocks in the order the rows were kept, so
     * updateSortedStocks can restore the unsorted order from it.
     */
    private List<String> pendingCodes;//全部自选股票代码（带市场），默认顺序
    /**
     * Row list handed to the view. Reloads lock on it and reuse the existing row objects found by
     * findSelfStockByInfo instead of creating new ones.
     */
    private ArrayList<SelfStockInfo> stockInfos;
    private Fragment fragment;
    /**
     * Prefix for the socket job names, so each fragment class gets its own looping and one-shot
     * job names.
     */
    String fragmentName;
    /**
     * Request id of the last request issued from initGroupId or onEvent; onEvent ignores any
     * TaskResult whose slot differs from it.
     */
    private int groupId;
    private SelfStockHelper dataHelper;
    /**
     * Number of kept codes without a market separator, passed to SelfStockHelper.overMax when
     * requestQuotes decides whether to request only a slice.
     */
    private int nonIndexCount;
    private boolean showSettings;
    /**
     * Explicit filter. When it is null, getFilterItem falls back to the global current filter, but
     * refreshSelfStocks does nothing without it.
     */
    private SelfStockGroupFilterItem filterItem;

    /**
     * The fragment scopes every request through FragmentAliveLife, and showSettings lets
     * refreshTable append the settings column.
     */
    public SelfStockTablePresenter(Fragment fragment, boolean showSettings) {
        this.fragment = fragment;
        dataHelper = new SelfStockHelper();
        fragmentName = this.fragment.getClass().getCanonicalName();
        stockInfos = new ArrayList<>();
        visibleCodes = new ArrayList<>();
        pendingCodes = new ArrayList<>();
        this.showSettings = showSettings;
    }

    public void setFilterItem(SelfStockGroupFilterItem item) {
        this.filterItem = item;
    }

    public SelfStockGroupFilterItem getFilterItem() {
        if (this.filterItem != null) {
            return this.filterItem;
        }
        return SelfStockFilter.getCurrentFilterItem();
    }

    /**
     * Only the text size listener is registered here; EventBus registration happens later, in
     * initGroupId.
     */
    public void attachView(TableView2<SelfDisplayKeyConfigPo, TableTitleView.HeaderBean, SelfStockInfo, StockInfo> view) {
        this.view = view;
        TableTextSizeUtil.registerTextSizeListener(prefListener);
    }

    /**
     * Undoes the registrations made in attachView and initGroupId and drops the view. Responses
     * that still arrive afterwards are dropped in showStockList.
     */
    public void detachView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        TableTextSizeUtil.unregisterTextSizeListener(prefListener);
        view = null;
    }

    /**
     * Reloads the current group from the manager and refreshes the table without forcing new
     * headers or a quote request. Groups of another user are never reloaded here.
     */
    public void refreshSelfStocks() {
        if (view != null && filterItem != null) {
            //只看他自选时不刷新
            if (filterItem.isOtherUserGroup())
                return;
            boolean isLogin = loadSelfStocks(false, false, false);
            refreshTable(isLogin, false, false);
        }
    }

    /**
     * Clears the selected sort key so the table falls back to the default order, then reloads the
     * rows. For another user's group, setStockPositions with null keeps the current rows. Finally
     * the table is refreshed with a quote request.
     */
    public void reloadWithDefaults() {
        if (view == null)
            return;
        selectedKey = null;
        boolean isLogin = getFilterItem().isOtherUserGroup() ? setStockPositions(null) : loadSelfStocks(false, false, false);
        refreshTable(isLogin, false, true);
    }

    /**
     * @param initTitle 是否初始化表头
     * @param reqQuote  是否立即请求行情
     */
    public void refreshTable(boolean isLogin, boolean initTitle, boolean reqQuote) {
        if (view == null)
            return;

        // With initTitle set, the current displayKeys and rows are pushed as they are, the pending
        // request is made and the status is set. No key template is read and no subscription is
        // built.
        if (initTitle) {
            view.updateDataWithHeaders(true, displayKeys, null, stockInfos, isLogin, false);
            requestPendingQuotes();
            view.setStatus(!isKeySorted(selectedKey), getSelectedKeyId(), getSelectedClickState());
            return;
        }
        // The key template depends on the group: blank keys for another user's group, the
        // hold-share group's own keys for that group, or the manager's keys for the current
        // filter.
        List<SelfDisplayKeyConfigPo> templateKeys;
        if (getFilterItem().isOtherUserGroup())
            templateKeys = KeyConfigBuilder.createBlankKeys();
        else if (getFilterItem().isHoldShareGroup()) {
            templateKeys = SelfStockManager.getInstance().getHoldShareGroup()
                    .getDisplayKeyList();
        } else
            templateKeys = SelfStockManager.getInstance()
                    .getDisplayKeyList(getFilterItem());
        // A null template leaves the table and selectedKey untouched.
        if (templateKeys == null) {
            return;
        }
        int m = templateKeys.size();

        // The settings column, with key id 1000, is appended only for ordinary groups when
        // showSettings is set and the template has at least four keys. For example, three keys
        // give no settings column, while four keys give five columns.
        if (!getFilterItem().isOtherUserGroup() && !getFilterItem().isHoldShareGroup() &&
                showSettings && m >= 4) {
            SelfDisplayKeyConfigPo p = templateKeys.get(0);
            SelfDisplayKeyConfigPo settingsKey = new SelfDisplayKeyConfigPo(
                    p.getProjectSiteId(), p.getUid(), p.getWorkSiteId(),
                    p.getWorkSiteSubNo(), 1000, "列表设置", 0);
            templateKeys.add(settingsKey);
            m++;
        }
        // selectedKey is recomputed below from the template's click states, so a previous
        // selection that is no longer sorted is dropped.
        selectedKey = null;

        List<HeaderBean> headers = null;
        // Headers are rebuilt when the passed flag is true or the key ids changed. Otherwise
        // headers stays null, so the view keeps its header row, and only the first sorted key is
        // looked up.
        if (!isLogin && !isKeyListChanged(templateKeys)) {
            displayKeys = templateKeys;
            //字段未变化，只找出被选中的字段
            SelfDisplayKeyConfigPo key;
            for (int i = 0; i < m; ++i) {
                key = templateKeys.get(i);
                if (isKeySorted(key)) {
                    selectedKey = key;
                    break;
                }
            }
        } else {
            displayKeys = templateKeys;
            // An empty template stores the empty key list and returns before the view is updated.
            if (m == 0) {
                return;
            }

            headers = new ArrayList<>(m);
            int keyId;
            for (int i = 0; i < m; ++i) {
                SelfDisplayKeyConfigPo key = templateKeys.get(i);
                // Unlike the loop above, this one does not stop, so when several keys carry a
                // click state the last of them becomes selected.
                if (isKeySorted(key))
                    selectedKey = key;

                keyId = key.getKeyId();
                HeaderBean header = new HeaderBean(keyId, key.getKeyName());
                // The settings column's header is marked EDIT instead of carrying a sort state.
                if (keyId == 1000)
                    header.setSortState(HeaderBean.EDIT);
                headers.add(header);
            }

            // The subscription field lists depend on the displayed keys, so they are rebuilt only
            // when the headers are.
            buildSubscriptions();
        }

        //重新根据所选列排序
        if (isKeySorted(selectedKey) && stockInfos.size() > 0) {
            SelfStockHelper.sortSelfStocks(stockInfos, getSelectedKeyId(), getSelectedClickState() == 1);
            if (SelfStockHelper.isTradeSortField(getSelectedKeyId())) {
                updateVisibleCodes();
            }
        }

        // headers is null here when the key list was unchanged.
        view.updateDataWithHeaders(initTitle, templateKeys, headers, stockInfos, isLogin, false);
        // The pending full request and the status update both run only when reqQuote is set. The
        // status passes whether no key is sorted, the key id (-1 when none) and its click state.
        if (reqQuote)
            requestPendingQuotes();
        if (reqQuote) {
            view.setStatus(!isKeySorted(selectedKey), getSelectedKeyId(), getSelectedClickState());
        }
    }

    /**
     * Compares key ids position by position, so the same ids in a new order count as a change:
     * [1,2,3] against [1,3,2] returns true. A null displayKeys always returns true.
     */
    private boolean isKeyListChanged(List<SelfDisplayKeyConfigPo> templateKeys) {
        if (displayKeys == null)
            return true;
        int m = templateKeys.size();
        if (m != displayKeys.size())
            return true;
        for (int i = 0; i < m; ++i) {
            SelfDisplayKeyConfigPo key = templateKeys.get(i);
            SelfDisplayKeyConfigPo tempKey = displayKeys.get(i);
            if (key.getKeyId() != tempKey.getKeyId())
                return true;
        }
        return false;
    }

    /**
     * 直接设置自选股列表
     *
     * @param infos
     * @return 列表为空时返回true
     */
    public boolean setStockPositions(List<SelfStockPo> infos) {
        // A null list changes nothing and only reports whether the current rows are empty. A
        // non-null list replaces the rows, pendingCodes and nonIndexCount while holding the
        // stockInfos lock.
        if (infos != null) {
            synchronized (stockInfos) {
                int n = infos.size();
                pendingCodes.clear();
                nonIndexCount = 0;
                if (n > 0) {
                    SelfStockPo info;
                    String codeWithMarket;
                    String name;
                    List<SelfStockInfo> results = new ArrayList<>(n);
                    SelfStockInfo stockInfo;
                    for (int i = 0; i < n; ++i) {
                        info = infos.get(i);
                        codeWithMarket = info.getCodeWithMarket();
                        name = info.getName();
                        // Entries with a blank code, a blank or placeholder name, or a name equal
                        // to the code are skipped, so they get neither a row nor a pending code.
                        if (StringUtil.isBlank(codeWithMarket) || SelfStockManager.isBlankOrPlaceholder(name) || name.trim().equals(codeWithMarket)) {
                            continue;
                        }
                        // Rows are matched through the cached StockInfo: an existing row for it is
                        // reused, otherwise a new row without operate info is made. Entries the
                        // cache cannot resolve are skipped.
                        StockInfo si = SelfStockCache.getInstance().getOrCreateByStock(info.getStock());
                        if (si == null) {
                            continue;
                        }
                        stockInfo = SelfStockHelper.findSelfStockByInfo(stockInfos, si);
                        if (stockInfo == null)
                            stockInfo = new SelfStockInfo(si, null);

                        results.add(stockInfo);
                        pendingCodes.add(codeWithMarket);
                        if (!StockMarketUtil.hasSeparator(codeWithMarket))
                            //统计没有分隔符的股票
                            ++nonIndexCount;
                    }

                    // The old rows are replaced only after the loop, so the lookups above search
                    // the previous list.
                    stockInfos.clear();
                    stockInfos.addAll(results);

                    // The selected sort is kept across the reload, as in refreshTable.
                    if (isKeySorted(selectedKey) && stockInfos.size() > 0) {
                        SelfStockHelper.sortSelfStocks(stockInfos, getSelectedKeyId(), getSelectedClickState() == 1);
                        if (SelfStockHelper.isTradeSortField(getSelectedKeyId()))
                            updateVisibleCodes();//根据当前排序，重新设置股票代码列表
                    }
                } else
                    stockInfos.clear();
            }
        }
        // The returned flag is true exactly when no rows remain, for example when every entry was
        // skipped or the list was empty.
        boolean isLogin = stockInfos.size() == 0;
        return isLogin;
    }

    /**
     * @param initVisibleCodes 加载后是否刷新列表
     * @param isLoading        是否设置loading
     * @param notifyType       设置loading时的通知标志
     * @return 返回true时不刷新列表
     */
    public boolean loadSelfStocks(boolean initVisibleCodes, boolean isLoading, boolean notifyType) {
        // Returns false without touching any state while no view is attached.
        if (view == null)
            return false;
        boolean isLogin;
        synchronized (stockInfos) {
            pendingCodes.clear();
            nonIndexCount = 0;
            List<SelfStockPo> stocks = null;
            // For the hold-share group the rows come from the manager's hold-share group, which is
            // first reset for the trade account id. Without an account id the list is empty and
            // the flag is false.
            if (getFilterItem().isHoldShareGroup()) {
                String vt = ModuleRouter.getService(TradeConfig.class).getAccountId();
                if (StringUtil.isNotBlank(vt)) {
                    SelfStockManager.getInstance().resetHoldShareGroup(vt);

                    SelfStockGroupPo po = SelfStockManager.getInstance().getHoldShareGroup();
                    stocks = po.getSelfStockPos();
                    // In this branch the flag is the manager's expiry state for the hold-share
                    // data, not whether any rows exist.
                    isLogin = SelfStockManager.getInstance().isHoldShareExpired();
                } else {
                    isLogin = false;
                    stocks = new ArrayList<>();
                }
            } else {
                //根据groupId加载某分组下面的股票
                String groupId = getFilterItem().getRealGroupId();
                SelfStockGroupPo po = SelfStockManager.getInstance()
                        .getGroupById(groupId);
                // When the group is unknown or its stocks are not fetched, stocks stays null. That
                // clears the rows below and sets the flag to true, overriding the false assigned
                // here.
                if (po == null) {
                    isLogin = false;
                } else if (po.isGetStock()) {
                    isLogin = false;
                    stocks = SelfStockManager.getInstance()
                            .filterGroupStocks(po, true, -1, true);
                } else {
                    isLogin = false;
                }
            }
            if (null != stocks) {
                String codeWithMarket;
                String name;
                int n = stocks.size();
                if (n > 0) {
                    List<SelfStockInfo> results = new ArrayList<>(n);
                    SelfStockInfo stockInfo;
                    SelfStockPo info;
                    for (int i = 0; i < n; ++i) {
                        info = stocks.get(i);
                        if (info == null)
                            continue;

                        codeWithMarket = info.getCodeWithMarket();
                        if (StringUtil.isBlank(codeWithMarket)) {
                            continue;
                        }
                        // Entries for which passesFilter returns true are skipped.
                        if (SelfStockFilter.passesFilter(getFilterItem(), codeWithMarket, info.getType())) {
                            continue;
                        }
                        name = info.getName();
                        // A blank or placeholder name, or one equal to the code, triggers
                        // updateStockValue and a second read of the name. An exception there skips
                        // the entry, and an entry still unnamed afterwards is dropped by the check
                        // below.
                        try {
                            if (SelfStockManager.isBlankOrPlaceholder(name)
                                    || name.trim().equals(codeWithMarket)) {
                                SelfStockManager.getInstance().updateStockValue(info.getStock());
                                name = info.getName();
                            }
                        } catch (Exception e) {
                            continue;
                        }

                        if (!SelfStockManager.isBlankOrPlaceholder(name)
                                && !name.trim().equals(codeWithMarket)) {
                            StockInfo si = SelfStockCache.getInstance().getOrCreateByStock(info.getStock());
                            if (si == null) {
                                continue;
                            }
                            stockInfo = SelfStockHelper.findSelfStockByInfo(stockInfos, si);
                            // Rows found in the current list are reused; a new row carries the
                            // entry's operate info.
                            if (stockInfo == null)
                                stockInfo = new SelfStockInfo(si, info.getStockOperateInfo());

                            results.add(stockInfo);
                            pendingCodes.add(codeWithMarket);
                            if (!StockMarketUtil.hasSeparator(codeWithMarket))
                                //统计没有分隔符的股票
                                ++nonIndexCount;
                        }
                    }

                    stockInfos.clear();
                    stockInfos.addAll(results);

                    if (isKeySorted(selectedKey) && stockInfos.size() > 0) {
                        SelfStockHelper.sortSelfStocks(stockInfos, getSelectedKeyId(), getSelectedClickState() == 1);
                        if (SelfStockHelper.isTradeSortField(getSelectedKeyId()))
                            updateVisibleCodes();//根据当前排序，重新设置股票代码列表
                    }
                } else {
                    stockInfos.clear();
                }
            } else {
                // No stock list at all clears the rows and returns true, so onEvent notifies the
                // view instead of syncing.
                stockInfos.clear();
                isLogin = true;
            }
        }
        // With initVisibleCodes set, the view gets the new rows and the loading state only when
        // the flag is false.
        if (!isLogin && initVisibleCodes) {
            view.setLoading(isLoading, notifyType);
            view.updateData(true, stockInfos, null, true, false, true);
        }
        return isLogin;
    }

    /**
     * Registers for TaskResult events and issues the request for the current group, storing its
     * request id in groupId so that onEvent accepts only that reply. When the data is already at
     * hand, rows load directly instead of being requested.
     */
    public void initGroupId() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getFilterItem().isOtherUserGroup()) {
            // Another user's group is requested through its group id, and the returned request id
            // becomes the slot that onEvent waits for.
            groupId = SelfStockApi.getInstance().getOtherSelfStocksOnDefaultGroup(getFilterItem().getGroupId()).requestId;
        } else if (getFilterItem().isHoldShareGroup()) {
            String vt = ModuleRouter.getService(TradeConfig.class).getAccountId();
            if (StringUtil.isNotBlank(vt)) {
                // Three stored non-blank codes allow the hold-share list to be requested directly
                // with the account id and token. Otherwise getHoldShareAESKey is requested, and
                // its request id becomes the awaited slot.
                final String[] codes = SelfStockManager.getInstance().getSelectedStockCodes();
                if (codes != null && codes.length == 3 && StringUtil.isNotBlank(codes[0])
                        && StringUtil.isNotBlank(codes[1])
                        && StringUtil.isNotBlank(codes[2])) {
                    String vo = ModuleRouter.getService(TradeConfig.class).getToken();

                    groupId = SelfStockApi.getInstance().getHoldShareStockList(codes[0], codes[1], codes[2], vt, vo).requestId;
                } else {
                    groupId = SelfStockApi.getInstance().getHoldShareAESKey().requestId;
                }
            } else {
                // Without a trade account id no request is made, and rows load from the manager as
                // an empty list.
                loadSelfStocks(true, true, true);
            }
        } else {
            // This String groupId shadows the int field; the field is assigned through
            // this.groupId below.
            String groupId = getFilterItem().getRealGroupId();

            SelfStockGroupPo po = SelfStockManager.getInstance()
                    .getGroupById(groupId);
            // An unknown group issues no request and loads nothing, so the table keeps its rows.
            if (po == null)
                return;
            // A fetched group loads from the manager. Otherwise one request covers the ids from
            // collectUnsyncedGroupIds merged with this group's id by mergeRecentIds and joined
            // into one string.
            if (SelfStockManager.getInstance().isGroupStockFetched(po)) {
                loadSelfStocks(true, true, true);
            } else {
                //拼接需要请求自选股的分组id
                List<SelfStockGroupPo> groups = SelfStockManager.getInstance().getAllGroups(false);

                List<String> ids = SelfStockJsonParser.collectUnsyncedGroupIds(groups);
                ids = SelfStockJsonParser.mergeRecentIds(ids, true, groupId, null, 10);
                groupId = SelfStockJsonParser.joinIds(ids);

                this.groupId = SelfStockApi.getInstance()
                        .getSelfStocksOnGroupIds(AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken(),
                                groupId).requestId;
            }
        }
    }

    /**
     * Runs on the main thread. Events whose slot is not the last request id, or that arrive while
     * no view is attached, are ignored, and every case takes a separate path when the code is -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskResult res) {
        if (res != null && this.view != null && groupId == res.getSlot()) {
            boolean isLoading;
            switch (res.getType()) {
                // A -1 code only notifies the view. Otherwise rows reload with the loading state;
                // when the returned flag is true the view is notified, and when it is false the
                // manager's syncAnonymousAsync runs.
                case 926:
                    if (res.getCode() == -1) {
                        view.notifyDataChanged();
                    } else {
                        if (loadSelfStocks(true, true, true))
                            view.notifyDataChanged();
                        else
                            SelfStockManager.getInstance().syncAnonymousAsync();
                    }

                    break;

                // The extra is the stock list itself, applied through setStockPositions without
                // reading the manager, then shown with loading set.
                case 922:
                    if (res.getCode() != -1) {
                        //设置自选数据，无需重新读取
                        List<SelfStockPo> infos = (List<SelfStockPo>) res.getExtra();
                        setStockPositions(infos);
                        isLoading = true;
                        view.setLoading(isLoading, true);
                        view.updateData(true, stockInfos, null, isLoading, false, true);
                    } else {
                        view.notifyDataChanged();
                    }
                    break;

                // Used only for the hold-share group. Three non-blank codes in the extra plus an
                // account id are stored and used to request the hold-share list, whose request id
                // replaces groupId. Otherwise the stored codes are cleared (unless the code is -1)
                // and syncHoldShares runs.
                case 940:
                    if (getFilterItem().isHoldShareGroup()) {
                        String vt = ModuleRouter.getService(TradeConfig.class).getAccountId();
                        if (res.getCode() != -1) {
                            final String[] codes = (String[]) res.getExtra();
                            if (StringUtil.isNotBlank(vt) && StringUtil.isNotBlank(codes[0])
                                    && StringUtil.isNotBlank(codes[1])
                                    && StringUtil.isNotBlank(codes[2])) {
                                SelfStockManager.getInstance().setSelectedStockCodes(codes);
                                String vo = ModuleRouter.getService(TradeConfig.class).getToken();
                                groupId = SelfStockApi.getInstance().getHoldShareStockList(codes[0],
                                        codes[1], codes[2], vt, vo).requestId;
                            } else {
                                SelfStockManager.getInstance().setSelectedStockCodes(null);
                                syncHoldShares(vt);
                            }
                        } else
                            syncHoldShares(vt);
                    }
                    break;
                // For this type the payload is the account id, and the extra holds a Boolean and a
                // group id string.
                case 941:
                    if (getFilterItem().isHoldShareGroup()) {
                        String vt = (String) res.getPayload();
                        if (res.getCode() != -1) {
                            Object[] extra = (Object[]) res.getExtra();
                            boolean isLibraryShare = (Boolean) extra[0];
                            String hsGroupId = (String) extra[1];
                            // With a group id, holdShareSelected is cleared, the manager updates
                            // the hold-share stocks for that id and the rows reload. When rows
                            // exist they are shown and the looping quotes are requested; the
                            // pending full request is added only when updateHoldShareStocks
                            // returned true.
                            if (hsGroupId != null) {
                                SelfStockManager.getInstance().setHoldShareSelected(false);
                                boolean ret = SelfStockManager.getInstance()
                                        .updateHoldShareStocks(vt, hsGroupId);
                                boolean isLogin = loadSelfStocks(false, false, false);
                                if (!isLogin) {
                                    view.setLoading(true, true);
                                    view.updateData(true, stockInfos, null, true, false,
                                            false);
                                    if (ret)
                                        requestPendingQuotes();
                                    requestQuotes();
                                }
                            } else {
                                // Without a group id but with the Boolean set, the stored codes
                                // are cleared and holdShareSelected decides the next step. If it
                                // is unset, it is set and a new key request replaces groupId; if
                                // it is set, it is cleared and syncHoldShares runs, so this retry
                                // happens only once in a row.
                                if (isLibraryShare) {
                                    SelfStockManager.getInstance().setSelectedStockCodes(null);
                                    if (SelfStockManager.getInstance().isHoldShareSelected()) {
                                        SelfStockManager.getInstance().setHoldShareSelected(false);
                                        syncHoldShares(vt);
                                    } else {
                                        SelfStockManager.getInstance().setHoldShareSelected(true);
                                        groupId = SelfStockApi.getInstance().getHoldShareAESKey().requestId;
                                    }
                                } else {
                                    syncHoldShares(vt);
                                }
                            }
                        } else
                            syncHoldShares(vt);
                    }
                    break;
            }
        }
    }

    /**
     * With no cached hold-share stocks the view is only notified. Otherwise a toast is shown, the
     * hold-share group id is set for the account, and the rows reload from the manager with the
     * loading state.
     */
    private void syncHoldShares(String vt) {
        ArrayList<SelfStockPo> stocks = SelfStockManager.getInstance()
                .getHoldShareGroup().getSelfStockPos();
        if (stocks == null || stocks.size() == 0) {
            view.notifyDataChanged();
        } else {
            EMToast.fastShow("同步持仓数据异常");
            SelfStockManager.getInstance().setHoldShareGroupId(vt, true);
            loadSelfStocks(true, true, true);
        }
    }

    /**
     * @param refreshData 为false时先从缓存填充行情数据
     */
    public void refreshStockInfos(boolean refreshData) {
        if (view == null)
            return;

        // When refreshData is false, the rows are first filled from SelfStockCache. Either way the
        // view gets the rows together with a parallel list of their StockInfo objects.
        if (!refreshData) {
            SelfStockCache.getInstance().fillStockInfo(stockInfos);
        }
        ArrayList<StockInfo> newStockInfos = new ArrayList<>(stockInfos.size());
        for (SelfStockInfo info : stockInfos) newStockInfos.add(info.getStockInfo());
        view.updateData(true, stockInfos, newStockInfos, false, false, refreshData);
    }

    /**
     * Number of rows to request at once: 8 with no view. Otherwise it is the fixed column count,
     * enlarged by 1.8 when below PushConfig.PORTFOLIO_PUSH_COUNT and then capped at that count.
     */
    public int getVisibleRowCount() {
        if (view == null)
            return 8;
        int configCount = view.getFixedColumnCount();
        if (configCount >= PushConfig.PORTFOLIO_PUSH_COUNT)
            return configCount;
        // The compound assignment truncates, so a count of 7 becomes 12 (from 12.6), and that
        // result is capped at the push count if the push count is smaller.
        configCount *= 1.8f;
        return configCount > PushConfig.PORTFOLIO_PUSH_COUNT ? PushConfig.PORTFOLIO_PUSH_COUNT : configCount;
    }

    /**
     * @param reloadStocks 为false时重新读取自选股
     */
    public void reloadData(boolean reloadStocks) {
        if (view == null)
            return;

        boolean isLogin;
        // When reloadStocks is false, the rows reload and the view gets headers too if the
        // returned flag is true, or just the new rows otherwise. When it is true, the rows stay
        // and only the pending request and the status update run.
        if (!reloadStocks) {
            isLogin = getFilterItem().isOtherUserGroup() ? setStockPositions(null)
                    : loadSelfStocks(false, false, false);
            if (isLogin)
                view.updateDataWithHeaders(false, displayKeys, null,
                        stockInfos, true, false);
            else
                view.updateData(true, stockInfos, null, true, false, false);
        }
        requestPendingQuotes();
        view.setStatus(!isKeySorted(selectedKey), getSelectedKeyId(), getSelectedClickState());
    }

    public void onHeaderClick(HeaderBean header) {
        // Nothing changes when both header and selection are null, or when the header's type and
        // sort state match the selected key. In both cases quotes are simply requested again.
        if (header == null && selectedKey == null
                || header != null && selectedKey != null && header.type == selectedKey.getKeyId() && header.getSortState() == selectedKey.getClickState()) {
            requestQuotes();
            return;
        }

        // The old key's click state is reset to NONE, so isKeySorted stops treating it as sorted.
        if (selectedKey != null)
            selectedKey.setClickState(HeaderBean.NONE);
        if (header != null) {
            SelfDisplayKeyConfigPo key;
            // displayKeys must have been set by refreshTable before a header click. A header whose
            // type matches no key leaves selectedKey on the old key with state NONE, which
            // restores the default order below.
            int templateKeyCount = displayKeys.size();
            for (int i = 0; i < templateKeyCount; ++i) {
                key = displayKeys.get(i);
                if (key.getKeyId() == header.type) {
                    selectedKey = key;
                    selectedKey.setClickState(header.getSortState());
                    break;
                }
            }
            trackSortClick(header.type);
        } else {
            selectedKey = null;
            Tracking.trackEvent("zd.zx.default");
        }

        updateSortedStocks(isKeySorted(selectedKey));
    }

    private void updateSortedStocks(boolean isSorted) {
        if (view == null)
            return;

        int n = pendingCodes.size();
        if (n < 1)
            return;

        // Unsorted: the rows are rebuilt in pendingCodes order, dropping codes that have no row.
        // This assigns a new list to stockInfos rather than reordering the old one.
        if (!isSorted) {
            //恢复默认排序
            ArrayList<SelfStockInfo> results = new ArrayList<>(n);
            String stockCode;
            SelfStockInfo stockInfo;
            for (int i = 0; i < n; ++i) {
                stockCode = pendingCodes.get(i);
                stockInfo = SelfStockHelper.findSelfStockByCode(stockInfos, stockCode);
                if (stockInfo != null)
                    results.add(stockInfo);
            }
            stockInfos = results;
        } else {
            // Sorted: only trade sort fields are reordered here and mirrored into visibleCodes;
            // for other sorted fields the current row order is kept.
            if (isKeySorted(selectedKey) && SelfStockHelper.isTradeSortField(getSelectedKeyId()) && stockInfos.size() > 0) {
                SelfStockHelper.sortSelfStocks(stockInfos, getSelectedKeyId(), getSelectedClickState() == 1);
                updateVisibleCodes();//根据当前排序，重新设置股票代码列表
            }
        }
        view.setLoading(false, true);
        view.updateData(true, stockInfos, null, false, false, true);
    }

    /**
     * 对列表股票排序（标题列）之后
     * 按排序后的顺序更新股票代码列表
     */
    private void updateVisibleCodes() {
        // Cleared first so that the codes match the sorted rows one to one.
        int sum = stockInfos.size();
        visibleCodes.clear();
        SelfStockInfo item;
        String codeWithMarket;
        for (int i = 0; i < sum; ++i) {
            item = stockInfos.get(i);
            codeWithMarket = item.getCodeWithMarket();
            visibleCodes.add(codeWithMarket);
        }
    }

    private int getRequestOffset() {
        // Request flag for the looping requests: the selected key id plus 10, so 9 with no
        // selection and 12 for key 2. The response handlers read the flag back from the request
        // data and pass it to getMergedStocks.
        return getSelectedKeyId() + 10;

    }

    public void requestQuotes() {
        if (view == null)
            return;

        // A local trade sort requests codes in visibleCodes order, and every other state uses the
        // default order in pendingCodes. SelfStockHelper receives the sorted flag only for
        // non-trade sorts.
        boolean isKeySorted = isKeySorted(selectedKey);
        boolean isTradeSort = isKeySorted && SelfStockHelper.isTradeSortField(getSelectedKeyId());
        List<String> codeList = isTradeSort ? visibleCodes : pendingCodes;
        int n = codeList.size();
        if (n == 0)//没有股票，不请求
            return;

        // The row count from the view is the row that the requested slice starts from.
        int firstVisibleRow = view.getRowCount();
        int rangeNum = getRequestOffset();
        int visibleCount = getVisibleRowCount();
        // When overMax reports that the whole list should not be requested, only a slice is
        // requested, as push requests with range -1.
        if (SelfStockHelper.overMax(nonIndexCount, n, isTradeSort ? false : isKeySorted, visibleCount)) {
            if (visibleCount < PushConfig.PORTFOLIO_PUSH_COUNT) {
                //向上多请求一部分行
                firstVisibleRow = firstVisibleRow - (int) (visibleCount * 2f / 9);
                if (firstVisibleRow < 0)
                    firstVisibleRow = 0;
            }

            List<String> requestPartialList = SelfStockHelper.sliceList(isTradeSort ? false : isKeySorted, codeList, firstVisibleRow, visibleCount);
            if (requestPartialList == null)
                return;

            LoopJob.Life life = SelfStockHelper.resolveSubscribeLife(requestPartialList);
            // The codes returned by removeNet go to the quote request. They are then removed from
            // the slice, so the rest of the slice goes to the hold request.
            ArrayList<String> marketCodes = SelfStockHelper.removeNet(requestPartialList);
            requestQuoteData(rangeNum, -1, marketCodes, life);
            if (marketCodes != null)
                requestPartialList.removeAll(marketCodes);
            requestHoldData(rangeNum, -1, requestPartialList, life);
        } else {
            // Otherwise both requests cover the rows up to the end of the visible range. A start
            // of 10 with 18 visible rows asks for 28 of 40 codes, while 25 codes in total ask for
            // all 25.
            int size = firstVisibleRow + visibleCount;
            if (size > n)
                size = n;
            LoopJob.Life life = SelfStockHelper.resolveSubscribeLife(codeList);
            requestHoldData(rangeNum, size, SelfStockHelper.findPortfolioList(codeList), life);
            requestQuoteData(rangeNum, size, SelfStockHelper.removeNet(codeList), life);
        }
    }

    public void requestPendingQuotes() {
        // A one-shot request for all codes with flag 254, made only while
        // SelfStockFilter.isNeedRefresh is true, no key is sorted and the group has more codes
        // than getVisibleRowCount. Its success calls markRefreshed.
        if (view == null || !SelfStockFilter.isNeedRefresh() || isKeySorted(selectedKey))
            return;

        int n = pendingCodes.size();
        if (n == 0 || n <= getVisibleRowCount())//无数据或一屏可显示完时不请求
            return;

        LoopJob.Life life = SelfStockHelper.resolveSubscribeLife(pendingCodes);
        // Portfolio codes go to the hold request and the codes from removeNet go to the quote
        // request, each with its own list size as the count.
        List<String> parts = SelfStockHelper.findPortfolioList(pendingCodes);
        requestHoldData(254, parts.size(), parts, life);

        ArrayList<String> marketParts = SelfStockHelper.removeNet(pendingCodes);
        requestQuoteData(254, marketParts.size(), marketParts, life);
    }

    /**
     * Both lists start with fixed base fields and gain more for each displayed key id. Key ids
     * without a case, such as the settings column 1000, add nothing.
     */
    private void buildSubscriptions() {
        int templateKeyCount = displayKeys.size();
        List<SocketField<?, ?>> holdQuoteFields = new ArrayList<>(templateKeyCount + 10);
        holdQuoteFields.add(Protocol5501Keys.stockCode);
        holdQuoteFields.add(Protocol5501Keys.stockName);
        holdQuoteFields.add(Protocol5501Keys.marketCode);
        holdQuoteFields.add(Protocol5501Keys.decimalDigits);
        holdQuoteFields.add(Protocol5501Keys.previousClose);
        holdQuoteFields.add(Protocol5501Keys.latestPrice);
        holdQuoteFields.add(Protocol5501Keys.changeRate);
        holdQuoteFields.add(Protocol5501Keys.changeAmount);
        holdQuoteFields.add(Protocol5501Keys.tradeStatus);
        holdQuoteFields.add(Protocol5501Keys.tradeStatus);
        holdQuoteFields.add(Protocol5501Keys.openPrice);
        holdQuoteFields.add(Protocol5501Keys.buyPrice);
        holdQuoteFields.add(Protocol5501Keys.sellPrice);
        holdQuoteFields.add(Protocol5501Keys.upperLimit);
        holdQuoteFields.add(Protocol5501Keys.lowerLimit);
        holdQuoteFields.add(Protocol5501Keys.suspendFlag);
        holdQuoteFields.add(Protocol5501Keys.securityType);
        holdQuoteFields.add(Protocol5501Keys.delayFlag);
        holdQuoteFields.add(Protocol5501Keys.extra);

        List<SocketField<?, ?>> stockListFields = new ArrayList<>(templateKeyCount + 6);
        stockListFields.add(StockListProtocol.marketCode);
        stockListFields.add(StockListProtocol.stockName);
        // 5059 has no market type field: the market comes with marketCode.
        stockListFields.add(StockListProtocol.priceLast);
        stockListFields.add(StockListProtocol.preClose);
        stockListFields.add(StockListProtocol.decimalNum);
        stockListFields.add(StockListProtocol.stockStatus);
        for (int i = 0; i < templateKeyCount; ++i) {
            SelfDisplayKeyConfigPo key = displayKeys.get(i);
            // 按显示字段id追加订阅字段
            switch (key.getKeyId()) {
                case 4:
                    stockListFields.add(StockListProtocol.threeMinGrowth);
                    holdQuoteFields.add(Protocol5501Keys.riseSpeed);
                    break;
                case 5:
                    holdQuoteFields.add(Protocol5501Keys.totalVolume);
                    // containsField keeps fields that several keys need from being added twice:
                    // with keys 9 and 11 both shown, priceHigh is added once, by key 9.
                    if (!containsField(StockListProtocol.fieldRegistry, stockListFields,
                            StockListProtocol.fieldRegistry.getId(StockListProtocol.volume)))
                        stockListFields.add(StockListProtocol.volume);
                    break;
                case 6:
                    stockListFields.add(StockListProtocol.curVolume);
                    stockListFields.add(StockListProtocol.bsFlag);
                    holdQuoteFields.add(Protocol5501Keys.nowHand);
                    holdQuoteFields.add(Protocol5501Keys.bsFlag);
                    break;
                case 7:
                    holdQuoteFields.add(Protocol5501Keys.turnoverAmount);
                    stockListFields.add(StockListProtocol.amount);
                    break;
                case 8:
                    holdQuoteFields.add(Protocol5501Keys.volumeRatio);
                    stockListFields.add(StockListProtocol.liangBi);
                    break;
                case 9:
                    holdQuoteFields.add(Protocol5501Keys.highPrice);
                    if (!containsField(StockListProtocol.fieldRegistry, stockListFields,
                            StockListProtocol.fieldRegistry.getId(StockListProtocol.priceHigh)))
                        stockListFields.add(StockListProtocol.priceHigh);
                    break;
                case 10:
                    holdQuoteFields.add(Protocol5501Keys.lowPrice);
                    if (!containsField(StockListProtocol.fieldRegistry, stockListFields,
                            StockListProtocol.fieldRegistry.getId(StockListProtocol.priceLow)))
                        stockListFields.add(StockListProtocol.priceLow);
                    break;
                case 11:
                    holdQuoteFields.add(Protocol5501Keys.amplitude);
                    if (!containsField(StockListProtocol.fieldRegistry, stockListFields,
                            StockListProtocol.fieldRegistry.getId(StockListProtocol.priceHigh)))
                        stockListFields.add(StockListProtocol.priceHigh);
                    if (!containsField(StockListProtocol.fieldRegistry, stockListFields,
                            StockListProtocol.fieldRegistry.getId(StockListProtocol.priceLow)))
                        stockListFields.add(StockListProtocol.priceLow);
                    break;
                case 12:
                    holdQuoteFields.add(Protocol5501Keys.turnoverRate);
                    stockListFields.add(StockListProtocol.turnoverRatio);
                    if (!containsField(StockListProtocol.fieldRegistry, stockListFields,
                            StockListProtocol.fieldRegistry.getId(StockListProtocol.netShare)))
                        stockListFields.add(StockListProtocol.netShare);
                    if (!containsField(StockListProtocol.fieldRegistry, stockListFields,
                            StockListProtocol.fieldRegistry.getId(StockListProtocol.volume)))
                        stockListFields.add(StockListProtocol.volume);
                    break;
                case 13:
                    holdQuoteFields.add(Protocol5501Keys.peRatio);
                    if (!containsField(StockListProtocol.fieldRegistry, stockListFields,
                            StockListProtocol.fieldRegistry.getId(StockListProtocol.totalShares)))
                        stockListFields.add(StockListProtocol.totalShares);
                    stockListFields.add(StockListProtocol.netProfit);
                    stockListFields.add(StockListProtocol.season);
                    break;
                case 14:
                    stockListFields.add(StockListProtocol.drIepa);
                    holdQuoteFields.add(Protocol5501Keys.pbRatio);
                    break;
                case 15:
                    holdQuoteFields.add(Protocol5501Keys.totalMarketValue);
                    if (!containsField(StockListProtocol.fieldRegistry, stockListFields,
                            StockListProtocol.fieldRegistry.getId(StockListProtocol.totalShares)))
                        stockListFields.add(StockListProtocol.totalShares);
                    break;
                case 16:
                    holdQuoteFields.add(Protocol5501Keys.circulatingMarketValue);
                    if (!containsField(StockListProtocol.fieldRegistry, stockListFields,
                            StockListProtocol.fieldRegistry.getId(StockListProtocol.netShare)))
                        stockListFields.add(StockListProtocol.netShare);
                    break;
                case 17:
                    stockListFields.add(StockListProtocol.hisUpDays);
                    holdQuoteFields.add(Protocol5501Keys.continueUpDays);
                    break;
                case 18:
                    stockListFields.add(StockListProtocol.lastMonPrice);
                    holdQuoteFields.add(Protocol5501Keys.thisMonthChangePercent);
                    break;
                case 19:
                    stockListFields.add(StockListProtocol.lastYearPrice);
                    holdQuoteFields.add(Protocol5501Keys.thisYearChangePercent);
                    break;
                case 20:
                    stockListFields.add(StockListProtocol.prev19Price);
                    holdQuoteFields.add(Protocol5501Keys.recentMonthChangePercent);
                    break;
                case 21:
                    stockListFields.add(StockListProtocol.prev249Price);
                    holdQuoteFields.add(Protocol5501Keys.recentYearChangePercent);
                    break;
            }
        }
        int count = holdQuoteFields.size();
        SocketField<?, ?>[] fields = holdQuoteFields.toArray(new SocketField[count]);
        // quoteRequest gets the 5501 field array and holdRequest the StockListProtocol array.
        // Sort, codes and counts are set later, for each request.
        quoteRequest.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
        quoteRequest.put2(Protocol5502Keys.fields, fields);
        quoteRequest.put2(Protocol5502Keys.formatType, 0);

        count = stockListFields.size();
        SocketField<?, ?>[] stockListFieldsArr = stockListFields.toArray(new SocketField[count]);
        holdRequest.put2(StockListProtocol.stockType, com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType.T3_SELF_STOCK);
        holdRequest.put2(StockListProtocol.fieldIdList, stockListFieldsArr);
        holdRequest.put2(StockListProtocol.startPosition, 0); // 5059 takes no format type; the list starts at its first row
    }

    /**
     * Compares registry ids rather than field objects and skips null entries. A null registry or
     * list gives false.
     */
    private boolean containsField(FieldRegistry<Short> registry, List<SocketField<?, ?>> fields, short fieldId) {
        if (registry == null || fields == null)
            return false;

        Short id;
        boolean contains = false;
        for (SocketField<?, ?> socketField : fields) {
            if (socketField == null)
                continue;
            id = registry.getId(socketField);
            if (id == fieldId) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Maps the selected key id to a StockListProtocol field id for server-side sorting. No
     * selection, an unmapped key, and keys 11 and 13 give 0. A click state of 1 means descending
     * and anything else ascending, so key 2 with state 1 sorts by upPercent descending.
     */
    private void applyHoldSort() {
        short sortField = 0;
        int sortType = 0;
        if (selectedKey != null) {
            sortType = selectedKey.getClickState();
            // 按选中字段id确定排序字段
            switch (selectedKey.getKeyId()) {
                case 1:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.priceLast);
                    break;
                case 2:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.upPercent);
                    break;
                case 3:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.upDown);
                    break;
                case 4:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.threeMinGrowth);
                    break;
                case 5:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.volume);
                    break;
                case 6:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.curVolume);
                    break;
                case 7:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.amount);
                    break;
                case 8:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.liangBi);
                    break;
                case 9:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.priceHigh);
                    break;
                case 10:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.priceLow);
                    break;
                case 11:
                    sortField = 0; // 5059 has no amplitude field to sort by
                    break;
                case 12:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.turnoverRatio);
                    break;
                case 13:
                    sortField = 0; // 5059 has no P/E field to sort by
                    break;
                case 14:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.pb);
                    break;
                case 15:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.totalValue);
                    break;
                case 16:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.currentValue);
                    break;
                case 17:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.upDays);
                    break;
                case 18:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.thisMonPer);
                    break;
                case 19:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.thisYearPer);
                    break;
                case 20:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.oneMonPrice);
                    break;
                case 21:
                    sortField = StockListProtocol.fieldRegistry.getId(StockListProtocol.oneYearPrice);
                    break;
            }
        }
        holdRequest.put2(StockListProtocol.sortFieldId, sortField);
        SortType sortTypeKey = sortType == 1 ? SortType.DESC : SortType.ASC;
        holdRequest.put2(StockListProtocol.sortType, sortTypeKey);
    }

    /**
     * Same mapping onto Protocol5501Keys ids for the quote request; here keys 11 and 13 map to
     * real fields, and the id is sent as an int.
     */
    private void applyQuoteSort() {
        short sortField = 0;
        int sortType = 0;
        if (selectedKey != null) {
            sortType = selectedKey.getClickState();
            // 按选中字段id确定排序字段
            switch (selectedKey.getKeyId()) {
                case 1:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.latestPrice);
                    break;
                case 2:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.changeRate);
                    break;
                case 3:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.changeAmount);
                    break;
                case 4:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.riseSpeed);
                    break;
                case 5:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.totalVolume);
                    break;
                case 6:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.nowHand);
                    break;
                case 7:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.turnoverAmount);
                    break;
                case 8:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.volumeRatio);
                    break;
                case 9:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.highPrice);
                    break;
                case 10:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.lowPrice);
                    break;
                case 11:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.amplitude);
                    break;
                case 12:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.turnoverRate);
                    break;
                case 13:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.peRatio);
                    break;
                case 14:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.pbRatio);
                    break;
                case 15:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.totalMarketValue);
                    break;
                case 16:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.circulatingMarketValue);
                    break;
                case 17:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.continueUpDays);
                    break;
                case 18:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.thisMonthChangePercent);
                    break;
                case 19:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.thisYearChangePercent);
                    break;
                case 20:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.recentMonthChangePercent);
                    break;
                case 21:
                    sortField = Protocol5501Keys.fieldRegistry.getId(Protocol5501Keys.recentYearChangePercent);
                    break;
            }
        }
        quoteRequest.put2(Protocol5502Keys.sortField, (int) sortField);
        quoteRequest.put2(Protocol5502Keys.sortType, sortType == 1 ? com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC : com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.ASC);
    }

    /**
     * 请求持仓股票数据
     *
     * @param reqTypeFlag
     * @param rangeParam
     * @param stockList
     * @param life
     */
    private void requestHoldData(final int reqTypeFlag, int rangeParam, final List<String> stockList, LoopJob.Life life) {
        // An empty list clears the helper's useCache flag and stops the looping hold job, if one
        // exists.
        if (stockList == null || stockList.size() == 0) {
            dataHelper.useCache = false;
            if (holdJob != null)
                holdJob.stop();
            return;
        }

        dataHelper.useCache = true;

        final int symbolCount = stockList.size();
        holdRequest.put2(StockListProtocol.requestFlag, reqTypeFlag);//本次请求的类型
        holdRequest.put2(StockListProtocol.selfStockCodeArray, stockList.toArray(new String[symbolCount]));
        // The count is rangeParam when it lies between 1 and the list size minus one, otherwise
        // the whole list: 12 of 30 gives 12, while 40 or -1 gives 30. Special sort fields always
        // take the whole list.
        int number = rangeParam;
        if (rangeParam <= 0 || rangeParam >= symbolCount)
            number = symbolCount;

        if (SelfStockHelper.isSpecialSortField(getSelectedKeyId()))//请求全量数据
            number = symbolCount;
        holdRequest.put2(StockListProtocol.requestCount, number);

        // Range -1, used for slices in requestQuotes, makes this a push request; any other range
        // makes a plain request.
        if (rangeParam == -1) {
            holdRequest.put2(NatureProtocol.pushType, PushType.PUSH_REQUEST);
        } else {
            holdRequest.put2(NatureProtocol.pushType, PushType.REQUEST);
        }

        // The sort settings are taken from selectedKey at request time.
        applyHoldSort();

        // Flag 254 builds a one-shot job whose success also marks the filter refreshed. Any other
        // flag builds a looping job stored in holdJob.
        if (reqTypeFlag == 254) {
            SocketRequestBuilder.create(new StockListProtocol(), fragmentName + "-P5059-all")
                    .withRequest(holdRequest)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            SelfStockFilter.markRefreshed();
                            TypedDataMap data = job.getResponse();
                            onHoldResponse(data);
                        }
                    })
                    .withRestriction(new FragmentAliveLife(fragment))
                    .withLife(life)
                    .build()
                    .start();
        } else {
            holdJob = SocketRequestBuilder.create(new StockListProtocol(), fragmentName + "-P5059")
                    .withRequest(holdRequest)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            onHoldResponse(data);
                        }
                    })
                    .withRestriction(new FragmentAliveLife(fragment))
                    .withLife(life)
                    .asLoop()
                    .build();
            holdJob.start();
        }
    }

    /**
     * 请求行情数据
     *
     * @param reqTypeFlag
     * @param rangeParam
     * @param stockList
     * @param life
     */
    private void requestQuoteData(final int reqTypeFlag, int rangeParam,
                                  final ArrayList<String> stockList, LoopJob.Life life) {
        // Same empty-list handling for the quote side, clearing cacheValid and stopping quoteJob.
        if (stockList == null || stockList.size() == 0) {
            dataHelper.cacheValid = false;
            if (quoteJob != null)
                quoteJob.stop();
            return;
        }

        int symbolCount = stockList.size();
        dataHelper.cacheValid = true;

        final String[] symbols = new String[symbolCount];
        quoteRequest.put2(Protocol5502Keys.requestFlag, (short) reqTypeFlag);
        applyQuoteSort();

        String code;
        //无港股权限时转换股票代码
        boolean hasHkPermission = PermissionManager.hasHkPermission();
        for (int i = 0; i < symbolCount; ++i) {
            code = stockList.get(i);
            if (!hasHkPermission)
                code = HkSymbolConverter.addDelayedSuffix(code);
            symbols[i] = code;
        }

        int number = rangeParam;
        if (rangeParam <= 0 || rangeParam >= symbolCount)
            number = symbolCount;
        if (SelfStockHelper.isSpecialSortField(getSelectedKeyId()))//请求全量数据
            number = symbolCount;
        quoteRequest.put2(Protocol5502Keys.requestCount, number);//请求的个数

        quoteRequest.put2(Protocol5502Keys.stockCodes, symbols);


        // As with the hold request, flag 254 gives a one-shot job that marks the filter refreshed,
        // and any other flag gives a looping job kept in quoteJob.
        if (reqTypeFlag == 254) {
            SocketRequestBuilder.create(new Protocol5502Keys(), fragmentName + "-P5502-all")
                    .withRequest(quoteRequest)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            SelfStockFilter.markRefreshed();
                            TypedDataMap data = job.getResponse();
                            onQuoteResponse(data);
                        }
                    })
                    .withRestriction(new FragmentAliveLife(fragment))
                    .withLife(life)
                    .build()
                    .start();
        } else {
            quoteJob = SocketRequestBuilder.create(new Protocol5502Keys(), fragmentName + "-P5502")
                    .withRequest(quoteRequest)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            onQuoteResponse(data);
                        }
                    })
                    .withRestriction(new FragmentAliveLife(fragment))
                    .withLife(life)
                    .asLoop()
                    .build();
            quoteJob.start();
        }
    }

    private void onQuoteResponse(TypedDataMap data) {
        // Reads the flag echoed from the request, merges the translated quotes with a null hold
        // list, and shows the result.
        short aReqFlag = data.get(SocketRequestKeys.requestData).get(Protocol5502Keys.requestFlag);
        List<StockInfo> quoteList = SelfStockHelper.translate(data.get(Protocol5502Keys.resultList));
        boolean isKeySorted = isKeySorted(selectedKey);
        boolean isTradeSort = isKeySorted && SelfStockHelper.isTradeSortField(getSelectedKeyId());
        ArrayList<StockInfo> finalList = dataHelper.getMergedStocks(null, quoteList, aReqFlag, isTradeSort ? false : isKeySorted);
        showStockList(finalList, false);
    }

    /**
     * 自选股服务返回数据
     *
     * @param data
     */
    private void onHoldResponse(TypedDataMap data) {
        // The response's initial attribute is passed both to translate2 and, as the second flag,
        // to showStockList.
        boolean initQuoteData = data.get(PackageCodec.attr).isInitial();
        int reqFlag = data.get(SocketRequestKeys.requestData).get(StockListProtocol.requestFlag);
        List<TypedDataMap> quoteList = data.get(StockListProtocol.tableData);
        List<StockInfo> quoteDataList = SelfStockHelper.translate2(quoteList, initQuoteData);
        boolean isKeySorted = isKeySorted(selectedKey);
        boolean isTradeSort = isKeySorted && SelfStockHelper.isTradeSortField(getSelectedKeyId());
        ArrayList<StockInfo> finalList = dataHelper.getMergedStocks(quoteDataList, null, reqFlag, isTradeSort ? false : isKeySorted);
        showStockList(finalList, initQuoteData);
    }

    private void showStockList(ArrayList<StockInfo> list, boolean isAnonymous) {
        if (view == null)
            return;

        // Nothing reaches the view for an empty result or while there are no rows.
        if (list == null || list.size() == 0)
            return;

        if (stockInfos.size() == 0)
            return;

        view.updateData(false, stockInfos, list, false, isAnonymous, false);
    }

    /**
     * 未选择排序字段时刷新行情数据
     *
     * @param list
     */
    public void showQuotes(ArrayList<StockInfo> list) {
        // Returns whenever any key object is selected, even one whose click state is NONE.
        if (selectedKey != null)//有被选择的字段，不再刷新交易数据
            return;
        showStockList(list, false);
    }

    public void updateStockData(List<StockInfo> stocks, ArrayList<SelfStockInfo> oldStockInfos, boolean refresh) {
        // Applies stocks to the given rows. For a non-trade sorted key, refreshSelfStocks gets the
        // sort flag only when refresh is false; when refresh is true, sortSelfStocks runs
        // afterwards instead. Trade sorts and no selection never pass the flag.
        if (view == null || oldStockInfos == null)
            return;
        boolean isKeySorted = isKeySorted(selectedKey);
        boolean isTradeSort = isKeySorted && SelfStockHelper.isTradeSortField(getSelectedKeyId());
        SelfStockHelper.refreshSelfStocks(stocks, oldStockInfos, isKeySorted && !isTradeSort && !refresh, getSelectedKeyId(), getSelectedClickState());
        if (isKeySorted && !isTradeSort && refresh)
            SelfStockHelper.sortSelfStocks(oldStockInfos, getSelectedKeyId(), getSelectedClickState() == 1);
    }

    private static boolean isKeySorted(SelfDisplayKeyConfigPo key) {
        // A key counts as sorted only when it is non-null and its click state is not NONE.
        return key != null && key.getClickState() != HeaderBean.NONE;
    }

    private int getSelectedKeyId() {
        // -1 means no selection; getRequestOffset turns it into 9.
        return selectedKey != null ? selectedKey.getKeyId() : -1;
    }

    private int getSelectedClickState() {
        return selectedKey != null ? selectedKey.getClickState() : HeaderBean.NONE;
    }

    /**
     * 按字段id上报排序点击
     */
    private void trackSortClick(int xId) {
        // Reports one tracking event for each key id from 1 to 24. Other ids, including the
        // settings column, report nothing.
        switch (xId) {
            case 1:
                Tracking.trackEvent("zd.zx.zuixin");
                break;
            case 2:
                Tracking.trackEvent("zd.zx.zhangfu");
                break;
            case 3:
                Tracking.trackEvent("zd.zx.zhangdie");
                break;
            case 4:
                Tracking.trackEvent("zd.zx.zhangsu");
                break;
            case 5:
                Tracking.trackEvent("zd.zx.zongshou");
                break;
            case 6:
                Tracking.trackEvent("zd.zx.xianshou");
                break;
            case 7:
                Tracking.trackEvent("zd.zx.jine");
                break;
            case 8:
                Tracking.trackEvent("zd.zx.liangbi");
                break;
            case 9:
                Tracking.trackEvent("zd.zx.zuigao");
                break;
            case 10:
                Tracking.trackEvent("zd.zx.zuidi");
                break;
            case 11:
                Tracking.trackEvent("zd.zx.zhenfu");
                break;
            case 12:
                Tracking.trackEvent("zd.zx.huanshou");
                break;
            case 13:
                Tracking.trackEvent("zd.zx.shiyin");
                break;
            case 14:
                Tracking.trackEvent("zd.zx.shijing");
                break;
            case 15:
                Tracking.trackEvent("zd.zx.zshizhi");
                break;
            case 16:
                Tracking.trackEvent("zd.zx.ltshizhi");
                break;
            case 17:
                Tracking.trackEvent("zd.zx.lzts");
                break;
            case 18:
                Tracking.trackEvent("zd.zx.byzf");
                break;
            case 19:
                Tracking.trackEvent("zd.zx.jnzf");
                break;
            case 20:
                Tracking.trackEvent("zd.zx.jyyzf");
                break;
            case 21:
                Tracking.trackEvent("zd.zx.jynzf");
                break;
            case 22:
                Tracking.trackEvent("zd.zx.zxrq");
                break;
            case 23:
                Tracking.trackEvent("zd.zx.zxjg");
                break;
            case 24:
                Tracking.trackEvent("zd.zx.zxsy");
                break;
            default:
                break;
        }
    }
}
