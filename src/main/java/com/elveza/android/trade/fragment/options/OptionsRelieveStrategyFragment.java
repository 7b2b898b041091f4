/*
 * Lists the user's combined option strategy positions and lets the user dissolve one of them.
 * loadData calls requestCombineStrategies, which sends a hold query through the base requestList
 * and fills RelieveCombineAdapter. A row's relieve callback leads through three steps in order: a
 * quantity dialog, a confirmation dialog, then requestRelieve. The entrust job's callbacks post
 * what 0 (order number) or 1 (error text) through the shared MessageHandlerHelper, and
 * handleMessage shows them, refreshing the list after a success. The fragment registers with that
 * helper in onCreate and unregisters in onDestroy.
 */
package com.elveza.android.trade.fragment.options;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.RelieveCombineAdapter;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.tp30060.CombineStrategyEntrustProtocol;
import com.elveza.android.trade.socket.protocol.tp30060.dto.OptionsCombineStrategyEntrust;
import com.elveza.android.trade.socket.protocol.hold.HoldFieldDefs;
import com.elveza.android.trade.socket.protocol.hold.dto.HoldResponse;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权组合策略解除。
 */
public class OptionsRelieveStrategyFragment extends OptionsListRequestFragment<HoldResponse>
        implements MessageHandlerHelper.MessageCallback {

    private ListHeadView listHeadView;
    private MessageHandlerHelper messageHandler;
    /**
     * Column weights shared by the header and the adapter so their columns line up. Strategy name
     * gets 1, contract name 2 and available quantity 1, so the middle column takes 2 of 4 parts,
     * half the row width.
     */
    private int[] weights = new int[]{1, 2, 1};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageHandler = MessageHandlerHelper.getInstance();
        // Results of requestRelieve reach handleMessage only through this registration, which is
        // paired with unregister in onDestroy.
        messageHandler.register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.options_fragment_combine_strategy;
    }

    @Override
    protected boolean isQueryEnabled() {
        return false;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with an empty list and is filled by the base class's list request; it
        // is given the same weights as the header.
        adapter = new RelieveCombineAdapter(mActivity, new ArrayList<HoldResponse>(), weights);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        listHeadView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        List<ListHeadView.HeadItem> items = ListHeadView.ItemFactory.fromStrings(new String[]{"策略名称", "合约名称", "可用数量"});
        // Centers only the middle header column, the contract name.
        items.get(1).gravity = Gravity.CENTER;
        listHeadView.setWeights(weights);
        listHeadView.show(items);
        listHeadView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        listHeadView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));

        listView.setCacheColorHint(mActivity.getResources().getColor(R.color.transparent));
        listView.setmPtrLayout(mPtrLayout);
        ((RelieveCombineAdapter) adapter).setItemListener(new RelieveCombineAdapter.OnRelieveListener() {
            @Override
            public void onRelieve(HoldResponse response, String leg1Name, String leg2Name) {
                // The adapter hands over the row and both leg names, which are passed on unchanged
                // into the confirmation text.
                showQuantityDialog(response, leg1Name, leg2Name);
            }
        });
    }

    /**
     * Inflates a custom dialog holding an amount field and the relievable maximum. show() returns
     * the dialog, and the two button listeners need that reference to dismiss it.
     */
    private void showQuantityDialog(final HoldResponse response, final String leg1Name, final String leg2Name) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_options_relieve_combine, null);
        final EditText amountEdit = (EditText)view.findViewById(R.id.amount_et);

        TextView amountView = (TextView)view.findViewById(R.id.max_relieve_amount);
        TextView cancelView = (TextView)view.findViewById(R.id.dialog_cancel);
        TextView confirmView = (TextView)view.findViewById(R.id.dialog_confirm);

        // Shows the row's relievable quantity, e.g. a value of 5 gives "最多可解除5份".
        amountView.setText(String.format("最多可解除%s份", response.getRelievableQuantity()));
        final AlertDialog dialog = builder.setView(view).show();

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final CharSequence amount = amountEdit.getText();
                // Goes on only for a non-empty string that TradeUtils.isDigitsOnly accepts;
                // otherwise a prompt asks for a quantity. The quantity dialog is already dismissed
                // at this point, so the user must start again from the row.
                if (amount != null && amount.length() != 0 && TradeUtils.isDigitsOnly(amount.toString()))
                    showConfirmDialog(response, amount.toString(), leg1Name, leg2Name);
                else
                    showToastDialog("请输入数量");
            }
        });
    }

    private void showConfirmDialog(final HoldResponse response, final String quantity, final String leg1Name, final String leg2Name) {
        // Hides the custom keyboard before the confirmation dialog appears on top of it.
        KeyboardManager.getInstance().hide();
        final String strategyName = OptionsTradeUtil.getCombineStrategyLabel(response.getStrategyCode());
        // The message uses <br/> line breaks between strategy name, both legs and quantity, and
        // ends with a bottom tip that is built from string resources.
        final String message = "策略名称：" + strategyName + "<br/>" + "合约1：" + leg1Name + "<br/>" + "合约2：" + leg2Name + "<br/>" +
                "数量：" + quantity + "<br/><br/>" + getString(R.string.options_order_dialog_bottom_tips, StringResUtil.getString3(R.string.options_select_strategy_release_combination));
        DialogUtils.createMessageDialogGravityTwo(mActivity, "提示", message, 3, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With no connection nothing is sent, and a dialog reports a network error
                // instead.
                if (NetworkUtil.isConnectedWithAppContext()) {
                    requestRelieve(response, quantity);
                } else {
                    showToastDialog("网络连接异常");
                }
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected int getFunctionId() {
        // This id also goes into the request tag built in requestCombineStrategies, as TAG + "-->"
        // + 30061.
        return 30061;
    }
    @Override
    protected void resetQuery() {
        super.resetQuery();
        // Shows the list header again after the base class resets the query.
        listHeadView.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps a result code and payload in a pooled Message and posts it through the helper. The job
     * callbacks use this rather than touching dialogs themselves, and handleMessage shows the
     * result.
     */
    private void sendResult(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageHandler != null)
            messageHandler.unregister();
    }
    @Override
    protected void loadData() {
        requestCombineStrategies();
    }

    @Override
    protected String buildQueryKey(List<HoldResponse> objects) {
        // A null page gives a null key. A non-empty page gives the adapter size plus one as a
        // string, e.g. 20 rows already in the adapter give "21". An empty page gives "1".
        if (objects == null)
            return null;
        return objects.size() > 0 ? "" + (adapter.size() + 1) : "1";
    }

    @Override
    protected String getBottomText() {
        // No footer text is shown under this list.
        return "";
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.option_tips_empty_combined_strategy);
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }

    /**
     * Queries holds for the current user's branch code, customer id and option fund account. Every
     * filter field is left empty and the count is 20 rows. The base requestList reads the rows
     * from RESULT_LIST.
     */
    private void requestCombineStrategies() {
        // The user is dereferenced directly, so a logged-in user is a precondition here and in
        // requestRelieve.
        User user = UserInfo.getInstance().getUser();
        TypedDataMap params = new TypedDataMap();
        params.put2(HoldFieldDefs.BRANCH_CODE, user.getYybdm());
        params.put2(HoldFieldDefs.CUSTOMER_ID, user.getCustomID());
        params.put2(HoldFieldDefs.FUND_ACCOUNT, user.getmOptionZczh());
        params.put2(HoldFieldDefs.MARKET, "");
        params.put2(HoldFieldDefs.HOLDER_ACCOUNT, "");
        params.put2(HoldFieldDefs.CONTRACT_CODE, "");
        params.put2(HoldFieldDefs.STRATEGY_CODE, "");
        params.put2(HoldFieldDefs.COMBINATION_CODE, "");
        params.put2(HoldFieldDefs.QUERY_TYPE, "");
        params.put2(HoldFieldDefs.QUERY_DIRECTION, "");
        params.put2(HoldFieldDefs.POSITION_STRING, "");
        params.put2(HoldFieldDefs.SORT_FIELD, "");
        params.put2(HoldFieldDefs.QUERY_COUNT, 20);
        requestList(new HoldFieldDefs(), TAG + "-->" + getFunctionId(), params, HoldFieldDefs.RESULT_LIST);
    }

    /**
     * 请求解除组合策略
     */
    private void requestRelieve(HoldResponse response, String amount) {
        // Account fields come from the current user. Market, holder account, strategy code and the
        // two leg codes come from the selected row, and the amount is the digits-only string from
        // the quantity dialog.
        User user = UserInfo.getInstance().getUser();
        TypedDataMap params = new TypedDataMap();
        params.put2(CombineStrategyEntrustProtocol.intOrg, user.getYybdm());
        params.put2(CombineStrategyEntrustProtocol.custCode, user.getCustomID());
        params.put2(CombineStrategyEntrustProtocol.cuacctCode, user.getmOptionZczh());

        params.put2(CombineStrategyEntrustProtocol.stkbd, response.getMarket());
        params.put2(CombineStrategyEntrustProtocol.trdacct, response.getHolderAccount());
        params.put2(CombineStrategyEntrustProtocol.combNum, "");
        params.put2(CombineStrategyEntrustProtocol.combStraCode, response.getStrategyCode());
        params.put2(CombineStrategyEntrustProtocol.orderQty, amount);

        params.put2(CombineStrategyEntrustProtocol.leg1Num, response.getFirstLegCode());
        params.put2(CombineStrategyEntrustProtocol.leg2Num, response.getSecondLegCode());
        // Only two-leg combinations are sent, so legs 3 and 4 stay empty.
        params.put2(CombineStrategyEntrustProtocol.leg3Num, "");
        params.put2(CombineStrategyEntrustProtocol.leg4Num, "");

        // Business and action codes are sent as the fixed strings shown, along with encryptType
        // "1".
        params.put2(CombineStrategyEntrustProtocol.stkBiz, "436");
        params.put2(CombineStrategyEntrustProtocol.stkBizAction, "100");
        params.put2(CombineStrategyEntrustProtocol.stkpbu, "");
        params.put2(CombineStrategyEntrustProtocol.orderBsn, "");
        params.put2(CombineStrategyEntrustProtocol.clientInfo, "");
        params.put2(CombineStrategyEntrustProtocol.securityLevel, "");
        params.put2(CombineStrategyEntrustProtocol.securityInfo, "");
        params.put2(CombineStrategyEntrustProtocol.orderIdEx, "");
        params.put2(CombineStrategyEntrustProtocol.encryptType, "1");
        params.put2(CombineStrategyEntrustProtocol.encryptKey, "");

        // The job callback posts what 0 with ORDER_BSN if listData has a first item, and what 1
        // with the server message otherwise. The result callback and the error callback both post
        // what 1 with their message.
        TradeRequestBuilder.create(new CombineStrategyEntrustProtocol(), TAG).addParams(params).setJobCallback(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap map = job.getResultData();
                // With no result data the callback returns without posting, so no dialog appears.
                if (map == null)
                    return;
                final String message = map.get(TradePackCodec.MESSAGE);
                // Only the first entry of listData is read; an empty or missing list leads to the
                // error branch.
                OptionsCombineStrategyEntrust response = TradeUtils.getItemAt(map.get(CombineStrategyEntrustProtocol.listData), 0);
                if (response != null)
                    sendResult(0, response.ORDER_BSN);
                else
                    sendResult(1, message);
            }
        }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
            @Override
            public void onResult(Job job, byte errorCode, String message, String errorDetail) {
                sendResult(1, message);
            }
        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
            @Override
            public void onError(Job job, String message) {
                sendResult(1, message);
            }
        }).build(true).start();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // On success, shows the result prefix followed by the order number. Dismissing
                // that dialog refreshes the list, so the relievable quantities are reloaded.
                showToastDialog(getString(R.string.options_order_result_tips) + msg.obj, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refresh();
                    }
                }, true);
                break;
            case 1:
                // Error payloads are always String messages from sendResult, which makes this cast
                // hold.
                showToastDialog((String) msg.obj);
                break;
            default:
                break;
        }
    }
}
