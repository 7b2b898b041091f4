/*
 * Lists the user's option orders and lets them be revoked one at a time or all at once. loadData
 * sends an OptionBatchQueryProtocol query with empty filters. Each row's revoke button goes to
 * revokeListener, and the footer's revoke-all button goes to its own dialog. Both ask for
 * confirmation, show a progress dialog, set revokeAll and pass a list to revokeOrders. That method
 * sends one OptionOrderRequest for the whole list, and its callbacks post the outcome to handler.
 * On the main thread, showRevokeResult reads revokeAll to word the result dialog, and closing that
 * dialog refreshes the list. onDestroy clears handler so later callbacks post nothing.
 */
package com.elveza.android.trade.fragment.options;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionsOrderListAdapter;
import com.elveza.android.trade.socket.protocol.optionorder.OptionOrderRequest;
import com.elveza.android.trade.socket.protocol.optionrevoke.model.OptionRevoke;
import com.elveza.android.trade.socket.protocol.batch.OptionBatchQueryProtocol;
import com.elveza.android.trade.socket.protocol.fields.AccountInfo2;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * des: 期权撤单
 */
public class OptionsCancelOrderFragment extends OptionsListRequestFragment<AccountInfo2> {

    private ListHeadView listHeadView;
    private LinearLayout contentLayout;

    private RelativeLayout footerLayout;
    private Button revokeAllButton;


