/*
 * A bottom-docked dialog fragment that offers a stock's extra functions. newInstance packs the
 * stock, chart and flags into the arguments, and onCreate reads them back and derives canTrade.
 * onCreateView then picks the function entries from the stock's flags and shows them as a
 * horizontal strip when canTrade is true, or as a three-column grid otherwise, above a row of
 * buttons. refreshSelfGroupText and updateDealType are public so callers can relabel those buttons
 * later. Both return early until onCreateView has bound the views. setListener must be called
 * before onCreateView, because the listener is handed to the adapter created there.
 */
package com.elveza.android.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.DockMoreFunctionAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockChart;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.CoverStockUtils;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class DockMoreDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String KEY_MODE = "KEY_MODE";
    private static final String KEY_STOCK = "KEY_STOCK";
    private static final String KEY_CHART = "KEY_CHART";
    private static final String KEY_HK_WLNX = "KEY_HK_WLNX";
    /**
     * dockMode comes from the arguments; canTrade is true only when dockMode is set and
     * DealModeSettings reports deal mode, and it drives the list layout, several entries and the
     * button labels.
     */
    private boolean dockMode;
    private boolean canTrade;
    private Stock stock;
    private StockChart stockChart;
    private boolean showWlnxHk;

    /**
     * These views stay null until onCreateView binds them, which is why the public refresh methods
     * null-check them.
     */
    private TextView selfGroupText, dealTypeText;
    private TextView checkHoldingText;
    private LinearLayout moreDealTypeLayout;
    private LinearLayout midButtonLayout;
    private LinearLayout holdingLayout;
    private LinearLayout settingLayout;
    private View topDivider;

    private DockMoreFunctionAdapter.OnFuncClickListener listener;

    /**
     * stock must be non-null, because onCreateView dereferences it without a check. The stock and
     * the chart are stored with putSerializable, so both must be Serializable.
     */
    public static DockMoreDialog newInstance(Stock stock, StockChart stockChart, boolean dockMode, boolean showWlnxHk) {
        DockMoreDialog dialog = new DockMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_STOCK, stock);
        bundle.putSerializable(KEY_CHART, stockChart);
        bundle.putBoolean(KEY_MODE, dockMode);
        bundle.putBoolean(KEY_HK_WLNX, showWlnxHk);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the sheet theme; onStart then pins the window to the
        // bottom.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_DataSheet);
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default: stock stays null and both flags stay
        // false.
        if (bundle != null) {
            stock = (Stock) bundle.getSerializable(KEY_STOCK);
            stockChart = (StockChart) bundle.getSerializable(KEY_CHART);
            dockMode = bundle.getBoolean(KEY_MODE, false);
            showWlnxHk = bundle.getBoolean(KEY_HK_WLNX, false);
        }

        // 是否可以买卖
        canTrade = DealModeSettings.isInDealMode() && dockMode;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The layout is inflated with no parent, so the window size is set in onStart and not
        // here.
        View view = layoutInflater.inflate(R.layout.dialog_dock_more_grid, null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rcv_grid);

        // Insertion order is the on-screen order. Example: an A-share that is neither DaPan nor
        // Bankuai, is valid, is not coverable and is not an OTC fund, with dockMode false,
        // showWlnxHk false and a chart other than ONE_DAY or FIVE_DAY, yields diagnosis, similarK,
        // alarm, estimate, playback, align, interval and remark, which is 8 entries.
        List<DockMoreFunctionAdapter.FuncEnum> data = new ArrayList<>();
        // 0.发帖
        if (canTrade) {
            data.add(DockMoreFunctionAdapter.FuncEnum.sendPost);
        }
        // 1.编辑分组（已加自选且可以买卖时显示）
        if (SelfStockManager.getInstance().isStockInAnyGroup(stock.getStockCodeWithMarket()) && canTrade) {
            // Added under the same condition in which refreshSelfGroupText switches the button to
            // its removal label, so group editing stays reachable from the strip.
            data.add(DockMoreFunctionAdapter.FuncEnum.editSelfGroup);
        }
        // 2.技术诊断
        if (stock.isAShare()) {
            data.add(DockMoreFunctionAdapter.FuncEnum.diagnosis);
        }
        // 3.历史相似
        if (stock.isAShare()) {
            data.add(DockMoreFunctionAdapter.FuncEnum.similarK);
        }
        // 4.预警
        if (StockMarketUtil.isValidStock(stock)) {
            data.add(DockMoreFunctionAdapter.FuncEnum.alarm);
        }
        // 5.估值
        if (stock.isAShare() && !isDaPanOrBankuai(stock)) {
            // estimate and estimateIndex never both appear, because this one excludes exactly the
            // stocks that the next check accepts.
            data.add(DockMoreFunctionAdapter.FuncEnum.estimate);
        }
        // 5.估值(大盘、板块)
        if (isDaPanOrBankuai(stock)) {
            data.add(DockMoreFunctionAdapter.FuncEnum.estimateIndex);
        }
        // 6.回放
        if (stock.isAShare()) {
            data.add(DockMoreFunctionAdapter.FuncEnum.playback);
        }
        if (CoverStockUtils.isCoverable(stock)) {
            data.add(DockMoreFunctionAdapter.FuncEnum.cover);
        }
        // align is the one entry added unconditionally, alongside remark below.
        data.add(DockMoreFunctionAdapter.FuncEnum.align);
        if (showWlnxHk) {
            data.add(DockMoreFunctionAdapter.FuncEnum.wlnxHK);
        }
        if (!stock.isOtcFund()) {
            // The interval entry is left out for OTC funds and for the ONE_DAY and FIVE_DAY
            // charts. A null chart matches neither constant, so it still gets the entry.
            if (stockChart != StockChart.ONE_DAY && stockChart != StockChart.FIVE_DAY) {
                data.add(DockMoreFunctionAdapter.FuncEnum.interval);
            }
        }
        // 10.备注
        data.add(DockMoreFunctionAdapter.FuncEnum.remark);

        // 切换买卖模式
        if (dockMode && !canTrade) {
            // This entry appears only when dockMode is set but deal mode is off, the one case
            // where canTrade is false in dock mode.
            data.add(DockMoreFunctionAdapter.FuncEnum.switchTrade);
        }

        // 可买卖时横向列表，否则三列网格
        if (canTrade) {
            view.findViewById(R.id.ll_funcs).setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new DockMoreFunctionAdapter(data, stock, true, listener));
        } else {
            view.findViewById(R.id.ll_funcs).setVisibility(View.GONE);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(new DockMoreFunctionAdapter(data, stock, false, listener));
            // With three columns, more than 9 entries need a fourth row. For example, 10 entries
            // make 4 rows, so the grid is capped at 232dp and scrolls instead of growing.
            if (data.size() > 9) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                params.height = DensityUtil2.dp2px(232.0F);
                recyclerView.setLayoutParams(params);
            }
        }

        view.findViewById(R.id.btn_close).setOnClickListener(this);

        selfGroupText = (TextView) view.findViewById(R.id.tv_self_group);
        dealTypeText = (TextView) view.findViewById(R.id.tv_deal_type);
        checkHoldingText = (TextView) view.findViewById(R.id.tv_check_holding);
        moreDealTypeLayout = (LinearLayout) view.findViewById(R.id.btn_more_deal_type);
        midButtonLayout = (LinearLayout) view.findViewById(R.id.ll_btn_more_mid);
        holdingLayout = (LinearLayout) view.findViewById(R.id.btn_more_holding);
        topDivider = view.findViewById(R.id.top_divider);
        // The divider only appears with the horizontal strip that canTrade enables.
        topDivider.setVisibility(canTrade ? View.VISIBLE : View.GONE);
        settingLayout = (LinearLayout) view.findViewById(R.id.btn_more_setting);
        settingLayout.setVisibility(stock.isOtcFund() ? View.GONE : View.VISIBLE);

        // This must run after midButtonLayout is bound. The refresh calls that follow also depend
        // on the views bound above.
        adjustChildWidths();

        refreshSelfGroupText();
        // 刷新交易类型对应的按钮显示
        updateDealType(DealModeSettings.getDealModeHs());

        return view;
    }

    /**
     * Every child gets a quarter of the screen width, whatever the child count. For example, a
     * 1080px screen gives each child 270px. Each child must be a LinearLayout with
     * LinearLayout.LayoutParams, or the casts fail.
     */
    private void adjustChildWidths() {
        for (int i = 0; i < midButtonLayout.getChildCount(); i++) {
            LinearLayout child = (LinearLayout) midButtonLayout.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth() / 4;
            child.setLayoutParams(layoutParams);
        }
    }

    /**
     * The label has three states. It offers adding when the stock is in no group. It offers group
     * editing when the stock is in a group and canTrade is false, and removal when canTrade is
     * true. Call this again after watchlist membership changes.
     */
    public void refreshSelfGroupText() {
        if (stock == null || selfGroupText == null) {
            return;
        }

        if (!SelfStockManager.getInstance().isStockInAnyGroup(stock.getStockCodeWithMarket())) {
            selfGroupText.setText("加自选");
            selfGroupText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
            Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_dock_more_add_self);
            selfGroupText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            // Without canTrade the editSelfGroup entry is absent from the list, so this button
            // carries group editing instead.
            if (!canTrade) {
                selfGroupText.setText("编辑分组");
                selfGroupText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_dock_more_edit_group);
                selfGroupText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                selfGroupText.setText("删自选");
                selfGroupText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_dock_more_remove_self);
                selfGroupText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }

    /**
     * A dealType of 1 selects the first label set, and any other value selects the second. The
     * holding row's visibility is set even when the deal-type row is hidden. holdingLayout is
     * bound in the same pass as dealTypeText, so the null check above covers it.
     */
    public void updateDealType(int dealType) {
        if (stock == null || dealTypeText == null || moreDealTypeLayout == null) {
            return;
        }

        // 信用标的才能显示沪深或信用
        if (stock.isSupportCreditTrade() && ModuleRouter.getService(TradeConfig.class).isDebugMode()) {
            // The deal-type switch is shown only when the stock supports credit trade and the
            // TradeConfig service reports debug mode.
            moreDealTypeLayout.setVisibility(View.VISIBLE);

            if (dealType == 1) {
                dealTypeText.setText("切换沪深交易");
                Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_dock_more_hs);
                dealTypeText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                if (checkHoldingText != null) {
                    checkHoldingText.setText("查看信用持仓");
                }
            } else {
                dealTypeText.setText("切换信用交易");
                Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_dock_more_credit);
                dealTypeText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                if (checkHoldingText != null) {
                    checkHoldingText.setText("查看持仓");
                }
            }
        } else {
            moreDealTypeLayout.setVisibility(View.GONE);
        }

        // 是否可交易决定查看持仓的显示
        holdingLayout.setVisibility(stock.isSupportTrade() ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog window exists by onStart. It is pinned to the bottom at full width with
     * wrap-content height. Any exception, such as from a missing dialog, is logged and not thrown.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        } catch (Exception e) {
            Logger3.e("DockMoreDialog", e.getMessage());
        }
    }

    /**
     * Nothing is shown when this fragment is already added or the manager already holds a fragment
     * with the same tag, so repeated taps open one dialog. Exceptions from the transaction are
     * logged.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (!isAdded() && manager.findFragmentByTag(tag) == null) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            Logger3.e("DockMoreDialog", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Records the close event before dismissing. dismissAllowingStateLoss lets dismissal go
        // ahead even after the host has saved its state, and any exception here is swallowed.
        if (v.getId() == R.id.btn_close) {
            try {
                TrackingUtil.trackStockEvent("fx.db.more.qx", stock);
                dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    // 判断是否为大盘或者板块
    private boolean isDaPanOrBankuai(Stock stock) {
        // A null stock counts as neither, so the checks in onCreateView treat it as an ordinary
        // stock.
        if (stock == null) {
            return false;
        }
        return stock.isDaPan() || stock.isBankuai();
    }

    /**
     * Must be called before onCreateView. Reassigning the field later does not reach the adapter
     * that already holds the old value.
     */
    public void setListener(DockMoreFunctionAdapter.OnFuncClickListener listener) {
        this.listener = listener;
    }

}
