/*
 * Decides which quote tabs the screen shows and which fragment backs each one. getTabs takes the
 * child tabs configured under the key ag from QuoteTabHelper, drops unusable ones, and falls back
 * to four built-in native tabs when none remain. createFragment turns a tab into a native fragment
 * chosen by its code, or an H5 fragment built from its link. indexOfTab finds a tab from a URL by
 * the URL's last path segment. The same four codes, hs, bk, cyb and kc, appear in isSupportedCode,
 * toTabCode, createFragment and getDefaultTabs, so adding a native tab means updating all four.
 */
package com.elveza.android.stocktable.category;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteBKFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteCYBFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteH5Fragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteHSFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteKCFragment;
import com.elveza.home.bean.QuoteTab;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 行情 tabs
 *
 */
public class QuoteTabs {

    @NonNull
    public static List<QuoteTab> getTabs() {
        List<QuoteTab> tabs = QuoteTabHelper.getChildTabs("ag");
        // Filters in place through the iterator, which requires the returned list to support
        // removal.
        Iterator<QuoteTab> iterator = tabs.iterator();
        while (iterator.hasNext()) {
            if (!isValidTab(iterator.next())) {
                iterator.remove();
            }
        }
        // Whether the list came back empty or became empty after filtering, the defaults are
        // returned, so the result always has at least one tab.
        if (tabs.isEmpty()) {
            return getDefaultTabs();
        }
        return tabs;
    }

    @Nullable
    public static Fragment createFragment(@NonNull QuoteTab tab) {
        QuoteTab.TabType tabType = tab.getTabType();
        if (tabType == QuoteTab.TabType.Native) {
            // Tabs from getTabs reach this point only with a code that passed isSupportedCode; an
            // unknown code breaks out and returns null.
            switch (tab.getCode()) {
                case "hs":
                    return new QuoteHSFragment();
                case "kc":
                    return new QuoteKCFragment();
                case "bk":
                    return new QuoteBKFragment();
                case "cyb":
                    return new QuoteCYBFragment();
                default:
                    break;
            }
        } else if (tabType == QuoteTab.TabType.H5) {
            return QuoteH5Fragment.newInstance(tab.getLinkUrl());
        } else if (tabType == QuoteTab.TabType.RN) {
            // RN tabs have no fragment
        }
        // Returns null for RN tabs, unknown native codes and any other type, so callers must
        // handle null.
        return null;
    }

    public static int indexOfTab(@NonNull List<QuoteTab> tabs, @Nullable String url) {
        // Maps the URL to a code first, so a URL whose last segment is not one of the four codes
        // returns -1 without scanning.
        String code = toTabCode(url);
        if (code == null) {
            return -1;
        }
        return indexOfCode(tabs, code);
    }

    private static int indexOfCode(@NonNull List<QuoteTab> tabs, @Nullable String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (code.equals(tabs.get(i).getCode())) {
                return i;
            }
        }
        return -1;
    }


    @Nullable
    private static String toTabCode(@Nullable String url) {
        if (url == null) {
            return null;
        }
        // Only the last path segment counts; the query and earlier segments are ignored. A URL
        // with no path gives an empty string, which falls through to null.
        String lastPath = Uri.parse(url).getLastPathSegment();
        String code = lastPath != null ? lastPath : "";
        switch (code) {
            case "hs":
                return "hs";
            case "bk":
                return "bk";
            case "cyb":
                return "cyb";
            case "kc":
                return "kc";
            default:
                return null;
        }
    }

    @NonNull
    private static List<QuoteTab> getDefaultTabs() {
        List<QuoteTab> tabs = new ArrayList<>();
        tabs.add(new QuoteTab("hs", "沪深", QuoteTab.TabType.Native));
        tabs.add(new QuoteTab("bk", "板块", QuoteTab.TabType.Native));
        tabs.add(new QuoteTab("cyb", "创业板", QuoteTab.TabType.Native));
        tabs.add(new QuoteTab("kc", "科创板", QuoteTab.TabType.Native));
        return tabs;
    }

    private static boolean isSupportedCode(String code) {
        if (code == null) {
            return false;
        }
        switch (code) {
            case "hs":
                return true;
            case "bk":
                return true;
            case "cyb":
                return true;
            case "kc":
                return true;
            default:
                return false;
        }
    }

    private static boolean isValidTab(@Nullable QuoteTab quoteTab) {
        // Tabs missing a code, name or type are dropped.
        if (quoteTab == null || quoteTab.getCode() == null || quoteTab.getName() == null) {
            return false;
        }
        QuoteTab.TabType tabType = quoteTab.getTabType();
        if (tabType == null) {
            return false;
        } else if (tabType == QuoteTab.TabType.Native) {
            return isSupportedCode(quoteTab.getCode());
        } else if (tabType == QuoteTab.TabType.H5) {
            // H5 tabs need a non-empty link, because createFragment passes it to the H5 fragment.
            return !TextUtils.isEmpty(quoteTab.getLinkUrl());
        } else if (tabType == QuoteTab.TabType.RN) {
            // RN tabs are always dropped, matching createFragment, which builds no fragment for
            // them.
            return false;
        }
        // Any other non-null tab type is kept.
        return true;
    }

}
