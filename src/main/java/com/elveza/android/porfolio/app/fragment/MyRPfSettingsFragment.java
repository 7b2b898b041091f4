/*
 * Shows a portfolio's settings from a parcelable passed in the arguments and lets the user rename
 * it, edit its intro and switch whether it is public. onActivityCreated registers the permit
 * loader, fills the views and sets the switch from the permit flag, where "0" means public. A
 * switch change is handed to the loader, and its callback either updates detailInfo or reverts the
 * switch. Rename and intro screens return through onActivityResult, and every change is reported
 * to the hosting activity through the one resultIntent.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.StatusToggleLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

public class MyRPfSettingsFragment extends PfBaseFragment {

    /**
     * Set once from the arguments; the click listeners and the permit callback all dereference it,
     * and afterwards only its permit field changes.
     */
    private RPfNewDetailInfo detailInfo;
    private final Intent resultIntent = new Intent();

    private TextView nameView;
    private TextView introView;
    private TextView createTimeView;
    private UISwitch publicSwitch;
    private StatusToggleLoader permitRequest;
    private TextView zuheNameView;
    private TextView zuheIntroView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rpf_fragment_my_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.ll_name);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        // These labels are shown or hidden by the "_flag" fields and by returning rename and intro
        // results, separately from the value views.
        zuheNameView = (TextView) view.findViewById(R.id.tv_zhmc);
        zuheIntroView = (TextView) view.findViewById(R.id.tv_zhjj);

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openRename(MyRPfSettingsFragment.this, detailInfo.getZuheName(), detailInfo.getZjzh());
            }
        });

        introView = (TextView) view.findViewById(R.id.tv_intro);
        createTimeView = (TextView) view.findViewById(R.id.tv_create_time);
        publicSwitch = (UISwitch) view.findViewById(R.id.v_switch_public);

        publicSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                // Blocks the switch for one second so a quick second toggle cannot start another
                // change while this one is pending.
                ViewClickUtil.disableClickTemporarily(publicSwitch, 1000);
                if (on) {
                    Tracking.newEvent("zxzh.shezhi.shipan.gongkai", publicSwitch).send();
                } else {
                    Tracking.newEvent("spzh.sz.yc", publicSwitch).send();
                }
                // Tracking is sent on every toggle, but when the requested state already equals
                // the stored permit the method stops here, before the loader is touched or the
                // loading dialog shows.
                boolean isPublic = "0".equals(detailInfo.getPermit());
                if (on == isPublic) {
                    return;
                }
                permitRequest.setPortfolioCode(detailInfo.getZjzh());
                // The loader keeps the requested state; both callbacks read it back through
                // getEnabled to update or revert.
                permitRequest.setEnabled(on);
                PortfolioDialogs.showLoadingDialog(getActivity(), getResources().getString(R.string.pf_submiting), true);
            }
        });

        LinearLayout introLayout = (LinearLayout) view.findViewById(R.id.ll_intro);
        introLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openModifyIntro(MyRPfSettingsFragment.this, detailInfo.getZjzh(), introView.getText().toString(), 1);
            }
        });

        TextView whatpf = (TextView) view.findViewById(R.id.tv_what_pf);
        whatpf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zxzh.shezhi.shipan.link", v).send();
                PfNavigator.openH5Page(getContext(), "http://help.app.example/helper/qlist_07.html");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created and registered with the request manager before detailInfo is checked, so it is
        // already there when the callbacks refer to it.
        permitRequest = new StatusToggleLoader(permitCallback);
        getReqModelManager().add(permitRequest);

        Bundle bundle = getArguments();
        if (bundle != null) {
            detailInfo = bundle.getParcelable("arg_data_portfolio");
        }
        // Without the parcelable none of the views can be filled, so the screen closes early.
        if (detailInfo == null) {
            getActivity().finish();
            return;
        }
        // A flag of "0" shows the label; any other value, null included, hides it.
        if ("0".equals(detailInfo.getZhmc_flag())) {
            zuheNameView.setVisibility(View.VISIBLE);
        } else {
            zuheNameView.setVisibility(View.GONE);
        }
        if ("0".equals(detailInfo.getZhjj_flag())) {
            zuheIntroView.setVisibility(View.VISIBLE);
        } else {
            zuheIntroView.setVisibility(View.GONE);
        }
        nameView.setText(detailInfo.getZuheName());
        introView.setText(detailInfo.getComment());

        String startDate = detailInfo.getStartDate();

        // Only an eight-character value is reformatted, e.g. "ABCDEFGH" becomes "ABCD-EF-GH"; null
        // or any other length shows "--".
        if (startDate != null && startDate.length() == 8) {
            String year = startDate.substring(0, 4);
            String month = startDate.substring(4, 6);
            String date = startDate.substring(6, 8);
            startDate = year + "-" + month + "-" + date;
            createTimeView.setText(startDate);
        } else {
            createTimeView.setText("--");
        }
        // Starts the switch from the stored permit, the same value the delegate compares each
        // toggle against.
        publicSwitch.updateSwitchState("0".equals(detailInfo.getPermit()));
    }

    private RequestCallback<PfDR> permitCallback = new RequestCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR data) {
            onPermitSaved(data);
        }

        public void onPermitSaved(PfDR loader) {
            // The dialog is dismissed before the detach check so it closes even when the fragment
            // is gone.
            PortfolioDialogs.dismissLoadingDialog();
            if (getActivity() == null)// fragment already detached
                return;
            // Mirrors the request into the local copy: enabled true stores "0", false stores "1",
            // and the next toggle compares against this.
            detailInfo.setPermit(permitRequest.getEnabled() ? "0" : "1");
            PortfolioDialogs.showToast(getActivity(), getString(R.string.pf_setting_success));
            // This result shares resultIntent with the rename and intro results, so their extras
            // are kept.
            getActivity().setResult(Activity.RESULT_OK, resultIntent.putExtra("arg_data_portfolio", detailInfo));
        }

        @Override
        public void onError(int what, String errorDescription) {
            PortfolioDialogs.dismissLoadingDialog();
            // Puts the switch back to the opposite of the requested state, e.g. a failed turn-on
            // leaves it off; detailInfo is not changed.
            publicSwitch.updateSwitchState(!permitRequest.getEnabled());
            PortfolioDialogs.showToast(getActivity(), errorDescription);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Code 3003 carries a new name and 3001 a new intro; each adds its extra to resultIntent,
        // sets the result again and makes its label visible, while other codes or cancelled
        // results do nothing.
        if (requestCode == 3003 && resultCode == Activity.RESULT_OK && resultData != null) {
            String pfName = resultData.getStringExtra("pf_name");
            zuheNameView.setVisibility(View.VISIBLE);
            resultIntent.putExtra("pf_name", pfName);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        } else if (requestCode == 3001 && resultCode == Activity.RESULT_OK && resultData != null) {
            String intro = resultData.getStringExtra("introduce_content");
            zuheIntroView.setVisibility(View.VISIBLE);
            resultIntent.putExtra("introduce_content", intro);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }
}
