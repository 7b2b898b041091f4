package com.elveza.android.stockpick.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.elveza.android.stockpick.activity.DeepestThemeDetailActivity;
import com.elveza.android.stockpick.activity.LimitUpMonitorActivity;
import com.elveza.android.stockpick.activity.SmartStareActivity;
import com.elveza.android.stockpick.activity.TopThemeDetailActivity;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stock picker lists' sortable headers (SortableTitleBarColumns): each layout's columns and
 * the field a clicked column sorts by, which the list screens send to the server
 * (ConvertibleBondListActivity, FormTrendActivity, FocusStockFragment, the HK pages); the
 * decimal comparison those lists colour their values by (BigDecimalCompare); and the package's
 * navigator (StockPickNavigator): the screen each opener starts, with the extras that screen
 * reads, and the theme-detail link it builds; and the theme summary's cut to its lines
 * (TextEllipsizer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockPickRulesTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    private static SortableTitleBar bar() {
        return new SortableTitleBar(RuntimeEnvironment.getApplication());
    }

    private static List<String> keys(List<SortableTitleBar.SortableTabItem> items) {
        List<String> out = new ArrayList<>();
        for (SortableTitleBar.SortableTabItem item : items) {
            out.add(item.getKey());
        }
        return out;
    }

    /** The sort field a click on the column titled title gives, as the screens look it up. */
    private static String clicked(List<SortableTitleBar.SortableTabItem> items, String title) {
        for (SortableTitleBar.SortableTabItem item : items) {
            if (title.equals(item.getTitle())) {
                return SortableTitleBarColumns.getTitleByKey(items, item);
            }
        }
        throw new AssertionError("no column " + title);
    }

    @Test
    public void aClickedColumnGivesTheFieldItSortsBy() {
        List<SortableTitleBar.SortableTabItem> def = SortableTitleBarColumns.createDefaultColumns(bar());
        assertEquals(Arrays.asList(null, "NewPrice", "RisePercent", "StockRate", "InsertPrice", "InsertTime"), keys(def));
        assertEquals("RisePercent", clicked(def, "涨跌幅"));
        assertEquals("InsertTime", clicked(def, "入选时间"));

        List<SortableTitleBar.SortableTabItem> dPoint = SortableTitleBarColumns.createDPointColumns(bar());
        assertEquals("DPointDateTime", clicked(dPoint, "入选时间"));

        List<SortableTitleBar.SortableTabItem> bond = SortableTitleBarColumns.createBondColumns(bar());
        assertEquals("BondRisePercent", clicked(bond, "涨跌幅"));
        assertEquals("RisePercent", clicked(bond, "正股报价"));
        assertEquals("PurchaseDate", clicked(bond, "申购日期"));
        assertEquals("ListDate", clicked(bond, "上市日期"));
        // a column without a sort field gives nothing to sort by, and the screens ignore it
        assertTrue(TextUtils.isEmpty(clicked(bond, "正股名称")));

        // FocusStockFragment and FormTrendActivity start with Pchg and zdf: the same fields their 涨幅 columns give
        assertEquals("Pchg", clicked(SortableTitleBarColumns.createSimpleColumns(bar()), "涨幅"));
        assertEquals("zdf", clicked(SortableTitleBarColumns.createCompactColumns(bar()), "涨幅"));

        // an item from another layout is not found
        SortableTitleBar.SortableTabItem roe = SortableTitleBarColumns.createRoeColumns(bar()).get(3);
        assertEquals("ROE", roe.getKey());
        assertEquals("", SortableTitleBarColumns.getTitleByKey(def, roe));
    }

    @Test
    public void decimalsCompareByValueAndUnreadableTextThrows() {
        assertEquals(0, BigDecimalCompare.compareDecimal("1.50", "1.5"));
        assertEquals(1, BigDecimalCompare.compareDecimal("0.001", "0"));
        assertEquals(-1, BigDecimalCompare.compareDecimal("-0.01", "0"));
        assertEquals(1, BigDecimalCompare.compareDecimal("100", "99.999"));
        assertEquals(-1, BigDecimalCompare.compareDecimal("1E-3", "0.01"));
        try {
            BigDecimalCompare.compareDecimal("--", "0");
            throw new AssertionError("\"--\" read as a number");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void eachOpenerStartsItsScreenWithTheExtrasThatScreenReads() {
        // these openers start from a screen; the later ones add FLAG_ACTIVITY_NEW_TASK themselves
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // a top theme needs only its id; a deepest theme also carries its name and its parent's
        StockPickNavigator.openThemeDetail(screen, true, "T01", "人工智能", "科技");
        Intent top = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopThemeDetailActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("T01", top.getStringExtra("theme_id"));
        assertEquals(null, top.getStringExtra("theme_name"));
        StockPickNavigator.openThemeDetail(screen, false, "D07", "算力", "人工智能");
        Intent deepest = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeepestThemeDetailActivity.class.getName(), deepest.getComponent().getClassName());
        assertEquals("D07", deepest.getStringExtra("theme_id"));
        assertEquals("算力", deepest.getStringExtra("theme_name"));
        assertEquals("人工智能", deepest.getStringExtra("parent_theme_name"));

        StockPickNavigator.openLimitUpMonitor(screen, "20240105", 3);
        Intent monitor = shadowOf(screen).getNextStartedActivity();
        assertEquals(LimitUpMonitorActivity.class.getName(), monitor.getComponent().getClassName());
        assertEquals("20240105", monitor.getStringExtra("date"));
        assertEquals(3, monitor.getIntExtra("monitor_type", 1));

        StockPickNavigator.openSmartStare(screen, 2);
        Intent stare = shadowOf(screen).getNextStartedActivity();
        assertEquals(SmartStareActivity.class.getName(), stare.getComponent().getClassName());
        assertEquals(2, stare.getIntExtra("arg_smart_stare_anchor", 0));
        assertTrue((stare.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theThemeDetailLinkEncodesTheNamesAndLeavesBlankOnesOut() {
        ShadowLog.clear();
        StockPickNavigator.openThemeDetailScheme("BK1234", "AI 算力&芯片", null);
        StockPickNavigator.openThemeDetailScheme("BK5678", "", "半导体");
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CustomURL")) {
            if (item.msg.startsWith("handle url=")) {
                urls.add(item.msg.substring("handle url=".length()));
            }
        }
        assertEquals(Arrays.asList(
                "dfcft://emrn?id=Investment&page=ThemeDetail&themeCode=BK1234&themeName=AI+%E7%AE%97%E5%8A%9B%26%E8%8A%AF%E7%89%87",
                "dfcft://emrn?id=Investment&page=ThemeDetail&themeCode=BK5678&parentName=%E5%8D%8A%E5%AF%BC%E4%BD%93"),
                urls);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)      // real text measuring, so lines break as on a phone
    public void aLongSummaryIsCutToItsLinesWithTheEllipsisAndAShortOneIsKept() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(30f);
        int width = 300;
        String text = "这是一段很长的主题简介，讲述了这个主题的来龙去脉和相关的公司，以及它们在产业链中的位置和前景。";
        CharSequence cut = TextEllipsizer.ellipsize(text, "...展开", paint, width, 2);
        String shown = cut.toString();
        assertTrue(shown, shown.endsWith("...展开"));
        String kept = shown.substring(0, shown.length() - "...展开".length());
        assertTrue(shown, kept.length() > 0 && text.startsWith(kept) && kept.length() < text.length());
        assertTrue(new StaticLayout(cut, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true).getLineCount() <= 2);

        CharSequence shortText = "短简介";
        assertTrue(shortText == TextEllipsizer.ellipsize(shortText, "...展开", paint, width, 2));
        try {
            TextEllipsizer.ellipsize(text, "...", paint, 0, 2);
            throw new AssertionError("width 0 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
