/*
 * Builds a quote tab for the UK market: an embedded index strip, five ten-row stock lists and a
 * summary card, all filled by background jobs. On activation or pull-to-refresh, loadAllData
 * starts five socket list requests and four HTTP card requests, each bound to this fragment's
 * lifetime. List results go through listHandler, which copies the rows into per-list arrays shared
 * with the adapters and sizes each ListView once. Card results go through cardHandler, which fills
 * text views and keeps four loaded flags that decide whether the card is shown. Both handlers run
 * on the main looper, so all view updates happen on the main thread.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.webquotation.fieldTable.FT3;
import com.elveza.android.sdk.net.http.webquotation.protocol.WQT;
import com.elveza.android.sdk.net.http.webquotation.protocol.wqt4.WQT4;
import com.elveza.android.sdk.net.http.webquotation.protocol.wqt6.WQT6;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.bean.HltPremiumInfo;
import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.stocktable.adapter2.StockListAdapter;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotConfig;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the five list headers and two card buttons, and supplies
 * share-screenshot settings to the parent quote fragment.
 */
public class QuoteUKFragment extends QuoteTabBaseFragment implements View.OnClickListener, QuoteFragment.SimpleShareProvider {
    /**
     * Tracking keys indexed by click source: 0 to 4 match the five dividers in onClick, in list
     * order, and 5 and 6 match the two card buttons.
     */
    private static final String[] trackKeys = new String[]{
            "uk.ph.gdr.more",
            "uk.ph.famous.more",
            "uk.ph.lzg.more",
            "uk.ph.ldg.more",
            "uk.ph.ygetf.more",
            "uk.tab2.zs1.pic",
            "uk.tab2.zs2.pic",
    };
    /**
     * Cached inflated layout, reused across onCreateView calls so bound views, adapters and
     * listeners survive view recreation.
     */
    private View rootView;
    private EMPtrLayout refreshLayout;

    /**
     * Child fragment showing the UK index strip; a new instance replaces the old one on each
     * onCreateView.
     */
    private QuoteCommonIndexFragment indexFragment;

    /**
     * These four arrays run in parallel, indexed 0 to 4, and that index is the same one used by
     * postListResult, the Message.what of listHandler and notifyHandler, and the click order.
     */
    private ListView[] listViews;
    private StockListAdapter[] adapters;
    private List<TypedDataMap>[] stockLists;

    /**
     * Whether each list's height has already been fixed from a measured row; set only after a row
     * measures successfully.
     */
    private boolean[] listMeasured;


    /**
     * Container of the summary card; cardHandler shows it while any section has data and hides it
     * otherwise.
     */
    private View cardView;
    private TextView gdrCountView;
    private TextView gdrRateView;
    private TextView cdrCountView;
    private TextView cdrRateView;
    private TextView gaStockView;
    private TextView cyingStockView;
    private TextView gaRateView;
    private TextView cyingRateView;

