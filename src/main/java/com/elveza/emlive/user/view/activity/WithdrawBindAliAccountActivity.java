/*
 * Collects the identity name and number plus an Ali account number and account name, and binds
 * them through WithdrawPresenter, either as a first binding or as a change when the intent extra
 * isModify is true. In that case onCreate loads the current account. showAccountInfo fills the
 * fields, locks the identity fields and shows the form, while showAccountError and
 * showNetworkError switch to an empty view whose image requests the account again. The activity
 * result is set to 1 at start when not modifying and to 0 once binding succeeds; isModifyMode only
 * adds a success toast.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.widget.ClearEditText;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.user.presenter.WithdrawPresenter;
import com.elveza.emlive.user.view.WithdrawView;
import com.elveza.live.ui.ToastUtil;

import java.util.List;

public class WithdrawBindAliAccountActivity extends BaseActivity implements WithdrawView {

    private EditText idCardNameEdit;
    private EditText idCardIdEdit;
    private ClearEditText aliAccountNoEdit;
    private ClearEditText aliAccountNameEdit;

    private MsgView nextStepBtn;

    private View contentLayout;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;

    private WithdrawPresenter presenter;

    /**
     * Set in onCreate only when isModify is true; onBindSuccess reads it to decide on the toast.
     */
    private boolean isModifyMode = false;

    public WithdrawBindAliAccountActivity() {
        // Reference to the Nuwa Hack class; the branch never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawer_info);

        setTitleText("提现信息");
        presenter = new WithdrawPresenter(this);
        // With no intent neither branch runs, so no account is loaded and no result is set.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("isModify", false)) {
                showLoading();
                presenter.loadPayAccount();
                isModifyMode = true;
            } else {
                // A caller gets 1 unless onBindSuccess later replaces it with 0.
                setResult(1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void initViews() {

        contentLayout = findViewById(R.id.content_layout);
        nextStepBtn = (MsgView) findViewById(R.id.next_step_btn);

        // initRetryEmptyView configures emptyImage and emptyText, which are found here, so this
        // lookup has to come first.
        initEmptyView();

        idCardIdEdit = (EditText) findViewById(R.id.et_idcardid);
        idCardNameEdit = (EditText) findViewById(R.id.et_idcardname);
        aliAccountNoEdit = (ClearEditText) findViewById(R.id.et_aliaccountno);
        aliAccountNameEdit = (ClearEditText) findViewById(R.id.et_aliaccountname);
    }

    @Override
    public void initListeners() {
        initRetryEmptyView();
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                String idcardname = idCardNameEdit.getText().toString().trim();
                String idcardid = idCardIdEdit.getText().toString().trim();
                String aliAccountNo = aliAccountNoEdit.getText().toString().trim();
                String aliAccountName = aliAccountNameEdit.getText().toString().trim();

                // Fields are checked in form order and only the first empty one gets a toast; the
                // bind request is sent only when all four are non-empty.
                if (TextUtils.isEmpty(idcardname)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_idcardname));
                } else if (TextUtils.isEmpty(idcardid)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_idcardid));
                } else if (TextUtils.isEmpty(aliAccountNo)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_aliaccount));
                } else if (TextUtils.isEmpty(aliAccountName)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_aliaccountname));
                } else {
                    presenter.bindPayAccount(idcardname, idcardid, aliAccountNo, aliAccountName);
                }
            }
        });
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showToast(String toast) {

    }

    @Override
    public void showCashInfo(CurrentCashInfo cashInfo) {

    }

    @Override
    public void showExchangeItems(List<ExchangeItem> items) {

    }

    @Override
    public void onExchangeEmpty() {

    }

    @Override
    public void showHistory(List<GetCashHistoryItem> cashHistoryList, int pageIndex) {

    }

    @Override
    public void showHistoryError(String error) {

    }

    @Override
    public void handleWithdrawResult(int resultCode, String resultMsg) {

    }

    @Override
    public void onBindSuccess() {
        // The result is set before finish so it is the value delivered to the caller.
        setResult(0);
        if (isModifyMode) {
            ToastUtil.show(getResources().getString(R.string.withdraw_modify_succ));
        }
        finish();
    }

    @Override
    public void onError(int code, String error) {
        // The switch has only a default branch, so every code is handled the same way: a toast
        // when the error text is non-empty.
        switch (code) {
            default:
                if (!TextUtils.isEmpty(error))
                    ToastUtil.show(error);
        }
    }

    @Override
    public void showAccountInfo(GetUserPayAccountResponse userPayAccountResponse) {

        // hideLoading is posted 500 ms later on a Handler bound to the current thread's Looper,
        // and it is posted even when the response turns out to be empty.
        new Handler().postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                hideLoading();
            }
        }, 500);

        // A null response or null data leaves the form and the empty view in their current state.
        if (userPayAccountResponse == null || userPayAccountResponse.getData() == null) {
            return;
        }

        idCardNameEdit.setText(userPayAccountResponse.getData().getCertificateName());
        idCardIdEdit.setText(userPayAccountResponse.getData().getCertificateNo());
        aliAccountNoEdit.setText(userPayAccountResponse.getData().getPayAccountNo());
        aliAccountNameEdit.setText(userPayAccountResponse.getData().getPayAccountName());
        // Moves the cursor to the end of the prefilled account number so editing continues from
        // there.
        aliAccountNoEdit.setSelection(aliAccountNoEdit.getText().length());

        LogUtil.i("@Rowan+account info loaded");
        // Once an existing account is shown only the account fields stay editable; the identity
        // name and number are locked.
        idCardNameEdit.setEnabled(false);
        idCardIdEdit.setEnabled(false);
        aliAccountNoEdit.setFocusableInTouchMode(true);

        showContentState();
    }

    @Override
    public void showAccountError(String error) {
        hideLoading();
        showEmptyState();
        // The error text is shown as a toast after the empty view is displayed.
        LogUtil.i("@Rowan getAliAccountError");
        ToastUtil.show(error);
    }

    @Override
    public void showNetworkError() {
        hideLoading();
        showEmptyState();
    }

    private void initEmptyView() {
        emptyView = findViewById(R.id.view_empty);
        emptyImage = (ImageView) emptyView.findViewById(R.id.img_empty);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
    }

    /**
     * Sets the empty view up as a no-network retry screen: tapping the image requests the account
     * again, and the view starts hidden.
     */
    private void initRetryEmptyView() {
        emptyImage.setImageResource(R.drawable.img_content_default);
        emptyText.setText(R.string.release_no_network);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                presenter.loadPayAccount();
            }
        });
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Swaps the form for the empty view; showContentState below is the exact reverse.
     */
    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void showContentState() {
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }
}
