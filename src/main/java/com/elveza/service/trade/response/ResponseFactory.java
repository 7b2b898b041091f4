/*
 * Picks the TradeResponse subclass for a reply from the message id in the parser's header, and
 * builds it from that same parser. Ids 1205 to 1222 go to the response2 classes and the bank ids
 * to BankTransferResponse; the rest go to the Msg-named classes. BankTransferResponse is the one
 * subclass whose code is shown here, and it parses inside its constructor, so the object it
 * returns is already filled. An id with no case gives null rather than an exception.
 */
package com.elveza.service.trade.response;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response2.CreditProductParser;
import com.elveza.service.trade.response2.DailyEntrustResponse;
import com.elveza.service.trade.response2.DailyDealResponse;
import com.elveza.service.trade.response2.HistoryEntrustResponse;
import com.elveza.service.trade.response2.HistoryDealResponse;
import com.elveza.service.trade.response2.CreditHyProductParser;
import com.elveza.service.trade.response2.CreditBillListResponse;
import com.elveza.service.trade.response2.DailyEntrustCResponse;
import com.elveza.service.trade.response2.C2RQueryResponse;
import com.elveza.service.trade.response.entrust.CancelResponseStatus;
import com.elveza.service.trade.response.query.Msg2016Response;
import com.elveza.service.trade.response.query.Msg303Response;
import com.elveza.service.trade.response.entrust.Msg304Response;
import com.elveza.service.trade.response.stock.Msg306Response;
import com.elveza.service.trade.response.stock.Msg307Response;
import com.elveza.service.trade.response.stock.Msg308Response;
import com.elveza.service.trade.response.stock.Msg311Response;
import com.elveza.service.trade.response.bank.BankTransferResponse;
import com.elveza.service.trade.resp.body.Msg5000Response;
import com.elveza.service.trade.resp.body.Msg5001Response;
import com.elveza.service.trade.resp.body.Msg5002Response;
import com.elveza.service.trade.resp.body.Msg5012Response;
import com.elveza.service.trade.resp.body.Msg5015Response;
import com.elveza.service.trade.resp.body.Msg5017Response;
import com.elveza.service.trade.resp.body.Msg5033Response;
import com.elveza.service.trade.resp.body.Msg5035Response;

public class ResponseFactory {

    /**
     * Switches on getHeader().getmMsgId() and returns the new object, or null for any id not
     * listed as a case. Callers must check for null before using the result. Adding a reply type
     * means adding a case here, or it will silently come back as null.
     */
    public static TradeResponse createResponse(TradeResponseParser responseParser) {
        // Stays null unless a case below assigns it, and that null is what the default branch
        // returns.
        TradeResponse response = null;

        switch (responseParser.getHeader().getmMsgId()) {
            case 303:                 // 资金信息
                response = new Msg303Response(responseParser);
                break;
            case 304:                 // 持仓查询
                response = new Msg304Response(responseParser);
                break;
            case 305:                 // 今日委托
                // Id 305 is handled by CancelResponseStatus from the entrust package, not by a
                // Msg-numbered class like its neighbours.
                response = new CancelResponseStatus(responseParser);
                break;
            case 306:                 // 可撤委托
                response = new Msg306Response(responseParser);
                break;
            case 307:                 // 下单交易
                response = new Msg307Response(responseParser);
                break;
            case 308:                 // 撤单交易
                response = new Msg308Response(responseParser);
                break;
            case 311:                 // 成交查询
                response = new Msg311Response(responseParser);
                break;
            // The 1205 to 1222 ids are the credit account replies, parsed by the response2 classes.
            case 1205:
                response = new CreditProductParser(responseParser);
                break;
            case 1206:
                response = new DailyEntrustResponse(responseParser);
                break;
            case 1208:
                response = new DailyDealResponse(responseParser);
                break;
            case 1209:
                response = new HistoryEntrustResponse(responseParser);
                break;
            case 1210:
                response = new HistoryDealResponse(responseParser);
                break;
            case 1212:
                response = new CreditHyProductParser(responseParser);
                break;
            case 1217:
                response = new CreditBillListResponse(responseParser);
                break;
            case 1221:
                response = new DailyEntrustCResponse(responseParser);
                break;
            case 1222:
                response = new C2RQueryResponse(responseParser);
                break;
            case 2016:                // 账号营业部查询
                response = new Msg2016Response(responseParser);
                break;
            case 5000:                // 银证转账(转入）
                response = new Msg5000Response(responseParser);
                break;
            case 5001:                // 账户余额查询
                response = new Msg5001Response(responseParser);
                break;
            case 5002:                // 银证转出(转出）
                response = new Msg5002Response(responseParser);
                break;
            case 5011:                // 当天银证转账流水
                // BankTransferResponse.parseBody only has branches for packetType values 276, 277,
                // 401 to 405, 413, 414, 448 and 2011. packetType is taken from getMsgId(), so
                // unless that holds one of those values, only the header is read for this reply.
                response = new BankTransferResponse(responseParser);
                break;
            case 5012:                // 当天银证转账委托状态
                response = new Msg5012Response(responseParser);
                break;
            case 5013:                // 当天银证流水（账户）
                response = new BankTransferResponse(responseParser);
                break;
            case 5015:                // 资金股份信息
                response = new Msg5015Response(responseParser);
                break;
            case 5016:                // 可转资金查询
                response = new BankTransferResponse(responseParser);
                break;
            case 5017:                // 签约银行帐号
                response = new Msg5017Response(responseParser);
                break;
            case 5033:                // 历史银证流水(账户)
                response = new Msg5033Response(responseParser);
                break;
            case 5035:                // 查询资金托管
                response = new Msg5035Response(responseParser);
                break;
            // The bank packet ids 276, 277, 401 to 405, 413, 414, 448 and 2011 have no case here;
            // the bank flow ids 5011, 5013 and 5016 above go to BankTransferResponse.
            default:
                // Leaves response as null, so an unknown id returns null from createResponse.
                break;
        }

        return response;
    }
}
