/*
 * Shows the user's bank-to-securities transfer history as month groups in an expandable list, with
 * per-transfer detail rows loaded on demand for each month. The bank list comes from a packet
 * request (message id 276) whose reply reaches completed(). Month summaries and detail records
 * come from finance jobs. Every job callback posts a message to the main-looper handler, which
 * changes views only while the activity is alive. The shared requesting flag lets at most one of
 * the two queries start at a time, and groupPosition records which group the next detail reply
 * fills.
 */
package com.elveza.android.trade.fragment.bank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.BankTransferExpandableAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.finance.tcp.jobs.FinanceJobBuilder;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getBankStTransferHistoryRecord;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getBankStTransferMonthSum;
import com.elveza.android.trade.fragment.TradeBankBalanceDetailFragment;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.ui.BankSelectDialog;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.BankHelper;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.AnimatedExpandableListView;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.verifyphone.ColorClickableSpan;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.impl.TypedTradeReq;
import com.elveza.service.trade.response.bank.BankTransferResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 银证转账历史记录 Fragment
 * 展示按月汇总的转账记录，支持展开分组查看当月明细
 */
public class BankStockTransferHistoryRecorderFragment extends TradeBaseFragment {

    /** 消息：银行列表已加载 */
    private static final int MSG_BANK_LIST_LOADED = 1;
    /** 消息：查询月汇总成功 */
    private static final int MSG_QUERY_MONTH_SUM_SUCCESS = 2;
    /** 消息：查询月汇总失败 */
    private static final int MSG_QUERY_MONTH_SUM_FAILURE = 3;
    /** 消息：查询明细成功 */
    private static final int MSG_QUERY_HISTORY_RECORD_SUCCESS = 4;
    /** 消息：查询明细失败 */
    private static final int MSG_QUERY_HISTORY_RECORD_FAILURE = 5;

    private EMTitleBarWithSubTitle titleBar;
    private RelativeLayout bankLayout;
    private ImageView bankIcon;
    private TextView bankNameView;
    private TextView transferAmountTipsView;
    private TextView transferTimeView;
    private TextView transferAmountView;
    private AnimatedExpandableListView listView;
    private LinearLayout emptyView;
    private ImageView arrowView;
    private ImageView emptyImageView;
    private View footerView;
    private TextView footerTipsView;

    /**
     * Kept so showBankPicker can return early while a dialog is already on screen, and so
     * dismissBankPicker can close it after a selection.
     */
    private BankSelectDialog bankPicker;
    /**
     * Set once, from the first non-empty bank reply in completed(). Its size decides whether the
     * bank row opens the picker and whether the arrow is shown.
     */
    private List<Bank> bankList;
    /**
     * Null until the first bank reply arrives. While it is null, both queries send the user id as
     * fundId instead of the bank's Zjzh.
     */
    private Bank selectedBank;
    /**
     * Index into bankList, passed to the picker as the preselected row. A selection with the same
     * index is ignored.
     */
    private int selectedBankIndex = 0;

    private BankTransferExpandableAdapter adapter;
    /**
     * Group that the next successful detail reply is added to and expanded. reloadData resets it
     * to 0, which is where the first month's automatic detail load lands.
     */
    private int groupPosition;
    /**
     * yyyyMM bounds of the last successful month-summary window. startMonth is the anchor for the
     * "load more" footer and the date caption.
     */
    private String startMonth;
    private String endMonth;
    /**
     * yyyyMMdd bounds of the single month whose detail records are requested next.
     */
    private String startDate;
    private String endDate;

    /** 是否首次 onResume */
    private boolean firstResume = true;
    /** 月汇总查询成功返回的次数 */
    private int queryCount = 0;
    /** 是否首次加载 */
    private boolean firstLoad = true;
    /** 是否从详情页返回 */
    private boolean returningFromDetail = false;
    /** 是否正在请求中 */
    private boolean requesting = false;
    /** 是否已自动加载首月明细 */
    private boolean monthInitialized = false;

