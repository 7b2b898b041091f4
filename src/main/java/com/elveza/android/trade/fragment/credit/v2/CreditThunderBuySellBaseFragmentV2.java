/*
 * Runs a quick buy/sell panel for a credit account: it picks one of several nested state objects
 * from the stored accounts, the user's credit status, KCB/CYB authentication and the stock's
 * eligibility, and routes the main button, quote requests and refreshes through that state.
 * Presenters report back through the implemented view interfaces. Most callbacks post UI work to
 * mainHandler, which switches child panels for entrusting, entrust status and revoking in the
 * child fragment manager's two containers. After a successful entrust or revoke, a status query
 * follows 1000 ms later, and the flags revokePending and entrustUpdating decide whether a failed
 * query on the revoke panel opens the status panel. Session timeouts, from a local broadcast
 * registered between onResume and onPause or from presenter callbacks, share one dialog that
 * starts login with request code 100.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.fragment.v2.thunder.AbstractTradeThunderSellBuyBaseFragmentV2;
import com.elveza.android.common.fragment.v2.thunder.ThunderEntrustCallback;
import com.elveza.android.common.fragment.v2.thunder.ThunderStatusView;
import com.elveza.android.common.fragment.v2.thunder.ThunderTradeActionListener;
import com.elveza.android.common.fragment.v2.thunder.TradeThunderEntrustFragmentV2;
import com.elveza.android.common.fragment.v2.thunder.TradeThunderRevokeFragmentV2;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditInfoPresenter;
import com.elveza.android.common.presenter.CreditRevokePresenter;
import com.elveza.android.common.presenter.CreditRevokePresenterImpl;
import com.elveza.android.common.presenter.EntrustPresenter;
import com.elveza.android.common.presenter.ViewPresenter;
import com.elveza.android.common.view.CreditTradeView;
import com.elveza.android.common.view.MGEntrustView;
import com.elveza.android.common.view.StatusView;
import com.elveza.android.common.view.TradeDataView;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.android.trade.R;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.trade.bean.MGDailyEntrust;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.bean.credit.CreditCustomerCapital;
import com.elveza.service.trade.bean.credit.CreditMoneyFundPosition;
import com.elveza.service.trade.bean.credit.CreditRevokeResult;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.elveza.home.config.TradeGlobalConfigManager;

/**
 * Abstract: subclasses supply createPresenter and can override the hooks that do little or nothing
 * here, such as isCreditOpen, updateTipsPopup, isUserAvailable2 and the tracking methods.
 */
