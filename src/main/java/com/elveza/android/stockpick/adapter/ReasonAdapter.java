/*
 * Base adapter for rows of picked stocks, where each row holds a horizontal strip of
 * IndicatorTextView items, one per main point, with a detail text below them. onCreateViewHolder
 * inflates the subclass layout and builds the indicators once per holder. onBindViewHolder goes
 * through bindHolder and onBindReason to the subclass bindStock, which calls bindMainPoints. A
 * single selection, made of a stock code and a classification, is shared across all rows, so
 * unfolding an indicator in one row folds the one left open in another row.
 */
package com.elveza.android.stockpick.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.ui.recyclerview.table.TableItemContainer;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.IndicatorTextView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.IStockSelectReason;
import com.elveza.service.bean.RelevantStock;
import skin.lib.SkinManager;

/**
 * Description: 精选推荐理由Adapter基类
 */
public abstract class ReasonAdapter<T extends IStockSelectReason> extends DataListAdapter {


    /**
     * Created from the first parent's context and reused for every later holder.
     */
    private LayoutInflater inflater = null;
    protected RecyclerView recyclerView;
    protected OnReasonSelectedListener listener;
    /**
     * Read only in createHolder, so setIndicatorCount must be called before the first holder is
     * built; later changes reach only holders created afterwards.
     */
    private int indicatorCount = 0;
    /**
     * Code of the stock whose indicator is unfolded, with "s_invalid" meaning no selection;
     * together with selectedClassification it decides at each bind which indicator shows as
     * selected.
     */
    private String selectedSecuCode = "s_invalid";
    private String selectedClassification = "s_invalid";

    public ReasonAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReasonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Indicator views are added here once per holder, and binding only reuses them, so recycled
     * rows keep the same strip whatever their data.
     */
    public ReasonViewHolder createHolder(ViewGroup parent, int viewType) {
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        ReasonViewHolder holder = new ReasonViewHolder(inflater.inflate(getLayoutId(), parent, false));
        holder.createIndicators(indicatorCount);
        onHolderCreated(holder);
        return holder;
    }

