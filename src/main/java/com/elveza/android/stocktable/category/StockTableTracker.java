/*
 * Turns user actions on the market-table screens into tracking events. Each static method maps its
 * input (a sort column name, a tab index or a block title) through a fixed switch to one event id
 * string, passes that id to Tracking.newEvent, and calls send on the result. Nothing is stored
 * between calls, so the methods are independent and may be called in any order. Methods that take
 * a View return early when it is null and pass it along with the id. The block-title methods pass
 * null instead of a view and skip sending when the title matches no case.
 */
package com.elveza.android.stocktable.category;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import com.elveza.android.lib.tracking.Tracking;

/**
 * 行情列表相关tab的埋点记录
 */
public class StockTableTracker {

    /**
     * 埋点记录：排行排序点击
     *
     * @param view       排行tab 的 View
     * @param columnName 对应的行情表拥有的列
     */
    public static void trackRankingSort(@Nullable View view, @Nullable String columnName) {
        // Both checks must run before the switch. A switch on a String throws NullPointerException
        // when the string is null. The event is always built with the view, so a null view ends
        // the call with no event.
        if (view == null || columnName == null) {
            return;
        }
        // Declared without a value because every branch below assigns it, the default included.
        // The compiler's definite-assignment rule therefore accepts its use after the switch.
        String eventId;
        // Matching uses String.equals, so it is exact and case-sensitive. A title with an extra
        // space or a different label falls to the default case. Each of the twenty named columns
        // here has its own id under the hq.phb prefix.
        switch (columnName) {
            case "涨幅":
                eventId = "hq.phb.zf";
                break;
            case "涨跌":
                eventId = "hq.phb.zd";
                break;
            case "涨速":
                eventId = "hq.phb.zs";
                break;
            case "总量":
                eventId = "hq.phb.zl";
                break;
            case "换手":
                eventId = "hq.phb.hs";
                break;
            case "量比":
                eventId = "hq.phb.lb";
                break;
            case "连涨天数":
                eventId = "hq.phb.lzts";
                break;
            case "本月涨幅":
                eventId = "hq.phb.byzf";
                break;
            case "今年涨幅":
                eventId = "hq.phb.jnzf";
                break;
            case "近一月涨幅":
                eventId = "hq.phb.yyzf";
                break;
            case "近一年涨幅":
                eventId = "hq.phb.ynzf";
                break;
            case "市盈率":
                eventId = "hq.phb.sy";
                break;
            case "市净率":
                eventId = "hq.phb.sj";
                break;
            case "总市值":
                eventId = "hq.phb.zsz";
                break;
            case "流通市值":
                eventId = "hq.phb.ltsz";
                break;
            case "最新":
                eventId = "hq.phb.zx";
                break;
            case "最高":
                eventId = "hq.phb.zg";
                break;
            case "最低":
                eventId = "hq.phb.zdi";
                break;
            case "金额":
                eventId = "hq.phb.je";
                break;
            case "振幅":
                eventId = "hq.phb.zhenfu";
                break;
            // Any other column still produces an event, an empty string included. For example, a
            // column titled 代码 is not listed above, so it is sent as hq.phb.mingchen.
            default:
                eventId = "hq.phb.mingchen";
                break;
        }
        // The view travels with the id into Tracking.newEvent, and send is called at once, so
        // every call that reaches this line sends one event.
        Tracking.newEvent(eventId, view).send();
    }

    /**
     * 埋点记录：排行tab（第一列表）点击
     *
     * @param view  排行tab 的 View
     * @param index 对应的tab位置
     */
    public static void trackRankingTab(View view, int index) {
        // Only the view is checked. Any int index is accepted, because the default case below
        // catches values outside 0 to 5.
        if (view == null) {
            return;
        }
        String eventId;
        // Positions 0 to 5 each get their own hq.ph id. These same ids, with a .more suffix, are
        // what trackRankingMore sends for the matching titles: for example, index 1 sends
        // hq.ph.dfb and 跌幅榜 there sends hq.ph.dfb.more.
        switch (index) {
            case 0:
                eventId = "hq.ph.zfb";
                break;
            case 1:
                eventId = "hq.ph.dfb";
                break;
            case 2:
                eventId = "hq.ph.jlr";
                break;
            case 3:
                eventId = "hq.ph.hsl";
                break;
            case 4:
                eventId = "hq.ph.lb";
                break;
            case 5:
                eventId = "hq.ph.cje";
                break;
            // Out-of-range indexes such as -1 or 6 are reported with the same id as index 0, so in
            // the data they look like a click on the first tab.
            default:
                eventId = "hq.ph.zfb";
                break;
        }
        Tracking.newEvent(eventId, view).send();
    }

