/*
 * A credit-account panel that lists the orders that can still be revoked and lets the user revoke
 * them one at a time. Each resume runs refreshAccount. That either asks the presenter for credit
 * info, whose success callback calls refresh, or calls refresh directly. loadData then sends the
 * revocable-list query. Tapping a row's revoke button opens a confirmation, then sends a revoke
 * request for that one order. completed routes parsed responses by message id and posts revoke
 * results and login timeouts to a main-looper handler. The handler shows the result dialog or a
 * relogin prompt, and a cancelled relogin, matched by request code 100, drops every login.
 */
package com.elveza.android.trade.fragment.credit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.base.stock.StockPanel;
import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.common.presenter.CreditInfoPresenter;
import com.elveza.android.common.presenter.CreditInfoPresenterImpl;
import com.elveza.android.common.view.CreditInfoView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountPopupAdapter;
import com.elveza.android.trade.adapter.ThunderRevokeAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.navigation.login.TradeLoginNavigator;
import com.elveza.android.trade.util.PriceFormatUtil;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.ResourceUtils;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtil;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.bean.credit.CreditRevokeResult;
import com.elveza.service.trade.parser.credit.CreditRevocableListResponse;
import com.elveza.service.trade.parser.credit.CreditRevokeResponse;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.credit.CreditRevocableListRequest;
import com.elveza.service.trade.req.credit.CreditRevokeRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rows are MGDailyEntrustC orders held by the generic base list. The fragment is also the
 * StockPanel its host drives through setPanelListener and the CreditInfoView the presenter reports
 * to.
 */
public class CreditThunderRevokeFragment extends TradeListBaseFragment<MGDailyEntrustC> implements View.OnClickListener, StockPanel, CreditInfoView {

    /**
     * Account popup set up in initViewLastChance; onDestroy dismisses and destroys it when it
     * exists.
     */
    private TradePopupAccountViewV3 accountView;

    private Button closeButton;
    /**
     * May be null, and every use checks it first; when null, close and back fall back to doing
     * nothing or to the base behaviour.
     */
    private StockPanel.PanelListener backListener;
    private TextView noRevocableView;
    private TextView accountPrefixView;
    /**
     * Read from the "stock_market" argument and stays null when the fragment has no arguments; it
     * only feeds the account prefix label.
     */
    private String stockMarket;
    /**
     * Kept so that a later timeout can dismiss the earlier prompt before showing a new one.
     */
    private TradeLogoutDialogFragment logoutDialog;
    private CreditInfoPresenter presenter;

