/*
 * Builds the action entries for the stock table, each flag adding its entries in a fixed order:
 * HOLD or CANCEL_HOLD, DELETE, STOCK_GROUP, STOCK_LIST, MORE_STOCK_CHAT, then BUY and SELL
 * together. With every flag false the list is empty.
 */
package com.elveza.android.stocktable.category;

import com.elveza.stock.bean.Bean;

import java.util.ArrayList;
import java.util.List;

public class StockActionBeans {

    public static List<Bean> buildActionBeans(boolean editState, boolean verticalState, boolean isUpgrade, boolean isTransform, boolean isDisplayKey, boolean isRocketState, boolean isTradeAction) {
        List<Bean> dataBeans = new ArrayList<>();
        if (editState) {
            Bean dataBean;
            // verticalState only chooses between unpin and pin, and it is ignored unless editState
            // is true.
            if (verticalState) {
                dataBean = new Bean("CANCEL_HOLD", "取消置顶");
            } else {
                dataBean = new Bean("HOLD", "置顶");
            }

            dataBeans.add(dataBean);
        }
        if (isUpgrade) {
            dataBeans.add(new Bean("DELETE", "删除"));
        }
        if (isTransform) {
            dataBeans.add(new Bean("STOCK_GROUP", "修改分组"));
        }
        if (isDisplayKey) {
            dataBeans.add(new Bean("STOCK_LIST", "编辑列表"));
        }
        if (isRocketState) {
            dataBeans.add(new Bean("MORE_STOCK_CHAT", "多股同列"));
        }
        if (isTradeAction) {
            dataBeans.add(new Bean("BUY", "买入"));
            dataBeans.add(new Bean("SELL", "卖出"));
        }
        return dataBeans;
    }
}
