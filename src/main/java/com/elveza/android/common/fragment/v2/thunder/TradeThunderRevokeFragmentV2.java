/*
 * Shows a confirmation screen for revoking one pending order, then moves its main button through
 * the revoke lifecycle. onCreate reads the order object, the stock code and name, and the display
 * flag from the fragment arguments. initViewLastChance looks up the views and passes that object
 * to showEntrust, which fills the stock line and the first detail row from either a CommonEntrust
 * or an MGDailyEntrust, then sets the Ready2Revoke state. After that, the owner switches states
 * through setViewState. The shared click listener forwards taps to the ThunderEntrustCallback and
 * uses the current viewState to choose between revoke and back.
 */
package com.elveza.android.common.fragment.v2.thunder;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.trade.bean.CommonEntrust;
import com.elveza.service.trade.bean.MGDailyEntrust;

import java.io.Serializable;

public class TradeThunderRevokeFragmentV2 extends TradeBaseFragment {

    /**
     * 0表示买入
     */
    private int tradeType = 0;
    /**
     * Read from the arguments with a default of true, but the field itself starts false, so it
     * stays false when there is no arguments bundle. When true, the price column shows the order's
     * mWtjg; when false, it shows the fixed entrust-mode label.
     */
    protected volatile boolean useEntrustDict;

    protected TextView titleView;
    protected TextView closeView;
    protected TextView backView;
    protected RelativeLayout stockInfoLayout;
    protected TextView stockNameView;
    protected TextView refreshView;
    protected RelativeLayout tradeDetailLayout;
    protected TextView row1Column1View;
    protected TextView row1Column2View;
    protected TextView row1Column3View;
    protected TextView row2Column1View;
    protected TextView row2Column2View;
    protected TextView row2Column3View;
    protected TextView revokeTipsView;
    protected ImageView errorIconView;
    protected TextView errorMessageView;
    protected View entrustView;
    protected TextView entrustText;
    protected ProgressBar progressBar;

    private String stockName;
    private String stockCode;

    /**
     * 每日委托
     */
    private MGDailyEntrust dailyEntrust;

    private CommonEntrust commonEntrust;

    /**
     * Last state applied by setViewState. The click listener reads it to decide what the main
     * button does, and it is null until the first state is set.
     */
    private ViewState viewState;

    /**
     * Order number copied from mWtbh of whichever entrust object was read or bound last; the
     * refresh tap passes it to onRefreshEntrust.
     */
    private volatile String entrustNo;
    /**
     * Raw order object from the arguments. Only CommonEntrust and MGDailyEntrust instances are
     * displayed; with null or any other type the labels stay as the layout defines them.
     */
    private Serializable entrustData;