    public void bindHolder(ReasonViewHolder holder, final int position) {
        final T data = (T) dataList.get(position);
        holder.itemView.setTag(position);
        onBindReason(holder, data, position);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void onHolderCreated(ReasonViewHolder holder) {
    }

    protected void onBindReason(final ReasonViewHolder holder, T reason, int position) {
        bindStock(holder, reason, position);
    }

    /**
     * Fills a row: the stock part (name, code, price, rise rate), then its main points through
     * bindMainPoints.
     */
    protected abstract void bindStock(ReasonViewHolder holder, T data, int position);

    /**
     * Pairs the point at index i of the reason's main point map with the indicator at index i, so
     * only the first min(indicator count, point count) points are shown; with 4 indicators and 2
     * points, points 0 and 1 are bound and indicators 2 and 3 are blanked.
     */
    protected void bindMainPoints(final ReasonViewHolder holder, final T reason, final int position) {
        SparseArray<RelevantStock.MainPoint> mainPointsSparseArray = reason.getMainPointMap();
        int oldSize = holder.getIndicators().size();
        int newSize = mainPointsSparseArray.size();
        int compareSize = Math.min(oldSize, newSize);
        // A recycled holder may still show the previous row's points, so surplus indicators are
        // unselected and emptied.
        if (oldSize > newSize) {
            for (int i = newSize; i < oldSize; i++) {
                IndicatorTextView surplusTextView = holder.getIndicators().valueAt(i);
                surplusTextView.setSelected(false);
                surplusTextView.setText("");
            }
        }

        IndicatorTextView activeIndicator = null;
        for (int i = 0; i < compareSize; i++) {
            final RelevantStock.MainPoint point = mainPointsSparseArray.valueAt(i);
            final IndicatorTextView indicator = holder.getIndicators().valueAt(i);
            // Selected only when both this row's code and the point's classification equal the
            // shared selection, and empty values never match; with selection code A1 and
            // classification B, only the B point in the A1 row is selected.
            if (isSelectedStock(reason) && isSameClassification(point.getClassification())) {
                indicator.setSelected(true);
                activeIndicator = indicator;
            } else
                indicator.setSelected(false);
            indicator.setText(point.getMainPointCon());

            // The listener is replaced on every bind so it captures this bind's reason, point and
            // position.
            indicator.setOnActionListener(new IndicatorTextView.OnIndicatorActionListener() {
                @Override
                public void onFold() {
                    // Folding clears the shared selection and hides this row's detail directly,
                    // without a rebind.
                    onItemSelected(indicator);
                    selectedSecuCode = "s_invalid";
                    selectedClassification = "s_invalid";
                    holder.hideDetail();
                }

                @Override
                public void onUnfold(IndicatorTextView view) {
                    // Shows the detail at once, records the new selection, then rebinds this row
                    // so its indicators' selected states follow the new classification.
                    onItemSelected(indicator);
                    holder.showDetail(view);
                    String lastSelectedSecuCode = selectedSecuCode;
                    selectedSecuCode = reason.getSecuCode();
                    selectedClassification = point.getClassification();
                    recyclerView.getAdapter().notifyItemChanged(position);
                    // When another stock held the selection, its row is found by code and rebound
                    // so its indicator folds and its detail hides; the search stops at the first
                    // match.
                    if (!lastSelectedSecuCode.equals("s_invalid") && !lastSelectedSecuCode.equals(selectedSecuCode)) {
                        int listSize = dataList.size();
                        for (int i = 0; i < listSize; i++) {
                            if (((IStockSelectReason) dataList.get(i)).getSecuCode().equals(lastSelectedSecuCode)) {
                                recyclerView.getAdapter().notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            });
        }
        // The detail follows the selection after the loop, so a recycled holder never keeps a
        // stale detail text.
        if (activeIndicator != null && isSelectedStock(reason))
            holder.showDetail(activeIndicator);
        else
            holder.hideDetail();
    }

    public void setIndicatorCount(int indicatorCount) {
        this.indicatorCount = indicatorCount;
    }

    protected void onItemSelected(View selectedView) {
    }

    private boolean isSameClassification(String classification) {
        return !TextUtils.isEmpty(classification) && classification.equals(selectedClassification);
    }

    private boolean isSelectedStock(T reason) {
        return !TextUtils.isEmpty(reason.getSecuCode()) && reason.getSecuCode().equals(selectedSecuCode);
    }

    public void setOnReasonSelectedListener(OnReasonSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnReasonSelectedListener {
        void onReasonSelected(String code, String classification, int groupType);
    }


    /**
     * Keeps the indicators in a SparseArray keyed 0 to count-1, plus the divider and detail text
     * that showDetail and hideDetail toggle together.
     */
    public static final class ReasonViewHolder extends CachedViewHolder {

        private SparseArray<IndicatorTextView> indicators;

        private View divider;
        private TextView detailText;
        private TableItemContainer container;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            indicators = new SparseArray<>();
            divider = itemView.findViewById(R.id.v_detail_reason_divider);
            detailText = itemView.findViewById(R.id.tv_detail_reason);
            container = itemView.findViewById(R.id.ll_scrollable_container);
        }

        /**
         * Appends count indicators to the scrollable container, each 220dp wide and matching the
         * parent height (-1), with at most two lines of 14dp text in the skin's title color and
         * 10dp end padding.
         */
        public void createIndicators(int count) {
            int indicatorWidth = ScreenUtils.dpToPx(220.0F);
            int indicatorIconGap = ScreenUtils.dpToPx(3.0F);
            int endPadding = ScreenUtils.dpToPx(10.0F);
            for (int i = 0; i < count; i++) {
                IndicatorTextView indicatorTextView = new IndicatorTextView(itemView.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, -1);
                indicatorTextView.setLayoutParams(layoutParams);
                indicatorTextView.setMaxLines(2);
                indicatorTextView.setTextColor(SkinManager.getSkinResources().getColor(R.color.invest_item_title));
                indicatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                indicatorTextView.setIndicatorDrawablePadding(indicatorIconGap);
                indicatorTextView.setPadding(0, 0, endPadding, 0);
                container.addView(indicatorTextView);
                indicators.put(i, indicatorTextView);
            }
        }

        /**
         * Copies the indicator's current text, so the indicator must already hold its point text;
         * bindMainPoints sets the text before it calls this.
         */
        public void showDetail(IndicatorTextView indicatorTextView) {
            divider.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(indicatorTextView.getText());
        }

        public void hideDetail() {
            divider.setVisibility(View.GONE);
            detailText.setVisibility(View.GONE);
        }

        public SparseArray<IndicatorTextView> getIndicators() {
            return indicators;
        }
    }
}