    /**
     * 埋点记录：排行tab（第二列表）点击
     *
     * @param view  排行tab 的 View
     * @param index 对应的tab位置
     */
    public static void trackRankingSpeedTab(View view, int index) {
        // Same shape as trackRankingTab, but for the second row of tabs, whose five positions 0 to
        // 4 get their own ids.
        if (view == null) {
            return;
        }
        String eventId;
        // Index 3 sends hq.ph.pkyd and index 4 sends hq.ph.bkyd. In trackRankingMore these pair
        // with 盘口异动 and 板块涨速, which send the same ids plus .more.
        switch (index) {
            case 0:
                eventId = "hq.ph.zsb";
                break;
            case 1:
                eventId = "hq.ph.dsb";
                break;
            case 2:
                eventId = "hq.ph.zjjls";
                break;
            case 3:
                eventId = "hq.ph.pkyd";
                break;
            case 4:
                eventId = "hq.ph.bkyd";
                break;
            // As in trackRankingTab, any index outside 0 to 4 is folded into the index-0 id
            // hq.ph.zsb.
            default:
                eventId = "hq.ph.zsb";
                break;
        }
        Tracking.newEvent(eventId, view).send();
    }

    /**
     * 埋点记录：排行tab“更多”点击
     *
     * @param view    排行tab的 View
     * @param rankStr 对应的名称
     */
    public static void trackRankingMore(View view, String rankStr) {
        // Checked first, so a null view returns before the title is looked at.
        if (view == null) {
            return;
        }
        // isEmpty covers both null and the empty string. The null case matters because the switch
        // below would throw on a null String.
        if (TextUtils.isEmpty(rankStr)) {
            return;
        }
        String eventId = "";
        // Each label maps to the id its tab sends in trackRankingTab, trackRankingSpeedTab or one
        // of the Hong Kong tab methods below, with .more added. For example, 涨幅榜 gives
        // hq.ph.zfb.more, matching index 0's hq.ph.zfb. 港股通(沪) gives hk.ph.ggth.more, matching
        // index 0 of trackHkConnectTab.
        switch (rankStr) {
            case "涨幅榜":
                eventId = "hq.ph.zfb.more";
                break;
            case "跌幅榜":
                eventId = "hq.ph.dfb.more";
                break;
            case "净流入":
                eventId = "hq.ph.jlr.more";
                break;
            case "换手率":
                eventId = "hq.ph.hsl.more";
                break;
            case "量比":
                eventId = "hq.ph.lb.more";
                break;
            case "成交额":
                eventId = "hq.ph.cje.more";
                break;
            case "涨速榜":
                eventId = "hq.ph.zsb.more";
                break;
            case "跌速榜":
                eventId = "hq.ph.dsb.more";
                break;
            case "净流速":
                eventId = "hq.ph.zjjls.more";
                break;
            case "板块涨速":
                eventId = "hq.ph.bkyd.more";
                break;
            case "盘口异动":
                eventId = "hq.ph.pkyd.more";
                break;

            // From here on the Hong Kong and connect labels use the hk.ph prefix rather than
            // hq.ph, mirroring the ids sent by trackHkConnectTab, trackHkBoardTab and
            // trackHkSpecialTab.
            case "沪股通":
                eventId = "hk.ph.hgt.more";
                break;
            case "深股通":
                eventId = "hk.ph.sgt.more";
                break;
            case "港股通(沪)":
                eventId = "hk.ph.ggth.more";
                break;
            case "港股通(深)":
                eventId = "hk.ph.ggts.more";
                break;
            case "AH股":
                eventId = "hk.ph.ah.more";
                break;
            case "主板涨幅":
                eventId = "hk.ph.zbzf.more";
                break;
            case "主板跌幅":
                eventId = "hk.ph.zbdf.more";
                break;
            case "创业板涨幅":
                eventId = "hk.ph.cybzf.more";
                break;
            case "创业板跌幅":
                eventId = "hk.ph.cybdf.more";
                break;
            case "知名港股":
                eventId = "hk.ph.zmgg.more";
                break;
            case "红筹股":
                eventId = "hk.ph.hcg.more";
                break;
            case "国企股":
                eventId = "hk.ph.gqg.more";
                break;
            case "蓝筹股":
                eventId = "hk.ph.lcg.more";
                break;
        }
        Tracking.newEvent(eventId, view).send();
    }

