package com.elveza.service.hk.trade.common;

/**
 * 港美股交易的规则常量
 */
public class HkTradeRule {

    /**
     * 币种: 显示名称与查询时的货币类型代码(同 HkTradeDict 的 hblx_*)
     */
    public enum BZ {
        RMB("人民币", HkTradeDict.hblx_cny),
        HKD("港币", HkTradeDict.hblx_hkd),
        USD("美元", HkTradeDict.hblx_usd);

        private final String label;
        private final HkTradeDict currencyType;

        BZ(String label, HkTradeDict currencyType) {
            this.label = label;
            this.currencyType = currencyType;
        }

        public String getLabel() {
            return label;
        }

        public String getId() {
            return currencyType.getValue();
        }
    }
}
