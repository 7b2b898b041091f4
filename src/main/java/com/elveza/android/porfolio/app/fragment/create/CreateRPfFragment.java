/*
 * A form for creating a real portfolio with a name, an optional introduction and a public switch.
 * On start it asks the server, through OpenIdVerifyLoader, whether the account has an OpenID. The
 * title bar's done button stays hidden until that answer is yes or the bind page returns 4097;
 * other outcomes show a toast or dialog and may close the screen. Done validates the name and
 * sends CreatePortfolioResultRequest. On success a confirm dialog opens the new portfolio, posts a
 * StringHolder event so listening screens finish, and closes this one. Both request models are
 * added to getReqModelManager.
 */
package com.elveza.android.porfolio.app.fragment.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.EditTextWithClear;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.create.CreatePortfolioResultRequest;
import com.elveza.android.porfolio.request.OpenIdVerifyLoader;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfEventHelper;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.RPfCreateResp;
import com.elveza.service.portfolio.bean.RPfVerifyOpenIdResp;
import com.elveza.service.portfolio.bean.RPfVerifyResult;

public class CreateRPfFragment extends PfBaseFragment {

    private EditTextWithClear nameInput;
    private TextView introduceText;
    private UISwitch publicSwitch;
    /**
     * Kept so the verify callback and onActivityResult can reveal the done button later.
     */
    private EMTitleBar titleBar;

    private PfLoadingView loadingView;

    private CreatePortfolioResultRequest createModel;
    private OpenIdVerifyLoader verifyModel;

