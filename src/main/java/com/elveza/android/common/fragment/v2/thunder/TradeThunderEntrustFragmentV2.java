/*
 * Shows the confirmation panel for a quick buy or sell order and moves its confirm button through
 * a small set of states. onCreate reads the arguments: the trade type, six display strings and a
 * tip. initViewLastChance finds the views, binds those values to the title, a three-by-two grid of
 * text and the tip view, and then enters Ready2Entrust. changeViewState restyles the title, the
 * button, the progress bar and the normal and error layouts for each ViewState. onClick forwards
 * back, close and confirm taps to the ThunderStatusView listener, and the current state decides
 * which call a confirm tap makes.
 */
package com.elveza.android.common.fragment.v2.thunder;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.TradeLog;

import skin.lib.SkinManager;

public class TradeThunderEntrustFragmentV2 extends TradeBaseFragment implements View.OnClickListener {

    private TextView backButton;
    private TextView titleView;
    private TextView closeButton;

    private View normalLayout;
    private TextView row1Column1;
    private TextView row1Column2;
    private TextView row2Column1;
    private TextView row2Column2;
    private TextView row3Column1;
    private TextView row3Column2;

    private View errorLayout;
    private TextView errorMsgView;

    private TextView tipsView;

    private View entrustLayout;
    private TextView entrustText;
    private ProgressBar progressBar;

    /**
     * 0 selects buy titles and red styling; any other value selects sell.
     */
    private int tradeType;
    /**
     * Needs at least six entries. A null or shorter array leaves the grid with its layout
     * defaults.
     */
    private String[] displayContent;
    private String tips;

    /**
     * The last state applied by changeViewState; onClick reads it to decide what a confirm tap
     * does.
     */
    private ViewState viewState;
    /**
     * Set from outside through setListener and cleared in onDestroy. Every use of it is
     * null-checked, so with no listener the taps do nothing.
     */
    private ThunderStatusView listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before initViewLastChance binds them. With no arguments,
        // tradeType stays 0 (buy) and the content and tip stay null.
        readArguments();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("BUNDLE_KEY_TRADE_TYPE", 0);
            displayContent = bundle.getStringArray("BUNDLE_KEY_DISPLAY_CONTENT");
            tips = bundle.getString("BUNDLE_KEY_TIPS");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_thunder_entrust_base_v2;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        backButton = (TextView) mRootView.findViewById(R.id.iv_back);
        titleView = (TextView) mRootView.findViewById(R.id.tv_title);
        closeButton = (TextView) mRootView.findViewById(R.id.tv_close);

        normalLayout = mRootView.findViewById(R.id.view_normal_layout);
        row1Column1 = (TextView) mRootView.findViewById(R.id.tv_row1_column1);
        row1Column2 = (TextView) mRootView.findViewById(R.id.tv_row1_column2);
        row2Column1 = (TextView) mRootView.findViewById(R.id.tv_row2_column1);
        row2Column2 = (TextView) mRootView.findViewById(R.id.tv_row2_column2);
        row3Column1 = (TextView) mRootView.findViewById(R.id.tv_row3_column1);
        row3Column2 = (TextView) mRootView.findViewById(R.id.tv_row3_column2);

        errorLayout = mRootView.findViewById(R.id.view_error_layout);
        errorMsgView = (TextView) mRootView.findViewById(R.id.tv_error_msg);

        tipsView = (TextView) mRootView.findViewById(R.id.tv_tips);

        entrustLayout = mRootView.findViewById(R.id.view_entrust);
        entrustText = (TextView) mRootView.findViewById(R.id.tv_entrust);
        progressBar = (ProgressBar) mRootView.findViewById(R.id.pb_waiting);

        // The views have to be found before bindData and changeViewState touch them. The panel
        // always opens in Ready2Entrust.
        bindData();
        changeViewState(ViewState.Ready2Entrust);
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        if (tradeType == 0) {
            titleView.setText(R.string.buy_sell_panel_buy_title_v2);
        } else {
            titleView.setText(R.string.buy_sell_panel_sell_title_v2);
        }

        // Entry i goes to row i/2+1, column i%2+1. For example, entries 4 and 5 fill the bottom
        // row with the price and amount values.
        if (displayContent != null && displayContent.length >= 6) {
            row1Column1.setText(displayContent[0]);
            row1Column2.setText(displayContent[1]);
            row2Column1.setText(displayContent[2]);
            row2Column2.setText(displayContent[3]);
            row3Column1.setText(displayContent[4]);
            row3Column2.setText(displayContent[5]);
        }

        tipsView.setText(tips);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void changeViewState(ViewState viewState) {
        // Uses an empty error message, which only the EntrustFail state displays.
        changeViewState(viewState, "");
    }