    //=============撤单========================
    private String dialogMessage;
    /**
     * Values of Message.what that handler switches on; any other value is ignored.
     */
    private final int msgSuccess = 1;
    private final int msgFail = 2;
    /**
     * Request callbacks post their outcome here, so the result dialog and hideProgressAndNotify always
     * run on the main thread. msgSuccess carries a List<OptionRevoke> and msgFail carries a
     * String.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgSuccess:
                    showRevokeResult((List<OptionRevoke>) msg.obj);
                    hideProgressAndNotify();
                    break;
                case msgFail:
                    showToastDialog((String) msg.obj);
                    hideProgressAndNotify();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Shared between the click handlers and showRevokeResult: true after a revoke-all
     * confirmation, false after a single-order one. It is set just before revokeOrders, so the
     * result dialog matches the last request sent.
     */
    private boolean revokeAll = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cancel_order;
    }

    @Override
    protected int getFunctionId() {
        return 30050;
    }

    @Override
    protected void initAdapter() {
        List<AccountInfo2> list = new ArrayList<>();
        adapter = new OptionsOrderListAdapter(mActivity, list);
        ((OptionsOrderListAdapter)adapter).setItemListener(revokeListener);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        listHeadView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        // Each header cell names two values, matching the two-line columns of the order rows.
        listHeadView.showStringList(new String[]{"名称/时间", "委价/均价", "委量/成交", "状态/操作"});
        listHeadView.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));
    }

    @Override
    protected void loadData() {
        queryRevokeList();
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        // Content views are null-checked because these callbacks can run before initViewLastChance
        // has found them.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_revoke);
    }


    @Override
    protected void showItems(List<AccountInfo2> items) {
        super.showItems(items);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            // The old footer is removed before addFooterView, so showing items again does not
            // stack a second revoke-all footer.
            listView.removeFooter();
            // The footer and its button are inflated once and reused on each later showItems call.
            if (footerLayout == null) {
                footerLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_option_cancel_order, null);
            }
            if (revokeAllButton == null) {
                revokeAllButton = (Button) footerLayout.findViewById(R.id.revoke_all);
            }
            revokeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    //全部撤单按钮点击
                    Tracking.newEvent("cd.db.allcd", (View) null).send();

                    String content = StringResUtil.getString(R.string.dlg_content_revoke_all);
                    AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, StringResUtil.getString(R.string.dlg_title_revoke),
                            "<center>" + content + "</center>", Gravity.CENTER,
                            StringResUtil.getString(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    showProgressDialog(R.string.dlg_progress_revoking);
                                    OptionsCancelOrderFragment.this.revokeAll = true;
                                    // revokeOrders gets adapter.getItems() as it is when the user
                                    // confirms, so every order listed at that moment goes into one
                                    // request.
                                    revokeOrders(adapter.getItems());
                                }
                            }, StringResUtil.getString(R.string.dialog_right_btn),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            });
            listView.addFooterView(footerLayout);
        }
    }

    @Override
    protected void showFailedResult(int errCode, String message) {
        super.showFailedResult(errCode, message);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        // Logs a timestamp under a fixed tag when a failure has been shown.
        Logger2.d("em_skin_color_13", "hqfrInUIThread end:" + System.currentTimeMillis());
    }

    @Override
    protected void onRequestFailed(int errCode, String message) {
        super.onRequestFailed(errCode, message);
        // On a failed request the content area is hidden, as in showFailedResult.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Per-row revoke: the user confirms, then the one order is wrapped in a single-item list and
     * revokeAll is cleared so the result dialog uses the single-order wording.
     */
    private OptionsOrderListAdapter.OrderClickListener revokeListener = new OptionsOrderListAdapter.OrderClickListener() {
        @Override
        public void onOrderClick(final AccountInfo2 info) {
            //单条撤单按钮点击
            Tracking.newEvent("cd.table.cdbutton", (View) null).send();
            StringBuilder builder = new StringBuilder();
            builder.append("您确定要撤销该笔委托吗？");
            AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, mActivity.getString(R.string.trade_revoke_dialog_title),
                    builder.toString(), Gravity.CENTER, mActivity.getString(R.string.trade_revoke_dialog_right_btn_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracking.newEvent("cd.tc.qd", (View) null).send();
                            dialog.dismiss();
                            showProgressDialog(R.string.dlg_progress_revoking);
                            List<AccountInfo2> list = new ArrayList<>();
                            list.add(info);
                            OptionsCancelOrderFragment.this.revokeAll = false;
                            revokeOrders(list);
                        }
                    }, mActivity.getString(R.string.trade_revoke_dialog_left_btn_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracking.newEvent("cd.tc.qx", (View) null).send();
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    };

    /**
     * 期权列表撤单
     *
     * @param list 需要撤单的数据
     */
    private void revokeOrders(final List<AccountInfo2> list) {
        TypedDataMap map = new TypedDataMap();
        final String yybdm = UserInfo.getInstance().getUser().getYybdm();
        map.put(OptionOrderRequest.branchCode, yybdm);
        map.put(OptionOrderRequest.revokeCount, Integer.valueOf(list.size()));
        TypedDataMap[] sdmap = new TypedDataMap[list.size()];
        for (int i = 0; i < list.size(); i++) {
            TypedDataMap od = new TypedDataMap();
            AccountInfo2 info = list.get(i);
            od.put(OptionOrderRequest.entrustNo, info.entrustNo);
            od.put(OptionOrderRequest.market, info.market);
            od.put(OptionOrderRequest.entrustDate, info.entrustDate);
            od.put(OptionOrderRequest.entrustBatchNo, "");
            sdmap[i] = od;
        }

        map.put(OptionOrderRequest.revokeItems, sdmap);
        TradeRequestBuilder.create(new OptionOrderRequest(), TAG + "-->30012 revoke")
                .addParams(map)
                .setSuccessCallback(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        hideProgressDialog();
                        TypedDataMap out = j.getResponse();
                        // A null response returns right after hideProgressDialog, so no message is
                        // posted and no result dialog appears.
                        if (out == null)
                            return;
                        List<OptionRevoke> resultList = out.get(OptionOrderRequest.revokeResult).records;
                        // A null records list becomes an empty one, which makes showRevokeResult
                        // return without a dialog.
                        if (resultList == null) {
                            resultList = new ArrayList<>();
                        }
                        Message msg = Message.obtain();
                        msg.obj = resultList;
                        msg.what = msgSuccess;
                        // The null check drops the result once onDestroy has cleared handler.
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                        TradeLog.logDebug(TAG, "revoke updateView>>>>>>> Success");
                    }
                }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
            @Override
            public void onResult(Job j, byte code, String message, String origin) {
                // With no server message, the user sees a default revoke-failed text; origin only
                // feeds the debug log.
                if (message == null) {
                    message = "撤单失败";
                }
                if (origin == null)
                    origin = "";
                TradeLog.logDebug(TAG, "TP30012 onFail sessionId=" + origin + ",message=" + message + ",status=" + code);
                if (handler != null) {
                    handler.obtainMessage(msgFail, message).sendToTarget();
                }
                hideProgressDialog();
            }
        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
            @Override
            public void onError(Job j, String message) {
                TradeLog.logDebug(TAG, "TP30012 onNetWorkFailed");
                // A null error message is replaced by a default network-error text before it is
                // posted as msgFail.
                String msg = message == null ? "网络异常" : message;
                hideProgressDialog();
                if (handler != null) {
                    handler.obtainMessage(msgFail, msg).sendToTarget();
                }
            }
        }).build().start();
    }

    private void queryRevokeList() {

        TypedDataMap p = new TypedDataMap();
        p.put(OptionBatchQueryProtocol.branchCode, UserInfo.getInstance().getUser().getYybdm());
        // Every filter is sent as an empty string and queryCount as 0. The records under
        // recordsKey are handled by requestList.
        p.put(OptionBatchQueryProtocol.market, "");
        p.put(OptionBatchQueryProtocol.holderAccount, "");
        p.put(OptionBatchQueryProtocol.contractCode, "");
        p.put(OptionBatchQueryProtocol.entrustNo, "");
        p.put(OptionBatchQueryProtocol.startDate, "");
        p.put(OptionBatchQueryProtocol.endDate, "");
        p.put(OptionBatchQueryProtocol.queryDirection, "");
        p.put(OptionBatchQueryProtocol.positionString, "");
        p.put(OptionBatchQueryProtocol.entrustType, "");
        p.put(OptionBatchQueryProtocol.tradeDirection, "");
        p.put(OptionBatchQueryProtocol.queryCount, 0);
        p.put(OptionBatchQueryProtocol.queryFlag, "");

        requestList(new OptionBatchQueryProtocol(), getRequestTag(), p, OptionBatchQueryProtocol.recordsKey);
    }

    private void showRevokeResult(List<OptionRevoke> revokeList) {
        // An empty or null result shows no dialog, so the list is not refreshed either.
        if (revokeList == null || revokeList.size() == 0)
            return;
        if (revokeAll) {
            // Revoke-all counts entries whose status is 0; one or more gives the revoke_all_suc
            // text. For example, statuses 0, 3, 0 give a count of 2, and statuses 3, 3 give
            // revoke_all_fail.
            int successCount = 0;
            for (int i = revokeList.size() - 1; i >= 0; i--) {
                if (revokeList.get(i).status == 0) {
                    ++successCount;
                }
            }

            if (successCount >= 1) {
                dialogMessage = StringResUtil.getString(R.string.revoke_all_suc);
            } else {
                dialogMessage = StringResUtil.getString(R.string.revoke_all_fail);
            }
        } else {
            // A single revoke reads only the first entry: status 0 gives the submitted text, any
            // other status shows that entry's server message.
            if (revokeList.get(0).status == 0) {
                dialogMessage = "撤单委托已提交";
            } else {
                dialogMessage = revokeList.get(0).message;
            }
        }

        AlertDialog alertDialog = DialogUtils.createMessageDialog(mActivity, "", dialogMessage, StringResUtil.getString(R.string.dialog_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // Closing the result dialog reloads the list, so revoked orders are shown
                        // again with their current state.
                        refresh();
                    }
                });

        // The dialog is built first but shown only while the activity is present and not
        // finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Pending result messages are removed, and the null field makes the request callbacks'
            // null checks skip posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