    /**
     * The two values must differ because handleMessage switches on msg.what to pick the action.
     */
    private final int msgLoginTimeout = 1; //登录超时
    private final int msgRevokeResult = 2; //委托撤销信息

    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread. Both handled
     * cases end with onRefreshComplete to clear the list's refreshing state.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgLoginTimeout: // 登录超时处理
                    showReloginDialog();
                    onRefreshComplete();
                    break;
                case msgRevokeResult:
                    // completed is the only sender shown for this code, and it always sets obj to
                    // a CreditRevokeResponse, so the cast holds.
                    showRevokeResult((CreditRevokeResponse) msg.obj);
                    onRefreshComplete();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Builds an HTML confirmation from the current user's name and id plus the tapped order's
     * code, name, price and quantity.
     */
    private ThunderRevokeAdapter.OnRevokeClickListener itemRevokeListener = new ThunderRevokeAdapter.OnRevokeClickListener() {
        @Override
        public void onRevokeClick(final MGDailyEntrustC item) {
            StringBuilder builder = new StringBuilder();
            builder.append("交易账户：").append(UserInfo.getInstance().getUser().getKhmc()).append("(")
                    .append(UserInfo.getInstance().getUser().getUserId()).append(")<br/>");
            builder.append(String.format("证券代码：%s", item.mZqdm)).append("<br/>");
            builder.append(String.format("证券名称：%s", item.mZqmc)).append("<br/>");
            // The side comes from the order's mMmlb. Buy lines use red, sell lines use green, and
            // any other result uses the uncoloured generic strings. The price is always formatted
            // with 3 decimals.
            TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(item.mMmlb);
            // 买入：价格 + 数量
            if (bs == TradeRule.BS.B) {
                builder.append(ResourceUtils.getString(R.string.trade_common_dialog_content_buy_price, "#FF0000",
                        PriceFormatUtil.format(item.mWtjg, 3)));
                builder.append("<br/>");
                builder.append(ResourceUtils.getString(R.string.trade_common_dialog_content_buy_amount, "#FF0000",
                        item.mWtsl));
            }
            // 卖出：价格 + 数量
            else if (bs == TradeRule.BS.S) {
                builder.append(ResourceUtils.getString(R.string.trade_common_dialog_content_sell_price, "#56a924",
                        PriceFormatUtil.format(item.mWtjg, 3)));
                builder.append("<br/>");
                builder.append(ResourceUtils.getString(R.string.trade_common_dialog_content_sell_amount, "#56a924", item.mWtsl));
            }
            // 默认：价格 + 数量
            else {
                builder.append(
                        ResourceUtils.getString(R.string.trade_common_dialog_content_price, PriceFormatUtil.format(item.mWtjg, 3)));
                builder.append("<br/>");
                builder.append(ResourceUtils.getString(R.string.trade_common_dialog_content_amount, item.mWtsl));
            }
            // Only the confirm button sends anything; the other button just dismisses.
            AlertDialog dialog = DialogUtil.createDialog(mActivity, ResourceUtils.getString(R.string.dlg_title_revoke_confirm),
                    builder.toString(), Gravity.LEFT, ResourceUtils.getString(R.string.trade_revoke_dialog_right_btn_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 发送撤单请求
                            showProgressDialog(R.string.dlg_progress_revoking);
                            // The order is wrapped in a one-element list because the revoke
                            // request takes a list.
                            List<MGDailyEntrustC> list = new ArrayList<MGDailyEntrustC>();
                            list.add(item);
                            sendRevokeRequest(list);
                        }
                    }, ResourceUtils.getString(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            DialogUtil.showDialog(mActivity, dialog);
        }
    };

    /**
     * True only when the user map exists and holds at least one entry.
     */
    private boolean hasLoginUsers() {
        LinkedHashMap<String, User> linkedHashMap = UserInfo.getInstance().getUserHashMap();
        return null != linkedHashMap && !linkedHashMap.isEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
        // The presenter is created and attached here and detached in onDestroy, so it is non-null
        // for the fragment's whole life.
        presenter = new CreditInfoPresenterImpl();
        presenter.attach(this);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        stockMarket = bundle.getString("stock_market");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while away, for example after returning
        // from the login screen.
        refreshAccount();
    }

    @Override
    public void businessTimeout(int msgid, TradeResponseParser result) {
        // Every business timeout is treated as a login timeout.
        handleLoginTimeout();
    }

    private void handleLoginTimeout() {
        // Marks the current function's login as timed out, then posts msgLoginTimeout so the
        // relogin prompt is shown on the main thread.
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        sendHandlerMessage(msgLoginTimeout, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != accountView) {
            accountView.dismiss();
            accountView.onDestroy();
        }
        presenter.detach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed to startLogin() in showReloginDialog(). RESULT_CANCELED
        // means the relogin was abandoned, so every login is dropped and the stored trade user
        // data is deleted.
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            UserInfo.getInstance().loginOutAllFunc();
            TradeLocalManager.delTradeUserInfo(AppContext.getContext());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thunder_revoke;
    }

    @Override
    protected void initAdapter() {
        ArrayList<MGDailyEntrustC> list = new ArrayList<MGDailyEntrustC>();
        // The adapter starts empty, and each row's revoke button is routed to itemRevokeListener.
        adapter = new ThunderRevokeAdapter(mActivity, list);
        ((ThunderRevokeAdapter) adapter).setOnRevokeClickListener(itemRevokeListener);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        closeButton = (Button) rootView.findViewById(R.id.close);
        noRevocableView = (TextView) rootView.findViewById(R.id.no_revocable_entrust);
        closeButton.setOnClickListener(this);
        /************************** 交易账户模块 *******************************/
        accountPrefixView = (TextView) rootView.findViewById(R.id.account_prefix);
        // The prefix text is derived from stockMarket, so it depends on loadArguments having run.
        accountPrefixView.setText(TradeRule.getStockType(stockMarket));
        accountView = (TradePopupAccountViewV3) rootView.findViewById(R.id.account);
        // The delete control is hidden, and the popup's log-out-all slot is relabelled as cancel
        // that only closes the popup.
        accountView.setHideDeleteView(true);
        accountView.changeImageArrowLayout();
        accountView.setLoginOutAllView(ResourceUtils.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountView.dismiss();
            }
        });

