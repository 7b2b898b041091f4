/*
 * Shows a trading account's holdings screen with a row of currency tabs (RMB, USD, HKD), an asset
 * summary panel, three configurable shortcut slots and a dismissible ad banner. It also hosts a
 * child TradeTabMyHoldingFragment that loads the holdings list. A tab click stores the chosen
 * currency, restyles the tabs and tells the child to reload in that currency. The child reports
 * Assets through OnAssetsLoadedListener; each report is posted to a main-looper Handler, copied
 * into string fields and drawn by showAssets. Ad content arrives as TradeEvent2 objects through
 * EventBus and toggles the banner. initViews must run before refreshBlocked or any tab listener,
 * since those use the views it binds without null checks.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewUtil;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.bean.TradeHoldAds;
import com.elveza.service.trade.bean.TradeHoldAdsBean;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * Relies on TradeBaseFragment for mActivity, mPtrLayout, TAG and showOrCreateFragment, and
 * overrides its initViewLastChance and refreshBlocked methods.
 */
public class TradeHoldingSwitchTabFragment extends TradeBaseFragment {
    private View rootView;

    /**
     * Created in initViewLastChance and null until then, which is why the tab listeners and
     * refreshBlocked check it before use.
     */
    private TradeTabMyHoldingFragment holdingFragment;

    /**
     * Wraps the child's R.id.content container and receives the pull-to-refresh layout both in
     * initViews and in setmPtrLayout, whichever happens later.
     */
    private TradeScrollView scrollContainer;

    private TextView allAssetText;

    private TextView holdingProfitText;

    private TextView availableAssetText;

    private TextView totalSzText;

    private TextView referenceFreeAssetText;

    private TextView freeAssetText;

    private LinearLayout adverLayout;

    private TextView adverMsgText;

    private ImageView adverCancelIcon;

    /**
     * 盈亏详情
     */
    private LinearLayout profitDetailLayout;

    /**
     * 利润弹窗
     */
    private AlertDialog dialog;

    /**
     * 所有资产父布局
     */
    private FrameLayout assetsContainer;

    /**
     * The asset figures are kept as the raw strings from Assets. They start empty, so showAssets
     * prints "-" for each one until the first load arrives.
     */
    private String accumulatedProfit = "";

    /**
     * 当日参考盈亏
     */
    private String dailyProfit = "";

    private String totalAssets = "";

    private String marketValue = "";

    private String availableFunds = "";

    /**
     * 可取金额
     */
    private String availableCash = "";

    /**
     * Three configurable shortcut slots, each a parent layout with a label and an icon, filled in
     * order from the first configured entry list.
     */
    private RelativeLayout profitParentLayout;
    private RelativeLayout analysisParentLayout;
    private RelativeLayout cfdParentLayout;
    private TextView transferText;
    private TextView analysisText;
    private TextView cfdText;
    private ImageView transferIcon;
    private ImageView analysisIcon;
    private ImageView cfdIcon;

    /**
     * 标签按钮(人民币，美元，港币)
     */
    private FrameLayout rmbTabFrame;
    /**
     * Each frame wraps a radio button and shares that button's click listener.
     */
    private FrameLayout usdTabFrame;
    private FrameLayout hkdTabFrame;

    /**
     * The left icons of these buttons are swapped by setTabDrawables to mark the selected tab.
     */
    private RadioButton rmbRadioButton;

    private RadioButton usdRadioButton;

    private RadioButton hkdRadioButton;

    /**
     * Name of the selected TradeRule.BZ constant. It is set by the tab listeners and
     * refreshBlocked, pushed into the child fragment, and read by initViews to pick the asset
     * layout; it is null on a fresh instance.
     */
    private String currency;

