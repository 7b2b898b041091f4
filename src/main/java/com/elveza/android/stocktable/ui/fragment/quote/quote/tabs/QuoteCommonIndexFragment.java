/*
 * Shows a horizontal bar of index tabs built from a list of ConfigIndex items passed in the
 * arguments, fills each tab with live quotes, and opens a stock screen when a tab is tapped. The
 * list is read in onCreate, and the tabs are built from it once the activity exists. Each
 * activation splits the codes into two groups and sends them over two socket protocols, P5502 and
 * P5068. Responses are matched back to tabs by the code stored in each tab's IndexData2 price
 * field. indexList is the shared source for tab order, request codes and the list handed to the
 * stock screen.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.category.StockIndexCategories;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.HSIndexBlockView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数tab页fragment，可选择单个指数页面
 */

public class QuoteCommonIndexFragment extends QuoteTabBaseFragment {

    /**
     * Assigned in initTabs; the scroll listener, the arrow click and both quote update methods
     * read it to reach the tab views.
     */
    private TabLayout tabLayout;

    /**
     * Kept so onDestroyView can unregister it from the tab layout's ViewTreeObserver; it is
     * cleared there afterwards.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    /**
     * Filled once in onCreate from the arguments. Its order matches the tab order, so a tab
     * position is also an index into this list.
     */
    private final List<ConfigIndex> indexList = new ArrayList<>();

    /**
     * Optional; it is notified after a tab tap, following the attempt to open the stock screen.
     */
    private IndexSelectedListener indexListener;

    /**
     * Treats first selection and reselection the same way, so tapping the already selected tab
     * opens the stock screen again.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            handleTab(tab);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            handleTab(tab);
        }

        // Rebuilds a NearStockManager from every index on each tap, so the stock screen receives
        // the whole list with the tapped position as current. For example, tapping the second of
        // four tabs sets position 1 and opens the stock at index 1. The listener call is guarded
        // so a position past the end of indexList is never read.
        private void handleTab(TabLayout.Tab tab) {
            int position = tab.getPosition();

            NearStockManager manager = NearStockManager.newInstance();
            for (ConfigIndex item : indexList) {
                manager.add(item.getCodeWithMarket(), item.getName());
            }
            manager.setCurrentPosition(position);
            Stock current = manager.getStockAt(position);

            openStockActivity(manager, current);

            if (indexListener != null && position < indexList.size()) {
                ConfigIndex configIndex = indexList.get(position);
                indexListener.onIndexSelected(position, configIndex);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Callback for hosts that need to know which index was tapped; position is the tab position
     * and configIndex the matching list entry.
     */
    public interface IndexSelectedListener {

        void onIndexSelected(int position, @NonNull ConfigIndex configIndex);
    }

    /**
     * 创建指数页fragment
     */
    public static QuoteCommonIndexFragment newInstance(@NonNull List<ConfigIndex> indexList) {
        QuoteCommonIndexFragment fragment = new QuoteCommonIndexFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList of Parcelable because a Bundle only stores
        // ArrayLists; onCreate reads it back under the same key.
        args.putParcelableArrayList("index_list", new ArrayList<Parcelable>(indexList));
        fragment.setArguments(args);
        return fragment;
    }

    public QuoteCommonIndexFragment() {

    }

