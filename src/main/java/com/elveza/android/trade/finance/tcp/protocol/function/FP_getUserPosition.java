/*
 * Describes "getUserPosition", which returns the user's whole position. Cash figures and totals
 * sit at the top. A StockCollection groups stock, Hong Kong stock and bond holdings. A
 * FinanceCollection groups fund and wealth products by kind. Each nested type overrides toString
 * to print its fields, and each parent's toString pulls in its children, so logging one
 * UserPositionResponse prints the whole tree. StockItem also offers a static textFromLable that
 * turns an IpoLabel code into display text.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Sets only the command name; every other annotation attribute keeps its default.
 */
@FinanceCommand(command = "getUserPosition")
public class FP_getUserPosition extends FinanceBaseProtocol<FP_getUserPosition.Request, FP_getUserPosition.Response> {

    /**
     * Shared descriptor for the command.
     */
    public static final FP_getUserPosition INSTANCE = new FP_getUserPosition();

    /**
     * Example for PositionType: "00" or "FF" asks for everything, "01" asks only for the stock
     * account, and "02" asks only for other holdings. CustCode and Money_type are documented as
     * not sent when no customer number is given.
     */
    public static class Request extends FinanceBaseRequest {
        // CUST_CODE      客户号  无传入客户号，不传递
        public String CustCode;
        // MONEY_TYPE     币种     无传入客户号，不传递
        public String Money_type;
        // POSITIONTYPE   持仓显示类型     总取值范围：00~FF 个位取00全部查询、取01只查股票账户、取02只查其他持仓FF或00：取全部  取FF表示全部
        public String PositionType;
    }

    /**
     * Response elements are UserPositionResponse, the root of the nested position tree.
     */
    public static class Response extends FinanceBaseResponse<Response.UserPositionResponse> {

        public static class UserPositionResponse implements Serializable {
            public String AvalMoney; // (string)：可用资金
            public String AccessMoney; // (string)：可取资金
            public String CurIncome; // (string)：当前收益
            /**
             * The field has the same name as its type. Java resolves the name by context, so it
             * means the type in declarations and the field in expressions. Renaming either one
             * requires updating both uses.
             */
            public StockCollection StockCollection;
            /**
             * Same name-sharing as StockCollection above: the type in declarations, the field in
             * expressions.
             */
            public FinanceCollection FinanceCollection;
            public String TotalAsset; // (string)：总资产
            public String TotalMkval; // (string)：总市值

            @Override
            public String toString() {
                // String concatenation turns null fields into "null". The two collections print
                // through their own toString, giving output such as
                // StockCollection=StockCollection{Bonds=..., ...}.
                return "UserPositionResponse{" +
                        "AvalMoney='" + AvalMoney + '\'' +
                        ", AccessMoney='" + AccessMoney + '\'' +
                        ", CurIncome='" + CurIncome + '\'' +
                        ", StockCollection=" + StockCollection +
                        ", FinanceCollection=" + FinanceCollection +
                        ", TotalAsset='" + TotalAsset + '\'' +
                        ", TotalMkval='" + TotalMkval + '\'' +
                        '}';
            }
        }

        /**
         * Groups wealth products into four lists plus one Ttb item. The totals are typed String
         * even though their comments say int.
         */
        public static class FinanceCollection implements Serializable {
            public String AccuProfit; // (int)：累计收益
            public String DayProfit; // (int)：参考当日盈亏
            public String LastProfit; // (int)：最新估值
            public String MktValue; // (int)：总市值
            public List<FinanceItem> MoneyFunds; // (array:list) ：货币基金
            public List<FinanceItem> NetFunds; // (array:list) ：净值型理财
            public List<FinanceItem> Others; // (array:list) ：其他
            public String PosRatio; // (int)：仓位比例
            public String Profit; // (int)：浮动盈亏
            public List<FinanceItem> Regulars; // (array:list)：定期储蓄收益 就是定期理财
            /**
             * A single item rather than a list, unlike the four other product groups.
             */
            public FinanceItem Ttb; // 通通宝

