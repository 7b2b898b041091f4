/*
 * Turns a navigation Uri into a newly built market-list Fragment. It switches on the Uri's path
 * and calls one fragment factory for each recognised path. Each branch picks the fragment class, a
 * display title and a stock or request type, often with market or block codes. Most branches then
 * pass on a copy of the Uri with extra query parameters such as bottom_index_type, bk_codes,
 * bk_type, tab, sort_type or hk_list. The router keeps no state between calls, and an empty or
 * unrecognised path yields null, so callers must check the result.
 */
package com.elveza.android.stocktable.ui.fragment.quote;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5535.dto.RequestType;
import com.elveza.android.stocktable.category.StockUtilBridge;
import com.elveza.android.stocktable.ui.fragment.market.AHPremiumFragment;
import com.elveza.android.stocktable.ui.fragment.market.HSGTColumnFragment;
import com.elveza.android.stocktable.ui.fragment.market.HltColumnFragment;
import com.elveza.android.stocktable.ui.fragment.market.HltPremiumTabFragment;
import com.elveza.android.stocktable.ui.fragment.market.IndexEstimationTabFragment;
import com.elveza.android.stocktable.ui.fragment.market.OptionColumnFragment;
import com.elveza.android.stocktable.ui.fragment.market.OptionFilterFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.columns.QuoteCommodityColumnFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.columns.QuoteHKColumnFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.columns.QuoteUSColumnFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq.NeeqColumnFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq.NeeqFXStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq.NeeqIndexListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq.NeeqSpecialStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq.NeeqStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq.NeeqXGPStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq.NeeqYYStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq.NeeqZFStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.HSBKTabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.HSBondFutureStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.HSBoundRepoStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.HSBoundStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.HSFundStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.HSIndexFutureStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.HSIndexStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.HSStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.OptionUnderlyingStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.dde.DDETabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.mf.HSMoneyFlowTabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.CommodityFutureStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.CommodityStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.ForeignCurrencyStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.GlobalIndexListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.HKETFStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.HKIndexListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.HKMarginStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.HKStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.RMBStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.SpotCommodityStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.UKIndexListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.UKStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.USETFTabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.USIndexListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5502.USStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5527.HKBKListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5527.USBKListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5528.HKMoneyFlowBKListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5528.HKMoneyFlowStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5535.OTCFundListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5535.OTCMoneyFundListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.WarrantsFilterFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.RecentlyViewedFragment;
import com.elveza.android.stocktable.ui.view.BottomIndex;
import com.elveza.android.ui.tableview.HeaderCell;

/**
 * 股票列表页路由类
 *
 */