    /**
     * A null listener simply skips the notification in handleTab.
     */
    public void setIndexSelectedListener(IndexSelectedListener listener) {
        this.indexListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<Parcelable> list = bundle.getParcelableArrayList("index_list");
            if (list != null) {
                for (Parcelable parcelable : list) {
                    // Entries that are not ConfigIndex are dropped. Missing arguments or a missing
                    // list leave indexList empty, which yields no tabs and no requests.
                    if (parcelable instanceof ConfigIndex) {
                        indexList.add((ConfigIndex) parcelable);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_quote_index_bar, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tabs are built here, after the view returned by onCreateView is available through
        // getView().
        initTabs(getView());
    }

    private void initTabs(View v) {
        if (v == null) {
            return;
        }

        final ImageView scrollRightIcon = (ImageView) v.findViewById(R.id.iv_scroll_right);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_index);

        final View arrowContainer = v.findViewById(R.id.fl_iv_container);
        final int screenWidth = DeviceUtils.measureScreenWidth(getContext());
        // With more than three indexes the right arrow is shown and 20dp of width is reserved for
        // it, so visibleWidth is the screen width minus the arrow area.
        boolean needScroll = indexList.size() > 3; // 指数大于三个，启用滚动箭头
        final int visibleWidth = screenWidth - (needScroll ? ScreenUtils.dpToPx(20.0F) : 0);
        if (needScroll) {
            arrowContainer.setVisibility(View.VISIBLE);
        } else {
            arrowContainer.setVisibility(View.GONE);
        }
        arrowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow click scrolls by one visible width, which is about three tabs because
                // each tab is sized to a third of it.
                tabLayout.smoothScrollBy(visibleWidth, 0);
            }
        });
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // canScrollHorizontally(1) is false once the tabs are at their right end. The
                // arrow is then disabled and dimmed to 30% opacity, and restored when the bar is
                // scrolled back left.
                if (!tabLayout.canScrollHorizontally(1)) {
                    arrowContainer.setEnabled(false);
                    scrollRightIcon.setAlpha(0.3F);
                } else {
                    arrowContainer.setEnabled(true);
                    scrollRightIcon.setAlpha(1.0F);
                }
            }
        };
        tabLayout.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Clears any tabs from an earlier build before one tab is added per index.
        tabLayout.removeAllTabs();

        int visibleCount = 3;
        // Each tab takes a third of visibleWidth minus 12dp on both sides. For example, at density
        // 3 on a 1080px screen with more than three indexes, visibleWidth is 1080 - 60 = 1020 and
        // itemWidth is 340 - 72 = 268px.
        int itemWidth = (visibleWidth / visibleCount) - (ScreenUtils.dpToPx(12.0F) * 2);

        for (ConfigIndex item : indexList) {
            TabLayout.Tab tab = tabLayout.newTab();

            HSIndexBlockView itemView = new HSIndexBlockView(getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            HSIndexBlockView.IndexData2 data2 = new HSIndexBlockView.IndexData2();
            data2.setName(item.getName());
            // The index code is stored in the price field of IndexData2; the update methods later
            // find a tab by comparing response codes with getPrice().
            data2.setPrice(item.getCodeWithMarket());

            itemView.setIndexData(data2);
            tab.setCustomView(itemView);

            // Added without selecting it. tabSelectedListener is already registered, so selecting
            // a tab here would run handleTab and open the stock screen without a tap.
            tabLayout.addTab(tab, false);
        }
    }

    @Override
    public void onDestroyView() {
        // The scroll listener is removed only while the observer is alive, since a dead
        // ViewTreeObserver cannot be used; the reference is dropped either way.
        if (tabLayout != null && scrollChangedListener != null) {
            ViewTreeObserver observer = tabLayout.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(scrollChangedListener);
            }
            scrollChangedListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running setActive(true) on resume requests fresh quotes when this tab was already
        // active.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Quotes are requested only when the tab is activated while attached, so an inactive or
        // detached tab sends nothing.
        if (active && isAdded()) {
            requestIndexQuotes();
        }
    }


    /**
     * Codes for which StockMarketUtil.hasSeparator is true go to the P5502 request and the rest go
     * to P5068. Each list is sent only when it is non-empty, and the two responses update the tabs
     * independently.
     */
    private void requestIndexQuotes() {
        List<String> t0 = new ArrayList<>();
        List<String> t1 = new ArrayList<>();
        for (ConfigIndex item : indexList) {
            String code = item.getCodeWithMarket();
            if (StockMarketUtil.hasSeparator(code)) {
                t1.add(code);
            } else {
                t0.add(code);
            }
        }

        requestT1Quotes(t1);
        requestT0Quotes(t0);
    }

    /**
     * 请求偏移量为T1的指数内容
     */
    private void requestT1Quotes(List<String> t1) {
        if (t1 == null || t1.isEmpty()) {
            return;
        }

        String name = "QuoteCommonIndexFragment-P5502-Windows-Index";
        TypedDataMap filter = new TypedDataMap();
        filter.put2(Protocol5502Keys.MARKET, (short) 0); // 市场
        filter.put2(Protocol5502Keys.PLATE_OUTPUT, 0); // 是否输出板块信息
        filter.put2(Protocol5502Keys.SORT_TYPE, SortType.DESC); //排序方式
        filter.put2(Protocol5502Keys.SORT_FIELD, 0); // 排序字段

        // The count equals the number of codes sent, so one row is asked for per listed index.
        filter.put2(Protocol5502Keys.REQUEST_COUNT, t1.size()); // 请求数量
        filter.put2(Protocol5502Keys.RESPONSE_FIELDS, new SocketField[]{
                Protocol5501Keys.CODE_WITH_MARKET,
                Protocol5501Keys.STOCK_NAME,
                Protocol5501Keys.LATEST_PRICE,
                Protocol5501Keys.CHANGE_PERCENT,
                Protocol5501Keys.CHANGE,
                Protocol5501Keys.PRICE_DECIMAL,
                Protocol5501Keys.DISPLAY_DECIMAL,
        });// 报价字段
        filter.put2(Protocol5502Keys.REQUEST_TYPE, RequestType.T1_ZI_XUAN); // 请求的类型
        // 需要请求的股票的列表
        filter.put2(Protocol5502Keys.STOCK_CODES, t1.toArray(new String[0]));

        // Tied to this fragment through withHost and two lives: one built from the fragment and
        // one resolved from the requested codes. The callback hands RESULT_LIST to updateT1Views.
        SocketRequestBuilder.create(new Protocol5502Keys(), name)
                .withRequestData(filter)
                .withDefaults()
                .withHost(this).withLife(new FragmentAliveLife(this))
                .withLife(SelfStockHelper.resolveSubscribeLife(t1))
                .withCallback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> list = job.getResponseData().get(Protocol5502Keys.RESULT_LIST);
                        updateT1Views(list);
                    }
                })
                .build()
                .start();
    }

    /**
     * 请求偏移量为T0的数据内容
     */
    private void requestT0Quotes(final List<String> t0) {
        if (t0 == null || t0.isEmpty()) {
            return;
        }

        String name = "QuoteCommonIndexFragment-P5068-Linux-Index";

        TypedDataMap filter = new TypedDataMap();
        filter.put2(P5068Fields.requestId, 0); // 市场
        filter.put2(P5068Fields.backup, 0); // 是否输出板块信息
        filter.put2(P5068Fields.STOCK_TYPE, StockType.T0_ZI_XUAN);
        filter.put2(P5068Fields.SORT_FIELD, (short) 0); // 排序字段

        filter.put2(P5068Fields.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC);
        filter.put2(P5068Fields.START_POSITION, (short) 0);
        // Start position 0 with a count equal to the code list size asks for every listed code;
        // the count is narrowed to a short.
        filter.put2(P5068Fields.REQUEST_COUNT, (short) t0.size()); // 请求数量

        // 报价字段
        filter.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code, // 股票代码+市场代码
                P5068Fields.STOCK_NAME,  // 股票名
                P5068Fields.LATEST_PRICE,  // 当前价
                P5068Fields.CHANGE, // 涨跌
                P5068Fields.CHANGE_PERCENT, // 涨跌幅
        });
        // 需要请求的股票的列表
        filter.put2(P5068Fields.selfStockCodeArray, t0.toArray(new String[0]));

        // Built like the P5502 request, except that the response rows are read from tableData and
        // passed to updateT0Views.
        SocketRequestBuilder.create(new P5068Fields(), name)
                .withRequestData(filter)
                .withDefaults()
                .withHost(this)
                .withLife(new FragmentAliveLife(this))
                .withLife(SelfStockHelper.resolveSubscribeLife(t0))
                .withCallback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> list = job.getResponseData().get(P5068Fields.tableData);
                        updateT0Views(list);
                    }
                })
                .build()
                .start();
    }

    /**
     * For each response row, scans the tabs for the first one whose stored code equals the row
     * code and rewrites its name, price, change and percentage. A row with code BI0804 also
     * matches the tab holding the code of StockIndexCategories.SZ_CONNECT. Because setPrice then
     * stores the row code, that tab is keyed by BI0804 afterwards. A null or empty list leaves the
     * tabs unchanged.
     */
    private void updateT0Views(List<TypedDataMap> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            TypedDataMap data = list.get(i);
            String stockCode = data.get(P5068Fields.code);
            for (int j = 0; j < tabLayout.getTabCount(); j++) {
                TabLayout.Tab tab = tabLayout.getTabAt(j);
                if (tab != null) {
                    View v = tab.getCustomView();
                    if (v instanceof HSIndexBlockView) {
                        HSIndexBlockView hsIndexBlockView = (HSIndexBlockView) v;
                        HSIndexBlockView.IndexData2 indexData = hsIndexBlockView.getIndexData();
                        if (indexData != null &&
                                (stockCode.equals(indexData.getPrice())
                                        || ("BI0804".equals(stockCode)
                                        && StockIndexCategories.SZ_CONNECT.getCodeWithMarket().equals(indexData.getPrice())))) {
                            String name = data.get(P5068Fields.STOCK_NAME);
                            int lastPrice = data.get(P5068Fields.LATEST_PRICE);
                            int delta = data.get(P5068Fields.CHANGE);
                            Integer pct = data.get(P5068Fields.CHANGE_PERCENT);
                            short priceFormat = data.get(P5068Fields.decimalNum);
                            // A latest price of 0 shows a dash in all three fields. Otherwise the
                            // price and change use decimalNum for both format arguments, and the
                            // percentage uses two decimals with "%" appended.
                            String headPrice = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, priceFormat, priceFormat);
                            String deltaPrice = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(delta, priceFormat, priceFormat);
                            String pricePct = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(pct.intValue(), 2, 2) + "%";

                            indexData.setName(name);
                            indexData.setPrice(stockCode);
                            indexData.setDelta(deltaPrice);
                            indexData.setChange(headPrice);
                            indexData.setChangePercent(pricePct);
                            // The trend is set from the raw change value, not from the formatted
                            // string.
                            indexData.setTrend(delta);

                            hsIndexBlockView.setIndexData(indexData);
                            // Stops at the first matching tab, so when indexList holds a duplicate
                            // code only the earliest tab is updated.
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Same matching as updateT0Views without the extra code alias; rows whose code has no tab are
     * ignored.
     */
    private void updateT1Views(List<TypedDataMap> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            TypedDataMap data = list.get(i);
            String stockCode = data.get(Protocol5501Keys.CODE_WITH_MARKET);
            for (int j = 0; j < tabLayout.getTabCount(); j++) {
                TabLayout.Tab tab = tabLayout.getTabAt(j);
                if (tab != null) {
                    View v = tab.getCustomView();
                    if (v instanceof HSIndexBlockView) {
                        HSIndexBlockView hsIndexBlockView = (HSIndexBlockView) v;
                        HSIndexBlockView.IndexData2 indexData = hsIndexBlockView.getIndexData();
                        if (indexData != null && stockCode.equals(indexData.getPrice())) {
                            String name = data.get(Protocol5501Keys.STOCK_NAME);
                            long headPtr = data.get(Protocol5501Keys.LATEST_PRICE);
                            int delta = data.get(Protocol5501Keys.CHANGE);
                            Integer pct = data.get(Protocol5501Keys.CHANGE_PERCENT);
                            short priceFormat = data.get(Protocol5501Keys.DISPLAY_DECIMAL);
                            short sharedFormat = data.get(Protocol5501Keys.PRICE_DECIMAL);

                            // Unlike the P5068 path, price and change are formatted with two
                            // decimal settings from the response, PRICE_DECIMAL first and
                            // DISPLAY_DECIMAL second. A latest price of 0 again turns all three
                            // fields into a dash.
                            String headPrice = headPtr == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(headPtr, sharedFormat, priceFormat);
                            String deltaPrice = headPtr == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(delta, sharedFormat, priceFormat);
                            String pricePct = headPtr == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(pct.intValue(), 2, 2) + "%";

                            indexData.setName(name);
                            indexData.setPrice(stockCode);
                            indexData.setDelta(deltaPrice);
                            indexData.setChange(headPrice);
                            indexData.setChangePercent(pricePct);
                            indexData.setTrend(delta);

                            hsIndexBlockView.setIndexData(indexData);
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * 打开对应的股票IActy
     */
    private void openStockActivity(NearStockManager manager, Stock current) {
        // Skips launching when the manager has no stock at the position or that stock lacks a code
        // or name, so such a tap only reaches the listener.
        if (current == null
                || TextUtils.isEmpty(current.getStockCodeWithMarket())
                || TextUtils.isEmpty(current.getStockName())) {
            return;
        }

        final Intent intent = new Intent();
        // The target activity is addressed by class name. It receives the tapped stock and the
        // full manager as serializable extras.
        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");

        final Bundle bundle = new Bundle();
        bundle.putSerializable("stock", current);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);

        intent.putExtras(bundle);
        startActivity(intent);
    }
}
