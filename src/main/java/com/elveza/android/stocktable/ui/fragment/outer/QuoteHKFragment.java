/*
 * Shows a market page made of a three-block index header over six quote lists, each with its own
 * divider bar. Once the activity exists, the placeholder index maps are built and the views wired.
 * Whenever the page is resumed while visible, becomes visible, or is pulled to refresh,
 * requestHkData sends seven socket requests. The first response updates header block 0 and posts
 * an invalidate to the main thread. The other six go through postListData, which hands a copy to
 * dataHandler to refill one list, and schedules a delayed re-notify. Header block and row taps
 * open a stock detail activity or forward to the listeners set from outside.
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
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lifecycle.FragmentScope;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.push.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.list.QuoteListAdapter;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.fragment.market.HSGTColumnFragment;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.OnRefreshBeginListener;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * visibleToUser and onVisibilityChanged come from BaseStockTableFragment, since neither is
 * declared in this class.
 */
public class QuoteHKFragment extends BaseStockTableFragment {

    private BottomInfo bottomInfo;
    private IndexBlockView indexBlockView;
    private EMPtrLayout ptrLayout;

    /**
     * dividerBars, listViews, adapters, headerMeasured and quoteLists are parallel arrays indexed
     * by tab 0..5; initViews sizes all of them from listIds.length, so they stay the same length.
     */
    private QuoteDividerBar[] dividerBars;
    private ListView[] listViews;
    private QuoteListAdapter[] adapters;
    /**
     * Set per tab once its ListView height has been fixed from a measured row; until then
     * dataHandler tries to measure again on each update.
     */
    private boolean[] headerMeasured;

    /**
     * Three display maps, one per header block in block order; initViews gives this array to the
     * IndexBlockView, and updateIndexQuote rewrites element 0 in place before asking the view to
     * redraw.
     */
    private DataMap[] indexQuotes;
    /**
     * Backing lists of the six adapters; dataHandler clears and refills these same instances, so
     * replacing an element with a new list would detach it from its adapter.
     */
    private List<DataMap>[] quoteLists;

    /**
     * Receives divider indexes 2..5 shifted down by two, so it sees 0..3; may be null, in which
     * case those taps only log.
     */
    private OnIndexSelectedListener secondaryListener;
    /**
     * Gets 5 or 7 from the first two dividers and 0 from header block 2.
     */
    private HSGTColumnFragment.HSGTColumnItemListener hsgtListener;
    /**
     * Invoked when header block 1 is tapped; ignored while null.
     */
    private HSGTColumnFragment.HSGTColumnActionListener hsgtRefreshListener;

