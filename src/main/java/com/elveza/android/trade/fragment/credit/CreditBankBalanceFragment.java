/*
 * Shows a paged list of the credit account's bank transfer records between the two dates chosen in
 * the time picker view. A refresh checks the network, asks for the bound bank list, validates the
 * date range, then clears the list and requests the first page. Responses come back through
 * completed(): the bank list response stores the first bank's code, and the record response is
 * posted to a main-looper Handler so updateView can fill the list and move pageCursor on. Tapping
 * a record copies its fields into the names the shared detail page reads, then opens that page.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.BankDayAccountAdapter;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBankBalanceDetailFragment;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.trade.widget.TradeListView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.bean.credit.CreditBank;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.credit.DayAccountRequest;
import com.elveza.service.trade.response2.BankQueryResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 银行余额 - 融资融券
 */
public class CreditBankBalanceFragment extends TradeBaseFragment {

    // 每页获取10条
    private int pageSize = 10;
    // 记录当前页，每当滑动到底部时获取下一页
    private int pageCursor;

    // views
    private TradeListView listView;
    /**
     * Shown instead of the list when the first page is empty; its text is either the network retry
     * message or the empty-records tip restored by resetList.
     */
    private TextView emptyView;
    private TimeChooseQueryView timeQueryView;
    private ListHeadView headView;

    /**
     * accountList is given to the adapter once and afterwards only changed in place
     * (clear/addAll), each time followed by notifyDataSetChanged; it is never reassigned.
     */
    private BankDayAccountAdapter listAdapter;
    private List<BankDayAccount> accountList;

    private View rootView;
    /**
     * Code of the first bank in the latest successful bank list response; stays null until one
     * arrives, and clicked records then keep their own bank code.
     */
    private String bankCode;

    /**
     * Hides the progress dialog and sends a local broadcast so the title bar can end its
     * refreshing state; used on the no-network path, after each record response and after a failed
     * one.
     */
    private void notifyTitleRefresh() {
        hideProgressDialog();
        Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
    }

