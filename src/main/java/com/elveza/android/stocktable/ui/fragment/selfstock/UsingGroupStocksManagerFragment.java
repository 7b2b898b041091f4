/*
 * Shows and edits the stocks of the self-stock group currently in use, which it reads from
 * SelfStockManager. Users can check or delete stocks, drag them into a new order, change their
 * hold state and open warning settings. When logged in, two background tasks load warning and
 * high/low dot subscription data that is attached to each item. A pull refresh, a matching
 * EventBus TaskResult or a local "SELF_STOCK_REFRESH" broadcast each rebuild the list through
 * refreshHandler. onPause writes any reordering back to the manager and, when logged in, syncs the
 * group to the server.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.NewWarningSettingActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.common.DataTask;
import com.elveza.android.common.JobBatch;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.SelfStockAdapter;
import com.elveza.android.stocktable.adapter.SelfStockAdapter.SelfStockItem;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.StockWarnInfo;
import com.elveza.stock.selfstock.api.HlDotSubscribeApi;
import com.elveza.stock.selfstock.api.UserConfigApi;
import com.elveza.stock.selfstock.request.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockWarnGroupPo;
import com.elveza.stock.selfstock.bean.SubscribeHLDotStatusGroup;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.group.SelfStockJsonParser;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.index.SelfStockManager2;
import com.elveza.stock.selfstock.model.TaskResult;
import com.elveza.stock.util.StockCodeConverter;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当前使用分组的自选股管理
 */

