/*
 * Fills a limit-up panel: two PanelViews and nine text fields, all from the first LimitUpChartInfo
 * that LimitUpChartInfoListModel returns. Requests are made on resume, on a hint click and on
 * setDate. Results go to the inner ChartCallback, which binds the values, or shows a dash-filled
 * error state when there is no item. On a failed request it keeps the current content or hides
 * both layouts behind the hint, depending on whether lastKey matches the loader's market code.
 * setKeyword and setDate both set that market code, and each bound item with a date is reported to
 * the optional DateListener.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.LimitUpSubjectActivity;
import com.elveza.android.stockpick.list.LimitUpChartInfoListModel;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.stockpick.ui.PanelView;
import com.elveza.service.bean.LimitUpChartInfo;

import skin.lib.SkinManager;

/**
 * 功能：显示涨停板面板
 */

public class LimitUpChartInfoSegment extends Segment
        implements LimitUpSubjectActivity.DateRefreshable {

    private PanelView holdSuggestionPanel;
    private PanelView earnEffectPanel;
    private SimpleScaleTextView limitUpText;
    private SimpleScaleTextView natureLimitUpText;
    private SimpleScaleTextView yiZiLimitUpText;
    private SimpleScaleTextView kaiBanLimitUpText;

    private SimpleScaleTextView limitUpRateText;
    private SimpleScaleTextView limitUpNumText;
    private SimpleScaleTextView getLimitUpText;
    private SimpleScaleTextView zuoriLimitUpRateText;
    private SimpleScaleTextView zuoriLimitUpNumText;

    private LimitUpChartInfoListModel dataLoader;
    /**
     * Optional; while null, bound dates are not reported.
     */
    private DateListener dateListener;

    private View panelLayout;
    private View chartLayout;
    /**
     * Market code whose data was last bound; it is set only in bindInfo, so error states and
     * failures leave it unchanged.
     */
    private String lastKey;
    private LoadingView loadingView;

    public LimitUpChartInfoSegment(Activity activity, @NonNull View root, @NonNull RequestManager reqModelManager) {
        super(activity, root, reqModelManager);
        earnEffectPanel = findViewById2(R.id.pl_earn_effect);
        holdSuggestionPanel = findViewById2(R.id.pl_hold_suggestion);
        limitUpText = findViewById2(R.id.tv_ztjs);
        natureLimitUpText = findViewById2(R.id.tv_ztjs_zr);
        yiZiLimitUpText = findViewById2(R.id.tv_ztjs_yz);
        kaiBanLimitUpText = findViewById2(R.id.tv_ztjs_kb);
        limitUpRateText = findViewById2(R.id.tv_fbl);
        limitUpNumText = findViewById2(R.id.tv_fbl_zt);
        getLimitUpText = findViewById2(R.id.tv_fbl_cj);
        zuoriLimitUpRateText = findViewById2(R.id.tv_zrztbx);
        zuoriLimitUpNumText = findViewById2(R.id.tv_zrztbx_zrzt);

        panelLayout = findViewById2(R.id.layout_panel);
        chartLayout = findViewById2(R.id.layout_chart);

        loadingView = findViewById2(R.id.v_loading);
        // Tapping the hint shows the spinner again and repeats the request with the current market
        // code.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                loadData();
            }
        });

        // Results go to the inner ChartCallback, not to this segment.
        dataLoader = new LimitUpChartInfoListModel(new ChartCallback());
        getReqModelManager2().addListener(dataLoader);
    }

    /**
     * Only sets the loader's market code; the request comes on resume, on a hint tap or on
     * setDate.
     */
    public void setKeyword(String key) {
        dataLoader.setMarketCode(key);
    }

    public void setDateListener(DateListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        dataLoader.request();
    }

    @Override
    public void setDate(final String date) {
        // The date goes through setMarketCode, the same setter setKeyword uses, so it replaces any
        // keyword as the loader's key, and it is what handleError compares with lastKey; the
        // request follows at once.
        dataLoader.setMarketCode(date);
        dataLoader.request();
    }

    /**
     * Built from the first loaded item, as in "涨停家数 12；封板率 70.5%" for the values "12" and "70.5";
     * a null or empty list, or a null first item, gives the fixed text with zeros.
     */
    public String getSummaryText() {
        String text = "涨停家数 0；封板率 0";
        if (dataLoader.getDataList() != null && dataLoader.getDataList().size() > 0) {
            LimitUpChartInfo data = (LimitUpChartInfo) dataLoader.getDataList().get(0);
            if (data != null) {
                text = "涨停家数 " + data.getLimitUpNum() + "；封板率 " + data.getLimitUpRate() + "%";
            }
        }
        return text;
    }

    /**
     * Required by DateRefreshable but does nothing here; reloads come from setDate, onResume and
     * the hint.
     */
    @Override
    public void refresh() {
    }

    private class ChartCallback implements ModelCallback {
        @Override
        public void onSuccess(boolean firstPage, boolean isLocal, boolean noMoreData) {
            // Only the first item is used; an empty list or a null first item is handled like no
            // data.
            LimitUpChartInfo info = null;
            if (dataLoader.getDataList() != null && dataLoader.getDataList().size() > 0) {
                info = (LimitUpChartInfo) dataLoader.getDataList().get(0);
            }
            if (info == null) {
                showErrorState();
                return;
            }
            bindInfo(info);
        }

        @Override
        public void onNoData(String data) {
            showErrorState();
        }

        @Override
        public void onError(int id, String msg, boolean isLocal) {
            handleError();
        }

        private void bindInfo(LimitUpChartInfo info) {
            showContent();
            // The listener is called only for a non-empty date, before any value is bound.
            if (dateListener != null && !TextUtils.isEmpty(info.getDate())) {
                dateListener.onDateSelected(info.getDate());
            }
            // Records the key this content belongs to, so handleError can later tell whether the
            // content still matches the current request.
            lastKey = dataLoader.getMarketCode();
            // Format string from resources; each percentage field fills it with the raw rate text.
            String suffix = getResources2().getString(R.string.stk_suffix_percent);
            earnEffectPanel.setValue(info.getEarnEffectValue()).show();
            holdSuggestionPanel.setValue(info.getSuggestHoldValue()).show();
            // Empty values show a dash; the limit-up number appears both here and in
            // limitUpNumText.
            limitUpText.setText(TextUtils.isEmpty(info.getLimitUpNum()) ? DataFormatter.SYMBOL_DASH : info.getLimitUpNum());
            natureLimitUpText.setText(TextUtils.isEmpty(info.getNatureLimitUp()) ? DataFormatter.SYMBOL_DASH : info.getNatureLimitUp());
            yiZiLimitUpText.setText(TextUtils.isEmpty(info.getYiZiLimitUp()) ? DataFormatter.SYMBOL_DASH : info.getYiZiLimitUp());
            kaiBanLimitUpText.setText(TextUtils.isEmpty(info.getKaiBanLimitUp()) ? DataFormatter.SYMBOL_DASH : info.getKaiBanLimitUp());
            if (!TextUtils.isEmpty(info.getLimitUpRate())) {
                limitUpRateText.setText(String.format(suffix, info.getLimitUpRate()));
                // The rate's color comes from comparing it with "65" in StockColorUtils; an empty
                // rate uses the skin's invest_stock_rise color.
                limitUpRateText.setTextColor(StockColorUtils.getColorByCompare(info.getLimitUpRate(), "65"));
            } else {
                limitUpRateText.setText(DataFormatter.SYMBOL_DASH);
                limitUpRateText.setTextColor(SkinManager.getSkinResources().getColor(R.color.invest_stock_rise));
            }
            limitUpNumText.setText(TextUtils.isEmpty(info.getLimitUpNum()) ? DataFormatter.SYMBOL_DASH : info.getLimitUpNum());
            getLimitUpText.setText(TextUtils.isEmpty(info.getGetLimitUp()) ? DataFormatter.SYMBOL_DASH : info.getGetLimitUp());
            if (!TextUtils.isEmpty(info.getZuoriLimitUpCondition())) {
                zuoriLimitUpRateText.setText(String.format(suffix, info.getZuoriLimitUpCondition()));
                // The color comes from the condition text itself; an empty value falls back to the
                // skin's rise color.
                zuoriLimitUpRateText.setTextColor(StockColorUtils.getColorByString(info.getZuoriLimitUpCondition()));
            } else {
                zuoriLimitUpRateText.setText(DataFormatter.SYMBOL_DASH);
                zuoriLimitUpRateText.setTextColor(SkinManager.getSkinResources().getColor(R.color.invest_stock_rise));
            }
            zuoriLimitUpNumText.setText(TextUtils.isEmpty(info.getZuoriLimitUpNum()) ? DataFormatter.SYMBOL_DASH : info.getZuoriLimitUpNum());
        }

        /**
         * Layouts stay visible, the two panels switch to their error look and all fields become
         * dashes; lastKey is not changed.
         */
        private void showErrorState() {
            showContent();
            earnEffectPanel.setError().show();
            holdSuggestionPanel.setError().show();
            clearValues();
        }


        /**
         * With lastKey "X" and the loader still on "X", the previous values stay on screen; after
         * setDate("Y") a failure shows the hint, because "X" differs from "Y". A null lastKey,
         * meaning nothing bound yet, also shows the hint.
         */
        private void handleError() {
            // keep showing the old content if it belongs to the same key
            if (lastKey != null && lastKey.equals(dataLoader.getMarketCode())) {
                showContent();
            } else {
                showHint();
            }
        }

        /**
         * Visibility is set only when it differs, so repeated calls do not re-set views that are
         * already shown.
         */
        private void showContent() {
            loadingView.hide();
            if (panelLayout.getVisibility() != View.VISIBLE) {
                panelLayout.setVisibility(View.VISIBLE);
            }
            if (chartLayout.getVisibility() != View.VISIBLE) {
                chartLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hides both layouts so the hint stands alone; the field values are kept for when content
         * is shown again.
         */
        private void showHint() {
            loadingView.hint();
            if (panelLayout.getVisibility() == View.VISIBLE) {
                panelLayout.setVisibility(View.GONE);
            }
            if (chartLayout.getVisibility() == View.VISIBLE) {
                chartLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Besides the dashes, it resets the colors of the two rate fields, since bindInfo colors
         * only those two fields.
         */
        private void clearValues() {
            limitUpText.setText(DataFormatter.SYMBOL_DASH);
            natureLimitUpText.setText(DataFormatter.SYMBOL_DASH);
            yiZiLimitUpText.setText(DataFormatter.SYMBOL_DASH);
            kaiBanLimitUpText.setText(DataFormatter.SYMBOL_DASH);
            limitUpRateText.setText(DataFormatter.SYMBOL_DASH);
            limitUpRateText.setTextColor(SkinManager.getSkinResources().getColor(R.color.invest_stock_rise));
            limitUpNumText.setText(DataFormatter.SYMBOL_DASH);
            getLimitUpText.setText(DataFormatter.SYMBOL_DASH);
            zuoriLimitUpRateText.setText(DataFormatter.SYMBOL_DASH);
            zuoriLimitUpRateText.setTextColor(SkinManager.getSkinResources().getColor(R.color.invest_stock_rise));
            zuoriLimitUpNumText.setText(DataFormatter.SYMBOL_DASH);
        }
    }

    /**
     * Gets the date of each bound item with a non-empty date.
     */
    public interface DateListener {
        void onDateSelected(String data);
    }

}
