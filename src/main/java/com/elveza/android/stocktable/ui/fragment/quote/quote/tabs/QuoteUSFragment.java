/*
 * Builds the US-market quote tab: a pull-to-refresh layout holding a child index fragment, three
 * ETF category blocks, three sector blocks and four ten-row stock lists. Each refresh, triggered
 * by activation in setActive or by a pull, calls refreshAll, which starts eight independent socket
 * jobs. ETF and sector callbacks write straight into their block views, while list callbacks go
 * through postListUpdate to a main-looper handler that swaps the rows and fixes the list height
 * once. The root view is inflated once and reused, so the view arrays and the backing lists live
 * as long as the fragment. Taps open a list screen by URI, or the stock detail activity with a
 * NearStockManager holding the neighbouring stocks.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5527.P5527Fields;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter2.StockListAdapter;
import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.ui.BKBlockView;
import com.elveza.android.ui.ETFBlockView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotConfig;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行情一级菜单美股Tab
 */
public class QuoteUSFragment extends QuoteTabBaseFragment implements OnClickListener, QuoteFragment.SimpleShareProvider {
    /**
     * 根view
     */
    private View rootView;
    /**
     * 下拉刷新
     */
    private EMPtrLayout ptrLayout;

    /**
     * 指数区域
     */
    private QuoteCommonIndexFragment indexFragment;

    /**
     * listViews, adapters, sizeMeasured and dataLists are parallel arrays of length four, built in
     * setupViews. Slot 0 is filled by requestZhongGaiGu, slot 1 by requestFamousStocks, slot 2 by
     * requestTopDesc and slot 3 by requestTopAsc, through the index passed to postListUpdate.
     */
    private ListView[] listViews;
    private StockListAdapter[] adapters;

    /**
     * sizeMeasured[j] turns true once list j has had its height fixed from its first row. Because
     * rootView is reused, it stays true for the life of the fragment.
     */
    private boolean[] sizeMeasured;
    /**
     * dataLists[j] is the same list object handed to adapters[j], so it must be changed in place
     * with clear and addAll. Assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<TypedDataMap>[] dataLists;
    private final String title = "美股行情";
    /**
     * Both block arrays hold exactly three views. updateEtfView rejects slots outside 0-2, and the
     * sector loop stops at three, to stay inside these bounds.
     */
    private ETFBlockView[] etfViews = new ETFBlockView[3];
    private BKBlockView[] bkViews = new BKBlockView[3];

    /**
     * Instantiates a new Quote US fragment.
     */
    public QuoteUSFragment() {
    }

