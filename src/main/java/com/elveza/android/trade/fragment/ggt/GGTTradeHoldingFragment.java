/*
 * Shows a holdings screen: an embedded child holdings fragment, an asset summary above it, and up
 * to three entry rows driven by config. The child reports loaded assets through holdingCallback,
 * which posts a message to a main-looper handler, so onAssetsLoaded and showAssets always update
 * the cached strings and text views on the UI thread. The currency choice is read from local
 * storage on resume. It is changed in a separate activity launched with request code 0, and
 * onActivityResult saves it and refreshes the child. Each blocked refresh runs the first-use
 * guide, then a child refresh, then the authorization check. That check either shows a blocking
 * dialog or, after a jump to quick trade, requests stock-holder data that completed re-checks.
 */
package com.elveza.android.trade.fragment.ggt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.bean.ggt.GGTAssets;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.StockHolderRequest;
import com.elveza.service.trade.response.StockHolderMessage;

import java.util.List;

import skin.lib.SkinManager;

/**
 * Described 港股通持仓
 */

public class GGTTradeHoldingFragment extends TradeBaseFragment {

    /**
     * Set in onCreateView before initViews runs, because initViews looks up every view from it.
     */
    private View rootView;
    private TradeScrollView scrollContainer;
    /**
     * Its text color is chosen by the sign of holdingProfit in showAssets.
     */
    private TextView holdingProfitText;
    private TextView ggtTotalSzText;//港股通总市值
    private TextView hgtTotalSzText;//沪股通总市值
    private TextView sgtTotalSzText;//深港通总市值
    private TextView ggtAvailableAssetText;//港股通可用资金

    /**
     * Tapping this row opens the currency switch screen. moneyTypeText shows the unit matching
     * currencyRmb.
     */
    private View moneyTypeLayout;
    private TextView moneyTypeTitleText;
    private TextView moneyTypeText;

    /**
     * The three entry rows are bound by position: config item 0, 1 and 2 go to these layouts in
     * this order.
     */
    private RelativeLayout fdykParentLayout;
    private RelativeLayout zhfxParentLayout;
    private RelativeLayout cfdParentLayout;
    private TextView yzzzText;              // 入口布局中的文字
    private TextView zhfxText;
    private TextView cfdText;
    private ImageView icon1;              // 入口布局中的图标
    private ImageView icon2;
    private ImageView icon3;

    /**
     * When true, the next checkAuthorization sends a stock-holder request instead of reading the
     * local rules. It is cleared on the UI thread after a successful reply.
     */
    private boolean jumpedToTrade;//是否从港股通页面跳转到交易
    /**
     * Kept so a second dialog is not stacked while one is showing, and so both button listeners
     * can dismiss it.
     */
    private AlertDialog unauthorizedDialog;

    /**
     * Null until initViewLastChance creates it, which is why refreshBlocked and onActivityResult
     * check for null.
     */
    private GGTTradeTabMyHoldingFragment holdingFragment;

    /**
     * 人民币 true 港币 false
     */
    private boolean currencyRmb = true;
    /**
     * Raw asset strings written by onAssetsLoaded and read by showAssets. An empty value is shown
     * as "-".
     */
    private String holdingProfit = "";
    private String ggtMarketValue = "";
    private String hgtMarketValue = "";
    private String sgtMarketValue = "";
    private String availableCash = "";
    private String hkAvailableCash = "";

    /**
     * Message code for an asset update. The handler ignores any other code.
     */
    private final int refreshHandlerType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is attached by the fragment machinery.
        rootView = inflater.inflate(R.layout.fragment_ggt_trade_holding_frame, null, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The choice is stored per encrypted user id and re-read on every resume, so a value saved
        // elsewhere shows up. updateCurrencyUnit also writes it back.
        boolean ggtCurrencyDefaultRmb = TradeLocalManager.isGgtCurrencyDefaultRmb(AppContextHolder.getContext(),TradeUtils.getEncryptedUserId());
        updateCurrencyUnit(ggtCurrencyDefaultRmb);
    }

