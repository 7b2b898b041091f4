/*
 * Lists entrusts fetched by an EntrustQueryRequest and lets the user revoke them one at a time.
 * Tapping a row's revoke action opens a confirmation dialog built from that entrust, and
 * confirming sends a RevokeEntrustRequest for that entrust alone. Replies arrive in completed: a
 * message id 202 reply is posted to a main-looper handler, which shows the first result in a
 * dialog and then reloads the list. A login timeout from either reply type or businessTimeout
 * posts MSG_TIMEOUT, which opens a logout dialog leading to quick login. The host page is told to
 * show or hide itself through the PageCallback, and account changes in the popup account view
 * trigger a reload.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.common.adapter.DailyEntrustAdapter;
import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.AmountFormatter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.entrust.EntrustQueryRequest;
import com.elveza.service.trade.req.entrust.RevokeEntrustRequest;
import com.elveza.service.trade.response.entrust.CancelResponseStatus;
import com.elveza.service.trade.response.entrust.RevokeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪电下单撤单页：列出可撤委托，支持逐笔撤单
 */
public class TradeThunderCancelOrderFragment extends TradeListBaseFragment<DailyEntrustC> implements
        View.OnClickListener, StockBackHandler {

    private Button closeButton;
    private TextView noRevocableView, accountPrefixView;
    private TradePopupAccountViewV3 accountView;
    /**
     * Read from the "stock_market" argument in parseIntent and used only to pick the account
     * prefix text; it stays null when no arguments were set.
     */
    private String stockMarket;

    /**
     * Set by the host through setPageCallback and may be null, so every use checks it; onShow is
     * called on close, back and when no user is available, and onHide is called after an account
     * switch.
     */
    private StockBackHandler.PageCallback callback;
    /**
     * Holds the last timeout dialog so that a repeated timeout dismisses it before showing a new
     * one.
     */
    private TradeLogoutDialogFragment logoutDialog;
    /**
     * Text of the most recent revoke result, chosen in updateRevokeResult.
     */
    private String revokeMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
    }

    private void parseIntent() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            stockMarket = bundle.getString("stock_market");
            TradeLog.logDebug(TAG, "parseIntent:" + stockMarket + ">>>");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从快速登录页取消返回时，退出全部账号
        if ((requestCode == 100) && (resultCode == Activity.RESULT_CANCELED)) {
            // Request code 100 is the one passed to enterForResult in showTimeoutDialog. Leaving
            // the quick-login page this way logs out every account and deletes the locally stored
            // trade user.
            UserInfo.getInstance().loginOutAllFunc();
            TradeLocalManager.delTradeUserInfo(AppContextHolder.getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the login state on every return to the page, which either reloads the list or
        // asks the host to show its own page.
        refreshAccountView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup account view is dismissed before it is destroyed; the null check covers a
        // fragment destroyed before its view was set up.
        if (this.accountView != null) {
            accountView.dismiss();
            accountView.onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thunder_revoke;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts empty. revokeClickListener is a field initialised when the fragment
        // is constructed, so it is already non-null when it is attached here and receives each
        // row's revoke tap.
        ArrayList<DailyEntrustC> data = new ArrayList<DailyEntrustC>();
        adapter = new DailyEntrustAdapter(mActivity, data);
        ((DailyEntrustAdapter) adapter).setEntrustListener(revokeClickListener);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        closeButton = (Button) rootView.findViewById(R.id.close);
        noRevocableView = (TextView) rootView.findViewById(R.id.no_revocable_entrust);

        closeButton.setOnClickListener(this);
        accountPrefixView = (TextView) rootView.findViewById(R.id.account_prefix);
        // The prefix text comes from TradeRule.getStockType for the market passed in the
        // arguments.
        accountPrefixView.setText(TradeRule.getStockType(stockMarket));

        accountView = (TradePopupAccountViewV3) rootView.findViewById(R.id.account);
        //隐藏删除入口并调整箭头布局
        this.accountView.setHideDeleteView(true);
        this.accountView.changeImageArrowLayout();
        // The popup's log-out-all entry is relabelled with the cancel string and only closes the
        // popup.
        accountView.setLoginOutAllView(StringResUtil.getString3(R.string.cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        accountView.dismiss();
                    }
                });

        // The popup's loading states drive this fragment's progress dialog; after an account
        // switch the list is reloaded through refreshAccountView and the host is told to hide.
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {

            @Override
            public void hideLoading() {
                hideProgressDialog();
            }

            @Override
            public void showLoading(int resid) {
                showProgressDialog(resid);
            }

            @Override
            public void onAccountChanged() {
                refreshAccountView();
                if (callback != null) {
                    callback.onHide();
                }
            }
        });
        // The users offered in the popup come from the UserInfo popup cache each time the popup
        // asks for them.
        accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {

            @Override
            public ArrayList<? extends User> getUsers() {
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
        // Supplies the tracking event name that the popup sends when the user switches accounts.
        accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {

            @Override
            public String getText() {
                return "fx.btn.ptrevocation.switch";
            }
        }));
        accountView.customArrowRes(R.drawable.arrow_gray_down_v2, R.drawable.arrow_gray_up_v2);
    }

    @Override
    protected int getFunctionId() {
        // The same value, 305, is the message id that completed handles with CancelResponseStatus.
        return 305;
    }

    @Override
    protected void loadData() {
        queryRevocableEntrusts();
    }

    @Override
    protected String getEmptyTips() {
        return StringResUtil.getString3(R.string.tips_empty_revoke);
    }

    private void queryRevocableEntrusts() {
        // loadData routes here, and the reply is handled through completed and the base class.
        TradeRequest request = new EntrustQueryRequest("", "").build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    private void revokeEntrusts(List<DailyEntrustC> entrusts) {
        // Accepts a list, but onRevoke always passes a list holding the single confirmed entrust.
        RevokeEntrustRequest revokeEntrustRequest = new RevokeEntrustRequest(entrusts);
        TradeRequest request = revokeEntrustRequest.build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    @Override
    protected void completed(Processor processor) {
        super.completed(processor);
        // Only TradeResponseParser processors are inspected; anything else is left to
        // super.completed.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, parser.getHeader().getmPkgSize() + ">>>>>>>" + parser.getHeader().getmMsgId());
            // A revoke reply either starts the timeout flow or is posted to the main-looper
            // handler, so the result dialog and list refresh run on the main thread whatever
            // thread completed runs on.
            if (parser.getHeader().getmMsgId() == 202)// 撤单
            {
                RevokeResponse response = new RevokeResponse(parser);
                if (response.isLoginTimeout()) {
                    handleLoginTimeout();
                } else {
                    Message message = Message.obtain();
                    message.obj = response;
                    message.what = MSG_UPDATE_VIEW;
                    handler.sendMessage(message);
                }
            } else if (parser.getHeader().getmMsgId() == 305)
            {
                // For message id 305 the timeout check runs only when the response reports no
                // error; an error reply and any other message id do nothing more here.
                CancelResponseStatus response = new CancelResponseStatus(parser);
                if (!response.hasError()) {// 没有返回错误
                    if (response.isLoginTimeout()) {
                        handleLoginTimeout();
                    }
                }
            }
        }
    }

    /**
     * Only the first RevokeResult is shown. A null or empty list returns without a dialog,
     * although the handler still calls hideProgressAndNotify afterwards.
     */
    private void updateRevokeResult(RevokeResponse result) {
        TradeLog.logDebug(TAG, "revoke updateView " + result.getErrorCode() + ">>>>>>>" + result.hasError());
        ArrayList<RevokeResult> entrusts = result.getRevokeResults();
        if (entrusts == null || entrusts.size() == 0) {
            return;
        }
        // With status 0 the mCdsm text is preferred, but when it is exactly "-" mMessage is shown
        // instead; for example, status 0 with mCdsm "-" shows mMessage. Any other status always
        // shows mMessage.
        if (entrusts.get(0).mStatus == 0) {
            revokeMessage = entrusts.get(0).mCdsm;
            revokeMessage = "-".equals(revokeMessage) ? entrusts.get(0).mMessage : revokeMessage;
        } else {
            revokeMessage = entrusts.get(0).mMessage;
        }
        // Dismissing the result dialog reloads the list, so the revoked entrust's new state is
        // fetched.
        DialogUtils.createMessageDialog(mActivity, "", revokeMessage, StringResUtil.getString3(R.string.dialog_left_btn),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        refresh();
                    }
                }).show();
    }

    /**
     * Receives the revoke tap for each adapter row and builds a confirmation dialog before
     * anything is sent.
     */
    private DailyEntrustAdapter.DailyEntrustListener revokeClickListener = new DailyEntrustAdapter
            .DailyEntrustListener() {

        @Override
        public void onRevoke(final DailyEntrustC entrust) {
            Tracking.newEvent("fx.btn.ptrevocation.revocation", null).send();

            // The body is HTML-style text joined by <br/>: an account line from the current user's
            // getKhmc and getUserId, then the entrust's mZqdm and mZqmc. The lines that follow
            // depend on the entrust type.
            StringBuilder sb = new StringBuilder();
            sb.append(StringResUtil
                    .getFormattedString(R.string.trade_common_dialog_content_trade_account,
                            UserInfo.getInstance().getUser().getKhmc(),
                            UserInfo.getInstance().getUser().getUserId()));
            sb.append("<br/>");
            sb.append(StringResUtil
                    .getFormattedString(R.string.trade_common_dialog_content_stock_code,
                            entrust.mZqdm));
            sb.append("<br/>");
            sb.append(StringResUtil
                    .getFormattedString(R.string.trade_common_dialog_content_stock_name,
                            entrust.mZqmc));
            sb.append("<br/>");
            //逆回购委托显示年化收益率和借出金额
            if (AmountFormatter.isListedOnExchange(entrust.mZqdm, entrust.mMarket)) {
                // mWtjg is rounded to 3 decimal places and shown with "%" appended.
                sb.append(StringResUtil
                        .getFormattedString(R.string.trade_common_dialog_content_nhsyl,
                                "#FF0000",
                                DecimalMath.roundScale(entrust.mWtjg, 3) + "%"));
                sb.append("<br/>");
                String amount = entrust.mWtsl;
                if (!TextUtils.isEmpty(amount)) {
                    try {
                        // mWtsl is multiplied by 100 before display; for example "10" becomes
                        // "1000". Empty or non-numeric values are shown unchanged.
                        int intInvestAmount = Integer.valueOf(amount) * 100;
                        amount = String.valueOf(intInvestAmount);
                    } catch (NumberFormatException e) {
                        // 非数字时保留原值
                    }
                }
                sb.append(StringResUtil
                        .getFormattedString(R.string.trade_common_dialog_content_lend_money_with_unit,
                                "#FF0000",
                                amount));

            } else {
                // The flag from isBuyOrSellRuleAsMmlb picks the strings and colour. BS.B uses the
                // buy price and amount strings in "#FF0000", and BS.S uses the sell strings in
                // "#56a924". Any other value uses the plain price and amount strings with no
                // colour argument.
                TradeRule.BS bsFlag = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
                if (bsFlag == TradeRule.BS.B) {
                    sb.append(StringResUtil
                            .getFormattedString(R.string.trade_common_dialog_content_buy_price,
                                    "#FF0000",
                                    DecimalMath.roundScale(entrust.mWtjg, 3)));
                    sb.append("<br/>");
                    sb.append(StringResUtil
                            .getFormattedString(R.string.trade_common_dialog_content_buy_amount,
                                    "#FF0000", entrust.mWtsl));
                } else if (bsFlag == TradeRule.BS.S) {
                    sb.append(StringResUtil
                            .getFormattedString(R.string.trade_common_dialog_content_sell_price,
                                    "#56a924",
                                    DecimalMath.roundScale(entrust.mWtjg, 3)));
                    sb.append("<br/>");
                    sb.append(StringResUtil
                            .getFormattedString(R.string.trade_common_dialog_content_sell_amount,
                                    "#56a924",
                                    entrust.mWtsl));
                } else {
                    sb.append(StringResUtil
                            .getFormattedString(R.string.trade_common_dialog_content_price,
                                    DecimalMath.roundScale(entrust.mWtjg, 3)));
                    sb.append("<br/>");
                    sb.append(StringResUtil
                            .getFormattedString(R.string.trade_common_dialog_content_amount, entrust.mWtsl));
                }
            }

            // The right button confirms the revoke and the left button only dismisses; each sends
            // its own tracking event.
            DialogUtils.createMessageDialogGravityTwo(
                    mActivity,
                    StringResUtil.getString3(R.string.trade_revoke_dialog_title),
                    sb.toString(),
                    3,
                    StringResUtil.getString3(R.string.trade_revoke_dialog_right_btn_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracking.newEvent("fx.btn.ptrevocationconfirmation.confirm", null).send();
                            dialog.dismiss();
                            // The progress dialog shown here is hidden by hideProgressAndNotify
                            // once the revoke reply reaches the handler.
                            showProgressDialog(R.string.dlg_progress_revoking);
                            List<DailyEntrustC> entrusts = new ArrayList<>();
                            entrusts.add(entrust);
                            revokeEntrusts(entrusts);
                        }
                    },
                    StringResUtil.getString3(R.string.trade_revoke_dialog_left_btn_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracking.newEvent("fx.btn.ptrevocationconfirmation.cancel", null).send();
                            dialog.dismiss();
                        }
                    }).show();
        }
    };
    /**
     * 消息处理 Handler
     */
    final private int MSG_UPDATE_VIEW = 1;
    /**
     * Message codes for the handler below, which runs on the main looper so that dialogs and list
     * changes happen on the UI thread.
     */
    final private int MSG_TIMEOUT = 2;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The result dialog is shown first, then the progress dialog is hidden and the
                // base class is notified.
                case MSG_UPDATE_VIEW:
                    updateRevokeResult((RevokeResponse) msg.obj);
                    hideProgressAndNotify();
                    break;
                case MSG_TIMEOUT:
                    showTimeoutDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the UI thread. With an available user, the popup shows that user and the list
     * reloads; otherwise the host is asked to show its own page, and the list is left alone. It is
     * called from onResume and after an account switch.
     */
    public void refreshAccountView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserInfo.getInstance().isUserAvailable()) {
                    accountView.resumeView(UserInfo.getInstance().getUser());
                    refresh();
                } else {
                    if (callback != null) {
                        callback.onShow();
                    }
                }

            }
        });
    }

    @Override
    public void setPageCallback(PageCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onBackPressed() {
        // With a host callback, back is consumed and the host is asked to show its page; without
        // one, the base class decides.
        if (callback != null) {
            callback.onShow();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close: {
                Tracking.newEvent("fx.btn.ptrevocation.close", view).send();
                // Closing only signals the host; without a callback the tap is tracked and nothing
                // else happens.
                if (callback != null) callback.onShow();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void showEmpty() {
        // listView is null-checked but noRevocableView is not, so this and the next two methods
        // rely on initViewLastChance having run.
        if (null != listView) {
            listView.setVisibility(View.GONE);
        }
        noRevocableView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showItems(List<DailyEntrustC> items) {
        super.showItems(items);
        if (null != listView) {
            listView.setVisibility(View.VISIBLE);
        }
        noRevocableView.setVisibility(View.GONE);
    }

    @Override
    protected void resetList() {
        // Clears the empty view so it does not linger while the list reloads.
        super.resetList();
        noRevocableView.setVisibility(View.GONE);
    }

    @Override
    public void businessTimeout(int resid, TradeResponseParser response) {
        // A business-level timeout from the base class takes the same path as a timeout found in a
        // reply.
        handleLoginTimeout();
    }

    private void handleLoginTimeout() {
        // The current session is marked as timed out before the dialog message is posted, so the
        // dialog is always shown from the main-looper handler.
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        Message.obtain(handler, MSG_TIMEOUT).sendToTarget();
    }

    public void showTimeoutDialog() {
        try {
            // The dialog is created with "1", an empty string and the escaped message text. Its
            // onLogout enters quick login with istimeout set to true, login_funcid set to the
            // current user id and request code 100, which onActivityResult checks. Any exception
            // is printed and swallowed, so a failure leaves no dialog on screen.
            if (logoutDialog != null) {
                logoutDialog.dismiss();
            }
            logoutDialog = TradeLogoutDialogFragment.newInstance("1", "",
                    "\u4f1a\u8bdd\u5df2\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55!",
                    new TradeLogoutDialogFragment.LogoutCallback() {
                        @Override
                        public void onLogout() {
                            //带超时标记进入快速登录
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("istimeout", true);
                            bundle.putString("login_funcid",
                                    UserInfo.getInstance().getUser().getUserId());
                            new TradeFrameEntry().enterForResult(TradeThunderCancelOrderFragment.this,
                                    100, false, null, bundle);
                        }
                    });
            logoutDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
