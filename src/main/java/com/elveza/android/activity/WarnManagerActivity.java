/*
 * Shows the signed-in user's stock alerts in a list and lets the user edit or delete them; a row
 * can hold a price-warning configuration, an intraday HL dot subscription, or both. Rows are first
 * built from data already held by SelfStockManager. onResume then runs loadWarnData, which fetches
 * both kinds from the server in one combined JobBatch; onWarnDataLoaded stores the results back in
 * SelfStockManager, and buildWarnInfoList merges them into warnInfoList, which highlightStock
 * hands to the adapter. Deletion splits the chosen rows into warn codes and HL dot codes, asks for
 * confirmation, calls both delete APIs through another JobBatch, and onDeleteResult prunes the
 * cache and rebuilds the list. Results are applied in Runnables posted through AppUtil2.post,
 * which do nothing once the activity is finishing.
 */
package com.elveza.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.StockWarnAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.DataTask;
import com.elveza.android.common.JobBatch;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.ProgressAlertDialog;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stock.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockWarnInfo;
import com.elveza.stock.selfstock.api.HlDotSubscribeApi;
import com.elveza.stock.selfstock.api.UserConfigApi;
import com.elveza.stock.selfstock.bean.StockWarnGroupPo;
import com.elveza.stock.selfstock.bean.StockWarnPo;
import com.elveza.stock.selfstock.bean.SubscribeHLDotStatusGroup;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WarnManagerActivity extends BaseActivity implements View.OnClickListener {

    private EMTitleBar titleBar;
    private EMPtrLayout ptrLayout;
    private RecyclerView warnRecyclerView;
    private StockWarnAdapter adapter;
    private View noDataView;
    private View errorTipView;
    private TextView disclaimerView; //免责声明
    private LinearLayout checkActionLayout;
    private ImageView allCheckImage;
    private TextView allCheckText;

    /**
     * Rows currently shown. Each rebuild replaces this with a new list, and highlightStock then
     * passes it to the adapter, so the adapter only sees a new list after highlightStock runs.
     */
    private List<StockWarnInfo> warnInfoList;
    /**
     * Push code from the KEY_SELECT_CODE extra. Its row is expanded only when the list is first
     * filled, either in initViews or on the first successful load that finds an empty list.
     */
    private String selectCode;
    /**
     * Toggled by the title bar's right button and mirrored into the adapter. It starts false, so
     * the adapter is created out of edit mode.
     */
    private boolean editMode;
    private ProgressAlertDialog loadingDialog;

    private static final String TAG_MAIN = "WarnManagerActivity";

    /**
     * Tags that name each sub-batch inside a combined JobBatch, so that a single task's result can
     * be read back from the shared job by tag.
     */
    private static final String TAG_WARN = TAG_MAIN + "-warn";
    private static final String TAG_HL_DOT_IN_DAY = TAG_MAIN + "-hlDotInDay";

    private static final String TAG_DEL_WARN = TAG_MAIN + "-del-warn";
    private static final String TAG_DEL_HL_DOT_IN_DAY = TAG_MAIN + "-del-hlDotInDay";

    /**
     * Keys used to store and read typed values in the TypedDataMap that each DataTask returns.
     */
    private final DataKey<SubscribeHLDotStatusGroup> hlDotStatusCacheKey = DataKey.of("$SubscribeHLDotStatusGroup");
    private final DataKey<StockWarnGroupPo> warnGroupCacheKey = DataKey.of("$StockWarnGroupPo");
    private final DataKey<Boolean> booleanCacheKey = DataKey.of("$Boolean");
    private final DataKey<String> stringCacheKey = DataKey.of("$String");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_manager);
        // The alert APIs need the current user's UID and tokens, so without a login the activity
        // closes at once. The return keeps initViews from running on a finishing activity.
        if (!AccountManager.isLogin()) {
            EMToast.show(R.string.want_login_for_self_stock_warn_hint);
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("KEY_SELECT_CODE")) {
                selectCode = intent.getStringExtra("KEY_SELECT_CODE");
            }
        }
        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText("我的提醒").setRightText("管理")
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check-action bar is only shown while there are rows. With an empty
                        // list, entering edit mode changes only the title text and the adapter
                        // flag.
                        editMode = !editMode;
                        titleBar.setRightText(editMode ? "完成" : "管理");
                        if (warnInfoList != null && warnInfoList.size() > 0) {
                            checkActionLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        }
                        adapter.setEditMode(editMode);
                    }
                });
        ptrLayout = findViewById(R.id.ptr_frame_layout);
        // Pull-to-refresh starts disabled. onResume and the error tip turn it on only while the
        // list is empty, and onWarnDataLoaded turns it off again in that case.
        ptrLayout.setRefreshEnabled(false);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadWarnData();
            }
        });
        warnRecyclerView = findViewById(R.id.rcv_my_warn);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        warnRecyclerView.setLayoutManager(linearLayoutManager);
        // warnInfoList is still null here because it is built a few lines below. The rows reach
        // the adapter later, through setWarnList in highlightStock.
        adapter = new StockWarnAdapter(this, editMode, warnInfoList, new StockWarnAdapter.StockWarnListener() {
            @Override
            public void onSelectionChanged(boolean selected) {
                // setCheckAll returns the resulting select-all state, which drives the select-all
                // icon and text.
                updateCheckAllState(adapter.setCheckAll(selected));
            }

            @Override
            public void onEditClicked(StockWarnInfo personalWarnInfo) {
                if (null == personalWarnInfo) {
                    return;
                }
                // Opening the settings screen ends this activity, so the list is rebuilt from
                // scratch if the user comes back to it.
                personalWarnInfo.initSetData();
                Intent intent = new Intent(WarnManagerActivity.this, NewWarningSettingActivity.class);
                intent.putExtra("KEY_STOCK_WARN_INFO", personalWarnInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }

            @Override
            public void onDeleteClicked(StockWarnInfo personalWarnInfo) {
                deleteSingleWarn(personalWarnInfo);
            }

            @Override
            public void onExpandChanged(int newExpandedPosition) {
                // Scrolls so that a newly expanded row is brought into view.
                warnRecyclerView.getLayoutManager().scrollToPosition(newExpandedPosition);
            }
        });
        warnRecyclerView.setAdapter(adapter);
        noDataView = findViewById(R.id.rl_no_data);
        errorTipView = findViewById(R.id.error_tip);
        errorTipView.setVisibility(View.GONE);
        errorTipView.setOnClickListener(this);
        checkActionLayout = findViewById(R.id.ll_check_action);
        disclaimerView = findViewById(R.id.tv_disclaimer);
        checkActionLayout.setVisibility(View.GONE);
        allCheckImage = findViewById(R.id.iv_all_check);
        allCheckImage.setOnClickListener(this);
        allCheckText = findViewById(R.id.tv_all_check);
        allCheckText.setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);

        // The first fill uses only data cached in SelfStockManager, with no earlier list to reuse
        // objects from. Network data arrives later through onResume.
        warnInfoList = buildWarnInfoList(null);
        highlightStock(selectCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //有数据的话不自动刷新
        if (null == warnInfoList || warnInfoList.size() == 0) {
            // With nothing on screen, the refresh indicator is shown and onRefreshBegin calls
            // loadWarnData. With rows already visible, the same load runs without the indicator.
            ptrLayout.setRefreshEnabled(true);
            ptrLayout.autoRefresh();
        } else {
            loadWarnData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Blocks repeated taps on the same view for 1000 ms, so one tap cannot open the delete
        // dialog twice.
        ViewClickUtil.disableClickTemporarily(v, 1000);
        if (id == R.id.iv_all_check || id == R.id.tv_all_check) {
            if (null != adapter && adapter.getItemCount() > 0) { //有数据才允许全选
                adapter.toggleCheckAll();
                // Reads the adapter's checkAll field after the toggle, so the icon matches the
                // adapter's state rather than guessing it.
                updateCheckAllState(adapter.checkAll);
            } else {
                updateCheckAllState(false);
            }
        } else if (id == R.id.tv_delete) {
            // getCheckedItems may be empty or null. deleteWarnInfos returns early in both cases,
            // so no dialog appears.
            deleteWarnInfos(adapter.getCheckedItems());
        } else if (id == R.id.error_tip) {
            // Retries a failed first load. The tip is only shown when the list was empty, so the
            // refresh indicator is used again.
            ptrLayout.setRefreshEnabled(true);
            ptrLayout.autoRefresh();
            errorTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Posted rather than run directly because it is called from a dialog button handler. The
     * dialog is created once and reused. The back key can cancel it, but a tap outside cannot. Any
     * exception while creating or showing it is ignored.
     */
    private void showLoadingDialog() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (WarnManagerActivity.this == null || WarnManagerActivity.this.isFinishing()) {
                        return;
                    }

                    if (WarnManagerActivity.this.loadingDialog == null) {
                        WarnManagerActivity.this.loadingDialog = new ProgressAlertDialog(WarnManagerActivity.this);
                        WarnManagerActivity.this.loadingDialog.setMessage("请稍候...");
                        WarnManagerActivity.this.loadingDialog.setCancelable(true);
                        WarnManagerActivity.this.loadingDialog.setCanceledOnTouchOutside(false);
                    }

                    if (!WarnManagerActivity.this.loadingDialog.isShowing()) {
                        WarnManagerActivity.this.loadingDialog.show();
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Called both from onDestroy and at the end of each delete result. Exceptions from dismissing
     * are ignored.
     */
    private void dismissLoadingDialog() {
        try {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }


    /**
     * Pushes warnInfoList to the adapter and updates the empty state. A blank selectCode gives
     * index -1, so no row is expanded. For example, with push codes [A, B, C] and selectCode "B",
     * row 1 is opened and scrolled to. With selectCode "Z", which does not match, row 0 is opened.
     */
    private void highlightStock(String selectCode) {
        adapter.setWarnList(warnInfoList);
        int n = null != warnInfoList ? warnInfoList.size() : 0;
        if (n == 0) {
            noDataView.setVisibility(View.VISIBLE);
            checkActionLayout.setVisibility(View.GONE);
            disclaimerView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            //有选中代码但未匹配到时展开第一项
            int highlightIndex = 0;
            if (StringUtil.isNotBlank(selectCode)) {
                for (int i = 0; i < n; i++) {
                    StockWarnInfo warnInfo = warnInfoList.get(i);
                    if (null != warnInfo && warnInfo.getPushCode().equals(selectCode)) {
                        highlightIndex = i;
                        break;
                    }
                }
            } else {
                highlightIndex = -1;
            }
            if (highlightIndex != -1) {
                // setDisplayOpen marks the row itself. Because buildWarnInfoList reuses cached row
                // objects, the mark is carried by the same object into later rebuilds.
                warnInfoList.get(highlightIndex).setDisplayOpen(true);
                warnRecyclerView.scrollToPosition(highlightIndex);
            }
        }
    }

    private void updateCheckAllState(boolean checked) {
        if (checked) {
            allCheckImage.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.checked));
            allCheckText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        } else {
            allCheckImage.setImageResource(R.drawable.unchecked);
            allCheckText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        }
    }

    /**
     * Fetches the warn configuration by UID and the HL dot subscription status by tokens, as two
     * tasks in one combined batch. Each task catches its own exception and stores null under its
     * key. A failed request therefore shows up as a null value, and the batch does not fail for
     * that reason.
     */
    private void loadWarnData() {

        DataTask warnDataTask = new DataTask() {
            @Override
            public TypedDataMap load() {
                StockWarnGroupPo userWarnPo = null;
                try {
                    userWarnPo = UserConfigApi.fetchStockWarnConfig(AccountManager.currentUser.getUID()).execute().body();
                } catch (Exception e) {

                }
                return new TypedDataMap().put2(warnGroupCacheKey, userWarnPo);
            }
        };

        DataTask dareHLDotDataTask = new DataTask() {
            @Override
            public TypedDataMap load() {
                SubscribeHLDotStatusGroup subscribeHLDotStatusGroup = null;
                try {
                    subscribeHLDotStatusGroup = HlDotSubscribeApi.fetchSubscribeStatus(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken()).execute().body();
                } catch (Exception e) {

                }
                return new TypedDataMap().put2(hlDotStatusCacheKey, subscribeHLDotStatusGroup);
            }
        };

        JobBatch
                .combine(new JobBatch[]{
                        JobBatch.of(warnDataTask, TAG_WARN, TAG_MAIN),
                        JobBatch.of(dareHLDotDataTask, TAG_HL_DOT_IN_DAY, TAG_MAIN)
                }, TAG_MAIN)
                .onSuccess(new com.elveza.android.lib.job.JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // Each sub-result is looked up by its tag. A missing map gives a null
                        // value, which onWarnDataLoaded treats as a load failure.
                        TypedDataMap warnDataBatchResult = JobBatch.getResult(TAG_WARN, job);
                        TypedDataMap hlDotInDayBatchResult = JobBatch.getResult(TAG_HL_DOT_IN_DAY, job);
                        StockWarnGroupPo userWarnPo = null != warnDataBatchResult ? warnDataBatchResult.get(warnGroupCacheKey) : null;
                        SubscribeHLDotStatusGroup subscribeHLDotStatusGroup = null != hlDotInDayBatchResult ? hlDotInDayBatchResult.get(hlDotStatusCacheKey) : null;
                        onWarnDataLoaded(userWarnPo, subscribeHLDotStatusGroup);
                    }
                })
                .onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        onWarnDataLoaded(null, null);
                    }
                })
                .attach(this)
                .build()
                .start();
    }

    /**
     * Both results must be present before anything is updated. If either is null, the old list is
     * kept, and the error tip is shown only when nothing is on screen.
     */
    private void onWarnDataLoaded(final StockWarnGroupPo userWarnPo, final SubscribeHLDotStatusGroup subscribeHLDotStatusGroup) {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (WarnManagerActivity.this == null || WarnManagerActivity.this.isFinishing()) {
                    return;
                }
                // The count is taken before the rebuild. A zero count tells apart the first load,
                // which is the only time the refresh indicator was started and selectCode is
                // applied, from a silent reload.
                int warnListCount = warnInfoList != null ? warnInfoList.size() : 0;
                if (warnListCount == 0) {
                    ptrLayout.setRefreshEnabled(false);
                    ptrLayout.refreshComplete();
                }
                if (null == userWarnPo || null == subscribeHLDotStatusGroup) {
                    if (warnListCount == 0) {
                        errorTipView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                if (null != userWarnPo) {
                    SelfStockManager.getInstance().setStockWarnGroup(userWarnPo);
                }

                // The subscription group is cached only when it reports success. Otherwise the
                // earlier cached group stays and is used by the rebuild below.
                if (null != subscribeHLDotStatusGroup && subscribeHLDotStatusGroup.isSuccess()) {
                    SelfStockManager.getInstance().setSubscribeStatusGroup(subscribeHLDotStatusGroup);
                }

                warnInfoList = buildWarnInfoList(warnInfoList);
                // Later reloads pass null, so an existing list is not re-expanded or scrolled on
                // every resume.
                String selectCode = warnListCount == 0 ? WarnManagerActivity.this.selectCode : null;
                highlightStock(selectCode);
            }
        });
    }

    /**
     * 取结合缓存构建warnInfoList
     */
    private List<StockWarnInfo> buildWarnInfoList(List<StockWarnInfo> warnInfoCacheList) {
        // Builds rows in two passes over SelfStockManager's cache: warn configurations first, then
        // enabled HL dot subscriptions. Rows from the cache list passed in are reused when their
        // push code matches, so existing row objects persist between rebuilds. Entries whose UID
        // differs from the current user are skipped.
        List<StockWarnInfo> newInfoList = new ArrayList<>();
        StockWarnInfo temp;
        StockWarnGroupPo userWarnPo = SelfStockManager.getInstance().getStockWarnGroup();
        if (null != userWarnPo) {
            int count = userWarnPo.getSize();
            for (int i = 0; i < count; i++) {
                StockWarnPo warnConfig = userWarnPo.getSettings().get(i);
                if (null != warnConfig) {
                    // A configuration counts only when it names a stock, belongs to the current
                    // user and has data. Configurations that fail any of these checks produce no
                    // row.
                    if (!StringUtil.isBlank(warnConfig.getStock()) && !StringUtil.isBlank(warnConfig.getUid())
                            && warnConfig.getUid().equals(AccountManager.currentUser.getUID()) && warnConfig.hasData()) {
                        temp = findWarnInfo(warnInfoCacheList, warnConfig.getStock());
                        if (temp != null) {
                            // The HL dot flag is cleared here and set again in the second pass
                            // only if the stock still has an enabled subscription. This clears the
                            // flag on rows whose subscription is gone.
                            temp.setStockWarnData(warnConfig, true);
                            temp.setHLDotInDayData(false);
                        } else {
                            Stock stock = warnConfig.getBindStock();
                            // A new row needs a valid bound stock. Without one, the configuration
                            // is skipped instead of producing a row that cannot be displayed.
                            if (!StockMarketUtil.isValid(stock)) {
                                continue;
                            }
                            temp = new StockWarnInfo(warnConfig.getUid(), stock, false, warnConfig, false);
                        }
                        newInfoList.add(temp);
                    }
                }
            }
        }

        SubscribeHLDotStatusGroup subscribeHLDotStatusGroup = SelfStockManager.getInstance().getSubscribeStatusGroup();
        if (null != subscribeHLDotStatusGroup) {
            String uid2 = subscribeHLDotStatusGroup.uid;
            if (StringUtil.isNotBlank(uid2) && uid2.equals(AccountManager.currentUser.getUID())) {
                int subscribeHLDotCount = subscribeHLDotStatusGroup.getSubscribeCount();
                for (int j = 0; j < subscribeHLDotCount; j++) {
                    SubscribeHLDotStatusGroup.SubscribeStatus subscribeStatus = subscribeHLDotStatusGroup.getStatusList().get(j);
                    if (null != subscribeStatus) {
                        if (!StringUtil.isBlank(subscribeStatus.getStockCode()) && subscribeStatus.isEnable()) {
                            // The key has the form "market,code". findWarnInfo compares it with
                            // getPushCode, so it matches only rows whose push code uses the same
                            // form.
                            String stockKey = subscribeStatus.getMarketCode() + "," + subscribeStatus.getStockCode();

                            // A stock that already has a warn row only gets the HL dot flag, so
                            // each stock appears in one row.
                            temp = findWarnInfo(newInfoList, stockKey);
                            if (temp != null) {
                                temp.setHLDotInDayData(true);
                            } else {
                                temp = findWarnInfo(warnInfoCacheList, stockKey);
                                if (temp != null) {
                                    // A cached row whose warn configuration is no longer in the
                                    // group is reused as an HL-dot-only row, with its warn data
                                    // cleared to null.
                                    temp.setStockWarnData(null, true);
                                    temp.setHLDotInDayData(true);
                                } else {
                                    //通过code和市场找stock
                                    Stock stock = StockDataBaseHelper.readFirstStock(StockDataBaseHelper.getInstance().queryStockByCodeAndMarketName(subscribeStatus.getStockCode(), subscribeStatus.getMarketCode(), true));
                                    // Subscriptions whose stock cannot be found in the local stock
                                    // database are skipped.
                                    if (null == stock) {
                                        continue;
                                    }
                                    temp = new StockWarnInfo(subscribeHLDotStatusGroup.uid, stock, false, null, true);
                                }
                                newInfoList.add(temp);
                            }
                        }
                    }
                }
            }
        }
        return newInfoList;
    }

    /**
     * Wraps one row in a list so that single and batch deletes go through the same confirmation
     * and request path.
     */
    private void deleteSingleWarn(final StockWarnInfo personalWarnInfo) {
        if (null == personalWarnInfo) {
            return;
        }
        List<StockWarnInfo> targetDeleteList = new ArrayList<>(1);
        targetDeleteList.add(personalWarnInfo);
        deleteWarnInfos(targetDeleteList);
    }

    /**
     * Sorts the rows into the two delete APIs. A subscribed row adds its push code to the HL dot
     * list. Any row that is not HL-dot-only adds its push code to the warn list. A row with both
     * kinds is sent to both APIs. Null rows are ignored.
     */
    private void deleteWarnInfos(List<StockWarnInfo> targetDeleteList) {
        if (null == targetDeleteList) {
            return;
        }
        int deleteCount = targetDeleteList.size();
        if (deleteCount == 0) {
            return;
        }
        final List<String> delWarnCodes = new ArrayList<>();
        final List<String> delHLDotCodes = new ArrayList<>();
        for (int i = 0; i < deleteCount; i++) {
            StockWarnInfo warnInfo = targetDeleteList.get(i);
            if (null != warnInfo) {
                if (warnInfo.isSubscribeHLDotInDay()) {
                    delHLDotCodes.add(warnInfo.getPushCode());
                }
                if (!warnInfo.hasHLDotInDayDataOnly()) {
                    delWarnCodes.add(warnInfo.getPushCode());
                }
            }
        }
        confirmDelete(delWarnCodes, delHLDotCodes);
    }

    private void confirmDelete(final List<String> handleWarnCodes, final List<String> handleHLDotCodes) {
        if (isFinishing()) {
            return;
        }

        // Nothing to delete means no dialog and no request.
        if ((null == handleWarnCodes || handleWarnCodes.size() == 0)
                && (null == handleHLDotCodes || handleHLDotCodes.size() == 0)) {
            return;
        }
        // The dialog cannot be dismissed by back or outside taps, so the only choices are the two
        // buttons. Confirming shows the loading dialog before the requests start.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("确定删除股票提醒?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog();
                        deleteRemoteWarns(handleWarnCodes, handleHLDotCodes);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * A task is created only for a non-empty code list. The missing one is passed to combine as a
     * null entry. The warn task stores the parsed delete result as a Boolean and the HL dot task
     * stores the raw response text; each stays null if its call threw.
     */
    private void deleteRemoteWarns(final List<String> handleWarnCodes, final List<String> handleHLDotCodes) {

        DataTask warnDataTask = null != handleWarnCodes && handleWarnCodes.size() != 0 ? new DataTask() {
            @Override
            public TypedDataMap load() {
                String result = null;
                Boolean warnDeleted = null;
                try {
                    result = UserConfigApi.delStockConfig(AccountManager.currentUser.getUID(), handleWarnCodes).execute().body();
                    warnDeleted = UserConfigApi.parseDeleteResult(result);
                    Logger3.log(TAG_MAIN, "self stock warn:delStockConfig result:" + result);
                } catch (Exception exception) {
                    Logger3.log(TAG_MAIN, "self stock warn:delStockConfig e:" + exception);
                }
                return new TypedDataMap().put2(booleanCacheKey, warnDeleted);
            }
        } : null;

        DataTask hlDotTask = null != handleHLDotCodes && handleHLDotCodes.size() != 0 ? new DataTask() {
            @Override
            public TypedDataMap load() {
                String result = null;
                try {
                    result = HlDotSubscribeApi.delStockSubscriptionList(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(), handleHLDotCodes).execute().body();
                    Logger3.log(TAG_MAIN, "self stock warn:delStockSubscriptionList result:" + result);
                } catch (Exception exception) {
                    Logger3.log(TAG_MAIN, "self stock warn:delStockSubscriptionList e:" + exception);
                }
                return new TypedDataMap().put2(stringCacheKey, result);
            }
        } : null;

        JobBatch
                .combine(new JobBatch[]{
                        null != warnDataTask ? JobBatch.of(warnDataTask, TAG_DEL_WARN, TAG_MAIN) : null,
                        null != hlDotTask ? JobBatch.of(hlDotTask, TAG_DEL_HL_DOT_IN_DAY, TAG_MAIN) : null
                }, TAG_MAIN)
                .onSuccess(new com.elveza.android.lib.job.JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap batchResultHashMapResult = job.getResultData();
                        HashMap<String, TypedDataMap> resultMaps = JobBatch.toResultMap(batchResultHashMapResult);

                        // When toResultMap yields no per-tag map, the job's own result data is
                        // read for both keys. Each key then picks out only the value its task
                        // stored.
                        TypedDataMap warnDataBatchResult = null != resultMaps ? resultMaps.get(TAG_DEL_WARN) : batchResultHashMapResult;
                        TypedDataMap hlDotInDayBatchResult = null != resultMaps ? resultMaps.get(TAG_DEL_HL_DOT_IN_DAY) : batchResultHashMapResult;
                        Boolean warnDeleted = null != warnDataBatchResult ? warnDataBatchResult.get(booleanCacheKey) : null;
                        String hlDotResult = null != hlDotInDayBatchResult ? hlDotInDayBatchResult.get(stringCacheKey) : null;

                        onDeleteResult(warnDeleted, hlDotResult, handleWarnCodes, handleHLDotCodes);
                    }
                })
                .onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        onDeleteResult(null, null, handleWarnCodes, handleHLDotCodes);
                    }
                })
                .attach(this)
                .build()
                .start();
    }

    /**
     * A null value means that call was not made or did not complete. The warn cache is pruned only
     * on a true result. HL dot codes are removed as returned by parseSuccessCodes from the
     * response and the requested codes.
     */
    private void onDeleteResult(final Boolean warnDeleted, final String hlDotResult, final List<String> handleWarnCodes, final List<String> successHLDotInDayCodes) {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (WarnManagerActivity.this == null || WarnManagerActivity.this.isFinishing()) {
                    return;
                }
                // Both null means neither request produced a result, so the list is left unchanged
                // and the rebuild below is skipped.
                if (null == warnDeleted && null == hlDotResult) {
                    dismissLoadingDialog();
                    EMToast.show("删除配置失败，请检查网络配置");
                } else {
                    boolean deleteWarnSuccess = warnDeleted != null && warnDeleted;
                    if (deleteWarnSuccess && null != handleWarnCodes) {
                        int count = handleWarnCodes.size();
                        for (int i = 0; i < count; i++) {
                            SelfStockManager.getInstance().deleteStockWarnPo(handleWarnCodes.get(i));
                        }
                    }

                    List<String> successCodes = HlDotSubscribeApi.parseSuccessCodes(hlDotResult, successHLDotInDayCodes);
                    boolean deleteHLDotSuccess = successCodes != null;
                    if (deleteHLDotSuccess) {
                        int count = successCodes.size();
                        for (int i = 0; i < count; i++) {
                            SelfStockManager.getInstance().removeSubscribeStatus(successCodes.get(i));
                        }
                    }

                    // The failure toast requires a call that answered with a non-success result.
                    // For example, warnDeleted FALSE with hlDotResult null shows "删除失败".
                    // warnDeleted null with a response that parses into a code list shows "删除成功".
                    if ((warnDeleted != null && deleteWarnSuccess == false) || (hlDotResult != null && !deleteHLDotSuccess)) {
                        EMToast.show("删除失败");
                    } else {
                        EMToast.show("删除成功");
                    }
                    // The rebuild uses the pruned SelfStockManager cache and reuses the current
                    // row objects. It is followed by highlightStock(null), so no row is newly
                    // expanded after a delete.
                    warnInfoList = buildWarnInfoList(warnInfoList);
                    dismissLoadingDialog();
                    highlightStock(null);
                }
            }
        });
    }

    /**
     * Linear search that returns the first row whose non-blank push code equals the given code. A
     * blank code or a null list returns null, which callers treat as not found.
     */
    private StockWarnInfo findWarnInfo(List<StockWarnInfo> warnInfoList, String code) {
        if (StringUtil.isBlank(code) || null == warnInfoList) {
            return null;
        }
        int n = warnInfoList.size();
        for (int i = 0; i < n; i++) {
            StockWarnInfo warnInfo = warnInfoList.get(i);
            if (null != warnInfo) {
                String stockCode = warnInfo.getPushCode();
                if (StringUtil.isNotBlank(stockCode) && stockCode.equals(code)) {
                    return warnInfo;
                }
            }
        }
        return null;
    }
}
