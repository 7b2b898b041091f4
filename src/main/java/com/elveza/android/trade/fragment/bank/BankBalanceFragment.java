/*
 * Shows a paged list of daily bank-transfer records for one bank, with a date-range query and a
 * bank switcher whose selection is kept by the parent BankFrameFragment. onResume and
 * onHiddenChanged set needRefresh and call refreshIfNeeded, which resets the list and sends the
 * bank-list request (id 276) and the account request (id 2011). completed wraps each response in a
 * BankResponse and posts the result to one of two main-looper handlers. handler renders account
 * pages; messageHandler redraws the bank header, shows the bind-bank dialog or toggles the time
 * tip. The selected bank is re-read from the parent before each account request.
 */
package com.elveza.android.trade.fragment.bank;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.logevent.EventLogger;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.BankAccountAdapter;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.fragment.TradeBankBalanceDetailFragment;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.BankSelectDialog;
import com.elveza.android.trade.ui.frame.launch.FramePageLauncher;
import com.elveza.android.trade.util.BankNameFormatter;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.trade.widget.TradeListView;
import com.elveza.android.util.AppLog;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtils;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.bank.BankRequestBuilder;
import com.elveza.service.trade.response.bank.BankResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import skin.lib.SkinManager;

public class BankBalanceFragment extends TradeBaseFragment {

    private View rootView;
    private TimeChooseQueryView timeQueryView;
    private TradeListView listView;
    /**
     * Rows requested per page. A page returning at least this many rows is taken to mean that more
     * rows follow.
     */
    private int pageSize = 10;
    /**
     * Zero means the first page. After a full page, updateView replaces it with the getDwc value
     * of the last row received, so later requests send a row position rather than a page number.
     */
    private int pageIndex;
    private List<BankDayAccount> accountList;
    private List<Bank> bankList;
    private BankAccountAdapter accountAdapter;
    /**
     * Set by onResume, onHiddenChanged and businessTimeout; refreshIfNeeded consumes it and clears
     * it.
     */
    private boolean needRefresh = false;
    private TextView emptyView;
    /**
     * Starts true and mirrors onHiddenChanged. While it is true, the time tip is left unchanged
     * and the bind-bank dialog is skipped.
     */
    private boolean hidden = true;
    private boolean viewReady = false;
    private String[] bankNames;
    //当前选中的银行
    private Bank selectedBank;
    private TextView depositBankText;
    //银行编码
    private String selectedBankCode;
    private LinearLayout depositBankLayout;
    private ListHeadView listHeadView;
    private BankSelectDialog bankSelectDialog;

    /**********************界面刷新时机控制变量**********************/
    //当前界面是否暂停刷新
    private boolean refreshBlocked = true;

