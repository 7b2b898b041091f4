/*
 * Shows a market screen with four ranked stock lists, a row of four amount figures, and two
 * embedded child fragments. Refresh happens on resume, on pull-to-refresh and from the title bar
 * button. Each refresh starts five independent socket jobs whose replies can arrive in any order.
 * Replies are handed to main-looper handlers that copy rows into per-list backing lists and notify
 * the adapters. setupViews must run before any refresh, because it creates the parallel arrays
 * indexed 0 to 3 that the handlers read. The first time each list fills, its container height is
 * fixed, and the view may scroll to the list chosen by the anchor.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5072.HsgtAmountCodec;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.OuterFourColumnAdapter;
import com.elveza.android.stocktable.adapter.FourColumnAdapter;
import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.stocktable.category.TitleBarAnimator;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteCommonIndexFragment;
import com.elveza.android.ui.DividerBar;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.HSGTAmountInfo;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 沪深港通专题
 */

public class HSGTColumnFragment extends BaseFragment {

    private static final String TAG = "HSGTColumnFragment";
    /**
     * Holds one tracking key per divider, looked up by divider index 0 to 3 in trackTabClick.
     */
    public static final String[] trackingKeys = new String[]{"hugang.more.hugutong", "hugang.more.shengutong", "hugang.more.ganggutongsh", "hugang.more.ganggutongsz"};

    /**
     * Reads the "anchor" query parameter and keeps it only if it appears in anchors; otherwise,
     * including when the parameter is absent, it stores "invalid". For example,
     * "?anchor=shengutong" keeps "shengutong", whose anchors index is 1, so the scroll happens
     * when list 1 first fills.
     */
    public static HSGTColumnFragment createFromUri(Uri uri){
        HSGTColumnFragment fragment = new HSGTColumnFragment();
        String anchor = uri.getQueryParameter("anchor");
        // anchors is set by an instance initializer, so it is already filled right after the
        // constructor returns.
        if (!fragment.anchors.contains(anchor)) {
            anchor = "invalid";
        }
        fragment.anchor = anchor;
        return fragment;
    }

    private EMPtrLayout ptrLayout;
    private NestedScrollView scrollView;
    /**
     * The arrays from here to listLoaded are parallel: slot i of each belongs to the same list,
     * divider and loading view, for i from 0 to 3.
     */
    private DividerBar[] dividers;
    private ListView[] listViews;
    private BaseAdapter[] adapters;
    private List<TypedDataMap> stockLists[];
    private TextView[] amountViews;
    /**
     * Marks which lists have already had their container height fixed, so that step runs once per
     * list for each fragment instance.
     */
    private boolean[] listLoaded;
    /**
     * The position of each entry is compared with a list index in stockListHandler, so the first
     * four entries must stay in the same order as the lists.
     */
    List<String> anchors = Arrays.asList("hugutong", "shengutong", "ganggutonghu", "ganggutongshen", "ahgu");
    /**
     * The default value is not in anchors, so its indexOf is -1 and it never matches a list index.
     */
    String anchor = "invalid";

    private EMTitleBar titleBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here; lookups happen later in setupViews through getView().
        return inflater.inflate(R.layout.fragment_hsgt_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // setupViews has to come first, because the child fragment containers and all view arrays
        // are resolved there.
        super.onActivityCreated(savedInstanceState);
        setupViews();
        setupIndexFragment();
        setupAhFragment();
    }

    @Override
    public void onResume() {
        // Each resume shows the refresh animation and reloads all five data sets; the first list's
        // reply or failure stops the animation.
        super.onResume();
        TitleBarAnimator.startRefreshAnimation(titleBar);
        refreshData();
    }

