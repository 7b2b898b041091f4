/*
 * Shows a paged, ranked list of stocks for one rank type, with a dropdown under the title bar for
 * switching to another rank type. onCreate resolves rankType, initViews wires the list footer and
 * sort tab, and onActivityCreated starts the first load through refresh. Loader results come back
 * through onDataLoaded, showEmpty and showError. Each of these closes the refresh indicators and
 * turns the list's get-more footer on or off. Choosing a rank in the popup swaps rankType,
 * relabels the title, rule text and sort columns, reloads and sends a tracking event.
 * ChartsAdapter binds each row and marks the average price with an arrow colored by how it
 * compares to the latest price.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.ContentScrollView;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.ChartsLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.android.porfolio.ui.PfChartsSelectView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PfSortTabView;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.PfChartsItem;
import com.elveza.service.portfolio.bean.PfRankType;

import skin.lib.SkinManager;

public class PfChartsListFragment extends PfListBaseFragment<ChartsLoader, PfChartsListFragment.ChartsAdapter> {
    private EMTitleBar titleBar;
    private TextView titleText;
    private PopupWindow popupWindow;
    private PfRankType rankType;
    private TextView calculateRuleView;
    private PfSortTabView sortTab;
    private ContentScrollView scrollView;

    /**
     * Refers to the same object as the base class's listView, cast once in initViews. The paging
     * calls in this class rely on the list really being a PullToRefreshListView; if it is not,
     * that cast throws ClassCastException.
     */
    private PullToRefreshListView listView2;  // 为了使用setGetMoreEnabled(bool)

    /**
     * Labels for the three sort-tab columns. Indexes 0 and 1 are rewritten per rank code in
     * updateCalculateRule, while index 2 keeps the latest-price label set in initViews.
     */
    private String[] itemTitles = new String[3];

    /**
     * The rank type is resolved in a fixed order: first the parcelable under "pf_rank_data", then
     * a lookup by the "pf_rank_code" string, then CHARTS_HOUR_BUY. So rankType is non-null once
     * this method returns, even with no arguments at all, and the rest of the class dereferences
     * it without checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;
        if ((args = getArguments()) != null) {
            rankType = args.getParcelable("pf_rank_data");
            if (rankType == null) {
                String rankCode = args.getString("pf_rank_code");
                rankType = PfRankType.rankOf(rankCode);
            }
        }
        if (rankType == null) {
            rankType = PfRankType.CHARTS_HOUR_BUY;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_rank_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The first load starts here, after onViewCreated has run initViews, because refresh uses
        // scrollView.
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void initTitleBar(EMTitleBar et) {
        super.initTitleBar(et);
        initTitleBarViews(et);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // A reload from the loading view shows the spinner and calls the loader directly. Unlike
        // refresh(), it neither scrolls to the top nor resets the loader's rank code.
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                model.request();
            }
        });

        calculateRuleView = (TextView) view.findViewById(R.id.top_container);
        sortTab = (PfSortTabView) view.findViewById(R.id.v_sort_tab);
        scrollView = (ContentScrollView) view.findViewById(R.id.sv);

        // These starting labels suit the buy-type ranks. updateCalculateRule, called at the end of
        // this method, overwrites them to match the actual rankType.
        itemTitles[0] = getString(R.string.pf_buy_in);
        itemTitles[1] = getString(R.string.pf_avg_buy_price);
        itemTitles[2] = getString(R.string.pf_latest_price);
        sortTab.create(new PfSortTabView.SortTabItem(itemTitles[0], false, 12, 2),
                new PfSortTabView.SortTabItem(itemTitles[1], false, 6, 2),
                new PfSortTabView.SortTabItem(itemTitles[2], false, 5, 2)
        );

        // Paging uses the list's own get-more footer instead of the refresh layout. The layout's
        // load-more handler is cleared and the list's header refresh is off, so pull-to-refresh
        // comes only from refreshLayout. Get-more starts disabled and is turned on only when
        // onDataLoaded reports another page.
        refreshLayout.setLoadMoreHandler(null);
        listView2 = (PullToRefreshListView) listView;
        listView2.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView2.setHeaderRefreshEnabled(false);
        listView2.setGetMoreEnabled(false);
        listView2.setAutoGetMoreEnabled(true);
        listView2.setOnRefreshListener(refreshListener);
        // Both calls dereference titleText, which is assigned only in initTitleBarViews, so
        // initTitleBar must already have run when initViews runs.
        updateTitle();
        updateCalculateRule();
    }

    /**
     * Turns the title bar's centre text into a tap target that opens the rank popup. Padding is
     * added and the width cap is lifted, and setTitleStyle(true) gives it the resting look with a
     * down triangle. A search button is placed on the right.
     */
    private void initTitleBarViews(EMTitleBar et) {
        titleBar = et;
        titleText = et.getTitleCtv();
        titleText.setCompoundDrawablePadding(ScreenUtils.dpToPx(5.0F));
        int padding = ScreenUtils.dpToPx(20.0F);
        titleText.setPadding(padding, 0, padding, 0);
        titleText.setMaxWidth(Integer.MAX_VALUE);

        titleBar.setRightDrawable(SkinManager.getInstance().getId(R.drawable.em_search_button));
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zhlb.nav.search", v).send();
                PfNavigator.openAnchorSelect(v.getContext());
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are blocked for 1000 ms so the popup cannot be requested twice. The "open"
                // title style set here is reverted by the popup's dismiss listener.
                ViewClickUtil.disableClickTemporarily(titleText, 1000);
                showRankPopup();
                setTitleStyle(false);
            }
        });
        setTitleStyle(true);
    }

    /**
     * The current rank code is pushed into the existing loader before autoRefresh, so the reload
     * fetches the rank just chosen rather than the one the loader was built with.
     */
    @Override
    public void refresh() {
        scrollView.scrollToTop();
        String code = String.valueOf(rankType.getCode());
        model.setPfCode(code);
        refreshLayout.autoRefresh();
    }

    /**
     * Builds the loader once for the rank code current at that moment. Later rank changes keep
     * this loader and only replace its code in refresh.
     */
    @Override
    protected void registerListener(ModelCallback listener) {
        String code = String.valueOf(rankType.getCode());
        model = new ChartsLoader(code, listener);
    }

    @Override
    protected void initAdapter() {
        adapter = new ChartsAdapter(activity);
    }

    @Override
    protected void onDataLoaded(boolean isRefresh, boolean hasMore) {
        adapter.notifyDataSetChanged();
        if (isRefresh) {
            listView2.onRefreshComplete();
            refreshLayout.refreshComplete();
            loadingView.hide();
        }

        listView2.setGetMoreEnabled(hasMore);
    }

    @Override
    protected void showEmpty() {
        listView2.onRefreshComplete();
        refreshLayout.refreshComplete();
        listView2.setGetMoreEnabled(false);
        adapter.notifyDataSetChanged();
        loadingView.hint("暂无相关信息");
    }

    @Override
    protected void showError(String msg, boolean isRefresh) {
        if (isRefresh) {
            listView2.onRefreshComplete();
            refreshLayout.refreshComplete(false);
            listView2.setGetMoreEnabled(false);
            if (adapter.isEmpty()) {
                loadingView.hint(msg);
            } else {
                loadingView.hide();
                showHint(msg);
            }
        } else {
            listView2.showFailureBottom();
        }
    }

    /**
     * The popup is built lazily on the first tap and reused afterwards, so setSelectedRank is
     * called only at creation. It is focusable and outside-touchable with a background set, so a
     * touch outside closes it, and the dismiss listener then restores the resting title style.
     */
    private void showRankPopup() {
        if (popupWindow == null) {
            PfChartsSelectView selectView = new PfChartsSelectView(activity);
            selectView.setSelectedRank(rankType);
            selectView.setOnRankChangedListener(rankChangedListener);
            popupWindow = new PopupWindow(selectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pf_translucent_black)));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setTitleStyle(true);
                }
            });

            selectView.bindPopWindow(popupWindow);
        }

        // On API 24 and later, the height is set to the room between the title bar's bottom and
        // the bottom of the visible window frame. For example, a frame bottom of 1920, a title bar
        // at screen y 72 and a bar height of 144 give 1920 − 144 − 72 = 1704 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleRect = new Rect();
            int[] outlocation = new int[2];
            titleBar.getWindowVisibleDisplayFrame(visibleRect);
            titleBar.getLocationOnScreen(outlocation);
            int visibleHeight = visibleRect.bottom - titleBar.getHeight() - outlocation[1];
            popupWindow.setHeight(visibleHeight);
        }
        popupWindow.showAsDropDown(titleBar);
    }

    private void updateTitle() {
        titleText.setText(rankType.getName());
    }

    /**
     * The rule text is shown under its label only when the rank type carries one; otherwise the
     * view is hidden. The first two column labels are then chosen by code: for example, 164104
     * gives the sell-out and average-sell-price labels. A code not listed keeps whatever labels
     * were set before.
     */
    private void updateCalculateRule() {
        if (!TextUtils.isEmpty(rankType.getCalculateRule())) {
            calculateRuleView.setVisibility(View.VISIBLE);
            calculateRuleView.setText(getResources().getString(R.string.pf_calculate_rule) + "\n" + rankType.getCalculateRule());
        } else {
            calculateRuleView.setVisibility(View.GONE);
        }

        //更换分类排序
        switch (rankType.getCode()) {
            case 164100:
            case 164101:
            case 164102:
                itemTitles[0] = getString(R.string.pf_buy_in);
                itemTitles[1] = getString(R.string.pf_avg_buy_price);
                break;
            case 164103:
            case 164104:
            case 164105:
                itemTitles[0] = getString(R.string.pf_sell_out);
                itemTitles[1] = getString(R.string.pf_avg_sell_price);
                break;
            case 164106:
                itemTitles[0] = getString(R.string.pf_hold);
                itemTitles[1] = getString(R.string.pf_avg_cost);
                break;
        }
        //切换显示
        sortTab.updateItems(itemTitles);
    }

    /**
     * rankType must be assigned before the three calls that follow, because each of them reads it.
     */
    private PfChartsSelectView.OnRankChangedListener rankChangedListener = new PfChartsSelectView.OnRankChangedListener() {
        @Override
        public void onRankSelected(PfRankType type) {
            rankType = type;
            updateTitle();
            updateCalculateRule();
            refresh();
            trackRankTab(type);
        }
    };

    /**
     * Only load-more does any work. The list's header refresh is disabled in initViews, and
     * pull-to-refresh is handled by refreshLayout.
     */
    private PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh2() {
        }

        @Override
        public void onLoadMore() {
            model.requestMore();
        }
    };

    /**
     * The rise, fall and flat colors are read once, when the adapter is constructed.
     */
    public class ChartsAdapter extends BaseListAdapter<PfChartsItem> {
        private int colorUp = PfTextHelper.getRiseColor();
        private int colorDown = PfTextHelper.getFallColor();
        private int colorFlat = PfTextHelper.getFlatColor();

        ChartsAdapter(Context context) {
            super(context);
        }

        /**
         * The holding count is formatted by formatTenThousand into the pf_count string. The latest
         * price is colored by PfTextHelper against the previous price.
         */
        @Override
        public void bindView(View root, final PfChartsItem item, int position) {
            TextView tvName = (TextView) findView(root, R.id.tv_stock_name);
            TextView tvCode = (TextView) findView(root, R.id.tv_stock_code);
            TextView tvCount = (TextView) findView(root, R.id.tv_count);
            TextView tvAvgPrice = (TextView) findView(root, R.id.tv_avg_price);
            TextView tvNewPrice = (TextView) findView(root, R.id.tv_new_price);
            tvName.setText(item.getStkName());
            tvCode.setText(item.getStkCode());
            tvCount.setText(getString(R.string.pf_count, PortfolioNumbers.formatTenThousand(item.getZhCount())));
            String avgPrice = item.getAvgPrice();
            String newPrice = item.getNewPrice();
            PfTextHelper.setColoredText(tvNewPrice, newPrice, item.getPrePrice());
            // compare stays 0 if the comparison throws, so unparseable prices fall into the flat
            // branch. Only exactly −1 and 1 select an arrow. For example, compare("10.00",
            // "10.50") returning −1 yields "10.00↑", with the arrow in the rise color.
            int compare = 0;
            try {
                compare = PortfolioNumbers.compare(avgPrice, newPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String avgWithArrow;
            int color;
            if (compare == -1) {
                avgWithArrow = avgPrice + "↑";
                color = colorUp;
            } else if (compare == 1) {
                avgWithArrow = avgPrice + "↓";
                color = colorDown;
            } else {
                avgWithArrow = avgPrice + "—";
                color = colorFlat;
            }
            tvAvgPrice.setText(colorLastChar(avgWithArrow, color));

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stock key is the market string joined directly to the stock code, with
                    // no separator.
                    PfNavigator.openStockGuba(activity, item.getMarket() + item.getStkCode(), item.getStkName());
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.pf_item_charts_list;
        }

        /**
         * Colors only the last character, which here is always the single arrow or dash appended
         * by bindView. An empty string would make the span start at −1 and throw.
         */
        private SpannableString colorLastChar(String string, int color) {
            SpannableString sp = new SpannableString(string);
            sp.setSpan(new ForegroundColorSpan(color), string.length() - 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sp;
        }
    }

    /**
     * Sends one tracking event for each of the seven known rank codes; any other code sends
     * nothing.
     */
    private void trackRankTab(PfRankType pfRankType) {
        switch (pfRankType.getCode()) {
            case 164100:
                Tracking.newEvent("zhsy.lhb.buy.xiaoshi", getView()).send();
                break;
            case 164101:
                Tracking.newEvent("zhsy.lhb.buy.tian", getView()).send();
                break;
            case 164102:
                Tracking.newEvent("zhsy.lhb.buy.zhou", getView()).send();
                break;
            case 164103:
                Tracking.newEvent("zhsy.lhb.sell.xiaoshi", getView()).send();
                break;
            case 164104:
                Tracking.newEvent("zhsy.lhb.sell.tian", getView()).send();
                break;
            case 164105:
                Tracking.newEvent("zhsy.lhb.sell.zhou", getView()).send();
                break;
            case 164106:
                Tracking.newEvent("zhsy.lhb.cc.dq", getView()).send();
                break;
        }
    }

    /**
     * true gives the resting look: no background, the title text color and a down triangle, taken
     * from plain resources. false gives the open-popup look: a skinned rounded background, a skin
     * color and an up triangle, all taken from SkinManager.
     */
    private void setTitleStyle(boolean isTitle) {
        Resources resources = titleText.getContext().getResources();
        if (isTitle) {
            titleText.setBackgroundResource(0);
            titleText.setTextColor(resources.getColor(R.color.title_bar_text));
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.pf_ic_down_triangle), null);
        } else {
            titleText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.pf_bg_color5_corner_3dp));
            titleText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinManager.getInstance().getDrawable(R.drawable.pf_ic_up_triangle), null);
        }
    }
}
