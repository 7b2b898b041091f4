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
import com.elveza.android.porfolio.util.PfComboNavigator;
import com.elveza.android.porfolio.ui.PfFollowHintView;
import com.elveza.android.ui.TitleBar;

/**
 * Entry screen for choosing a simulated (VPf) or real (RPf) portfolio. When not logged in, it
 * sends the user to login first and continues only on RESULT_OK.
 */
public class CreatePfFragment extends PfModelFragment implements PfFollowHintView.OnHintClickListener {

    /**
     * The request code records which create screen to open once login returns. loginRequestCode
     * leads to the VPf screen and openRequestCode to the RPf screen.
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
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleNameCenter("创建组合");
    }

    @Override
    protected void onCustomResume() {
        super.onCustomResume();
        // Runs on every custom resume, so the hint is set again each time the fragment becomes
        // visible.
        hintView.setHintType(4);
    }

    @Override
    public boolean onCreateVPfClick() {
        if (AccountManager.isLogin()) {
            PfComboNavigator.toCreateVPf(activity);
        } else {
            PfComboNavigator.toLogin(this, loginRequestCode);
        }
        return true;
    }

    @Override
    public boolean onCreateRPfClick() {
        if (AccountManager.isLogin()) {
            PfComboNavigator.toCreateRPf(activity);
        } else {
            PfComboNavigator.toLogin(this, openRequestCode);
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the user on this screen and opens nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == loginRequestCode) {
                PfComboNavigator.toCreateVPf(activity);
            } else if (requestCode == openRequestCode) {
                PfComboNavigator.toCreateRPf(activity);
            }
        }
    }
}