public class UsingGroupStocksManagerFragment extends AbsFragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls so that a recreated view reuses the same inflated hierarchy
     * and its list state.
     */
    private View rootView;
    private DragListView listView;
    private EMPtrLayout ptrLayout;
    private View errorTipView;
    private ImageView allCheckImage;
    private TextView allCheckText;
    /**
     * Items in displayed order as the fragment knows it. refreshStockList replaces this list,
     * syncStockOrder reorders it by swapping and removeStocksByCode prunes it.
     */
    private ArrayList<SelfStockItem> stockItems = new ArrayList<>();
    private SelfStockAdapter adapter;
    private RefreshCastReceiver refreshReceiver;
    /**
     * Keys under which the two background tasks place their results in a TypedDataMap.
     */
    private DataKey<SubscribeHLDotStatusGroup> hlDotStatusKey = DataKey
            .of("$SubscribeHLDotStatusGroup");
    private DataKey<StockWarnGroupPo> warnGroupKey = DataKey.of("$StockWarnGroupPo");
    /**
     * Request id of the latest group-stock fetch. onEvent drops any TaskResult whose slot differs;
     * before any fetch this is 0.
     */
    private int pendingRequestId;

    @Override
    public void onAttach(Activity activity) {
        // The receiver and the EventBus subscription are registered here and released only in
        // onDestroy, so they outlive each view creation.
        super.onAttach(activity);
        registerRefreshReceiver();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the views only once; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_stock_manager_layout, container, false);
            initViews(rootView);
        }
        // A View can have only one parent, and adding one that is still attached throws
        // IllegalStateException, so it is detached from its old container first.
        ViewParent parent = rootView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ptrLayout stays null only when initViews returned early because there was no using
        // group, so the screen is closed.
        if (ptrLayout == null){
            EMToast.show("获取数据有误，稍后再试", Gravity.CENTER, 0, 0);
            mActivity.finish();
            return;
        }
        // Runs on every resume, so changes made elsewhere, for example in the warning settings
        // screen, show up after returning.
        refreshStockList();
        loadWarnAndHlDotData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterRefreshReceiver();
        super.onDestroy();
    }

    private void initViews(View parentView) {
        // Without a using group there is nothing to list, so setup stops before any field is
        // assigned.
        SelfStockGroupPo usingGroup = SelfStockManager.getInstance().getUsingGroup(false);
        if (usingGroup == null) {
            EMToast.show("获取数据有误，稍后再试", Gravity.CENTER, 0, 0);
            mActivity.finish();
            return;
        }

        ptrLayout = (EMPtrLayout) parentView.findViewById(R.id.ptr_frame_layout);
        // Pull refresh starts disabled. It is enabled only when the group's stocks are not fetched
        // yet, or when the user taps the error tip.
        ptrLayout.setRefreshEnabled(false);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setLoadMoreEnabled(false);
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                SelfStockGroupPo usingGroup = SelfStockManager.getInstance().getUsingGroup(false);
                // If the stocks have already arrived, the refresh ends at once and the list is
                // rebuilt. Otherwise a fetch is sent for several groups at once.
                if (SelfStockManager.getInstance().isGroupStockFetched(usingGroup)) {
                    ptrLayout.setRefreshEnabled(false);
                    ptrLayout.refreshComplete();
                    refreshStockList();
                } else {
                    List<String> groupIdList = SelfStockJsonParser.collectUnsyncedGroupIds(SelfStockManager
                            .getInstance().getAllGroups(false));
                    // The using group's id is merged into the unsynced ids before they are joined
                    // into one request string. The returned requestId lets onEvent match the
                    // reply.
                    groupIdList = SelfStockJsonParser.mergeRecentIds(groupIdList, true, usingGroup.getGroupId(), null, 10);
                    String groupIds = SelfStockJsonParser.applyMultiGroupRet(groupIdList);
                    pendingRequestId = SelfStockApi.getInstance().getSelfStocksOnGroupIds(AccountManager.accountInfo.getCToken()
                            , AccountManager.accountInfo.getUToken(), groupIds).requestId;
                }
            }
        });
        listView = (DragListView) parentView.findViewById(R.id.touchListView);
        // The default-group flag is passed here and again later through setTopMode on every
        // rebuild.
        adapter = new SelfStockAdapter(mActivity, usingGroup.isDefaultGroup());
        adapter.setWarnListener(itemListener);
        // Keeps the select-all control in step: a check marks all only when every item is now
        // checked, and any uncheck clears the all-checked state.
        adapter.setCheckListener(new SelfStockAdapter.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    if (adapter.isAllChecked()) {
                        updateAllCheckState(true);
                    }
                } else {
                    adapter.resetAllChecked();
                    updateAllCheckState(false);
                }
            }
        });
        listView.setAdapter(adapter);
        // Tells DragListView which child view id serves as the drag handle.
        listView.setTouchDragResourceId(adapter.getDragViewId());

        errorTipView = parentView.findViewById(R.id.error_tip);
        // Hidden until onRequestFailed shows it. Tapping it starts the fetch again.
        errorTipView.setVisibility(View.GONE);
        errorTipView.setOnClickListener(this);

        allCheckImage = (ImageView) parentView.findViewById(R.id.all_check_iv);
        allCheckImage.setOnClickListener(this);
        allCheckText = (TextView) parentView.findViewById(R.id.all_check_tv);
        allCheckText.setOnClickListener(this);
        parentView.findViewById(R.id.delete_tv).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The image and the text both act as the select-all toggle.
        if (id == R.id.all_check_iv || id == R.id.all_check_tv) {
            // 全选
            if (adapter != null && adapter.getCount() > 0) {
                Tracking.newEvent("zx.guanli.bygp.qx", v).send();
                // After toggling, adapter.allChecked is read back, so the control shows the
                // adapter's actual state. An empty list always shows unchecked.
                adapter.toggleSelectAll();
                updateAllCheckState(adapter.allChecked);
            } else {
                updateAllCheckState(false);
            }
        } else if (id == R.id.delete_tv) {
            Tracking.newEvent("zx.guanli.bygp.ggsc", v).send();
            // The checked codes are captured as final for the dialog callback. With none checked,
            // nothing happens beyond the tracking event.
            final Vector<String> selected = adapter.getCheckedCodes();
            if (selected == null || selected.size() == 0) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                    .setCancelable(false).setTitle("删除自选股")
                    .setMessage("确定删除自选股?") // 设置显示的内容
                    // 添加确定按钮
                    .setPositiveButton("确定", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (AccountManager.isLoggedIn()) {
                                        ModuleRouter.getService(H5Host.class).getIntegralManager()
                                                .reportAction(IH5IntegralManager.TYPE.ADD_STOCK);
                                    }
                                    // Removes the stocks from the manager, then the adapter, then
                                    // this fragment's stockItems, so all three stay in step. If
                                    // the list becomes empty, select-all is reset.
                                    SelfStockManager.getInstance().removeStocksFromGroup(selected, false);
                                    adapter.removeItems(selected);
                                    removeStocksByCode(selected);
                                    if (adapter.getCount() == 0) {
                                        adapter.resetAllChecked();
                                        updateAllCheckState(false);
                                    }
                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
            builder.show(); // 显示提示框
        } else if (id == R.id.error_tip) {
            // Retry after a failed fetch: re-enable pull refresh, restart it through initList and
            // hide the tip.
            ptrLayout.setRefreshEnabled(true);
            ptrLayout.initList();
            errorTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Drops from stockItems every item whose code equals a non-blank selected code. Matches are
     * collected first and removed with removeAll, so the list isn't changed while it is being
     * walked. Example: items A, B, C with selected B and "" leave A, C.
     */
    private void removeStocksByCode(Vector<String> selected) {
        if (selected == null){
            return;
        }
        int count = selected.size();
        List<SelfStockItem> removeItems = new ArrayList<>(count);
        int itemCount = stockItems.size();
        for (int i = 0; i < itemCount; i++) {
            SelfStockItem item = stockItems.get(i);
            if (item == null || item.getCode() == null){
                continue;
            }
            for (int j = 0; j < count; j++) {
                String code = selected.get(j);
                if (StringUtil.isBlank(code)){
                    continue;
                }
                if (item.getCode().equals(code)){
                    removeItems.add(item);
                    break;
                }
            }
        }
        if (removeItems.size() > 0){
            stockItems.removeAll(removeItems);
        }
    }

    /**
     * 显示列表
     */
    private void refreshStockList() {
        // The synchronized block guards the rebuild. When the group is fetched, items are rebuilt
        // from the manager's stock copy; otherwise the list is cleared and a refresh is started.
        SelfStockGroupPo usingGroup = SelfStockManager.getInstance().getUsingGroup(false);
        synchronized (stockItems) {
            if (SelfStockManager.getInstance().isGroupStockFetched(usingGroup)) {
                ArrayList<SelfStockPo> stockPoList = SelfStockManager.getInstance().getStockCopy(false);
                int size = stockPoList.size();
                ArrayList<SelfStockItem> list = new ArrayList<>(size);
                for (int i = 0; i < size; ++i) {
                    SelfStockPo stock = stockPoList.get(i);
                    // Null stocks and stocks for which SelfStockFilter.passesFilter returns true
                    // are left out of the list.
                    if (stock == null || SelfStockFilter.passesFilter(stock.getCodeWithMarket(),
                            stock.getType())) {
                        continue;
                    }

                    // An existing item with the same group id and code is reused, so fields stored
                    // on it such as movedToTop carry over. A new item wraps a copy made with the
                    // SelfStockPo copy constructor.
                    SelfStockItem item = findStockItem(stockItems, stock);
                    if (item == null) {
                        item = new SelfStockItem();
                        item.stock = new SelfStockPo(stock);
                    }
                    list.add(item);
                }

                // The new list replaces the old one wholesale. Warning and subscription data are
                // attached before the adapter receives it.
                stockItems = list;
                attachWarnAndHlDot();
                adapter.setTopMode(usingGroup.isDefaultGroup());
                adapter.setItems(stockItems);
            } else {
                // Stocks not fetched yet: nothing is shown, and the pull refresh is enabled and
                // started so that its handler sends the fetch.
                stockItems.clear();
                ptrLayout.setRefreshEnabled(true);
                ptrLayout.initList();
            }
        }
    }

    /**
     * Linear search for the first item whose stock has both the same group id and the same code
     * with market. A blank id or code on either side never matches, so such stocks always get a
     * fresh item.
     */
    private SelfStockItem findStockItem(List<SelfStockItem> list, SelfStockPo info) {
        if (info == null || list == null) {
            return null;
        }

        String groupId = info.getGroupId();
        String code = info.getCodeWithMarket();
        if (StringUtil.isBlank(groupId) || StringUtil.isBlank(code)) {
            return null;
        }

        int size = list.size();
        for (int i = 0; i < size; ++i) {
            SelfStockItem item = list.get(i);
            if (item == null || item.stock == null) {
                continue;
            }

            SelfStockPo stock = item.stock;
            String gid = stock.getGroupId();
            String c = stock.getCodeWithMarket();
            if (StringUtil.isBlank(gid) || StringUtil.isBlank(c)) {
                continue;
            }

            if (groupId.equals(gid) && code.equals(c)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Runs two network calls as one JobBatch group and hands both results to applyLoadedData when
     * the group completes.
     */
    private void loadWarnAndHlDotData() {
        // 登录之后才进行相关的操作
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        DataTask warnTask = new DataTask() {
            @Override
            public TypedDataMap execute() {
                StockWarnGroupPo warnGroupPo = null;
                // Any exception is swallowed and a null payload is stored, so one failed call
                // doesn't stop the other and completion still runs.
                try {
                    warnGroupPo = (StockWarnGroupPo) UserConfigApi.getUserConfig(AccountManager
                            .accountInfo.getUID()).execute().body();
                } catch (Exception e) {
                }
                return new TypedDataMap().put2(warnGroupKey, warnGroupPo);

            }
        };

        DataTask hlDotInDayTask = new DataTask() {
            @Override
            public TypedDataMap execute() {
                SubscribeHLDotStatusGroup group = null;
                try {
                    group = HlDotSubscribeApi.getSubscribedList(AccountManager
                            .accountInfo.getCToken(), AccountManager.accountInfo.getUToken())
                            .execute().body();
                } catch (Exception e) {
                }
                return new TypedDataMap().put2(hlDotStatusKey, group);
            }
        };

        // The tags identify each task's result inside the completed job.
        final String warnTag = "UsingGroupStocksManagerFragment-warn";
        final String hlDotTag = "UsingGroupStocksManagerFragment-hlDotInDay";

        JobBatch.group(new JobBatch[]{JobBatch.task(warnTask, warnTag,
                "UsingGroupStocksManagerFragment"), JobBatch.task(hlDotInDayTask, hlDotTag,
                "UsingGroupStocksManagerFragment")}, "UsingGroupStocksManagerFragment")
                .onComplete(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap warnTtypedData = JobBatch.result(warnTag, job);
                        TypedDataMap hlDotTtypedData = JobBatch.result(hlDotTag, job);

                        // A missing map or value becomes null, which applyLoadedData treats as "no
                        // new data".
                        final StockWarnGroupPo warnGroup = warnTtypedData != null ? warnTtypedData.get
                                (warnGroupKey) : null;
                        final SubscribeHLDotStatusGroup hlDotGroup = hlDotTtypedData != null ?
                                hlDotTtypedData.get(hlDotStatusKey) : null;

                        applyLoadedData(warnGroup, hlDotGroup);
                    }
                }).bindTo(this).build().start();
    }

    private void applyLoadedData(final StockWarnGroupPo warnGroup, final SubscribeHLDotStatusGroup hlDotGroup) {
        // The work is handed to AppUtil2.post and skipped if the activity is gone or finishing by
        // the time it runs.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // A null warning group keeps whatever the manager already holds. A subscription
                // group is stored only when isSuccess() is true.
                if (warnGroup != null) {
                    SelfStockManager.getInstance().setStockWarnGroup(warnGroup);
                }
                if (hlDotGroup != null && hlDotGroup.isSuccess()) {
                    SelfStockManager.getInstance().setSubscribeStatusGroup(hlDotGroup);
                }
                // Re-links the items with the manager's now current data and pushes the same items
                // to the adapter.
                attachWarnAndHlDot();
                adapter.updateItems(stockItems);
            }
        });
    }

    /**
     * 生成股票警告相关的对象
     */
    private void attachWarnAndHlDot() {
        // Reads the manager's stored groups rather than parameters, so refreshStockList can reuse
        // data cached by an earlier load. If both are null, the items are left untouched.
        StockWarnGroupPo warnGroup = SelfStockManager.getInstance().getStockWarnGroup();
        SubscribeHLDotStatusGroup hlDotGroup = SelfStockManager.getInstance().getSubscribeStatusGroup();
        if (warnGroup == null && hlDotGroup == null) {
            return;
        }

        int size = stockItems.size();
        for (int i = 0; i < size; ++i) {
            SelfStockItem item = stockItems.get(i);

            String code = item.getCode();
            // Items whose code StockMarketUtil.extractCode rejects are skipped and keep any
            // warning or status they already had.
            if (!StockMarketUtil.extractCode(code, item.getType(), true)) {
                continue;
            }

            // The encoded code is the lookup key into both the warning group and the subscription
            // group.
            String encodeCode = StockMarketUtil.encodeStockCode(code);
            if (StringUtil.isBlank(encodeCode)) {
                continue;
            }

            // 关联预警提示
            item.warn = warnGroup == null ? null : warnGroup.getStockWarnPo(encodeCode);
            // 关联当日高抛低吸
            SubscribeHLDotStatusGroup.SubscribeStatus status = hlDotGroup == null ? null : hlDotGroup.getSubscribeHLDotStatus
                    (encodeCode);
            // A disabled subscription is stored as null, so a non-null subscribeStatus on an item
            // always means it is enabled.
            item.subscribeStatus = status == null || !status.isEnable() ? null : status;
        }
    }

    /**
     * 打开提示信息设置
     */
    private void openWarnSetting(SelfStockItem item) {
        // Items without a stock are ignored. openLoginDialog returning true means a login prompt
        // was shown instead.
        if (item.stock == null || item.stock.getStock() == null) {
            return;
        }

        // 未登录时弹出登录提示
        if (BaseActivity.openLoginDialog(mActivity, StringResUtil.getString3(
                R.string.warm_hint), StringResUtil.getString3(R.string.want_login_for_self_stock_warn_hint), 1)) {
            return;
        }

        // Stocks that fail isValidStock get an explanatory dialog instead of the settings screen.
        if (!StockMarketUtil.isValidStock(item.stock.getStock())) {
            showUnsupportedDialog();
        } else {
            Intent intent = new Intent(mActivity, NewWarningSettingActivity.class);
            // With an existing warning or subscription, the full StockWarnInfo is passed. The uid
            // comes from the warning if there is one, else from the account. Otherwise only the
            // stock is passed under KEY_STOCK.
            if (item.warn != null || item.subscribeStatus != null) {
                String uid = item.warn != null ? item.warn.getUid() : AccountManager.accountInfo.getUID();
                boolean isHLDotEnable = item.subscribeStatus != null ? item.subscribeStatus
                        .isEnable() : false;

                intent.putExtra("KEY_STOCK_WARN_INFO", new StockWarnInfo(uid, item.stock.getStock(),
                        true, item.warn, isHLDotEnable));
            } else {

                intent.putExtra("KEY_STOCK", (Serializable) item.stock.getStock());
            }
            startActivity(intent);
        }
    }

    /**
     * 提示该类型股票不支持添加提醒
     */
    private void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.warm_hint).setMessage(R.string.not_support_warn_hint)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        // DialogUtils.showDialogSafely shows the dialog built above, tied to mActivity.
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * Assigned when the fragment is constructed, so it is already set when initViews hands it to
     * the adapter.
     */
    private SelfStockAdapter.WarnClickListener itemListener = new SelfStockAdapter.WarnClickListener() {
        @Override
        public void onWarnClick(SelfStockItem item) {
            openWarnSetting(item);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Runs only when the adapter reports a change. syncStockOrder applies the change to a
        // fresh copy of the manager's stocks, and a result of 0 means nothing to save.
        if (adapter != null && adapter.changed) {
            ArrayList<SelfStockPo> targetList = SelfStockManager.getInstance().
                    getStockCopy(false);
            SelfStockGroupPo groupPo = SelfStockManager.getInstance().getUsingGroup(false);
            if (groupPo == null) {
                return;
            }
            if (syncStockOrder(adapter.getItems(), targetList) == 0) {
                // 没有移动排序等操作，不必要因此处理
                return;
            }

            // The reordered copy becomes the group's stock list, and the local version is raised.
            SelfStockManager.getInstance().updateGroupStocks(groupPo, targetList);
            groupPo.increaseLocalVersion();

            // 有其他操作则触发上传
            if (!AccountManager.isLoggedIn()) {
                SelfStockManager.getInstance().initAnonymousStock();
            } else {
                ModuleRouter.getService(H5Host.class).getIntegralManager()
                        .reportAction(IH5IntegralManager.TYPE.ADD_STOCK);
                String gid = null;
                String gidVersion = null;
                Vector<String> code = null;
                String hid = null;
                String hidVersion = null;
                String hcode = null;

                gid = groupPo.getGroupId();
                gidVersion = groupPo.getGroupVersion();
                code = SelfStockManager.getInstance().getStockCodes(false);

                // Sync happens only with a group id and a non-empty code list. For the default
                // group, the hold group's id, version and the codes of the hold stocks found in
                // targetList are sent too.
                if (StringUtil.isNotBlank(gid) && !code.isEmpty()) {
                    // 默认分组需同时同步持仓分组
                    if (groupPo.isDefaultGroup()) {
                        SelfStockGroupPo groupHold = SelfStockManager.getInstance().getHoldGroup();
                        if (groupHold != null){
                            hid = groupHold.getGroupId();
                            hidVersion = groupHold.getGroupVersion();
                        }
                        if (StringUtil.isNotBlank(hid)) {
                            List<SelfStockPo> selfStocks = SelfStockManager
                                    .getInstance().getHoldStocks(targetList);
                            hcode = StockCodeConverter.joinStockCodes(selfStocks);
                        }
                    }

                    // The server receives the codes in the new order, joined from targetList.
                    SelfStockManager2.getInstance().syncGroup(gid, gidVersion,
                            StockCodeConverter.joinStockCodes(targetList), hid, hidVersion, hcode);
                }
                adapter.changed = false;
            }
        }
    }

    /**
     * Compares the adapter's items with stockItems position by position. Hold-state changes are
     * copied into targeStock; when the item at a position differs, it is swapped into place in
     * both targeStock and stockItems. Returns 0 for no change, 1 for hold only, 2 for order only
     * and 3 for both. Any exception leaves 0.
     */
    private int syncStockOrder(ArrayList<SelfStockItem> items, ArrayList<SelfStockPo> targeStock) {
        if (items == null || targeStock == null) {
            return 0;
        }
        int tag = 0;
        try {
            int cnt = items.size();
            boolean orderChanged = false;
            boolean holdChanged = false;
            String itemCode;
            SelfStockItem item = null;
            String code;
            SelfStockItem currentItem = null;
            for (int i = 0; i < cnt; ++i) {
                item = items.get(i);
                if (item == null) {
                    continue;
                }

                itemCode = item.getCode();
                if (itemCode == null) {
                    continue;
                }

                currentItem = stockItems.get(i);
                if (currentItem == null) {
                    continue;
                }

                code = currentItem.getCode();
                if (code == null) {
                    continue;
                }

                // A code absent from targeStock gives index -1, so get throws and the whole call
                // returns 0, even if targeStock was already partly changed.
                int index = indexOfStockByCode(itemCode, targeStock);
                SelfStockPo targetPo = targeStock.get(index);

                boolean currentHoldState = item.stock.isHold();
                boolean originHoldState = targetPo.isHold();
                if (currentHoldState != originHoldState) {
                    originHoldState = currentHoldState;
                    targetPo.setHoldState(originHoldState);
                    holdChanged = true;
                }

                // Example: stockItems A,B,C, adapter B,A,C, target A,B,C. At i=0 the positions of
                // B and A in target are swapped to B,A,C, stockItems becomes B,A,C, and i=1 then
                // matches.
                if (item != currentItem) {
                    int index2 = indexOfStockByCode(code, targeStock);
                    targetPo = targeStock.get(index2);
                    targeStock.set(index, targetPo);

                    targeStock.set(index2, item.stock);
                    index2 = indexOfStockItem(item, stockItems);
                    stockItems.set(i, item);
                    stockItems.set(index2, currentItem);
                    orderChanged = true;
                }
            }

            cnt = targeStock.size();
            // Hold stocks are moved to the front only when the adapter count differs from the
            // target count.
            if (items.size() != cnt) {
                // 同步持仓置顶
                ArrayList<SelfStockPo> holdItems = null;
                ArrayList<SelfStockPo> holdItemsTop = null;
                for (int i = 0; i < cnt; ++i) {
                    SelfStockPo po2 = targeStock.get(i);
                    if (po2 == null) {
                        continue;
                    }
                    if (po2.isHold()) {
                        if (holdItems == null) {
                            holdItems = new ArrayList<>();
                        }
                        holdItems.add(po2);
                    }
                }

                if (holdItems != null) {
                    for (int i = 0; i < items.size(); i++) {
                        item = items.get(i);
                        // Only hold items flagged movedToTop are pulled ahead, in adapter order.
                        if (item == null || !item.isHold() || item.movedToTop == false) continue;
                        itemCode = item.getCode();
                        if (itemCode == null) {
                            continue;
                        }
                        code = itemCode;
                        int index = indexOfStockByCode(code, holdItems);
                        SelfStockPo targetPo = holdItems.get(index);
                        if (holdItemsTop == null) {
                            holdItemsTop = new ArrayList<>();
                        }
                        holdItemsTop.add(targetPo);
                    }
                    if (holdItemsTop != null) {
                        // Example: target A,Bh,Ch with Ch movedToTop gives hold list Ch,Bh, so
                        // target becomes Ch,Bh,A.
                        holdItems.removeAll(holdItemsTop);
                        holdItems.addAll(0, holdItemsTop);
                    }
                    targeStock.removeAll(holdItems);
                    targeStock.addAll(0, holdItems);
                }
            }

            if (holdChanged && !orderChanged) {
                tag = 1;
            } else if (!holdChanged && orderChanged) {
                tag = 2;
            } else if (holdChanged && orderChanged) {
                tag = 3;
            }
        } catch (Exception e) {
            // ignore
        }
        return tag;
    }

    /**
     * Finds an item by reference identity, not by code; returns -1 when it is absent or either
     * argument is null.
     */
    private static int indexOfStockItem(SelfStockItem item, ArrayList<SelfStockItem> items) {
        if (items == null || item == null) {
            return -1;
        }

        int result = -1;
        final int size = items.size();
        for (int i = 0; i < size; ++i) {
            final SelfStockItem stock = items.get(i);
            if (stock == null) {
                continue;
            }

            if (stock == item) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first index whose code with market equals code, or -1 for a null list, a blank
     * code or no match.
     */
    private static int indexOfStockByCode(String code, List<SelfStockPo> stocks) {
        if (stocks == null || StringUtil.isBlank(code)) {
            return -1;
        }

        int result = -1;

        final int size = stocks.size();
        for (int i = 0; i < size; ++i) {
            final SelfStockPo stock = stocks.get(i);
            if (stock == null) {
                continue;
            }

            final String c = stock.getCodeWithMarket();
            if (c == null) {
                continue;
            }

            if (c.equals(code)) {
                result = i;
                break;
            }
        }
        return result;
    }

    private boolean onRequestFailed(int code) {
        // Only code -1 counts as failure: the refresh stops, the retry tip appears and true is
        // returned.
        if (code == -1) {
            //リフレッシュを完了する
            ptrLayout.refreshComplete();
            errorTipView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * POSTING delivers on the poster's thread, so UI work is handed to refreshHandler rather than
     * done here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TaskResult event) {
        if (event != null){
            // Results belonging to other requests are ignored.
            if (pendingRequestId != event.getSlot()){
                return;
            }
            // Only a non-failed result of type 926 triggers the list rebuild and the anonymous
            // sync.
            if (event.getType() == 926 && !onRequestFailed(event.getCode())) {
                Message msg = refreshHandler.obtainMessage();
                msg.sendToTarget();
                SelfStockManager.getInstance().syncAnonymousAsync();
            }
        }
    }

    /**
     * Created with the looper of the thread that constructs the fragment. onEvent and the
     * broadcast receiver both route their refresh through it.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Skipped once the activity is finishing. Otherwise refresh is turned off again and
            // the list is rebuilt from the manager.
            if (mActivity != null && !mActivity.isFinishing()) {
                ptrLayout.setRefreshEnabled(false);
                ptrLayout.refreshComplete();
                refreshStockList();
            }
        }
    };

    private void updateAllCheckState(boolean isAllCheck) {
        if (isAllCheck) {
            // The checked state uses a skinned drawable, while the unchecked state uses the plain
            // resource.
            allCheckImage.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.checked));
            allCheckText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        } else {
            allCheckImage.setImageResource(R.drawable.unchecked);
            allCheckText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        }
    }

    /**
     * 注册监听广播
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshCastReceiver();
        // Only broadcasts with the "SELF_STOCK_REFRESH" action reach the receiver.
        IntentFilter filter = new IntentFilter("SELF_STOCK_REFRESH");
        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(),
                refreshReceiver, filter);
    }

    /**
     * 注消监听广播
     */
    private void unregisterRefreshReceiver() {
        // Unregistering is skipped if no receiver was created, and any exception it throws is
        // ignored.
        if (refreshReceiver != null) {
            try {
                LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(),
                        refreshReceiver);
            } catch (Exception e) {
            }
        }
    }

    public class RefreshCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast triggers the same rebuild as a successful fetch.
            Message msg = refreshHandler.obtainMessage();
            msg.sendToTarget();
        }
    }
}
