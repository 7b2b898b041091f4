/*
 * Shows the credit (margin) account holdings screen: an asset summary on top, a child
 * CreditTabHoldFragment listing positions, and up to three configurable shortcut buttons at the
 * bottom. A refresh sets the child to RMB, refreshes it, and sends an assets request and a profit
 * request. Each response reaches completed, is sorted by its header message id, wrapped in a
 * parser, and posted to a main-looper Handler that fills the text views. Any empty or failed
 * result resets fields to "-".
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.tracking.EventTracker;
import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.bean.credit.CreditAssets;
import com.elveza.service.trade.req.credit.CreditAssetsRequest;
import com.elveza.service.trade.req.credit.CreditProfitRequest;
import com.elveza.service.trade.response2.CreditAssetsParser;
import com.elveza.service.trade.response2.CreditAssetsPnlParser;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

import skin.lib.SkinManager;

public class CreditHoldFragment extends TradeBaseFragment {
    /**
     * Summary figures; floatProfitText and marketValueText come from the profit response, the
     * other two from the assets response.
     */
    private TextView allAssetText;
    private TextView floatProfitText;
    private TextView availableCashText;
    private TextView marketValueText;

    /**
     * Credit-specific figures, all filled from the first record of the assets response.
     */
    private TextView guaranteeRateText;
    private TextView depositText;
    private TextView trueAssetText;
    private TextView totalDebtText;
    private TextView usableGuaranteeText;

    private TradeScrollView scrollContainer;
    private CreditTabHoldFragment holdTabFragment;

    /**
     * Three fixed bottom slots; index i of the first configured entry list drives slot i.
     */
    private View bottomLayout0;
    private View bottomLayout1;
    private View bottomLayout2;
    private TextView bottomText0;
    private TextView bottomText1;
    private TextView bottomText2;
    private ImageView bottomIcon0;
    private ImageView bottomIcon1;
    private ImageView bottomIcon2;

    /**
     * Overwritten with the RMB name on every refresh that finds the child fragment; requestAssets
     * does not read it.
     */
    private String currency = "";

    /**
     * Only the first record of the list is shown. An empty or null list, or a null first record,
     * resets every field through clearFields.
     */
    private void fillAssets(CreditAssetsParser assetsParser){
        List<CreditAssets> assetsList = assetsParser.getDataList();
        if(assetsList == null || assetsList.size() <= 0){
            clearFields();
            return;
        }
        CreditAssets assetsData = assetsList.get(0);

        if(assetsData != null) {
            allAssetText.setText(DecimalMath.format(assetsData.zzc, 2));                //总资产
            availableCashText.setText(DecimalMath.format(assetsData.zjkys, 2));         //可用资金
            guaranteeRateText.setText(DecimalMath.formatPercent2(assetsData.ssdbbl));                   //实时担保比例
            depositText.setText(DecimalMath.format(assetsData.kqzj, 2));                //可取资金

            // trueAsset is zzc minus zfz, formatted to two decimals, e.g. "1000.5" and "200.25"
            // give "800.25". If either is not numeric, trueAssetText is left unchanged, so it
            // keeps "-" from clearFields or the value from an earlier refresh.
            if(TradeUtils.isNumber(assetsData.zzc) && TradeUtils.isNumber(assetsData.zfz)){
                String trueAsset=DecimalMath.subtract(assetsData.zzc,assetsData.zfz);
                trueAsset=DecimalMath.format(trueAsset,2);
                trueAssetText.setText(trueAsset);                                      //真实资产
            }

            totalDebtText.setText(DecimalMath.format(assetsData.zfz, 2));               //总负债
            usableGuaranteeText.setText(DecimalMath.format(assetsData.bzjkys,2));    //保证金可用金额
        }else{
            clearFields();
        }

    }

    /**
     * Fills market value and floating profit from the first record; an empty list dashes just
     * these two fields.
     */
    private void fillProfit(CreditAssetsPnlParser parser){
        List<CreditAssets> list = parser.getDataList();
        if(list == null || list.size() <= 0){
            setDash(marketValueText);
            setDash(floatProfitText);
            return;
        }
        CreditAssets data = list.get(0);

        if(data != null) {
            String fdyk = data.fdyk;
            // A missing fdyk becomes "-", which also keeps it out of the numeric colour branch
            // below.
            if (TextUtils.isEmpty(fdyk))
                fdyk = "-";

            marketValueText.setText(DecimalMath.format(data.sz,2));
            floatProfitText.setText(DecimalMath.format(fdyk,2));

            // Colour follows the sign: above zero uses em_skin_color_20, exactly zero
            // em_skin_color_13, below zero em_skin_color_19_1, e.g. "-12.3" takes the last. A
            // non-numeric value leaves the current colour in place.
            if(TradeUtils.isNumber(fdyk)){
                if(Double.valueOf(fdyk) > 0) {
                    floatProfitText.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_20));
                }else if(Double.valueOf(fdyk) == 0){
                    floatProfitText.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_13));
                }else{
                    floatProfitText.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_19_1));
                }
            }
        }else{
            // A null first record here resets all nine fields, not only the two this method fills.
            clearFields();
        }

    }
    /**
     * Bound to the main looper, so the fill methods touch views on the UI thread whichever thread
     * postResult is called from. what 1 carries a CreditAssetsParser, 2 a CreditAssetsPnlParser;
     * any other value is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:{
                    //资产信息
                    fillAssets((CreditAssetsParser)msg.obj);
                    break;
                }case 2:{
                    //浮动盈亏
                    fillProfit((CreditAssetsPnlParser)msg.obj);
                    break;
                }default:{
                    break;
                }
            }

        }
    };

    @Override
    protected void completed(Processor processor){
        super.completed(processor);

        // Every processor reaching this fragment is assumed to be a TradeResponseParser; the
        // header message id alone tells the two response kinds apart.
        TradeResponseParser parser = (TradeResponseParser)processor;

        //资产信息
        if(parser.getHeader().getmMsgId() == 1204){
            // Ids other than 1204 and 1224 post nothing, so the screen is not changed for them.
            postResult(1,new CreditAssetsParser(parser));
        }
        //浮动盈亏
        else if(parser.getHeader().getmMsgId() == 1224){
            postResult(2,new CreditAssetsPnlParser(parser));
        }
    }

    @Override
    protected void exception(Exception e, HttpHandler httpHandler){
        super.exception(e,httpHandler);
        // A failed request of either kind dashes all fields, including those the other request may
        // already have filled.
        clearFields();
    }

    /**
     * obtainMessage takes a Message from the shared pool instead of allocating one for each
     * response.
     */
    private void postResult(int what,Object data){
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = data;

        handler.sendMessage(msg);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Views are looked up only here; until this runs the fields are null, which is why setDash
        // checks for null.
        allAssetText=(TextView)mRootView.findViewById(R.id.text_rzrq_all_asset);
        floatProfitText=(TextView)mRootView.findViewById(R.id.text_rzrq_ccyk);
        availableCashText=(TextView)mRootView.findViewById(R.id.text_rzrq_ky);
        marketValueText=(TextView)mRootView.findViewById(R.id.text_rzrq_zsz);

        guaranteeRateText=(TextView)mRootView.findViewById(R.id.text_rzrq_guarantee_rate);
        depositText=(TextView)mRootView.findViewById(R.id.text_rzrq_kq);
        trueAssetText=(TextView)mRootView.findViewById(R.id.text_rzrq_true_asset);
        totalDebtText=(TextView)mRootView.findViewById(R.id.text_rzrq_all_debt);
        usableGuaranteeText=(TextView)mRootView.findViewById(R.id.text_rzrq_usable_guarantee_money);
        // Shows "-" everywhere until the first responses arrive.
        clearFields();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_my_holdings;
    }

    @Override
    protected void initViewLastChance(){
        super.initViewLastChance();
        // The scroll container wraps the content area and is given the pull-to-refresh layout so
        // scrolling and pulling work together.
        scrollContainer=(TradeScrollView)mRootView.findViewById(R.id.scroll_container);
        scrollContainer.init(mRootView.findViewById(R.id.content));
        scrollContainer.setmPtrLayout(mPtrLayout);

        // The fragment's own arguments bundle, when present, is reused and gains the divider flag
        // before being passed to the child.
        Bundle bundle = getArguments();        //取得bundle
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putBoolean("hasTitleDividerLine",true);
        // Tag "CreditTabHoldFragment" lets showOrCreateFragment reuse an existing child instead of
        // adding a second one; refreshBlocked depends on this field.
        holdTabFragment = (CreditTabHoldFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content,
                CreditTabHoldFragment.class, "CreditTabHoldFragment",-1,-1,true,
                bundle);

        this.bottomLayout0 = mRootView.findViewById(R.id.bottom_layout_0);
        this.bottomLayout1 = mRootView.findViewById(R.id.bottom_layout_1);
        this.bottomLayout2 = mRootView.findViewById(R.id.bottom_layout_2);

        bottomText0 = (TextView) mRootView.findViewById(R.id.bottom_tv_0);
        bottomText1 = (TextView) mRootView.findViewById(R.id.bottom_tv_1);
        bottomText2 = (TextView) mRootView.findViewById(R.id.bottom_tv_2);

        bottomIcon0 = (ImageView) mRootView.findViewById(R.id.bottom_iv_0);
        bottomIcon1 = (ImageView) mRootView.findViewById(R.id.bottom_iv_1);
        bottomIcon2 = (ImageView) mRootView.findViewById(R.id.bottom_iv_2);

        // Pairs each slot with its icon so a press on the slot changes how the icon is drawn.
        TradeUtils.bindPressFilter(bottomLayout0, bottomIcon0);
        TradeUtils.bindPressFilter(bottomLayout1, bottomIcon1);
        TradeUtils.bindPressFilter(bottomLayout2, bottomIcon2);

        // Only the first inner list of the configured lists is used; if either level is null or
        // empty, the slots keep their layout defaults and get no click handlers.
        final List<List<TradeEntryListItem>> listData = TradeConfigManager.getInstance().getCreditChicangList();
        if(listData == null || listData.isEmpty()){
            return;
        }
        List<TradeEntryListItem> data = listData.get(0);
        if(data == null || data.isEmpty()){
            return;
        }
        // Entries past index 2 are ignored, and slots with no matching entry stay as laid out.
        for(int i = 0;i < data.size();i++){
            if(i == 0){
                if(bottomLayout0 != null) {
                    // Only an mHide of "0" shows the slot; any other value uses INVISIBLE, which
                    // keeps the slot's space so the other slots do not move.
                    bottomLayout0.setVisibility("0".equals(data.get(0).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                    bottomText0.setText(data.get(0).getmText());
                    ImageUtil.loadImageSized(TradeGlobalConfigManager.t +data.get(0).getmIconUrl(), bottomIcon0,20, 20, R.drawable.icon_bank_transfer, R.drawable.icon_bank_transfer);

                    bottomLayout0.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            // The entry is read again from listData when clicked; a null route is
                            // skipped, but the click is still tracked.
                            TradeRoute handler = new CommonTradeEntry((TradeEntryCommonItem) listData.get(0).get(0)).enableHandlers().build();
                            if (handler != null)
                                handler.dispatch(mActivity);
                            EventTracker.create("rzrqcc.btn.yzzz",(View) null)
                                    .send();
                        }
                    });
                }
            }else if(i == 1){
                if(bottomLayout1 != null) {
                    bottomLayout1.setVisibility("0".equals(data.get(1).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                    bottomText1.setText(data.get(1).getmText());
                    ImageUtil.loadImageSized(TradeGlobalConfigManager.t+data.get(1).getmIconUrl(), bottomIcon1,20, 20, R.drawable.icon_zichanxiangqing, R.drawable.icon_zichanxiangqing);

                    bottomLayout1.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            TradeRoute handler = new CommonTradeEntry((TradeEntryCommonItem) listData.get(0).get(1)).enableHandlers().build();
                            if (handler != null)
                                handler.dispatch(mActivity);
                            EventTracker.create("rzrqcc.btn.zcxq",(View) null)
                                    .send();
                        }
                    });
                }
            }else if(i == 2){
                if(bottomLayout2 != null) {
                    bottomLayout2.setVisibility("0".equals(data.get(2).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                    bottomText2.setText(data.get(2).getmText());
                    ImageUtil.loadImageSized(TradeGlobalConfigManager.t+data.get(2).getmIconUrl(), bottomIcon2,20, 20, R.drawable.ic_repay, R.drawable.ic_repay);

                    bottomLayout2.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            // The third slot ignores its configured route and always opens this
                            // fixed URL.
                            CustomURL.handle("dfcft://credittrade?tradeflag=marginTradeHoldFragment");

                            EventTracker.create("xyrqcc.rongquancc",(View) null)
                                    .send();
                        }
                    });
                }
            }
        }
    }

    /**
     * 设置上拉下拉刷新控件
     * @param mPtrLayout
     */
    @Override
    public void setmPtrLayout(final EMPtrLayout mPtrLayout) {
        // After the super call, the inherited mPtrLayout field is passed on. Before
        // initViewLastChance the container is null, and that method wires it itself.
        super.setmPtrLayout(mPtrLayout);
        if (scrollContainer != null)
            scrollContainer.setmPtrLayout(this.mPtrLayout);
    }

    @Override
    protected void refreshBlocked(){
        if(holdTabFragment!=null){
            //默认人民币
            currency= TradeRule.BZ.RMB.name();
            holdTabFragment.setCurrencyType(currency);
            holdTabFragment.refresh();
        }
        // Both requests are sent on each refresh, and their responses can arrive in either order;
        // each one fills only its own fields.
        requestAssets();
        requestHoldings();
    }

    /**
     * Puts "-" in all nine summary and credit fields; colours set by fillProfit are not reset.
     */
    private void clearFields(){
        setDash(allAssetText);
        setDash(floatProfitText);
        setDash(availableCashText);
        setDash(marketValueText);
        setDash(guaranteeRateText);
        setDash(depositText);
        setDash(trueAssetText);
        setDash(totalDebtText);
        setDash(usableGuaranteeText);
    }

    /**
     * Null-safe so it can run before onActivityCreated has bound the views.
     */
    private static void setDash(TextView view){
        if(view != null)
            view.setText("-");
    }

    /**
     * 融资融券交易账户资产
     */
    private void requestAssets(){
        // Always asks for RMB assets; the response comes back through completed.
        TradeRequest request = new CreditAssetsRequest(TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequestTask(request,0,null));
    }
    /**
     * 融资融券单一盈亏
     */
    private void requestHoldings(){
        // The profit response also comes back through completed and is told apart from the assets
        // response by its header message id.
        TradeRequest request = new CreditProfitRequest("","","").build();
        sendRequest(new TradeRequestTask(request,0,null));
    }
}
