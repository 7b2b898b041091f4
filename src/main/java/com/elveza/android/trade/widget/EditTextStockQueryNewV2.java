/*
 * Specializes the stock query input so its suggestion list uses a four-column association layout,
 * and so that showing or hiding the list also shows or hides an optional outer shadow container.
 * createAdapter supplies AssociationListAdapter. Its getView builds new header, footer and
 * empty-tip rows for the sentinel items, and reuses inflated item rows for real matches. Rows read
 * the enclosing class's context, inputText and emptyText, and colour the type cell by its value.
 * initOuterListviewShadow must be called before showListView for the shadow to follow the list;
 * until then only the list changes.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.widget.ShadowLayout;
import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil;
import skin.lib.SkinManager;

public class EditTextStockQueryNewV2 extends EditTextStockQueryNew {

    /**
     * Shadow wrapper supplied from outside. It stays null until initOuterListviewShadow is called,
     * and while it is null showListView leaves shadow visibility alone.
     */
    private ShadowLayout listviewShadow;

    public EditTextStockQueryNewV2(Context context) {
        super(context);
    }

    public EditTextStockQueryNewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StockAdapter createAdapter() {
        return new AssociationListAdapter();
    }

    /**
     * Stores the reference only and changes no visibility, so the shadow keeps its current state
     * until the next showListView call.
     */
    public void initOuterListviewShadow(ShadowLayout listviewShadow) {
        this.listviewShadow = listviewShadow;
    }

    /**
     * The activity_flag argument is not read here. When listView is null the method returns before
     * touching the shadow, so the shadow is only toggled together with an existing list.
     */
    @Override
    public void showListView(boolean show, int activity_flag) {
        if (listView == null) return;
        if (show) {
            listView.setVisibility(VISIBLE);
        } else {
            listView.setVisibility(GONE);
        }

        if (listviewShadow ==  null) return;
        if (show) {
            listviewShadow.setVisibility(VISIBLE);
        } else {
            listviewShadow.setVisibility(GONE);
        }
    }

    /**
     * Header, footer and empty-tip rows are recognised by identity against the StockItem2
     * sentinels and are built new on every getView call instead of being recycled.
     */
    class AssociationListAdapter extends StockAdapter {
        @Override
        protected LinearLayout createHeaderView() {
            // Header columns mirror the item row: a fixed 50dp column, a 90dp code column, a name
            // column taking the remaining width and a 90dp option column, each 32dp high.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_pop_stock_query_list_header));

            TextView tv1 = new TextView(context);
            tv1.setText("");
            tv1.setTextSize(12);
            tv1.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            tv1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            tv1.setPadding(0,DensityUtil.dpToPx(getContext(),8),0,DensityUtil.dpToPx(getContext(),8));
            LinearLayout.LayoutParams lll = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(),50), DensityUtil.dpToPx(getContext(),32));

            TextView tv2 = new TextView(context);
            tv2.setText(getResources().getString(R.string.trade_query_search_association_code));
            tv2.setTextSize(12);
            tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            tv2.setPadding(0,DensityUtil.dpToPx(getContext(),8),0,DensityUtil.dpToPx(getContext(),8));
            tv2.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            LinearLayout.LayoutParams lll2 = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(),90), DensityUtil.dpToPx(getContext(),32));

            TextView tv3 = new TextView(context);
            tv3.setText(getResources().getString(R.string.trade_query_search_association_name));
            tv3.setTextSize(12);
            tv3.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            tv3.setPadding(0,DensityUtil.dpToPx(getContext(),8),0,DensityUtil.dpToPx(getContext(),8));
            // Width 0 with weight 1 lets the name column absorb whatever the fixed columns leave.
            // For example, if the header is 360dp wide with no padding, this column gets 360 - 50
            // - 90 - 90 = 130dp.
            LinearLayout.LayoutParams lll3 = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(getContext(),32));
            lll3.weight = 1;

            TextView tv4 = new TextView(context);
            tv4.setText(getResources().getString(R.string.trade_query_search_association_option));
            tv4.setTextSize(12);
            tv4.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            tv4.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            tv4.setPadding(0,DensityUtil.dpToPx(getContext(),8),0,DensityUtil.dpToPx(getContext(),8));
            LinearLayout.LayoutParams lll4 = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(),90), DensityUtil.dpToPx(getContext(),32));

            linearLayout.addView(tv1,lll);
            linearLayout.addView(tv2,lll2);
            linearLayout.addView(tv3,lll3);
            linearLayout.addView(tv4,lll4);

            return linearLayout;
        }


        @Override
        protected TextView createFooterView() {
            // Footer and empty rows are returned directly as list rows, so they carry AbsListView
            // layout params: full width and 32dp tall.
            TextView tv = new TextView(context);
            tv.setText(getResources().getString(R.string.trade_stock_buy_history_list_tips_foot));
            tv.setTextSize(12);
            tv.setTextColor(getResources().getColor(R.color.general_gray2));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0,DensityUtil.dpToPx(getContext(),8),0,DensityUtil.dpToPx(getContext(),8));
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(),32));
            tv.setLayoutParams(layoutParams);
            return tv;
        }

        @Override
        protected TextView createEmptyView() {
            TextView tv = new TextView(context);
            // emptyText is read each time this row is built, so a change to it shows up the next
            // time the empty tip is rendered.
            tv.setText(emptyText);
            tv.setTextSize(12);
            tv.setTextColor(getResources().getColor(R.color.general_gray2));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0,DensityUtil.dpToPx(getContext(),8),0,DensityUtil.dpToPx(getContext(),8));
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(),32));
            tv.setLayoutParams(layoutParams);
            return tv;
        }

        @Override
        protected ViewHolder2 createHolder(View item) {
            // Gravity is set in code after the lookup, so it overrides any gravity the item layout
            // gives these four views.
            ViewHolder2 holder = new ViewHolder2();
            holder.typeView = (TextView) item.findViewById(R.id.type);
            holder.typeView.setGravity(Gravity.CENTER);
            holder.codeView = (TextView) item.findViewById(R.id.code);
            holder.codeView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            holder.optionView = (TextView) item.findViewById(R.id.option);
            holder.optionView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            holder.nameView = (TextView) item.findViewById(R.id.name);
            holder.nameView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            return holder;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StockItem2 item = (StockItem2) getItem(position);
            if (item == StockItem2.header) {
                return createHeaderView();
            }
            if (item == StockItem2.footer) {
                return createFooterView();
            }
            if (item == StockItem2.emptyTip) {
                return createEmptyView();
            }

            // A recycled view may be a header, footer or empty row whose tag is not a ViewHolder2.
            // Such a view is dropped and a fresh item layout is inflated instead.
            ViewHolder2 holder;
            if (convertView == null) {
                // Inflating with a null parent means the layout params declared on the XML root
                // are not applied to the row.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_query_search_association2, null);
                holder = createHolder(convertView);
                convertView.setTag(holder);
            } else {
                if (convertView.getTag() instanceof ViewHolder2) {
                    holder = (ViewHolder2) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_query_search_association2, null);
                    holder = createHolder(convertView);
                    convertView.setTag(holder);
                }
            }

            holder.typeView.setText(item.type);
            int bgColor = colorForType(item.type);
            holder.typeView.setBackgroundColor(bgColor);
            holder.codeView.setText(item.code);
            holder.nameView.setText(item.name);
            holder.optionView.setText(item.option);

            // The type cell is left out here; only the code, name and option cells are passed to
            // highlightMatch together with the current input text.
            EditTextStockQueryNew.highlightMatch(holder.codeView, inputText);
            EditTextStockQueryNew.highlightMatch(holder.nameView, inputText);
            EditTextStockQueryNew.highlightMatch(holder.optionView, inputText);

            return convertView;
        }

        /**
         * Equality is called on the literal, so a null type falls through to the default colour.
         * "HK" gets em_skin_color_53_2, "退市" and "曾用" share em_skin_color_17_5, and any other
         * value gets em_skin_color_53.
         */
        private int colorForType(String type) {
            if ("HK".equals(type)) {
                return SkinManager.getInstance().getColor(R.color.em_skin_color_53_2);
            } else if ("退市".equals(type) || "曾用".equals(type)) {
                return SkinManager.getInstance().getColor(R.color.em_skin_color_17_5);
            } else {
                return SkinManager.getInstance().getColor(R.color.em_skin_color_53);
            }
        }
    }
}
