/*
 * Shows the user's virtual-currency balances and links to exchange, withdrawal, the withdrawal
 * record and a reward web page. The presenter loads a CurrentCashInfo and hands it to
 * showCashInfo, which fills the counters and keeps the object. The withdraw button uses that
 * object in openAlipayBinding to choose between Navigator.openWithdraw and
 * Navigator.openBindAlipay, unless the account's phone flag is 0, in which case
 * Navigator.openBindPhone opens instead. onActivityResult continues the chain: RESULT_OK for
 * request code 10 moves on to openAlipayBinding, any return from the withdrawal screen reloads
 * balances, and a cancel from the binding screen marks the account bound and goes on to
 * withdrawal.
 */
package com.elveza.emlive.user.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.AppConfig;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.anim.ViewAnimUtils;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.statistics.PageTracker;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.user.presenter.WithdrawPresenter;
import com.elveza.emlive.user.presenter.impl.WithdrawPresenterImpl;
import com.elveza.emlive.user.view.WithdrawView;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;

import java.util.List;

public class WithdrawActivity extends BaseActivity implements WithdrawView {
    private TextView ticketCurrentHave;
    private TextView availableNum;
    private TextView processNum;
    private MsgView exchangeButton;
    private MsgView withdrawButton;
    private TextView takeMoneyRecord;
    private TextView totalCoin;
    private WithdrawPresenter presenter;
    private CurrentCashInfo cashInfo;
    /**
     * Both are passed to Navigator in openAlipayBinding and matched as request codes in
     * onActivityResult. Being final with constant initializers makes them compile-time constants,
     * which switch case labels require.
     */
    private final int bindAliRequestCode = 99;
    private final int bindAliResultCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        presenter = new WithdrawPresenterImpl(this);
        // Posted rather than called directly, so loading starts only after onCreate returns and
        // the current message has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                presenter.loadCashInfo();
            }
        });
        sessionTracker.setSessionOrder("page.wdsy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageStart("page_wdsy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd("page_wdsy");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void initTitleBar() {
        setTitleRes(R.string.my_coin);
       addTitleAction(new TitleBar.TitleBarAction(getResources().getString(R.string.my_reward)) {
           @Override
           public void onClick(View view) {
               Navigator.openWebPage(
                       context,
                       AppConfig.getRewardUrl(),
                       getResources().getString(R.string.my_reward)
               );
               EventTracker.getInstance().onEvent("");
           }
       });
    }

    @Override
    public void initViews() {
        ticketCurrentHave = (TextView) findViewById(R.id.ticket_current_have);
        availableNum = (TextView) findViewById(R.id.available_num);
        processNum = (TextView) findViewById(R.id.process_num);
        exchangeButton = (MsgView) findViewById(R.id.exchange_btn);
        withdrawButton = (MsgView) findViewById(R.id.withdraw_btn);
        takeMoneyRecord = (TextView) findViewById(R.id.take_money_record);
        // setFlags replaces the paint's whole flag set, which clears anti-aliasing, so it is
        // turned back on right after the underline is set.
        takeMoneyRecord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        takeMoneyRecord.getPaint().setAntiAlias(true);
        totalCoin = (TextView) findViewById(R.id.totol_coin);
    }

    @Override
    public void initListeners() {
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openExchange(WithdrawActivity.this);
            }
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A phone flag of 0 sends the user to Navigator.openBindPhone instead of
                // withdrawing; any other value goes through openAlipayBinding.
                int phoneActed = AccountManager.getAccount().getPhoneActed();
                if (phoneActed == 0){
                    openCashAccount();
                } else {
                    openAlipayBinding();
                }
                // Tracked on every tap, whichever path was taken.
                EventTracker.getInstance().onEvent("wdsy.tx");
            }
        });

        takeMoneyRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openWithdrawRecord(WithdrawActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 10 continues to openAlipayBinding only with RESULT_OK; any other result
            // stops the flow here.
            case 10:
                if (resultCode == RESULT_OK) {
                    openAlipayBinding();
                }

                break;
            case bindAliRequestCode:
                // Balances are reloaded on every return from the withdrawal screen, whatever its
                // result code.
                presenter.loadCashInfo();
                break;

            case bindAliResultCode:
                if (resultCode == RESULT_CANCELED) {
                    // Only a cancel result marks the account bound locally and reopens, which now
                    // picks the withdrawal screen with bindAliRequestCode. cashInfo is already set
                    // here, because the binding screen is opened only when cashInfo is non-null.
                    cashInfo.setBindAli(true);
                    openAlipayBinding();
                }
                break;
        }
    }

    @Override
    public void showCashInfo(CurrentCashInfo cashInfo) {
        // Kept for openAlipayBinding. The top balance goes to ViewAnimUtils.animateNumber as a
        // float, while the other counts are set as plain text.
        this.cashInfo = cashInfo;
        ViewAnimUtils.animateNumber(ticketCurrentHave, cashInfo.getVirtualcyNum().floatValue());
        availableNum.setText(String.valueOf(cashInfo.getAvailableVirtualCynum()));
        processNum.setText(String.valueOf(cashInfo.getCurrentVirtualCynum()));
        // The total received count fills the format placeholder in the totoal_receive string.
        totalCoin.setText(String.format(getResources().getString(R.string.totoal_receive),
                cashInfo.getReceiveVirtualCynum()));
    }

    @Override
    public void showExchangeItems(List<ExchangeItem> exchangeItemList) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showHistory(List<GetCashHistoryItem> getCashHistoryItemList, int totalCount) {

    }

    @Override
    public void showWithdrawResult(String message) {

    }

    @Override
    public void showErrorMessage(int errno, String errMsg) {
        // A message is toasted only when it is non-empty and errno is not 1, so errno 1 stays
        // silent.
        if (!TextUtils.isEmpty(errMsg)) {
            if (errno != 1) {
                ToastUtil.show(errMsg);
            }
        }
    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void hideLoading() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onWithdrawSuccess() {

    }

    @Override
    public void onWithdrawFailed(int update, String updateInfo) {
    }

    @Override
    public void showPayAccount(GetUserPayAccountResponse result) {

    }

    @Override
    public void showBindResult(String message) {

    }

    @Override
    public void showToast(String message) {

    }

    private void openCashAccount() {
        Navigator.openBindPhone(this);
    }

    private void openAlipayBinding() {
        // Until showCashInfo has run, cashInfo is null and a tap on withdraw opens nothing from
        // here.
        if (cashInfo != null) {
            if (cashInfo.isBindAli()) {
                Navigator.openWithdraw(this, bindAliRequestCode);
            } else {
                Navigator.openBindAlipay(this, bindAliResultCode);
            }
        }
    }
}
