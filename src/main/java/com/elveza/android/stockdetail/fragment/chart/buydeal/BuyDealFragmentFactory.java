/*
 * Chooses which buy/sell order book fragment to show for a stock and obtains it through
 * FragmentUtils.obtainFragment with a fixed tag per class. createBuyDealFragment tests its cases
 * in order: excluded codes return null; stocks for which isToWindowsServer holds pick by 港股, SGE
 * or other; stocks for which isGuZhi or isPlainCodeE holds use the single-bid fragment; level 2
 * stocks with HS permission pick by the SZ prefix; and everything else gets the level 1 fragment.
 * createSuperBuyDealFragment only splits by the SZ prefix.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.ExternalBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L1HSBuyDealFragmentRCV;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2HKBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2SHBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2SZBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.LinuxSingleBidBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SGEBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SuperL2SHBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SuperL2SZBuyDealFragment;
import com.elveza.android.util.FragmentUtils;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

public class BuyDealFragmentFactory {

    /**
     * 创建buydeal Fragment
     * @param stock Stock
     * @param manager FragmentManager
     * @param containerId int
     */
    public static Fragment createBuyDealFragment(Stock stock, FragmentManager manager, int containerId) {
        // Callers must handle null, which is also returned for the excluded codes below.
        if (stock == null) {
            return null;
        }
        // Because && binds tighter than ||, the last two conditions exclude 港股 and HK derivative
        // codes only when HK permission is missing, while codes matched by the first four checks
        // are always excluded.
        if (StockMarketUtil.isPlainCodeBType5(stock.getStockCodeWithMarket(), stock.getStockType())
                || StockMarketUtil.isPrefixCodeF(stock.getStockCodeWithMarket())
                || StockMarketUtil.isExcludedFromBuyDeal(stock.getStockCodeWithMarket())
                || (StockMarketUtil.isHkBlockCode(stock.getStockCodeWithMarket()))
                || stock.isGangGu() && !PermissionManager.hasHkPermission()
                || StockMarketUtil.isHkDerivativeCode(stock.getStockCodeWithMarket()) && !PermissionManager.hasHkPermission()) {
            return null;
        }
        // Tested before the level 2 branch, so a stock for which isToWindowsServer holds never
        // reaches the Shanghai or Shenzhen fragments, whatever its permissions.
        if (stock.isToWindowsServer()) {
            //外盘/港股
            Fragment buyDealFrag;
            if (stock.isGangGu()) {
                buyDealFrag = FragmentUtils.obtainFragment(manager, containerId, L2HKBuyDealFragment.class, "L2HKBuyDealFragment");
            } else if (stock.isSGE()) {
                buyDealFrag = FragmentUtils.obtainFragment(manager, containerId, SGEBuyDealFragment.class, "SGEBuyDealFragment");
            } else {
                buyDealFrag = FragmentUtils.obtainFragment(manager, containerId, ExternalBuyDealFragment.class, "ExternalBuyDealFragment");
            }
            return buyDealFrag;
        }
        // Level 2 support and permission are not consulted here, so these stocks get the
        // single-bid fragment even when level 2 would apply.
        if (stock.isGuZhi() || StockMarketUtil.isPlainCodeE(stock.getStockCodeWithMarket())) { // 估值等使用Linux单档买卖盘
            return FragmentUtils.obtainFragment(manager, containerId, LinuxSingleBidBuyDealFragment.class, "LinuxSingleBidBuyDealFragment");
        }

        //level 2 行情
        if (stock.supportLevel2() && PermissionManager.hasHsPermission()) {
            Fragment buyDealFrag;
            // Every code not starting with SZ, not only SH codes, gets the Shanghai level 2
            // fragment.
            if (stock.getStockCodeWithMarket().startsWith("SZ")) {
                buyDealFrag = FragmentUtils.obtainFragment(manager, containerId, L2SZBuyDealFragment.class, "L2SZBuyDealFragment");
            } else {
                buyDealFrag = FragmentUtils.obtainFragment(manager, containerId, L2SHBuyDealFragment.class, "L2SHBuyDealFragment");
            }
            return buyDealFrag;
        }
        //level 1 行情
        return FragmentUtils.obtainFragment(manager, containerId, L1HSBuyDealFragmentRCV.class, "L1HSBuyDealFragment");
    }

    /**
     * 创建超级买卖盘fragment
     */
    public static Fragment createSuperBuyDealFragment(@NonNull Stock stock, FragmentManager manager, int containerId) {
        // Unlike createBuyDealFragment, no exclusion or permission check is made here, and stock
        // must be non-null because its code is read at once.
        Fragment buyDealFrag;
        //超级沪深
        if (stock.getStockCodeWithMarket().startsWith("SZ")) {
            // Same prefix split as the level 2 case: any code not starting with SZ gets the
            // Shanghai fragment.
            buyDealFrag = FragmentUtils.obtainFragment(manager, containerId, SuperL2SZBuyDealFragment.class, "SuperL2SZBuyDealFragment");
        } else {
            buyDealFrag = FragmentUtils.obtainFragment(manager, containerId, SuperL2SHBuyDealFragment.class, "SuperL2SHBuyDealFragment");
        }
        return buyDealFrag;
    }
}
