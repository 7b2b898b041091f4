/*
 * Collects a name, an optional introduction and a public switch, then submits a request that
 * creates a simulated portfolio. onActivityCreated reads the market type from the arguments and
 * builds one request object: CreatePortfolioRequest reporting to pfCallback, or
 * HkCreatePortfolioRequest reporting to hkCallback when the type is 4. The title bar's right
 * button first makes sure the user is logged in. submitCreate then checks the name and shows a
 * loading dialog, and createPortfolio fills in and sends the request. Each success path opens a
 * detail page after a 1000 ms delay on uiThreadHandler and finishes the activity, posting an event
 * that also closes the market picker.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.EditTextWithClear;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.create.CreatePortfolioController;
import com.elveza.android.porfolio.create.CreatePortfolioRequest;
import com.elveza.android.porfolio.create.HkCreatePortfolioRequest;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfEventHelper;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.HkVPfCreate;
import com.elveza.service.portfolio.bean.VPfCreate;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 创建模拟
 */

public class CreateVPfFragment extends PfBaseFragment {

    // ui
    private EditTextWithClear nameInput;
    /**
     * Shows the introduction. Its enabled state decides whether getDescription sends this text or
     * an empty string (see onActivityResult).
     */
    private TextView introduceView;
    /**
     * Starts switched on (see bindViews). Its state at submit time goes to the request through
     * setPrivate.
     */
    private UISwitch publicSwitch;
    private LinearLayout publicContainer;

    // presenter
    private CreatePortfolioController presenter;

