/*
 * Lets the user turn push notifications on or off for another user's portfolio, identified by the
 * "arg_fund_acc" argument. onActivityCreated loads the current state through PushStateLoader,
 * which fills the switch, name and creation date. Toggling the switch sends the new state through
 * SwitchToggleLoader and settingCallback. pushOn holds the state last loaded or successfully set,
 * so a failed toggle snaps the switch back to it and a tap that matches it sends nothing.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.PushStateLoader;
import com.elveza.android.porfolio.request.SwitchToggleLoader;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.PfPushState;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfLDR;

/**
 * 别人自建组合 推送的设置
 *
 */

public class OthersPfSettingsFragment extends PfBaseFragment {

    /**
     * Shown after push is enabled for a portfolio of type 1.
     */
    private final String tipTitle = "推送提示";
    private final String tipMessage = "调仓信息仅作为投资参考，可能存在推送延迟，请谨慎操作";

    private TextView pfNameView;
    private TextView createTimeView;
    private String fundAccount;
    private UISwitch pushSwitch;
    private SwitchToggleLoader pushSettingModel;
    /**
     * Defaults to on until the loaded state arrives. It is updated on load and on a successful
     * toggle, and used to restore the switch on error.
     */
    private boolean pushOn = true;
    /**
     * Read from "pf_type". newArguments does not set that key, so Bundle.getInt yields 0 and the
     * tip never shows for arguments built that way.
     */
    private int pfType;

    private RequestCallback<PfDR> settingCallback = new RequestCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR data) {
            handleSettingResult(data);
        }

        public void handleSettingResult(PfDR result) {
            //dismiss dialog
            PortfolioDialogs.dismissLoadingDialog();

            // The loading dialog is closed first, then the method returns if the fragment is
            // detached, so nothing is shown without an activity.
            if (getActivity() == null) {
                return;
            }
            //status
            pushOn = pushSettingModel.getEnabled();
            //类型为 1 的组合开启推送时显示提示框
            if (1 == pfType && pushOn) {
                // The confirm listener is empty, so the dialog is informational only.
                PfDialogBuilder.showTitledWithConfirm(activity, tipTitle, tipMessage, "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            PortfolioDialogs.showToast(getActivity(), getString(R.string.pf_setting_success));
        }

        @Override
        public void onError(int errCode, String message) {
            PortfolioDialogs.dismissLoadingDialog();
            // Restores the switch to the last confirmed state, since the user's toggle did not
            // take effect.
            pushSwitch.updateSwitchState(pushOn);
            //show error message
            PortfolioDialogs.showToast(getActivity(), message);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_others_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The setting loader is created with the view and registered with the request manager.
        pushSettingModel = new SwitchToggleLoader(settingCallback);
        getReqModelManager().addModel(pushSettingModel);
        pfNameView = (TextView) view.findViewById(R.id.tv_name);
        createTimeView = (TextView) view.findViewById(R.id.tv_date);
        pushSwitch = (UISwitch) view.findViewById(R.id.sw_receive);
        pushSwitch.updateSwitchState(pushOn);
        pushSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                // Clicks are blocked briefly to limit rapid toggling. The tracking event below
                // still fires for every tap, even one that changes nothing.
                ViewClickUtil.disableClickTemporarily(pushSwitch,1000);
                if (on){
                    Tracking.newEvent("zxzh.shezhi.trzh.tuisong", pushSwitch).send();
                }else {
                    Tracking.newEvent("spzh.tssz.off", pushSwitch).send();
                }
                // A tap that matches pushOn sends nothing and shows no loading dialog.
                if (on == pushOn) {
                    return;
                }
                //回调， 显示加载提示
                PortfolioDialogs.showLoadingDialog(activity, getResources().getString(R.string.pf_submiting), true);
                // The portfolio code is set before the new state; no separate request() call
                // follows here.
                pushSettingModel.setPortfolioCode(fundAccount);
                pushSettingModel.setEnabled(on);
            }
        });

        view.findViewById(R.id.tv_what_pf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openH5Page(getContext(), "http://help.example/helper/qlist_07.html");
            }
        });
    }
    //load model
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //get arguments
        if (getArguments() != null) {
            fundAccount = getArguments().getString("arg_fund_acc");
            pfType = getArguments().getInt("pf_type");
        }
        // A missing fund account closes the host activity, because both loaders need it.
        if (fundAccount == null) {
            getActivity().finish();
            return;
        }

        //load data
        PushStateLoader model = new PushStateLoader(pushStateCallback);
        getReqModelManager().addModel(model);
        model.setPfCode(fundAccount);
        model.request();
        // Dismissed in either branch of pushStateCallback.
        PortfolioDialogs.showLoadingDialog(activity, "数据加载中...", true);
    }

    private RequestCallback<PfLDR<PfPushState[]>> pushStateCallback = new RequestCallback<PfLDR<PfPushState[]>>() {

        @Override
        public void onSuccess(PfLDR<PfPushState[]> data) {
            handlePushState(data);
        }


        public void handlePushState(PfLDR<PfPushState[]> ldr) {
            PortfolioDialogs.dismissLoadingDialog();
            //fill data
            if (ldr.getData() != null && ldr.getData().length > 0) {
                // Only the first returned state is used; an empty or null array leaves the
                // defaults shown.
                PfPushState state = ldr.getData()[0];
                pushOn = state.isOn();
                pushSwitch.updateSwitchState(pushOn);
                pfNameView.setText(state.getPfName());
                //fill time

                String dateString = state.getCreateTime();
                // createTime must be 8 characters. For example "12345678" becomes "1234-56-78";
                // any other length leaves the date blank.
                if (dateString == null || dateString.length() != 8) {
                    return;
                }
                dateString = dateString.substring(0, 4) + "-" + dateString.substring(4, 6) + "-" + dateString.substring(6, 8);
                createTimeView.setText(dateString);
            }
        }


        @Override
        public void onError(int errCode, String message) {
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(getActivity(), message);
        }
    };

    /**
     * 描述: create bundle that contains the fund account
     */

    public static Bundle newArguments(String fundAccount) {
        // Only the fund account is stored, so the "pf_type" key stays absent.
        Bundle args = new Bundle();
        args.putString("arg_fund_acc", fundAccount);
        return args;
    }
}