    /**
     * Bound to the main looper, so view updates run on the UI thread whichever thread the job
     * callbacks use. Messages that arrive after the activity has gone or started finishing are
     * dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity == null || mActivity.isFinishing())
                return;
            switch (msg.what) {
                case MSG_BANK_LIST_LOADED:
                    refreshBankInfo();
                    break;
                case MSG_QUERY_MONTH_SUM_SUCCESS:
                    showMonthSummary((FP_getBankStTransferMonthSum.Response.BankStTransferMonthSum) msg.obj);
                    // Cleared only after showMonthSummary has run, because that method reads
                    // firstLoad to choose between the empty view and the footer.
                    firstLoad = false;
                    break;
                case MSG_QUERY_MONTH_SUM_FAILURE:
                    // Only the first summary after a reload blanks the screen to zero and the
                    // empty view. A failed "load more" leaves the groups already shown untouched.
                    if (firstLoad) {
                        showSummaryAmount("0.00");
                        showEmptyView();
                    }
                    firstLoad = false;
                    break;
                case MSG_QUERY_HISTORY_RECORD_SUCCESS:
                    @SuppressWarnings("unchecked")
                    List<FP_getBankStTransferHistoryRecord.Response.BankStTransferHistoryRecord> items = (List<FP_getBankStTransferHistoryRecord.Response.BankStTransferHistoryRecord>) msg.obj;
                    // An empty detail list adds nothing and expands nothing, so the tapped group
                    // stays collapsed.
                    if (items != null && items.size() > 0 && adapter != null) {
                        adapter.addChildren(items, groupPosition);
                        listView.expandGroupWithAnimation(groupPosition);
                    }
                    break;
                // A failed detail query changes no view. The group stays collapsed and can be
                // tapped again to retry.
                case MSG_QUERY_HISTORY_RECORD_FAILURE:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bank_stock_transfer_record_history, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setTitleText(R.string.display_name_bank_prefix);
        // The subtitle shows the user's display name after it has passed through
        // TradeSettings.maskPrivacyName.
        titleBar.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the normal back navigation first, then finishing the activity, and
                // swallows any exception from either.
                try {
                    mActivity.onBackPressed();
                } catch (Exception e) {
                    try {
                        mActivity.finish();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        bankLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_bank);
        bankIcon = (ImageView) mRootView.findViewById(R.id.iv_bank_icon);
        bankNameView = (TextView) mRootView.findViewById(R.id.tv_bank_name);
        transferAmountTipsView = (TextView) mRootView.findViewById(R.id.tv_transfer_amount_tips);
        transferTimeView = (TextView) mRootView.findViewById(R.id.tv_transfer_time);
        transferAmountView = (TextView) mRootView.findViewById(R.id.tv_transfer_amount);
        listView = (AnimatedExpandableListView) mRootView.findViewById(R.id.list_view);
        emptyView = (LinearLayout) mRootView.findViewById(R.id.ll_empty_view);
        arrowView = (ImageView) mRootView.findViewById(R.id.iv_arrow);
        emptyImageView = (ImageView) mRootView.findViewById(R.id.iv_empty);
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_container);
        ((TradeScrollView) mScrollView).init(mRootView.findViewById(R.id.rl_bottom));
        emptyImageView.setImageResource(SkinManager.getInstance().getId(R.drawable.ic_empty_hold_data));
        bankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when there is more than one bank to choose from. With one
                // bank or none, a tap does nothing.
                if (bankList != null && bankList.size() > 1) {
                    showBankPicker();
                }
            }
        });
        listView.setDivider(null);
        listView.setGroupIndicator(null);
        listView.setCacheColorHint(SkinManager.getInstance().getColor(R.color.transparent));
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter supplies the record behind the tapped row. Its fields are copied
                // into a BankDayAccount, which is what the detail fragment receives.
                FP_getBankStTransferHistoryRecord.Response.BankStTransferHistoryRecord childData = adapter.getChildRecord(groupPosition, childPosition);
                if (childData != null) {
                    BankDayAccount account = new BankDayAccount();
                    account.setZzrq(childData.Zzrq);
                    account.setZzsj(childData.Zzsj);
                    account.setYwmc(childData.Ywmc);
                    account.setZzje(childData.Zzje);
                    account.setFshye(childData.Fshye);
                    account.setJyztsm(childData.Remark);
                    account.setQrxx(childData.Qrxx);
                    // The Bundle names the fragment class to host and carries the account as a
                    // Serializable, then TradeFrameEntry opens it.
                    Bundle args = new Bundle();
                    args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeBankBalanceDetailFragment.class.getName());
                    args.putSerializable("bundle_key_bank_balance", account);
                    args.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                    // Set before launching so the next onResume skips reloading, which keeps the
                    // expanded groups and loaded rows in place.
                    returningFromDetail = true;
                    TradeFrameEntry entry = new TradeFrameEntry();
                    entry.launch(mActivity, true, null, args);
                }
                return false;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // While a query is in flight, groupPosition is left alone, because the pending
                // reply must still go to the group that asked for it.
                if (!requesting)
                    BankStockTransferHistoryRecorderFragment.this.groupPosition = groupPosition;
                // Returning true below stops the list's own expand and collapse, so every state
                // change goes through the animated calls here.
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else if (adapter != null && adapter.hasChildren(groupPosition)) {
                    listView.expandGroupWithAnimation(groupPosition);
                } else if (adapter != null) {
                    FP_getBankStTransferMonthSum.Response.BankTransHisSumItem monthSum = adapter.getMonthSum(groupPosition);
                    String monthStr = monthSum.calcMonth;
                    // Drops the separator at index 4 of calcMonth. For example, "2023-05" becomes
                    // "202305", startDate "20230501" and endDate "20230531".
                    String yearMonth = monthStr.substring(0, 4) + monthStr.substring(5);
                    endDate = getMonthEndDate(yearMonth);
                    startDate = yearMonth + "01";
                    queryHistoryRecords();
                }
                return true;
            }
        });
        // The adapter is created before the first queries so their replies always find it. The
        // bank list and the summary are requested at the same time, and neither waits for the
        // other.
        adapter = new BankTransferExpandableAdapter();
        listView.setAdapter(adapter);
        queryBankList();
        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume, since onViewCreated has already loaded everything, and the
        // resume after the detail screen. Any other return reloads the bank list and the summary.
        if (!firstResume && !returningFromDetail) {
            queryBankList();
            reloadData();
        }
        // Runs after any reloadData call above, so the guard is cleared even while the new summary
        // request is in flight.
        requesting = false;
        firstResume = false;
        returningFromDetail = false;
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // Default window is 12 months ending with yesterday's month. For example, endMonth
        // "202405" gives startMonth "202306".
        endMonth = getCurrentMonth();
        startMonth = getPrevYearMonth(endMonth);
        // Empty dates mean no month is chosen yet. showMonthSummary fills them from the first
        // group it receives.
        startDate = "";
        endDate = "";
        // queryCount restarts at zero, so the "sum" caption counts only summary replies received
        // since this reload.
        queryCount = 0;
        groupPosition = 0;
        firstLoad = true;
        monthInitialized = false;
        // Cleared first so that a request still in flight for the old bank or window cannot make
        // queryMonthSum return early.
        requesting = false;
        if (adapter != null) {
            adapter.clearAll();
        }
        // The footer is detached and dropped. showFooter inflates a fresh one when the new data
        // needs it.
        if (listView != null) {
            listView.removeFooterView(footerView);
            footerView = null;
        }
        queryMonthSum(startMonth, endMonth);
    }

    /**
     * 查询按月汇总数据
     */
    private void queryMonthSum(final String monthStart, final String monthEnd) {
        // Returns with no message when offline or busy, so the handler is never told and the
        // current screen stays as it is.
        if (!NetworkUtil.isNetworkAvailable(mActivity) || requesting)
            return;
        FP_getBankStTransferMonthSum.Request request = new FP_getBankStTransferMonthSum.Request();
        request.sessionId = UserInfo.getInstance().getUser().getSessionId();
        request.User_id = UserInfo.getInstance().getUser().getUserId();
        request.Jymm = UserInfo.getInstance().getUser().getPassword();
        request.Yybdm = UserInfo.getInstance().getUser().getYybdm();
        request.Yjxx = UserInfo.getInstance().getUser().getHardwareinfo();
        request.Sjhm = UserInfo.getInstance().getUser().getMobile();
        // The fund account is the selected bank's Zjzh, or the user id before any bank has been
        // chosen.
        request.fundId = (selectedBank != null) ? selectedBank.getZjzh() : UserInfo.getInstance().getUser().getUserId();
        request.startMonth = monthStart;
        request.endMonth = monthEnd;
        TradeLog.logDebug("BankStockTransferHistoryRecorderFragment", "getBankStTransferMonthSum-------->startMonth=" + monthStart + "   endMonth=" + monthEnd);
        // Set before the job starts. Both callbacks clear it, and so do reloadData and onResume.
        requesting = true;
        FinanceJobBuilder.create(FP_getBankStTransferMonthSum.INSTANCE, "FP_getBankStTransferMonthSum")
                .setRequestParam(request)
                .setSuccessCallback(new JobCallback2() {
                    @Override
                    public void run(final Job job) {
                        requesting = false;
                        // The window is committed only on success, so a failed "load more" keeps
                        // the footer anchored to the last window that loaded.
                        startMonth = monthStart;
                        endMonth = monthEnd;
                        TypedDataMap responseMap = job.getResponseData();
                        // Counts every successful reply, with or without data. showSummaryAmount
                        // and the footer text display this count.
                        queryCount += 1;
                        if (responseMap != null) {
                            FP_getBankStTransferMonthSum.Response response = FP_getBankStTransferMonthSum.INSTANCE.getResponse(responseMap);
                            TradeLog.logDebug("BankStockTransferHistoryRecorderFragment", "onSuccess, responseData=" + responseMap);
                            // Only the first element of Data is used. A reply without data is
                            // handled like a failure.
                            if (response != null && response.Data != null && response.Data.size() > 0) {
                                FP_getBankStTransferMonthSum.Response.BankStTransferMonthSum monthSum = response.Data.get(0);
                                handler.sendMessage(handler.obtainMessage(MSG_QUERY_MONTH_SUM_SUCCESS, 0, 0, monthSum));
                            } else {
                                handler.sendMessage(handler.obtainMessage(MSG_QUERY_MONTH_SUM_FAILURE));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(MSG_QUERY_MONTH_SUM_FAILURE));
                        }
                    }
                })
                .setFailCallback(new JobCallback2() {
                    @Override
                    public void run(final Job job) {
                        requesting = false;
                        TypedDataMap responseMap = job.getResponseData();
                        if (responseMap != null) {
                            FP_getBankStTransferMonthSum.Response response = FP_getBankStTransferMonthSum.INSTANCE.getResponse(responseMap);
                            TradeLog.logDebug("BankStockTransferHistoryRecorderFragment", "onFail, result=" + responseMap.get(TradePackCodec.STATUS));
                            // A status of -2 is handed to businessTimeout. Every failure,
                            // including that one, still posts MSG_QUERY_MONTH_SUM_FAILURE.
                            if (response != null && response.Status == -2) {
                                businessTimeout(response.Status, null);
                            }
                        }
                        handler.sendMessage(handler.obtainMessage(MSG_QUERY_MONTH_SUM_FAILURE));
                    }
                })
                .loop(5)
                .setInterval(5000L)
                .addLifecycleFragment(this)
                .build()
                .start();
    }