            @Override
            public String toString() {
                // Each list prints through List.toString, which calls FinanceItem.toString on
                // every element, for example [FinanceItem{...}, FinanceItem{...}]; a null list
                // prints as "null".
                return "FinanceCollection{" +
                        "AccuProfit='" + AccuProfit + '\'' +
                        ", DayProfit='" + DayProfit + '\'' +
                        ", LastProfit='" + LastProfit + '\'' +
                        ", MktValue='" + MktValue + '\'' +
                        ", MoneyFunds=" + MoneyFunds +
                        ", NetFunds=" + NetFunds +
                        ", Others=" + Others +
                        ", PosRatio='" + PosRatio + '\'' +
                        ", Profit='" + Profit + '\'' +
                        ", Regulars=" + Regulars +
                        ", Ttb=" + Ttb +
                        '}';
            }
        }

        /**
         * One wealth-product holding. Every field is a string, including the rates and quantities.
         */
        public static class FinanceItem implements Serializable {
            public String CHANGEDATE; //  	 (string): 变动日期
            public String CURINCOME; //  	 (string): 当日收益
            public String CURRENT_COST; //  	 (string): 成本价
            public String DayProfit; //  	 (string): 参考当日盈亏
            public String END_DATE; //  	 (string): 到期日
            public String EST_YIELD; //  	 (string): 预计年化收益
            public String EstProfit; //  	 (string): 参考盈亏
            public String FinanceType; //  	 (string): 金融类型
            public String INST_AVL; //  	 (string): 可用数量
            public String INST_BAL; //  	 (string): 持仓数量
            public String INST_CODE; //  	 (string): 基金代码
            public String INST_SNAME; //  	 (string): 基金简称
            public String INST_CLS;
            public String MKT_VALUE;
            public String PERNAV;
            public String Period;
            public String Profit;
            public String ProfitRate;
            public String SUMINCOME; //  	 (string): 累计收益
            public String YIELD7DAY; //  	 (string): 七日年化
            public String TTBState; //  	 (string):通通宝状态
            /**
             * MatchCode and the OrderDate field below are not printed by toString, so they do not
             * appear in its output.
             */
            public String MatchCode; //      购买日期数字天数
            public String OrderDate;

            @Override
            public String toString() {
                return "FinanceItem{" +
                        "CHANGEDATE='" + CHANGEDATE + '\'' +
                        ", CURINCOME='" + CURINCOME + '\'' +
                        ", CURRENT_COST='" + CURRENT_COST + '\'' +
                        ", DayProfit='" + DayProfit + '\'' +
                        ", END_DATE='" + END_DATE + '\'' +
                        ", EST_YIELD='" + EST_YIELD + '\'' +
                        ", EstProfit='" + EstProfit + '\'' +
                        ", FinanceType='" + FinanceType + '\'' +
                        ", INST_AVL='" + INST_AVL + '\'' +
                        ", INST_BAL='" + INST_BAL + '\'' +
                        ", INST_CODE='" + INST_CODE + '\'' +
                        ", INST_SNAME='" + INST_SNAME + '\'' +
                        ", INST_CLS='" + INST_CLS + '\'' +
                        ", MKT_VALUE='" + MKT_VALUE + '\'' +
                        ", PERNAV='" + PERNAV + '\'' +
                        ", Period='" + Period + '\'' +
                        ", Profit='" + Profit + '\'' +
                        ", ProfitRate='" + ProfitRate + '\'' +
                        ", SUMINCOME='" + SUMINCOME + '\'' +
                        ", YIELD7DAY='" + YIELD7DAY + '\'' +
                        ", TTBState='" + TTBState + '\'' +
                        '}';
            }
        }

