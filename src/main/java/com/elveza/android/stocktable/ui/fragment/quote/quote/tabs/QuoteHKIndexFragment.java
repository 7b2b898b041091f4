/*
 * Shows the Hong Kong quote tab's row of index tabs: one tab per concerned index from
 * ConcernedIndexManager, then two fixed text tabs. One opens the full HK index list and the other
 * opens the index edit screen. Whenever the fragment becomes active, it splits the index codes by
 * whether they contain a market separator and requests quotes over two socket protocols (5502 and
 * 5068), then writes name, price, change and percent into the tab whose code matches.
 * configIndexes is the shared state: refreshIndexTabs fills it, and tab clicks and quote requests
 * read it, so index tab positions equal list positions. A scroll listener disables and dims the
 * scroll-right button once the row cannot scroll further right.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.EditConcernedIndexActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.category.StockIndexCategories;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.HSIndexBlockView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * Title: QuoteHKIndexFragment
 * <p>
 * Description:行情列表港股tab下的指数和定制
 * </p>
 */

public class QuoteHKIndexFragment extends QuoteTabBaseFragment {

    /**
     * Tab order is fixed: index blocks in configIndexes order, then the "更多" tab, then the "定制"
     * tab; handleSpecialTab, selectStock and reSkin all rely on this order.
     */
    private TabLayout tabLayout;
    /**
     * Kept in a field so onDestroyView can unregister exactly the instance that initViews added to
     * the tab row's ViewTreeObserver.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    // 指数
    private final int indexType = 1;
    // 关注的指数信息
    private final List<ConfigIndex> configIndexes = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_quote_hk_index, container, false);
    }

    /**
     * Views are wired here rather than in onCreateView; if getView() is null, nothing is
     * initialised, and tabLayout stays null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view == null) {
            return;
        }
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView so the listener, which captures tabLayout and the
        // scroll button, does not stay registered after the view is gone; nulling it makes a
        // second call a no-op.
        if (tabLayout != null && scrollChangedListener != null) {
            tabLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
        super.onDestroyView();
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_index);
        final ImageView scrollRightIcon = view.findViewById(R.id.iv_scroll_right);
        final View container = view.findViewById(R.id.fl_iv_container);
        // Screen width minus 20dp, e.g. 1080 px at density 3 gives 1080 - 60 = 1020 px, so one tap
        // on the button scrolls the row right by roughly one visible width.
        final int containerWidth = AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels - ScreenUtils.dpToPx(20.0F);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLayout.smoothScrollBy(containerWidth, 0);
            }
        });

        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // canScrollHorizontally(1) asks about the rightward direction; at the right end
                // the button is disabled and its icon faded to 0.3 alpha, and any scroll back
                // re-enables it at full opacity.
                if (!tabLayout.canScrollHorizontally(1)) {
                    container.setEnabled(false);
                    scrollRightIcon.setAlpha(0.3f);
                    return;
                } else {
                    container.setEnabled(true);
                    scrollRightIcon.setAlpha(1f);
                }
            }
        };
        // The button state is only recalculated when a scroll change is reported, not when the
        // listener is added.
        tabLayout.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        // Tabs are added afterwards with setSelected false, so building the row does not fire this
        // listener.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        refreshIndexTabs();
    }

    /**
     * 更新指数Tabs
     */
    private void refreshIndexTabs() {
        // Called from initViews and again after the edit screen returns RESULT_OK; the list is
        // replaced, not merged, so removed indexes disappear.
        configIndexes.clear();
        configIndexes.addAll(ConcernedIndexManager.getConcernedHkIndexes());

        tabLayout.removeAllTabs();
        // Aims to fit three index blocks across: e.g. 1080 px at density 3 gives (1080 - 60) / 3 -
        // 36 * 2 = 340 - 72 = 268 px per tab.
        int tabWidth = (AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels - ScreenUtils.dpToPx(20.0F)) / 3 - ScreenUtils.dpToPx(12.0F) * 2;
        for (ConfigIndex index : configIndexes) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Each block starts with only name and code; price, change and percent arrive later
            // from the apply methods, which find the block by this code.
            HSIndexBlockView view = new HSIndexBlockView(getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            HSIndexBlockView.IndexData2 indexData = new HSIndexBlockView.IndexData2();
            indexData.setName(index.getName());
            indexData.setCode(index.getCodeWithMarket());
            view.setIndexData(indexData);
            tab.setCustomView(view);
            tabLayout.addTab(tab, false);
        }

        // Despite its variable name, this tab shows "更多" and is always second to last, which
        // handleSpecialTab treats as the list link.
        TabLayout.Tab settingTab = tabLayout.newTab();
        TextView settingTv = new TextView(getContext());
        settingTv.setText("更多");
        settingTv.setCompoundDrawablesWithIntrinsicBounds(null, SkinColors.getDrawable(R.drawable.ic_index_more), null, null);
        settingTv.setTextColor(SkinColors.getColor(R.color.em_skin_color_16_1));
        settingTv.setGravity(Gravity.CENTER);
        settingTab.setCustomView(settingTv);
        tabLayout.addTab(settingTab, false);

        // Despite its variable name, this tab shows "定制" and is always last, which
        // handleSpecialTab treats as the edit link.
        TabLayout.Tab moreTab = tabLayout.newTab();
        TextView textView = new TextView(getContext());
        textView.setCompoundDrawablesWithIntrinsicBounds(null, SkinColors.getDrawable(R.drawable.ic_index_setting), null, null);
        textView.setText("定制");
        textView.setTextColor(SkinColors.getColor(R.color.em_skin_color_16_1));
        textView.setGravity(Gravity.CENTER);
        moreTab.setCustomView(textView);
        tabLayout.addTab(moreTab, false);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        if (tabLayout != null) {
            // Second-to-last tab ("更多"), so it gets the ic_index_more icon, matching how
            // refreshIndexTabs built it.
            TabLayout.Tab moreTab = tabLayout.getTabAt(tabLayout.getTabCount() - 2);
            if (moreTab != null) {
                if (moreTab.getCustomView() instanceof TextView) {
                    ((TextView) moreTab.getCustomView()).setTextColor(SkinColors.getColor(R.color.em_skin_color_16_1));
                    ((TextView) moreTab.getCustomView()).setCompoundDrawablesWithIntrinsicBounds(null, SkinColors.getDrawable(R.drawable.ic_index_more), null, null);
                }
            }

            // Last tab ("定制"), re-drawn with the ic_index_setting icon.
            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
            if (tab != null) {
                if (tab.getCustomView() instanceof TextView) {
                    ((TextView) tab.getCustomView()).setTextColor(SkinColors.getColor(R.color.em_skin_color_16_1));
                    ((TextView) tab.getCustomView()).setCompoundDrawablesWithIntrinsicBounds(null, SkinColors.getDrawable(R.drawable.ic_index_setting), null, null);
                }
            }
        }
    }

