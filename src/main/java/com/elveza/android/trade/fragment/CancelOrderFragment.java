/*
 * Lists the day's open orders and lets the user revoke one of them or all of them, then reports
 * the outcome in dialogs. The plain revoke path sends a RevokeEntrustRequest through sendRequest;
 * completed() turns a reply with message id 202 into a RevokeResponse and posts it to
 * messageHandler, where updateRevokeResult shows a dialog whose button refreshes the list. The
 * "revoke then trade" path goes through revokePresenter instead. The presenter calls showEmpty to
 * show a loading dialog, showRevokeList to wait one second and query the order's status, then
 * showEntrustResult or showListError to swap that dialog for a result dialog that can open the buy
 * or sell page. The revokeAll flag, set just before each plain request, decides how
 * updateRevokeResult words the reply.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.common.presenter.DailyEntrustRevokePresenter;
import com.elveza.android.common.presenter.DailyEntrustRevokePresenter2;
import com.elveza.android.common.view.DailyEntrustView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.DailyEntrustAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.FullScreenDialog;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.entrust.EntrustQueryRequest;
import com.elveza.service.trade.req.entrust.RevokeEntrustRequest;
import com.elveza.service.trade.response.entrust.RevokeResponse;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 委托撤单
 */

public class CancelOrderFragment extends TradeListBaseFragment<DailyEntrustC> implements
        DailyEntrustView {
    private ListHeadView listHeadView;
    private LinearLayout contentLayout;
    private RelativeLayout revokeAllFooter;// 一键撤单
    private Button revokeAllButton;
    /**
     * Ties completed() to messageHandler. Because it is final with a constant initializer it is a
     * constant variable, which is what lets the handler's switch use it as a case label.
     */
    private final int resultMessageCode = 1;// 撤单结果消息码
    /**
     * Created lazily by initPresenter and set back to null by releasePresenter. That happens on
     * destroy and when the loading dialog's close icon is tapped, so code that uses it either
     * calls initPresenter first or checks for null.
     */
    private DailyEntrustRevokePresenter revokePresenter;
    /**
     * Built on the first call to showRevokeLoadingDialog and then reused, so its listeners and
     * texts are set up only once.
     */
    private FullScreenDialog loadingDialog;
    /**
     * Read only when a revoke reply arrives, so it reflects the most recent request sent. The
     * footer's confirm button sets it to true and every single-order confirm sets it to false.
     */
    private boolean revokeAll = false;// 是否全撤
    /**
     * Holds the text for the latest plain revoke result dialog and is overwritten on each reply.
     */
    private String dialogMessage;// 撤单结果Dialog提示信息
    /**
     * 撤单应答的消息处理器，在接收到下行数据后，将结果显示在界面上
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 撤单结果
                 */
                case resultMessageCode:
                    // Runs on the main looper whatever thread posted the message, so building and
                    // showing the dialog here is UI-thread work. The progress dialog is hidden
                    // after the result dialog is requested, including when updateRevokeResult
                    // returns early.
                    updateRevokeResult((RevokeResponse) msg.obj);
                    hideProgressDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 撤单按钮点击回调
     */
    private DailyEntrustAdapter.DailyEntrustClickListener revokeClickListener =
            new DailyEntrustAdapter.DailyEntrustClickListener() {
                @Override
                public void onEntrustClick(DailyEntrustC entrust) {
                    // The tracking event is sent before the confirmation dialog, so it counts taps
                    // on the row button and not confirmed revokes.
                    Tracking.newEvent("cd.table.cdbutton", (View) null).send();
                    showRevokeDialog(entrust);
                }
            };
    /**
     * 延迟1秒查询委托状态
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists from creation, so the status query callbacks can reach it before
        // any revoke is attempted.
        initPresenter();
    }

    private void initPresenter() {
        // The null check makes repeated calls, from onCreate and from the confirm-then-operate
        // button, reuse one presenter and attach this view only once.
        if (revokePresenter == null) {
            revokePresenter = new DailyEntrustRevokePresenter2();
            revokePresenter.attachView(this);
        }
    }

    private void releasePresenter() {
        if (revokePresenter != null) {
            // Detaching before dropping the reference stops the presenter from calling back into
            // this fragment. The delayed status query in showRevokeList also sees the null and
            // does nothing.
            revokePresenter.detachView();
            revokePresenter = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePresenter();
        // Drops any revoke reply still queued, so updateRevokeResult cannot show a dialog after
        // the fragment is gone.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hs_cancel_order;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with an empty list; rows arrive later through showItems.
        List<DailyEntrustC> list = new ArrayList<DailyEntrustC>();
        adapter = new DailyEntrustAdapter(mActivity, list);
        ((DailyEntrustAdapter) adapter).setItemListener(revokeClickListener);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        listHeadView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        // Left and right padding are given in dp and converted to pixels so the headers line up
        // with the row columns on any screen density.
        listHeadView.setPadding(DensityUtil2.dip2px(23.0F), 0, DensityUtil2.dip2px(15.0F), 0);
        // Each of the four headers names two stacked values, matching the two-line cells of the
        // rows.
        listHeadView.showStringList(new String[]{"股票/时间", "委价/均价", "委量/成交", "状态/操作"});
        listHeadView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
    }

    @Override
    protected int getFunctionId() {
        return 305;
    }

    @Override
    protected void loadData() {
        // Every load or refresh asks for the full order list again rather than patching the rows
        // already shown.
        requestEntrustList();
    }

    @Override
    protected void resetList() {
        // Hides the list content while the base class resets, so stale rows and the footer are not
        // visible during a reload.
        super.resetList();
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_revoke);
    }

    @Override
    protected void showItems(List<DailyEntrustC> items) {
        // The base class fills the list first; this override then reveals the content and attaches
        // the revoke-all footer.
        super.showItems(items);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            // The old footer is removed before one is added, so repeated refreshes never stack
            // several revoke-all footers. The footer view and its button are inflated once and
            // reused.
            listView.removeFooter();
            if (revokeAllFooter == null) {
                revokeAllFooter =
                        (RelativeLayout) LayoutInflater.from(mActivity)
                                .inflate(R.layout.layout_cancel_order, null);
            }
            if (revokeAllButton == null) {
                revokeAllButton = (Button) revokeAllFooter.findViewById(R.id.revoke_all);
            }
            // The listener is set again on each call, but it reads adapter.getItems() only when
            // confirmed, so it always revokes the rows on screen at that moment.
            revokeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("cd.db.allcd", (View) null).send();
                    String message =
                            mActivity.getResources().getString(R.string.dlg_content_revoke_all);
                    // The message is wrapped in center tags and Gravity.CENTER is also passed, so
                    // the confirmation text is laid out centered.
                    AlertDialog dialog =
                            DialogUtils
                                    .createMessageDialogGravityTwo(mActivity,
                                            mActivity.getString(R.string.dlg_title_revoke),
                                            "<center>" + message + "</center>", Gravity.CENTER,
                                            mActivity.getString(R.string.dialog_left_btn),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                    showProgressDialog(R.string.dlg_progress_revoking);
                                                    // Setting the flag before sending makes
                                                    // updateRevokeResult summarize the reply by counting
                                                    // successes instead of quoting the first result.
                                                    revokeAll = true;
                                                    // All listed orders go in one request, and one reply
                                                    // carries a result for each.
                                                    revokeEntrusts(adapter.getItems());
                                                }
                                            },
                                            mActivity.getString(R.string.dialog_right_btn),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                    DialogUtils.showDialogSafely(mActivity, dialog);
                }
            });
            listView.addFooterView(revokeAllFooter);
        }
    }

    @Override
    protected void showFailedResult(int resultCode, String message) {
        super.showFailedResult(resultCode, message);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showNetworkException(int resultCode, String message) {
        super.showNetworkException(resultCode, message);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void revokeEntrusts(List<DailyEntrustC> list) {
        // Builds one revoke request covering every order in the list. A single revoke passes a
        // one-element list, while revoke-all passes the adapter's items.
        TradeRequest entrustQuery = new RevokeEntrustRequest(list).build();
        TradeRequestTask task = new TradeRequestTask(entrustQuery, 0, null);
        sendRequest(task);
    }

    private void requestEntrustList() {
        // The order list reply is not matched by the switch in completed below; its message id
        // falls to the default branch after super.completed has run.
        TradeRequest entrustQuery = new EntrustQueryRequest("", "").build();
        TradeRequestTask task = new TradeRequestTask(entrustQuery, 0, null);
        sendRequest(task);
    }

    @Override
    protected void completed(Processor processor) {
        // The base class sees every reply first; this override only adds handling for the revoke
        // reply.
        super.completed(processor);
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser tradeResponse = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, tradeResponse.getHeader().getmPkgSize() + ">>>>>>>"
                    + (int) tradeResponse.getHeader().getmMsgId());
            switch (tradeResponse.getHeader().getmMsgId()) {
                // 撤单报文
                case 202:
                    RevokeResponse resp = new RevokeResponse(tradeResponse);
                    // Message.obtain takes a message from the platform pool instead of allocating
                    // one for every reply.
                    Message msg = Message.obtain();
                    msg.obj = resp;
                    msg.what = resultMessageCode;
                    // Moves the parsed reply onto the main looper, where messageHandler builds the
                    // result dialog.
                    messageHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }


    private void updateRevokeResult(RevokeResponse revokeResp) {
        TradeLog.logDebug(TAG,
                "revoke updateView " + revokeResp.getResultCode() + ">>>>>>>" + revokeResp.getResultMessage());
        // With no results the method returns without a dialog and without refreshing. The progress
        // dialog is still hidden by the handler afterwards.
        ArrayList<RevokeResult> results = revokeResp.getRevokeResults();
        if (results == null || results.size() == 0) {
            return;
        }

        // 如果是全撤，则只要不是全失败，都提示全部撤单提交。
        if (revokeAll) {
            int size = results.size();
            int successCount = 0;// 撤单成功的个数
            // Counts results with status 0. For three results with statuses 0, 3 and 3 the count
            // is 1, which is enough for the "submitted" text; only when no result has status 0 is
            // the failure text used.
            for (int i = size - 1; i >= 0; i--) {
                if (results.get(i).mStatus == 0) {
                    successCount++;
                }
            }
            if (successCount >= 1) {
                dialogMessage = mActivity.getString(R.string.revoke_all_submit);
            } else {
                dialogMessage = mActivity.getString(R.string.revoke_all_fail);
            }
        } else {
            // A single revoke looks only at the first result. With status 0 it shows mCdsm, unless
            // that field is just "-", in which case mMessage is shown as it is for a non-zero
            // status.
            if (results.get(0).mStatus == 0) {
                dialogMessage = results.get(0).mCdsm;
                if ("-".equals(dialogMessage)) {
                    dialogMessage = results.get(0).mMessage;
                }
            } else {
                dialogMessage = results.get(0).mMessage;
            }
        }
        // The dialog has an empty title and one button, and that button is the only thing that
        // refreshes the list after a plain revoke.
        AlertDialog dialog =
                DialogUtils.createMessageDialog(mActivity, "", dialogMessage,
                        mActivity.getString(R.string.dialog_left_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                refresh();
                            }
                        });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * 点击撤单时弹出确认Dialog
     */
    private void showRevokeDialog(DailyEntrustC entrust) {
        // A null row is ignored, so no dialog opens and no request is sent.
        if (entrust == null) {
            return;
        }

        // mMmlx picks the dialog style (a plain two-button message, or a custom view with a
        // confirm-then-trade button), while mMmlb decides whether that extra button reads buy or
        // sell.
        boolean bNeitherStockBuyNorStockSell = !TradeRule.isAEntrustBuyOrSell(entrust.mMmlx);
        boolean bRevokeBuy = TradeRule.isAEntrustBuy(entrust.mMmlb);
        TradeLog.logDebug(TAG, "showRevokeViewWhenClick:" + entrust.toString()
                + ",bNeitherStockBuyNorStockSell=" + bNeitherStockBuyNorStockSell
                + ",bRevokeBuy=" + bRevokeBuy);

        // The side from mMmlb picks red price and amount lines for B, green ones for S, and
        // uncolored lines for any other side.
        TradeRule.BS bsType = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);

        StringBuilder sb = new StringBuilder();
        // The first line names the account holder and user id from the UserInfo singleton, so the
        // user can check which account the revoke applies to.
        sb.append(
                mActivity.getResources().getString(R.string.trade_common_dialog_content_trade_account,
                        UserInfo.getInstance().getUser().getKhmc(),
                        UserInfo.getInstance().getUser().getUserId()));
        // Lines are joined with HTML breaks because the content is rendered as HTML, as
        // Html.fromHtml does in the custom-view branch.
        sb.append("<br/>");
        sb.append(mActivity.getResources()
                .getString(R.string.trade_common_dialog_content_stock_code, entrust.mZqdm));
        sb.append("<br/>");
        sb.append(mActivity.getResources()
                .getString(R.string.trade_common_dialog_content_stock_name, entrust.mZqmc));
        sb.append("<br/>");

        if (bsType == TradeRule.BS.B) {
            // The order price is rounded to three decimal places before it goes into the formatted
            // string.
            sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_buy_price,
                    "#FF0000", DecimalMath.roundScale(entrust.mWtjg, 3)));
            sb.append("<br/>");
            sb.append(
                    mActivity.getResources().getString(R.string.trade_common_dialog_content_buy_amount,
                            "#FF0000", entrust.mWtsl));
        } else if (bsType == TradeRule.BS.S) {
            sb.append(mActivity.getResources()
                    .getString(R.string.trade_common_dialog_content_sell_price, "#56a924",
                            DecimalMath.roundScale(entrust.mWtjg, 3)));
            sb.append("<br/>");
            sb.append(
                    mActivity.getResources().getString(R.string.trade_common_dialog_content_sell_amount,
                            "#56a924", entrust.mWtsl));
        } else {
            sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_price,
                    DecimalMath.roundScale(entrust.mWtjg,
                            3)));
            sb.append("<br/>");
            sb.append(
                    mActivity.getResources().getString(R.string.trade_common_dialog_content_amount, entrust.mWtsl));
        }

        // The plain message dialog offers only confirm and cancel, so orders of this kind never
        // reach the presenter path.
        if (bNeitherStockBuyNorStockSell) {
            AlertDialog dialog =
                    DialogUtils.createMessageDialogGravityTwo(
                            mActivity,
                            mActivity.getString(R.string.trade_revoke_dialog_title),
                            sb.toString(),
                            Gravity.LEFT,
                            mActivity.getString(R.string.trade_revoke_dialog_right_btn_text),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TradeLog.logDebug(TAG,
                                            "showRevokeViewWhenClick onClick confirm1");
                                    Tracking.newEvent("cd.tc.qd", (View) null).send();
                                    dialog.dismiss();
                                    // Confirming here uses the plain request path: progress
                                    // dialog, single-element list, revokeAll false, and the reply
                                    // handled through completed().
                                    showProgressDialog(R.string.dlg_progress_revoking);
                                    List<DailyEntrustC> l = new ArrayList<DailyEntrustC>();
                                    l.add(entrust);
                                    revokeAll = false;
                                    revokeEntrusts(l);
                                }
                            },
                            mActivity
                                    .getString(R.string.trade_revoke_dialog_left_btn_text),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TradeLog.logDebug(TAG,
                                            "showRevokeViewWhenClick onClick cancel1");
                                    Tracking.newEvent("cd.tc.qx", (View) null).send();
                                    dialog.dismiss();
                                }
                            });
            DialogUtils.showDialogSafely(mActivity, dialog);
        } else {
            // The custom layout holds both confirm buttons. The dialog itself carries only the
            // cancel button, so each layout button must dismiss the dialog itself.
            View customView =
                    LayoutInflater.from(mActivity).inflate(R.layout.dialog_revoke_confirm, null);
            // Declared final so the layout buttons' listeners can dismiss this same dialog.
            final AlertDialog dialog =
                    DialogUtils.createViewDialog(
                            mActivity,
                            mActivity.getString(R.string.trade_revoke_dialog_title),
                            customView,
                            "",
                            null,
                            mActivity.getString(R.string.trade_revoke_dialog_left_btn_text),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TradeLog.logDebug(TAG,
                                            "showRevokeViewWhenClick onClick cancel2");
                                    Tracking.newEvent("cd.tc.qx", (View) null).send();
                                    dialog.dismiss();
                                }
                            });

            TextView tvContent = (TextView) customView.findViewById(R.id.content);
            Button btnConfirm = (Button) customView.findViewById(R.id.btn_confirm);
            Button btnConfirmThenOperate =
                    (Button) customView.findViewById(R.id.btn_confirm_then_operate);

            // The order details are parsed as HTML so the breaks and the colored price and amount
            // lines render in the text view.
            tvContent.setText(Html.fromHtml(sb.toString()));

            btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick confirm2");
                    Tracking.newEvent("cd.tc.qd", (View) null).send();
                    // After dismissing, this button follows the same plain revoke path as the
                    // message dialog's confirm button.
                    DialogUtils.dismissDialogSafely(mActivity, dialog);
                    showProgressDialog(R.string.dlg_progress_revoking);
                    List<DailyEntrustC> l = new ArrayList<DailyEntrustC>();
                    l.add(entrust);
                    revokeAll = false;
                    revokeEntrusts(l);
                }
            });

            // This path shows no progress dialog itself. It reports back through showEmpty,
            // showRevokeList, showEntrustList, showEntrustResult and showListError rather than
            // through completed().
            btnConfirmThenOperate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick confirmThenOperate");
                    DialogUtils.dismissDialogSafely(mActivity, dialog);
                    List<DailyEntrustC> l = new ArrayList<DailyEntrustC>();
                    l.add(entrust);
                    revokeAll = false;
                    // The presenter may have been released by the loading dialog's close icon, so
                    // it is recreated before use.
                    initPresenter();
                    revokePresenter.revoke(l);
                }
            });

            // The extra button names the next trade: buy for an order that mMmlb marks as a buy,
            // sell otherwise.
            btnConfirmThenOperate.setText(mActivity.getResources().getString(
                    bRevokeBuy ? R.string.a_revoke_confrim_dialog_btn_confirm_then_buy
                            : R.string.a_revoke_confrim_dialog_btn_confirm_then_sell));

            DialogUtils.showDialogSafely(mActivity, dialog);
        }
    }

    /**
     * Shows the presenter-path loading dialog. Back can cancel it but a touch outside cannot. Its
     * close icon dismisses it, releases the presenter so the pending status query does nothing,
     * and refreshes the list.
     */
    private FullScreenDialog showRevokeLoadingDialog() {
        TradeLog.logDebug(TAG, "showRevokeLoadingDialog");
        if (loadingDialog == null) {
            loadingDialog = new FullScreenDialog(mActivity);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            View customView =
                    LayoutInflater.from(mActivity)
                            .inflate(R.layout.dialog_intermediate_loading, null);
            TextView titleView = (TextView) customView.findViewById(R.id.title);
            TextView contentView = (TextView) customView.findViewById(R.id.content);
            TextView tipsView = (TextView) customView.findViewById(R.id.tips);
            ImageView dialogClose = (ImageView) customView.findViewById(R.id.dialog_close);

            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeLog.logDebug(TAG, "showRevokeLoadingDialog onClick close");
                    DialogUtils.dismissDialogSafely(mActivity, (DialogInterface) loadingDialog);
                    // Releasing here is what stops a later showEntrustResult or showListError from
                    // arriving after the user has given up waiting.
                    releasePresenter();
                    refresh();
                }
            });
            titleView.setText(
                    mActivity.getString(R.string.a_revoke_loding_title));
            contentView.setText(mActivity.getString(
                    R.string.a_revoke_loding_content));
            tipsView.setText(mActivity.getString(R.string.a_revoke_loding_tips));

            loadingDialog.setContentView(customView);
        }
        // The dialog is shown on every call, including when the cached instance is reused.
        DialogUtils.showDialogSafely(mActivity, loadingDialog);
        return loadingDialog;
    }

    private void dismissRevokeLoadingDialog() {
        DialogUtils.dismissDialogSafely(mActivity, (DialogInterface) loadingDialog);
    }

    private void showQueryStatusSuccessDialog(String entrustAmount, String revokeAmount,
            final DailyEntrust entrust) {
        // A null order shows nothing, and the loading dialog has already been dismissed by the
        // caller.
        if (entrust == null) {
            return;
        }
        TradeLog.logDebug(TAG, "showQueryEntrustStatusSucDialog:" + entrust.toString());

        final boolean bBuy = entrust == null ? false : TradeRule.isAEntrustBuy(entrust.mMmlb);

        String revokedStockAmount = "";
        String detailTips = "";
        try {
            // The tips and share count are filled only when both amounts are present; otherwise
            // the tips are empty and the trade page gets an empty stock count.
            if (!TextUtils.isEmpty(entrustAmount) && !TextUtils.isEmpty(revokeAmount)) {
                // The value from DecimalMath.subtract3 on the two amounts becomes both the figure
                // in the tips and the stock_count later passed to openTradePage.
                revokedStockAmount = DecimalMath.subtract3(entrustAmount, revokeAmount);
                // An mWtztbz of "6" selects the fixed text, and any other status formats the
                // detail text with the two amounts.
                detailTips = "6"
                        .equals(entrust.mWtztbz)
                        ? StringResUtil
                        .getString3(R.string.a_revoke_result_dialog_content_all_complete)
                        : StringResUtil.getFormattedString(
                        R.string.a_revoke_result_dialog_content_detail, revokedStockAmount,
                        revokeAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View customView = View.inflate(mActivity, R.layout.dialog_revoke_result_suc, null);

        TextView tvTips = (TextView) customView.findViewById(R.id.bottom_tips_tv);
        tvTips.setText(Html.fromHtml(detailTips));

        // Copied into a final local so the confirm listener can pass it to openTradePage.
        final String stockCount = revokedStockAmount;
        // The right button refreshes the list and opens the buy or sell page, and the left button
        // only refreshes it.
        AlertDialog dialog =
                DialogUtils.createViewDialog(mActivity,
                        StringResUtil.getString3(R.string.a_revoke_result_dialog_title),
                        customView,
                        bBuy ? StringResUtil.getString3(R.string.a_revoke_result_dialog_right_btn_buy)
                                : StringResUtil
                                        .getString3(R.string.a_revoke_result_dialog_right_btn_sell),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TradeLog.logDebug(TAG,
                                        "showQueryEntrustStatusSucDialog:onClick confirm");
                                dialog.dismiss();
                                refresh();
                                openTradePage(bBuy, entrust, stockCount);
                            }
                        },
                        StringResUtil.getString3(R.string.a_revoke_result_dialog_left_btn),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TradeLog.logDebug(TAG,
                                        "showQueryEntrustStatusSucDialog:onClick cancel");
                                dialog.dismiss();
                                refresh();
                            }
                        });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    private void showOtherQueryStatusSuccessDialog(final DailyEntrust entrust) {
        if (entrust == null) {
            return;
        }
        TradeLog.logDebug(TAG, "showOtherQueryEntrustStatusSucDialog:" + entrust.toString());

        final boolean bBuy = entrust == null ? false : TradeRule.isAEntrustBuy(entrust.mMmlb);

        // Shows the order's current status text mWtzt as it is, since the order did not reach a
        // status with revoke amounts.
        String detailTips = StringResUtil.getFormattedString(
                R.string.a_revoke_result_dialog_content_detail_neither_all_nor_part,
                entrust.mWtzt);

        AlertDialog dialog =
                DialogUtils.createMessageDialogGravityTwo(
                        mActivity,
                        "",
                        detailTips,
                        Gravity.LEFT,
                        bBuy ? StringResUtil.getString3(R.string.a_revoke_result_dialog_right_btn_buy)
                                : StringResUtil
                                        .getString3(R.string.a_revoke_result_dialog_right_btn_sell),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TradeLog.logDebug(TAG,
                                        "showOtherQueryEntrustStatusSucDialog:onClick confirm");
                                dialog.dismiss();
                                refresh();
                                // No share count is known in this case, so the trade page receives
                                // an empty stock_count.
                                openTradePage(bBuy, entrust, "");
                            }
                        },
                        StringResUtil.getString3(R.string.a_revoke_result_dialog_left_btn),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TradeLog.logDebug(TAG,
                                        "showOtherQueryEntrustStatusSucDialog:onClick cancel");
                                dialog.dismiss();
                                refresh();
                            }
                        });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    private void showQueryStatusFailDialog() {
        TradeLog.logDebug(TAG, "showQueryEntrustStatusFailDialog:");
        View customView = View.inflate(mActivity, R.layout.dialog_revoke_result_fail, null);

        TextView tvTips = (TextView) customView.findViewById(R.id.bottom_tips_tv);
        tvTips.setText(mActivity.getString(R.string.a_revoke_result_fail_dialog_content));

        // The dialog has a single button that refreshes the list; the second button has empty text
        // and no listener.
        AlertDialog dialog =
                DialogUtils.createViewDialog(mActivity,
                        mActivity.getString(R.string.a_revoke_result_fail_dialog_title),
                        customView,
                        mActivity.getString(R.string.a_revoke_result_fail_dialog_bottom_btn),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TradeLog.logDebug(TAG,
                                        "showQueryEntrustStatusFailDialog:onClick confirm");
                                dialog.dismiss();
                                refresh();
                            }
                        }, "",
                        null);
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * Opens the trade page on tab 0 for buy or tab 1 for sell. The sell bundle also carries
     * mMarket and mGddm. Market and code come from the formatted quote id when formatStockName
     * returns one, otherwise from the raw mZqdm.
     */
    private void openTradePage(boolean bBuy, DailyEntrust entrust, String holdsShare) {
        if (entrust == null) {
            return;
        }
        if (bBuy) {// 买入
            // A non-empty quote id is split by StockMarketUtil into market and display code; an
            // empty one sends control to the fallback branch below.
            String stockQuoteId = TradeUtils.formatStockName(mActivity, entrust.mZqmc, entrust.mZqdm);
            if (!TextUtils.isEmpty(stockQuoteId)) {
                TradeLog.logDebug(TAG, stockQuoteId + ">>>>>>>>buyBtnClick>>>>>>>>");
                try {
                    Bundle bundle = new Bundle();
                    // Any exception while building the bundle or opening the page is printed and
                    // the page is simply not opened.
                    bundle.putInt("tab_position", 0);
                    bundle.putString("stock_market",
                            StockMarketUtil.getMarket(stockQuoteId));
                    bundle.putString("stock_code",
                            StockMarketUtil.getDisplayCode(stockQuoteId));
                    bundle.putString("stock_name", entrust.mZqmc);
                    bundle.putString("stock_count", holdsShare);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 0);
                    bundle.putString("stock_market",
                            TradeRule.getQuoteMarket(entrust.mZqdm));
                    bundle.putString("stock_code", entrust.mZqdm);
                    bundle.putString("stock_name", entrust.mZqmc);
                    bundle.putString("stock_count", holdsShare);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {// 卖出
            String stockQuoteId = TradeUtils.formatStockName(mActivity, entrust.mZqmc, entrust.mZqdm);
            if (!TextUtils.isEmpty(stockQuoteId)) {
                TradeLog.logDebug(TAG, stockQuoteId + ">>>>>>>>sellBtnClick>>>>>>>>");
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 1);
                    bundle.putString("stock_market",
                            StockMarketUtil.getMarket(stockQuoteId));
                    bundle.putString("stock_code",
                            StockMarketUtil.getDisplayCode(stockQuoteId));
                    bundle.putString("stock_name", entrust.mZqmc);
                    // Only the sell bundle carries these two values, and they are taken from the
                    // order itself.
                    bundle.putString("MIDGATE_MARKET", entrust.mMarket);
                    bundle.putString("MIDGATE_GDDM", entrust.mGddm);
                    bundle.putString("stock_count", holdsShare);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 1);
                    bundle.putString("stock_market",
                            TradeRule.getQuoteMarket(entrust.mZqdm));
                    bundle.putString("stock_code", entrust.mZqdm);
                    bundle.putString("stock_name", entrust.mZqmc);
                    bundle.putString("MIDGATE_MARKET", entrust.mMarket);
                    bundle.putString("MIDGATE_GDDM", entrust.mGddm);
                    bundle.putString("stock_count", holdsShare);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showEmpty() {
        // The presenter's "empty" callback is used here to show the revoke loading dialog, which
        // starts the presenter path.
        showRevokeLoadingDialog();
    }

    @Override
    public void hideEmpty() {

    }

    @Override
    public void showRevokeList(List<RevokeResult> results, final List<DailyEntrustC> entrusts,
            String message) {
        // After a 1000 ms delay, asks for the status of the first order by its mWtbh; the results
        // and message passed in are not used. Nothing is sent if the list is empty or the
        // presenter was released meanwhile.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (entrusts != null && entrusts.size() > 0 && revokePresenter != null) {
                    revokePresenter.queryEntrustStatus(entrusts.get(0).mWtbh);
                }
            }
        }, 1000);
    }

    @Override
    public void showEntrustList(List<DailyEntrustC> entrusts, String errorTips) {
        // On this screen the callback reports a failed revoke: the loading dialog closes,
        // errorTips are shown, and the list refreshes when that dialog is dismissed. The entrusts
        // argument is ignored.
        TradeLog.logDebug(TAG, "revokeFail " + errorTips);
        dismissRevokeLoadingDialog();
        showToastDialog(errorTips, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TradeLog.logDebug(TAG, "revokeFail onDismiss");
                refresh();
            }
        }, true);
    }

    @Override
    public void appendEntrustList(List<DailyEntrustC> entrusts, String errorTips) {
        // Reports exactly as showEntrustList does.
        showEntrustList(entrusts, errorTips);
    }

    @Override
    public void showEntrustResult(String entrustAmount, String revokeAmount,
            final DailyEntrust entrust) {
        // When the activity is finishing, the method returns before touching the loading dialog.
        if (mActivity.isFinishing()) {
            return;
        }
        dismissRevokeLoadingDialog();
        if (entrust == null) {
            return;
        }
        // An mWtztbz of "5" or "6" leads to the amounts dialog; any other value leads to the
        // dialog that shows the current status text.
        if ("5".equals(entrust.mWtztbz) || "6".equals(entrust.mWtztbz)) {
            /**
             * 显示撤单结果
             */
            showQueryStatusSuccessDialog(entrustAmount, revokeAmount, entrust);
        } else {
            /**
             * 其他委托状态，显示当前状态
             */
            showOtherQueryStatusSuccessDialog(entrust);
        }
    }

    @Override
    public void showListError(String errorTips) {
        // Same finishing-activity guard as showEntrustResult. Otherwise the loading dialog is
        // replaced by the failure dialog.
        if (mActivity.isFinishing()) {
            return;
        }
        dismissRevokeLoadingDialog();
        // The failure dialog's only button refreshes the list.
        showQueryStatusFailDialog();
    }

}
