/*
 * Two-tab frame for collateral transfer. Tab 0 holds a CreditGuarantyTransferFragment and tab 1 a
 * CreditGuarantyCancelFragment, and the tab titles come from the same two string resources. The
 * title bar shows the customer name from UserInfo plus a suffix chosen by tabPosition. Its left
 * button forwards to the activity's back handling.
 */
package com.elveza.android.trade.fragment.credit;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 担保物划转页面，包括划转和划转撤销
 */

public class CreditGuarantyFrameFragment extends CreditAbstractFrameFragment {
    //最近创建的Fragment
    private TradeBaseFragment currentFragment;

    @Override
    protected void initSubViews() {
        // titleBar must be found before initContent runs, because initContent calls updateTitle on
        // it.
        titleBar = (TradeTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);

        //主要是用于设置title
        initContent();

        //设置返回键监听
        titleBar.setOnLeftClickedListener(new TradeTitleBar.OnLeftClickedListener() {
            @Override
            public void onLeftClicked() {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void initContent() {
        String titleContent = "";
        // Any tabPosition other than 0 or 1 leaves the suffix empty, so the title shows only the
        // customer name.
        switch (tabPosition) {
            case 0:
                titleContent = "-" + getString(R.string.credit_trade_guaranty_transfer);
                break;
            case 1:
                titleContent = "-" + getString(R.string.credit_trade_guaranty_transfer_cancel);
                break;
        }

        // For example, with tabPosition 1 the title is the customer name, then "-", then the
        // transfer-cancel text.
        titleBar.updateTitle(UserInfo.getInstance().getUser().getKhmc() + titleContent);

    }

    @Override
    protected List<TradeBaseFragment> createFragments() {
        List<TradeBaseFragment> fragments = new ArrayList<>();
        // The order of these adds must match createTabTitles: index 0 is the transfer page and
        // index 1 the cancel page.
        fragments.add(createTabFragment(0));
        fragments.add(createTabFragment(1));
        return fragments;
    }

    @Override
    protected List<String> createTabTitles() {
        List<String> fragmentTitles = new ArrayList<>();
        fragmentTitles.add(getString(R.string.credit_trade_guaranty_transfer));
        fragmentTitles.add(getString(R.string.credit_trade_guaranty_transfer_cancel));
        return fragmentTitles;
    }

    private TradeBaseFragment createTabFragment(int pos) {
        // Positions other than 0 or 1 return null. Each call also overwrites currentFragment, so
        // after createFragments it holds the cancel page.
        TradeBaseFragment fragment = null;
        switch (pos) {
            case 0:
                currentFragment = new CreditGuarantyTransferFragment();
                fragment = currentFragment;
                break;
            case 1:
                currentFragment = new CreditGuarantyCancelFragment();
                fragment = currentFragment;
                break;
        }

        return fragment;
    }
}
