/*
 * Shows the credit account's holdings list and, when the fragment arguments ask for it, an assets
 * summary panel above the list. loadData sends the holdings request. getFunctionId returns 1205,
 * the message id that holdings replies carry elsewhere in this package. initViewLastChance reveals
 * the assets layout and sends an assets request. In completed, an assets reply with message id
 * 1204 and error code 0 has its first record drawn through showAssets on the UI thread, and its
 * total-asset value is stored on the shared user held by UserInfo.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.MyHoldingsCreditAdapter;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.util.NumberCompareUtil;
import com.elveza.service.trade.bean.credit.CreditAssets;
import com.elveza.service.trade.bean.credit.CreditProduct;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.request.credit.CreditAssetsRequest;
import com.elveza.service.trade.request.credit.CreditMyHoldRequest;
import com.elveza.service.trade.response.credit.CreditAssetsResponse;

import java.util.ArrayList;

/**
 * show credit my holding list
 */

public class CreditMyHoldFragment extends CreditBaseBottomFragment<CreditProduct> {

    /**
     * Boolean.FALSE unboxes to false, so this branch never runs; it only keeps a reference to Hack
     * in the constructor.
     */
    public CreditMyHoldFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void completed(Processor tradeResult) {
        // The base class sees every reply first; only assets replies get extra handling here.
        super.completed(tradeResult);
        TradeResponseParser response = (TradeResponseParser) tradeResult;
        // Only message id 1204 is read as assets; holdings replies and any other ids get no
        // handling beyond the base class.
        if (response.getHeader().getmMsgId() == 1204) {
            final CreditAssetsResponse parser =
                    new CreditAssetsResponse(response);
            // parse must run before getErrorCode and getDataList are read, since both come from
            // the parsed reply.
            parser.parse();
            if (parser.getErrorCode() == 0) {
                // The view update is posted to the UI thread, and parser is final so the runnable
                // can read it.
                runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        // An empty list draws nothing, so the panel keeps whatever text it showed
                        // before.
                        if (!parser.getDataList()
                                .isEmpty()) {
                            showAssets(parser.getDataList()
                                    .get(0));
                        }
                    }
                });
                // This assignment is not inside the posted runnable, so it does not wait for the
                // UI post; with an empty list the user's assets value is left unchanged.
                if (!parser.getDataList().isEmpty()) {
                    UserInfo.getInstance()
                            .getUser()
                            .setmAssets(parser.getDataList()
                                    .get(0).zzc);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_bottom_base;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with an empty list.
        ArrayList<CreditProduct> list = new ArrayList<CreditProduct>();
        adapter = new MyHoldingsCreditAdapter(getActivity(), list);
    }

    @Override
    protected void loadData() {
        // Only holdings are requested here; the assets request goes out from initViewLastChance,
        // and only when the panel is shown.
        requestMyHold();
    }

    @Override
    protected int getFunctionId() {
        return 1205;
    }

    /**
     * request my holding
     */
    private void requestMyHold() {
        TradeRequest request = new CreditMyHoldRequest("", "", "").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
        // Logs that the holdings request was sent, not that a reply arrived.
        Log.d("updateMyHold", "已发送");
    }

    /**
     * request assets
     */
    private void requestAssets() {
        TradeRequest request =
                new CreditAssetsRequest(TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    protected String getBottomText() {
        return getString(R.string.query_list_bottom_my_holding);
    }

    @Override
    protected String getEmptyTips() {
        return getString(R.string.tips_empty_my_holding);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        View assets = rootView.findViewById(R.id.layout_credit_assets);
        // If the layout has no assets panel, nothing is shown and no assets request is sent.
        if (assets != null) {
            Bundle bundle = getArguments();
            // Assets are shown and fetched only when arguments exist and
            // KEY_UI_SHOW_LIST_HEADER_DIVIDER is true; Bundle.getBoolean returns false for a
            // missing key.
            if (bundle != null && bundle.getBoolean(
                    "KEY_UI_SHOW_LIST_HEADER_DIVIDER")) {
                assets.setVisibility(View.VISIBLE);
                requestAssets();
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_holdings_title);
    }

    /**
     * show assets
     *
     * @param assets assets object
     */
    private void showAssets(CreditAssets assets) {
        ((TextView) rootView.findViewById(R.id.text_rzrq_all_asset)).setText(assets.zzc);
        ((TextView) rootView.findViewById(R.id.text_rzrq_all_sz)).setText(assets.dbzqsz);
        ((TextView) rootView.findViewById(R.id.text_rzrq_all_profit)).setText(assets.hlqy);

        ((TextView) rootView.findViewById(R.id.text_rzrq_guarantee_rate)).setText(
                NumberCompareUtil.formatDecimal(assets.wcdbbl, 2));
        ((TextView) rootView.findViewById(R.id.text_rzrq_all_debt)).setText(assets.zfz);
        ((TextView) rootView.findViewById(R.id.text_rzrq_true_asset)).setText(
                NumberCompareUtil.formatDecimal(assets.getTrueAsset(), 2));

        ((TextView) rootView.findViewById(R.id.text_rzrq_rz_debt)).setText(assets.rzfzhj);
        ((TextView) rootView.findViewById(R.id.text_rzrq_rq_debt)).setText(assets.rqfzhj);
        ((TextView) rootView.findViewById(R.id.text_rzrq_quota)).setText(assets.zkyed);

        ((TextView) rootView.findViewById(R.id.text_rzrq_usable_bond)).setText(assets.bzjkys);
        ((TextView) rootView.findViewById(R.id.text_rzrq_usable_asset)).setText(assets.zjkys);
        ((TextView) rootView.findViewById(R.id.text_rzrq_withdraw_asset)).setText(assets.kqzj);
    }
}
