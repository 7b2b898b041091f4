/*
 * Screen for creating a real-trading portfolio, which first requires a verified account binding.
 * Building the view starts VerifyTask behind a loading view. If the result shows no open ID, a
 * dialog offers binding, opening an account or leaving. If the account is bound, the hidden Done
 * button is shown. A missing payload or a failed request closes the screen. Done checks the name
 * and sends the name, introduction and public switch state through CreateTask. Success opens the
 * new portfolio's detail page and closes this screen. A bind flow that returns result code 4097
 * also reveals Done; any other result closes the screen.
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

import com.elveza.account.network.AccountNetworkHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.model.CreateTask;
import com.elveza.android.porfolio.model.VerifyTask;
import com.elveza.android.porfolio.model.base.DataCallback;
import com.elveza.android.porfolio.util.DialogUtil;
import com.elveza.android.porfolio.util.PfComboNavigator;
import com.elveza.android.porfolio.util.StatLogger;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PfEditTextWithDel;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ViewUtil;
import com.elveza.service.portfolio.bean.RPfCreateResp;
import com.elveza.service.portfolio.bean.RPfVerifyOpenIdResp;
import com.elveza.service.portfolio.bean.RPfVerifyResult;

public class CreateRPfFragment extends PfModelFragment {

    /**
     * Both tasks are registered with addModel in initViews, and their results come back through
     * the callback fields below.
     */
    private CreateTask createTask;
    private VerifyTask verifyTask;

    private PfEditTextWithDel nameEdit;
    private TextView introduceView;
    private UISwitch publicSwitch;
    private PfLoadingView loadingView;
    /**
     * Kept so the verify callback and the bind result can reveal the Done button later.
     */
    private TitleBar titleBar;

    /**
     * Starts empty, so submitting without editing sends an empty introduction; it is replaced by
     * the result under request code 3002.
     */
    private String introduce = "";
    private final int bindRequestCode = 1110;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View createView = inflater.inflate(R.layout.rpf_fragment_create_new, container, false);
        initViews(createView);
        return createView;
    }


    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        this.titleBar = titleBar;
        titleBar.setTitleNameCenter("创建实盘组合");
        titleBar.setSecondToRightButtonText("完成");
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logEvent(v, "zxzh.chuangjian.shipan.wancheng");
                ViewUtil.preventRepeatClick(v, 1000);
                submitCreate();
            }
        });
        // Hidden until verification or binding confirms a linked account, so a user without a
        // binding cannot submit.
        titleBar.setSecondToRightButtonVisibility(View.GONE);
    }

    private void initViews(View createView) {
        nameEdit = (PfEditTextWithDel) createView.findViewById(R.id.et_name);
        introduceView = (TextView) createView.findViewById(R.id.tv_introduce);
        publicSwitch = (UISwitch) createView.findViewById(R.id.switch_public);
        loadingView = (PfLoadingView) createView.findViewById(R.id.loading);

        createView.findViewById(R.id.ll_introduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is passed on so the editor opens with it; onActivityResult
                // reads an introduction result under request code 3002.
                PfComboNavigator.toIntroduce(CreateRPfFragment.this, introduceView.getText().toString());
            }
        });
        publicSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isChecked) {
                EMLogEvent.logEvent(publicSwitch, "zxzh.chuangjian.shipan.gongkai");
            }
        });
        // New portfolios default to public.
        publicSwitch.setSwitchState(true);
        // The callback fields are instance initializers, so they already exist here even though
        // they are declared further down.
        createTask = new CreateTask(createCallback);
        this.addModel(createTask);
        verifyTask = new VerifyTask(verifyCallback);
        this.addModel(verifyTask);

        // Runs on every view creation, so a rebuilt view checks the binding again.
        startVerify();
    }

    private void startVerify() {
        loadingView.showLoading();
        verifyTask.request();
    }

    private void submitCreate() {
        // Trimming makes an all-space name like "   " become empty, so it is rejected with the
        // toast below.
        String pfname = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pfname)) {
            ToastUtil.showToast(activity, getString(R.string.pf_name_nonempty));
            return;
        }
        //发起创建组合请求
        ToastUtil.showLoading(activity, getString(R.string.pf_create_hint), false, true);
        // The switch is read at submit time, so the last toggle before Done wins.
        createTask.setParams(pfname, introduce, publicSwitch.getSwitchState());
        createTask.request();
    }

    /**
     * Each button's listener logs its own event. Bind opens the bind flow for a result under
     * bindRequestCode. Open account hands a URL pattern to CustomURL and closes this screen. Later
     * simply closes this screen.
     */
    private void showBindDialog() {
        View.OnClickListener bindListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logEvent(v, "zxzh.chuangjian.shipan.bangding");
                PfComboNavigator.toBind(CreateRPfFragment.this,
                        AccountNetworkHelper.getBindUrl(),
                        bindRequestCode
                );
            }
        };
        View.OnClickListener openAccountListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logEvent(v, "zxzh.chuangjian.shipan.kaihu");
                CustomURL.handle(CustomURL.KaiHu.getUrlPattern());
                activity.finish();
            }
        };
        View.OnClickListener laterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logEvent(v, "zxzh.chuangjian.shipan.xiaci");
                activity.finish();
            }
        };
        String msg = "创建实盘组合，需要绑定通行证和示例券商的交易账户";
        DialogUtil.showDialog(activity, msg, false, "去绑定", bindListener,
                "去开户", openAccountListener, "下次吧", laterListener);
    }

    private DataCallback<RPfCreateResp> createCallback = new DataCallback<RPfCreateResp>() {
        @Override
        public void onSuccess(RPfCreateResp data) {
            ToastUtil.hideLoading();
            StatLogger.log((short) 1);
            PfComboNavigator.toRPfDetail(activity, data.getZjzh());
            activity.finish();
        }

        @Override
        public void onFail(int errorCode, String message) {
            ToastUtil.hideLoading();
            ToastUtil.showToast(activity, message);
        }
    };

    private DataCallback<RPfVerifyOpenIdResp<RPfVerifyResult>> verifyCallback = new
            DataCallback<RPfVerifyOpenIdResp<RPfVerifyResult>>() {
                @Override
                public void onSuccess(RPfVerifyOpenIdResp<RPfVerifyResult> data) {
                    loadingView.hideLoading();
                    // A response with no payload cannot tell whether a binding exists, so the
                    // screen closes.
                    if (data.getData() != null) {
                        // Without an open ID, Done stays hidden and the bind dialog is shown
                        // instead.
                        if (!data.getData().isHasOpenID()) {
                            //提示去绑定
                            showBindDialog();
                        } else {
                            titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showToast(activity, "接口数据异常");
                        activity.finish();
                    }
                }

                @Override
                public void onFail(int errorCode, String message) {
                    // A failed verification closes the screen, because creation cannot continue
                    // without it.
                    loadingView.hideLoading();
                    ToastUtil.showToast(activity, message);
                    activity.finish();
                }
            };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3002:
                // Only on RESULT_OK is the returned introduction kept for the next submit.
                if (resultCode == Activity.RESULT_OK) {
                    if (introduceView != null && data != null) {
                        introduce = data.getStringExtra("introduce_content");
                        introduceView.setText(introduce);
                    }
                }
                break;
            case bindRequestCode:
                // Only result code 4097 keeps the screen open and reveals Done; any other code,
                // including a back press, closes it.
                if (resultCode == 4097) {
                    titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
                } else {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
