/*
 * Lists the day's credit-account entrusts that can still be cancelled and sends cancel requests
 * for one entrust or for all of them. loadData queries the list. The adapter's per-row listener
 * and the footer revoke-all button each confirm in a dialog, set revokeAll and send a
 * CreditRevokeRequest. completed wraps responses with message id 1202 and posts them to a
 * main-looper Handler, which builds the result text and shows it. Dismissing that dialog reloads
 * the list. contentLayout is hidden for empty, failed and network-error states and shown when
 * items arrive.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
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
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.DailyRevokeAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.TradeUtils;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.bean.credit.CreditRevokeResult;
import com.elveza.service.trade.response2.CreditRevokeResponse;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.credit.CreditRevokeQueryRequest;
import com.elveza.service.trade.req.credit.CreditRevokeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 *【信用】版当日委托列表撤单
 *
 */
public class CreditCancelOrderFragment extends TradeListBaseFragment<MGDailyEntrustC> {

    /**
     * Binding the Handler to the main looper keeps the dialog and progress updates on the UI
     * thread, whatever thread completed runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateRevokeResult((CreditRevokeResponse) msg.obj);
                // The progress dialog opened before the cancel request is closed only after the
                // result has been handled, including when the result list is empty.
                hideProgressAndNotify();
            }
            super.handleMessage(msg);
        }
    };

    private final int mode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cancel_order;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts empty, and the row revoke buttons go to revokeListener.
        ArrayList<MGDailyEntrustC> revoke = new ArrayList<MGDailyEntrustC>();
        adapter = new DailyRevokeAdapter(mActivity, revoke);
        ((DailyRevokeAdapter) adapter).setItemListener(revokeListener);
    }

    /**
     * 当前撤单界面顶部的表头
     */
    private ListHeadView headView;