    /**
     * Event keys indexed by divider position 0..5; logTabClick reads this array with the same
     * index, so it must keep one entry per list.
     */
    private static final String[] moreTabKeys = new String[]{
            "ganggu.more.ganggutongsh", "ganggu.more.ganggutongsz", "ganggu.more.ahgu",
            "ganggu.more.famous", "ganggu.more.zhuban", "ganggu.more.chuangye"
    };

    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }

    /**
     * Arguments are an empty Bundle and onCreate reads nothing from them, so every instance starts
     * in the same state.
     */
    public static QuoteHKFragment newInstance() {
        QuoteHKFragment fragment = new QuoteHKFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public QuoteHKFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_hk_layout, container, false);
    }

    /**
     * The views exist here because onCreateView returned the inflated layout, so getView() in
     * initViews is non-null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before initViews, which passes indexQuotes to indexBlockView.setData; in
        // reverse order the view would get a null array.
        initIndexData();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resumes fetching when the page is currently shown to the user; a hidden page waits
        // for onVisibilityChanged(true).
        if (visibleToUser) {
            requestHkData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // Needs both the new visibility flag and the fragment's own visible state; calls with
        // false, as made by the tap handlers, never send requests.
        if (isVisibleToUser && isVisible()) {
            requestHkData();
        }
    }

    /**
     * Seeds three header maps so the header can draw before any response. Block 0 has a real code
     * and PRICE 0, so fillIndexBlock treats it as stopped and shows placeholders for price, change
     * and percent, with arrow resource 0. Blocks 1 and 2 use code "0", so they get the one-line
     * layout with just their name.
     */
    private void initIndexData() {
        indexQuotes = new DataMap[3];
        String[] codes = new String[]{"QQZS|HSI", "0", "0"};
        String[] names = new String[]{"恒生指数", "AH股溢价", "沪深港通"};
        for (int i = 0; i < 3; ++i) {
            indexQuotes[i] = new DataMap();
            indexQuotes[i].put(Protocol5501Keys.CODE, codes[i]);
            indexQuotes[i].put(Protocol5501Keys.NAME, names[i]);
            indexQuotes[i].put(Protocol5501Keys.PRICE, 0L);
            indexQuotes[i].put(Protocol5501Keys.CHANGE_PERCENT, 0);
            indexQuotes[i].put(Protocol5501Keys.CHANGE, 0);
            // Both decimal fields start at 3 so fillIndexBlock and the block 0 tap can format the
            // zero values before real decimals arrive.
            indexQuotes[i].put(Protocol5501Keys.PRICE_DECIMAL, (short) 3);
            indexQuotes[i].put(Protocol5501Keys.DISPLAY_DECIMAL, (short) 3);
            // Only Protocol5501Keys fields are set in these maps, so fillIndexBlock takes its
            // Protocol5501Keys path for all three.
            fillIndexBlock(indexQuotes[i], false);
        }
    }

    private void initViews() {
        ptrLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        // A pull starts the same seven requests as a resume; dataHandler calls refreshComplete
        // once a non-empty list arrives.
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setRefreshHandler(new OnRefreshBeginListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestHkData();
            }
        });

        indexBlockView = (IndexBlockView) getView().findViewById(R.id.indexBlockView);
        indexBlockView.setArrowShow(true);
        indexBlockView.setData(indexQuotes);
        indexBlockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view reports which of its three blocks received the press; any other value
                // falls through to clearPressed only.
                int blockIndex = indexBlockView.getWhichBlockPressedIndex();
                if (blockIndex == 0) {
                    // Builds a one-entry NearStockManager from the header quote, so the detail
                    // page opens on position 0.
                    DataMap indexQuote = indexQuotes[0];
                    // Color index from the sign of CHANGE: 0 when unchanged, 1 when positive, 2
                    // when negative; e.g. CHANGE -150 selects textColors[2].
                    int stockColor = ColorUtil.getColor(textColors[
                            indexQuote.get(Protocol5501Keys.CHANGE).intValue() == 0 ? 0
                                    : (indexQuote.get(Protocol5501Keys.CHANGE).intValue() > 0) ? 1 : 2]);

                    // Price and change use the quote's own decimals, while the percent is always
                    // formatted with 2 and 2.
                    short dp = indexQuote.get(Protocol5501Keys.PRICE_DECIMAL).shortValue();
                    short cs = indexQuote.get(Protocol5501Keys.DISPLAY_DECIMAL).shortValue();

                    NearStockManager manager = NearStockManager.newInstance();
                    manager.add(
                            indexQuote.get(Protocol5501Keys.CODE),
                            indexQuote.get(Protocol5501Keys.NAME),
                            NumberFormatter.format(indexQuote.get(Protocol5501Keys.PRICE).longValue(), dp, cs),
                            NumberFormatter.format(indexQuote.get(Protocol5501Keys.CHANGE).intValue(), dp, cs),
                            NumberFormatter.format(indexQuote.get(Protocol5501Keys.CHANGE_PERCENT).intValue(), 2, 2),
                            stockColor);
                    manager.setCurrentPosition(blockIndex);
                    Stock target = manager.getStockAt(blockIndex);
                    // Opens the detail page only when the stored stock has a non-empty number;
                    // otherwise the tap just clears the press state.
                    if (target != null && target.getStockNum() != null && !target.getStockNum().equals("")) {
                        Intent intent = new Intent();
                        // The target activity is named by a string, so it is resolved only at
                        // runtime.
                        intent.setClassName(
                                QuoteHKFragment.this.getActivity().getApplicationContext(),
                                "com.elveza.android.activity.StockActivity");
                        Bundle bundle = new Bundle();
                        // The chosen stock and the manager holding it are both passed as
                        // Serializable extras, under the keys "stock" and
                        // "KEY_NEAR_STOCK_MANAGER".
                        bundle.putSerializable("stock", target);
                        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (blockIndex == 1) {
                    // Block 1 runs the action listener and then reports the page as hidden; with
                    // false, onVisibilityChanged starts no new requests.
                    if (hsgtRefreshListener != null) {
                        hsgtRefreshListener.onAction();
                        onVisibilityChanged(false);
                    }
                } else if (blockIndex == 2) {
                    // Block 2 asks the item listener for column 0, then reports the page hidden as
                    // for block 1.
                    if (hsgtListener != null) {
                        hsgtListener.onItemClick(0);
                        onVisibilityChanged(false);
                    }
                }

                // Runs after every branch, including taps where the needed listener is null, so no
                // block stays drawn as pressed.
                indexBlockView.clearPressed();
            }
        });

        // Divider k is paired with list k by position in these two arrays, and both must hold six
        // ids to match moreTabKeys.
        int[] dividerIds = new int[]{R.id.quote_hk_divider1, R.id.quote_hk_divider2, R.id.quote_hk_divider3,
                R.id.quote_hk_divider4, R.id.quote_hk_divider5, R.id.quote_hk_divider6};
        int[] listIds = new int[]{R.id.quote_hk_listview1, R.id.quote_hk_listview2, R.id.quote_hk_listview3,
                R.id.quote_hk_listview4, R.id.quote_hk_listview5, R.id.quote_hk_listview6};

        dividerBars = new QuoteDividerBar[listIds.length];
        listViews = new ListView[listIds.length];
        adapters = new QuoteListAdapter[listIds.length];
        headerMeasured = new boolean[listIds.length];
        // A raw List array, since Java cannot create an array of a generic type; each slot gets
        // its own ArrayList below.
        quoteLists = new List[listIds.length];

        for (int id = 0; id < listIds.length; id++) {
            // Reset here so the first data after initViews sizes each list again.
            headerMeasured[id] = false;

            dividerBars[id] = (QuoteDividerBar) getView().findViewById(dividerIds[id]);
            listViews[id] = (ListView) getView().findViewById(listIds[id]);
            quoteLists[id] = new ArrayList<>();

            // A final copy of the loop counter that the anonymous listeners can capture; each
            // listener keeps its own tab index.
            final int index = id;
            dividerBars[id].setOnDividerClickListener(new QuoteDividerBar.OnDividerClickListener() {
                @Override
                public void onDividerClick(View view) {
                    // the first two dividers open HSGT columns, the rest open secondary pages
                    if (index >= 0 && index < 2) {
                        if (hsgtListener != null) {
                            // Divider 0 sends 5 and divider 1 sends 7 (5 + index * 2).
                            hsgtListener.onItemClick(5 + index * 2);
                        }
                    } else if (index >= 2) {
                        if (secondaryListener != null) {
                            secondaryListener.onIndexSelected(index - 2);
                        }
                    }
                    // Runs for every divider tap, even when the matching listener is null: the
                    // page is reported hidden and the tap is logged under moreTabKeys[index].
                    onVisibilityChanged(false);
                    logTabClick(index);
                }
            });

            // The adapter holds quoteLists[id] itself, so refilling that list and calling
            // notifyDataSetChanged is how rows change.
            QuoteListAdapter adapter = new QuoteListAdapter(getActivity(), quoteLists[id]);
            adapters[id] = adapter;
            listViews[id].setAdapter(adapter);
            listViews[id].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions at or past the current list size are ignored, e.g. any tap before
                    // data arrives, when the list is empty.
                    if (position >= quoteLists[index].size()) {
                        return;
                    }
                    // A fresh manager is built from the whole tab list on each tap; rows whose
                    // code is null, "0" or empty are not added to it.
                    NearStockManager stockManager = buildStockManager(quoteLists[index]);
                    // The stock opened is the one returned by getNextStock, called after
                    // getPreviousStock from the position just set.
                    stockManager.setCurrentPosition(position);

                    stockManager.getPreviousStock();
                    Stock nextStock = stockManager.getNextStock();

                    // No navigation when no stock is returned or its number is null or empty.
                    if (nextStock == null || nextStock.getStockNum() == null || nextStock.getStockNum().equals("")) {
                        return;
                    } else {
                        Intent intent = new Intent();
                        intent.setClassName(QuoteHKFragment.this.getActivity().getApplicationContext(),
                                "com.elveza.android.activity.StockActivity");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("stock", nextStock);
                        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }

        bottomInfo = (BottomInfo) getView().findViewById(R.id.bottominfo);
        // Clearing the listener leaves the bottom info without any tap action of its own.
        bottomInfo.setOnClickListener(null);
        bottomInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Sends seven requests from one shared params map that is changed between them. Each later
     * request changes only the keys it sets and keeps the rest. Request 0 reads the header index
     * and feeds updateIndexQuote. Requests 1..6 read ten rows each, sorted descending, for tabs
     * 0..5. Each call starts all seven again.
     */
    private void requestHkData() {
        // COUNT is set from this array's length, so one code asks for one row.
        final String[] indexCodes = new String[]{"QQZS|HSI"};

        DataMap params = new DataMap();
        // Filter 0, descending sort, start 0: these and the field list below stay in effect for
        // all seven requests.
        params.put(Protocol5502Keys.FILTER, (short) 0);
        params.put(Protocol5502Keys.SORT_FIELD, 0);
        params.put(Protocol5502Keys.SORT_TYPE, SortType.DESC);
        params.put(Protocol5502Keys.START_INDEX, 0);
        params.put(Protocol5502Keys.COUNT, indexCodes.length);
        // Ten fields are asked for; these cover the fields fillIndexBlock and buildStockManager
        // read.
        params.put(Protocol5502Keys.FIELDS, new SocketField[]{
                Protocol5501Keys.CODE,
                Protocol5501Keys.NAME,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.CATEGORY,
                Protocol5501Keys.STATUS,
                Protocol5501Keys.PRICE,
                Protocol5501Keys.CHANGE_PERCENT,
                Protocol5501Keys.CHANGE,
                Protocol5501Keys.PRICE_DECIMAL,
                Protocol5501Keys.DISPLAY_DECIMAL});
        // Index data
        params.put(Protocol5502Keys.REQUEST_TYPE, RequestType.T1_ZI_XUAN);
        params.put(Protocol5502Keys.CODES, indexCodes);

        // Every request uses the same builder chain, bound to this fragment and a FragmentScope of
        // it; only the tag, the params and the tab passed on by the callback differ.
        SocketRequestSender.create(new Protocol5502Keys(), "QuoteHKFragment_P5502_0")
                .params(params)
                .onSuccess(new JobCallback() {
                    @Override
                    public void onCallback(Job job) {
                        // A null response leaves the current header untouched.
                        DataMap params = job.getResponse();
                        if (params != null) {
                            params.get(Protocol5502Keys.RESULT_CODE).shortValue();
                            // The row list goes to updateIndexQuote, which uses only its first
                            // element.
                            List<DataMap> data = params.get(Protocol5502Keys.DATA_LIST);
                            updateIndexQuote(data);
                        }
                    }
                }).onFailure(new JobCallback() {
            @Override
            public void onCallback(Job job) {

            }
        }).keepAlive().bindTo(this)
                .scope(new FragmentScope(this))
                .pushType(PushType.DEFAULT)
                .build()
                .start();


        // board lists, sorted by change percent
        params.put(Protocol5502Keys.SORT_FIELD,
                (int) Protocol5501Keys.SORT_FIELD_IDS.get(Protocol5501Keys.CHANGE_PERCENT).shortValue());
        // Ten rows, matching the ten-row height dataHandler gives each list.
        params.put(Protocol5502Keys.COUNT, 10);
        params.put(Protocol5502Keys.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
        params.put(Protocol5502Keys.CODES, new String[]{"MK0144"});

        SocketRequestSender.create(new Protocol5502Keys(), "QuoteHKFragment_P5502_1")
                .params(params)
                .onSuccess(new JobCallback() {
                    @Override
                    public void onCallback(Job job) {
                        DataMap params = job.getResponse();
                        if (params != null) {
                            params.get(Protocol5502Keys.RESULT_CODE).shortValue();
                            List<DataMap> data = params.get(Protocol5502Keys.DATA_LIST);
                            // Request 1 feeds tab 0; requests 2..6 feed tabs 1..5 in the same
                            // order.
                            postListData(0, data);
                        }
                    }
                }).onFailure(new JobCallback() {
            @Override
            public void onCallback(Job job) {

            }
        }).keepAlive().bindTo(this)
                .scope(new FragmentScope(this))
                .pushType(PushType.DEFAULT)
                .build()
                .start();


        // Sets the same sort field, count and request type again, so this request matches the
        // previous one except for its code.
        params.put(Protocol5502Keys.SORT_FIELD,
                (int) Protocol5501Keys.SORT_FIELD_IDS.get(Protocol5501Keys.CHANGE_PERCENT).shortValue());
        params.put(Protocol5502Keys.COUNT, 10);
        params.put(Protocol5502Keys.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
        params.put(Protocol5502Keys.CODES, new String[]{"MK0146"});

        SocketRequestSender.create(new Protocol5502Keys(), "QuoteHKFragment_P5502_2")
                .params(params)
                .onSuccess(new JobCallback() {
                    @Override
                    public void onCallback(Job job) {
                        DataMap params = job.getResponse();
                        if (params != null) {
                            params.get(Protocol5502Keys.RESULT_CODE).shortValue();
                            List<DataMap> data = params.get(Protocol5502Keys.DATA_LIST);
                            postListData(1, data);
                        }
                    }
                }).onFailure(new JobCallback() {
            @Override
            public void onCallback(Job job) {

            }
        }).keepAlive().bindTo(this)
                .scope(new FragmentScope(this))
                .pushType(PushType.DEFAULT)
                .build()
                .start();


        // Only CODES changes for requests 3..6; sort field, count 10 and request type carry over
        // from request 2.
        params.put(Protocol5502Keys.CODES, new String[]{"MK0101"});

        SocketRequestSender.create(new Protocol5502Keys(), "QuoteHKFragment_P5502_3")
                .params(params)
                .onSuccess(new JobCallback() {
                    @Override
                    public void onCallback(Job job) {
                        DataMap params = job.getResponse();
                        if (params != null) {
                            params.get(Protocol5502Keys.RESULT_CODE).shortValue();
                            List<DataMap> data = params.get(Protocol5502Keys.DATA_LIST);
                            postListData(2, data);
                        }
                    }
                }).onFailure(new JobCallback() {
            @Override
            public void onCallback(Job job) {

            }
        }).keepAlive().bindTo(this)
                .scope(new FragmentScope(this))
                .pushType(PushType.DEFAULT)
                .build()
                .start();


        params.put(Protocol5502Keys.CODES, new String[]{"MK0106"});

        SocketRequestSender.create(new Protocol5502Keys(), "QuoteHKFragment_P5502_4")
                .params(params)
                .onSuccess(new JobCallback() {
                    @Override
                    public void onCallback(Job job) {
                        DataMap params = job.getResponse();
                        if (params != null) {
                            params.get(Protocol5502Keys.RESULT_CODE).shortValue();
                            List<DataMap> data = params.get(Protocol5502Keys.DATA_LIST);
                            postListData(3, data);
                        }
                    }
                }).onFailure(new JobCallback() {
            @Override
            public void onCallback(Job job) {

            }
        }).keepAlive().bindTo(this)
                .scope(new FragmentScope(this))
                .pushType(PushType.DEFAULT)
                .build()
                .start();


        params.put(Protocol5502Keys.CODES, new String[]{"MK0107"});

        SocketRequestSender.create(new Protocol5502Keys(), "QuoteHKFragment_P5502_5")
                .params(params)
                .onSuccess(new JobCallback() {
                    @Override
                    public void onCallback(Job job) {
                        DataMap params = job.getResponse();
                        if (params != null) {
                            params.get(Protocol5502Keys.RESULT_CODE).shortValue();
                            List<DataMap> data = params.get(Protocol5502Keys.DATA_LIST);
                            postListData(4, data);
                        }
                    }
                }).onFailure(new JobCallback() {
            @Override
            public void onCallback(Job job) {

            }
        }).keepAlive().bindTo(this)
                .scope(new FragmentScope(this))
                .pushType(PushType.DEFAULT)
                .build()
                .start();


        params.put(Protocol5502Keys.CODES, new String[]{"MK0108"});

        SocketRequestSender.create(new Protocol5502Keys(), "QuoteHKFragment_P5502_6")
                .params(params)
                .onSuccess(new JobCallback() {
                    @Override
                    public void onCallback(Job job) {
                        DataMap params = job.getResponse();
                        if (params != null) {
                            params.get(Protocol5502Keys.RESULT_CODE).shortValue();
                            List<DataMap> data = params.get(Protocol5502Keys.DATA_LIST);
                            postListData(5, data);
                        }
                    }
                }).onFailure(new JobCallback() {
            @Override
            public void onCallback(Job job) {

            }
        }).keepAlive().bindTo(this)
                .scope(new FragmentScope(this))
                .pushType(PushType.DEFAULT)
                .build()
                .start();

        // Logged at error level on every send.
        Logger3.e("QuoteHKFragment", "Send HK request.");
    }

    /**
     * Copies the first returned row into header block 0 and rebuilds its display keys. It is
     * synchronized so two responses cannot interleave their writes into indexQuotes[0]. The redraw
     * goes through a main-looper handler, so the view is invalidated on the UI thread whatever
     * thread calls this.
     */
    private synchronized void updateIndexQuote(List<DataMap> data) {
        // An empty or null list keeps the previous header values.
        if (data == null || data.size() == 0) {
            return;
        }

        DataMap item = data.get(0);
        // The code is replaced from the response, so a later tap on block 0 uses the server's code
        // rather than the seeded one.
        indexQuotes[0].put(Protocol5501Keys.CODE, item.get(Protocol5501Keys.CODE));
        indexQuotes[0].put(Protocol5501Keys.NAME, item.get(Protocol5501Keys.NAME));
        indexQuotes[0].put(Protocol5501Keys.MARKET, item.get(Protocol5501Keys.MARKET));
        indexQuotes[0].put(Protocol5501Keys.PRICE, item.get(Protocol5501Keys.PRICE));
        indexQuotes[0].put(Protocol5501Keys.CHANGE_PERCENT, item.get(Protocol5501Keys.CHANGE_PERCENT));
        indexQuotes[0].put(Protocol5501Keys.CHANGE, item.get(Protocol5501Keys.CHANGE));
        indexQuotes[0].put(Protocol5501Keys.PRICE_DECIMAL, item.get(Protocol5501Keys.PRICE_DECIMAL));
        indexQuotes[0].put(Protocol5501Keys.DISPLAY_DECIMAL, item.get(Protocol5501Keys.DISPLAY_DECIMAL));
        fillIndexBlock(indexQuotes[0], false);
        invalidateHandler.sendEmptyMessage(0);
    }

    /**
     * Sends a copy of one tab's rows to the main thread and schedules a re-notify for that tab.
     * data must be a non-null ArrayList, because of the cast and clone.
     */
    private void postListData(int index, List<DataMap> data) {
        Message msg = new Message();
        msg.what = index;
        // ArrayList.clone gives the handler its own shallow list, so later changes to the response
        // list do not alter the queued rows.
        msg.obj = ((ArrayList<DataMap>) data).clone();
        dataHandler.sendMessage(msg);

        // Dropping the pending message first means updates close together produce one re-notify,
        // 3000 ms after the last; e.g. updates at 0 s and 1 s lead to a single call at 4 s.
        refreshHandler.removeMessages(index);
        refreshHandler.sendEmptyMessageDelayed(index, 3000L);
    }

    /**
     * Runs on the main looper; any message simply redraws the header view.
     */
    private Handler invalidateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            indexBlockView.invalidate();
        }
    };

    /**
     * Applies one tab's rows on the main thread: msg.what is the tab and msg.obj the cloned list.
     * An empty list returns early, keeping the old rows and not ending the pull-to-refresh.
     */
    private Handler dataHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tab = msg.what;
                List<DataMap> data = (List<DataMap>) msg.obj;
                if (tab < 0 || (tab >= quoteLists.length && data == null)
                        || data.size() == 0) {
                    return;
                }
                // Refilled in place because the adapter holds this exact list.
                quoteLists[tab].clear();
                quoteLists[tab].addAll(data);
                adapters[tab].notifyDataSetChanged();

                // size the list once so that it shows ten rows
                if (!headerMeasured[tab]) {
                    // The list is made visible before it is first measured.
                    listViews[tab].setVisibility(View.VISIBLE);
                    // Row 0 is inflated with no recycled view and measured with 0 specs, which
                    // Android reads as UNSPECIFIED, giving its natural height.
                    View header = adapters[tab].getView(0, null, listViews[tab]);
                    if (header != null) {
                        header.measure(0, 0);
                        // E.g. a 120 px row and a 1 px divider give 10 * 121 = 1210 px; the + 0.5f
                        // rounds to the nearest pixel when truncated to int.
                        float dheight = (float) (10 * (header.getMeasuredHeight()
                                + listViews[tab].getDividerHeight()));
                        ViewGroup.LayoutParams layoutParams = listViews[tab].getLayoutParams();
                        layoutParams.height = (int) (dheight + 0.5f);
                        listViews[tab].setLayoutParams(layoutParams);
                        // Only set after a successful measure; a null row view leaves the flag
                        // false so the next update tries again.
                        headerMeasured[tab] = true;
                    }
                }

                // Any of the six tabs receiving a non-empty list ends the pull-to-refresh
                // animation.
                ptrLayout.refreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. It overrides dispatchMessage, so each message, whatever its callback, only
     * re-notifies adapter msg.what when it is in range.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what >= 0 && msg.what < adapters.length) {
                adapters[msg.what].notifyDataSetChanged();
            }
        }
    };

    /**
     * Indexed by the sign of a change: 0 unchanged, 1 positive, 2 negative; the entries are color
     * resource ids resolved through ColorUtil.getColor.
     */
    private int[] textColors = new int[]
            {R.color.tableview_listitem_textcolor1,
                    R.color.tableview_listitem_textcolor2,
                    R.color.tableview_listitem_textcolor3};

    /**
     * Turns a tab's rows into a NearStockManager in list order, skipping rows whose code is null,
     * "0" or empty. Each entry gets the formatted price, change and percent, plus a color picked
     * by the sign of CHANGE. This local textColors holds the same three ids as the field.
     */
    private NearStockManager buildStockManager(List<DataMap> data) {
        NearStockManager manager = NearStockManager.newInstance();
        int[] textColors = new int[]
                {R.color.tableview_listitem_textcolor1,
                        R.color.tableview_listitem_textcolor2,
                        R.color.tableview_listitem_textcolor3};

        for (DataMap item : data) {
            if (item.get(Protocol5501Keys.CODE) == null
                    || item.get(Protocol5501Keys.CODE).equals("0")
                    || item.get(Protocol5501Keys.CODE).equals("")) {
                continue;
            }
            int change = item.get(Protocol5501Keys.CHANGE).intValue();
            // The price is formatted with its own PRICE_DECIMAL, while the change uses the
            // two-argument format with only DISPLAY_DECIMAL.
            short cs = item.get(Protocol5501Keys.DISPLAY_DECIMAL).shortValue();
            manager.add(item.get(Protocol5501Keys.CODE),
                    item.get(Protocol5501Keys.NAME),
                    NumberFormatter.format(item.get(Protocol5501Keys.PRICE).longValue(),
                            item.get(Protocol5501Keys.PRICE_DECIMAL).shortValue(), cs),
                    NumberFormatter.format(change, cs),
                    NumberFormatter.format(item.get(Protocol5501Keys.CHANGE_PERCENT).intValue(), 2, 2),
                    ColorUtil.getColor(textColors[change == 0 ? 0 : change > 0 ? 1 : 2]));
        }
        return manager;
    }

    /**
     * May be null; the divider handler checks before calling.
     */
    public void setSecondaryListener(OnIndexSelectedListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public void setHsgtListener(HSGTColumnFragment.HSGTColumnItemListener hsgtListener) {
        this.hsgtListener = hsgtListener;
    }

    public void setHsgtRefreshListener(HSGTColumnFragment.HSGTColumnActionListener hsgtRefreshListener) {
        this.hsgtRefreshListener = hsgtRefreshListener;
    }

    /**
     * index must be 0..5 to stay inside moreTabKeys; every divider tap passes its own position.
     */
    private void logTabClick(int index) {
        EMLogEvent.onEvent(
                getActivity().getApplicationContext(),
                moreTabKeys[index]);
    }

    /**
     * Fills the display keys of one block from its quote, and ignores a null map. A P5068 code
     * takes precedence over a Protocol5501Keys code. norename is true only when the Protocol5501Keys fields are used.
     */
    private void fillIndexBlock(DataMap indexStock, boolean clearDisplay) {
        if (indexStock == null) {
            return;
        }
        String indexCode = null;
        boolean norename = false;
        // A code that is blank after trim counts as absent, so a map with a blank P5068 code falls
        // back to the Protocol5501Keys code.
        if (indexStock.get(P5068.CODE) != null
                && !indexStock.get(P5068.CODE).trim()
                .equals("")) {
            indexCode = indexStock.get(P5068.CODE);
            norename = false;
        } else if (indexStock.get(Protocol5501Keys.CODE) != null
                && !indexStock.get(Protocol5501Keys.CODE).trim().equals("")) {
            indexCode = indexStock.get(Protocol5501Keys.CODE);
            norename = true;
        }
        // code "0" marks a block that only shows its name
        if (indexCode != null && indexCode.equals("0")) {
            indexStock.put(IndexBlockView.DRAW_TYPE,
                    IndexBlockView.DrawType.ONE_LINE);
            if (norename) {
                indexStock.put(IndexBlockView.INDEX_ONE_LINE,
                        indexStock.get(Protocol5501Keys.NAME));
            } else {
                indexStock.put(IndexBlockView.INDEX_ONE_LINE,
                        indexStock.get(P5068.NAME));
            }
            // Text size is passed in pixels, converted from 16 dp.
            indexStock.put(IndexBlockView.INDEX_ONE_LINE_SIZE,
                    DensityUtil.dpToPx((float) 16));
            // This branch stores the color resource id itself, while the three-line branches store
            // colors resolved through ColorUtil.getColor.
            indexStock.put(IndexBlockView.INDEX_ONE_LINE_COLOR, R.color.tableview_name_color);
        } else {
            indexStock.put(IndexBlockView.DRAW_TYPE,
                    IndexBlockView.DrawType.THREE_LINE);
            // With no code at all, every text slot shows the placeholder in neutral colors, using
            // 14 dp for name and price and 12 dp for the second line.
            if (indexCode == null) {
                indexStock.put(IndexBlockView.LIST_ITEM_INDEX_NAME, NumberFormatter.PLACEHOLDER);
                indexStock.put(IndexBlockView.LIST_ITEM_INDEX_PRICE, NumberFormatter.PLACEHOLDER);
                indexStock.put(IndexBlockView.FIRST_LINE_FIRST_COME_ORDER, NumberFormatter.PLACEHOLDER);
                indexStock.put(IndexBlockView.SEC_LINE_SECOND_NUMER, NumberFormatter.PLACEHOLDER);
                indexStock.put(IndexBlockView.INDEX_NAME_COLOR, ColorUtil.getColor(R.color.tableview_name_color));
                indexStock.put(IndexBlockView.INDEX_NAME_SIZE, DensityUtil.dpToPx((float) 14));
                indexStock.put(IndexBlockView.INDEX_PRICE_COLOR, ColorUtil
                        .getColor(R.color.tableview_listitem_textcolor1));
                indexStock.put(IndexBlockView.INDEX_PRICE_SIZE, DensityUtil.dpToPx((float) 14));
                indexStock.put(IndexBlockView.SECOND_LINE_FIRST_COLOR, ColorUtil
                        .getColor(R.color.tableview_listitem_textcolor1));
                indexStock.put(IndexBlockView.SECOND_LINE_FIRST_SIZE, DensityUtil.dpToPx((float) 12));
                indexStock.put(IndexBlockView.SECOND_LINE_SECOND_COLOR, ColorUtil
                        .getColor(R.color.tableview_listitem_textcolor1));
                indexStock.put(IndexBlockView.SECOND_LINE_SECOND_SIZE, DensityUtil.dpToPx((float) 12));

            } else {
                int stockColor;
                if (norename) {
                    indexStock.put(IndexBlockView.LIST_ITEM_INDEX_NAME,
                            indexStock.get(Protocol5501Keys.NAME));
                    // A price of 0 marks the quote as stopped: price, change and percent show the
                    // placeholder, while the colors are still picked from the sign of CHANGE.
                    boolean isStopStock = (indexStock.get(Protocol5501Keys.PRICE).longValue() == 0L);
                    short dp = indexStock.get(Protocol5501Keys.PRICE_DECIMAL).shortValue();
                    short cs = indexStock.get(Protocol5501Keys.DISPLAY_DECIMAL).shortValue();
                    indexStock.put(IndexBlockView.LIST_ITEM_INDEX_PRICE, isStopStock ? NumberFormatter.PLACEHOLDER : NumberFormatter
                            .format(indexStock.get(Protocol5501Keys.PRICE).longValue(), dp, cs));
                    indexStock.put(IndexBlockView.FIRST_LINE_FIRST_COME_ORDER, isStopStock ? NumberFormatter.PLACEHOLDER : NumberFormatter
                            .format(indexStock.get(Protocol5501Keys.CHANGE).intValue(), dp, cs));
                    indexStock.put(
                            IndexBlockView.SEC_LINE_SECOND_NUMER,
                            isStopStock ? NumberFormatter.PLACEHOLDER
                                    : NumberFormatter.format(indexStock.get(Protocol5501Keys.CHANGE_PERCENT).intValue(), 2,
                                    2) + "%");
                    stockColor = ColorUtil
                            .getColor(textColors[indexStock.get(Protocol5501Keys.CHANGE).intValue() == 0 ? 0
                                    : (indexStock.get(Protocol5501Keys.CHANGE).intValue() > 0) ? 1 : 2]);
                    indexStock.put(IndexBlockView.INDEX_PRICE_COLOR, stockColor);
                    indexStock.put(IndexBlockView.SECOND_LINE_FIRST_COLOR, stockColor);
                    indexStock.put(IndexBlockView.SECOND_LINE_SECOND_COLOR, stockColor);
                } else {
                    indexStock.put(IndexBlockView.LIST_ITEM_INDEX_NAME,
                            indexStock.get(P5068.NAME));
                    // A P5068 price of 0 gives the same placeholder treatment; here one decimal
                    // value is used for both formatting arguments.
                    boolean isStopIndex = (indexStock.get(P5068.PRICE).intValue() == 0);
                    short dp = indexStock.get(P5068.DECIMAL).shortValue();
                    // Both calls in this class pass false, so only this sub-branch runs for them.
                    if (!clearDisplay) {
                        indexStock.put(IndexBlockView.LIST_ITEM_INDEX_PRICE, isStopIndex ? NumberFormatter.PLACEHOLDER
                                : NumberFormatter.format(indexStock.get(P5068.PRICE)
                                .intValue(), dp, dp));
                        indexStock.put(IndexBlockView.FIRST_LINE_FIRST_COME_ORDER, isStopIndex ? NumberFormatter.PLACEHOLDER
                                : NumberFormatter.format(indexStock.get(P5068.CHANGE)
                                .intValue(), dp, dp));
                        indexStock.put(
                                IndexBlockView.SEC_LINE_SECOND_NUMER,
                                isStopIndex ? NumberFormatter.PLACEHOLDER
                                        : NumberFormatter.format(indexStock.get(P5068.CHANGE_PERCENT)
                                        .intValue(), 2, 2) + "%");

                        stockColor = ColorUtil
                                .getColor(textColors[indexStock.get(P5068.CHANGE)
                                        .intValue() == 0 ? 0
                                        : (indexStock.get(P5068.CHANGE)
                                        .intValue() > 0) ? 1 : 2]);

                        indexStock.put(IndexBlockView.INDEX_PRICE_COLOR, stockColor);
                        indexStock.put(IndexBlockView.SECOND_LINE_FIRST_COLOR, stockColor);
                        indexStock.put(IndexBlockView.SECOND_LINE_SECOND_COLOR, stockColor);
                    } else {
                        // With clearDisplay the price slot shows the percent and the first line
                        // shows the TURNOVER text, or the placeholder when it is null or blank.
                        indexStock.put(IndexBlockView.LIST_ITEM_INDEX_PRICE, isStopIndex ? NumberFormatter.PLACEHOLDER
                                : NumberFormatter.format(indexStock.get(P5068.CHANGE_PERCENT)
                                .intValue(), 2, 2) + "%");
                        indexStock.put(IndexBlockView.FIRST_LINE_FIRST_COME_ORDER,
                                indexStock.get(P5068.TURNOVER) != null
                                        && !indexStock.get(P5068.TURNOVER).trim().equals("")
                                        ? (String) indexStock.get(P5068.TURNOVER)
                                        : NumberFormatter.PLACEHOLDER);
                        // A turnover rate of 0 shows the placeholder; any other value is formatted
                        // with 2 and 2 and gets a "%" suffix.
                        indexStock.put(
                                IndexBlockView.SEC_LINE_SECOND_NUMER,
                                indexStock.get(P5068.TURNOVER_RATE).intValue() == 0 ? NumberFormatter.PLACEHOLDER
                                        : (NumberFormatter
                                        .format(indexStock
                                                        .get(P5068.TURNOVER_RATE)
                                                        .intValue(), 2,
                                                2) + "%"));


                        // Colors in this mode: price by the sign of the percent, first line always
                        // neutral (textColors[0]), second line by the sign of the turnover rate.
                        indexStock.put(IndexBlockView.INDEX_PRICE_COLOR, ColorUtil.getColor(textColors[indexStock
                                .get(P5068.CHANGE_PERCENT).intValue() == 0 ? 0
                                : (indexStock.get(P5068.CHANGE_PERCENT)
                                .intValue() > 0) ? 1 : 2]));
                        indexStock.put(IndexBlockView.SECOND_LINE_FIRST_COLOR, ColorUtil
                                .getColor(textColors[0]));
                        indexStock.put(
                                IndexBlockView.SECOND_LINE_SECOND_COLOR,
                                ColorUtil
                                        .getColor(textColors[indexStock
                                                .get(P5068.TURNOVER_RATE)
                                                .intValue() == 0 ? 0
                                                : (indexStock
                                                .get(P5068.TURNOVER_RATE)
                                                .intValue() > 0) ? 1 : 2]));
                    }
                }
                // smaller text and arrows on narrow screens
                if (BerlinActivityHolder.screenWidth <= 480) {
                    // Screens 480 px wide or narrower get 10 dp second-line text, overriding the
                    // sizes set above.
                    indexStock.put(IndexBlockView.SECOND_LINE_FIRST_SIZE, DensityUtil.dpToPx((float) 10));
                    indexStock.put(IndexBlockView.SECOND_LINE_SECOND_SIZE, DensityUtil.dpToPx((float) 10));
                }
                // Arrows are set only when clearDisplay is false, so in clearDisplay mode any
                // arrow resource already stored in the map is left as it was.
                if (!clearDisplay) {
                    int downResource = R.drawable.arrow_green_down;
                    int upResource = R.drawable.arrow_red_up;
                    // 0 means no arrow and is kept when the change is zero; otherwise the up
                    // drawable is used for a positive change and the down drawable for a negative
                    // one.
                    int none = 0;
                    // Narrow screens take the small drawable variants, the same 480 px cutoff used
                    // for the text sizes.
                    if (BerlinActivityHolder.screenWidth <= 480) {
                        downResource = R.drawable.arrow_green_down_small;
                        upResource = R.drawable.arrow_red_up_small;
                    }
                    if (norename) {
                        none = (indexStock.get(Protocol5501Keys.CHANGE).intValue() == 0) ? none
                                : ((indexStock.get(Protocol5501Keys.CHANGE).intValue() > 0) ? upResource
                                : downResource);
                    } else {
                        none = (indexStock.get(P5068.CHANGE).intValue() == 0) ? none
                                : ((indexStock.get(P5068.CHANGE)
                                .intValue() > 0) ? upResource
                                : downResource);
                    }
                    // none holds the chosen drawable id, or 0 for no arrow.
                    indexStock.put(IndexBlockView.INDEX_ARROW_RESOURCE, none);
                }
            }
        }
    }

}
