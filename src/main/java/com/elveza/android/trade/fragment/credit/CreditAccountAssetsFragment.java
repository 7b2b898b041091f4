/*
 * Shows a margin account's asset summary, filled from two server replies: an assets request and a
 * profit-and-loss request, both sent from refreshBlocked. Replies reach completed(), are wrapped
 * in typed parsers and posted to a main-looper Handler, which writes the values into TextViews.
 * Only the assets reply or a request exception ends the refresh state by hiding the progress bar
 * and restoring the refresh button. A 5-second throttle guards the title-bar refresh button. Three
 * collapsible sections keep their expanded flag in each layout's view tag, and clicking a section
 * header flips that flag and rotates its arrow.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.credit.CreditAssets;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.credit.CreditAssetsPnlReq;
import com.elveza.service.trade.req.credit.CreditAssetsReq;
import com.elveza.service.trade.response2.CreditAssetsParser;
import com.elveza.service.trade.response2.CreditAssetsPnlParser;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 资产信息-融资融券
 */
public class CreditAccountAssetsFragment extends TradeBaseFragment implements View.OnClickListener {


    private RelativeLayout titleBarView;

    //标题
    private AppCompatCheckedTextView mainTitle;
    private AppCompatCheckedTextView subTitle;
    private ImageView titleArrow;

    //刷新按钮
    private TextView refreshButton;
    private ProgressBar refreshProgress;
    /**
     * Time of the last refresh accepted by the button, in epoch milliseconds; it starts at 0, so
     * the first tap always passes the 5-second check in shouldRefresh.
     */
    private long lastRefreshTime = 0;

    /**
     * The three collapsible section bodies; each stores a Boolean tag meaning "currently
     * expanded", which onClick reads and flips.
     */
    private View assetDetailLayout;
    private View limitLayout;
    private View hyLayout;

    private ImageView assetDetailArrow;
    private ImageView limitArrow;
    private ImageView hyArrow;

    //账户资产
    private TextView totalAssets;//总资产
    private TextView marketValue;//总市值
    private TextView netAssets;//净资产
    private TextView profitLoss;//持仓盈亏

    private TextView maintenanceRatio;//维持担保比率

    private TextView availableCash;//可用资金
    private TextView withdrawableCash;//可取资金
    private TextView availableMargin;//可用保证金

    private TextView financingLimit;//融资授信额度
    private TextView financingAvailable;//融资可用额度
    private TextView lendingLimit;//融券授信额度
    private TextView lendingAvailable;//融券可用额度

    private TextView totalDebt;//总负债

    private TextView financingContractMoney;//融资合约金额
    private TextView lendingContractMoney;//融券合约金额

    private TextView contractInterest;//合约利息
    private TextView financingInterest;//融资利息
    private TextView lendingInterest;//融券利息

    private TextView contractCost;//合约费用
    private TextView financingCost;//融资费用
    private TextView lendingCost;//融券费用

    private LinearLayout financingContractLayout;
    private LinearLayout lendingContractLayout;

    private EMTitleBar titleBar;

