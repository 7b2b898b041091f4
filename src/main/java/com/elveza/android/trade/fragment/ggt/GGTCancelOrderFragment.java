/*
 * Lists the daily entrusts that can still be revoked and lets the user revoke one of them or all
 * of them. Each loaded page is cut down in setPageCallback to the items TradeRule.isGGTRevokeable
 * accepts. A row's revoke button goes through revokeListener, and the footer button sends every
 * adapter item; both end in requestRevoke, with the shared revokeAll flag telling showRevokeResult
 * which kind of request it was. Replies arrive in completed: message 5010 is passed to a
 * main-looper handler that shows the result, and 2018 refreshes the stock-holder data. Every
 * refresh also runs checkAuthorization, which asks the user to get authorized when neither hgt nor
 * sgt access is present.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTCancelOrderAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.response.TradeResponse;
import com.elveza.service.trade.response.entrust.RevokeResponse;
import com.elveza.service.trade.response.StockHolderMessage;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.ggt.GGTDailyEntrustRequest;
import com.elveza.service.trade.req.ggt.GGTRevokeRequest;
import com.elveza.service.trade.req.StockHolderRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 港股通--撤单
 */
public class GGTCancelOrderFragment extends TradeListBaseFragment<GGTDailyEntrust> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cancel_order;
    }
    private ListHeadView headView;

    /**
     * Hidden on empty, failed and network-error results, and shown again whenever items are
     * displayed.
     */
    private LinearLayout contentLayout;

    @Override
    protected void initAdapter() {
        List<GGTDailyEntrust> entities = new ArrayList<>();
        // Each row's revoke button reports through revokeListener, which opens the single-order
        // confirmation.
        adapter = new GGTCancelOrderAdapter(mActivity, entities);
        ((GGTCancelOrderAdapter)adapter).setRevokeClickListener(revokeListener);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        // Four column headings, each naming two stacked values per row.
        headView.showStringList(new String[] {"股票/时间","委价/均价","委量/成交","状态/操作"});
        headView.setTextColor(SkinTheme.getSkinResources().getColor(R.color.em_skin_color_16));
    }

    @Override
    protected int getFunctionId() {
        return 5000;
    }

    @Override
    protected int getPageSize() {
        // A page size of 0 is reported to the base list and also passed to GGTDailyEntrustRequest.
        return 0;
    }

    @Override
    protected void loadData() {
        requestDailyEntrust();
    }

    @Override
    protected void setPageCallback(TradeResponse response) {
        super.setPageCallback(response);
        // The base class handles the response first; a null response is then left alone.
        if (response == null) {
            return;
        }
        List list = response.getItems();
        int size = list != null ? list.size() : 0;
        // The list is raw-typed, so the first element is checked before every item is cast to
        // GGTDailyEntrust.
        if (size > 0 && list.get(0) instanceof GGTDailyEntrust) {
            // Items are removed through the iterator so the list can shrink while it is being
            // walked without a ConcurrentModificationException. Entries whose mWtztbz4 fails
            // TradeRule.isGGTRevokeable are dropped from the response's own list.
            Iterator iterator= list.iterator();
            while (iterator.hasNext()) {
                GGTDailyEntrust data=(GGTDailyEntrust) iterator.next();
                if(!TradeRule.isGGTRevokeable(data.mWtztbz4)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_revoke);
    }

    @Override
    protected void showItems(List<GGTDailyEntrust> items) {
        super.showItems(items);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            // The footer is taken off before the list is rebuilt and added back at the end of this
            // block.
            listView.removeFooter();

            // footerView and revokeAllButton are inflated once and reused; only the click listener
            // is set again on each call.
            if (footerView == null) {
                footerView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_ggt_cancel_order, null);
            }

            if (revokeAllButton == null) {
                revokeAllButton = (Button) footerView.findViewById(R.id.revoke_all);
            }
            revokeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String tips = StringResUtil.getString3(R.string.dlg_content_revoke_all);
                    DialogUtils.createMessageDialogTwo(mActivity,
                            mActivity.getString(R.string.dlg_title_revoke),
                            "<center>" + tips + "</center>",
                            mActivity.getString(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // revokeAll is set before the request, so showRevokeResult
                                    // reports a batch summary when the 5010 reply arrives. Every
                                    // item currently in the adapter is sent.
                                    showProgressDialog(R.string.dlg_progress_revoking);
                                    revokeAll = true;
                                    requestRevoke(adapter.getItems());
                                }
                            },
                            mActivity.getString(R.string.dialog_right_btn),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
            listView.addFooterView(footerView);
        }
    }

    @Override
    protected void showFailedResult(int error, String message) {
        super.showFailedResult(error, message);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showNetworkException(int error, String message) {
        super.showNetworkException(error, message);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void requestRevoke(List<GGTDailyEntrust> items) {
        // Both single and batch revokes come through here; the reply is handled in completed.
        TradeRequest request = new GGTRevokeRequest(items).build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    private void requestDailyEntrust() {
        TradeLog.logDebug(TAG, "updateDailyEntrust start");
        // The first five arguments are empty strings; paging relies on queryKey and getPageSize.
        TradeRequest request = new GGTDailyEntrustRequest("", "", "", "", "", this.queryKey, this.getPageSize()).build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    @Override
    protected void completed(Processor processor) {
        super.completed(processor);
        if (processor != null && processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, parser.getHeader().getmPkgSize() + ">>>>>>>" + (int) parser.getHeader().getmMsgId());
            // Message 5010 carries revoke results. They are posted to the main-looper handler so
            // showRevokeResult builds its dialog on the main thread.
            if (parser.getHeader().getmMsgId() == 5010) {
                RevokeResponse response = new RevokeResponse(parser);
                Message message = Message.obtain();
                message.obj = response;
                message.what = HANDLER_WHAT_REVOKE;
                handler.sendMessage(message);
            } else if (parser.getHeader().getmMsgId() == 2018) {
                // On success, the stock-holder list in UserInfo is replaced and both flags are
                // read again from TradeRule. On failure authorizationJumped stays true, so the
                // next refresh sends the stock-holder query again.
                StockHolderMessage message = new StockHolderMessage(parser);
                if (message.isSuccess()) {
                    UserInfo.getInstance().updateStockHolder(message.getStockHolders());
                    hgtAuthenticated = TradeRule.isHgtAuthenticated();
                    sgtAuthenticated = TradeRule.isSgtAuthenticated();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the flag means later refreshes go back to the cached
                            // TradeRule checks instead of asking the server.
                            authorizationJumped = false;
                            if(!hgtAuthenticated && !sgtAuthenticated) {
                                showUnauthorizedDialog();
                            }
                        }
                    });
                }
            }
        }
    }

    private final int HANDLER_WHAT_REVOKE = 1;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_WHAT_REVOKE) {
                showRevokeResult((RevokeResponse) msg.obj);
                // Ends the progress dialog opened when the revoke was confirmed, whether or not a
                // result dialog was built.
                hideProgressAndNotify();
            }
            super.handleMessage(msg);
        }
    };

    private void showRevokeResult(RevokeResponse response) {
        TradeLog.logDebug(TAG, "revoke updateView " + response.getStatus() + ">>>>>>>" + response.isSuccess());

        ArrayList<RevokeResult> items = response.getRevokeResults();
        // With a null or empty result list, no dialog is shown.
        if (items != null && items.size() != 0) {
            RevokeResult result;
            if (this.revokeAll) {
                int sum = 0;
                // Counts results whose mStatus is 0; e.g. three results with statuses 0, 1 and 1
                // give sum 1, which picks the success message.
                for (int i = items.size() - 1; i >= 0; i--) {
                    result = items.get(i);
                    if (result.mStatus == 0) {
                        sum++;
                    }
                }
                if (sum >= 1) {//批量撤单，有一个成功就算成功
                    revokeMessage = StringResUtil.getString3(R.string.revoke_all_suc);
                } else {//全部撤单失败
                    revokeMessage = StringResUtil.getString3(R.string.revoke_all_fail);
                }
            } else {//单笔撤单
                // A single revoke reads only the first result. With mStatus 0 it shows mCdsm, or
                // mMessage when mCdsm is "-"; any other status shows mMessage.
                result = items.get(0);
                if (result.mStatus == 0) {
                    revokeMessage = result.mCdsm;
                    revokeMessage = "-".equals(revokeMessage) ? result.mMessage : revokeMessage;
                } else {
                    revokeMessage = result.mMessage;
                }
            }

            AlertDialog dialog = DialogUtils.createMessageDialog(mActivity,
                    "",
                    revokeMessage,
                    StringResUtil.getString3(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming reloads the list, which is filtered again by
                            // setPageCallback.
                            refresh();
                        }
                    });
            // The dialog is built first but shown only while the activity is alive, because a
            // finishing activity's window can't host a new dialog.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dialog.show();
        }
    }

    private RelativeLayout footerView;

    private Button revokeAllButton;

    /**
     * Cached results of the TradeRule checks. The unauthorized dialog appears only when both are
     * false.
     */
    private boolean hgtAuthenticated, sgtAuthenticated;

    /**
     * Kept so showUnauthorizedDialog doesn't open a second copy while one is showing.
     */
    private AlertDialog unauthorizedDialog;

    private String revokeMessage;

    /**
     * Written just before each revoke request and read in showRevokeResult, so it describes the
     * most recent request sent.
     */
    private boolean revokeAll = false;

    /**
     * Set by jumpToTrade, which makes checkAuthorization query stock holders from the server. Only
     * a successful 2018 reply clears it.
     */
    private boolean authorizationJumped;

    private GGTCancelOrderAdapter.RevokeClickListener revokeListener = new GGTCancelOrderAdapter.RevokeClickListener() {
        @Override
        public void onRevoke(final GGTDailyEntrust item) {
            // Builds HTML-style confirmation text split by <br/>: the account name and id, then
            // mWtxh32, mZqdm9, mZqmc9, the price and the quantity.
            final StringBuilder sb = new StringBuilder();
            // 交易账户
            sb.append("交易账户：");
            sb.append(UserInfo.getInstance().getUser().getKhmc())
                    .append("(").append(UserInfo.getInstance().getUser().getUserId()).append(")")
                    .append("<br/>");

            // 委托编号
            sb.append(String.format("委托编号: %s", item.mWtxh32)).append("<br/>");

            // 证券代码
            sb.append(String.format("证券代码: %s", item.mZqdm9)).append("<br/>");

            // 证券名称
            sb.append(String.format("证券名称: %s", item.mZqmc9)).append("<br/>");

            // 委托价格
            String dealType = item.mMmlb16;
            String wtjgDes, wtslDes;
            // mMmlb16 is lowercased and checked for "b" before "s". So "B" gets red buy labels,
            // "S" gets green sell labels, and an empty value or one with neither letter gets plain
            // labels.
            if (!TextUtils.isEmpty(dealType) && dealType.toLowerCase().contains("b")) {
                wtjgDes = String.format("买入价格: <font color=\"#%s\">", "FF0000");
                wtslDes = String.format("买入数量: <font color=\"#%s\">", "FF0000");
            } else if (!TextUtils.isEmpty(dealType) && (dealType.toLowerCase().contains("s"))) {
                wtjgDes = String.format("卖出价格: <font color=\"#%s\">", "56a924");
                wtslDes = String.format("卖出数量: <font color=\"#%s\">", "56a924");
            } else {
                wtjgDes = "价格: <font>";
                wtslDes = "数量: <font>";
            }

            // The price is rounded to 3 decimal places by DecimalMath.roundScale; both font tags
            // are closed after their values.
            sb.append(wtjgDes).append(DecimalMath.roundScale(item.mWtjg32, 3)).append("</font>").append("<br/>");
            sb.append(wtslDes).append(item.mWtsl32).append("</font>");

            AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                    mActivity.getString(R.string.dlg_title_revoke),
                    sb.toString(), Gravity.LEFT, mActivity.getString(R.string.dlg_btn_right_tips_revoke),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showProgressDialog(R.string.dlg_progress_revoking);
                            // A single revoke sends a one-item list with revokeAll false, so the
                            // result dialog shows that order's own message.
                            List<GGTDailyEntrust> list = new ArrayList<GGTDailyEntrust>();
                            list.add(item);
                            revokeAll = false;
                            requestRevoke(list);
                        }
                    },
                    mActivity.getString(R.string.dialog_right_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    };

    @Override
    protected void refreshBlocked() {
        super.refreshBlocked();
        // The authorization check runs after the base refresh on every refresh.
        checkAuthorization();
    }

    protected void showUnauthorizedDialog() {
        // A dialog that is already showing is left as it is.
        if (unauthorizedDialog != null && unauthorizedDialog.isShowing()) {
            return;
        }

        String title = mActivity.getResources().getString(R.string.ggt_unauthorized_title);
        String message = mActivity.getResources().getString(R.string.ggt_unauthorized_message);
        String right = mActivity.getResources().getString(R.string.ggt_unauthorized_right_btn);
        String leftTxt = mActivity.getResources().getString(R.string.ggt_unauthorized_left_btn);
        unauthorizedDialog = DialogUtils.createMessageDialogTwo(mActivity,
                title,
                message,
                right,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unauthorizedDialog.dismiss();
                        jumpToTrade();
                    }
                },
                leftTxt,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unauthorizedDialog.dismiss();
                        mActivity.finish();
                    }
                });
        // Outside touches don't dismiss it. Back cancels and finishes the activity, as the left
        // button does, so only the right button keeps the screen open.
        unauthorizedDialog.setCanceledOnTouchOutside(false);
        unauthorizedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mActivity.finish();
            }
        });
        unauthorizedDialog.show();
    }

    private void jumpToTrade() {
        // Set before the link is handled, so the next refresh queries stock holders again even
        // when CustomURL.canHandle turns the link down.
        authorizationJumped = true;
        // The link's query carries tradeflag webh5, is_trade_shortcut 1 and url /GGT/Step1_App. It
        // is opened only if CustomURL.canHandle accepts it; otherwise nothing happens.
        Uri uri = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tradeflag", "webh5")
                .appendQueryParameter("is_trade_shortcut", "1")
                .appendQueryParameter("url", "/GGT/Step1_App")
                .build();
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }

    private void checkAuthorization() {
        // After a jump, a StockHolderRequest is sent and completed decides from its 2018 reply.
        // Otherwise the TradeRule checks decide at once.
        if (authorizationJumped){
            StockHolderRequest request = new StockHolderRequest();
            sendRequest(new TradeRequestTask(request.build(), 0, null));
        }else{
            hgtAuthenticated = TradeRule.isHgtAuthenticated();
            sgtAuthenticated = TradeRule.isSgtAuthenticated();
            if (!hgtAuthenticated && !sgtAuthenticated) {
                showUnauthorizedDialog();
            }
        }
    }

}
