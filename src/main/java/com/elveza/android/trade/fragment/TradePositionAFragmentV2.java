/*
 * Shows the A-share account summary and holdings. It fills the asset figures, wires up to three
 * configurable shortcut entries plus the total-assets and floating-profit taps, and hosts a child
 * TradePositionAStockFragmentV2 for the stock list. A refresh blanks the figures and starts an
 * FP_queryNewPos job built from the logged-in user's data; it runs only when the parent tab index
 * is 4, or when there is no TradePositionFragment parent. The job callbacks pass results on as
 * message codes 0, 1 or 2 through handlerHelper, and handleMessage then updates the asset views
 * and the child list and sends the title-bar refresh broadcast. The six string fields keep the
 * last received figures between applyAssetData and showAssets.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.finance.tcp.jobs.FinanceJobBuilder;
import com.elveza.android.trade.finance.tcp.jobs.FinanceRequestJob;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryNewPos;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.util.List;

import skin.lib.SkinManager;

public class TradePositionAFragmentV2 extends TradeBaseFragment implements MessageHandlerHelper.MessageCallback {
    /**
     * Value views for the asset summary; resetAssets writes "--" to all six, and showAssets fills
     * them from the string fields below.
     */
    private TextView totalAssetView, totalMarketValueView, holdingProfitView, referenceProfitView, availableMoneyView, withdrawableMoneyView;
    /**
     * Raw strings from the last successful response. They start empty and keep their previous
     * values when applyAssetData receives null, so showAssets then redraws the old figures.
     */
    private String profit = "";
    private String curProfit = "";
    private String totalAsset = "";
    private String totalMarketValue = "";
    private String availableMoney = "";
    private String accessMoney = "";
    /**
     * Child list of holdings, created in initViewLastChance; handleMessage passes it every
     * response or error, so it must exist before the first message is handled.
     */
    private TradePositionAStockFragmentV2 stockFragment;
    private RelativeLayout totalAssetsTitleLayout;
    private ImageView totalAssetsArrowView;
    private LinearLayout floatingProfitLayout;
    private RelativeLayout firstEntryLayout, secondEntryLayout, thirdEntryLayout;
    private TextView firstEntryText, secondEntryText, thirdEntryText;
    private ImageView firstEntryIcon, secondEntryIcon, thirdEntryIcon;
    /**
     * Delivers the codes posted by the job callbacks to handleMessage; it is created in onCreate
     * and released in onDestroy.
     */
    private MessageHandlerHelper handlerHelper;
    // 浮动盈亏说明弹窗
    private AlertDialog profitTipsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than with the views, so the callback target is set before any
        // refresh can start a request.
        handlerHelper = MessageHandlerHelper.create();
        handlerHelper.setCallback(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_position_a_v2;
    }

    /**
     * Adds the inflated asset layout to the assets_view container first, so the findViewById calls
     * that follow on mRootView can reach views it contains. It then caches the views, attaches the
     * stock child to R.id.content with the shared scroll view, and wires the entry clicks last.
     */
    @Override
    protected void initViewLastChance() {
        ((LinearLayout) mRootView.findViewById(R.id.assets_view)).addView(LayoutInflater.from(mActivity).inflate(R
                .layout.ui_account_assets_view_v4, null));

        totalAssetsTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.title_total_assets);
        totalAssetsArrowView = (ImageView) mRootView.findViewById(R.id.iv_total_assets);

        totalAssetView = (TextView) mRootView.findViewById(R.id.all_asset);
        totalMarketValueView = (TextView) mRootView.findViewById(R.id.value_total_sz);
        holdingProfitView = (TextView) mRootView.findViewById(R.id.value_holding_profit);
        referenceProfitView = (TextView) mRootView.findViewById(R.id.reference_free_asset);
        availableMoneyView = (TextView) mRootView.findViewById(R.id.value_available_asset);
        withdrawableMoneyView = (TextView) mRootView.findViewById(R.id.value_free_asset);

        floatingProfitLayout = (LinearLayout) mRootView.findViewById(R.id.fdyk_ll);

        firstEntryLayout = (RelativeLayout) mRootView.findViewById(R.id.fdyk_parent_ll);
        secondEntryLayout = (RelativeLayout) mRootView.findViewById(R.id.zhfx_parent_ll);
        thirdEntryLayout = (RelativeLayout) mRootView.findViewById(R.id.cfd_parent_ll);

        firstEntryText = (TextView) mRootView.findViewById(R.id.yzzztext);
        secondEntryText = (TextView) mRootView.findViewById(R.id.zhfxtext);
        thirdEntryText = (TextView) mRootView.findViewById(R.id.cfdtext);

        firstEntryIcon = (ImageView) mRootView.findViewById(R.id.icon1);
        secondEntryIcon = (ImageView) mRootView.findViewById(R.id.icon2);
        thirdEntryIcon = (ImageView) mRootView.findViewById(R.id.icon3);

        stockFragment = (TradePositionAStockFragmentV2) showOrCreateFragment(getChildFragmentManager(), R.id.content,
                TradePositionAStockFragmentV2.class, "TradePositionAStockFragment", -1, -1, true, null);
        stockFragment.setScrollView(mScrollView);
        initEntryViews();
    }

    /**
     * Binds the press effect to each entry layout and icon, then fills the entries from the first
     * group of TradeConfigManager's position entry list. Items 0, 1 and 2 of that group go to the
     * first, second and third layout, and items past index 2 are ignored. If the group has fewer
     * than three items, the remaining layouts keep their layout-file visibility, text and icon and
     * get no click listener. Example: a group of two items with hide values "0" and "1" shows the
     * first entry and makes the second INVISIBLE.
     */
    private void initEntryViews() {
        TradeUtils.bindPressFilter(firstEntryLayout, firstEntryIcon);
        TradeUtils.bindPressFilter(secondEntryLayout, secondEntryIcon);
        TradeUtils.bindPressFilter(thirdEntryLayout, thirdEntryIcon);
        List<List<TradeEntryListItem>> list = null;
        list = TradeConfigManager.getInstance().getmTradeNewChicangList();

        // 配置的前三个入口依次对应三个入口布局，hide为"0"时显示
        if (list != null && !list.isEmpty()) {
            final List<TradeEntryListItem> zcList = list.get(0);
            if (zcList != null && !zcList.isEmpty()) {
                for(int i = 0; i < zcList.size(); i++) {
                    if(i == 0) {
                        if (firstEntryLayout != null) {
                            // Only a hide value of exactly "0" shows the entry. Null or any other
                            // value gives INVISIBLE rather than GONE, so the hidden entry still
                            // takes its space in the row.
                            firstEntryLayout.setVisibility("0".equals(zcList.get(0).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                            firstEntryText.setText(zcList.get(0).getmText());
                            // The configured icon path is appended to the global icon base URL and
                            // loaded at 17 by 17, with the bundled drawable passed for both
                            // fallback slots.
                            ImageUtil.loadImageSized(TradeGlobalConfigManager.iconBaseUrl + zcList.get(0).getmIconUrl(), firstEntryIcon, 17, 17,
                                    R.drawable.icon_bank_transfer_new, R.drawable.icon_bank_transfer_new);
                    firstEntryLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                    // Sends the tracking event first, then builds a route from the
                                    // configured item, which is cast to TradeEntryCommonItem. A
                                    // null route leaves the tap without navigation.
                                    Tracking.newEvent("jy-zjcc.zb.yzzz", v).send();
                                    TradeRoute route = new CommonTradeEntry((TradeEntryCommonItem) zcList.get(0))
                                            .enableHandlers().toRoute();
                            if (route != null) {
                                route.dispatch(mActivity);
                            }
                        }
                    });
                        }
                    } else if(i == 1) {
                        if (secondEntryLayout != null) {
                            secondEntryLayout.setVisibility("0".equals(zcList.get(1).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                            secondEntryText.setText(zcList.get(1).getmText());
                            ImageUtil.loadImageSized(TradeGlobalConfigManager.iconBaseUrl + zcList.get(1).getmIconUrl(), secondEntryIcon, 17, 17,
                                    R.drawable.icon_trade_zhanhufenxi_new, R.drawable.icon_trade_zhanhufenxi_new);
                secondEntryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                    // Same flow as the first entry with its own tracking event;
                                    // zcList is captured as final, so the item is read from it
                                    // again at tap time.
                                    Tracking.newEvent("jy-zjcc.zb.ccfx", v).send();
                                    TradeRoute route = new CommonTradeEntry((TradeEntryCommonItem) zcList.get(1))
                                            .enableHandlers().toRoute();
                        if (route != null) {
                            route.dispatch(mActivity);
                        }
                    }
                });
                        }
                    } else if(i == 2) {
                        if (thirdEntryLayout != null) {
                            thirdEntryLayout.setVisibility("0".equals(zcList.get(2).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                            thirdEntryText.setText(zcList.get(2).getmText());
                            ImageUtil.loadImageSized(TradeGlobalConfigManager.iconBaseUrl + zcList.get(2).getmIconUrl(), thirdEntryIcon, 17, 17,
                                    R.drawable.icon_trade_finance, R.drawable.icon_trade_finance);
                    thirdEntryLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                    // Third entry, same steps: tracking event, route from item 2,
                                    // dispatch only when a route was built.
                                    Tracking.newEvent("jy-zjcc.zb.yelc", v).send();
                                    TradeRoute route = new CommonTradeEntry((TradeEntryCommonItem) zcList.get(2))
                                            .enableHandlers().toRoute();
                            if (route != null) {
                                route.dispatch(mActivity);
                            }
                        }
                    });
                        }
                    }
                }
            }
        }

        // 总资产跳转EMRN入口和是否执行操作
        if (totalAssetsArrowView != null && TradeSettings.isPositionAssetsSwitchEnabled()) {
            // The arrow and the tap target are set up only when the settings switch is on;
            // otherwise the title keeps the arrow's layout-file visibility and gets no listener.
            totalAssetsArrowView.setVisibility(View.VISIBLE);
            if (totalAssetsTitleLayout != null) {
                totalAssetsTitleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                // Blocks repeat taps on the title for 1000 ms. The URL is opened only when
                // CustomURL reports it can handle it, while the tracking event is sent either way.
                ViewClickUtil.preventRepeatedClick(view, 1000);
                String emrn = "dfcft://emrn?id=MyAssets";
                if (CustomURL.canHandle(emrn)) {
                    CustomURL.handle(emrn);
                }
                Tracking.newEvent("jy-zjcc.zzc.xq", (View) null).send();
            }
        });
            }
        }
        // 浮动盈亏点击事件监听
        if (floatingProfitLayout != null) {
            floatingProfitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores the tap while the previous tips dialog is still showing, so repeated
                    // taps never stack dialogs; once it is dismissed, the next tap builds a new
                    // one.
                    if (profitTipsDialog != null && profitTipsDialog.isShowing()) {
                        return;
                    }
                    final String msgcontent = mActivity.getString(R.string.trade_position_stock_today_yk_tips);
                    String title = mActivity.getString(R.string.trade_position_stock_today_yk_title);
                    // Builds the dialog with the tips title and text and a single button that only
                    // dismisses it; the reference is kept so onDestroy can dismiss it too.
                    profitTipsDialog = DialogUtils.createMessageDialogGravity(mActivity, title, msgcontent, 3, mActivity.getString(R.string.dialog_left_btn),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialog(mActivity, profitTipsDialog);
                    Tracking.newEvent("zjcc.new.zq.wh", (View) null).send();
                }
            });
        }
    }

    /**
     * Decides whether this page is the visible one. With a TradePositionFragment parent, it counts
     * as selected only when that parent's getSwitchIndex returns 4, so a -1 from a parent outside
     * a TradePositionSwitchFragment counts as not selected. With any other parent, or none, it
     * counts as selected.
     */
    private boolean isParentTabSelected() {
        Fragment f = getParentFragment();
        if (f != null && getParentFragment() instanceof TradePositionFragment) {
            return ((TradePositionFragment) getParentFragment()).getSwitchIndex() == 4;
        }
        return true;
    }

    @Override
    public void refreshBlocked() {
        // Refresh work runs only for the selected page. It first blanks the figures to "--" so
        // stale values are not shown while the request runs, then starts the query with source
        // "0".
        if (isParentTabSelected()) {
            resetAssets();
            requestPositions("0");
        }
    }

    @Override
    protected void fragmentInvisibleBlocked() {
        // Hiding this page is passed on to the stock child; the null check covers a call made
        // before initViewLastChance created it.
        if (stockFragment != null) {
            stockFragment.fragmentInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onCreate's setup: the tips dialog is dismissed, and handlerHelper is released.
        DialogUtils.dismissDialog(profitTipsDialog);
        handlerHelper.release();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * 发送请求获取数据
     */
    private void requestPositions(final String source) {
        // Fills the query from the current user. The customer code and the user id both come from
        // getUserId, and the currency is the name of the RMB constant. Session, password, branch
        // code, hardware info and mobile come from the same user object.
        FP_queryNewPos.Request requestData = new FP_queryNewPos.Request();
        requestData.CustCode = UserInfo.getInstance().getUser().getUserId();
        requestData.Money_type = String.valueOf(TradeRule.BZ.RMB.name());
        requestData.sessionId = UserInfo.getInstance().getUser().getSessionId();
        requestData.User_id = UserInfo.getInstance().getUser().getUserId();
        requestData.Jymm = UserInfo.getInstance().getUser().getPassword();
        requestData.Yybdm = UserInfo.getInstance().getUser().getYybdm();
        requestData.Yjxx = UserInfo.getInstance().getUser().getHardwareinfo();
        requestData.Sjhm = UserInfo.getInstance().getUser().getMobile();
        // The job is tied to this fragment's lifecycle and set up with loop(5) and a 5000 ms
        // interval. Its callbacks make no view changes; they post message 0 with the first data
        // row, message 1 with the server text, or message 2 through notifyLoadFailed.
        FinanceJobBuilder.create(FP_queryNewPos.INSTANCE, "FP_queryNewPos")
                .setRequestParam(requestData)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // On success with a null response map, nothing is posted. A response with
                        // at least one Data row sends only row 0 as message 0, and an empty or
                        // missing Data list sends message 1 carrying the server MESSAGE text.
                        TypedDataMap res = job.getResponseData();
                        if (res != null) {
                            FP_queryNewPos.Response resObj = FP_queryNewPos.INSTANCE
                                    .getResponse(res);
                            TradeLog.logDebug(TAG, "FP_queryNewPos, responseData="
                                    + res);
                            res.get(FinanceRequestJob.REQUEST_PARAM_KEY);
                            if (resObj != null && resObj.Data != null && resObj.Data.size() > 0) {
                FP_queryNewPos.Response.NewPositionResponse newPositionChange = resObj.Data.get(0);
                            handlerHelper.sendMessage(handlerHelper.obtainMessage(0, 0, 0, newPositionChange));
                        } else {
                handlerHelper.sendMessage(handlerHelper.obtainMessage(1, 0, 0, res
                        .get(TradePackCodec.MESSAGE)));
            }
                        }
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // On failure, a parsed status of -2 goes to businessTimeout. Otherwise, a
                        // null response map or a missing STATUS entry counts as a load failure
                        // (message 2), and a present STATUS posts message 1 with the server
                        // MESSAGE.
                        TypedDataMap res = job.getResponseData();
                        if (res != null) {
                            FP_queryNewPos.Response corehq_query_assetObj = FP_queryNewPos.INSTANCE
                                    .getResponse(res);
                            TradeLog.logDebug(TAG, "FP_queryNewPos, result="
                                    + res.get(TradePackCodec.STATUS));
                            if (corehq_query_assetObj != null && corehq_query_assetObj.Status == -2) {
                businessTimeout(corehq_query_assetObj.Status, null);
            } else {
                            if (res.get(TradePackCodec.STATUS) == null) {
                    notifyLoadFailed(source);
                } else {
                                res.get(FinanceRequestJob.REQUEST_PARAM_KEY);
                    handlerHelper.sendMessage(handlerHelper.obtainMessage(1, 0, 0, res
                            .get(TradePackCodec.MESSAGE)));
                }
            }
        } else {
                            notifyLoadFailed(source);
            }
        }
                })
                .loop(5)
                .setInterval(5000L)
                .addLifecycleFragment(this)
                .build()
                .start();
    }

    /**
     * Posts message 2, which handleMessage turns into blank figures and the network retry text in
     * the stock list.
     */
    private void notifyLoadFailed(String source) {
        handlerHelper.sendMessage(handlerHelper.obtainMessage(2, 0, 0, ""));
    }

    /**
     * Called by each handleMessage case to end a refresh: it hides the progress dialog and sends
     * the title-bar refresh action as a local broadcast on the app context.
     */
    private void finishRefresh() {
        hideProgressDialog();
        Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
    }


    /**
     * Applies posted results. Code 0 carries a NewPositionResponse that fills the assets and the
     * stock list; an object of another type skips the update but still ends the refresh. Code 1
     * blanks the assets and gives the stock list null, and code 2 blanks them and shows the
     * network retry text in the list. Other codes do nothing.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj instanceof FP_queryNewPos.Response.NewPositionResponse) {
                    FP_queryNewPos.Response.NewPositionResponse newPositionResponse = (FP_queryNewPos.Response.NewPositionResponse) msg.obj;
                    applyAssetData(newPositionResponse);
                    stockFragment.updatePositions(newPositionResponse);
                }
                finishRefresh();
                break;
            case 1:
                resetAssets();
                // The cast makes the null argument select the NewPositionResponse overload of
                // updatePositions.
                stockFragment.updatePositions((FP_queryNewPos.Response.NewPositionResponse) null);
                finishRefresh();
                break;
            case 2:
                resetAssets();
                String msg2 = StringResUtil.getString3(R.string.network_connect_error_retry);
                stockFragment.showEmptyMessage(msg2);
                finishRefresh();
                break;
        }
    }

    /**
     * Asks the stock child to set up its scroll view again; TradePositionFragment calls this right
     * after refreshing this page on the A tab.
     */
    public void refreshStockList() {
        if (stockFragment != null) {
            stockFragment.setupScrollView();
        }
    }

    /**
     * Copies the six figures from the response into the string fields, then redraws. A null
     * response keeps the previous strings, so showAssets shows them again.
     */
    private void applyAssetData(FP_queryNewPos.Response.NewPositionResponse newPositionChange) {
        if (newPositionChange != null) {
            totalAsset = newPositionChange.totalAsset; // 总资产
            availableMoney = newPositionChange.avalMoney; // 可用金额
            totalMarketValue = newPositionChange.totalMkval; // 总市值
            accessMoney = newPositionChange.accessMoney; // 可取金额
            profit = newPositionChange.profit; // 浮动盈亏
            curProfit = newPositionChange.curProfit; // 参考浮动盈亏
        }
        showAssets();
    }

    /**
     * Puts "--" into every figure and resets both profit views to skin color 13, the same color
     * showAssets uses for a profit of zero.
     */
    private void resetAssets() {
        totalAssetView.setText("--");
        totalMarketValueView.setText("--");
        availableMoneyView.setText("--");

        holdingProfitView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
        holdingProfitView.setText("--");

        referenceProfitView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
        referenceProfitView.setText("--");

        withdrawableMoneyView.setText("--");
    }

    /**
     * Formats the four amounts with TradeUtils.formatAmount; each profit is shown only when
     * isValidNumber accepts it, otherwise "--".
     */
    private void showAssets() {
        TradeLog.logDebug(TAG, "showAssets");

        totalAssetView.setText(TradeUtils.formatAmount(totalAsset));// 总资产
        totalMarketValueView.setText(TradeUtils.formatAmount(totalMarketValue));// 总市值
        availableMoneyView.setText(TradeUtils.formatAmount(availableMoney));// 可用金额
        withdrawableMoneyView.setText(TradeUtils.formatAmount(accessMoney));// 可取金额


        // The profit color follows its sign: above zero gives skin color 20, exactly zero gives
        // color 13, and below zero gives color 19_1, so "-35.2" gets 19_1. If Double.valueOf
        // throws, the color stays as it was, but the text is still formatted to two decimals.
        if (TradeUtils.isValidNumber(profit)) {
                    try {// 按正、零、负设置颜色
                        if (Double.valueOf(profit) > 0) {
                            holdingProfitView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
                } else if (Double.valueOf(profit) == 0) {
                            holdingProfitView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
                } else {
                            holdingProfitView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
                }
                    } catch (NumberFormatException exception) {

            }
            holdingProfitView.setText(DecimalMath.format(profit, 2));
            } else {
            holdingProfitView.setText("--"); // 浮动盈亏
        }

        if (referenceProfitView != null) {
            // Same sign-to-color rule and two-decimal text as the floating profit above, applied
            // to the reference profit; any value isValidNumber rejects shows "--".
            if (TradeUtils.isValidNumber(curProfit)) {
                    try {// 按正、零、负设置颜色
                        if (Double.valueOf(curProfit) > 0) {
                            referenceProfitView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
                } else if (Double.valueOf(curProfit) == 0) {
                            referenceProfitView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
                } else {
                            referenceProfitView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
                }
                    } catch (NumberFormatException exception) {

            }
                referenceProfitView.setText(DecimalMath.format(curProfit, 2));
            } else {
                referenceProfitView.setText("--"); // 参考浮动盈亏
            }
        }
    }

}
