/*
 * Supplies the filter for warning ads on the self-stock page: getParentRequest returns an
 * ItemFilter whose accept keeps an item only if none of its market codes resolves through
 * AdClickTracker.getMarketCode and none of its stock codes is in any self-stock group.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.android.advertisement.AdClickTracker;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.advertisement.bean.WarnADMarketCode;
import com.elveza.android.advertisement.bean.net.WarnADRequest;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.List;

/**
 * 预警 AD 过滤条件
 */
public interface WarnADFilters {
    /**
     * 自选股广告
     */
    class SelfStockWarnFilterProvider extends WarnADRequest {

        @Override
        public ItemFilter getParentRequest() {
            // A new filter is built on each call; it queries SelfStockManager when accept runs, so
            // it follows the groups as they are at that moment.
            return new ItemFilter() {
                @Override
                public boolean accept(WarnADItem item) {
                    List<String> targetMarketCodes = item.getMarketList();

                    boolean canUse = true;
                    // A null or empty market list imposes nothing; one resolvable code rejects the
                    // item, e.g. in list [X, Y] where only Y resolves, the loop stops at Y.
                    if (targetMarketCodes != null) { //只要市场代码中有其中1个能找到对应市场，则取消
                        for (String value : targetMarketCodes) {
                            WarnADMarketCode warnADMarketCode = AdClickTracker.getMarketCode(value);
                            if (warnADMarketCode != null) {
                                canUse = false;
                                break;
                            }
                        }
                    }

                    // Checked only if the market test passed; a null or empty stock list leaves
                    // the item accepted.
                    if (canUse) { //只要股票代码中有其中1个在自选股中，则取消
                        List<String> products = item.getStockList();
                        if (products != null) {
                            for (String stock : products) {
                                if (SelfStockManager.getInstance().isStockInAnyGroup(stock)) {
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
