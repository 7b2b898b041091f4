/*
 * A trade action button that shows either an action label with a price beneath it or only a
 * centred label, over a red, green or blue background chosen by action. `mode` comes once from the
 * XML attribute and decides which setters have any effect. `displayMode` and `status` change as
 * callers report reserve style, position borders and price mode. Most of those calls end in
 * `updateView`, which repaints the background and switches between the centred label and the
 * name/price row. The price callbacks turn a price keyword into a quote from `FiveBSView` through
 * `OptionsTradeUtil`.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.chart.FiveBSView;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.SkinColors;

public class OptionsBuySellButtonLayout extends RelativeLayout {

    public static final int MODE_BUY_OPEN = 0;
    public static final int MODE_SELL_CLOSE = 1;
    public static final int MODE_SELL_OPEN = 2;
    public static final int MODE_BUY_CLOSE = 3;
    public static final int MODE_CLOSE = 4;

    public static final int STATUS_NORMAL = 11;
    public static final int STATUS_CENTER = 12;


    /**
     * Fixed role of the button, read from the XML attribute; it stays 0 (`MODE_BUY_OPEN`) when the
     * attribute is absent.
     */
    private int mode;
    /**
     * Drives the background, the label and which quote side a keyword maps to; it may also hold 5
     * or 6, which have no named constant.
     */
    private int displayMode = MODE_BUY_OPEN;
    /**
     * `STATUS_CENTER` hides the name/price row and shows only the centred label.
     */
    private int status = STATUS_NORMAL;
    /**
     * Set by `onSetReserveStyle`; `setCloseModeStatus` and `setButtonModeStatus` read it.
     */
    private boolean reserveStyle = false;

    private TextView centerTextView;
    private LinearLayout normalLayout;
    private AutofitTextView priceText;
    private TextView nameText;

    public OptionsBuySellButtonLayout(Context context) {
        this(context, null);
    }

    public OptionsBuySellButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionsBuySellButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children must be inflated before `initViews` looks them up, and `readAttributes` must
        // run first because `initViews` uses `displayMode` for the background and the label.
        View.inflate(context, R.layout.options_buy_sell_button_layout, this);

        readAttributes(context, attrs);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OptionsBuySellButtonLayout);
        // `getIndexCount` visits only the attributes actually set, so an unset `mode` leaves the
        // field defaults untouched.
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            readAttribute(ta.getIndex(i), ta);
        }
        ta.recycle();
    }

    private void readAttribute(int attr, TypedArray ta) {
        if (attr == R.styleable.OptionsBuySellButtonLayout_mode) {
            mode = ta.getInt(attr, MODE_BUY_OPEN);
            // Copied so the first paint matches the configured role.
            displayMode = mode;
        }
    }

    private void initViews() {
        centerTextView = (TextView) findViewById(R.id.tv_center);
        normalLayout = (LinearLayout) findViewById(R.id.ll_normal);
        priceText = (AutofitTextView) findViewById(R.id.tv_price);
        nameText = (TextView) findViewById(R.id.tv_name);

        this.setBackgroundResource(SkinColors.getSkinId(getResourceId()));
        centerTextView.setVisibility(INVISIBLE);
        normalLayout.setVisibility(VISIBLE);
        priceText.setText("--");
        nameText.setText(getName());
    }

    /**
     * Maps `displayMode` to a background drawable: 0 gives red, 2 gives green, and 1, 3, 4, 5 and
     * 6 give blue; any other value leaves 0.
     */
    @SuppressWarnings("ResourceType")
    private int getResourceId() {
        int resId = 0;
        switch (displayMode){
            case MODE_BUY_OPEN:
                resId = R.drawable.options_trade_buy_sell_red_bg;
                break;
            case MODE_SELL_CLOSE:
            case MODE_BUY_CLOSE:
            case MODE_CLOSE:
            case 5:
            case 6:
                resId = R.drawable.options_trade_buy_sell_blue_bg;
                break;
            case MODE_SELL_OPEN:
                resId = R.drawable.options_trade_buy_sell_green_bg;
                break;
        }
        return resId;
    }

    private String getName(){
        // Indexed directly by `displayMode`, so with seven entries it must stay within 0..6.
        String[] names = {"买开", "卖平", "卖开", "买平", "平仓", "备开", "备平"};
        return names[displayMode];
    }

    private void updateView() {
        this.setBackgroundResource(SkinColors.getSkinId(getResourceId()));
        // `MODE_CLOSE` is always centred, whatever `status` holds.
        if (displayMode == MODE_CLOSE || status == STATUS_CENTER) {
            centerTextView.setText(getName());
            normalLayout.setVisibility(INVISIBLE);
            centerTextView.setVisibility(VISIBLE);
        } else {
            nameText.setText(getName());
            normalLayout.setVisibility(VISIBLE);
            centerTextView.setVisibility(INVISIBLE);
        }
    }

    private void applyEnabled(boolean enabled) {
        // Refreshes the view after the enabled flag so the background drawable can reflect the new
        // state.
        this.setEnabled(enabled);
        updateView();
    }

    public String getPrice() {
        // Returns "--" whenever no valid price has been set.
        return priceText.getText().toString().trim();
    }

    /**
     * 修改期权买卖价格，无有效价格时显示 "--"
     *
     * @param price 价格类型或价格
     */
    public void onBuySellPriceSet(String price, FiveBSView fiveBSObj, int precision) {
        String currentPrice = resolvePrice(price, fiveBSObj, precision);
        // Unlike `onBSFiveDataRefreshed`, an invalid result here resets the text to "--".
        if (TradeUtils.isDecimal(currentPrice)) {
            priceText.setText(currentPrice);
        } else {
            priceText.setText("--");
        }
    }

    /**
     * 盘口刷新调用，仅在得到有效价格时更新
     */
    public void onBSFiveDataRefreshed(String price, FiveBSView fiveBSObj, int precision) {
        String currentPrice = resolvePrice(price, fiveBSObj, precision);
        // An invalid quote keeps the last shown price instead of blanking it.
        if (TradeUtils.isDecimal(currentPrice)) {
            priceText.setText(currentPrice);
        }
    }

    /**
     * Replaces the five price keywords with a quote string; any other input, such as a typed
     * number, is returned unchanged. For example, with the opponent-price keyword a
     * `MODE_BUY_OPEN` button takes the sell-1 quote, while the pending-price keyword takes the
     * buy-1 quote.
     */
    private String resolvePrice(String price, FiveBSView fiveBSObj, int precision) {
        if ("对手价".equals(price)) {
            // 买开 买平 备平取卖出价，卖平 卖开 备开取买入价
            switch (displayMode) {
                case MODE_BUY_OPEN:
                case MODE_BUY_CLOSE:
                case 6:
                    price = OptionsTradeUtil.getSale1Text(fiveBSObj, precision);
                    break;
                case MODE_SELL_OPEN:
                case MODE_SELL_CLOSE:
                case 5:
                    price = OptionsTradeUtil.getBuy1Text(fiveBSObj, precision);
                    break;
                default:
                    // `MODE_CLOSE` has no side, so it yields an empty string.
                    price = "";
            }
        } else if ("最新价".equals(price)) {
            price = OptionsTradeUtil.getLatestPriceText(fiveBSObj, precision);
        } else if ("涨停价".equals(price)) {
            price = OptionsTradeUtil.getLimitUpText(fiveBSObj, precision);
        } else if ("跌停价".equals(price)) {
            price = OptionsTradeUtil.getLimitDownText(fiveBSObj, precision);
        } else if ("挂单价".equals(price)) {
            // 买开 买平 备平取买入价，卖平 卖开 备开取卖出价
            switch (displayMode) {
                case MODE_BUY_OPEN:
                case MODE_BUY_CLOSE:
                case 6:
                    price = OptionsTradeUtil.getBuy1Text(fiveBSObj, precision);
                    break;
                case MODE_SELL_OPEN:
                case MODE_SELL_CLOSE:
                case 5:
                    price = OptionsTradeUtil.getSale1Text(fiveBSObj, precision);
                    break;
                default:
                    price = "";
            }
        }
        return price;
    }

    /**
     * 平仓按钮状态设置
     * border：是否触边界条
     */
    public void setCloseModeStatus(boolean[] border, boolean optType) {
        // Acts only on the close-mode button; `mode` stays fixed, and only `displayMode` takes the
        // resolved role.
        if (mode != MODE_CLOSE) {
            return;
        }
        boolean enabled = false;
        int newMode = MODE_CLOSE;
        int newStatus = STATUS_NORMAL;
        // `border` needs at least three flags. For example, {true, false, false} with reserve off
        // gives `MODE_SELL_CLOSE`, enabled, and a normal layout when `optType` is true.
        if (!border[0] && !border[1] && !border[2]) {
            if (!reserveStyle) {
                newStatus = STATUS_CENTER;
            }
        } else if (border[0] && !border[1] && !border[2]) {
            newMode = MODE_SELL_CLOSE;
            enabled = !reserveStyle;
        } else if (!border[0] && border[1] && !border[2]) {
            newMode = MODE_BUY_CLOSE;
            enabled = !reserveStyle;
        } else if (!border[0] && !border[1] && border[2]) {
            newMode = 6;
            enabled = true;
        } else {
            // 多个条件触发
            if (!reserveStyle) {
                newStatus = STATUS_CENTER;
            }
            // With several flags set, the button stays enabled outside reserve style, or when
            // `border[2]` is set.
            enabled = !reserveStyle || border[2];
        }
        // Reserve style forces `displayMode` 6 whatever branch ran, but `enabled` still comes from
        // that branch.
        displayMode = reserveStyle ? 6 : newMode;
        // A false `optType` always forces the centred layout.
        status = optType ? newStatus : STATUS_CENTER;
        applyEnabled(enabled);
    }

    public void setButtonModeStatus(boolean[] border, boolean optType) {
        if (mode == MODE_CLOSE) {
            return;
        }
        // Only `MODE_BUY_CLOSE` reacts, and only by enabling; it needs `border` of length six or
        // more, never disables, and does not call `updateView`.
        switch (mode) {
            case MODE_BUY_CLOSE:
                if (reserveStyle && border[5]) {
                    setEnabled(true);
                }
                break;
        }
    }

    /**
     * 开平模式
     */
    public void onSetReserveStyle(boolean reserve, boolean reserveProfit, boolean hasHoldNum) {
        this.reserveStyle = reserve;
        // Set before the mode switch; for `MODE_CLOSE`, no case matches, so the new status appears
        // only on the next refresh.
        status = hasHoldNum ? STATUS_NORMAL : STATUS_CENTER;
        boolean enabled = true;
        switch (mode) {
            case MODE_BUY_OPEN:
            case MODE_SELL_CLOSE:
                enabled = !reserve;
                applyEnabled(enabled);
                break;
            case MODE_SELL_OPEN:
                displayMode = reserveStyle ? 5 : MODE_SELL_OPEN;
                applyEnabled(true);
                break;
            case MODE_BUY_CLOSE:
                displayMode = reserveStyle ? 6 : MODE_BUY_CLOSE;
                if (reserve) {
                    // 备开模式下由 reserveProfit 决定是否可点击
                    enabled = reserveProfit;
                }
                applyEnabled(enabled);
                break;
        }
    }

    /**
     * 价格模式切换时更新显示状态
     */
    public void onChangePriceMode(boolean hasHoldNum) {
        // Only `MODE_CLOSE` differs, always centring; every other value follows `hasHoldNum`.
        switch (displayMode) {
            case MODE_BUY_OPEN:
            case MODE_SELL_CLOSE:
            case MODE_SELL_OPEN:
            case MODE_BUY_CLOSE:
                status = hasHoldNum ? STATUS_NORMAL : STATUS_CENTER;
                break;
            case MODE_CLOSE:
                status = STATUS_CENTER;
                break;
            case 5:
            case 6:
                status = hasHoldNum ? STATUS_NORMAL : STATUS_CENTER;
                break;
        }
        updateView();
    }

    /**
     * Close-side buttons are shown only for a close order, the `MODE_CLOSE` button only otherwise,
     * and open buttons keep their visibility.
     */
    public void onUpdateOrderMode(boolean isClosePosition) {
        switch (mode) {
            case MODE_BUY_OPEN:
            case MODE_SELL_OPEN:
                break;
            case MODE_SELL_CLOSE:
            case MODE_BUY_CLOSE:
                setVisibility(isClosePosition ? VISIBLE : GONE);
                break;
            case MODE_CLOSE:
                setVisibility(isClosePosition ? GONE : VISIBLE);
                break;
        }
    }
}