public class QuoteFragmentRouter {
    /**
     * Resolves uri to a new Fragment. Only the path decides which branch runs; the scheme, host
     * and existing query play no part in the choice, but most branches build on uri itself and so
     * forward them. Matching is exact and case-sensitive: "/hsa/" or "/HSA" fall through to the
     * final null, and "/NEEQ_column" only matches with its capitals. Uri is immutable, so every
     * buildUpon() chain below produces a new Uri and leaves the caller's object as it was.
     */
    @Nullable
    public static Fragment getFragmentForUri(@NonNull Uri uri) {
        // Declared once for the whole switch and reassigned in each branch; each branch returns it
        // straight away, so no value is carried from one call or branch to another.
        Fragment fragment;
        // getPath() returns the decoded path without the query, so a uri whose path is /hsa and
        // whose query is x=1 yields "/hsa". It can be null for an opaque uri.
        String path = uri.getPath();
        // TextUtils.isEmpty treats both null and "" as empty. This stops a null path before the
        // switch, because switching on a null String throws NullPointerException.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Every case below ends in its own return, so no branch falls through into the next. A
        // switch body is one block, so locals declared in an earlier case stay in scope in later
        // cases; this is why later branches assign shstockType and shIndexType without declaring
        // them.
        switch (path) {
            // /hsa sets the pattern that most A-share branches follow: a title, a StockType chosen
            // by the path, and a copy of uri whose query gains bottom_index_type. With an incoming
            // query of page=2 the fragment receives page=2&bottom_index_type=N, where N is SH_SZ's
            // type field written in decimal.
            case "/hsa":
                // 沪深A股
                StockType shstockType = StockType.T1_HU_SHEN_A;
                // Only the int type field of the BottomIndex.IndexType constant is sent.
                // Renumbering SH_SZ therefore changes the value seen by every branch that uses it,
                // including the money-flow and DDE branches further down.
                int shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // If the incoming uri already carries bottom_index_type, appending adds a second
                // value rather than replacing it. Uri.getQueryParameter returns the first value,
                // so a lookup by name would see the caller's value, not this one.
                fragment = HSStockListFragment.newInstance("沪深A股", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            // /hsaexceptkc and /hsaexceptcybkcb keep the SH_SZ bottom index of /hsa and change
            // only the StockType and title, so all three lists share one bottom-index setting.
            case "/hsaexceptkc":
                // 沪深A股除科创
                shstockType = StockType.T55_HSA_EXCEPT_KC;
                // shIndexType is assigned again even though /hsa set the same value. Under Java's
                // definite-assignment rule each case label is a separate entry point, and a jump
                // straight to this label never ran the /hsa assignment, so reading it without
                // assigning would not compile.
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSStockListFragment.newInstance("沪深A股（除科创）", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/hsaexceptcybkcb":
                // 沪深A股除科创创业
                shstockType = StockType.T66_HSA_EXCEPT_CYB_KCB;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSStockListFragment.newInstance("沪深A股（除创业、科创）", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            // /hua and /shena split the /hsa universe by exchange through T2_HU_A and T3_SHEN_A,
            // yet both still send SH_SZ rather than a bottom index of their own.
            case "/hua":
                // 上证A股
                shstockType = StockType.T2_HU_A;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSStockListFragment.newInstance("上证A股", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/shena":
                // 深证A股
                shstockType = StockType.T3_SHEN_A;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSStockListFragment.newInstance("深证A股", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/hszhongxiaoban":
                // 中小板
                shstockType = StockType.T4_ZHONG_XIAO_BAN;
                // /hszhongxiaoban switches the bottom index to SH_ZXB. The same StockType and
                // index pairing is written out again in /mfzhongxiaoban and /ddezhongxiaoban, so a
                // change here must be repeated there to keep the three matched.
                shIndexType = BottomIndex.IndexType.SH_ZXB.type;
                fragment = HSStockListFragment.newInstance("中小板", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/hschuangyeban":
                // 创业板
                shstockType = StockType.T5_CHUANG_YE_BAN;
                // /hschuangyeban, /hszhucezhicyb, /hshezhunzhicyb and /chuangyebanfengxian all
                // pair with SH_CYB. The other board and risk lists in this group stay on SH_SZ,
                // apart from /hszhongxiaoban with SH_ZXB.
                shIndexType = BottomIndex.IndexType.SH_CYB.type;
                fragment = HSStockListFragment.newInstance("创业板", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;

            case "/hszhucezhicyb":
                // 注册制创业板
                shstockType = StockType.T69_ZHU_CE_ZHI_CYB;
                // T69_ZHU_CE_ZHI_CYB here and T70_HE_ZHUN_ZHI_CYB in the next branch reappear in
                // /mfzhucezhicyb and /mfhezhunzhicyb with the same SH_CYB pairing.
                shIndexType = BottomIndex.IndexType.SH_CYB.type;
                fragment = HSStockListFragment.newInstance("注册制创业板", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/hshezhunzhicyb":
                //核准制创业板
                shstockType = StockType.T70_HE_ZHUN_ZHI_CYB;
                shIndexType = BottomIndex.IndexType.SH_CYB.type;
                fragment = HSStockListFragment.newInstance("核准制创业板", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/hszhuban":
                // 沪深主板
                shstockType = StockType.T53_ZB;
                // /hszhuban pairs T53_ZB with SH_SZ, and /mfzhuban keeps that same pairing further
                // down.
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSStockListFragment.newInstance("沪深主板", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/cdr":
                shstockType = StockType.T48_CDR;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // CDR_market_type "0" is appended before bottom_index_type, so the query ends in
                // CDR_market_type=0&bottom_index_type=N. No other branch sets CDR_market_type.
                // /hltcdr also titles its list "CDR" but uses T49_HLT_CDR and does not add this
                // parameter.
                fragment = HSStockListFragment.newInstance("CDR", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("CDR_market_type", "0")
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/hsindex":
                // 沪深指数
                shstockType = StockType.T8_DA_PAN_ZHI_SHU;
                // /hsindex forwards uri unchanged to HSIndexStockListFragment, so no
                // bottom_index_type is added for this list, and shIndexType is not touched in this
                // branch.
                fragment = HSIndexStockListFragment.newInstance("沪深指数", shstockType, uri);
                return fragment;
            // The delisting and risk branches from /shangzhengtuishi to /chuangyebanfengxian
            // follow the /hsa shape. Their StockType constants (T21, T22, T23, T67, T54, T68) are
            // referred to by name, so gaps in that numbering have no effect here.
            case "/shangzhengtuishi":
                // 上证退市
                shstockType = StockType.T21_HU_TUI_SHI;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSStockListFragment.newInstance("上证退市", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/shangzhengfengxian":
                // 上证风险
                shstockType = StockType.T22_HU_FENG_XIAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSStockListFragment.newInstance("上证风险", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/shenzhengtuishi":
                // 深证退市
                shstockType = StockType.T23_SHEN_TUI_SHI;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSStockListFragment.newInstance("深证退市", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/shenzhengfengxian":
                // 深证风险
                shstockType = StockType.T67_SHEN_ZHEN_FENG_XIAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSStockListFragment.newInstance("深证风险", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/kechuangfengxian":
                // 科创风险
                shstockType = StockType.T54_KCFX;
                // /kechuangfengxian keeps SH_SZ, the same index /hskechuangban uses, whereas
                // /chuangyebanfengxian below switches to SH_CYB like the ChiNext board lists.
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSStockListFragment.newInstance("科创风险", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/chuangyebanfengxian":
                // 创业风险
                shstockType = StockType.T68_CYB_FENG_XIAN;
                shIndexType = BottomIndex.IndexType.SH_CYB.type;
                fragment = HSStockListFragment.newInstance("创业板风险", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;

            case "/hub":
                // 上证B股
                shstockType = StockType.T6_HU_B;
                // The B-share branches declare a separate int indexType for BG_CFB instead of
                // reusing shIndexType; either name would compile, since the value is only read
                // inside the branch that sets it.
                int indexType = BottomIndex.IndexType.BG_CFB.type;
                fragment = HSStockListFragment.newInstance("上证B股", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(indexType))
                                .build());
                return fragment;
            case "/shenb":
                // 深证B股
                shstockType = StockType.T15_SHEN_B;
                // indexType was declared in /hub but must still be assigned here, for the same
                // definite-assignment reason as shIndexType. Both B-share lists share BG_CFB.
                indexType = BottomIndex.IndexType.BG_CFB.type;
                fragment = HSStockListFragment.newInstance("深证B股", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(indexType))
                                .build());
                return fragment;
            case "/bkall":
                // 板块全部
                fragment = HSBKTabFragment.newInstance(uri);
                return fragment;
            case "/bkindustry":
                // 行业板块
                fragment = HSBKTabFragment.newInstance(uri.buildUpon()
                        .appendQueryParameter("tab", HSBKTabFragment.Tab.HY.name)
                        .build());
                return fragment;
            case "/bkconcept":
                // 概念板块
                fragment = HSBKTabFragment.newInstance(uri.buildUpon()
                        .appendQueryParameter("tab", HSBKTabFragment.Tab.GN.name)
                        .build());
                return fragment;
            case "/bkstyle":
                // 风格板块
                fragment = HSBKTabFragment.newInstance(uri.buildUpon()
                        .appendQueryParameter("tab", HSBKTabFragment.Tab.FG.name)
                        .build());
                return fragment;
            case "/bkregion":
                // 地区板块
                fragment = HSBKTabFragment.newInstance(uri.buildUpon()
                        .appendQueryParameter("tab", HSBKTabFragment.Tab.DQ.name)
                        .build());
                return fragment;
            case "/hskechuangban":
                // 科创板
                shstockType = StockType.T52_KCB;
                // /hskechuangban pairs T52_KCB with SH_SZ, not SH_CYB, and /mfkechuangban repeats
                // that pairing.
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSStockListFragment.newInstance("科创板", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/hsprelimitup":
                // 昨日涨停
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // This Uri is built in two stages: the first build() adds bottom_index_type and
                // the second buildUpon() adds bk_codes. The result equals a single chain with the
                // two appends in that order. Every T43_BK_ZIXUAN branch in this router appends
                // bk_codes, so lists sharing that StockType differ in what reaches the fragment
                // only by bk_codes and title.
                fragment = HSStockListFragment.newInstance("昨日涨停", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build()
                                .buildUpon()
                                .appendQueryParameter("bk_codes", "BK0815")
                                .build());
                return fragment;
            case "/hssubnew":
                // 次新股
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // /hssubnew uses the same two-stage build with bk_codes BK0501, so its query also
                // ends with bottom_index_type followed by bk_codes.
                fragment = HSStockListFragment.newInstance("次新股", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build()
                                .buildUpon()
                                .appendQueryParameter("bk_codes", "BK0501")
                                .build());
                return fragment;
            case "/hushengutong":
                // 沪深股通
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // One bk_codes value can hold several comma-separated codes, as "BK0707,BK0804"
                // here. appendQueryParameter percent-encodes the comma and getQueryParameter
                // decodes it, so a reader gets back the original string.
                fragment = HSStockListFragment.newInstance("沪深股通", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build()
                                .buildUpon()
                                .appendQueryParameter("bk_codes", "BK0707,BK0804")
                                .build());
                return fragment;
            case "/hsrzrq":
                // 融资融券
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // /hsrzrq is the last of the two-stage builds. From /shangzheng50 on, bk_codes is
                // appended first in a single chain; a lookup by name returns the same values
                // either way, and only the uri's string form differs.
                fragment = HSStockListFragment.newInstance("融资融券", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build()
                                .buildUpon()
                                .appendQueryParameter("bk_codes", "BK0596")
                                .build());
                return fragment;
            case "/shangzheng50":
                // 上证50
                shstockType = StockType.T43_BK_ZIXUAN;
                // Each index-member list carries its own bottom index: SH_SZ50, SH_HS300 and
                // SH_ZZ500 for /shangzheng50, /husheng300 and /zhongzheng500. Their /mf
                // counterparts send the same block codes and indexes.
                shIndexType = BottomIndex.IndexType.SH_SZ50.type;
                fragment = HSStockListFragment.newInstance("上证50", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", "BK0611")
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/husheng300":
                // 沪深300
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_HS300.type;
                fragment = HSStockListFragment.newInstance("沪深300", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", "BK0500")
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/zhongzheng500":
                // 中证500
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_ZZ500.type;
                fragment = HSStockListFragment.newInstance("中证500", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", "BK0701")
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/shangzhengjijin":
                // 上证基金
                shstockType = StockType.T9_HU_JI_JIN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // The exchange fund lists use HSFundStockListFragment. /shangzhengjijin and
                // /shenzhengjijin select by StockType alone (T9_HU_JI_JIN, T16_SHEN_JI_JIN); the
                // five branches after them select by T43_BK_ZIXUAN plus bk_codes.
                fragment = HSFundStockListFragment.newInstance("上证基金", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/shenzhengjijin":
                // 深证基金
                shstockType = StockType.T16_SHEN_JI_JIN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSFundStockListFragment.newInstance("深证基金", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;

            case "/fenjijijin":
                // 分级基金
                shstockType = StockType.T43_BK_ZIXUAN;
                // String.format joins the three codes into "MK0029,MK0030,MK0031". The local is
                // final and lives in the shared switch block, so each fund branch needs its own
                // variable name; reusing fjBkCodes in a later case would be a compile error.
                final String fjBkCodes = String.format("%s,%s,%s", "MK0029", "MK0030", "MK0031");
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSFundStockListFragment.newInstance("分级基金", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", fjBkCodes)
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/etfjijin":
                // ETF基金
                shstockType = StockType.T43_BK_ZIXUAN;
                // The count of %s placeholders must match the four codes. Extra arguments are
                // silently ignored, and a missing one throws MissingFormatArgumentException when
                // this branch runs.
                final String etfBkCodes = String.format("%s,%s,%s,%s", "MK0021", "MK0022", "MK0023", "MK0024");
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSFundStockListFragment.newInstance("ETF基金", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", etfBkCodes)
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/lofjijin":
                // LOF基金
                shstockType = StockType.T43_BK_ZIXUAN;
                final String lofBkCodes = String.format("%s,%s,%s,%s", "MK0025", "MK0026", "MK0027", "MK0028");
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSFundStockListFragment.newInstance("LOF基金", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", lofBkCodes)
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/fengbijijin":
                // 封闭基金
                shstockType = StockType.T43_BK_ZIXUAN;
                // /fengbijijin joins two codes with "%s,%s", giving "MK0032,MK0033".
                final String fbBkCodes = String.format("%s,%s", "MK0032", "MK0033");
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSFundStockListFragment.newInstance("封闭基金", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", fbBkCodes)
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/huobijijin":
                // 货币基金
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // /huobijijin passes its single code as a literal, so no String.format is needed.
                fragment = HSFundStockListFragment.newInstance("货币基金", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", "MK0413")
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/quanbuchangwaijijin":
                // 全部场外基金
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // String.valueOf(0x96) writes the hex literal in decimal, so the array holds
                // "150", not "0x96". The fragment receives strings, not ints.
                fragment = OTCFundListFragment.newInstance("全部", RequestType.T0_MARKET, new String[]{String.valueOf(0x96)}, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                        .build());
                return fragment;
            case "/huobichangwaijijin":
                // 货币场外基金
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // Money-market OTC funds get their own fragment class and use T4_MARKET_TYPE
                // instead of T0_MARKET. The wider code 0x960004 is sent as "9830404" (0x96 × 65536
                // + 4).
                fragment = OTCMoneyFundListFragment.newInstance("货币型", RequestType.T4_MARKET_TYPE, new String[]{String.valueOf(0x960004)}, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                        .build());
                return fragment;
            case "/gupiaochangwaijijin":
                // 股票场外基金
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // The OTC code arrays overlap, so several screens request the same code. 0x960007
                // appears here and in /zhishuchangwaijijin, 0x960008 in the index and mixed lists,
                // and 0x96000A in the mixed and guaranteed lists.
                fragment = OTCFundListFragment.newInstance("股票型", RequestType.T4_MARKET_TYPE, new String[]{String.valueOf(0x960001), String.valueOf(0x960007)}, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                        .build());
                return fragment;
            case "/zhishuchangwaijijin":
                // 指数场外基金
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = OTCFundListFragment.newInstance("指数型", RequestType.T4_MARKET_TYPE, new String[]{String.valueOf(0x960007), String.valueOf(0x960008)}, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                        .build());
                return fragment;
            case "/zhaiquanchangwaijijin":
                // 债券场外基金
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = OTCFundListFragment.newInstance("债券型", RequestType.T4_MARKET_TYPE, new String[]{String.valueOf(0x960003), String.valueOf(0x960009)}, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                        .build());
                return fragment;
            case "/hunhechangwaijijin":
                // 混合场外基金
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // /hunhechangwaijijin is the one OTC list with three codes; the fragment learns
                // how many were sent only from the array length.
                fragment = OTCFundListFragment.newInstance("混合型", RequestType.T4_MARKET_TYPE, new String[]{String.valueOf(0x960002), String.valueOf(0x960008), String.valueOf(0x96000A)}, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                        .build());
                return fragment;
            case "/baobenchangwaijijin":
                // 保本场外基金
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = OTCFundListFragment.newInstance("保本型", RequestType.T4_MARKET_TYPE, new String[]{String.valueOf(0x960005), String.valueOf(0x96000A)}, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                        .build());
                return fragment;
            case "/qdiichangwaijijin":
                // QDII场外基金
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // /qdiichangwaijijin sends a single code, like /quanbuchangwaijijin, but keeps
                // T4_MARKET_TYPE instead of T0_MARKET.
                fragment = OTCFundListFragment.newInstance("QDII型", RequestType.T4_MARKET_TYPE, new String[]{String.valueOf(0x960006)}, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                        .build());
                return fragment;
            case "/shanghaizhaiquan":
                // 上海债券
                shstockType = StockType.T17_HU_ZAI_QUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // The bond lists use HSBoundStockListFragment. The two exchange-wide lists select
                // by T17_HU_ZAI_QUAN and T18_SHEN_ZAI_QUAN; the block lists after them send one
                // bk_codes value each under T43_BK_ZIXUAN.
                fragment = HSBoundStockListFragment.newInstance("上证债券", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/shenzhengzhaiquan":
                // 深圳债券
                shstockType = StockType.T18_SHEN_ZAI_QUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSBoundStockListFragment.newInstance("深证债券", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/guozhai":
                // 国债
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSBoundStockListFragment.newInstance("国债", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", "MK0351")
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/difangzhai":
                // 地方债
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSBoundStockListFragment.newInstance("地方债", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", "MK0352")
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/qiyezhai":
                // 企业债
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSBoundStockListFragment.newInstance("企业债", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", "MK0353")
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/kezhuanzhai":
                // 可转债
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSBoundStockListFragment.newInstance("可转债", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", "MK0354")
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/zhaiquanhuigou":
                // 债券回购
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                // /zhaiquanhuigou is the only bond branch built on HSBoundRepoStockListFragment;
                // its query has the same shape as the other block-coded bond lists around it.
                fragment = HSBoundRepoStockListFragment.newInstance("债券回购", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", "MK0356")
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/gongsizhai":
                // 公司债
                shstockType = StockType.T43_BK_ZIXUAN;
                shIndexType = BottomIndex.IndexType.SH_SZ.type;
                fragment = HSBoundStockListFragment.newInstance("公司债", shstockType,
                        uri.buildUpon()
                                .appendQueryParameter("bk_codes", "MK0357")
                                .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                                .build());
                return fragment;
            case "/hgtzhuanti":
                // 沪港通
                fragment = HSGTColumnFragment.createFromUri(uri);
                return fragment;
            case "/hgtahyijia":
                // AHPremiumFragment.newInstance() takes no argument, so nothing from the incoming
                // uri, path or query, reaches this fragment.
                return AHPremiumFragment.newInstance();
            case "/hgtashouyi":
                shstockType = StockType.T10_BAN_KUAI_GE_GU;
                // Block-member lists under T10_BAN_KUAI_GE_GU identify the block with a numeric
                // bk_id instead of bk_codes; 702 goes out as "702". Unlike /hugutong and
                // /shengutong, this branch adds no bottom_index_type.
                final int bkID = 702;
                fragment = HSStockListFragment.newInstance("受益A股", shstockType, uri.buildUpon().appendQueryParameter("bk_id", String.valueOf(bkID)).build());
                return fragment;
            case "/hgthshouyi":
                // /hgthshouyi, like /ganggutong, forwards uri unchanged to HKStockListFragment;
                // the two differ only in title.
                fragment = HKStockListFragment.newInstance("受益H股", uri);
                return fragment;
            case "/hugutong":
                shstockType = StockType.T10_BAN_KUAI_GE_GU;
                int hugutongID = 707;
                // /hugutong pairs bk_id 707 with SH_HSI, and /shengutong pairs 804 with SZ_HSI.
                // The same two index types are what separate /ganggutonghu from /ganggutongshen
                // below.
                fragment = HSStockListFragment.newInstance("沪股通", shstockType, uri.buildUpon()
                        .appendQueryParameter("bk_id", String.valueOf(hugutongID))
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_HSI.type))
                        .build());
                return fragment;
            case "/shengutong":
                shstockType = StockType.T10_BAN_KUAI_GE_GU;
                int shenggutongID = 804;
                fragment = HSStockListFragment.newInstance("深股通", shstockType, uri.buildUpon()
                        .appendQueryParameter("bk_id", String.valueOf(shenggutongID))
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SZ_HSI.type))
                        .build());
                return fragment;
            case "/ganggutonghu":
                // /ganggutonghu and /ganggutongshen build the same HKStockListFragment and differ
                // only in title and in SH_HSI versus SZ_HSI; /ganggutong below sends neither
                // index.
                fragment = HKStockListFragment.newInstance("港股通(沪)", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_HSI.type))
                        .build());
                return fragment;
            case "/ganggutongshen":
                fragment = HKStockListFragment.newInstance("港股通(深)", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SZ_HSI.type))
                        .build());
                return fragment;
            case "/ganggutong":
                fragment = HKStockListFragment.newInstance("港股通", uri);
                return fragment;
            case "/hltzhuanti":
                // 沪伦通
                fragment = HltColumnFragment.newInstance();
                return fragment;
            case "/hltcdr":
                // 沪伦通-沪伦通CDR
                shstockType = StockType.T49_HLT_CDR;
                // StockUtilBridge.isStockUtilEnabled() is read on every call. When it is true the
                // uri passes through unchanged with no bottom_index_type; when false, SH_FTSE100
                // is appended. The same condition governs /hltgdr and every UK branch except
                // /ukindex.
                fragment = HSStockListFragment.newInstance("CDR", shstockType, StockUtilBridge.isStockUtilEnabled() ? uri : uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_FTSE100.type)).build());
                return fragment;
            case "/hltgdr":
                // The p5502 RequestType has the same simple name as the p5535 RequestType imported
                // at the top, and Java lets only one of them be imported under that name. Every
                // p5502 use in this file is therefore fully qualified.
                fragment = UKStockListFragment.newInstance("GDR",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0815"},
                        StockUtilBridge.isStockUtilEnabled() ? uri : uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_FTSE100.type)).build());
                return fragment;
            case "/hltyijia_gdr_a":
                // 沪伦通-GDR-A股
                fragment = new HltPremiumTabFragment();
                Bundle bundleGdr = new Bundle();
                bundleGdr.putInt("SELECT_ITEM", 0);
                fragment.setArguments(bundleGdr);
                return fragment;
            case "/hltyijia_cdr_ying":
                // 沪伦通-CDR-英股
                fragment = new HltPremiumTabFragment();
                Bundle bundleCdr = new Bundle();
                bundleCdr.putInt("SELECT_ITEM", 1);
                fragment.setArguments(bundleCdr);
                return fragment;
            case "/hkall":
                // 港股全部
                fragment = HKStockListFragment.newInstance("全部港股", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type))
                        .build());
                return fragment;
            case "/hkah":
                //AH股
                fragment = HKStockListFragment.newInstance("AH股", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_AH.type))
                        .build());
                return fragment;
            case "/hkzhiming":
                // 知名公司
                fragment = HKStockListFragment.newInstance("知名港股", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type))
                        .build());
                return fragment;
            case "/hkzhuban":
                // 主板
                fragment = HKStockListFragment.newInstance("香港主板", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type))
                        .build());
                return fragment;
            case "/hkchaungyeban":
                // 创业板
                fragment = HKStockListFragment.newInstance("香港创业板", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HKCYB.type))
                        .build());
                return fragment;
            case "/hkindex":
                // 指数
                fragment = HKIndexListFragment.newInstance("香港指数", uri);
                return fragment;
            case "/hkhongchougu":
                // 红筹股
                fragment = HKStockListFragment.newInstance("红筹股", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type))
                        .build());
                return fragment;
            case "/hklanchougu":
                // 蓝筹股
                fragment = HKStockListFragment.newInstance("蓝筹股", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type))
                        .build());
                return fragment;
            case "/hkguoqigu":
                // 国企股
                fragment = HKStockListFragment.newInstance("国企股", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type))
                        .build());
                return fragment;
            case "/hkbankuai":
                // 板块
                fragment = HKBKListFragment.newInstance("香港板块", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type))
                        .build());
                return fragment;
            case "/hkwolun":
                // 窝轮
                fragment = HKStockListFragment.newInstance("香港窝轮", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type))
                        .build());
                return fragment;
            case "/hkniuxiongzheng":
                // 牛熊证
                fragment = HKStockListFragment.newInstance("香港牛熊证", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type))
                        .build());
                return fragment;
            case "/hketf":
                // ETF
                fragment = HKETFStockListFragment.newInstance("香港ETF", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type))
                        .build());
                return fragment;
            case "/hkwarrantsfilter":
                // WarrantsFilterFragment.fromUri receives the uri exactly as it arrived, with no
                // parameters added.
                fragment = WarrantsFilterFragment.fromUri(uri);
                return fragment;
            case "/hkkerongzibiaodi":
                // /hkkerongzibiaodi forwards uri unchanged, so HKMarginStockListFragment gets no
                // bottom_index_type from this router.
                fragment = HKMarginStockListFragment.newInstance("可融资标的", uri);
                return fragment;
            case "/uszhonggai":
                // 中概股
                fragment = USStockListFragment.newInstance("中概股", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0201"},
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.DJIA_NDX.type))
                                .build());
                return fragment;
            case "/uszhiming":
                // 知名美股
                fragment = USStockListFragment.newInstance("知名美股", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0215"},
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.DJIA_NDX.type))
                                .build());
                return fragment;
            case "/usall":
                // 全部美股
                fragment = USStockListFragment.newInstance("全部美股",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{String.valueOf(0x69), String.valueOf(0x6a), String.valueOf(0x6b)},
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.DJIA_NDX.type))
                                .build());
                return fragment;
            case "/usallup":
                // 美国全部涨幅榜
                fragment = USStockListFragment.newInstance("领涨股",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{String.valueOf(0x69), String.valueOf(0x6a), String.valueOf(0x6b)},
                        uri.buildUpon()
                                .appendQueryParameter("sort_type", "desc")
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.DJIA_NDX.type))
                                .build());
                return fragment;
            case "/usalldown":
                // 美国全部跌幅榜
                fragment = USStockListFragment.newInstance("领跌股",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{String.valueOf(0x69), String.valueOf(0x6a), String.valueOf(0x6b)},
                        uri.buildUpon()
                                .appendQueryParameter("sort_type", "asc")
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.DJIA_NDX.type))
                                .build());
                return fragment;
            case "/usbk":
                // 美国板块
                fragment = USBKListFragment.newInstance("美国板块", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.DJIA_NDX.type))
                        .build());
                return fragment;
            case "/usindex":
                // 指数
                fragment = USIndexListFragment.newInstance("美国指数", uri);
                return fragment;
            case "/usetf":
                // ETF
                fragment = USETFTabFragment.newInstance(uri);
                return fragment;

            case "/usetfdapanzhishu":
                // ETF - 大盘指数
                fragment = USETFTabFragment.newInstance(uri.buildUpon().appendQueryParameter("tab", USETFTabFragment.Tab.DPZS.name).build());
                return fragment;
            case "/usetfhangyezhishu":
                // ETF - 行业指数
                fragment = USETFTabFragment.newInstance(uri.buildUpon().appendQueryParameter("tab", USETFTabFragment.Tab.HYZS.name).build());
                return fragment;
            case "/usetfdazongshangpin":
                // ETF - 大宗商品
                fragment = USETFTabFragment.newInstance(uri.buildUpon().appendQueryParameter("tab", USETFTabFragment.Tab.DZSP.name).build());
                return fragment;
            case "/usetfwaihui":
                // ETF - 外汇
                fragment = USETFTabFragment.newInstance(uri.buildUpon().appendQueryParameter("tab", USETFTabFragment.Tab.WH.name).build());
                return fragment;
            case "/usetfzhaiquan":
                // ETF - 债券
                fragment = USETFTabFragment.newInstance(uri.buildUpon().appendQueryParameter("tab", USETFTabFragment.Tab.ZQ.name).build());
                return fragment;
            case "/usquanzheng":
                // 美股权证
                fragment = USStockListFragment.newInstance("美国权证",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                        new String[]{String.valueOf(0x690008), String.valueOf(0x6A0008), String.valueOf(0x6B0008)},
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.DJIA_NDX.type))
                                .build());
                return fragment;
            case "/ukall":
                // 全部英股
                fragment = UKStockListFragment.newInstance("全部英股",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                        new String[]{String.valueOf(0x9b0001), String.valueOf(0x9b0003), String.valueOf(0x9c0001), String.valueOf(0x9c0005), String.valueOf(0x9c0007)},
                        StockUtilBridge.isStockUtilEnabled() ? uri :
                                uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.FTSE100_FTSE250.type))
                                        .build());
                return fragment;
            case "/ukallup":
                // 全部英股涨幅榜
                fragment = UKStockListFragment.newInstance("领涨股",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                        new String[]{String.valueOf(0x9b0001), String.valueOf(0x9c0001), String.valueOf(0x9c0005), String.valueOf(0x9c0007)},
                        (StockUtilBridge.isStockUtilEnabled() ? uri :
                                uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.FTSE100_FTSE250.type))
                                        .build())
                                .buildUpon()
                                .appendQueryParameter("sort_type", "desc")
                                .build());
                return fragment;
            case "/ukalldown":
                // 全部英股跌幅榜
                fragment = UKStockListFragment.newInstance("领跌股",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                        new String[]{String.valueOf(0x9b0001), String.valueOf(0x9c0001), String.valueOf(0x9c0005), String.valueOf(0x9c0007)},
                        (StockUtilBridge.isStockUtilEnabled() ? uri :
                                uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.FTSE100_FTSE250.type))
                                        .build())
                                .buildUpon()
                                .appendQueryParameter("sort_type", "asc")
                                .build());
                return fragment;
            case "/ukgdr":
                // 英股GDR
                fragment = UKStockListFragment.newInstance("GDR",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                        new String[]{String.valueOf(0x9c0007)},
                        StockUtilBridge.isStockUtilEnabled() ? uri :
                                uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.FTSE100_FTSE250.type))
                                        .build());
                return fragment;
            case "/ukzhiming":
                // 知名英股
                fragment = UKStockListFragment.newInstance("知名英股",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0794"},
                        StockUtilBridge.isStockUtilEnabled() ? uri :
                                uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.FTSE100_FTSE250.type))
                                        .build());
                return fragment;
            case "/uketf":
                // 英国ETF
                fragment = UKIndexListFragment.newInstance("英国ETF",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                        new String[]{String.valueOf(0x9b0003)},
                        StockUtilBridge.isStockUtilEnabled() ? uri :
                                uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.FTSE100_FTSE250.type))
                                        .build());
                return fragment;
            case "/ukindex":
                // 英国指数
                fragment = UKIndexListFragment.newInstance("英国指数",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0802"},
                        uri);
                return fragment;
            case "/NEEQ_column":
                // NeeqColumnFragment.newInstance() takes no arguments, so the uri is dropped. This
                // is the only path here with capital letters, so a lowercase request misses it and
                // returns null.
                fragment = NeeqColumnFragment.newInstance();
                return fragment;
            case "/jingxuanceng":
                // The NeeqStockListFragment and NeeqSpecialStockListFragment branches never read
                // uri. They pass a StockType with the fixed arguments HeaderCell.SortType.DESC and
                // P5068Fields.changePct, so an incoming sort_type or other query has no effect on
                // them.
                fragment = NeeqStockListFragment.newInstance("精选层", StockType.T58_NEEQ_JXC, HeaderCell.SortType.DESC, P5068Fields.changePct);
                return fragment;
            case "/jihejingjiazhuanrang":
                fragment = NeeqStockListFragment.newInstance("集合竞价交易", StockType.T44_JHJJZR, HeaderCell.SortType.DESC, P5068Fields.changePct);
                return fragment;
            case "/lianxujingjiazhuanrang":
                fragment = NeeqStockListFragment.newInstance("连续竞价交易", StockType.T45_LXJJZR, HeaderCell.SortType.DESC, P5068Fields.changePct);
                return fragment;
            case "/zuoshizhuanrang":
                // /zuoshizhuanrang, /xieyizhuanrang and /liangwanghetuishi use
                // NeeqSpecialStockListFragment with the same argument list as
                // NeeqStockListFragment.
                fragment = NeeqSpecialStockListFragment.newInstance("做市交易", StockType.T38_ZUOSHIZHUANRANG, HeaderCell.SortType.DESC, P5068Fields.changePct);
                return fragment;
            case "/xieyizhuanrang":
                fragment = NeeqSpecialStockListFragment.newInstance("优先股", StockType.T39_XIEYIZHUANRANG, HeaderCell.SortType.DESC, P5068Fields.changePct);
                return fragment;
            case "/chuangxinceng":
                fragment = NeeqStockListFragment.newInstance("创新层", StockType.T40_CHUANGXINCENG, HeaderCell.SortType.DESC, P5068Fields.changePct);
                return fragment;
            case "/jichuceng":
                fragment = NeeqStockListFragment.newInstance("基础层", StockType.T41_JICHUCENG, HeaderCell.SortType.DESC, P5068Fields.changePct);
                return fragment;
            case "/liangwanghetuishi":
                fragment = NeeqSpecialStockListFragment.newInstance("两网及退市", StockType.T36_GUZHUAN_TUISHI, HeaderCell.SortType.DESC, P5068Fields.changePct);
                return fragment;
            case "/sanbanzuoshichengfengu":
                // /sanbanzuoshichengfengu is the one NEEQ-group path that keeps the incoming
                // query. It builds HSStockListFragment with bk_codes "SZ899002" and the SBZS_SBCZ
                // bottom index.
                fragment = HSStockListFragment.newInstance("三板做市成分股", StockType.T51_SBZS_CFG, uri.buildUpon()
                        .appendQueryParameter("bk_codes", "SZ899002")
                        .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SBZS_SBCZ.type))
                        .build());
                return fragment;
            case "/sanbanzhishu":
                // NeeqIndexListFragment is built through createInstance and takes no StockType and
                // no uri, only the title and the fixed sort arguments.
                fragment = NeeqIndexListFragment.createInstance("三板指数", HeaderCell.SortType.DESC, P5068Fields.changePct);
                return fragment;
            case "/neeqxinguapai":
                // The four listing-event branches pass only a title, so nothing from the uri
                // reaches these fragments.
                fragment = NeeqXGPStockListFragment.newInstance("新挂牌股票");
                return fragment;
            case "/neeqzengfa":
                fragment = NeeqZFStockListFragment.newInstance("增发股票");
                return fragment;
            case "/neeqyaoyue":
                fragment = NeeqYYStockListFragment.newInstance("要约股票");
                return fragment;
            case "/neeqfaxing":
                fragment = NeeqFXStockListFragment.newInstance("发行股票");
                return fragment;
            case "/guzhiqihuo":
                // 沪深行情期货
                int szIndexType = BottomIndex.IndexType.SZ50_HS300.type;
                fragment = HSIndexFutureStockListFragment.newInstance("股指期货", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(szIndexType))
                        .build());
                return fragment;
            case "/guozhaiqihuo":
                // 沪深债券期货
                shIndexType = BottomIndex.IndexType.SH_GZ.type;
                // /guozhaiqihuo reuses shIndexType for SH_GZ and builds
                // HSBondFutureStockListFragment, which takes a title and uri but no StockType.
                fragment = HSBondFutureStockListFragment.newInstance("国债期货", uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(shIndexType))
                        .build());
                return fragment;
            case "/qiquanmain":
                // 期权
                fragment = OptionColumnFragment.newInstance(uri);
                return fragment;
            case "/qiquan":
                // 期权标的券
                StockType optionStockType = StockType.T56_OPTION;
                // exceptFO is compared with "true" ignoring case, so exceptFO=TRUE gives
                // T57_OPTION_EXCEPT_FO. exceptFO=1, or no exceptFO at all, keeps T56_OPTION:
                // getQueryParameter then returns "1" or null, and "true".equalsIgnoreCase of
                // either is false. The parameter stays in the uri handed on.
                if ("true".equalsIgnoreCase(uri.getQueryParameter("exceptFO"))) {
                    optionStockType = StockType.T57_OPTION_EXCEPT_FO;
                }
                int optionShIndexType = BottomIndex.IndexType.SZ50_HS300.type;
                fragment = OptionUnderlyingStockListFragment.newInstance(
                        "期权标的券", optionStockType, uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(optionShIndexType))
                                .build());
                return fragment;
            case "/etfqiquan":
                // ETF期权
                StockType oricStockType = StockType.T57_OPTION_EXCEPT_FO;
                int oricShindexType = BottomIndex.IndexType.SZ50_HS300.type;
                fragment = OptionUnderlyingStockListFragment.newInstance(
                        "ETF期权标的券", oricStockType, uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(oricShindexType))
                                .build());
                return fragment;
            case "/guzhiqiquan":
                // 股指期权
                StockType guzhiStockType = StockType.T65_GUZHI_QIQUAN;
                int guzhiShIndexType = BottomIndex.IndexType.SZ50_HS300.type;
                // The option-underlying branches from /qiquan to /zhongjinsuoqiquan all send
                // SZ50_HS300 and differ in StockType and title. Each declares a fresh pair of
                // locals because a name cannot be declared twice in the one switch block.
                fragment = OptionUnderlyingStockListFragment.newInstance("股指期权标的券", guzhiStockType, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(guzhiShIndexType))
                        .build());
                return fragment;
            case "/shangjiaosuoqiquan":
                // 上交所期权
                StockType sjsStockType = StockType.T31_QI_QUAN_BIAO_DI_GU;
                int sjsShIndexType = BottomIndex.IndexType.SZ50_HS300.type;
                fragment = OptionUnderlyingStockListFragment.newInstance("上交所期权标的券", sjsStockType, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(sjsShIndexType))
                        .build());
                return fragment;
            case "/shenjiaosuoqiquan":
                // 深交所期权
                StockType szsStockType = StockType.T63_SHENZHEN_QIQUAN;
                int szsShIndexType = BottomIndex.IndexType.SZ50_HS300.type;
                fragment = OptionUnderlyingStockListFragment.newInstance("深交所期权标的券", szsStockType, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(szsShIndexType))
                        .build());
                return fragment;
            case "/zhongjinsuoqiquan":
                // 中金所期权
                StockType zzsStockType = StockType.T64_ZHONGJIN_QIQUAN;
                int zzsShIndexType = BottomIndex.IndexType.SZ50_HS300.type;
                fragment = OptionUnderlyingStockListFragment.newInstance("中金所期权标的券", zzsStockType, uri.buildUpon()
                        .appendQueryParameter("bottom_index_type", String.valueOf(zzsShIndexType))
                        .build());
                return fragment;
            case "/shangqisuoqiquan":
                // 上期所期权
                fragment = SpotCommodityStockListFragment.newInstance("上期所期权", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"151"},
                        uri);
                return fragment;
            case "/dashangsuoqiquan":
                // 大商所期权
                fragment = SpotCommodityStockListFragment.newInstance("大商所期权", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"140"},
                        uri);
                return fragment;
            case "/zhengshangsuoqiquan":
                // 郑商所期权
                fragment = SpotCommodityStockListFragment.newInstance("郑商所期权", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"141"},
                        uri);
                return fragment;
            case "/rmbqiquan":
                // 人民币期权
                fragment = SpotCommodityStockListFragment.newInstance("人民币期权", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"139"},
                        uri.buildUpon()
                                .appendQueryParameter("hk_list", "true")
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.USCNY_EURCNY.type))
                                .build());
                return fragment;
            case "/quanbuzhishu":
                // 全部指数
                fragment = GlobalIndexListFragment.newInstance("全球指数", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"100"},
                        uri);
                return fragment;
            case "/oumeizhishu":
                // 欧美指数
                fragment = GlobalIndexListFragment.newInstance("欧美指数",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0603"},
                        uri.buildUpon()
                                .appendQueryParameter("tag_use_share_title", "true")
                                .build());
                return fragment;
            case "/yataizhishu":
                // 亚太指数
                fragment = GlobalIndexListFragment.newInstance("亚太指数",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0604"},
                        uri);
                return fragment;
            case "/shangqisuo":
                // 上期所
                fragment = CommodityStockListFragment.newInstance("上期所", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"113"},
                        uri);
                return fragment;
            case "/dashangsuo":
                // 大商所
                fragment = CommodityStockListFragment.newInstance("大商所", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"114"},
                        uri);
                return fragment;
            case "/zhengshangsuo":
                // 郑商所
                fragment = CommodityStockListFragment.newInstance("郑商所", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"115"},
                        uri);
                return fragment;
            case "/shangqinengyuan":
                // 上期能源
                fragment = CommodityStockListFragment.newInstance("上期能源", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"142"},
                        uri);
                return fragment;
            case "/zhengshangsuospzs":
                // 郑商所商品指数
                fragment = CommodityStockListFragment.newInstance("郑商所商品指数",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"223"},
                        uri);
                return fragment;
            case "/gjsp":
                // 国际商品
                fragment = CommodityStockListFragment.newInstance("国际商品",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0600"},
                        uri);
                return fragment;
            case "/nycomex":
                // 纽约COMEX
                fragment = CommodityStockListFragment.newInstance("纽约COMEX", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"101"},
                        uri);
                return fragment;
            case "/nynymex":
                // 纽约NYMEX
                fragment = CommodityStockListFragment.newInstance("纽约NYMEX", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"102"},
                        uri);
                return fragment;
            case "/cbot":
                // 芝加哥CBOT
                fragment = CommodityStockListFragment.newInstance("芝加哥CBOT", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"103"},
                        uri);
                return fragment;
            case "/sgx":
                // 新加坡SGX
                fragment = CommodityStockListFragment.newInstance("新加坡SGX", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"104"},
                        uri);
                return fragment;
            case "/nybot":
                //  纽约 NYBOT
                fragment = CommodityStockListFragment.newInstance("纽约NYBOT", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"108"},
                        uri);
                return fragment;
            case "/lme":
                // 伦敦 LME
                fragment = CommodityStockListFragment.newInstance("伦敦LME", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"109"},
                        uri);
                return fragment;

            case "/bmd":
                // 马来西亚 BMD
                fragment = CommodityStockListFragment.newInstance("马来西亚BMD", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"110"},
                        uri);
                return fragment;

            case "/tocom":
                // 东京 TOCOM
                fragment = CommodityStockListFragment.newInstance("东京TOCOM", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"111"},
                        uri);
                return fragment;

            case "/ice":
                // 洲际 ICE
                fragment = CommodityStockListFragment.newInstance("洲际ICE", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"112"},
                        uri);
                return fragment;

            case "/hkexzhishuqihuo":
                // HKEX指数期货
                fragment = CommodityStockListFragment.newInstance("HKEX指数期货", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"134"},
                        uri.buildUpon()
                                .appendQueryParameter("hk_list", "true")
                                .build());
                return fragment;

            case "/hkexgupiaoqihuo":
                // HKEX股票期货
                fragment = CommodityStockListFragment.newInstance("HKEX股票期货", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"130"},
                        uri.buildUpon()
                                .appendQueryParameter("hk_list", "true")
                                .build());
                return fragment;
            case "/hkexshangpingqihuo":
                // HKEX商品期货
                fragment = CommodityStockListFragment.newInstance("HKEX商品期货", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"132"},
                        uri.buildUpon()
                                .appendQueryParameter("hk_list", "true")
                                .build());
                return fragment;
            case "/hkexwaihuiqihuo":
                // HKEX外汇期货
                fragment = CommodityStockListFragment.newInstance("HKEX外汇期货", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"131"},
                        uri.buildUpon()
                                .appendQueryParameter("hk_list", "true")
                                .build());
                return fragment;
            case "/shangjinsuo":
                // 上金所
                fragment = SpotCommodityStockListFragment.newInstance("上金所", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"118"},
                        uri);
                return fragment;
            case "/guojixianhuo":
                // 国际现货
                fragment = SpotCommodityStockListFragment.newInstance("国际现货", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"122"},
                        uri);
                return fragment;

            case "/hkguijinshu":
                // 香港贵金属
                fragment = SpotCommodityStockListFragment.newInstance("香港贵金属",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{"123"},
                        uri);
                return fragment;
            case "/guojihuilv":
                // 国际汇率
                fragment = ForeignCurrencyStockListFragment.newInstance("国际汇率",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0302"},
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.USCNY_EURCNY.type))
                                .build());
                return fragment;
            case "/rmbzhongjianjia":
                // 人民币中间价
                fragment = RMBStockListFragment.newInstance("人民币中间价",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{String.valueOf(0x78)},
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.USCNY_EURCNY.type))
                                .build());
                return fragment;
            case "/rmbxunjia":
                // 人民币询价
                fragment = RMBStockListFragment.newInstance("人民币外汇即期混合",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                        new String[]{String.valueOf(0x790001)},
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.USCNY_EURCNY.type))
                                .build());
                return fragment;
            case "/rmbjingjia":
                // 人民币竞价
                fragment = RMBStockListFragment.newInstance("人民币竞价",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                        new String[]{String.valueOf(0x790002)},
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.USCNY_EURCNY.type))
                                .build());
                return fragment;
            case "/rmblian":
                // 离岸人民币
                fragment = ForeignCurrencyStockListFragment.newInstance("离岸人民币",
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T0_SHI_CHANG,
                        new String[]{String.valueOf(0x85)},
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.USCNY_EURCNY.type))
                                .build());
                return fragment;
            case "/mfhushenagu":
                // 资金流向-沪深A股
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-沪深A股",
                        StockType.T1_HU_SHEN_A, uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfhushenaguexceptkc":
                // 资金流向-沪深A股除科创
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-沪深A股（除科创）",
                        StockType.T55_HSA_EXCEPT_KC, uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfhushenaguexceptcybkcb":
                // 资金流向-沪深A股除创业科创
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-沪深A股（除创业、科创）",
                        StockType.T66_HSA_EXCEPT_CYB_KCB, uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfshangzhengagu":
                // 资金流向-上证A股
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-上证A股",
                        StockType.T2_HU_A, uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfshenzhengagu":
                // 资金流向-深证A股
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-深证A股",
                        StockType.T3_SHEN_A, uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfzhongxiaoban":
                // 资金流向-中小板
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-中小板",
                        StockType.T4_ZHONG_XIAO_BAN, uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_ZXB.type)).build());
                return fragment;
            case "/mfchuangyeban":
                // 资金流向-创业板
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-创业板",
                        StockType.T5_CHUANG_YE_BAN, uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_CYB.type)).build());
                return fragment;

            case "/mfzhucezhicyb":
                // 资金流向-注册制创业板
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-注册制创业板",
                        StockType.T69_ZHU_CE_ZHI_CYB, uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_CYB.type)).build());
                return fragment;
            case "/mfhezhunzhicyb":
                //资金流向-核准制创业板
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-核准制创业板",
                        StockType.T70_HE_ZHUN_ZHI_CYB, uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_CYB.type)).build());
                return fragment;

            case "/mfzhuban":
                // 资金流向-沪深主板
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-沪深主板",
                        StockType.T53_ZB, uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfkechuangban":
                // 资金流向-科创板
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-科创板",
                        StockType.T52_KCB, uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfprelimitup":
                // 资金流向-昨日涨停
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-昨日涨停",
                        StockType.T43_BK_ZIXUAN, uri.buildUpon().appendQueryParameter("bk_codes", "BK0815").appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfsubnew":
                // 资金流向-次新股
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-次新股",
                        StockType.T43_BK_ZIXUAN, uri.buildUpon().appendQueryParameter("bk_codes", "BK0501").appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfhsgt":
                // 资金流向-沪深股通
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-沪深股通",
                        StockType.T43_BK_ZIXUAN, uri.buildUpon().appendQueryParameter("bk_codes", "BK0707,BK0804").appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfrzrq":
                // 资金流向-融资融券
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-融资融券",
                        StockType.T43_BK_ZIXUAN, uri.buildUpon().appendQueryParameter("bk_codes", "BK0596").appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfshangzheng50":
                // 资金流向-上证50
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-上证50",
                        StockType.T43_BK_ZIXUAN, uri.buildUpon().appendQueryParameter("bk_codes", "BK0611").appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ50.type)).build());
                return fragment;
            case "/mfhushen300":
                // 资金流向-沪深300
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-沪深300",
                        StockType.T43_BK_ZIXUAN, uri.buildUpon().appendQueryParameter("bk_codes", "BK0500").appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_HS300.type)).build());
                return fragment;
            case "/mfzhongzheng500":
                // 资金流向-中证500
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-中证500",
                        StockType.T43_BK_ZIXUAN, uri.buildUpon().appendQueryParameter("bk_codes", "BK0701").appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_ZZ500.type)).build());
                return fragment;

            case "/mfsuoyoubankuai":
                // 资金流向-所有板块
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-所有板块",
                        StockType.T14_BAN_KUAI_ZHUI_ZONG, uri.buildUpon().appendQueryParameter("bk_type", String.valueOf(BanKuaiType.ALL.ordinal())).appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfhangyebankuai":
                // 资金流向-行业板块
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-行业板块",
                        StockType.T14_BAN_KUAI_ZHUI_ZONG, uri.buildUpon().appendQueryParameter("bk_type", String.valueOf(BanKuaiType.TRADE.ordinal())).appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfgainianbankuai":
                // 资金流向-概念板块
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-概念板块",
                        StockType.T14_BAN_KUAI_ZHUI_ZONG, uri.buildUpon().appendQueryParameter("bk_type", String.valueOf(BanKuaiType.CONCEPT_WITHOUT_STYLE.ordinal())).appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mffenggebankuai":
                // 资金流向-风格板块
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-风格板块",
                        StockType.T14_BAN_KUAI_ZHUI_ZONG, uri.buildUpon().appendQueryParameter("bk_type", String.valueOf(BanKuaiType.STYLE.ordinal())).appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfdiqubankuai":
                // 资金流向-地区板块
                fragment = HSMoneyFlowTabFragment.newInstance("资金流向-地区板块",
                        StockType.T14_BAN_KUAI_ZHUI_ZONG, uri.buildUpon().appendQueryParameter("bk_type", String.valueOf(BanKuaiType.REGION.ordinal())).appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type)).build());
                return fragment;
            case "/mfganggubankuai":
                // 资金流向-香港板块
                fragment = HKMoneyFlowBKListFragment.newInstance("资金流向-香港板块", uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type)).build());
                return fragment;
            case "/mfquanbuganggu":
                // 资金流向-全部港股
                fragment = HKMoneyFlowStockListFragment.newInstance("资金流向-全部港股", uri.buildUpon().appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.HSI_HSCEI.type)).build());
                return fragment;
            case "/ddezixuan":
                // DDE决策-自选股
                fragment = DDETabFragment.newInstance("DDE决策-自选股", StockType.T0_ZI_XUAN,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type))
                                .build());
                return fragment;
            case "/ddehsa":
                // DDE决策-沪深A股
                fragment = DDETabFragment.newInstance("DDE决策-沪深A股", StockType.T1_HU_SHEN_A,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type))
                                .build());
                return fragment;
            case "/ddehua":
                // DDE决策-上证A股
                fragment = DDETabFragment.newInstance("DDE决策-上证A股", StockType.T2_HU_A,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type))
                                .build());
                return fragment;
            case "/ddeshena":
                // DDE决策-深证A股
                fragment = DDETabFragment.newInstance("DDE决策-深证A股", StockType.T3_SHEN_A,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type))
                                .build());
                return fragment;
            case "/ddezhongxiaoban":
                // DDE决策-中小板
                fragment = DDETabFragment.newInstance("DDE决策-中小板", StockType.T4_ZHONG_XIAO_BAN,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_ZXB.type))
                                .build());
                return fragment;
            case "/ddechuangyeban":
                // DDE决策-创业板
                fragment = DDETabFragment.newInstance("DDE决策-创业板", StockType.T5_CHUANG_YE_BAN,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_CYB.type))
                                .build());
                return fragment;
            case "/ddehangyebankuai":
                // DDE决策-行业板块
                fragment = DDETabFragment.newInstance("DDE决策-行业板块", StockType.T14_BAN_KUAI_ZHUI_ZONG,
                        uri.buildUpon()
                                .appendQueryParameter("bk_type", String.valueOf(BanKuaiType.TRADE.ordinal()))
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type))
                                .build());
                return fragment;
            case "/ddegainianbankuai":
                // DDE决策-概念板块
                fragment = DDETabFragment.newInstance("DDE决策-概念板块", StockType.T14_BAN_KUAI_ZHUI_ZONG,
                        uri.buildUpon()
                                .appendQueryParameter("bk_type", String.valueOf(BanKuaiType.CONCEPT_WITHOUT_STYLE.ordinal()))
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type))
                                .build());
                return fragment;
            case "/ddefenggebankuai":
                // DDE决策-风格板块
                fragment = DDETabFragment.newInstance("DDE决策-风格板块", StockType.T14_BAN_KUAI_ZHUI_ZONG,
                        uri.buildUpon()
                                .appendQueryParameter("bk_type", String.valueOf(BanKuaiType.STYLE.ordinal()))
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type))
                                .build());
                return fragment;
            case "/ddediqubankuai":
                // DDE决策-地区板块
                fragment = DDETabFragment.newInstance("DDE决策-地区板块", StockType.T14_BAN_KUAI_ZHUI_ZONG,
                        uri.buildUpon()
                                .appendQueryParameter("bk_type", String.valueOf(BanKuaiType.REGION.ordinal()))
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type))
                                .build());
                return fragment;
            case "/ddebankuaichengfengu":
                // DDE决策-板块成分股
                String bkName = uri.getQueryParameter("bk_name");
                fragment = DDETabFragment.newInstance("DDE决策-" + bkName, StockType.T10_BAN_KUAI_GE_GU,
                        uri.buildUpon()
                                .appendQueryParameter("bottom_index_type", String.valueOf(BottomIndex.IndexType.SH_SZ.type))
                                .build());
                return fragment;
            case "/recently":
                // 最近浏览
                fragment = new RecentlyViewedFragment();
                return fragment;

            case "/nengyuanhuagong":
                // 能源化工
                fragment = CommodityFutureStockListFragment.newInstance("能源化工", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0016"},
                        uri);
                return fragment;
            case "/jinshugangcai":
                // 金属钢材
                fragment = CommodityFutureStockListFragment.newInstance("金属钢材", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0017"},
                        uri);
                return fragment;
            case "/nongchanpin":
                // 农产品
                fragment = CommodityFutureStockListFragment.newInstance("农产品", com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T2_BAN_KUAI,
                        new String[]{"MK0018"},
                        uri);
                return fragment;

            case "/zhishuguzhi":
                // 指数估值
                fragment = new IndexEstimationTabFragment();
                return fragment;
            case "/spcolumn":
                // The three column fragments and OptionFilterFragment come from no-argument
                // factories, so a query on these paths is ignored.
                fragment = QuoteCommodityColumnFragment.newInstance();
                return fragment;
            case "/hkcolumn":
                fragment = QuoteHKColumnFragment.newInstance();
                return fragment;
            case "/uscolumn":
                fragment = QuoteUSColumnFragment.newInstance();
                return fragment;
            case "/optionfilter":
                fragment = OptionFilterFragment.newInstance();
                return fragment;
        }
        // Reached only when the path matched no case. Callers must handle the null, which the
        // @Nullable on the method marks.
        return null;
    }
}