public abstract class CreditThunderBuySellBaseFragmentV2 extends AbstractTradeThunderSellBuyBaseFragmentV2
        implements CreditTradeView, MGEntrustView, StatusView {

    /**
     * Handles entrust submission, stock detail lookup, asset reset and entrust-type changes; stock
     * detail replies come back through showOrderDetail or showOrderResult.
     */
    protected EntrustPresenter buySellPresenter;
    /**
     * Created in onCreate as a CreditInfoPresenter with this fragment as its view, started by
     * checkRzrqAccount when credit info or KCB/CYB authentication is lacking, and stopped in
     * onDestroy.
     */
    protected ViewPresenter loginPresenter;
    /**
     * Replaced by a new CreditRevokePresenterImpl attached to this view on each clearInput call
     * and detached in onDestroy; it both revokes entrusts and queries an entrust's status by its
     * number.
     */
    protected CreditRevokePresenter revokePresenter;
    protected TextView repayButton;

    protected String stockExtraInfo;
    /**
     * Code echoed by the stock detail callbacks; it is kept only when neither empty nor a dash, so
     * an earlier good code survives a blank reply, and it is the last argument of
     * submitEntrustWithPrice.
     */
    protected String stockCode3;
    protected String tradeExtraInfo;
    /**
     * Name and pinyin from the last stock detail callback; NormalState.prepare blanks both before
     * asking again.
     */
    protected String stockName4;
    protected String stockSpell;

    /**
     * Last instance of each child panel shown. The entrust panel lives in R.id.container and the
     * revoke panel in R.id.container2; the status panel goes into either one, depending on which
     * panel was active. getActivePanelType asks these fields which one is active.
     */
    protected TradeThunderEntrustFragmentV2 entrustPanel;
    protected CreditThunderTradeStatusFragmentV2 statusPanel;
    /**
     * Same object as statusPanel, seen as TradeDataView; set only when the status panel implements
     * that interface, and used by showListError to push a failure message into a status panel
     * already on screen.
     */
    protected TradeDataView statusPanelCallback;
    protected TradeThunderRevokeFragmentV2 revokePanel;

    /**
     * Reference to the last notice popup created for a failure message containing the
     * fjjj-not-authorized text; each new popup replaces it.
     */
    private NoticePopup noticePopup;

    /**
     * Starts as NoAccountState and is replaced with a fresh instance each time updateViewState2
     * runs; onClick, onBuySellClick, queryStockQuote and backToMainPanel all dispatch through it.
     */
    protected BuySellState buySellState = new NoAccountState();

    /**
     * Written by getActivePanelType with its latest result.
     */
    protected ChildPanelType activePanelType;

    /**
     * State for a user with credit open whose stock passes isCreditOpen and, for KCB or CYB
     * stocks, has that authentication; it enables input and asks for stock details and assets.
     */
    protected class NormalState implements BuySellState {

        @Override
        public void show() {
            TradeLog.logInfoDefault("NormalViewState");
            accountView.setVisibility(View.VISIBLE);
            accountView.resumeView(UserInfo.getInstance().getUser());
            // In this class updateViewState only hides the repay button.
            updateViewState();
            positionLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            setInputEnabled(true);
            priceEdit.setEnabled(true);
            priceEdit.setClickable(true);

            //委托类型
            setEntrustType(entrustType);

            // lastViewState still holds the previous state here, because updateViewState2 assigns
            // it only after updateProfit has called show; so NoAccount to Normal refreshes the
            // price view, while Normal to Normal after a user switch does not.
            if (lastViewState != AbstractTradeThunderSellBuyBaseFragmentV2.ViewState.Normal) {
                updatePriceView(false);
            }
        }


        /**
         * Fills the stock code field by asking for details of stockCode at the typed price, with
         * empty latest and previous-close prices, unlike queryMaxVolume, which passes the quote
         * values.
         */
        @Override
        public void prepare() {
            //清空股票中文名
            stockName4 = "";
            stockSpell = "";
            //填充股票代码
            buySellPresenter.submitEntrustDetailed(stockCode, stockName,
                    priceEdit.getRealText().toString().trim(), stockMarket, "", "");
        }


        /**
         * Submits from the current inputs, then calls the tracking hook, which is empty in this
         * class.
         */
        @Override
        public void onBuySellClick() {
            TradeLog.logDebug(TAG, "NormalViewState buySellBtnClick");
            submitEntrust();
            trackBuySellClick();
        }

        /**
         * Same presenter reset that queryAssets performs.
         */
        @Override
        public void onRefresh() {
            buySellPresenter.reset();
        }

        /**
         * Calls submitEntrustFull with fixed flags "1" and "0", the user's main credit account and
         * stockCode, leaving the last three arguments empty.
         */
        @Override
        public void onAction() {
            buySellPresenter.submitEntrustFull("1", "0",
                    UserInfo.getInstance().getUser().getMainCreditAccount(),
                    stockCode, "", "", "");
        }
    }

    // 只能融券卖出
    protected class NotRzrqStockState extends NormalState {

        /**
         * Keeps all of NormalState's setup and turns the buy button off afterwards, so nothing in
         * the normal show can re-enable it.
         */
        @Override
        public void show() {
            super.show();
            buyButton.setEnabled(false);
        }

    }

    /**
     * Used when no user account is stored, and the base of the three privilege-missing states: it
     * hides the account and positions, shows a tip, turns the main button into a red login button,
     * and disables and clears price input.
     */
    protected class NoAccountState implements BuySellState {

        @Override
        public void show() {
            accountView.setVisibility(View.GONE);
            positionLayout.setVisibility(View.GONE);
            updateViewState();
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(StringResUtil.getString3(R.string.trade_thunder_tips_no_account));
            buyButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_right_login));
            buyButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_trade_thunder_sell_buy_red_btn_v2));
            setInputEnabled(false);
            priceEdit.setEnabled(false);
            priceEdit.setClickable(false);
            priceEdit.setText("");
            pricePlusButton.setVisibility(View.VISIBLE);
            priceMinusButton.setVisibility(View.VISIBLE);
        }

        /**
         * No stock details are requested in this state, so queryStockQuote and backToMainPanel do
         * nothing here.
         */
        @Override
        public void prepare() {
        }

        /**
         * Sends the not-logged-in login event, then opens the credit trade login screen with
         * isFromTradeAccount set in its bundle.
         */
        @Override
        public void onBuySellClick() {
            TradeLog.logDebug(TAG, "NoAccountViewState buySellBtnClick");
            Tracking.newEvent("fx.btn.rzrqnotlogged.login", (View) null).send();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTradeAccount", true);
            new CreditTradeFragment().launch(mActivity, false, null, bundle);
        }

        /**
         * Nothing to reset or submit without an account.
         */
        @Override
        public void onRefresh() {
        }

        @Override
        public void onAction() {
        }
    }

    /**
     * An account exists but the current user has not opened credit: it reuses the locked layout,
     * but shows the account view and an open-privilege button.
     */
    protected class NoRzrqState extends NoAccountState {

        @Override
        public void show() {
            super.show();
            tipsView.setText(StringResUtil.getString3(R.string.trade_thunder_tips_account_rzrq_privilege_acquired));
            buyButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_right_open_privilege));
            accountView.setVisibility(View.VISIBLE);
            accountView.resumeView(UserInfo.getInstance().getUser());
        }

        /**
         * Sends the not-registered event and opens a web page through a quicktrade deep link when
         * CustomURL accepts it; the panel is closed whether or not the link was handled.
         */
        @Override
        public void onBuySellClick() {
            TradeLog.logDebug(TAG, "NoRZRQAccountViewState buySellBtnClick");
            Tracking.newEvent("fx.btn.rzrqnotregister.register", (View) null).send();
            Uri uri = Uri.parse("dfcft://quicktrade").buildUpon()
                    .appendQueryParameter("tradeflag", "webh5")
                    .appendQueryParameter("is_trade_shortcut", "1")
                    .appendQueryParameter("url", "/MarginAccountNew/Index_App").build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
            //关闭掉当前页
            dismissPanel();
        }
    }

    /**
     * Chosen when credit is open and the stock is eligible, but it is KCB and KCB authentication
     * is missing; it differs from NoRzrqState only in tip text and in the web path of its link,
     * which carries from=margin, and it sends the same tracking event.
     */
    protected class NoKcbState extends NoAccountState {

        @Override
        public void show() {
            super.show();
            tipsView.setText(StringResUtil.getString3(R.string.trade_thunder_tips_account_kcb_privilege_acquired));
            buyButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_right_open_privilege));
            accountView.setVisibility(View.VISIBLE);
            accountView.resumeView(UserInfo.getInstance().getUser());
        }

        @Override
        public void onBuySellClick() {
            TradeLog.logDebug(TAG, "NoKCBAccountViewState buySellBtnClick");
            Tracking.newEvent("fx.btn.rzrqnotregister.register", (View) null).send();
            Uri uri = Uri.parse("dfcft://quicktrade").buildUpon()
                    .appendQueryParameter("tradeflag", "webh5")
                    .appendQueryParameter("is_trade_shortcut", "1")
                    .appendQueryParameter("url", "/STIB/Open_App" + "?from=margin").build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
            //关闭掉当前页
            dismissPanel();
        }
    }

    /**
     * Chosen when credit is open, the stock is CYB and CYB authentication is missing, checked only
     * after KCB; its link and tip differ from NoKcbState only in path and text.
     */
    protected class NoCybState extends NoAccountState {

        @Override
        public void show() {
            super.show();
            tipsView.setText(StringResUtil.getString3(R.string.trade_thunder_tips_account_cyb_privilege_acquired));
            buyButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_right_open_privilege));
            accountView.setVisibility(View.VISIBLE);
            accountView.resumeView(UserInfo.getInstance().getUser());
        }

        @Override
        public void onBuySellClick() {
            TradeLog.logDebug(TAG, "NoCYBAccountViewState buySellBtnClick");
            Tracking.newEvent("fx.btn.rzrqnotregister.register", (View) null).send();
            Uri uri = Uri.parse("dfcft://quicktrade").buildUpon()
                    .appendQueryParameter("tradeflag", "webh5")
                    .appendQueryParameter("is_trade_shortcut", "1")
                    .appendQueryParameter("url", "/Gem/Index_App" + "?from=margin").build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
            //关闭掉当前页
            dismissPanel();
        }
    }

    /**
     * One hook per state action: show lays out views, prepare requests stock data, onBuySellClick
     * handles the main button, onRefresh resets the presenter and onAction runs a full entrust
     * submit; updateProfit and backToMainPanel call prepare before onRefresh.
     */
    protected interface BuySellState {

        void show();

        void prepare();

        void onBuySellClick();

        void onRefresh();

        void onAction();
    }


    /**
     * Entrust panel callbacks carried under ThunderStatusView method names: showLoading pops one
     * back-stack entry, hideLoading closes the panel, showError submits the entrust with the typed
     * price and amount, and resetView returns to the main panel while keeping inputs.
     */
    protected ThunderStatusView entrustPanelListener = new ThunderStatusView() {
        @Override
        public void showLoading() {
            TradeLog.logDebug(TAG, "TradeThunderEntrustFragmentV2 onClickBack");
            popPanelBackStack();
        }

        @Override
        public void hideLoading() {
            TradeLog.logDebug(TAG, "TradeThunderEntrustFragmentV2 onClickClose");
            dismissPanel();
        }

        @Override
        public void showError() {
            TradeLog.logDebug(TAG, "TradeThunderEntrustFragmentV2 onClickEntrust");
            // Skipped without a presenter; price and amount are read fresh from the inputs at tap
            // time.
            if (buySellPresenter != null) {
                buySellPresenter.submitEntrustWithPrice(stockCode, priceEdit.getRealText().toString().trim(),
                        amountEdit.getRealText().toString().trim(), stockCode3);
            }
        }

        @Override
        public void resetView() {
            TradeLog.logDebug(TAG, "TradeThunderEntrustFragmentV2 onClickEntrustOnceAgain");
            entrustOnceAgain("");
        }
    };


    /**
     * Status panel callbacks: confirm and close both close the panel, back and sell-remaining
     * return to the main panel with a refresh, and the go-entrust and go-deal buttons open credit
     * trade tabs 3 and 4 by deep link and then close.
     */
    protected ThunderTradeActionListener statusPanelListener = new ThunderTradeActionListener() {
        @Override
        public void onConfirm(View v) {
            TradeLog.logDebug(TAG, "onConfirmButtonClick");
            dismissPanel();
        }

        @Override
        public void onClose(View v) {
            TradeLog.logDebug(TAG, "onCloseButtonClick");
            dismissPanel();
        }

        @Override
        public void onBack(View v) {
            TradeLog.logDebug(TAG, "onBackButtonClick");
            onTrackBack();
            backToMainPanel("", true);
        }

        @Override
        public void onSellRemaining(View v, String amount) {
            TradeLog.logDebug(TAG, "onReBuySellButtonClick\uff1acdsl=" + amount);
            // The amount is put back only if TradeUtils.isDecimal accepts it, e.g. "300" refills
            // the amount field, while a blank or non-numeric value clears it.
            backToMainPanel(amount, true);
        }

        @Override
        public void onRevokeEntrust(View v, Object object) {
            TradeLog.logDebug(TAG, "onRevokeButtonClick");
            // Other object types are ignored; the revoke panel opens in container2 with only the
            // default args.
            if (object instanceof MGDailyEntrust) {
                startRevokePanel(null, (MGDailyEntrust) object);
            }

        }

        @Override
        public void onGoEntrust(View v) {
            TradeLog.logDebug(TAG, "onEntrustButtonClick");
            Uri uri = Uri.parse("dfcft://credittrade").buildUpon()
                    .appendQueryParameter("tradeflag", "credit")
                    .appendQueryParameter("tab_position", "3")
                    .build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
            dismissPanel();
        }

        @Override
        public void onGoDeal(View v) {
            TradeLog.logDebug(TAG, "onPositionButtonClick");
            Uri uri = Uri.parse("dfcft://credittrade").buildUpon()
                    .appendQueryParameter("tradeflag", "credit")
                    .appendQueryParameter("tab_position", "4")//跳转至持仓页
                    .build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
            dismissPanel();
        }

        // Does not set entrustUpdating; the result reaches hideEmpty and showListError, which
        // choose their branch by the active panel.
        @Override
        public void onRefreshEntrust(View v, String cdsl) {
            TradeLog.logDebug(TAG, "onUpdateEntrustButtonClick");
            if (revokePresenter != null) {
                revokePresenter.queryEntrustStatus(cdsl);
            }
        }
    };

    /**
     * entrustUpdating marks a status refresh started from the revoke panel, and revokePending a
     * status query started after a successful revoke; showListError reacts on the revoke panel
     * only while one of them is set, and clears one per call. Volatile makes writes visible across
     * threads.
     */
    protected volatile boolean entrustUpdating = false;
    protected volatile boolean revokePending = false;
    /**
     * Revoke panel callbacks: onConfirm pops one back-stack entry, onClose closes the panel,
     * onBack opens credit trade tab 3 and closes, and the revoke and refresh handlers call
     * revokePresenter.
     */
    protected ThunderEntrustCallback revokePanelListener = new ThunderEntrustCallback() {
        @Override
        public void onConfirm(View v) {
            TradeLog.logDebug(TAG, "onBackButtonClick");
            popPanelBackStack();
        }

        @Override
        public void onClose(View v) {
            TradeLog.logDebug(TAG, "onCloseButtonClick");
            dismissPanel();
        }

        @Override
        public void onBack(View v) {
            TradeLog.logDebug(TAG, "onEntrustButtonClick");
            Uri uri = Uri.parse("dfcft://credittrade").buildUpon()
                    .appendQueryParameter("tradeflag", "credit")
                    .appendQueryParameter("tab_position", "3")
                    .build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
            dismissPanel();
        }

        @Override
        public void onRevokeEntrust(View v, Object object) {
            TradeLog.logDebug(TAG, "onRevokeButtonClick");
            // Copies the entrust into the MGDailyEntrustC type that revoke takes and sends it as a
            // one-item list; it is ignored when the presenter is missing or the object has another
            // type.
            if (revokePresenter != null && object instanceof MGDailyEntrust) {
                MGDailyEntrustC c = new MGDailyEntrustC();
                c.copyValue((MGDailyEntrust) object);

                List<MGDailyEntrustC> list = new ArrayList<>();
                list.add(c);

                revokePresenter.revoke(list);
            }
        }

        @Override
        public void onRefreshEntrust(View v, String cdsl) {
            TradeLog.logDebug(TAG, "onUpdateEntrustButtonClick");
            // Set before the query so that a failure while the revoke panel is active opens the
            // status panel in container2; the flag is set even when revokePresenter is null.
            entrustUpdating = true;
            if (revokePresenter != null) {
                revokePresenter.queryEntrustStatus(cdsl);
            }
        }

    };

    /**
     * Builds the credit info presenter and defaults the entrust type to ALL_XJWT; the buy/sell
     * presenter gets the type now only if it is already set, and otherwise NormalState.show later
     * passes it on through setEntrustType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new CreditInfoPresenter();
        loginPresenter.setView(this);
        entrustType = EntrustTypeDict.ALL_XJWT;
        if (buySellPresenter != null) {
            buySellPresenter.setEntrustType(entrustType);
        }
    }

    /**
     * Factory that each subclass supplies for its trade presenter.
     */
    protected abstract BaseTradePresenter2 createPresenter();

    /**
     * Besides the parent's clearing, each call creates a new revoke presenter and attaches this
     * view to it.
     */
    @Override
    public void clearInput() {
        super.clearInput();

        revokePresenter = new CreditRevokePresenterImpl();
        revokePresenter.attachView(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_thunder_buy_sell_v2;
    }


    @Override
    protected int getButtonTextRes() {
        return 0;
    }

    @Override
    protected String getPriceText() {
        return null;
    }

    protected void resetExtraViews() {
    }

    protected void showTipsText(boolean show, Spanned text) {
    }

    /**
     * Runs after the parent builds its views: it seeds the price keyboard with only the limit
     * prices, finds the repay button and hides it. repayButton has to be found here, because every
     * state's show calls updateViewState, which touches it.
     */
    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        setKeyboardSubData2("");

        repayButton = (TextView) mRootView.findViewById(R.id.buy_sell_repay);

        updateViewState();
    }

    /**
     * 更新视图状态
     */
    protected void updateViewState() {
        // The repay button is hidden in this class; the states call this on each show.
        repayButton.setVisibility(View.GONE);

    }

    /**
     * Registered on every resume and unregistered in onPause, so the registrations stay paired
     * across lifecycle cycles.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerLoginOutReceiver();
    }

    /**
     * Every broadcast that matches the filter is treated as a session timeout.
     */
    private BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleTimeout();
        }
    };

    /**
     * The filter holds only ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT, and registration goes through
     * the local broadcast helper.
     */
    private void registerLoginOutReceiver() {
        IntentFilter loginOutFilter = new IntentFilter();
        loginOutFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
        LocalBroadcastUtil.registerReceiver(mActivity, loginOutReceiver, loginOutFilter);
    }

    @Override
    public void businessTimeout(int requestType, TradeResponseParser parser) {
        // 登录超时
        handleTimeout();
    }

    /**
     * Marks the current login as timed out at once, then posts the dialog to mainHandler, so it
     * works from the broadcast receiver and from presenter callbacks alike.
     */
    private void handleTimeout() {
        TradeLog.logDebug(TAG, "processTimeout");
        // 处理登录超时
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showTimeoutDialog(StringResUtil.getString3(R.string.buy_sell_panel_common_error_timeout_v2));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastUtil.unregisterReceiver(mActivity, loginOutReceiver);
    }

    /**
     * Hides tips, then takes back presses in order: an open price keyboard, an open amount
     * keyboard, then releasing the panel through stockSelectListener. It returns false only when
     * none applies, e.g. no keyboard is open and no listener is set.
     */
    @Override
    public boolean onBackPressed() {
        hideAllTips();
        if (priceEdit != null && priceEdit.isKeyboardShow()) {
            priceEdit.dismissKeyboardView();
            return true;
        } else if (amountEdit != null && amountEdit.isKeyboardShow()) {
            amountEdit.dismissKeyboardView();
            return true;
        } else if (stockSelectListener != null) {
            stockSelectListener.onRelease();
            return true;
        }
        return false;
    }

    @Override
    public void onStart3() {
    }

    /**
     * Empty here; both risk dialogs call onStop3 when the user confirms.
     */
    @Override
    public void onStop3() {
    }

    /**
     * Dismisses and drops the timeout dialog, detaches the revoke presenter, hides the keyboard
     * through tradePresenter and stops the credit info presenter; the receiver was already
     * unregistered in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeoutDialog != null) {
            DialogUtils.dismissDialog(timeoutDialog);
            timeoutDialog = null;
        }

        if (revokePresenter != null) {
            revokePresenter.detachView();
        }

        if (tradePresenter != null) {
            tradePresenter.hideKeyboard();
        }
        if (loginPresenter != null) {
            loginPresenter.stop();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_entrust_buy) {
            // The button stays disabled for 1000 ms so a double tap cannot reach the state twice.
            ViewClickUtil.disableClickTemporarily(view, 1000);
            //为了拦截点解买入卖出按钮，根据不同的状态走到各自的状态中的买入卖出按钮
            buySellState.onBuySellClick();
        } else if (view.getId() == R.id.close) {
            //为了跟踪关闭按钮点击事件
            if (buySellState instanceof NoRzrqState) {
                // This test comes before the NoAccountState one because NoRzrqState extends it;
                // NoKcbState and NoCybState also extend NoAccountState, so they fall to the next
                // branch and send the not-logged close event.
                Tracking.newEvent("fx.btn.rzrqnotregister.close", (View) null).send();
            } else if (buySellState instanceof NoAccountState) {
                Tracking.newEvent("fx.btn.rzrqnotlogged.close", (View) null).send();
            } else {
                trackCloseClick();
            }
            // After tracking, a close tap releases the panel in every state.
            if (stockSelectListener != null) {
                stockSelectListener.onRelease();
            }
        } else {
            super.onClick(view);
        }
    }

    /**
     * May be called off the main looper; in that case the account check goes through
     * AppUtil2.post, and otherwise it runs directly.
     */
    @Override
    public void refreshAccount() {
        TradeLog.logDebug(TAG, "notifyAccountStateChanged");
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (!isMainThread) {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    checkRzrqAccount();
                }
            });
        } else {
            checkRzrqAccount();
        }
    }

    private void checkRzrqAccount() {
        TradeLog.logDebug(TAG, "currentAccountHasRzrq");
        boolean hasUserAccount = hasUserAccount();
        if (hasUserAccount) {
            // An unavailable user with stored accounts gets no state change; the panel is just
            // released.
            if (!UserInfo.getInstance().isUserAvailable()) {
                if (stockSelectListener != null) {
                    stockSelectListener.onRelease();
                }
                return;
            } else if (!UserInfo.getInstance().getUser().ismHasQueryCreditInfo()
                    || UserInfo.getInstance().getUser().ismQueryCreditInfoBusinessException()
                    || isKcbStock && !TradeRule.hasCreditKCBAuthenticated()
                    || isCybStock && !TradeRule.hasCreditCybAuthenticated()) {
                // Reached when credit info was never queried, its query ended in a business
                // exception, or the stock is KCB or CYB without that authentication; && binds
                // tighter than ||, so each authentication test counts only for its own stock kind.
                // The state is then recomputed by the callbacks that call updateViewState2.
                loginPresenter.start();
                return;
            }
        }
        updateViewState2();
    }

    /**
     * Decides the state in order: no stored account gives NoAccount; an account without credit
     * gives NoRqrz; credit without isCreditOpen gives NotRqrzStock; a KCB stock lacking KCB
     * authentication gives NoKCB, then CYB likewise; everything else gives Normal. E.g. credit
     * open, eligible KCB stock, KCB authenticated and CYB flag false ends in Normal.
     */
    private void updateViewState2() {
        TradeLog.logDebug(TAG, "updateViewState");
        boolean hasUserAccount = hasUserAccount();
        if (hasUserAccount) {
            boolean isCurrentUserOpenCredit = UserInfo.getInstance().isCurrentUserOpenCredit();
            if (isCurrentUserOpenCredit) {
                boolean creditOpen = isCreditOpen();
                if (creditOpen) {
                    if (isKcbStock && !TradeRule.hasCreditKCBAuthenticated()) {
                        viewState = AbstractTradeThunderSellBuyBaseFragmentV2.ViewState.NoKCB;
                        buySellState = new NoKcbState();
                    } else if (isCybStock && !TradeRule.hasCreditCybAuthenticated()) {
                        viewState = AbstractTradeThunderSellBuyBaseFragmentV2.ViewState.NoCYB;
                        buySellState = new NoCybState();
                    } else {
                        viewState = AbstractTradeThunderSellBuyBaseFragmentV2.ViewState.Normal;
                        buySellState = new NormalState();
                    }
                } else {
                    viewState = AbstractTradeThunderSellBuyBaseFragmentV2.ViewState.NotRqrzStock;
                    buySellState = new NotRzrqStockState();
                }
            } else {
                viewState = AbstractTradeThunderSellBuyBaseFragmentV2.ViewState.NoRqrz;
                buySellState = new NoRzrqState();
            }
        } else {
            viewState = AbstractTradeThunderSellBuyBaseFragmentV2.ViewState.NoAccount;
            buySellState = new NoAccountState();
        }

        // updateProfit compares against lastViewState before this method overwrites it, so these
        // two lines must stay in this order for state changes to be shown.
        updateProfit();
        lastViewState = viewState;
        TradeLog.logDebug(TAG, viewState.name());
    }

    protected void updateProfit() {
        String currentUserId = UserInfo.getInstance().getUser().getUserId();
        // The state is shown, prepared and refreshed when the user id differs from the last one
        // seen, none was seen yet, or the view state differs from the last one shown.
        if (lastUserId == null || !lastUserId.equals(currentUserId) || viewState != lastViewState) {
            lastUserId = currentUserId;
            // Order matters: show lays out views, prepare asks for stock data, isUserAvailable2
            // runs (empty here) and onRefresh resets the presenter. E.g. switching users while in
            // Normal runs all four again although the view state has not changed.
            buySellState.show();
            buySellState.prepare();
            isUserAvailable2();
            buySellState.onRefresh();
        }
    }

    protected void isUserAvailable2() {
    }

    /**
     * True only for a non-null, non-empty user map; a single stored user is enough.
     */
    private boolean hasUserAccount() {
        LinkedHashMap<String, User> userHashMap = UserInfo.getInstance().getUserHashMap();
        // 已有账号
        return userHashMap != null && !userHashMap.isEmpty();
    }

    /**
     * Overridable eligibility test; here it is the parent's isRzrqStock flag, and false leads to
     * NotRzrqStockState.
     */
    protected boolean isCreditOpen() {
        return isRzrqStock;
    }

    /**
     * Treats msg.obj as a price and, when it is non-empty and getPayMode is not -1, computes an
     * amount with formatRate, using "100" in place of market code "0" as the last argument. The
     * amount field is filled only when the thunder setting applies and the field is still empty,
     * so a typed amount is kept. Any exception, a cast failure on a non-String obj included, is
     * printed and dropped.
     */
    @Override
    protected void handleTradeMessage(Message msg) {
        try {
            if (!TextUtils.isEmpty((String) msg.obj)) {
                String price = msg.obj.toString();
                String amount = amountEdit.getRealText().toString().trim();
                String noleat = "";
                int type = getPayMode();
                if (type != -1) {
                    noleat = "0".equals(buySellPresenter.getMarketCode())
                            ? orderPresenter.formatRate(price, type, "100")
                            : orderPresenter.formatRate(price, type, buySellPresenter.getMarketCode());
                }
                if ((TradeSettings.isApplyToThunderBuySell(mActivity)) && TextUtils.isEmpty(amount)) {
                    amountEdit.setText(noleat);
                    amountEdit.setSelection(amountEdit.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The parent stores and applies the type first; the stored field, not the argument, is then
     * forwarded to the presenter, which must already be set.
     */
    @Override
    protected void setEntrustType(EntrustTypeDict entrustType) {
        super.setEntrustType(entrustType);
        buySellPresenter.setEntrustType(CreditThunderBuySellBaseFragmentV2.this.entrustType);
    }

    /**
     * Resolves the market to a dialog market type, passing true and the updateTipsPopup flag, and
     * returns TradeUtils' list for that type.
     */
    @Override
    protected List<EntrustTypeDict> getEntrustTypeList(String stockMarket) {
        EntrustTypeDialog.MarketType marketType = EntrustTypeDialog.resolveMarketType(stockMarket, true, updateTipsPopup());
        return TradeUtils.getEntrustTypes(marketType);
    }

    /**
     * False in this class, which also makes isSpecialTrade false whatever isKcbTradeAllowed holds.
     */
    protected boolean updateTipsPopup() {
        return false;
    }

    @Override
    protected boolean isSpecialTrade() {
        return isKcbTradeAllowed && updateTipsPopup();
    }

    /**
     * No checks happen here; trimmed price and amount text, possibly empty, go to the presenter as
     * they are.
     */
    @Override
    protected void submitEntrust() {
        TradeLog.logDebug(TAG, "doBuySellTask");
        //隐藏气泡
        hideAllTips();
        String stockCode = CreditThunderBuySellBaseFragmentV2.this.stockCode;
        String priceText = priceEdit.getRealText().toString().trim();
        String amountText = amountEdit.getRealText().toString().trim();

        buySellPresenter.submitEntrust(stockCode, priceText, amountText);
    }

    /**
     * The keyboard's confirm key goes through the current state, like the buy/sell button.
     */
    @Override
    protected void onBuySellClick() {
        buySellState.onBuySellClick();
    }

    @Override
    protected void queryAssets() {
        // The credit presenter's reset queries the credit account's assets (RMB).
        if (buySellPresenter != null) {
            buySellPresenter.reset();
        }
    }

    @Override
    protected void queryStockQuote() {
        // The current state asks for the stock's details (Normal) or acts on its own.
        buySellState.prepare();
    }

    /**
     * Runs only in Normal with a presenter set; unlike NormalState.prepare, it passes the latest
     * and previous close prices and keeps the cached name.
     */
    @Override
    protected void queryMaxVolume() {
        if (viewState != AbstractTradeThunderSellBuyBaseFragmentV2.ViewState.Normal) {
            return;
        }
        if (buySellPresenter == null) {
            return;
        }
        buySellPresenter.submitEntrustDetailed(stockCode, stockName, priceEdit.getRealText().toString().trim(), stockMarket, latestPrice, yesterdayClosePrice);
    }

    @Override
    public void showConfirmMessage(String msg) {

    }

    @Override
    public void showCapital(CreditCustomerCapital data, String hint) {

    }

    /**
     * Shows the message under the risk title; OK dismisses and calls the onStop3 hook, while
     * cancel only dismisses.
     */
    @Override
    public void showCancelled(String message) {
        TradeLog.logDebug(TAG, "openRiskTipsDialog:" + message);
        AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity,
                StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title_risk), message,
                StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogIntf, int i) {
                        DialogUtils.dismissDialogSafely(mActivity, dialogIntf);
                        onStop3();
                    }
                }, StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DialogUtils.dismissDialogSafely(mActivity, dialogInterface);

                    }
                });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * Stock detail success: caches name, pinyin and code, stores hint as maxAmount and passes hint
     * and name to sendMessageWithData with code 1. When both flag and code are non-empty,
     * revokeEntrust(flag, code) follows.
     */
    @Override
    public void showOrderDetail(String flag, String code, String name, String pinyin, String digit, String hint, String tick) {
        TradeLog.logDebug(TAG, "getStockInfoSuc");
        stockName4 = name;
        stockSpell = pinyin;
        if (TradeUtils.isNotEmptyAndNotDash(code)) {
            stockCode3 = code;
        }

        maxAmount = hint;
        sendMessageWithData(1, hint, name);

        if (!(TextUtils.isEmpty(flag) || TextUtils.isEmpty(code))) {
            buySellPresenter.revokeEntrust(flag, code);
        }
    }

    /**
     * Stock detail failure: the same caching, but maxAmount is left as it was and only the message
     * goes out with code 1; the same revokeEntrust follow-up applies.
     */
    @Override
    public void showOrderResult(String flag, String code, String name, String pinyin, String digit, String message) {
        TradeLog.logDebug(TAG, "getStockInfoFail");
        stockName4 = name;
        stockSpell = pinyin;
        if (TradeUtils.isNotEmptyAndNotDash(code)) {
            stockCode3 = code;
        }
        sendMessage(1, message);

        if (!(TextUtils.isEmpty(flag) || TextUtils.isEmpty(code))) {
            buySellPresenter.revokeEntrust(flag, code);
        }
    }

    /**
     * Entrust started: once the post runs, the entrust panel switches to Entrusting if it was ever
     * created.
     */
    @Override
    public void clearForm() {
        TradeLog.logDebug(TAG, "buySellStart");
        //显示等待视图
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entrustPanel != null) {
                    entrustPanel.changeViewState(TradeThunderEntrustFragmentV2.ViewState.Entrusting);
                }
            }
        });
    }

    /**
     * The panel shows EntrustSuc at once, and the entrust is looked up by its number 1000 ms
     * later; the start and failure of that lookup arrive in hideEmpty and showListError.
     */
    @Override
    public void showQuote(final String entrustNo, String message) {
        TradeLog.logDebug(TAG, "buySellSuc");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entrustPanel != null) {
                    entrustPanel.changeViewState(TradeThunderEntrustFragmentV2.ViewState.EntrustSuc);
                }
            }
        });
        // 稍后查询委托状态
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (revokePresenter != null) {
                    revokePresenter.queryEntrustStatus(entrustNo);
                }
            }
        }, 1000L);
    }

    /**
     * Everything runs on mainHandler; every branch except the early return to showFailure ends by
     * closing the panel after putting up its dialog or notice.
     */
    @Override
    public void showEntrustResult(final String style, final String url, final String message, final String title,
            final String left, final String desc) {
        TradeLog.logDebug(TAG, String.format("buySellHandleEvent:style=%s,url=%s,message=%s,title=%s,left=%s,desc=%s",
                style, url, message, title, left, desc));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Style "1" shows one button that opens url when it is non-empty. Style "2" adds a
                // cancel button, and its confirm label depends on whether the stock is KCB or CYB.
                // Style "3" takes title and button labels from the event, using desc as the
                // confirm label and falling back to defaults when title, left or desc is empty.
                if ("1".equals(style)) {
                    AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                            StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title), message, 3,
                            StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            // Routes url through a CommonTradeEntry with login and
                                            // native modes off; an empty url, a null route or any
                                            // exception means nothing opens, and the dialog is
                                            // already dismissed.
                                            TradeRoute action = new CommonTradeEntry().setLoginMode(false)
                                                    .setNativeMode(false).setUrl(url).prepare().build();
                                            if (action != null) {
                                                action.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, null, null);
                    DialogUtils.showDialogSafely(mActivity, dialog);
                } else if ("2".equals(style)) {
                    AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                            StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title), message, 3,
                            StringResUtil.getString3(!isKcbStock && !isCybStock
                                    ? R.string.buy_sell_panel_common_error_open
                                    : R.string.buy_sell_panel_common_error_jump),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            TradeRoute action = new CommonTradeEntry().setLoginMode(false)
                                                    .setNativeMode(false).setUrl(url).prepare().build();
                                            if (action != null) {
                                                action.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(mActivity, dialog);
                } else if ("3".equals(style)) {
                    AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                            TextUtils.isEmpty(title) ? StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title) : title,
                            message, 3, TextUtils.isEmpty(desc) ? StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_ok) : desc,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            TradeRoute action = new CommonTradeEntry().setLoginMode(false)
                                                    .setNativeMode(false).setUrl(url).prepare().build();
                                            if (action != null) {
                                                action.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception e) {
                                        TradeLog.logErrorDefault(e.getMessage());
                                    }
                                }
                            }, TextUtils.isEmpty(left) ? StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_cancel) : left,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(mActivity, dialog);
                } else {
                    // This is the exact negation of the notice test in showFailure, so the
                    // showFailure call here always takes its EntrustFail branch; the notice is
                    // reached only for a message with the not-authorized text while the presenter
                    // reports not loaded.
                    if (TextUtils.isEmpty(message)
                            || !message.contains(StringResUtil.getString3(R.string.buy_sell_panel_common_error_fjjj_not_authorized))
                            || buySellPresenter.isLoaded()) {
                        // The return skips the dismissPanel below, so the panel stays open to show
                        // the failure.
                        showFailure(message);
                        return;
                    }
                    // Posted again while already on mainHandler, so the popup appears after this
                    // runnable, including its dismissPanel, has finished.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NoticEntity entity = new NoticEntity();
                            entity.setTitle("\u6e29\u99a8\u63d0\u793a");
                            entity.setShowType(0);
                            entity.setContent(StringResUtil.getFormattedString(R.string.trade_fjjj_link,
                                    new Object[]{TradeGlobalConfigManager.getInstance().resolveHttpUrl("/StructuredFund/Index_App")}));
                            entity.setBtnText("\u786e\u5b9a");
                            noticePopup = new NoticePopup(mActivity, entity);
                            noticePopup.show();
                        }
                    });
                }
                // Reached by styles 1, 2 and 3 and by the notice case.
                dismissPanel();
            }
        });
    }

    /**
     * A not-authorized failure while the presenter is not loaded gets the notice popup and closes
     * the panel; every other failure, an empty message included, shows EntrustFail with the
     * message on the entrust panel.
     */
    @Override
    public void showFailure(final String message) {
        TradeLog.logDebug(TAG, "buySellFail:" + message);
        if (!TextUtils.isEmpty(message)
                && message.contains(StringResUtil.getString3(R.string.buy_sell_panel_common_error_fjjj_not_authorized))
                && !buySellPresenter.isLoaded()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    NoticEntity entity = new NoticEntity();
                    entity.setTitle("\u6e29\u99a8\u63d0\u793a");
                    entity.setShowType(0);
                    entity.setContent(StringResUtil.getFormattedString(R.string.trade_fjjj_link,
                            new Object[]{TradeGlobalConfigManager.getInstance().resolveHttpUrl("/StructuredFund/Index_App")}));
                    entity.setBtnText("\u786e\u5b9a");
                    noticePopup = new NoticePopup(mActivity, entity);
                    noticePopup.show();
                }
            });
            // This runs before the posted popup appears.
            dismissPanel();
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entrustPanel != null) {
                    entrustPanel.changeViewState(TradeThunderEntrustFragmentV2.ViewState.EntrustFail, message);
                }
            }
        });
    }

    /**
     * Order timeout reuses the session timeout dialog and its login flow, but unlike handleTimeout
     * it does not mark the login as timed out first.
     */
    @Override
    public void onBack() {
        //显示下单超时界面
        TradeLog.logDebug(TAG, "buySellTimeout");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showTimeoutDialog(StringResUtil.getString3(R.string.buy_sell_panel_common_error_timeout_v2));
            }
        });
    }

    /**
     * Shows EntrustFail with the message, like the last branch of showFailure but without the
     * not-authorized check.
     */
    @Override
    public void showSuccess2(final String message) {
        //显示下单失败界面
        TradeLog.logDebug(TAG, "buySellNetworkException");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entrustPanel != null) {
                    entrustPanel.changeViewState(TradeThunderEntrustFragmentV2.ViewState.EntrustFail, message);
                }
            }
        });
    }

    @Override
    public void showNotice(String message) {

    }

    /**
     * Forwards the usable-money text with code 5; showDenied sends the same code with null.
     */
    @Override
    public void showTip(String message) {
        TradeLog.logDebug(TAG, "queryUsableMoneySuccess:" + message);
        sendMessage(5, message);

    }

    @Override
    public void showPending(String message) {

    }

    @Override
    public void showDenied(String message) {
        TradeLog.logDebug(TAG, "queryUsableMoneyFail:" + message);
        sendMessage(5, null);
    }

    @Override
    public void showLimit(String message) {

    }

    /**
     * Stores the message as quotePrice and offers it to the price keyboard as the holdings entry,
     * which keepIfNumeric drops unless it starts with a digit.
     */
    @Override
    public void showWarn(String message) {
        TradeLog.logDebug(TAG, "queryMyHoldingsSuc");
        quotePrice = message;
        setKeyboardSubData2(message);
    }

    @Override
    public void showSubmitted(String message) {

    }

    /**
     * Drops the holdings entry but rebuilds the limit prices, since setKeyboardSubData2 reads them
     * on every call.
     */
    @Override
    public void showProgressText(String message) {
        TradeLog.logDebug(TAG, "queryMyHoldingsFail");
        setKeyboardSubData2("");
    }

    @Override
    public void showPositions(List<CreditMoneyFundPosition> list, String message) {
    }

    /**
     * Builds a fresh map each call: holdings under -26, limit up under -20 and limit down under
     * -21, leaving out any value keepIfNumeric empties. E.g. holdings "500", limit up "10.99" and
     * limit down "--" give {-26:"500", -20:"10.99"}. Nothing is set while priceEdit is null.
     */
    private void setKeyboardSubData2(String myHoldings) {
        Map<Integer, String> map = new HashMap<Integer, String>();
        myHoldings = keepIfNumeric(myHoldings);
        if (!TextUtils.isEmpty(myHoldings)) {
            map.put(-26, myHoldings);
        }
        String limitUpPrice = keepIfNumeric(this.limitUpPrice);
        if (!TextUtils.isEmpty(limitUpPrice)) {
            map.put(-20, limitUpPrice);
        }
        String limitDownPrice = keepIfNumeric(this.limitDownPrice);
        if (!TextUtils.isEmpty(limitDownPrice)) {
            map.put(-21, limitDownPrice);
        }
        if (priceEdit != null) {
            priceEdit.setKeyboardSubData(map);
        }
    }

    /**
     * Keeps value only when its first character is a digit; null, "", "-" and " 12" all become "",
     * while "12.5" is kept.
     */
    private String keepIfNumeric(String value) {
        return !TextUtils.isEmpty(value) && value.length() > 0 && Character.isDigit(value.charAt(0)) ? value : "";
    }

    /**
     * Shows a risk dialog with the given title and scrollable content, turning literal backslash-n
     * pairs into line breaks. The more link is hidden when moreUrl is empty or a dash. Continue
     * dismisses and calls the onStop3 hook; cancel only dismisses.
     */
    @Override
    public void showRevokeResult(String title, String content, final String moreUrl) {
        TradeLog.logDebug(TAG, "showPreBuyRiskDailog:" + content);
        View view = View.inflate(mActivity, R.layout.ui_submit_risk_dialog_view, null);
        ((TextView) view.findViewById(R.id.CustomDlgTitle)).setText(title);
        TextView contentText = (TextView) view.findViewById(R.id.CustomDlgContentText);
        contentText.setText(content.replace("\\n", "\n"));
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView moreText = (TextView) view.findViewById(R.id.MoreText);
        if (!TradeUtils.isNotEmptyAndNotDash(moreUrl)) {
            moreText.setVisibility(View.GONE);
        }
        final AlertDialog dialog = DialogUtils.createViewDialog(mActivity, null, view,
                StringResUtil.getString3(R.string.buy_sell_panel_common_error_continue_entrust),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DialogUtils.dismissDialogSafely(mActivity, dialogInterface);
                        onStop3();
                    }
                }, StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DialogUtils.dismissDialogSafely(mActivity, dialogInterface);
                    }
                });
        DialogUtils.showDialogSafely(mActivity, dialog);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // islogin is "0" for URLs starting with http and "1" for anything else, e.g. a
                // relative path; the page opens in the H5 host's fragment and the dialog then
                // closes.
                bundle.putString("islogin", moreUrl != null && moreUrl.startsWith("http") ? "0" : "1");
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName());
                bundle.putString("url", moreUrl);
                bundle.putString("rightbtn", "\u5237\u65b0");
                new CreditTradeFragment().launch(mActivity, true, null, bundle);
                DialogUtils.dismissDialogSafely(mActivity, dialog);
            }
        });
    }

    /**
     * Revoke started: the revoke panel, if created, switches to Revokeing once the post runs.
     */
    @Override
    public void showEmpty() {
        TradeLog.logDebug(TAG, "revokeStart");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (revokePanel != null) {
                    revokePanel.setViewState(TradeThunderRevokeFragmentV2.ViewState.Revokeing);
                }
            }
        });
    }

    /**
     * After success, the first revoked entrust's number is looked up 1000 ms later; revokePending
     * is set only when that number exists, which lets hideEmpty and showListError react on the
     * revoke panel. An empty or null list gets no follow-up query.
     */
    @Override
    public void showRevokeList(List<CreditRevokeResult> results, final List<MGDailyEntrustC> entrusts, String message) {
        TradeLog.logDebug(TAG, "revokeSuc");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (revokePanel != null) {
                    revokePanel.setViewState(TradeThunderRevokeFragmentV2.ViewState.RevokeSuc);
                }
            }
        });
        // 稍后查询被撤委托的状态
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (revokePresenter != null) {
                    if (entrusts != null && entrusts.size() > 0 && entrusts.get(0) != null
                            && entrusts.get(0).mWtbh != null) {
                        revokePending = true;
                        revokePresenter.queryEntrustStatus(entrusts.get(0).mWtbh);
                    }
                }
            }
        }, 1000L);
    }

    /**
     * Revoke failed: the revoke panel shows RevokeFail with the hint; appendEntrustList reuses
     * this for timeouts.
     */
    @Override
    public void showEntrustList(List<MGDailyEntrustC> list, final String hint) {
        TradeLog.logDebug(TAG, String.format("revokeFail %s", hint));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (revokePanel != null) {
                    revokePanel.setViewState(TradeThunderRevokeFragmentV2.ViewState.RevokeFail, hint);
                }
            }
        });
    }

    /**
     * A revoke timeout first shows the failure, then runs the full session timeout handling.
     */
    @Override
    public void appendEntrustList(List<MGDailyEntrustC> list, String hint) {
        TradeLog.logDebug(TAG, String.format("revokeTimeout %s", hint));
        showEntrustList(list, hint);
        handleTimeout();
    }

    /**
     * Status query started: on the entrust panel the querying view is shown; on the revoke panel
     * it is shown only while revokePending is set, so a refresh that set only entrustUpdating
     * shows none. EntrustStatus and UNKOWN are ignored.
     */
    @Override
    public void hideEmpty() {
        TradeLog.logDebug(TAG, "queryEntrustStatusStart");
        //显示等待视图
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChildPanelType type = getActivePanelType();
                switch (type) {
                    case Entrust:
                        entrustPanel.changeViewState(TradeThunderEntrustFragmentV2.ViewState.EntrustStatusQuerying);
                        break;
                    case Revoke:
                        if (revokePending) {
                            revokePanel.setViewState(TradeThunderRevokeFragmentV2.ViewState.RevokeStatusQuerying);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Status success is only logged here.
     */
    @Override
    public void showEntrustResult(String hint, String code, MGDailyEntrust entrust) {
        TradeLog.logDebug(TAG, "queryEntrustStatusSuc");
    }

    /**
     * Entrust opens the status panel in container with the failure message and no entrust;
     * EntrustStatus pushes the message into the shown panel; Revoke acts only while a flag marks
     * its own query and opens the status panel in container2; UNKOWN does nothing.
     */
    @Override
    public void showListError(String message) {
        TradeLog.logDebug(TAG, String.format("queryEntrustStatusFail %s", message));

        ChildPanelType type = getActivePanelType();
        switch (type) {
            case Entrust:
                Bundle compatArgs = new Bundle();
                compatArgs.putString("thunder_query_entrust_fail_message", message);
                startEntrustStatusPanel(R.id.container, compatArgs, (MGDailyEntrust) null);
                break;
            case EntrustStatus:
                statusPanelCallback.showItem(null, message, stockName, stockCode);
                break;
            case Revoke:
                if (!revokePending && !entrustUpdating) {
                    return;
                }

                // If both flags are set, only entrustUpdating is cleared, e.g. true/true becomes
                // false/true, so a later failure still finds revokePending.
                if (entrustUpdating) {
                    entrustUpdating = false;
                } else if (revokePending) {
                    revokePending = false;
                }

                Bundle compatArgs2 = new Bundle();
                compatArgs2.putString("thunder_query_entrust_fail_message", message);
                startEntrustStatusPanel(R.id.container2, compatArgs2, (MGDailyEntrust) null);
                break;
        }
    }

    /**
     * Tests revoke, then entrust, then status panel, and returns the first one that is active, so
     * revoke wins when several report active; the result is UNKOWN when none is created or active.
     */
    protected ChildPanelType getActivePanelType() {
        ChildPanelType childPanelType = ChildPanelType.UNKOWN;
        if (revokePanel != null && revokePanel.isActive()) {
            childPanelType = ChildPanelType.Revoke;
        } else if (entrustPanel != null && entrustPanel.isActive()) {
            childPanelType = ChildPanelType.Entrust;
        } else if (statusPanel != null && statusPanel.isActive()) {
            childPanelType = ChildPanelType.EntrustStatus;
        }

        //缓存最终结果
        activePanelType = childPanelType;
        TradeLog.logDebug(TAG, String.format("acquireActivePanelType childPanelType=%s", childPanelType));
        return childPanelType;
    }

    /**
     * Does nothing unless the fragment is added; otherwise it shows or creates the entrust panel
     * in container with slide animations and the true flag, then hooks its listener.
     */
    protected void startEntrustPanel(Bundle args) {
        TradeLog.logDebug(TAG, "startPanelEntrust");
        if (!isAdded()) return;
        entrustPanel = (TradeThunderEntrustFragmentV2) showOrCreateFragment(getChildFragmentManager(),
                R.id.container, TradeThunderEntrustFragmentV2.class,
                TradeThunderEntrustFragmentV2.class.getSimpleName(), R.anim.thunder_right_in,
                R.anim.thunder_right_out, true, args);
        entrustPanel.setListener(entrustPanelListener);
    }

    /**
     * Fills args, created if null, with the entrust, the isBsTrade flag and the stock code and
     * name, then replaces the given container's content without animations (-1) and with the false
     * flag. statusPanel takes the result either way; the listener is wired only when it implements
     * TradeDataView.
     */
    protected void startEntrustStatusPanel(int viewLayoutId, Bundle args, MGDailyEntrust entrust) {
        TradeLog.logDebug(TAG, String.format("startPanelEntrustStatus containerId=%s", viewLayoutId));
        if (args == null) {
            args = new Bundle();
        }
        //参数
        args.putSerializable("thunder_common_Entrust", entrust);
        args.putBoolean("thunder_entrust_dict", isBsTrade());
        args.putString("stock_code", stockCode);
        args.putString("stock_name", stockName);

        statusPanel = (CreditThunderTradeStatusFragmentV2) replaceFragment(getChildFragmentManager(),
                viewLayoutId, CreditThunderTradeStatusFragmentV2.class,
                CreditThunderTradeStatusFragmentV2.class.getSimpleName(),
                -1, -1, false, args);

        if (statusPanel != null && statusPanel instanceof TradeDataView) {
            statusPanelCallback = (TradeDataView) statusPanel;
            statusPanelCallback.onEvent(statusPanelListener);
        }
    }

    /**
     * Same args as the status panel, but shown or created in container2 with slide animations and
     * the true flag; the listener is set again on every call.
     */
    protected void startRevokePanel(Bundle args, MGDailyEntrust entrust) {
        TradeLog.logDebug(TAG, "startPanelRevoke");
        if (args == null) {
            args = new Bundle();
        }
        //参数
        args.putSerializable("thunder_common_Entrust", entrust);
        args.putBoolean("thunder_entrust_dict", isBsTrade());
        args.putString("stock_code", stockCode);
        args.putString("stock_name", stockName);
        revokePanel = (TradeThunderRevokeFragmentV2) showOrCreateFragment(getChildFragmentManager(),
                R.id.container2, TradeThunderRevokeFragmentV2.class, TradeThunderRevokeFragmentV2.class.getSimpleName(),
                R.anim.thunder_right_in, R.anim.thunder_right_out, true, args);
        revokePanel.setListener(revokePanelListener);
    }

    /**
     * Closing the whole panel means releasing it through stockSelectListener; nothing happens when
     * no listener is set.
     */
    protected void dismissPanel() {
        if (stockSelectListener != null) {
            stockSelectListener.onRelease();
        }
    }

    /**
     * Removes both containers but, with isClean false, leaves inputs and state as they are; cdsl
     * is only logged.
     */
    protected void entrustOnceAgain(String cdsl) {
        backToMainPanel(cdsl, false);
    }

    /**
     * 返回到主panel
     */
    protected void backToMainPanel(String cdsl, boolean isClean) {
        TradeLog.logDebug(TAG, "backToMainPanel:cdsl=" + cdsl);
        //清空其他全部界面缓存
        removeAllFragment(getChildFragmentManager(), R.id.container2);
        removeAllFragment(getChildFragmentManager(), R.id.container);

        // With isClean false the child panels are removed and nothing else changes.
        if (!isClean) {
            return;
        }

        // E.g. cdsl "200" refills the amount, while "" or a non-decimal value clears it.
        if (TradeUtils.isDecimal(cdsl)) {
            amountEdit.setText(cdsl);
        } else {
            amountEdit.setText("");
        }

        // Only NormalState and its subclass NotRzrqStockState ask for fresh details and reset the
        // presenter; the locked states keep their view.
        if (buySellState instanceof NormalState) {
            buySellState.prepare();
            isUserAvailable2();
            buySellState.onRefresh();
        }
    }


    /**
     * Pops exactly one entry, synchronously, and only when the child back stack has one.
     */
    protected void popPanelBackStack() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    /**
     * Built on first use and reused afterwards; dismissed and cleared in onDestroy.
     */
    private AlertDialog timeoutDialog;

    /**
     * 会话超时
     */
    protected void showTimeoutDialog(String message) {
        // A timeout arriving while the dialog is showing is ignored. Because the dialog is built
        // only once, later calls show the first message again even if message differs.
        if ((timeoutDialog != null) && timeoutDialog.isShowing()) {
            return;
        }

        if (timeoutDialog == null) {
            this.timeoutDialog = DialogUtils.createMessageDialogTwo(mActivity,
                    StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title), message,
                    StringResUtil.getString3(R.string.trade_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirm starts the login screen for a result with request code 100,
                            // passing istimeout and the current user id; onActivityResult handles
                            // the outcome.
                            dialogInterface.dismiss();
                            Bundle args = new Bundle();
                            args.putBoolean("istimeout", true);
                            args.putString("login_funcid",
                                    UserInfo.getInstance().getUser().getUserId());
                            new TradeFrameEntry().enterForResult(CreditThunderBuySellBaseFragmentV2.this,
                                    100, false, null, args);
                        }
                    }, null, null);
        }

        DialogUtils.showDialogSafely(mActivity, timeoutDialog);
    }

    /**
     * Hides progress and shows the reason without recomputing the state.
     */
    @Override
    public void showReason(String reason) {
        hideProgressDialog();
        showToastDialog(reason);
    }

    /**
     * Shows a loading dialog; the hide callbacks below each close it and recompute the state with
     * updateViewState2.
     */
    @Override
    public void onPageShow() {
        showProgressDialog(R.string.dlg_progress_loading);
    }

    @Override
    public void onPageHide() {
        hideProgressDialog();
        updateViewState2();
    }

    @Override
    public void hideAll() {
        hideProgressDialog();
        updateViewState2();
    }

    /**
     * Recomputes the state before showing the message.
     */
    @Override
    public void showHint(String message) {
        hideProgressDialog();
        updateViewState2();
        showToastDialog(message);
    }

    @Override
    public void showWarning2(String msg) {
        hideProgressDialog();
        updateViewState2();
    }


    /**
     * Request 100 is the login started from the timeout dialog. Cancelling it logs out every
     * account and deletes the locally stored trade user info; either way the panel is then
     * released. Other codes get only the parent's handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TradeLog.logDebug(TAG, String.format("requestCode:%d,resultCode:%d", requestCode, resultCode));
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 清空所有用户信息
                    UserInfo.getInstance().loginOutAllFunc();
                    TradeLocalManager.delTradeUserInfo(AppContextHolder.getContext());
                }

                if (stockSelectListener != null) {
                    stockSelectListener.onRelease();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Events reach the parent only while no child panel is active, so the main panel does not
     * react underneath an open entrust, status or revoke panel.
     */
    @Override
    public void onEventMessage(String eventMessage) {
        if (getActivePanelType() == ChildPanelType.UNKOWN) {
            super.onEventMessage(eventMessage);
        }
    }

    /**
     * Tracking hooks of the buy/sell button and the close button; each screen sends its own event.
     */
    protected void trackBuySellClick() {
    }

    protected void trackCloseClick() {
    }

    /**
     * Unlike the two hooks above, this one sends an event by default.
     */
    protected void onTrackBack() {
        Tracking.newEvent("jy-kmkm.xyjy-wtzt.fh", (View) null).send();
    }

    /**
     * UNKOWN stands for no active child panel; hideEmpty and showListError switch on these values
     * and ignore the ones they do not list.
     */
    protected enum ChildPanelType {
        Entrust, EntrustStatus, Revoke, UNKOWN
    }
}