    public void changeViewState(ViewState viewState, String errorMsg) {
        // The log is written before the guard, so a call on a removing or detached fragment is
        // logged but changes no views and no state.
        TradeLog.logDebug(TAG, String.format("changeViewState viewState=%s,errorMsg=%s", viewState, errorMsg));
        if (isRemoving() || isDetached()) {
            return;
        }
        this.viewState = viewState;
        switch (viewState) {
            case Ready2Entrust:
                // Restores the normal layout and an enabled confirm button with white text, which
                // undoes the error styling that EntrustFail applies.
                if (tradeType == 0) {
                    titleView.setText(R.string.buy_sell_panel_buy_title_v2);
                    entrustLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn_v2));
                    entrustText.setText(R.string.buy_sell_panel_buy_confirm_v2);
                } else {
                    titleView.setText(R.string.buy_sell_panel_sell_title_v2);
                    entrustLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
                    entrustText.setText(R.string.buy_sell_panel_sell_confirm_v2);
                }
                normalLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                entrustText.setTextColor(mActivity.getResources().getColor(R.color.white));
                entrustLayout.setOnClickListener(this);
                entrustLayout.setClickable(true);
                entrustLayout.setEnabled(true);
                break;
            case Entrusting:
                // While the order is in progress, the back button is hidden and the confirm button
                // is disabled.
                backButton.setVisibility(View.GONE);
                entrustText.setText(R.string.buy_sell_panel_entrusting_v2);
                entrustText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                progressBar.setVisibility(View.VISIBLE);
                entrustLayout.setClickable(false);
                entrustLayout.setEnabled(false);
                break;
            case EntrustSuc:
                entrustText.setText(R.string.buy_sell_panel_entrust_suc_v2);
                // The drawable is placed in the left slot of the compound drawables, 10 dp from
                // the text, and the button stays disabled.
                Drawable right = mActivity.getResources().getDrawable(R.drawable.buy_sell_panel_commit_suc_v2);
                entrustText.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
                entrustText.setCompoundDrawablePadding(DensityUtil.dip2px(mActivity, 10.0F));
                progressBar.setVisibility(View.GONE);
                entrustLayout.setClickable(false);
                entrustLayout.setEnabled(false);
                break;
            case EntrustFail:
                // Switches to the error layout with the given message and an outlined retry button
                // in the trade side's colour. The button is re-enabled, so a tap reaches onClick
                // and calls resetView.
                titleView.setText(R.string.buy_sell_panel_entrust_fail_v2);
                normalLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorMsgView.setText(errorMsg);

                if (tradeType == 0) {
                    entrustLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_red_stroke_btn_v2));
                    entrustText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
                    entrustText.setText(R.string.buy_sell_panel_buy_once_again_v2);
                } else {
                    entrustLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_stroke_btn_v2));
                    entrustText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
                    entrustText.setText(R.string.buy_sell_panel_sell_once_again_v2);
                }
                entrustText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                progressBar.setVisibility(View.GONE);
                entrustLayout.setClickable(true);
                entrustLayout.setEnabled(true);
                break;
            case EntrustStatusQuerying:
                // Uses the same disabled look with a progress bar as Entrusting, under a
                // status-query title; the back button's visibility is left unchanged.
                titleView.setText(R.string.buy_sell_panel_query_entrust_status_title_v2);
                entrustText.setText(R.string.buy_sell_panel_entrust_status_querying_v2);
                entrustText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                progressBar.setVisibility(View.VISIBLE);
                entrustLayout.setClickable(false);
                entrustLayout.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener means the fragment no longer holds it after destruction.
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        // Back calls showLoading on the listener, and close calls hideLoading.
        if (v.getId() == R.id.iv_back) {

            if (listener != null) {
                listener.showLoading();
            }

        } else if (v.getId() == R.id.tv_close) {

            if (listener != null) {
                listener.hideLoading();
            }

        } else if (v.getId() == R.id.view_entrust) {

            // A confirm tap calls resetView in EntrustFail and showError in Ready2Entrust. In
            // every other state it calls nothing, and those states also disable the button.
            if (listener != null) {
                if (viewState == ViewState.EntrustFail) {
                    listener.resetView();
                } else if (viewState == ViewState.Ready2Entrust) {
                    listener.showError();
                }
            }
            // Runs after every confirm tap, even when there is no listener, passing the value 1000
            // along with the tapped view.
            ViewClickUtil.disableClickTemporarily(v, 1000);
        }
    }

    public void setListener(ThunderStatusView listener) {
        this.listener = listener;
    }

    /**
     * Only EntrustFail and Ready2Entrust make a confirm tap do anything in onClick. Entrusting,
     * EntrustSuc and EntrustStatusQuerying keep the button disabled.
     */
    public enum ViewState {
        Ready2Entrust,//准备委托
        Entrusting,//委托中
        EntrustFail,//委托失败
        EntrustSuc,//委托成功
        EntrustStatusQuerying//查询委托状态中
    }
}