    /**
     * Request code for the bind page; onActivityResult separately handles code 3002, which carries
     * the introduction text.
     */
    private final int bindRequestCode = 1110;

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        this.titleBar = titleBar;
        titleBar.setTitleText("创建实盘组合");
        titleBar.setRightText("完成");
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zxzh.chuangjian.shipan.wancheng", v).send();
                // Blocks the button for 1000 ms, so a quick double tap does not send two create
                // requests.
                ViewClickUtil.disableClickTemporarily(v, 1000);
                submitCreate();
            }
        });
        // Hidden from the start, so submitCreate cannot run until the OpenID check or the bind
        // page reveals the button.
        titleBar.getRightCtv().setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rpf_fragment_create_new, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        nameInput = (EditTextWithClear) root.findViewById(R.id.et_name);
        introduceText = (TextView) root.findViewById(R.id.tv_introduce);
        root.findViewById(R.id.ll_introduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes getIntroduce(), so the hint text is never handed to the editor as
                // content.
                PfNavigator.openAddIntro(CreateRPfFragment.this, getIntroduce());
            }
        });

        publicSwitch = (UISwitch) root.findViewById(R.id.switch_public);
        publicSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                Tracking.newEvent("zxzh.chuangjian.shipan.gongkai", publicSwitch).send();
            }
        });
        // The switch starts on, and its state is read only at submit time; the delegate only sends
        // tracking.
        publicSwitch.setSwitchState(true);

        loadingView = (PfLoadingView) root.findViewById(R.id.loading);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requestData must run first, because loadVerifyStatus calls verifyModel.request() and the
        // field is null until then.
        requestData();
        loadVerifyStatus();
    }

    private void requestData() {
        createModel = new CreatePortfolioResultRequest(createCallback);
        getReqModelManager().add(createModel);

        verifyModel = new OpenIdVerifyLoader(verifyCallback);
        getReqModelManager().add(verifyModel);
    }

    private void loadVerifyStatus() {
        loadingView.load();
        verifyModel.request();
    }

    /**
     * Set as a field initializer at construction, so it already exists when requestData passes it
     * to the loader.
     */
    private RequestCallback<RPfVerifyOpenIdResp<RPfVerifyResult>> verifyCallback = new RequestCallback<RPfVerifyOpenIdResp<RPfVerifyResult>>() {
        @Override
        public void onSuccess(RPfVerifyOpenIdResp<RPfVerifyResult> data) {
            handleVerifyResponse(data);
        }

        @Override
        public void onError(int errorCode, String message) {
            // A failed check leaves the form unusable, so the screen closes after the toast.
            loadingView.hide();
            PortfolioDialogs.showToast(activity, message);
            activity.finish();
        }

        private void handleVerifyResponse(RPfVerifyOpenIdResp<RPfVerifyResult> resp) {
            loadingView.hide();
            RPfVerifyResult data = resp.getData();
            if (data != null) {
                // Without an OpenID the bind dialog takes over and the done button stays hidden;
                // with one, the button appears.
                if (!data.isHasOpenID()) {
                    showBindDialog();
                } else {
                    titleBar.getRightCtv().setVisibility(View.VISIBLE);
                }
            } else {
                // A null payload is treated like a failed check and also closes the screen.
                PortfolioDialogs.showToast(activity, "接口数据异常");
                activity.finish();
            }
        }
    };

    private RequestCallback<RPfCreateResp> createCallback = new RequestCallback<RPfCreateResp>() {
        @Override
        public void onSuccess(RPfCreateResp data) {
            handleCreateResponse(data);
        }

        @Override
        public void onError(int errorCode, String message) {
            // On error only the loading dialog is dismissed, and the form stays open so the user
            // can retry.
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(activity, message);
        }

        private void handleCreateResponse(final RPfCreateResp resp) {
            PortfolioDialogs.dismissLoadingDialog();
            // Uses a fixed success text when the server message is null or empty.
            PfDialogBuilder.showMessageWithConfirm(activity, TextUtils.isEmpty(resp.getMessage()) ? "创建成功" : resp.getMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openRealPfDetail(activity, resp.getZjzh());
                    // Posted before finish so CreatePfFragment, while registered, closes its own
                    // activity too.
                    PfEventHelper.post(new PfEventHelper.StringHolder("action.finish.create.rpf.ac"));
                    activity.finish();
                }
            });
        }
    };

    private void showBindDialog() {
        View.OnClickListener bindClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zxzh.chuangjian.shipan.bangding", v).send();
                PfNavigator.openH5PageForResult(CreateRPfFragment.this, AccountLoginHelper.getHomeConfig(), bindRequestCode);
            }
        };

        View.OnClickListener accountClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zxzh.chuangjian.shipan.kaihu", v).send();
                CustomURL.handle(CustomURL.KaiHu.getUrlPattern());
                activity.finish();
            }
        };

        View.OnClickListener nextTimeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zxzh.chuangjian.shipan.xiaci", v).send();
                activity.finish();
            }
        };

        // Of the three choices, only binding keeps the screen open and waits for a result; opening
        // an account hands off a URL and finishes, and "next time" just finishes.
        PfDialogBuilder.showMessageWithChoices(activity, "创建实盘组合，需要绑定通行证和东方财富证券的交易账户", false, "去绑定", bindClickListener, "去开户", accountClickListener, "下次吧", nextTimeClickListener);
    }

    private void submitCreate() {
        // Trimmed first, so a name made only of spaces counts as empty and is rejected before any
        // request.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            PortfolioDialogs.showToast(activity, getString(R.string.pf_name_nonempty));
            return;
        }

        // This dialog is dismissed in both branches of createCallback.
        PortfolioDialogs.showLoadingDialog(activity, getString(R.string.pf_create_hint), false);
        createModel.setParams(name, getIntroduce(), publicSwitch.getSwitchState());
        createModel.request();
    }

    private String getIntroduce() {
        // Disabled text means the hint is showing (see onActivityResult), so an empty string is
        // sent in its place.
        return introduceText.isEnabled() ? introduceText.getText().toString() : "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == bindRequestCode) {
            // 绑定页面返回 4097 时显示完成按钮，否则关闭页面
            if (resultCode == 4097) {
                titleBar.getRightCtv().setVisibility(View.VISIBLE);
            } else {
                activity.finish();
            }
        } else if (requestCode == 3002 && resultCode == Activity.RESULT_OK && data != null) {
            String intro = data.getStringExtra("introduce_content");
            if (TextUtils.isEmpty(intro)) {
                introduceText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
                introduceText.setText(getString(R.string.pf_hint_create_introduction));
                introduceText.setEnabled(false);
            } else {
                introduceText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_13));
                introduceText.setText(intro);
                introduceText.setEnabled(true);
            }
        }
    }
}
