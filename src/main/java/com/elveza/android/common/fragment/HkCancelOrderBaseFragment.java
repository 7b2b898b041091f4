/*
 * Lists the current account's revocable orders page by page and lets the user cancel one order,
 * change one order's price and quantity, or cancel every loaded order at once. Each list request
 * asks for page pageIndex, which advances after every received page and goes back to 1 when the
 * data is cleared. Single cancel and change both go through submitOrderAction, and the batch
 * cancel goes through handleData. Each stores its request id, and setPageCallback answers only
 * events whose type and id match, showing a result dialog whose OK button reloads the list. A
 * network failure of the list request itself is shown in the list footer instead.
 */
package com.elveza.android.common.fragment;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.hk.trade.adapter.HkCancelOrderAdapter;
import com.elveza.android.hk.trade.fragment.HkCancelOrderDialogFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.bean.BatchRevokeResult;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.TradeConfig;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.BatchRevokeRequest;
import com.elveza.service.hk.trade.request.OrderActionRequest;
import com.elveza.service.hk.trade.request.RevocableEntrustRequest;

import java.util.List;

import skin.lib.SkinManager;

/**
 * Subclasses must supply a HkCancelOrderAdapter as the list adapter, because initView casts the
 * adapter to that type to attach the item listener.
 */
public abstract class HkCancelOrderBaseFragment extends HkTradeListBaseFragment<RevocableEntrust> {

