/*
 * Shows a list of text items as a fixed-column grid inside a home module, and hides the whole
 * module when there are too few items to fill one row. The constructors only store the items and
 * the layout settings. onModuleCreated trims the items to whole rows and builds the adapter from
 * the style and gravity set so far. It then passes this object to HomeModuleHelper.setupRecycler,
 * which uses its adapter(), layoutManager() and itemDecoration(). Skin changes rebind the adapter
 * and refresh the decoration's theme.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.decoration.ActivityAreaAdapter;
import com.elveza.android.berlin.ui.home.adapter.HomeTextAdapter;
import com.elveza.android.berlin.ui.home.callback.HomeModuleSkinListener;
import com.elveza.android.util.DensityUtil;
import com.elveza.home.model.HomeTextItem;
import com.elveza.home.bean.HomeModuleData;

import java.util.List;

import skin.lib.SkinTheme;

public class HomeGridTextSubModule extends AbsHomeModule<HomeModuleData> implements HomeModuleSkinListener {

    /**
     * Column count, 3 by default. It sets the grid span and the decoration, and is the row size
     * used to trim items.
     */
    private int columns = 3;
    private int itemStyle;
    private boolean showHeader;
    private int textGravity = Gravity.CENTER;
    private List<HomeTextItem> items;

    @Nullable
    private HomeTextAdapter adapter;

    private RecyclerView.LayoutManager layoutManager;
    private ActivityAreaAdapter decoration;

    private int margin;
    private HomeTextAdapter.TextClickListener<HomeTextItem> textClickListener;

    /**
     * Keeps the defaults: 3 columns, itemStyle 0 and no header.
     */
    public HomeGridTextSubModule(Context context, @NonNull HomeModuleData moduleData, List<HomeTextItem> items) {
        super(context, moduleData);
        this.items = items;
    }

    public HomeGridTextSubModule(Context context, @NonNull HomeModuleData moduleData, List<HomeTextItem> items,
            int columns,
            int itemStyle, boolean showHeader) {
        super(context, moduleData);
        this.columns = columns;
        this.itemStyle = itemStyle;
        this.items = items;
        this.showHeader = showHeader;
    }

    @Override
    public void reSkin(final SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.view_home_sub_module, this);
    }

    @Override
    public RecyclerView.Adapter adapter() {
        return adapter;
    }

    @Override
    public RecyclerView.LayoutManager layoutManager() {
        // Built once on first request and reused, so later changes to columns don't reach it.
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), columns);
        }
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration itemDecoration() {
        if (decoration == null) {
            // Cells are spaced 5dp apart, converted to pixels for the current screen density.
            decoration = new ActivityAreaAdapter(getContext(), columns, DensityUtil.dp(getContext(), 5.0F));
        }
        return decoration;
    }

    @Override
    public void onThemeChanged(final SkinTheme skinTheme) {
        if (decoration != null) {
            decoration.refreshTheme();
        }
    }

    @Override
    public void onModuleCreated() {
        // Index 0 puts the header above the inflated content. It is added even if the module then
        // hides.
        if (showHeader) {
            addView(HomeModuleHelper.createHeaderView(getContext()), 0);
        }
        // A null list, or fewer items than one row, hides the module without building an adapter.
        // For example, 2 items with 3 columns gives GONE.
        if (items == null || items.size() < columns) {
            setVisibility(GONE);
            return;
        }

        // keep only complete rows
        int remainder = items.size() % columns;
        if (remainder != 0) {
            // For example, 8 items with 3 columns leaves remainder 2, so the first 6 are kept.
            // subList returns a view backed by the caller's list.
            items = items.subList(0, items.size() - remainder);
        }

        adapter = new HomeTextAdapter<>(R.layout.item_home_text, items, itemStyle, textGravity);
        // The listener reaches the adapter only if it was set before this call.
        if (textClickListener != null) {
            adapter.setOnTextClickListener(textClickListener);
        }

        margin = DensityUtil.dp(getContext(), 10.0F);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        themeListener = this;
        HomeModuleHelper.setupRecycler(recyclerView, this);

        // The cast requires the recycler's parent in view_home_sub_module to be a LinearLayout.
        // Both horizontal margins are 10dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.setMargins(margin, 0, margin, 0);
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Takes effect only if called before onModuleCreated, because the adapter reads the listener
     * once, when it is built.
     */
    public void setOnTextClickedListener(HomeTextAdapter.TextClickListener<HomeTextItem> listener) {
        this.textClickListener = listener;
    }

    /**
     * Read only when the adapter is created, so it must be set before onModuleCreated.
     */
    public void setTextGravity(int gravity) {
        this.textGravity = gravity;
    }
}
