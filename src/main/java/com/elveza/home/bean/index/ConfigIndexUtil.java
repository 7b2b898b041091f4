/*
 * Builds the built-in index lists that stand in when the remote configuration leaves a page or
 * group empty. Each call returns a fresh ArrayList of new ConfigIndex objects, so a caller may
 * change the result without affecting later calls. Two pages get both a full list and a smaller
 * group named all, whose entries come from that full list. The UK lists depend on the running
 * package name through isGrayPackage.
 */
package com.elveza.home.bean.index;

import com.elveza.android.util.AppUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数配置工具
 */

public class ConfigIndexUtil {

    /**
     * 默认生成沪深指数页面的全部指数
     */
    public static List<ConfigIndex> genHSAllList() {
        // Fifteen entries; ArrayList keeps insertion order, so callers receive them in exactly
        // this order.
        List<ConfigIndex> list = new ArrayList<>();
        list.add(new ConfigIndex("SH000001", "上证指数"));
        list.add(new ConfigIndex("SZ399001", "深证成指"));
        list.add(new ConfigIndex("SZ399006", "创业板指"));
        list.add(new ConfigIndex("SH000300", "沪深300"));
        list.add(new ConfigIndex("SH000016", "上证50"));
        list.add(new ConfigIndex("SH000905", "中证500"));
        list.add(new ConfigIndex("SF040120", "IF当月连续"));
        list.add(new ConfigIndex("SH000010", "上证180"));
        list.add(new ConfigIndex("SH000009", "上证380"));
        list.add(new ConfigIndex("SZ399005", "中小板指"));
        list.add(new ConfigIndex("SZ399106", "深证综指"));
        list.add(new ConfigIndex("SZ399004", "深证100R"));
        list.add(new ConfigIndex("SZ399102", "创业板综"));
        list.add(new ConfigIndex("SH000003", "B股指数"));
        list.add(new ConfigIndex("SZ399003", "成份B指"));
        return list;
    }

    /**
     * 默认生成沪深指数页面的 all 分组
     */
    public static IndexGroup genHSAllGroup() {
        // The name all is what IndexPage.getGroup matches ignoring case, so a configured group
        // called All or ALL takes the place of this default.
        IndexGroup indexGroup = new IndexGroup();
        indexGroup.setGroup("all");
        // Builds a new list on every call, so the group never shares its list with another caller.
        indexGroup.setIndexList(genHSAllGroupList());

        return indexGroup;
    }

    /**
     * 默认生成沪深指数页面 all 分组的指数
     */
    public static List<ConfigIndex> genHSAllGroupList() {
        // Five entries, all also in genHSAllList: its first four plus SZ399005, which sits further
        // down that list.
        List<ConfigIndex> list = new ArrayList<>();
        list.add(new ConfigIndex("SH000001", "上证指数"));
        list.add(new ConfigIndex("SZ399001", "深证成指"));
        list.add(new ConfigIndex("SZ399006", "创业板指"));
        list.add(new ConfigIndex("SH000300", "沪深300"));
        list.add(new ConfigIndex("SZ399005", "中小板指"));

        return list;
    }

    /**
     * 默认生成港股指数页面的全部指数
     */
    public static List<ConfigIndex> genHKAllList() {
        // Fourteen entries. Some codes use a single prefixed form such as SH000159, others a
        // family|code form split by a vertical bar; ConfigIndex stores either as one string.
        List<ConfigIndex> list = new ArrayList<>();
        list.add(new ConfigIndex("QQZS|HSI", "恒生指数"));
        list.add(new ConfigIndex("QQZS|HSCEI", "国企指数"));
        list.add(new ConfigIndex("QQZS|HSAHP", "AH股溢价"));
        list.add(new ConfigIndex("HKIN|CES300", "沪港通300"));
        list.add(new ConfigIndex("HKIN|CES100", "港股通100"));
        list.add(new ConfigIndex("HS|HSCCI", "红筹指数"));
        list.add(new ConfigIndex("HKIN|SPHKG", "创业板指数"));
        list.add(new ConfigIndex("HS|HSLI", "恒生大型"));
        list.add(new ConfigIndex("HS|HSMI", "恒生中型"));
        list.add(new ConfigIndex("HS|HSSI", "恒生小型"));
        list.add(new ConfigIndex("SH000159", "沪股通"));
        list.add(new ConfigIndex("HKBLOCK|HK32", "港股通（沪）"));
        list.add(new ConfigIndex("BI0804", "深股通"));
        list.add(new ConfigIndex("HKBLOCK|HK31", "港股通（深）"));
        return list;
    }

    /**
     * 默认生成港股指数页面的 all 分组
     */
    public static IndexGroup genHKAllGroup() {
        IndexGroup indexGroup = new IndexGroup();
        indexGroup.setGroup("all");
        indexGroup.setIndexList(genHKAllGroupList());

        return indexGroup;
    }

    /**
     * 默认生成港股指数页面 all 分组的指数
     */
    public static List<ConfigIndex> genHKAllGroupList() {
        // The first five entries of genHKAllList, in the same order.
        List<ConfigIndex> list = new ArrayList<>();
        list.add(new ConfigIndex("QQZS|HSI", "恒生指数"));
        list.add(new ConfigIndex("QQZS|HSCEI", "国企指数"));
        list.add(new ConfigIndex("QQZS|HSAHP", "AH股溢价"));
        list.add(new ConfigIndex("HKIN|CES300", "沪港通300"));
        list.add(new ConfigIndex("HKIN|CES100", "港股通100"));
        return list;
    }

