/*
 * Shows market opportunity recommendations as three nested levels: an outer vertical RecyclerView
 * of cards, an inner RecyclerView of themes inside each card, and a GridView of stocks inside each
 * theme. setChanceList hands the card list to the outer adapter, and each bind passes its sublist
 * down to the adapter created for that holder, calling notifyDataSetChanged at every level. A card
 * with no themes hides its inner list and shows its default text instead. Tapping a theme or a
 * stock sends a tracking event and then opens a page through StockPickNavigator.
 */
package com.elveza.android.stockpick.segment.market.style;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.BigDecimalCompare;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewFinder;
import com.elveza.service.bean.MarketStyleRecommend;

import java.util.List;

import skin.lib.SkinManager;

public class MarketChanceSegment extends Segment {
    private final MarketChanceListAdapter chanceAdapter;

    /**
     * rootView must itself be a RecyclerView, or the cast throws ClassCastException. The 10dp
     * divider is drawn above the first card but not after the last one, and nested scrolling is
     * turned off on this list.
     */
    public MarketChanceSegment(Fragment fragment, @NonNull View rootView) {
        super(fragment, rootView);
        RecyclerView recyclerView = (RecyclerView) rootView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(1);
        dividerDecoration.setDividerColorRes(R.color.em_skin_color_6_1);
        dividerDecoration.setDividerSize(ScreenUtils.dpToPx(10.0F));
        dividerDecoration.setDrawFirstTop(true);
        dividerDecoration.setDrawLast(false);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setNestedScrollingEnabled(false);

        chanceAdapter = new MarketChanceListAdapter();
        recyclerView.setAdapter(chanceAdapter);
    }

    /**
     * A null or empty list is ignored, so the cards already shown stay on screen and this method
     * cannot clear them.
     */
    public void setChanceList(List<MarketStyleRecommend> newList) {
        if (newList == null || newList.size() == 0) {
            return;
        }

        chanceAdapter.setDataList(newList);
        chanceAdapter.notifyDataSetChanged();
    }

    /**
     * Outer adapter where each item is one MarketStyleRecommend card with a title and an inner
     * theme list.
     */
    private static class MarketChanceListAdapter extends LayoutItemAdapter {

        @Override
        public int onGetItemLayoutId() {
            return R.layout.stkpick_item_market_chance;
        }

        @Override
        public void onFillItemView(CachedViewHolder holder, Object item, int position) {
            bindItem(holder, (MarketStyleRecommend) item, position);
        }

        /**
         * The inner list, its divider and its ThemeListAdapter are set up once per holder rather
         * than on each bind, so a rebound card reuses the same theme adapter, which bindItem then
         * looks up and refills.
         */
        @Override
        public CachedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CachedViewHolder holder = super.onCreateViewHolder(parent, viewType);

