/*
 * Shows option entrust records and lets the user revoke one. A filter type of 0 shows covered
 * entrusts, and any other value shows the exercise-entrust layout. onCreate reads the filter type,
 * and that value then picks the adapter, the header columns, the request type code, the bottom
 * text and the empty tips. loadData sends an OptionProtocol list query through the inherited
 * requestList. A revoke starts from the adapter's click listener and passes a confirm dialog
 * before revokeEntrusts sends the request. Its success callback posts the result list to a
 * main-looper handler, which shows the outcome in a dialog and refreshes the list when that dialog
 * is dismissed.
 */
package com.elveza.android.trade.fragment.options;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionListAdapter;
import com.elveza.android.trade.adapter.OptionsCancelableOrderAdapter;
import com.elveza.android.trade.adapter.OptionsOrderListAdapter;
import com.elveza.android.trade.socket.protocol.option2.OptionProtocol;
import com.elveza.android.trade.socket.protocol.option2.model.ComboEntrustItem;
import com.elveza.android.trade.socket.protocol.optionorder.OptionOrderRequest;
import com.elveza.android.trade.socket.protocol.optionrevoke.model.OptionRevoke;
import com.elveza.android.trade.socket.protocol.fields.AccountInfo2;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权查询
 */
public class OptionsFilterEntrustFragment extends OptionsListRequestFragment<ComboEntrustItem> {
    private final int defaultMode = 1;
    /** 筛选条件 */
    private int filterType;
    /** 菜单栏 */
    private ListHeadView listHeadView;
    /** 是否显示列表头的间隔线 */
    private boolean showListHeaderDivider = false;
    /** 间隔线 */
    private View gapView;
    /** 撤单返回提示信息 */
    private String revokeMessage;

    /**
     * The base list fragment takes this screen's function id from here; it is a constant and does
     * not change with filterType.
     */
    @Override
    protected int getFunctionId() {
        return 30097;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, in which case showListHeaderDivider keeps its false default and
        // the gap view stays hidden.
        if (null != getArguments()) {
            showListHeaderDivider = getArguments().getBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", false);
        }
        // A missing parameter gives 0, the covered-entrust view; initAdapter, initViewLastChance,
        // queryEntrustList, getBottomText and getEmptyTips all branch on this value.
        filterType = getParameter("key_ui_filter_type", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_daily_entrust;
    }

    @Override
    protected void initAdapter() {
        // Each adapter starts with an empty list; rows are added later from the list request.
        ArrayList<ComboEntrustItem> emptyList = new ArrayList<>();
        // Type 0 uses the cancelable-order adapter with no revoke listener, so a revoke can start
        // only from the OptionListAdapter branch, which gets revokeClickListener.
        if (filterType == 0) {
            adapter = new OptionsCancelableOrderAdapter(mActivity, emptyList);
        } else {
            // 行权委托
            adapter = new OptionListAdapter(mActivity, emptyList);
            ((OptionListAdapter) adapter).setItemListener(revokeClickListener);
        }
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        listHeadView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        // The header columns match the adapter chosen in initAdapter: type 0 shows time, code,
        // entrust quantity and category/status; other types show time, option name, quantity and
        // status.
        List<ListHeadView.HeadItem> headItems =
                filterType == 0 ?
                ListHeadView.ItemFactory.fromStrings(new String[]{"委托时间", "证券代码", "委托数量", "类别/状态"}) :
                ListHeadView.ItemFactory.fromStrings(new String[]{"委托时间", "期权名称", "数量", "状态"});
        // Only the first (time) column is set to left and vertical-center; the others keep the
        // gravity the factory gave them.
        headItems.get(0).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        listHeadView.show(headItems);
        listHeadView.setBackgroundColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_6));
        listHeadView.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_16));
        gapView = rootView.findViewById(R.id.gap);
        // The divider follows the KEY_UI_SHOW_LIST_HEADER_DIVIDER argument read in onCreate.
        gapView.setVisibility(showListHeaderDivider ? View.VISIBLE : View.GONE);
        listView.setCacheColorHint(mActivity.getResources().getColor(R.color.transparent));
    }

    @Override
    protected void showItems(List<ComboEntrustItem> items) {
        super.showItems(items);
        // Makes the header visible each time items are shown.
        listHeadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        queryEntrustList();
    }

    @Override
    protected String buildQueryKey(List<ComboEntrustItem> datas) {
        if (datas == null) {
            return null;
        }
        // The key is the 1-based position of the next record. With 20 rows already in the adapter
        // and a non-empty page, it gives "21". An empty page gives "1", and a null page gives
        // null.
        return datas.size() > 0 ? adapter.size() + 1 +"" : "1";
    }

    @Override
    protected String getBottomText() {
        // Unknown filter types fall back to the covered-entrust text, the same as type 0.
        switch (filterType) {
            case 0:
                return mActivity.getResources().getString(
                        R.string.option_query_list_bottom_covered_entrust);
            case 1:
                return mActivity.getResources().getString(
                        R.string.option_query_list_bottom_exercise_entrust);
            default:
                return mActivity.getResources().getString(
                        R.string.option_query_list_bottom_covered_entrust);
        }

    }


    @Override
    protected String getEmptyTips() {
        // As with getBottomText, every type other than 1 gets the covered-entrust empty tip.
        switch (filterType) {
            case 0:
                return mActivity.getResources().getString(
                        R.string.option_tips_empty_covered_entrust);
            case 1:
                return mActivity.getResources().getString(
                        R.string.option_tips_empty_exercise_entrust);
            default:
                return mActivity.getResources().getString(
                        R.string.option_tips_empty_covered_entrust);
        }
    }

    @Override
    protected boolean isQueryEnabled() {
        // Reports false to the base class's query-enabled check for this screen.
        return false;
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }


