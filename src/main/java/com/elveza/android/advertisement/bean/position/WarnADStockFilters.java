/*
 * Supplies the warning-ad filter for one stock's page: getParentRequest returns an ItemFilter that
 * rejects an item if any resolvable market code in it contains the page's stock, or if its stock
 * list names that stock; otherwise accept returns true.
 */
package com.elveza.android.advertisement.bean.position;

import android.text.TextUtils;

import com.elveza.android.advertisement.AdClickTracker;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.advertisement.bean.WarnADMarketCode;
import com.elveza.android.advertisement.bean.net.WarnADRequest;

import java.util.List;

/**
 * 预警个股过滤条件
 */
public interface WarnADStockFilters {

    /**
     * 根据股票代码过滤广告
     */
    class StockCodeWarnFilter extends WarnADRequest {
        /**
         * Set once in the constructor and compared by both checks; it may be null.
         */
        private String stockCode;

        public StockCodeWarnFilter(String stockCode) {
            this.stockCode = stockCode;
        }

        @Override
        public ItemFilter getParentRequest() {
            return new ItemFilter() {
                @Override
                public boolean accept(WarnADItem item) {
                    List<String> targetMarketCodes = item.getMarketList();

                    boolean canUse = true;
                    // Unlike the self-stock filter, a market code that resolves blocks the item
                    // only when containsStock matches; codes that resolve to null are skipped.
                    if (targetMarketCodes != null) { //只要市场代码中有其中1个包含当前股票代码，则取消
                        for (String value : targetMarketCodes) {
                            WarnADMarketCode warnADMarketCode = AdClickTracker.getMarketCode(value);
                            if (warnADMarketCode != null && warnADMarketCode.containsStock(stockCode)) {
                                canUse = false;
                                break;
                            }
                        }
                    }

                    if (canUse) { //只要股票代码中有其中1个等于当前股票代码，则取消
                        List<String> products = item.getStockList();
                        if (products != null) {
                            for (String stock : products) {
                                // TextUtils.equals treats two nulls as equal, so a null stockCode
                                // matches a null entry; e.g. list [600000, 000001] with stockCode
                                // 000001 rejects the item.
                                if (TextUtils.equals(stock, stockCode)) {
                                    canUse = false;
                                    break;
                                }
                            }
                        }
                    }
                    return canUse;
                }
            };
        }
    }
}
