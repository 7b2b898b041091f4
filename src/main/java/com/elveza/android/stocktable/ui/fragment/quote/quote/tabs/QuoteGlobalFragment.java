/*
 * Shows a pull-to-refresh grid of market groups, each a header row followed by index cells, and
 * keeps their prices current through socket requests. Loading runs in two stages. First, a looping
 * batch of six list requests returns the codes of each group, which are appended after a locally
 * configured common group in the shared items list. Then a quote batch fetches prices for every
 * code in items, split across two protocols by whether the code has a separator, and writes them
 * into the matching entries. Items reach the adapter, on the main thread, only after the quote
 * batch succeeds. Cell clicks open a stock page with the cell's group as neighbours; header clicks
 * open the editor or a group link.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.EditGlobalIndexActivity;
import com.elveza.android.stocktable.adapter.GlobalIndexAdapter;
import com.elveza.android.stocktable.bean.GlobalIndex;
import com.elveza.android.stocktable.bean.GlobalIndexGroup;
import com.elveza.android.stocktable.category.IndexConfig;
import com.elveza.android.stocktable.category.StockUtilBridge;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotConfig;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuoteGlobalFragment extends QuoteTabBaseFragment implements QuoteFragment.SimpleShareProvider {
    /**
     * Prefix for every job tag built here, so each group's result can be found again by the same
     * string; also used as the log tag.
     */
    public static String TAG = "QuoteGlobalFragment";

    /**
     * Request code for the edit screen; onActivityResult reacts only to this code paired with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_EDIT = 1;

    /**
     * Used only as the footer of the screenshot share config.
     */
    private final String pageTitle = "全球行情";
    /**
     * Key under which each group request's success callback stores its built header-plus-indexes
     * list in its own job data; the list batch callback reads it back by tag.
     */
    private final DataKey<List<Object>> resultHolder = DataKey.of("listResult");

    /*分组头与指数混排的列表*/
    private final List<Object> items = new CopyOnWriteArrayList<>();
    /**
     * One adapter for the fragment's lifetime, so it outlives a recreated view and is attached to
     * the RecyclerView on the first UI update.
     */
    private final GlobalIndexAdapter adapter = new GlobalIndexAdapter();
    /**
     * Lets updateUi hand view work from job callbacks to the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Inflated once and reused whenever the view is recreated.
     */
    private View rootView;
    private EMPtrLayout ptrLayout;
    private ProgressBar loadingBar;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires listeners; later calls reuse the same view tree
        // with its state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quote_global_index, container, false);
            setupViews(rootView);
        }
        // A cached view may still sit in a container from an earlier pass, and Android throws
        // IllegalStateException when a view that has a parent is added again, so it is detached
        // first.
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        // Refreshes only when activated while attached to an activity; deactivation only updates
        // the base state.
        super.setActive(active);
        if (active && isAdded()) {
            refreshData();
        }
    }

    private void setupViews(View rootView) {
        ptrLayout = rootView.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // A pull calls refreshData, which picks a full reload or a quote-only update;
        // refreshComplete in updateUi ends the gesture once the quotes arrive.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                /*下拉刷新*/
                refreshData();
            }
        });

        setupRecyclerView(rootView);
    }

    /**
     * 初始化列表及点击事件
     */
    private void setupRecyclerView(View rootView) {
        loadingBar = rootView.findViewById(R.id.pb_loading);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Three-column grid; createLayoutManager decides the span size of each view type.
        recyclerView.setLayoutManager(createLayoutManager());
        // Without an animator, the frequent notifyDataSetChanged calls redraw rows with no change
        // animations.
        recyclerView.setItemAnimator(null);
        // setHasStableIds throws IllegalStateException once the adapter has observers, which it
        // gains when set on a RecyclerView; because the adapter outlives the view, this guard
        // stops a recreated view from calling it again.
        if (!adapter.hasObservers()) {
            adapter.setHasStableIds(true);
        }
        adapter.setOnItemClickListener(new GlobalIndexAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, @Nullable Object item) {
                // The header flagged as setting opens the editor, and other headers open their
                // link if one is set. The bulk commodity group sets no link, so its header opens
                // nothing. A tracking event with the group's log event is sent in every case.
                if (item instanceof GlobalIndexGroup) {
                    GlobalIndexGroup group = (GlobalIndexGroup) item;
                    if (group.isSetting()) {
                        openEditActivity();
                    } else {
                        String moreUrl = group.getMoreUrl();
                        if (!TextUtils.isEmpty(moreUrl)) {
                            CustomURL.handle(moreUrl);
                        }
                    }
                    Tracking.newEvent(group.getLogEvent(), view).send();
                } else if (item instanceof GlobalIndex) {
                    onIndexClicked(position, (GlobalIndex) item);
                }
            }
        });
    }

    /**
     * 点击了行情 item
     */
    private void onIndexClicked(int position, GlobalIndex clickedIndex) {
        /*将同一分组内的指数传入近邻股票管理器*/
        List<GlobalIndex> indexesInGroup = getIndexesInGroup(position);
        // Stays false when the group is empty or the clicked object is not in it; the code then
        // falls back to a plain stock page.
        boolean success = false;
        if (!indexesInGroup.isEmpty()) {
            // A fresh manager for each click, filled in list order so its positions match the
            // group's order.
            NearStockManager newInstance = NearStockManager.newInstance();
            /*点击对象的索引*/
            int selectedPos = -1;
            for (int i = 0; i < indexesInGroup.size(); i++) {
                GlobalIndex in = indexesInGroup.get(i);
                newInstance.add(in.getCode(), in.getName());
                // Compares identity, not code. The same code can appear in both the common group
                // and another group, and only the clicked instance counts. Example: in group [A,
                // B, C], clicking B gives selectedPos 1.
                if (in == clickedIndex) {
                    selectedPos = i;
                }
            }
            if (selectedPos >= 0) {
                newInstance.setCurrentPosition(selectedPos);
                Stock stockAt = newInstance.getStockAt(selectedPos);
                // Returns without the fallback page when the manager yields no stock at that
                // position or the fragment is detached.
                if (stockAt == null || getActivity() == null) {
                    return;
                }
                Intent i = new Intent();
                // Starts the stock page by class name string, with the clicked stock and the
                // manager of its group neighbours as extras.
                i.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                i.putExtra("stock", (Serializable) stockAt);
                i.putExtra("KEY_NEAR_STOCK_MANAGER", newInstance);
                startActivity(i);
                success = true;
            }
        }
        if (!success) {
            // Fallback: a page for the clicked index alone, with no neighbours.
            openStockPage(clickedIndex.getCode(), clickedIndex.getName());
        }

    }

    private RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Example: a header followed by four cells of view type 1 lays out as a full header row,
        // then a row of three cells, then a row with one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型 1 占一格，其余占满整行
                if (adapter.getItemViewType(position) == 1) {
                    return 1;
                }
                return 3;
            }
        });
        return layoutManager;
    }

    /**
     * 在主线程把 items 刷到列表上
     */
    private void updateUi() {
        // Views may only be touched on the main thread, so the work is posted to the main looper
        // whatever thread the callback ran on. items is read when the runnable runs, not when it
        // was posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Failures here are logged instead of being thrown on the main thread.
                try {
                    ptrLayout.refreshComplete();/*结束下拉刷新*/
                    loadingBar.setVisibility(View.GONE);/*隐藏ProBar*/
                    recyclerView.setVisibility(View.VISIBLE);
                    // The first successful update attaches the adapter, which keeps the list
                    // hidden behind the loading bar until data exists; later updates only signal a
                    // full data change.
                    adapter.setItems(items);
                    /*如果 rc 里没装载 adapter，装上它，否则直接刷新数据*/
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger3.logException(e);
                }
            }
        });
    }

    private void refreshData() {
        // Empty items means nothing has loaded yet or the edit screen cleared it, so the group
        // lists must be fetched; otherwise only prices of the existing codes are refreshed.
        if (items.isEmpty()) {
            requestIndexLists();
        } else {
            requestQuotes();
        }
    }

    private void buildCommonIndexGroup() {
        // Codes come from the local IndexConfig, not the server. This header is the only group
        // flagged as setting, which makes its click open the editor.
        final List<String> codes = IndexConfig.loadCodes();
        final List<Object> items = new ArrayList<>();
        final GlobalIndexGroup groupItem = new GlobalIndexGroup("常用指数");
        groupItem.setSetting(true);
        groupItem.setLogEvent("qq.cyzs.gl");
        items.add(groupItem);
        for (String code : codes) {
            GlobalIndex item = new GlobalIndex();
            // Common entries start with only a code and flag; names and prices arrive later
            // through updateIndex.
            item.setCommon(true);
            item.setCode(code);
            item.setFlagId(GlobalIndex.getFlagDrawableId(code));
            items.add(item);
        }
        // The new group is built in a local list first and then replaces the shared list, which
        // drops every group loaded before. The list batch callback appends the other groups right
        // after this.
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * 请求行情报价
     */
    private void requestQuotes() {
        // Example: if only the second of three codes has a separator, codesLinux holds the first
        // and third and codesWindows the second. A code listed in two groups is added twice.
        final List<String> codesLinux = new ArrayList<>();
        final List<String> codesWindows = new ArrayList<>();
        // Iterates a snapshot of the copy-on-write list, so a concurrent rebuild of items cannot
        // throw ConcurrentModificationException here; header rows are skipped.
        for (Object o : items) {
            /* 拿到 每一条指数数据*/
            if (o instanceof GlobalIndex) {
                String code = ((GlobalIndex) o).getCode();
                if (StockMarketUtil.hasSeparator(code)) {
                    codesWindows.add(code);
                } else {
                    codesLinux.add(code);
                }
            }
        }

        List<SocketRequestBuilder> builders = new ArrayList<>();
        if (!codesLinux.isEmpty()) {
            builders.add(buildSelfStockRequest(codesLinux));
        }
        if (!codesWindows.isEmpty()) {
            builders.add(buildWindowsSelfStockRequest(codesWindows));
        }
        // With no index codes at all, nothing is sent and the UI is left as it is, so the loading
        // bar and the pull gesture are not ended on this path.
        if (builders.isEmpty()) {
            Logger3.logMessage("empty builders!");
            return;
        }

        // Each builder's own success callback writes prices into items, and the batch success then
        // schedules updateUi. The job is tied to this fragment through bindTo and
        // FragmentAliveLife.
        SocketRequestBuilder.batch(builders.toArray(new SocketRequestBuilder[0]), TAG + "-quoteBatch").toJobBuilder()
                .bindTo(this)
                .withLife(new FragmentAliveLife(this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.log(TAG, "quoteBatchSuccess");
                        updateUi();
                    }
                }).build().start();

    }

    /**
     * Builds a 5068 request of stock type T0_ZI_XUAN asking for code, name, last price, change
     * percent and change. requestCount equals the number of codes, so every code is fetched in one
     * page from position 0.
     */
    private SocketRequestBuilder buildSelfStockRequest(@NonNull List<String> codes) {
        final TypedDataMap requestParams = new TypedDataMap();
        requestParams.put2(P5068Fields.requestId, 0);
        requestParams.put2(P5068Fields.backup, 0);
        requestParams.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        requestParams.put2(P5068Fields.sortFieldValue, (short) 0);
        requestParams.put2(P5068Fields.sortType, SortType.DESC);
        requestParams.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.lastPrice,
                P5068Fields.changePct,
                P5068Fields.change
        });

        requestParams.put2(P5068Fields.startPosition, (short) 0);
        requestParams.put2(P5068Fields.requestCount, (short) codes.size());
        requestParams.put2(P5068Fields.selfStockCodeArray, codes.toArray(new String[0]));

        return SocketRequestBuilder.create(new P5068Fields(), TAG + "-Linux-SelfStock")
                .params(requestParams)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap jobParams = job.getData();
                        // Each row becomes a temporary GlobalIndex, and updateIndex copies its
                        // values into every entry with the same code.
                        List<TypedDataMap> listD = jobParams.get(P5068Fields.tableData);
                        for (TypedDataMap res : listD) {
                            Short decimalNum = res.get(P5068Fields.decimalNum);
                            Integer lastPrice = res.get(P5068Fields.lastPrice);
                            Integer changePct = res.get(P5068Fields.changePct);
                            Integer change = res.get(P5068Fields.change);
                            String code = res.get(P5068Fields.code);
                            GlobalIndex indexBean = new GlobalIndex();
                            indexBean.setCode(code);
                            indexBean.setName(res.get(P5068Fields.name));
                            indexBean.setPrice(lastPrice);
                            // A last price of 0 shows a dash for price, change and change percent
                            // alike. Otherwise price and change use the row's decimalNum, and the
                            // percent always uses two decimals with a percent sign appended.
                            indexBean.setPriceStr(lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decimalNum, decimalNum));
                            indexBean.setChange(change);
                            indexBean.setChangeStr(lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, decimalNum, decimalNum));
                            indexBean.setChangePercent(changePct);
                            indexBean.setChangePercentStr(lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(changePct, 2, 2) + "%");
                            // The self-stock flag is read from SelfStockManager on each quote
                            // pass, so changes made elsewhere appear on the next update.
                            indexBean.setSelfStock(SelfStockManager.getInstance().isStockInAnyGroup(code));
                            updateIndex(indexBean);
                        }
                    }
                });
    }

    /**
     * Same role as buildSelfStockRequest, for codes with a separator. It uses the 5502 request
     * with type T1_ZI_XUAN and reads rows through the 5501 keys. Price scale and precision are
     * requested so each row is formatted with its own values.
     */
    private SocketRequestBuilder buildWindowsSelfStockRequest(@NonNull List<String> codes) {
        final TypedDataMap requestParams = new TypedDataMap();
        requestParams.put2(Protocol5502Keys.sortField, 0);
        requestParams.put2(Protocol5502Keys.requestFlag, (short) 0);
        requestParams.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestParams.put2(Protocol5502Keys.startPosition, 0);
        requestParams.put2(Protocol5502Keys.requestCount, codes.size());
        requestParams.put2(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.code,
                Protocol5501Keys.name,
                Protocol5501Keys.lastPrice,
                Protocol5501Keys.changePercent,/*涨幅*/
                Protocol5501Keys.change,/*涨跌*/
                Protocol5501Keys.priceScale,
                Protocol5501Keys.pricePrecision
        });
        requestParams.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
        requestParams.put2(Protocol5502Keys.requestCodes, codes.toArray(new String[0]));

        return SocketRequestBuilder.create(new Protocol5502Keys(), TAG + "-Windows-SelfStock")
                .params(requestParams)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap jobParams = job.getData();
                        List<TypedDataMap> listD = jobParams.get(Protocol5502Keys.resultList);
                        for (TypedDataMap res : listD) {
                            Short precision = res.get(Protocol5501Keys.pricePrecision);
                            Short scale = res.get(Protocol5501Keys.priceScale);
                            Long lastPrice = res.get(Protocol5501Keys.lastPrice);
                            Integer change = res.get(Protocol5501Keys.change);
                            Integer pctChg = res.get(Protocol5501Keys.changePercent);
                            String code = res.get(Protocol5501Keys.code);

                            GlobalIndex indexBean = new GlobalIndex();

                            indexBean.setCode(code);
                            indexBean.setName(res.get(Protocol5501Keys.name));
                            indexBean.setPrice(lastPrice);
                            // Unlike the 5068 path, price and change use the row's scale and
                            // precision as two separate arguments; a last price of 0 again gives
                            // dashes for all three strings.
                            indexBean.setPriceStr(lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, scale, precision));
                            indexBean.setChange(change);
                            indexBean.setChangeStr(lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, scale, precision));
                            indexBean.setChangePercent(pctChg);
                            indexBean.setChangePercentStr(lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(pctChg, 2, 2) + "%");
                            indexBean.setSelfStock(SelfStockManager.getInstance().isStockInAnyGroup(code));

                            updateIndex(indexBean);
                        }
                    }
                });
    }

    /**
     * Fetches the codes of six groups in one batch and rebuilds items from them. The batch repeats
     * with a 1000 ms interval under the job library's default loop for as long as the fragment
     * life allows, and each pass rebuilds items and starts a fresh quote batch.
     */
    private void requestIndexLists() {
        final String jobGroupTag_hushen = TAG + "-hushen";
        final String jobGroupTag_west = TAG + "-west";
        final String jobGroupTag_asia = TAG + "-asia";
        final String jobGroupTag_bulkCommodity = TAG + "-bulkCommodity";

        final String jobGroupTag_exchange = TAG + "-exchange";
        final String jobGroupTag_rmb = TAG + "-rmbMiddlePrice";

        // The same tag strings given to the builders below, in display order. The batch callback
        // looks results up by these tags, so a group whose builder got a different tag would never
        // be appended.
        final String[] tags = new String[]{
                jobGroupTag_hushen,
                jobGroupTag_west,
                jobGroupTag_asia,
                jobGroupTag_bulkCommodity,

                jobGroupTag_exchange,
                jobGroupTag_rmb
        };

        SocketRequestBuilder.batch(new SocketRequestBuilder[]{
                buildHushenRequest(jobGroupTag_hushen),/*沪深*/
                buildWestRequest(jobGroupTag_west),/*欧美*/
                buildAsiaRequest(jobGroupTag_asia),/*亚太*/
                buildBulkCommodityRequest(jobGroupTag_bulkCommodity),/*大宗商品*/

                buildExchangeRequest(jobGroupTag_exchange),/*外汇市场*/
                buildRmbRequest(jobGroupTag_rmb)/*人民币中间价*/
        }, TAG + "-listBatch").toJobBuilder()
                .interval(1000L)
                .bindTo(this)
                .withLife(new FragmentAliveLife(this))
                .loop(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.log(TAG, "listBatchSuccess");
                        // Resets items to the common group, then appends each group's list in tags
                        // order. The screen therefore shows the common group first, then the
                        // groups from the hushen tag through the rmb tag.
                        buildCommonIndexGroup();
                        for (String tag : tags) {
                            TypedDataMap jobParams = SocketRequestBuilder.findResult(tag, job);
                            // A group whose result is missing, or whose response had no row list
                            // so nothing was stored, is left out of this pass.
                            if (jobParams != null) {
                                List<Object> list = jobParams.getOrDefault(resultHolder, null);
                                if (list != null) {
                                    items.addAll(list);
                                }
                            }
                        }
                        // The fresh GlobalIndex objects carry only codes, so quotes are requested
                        // right away; the rebuilt list reaches the screen only when that quote
                        // batch succeeds.
                        requestQuotes();
                    }
                }).build().start();
    }

    /**
     * Copies every shown field from the fresh bean into each entry with the same code. The loop
     * does not stop at the first match, so a code in both the common group and another group is
     * updated in both places. A response code with no entry is ignored.
     */
    private void updateIndex(GlobalIndex newIndex) {
        for (Object item : items) {
            /* 拿到 每一条指数数据*/
            if (item instanceof GlobalIndex) {
                GlobalIndex globalIndex = (GlobalIndex) item;
                String code = globalIndex.getCode();
                if (newIndex.getCode().equals(code)) {
                    globalIndex.setSelfStock(newIndex.isSelfStock());
                    globalIndex.setName(newIndex.getName());
                    globalIndex.setPrice(newIndex.getPrice());
                    globalIndex.setPriceStr(newIndex.getPriceStr());
                    globalIndex.setChange(newIndex.getChange());
                    globalIndex.setChangeStr(newIndex.getChangeStr());
                    globalIndex.setChangePercent(newIndex.getChangePercent());
                    globalIndex.setChangePercentStr(newIndex.getChangePercentStr());
                }
            }
        }
    }

    /**
     * Hushen group: a 5068 request of type T8_DA_PAN_ZHI_SHU for the first 6 rows from position 0,
     * asking only for code and name.
     */
    private SocketRequestBuilder buildHushenRequest(String jobTag) {
        final TypedDataMap requestParams = new TypedDataMap();
        requestParams.put2(P5068Fields.requestId, 1);
        requestParams.put2(P5068Fields.backup, 1);
        requestParams.put2(P5068Fields.stockType, StockType.T8_DA_PAN_ZHI_SHU);
        requestParams.put2(P5068Fields.sortFieldValue, (short) 0);
        requestParams.put2(P5068Fields.sortType, SortType.DESC);
        requestParams.put2(P5068Fields.startPosition, (short) 0);
        requestParams.put2(P5068Fields.requestCount, (short) 6);
        requestParams.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name
        });

        return SocketRequestBuilder.create(new P5068Fields(), jobTag)
                .params(requestParams)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.log(TAG, "hushen");
                        TypedDataMap jobParams = job.getData();
                        List<TypedDataMap> listD = jobParams.get(P5068Fields.tableData);
                        // Each group callback builds a header plus one GlobalIndex per row and
                        // stores the list under resultHolder in its own job data. With no row list
                        // nothing is stored, and the group is omitted from this pass.
                        if (listD != null) {
                            final List<Object> items = new ArrayList<>();
                            final GlobalIndexGroup groupItem = new GlobalIndexGroup("沪深指数");
                            groupItem.setMoreUrl("dfcft://quotelist/hsindex");
                            groupItem.setLogEvent("qq.hs.more");
                            items.add(groupItem);
                            for (TypedDataMap res : listD) {
                                String code = res.get(P5068Fields.code);
                                GlobalIndex item = new GlobalIndex();
                                item.setCode(code);
                                // The flag drawable is looked up from the code alone.
                                item.setFlagId(GlobalIndex.getFlagDrawableId(code));
                                items.add(item);
                            }
                            jobParams.put2(resultHolder, items);
                        }
                    }
                });
    }

    /**
     * A 5502 request of type T2_BAN_KUAI for up to 6 entries under MK0603, with code and name
     * fields.
     */
    private SocketRequestBuilder buildWestRequest(String jobTag) {
        final TypedDataMap requestParams = new TypedDataMap();
        requestParams.put2(Protocol5502Keys.sortField, 0);
        requestParams.put2(Protocol5502Keys.requestFlag, (short) 0);
        requestParams.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestParams.put2(Protocol5502Keys.startPosition, 0);
        requestParams.put2(Protocol5502Keys.requestCount, 6);
        requestParams.put2(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.code,
                Protocol5501Keys.name
        });
        requestParams.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);
        requestParams.put2(Protocol5502Keys.requestCodes, new String[]{"MK0603"});

        return SocketRequestBuilder.create(new Protocol5502Keys(), jobTag)
                .params(requestParams)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.log(TAG, "west");
                        TypedDataMap jobParams = job.getData();
                        List<TypedDataMap> listD = jobParams.get(Protocol5502Keys.resultList);
                        if (listD != null) {
                            final List<Object> items = new ArrayList<>();
                            final GlobalIndexGroup groupItem = new GlobalIndexGroup("欧美指数");
                            groupItem.setMoreUrl("dfcft://quotelist/oumeizhishu");
                            groupItem.setLogEvent("qq.om.more");
                            items.add(groupItem);
                            for (TypedDataMap res : listD) {
                                String code = res.get(Protocol5501Keys.code);
                                /*跳过需屏蔽的代码*/
                                if (StockUtilBridge.isStockUtilEnabled(code)) continue;
                                GlobalIndex item = new GlobalIndex();
                                item.setCode(code);
                                item.setFlagId(GlobalIndex.getFlagDrawableId(code));
                                items.add(item);
                            }
                            jobParams.put2(resultHolder, items);
                        }
                    }
                });
    }

    /**
     * Same shape as buildWestRequest with MK0604 and only the code field; after the skip, fewer
     * than 6 entries may remain.
     */
    private SocketRequestBuilder buildAsiaRequest(String jobTag) {
        final TypedDataMap requestParams = new TypedDataMap();
        requestParams.put2(Protocol5502Keys.sortField, 0);
        requestParams.put2(Protocol5502Keys.requestFlag, (short) 0);
        requestParams.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestParams.put2(Protocol5502Keys.startPosition, 0);
        requestParams.put2(Protocol5502Keys.requestCount, 6);
        requestParams.put2(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.code
        });
        requestParams.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);
        requestParams.put2(Protocol5502Keys.requestCodes, new String[]{"MK0604"});

        return SocketRequestBuilder.create(new Protocol5502Keys(), jobTag)
                .params(requestParams)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.log(TAG, "asia");
                        TypedDataMap jobParams = job.getData();
                        List<TypedDataMap> listD = jobParams.get(Protocol5502Keys.resultList);
                        if (listD != null) {
                            final List<Object> items = new ArrayList<>();
                            final GlobalIndexGroup groupItem = new GlobalIndexGroup("亚太指数");
                            groupItem.setMoreUrl("dfcft://quotelist/yataizhishu");
                            groupItem.setLogEvent("qq.yt.more");
                            items.add(groupItem);
                            for (TypedDataMap res : listD) {
                                String code = res.get(Protocol5501Keys.code);
                                /*跳过需屏蔽的代码*/
                                if (StockUtilBridge.isStockUtilEnabled(code)) continue;
                                GlobalIndex item = new GlobalIndex();
                                item.setCode(code);
                                item.setFlagId(GlobalIndex.getFlagDrawableId(code));
                                items.add(item);
                            }
                            jobParams.put2(resultHolder, items);
                        }
                    }
                });
    }

    /**
     * Up to 100 entries under MK0605. The header gets neither a link nor a log event, so a click
     * on it only sends the tracking event.
     */
    private SocketRequestBuilder buildBulkCommodityRequest(String jobTag) {
        final TypedDataMap requestParams = new TypedDataMap();
        requestParams.put2(Protocol5502Keys.sortField, 0);
        requestParams.put2(Protocol5502Keys.requestFlag, (short) 0);
        requestParams.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestParams.put2(Protocol5502Keys.startPosition, 0);
        requestParams.put2(Protocol5502Keys.requestCount, 100);
        requestParams.put2(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.code
        });
        requestParams.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);
        requestParams.put2(Protocol5502Keys.requestCodes, new String[]{"MK0605"});

        return SocketRequestBuilder.create(new Protocol5502Keys(), jobTag)
                .params(requestParams)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.log(TAG, "bulkCommodity");
                        TypedDataMap jobParams = job.getData();
                        List<TypedDataMap> listD = jobParams.get(Protocol5502Keys.resultList);
                        if (listD != null) {
                            final List<Object> items = new ArrayList<>();
                            final GlobalIndexGroup groupItem = new GlobalIndexGroup("大宗商品");
                            items.add(groupItem);
                            for (TypedDataMap res : listD) {
                                String code = res.get(Protocol5501Keys.code);
                                GlobalIndex item = new GlobalIndex();
                                item.setCode(code);
                                item.setFlagId(GlobalIndex.getFlagDrawableId(code));
                                items.add(item);
                            }
                            jobParams.put2(resultHolder, items);
                        }
                    }
                });
    }

    /**
     * Up to 5 entries under MK0302, with request type T2_BAN_KUAI and only the code field.
     */
    private SocketRequestBuilder buildExchangeRequest(String jobTag) {
        final TypedDataMap requestParams = new TypedDataMap();
        requestParams.put2(Protocol5502Keys.sortField, 0);
        requestParams.put2(Protocol5502Keys.requestFlag, (short) 0);
        requestParams.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestParams.put2(Protocol5502Keys.startPosition, 0);
        requestParams.put2(Protocol5502Keys.requestCount, 5);
        requestParams.put2(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.code
        });
        requestParams.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);
        requestParams.put2(Protocol5502Keys.requestCodes, new String[]{"MK0302"});

        return SocketRequestBuilder.create(new Protocol5502Keys(), jobTag)
                .params(requestParams)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.log(TAG, "exchange");
                        TypedDataMap jobParams = job.getData();
                        List<TypedDataMap> listD = jobParams.get(Protocol5502Keys.resultList);
                        if (listD != null) {
                            final List<Object> items = new ArrayList<>();
                            final GlobalIndexGroup groupItem = new GlobalIndexGroup("外汇市场");
                            groupItem.setMoreUrl("dfcft://quotelist/guojihuilv");
                            groupItem.setLogEvent("qq.wh.more");
                            items.add(groupItem);
                            for (TypedDataMap res : listD) {
                                String code = res.get(Protocol5501Keys.code);
                                GlobalIndex item = new GlobalIndex();
                                item.setCode(code);
                                item.setFlagId(GlobalIndex.getFlagDrawableId(code));
                                items.add(item);
                            }
                            jobParams.put2(resultHolder, items);
                        }
                    }
                });
    }

    /**
     * Differs from the other 5502 groups by request type T0_SHI_CHANG with code 120; up to 5
     * entries.
     */
    private SocketRequestBuilder buildRmbRequest(String jobTag) {
        final TypedDataMap requestParams = new TypedDataMap();
        requestParams.put2(Protocol5502Keys.sortField, 0);
        requestParams.put2(Protocol5502Keys.requestFlag, (short) 0);
        requestParams.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestParams.put2(Protocol5502Keys.startPosition, 0);
        requestParams.put2(Protocol5502Keys.requestCount, 5);
        requestParams.put2(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.code
        });
        requestParams.put2(Protocol5502Keys.requestType, RequestType.T0_SHI_CHANG);
        requestParams.put2(Protocol5502Keys.requestCodes, new String[]{"120"});

        return SocketRequestBuilder.create(new Protocol5502Keys(), jobTag)
                .params(requestParams)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.log(TAG, "rmb");
                        TypedDataMap jobParams = job.getData();
                        List<TypedDataMap> listD = jobParams.get(Protocol5502Keys.resultList);
                        if (listD != null) {
                            final List<Object> items = new ArrayList<>();
                            final GlobalIndexGroup groupItem = new GlobalIndexGroup("人民币中间价");
                            groupItem.setMoreUrl("dfcft://quotelist/rmbzhongjianjia");
                            groupItem.setLogEvent("qq.zjj.more");
                            items.add(groupItem);
                            for (TypedDataMap res : listD) {
                                String code = res.get(Protocol5501Keys.code);
                                GlobalIndex item = new GlobalIndex();
                                item.setCode(code);
                                item.setFlagId(GlobalIndex.getFlagDrawableId(code));
                                items.add(item);
                            }
                            jobParams.put2(resultHolder, items);
                        }
                    }
                });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tracking errors, including Throwables that are not Exceptions, are caught and logged so
        // they cannot break view creation.
        try {
            Tracking.trackFragmentName(this, "tab.hq.quanqiu");
        } catch (Throwable t) {
            Logger3.logTagged("QuoteGlobalFragment", "trackTab:throwable:" + t.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit clears items. onActivityResult runs before onResume, so if this
        // tab is active, the refresh from onResume then takes the full reload path and reads the
        // edited codes from IndexConfig.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            /*在编辑页面修改了常用指数，返回此页面需清除所有已加载数据*/
            items.clear();
        }
    }

    /**
     * 进入行情个股页面
     */
    private void openStockPage(String stockCode, String stockName) {
        // Does nothing when detached, since the Intent needs a context.
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // Opens the stock page with a single new Stock and the fromGuba flag, without a neighbour
        // manager.
        Intent intent = new Intent(context, StockActivity.class);
        intent.putExtra("fromGuba", true);
        intent.putExtra("stock", (Serializable) new Stock(stockCode, stockName));
        startActivity(intent);
    }

    /**
     * 获取给定位置对应序列所属组内的所有指数
     */
    @NonNull
    private List<GlobalIndex> getIndexesInGroup(int position) {
        // Walks outward from position to the nearest rows that are not indexes, which are the
        // headers, and collects the indexes between them.
        final List<GlobalIndex> indexList = new ArrayList<>();
        // An out-of-range position, or a list cleared during the walk, is logged and whatever was
        // collected is returned. That may be an empty list, which sends the click to the plain
        // stock page.
        try {
            final int size = items.size();
            // Without a header before position fp stays 0; without one after it, ep stays size -
            // 1.
            int fp = 0, ep = size - 1;
            // 向前查找某组头
            for (int i = position; i >= 0; i--) {
                if (!(items.get(i) instanceof GlobalIndex)) {
                    fp = i;
                    break;
                }
            }

            // 向后查找某组尾
            for (int i = position; i < size; i++) {
                if (!(items.get(i) instanceof GlobalIndex)) {
                    ep = i;
                    break;
                }
            }

            Object o;
            // Example: items [H0, A, B, H1, C] with position 2 give fp 0 and ep 3, so A and B are
            // returned; the header rows at the bounds are skipped by the type check.
            for (int i = fp; i <= ep; i++) {
                o = items.get(i);
                if (o instanceof GlobalIndex) {
                    indexList.add((GlobalIndex) o);
                }
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
        return indexList;
    }

    private void openEditActivity() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // The result comes back in onActivityResult under REQUEST_CODE_EDIT.
        startActivityForResult(new Intent(context, EditGlobalIndexActivity.class), REQUEST_CODE_EDIT);
    }

    @Override
    public ScreenshotConfig getShareInfo() {
        // Share config for screenshots of this tab; the footer reuses pageTitle.
        return new ScreenshotConfig.Builder()
                .setNote("上示例行情APP，实时追踪全球资本市场动向")
                .setSubtitle("https://m.quotes.example/quota/hq/global")
                .setHeader("#全球行情#实时追踪全球资本动向")
                .setFooter(pageTitle)
                .setTitle("hq.qq.fx")
                .build();
    }

}