    /**
     * 显示月汇总数据
     */
    private void showMonthSummary(FP_getBankStTransferMonthSum.Response.BankStTransferMonthSum monthSummary) {
        // Each successful reply appends its months as new groups, so paging through "load more"
        // grows one list instead of replacing it.
        if (monthSummary != null) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            showSummaryAmount(monthSummary.fundEffectTotal);
            if (monthSummary.sumList != null && monthSummary.sumList.size() > 0 && adapter != null) {
                adapter.addGroups(monthSummary.sumList);
                // Only the first summary after a reload auto-loads detail rows, for its first
                // month. groupPosition is still 0 from reloadData, so those rows land in group 0.
                if (!monthInitialized && monthSummary.sumList.get(0) != null) {
                    String monthStr = monthSummary.sumList.get(0).calcMonth;
                    String yearMonth = monthStr.substring(0, 4) + monthStr.substring(5);
                    startDate = yearMonth + "01";
                    endDate = getMonthEndDate(yearMonth);
                    queryHistoryRecords();
                    monthInitialized = true;
                }
            }
            // Footer choice: a clickable "load more" when the server reports more data. A plain
            // end-of-list footer when this is a later page or months came back. The empty view
            // only on a first load with no months.
            if (monthSummary.hasMoreData()) {
                showFooter(true);
            } else if (!firstLoad || (monthSummary.sumList != null && monthSummary.sumList.size() != 0)) {
                showFooter(false);
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * 显示汇总金额
     */
    private void showSummaryAmount(String amount) {
        // The caption and total are redrawn on every success and on a first-load failure. The
        // amount is rounded to 2 decimal places, and a missing amount shows as "0.00".
        transferAmountTipsView.setText(StringResUtil.getFormattedString(R.string.trade_bank_transfer_sum_tips, queryCount));
        transferAmountView.setText(TextUtils.isEmpty(amount) ? "0.00" : DecimalMath.roundScale(amount, 2));
        // Splits startMonth, a yyyyMM string, into year and month digits and joins them with fixed
        // characters. The date shown is therefore the start of the whole loaded range, not of a
        // single month.
        String displayMonth = startMonth.substring(0, 4) + "\u5e74" + startMonth.substring(4) + "\u67081\u65e5";
        transferTimeView.setText(StringResUtil.getFormattedString(R.string.trade_bank_transfer_sum_time, displayMonth));
    }

    /**
     * 显示空数据视图
     */
    private void showEmptyView() {
        // The adapter is cleared as well, so groups left over from a previous bank or window are
        // not shown behind the empty view.
        if (adapter != null) {
            adapter.clearAll();
        }
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 查询历史明细数据
     */
    private void queryHistoryRecords() {
        // Shares the requesting guard with queryMonthSum. A group tapped while any query runs has
        // its dates set but loads nothing until it is tapped again.
        if (!NetworkUtil.isNetworkAvailable(mActivity) || requesting)
            return;
        FP_getBankStTransferHistoryRecord.Request request = new FP_getBankStTransferHistoryRecord.Request();
        request.sessionId = UserInfo.getInstance().getUser().getSessionId();
        request.User_id = UserInfo.getInstance().getUser().getUserId();
        request.Jymm = UserInfo.getInstance().getUser().getPassword();
        request.Yybdm = UserInfo.getInstance().getUser().getYybdm();
        request.Yjxx = UserInfo.getInstance().getUser().getHardwareinfo();
        request.Sjhm = UserInfo.getInstance().getUser().getMobile();
        // Uses the same fund-account rule as the month summary, so the detail rows match the
        // groups on screen.
        request.fundId = (selectedBank != null) ? selectedBank.getZjzh() : UserInfo.getInstance().getUser().getUserId();
        request.startDate = startDate;
        request.endDate = endDate;
        TradeLog.logDebug("BankStockTransferHistoryRecorderFragment", "getBankStTransferHistoryRecord-------->mStartData=" + startDate + "   mEndData=" + endDate);
        requesting = true;
        FinanceJobBuilder.create(FP_getBankStTransferHistoryRecord.INSTANCE, "FP_getBankStTransferHistoryRecord")
                .setRequestParam(request)
                .setSuccessCallback(new JobCallback2() {
                    @Override
                    public void run(final Job job) {
                        // The guard is cleared before the reply is examined. When the response map
                        // is null, no message is posted and the group stays collapsed.
                        requesting = false;
                        TypedDataMap responseMap = job.getResponseData();
                        if (responseMap != null) {
                            FP_getBankStTransferHistoryRecord.Response response = FP_getBankStTransferHistoryRecord.INSTANCE.getResponse(responseMap);
                            TradeLog.logDebug("BankStockTransferHistoryRecorderFragment", "onSuccess, responseData=" + responseMap);
                            // A non-null Data list is forwarded even when it is empty. The handler
                            // then skips the add and expand steps.
                            if (response != null && response.Data != null) {
                                List<FP_getBankStTransferHistoryRecord.Response.BankStTransferHistoryRecord> items = response.Data;
                                handler.sendMessage(handler.obtainMessage(MSG_QUERY_HISTORY_RECORD_SUCCESS, 0, 0, items));
                            } else {
                                handler.sendMessage(handler.obtainMessage(MSG_QUERY_HISTORY_RECORD_FAILURE));
                            }
                        }
                    }
                })
                .setFailCallback(new JobCallback2() {
                    @Override
                    public void run(final Job job) {
                        requesting = false;
                        TypedDataMap responseMap = job.getResponseData();
                        if (responseMap != null) {
                            FP_getBankStTransferHistoryRecord.Response response = FP_getBankStTransferHistoryRecord.INSTANCE.getResponse(responseMap);
                            TradeLog.logDebug("BankStockTransferHistoryRecorderFragment", "onFail, result=" + responseMap.get(TradePackCodec.STATUS));
                            if (response != null && response.Status == -2) {
                                businessTimeout(response.Status, null);
                            }
                        }
                        // Whether or not the status was -2, the failure message is posted. The
                        // handler leaves the views as they are.
                        handler.sendMessage(handler.obtainMessage(MSG_QUERY_HISTORY_RECORD_FAILURE));
                    }
                })
                .loop(5)
                .setInterval(5000L)
                .addLifecycleFragment(this)
                .build()
                .start();
    }

    /**
     * 查询银行列表
     */
    private void queryBankList() {
        // A packet request with id 276 and the RMB currency name. completed() recognizes the reply
        // by the same message id.
        TypedTradeReq req = new TypedTradeReq(
                (short) 276,
                TradeRule.BZ.RMB.name(),
                "",
                "");
        TradeRequest tradeRequest = req.createPacket();
        // Sent through the base fragment's sendRequest. Parsed replies come back through
        // completed(Processor).
        TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null, true);
        sendRequest(task);
    }

    /**
     * 显示银行选择器
     */
    private void showBankPicker() {
        // Prevents stacking a second dialog when the bank row is tapped again while the picker is
        // open.
        if (bankPicker != null && bankPicker.isShowing())
            return;
        BankSelectDialog.BankDialogBuilder builder = new BankSelectDialog.BankDialogBuilder(bankList);
        bankPicker = builder.setCancelable(true).setSelectedIndex(selectedBankIndex).create3(mActivity).buildSelectBankDialog();
        bankPicker.setListener(new BankSelectDialog.BankSelectListener() {
            @Override
            public void onBankSelected(Bank bank, int index) {
                // Choosing the bank that is already selected only closes the dialog. A different
                // bank updates the header and reloads the history from a fresh 12-month window.
                if (selectedBankIndex != index) {
                    selectedBankIndex = index;
                    selectedBank = bank;
                    refreshBankInfo();
                    reloadData();
                }
                dismissBankPicker();
            }
        });
        bankPicker.show();
    }

    @Override
    protected void completed(Processor processor) {
        // Handles only TradeResponseParser replies with message id 276. Other processors and
        // message ids are ignored here.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser responseParser = (TradeResponseParser) processor;
            TradeLog.logDebug("BankStockTransferHistoryRecorderFragment", responseParser.getHeader().getmPkgSize() + ">>>>>>>" + responseParser.getHeader().getmMsgId());
            if (responseParser.getHeader().getmMsgId() == 276) {
                BankTransferResponse bankResponse = new BankTransferResponse(responseParser);
                if (bankResponse.isSuccess()) {
                    List<Bank> banks = bankResponse.getAvailableBanks();
                    if (banks != null && banks.size() > 0) {
                        // A failed reply or an empty bank list changes nothing, and the header
                        // keeps its previous state.
                        String currentUserId = UserInfo.getInstance().getUser().getUserId();
                        // When nothing is selected yet, selects the bank whose Zjzh equals the
                        // user id, or else the first bank.
                        for (int i = 0; selectedBank == null && i < banks.size(); i++) {
                            if (banks.get(i) != null && TextUtils.equals(currentUserId, banks.get(i).getZjzh())) {
                                selectedBank = banks.get(i);
                                selectedBankIndex = i;
                                break;
                            }
                        }
                        // With no Zjzh match, the first bank is used. selectedBankIndex keeps its
                        // earlier value, which starts at 0.
                        if (selectedBank == null) {
                            selectedBank = banks.get(0);
                        }
                        // The list is taken from the first non-empty response only. Later
                        // responses do not replace it or post a refresh.
                        if (bankList != null && !bankList.isEmpty())
                            return;
                        bankList = banks;
                        Message msg = new Message();
                        msg.what = MSG_BANK_LIST_LOADED;
                        // The handler reads only what. The size and list carried in arg1 and obj
                        // are not used there.
                        msg.arg1 = bankList.size();
                        msg.obj = bankList;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * 刷新银行显示信息
     */
    private void refreshBankInfo() {
        // Does nothing until completed() has chosen a bank, so the header stays as inflated until
        // then.
        if (selectedBank == null)
            return;
        // A missing list counts as a single bank. The name then has no account-type suffix and the
        // arrow is hidden, just as the row click opens no picker.
        int bankCount = (bankList == null) ? 1 : bankList.size();
        if (bankCount > 1) {
            arrowView.setVisibility(View.VISIBLE);
            bankNameView.setText(selectedBank.getYhmc() + "(" + BankHelper.getAccountTypeName(selectedBank) + ")");
        } else {
            arrowView.setVisibility(View.GONE);
            bankNameView.setText(selectedBank.getYhmc());
        }
        // The icon is looked up from the bank's Sfcgyhdm code through BankHelper.
        bankIcon.setImageResource(BankHelper.getBankIconResId(selectedBank.getSfcgyhdm()));
    }

    /**
     * 关闭银行选择器
     */
    private void dismissBankPicker() {
        if (bankPicker != null && bankPicker.isShowing()) {
            bankPicker.dismissAndClose();
        }
    }

    /**
     * 显示底部加载更多或已加载全部
     */
    private void showFooter(boolean hasMore) {
        // The footer view is inflated once per reload and reused across pages. The footer-count
        // check keeps it from being added twice.
        if (footerView == null) {
            footerView = mActivity.getLayoutInflater().inflate(R.layout.include_bank_st_transfer_history_foot_view, null, false);
            footerTipsView = (TextView) footerView.findViewById(R.id.tv_foot_tips);
        }
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        // The "more" text includes queryCount. A fixed character range, 9 to 13, of the formatted
        // string is made clickable and skin-colored.
        if (hasMore) {
            String tipsText = StringResUtil.getFormattedString(R.string.trade_bank_transfer_history_no_more_data_tips, queryCount);
            SpannableString spannableStr = new SpannableString(tipsText);
            spannableStr.setSpan(new ColorClickableSpan(SkinColors.getSkinColor(R.color.em_skin_color_23), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the 12 months before the current window. For example, startMonth
                    // "202306" gives a previous month of "202305" and a query for "202206" to
                    // "202305".
                    String prevEndMonth = getPrevMonth(startMonth);
                    queryMonthSum(getPrevYearMonth(prevEndMonth), prevEndMonth);
                }
            }), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (footerTipsView != null) {
                footerTipsView.setText(spannableStr);
                footerTipsView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            if (footerTipsView != null) {
                footerTipsView.setText("\u6ca1\u6709\u66f4\u591a\u8bb0\u5f55");
            }
        }
    }

    /**
     * 获取当前月份（yyyyMM格式），减1天后的月份
     */
    public String getCurrentMonth() {
        // The date is moved back one day before formatting. On the first of a month this returns
        // the previous month, for example 1 March 2024 gives "202402".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return sdf.format(cal.getTime());
    }

    /**
     * 获取上一个月（yyyyMM格式）
     */
    public String getPrevMonth(String currentMonth) {
        // Blank or too-short input returns "". Otherwise the result is the yyyyMM string of the
        // month before the given one.
        if (TextUtils.isEmpty(currentMonth) || currentMonth.length() < 4)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, so passing the 1-based month with day 0 lands on the last
        // day of the given month. For example, "202403" becomes 31 March 2024.
        cal.set(Integer.valueOf(currentMonth.substring(0, 4)).intValue(), Integer.valueOf(currentMonth.substring(4)).intValue(), 0);
        // Subtracting a month clamps the day to the shorter month, for example 31 March becomes 29
        // February 2024, and it is formatted as "202402".
        cal.add(Calendar.MONTH, -1);
        return sdf.format(cal.getTime());
    }

    /**
     * 获取往前 11 个月的月份（yyyyMM格式），与给定月份合起来为一年的区间
     */
    public String getPrevYearMonth(String currentMonth) {
        if (TextUtils.isEmpty(currentMonth) || currentMonth.length() < 4)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Calendar cal = Calendar.getInstance();
        // 先定到 1 号，避免设置月份时因当月天数不足而顺延到下个月
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Receives the year part of the yyyyMM string. The month is set on the next line, and all
        // fields are resolved together at the add call.
        cal.set(Calendar.YEAR, Integer.valueOf(currentMonth.substring(0, 4)).intValue());
        // The 1-based month is written into the 0-based field, which moves forward one month. For
        // example, "202405" sets June 2024, and "202412" rolls over to January 2025.
        cal.set(Calendar.MONTH, Integer.valueOf(currentMonth.substring(4)).intValue());
        // One year back from that month gives the start of a 12-month range ending at the input.
        // For example, "202405" gives "202306", and "202412" gives "202401".
        cal.add(Calendar.YEAR, -1);
        return sdf.format(cal.getTime());
    }

    /**
     * 获取指定月份的最后一天（yyyyMMdd格式）
     */
    public String getMonthEndDate(String month) {
        if (TextUtils.isEmpty(month) || month.length() < 4)
            return "";
        Calendar cal = Calendar.getInstance();
        // Day 0 of the next 0-based month is the last day of the given month. For example,
        // "202402" gives 29 and "202305" gives 31.
        cal.set(Integer.valueOf(month.substring(0, 4)).intValue(), Integer.valueOf(month.substring(4)).intValue(), 0);
        int lastDay = cal.get(Calendar.DAY_OF_MONTH);
        // The day is at least 28, so plain concatenation always forms a valid yyyyMMdd, for
        // example "20230531".
        return month + lastDay;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all queued messages so that no late job reply reaches the views after the fragment
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