    /**
     * Bound to the main looper so that updateView, which touches views, runs on the UI thread
     * whichever thread completed() is called on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what == 1 is the code completed() sets for record responses; any other message is
            // ignored.
            if (msg.what == 1) {
                updateView((BankQueryResponse) msg.obj);
                notifyTitleRefresh();
            }
            super.handleMessage(msg);
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_credit_bank_balance, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (TradeListView) rootView.findViewById(R.id.bank_balance_list);
        emptyView = (TextView) rootView.findViewById(R.id.empty_list);
        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        // Four column titles for the header row; the adapter's rows are expected to follow the
        // same order.
        headView
                .showStringList(new String[]{StringResUtil.getString3(R.string.trade_list_title_time),
                        StringResUtil.getString3(R.string.trade_list_title_transfer_fund),
                        StringResUtil.getString3(R.string.trade_list_title_fund_balance),
                        StringResUtil.getString3(R.string.trade_list_title_direction_state)});
        headView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
        headView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));


        accountList = new ArrayList<BankDayAccount>();
        listAdapter = new BankDayAccountAdapter(accountList, mActivity);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(listAdapter);
        listView.setGetMoreEnabled(true);
        listView.setAutoGetMoreEnabled(true);
        // Sends the record query with whatever pageCursor currently holds; only refreshBlocked
        // resets it to 0, so after a page has loaded this asks for the next one.
        listView.setOnRefreshListener(new TradeListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新以及第一次请求获取列表
                requestDayAccounts();
            }
        });
        listView.setParentView(mScrollView);

        timeQueryView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
        timeQueryView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refresh();

                Tracking.newEvent("rzrqyzzz.yhls.cxbutton", (View) null).send();
            }
        });
        timeQueryView.setOnPickTimeListener(new TimeChooseQueryView.OnPickTimeListener() {
            @Override
            public void onStartTimePicked() {
                Tracking.newEvent("rzrqyzzz.yhls.qsdate", (View) null).send();
            }

            @Override
            public void onEndTimePicked() {
                Tracking.newEvent("rzrqyzzz.yhls.jzdate", (View) null).send();
            }
        });

        // Optional "time" argument in yyyy-MM-dd HH:mm:ss form; start and end are both set from
        // the same Calendar. An empty string or a parse failure keeps the view's default dates.
        final Bundle b = getArguments();
        // 判断是否带了参数
        if (b != null && b.containsKey("time")) {
            String strTime = b.getString("time", "");
            if (!TextUtils.isEmpty(strTime)) {
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strTime);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    timeQueryView.setStartTimeFromCalendar(c);
                    timeQueryView.setEndTimeFromCalendar(c);
                } catch (ParseException e) {
                    // 格式不符时保留默认时间
                }
            }
        }
        // The clicked record is changed in place: occurrence date, time and amount (fs*) are
        // copied into the transfer fields (zz*), and zjye into fshye, so the detail fragment built
        // for the ordinary bill list can read them. The record is then passed, serialized, to a
        // CreditTradeFragment that hosts TradeBankBalanceDetailFragment.
        listAdapter.setListener(new BankDayAccountAdapter.OnAccountClickListener() {
            @Override
            public void onAccountClick(BankDayAccount account) {
                // 为了和普通交易的账单列表一致，因此修改对应的字段值
                if (!TextUtils.isEmpty(bankCode)) {
                    account.setYhdm(bankCode);
                }
                account.setZzrq(account.getFsrq());
                account.setZzsj(account.getFssj());
                account.setZzje(account.getFsje());
                account.setFshye(account.getZjye());

                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeBankBalanceDetailFragment.class.getName());
                bundle.putSerializable("bundle_key_bank_balance", account);
                bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                new CreditTradeFragment().launch(mActivity, true, null, bundle);
            }
        });
    }

    /**
     * Without a network the list is hidden, the retry text is shown and no request is sent.
     * Otherwise the bank list request goes out first, so bankCode is refreshed even if the dates
     * are then rejected. Invalid dates, or a span over the limit of 100 passed to the view, show
     * an error and send no record query. Only a valid range resets pageCursor to 0 and the list
     * before asking for the first page.
     */
    @Override
    protected void refreshBlocked() {
        // 检查网络
        if (!NetworkUtil.isNetworkAvailableForUse(mActivity)) {
            // 网络不可用
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                emptyView.setText(StringResUtil.getString3(R.string.network_connect_error_retry));
                emptyView.setVisibility(View.VISIBLE);
            }
            // 广播刷新标题栏
            notifyTitleRefresh();
            return;
        }
        // 请求银行列表
        requestBankList();
        if (!timeQueryView.isTimeValid()) {// 判断时间的合法性
            TradeUtils.showQueryDateError(mActivity);
        } else if (timeQueryView.isDatePeriodBig(100)) {// 判断日期跨度的上限
            TradeUtils.showDayLimitError(mActivity);
        } else {
            // 开始查询
            pageCursor = 0;
            // 重置列表
            resetList();
            // 发起银行流水查询请求
            requestDayAccounts();
        }
    }

    /**
     * 重置列表
     */
    private void resetList() {
        // Restores the empty-records tip, which a network error may have replaced, hides the empty
        // view, drops old rows and resets the footer and scroll position; the caller has already
        // set pageCursor to 0.
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setText(StringResUtil.getString3(R.string.tips_empty_day_account));
            emptyView.setVisibility(View.GONE);
            accountList.clear();
            listAdapter.notifyDataSetChanged();
            // 重置footer
            listView.removeFooter();
            listView.initFooterView();
            // 重置列表位置
            listView.refreshStart();
        }
    }

    /**
     * 请求绑定银行列表，目前默认展示第一家返回的银行的银行代码
     */
    private void requestBankList() {
        // Bank list query in RMB; completed() recognises its response by the same message id
        // 0x04CD.
        TradeRequest request = new DayAccountRequest((short) 0x04CD, TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequestTask(request, 0, null, true));
    }

    /**
     * 获取对应的日流水记录
     */
    private void requestDayAccounts() {
        // Record query for the chosen start and end strings in RMB, starting at pageCursor with
        // pageSize (10) rows; its response carries message id 0x04CB.
        TradeRequest request = new DayAccountRequest((short) 0x04CB, timeQueryView.getStartTimeString(),
                timeQueryView.getEndTimeString(), TradeRule.BZ.RMB.name(), pageCursor, pageSize).build();
        sendRequest(new TradeRequestTask(request, 0, null, true));
    }

    /**
     * Sorts responses by header message id: record responses are wrapped and handed to the handler
     * with what = 1, while bank list responses are handled here and only change bankCode. Other
     * ids are ignored.
     */
    @Override
    protected void completed(Processor p) {
        if (p instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) p;
            TradeLog.logDebug("BankBalanceFragment", parser.getHeader().getmPkgSize() + ">>>>>>>" + (int) parser.getHeader().getmMsgId());
            if (parser.getHeader().getmMsgId() == 0x04CB) {//流水响应
                BankQueryResponse response = new BankQueryResponse(parser);
                Message message = Message.obtain();
                message.obj = response;
                message.what = 1;
                handler.sendMessage(message);
            } else if (parser.getHeader().getmMsgId() == 0x04CD) {//银行请求
                BankQueryResponse response = new BankQueryResponse(parser);
                if (response.isSuccess()) {
                    List<CreditBank> banks = response.getCreditBanks();
                    // A null or empty bank list leaves the previous bankCode unchanged.
                    if (banks != null && banks.size() > 0) {
                        bankCode = banks.get(0).getYhdm();
                    }
                }
            }
        }
    }

    @Override
    protected void exception(Exception e, HttpHandler h) {
        // Only prints the stack trace; the list, the progress dialog and the title bar are not
        // updated on this path.
        e.printStackTrace();
    }

    /**
     * A failed response hides both the list and the empty view. A null record list returns without
     * changes; the handler still refreshes the title afterwards. An empty page shows the empty
     * view on the first page, or the "no more" footer with the loaded count on later pages. Rows
     * are appended after clearing on the first page, and pageCursor moves on only when a full page
     * arrived.
     */
    private void updateView(BankQueryResponse response) {
        TradeLog.logDebug("BankBalanceFragment", "updateView " + response.getMessage() + ">>>>>>>" + response.isSuccess());
        if (!response.isSuccess()) {
            hideListAndEmpty();
            notifyTitleRefresh();
            return;
        }
        List<BankDayAccount> dayAccounts = response.getDayAccounts();
        if (dayAccounts == null) {
            return;
        }
        boolean canLoadMore;
        if (dayAccounts.size() == 0) {
            // pageCursor 0 means this was the first page, so the query matched nothing at all.
            if (pageCursor == 0) {
                // 查询无日流水
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.showNoMoreData(String.format(
                        StringResUtil.getString3(R.string.query_list_bottom_history_day_account),
                        accountList.size()));
            }

        } else {
            // On a first-page response, rows left from an earlier query are dropped before the new
            // ones are added.
            if (pageCursor == 0) {
                accountList.clear();
            }
            accountList.addAll(dayAccounts);

            // With pageSize 10, a page of 10 rows keeps loading enabled, while a following page of
            // 7 ends it, and the footer reports 17 rows in total.
            if (dayAccounts.size() < pageSize) {
                // 不够pagesize已无更多数据
                canLoadMore = false;
            } else {
                // The next request starts from the last row's getDwc() value rather than a page
                // number.
                canLoadMore = true;
                // 下一页
                pageCursor = dayAccounts.get(dayAccounts.size() - 1).getDwc();
            }
            // 无数据隐藏
            listAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // 设置是否可加载更多
            if (!canLoadMore) {
                // The footer text is formatted with the total number of rows loaded so far.
                listView.showNoMoreData(String.format(
                        StringResUtil.getString3(R.string.query_list_bottom_history_day_account),
                        accountList.size()));
            } else {
                listView.setGetMoreEnabled(true);
            }
        }
    }

    /**
     * Used on a failed response so that neither stale rows nor the empty-records tip is shown.
     */
    private void hideListAndEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
}
