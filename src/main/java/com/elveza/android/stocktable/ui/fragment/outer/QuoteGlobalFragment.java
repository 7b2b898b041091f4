/*
 * Shows a pull-to-refresh list of global quotes built from four socket requests. Each request
 * fills one cached group, and the groups are merged into a single list once all four hold data.
 * requestGlobalIndexes starts the four jobs from onResume, a pull gesture or notifyRefresh(true).
 * Each success callback hands its rows to cacheIndexes with a group number 0 to 3, and each
 * failure posts an empty message that closes the refresh header. cacheIndexes tags every row with
 * a TYPE value, concatenates the groups and posts a copy to updateHandler, which replaces the
 * contents of stockList on the main thread. While scrolling, a floating type bar copies the
 * section header of the top visible row, and tapping a row opens a stock page.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.observer.FragmentJobObserver;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.global.GlobalQuoteAdapter;
import com.elveza.android.stocktable.listener.GlobalQuoteListener;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.OnRefreshBeginListener;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.TraceLogger;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * Intro: 行情的“全球”页
 */

public class QuoteGlobalFragment extends BaseStockTableFragment {

    /**
     * Used both as the log tag and as the prefix of each request name, so the four senders are
     * named QuoteGlobalFragment_P5502_1 to _4.
     */
    public static String TAG = "QuoteGlobalFragment";

    /**
     * Floating header drawn over the list. The scroll listener rebinds, shows, hides and shifts
     * it, and its divider click reads its tag as an int type.
     */
    private QuoteDividerBar typeBar;
    private GlobalQuoteAdapter adapter;
    private BottomInfo bottomInfo;
    private ListView listView;
    private EMPtrLayout refreshLayout;

    /**
     * Receives type clicks from both the adapter rows and the floating bar. While it is null,
     * those clicks do nothing at all: no forwarding, no event logging and no refresh call.
     */
    private GlobalQuoteListener listener;
    /**
     * Rows currently shown. The adapter is built over this list, and updateHandler clears and
     * refills it on the main thread.
     */
    private List<DataMap> stockList;

    /**
     * Group 0, rebuilt in bucket order by cacheIndexes. Like the other three groups, it keeps its
     * previous rows until a non-empty reply for its group arrives.
     */
    private List<DataMap> sortedIndexes; // 全球股指
    /**
     * Group 1; cacheIndexes sets TYPE to 7 on each of its rows.
     */
    private List<DataMap> sectorIndexes;
    /**
     * Group 2; cacheIndexes sets TYPE to 5 on each of its rows.
     */
    private List<DataMap> secondaryIndexes; // 商品期货
    /**
     * Group 3; cacheIndexes sets TYPE to 6 on each of its rows.
     */
    private List<DataMap> tertiaryIndexes; // 外汇汇率


