/*
 * Short-position list tab that sends two requests on each refresh: one for short positions and one
 * for holdings. completed logs every parsed reply by size and message id. It then builds a
 * short-positions response for id 1223 and a holdings response for id 1205; any other id gets no
 * handling beyond the base class.
 */
package com.elveza.android.trade.fragment.credit;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.trade.fragment.TradeTabBottomBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.request.credit.CreditMyHoldRequest;
import com.elveza.service.trade.request.credit.CreditShortPositionsRequest;
import com.elveza.service.trade.response.credit.CreditMyHoldResponse;
import com.elveza.service.trade.response.credit.CreditShortPositionsResponse;

/**
 * 此类负责：融券持仓列表
 */
public class CreditShortPositionsFragment extends TradeTabBottomBaseFragment {


    /**
     * Boolean.FALSE unboxes to false, so this branch never runs.
     */
    public CreditShortPositionsFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void refresh() {
        // Built with two empty-string arguments and sent through the three-argument
        // TradeRequestTask constructor, unlike the holdings request below.
        TradeRequest request = new CreditShortPositionsRequest("",""
        ).build();
        this.sendRequest(new TradeRequestTask(request, 0, null));

        // The holdings request follows immediately; each reply is matched by its message id, not
        // by the order the requests were sent.
        requestPositions();
    }

    /**
     * 请求仓位数据
     */
    private void requestPositions() {
        TradeRequest request = new CreditMyHoldRequest("", "", "").build();
        this.sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    protected void completed(Processor tradeResult) {
        // The base class handles every result before the id checks.
        super.completed(tradeResult);

        if (tradeResult instanceof TradeResponseParser) {
            TradeResponseParser response = (TradeResponseParser) tradeResult;
            Logger3.info(TAG,
                    response.getHeader().getmPkgSize() + ">>>>>>>" + (int) response.getHeader()
                            .getmMsgId());
            // 1223 maps to short positions and 1205 to holdings, the same holdings id used by the
            // other credit screens.
            if (response.getHeader().getmMsgId() == 1223) {
                new CreditShortPositionsResponse(response);
            } else if (response.getHeader().getmMsgId() == 1205) {
                new CreditMyHoldResponse(response);
            }
        }
    }
}
