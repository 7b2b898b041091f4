/*
 * Binds a list of rows to three row layouts chosen by each row's extra flag: 0 is a position row
 * with a title bar and hidden bottom actions, 1 is an empty-data placeholder, and 2 is a bottom
 * tip line. Only the type-0 row at titlePosition shows the title bar, and that choice is kept
 * until notifyDataSetChanged resets it. Every inflated type-0 holder is kept in rowHolders, so
 * tapping one row's content area can open that row's bottom actions and close the others. Taps on
 * the four bottom areas pass a button index from 0 to 3 and the row stored in the view tag to the
 * bottom listener.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemView;
import com.elveza.android.util.StringResUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

public class PositionListAdapter extends BaseAdapter {

    protected Context context;
    protected List<ListItemView.RowData> rows;

    /**
     * Receives bottom-button taps and may stay null, in which case those taps do nothing.
     */
    private OnBottomButtonClickListener bottomListener;
    private int titlePosition = -1; // 当前显示的标题位置
    /**
     * Grows by one holder for each newly inflated type-0 view and is never cleared here, so it
     * covers every live recycled row for the expand toggle.
     */
    private ArrayList<ListItemView.RowViewHolder> rowHolders = new ArrayList<>();
    /**
     * Read once from the skin theme at construction and used to highlight the title text.
     */
    private int titleColor;

    /**
     * The position argument is the bottom button index, 0 to 3, not the row's list position.
     */
    public interface OnBottomButtonClickListener {
        void onBottomButtonClick(int position, ListItemView.RowData row);
    }

    public PositionListAdapter(Context context, List<ListItemView.RowData> rows) {
        this.context = context;
        this.rows = rows;

        titleColor = SkinTheme.getResources().getColor(R.color.em_skin_color_15_1);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the row's extra flag, so every flag must lie in 0..2, because
        // BaseAdapter requires view types below this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getExtraFlag();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows != null ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView.RowViewHolder holder;
        // The row is read once and captured as final so the same object is stored in each bottom
        // area's tag below.
        final ListItemView.RowData row = (ListItemView.RowData) getItem(position);
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.list_item_trade_position_b, null);
                    holder = ListItemView.RowViewHolder.from(convertView);
                    holder.extraLayout1 = convertView.findViewById(R.id.bottom0_layout);
                    holder.extraLayout2 = convertView.findViewById(R.id.bottom1_layout);
                    holder.extraLayout3 = convertView.findViewById(R.id.bottom2_layout);
                    holder.extraLayout4 = convertView.findViewById(R.id.bottom3_layout);
                    convertView.setTag(holder);

                    rowHolders.add(holder);
                } else {
                    holder = (ListItemView.RowViewHolder) convertView.getTag();
                }

                // Listeners and tags are set on every bind, not only at inflate, because a
                // recycled view must carry the row now being shown, not the row it held before.
                holder.contentLayout.setOnClickListener(rowClickListener);
                holder.extraLayout1.setOnClickListener(rowClickListener);
                holder.extraLayout1.setTag(row);
                holder.extraLayout2.setOnClickListener(rowClickListener);
                holder.extraLayout2.setTag(row);
                holder.extraLayout3.setOnClickListener(rowClickListener);
                holder.extraLayout3.setTag(row);
                holder.extraLayout4.setOnClickListener(rowClickListener);
                holder.extraLayout4.setTag(row);

                // 只在记录的标题位置显示标题栏
                if (titlePosition < 0) {
                    // The first position row in the data keeps the title bar, whichever row is
                    // bound first. Other positions hide it, and this lasts until
                    // `notifyDataSetChanged` clears it.
                    titlePosition = position;
                    // Looks for the earliest type-0 row before this position; for flags [1, 0, 0]
                    // with position 2 bound first, titlePosition starts at 2 and then drops to 1,
                    // so position 2 hides its title.
                    for (int i = 0; i < position; i++) {
                        if (getItemViewType(i) == 0) {
                            titlePosition = i;
                            break;
                        }
                    }
                }

                if (position == titlePosition) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.title_line).setVisibility(View.VISIBLE);
                    TradeUtils.highlightText(holder.titleTv, titleColor, "/");
                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                    convertView.findViewById(R.id.title_line).setVisibility(View.GONE);
                }

                // Collapsing on every bind keeps a recycled view from showing another row's open
                // actions; a later content tap opens them again.
                holder.bottomLayout.setVisibility(View.GONE);

                bindRow(holder, row);

                return convertView;
            case 1:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.list_item_trade_position_b_null_data, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                // An empty or null subtitle falls back to the default no-data tip string.
                if (!TextUtils.isEmpty(row.getSubtitle())) {
                    tv.setText(row.getSubtitle());
                } else {
                    tv.setText(StringResUtil.getString(R.string.trade_position_b_stock_null_data_tips));
                }
                return convertView;
            case 2:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.list_item_trade_position_b_bottom_tips, null);
                }
                TextView tips = (TextView) convertView.findViewById(R.id.tips_tv);
                // The tip row shows the subtitle as it is, with no fallback text.
                tips.setText(row.getSubtitle());
                return convertView;
            default:
                // Any flag outside 0..2 reaches here and yields no view.
                return null;
        }
    }

    private void bindRow(ListItemView.RowViewHolder holder, ListItemView.RowData row) {
        // Each of the four columns has two texts, each with its own colour, and all of them go to
        // ListItemView.setRowData.
        ListItemView.setRowData(holder.column0FirstTv, row.getColumn0FirstText(), holder.column0SecondTv, row.getColumn0SecondText(), row.getColumn0FirstColor(), row.getColumn0SecondColor());
        ListItemView.setRowData(holder.column1FirstTv, row.getColumn1FirstText(), holder.column1SecondTv, row.getColumn1SecondText(), row.getColumn1FirstColor(), row.getColumn1SecondColor());
        ListItemView.setRowData(holder.column2FirstTv, row.getColumn2FirstText(), holder.column2SecondTv, row.getColumn2SecondText(), row.getColumn2FirstColor(), row.getColumn2SecondColor());
        ListItemView.setRowData(holder.column3FirstTv, row.getColumn3FirstText(), holder.column3SecondTv, row.getColumn3SecondText(), row.getColumn3FirstColor(), row.getColumn3SecondColor());
    }

    public void setBottomListener(OnBottomButtonClickListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Clearing the remembered title row lets the next bind choose it again, for example when
        // rows were inserted before it.
        titlePosition = -1;
    }

    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.content_layout) {
                for (ListItemView.RowViewHolder rowViewHolder : rowHolders) {
                    // The tapped row's actions toggle and all other rows close; tapping an already
                    // open row closes it too, so at most one row's actions show at a time.
                    rowViewHolder.bottomLayout.setVisibility((rowViewHolder.contentLayout == v && rowViewHolder.bottomLayout.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);
                }
            } else if (id == R.id.bottom0_layout) {
                Object o0 = v.getTag();
                // The tag must be a RowData and a listener must be set; otherwise the tap is
                // ignored.
                if (o0 instanceof ListItemView.RowData && bottomListener != null) {
                    bottomListener.onBottomButtonClick(0, (ListItemView.RowData) o0);
                }
            } else if (id == R.id.bottom1_layout) {
                Object o = v.getTag();
                if (o instanceof ListItemView.RowData && bottomListener != null) {
                    bottomListener.onBottomButtonClick(1, (ListItemView.RowData) o);
                }
            } else if (id == R.id.bottom2_layout) {
                Object o2 = v.getTag();
                if (o2 instanceof ListItemView.RowData && bottomListener != null) {
                    bottomListener.onBottomButtonClick(2, (ListItemView.RowData) o2);
                }
            } else if (id == R.id.bottom3_layout) {
                Object o3 = v.getTag();
                if (o3 instanceof ListItemView.RowData && bottomListener != null) {
                    bottomListener.onBottomButtonClick(3, (ListItemView.RowData) o3);
                }
            }
        }
    };
}