    /**
     * Selected and reselected run the same path, so tapping the tab that is already selected still
     * opens the index, list or editor again.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Special tabs are checked first; they send their own tracking event, so the index
            // click event below is only sent for index tabs.
            if (handleSpecialTab(tab)) {
                return;
            }
            selectStock(tab);
            Tracking.newEvent("hk.zs.click", tabLayout).send();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            if (handleSpecialTab(tab)) {
                return;
            }
            selectStock(tab);
            Tracking.newEvent("hk.zs.click", tabLayout).send();
        }

        // Builds a NearStockManager from configIndexes in order, so the tab position is also the
        // stock position; this holds because index tabs come before the two special tabs.
        private void selectStock(TabLayout.Tab tab) {
            int position = tab.getPosition();
            NearStockManager manager = NearStockManager.newInstance();
            for (ConfigIndex index : configIndexes) {
                manager.add(index.getCodeWithMarket(), index.getName());
            }
            manager.setCurrentPosition(position);
            Stock stock = manager.getStockAt(position);
            openStockActivity(manager, stock);
        }

        // With N indexes the row has N + 2 tabs: position N + 1 opens the editor and position N
        // opens the list. For example, 3 indexes give index tabs 0–2, "更多" at 3 and "定制" at 4;
        // positions 0–2 return false.
        private boolean handleSpecialTab(TabLayout.Tab tab) {
            int position = tab.getPosition();
            int lastIndex = tabLayout.getTabCount();
            // Tab定制
            if (position == lastIndex - 1) {
                Intent intent = new Intent(getContext(), EditConcernedIndexActivity.class);
                intent.putExtra("edit_quote_type", indexType);
                // Request code 1 is the value onActivityResult checks before rebuilding the tabs.
                startActivityForResult(intent, 1);
                Tracking.newEvent("hK.zs.set", tabLayout).send();
                return true;
            }

            // Tab更多
            if (position == lastIndex - 1 - 1) {
                // Navigation goes through CustomURL with the quote list URI for the "/hkindex"
                // path rather than a direct Intent.
                CustomURL.handle(QuoteListActivity.quoteListUri("/hkindex"));
                Tracking.newEvent("hK.zs.more", tabLayout).send();
                return true;
            }
            return false;
        }
    };

    /**
     * Calling setActive(true) again on resume re-requests quotes; since onActivityResult runs
     * before onResume, tabs rebuilt after editing also get fresh quotes here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // isAdded guards against requesting before the fragment is attached, because the requests
        // and their callbacks use the fragment and its tabs.
        if (active && isAdded()) {
            requestIndexQuotes();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's request code with RESULT_OK rebuilds the tabs; a cancelled edit keeps
        // the current row.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshIndexTabs();
        }
    }

    /**
     * Codes containing a market separator go to the 5502 request, all others to 5068; either
     * request returns early when its list is empty, so an empty configIndexes sends nothing.
     */
    private void requestIndexQuotes() {
        List<String> codeList = new ArrayList<>();
        List<String> cabCodeList = new ArrayList<>();

        for (ConfigIndex index : configIndexes) {
            String codeWithMarket = index.getCodeWithMarket();

            if (StockMarketUtil.hasSeparator(codeWithMarket)) {
                cabCodeList.add(codeWithMarket);
            } else {
                codeList.add(codeWithMarket);
            }
        }

        requestP5502Quotes(cabCodeList);
        requestP5068Quotes(codeList);
    }

