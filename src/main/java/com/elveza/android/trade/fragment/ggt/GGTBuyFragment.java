/*
 * Buy screen built on GGTBuyBaseFragment. onCreate sets selectedTradeDict from
 * TradePriceCalc.getGgtSessionDict and sets reqMode to MODE_TONG_FLAG. onActivityCreated then
 * renames presenter3's group for stockCode. onRetry scrolls back to the top and shows a bottom tab
 * fragment marked as coming from the buy screen. onReset tells the user on the UI thread that this
 * stock can't be bought.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.fragment.GGTBuyBaseFragment;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTTabMyHoldingAdapter;

public class GGTBuyFragment extends GGTBuyBaseFragment {

    /**
     * Only read by canSelectTradeType and never reassigned in this class, so trade-type selection
     * stays enabled.
     */
    private boolean autoRefreshEnabled2 = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedTradeDict = TradePriceCalc.getGgtSessionDict();
        reqMode = MODE_TONG_FLAG;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWidgets();
    }

    @Override
    protected boolean canSelectTradeType() {
        return autoRefreshEnabled2;
    }

    @Override
    public void onRetry() {
        // The scroll position is reset before the bottom tab fragment is shown again.
        mScrollView.scrollTo(0, 0);

        Bundle args = new Bundle();
        args.putSerializable("source_to_position", GGTTabMyHoldingAdapter.SourceType.buyFragment);
        // The bottom tab fragment gets SourceType.buyFragment under source_to_position and is
        // handed mScrollView once it has been obtained.
        tabBottomFragment = (GGTTradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
                GGTTradeTabBottomFragment.class, "GGTTradeTabBottomFragment", -1, -1, false, args);
        tabBottomFragment.setScrollView(mScrollView);
    }

    @Override
    protected void initWidgets() {
        // When presenter3 is null, the rename is skipped.
        if (presenter3 != null) {
            presenter3.renameGroup(stockCode, "");
        }
    }

    @Override
    public void onReset() {
        // The dialog is posted through runOnUiThread, so it is built on the UI thread whichever
        // thread calls onReset. Closing it calls finishLoading.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConfirmDialog("暂不支持购买该股票",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishLoading();
                    }
                });
            }
        });
    }

    @Override
    protected String getPresenterKey() {
        // The presenter key is the market code constant MarketCodeConstants.hgtMarketCode.
        return MarketCodeConstants.hgtMarketCode;
    }
}
