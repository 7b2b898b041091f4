package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.category.CategoryPrefs;
import com.elveza.android.stocktable.category.PriceColumns;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.stocktable.ui.fragment.decision.DDECategoryFragment;
import com.elveza.android.stocktable.ui.fragment.decision.MoneyFlowCategoryFragment;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.stock.selfstock.index.SelfStockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Quote-list screens: what their switches save, and where their menus, tabs and buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class StockTableSettingScreensTest {

    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static List<String> visibleColumns() {
        List<String> titles = new ArrayList<>();
        for (PriceColumns.PriceColumn column : PriceColumns.getVisibleColumns()) {
            titles.add(column.title);
        }
        return titles;
    }

    @Test
    public void optionColumnSwitchIsSavedAndResetBringsTheDefaultsBack() throws Exception {
        PriceColumns.saveColumns(null);
        OptionTPriceSettingActivity screen = Robolectric.buildActivity(OptionTPriceSettingActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        layout(list);
        View row = list.getChildAt(3);
        assertEquals("买价", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        UISwitch onOff = row.findViewById(R.id.iv_on_off);
        assertTrue(onOff.getSwitchState());
        assertTrue(visibleColumns().contains("买价"));

        onOff.performClick(); // saved on a background thread
        for (int i = 0; i < 100 && visibleColumns().contains("买价"); i++) {
            Thread.sleep(20);
        }
        assertFalse(visibleColumns().contains("买价"));
        assertTrue(visibleColumns().contains("卖价"));

        ((EMTitleBar) screen.findViewById(R.id.title_bar)).getRightCtv().performClick(); // 恢复默认
        ShadowLooper.idleMainLooper();
        layout(list);
        assertTrue(visibleColumns().contains("买价"));
        assertTrue(((UISwitch) list.getChildAt(3).findViewById(R.id.iv_on_off)).getSwitchState());
    }

    @Test
    public void fluctuationBasicSwitchTurnsEveryBasicItemOffAndOn() {
        FluctuationSettingActivity screen = Robolectric.buildActivity(FluctuationSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        UISwitch basic = screen.findViewById(R.id.switch_pkyd_basic);
        boolean on = StockTablePrefs.isPkydBasicItemState();
        assertEquals(on, basic.getSwitchState());

        basic.performClick();
        assertEquals(!on, StockTablePrefs.isPkydBasicItemState());
        for (PKYDSettingItem item : StockTablePrefs.getPkydBasicItemList()) {
            assertEquals(!on, item.isOn());
        }
        basic.performClick();
        assertEquals(on, StockTablePrefs.isPkydBasicItemState());
        for (PKYDSettingItem item : StockTablePrefs.getPkydBasicItemList()) {
            assertEquals(on, item.isOn());
        }
    }

    @Test
    public void moneyFlowMenuOpensTheMarketListAndTheDdeMenuOpensTheDdeList() {
        MoneyFlowMenu menu = Robolectric.buildActivity(MoneyFlowMenu.class).setup().get();
        ListView list = menu.findViewById(R.id.listview);
        list.performItemClick(null, 2, 2); // 上证A股
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(QuoteListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/mfshangzhengagu", next.getStringExtra("target_path"));
        QuoteListActivity quoteList = Robolectric.buildActivity(QuoteListActivity.class, next).setup().get();
        assertFalse("the list's route is found from the path", quoteList.isFinishing());
        assertTrue(quoteList.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);

        Intent dde = new Intent().putExtra("titleName", "DDE决策").putExtra("menuChoice", 1);
        MoneyFlowMenu ddeMenu = Robolectric.buildActivity(MoneyFlowMenu.class, dde).setup().get();
        ((ListView) ddeMenu.findViewById(R.id.listview)).performItemClick(null, 7, 7); // 概念板块
        next = shadowOf(ddeMenu).getNextStartedActivity();
        assertEquals(DDEListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(105, next.getByteExtra("listRange", (byte) 0));
        assertEquals(3, next.getIntExtra("listRangeExtra", 0));
        assertEquals("DDE决策-概念板块", next.getStringExtra("titleName"));
    }

    @Test
    public void selfStockSettingSwitchesAreSavedAndShownNextTime() {
        SelfStockSettings.setAddToBottom(false);
        SelfStockSetting screen = Robolectric.buildActivity(SelfStockSetting.class).setup().get();
        UISwitch toBottom = screen.findViewById(R.id.setting_add_self_stock_to_bottom).findViewById(R.id.switch_btn);
        assertFalse(toBottom.getSwitchState());
        toBottom.performClick();
        assertTrue(SelfStockSettings.isAddToBottom());

        boolean usaDish = SelfStockSettings.isUsaDishEnabled();
        UISwitch dish = screen.findViewById(R.id.setting_enable_usa_bRa_dish_switch).findViewById(R.id.switch_btn);
        assertEquals(usaDish, dish.getSwitchState());
        dish.performClick();
        assertEquals(!usaDish, SelfStockSettings.isUsaDishEnabled());

        SelfStockSetting again = Robolectric.buildActivity(SelfStockSetting.class).setup().get();
        assertTrue(((UISwitch) again.findViewById(R.id.setting_add_self_stock_to_bottom).findViewById(R.id.switch_btn)).getSwitchState());
    }

    @Test
    public void stockPickingMenuOpensTheListOfTheTappedStrategy() {
        ChooseStocksActivity screen = Robolectric.buildActivity(ChooseStocksActivity.class).setup().get();
        screen.findViewById(R.id.btn_nav2).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseStockListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));

        ListView strategies = screen.findViewById(R.id.list_choosestocks);
        strategies.performItemClick(null, 2, 2); // rows follow the three buttons
        assertEquals(5, shadowOf(screen).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void aTappedCategoryIsFollowedAndSavedOnDone() {
        EditConcernedCategoryActivity screen = Robolectric.buildActivity(EditConcernedCategoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        EMTitleBar titleBar = null; // the screen's own, beside the list (the list's header holds another titleBar id)
        ViewGroup content = (ViewGroup) list.getParent();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof EMTitleBar) {
                titleBar = (EMTitleBar) content.getChildAt(i);
            }
        }
        layout(list);
        RecyclerView followed = list.getChildAt(0).findViewById(R.id.rv_follow_category);
        int before = followed.getAdapter().getItemCount();
        TextView cell = null;
        for (int i = 1; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && "创业板".contentEquals(((TextView) child).getText())) {
                cell = (TextView) child;
            }
        }
        boolean wasFollowed = cell.isSelected();
        cell.performClick();
        assertEquals(wasFollowed ? before : before + 1, followed.getAdapter().getItemCount());

        titleBar.getRightCtv().performClick(); // 完成
        List<String> saved = new ArrayList<>();
        for (StockCategory category : CategoryPrefs.loadConcernedCategories()) {
            saved.add(category.getName());
        }
        assertTrue(saved.contains("创业板"));
        assertEquals(saved.size(), shadowOf(screen).getResultIntent().getParcelableArrayListExtra("key_list").size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void selfStockManagerOpensOnTheAskedTabAndSwitchesOnATabTap() {
        Intent open = new Intent().putExtra("selectedIndex", 2); // 列表字段
        SelfStockManagerActivity screen = Robolectric.buildActivity(SelfStockManagerActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pages = screen.findViewById(R.id.viewpager);
        assertEquals(2, pages.getCurrentItem());

        assertTrue(screen.onItemLongClick(screen.findViewById(R.id.manager_toolbar), 3)); // 显示指数
        assertEquals(3, pages.getCurrentItem());
        assertFalse(screen.onItemLongClick(screen.findViewById(R.id.manager_toolbar), 3));

        ((EMTitleBar) screen.findViewById(R.id.titleBar)).getRightCtv().performClick(); // 设置
        assertEquals(SelfStockSetting.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupSettingsMarketSwitchIsSavedAndShownNextTime() {
        SelfStockSettings.setHkMarketOpen(true);
        SelfStockFilterSettingActivity screen = Robolectric.buildActivity(SelfStockFilterSettingActivity.class).setup().get();
        UISwitch hk = screen.findViewById(R.id.hk_market_display_iv).findViewById(R.id.switch_btn);
        assertTrue(hk.getSwitchState());
        hk.performClick();
        assertFalse(SelfStockSettings.isHkMarketOpen());
        SelfStockFilterSettingActivity again = Robolectric.buildActivity(SelfStockFilterSettingActivity.class).setup().get();
        assertFalse(((UISwitch) again.findViewById(R.id.hk_market_display_iv).findViewById(R.id.switch_btn)).getSwitchState());
    }

    @Test
    public void fluctuationOpensOnTheAskedTabWhoseButtonOpensItsSettings() {
        FluctuationActivity screen = Robolectric.buildActivity(FluctuationActivity.class,
                new Intent().putExtra("target_tab", 1)).setup().get(); // 个股异动
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_container)).getCurrentItem());
        TextView button = ((EMTitleBar) screen.findViewById(R.id.title_bar)).getRightCtv();
        assertEquals("设置", button.getText().toString());
        button.performClick();
        assertEquals(FluctuationSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        FluctuationActivity other = Robolectric.buildActivity(FluctuationActivity.class,
                new Intent().putExtra("target_tab", 5)).setup().get(); // unknown: the market tab
        assertEquals(0, ((ViewPager) other.findViewById(R.id.vp_container)).getCurrentItem());
        assertEquals("分享", ((EMTitleBar) other.findViewById(R.id.title_bar)).getRightCtv().getText().toString());
    }

    @Test
    public void moneyFlowCategoryShowsTheDdeOrTheMoneyFlowCategories() {
        MoneyFlowCategoryActivity dde = Robolectric.buildActivity(MoneyFlowCategoryActivity.class,
                new Intent().putExtra("category_type", 1)).setup().get();
        assertTrue(dde.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DDECategoryFragment);
        MoneyFlowCategoryActivity flow = Robolectric.buildActivity(MoneyFlowCategoryActivity.class).setup().get();
        assertTrue(flow.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MoneyFlowCategoryFragment);
    }
}
