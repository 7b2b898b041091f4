package com.elveza.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elveza.android.adapter.LabelPopAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.gif.GifView;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.ui.EllipsizedStockTitleTextView;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.MarqueeTextView;
import com.elveza.android.ui.StockItem;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DeviceTypeUtils;
import com.elveza.android.util.RoundedBackgroundSpan;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.RnConfig;
import com.elveza.service.core.event.ServiceEvent;
import com.elveza.staticconfig.StaticConfigManager;
import com.elveza.staticconfig.model.LabelItem;
import com.elveza.stock.bean.BKDetailIntro;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, IndexPopupDialogFragment.IndexPopupListener, IndexBar.IndexClickListener, StockHolder2 {

    public String stockCode;
    /** 当前股票信息 */
    private Stock currentStock;
    private StockItem.BottomTabButton bottomTabButton;
    private boolean autoScroll = true;
    /** 股票子页面 */
    private ArrayList<StockItem> stockItems = new ArrayList<>();
    private NearStockManager nearStockManager = NearStockManager.newInstance();

    public static final DataKey<String> tradeAccountChangedKey = DataKey.of("TRADE_ACCOUNT_CHANGED");
    public static final DataKey<Integer> stockConfigChangedKey = DataKey.of("STOCK_CONFIG_CHANGED");

    private String changeRateText = DataFormatter.SYMBOL_DASH;
    public String entrustLimitDown;
    private IndexPopupDialogFragment indexPopupFragment;
    private EMPtrLayout refreshLayout;
private volatile Object anchorObject;

    /**
     * 自选股数据变化
     */
    final BroadcastReceiver selfStockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads currentStock, so it must be set before this receiver is registered.
            updateSettingButton(SelfStockManager.getInstance().isInitialized(), SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket()));
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    int refreshInterval = 120;

    int conceptRequestCode = 121;

    /**
     * POSTING delivers on whichever thread posted the event, so handleEventCode runs on that
     * thread too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ServiceEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == 401) {
            handleEventCode(21);
        }
    }

    /**
     * 收益单位对应的显示文字
     */
    private String getIncomeUnitLabel(int unitType) {
        switch (unitType) {
            case 1:
                return "\u767e\u4e07\u4efd\u6536\u76ca";
            case 2:
                return "\u767e\u4efd\u6536\u76ca";
            case 3:
                return "\u4e07\u4efd\u6536\u76ca";
            default:
                return "\u6536\u76ca";
        }
    }

    private class TitleBarController {
        private EllipsizedStockTitleTextView titleName;
        private MarqueeTextView labelText;
        private ViewGroup centerPart;
        private TextView codeText;
        private TextView priceText;
        private ImageView arrowIcon;
        private LinearLayout labelLayout;
        /**
         * Starts as an empty string so the first non-empty label set counts as a change and gets
         * drawn.
         */
        private final AtomicReference<String> currentLabels = new AtomicReference<>("");
        private ArrayList<String[]> labelList = new ArrayList<>();
        private int rightButtonsWidth;
        private PopupWindow tagPopup;
        private LinearLayout titleTop;
        private TextView leftButton;
        private TextView rightButton;
        private ImageView shareButton;
        private GifView investAdviserButton;
        private LinearLayout rightButtons;
        private ImageView refreshButton;
        private View guideTitleBottom;

        private TitleBarController(ViewGroup mTitleBar) {
            bindViews(mTitleBar);

            leftButton = (TextView) mTitleBar.findViewById(R.id.left_button);
            rightButtons = (LinearLayout) mTitleBar.findViewById(R.id.ll_right_buttons);
            rightButton = (TextView) mTitleBar.findViewById(R.id.right_button);
            refreshButton = (ImageView) mTitleBar.findViewById(R.id.refresh_btn);
            shareButton = (ImageView) mTitleBar.findViewById(R.id.share_btn);
            investAdviserButton = (GifView) mTitleBar.findViewById(R.id.investadviser_btn);
            guideTitleBottom = mTitleBar.findViewById(R.id.guide_title_bottom);
        }

        private void bindViews(ViewGroup mTitleBar){
            titleName = (EllipsizedStockTitleTextView) mTitleBar.findViewById(R.id.title_name);
            centerPart = (ViewGroup) mTitleBar.findViewById(R.id.center_part);
            codeText = (TextView) mTitleBar.findViewById(R.id.code_text);
            labelText = (MarqueeTextView) mTitleBar.findViewById(R.id.label_text);
            titleTop = (LinearLayout) mTitleBar.findViewById(R.id.ll_title_top);
            priceText = (TextView) mTitleBar.findViewById(R.id.price_text);
            arrowIcon = (ImageView) mTitleBar.findViewById(R.id.iv_flag_arrow);
            labelLayout = (LinearLayout) mTitleBar.findViewById(R.id.ll_label);
            // Taps on the title's clickable span open the remark page.
            titleName.seSpannableListener(new EllipsizedStockTitleTextView.SpanClickListener() {
                @Override
                public void onSpanClick() {
                    openRemarkPage();
                }
            });
        }

        private void updateButtons() {
            // The manual refresh button appears only for Hong Kong stocks or Hong Kong derivatives
            // when the user lacks Hong Kong permission. Otherwise the share button takes its
            // place.
            if (currentStock != null && (currentStock.isGangGu() || StockMarketUtil.isHkDerivativeCode(currentStock.getStockCodeWithMarket())) && !PermissionManager.hasHkPermission()) {
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation currentAnimation = refreshButton.getAnimation();
                        // Ignores taps while a spin is still running, so reloadPage is not
                        // triggered again mid-animation.
                        if (currentAnimation == null || currentAnimation.hasEnded()) {
                            startRefreshAnimation();
                        }
                    }
                });
                shareButton.setVisibility(View.GONE);
            } else {
                refreshButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackingUtil.trackStockEvent("fx.top.fenxiang", currentStock);
                        StockActivity.this.showShareDialog("fx.top.fenxiang");
                    }
                });
            }
            if (RnConfig.rnInvestmentAdviserSwitch.get()) {
                investAdviserButton.setVisibility(View.VISIBLE);
                if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
                    investAdviserButton.setGifResource(R.drawable.ic_investment_adviser_whitemode);
                } else {
                    investAdviserButton.setGifResource(R.drawable.ic_investment_adviser);
                }
                investAdviserButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder url = new StringBuilder();
                        url.append("dfcft://emrn?id=tougu");
                        // Stock code and name are added only when both are present, so the link
                        // never carries just one of them.
                        if (currentStock != null && !TextUtils.isEmpty(currentStock.getCode()) && !TextUtils.isEmpty(currentStock.getStockName())) {
                            url.append("&stockCode=").append(URLEncoder.encode(currentStock.getCode()));
                            url.append("&stockName=").append(URLEncoder.encode(currentStock.getStockName()));
                        }
                        CustomURL.handle(url.toString());
                    }
                });
            } else {
                investAdviserButton.setMovie(null);
                investAdviserButton.setVisibility(View.GONE);
            }
            try {
                // The same margin is applied on both sides so the title stays centred between the
                // buttons.
                rightButtons.measure(0, 0);
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleName.getLayoutParams();
                rightButtonsWidth = rightButtons.getMeasuredWidth();
                titleParams.leftMargin = titleParams.rightMargin = rightButtonsWidth + DensityUtil2.dpToPx(6.0F);
                titleName.setLayoutParams(titleParams);
            } catch (Exception e) {
            }

        }

        private void hideShareButton() {
            // isShown is false when any ancestor is hidden, and then the visibility is left as it
            // is.
            if (shareButton != null && shareButton.isShown()) {
                shareButton.setVisibility(View.GONE);
            }
        }

        private void startRefreshAnimation() {
            if (refreshButton == null) {
                return;
            }
            try {
                int duration = 1200;
                // 0 to 359 rather than 360, so the restart frame does not repeat the start angle.
                RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(duration);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setRepeatMode(Animation.RESTART);
                LinearInterpolator lin = new LinearInterpolator();
                rotate.setInterpolator(lin);
                refreshButton.startAnimation(rotate);
                reloadPage();
                // The stop is posted after one duration, so each tap shows a single turn even
                // though the repeat count is infinite.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopRefreshAnimation();
                    }
                }, duration);
            } catch (Exception e) {
            }
        }

        private void stopRefreshAnimation() {
            try {
                refreshButton.clearAnimation();
            } catch (Exception e) {
            }
        }

        private void setCode(String code) {
             setCodeWithLabels(code, "");
        }

        /**
         * Labels come as "sid:text" pairs joined by commas. For example, "12:AB,34:CD" yields two
         * entries, and entries without exactly one colon are skipped. Nothing happens unless code
         * matches the current stock's code.
         */
        private void setCodeWithLabels(String code, String labels) {
            if (codeText == null || labelText == null || code == null || code.equals("null") || code.equals("")) {
                return;
            }
            if (currentStock != null && code.equals(currentStock.getCode())) {
                codeText.setText(code);
                // The label text is rebuilt only when the label string differs from the last one
                // applied. The arrow, the click listener and the width below are still refreshed
                // on every call.
                String old = currentLabels.getAndSet(labels);
                if (!old.equals(labels)) {
                    Logger3.info("LABELS", "setCodeWithLabel new labels = " + labels);
                    labelText.setText("");
                    labelList.clear();
                    int index = 0;
                    if (!TextUtils.isEmpty(labels)) {
                        for (String label : labels.split(",")) {
                            if (!TextUtils.isEmpty(label)) {
                                String[] labelArr = label.split(":");
                                if (labelArr.length == 2) {
                                    labelList.add(labelArr);
                                    // index counts only accepted labels, so numbering stays 1, 2,
                                    // 3 even when malformed entries sit between them.
                                    index++;
                                    addLabelSpan(labelArr, index);
                                }
                            }
                        }
                    }
                }
                // The popup is offered only for non-OTC-fund stocks that have at least one parsed
                // label.
                if (arrowIcon != null && labelLayout != null) {
                    if (!currentStock.isOtcFund() && !labelList.isEmpty()) {
                        arrowIcon.setVisibility(View.VISIBLE);
                        labelLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ViewClickUtil.disableClickTemporarily(v, 400);
                                showTagPopWindow2(labelList);
                            }
                        });
                    } else {
                        arrowIcon.setVisibility(View.GONE);
                        labelLayout.setOnClickListener(null);
                    }
                }

                updateCodeMaxWidth();
            }

        }

        /**
         * Uses rightButtonsWidth set in updateButtons, so that must run first or the padding falls
         * back to 0. Example with 3x density: screen 1080, buttons 200, so padding is 2*(200+36) =
         * 472. With a code width of 150 that leaves 458, and 428 when the arrow is shown.
         */
        private void updateCodeMaxWidth() {
            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the text's natural
            // width.
            codeText.measure(0, 0);
            int maxPadding = (rightButtonsWidth + ScreenUtils.dpToPx(12.0F)) ;
            maxPadding *= 2;
            int maxWidth = DensityUtil2.getScreenWidth(StockActivity.this) - maxPadding - codeText.getMeasuredWidth();
            if (arrowIcon.getVisibility() != View.GONE){
                maxWidth -= DensityUtil2.dpToPx(10.0F);
            }
            labelText.setMaxWidth(maxWidth);
        }


        private void addLabelSpan(String[] labelArr, int index) {
            try{
                // At most four labels are drawn. labelList still holds every parsed label, so the
                // popup can list more than the title shows.
                if (labelText == null || labelArr == null || labelArr.length != 2 || index > 4) {
                    return;
                }
                boolean isWhite = SkinManager.getSkinTheme().equals(SkinTheme.WHITE);
                String label = labelArr[1];
                CharSequence oldText = labelText.getText();
                SpannableStringBuilder ssb = new SpannableStringBuilder(oldText);
                // Only the first label gets a leading space. The rounded span covers the label
                // itself, not the spaces. Example: empty text plus "AB" gives " AB " with the span
                // on 1..3. Adding "CD" as label 2 gives " AB CD " with the span on 4..6.
                if (index == 1) ssb.append(" ");
                ssb.append(label).append(" ");
                int start = index == 1 ? (oldText.length() + 1) : oldText.length();
                int end = start + label.length();
                RoundedBackgroundSpan labelSpan;
                if (isWhite) {
                    labelSpan = new RoundedBackgroundSpan(0xff666666, 0xff666666, true, ScreenUtils.dpToPx(2.0F));
                } else {
                    labelSpan = new RoundedBackgroundSpan(0xff3074c2, 0xffffffff, false, ScreenUtils.dpToPx(2.0F));
                }
                ssb.setSpan(labelSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                labelText.setText(ssb);
            }catch (Exception e){
                Logger3.e("StockActivity", "addCodeLabel catch error : " + e.getMessage());
            }

        }

        private void setPriceText(CharSequence priceText) {
            if (this.priceText == null || priceText == null) {
                return;
            }
            this.priceText.setGravity(Gravity.CENTER);
            this.priceText.setText(priceText);
        }

        /**
         * 显示标题和值
         * @param title title
         * @param value 价格/涨跌
         * @param color showValueOverTitle为false时整行文字的颜色
         * @param showValueOverTitle 为true时按值的涨跌着色，并在值后面加上%
         */
        private void setPriceWithChange(String title, String value, int color, boolean showValueOverTitle) {
            // Empty title or value leaves the previous price text unchanged.
            if (priceText == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(value)) {
                return;
            }
            if (showValueOverTitle) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // Colour comes from comparing the value with "0", so it follows the sign of the
                // change.
                int textColor = PriceBoardData.getColorByCompareAlt(String.valueOf(value.toString()), "0");
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(textColor);
                ssb.append(title);
                ssb.append("   ");
                ssb.append(value);
                // A dash value means no data, so no percent sign is added.
                if (!DataFormatter.SYMBOL_DASH.equals(value)) {
                    ssb.append("%");
                }
                // 3 is the length of the three-space separator. Example: title "AB" and value
                // "1.2" give "AB   1.2%", coloured from index 5 to the end.
                int start = title.length() + 3;
                ssb.setSpan(greenSpan, start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                setPriceText(ssb);
            } else {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(color);
                ssb.append(title);
                ssb.append("   ");
                ssb.append(value);
                ssb.setSpan(greenSpan, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                setPriceText(ssb);
            }
        }

        private void showPriceText() {
            if (priceText != null) {
                priceText.setVisibility(View.VISIBLE);
            }
        }

        private void hidePriceText() {

            if (priceText != null) {
                priceText.setVisibility(View.GONE);
            }
        }

        private void showTitleTop() {
            if (titleTop != null) {
                titleTop.setVisibility(View.VISIBLE);
            }

        }

        private void hideTitleTop() {

            if (titleTop != null) {
                titleTop.setVisibility(View.GONE);
            }

        }

        private void setCenterTouchListener(View.OnTouchListener listener) {
            if (centerPart != null) {
                centerPart.setOnTouchListener(listener);
            }
        }

        public void setLeftButtonListener(View.OnClickListener listener) {
            if (leftButton != null) {
                leftButton.setOnClickListener(listener);
            }
        }

        private void refreshTitle(Stock stock) {
            refreshTitleWithIntro(stock, null);
        }

        private void refreshTitleWithIntro(Stock stock, @Nullable BKDetailIntro intro) {
            if (stock != null && titleName != null) {
                titleName.refresh(stock, intro);
            }
        }

        private void setRightButtonListener(View.OnClickListener listener) {
            if (rightButton != null) {
                rightButton.setOnClickListener(listener);
            }
        }

        private void dismissTagPopWindow2() {
            // Resets the arrow even when no popup is showing.
            try {
                if (arrowIcon != null) {
                    arrowIcon.setRotation(0);
                }
                if (tagPopup != null && tagPopup.isShowing()) {
                    tagPopup.dismiss();
                    tagPopup = null;
                }
            } catch (Exception e) {
                Logger3.e("StockActivity", "dismissTagPopWindow() catch error");
            }


        }

        private void showTagPopWindow2(List<String[]> labelList) {
            try {
                TrackingUtil.trackStockEvent("gg.dy.bq", currentStock);
                if (currentStock == null) {
                    return;
                }
                // Tapping again while the popup is open does nothing. The popup is rebuilt only
                // after a dismiss through dismissTagPopWindow2, which clears tagPopup.
                if (tagPopup != null && tagPopup.isShowing()) {
                    return;
                }
                if (StockActivity.this.isFinishing()) {
                    return;
                }
                ArrayList<LabelItem> labels = new ArrayList<>();
                List<LabelItem> configLabels = StaticConfigManager.getInstance().getTemplates(2, LabelItem.class);
                if (CollectionUtils.isEmpty(configLabels)) return;
                View view = View.inflate(StockActivity.this, R.layout.dialog_priceboard_tag, null);
                RecyclerView rcv = (RecyclerView) view.findViewById(R.id.rcv_tag);
                rcv.setLayoutManager(new LinearLayoutManager(StockActivity.this));
                // Each label's sid is matched against the configured templates. The first match
                // wins, unmatched sids are dropped, and order follows labelList.
                for (String[] labelArr : labelList) {
                    if (labelArr.length == 2) {
                        for (LabelItem item : configLabels) {
                            if (labelArr[0].equals(String.valueOf(item.getSid()))) {
                                labels.add(item);
                                break;
                            }
                        }
                    }
                }
                rcv.setAdapter(new LabelPopAdapter(labels, currentStock));
                rcv.addItemDecoration(new LabelPopAdapter.LabelDividerDecoration());
                tagPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                    @Override
                    public void showAsDropDown(View anchor) {
                        // On API 24 and above, except on long screens, the height is set to the
                        // visible space below the anchor. For example, a 1920 px display with the
                        // anchor bottom at 300 gives 1620.
                        if (Build.VERSION.SDK_INT>= 24 && !DeviceTypeUtils.isLongScreen(StockActivity.this)) {
                            Rect rect = new Rect();
                            anchor.getGlobalVisibleRect(rect);
                            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
                        }
                        try {
                            super.showAsDropDown(anchor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                tagPopup.setTouchable(true);
                tagPopup.setFocusable(true);
                tagPopup.setOutsideTouchable(true);
                // A background drawable together with outside-touchable lets a tap outside the
                // popup dismiss it.
                tagPopup.setBackgroundDrawable(new BitmapDrawable());
                tagPopup.setAnimationStyle(0);
                tagPopup.showAsDropDown(guideTitleBottom);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTagPopWindow2();
                    }
                });
                // The arrow points up while the popup is open and is turned back by either dismiss
                // path.
                if (arrowIcon != null) {
                    arrowIcon.setRotation(180);
                }
                tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (arrowIcon != null) {
                            arrowIcon.setRotation(0);
                        }
                    }
                });
            } catch (Exception e) {
                Logger3.e("StockActivity", "showTagPopWindow() catch error");
            }


        }


    }


    private void noOpHook() { }

    @Override
    public void onIndexClickedAgain(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void startProgress() {
    }


    class DoubleTapListener implements View.OnTouchListener {

        /**
         * 记录下所有的触发次数
         */
        private int tapCount = 0;
        /**
         * 记录第一次触发的时间
         */
        private long firstTapTime = 0;

        /**
         * 记录第二次触发的时间
         */
        private long secondTapTime = 0;

        /**
         * A tap more than 500 ms after the first one starts a new pair instead of completing the
         * old one. Example: downs at 0 and 300 ms scroll the current page to the top. Downs at 0
         * and 700 ms make the 700 ms tap the new first tap.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (firstTapTime != 0 && System.currentTimeMillis() - firstTapTime > 500)
                    tapCount = 0;
                tapCount++;
                // 如果是第一次触发
                if (tapCount == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    secondTapTime = System.currentTimeMillis();
                    // 判断两次的间隔
                    if (secondTapTime - firstTapTime < 500) {
                        getCurrentItem().goTop();
                    }
                    // State is cleared after every second tap, whether or not it was fast enough,
                    // so a third tap starts over.
                    resetTapState();

                }
            }
            // Returns true for every event, so the view's own touch handling never runs while this
            // listener is attached.
            return true;
        }

        /**
         * 重置次数
         */
        private void resetTapState() {
            tapCount = 0;
            firstTapTime = 0;
            secondTapTime = 0;
        }

    }


    public static class NearStockHelper {
        /**
         * Builds the ring as previous, current, next with current at slot 1. If the previous stock
         * has the same code as the current one, only the current stock is kept at slot 0. If
         * either lookup returns null, the manager is left unchanged.
         */
        public static void updateNearStocks(NearStockManager nearStockManager, Stock currentItemStock) {
            if (currentItemStock == null) {
                return;
            }
            if (currentItemStock == null) {
                return;
            }
            Stock preStock = StockDataBaseHelper.getInstance().queryPreviousStock(currentItemStock.getStockCodeWithMarket());
            Stock nextStock = StockDataBaseHelper.getInstance().queryNextStock(currentItemStock.getStockCodeWithMarket());
            if (preStock != null && nextStock != null) {
                if (preStock.getStockCodeWithMarket() != null && !preStock.getStockCodeWithMarket().equals(currentItemStock.getStockCodeWithMarket())) {
                    nearStockManager.clean();
                    nearStockManager.add(preStock);
                    nearStockManager.add(currentItemStock);
                    nearStockManager.add(nextStock);
                    nearStockManager.setCurrentPosition(1);
                } else {
                    nearStockManager.clean();
                    nearStockManager.add(currentItemStock);
                    nearStockManager.setCurrentPosition(0);
                }
            }
        }

        /**
         * Treats the manager as a ring. Example with 3 stocks at old position 1: position 5 gives
         * current 2, and since (1+1)%3 == 2 the move counts as "next", so slot (2+1)%3 = 0 is
         * refilled with the stock after the new current one. Position 3 gives current 0, which
         * counts as "previous", so slot 2 is refilled with the stock before it. getCount() must be
         * non-zero or the modulo throws.
         */
        public static void switchNearStock(NearStockManager nearStockManager, int position) {
            int oldCurrentPosition = nearStockManager.getCurrentPosition();
            int currentPosition = position % nearStockManager.getCount();
            boolean isNext = false;
            if ((oldCurrentPosition + 1) % nearStockManager.getCount() == currentPosition) {
                isNext = true;
            }
            Stock currentStock = nearStockManager.getStockAt(currentPosition);
            Stock deadStock = null;
            int deadPosition = -1;
            if (isNext) {
                deadStock = StockDataBaseHelper.getInstance().queryNextStock(currentStock.getStockCodeWithMarket());
                deadPosition = (currentPosition + 1) % nearStockManager.getCount();
            } else {
                deadStock = StockDataBaseHelper.getInstance().queryPreviousStock(currentStock.getStockCodeWithMarket());
                deadPosition = currentPosition - 1 < 0 ? nearStockManager.getCount() - 1 : currentPosition - 1;
            }
            // If the database has no neighbour, the slot keeps its old stock and the current
            // position is not moved.
            if (deadPosition != -1 && deadStock != null) {
                nearStockManager.replaceStockAt(deadPosition, deadStock);
                nearStockManager.setCurrentPosition(currentPosition);
            }
        }

    }

    /**
     * 弹窗列表适配器
     */
    private class PopupListAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<String>();
        private String selectedItem;
        private Activity activity;

        PopupListAdapter(Activity activity) {
            this.activity = activity;

        }

        /**
         * Keeps the given list itself. Call notifyDataSetChanged after changing it. A null list
         * makes getCount throw.
         */
        public void setItems(List<String> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the layout is inflated only when no view can be reused.
            if (convertView == null) {
                LayoutInflater infalter = activity.getLayoutInflater();
                convertView = infalter.inflate(R.layout.pop_window_listview, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            String text = items.get(position).toString();
            tv.setText(text);
            // The tag icon is shown only on the row whose text equals selectedItem.
            if (!TextUtils.isEmpty(selectedItem)) {
                if (items.get(position).equals(selectedItem)) {
                    convertView.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
        }
    }


}