    private RelativeLayout footerView;
    private Button revokeAllButton;
    /**
     * Row chosen in the last confirmed single cancel; it is set and read within the same confirm
     * callback.
     */
    private int revokeIndex;
    private String tipMessage;
    /**
     * One-based number of the next page to request.
     */
    private int pageIndex = 1;
    /**
     * Id of the latest single cancel or change request; a response carrying an older id no longer
     * matches in setPageCallback and is ignored.
     */
    private int orderRequestId;
    /**
     * Id of the latest batch cancel request, matched the same way against type-8 events.
     */
    private int batchRevokeRequestId;
    /**
     * Order type of the last submitted action, which picks the cancel or the change success text.
     */
    private String revokeType;
    protected ListHeadView listHeadView;
    private LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_cancel_order;
    }

    @Override
    protected void initView() {
        super.initView();
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        listHeadView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        listHeadView.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_16));
        // Four column headers, each pairing two fields: stock/time, price/type, quantity/filled,
        // status/action.
        listHeadView.showStringList(new String[]{"股票/时间", "委价/类型", "委量/成交", "状态/操作"});
        ((HkCancelOrderAdapter) adapter).setOnItemActionListener(itemClickListener);
    }

    @Override
    protected String getEmptyTipText() {
        return StringResUtil.getString3(R.string.tips_empty_revoke);
    }

    @Override
    protected void requestData() {
        // Page size and page number are sent as strings; with a page size of 20 and pageIndex 3
        // the request asks for "20" and "3".
        BaseRequest request = new RevocableEntrustRequest(
                HkTradeAccountManager.getInstance().getCurrentFundId(),
                HkTradeAccountManager.getInstance().getCurrentFundId(),
                "", "0", getPageSize() + "", pageIndex + "");
        request.setTradeAccount(getTradeAccount());
        // The id is kept in the base class's requestId.
        requestId = TradeApiImpl.getInstance().getRevocableEntrust(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    @Override
    protected void onDataReceived(List<RevocableEntrust> data) {
        // Only the page counter moves here, so after the first page arrives the next requestData
        // asks for page 2.
        pageIndex++;
    }

    @Override
    protected void clearData() {
        super.clearData();
        // Reset after the base clears the rows, so a refresh starts again from page 1.
        pageIndex = 1;
    }

    @Override
    protected int getBottomTextRes() {
        return 0;
    }

    @Override
    protected void showNoMoreData() {
        // Whatever footer the list had is replaced by the revoke-all footer; the footer and button
        // are inflated once and reused, and only the click listener is set again on each call.
        listView.removeFooter();
        if (footerView == null) {
            footerView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_cancel_order, null);
        }
        if (revokeAllButton == null) {
            revokeAllButton = (Button) footerView.findViewById(R.id.revoke_all);
        }
        // The button only opens a confirmation; its left button dismisses, shows progress and
        // sends the rows, and the right button's listener is empty.
        revokeAllButton.setOnClickListener(v -> {
            String content = StringResUtil.getString3(R.string.dlg_content_revoke_all);
            DialogUtils.createMessageDialogGravityTwo(activity,
                    StringResUtil.getString3(R.string.dlg_title_revoke),
                    "<center>" + content + "</center>",
                    Gravity.CENTER,
                    StringResUtil.getString3(R.string.dialog_left_btn),
                    (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        showProgressDialog(R.string.dlg_progress_revoking);
                        // Passes the whole dataList, that is every row loaded so far, not only the
                        // rows on screen.
                        handleData(dataList);
                    },
                    StringResUtil.getString3(R.string.dialog_right_btn),
                    (dialogInterface, i) -> {
                    })
                    .show();
        });
        listView.addFooterView(footerView);
    }

    private void handleData(List<RevocableEntrust> dataList) {
        // The answer arrives as a type-8 event matched by batchRevokeRequestId.
        BaseRequest request = new BatchRevokeRequest(dataList);
        request.setTradeAccount(getTradeAccount());
        batchRevokeRequestId = TradeApiImpl.getInstance().batchRevoke(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    private HkCancelOrderAdapter.OnItemActionListener itemClickListener = new HkCancelOrderAdapter.OnItemActionListener() {

        @Override
        public void onRevokeClick(int index) {
            StringBuilder builder = new StringBuilder();
            // Builds an HTML-like message from the row; the account line is added only when a user
            // is present.
            RevocableEntrust bean = (RevocableEntrust) adapter.getItem(index);
            HkUser user = HkTradeAccountManager.getInstance().getUser();
            if (user != null) {
                builder.append(StringResUtil.getFormattedString(R.string.hk_change_order_trade_account, user.getKhmc(), user.getUserId()
                ));
                builder.append("<br/>");
            }

            builder.append(String.format("证券代码: %s", bean.getmZqdm()))
                    .append("<br/>")
                    .append(String.format("证券名称: %s", bean.getmZqjtmc()))
                    .append("<br/>")
                    .append(String.format("委托方式: %s", bean.getmWtsx()))
                    .append("<br/>");
            String colorPrice;
            String colorNumber;
            // The direction is compared with the localized buy and sell texts: buy shows red
            // labels, sell shows green, and any other value gets generic, uncolored labels.
            if (bean.getmMmfx().equals(StringResUtil.getString3(R.string.hk_direction_entrust_buy))) {
                colorPrice = String.format("买入价格: <font color=\"#%s\">", "FF0000");
                colorNumber = String.format("买入数量: <font color=\"#%s\">", "FF0000");
            } else if (bean.getmMmfx().equals(StringResUtil.getString3(R.string.hk_direction_entrust_sell))) {
                colorPrice = String.format("卖出价格: <font color=\"#%s\">", "56a924");
                colorNumber = String.format("卖出数量: <font color=\"#%s\">", "56a924");
            } else {
                colorPrice = "价格: <font>";
                colorNumber = "数量: <font>";
            }
            builder.append(colorPrice).append(bean.getmWtjg()).append("</font><br/>")
                    .append(colorNumber).append(bean.getmWtsl()).append("</font>");
            //创建确的对话框
            DialogUtils.createMessageDialogGravityTwo(activity,
                    StringResUtil.getString3(R.string.dlg_title_revoke),
                    builder.toString(),
                    Gravity.LEFT,
                    StringResUtil.getString3(R.string.dlg_btn_right_tips_revoke),
                    (dialog, which) -> {
                        dialog.dismiss();
                        // The index is checked against dataList again because the list may have
                        // been reloaded while the dialog was open; if it is out of range, nothing
                        // is sent and no progress dialog appears.
                        revokeIndex = index;
                        if (dataList != null && dataList.size() > revokeIndex) {
                            showProgressDialog(R.string.dlg_progress_revoking);
                            submitOrderAction(dataList.get(revokeIndex), HkTradeDict.wtlx_revoke.getValue());
                        }
                    },
                    StringResUtil.getString3(R.string.dialog_right_btn),
                    (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
        }

        @Override
        public void onChangeOrderClick(int index) {
            final RevocableEntrust bean = (RevocableEntrust) adapter.getItem(index);
            if (bean == null)
                return;
            // The displayed direction falls back to getmMmsm when getmMmfx is empty, but the raw
            // getmMmfx is still passed as the last argument.
            String direction = bean.getmMmfx();
            if (TextUtils.isEmpty(direction)) {
                direction = bean.getmMmsm();
            }

            HkCancelOrderDialogFragment fragment = HkCancelOrderDialogFragment.newInstance(
                    bean.getmZqdm(),
                    bean.getmZqjtmc(),
                    direction,
                    bean.getmWtjg(),
                    bean.getmWtsl(),
                    bean.getmMmfx(),
                    getTradeAccount());

            fragment.setOnConfirmListener(new HkCancelOrderDialogFragment.OnConfirmListener() {
                @Override
                public void onConfirm(String price, String number) {
                    showProgressDialog(R.string.change_order_loading);
                    // Only the four fields that submitOrderAction reads are filled: the order
                    // number from the original row, the new price and quantity from the dialog,
                    // and the stock code.
                    final RevocableEntrust subBean = new RevocableEntrust();
                    subBean.setmWtbh(bean.getmWtbh());
                    subBean.setmWtjg(price);
                    subBean.setmWtsl(number);
                    subBean.setmZqdm(bean.getmZqdm());
                    submitOrderAction(subBean, HkTradeDict.wtlx_change_order.getValue());
                }
            });
            fragment.show(getChildFragmentManager(), "HkCancelOrderDialogFragment");
        }
    };

    /**
     * Cancel and change send the same request, built from the entrust's number, price, quantity
     * and code, and differ only in orderType. Type and id are stored so setPageCallback can pick
     * the right message.
     */
    private void submitOrderAction(RevocableEntrust bean, String orderType) {
        BaseRequest request = new OrderActionRequest(
                TradeConfig.getAccountId(),
                bean.getmWtbh(),
                bean.getmWtjg(),
                bean.getmWtsl(),
                orderType,
                bean.getmZqdm());
        request.setTradeAccount(getTradeAccount());
        revokeType = orderType;
        orderRequestId = TradeApiImpl.getInstance().getRevokeResult(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    /**
     * The OK button dismisses the dialog and reloads the list, so the list shows the outcome;
     * touching outside does not dismiss it.
     */
    private void showMessageDialog(String tip) {
        tipMessage = tip;
        AlertDialog dialog = DialogUtils.createMessageDialog(activity, "", tipMessage,
                StringResUtil.getString3(R.string.dialog_left_btn), (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    refreshData();
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Only the first result is read: its error text if it is non-empty, otherwise the generic
     * success text. A null or empty result shows no dialog and triggers no reload.
     */
    private void showBatchRevokeResult(List<BatchRevokeResult> result) {
        if (result != null && result.size() > 0) {
            BatchRevokeResult order = result.get(0);
            if (!TextUtils.isEmpty(order.getmErrmsg())) {
                tipMessage = order.getmErrmsg();
            } else {
                tipMessage = StringResUtil.getString3(R.string.revoke_all_suc);
            }
            AlertDialog dialog = DialogUtils.createMessageDialog(activity, "", tipMessage,
                    StringResUtil.getString3(R.string.dialog_left_btn), (dialogInterface, which) -> {
                        dialogInterface.dismiss();
                        refreshData();
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void setPageCallback(HkTradeEvent event) {
        super.setPageCallback(event);
        // A failed request of type 12, the list type from getRequestType, shows a retry message in
        // the footer and returns before the result checks; it also returns when listView is null.
        if (event.code == -1) {
            if (event.type == 12) {
                if (listView != null) {
                    refreshView();
                    listView.showNoMoreData(activity.getResources().getString(R.string.network_connect_error_retry));
                    finishRequest();
                }
                return;
            }
        }

        // Type 7 answers submitOrderAction and type 8 answers handleData; each branch calls
        // finishRequest whether or not the call succeeded.
        if (event.type == 7 && orderRequestId == event.requestId) { // 撤单回调后的提示
            if (event.success) {
                if (revokeType == HkTradeDict.wtlx_revoke.getValue()) { // 撤单
                    showMessageDialog(getString(R.string.hk_trade_revoke_entrust_success));
                } else {    // 改单
                    showMessageDialog(getString(R.string.hk_trade_change_order_success));
                }
            } else {
                showMessageDialog(event.msg);
            }
            finishRequest();
        } else if (event.type == 8 && batchRevokeRequestId == event.requestId) {
            if (event.success) {
                showBatchRevokeResult((List<BatchRevokeResult>) event.data);
            } else {
                showMessageDialog(event.msg);
            }
            finishRequest();
        }
    }

    @Override
    protected int getRequestType() {
        // This is the event type that the network-failure branch in setPageCallback tests for.
        return 12;
    }

}
