package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.ListView;

import com.elveza.android.activity.settingactivity.NoficationSettingActivity;
import com.elveza.android.constant.ActivityNames;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.minute.QuotaConfigData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.ui.TabTitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CoverStockUtils;
import com.elveza.config.JRBKConfig;
import com.elveza.stock.bean.Stock;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Screens of the activity package: the stock page's chart settings, today's news, the new-feature guide. */
@RunWith(RobolectricTestRunner.class)
public class QuoteSettingScreensTest {

    @Test
    public void maCycleListOpensTheDetailOfTheTappedCycle() {
        MASettingsActivity screen = Robolectric.buildActivity(MASettingsActivity.class).setup().get();
        ListView cycles = screen.findViewById(R.id.averageline_setting_list);
        assertEquals(11, cycles.getAdapter().getCount());
        assertEquals("周线", String.valueOf(cycles.getAdapter().getItem(1)));

        cycles.performItemClick(null, 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MASettingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("type", -1)); // the week cycle

        cycles.performItemClick(null, 10, 10);
        assertEquals(MASettingsActivity.getCycleTypeValue(10),
                shadowOf(screen).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void maDetailSavesAnEditMadeAfterApplyingToAllCycles() {
        String saved = new Gson().toJson(KLineConfigHolder.instance.get());
        try {
            // the stored moving-average settings of two cycles (the built-in defaults carry no index names)
            IndexData ma = new IndexData();
            ma.indexName = "均线";
            for ($KlineCycleType cycle : new $KlineCycleType[]{$KlineCycleType.DAY, $KlineCycleType.WEEK}) {
                IndexData.IndexPara para = new IndexData.IndexPara();
                para.maPara = new MaSettingData(cycle.toValue().shortValue());
                ma.indexPara.put(cycle, para);
            }
            KLineConfigHolder.instance.get().getIndexMap().put("均线", ma);
            MASettingDetailActivity screen = Robolectric.buildActivity(MASettingDetailActivity.class).setup().get(); // the day cycle
            screen.findViewById(R.id.rl_all).performClick();
            ((EditText) screen.findViewById(R.id.ma_number_1)).setText("7");
            ((EMTitleBar) screen.findViewById(R.id.titleBar)).getRightCtv().performClick(); // 保存
            assertEquals(7, KLineConfigHolder.instance.get().getIndexPara("均线", $KlineCycleType.DAY).maPara.getMa1());
        } finally {
            KLineConfigHolder.instance.update(new Gson().fromJson(saved, KLineConfigData.class));
        }
    }

    @Test
    public void coverSwitchShowsAndSavesTheSyncSetting() {
        CoverStockUtils.setSynCoverEnabled(true);
        CoverSettingsActivity screen = Robolectric.buildActivity(CoverSettingsActivity.class).setup().get();
        UISwitch sync = screen.findViewById(R.id.cover_switch_minute_five_k);
        assertTrue(sync.getSwitchState());

        sync.performClick();
        assertFalse(CoverStockUtils.isSynCoverEnabled());
        CoverSettingsActivity again = Robolectric.buildActivity(CoverSettingsActivity.class).setup().get();
        assertFalse(((UISwitch) again.findViewById(R.id.cover_switch_minute_five_k)).getSwitchState());
    }

    @Test
    public void minuteChartSettingsSaveTheCrossLineAndIndexLockSwitches() {
        // the stock config screen hosts this page with the stock under "stock"
        Intent open = new Intent().putExtra("stock", (Serializable) new Stock("SZ300059", "样本股份"));
        MinuteConfigActivity screen = Robolectric.buildActivity(MinuteConfigActivity.class, open).setup().get();

        boolean sticky = DealModeSettings.isCrossLineSticky();
        UISwitch crossLine = screen.findViewById(R.id.cb_cross_line_switch);
        assertEquals(sticky, crossLine.getSwitchState());
        crossLine.performClick();
        assertEquals(!sticky, DealModeSettings.isCrossLineSticky());

        UISwitch lock = screen.findViewById(R.id.quota_lock);
        boolean before = lock.getSwitchState();
        lock.performClick();
        assertEquals(!before, StockDetailUtil.isQuotaLocked());
        lock.performClick();
        assertEquals(before, StockDetailUtil.isQuotaLocked());
    }

    @Test
    public void minuteChartSettingsReplaceTheFirstIndicatorSwitchedOffInASubChart() {
        Stock stock = new Stock("SZ300059", "样本股份");
        QuotaConfigData quotas = StockDetailUtil.getMinuteConfig().getQuotaConfigDataByStock(stock);
        List<String> order = quotas.getIndexList();
        String first = order.get(0), second = order.get(1);
        SparseArray<String> slots = quotas.getQuotaArray().clone();
        Map<String, Boolean> on = new HashMap<>();
        try {
            // only the second indicator is on; it shows in the first sub-chart, the first (off) in the next
            for (String key : order) {
                on.put(key, quotas.getIndexMap().get(key).isOn);
                quotas.getIndexMap().get(key).isOn = key.equals(second);
            }
            quotas.getQuotaArray().clear();
            quotas.getQuotaArray().put(0, second);
            quotas.getQuotaArray().put(1, first);
            Robolectric.buildActivity(MinuteConfigActivity.class, new Intent().putExtra("stock", (Serializable) stock))
                    .setup().pause();
            assertEquals(second, StockDetailUtil.getMinuteConfig().getQuotaConfigDataByStock(stock).getQuotaArray().get(1));
        } finally {
            for (Map.Entry<String, Boolean> e : on.entrySet()) {
                quotas.getIndexMap().get(e.getKey()).isOn = e.getValue();
            }
            quotas.getQuotaArray().clear();
            for (int i = 0; i < slots.size(); i++) {
                quotas.getQuotaArray().put(slots.keyAt(i), slots.valueAt(i));
            }
        }
    }

    @Test
    public void stockConfigClosesWithoutAStock() {
        StockConfigActivity screen = Robolectric.buildActivity(StockConfigActivity.class,
                new Intent().putExtra("KEY_STOCK", (Serializable) new Stock("", ""))).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void todaysNewsKeepsOnePagePerTabAndOpensPushSettings() {
        TodayBigNewsActivity screen = Robolectric.buildActivity(TodayBigNewsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        FragmentManager fm = screen.getSupportFragmentManager();
        Fragment news = fm.findFragmentById(R.id.fl_container);
        assertEquals(JRBKConfig.JRBKURL.getCurrentConfig(), news.getArguments().getString("url"));

        TabTitleBar tabs = screen.findViewById(R.id.titlebar);
        tabs.setSelectedTabIndex(1); // 财经日历
        ShadowLooper.idleMainLooper();
        assertEquals(2, fm.getFragments().size());
        Fragment calendar = fm.getFragments().get(1);
        assertEquals(JRBKConfig.CJRLURL.getCurrentConfig(), calendar.getArguments().getString("url"));
        assertTrue(news.isHidden());
        tabs.setSelectedTabIndex(0);
        ShadowLooper.idleMainLooper();
        assertEquals(2, fm.getFragments().size()); // the first page is shown again, not made anew
        assertFalse(news.isHidden());
        assertTrue(calendar.isHidden());

        tabs.findViewById(R.id.rightbtn).performClick(); // 推送设置
        assertEquals(NoficationSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todaysNewsAddsATabsPageOnceWhenTheTabIsPickedTwiceAtOnce() {
        TodayBigNewsActivity screen = Robolectric.buildActivity(TodayBigNewsActivity.class).setup().get();
        TabTitleBar tabs = screen.findViewById(R.id.titlebar);
        tabs.setSelectedTabIndex(1);
        tabs.setSelectedTabIndex(1); // a second pick before the main thread runs again
        ShadowLooper.idleMainLooper();
        assertEquals(2, screen.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void newFeatureGuideOpensTheMainScreenPastItsLastPicture() {
        NewFeatureActivity guide = Robolectric.buildActivity(NewFeatureActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.viewPager);
        assertEquals(4, pages.getAdapter().getCount()); // three pictures and a blank page
        pages.setCurrentItem(2);
        assertFalse(guide.isFinishing());
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        pages.setCurrentItem(3);
        assertEquals(ActivityNames.mainActivityName, shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
