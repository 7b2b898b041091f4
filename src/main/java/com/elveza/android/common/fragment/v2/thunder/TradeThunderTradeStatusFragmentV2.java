/*
 * Shows the result of one entrust order: a titled header, two rows of price and quantity or an
 * error panel, and two bottom buttons. Launch arguments read in onCreate seed the record, its
 * status and any failure message; initViewLastChance binds the views and renders through showItem,
 * which chooses showFailure or showEntrust. showEntrust stores the record and its status, then
 * lays out one state through the set* helpers. onClick reads that same status together with the
 * current button labels to pick a ThunderTradeActionListener callback, so labels and entrustStatus
 * must change together. Refresh spins refreshIcon until new data arrives or the fragment pauses.
 */
package com.elveza.android.common.fragment.v2.thunder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.view.TradeDataView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.trade.bean.CommonEntrust;
import com.elveza.service.trade.bean.DailyEntrust;

import java.io.Serializable;
import java.math.BigDecimal;

import skin.lib.SkinManager;

/**
 * 委托结果界面
 */
public class TradeThunderTradeStatusFragmentV2 extends TradeBaseFragment implements View.OnClickListener, TradeDataView {

    // 交易状态
    protected volatile String entrustStatus;
    /**
     * Taps are dispatched only once a listener is set; with none, every tap is ignored. Each
     * bottom-button action needs both the current label and entrustStatus to match, so a label
     * left over from another state fires nothing. Before dispatch the view goes through
     * ViewClickUtil.disableClickTemporarily with 1000.
     */
    @Override
    public void onClick(final View v) {
        if (listener != null) {
            ViewClickUtil.disableClickTemporarily(v, 1000);

            int id = v.getId();
            // Left button: revoke for statuses 0,1,2,7,A,B; refresh for 3,4; confirm for 5,6;
            // go-deal for 8; go-entrust in any status, which covers the failure screen where
            // entrustStatus may be null.
            if (id == R.id.btn_thunder_left) { // 底部左边按钮
                // 撤单
                if (StringResUtil.getString3(R.string.trade_thunder_sell_buy_do_revoke).equals(leftButton.getText().toString())
                        && ("0".equals(entrustStatus) || "1".equals(entrustStatus) || "2".equals(entrustStatus)
                        || "7".equals(entrustStatus) || "A".equals(entrustStatus) || "B".equals(entrustStatus))) {
                    listener.onRevokeEntrust(v, entrust);
                    return;
                }
                // 委托中刷新
                if (StringResUtil.getString3(R.string.trade_refresh_button).equals(leftButton.getText().toString())
                        && ("3".equals(entrustStatus) || "4".equals(entrustStatus))) {
                    // Blanks the second-row price and quantity before the new query so old figures
                    // are not left on screen.
                    resetPriceColumns();
                    // With no entrust record an empty string is sent as the entrustNo.
                    listener.onRefreshEntrust(v, entrust == null ? "" : entrust.mWtbh);
                    return;
                }
                // 确认
                if (StringResUtil.getString3(R.string.trade_sure).equals(leftButton.getText().toString())
                        && ("5".equals(entrustStatus) || "6".equals(entrustStatus))) {
                    listener.onConfirm(v);
                    return;
                }
                // 去成交
                if (StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_deal).equals(leftButton.getText().toString())
                        && "8".equals(entrustStatus)) {
                    listener.onGoDeal(v);
                    return;
                }
                // 去委托
                if (StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_entrust).equals(leftButton.getText().toString())) {
                    listener.onGoEntrust(v);
                }
            } else if (id == R.id.btn_thunder_right) { // 底部右边按钮
                // 去委托
                if (StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_entrust).equals(rightButton.getText().toString())
                        && ("0".equals(entrustStatus) || "1".equals(entrustStatus) || "2".equals(entrustStatus)
                        || "7".equals(entrustStatus) || "A".equals(entrustStatus) || "B".equals(entrustStatus))) {
                    listener.onGoEntrust(v);
                    return;
                }
                // Only statuses 5 and 6 show this button with a rebuy or resell label;
                // remainingVolume is whatever showEntrust last computed, null if it never computed
                // one.
                if ("5".equals(entrustStatus) || "6".equals(entrustStatus)) {
                    // 卖掉剩余
                    listener.onSellRemaining(v, remainingVolume);
                }
            } else if (id == R.id.tv_thunder_refresh || id == R.id.iv_thunder_refresh) {
                // 刷新
                resetPriceColumns();

                // 开启动画
                startRotateAnimation();

                // The query fires 300 ms after the columns are blanked and the spin starts;
                // onDestroy clears pending runnables, so a refresh still queued at destruction is
                // dropped.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRefreshEntrust(v, entrust == null ? "" : entrust.mWtbh);
                    }
                }, 300);
            } else if (id == R.id.tv_thunder_close) { // 关闭
                listener.onClose(v);
            } else if (id == R.id.iv_thunder_back) { // 返回
                listener.onBack(v);
            }
        }
    }

    // 交易类型, 0 为买入
    protected int tradeType = 0;

    // 显示委托价格还是以市价委托
    protected volatile boolean showEntrustPrice;

    // 委托信息
    private CommonEntrust entrust;
    /**
     * Raw entrust argument handed to showItem when the views are bound; only a CommonEntrust is
     * rendered.
     */
    protected Serializable entrustArg;
    // 查询失败
    protected String failMessage;
    // 股票名称
    protected String stockName;
    protected String stockCode;
    // 剩余数目
    private String remainingVolume;

    /**
     * View references bound in initViewLastChance; every setter below dereferences them, so it
     * must run after that.
     */
    protected TextView titleText;
    protected TextView closeText;
    protected TextView backText;
    protected RelativeLayout stockInfoLayout;
    protected TextView stockNameWithCode;
    protected TextView refreshText;
    protected ImageView refreshIcon;
    protected RelativeLayout tradeDetailLayout;
    protected TextView row1Col1;
    protected TextView row1Col2;
    protected TextView row1Col3;
    protected TextView row2Col1;
    protected TextView row2Col2;
    protected TextView row2Col3;
    protected ImageView errorIcon;
    protected TextView errorMessage;
    protected TouchChangeAlphaButton leftButton;
    protected TouchChangeAlphaButton rightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the view exists so initViewLastChance can render them straight
        // away.
        initArguments();
    }

    /**
     * With no Bundle, tradeType stays 0 and the other fields stay null or false; with one, missing
     * keys fall back to 0, true and SYMBOL_DASH. entrust and entrustStatus are set only when the
     * entrust argument is a CommonEntrust, so any other value leaves both null.
     */
    protected void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.tradeType = args.getInt("KEY_TRADE_TYPE", 0);
            this.entrustArg = args.getSerializable("thunder_common_Entrust");
            this.failMessage = args.getString("thunder_query_entrust_fail_message");
            this.showEntrustPrice = args.getBoolean("thunder_entrust_dict", true);
            this.stockCode = args.getString("stock_code", DataFormatter.SYMBOL_DASH);
            this.stockName = args.getString("stock_name", DataFormatter.SYMBOL_DASH);

            if (entrustArg instanceof  CommonEntrust) {
                this.entrustStatus = ((CommonEntrust) entrustArg).mWtztbz;
                this.entrust = (CommonEntrust) entrustArg;
            }
        }
    }

    /**
     * Set through onEvent; until then onClick ignores every tap.
     */
    protected ThunderTradeActionListener listener;

    @Override
    public void onEvent(ThunderTradeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh spin; below KITKAT pauseRotateAnimation does nothing.
        pauseRotateAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        pauseRotateAnimation();

        if (uiHandler != null) {
            // Drops a pending delayed refresh from onClick so the listener is not called after
            // destruction.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thunder_trade_status_v2;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        titleText = (TextView) mRootView.findViewById(R.id.tv_thunder_title);
        closeText = (TextView) mRootView.findViewById(R.id.tv_thunder_close);
        backText = (TextView) mRootView.findViewById(R.id.iv_thunder_back);
        stockInfoLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_stock_info);
        stockNameWithCode = (TextView) mRootView.findViewById(R.id.tv_stock_name_with_code);
        refreshText = (TextView) mRootView.findViewById(R.id.tv_thunder_refresh);
        refreshIcon = (ImageView) mRootView.findViewById(R.id.iv_thunder_refresh);
        tradeDetailLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_trade_detail);

        row1Col1 = (TextView) mRootView.findViewById(R.id.tv_row1_column1);
        row1Col2 = (TextView) mRootView.findViewById(R.id.tv_row1_column2);
        row1Col3 = (TextView) mRootView.findViewById(R.id.tv_row1_column3);
        row2Col1 = (TextView) mRootView.findViewById(R.id.tv_row2_column1);
        row2Col2 = (TextView) mRootView.findViewById(R.id.tv_row2_column2);
        row2Col3 = (TextView) mRootView.findViewById(R.id.tv_row2_column3);
        errorIcon = (ImageView) mRootView.findViewById(R.id.iv_trade_error);
        errorMessage = (TextView) mRootView.findViewById(R.id.tv_trade_error_message);
        leftButton = (TouchChangeAlphaButton) mRootView.findViewById(R.id.btn_thunder_left);
        rightButton = (TouchChangeAlphaButton) mRootView.findViewById(R.id.btn_thunder_right);

        // Only back, close and the left button get this listener here; refresh and the right
        // button get it when setRefreshVisible or setRightButtonVisible shows them.
        backText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        // Renders the launch state; with neither an entrust nor a failure message, showItem
        // returns and the layout keeps its defaults.
        showItem(entrustArg, failMessage, stockName, stockCode);
    }


    /**
     * An empty title keeps the previous text. An icon id that cannot be resolved, such as the 0
     * passed by showFailure, throws inside the try, so the previous icon stays.
     */
    public void setTitleWithIcon(CharSequence title, int leftDrawableId) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        // icon
        try {
            Drawable drawable = mActivity.getResources().getDrawable(leftDrawableId);
            if (drawable != null) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so they are
                // set to its intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                titleText.setCompoundDrawables(drawable, null, null, null);
                // 与右边文字间隔
                titleText.setCompoundDrawablePadding(DensityUtil.dpToPx(mActivity, 5f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins name and code with one space, e.g. X and 600000 give "X 600000".
     */
    public void setStockNameWithCode(CharSequence name, CharSequence code) {
        stockNameWithCode.setText(String.format("%s %s", name, code));
    }

    /**
     * Column 1 takes its label as given, column 2 a price rounded to 3 decimals with a dash for
     * blank or zero, column 3 a quantity with a dash for blank input. Orange then marks the row
     * showEntrust fills with the trade_thunder_sell_buy_deal label: row 1 for statuses 5 and 6,
     * row 2 otherwise.
     */
    public void setRowValues(
            String row1Col1Str, String row1Col2Str, String row1Col3Str,
            String row2Col1Str, String row2Col2Str, String row2Col3Str) {
        row1Col1.setText(row1Col1Str);
        setPriceText(row1Col2, row1Col2Str, 3);
        setTextOrDash(row1Col3, row1Col3Str);

        row2Col1.setText(row2Col1Str);
        setPriceText(row2Col2, row2Col2Str, 3);
        setTextOrDash(row2Col3, row2Col3Str);

        // Second guard on the row-2 price: any text equal to 0.000 becomes a dash here, whichever
        // branch of setPriceText produced it.
        if ("0.000".equals(row2Col2.getText().toString())) {
            row2Col2.setText(DataFormatter.SYMBOL_DASH);
        }

        // 设置颜色
        if ("5".equals(entrustStatus) || "6".equals(entrustStatus)) {
            row1Col2.setTextColor(mActivity.getResources().getColor(R.color.trade_thunder_ui_orange));
            row1Col3.setTextColor(mActivity.getResources().getColor(R.color.trade_thunder_ui_orange));
            row2Col2.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
            row2Col3.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
        } else {
            row1Col2.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
            row1Col3.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
            row2Col2.setTextColor(mActivity.getResources().getColor(R.color.trade_thunder_ui_orange));
            row2Col3.setTextColor(mActivity.getResources().getColor(R.color.trade_thunder_ui_orange));
        }
    }

    /**
     * 将价格和数量的第二列用--显示
     */
    protected void resetPriceColumns() {
        // Used by both refresh paths in onClick; setRowValues replaces the dashes when data
        // returns.
        row2Col2.setText(DataFormatter.SYMBOL_DASH);
        row2Col3.setText(DataFormatter.SYMBOL_DASH);
    }

    /**
     * The click listener is attached on show and never removed, but a GONE view receives no taps.
     */
    public void setBackVisible(boolean visible) {
        backText.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            backText.setOnClickListener(this);
        }
    }

    public void setRefreshVisible(boolean visible) {
        refreshText.setVisibility(visible ? View.VISIBLE : View.GONE);
        refreshIcon.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            refreshText.setOnClickListener(this);
            refreshIcon.setOnClickListener(this);
        }
    }

    /**
     * Two exclusive panels: true shows the error icon and message and hides stock info and trade
     * rows, false does the opposite.
     */
    public void setErrorVisible(boolean tradeError) {
        stockInfoLayout.setVisibility(tradeError ? View.GONE : View.VISIBLE);
        tradeDetailLayout.setVisibility(tradeError ? View.GONE : View.VISIBLE);
        errorIcon.setVisibility(tradeError ? View.VISIBLE : View.GONE);
        errorMessage.setVisibility(tradeError ? View.VISIBLE : View.GONE);
    }

    public void setErrorMessage(CharSequence error) {
        errorMessage.setText(error);
    }

    public void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            rightButton.setOnClickListener(this);
        }
    }

    /**
     * Restyles only for the trade_sure label: red stroke for buy (tradeType 0), blue stroke
     * otherwise; other labels keep the current colour and background. onClick compares against
     * this text, so it must be one of the strings it checks.
     */
    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
        if (StringResUtil.getString3(R.string.trade_sure).equals(leftButton.getText().toString())) {
            if (tradeType == 0) {
                leftButton.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_4));
                leftButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_rectangle_red_stroke));
            } else {
                leftButton.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23));
                leftButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_rectangle_blue_stroke));
            }
        }
    }

    /**
     * A substring match, not equality: any label containing the sell string gets the green
     * background, any other the red one.
     */
    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
        if (rightButton.getText().toString().contains(StringResUtil.getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn))) {
            rightButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
        } else {
            rightButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn_v2));
        }
    }

    /**
     * No refresh, error panel shown, right button hidden and left button set to go-entrust, which
     * onClick dispatches in every status. Icon id 0 leaves the title icon unchanged because
     * setTitleWithIcon catches the failed lookup.
     */
    protected void showFailure(String failureMsg) {
        pauseRotateAnimation();

        // 查询失败
        setRefreshVisible(false);
        setErrorVisible(true);
        setRightButtonVisible(false);
        setLeftButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_entrust));
        setTitleWithIcon(StringResUtil.getString3(R.string.trade_thunder_sell_buy_query_fail), 0);
        setErrorMessage(failureMsg);
    }

    /**
     * Anything that is not a CommonEntrust is ignored and the screen stays as it was. The record
     * and its mWtztbz status are stored first because onClick and setRowValues read them; each
     * status group then sets back, refresh, error panel, buttons, title and rows, and statuses
     * outside the listed groups, including null, take the last branch.
     */
    protected void showEntrust(Object data) {
        if (!(data instanceof CommonEntrust)) {
            return;
        }

        // 停止刷新动画
        pauseRotateAnimation();

        entrust = (CommonEntrust) data;
        entrustStatus = entrust.mWtztbz;
        setStockNameWithCode(stockName, entrust.mZqdm);

        // Revoke on the left and go-entrust on the right, matching the label checks onClick makes
        // for these six statuses.
        if ("0".equals(entrustStatus) || "1".equals(entrustStatus) || "2".equals(entrustStatus)
                || "7".equals(entrustStatus) || "A".equals(entrustStatus) || "B".equals(entrustStatus)) {
            // 未成交
            {
                setBackVisible(true);
                setRefreshVisible(true);
                setErrorVisible(false);
                setRightButtonVisible(true);
                setLeftButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_do_revoke));
                setRightButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_entrust));
                setTitleWithIcon(entrust.mWtzt, R.drawable.trade_thunder_wtzt_commit);
                setRowValues(getTradeTypeLabel(),
                        showEntrustPrice ? entrust.mWtjg : StringResUtil.getString3(R.string.trade_entrust_mode_text), entrust.mWtsl,
                        StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal, "--"), entrust.mCjjg, entrust.mCjsl);
            }
        } else if ("3".equals(entrustStatus) || "4".equals(entrustStatus)) {
            // 等待提交, 等待成交

            // 进入该状态的默认参数
            setBackVisible(false);
            setRefreshVisible(false);
            setErrorVisible(false);
            setRightButtonVisible(false);
            // Refresh moves to the left button here while the header refresh control is hidden.
            setLeftButtonText(StringResUtil.getString3(R.string.trade_refresh_button));
            setTitleWithIcon(entrust.mWtzt, R.drawable.trade_thunder_wtzt_commit);
            setRowValues(getTradeTypeLabel(),
                    showEntrustPrice ? entrust.mWtjg : StringResUtil.getString3(R.string.trade_entrust_mode_text), entrust.mWtsl,
                    StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal, "--"), entrust.mCjjg, entrust.mCjsl);
        } else if ("5".equals(entrustStatus) || "6".equals(entrustStatus)) {
            // 部分成交
            {
                setBackVisible(false);
                setRefreshVisible(false);
                setErrorVisible(false);
                setRightButtonVisible(true);
                setLeftButtonText(StringResUtil.getString3(R.string.trade_sure));

                // tradeType 0 offers rebuy, any other value resell; both use the same deal icon.
                if (tradeType == 0) {
                    setRightButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_rebuy_btn));
                    setTitleWithIcon(entrust.mWtzt, R.drawable.trade_thunder_wtzt_deal);
                } else {
                    setRightButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_resell_btn));
                    setTitleWithIcon(entrust.mWtzt, R.drawable.trade_thunder_wtzt_deal);
                }

                // Rows and remainingVolume change only for a DailyEntrust; any other CommonEntrust
                // keeps the previous rows and remaining figure.
                if (entrust instanceof DailyEntrust) {
                    final DailyEntrust dailyEntrust= (DailyEntrust) entrust;
                    // 计算 remainingVolume
                    if (TradeUtils.isDecimal(dailyEntrust.mWtsl) && TradeUtils.isDecimal(dailyEntrust.mCjsl)) {
                        BigDecimal wtsl = new BigDecimal(dailyEntrust.mWtsl);
                        BigDecimal count = new BigDecimal(dailyEntrust.mCjsl);
                        BigDecimal subtract = wtsl.subtract(count);
                        remainingVolume = subtract.toString();
                    } else {
                        remainingVolume = DataFormatter.SYMBOL_DASH;
                    }

                    // Row 1 holds the fill price and quantity, row 2 the cancel label, a dashed
                    // price and the remaining quantity, which is why setRowValues colours row 1
                    // orange here.
                    setRowValues(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal, "--"),
                            entrust.mCjjg, entrust.mCjsl,
                            StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_cancel, "--"),
                            DataFormatter.SYMBOL_DASH, remainingVolume);
                }
            }
        } else if ("8".equals(entrustStatus)) {
            // 成交
            {
                setBackVisible(true);
                setRefreshVisible(false);
                setErrorVisible(false);
                setRightButtonVisible(false);
                setLeftButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_deal));
                setTitleWithIcon(entrust.mWtzt, R.drawable.trade_thunder_wtzt_deal);
                setRowValues(getTradeTypeLabel(),
                        showEntrustPrice ? entrust.mWtjg : StringResUtil.getString3(R.string.trade_entrust_mode_text), entrust.mWtsl,
                        StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal, "--"), entrust.mCjjg, entrust.mCjsl);
            }
        } else if ("9".equals(entrustStatus)) {
            // 失败
            {
                setBackVisible(true);
                setRefreshVisible(false);
                // Shows the error panel with entrust.mBzxx; rows are not set because the panel
                // hides them.
                setErrorVisible(true);
                setRightButtonVisible(false);
                setLeftButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_entrust));
                setTitleWithIcon(entrust.mWtzt, R.drawable.trade_thunder_wtzt_default);
                setErrorMessage(entrust.mBzxx);
            }
        } else {
            // 未知
            {
                setBackVisible(true);
                setRefreshVisible(false);
                setErrorVisible(false);
                setRightButtonVisible(false);
                // Unknown statuses, including null, get the same rows as the unfilled layout but
                // only a go-entrust action.
                setLeftButtonText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_go_entrust));
                setTitleWithIcon(entrust.mWtzt, R.drawable.trade_thunder_wtzt_default);
                setRowValues(getTradeTypeLabel(),
                        showEntrustPrice ? entrust.mWtjg : StringResUtil.getString3(R.string.trade_entrust_mode_text), entrust.mWtsl,
                        StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal, "--"), entrust.mCjjg, entrust.mCjsl);
            }
        }
    }

    @Override
    public void showItem(final Object data, final String failureMsg, final String stockName, final String stockCode) {
        if (isDetached() || isRemoving()) {
            return;
        }

        if (data == null && TextUtils.isEmpty(failureMsg)) {
            return;
        }

        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread == false) {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    // 此委托单内容
                    if (!TextUtils.isEmpty(failureMsg)) {
                        showFailure(failureMsg);
                    } else {
                        // 委托信息
                        showEntrust(data);
                    }
                }
            });
        } else {
            // 此委托单内容
            if (!TextUtils.isEmpty(failureMsg)) {
                showFailure(failureMsg);
            } else {
                // 委托信息
                showEntrust(data);
            }
        }
    }

    /**
     * 获取买入还是卖出文字
     */
    protected String getTradeTypeLabel() {
        // tradeType 0 gives the buy label, any other value the sell label, each formatted with
        // SYMBOL_DASH.
        if (tradeType == 0) {
            return StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_entrust_buy, DataFormatter.SYMBOL_DASH);
        } else {
            return StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_entrust_sell, DataFormatter.SYMBOL_DASH);
        }
    }

    /**
     * A decimal, or any text TradeUtils.isNotEmptyAndNotDash accepts, is shown as given; anything
     * passing neither check becomes SYMBOL_DASH.
     */
    private void setTextOrDash(final TextView column, final String value) {
        if (TradeUtils.isDecimal(value)) {
           column.setText(value);
        } else if (TradeUtils.isNotEmptyAndNotDash(value)){
            column.setText(value);
        } else {
            column.setText(DataFormatter.SYMBOL_DASH);
        }
    }

    /**
     * Values matching TradeUtils.matchesPattern are rounded to digits places by
     * DecimalMath.roundScale, and with 3 digits a result of "0.000" shows as a dash. Other text is
     * shown as given if TradeUtils.isNotEmptyAndNotDash accepts it, else as a dash.
     */
    private void setPriceText(final TextView column, final String value, final int digits) {
        if (TradeUtils.matchesPattern(value)) {
            final String roundValue = DecimalMath.roundScale(value, digits);
            if ("0.000".equals(roundValue) && digits == 3) {
                column.setText(DataFormatter.SYMBOL_DASH);
            } else {
                column.setText(roundValue);
            }
        } else if (TradeUtils.isNotEmptyAndNotDash(value)){
            column.setText(value);
        } else {
            column.setText(DataFormatter.SYMBOL_DASH);
        }
    }

    private ObjectAnimator rotateAnimator;
    /**
     * Main-looper handler with no messages of its own; it only carries the delayed refresh from
     * onClick and is cleared in onDestroy.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 开启动画
     */
    protected void startRotateAnimation() {
        // Built once on refreshIcon; each call resets duration, repeats and interpolator, then
        // starts the 0 to 360 degree turn.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 360f);
        }
        rotateAnimator.setDuration(1000);
        // Animator.pause, which pauseRotateAnimation needs, exists only from KITKAT; there the
        // icon can spin 31 turns of 1000 ms, about 31 s, and is stopped when data arrives. Below
        // it the spin runs once because it cannot be paused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rotateAnimator.setRepeatCount(30);
        } else {
            rotateAnimator.setRepeatCount(0);
        }
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    /**
     * 暂停动画
     */
    protected void pauseRotateAnimation() {
        try {
            // Pauses only on KITKAT or later and only while running, then puts the icon back to 0
            // degrees so it does not freeze at an angle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.pause();
                refreshIcon.setRotation(0f);
            }
        } catch (Throwable t) {
            // Any Throwable is logged and swallowed so lifecycle callbacks and result rendering
            // carry on.
            t.printStackTrace();
        }
    }

}