    /**
     * Receives account-list results (what 1) on the main thread, renders them and then hides the
     * progress dialog.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    updateView((BankResponse) msg.obj);
                    dismissProgress();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here. View lookups happen in onViewCreated, which sets viewReady so
        // onHiddenChanged knows the views exist.
        rootView = inflater.inflate(R.layout.fragment_bank_balance, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        depositBankText = (TextView) view.findViewById(R.id.deposit_bank);
        depositBankLayout = (LinearLayout) view.findViewById(R.id.deposit_bank_layout);
        listView = (TradeListView) rootView.findViewById(R.id.bank_balance_list);
        emptyView = (TextView) rootView.findViewById(R.id.empty_list);
        listHeadView = (ListHeadView) rootView.findViewById(R.id.list_head_view);

        listHeadView.showStringList(new String[]{
                getString(R.string.trade_list_title_time),
                getString(R.string.trade_list_title_transfer_fund),
                getString(R.string.trade_list_title_fund_balance),
                getString(R.string.trade_list_title_direction_state)});
        listHeadView.setBackgroundColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_6));
        listHeadView.setTextColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_16));

        accountList = new ArrayList<>();

        accountAdapter = new BankAccountAdapter(accountList, mActivity);

        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(accountAdapter);
        listView.setGetMoreEnabled(true);
        listView.setAutoGetMoreEnabled(true);
        // The refresh callback re-requests using the current pageIndex without resetting it, so it
        // continues from the stored position.
        listView.setOnRefreshListener(new TradeListView.RefreshListener() {
            @Override
            public void onRefresh() {
                requestAccountList();
            }
        });

        // mScrollView comes from TradeBaseFragment; it is passed so the list can cooperate with
        // the enclosing scroll view.
        listView.setParentView(mScrollView);

        timeQueryView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
        timeQueryView.setOnQueryListener(new TimeChooseQueryView.QueryClickListener() {
            @Override
            public void onQueryClick() {
                EventLogger.log(mActivity,"yzzz.yhls.cxbutton");
                queryAccounts();
            }
        });
        timeQueryView.setOnPickTimeListener(new TimeChooseQueryView.TimePickListener() {
            @Override
            public void onPickStartTime() {
                EventLogger.log(mActivity,"yzzz.yhls.qsdate");
            }

            @Override
            public void onPickEndTime() {
                EventLogger.log(mActivity,"yzzz.yhls.jzdate");
            }
        });

        Bundle bundle = getArguments();
        // An optional "time" argument in yyyy-MM-dd HH:mm:ss form sets both the start and the end
        // of the query range to that moment. A string that fails to parse is ignored, which leaves
        // the view's default range.
        if (bundle != null && bundle.containsKey("time")) {
            String strTime = bundle.getString("time","");
            if (!TextUtils.isEmpty(strTime)) {
                try {
                    Date date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(strTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    timeQueryView.setStartTimeFromCalendar(calendar);
                    timeQueryView.setEndTimeFromCalendar(calendar);
                } catch (ParseException e) {
                }
            }
        }

        accountAdapter.setOnAccountClickListener(new BankAccountAdapter.AccountClickListener() {

            @Override
            public void onAccountClick(BankDayAccount bankDayAccount) {
                // Copies the row's own fields into the fields the detail fragment reads. When a
                // bank response has supplied a bank code, it is also stamped on the row. The
                // clicked row object is changed in place and then passed in the bundle.
                if (!TextUtils.isEmpty(selectedBankCode)){
                    bankDayAccount.setYhdm(selectedBankCode);
                }
                bankDayAccount.setZzrq(bankDayAccount.getFsrq());
                bankDayAccount.setZzsj(bankDayAccount.getFssj());
                bankDayAccount.setZzje(bankDayAccount.getFsje());
                bankDayAccount.setFshye(bankDayAccount.getZjye());
                bankDayAccount.setQrxx(bankDayAccount.getQsrq());
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeBankBalanceDetailFragment.class.getName());
                bundle.putSerializable("bundle_key_bank_balance", bankDayAccount);
                bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                // Opens a frame page that hosts TradeBankBalanceDetailFragment, named by class in
                // the bundle.
                new FramePageLauncher().launch(mActivity, true, null, bundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        needRefresh = true;
        refreshIfNeeded();
        refreshBlocked = false;
    }

    @Override
    public void onPause() {
        // Clearing the reference means the next header tap builds a fresh dialog.
        dismissBankDialog();
        bankSelectDialog = null;
        refreshBlocked = true;
        super.onPause();
    }

    private void refreshIfNeeded() {
        // The tip is hidden on every call, even when refresh is blocked.
        hideBankTips();
        if (refreshBlocked) return;
        AppLog.e("BankBalanceFragment", "need refresh=" + needRefresh);
        if (needRefresh) {
            // The list is reset before the network check, so it is cleared even when offline, and
            // showNetworkError then puts the error text in its place.
            pageIndex = 0;
            needRefresh = false;
            resetList();
            if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                showNetworkError();
                return;
            }
            requestBankList();
            requestAccountList();
        }
    }

    /**
     * Checks run in this order: network, a valid time range, and the limit of 100 passed to
     * isDatePeriodBig. Only when all pass does it restart at position 0. Unlike refreshIfNeeded,
     * it does not re-request the bank list.
     */
    private void queryAccounts() {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            showNetworkError();
            return;
        }

        if (!timeQueryView.isTimeValid()) {
            TradeUtils.showTimeInvalidTip(mActivity);
            return;
        }

        if (timeQueryView.isDatePeriodBig(100)) {
            TradeUtils.showPeriodTooLongTip(mActivity);
            return;
        }