    private void setupViews() {
        // Every lookup in this method assumes onCreateView has already returned the inflated
        // layout.
        scrollView = (NestedScrollView) getView().findViewById(R.id.scroll_view);

        titleBar = (EMTitleBar) getView().findViewById(R.id.titlebar);
        titleBar.setTitleText("沪深港通专题")
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back arrow delegates to the host activity's back handling.
                        getActivity().onBackPressed();
                    }
                })
                .setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                })
                .setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
                .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TitleBarAnimator.startRefreshAnimation(titleBar);
                        refreshData();
                    }
                });

        ptrLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        // Ties the pull-to-refresh "last updated" time to this fragment.
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        // Pull-to-refresh runs the same refresh as onResume; ptrLayout.refreshComplete is later
        // called from the first list's callbacks.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                TitleBarAnimator.startRefreshAnimation(titleBar);
                refreshData();
            }
        });

        // Divider i sits above list i, so its index selects both the tracking key and the list
        // path opened on click.
        int ids[] = {R.id.quote_hgt_divider1, R.id.quote_hgt_divider2, R.id.quote_hgt_divider3, R.id.quote_hgt_divider4};
        dividers = new DividerBar[ids.length];
        for (int i = 0; i < ids.length; i++) {
            dividers[i] = (DividerBar) getView().findViewById(ids[i]);
            // A final copy of the loop index is needed so the anonymous listener can capture it.
            final int dividerIndex = i;
            dividers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackTabClick(dividerIndex);
                    // Each divider opens the full quote list for its section through a custom URL.
                    // Index 0 opens "/hugutong", and index 3 opens "/ganggutongshen".
                    switch (dividerIndex) {
                        case 0 :
                            CustomURL.handle(QuoteListActivity.quoteListUri("/hugutong"));
                            break;
                        case 1 :
                            CustomURL.handle(QuoteListActivity.quoteListUri("/shengutong"));
                            break;
                        case 2 :
                            CustomURL.handle(QuoteListActivity.quoteListUri("/ganggutonghu"));
                            break;
                        case 3 :
                            CustomURL.handle(QuoteListActivity.quoteListUri("/ganggutongshen"));
                            break;
                        default:break;
                    }
                }
            });
        }

        // The order of these views sets which HSGTAmountInfo slot each one shows: view i shows
        // getDataAt(i).
        int amountIds[] = {R.id.hsgt_sh_amount, R.id.hsgt_ks_amount, R.id.hsgt_sz_amount, R.id.hsgt_kz_amount};
        amountViews = new TextView[amountIds.length];
        for (int i = 0; i < amountIds.length; i++) {
            amountViews[i] = (TextView) getView().findViewById(amountIds[i]);
        }
        int listIds[] = {R.id.quote_hgt_listview1, R.id.quote_hgt_listview2, R.id.quote_hgt_listview3, R.id.quote_hgt_listview4};
        int loadingIds[] = {R.id.pb_loading1, R.id.pb_loading2, R.id.pb_loading3, R.id.pb_loading4};
        // The array is created from the raw ArrayList type because Java does not allow creating
        // arrays of a generic type.
        stockLists = new ArrayList[listIds.length];
        listViews = new ListView[listIds.length];
        listLoaded = new boolean[listIds.length];
        adapters = new BaseAdapter[listIds.length];
        for (int i = 0; i < listIds.length; i++) {
            stockLists[i] = new ArrayList<>();
            listViews[i] = (ListView) getView().findViewById(listIds[i]);
            View view = getView().findViewById(loadingIds[i]);
            // The loading view is the list's empty view, so it shows until rows arrive. Null or
            // empty replies are dropped in updateStockList, so it stays up until a non-empty reply
            // arrives.
            listViews[i].setEmptyView(view);
            // Lists 0 and 1 hold P5068 rows and use FourColumnAdapter. Lists 2 and 3 hold P5502
            // rows keyed by Protocol5501Keys and use OuterFourColumnAdapter. The item click
            // listener below picks its key set using the same split.
            if (i >= 0 && i < 2) {
                adapters[i] = new FourColumnAdapter(getContext(), stockLists[i]);
            } else if (i >= 2) {
                adapters[i] = new OuterFourColumnAdapter(getContext(), stockLists[i]);
            }
            listViews[i].setAdapter(adapters[i]);
            final int listIndex = i;
            listViews[i].setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // Clicks whose position falls outside the backing list are ignored.
                    if (position < stockLists[listIndex].size()) {
                        NearStockManager nsm = null;
                        if (listIndex >= 0 && listIndex < 2) {
                            // The manager is rebuilt from the current rows on every click, so it
                            // reflects the latest refresh.
                            nsm = buildNearStockManager(stockLists[listIndex], false);
                        } else if (listIndex >= 2) {
                            nsm = buildNearStockManager(stockLists[listIndex], true);
                        }
                        if (nsm == null) {
                            return;
                        }
                        // After the position is set, the stock returned by getNextStock is passed
                        // under "stock", and the manager itself travels with it in the same
                        // bundle.
                        nsm.setCurrentPosition(position);
                        nsm.getPreviousStock();
                        Stock sNext = nsm.getNextStock();
                        Intent intent = new Intent(getContext(), StockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("stock", sNext);
                        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nsm);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void setupIndexFragment() {
        // Embeds the index strip for the indexes that ConcernedIndexManager returns for this
        // screen.
        QuoteCommonIndexFragment fragment = QuoteCommonIndexFragment.newInstance(ConcernedIndexManager.getHsGtAllIndexes());
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fl_index_container, fragment);
        // commitNowAllowingStateLoss attaches the child fragment synchronously, even if state has
        // already been saved. Calling replace again on a later onActivityCreated swaps in a new
        // instance instead of stacking one.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    private void setupAhFragment() {
        // The AH child fragment is placed in its own container the same way as the index fragment.
        AHPremiumTop10Fragment fragment = AHPremiumTop10Fragment.newInstance();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fl_ah, fragment);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * The five requests are independent jobs. None waits for another, and their replies can land
     * in any order.
     */
    private void refreshData() {
        requestAmountInfo();
        requestSectorList1();
        requestSectorList2();
        requestSectorList3();
        requestSectorList4();
    }

    private void requestAmountInfo() {
        TypedDataMap requestData = new TypedDataMap();
        // The amount request sends only a zero backup field.
        requestData.put2(HsgtAmountCodec.backUp, 0);
        SocketRequestBuilder.create(new HsgtAmountCodec(), "HSGTColumnFragmentP5072")
                .withRequest(requestData).jobBuilder()
                .owner(this)
                .life(new FragmentAliveLife(this))
                .life(MarketSessionLife.COMM)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap dataMap = job.getResult();
                        // A reply without a result map is dropped, so the amount views keep their
                        // previous text.
                        if (dataMap == null) {
                            return;
                        }
                        handleAmountInfo(dataMap);
                    }
                })
                .build().start();
    }

    /**
     * Requests rows 0 to 9 (start 0, count 10) of sector 707, sorted by percent change in
     * descending order. Five columns are returned: code, name, last price, change and percent
     * change. The rows go to list 0.
     */
    private void requestSectorList1() {
        TypedDataMap request = new TypedDataMap();
        request.put2(P5068Fields.requestId, 0);
        request.put2(P5068Fields.backup, 0);
        request.put2(P5068Fields.stockType, StockType.T10_BAN_KUAI_GE_GU);
        // startPosition and requestCount are written as shorts, which is why both values are cast.
        request.put2(P5068Fields.startPosition, (short)0);
        int requestCount = 10;
        request.put2(P5068Fields.requestCount, (short)requestCount);
        request.put2(P5068Fields.sortType, SortType.DESC);
        // The sort field is sent as the short key of the changePct column, not as the column
        // object.
        request.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.getKey(P5068Fields.changePct));
        request.put2(P5068Fields.fieldArray, new SocketField[]{P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice, P5068Fields.change, P5068Fields.changePct});
        short banKuaiId = 707;
        // The sector id is sent as a short.
        request.put2(P5068Fields.banKuaiIdShort, banKuaiId);
        SocketRequestBuilder.create(new P5068Fields(), "HSGTColumnFragment_P5068_1")
            .withRequest(request).jobBuilder()
            .owner(this)
            .life(new FragmentAliveLife(this))
            .life(MarketSessionLife.DEFAULT)
            .onSuccess(new JobCallback2() {
                @Override
                public void run(Job job) {
                    // Only this list's reply (or failure) stops the title bar animation and completes
                    // pull-to-refresh. The other three requests and the amount request leave both
                    // untouched.
                    List<TypedDataMap> stockList = job.getResult().get(P5068Fields.tableData);
                    updateStockList(0, stockList);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TitleBarAnimator.stopRefreshAnimation(titleBar);
                            if (ptrLayout != null) {
                                ptrLayout.refreshComplete();
                            }
                        }
                    });
                }
            })
            .onFailure(new JobCallback2() {
                @Override
                public void run(Job job) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TitleBarAnimator.stopRefreshAnimation(titleBar);
                            if (ptrLayout != null) {
                                ptrLayout.refreshComplete();
                            }
                        }
                    });
                }
            })
            .build().start();
    }

    /**
     * Sends the same query as requestSectorList1 with sector 804, and the result fills list 1.
     */
    private void requestSectorList2() {
        TypedDataMap request = new TypedDataMap();
        request.put2(P5068Fields.requestId, 0);
        request.put2(P5068Fields.backup, 0);
        request.put2(P5068Fields.stockType, StockType.T10_BAN_KUAI_GE_GU);
        request.put2(P5068Fields.startPosition, (short)0);
        int requestCount = 10;
        request.put2(P5068Fields.requestCount, (short)requestCount);
        request.put2(P5068Fields.sortType, SortType.DESC);
        request.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.getKey(P5068Fields.changePct));
        request.put2(P5068Fields.fieldArray, new SocketField[]{P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice, P5068Fields.change, P5068Fields.changePct});
        short banKuaiId = 804;
        request.put2(P5068Fields.banKuaiIdShort, banKuaiId);
        SocketRequestBuilder.create(new P5068Fields(), "HSGTColumnFragment_P5068_2")
                .withRequest(request).jobBuilder()
                .owner(this)
                .life(new FragmentAliveLife(this))
                .life(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The rows are read from tableData, the same key used for list 0.
                        List<TypedDataMap> stockList = job.getResult().get(P5068Fields.tableData);
                        updateStockList(1, stockList);
                    }
                })
                .build().start();
    }

    /**
     * Requests page 0 with page size 10, sorted by the sortKey field in descending order, for one
     * market code. Nine columns are returned, and the rows fill list 2.
     */
    private void requestSectorList3() {
        TypedDataMap request = new TypedDataMap();
        request.put2(Protocol5502Keys.offset, 0);
        request.put2(Protocol5502Keys.sortOrder, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        // The sort field is sent as an int, widened from the short key of
        // Protocol5501Keys.sortKey.
        request.put2(Protocol5502Keys.sortField, (int) Protocol5501Keys.keyFactory.getKey(Protocol5501Keys.sortKey).shortValue());
        request.put2(Protocol5502Keys.pageIndex, 0);
        request.put2(Protocol5502Keys.pageSize, 10);

        SocketField[] fieldArray = new SocketField[]{
                Protocol5501Keys.stockCode,
                Protocol5501Keys.marketCode,
                Protocol5501Keys.stockName,
                Protocol5501Keys.price,
                Protocol5501Keys.changePercent,
                Protocol5501Keys.volume,
                Protocol5501Keys.sortKey,
                Protocol5501Keys.marketCap,
                Protocol5501Keys.turnoverRate,
        };
        request.put2(Protocol5502Keys.fieldArray, fieldArray);

        String marketCode = "MK0144";
        request.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);
        // The market code gets a "DL" prefix when the user lacks HK permission. For example,
        // "MK0144" becomes "DLMK0144"; with permission the bare code is sent.
        String channel = PermissionManager.hasHkPermission() ? "" : "DL";
        request.put2(Protocol5502Keys.marketCodes, new String[]{channel + marketCode});

        SocketRequestBuilder.create(new Protocol5502Keys(), "HSGTColumnFragment_P5502_2")
                .withRequest(request).jobBuilder()
                .owner(this)
                .life(new FragmentAliveLife(this))
                .life(MarketSessionLife.HK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> stockList = job.getResult().get(Protocol5502Keys.resultList);
                        updateStockList(2, stockList);
                    }
                })
                .build().start();
    }

    /**
     * Sends the same paged query as requestSectorList3 for "MK0146", with the same
     * permission-based prefix, and the result fills list 3.
     */
    private void requestSectorList4() {
        TypedDataMap request = new TypedDataMap();
        request.put2(Protocol5502Keys.offset, 0);
        request.put2(Protocol5502Keys.sortOrder, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        request.put2(Protocol5502Keys.sortField, (int) Protocol5501Keys.keyFactory.getKey(Protocol5501Keys.sortKey).shortValue());
        request.put2(Protocol5502Keys.pageIndex, 0);
        request.put2(Protocol5502Keys.pageSize, 10);

        SocketField[] fieldArray = new SocketField[]{
                Protocol5501Keys.stockCode,
                Protocol5501Keys.marketCode,
                Protocol5501Keys.stockName,
                Protocol5501Keys.price,
                Protocol5501Keys.changePercent,
                Protocol5501Keys.volume,
                Protocol5501Keys.sortKey,
                Protocol5501Keys.marketCap,
                Protocol5501Keys.turnoverRate,
        };
        request.put2(Protocol5502Keys.fieldArray, fieldArray);

        String marketCode = "MK0146";
        request.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);
        String channel = PermissionManager.hasHkPermission() ? "" : "DL";
        request.put2(Protocol5502Keys.marketCodes, new String[]{channel + marketCode});

        SocketRequestBuilder.create(new Protocol5502Keys(), "HSGTColumnFragment_P5502_3")
                .withRequest(request).jobBuilder()
                .owner(this)
                .life(new FragmentAliveLife(this))
                .life(MarketSessionLife.HK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The rows are read from resultList, the key used by the P5502 replies.
                        List<TypedDataMap> stockList = job.getResult().get(Protocol5502Keys.resultList);
                        updateStockList(3, stockList);
                    }
                })
                .build().start();
    }

    /**
     * Builds one HSGTAmountInfo from four groups of fields: today's available amount, today's
     * amount and a flag. Each flag is narrowed to a byte through its short value. The object is
     * then posted to the main thread, because this method may run on the job's callback thread.
     */
    private void handleAmountInfo(TypedDataMap data) {
        if (data == null) {
            return;
        }
        HSGTAmountInfo amountInfo = new HSGTAmountInfo(
                data.get(HsgtAmountCodec.hgtTodayAvailable), data.get(HsgtAmountCodec.hgtTodayAmount), (byte) data.get(HsgtAmountCodec.hgtAmountFlag).toValue().shortValue(),
                data.get(HsgtAmountCodec.hgtTodayAvailableSecond), data.get(HsgtAmountCodec.hgtTodayAmountSecond), (byte) data.get(HsgtAmountCodec.hgtAmountFlagSecond).toValue().shortValue(),
                data.get(HsgtAmountCodec.hgtTodayAvailableThird), data.get(HsgtAmountCodec.hgtTodayAmountThird), (byte) data.get(HsgtAmountCodec.hgtAmountFlagThird).toValue().shortValue(),
                data.get(HsgtAmountCodec.hgtTodayAvailableFourth), data.get(HsgtAmountCodec.hgtTodayAmountFourth), (byte) data.get(HsgtAmountCodec.hgtAmountFlagFourth).toValue().shortValue()
        );
        // Writes the parsed amounts to the log at error level under TAG.
        Logger3.e(TAG, amountInfo.toString());

        // obtainMessage takes a pooled message already targeted at amountHandler, so sendToTarget
        // delivers it there.
        Message msg = amountHandler.obtainMessage();
        msg.obj = amountInfo;
        msg.sendToTarget();
    }

    /**
     * Runs on the main looper, so updating the TextViews here is allowed whichever thread
     * handleAmountInfo ran on.
     */
    private Handler amountHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HSGTAmountInfo amountInfo = (HSGTAmountInfo) msg.obj;
            for (int i = 0; i < amountViews.length; i++) {
                // Each view shows slot i followed by a unit suffix; getDataAt must answer for
                // indexes 0 to 3.
                amountViews[i].setText(amountInfo.getDataAt(i) + "亿");
            }
        }
    };

    /**
     * Drops out-of-range indexes and null or empty replies, so the list keeps its previous rows.
     * Otherwise it posts a copy of the rows to stockListHandler right away, and schedules a second
     * adapter refresh for the same index three seconds later.
     */
    private void updateStockList(int index, List<TypedDataMap> dataList) {
        if (index < 0 || index >= stockLists.length) {
            return;
        }
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        Message msg = new Message();
        msg.what = index;
        // clone gives the main thread its own snapshot rather than the job's list. The cast
        // requires the reply list to be an ArrayList at runtime.
        msg.obj = ((ArrayList)dataList).clone();

        stockListHandler.sendMessage(msg);
        // The index travels as the message's what field. For example, a reply for list 2 at time t
        // refreshes that adapter at t and again at t plus 3000 ms.
        adapterHandler.sendEmptyMessageDelayed(index, 3000L);
    }

    /**
     * Replaces the list's rows in place, so the adapter keeps its reference to the same backing
     * list.
     */
    private Handler stockListHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int index = msg.what;
                List<TypedDataMap> dataList = (List<TypedDataMap>) msg.obj;
                // Repeats the checks from updateStockList, because this handler reads any
                // message's what and obj without knowing who sent it.
                if (index < 0 || index >= stockLists.length || dataList == null || dataList.size() == 0) {
                    return;
                }
                stockLists[index].clear();
                stockLists[index].addAll(dataList);
                adapters[index].notifyDataSetChanged();

                if (listLoaded[index]) {
                    return;
                }

                // Fix the list container to the height of ten rows
                float dpPerItem = ScreenUtils.dpToPx(45.0F) + listViews[index].getDividerHeight();
                // For example, if the 45 dp conversion yields 135 px and the divider is 1 px, each
                // row takes 136 px. The height is then (int)(1360 - 0.5) = 1359 px.
                int heightPx = (int) (10 * dpPerItem - 0.5);
                ViewGroup parent = (ViewGroup) listViews[index].getParent();
                // The height is set on the list's parent container, not on the ListView.
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                params.height = heightPx;
                parent.setLayoutParams(params);
                // Setting the flag after the height change means later replies only swap rows and
                // never re-measure or re-scroll.
                listLoaded[index] = true;

                // Scrolls to the anchor's divider only when this is the list whose index matches
                // the anchor, and only on that list's first load.
                if (anchors.indexOf(anchor) == index && scrollView != null && dividers[index] != null) {
                    scrollView.smoothScrollTo(0, dividers[index].getTop());
                }
            } catch (Exception e) {
                // Any exception from a stale or malformed message is printed and swallowed, so it
                // does not propagate out of the main-thread handler.
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the delayed empty messages from updateStockList and only re-notifies the adapter
     * whose index matches what.
     */
    private Handler adapterHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.what;
            if (index < 0 || index >= adapters.length) {
                return;
            }
            adapters[index].notifyDataSetChanged();
        }
    };

    /**
     * Copies code and name pairs in list order, reading Protocol5501Keys fields when useP5501 is
     * true and P5068 fields otherwise. Rows whose code is null or only whitespace are skipped.
     */
    private NearStockManager buildNearStockManager(List<TypedDataMap> data, boolean useP5501) {
        NearStockManager nsm = NearStockManager.newInstance();
        for (TypedDataMap stock : data) {
            if (useP5501) {
                if (stock.get(Protocol5501Keys.stockCode) != null && !stock.get(Protocol5501Keys.stockCode).trim().equals("")) {
                    nsm.add(stock.get(Protocol5501Keys.stockCode), stock.get(Protocol5501Keys.stockName));
                }
            } else {
                if (stock.get(P5068Fields.code) != null && !stock.get(P5068Fields.code).trim().equals("")) {
                    nsm.add(stock.get(P5068Fields.code), stock.get(P5068Fields.name));
                }
            }
        }
        return nsm;
    }

    /**
     * Sends one tracking event for the divider at index, using the matching key from trackingKeys.
     */
    private void trackTabClick(int index) {
        if (index < 5) {
            Tracking.newEvent(trackingKeys[index], (View) null).send();
        }
    }
}
