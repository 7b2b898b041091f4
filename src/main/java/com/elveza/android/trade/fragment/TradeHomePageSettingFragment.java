/*
 * Lets the user choose which trade account type opens as the trade home page: normal (mode 0) or
 * credit (mode 1). The saved mode is loaded from TradeSettingManager when the view is built. Each
 * confirmed change recolours both rows and writes the new mode straight back. Tapping the credit
 * row either checks the account at once, when credit info was already queried without a business
 * exception, or starts a CreditInfoPresenter for which this fragment is the StatusView. The
 * creditSelected flag ties that tap to later callbacks, which either complete the credit selection
 * or show the unauthorized dialog.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.presenter.CreditInfoPresenter;
import com.elveza.android.common.presenter.ViewPresenter;
import com.elveza.android.common.view.StatusView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.tradesetting.TradeSettingManager;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.UserInfo;

import skin.lib.SkinManager;

/**
 * @des    : 交易页面首页设置
 */

public class TradeHomePageSettingFragment extends TradeBaseFragment implements StatusView {

    private TextView normalText, creditText;
    private ImageView normalSwitch, creditSwitch;
    // 选中的是普通交易账户还是信用交易账户，0表示普通交易账户（默认），1表示信用交易账户
    private int selectedMode = 0;
    /**
     * True while the credit row was the last one tapped; hideAll and onPageHide act only when it
     * is set, so they do nothing after the user taps the normal row again.
     */
    private boolean creditSelected = false;
    /**
     * Created at the end of initViewLastChance, so it is null until the view is built; onDestroy
     * checks for that.
     */
    private ViewPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_home_page_setting;
    }

    @Override
    protected void initViewLastChance() {
        initTitleBar();
        normalText = (TextView) mRootView.findViewById(R.id.tv_trade_normal);
        normalSwitch = (ImageView) mRootView.findViewById(R.id.iv_trade_normal_switch);
        creditText = (TextView) mRootView.findViewById(R.id.tv_trade_credit);
        creditSwitch = (ImageView) mRootView.findViewById(R.id.iv_trade_credit_switch);
        mRootView.findViewById(R.id.rl_trade_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that later callbacks no longer select credit or show the
                // dialog.
                creditSelected = false;
                // Only a real change away from credit recolours the rows and persists the mode;
                // tapping the already-selected normal row writes nothing.
                if(selectedMode == 1){
                    selectedMode = 0;
                    normalText.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_3));
                    normalSwitch.setImageResource(SkinManager.getCurrentSkin().getId(R.drawable.ic_select_selected));
                    creditText.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1));
                    creditSwitch.setImageResource(SkinManager.getCurrentSkin().getId(R.drawable.ic_select_normal));
                    TradeSettingManager.getInstance().setDefaultHomePage(selectedMode);
                }
            }
        });
        mRootView.findViewById(R.id.rl_trade_credit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creditSelected = true;
                // Cached credit info is reused when it was fetched and had no business exception;
                // otherwise it is queried again and the outcome comes back through the StatusView
                // callbacks.
                if(UserInfo.getInstance().getUser().ismHasQueryCreditInfo() && !UserInfo.getInstance().getUser().ismQueryCreditInfoBusinessException()){
                    selectCredit();
                }else{
                    queryCreditInfo();
                }
            }
        });
        // Must run after the four views above are found, since it recolours them.
        restoreSelection();
        presenter = new CreditInfoPresenter();
        presenter.setView(this);
    }

    private void selectCredit() {
        // Users without an open credit account get the dialog, and the mode stays unchanged.
        if(!UserInfo.getInstance().isCurrentUserOpenCredit()){
            showCreditUnauthorizedDialog();
        }else{
            // Guarded so that repeated taps on an already-selected credit row do not rewrite the
            // setting.
            if(selectedMode == 0){
                selectedMode = 1;
                normalText.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1));
                normalSwitch.setImageResource(SkinManager.getCurrentSkin().getId(R.drawable.ic_select_normal));
                creditText.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_3));
                creditSwitch.setImageResource(SkinManager.getCurrentSkin().getId(R.drawable.ic_select_selected));
                TradeSettingManager.getInstance().setDefaultHomePage(selectedMode);
            }
        }
    }

    private void queryCreditInfo() {
        presenter.start();
    }

    private void restoreSelection() {
        int defaultHomePage = TradeSettingManager.getInstance().getDefaultHomePage();
        // Only the selected row is recoloured; the other keeps its layout colours. Any stored
        // value other than 1 highlights the normal row, while selectedMode keeps the raw value.
        selectedMode = defaultHomePage;
        if(defaultHomePage == 1){
            creditText.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_3));
            creditSwitch.setImageResource(SkinManager.getCurrentSkin().getId(R.drawable.ic_select_selected));
        }else{
            normalText.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_3));
            normalSwitch.setImageResource(SkinManager.getCurrentSkin().getId(R.drawable.ic_select_selected));
        }
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) mRootView.findViewById(R.id.title_bar);
        titleBar.setTitleText("常用交易首页设置");
        titleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips finish when the activity is already finishing.
                if (!mActivity.isFinishing())
                    mActivity.finish();
            }
        });
    }

    private void showCreditUnauthorizedDialog(){
        // Nothing is shown when mActivity is null.
        if (mActivity != null) {
            // The right button dismisses and opens the credit privilege flow through goToLogin;
            // the left button only dismisses.
            AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity,
                    StringResUtil.getString3(R.string.credit_unauthorized_title),
                    StringResUtil.getString3(R.string.credit_setting_unauthorized_message),
                    StringResUtil.getString3(R.string.trade_quick_login_rightbutton),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goToLogin();
                        }
                    }, StringResUtil.getString3(R.string.credit_unauthorized_left_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Outside taps cannot close it, so the user must press one of the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            DialogUtils.showDialogSafely(mActivity, dialog);
        }
    }

    private void goToLogin() {
        TradeUtils.showCreditPrivilege();
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {
        // Completes a pending credit tap by running the open-credit check again and, if it passes,
        // switching to mode 1.
        if(creditSelected){
            selectCredit();
        }
    }

    @Override
    public void showHint(String hint) {}

    @Override
    public void showWarning2(String warning) {}

    @Override
    public void showReason(String reason) {}

    @Override
    public void hideAll() {
        // Shows the unauthorized dialog for a pending credit tap; the hint, warning and reason
        // callbacks above do nothing.
        if(creditSelected){
            showCreditUnauthorizedDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter that a credit tap may have started; the null check covers a view
        // that was never built.
        if(presenter != null){
            presenter.stop();
        }
    }
}
