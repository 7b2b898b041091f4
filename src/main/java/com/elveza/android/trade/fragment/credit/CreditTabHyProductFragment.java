/*
 * Lists CreditHyProduct rows for the user's main credit account. loadData clears the adapter
 * selection and then sends a CreditAccountReq, while getFunctionId reports 1212. The header row is
 * hidden on reset and when rows arrive, and shown only when the result is empty.
 */
package com.elveza.android.trade.fragment.credit;

import java.util.List;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.fragment.CreditTradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.CreditHyProductAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.credit.CreditHyProduct;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.credit.CreditAccountReq;

import java.util.ArrayList;

public class CreditTabHyProductFragment extends CreditTradeListBaseFragment<CreditHyProduct> {

    private ListHeadView headView;
    /**
     * When arguments exist, "source_to_position" is taken as is, so a missing key leaves this
     * null.
     */
    private CreditTradeListBaseAdapter.SourceType sourceType = CreditTradeListBaseAdapter.SourceType.positionFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_tab_hy_product;
    }

    @Override
    protected void initAdapter() {
        ArrayList<CreditHyProduct> list = new ArrayList<CreditHyProduct>();
        adapter = new CreditHyProductAdapter(mActivity, list);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        Bundle b = getArguments();
        if (b != null) {
            sourceType = (CreditTradeListBaseAdapter.SourceType) b
                    .getSerializable("source_to_position");
        }

        ((CreditHyProductAdapter) adapter).setShowStockType(false);
        ((CreditHyProductAdapter) adapter).setItemListener(hasPendingData);
        ((CreditHyProductAdapter) adapter).setSourceType(sourceType);

        headView = (ListHeadView) rootView.findViewById(R.id.head);
        // Column labels, in order: name/code, unpaid/paid, due date/open date, short-sale
        // quantity/status.
        headView.showStringList(new String[]{"名称/代码", "未还/已还", "到期日/开仓日", "融券量/状态"});
        headView.setTextSize(12.5f);
    }

    @Override
    protected void loadData() {
        // A non-null instanceof check is enough, and clearing first drops any selection from the
        // previous rows.
        if (adapter != null && adapter instanceof CreditHyProductAdapter) {
            ((CreditHyProductAdapter) adapter).clearSelection();
        }
        requestProductList();
    }

    @Override
    protected void resetList() {
        super.resetList();
        // Reset hides the header; only showEmpty with zero rows brings it back.
        headView.setVisibility(View.GONE);
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        // The header is shown only when the adapter holds no rows.
        if (adapter != null && adapter.size() <= 0) {
            headView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showItems(List<CreditHyProduct> items) {
        super.showItems(items);
        // Any loaded row hides the header.
        if (adapter != null && adapter.size() > 0) {
            headView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getBottomText() {
        return StringResUtil.getString(R.string.query_list_bottom_hy_product);
    }

    @Override
    protected String getEmptyTips() {
        return StringResUtil.getString(R.string.tips_empty_hy_product);
    }

    private void requestProductList() {
        // The request takes "1", "0" and the main credit account of the current user, followed by
        // four empty strings.
        TradeRequest tradeRequest = new CreditAccountReq("1", "0", UserInfo.getInstance().getUser()
                .getMainCreditAccount(), "", "", "", "").build();
        // Unlike the holdings request, this task passes an extra false flag.
        sendRequest(new TradeRequestTask(tradeRequest, 0, null, false));
    }

    @Override
    protected int getFunctionId() {
        // Function id reported to the base list fragment for this list.
        return 1212;
    }

}
