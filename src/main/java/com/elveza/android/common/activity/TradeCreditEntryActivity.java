/*
 * Credit-trading entry that adds a credit-account check to the base trade entry flow. After a
 * successful login or a frame-open request, the current user is checked in order. If the credit
 * info was never queried or its query hit a business exception, CreditEntryPresenter is asked to
 * query it and the method returns. If the user has not opened credit, an unauthorized dialog is
 * shown; otherwise the frame starts when loginToFrame is set. onCreditInfoQueried repeats the same
 * check, and every dialog path ends by returning RESULT_OK and finishing.
 */
package com.elveza.android.common.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.presenter.CreditEntryPresenter;
import com.elveza.android.common.view.CreditEntryView;
import com.elveza.android.trade.R;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil2;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.service.trade.common.UserInfo;

public class TradeCreditEntryActivity extends TradeAEntryActivity implements CreditEntryView {

    /**
     * Gates the credit check in onCreditInfoQueried, openFrameAndFinish and finishWithResult. When
     * false, those paths go straight to the frame step.
     */
    private boolean creditCheckEnabled = true;

    /**
     * Created after the base presenters in initPresenter and detached in onDestroy.
     */
    private CreditEntryPresenter creditPresenter;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        creditPresenter = new CreditEntryPresenter();
        creditPresenter.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        creditPresenter.detach();
    }

    /**
     * These are credit-specific prefixes. The inherited handleLoginDeepLink matches intents
     * against getLoginScheme, so credit login links are recognised by this prefix instead of the
     * base one.
     */
    @Override
    protected String getTradeScheme() {
        return "dfcft://credittrade?";
    }

    @Override
    protected String getLoginScheme() {
        return "dfcft://credittradelogin?";
    }

    @Override
    public void onCreditInfoQueried() {
        // Skipped once the activity is finishing, so a late callback neither starts the frame nor
        // sets a result a second time.
        if (!isFinishing()) {
            if (creditCheckEnabled) {
                //当前登录用户未查询信用信息或者信用信息查询异常
                if (!UserInfo.getInstance().getUser().ismHasQueryCreditInfo()
                            || UserInfo.getInstance().getUser()
                                       .ismQueryCreditInfoBusinessException()) {
                    // After this call the activity stays open without a result, and nothing else
                    // in this method runs.
                    creditPresenter.queryCreditInfo();
                    return;
                }

                if (!UserInfo.getInstance().isCurrentUserOpenCredit()) {
                    showUnauthorizedDialog();
                    return;
                } else if (loginToFrame) {
                    startFrameActivity();
                }
            } else if (loginToFrame) {
                startFrameActivity();
            }

            // Reached only when the user passed the check or checking is off. Trade home opens
            // first if the deep link asked for it, and then RESULT_OK is returned.
            if (openHomeOnExit) {
                openTradeHome();
            }
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    protected void openFrameAndFinish() {
        Bundle extras = getIntent().getExtras();
        //进行信用开通判断
        if (creditCheckEnabled && loginToFrame && extras != null) {
            String islogin = extras.getString("islogin");
            String funcId = extras.getString("login_funcid");
            //登录过的账号才去检查信用信息
            //如果有funcid则检查当前账号是否登录，否则检查是否有可用账号
            if (!TextUtils.isEmpty(islogin) && "1".equals(islogin)) {
                if (!TextUtils.isEmpty(funcId)) {
                    if (isLoginCurrentUser2(funcId)) {
                        //当前登录用户未查询信用信息或者信用信息查询异常
                        if (!UserInfo.getInstance().getUser().ismHasQueryCreditInfo()
                                    || UserInfo.getInstance().getUser()
                                               .ismQueryCreditInfoBusinessException()) {
                            creditPresenter.queryCreditInfo();
                            return;
                        }
                        //当前登录用户未开通信用
                        if (!UserInfo.getInstance().isCurrentUserOpenCredit()) {
                            showUnauthorizedDialog();
                            return;
                        }
                    }
                } else {
                    //有可用账号
                    if (UserInfo.getInstance().isUserAvailable()) {
                        //当前登录用户未查询信用信息或者信用信息查询异常
                        if (!UserInfo.getInstance().getUser().ismHasQueryCreditInfo()
                                    || UserInfo.getInstance().getUser()
                                               .ismQueryCreditInfoBusinessException()) {
                            creditPresenter.queryCreditInfo();
                            return;
                        }
                        //当前登录用户未开通信用
                        if (!UserInfo.getInstance().isCurrentUserOpenCredit()) {
                            showUnauthorizedDialog();
                            return;
                        }
                    }
                }
            }
        }
        super.openFrameAndFinish();
    }

    @Override
    protected void finishWithResult(int resultCode) {
        // Non-OK results skip the credit check but still honour openHomeOnExit and pass their code
        // back. Only RESULT_OK goes through the query, unauthorized and frame steps.
        if (resultCode == RESULT_OK) {
            if (creditCheckEnabled) {
                //当前登录用户未查询信用信息或者信用信息查询异常
                if (!UserInfo.getInstance().getUser().ismHasQueryCreditInfo()
                            || UserInfo.getInstance().getUser()
                                       .ismQueryCreditInfoBusinessException()) {
                    creditPresenter.queryCreditInfo();
                    return;
                }

                if (!UserInfo.getInstance().isCurrentUserOpenCredit()) {
                    showUnauthorizedDialog();
                    return;
                } else if (loginToFrame) {
                    startFrameActivity();
                }
            } else if (loginToFrame) {
                startFrameActivity();
            }
        }

        if (openHomeOnExit) {
            openTradeHome();
        }
        setResult(resultCode, getIntent());
        finish();
    }

    /**
     * Cancelling the credit login step is handled like success: the frame opens if requested and
     * RESULT_OK is returned, with no credit check.
     */
    @Override
    public void onCreditLoginCancel() {
        if (loginToFrame) {
            startFrameActivity();
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onTradePrepared() {
    }

    @Override
    public void onCreditUnauthorized() {
        showUnauthorizedDialog();
    }

    /**
     * Account update, session error and session expiry all show their message through the same
     * base dialog call.
     */
    @Override
    public void updateAccount(String message) {
        showDialog(message, true);
    }

    @Override
    public void onSessionError(String message) {
        showDialog(message, true);
    }

    @Override
    public void onPasswordChanged(String message) {
        showPasswordChangedDialog(message);
    }

    @Override
    public void onSessionExpired(String message) {
        showDialog(message, true);
    }

    /**
     * The confirm button runs the credit-privilege route before finishing, while the cancel button
     * only finishes. Both return RESULT_OK.
     */
    private void showUnauthorizedDialog() {
        AlertDialog alertDialog = DialogUtil2.createDialog(this,
                getResources().getString(R.string.credit_unauthorized_title),
                getResources().getString(R.string.credit_unauthorized_message),
                getResources().getString(R.string.credit_unauthorized_right_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        runCreditPrivilegeAction();
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                },
                getResources().getString(R.string.credit_unauthorized_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                });
        // Covers dismissals that skip the buttons, such as the back key. The isFinishing check
        // stops a button handler's finish from being repeated here.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isFinishing()) {
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            }
        });
        // Touches outside the dialog cannot close it, so the user has to pick a button or press
        // back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Built the same way as the unauthorized dialog, but its confirm button opens the password
     * page instead of the privilege route.
     */
    private void showPasswordChangedDialog(String message) {
        AlertDialog alertDialog = DialogUtil2.createDialog(this,
                getResources().getString(R.string.credit_pwd_changed_tips_title),
                message,
                getResources().getString(R.string.credit_pwd_changed_tips_right_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openPasswordPage();
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                },
                getResources().getString(R.string.credit_pwd_changed_tips_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isFinishing()) {
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Builds a route from the configured credit-privilege item. A null route is skipped without
     * any message.
     */
    private void runCreditPrivilegeAction() {
        TradeEntryCommonItem item = TradeConfigManager.getInstance()
                                                      .fetchCreditPriveldgeItem();
        TradeRoute privilege = new CommonTradeEntry(item).prepare()
                                                         .build();
        if (privilege != null) {
            privilege.dispatch(this);
        }
    }

    private void openPasswordPage() {
        // appendQueryParameter percent-encodes each value, so the url value is sent as
        // %2FMore%2FPassword_App.
        Uri uri = Uri.parse("dfcft://quicktrade")
                     .buildUpon()
                     .appendQueryParameter("tradeflag", "webh5")
                     .appendQueryParameter("is_trade_shortcut", "1")
                     .appendQueryParameter("url", "/More/Password_App")
                     .build();

        String url = uri.toString();

        // The link is handed to CustomURL only when it reports that it can handle it. Otherwise
        // nothing happens.
        if (!CustomURL.canHandle(url)) {
            return;
        }
        CustomURL.handle(url);
    }

}
