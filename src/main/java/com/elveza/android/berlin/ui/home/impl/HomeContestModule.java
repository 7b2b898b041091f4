/*
 * Builds a home-page card with one tab per contest entry in the module data. Each tab is a
 * HomeContestSubModule paged by a ViewPager under a PagerSlidingTabStrip, and a grid of text links
 * can be added as well. onModuleCreated does all of the setup and hides the card when there is no
 * content, while refresh, onResume, onDestroy and reSkin pass through to every sub-module.
 * Visibility is re-checked on each event of type 753, which sub-modules post after a rank
 * response, so the card stays shown only while at least one tab holds real rows.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.adapter.HomeContestPageAdapter;
import com.elveza.android.berlin.ui.home.adapter.HomeTextAdapter;
import com.elveza.android.berlin.ui.view.PagerSlidingTabStrip;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.model.ClickInfo;
import com.elveza.home.bean.HomeModuleContent.HomeStockGameData;
import com.elveza.home.bean.HomeModuleData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HomeContestModule extends AbsHomeModule<HomeModuleData> implements ViewPager.OnPageChangeListener {

    private static final String TAG = HomeContestModule.class.getSimpleName();

    private PagerSlidingTabStrip tabStrip;

    /**
     * Null until onModuleCreated runs with content, so the null checks turn the lifecycle methods
     * into no-ops for an empty card.
     */
    List<HomeContestSubModule> subModules;

    HomeGridTextSubModule gridModule;
    /**
     * The same list as moduleData.getContent(); its indexes match the pager positions and the tab
     * order.
     */
    private List<HomeStockGameData> stockGameData;

    private ViewPager pager;

    public HomeContestModule(Context context, HomeModuleData moduleData) {
        super(context, moduleData);
    }

    @Override
    protected View createContentView() {
        return inflate(getContext(), R.layout.layout_home_contest, this);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Tabs and sub-modules are re-skinned only once they exist, because reSkin can run before
        // onModuleCreated or after it hid the card early.
        if (null != tabStrip) {
            applyTabSkin();
        }
        if (subModules != null) {
            for (HomeContestSubModule subModule : subModules) {
                subModule.reSkin(skinTheme);
            }
        }
        if (null != gridModule) {
            gridModule.reSkin(skinTheme);
        }
    }

    /**
     * Skin colour 3 is used for both the indicator and the selected tab text so the two stay
     * matched, and the divider and underline share colour 10.
     */
    private void applyTabSkin() {
        tabStrip.setTabBackground(SkinManager.getInstance().getId(R.drawable.selector_homepage));
        int skin3Color = SkinManager.getInstance().getColor(R.color.em_skin_color_3);
        tabStrip.setIndicatorColor(skin3Color);
        tabStrip.setTabSelectTextColor(skin3Color);
        tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
        tabStrip.setDividerColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        tabStrip.setUnderlineColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
    }

    protected void addGridModule() {
        // The grid is built only when grid entries exist. sec_label is set on the shared module
        // data first, so a click logs that tag followed by the 1-based position; for example,
        // position 2 logs the tag followed by 3.
        if (null != moduleData && !CollectionUtil.isEmpty(moduleData.getGrid())) {
            moduleData.setSec_label("jgg.spds.tag");
            gridModule = new HomeGridTextSubModule(getContext(), moduleData, moduleData.getGrid());
            gridModule.setOnTextClickedListener(new HomeTextAdapter.OnTextClickListener() {
                @Override
                public void onTextClick(View view, int position, ClickInfo clickInfo) {
                    EMLogEvent.viewClick(view, moduleData.getSec_label() + (position + 1));
                }
            });
            gridModule.onModuleCreated();
            // Appended as the last child, after the contest layout that createContentView already
            // inflated into this view.
            addView(gridModule);
        }
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Hides the card and stops, so no sub-modules are created and subModules stays null.
        if (moduleData == null || CollectionUtil.isEmpty(moduleData.getContent())) {
            setVisibility(GONE);
            return;
        }
        addGridModule();
        stockGameData = moduleData.getContent();
        pager = (ViewPager) contentView.findViewById(R.id.pager_module);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_layout);
        TextView contestBrief = (TextView) findViewById(R.id.contest_brief);
        // A null or empty subtitle hides the brief line instead of showing blank text.
        if (TextUtils.isEmpty(moduleData.getSec_subtitle())) {
            contestBrief.setVisibility(GONE);
        } else {
            contestBrief.setText(moduleData.getSec_subtitle());
        }
        List<String> tabNames = new ArrayList<>();
        subModules = new ArrayList<>();
        // Tab names and sub-modules are built in one loop, so page i and tab i always refer to the
        // same entry. setParentData links each entry back to this module's data before its
        // sub-module is built.
        for (HomeStockGameData sd : stockGameData) {
            tabNames.add(sd.getTitle());
            sd.setParentData(moduleData);
            // The sub-module's constructor runs its own setup, which schedules its delayed load.
            subModules.add(new HomeContestSubModule(getContext(), sd));
        }
        HomeContestPageAdapter adapter = new HomeContestPageAdapter(subModules, tabNames);
        pager.setAdapter(adapter);
        // The strip is bound to the pager first, and page-change callbacks then reach this class
        // through the strip.
        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(this);
        // Colours are applied here because reSkin skipped the tabs while tabStrip was still null.
        applyTabSkin();
    }

    @Override
    public void refresh() {
        if (subModules != null) {
            for (HomeContestSubModule subMd : subModules) {
                subMd.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        if (subModules != null) {
            for (HomeContestSubModule subMd : subModules) {
                subMd.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (subModules != null) {
            for (HomeContestSubModule subMd : subModules) {
                subMd.onDestroy();
            }
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(HomeEvent event) {
        switch (event.type) {
            case 753:
                // Visibility is the OR over all tabs. For example, with three tabs where only the
                // second has a non-placeholder row, the card stays VISIBLE, and with all
                // placeholders it is hidden. An empty card ignores the event and stays GONE.
                if (subModules != null) {
                    Logger.info(TAG, "----- check contest show ---- ");
                    boolean hasData = false;
                    for (HomeContestSubModule subModule : subModules) {
                        hasData |= subModule.hasRealData();
                    }
                    setVisibility(hasData ? VISIBLE : GONE);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The bounds check keeps logging from reading outside the content list.
        if (position < stockGameData.size()) {
            EMLogEvent.viewClick(HomeContestModule.this, stockGameData.get(position).getLabel());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
