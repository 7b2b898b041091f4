/*
 * Offers two entries, one to create a real portfolio and one a simulated one, plus a help page for
 * each. Both create paths check login first. When the user is logged out, they start login for a
 * result and resume in onActivityResult by request code. The simulated path also goes through
 * BindPhoneHelper's real-name flow, whose callback opens market selection. While alive the
 * fragment is registered on the default EventBus, and it finishes its activity when any
 * PfEventHelper.StringHolder arrives, such as the one CreateRPfFragment posts after a successful
 * create.
 */
package com.elveza.android.porfolio.app.fragment.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.util.PfEventHelper;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.config.PortfolioConfig;
import com.elveza.home.config.AppConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreatePfFragment extends PfBaseFragment implements View.OnClickListener {

    /**
     * The two codes are distinct so onActivityResult can tell which create path a login was
     * started for.
     */
    private final int vpfLoginRequestCode = 1001;
    private final int rpfLoginRequestCode = 1002;
    /**
     * Used by the direct path, the real-name flow and onActivityResult, so market selection opens
     * from one place.
     */
    private final BindPhoneHelper.SelfEventListener realNameCallback = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            PfNavigator.openSelectVPfMarket(activity);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; EventBus rejects a second register of the same
        // subscriber, so both calls must stay in these matching lifecycle methods.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText("创建组合");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pf_fragment_create_pf, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        root.findViewById(R.id.ll_create_rpf).setOnClickListener(this);
        root.findViewById(R.id.ll_create_vpf).setOnClickListener(this);
        root.findViewById(R.id.iv_rpf_about).setOnClickListener(this);
        root.findViewById(R.id.iv_vpf_about).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_create_rpf) {
            createRealPortfolio();
        } else if (id == R.id.ll_create_vpf) {
            createVirtualPortfolio();
        } else if (id == R.id.iv_rpf_about) {
            Tracking.newEvent("zxzh.chuangjian.shipan.more", v).send();
            PfNavigator.openH5Page(getContext(), "http://pages.example/helper/Q038.html");
        } else if (id == R.id.iv_vpf_about) {
            Tracking.newEvent("zxzh.chuangjian.moni.more", v).send();
            PfNavigator.openH5Page(getContext(), "http://pages.example/helper/Q036.html");
        }
    }

    private void createRealPortfolio() {
        if (AccountManager.isLoggedIn()) {
            PfNavigator.openCreateRPf(activity);
        } else {
            PfNavigator.openLoginForResult(this, rpfLoginRequestCode);
        }
    }

    /**
     * 创建模拟组合，需要先检查实名认证
     */
    private void createVirtualPortfolio() {
        if (AccountManager.isLoggedIn()) {
            // When startRealNameFlow returns false, the callback runs right here and market
            // selection opens at once; when it returns true, nothing more happens in this method.
            boolean realNamed = BindPhoneHelper.startRealNameFlow(this,
                    PortfolioConfig.userRealNameVerify.getCurrentConfig(),
                    AppConfigManager.getInstance().getUserGroupText(),
                    realNameCallback);

            if (!realNamed) {
                realNameCallback.dealSelfEvent();
            }
        } else {
            PfNavigator.openLoginForResult(this, vpfLoginRequestCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PfEventHelper.StringHolder holder) {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called before the RESULT_OK check, so it receives every result, cancelled ones included.
        BindPhoneHelper.runIfRealNamed(requestCode, realNameCallback);
        if (resultCode != Activity.RESULT_OK) return;
        // After a successful login, resumes whichever create path the user first chose.
        if (requestCode == vpfLoginRequestCode) {
            PfNavigator.openSelectVPfMarket(activity);
        } else if (requestCode == rpfLoginRequestCode) {
            PfNavigator.openCreateRPf(activity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
