/*
 * Lets the user pick a market for a new simulated portfolio: tv_sh opens the create screen with
 * market type 1, and tv_hk opens it with type 4. The fragment is registered with EventBus from
 * onCreate to onDestroy. While registered, it finishes its activity when CreateVPfFragment reports
 * a successful creation.
 */
package com.elveza.android.porfolio.app.fragment.create;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.util.PfEventHelper;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.ui.titlebar.EMTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择模拟组合市场
 */
public class SelectVPfMarketFragment extends PfBaseFragment implements View.OnClickListener {

    /**
     * Registration here is paired with the unregister in onDestroy, so events arrive for the whole
     * lifetime of the fragment and not only while its view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText("创建模拟组合");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_select_vpf_market, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.tv_sh).setOnClickListener(this);
        view.findViewById(R.id.tv_hk).setOnClickListener(this);
    }

    /**
     * The market type chosen here is passed on as the "pf_market_type" argument that
     * CreateVPfFragment reads, where 4 selects the Hk request.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sh) {
            openCreate(v.getContext(), 1);
        } else if (id == R.id.tv_hk) {
            openCreate(v.getContext(), 4);
        }
    }

    // event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PfEventHelper.StringHolder holder) {
        if ("action.finish.create.vpf.ac".equals(holder.getText())) {
            // activity may be null once the fragment is detached, and then there is nothing to
            // finish.
            if (activity != null) {
                activity.finish();
            }
        }
    }

    // navigate
    private static void openCreate(Context context, int marketType) {
        PfNavigator.openCreateVPf(context, marketType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