    /**
     * Asks for exactly the given codes (requestCount equals codes.size(), offset 0) in T1_ZI_XUAN
     * mode; the field list includes both decimal fields that applyP5501Data needs for formatting.
     */
    private void requestP5502Quotes(List<String> codes) {
        if (codes == null || codes.isEmpty()) {
            return;
        }
        TypedDataMap p5502Request = new TypedDataMap();
        p5502Request.put2(Protocol5502Keys.startOffset, 0);
        p5502Request.put2(Protocol5502Keys.requestId, 0);
        p5502Request.put2(Protocol5502Keys.sortType, SortType.DESC);
        p5502Request.put2(Protocol5502Keys.sortField, 0);
        p5502Request.put2(Protocol5502Keys.requestCount, codes.size());
        p5502Request.put2(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.code,
                Protocol5501Keys.name,
                Protocol5501Keys.lastPrice,
                Protocol5501Keys.changePct,
                Protocol5501Keys.change,
                Protocol5501Keys.priceDecimal,
                Protocol5501Keys.displayDecimal,
        });
        p5502Request.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);//指数为指定
        p5502Request.put2(Protocol5502Keys.selfStockCodeArray, codes.toArray(new String[]{}));
        // FragmentAliveLife ties the job to this fragment, and the second life adds a quote
        // subscription for the same codes; on success the rows go to applyP5501Data.
        SocketRequestBuilder.create(new Protocol5502Keys(), "QuoteHKIndexFragment-P5502-Windows-Index")
                .setRequest(p5502Request)
                .withDefaults()
                .withOwner(this)
                .addLife(new FragmentAliveLife(this))
                // 订阅行情
                .addLife(SelfStockHelper.resolveSubscribeLife(codes))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // Rows in this list are read with Protocol5501Keys, the same keys listed
                        // in fieldArray.
                        List<TypedDataMap> resultList = job.getResponse().get(Protocol5502Keys.resultList);
                        applyP5501Data(resultList);
                    }
                })
                .build()
                .start();
    }

    /**
     * Same shape as the 5502 request but with this protocol's field types: position, count and
     * sort value are sent as short, so requestCount is codes.size() cast to short.
     */
    private void requestP5068Quotes(List<String> codes) {
        if (codes == null || codes.isEmpty()) {
            return;
        }
        TypedDataMap p5068Request = new TypedDataMap();
        p5068Request.put2(P5068Fields.requestId, 0);
        p5068Request.put2(P5068Fields.backup, 0);
        p5068Request.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        p5068Request.put2(P5068Fields.sortFieldValue, (short) 0);
        p5068Request.put2(P5068Fields.sortType, com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC);
        p5068Request.put2(P5068Fields.startPosition, (short) 0);
        p5068Request.put2(P5068Fields.requestCount, (short) codes.size());
        p5068Request.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.lastPrice,
                P5068Fields.change,
                P5068Fields.changePct,
        });
        p5068Request.put2(P5068Fields.selfStockCodeArray, codes.toArray(new String[]{}));
        SocketRequestBuilder.create(new P5068Fields(), "QuoteHKIndexFragment-P5068-Linux-Index")
                .setRequest(p5068Request)
                .withDefaults()
                .withOwner(this)
                .addLife(new FragmentAliveLife(this))
                // 订阅行情
                .addLife(SelfStockHelper.resolveSubscribeLife(codes))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // This protocol returns its rows under tableData rather than resultList.
                        List<TypedDataMap> resultList = job.getResponse().get(P5068Fields.tableData);
                        applyP5068Data(resultList);
                    }
                })
                .build()
                .start();
    }

    /**
     * For each row, scans the tabs for the first HSIndexBlockView whose code matches and stops
     * there, so each row updates at most one tab; rows with no matching tab are ignored.
     */
    private void applyP5068Data(List<TypedDataMap> resultList) {
        if (resultList == null || resultList.size() == 0) {
            return;
        }
        for (int i = 0; i < resultList.size(); i ++) {
            TypedDataMap dataMap = resultList.get(i);
            String code = dataMap.get(P5068Fields.code);

            for (int j = 0; j < tabLayout.getTabCount(); j ++) {
                TabLayout.Tab tab = tabLayout.getTabAt(j);
                if (tab != null) {
                    View view = tab.getCustomView();
                    if (view instanceof HSIndexBlockView) {
                        HSIndexBlockView tabView = (HSIndexBlockView) view;

                        HSIndexBlockView.IndexData2 indexData = tabView.getIndexData();
                        if (indexData != null) {
                            if (code.equals(indexData.getCode())
                                    || "BI0804".equals(code) && StockIndexCategories.SZ_CONNECT.getCodeWithMarket().equals(indexData.getCode())) {
                                String stockName = dataMap.get(P5068Fields.name);
                                Integer curPrice = dataMap.get(P5068Fields.lastPrice);
                                Integer pricePrevGap = dataMap.get(P5068Fields.change);
                                Integer zdd = dataMap.get(P5068Fields.changePct);
                                short prePricePow = dataMap.get(P5068Fields.decimalNum).shortValue();
                                // A zero last price shows a dash for price, change and percent
                                // alike; otherwise price and change use decimalNum for both
                                // decimal arguments, and the percent uses 2 and 2 with "%"
                                // appended.
                                String curPriceStr = curPrice.intValue() == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(curPrice.intValue(), prePricePow, prePricePow);
                                String pricePrevGapStr = curPrice.intValue() == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(pricePrevGap.intValue(), prePricePow, prePricePow);
                                String zddStr = curPrice.intValue() == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zdd.intValue(), 2, 2) + "%";

                                indexData.setName(stockName);
                                indexData.setCode(code);
                                indexData.setChange(pricePrevGapStr);
                                indexData.setPrice(curPriceStr);
                                indexData.setChangePercent(zddStr);
                                // The raw unformatted change is stored next to the formatted
                                // strings.
                                indexData.setChangeValue(pricePrevGap.intValue());
                                // The same IndexData2 object is modified and passed back, so the
                                // view refreshes with the new values.
                                tabView.setIndexData(indexData);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same matching as applyP5068Data, but with no code alias, and the price arrives as a Long
     * with separate price and display decimal counts.
     */
    private void applyP5501Data(List<TypedDataMap> resultList) {
        if (resultList == null || resultList.size() == 0) {
            return;
        }
        for (int i = 0; i < resultList.size(); i ++) {
            TypedDataMap dataMap = resultList.get(i);
            String code = dataMap.get(Protocol5501Keys.code);

            for (int j = 0; j < tabLayout.getTabCount(); j ++) {
                TabLayout.Tab tab = tabLayout.getTabAt(j);
                if (tab != null) {
                    View view = tab.getCustomView();
                    if (view instanceof HSIndexBlockView) {
                        HSIndexBlockView tabView = (HSIndexBlockView) view;
                        HSIndexBlockView.IndexData2 indexData = tabView.getIndexData();
                        if (indexData != null) {
                            if (code.equals(indexData.getCode())) {
                                String stockName = dataMap.get(Protocol5501Keys.name);
                                Long curPrice = dataMap.get(Protocol5501Keys.lastPrice);
                                Integer pricePrevGap = dataMap.get(Protocol5501Keys.change);
                                Integer zdd = dataMap.get(Protocol5501Keys.changePct);
                                short volPow = dataMap.get(Protocol5501Keys.displayDecimal).shortValue();
                                short prePricePow = dataMap.get(Protocol5501Keys.priceDecimal).shortValue();

                                // A zero price again gives a dash for all three values; price and
                                // change format with priceDecimal and displayDecimal, while the
                                // percent is always formatted with 2 and 2 plus "%".
                                String curPriceStr = curPrice.longValue() == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(curPrice.longValue(), prePricePow, volPow);
                                String pricePrevGapStr = curPrice.longValue() == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(pricePrevGap.intValue(), prePricePow, volPow);
                                String zddStr = curPrice.longValue() == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zdd.intValue(), 2, 2) + "%";

                                indexData.setName(stockName);
                                indexData.setCode(code);
                                indexData.setChange(pricePrevGapStr);
                                indexData.setPrice(curPriceStr);
                                indexData.setChangePercent(zddStr);
                                indexData.setChangeValue(pricePrevGap.intValue());
                                tabView.setIndexData(indexData);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns without navigating when the stock is null or lacks a code or name, for example when
     * the position is outside the manager's list.
     */
    private void openStockActivity(NearStockManager mNearStockManager, Stock stock){
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())
                || TextUtils.isEmpty(stock.getStockName())) {
            return;
        }
        Intent intent = new Intent();
        // The target activity is named by class string; the stock and its neighbour list go in as
        // serializable extras under "stock" and "KEY_NEAR_STOCK_MANAGER".
        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", mNearStockManager);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