        accountView.setAccountListener(new TradePopupAccountViewV3.AccountListener() {
            @Override
            public void onShowProgress(int msgId) {
                CreditThunderRevokeFragment.this.showProgressDialog(msgId);
            }

            @Override
            public void onHideProgress() {
                CreditThunderRevokeFragment.this.hideProgressDialog();
            }

            @Override
            public void onAccountSwitched() {
                // After a switch, the list is reloaded for the new account and the host is told
                // about the change.
                CreditThunderRevokeFragment.this.refreshAccount();
                if (null != CreditThunderRevokeFragment.this.backListener) {
                    CreditThunderRevokeFragment.this.backListener.onAccountChanged();
                }
            }
        });
        accountView.setmDataSourceListener(new AccountPopupAdapter.DataSourceListener() {
            @Override
            public ArrayList<? extends User> getUsers() {
                // The popup's user list comes from UserInfo's cache.
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled, and only when a panel listener is set.
        if (v.getId() == R.id.close && null != this.backListener) {
            this.backListener.onClose();
        }
    }

    @Override
    public void setPanelListener(StockPanel.PanelListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onBackPressed() {
        // With a host listener, back closes the panel and reports the event as consumed; otherwise
        // the base class decides.
        if (null != this.backListener) {
            this.backListener.onClose();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void loadData() {
        requestRevokeList();
    }

    @Override
    protected String getEmptyTips() {
        return ResourceUtils.getString(R.string.tips_empty_revoke);
    }

    private void requestRevokeList() {
        // 查询可撤委托的帧请求
        TradeRequest request = (new CreditRevocableListRequest(0, "", "")).build();
        TradeRequestTask networkRequest = new TradeRequestTask(request, 0, null);
        sendRequest(networkRequest);
    }

    @Override
    protected int getFuncId() {
        // The same value completed compares against to recognise revocable-list responses.
        return 1221;
    }

    @Override
    protected void showEmptyState() {
        // listView is null-checked but noRevocableView is not, so this must run after
        // initViewLastChance has found it.
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        noRevocableView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideEmptyState() {
        super.hideEmptyState();
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        noRevocableView.setVisibility(View.GONE);
    }

    @Override
    protected void initEmptyState() {
        super.initEmptyState();
        // The custom empty text starts hidden until showEmptyState reveals it.
        noRevocableView.setVisibility(View.GONE);
    }

    /**
     * 发送Handler消息
     */
    public void sendHandlerMessage(int msgId, Object obj) {
        // Whatever is passed as obj reaches handleMessage unchanged; the timeout path passes an
        // empty string that the handler ignores.
        Message msg = new Message();
        msg.what = msgId;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    /**
     * 显示重新登录对话框
     */
    public void showReloginDialog() {
        try {
            // Dismissing the earlier dialog keeps at most one relogin prompt on screen.
            if (null != logoutDialog) {
                logoutDialog.dismiss();
            }
            logoutDialog = TradeLogoutDialogFragment.newInstance("1", "",
                    "会话已超时，请重新登录!", new TradeLogoutDialogFragment.OnConfirmListener() {
                        @Override
                        public void onClick() {
                            Bundle bundle = new Bundle();
                            // The login screen gets a timeout flag and the current user id.
                            // Request code 100 is what onActivityResult checks to detect a
                            // cancelled relogin.
                            bundle.putBoolean("istimeout", true);
                            bundle.putString("login_funcid",
                                    UserInfo.getInstance().getUser().getUserId());

                            new TradeLoginNavigator().startLogin(CreditThunderRevokeFragment.this, 100, false, null,
                                    bundle);
                        }
                    });
            // Any exception while building or showing the prompt is caught and ignored.
            logoutDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {

        }
    }

    public void refreshAccount() {
        // Runs on the UI thread and clears the list first. With no logged-in users it stops there.
        // If the current user is unavailable it closes the panel through the host listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CreditThunderRevokeFragment.this.resetListView();
                if (CreditThunderRevokeFragment.this.hasLoginUsers()) {
                    if (!UserInfo.getInstance().isUserAvailable()) {
                        if (CreditThunderRevokeFragment.this.backListener != null) {
                            CreditThunderRevokeFragment.this.backListener.onClose();
                        }
                        return;
                    }
                    accountView.resumeView(UserInfo.getInstance().getUser());
                    // Credit info is queried when it was never fetched or the last query hit a
                    // business exception. Otherwise the list is refreshed at once; the query's
                    // success callback also ends in refresh.
                    if (!UserInfo.getInstance().getUser().ismHasQueryCreditInfo()
                            || UserInfo.getInstance().getUser().ismQueryCreditInfoBusinessException()) {
                        // 显示加载对话框
                        CreditThunderRevokeFragment.this.presenter.queryCreditInfo();
                    } else {
                        CreditThunderRevokeFragment.this.refresh();
                    }
                }
            }
        });
    }

    private void sendRevokeRequest(List<MGDailyEntrustC> idList) {
        // Accepts any number of orders; itemRevokeListener passes exactly one.
        TradeRequest request = (new CreditRevokeRequest(idList)).build();
        TradeRequestTask networkRequest = new TradeRequestTask(request, 0, null);
        sendRequest(networkRequest);
    }

    @Override
    protected void completed(Processor result) {
        // The base class handles the response first; this override only adds the revoke and
        // timeout handling.
        super.completed(result);
        if (result instanceof TradeResponseParser) {
            TradeResponseParser resp = (TradeResponseParser) result;
            // 1202 identifies a revoke response and 1221 a revocable-list response; any other id
            // is ignored here.
            if (resp.getRequest().getmMsgId() == 1202) {
                CreditRevokeResponse revokeResponse = new CreditRevokeResponse(resp);
                // A timed-out revoke shows the relogin prompt instead of a result dialog.
                if (revokeResponse.isTimeout()) {
                    handleLoginTimeout();
                    return;
                } else {
                    Message msg = Message.obtain();
                    msg.obj = revokeResponse;
                    msg.what = msgRevokeResult;
                    messageHandler.sendMessage(msg);
                }
            } else if (resp.getRequest().getmMsgId() == 1221) {
                CreditRevocableListResponse queryResponse = new CreditRevocableListResponse(resp);
                // Only the timeout case is acted on here; a failed list response that is not a
                // timeout takes no action in this method.
                if (!queryResponse.isSuccess() && queryResponse.isTimeout()) {
                    handleLoginTimeout();
                    return;
                }
            }
        }
    }

    private void showRevokeResult(CreditRevokeResponse result) {
        ArrayList<CreditRevokeResult> results = result.getResults();

        // An empty or missing result list shows no dialog at all.
        if (results == null || results.size() == 0) {
            // 没请求到数据
            return;
        }

        // 显示对话框
        String message;
        // Only the first result is shown. With status 0 the text is mCdsm unless that is "-", in
        // which case mMessage is used. For example, status 0 with mCdsm "-" shows mMessage, and
        // status 1 always shows mMessage.
        if (results.get(0).mStatus == 0) {
            message = results.get(0).mCdsm;
            if ("-".equals(message)) {
                message = results.get(0).mMessage;
            }
        } else {
            message = results.get(0).mMessage;
        }
        AlertDialog dialog = DialogUtil.createSingleButtonDialog(mActivity, "", message, ResourceUtils.getString(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // refresh runs only after the user closes the result dialog.
                refresh();
            }
        });
        DialogUtil.showDialog(mActivity, dialog);
    }

    @Override
    public void onRequestStart() {
        showProgressDialog(R.string.dlg_progress_loading);
    }

    @Override
    public void onRequestSuccess() {
        hideProgressDialog();
        // Once credit info has loaded, the list is refreshed.
        refresh();
    }

    @Override
    public void onRequestEmpty() {
        hideProgressDialog();
        // Empty and no-data results show the empty state silently, while network errors and
        // failures also show their message as a toast.
        showEmptyState();
    }

    @Override
    public void showNetworkException(String message) {
        hideProgressDialog();
        showToastDialog(message);
        showEmptyState();
    }

    @Override
    public void onRequestNoData(String message) {
        hideProgressDialog();
        showEmptyState();
    }

    @Override
    public void onRequestFail(String message) {
        hideProgressDialog();
        showToastDialog(message);
        showEmptyState();
    }
}
