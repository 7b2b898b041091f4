/*
 * Shows five rows for one simulated account: holdings, today's deals and entrusts, and history
 * deals and entrusts. Each tap goes to the matching screen through PfNavigator. The account id and
 * portfolio name are read from the fragment arguments in onCreate and passed unchanged to every
 * navigation call.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.util.PfNavigator;

public class VPfViewFragment extends PfBaseFragment {

    private String accountId;
    private String portfolioName;

    /**
     * One listener serves all five rows, told apart by view id. The holding and two "today" rows
     * open the trade screen with different tab or operate constants, and the two history rows open
     * their own screens. Every branch except holdings sends a tracking event first.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_my_hold) {
                // The fourth argument is null in all three openVPfTrade calls in this listener.
                PfNavigator.openVPfTrade(getContext(), portfolioName, accountId, null, VPfTradeActivity.TAB_HOLD);
            } else if (v.getId() == R.id.ll_today_deal) {
                Tracking.newEvent("simulate.search.dangricj", v).send();
                PfNavigator.openVPfTrade(getContext(), portfolioName, accountId, null, VPfTradeActivity.OPERATE_ENTRUST_B);
            } else if (v.getId() == R.id.ll_today_entrust) {
                Tracking.newEvent("simulate.search.dangriwt", v).send();
                PfNavigator.openVPfTrade(getContext(), portfolioName, accountId, null, VPfTradeActivity.OPERATE_ENTRUST_A);
            } else if (v.getId() == R.id.ll_history_deal) {
                Tracking.newEvent("simulate.search.lishicj", v).send();
                PfNavigator.openVPfHistoryDeal(getContext(), accountId, portfolioName);
            } else if (v.getId() == R.id.ll_history_entrust) {
                Tracking.newEvent("simulate.search.lishiwt", v).send();
                PfNavigator.openVPfHistoryEntrust(getContext(), accountId, portfolioName);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whoever creates this fragment must supply arguments holding "zjzh" and "pf_name". A null
        // bundle throws here, and a missing key leaves its field null.
        Bundle arguments = getArguments();
        accountId = arguments.getString("zjzh");
        portfolioName = arguments.getString("pf_name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vpf_fragment_view, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        LinearLayout llMyHold = (LinearLayout) root.findViewById(R.id.ll_my_hold);
        LinearLayout llTodayDeal = (LinearLayout) root.findViewById(R.id.ll_today_deal);
        LinearLayout llTodayEntrust = (LinearLayout) root.findViewById(R.id.ll_today_entrust);
        LinearLayout llHistoryDeal = (LinearLayout) root.findViewById(R.id.ll_history_deal);
        LinearLayout llHistoryEntrust = (LinearLayout) root.findViewById(R.id.ll_history_entrust);

        // Rows are only wired to the listener; the fragment loads no data, so there is nothing to
        // refresh.
        llMyHold.setOnClickListener(itemClickListener);
        llTodayDeal.setOnClickListener(itemClickListener);
        llTodayEntrust.setOnClickListener(itemClickListener);
        llHistoryDeal.setOnClickListener(itemClickListener);
        llHistoryEntrust.setOnClickListener(itemClickListener);

    }
}
