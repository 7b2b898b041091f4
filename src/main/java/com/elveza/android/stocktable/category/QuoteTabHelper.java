/*
 * Builds the list of quote tabs shown on the quote page and turns each tab into its page fragment.
 * getQuoteTabs reads the configured tabs, drops entries that fail isValidTab, falls back to
 * getDefaultTabs when nothing is left, and makes sure the last entry is the "fl" category tab.
 * createTabFragment, getChildTabs and indexOfTab all work on the tab codes that survive this
 * filtering. indexOfTab also maps a link's last path segment to a tab code. A per-code red dot
 * flag is kept in PrefsHelper and shared by hasRedDot and clearRedDot.
 */
package com.elveza.android.stocktable.category;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.stocktable.ui.fragment.market.StockCategoryFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteAStockFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteCommodityFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteGlobalFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteH5Fragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteHKFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteUKFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteUSFragment;
import com.elveza.android.util.PrefsHelper;
import com.elveza.home.bean.QuoteTab;
import com.elveza.home.config.HomePageConfigManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuoteTabHelper {

    /**
     * 该分类是否显示红点
     */
    public static boolean hasRedDot(@Nullable QuoteTab item) {
        // A dot shows only when the tab asks for one, has a non-empty code, and the stored flag
        // for that code is unset or true. Because an unset flag reads as true, a newly flagged
        // code shows its dot until clearRedDot runs.
        if (item == null) {
            return false;
        }
        if (!item.isHasRed()) {
            return false;
        }
        String categoryCode = item.getCode();
        if (TextUtils.isEmpty(categoryCode)) {
            return false;
        }
        // The key is the fixed prefix plus the tab code, so "hk" uses "quote_tab_red_dot_hk".
        // clearRedDot must build the same key.
        return PrefsHelper.getBoolean("quote_tab_red_dot_" + categoryCode
                , true);
    }

    public static void clearRedDot(@Nullable QuoteTab item) {
        if (item == null) {
            return;
        }
        // isHasRed is not checked here, so any tab with a code can be cleared. After that,
        // hasRedDot returns false for that code even if the config still flags it.
        String categoryCode = item.getCode();
        if (TextUtils.isEmpty(categoryCode)) {
            return;
        }
        PrefsHelper.putBoolean("quote_tab_red_dot_" + categoryCode
                , false);
    }

    /**
     * 取配置的行情Tab并去掉无效项, 为空时使用默认Tab, 末尾保证有分类Tab
     */
    @NonNull
    public static List<QuoteTab> getQuoteTabs() {
        List<QuoteTab> tabs = HomePageConfigManager.getInstance().getQuoteTabs();

        // Invalid entries are removed through the iterator. Removing from the list inside a
        // for-each loop would throw ConcurrentModificationException.
        Iterator<QuoteTab> iterator = tabs.iterator();
        while (iterator.hasNext()) {
            QuoteTab info = iterator.next();
            if (!isValidTab(info)) {
                iterator.remove();
            }
        }

        // Once this fallback has run the list is never empty, so the get(size - 1) below cannot
        // fail.
        if (tabs.isEmpty()) {
            tabs.addAll(getDefaultTabs());
        }

        // Only the last entry is checked. A config whose "fl" tab sits anywhere else still gets a
        // second category tab appended.
        boolean hasCategory = "fl".equals(tabs.get(tabs.size() - 1).getCode());
        if (!hasCategory) {
            tabs.add(getCategoryTab());
        }
        return tabs;
    }

    @NonNull
    public static List<QuoteTab> getChildTabs(@Nullable String groupCode) {
        List<QuoteTab> childTabs = new ArrayList<>();
        // The result is always a new list, and a null group code gives an empty one.
        if (groupCode == null) {
            return childTabs;
        }

        // The configured tabs are re-read and re-filtered on every call. Only the first tab whose
        // code equals groupCode supplies children, because of the break below.
        List<QuoteTab> quoteTabs = getQuoteTabs();

        for (QuoteTab tab : quoteTabs) {
            if (!groupCode.equals(tab.getCode())) {
                continue;
            }
            List<QuoteTab> children = tab.getChildren();
            if (children != null) {
                childTabs.addAll(children);
            }
            break;
        }
        return childTabs;

    }

    @Nullable
    public static Fragment createTabFragment(@NonNull QuoteTab tabInfo) {

        // This returns null for a Native code outside the switch, for RN tabs, and for any other
        // type. Tabs from getQuoteTabs have already passed isKnownTabCode, so their Native codes
        // all have a case here.
        QuoteTab.TabType type = tabInfo.getTabType();
        if (type == QuoteTab.TabType.Native) {
            String code = tabInfo.getCode();
            switch (code) {
                case "ag":
                    return new QuoteAStockFragment();
                case "qq":
                    return new QuoteGlobalFragment();
                case "hk":
                    return new QuoteHKFragment();
                case "us":
                    return new QuoteUSFragment();
                case "uk":
                    return new QuoteUKFragment();
                case "qh":
                    return new QuoteCommodityFragment();
                case "fl":
                    return new StockCategoryFragment();
                default:
                    break;
            }
        } else if (type == QuoteTab.TabType.H5) {
            return QuoteH5Fragment.newInstance(tabInfo.getLinkUrl());
        } else if (type == QuoteTab.TabType.RN) {
            // RN 暂不支持
        }
        return null;

    }

    public static int indexOfTab(@NonNull List<QuoteTab> tabs, @Nullable String url) {
        // A link ending in the segment "kc" maps to "ag", and the result is the index of the first
        // "ag" tab. An unmapped link gives -1.
        String tabCode = tabCodeFromUrl(url);
        if (tabCode == null) {
            return -1;
        }
        return indexOfCode(tabs, tabCode);
    }

    private static int indexOfCode(@NonNull List<QuoteTab> tabs, @Nullable String tabCode) {
        if (TextUtils.isEmpty(tabCode)) {
            return -1;
        }

        // A linear scan that returns the first matching position, so a duplicate code later in the
        // list is never found.
        for (int i = 0, count = tabs.size(); i < count; i++) {
            QuoteTab tabInfo = tabs.get(i);
            if (tabCode.equals(tabInfo.getCode())) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    private static String tabCodeFromUrl(@Nullable String url) {
        if (url == null) {
            return null;
        }
        String lastSegment;
        // getLastPathSegment gives null when the link has no path. Turning that into "" lets the
        // switch fall to default instead of throwing on a null string.
        lastSegment = Uri.parse(url).getLastPathSegment();
        if (lastSegment == null) {
            lastSegment = "";
        }
        // Several segments can share one tab: the hs, kc, bk and cyb segments all open the "ag"
        // tab.
        switch (lastSegment) {
            case "hs":
            case "kc":
            case "bk":
            case "cyb":
                return "ag";
            case "hk":
                return "hk";
            case "sp":
                return "qh";
            case "global":
                return "qq";
            case "uk":
                return "uk";
            case "us":
                return "us";
            case "category":
                return "fl";
            default:
                break;
        }
        return null;
    }

    @NonNull
    private static List<QuoteTab> getDefaultTabs() {
        // These are the same seven codes that isKnownTabCode accepts, with the category tab last,
        // so the check in getQuoteTabs finds it already present.
        List<QuoteTab> resultList = new ArrayList<>();
        resultList.add(new QuoteTab("ag", "A股", QuoteTab.TabType.Native));
        resultList.add(new QuoteTab("qq", "全球", QuoteTab.TabType.Native));
        resultList.add(new QuoteTab("hk", "港股", QuoteTab.TabType.Native));
        resultList.add(new QuoteTab("us", "美股", QuoteTab.TabType.Native));
        resultList.add(new QuoteTab("uk", "英股", QuoteTab.TabType.Native));
        resultList.add(new QuoteTab("qh", "期货", QuoteTab.TabType.Native));
        resultList.add(getCategoryTab());
        return resultList;
    }

    private static QuoteTab getCategoryTab() {
        return new QuoteTab("fl", "分类", QuoteTab.TabType.Native);
    }

    private static boolean isKnownTabCode(String code) {
        if (code == null) {
            return false;
        }
        switch (code) {
            case "ag":
            case "qq":
            case "hk":
            case "us":
            case "uk":
            case "qh":
            case "fl":
                return true;
            default:
                return false;
        }
    }

    private static boolean isValidTab(@Nullable QuoteTab tab) {
        // A tab needs a code and a name. A Native tab also needs a code with a fragment in
        // createTabFragment, and an H5 tab needs a non-empty link. RN tabs are always rejected.
        if (tab == null) {
            return false;
        }
        if (tab.getCode() == null || tab.getName() == null) {
            return false;
        }
        QuoteTab.TabType type = tab.getTabType();
        if (type == null) {
            return false;
        } else if (type == QuoteTab.TabType.Native) {
            if (!isKnownTabCode(tab.getCode())) {
                return false;
            }
        } else if (type == QuoteTab.TabType.H5) {
            if (TextUtils.isEmpty(tab.getLinkUrl())) {
                return false;
            }
        } else if (type == QuoteTab.TabType.RN) {
            // not supported now
            return false;
        }
        return true;
    }
}
