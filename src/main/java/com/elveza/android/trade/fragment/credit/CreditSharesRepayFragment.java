/*
 * Shows the shares-repay form: a code row, a count row, a quantity row and a commit button.
 * onCreateView keeps the inflated root. onViewCreated looks up the four views from that root and
 * sets input hints on the code and quantity rows, so those fields stay null until it runs. In
 * completed, replies are logged, and those with message id 1201 or 1216 are built into their
 * response classes.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.ui.ListItemView;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.response.credit.Credit1201Response;
import com.elveza.service.trade.response.credit.Credit1216Response;

/**
 * Description  现券还券界面
 */

public class CreditSharesRepayFragment extends TradeBaseFragment {

    private View rootView;

    private ListItemView codeItem;
    private ListItemView countItem;
    private ListItemView numItem;
    private Button commitButton;

    /**
     * Boolean.FALSE unboxes to false, so this branch never runs.
     */
    public CreditSharesRepayFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against container without attaching it; the root is kept for the lookups in
        // onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_shares_repay, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These casts expect the ids in fragment_shares_repay to be ListItemView; any other view
        // type throws ClassCastException.
        codeItem = (ListItemView) rootView.findViewById(R.id.view_rzrq_shares_repay_code);
        countItem = (ListItemView) rootView.findViewById(R.id.view_rzrq_shares_repay_count);
        numItem = (ListItemView) rootView.findViewById(R.id.view_rzrq_shares_repay_num);
        commitButton = (Button) rootView.findViewById(R.id.btn_rzrq_shares_commit);

        // Only the code and quantity rows get hints; the count row is left without one.
        codeItem.setHint("请输入证券代码");
        numItem.setHint("请输入还券数量");
    }

    @Override
    protected void completed(Processor tradeResult) {
        // The base class handles the result before the id dispatch below.
        super.completed(tradeResult);

        if (tradeResult instanceof TradeResponseParser) {
            TradeResponseParser response = (TradeResponseParser) tradeResult;
            // Logs size and message id, for example "64>>>>>>>1216" for a reply of size 64 with id
            // 1216.
            Logger3.info(TAG,
                    response.getHeader().getmPkgSize() + ">>>>>>>" + (int) response.getHeader()
                            .getmMsgId());
            // Ids other than 1201 and 1216 are not handled beyond the base class.
            if (response.getHeader().getmMsgId() == 1201) {
                new Credit1201Response(response);
            } else if (response.getHeader().getmMsgId() == 1216) {
                new Credit1216Response(response);
            }
        }
    }

    @Override
    protected void exception(Exception e, HttpHandler error) {
        // Passes errors straight to the base class.
        super.exception(e, error);
    }
}
