/*
 * Shows a form for moving money from the trading account to a linked bank card. It also shows a
 * pending amount line, an ad slot and a bank-hours tip. `refresh` sends several requests, and
 * `completed` sorts each reply by the message id in its header. The reply steps are then handed to
 * `handler` on the main looper as numbered messages, and some of those messages start the next
 * request. A transfer runs as 402, then 403 after 2500 ms, then a new 276 balance query after 500
 * ms. The fragment shares the chosen bank with its `BankFrameFragment` parent through `pickBank`
 * and `syncBankToParent`.
 */
package com.elveza.android.trade.fragment.bank;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.BankSelectDialog;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.BankHelper;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.bean.FundInfo;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.impl.TypedTradeReq;
import com.elveza.service.trade.req.query.FundInfoReq;
import com.elveza.service.trade.response.bank.BankTransferResponse;
import com.elveza.service.trade.response.query.FundInfoResponse;

import java.util.List;

import skin.lib.SkinManager;

public class StockToBankFragment extends TradeBaseFragment implements View.OnClickListener {
    private static final String TAG = "StockToBankFragment";
    /**
     * Set in `onAttach`. It is null before attach, and the handler, the dialogs and the page
     * launches all check it or depend on it.
     */
    private Activity activity;
    private View rootView;
    private LinearLayout depositBankLayout;
    private TextView depositBank;
    private TextView couldTransferAmount;
    private EditTextWithDel bankValue;
    private TextView funcPassword;
    private List<Bank> bankList;
    /**
     * The bank the form acts on. Each 276 reply may replace it, and `onResume` nulls it so the
     * next 276 reply picks a bank again and queries its balance once more.
     */
    private Bank selectedBank;
    private CustomerHelpView customerHelpView;
    /**
     * Counts request failures in `exception`. Only `onCreate` sets it back to 0, so at most three
     * failure-driven refreshes happen per fragment instance.
     */
    private int retryCount = 0;
    /**
     * Shared delay read by `postMessageDelayed`. Callers must set it just before posting, because
     * the call takes whatever value the field holds at that moment.
     */
    private int delayMillis = 0;
    /**
     * Raised each time a 276 reply arrives while no bank is selected. A fresh balance query is
     * sent only while it is at most 3. It goes back to 0 once a reply arrives with a bank already
     * selected.
     */
    private int pendingRetryCount = 0;

    /**
     * Filled only from the first non-empty 276 bank list. While it is null, tapping the bank row
     * re-queries the banks instead of opening the picker.
     */
    private String[] bankNames;

    private TextView ttbText;
    private RelativeLayout ttbLayout;
    private TextView clickMeAll;
    private AutofitTextView bankTimeText;
    private BankSelectDialog bankPicker;
    private TextView bankManager;
    private ImageView triangleImage;
    private RelativeLayout adLayout;
    private AutofitTextView adText;
    private ImageView adImage;
    private AlertDialog messageDialog;
    /**
     * Starts true, so the progress dialog, the network dialog and the bind-card dialog stay off
     * until `onHiddenChanged(false)` reports the fragment visible.
     */
    private boolean hidden = true;

    /**
     * 广告位
     */
    private TradeQrqmAdController adController = null;

