/*
 * Tab that lists credit subjects. Each refresh sends one subject request. completed logs every
 * parsed reply and builds a subject response for those with message id 1215.
 */
package com.elveza.android.trade.fragment.credit;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.trade.fragment.TradeTabBottomBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.request.credit.CreditSubjectRequest;
import com.elveza.service.trade.response.credit.CreditSubjectResponse;

public class CreditTwoFinancialSubjectFragment extends TradeTabBottomBaseFragment {

    /**
     * Boolean.FALSE unboxes to false, so this branch never runs.
     */
    public CreditTwoFinancialSubjectFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void refresh() {
        // The arguments 0 and two empty strings are fixed, so every refresh sends the same
        // request.
        TradeRequest request = new CreditSubjectRequest(0, "",
                "").build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    @Override
    protected void completed(Processor tradeResult) {
        // The base class handles every result before the id check.
        super.completed(tradeResult);

        if (tradeResult instanceof TradeResponseParser) {
            TradeResponseParser response = (TradeResponseParser) tradeResult;
            Logger3.info(TAG,
                    response.getHeader().getmPkgSize() + ">>>>>>>" + (int) response.getHeader()
                            .getmMsgId());
            // Only id 1215 is handled here; other ids get no handling beyond the base class.
            if (response.getHeader().getmMsgId() == 1215) {
                new CreditSubjectResponse(response);
            }
        }
    }
}
