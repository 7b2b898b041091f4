/*
 * Turns menu config lists into display-ready copies. Each item is cloned, optionally rewritten by
 * a transformer, given an absolute icon URL and tagged with an analytics log event chosen by its
 * menu name. filterGroups runs filterItems over every group. filterItems runs processItem on each
 * non-null item and then, only when mutate is true, drops the items that any registered filter
 * matches. Filters sit in an insertion-ordered, duplicate-free list that addFilter builds lazily.
 * The base constructor registers none, so subclasses add theirs in their constructors. Results go
 * into new lists built from clones of the items.
 */
package com.elveza.android.trade.menu;

import android.text.TextUtils;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.home.config.ConfigParser;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.launcher.spi.ABTestSource;
import com.elveza.my.TradeEntryCommonItem;

import java.util.ArrayList;
import java.util.List;

public class TradeMenuProcessor implements ConfigParser {
    /**
     * Hook that processItem applies to the item's clone, before the icon URL and log event are
     * set. Whatever it returns becomes the kept item, so it may return a different instance.
     */
    public static interface ItemTransformer {
        TradeEntryCommonItem transform(TradeEntryCommonItem source);
    }

    /**
     * Null until the first addFilter call. isFiltered treats null as no filters, so a plain
     * TradeMenuProcessor keeps every non-null item even with mutate true.
     */
    protected List<ItemFilter> filters;

    /**
     * Optional; when it is null, processItem skips the transform step. setTransformer replaces it
     * rather than chaining a second one.
     */
    protected TradeMenuProcessor.ItemTransformer transformer;

    //filters out items marked hidden; a visible list_zntjd item is filtered unless its A/B switch is on
    public ConfigParser.ItemFilter hiddenItemFilter = new ConfigParser.ItemFilter() {
        @Override
        public boolean matches(TradeEntryCommonItem itemParcelable) {
            // The A/B switch is consulted only for a list_zntjd item whose hide flag is exactly
            // "0". A list_zntjd item with hide "1" skips this branch and is dropped by the next
            // line.
            if (itemParcelable!=null&&"list_zntjd".equals(itemParcelable.getmMenuName())&&"0".equals(itemParcelable.getmHide())){
                return ModuleRouter.getService(ABTestSource.class).isEnabled("hstrade", "trade_home_menu_listitem_tjd") != true;
            }
            // Exact string match: hide "1" is filtered, while "0", "2", an empty string or null
            // are kept. Example: an item with hide "true" is kept.
            return "1".equals(itemParcelable.getmHide());
        }
    };

    /**
     * Registers no filters. Subclasses add theirs in their own constructors, where their filter
     * fields are already set because field initializers run before the constructor body.
     */
    public TradeMenuProcessor(){
        super();
    }

    /**
     * Returns null for a null source. Otherwise it returns one output group per input group, in
     * the same order, so a group that loses every item stays as an empty list and a null group
     * comes back as null.
     */
    @Override
    public List<? extends List<? extends TradeEntryCommonItem>> filterGroups(List<? extends List<? extends TradeEntryCommonItem>> source,boolean mutate){
        List<List<? extends TradeEntryCommonItem>> targetGroups = null;
        if (source!=null){
            targetGroups = new ArrayList<>();
            for (List<? extends TradeEntryCommonItem> sourceGroup:source){
                targetGroups.add(filterItems(sourceGroup,mutate));
            }
        }
        return targetGroups;
    }

    /**
     * Builds a new list and leaves source untouched; null entries are dropped either way. Example
     * under DefaultMenuProcessor: [A with hide "1", null, B with hide "0"] gives [B'] with mutate
     * true and [A', B'] with mutate false, where the primes are processed clones.
     */
    @Override
    public List<? extends TradeEntryCommonItem> filterItems(List<? extends TradeEntryCommonItem> source,boolean mutate){
        List<TradeEntryCommonItem> targetItems = null;
        if (source!=null){
            targetItems = new ArrayList<>();
            for (TradeEntryCommonItem sourceItem:source){
                if(sourceItem == null) {
                    continue;
                }
                // Processing comes before filtering, so filters see the transformed copy with its
                // prefixed icon URL and log event, not the raw config item.
                sourceItem = processItem(sourceItem);
                // With mutate false, every item is still cloned and processed, but all filters are
                // skipped.
                if (mutate&&isFiltered(sourceItem)){
                    continue;
                }
                targetItems.add(sourceItem);
            }
        }
        return targetItems;
    }