    private LinearLayout contentLayout;

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        String[] strings = {"股票/时间", "委价/均价", "委量/成交", "状态/操作"};
        headView.showStringList(strings);
    }

    @Override
    protected int getFunctionId() {
        return 1221;
    }

    @Override
    protected void loadData() {
        queryRevokeList();
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 没有委托的提示
     */
    @Override
    protected String getEmptyTips() {
        return StringResUtil.getString3(R.string.tips_empty_revoke);
    }

    /**
     * 全部撤单按钮区域
     */
    private RelativeLayout footerView;

    private Button revokeAllButton;

    @Override
    protected void showItems(List<MGDailyEntrustC> items) {
        super.showItems(items);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            // The old footer is removed first so that repeated showItems calls don't stack
            // footers. The footer view and button are inflated once and reused, and only the click
            // listener is replaced.
            listView.removeFooter();

            if (footerView == null) {
                footerView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_cancel_order, null);
            }
            if (revokeAllButton == null) {
                revokeAllButton = (Button) footerView.findViewById(R.id.revoke_all);
            }

            revokeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String msgFull = StringResUtil.getString3(R.string.dlg_content_revoke_all);
                    // The text is wrapped in center tags to match the Gravity.CENTER dialog
                    // layout.
                    final String message = "<center>" + msgFull + "</center>";
                    AlertDialog dialog = TradeUtils.createMessageDialogGravityTwo(mActivity, StringResUtil.getString3(R.string.dlg_title_revoke),
                            message, Gravity.CENTER, StringResUtil.getString3(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showProgressDialog(R.string.dlg_progress_revoking);
                                    // The flag is set before sending so that updateRevokeResult
                                    // takes the summary branch. All items the adapter currently
                                    // holds go out in one request.
                                    revokeAll = true;
                                    revokeEntrusts(adapter.getItems());
                                }
                            }, StringResUtil.getString3(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    TradeUtils.showDialogSafely(mActivity, dialog);
                }
            });
            listView.addFooterView(footerView);
        }
    }

    @Override
    protected void showFailedResult(int errorNo, String errorMsg) {
        super.showFailedResult(errorNo, errorMsg);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showNetworkException(int requestid, String statusMessage) {
        super.showNetworkException(requestid, statusMessage);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private boolean revokeAll = false;

    private DailyRevokeAdapter.RevokeListener revokeListener = new DailyRevokeAdapter.RevokeListener() {

        @Override
        public void onRevoke(final MGDailyEntrustC dailyEntrust) {
            // Builds HTML confirm text from the account name and id, then the security code and
            // name, followed by the price and quantity.
            String userInfo = "交易账户：" + UserInfo.getInstance().getUser().getKhmc() + "(" + UserInfo.getInstance().getUser().getUserId() + ")<br/>";
            userInfo += String.format("证券代码： %s", dailyEntrust.mZqdm) + "<br/>";
            userInfo += String.format("证券名称： %s", dailyEntrust.mZqmc) + "<br/>";

            String price;
            String amount;
            // The side comes from mMmlb: buy wraps price and quantity in red font, sell in green,
            // and any other side uses plain font.
            TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(dailyEntrust.mMmlb);
            if (bs == TradeRule.BS.B) {
                price = String.format("价格： <font color=\"#%s\">", "FF0000");//买入色
                amount = String.format("数量： <font color=\"#%s\">", "FF0000");//买入色
            } else if (bs == TradeRule.BS.S) {
                price = String.format("价格： <font color=\"#%s\">", "56a924");//卖出色
                amount = String.format("数量： <font color=\"#%s\">", "56a924");//卖出色
            } else {
                price = String.format("价格： <font>");//默认色
                amount = String.format("数量： <font>");//默认色
            }

            // The price is shown rounded to three decimal places, and each font tag opened above
            // is closed here.
            userInfo += price + DecimalMath.roundScale(dailyEntrust.mWtjg, 3) + "</font><br/>";
            userInfo += amount + dailyEntrust.mWtsl + "</font>";

            AlertDialog dialog = TradeUtils.createMessageDialogGravityTwo(mActivity,
                    StringResUtil.getString3(R.string.trade_revoke_dialog_title), userInfo, 3,
                    StringResUtil.getString3(R.string.trade_revoke_dialog_right_btn_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showProgressDialog(R.string.dlg_progress_revoking);
                            List<MGDailyEntrustC> mDailyEntrustList = new ArrayList<MGDailyEntrustC>();
                            mDailyEntrustList.add(dailyEntrust);
                            // A one-element list with revokeAll false makes updateRevokeResult
                            // read only the first result.
                            revokeAll = false;
                            revokeEntrusts(mDailyEntrustList);
                            Tracking.newEvent("rzrqcd.tc.qd", (View) null).send();
                        }
                    }, StringResUtil.getString3(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Tracking.newEvent("rzrqcd.tc.qx", (View) null).send();
                        }
                    });
            TradeUtils.showDialogSafely(mActivity, dialog);
            Tracking.newEvent("rzrqcd.table.cdbutton", (View) null).send();
        }
    };

    /**
     * 委托撤单
     */
    private void revokeEntrusts(List<MGDailyEntrustC> dailyEntrustList) {
        CreditRevokeRequest request = new CreditRevokeRequest(dailyEntrustList);
        TradeRequestTask task = new TradeRequestTask(request.build(), 0, null);
        sendRequest(task);
    }

    private void queryRevokeList() {
        CreditRevokeQueryRequest request = new CreditRevokeQueryRequest(0, "", "");
        TradeRequestTask task = new TradeRequestTask(request.build(), 0, null);
        sendRequest(task);
    }

    @Override
    protected void completed(Processor processor) {
        super.completed(processor);
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, parser.getHeader().getmPkgSize() + ">>>>>>>" + (int) parser.getHeader().getmMsgId());
            // Only responses with header message id 1202 are turned into cancel results here;
            // other message ids get no extra handling in this method.
            if (parser.getHeader().getmMsgId() == 1202) {
                CreditRevokeResponse response = new CreditRevokeResponse(parser);
                Message msg = Message.obtain();
                msg.obj = response;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Holds the text for the latest result dialog; every path that reaches the dialog assigns it
     * first.
     */
    private String message;

    private void updateRevokeResult(CreditRevokeResponse response) {
        TradeLog.logDebug(TAG, "revoke updateView " + response.getResultCode() + ">>>>>>>" + response.getResultMessage());
        //显示撤单结果
        ArrayList<CreditRevokeResult> list = response.getRevokeResults();
        // A missing or empty result list shows no dialog.
        if (list == null || list.size() == 0) {
            return;
        }
        if (revokeAll) {
            // Counts results with status 0. One success is enough for the submitted text: statuses
            // 0, 1, 1 give size 1 and revoke_all_submit, while 1, 1, 1 give size 0 and
            // revoke_all_fail.
            int size = 0;
            for (int i = list.size() - 1; i >= 0; i--) {
                CreditRevokeResult result = list.get(i);
                if (result.mStatus == 0) {
                    size++;
                }
            }

            if (size >= 1) {
                message = StringResUtil.getString3(R.string.revoke_all_submit);
            } else {
                message = StringResUtil.getString3(R.string.revoke_all_fail);
            }
        } else {
            // With status 0, the cancel note mCdsm is used, and mMessage replaces it when the note
            // is just "-". Any other status shows mMessage as the failure reason.
            if (list.get(0).mStatus == 0) {//撤单返回成功
                message = list.get(0).mCdsm;
                //撤单说明为"-"时用message代替
                if ("-".equals(message)) {
                    message = list.get(0).mMessage;
                }
            } else {
                //失败原因
                message = list.get(0).mMessage;
            }
        }

        // No dialog appears when there is no text or the activity is gone or finishing.
        if (TextUtils.isEmpty(message) || mActivity == null || mActivity.isFinishing()) {
            return;
        }

        AlertDialog dialog = TradeUtils.createMessageDialog(mActivity, "", message, StringResUtil.getString3(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Pressing the button reloads the list so cancelled entrusts show their new state.
                refresh();
            }
        });
        TradeUtils.showDialogSafely(mActivity, dialog);
    }

}