    /**
     * 埋点记录：沪深港通tab点击
     *
     * @param view  tab的 View
     * @param index 对应的tab位置
     */
    public static void trackHkConnectTab(View view, int index) {
        // Either guard ends the call without sending: a null view or a negative index.
        if (view == null){
            return;
        }
        if (index < 0){
            return;
        }

        String eventId = "";
        // Positions 0 to 4 map to hk.ph ids in tab order. For example, index 2 sends hk.ph.hgt,
        // the same id that 沪股通 in trackRankingMore extends with .more.
        switch (index) {
            case 0:
                eventId = "hk.ph.ggth";
                break;
            case 1:
                eventId = "hk.ph.ggts";
                break;
            case 2:
                eventId = "hk.ph.hgt";
                break;
            case 3:
                eventId = "hk.ph.sgt";
                break;
            case 4:
                eventId = "hk.ph.ah";
                break;
        }
        Tracking.newEvent(eventId, view).send();
    }

    /**
     * 埋点记录：港股板块选项卡点击
     *
     * @param view  tab的 View
     * @param index 对应的tab位置
     */
    public static void trackHkBoardTab(View view, int index) {
        // A null view returns here before the index is examined.
        if (view == null){
            return;
        }
        // Negative indexes are dropped before the switch, so they never reach Tracking.
        if (index < 0){
            return;
        }
        String eventId = "";
        // Positions 0 to 3 give the board ids that trackRankingMore also uses, with a .more
        // suffix. For example, index 1 sends hk.ph.zbdf, while 主板跌幅 there sends hk.ph.zbdf.more.
        switch (index) {
            case 0:
                eventId = "hk.ph.zbzf";
                break;
            case 1:
                eventId = "hk.ph.zbdf";
                break;
            case 2:
                eventId = "hk.ph.cybzf";
                break;
            case 3:
                eventId = "hk.ph.cybdf";
                break;
        }
        Tracking.newEvent(eventId, view).send();
    }

    /**
     * 埋点记录：知名港股选项卡点击
     *
     * @param view  tab的 View
     * @param index 对应的tab位置
     */
    public static void trackHkSpecialTab(View view, int index) {
        // Same guards as trackHkBoardTab: a null view or a negative index returns before any
        // lookup.
        if (view == null){
            return;
        }
        if (index < 0){
            return;
        }
        String eventId = "";
        // Index 0 sends hk.ph.zmgg and index 3 sends hk.ph.lcg. trackRankingMore sends those same
        // ids with .more for 知名港股 and 蓝筹股.
        switch (index) {
            case 0:
                eventId = "hk.ph.zmgg";
                break;
            case 1:
                eventId = "hk.ph.hcg";
                break;
            case 2:
                eventId = "hk.ph.gqg";
                break;
            case 3:
                eventId = "hk.ph.lcg";
                break;
        }
        Tracking.newEvent(eventId, view).send();
    }

