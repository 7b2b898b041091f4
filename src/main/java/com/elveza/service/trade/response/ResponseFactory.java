package com.elveza.service.trade.response;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.credit.Msg1205Response;
import com.elveza.service.trade.response.credit.Msg1206Response;
import com.elveza.service.trade.response.credit.Msg1208Response;
import com.elveza.service.trade.response.credit.Msg1209Response;
import com.elveza.service.trade.response.credit.Msg1210Response;
import com.elveza.service.trade.response.credit.Msg1212Response;
import com.elveza.service.trade.response.credit.Msg1217Response;
import com.elveza.service.trade.response.credit.Msg1221Response;
import com.elveza.service.trade.response.credit.Msg1222Response;
import com.elveza.service.trade.response.stock.CancelResponseStatus;
import com.elveza.service.trade.response.stock.Msg2016Response;
import com.elveza.service.trade.response.stock.Msg303Response;
import com.elveza.service.trade.response.stock.Msg304Response;
import com.elveza.service.trade.response.stock.Msg306Response;
import com.elveza.service.trade.response.stock.Msg307Response;
import com.elveza.service.trade.response.stock.Msg308Response;
import com.elveza.service.trade.response.stock.Msg311Response;
import com.elveza.service.trade.resp.body.Msg5000Response;
import com.elveza.service.trade.resp.body.Msg5001Response;
import com.elveza.service.trade.resp.body.Msg5002Response;
import com.elveza.service.trade.resp.body.Msg5011Response;
import com.elveza.service.trade.resp.body.Msg5012Response;
import com.elveza.service.trade.resp.body.Msg5013Response;
import com.elveza.service.trade.resp.body.Msg5015Response;
import com.elveza.service.trade.resp.body.Msg5016Response;
import com.elveza.service.trade.resp.body.Msg5017Response;
import com.elveza.service.trade.resp.body.Msg5033Response;
import com.elveza.service.trade.resp.body.Msg5035Response;

/**
 * Maps a message id to the response class that parses that body.
 */
public class ResponseFactory {

    /**
     * The class is picked by getHeader().getmMsgId(), while TradeResponse.parse takes packetType
     * and the body cache from responseParser.getMsgId().
     */
    public static TradeResponse createResponse(TradeResponseParser responseParser) {
        // This stays null when no case matches, so callers must check the result before use.
        TradeResponse response = null;

        // Java rejects duplicate case labels at compile time, so each id maps to exactly one
        // class.
        switch (responseParser.getHeader().getmMsgId()) {
            case 303:                 // 资金信息
                response = new Msg303Response(responseParser);
                break;
            case 304:                 // 持仓查询
                response = new Msg304Response(responseParser);
                break;
            case 305:                 // 今日委托
                // 305 is the only id here not handled by a Msg-numbered class.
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
            // The 1205 to 1222 ids come from the credit package. The others come from the stock
            // and resp.body packages.
            case 1205:
                response = new Msg1205Response(responseParser);
                break;
            case 1206:
                response = new Msg1206Response(responseParser);
                break;
            case 1208:
                response = new Msg1208Response(responseParser);
                break;
            case 1209:
                response = new Msg1209Response(responseParser);
                break;
            case 1210:
                response = new Msg1210Response(responseParser);
                break;
            case 1212:
                response = new Msg1212Response(responseParser);
                break;
            case 1217:
                response = new Msg1217Response(responseParser);
                break;
            case 1221:
                response = new Msg1221Response(responseParser);
                break;
            case 1222:
                response = new Msg1222Response(responseParser);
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
                response = new Msg5011Response(responseParser);
                break;
            case 5012:                // 当天银证转账委托状态
                response = new Msg5012Response(responseParser);
                break;
            case 5013:                // 当天银证流水（账户）
                response = new Msg5013Response(responseParser);
                break;
            case 5015:                // 资金股份信息
                response = new Msg5015Response(responseParser);
                break;
            case 5016:                // 可转资金查询
                response = new Msg5016Response(responseParser);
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
            // The bank packet ids 276, 277, 401 to 405, 413, 414, 448 and 2011 have no case here,
            // so BankTransferResponse is never created through this factory.
            default:
                break;
        }

        return response;
    }
}