    /**
     * The arguments bundle stays empty, and onCreate reads nothing from it.
     */
    public static QuoteGlobalFragment newInstance() {
        QuoteGlobalFragment fragment = new QuoteGlobalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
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
        // Only inflates the layout. Views are looked up later in initViews, once getView() returns
        // this view.
        View view = inflater.inflate(R.layout.fragment_quote_global_layout,
                container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // stockList must exist before the adapter is built over it, and both must exist before
        // initViews attaches the adapter to the list view.
        stockList = new ArrayList<DataMap>();
        adapter = new GlobalQuoteAdapter(getActivity(), stockList);
        // A type click inside a row is forwarded only when a listener is set. It then logs the tab
        // event and calls notifyRefresh(false), which under this class's override starts no new
        // request.
        adapter.setOnTypeClickListener(new GlobalQuoteListener() {
            @Override
            public void onTypeClick(int id, int type) {
                if (listener != null) {
                    listener.onTypeClick(id, type);
                    logTabEvent(type);
                    QuoteGlobalFragment.this.notifyRefresh(false);
                }
            }
        });

        // Called here because initViews reads views through getView(), which returns the inflated
        // view only after onCreateView has finished.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoRefresh is an inherited flag. When it is set, every resume sends all four requests
        // again.
        if (autoRefresh) {
            requestGlobalIndexes();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void notifyRefresh(boolean moveBack) {
        super.notifyRefresh(moveBack);
        // Data is reloaded only for a move-back refresh while the fragment is visible; with false,
        // only the base class behaviour runs.
        if (moveBack && this.isVisible()) {
            requestGlobalIndexes();
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // reSkin can arrive before onActivityCreated builds the adapter, so the null check covers
        // that window; otherwise the rows are redrawn.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化各种控件
     */
    private void initViews() {
        // The divider click handler casts the bar's tag to int, so a type must be set as the tag
        // before the bar can be clicked.
        typeBar = (QuoteDividerBar) getView()
                .findViewById(R.id.global_index_type);
        typeBar.setOnDividerClickListener(new QuoteDividerBar.OnDividerClickListener() {
            @Override
            public void onDividerClick(View v) {
                if (listener != null) {
                    listener.onTypeClick(typeBar.getId(), (int) typeBar.getTag());
                    QuoteGlobalFragment.this.notifyRefresh(false);
                }
            }
        });

        refreshLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);

        listView = (ListView) getView()
                .findViewById(R.id.global_index_listview);
        listView.setFocusable(true);
        listView.requestFocus();
        listView.setAdapter(adapter);

        // A pull gesture sends all four requests again. updateHandler closes the header, either
        // after a full update or after a failure message.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new OnRefreshBeginListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestGlobalIndexes();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // A new manager is built from every current row on each tap, so its positions
                // follow stockList order; arg2 is the tapped row's position.
                NearStockManager nearStockManager = buildNearStockManager(stockList);
                nearStockManager.setCurrentPosition(arg2);
                //上一支股票
                nearStockManager.getPreviousStock();

                //下一支股票
                Stock stock = nearStockManager.getNextStock();
                // The stock opened is the one getNextStock returns after the position is set and
                // getPreviousStock has been called. A null stock, or a null or empty stock number,
                // ends the tap without effect.
                if (null == stock || null == stock.getStockNum()
                        || stock.getStockNum().equals("")) {
                    return;
                }
                // The activity is started by class name and receives both the chosen stock and the
                // whole manager as serializable extras.
                Intent intent = new Intent();
                intent.setClassName(getActivity().getApplicationContext(),
                        "com.elveza.android.activity.StockActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("stock", stock);
                bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                intent.putExtras(bundle);
                startActivity(intent);

            }

        });

        // Keeps the floating type bar in step with the list's section headers while scrolling;
        // onScrollStateChanged does nothing.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Child 1 is the second visible row, whose header can push the floating bar
                // upward.
                View subSection = view.getChildAt(1);
                if (null != subSection) {
                    int typeBarHeight = typeBar.getBottom()
                            - typeBar.getTop();
                    View txtChildType = subSection
                            .findViewById(R.id.txt_child_type);
                    if (null != txtChildType) {
                        FrameLayout.LayoutParams typeBarLayoutParam = (FrameLayout.LayoutParams) typeBar
                                .getLayoutParams();
                        int topMargin = 0;
                        // Worked example: with a bar 40 pixels tall and the second row's top at
                        // 25, topMargin becomes 25 - 40 = -15, so the bar slides up 15 pixels as
                        // the next header meets it. Once that row's top reaches 40, or its header
                        // is not visible, the margin returns to 0.
                        if (txtChildType.getVisibility() == View.VISIBLE
                                && subSection.getTop() < typeBarHeight) {
                            topMargin = subSection.getTop() - typeBarHeight;
                        }
                        // Layout params are reapplied only when the margin changes, so an
                        // unchanged margin triggers no relayout on each scroll callback.
                        if (topMargin != typeBarLayoutParam.topMargin) {
                            typeBarLayoutParam.topMargin = topMargin;
                            typeBar.setLayoutParams(typeBarLayoutParam);
                        }
                    }
                }

                // Child 0 is the first visible row, and its header decides which type the floating
                // bar shows.
                View firstSection = view.getChildAt(0);
                if (null != firstSection) {
                    QuoteDividerBar qdb = (QuoteDividerBar) firstSection
                            .findViewById(R.id.txt_child_type);
                    // canScrollVertically(-1) is false only at the very top of the list, where the
                    // row's own header is in place, so the bar is hidden there.
                    if (null != qdb && view.canScrollVertically(-1)) {
                        // 除第一行外，开始滚动
                        if (qdb.getTag() == null) {
                            // If the row's header has no tag, the bar keeps its last binding and
                            // visibility.
                            return;
                        }
                        // A tag of -1 leaves the bar as it is. Any other value is bound onto the
                        // bar through the adapter's static helper, and the bar is shown.
                        int oldTag = (int) qdb.getTag();
                        if (oldTag != -1) {
                            GlobalQuoteAdapter.bindTypeBar(typeBar, oldTag);
                            typeBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        typeBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        bottomInfo = (BottomInfo) getView().findViewById(R.id.bottominfo);

        // The bottom info view is made visible each time the views are set up.
        bottomInfo.setVisibility(View.VISIBLE);
    }

    /**
     * 获取全球指数头部数据
     */
    private void requestGlobalIndexes() {
        // Clears the inherited pendingRefresh flag as this refresh is sent.
        pendingRefresh = false;
        // 发送请求
        final DataMap dataMap = new DataMap();
        // Every request uses sort field 0 in descending order, starts at index 0, and asks for the
        // ten fields listed below. Flag, sort and field keys are never changed between the four
        // sends.
        dataMap.put(Protocol5502Keys.REQ_FLAG, (short) 0);
        dataMap.put(Protocol5502Keys.REQ_SORT_FIELD, 0);
        dataMap.put(Protocol5502Keys.REQ_SORT_TYPE, SortType.DESC);
        dataMap.put(Protocol5502Keys.REQ_START_INDEX, 0);
        dataMap.put(Protocol5502Keys.REQ_COUNT, 100);
        dataMap.put(Protocol5502Keys.REQ_FIELDS,
                new ProtocolField[]{Protocol5501Keys.CODE,
                        Protocol5501Keys.NAME, Protocol5501Keys.PRICE,
                        Protocol5501Keys.CHANGE, Protocol5501Keys.TYPE,
                        Protocol5501Keys.CHANGE_RATE, Protocol5501Keys.HIGH, Protocol5501Keys.LOW, Protocol5501Keys.OPEN,
                        Protocol5501Keys.PRE_CLOSE});

        dataMap.put(Protocol5502Keys.REQ_REQUEST_TYPE, RequestType.T0_SHI_CHANG);
        dataMap.put(Protocol5502Keys.REQ_CODES,
                new String[]{"100"});

        // Each sender has its own name suffix and passes a different group number to cacheIndexes,
        // here 0. Jobs are bound to this fragment with a FragmentJobObserver.
        SocketRequestSender.create(new Protocol5502Keys(), TAG + "_P5502_1")
                .setRequest(dataMap).onSuccess(new JobCallback() {
            @Override
            public void onCallback(Job job) {
                DataMap resultMap = job.getResult();
                // A null result never reaches cacheIndexes, so the cached groups and the shown
                // list stay as they were.
                if (resultMap != null) {
                    short market = resultMap.get(Protocol5502Keys.RESP_CODE);
                    List<DataMap> tmp = resultMap.get(Protocol5502Keys.RESP_ROWS);
                    QuoteGlobalFragment.this.cacheIndexes(tmp, 0);
                }
            }
        }).onFailure(new JobCallback() {
            @Override
            public void onCallback(Job job) {
                // The message carries no list, so updateHandler only closes the refresh header;
                // the cached groups are not cleared.
                updateHandler.sendEmptyMessage(0);
            }
        }).toJobBuilder().bindFragment(this).addObserver(new FragmentJobObserver(this)).build().start();

        // The same map is changed between sends. When each sender is created, request 1 holds
        // count 100 with T0_SHI_CHANG, and request 2 holds count 8 with T2_BAN_KUAI.
        dataMap.put(Protocol5502Keys.REQ_COUNT, 8);
        dataMap.put(Protocol5502Keys.REQ_REQUEST_TYPE, RequestType.T2_BAN_KUAI);
        dataMap.put(Protocol5502Keys.REQ_CODES,
                new String[]{"MK0600"});

        SocketRequestSender.create(new Protocol5502Keys(), TAG + "_P5502_2")
                .setRequest(dataMap).onSuccess(new JobCallback() {
            @Override
            public void onCallback(Job job) {
                DataMap resultMap = job.getResult();
                if (resultMap != null) {
                    short market = resultMap.get(Protocol5502Keys.RESP_CODE);
                    List<DataMap> tmp = resultMap.get(Protocol5502Keys.RESP_ROWS);
                    QuoteGlobalFragment.this.cacheIndexes(tmp, 1);
                }
            }
        }).onFailure(new JobCallback() {
            @Override
            public void onCallback(Job job) {
                updateHandler.sendEmptyMessage(0);
            }
        }).toJobBuilder().bindFragment(this).addObserver(new FragmentJobObserver(this)).build().start();

        // Only the codes change here, so request 3 keeps count 8 and T2_BAN_KUAI from request 2.
        dataMap.put(Protocol5502Keys.REQ_CODES,
                new String[]{"MK0302"});

        SocketRequestSender.create(new Protocol5502Keys(), TAG + "_P5502_3")
                .setRequest(dataMap).onSuccess(new JobCallback() {
            @Override
            public void onCallback(Job job) {
                DataMap resultMap = job.getResult();
                if (resultMap != null) {
                    short market = resultMap.get(Protocol5502Keys.RESP_CODE);
                    List<DataMap> tmp = resultMap.get(Protocol5502Keys.RESP_ROWS);
                    QuoteGlobalFragment.this.cacheIndexes(tmp, 2);
                }
            }
        }).onFailure(new JobCallback() {
            @Override
            public void onCallback(Job job) {
                updateHandler.sendEmptyMessage(0);
            }
        }).toJobBuilder().bindFragment(this).addObserver(new FragmentJobObserver(this)).build().start();

        // The request type goes back to T0_SHI_CHANG, but REQ_COUNT is still 8 from request 2, not
        // the 100 used by request 1.
        dataMap.put(Protocol5502Keys.REQ_REQUEST_TYPE, RequestType.T0_SHI_CHANG);
        dataMap.put(Protocol5502Keys.REQ_CODES,
                new String[]{"120"});

        SocketRequestSender.create(new Protocol5502Keys(), TAG + "_P5502_4")
                .setRequest(dataMap).onSuccess(new JobCallback() {
            @Override
            public void onCallback(Job job) {
                DataMap resultMap = job.getResult();
                if (resultMap != null) {
                    short market = resultMap.get(Protocol5502Keys.RESP_CODE);
                    List<DataMap> tmp = resultMap.get(Protocol5502Keys.RESP_ROWS);
                    QuoteGlobalFragment.this.cacheIndexes(tmp, 3);
                }
            }
        }).onFailure(new JobCallback() {
            @Override
            public void onCallback(Job job) {
                updateHandler.sendEmptyMessage(0);
            }
        }).toJobBuilder().bindFragment(this).addObserver(new FragmentJobObserver(this)).build().start();

        // Logged as soon as the four jobs are started, before any reply arrives.
        LogUtil.log(TAG, "Send Global Index request.");
    }

    /**
     * 缓存各组行情，四组齐全后刷新列表
     *
     * @param type 数据组：0表示全球股指，1至3为其余各组
     */
    private synchronized void cacheIndexes(List<DataMap> data, int type) {
        // The method is synchronized, so updates to the four group lists from different callbacks
        // cannot interleave. A null or empty reply for a group leaves that group's earlier rows in
        // place.
        if (type == 0) {
            if (data != null && data.size() > 0) {
                if (sortedIndexes != null) {
                    sortedIndexes.clear();
                    sortedIndexes = null;
                }
                sortedIndexes = new ArrayList<DataMap>();
                List<DataMap> hk = new ArrayList<DataMap>();
                List<DataMap> eu = new ArrayList<DataMap>();
                List<DataMap> as = new ArrayList<DataMap>();
                List<DataMap> night = new ArrayList<DataMap>();
                List<DataMap> other = new ArrayList<DataMap>(); // 其他
                // Worked example: rows with codes QQZS|FTSE, QQZS|DJIA and QQZS|N225 map to 2, 0
                // and 1, so sortedIndexes becomes DJIA, N225, FTSE. Rows in the same bucket keep
                // the server's order.
                for (int i = 0; i < data.size(); i++) {
                    DataMap dm = data.get(i);
                    String mktType = dm
                            .get(Protocol5501Keys.CODE);
                    int hangShengMarketType = getMarketType(mktType);
                    // The TYPE value returned by the server is overwritten with the bucket number,
                    // which is what the adapter later reads from each row.
                    dm.put(Protocol5501Keys.TYPE,
                            hangShengMarketType);

                    // Buckets 0 to 3 each get their own list. Bucket 4 goes to other, and that
                    // includes every code getMarketType does not recognise.
                    if (hangShengMarketType == 0) {
                        hk.add(dm);
                    } else if (hangShengMarketType == 2) {
                        eu.add(dm);
                    } else if (hangShengMarketType == 1) {
                        as.add(dm);
                    } else if (hangShengMarketType == 3) {
                        night.add(dm);
                    } else {
                        other.add(dm);
                    }
                }
                // The concatenation order is bucket 0, then 1, then 2, then 3, then everything
                // else.
                sortedIndexes.addAll(hk);
                sortedIndexes.addAll(as);
                sortedIndexes.addAll(eu);
                sortedIndexes.addAll(night);
                sortedIndexes.addAll(other);
            }
        }

        // Groups 1 to 3 keep the server's order and overwrite TYPE with a fixed value per group:
        // 7, 5 and 6. These are the same values logTabEvent turns into event keys.
        if (type == 1) {
            if (data != null && data.size() > 0) {
                if (sectorIndexes != null) {
                    sectorIndexes.clear();
                    sectorIndexes = null;
                }

                sectorIndexes = new ArrayList<DataMap>();
                for (int i = 0; i < data.size(); i++) {
                    DataMap dm = data.get(i);
                    dm.put(Protocol5501Keys.TYPE,
                            7);
                    sectorIndexes.add(dm);
                }
            }
        }

        if (type == 2) {
            if (data != null && data.size() > 0) {
                if (secondaryIndexes != null) {
                    secondaryIndexes.clear();
                    secondaryIndexes = null;
                }

                secondaryIndexes = new ArrayList<DataMap>();
                for (int i = 0; i < data.size(); i++) {
                    DataMap dm = data.get(i);
                    dm.put(Protocol5501Keys.TYPE,
                            5);
                    secondaryIndexes.add(dm);
                }
            }
        }

        if (type == 3) {
            if (data != null && data.size() > 0) {
                if (tertiaryIndexes != null) {
                    tertiaryIndexes.clear();
                    tertiaryIndexes = null;
                }

                tertiaryIndexes = new ArrayList<DataMap>();
                for (int i = 0; i < data.size(); i++) {
                    DataMap dm = data.get(i);
                    dm.put(Protocol5501Keys.TYPE,
                            6);
                    tertiaryIndexes.add(dm);
                }
            }
        }

        // The merged list is posted only when all four groups hold rows. Example: on the first
        // load, replies for groups 0 and 1 post nothing, and the reply that completes the set
        // posts all four. After that, each later call to cacheIndexes posts again, even one with
        // empty data, because the other groups stay cached.
        if (sortedIndexes == null || sortedIndexes.size() == 0
                || sectorIndexes == null || sectorIndexes.size() == 0
                || secondaryIndexes == null || secondaryIndexes.size() == 0
                || tertiaryIndexes == null || tertiaryIndexes.size() == 0) {
            // 任一组为空时不刷新
        } else {
            ArrayList<DataMap> allData = new ArrayList<DataMap>();
            allData.addAll(sortedIndexes);
            allData.addAll(sectorIndexes);
            allData.addAll(secondaryIndexes);
            allData.addAll(tertiaryIndexes);
            // A shallow clone is posted. The handler gets its own list object, while the row maps
            // are still shared with the cached groups.
            Message msg = updateHandler.obtainMessage();
            msg.obj = allData.clone();
            msg.what = 0;
            msg.sendToTarget();

            // Any pending redraw is dropped and a new one is scheduled 3 seconds later, so several
            // quick posts lead to one delayed notifyDataSetChanged.
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessageDelayed(0, 1000 * 3);
        }
    }

    /**
     * Runs on the main thread whatever thread posts to it. dispatchMessage is overridden, so
     * msg.what is ignored and every message is handled the same way.
     */
    private Handler updateHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            // 更新界面
            @SuppressWarnings({"unchecked"})
            List<DataMap> data = (ArrayList<DataMap>) msg.obj;
            // An empty snapshot (sent on a failed request) only closes the pull-to-refresh header;
            // the list is updated by a full four-group update.
            if (data == null || data.size() == 0) {
                refreshLayout.refreshComplete();
                return;
            }

            // The contents are replaced in place because the adapter was built over stockList.
            stockList.clear();
            stockList.addAll(data);
            adapter.notifyDataSetChanged();

            refreshLayout.refreshComplete();
        }

    };

    /**
     * Only redraws the current rows and never changes stockList. cacheIndexes is the only code
     * that posts to it.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 构造临近股票池
     */
    private NearStockManager buildNearStockManager(List<DataMap> list) {
        // Rows are added in list order with their code and name; a null list gives an empty
        // manager.
        NearStockManager nsm = NearStockManager.newInstance();
        if (list != null) {
            for (DataMap map : list) {
                nsm.add(map
                                .get(Protocol5501Keys.CODE),
                        map.get(Protocol5501Keys.NAME));
            }
        }
        return nsm;
    }

    /**
     * 将行情返回的市场代码转换为行情中心的类型
     */
    private static int getMarketType(String mktType) {
        // Maps a code string to a bucket from 0 to 4 by exact, case-sensitive match. Example:
        // QQZS|HSI gives 0, while any code not listed gives 4, the same bucket as the listed codes
        // mapped to 4. mktType must not be null, because equals is called on it.
        int marketType = 0;
        if (mktType.equals("QQZS|AEX")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|AORD")) {
            marketType = 4;
        } else if (mktType.equals("QQZS|AS51")) {
            marketType = 4;
        } else if (mktType.equals("QQZS|ASE")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|ATX")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|BDI")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|BFX")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|BVSP")) {
            marketType = 3;
        } else if (mktType.equals("QQZS|CRB")) {
            marketType = 3;
        } else if (mktType.equals("QQZS|CSEALL")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|DJIA")) {
            marketType = 0;
        } else if (mktType.equals("QQZS|FCHI")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|FTSE")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|GDAXI")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|HEX")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|HEX25")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|HSAHP")) {
            marketType = 0;
        } else if (mktType.equals("QQZS|HSCEI")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|HSI")) {
            marketType = 0;
        } else if (mktType.equals("QQZS|IBEX")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|ICEXI")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|ISEQ")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|JKSE")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|KLSE")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|KOSPI200")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|KS11")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|KSE100")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|MIB")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|MXX")) {
            marketType = 3;
        } else if (mktType.equals("QQZS|N225")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|NDX")) {
            marketType = 0;
        } else if (mktType.equals("QQZS|NZ50")) {
            marketType = 4;
        } else if (mktType.equals("QQZS|OMXC20")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|OMXSPI")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|OSEAX")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|PSI")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|PSI20")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|PX")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|RTS")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|SENSEX")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|SET")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|SPX")) {
            marketType = 0;
        } else if (mktType.equals("QQZS|SSMI")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|STI")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|SX5E")) {
            marketType = 2;
        } else if (mktType.equals("QQZS|TOP40")) {
            marketType = 4;
        } else if (mktType.equals("QQZS|TSX")) {
            marketType = 3;
        } else if (mktType.equals("QQZS|TWII")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|UDI")) {
            marketType = 0;
        } else if (mktType.equals("QQZS|VNINDEX")) {
            marketType = 1;
        } else if (mktType.equals("QQZS|WIG")) {
            marketType = 2;
        } else {
            // 默认值
            marketType = 4;
        }

        // Only 0, 1, 2, 3 and 4 can be returned.
        return marketType;
    }

    /**
     * This class never clears the listener; passing null turns off all type-click handling.
     */
    public void setListener(GlobalQuoteListener listener) {
        this.listener = listener;
    }

    // 记录行为事件
    private void logTabEvent(int index) {
        // The raw index is always traced. An analytics event is sent only for 5, 6 and 7, which
        // pick key 1, 2 and 0 of the array below; any other value sends no event.
        TraceLogger.trace(TAG, "" + index);
        int which = -1;
        switch (index) {
            case 5:
                which = 1;
                break;
            case 6:
                which = 2;
                break;
            case 7:
                which = 0;
                break;

        }
        if (which != -1) {
            String[] eventKey = {"hq.gg.gjsp", "hq.gg.exchangerate",
                    "hq.gg.middleprice"};
            // getActivity() must be non-null here, so this can run only while the fragment is
            // attached.
            EMLogEvent.onEvent(getActivity()
                            .getApplicationContext(),
                    eventKey[which]);
        }
    }

}
