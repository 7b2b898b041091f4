/*
 * Lists today's option entrusts and lets the user revoke a single one from its row. loadData sends
 * an OptionGroupRequest for the list. Each row's button goes to revokeListener, which asks for
 * confirmation and then calls revokeOrders with a one-item list. revokeOrders sends an
 * OptionOrderRequest whose job, result and error callbacks post msgSuccess or msgFailure to a
 * main-looper handler, which shows the result dialog or a toast dialog and clears the progress
 * state. The result dialog's button refreshes the list, and onDestroy drops pending messages and
 * nulls the handler so late callbacks post nothing.
 */
package com.elveza.android.trade.fragment.options;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionsOrderListAdapter;
import com.elveza.android.trade.adapter.OptionsPositionAdapter;
import com.elveza.android.trade.socket.protocol.optiongroup.OptionGroupRequest;
import com.elveza.android.trade.socket.protocol.optiongroup.model.OptionGroupResult;
import com.elveza.android.trade.socket.protocol.fields.AccountInfo2;
import com.elveza.android.trade.socket.protocol.optionorder.OptionOrderRequest;
import com.elveza.android.trade.socket.protocol.optionrevoke.model.OptionRevoke;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权的交易tab界面中，当日委托的查询信息
 */
public class OptionsTabDailyEntrustFragment extends OptionsListRequestFragment<OptionGroupResult> {
    private ListHeadView headView;
    private View gapView;
    /**
     * Both are final fields with constant initializers, which is what lets the handler's switch
     * use them as case labels.
     */
    private final int msgSuccess = 1;// 操作成功
    private final int msgFailure = 2; // 操作失败
    /**
     * Set in showRevokeResult from a single-row result and shown in that method's dialog.
     */
    private String resultMessage; // 弹框显示结果信息
    private boolean showHeaderDivider = false; // 是否显示列表头部分割线

