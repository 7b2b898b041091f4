/*
 * Lets the user enter a cash amount to withdraw, checks it against the available balance and
 * submits it through WithdrawPresenter. onCreate creates the presenter and asks for cash info.
 * showCashInfo fills the balance views and stores currentCashInfo, which the click handler uses
 * for the balance check and updateHintAmount uses for the live preview. On submit the amount is
 * kept in withdrawAmount and the button stops taking clicks until handleWithdrawResult turns it
 * back on and acts on the result code. Each money text shown is an amount multiplied by the pay
 * fee percentage and formatted with float_format.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.user.presenter.WithdrawPresenter;
import com.elveza.emlive.user.view.WithdrawView;
import com.elveza.live.ui.ToastUtil;

import java.math.BigDecimal;
import java.util.List;

public class WithdrawAmountActivity extends BaseActivity implements WithdrawView {

    private WithdrawPresenter presenter;

    private TextView tvAvailableCashNum;
    private TextView tvAvailableCashValue;
    private TextView tvCashToAccount;
    private TextView tvModifyWithdrawAccount;

    private EditText etCashInput;

    private MsgView withdrawButton;

    /**
     * Stays null until the first showCashInfo callback; until then the balance check is skipped
     * and no preview is shown.
     */
    private CurrentCashInfo currentCashInfo;
    /**
     * Set only just before a withdraw request, so the success dialog can show the amount that was
     * sent.
     */
    private BigDecimal withdrawAmount;

    public WithdrawAmountActivity() {
        // Reference to the Nuwa Hack class; the branch never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_amount);
        setTitleText("填写提现金额");

        // The presenter must exist before loadCashInfo and before onDestroy, which calls destroy
        // on it unconditionally.
        presenter = new WithdrawPresenter(this);
        presenter.loadCashInfo();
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
        tvAvailableCashNum = (TextView) findViewById(R.id.tv_available_cash_num);
        tvAvailableCashValue = (TextView) findViewById(R.id.tv_available_cash_value);
        tvCashToAccount = (TextView) findViewById(R.id.tv_cashtoaccount);
        tvModifyWithdrawAccount = (TextView) findViewById(R.id.tv_modifyWithdrawAccount);
        etCashInput = (EditText) findViewById(R.id.et_cash_input);
        withdrawButton = (MsgView) findViewById(R.id.withdraw_btn);
    }

    @Override
    public void initListeners() {
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                // Trimmed text is checked, so input made only of spaces falls through to the input
                // prompt toast in the else branch.
                String valueStr = etCashInput.getText().toString().trim();
                if (!TextUtils.isEmpty(valueStr)) {
                    BigDecimal value;
                    try {
                        // BigDecimal rejects text such as "1.2.3" with NumberFormatException,
                        // which shows the same prompt as empty input and stops here.
                        value = new BigDecimal(valueStr);
                    } catch (NumberFormatException e) {
                        ToastUtil.show(getString(R.string.withdraw_input_cashcount));
                        return;
                    }
                    // The balance must be at least the amount, e.g. available 50 and input 80
                    // gives compareTo -1, so the not-enough toast is shown; input 50 gives 0 and
                    // is submitted. With no cash info loaded yet the request is sent without this
                    // check.
                    if (currentCashInfo != null && (currentCashInfo.getAvailableVirtualCynum().compareTo(value) < 0)) {
                        ToastUtil.show(getString(R.string.withdraw_no_enough));
                    } else {
                        withdrawAmount = value;
                        presenter.withdraw(value);
                        showLoading();
                        // Blocks repeat taps while the request is pending; handleWithdrawResult
                        // makes the button clickable again for every result code.
                        withdrawButton.setClickable(false);
                    }
                } else {
                    ToastUtil.show(getString(R.string.withdraw_input_cashcount));
                }
            }
        });
        tvModifyWithdrawAccount.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Navigator.navigateToModifyWithdrawAccount(WithdrawAmountActivity.this);
            }
        });
        etCashInput.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // The preview is recomputed on every edit, and it is cleared when the text is
                // empty, unparsable or the cash info is missing.
                updateHintAmount(text);

                // This checks the untrimmed Editable, so spaces alone still turn the button blue
                // and enable it; the trimmed check in the click handler then rejects them.
                if (!TextUtils.isEmpty(s)) {
                    withdrawButton.setBackgroundColor(ContextCompat.getColor(WithdrawAmountActivity.this, R.color.haitun_blue));
                    withdrawButton.setEnabled(true);
                } else {
                    withdrawButton.setBackgroundColor(ContextCompat.getColor(WithdrawAmountActivity.this, R.color.home_gray_8));
                    withdrawButton.setEnabled(false);
                }
            }
        });

        etCashInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus can only enable the button here and never disables it; disabling
                // happens only in afterTextChanged.
                if (!hasFocus && !TextUtils.isEmpty(etCashInput.getText())) {
                    withdrawButton.setBackgroundColor(ContextCompat.getColor(WithdrawAmountActivity.this, R.color.haitun_blue));
                    withdrawButton.setEnabled(true);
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
        // compareTo returns 1 only for a strictly positive balance, so a zero balance keeps the
        // layout's default color.
        if (cashInfo.getAvailableVirtualCynum().compareTo(new BigDecimal(0)) == 1) {
            tvAvailableCashNum.setTextColor(ContextCompat.getColor(this, R.color.haitun_blue));
        }
        if (cashInfo.getAvailableVirtualCynum().compareTo(new BigDecimal(0)) == 1) {
            tvAvailableCashValue.setTextColor(ContextCompat.getColor(this, R.color.haitun_blue));
        }

        tvAvailableCashNum.setText(String.valueOf(cashInfo.getAvailableVirtualCynum()));
        // The second line is balance times fee percentage, e.g. balance 100 and percentage 0.9
        // gives 90, formatted through float_format.
        tvAvailableCashValue.setText(formatFeeText(cashInfo.getAvailableVirtualCynum(), cashInfo.getPayFeePercentage()));

        // Stored after the views are filled, so later checks and previews use the most recent
        // balance and fee.
        currentCashInfo = cashInfo;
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
    public void onBindSuccess() {

    }

    @Override
    public void handleWithdrawResult(int resultCode, String resultMsg) {
        // Loading is ended and the button unlocked before the switch, so these steps happen
        // whatever the result code is.
        hideLoading();
        withdrawButton.setClickable(true);
        switch (resultCode) {
            case 1:
                // Reloads the balance after a successful withdrawal. The dialog shows the
                // withdrawn amount with the fee applied, or a fixed fallback text when the amount
                // or cash info is missing, and confirming it closes the activity.
                presenter.loadCashInfo();
                String msg = withdrawAmount != null && currentCashInfo != null ? String.format(getString(R.string.withdraw_success_amount), formatFeeText(withdrawAmount, currentCashInfo.getPayFeePercentage())) : "提现金额";
                showConfirmDialog("提现申请成功", msg, new MaterialDialog.SingleButtonCallback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                });
                break;
            case 6:
                // Code 6 shows only the message passed in, and only when it is non-empty.
                if (!TextUtils.isEmpty(resultMsg)) {
                    ToastUtil.show(resultMsg);
                }
                break;
            case 7:
                // Code 7 opens the withdraw account screen with argument 0 and leaves this
                // activity open.
                Navigator.navigateToWithdrawAccount(this, 0);
                break;
            // Any other code does nothing beyond the unlock done above.
            default:
                break;
        }
    }

    @Override
    public void onError(int code, String error) {

    }

    @Override
    public void showAccountInfo(GetUserPayAccountResponse userPayAccountResponse) {

    }

    @Override
    public void showAccountError(String error) {

    }

    @Override
    public void showNetworkError() {

    }

    private void updateHintAmount(String text) {
        if (!TextUtils.isEmpty(text) && currentCashInfo != null) {
            try {
                String valueText = formatFeeText(new BigDecimal(text), currentCashInfo.getPayFeePercentage());
                tvCashToAccount.setText(String.format(context.getString(R.string.withdraw_show), valueText));
            } catch (NumberFormatException e) {
                tvCashToAccount.setText("");
            }
        } else {
            tvCashToAccount.setText("");
        }
    }

    /**
     * Multiplies the amount by the percentage before formatting, e.g. 200 with 0.95 gives 190.00
     * if float_format asks for two decimals.
     */
    private String formatFeeText(BigDecimal value, BigDecimal feePer) {
        return String.format(getResources().getString(R.string.float_format), feePer.multiply(value));
    }

    /**
     * Builds a dialog with a black title and one positive button labelled withdraw_confirm; only
     * that button runs the callback.
     */
    private void showConfirmDialog(@NonNull String title, @NonNull String content, MaterialDialog.SingleButtonCallback onPositiveCallback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(title).titleColor(ContextCompat.getColor(context, R.color.black)).content(content).onPositive(onPositiveCallback).positiveText(R.string.withdraw_confirm);
        builder.build().show();
    }
}
