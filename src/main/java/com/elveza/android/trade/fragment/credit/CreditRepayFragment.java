/*
 * Hosts the four repayment screens as tabs, with the title bar hidden. createFragments builds
 * indexes 0 to 3 in order, and createTabTitles gives titles in the same order, so tab i shows the
 * fragment built by createFragment(i). Each createFragment call also stores the new instance in
 * that screen's field, replacing any earlier one. initContent hands view-pager setup to the
 * parent, which it casts to CreditFrameFragment.
 */
package com.elveza.android.trade.fragment.credit;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.trade.fragment.TradeBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 还款界面
 */

public class CreditRepayFragment extends CreditAbstractFrameFragment {

    //还款Fragment
    private CreditMoneyRepayFragment moneyRepayFragment;
    /**
     * Each of these fields is set by createFragment and is replaced whenever that index is built
     * again.
     */
    private CreditSellRepayFragment sellRepayFragment;
    private CreditBuyRepayFragment buyRepayFragment;
    private CreditSharesRepayFragment sharesRepayFragment;

    public CreditRepayFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initSubViews() {
        // Hides the title bar; the tabs come from the parent's view pager instead.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initContent() {
        ((CreditFrameFragment) getParentFragment()).initViewPager();
    }

    @Override
    protected List<TradeBaseFragment> createFragments() {
        // This order must match createTabTitles, because titles pair with fragments by position.
        List<TradeBaseFragment> list = new ArrayList<>();
        list.add(createFragment(0));
        list.add(createFragment(1));
        list.add(createFragment(2));
        list.add(createFragment(3));
        return list;
    }

    @Override
    protected List<String> createTabTitles() {
        List<String> list = new ArrayList<>();
        list.add("现金还款");
        list.add("卖券还款");
        list.add("现券还券");
        list.add("买券还券");
        return list;
    }

    /**
     * Index 2 builds the shares screen and index 3 the buy screen, matching the third and fourth
     * titles; any index outside 0 to 3 returns null.
     */
    private TradeBaseFragment createFragment(int i) {
        TradeBaseFragment fragment = null;
        switch (i) {
            case 0:
                moneyRepayFragment = new CreditMoneyRepayFragment();
                fragment = moneyRepayFragment;
                break;
            case 1:
                sellRepayFragment = new CreditSellRepayFragment();
                fragment = sellRepayFragment;
                break;
            case 2:
                sharesRepayFragment = new CreditSharesRepayFragment();
                fragment = sharesRepayFragment;
                break;
            case 3:
                buyRepayFragment = new CreditBuyRepayFragment();
                fragment = buyRepayFragment;
                break;
        }
        return fragment;
    }
}