        /**
         * Stocks, HkStocks and Bonds share the StockItem type, so one display path can handle all
         * three lists.
         */
        public static class StockCollection implements Serializable {
            public String CurProfit; // (int)：当前收益
            public String MktValue; // (int)：总市值
            public String PosRatio; // (int)：仓位比例
            public String Profit; // (int)：浮动盈亏
            public List<StockItem> Stocks;
            public List<StockItem> HkStocks;
            public List<StockItem> Bonds;

            @Override
            public String toString() {
                // Prints Bonds first, which differs from the declaration order; anything that
                // reads this output should not assume field order.
                return "StockCollection{" +
                        "Bonds=" + Bonds +
                        ", CurProfit='" + CurProfit + '\'' +
                        ", MktValue='" + MktValue + '\'' +
                        ", PosRatio='" + PosRatio + '\'' +
                        ", Profit='" + Profit + '\'' +
                        ", Stocks=" + Stocks +
                        ", HkStocks=" + HkStocks +
                        '}';
            }
        }

        /**
         * One security holding. Its numeric values are strings even where the comments say int.
         */
        public static class StockItem implements Serializable {

            public String CostPrice; // (int)：成本价
            public String PosRatio; // (int)：仓位比例
            public String EstProfit; // (int)：参考盈亏
            public String DayProfit; //  int) :  当日盈亏
            public String DayProfitRatio; //  (int) :  当日盈亏比
            public String IpoLabel; // （int） ：申购标签
            public String AccessDate; // (int)：可取日期
            public String AvalDate;// (int)：可用日期
            public String Stkavl; // (int)：可用股票
            public String Profit; // (int)：浮动盈亏
            public String Rate; // (int)：股利信息
            public String StkType; // (int)：买卖标记
            public String PreStkType; // (int)：预战标记
            public String ProfitRatio; // (int)：盈利比率
            public String StkCode; // (string)：股票代码
            public String StkName; // (string)：股票简称
            public String Stkbal; // (int)：持股数
            public String LastPrice; // (int)：最新价
            public String Mktval; // (int)：最新市值
            /**
             * Market, MarketName and SecuId are left out of toString.
             */
            public String Market; // mktType (Stirng) 两个字母代表的市场，例如SH，SZ
            public String MarketName; // mktTypeText (String) 市场名称，例如（上海A股）等
            public String SecuId; // (String) 证券代码，用来校验

            // 获取申购标签的中文名称
            public static String textFromLable(String label) {
                // The match is exact, so "0", "1" and "2" map to the three labels, while "3", " 1"
                // or null fall through.
                if ("0".equals(label)) {
                    return "待缴款";
                } else if ("1".equals(label)) {
                    return "待上市";
                } else if ("2".equals(label)) {
                    return "今日上市";
                }
                // Any other code returns null rather than a default label, so callers must handle
                // a null result.
                return null;
            }

            @Override
            public String toString() {
                // Stops at Mktval, so Market, MarketName and SecuId do not show in the output.
                return "StockItem{" +
                        "CostPrice='" + CostPrice + '\'' +
                        ", PosRatio='" + PosRatio + '\'' +
                        ", EstProfit='" + EstProfit + '\'' +
                        ", DayProfit='" + DayProfit + '\'' +
                        ", DayProfitRatio='" + DayProfitRatio + '\'' +
                        ", IpoLabel='" + IpoLabel + '\'' +
                        ", AccessDate='" + AccessDate + '\'' +
                        ", AvalDate='" + AvalDate + '\'' +
                        ", Stkavl='" + Stkavl + '\'' +
                        ", Profit='" + Profit + '\'' +
                        ", Rate='" + Rate + '\'' +
                        ", StkType='" + StkType + '\'' +
                        ", PreStkType='" + PreStkType + '\'' +
                        ", ProfitRatio='" + ProfitRatio + '\'' +
                        ", StkCode='" + StkCode + '\'' +
                        ", StkName='" + StkName + '\'' +
                        ", Stkbal='" + Stkbal + '\'' +
                        ", LastPrice='" + LastPrice + '\'' +
                        ", Mktval='" + Mktval + '\'' +
                        '}';
            }
        }
    }
}
