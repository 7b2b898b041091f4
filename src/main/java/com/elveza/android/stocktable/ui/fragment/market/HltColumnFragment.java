/*
 * Builds a screen with a GDR panel and a CDR panel, two premium child fragments and a strip of
 * index quotes. Each panel shows rise/flat/fall counts and a top-ten list sorted by change
 * percentage, descending. Activation, resume while active, or a pull-to-refresh calls refreshData.
 * That starts four looping jobs: a web-quotation count request and a socket ranking request for
 * each panel. Their callbacks turn responses into MarketBreadth objects or ColumnItem lists and
 * post them as Messages to uiHandler on the main looper, which fills the views, resizes the lists
 * and ends the pull-to-refresh. Request parameters are built once in onActivityCreated and reused
 * by every refresh.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.webquotation.fieldTable.FT3;
import com.elveza.android.sdk.net.http.webquotation.protocol.WQT;
import com.elveza.android.sdk.net.http.webquotation.protocol.wqt4.WQT4;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.HltColumnAdapter;
import com.elveza.android.stocktable.adapter.HltColumnAdapter.ColumnItem;
import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteCommonIndexFragment;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 沪伦通专题
 */
public class HltColumnFragment extends BaseStockTableFragment implements View.OnClickListener {

    /**
     * Rise/flat/fall count views for the GDR panel; only uiHandler writes to them, after a null
     * check.
     */
    private TextView gdrRiseView;
    private TextView gdrFlatView;
    private TextView gdrFallView;
    private ListView gdrListView;
    /**
     * Holds the rows currently shown, which the item click listener also reads to build the stock
     * paging list; pending notifies are cancelled in onDestroy.
     */
    private HltColumnAdapter gdrAdapter;

    private TextView cdrRiseView;
    private TextView cdrFlatView;
    private TextView cdrFallView;
    private ListView cdrListView;
    private HltColumnAdapter cdrAdapter;
    /**
     * Both premium fragments are created and attached in initViews, and each refresh calls
     * setActive(true) on them.
     */
    private HltCdrUkPremiumFragment cdrUkPremiumFragment;
    private HltGdrAPremiumFragment gdrAPremiumFragment;

    /**
     * A pull gesture here calls refreshData, and uiHandler calls refreshComplete after each
     * handled message.
     */
    private EMPtrLayout ptrLayout;

    /**
     * Starts at 45dp and is overwritten in initViews with the listrow_height dimension plus one
     * pixel; uiHandler multiplies it by the row count to size both lists.
     */
    private float rowHeight = ScreenUtils.dpToPx(45.0F);
    /**
     * Socket request parameters, filled once by initRequestParams and handed to the builders on
     * every refresh.
     */
    private TypedDataMap gdrParams = new TypedDataMap();
    private TypedDataMap cdrParams = new TypedDataMap();

    /**
     * The child index fragment, found by tag or created in initIndexFragment; setIndexActive
     * follows this fragment's active state to it.
     */
    private QuoteCommonIndexFragment indexFragment;

    public static HltColumnFragment newInstance() {
        return new HltColumnFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The inherited sortKey becomes the title text when initTitleBar runs later from
        // onActivityCreated.
        this.sortKey = "沪伦通专题";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hlt_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Parameters are built before the views, so a pull-to-refresh that calls refreshData
        // always finds them filled; the index fragment is set up last.
        initRequestParams();
        initViews();

        initIndexFragment();
    }