    /**
     * The right "完成" button submits directly when the user is logged in. Otherwise it opens the
     * login route and lets that route's callback decide.
     */
    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText("创建模拟组合");
        titleBar.setRightText("完成");
        titleBar.getRightCtv().setVisibility(View.VISIBLE);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Blocks the button for 1000 ms so that rapid taps do not send two create
                // requests.
                ViewClickUtil.disableClickTemporarily(view, 1000);
                if(AccountManager.isLoggedIn()){
                    Tracking.newEvent("zxzh.chuangjian.moni.wancheng", view).send();
                    submitCreate();
                }else {
                    // The login callback runs outside the original click, so it repeats the click
                    // blocking, tracking and submit itself. It does this only if login actually
                    // succeeded; otherwise it only shows a toast.
                    Router.newBuilder("account","login")
                            .put("callback", new RouteCallback() {
                                @Override
                                public void callBack(Bundle bundle) {
                                    if (AccountManager.isLoggedIn()) {
                                        ViewClickUtil.disableClickTemporarily(view, 1000);
                                        Tracking.newEvent("zxzh.chuangjian.moni.wancheng", view).send();
                                        submitCreate();
                                    }else {
                                        EMToast.show("请先登陆");
                                    }
                                }
                            })
                            .navigate(getContext());
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vpf_fragment_create_new, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        nameInput = view.findViewById(R.id.et_name);
        introduceView = view.findViewById(R.id.tv_introduce);
        // Opens the introduction editor with the current description, which is "" while
        // introduceView is disabled. The edited text comes back through onActivityResult.
        view.findViewById(R.id.ll_introduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openAddIntro(CreateVPfFragment.this, getDescription());
            }
        });
        publicSwitch = view.findViewById(R.id.switch_public);
        publicSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean b) {
                Tracking.newEvent("zxzh.chuangjian.moni.gongkai", publicSwitch).send();
            }
        });
        // Public is the default, so a user who never touches the switch submits with the state
        // true.
        publicSwitch.setSwitchState(true);
        publicContainer = view.findViewById(R.id.ll_set_public);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Falls back to market type 1 when there are no arguments or the key is absent.
        // createRequest treats only 4 specially.
        int marketType = bundle != null ? bundle.getInt("pf_market_type", 1) : 1;
        createRequest(marketType);
    }

    /**
     * Handles the result of CreatePortfolioRequest. The loading dialog shown by submitCreate is
     * dismissed on every path.
     */
    private final RequestCallback<PfDR<VPfCreate>> pfCallback = new RequestCallback<PfDR<VPfCreate>>() {
        @Override
        public void onSuccess(PfDR<VPfCreate> pfDR) {
            handleResult(pfDR);
        }

        private void handleResult(final PfDR<VPfCreate> pfDR) {
            // A null response or null data is treated as failure. The dialog closes, an error
            // toast is shown and the screen stays open so the user can retry.
            if (pfDR == null || pfDR.getData() == null) {
                PortfolioDialogs.dismissLoadingDialog();
                PortfolioDialogs.showCenteredToast(activity, getString(R.string.pf_create_error));
                return;
            }
            // The success toast appears at once, but the loading dialog stays up until the delayed
            // runnable. That runnable opens the detail page for the returned zjzh, sets the
            // bind-phone force flag and finishes. onDestroy cancels it if the screen goes away
            // first.
            PortfolioDialogs.showCenteredToast(activity, getString(R.string.pf_create_success));
            final String zjzh = pfDR.getData().getZjzh();
            uiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PortfolioDialogs.dismissLoadingDialog();
                    PfNavigator.openSimPfDetail(activity, zjzh);
                    BindPhoneHelper.setForceShow(true);
                    finishAndNotify();
                }
            }, 1000);
        }

        @Override
        public void onError(int errorCode, String message) {
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showCenteredToast(activity, message);
        }
    };

    /**
     * Handles the result of HkCreatePortfolioRequest. Unlike pfCallback, it dismisses the loading
     * dialog first and waits for the user to confirm a message dialog.
     */
    private final RequestCallback<HkVPfCreate> hkCallback = new RequestCallback<HkVPfCreate>() {
        @Override
        public void onSuccess(final HkVPfCreate result) {
            handleHkResult(result);
        }

        private void handleHkResult(final HkVPfCreate result) {
            PortfolioDialogs.dismissLoadingDialog();
            if (result == null) {
                PortfolioDialogs.showCenteredToast(activity, getString(R.string.pf_create_error));
                return;
            }
            // Shows the server message, or the local success text when that message is empty. The
            // detail URL opens only after the confirm tap plus a 1000 ms delay.
            PfDialogBuilder.showMessageWithConfirm(activity,
                    TextUtils.isEmpty(result.getMessage()) ? getString(R.string.pf_create_success) : result.getMessage(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String detailUrl = result.getDetailUrl();
                            uiThreadHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PfNavigator.openH5Page(activity,detailUrl);
                                    BindPhoneHelper.setForceShow(true);
                                    finishAndNotify();
                                }
                            }, 1000);
                        }
                    });
        }

        @Override
        public void onError(int errorCode, String message) {
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showCenteredToast(activity, message);
        }
    };

    // request
    private void createRequest(int marketType) {
        // Every market type except 4, including the default 1, uses CreatePortfolioRequest. The
        // chosen request is registered with the request model manager.
        if (marketType != 4) {
            presenter = new CreatePortfolioRequest(pfCallback);
        } else {
            presenter = new HkCreatePortfolioRequest(hkCallback);
        }
        getReqModelManager().add(presenter);
    }

    /**
     * Validates the trimmed name before any request is made. An empty name and an over-long name
     * each show their own toast and stop here.
     */
    private void submitCreate() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            PortfolioDialogs.showCenteredToast(getContext(), getString(R.string.pf_name_nonempty));
            return;
        }
        if (!isNameValid(name)) {
            PortfolioDialogs.showCenteredToast(getContext(), getString(R.string.pf_name_length_limit));
            return;
        }
        PortfolioDialogs.showLoadingDialog(activity, getString(R.string.pf_create_hint), false);
        createPortfolio(name, publicSwitch.getSwitchState(), getDescription());
    }

    /**
     * Counts a wide character as 2 and any other char as 1, with a limit of 16. For example,
     * "AB中文" counts 1+1+2+2=6; eight CJK characters reach exactly 16, and a ninth makes 18, which
     * fails.
     */
    private boolean isNameValid(String name) {
        char[] strChar = name.toCharArray();
        int len = 0;
        for (int i = 0; i < strChar.length; i++) {
            if (isWideChar(strChar[i])) {
                len++; //中文占两个字符
            }
            len++;
        }
        return len <= 16;
    }

    /**
     * Treats chars from the CJK ideograph blocks and from the listed punctuation and
     * halfwidth/fullwidth blocks as wide. A char is tested on its own, so each half of a surrogate
     * pair counts as one.
     */
    private boolean isWideChar(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION //判断中文的“号
                || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION //判断中文的。号
                || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) { //判断中文的，号
            return true;
        }
        return false;
    }

    private void createPortfolio(String name, boolean isPublic, String description) {
        // presenter is null until onActivityCreated has run createRequest. In that case no request
        // is sent.
        if (presenter == null) {
            return;
        }
        presenter.setName(name);
        presenter.setDescription(description);
        presenter.setPrivate(isPublic);
        presenter.request();
    }

    /**
     * The posted string is the one SelectVPfMarketFragment listens for, so the picker screen
     * closes along with this one.
     */
    private void finishAndNotify() {
        PfEventHelper.post(new PfEventHelper.StringHolder("action.finish.create.vpf.ac"));
        activity.finish();
    }

    // 获取介绍
    private String getDescription() {
        // Returns "" whenever introduceView is disabled. This keeps the hint text from being sent
        // as the description.
        if (introduceView.isEnabled()) {
            return introduceView.getText().toString();
        }
        return "";
    }

    // handle result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 3002 is handled. Without data, or before the
        // views are bound, nothing changes.
        if (resultCode == Activity.RESULT_OK && requestCode == 3002) {
            if (data == null || introduceView == null) {
                return;
            }
            String content = data.getStringExtra("introduce_content");
            // An empty introduction restores the hint in skin color 17 and disables the view, so
            // getDescription sends "". Non-empty text is shown in color 13 and enabled.
            if (TextUtils.isEmpty(content)) {
                introduceView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
                introduceView.setText(getString(R.string.pf_hint_create_introduction));
                introduceView.setEnabled(false);
            } else {
                introduceView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_13));
                introduceView.setText(content);
                introduceView.setEnabled(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still open and removes every pending runnable (the null
        // token matches all). This stops a delayed navigation or finish from running after
        // destroy.
        PortfolioDialogs.dismissLoadingDialog();
        uiThreadHandler.removeCallbacksAndMessages(null);
    }
}
