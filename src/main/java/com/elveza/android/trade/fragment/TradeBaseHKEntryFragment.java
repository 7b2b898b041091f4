/*
 * Builds a trade entry page by stacking views into one container: a grid of entry shortcuts, a top
 * ad, grouped list entries, a bottom ad, a logout button and a help view. configChanged drives the
 * flow: it reads isNativeTrade, refills the item lists through homeConfig filtering, rebuilds the
 * container's children in a fixed order, then refreshes the logout button's visibility. Subclasses
 * supply the data by overriding the getter hooks, which return null here. Taps on grid or list
 * items go to onEntryClick, which turns the item into a route and dispatches it. When native trade
 * is off, every add step returns early and the container stays empty.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.b.a.a.route.HkTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradeEntryAdapter;
import com.elveza.android.trade.adapter.TradeEntryGridAdapter;
import com.elveza.android.trade.ui.SubmitDialog;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.ListViewForScrollView;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.ConfigParser;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinViewAttr;

/**
 * 港美股 交易
 */
public class TradeBaseHKEntryFragment extends TradeBaseFragment {

    /**
     * Used for filtering in loadItems, so it must be non-null before initViewLastChance runs
     * configChanged. Nothing in this class assigns it.
     */
    protected ConfigParser homeConfig;

    /**
     * 列数
     */
    private int columnCount = 4;

    /**
     * listAdapter group些
     */
    private List<List<TradeEntryListItem>> listGroups = new ArrayList<List<TradeEntryListItem>>();

    /**
     * grid item 些
     */
    private ArrayList<TradeEntryGridItem> gridItems = new ArrayList<TradeEntryGridItem>();

    // UI

    private TradeEntryAdapter listAdapter;
    /**
     * Stays null until a grid is built, which needs native trade and at least one grid item. The
     * UI-thread update methods check for null because of this.
     */
    private TradeEntryGridAdapter gridAdapter;

    /**
     * All dynamic views go here, and rebuildViews clears it first.
     */
    private LinearLayout container;

    /**
     * Created once and then reused by addTopAd, so its ad data is read only on the first build.
     */
    protected TradeAdView adView;
    /**
     * Recreated on each rebuild, so its data is read again every time.
     */
    private TradeAdView bottomAdView;

    private CustomerHelpView customerHelpView;

    /**
     * Replaced by each rebuild; refreshExitVisibility acts on the latest instance.
     */
    private LinearLayout exitLayout;

