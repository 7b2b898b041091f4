/*
 * Shows a list of bank transfer records for the current user, with pull-to-refresh and an empty
 * view when there are none. A reload sends a trade request with message id 403, keyed by the
 * selected Bank's zjzh unless it is the main account. The response arrives in completed, goes
 * through a main-looper Handler and is drawn by updateView. The Bank comes from the
 * bank_transfer_bank argument at creation, and from the parent BankFrameFragment each time the
 * page is shown or resumed. Tapping a row opens a balance detail screen; the history button opens
 * the full transfer history.
 */
package com.elveza.android.trade.fragment.bank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.BankDayTurnoverAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBankBalanceDetailFragment;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.BankHelper;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.widget.TradeListView;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.impl.TypedTradeReq;
import com.elveza.service.trade.response.bank.BankTransferResponse;

import java.util.List;

import skin.lib.SkinManager;

public class BankStockTransferInquireFragment extends TradeBaseFragment {
    private TradeListView balanceList;

    private LinearLayout emptyView;

    private ImageView emptyImage;

    private TextView historyButton;

    private BankDayTurnoverAdapter adapter;

    private Bank bank;

    /**
     * The first onResume is skipped because onViewCreated already loads the records once.
     */
    private boolean firstResume = true;

    /**
     * Set once the view is inflated; onHiddenChanged reloads only after that, because the list and
     * adapter do not exist before.
     */
    private boolean viewCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            bank = (Bank)getArguments().getSerializable("bank_transfer_bank");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bank_transfer_inquire, container, false);
        viewCreated = true;
        return mRootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the page (the parent calls this with false when its tab is selected) reads the
        // parent's Bank again, clears the old rows and reloads.
        if(hidden == false && viewCreated == true){
            bank = resolveBank(null);
            if(adapter != null) {
                adapter.clear();
            }
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes are also skipped while this page is not the visible one, so pager pages the user
        // can't see send no requests.
        if (!getUserVisibleHint() || firstResume) {
            firstResume = false;
            return;
        }
        bank = resolveBank(null);
        if(adapter != null) {
           adapter.clear();
        }
        reload();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        historyButton = mRootView.findViewById(R.id.tv_history_record);
        balanceList = mRootView.findViewById(R.id.bank_balance_list);
        emptyView = mRootView.findViewById(R.id.ll_empty_view);
        emptyImage = mRootView.findViewById(R.id.iv_empty);
        emptyImage.setImageResource(SkinManager.getCurrentSkin().getId(R.drawable.ic_empty_hold_data));

        //couldn't getMore
        balanceList.setGetMoreEnabled(false);
        balanceList.setAutoGetMoreEnabled(true);
        //设置下拉刷新监听
        balanceList.setOnRefreshListener(new TradeListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes straight to the request and skips the network check and tip
                // hiding that reload does.
                requestTransferRecords();
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("yzzz.dbdh.yhls.lszzjl", null).send();
                // The bank passed here may be null if none was resolved.
                TradeJumpUtils.openBankTransferHistory(mActivity, bank);
            }
        });

        adapter = new BankDayTurnoverAdapter(mActivity);
        adapter.setListener(new BankDayTurnoverAdapter.OnAccountClickListener() {
            @Override
            public void onAccountClick(BankDayAccount account) {
                Bundle args = new Bundle();
                // The detail screen opens inside the trade frame by its class name, with the
                // tapped account as its data.
                args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeBankBalanceDetailFragment.class.getName());
                args.putSerializable("bundle_key_bank_balance", account);
                args.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                new TradeFrameEntry().launch(mActivity, true, null, args);
            }
        });
        balanceList.setAdapter(adapter);

        // First load, once the list and adapter exist.
        reload();
    }

    private void reload() {
        hideTimeTips();
        // With no usable network nothing is sent, and the list keeps whatever it currently shows.
        if (!NetworkUtil.isNetworkAvailableForUse(mActivity)){
            return;
        }
        requestTransferRecords();
    }

    private void hideTimeTips(){
        if(mActivity!=null&&!mActivity.isFinishing()) {
            // Hides the transfer-time tip that sits in the parent's layout, looked up through the
            // activity.
            mActivity.findViewById(R.id.bank_time_tips).setVisibility(View.GONE);
        }
    }

    private void requestTransferRecords(){
        if(bank == null){
            bank = resolveBank(null);
        }
        String fundAccount = UserInfo.getInstance().getUser().getUserId();
        String shareHolder = "";
        // Example: with no bank, or a bank that BankHelper treats as the main account, shareHolder
        // stays empty; otherwise it is that bank's zjzh. The request carries message id 403 and
        // the RMB currency name.
        if(bank != null&&!BankHelper.isMainAccount(bank)) {
            shareHolder = bank.getZjzh();
        }
        TypedTradeReq req = new TypedTradeReq((short) 403, TradeRule.BZ.RMB.name(), "", shareHolder);
        TradeRequest request = req.createPacket();
        TradeRequestTask requestTask = new TradeRequestTask(request, 0, null,true);
        sendRequest(requestTask);
    }

    /**
     * Prefers the parent's Bank and falls back to the first list entry only when that is null and
     * a list is given. Every call here passes null, so the result is the parent's Bank or null.
     */
    private Bank resolveBank(List<Bank> bankList) {
        Bank result = null;
        BankFrameFragment parent = (BankFrameFragment)getParentFragment();
        if(parent != null) {
            result = parent.getBank();
        }
        if(result == null && bankList != null){
            result = bankList.get(0);
        }
        return result;
    }

    @Override
    protected void completed(Processor processor) {
        // Only parser responses with message id 403 are handled; anything else is ignored.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, parser.getHeader().getmPkgSize() + ">>>>>>>" + parser.getHeader().getmMsgId());
            if (parser.getHeader().getmMsgId() == 403) {
                BankTransferResponse rsp = new BankTransferResponse(parser);
                // The parsed response is posted to the main-looper handler, so updateView touches
                // views on the UI thread whatever thread completed runs on.
                Message msg = Message.obtain();
                msg.obj = rsp;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }

    }

    private void updateView(BankTransferResponse rsp){
        TradeLog.logDebug(TAG, "updateView " + rsp.getMessage() + ">>>>>>>" + rsp.isSuccess());
        // Rows are replaced only for a successful, non-empty result; a failure and an empty list
        // both clear the adapter and show the empty view.
        if (rsp.isSuccess()) {
            List<BankDayAccount> accounts = rsp.getDayAccounts();
            if (accounts != null && accounts.size() > 0) {
                adapter.clear();
                adapter.addAccounts(accounts);
                emptyView.setVisibility(View.GONE);
                balanceList.setVisibility(View.VISIBLE);
            } else {
                showEmptyView();
            }
        } else{
            showEmptyView();
        }
    }

    private void showEmptyView() {
        adapter.clear();
        balanceList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        hideProgressDialog();
    }

    /**
     * A message with what 1 carries a BankTransferResponse; the progress dialog is hidden after
     * each such update.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateView((BankTransferResponse)msg.obj);
                hideProgressDialog();
            }
            super.handleMessage(msg);
        }
    };
}
