/*
 * Switches the content area among four child list fragments, and blocks the screen when the user
 * holds neither of two trading authorisations that TradeRule reports. A refresh runs
 * checkAuthentication. If neither authorisation is held, a modal dialog offers to open a
 * quick-trade link or to close the activity. Choosing the link sets returnedFromQuickTrade, so the
 * next check requests stock-holder data from the server. The reply reaches completed, which
 * updates the holders, re-reads both authorisations and, on the UI thread, decides again whether
 * to show the dialog.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeEntrustBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.StockHolderRequest;
import com.elveza.service.trade.response.StockHolderMessage;

/**
 * 委托查询主类
 */
public class GGTTradeEntrustFragment extends TradeEntrustBaseFragment {

    /**
     * Set when the user leaves for the quick-trade link. It makes the next check send a
     * stock-holder request instead of reading TradeRule at once. It is cleared only after a
     * successful reply.
     */
    private boolean returnedFromQuickTrade;
    private AlertDialog unauthorizedDialog;
    /**
     * Latest results of the two authorisation checks; the dialog appears only when both are false.
     */
    private boolean hgtAuthenticated = false;
    private boolean sgtAuthenticated = false;

    @Override
    protected void showTabFragment(int position) {
        subTabPosition = position;
        final FragmentManager fm = getChildFragmentManager();
        Bundle extras = new Bundle();
        switch (position) {
            case 0:
                extras.putBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", true);
                fragments[0] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content,
                        GGTDailyEntrustFragment.class, "GGTDailyEntrustFragment", -1, -1, true, extras);
                break;
            case 1:
                extras.putBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", true);
                fragments[1] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content,
                        GGTDailyDealFragment.class, "GGTDailyDealFragment", -1, -1, true, extras);
                break;
            case 2:
                fragments[2] = (TradeListBaseFragment) FragmentUtils.showFragment(fm,
                        R.id.content, GGTHistoryEntrustFragment.class, "GGTHistoryEntrustFragment");
                break;
            case 3:
                fragments[3] = (TradeListBaseFragment) FragmentUtils.showFragment(fm, R.id.content,
                        GGTHistoryDealFragment.class, "GGTHistoryDealFragment");
                fragments[3].setParameter("time", time);
                break;
            default:
                break;
        }
        if (position >= 0 && position < fragments.length) {
            fragments[position].setmPtrLayout(mPtrLayout);
        }
    }

    @Override
    protected void trackTab(int pos) {

    }

    @Override
    protected void refreshBlocked() {
        super.refreshBlocked();
        //顶部刷新按钮重新获取股东代码
        checkAuthentication();
    }

    /**
     * Shows the blocking unauthorised dialog, returning early while an earlier one is still
     * showing, so only one is open at a time. The right button opens the quick-trade link. The
     * left button, or a cancel with the back key, finishes the host activity; touches outside do
     * not cancel it.
     */
    protected void getCode() {

        if (unauthorizedDialog != null && unauthorizedDialog.isShowing()) {
            return;
        }
        String titleText = mActivity.getResources().getString(R.string.ggt_unauthorized_title);
        String contentText = mActivity.getResources().getString(R.string.ggt_unauthorized_message);
        String rightBtnText = mActivity.getResources().getString(R.string.ggt_unauthorized_right_btn);
        String leftBtnText = mActivity.getResources().getString(R.string.ggt_unauthorized_left_btn);
        unauthorizedDialog = DialogUtils.createMessageDialogTwo(mActivity, titleText, contentText, rightBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unauthorizedDialog.dismiss();
                        openQuickTrade();
                    }
                }, leftBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unauthorizedDialog.dismiss();
                        mActivity.finish();
                    }
                }
        );
        unauthorizedDialog.setCanceledOnTouchOutside(false);
        unauthorizedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface arg0) {
                mActivity.finish();
            }
        });
        unauthorizedDialog.show();
    }

    private void openQuickTrade() {
        returnedFromQuickTrade = true;
        Uri uri = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tradeflag", "webh5")
                .appendQueryParameter("is_trade_shortcut", "1")
                .appendQueryParameter("url", "/GGT/Step1_App").build();
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }


    /**
     * Without a pending return from quick trade, reads both authorisations from TradeRule and
     * shows the dialog if neither is held. After a return, it sends a stock-holder request
     * instead, and completed makes the dialog decision when the reply arrives.
     */
    private void checkAuthentication() {
        if (!returnedFromQuickTrade) {
            hgtAuthenticated = TradeRule.isHgtAuthenticated();
            sgtAuthenticated = TradeRule.isSgtAuthenticated();
            if (!hgtAuthenticated && !sgtAuthenticated) {
                getCode();
            }
        } else {
            TradeRequest request = new StockHolderRequest().build();
            sendRequest(new TradeRequestTask(request, 0, null));
        }
    }


    /**
     * Treats replies with message id 2018 as stock-holder data. On success, the user's holders are
     * updated and both flags are re-read. A failed reply leaves returnedFromQuickTrade set, so the
     * next check sends the request again.
     */
    @Override
    protected void completed(final Processor result) {
        super.completed(result);
        if (result instanceof TradeResponseParser) {
            TradeResponseParser trp = (TradeResponseParser) result;
            TradeLog.logDebug(TAG, trp.getHeader().getmPkgSize() + ">>>>>>>" + trp.getHeader().getmMsgId());
            // 说明是股东信息查询这是hgt中返回数据
            if (trp.getHeader().getmMsgId() == 2018) {
                StockHolderMessage mStockHolderMsg = new StockHolderMessage(trp);
                if (mStockHolderMsg.isSuccess()) {
                    UserInfo.getInstance().updateStockHolder(mStockHolderMsg.getStockHolders());
                    hgtAuthenticated = TradeRule.isHgtAuthenticated();
                    sgtAuthenticated = TradeRule.isSgtAuthenticated();
                    // The flag reset and any dialog go through runOnUiThread, because dialogs must
                    // be shown on the main thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            returnedFromQuickTrade = false;
                            //未满足双通，弹股票弹窗
                            if (!hgtAuthenticated && !sgtAuthenticated) {
                                getCode();
                            }
                        }
                    });
                }
            }
        }
    }
}
