/*
 * Shows the day's entrust list as a paged trade list and lets the user revoke one entrust from it.
 * Tapping a row's revoke control opens a confirmation dialog. Plain confirmation sends a revoke
 * request through the base class's sendRequest; its response returns in completed and passes
 * through messageHandler to handleRevokeResult. The confirm-then-trade button goes through the
 * revoke presenter instead, which answers through the DailyEntrustView callbacks: a loading
 * dialog, a delayed status query of the revoked entrust, then a result dialog that can open the
 * buy or sell page. Result dialogs call refresh from their buttons so the list is queried again.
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
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.common.presenter.DailyEntrustRevokePresenter;
import com.elveza.android.common.presenter.DailyEntrustRevokePresenter2;
import com.elveza.android.common.view.DailyEntrustView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ConditionListAdapter;
import com.elveza.android.trade.adapter.DailyEntrustAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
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
import com.elveza.service.trade.req.entrust.QueryEntrustRequest;
import com.elveza.service.trade.req.entrust.RevokeEntrustRequest;
import com.elveza.service.trade.response.entrust.RevokeResponse;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Fills the generic list base with DailyEntrust rows and also acts as the presenter's
 * DailyEntrustView, so the presenter's callbacks land on this same instance and share its fields
 * and dialogs.
 */