            SubtitleBar subtitleBar = (SubtitleBar) holder.findViewCached(R.id.sb_title);
            subtitleBar.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5_1));
            RecyclerView rvRecommendList = (RecyclerView) holder.findViewCached(R.id.rv_theme);
            rvRecommendList.setLayoutManager(new LinearLayoutManager(parent.getContext()));
            ListDividerDecoration dividerDecoration = new ListDividerDecoration(1);
            dividerDecoration.setDividerColorRes(R.color.em_skin_color_10_1);
            dividerDecoration.setDrawFirstTop(false);
            dividerDecoration.setDrawLast(false);
            rvRecommendList.addItemDecoration(dividerDecoration);
            rvRecommendList.setNestedScrollingEnabled(false);

            ThemeListAdapter themeAdapter = new ThemeListAdapter();
            rvRecommendList.setAdapter(themeAdapter);
            return holder;
        }

        public void bindItem(CachedViewHolder holder, MarketStyleRecommend item, int position) {
            SubtitleBar subtitleBar = (SubtitleBar) holder.findViewCached(R.id.sb_title);
            subtitleBar.initSubtitleBar(item.getTitle());
            RecyclerView rvRecommendList = (RecyclerView) holder.findViewCached(R.id.rv_theme);
            TextView tvNoRecommend = (TextView) holder.findViewCached(R.id.tv_no_recommend);

            // A null or empty theme list switches the card to its "no recommendation" text and
            // returns before the inner adapter is touched.
            List<MarketStyleRecommend.ThemeListBean> themes = item.getThemeList();
            if (themes == null || themes.size() == 0) {
                setVisibilityIfChanged(rvRecommendList, View.GONE);
                setVisibilityIfChanged(tvNoRecommend, View.VISIBLE);
                tvNoRecommend.setText(item.getDefaultText());
                return;
            }
            setVisibilityIfChanged(rvRecommendList, View.VISIBLE);
            setVisibilityIfChanged(tvNoRecommend, View.GONE);
            // The inner list is refreshed only when it still holds the ThemeListAdapter installed
            // in onCreateViewHolder.
            RecyclerView.Adapter adapter = rvRecommendList.getAdapter();
            if (adapter != null && adapter instanceof ThemeListAdapter) {
                ThemeListAdapter themeAdapter = (ThemeListAdapter) adapter;
                themeAdapter.setDataList(themes);
                themeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Theme rows read their items from the dataList inherited from DataListAdapter. The inflater
     * is taken lazily from the first parent's context and then reused.
     */
    private static class ThemeListAdapter extends DataListAdapter {
        private LayoutInflater inflater = null;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            bindHolder(viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(R.layout.stkpick_item_market_theme, parent, false);
            final ThemeViewHolder viewHolder = new ThemeViewHolder(view);

            // The listener is created once per holder and reads the theme from the item view's
            // tag, which bindHolder sets. This keeps a click tied to whichever theme was bound
            // last, and a missing or foreign tag makes the click a no-op.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = viewHolder.itemView.getTag();
                    if (tag == null || !(tag instanceof MarketStyleRecommend.ThemeListBean)) {
                        return;
                    }
                    MarketStyleRecommend.ThemeListBean theme = (MarketStyleRecommend.ThemeListBean) tag;
                    Tracking.newEvent("zndp.scfg.zt", v).send();
                    StockPickNavigator.openThemeDetailScheme(theme.getCode(), theme.getName(), theme.getTopName());

                }
            });

            // RecyclerView will not put these holders back in its pool for reuse.
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        }

        /**
         * A null theme returns early and leaves the row's views and tag as they were.
         */
        public void bindHolder(ThemeViewHolder holder, int position) {
            MarketStyleRecommend.ThemeListBean theme = (MarketStyleRecommend.ThemeListBean) dataList.get(position);
            if (theme == null) {
                return;
            }

            holder.itemView.setTag(theme);

            setTextOrGone(holder.title, theme.getName());
            setTextOrGone(holder.info, theme.getReason());

            List<MarketStyleRecommend.ThemeListBean.StockListBean> stockList = theme.getStockList();
            // A theme with no stocks hides its grid entirely.
            if (stockList == null || stockList.size() <= 0) {
                setVisibilityIfChanged(holder.stockGrid, View.GONE);
                return;
            }

            setVisibilityIfChanged(holder.stockGrid, View.VISIBLE);
            // A single stock gets one full-width column. Two or more use two columns, so five
            // stocks fill three rows.
            if (stockList.size() == 1) {
                holder.stockGrid.setNumColumns(1);
            } else {
                holder.stockGrid.setNumColumns(2);
            }
            // This cast relies on the ThemeViewHolder constructor having installed a
            // StockGridAdapter on the grid.
            StockGridAdapter adapter = (StockGridAdapter) holder.stockGrid.getAdapter();
            adapter.setStocks(stockList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Grid adapter that keeps the caller's stock list by reference. getCount is 0 until setStocks
     * is called.
     */
    private static class StockGridAdapter extends BaseAdapter {
        private List<MarketStyleRecommend.ThemeListBean.StockListBean> stocks;
        private LayoutInflater inflater;

        StockGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setStocks(List<MarketStyleRecommend.ThemeListBean.StockListBean> stocks) {
            this.stocks = stocks;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating with a null parent means the root layout params from the XML are not
                // applied.
                convertView = inflater.inflate(R.layout.stkpick_item_theme_stock_grid_list, null);
            }
            SimpleScaleTextView tvStock =
                    (SimpleScaleTextView) ViewFinder.findViewCached(convertView, R.id.tv_stock);
            SimpleScaleTextView tvRate =
                    (SimpleScaleTextView) ViewFinder.findViewCached(convertView, R.id.tv_rate);

            final MarketStyleRecommend.ThemeListBean.StockListBean stock = stocks.get(position);
            if (stock == null) {
                return convertView;
            }
            tvStock.setText(stock.getName());
            // An empty or null change shows a dash in the default color. Otherwise the text gets a
            // sign and a percent, so "1.25" becomes "+1.25%" and "-0.8" becomes "-0.8%", and the
            // color is picked from the raw string.
            String rate = stock.getChg();
            if (TextUtils.isEmpty(rate)) {
                tvRate.setText(DataFormatter.SYMBOL_DASH);
                tvRate.setTextColor(StockColorUtils.getDefaultColor());
            } else {
                tvRate.setText(formatSignedRate(rate) + "%");
                tvRate.setTextColor(StockColorUtils.getColorByString(rate));
            }
            // The listener is replaced on every getView, so a reused convertView opens the stock
            // now at this position, which the listener captures as final.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("zndp.scfg.stock", v).send();
                    StockPickNavigator.openStockPage(v.getContext(), stock.getCodeWithMarket(), stock.getName());
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            return stocks == null ? 0 : stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return stocks == null ? null : stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Grid views are looked up once, and each holder gets its own StockGridAdapter, which
     * bindHolder later fills.
     */
    private static class ThemeViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView info;
        GridView stockGrid;

        ThemeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            info = (TextView) itemView.findViewById(R.id.tv_info);
            stockGrid = (GridView) itemView.findViewById(R.id.gv_stock);
            StockGridAdapter adapter = new StockGridAdapter(itemView.getContext());
            stockGrid.setAdapter(adapter);
        }
    }

    /**
     * For null or empty text the view is hidden and its old text is left in place. Otherwise the
     * view is shown and the text is set.
     */
    private static void setTextOrGone(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            setVisibilityIfChanged(view, View.GONE);
        } else {
            setVisibilityIfChanged(view, View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Calls setVisibility only when the state actually differs, which skips redundant updates on
     * rebinding.
     */
    private static void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Adds "+" only when the comparison with "0" is positive, so "2.3" becomes "+2.3" while "0"
     * and "-1.5" come back unchanged.
     */
    private static String formatSignedRate(String rate) {
        int diff = 0;
        try {
            // If the comparison throws, for example on a non-numeric string, diff stays 0 and the
            // rate is returned without a sign.
            diff = BigDecimalCompare.compareDecimal(rate, "0");
        } catch (Exception e) {
            //ignore
        }
        return diff > 0 ? "+" + rate : rate;
    }
}
