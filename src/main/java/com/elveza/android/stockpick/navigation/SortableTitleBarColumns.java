/*
 * Builds the column sets for a SortableTitleBar, one method per list layout. Each create method
 * sets scrolling and padding on the bar and builds an ordered list of SortableTabItem, keeping one
 * item aside as the preselected column. It then calls applyColumns to hand the list to the bar and
 * select that item, and returns the same list. Callers can later use getTitleByKey with that list
 * to turn a tapped item back into its server sort key. Column widths are fixed pixel sizes
 * converted from dp once, when the class is initialized.
 */
package com.elveza.android.stockpick.navigation;

import android.view.Gravity;

import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可排序标题栏列定制
 */
public final class SortableTitleBarColumns {

    /**
     * These sizes are converted from dp to pixels once, at class initialization, and the values
     * never change after that. Layouts needing other sizes convert their dp values inline on every
     * call.
     */
    private final static int PADDING_SMALL = ScreenUtils.dpToPx(3.0F);
    private final static int PADDING_LEFT = ScreenUtils.dpToPx(10.0F);
    private final static int WIDTH_MEDIUM = ScreenUtils.dpToPx(83.0F);
    private final static int WIDTH_WIDE = ScreenUtils.dpToPx(93.0F);
    private final static int WIDTH_LARGE = ScreenUtils.dpToPx(103.0F);
    private final static int WIDTH_NAME = ScreenUtils.dpToPx(105.0F);
    private final static int WIDTH_XLARGE = ScreenUtils.dpToPx(113.0F);

    /**
     * Returns the sort key of the first item whose title equals key's title (null for a column
     * without one), or "" when none matches. Every item in titles must have a non-null title.
     */
    public static String getTitleByKey(List<SortableTitleBar.SortableTabItem> titles, SortableTitleBar.SortableTabItem key) {
        for (SortableTitleBar.SortableTabItem title : titles) {
            // Matches by title text rather than by object identity, so an item from another list
            // with the same title still resolves. The list passed in matters: 涨跌幅 gives
            // "RisePercent" in the default list but "BondRisePercent" in the bond list.
            if (title.getTitle().equals(key.getTitle())) {
                return title.getKey();
            }
        }

        return "";
    }

    /**
     * Puts the items on the bar in list order, then passes defSelect to both selection calls with
     * the same state 2, so selection and indicator agree. Every caller passes a defSelect that it
     * also added to titles.
     */
    private static void applyColumns(SortableTitleBar titleBar, List<SortableTitleBar.SortableTabItem> titles, SortableTitleBar.SortableTabItem defSelect) {
        titleBar.initialize(titles.toArray(new SortableTitleBar.SortableTabItem[titles.size()]));
        titleBar.setSpecifyItemSelected(defSelect, 2);
        titleBar.setIndicatorState(defSelect, 2);
    }