    /**
     * The root view is built only on the first call, and later calls return the same instance. It
     * is detached from any previous parent first, because a view with a parent cannot be added to
     * another container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quote_us_layout, container, false);
            setupViews(rootView);
        }
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    /**
     * The refresh is repeated on resume only when the tab is already marked active, so hidden tabs
     * start no requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isActive()) {
            setActive(true);
        }
    }

    /**
     * The active state is passed on to the child index fragment. Data is requested only when
     * activating while the fragment is attached, so no jobs start for a detached fragment.
     */
    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        setIndexActive(isActive);
        if (isActive && isAdded()) {
            refreshAll();
        }
    }


    /**
     * Pull-to-refresh is set up first and the child index fragment second, then the ETF and sector
     * blocks, the section dividers and finally the four lists.
     */
    private void setupViews(View view) {
        setupPullToRefresh(view);
        setupIndexFragment();
        setupEtfAndBkViews(view);

        // Each of the four dividers opens the full list for its section by URI and sends a
        // tracking event named after that section. Divider n matches list slot n-1.
        view.findViewById(R.id.quote_us_divider1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/uszhonggai"));
                Tracking.newEvent("meigu.more.zhonggai",v).send();

            }
        });
        view.findViewById(R.id.quote_us_divider2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/uszhiming"));
                Tracking.newEvent("meigu.more.famous",v).send();
            }
        });
        view.findViewById(R.id.quote_us_divider3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/usallup"));
                Tracking.newEvent("meigu.more.lingzhang",v).send();
            }
        });
        view.findViewById(R.id.quote_us_divider4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/usalldown"));
                Tracking.newEvent("meigu.more.lingdie",v).send();
            }
        });

        // The order of these ids sets the slot numbers, so it must match the indexes used in
        // postListUpdate calls.
        int[] lvIds = new int[]{
                R.id.quote_us_listview1,
                R.id.quote_us_listview2,
                R.id.quote_us_listview3,
                R.id.quote_us_listview4,
        };
        listViews = new ListView[lvIds.length];
        adapters = new StockListAdapter[lvIds.length];
        sizeMeasured = new boolean[lvIds.length];
        // This is a raw ArrayList array, because Java cannot create an array of a generic type
        // directly; the elements are then filled with typed lists.
        dataLists = new ArrayList[lvIds.length];
        for (int j = 0; j < lvIds.length; ++j) {
            sizeMeasured[j] = false;
            dataLists[j] = new ArrayList<TypedDataMap>();
            adapters[j] = new StockListAdapter(getActivity(), dataLists[j]);
            listViews[j] = (ListView) view.findViewById(lvIds[j]);
            listViews[j].setAdapter(adapters[j]);
            // The loop index is copied into a final local so the anonymous click listener can
            // capture the slot it belongs to.
            final int index = j;
            listViews[j].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions at or past the loaded row count are ignored. For a valid row, a
                    // neighbour list is built from the whole slot, so the detail screen can page
                    // through the same rows in the same order.
                    if (position < dataLists[index].size()) {
                        NearStockManager stockManager = buildNearStockManager(dataLists[index]);
                        stockManager.setCurrentPosition(position);
                        Stock stock = stockManager.getPreviousStock();
                        stock = stockManager.getNextStock();
                        // The detail screen opens only for a non-null stock with a non-empty
                        // code-with-market. The stock and the neighbour manager travel as
                        // Serializable extras under the keys the detail activity reads.
                        if (stock != null && stock.getStockCodeWithMarket() != null
                                && !"".equals(stock.getStockCodeWithMarket())) {
                            Intent intent = new Intent();
                            // The target activity is named by a string rather than a class
                            // literal, so renaming or moving that activity fails only at run time.
                            intent.setClassName(getActivity().getApplicationContext(),
                                    "com.elveza.android.activity.StockActivity");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("stock", stock);
                            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载指数区域
     */
    private void setupIndexFragment() {
        // The child is looked up by tag first, so a fragment restored by the child manager is
        // reused instead of being added a second time. The tag must match the one used in the add
        // below.
        indexFragment = (QuoteCommonIndexFragment) getChildFragmentManager().findFragmentByTag("QuoteUSFragment");
        if (indexFragment == null) {
            indexFragment = QuoteCommonIndexFragment.newInstance(ConcernedIndexManager.getUsAllIndexes());
            // A newly created index fragment starts inactive, and setIndexActive turns it on once
            // this tab becomes active.
            indexFragment.setActive(false);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.fl_index_container, indexFragment, "QuoteUSFragment");
            ft.commit();
            // Running the pending transaction at once attaches the child now, so it is in place
            // before any later setIndexActive call.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Returns without doing anything when root is null.
     */
    private void setupEtfAndBkViews(View root) {
        if (root == null) {
            return;
        }
        //美股刷新控件中的ETF和板块容器加上点击事件，直接跳到美股ETF和板块列表
        root.findViewById(R.id.divider_us_etf).setOnClickListener(this);
        root.findViewById(R.id.divider_us_bk).setOnClickListener(this);
        // Each ETF block starts with only its category label. updateEtfView later fills the block
        // at the same index and sets the label again from its own switch, so the two sets of
        // labels must stay in step.
        etfViews[0] = (ETFBlockView) root.findViewById(R.id.bk_etf1);
        ETFBlockView.EtfBlockData ed1 = new ETFBlockView.EtfBlockData();
        ed1.setIndexName("大盘指数");
        etfViews[0].setETFData(ed1);
        etfViews[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/usetfdapanzhishu"));
            }
        });
        etfViews[1] = (ETFBlockView) root.findViewById(R.id.bk_etf2);
        ETFBlockView.EtfBlockData ed2 = new ETFBlockView.EtfBlockData();
        ed2.setIndexName("行业指数");
        etfViews[1].setETFData(ed2);
        etfViews[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/usetfhangyezhishu"));
            }
        });
        etfViews[2] = (ETFBlockView) root.findViewById(R.id.bk_etf3);
        ETFBlockView.EtfBlockData ed3 = new ETFBlockView.EtfBlockData();
        ed3.setIndexName("大宗商品");
        etfViews[2].setETFData(ed3);
        etfViews[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/usetfdazongshangpin"));
            }
        });
        bkViews[0] = (BKBlockView) root.findViewById(R.id.bk_top1);
        bkViews[1] = (BKBlockView) root.findViewById(R.id.bk_top2);
        bkViews[2] = (BKBlockView) root.findViewById(R.id.bk_top3);

        // One listener serves all three sector blocks. It rebuilds a neighbour list from the
        // blocks that already hold data, in view order, and count tracks the position of each
        // added block. For example, if blocks 0 and 2 are loaded and block 2 is tapped, block 2 is
        // added at position 1.
        View.OnClickListener bkBlockClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                NearStockManager manager = NearStockManager.newInstance();
                int count = 0;
                for (BKBlockView bkView : bkViews) {
                    BKBlockView.BkBlockData bd = bkView.getBKData();
                    if (bd != null) {
                        if (bkView == v) {
                            manager.setCurrentPosition(count);
                        }
                        manager.add(bd.getCode(), bd.getName());
                        count++;
                    }
                }

                // When no sector block has data yet there is nothing to open, so the tap is
                // ignored.
                if (count == 0) {
                    return;
                }

                int currentPos = manager.getCurrentPosition();
                Stock currStock = manager.getStockAt(currentPos);
                // Nothing is started if no stock can be found at the current position.
                if (currStock == null) {
                    return;
                }

                Intent i = new Intent();
                i.setClassName(AppContextHolder.getContext(), "com.elveza.android.activity.StockActivity");
                // The cast selects the putExtra overload that takes a Serializable.
                i.putExtra("stock", (Serializable) currStock);
                i.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                startActivity(i);
            }
        };
        for (BKBlockView bkView : bkViews) {
            bkView.setOnClickListener(bkBlockClickListener);
        }
    }

    /**
     * A pull activates the index fragment and requests everything again. The spinner is stopped by
     * uiHandler calling refreshComplete once a list result arrives.
     */
    private void setupPullToRefresh(View view) {
        ptrLayout = (EMPtrLayout) view.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setIndexActive(true);
                refreshAll();
            }
        });
    }

    /**
     * Six request groups are started with no ordering between their responses; requestIndexQuotes
     * alone starts three jobs. Every job is bound to this fragment as owner and given a
     * fragment-alive life and the NYSE session life.
     */
    private void refreshAll() {
        requestIndexQuotes();
        requestBkTop3();
        requestZhongGaiGu();
        requestFamousStocks();
        requestTopDesc();
        requestTopAsc();

    }

    /**
     * Guards against calls to setActive made before setupViews has created the child index
     * fragment.
     */
    private void setIndexActive(boolean isActive) {
        if (indexFragment != null) {
            indexFragment.setActive(isActive);
        }
    }


    /**
     * Asks for the top three sectors, sorted by sector change rate in descending order, together
     * with each sector's leader stock code and change rate. Names are then looked up locally by
     * code.
     */
    private void requestBkTop3() {
        TypedDataMap config = new TypedDataMap();
        config.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        config.put2(P5527Fields.SORT_FIELD, P5527Fields.FIELD_IDS.idOf(P5527Fields.BK_CHANGE_RATE)); // 排序字段
        config.put2(P5527Fields.SORT_TYPE, SortType.DESC); // 排序类型
        config.put2(P5527Fields.OFFSET, 0); // 偏移
        config.put2(P5527Fields.COUNT, 3); // 数量
        config.put2(P5527Fields.FIELDS, new SocketField[]{P5527Fields.BK_CODE,
                P5527Fields.BK_CHANGE_RATE,
                P5527Fields.LEADER_CODE,
                P5527Fields.LEADER_CHANGE_RATE,
        });
        config.put2(P5527Fields.REQUEST_TYPE, RequestType.MarketAndType); //请求类型
        config.put2(P5527Fields.CODES, new String[]{"51967"}); // 美股板块

        SocketRequestBuilder.create(new P5527Fields(), "QuoteUSFragment-P5527-BKTop3").withRequest(config).toJobBuilder().bindOwner(this).addLife(new
                FragmentAliveLife(this)).addSessionLife(MarketSessionLife.NYSE).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap ret = job.getResponse();
                List<TypedDataMap> bkList = ret.get(P5527Fields.RESULT_LIST);
                try {
                    // The i != 3 check caps the loop at the three block views even if the server
                    // returns more rows.
                    for (int i = 0; i < bkList.size() && i != 3; i++) {
                        TypedDataMap bkData = bkList.get(i);
                        String bkCode = bkData.get(P5527Fields.BK_CODE);
                        Integer changePercent = bkData.get(P5527Fields.BK_CHANGE_RATE);
                        String bkName = StockDataBaseHelper.getInstance().getStockNameByCode(bkCode); // 板块名称
                        // 保留2位小数
                        String changePercentString = DataFormatter.formatData(changePercent, 2, 2);
                        // Only a value that parses as positive gets a plus sign, so a formatted
                        // "1.23" becomes "+1.23%" while "-0.50" becomes "-0.50%". A string that
                        // does not parse throws here, and the outer catch then skips this row and
                        // every row after it.
                        if (Double.parseDouble(changePercentString) > 0) {
                            changePercentString = "+" + changePercentString;
                        }
                        changePercentString = changePercentString + "%";
                        String leaderCode = bkData.get(P5527Fields.LEADER_CODE); //领涨股代码
                        Integer leaderPercent = bkData.get(P5527Fields.LEADER_CHANGE_RATE); //领涨股涨跌幅
                        String leaderName = StockDataBaseHelper.getInstance().getStockNameByCode(leaderCode); //领涨股名称
                        // 保留2位小数
                        String leaderPercentString = DataFormatter.formatData(leaderPercent, 2, 2);
                        if (Double.parseDouble(leaderPercentString) > 0) {
                            leaderPercentString = "+" + leaderPercentString;
                        }
                        leaderPercentString = leaderPercentString + "%";

                        BKBlockView.BkBlockData bd = new BKBlockView.BkBlockData();
                        bd.setCode(bkCode);
                        bd.setName(bkName);
                        bd.setChangeRate(changePercentString);
                        // The colour comes from the raw integer change rate, not from the
                        // formatted string.
                        bd.setChangeColor(ColorUtils2.getChangeColor(changePercent));
                        bd.setLeaderName(leaderName);
                        bd.setLeaderChangeRate(leaderPercentString);
                        bd.setLeaderColor(ColorUtils2.getChangeColor(leaderPercent));
                        bkViews[i].invalidateBKData(bd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build().start();
    }

    /**
     * A single config is reused for three jobs. Only CODES is changed before each start, and each
     * job asks for one row sorted by change rate. Row 0 of each result goes to ETF slot 0, 1 or 2.
     */
    private void requestIndexQuotes() {
        TypedDataMap config = new TypedDataMap();
        config.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        config.put2(Protocol5502Keys.SORT_FIELD, (int) Protocol5501Keys.FIELD_IDS.idOf(Protocol5501Keys.CHANGE_RATE).shortValue());
        config.put2(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        config.put2(Protocol5502Keys.OFFSET, 0);
        config.put2(Protocol5502Keys.COUNT, 1);
        config.put2(Protocol5502Keys.FIELDS, new SocketField[]{Protocol5501Keys.NAME, Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.DISPLAY_DECIMAL, Protocol5501Keys
                .CHANGE_RATE, Protocol5501Keys.PRICE});
        config.put2(Protocol5502Keys.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI);
        config.put2(Protocol5502Keys.CODES, new String[]{"MK0771"});
        // 大盘指数
        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUSFragment-P5502-DaPanIndex").withRequest(config).toJobBuilder().bindOwner(this).addLife(new
                FragmentAliveLife(this)).addSessionLife(MarketSessionLife.NYSE).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResponse();
                List<TypedDataMap> list = data.get(Protocol5502Keys.RESULT_LIST);
                // A null or empty result passes null, which leaves the block as it was.
                updateEtfView(0, list == null || list.isEmpty() ? null : list.get(0));
            }
        }).build().start();

        // 行业指数
        config.put2(Protocol5502Keys.CODES, new String[]{"MK0772"});
        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUSFragment-P5502-HangYeIndex").withRequest(config).toJobBuilder().bindOwner(this).addLife(new FragmentAliveLife(this)).addSessionLife
                (MarketSessionLife.NYSE).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResponse();
                List<TypedDataMap> list = data.get(Protocol5502Keys.RESULT_LIST);
                updateEtfView(1, list == null || list.isEmpty() ? null : list.get(0));
            }
        }).build().start();
        // 大宗商品
        config.put2(Protocol5502Keys.CODES, new String[]{"MK0773"});
        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUSFragment-P5502-DaZongShangPin").withRequest(config).toJobBuilder().bindOwner(this).addLife(new
                FragmentAliveLife(this)).addSessionLife(MarketSessionLife.NYSE).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResponse();
                List<TypedDataMap> list = data.get(Protocol5502Keys.RESULT_LIST);
                updateEtfView(2, list == null || list.isEmpty() ? null : list.get(0));
            }
        }).build().start();
    }

    /**
     * An out-of-range slot or a null row leaves the block unchanged. A missing or zero price shows
     * the dash symbol. Otherwise the price is formatted with the row's price decimal and display
     * decimal.
     */
    private void updateEtfView(int idx, TypedDataMap data) {
        if (idx < 0 || idx >= 3) {
            return;
        }
        if (data == null) {
            return;
        }
        String name = data.get(Protocol5501Keys.NAME);
        Short decimal = data.get(Protocol5501Keys.PRICE_DECIMAL);
        Short rate = data.get(Protocol5501Keys.DISPLAY_DECIMAL);
        Integer incrate = data.get(Protocol5501Keys.CHANGE_RATE);
        Long price = data.get(Protocol5501Keys.PRICE);
        String priceString = DataFormatter.SYMBOL_DASH; // 无现价时显示'-'
        if (price != null && price != 0) {
            priceString = DataFormatter.formatData(price, decimal, rate);
        }
        // 保留2位小数
        String rateString = DataFormatter.formatData(incrate, 2, 2) + "%";
        ETFBlockView.EtfBlockData ed = new ETFBlockView.EtfBlockData();
        String cate = DataFormatter.SYMBOL_DASH;
        switch (idx) {
            case 0:
                cate = "大盘指数";
                break;
            case 1:
                cate = "行业指数";
                break;
            case 2:
                cate = "大宗商品";
                break;
        }
        ed.setIndexName(cate);
        ed.setStockName(name);
        ed.setDelta(priceString);
        ed.setChangePercent(rateString);
        // The view is checked for null because setupEtfAndBkViews may not have filled this slot
        // yet.
        if (etfViews[idx] != null) {
            etfViews[idx].setETFData(ed);
        }
    }


    /**
     * 中概股请求
     */
    private void requestZhongGaiGu() {
        TypedDataMap config = new TypedDataMap();
        config.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        config.put2(Protocol5502Keys.SORT_FIELD, (int) Protocol5501Keys.FIELD_IDS.idOf(Protocol5501Keys.CHANGE_RATE).shortValue());
        //排序类型
        config.put2(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        //偏移
        config.put2(Protocol5502Keys.OFFSET, 0);
        //数量
        config.put2(Protocol5502Keys.COUNT, 10);
        config.put2(Protocol5502Keys.FIELDS, new SocketField[]{Protocol5501Keys.CODE, Protocol5501Keys.NAME, Protocol5501Keys.MARKET, Protocol5501Keys.STATUS, Protocol5501Keys
                .CHANGE_RATE, Protocol5501Keys.PRICE, Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.DISPLAY_DECIMAL});
        config.put2(Protocol5502Keys.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI);
        //中概股
        config.put2(Protocol5502Keys.CODES, new String[]{"MK0201"});

        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUSFragment-US-ZhongGaiGu").withRequest(config).toJobBuilder().bindOwner(this).addLife(new
                FragmentAliveLife(this)).addSessionLife(MarketSessionLife.NYSE).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResponse();
                postListUpdate(0, data.get(Protocol5502Keys.RESULT_LIST));
            }
        }).build().start();
    }

    /**
     * 知名股请求
     */
    private void requestFamousStocks() {
        TypedDataMap config = new TypedDataMap();
        config.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        config.put2(Protocol5502Keys.SORT_FIELD, (int) Protocol5501Keys.FIELD_IDS.idOf(Protocol5501Keys.CHANGE_RATE).shortValue());
        //排序类型
        config.put2(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        //偏移
        config.put2(Protocol5502Keys.OFFSET, 0);
        //数量
        config.put2(Protocol5502Keys.COUNT, 10);
        config.put2(Protocol5502Keys.FIELDS, new SocketField[]{Protocol5501Keys.CODE, Protocol5501Keys.NAME, Protocol5501Keys.MARKET, Protocol5501Keys.STATUS, Protocol5501Keys
                .CHANGE_RATE, Protocol5501Keys.PRICE, Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.DISPLAY_DECIMAL});
        config.put2(Protocol5502Keys.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI);
        //知名股
        config.put2(Protocol5502Keys.CODES, new String[]{"MK0215"});

        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUSFragment-US-Famous").withRequest(config).toJobBuilder().bindOwner(this).addLife(new
                FragmentAliveLife(this)).addSessionLife(MarketSessionLife.NYSE).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResponse();
                postListUpdate(1, data.get(Protocol5502Keys.RESULT_LIST));
            }
        }).build().start();
    }

    /**
     * 领涨排行 前10个
     */
    private void requestTopDesc() {
        TypedDataMap config = new TypedDataMap();
        config.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        config.put2(Protocol5502Keys.SORT_FIELD, (int) Protocol5501Keys.FIELD_IDS.idOf(Protocol5501Keys.CHANGE_RATE).shortValue());
        //排序类型
        config.put2(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        //偏移
        config.put2(Protocol5502Keys.OFFSET, 0);
        //数量
        config.put2(Protocol5502Keys.COUNT, 10);
        config.put2(Protocol5502Keys.FIELDS, new SocketField[]{Protocol5501Keys.CODE, Protocol5501Keys.NAME, Protocol5501Keys.MARKET, Protocol5501Keys.STATUS, Protocol5501Keys
                .CHANGE_RATE, Protocol5501Keys.PRICE, Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.DISPLAY_DECIMAL});
        config.put2(Protocol5502Keys.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG);
        config.put2(Protocol5502Keys.CODES, new String[]{String.valueOf(105), String.valueOf(106), String.valueOf(107)});

        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUSFragment-US-Top-Desc").withRequest(config).toJobBuilder().bindOwner(this).addLife(new
                FragmentAliveLife(this)).addSessionLife(MarketSessionLife.NYSE).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResponse();
                postListUpdate(2, data.get(Protocol5502Keys.RESULT_LIST));
            }
        }).build().start();
    }

    /**
     * 领跌排行 前10个
     */
    private void requestTopAsc() {
        TypedDataMap config = new TypedDataMap();
        config.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        config.put2(Protocol5502Keys.SORT_FIELD, (int) Protocol5501Keys.FIELD_IDS.idOf(Protocol5501Keys.CHANGE_RATE).shortValue());
        //排序类型
        config.put2(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.ASC);
        //偏移
        config.put2(Protocol5502Keys.OFFSET, 0);
        //数量
        config.put2(Protocol5502Keys.COUNT, 10);
        config.put2(Protocol5502Keys.FIELDS, new SocketField[]{Protocol5501Keys.CODE, Protocol5501Keys.NAME, Protocol5501Keys.MARKET, Protocol5501Keys.STATUS, Protocol5501Keys
                .CHANGE_RATE, Protocol5501Keys.PRICE, Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.DISPLAY_DECIMAL});
        config.put2(Protocol5502Keys.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG);
        config.put2(Protocol5502Keys.CODES, new String[]{String.valueOf(105), String.valueOf(106), String.valueOf(107)});

        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteUSFragment-US-Top-Asc").withRequest(config).toJobBuilder().bindOwner(this).addLife(new
                FragmentAliveLife(this)).addSessionLife(MarketSessionLife.NYSE).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResponse();
                postListUpdate(3, data.get(Protocol5502Keys.RESULT_LIST));
            }
        }).build().start();
    }

    /**
     * 发送行情信息，用于刷新控件更新数字
     */
    private synchronized void postListUpdate(int index, List<TypedDataMap> dataList) {
        Message msg = new Message();
        msg.what = index;
        msg.obj = ((ArrayList) dataList).clone();
        uiHandler.sendMessage(msg);
        refreshHandler.removeMessages(index);
        refreshHandler.sendEmptyMessageDelayed(index, 1000 * 3);
    }

    /**
     * 刷新控件
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void dispatchMessage(Message msg) {
            try {
                List<TypedDataMap> dataList = (List<TypedDataMap>) msg.obj;
                int index = msg.what;
                // An empty result keeps the old rows and only ends the pull-to-refresh spinner.
                if (index < 0 || index >= dataLists.length && dataList == null || dataList.size() == 0) {
                    ptrLayout.refreshComplete();
                    return;
                }

                dataLists[index].clear();
                dataLists[index].addAll(dataList);
                adapters[index].notifyDataSetChanged();

                // The list height is fixed once per slot. The first row is measured with
                // unspecified specs, the divider height is added, the total is multiplied by ten
                // and rounded. For example, a 48px row with a 1px divider gives 49 × 10 + 0.5 =
                // 490.5, which becomes 490. The height stays at ten rows even when fewer rows
                // arrive.
                if (!sizeMeasured[index]) {
                    listViews[index].setVisibility(View.VISIBLE);
                    View v = adapters[index].getView(0, null, listViews[index]);
                    if (v != null) {
                        v.measure(0, 0);
                        float height = v.getMeasuredHeight() + listViews[index].getDividerHeight();
                        LayoutParams layoutParams = listViews[index].getLayoutParams();
                        // 固定按10行计算列表高度
                        layoutParams.height = (int) (height * 10.0F + 0.5);
                        listViews[index].setLayoutParams(layoutParams);
                        sizeMeasured[index] = true;
                    }
                }
                ptrLayout.refreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 刷新控件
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
     * Build near stock manager.
     *
     * @param datas the datas
     *
     * @return the near stock manager
     */
    private NearStockManager buildNearStockManager(List<TypedDataMap> datas) {
        NearStockManager manager = NearStockManager.newInstance();
        for (TypedDataMap data : datas) {
            String code = data.get(Protocol5501Keys.CODE);
            String name = data.get(Protocol5501Keys.NAME);
            manager.add(code, name);
        }
        return manager;
    }

    /**
     * 美股ETF和板块行情区域
     * 每一个division的点击进入更多的美股ETF和板块列表
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.divider_us_etf) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/usetf"));
        } else if (id == R.id.divider_us_bk) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/usbk"));
        }
    }

    /**
     * Tab tracking is wrapped in a catch of Throwable, so a failure is only logged and never
     * breaks view creation.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            Tracking.trackTab(this, "tab.hq.meigu");
        } catch (Throwable t) {
            Logger3.log("QuoteUSFragment", "trackTab:throwable:" + t.getMessage());
        }
    }

    /**
     * Returns a new screenshot-sharing config with fixed texts on every call, as required by the
     * SimpleShareProvider interface.
     */
    @Override
    public ScreenshotConfig getShareInfo() {
        return new ScreenshotConfig.Builder()
                .setNote("上行情通APP，实时追踪全球资本市场动向")
                .setSubtitle("https://quotes.example/quota/hq/usa")
                .setHeader("#美股行情#实时追踪全球资本动向")
                .setFooter("美股行情")
                .setTitle("hq.mg.fx")
                .build();
    }
}