    /**
     * Inflates the layout, builds the custom title bar, binds every value view and wires the click
     * handlers; it requests no data itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_credit_account_assets,container,false);

        titleBar = (EMTitleBar) root.findViewById(R.id.frame_titlebar_layout);
        // The custom title-bar view is inflated into EMTitleBar, so the title, refresh and
        // progress views are looked up inside it rather than in root.
        titleBarView = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);
        mainTitle = (AppCompatCheckedTextView) titleBarView.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitle.setVisibility(View.VISIBLE);
        subTitle = (AppCompatCheckedTextView) titleBarView.findViewById(R.id.ctv_em_titlebar_subtitle);
        titleArrow = (ImageView) titleBarView.findViewById(R.id.imagearrow2);
        refreshButton = (TextView) titleBarView.findViewById(R.id.titlebar_button_refresh);
        refreshProgress = (ProgressBar) titleBarView.findViewById(R.id.titlebar_progress_bar);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is swapped for the spinner before the throttle check, so both
                // branches start from the same state; a refused tap restores the button at once,
                // while an accepted one waits for onRefreshFinished.
                refreshButton.setVisibility(View.GONE);
                refreshProgress.setVisibility(View.VISIBLE);
                if (shouldRefresh()) {
                    refresh();
                } else {
                    showRefreshButton();
                }
            }
        });
        titleBarView.findViewById(R.id.text_trade_title_setting).setVisibility(View.GONE);
        mainTitle.setText(StringResUtil.getString3(R.string.credit_account_asset_prefix));
        // The user's display name is passed through TradeSettings.maskPrivacyName before it is
        // shown as the subtitle.
        subTitle.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        titleBarView.findViewById(R.id.layout_trade_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips onBackPressed once the activity is already finishing, so a second tap
                // during teardown does nothing.
                if (!mActivity.isFinishing()){
                    mActivity.onBackPressed();
                }
            }
        });

        titleArrow.setVisibility(View.GONE);

        //总资产
        totalAssets = (TextView) root.findViewById(R.id.zzc);
        //总市值
        marketValue = (TextView) root.findViewById(R.id.zsz);
        //净资产
        netAssets = (TextView) root.findViewById(R.id.jzc);
        //持仓盈亏
        profitLoss = (TextView) root.findViewById(R.id.ccyk);

        //可用资金
        availableCash = (TextView) root.findViewById(R.id.kyzj);
        //可取资金
        withdrawableCash = (TextView) root.findViewById(R.id.kzczj);
        //可用保证金
        availableMargin = (TextView) root.findViewById(R.id.kybzj);

        //维持担保比率
        maintenanceRatio = (TextView) root.findViewById(R.id.ssdbbl);

        //融资授信金额
        financingLimit = (TextView) root.findViewById(R.id.top_rz_limit);
        //融资可用金额
        financingAvailable = (TextView) root.findViewById(R.id.remain_rz_usable_limit);
        //融券授信金额
        lendingLimit = (TextView) root.findViewById(R.id.top_rq_limit);
        //融券可用金额
        lendingAvailable = (TextView) root.findViewById(R.id.remain_rq_usable_limit);

        //总负债
        totalDebt = (TextView) root.findViewById(R.id.total_debt);

        //融资合约金额
        financingContractLayout = (LinearLayout) root.findViewById(R.id.rz_hy_money_layout);
        financingContractMoney = (TextView) root.findViewById(R.id.rz_hy_money);
        //融券合约金额
        lendingContractLayout = (LinearLayout) root.findViewById(R.id.rq_hy_money_layout);
        lendingContractMoney = (TextView) root.findViewById(R.id.rq_hy_money);

        //合约利息
        contractInterest = (TextView) root.findViewById(R.id.hy_interest);
        //融资利息
        financingInterest = (TextView) root.findViewById(R.id.rz_hy_interest);
        //融券利息
        lendingInterest = (TextView) root.findViewById(R.id.rq_hy_interest);

        //合约费用
        contractCost = (TextView) root.findViewById(R.id.hy_cost);
        //融资费用
        financingCost = (TextView) root.findViewById(R.id.rz_hy_cost);
        //融券费用
        lendingCost = (TextView) root.findViewById(R.id.rq_hy_cost);

        // This fragment's onClick handles the two contract rows and the three section headers; it
        // dispatches on view id.
        financingContractLayout.setOnClickListener(this);
        lendingContractLayout.setOnClickListener(this);
        root.findViewById(R.id.asset_detail_layout_top).setOnClickListener(this);
        root.findViewById(R.id.limit_layout_top).setOnClickListener(this);
        root.findViewById(R.id.hy_layout_top).setOnClickListener(this);

        assetDetailLayout = root.findViewById(R.id.asset_detail_layout);
        limitLayout = root.findViewById(R.id.limit_layout);
        hyLayout = root.findViewById(R.id.hy_layout);

        // The tags must match the initial visibility: onClick treats a missing or non-Boolean tag
        // as collapsed, so without these tags the first tap on an open section would set it
        // VISIBLE again and appear to do nothing.
        assetDetailLayout.setTag(true);
        limitLayout.setTag(true);
        hyLayout.setTag(true);

        assetDetailArrow = (ImageView) root.findViewById(R.id.asset_detail_top_arrow);
        limitArrow = (ImageView) root.findViewById(R.id.limit_top_arrow);
        hyArrow = (ImageView) root.findViewById(R.id.hy_layout_top_arrow);

        root.findViewById(R.id.improve_limit_tv).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Opens the limit-change web page in a new CreditTradeFragment, passing a URL
                // resolved from the global config plus the flags this page expects.
                Bundle params = new Bundle();
                params.putString("url", TradeGlobalConfigManager.getInstance().resolveHttpUrl("/MarginAssets/LimitAlteration_App"));
                params.putString("islogin", "1");
                params.putString("tradeflag", "webh5");
                new CreditTradeFragment().launch(mActivity, true, null, params);
            }
        });

        return root;
    }

    /**
     * Throttles manual refresh to one per 5000 ms and records the accepted time. Example: last
     * accepted at 10000, tap at 13000 gives a gap of 3000, which returns false; a tap at 15000
     * gives 5000, which returns true and moves lastRefreshTime to 15000.
     */
    private boolean shouldRefresh() {
        long time = System.currentTimeMillis();
        if (time - lastRefreshTime >= 5000) {
            lastRefreshTime = time;
            return true;
        }
        return false;
    }

