/*
 * Lays out trade entries in a six-span grid whose span sizes depend on how many entries there are,
 * with a divider added below the grid. The module acts as its own skin listener and hands
 * HomeModuleHelper.setup its adapter, a lazily built GridLayoutManager and an item decoration.
 * onResume rebuilds the list from the module content through AdStateStore and refreshes the
 * adapter only when the result differs. Fewer than three entries hide the module.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.ad.AdStateStore;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.adapter.TradeAdapter;
import com.elveza.android.berlin.ui.home.decoration.ActivityAreaAdapter;
import com.elveza.android.berlin.ui.home.listener.HomeModuleSkinListener;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.DensityUtil;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.home.bean.HomeTradeData;

import java.util.List;

import skin.lib.SkinTheme;

public class HomeTradeModule extends AbsHomeModule<HomeModuleData> implements HomeModuleSkinListener{

    /**
     * Six spans divide evenly into both widths: span 2 puts three items in a row, and span 3 puts
     * two.
     */
    public static final int TOTAL_SPAN = 6;
    public static final int MAX_COLUMN = 3;
    public static final int MIN_COLUMN = 2;
    private static final int COLUMN_THRESHOLD = 3;

    private List<HomeTradeData> tradeItems;
    private TradeAdapter tradeAdapter;
    private ActivityAreaAdapter itemDecoration;
    private RecyclerView.LayoutManager layoutManager;

    public HomeTradeModule(Context context, HomeModuleData moduleData) {
        super(context, moduleData);
    }

    @Override
    public void onModuleCreated() {
        addFooter();
        tradeItems = AdStateStore.toTradeList(moduleData.getContent());
        // A null list leaves the module visible; only a list with fewer than three entries hides
        // it.
        if (tradeItems != null && tradeItems.size() < 3) {
            setVisibility(GONE);
        }
        tradeAdapter = new TradeAdapter(R.layout.item_home_trade, tradeItems);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        themeListener = this;
        HomeModuleHelper.setup(recyclerView, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<HomeTradeData> newInstances = AdStateStore.toTradeList(moduleData.getContent());
        // The list is refilled in place so the adapter, which holds this same instance, sees the
        // change.
        if (newInstances != null && tradeItems != null && !tradeItems.equals(newInstances)) {
            tradeItems.clear();
            tradeItems.addAll(newInstances);
            tradeAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.Adapter adapter() {
        return tradeAdapter;
    }

    @Override
    public RecyclerView.LayoutManager layoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), TOTAL_SPAN);
            ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The size is read on every lookup, so the layout follows the list after
                    // onResume changes it.
                    return getSpanWithPosition(position, tradeItems.size());
                }
            });
        }
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration itemDecoration() {
        if (itemDecoration == null) {
            // The column count is fixed when the decoration is first built: two for exactly four
            // items, otherwise three, with 8dp spacing.
            itemDecoration = new ActivityAreaAdapter(getContext(), getColumn(), DensityUtil.dp2px(8.0F));
            itemDecoration.setDrawEdge(false);
        }
        return itemDecoration;
    }

    @Override
    public void onThemeChanged(SkinTheme skinPackage) {
        if (itemDecoration != null && recyclerView != null) {
            itemDecoration.updateTheme();
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public boolean optimizeLayout() {
        return true;
    }

    /**
     * Traced cases: one item gets span 3; two get 3 each; three get 2 each for one row of three;
     * four get 3 each for two rows of two; five give the first two 3 and the rest 2, which makes a
     * row of two then a row of three. Six or more always get span 2.
     */
    public static int getSpanWithPosition(int position, int tradeSize) {
        int spanSize = 2;
        if (tradeSize <= 5) {
            int threeRemainder = tradeSize % MAX_COLUMN;
            int doubleRemainder = tradeSize % MIN_COLUMN;
            if (threeRemainder != 0) {
                if (doubleRemainder == 0) {
                    spanSize = 3;
                } else {
                    // && binds tighter than ||, so fewer than three items forces span 3 whatever
                    // the position.
                    if (threeRemainder == 2 && position < 2 || tradeSize < COLUMN_THRESHOLD) {
                        spanSize = 3;
                    }
                }
            }
        }
        return spanSize;
    }

    public void addHeader() {
        View headerView = View.inflate(getContext(), R.layout.view_home_module_header, null);
        // Index 0 places the header above all existing children.
        addView(headerView, 0);
        // The header's title is hidden.
        ClickThrottle.setVisibility(View.GONE, new View[]{headerView.findViewById(R.id.home_module_title)});
    }

    public void addFooter() {
        View divider = View.inflate(getContext(), R.layout.home_module_divider, null);
        addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(10.0F)));
    }

    private int getColumn() {
        // Matches the four-item case of getSpanWithPosition, where every item spans half the row.
        return tradeItems != null && tradeItems.size() == 4 ? MIN_COLUMN : MAX_COLUMN;
    }
}