    /**
     * 埋点记录：沪深股市板块界面，板块点击
     *
     * @param blockTitle 板块名称
     */
    public static void trackMarketBlock(String blockTitle) {
        // The block-title methods from here on take no view. This early return handles null or
        // empty titles, which also keeps null away from the String switch.
        if (TextUtils.isEmpty(blockTitle)) {
            return;
        }
        String eventId = "";
        // Titles must match exactly. An unknown title leaves eventId as the empty string set just
        // above.
        switch (blockTitle) {
            case "行业板块":
                eventId = "hq.gg.hangye";
                break;
            case "概念板块":
                eventId = "hq.gg.gainian";
                break;
            case "地区板块":
                eventId = "hq.gg.diqu";
                break;
            // Not every id in this switch uses the hq.gg prefix. 风格板块 sends fl.hssc.fgbk, and 深证风险
            // and 创业板风险 send hq.fl ids.
            case "风格板块":
                eventId = "fl.hssc.fgbk";
                break;
            case "沪深A股":
                eventId = "hq.gg.hushenA";
                break;
            case "上证A股":
                eventId = "hq.gg.shangzhengA";
                break;
            case "深证A股":
                eventId = "hq.gg.shenzhengA";
                break;
            case "上证B股":
                eventId = "hq.gg.shangzhengB";
                break;
            case "深证B股":
                eventId = "hq.gg.shenzhengB";
                break;
            case "深证风险":
                eventId = "hq.fl.szfx";
                break;
            case "创业板风险":
                eventId = "hq.fl.cyfx";
                break;
            case "中小板":
                eventId = "hq.gg.zhongxiao";
                break;
            case "创业板":
                eventId = "hq.gg.chuangye";
                break;
            // CDR also appears in trackDepositReceiptType with a different id, hq.qq.lsecdr. Which
            // one is sent depends only on which method the caller picks.
            case "CDR":
                eventId = "hq.gg.cdr";
                break;
            case "沪深指数":
                eventId = "hq.gg.dapan";
                break;
            case "上证退市":
                eventId = "hq.gg.hutuishi";
                break;
            case "上证风险":
                eventId = "hq.gg.hufengxian";
                break;
            case "深证退市":
                eventId = "hq.gg.shentuishi";
                break;
        }

        // This guard turns an unmatched title into a no-op. For example, 科创板 matches no case, so
        // eventId stays empty and nothing is sent.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // null goes in the view argument because this method has no view to give.
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：基金界面，板块点击
     *
     * @param blockTitle 板块名称
     */
    public static void trackFundType(String blockTitle) {
        // Same guard, switch and empty-id guard pattern as trackMarketBlock, applied to fund
        // titles.
        if (TextUtils.isEmpty(blockTitle)) {
            return;
        }

        String eventId = "";
        switch (blockTitle) {
            case "上证基金":
                eventId = "hq.gg.shangzhengjj";
                break;
            case "深证基金":
                eventId = "hq.gg.shenzhengjj";
                break;
            case "分级基金":
                eventId = "hq.gg.fjjj";
                break;
            case "ETF":
                eventId = "hq.gg.etf";
                break;
            case "LOF":
                eventId = "hq.gg.lof";
                break;
            case "封闭基金":
                eventId = "hq.gg.fbjj";
                break;
            case "货币基金":
                eventId = "hq.gg.hbjj";
                break;
            // The entries from 全部 onward send ids under hq.gg.otc ending in fund. The earlier
            // entries use short hq.gg ids.
            case "全部":
                eventId = "hq.gg.otcfund";
                break;
            case "货币型":
                eventId = "hq.gg.otchbfund";
                break;
            case "股票型":
                eventId = "hq.gg.otcgpfund";
                break;
            case "指数型":
                eventId = "hq.gg.otczsfund";
                break;
            case "债券型":
                eventId = "hq.gg.otczqfund";
                break;
            case "混合型":
                eventId = "hq.gg.otchhfund";
                break;
            case "保本型":
                eventId = "hq.gg.otcbbfund";
                break;
            case "QDII型":
                eventId = "hq.gg.otcqdiifund";
                break;
        }
        // An unknown fund title, such as 货币基金 with a trailing space, ends here with no event.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：债券界面，板块点击
     *
     * @param blockTitle 板块名称
     */
    public static void trackBondType(String blockTitle) {
        // Eight bond titles are recognised. Anything else returns at the empty-id check after the
        // switch.
        if (TextUtils.isEmpty(blockTitle)) {
            return;
        }

        String eventId = "";
        switch (blockTitle) {
            case "上证债券":
                eventId = "hq.gg.shangzhengzq";
                break;
            case "深证债券":
                eventId = "hq.gg.shenzhengzq";
                break;
            case "国债":
                eventId = "hq.gg.gz";
                break;
            case "地方债":
                eventId = "hq.gg.dfz";
                break;
            case "企业债":
                eventId = "hq.gg.qyz";
                break;
            case "可转债":
                eventId = "hq.gg.kzz";
                break;
            case "债券回购":
                eventId = "hq.gg.zqhg";
                break;
            case "公司债":
                eventId = "hq.gg.gsz";
                break;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：沪港通板块点击
     *
     * @param blockTitle 板块名称
     */
    public static void trackStockConnectType(String blockTitle) {
        // A null or empty title returns here and never reaches the switch.
        if (TextUtils.isEmpty(blockTitle)) {
            return;
        }

        String eventId = "";
        switch (blockTitle) {
            case "沪深港通":
                eventId = "hq.gg.hsgt";
                break;
            // Titles must contain half-width parentheses exactly as written. 港股通（沪） with
            // full-width brackets would not match, so nothing would be sent.
            case "港股通(沪)":
                eventId = "hq.gg.ganggutong";
                break;
            case "港股通(深)":
                eventId = "hq.gg.ganggutongs";
                break;
            case "沪股通":
                eventId = "hq.gg.hugutong";
                break;
            case "深股通":
                eventId = "hq.gg.hugangtong";
                break;
            case "AH股溢价":
                eventId = "hq.gg.AHguyijia";
                break;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：存托凭证板块点击
     *
     * @param blockTitle 板块名称
     */
    public static void trackDepositReceiptType(String blockTitle) {
        // Same early return for null or empty titles as the other block-title methods.
        if (TextUtils.isEmpty(blockTitle)) {
            return;
        }

        String eventId = "";
        switch (blockTitle) {
            case "沪伦通":
                eventId = "hq.qq.hlt";
                break;
            // This is the same CDR title as in trackMarketBlock, but here it maps to hq.qq.lsecdr.
            case "CDR":
                eventId = "hq.qq.lsecdr";
                break;
            case "GDR":
                eventId = "hq.qq.lsegdr";
                break;
            case "GDR/A溢价":
                eventId = "hq.qq.GDRAyj";
                break;
            case "CDR/英溢价":
                eventId = "hq.qq.CDRYyj";
                break;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：港股板块点击
     *
     * @param blockTitile 板块名称
     */
    public static void trackHkStockType(String blockTitile) {
        // A null or empty title returns before the switch.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }

        String eventId = "";
        switch (blockTitile) {
            case "全部港股":
                eventId = "hq.gg.gg";
                break;
            case "香港主板":
                eventId = "hq.gg.zhuban";
                break;
            case "香港创业板":
                eventId = "hq.gg.hkchuangye";
                break;
            // AH股 gives hq.gg.ahgu here, while the same label in trackRankingMore sends
            // hk.ph.ah.more. The method chosen decides the id.
            case "AH股":
                eventId = "hq.gg.ahgu";
                break;
            case "知名港股":
                eventId = "hq.gg.famganggu";
                break;
            case "香港指数":
                eventId = "hq.gg.xgzs";
                break;
            case "红筹股":
                eventId = "hq.gg.hcg";
                break;
            case "蓝筹股":
                eventId = "hq.gg.lcg";
                break;
            case "国企股":
                eventId = "hq.gg.gqg";
                break;
            case "香港窝轮":
                eventId = "hq.gg.xgwl";
                break;
            case "香港牛熊证":
                eventId = "hq.gg.xgnxz";
                break;
            case "香港板块":
                eventId = "hq.gg.xgbk";
                break;
            case "香港ETF":
                eventId = "hq.gg.xgetf";
                break;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：美股板块点击
     *
     * @param blockTitile 板块名称
     */
    public static void trackUsStockType(String blockTitile) {
        // A null or empty title returns before the switch.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }

        String eventId = "";
        switch (blockTitile) {
            case "全部美股":
                eventId = "hq.gg.allmeigu";
                break;
            case "中概股":
                eventId = "hq.gg.zhonggai";
                break;
            case "知名美股":
                eventId = "hq.gg.fammeigu";
                break;
            case "美国ETF":
                eventId = "hq.gg.mgetf";
                break;
            case "美国指数":
                eventId = "hq.gg.mgzs";
                break;
            case "美国板块":
                eventId = "hq.gg.mgbk";
                break;
            case "美国权证":
                eventId = "hq.gg.xgwl";
                break;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：英股板块点击
     *
     * @param blockTitile 板块名称
     */
    public static void trackUkStockType(String blockTitile) {
        // A null or empty title returns before the switch.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }

        String eventId = "";
        switch (blockTitile) {
            case "全部英股":
                eventId = "hq.qq.allyinggu";
                break;
            case "知名英股":
                eventId = "hq.qq.famyinggu";
                break;
            case "英国ETF":
                eventId = "hq.qq.ygetf";
                break;
            case "英国指数":
                eventId = "hq.qq.ygzs";
                break;
            // GDR sends hq.qq.gdr here, unlike GDR in trackDepositReceiptType, which sends
            // hq.qq.lsegdr.
            case "GDR":
                eventId = "hq.qq.gdr";
                break;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：股权转让板块点击
     *
     * @param blockTitile 板块名称
     */
    public static void trackEquityTransferType(String blockTitile) {
        // A null or empty title returns before the switch.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }

        String eventId = "";
        switch (blockTitile) {
            // Several titles here, such as 精选层, 创新层 and 基础层, also appear in trackListingTab, which
            // sends xsb-qualified ids for them: hq.qq.xsb.jxc rather than hq.qq.jxc.
            case "新三板":
                eventId = "hq.qq.guzhuanxitong";
                break;
            case "精选层":
                eventId = "hq.qq.jxc";
                break;
            case "做市交易":
                eventId = "hq.qq.zszr";
                break;
            case "优先股":
                eventId = "hq.qq.xyzr";
                break;
            case "创新层":
                eventId = "hq.qq.cxc";
                break;
            case "基础层":
                eventId = "hq.qq.jcc";
                break;
            case "两网及退市":
                eventId = "hq.qq.lwjts";
                break;
            case "集合竞价交易":
                eventId = "hq.qq.jhjjzr";
                break;
            case "连续竞价交易":
                eventId = "hq.qq.lxjjzr";
                break;
            case "三板指数":
                eventId = "hq.qq.sbzs";
                break;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：期货板块点击
     *
     * @param blockTitile 板块名称
     */
    public static void trackFuturesType(String blockTitile) {
        // Only three titles are recognised by the switch below. Every other title, like null or
        // empty input, sends nothing.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }

        String eventId = "";
        switch (blockTitile) {
            case "A50期货":
                eventId = "hq.gg.a50";
                break;
            case "股指期货":
                eventId = "hq.gg.guqi";
                break;
            case "国债期货":
                eventId = "hq.gg.guozhai";
                break;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：期权板块点击
     *
     * @param blockTitile 板块名称
     */
    public static void trackOptionType(String blockTitile) {
        // Ten option titles map to hq.gg ids. Unknown titles are dropped by the empty-id check
        // after the switch.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }

        String eventId = "";
        switch (blockTitile) {
            case "沪深期权":
                eventId = "hq.gg.option";
                break;
            case "大商所期权":
                eventId = "hq.gg.dceo";
                break;
            case "郑商所期权":
                eventId = "hq.gg.czceo";
                break;
            case "上期所期权":
                eventId = "hq.gg.sqsqq";
                break;
            case "中金所期权":
                eventId = "hq.gg.zjsqq";
                break;
            case "上交所期权":
                eventId = "hq.gg.shjsqq";
                break;
            case "深交所期权":
                eventId = "hq.gg.szjsqq";
                break;
            case "人民币期权":
                eventId = "hq.gg.hkexo";
                break;
            case "股指期权":
                eventId = "hq.gg.gzqq";
                break;
            case "ETF期权":
                eventId = "hq.gg.etfqq";
                break;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：全球指数板块点击
     *
     * @param blockTitile 板块名称
     */
    public static void trackGlobalIndexType(String blockTitile) {
        // Three index titles are recognised. Anything else leaves eventId empty and returns.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }

        String eventId = "";
        switch (blockTitile) {
            case "全球指数":
                eventId = "hq.qq.qqzs";
                break;
            case "欧美指数":
                eventId = "hq.qq.omzs";
                break;
            case "亚太指数":
                eventId = "hq.qq.ytzs";
                break;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：期货交易所板块点击
     *
     * @param blockTitile 板块名称
     */
    public static void trackFuturesExchangeType(String blockTitile) {
        // A null or empty title returns before the switch.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }

        String eventId = "";
        switch (blockTitile) {
            case "上期所":
                eventId = "hq.qq.shangqisuo";
                break;
            case "郑商所":
                eventId = "hq.qq.zhenshangsuo";
                break;
            case "大商所":
                eventId = "hq.qq.dashangsuo";
                break;
            case "上期能源":
                eventId = "hq.qq.ine";
                break;
            case "纽约NYMEX":
                eventId = "hq.qq.nymex";
                break;
            case "芝加哥CBOT":
                eventId = "hq.qq.cbot";
                break;
            case "伦敦LME":
                eventId = "hq.qq.lme";
                break;
            case "纽约COMEX":
                eventId = "hq.qq.nycomex";
                break;
            case "洲际ICE":
                eventId = "hq.qq.ice";
                break;
            case "纽约NYBOT":
                eventId = "hq.qq.nybot";
                break;
            case "新加坡SGX":
                eventId = "hq.qq.sgx";
                break;
            case "东京TOCOM":
                eventId = "hq.qq.tocom";
                break;
            case "马来西亚BMD":
                eventId = "hq.qq.bmd";
                break;
            // 郑商所商品指数 is the only title in this switch whose id uses the fl.gnqh prefix instead of
            // hq.qq.
            case "郑商所商品指数":
                eventId = "fl.gnqh.zssspzs";
                break;
            case "HKEX指数期货":
                eventId = "hq.qq.hkinexf";
                break;
            case "HKEX股票期货":
                eventId = "hq.qq.hkstockf";
                break;
            case "HKEX外汇期货":
                eventId = "hq.qq.hkcnyf";
                break;
            case "HKEX商品期货":
                eventId = "hq.qq.metalfs";
                break;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：贵金属板块点击
     *
     * @param blockTitile 板块名称
     */
    public static void trackPreciousMetalType(String blockTitile) {
        // Three titles are recognised. Others fall through to the empty-id return.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }

        String eventId = "";
        switch (blockTitile) {
            case "上金所":
                eventId = "hq.qq.shangjinsuo";
                break;
            case "国际现货":
                eventId = "hq.qq.guojixianhuo";
                break;
            case "香港贵金属":
                eventId = "hq.qq.guijinshu";
                break;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：外汇板块点击
     *
     * @param blockTitile 板块名称
     */
    public static void trackForexType(String blockTitile) {
        // A null or empty title returns before the switch.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }

        String eventId = "";
        switch (blockTitile) {
            case "国际汇率":
                eventId = "hq.gg.exchangerate";
                break;
            case "人民币中间价":
                eventId = "hq.gg.middleprice";
                break;
            case "人民币外汇即期混合":
                eventId = "hq.gg.rmbxj";
                break;
            case "离岸人民币":
                eventId = "hq.gg.larmb";
                break;
            case "人民币竞价":
                eventId = "hq.gg.rmbjj";
                break;
        }

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：自选列表设置点击
     *
     * @param view 自选列表设置的 View
     */
    public static void trackWatchlistSetting(View view) {
        // The id is fixed, so the view is the only input, and the call is dropped when the view is
        // null.
        if (view == null) {
            return;
        }
        String eventId = "fl.gz.set";
        Tracking.newEvent(eventId, view).send();
    }

    /**
     * 埋点记录：自选列表点击
     *
     * @param view 被点击的 View
     */
    public static void trackWatchlistClick(View view) {
        // Same as trackWatchlistSetting, but with a different fixed id.
        if (view == null) {
            return;
        }
        String eventId = "fl.gz.click";
        Tracking.newEvent(eventId, view).send();
    }

    /**
     * 埋点记录：切换埋点
     *
     * @param isMode true 记录 qiehuancj，false 记录 qiehuandw
     */
    public static void trackSwitchMode(boolean isMode) {
        // true selects fx.cj.qiehuancj and false selects fx.cj.qiehuandw. There is no guard, so
        // every call sends one event.
        String eventId = isMode?"fx.cj.qiehuancj":"fx.cj.qiehuandw";
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：大盘异动日期
     */
    public static void trackDpydDate() {
        // No input and no guard: each call sends this fixed id with a null view.
        String eventId = "xg.pkyd.dpyd.dpyddate";
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：个股异动的设置
     */
    public static void trackGgydSetting() {
        // Same as trackDpydDate, but with its own fixed id.
        String eventId = "xg.pkyd.ggyd.setting";
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：新三板板块的切换
     */
    public static void trackThreeBoardType(String blockTitile) {
        // Only two titles are recognised. Others, and null or empty input, send nothing.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }
        String eventId = "";
        switch (blockTitile) {
            case "三板做市":
                eventId = "hq.qq.guzhuanxitong.sbzs";
                break;
            case "三板成指":
                eventId = "hq.qq.guzhuanxitong.sbcz";
                break;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：新三板股票类型的切换
     */
    public static void trackNewStockType(String blockTitile) {
        // Four titles map to ids under hq.qq.xsb. Anything else returns at the empty-id check.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }
        String eventId = "";
        switch (blockTitile) {
            case "增发股票":
                eventId = "hq.qq.xsb.zfgp";
                break;
            case "要约股票":
                eventId = "hq.qq.xsb.yygp";
                break;
            case "发行股票":
                eventId = "hq.qq.xsb.fxgp";
                break;
            case "新挂牌股票":
                eventId = "hq.qq.xsb.xgpgp";
                break;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：新三板挂牌分类的切换
     */
    public static void trackListingTab(String blockTitile) {
        // A null or empty title returns before the switch.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }
        String eventId = "";
        switch (blockTitile) {
            // 精选层 sends hq.qq.xsb.jxc here, whereas trackEquityTransferType sends hq.qq.jxc for
            // the same title.
            case "精选层":
                eventId = "hq.qq.xsb.jxc";
                break;
            case "挂牌公司":
                eventId = "hq.qq.xsb.gpgs";
                break;
            case "创新层":
                eventId = "hq.qq.xsb.cxc";
                break;
            case "基础层":
                eventId = "hq.qq.xsb.jcc";
                break;
            case "连续竞价":
                eventId = "hq.qq.xsb.lxjj";
                break;
            case "集合竞价":
                eventId = "hq.qq.xsb.jhjj";
                break;
            case "做市交易":
                eventId = "hq.qq.xsb.zszr";
                break;
            case "优先股":
                eventId = "hq.qq.xsb.yxg";
                break;
            case "两网及退市":
                eventId = "hq.qq.xsb.lwjts";
                break;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：商品的切换
     */
    public static void trackCommodityType(String blockTitile) {
        // Three commodity titles map to ids under the hangqing.shangpin prefix. Other titles send
        // nothing.
        if (TextUtils.isEmpty(blockTitile)) {
            return;
        }
        String eventId = "";
        switch (blockTitile) {
            case "能源化工":
                eventId = "hangqing.shangpin.nyhggd";
                break;
            case "农产品":
                eventId = "hangqing.shangpin.ncpgd";
                break;
            case "金属钢材":
                eventId = "hangqing.shangpin.jsgcgd";
                break;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：个股排行按钮
     */
    public static void trackStockPhQh() {
        // Fixed id with no input, so every call sends one event.
        String eventId = "fx.btn.gpphqh";
        Tracking.newEvent(eventId, null).send();
    }

    /**
     * 埋点记录：行情表Tab
     */
    public static void trackFxTab(int index) {
        // Starts as null rather than empty, so the check after the switch tests for null.
        String eventId = null;
        // Indexes 0 through 12 each map to an fx.btn id. For example, index 4 sends fx.btn.qhkcb,
        // while index 13 or -1 leaves eventId null.
        switch (index) {
            case 0:
                eventId = "fx.btn.qhhsqsc";
                break;
            case 1:
                eventId = "fx.btn.qhhszb";
                break;
            case 2:
                eventId = "fx.btn.qhzxb";
                break;
            case 3:
                eventId = "fx.btn.qhcyb";
                break;
            case 4:
                eventId = "fx.btn.qhkcb";
                break;
            case 5:
                eventId = "fx.btn.qhzrzt";
                break;
            case 6:
                eventId = "fx.btn.qhcxg";
                break;
            case 7:
                eventId = "fx.btn.qhhsgt";
                break;
            case 8:
                eventId = "fx.btn.qhrzrq";
                break;

            case 9:
                eventId = "fx.btn.qhszws";
                break;
            case 10:
                eventId = "fx.btn.qhhssb";
                break;
            case 11:
                eventId = "fx.btn.qhzzwb";
                break;
            case 12:
                eventId = "fx.btn.qhhsckcb";
                break;
        }

        // Unlike the ranking tab methods, this switch has no default case, so this null check is
        // what keeps unknown indexes from sending anything.
        if (eventId != null) {
            Tracking.newEvent(eventId, null).send();
        }
    }

    /**
     * 埋点记录：超级L2买卖盘的列表/图表切换 (the panel remembers the choice itself)
     *
     * @param shown true when the buy/sell list is shown, false when the chart is shown again
     */
    public static void setBuySellListShown(boolean shown) {
        // The method keeps no state. The flag only chooses between fx.l2.mmlb (true) and
        // fx.l2.mmtb (false), and one event is sent per call. The cast types the null as a View
        // for the second argument.
        Tracking.newEvent(shown ? "fx.l2.mmlb" : "fx.l2.mmtb", (View) null).send();
    }
}