    /**
     * Public, so the button can be restored from outside the tap handler; it is the inverse of the
     * swap done in the refresh click listener.
     */
    public void showRefreshButton() {
        refreshButton.setVisibility(View.VISIBLE);
        refreshProgress.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Calls refresh on every resume without touching lastRefreshTime, so a resume does not start
     * or reset the button throttle.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Sends both requests together; their replies are independent and may arrive in either order,
     * each updating its own set of views.
     */
    @Override
    protected void refreshBlocked() {
        requestAssets();
        requestLimits();
    }

    /**
     * Only TradeResponseParser results are handled, routed by the header message id: 1204 goes to
     * the assets update as message 1 and 1224 to the profit update as message 2. Any other
     * processor type or id is logged, if applicable, and otherwise ignored.
     */
    @Override
    protected void completed(Processor processor) {
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, parser.getHeader().getmPkgSize()+">>>>>>>"+(int) parser.getHeader().getmMsgId());
            if(parser.getHeader().getmMsgId() == 1204){
                //账户资产
                postMessage(1, new CreditAssetsParser(parser));
            }else if(parser.getHeader().getmMsgId() == 1224){
                //盈亏
                postMessage(2, new CreditAssetsPnlParser(parser));
            }

        }
    }

    /**
     * obtainMessage takes a Message from the pool already targeted at messageHandler, so the
     * parser travels to the main thread in msg.obj.
     */
    private void postMessage(int what, Object obj) {
        Message msg = messageHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    /**
     * Any request failure ends the refresh state: the dialog is hidden and the button returns. The
     * work is posted to messageHandler so that the view changes run on the main looper.
     */
    @Override
    protected void exception(Exception exception, HttpHandler trade) {
        exception.printStackTrace();
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                onRefreshFinished();
            }
        });
    }

    private void onRefreshFinished() {
        hideProgressDialog();
        showRefreshButton();
    }

    /**
     * Bound to the main Looper so that view updates happen on the UI thread whatever thread
     * delivered the reply; the what codes must match those used in completed.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    updateAssets((CreditAssetsParser)msg.obj);
                    // Only the assets reply ends the refresh state; if the profit reply arrives
                    // alone, the progress bar stays until the assets reply or an exception
                    // arrives.
                    onRefreshFinished();
                    break;
                case 2:
                    updateProfit((CreditAssetsPnlParser)msg.obj);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private void requestAssets(){
        // Asks for the account's assets in the RMB currency, taken from the TradeRule.BZ enum
        // name.
        TradeRequest request = new CreditAssetsReq(TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequestTask(request,0,null,false));
    }

    private void requestLimits() {
        // Builds the profit-and-loss request with three empty-string arguments; its reply fills
        // the market value and position profit fields.
        TradeRequest request = new CreditAssetsPnlReq("", "", "").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    /**
     * Uses only the first list entry; a null or empty list, or a null first entry, leaves every
     * view as it was. Each value is shown rounded to two decimals through DecimalMath.roundScale.
     */
    private void updateAssets(CreditAssetsParser parser){
        List<CreditAssets> creditAssets = parser.getList();
        if(creditAssets!=null && creditAssets.size()>0){
            CreditAssets assets = creditAssets.get(0);
            if(assets != null){
                totalAssets.setText(DecimalMath.roundScale(assets.zzc,2));
                //净资产=总资产-总负债
                if(TradeUtils.isDecimal(assets.zzc) && TradeUtils.isDecimal(assets.zfz)){
                    // Net assets are assets.zzc minus assets.zfz, computed only when both parse as
                    // decimals; otherwise the previous text stays. Example: "1000.456" minus
                    // "200.1" is 800.356, shown as 800.36.
                    netAssets.setText(DecimalMath.roundScale(DecimalMath.subtract3(assets.zzc,assets.zfz),2));
                }
                if(TradeUtils.isDecimal(assets.ssdbbl)){
                    // The ratio is written only when it is a decimal string; formatting as a
                    // percentage is left to DecimalMath.formatPercent2.
                    maintenanceRatio.setText(DecimalMath.formatPercent2(assets.ssdbbl));
                }

                availableCash.setText(DecimalMath.roundScale(assets.zjkys,2));//可用资金
                withdrawableCash.setText(DecimalMath.roundScale(assets.kqzj,2));//可取资金
                availableMargin.setText(DecimalMath.roundScale(assets.bzjkys,2));//可用保证金

                financingLimit.setText(DecimalMath.roundScale(assets.rzsxed,2));//融资授信额度
                financingAvailable.setText(DecimalMath.roundScale(assets.rzkyed,2));//融资可用额度
                lendingLimit.setText(DecimalMath.roundScale(assets.rqsxed,2));//融券授信额度
                lendingAvailable.setText(DecimalMath.roundScale(assets.rqkyed,2));//融券可用额度

                totalDebt.setText(DecimalMath.roundScale(assets.zfz,2));//总负债
                financingContractMoney.setText(DecimalMath.roundScale(assets.rzfzhj,2));//融资负债
                lendingContractMoney.setText(DecimalMath.roundScale(assets.rqfzhj,2));//融券负债
                //利息汇总
                if(TradeUtils.isDecimal(assets.rzbj) && TradeUtils.isDecimal(assets.yfrqsz)){
                    // The interest total is assets.rzbj plus assets.yfrqsz, shown only when both
                    // are decimals, while the two parts below are always written. Example: "12.5"
                    // plus "3.25" gives 15.75.
                    contractInterest.setText(DecimalMath.roundScale(DecimalMath.add3(assets.rzbj,assets.yfrqsz),2));
                }
                financingInterest.setText(DecimalMath.roundScale(assets.rzbj,2));//融资利息
                lendingInterest.setText(DecimalMath.roundScale(assets.yfrqsz,2));//融券利息
                //费用汇总
                if(TradeUtils.isDecimal(assets.rzxf) && TradeUtils.isDecimal(assets.rqxf)){
                    // The cost total follows the same pattern: assets.rzxf plus assets.rqxf, shown
                    // only when both parse.
                    contractCost.setText(DecimalMath.roundScale(DecimalMath.add3(assets.rzxf,assets.rqxf),2));
                }
                financingCost.setText(DecimalMath.roundScale(assets.rzxf,2));//融资费用
                lendingCost.setText(DecimalMath.roundScale(assets.rqxf,2));//融券费用
            }
        }
    }

    /**
     * Reads the first entry of the profit reply, with the same null and empty guards as
     * updateAssets, and writes market value and position profit.
     */
    private void updateProfit(CreditAssetsPnlParser parser){
        List<CreditAssets> list = parser.getList();
        if(list != null && list.size()>0){
            CreditAssets creditAssets = list.get(0);
            if(creditAssets!=null){
                String ccyk = creditAssets.fdyk;
                marketValue.setText(DecimalMath.roundScale(creditAssets.sz,2));//总市值
                profitLoss.setText(DecimalMath.roundScale(ccyk,2));//持仓盈亏
                // The text colour is set only for a decimal value, chosen by sign: above zero uses
                // em_skin_color_20, exactly zero uses em_skin_color_13, and below zero uses
                // em_skin_color_19_1. Example: "-12.5" takes the third branch. A non-decimal value
                // keeps its previous colour.
                if(TradeUtils.isDecimal(ccyk)){
                    if(Double.valueOf(ccyk)>0){
                        profitLoss.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
                    }else if(Double.valueOf(ccyk)==0){
                        profitLoss.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
                    }else{
                        profitLoss.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
                    }
                }
            }
        }

    }

    //扩展或收起
    private static void rotateArrow(final View view, final boolean isForExpand) {
        // Runs through AppUtil2.post, so the pivot is taken from the view's width and height as
        // they are when the runnable executes. Expanding turns the arrow from 180 to 360 degrees
        // and collapsing turns it from 0 to 180, both over 400 ms.
        if(view!=null){
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    float cx = view.getWidth() / 2.0f;
                    float cy = view.getHeight() / 2.0f;
                    RotateAnimation rotateAnimation;
                    if (isForExpand) {
                        rotateAnimation = new RotateAnimation(
                                180, 360, cx, cy);
                    } else {
                        rotateAnimation = new RotateAnimation(
                                0, 180, cx, cy);
                    }

                    rotateAnimation.setDuration(400);
                    // fillAfter keeps the arrow at its end angle after the animation, and
                    // clearAnimation first stops any rotation still running from a quick earlier
                    // tap.
                    rotateAnimation.setFillAfter(true);
                    view.clearAnimation();
                    view.startAnimation(rotateAnimation);
                }
            });
        }
    }

    /**
     * Each section header flips its body between GONE and VISIBLE using the Boolean tag, stores
     * the new state back in the tag, and rotates the matching arrow. The two contract rows open
     * their detail pages and send a tracking event.
     */
    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == R.id.asset_detail_layout_top) {
            // A tag that is not a Boolean counts as collapsed, so this tap would expand the
            // section.
            boolean isVisiable = assetDetailLayout.getTag() instanceof Boolean && (Boolean) assetDetailLayout.getTag();
            assetDetailLayout.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
            assetDetailLayout.setTag(!isVisiable);
            rotateArrow(assetDetailArrow, !isVisiable);
        } else if (i == R.id.limit_layout_top) {
            boolean isVisiable = limitLayout.getTag() instanceof Boolean && (Boolean) limitLayout.getTag();
            limitLayout.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
            limitLayout.setTag(!isVisiable);
            rotateArrow(limitArrow, !isVisiable);
        } else if (i == R.id.hy_layout_top) {
            boolean isVisiable = hyLayout.getTag() instanceof Boolean && (Boolean) hyLayout.getTag();
            hyLayout.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
            hyLayout.setTag(!isVisiable);
            rotateArrow(hyArrow, !isVisiable);
        } else if (i == R.id.rz_hy_money_layout) {
            // Opens the financing contract detail page as a quick-trade URI, then records the
            // matching tracking event.
            TradeJumpUtils.openQuickTradeUri(mActivity, "/MarginSearch/FinancingContractDetails_App");
            Tracking.newEvent("hkhq.lb.rzhymx", (View) null).send();
        } else if (i == R.id.rq_hy_money_layout) {
            // Opens the lending contract detail page in the same way, with its own tracking event
            // name.
            TradeJumpUtils.openQuickTradeUri(mActivity, "/MarginSearch/BorrowingContractDetails_App");
            Tracking.newEvent("hkhq.lb.rqhymx", (View) null).send();
        }

    }
}