    /**
     * Receives every tap; while it is null, onClick returns at once and no button reacts.
     */
    private ThunderEntrustCallback listener;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thunder_trade_revoke_confirm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills entrustData, the stock fields and useEntrustDict, which showEntrust and the bind
        // methods read.
        readArguments();
    }

    /**
     * With no arguments bundle, every field keeps its default. Missing keys fall back to trade
     * type 0, useEntrustDict true, and a dash for the stock code and name. The order number comes
     * from mWtbh of whichever of the two known types the serialized object is.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            tradeType = arguments.getInt("KEY_TRADE_TYPE", 0);

            entrustData = arguments.getSerializable("thunder_common_Entrust");
            useEntrustDict = arguments.getBoolean("thunder_entrust_dict", true);
            stockCode = arguments.getString("stock_code", DataFormatter.SYMBOL_DASH);
            stockName = arguments.getString("stock_name", DataFormatter.SYMBOL_DASH);

            if (entrustData instanceof CommonEntrust) {
                commonEntrust = (CommonEntrust) entrustData;
                entrustNo = commonEntrust.mWtbh;
            } else if (entrustData instanceof MGDailyEntrust) {
                dailyEntrust = (MGDailyEntrust) entrustData;
                entrustNo = dailyEntrust.mWtbh;
            }
        }
    }

    /**
     * Must be called before any tap can have an effect, because every click is dropped while the
     * listener is null.
     */
    public void setListener(ThunderEntrustCallback listener) {
        this.listener = listener;
    }


    /**
     * Looks up every view before anything is bound, because setViewState, setDetailVisible,
     * setRefreshVisible and bindRow use these fields without null checks. Back, close and the main
     * button share one listener, which tells them apart by view id.
     */
    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        titleView = (TextView)mRootView.findViewById(R.id.tv_thunder_title);
        closeView = (TextView)mRootView.findViewById(R.id.tv_thunder_close);
        backView = (TextView)mRootView.findViewById(R.id.iv_thunder_back);
        stockInfoLayout = (RelativeLayout)mRootView.findViewById(R.id.rl_stock_info);
        stockNameView = (TextView)mRootView.findViewById(R.id.tv_stock_name_with_code);
        refreshView = (TextView)mRootView.findViewById(R.id.tv_thunder_refresh);
        tradeDetailLayout = (RelativeLayout)mRootView.findViewById(R.id.rl_trade_detail);
        row1Column1View = (TextView)mRootView.findViewById(R.id.tv_row1_column1);
        row1Column2View = (TextView)mRootView.findViewById(R.id.tv_row1_column2);
        row1Column3View = (TextView)mRootView.findViewById(R.id.tv_row1_column3);
        row2Column1View = (TextView)mRootView.findViewById(R.id.tv_row2_column1);
        row2Column2View = (TextView)mRootView.findViewById(R.id.tv_row2_column2);
        row2Column3View = (TextView)mRootView.findViewById(R.id.tv_row2_column3);
        revokeTipsView = (TextView)mRootView.findViewById(R.id.tv_revoke_tips);
        errorIconView = (ImageView)mRootView.findViewById(R.id.iv_trade_error);
        errorMessageView = (TextView)mRootView.findViewById(R.id.tv_trade_error_message);
        entrustView = mRootView.findViewById(R.id.view_entrust);
        entrustText = (TextView)mRootView.findViewById(R.id.tv_entrust);
        progressBar = (ProgressBar)mRootView.findViewById(R.id.pb_waiting);

        backView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        entrustView.setOnClickListener(clickListener);

        showEntrust(entrustData);
    }

    /**
     * Null data is ignored. Binding writes to views, so a call from a thread without the main
     * looper hands the work to AppUtil2.post instead of running it on the calling thread.
     */
    private void showEntrust(final Object data) {
        if(data == null){
            return;
        }
        // Compares the current thread's looper with the main looper; a thread with no looper gets
        // null here and so counts as non-UI.
        boolean isUi = Looper.myLooper() == Looper.getMainLooper();
        if (!isUi) {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    dispatchEntrust(data);
                }
            });
        } else {
            dispatchEntrust(data);
        }
    }

    /**
     * Chooses the bind method by runtime type; any other type falls through and binds nothing.
     */
    private void dispatchEntrust(Object data) {
        if (data instanceof CommonEntrust) {
            bindCommonEntrust((CommonEntrust) data);
        } else if (data instanceof MGDailyEntrust) {
            bindDailyEntrust((MGDailyEntrust) data);
        }
    }

    /**
     * Recomputes tradeType from the order itself, overriding the argument value: an mMmlb equal to
     * "S" ignoring case gives 1, and anything else, including null, gives 0. The stock line uses
     * the stockName argument plus the order's own mZqdm.
     */
    private void bindCommonEntrust(CommonEntrust common) {
        this.tradeType = "S".equalsIgnoreCase(common.mMmlb) ? 1 : 0;
        this.commonEntrust = common;
        this.entrustNo = this.commonEntrust.mWtbh;

        setStockNameText(stockName + " " + this.commonEntrust.mZqdm);
        setDetailVisible(false);
        // A resId of 0 makes setTitle change only the text and leave any icon alone.
        setTitle(StringResUtil.getString3(R.string.trade_thunder_sell_buy_revoke_confirm), 0);
        setRefreshVisible(false);
        // Row one holds the trade-type label, then either the order price or the mode label
        // depending on useEntrustDict, then the order quantity mWtsl.
        bindRow(getTradeTypeText(),
                useEntrustDict ? commonEntrust.mWtjg : StringResUtil.getString3(R.string.trade_entrust_mode_text),
                commonEntrust.mWtsl,
                StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal, DataFormatter.SYMBOL_DASH),
                commonEntrust.mCjjg,
                commonEntrust.mCjsl);
        setViewState(ViewState.Ready2Revoke);
    }

    /**
     * Same steps as bindCommonEntrust, with MGDailyEntrust fields; a change to one should normally
     * be mirrored in the other.
     */
    private void bindDailyEntrust(MGDailyEntrust daily) {
        this.tradeType = "S".equalsIgnoreCase(daily.mMmlb) ? 1 : 0;
        this.dailyEntrust = daily;
        this.entrustNo = this.dailyEntrust.mWtbh;

        setStockNameText(stockName + " " + dailyEntrust.mZqdm);
        setDetailVisible(false);
        setTitle(StringResUtil.getString3(R.string.trade_thunder_sell_buy_revoke_confirm), 0);
        setRefreshVisible(false);
        bindRow(getTradeTypeText(),
                useEntrustDict ? dailyEntrust.mWtjg : StringResUtil.getString3(R.string.trade_entrust_mode_text),
                dailyEntrust.mWtsl,
                StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_deal, DataFormatter.SYMBOL_DASH),
                dailyEntrust.mCjjg,
                dailyEntrust.mCjsl);
        setViewState(ViewState.Ready2Revoke);
    }

    public void setViewState(ViewState state) {
        setViewState(state, "");
    }

    /**
     * Returns before touching any view while the fragment is being removed or is detached, and
     * viewState then keeps its previous value. Each case sets only the views it lists, so anything
     * it skips keeps what the previous state left: for example, Ready2Revoke neither clears the
     * button icon nor restores the title.
     */
    public void setViewState(ViewState state, String errorMsg) {
        TradeLog.logDebug(TAG, String.format("changeViewState viewState=%s,errorMsg=%s", state, errorMsg));
        if (isRemoving() || isDetached()) {
            return;
        }
        viewState = state;
        switch (state) {
            case Ready2Revoke:
                //撤单预览
                backView.setVisibility(View.VISIBLE);
                entrustText.setText(R.string.trade_thunder_sell_buy_confirm_revoke);
                progressBar.setVisibility(View.GONE);
                // Reattaches the listener and re-enables the button, which Revokeing and
                // RevokeStatusQuerying disable.
                entrustView.setOnClickListener(clickListener);
                entrustView.setClickable(true);
                entrustView.setEnabled(true);
                setRefreshVisible(false);
                revokeTipsView.setVisibility(View.VISIBLE);

                break;
            case Revokeing:
                //正在提交
                backView.setVisibility(View.GONE);
                entrustText.setText(R.string.trade_thunder_sell_buy_revoking);
                entrustText.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                        null);
                progressBar.setVisibility(View.VISIBLE);
                entrustView.setClickable(false);
                entrustView.setEnabled(false);
                setRefreshVisible(false);
                revokeTipsView.setVisibility(View.INVISIBLE);
                break;
            // setDetailVisible(true) hides the tips, stock line and details and shows the error
            // icon with errorMsg. The button stays enabled so that, in this state, a tap reaches
            // listener.onBack.
            case RevokeFail:
                backView.setVisibility(View.GONE);
                setTitle(StringResUtil.getString3(R.string.trade_thunder_sell_buy_revoke_commit_fail), 0);
                setDetailVisible(true);
                setErrorText(errorMsg);
                entrustText.setText(R.string.trade_thunder_sell_buy_go_entrust);
                entrustText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                progressBar.setVisibility(View.GONE);
                entrustView.setClickable(true);
                entrustView.setEnabled(true);
                setRefreshVisible(false);
                break;
            // The button shows the revoked text with a leading icon placed 10 dp from the text,
            // and stays disabled.
            case RevokeSuc:
                //成功
                backView.setVisibility(View.GONE);
                entrustText.setText(R.string.trade_thunder_sell_buy_revoked);

                // mActivity must still be attached here, since the resources come from it.
                Drawable icon = mActivity.getResources().getDrawable(
                        R.drawable.trade_thunder_wtzt_cancel_buy);
                entrustText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                entrustText.setCompoundDrawablePadding(DensityUtil.dpToPx(mActivity, 10.0F));
                progressBar.setVisibility(View.GONE);
                entrustView.setClickable(false);
                entrustView.setEnabled(false);
                setRefreshVisible(false);
                revokeTipsView.setVisibility(View.INVISIBLE);
                break;
            case RevokeStatusQuerying:

                backView.setVisibility(View.GONE);
                setTitle(StringResUtil.getString3(R.string.trade_thunder_sell_buy_query_revoke), 0);
                entrustText.setText(R.string.trade_thunder_sell_buy_querying_result);
                entrustText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                progressBar.setVisibility(View.VISIBLE);
                entrustView.setClickable(false);
                entrustView.setEnabled(false);
                setRefreshVisible(false);
                revokeTipsView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * An empty or null title leaves the current text in place, and a resId of 0 skips the icon.
     * The drawable needs explicit bounds because setCompoundDrawables, unlike the
     * WithIntrinsicBounds variant, draws with whatever bounds the drawable already has. An
     * exception while loading the icon is printed, and the text that was already set stays.
     */
    private void setTitle(CharSequence title, int resId) {
        if (titleView == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (resId == 0) {
            return;
        }
        try {
            Drawable drawable = mActivity.getResources().getDrawable(resId);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                titleView.setCompoundDrawables(drawable, null, null, null);
                titleView.setCompoundDrawablePadding(
                        DensityUtil.dpToPx(mActivity, 5.0F));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setStockNameText(CharSequence stockNameText) {
        if (stockNameView != null) {
            stockNameView.setText(stockNameText);
        }
    }

    /**
     * Writes only the first row: column1 as plain text, column2 as a number rounded to three
     * places, and column3 through bindText.
     */
    private void bindRow(String column1, String column2, String column3,
                         String column4,
                         String column5, String column6) {
        row1Column1View.setText(column1);
        bindNumber(row1Column2View, column2, 3);
        bindText(row1Column3View, column3);
    }

    /**
     * The click listener is attached only when the view is shown; hiding uses GONE, so the view
     * takes no layout space.
     */
    private void setRefreshVisible(boolean isVisible) {
        refreshView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if(isVisible) {
            refreshView.setOnClickListener(clickListener);
        }
    }

    /**
     * true switches to the error layout: tips, stock line and details are hidden, and the error
     * icon and message are shown. false shows stock line and details and hides the error views,
     * but leaves the tips visibility unchanged.
     */
    private void setDetailVisible(boolean isError) {
        if (isError) {
            revokeTipsView.setVisibility(View.GONE);
        }

        stockInfoLayout.setVisibility(isError ? View.GONE : View.VISIBLE);
        tradeDetailLayout.setVisibility(isError ? View.GONE : View.VISIBLE);

        errorIconView.setVisibility(isError ? View.VISIBLE : View.GONE);
        errorMessageView.setVisibility(isError ? View.VISIBLE : View.GONE);
    }

    private void setErrorText(CharSequence message) {
        errorMessageView.setText(message);
    }

    /**
     * Type 0 yields the buy label and any other value the sell label; both formats are filled with
     * a dash.
     */
    private String getTradeTypeText() {
        if (tradeType == 0) {
            return StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_entrust_buy,
                    DataFormatter.SYMBOL_DASH);
        } else {
            return StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_entrust_sell,
                    DataFormatter.SYMBOL_DASH);
        }
    }

    /**
     * Decimal strings are shown unchanged, and so are other values that
     * TradeUtils.isNotEmptyAndNotDash accepts. Anything else is replaced with the dash symbol, so
     * the cell is never left blank.
     */
    private void bindText(TextView textView, String value) {
        if (TradeUtils.isDecimal(value)) {
            textView.setText(value);
        } else {
            if (TradeUtils.isNotEmptyAndNotDash(value)) {
                textView.setText(value);
            } else {
                textView.setText(DataFormatter.SYMBOL_DASH);
            }
        }
    }

    /**
     * Values that TradeUtils.matchesPattern accepts are rounded by DecimalMath.roundScale to
     * decimal places. Only when decimal is 3 does a result of exactly "0.000" turn into a dash, so
     * a zero price such as "0" reads as no price. Values that fail the pattern follow the same
     * rule as bindText.
     */
    private void bindNumber(TextView textView, String value, int decimal) {
        if (TradeUtils.matchesPattern(value)) {
            //保留小数位
            String numStr = DecimalMath.roundScale(value, decimal);
            if ("0.000".equals(numStr) && decimal == 3) {
                textView.setText(DataFormatter.SYMBOL_DASH);
            } else {
                textView.setText(numStr);
            }
        } else {
            if (TradeUtils.isNotEmptyAndNotDash(value)) {
                textView.setText(value);
            } else {
                textView.setText(DataFormatter.SYMBOL_DASH);
            }
        }
    }

    /**
     * Each tap first disables the tapped view for 1000 ms through ViewClickUtil, then dispatches
     * on the view id. The back arrow reports onConfirm and the close view reports onClose. The
     * main button sends entrustData to onRevokeEntrust only in Ready2Revoke, and calls onBack only
     * in RevokeFail; in the other states it does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener == null) {
                return;
            }
            ViewClickUtil.disableClickTemporarily(view, 1000);
            int id = view.getId();
            if (id == R.id.tv_thunder_refresh) {
                listener.onRefreshEntrust(view, entrustNo);
            } else if (id == R.id.iv_thunder_back) {
                listener.onConfirm(view);
            } else if (id == R.id.tv_thunder_close) {
                listener.onClose(view);
            } else if (id == R.id.view_entrust) {
                if (viewState == ViewState.Ready2Revoke) {
                    listener.onRevokeEntrust(view, entrustData);
                } else if (viewState == ViewState.RevokeFail) {
                    listener.onBack(view);
                }
            }
        }
    };

    /**
     * States the screen can be in: revoke preview, submitting, failure, success and status query.
     * setViewState has one case for each.
     */
    public enum ViewState {
        Ready2Revoke, Revokeing, RevokeFail, RevokeSuc, RevokeStatusQuerying
    }

}
