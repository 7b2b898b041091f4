/*
 * Defines the request and reply shapes for the "queryNewPos" command. The request carries an
 * account code and a currency. The reply payload holds portfolio totals, four lists of NewPosItem
 * holdings and one list of HitStkItem entries. A caller stores a Request through
 * INSTANCE.setRequest; FinanceBaseProtocol serializes it to JSON and later parses the reply JSON
 * into these classes with Gson. Every money, quantity and date value stays a String exactly as the
 * server sent it, so callers do any arithmetic or formatting.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 接口名称: 投资资产信息主页查询
 * 功能号: queryNewPos
 */
@FinanceCommand(command = "queryNewPos")
public class FP_queryNewPos extends FinanceBaseProtocol<FP_queryNewPos.Request, FP_queryNewPos.Response> {

    /**
     * FinanceBaseProtocol declares no instance fields, so the data for each call lives in the
     * TypedDataMap and SocketPacket passed in, and this one shared instance can serve every call.
     */
    public static final FP_queryNewPos INSTANCE = new FP_queryNewPos();

    /**
     * Gson writes each field under its exact Java name, so CustCode and Money_type must keep this
     * spelling and casing to match the server. Type and svrid, inherited from FinanceBaseRequest,
     * are filled in by encodeRequest, not by the caller.
     */
    public static class Request extends FinanceBaseRequest {

        public String CustCode;//账户代码

        public String Money_type;//币种
    }

    /**
     * The type argument names NewPositionResponse as the class of the payload carried by this
     * reply.
     */
    public static class Response extends FinanceBaseResponse<Response.NewPositionResponse> {

        /**
         * Gson matches JSON keys to field names exactly. A renamed field therefore stays null
         * after decoding, as does any total whose key the reply omits.
         */
        public static class NewPositionResponse implements Serializable {

            /**
             * 总资产
             */
            public String totalAsset;

            /**
             * 总市值
             */
            public String totalMkval;

            /**
             * 可用金额
             */
            public String avalMoney;

            /**
             * 可取金额
             */
            public String accessMoney;

            /**
             * 参考盈亏
             */
            public String profit;

            /**
             * 当日盈亏
             */
            public String curProfit;

            /**
             * The list is filled from the JSON array with the same key. If the key is absent the
             * list is null rather than empty, so callers must check before iterating.
             */
            public List<NewPosItem> bonds;

            /**
             * stocks, hkStocks and ntStocks share the NewPosItem shape with bonds, so a category
             * is known only by which list an item sits in.
             */
            public List<NewPosItem> stocks;

            public List<NewPosItem> hkStocks;
            
            public List<NewPosItem> ntStocks;

            /**
             * HitStkItem has the same fields as NewPosItem plus lwrpayDate, so these entries
             * cannot be mixed into the other four lists.
             */
            public List<HitStkItem> hitIPOs;

            /**
             * Meant for logging. Each list prints through its items' own toString, so a large
             * portfolio yields a long string.
             */
            @Override
            public String toString() {
                return "NewPositionResponse{" +
                        "totalAsset='" + totalAsset + '\'' +
                        ", totalMkval='" + totalMkval + '\'' +
                        ", avalMoney='" + avalMoney + '\'' +
                        ", accessMoney=" + accessMoney +
                        ", profit=" + profit +
                        ", curProfit=" + curProfit +
                        ", bonds=" + bonds +
                        ", stocks='" + stocks + '\'' +
                        ", hkStocks='" + hkStocks + '\'' +
                        ", ntStocks='" + ntStocks + '\'' +
                        ", hitIPOs='" + hitIPOs + '\'' +
                        '}';
            }
        }

        /**
         * 新股持仓项
         */
        public static class NewPosItem implements Serializable {

            public String preStkType;

            public String stkType;

            /**
             * 证券代码
             */
            public String stkCode;

            /**
             * 证券名称
             */
            public String stkName;

            public String market;

            public String marketName;

            /**
             * 股东代码
             */
            public String secuid;

            /**
             * 证券市值
             */
            public String mktval;

            /**
             * 持股数量
             */
            public String stkbal;

            /**
             * 可用数量
             */
            public String stkavl;

            /**
             * 最新价
             */
            public String lastPrice;

            /**
             * 成本价
             */
            public String costPrice;

            /**
             * 参考盈亏
             */
            public String profit;

            /**
             * 参考盈亏比例
             */
            public String profitRatio;

            /**
             * 当日盈亏
             */
            public String curProfit;

            /**
             * 当日盈亏比例
             */
            public String curProfitRatio;

            /**
             * 持仓占比
             */
            public String PosRatio;

            /**
             * This is the input textFromLable expects: "0" and "1" map to display text, and any
             * other value maps to null.
             */
            public String ipoLabel;

            public String avalDate;
            
            public String accessDate;

            public String rate;
            
            public String estProfit;

            /**
             * id is the only int field. Gson leaves it at 0 when the reply omits it, and toString
             * does not print it.
             */
            public int id;

