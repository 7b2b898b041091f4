/*
 * Loads one portfolio's info by its account id and shows its name, intro, creation date and public
 * switch, with editing for each of them. onActivityCreated reads the account, registers two
 * loaders and starts the info load, and listCallback fills the views from the first list entry.
 * Switch toggles go through applyPublic to visibilityRequest, whose callback confirms or reverts
 * the switch using isPublic. Rename and intro results come back through onActivityResult and are
 * gathered in one resultIntent for the hosting activity.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.FlagUpdateLoader;
import com.elveza.android.porfolio.request.PfInfoRequest;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.VPfInfo;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class MyVPfSettingsFragment extends PfBaseFragment {
    private TextView nameView;
    private TextView introView;
    private TextView createTimeView;

    private UISwitch publicSwitch;

    /**
     * The state the user last asked for; applyPublic writes it and both visibilityCallback paths
     * read it to set the switch.
     */
    private boolean isPublic;

    private PfInfoRequest listRequest;
    private FlagUpdateLoader visibilityRequest;
    private final Intent resultIntent = new Intent();

    private String capitalAccount;//组合标识码（资金账号）

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vpf_fragment_my_settings, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.capitalAccount = bundle.getString("zjzh");
        }
        // Without an account nothing can be loaded or changed, so the activity closes before any
        // loader is created.
        if (StringUtil.isBlank(capitalAccount)) {
            activity.finish();
            return;
        }

        // Both loaders are registered before loadData, which needs listRequest to exist.
        visibilityRequest = new FlagUpdateLoader(visibilityCallback);
        getReqModelManager().add(visibilityRequest);

        listRequest = new PfInfoRequest(listCallback);
        getReqModelManager().add(listRequest);

        loadData();
    }

    private void initViews(View rootView) {
        LinearLayout intro = (LinearLayout) rootView.findViewById(R.id.ll_intro);
        LinearLayout name = (LinearLayout) rootView.findViewById(R.id.ll_name);

        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        introView = (TextView) rootView.findViewById(R.id.tv_intro);
        createTimeView = (TextView) rootView.findViewById(R.id.tv_create_time);

        publicSwitch = (UISwitch) rootView.findViewById(R.id.v_switch_public);

        TextView whatpf = (TextView) rootView.findViewById(R.id.tv_what_pf);

        //改名
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name currently on screen is passed, so after a rename the screen opens with
                // the new name.
                PfNavigator.openRename(MyVPfSettingsFragment.this, nameView.getText().toString(), capitalAccount);
            }
        });
        //组合介绍
        intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openModifyIntro(MyVPfSettingsFragment.this, capitalAccount, introView.getText().toString(), 0);
            }
        });
        //是否公开
        publicSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                // No comparison with the current state is made here: every toggle shows the
                // loading dialog and calls applyPublic.
                ViewClickUtil.disableClickTemporarily(publicSwitch, 1000);
                Tracking.newEvent("zxzh.shezhi.moni.gongkai", publicSwitch).send();
                PortfolioDialogs.showLoadingDialog(getActivity(), getResources().getString(R.string.pf_submiting), true);
                applyPublic(on);
            }
        });

        //什么是模拟组合？
        whatpf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zxzh.shezhi.moni.link", v).send();
                PfNavigator.openH5Page(getContext(), "http://help.app.example/helper/qlist_07.html");
            }
        });
    }

    /**
     * Either listCallback path dismisses the dialog shown here.
     */
    private void loadData() {
        PortfolioDialogs.showLoadingDialog(activity, "数据加载中...", true);

        listRequest.setPfId(capitalAccount);
        listRequest.request();
    }

    /**
     * 切换是否公开，发起设置请求。
     *
     * @param b true 申请公开
     */
    private synchronized void applyPublic(boolean b) {
        // The request is recorded before the loader gets it, so the callbacks confirm or revert
        // against this value.
        isPublic = b;
        visibilityRequest.setPortfolioCode(capitalAccount);
        visibilityRequest.setEnabled(isPublic);
    }

    private void showPortfolioInfo(List<VPfInfo> list) {
        // A null or empty list, or a null first entry, leaves every view as it was; only the first
        // entry is ever used.
        if (list != null && list.size() > 0) {
            VPfInfo portfolioInfo = list.get(0);
            if (portfolioInfo == null) {
                return;
            }
            nameView.setText(portfolioInfo.getZhmc());
            introView.setText(portfolioInfo.getComment());
            String startDate = portfolioInfo.getStartDate();
            // e.g. "ABCDEFGH" becomes "ABCD-EF-GH"; null or any other length shows "--".
            if (startDate != null && startDate.length() == 8) {
                String year = startDate.substring(0, 4);
                String month = startDate.substring(4, 6);
                String date = startDate.substring(6, 8);
                startDate = year + "-" + month + "-" + date;
                createTimeView.setText(startDate);
            } else {
                createTimeView.setText("--");
            }
            String permit = portfolioInfo.getPermit();//是否公开   0： 公开  1：不公开
            // A permit other than "0" or "1" leaves the switch as it was.
            if ("0".equals(permit)) {
                publicSwitch.updateSwitchState(true);
            } else if ("1".equals(permit)) {
                publicSwitch.updateSwitchState(false);
            }
        }
    }

    private RequestCallback<PfLDR<List<VPfInfo>>> listCallback = new RequestCallback<PfLDR<List<VPfInfo>>>() {
        @Override
        public void onSuccess(PfLDR<List<VPfInfo>> data) {
            onListLoaded(data);
        }

        public void onListLoaded(PfLDR<List<VPfInfo>> loader) {
            // Dismissed before the data is read, so the dialog closes whatever the list holds.
            PortfolioDialogs.dismissLoadingDialog();
            List<VPfInfo> dataList = loader.getData();
            showPortfolioInfo(dataList);
        }

        @Override
        public void onError(int what, String errorDescription) {
            PortfolioDialogs.dismissLoadingDialog();
            // An empty error text falls back to the generic load-error string.
            PortfolioDialogs.showToast(activity, TextUtils.isEmpty(errorDescription) ? getResources().getString(R.string.pf_load_error) : errorDescription);
        }
    };

    private RequestCallback<PfDR> visibilityCallback = new RequestCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR data) {
            onVisibilitySaved(data);
        }

        public void onVisibilitySaved(PfDR loader) {
            // Pins the switch to the requested state; the toast shows the response message when
            // there is one, else the generic success text.
            publicSwitch.updateSwitchState(isPublic);
            PortfolioDialogs.dismissLoadingDialog();

            String result = loader.getMessage();
            PortfolioDialogs.showToast(activity, TextUtils.isEmpty(result) ? getResources().getString(R.string.pf_setting_success) : result);
        }

        @Override
        public void onError(int what, String errorDescription) {
            // Reverts to the opposite of the request, e.g. a failed turn-off puts the switch back
            // on.
            publicSwitch.updateSwitchState(!isPublic);//还原公开开关
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(activity, TextUtils.isEmpty(errorDescription) ? getResources().getString(R.string.pf_load_error) : errorDescription);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Cancelled or empty results are ignored; each branch adds its extra to the shared
        // resultIntent, so a rename and an intro edit in one visit are both reported.
        if (requestCode == 3003 && resultCode == Activity.RESULT_OK && resultData != null) {
            String pfName = resultData.getStringExtra("pf_name");
            nameView.setText(pfName);
            resultIntent.putExtra("pf_name", pfName);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        } else if (requestCode == 3001 && resultCode == Activity.RESULT_OK && resultData != null) {
            String intro = resultData.getExtras().getString("introduce_content");
            introView.setText(intro);
            resultIntent.putExtra("introduce_content", intro);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }
}