    /**
     * Default layout: columns scroll horizontally with fixed widths. 名称 is left aligned and not
     * clickable. The rest are right aligned and sortable, with 涨跌幅
     * (RisePercent) preselected. Only the last column gets PADDING_LEFT as its second padding
     * value.
     */
    public static List<SortableTitleBar.SortableTabItem> createDefaultColumns(SortableTitleBar titleBar) {
        List<SortableTitleBar.SortableTabItem> titles = new ArrayList<>();
        // Scrolling is enabled because the fixed column widths add up to more than a typical
        // screen. The bar itself gets only a left inset.
        titleBar.setHorizontalScrollEnable(true);
        titleBar.setPadding(PADDING_LEFT, 0, 0, 0);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("名称").setSortable(false).setWidth(WIDTH_NAME).setGravity(Gravity.LEFT).setClickable(false));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("最新价").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("NewPrice"));
        // Held in a local variable because applyColumns needs this exact instance to preselect it.
        SortableTitleBar.SortableTabItem defSelect = new SortableTitleBar.SortableTabItem().setTitle("涨跌幅").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("RisePercent");
        titles.add(defSelect);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("股息率").setSortable(true).setWidth(WIDTH_WIDE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("StockRate"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("入选价格").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("InsertPrice"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("入选时间").setSortable(true).setWidth(WIDTH_LARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, PADDING_LEFT).setSortKey("InsertTime"));

        applyColumns(titleBar, titles, defSelect);

        return titles;
    }

    /**
     * Same five columns as createBasicColumns, except that 入选时间 sorts by "DPointDateTime" instead
     * of "InsertTime". 涨跌幅 is preselected.
     */
    public static List<SortableTitleBar.SortableTabItem> createDPointColumns(SortableTitleBar titleBar) {
        List<SortableTitleBar.SortableTabItem> titles = new ArrayList<>();
        titleBar.setHorizontalScrollEnable(true);
        titleBar.setPadding(PADDING_LEFT, 0, 0, 0);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("名称").setSortable(false).setWidth(WIDTH_NAME).setGravity(Gravity.LEFT).setClickable(false));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("最新价").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("NewPrice"));
        SortableTitleBar.SortableTabItem defSelect = new SortableTitleBar.SortableTabItem().setTitle("涨跌幅").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("RisePercent");
        titles.add(defSelect);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("入选价格").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("InsertPrice"));
        // The last column is the only one whose second padding value is PADDING_LEFT, which pads
        // the end of the scrolling row.
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("入选时间").setSortable(true).setWidth(WIDTH_LARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, PADDING_LEFT).setSortKey("DPointDateTime"));

        applyColumns(titleBar, titles, defSelect);

        return titles;
    }

    /**
     * Eight columns. Besides the common name, price, change, entry price and entry time columns,
     * it adds 所属行业, 营业收入 ("YS") and 业绩增幅 ("PerfmRiseRate"). 涨跌幅 is preselected.
     */
    public static List<SortableTitleBar.SortableTabItem> createIndustryColumns(SortableTitleBar titleBar) {
        List<SortableTitleBar.SortableTabItem> titles = new ArrayList<>();
        titleBar.setHorizontalScrollEnable(true);
        titleBar.setPadding(PADDING_LEFT, 0, 0, 0);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("名称").setSortable(false).setWidth(WIDTH_NAME).setGravity(Gravity.LEFT).setClickable(false));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("最新价").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("NewPrice"));
        SortableTitleBar.SortableTabItem defSelect = new SortableTitleBar.SortableTabItem().setTitle("涨跌幅").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("RisePercent");
        titles.add(defSelect);
        // 所属行业 is neither sortable nor clickable and has no sort key, so getTitleByKey returns
        // null for it, the same as for 名称.
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("所属行业").setSortable(false).setWidth(WIDTH_LARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setClickable(false));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("营业收入").setSortable(true).setWidth(WIDTH_LARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("YS"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("业绩增幅").setSortable(true).setWidth(WIDTH_WIDE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("PerfmRiseRate"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("入选价格").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("InsertPrice"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("入选时间").setSortable(true).setWidth(WIDTH_LARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, PADDING_LEFT).setSortKey("InsertTime"));

        applyColumns(titleBar, titles, defSelect);

        return titles;
    }

    /**
     * Five columns: the default layout without 股息率. Entry time sorts by "InsertTime", and 涨跌幅 is
     * preselected.
     */
    public static List<SortableTitleBar.SortableTabItem> createBasicColumns(SortableTitleBar titleBar) {
        List<SortableTitleBar.SortableTabItem> titles = new ArrayList<>();
        titleBar.setHorizontalScrollEnable(true);
        titleBar.setPadding(PADDING_LEFT, 0, 0, 0);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("名称").setSortable(false).setWidth(WIDTH_NAME).setGravity(Gravity.LEFT).setClickable(false));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("最新价").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("NewPrice"));
        SortableTitleBar.SortableTabItem defSelect = new SortableTitleBar.SortableTabItem().setTitle("涨跌幅").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("RisePercent");
        titles.add(defSelect);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("入选价格").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("InsertPrice"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("入选时间").setSortable(true).setWidth(WIDTH_LARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, PADDING_LEFT).setSortKey("InsertTime"));

        applyColumns(titleBar, titles, defSelect);

        return titles;
    }

    /**
     * Six columns: the basic layout with a sortable ROE column (key "ROE") between 涨跌幅 and 入选价格.
     * 涨跌幅 is preselected.
     */
    public static List<SortableTitleBar.SortableTabItem> createRoeColumns(SortableTitleBar titleBar) {
        List<SortableTitleBar.SortableTabItem> titles = new ArrayList<>();
        titleBar.setHorizontalScrollEnable(true);
        titleBar.setPadding(PADDING_LEFT, 0, 0, 0);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("名称").setSortable(false).setWidth(WIDTH_NAME).setGravity(Gravity.LEFT).setClickable(false));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("最新价").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("NewPrice"));
        SortableTitleBar.SortableTabItem defSelect = new SortableTitleBar.SortableTabItem().setTitle("涨跌幅").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("RisePercent");
        titles.add(defSelect);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("ROE").setSortable(true).setWidth(WIDTH_WIDE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("ROE"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("入选价格").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("InsertPrice"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("入选时间").setSortable(true).setWidth(WIDTH_LARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, PADDING_LEFT).setSortKey("InsertTime"));

        applyColumns(titleBar, titles, defSelect);

        return titles;
    }

    /**
     * Five columns ending in 净买入 ("NetBuy") and 成交金额 ("TVal"). 成交金额 uses WIDTH_XLARGE and carries
     * the trailing padding, and 涨跌幅 is preselected.
     */
    public static List<SortableTitleBar.SortableTabItem> createFundColumns(SortableTitleBar titleBar) {
        List<SortableTitleBar.SortableTabItem> titles = new ArrayList<>();
        titleBar.setHorizontalScrollEnable(true);
        titleBar.setPadding(PADDING_LEFT, 0, 0, 0);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("名称").setSortable(false).setWidth(WIDTH_NAME).setGravity(Gravity.LEFT).setClickable(false));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("最新价").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("NewPrice"));
        SortableTitleBar.SortableTabItem defSelect = new SortableTitleBar.SortableTabItem().setTitle("涨跌幅").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("RisePercent");
        titles.add(defSelect);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("净买入").setSortable(true).setWidth(WIDTH_LARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("NetBuy"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("成交金额").setSortable(true).setWidth(WIDTH_XLARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, PADDING_LEFT).setSortKey("TVal"));

        applyColumns(titleBar, titles, defSelect);

        return titles;
    }

    /**
     * Ten columns with no 最新价 column. Here 涨跌幅 sorts by "BondRisePercent", while 正股报价 uses
     * "RisePercent". The preselected column is the ninth, 申购日期, not 涨跌幅.
     */
    public static List<SortableTitleBar.SortableTabItem> createBondColumns(SortableTitleBar titleBar) {
        List<SortableTitleBar.SortableTabItem> titles = new ArrayList<>();
        titleBar.setHorizontalScrollEnable(true);
        titleBar.setPadding(PADDING_LEFT, 0, 0, 0);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("名称").setSortable(false).setWidth(WIDTH_NAME).setGravity(Gravity.LEFT).setClickable(false));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("涨跌幅").setSortable(true).setWidth(WIDTH_MEDIUM).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("BondRisePercent"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("正股报价").setSortable(true).setWidth(WIDTH_WIDE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("RisePercent"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("溢价率/转股价").setSortable(true).setWidth(WIDTH_XLARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("Premiumrate"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("转股价值").setSortable(true).setWidth(WIDTH_WIDE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("SwapValue"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("回售触发价").setSortable(true).setWidth(WIDTH_LARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("HSCFJ"));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("强赎触发价").setSortable(true).setWidth(WIDTH_LARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("QSCFJ"));
        // 正股名称 is display only, with no sort key, so getTitleByKey yields null for it. Its 108 dp
        // width is converted on every call rather than kept in a constant.
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("正股名称").setSortable(false).setWidth(ScreenUtils.dpToPx(108.0F)).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setClickable(false));
        // The preselected item is created here so that it lands ninth in list order, just before
        // 上市日期.
        SortableTitleBar.SortableTabItem defSelect = new SortableTitleBar.SortableTabItem().setTitle("申购日期").setSortable(true).setWidth(WIDTH_XLARGE).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, 0).setSortKey("PurchaseDate");
        titles.add(defSelect);
        // The last column, 123 dp wide, also gets the PADDING_LEFT trailing padding.
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("上市日期").setSortable(true).setWidth(ScreenUtils.dpToPx(123.0F)).setGravity(Gravity.RIGHT).setPadding(PADDING_SMALL, PADDING_LEFT).setSortKey("ListDate"));

        applyColumns(titleBar, titles, defSelect);

        return titles;
    }

    /**
     * Three columns, with no padding set on the bar itself; each item carries its own padding
     * instead, with PADDING_LEFT as the second value. The widths of 90, 80 and 100 dp are
     * converted on every call. The sort keys "CurrentPrice" and "Pchg" differ from the other
     * layouts, and 涨幅 is preselected.
     */
    public static List<SortableTitleBar.SortableTabItem> createSimpleColumns(SortableTitleBar titleBar) {
        List<SortableTitleBar.SortableTabItem> titles = new ArrayList<>();
        titleBar.setHorizontalScrollEnable(true);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("名称").setSortable(false).setWidth(ScreenUtils.dpToPx(90.0F)).setGravity(Gravity.LEFT).setPadding(PADDING_LEFT, PADDING_LEFT));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("最新").setSortable(true).setWidth(ScreenUtils.dpToPx(80.0F)).setGravity(Gravity.RIGHT).setPadding(0, PADDING_LEFT).setSortKey("CurrentPrice"));
        SortableTitleBar.SortableTabItem defSelect = new SortableTitleBar.SortableTabItem().setTitle("涨幅").setSortable(true).setWidth(ScreenUtils.dpToPx(100.0F)).setGravity(Gravity.RIGHT).setPadding(0, PADDING_LEFT).setSortKey("Pchg");
        titles.add(defSelect);

        applyColumns(titleBar, titles, defSelect);

        return titles;
    }

    /**
     * Three columns that do not scroll. They are sized by relative weights of 5, 4 and 4 instead
     * of fixed widths, so names get 5 of 13 shares. The bar gets a 15 dp right inset in addition
     * to the left one.
     */
    public static List<SortableTitleBar.SortableTabItem> createCompactColumns(SortableTitleBar titleBar) {
        List<SortableTitleBar.SortableTabItem> titles = new ArrayList<>();
        titleBar.setHorizontalScrollEnable(false);
        titleBar.setPadding(PADDING_LEFT, 0, ScreenUtils.dpToPx(15.0F), 0);
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("名称").setSortable(false).setWeight(5).setGravity(Gravity.LEFT));
        titles.add(new SortableTitleBar.SortableTabItem().setTitle("最新").setSortable(true).setWeight(4).setGravity(Gravity.RIGHT).setSortKey("new"));
        // Sort keys in this layout are the short "new" and "zdf", not the keys used by the
        // scrolling layouts.
        SortableTitleBar.SortableTabItem defSelect = new SortableTitleBar.SortableTabItem().setTitle("涨幅").setSortable(true).setWeight(4).setGravity(Gravity.RIGHT).setSortKey("zdf");
        titles.add(defSelect);

        applyColumns(titleBar, titles, defSelect);

        return titles;
    }
}
