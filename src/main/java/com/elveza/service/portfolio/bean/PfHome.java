package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 模拟组合首页：牛股榜（买入、卖出、持有最多）、短线与涨停排行、高手操作。
 */
public class PfHome implements Serializable {
    private StockInfo[] stkBuyBest;
    private StockInfo[] stkSellBest;
    private StockInfo[] stkHoldBest;
    private RankPfInfo[] shortBest;
    private RankPfInfo[] upBest;
    private OperatePfInfo[] manOperate;

    /**
     * The lists below never return null: a missing list gives an empty array.
     */
    public StockInfo[] getStkBuyBest() {
        return stkBuyBest != null ? stkBuyBest : new StockInfo[0];
    }

    public StockInfo[] getStkSellBest() {
        return stkSellBest != null ? stkSellBest : new StockInfo[0];
    }

    public StockInfo[] getStkHoldBest() {
        return stkHoldBest != null ? stkHoldBest : new StockInfo[0];
    }

    public RankPfInfo[] getShortBest() {
        return shortBest != null ? shortBest : new RankPfInfo[0];
    }

    public RankPfInfo[] getUpBest() {
        return upBest != null ? upBest : new RankPfInfo[0];
    }

    public OperatePfInfo[] getManOperate() {
        return manOperate != null ? manOperate : new OperatePfInfo[0];
    }

    /**
     * 首页条目的共同部分：组合账号、组合名与用户昵称
     */
    public static class PfHomeItem implements Serializable {
        String zjzh;
        String zuheName;
        String uidNick;

        public String getZjzh() {
            return zjzh;
        }

        public String getZuheName() {
            return zuheName;
        }

        public String getUidNick() {
            return uidNick;
        }
    }

    /**
     * 牛股榜的一只股票：被多少组合买入/卖出/持有，及其盈亏比例
     */
    public static class StockInfo implements Serializable {
        private String stkMktCode;
        private String stkName;
        private String zhCount;
        private String ykRate;

        public String getStkMktCode() {
            return stkMktCode;
        }

        public String getStkName() {
            return stkName;
        }

        public String getZhCount() {
            return zhCount;
        }

        public String getYkRate() {
            return ykRate;
        }
    }

    /**
     * 排行榜上的组合：短线榜为天数，涨停榜为比例
     */
    public static class RankPfInfo extends PfHomeItem {
        private String portfRat;

        public String getPortfRat() {
            return portfRat;
        }
    }

    /**
     * 高手操作：组合的一笔调仓
     */
    public static class OperatePfInfo extends PfHomeItem {
    }
}
