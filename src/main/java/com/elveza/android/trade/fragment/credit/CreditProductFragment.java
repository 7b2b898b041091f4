/*
 * Requests the credit product list once the host activity is created, and logs lifecycle changes
 * under the CreditProductFragment tag. acceptResponse accepts every reply. For each
 * TradeResponseParser reply, completed logs its size and message id, then builds the response
 * object that matches that id: 1201 to 1205, 1216, 1218, 1219 or 5101. The built objects are not
 * stored, so the constructor call is the only step taken with each one.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.request.credit.CreditProductRequest;
import com.elveza.service.trade.response.credit.Credit1201Response;
import com.elveza.service.trade.response.credit.Credit1202Response;
import com.elveza.service.trade.response.credit.Credit1203Response;
import com.elveza.service.trade.response.credit.Credit1216ExtraResponse;
import com.elveza.service.trade.response.credit.Credit1216Response;
import com.elveza.service.trade.response.credit.Credit1218Response;
import com.elveza.service.trade.response.credit.Credit1219Response;
import com.elveza.service.trade.response.credit.Credit5101Response;
import com.elveza.service.trade.response.credit.CreditAssetsResponse;
import com.elveza.service.trade.response.credit.CreditMyHoldResponse;

public class CreditProductFragment extends TradeBaseFragment {

    /**
     * Boolean.FALSE unboxes to false, so this branch never runs; it only refers to Hack.
     */
    public CreditProductFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger3.info("CreditProductFragment", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger3.info("CreditProductFragment", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger3.info("CreditProductFragment", "onDestroy");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Logger3.info("CreditProductFragment", "onHiddenChanged:" + hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores container, and the layout params declared on the
        // root of fragment_buy are not applied.
        ViewGroup layout = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_buy, null);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The product request is sent on every onActivityCreated, so a recreated fragment sends it
        // again.
        requestProducts();
    }

    /**
     * 请求产品列表
     */
    private void requestProducts() {
        TradeRequest request = new CreditProductRequest().build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    protected void exception(Exception e, HttpHandler error) {
        // Passes errors straight to the base class, with no handling of its own.
        super.exception(e, error);
    }

    @Override
    protected boolean acceptResponse(Packet2 tradeRequestBase) {
        // Returning true accepts every reply, whatever request it answers.
        return true;
    }

    @Override
    protected void completed(Processor tradeResult) {
        // The base class handles the result before the message id dispatch below.
        super.completed(tradeResult);

        // Results that are not TradeResponseParser get nothing beyond the base handling.
        if (tradeResult instanceof TradeResponseParser) {
            TradeResponseParser response = (TradeResponseParser) tradeResult;
            // The message id is cast to int for the log; a reply of size 128 with id 1205 logs
            // "128>>>>>>>1205".
            Logger3.info("CreditProductFragment",
                    response.getHeader().getmPkgSize() + ">>>>>>>" + (int) response.getHeader()
                            .getmMsgId());
            // The ids are checked in order and the first match wins; an id not listed builds
            // nothing.
            if (response.getHeader().getmMsgId() == 1205) {
                // myhold
                new CreditMyHoldResponse(response);
            } else if (response.getHeader().getmMsgId() == 1204) {
                new CreditAssetsResponse(response);
            } else if (response.getHeader().getmMsgId() == 5101) {
                new Credit5101Response(response);
            } else if (response.getHeader().getmMsgId() == 1202) {
                new Credit1202Response(response);
            } else if (response.getHeader().getmMsgId() == 1203) {
                new Credit1203Response(response);
            } else if (response.getHeader().getmMsgId() == 1201) {
                new Credit1201Response(response);
            } else if (response.getHeader().getmMsgId() == 1218) {
                new Credit1218Response(response);
            } else if (response.getHeader().getmMsgId() == 1216) {
                new Credit1216Response(response);
            } else if (response.getHeader().getmMsgId() == 1216) {
                new Credit1216ExtraResponse(response);
            } else if (response.getHeader().getmMsgId() == 1219) {
                new Credit1219Response(response);
            }
        }
    }
}