    /**
     * 初始化自定义指数列表
     */
    private void initIndexFragment() {
        // Looking up by tag first reuses a child the fragment manager has already restored, so a
        // second index fragment is not added to the container. A new one starts inactive, and
        // executePendingTransactions runs the add at once rather than on a later loop turn.
        indexFragment = (QuoteCommonIndexFragment) getChildFragmentManager().findFragmentByTag(HltColumnFragment.class.getSimpleName());
        if (indexFragment == null) {
            indexFragment = QuoteCommonIndexFragment.newInstance(ConcernedIndexManager.getUkHltAllIndexes());
            indexFragment.setActive(false);
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fl_index_container, indexFragment, HltColumnFragment.class.getSimpleName());
            transaction.commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    private void setIndexActive(boolean active) {
        // Null check covers the case where the index fragment has not been created yet.
        QuoteCommonIndexFragment indexFragment = this.indexFragment;
        if (indexFragment != null) {
            indexFragment.setActive(active);
        }
    }

    /**
     * 初始化各个面板下面请求的protocol参数、请求条件
     */
    private void initRequestParams() {
        initGdrParams();
        initCdrParams();
    }

    private void initGdrParams() {
        // Clearing first means a repeated call starts from an empty map. The request asks for the
        // first ten constituents of the listed block, starting at position 0 and sorted descending
        // by the 5501 field id of changePct. That id is narrowed with shortValue and boxed back as
        // an Integer.
        gdrParams.clear();
        gdrParams.put2(Protocol5502Keys.marketType, 0); //市场
        gdrParams.put2(Protocol5502Keys.sortField,
                Integer.valueOf(Protocol5501Keys.FIELD_IDS.idOf(Protocol5501Keys.changePct).shortValue())); //排序字段
        gdrParams.put2(Protocol5502Keys.sortOrder, SortType.DESC); //排序
        gdrParams.put2(Protocol5502Keys.startPosition, 0); //起始位置
        gdrParams.put2(Protocol5502Keys.requestCount, 10); //请求的数量
        gdrParams.put2(Protocol5502Keys.fieldIds, new SocketField[]{ //请求的字段
                Protocol5501Keys.name,
                Protocol5501Keys.code,
                Protocol5501Keys.priceDecimal,
                Protocol5501Keys.pricePrecision,
                Protocol5501Keys.lastPrice,
                Protocol5501Keys.changePct,
                Protocol5501Keys.change});
        gdrParams.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI); //请求的类型
        // Block list with a single block id; its members form the GDR ranking.
        gdrParams.put2(Protocol5502Keys.blockCodes, new String[]{"MK0815"}); //请求成分股的板块ID集合
    }

    private void initCdrParams() {
        // Protocol 5068 request for the HLT CDR stock type, sorted descending by changePct. Unlike
        // the GDR map, the start position and count are stored as short values.
        cdrParams.clear();
        cdrParams.put2(P5068Fields.requestId, 1); //消息ID
        cdrParams.put2(P5068Fields.backup, 1);
        cdrParams.put2(P5068Fields.stockType, StockType.T49_HLT_CDR); //合股类型
        cdrParams.put2(P5068Fields.sortFieldValue, P5068Fields.fieldIds.idOf(P5068Fields.changePct)); //排序字段
        cdrParams.put2(P5068Fields.sortType, com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC); //排序类型
        cdrParams.put2(P5068Fields.startPosition, (short) 0); //起始位置
        cdrParams.put2(P5068Fields.requestCount, (short) 10); //请求的数量
        cdrParams.put2(P5068Fields.fieldArray, new SocketField[]{ //请求的字段
                P5068Fields.name,
                P5068Fields.code,
                P5068Fields.change,
                P5068Fields.changePct,
                P5068Fields.lastPrice});
    }

