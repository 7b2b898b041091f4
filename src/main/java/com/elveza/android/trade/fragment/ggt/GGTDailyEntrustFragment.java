/*
 * Lists the day's entrust records in a paged, auto-refreshing list and lets the user revoke a
 * single order. loadDailyEntrust sends an unfiltered query carrying the base class's queryKey and
 * page size, and buildQueryKey supplies the last row's key for the next page. Tapping a row opens
 * a detail screen, while the adapter's revoke callback shows a confirmation dialog that sends a
 * revoke request. Revoke replies reach completed, which forwards them to a main-looper handler
 * that shows the outcome and refreshes the list once the user dismisses it.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTCancelOrderAdapter;
import com.elveza.android.trade.adapter.ggt.GGTDailyEntrustAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.ggt.GGTDailyEntrustRequest;
import com.elveza.service.trade.req.ggt.GGTRevokeRequest;
import com.elveza.service.trade.response.entrust.RevokeResponse;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class GGTDailyEntrustFragment extends TradeListBaseFragment<GGTDailyEntrust> {

    private ListHeadView listHeadView;
    @SuppressWarnings("FieldCanBeLocal")
    private View gapView;
    /**
     * Value 1 mirrors the message code checked in the handler below.
     */
    private final int hasPendingData = 1;
    private boolean showListHeaderDivider = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Read once at creation from the arguments and defaults to false when there are no
            // arguments or no such key.
            showListHeaderDivider = getArguments().getBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_daily_entrust;
    }

    protected int getRefreshInterval() {
        // Period the base list fragment uses between automatic reloads of the entrust list.
        return 5000;
    }

    @Override
    protected boolean isQueryEnabled() {
        return true;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts empty and is filled later by the base class through showItems.
        List<GGTDailyEntrust> datas = new ArrayList<>();
        adapter = new GGTDailyEntrustAdapter(mActivity, datas);
        ((GGTDailyEntrustAdapter) adapter).setItemListener(revokeListener);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        GGTDailyEntrustDetailFragment.class.getName());
                bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                // The row position is read from the clicked view's tag as an Integer, so the
                // adapter must tag each row with its index. putDetailExtras uses that position to
                // fill the bundle for the detail screen.
                putDetailExtras(bundle, ((Integer) v.getTag()).intValue());
                TradeFrameEntry frameEntry = new TradeFrameEntry();
                frameEntry.launch(mActivity, true, null, bundle);
            }
        });

    }

    @Override
    protected void loadData() {
        // Used by the base class both for the first page and for later pages once queryKey is set.
        loadDailyEntrust();
    }

    @Override
    protected int getFunctionId() {
        return GGTDailyEntrustRequest.MSG_ID;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        listHeadView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        // Each of the four columns pairs two values, such as stock and time, shown one above the
        // other in the row.
        listHeadView.showStringList(new String[]{"股票/时间", "委价/均价",
                "委量/成交",
                "状态/操作"});

        listHeadView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
        gapView = rootView.findViewById(R.id.gap);

        // The gap view is looked up only to be hidden.
        gapView.setVisibility(View.GONE);
    }

    @Override
    protected void showItems(List<GGTDailyEntrust> items) {
        super.showItems(items);
        // The header stays out of view until the base class has items to show.
        listHeadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String buildQueryKey(List<GGTDailyEntrust> lists) {
        // The paging key is the mDwc33 of the last row, so the next query continues after it. An
        // empty or null list gives null.
        if (lists != null && lists.size() > 0) {
            return lists.get(lists.size() - 1).mDwc33;
        }
        return null;
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_daily_entrust);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_daily_entrust);
    }

    private void loadDailyEntrust() {
        TradeLog.logDebug(TAG, "updateDailyEntrust start");

        // All filters are left empty, so every entrust of the day is requested and only queryKey
        // and page size narrow the result.
        String code = "";
        String orderNo = "";
        String startDate = "";
        String endDate = "";
        String status = "";
        GGTDailyEntrustRequest dailyEntrustRequest = new GGTDailyEntrustRequest(code,
                orderNo,
                startDate,
                endDate,
                status,
                queryKey,
                getPageSize());
        TradeRequest request = dailyEntrustRequest.createRequest();
        TradeRequestTask task = new TradeRequestTask(request, 0, null);
        sendRequest(task);
    }

    /**
     * 撤单
     */
    private void revokeOrders(List<GGTDailyEntrust> orders) {
        // Accepts a list, but the revoke listener always passes exactly one order.
        GGTRevokeRequest request = new GGTRevokeRequest(orders);
        TradeRequest tradeRequest = request.createRequest();
        TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null);
        sendRequest(task);
    }

    @Override
    protected void completed(Processor processor) {
        super.completed(processor);

        // Only parsed trade responses are inspected, and only message id 5010 is handled here.
        // Everything else is left to the base class.
        if(processor instanceof TradeResponseParser) {
            final TradeResponseParser parser = (TradeResponseParser)processor;
            TradeLog.logDebug(TAG, parser.getHeader().getmPkgSize() + ">>>>>>>" +
                    (int) parser.getHeader().getmMsgId());
            if(parser.getHeader().getmMsgId() == 5010) {
                RevokeResponse rR = new RevokeResponse(parser);

                // The result is handed to the main looper so the dialog and progress updates run
                // on the UI thread whatever thread called completed.
                Message message = Message.obtain();
                message.obj = rR;
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                handleRevokeResponse((RevokeResponse) msg.obj);
                // The progress dialog opened on confirmation is hidden even when
                // handleRevokeResponse returns early without a dialog.
                hideProgressDialog();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 处理撤单返回结果
     */
    private void handleRevokeResponse(RevokeResponse response) {
        TradeLog.logDebug(TAG, "revoke updateView " + response.getResultCode() + ">>>>>>>" +
                response.getResultMessage());

        // 弹窗提示
        String message;
        ArrayList<RevokeResult> result = response.getRevokeResults();
        // With no results no dialog is shown, and so refresh is not triggered either.
        if (result == null || result.size() == 0) {
            return;
        }

        // Only the first result is reported. Status 0 prefers mCdsm, and when that is just "-" it
        // falls back to mMessage. Any other status shows mMessage directly.
        if (result.get(0).mStatus == 0) {
            message = result.get(0).mCdsm;
            if ("-".equals(message)) {
                message = result.get(0).mMessage;
            }
        } else {
            message = result.get(0).mMessage;
        }

        //显示返回结果
        DialogUtils.createMessageDialog(mActivity, "", message,
                StringResUtil.getString3(R.string.dialog_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Dismissing the result reloads the list so the revoked order's new status
                        // appears.
                        refresh();
                    }
                }).show();
    }

    private GGTCancelOrderAdapter.RevokeClickListener revokeListener = new GGTCancelOrderAdapter.RevokeClickListener() {
        @Override
        public void onRevoke(final GGTDailyEntrust entrust) {
            // 弹窗确认是否撤单
            StringBuilder sb = new StringBuilder();
            // The confirmation text is built with <br/> breaks and font tags, so the dialog must
            // render it as HTML for the colours to show.
            sb.append("交易账户：")
                    .append(UserInfo.getInstance().getUser().getKhmc())
                    .append("(")
                    .append(UserInfo.getInstance().getUser().getUserId())
                    .append(")")
                    .append("<br/>");

            sb.append(String.format("委托编号: %s", entrust.mWtxh32)).append("<br/>");
            sb.append(String.format("证券代码: %s", entrust.mZqdm9)).append("<br/>");
            sb.append(String.format("证券名称: %s", entrust.mZqmc9)).append("<br/>");

            String fontStart = "<font>";
            String fontEnd = "</font>";
            String entrustPrice = "价格: " + fontStart;
            String entrustVolume = "数量: " + fontStart;
            String mmlb = entrust.mMmlb16;
            String upColor = "#FF0000"; //红色
            String downColor = "#56a924"; //绿色
            // Direction comes from mMmlb16, lowercased: containing "b" means buy in red, otherwise
            // containing "s" means sell in green. A value containing both counts as buy. An empty
            // or unmatched value keeps the plain labels and an uncoloured font tag.
            if (!TextUtils.isEmpty(mmlb) && mmlb.toLowerCase().contains("b")) {
                entrustPrice = String.format("买入价格: <font color=\"%s\">", upColor);
                entrustVolume = String.format("买入数量: <font color=\"%s\">", upColor);
            } else if (!TextUtils.isEmpty(mmlb) && mmlb.toLowerCase().contains("s")) {
                entrustPrice = String.format("卖出价格: <font color=\"%s\">", downColor);
                entrustVolume = String.format("卖出数量: <font color=\"%s\">", downColor);
            }
            sb.append(entrustPrice);
            // The entrust price is rounded to three decimals for display, while the volume is
            // shown as received.
            sb.append(DecimalMath.roundScale(entrust.mWtjg32, 3))
                    .append(fontEnd)
                    .append("<br/>");

            sb.append(entrustVolume).append(entrust.mWtsl32).append(fontEnd);

            DialogUtils.createMessageDialogGravityTwo(mActivity,
                    StringResUtil.getString3(R.string.dlg_title_revoke),
                    sb.toString(),
                    Gravity.LEFT,
                    StringResUtil.getString3(R.string.dlg_btn_right_tips_revoke),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The progress dialog stays up until the revoke reply reaches the
                            // handler, which hides it.
                            showProgressDialog(R.string.dlg_progress_revoking);
                            List<GGTDailyEntrust> revokes = new ArrayList<>();
                            // The entrust captured when the dialog was built is the one revoked,
                            // even if the list refreshes meanwhile.
                            revokes.add(entrust);
                            revokeOrders(revokes); //传入将要撤销的对象执行撤单
                        }
                    }, StringResUtil.getString3(R.string.dialog_right_btn),

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The other button only closes the dialog and sends nothing.
                            dialog.dismiss();
                        }
                    }).show();
        }
    };
}