    private final String title = "英股行情";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and binding happen once per fragment instance, so later calls return the same
        // tree with its adapters and listeners intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quote_uk_layout, container, false);
            bindViews(rootView);
        }
        // Runs on every call, replacing whatever index fragment sits in the container of the
        // reused root view.
        setupIndexFragment();

        // A reused root view may still be attached to the container of a previous view creation;
        // Android throws IllegalStateException when adding a view that already has a parent, so it
        // is detached first.
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the active state on resume so the index fragment is activated again and all
        // data is requested anew.
        if(isActive()){
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        // The base class records the flag; this override forwards it to the index fragment and,
        // when active, starts loading.
        super.setActive(active);
        setIndexFragmentActive(active);
        // The jobs bind to this fragment and the click handlers use getActivity, so loading waits
        // until the fragment is attached.
        if (active && isAdded()) {
            loadAllData();
        }
    }

    private void bindViews(View rootView) {
        bindRefreshLayout(rootView);
        rootView.findViewById(R.id.quote_uk_divider1).setOnClickListener(this);
        rootView.findViewById(R.id.quote_uk_divider2).setOnClickListener(this);
        rootView.findViewById(R.id.quote_uk_divider3).setOnClickListener(this);
        rootView.findViewById(R.id.quote_uk_divider4).setOnClickListener(this);
        rootView.findViewById(R.id.quote_uk_divider5).setOnClickListener(this);

        // Layout ids of the five lists, in the order that fixes each list's index 0 to 4.
        int[] ids = new int[]{
                R.id.quote_uk_listview1,
                R.id.quote_uk_listview2,
                R.id.quote_uk_listview3,
                R.id.quote_uk_listview4,
                R.id.quote_uk_listview5,
        };
        listViews = new ListView[ids.length];
        adapters = new StockListAdapter[ids.length];
        listMeasured = new boolean[ids.length];
        // Java cannot create a generic array, so a raw ArrayList array is created and each slot is
        // filled below.
        stockLists = new ArrayList[ids.length];
        for (int i = 0; i < ids.length; i++) {
            listMeasured[i] = false;
            // Each list object is created once and later refilled in place by listHandler, never
            // replaced, so the adapter built on it keeps seeing current rows.
            stockLists[i] = new ArrayList<>();
            adapters[i] = new StockListAdapter(getActivity(), stockLists[i]);
            listViews[i] = rootView.findViewById(ids[i]);
            listViews[i].setAdapter(adapters[i]);
            // The loop index is copied to a final local so the anonymous listener can capture
            // which list it belongs to.
            final int listIndex = i;
            listViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against clicks on rows beyond the current data, for example while a
                    // list is being refilled.
                    if (position >= stockLists[listIndex].size()) {
                        return;
                    }
                    // The navigation manager is built from every row of the clicked list in
                    // display order, then set to the clicked position and stepped back once and
                    // forward once; the stock from the forward step is the one opened.
                    NearStockManager stockManager = buildNearStockManager(stockLists[listIndex]);
                    stockManager.setCurrentPosition(position);
                    stockManager.getPreviousStock();
                    Stock nextStock = stockManager.getNextStock();

                    // Opens the stock screen only when that stock has a non-empty market-qualified
                    // code; otherwise the click does nothing.
                    if (null != nextStock && !TextUtils.isEmpty(nextStock.getStockCodeWithMarket())) {
                        Intent intent = new Intent();
                        // The stock screen is launched by class name within this application's
                        // package, and both the stock and the whole navigation manager are passed
                        // as serializable extras.
                        intent.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");
                        Bundle bundle = new Bundle();

                        bundle.putSerializable("stock", nextStock);
                        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
        bindCardViews(rootView);
    }

    private void setupIndexFragment() {
        // The strip starts inactive and is switched on later through setIndexFragmentActive, from
        // setActive or a pull-to-refresh.
        indexFragment = QuoteCommonIndexFragment.newInstance(ConcernedIndexManager.getUkAllIndexes());
        indexFragment.setActive(false);
        indexFragment.setIndexSelectedListener(new QuoteCommonIndexFragment.IndexSelectedListener() {
            @Override
            public void onIndexSelected(int pos, @NonNull ConfigIndex index) {
                // The tracking key uses a one-based position: selecting index 0 sends
                // "uk.tab.zs1.pic", index 1 sends "uk.tab.zs2.pic".
                final String key = String.format("uk.tab.zs%s.pic", pos + 1);
                Tracking.newEvent(key, rootView).
                        send();
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_index_container, indexFragment);
        // Commits synchronously so the child fragment is in place before onCreateView returns, and
        // is allowed even after state has been saved.
        transaction.commitNowAllowingStateLoss();
    }

    private void bindCardViews(View rootView) {
        cardView = rootView.findViewById(R.id.quote_uk_card);
        rootView.findViewById(R.id.quote_uk_card_hlt).setOnClickListener(this);
        rootView.findViewById(R.id.quote_uk_card_yijia).setOnClickListener(this);

        gdrCountView = (TextView) rootView.findViewById(R.id.hlt_gdr_count);
        gdrRateView = (TextView) rootView.findViewById(R.id.hlt_gdr_shangzhangzhanbi);
        cdrCountView = (TextView) rootView.findViewById(R.id.hlt_cdr_count);
        cdrRateView = (TextView) rootView.findViewById(R.id.hlt_cdr_shangzhangzhanbi);
        gaStockView = (TextView) rootView.findViewById(R.id.hlt_ga_stock);
        gaRateView = (TextView) rootView.findViewById(R.id.hlt_ga_stock_rate);
        cyingStockView = (TextView) rootView.findViewById(R.id.hlt_cying_stock);
        cyingRateView = (TextView) rootView.findViewById(R.id.hlt_cying_stock_rate);

        // Both count views get a fixed width equal to the painted width of a sample count text
        // plus 3dp; for example, text measuring 40px on a 2x-density screen gives 40 + 6 = 46px.
        float width = gdrCountView.getPaint().measureText("26家") + ScreenUtils.dpToPx(3.0F);
        ViewGroup.LayoutParams layoutParams = gdrCountView.getLayoutParams();
        layoutParams.width = (int) width;
        gdrCountView.setLayoutParams(layoutParams);

        width = cdrCountView.getPaint().measureText("26家") + ScreenUtils.dpToPx(3.0F);
        layoutParams = cdrCountView.getLayoutParams();
        layoutParams.width = (int) width;
        cdrCountView.setLayoutParams(layoutParams);
    }

    private void bindRefreshLayout(View rootView) {
        refreshLayout = rootView.findViewById(R.id.ptr_frame_layout);
        // The refresh layout keeps its last-update-time record keyed to this fragment.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh also reactivates the index strip, then reloads every list and
                // card section.
                setIndexFragmentActive(true);
                loadAllData();
            }
        });
    }

    private void loadAllData() {
        // The five list requests feed list indexes 0 to 4; the four card requests after them
        // report back to cardHandler. Each job replies on its own, so results can arrive in any
        // order.
        requestGdrList();
        requestFamousList();
        requestTopDescList();
        requestTopAscList();
        requestEtfList();

        requestHltGdrCount();
        requestHltCdrCount();
        requestGdrStocks();
        requestCdrStocks();
    }


    /**
     * Does nothing until setupIndexFragment has created the child fragment.
     */
    private void setIndexFragmentActive(boolean active) {
        if (null != indexFragment) {
            indexFragment.setActive(active);
        }
    }

    private void requestGdrList() {
        TypedDataMap map = new TypedDataMap();
        // Shared protocol 5502 parameters for all five list requests: data type 0, the MARKET
        // field id narrowed to short and widened back to int as market type, first page, ten rows.
        // Ten rows also matches the fixed ten-row list height set in listHandler.
        map.put2(Protocol5502Keys.dataType, (short) 0);
        map.put2(Protocol5502Keys.marketType, (int) Protocol5501Keys.FIELD_IDS.getId(Protocol5501Keys.MARKET).shortValue());
        map.put2(Protocol5502Keys.sortType, SortType.DESC);
        map.put2(Protocol5502Keys.pageIndex, 0);
        map.put2(Protocol5502Keys.pageSize, 10);
        // 相关字段:
        map.put2(Protocol5502Keys.fields, new SocketField[]{
                Protocol5501Keys.stockCode,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.stockName,
                Protocol5501Keys.lastPrice,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.changeAmount,
                Protocol5501Keys.changeRate,
                Protocol5501Keys.volume,
                Protocol5501Keys.turnover,
                Protocol5501Keys.tradeStatus
        });
        // A single stock code is sent with this request type; the reply fills list 0.
        map.put2(Protocol5502Keys.requestType, RequestType.T4_SHI_CHANG_JIA_LEI_XING);
        map.put2(Protocol5502Keys.stockCodes, new String[]{String.valueOf(10223623)});

        // Built as a looping socket job tagged with this name and bound to the fragment, with
        // FragmentAliveLife and the UK market session as its lifetimes; each success posts the
        // result rows to list 0.
        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUKFragment-UK-GDR")
                .withParams(map)
                .asLoop()
                .bindFragment(QuoteUKFragment.this)
                .addLife(new FragmentAliveLife(QuoteUKFragment.this))
                .addLife(MarketSessionLife.UK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap map = job.getResult();
                        // Results are handed off immediately; all list mutation happens later on
                        // the main thread inside listHandler.
                        postListResult(0, map.get(Protocol5502Keys.resultData));
                    }
                })
                .build()
                .start();
    }

    private void requestFamousList() {
        TypedDataMap map = new TypedDataMap();
        map.put2(Protocol5502Keys.dataType, (short) 0);
        map.put2(Protocol5502Keys.marketType, (int) Protocol5501Keys.FIELD_IDS.getId(Protocol5501Keys.MARKET).shortValue());
        map.put2(Protocol5502Keys.sortType, SortType.DESC);
        map.put2(Protocol5502Keys.pageIndex, 0);
        map.put2(Protocol5502Keys.pageSize, 10);
        // 相关字段:
        map.put2(Protocol5502Keys.fields, new SocketField[]{
                Protocol5501Keys.stockCode,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.stockName,
                Protocol5501Keys.lastPrice,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.changeAmount,
                Protocol5501Keys.changeRate,
                Protocol5501Keys.volume,
                Protocol5501Keys.turnover,
                Protocol5501Keys.tradeStatus
        });

        // This list queries by board type with a single board code instead of by market type; its
        // rows fill list 1.
        map.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);
        map.put2(Protocol5502Keys.stockCodes, new String[]{"MK0794"});

        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUKFragment-UK-Famous")
                .withParams(map)
                .asLoop()
                .bindFragment(QuoteUKFragment.this)
                .addLife(new FragmentAliveLife(QuoteUKFragment.this))
                .addLife(MarketSessionLife.UK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap map = job.getResult();
                        // Rows go to list index 1, which the second divider and tracking key 1
                        // also use.
                        postListResult(1, map.get(Protocol5502Keys.resultData));
                    }
                })
                .build()
                .start();
    }

    private void requestTopDescList() {
        TypedDataMap map = new TypedDataMap();
        map.put2(Protocol5502Keys.dataType, (short) 0);
        map.put2(Protocol5502Keys.marketType, (int) Protocol5501Keys.FIELD_IDS.getId(Protocol5501Keys.MARKET).shortValue());
        map.put2(Protocol5502Keys.sortType, SortType.DESC);
        map.put2(Protocol5502Keys.pageIndex, 0);
        map.put2(Protocol5502Keys.pageSize, 10);
        // 相关字段:
        map.put2(Protocol5502Keys.fields, new SocketField[]{
                Protocol5501Keys.stockCode,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.stockName,
                Protocol5501Keys.lastPrice,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.changeAmount,
                Protocol5501Keys.changeRate,
                Protocol5501Keys.volume,
                Protocol5501Keys.turnover,
                Protocol5501Keys.tradeStatus
        });
        // Queries by market type across four codes, sorted descending, into list 2;
        // requestTopAscList sends the same codes sorted ascending.
        map.put2(Protocol5502Keys.requestType, RequestType.T4_SHI_CHANG_JIA_LEI_XING);
        map.put2(Protocol5502Keys.stockCodes, new String[]{
                String.valueOf(10158081),
                String.valueOf(10223617),
                String.valueOf(10223621),
                String.valueOf(10223623),
        });

        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUKFragment-UK-Top-Desc")
                .withParams(map)
                .asLoop()
                .bindFragment(QuoteUKFragment.this)
                .addLife(new FragmentAliveLife(QuoteUKFragment.this))
                .addLife(MarketSessionLife.UK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap map = job.getResult();
                        // Rows go to list index 2.
                        postListResult(2, map.get(Protocol5502Keys.resultData));
                    }
                })
                .build()
                .start();
    }

    private void requestTopAscList() {
        TypedDataMap map = new TypedDataMap();
        map.put2(Protocol5502Keys.dataType, (short) 0);
        map.put2(Protocol5502Keys.marketType, (int) Protocol5501Keys.FIELD_IDS.getId(Protocol5501Keys.MARKET).shortValue());
        // Ascending sort is the only parameter that differs from requestTopDescList.
        map.put2(Protocol5502Keys.sortType, SortType.ASC);
        map.put2(Protocol5502Keys.pageIndex, 0);
        map.put2(Protocol5502Keys.pageSize, 10);
        // 相关字段:
        map.put2(Protocol5502Keys.fields, new SocketField[]{
                Protocol5501Keys.stockCode,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.stockName,
                Protocol5501Keys.lastPrice,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.changeAmount,
                Protocol5501Keys.changeRate,
                Protocol5501Keys.volume,
                Protocol5501Keys.turnover,
                Protocol5501Keys.tradeStatus
        });
        map.put2(Protocol5502Keys.requestType, RequestType.T4_SHI_CHANG_JIA_LEI_XING);
        map.put2(Protocol5502Keys.stockCodes, new String[]{
                String.valueOf(10158081),
                String.valueOf(10223617),
                String.valueOf(10223621),
                String.valueOf(10223623),
        });

        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUKFragment-UK-Top-Asc")
                .withParams(map)
                .asLoop()
                .bindFragment(QuoteUKFragment.this)
                .addLife(new FragmentAliveLife(QuoteUKFragment.this))
                .addLife(MarketSessionLife.UK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap map = job.getResult();
                        // Rows go to list index 3.
                        postListResult(3, map.get(Protocol5502Keys.resultData));
                    }
                })
                .build()
                .start();
    }

    private void requestEtfList() {
        TypedDataMap map = new TypedDataMap();
        map.put2(Protocol5502Keys.dataType, (short) 0);
        map.put2(Protocol5502Keys.marketType, (int) Protocol5501Keys.FIELD_IDS.getId(Protocol5501Keys.MARKET).shortValue());
        map.put2(Protocol5502Keys.sortType, SortType.DESC);
        map.put2(Protocol5502Keys.pageIndex, 0);
        map.put2(Protocol5502Keys.pageSize, 10);
        // 相关字段:
        map.put2(Protocol5502Keys.fields, new SocketField[]{
                Protocol5501Keys.stockCode,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.stockName,
                Protocol5501Keys.lastPrice,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.changeAmount,
                Protocol5501Keys.changeRate,
                Protocol5501Keys.volume,
                Protocol5501Keys.turnover,
                Protocol5501Keys.tradeStatus
        });
        // Market-type query with a single code, filling list 4.
        map.put2(Protocol5502Keys.requestType, RequestType.T4_SHI_CHANG_JIA_LEI_XING);
        map.put2(Protocol5502Keys.stockCodes, new String[]{String.valueOf(10158083)});

        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUKFragment-UK-ETF")
                .withParams(map)
                .asLoop()
                .bindFragment(QuoteUKFragment.this)
                .addLife(new FragmentAliveLife(QuoteUKFragment.this))
                .addLife(MarketSessionLife.UK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap map = job.getResult();
                        // Rows go to list index 4.
                        postListResult(4, map.get(Protocol5502Keys.resultData));
                    }
                })
                .build()
                .start();
    }

    /**
     * Synchronized because job callbacks may arrive on several threads. The rows are copied with
     * ArrayList.clone, a shallow copy, so the main-thread handler gets its own list; the cast
     * assumes the job delivers an ArrayList.
     */
    private synchronized void postListResult(int index, List<TypedDataMap> data) {
        Message message = new Message();
        message.what = index;
        message.obj = ((java.util.ArrayList) data).clone();
        // The first message replaces the list contents at once. The second is a delayed refresh
        // that only calls notifyDataSetChanged again. Removing any pending one first means it
        // fires 3000 ms after the latest result for that index, so results every second keep
        // pushing it back.
        listHandler.sendMessage(message);
        notifyHandler.removeMessages(index);
        notifyHandler.sendEmptyMessageDelayed(index, 3 * 1000);
    }

    /**
     * Applies list results on the main looper. It overrides dispatchMessage instead of
     * handleMessage, so every message sent here reaches this code directly.
     */
    private Handler listHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            float itemHeight;
            int listShowItemNum;  //实际要显示的行数
            try {

                List<TypedDataMap> list = (List<TypedDataMap>) msg.obj;
                final int index = msg.what;
                // An empty result returns early, leaving the previous rows on screen and skipping
                // refreshComplete.
                if ((index < 0 || index >= stockLists.length && list == null) || list.size() == 0) {
                    return;
                }
                // Refills the list object shared with the adapter in place, then tells the adapter
                // to redraw.
                stockLists[index].clear();
                stockLists[index].addAll(list);
                adapters[index].notifyDataSetChanged();

                // Only the first non-empty result for each list fixes its height; later updates
                // keep that height even if fewer rows arrive.
                if (!listMeasured[index]) {
                    listViews[index].setVisibility(View.VISIBLE);
                    listShowItemNum = 10;
                    // Inflates a fresh row 0 outside the list so its natural height can be read;
                    // the earlier size check makes position 0 exist.
                    View view = adapters[index].getView(0, null, listViews[index]);
                    if (view != null) {
                        // A MeasureSpec of 0 means UNSPECIFIED with size 0 for both axes, so the
                        // row reports its unconstrained size.
                        view.measure(0, 0);
                        itemHeight = view.getMeasuredHeight() + listViews[index].getDividerHeight();
                        ViewGroup.LayoutParams params = listViews[index].getLayoutParams();
                        // Height is always ten rows, each row plus one divider, rounded half up by
                        // adding 0.5 before truncating; a 45px row with a 1px divider gives 46 ×
                        // 10 + 0.5 = 460.5, stored as 460.
                        params.height = (int) (itemHeight * listShowItemNum + 0.5);
                        listViews[index].setLayoutParams(params);
                        // If getView returned null the flag stays false and measuring is tried
                        // again on the next result.
                        listMeasured[index] = true;
                    }
                }
            } catch (Exception e) {
                // Any failure while applying rows is logged and the refresh indicator is left as
                // it is.
                e.printStackTrace();
                return;
            }
            try {
                // Ends the pull-to-refresh animation after any list has been updated; with five
                // lists this runs up to five times per refresh.
                refreshLayout.refreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Runs the delayed second notifyDataSetChanged that postListResult schedules, 3000 ms after
     * the latest result for a list.
     */
    private Handler notifyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.what;
            // Ignores indexes outside the adapter array.
            if (index >= 0 && index < adapters.length) {
                adapters[index].notifyDataSetChanged();
            }
        }
    };


    /**
     * Copies the code and market of every row, in display order, into a new navigation manager;
     * the manager does not share the row list itself.
     */
    private NearStockManager buildNearStockManager(List<TypedDataMap> stock) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        for (TypedDataMap maps : stock) {
            nearStockManager.add(maps.get(Protocol5501Keys.stockCode), maps.get(Protocol5501Keys.MARKET));
        }
        return nearStockManager;
    }

    private void trackClick(int i) {
        // Sends the click event keyed by trackKeys[i] without an associated view; i must stay
        // within the seven keys.
        Tracking.newEvent(trackKeys[i], (View) null).send();
    }

    @Override
    public void onClick(View v) {
        // Each divider opens the full list page for its section and sends the tracking key with
        // the same index; the two card buttons use keys 5 and 6.
        int id = v.getId();
        if (id == R.id.quote_uk_divider1) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/ukgdr"));
            trackClick(0);
        } else if (id == R.id.quote_uk_divider2) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/ukzhiming"));
            trackClick(1);
        } else if (id == R.id.quote_uk_divider3) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/ukallup"));
            trackClick(2);
        } else if (id == R.id.quote_uk_divider4) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/ukalldown"));
            trackClick(3);
        } else if (id == R.id.quote_uk_divider5) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/uketf"));
            trackClick(4);
        } else if (id == R.id.quote_uk_card_hlt) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/hltzhuanti"));
            trackClick(5);
        } else if (id == R.id.quote_uk_card_yijia) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/hltyijia_gdr_a"));
            trackClick(6);
        }
    }

    private void requestHltGdrCount() {
        // Queries fields f104 to f106 for a single secid, and the reply is read by handleGdrCount.
        WQT4.UlistRequest request = new WQT4.UlistRequest(
                new WQT4.SecidQueryBuilder()
                        .setFields(new String[]{"f104", "f105", "f106"})
                        .addSecid("16001", "VIDX_HLTGDR")
                        .build()
        );

        // Looping HTTP job bound to the fragment, limited by FragmentAliveLife and the UK market
        // session.
        RequestJobBuilder.of(request, "QuoteUKFragment_Gdr_SZJS")
                .withLoop()
                .bindFragment(QuoteUKFragment.this)
                .addLife(new FragmentAliveLife(QuoteUKFragment.this))
                .addLife(MarketSessionLife.UK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap map = job.getResult();
                        handleGdrCount(map);
                    }
                })
                .build()
                .start();
    }

    private void requestHltCdrCount() {
        // Same query as requestHltGdrCount for a different secid, read by handleCdrCount.
        WQT4.UlistRequest request = new WQT4.UlistRequest(
                new WQT4.SecidQueryBuilder()
                        .setFields(new String[]{"f104", "f105", "f106"})
                        .addSecid("16001", "VIDX_HLTCDR")
                        .build()
        );

        // Same setup as the GDR count job, except its market-session lifetime is
        // MarketSessionLife.DEFAULT rather than UK.
        RequestJobBuilder.of(request, "QuoteUKFragment_Cdr_SZJS")
                .withLoop()
                .bindFragment(QuoteUKFragment.this)
                .addLife(new FragmentAliveLife(QuoteUKFragment.this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap map = job.getResult();
                        handleCdrCount(map);
                    }
                })
                .build()
                .start();
    }

    private void requestGdrStocks() {
        // Asks for one row only, page 0 with size 1, using fid f119 and the filter below;
        // handleGaPremium reads just that first row.
        WQT6.ClistRequest request = new WQT6.ClistRequest(
                new WQT6.ClistQueryBuilder()
                        .setPageIndex(0)
                        .setPageSize(1)
                        .addFilter("b:MK0815")
                        .setFid("f119")
                        .setFields(new String[]{"f1", "f2", "f3", "f12", "f13", "f14", "f4", "f18", "f116",
                                "f117", "f118", "f119", "f120", "f123", "f122", "f121", "f126", "f152", "f125"})
                        .build()
        );

        // Looping job with only FragmentAliveLife, so no market session limits it.
        RequestJobBuilder.of(request, "QuoteUKFragment_GDR_A")
                .withLoop()
                .bindFragment(QuoteUKFragment.this)
                .addLife(new FragmentAliveLife(QuoteUKFragment.this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap map = job.getResult();
                        handleGaPremium(map);
                    }
                })
                .build()
                .start();
    }

    private void requestCdrStocks() {
        // Same query shape as requestGdrStocks with a different filter; the single row is read by
        // handleCyingPremium.
        WQT6.ClistRequest request = new WQT6.ClistRequest(
                new WQT6.ClistQueryBuilder()
                        .setPageIndex(0)
                        .setPageSize(1)
                        .addFilter("m:1+e:31")
                        .setFid("f119")
                        .setFields(new String[]{"f1", "f2", "f3", "f12", "f13", "f14", "f4", "f18", "f116",
                                "f117", "f118", "f119", "f120", "f123", "f122", "f121", "f126", "f152", "f125"})
                        .build()
        );
        // Like requestGdrStocks, only the fragment-alive lifetime applies.
        RequestJobBuilder.of(request, "QuoteUKFragment_CDR_UK")
                .withLoop()
                .bindFragment(QuoteUKFragment.this)
                .addLife(new FragmentAliveLife(QuoteUKFragment.this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap map = job.getResult();
                        handleCyingPremium(map);
                    }
                })
                .build()
                .start();
    }

    private void handleCdrCount(TypedDataMap map) {
        // Expects a response object in the result map; when it has no data or no rows, all three
        // counts stay zero.
        WQT.Response rsp = map.get(WQT4.responseType);
        int up = 0, flat = 0, down = 0;
        if (rsp.data != null) {
            WQT4.Data data = (WQT4.Data) rsp.data;
            List<FT3.DataBean> list = data.getTableData();
            if (list != null && list.size() > 0) {
                // Only the first table row is used.
                FT3.DataBean bean = list.get(0);
                up = bean.upStockCount;
                flat = bean.flatStockCount;
                down = bean.downStockCount;
            }
        }
        Message message = new Message();
        message.what = 1001;
        // arg1 carries the total (up + flat + down) and arg2 the up count; a total of 0 makes
        // cardHandler show dashes for the CDR section.
        message.arg1 = up + flat + down;
        message.arg2 = up;
        cardHandler.sendMessage(message);
    }

    private void handleGdrCount(TypedDataMap map) {
        WQT.Response rsp = map.get(WQT4.responseType);
        int up = 0, flat = 0, down = 0;
        if (rsp.data != null) {
            WQT4.Data data = (WQT4.Data) rsp.data;
            List<FT3.DataBean> list = data.getTableData();
            if (list != null && list.size() > 0) {
                FT3.DataBean bean = list.get(0);
                up = bean.upStockCount;
                flat = bean.flatStockCount;
                down = bean.downStockCount;
            }
        }
        Message message = new Message();
        // Same as handleCdrCount but tagged 1000, so cardHandler updates the GDR count and rate
        // views.
        message.what = 1000;
        message.arg1 = up + flat + down;
        message.arg2 = up;
        cardHandler.sendMessage(message);
    }

    /**
     * Turns the single first row into premium info posted as message 1002, or posts null when
     * there is no row or a code cannot be built. Here the hlt-relevant fields become the target
     * side and the row's own fields the relative side; handleCyingPremium assigns them the other
     * way round.
     */
    private void handleGaPremium(TypedDataMap map) {
        WQT.Response rsp = map.get(WQT6.responseType);
        HltPremiumInfo info = null;
        if (rsp.data != null) {
            WQT6.Data data = (WQT6.Data) rsp.data;
            List<FT3.DataBean> list = data.getTableData();
            if (list != null && list.size() > 0) {
                FT3.DataBean bean = list.get(0);

                // The numeric market code is turned into a market prefix and joined with the stock
                // code to form a market-qualified code.
                String relevantStockMarketCode = StockMarketUtil.parseMarketPrefix(String.valueOf(bean.hltRelevantStockMarketCode), true);
                String relevantStockCode = bean.hltRelevantStockCode;
                String targetStockCodeWithMarket = StockMarketUtil.joinCodeWithMarket(relevantStockMarketCode, relevantStockCode);

                String marketCode = StockMarketUtil.parseMarketPrefix(String.valueOf(bean.marketCode), true);
                String stockCode = bean.stockCode;
                String relativeStockCodeWithMarket = StockMarketUtil.joinCodeWithMarket(marketCode, stockCode);

                // Both qualified codes must be non-empty; otherwise info stays null and the card
                // section falls back to dashes.
                if (!TextUtils.isEmpty(relativeStockCodeWithMarket) && !TextUtils.isEmpty(targetStockCodeWithMarket)) {
                    info = new HltPremiumInfo();
                    info.setTargetStockCodeWithMarket(targetStockCodeWithMarket);
                    info.setTargetStockName(bean.hltRelevantStockName);
                    info.setTargetStockCurrentPrice(bean.hltRelevantStockCurrentPrice);

                    // A side counts as valid only with status 0 and a positive current or
                    // last-close price.
                    boolean isTargetStockValid = bean.hltRelevantStockStatus == 0 && (bean.hltRelevantStockCurrentPrice > 0 || bean.hltRelevantStockLastClosePrice > 0);
                    if (isTargetStockValid) {
                        // With a live current price the current price is shown, the delta is
                        // current minus last close in raw units, and the rate is formatted to 2
                        // places with a percent sign. With only a last close, that price is shown
                        // with zero delta and a dash for rate. An invalid side shows dashes
                        // throughout.
                        if (bean.hltRelevantStockCurrentPrice > 0) {
                            info.setTargetStockCurrentPriceStr(DataFormatter.formatData(
                                    bean.hltRelevantStockCurrentPrice,
                                    bean.hltRelevantStockDecimal,
                                    bean.hltRelevantStockDecimal));
                            info.setTargetStockPriceDelta(bean.hltRelevantStockCurrentPrice - bean.hltRelevantStockLastClosePrice);
                            // The target side is formatted with DataFormatter.formatData, while
                            // the relative side below uses formatWithDecimal, each with its own
                            // decimal count.
                            info.setTargetStockRateStr(DataFormatter.formatData(bean.hltRelevantStockRate, bean.decimalType2, 2) + "%");
                        } else {
                            info.setTargetStockCurrentPriceStr(DataFormatter.formatData(
                                    bean.hltRelevantStockLastClosePrice,
                                    bean.hltRelevantStockDecimal,
                                    bean.hltRelevantStockDecimal));
                            info.setTargetStockPriceDelta(0L);
                            info.setTargetStockRateStr(DataFormatter.SYMBOL_DASH);
                        }
                    } else {
                        info.setTargetStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                        info.setTargetStockPriceDelta(0L);
                        info.setTargetStockRateStr(DataFormatter.SYMBOL_DASH);
                    }

                    info.setRelativeStockCodeWithMarket(relativeStockCodeWithMarket);
                    info.setRelativeStockName(bean.stockName);
                    // The relative side repeats the same three-way rule with the row's own price,
                    // change and percent fields.
                    info.setRelativeStockCurrentPrice(bean.currentPrice);

                    boolean isRelativeStockValid = bean.stockStatus == 0 && (bean.currentPrice > 0 || bean.lastClosePrice > 0);
                    if (isRelativeStockValid) {
                        if (bean.currentPrice > 0) {
                            info.setRelativeStockCurrentPriceStr(DataFormatter.formatWithDecimal(
                                    bean.currentPrice,
                                    bean.priceDecimal,
                                    bean.priceDecimal));
                            info.setRelativeStockPriceDelta(bean.change);
                            info.setRelativeStockRateStr(DataFormatter.formatData(
                                    bean.changePCT,
                                    bean.decimalType2, 2) + "%");
                        } else {
                            info.setRelativeStockCurrentPriceStr(DataFormatter.formatWithDecimal(
                                    bean.lastClosePrice,
                                    bean.priceDecimal,
                                    bean.priceDecimal));
                            info.setRelativeStockPriceDelta(0L);
                            info.setRelativeStockRateStr(DataFormatter.SYMBOL_DASH);
                        }
                    } else {
                        info.setRelativeStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                        info.setRelativeStockPriceDelta(0L);
                        info.setRelativeStockRateStr(DataFormatter.SYMBOL_DASH);
                    }

                    // A premium is shown only when both sides are valid: the raw value is scaled
                    // by 10 to the power decimalType2, so 1234 with decimalType2 2 gives 12.34,
                    // and the string is formatted to 2 places with a percent sign. Otherwise the
                    // ratio is 0 and a dash is shown, which cardHandler colors neutral.
                    if (isRelativeStockValid && isTargetStockValid) {
                        info.setPremiumRatio(bean.hltRelevantStockPremium / Math.pow(10, bean.decimalType2));
                        info.setPremiumRatioStr(DataFormatter.formatData(bean.hltRelevantStockPremium, bean.decimalType2, 2) + "%");
                    } else {
                        info.setPremiumRatio(0.0);
                        info.setPremiumRatioStr(DataFormatter.SYMBOL_DASH);
                    }
                }
            }
        }
        // Posted even when info is null, so cardHandler can clear the section and its loaded flag.
        Message message = new Message();
        message.what = 1002;
        message.obj = info;
        cardHandler.sendMessage(message);
    }

    /**
     * Same structure as handleGaPremium with the sides swapped: the hlt-relevant fields fill the
     * relative side and the row's own fields the target side. The result is posted as message
     * 1003.
     */
    private void handleCyingPremium(TypedDataMap map) {
        WQT.Response rsp = map.get(WQT6.responseType);
        HltPremiumInfo info = null;
        if (rsp.data != null) {
            WQT6.Data data = (WQT6.Data) rsp.data;
            List<FT3.DataBean> list = data.getTableData();
            if (list != null && list.size() > 0) {
                FT3.DataBean bean = list.get(0);

                String relevantStockMarketCode = StockMarketUtil.parseMarketPrefix(String.valueOf(bean.hltRelevantStockMarketCode), true);
                String relevantStockCode = bean.hltRelevantStockCode;
                String relativeStockCodeWithMarket = StockMarketUtil.joinCodeWithMarket(relevantStockMarketCode, relevantStockCode);

                String marketCode = StockMarketUtil.parseMarketPrefix(String.valueOf(bean.marketCode), true);
                String stockCode = bean.stockCode;
                String targetStockCodeWithMarket = StockMarketUtil.joinCodeWithMarket(marketCode, stockCode);

                // Both qualified codes must be non-empty; otherwise null is posted and the section
                // shows dashes.
                if (!TextUtils.isEmpty(targetStockCodeWithMarket) && !TextUtils.isEmpty(relativeStockCodeWithMarket)) {
                    info = new HltPremiumInfo();

                    info.setRelativeStockCodeWithMarket(relativeStockCodeWithMarket);
                    info.setRelativeStockName(bean.hltRelevantStockName);
                    info.setRelativeStockCurrentPrice(bean.hltRelevantStockCurrentPrice);

                    // The same validity rule as in handleGaPremium: status 0 and a positive
                    // current or last-close price.
                    boolean isRelativeStockValid = bean.hltRelevantStockStatus == 0 && (bean.hltRelevantStockCurrentPrice > 0 || bean.hltRelevantStockLastClosePrice > 0);
                    if (isRelativeStockValid) {
                        if (bean.hltRelevantStockCurrentPrice > 0) {
                            info.setRelativeStockCurrentPriceStr(DataFormatter.formatData(
                                    bean.hltRelevantStockCurrentPrice,
                                    bean.hltRelevantStockDecimal,
                                    bean.hltRelevantStockDecimal));
                            info.setRelativeStockPriceDelta(bean.hltRelevantStockCurrentPrice - bean.hltRelevantStockLastClosePrice);
                            info.setRelativeStockRateStr(DataFormatter.formatData(bean.hltRelevantStockRate, bean.decimalType2, 2) + "%");
                        } else {
                            info.setRelativeStockCurrentPriceStr(DataFormatter.formatData(
                                    bean.hltRelevantStockLastClosePrice,
                                    bean.hltRelevantStockDecimal,
                                    bean.hltRelevantStockDecimal));
                            info.setRelativeStockPriceDelta(0L);
                            info.setRelativeStockRateStr(DataFormatter.SYMBOL_DASH);
                        }
                    } else {
                        info.setRelativeStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                        info.setRelativeStockPriceDelta(0L);
                        info.setRelativeStockRateStr(DataFormatter.SYMBOL_DASH);
                    }

                    info.setTargetStockCodeWithMarket(targetStockCodeWithMarket);
                    info.setTargetStockName(bean.stockName);
                    info.setTargetStockCurrentPrice(bean.currentPrice);

                    // The row's own side uses the same three-way rule: live price with change and
                    // percent, last close with zero delta, or dashes.
                    boolean isTargetStockValid = bean.stockStatus == 0 && (bean.currentPrice > 0 || bean.lastClosePrice > 0);
                    if (isTargetStockValid) {
                        if (bean.currentPrice > 0) {
                            info.setTargetStockCurrentPriceStr(DataFormatter.formatWithDecimal(
                                    bean.currentPrice,
                                    bean.priceDecimal,
                                    bean.priceDecimal));
                            info.setTargetStockPriceDelta(bean.change);
                            info.setTargetStockRateStr(DataFormatter.formatData(bean.changePCT, bean.decimalType2, 2) + "%");
                        } else {
                            info.setTargetStockCurrentPriceStr(DataFormatter.formatWithDecimal(
                                    bean.lastClosePrice,
                                    bean.priceDecimal,
                                    bean.priceDecimal));
                            info.setTargetStockPriceDelta(0L);
                            info.setTargetStockRateStr(DataFormatter.SYMBOL_DASH);
                        }
                    } else {
                        info.setTargetStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                        info.setTargetStockPriceDelta(0L);
                        info.setTargetStockRateStr(DataFormatter.SYMBOL_DASH);
                    }

                    // The premium is scaled by 10 to the power decimalType2 only when both sides
                    // are valid; otherwise the ratio is 0.0 and a dash is shown.
                    if (isTargetStockValid && isRelativeStockValid) {
                        info.setPremiumRatio(bean.hltRelevantStockPremium / Math.pow(10, bean.decimalType2));
                        info.setPremiumRatioStr(DataFormatter.formatData(bean.hltRelevantStockPremium, bean.decimalType2, 2) + "%");
                    } else {
                        info.setPremiumRatio(0.0);
                        info.setPremiumRatioStr(DataFormatter.SYMBOL_DASH);
                    }
                }
            }
        }
        Message message = new Message();
        message.what = 1003;
        message.obj = info;
        cardHandler.sendMessage(message);
    }

    /**
     * Each flag is true only while its card section shows real values; cardHandler sets them and
     * reads all four to decide the card's visibility.
     */
    private boolean gdrLoaded = false;
    private boolean cdrLoaded = false;
    private boolean gaPremiumLoaded = false;
    private boolean cyingPremiumLoaded = false;
    /**
     * Dispatches card results by message code: 1000 GDR count, 1001 CDR count, 1002 and 1003 the
     * two premium sections. Any other code only re-evaluates card visibility.
     */
    private Handler cardHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            int what = msg.what;
            if (what == 1002) {
                TextView stock = gaStockView;
                TextView rate = gaRateView;
                // Skips the update if the views are not bound.
                if (stock != null && rate != null) {
                    HltPremiumInfo info = msg.obj == null ? null : (HltPremiumInfo) msg.obj;
                    if (info == null) {
                        stock.setText(DataFormatter.SYMBOL_DASH);
                        rate.setText(DataFormatter.SYMBOL_DASH);
                        rate.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                        gaPremiumLoaded = false;
                    } else {
                        // For 1002 the name shown is the target name, which handleGaPremium filled
                        // from hltRelevantStockName.
                        String relativeStockName = info.getTargetStockName();
                        if (TextUtils.isEmpty(relativeStockName)) {
                            stock.setText(DataFormatter.SYMBOL_DASH);
                            rate.setText(DataFormatter.SYMBOL_DASH);
                            rate.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                            gaPremiumLoaded = false;
                        } else {
                            stock.setText(relativeStockName);
                            rate.setText(info.getPremiumRatioStr());
                            // Rate color depends on the sign of the premium ratio: positive uses
                            // textcolor2, negative textcolor3, zero textcolor1. A dash result
                            // always has ratio 0.
                            if (info.getPremiumRatio() > 0) {
                                rate.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor2));
                            } else if (info.getPremiumRatio() < 0) {
                                rate.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor3));
                            } else {
                                rate.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                            }
                            gaPremiumLoaded = true;
                        }
                    }
                }
            } else if (what == 1003) {
                TextView stock = cyingStockView;
                TextView rate = cyingRateView;
                if (stock != null && rate != null) {
                    HltPremiumInfo info = msg.obj == null ? null : (HltPremiumInfo) msg.obj;
                    if (info == null) {
                        stock.setText(DataFormatter.SYMBOL_DASH);
                        rate.setText(DataFormatter.SYMBOL_DASH);
                        rate.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                        cyingPremiumLoaded = false;
                    } else {
                        // For 1003 the name shown is the relative name, which handleCyingPremium
                        // also filled from hltRelevantStockName, so both sections show the
                        // hlt-relevant name.
                        String relativeStockName = info.getRelativeStockName();
                        if (TextUtils.isEmpty(relativeStockName)) {
                            stock.setText(DataFormatter.SYMBOL_DASH);
                            rate.setText(DataFormatter.SYMBOL_DASH);
                            rate.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                            cyingPremiumLoaded = false;
                        } else {
                            stock.setText(relativeStockName);
                            rate.setText(info.getPremiumRatioStr());
                            if (info.getPremiumRatio() > 0) {
                                rate.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor2));
                            } else if (info.getPremiumRatio() < 0) {
                                rate.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor3));
                            } else {
                                rate.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                            }
                            cyingPremiumLoaded = true;
                        }
                    }
                }
            } else if (what == 1000) {
                // Local copies of the fields, checked for null before use.
                TextView gdrCountView = QuoteUKFragment.this.gdrCountView;
                TextView gdrRateView = QuoteUKFragment.this.gdrRateView;
                if (gdrCountView != null && gdrRateView != null) {
                    int totalCount = msg.arg1;
                    int upCount = msg.arg2;

                    // A total of zero, meaning no rows or an empty reply, shows dashes and clears
                    // the loaded flag.
                    if (totalCount > 0 && upCount >= 0) {
                        gdrCountView.setText(String.format("%s家", totalCount));
                        // The up share is rounded to a whole percent; for example 12 up of 26
                        // gives 1200 / 26 = 46.15, shown as "46%". Only a 0% rate uses the neutral
                        // color; any other rate uses textcolor2.
                        long upRate = Math.round(upCount * 100.0 / totalCount);
                        gdrRateView.setText(upRate + "%");
                        if (upRate == 0) {
                            gdrRateView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                        } else {
                            gdrRateView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor2));
                        }
                        gdrLoaded = true;
                    } else {
                        gdrCountView.setText(DataFormatter.SYMBOL_DASH);
                        gdrRateView.setText(DataFormatter.SYMBOL_DASH);
                        gdrRateView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                        gdrLoaded = false;
                    }
                }
            } else if (what == 1001) {
                TextView cdrRateView = QuoteUKFragment.this.cdrRateView;
                TextView cdrCountView = QuoteUKFragment.this.cdrCountView;
                if (cdrRateView != null && cdrCountView != null) {
                    int totalCount = msg.arg1;
                    int upCount = msg.arg2;

                    // The same rule as the GDR branch, applied to the CDR views and flag.
                    if (totalCount > 0 && upCount >= 0) {
                        cdrCountView.setText(String.format("%s家", totalCount));
                        long upRate = Math.round(upCount * 100.0 / totalCount);
                        cdrRateView.setText(upRate + "%");
                        if (upRate == 0) {
                            cdrRateView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                        } else {
                            cdrRateView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor2));
                        }
                        cdrLoaded = true;
                    } else {
                        cdrCountView.setText(DataFormatter.SYMBOL_DASH);
                        cdrRateView.setText(DataFormatter.SYMBOL_DASH);
                        cdrRateView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                        cdrLoaded = false;
                    }
                }
            }

            // 卡片有任一数据时显示，否则隐藏
            View card = cardView;
            // The card is shown while any of the four sections has data and hidden only when all
            // four are empty, touching the view only when its visibility actually changes.
            if (card != null) {
                if (gdrLoaded || cdrLoaded || gaPremiumLoaded || cyingPremiumLoaded) {
                    if (card.getVisibility() != View.VISIBLE) {
                        card.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (card.getVisibility() != View.GONE) {
                        card.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Registers this tab's name for tracking; any Throwable is only logged so tracking
            // cannot break view creation.
            Tracking.trackFragmentName(QuoteUKFragment.this, "tab.hq.uk");
        } catch (Throwable throwable) {
            Logger3.log("QuoteUKFragment", "trackTab:throwable:" + throwable.getMessage());
        }
    }

    @Override
    public ScreenshotConfig getShareInfo() {
        // Supplies fixed note, subtitle, header, footer and title text for the shared screenshot
        // of this tab.
        return new ScreenshotConfig.Builder()
                .setNote("上行情通APP，实时追踪全球资本市场动向")
                .setSubtitle("https://wap.example/quota/hq/uk")
                .setHeader("#英股行情#实时追踪全球资本动向")
                .setFooter("英股行情")
                .setTitle("hq.yg.fx")
                .build();
    }
}
