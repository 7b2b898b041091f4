/*
 * Shows the current credit user's revocable orders and revokes one order at a time after the user
 * confirms. Each resume goes through refreshAccountState, which clears the list and then either
 * starts the credit-info presenter or calls refresh for the current account. completed() sorts
 * replies by message id: 1202 is a revoke reply and 1221 is the revocable-order query. Revoke
 * results and login timeouts are posted to a main-looper handler, which shows a dialog and hides
 * the progress indicator. The host page is told to show or hide through closeCallback, and login
 * timeouts lead to a relogin screen opened with request code 100.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.common.presenter.CreditInfoPresenter;
import com.elveza.android.common.presenter.ViewPresenter;
import com.elveza.android.common.view.StatusView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.adapter.ThunderRevokeAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.bean.credit.CreditRevokeResult;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.credit.CreditRevokeQueryRequest;
import com.elveza.service.trade.req.credit.CreditRevokeRequest;
import com.elveza.service.trade.response2.CreditRevokeResponse;
import com.elveza.service.trade.response2.DailyEntrustCResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 闪电撤单
 *
 */
public class CreditThunderRevokeFragmentV2 extends
        TradeListBaseFragment<MGDailyEntrustC> implements View.OnClickListener, StockBackHandler, StatusView {

    /**
     * Set by the host through setPageCallback. The close button, the back key and an unavailable
     * user call onShow; an account switch calls onHide. Every use checks for null, so with no
     * callback these actions are skipped.
     */
    private StockBackHandler.PageCallback closeCallback;
    private TextView closeButton;
    /**
     * Read from the "stock_market" argument; stays null when the fragment has no arguments bundle.
     */
    private String stockMarket;

    /**
     * Created in onCreate, started from refreshAccountState and stopped in onDestroy; it reports
     * back through the StatusView methods at the end of this class.
     */
    private ViewPresenter presenter; // 请求信用信息的presenter

    /**
     * Shown in place of the list by showEmpty, and hidden again by showItems and resetList.
     */
    private TextView noRevocableView;
    private TradePopupAccountViewV3 accountView;
    /**
     * Kept so that a later timeout can dismiss the earlier dialog before showing a new one.
     */
    private TradeLogoutDialogFragment logoutDialog;

    /**
     * The handler's message codes: msgTimeout comes from handleLoginTimeout and msgResult from a
     * revoke reply in completed. Because both are final ints with constant values, they can serve
     * as case labels.
     */
    private final int msgTimeout = 1;
    private final int msgResult = 2;

    /**
     * True only when the user map exists and holds at least one entry; refreshAccountState stops
     * early otherwise.
     */
    private boolean hasLoggedUsers() {
        LinkedHashMap<String, User> map = UserInfo.getInstance().getUserHashMap();
        return map != null && !map.isEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Must exist before onResume, because refreshAccountState may call presenter.start();
        // setView(this) routes its results to hideAll, showHint, showWarning2 and showReason.
        presenter = new CreditInfoPresenter();
        presenter.setView(this);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            stockMarket = bundle.getString("stock_market");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-checks the account and reloads, so an account changed on another page is
        // picked up here.
        this.refreshAccountState();
    }

    @Override
    public void businessTimeout(int msgId, TradeResponseParser stockParser) {
        // A business timeout reported by the base request handling goes down the same relogin path
        // as a reply flagged as a login timeout.
        handleLoginTimeout();
    }

    /**
     * 处理登录超时
     */
    private void handleLoginTimeout() {
        // Marks the current login as timed out, then posts msgTimeout so the relogin dialog is
        // shown on the main thread whatever thread called this.
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        postMessage(msgTimeout, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // accountView is still null if the fragment is destroyed before initViewLastChance ran.
        if (accountView != null) {
            accountView.dismiss();
            accountView.onDestroy();
        }
        presenter.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one showReloginDialog uses. If that login is cancelled, all
        // sessions are logged out and the locally saved trade user info is deleted.
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            UserInfo.getInstance().loginOutAllFunc();
            TradeLocalManager.delTradeUserInfo(AppContextHolder.getContext());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_thunder_revoke;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with an empty list; rows arrive later through showItems.
        ArrayList<MGDailyEntrustC> data = new ArrayList<MGDailyEntrustC>();
        this.adapter = new ThunderRevokeAdapter(mActivity, data);
        ((ThunderRevokeAdapter) this.adapter).setItemListener(revokeListener);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        closeButton = (TextView) rootView.findViewById(R.id.close);
        noRevocableView = (TextView) rootView.findViewById(R.id.no_revocable_entrust);

        closeButton.setOnClickListener(this);
        accountView = (TradePopupAccountViewV3) rootView.findViewById(R.id.account);
        accountView.setHideDeleteView(true);
        accountView.customArrowRes(R.drawable.arrow_gray_down_v2, R.drawable.arrow_gray_up_v2);
        accountView.changeImageArrowLayout();

        // The popup's "log out all" slot is relabelled as cancel and only closes the popup.
        accountView.setLoginOutAllView(StringResUtil.getString3(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountView.dismiss();
            }
        });

        accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {

            @Override
            public void hideLoading() {
                hideProgressDialog();
            }

            @Override
            public void showLoading(int res) {
                showProgressDialog(res);
            }

            @Override
            public void onAccountChanged() {
                // After an account switch, the list is rebuilt for the new user and the host is
                // told to hide this page.
                refreshAccountState();
                if (closeCallback != null) {
                    closeCallback.onHide();
                }
            }
        });

        accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {

            @Override
            public ArrayList<? extends User> getUsers() {
                // The popup lists the cached users from UserInfo.
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the close button registers this listener; it asks the host to show its own page.
        if (viewId == R.id.close) {
            if (closeCallback != null) {
                closeCallback.onShow();
            }
        }
    }

    @Override
    public void setPageCallback(PageCallback callback) {
        this.closeCallback = callback;
    }

    @Override
    public boolean onBackPressed() {
        // With a host callback set, the back press is consumed and handed to the host; otherwise
        // the base class decides.
        if (this.closeCallback != null) {
            this.closeCallback.onShow();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void loadData() {
        requestRevokableEntrusts();
    }

    @Override
    protected String getEmptyTips() {
        return StringResUtil.getString3(R.string.tips_empty_revoke);
    }

    private void requestRevokableEntrusts() {
        // Builds the revocable-order query; completed treats message id 1221 as its reply, the
        // same id getFunctionId returns.
        CreditRevokeQueryRequest request = new CreditRevokeQueryRequest(0, "", "");
        TradeRequest tradeRequestC = request.build();
        TradeRequestTask task = new TradeRequestTask(tradeRequestC, 0, null);
        sendRequest(task);
    }

    @Override
    protected void showEmpty() {
        // listView may still be null here, so only the placeholder view is changed without a
        // check.
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        noRevocableView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showItems(List<MGDailyEntrustC> items) {
        super.showItems(items);
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        noRevocableView.setVisibility(View.GONE);
    }

    @Override
    protected void resetList() {
        super.resetList();
        noRevocableView.setVisibility(View.GONE);
    }

    /**
     * Any caller can post here. The handler runs on the main looper, so showReloginDialog and
     * showRevokeResult always run on the UI thread.
     */
    public void postMessage(int msgWhat, Object object) {
        Message message = new Message();
        message.what = msgWhat;
        message.obj = object;
        handler.sendMessage(message);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Each branch shows its dialog first and then hides the progress indicator that was
            // shown while revoking or loading.
            switch (msg.what) {
                case msgResult:
                    showRevokeResult((CreditRevokeResponse) msg.obj);
                    hideProgressAndNotify();
                    break;
                case msgTimeout:
                    showReloginDialog();
                    hideProgressAndNotify();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void showReloginDialog() {
        try {
            // Dismissing the previous dialog first means two timeouts in a row leave only one
            // relogin dialog on screen.
            if (logoutDialog != null) {
                logoutDialog.dismiss();
            }
            logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", "会话已超时，请重新登录!",
                    new TradeLogoutDialogFragment.LogoutCallback() {
                        @Override
                        public void onLogout() {
                            // Opens the credit login with istimeout set and the current user id;
                            // the result comes back to onActivityResult as request code 100.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("istimeout", true);
                            bundle.putString("login_funcid", UserInfo.getInstance().getUser().getUserId());
                            new CreditTradeFragment().enterForResult(CreditThunderRevokeFragmentV2.this, 100, false, null, bundle);
                        }
                    });
            // Any exception thrown while building or showing the dialog is swallowed, and nothing
            // is shown in that case.
            logoutDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {

        }
    }

    public void refreshAccountState() {
        // Runs on the UI thread because it is called both from onResume and from the account
        // popup's listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is cleared first, so the previous user's rows disappear even when one
                // of the early returns below is taken.
                resetList();
                if (!hasLoggedUsers()) {
                    return;
                }
                // A logged-in user who is not available makes the host show its page instead of
                // loading the list.
                if (!UserInfo.getInstance().isUserAvailable()) {
                    if (closeCallback != null) {
                        closeCallback.onShow();
                    }
                    return;
                }
                accountView.resumeView(UserInfo.getInstance().getUser());
                // 没有请求过或者请求失败才会再次请求
                if (!UserInfo.getInstance().getUser().ismHasQueryCreditInfo()
                        || UserInfo.getInstance().getUser().ismQueryCreditInfoBusinessException()) {
                    // Credit info is queried only if it was never queried or the last query failed
                    // with a business exception; otherwise the list is reloaded straight away.
                    presenter.start();
                } else {
                    refresh();
                }
            }
        });
    }

    /**
     * 闪电撤单事件监听器
     */
    private ThunderRevokeAdapter.ThunderRevokeListener revokeListener = new ThunderRevokeAdapter.ThunderRevokeListener() {

        @Override
        public void onRevoke(final MGDailyEntrustC entrust) {
            // Builds an HTML confirmation text with lines split by <br/>: account name with its
            // id, code, name, then price and amount. The price is rounded to 3 decimals; for
            // example, 10.12345 is shown as 10.123.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("交易账户：").append(UserInfo.getInstance().getUser().getKhmc()).append("(")
                    .append(UserInfo.getInstance().getUser().getUserId()).append(")").append("<br/>");
            stringBuilder.append(String.format("证券代码：%s", entrust.mZqdm)).append("<br/>");
            stringBuilder.append(String.format("证券名称：%s", entrust.mZqmc)).append("<br/>");
            TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
            // Buy orders use the buy formats in #FF0000, sell orders use the sell formats in
            // #56a924, and any other type uses the plain uncoloured formats.
            if (bs == TradeRule.BS.B) {
                stringBuilder.append(
                        StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_price, "#FF0000",
                                com.elveza.android.trade.util.DecimalMath.roundScale(entrust.mWtjg, 3)))
                        .append("<br/>");
                stringBuilder.append(StringResUtil.getFormattedString(
                        R.string.trade_common_dialog_content_buy_amount, "#FF0000", entrust.mWtsl));
            } else if (bs == TradeRule.BS.S) {
                stringBuilder.append(
                        StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_price, "#56a924",
                                com.elveza.android.trade.util.DecimalMath.roundScale(entrust.mWtjg, 3)))
                        .append("<br/>");
                stringBuilder.append(StringResUtil.getFormattedString(
                        R.string.trade_common_dialog_content_sell_amount, "#56a924", entrust.mWtsl));
            } else {
                stringBuilder
                        .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_price,
                                com.elveza.android.trade.util.DecimalMath.roundScale(entrust.mWtjg, 3)))
                        .append("<br/>");
                stringBuilder.append(StringResUtil.getFormattedString(
                        R.string.trade_common_dialog_content_amount, entrust.mWtsl));
            }
            AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(
                    mActivity,
                    StringResUtil.getString3(R.string.dlg_title_revoke_confirm),
                    stringBuilder.toString(),
                    3,
                    StringResUtil.getString3(R.string.trade_revoke_dialog_right_btn_text),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The single confirmed order is wrapped in a list because
                            // revokeEntrusts takes a batch.
                            showProgressDialog(R.string.dlg_progress_revoking);
                            List<MGDailyEntrustC> entrusts = new ArrayList<MGDailyEntrustC>();
                            entrusts.add(entrust);
                            revokeEntrusts(entrusts);
                        }

                    },
                    StringResUtil.getString3(R.string.dialog_right_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
            DialogUtils.showDialogSafely(mActivity, dialog);
        }
    };

    private void revokeEntrusts(List<MGDailyEntrustC> entrusts) {
        // Sends the revoke; completed treats message id 1202 as the reply.
        CreditRevokeRequest request = new CreditRevokeRequest(entrusts);
        TradeRequest tradeRequest = request.build();
        TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null);
        sendRequest(task);
    }

    @Override
    protected void completed(Processor processor) {
        // The base class handles the reply first; below, only TradeResponseParser replies with id
        // 1202 or 1221 get extra handling.
        super.completed(processor);
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            if (parser.getHeader().getmMsgId() == 1202) {// 撤单
                CreditRevokeResponse response = new CreditRevokeResponse(parser);
                // On a login timeout, the relogin path replaces the result dialog.
                if (response.isLoginTimeout()) {
                    handleLoginTimeout();
                } else {
                    Message message = Message.obtain();
                    message.obj = response;
                    message.what = msgResult;
                    handler.sendMessage(message);
                }
            } else if (parser.getHeader().getmMsgId() == 1221) {// 闪电撤单查询
                DailyEntrustCResponse response = new DailyEntrustCResponse(parser);
                // For the query reply, only a failure that is a login timeout is acted on here.
                if (response.isSuccess()) {
                } else {
                    if (response.isLoginTimeout()) {
                        handleLoginTimeout();
                    }
                }
            }
        }
    }

    private void showRevokeResult(CreditRevokeResponse response) {
        // Only the first result is shown. A null or empty list shows no dialog, although the
        // handler still hides the progress indicator.
        ArrayList<CreditRevokeResult> results = response.getRevokeResults();
        if (results == null || results.size() == 0) {
            return;
        }
        String message = "";
        // With status 0, the mCdsm text is shown unless it is "-", in which case mMessage is used.
        // For example, status 0 with cdsm "-" shows mMessage. Any other status always shows
        // mMessage.
        if(results.get(0).mStatus == 0){
            String cdsm = results.get(0).mCdsm;
            if("-".equals(cdsm)){
                message = results.get(0).mMessage;
            }else{
                message = cdsm;
            }
        }else{
            message = results.get(0).mMessage;
        }

        AlertDialog dialog = DialogUtils
                .createMessageDialog(
                        mActivity,
                        "",
                        message,
                        StringResUtil.getString3(R.string.dialog_left_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closing the result dialog reloads the revocable list.
                                refresh();
                            }
                        });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    @Override
    public void onPageShow() {
        showProgressDialog(R.string.dlg_progress_loading);
    }

    @Override
    public void onPageHide() {
        hideProgressDialog();
        refresh();
    }

    @Override
    public void hideAll() {
        hideProgressDialog();
        showEmpty();
    }

    @Override
    public void showHint(String hint) {
        hideProgressDialog();
        showToastDialog(hint);
        showEmpty();
    }

    @Override
    public void showWarning2(String warning) {
        hideProgressDialog();
        showEmpty();
    }

    @Override
    public void showReason(String reason) {
        hideProgressDialog();
        showToastDialog(reason);
        showEmpty();
    }

    @Override
    protected int getFunctionId() {
        // Matches the id completed uses for the revocable-order query reply.
        return 1221;
    }
}