    @Override
    protected void initViewLastChance() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The flag goes into this fragment's own arguments bundle when one exists, otherwise into
        // a fresh bundle. Either way it is passed to the child.
        bundle.putBoolean("hasTitleDividerLine", true);
        // The callback is registered right after creation so that assets loaded by the child reach
        // this fragment.
        holdingFragment = (GGTTradeTabMyHoldingFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content, GGTTradeTabMyHoldingFragment.class, "GGTTradeTabMyHoldingFragment", -1, -1, true, bundle);
        holdingFragment.setPageCallback(holdingCallback);
    }

    @Override
    protected void refreshBlocked() {
        // The guide comes first, then the child reloads its data, then authorization is checked,
        // which may open a blocking dialog.
        showFirstUseGuide();
        if (holdingFragment != null) {
            holdingFragment.refresh();
        }
        checkAuthorization();
    }

    private void updateCurrencyUnit(boolean isRmb) {
        // The value is persisted before the field and the label change, so the stored value and
        // the label always match.
        TradeLocalManager.saveGgtCurrencyDefaultRmb(AppContextHolder.getContext(),isRmb,TradeUtils.getEncryptedUserId());
        currencyRmb = isRmb;
        moneyTypeText.setText(currencyRmb ? R.string.ggt_entry_title_switch_rmb_unit : R.string.ggt_entry_title_switch_hk_unit);
    }

    private void initViews() {
        scrollContainer = (TradeScrollView) rootView.findViewById(R.id.scroll_container);
        // The container is given the content view and the base class pull-to-refresh layout.
        // setmPtrLayout keeps the latter in sync if it changes later.
        scrollContainer.init(rootView.findViewById(R.id.content));
        scrollContainer.setmPtrLayout(super.mPtrLayout);

        holdingProfitText = (TextView) rootView.findViewById(R.id.value_holding_profit);
        ggtTotalSzText = (TextView) rootView.findViewById(R.id.value_ggt_total_sz);
        hgtTotalSzText = (TextView) rootView.findViewById(R.id.value_hgt_total_sz);
        sgtTotalSzText = (TextView) rootView.findViewById(R.id.value_sgt_total_sz);
        ggtAvailableAssetText = (TextView) rootView.findViewById(R.id.value_ggt_available_asset);

        moneyTypeTitleText = (TextView) rootView.findViewById(R.id.tv_moneyTypeTitle);
        moneyTypeText = (TextView) rootView.findViewById(R.id.tv_moneyType);
        moneyTypeLayout = rootView.findViewById(R.id.layout_moneyType);
        moneyTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current currency is passed along so the switch screen can start from it.
                Tracking.newEvent("ggt.qh.ccy",null).commit();
                openMoneyTypeSwitch(currencyRmb);
            }
        });

        // 配置下发的入口
        fdykParentLayout = (RelativeLayout)rootView.findViewById(R.id.fdyk_parent_ll);
        zhfxParentLayout = (RelativeLayout)rootView.findViewById(R.id.zhfx_parent_ll);
        cfdParentLayout = (RelativeLayout)rootView.findViewById(R.id.cfd_parent_ll);
        yzzzText = (TextView)rootView.findViewById(R.id.yzzztext);
        zhfxText = (TextView)rootView.findViewById(R.id.zhfxtext);
        cfdText = (TextView)rootView.findViewById(R.id.cfdtext);
        icon1 = (ImageView)rootView.findViewById(R.id.icon1);
        icon2 = (ImageView)rootView.findViewById(R.id.icon2);
        icon3 = (ImageView)rootView.findViewById(R.id.icon3);
        TradeUtils.bindPressFilter(fdykParentLayout,icon1);
        TradeUtils.bindPressFilter(zhfxParentLayout,icon2);
        TradeUtils.bindPressFilter(cfdParentLayout,icon3);

        // Only the first list in the config is used. If the config is missing or empty, the method
        // returns and the rows keep their layout defaults.
        List<List<TradeEntryListItem>> listLists = TradeConfigManager.getInstance().getmTradeChicangList();
        if (listLists == null || listLists.isEmpty()) {
            return;
        }
        final List<TradeEntryListItem> items = listLists.get(0);
        if (items == null || items.isEmpty()) {
            return;
        }

        // Items beyond the third are ignored. With fewer items, the remaining rows are left as the
        // layout defines them.
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                if (fdykParentLayout != null) {
                    // Only "0" makes the row visible. Any other value, including null, hides it
                    // with INVISIBLE, so the row keeps its space.
                    int visibility = "0".equals(items.get(0).getmHide()) ? View.VISIBLE : View.INVISIBLE;
                    fdykParentLayout.setVisibility(visibility);
                    yzzzText.setText(items.get(0).getmText());
                    // The icon URL is the global prefix plus the item path. It loads at 20 by 20,
                    // and the local drawable serves as both placeholder and error image.
                    ImageUtil.loadImageSized(TradeGlobalConfigManager.iconUrlPrefix  + items.get(0).getmIconUrl(), icon1, 20, 20,
                            R.drawable.icon_bank_transfer, R.drawable.icon_bank_transfer);
                    fdykParentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The route is built on each click from the captured item, which must
                            // be a TradeEntryCommonItem for the cast. A null route makes the click
                            // do nothing.
                            TradeRoute tradeRoute = new CommonTradeEntry((TradeEntryCommonItem) items.get(0)).enableHandlers().build();
                            if(null != tradeRoute){
                                tradeRoute.dispatch(mActivity);
                            }
                        }
                    });
                }
            } else if (i == 1) {
                if (zhfxParentLayout != null) {
                    int visibility = "0".equals(items.get(1).getmHide()) ? View.VISIBLE : View.INVISIBLE;
                    zhfxParentLayout.setVisibility(visibility);
                    zhfxText.setText(items.get(1).getmText());
                    ImageUtil.loadImageSized(TradeGlobalConfigManager.iconUrlPrefix  + items.get(1).getmIconUrl(), icon2, 20, 20,
                            R.drawable.icon_trade_zhanhufenxi, R.drawable.icon_trade_zhanhufenxi);
                    zhfxParentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TradeRoute tradeRoute = new CommonTradeEntry((TradeEntryCommonItem) items.get(1)).enableHandlers().build();
                            if(null != tradeRoute){
                                tradeRoute.dispatch(mActivity);
                            }
                        }
                    });
                }
            } else if (i == 2) {
                if (cfdParentLayout != null) {
                    int visibility = "0".equals(items.get(2).getmHide()) ? View.VISIBLE : View.INVISIBLE;
                    cfdParentLayout.setVisibility(visibility);
                    cfdText.setText(items.get(2).getmText());
                    ImageUtil.loadImageSized(TradeGlobalConfigManager.iconUrlPrefix  + items.get(2).getmIconUrl(), icon3, 20, 20,
                            R.drawable.icon_trade_caifudai, R.drawable.icon_trade_caifudai);
                    cfdParentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TradeRoute tradeRoute = new CommonTradeEntry((TradeEntryCommonItem) items.get(2)).enableHandlers().build();
                            if(null != tradeRoute){
                                tradeRoute.dispatch(mActivity);
                            }
                        }
                    });
                }
            }
        }

    }

    @Override
    public void setmPtrLayout(EMPtrLayout ptrLayout) {
        super.setmPtrLayout(ptrLayout);
        // scrollContainer is null before onCreateView. In that case initViews copies mPtrLayout
        // itself when it runs.
        if (scrollContainer != null) {
            scrollContainer.setmPtrLayout(super.mPtrLayout);
        }
    }

    /**
     * If assets is null, the earlier strings stay and are shown again. If the market sum throws, the
     * total is cleared and shown as "-"; if the profit sum throws, the profit keeps its earlier
     * value. The market total and the profit are each the sum of the two channel
     * values at scale 2; for example, "100.5" and "20.25" give "120.75".
     */
    private void onAssetsLoaded(GGTAssets assets) {
        if (assets != null) {
            // The two cash values are stored raw here and only summed in showAssets.
            availableCash = assets.getKyzj();
            try {
                // The combined total is computed here, while the hgt and sgt fields keep the raw
                // strings and are rounded only when shown.
                ggtMarketValue = DecimalMath.addScaled(assets.getHgtzxsz(), assets.getSgtzxsz(),2);
            } catch (Exception e) {
                ggtMarketValue = "";
            }
            hgtMarketValue = assets.getHgtzxsz();
            sgtMarketValue = assets.getSgtzxsz();
            hkAvailableCash = assets.getHkkyzj();
            try {
                holdingProfit = DecimalMath.addScaled(assets.getHgtljyk(), assets.getSgtljyk(),2);
            } catch (Exception e) {
            }

        }
        showAssets();
    }

    private void showAssets() {
        TradeLog.logDebug(TAG, "showAssets");
        // Stays "-" if addScaled throws. Otherwise it holds the sum of both cash values at scale
        // 2.
        String ggtAvailableCash = "-";
        try {
            ggtAvailableCash = DecimalMath.addScaled(availableCash, hkAvailableCash, 2);
        } catch (Exception e) {
        }
        ggtAvailableAssetText.setText(ggtAvailableCash);
        // Each market value falls back to "-" when empty, otherwise it is shown through roundScale
        // at 2 places.
        if (TextUtils.isEmpty(ggtMarketValue)) {
            ggtTotalSzText.setText("-");
        } else {
            ggtTotalSzText.setText(DecimalMath.roundScale(ggtMarketValue, 2));
        }
        if (TextUtils.isEmpty(hgtMarketValue)) {
            hgtTotalSzText.setText("-");
        } else {
            hgtTotalSzText.setText(DecimalMath.roundScale(hgtMarketValue, 2));
        }
        if (TextUtils.isEmpty(sgtMarketValue)) {
            sgtTotalSzText.setText("-");
        } else {
            sgtTotalSzText.setText(DecimalMath.roundScale(sgtMarketValue, 2));
        }
        // A positive profit uses em_skin_color_20, zero uses em_skin_color_15_1, and a negative
        // one uses em_skin_color_19_1. For example, "-3.456" takes the negative color. If the
        // string cannot be parsed as a double, the earlier color remains but the text is still
        // set.
        if (!TextUtils.isEmpty(holdingProfit)) {
            try {
                if (Double.valueOf(holdingProfit) > 0) {
                    holdingProfitText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
                } else if (Double.valueOf(holdingProfit) == 0) {
                    holdingProfitText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
                } else {
                    holdingProfitText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
                }
            } catch (NumberFormatException e) {
            }
            holdingProfitText.setText(DecimalMath.roundScale(holdingProfit, 2));
        } else {
            holdingProfitText.setText("-");
        }
    }

    /**
     * Recomputed from TradeRule in checkAuthorization and after a successful 2018 reply. The
     * UI-thread runnable in completed reads them.
     */
    private boolean hgtAuthenticated = false;
    private boolean sgtAuthenticated = false;

    protected void showUnauthorizedDialog() {
        // Repeated refreshes must not open a second copy while one is on screen.
        if (unauthorizedDialog != null && unauthorizedDialog.isShowing()) {
            return;
        }
        String title = mActivity.getResources().getString(R.string.ggt_unauthorized_title);
        String message = mActivity.getResources().getString(R.string.ggt_unauthorized_message);
        String rightBtnName = mActivity.getResources().getString(R.string.ggt_unauthorized_right_btn);
        String leftBtnName = mActivity.getResources().getString(R.string.ggt_unauthorized_left_btn);
        // The right button dismisses the dialog and starts the quick-trade flow. The left button
        // dismisses it and finishes the host activity.
        unauthorizedDialog = DialogUtils.createMessageDialogTwo(mActivity,
                title, message, rightBtnName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unauthorizedDialog.dismiss();
                        jumpToQuickTrade();
                    }
                }, leftBtnName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unauthorizedDialog.dismiss();
                        mActivity.finish();
                    }
                });
        // Outside taps do nothing, and cancelling with back finishes the activity, so the page
        // cannot stay open behind an undecided dialog.
        unauthorizedDialog.setCanceledOnTouchOutside(false);
        unauthorizedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mActivity.finish();
            }
        });
        unauthorizedDialog.show();
    }

    private void jumpToQuickTrade() {
        // Set before dispatch so the next refresh, for example on return, re-fetches holder data
        // instead of trusting the local rules. It stays true even if no handler accepts the link.
        jumpedToTrade = true;
        Uri.Builder builder = Uri.parse("dfcft://quicktrade").buildUpon();
        builder.appendQueryParameter("tradeflag", "webh5");
        builder.appendQueryParameter("is_trade_shortcut", "1");
        builder.appendQueryParameter("url", "/GGT/Step1_App");
        String url = builder.build().toString();
        // The link is handled only when CustomURL accepts it. Otherwise the method does nothing
        // beyond setting the flag.
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
        }
    }

    private void checkAuthorization() {
        // Without a jump, the local rules decide directly, and the dialog appears only when
        // neither channel is authenticated.
        if (!jumpedToTrade) {
            hgtAuthenticated = TradeRule.isHgtAuthenticated();
            sgtAuthenticated = TradeRule.isSgtAuthenticated();
            if (!hgtAuthenticated && !sgtAuthenticated) {
                showUnauthorizedDialog();
            }
        } else {
            // The reply arrives in completed and is matched by its message id.
            TradeRequest request = new StockHolderRequest().build();
            sendRequest(new TradeRequestTask(request, 0, null));
        }
    }

    @Override
    protected void completed(Processor processor) {
        super.completed(processor);
        // Only parser results are inspected. The message id from the header selects the handling.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, parser.getHeader().getmPkgSize() + ">>>>>>>" + (int) parser.getHeader().getmMsgId());
            switch (parser.getHeader().getmMsgId()) {
                // On success, the holder list goes into UserInfo before the flags are recomputed,
                // because TradeRule reads from it. A failed reply leaves jumpedToTrade true, so
                // the next refresh asks again.
                case 2018:
                    final StockHolderMessage stockHolderMessage = new StockHolderMessage(parser);
                    if (stockHolderMessage.isSuccess()) {
                        UserInfo.getInstance().updateStockHolder(stockHolderMessage.getStockHolders());
                        hgtAuthenticated = TradeRule.isHgtAuthenticated();
                        sgtAuthenticated = TradeRule.isSgtAuthenticated();
                        // The dialog and the flag reset are posted to the UI thread, since this
                        // callback may run elsewhere.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared first, so later refreshes go back to the local rule
                                // check even when authentication now passes.
                                jumpedToTrade = false;
                                if (hgtAuthenticated || sgtAuthenticated) {
                                    return;
                                }
                                showUnauthorizedDialog();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showFirstUseGuide() {
        // The guide appears at most once. The stored flag is cleared right after posting, so if
        // the activity is finishing when the delay ends, the guide is skipped for good.
        if (TradeLocalManager.isGgtFirstUseHoldingsPage(mActivity)) {
            // The handler uses the calling thread's looper. The 300 ms delay gives the title view
            // time to be laid out before its position and size are read.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout linearLayout = new LinearLayout(mActivity);
                    // A full-screen popup whose root dismisses it on click. The touch interceptor
                    // below also dismisses it on any touch.
                    final PopupWindow popup = new PopupWindow(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                        }
                    });
                    linearLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
                    View inflate = LayoutInflater.from(mActivity).inflate(R.layout.ui_ggt_guide_assets, null);

                    View view = inflate.findViewById(R.id.viewBg);
                    view.setBackground(SkinManager.getSkinResources().getDrawable(R.drawable.ggt_guide_currrency_tip_orange));
                    TextView tip = (TextView) inflate.findViewById(R.id.tvTips);
                    tip.setText(R.string.ggt_guide_currency_assets_tip);
                    tip.setTextColor(mActivity.getResources().getColor(R.color.trade_white));
                    ImageView close = (ImageView) inflate.findViewById(R.id.ivClose);
                    close.setImageResource(R.drawable.ggt_close_money_type_switch_white);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int[] location = new int[2];
                    moneyTypeTitleText.getLocationOnScreen(location);
                    // Places the tip just below the title and right-aligns it with the title's
                    // right edge. For example, on a 1080-wide screen with the title at x 800 and
                    // width 200, the right margin is 1080 - 800 - 200 = 80.
                    layoutParams.topMargin = location[1] + moneyTypeTitleText.getMeasuredHeight();
                    layoutParams.rightMargin = ScreenMetrics.getScreenWidth() - location[0] - moneyTypeTitleText.getMeasuredWidth();

                    linearLayout.addView(inflate, layoutParams);

                    popup.setContentView(linearLayout);
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.setBackgroundDrawable(new ColorDrawable(0x88000000));
                    popup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            popup.dismiss();
                            return true;
                        }
                    });
                    // With clipping off, the popup window may extend past the screen bounds, so
                    // the full-screen backdrop covers the whole decor view.
                    popup.setClippingEnabled(false);
                    // The activity may have started finishing during the delay, so the popup is
                    // shown only while it is still alive.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            }, 300);
            TradeLocalManager.saveGgtFirstUseHoldingsPage(mActivity, false);
        }
    }

    private void openMoneyTypeSwitch(boolean currencyRmb){
        Bundle bundle = new Bundle();
        // TradeFrameActivity hosts the fragment named here. Request code 0 must match the check in
        // onActivityResult.
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", GGTMoneyTypeSwitchFragment.class.getCanonicalName());
        bundle.putBoolean("BUNDLE_KEY_TYPE_CURRENCY_RMB", currencyRmb);
        Intent intent = new Intent();
        intent.setClass(mActivity, TradeFrameActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * The child may call onAssetsLoaded from any thread, so the assets are handed over by message
     * rather than applied directly. isRmbCurrency lets the child read the current choice.
     */
    private GGTTradeTabMyHoldingFragment.AssetsCallback holdingCallback = new GGTTradeTabMyHoldingFragment.AssetsCallback() {
        @Override
        public void onAssetsLoaded(GGTAssets obj) {
            Message msg = Message.obtain();
            msg.obj = obj;
            msg.what = refreshHandlerType;
            handler.sendMessage(msg);
        }

        @Override
        public boolean isRmbCurrency() {
            return currencyRmb;
        }
    };

    /**
     * Bound to the main looper, so every write and read of the cached asset strings and views
     * happens on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshHandlerType) {
                GGTAssets assets = (GGTAssets) msg.obj;
                onAssetsLoaded(assets);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 0 with data counts. A missing extra defaults to the
        // RMB choice.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            boolean resultCurrencyRmb = data.getBooleanExtra("BUNDLE_KEY_TYPE_CURRENCY_RMB", true);
            // When the choice changes, it is saved, the label is updated, and the child is
            // refreshed so it can read the new value through isRmbCurrency. An unchanged choice
            // does nothing.
            if(resultCurrencyRmb!=this.currencyRmb){
                updateCurrencyUnit(resultCurrencyRmb);
                if (holdingFragment != null) {
                    holdingFragment.refresh();
                }
            }
        }
    }
}