    public TradeHoldingSwitchTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the root view is not attached here; the fragment manager
        // attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_trade_holding_switch_tab, null, false);
        initViews();
        TradeLog.logDebug(TAG,"onCreateView mCurrency="+currency );
        return rootView;
    }

    @Override
    protected void initViewLastChance() {
        // When this fragment already has arguments, the keys below are written into that same
        // Bundle object, which is then passed to showOrCreateFragment for the child.
        Bundle mBundle = this.getArguments();
        if(mBundle==null){
            mBundle = new Bundle();
        }
        // The child always starts in RMB, whatever currency holds; later tab clicks switch it
        // through setCurrency.
        mBundle.putString("BUNDLE_KEY_TYPE_CURRENCY",TradeRule.BZ.RMB.name() );
        mBundle.putBoolean("BUNDLE_KEY_REQ_STOCK_DETAIAL_NEW", true);
        mBundle.putBoolean("hasTitleDividerLine", true);
        mBundle.putSerializable("source_to_position", TabMyHoldingsAdapter.SourceType.positionFragment);
        // The child is placed in R.id.content with the tag "TradeTabMyHoldingFragment". The result
        // is cast, so the returned fragment must be a TradeTabMyHoldingFragment.
        holdingFragment = (TradeTabMyHoldingFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content, TradeTabMyHoldingFragment.class,
                "TradeTabMyHoldingFragment", -1, -1, true, mBundle);
        // Registers the listener that carries each Assets load back to this fragment's summary
        // panel.
        holdingFragment.setPageCallback(assetsListener);
    }

    @Override
    protected void refreshBlocked() {
        TradeLog.logDebug("TradeHoldAds:","------------------------> refreshBlocked");
        // Blanks the summary first so that old figures do not stay on screen while the child
        // reloads.
        clearAssets();
        rootView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        // When only RMB may be shown, the tab row is hidden and RMB is applied directly, without
        // restyling the tabs. Otherwise the tab row is shown, and a programmatic click on the RMB
        // button runs rmbClickListener, which restyles the tabs, shows the bottom layout and
        // refreshes the child.
        if(holdingFragment!=null && TradeRule.isOnlyRmbDisplay()){
            rootView.findViewById(R.id.tabs_rg).setVisibility(View.GONE);
            currency = TradeRule.BZ.RMB.name();
            if(holdingFragment!=null){
                holdingFragment.setCurrency(currency);
                holdingFragment.refresh();
            }
        }else {
            rootView.findViewById(R.id.tabs_rg).setVisibility(View.VISIBLE);
            if(rmbRadioButton!=null){
                ViewUtil.performClick(rmbRadioButton);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * EventBus delivers these on the main thread. Only events of type 118 are acted on here, and
     * for those event.data is cast to TradeHoldAds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TradeEvent2 event) {
        if (event == null)
            return;

        if (event.type == 118){
            TradeHoldAdsBean holdAds = ((TradeHoldAds)event.data).Result;
            // Non-empty content shows the banner with that text. A null result or empty content
            // hides the banner, and hiding also sends a new ad request (see setAdverVisible).
            if (holdAds != null && !TextUtils.isEmpty(holdAds.getmCcontent())){
                setAdverVisible(true);
                if (adverMsgText != null){
                    adverMsgText.setText(holdAds.getmCcontent());
                }
            }else {
                //不显示
                setAdverVisible(false);
            }
        }
    }

    /**
     * Showing only changes visibility. Hiding also requests ads with type 2 and pagerType 119, so
     * each dismissal sends one request, whether it comes from the cancel icon, a tap on the text
     * or an empty 118 result.
     */
    private void setAdverVisible(boolean visible){
        if (visible){
            if (adverLayout != null){
                adverLayout.setVisibility(View.VISIBLE);
            }
        }else {
            if (adverLayout != null){
                adverLayout.setVisibility(View.GONE);
            }
            requestTradeAds(2,119);
        }
    }

    /**
     * Opens a fixed H5 page inside a TradeFrameEntry frame. It passes the class name of the
     * fragment supplied by the H5Host module service, plus islogin "0".
     */
    private void openContestPage(){
        String mContestUrl = "http://contest.broker.example/transfer.html";
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName());
        bundle.putString("url",mContestUrl);
        bundle.putString("islogin", "0");
        new TradeFrameEntry().launch(mActivity, true,null, bundle);
    }

    /**
     * Builds the TradeAds request from the configured message-center host plus a fixed path,
     * sending the user's id as zjzh, the given type and the user's token. pagerType goes to
     * requestHoldAds unchanged. getUser() is dereferenced directly, so a current user must exist.
     */
    private void requestTradeAds(int type, final int pagerType){
        String serverhost = TradeGlobalConfigManager.getInstance().messageCenterUrl;
        String url = serverhost + "/api/MessageCenter/TradeAds";
        String zjzh = UserInfo.getInstance().getUser().getUserId();
        String token = UserInfo.getInstance().getUser().getmToken();

        HashMap<String, Object> params = new HashMap<>();
        params.put("zjzh", zjzh);
        params.put("type", type);
        params.put("accessToken", token);

        ((TradeApiImpl) TradeApiImpl.getInstance()).requestHoldAds(url, params, pagerType);
    }

    /**
     * Binds the views, wires the tab and banner listeners, inflates the asset panel and fills the
     * shortcut slots from config. It runs from onCreateView, so the only currency it sees is one
     * left from an earlier view, or null on a fresh instance.
     */
    private void initViews(){
        rmbTabFrame = (FrameLayout)rootView.findViewById(R.id.r1);
        usdTabFrame = (FrameLayout)rootView.findViewById(R.id.r2);
        hkdTabFrame = (FrameLayout)rootView.findViewById(R.id.r3);
        rmbRadioButton = (RadioButton)rootView.findViewById(R.id.tab_rb1);
        usdRadioButton = (RadioButton)rootView.findViewById(R.id.tab_rb2);
        hkdRadioButton = (RadioButton)rootView.findViewById(R.id.tab_rb3);
        // Tapping either the radio button or the frame around it switches to that tab.
        rmbRadioButton.setOnClickListener(rmbClickListener);
        usdRadioButton.setOnClickListener(usdClickListener);
        hkdRadioButton.setOnClickListener(hkdClickListener);
        rmbTabFrame.setOnClickListener(rmbClickListener);
        usdTabFrame.setOnClickListener(usdClickListener);
        hkdTabFrame.setOnClickListener(hkdClickListener);

        adverLayout = (LinearLayout) rootView.findViewById(R.id.trade_hold_adver_ll);
        adverMsgText = (TextView)rootView.findViewById(R.id.trade_hold_adver_msg_tv);
        adverCancelIcon = (ImageView)rootView.findViewById(R.id.trade_hold_adver_cancel_tv);

        adverCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不显示
                setAdverVisible(false);
            }
        });
        adverMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page first; hiding afterwards also sends a new ad request.
                openContestPage();
                //不显示
                setAdverVisible(false);
            }
        });

        assetsContainer = (FrameLayout) rootView.findViewById(R.id.layout_container_assets);

        // USD and HKD use the alternate asset layout, and an empty or RMB currency uses the
        // default one. The choice is made once per view creation, so later tab clicks do not swap
        // layouts. The summary TextViews below are looked up in whichever layout was inflated
        // here.
        if(!TextUtils.isEmpty(currency) && (currency.equals(TradeRule.BZ.HKD.name()) ||  currency.equals(TradeRule.BZ.USD.name()))){

            assetsContainer.addView(LayoutInflater.from(mActivity).inflate(
                    R.layout.ui_account_assets_view_v3_sh_b, null));
        }else {
            assetsContainer.addView(LayoutInflater.from(mActivity).inflate(
                    R.layout.ui_account_assets_view_v3, null));
        }

        scrollContainer = (TradeScrollView) rootView.findViewById(R.id.scroll_container);
        // Tells the scroll container which view holds the child fragment and hands it the current
        // pull-to-refresh layout.
        scrollContainer.init((FrameLayout) rootView.findViewById(R.id.content)); //设置可以滑动的 容器
        scrollContainer.setmPtrLayout(mPtrLayout);

        allAssetText = (TextView) rootView.findViewById(R.id.all_asset);
        totalSzText = (TextView) rootView.findViewById(R.id.value_total_sz);
        holdingProfitText = (TextView) rootView.findViewById(R.id.value_holding_profit);
        referenceFreeAssetText = (TextView) rootView.findViewById(R.id.reference_free_asset);
        availableAssetText = (TextView) rootView.findViewById(R.id.value_available_asset);

       this.profitParentLayout = (RelativeLayout) rootView.findViewById(R.id.fdyk_parent_ll);
        this.analysisParentLayout = (RelativeLayout) rootView.findViewById(R.id.zhfx_parent_ll);
       this. cfdParentLayout = (RelativeLayout) rootView.findViewById(R.id.cfd_parent_ll);
        transferText = (TextView) rootView.findViewById(R.id.yzzztext);
        analysisText = (TextView) rootView.findViewById(R.id.zhfxtext);
        cfdText = (TextView) rootView.findViewById(R.id.cfdtext);
        transferIcon = (ImageView) rootView.findViewById(R.id.icon1);
        analysisIcon = (ImageView) rootView.findViewById(R.id.icon2);
        cfdIcon = (ImageView) rootView.findViewById(R.id.icon3);
        // TradeUtils.bindPressFilter links each slot's layout with its icon.
        TradeUtils.bindPressFilter(profitParentLayout,transferIcon);
        TradeUtils.bindPressFilter(analysisParentLayout,analysisIcon);
        TradeUtils.bindPressFilter(cfdParentLayout,cfdIcon);

        List<List<TradeEntryListItem>> mTradeChicangList;
        // Only the first inner list of the configured holding entries is used. Its items 0, 1 and
        // 2 fill the three slots in order, and any further items are ignored. With fewer than
        // three items, or a null or empty list, the remaining slots keep their text, icon and
        // visibility from the layout and get no click listener.
        mTradeChicangList= TradeConfigManager.getInstance().getmTradeChicangList();
        if(mTradeChicangList!=null&&!mTradeChicangList.isEmpty()) {
            final List<TradeEntryListItem> holdingItems=mTradeChicangList.get(0);
            if (holdingItems!=null&&!holdingItems.isEmpty()) {
            for(int i=0;i<holdingItems.size();i++){
                if(i==0){
                    if (profitParentLayout!=null) {
                        // A slot is shown only when getmHide is exactly "0". Any other value, null
                        // included, makes it INVISIBLE, so it still keeps its place in the row.
                        profitParentLayout.setVisibility("0".equals(holdingItems.get(0).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                        transferText.setText(holdingItems.get(0).getmText());
                        // The icon URL is the global resource base plus the item's relative path,
                        // loaded at 20 by 20, with the bundled bank-transfer icon passed for both
                        // fallback drawables.
                        ImageUtil.loadImageSized(TradeGlobalConfigManager.tradeBaseResourceUrl+holdingItems.get(0).getmIconUrl(), transferIcon, 20, 20,
                                R.drawable.icon_bank_transfer,R.drawable.icon_bank_transfer);
                        profitParentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tracking.newEvent("zjcc.btn.yzzz", v).send();
                                // A click sends a tracking event and resolves the item into a
                                // route. The cast requires the config item to be a
                                // TradeEntryCommonItem, and a null route means nothing is
                                // dispatched.
                                TradeRoute route = new CommonTradeEntry((TradeEntryCommonItem) holdingItems.get(0)).resolve().toRoute();
                                if (route != null) {
                                    route.dispatch(mActivity);
                                }
                            }
                        });
                    }
                }
                else if(i==1){
                    if (analysisParentLayout!=null) {
                        // Same rules as the first slot: visible only for a hide value of "0", icon
                        // taken from the resource base, and its own tracking event id.
                        analysisParentLayout.setVisibility("0".equals(holdingItems.get(1).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                        analysisText.setText(holdingItems.get(1).getmText());
                        ImageUtil.loadImageSized(TradeGlobalConfigManager.tradeBaseResourceUrl + holdingItems.get(1).getmIconUrl(), analysisIcon, 20, 20,
                                R.drawable.icon_trade_zhanhufenxi, R.drawable.icon_trade_zhanhufenxi);
                        analysisParentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tracking.newEvent("zjcc.btn.ccfx", v).send();
                                TradeRoute route = new CommonTradeEntry((TradeEntryCommonItem) holdingItems.get(1)).resolve().toRoute();
                                if (route != null) {
                                    route.dispatch(mActivity);
                                }
                            }
                        });
                    }
                }
                else if(i==2){
                    if (cfdParentLayout!=null) {
                        // The third slot follows the same pattern, with its own fallback icon and
                        // tracking event id.
                        cfdParentLayout.setVisibility("0".equals(holdingItems.get(2).getmHide()) ? View.VISIBLE : View.INVISIBLE);
                        cfdText.setText(holdingItems.get(2).getmText());
                        ImageUtil.loadImageSized(TradeGlobalConfigManager.tradeBaseResourceUrl + holdingItems.get(2).getmIconUrl(), cfdIcon, 20, 20,
                                R.drawable.icon_trade_caifudai, R.drawable.icon_trade_caifudai);
                        cfdParentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tracking.newEvent("zjcc.btn.dxjq", v).send();
                                TradeRoute route = new CommonTradeEntry((TradeEntryCommonItem) holdingItems.get(2)).resolve().toRoute();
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
        // Tapping the daily-profit area opens a note on the daily reference profit: fees are
        // excluded, it is computed during trading hours, and it is not shown before the session or
        // on non-trading days. The lines are joined with <br/> tags rather than newlines.
        profitDetailLayout = (LinearLayout) rootView.findViewById(R.id.fdyk_ll);
        if (profitDetailLayout != null){
            profitDetailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("当日参考盈亏").append("<br/>").append("1、未计入交易费用，仅供盘中参考；").append("<br/>").append("2、交易日9:25~15:00计算，不参与晚间清算；")
                                .append("<br/>").append("3、交易日9:25前与非交易日不显示。");
                        String text = sb.toString();
                        showProfitDialog(text, 3);
                }
            });
        }
        freeAssetText = (TextView) rootView.findViewById(R.id.value_free_asset);
    }

    /**
     * May be called before or after onCreateView. Once the scroll container exists the layout is
     * forwarded to it; before that, initViews picks up the stored mPtrLayout instead.
     */
    @Override
    public void setmPtrLayout(EMPtrLayout mPtrLayout) {
        super.setmPtrLayout(mPtrLayout);
        if (scrollContainer != null) {
            scrollContainer.setmPtrLayout(this.mPtrLayout);
        }
    }

    /**
     * Dismisses any dialog still held in the field before building a new one, so a repeated tap
     * replaces the earlier dialog. The gravity value goes to DialogUtils unchanged, and the OK
     * button only dismisses the dialog.
     */
    public void showProfitDialog(String content, int gravity) {
        DialogUtils.dismissDialog(dialog);
        String title = mActivity.getResources().getString(R.string.trade_dailog_title);
        String btn_ok = "确定";
        dialog = DialogUtils.createMessageDialogGravity(mActivity, title, content, gravity, btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * The what code for asset messages posted to uiHandler.
     */
    private final int REQ_TAB_ASSETS = 1;

    /**
     * Bound to the main looper, so updateAssets, which touches views, runs on the UI thread
     * whichever thread the child reports from. Messages with any other what value go straight to
     * the default handling.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQ_TAB_ASSETS:
                    Assets assets = (Assets) msg.obj;
                    updateAssets(assets);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A null Assets keeps the previous figures and just redraws them. Otherwise all six strings
     * are replaced, even by null or empty values, and the plain figures then show as "-".
     */
    private void updateAssets(Assets assets) {
        if (assets != null) {
            totalAssets = assets.getZzc();
            availableFunds = assets.getKyzj();
            marketValue = assets.getZxsz();
            accumulatedProfit = assets.getLjyk();
            dailyProfit = assets.getDrckyk();
            availableCash = assets.getKqzj();
        }
        showAssets();
    }

    /**
     * 清空显示资产
     */
    private void clearAssets() {
        // Resets each figure to "-" and returns both profit texts to the neutral color. The stored
        // strings are left as they are, so a later updateAssets(null) would bring the old figures
        // back.
        allAssetText.setText("-");
        totalSzText.setText("-");
        availableAssetText.setText("-");
        holdingProfitText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
        holdingProfitText.setText("-");

        referenceFreeAssetText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
        referenceFreeAssetText.setText("-");
        freeAssetText.setText("-");
    }

    /**
     * 显示资产
     */
    private void showAssets() {
        TradeLog.logDebug(TAG, "showAssets");
        // Plain figures are shown exactly as received, with "-" for null or empty.
        if (TextUtils.isEmpty(totalAssets)) {// ATTENT:指定清空。
            allAssetText.setText("-");
        } else {
            allAssetText.setText(totalAssets);
        }

        if (TextUtils.isEmpty(marketValue)) {// ATTENT:指定清空。
            totalSzText.setText("-");
        } else {
            totalSzText.setText(marketValue);
        }

        if (TextUtils.isEmpty(availableFunds)) {// ATTENT:指定清空。
            availableAssetText.setText("-");
        } else {
            availableAssetText.setText(availableFunds);
        }

        // A profit string is shown only if TradeUtils.matchesPattern accepts it, and its sign
        // picks the color: above zero is color_20, exactly zero is color_13, below zero is
        // color_19_1. For example, if "-35.5" passes, it parses to -35.5, gets color_19_1 and is
        // then formatted by DecimalMath.roundScale with scale 2. If parsing throws, the color
        // stays as it was and the text is still set.
        if (TradeUtils.matchesPattern(accumulatedProfit)){
            try {
                if (Double.valueOf(accumulatedProfit) > 0) {
                    holdingProfitText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
                } else if (Double.valueOf(accumulatedProfit) == 0) {
                    holdingProfitText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
                } else {
                    holdingProfitText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_19_1));
                }
            }catch (NumberFormatException e){

            }
            holdingProfitText.setText(DecimalMath.roundScale(accumulatedProfit, 2));
        } else {
            holdingProfitText.setText("-");
        }

        // Same rule as for the accumulated profit, but the daily figure is formatted with
        // DecimalMath.setScale2 at scale 2.
        if(referenceFreeAssetText != null){
            if (TradeUtils.matchesPattern(dailyProfit)){

                try {
                    if (Double.valueOf(dailyProfit) > 0) {
                        referenceFreeAssetText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
                    } else if (Double.valueOf(dailyProfit) == 0) {
                        referenceFreeAssetText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
                    } else {
                        referenceFreeAssetText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_19_1));
                    }
                }catch (NumberFormatException e){

                }

                referenceFreeAssetText.setText(DecimalMath.setScale2(dailyProfit, 2));
            } else {
                referenceFreeAssetText.setText("-");
            }
        }

        // freeAssetText shows availableCash (the withdrawable amount), while availableAssetText
        // shows availableFunds.
        if (TextUtils.isEmpty(availableCash)){// ATTENT:指定清空。
            freeAssetText.setText("-");
        } else {
            freeAssetText.setText(availableCash);
        }
    }

    /**
     * Called by the child fragment when its Assets load. It wraps the result in a pooled Message
     * and posts it rather than touching views here. A null Assets is posted too, and only redraws
     * the stored figures.
     */
    private TradeTabMyHoldingFragment.OnAssetsLoadedListener assetsListener = new TradeTabMyHoldingFragment.OnAssetsLoadedListener() {
        @Override
        public void onAssetsLoaded(Assets assets) {
            // 更新资产
            Message msg = Message.obtain();
            msg.obj = assets;
            msg.what = REQ_TAB_ASSETS;
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Marks r1 with the selected background and the other two frames with the normal one, both
     * resolved through SkinManager. It swaps the icons so that only the RMB button uses the
     * drawable without the _d suffix, shows the bottom layout and refreshes the child in RMB.
     */
    View.OnClickListener rmbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rootView.findViewById(R.id.r1).setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_radio_button_bg_default));
            rootView.findViewById(R.id.r2).setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_radio_button_bg));
            rootView.findViewById(R.id.r3).setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_radio_button_bg));
            setTabDrawables(R.drawable.icon_market_sz_b_d,R.drawable.icon_market_sh_b_d,R.drawable.icon_market_sh_sz_a);

            currency = TradeRule.BZ.RMB.name();
            rootView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            if(holdingFragment!=null){
                holdingFragment.setCurrency(currency);
                holdingFragment.refresh();
            }

        }
    };

    /**
     * Mirrors the RMB listener: r2 gets the selected background and the USD button the icon
     * without the _d suffix. The bottom layout is hidden before the child refreshes in USD.
     */
    View.OnClickListener usdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rootView.findViewById(R.id.r2).setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_radio_button_bg_default));
            rootView.findViewById(R.id.r1).setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_radio_button_bg));
            rootView.findViewById(R.id.r3).setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_radio_button_bg));
            setTabDrawables(R.drawable.icon_market_sz_b_d,R.drawable.icon_market_sh_b,R.drawable.icon_market_sh_sz_a_d);
            currency = TradeRule.BZ.USD.name();
            rootView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);

            if(holdingFragment!=null){
                holdingFragment.setCurrency(currency);
                holdingFragment.refresh();
            }
        }
    };

    /**
     * Same steps as the USD listener, with r3 selected and HKD as the currency.
     */
    View.OnClickListener hkdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rootView.findViewById(R.id.r3).setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_radio_button_bg_default));
            rootView.findViewById(R.id.r2).setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_radio_button_bg));
            rootView.findViewById(R.id.r1).setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_radio_button_bg));
            setTabDrawables(R.drawable.icon_market_sz_b,R.drawable.icon_market_sh_b_d,R.drawable.icon_market_sh_sz_a_d);
            currency = TradeRule.BZ.HKD.name();
            rootView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            if(holdingFragment!=null){
                holdingFragment.setCurrency(currency);
                holdingFragment.refresh();
            }
        }
    };

    /**
     * Loads the three left-hand icons and gives each drawable bounds at its minimum size, because
     * setCompoundDrawables does not size drawables itself. It then assigns them to the HKD, USD
     * and RMB buttons, in the same order as the parameters.
     */
    private void setTabDrawables(int hkd_id,int usb_id,int rmb_id){

        Drawable drawable_option = mActivity.getResources().getDrawable(hkd_id);
        drawable_option.setBounds(0, 0, drawable_option.getMinimumWidth(), drawable_option.getMinimumHeight());

        Drawable drawable_fresh = mActivity.getResources().getDrawable(usb_id);
        drawable_fresh.setBounds(0, 0, drawable_fresh.getMinimumWidth(), drawable_fresh.getMinimumHeight());


        Drawable drawable_deliver = mActivity.getResources().getDrawable(rmb_id);
        drawable_deliver.setBounds(0, 0, drawable_deliver.getMinimumWidth(), drawable_deliver.getMinimumHeight());

        hkdRadioButton.setCompoundDrawables(drawable_option, null, null, null);
        usdRadioButton.setCompoundDrawables(drawable_fresh, null, null, null);
        rmbRadioButton.setCompoundDrawables(drawable_deliver, null, null, null);
    }

}
