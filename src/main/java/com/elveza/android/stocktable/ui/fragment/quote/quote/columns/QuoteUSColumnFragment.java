/*
 * Builds a US-market quote page from a child index fragment, three ETF summary blocks, three
 * top-sector blocks and four ten-row stock lists. Both onResume and pull-to-refresh call
 * activateIndexFragment and then requestAllData, which starts seven socket requests, each bound to
 * this fragment's life and the NYSE session. The block callbacks write straight into their views.
 * The list callbacks go through postListData, which hands a copy of the rows to uiHandler on the
 * main looper and then queues a delayed redraw on refreshHandler. The four list arrays share one
 * position index, 0 to 3, which is also used as the Message what value. Row and block clicks open
 * a stock detail screen with a NearStockManager for paging; the divider clicks open full list
 * URIs.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.columns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5527.P5527Fields;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.stocktable.adapter2.StockListAdapter;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteCommonIndexFragment;
import com.elveza.android.ui.BKBlockView;
import com.elveza.android.ui.ETFBlockView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 美股
 */
public class QuoteUSColumnFragment extends EmBaseFragment
        implements View.OnClickListener {
    /**
     * Sets no arguments; all views and state are built in onCreateView.
     */
    public static QuoteUSColumnFragment newInstance() {
        return new QuoteUSColumnFragment();
    }

    /**
     * Kept across onCreateView calls, so views, adapters and loaded rows survive when the
     * fragment's view is recreated.
     */
    private View rootView;
    private QuoteCommonIndexFragment indexFragment;
    /**
     * listViews, adapters, dataLists and loadedFlags are parallel arrays indexed by list position:
     * 0 from requestZhongGaiGu, 1 from requestFamousStocks, 2 from requestTopDesc, 3 from
     * requestTopAsc.
     */
    private ListView[] listViews;
    private StockListAdapter[] adapters;
    private List<TypedDataMap>[] dataLists;
    /**
     * Turns true once a list's height has been sized from its first row, so the measuring in
     * uiHandler runs only once per list.
     */
    private boolean[] loadedFlags;
    private EMPtrLayout refreshLayout;

    /**
     * Index matches the updateEtfBlock position and the request order in requestIndexQuotes
     * (MK0771, MK0772, MK0773).
     */
    private ETFBlockView[] etfBlocks = new ETFBlockView[3];
    /**
     * Filled in response order by requestBkTop3; slot i shows the i-th sector by descending change
     * rate.
     */
    private BKBlockView[] bkBlocks = new BKBlockView[3];


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates and wires the views only on the first call; later calls reuse the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quote_us_column_layout, container, false);
            initViews(rootView);

        }

        // A View can have only one parent, so the cached root is detached from its old container
        // before it is returned; otherwise adding it again would throw IllegalStateException.
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, not only the first, so returning to the page re-requests all
        // quotes.
        reloadData();
    }

    /**
     * Activates the index fragment before the requests; the requests are skipped when the fragment
     * is not attached, because they take this fragment as owner and life.
     */
    private void reloadData() {
        activateIndexFragment();
        if (isAdded()) {
            requestAllData();
        }
    }

    /**
     * initIndexFragment runs here, inside the first onCreateView, so the child fragment manager is
     * used while the view is being built; the list arrays are created after the blocks.
     */
    private void initViews(View view) {
        initTitleBar(view);
        initPullRefresh(view);
        initIndexFragment();
        initEtfAndBkBlocks(view);


        //查看中概股
        view.findViewById(R.id.quote_us_divider1).setOnClickListener(this);

        //查看知名股
        view.findViewById(R.id.quote_us_divider2).setOnClickListener(this);

        //查看涨幅榜
        view.findViewById(R.id.quote_us_divider3).setOnClickListener(this);

        //查看跌幅榜
        view.findViewById(R.id.quote_us_divider4).setOnClickListener(this);

        // The order of these ids fixes the list positions that postListData and onClick rely on.
        int[] listViewIds = new int[]{
                R.id.quote_us_listview1,
                R.id.quote_us_listview2,
                R.id.quote_us_listview3,
                R.id.quote_us_listview4,
        };

        this.listViews = new ListView[listViewIds.length];
        this.adapters = new StockListAdapter[listViewIds.length];
        this.loadedFlags = new boolean[listViewIds.length];
        // A generic array can't be created directly, so a raw ArrayList array is assigned to
        // List<TypedDataMap>[] as an unchecked conversion.
        this.dataLists = new ArrayList[listViewIds.length];

        for (int i = 0; i < listViewIds.length; i++) {
            loadedFlags[i] = false;
            dataLists[i] = new ArrayList<>();

            // The adapter holds this exact list instance, so uiHandler's clear and addAll change
            // what the adapter shows without setting a new adapter.
            adapters[i] = new StockListAdapter(getActivity(), dataLists[i]);
            listViews[i] = (ListView) view.findViewById(listViewIds[i]);
            listViews[i].setAdapter(adapters[i]);

            // Copied to a final local so the anonymous listener can capture the loop index.
            final int index = i;
            listViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores clicks on positions that have no loaded row.
                    if (position < dataLists[index].size()) {
                        // Builds the manager from every row of the clicked list, in list order, so
                        // the detail screen can page through the neighbours.
                        NearStockManager mgr = buildNearStockManager(dataLists[index]);
                        mgr.setCurrentPosition(position);

                        // The result of getPreviousStock is discarded; the stock that is opened is
                        // whatever getNextStock returns after that call.
                        mgr.getPreviousStock();
                        Stock nextStock = mgr.getNextStock();

                        // Stops without navigating when there is no stock or its market code is
                        // null or empty.
                        if (nextStock == null || nextStock.getStockCodeWithMarket() == null || nextStock.getStockCodeWithMarket().equals("")) {
                            return;
                        }
                        Intent intent = new Intent();
                        // Targets the detail activity by class name string, so this module needs
                        // no compile-time reference to it.
                        intent.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");
                        Bundle b = new Bundle();
                        b.putSerializable("stock", nextStock);
                        b.putSerializable("KEY_NEAR_STOCK_MANAGER", mgr);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void initTitleBar(View view) {
        EMTitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitleText("美股行情");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries a normal back press first; if that throws, for example when getActivity()
                // returns null, it tries finish(), and a second failure is ignored.
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    try {
                        getActivity().finish();
                    } catch (Exception ex) {
                    }
                }
            }
        });
        titleBar.setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        // The search screen's class name comes from ActivityNames at run time.
                        i.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        startActivity(i);
                    }
                });
    }

    /**
     * Looks for an existing child by tag first, so a restored fragment reuses its index child
     * instead of adding a second one on top.
     */
    private void initIndexFragment() {
        this.indexFragment = (QuoteCommonIndexFragment) getChildFragmentManager()
                .findFragmentByTag("QuoteUSColumnFragment");
        if (this.indexFragment == null) {
            // Creates the child with all US indexes from ConcernedIndexManager.
            this.indexFragment = QuoteCommonIndexFragment.newInstance(ConcernedIndexManager.getUsAllIndexes());

            FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            tran.add(R.id.fl_index_container, this.indexFragment, "QuoteUSColumnFragment");
            tran.commit();
            // Runs the add at once, so the child exists before activateIndexFragment calls
            // setActive on it.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * The null check makes this a no-op when no view is given.
     */
    private void initEtfAndBkBlocks(View view) {
        if (view == null) {
            return;
        }

        view.findViewById(R.id.divider_us_etf).setOnClickListener(this);
        view.findViewById(R.id.divider_us_bk).setOnClickListener(this);

        // Each ETF block first gets data with only its index name, so the titles show before the
        // quote responses arrive; updateEtfBlock later rebuilds the data with the same names.
        etfBlocks[0] = view.findViewById(R.id.bk_etf1);
        ETFBlockView.EtfBlockData etf1 = new ETFBlockView.EtfBlockData();
        etf1.setIndexName("大盘指数");
        etfBlocks[0].setETFData(etf1);
        etfBlocks[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/usetfdapanzhishu"));
            }
        });

        etfBlocks[1] = view.findViewById(R.id.bk_etf2);
        ETFBlockView.EtfBlockData etf2 = new ETFBlockView.EtfBlockData();
        etf2.setIndexName("行业指数");
        etfBlocks[1].setETFData(etf2);
        etfBlocks[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/usetfhangyezhishu"));
            }
        });

        etfBlocks[2] = view.findViewById(R.id.bk_etf3);
        ETFBlockView.EtfBlockData etf3 = new ETFBlockView.EtfBlockData();
        etf3.setIndexName("大宗商品");
        etfBlocks[2].setETFData(etf3);
        etfBlocks[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/usetfdazongshangpin"));
            }
        });

        // The sector blocks start empty; requestBkTop3 fills them.
        bkBlocks[0] = view.findViewById(R.id.bk_top1);
        bkBlocks[1] = view.findViewById(R.id.bk_top2);
        bkBlocks[2] = view.findViewById(R.id.bk_top3);

        // One listener serves all three sector blocks. It adds only blocks that have data, in
        // array order, and the clicked block's position is its index among those, e.g. if
        // bkBlocks[0] has no data and bkBlocks[1] is clicked, the current position is 0.
        View.OnClickListener bkOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearStockManager manager = NearStockManager.newInstance();
                int size = 0;
                for (BKBlockView blockView : bkBlocks) {
                    BKBlockView.BkBlockData data = blockView.getBKData();
                    if (data != null) {
                        if (blockView == v) {
                            manager.setCurrentPosition(size);
                        }
                        manager.add(data.getCode(), data.getName());
                        size++;
                    }
                }
                // No block has data yet, so there is nothing to open.
                if (size == 0) {
                    return;
                }
                Stock stock = manager.getStockAt(manager.getCurrentPosition());
                if (stock == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClassName(AppContextHolder.getContext(), "com.elveza.android.activity.StockActivity");
                // The cast selects the putExtra(String, Serializable) overload.
                intent.putExtra("stock", (Serializable) stock);

                intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                startActivity(intent);
            }
        };
        for (BKBlockView blockView : bkBlocks) {
            blockView.setOnClickListener(bkOnClickListener);
        }
    }

    private void initPullRefresh(View view) {
        refreshLayout = (EMPtrLayout) view.findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Does the same work as reloadData but without the isAdded check; the refresh indicator is
        // stopped in uiHandler when list rows arrive.
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                activateIndexFragment();
                requestAllData();
            }
        });

    }

    /**
     * Starts every request in turn without waiting; each callback updates only its own block or
     * list, so they can finish in any order.
     */
    private void requestAllData() {
        //index
        requestIndexQuotes();
        //bk
        requestBkTop3();
        //中概股
        requestZhongGaiGu();
        //知名股
        requestFamousStocks();
        //top
        requestTopDesc();
        requestTopAsc();
    }

    /**
     * No-op when initIndexFragment has not run yet, for example on a resume before the view
     * exists.
     */
    private void activateIndexFragment() {
        if (this.indexFragment != null) {
            this.indexFragment.setActive(true);
        }
    }

    /**
     * Asks for the first three sectors, sorted by BK_CHANGE_RATE descending, under code 51967 with
     * request type MarketAndType, together with each sector's leader stock and the leader's change
     * rate.
     */
    private void requestBkTop3() {
        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        requestMap.put2(P5527Fields.SORT_FIELD, P5527Fields.FIELD_IDS.getId(P5527Fields.BK_CHANGE_RATE));
        requestMap.put2(P5527Fields.SORT_TYPE, SortType.DESC);
        requestMap.put2(P5527Fields.START, 0);
        requestMap.put2(P5527Fields.COUNT, 3);
        requestMap.put2(P5527Fields.REQUEST_FIELDS, new SocketField[]{
                P5527Fields.BK_CODE,
                P5527Fields.BK_CHANGE_RATE,
                P5527Fields.LEADER_CODE,
                P5527Fields.LEADER_CHANGE_RATE,
        });
        requestMap.put2(P5527Fields.REQUEST_TYPE, RequestType.MarketAndType);
        // The code is sent as its decimal string, "51967".
        requestMap.put2(P5527Fields.CODES, new String[]{String.valueOf(51967)});

        // The tag names the job; the owner, FragmentAliveLife and NYSE session life tie the
        // request to this fragment and to that market session.
        SocketRequestBuilder.create(new P5527Fields(),
                "QuoteUSColumnFragment-P5527-BKTop3")
                .withRequest(requestMap)
                .withDefaultOptions()
                .withOwner(this)
                .withLife(new FragmentAliveLife(this))
                .withSessionLife(MarketSessionLife.NYSE)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap rsp = job.getResponseData();
                        List<TypedDataMap> items = rsp.get(P5527Fields.RESULT_LIST);
                        try {
                            // The i != 3 bound keeps i inside the three bkBlocks slots even if
                            // more than three rows come back.
                            for (int i = 0; i < items.size() && i != 3; i++) {
                                TypedDataMap map = items.get(i);
                                String code = map.get(P5527Fields.BK_CODE);
                                Integer rate = map.get(P5527Fields.BK_CHANGE_RATE);
                                String name = StockDataBaseHelper.getInstance().getStockNameByCode(code);
                                // The formatted text is parsed back to a double only to choose the
                                // sign, e.g. "1.23" becomes "+1.23%", a negative value keeps its
                                // own minus and zero gets no prefix.
                                String strRate = DataFormatter.formatData(rate.intValue(), 2, 2);
                                if (Double.parseDouble(strRate) > 0) {
                                    strRate = "+" + strRate;
                                }
                                strRate += "%";

                                String leaderCode = map.get(P5527Fields.LEADER_CODE);
                                Integer leaderRate = map.get(P5527Fields.LEADER_CHANGE_RATE);
                                String leaderName = StockDataBaseHelper.getInstance().getStockNameByCode(leaderCode);
                                String strLeaderRate = DataFormatter.formatData(leaderRate.intValue(), 2, 2);
                                if (Double.parseDouble(strLeaderRate) > 0) {
                                    strLeaderRate = "+" + strLeaderRate;
                                }
                                strLeaderRate += "%";

                                BKBlockView.BkBlockData bkData = new BKBlockView.BkBlockData();
                                bkData.setCode(code);
                                bkData.setName(name);
                                bkData.setChangeRate(strRate);
                                // The colour is chosen from the raw integer rate, not from the
                                // formatted string.
                                bkData.setChangeColor(ColorUtils2.getChangeColor(rate.intValue()));

                                bkData.setLeaderName(leaderName);
                                bkData.setLeaderChangeRate(strLeaderRate);
                                bkData.setLeaderChangeColor(ColorUtils2.getChangeColor(leaderRate.intValue()));

                                // Each row replaces the data of the matching block directly in the
                                // callback.
                                bkBlocks[i].invalidateBKData(bkData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Builds one request map and reuses it for three single-row requests; only CODES changes
     * between them, and each callback feeds a different ETF block.
     */
    private void requestIndexQuotes() {
        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        requestMap.put2(Protocol5502Keys.SORT_FIELD, (int) Protocol5501Keys.FIELD_IDS.getId(Protocol5501Keys.CHANGE_RATE).shortValue());
        requestMap.put2(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestMap.put2(Protocol5502Keys.START, 0);
        requestMap.put2(Protocol5502Keys.COUNT, 1);
        requestMap.put2(Protocol5502Keys.REQUEST_FIELDS, new SocketField[]{
                Protocol5501Keys.NAME,
                Protocol5501Keys.DOT_COUNT,
                Protocol5501Keys.DOT_COUNT,
                Protocol5501Keys.UNIT,
                Protocol5501Keys.CHANGE_RATE,
                Protocol5501Keys.CHANGE,
        });
        requestMap.put2(Protocol5502Keys.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI);
        requestMap.put2(Protocol5502Keys.CODES, new String[]{"MK0771"});
        SocketRequestBuilder.create(new Protocol5502Keys(),
                "QuoteUSColumnFragment-P5502-DaPanIndex")
                .withRequest(requestMap).withDefaultOptions().withOwner(this)
                .withLife(new FragmentAliveLife(this))
                .withSessionLife(MarketSessionLife.NYSE)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseMap = job.getResponseData();
                        List<TypedDataMap> items = responseMap.get(Protocol5502Keys.RESULT_LIST);
                        // Only the first result row is used, and it goes to block 0.
                        TypedDataMap items0 = items.get(0);
                        updateEtfBlock(0, items0);
                    }
                }).build().start();

        // Changes CODES to MK0772 for the second request; its row goes to block 1.
        requestMap.put2(Protocol5502Keys.CODES, new String[]{"MK0772"});
        SocketRequestBuilder.create(new Protocol5502Keys(),
                "QuoteUSColumnFragment-P5502-HangYeIndex")
                .withRequest(requestMap).withDefaultOptions().withOwner(this)
                .withLife(new FragmentAliveLife(this))
                .withSessionLife(MarketSessionLife.NYSE)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseMap = job.getResponseData();
                        List<TypedDataMap> items = responseMap.get(Protocol5502Keys.RESULT_LIST);
                        TypedDataMap items0 = items.get(0);
                        updateEtfBlock(1, items0);
                    }
                }).build().start();

        // Changes CODES to MK0773 for the third request; its row goes to block 2.
        requestMap.put2(Protocol5502Keys.CODES, new String[]{"MK0773"});
        SocketRequestBuilder.create(new Protocol5502Keys(),
                "QuoteUSColumnFragment-P5502-DaZongShangPin")
                .withRequest(requestMap).withDefaultOptions().withOwner(this)
                .withLife(new FragmentAliveLife(this))
                .withSessionLife(MarketSessionLife.NYSE)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseMap = job.getResponseData();
                        List<TypedDataMap> items = responseMap.get(Protocol5502Keys.RESULT_LIST);
                        TypedDataMap items0 = items.get(0);
                        updateEtfBlock(2, items0);
                    }
                }).build().start();
    }

    /**
     * Positions outside 0 to 2 and missing rows are ignored, so a bad response leaves the block's
     * current data in place.
     */
    private void updateEtfBlock(int position, TypedDataMap indexData) {
        if (position < 0 || position >= 3) {
            return;
        }
        if (indexData == null) {
            return;
        }
        String stockName = indexData.get(Protocol5501Keys.NAME);
        Short dotCount = indexData.get(Protocol5501Keys.DOT_COUNT);
        Short unit = indexData.get(Protocol5501Keys.UNIT);
        // zxj holds the change rate, which becomes the block's percentage text.
        Integer zxj = indexData.get(Protocol5501Keys.CHANGE_RATE);
        Integer delta = indexData.get(Protocol5501Keys.CHANGE);
        String strDelta;
        // A missing or zero change shows the dash symbol; otherwise the change is formatted with
        // the decimal count and unit sent in the same row.
        if (delta == null || delta == 0) {
            strDelta = DataFormatter.SYMBOL_DASH;
        } else {
            strDelta = DataFormatter.formatData(delta.intValue(), dotCount.shortValue(), unit.shortValue());
        }
        // Unlike the sector blocks, the rate here gets only a "%" suffix and no "+" sign.
        String strRate = DataFormatter.formatData(zxj.intValue(), 2, 2)+"%";

        ETFBlockView.EtfBlockData etfData = new ETFBlockView.EtfBlockData();
        String indexName = DataFormatter.SYMBOL_DASH;
        // The title is picked by position so it matches the placeholder set in initEtfAndBkBlocks.
        switch (position) {
            case 0:
                indexName = "大盘指数";
                break;
            case 1:
                indexName = "行业指数";
                break;
            case 2:
                indexName = "大宗商品";
                break;
            default:
                break;
        }
        etfData.setIndexName(indexName);

        etfData.setStockName(stockName);
        etfData.setDelta(strDelta);

        etfData.setChangePercent(strRate);
        // The block slot is null until initEtfAndBkBlocks has run, so the update is skipped in
        // that case.
        if (etfBlocks[position] != null) {
            etfBlocks[position].setETFData(etfData);
        }
    }

    /**
     * Requests ten rows of sector MK0201 sorted by change rate descending; the rows fill list 0.
     */
    private void requestZhongGaiGu() {
        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        requestMap.put2(Protocol5502Keys.SORT_FIELD, (int) Protocol5501Keys.FIELD_IDS.getId(Protocol5501Keys.CHANGE_RATE).shortValue());
        requestMap.put2(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestMap.put2(Protocol5502Keys.START, 0);
        requestMap.put2(Protocol5502Keys.COUNT, 10);
        requestMap.put2(Protocol5502Keys.REQUEST_FIELDS, new SocketField[]{
                Protocol5501Keys.CODE,
                Protocol5501Keys.NAME,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.LATEST_PRICE,
                Protocol5501Keys.CHANGE_RATE,
                Protocol5501Keys.CHANGE,
                Protocol5501Keys.DOT_COUNT,
                Protocol5501Keys.UNIT,
        });
        requestMap.put2(Protocol5502Keys.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI);
        requestMap.put2(Protocol5502Keys.CODES, new String[]{"MK0201"});
        SocketRequestBuilder.create(new Protocol5502Keys(),
                "QuoteUSColumnFragment-US-ZhongGaiGu")
                .withRequest(requestMap).withDefaultOptions().withOwner(this)
                .withLife(new FragmentAliveLife(this))
                .withSessionLife(MarketSessionLife.NYSE)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseMap = job.getResponseData();
                        List<TypedDataMap> items = responseMap.get(Protocol5502Keys.RESULT_LIST);
                        postListData(0, items);
                    }
                }).build().start();
    }

    /**
     * Same fields and sort as requestZhongGaiGu but for sector MK0215; the rows fill list 1.
     */
    private void requestFamousStocks() {
        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        requestMap.put2(Protocol5502Keys.SORT_FIELD, (int) Protocol5501Keys.FIELD_IDS.getId(Protocol5501Keys.CHANGE_RATE).shortValue());
        requestMap.put2(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestMap.put2(Protocol5502Keys.START, 0);
        requestMap.put2(Protocol5502Keys.COUNT, 10);
        requestMap.put2(Protocol5502Keys.REQUEST_FIELDS, new SocketField[]{
                Protocol5501Keys.CODE,
                Protocol5501Keys.NAME,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.LATEST_PRICE,
                Protocol5501Keys.CHANGE_RATE,
                Protocol5501Keys.CHANGE,
                Protocol5501Keys.DOT_COUNT,
                Protocol5501Keys.UNIT,
        });
        requestMap.put2(Protocol5502Keys.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI);
        requestMap.put2(Protocol5502Keys.CODES, new String[]{"MK0215"});
        SocketRequestBuilder.create(new Protocol5502Keys(),
                "QuoteUSColumnFragment-US-Famous")
                .withRequest(requestMap).withDefaultOptions().withOwner(this)
                .withLife(new FragmentAliveLife(this))
                .withSessionLife(MarketSessionLife.NYSE)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseMap = job.getResponseData();
                        List<TypedDataMap> items = responseMap.get(Protocol5502Keys.RESULT_LIST);
                        postListData(1, items);
                    }
                }).build().start();
    }

    /**
     * Requests ten rows across market codes 105, 106 and 107 with request type T0_SHI_CHANG,
     * sorted by change rate descending; the rows fill list 2, the list opened by "/usallup".
     */
    private void requestTopDesc() {
        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        requestMap.put2(Protocol5502Keys.SORT_FIELD, (int) Protocol5501Keys.FIELD_IDS.getId(Protocol5501Keys.CHANGE_RATE).shortValue());
        requestMap.put2(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestMap.put2(Protocol5502Keys.START, 0);
        requestMap.put2(Protocol5502Keys.COUNT, 10);
        requestMap.put2(Protocol5502Keys.REQUEST_FIELDS, new SocketField[]{
                Protocol5501Keys.CODE,
                Protocol5501Keys.NAME,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.LATEST_PRICE,
                Protocol5501Keys.CHANGE_RATE,
                Protocol5501Keys.CHANGE,
                Protocol5501Keys.DOT_COUNT,
                Protocol5501Keys.UNIT,
        });
        requestMap.put2(Protocol5502Keys.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG);
        requestMap.put2(Protocol5502Keys.CODES, new String[]{String.valueOf(105), String.valueOf(106), String.valueOf(107)});
        SocketRequestBuilder.create(new Protocol5502Keys(),
                "QuoteUSColumnFragment-US-Top-Desc")
                .withRequest(requestMap).withDefaultOptions().withOwner(this)
                .withLife(new FragmentAliveLife(this))
                .withSessionLife(MarketSessionLife.NYSE)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseMap = job.getResponseData();
                        List<TypedDataMap> items = responseMap.get(Protocol5502Keys.RESULT_LIST);
                        postListData(2, items);
                    }
                }).build().start();
    }

    /**
     * Same request as requestTopDesc except that the sort is ascending; the rows fill list 3, the
     * list opened by "/usalldown".
     */
    private void requestTopAsc() {
        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        requestMap.put2(Protocol5502Keys.SORT_FIELD, (int) Protocol5501Keys.FIELD_IDS.getId(Protocol5501Keys.CHANGE_RATE).shortValue());
        requestMap.put2(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.ASC);
        requestMap.put2(Protocol5502Keys.START, 0);
        requestMap.put2(Protocol5502Keys.COUNT, 10);
        requestMap.put2(Protocol5502Keys.REQUEST_FIELDS, new SocketField[]{
                Protocol5501Keys.CODE,
                Protocol5501Keys.NAME,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.LATEST_PRICE,
                Protocol5501Keys.CHANGE_RATE,
                Protocol5501Keys.CHANGE,
                Protocol5501Keys.DOT_COUNT,
                Protocol5501Keys.UNIT,
        });
        requestMap.put2(Protocol5502Keys.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG);
        requestMap.put2(Protocol5502Keys.CODES, new String[]{String.valueOf(105), String.valueOf(106), String.valueOf(107)});
        SocketRequestBuilder.create(new Protocol5502Keys(),
                "QuoteUSColumnFragment-US-Top-Asc")
                .withRequest(requestMap).withDefaultOptions().withOwner(this)
                .withLife(new FragmentAliveLife(this))
                .withSessionLife(MarketSessionLife.NYSE)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseMap = job.getResponseData();
                        List<TypedDataMap> items = responseMap.get(Protocol5502Keys.RESULT_LIST);
                        postListData(3, items);
                    }
                }).build().start();
    }

    /**
     * Bound to the main looper, so list and view changes happen on the UI thread whatever thread
     * posted the message. msg.what is the list position and msg.obj is the copied row list from
     * postListData.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            try {

                List<TypedDataMap> items = (List<TypedDataMap>) msg.obj;

                int position = msg.what;
                // An empty result returns before the list is touched, so the list keeps its
                // previous rows.
                if (position < 0 || (position >= dataLists.length && items == null) || items.size() == 0) {
                    return;
                }

                // Replaces the rows in the list the adapter already holds, then redraws it.
                dataLists[position].clear();
                dataLists[position].addAll(items);
                adapters[position].notifyDataSetChanged();

                // The first load shows the list and fixes its height; later loads only replace the
                // rows.
                if (!loadedFlags[position]) {

                    listViews[position].setVisibility(View.VISIBLE);

                    // size the list to show ten rows, measured from the first row
                    View itemView = adapters[position].getView(0, null, listViews[position]);
                    if (itemView != null) {
                        // Zero is an UNSPECIFIED MeasureSpec, so the row reports its natural
                        // height.
                        itemView.measure(0, 0);
                        float listViewItemHeightTemp = itemView.getMeasuredHeight() + listViews[position].getDividerHeight();
                        ViewGroup.LayoutParams params = listViews[position].getLayoutParams();
                        // e.g. a 120 px row with a 2 px divider gives 122 * 10 + 0.5 = 1220.5,
                        // truncated to 1220; the +0.5 rounds to the nearest pixel.
                        params.height = (int) (listViewItemHeightTemp * 10 + 0.5);
                        listViews[position].setLayoutParams(params);
                        // Set only when a row view was made, so if getView returns null the sizing
                        // is tried again on the next load.
                        loadedFlags[position] = true;
                    }
                }

                // Any list that finishes an update ends the pull-to-refresh animation, even if
                // other requests are still pending.
                refreshLayout.refreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Synchronized on the fragment, so posts from different threads are serialized. The cast
     * requires an ArrayList, and its clone is a shallow copy, so the UI list does not share the
     * response's list object. A null or non-ArrayList result throws here before anything is
     * posted.
     */
    private synchronized void postListData(int position, List<TypedDataMap> items) {
        Message msg = new Message();
        msg.what = position;
        msg.obj = ((ArrayList<TypedDataMap>) items).clone();
        uiHandler.sendMessage(msg);
        // Removing any pending redraw for this position first means that repeated results for the
        // same list within 3000 ms move the single redraw later instead of stacking several.
        refreshHandler.removeMessages(position);
        refreshHandler.sendEmptyMessageDelayed(position, 3 * 1000);
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment. It only
     * redraws an adapter, ignoring positions outside the adapters array.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what >= 0 && msg.what < adapters.length) {
                adapters[msg.what].notifyDataSetChanged();
            }
        }
    };

    /**
     * Adds rows in list order, so a row's list position equals its index in the manager, which
     * setCurrentPosition relies on.
     */
    private NearStockManager buildNearStockManager(List<TypedDataMap> items) {
        NearStockManager mgr = NearStockManager.newInstance();
        for (TypedDataMap item : items) {
            mgr.add(item.get(Protocol5501Keys.CODE),
                    item.get(Protocol5501Keys.NAME));
        }
        return mgr;
    }

    /**
     * Each divider opens the full list behind its section; clicks on any other id do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.quote_us_divider1) {//中概股
            CustomURL.handle(QuoteListActivity.quoteListUri("/uszhonggai"));
        } else if (id == R.id.quote_us_divider2) {//知名股
            CustomURL.handle(QuoteListActivity.quoteListUri("/uszhiming"));
        } else if (id == R.id.quote_us_divider3) {//涨幅榜
            CustomURL.handle(QuoteListActivity.quoteListUri("/usallup"));
        } else if (id == R.id.quote_us_divider4) {//跌幅榜
            CustomURL.handle(QuoteListActivity.quoteListUri("/usalldown"));
        } else if (id == R.id.divider_us_etf) {//更多ETF
            CustomURL.handle(QuoteListActivity.quoteListUri("/usetf"));
        } else if (id == R.id.divider_us_bk) {//更多板块
            CustomURL.handle(QuoteListActivity.quoteListUri("/usbk"));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Any Throwable from tracking is caught and logged, so a tracking failure can't stop
            // the view from being created.
            Tracking.trackFragmentName(this, "tab.hq.meigu");
        } catch (Throwable e) {
            Logger3.log("QuoteUSColumnFragment", "trackTab:throwable:" + e.getMessage());
        }
    }
}