    /**
     * 默认生成科创板指数页面的全部指数
     */
    public static List<ConfigIndex> genKCAllList() {
        // Same three entries as genCYBAllList, yet each method builds its own list, so changing
        // one leaves the other untouched.
        List<ConfigIndex> list = new ArrayList<>();
        list.add(new ConfigIndex("SH000001", "上证指数"));
        list.add(new ConfigIndex("SZ399001", "深证成指"));
        list.add(new ConfigIndex("SZ399006", "创业板指"));
        return list;
    }

    /**
     * 默认生成创业板指数页面的全部指数
     */
    public static List<ConfigIndex> genCYBAllList() {
        List<ConfigIndex> list = new ArrayList<>();
        list.add(new ConfigIndex("SH000001", "上证指数"));
        list.add(new ConfigIndex("SZ399001", "深证成指"));
        list.add(new ConfigIndex("SZ399006", "创业板指"));
        return list;
    }

    /**
     * 默认生成沪深港通页面的全部指数
     */
    public static List<ConfigIndex> genHSGTAllList() {
        // Eleven entries that mix both code forms, from the single prefixed style to the
        // family|code style.
        List<ConfigIndex> list = new ArrayList<>();
        list.add(new ConfigIndex("SH000001", "上证指数"));
        list.add(new ConfigIndex("SZ399001", "深证成指"));
        list.add(new ConfigIndex("QQZS|HSI", "恒生指数"));
        list.add(new ConfigIndex("SH000010", "上证180"));
        list.add(new ConfigIndex("SH000009", "上证380"));
        list.add(new ConfigIndex("SZ399105", "中小创新"));
        list.add(new ConfigIndex("SH000016", "上证50"));
        list.add(new ConfigIndex("SH000905", "中证500"));
        list.add(new ConfigIndex("HS|HSLI", "恒生大型"));
        list.add(new ConfigIndex("HS|HSMI", "恒生中型"));
        list.add(new ConfigIndex("HS|HSSI", "恒生小型"));
        return list;
    }

    /**
     * 默认生成美股指数页面的全部指数
     */
    public static List<ConfigIndex> genUSAllList() {
        List<ConfigIndex> list = new ArrayList<>();
        list.add(new ConfigIndex("QQZS|DJIA", "道琼斯"));
        list.add(new ConfigIndex("QQZS|NDX", "纳斯达克"));
        list.add(new ConfigIndex("QQZS|SPX", "标普500"));
        return list;
    }

    /**
     * 默认生成英股指数页面的全部指数
     */
    public static List<ConfigIndex> genUKAllList() {
        List<ConfigIndex> list = new ArrayList<>();
        // Under the one package name that isGrayPackage compares against, the first three entries
        // are used; under any other name the other three are used. Either way the list has three
        // entries.
        if (!isGrayPackage()) {
            list.add(new ConfigIndex("QQZS|FTSE", "英国富时100"));
            list.add(new ConfigIndex("QQZS|MCX", "英国富时250"));
            list.add(new ConfigIndex("QQZS|AXX", "富时AIM全股"));
        } else {
            list.add(new ConfigIndex("QQZS|SX5E", "欧洲斯托克50"));
            list.add(new ConfigIndex("CNYRATE|GBPCNYC", "英镑人民币中间价"));
            list.add(new ConfigIndex("FOREX|GBPUSD", "英镑兑美元"));
        }
        return list;
    }

    /**
     * 默认生成英股通页面的全部指数
     */
    public static List<ConfigIndex> genUKHLTAllList() {
        List<ConfigIndex> list = new ArrayList<>();
        // Same split as genUKAllList, six entries either way. Positions one, two and four
        // (SH000001, SH000016, SH000010) stay the same, and positions three, five and six take the
        // three entries that genUKAllList uses in the same branch, in the same order.
        if (!isGrayPackage()) {
            list.add(new ConfigIndex("SH000001", "上证指数"));
            list.add(new ConfigIndex("SH000016", "上证50"));
            list.add(new ConfigIndex("QQZS|FTSE", "英国富时100"));
            list.add(new ConfigIndex("SH000010", "上证180"));
            list.add(new ConfigIndex("QQZS|MCX", "英国富时250"));
            list.add(new ConfigIndex("QQZS|AXX", "富时AIM全股"));
        } else {
            list.add(new ConfigIndex("SH000001", "上证指数"));
            list.add(new ConfigIndex("SH000016", "上证50"));
            list.add(new ConfigIndex("QQZS|SX5E", "欧洲斯托克50"));
            list.add(new ConfigIndex("SH000010", "上证180"));
            list.add(new ConfigIndex("CNYRATE|GBPCNYC", "英镑人民币中间价"));
            list.add(new ConfigIndex("FOREX|GBPUSD", "英镑兑美元"));
        }
        return list;
    }

    /**
     * 默认生成商品指数页面的全部指数
     */
    public static List<ConfigIndex> genSPAllList() {
        // Three entries, all in the family|code form.
        List<ConfigIndex> list = new ArrayList<>();
        list.add(new ConfigIndex("QQZS|CRB", "路透CRB商品指数"));
        list.add(new ConfigIndex("QQZS|BDI", "波罗的海BDI指数"));
        list.add(new ConfigIndex("QQZS|UDI", "美元指数"));
        return list;
    }

    /**
     * True for every package name other than the one fixed string. That includes a null from
     * getPackageName3, since equals is called on the literal.
     */
    private static boolean isGrayPackage() {
        return !"com.elveza.android.berlin".equals(AppUtil2.getPackageName3());
    }
}
