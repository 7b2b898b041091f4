package com.elveza.android.stocktable.category;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestType;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;
import com.elveza.android.stocktable.ui.fragment.market.StockCategoryFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteBKFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteH5Fragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteHKFragment;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PrefsHelper;
import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.QuoteTab;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The rules under the market page's tabs (QuoteTabHelper: which configured tabs show, the
 * category tab at the end, links to a tab, red dots; QuoteTabs: the A-share page's child tabs),
 * under the HS and ChiNext lists' market filters (HsMarketManager, CybMarket: the stored choice
 * and what each choice requests), under the category page's lists (StockCategoryLists: the
 * grouped, flat and header lists agree, ids are unique), the warrant risk notice's seven days
 * (WarrantWarningPrefs), and the tab widths of the HS and HK list pages (TabWeightHelper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockTableRulesTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /** Sets the server's tab list (hqpageconfig.top) as the app config would carry it. */
    private static void serveTabs(String topJson) throws Exception {
        JSONObject hq = new JSONObject().put("top", topJson);
        AllAppConfig.indexConfig.updateCurrentConfig(new JSONObject().put("hqpageconfig", hq).toString());
    }

    private static List<String> codes(List<QuoteTab> tabs) {
        List<String> out = new ArrayList<>();
        for (QuoteTab tab : tabs) {
            out.add(tab.getCode());
        }
        return out;
    }

    private static List<String> list(String... items) {
        List<String> out = new ArrayList<>();
        for (String item : items) {
            out.add(item);
        }
        return out;
    }

    @Test
    public void configuredTabsAreFilteredAndEndWithTheCategoryTab() throws Exception {
        // unknown native codes, RN tabs, H5 tabs without a link, unnamed tabs and unknown link types drop out
        serveTabs("[{\"code\":\"hk\",\"name\":\"港股\",\"linktype\":\"native\"},"
                + "{\"code\":\"xx\",\"name\":\"未知\",\"linktype\":\"native\"},"
                + "{\"code\":\"rn1\",\"name\":\"RN\",\"linktype\":\"rn\",\"linkurl\":\"http://localhost/rn\"},"
                + "{\"code\":\"h5a\",\"name\":\"无链接\",\"linktype\":\"h5\"},"
                + "{\"code\":\"us\",\"linktype\":\"native\"},"
                + "{\"code\":\"ag\",\"name\":\"A股\",\"linktype\":\"other\"},"
                + "{\"code\":\"h5b\",\"name\":\"专题\",\"linktype\":\"h5\",\"linkurl\":\"http://localhost/topic\"},"
                + "{\"code\":\"ag\",\"name\":\"A股\",\"linktype\":\"native\",\"children\":["
                + "{\"code\":\"hs\",\"name\":\"沪深\",\"linktype\":\"native\"},{\"code\":\"kc\",\"name\":\"科创\",\"linktype\":\"native\"}]}]");
        List<QuoteTab> tabs = QuoteTabHelper.getQuoteTabs();
        assertEquals(list("hk", "h5b", "ag", "fl"), codes(tabs));
        assertEquals("分类", tabs.get(3).getName());
        assertTrue(QuoteTabHelper.createTabFragment(tabs.get(0)) instanceof QuoteHKFragment);
        assertTrue(QuoteTabHelper.createTabFragment(tabs.get(3)) instanceof StockCategoryFragment);

        // children of the first tab with the group code; none for an unknown or null group
        assertEquals(list("hs", "kc"), codes(QuoteTabHelper.getChildTabs("ag")));
        assertTrue(QuoteTabHelper.getChildTabs("hk").isEmpty());
        assertTrue(QuoteTabHelper.getChildTabs("zz").isEmpty());
        assertTrue(QuoteTabHelper.getChildTabs(null).isEmpty());

        // a list already ending with the category tab gets no second one
        serveTabs("[{\"code\":\"us\",\"name\":\"美股\",\"linktype\":\"native\"},"
                + "{\"code\":\"fl\",\"name\":\"分类\",\"linktype\":\"native\"}]");
        assertEquals(list("us", "fl"), codes(QuoteTabHelper.getQuoteTabs()));

        // nothing valid left: the default tabs, the category tab once, last
        serveTabs("[{\"code\":\"xx\",\"name\":\"未知\",\"linktype\":\"native\"}]");
        assertEquals(list("ag", "qq", "hk", "us", "uk", "qh", "fl"), codes(QuoteTabHelper.getQuoteTabs()));
    }

    @Test
    public void aLinkOpensTheTabOfItsLastPathSegment() {
        List<QuoteTab> tabs = new ArrayList<>();
        tabs.add(new QuoteTab("ag", "A股", QuoteTab.TabType.Native));
        tabs.add(new QuoteTab("hk", "港股", QuoteTab.TabType.Native));
        tabs.add(new QuoteTab("qh", "期货", QuoteTab.TabType.Native));
        tabs.add(new QuoteTab("fl", "分类", QuoteTab.TabType.Native));
        tabs.add(new QuoteTab("hk", "港股2", QuoteTab.TabType.Native));
        assertEquals(0, QuoteTabHelper.indexOfTab(tabs, "dfcft://quotation/hs"));
        assertEquals(0, QuoteTabHelper.indexOfTab(tabs, "dfcft://quotation/kc"));
        assertEquals(0, QuoteTabHelper.indexOfTab(tabs, "dfcft://quotation/cyb"));
        assertEquals(1, QuoteTabHelper.indexOfTab(tabs, "dfcft://quotation/hk"));   // first of two
        assertEquals(2, QuoteTabHelper.indexOfTab(tabs, "dfcft://quotation/sp"));
        assertEquals(3, QuoteTabHelper.indexOfTab(tabs, "dfcft://quotation/category"));
        assertEquals(-1, QuoteTabHelper.indexOfTab(tabs, "dfcft://quotation/us"));  // no such tab
        assertEquals(-1, QuoteTabHelper.indexOfTab(tabs, "dfcft://quotation/other"));
        assertEquals(-1, QuoteTabHelper.indexOfTab(tabs, "dfcft://quotation"));
        assertEquals(-1, QuoteTabHelper.indexOfTab(tabs, null));
    }

    @Test
    public void aRedDotShowsUntilClearedForItsCode() {
        QuoteTab hk = new QuoteTab("hk", "港股", QuoteTab.TabType.Native);
        assertFalse(QuoteTabHelper.hasRedDot(hk));           // the tab asks for none
        assertFalse(QuoteTabHelper.hasRedDot(null));
        hk.setHasRed(true);
        assertTrue(QuoteTabHelper.hasRedDot(hk));
        QuoteTab noCode = new QuoteTab("", "无", QuoteTab.TabType.Native);
        noCode.setHasRed(true);
        assertFalse(QuoteTabHelper.hasRedDot(noCode));

        QuoteTabHelper.clearRedDot(hk);
        assertFalse(QuoteTabHelper.hasRedDot(hk));
        QuoteTab us = new QuoteTab("us", "美股", QuoteTab.TabType.Native);
        us.setHasRed(true);
        assertTrue(QuoteTabHelper.hasRedDot(us));             // cleared for hk only
    }

    @Test
    public void theHsMarketChoiceIsStoredAndEachChoiceRequestsItsOwnCodes() {
        assertEquals(0, HsMarketManager.getCurrentHsMarketType().marketId);
        List<HsMarketManager.MarketType> choices = HsMarketManager.getHsMarketTypes();
        assertEquals(13, choices.size());
        assertEquals(13, choices.get(1).marketId);
        for (HsMarketManager.MarketType choice : choices) {
            HsMarketManager.MarketType read = HsMarketManager.getHsMarketType(choice.marketId);
            assertEquals(choice.name, read.name);
            assertEquals(choices.indexOf(choice), choices.indexOf(read));
            boolean block = choice.marketId >= 5 && choice.marketId <= 11;
            assertEquals(block ? RequestType.BK : RequestType.MARKET_AND_TYPE, read.getRequestType());
            if (block) {
                assertEquals(StockType.T43_BK_ZIXUAN, read.getStockType());
                assertArrayEquals(read.getBlockCodes(), read.getStockCodes());
            } else {
                assertNull(read.getBlockCodes());
                assertEquals(1, read.getStockCodes().length);
            }
        }
        assertArrayEquals(new String[]{"BK0707", "BK0804"}, HsMarketManager.getHsMarketType(7).getBlockCodes());
        assertArrayEquals(new String[]{"6"}, HsMarketManager.getHsMarketType(13).getStockCodes());
        assertEquals(StockType.T66_HSA_EXCEPT_CYB_KCB, HsMarketManager.getHsMarketType(13).getStockType());
        assertEquals(StockType.T5_CHUANG_YE_BAN, HsMarketManager.getHsMarketType(3).getStockType());
        assertEquals(StockType.T1_HU_SHEN_A, HsMarketManager.getHsMarketType(0).getStockType());

        HsMarketManager.saveHsMarketType(HsMarketManager.getHsMarketType(10));
        assertEquals("沪深300", HsMarketManager.getCurrentHsMarketType().name);
        // a stale stored id falls back to the whole market
        PrefsHelper.putInt("quote_hs_market_type", 12);
        assertEquals(0, HsMarketManager.getCurrentHsMarketType().marketId);
        assertEquals("沪深全市场", HsMarketManager.getCurrentHsMarketType().name);

        assertTrue(HsMarketManager.isExceptKcbCybReddotEnabled());
        HsMarketManager.disableExceptKcbCybReddot();
        assertFalse(HsMarketManager.isExceptKcbCybReddotEnabled());
    }

    @Test
    public void aTabTakesItsShareOfTheRowByWeight() {
        TabLayout tabs = new TabLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat));
        tabs.addTab(tabs.newTab().setText("沪股通"));
        tabs.addTab(tabs.newTab().setText("深股通"));
        TabWeightHelper.setTabWeight(tabs.getTabAt(0), 4);
        TabWeightHelper.setTabWeight(tabs.getTabAt(1), 3);
        View first = ((LinearLayout) tabs.getChildAt(0)).getChildAt(0);
        View second = ((LinearLayout) tabs.getChildAt(0)).getChildAt(1);
        assertEquals(4f, ((LinearLayout.LayoutParams) first.getLayoutParams()).weight, 0f);
        assertEquals(0, first.getLayoutParams().width);
        assertEquals(3f, ((LinearLayout.LayoutParams) second.getLayoutParams()).weight, 0f);
        assertEquals(0, second.getLayoutParams().width);
    }

    @Test
    public void theAShareChildTabsKeepTheSupportedOnesOrFallBackToTheDefaults() throws Exception {
        serveTabs("[{\"code\":\"ag\",\"name\":\"A股\",\"linktype\":\"native\",\"children\":["
                + "{\"code\":\"bk\",\"name\":\"板块\",\"linktype\":\"native\"},"
                + "{\"code\":\"hk\",\"name\":\"港股\",\"linktype\":\"native\"},"
                + "{\"code\":\"zt\",\"name\":\"专题\",\"linktype\":\"h5\",\"linkurl\":\"http://localhost/zt\"},"
                + "{\"code\":\"rn\",\"name\":\"RN\",\"linktype\":\"rn\",\"linkurl\":\"http://localhost/rn\"},"
                + "{\"code\":\"kc\",\"linktype\":\"native\"}]}]");
        List<QuoteTab> tabs = QuoteTabs.getTabs();
        assertEquals(list("bk", "zt"), codes(tabs));
        assertTrue(QuoteTabs.createFragment(tabs.get(0)) instanceof QuoteBKFragment);
        assertTrue(QuoteTabs.createFragment(tabs.get(1)) instanceof QuoteH5Fragment);
        assertNull(QuoteTabs.createFragment(new QuoteTab("hk", "港股", QuoteTab.TabType.Native)));
        assertEquals(0, QuoteTabs.indexOfTab(tabs, "dfcft://quote/bk"));
        assertEquals(-1, QuoteTabs.indexOfTab(tabs, "dfcft://quote/hs"));   // supported, not configured
        assertEquals(-1, QuoteTabs.indexOfTab(tabs, "dfcft://quote/zt"));   // not a native link

        serveTabs("[{\"code\":\"ag\",\"name\":\"A股\",\"linktype\":\"native\",\"children\":["
                + "{\"code\":\"hk\",\"name\":\"港股\",\"linktype\":\"native\"}]}]");
        List<QuoteTab> defaults = QuoteTabs.getTabs();
        assertEquals(list("hs", "bk", "cyb", "kc"), codes(defaults));
        assertEquals(3, QuoteTabs.indexOfTab(defaults, "dfcft://quote/kc"));
    }

    @Test
    public void theChiNextChoiceIsStoredAndEachChoiceRequestsItsBoard() {
        assertEquals(0, CybMarket.getSavedMarketType().id);
        List<CybMarket.CybMarketType> choices = CybMarket.getAllMarketTypes();
        assertEquals(3, choices.size());
        for (int i = 0; i < choices.size(); i++) {
            CybMarket.CybMarketType read = CybMarket.getMarketTypeById(i);
            assertEquals(i, choices.get(i).id);
            assertEquals(choices.get(i).label, read.label);
            assertEquals(i, choices.indexOf(read));
            assertEquals(RequestType.MARKET_AND_TYPE, read.getRequestType());
            assertEquals(i == 1, read.isNewRule());
        }
        assertArrayEquals(new String[]{"3"}, CybMarket.getMarketTypeById(0).getMarketCodes());
        assertEquals(StockType.T5_CHUANG_YE_BAN, CybMarket.getMarketTypeById(0).getStockType());
        assertArrayEquals(new String[]{"7"}, CybMarket.getMarketTypeById(1).getMarketCodes());
        assertEquals(StockType.T69_ZHU_CE_ZHI_CYB, CybMarket.getMarketTypeById(1).getStockType());
        assertArrayEquals(new String[]{"8"}, CybMarket.getMarketTypeById(2).getMarketCodes());
        assertEquals(StockType.T70_HE_ZHUN_ZHI_CYB, CybMarket.getMarketTypeById(2).getStockType());
        assertEquals(0, CybMarket.getMarketTypeById(9).id);

        CybMarket.saveMarketType(CybMarket.getMarketTypeById(2));
        assertEquals(2, CybMarket.getSavedMarketType().id);
        assertTrue(CybMarket.isRedDotEnabled());
        CybMarket.disableRedDot();
        assertFalse(CybMarket.isRedDotEnabled());
    }

    @Test
    public void theCategoryListsAgreeAndEveryCategoryHasItsOwnId() {
        StockCategoryGroup[] groups = StockCategoryLists.getCategoryGroups();
        List<Object> flattened = new ArrayList<>();
        List<Object> withHeaders = new ArrayList<>();
        for (StockCategoryGroup group : groups) {
            flattened.addAll(group.getCategories());
            withHeaders.add(group.getGroupName());
            withHeaders.addAll(group.getCategories());
        }
        List<StockCategory> all = StockCategoryLists.getAllCategories();
        assertEquals(flattened, new ArrayList<Object>(all));

        List<Object> mixed = new ArrayList<>();
        for (Object item : StockCategoryLists.getAllCategoryGroups()) {
            mixed.add(item instanceof StockCategoryGroup ? ((StockCategoryGroup) item).getGroupName() : item);
        }
        assertEquals(withHeaders, mixed);

        // the user's chosen categories are stored and found again by id (CategoryPrefs)
        HashSet<Integer> ids = new HashSet<>();
        for (StockCategory category : all) {
            assertTrue("id " + category.getId() + " (" + category.getName() + ") twice", ids.add(category.getId()));
            assertTrue(category.getId() > 0);
        }
    }

    @Test
    public void theWarrantNoticeComesBackAfterSevenDays() {
        assertTrue(WarrantWarningPrefs.isWarrantWarningDue());        // never shown
        long before = System.currentTimeMillis();
        WarrantWarningPrefs.recordWarrantWarningTime();
        long shown = PrefsHelper.getLong("last_warrant_warning_time", 0L);
        assertTrue(shown >= before && shown <= System.currentTimeMillis());
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        PrefsHelper.putLong("last_warrant_warning_time", now - 1000);
        assertFalse(WarrantWarningPrefs.isWarrantWarningDue());
        PrefsHelper.putLong("last_warrant_warning_time", now - 6 * day);
        assertFalse(WarrantWarningPrefs.isWarrantWarningDue());
        PrefsHelper.putLong("last_warrant_warning_time", now - 7 * day - 60000);
        assertTrue(WarrantWarningPrefs.isWarrantWarningDue());
        PrefsHelper.putLong("last_warrant_warning_time", now + day);    // a clock set back
        assertFalse(WarrantWarningPrefs.isWarrantWarningDue());
    }
}
