/*
 * Shows a US-market quote page with a block of three index tiles above four ten-row stock lists,
 * each list under a clickable divider bar. requestQuotes sends five socket requests on resume, on
 * activation and on pull-to-refresh. The first request fills the shared indexData array that
 * IndexBlockView draws, and the other four fill stockLists[0] to stockLists[3]. Results go through
 * handleIndexResult and handleListResult, which hand redraws, list swaps and the end of the
 * refresh to main-looper handlers. fillItem turns raw quote fields into the text, color, size and
 * arrow keys the index view reads. Tapping a tile or a row builds a NearStockManager from the
 * shown data and opens the stock activity by class name.
 */
package com.elveza.android.stocktable.ui.fragment.outer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.berlin.BerlinActivityHolder;
import com.elveza.android.data.DataItem;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.fragment.FragmentJobBinder;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.sdk.net.socket.server.ServerType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.list.QuoteListAdapter;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class QuoteUSFragment extends BaseStockTableFragment {

    /**
     * Analytics event ids, indexed by the divider position 0–3 that logEvent receives, so the
     * array needs one entry for each of the four dividers.
     */
    private static final String[] EVENT_IDS = new String[]{"meigu.more.zhonggai", "meigu.more.famous",
            "meigu.more.lingzhang", "meigu.more.lingdie",};
    /**
     * listViews, adapters, dividerBars, heightSet and stockLists are parallel arrays of length
     * four built in initViews. A list position indexes all of them and is also the message what
     * used by listHandler and refreshHandler.
     */
    private ListView[] listViews;
    private QuoteListAdapter[] adapters;
    private EMPtrLayout ptrLayout;
    private IndexBlockView indexBlockView;
    private QuoteDividerBar[] dividerBars;
    private USQuoteListener usQuoteListener;
    /**
     * Set once a list has been made visible and its height fixed to ten rows, so the measuring
     * runs only on the first non-empty result for each list.
     */
    private boolean[] heightSet;
    private BottomInfo bottomInfo;
    /**
     * Three index items shared between handleIndexResult, which writes them, and IndexBlockView,
     * which receives them through setData in initViews. They are updated in place and never
     * replaced.
     */
    private DataItem[] indexData;
    /**
     * Runs on the main looper and only redraws the index block after handleIndexResult has
     * rewritten indexData.
     */
    private Handler indexHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            indexBlockView.postInvalidate();
        }
    };
    /**
     * Applies a list result on the main thread: msg.what is the list position and msg.obj the
     * copied rows. A what of -1 from a failed request carries no rows and only ends the refresh.
     */
    private Handler listHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            try {
                @SuppressWarnings("unchecked")
                List<DataItem> stockList = (List<DataItem>) msg.obj;
                int position = msg.what;
                // Rows are applied only for a non-negative position with a non-empty list, so an
                // empty result keeps the previous rows on screen.
                if (position >= 0 && (position < stockLists.length || stockList != null) && stockList.size() != 0) {
                    // Contents are replaced in place, keeping the list object the adapter was
                    // constructed with, and then the adapter is notified.
                    stockLists[position].clear();
                    stockLists[position].addAll(stockList);
                    adapters[position].notifyDataSetChanged();
                    if (!heightSet[position]) {
                        listViews[position].setVisibility(View.VISIBLE);
                        // The first row is built on its own, outside the list, to measure the
                        // height of a single row.
                        View view = adapters[position].getView(0, null, listViews[position]);
                        if (view != null) {
                            // fix the list height to ten rows, measured from the first row
                            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            int divHeight = listViews[position].getDividerHeight();
                            float itemHeight = divHeight + view.getMeasuredHeight();
                            ViewGroup.LayoutParams lp = listViews[position].getLayoutParams();
                            // Example: 48 px rows with a 1 px divider give 49 × 10 + 0.5 = 490.5,
                            // truncated to 490 px, which fits the ten rows each list request asks
                            // for.
                            lp.height = (int) (itemHeight * 10 + 0.5);
                            listViews[position].setLayoutParams(lp);
                            heightSet[position] = true;
                        }
                    }
                }
                // Any list result, empty or failed, ends the pull-to-refresh. Index results leave
                // it running.
                ptrLayout.refreshComplete();
            } catch (Exception e) {
                // An exception here also skips refreshComplete and the rest of the update for this
                // message.
                e.printStackTrace();
            }
        }

    };
    /**
     * Sends a second notify for a list, posted by handleListResult 3000 ms after that list's
     * latest result, and ignores out-of-range positions. Because it is created without an explicit
     * looper, it binds to the looper of the thread that constructs the fragment.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what < 0 || msg.what >= adapters.length)
                return;
            adapters[msg.what].notifyDataSetChanged();
        }
    };

    /**
     * Color resources indexed 0 for no change, 1 for a rise and 2 for a fall, the same order the
     * manager builders use.
     */
    private int[] textColorIds = new int[]{R.color.tableview_listitem_textcolor1,
            R.color.tableview_listitem_textcolor2, R.color.tableview_listitem_textcolor3,};

    /**
     * @return A new instance of fragment QuoteUSFragment.
     */
    public static QuoteUSFragment newInstance() {
        // Creates the fragment with an empty arguments bundle, and nothing reads any argument from
        // it.
        QuoteUSFragment fragment = new QuoteUSFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public QuoteUSFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_quote_us_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initIndexData();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests quotes on every resume, but only while the base class marks the page as active.
        if (isActive)
            requestQuotes();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActiveChanged(boolean onePage) {
        super.onActiveChanged(onePage);
        // Requests only when the page becomes the single active page and is visible. Divider
        // clicks call this with false, which only informs the base class.
        if (onePage && isVisible()) {
            requestQuotes();
        }
    }

    /**
     * Seeds the three index items with their codes and names, zero values and three price and
     * change digits. A zero price is rendered as placeholders in fillItem's Protocol5501Keys
     * layout. handleIndexResult later overwrites these fields by position.
     */
    private void initIndexData() {
        indexData = new DataItem[3];
        String[] blockCodes = new String[]{"QQZS|DJIA", "QQZS|NDX", "QQZS|SPX"};
        String[] blockNames = new String[]{"道琼斯工业平均", "纳斯达克综合", "标普500"};
        for (int i = 0; i < 3; i++) {
            indexData[i] = new DataItem();
            indexData[i].put(Protocol5501Keys.CODE, blockCodes[i]);
            indexData[i].put(Protocol5501Keys.NAME, blockNames[i]);
            indexData[i].put(Protocol5501Keys.PRICE, 0L);
            indexData[i].put(Protocol5501Keys.CHANGE_RATE, 0);
            indexData[i].put(Protocol5501Keys.CHANGE, 0);
            indexData[i].put(Protocol5501Keys.PRICE_DIGITS, (short) 3);
            indexData[i].put(Protocol5501Keys.CHANGE_DIGITS, (short) 3);
            fillItem(indexData[i], false);
        }
    }

    /**
     * Binds the views: pull-to-refresh calls requestQuotes again, index tiles and list rows open
     * the stock screen, and each of the four dividers reports its position to usQuoteListener.
     */
    private void initViews() {
        ptrLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setRefreshHandler(new PtrRefreshHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestQuotes();
            }
        });

        indexBlockView = (IndexBlockView) getView().findViewById(R.id.indexBlockView);
        indexBlockView.setArrowShow(true);
        indexBlockView.setData(indexData);
        indexBlockView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A value of -1 means no tile is pressed. The pressed mark is cleared before
                // navigating.
                int index = indexBlockView.getWhichBlockPressedIndex();
                if (index != -1) {
                    indexBlockView.clearPressedBlock();
                    // The manager is built from all index items and then positioned at the pressed
                    // tile. It is passed along with the stock so the next screen gets the same set
                    // of stocks.
                    NearStockManager manager = buildManagerFromIndex(indexData);
                    manager.setCurrentPosition(index);
                    Stock stock = manager.getPreviousStock();
                    stock = manager.getNextStock();
                    // Navigation happens only when the manager yields a stock with a non-empty
                    // number, otherwise the tap does nothing.
                    if (stock != null) {
                        if (stock.getStockNum() != null && !stock.getStockNum().equals("")) {
                            Intent intent = new Intent();
                            // The activity is addressed by a class name string, so the compiler
                            // does not check that this class exists.
                            intent.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");

                            Bundle data = new Bundle();
                            data.putSerializable("stock", stock);
                            data.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
                            intent.putExtras(data);
                            startActivity(intent);
                        }

                    }
                }
            }
        });

        // Both id arrays have four entries in the same order. The parallel arrays are sized from
        // listViewIds and dividerBars from dividerIds, so the two arrays must keep the same
        // length.
        int[] dividerIds = new int[]{R.id.quote_us_divider1, R.id.quote_us_divider2, R.id.quote_us_divider3,
                R.id.quote_us_divider4,};

        int[] listViewIds = new int[]{R.id.quote_us_listview1, R.id.quote_us_listview2, R.id.quote_us_listview3,
                R.id.quote_us_listview4,};
        dividerBars = new QuoteDividerBar[dividerIds.length];

        listViews = new ListView[listViewIds.length];
        adapters = new QuoteListAdapter[listViewIds.length];
        heightSet = new boolean[listViewIds.length];
        stockLists = new ArrayList[listViewIds.length];
        for (int i = 0; i < listViewIds.length; i++) {
            heightSet[i] = false;
            stockLists[i] = new ArrayList<DataItem>();
            dividerBars[i] = (QuoteDividerBar) getView().findViewById(dividerIds[i]);

            adapters[i] = new QuoteListAdapter(getActivity(), stockLists[i]);

            listViews[i] = (ListView) getView().findViewById(listViewIds[i]);
            listViews[i].setAdapter(adapters[i]);
            // A final copy of the loop index, captured by both listeners so each one refers to its
            // own list.
            final int index = i;
            dividerBars[i].setOnDividerClickListener(new QuoteDividerBar.OnDividerClickListener() {

                @Override
                public void onDividerClick(View view) {
                    // Without a listener the click is ignored entirely, including the analytics
                    // event.
                    if (usQuoteListener != null) {
                        usQuoteListener.onTabSelected(index);
                        logEvent(index);
                        onActiveChanged(false);
                    }
                }
            });

            listViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions beyond the current rows of this list are ignored.
                    if (position < stockLists[index].size()) {
                        // The manager holds every row of this list that has a usable code, and the
                        // clicked position is set on it before a stock is read.
                        NearStockManager manager = buildManagerFromList(stockLists[index]);
                        manager.setCurrentPosition(position);
                        Stock stock = manager.getPreviousStock();
                        stock = manager.getNextStock();
                        if (stock != null) {
                            if (stock.getStockNum() != null && !stock.getStockNum().equals("")) {
                                Intent intent = new Intent();
                                intent.setClassName(getActivity().getApplicationContext(),
                                        "com.elveza.android.activity.StockActivity");

                                Bundle data = new Bundle();
                                data.putSerializable("stock", stock);
                                data.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
                                intent.putExtras(data);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }

        bottomInfo = (BottomInfo) getView().findViewById(R.id.bottominfo);
        // The bottom info bar gets no click action and is made visible.
        bottomInfo.setOnClickListener(null);
        bottomInfo.setVisibility(View.VISIBLE);

    }

    /**
     * 请求行情
     */
    private void requestQuotes() {
        // Clears the base-class refreshed flag at the start of each round of requests.
        isRefreshed = false;
        // These are the same three index codes that initIndexData uses. COUNT is taken from this
        // array, so three rows are asked for.
        String[] blockCodes = new String[]{"QQZS|DJIA", "QQZS|NDX", "QQZS|SPX"};
        // One params item is reused for all five requests. Each later request keeps every key not
        // overwritten before it, for example START_INDEX 0, REQUEST_FLAG 0 and the FIELDS list.
        DataItem params = new DataItem();
        params.put(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        params.put(Protocol5502Keys.SORT_FIELD, 0);
        params.put(Protocol5502Keys.SORT_ORDER, SortType.DESC);
        params.put(Protocol5502Keys.START_INDEX, 0);
        params.put(Protocol5502Keys.COUNT, blockCodes.length);
        params.put(Protocol5502Keys.FIELDS,
                new ProtocolField[]{
                        Protocol5501Keys.CODE,
                        Protocol5501Keys.NAME,
                        Protocol5501Keys.MARKET,
                        Protocol5501Keys.SECURITY_TYPE,
                        Protocol5501Keys.TRADE_STATUS,
                        Protocol5501Keys.PRICE,
                        Protocol5501Keys.CHANGE_RATE,
                        Protocol5501Keys.CHANGE,
                        Protocol5501Keys.PRICE_DIGITS,
                        Protocol5501Keys.CHANGE_DIGITS,});
        params.put(Protocol5502Keys.REQUEST_TYPE, RequestType.T1_ZI_XUAN);
        params.put(Protocol5502Keys.CODES, blockCodes);

        // Index request: on success the returned rows go to handleIndexResult. Failure is ignored,
        // so the index block keeps its last values.
        SocketRequestSender
                .create(new Protocol5502Keys(), "QuoteUSFragment_P5502_0")
                .withRequest(params).onSuccess(new JobCallback() {

                    @Override
                    public void onEvent(Job job) {
                        DataItem result = job.getResponse();
                        if (result != null) {
                            result.get(Protocol5502Keys.STATUS).shortValue();
                            List<DataItem> stockList = result.get(Protocol5502Keys.STOCK_LIST);
                            handleIndexResult(stockList);
                        }
                    }
                }).onFailure(new JobCallback() {

                    @Override
                    public void onEvent(Job job) {
                    }
                }).build().withOwner(this).withLifecycle(new FragmentJobBinder(this)).withServer(ServerType.QUOTE)
                .prepare().start();

        // the board and market lists are sorted by change rate
        params.put(Protocol5502Keys.SORT_FIELD, Integer.valueOf(Protocol5501Keys.FIELD_IDS.get(Protocol5501Keys.CHANGE_RATE).shortValue()));
        params.put(Protocol5502Keys.SORT_ORDER, SortType.DESC);
        // COUNT 10 matches the ten-row height that listHandler fixes for each list.
        params.put(Protocol5502Keys.COUNT, 10);
        // Request 1 fills list 0 from board code MK0201. Request 2 below changes only CODES and
        // fills list 1.
        params.put(Protocol5502Keys.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
        params.put(Protocol5502Keys.CODES, new String[]{"MK0201"});

        SocketRequestSender
                .create(new Protocol5502Keys(), "QuoteUSFragment_P5502_1")
                .withRequest(params).onSuccess(new JobCallback() {

                    @Override
                    public void onEvent(Job job) {
                        DataItem result = job.getResponse();
                        if (result != null) {
                            result.get(Protocol5502Keys.STATUS).shortValue();
                            List<DataItem> stockList = result.get(Protocol5502Keys.STOCK_LIST);
                            handleListResult(0, stockList);

                        }
                    }
                }).onFailure(new JobCallback() {

                    @Override
                    public void onEvent(Job job) {
                        // A failure posts position -1, which listHandler treats as having no rows
                        // and uses only to end the pull-to-refresh.
                        listHandler.sendEmptyMessage(-1);
                    }
                }).build().withOwner(this).withLifecycle(new FragmentJobBinder(this)).withServer(ServerType.QUOTE)
                .prepare().start();

        params.put(Protocol5502Keys.CODES, new String[]{"MK0215"});
        SocketRequestSender
                .create(new Protocol5502Keys(), "QuoteUSFragment_P5502_2")
                .withRequest(params).onSuccess(new JobCallback() {

                    @Override
                    public void onEvent(Job job) {
                        DataItem result = job.getResponse();
                        if (result != null) {
                            result.get(Protocol5502Keys.STATUS).shortValue();
                            List<DataItem> stockList = result.get(Protocol5502Keys.STOCK_LIST);
                            handleListResult(1, stockList);
                        }
                    }
                }).onFailure(new JobCallback() {

                    @Override
                    public void onEvent(Job job) {
                        listHandler.sendEmptyMessage(-1);
                    }
                }).build().withOwner(this).withLifecycle(new FragmentJobBinder(this)).withServer(ServerType.QUOTE)
                .prepare().start();

        // Requests 3 and 4 switch to the T0_SHI_CHANG type with three market codes. They share the
        // sort field, count and codes and differ only in sort order.
        params.put(Protocol5502Keys.REQUEST_TYPE, RequestType.T0_SHI_CHANG);

        params.put(Protocol5502Keys.CODES, new String[]{"105", "106", "107"});
        SocketRequestSender
                .create(new Protocol5502Keys(), "QuoteUSFragment_P5502_3")
                .withRequest(params).onSuccess(new JobCallback() {

                    @Override
                    public void onEvent(Job job) {
                        DataItem result = job.getResponse();
                        if (result != null) {
                            result.get(Protocol5502Keys.STATUS).shortValue();
                            List<DataItem> stockList = result.get(Protocol5502Keys.STOCK_LIST);
                            handleListResult(2, stockList);
                        }
                    }
                }).onFailure(new JobCallback() {

                    @Override
                    public void onEvent(Job job) {
                        listHandler.sendEmptyMessage(-1);
                    }
                }).build().withOwner(this).withLifecycle(new FragmentJobBinder(this)).withServer(ServerType.QUOTE)
                .prepare().start();

        // Ascending order on the same change-rate field gives list 3 the opposite end of the
        // ranking that list 2 shows.
        params.put(Protocol5502Keys.SORT_ORDER, SortType.ASC);
        params.put(Protocol5502Keys.REQUEST_TYPE, RequestType.T0_SHI_CHANG);

        params.put(Protocol5502Keys.CODES, new String[]{"105", "106", "107"});
        SocketRequestSender
                .create(new Protocol5502Keys(), "QuoteUSFragment_P5502_4")
                .withRequest(params).onSuccess(new JobCallback() {

                    @Override
                    public void onEvent(Job job) {
                        DataItem result = job.getResponse();
                        if (result != null) {
                            result.get(Protocol5502Keys.STATUS).shortValue();
                            List<DataItem> stockList = result.get(Protocol5502Keys.STOCK_LIST);
                            handleListResult(3, stockList);
                        }
                    }
                }).onFailure(new JobCallback() {

                    @Override
                    public void onEvent(Job job) {
                        listHandler.sendEmptyMessage(-1);
                    }
                }).build().withOwner(this).withLifecycle(new FragmentJobBinder(this)).withServer(ServerType.QUOTE)
                .prepare().start();
        LogUtil.log("QuoteUSFragment", "Send US request.");
    }

    /**
     * Copies each returned index row into indexData at the same position, so the server's row
     * order decides which tile shows which index. The method is synchronized on the fragment, so
     * two callbacks cannot write at once. A null or empty list leaves the tiles unchanged and
     * sends no redraw.
     */
    private synchronized void handleIndexResult(List<DataItem> stockList) {
        if (stockList != null && stockList.size() != 0) {
            for (int i = 0; i < stockList.size(); i++) {
                DataItem stock = stockList.get(i);
                indexData[i].put(Protocol5501Keys.CODE, stock.get(Protocol5501Keys.CODE));
                indexData[i].put(Protocol5501Keys.NAME, stock.get(Protocol5501Keys.NAME));
                indexData[i].put(Protocol5501Keys.PRICE, stock.get(Protocol5501Keys.PRICE));
                indexData[i].put(Protocol5501Keys.CHANGE_RATE, stock.get(Protocol5501Keys.CHANGE_RATE));
                indexData[i].put(Protocol5501Keys.CHANGE, stock.get(Protocol5501Keys.CHANGE));
                indexData[i].put(Protocol5501Keys.PRICE_DIGITS, stock.get(Protocol5501Keys.PRICE_DIGITS));
                indexData[i].put(Protocol5501Keys.CHANGE_DIGITS, stock.get(Protocol5501Keys.CHANGE_DIGITS));
                // fillItem recomputes the draw keys from the new fields. Passing false keeps the
                // price, change and rate layout and sets the arrow.
                fillItem(indexData[i], false);
            }
            indexHandler.sendEmptyMessage(0);
        }

    }

    /**
     * One row list per position, created in initViews and passed to each adapter, so listHandler
     * has to change them in place.
     */
    private List<DataItem>[] stockLists;

    /**
     * Passes a copy of the rows to listHandler on the main looper and schedules a second notify
     * for the same list 3000 ms later. Removing pending messages first leaves at most one delayed
     * notify per position: results at 0 s and 2 s give a single notify at 5 s.
     */
    private synchronized void handleListResult(int position, List<DataItem> result) {
        Message message = new Message();
        message.what = position;
        @SuppressWarnings("unchecked")
        List<DataItem> stocks = (List<DataItem>) ((ArrayList<DataItem>) result).clone();
        message.obj = stocks;
        listHandler.sendMessage(message);

        refreshHandler.removeMessages(position);
        refreshHandler.sendEmptyMessageDelayed(position, 3000);
    }

    /**
     * Builds the navigation set from the index tiles and skips items whose code is null, "0" or
     * empty. Each kept item adds its code, name, formatted price, change, change rate and a color.
     * A CHANGE of -150 picks index 2, the fall color, and a CHANGE of 0 picks index 0.
     */
    private NearStockManager buildManagerFromIndex(DataItem[] datas) {
        NearStockManager manager = NearStockManager.newInstance();
        int[] contColors = new int[]{R.color.tableview_listitem_textcolor1, R.color.tableview_listitem_textcolor2,
                R.color.tableview_listitem_textcolor3,};
        for (DataItem data : datas) {
            if (data.get(Protocol5501Keys.CODE) == null
                    || data.get(Protocol5501Keys.CODE).equals("0")
                    || data.get(Protocol5501Keys.CODE).equals(""))
                continue;
            int upDown = data.get(Protocol5501Keys.CHANGE).intValue();
            short digits_change = data.get(Protocol5501Keys.CHANGE_DIGITS).shortValue();

            // The price is formatted with its own digit count plus the change digits. The change
            // uses the change digits, and the change rate always uses 2 and 2.
            manager.add(data.get(Protocol5501Keys.CODE),
                    data.get(Protocol5501Keys.NAME),
                    NumberFormatter.format(data.get(Protocol5501Keys.PRICE).longValue(), data.get(Protocol5501Keys.PRICE_DIGITS).shortValue(), digits_change),
                    NumberFormatter.format(upDown, digits_change),
                    NumberFormatter.format(data.get(Protocol5501Keys.CHANGE_RATE).intValue(), 2, 2),
                    ColorUtil.getColor(contColors[(upDown == 0 ? 0 : (upDown > 0 ? 1 : 2))]));
        }
        return manager;
    }

    /**
     * Same mapping as buildManagerFromIndex, applied to the rows of one list, so positions in the
     * manager follow the list order except for skipped rows.
     */
    private NearStockManager buildManagerFromList(List<DataItem> datas) {
        NearStockManager manager = NearStockManager.newInstance();
        int[] contColors = new int[]{R.color.tableview_listitem_textcolor1, R.color.tableview_listitem_textcolor2,
                R.color.tableview_listitem_textcolor3,};
        for (DataItem data : datas) {
            if (data.get(Protocol5501Keys.CODE) == null
                    || data.get(Protocol5501Keys.CODE).equals("0")
                    || data.get(Protocol5501Keys.CODE).equals(""))
                continue;
            int upDown = data.get(Protocol5501Keys.CHANGE).intValue();
            short digits_change = data.get(Protocol5501Keys.CHANGE_DIGITS).shortValue();

            manager.add(data.get(Protocol5501Keys.CODE),
                    data.get(Protocol5501Keys.NAME),
                    NumberFormatter.format(data.get(Protocol5501Keys.PRICE).longValue(), data.get(Protocol5501Keys.PRICE_DIGITS).shortValue(), digits_change),
                    NumberFormatter.format(upDown, digits_change),
                    NumberFormatter.format(data.get(Protocol5501Keys.CHANGE_RATE).intValue(), 2, 2),
                    ColorUtil.getColor(contColors[(upDown == 0 ? 0 : (upDown > 0 ? 1 : 2))]));
        }
        return manager;
    }

    /**
     * Receives divider-bar clicks. With no listener set, divider clicks do nothing.
     */
    public void setUSQuoteListener(USQuoteListener listener) {
        usQuoteListener = listener;
    }

    public interface USQuoteListener {
        void onTabSelected(int position);
    }

    private void logEvent(int which) {
        // which must be 0–3, the position of the clicked divider.
        EMLogEvent.log(getActivity().getApplicationContext(), EVENT_IDS[which]);
    }

    /**
     * The source is chosen by code: a non-blank P5068 code wins (blocktype 0), otherwise a
     * non-blank Protocol5501Keys code is used (blocktype 1). The code "0" draws the name on one line, and a
     * null code draws placeholders on three lines. isRefresh changes only the P5068 layout and
     * whether an arrow is set.
     */
    private void fillItem(DataItem item, boolean isRefresh) {
        if (item != null) {
            // blocktype 0 marks the P5068 source and 1 the Protocol5501Keys source. It stays 0
            // when neither code is set, but code is then null and only placeholders are drawn.
            int blocktype = 0;
            String code = null;
            if (item.get(P5068.CODE) != null
                    && !item.get(P5068.CODE).trim().equals("")) {
                code = item.get(P5068.CODE);
                blocktype = 0;

            } else if (item.get(Protocol5501Keys.CODE) != null
                    && !item.get(Protocol5501Keys.CODE).trim().equals("")) {
                code = item.get(Protocol5501Keys.CODE);
                blocktype = 1;

            }
            // Code "0" gives a single line holding the name at 16 dp in the name color, with no
            // values and no arrow.
            if (code != null && code.equals("0")) {
                item.put(IndexBlockView.DRAW_TYPE, IndexBlockView.DrawType.ONE_LINE);
                if (blocktype != 0) {
                    item.put(IndexBlockView.SINGLE_TEXT, item.get(Protocol5501Keys.NAME));
                } else {
                    item.put(IndexBlockView.SINGLE_TEXT, item.get(P5068.NAME));
                }

                item.put(IndexBlockView.SINGLE_SIZE, DensityUtil.dpToPx(16f));

                item.put(IndexBlockView.SINGLE_COLOR, R.color.tableview_name_color);
            } else {
                item.put(IndexBlockView.DRAW_TYPE, IndexBlockView.DrawType.THREE_LINE);

                if (code == null) {
                    item.put(IndexBlockView.TITLE_TEXT, NumberFormatter.PLACEHOLDER);
                    item.put(IndexBlockView.LINE1_TEXT, NumberFormatter.PLACEHOLDER);
                    item.put(IndexBlockView.LINE2_TEXT, NumberFormatter.PLACEHOLDER);
                    item.put(IndexBlockView.LINE3_TEXT, NumberFormatter.PLACEHOLDER);

                    item.put(IndexBlockView.TITLE_COLOR, ColorUtil.getColor(R.color.tableview_name_color));
                    item.put(IndexBlockView.TITLE_SIZE, DensityUtil.dpToPx(14f));

                    item.put(IndexBlockView.LINE1_COLOR, ColorUtil.getColor(R.color.tableview_listitem_textcolor1));
                    item.put(IndexBlockView.LINE1_SIZE, DensityUtil.dpToPx(14f));

                    item.put(IndexBlockView.LINE2_COLOR, ColorUtil.getColor(R.color.tableview_listitem_textcolor1));
                    item.put(IndexBlockView.LINE2_SIZE, DensityUtil.dpToPx(12f));

                    item.put(IndexBlockView.LINE3_COLOR, ColorUtil.getColor(R.color.tableview_listitem_textcolor1));
                    item.put(IndexBlockView.LINE3_SIZE, DensityUtil.dpToPx(12f));
                } else {
                    String changePercent;
                    String volume;
                    String upDownRatio;
                    int colors;
                    if (blocktype != 0) {
                        item.put(IndexBlockView.TITLE_TEXT, item.get(Protocol5501Keys.NAME));

                        boolean noVal = false;
                        if (item.get(Protocol5501Keys.PRICE).longValue() == 0L) {
                            noVal = true;
                        }

                        short price_digits = item.get(Protocol5501Keys.PRICE_DIGITS).shortValue();
                        short change_digits = item.get(Protocol5501Keys.CHANGE_DIGITS).shortValue();

                        changePercent = noVal ? NumberFormatter.PLACEHOLDER : NumberFormatter.format(
                                item.get(Protocol5501Keys.PRICE).longValue(), price_digits, change_digits);

                        item.put(IndexBlockView.LINE1_TEXT, changePercent);
                        volume = noVal ? NumberFormatter.PLACEHOLDER : NumberFormatter.format(
                                item.get(Protocol5501Keys.CHANGE).intValue(), price_digits, change_digits);
                        upDownRatio = noVal ? NumberFormatter.PLACEHOLDER : NumberFormatter.format(
                                item.get(Protocol5501Keys.CHANGE_RATE).intValue(), 2, 2) + "%";
                        item.put(IndexBlockView.LINE2_TEXT, volume);

                        item.put(IndexBlockView.LINE3_TEXT, upDownRatio);

                        // All three value lines share one color, chosen through textColorIds by
                        // the sign of CHANGE.
                        colors = textColorIds[(item.get(Protocol5501Keys.CHANGE).intValue() == 0 ? 0
                                : item.get(Protocol5501Keys.CHANGE).intValue() > 0 ? 1 : 2)];
                        colors = ColorUtil.getColor(colors);
                        item.put(IndexBlockView.LINE1_COLOR, colors);
                        item.put(IndexBlockView.LINE2_COLOR, colors);
                        item.put(IndexBlockView.LINE3_COLOR, colors);
                    } else {
                        item.put(IndexBlockView.TITLE_TEXT, item.get(P5068.NAME));
                        boolean noVal = false;
                        // A zero P5068 PRICE marks the item as having no value, and every line
                        // that depends on it shows the placeholder.
                        if (item.get(P5068.PRICE).intValue() == 0) {
                            noVal = true;
                        }

                        short price_digits = item.get(P5068.PRICE_DIGITS).shortValue();

                        // Without refresh, P5068 items show price, change and change rate, as
                        // Protocol5501Keys items do.
                        if (!isRefresh) {

                            changePercent = noVal ? NumberFormatter.PLACEHOLDER : NumberFormatter.format(
                                    item.get(P5068.PRICE).intValue(), price_digits, price_digits);
                            item.put(IndexBlockView.LINE1_TEXT, changePercent);

                            volume = noVal ? NumberFormatter.PLACEHOLDER : NumberFormatter.format(
                                    item.get(P5068.CHANGE).intValue(), price_digits, price_digits);
                            upDownRatio = noVal ? NumberFormatter.PLACEHOLDER : NumberFormatter.format(
                                    item.get(P5068.CHANGE_RATE).intValue(), 2, 2) + "%";
                            item.put(IndexBlockView.LINE2_TEXT, volume);

                            item.put(IndexBlockView.LINE3_TEXT, upDownRatio);

                            colors = textColorIds[(item.get(P5068.CHANGE).intValue() == 0 ? 0
                                    : item.get(P5068.CHANGE).intValue() > 0 ? 1 : 2)];
                            colors = ColorUtil.getColor(colors);
                            item.put(IndexBlockView.LINE1_COLOR, colors);
                            item.put(IndexBlockView.LINE2_COLOR, colors);
                            item.put(IndexBlockView.LINE3_COLOR, colors);

                        } else {
                            changePercent = noVal ? NumberFormatter.PLACEHOLDER : NumberFormatter.format(
                                    item.get(P5068.CHANGE_RATE).intValue(), 2, 2) + "%";

                            item.put(IndexBlockView.LINE1_TEXT, changePercent);

                            String shi = NumberFormatter.PLACEHOLDER;
                            if (item.get(P5068.INFO_TEXT) != null
                                    && !item.get(P5068.INFO_TEXT).trim().equals("")) {
                                shi = (String) item.get(P5068.INFO_TEXT);
                            }
                            item.put(IndexBlockView.LINE2_TEXT, shi);
                            String ying = NumberFormatter.PLACEHOLDER;
                            if (item.get(P5068.INFO_RATE).intValue() != 0) {
                                ying = NumberFormatter.format(item.get(P5068.INFO_RATE).intValue(), 2, 2)
                                        + "%";
                            }
                            item.put(IndexBlockView.LINE3_TEXT, ying);

                            colors = textColorIds[(item.get(P5068.CHANGE_RATE).intValue() == 0 ? 0
                                    : item.get(P5068.CHANGE_RATE).intValue() > 0 ? 1 : 2)];
                            colors = ColorUtil.getColor(colors);
                            item.put(IndexBlockView.LINE1_COLOR, colors);
                            colors = ColorUtil.getColor(textColorIds[0]);
                            item.put(IndexBlockView.LINE2_COLOR, colors);
                            colors = textColorIds[(item.get(P5068.INFO_RATE).intValue() == 0 ? 0
                                    : item.get(P5068.INFO_RATE).intValue() > 0 ? 1 : 2)];
                            colors = ColorUtil.getColor(colors);
                            item.put(IndexBlockView.LINE3_COLOR, colors);
                        }

                    }

                    if (BerlinActivityHolder.screenWidth <= 480) {
                        // smaller text on small screens
                        item.put(IndexBlockView.LINE2_SIZE, DensityUtil.dpToPx(10f));
                        item.put(IndexBlockView.LINE3_SIZE, DensityUtil.dpToPx(10f));
                    }
                    // The arrow is set only without refresh: a rise picks the up arrow, a fall the
                    // down arrow, and no change stores 0 for no drawable. With isRefresh the
                    // ARROW_RES key keeps whatever it held before.
                    if (!isRefresh) {
                        int bindId = R.drawable.arrow_red_up;
                        int bindId2 = R.drawable.arrow_green_down;
                        if (BerlinActivityHolder.screenWidth <= 480) {
                            // smaller arrows on small screens
                            bindId = R.drawable.arrow_red_up_small;
                            bindId2 = R.drawable.arrow_green_down_small;
                        }
                        int arrow = 0;
                        // The sign comes from the same source the text used, the CHANGE of
                        // Protocol5501Keys or of P5068.
                        if (blocktype != 0) {
                            arrow = item.get(Protocol5501Keys.CHANGE).intValue() == 0 ? 0
                                    : item.get(Protocol5501Keys.CHANGE).intValue() > 0 ? bindId
                                            : bindId2;
                        } else {
                            arrow = item.get(P5068.CHANGE).intValue() == 0 ? 0
                                    : item.get(P5068.CHANGE).intValue() > 0 ? bindId
                                            : bindId2;
                        }
                        item.put(IndexBlockView.ARROW_RES, arrow);
                    }
                }
            }
        }
    }

}
