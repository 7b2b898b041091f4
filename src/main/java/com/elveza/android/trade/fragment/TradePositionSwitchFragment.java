/*
 * Hosts one of two holdings screens in content_layout: TradePositionFragment when
 * TradeSettings.isPositionSwitchEnabled() is true, TradeHoldingSwitchTabFragment otherwise.
 * switchPositionFragment swaps the child when the setting no longer matches its type. The
 * pull-to-refresh layout and refresh calls are forwarded to whichever child is current.
 */
package com.elveza.android.trade.fragment;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;

public class TradePositionSwitchFragment extends TradeBaseFragment {

    private TradeBaseFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_position_switch;
    }

    @Override
    protected void initViewLastChance() {

        if (TradeSettings.isPositionSwitchEnabled()) {
            currentFragment = (TradeBaseFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content_layout, TradePositionFragment.class,
                    "TradePositionFragment", -1, -1, true, null);
        } else {
            currentFragment = (TradeBaseFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content_layout, TradeHoldingSwitchTabFragment.class,
                    "TradeHoldingSwitchTabFragment", -1, -1, true, null);
        }
    }

    public void switchPositionFragment() {
        TradeSettings.getCurrentPositionStyle();

        // Swaps only when the current child's type contradicts the setting. The new child then
        // gets this fragment's pull-to-refresh layout.
        if (currentFragment instanceof TradePositionFragment && !TradeSettings.isPositionSwitchEnabled()
                ) {
            currentFragment = (TradeBaseFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content_layout, TradeHoldingSwitchTabFragment.class,
                    "TradeHoldingSwitchTabFragment", -1, -1, true, null);
            currentFragment.setmPtrLayout(mPtrLayout);
        } else if (currentFragment instanceof TradeHoldingSwitchTabFragment && TradeSettings.isPositionSwitchEnabled()
                ) {
            currentFragment = (TradeBaseFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content_layout, TradePositionFragment.class,
                    "TradePositionFragment", -1, -1, true, null);
            currentFragment.setmPtrLayout(mPtrLayout);
        }
    }

    @Override
    public void setmPtrLayout(EMPtrLayout mPtrLayout) {
        super.setmPtrLayout(mPtrLayout);
        // currentFragment is null before initViewLastChance. In that case the layout is only kept
        // on this fragment.
        if(currentFragment!=null){
            currentFragment.setmPtrLayout(this.mPtrLayout);
        }
    }

    @Override
    protected void refreshBlocked() {
        super.refreshBlocked();
        // Refresh is delegated to the child after the base refresh runs.
        if(currentFragment!=null){
            currentFragment.refresh();
        }
    }

    public int getParentTabIndex() {
        if (getParentFragment() instanceof TradeFrameFragment) {
            return ((TradeFrameFragment) getParentFragment()).getTabSelectPosition();
        }
        // Returns -1 when the parent is not a TradeFrameFragment.
        return -1;
    }
}
