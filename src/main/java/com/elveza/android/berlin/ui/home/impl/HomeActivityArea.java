/*
 * Shows the module's content list as a horizontally scrolling row in a RecyclerView.
 * onModuleCreated first binds the shared module data through the base class. It then takes the
 * content list, hides the title divider and adds left padding. Finally it passes itself to
 * HomeModuleHelper.setupRecyclerView. The adapter, layoutManager and itemDecoration overrides each
 * build their object on the first call and return that same object afterwards. The whole module is
 * hidden when the content list is empty.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.adapter.ActivityAreaAdapter;
import com.elveza.android.berlin.ui.home.contract.HomeModuleSkinListener;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.home.bean.HomeModuleContent;
import com.elveza.home.bean.HomeModuleData;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

public class HomeActivityArea extends AbsHomeModule<HomeModuleData> implements HomeModuleSkinListener{

    /**
     * Replaced by the module content in onModuleCreated. The empty initial list is only seen if
     * adapter() is called before that.
     */
    private List<HomeModuleContent.ActivityAreaData> items = new ArrayList<>();

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private RecyclerView.ItemDecoration itemDecoration;


    public HomeActivityArea(Context context, HomeModuleData moduleData) {
        super(context, moduleData);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // This must be assigned before setupRecyclerView below, because adapter() captures
        // whichever list items refers to at its first call.
        items = moduleData.getContent();
        contentView.findViewById(R.id.home_title_divider).setVisibility(GONE);//活动专区 没有divider
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);

        // With clipping off, the 10dp left padding indents the first card while scrolled items can
        // still be drawn in the padded strip.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(DensityUtil.dip2px(10), 0, 0, 0);
        // Setting this makes reSkin reach onThemeChanged, which does nothing in this module.
        themeListener = this;
        HomeModuleHelper.setupRecyclerView(recyclerView, this);

        // The view is still configured first, so the module is only hidden, not left half built.
        if (CollectionUtil.isEmpty(items)) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.Adapter adapter() {
        if (adapter == null) {
            adapter = new ActivityAreaAdapter(R.layout.item_activity_area, items);
        }
        return adapter;
    }

    @Override
    public RecyclerView.LayoutManager layoutManager() {
        if(layoutManager == null){
            layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration itemDecoration() {
        if (itemDecoration == null) {
            // The spacing is 10dp converted to pixels, and SpaceDecoration splits it between the
            // two sides of each item.
            itemDecoration = new SpaceDecoration(DensityUtil.dip2px( 10));
        }
        return itemDecoration;
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {

    }

    @Override
    public boolean optimizeLayout() {
        return true;
    }

    private static class SpaceDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each side gets half of the spacing, so two neighbours sit one full spacing apart.
            // Integer division drops an odd pixel: 25px gives 12px per side, a 24px gap.
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }
}