    /**
     * Public, so single items can be processed outside filterItems. Null in gives null out.
     */
    public TradeEntryCommonItem processItem(TradeEntryCommonItem source){
        if (source==null)
            return null;
        // Works on a clone so the caller's item keeps its original icon URL and log event. This
        // matters because the base URL is prepended on every call: an item that has already passed
        // through processItem would get it twice.
        TradeEntryCommonItem target = source.clone();
        if (transformer!=null){
            target = transformer.transform(target);
        }
        // prefix icon url with the trade resource base url
        target.setmIconUrl(TradeGlobalConfigManager.tradeBaseResourceUrl + target.getmIconUrl());
        // Runs last, after the transformer, so the log event follows the final menu name.
        assignLogEvent(target);
        return target;
    }

    /**
     * Sets the log event on the given item in place from its menu name. Unknown names get an empty
     * string, while a null or empty name returns early and leaves the existing value. processItem
     * calls it for every item, and being protected it can be overridden.
     */
    protected void assignLogEvent(TradeEntryCommonItem source) {
        if (null == source) {
            return;
        }

        String itemName = source.getmMenuName();
        // Needed before the switch, because switching on a null String throws
        // NullPointerException. TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(itemName)) {
            return;
        }

        // Matching is exact and case-sensitive on the whole name, so
        // pocket_grid_materialCertificate must keep its capital C. A name that differs only in
        // case falls to the default.
        switch (itemName) {
            // Each case ends in break, so exactly one value is set per name; plain grid_ names map
            // under jy.btn.
            case "grid_buy":
                source.setLogevent("jy.btn.buy");
                break;
            case "grid_sell":
                source.setLogevent("jy.btn.sell");
                break;
            case "grid_cancel":
                source.setLogevent("jy.btn.cd");
                break;
            case "grid_position":
                source.setLogevent("jy.btn.zjcc");
                break;
            case "grid_entrustdeal":
                source.setLogevent("jy.btn.wtcj");
                break;
            case "grid_newstock":
                source.setLogevent("jy.btn.xgsg");
                break;
            case "grid_more":
                source.setLogevent("jy.btn.more");
                break;
            case "grid_transfer":
                source.setLogevent("jy.btn.yzzz");
                break;
            // The grid_hk_ names map under jy.gm.ggjgg., except grid_hk_dealquery, which maps to
            // jy.gg.cjcx, so a search by that prefix will not find it.
            case "grid_hk_buy":
                source.setLogevent("jy.gm.ggjgg.mr");
                break;
            case "grid_hk_sell":
                source.setLogevent("jy.gm.ggjgg.mc");
                break;
            case "grid_hk_cancel":
                source.setLogevent("jy.gm.ggjgg.cd");
                break;
            case "grid_hk_position":
                source.setLogevent("jy.gm.ggjgg.zjcc");
                break;
            case "grid_hk_dealquery":
                source.setLogevent("jy.gg.cjcx");
                break;
            case "grid_hk_entrustquery":
                source.setLogevent("jy.gm.ggjgg.wtcj");
                break;
            case "grid_hk_newstock":
                source.setLogevent("jy.gm.ggjgg.xgsg");
                break;
            case "grid_hk_companyaction":
                source.setLogevent("jy.gm.ggjgg.gsxd");
                break;
            case "grid_hk_hsgt":
                source.setLogevent("jy.gm.ggjgg.hsgt");
                break;
            // The grid_usa_ names follow the same shape under jy.gm.mgjgg., except the commission
            // package entry, which maps to jy.mg.yjtc.
            case "grid_usa_buy":
                source.setLogevent("jy.gm.mgjgg.mr");
                break;
            case "grid_usa_sell":
                source.setLogevent("jy.gm.mgjgg.mc");
                break;
            case "grid_usa_cancel":
                source.setLogevent("jy.gm.mgjgg.cd");
                break;
            case "grid_usa_position":
                source.setLogevent("jy.gm.mgjgg.zjcc");
                break;
            case "grid_usa_dealquery":
                source.setLogevent("jy.gm.mgjgg.cjcx");
                break;
            case "grid_usa_entrustquery":
                source.setLogevent("jy.gm.mgjgg.wtcx");
                break;
            case "grid_usa_deliveryquery":
                source.setLogevent("jy.gm.mgjgg.jgcx");
                break;
            case "grid_usa_commissionpackage":
                source.setLogevent("jy.mg.yjtc");
                break;
            // grid_ggt_ names use a bare ggt. prefix with no jy. in front. The list_ggt_ entries
            // near the end share that prefix.
            case "grid_ggt_buy":
                source.setLogevent("ggt.mr");
                break;
            case "grid_ggt_sell":
                source.setLogevent("ggt.mc");
                break;
            case "grid_ggt_cancel":
                source.setLogevent("ggt.cd");
                break;
            case "grid_ggt_position":
                source.setLogevent("ggt.ggcc");
                break;
            case "grid_ggt_entrustdeal":
                source.setLogevent("ggt.wtcj");
                break;
            case "grid_ggt_query_delivery":
                source.setLogevent("ggt.jycx.jgd");
                break;
            // Credit grid entries map under rzrqsy.ggdh., the list_credit_ entries and list_ggydt
            // under rzrqsy., and the pocket_grid_credit_ entries under rzrqzhcx.ggdh.
            case "grid_credit_buy":
                source.setLogevent("rzrqsy.ggdh.ptmr");
                break;
            case "grid_credit_sell":
                source.setLogevent("rzrqsy.ggdh.ptmc");
                break;
            case "grid_credit_cancel":
                source.setLogevent("rzrqsy.ggdh.cd");
                break;
            case "grid_credit_position":
                source.setLogevent("rzrqsy.ggdh.zjcc");
                break;
            case "grid_credit_financing_buy":
                source.setLogevent("rzrqsy.ggdh.rzmr");
                break;
            case "grid_credit_security_sell":
                source.setLogevent("rzrqsy.ggdh.rqmc");
                break;
            case "grid_credit_entrustdeal":
                source.setLogevent("rzrqsy.ggdh.wtcj");
                break;
            case "grid_credit_more":
                source.setLogevent("rzrqsy.ggdh.zhcx");
                break;
            case "list_credit_transfer":
                source.setLogevent("rzrqsy.lbdh.yzzz");
                break;
            case "list_credit_newstock":
                source.setLogevent("rzrqsy.lbdh.xgsg");
                break;
            case "list_credit_hkhq":
                source.setLogevent("rzrqsy.lbdh.hkhq");
                break;
            case "list_credit_dbphz":
                source.setLogevent("rzrqsy.lbdh.dbphz");
                break;
            case "list_credit_hyzq":
                source.setLogevent("rzrqsy.lbdh.hyzq");
                break;
            case "list_credit_edbg":
                source.setLogevent("rzrqsy.lbdh.edbg");
                break;
            case "list_ggydt":
                source.setLogevent("rzrqsy.ggydt");
                break;
            case "pocket_grid_credit_daydeal":
                source.setLogevent("rzrqzhcx.ggdh.drcj");
                break;
            case "pocket_grid_credit_dayent":
                source.setLogevent("rzrqzhcx.ggdh.drwt");
                break;
            case "pocket_grid_credit_histdeal":
                source.setLogevent("rzrqzhcx.ggdh.lscj");
                break;
            case "pocket_grid_credit_histent":
                source.setLogevent("rzrqzhcx.ggdh.lswt");
                break;
            case "pocket_grid_credit_deliveryorder":
                source.setLogevent("rzrqzhcx.ggdh.jgd");
                break;
            case "pocket_grid_credit_bankstatement":
                source.setLogevent("rzrqzhcx.ggdh.yhls");
                break;
            case "pocket_grid_credit_rqhydetail":
                source.setLogevent("rzrqzhcx.ggdh.rqhymx");
                break;
            case "pocket_grid_credit_rzhydetail":
                source.setLogevent("rzrqzhcx.ggdh.rzhymx");
                break;
            case "pocket_grid_credit_dbplist":
                source.setLogevent("rzrqzhcx.ggdh.dbpmd");
                break;
            case "pocket_grid_credit_bdlist":
                source.setLogevent("rzrqzhcx.ggdh.lrbdmd");
                break;
            case "pocket_grid_credit_xyzhasset":
                source.setLogevent("rzrqzhcx.ggdh.xyzhzc");
                break;
            case "pocket_grid_credit_xyzhinfo":
                source.setLogevent("rzrqzhcx.ggdh.xyzhxx");
                break;
            // Non-credit pocket_grid_ names split between jy.hs.gd. and jy.hs.grsz., and the two
            // are interleaved. When adding a case, check the target prefix itself rather than
            // copying a neighbour.
            case "pocket_grid_materialCertificate":
                source.setLogevent("jy.hs.gd.clzm");
                break;
            case "pocket_grid_daydeal":
                source.setLogevent("jy.hs.grsz.drcj");
                break;
            case "pocket_grid_dayent":
                source.setLogevent("jy.hs.grsz.drwt");
                break;
            case "pocket_grid_histdeal":
                source.setLogevent("jy.hs.grsz.lscj");
                break;
            case "pocket_grid_histent":
                source.setLogevent("jy.hs.grsz.lswt");
                break;
            case "pocket_grid_deliveryorder":
                source.setLogevent("jy.hs.grsz.jgd");
                break;
            case "pocket_grid_bankstatement":
                source.setLogevent("jy.hs.grsz.yhls");
                break;
            case "pocket_grid_newstockassignment":
                source.setLogevent("jy.hs.grsz.xgph");
                break;
            case "pocket_grid_newstocksuccess":
                source.setLogevent("jy.hs.grsz.xgzq");
                break;
            case "pocket_grid_signedagreement":
                source.setLogevent("jy.hs.grsz.yqxy");
                break;
            case "pocket_grid_accountinformation":
                source.setLogevent("jy.hs.grsz.zhxx");
                break;
            case "pocket_grid_changepassword":
                source.setLogevent("jy.hs.grsz.mmxg");
                break;
            case "pocket_grid_gemchange":
                source.setLogevent("jy.hs.grsz.cybzq");
                break;
            case "pocket_grid_cybkt":
                source.setLogevent("jy.hs.gd.cybkt");
                break;
            case "pocket_grid_cnjj":
                source.setLogevent("jy.hs.gd.cnjj");
                break;
            case "pocket_grid_gzxt":
                source.setLogevent("jy.hs.gd.gzxt");
                break;
            case "pocket_grid_dzjy":
                source.setLogevent("jy.hs.gd.dzjy");
                break;
            case "pocket_grid_jjzcn":
                source.setLogevent("jy.hs.gd.jjzcn");
                break;
            case "pocket_grid_bankcardmanage":
                source.setLogevent("jy.hs.gd.yhkgl");
                break;
            case "pocket_grid_infoPerfection":
                source.setLogevent("jy.hs.gd.xxws");
                break;
            case "pocket_grid_wssfzkh":
                source.setLogevent("jy.hs.gd.kh");
                break;
            case "pocket_grid_overseasreview":
                source.setLogevent("jy.hs.gd.wjkhyy");
                break;
            case "pocket_grid_unregaccount":
                source.setLogevent("jy.hs.gd.zxxh");
                break;
            case "pocket_grid_stibopen":
                source.setLogevent("jy.hs.gd.kcbkt");
                break;
            case "pocket_grid_neeqopen":
                source.setLogevent("jy.hs.gd.xsbkt");
                break;
            case "pocket_grid_retiesphone":
                source.setLogevent("jy.hs.grsz.cbsjh");
                break;
            case "pocket_grid_changebank":
                source.setLogevent("jy.hs.grsz.yhbg");
                break;
            case "pocket_grid_transfer":
                source.setLogevent("jy.hs.grsz.yzzz");
                break;
            case "pocket_grid_custdata":
                source.setLogevent("jy.hs.grsz.yhzl");
                break;
            case "pocket_grid_updateidcard":
                source.setLogevent("jy.hs.grsz.sfzgx");
                break;
            // Stacked labels fall through to one shared event, so both names here log
            // jy.hs.grsz.zhzr. The same pattern is used below for list_fundtrade with list_mnjy
            // and for each hk and usa list pair.
            case "pocket_grid_businesstransaction":
            case "pocket_grid_accounttransfer":
                source.setLogevent("jy.hs.grsz.zhzr");
                break;
            case "pocket_grid_quickloginsetting":
                source.setLogevent("jy.hs.grsz.dlsz");
                break;
            case "pocket_grid_risklevel":
                source.setLogevent("jy.hs.grsz.fxzj");
                break;
            case "pocket_grid_vote":
                source.setLogevent("jy.hs.grsz.wltp");
                break;
            case "pocket_grid_zghs":
                source.setLogevent("jy.hs.grsz.zgg");
                break;
            case "pocket_grid_zqhs":
                source.setLogevent("jy.hs.grsz.zqhs");
                break;
            case "pocket_grid_yysg":
                source.setLogevent("jy.hs.grsz.yysg");
                break;
            case "pocket_grid_guquanjili":
                source.setLogevent("jy.hs.grsz.gqjl");
                break;
            case "pocket_grid_accountmanager":
                source.setLogevent("jy.hs.grsz.zhgl");
                break;
            case "pocket_grid_fjyyt":
                source.setLogevent("jy.hs.grsz.czyyb");
                break;
            case "pocket_grid_huobijijin":
                source.setLogevent("jy.hs.grsz.hbjj");
                break;
            // list_ names without a market prefix mostly map under jy.btn. The exceptions are
            // list_jysz, list_xsb and list_futurestrade, which go under jy.gnlb., and list_ustrade
            // and list_hktrade, which go directly under jy.
            case "list_open_cyb":
                source.setLogevent("jy.btn.cyb");
                break;
            case "list_newsanban":
                source.setLogevent("jy.btn.xsb");
                break;
            case "list_gdlc":
                source.setLogevent("jy.btn.gdlc");
                break;
            case "list_jysz":
                source.setLogevent("jy.gnlb.jysz");
                break;
            case "list_gznhg":
                source.setLogevent("jy.btn.gznhg");
                break;
            case "list_stib":
                source.setLogevent("jy.btn.kcb");
                break;
            case "list_xsb":
                source.setLogevent("jy.gnlb.xsb");
                break;
            case "list_qqjy":
                source.setLogevent("jy.btn.qqjy");
                break;
            // list_zntjd gets its event here even when hiddenItemFilter will drop it afterwards,
            // since processing happens before filtering.
            case "list_zntjd":
                source.setLogevent("jy.btn.zntjd");
                break;
            case "list_ttb":
                source.setLogevent("jy.btn.ttb");
                break;
            case "list_accountana":
                source.setLogevent("jy.btn.zhfx");
                break;
            case "list_futurestrade":
                source.setLogevent("jy.gnlb.qhjy");
                break;
            case "list_cfd":
                source.setLogevent("jy.btn.cfd");
                break;
            case "list_newbond":
                source.setLogevent("jy.btn.xzsg");
                break;
            case "list_fundtrade":
            case "list_mnjy":
                source.setLogevent("jy.btn.jjjy");
                break;
            case "list_sgt":
                source.setLogevent("jy.btn.sgt");
                break;
            case "list_hgt":
                source.setLogevent("jy.btn.hgt");
                break;
            case "list_ggt":
                source.setLogevent("jy.btn.ggt");
                break;
            case "list_ustrade":
                source.setLogevent("jy.mgjy");
                break;
            case "list_hktrade":
                source.setLogevent("jy.ggjy");
                break;
            case "list_stockcompetition":
                source.setLogevent("jy.btn.cgds");
                break;
            case "list_tzlc":
                source.setLogevent("jy.btn.lccp");
                break;
            case "list_rzrq":
                source.setLogevent("jy.btn.rzrq");
                break;
            case "list_jysgg":
                source.setLogevent("jy.btn.jysgg");
                break;
            // Each hk and usa pair shares one event, so the two markets cannot be told apart from
            // the log event alone.
            case "list_hk_zjcr":
            case "list_usa_zjcr":
                source.setLogevent("jy.gm.lbdh.zjcr");
                break;
            case "list_hk_zjtq":
            case "list_usa_zjtq":
                source.setLogevent("jy.gm.lbdh.zjtq");
                break;
            case "list_hk_gpzr":
            case "list_usa_gpzr":
                source.setLogevent("jy.gm.lbdh.gpzr");
                break;
            case "list_usa_crjzy":
            case "list_hk_crjzy":
                source.setLogevent("jy.gm.crjzy");
                break;
            case "list_usa_hbdh":
            case "list_hk_hbdh":
                source.setLogevent("jy.gm.lbdh.hbdh");
                break;
            case "list_usa_queryprocessing":
            case "list_hk_queryprocessing":
                source.setLogevent("jy.gm.lbdh.cxbl");
                break;
            // These names differ from list_hstrade, which HsTradeMenuProcessor's filter matches
            // exactly. list_hstrade itself has no case and ends up with an empty event.
            case "list_usa_hstrade":
            case "list_hk_hstrade":
                source.setLogevent("jy.gm.lbdh.hsjy");
                break;
            case "list_usa_fundtrade":
            case "list_hk_fundtrade":
                source.setLogevent("jy.gm.lbdh.jjjy");
                break;
            case "list_ggt_tpsb":
                source.setLogevent("ggt.tpsb");
                break;
            case "list_ggt_gsxwsb":
                source.setLogevent("ggt.gsxwsb");
                break;
            case "list_ggt_jycx":
                source.setLogevent("ggt.jycx");
                break;
            case "list_ggt_hlcx":
                source.setLogevent("ggt.hlyecx");
                break;
            case "list_ggt_bdcx":
                source.setLogevent("ggt.bdcx");
                break;
            case "list_ggt_yecx":
                source.setLogevent("ggt.yecx");
                break;
            case "list_ggt_jyrl":
                source.setLogevent("ggt.yyrl");
                break;
            // Overwrites rather than keeps, so for any unlisted name a log event carried over by
            // clone is replaced with an empty string.
            default:
                source.setLogevent("");
                break;
        }
    }

    /**
     * Returns this so calls can be chained. A later call replaces the earlier transformer, passing
     * null turns the step off, and only items processed after the call are affected.
     */
    public ConfigParser setTransformer(TradeMenuProcessor.ItemTransformer transformer){
        this.transformer = transformer;
        return this;
    }

    /**
     * The list keeps insertion order. contains uses equals, which for the anonymous filter fields
     * is identity, so adding the same field twice registers it once, while two distinct but
     * equivalent filters both stay.
     */
    public ConfigParser addFilter(ItemFilter itemFilter){
        if (filters == null){
            filters = new ArrayList<>();
        }
        if (!filters.contains(itemFilter)){
            filters.add(itemFilter);
        }
        return this;
    }

    /**
     * Combines filters with OR and stops at the first match, so later filters are not called for
     * an item already matched. Their order therefore decides which checks run, as in
     * HsTradeMenuProcessor, where the hidden check precedes the device lookup.
     */
    protected boolean isFiltered(TradeEntryCommonItem itemParcelable){
        if (filters!=null){
            for (ItemFilter filter:filters){
                if (filter.matches(itemParcelable)){
                    return true;
                }
            }
        }
        return false;
    }
}
