/*
 * Screen for creating a simulated portfolio, with no account check. Unlike the real-portfolio
 * screen, Done is visible at once. Pressing it checks the trimmed name, shows a loading toast and
 * sends the name, introduction and public switch state through CreateVTask. A successful response
 * that carries a portfolio id shows the server message or a default text, opens the detail page
 * and closes this screen. A failure or a response without an id only shows a toast, leaving the
 * form open for another try.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.model.CreateVTask;
import com.elveza.android.porfolio.model.base.DataCallback;
import com.elveza.android.porfolio.util.PfComboNavigator;
import com.elveza.android.porfolio.util.StatLogger;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PfEditTextWithDel;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ViewUtil;
import com.elveza.service.portfolio.bean.VPfCreate;
import com.elveza.service.portfolio.bean.base.PfDR;

public class CreateVPfFragment extends PfModelFragment {

    private CreateVTask createTask;

    private PfEditTextWithDel nameEdit;
    private TextView introduceView;
    private UISwitch publicSwitch;

    /**
     * Empty until an introduction result under request code 3002 replaces it, so it is sent as an
     * empty string if never edited.
     */
    private String introduce = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View createView = inflater.inflate(R.layout.vpf_fragment_create_new, container, false);
        initViews(createView);
        return createView;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleNameCenter("创建模拟组合");
        titleBar.setSecondToRightButtonText("完成");
        // Shown straight away because simulated creation needs no binding check.
        titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logEvent(v, "zxzh.chuangjian.moni.wancheng");
                ViewUtil.preventRepeatClick(v, 1000);
                submitCreate();
            }
        });
    }

    private void initViews(View createView) {
        nameEdit = (PfEditTextWithDel) createView.findViewById(R.id.et_name);
        introduceView = (TextView) createView.findViewById(R.id.tv_introduce);
        publicSwitch = (UISwitch) createView.findViewById(R.id.switch_public);

        createView.findViewById(R.id.ll_introduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is passed on so the editor opens with it; the edited text is
                // read back in onActivityResult under request code 3002.
                PfComboNavigator.toIntroduce(CreateVPfFragment.this, introduceView.getText().toString());
            }
        });
        publicSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isChecked) {
                EMLogEvent.logEvent(publicSwitch, "zxzh.chuangjian.moni.gongkai");
            }
        });
        publicSwitch.setSwitchState(true);
        createTask = new CreateVTask(createCallback);
        // Registered with addModel so the task takes part in the base fragment's model handling.
        this.addModel(createTask);
    }

    private void submitCreate() {
        // Trimming turns an all-space name into an empty string, which is then rejected.
        String pfname = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pfname)) {
            ToastUtil.showToast(getContext(), getString(R.string.pf_name_nonempty));
            return;
        }
        ToastUtil.showLoading(activity, getString(R.string.pf_create_hint), false, true);
        // The switch and introduction are read at submit time, so the latest values are sent.
        sendCreate(pfname, publicSwitch.getSwitchState(), introduce);
    }

    /**
     * All three setters must run before request, or the task would send the values left from an
     * earlier submit.
     */
    private void sendCreate(String pfname, boolean isOpen, String introduce) {
        createTask.setName(pfname);
        createTask.setIntroduce(introduce);
        createTask.setPublic(isOpen);
        createTask.request();
    }

    private DataCallback<PfDR<VPfCreate>> createCallback = new DataCallback<PfDR<VPfCreate>>() {
        @Override
        public void onSuccess(PfDR<VPfCreate> data) {
            // The loading toast is hidden first so it clears on every path, including the early
            // return below.
            ToastUtil.hideLoading();
            // Any missing level (response, payload or id) shows the error text and keeps the form
            // open; the loading toast is already gone.
            if (data == null || data.getData() == null || data.getData().getZjzh() == null) {
                ToastUtil.showToast(activity, getString(R.string.pf_logon_error));
                return;
            }

            final String zjzh = data.getData().getZjzh();
            // An empty server message falls back to the default success text.
            ToastUtil.showToast(activity, TextUtils.isEmpty(data.getMessage()) ? getString(R.string.pf_logon_success) : data.getMessage());

            PfComboNavigator.toVPfDetail(activity, zjzh);

            StatLogger.log((short) 1);
            // The detail page is opened before this screen finishes, so the user lands on the new
            // portfolio.
            activity.finish();
        }

        @Override
        public void onFail(int errorCode, String message) {
            ToastUtil.hideLoading();
            // Failure keeps the form and its contents so the user can retry.
            ToastUtil.showToast(activity, message);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3002:
                // Only on RESULT_OK is the returned introduction kept and shown for the next
                // submit.
                if (resultCode == Activity.RESULT_OK) {
                    if (introduceView != null && data != null) {
                        introduce = data.getStringExtra("introduce_content");
                        introduceView.setText(introduce);
                    }
                }
                break;
            default:
                break;
        }
    }
}