public class TradeTabDailyEntrustFragment extends TradeListBaseFragment<DailyEntrust> implements DailyEntrustView {

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment. completed posts revoke responses here with what = 1, so the progress dialog is
     * hidden and the result dialog is built on that thread. Messages with any other what only
     * reach the superclass.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                hideProgressDialog();
                handleRevokeResult((RevokeResponse) msg.obj);
                hideEmpty();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Row-level revoke tap from the adapter: records a tracking event, then opens the confirmation
     * dialog for the tapped item. showRevokeDialog ignores a null item.
     */
    private DailyEntrustAdapter.DailyEntrustClickListener revokeListener = new DailyEntrustAdapter.DailyEntrustClickListener() {
        @Override
        public void onEntrustClick(DailyEntrustC item) {
            Tracking.newEvent("wtcj.drwt.cdbutton", (View) null).send();
            showRevokeDialog(item);
        }
    };
    /**
     * Bound to the main looper explicitly, so the delayed status query in showRevokeList runs on
     * the UI thread whatever thread reports success.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper());
    private ListHeadView listHeadView;
    private View gapView;
    private final int pageStart = 1;
    /**
     * Read once from the fragment arguments in onCreate. When true the gap view under the list
     * header is shown; otherwise it is set to GONE and takes no space.
     */
    private boolean showListHeaderDivider = false;
    /**
     * 撤单成功返回提示消息
     */
    private String revokeMessage;
    /**
     * 撤单presenter
     */
    private DailyEntrustRevokePresenter revokePresenter;
    /**
     * 撤单等待弹窗
     */
    private FullScreenDialog revokeLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; with none, the divider stays hidden.
        Bundle data = getArguments();
        if (data != null) {
            showListHeaderDivider = data.getBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", false);
        }
        // The presenter is created here so it exists before any revoke can start. initPresenter is
        // called again before each presenter revoke, because closing the loading dialog releases
        // it.
        initPresenter();

    }

    /**
     * 撤单流程
     */
    private void initPresenter() {
        // The null check makes repeated calls reuse one attached presenter instead of attaching a
        // second one to this view.
        if (revokePresenter == null) {
            revokePresenter = new DailyEntrustRevokePresenter2();
            revokePresenter.attachView(this);
        }
    }

    /**
     * Nulling the field also matters to the delayed runnable in showRevokeList: once
     * revokePresenter is null, that runnable queries nothing.
     */
    private void releasePresenter() {
        if (revokePresenter != null) {
            revokePresenter.detachView();
            revokePresenter = null;
        }
    }

    @Override
    public void onDestroy() {
        // The revoke loading dialog is dismissed before the base teardown so it does not stay on
        // screen after the fragment is destroyed.
        if (revokeLoadingDialog != null && revokeLoadingDialog.isShowing()) {
            revokeLoadingDialog.dismiss();
        }
        super.onDestroy();
        // The presenter is detached and dropped last, so a later initPresenter would create and
        // attach a fresh one.
        releasePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_daily_entrust;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with an empty list.
        List<DailyEntrust> list = new ArrayList<DailyEntrust>();
        // Built as a ConditionListAdapter, so the cast on the next line holds. Changing the
        // adapter class means keeping setItemListener available, or the revoke control loses its
        // listener.
        adapter = new ConditionListAdapter(mActivity, list);
        ((ConditionListAdapter) adapter).setItemListener(revokeListener);
        // Row taps open the detail fragment inside a frame page. The tapped view must carry an
        // Integer tag, which is handed to putDetailExtras. A view without a tag would unbox null
        // and throw.
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeDailyEntrustDetailFragment.class.getName());
                data.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                putDetailExtras(data, (Integer) v.getTag());
                new TradeFrameEntry()
                        .launch(mActivity, true, null, data);
            }
        });
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // Views are looked up in rootView, so this must run after the base class has set
        // it up.
        listHeadView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        listHeadView.setPadding(DensityUtil2.dp2px(23f), 0, DensityUtil2.dp2px(15f), 0);
        // Four column titles, each naming two values separated by a slash.
        listHeadView.showStringList(new String[]{"股票/时间", "委价/均价", "委量/成交", "状态/操作"});
        // Colors are read from the skin resources when the view is built.
        listHeadView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
        listHeadView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
        gapView = rootView.findViewById(R.id.gap);
        // Uses the flag read in onCreate, which always runs before view setup.
        gapView.setVisibility(showListHeaderDivider? View.VISIBLE : View.GONE);
    }


    @Override
    protected void resetQuery() {
        super.resetQuery();
        listHeadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        // Every page load, first or further, is the same query request. The paging position
        // travels in the inherited queryKey.
        sendQueryRequest();
    }

    @Override
    protected String buildQueryKey(List<DailyEntrust> existedList) {
        // The key for the next page is the mDwc of the last loaded row. For example, with 20 rows
        // loaded it is the mDwc of the item at index 19. A null or empty list gives null.
        if (null != existedList && existedList.size() > 0)
            return existedList.get(existedList.size() - 1).mDwc;
        else
            return null;
    }

    @Override
    protected int getFunctionId() {
        return 304;
    }

    @Override
    protected boolean isQueryEnabled() {
        return true;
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
    protected void resetListState() {
        super.resetListState();
    }

    /**
     * 撤单
     *
     * @param mTargetEntrust 需要撤单的委托
     */
    private void sendRevokeRequest(List<DailyEntrustC> mTargetEntrust) {
        // The request accepts a list, but both callers here pass a list of exactly one entrust.
        // completed turns responses with message id 0x000000ca into a RevokeResponse.
        TradeRequest req = new RevokeEntrustRequest(mTargetEntrust).build();
        sendRequest(new TradeRequestTask(req, 0, null));
    }

    private void sendQueryRequest() {
        // The two leading filters are passed empty. queryKey is the inherited paging position, and
        // the page size comes from the base class.
        TradeRequest req = new QueryEntrustRequest("", "", queryKey, this.getPageSize()).build();
        sendRequest(new TradeRequestTask(req, 0, null));
    }

    @Override
    protected void completed(Processor p) {
        // The base class handles every processor first. This override adds work only for parsed
        // responses.
        super.completed(p);
        if (p instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) p;
            TradeLog.logDebug(TAG, parser.getHeader().getmPkgSize() + ">>>>>>>" + (int) parser.getHeader().getmMsgId());
            // Only one message id is handled here; every other id falls to default and gets no
            // extra handling in this class.
            switch (parser.getHeader().getmMsgId()) {
                case 0x000000ca: {
                    RevokeResponse last = new RevokeResponse(parser);
                    // Message.obtain reuses a pooled Message. The response travels in obj, and
                    // what = 1 is the code messageHandler checks for.
                    Message message = Message.obtain();
                    message.obj = last;
                    message.what = 1;
                    messageHandler.sendMessage(message);
                }
                break;
                default:
                    break;

            }
        }
    }

    /**
     * 处理撤单返回消息
     */
    private void handleRevokeResult(RevokeResponse response) {
        TradeLog.logDebug(TAG, "revoke updateView " + response.getMessage() + ">>>>>>>" + response.isSuccess());
        List<RevokeResult> resultList = response.getResultList();
        // Success shows the result text in a dialog. Failure goes to showFailedResult, shows no
        // dialog here and does not refresh.
        if (response.isSuccess()) {
            // A successful response with a null result list shows nothing and does not refresh.
            if (resultList != null) {
                // Text is chosen only when exactly one result comes back. With zero or several
                // results, revokeMessage keeps the value set by an earlier revoke, or null if none
                // happened yet.
                if (resultList.size() == 1) {
                    // With mStatus 0 the mCdsm text is preferred, but a lone "-" there falls back
                    // to mMessage. For example, mStatus 0, mCdsm "-" and mMessage "ok" show "ok".
                    // Any nonzero mStatus shows mMessage directly.
                    if (resultList.get(0).mStatus==0) {
                        revokeMessage = resultList.get(0).mCdsm;
                        revokeMessage = "-".equals(revokeMessage) ? resultList.get(0).mMessage : revokeMessage;
                    } else {
                        revokeMessage = resultList.get(0).mMessage;
                    }
                }
                // The only button dismisses the dialog and calls refresh, so the list is queried
                // again after the revoke.
                AlertDialog dialog = DialogUtils.createMessageDialog(mActivity, "", revokeMessage, mActivity.getString(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        refresh();
                    }
                });
                DialogUtils.showDialogSafely(mActivity, dialog);
            }
        } else {
            // On failure the error code and message are handed to showFailedResult.
            showFailedResult(response.getErrorCode(), response.getMessage());
        }
    }

    @Override
    protected void showFailedResult(int position, String responseCode) {
        super.showFailedResult(position, responseCode);
    }

    /**
     * 点击撤单标签后调用
     *
     * @param mDailyEntrust 点击的委托
     */
    private void showRevokeDialog(final DailyEntrustC mDailyEntrust) {
        if (null == mDailyEntrust)
            return;

        // When TradeRule does not classify mMmlx as a buy-or-sell entrust, the plain two-button
        // dialog is used. Otherwise the custom dialog with a confirm-then-trade button is shown.
        // bRevokeBuy, taken from mMmlb, only picks that button's label.
        boolean bNeitherStockBuyNorStockSell = !(TradeRule.isAEntrustBuyOrSell(mDailyEntrust.mMmlx));
        boolean bRevokeBuy = TradeRule.isAEntrustBuy(mDailyEntrust.mMmlb);
        TradeLog.logDebug(TAG, "showRevokeViewWhenClick:" + mDailyEntrust.toString() + ",bNeitherStockBuyNorStockSell=" + bNeitherStockBuyNorStockSell + ",bRevokeBuy=" + bRevokeBuy);

        // bs, also derived from mMmlb, picks the price and amount lines. B and S each pass a fixed
        // color string to their format resources; any other value uses the uncolored resources.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(mDailyEntrust.mMmlb);
        StringBuilder sb = new StringBuilder();
        // The text is built as HTML with <br/> between lines: account name and id, stock code,
        // stock name, price, amount.
        sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_trade_account,
                UserInfo.getInstance().getUser().getKhmc(),
                UserInfo.getInstance().getUser().getUserId()));
        sb.append("<br/>");
        sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_stock_code, mDailyEntrust.mZqdm));
        sb.append("<br/>");
        sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_stock_name, mDailyEntrust.mZqmc));
        sb.append("<br/>");
        if (bs == TradeRule.BS.B) {
            // The price goes through roundScale with scale 3; the quantity mWtsl is inserted
            // unchanged.
            sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_buy_price, "#FF0000", DecimalMath.roundScale(mDailyEntrust.mWtjg, 3)));
            sb.append("<br/>");
            sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", mDailyEntrust.mWtsl));

        } else if (bs == TradeRule.BS.S) {
            sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_sell_price, "#56a924", DecimalMath.roundScale(mDailyEntrust.mWtjg, 3)));
            sb.append("<br/>");
            sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_sell_amount, "#56a924", mDailyEntrust.mWtsl));
        } else {
            sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_price, DecimalMath.roundScale(mDailyEntrust.mWtjg, 3)));
            sb.append("<br/>");
            sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_amount, mDailyEntrust.mWtsl));
        }

        if (bNeitherStockBuyNorStockSell) {

            AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(
                    mActivity,
                    mActivity.getString(R.string.trade_revoke_dialog_title),
                    sb.toString(),
                    Gravity.LEFT,
                    mActivity.getString(R.string.trade_revoke_dialog_right_btn_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick confirm1");
                            Tracking.newEvent("cd.tc.qd", (View) null).send();
                            dialog.dismiss();
                            // This progress dialog stays up until messageHandler calls
                            // hideProgressDialog when the revoke response arrives.
                            showProgressDialog(R.string.dlg_progress_revoking);
                            // A new one-element list is built on each confirm, so the request
                            // carries only the tapped entrust.
                            List<DailyEntrustC> target = new ArrayList<DailyEntrustC>();
                            target.add(mDailyEntrust);
                            sendRevokeRequest(target);
                        }
                    },
                    mActivity.getString(R.string.trade_revoke_dialog_left_btn_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick cancel1");
                            Tracking.newEvent("cd.tc.qx", (View) null).send();

                            dialog.dismiss();
                        }
                    });
            DialogUtils.showDialogSafely(mActivity, dialog);

        } else {
            // Custom dialog: its built-in positive button has an empty label and no listener. Both
            // confirm buttons live in the inflated layout, so each one must dismiss the dialog
            // itself.
            View content = LayoutInflater.from(mActivity).inflate(R.layout.dialog_revoke_confirm, null);
            final AlertDialog dialog = DialogUtils.createViewDialog(mActivity,
                    mActivity.getString(R.string.trade_revoke_dialog_title),
                    content,
                    "",
                    null,
                    mActivity.getString(R.string.trade_revoke_dialog_left_btn_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick cancel2");
                            Tracking.newEvent("cd.tc.qx", (View) null).send();
                            dialog.dismiss();
                        }
                    });
            TextView tvContent = (TextView) content.findViewById(R.id.content);
            final Button btnConfirm = (Button) content.findViewById(R.id.btn_confirm);
            final Button btnConfirmThenOperate = (Button) content.findViewById(R.id.btn_confirm_then_operate);
            // The HTML string is rendered with Html.fromHtml so the <br/> breaks and colored spans
            // show in the TextView.
            tvContent.setText(Html.fromHtml(sb.toString()));
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick confirm2");
                    Tracking.newEvent("cd.tc.qd", (View) null).send();
                    // btnConfirm follows the same request path as the plain dialog's confirm, so
                    // its result also arrives through completed and messageHandler.
                    DialogUtils.dismissDialogSafely(mActivity, dialog);
                    showProgressDialog(R.string.dlg_progress_revoking);
                    List<DailyEntrustC> target = new ArrayList<DailyEntrustC>();
                    target.add(mDailyEntrust);
                    sendRevokeRequest(target);
                }
            });
            // Unlike btnConfirm, this path shows no progress dialog and does not go through
            // sendRevokeRequest. It reports through the DailyEntrustView callbacks below, where
            // showEmpty shows the loading dialog and success leads to a status query and an
            // offer to open the trade page.
            btnConfirmThenOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick confirmThenOperate");
                    DialogUtils.dismissDialogSafely(mActivity, dialog);
                    List<DailyEntrustC> target = new ArrayList<DailyEntrustC>();
                    target.add(mDailyEntrust);
                    // The loading dialog's close button may have released the presenter during an
                    // earlier revoke, so it is recreated if needed before revoke is called.
                    initPresenter();
                    revokePresenter.revoke(target);
                }
            });
            // The label depends only on bRevokeBuy: the buy-side text when mMmlb counts as a buy,
            // otherwise the sell-side text.
            btnConfirmThenOperate.setText(
                    mActivity.getResources().getString(bRevokeBuy ?
                            R.string.a_revoke_confrim_dialog_btn_confirm_then_buy :
                            R.string.a_revoke_confrim_dialog_btn_confirm_then_sell)
            );
            DialogUtils.showDialogSafely(mActivity, dialog);
        }

    }

    /**
     * 撤单等待弹窗
     */
    private FullScreenDialog showRevokeLoadingDialog() {
        TradeLog.logDebug(TAG, "showRevokeLoadingDialog");
        // Built once and cached in the field. Later calls reuse the same dialog and only show it
        // again, so the close listener is wired once.
        if (revokeLoadingDialog == null) {
            revokeLoadingDialog = new FullScreenDialog(mActivity);
            // Touches outside do not close it, but the back key can. That path skips the close
            // button's presenter release and refresh.
            revokeLoadingDialog.setCanceledOnTouchOutside(false);
            revokeLoadingDialog.setCancelable(true);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_intermediate_loading, null);
            TextView titleTv = (TextView) view.findViewById(R.id.title);
            TextView contentTv = (TextView) view.findViewById(R.id.content);
            TextView tipsTv = (TextView) view.findViewById(R.id.tips);
            ImageView ivClose = (ImageView) view.findViewById(R.id.dialog_close);
            // The close button releases the presenter, which also stops a pending delayed status
            // query from running. It then refreshes the list.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeLog.logDebug(TAG, "showRevokeLoadingDialog onClick close");
                    DialogUtils.dismissDialogSafely(mActivity, revokeLoadingDialog);
                    releasePresenter();
                    //点击关闭弹窗，发起委托查询流程
                    refresh();
                }
            });
            titleTv.setText(mActivity.getString(R.string.a_revoke_loding_title));
            contentTv.setText(mActivity.getString(R.string.a_revoke_loding_content));
            tipsTv.setText(mActivity.getString(R.string.a_revoke_loding_tips));
            revokeLoadingDialog.setContentView(view);
        }
        DialogUtils.showDialogSafely(mActivity, revokeLoadingDialog);
        return revokeLoadingDialog;
    }

    /**
     * 关闭撤单等待弹窗
     */
    private void dismissRevokeLoadingDialog() {
        // Called by the failure, result and error callbacks, so the loading dialog closes before
        // the next dialog opens.
        DialogUtils.dismissDialogSafely(mActivity, revokeLoadingDialog);
    }

    /**
     * 撤单结果（全撤，部撤）弹窗
     */
    private void showQueryEntrustStatusSucDialog(final String wtsl, final String cjsl, final DailyEntrust entrust) {
        if (null == entrust)
            return;

        TradeLog.logDebug(TAG, "showQueryEntrustStatusSucDialog:" + entrust.toString());
        // bRevokeBuy picks the right button's label and the tab that openStockTradePage opens.
        final boolean bRevokeBuy = (entrust != null && TradeRule.isAEntrustBuy(entrust.mMmlb));
        String sb = "";
        String cdCount = "";
        try {
            // Both quantities must be non-empty for any text. Otherwise sb and cdCount stay empty,
            // the dialog shows blank text, and the trade page gets an empty count.
            if (!TextUtils.isEmpty(wtsl) && !TextUtils.isEmpty(cjsl)) {
                cdCount = DecimalMath.subtract3(wtsl, cjsl);
                // Mark "6" shows the fixed all-complete text. Mark "5", the other value that
                // reaches here from showEntrustResult, shows the detail text formatted with
                // cdCount and cjsl.
                sb = "6".equals(entrust.mWtztbz) ? StringResUtil.getString3(R.string.a_revoke_result_dialog_content_all_complete) : StringResUtil.getFormattedString(R.string.a_revoke_result_dialog_content_detail, cdCount, cjsl);
            }
        } catch (Exception e) {
            // Any exception during subtraction or formatting is printed. The dialog still opens
            // with whatever text and count were set before the throw.
            e.printStackTrace();
        }
        View content = View.inflate(mActivity, R.layout.dialog_revoke_result_suc, null);
        ((TextView) content.findViewById(R.id.bottom_tips_tv)).setText(Html.fromHtml(sb));

        // Copied into a final local so the click listener below can read it.
        final String finalCdCount = cdCount;
        // Confirm refreshes the list and then opens the trade page with finalCdCount as the
        // quantity. Cancel only refreshes.
        AlertDialog dialog = DialogUtils.createViewDialog(
                mActivity,
                StringResUtil.getString3(R.string.a_revoke_result_dialog_title),
                content,
                bRevokeBuy ? StringResUtil.getString3(R.string.a_revoke_result_dialog_right_btn_buy) : StringResUtil.getString3(R.string.a_revoke_result_dialog_right_btn_sell),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeLog.logDebug(TAG, "showQueryEntrustStatusSucDialog:onClick confirm");
                        dialog.dismiss();
                        refresh();
                        openStockTradePage(bRevokeBuy, entrust, finalCdCount);
                    }
                },
                StringResUtil.getString3(R.string.a_revoke_result_dialog_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeLog.logDebug(TAG, "showQueryEntrustStatusSucDialog:onClick cancel");
                        dialog.dismiss();
                        refresh();
                    }
                }
        );
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * 除全撤、部撤外的其它撤单结果弹窗
     */
    private void showOtherQueryEntrustStatusSucDialog(final DailyEntrust entrust) {
        if (null == entrust)
            return;

        TradeLog.logDebug(TAG, "showOtherQueryEntrustStatusSucDialog:" + entrust.toString());
        final boolean bRevokeBuy = (entrust != null && TradeRule.isAEntrustBuy(entrust.mMmlb));
        // Only the status text mWtzt is shown and no quantity is computed, so confirm opens the
        // trade page with an empty count.
        final String tips = StringResUtil.getFormattedString(R.string.a_revoke_result_dialog_content_detail_neither_all_nor_part, entrust.mWtzt);

        AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(
                mActivity,
                "",
                tips,
                Gravity.LEFT,
                bRevokeBuy ? StringResUtil.getString3(R.string.a_revoke_result_dialog_right_btn_buy) : StringResUtil.getString3(R.string.a_revoke_result_dialog_right_btn_sell),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeLog.logDebug(TAG, "showOtherQueryEntrustStatusSucDialog:onClick confirm");
                        dialog.dismiss();
                        refresh();
                        openStockTradePage(bRevokeBuy, entrust, "");
                    }
                },
                StringResUtil.getString3(R.string.a_revoke_result_dialog_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeLog.logDebug(TAG, "showOtherQueryEntrustStatusSucDialog:onClick cancel");
                        dialog.dismiss();
                        refresh();
                    }
                }
        );
        DialogUtils.showDialogSafely(mActivity, dialog);
    }


    /**
     * 提示查询委托状态失败弹窗
     */
    private void showQueryEntrustStatusFailDialog() {
        TradeLog.logDebug(TAG, "showQueryEntrustStatusFailDialog:");
        View content = View.inflate(mActivity, R.layout.dialog_revoke_result_fail, null);
        ((TextView) content.findViewById(R.id.bottom_tips_tv)).setText(mActivity.getString(R.string.a_revoke_result_fail_dialog_content));

        // Single-button dialog: the button dismisses it and queries the list again through
        // refresh.
        AlertDialog dialog = DialogUtils.createViewDialog(
                mActivity,
                mActivity.getString(R.string.a_revoke_result_fail_dialog_title),
                content,
                mActivity.getString(R.string.a_revoke_result_fail_dialog_bottom_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeLog.logDebug(TAG, "showQueryEntrustStatusFailDialog:onClick confirm");
                        dialog.dismiss();
                        //点击发起委托查询按钮，发起委托查询流程
                        refresh();
                    }
                },
                "", // 只显示一个按钮
                null);

        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * 打开买卖界面
     */
    private void openStockTradePage(boolean bIsBuy, DailyEntrust mDailyEntrust, String count) {
        if (null == mDailyEntrust)
            return;

        // Buy opens tab_position 0 and sell opens tab_position 1. The sell bundles also carry
        // mMarket and mGddm under the MIDGATE keys.
        if (bIsBuy) {
            // When formatStockName returns a non-empty name, StockMarketUtil parses the market and
            // display code from it. An empty name falls back to TradeRule.getQuoteMarket on the
            // raw mZqdm and passes mZqdm itself as the code.
            String name = TradeUtils.formatStockName(mActivity, mDailyEntrust.mZqmc, mDailyEntrust.mZqdm);
            if (!TextUtils.isEmpty(name)) {
                TradeLog.logDebug(TAG, name + ">>>>>>>>buyBtnClick>>>>>>>>");
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 0);
                    bundle.putString("stock_market", StockMarketUtil.getCodeWithSeparator(name));
                    bundle.putString("stock_code", StockMarketUtil.getDisplayCode(name));
                    bundle.putString("stock_name", mDailyEntrust.mZqmc);
                    bundle.putString("stock_count", count);
                    // Exceptions from building the bundle or from openFrame are printed and
                    // swallowed, so the user stays on this page.
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 0);
                    bundle.putString("stock_market", TradeRule.getQuoteMarket(mDailyEntrust.mZqdm));
                    bundle.putString("stock_code", mDailyEntrust.mZqdm);
                    bundle.putString("stock_name", mDailyEntrust.mZqmc);
                    bundle.putString("stock_count", count);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Same choice between name-based and code-based market lookup as the buy branch.
            String name = TradeUtils.formatStockName(mActivity, mDailyEntrust.mZqmc, mDailyEntrust.mZqdm);
            if (!TextUtils.isEmpty(name)) {
                TradeLog.logDebug(TAG, name + ">>>>>>>>sellBtnClick>>>>>>>>");
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 1);
                    bundle.putString("stock_market", StockMarketUtil.getCodeWithSeparator(name));
                    bundle.putString("stock_code", StockMarketUtil.getDisplayCode(name));
                    bundle.putString("stock_name", mDailyEntrust.mZqmc);
                    bundle.putString("MIDGATE_MARKET", mDailyEntrust.mMarket);
                    bundle.putString("MIDGATE_GDDM", mDailyEntrust.mGddm);
                    bundle.putString("stock_count", count);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 1);
                    bundle.putString("stock_market", TradeRule.getQuoteMarket(mDailyEntrust.mZqdm));
                    bundle.putString("stock_code", mDailyEntrust.mZqdm);
                    bundle.putString("stock_name", mDailyEntrust.mZqmc);
                    bundle.putString("MIDGATE_MARKET", mDailyEntrust.mMarket);
                    bundle.putString("MIDGATE_GDDM", mDailyEntrust.mGddm);
                    bundle.putString("stock_count", count);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void showEmpty() {
        // Presenter callback at the start of a revoke. It opens the full-screen loading dialog
        // rather than an empty-list view.
        showRevokeLoadingDialog();
    }

    @Override
    public void hideEmpty() {

    }

    @Override
    public void showRevokeList(List<RevokeResult> results, final List<DailyEntrustC> entrustList, String focusId) {
        // 延时后查询撤单委托的状态
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted. If the presenter was
                // released during the 1000 ms wait, or the list is null or empty, nothing is
                // queried. Only the first entrust's mWtbh is used; with three entrusts, entries 1
                // and 2 are ignored.
                if (entrustList != null && entrustList.size() > 0 && revokePresenter != null) {
                    revokePresenter.queryEntrustStatus(entrustList.get(0).mWtbh);
                }
            }
        }, 1000);
    }

    @Override
    public void showEntrustList(List<DailyEntrustC> entrusts, String errorMsg) {
        // Serves as the revoke failure callback. It closes the loading dialog, shows errorMsg, and
        // refreshes the list once the user dismisses that dialog.
        TradeLog.logDebug(TAG, "revokeFail " + errorMsg);
        dismissRevokeLoadingDialog();
        showToastDialog(errorMsg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                TradeLog.logDebug(TAG, "revokeFail onDismiss");
                //撤单失败，调用刷新流程
                refresh();
            }
        }, true);
    }

    @Override
    public void appendEntrustList(List<DailyEntrustC> entrustList, String focusId) {
        // Uses the same failure handling as showEntrustList: the loading dialog closes, then a
        // message dialog opens and refreshes on dismiss.
        showEntrustList(entrustList, focusId);
    }

    @Override
    public void showEntrustResult(String wtsl, String cjsl, DailyEntrust entrust) {
        // The loading dialog closes first. A null entrust then ends the flow with no dialog and no
        // refresh.
        dismissRevokeLoadingDialog();
        if (entrust == null) return;
        // Marks "5" and "6" get the quantity dialog. Any other mark, including null, gets the
        // status-text dialog.
        if ("5".equals(entrust.mWtztbz) || "6".equals(entrust.mWtztbz)) {

            showQueryEntrustStatusSucDialog(wtsl, cjsl,entrust);
        } else {

            showOtherQueryEntrustStatusSucDialog(entrust);
        }
    }

    @Override
    public void showListError(String error) {
        // The status query failed. The loading dialog closes and a single-button dialog offers to
        // query the list again.
        dismissRevokeLoadingDialog();
        showQueryEntrustStatusFailDialog();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued revoke responses so handleRevokeResult does not build dialogs once the view
        // is gone.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
