/*
 * Shows the module's help entries in a four-column grid under a header. onModuleCreated always
 * adds the header, then builds the adapter from the module data's content. It passes this object
 * to HomeModuleHelper.setupRecycler, and hides the module when the content is empty. Theme changes
 * refresh only the decoration.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.decoration.HelpItemDecoration;
import com.elveza.android.berlin.ui.home.adapter.HomeHelpAdapter;
import com.elveza.android.berlin.ui.home.callback.HomeModuleSkinListener;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.home.bean.HomeModuleContent;
import com.elveza.home.bean.HomeModuleData;

import java.util.List;

import skin.lib.SkinTheme;

public class HomeHelpModule extends AbsHomeModule<HomeModuleData> implements
        HomeModuleSkinListener {

    private List<HomeModuleContent.HomeHelpData> helpItems;

    private int margin;

    private HomeHelpAdapter adapter;

    private RecyclerView.LayoutManager layoutManager;
    private HelpItemDecoration itemDecoration;

    /**
     * Shared by the grid layout manager and the item decoration, so the spacing matches the column
     * count.
     */
    private static final int COLUMNS = 4;

    public HomeHelpModule(Context mContext, HomeModuleData data) {
        super(mContext, data);
    }

    @Override
    public RecyclerView.Adapter adapter() {
        return adapter;
    }

    @Override
    public RecyclerView.LayoutManager layoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), COLUMNS);
        }
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration itemDecoration() {
        if (itemDecoration == null) {
            itemDecoration = new HelpItemDecoration(getContext(), COLUMNS);
        }
        return itemDecoration;
    }

    @Override
    public void onThemeChanged(final SkinTheme skinTheme) {
        if (itemDecoration != null) {
            itemDecoration.refreshTheme();
        }
    }

    @Override
    public boolean optimizeLayout() {
        return true;
    }

    @Override
    public void onModuleCreated() {
        // The header goes in at index 0, above the content, even when the list later turns out
        // empty.
        addView(HomeModuleHelper.createHeaderView(getContext()), 0);

        margin = DensityUtil.dp(getContext(), 10.0F);
        helpItems = moduleData.getContent();
        // The adapter is built even for null or empty content. Visibility is decided at the end of
        // this method.
        adapter = new HomeHelpAdapter(getContext(), helpItems);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        themeListener = this;
        HomeModuleHelper.setupRecycler(recyclerView, this);

        // Centers vertically and uses half of the 10dp margin, 5dp, on each side. The params
        // object the RecyclerView already holds is changed in place.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(margin / 2, 0, margin / 2, 0);

        // Hiding comes last, so the recycler is fully set up even when there is nothing to show.
        if (CollectionUtil.isEmpty(helpItems)) {
            setVisibility(GONE);
        }
    }

}