    /**
     * Runs on the main looper, so every UI change posted from `completed` happens on the UI
     * thread, whichever thread delivered the reply.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops every message once the activity is gone, because each case touches views or
            // launches pages that need a live activity.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
            case 1:// 刷新可取金额
                try {
                    couldTransferAmount.setText((String) msg.obj);
                    bankValue.setText("");
                    // The "all" shortcut is hidden for an empty value and for the exact text
                    // "0.00". For example "12.50" shows it and "0.00" hides it. The check is a
                    // string comparison, so "0" would still show it.
                    if (!TextUtils.isEmpty((String) msg.obj) && !"0.00".equals(msg.obj)) {
                        clickMeAll.setVisibility(View.VISIBLE);
                    } else {
                        clickMeAll.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Posted after a 276 reply has set `selectedBank`. `refreshBankUi` then starts the 413
            // query, so the progress dialog is closed here rather than after that query.
            case 2:// 刷新银行账户信息
                refreshBankUi();
                hideProgressDialog();
                break;
            // Error path for a failed transfer. It clears the progress dialog and shows the
            // reply's message, if there is one, in a centred dialog.
            case 3:
                hideProgressDialog();
                if (msg.obj != null) {
                    showMessageDialog((String) msg.obj, Gravity.CENTER);
                }
                break;
            case 4:
                final String amount = (String) msg.obj;
                showTtbTips(amount);
                break;
            // Final step of a transfer after the 403 result page opens. It clears the amount and
            // password and schedules message 7, which queries the balance again 500 ms later.
            case 16:
                hideProgressDialog();
                bankValue.setText("");
                funcPassword.setText("");
                // Must be set before `postMessageDelayed`, which reads this shared field for the
                // delay.
                delayMillis = 500;
                postMessageDelayed(7, null);
                break;
            // Fires 2500 ms after a successful 402 reply, carrying the entrust number to the 403
            // query.
            case 9:
                queryDayAccount((String) msg.obj);
                break;
            // Queries the balance only when a bank is still selected. Otherwise the delayed
            // refresh is skipped.
            case 7:
                if (selectedBank != null) {
                    queryBankBalance(selectedBank.getZjzh());
                }
                break;
            // Sent when a 276 reply holds no bank cards. `showBindCardDialog` itself does nothing
            // while the fragment is hidden.
            case 6:
                hideProgressDialog();
                showBindCardDialog();
                break;
            // Carries the 413 status code, or null when that reply failed.
            case 8:
                updateTipsVisibility(msg.obj);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retryCount = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before anything sends a handler message, because the cases write to
        // them directly.
        rootView = inflater.inflate(R.layout.fragment_stock_to_bank, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Looks up every view and attaches the listeners. It casts the parent fragment to
     * `BankFrameFragment`, so this fragment must be hosted by one.
     */
    private void initViews() {
        Button button = (Button)rootView.findViewById(R.id.trade_transfer_btn);
        depositBankLayout = (LinearLayout)rootView.findViewById(R.id.deposit_bank_layout);
        depositBank = (TextView)rootView.findViewById(R.id.deposit_bank);
        couldTransferAmount = (TextView)rootView.findViewById(R.id.could_transfer_amount);
        bankValue = (EditTextWithDel)rootView.findViewById(R.id.bank_value);
        funcPassword = (TextView)rootView.findViewById(R.id.func_password);

        ttbText = (TextView)rootView.findViewById(R.id.ttb_text);
        ttbLayout = (RelativeLayout)rootView.findViewById(R.id.trade_ttb);
        // `--` is not a positive amount, so this hides the pending amount row until the 601 reply
        // gives a real value.
        showTtbTips("--");
        // Lets the amount field's custom keyboard show inside the parent's content layout. When
        // the parent returns null, the field keeps its default keyboard host.
        final LinearLayout linearLayout = ((BankFrameFragment)this.getParentFragment()).getContentLayout();
        if (linearLayout != null) {
            bankValue.setupKeyboardViewContainer(linearLayout);
        }
        button.setOnClickListener(this);
        bankValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Tracking.newEvent("yzzz.zqzyh.zzje", (View) null).track();
                }
            }
        });
        funcPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Tracking.newEvent("yzzz.zqzyh.zjmm", (View) null).track();
                }
            }
        });
        clickMeAll = (TextView)rootView.findViewById(R.id.click_me_all);
        clickMeAll.setOnClickListener(this);

        bankTimeText = (AutofitTextView)rootView.findViewById(R.id.banktime);
        bankTimeText.setOnClickListener(this);

        bankManager = (TextView)rootView.findViewById(R.id.bank_manager);
        bankManager.setOnClickListener(this);
        triangleImage = (ImageView)rootView.findViewById(R.id.imageview_triangle);

        //广告位
        adLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ttb_ad);
        adText = (AutofitTextView) rootView.findViewById(R.id.tv_ttb_ad);
        adImage = (ImageView) rootView.findViewById(R.id.iv_ttb_ad);
        customerHelpView = (CustomerHelpView) rootView.findViewById(R.id.customer_help_view);
        // The help link is the global category URL pattern with this screen's category filled in
        // through `String.format`.
        customerHelpView.setAQuestionUrl(String.format(TradeGlobalConfigManager.getInstance().categoryUrl, "2-007"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dropping the list and names here makes the next 276 reply rebuild both from the server's
        // current bank list.
        if (null != bankList) {
            bankList.clear();
            bankList = null;
        }
        // With no bank selected, the next 276 reply takes the branch that picks a bank and
        // re-queries its balance.
        selectedBank = null;
        bankNames = null;
        this.refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TradeLog.logError(TAG, "hidden=" + hidden);
        // Stored so that `refresh`, `showBindCardDialog` and `updateTipsVisibility` can skip
        // dialogs and shared views while the tab is not shown.
        this.hidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onPause() {
        // Closes an open picker and drops it, so the next tap after resume builds a new dialog
        // against the rebuilt bank list.
        dismissBankPicker();
        bankPicker = null;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending messages so that a delayed 7 or 9 cannot run `queryBankBalance` or
        // `queryDayAccount` after the views are gone.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }

        // 注销广告位
        if (adController != null) {
            // Unregisters the ad controller when the view is destroyed. `loadAd` keeps reusing the
            // same controller instance while the fragment lives.
            adController.unregister();
        }
    }


    public void refresh() {
        // The network check applies only while visible. A hidden refresh skips it and sends its
        // requests anyway.
        if (!hidden && activity != null && !NetworkUtil.isNetworkAvailableForUse(activity)) {
            showMessageDialog(StringResUtil.getString(R.string.network_connect_error_retry), Gravity.CENTER);
            return;
        }
        // With a null list, `pickBank` returns the parent's bank or null. The comparison in
        // `updateSelectedBank` then redraws the form only if the parent chose a different bank
        // code.
        final Bank selBank = pickBank(null);
        updateSelectedBank(selBank);
        String accountNo = "";
        // After `onResume`, `bankList` is null, so the account number stays "" and the server
        // decides which accounts the 276 query returns.
        if (selectedBank != null && bankList != null && !bankList.isEmpty()) {
            accountNo = selBank != null ? selBank.getZjzh() : selectedBank.getZjzh();
        }
        // Shows the loading dialog only while visible. The 276 reply closes it through message 2,
        // or message 6 when the list is empty.
        if (!hidden) {
            showProgressDialog(R.string.dlg_progress_loading);
        }
        // The 276, 601 and ad requests go out together, and their replies may arrive in any order
        // because each updates a separate part of the screen.
        queryBankBalance(accountNo);
        queryUserFund();
        loadAd();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trade_transfer_btn) {
            // Blocks the button for one second so that a double tap cannot send two 402 transfer
            // requests.
            ViewClickUtil.disableClickTemporarily(v, 1000);
            Tracking.newEvent("yzzz.zqzyh.qrzc", (View) null).track();
            submitTransfer();
        } else if (v.getId() == R.id.deposit_bank || v.getId() == R.id.deposit_bank_layout) {
            // A null `bankNames` means no bank list has loaded yet, so the tap starts the 276
            // query instead of opening an empty picker.
            if (bankNames == null) {
                queryBankBalance("");
                return;
            }
            // Prevents a second picker from stacking on one that is already showing.
            if (bankPicker != null && bankPicker.isShowing()) {
                return;
            }
            // The picker lists `bankList` with at most five items showing at once.
            bankPicker = new BankSelectDialog.BankDialogBuilder(bankList).setMaxItems(5).setCancelable(true)
                                                        .create3(activity).buildBankDialog();
            bankPicker.setListener(new BankSelectDialog.BankSelectListener() {
                
                @Override
                public void onBankSelected(Bank item, int position) {
                    // Applies the choice here and in the parent before `refreshBankUi` relabels
                    // the row and sends the 413 query. It then requests the new account's balance.
                    selectedBank = item;
                    syncBankToParent(selectedBank);
                    dismissBankPicker();
                    refreshBankUi();
                    if (selectedBank != null) {
                        queryBankBalance(selectedBank.getZjzh());
                    }
                }
            });
            bankPicker.show();

        } else if (v.getId() == R.id.click_me_all) {
            // Copies the displayed available amount into the input and puts the cursor after the
            // copied text.
            bankValue.setText(couldTransferAmount.getText().toString());
            bankValue.setSelection(bankValue.getText().length());
        } else if (v.getId() == R.id.bank_manager) {
            TradeJumpUtils.openBankCardManage(activity);
        } else if (v.getId() == R.id.banktime) {
            // The transfer-hours page opens only for banks whose Yhzzbz is "1". Those banks show
            // the 7x24 text in `updateTimeTips`.
            if (selectedBank != null && "1".equals(selectedBank.getYhzzbz())) {
                TradeJumpUtils.openNativeUri(activity, "/BankTransfer/ViewTransferTime_App");
            }
        }
    }

    private void dismissBankPicker() {
        // Asks the picker to close only when it exists and is showing, so this is safe to call
        // from `onPause` at any time.
        if (bankPicker != null && bankPicker.isShowing()) {
            bankPicker.dismissAndClose();
        }
    }

    private void queryBankAccount() {
        // Without a selected bank there is no bank code to send, so the 413 query is skipped.
        if (selectedBank == null) {
            return;
        }
        // Request 413 carries the selected bank's Yhdm and Hbdm. Its reply drives message 8 and
        // the bank-hours tip.
        final TradeRequest tradeRequest = new TypedTradeReq((short) 413, selectedBank.getYhdm(),
                selectedBank.getHbdm()).createPacket();
        TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null, true);
        sendRequest(task);
    }

    private void queryBankBalance(String accountNo) {
        // Request 276 is sent in RMB with an empty second field. An empty account number is
        // allowed; `refresh` and the bank row tap both send one.
        TradeRequest tradeRequest = new TypedTradeReq((short) 276, TradeRule.BZ.RMB.name(), "", accountNo)
                .createPacket();
        TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null, true);
        sendRequest(task);
    }

    private void queryUserFund() {
        // Request 601 with an empty argument. Its first fund entry feeds the pending amount row
        // through message 4.
        TradeRequest tradeRequest = new FundInfoReq("").createPacket();
        TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null, true);
        sendRequest(task);
    }

    // 获取广告
    public void loadAd() {
        // The controller is created once. Each call replaces its listener and starts a new load.
        if (adController == null) {
            adController = new TradeQrqmAdController(activity);
        }

        adController.setListener(new TradeQrqmAdController.AdListener() {
            @Override
            public void onAdLoaded(final TradeQrqmAdController.AdData item) {
                // The ad callback may arrive off the main thread, so the view changes are posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // When the reply lacks the middle slot key, the ad layout keeps whatever
                        // visibility it had before.
                        if (item != null
                                && item.adLists != null
                                && item.adLists.containsKey("trade_yzzz_middle_ad")) // 中部广告位
                        {
                            List<TradeQrqmAdController.AdItem> trade_yzzz_middle_ad =
                                    item.adLists.get("trade_yzzz_middle_ad");
                            // Only the first item in the slot is shown. An empty or null list
                            // hides the ad.
                            if (trade_yzzz_middle_ad != null && trade_yzzz_middle_ad.size() > 0) {
                                final TradeQrqmAdController.AdItem adItem = trade_yzzz_middle_ad.get(0);
                                if (adItem != null) {
                                    adLayout.setVisibility(View.VISIBLE);
                                    adText.setText(adItem.title);
                                    adLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 跳转url
                                            ActivityLauncher.openUrl(getContext(), adItem.jumpUrl);
                                        }
                                    });

                                    // 加载图片
                                    ImageUtil.loadImageWithPlaceholders(adItem.imageUrl, adImage,
                                                                        R.drawable.ic_ttb_ad, R.drawable.ic_ttb_ad);

                                } else {
                                    adLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // Hides the ad when the middle slot is present but holds no items.
                                adLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            // Combined ad and fund replies are ignored. This screen gets its fund value from the
            // 601 reply instead.
            @Override
            public void onAdAndFundLoaded(TradeQrqmAdController.AdData arg0,
                                          TradeQrqmAdController.FundInfo arg1) {
            }
        });

        adController.loadAdForMethod("app_trade_yzzz", TradeQrqmAdController.Market.A, "marketad");
    }

    private void queryDayAccount(String handNo) {
        // Uses the selected bank's account when there is one, and falls back to the logged-in user
        // id otherwise.
        String accountNo = selectedBank == null ? UserInfo.getInstance().getUser().getUserId() : selectedBank.getZjzh();
        TradeRequest tradeRequest = new TypedTradeReq((short) 403, TradeRule.BZ.RMB.name(), handNo,
                                                      accountNo).createPacket();
        TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null, true);
        sendRequest(task);
    }

    private void submitTransfer() {
        // The checks run in this order: network, empty amount, a lone ".", non-positive amount,
        // empty password, no bank. Each failure shows a dialog and stops.
        if (activity != null && !NetworkUtil.isNetworkAvailableForUse(activity)) {
            showErrorDialog(R.string.network_connect_error_retry);
            return;
        }
        String value = bankValue.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            showErrorDialog(R.string.trade_bank_zr_empty_text);
            return;
        }
        if (".".equals(value)) {
            showMessageDialog(getString(R.string.trade_bank_zr_error), Gravity.CENTER);
            return;
        }
        // A value that does not parse, such as "1.2.3", is not rejected here. The exception is
        // swallowed and the raw text goes to the server.
        try {
            if (Double.parseDouble(value) <= 0) {
                showErrorDialog(R.string.trade_bank_zr_empty_text2);
                return;
            }
        } catch (Exception e1) {
        }
        String textStr = funcPassword.getText().toString().trim();
        if (TextUtils.isEmpty(textStr)) {
            showErrorDialog(R.string.trade_bank_func_password_empty);
            return;
        }
        if (selectedBank == null) {
            showMessageDialog("没有选择的银行", Gravity.CENTER);
            return;
        }
        // A null bank was rejected just above, so this is always the selected bank's Zjzh here.
        String accountNo = selectedBank == null ? UserInfo.getInstance().getUser().getUserId() : selectedBank.getZjzh();
        showProgressDialog(R.string.loading_progress_text);
        TradeRequest tradeRequest = new TypedTradeReq((short) 402, "1", selectedBank.getYhdm(),
                                                      TradeRule.BZ.RMB.name(), value, textStr, "", accountNo)
                .createPacket();
        // Builds request 402 from the type "1", the bank code, RMB, the typed amount, the password
        // and the account. The task's last flag is false here, whereas the query requests pass
        // true.
        TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null, false);
        sendRequest(task);
    }

    @Override
    protected void completed(Processor proc) {
        if (proc instanceof TradeResponseParser) {
            final TradeResponseParser response = (TradeResponseParser)proc;
            TradeLog.logDebug(TAG, response.getHeader().getmPkgSize() + ">>>>>>>" + response.getHeader().getmMsgId());
            // Replies are routed by the message id in their header, matching the ids of the
            // requests built above. Other ids are ignored.
            if (response.getHeader().getmMsgId() == 276) {
                BankTransferResponse bt = new BankTransferResponse(response);
                // A failed 276 reply returns without posting anything, so the screen keeps its
                // previous state.
                if (!bt.isSuccess()) {
                    return;
                }
                List<Bank> bankCards = bt.getAvailableBanks();
                if (null != bankCards && bankCards.size() > 0) {
                    Bank selBank = pickBank(bankCards);

                    // First bank choice after creation or resume. It takes the parent's bank, or
                    // else the first card. It then sends one more 276 query for that account, up
                    // to three times in a row.
                    if (selectedBank == null) {
                        // 首次选中银行时最多再查询三次余额
                        pendingRetryCount++;
                        selectedBank = selBank;
                        // `selectedBank` and `selBank` are the same object, so these setters
                        // rewrite fields on that `Bank` itself. It may be the parent's bank or an
                        // entry of `bankCards`.
                        selectedBank.setYhdm(selBank.getSfcgyhdm());
                        selectedBank.setYhmc(selBank.getBankmc());
                        selectedBank.setYhzzbz(selBank.getYhzzbz());
                        syncBankToParent(selectedBank);
                        if(pendingRetryCount<=3) {
                            queryBankBalance(selBank.getZjzh());
                        }
                    } else {
                        // A reply that arrives with a bank already selected resets the re-query
                        // counter and re-applies the pick, without a new query.
                        pendingRetryCount = 0;
                        selectedBank = selBank;
                        selectedBank.setYhdm(selBank.getSfcgyhdm());
                        selectedBank.setYhmc(selBank.getBankmc());
                        selectedBank.setYhzzbz(selBank.getYhzzbz());
                        syncBankToParent(selectedBank);
                    }

                    int index = 0;
                    // The list and names are built only when no list is held, so the picker keeps
                    // the first list until `onResume` clears it.
                    if (bankList == null || bankList.isEmpty()) {
                        this.bankList = bankCards;
                        bankNames = new String[bankList.size()];
                        for (Bank item : bankCards) {
                            bankNames[index++] = item.getBankmc();
                        }
                    }
                    // Posts the rounded Kq of each card whose Yhdm and Zjzh both equal the
                    // selection's. If several cards match, message 1 runs once per match and the
                    // last one shown wins.
                    for (Bank item : bankCards) {
                        // 初始化银行相关的可取现金赋值
                        if (selectedBank != null && TradeUtils.isNotEmptyAndNotDash(selectedBank.getYhdm())
                            && TradeUtils.isNotEmptyAndNotDash(selectedBank.getZjzh())
                            && selectedBank.getYhdm().equals(item.getYhdm())
                            && selectedBank.getZjzh().equals(item.getZjzh())) {
                            postMessage(1, DecimalMath.roundScale(item.getKq(), 2));
                        }
                    }
                    // Posted after message 1, so the amount is shown before `refreshBankUi`
                    // relabels the bank row and sends the 413 query.
                    postMessage(2, null);
                } else {
                    // An empty or null card list means no bank is linked, which leads to the
                    // bind-card prompt.
                    postMessage(6, null);
                }
            } else if (response.getHeader().getmMsgId() == 402) {
                final BankTransferResponse result = new BankTransferResponse(response);
                if (result.isSuccess()) {
                    // Waits 2500 ms before the 403 result query. `postMessageDelayed` reads this
                    // field.
                    delayMillis = 2500;
                    postMessageDelayed(9, result.getEntrustNo());
                } else if (!result.isTimeout()) {
                    if (result.getRecordCount() > 0) {
                        // The six values are passed by position into `showTransferResult`'s
                        // parameters, so their order here decides which dialog text each one
                        // fills.
                        showTransferResult(result.getTransferType(), result.getTransferDesc(),
                                           result.getTransferMessage(), result.getSerialNo(),
                                           result.getBankAccount(), result.getTargetAccount());
                    } else {
                        postMessage(3, result.getMessage());
                    }
                } else {
                    postMessage(3, result.getMessage());
                }
            } else if (response.getHeader().getmMsgId() == 601) {
                // Only the first fund entry is used. An empty or null list leaves the pending
                // amount row as it was.
                FundInfoResponse fundResponse = new FundInfoResponse(response);
                if (fundResponse.getFundList() != null && fundResponse.getFundList().size() > 0) {
                    FundInfo info = fundResponse.getFundList().get(0);
                    postMessage(4, info.mJjye);
                }
            } else if (response.getHeader().getmMsgId() == 413) {
                BankTransferResponse bt = new BankTransferResponse(response);
                if (bt.isSuccess()) {
                    // A failed 413 reply posts null, which hides the bank-hours tip in
                    // `updateTipsVisibility`.
                    postMessage(8, bt.getStatusCode());
                } else {
                    postMessage(8, null);
                }
            } else if (response.getHeader().getmMsgId() == 403) {
                // The result page opens in every case. It gets the first day-account entry when
                // the reply succeeds and has one, and null otherwise, along with the amount
                // field's real text.
                BankTransferResponse bt = new BankTransferResponse(response);
                if (bt.isSuccess()) {
                    List<BankDayAccount> accounts = bt.getDayAccounts();
                    if (accounts != null && accounts.size() > 0) {
                        BankDayAccount account = accounts.get(0);
                        TradeJumpUtils.openBankTransferResult(activity, 2, bankValue.getRealText().toString(),
                                                              selectedBank, account);
                    } else {
                        TradeJumpUtils.openBankTransferResult(activity, 2, bankValue.getRealText().toString(),
                                                              selectedBank, null);
                    }
                } else {
                    TradeJumpUtils.openBankTransferResult(activity, 2, bankValue.getRealText().toString(), selectedBank,
                                                          null);
                }
                // Message 16 clears the form and schedules the balance refresh. The transfer id it
                // carries is not read by that case.
                postMessage(16, bt.getTransferId());
            }
        }
    }

    @Override
    protected void exception(Exception e, HttpHandler httpHandler) {
        e.printStackTrace();
        // Post-increment lets counts 0, 1 and 2 pass, so three failures trigger a refresh and
        // later ones are only printed.
        if (retryCount++ < 3) {
            refresh();
        }
    }

    public void reset() {
    }

    /**
     * 判断当前选中的银行是否有变化，如有变化，更新UI
     */
    private void updateSelectedBank(final Bank foreBank) {
        // Redraws only when both banks exist and their Yhdm codes differ. The new bank's Yhdm must
        // be non-null for the comparison.
        if (foreBank != null && selectedBank != null && !foreBank.getYhdm().equals(selectedBank.getYhdm())) {
            // 刷新银行卡信息
            depositBank.setText(foreBank.getYhmc() + "(" + BankHelper.getAccountTypeName(foreBank) + ")");
            funcPassword.setText("");
            bankValue.setText("");
            // 刷新金额
            postMessage(1, DecimalMath.roundScale(foreBank.getKq(), 2));
        }
    }

    private Bank pickBank(final List<Bank> bankCards) {
        // The parent's bank always wins. The list is used only when the parent has none.
        if ((BankFrameFragment)getParentFragment() != null) {
            final Bank parentBank = ((BankFrameFragment)getParentFragment()).getBank();
            if (parentBank != null) {
                return parentBank;
            }
        }

        // Callers pass either null or a list already checked to be non-empty, since `get(0)` on an
        // empty list would throw.
        if (bankCards != null) {
            return bankCards.get(0);
        }

        return null;
    }

    /**
     * Keeps the parent's bank in step, so that `pickBank` returns the same choice on the next
     * refresh or after resume.
     */
    private void syncBankToParent(final Bank newSelectedBank) {
        BankFrameFragment parentFragment = (BankFrameFragment)getParentFragment();
        if (parentFragment != null) {
            parentFragment.setBank(newSelectedBank);
        }
    }

    private void refreshBankUi() {
        // Nothing to draw until a 276 reply has set a bank.
        if (selectedBank == null) {
            return;
        }
        // With several banks, the label adds the account type name and the inputs are cleared. A
        // single bank shows only its name. Both cases make the row open the picker.
        if(bankList!=null && bankList.size()>1) {
            depositBank.setText(selectedBank.getYhmc() + "(" + BankHelper.getAccountTypeName(selectedBank) + ")");
            funcPassword.setText("");
            bankValue.setText("");
            depositBank.setOnClickListener(this);
            depositBankLayout.setOnClickListener(this);
        }else{
            depositBank.setText(selectedBank.getYhmc());
            depositBank.setOnClickListener(this);
            depositBankLayout.setOnClickListener(this);
        }
        // The 7x24 text applies when Yhzzbz is "1". Otherwise the bank's Yysj opening hours are
        // shown.
        updateTimeTips("1".equals(selectedBank.getYhzzbz()));
        // Sends the 413 query every time the bank UI is redrawn, including after each picker
        // choice.
        queryBankAccount();
    }

    private void updateTimeTips(boolean isFlash) {
        if (isFlash) {
            bankTimeText.setText(StringResUtil.getString(R.string.trade_bank_tips_7x24));
            bankTimeText.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_23));
        } else {
            // When Yysj is empty, the previous text and colour stay as they are.
            if (!TextUtils.isEmpty(selectedBank.getYysj())) {
                bankTimeText.setText(
                        StringResUtil.getFormattedString(R.string.trade_bank_tips, new Object[]{selectedBank.getYysj()}));
                bankTimeText.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));
            }
        }
    }

    private void updateTipsVisibility(Object msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BankFrameFragment parentFragment = (BankFrameFragment)getParentFragment();
        if (parentFragment == null)
            return;
        // Only the String "0" counts. A null from a failed 413 reply, or any other code, hides the
        // tip.
        boolean shouldShow = msg instanceof String && "0".equals(msg);
        // The tip lives in the activity's layout, so it is touched only while this fragment is
        // shown and the parent's tab 1 is active.
        if (!hidden && parentFragment.getTabPosition() == 1) {
            activity.findViewById(R.id.bank_time_tips).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    private void showErrorDialog(int res) {
        AlertDialog dialog = DialogUtils.createMessageDialogRes(activity, "", res, "确定",
                                                                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        DialogUtils.showDialogSafely(activity, dialog);
    }

    public void showMessageDialog(String msg, int gravity) {
        // Closes the previous message dialog first, so at most one of these dialogs is open at a
        // time.
        if (messageDialog != null) {
            DialogUtils.dismissDialog(messageDialog);
        }
        messageDialog = DialogUtils.createMessageDialogGravity(activity, "", msg, gravity, "确定",
                                                               new DialogInterface.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(DialogInterface dialog,
                                                                                       int which) {
                                                                       if (dialog != null) {
                                                                           dialog.dismiss();
                                                                       }
                                                                   }
                                                               });
        DialogUtils.showDialogSafely(activity, messageDialog);

    }

    /**
     * Builds a fresh `Message` each time and queues it to the main-looper handler, so callers may
     * run on any thread.
     */
    private void postMessage(int what, Object object) {
        Message message = new Message();
        message.what = what;
        message.obj = object;
        handler.sendMessage(message);
    }

    private void postMessageDelayed(int what, Object object) {
        Message message = new Message();
        message.what = what;
        message.obj = object;
        // The delay is the shared `delayMillis` field, not a parameter, so it must be set before
        // each call.
        handler.sendMessageDelayed(message, delayMillis);
    }

    private void showTtbTips(final String amount) {
        try {
            // Non-positive, unparsable or "--" amounts hide the whole row, so the rest of the
            // method runs only for amounts above zero.
            if (!isPositiveBalance(amount)) {
                ttbLayout.setVisibility(View.GONE);
                return;
            } else {
                ttbLayout.setVisibility(View.VISIBLE);
            }
            SpannableString spannableString;
            if (".00".equals(amount)) {
                spannableString = new SpannableString(String.format(getString(R.string.trade_bank_ttb_tips), "0.00"));
            } else {
                spannableString = new SpannableString(String.format(getString(R.string.trade_bank_ttb_tips), amount));
            }
            // 末尾三个字符作为可点击链接
            int spanStart = spannableString.length() - 3;
            // The clickable link is the last three characters of the formatted text. For a
            // 20-character string it covers indexes 17 to 20.
            int spanEnd = spannableString.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (isPositiveBalance(amount)) {
                        openWebPage("/SchroederFund/FundCash_App");
                    } else {
                        openWebPage("/SchroederFund/Index_App");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.trade_bank_red_color));
                    ds.setUnderlineText(false);
                }
            };
            // The span runs from `spanStart` to the end of the text. `LinkMovementMethod` is what
            // makes the span respond to taps.
            spannableString.setSpan(clickableSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ttbText.setMovementMethod(LinkMovementMethod.getInstance());
            ttbText.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isPositiveBalance(final String amount) {
        // "--" is the placeholder used before the fund reply arrives. Anything that fails to
        // parse, including null, falls through to false.
        if (!"--".equals(amount)) {
            try {
                // Only values strictly above zero count. For example "0.00" gives false and "0.01"
                // gives true.
                if (Double.valueOf(Double.parseDouble(amount)) > 0) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    private void openWebPage(final String page) {
        Bundle bundle = new Bundle();
        bundle.putString("islogin", "1");
        // The page path is appended to the quicktrade URI as its url parameter. The bundle also
        // marks the page as needing login.
        String uri = "dfcft://quicktrade?tradeflag=webh5&url=" + page;
        bundle.putString("uri", uri);
        new TradeFrameEntry().launch(activity, true, null, bundle);
    }

    /**
     * True while the amount input shows its keyboard: a back press then closes the keyboard
     * (handleBack) instead of leaving the screen.
     */
    public boolean canHandleBack() {
        return bankValue != null && bankValue.isKeyboardShowing();
    }

    /**
     * Does nothing when the custom keyboard is not showing. `canHandleBack` gates the call.
     */
    public void handleBack() {
        if (bankValue != null && bankValue.isKeyboardShowing()) {
            bankValue.dismissKeyboardView();
        }
    }

    /**
     * Always returns false, so swipe handling is turned off for this fragment.
     */
    public boolean isSwipeEnabled() {
        return false;
    }

    public void showBindCardDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Skipped while the tab is hidden. The prompt then appears only on a later visible refresh
        // that again finds no cards.
        if(hidden) {
            return;
        }
        // The confirm button opens the bind-card web page, its path resolved to a full URL by the
        // global config. The cancel button only closes the dialog.
        DialogUtils.showTwoButtonDialog(activity, "系统提示",
                StringResUtil.getString(R.string.trade_bank_bind_info), "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url",
                                TradeGlobalConfigManager.getInstance().resolveHttpUrl("/More/BindBankCard_App"));
                        bundle.putString("islogin", "1");
                        bundle.putString("tradeflag", "webh5");
                        new TradeFrameEntry().launch(activity, true, null, bundle);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


    }

    public void showTransferResult(final String type, final String url, final String message,
                                   final String btnTxt, final String title, final String noBtnTxt) {
        // Posted to the UI thread because `completed` calls this with reply data and then shows
        // dialogs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // Type "1" gets a one-button notice. Types "2" and "3" get a two-button dialog.
                // Any other type only closes the progress dialog.
                if ("1".equals(type)) {
                    AlertDialog dialog = DialogUtils.createMessageDialogTwo(activity, "温馨提示", message,
                            activity.getString(R.string.trade_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        // An empty url makes the confirm button only close the
                                        // dialog. Routing errors are swallowed, so a bad url does
                                        // nothing.
                                        if (!TextUtils.isEmpty(url)) {
                                            final TradeRoute route = new CommonTradeEntry().setNativeMode(false)
                                                    .setLoginMode(true)
                                                    .setUrl(url)
                                                    .enableHandlers()
                                                    .build();
                                            if (route != null) {
                                                route.dispatch(activity);
                                            }

                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }, null, null);
                    DialogUtils.showDialogSafely(activity, dialog);
                } else if ("2".equals(type)|| "3".equals(type)) {
                    // An empty title falls back to the default failure title, and an empty
                    // negative label falls back to "取消".
                    AlertDialog dialog = DialogUtils.createMessageDialogTwo(activity, TextUtils.isEmpty(title) ? "银证转账失败" : title,
                            message, btnTxt, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            final TradeRoute route = new CommonTradeEntry().setNativeMode(false)
                                                    .setLoginMode(true)
                                                    .setUrl(url)
                                                    .enableHandlers()
                                                    .build();
                                            if (route != null) {
                                                route.dispatch(activity);
                                            }

                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }, TextUtils.isEmpty(noBtnTxt) ? "取消" : noBtnTxt, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(activity, dialog);
                }
            }
        });
    }
}