    /**
     * Bound to the main looper, so whichever thread the job callbacks run on, the dialogs below
     * are shown on the UI thread; msg.obj is a List<OptionRevoke> for msgSuccess and a String for
     * msgFailure.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case msgSuccess:
                    hideProgressDialog();
                    // 弹框，显示更新信息
                    List<OptionRevoke> records = (List<OptionRevoke>) msg.obj;
                    showRevokeResult(records);
                    hideProgressAndNotify();
                    break;
                case msgFailure:
                    // msg.obj here is the failure text, already replaced by a fixed message when
                    // the result or error callback received none.
                    showToastDialog((String) msg.obj);
                    hideProgressAndNotify();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showHeaderDivider = getArguments().getBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_daily_entrust;
    }

    @Override
    protected void initAdapter() {
        List<OptionGroupResult> listData = new ArrayList<>();
        // revokeListener is set by a field initializer, so it already exists when initAdapter runs
        // and every row's revoke button reaches it.
        adapter = new OptionsPositionAdapter(mActivity, listData);
        ((OptionsPositionAdapter) adapter).setItemListener(revokeListener);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);

        List<ListHeadView.HeadItem> items = ListHeadView.ItemFactory.fromStrings(
                new String[]{"名称/时间", "委价/均价", "委量/成交", "状态/操作"});
        // Only the first column is set to left and vertically centred; the other three keep the
        // gravity fromStrings gave them.
        items.get(0).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        headView.show(items);

        headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
        headView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));

        gapView = rootView.findViewById(R.id.gap);
        // GONE, so no space is kept for the gap when the divider flag is false.
        gapView.setVisibility(showHeaderDivider ? View.VISIBLE : View.GONE);

        // A transparent cache colour hint keeps the ListView from painting a solid colour behind
        // rows while it scrolls.
        listView.setCacheColorHint(mActivity.getResources().getColor(R.color.transparent));
    }

    @Override
    protected void loadData() {
        requestEntrustList();
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_daily_entrust);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_daily_entrust);
    }

    @Override
    protected int getFunctionId() {

        return 30026;
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }

    /**
     * 撤单请求
     *
     */
    private void revokeOrders(final List<AccountInfo2> ItemOptions) {
        // One request covers every item passed: the count goes under quantityKey and each item
        // becomes one row in rowsTable, so two items give quantityKey 2 and a two-element array.
        // The only shown caller passes a single item.
        TypedDataMap request = new TypedDataMap();
        request.put(OptionOrderRequest.orderIdKey, UserInfo.getInstance().getUser().getYybdm());
        request.put(OptionOrderRequest.quantityKey, ItemOptions.size());
        TypedDataMap[] rowsTable = new TypedDataMap[ItemOptions.size()];
        for (int i = 0; i < ItemOptions.size(); i++) {
            TypedDataMap innerTable = new TypedDataMap();
            AccountInfo2 single = ItemOptions.get(i);
            // Each row takes the item's entrustNo, market and entrustDate under the keys shown,
            // with stockCodeKey left empty.
            innerTable.put(OptionOrderRequest.priceKey, single.entrustNo);
            innerTable.put(OptionOrderRequest.tradeTimeKey, single.market);
            innerTable.put(OptionOrderRequest.marketKey, single.entrustDate);
            innerTable.put(OptionOrderRequest.stockCodeKey, "");
            rowsTable[i] = innerTable;
        }
        request.put(OptionOrderRequest.orderRowsKey, rowsTable);
        TradeRequestBuilder.create(new OptionOrderRequest(), TAG + "-->30012 revoke").addParams(request)
                .setJobCallback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        // A null response returns right after hiding the progress dialog, so no
                        // result dialog appears and no message is posted.
                        hideProgressDialog();
                        TypedDataMap result = job.getResponseData();
                        if (result == null) {
                            return;
                        }
                        // A null records list is swapped for an empty list, so the handler always
                        // receives a list.
                        List<OptionRevoke> list = result.get(OptionOrderRequest.resultHolderKey).records;
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        Message msg = Message.obtain();
                        msg.obj = list;
                        msg.what = msgSuccess;
                        // handler is null after onDestroy, so a response that arrives later posts
                        // nothing.
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                        TradeLog.logDebug(TAG, "revoke updateView>>>>>>> Success");
                    }
                }).setResultCallback(new TradeRequestBuilder.ResultCallback() {

            @Override
            public void onResult(Job job, byte status, String message, String opSession) {
                // A fixed failure text and an empty session id fill in for missing values, so
                // neither the toast dialog nor the log line shows null.
                if (message == null) {
                    message = "撤单失败";
                }
                if (opSession == null) {
                    opSession = "";
                }
                // 弹出失败的提示
                if (handler != null) {
                    handler.obtainMessage(msgFailure, message).sendToTarget();
                }
                TradeLog.logDebug(TAG, "TP30012 onFail sessionId=" + opSession + ",message=" + message + ",status="
                        + status);
                hideProgressDialog();
            }

        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {

            @Override
            public void onError(Job job, String errorInfo) {
                // With no error text, a fixed network-error text is posted instead.
                if (errorInfo == null) {
                    errorInfo = "网络异常";
                }
                hideProgressDialog();
                if (handler != null) {
                    handler.obtainMessage(msgFailure, errorInfo).sendToTarget();
                }
            }
        }).build().start();
    }

    /**
     * 获取委托列表
     */
    private void requestEntrustList() {
        TypedDataMap request = new TypedDataMap();
        // Only fieldKey01 carries a value, the user's getYybdm(); keys 02 to 11 are empty strings,
        // 12 is a fixed 20 and 13 is queryKey from the base class.
        request.put(OptionGroupRequest.fieldKey01, UserInfo.getInstance().getUser().getYybdm());
        request.put(OptionGroupRequest.fieldKey02, "");
        request.put(OptionGroupRequest.fieldKey03, "");
        request.put(OptionGroupRequest.fieldKey04, "");
        request.put(OptionGroupRequest.fieldKey05, "");
        request.put(OptionGroupRequest.fieldKey06, "");
        request.put(OptionGroupRequest.fieldKey07, "");
        request.put(OptionGroupRequest.fieldKey08, "");
        request.put(OptionGroupRequest.fieldKey09, "");
        request.put(OptionGroupRequest.fieldKey10, "");
        request.put(OptionGroupRequest.fieldKey11, "");
        request.put(OptionGroupRequest.fieldKey12, 20);
        request.put(OptionGroupRequest.fieldKey13, queryKey);
        // Rows are read from the response under optionGroupResultListKey, and the tag comes from
        // getRequestTag().
        requestList(new OptionGroupRequest(), getRequestTag(), request,
                OptionGroupRequest.optionGroupResultListKey);
    }

    /**
     * item中点击撤单按钮的监听器
     */
    private OptionsOrderListAdapter.OrderClickListener revokeListener = new OptionsOrderListAdapter.OrderClickListener() {

        // 撤单按钮点击监听
        @Override
        public void onOrderClick(final AccountInfo2 ItemOption) {
            // ItemOption is final so the confirm button's listener can still pass it to
            // revokeOrders after this method has returned.
            Tracking.newEvent("wtcj.drwt.cdbutton", (View) null).send();
            StringBuilder message = new StringBuilder();
            message.append("您确定要撤销该笔委托吗？");
            AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                    mActivity.getString(R.string.trade_revoke_dialog_title), message.toString(),
                    Gravity.CENTER, mActivity.getString(R.string.trade_revoke_dialog_right_btn_text),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracking.newEvent("wtcj.drwt.qd", (View) null).send();
                            dialog.dismiss();
                            // The progress dialog is shown before the request starts and is hidden
                            // again by whichever callback answers.
                            showProgressDialog(R.string.dlg_progress_revoking);
                            // 拼装撤单数据包再发送给服务器
                            List<AccountInfo2> list = new ArrayList<>();
                            list.add(ItemOption);
                            revokeOrders(list);
                        }
                    }, mActivity.getString(R.string.trade_revoke_dialog_left_btn_text),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracking.newEvent("wtcj.drwt.qx", (View) null).send();
                            dialog.dismiss();
                        }
                    });

            DialogUtils.showDialogSafely(mActivity, dialog);
        }
    };

    /**
     * 展示撤单请求返回结果
     *
     */
    private void showRevokeResult(List<OptionRevoke> resultTable) {
        // A null list shows nothing. With exactly one row, status 0 shows the fixed submitted text
        // and any other status shows that row's own message.
        if (resultTable != null) {
            if (resultTable.size() == 1) {// 单撤
                if (resultTable.get(0).status == 0) {
                    resultMessage = "撤单委托已提交";
                } else {
                    resultMessage = resultTable.get(0).message;
                }
            }
            AlertDialog dialog = DialogUtils.createMessageDialog(mActivity, "", resultMessage,
                    mActivity.getString(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Refreshes only after the user closes the dialog, so the entrust list
                            // is requested again after the revoke result has been seen.
                            refresh();
                        }
                    }
            );

            DialogUtils.showDialogSafely(mActivity, dialog);
        }
    }

    @Override
    protected void onRequestFailed(int contentId, String title) {
        super.onRequestFailed(contentId, title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending message and callback; nulling the handler then
            // makes the null checks in the job callbacks drop any late result.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