        pageIndex = 0;
        needRefresh = false;
        resetList();
        requestAccountList();
    }

    private void resetList() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            // Restores the normal empty-list text, because showNetworkError may have replaced it.
            emptyView.setText(ResourceUtils.getString(R.string.tips_empty_day_account));
            emptyView.setVisibility(View.GONE);

            accountList.clear();
            accountAdapter.notifyDataSetChanged();
            listView.removeFooter();
            listView.initFooterView();
            listView.refreshStart();
        }

        if (depositBankText != null) {
            // Compares the parent's current bank with the one used for the last request. If the
            // bank code changed, the header text is cleared until updateBankHeader writes it
            // again.
            Bank bank = getSelectedBank(null);
            if (bank != null && selectedBank != null && !bank.getYhdm().equals(selectedBank.getYhdm())) {
                depositBankText.setText("");
            }
        }
    }

    private void requestBankList() {
        // completed matches id 276 to read the bank list from the response; the currency is RMB
        // and the other two arguments are empty.
        TradeRequest request = new BankRequestBuilder((short) 276, TradeRule.BZ.RMB.name(), "", "").build();
        sendRequest(new TradeRequestTask(request, 0, null, true));
    }

    private void requestAccountList() {
        // With no selected bank, for example on the first load before any bank list has arrived,
        // the user id is sent in place of the bank account.
        selectedBank = getSelectedBank(null);
        String bankCode;
        if (selectedBank == null) {
            bankCode = UserInfo.getInstance().getUser().getUserId();
        } else {
            bankCode = selectedBank.getZjzh();
        }
        // completed matches id 2011 to render the account page; pageIndex is sent as the start
        // position and pageSize as the row count.
        TradeRequest request = new BankRequestBuilder((short) 2011, timeQueryView.getStartTimeString(), timeQueryView.getEndTimeString(), pageIndex, pageSize, bankCode).build();
        sendRequest(new TradeRequestTask(request, 0, null, true));
    }

    /**
     * Handles messages built by sendViewMessage: 6 shows the bind-bank dialog, 8 toggles the time
     * tip with msg.obj, and 2 redraws the bank header.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    showBindBankDialog();
                    break;
                case 8:
                    updateTimeTips(msg.obj);
                    break;
                case 2:
                    updateBankHeader();
                    break;
            }
        }
    };

    private void updateTimeTips(Object obj) {
        if(mActivity == null || mActivity.isFinishing()){
            return;
        }

        // The tip is shown only when the status is the string "0". A null or non-string status
        // hides it, and a hidden fragment leaves it untouched.
        boolean zero = false;
        if(obj instanceof String){
            zero = "0".equals(obj);
        }
        if (!hidden) {
            mActivity.findViewById(R.id.bank_time_tips).setVisibility(zero ? View.VISIBLE : View.GONE);
        }
        return;
    }

    private void dismissBankDialog() {
        if (bankSelectDialog != null && bankSelectDialog.isShowing()) {
            bankSelectDialog.dismiss();
        }
    }

    @Override
    protected void completed(Processor result) {
        // Dispatches on the header message id. Ids 2011 and 403 are both posted to handler for
        // list rendering; 405 and 276 update bank state; 413 posts the time status. Any other id
        // is ignored.
        if (result instanceof TradeResponseParser) {
            TradeResponseParser response = (TradeResponseParser) result;
            AppLog.info("BankBalanceFragment", response.getHeader().getmPkgSize() + ">>>>>>>" + response.getHeader().getmMsgId());
            if (response.getHeader().getmMsgId() == 2011) {
                BankResponse result1 = new BankResponse(response);
                Message msg = Message.obtain();
                msg.obj = result1;
                msg.what = 1;
                handler.sendMessage(msg);
            } else if (response.getHeader().getmMsgId() == 403) {
                BankResponse result1 = new BankResponse(response);
                Message msg = Message.obtain();
                msg.obj = result1;
                msg.what = 1;
                handler.sendMessage(msg);
            } else if (response.getHeader().getmMsgId() == 405) {
                BankResponse result1 = new BankResponse(response);
                if (result1.isSuccess()) {
                    List<Bank> banks = result1.getBindBankList();
                    if (banks != null && banks.size() > 0) {
                        // The first bound bank's code becomes selectedBankCode, which is later
                        // stamped on rows opened in the detail page.
                        selectedBankCode = banks.get(0).getYhdm();
                    }
                }
            } else if (response.getHeader().getmMsgId() == 276) {
                BankResponse result1 = new BankResponse(response);
                if (result1.isSuccess()) {
                    bankList = result1.getBankList();
                    if (bankList != null && bankList.size() > 0) {
                        // Prefers the parent's bank and falls back to the first bank in the list.
                        // Its code and name are filled from the getSfcgyhdm and getBankmc fields
                        // and saved back to the parent, so later requests and the header read the
                        // same bank.
                        selectedBank = getSelectedBank(bankList);
                        selectedBank.setYhdm(selectedBank.getSfcgyhdm());
                        selectedBank.setYhmc(selectedBank.getBankmc());
                        selectedBank.setZhlb(selectedBank.getZhlb());
                        saveSelectedBank(selectedBank);
                        bankNames = new String[bankList.size()];
                        int i = 0;
                        selectedBankCode = selectedBank.getYhdm();
                        // Builds bankNames in the same order as bankList; the header click treats
                        // a non-null bankNames as "list loaded". When a list entry matches the
                        // selected bank on both code and account, its kq value is copied onto the
                        // selected bank.
                        for (Bank bank : bankList) {
                            bankNames[i++] = bank.getBankmc();
                            if (selectedBank != null && TradeUtils.isNotEmpty(selectedBank.getYhdm()) && TradeUtils.isNotEmpty(selectedBank.getZjzh()) &&
                                    selectedBank.getYhdm().equals(bank.getYhdm()) && selectedBank.getZjzh().equals(bank.getZjzh())) {
                                selectedBank.setKq(bank.getKq());
                            }
                        }

                        sendViewMessage(2, null);
                    } else {
                        // An empty bank list prompts the user to bind a bank.
                        sendViewMessage(6, null);
                    }
                }
            } else if (response.getHeader().getmMsgId() == 413) {
                BankResponse result1 = new BankResponse(response);
                if (result1.isSuccess()) {
                    sendViewMessage(8, result1.getTimeStatus());
                } else {
                    // A failed status request still posts what 8, with null, which hides the tip.
                    sendViewMessage(8, null);
                }
            }
        }
    }

    @Override
    protected void exception(Exception exception, HttpHandler error) {
        exception.printStackTrace();
    }

    private void dismissProgress() {
        hideProgressDialog();
    }

    /**
     * The parent's choice wins; the first bank is used only when a list is passed and the parent
     * has none. getParentFragment is cast to BankFrameFragment, so this fragment must sit under
     * one of those or under no parent fragment.
     */
    private Bank getSelectedBank(List<Bank> banks) {
        BankFrameFragment bankFrameFragment = (BankFrameFragment) getParentFragment();
        Bank bank = null;
        if (bankFrameFragment != null) {
            bank = (bankFrameFragment).getSelectedBank();
        }
        if (null == bank && banks != null) {
            bank = banks.get(0);
        }
        return bank;
    }

    private void saveSelectedBank(Bank bank) {
        BankFrameFragment bankFrameFragment = (BankFrameFragment) getParentFragment();
        if (bankFrameFragment != null) {
            bankFrameFragment.setSelectedBank(bank);
        }
    }


    private void updateView(BankResponse result) {
        AppLog.info("BankBalanceFragment", "updateView " + result.getResultInfo() + ">>>>>>>" + result.isSuccess());
        if(result.isSuccess()) {
            List<BankDayAccount> accounts = result.getDayAccountList();
            if (accounts != null) {
                if (accounts.size() == 0) {
                    // An empty first page swaps the list for the empty view. An empty later page
                    // keeps the rows and shows the no-more footer with the total count.
                    if (pageIndex == 0) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        listView.showNoMoreData(String.format(ResourceUtils.getString(R.string.query_list_bottom_history_day_account), accountList.size()));
                    }
                } else {
                    if (pageIndex == 0) {
                        accountList.clear();
                    }
                    accountList.addAll(accounts);
                    boolean hasMore = false;
                    // With pageSize 10: a page of 10 rows sets hasMore and moves pageIndex to the
                    // last row's getDwc value, while a page of 7 rows ends paging and the footer
                    // shows the total count.
                    if (accounts.size() >= pageSize) {
                        hasMore = true;
                        pageIndex = accounts.get(accounts.size() - 1).getDwc();
                    }

                    accountAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (!hasMore) {
                        listView.showNoMoreData(String.format(ResourceUtils.getString(R.string.query_list_bottom_history_day_account), accountList.size()));
                    } else {
                        listView.setGetMoreEnabled(true);
                    }
                }
            }
        } else {
            hideListAndEmpty();
            dismissProgress();
        }
    }

    @Override
    public void businessTimeout(int msgId, TradeResponseParser response) {
        // For the account request only, the list is hidden on the UI thread and needRefresh is
        // set, so the next resume or show fetches again.
        if (msgId == 2011) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideListAndEmpty();
                    dismissProgress();
                }
            });
            needRefresh = true;
        }
        super.businessTimeout(msgId, response);
    }

    private void hideListAndEmpty(){
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void sendViewMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    private void updateBankHeader() {
        selectedBank = getSelectedBank(null);
        if (selectedBank != null && bankList != null && bankList.size() > 0) {
            // With a single bank, only its name is shown. With several banks, the formatted
            // account is appended to tell them apart.
            if (bankList.size() == 1) {
                depositBankText.setText(selectedBank.getBankmc());
            } else {
                depositBankText.setText(selectedBank.getBankmc() + "(" + BankNameFormatter.formatAccount(selectedBank) + ")");
            }
            depositBankLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

            // The listener is attached again each time the header is redrawn.
            depositBankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the bank list has not loaded yet, a tap requests it again instead of
                    // opening the dialog.
                    if (bankNames == null) {
                        requestBankList();
                        return;
                    }
                    bankSelectDialog = (new BankSelectDialog.BankDialogBuilder(bankList)).setMaxItems(5).setCancelable(true).create3(mActivity).buildBankDialog();
                    bankSelectDialog.setListener(new BankSelectDialog.BankSelectListener() {
                        @Override
                        public void onBankSelected(Bank bank, int pos) {
                            dismissBankDialog();
                            // A pick saves the bank to the parent and updates selectedBankCode. It
                            // then redraws the header through messageHandler and restarts the
                            // account list at position 0 for the new bank.
                            selectedBank = bank;
                            selectedBank.setYhmc(bank.getBankmc());
                            selectedBank.setYhdm(bank.getSfcgyhdm());
                            saveSelectedBank(selectedBank);
                            selectedBankCode = selectedBank.getYhdm();
                            sendViewMessage(2, null);
                            pageIndex = 0;
                            resetList();
                            requestAccountList();
                        }
                    });
                    bankSelectDialog.show();
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Showing the fragment once its view exists forces a refresh. Hiding it, or showing it
        // before the view is ready, blocks refresh.
        if (!hidden && viewReady) {
            needRefresh = true;
            refreshIfNeeded();
            refreshBlocked = false;
        } else {
            refreshBlocked = true;
        }
    }

    private void showNetworkError() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setText(ResourceUtils.getString(R.string.network_connect_error_retry));
            emptyView.setVisibility(View.VISIBLE);
        }
        dismissProgress();
    }

    private void hideBankTips(){
        if(mActivity == null || mActivity.isFinishing()){
            return;
        }

        mActivity.findViewById(R.id.bank_time_tips).setVisibility(View.GONE);
    }

    public void showBindBankDialog() {
        // Skipped when the activity is gone or finishing, or while the fragment is hidden.
        if(mActivity == null || mActivity.isFinishing() || hidden){
            return;
        }
        DialogUtil.showDialog(mActivity, "系统提示", ResourceUtils.getString(R.string.trade_bank_bind_info), "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Bundle bundle = new Bundle();
                // Confirming opens a web page through FramePageLauncher, with the path resolved by
                // TradeGlobalConfigManager and the islogin and tradeflag values passed as given.
                bundle.putString("url", TradeGlobalConfigManager.getInstance().resolveTradeUrl("/More/BindBankCard_App"));
                bundle.putString("islogin","1");
                bundle.putString("tradeflag", "webh5");
                new FramePageLauncher().launch(mActivity, true, null, bundle);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