    /**
     * 初始化视图、列表及溢价榜子页面
     */
    private void initViews() {
        // Returns before touching any field if the fragment is detached or has no view; the
        // handler's null checks then keep later messages from failing.
        FragmentActivity activity = getActivity();
        View rootView = getView();
        if (activity == null || rootView == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        // Row height used for list sizing; the extra pixel likely leaves room for the divider
        // between rows.
        rowHeight = getResources().getDimension(R.dimen.listrow_height) + 1;

        initTitleBar(rootView);

        ptrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        // Ties the last-update time to this fragment; horizontal drags do not start a pull.
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);

        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        // GDR榜
        rootView.findViewById(R.id.quote_hlt_gdr).setOnClickListener(this);
        // A click on the panel header goes to onClick, which opens the full GDR list page.
        gdrRiseView = (TextView) rootView.findViewById(R.id.quote_hlt_gdr_zhang);
        gdrFlatView = (TextView) rootView.findViewById(R.id.quote_hlt_gdr_ping);
        gdrFallView = (TextView) rootView.findViewById(R.id.quote_hlt_gdr_die);
        gdrListView = (ListView) rootView.findViewById(R.id.quote_hlt_gdr_list);
        gdrAdapter = new HltColumnAdapter(activity);
        gdrListView.setAdapter(gdrAdapter);
        gdrListView.setEmptyView(rootView.findViewById(R.id.quote_hlt_gdr_list_empty));
        gdrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a position past the current rows, for example a click that lands while
                // the adapter holds a shorter list.
                List<ColumnItem> items = gdrAdapter.getItems();
                if (items == null || position >= items.size()) {
                    return;
                }

                // Every row goes into the manager in display order, and the clicked position
                // becomes current. The code then calls getPreviousStock and getNextStock in that
                // order and opens the stock returned by the second call.
                NearStockManager stockManager = NearStockManager.newInstance();
                for (ColumnItem data : items) {
                    stockManager.add(data.getCodeWithMarket(), data.getName());
                }
                stockManager.setCurrentPosition(position);

                stockManager.getPreviousStock();
                Stock nextStock = stockManager.getNextStock();
                startStockActivity(stockManager, nextStock);
            }
        });

        // CDR榜
        rootView.findViewById(R.id.quote_hlt_cdr).setOnClickListener(this);
        // CDR panel wiring mirrors the GDR panel, with its own views and adapter.
        cdrRiseView = (TextView) rootView.findViewById(R.id.quote_hlt_cdr_zhang);
        cdrFlatView = (TextView) rootView.findViewById(R.id.quote_hlt_cdr_ping);
        cdrFallView = (TextView) rootView.findViewById(R.id.quote_hlt_cdr_die);
        cdrListView = (ListView) rootView.findViewById(R.id.quote_hlt_cdr_list);
        cdrAdapter = new HltColumnAdapter(activity);
        cdrListView.setAdapter(cdrAdapter);
        cdrListView.setEmptyView(rootView.findViewById(R.id.quote_hlt_cdr_list_empty));
        cdrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same bounds check and paging setup as the GDR list, built from the CDR rows.
                List<ColumnItem> items = cdrAdapter.getItems();

                if (items == null || position >= items.size()) {
                    return;
                }

                NearStockManager stockManager = NearStockManager.newInstance();
                for (ColumnItem data : items) {
                    stockManager.add(data.getCodeWithMarket(), data.getName());
                }
                stockManager.setCurrentPosition(position);

                stockManager.getPreviousStock();
                Stock nextStock = stockManager.getNextStock();
                startStockActivity(stockManager, nextStock);
            }
        });

        //GDR A股溢价榜，CDR 英股溢价榜
        rootView.findViewById(R.id.quote_hlt_gdrA_yijia).setOnClickListener(this);
        // Clicks on both premium headers open their full lists through onClick.
        rootView.findViewById(R.id.quote_hlt_cdrUK_yijia).setOnClickListener(this);

        // Both premium fragments get the same arguments: a limit of 10 rows, an empty view shown,
        // no sorting, and height adjusted to content. The replace calls keep at most one fragment
        // in each container, and commitAllowingStateLoss avoids the exception a plain commit
        // throws after state is saved. Any exception is only logged, leaving the containers as
        // they were.
        cdrUkPremiumFragment = new HltCdrUkPremiumFragment();
        gdrAPremiumFragment = new HltGdrAPremiumFragment();
        try {
            Bundle args = new Bundle();
            args.putInt("LIMIT_COUNT", 10);
            args.putBoolean("SHOW_EMPTY_VIEW", true);
            args.putBoolean("HAS_SORT", false);
            args.putBoolean("DYNAMIC_ADJUST_HEIGHT", true);
            cdrUkPremiumFragment.setArguments(args);

            args = new Bundle();
            args.putInt("LIMIT_COUNT", 10);
            args.putBoolean("SHOW_EMPTY_VIEW", true);
            args.putBoolean("HAS_SORT", false);
            args.putBoolean("DYNAMIC_ADJUST_HEIGHT", true);
            gdrAPremiumFragment.setArguments(args);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.quote_hlt_cdrUK_yijia_fragment, cdrUkPremiumFragment)
                    .replace(R.id.quote_hlt_gdrA_yijia_fragment, gdrAPremiumFragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Logger3.error("HltColumnFragment", "Fragment replace", e);
        }
    }

    private void initTitleBar(View rootView) {
        if (rootView == null) {
            return;
        }

        // The left button goes back, and the right button opens the search activity by class name.
        titleBar = (EMTitleBar) rootView.findViewById(R.id.TitleBar);
        titleBar
                .setTitleText(sortKey)
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.onBackPressed();
                    }
                })
                .setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(mActivity, ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The inherited active flag decides whether resuming restarts the refresh; an inactive
        // fragment stays quiet.
        if (active) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        // Every call passes the flag to the index fragment. Only true starts a refresh; false does
        // not stop the looping jobs here.
        super.setActive(active);
        setIndexActive(active);
        if (active) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels notifies the adapters still have queued before the base class tears down; either
        // adapter may be null if initViews returned early.
        HltColumnAdapter cdrAdapter = this.cdrAdapter;
        if (cdrAdapter != null) {
            cdrAdapter.cancelPendingNotify();
        }
        HltColumnAdapter gdrAdapter = this.gdrAdapter;
        if (gdrAdapter != null) {
            gdrAdapter.cancelPendingNotify();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each of the four header ids opens its own quote list path; clicks from any other view do
        // nothing.
        int id = v.getId();
        if (id == R.id.quote_hlt_gdr) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/hltgdr"));
        } else if (id == R.id.quote_hlt_cdr) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/hltcdr"));
        } else if (id == R.id.quote_hlt_gdrA_yijia) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/hltyijia_gdr_a"));
        } else if (id == R.id.quote_hlt_cdrUK_yijia) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/hltyijia_cdr_ying"));
        }
    }

    private void refreshData() {
        // Each call starts the four looping requests again and reactivates both premium children.
        requestGdrData();
        requestCdrData();
        HltCdrUkPremiumFragment cdrUkPremiumFragment = this.cdrUkPremiumFragment;
        if (null != cdrUkPremiumFragment) {
            cdrUkPremiumFragment.setActive(true);
        }
        HltGdrAPremiumFragment gdrAPremiumFragment = this.gdrAPremiumFragment;
        if (null != gdrAPremiumFragment) {
            gdrAPremiumFragment.setActive(true);
        }
    }

    // ================================== GDR相关 ======================================
    private void requestGdrData() {
        // GDR涨平跌
        RequestJobBuilder.of(
                new WQT4.UlistRequest(
                        new WQT4.SecidQueryBuilder()
                                .setFields(new String[]{"f104", "f105", "f106"})
                                .addSecid("16001", "VIDX_HLTGDR")
                                .build()
                ),
                HltColumnFragment.class.getSimpleName() + "_GDR_H"
        ).withLoop()
                .bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.UK)
                .onSuccess(
                        new JobCallback2() {
                            // The count job requests three fields of one secid, repeats, and is
                            // tied to this fragment with FragmentAliveLife and
                            // MarketSessionLife.UK lives; each success arrives here.
                            @Override
                            public void run(Job job) {
                                // The job's result data is the response map that updateGdrCounts
                                // parses.
                                updateGdrCounts(job.getResultData());
                            }
                        })
                .build()
                .start();

        // GDR排行榜
        SocketRequestBuilder.of(new Protocol5502Keys(), HltColumnFragment.class.getSimpleName() + "_GDR_T_P5502")
                .withParams(gdrParams)
                .asLoop().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.UK)
                .onSuccess(new JobCallback2() {
                    // The GDR ranking is a looping protocol 5502 socket request using gdrParams,
                    // with the same lives as the count job.
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResultData();
                        updateGdrList(response);
                    }
                })
                .build()
                .start();
    }

    /**
     * Starts from dashes and writes counts only when the first table row has at least one nonzero
     * count. For example, up 3, flat 1, down 0 becomes "3", "1", "0", while all zeros stay as
     * dashes. The result always goes to uiHandler, so views are only updated on the main looper.
     */
    private void updateGdrCounts(TypedDataMap response) {
        WQT.Response wqtResponse = response.get(WQT4.responseType);
        MarketBreadth breadth = new MarketBreadth();
        if(wqtResponse.data != null){
            WQT4.Data data = (WQT4.Data)(wqtResponse.data);

            List<FT3.DataBean> tableData = data.getTableData();
            if(tableData!=null && tableData.size() > 0){
                FT3.DataBean bean = tableData.get(0);
                if(bean.upStockCount != 0 || bean.downStockCount != 0 || bean.flatStockCount != 0){
                    breadth.setUp("" + bean.upStockCount);
                    breadth.setDown("" + bean.downStockCount);
                    breadth.setFlat("" + bean.flatStockCount);
                }
            }
        }

        Message msg = new Message();
        msg.what = MSG_UPDATE_GDR_COUNTS;
        msg.obj = breadth;
        uiHandler.sendMessage(msg);
    }

    private void updateGdrList(TypedDataMap response) {
        if (response == null) {
            return;
        }

        // Rows missing code or name show a dash. Prices default to 0 and both precisions default
        // to 3.
        List<ColumnItem> items = new ArrayList<ColumnItem>();
        List<TypedDataMap> list = response.get(Protocol5502Keys.items);
        if (list != null) {
            for (TypedDataMap map : list) {
                ColumnItem item = new ColumnItem();
                item.setCodeWithMarket(map.getOrDefault(Protocol5501Keys.code, DataFormatter.SYMBOL_DASH));
                item.setName(map.getOrDefault(Protocol5501Keys.name, DataFormatter.SYMBOL_DASH));

                final long price = map.getOrDefault(Protocol5501Keys.lastPrice, 0L);
                final int rate = map.getOrDefault(Protocol5501Keys.changePct, 0);
                final short pricePrecision = map.getOrDefault(Protocol5501Keys.pricePrecision, (short) 3);
                final short prevClosePrecision = map.getOrDefault(Protocol5501Keys.priceDecimal, (short) 3);
                // A zero price shows dashes for both price and rate, even when a nonzero rate came
                // back. The rate is formatted with 2 and 2 and gets a percent sign.
                final String priceStr = price == 0 ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatData(price, prevClosePrecision, pricePrecision);
                final String rateStr = price == 0 ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatData(rate, 2, 2) + "%";

                item.setValue(price);
                item.setPriceText(priceStr);
                item.setRateText(rateStr);

                int change = map.getOrDefault(Protocol5501Keys.change, 0);
                // The sign of change picks one colour for both price and rate: zero is
                // equal_white, positive is up_red, negative is down_green.
                int color = change == 0 ? SkinColors.getSkinColor(R.color.equal_white)
                        : change > 0 ? SkinColors.getSkinColor(R.color.up_red)
                        : SkinColors.getSkinColor(R.color.down_green);

                item.setPriceColor(color);
                item.setRateColor(color);

                items.add(item);
            }
        }

        // An empty list is still posted; the adapter then shows no rows and the list keeps its
        // last height.
        Message msg = new Message();
        msg.what = MSG_UPDATE_GDR_LIST;
        msg.obj = items;
        uiHandler.sendMessage(msg);
    }

    // ================================== CDR相关 ======================================
    private static class MarketBreadth {
        private String up = DataFormatter.SYMBOL_DASH;
        private String flat = DataFormatter.SYMBOL_DASH;
        private String down = DataFormatter.SYMBOL_DASH;

        String getUp() {
            return this.up;
        }

        void setUp(String up) {
            this.up = up;
        }

        String getFlat() {
            return this.flat;
        }

        void setFlat(String flat) {
            this.flat = flat;
        }

        String getDown() {
            return this.down;
        }

        void setDown(String down) {
            this.down = down;
        }
    }

    private void requestCdrData() {
        // CDR涨平跌
        RequestJobBuilder.of(
                new WQT4.UlistRequest(
                        new WQT4.SecidQueryBuilder()
                                .setFields(new String[]{"f104", "f105", "f106"})
                                .addSecid("16001", "VIDX_HLTCDR")
                                .build()
                ),
                HltColumnFragment.class.getSimpleName() + "_CDR_H"
        )
                .withLoop()
                .bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.UK)
                .onSuccess(new JobCallback2() {
                               // The CDR count job has the same shape as the GDR one but asks
                               // about a different secid.
                               @Override
                               public void run(Job job) {
                                   updateCdrCounts(job.getResultData());
                               }
                           })
                .build()
                .start();

        // CDR排行榜
        SocketRequestBuilder.of(new P5068Fields(), HltColumnFragment.class.getSimpleName() + "_CDR_T_P5068")
                .withParams(cdrParams)
                .asLoop().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    // The CDR ranking uses protocol 5068 with cdrParams, and unlike the other
                    // three jobs it is given MarketSessionLife.DEFAULT instead of UK.
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResultData();
                        updateCdrList(response);
                    }
                })
                .build()
                .start();
    }

    /**
     * Follows the same rule as updateGdrCounts: dashes unless at least one of the three counts is
     * nonzero, then posted to uiHandler.
     */
    private void updateCdrCounts(TypedDataMap response) {

        WQT.Response wqtResponse = response.get(WQT4.responseType);
        MarketBreadth breadth = new MarketBreadth();
        if(wqtResponse.data != null){
            WQT4.Data data = (WQT4.Data)(wqtResponse.data);

            List<FT3.DataBean> tableData = data.getTableData();
            if(tableData!=null && tableData.size() > 0){
                FT3.DataBean bean = tableData.get(0);
                int upCount = bean.upStockCount;
                int flatCount = bean.flatStockCount;
                int downCount = bean.downStockCount;
                if(upCount != 0 || flatCount!= 0 || downCount != 0){
                    breadth.setUp(String.valueOf(upCount));
                    breadth.setFlat(String.valueOf(flatCount));
                    breadth.setDown(String.valueOf(downCount));
                }
            }
        }

        Message msg = new Message();
        msg.what = MSG_UPDATE_CDR_COUNTS;
        msg.obj = breadth;
        uiHandler.sendMessage(msg);
    }

    private void updateCdrList(TypedDataMap response) {
        if (response == null) {
            return;
        }

        List<ColumnItem> items = new ArrayList<ColumnItem>();
        List<TypedDataMap> list = response.get(P5068Fields.tableData);
        // One precision from the response level, default 2, applies to every row, unlike the GDR
        // rows, which each carry their own.
        final short pricePrecision = response.getOrDefault(P5068Fields.decimalNum, (short)2);
        if (list != null) {
            for (TypedDataMap map : list) {
                ColumnItem item = new ColumnItem();
                item.setCodeWithMarket(map.getOrDefault(P5068Fields.code, DataFormatter.SYMBOL_DASH));
                item.setName(map.getOrDefault(P5068Fields.name, DataFormatter.SYMBOL_DASH));

                // Price is an int here and is widened to long for setValue. As in the GDR list, a
                // zero price blanks both price and rate.
                final int price = map.getOrDefault(P5068Fields.lastPrice, 0);
                final int rate = map.getOrDefault(P5068Fields.changePct, 0);
                final String priceStr = price == 0 ? DataFormatter.SYMBOL_DASH :
                        DataFormatter.formatData(price, 2, pricePrecision);
                final String rateStr = price == 0 ? DataFormatter.SYMBOL_DASH :
                        DataFormatter.formatData(rate, 2, 2) + "%";

                item.setValue((long) price);
                item.setPriceText(priceStr);
                item.setRateText(rateStr);

                int change = map.getOrDefault(P5068Fields.change, 0);
                // Same sign-to-colour rule as the GDR list.
                int color = change == 0 ? SkinColors.getSkinColor(R.color.equal_white)
                        : change > 0 ? SkinColors.getSkinColor(R.color.up_red)
                        : SkinColors.getSkinColor(R.color.down_green);

                item.setPriceColor(color);
                item.setRateColor(color);

                items.add(item);
            }
        }

        Message msg = new Message();
        msg.what = MSG_UPDATE_CDR_LIST;
        msg.obj = items;
        uiHandler.sendMessage(msg);
    }

    // ================================== 通用 ======================================
    private static final int MSG_UPDATE_GDR_COUNTS = 1000;
    /**
     * Message codes that handleMessage switches on; each one names which panel and which part,
     * counts or list, the payload fills.
     */
    private static final int MSG_UPDATE_GDR_LIST = 1001;
    private static final int MSG_UPDATE_CDR_COUNTS = 1002;
    private static final int MSG_UPDATE_CDR_LIST = 1003;

    /**
     * Runs on the main looper whatever thread posted the message. Views and adapters are copied
     * into locals and null-checked because initViews can return before setting them.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // A message without a payload is dropped here, so it also skips the refreshComplete
            // call at the end.
            if (msg == null || msg.obj == null) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_GDR_COUNTS: {
                    MarketBreadth gbBreadth = (MarketBreadth) msg.obj;
                    TextView gRiseView = gdrRiseView;
                    TextView gFlatView = gdrFlatView;
                    TextView gFallView = gdrFallView;

                    if (gRiseView != null) {
                        gRiseView.setText(gbBreadth.getUp());
                    }
                    if (gFlatView != null) {
                        gFlatView.setText(gbBreadth.getFlat());
                    }
                    if (gFallView != null) {
                        gFallView.setText(gbBreadth.getDown());
                    }
                    break;
                }
                case MSG_UPDATE_GDR_LIST: {
                    HltColumnAdapter ga = gdrAdapter;
                    ListView gl = gdrListView;

                    if (gl != null && ga != null) {
                        // Swaps in the whole new row list, then notifies the list to redraw.
                        List<ColumnItem> items = (List<ColumnItem>) msg.obj;
                        ga.setItems(items);
                        ga.notifyDataSetChanged();

                        int size = items.size();
                        if (size > 0) {
                            ViewGroup.LayoutParams params = gl.getLayoutParams();
                            // Sets the height to fit every row so the list does not scroll inside
                            // the pull layout. For example, rowHeight 46 with 10 rows gives
                            // (int)(460 + 1) = 461. With zero rows the height is left as it was.
                            params.height = (int) (rowHeight * size + 1);
                            gl.setLayoutParams(params);
                        }
                    }
                    break;
                }
                case MSG_UPDATE_CDR_COUNTS: {
                    MarketBreadth breadth = (MarketBreadth) msg.obj;
                    TextView riseView = cdrRiseView;
                    TextView flatView = cdrFlatView;
                    TextView fallView = cdrFallView;

                    if (riseView != null) {
                        riseView.setText(breadth.getUp());
                    }
                    if (flatView != null) {
                        flatView.setText(breadth.getFlat());
                    }
                    if (fallView != null) {
                        fallView.setText(breadth.getDown());
                    }
                    break;
                }
                case MSG_UPDATE_CDR_LIST: {
                    HltColumnAdapter ca = cdrAdapter;
                    ListView cl = cdrListView;

                    if (cl != null && ca != null) {
                        List<ColumnItem> items = (List<ColumnItem>) msg.obj;
                        ca.setItems(items);
                        ca.notifyDataSetChanged();

                        int size = items.size();
                        if (size > 0) {
                            ViewGroup.LayoutParams params = cl.getLayoutParams();
                            // Same height rule as the GDR list, using the CDR row count.
                            params.height = (int) (rowHeight * size + 1);
                            cl.setLayoutParams(params);
                        }
                    }
                    break;
                }
            }

            // Called after any message that has a payload, so the refresh indicator ends when the
            // first of the four results arrives.
            EMPtrLayout layout = ptrLayout;
            if (layout != null) {
                layout.refreshComplete();
            }
        }
    };
}