/**
 * 请求委托列表 */
    private void queryEntrustList() {
        // The request carries the logged-in user's branch code and the entrust type code; every
        // other field is an empty string, except numberField, which is the integer 0.
        TypedDataMap typedDataMap = new TypedDataMap();
        typedDataMap.put(OptionProtocol.indexField1
                , UserInfo.getInstance().getUser().getYybdm());// 营业部代码
        // getEntrustTypeCode maps filter type 0 to "2", type 1 to "3", and any other value to "1".
        typedDataMap.put(OptionProtocol.codeField1, getEntrustTypeCode(filterType));
        typedDataMap.put(OptionProtocol.codeField2, "");
        typedDataMap.put(OptionProtocol.rawField1, "");
        typedDataMap.put(OptionProtocol.rawField2, "");
        typedDataMap.put(OptionProtocol.rawField3, "");
        typedDataMap.put(OptionProtocol.rawField4, "");
        typedDataMap.put(OptionProtocol.rawField5, "");
        typedDataMap.put(OptionProtocol.rawField6, "");
        typedDataMap.put(OptionProtocol.moneyField1, "");
        typedDataMap.put(OptionProtocol.moneyField2, "");
        typedDataMap.put(OptionProtocol.gradeField1, "");
        typedDataMap.put(OptionProtocol.numberField, 0);
        typedDataMap.put(OptionProtocol.rawField7, "");
        // resultListKey names the response entry the list rows are read from.
        requestList(new OptionProtocol(),
                getRequestTag(), typedDataMap, OptionProtocol.resultListKey);
    }

    /**
     *点击撤单
     */
    private OptionsOrderListAdapter.OrderClickListener revokeClickListener = new OptionsOrderListAdapter.OrderClickListener() {

        // Called by OptionListAdapter for a row's revoke action; it only asks for confirmation and
        // never sends a revoke by itself.
        @Override
        public void onOrderClick(final AccountInfo2 info) {
            Tracking.newEvent("wtcj.drwt.cdbutton", (View) null).send();
            StringBuilder builder = new StringBuilder();
            builder.append("您确定要撤销该笔委托吗？");
            // In the two-button dialog, the right button (first listener) confirms the revoke and
            // the left button (second listener) only dismisses the dialog.
            Dialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                    mActivity.getString(R.string.trade_revoke_dialog_title),
                    builder.toString(),
                    Gravity.CENTER,
                    mActivity.getString(R.string.trade_revoke_dialog_right_btn_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Tracking.newEvent("wtcj.drwt.qd", (View) null).send();
                            dialogInterface.dismiss();
                            // The progress dialog opened here is closed by whichever
                            // revokeEntrusts callback fires: success, result or network error.
                            showProgressDialog(R.string.dlg_progress_revoking);
                            // The single chosen row is wrapped in a list because revokeEntrusts
                            // builds a batch of rows.
                            List<AccountInfo2> tempList = new ArrayList<>();
                            tempList.add(info);
                            revokeEntrusts(tempList);
                        }
                    },
                    mActivity.getString(R.string.trade_revoke_dialog_left_btn_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Tracking.newEvent("wtcj.drwt.qx", (View) null).send();
                            dialogInterface.dismiss();
                        }
                    });
            dialog.show();
        }
    };

    /**
     * 发起撤单请求
     */
    private void revokeEntrusts(final List<AccountInfo2> tempSelectList) {
        // The top level holds the user's branch code and the row count. For one selected record,
        // quantityKey is 1 and the row array has length 1.
        TypedDataMap typedDataMap = new TypedDataMap();
        typedDataMap.put(OptionOrderRequest.orderIdKey, UserInfo.getInstance().getUser().getYybdm());
        typedDataMap.put(OptionOrderRequest.quantityKey, tempSelectList.size());
        TypedDataMap[] list = new TypedDataMap[tempSelectList.size()];
        // Each selected record becomes its own map, holding its entrustNo, market and entrustDate
        // under the keys used here, plus an empty stock code.
        for (int q = 0; q < tempSelectList.size(); q++) {
            TypedDataMap data = new TypedDataMap();
            AccountInfo2 o = tempSelectList.get(q);
            data.put(OptionOrderRequest.priceKey, o.entrustNo);
            data.put(OptionOrderRequest.tradeTimeKey, o.market);
            data.put(OptionOrderRequest.marketKey, o.entrustDate);
            data.put(OptionOrderRequest.stockCodeKey, "");
            list[q] = data;
        }
        typedDataMap.put(OptionOrderRequest.orderRowsKey, list);
        // The request is tagged with TAG plus a revoke label for logging. The three callbacks
        // cover success, a result with a status and message, and a network error, and each one
        // hides the progress dialog.
        TradeRequestBuilder
                .create(new OptionOrderRequest(), TAG + "-->30012 revoke")
                .addParams(typedDataMap)
                .setSuccessCallback(new JobCallback2() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run(Job job) {
                        // The progress dialog is hidden before anything else, so it also closes on
                        // the null-response exit just below.
                        hideProgressDialog();
                        TypedDataMap typedDataMap = job.getResponse();
                        // A null response ends here; no dialog is shown and the list is not
                        // refreshed.
                        if (typedDataMap == null) {
                            return;
                        }
                        List<OptionRevoke> resultList = typedDataMap
                                .get(OptionOrderRequest.resultHolderKey).records;

                        List<OptionRevoke> result;
                        // A missing records list becomes an empty list, so the handler always
                        // receives a non-null list.
                        if (resultList == null) {
                            result = new ArrayList<>();
                        } else {
                            result = resultList;
                        }
                        // The result goes to the main-looper handler as what=1 instead of touching
                        // views here. After onDestroy the handler is null, and the result is
                        // dropped.
                        Message message = Message.obtain();
                        message.obj = result;
                        message.what = 1;
                        if (messageHandler != null) {
                            messageHandler.sendMessage(message);
                        }
                        TradeLog.logDebug(TAG, "revoke updateView>>>>>>> Success");

                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, byte status, String message,
                                         String sessionId) {
                        TradeLog.logDebug(TAG, "TP30012 onFail" + " sessionId=" + (sessionId == null ? "" : sessionId)
                                + ",message=" + (message == null ? "" : message) + ",status=" + (int) status
                        );
                        hideProgressDialog();
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {

                    @Override
                    public void onError(Job job, String reason) {
                        TradeLog.logDebug(TAG, "TP30012 onNetWorkFailed");
                        hideProgressDialog();
                    }

                }).build().start();
    }

    private void showRevokeResult(List<OptionRevoke> result) {
        // Only a one-element list sets revokeMessage: status 0 gives the submitted text, and any
        // other status gives the server's message. For other sizes, including the empty list, the
        // dialog shows whatever revokeMessage held before, which is null if no revoke has set it
        // yet.
        if (result != null) {
            if (result.size() == 1) {
                if (result.get(0).status == 0) {
                    revokeMessage = "撤单委托已提交";
                } else {
                    revokeMessage = result.get(0).message;
                }
            }

            // Single-button dialog with an empty title; dismissing it calls refresh, so the list
            // reloads and shows the entry's new state.
            Dialog dialog = DialogUtils.createMessageDialog(
                    mActivity,
                    "",
                    revokeMessage,
                    mActivity.getString(R.string.dialog_left_btn),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            refresh();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Bound to the main looper so the revoke result dialog is built on the UI thread, even though
     * the message is sent from the job's success callback.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message mesg) {
            switch (mesg.what) {
                case 1:
                    // The success callback has already hidden the progress dialog; it is hidden
                    // again here before the result dialog opens.
                    hideProgressDialog();
                    showRevokeResult((List<OptionRevoke>) mesg.obj);
                    // hideProgressAndNotify runs after the result dialog has been shown.
                    hideProgressAndNotify();
                    break;
            }
            // Passes every message, handled or not, to the default Handler handling.
            super.handleMessage(mesg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are cleared and the field is nulled, so a success callback that arrives
        // after destroy skips sendMessage through its null check.
        if (null != messageHandler) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * 获取委托请求参数类型对于的code
     */
    private String getEntrustTypeCode(int type){

        String codeField = null;
        // Maps filter type 1 to "3", type 0 to "2", and every other value to "1"; queryEntrustList
        // sends this code under codeField1.
        switch (type) {
            case 1:
                codeField = "3";
                break;
            case 0:
                codeField = "2";
                break;
            default:
                codeField = "1";
                break;
        }
        return codeField;
    }
}
