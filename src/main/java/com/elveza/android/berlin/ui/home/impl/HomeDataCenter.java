/*
 * Shows a two-column grid of exactly four data-center entries. onModuleCreated fills each entry's
 * icon, title, jump URL and label from CardPositions by its show id, keeps only the entries that
 * were found, and hides the module when fewer than four remain. It then passes itself to
 * HomeModuleHelper.setup as the skin listener. Its adapter, layoutManager and itemDecoration
 * methods each build their object on the first call and return that same object afterwards.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.adapter.DataCenterAdapter;
import com.elveza.android.berlin.ui.home.decoration.ActivityAreaAdapter;
import com.elveza.android.berlin.ui.home.listener.HomeModuleSkinListener;
import com.elveza.android.util.DensityUtil;
import com.elveza.home.bean.HomeModuleContent.DataCenterData;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * <p>数据中心</p>
 */

public class HomeDataCenter extends AbsHomeModule<HomeModuleData<DataCenterData>>
        implements HomeModuleSkinListener {

    private final static int SPAN_COUNT = 2;

    private final static int ITEM_COUNT = 4;

    public HomeDataCenter(Context context, HomeModuleData moduleData) {
        super(context, moduleData);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        List<DataCenterData> datas = moduleData.getContent();
        // Checks the raw count first, since fewer than four entries can never fill the grid.
        if (datas.size() < ITEM_COUNT) {
            setVisibility(GONE);
            return;
        }
        for (DataCenterData dataCenterData : datas) {
            // Entries with no matching page data are dropped. For example, five entries with one
            // missing leave four, and the grid is shown.
            HomePageData homePageData = CardPositions.getInstance().getHomePageData(dataCenterData.getShowid());
            if (homePageData != null) {
                dataCenterData.setIconUrl(homePageData.getIconUrl());
                dataCenterData.setTitle(homePageData.getTitle());
                dataCenterData.setJumpUrl(homePageData.jumpUrl());
                dataCenterData.setLabel(homePageData.getLabel());
                centerItems.add(dataCenterData);
            }
        }
        if (centerItems.size() < ITEM_COUNT) {
            setVisibility(GONE);
            return;
        }
        if (centerItems.size() > ITEM_COUNT) {
            // Keeps the first four entries in content order; subList is a view backed by the
            // original list.
            centerItems = centerItems.subList(0, ITEM_COUNT);
        }
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        themeListener = this;
        HomeModuleHelper.setup(recyclerView, this);
    }

    /**
     * The adapter keeps whatever list this field holds when adapter() is first called, so trimming
     * has to happen before then.
     */
    private List<DataCenterData> centerItems = new ArrayList<>();

    private DataCenterAdapter dataAdapter;

    @Override
    public RecyclerView.Adapter adapter() {
        if (dataAdapter == null) {
            dataAdapter = new DataCenterAdapter(R.layout.item_home_data_center, centerItems);
        }
        return dataAdapter;
    }

    private RecyclerView.LayoutManager gridLayoutManager;

    @Override
    public RecyclerView.LayoutManager layoutManager() {
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        }
        return gridLayoutManager;
    }

    private ActivityAreaAdapter spacingDecoration;

    @Override
    public RecyclerView.ItemDecoration itemDecoration() {
        if (spacingDecoration == null) {
            // Puts 8 dp of spacing between the two columns, with no outer edge and no divider.
            spacingDecoration = new ActivityAreaAdapter(getContext(), SPAN_COUNT, DensityUtil.dp2px(8.0F));
            spacingDecoration.setIncludeEdge(false).setDrawDivider(false);
        }
        return spacingDecoration;
    }

    @Override
    public void onThemeChanged(SkinTheme newTheme) {
        // Refreshes and redraws the decoration colours after a theme change; nothing happens if
        // the grid was never set up.
        if (null != spacingDecoration && recyclerView != null) {
            spacingDecoration.updateColors();
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public boolean optimizeLayout() {
        return true;
    }
}
