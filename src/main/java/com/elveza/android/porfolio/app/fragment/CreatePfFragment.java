/*
 * Entry screen for choosing between simulated and real portfolio creation, driven by clicks on a
 * PfFollowHintView. Each choice checks the login state. A logged-in user goes straight to the
 * matching creation screen. Otherwise login opens for a result with its own request code, and
 * onActivityResult continues to the chosen screen only when login returns RESULT_OK. The hint view
 * is shown each time the custom resume callback runs.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.ui.PfFollowHintView;
import com.elveza.android.ui.titlebar.EMTitleBar;

public class CreatePfFragment extends PfModelFragment implements PfFollowHintView.HintClickListener {

    /**
     * The two codes let onActivityResult tell which creation flow to continue after login.
     */
    private final int loginRequestCode = 1001;
    private final int openRequestCode = 1002;


    private PfFollowHintView hintView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View createView = inflater.inflate(R.layout.pf_fragment_create, container, false);
        hintView = (PfFollowHintView) createView.findViewById(R.id.v_hint);
        hintView.setOnHintClickListener(this);
        return createView;
    }


    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText("创建组合");
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Runs on every custom resume, so the hint is shown again each time the screen becomes
        // visible.
        hintView.show(PfFollowHintView.FROM_PF_CREATE);
    }

    @Override
    public boolean interceptVpfCreate() {
        if (AccountManager.isLogin()) {
            PfNavigator.openSelectVPfMarket(activity);
        } else {
            PfNavigator.openLoginForResult(this, loginRequestCode);
        }
        // Both branches return true.
        return true;
    }

    @Override
    public boolean interceptRpfCreate() {
        if (AccountManager.isLogin()) {
            PfNavigator.openCreateRPf(activity);
        } else {
            PfNavigator.openLoginForResult(this, openRequestCode);
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled login, leaves the user on this
        // screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == loginRequestCode) {
                PfNavigator.openSelectVPfMarket(activity);
            } else if (requestCode == openRequestCode) {
                PfNavigator.openCreateRPf(activity);
            }
        }
    }
}
