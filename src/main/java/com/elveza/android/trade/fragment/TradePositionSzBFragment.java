/*
 * Reuses the B-share position screen but switches the currency to HKD and sets its own title and
 * currency labels after the parent's view setup.
 */
package com.elveza.android.trade.fragment;

import com.elveza.service.trade.common.TradeRule;

public class TradePositionSzBFragment extends TradePositionShBFragment  {

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        moneyTypeCode = String.valueOf(TradeRule.BZ.HKD.ordinal());
        titleTv.setText("\u6df1\u5e02B\u80a1\u8d44\u4ea7");// 设置标题(深市B股资产)
        currencyTv.setText("\uff08\u5e01\u79cd:\u6e2f\u5e01\uff09");// 设置币种(币种:港币)
        moneyTypeName = TradeRule.BZ.HKD.name();
    }

}