            @Override
            public String toString() {
                return "NewPosItem{" +
                        "preStkType='" + preStkType + '\'' +
                        ", stkType='" + stkType + '\'' +
                        ", stkCode='" + stkCode + '\'' +
                        ", stkName='" + stkName + '\'' +
                        ", market='" + market + '\'' +
                        ", marketName='" + marketName + '\'' +
                        ", secuid='" + secuid + '\'' +
                        ", mktval='" + mktval + '\'' +
                        ", stkbal='" + stkbal + '\'' +
                        ", stkavl='" + stkavl + '\'' +
                        ", lastPrice='" + lastPrice + '\'' +
                        ", costPrice='" + costPrice + '\'' +
                        ", profit='" + profit + '\'' +
                        ", profitRatio='" + profitRatio + '\'' +
                        ", curProfit='" + curProfit + '\'' +
                        ", curProfitRatio='" + curProfitRatio + '\'' +
                        ", PosRatio='" + PosRatio + '\'' +
                        ", ipoLabel='" + ipoLabel + '\'' +
                        ", avalDate='" + avalDate + '\'' +
                        ", accessDate='" + accessDate + '\'' +
                        ", rate='" + rate + '\'' +
                        ", estProfit='" + estProfit + '\'' +
                        '}';
            }

            /**
             * Maps an ipoLabel code to display text. textFromLable("0") gives 明日上市 and
             * textFromLable("1") gives 今日上市, while "2", "" or null give null, so callers must
             * handle a null result before showing it.
             */
            public static String textFromLable(String lable) {
                // The constant is the receiver of equals, so a null label reaches the final return
                // instead of throwing.
                if ("0".equals(lable)) {
                    return "明日上市";
                } else if ("1".equals(lable)) {
                    return "今日上市";
                }

                // Any unknown code, including null, gives null rather than an empty string.
                return null;
            }
        }

        /**
         * 中签新股
         */
        public static class HitStkItem implements Serializable {

            /**
             * lwrpayDate is the one field HitStkItem has beyond NewPosItem's fields.
             */
            public String lwrpayDate;

            /**
             * 预计中签股票类型(PL)
             */
            public String preStkType;

            /**
             * 当前证券类型(PL)
             */
            public String stkType;

            /**
             * 证券代码
             */
            public String stkCode;

            /**
             * 证券名称
             */
            public String stkName;

            /**
             * 所属市场
             */
            public String market;

            public String marketName;

            /**
             * 股东代码
             */
            public String secuid;

            /**
             * 证券市值
             */
            public String mktval;

            /**
             * 持仓数
             */
            public String stkbal;

            /**
             * 可用数
             */
            public String stkavl;

            /**
             * 最新价
             */
            public String lastPrice;

            /**
             * 成本价
             */
            public String costPrice;

            /**
             * 参考盈亏
             */
            public String profit;

            /**
             * 参考盈亏比例
             */
            public String profitRatio;

            /**
             * 当日盈亏
             */
            public String curProfit;

            /**
             * 当日盈亏比例
             */
            public String curProfitRatio;

            /**
             * 持仓占比
             */
            public String PosRatio;

            public String ipoLabel;

            /**
             * 可卖日期
             */
            public String avalDate;

            /**
             * 可取日期
             */
            public String accessDate;

            /**
             * 中签利率
             */
            public String rate;

            /**
             * 预估利息
             */
            public String estProfit;

            /**
             * As in NewPosItem, id is the only int field and is 0 when the reply lacks it.
             */
            public int id;

            @Override
            public String toString() {
                return "NewPosItem{" +
                        "lwrpayDate='" + lwrpayDate + '\'' +
                        ", preStkType='" + preStkType + '\'' +
                        ", stkType='" + stkType + '\'' +
                        ", stkCode='" + stkCode + '\'' +
                        ", stkName='" + stkName + '\'' +
                        ", market='" + market + '\'' +
                        ", marketName='" + marketName + '\'' +
                        ", secuid='" + secuid + '\'' +
                        ", mktval='" + mktval + '\'' +
                        ", stkbal='" + stkbal + '\'' +
                        ", stkavl='" + stkavl + '\'' +
                        ", lastPrice='" + lastPrice + '\'' +
                        ", costPrice='" + costPrice + '\'' +
                        ", profit='" + profit + '\'' +
                        ", profitRatio='" + profitRatio + '\'' +
                        ", curProfit='" + curProfit + '\'' +
                        ", curProfitRatio='" + curProfitRatio + '\'' +
                        ", PosRatio='" + PosRatio + '\'' +
                        ", ipoLabel='" + ipoLabel + '\'' +
                        ", avalDate='" + avalDate + '\'' +
                        ", accessDate='" + accessDate + '\'' +
                        ", rate='" + rate + '\'' +
                        ", estProfit='" + estProfit + '\'' +
                        '}';
            }

            /**
             * This is a separate copy of NewPosItem.textFromLable, so a new label code must be
             * added to both methods to keep them in step.
             */
            public static String textFromLable(String lable) {
                if ("0".equals(lable)) {
                    return "明日上市";
                } else if ("1".equals(lable)) {
                    return "今日上市";
                }

                return null;
            }
        }
    }
}