    /**
     * Cached result of isNativeTrade, updated only in configChanged. Every add step and onDestroy
     * read this value.
     */
    private boolean nativeTrade = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_entry;
    }

    @Override
    protected void initViewLastChance() {
        container = (LinearLayout) mRootView.findViewById(R.id.addlayout);
        // The first build happens here, after the container is found, because rebuildViews needs
        // container to be non-null.
        configChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-checks the logout button whenever the fragment becomes visible again, since the
            // account state may have changed while it was hidden.
            onShown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the shared config manager singleton only when this fragment ran in native
        // mode.
        if (nativeTrade) HomeConfigManager.getInstance().destroy();
    }

    public void configChanged() {
        TradeLog.logDebug(TAG, "configChanged mIsNativeTrade=" + nativeTrade + "," + isNativeTrade());
        // Must be set before loadItems and rebuildViews, because every add step checks this flag.
        nativeTrade = isNativeTrade();
        loadItems();
        rebuildViews();
        // Runs last so that exitLayout, created by rebuildViews, already exists when its
        // visibility is set.
        onShown();
    }

    private void logout() {
        ((TradeHKUSAEntryFragment) getParentFragment()).logoutPopup();
    }

    private void refreshExitVisibility() {
        if (!nativeTrade) return;
        if (exitLayout != null) {
            // The button shows only while the HK trade account manager reports a usable user, and
            // is removed from layout otherwise.
            if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                exitLayout.setVisibility(View.VISIBLE);
            } else {
                exitLayout.setVisibility(View.GONE);
            }
        }
    }

    private void loadItems() {
        this.listGroups.clear();
        // A null result from filtering leaves the group list empty.
        List<List<TradeEntryListItem>> list = processListItems(getListGroupData());
        if (list != null) {
            this.listGroups.addAll(list);
        }
        gridItems.clear();
        // This local shadows the field, so this.gridItems refers to the field.
        List<TradeEntryGridItem> gridItems = padToColumns(getGridItemData());
        if (gridItems != null) this.gridItems.addAll(gridItems);
    }

    private List<TradeEntryGridItem> padToColumns(List<TradeEntryGridItem> items) {
        // A null result is returned unchanged with no padding added.
        List<TradeEntryGridItem> results = homeConfig.filterGridItems(items, true);
        if (results != null) {
            int count = results.size();
            if (count % columnCount != 0) {
                // Fills the last row with null entries. For example, 6 items with 4 columns gives
                // 6 % 4 = 2, so 4 − 2 = 2 nulls are added, for a total of 8. A count that is
                // already a multiple adds nothing.
                for (int i = 0; i < columnCount - count % columnCount; i++) {
                    //添加empty item
                    results.add(null);
                }
            }
        }
        return results;
    }

    private List<List<TradeEntryListItem>> processListItems(List<List<TradeEntryListItem>> originData) {
        // The cast through the raw List retypes the filter's result to the list-of-lists type.
        return (List<List<TradeEntryListItem>>) (List) homeConfig.filterListGroups(originData, true);
    }

    private void rebuildViews() {
        // Clears the old children first so that repeated configChanged calls don't stack duplicate
        // views. The calls below set the on-screen order from top to bottom.
        container.removeAllViews();
        addGridView();
        addTopAd();
        addListView();
        addBottomAd();
        addExitButton();
        addHelpView();
    }

    private void addBottomAd() {
        if (!nativeTrade) return;
        bottomAdView = new TradeAdView(mActivity);
        bottomAdView.setIsReSkin(true);
        bottomAdView.setmHeightForViewPager(ScreenUtils.dpToPx(80.0F));
        bottomAdView.setmTopMarginForViewPager(ScreenUtils.dpToPx(10.0F));
        bottomAdView.setData(getBottomAdData());
        container.addView(bottomAdView);
    }

    protected void addTopAd() {
        if (!nativeTrade) return;
        if (adView == null) {
            adView = new TradeAdView(mActivity);
            adView.setIsReSkin(true);
            adView.setmHeightForViewPager(ScreenUtils.dpToPx(80.0F));
            adView.setmTopMarginForViewPager(ScreenUtils.dpToPx(10.0F));
            adView.setData(getTopAdData());
        }
        // Adding this again after removeAllViews works because the earlier removal detached it
        // from the container.
        container.addView(adView);
    }

    private void addGridView() {
        if (!nativeTrade) return;
        // An empty grid adds no view and leaves gridAdapter as it was.
        if (gridItems.size() > 0) {
            NoScrollGridView gv_entry = new NoScrollGridView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            gv_entry.setLayoutParams(params);
            gv_entry.setNumColumns(columnCount);
            gv_entry.setPadding(0, 1, 0, 0);
            gridAdapter = new TradeEntryGridAdapter(mActivity, gridItems);
            gridAdapter.setOnEntryClickListener(new TradeEntryGridAdapter.TradeEntryClickListener() {
                @Override
                public void onEntryClick(TradeEntryGridItem item) {
                    TradeBaseHKEntryFragment.this.onEntryClick(item);
                }
            });
            gv_entry.setAdapter(gridAdapter);
            // Registers the grid with the skin system so its background color changes when the
            // skin switches.
            SkinViewAttr viewAttr = new SkinViewAttr("background", R.color.em_skin_color_10);
            List<SkinViewAttr> attrList = new ArrayList<SkinViewAttr>();
            attrList.add(viewAttr);
            addSkinView(gv_entry, attrList);
            container.addView(gv_entry);
        }
    }

    private void addHelpView() {
        if (!nativeTrade) return;
        customerHelpView = new CustomerHelpView(mActivity);
        customerHelpView.setMarketType(getMarketType());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customerHelpView.setBottomPadding(30);
        container.addView(customerHelpView, param);
    }

    protected CustomerHelpView.MarketType getMarketType() {
        return CustomerHelpView.MarketType.hk;
    }

    private void addExitButton() {
        if (!nativeTrade) return;
        exitLayout = new LinearLayout(mActivity);
        exitLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        exitLayout.setPadding(0, DensityUtil.dip2px(mActivity, 30.0F), 0, 0);
        exitLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The background is set now for the current skin and also registered below, so later skin
        // changes update it too.
        exitLayout.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_6));
        SkinViewAttr viewAttr = new SkinViewAttr("background", R.color.em_skin_color_6);
        List<SkinViewAttr> attrList = new ArrayList<SkinViewAttr>();
        attrList.add(viewAttr);
        addSkinView(exitLayout, attrList);
        final TouchChangeAlphaButton exitButton = new TouchChangeAlphaButton(mActivity);
        SkinViewAttr btnBgAttr = new SkinViewAttr("background", R.drawable.selector_trade_entry_exit_btn);
        List<SkinViewAttr> btnAttr = new ArrayList<SkinViewAttr>();
        btnAttr.add(btnBgAttr);
        addSkinView(exitButton, btnAttr);
        exitButton.setText("退出交易");
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        exitButton.setGravity(Gravity.CENTER);
        exitButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        exitButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.selector_trade_entry_exit_btn));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation before logging out. Only the OK button sends the tracking
                // event and calls logout; cancel just closes the dialog.
                final SubmitDialog dialog = new SubmitDialog(mActivity, exitButton);
                dialog.setMessage("确定退出当前账户？", Gravity.CENTER);
                dialog.setOkButtonSimple("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {
                                dialog.dismiss();
                                Tracking.newEvent("jy.gm.logout", view2).send();
                                logout();
                            }
                        });
                dialog.setCancelButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
        // The button gets a fixed size of 345×48 dp, converted to pixels.
        exitLayout.addView(exitButton, new LinearLayout.LayoutParams(DensityUtil.dip2px(mActivity, 345.0F), DensityUtil.dip2px(mActivity, 48.0F)));
        container.addView(exitLayout);
    }

    /**
     * 添加多列listItem
     */
    private void addListView() {

        if (!nativeTrade) return;

        // Each rebuild creates a new adapter over the shared listGroups list.
        listAdapter = new TradeEntryAdapter(mActivity, listGroups);
        listAdapter.setListener(new TradeEntryAdapter.OnEntryClickListener() {
            @Override
            public void onEntryClick(TradeEntryListItem item) {
                TradeBaseHKEntryFragment.this.onEntryClick(item);
            }
        });

        ListViewForScrollView listview = new ListViewForScrollView(mActivity);
        listview.setDivider(null);
        listview.setDividerHeight(0);
        listview.setAdapter(listAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(listview, params);
    }

    protected void onGridItemChanged(final int groupIndex, final int childIndex) {
        // Posts to the UI thread so callers on other threads can update the grid adapter. Nothing
        // happens if no grid was built.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gridAdapter != null) {
                    gridAdapter.updateNewStockTips(groupIndex, childIndex);
                }
            }
        });

    }

    public void onGridTextChanged(final String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gridAdapter != null) {
                    gridAdapter.updateCompanyActionTip(value);
                }
            }
        });

    }

    /**
     * 显示时调用
     */
    protected void onShown() {
        // Subclasses that override this should call super to keep the logout button's visibility
        // in sync.
        refreshExitVisibility();
    }

    protected void onEntryClick(TradeEntryCommonItem item) {
        TradeRoute action = createEntryAction(item);
        // A null route is skipped, so overriding createEntryAction to return null suppresses
        // navigation for that item.
        if (action != null) action.dispatch(mActivity);
    }

    protected TradeRoute createEntryAction(TradeEntryCommonItem item) {

        // Resolves the HK entry descriptor for the tapped item and converts it into a dispatchable
        // route.
        return new HkTradeEntry(item).resolve().toRoute();
    }

    /**
     * list group
     */
    protected List<List<TradeEntryListItem>> getListGroupData() {
        // Returns null here, which leaves listGroups empty; subclasses override it to supply
        // groups.
        return null;
    }

    /**
     * grid view item data
     */
    protected List<TradeEntryGridItem> getGridItemData() {
        // Returns null here, so the grid is skipped unless a subclass provides items.
        return null;
    }

    /**
     * top 广告
     */
    protected HomeConfigManager.AdSlot getTopAdData() {
        return null;
    }

    /**
     * bottom 广告
     */
    protected HomeConfigManager.AdSlot getBottomAdData() {
        return null;
    }

    /**
     * 是否原生交易
     */
    @Override
    protected boolean isNativeTrade() {
        // Defaults to true, so this class builds the full native page unless a subclass overrides
        // it.
        return true;
    }
}
