/*
 * Shows one row per QuanXi item as a vertical timeline, with the item's show date and right
 * message beside a circle icon joined by connector lines above and below. The first row hides its
 * upper line and the last row hides its lower line. selectedPosition picks the one row whose
 * circle is drawn filled. onPositionChanged sets that row and redraws the list, while
 * setSelectedPositionQuietly only takes effect on the next redraw. Colors and drawables are
 * fetched from SkinColors on every bind, so rows follow the current skin.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.ContentView;
import com.elveza.android.util.SkinColors;
import com.elveza.service.bean.QuanXi;

import java.util.List;

public class QuanXiAdapter extends BaseAdapter implements ContentView.ScrollPositionListener {
    private Context context;
    private List<QuanXi> items;
    /**
     * -1 matches no row, so every circle stays hollow until a position is set.
     */
    private int selectedPosition = -1;
    private String text = "";

    /**
     * The list reference is stored as given; getCount and getView read it directly, so it must not
     * be null.
     */
    public QuanXiAdapter(Context context, List<QuanXi> items) {
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        QuanXiViewHolder holder;
        // Inflates only when no recycled row is passed in, and caches the five looked-up views in
        // the tag so reused rows skip findViewById.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dialog_qx, null);
            holder = new QuanXiViewHolder();
            holder.keyText = (TextView) view.findViewById(R.id.tv_key);
            holder.valueText = (TextView) view.findViewById(R.id.tv_value);
            holder.lineDown = view.findViewById(R.id.line_down);
            holder.lineUp = view.findViewById(R.id.line_up);
            holder.icon = view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (QuanXiViewHolder) view.getTag();
        }
        holder.keyText.setText(items.get(position).getShowDate());
        holder.keyText.setTextColor(SkinColors
                .getSkinColor(R.color.quanxi_blue));
        holder.valueText.setText(items.get(position).getRightMessage());
        holder.valueText.setTextColor(SkinColors
                .getSkinColor(R.color.quanxi_text));
        // Example with 5 rows: row 0 hides its upper line and row 4 hides its lower line, so the
        // line runs only between the first and last circles.
        holder.lineUp.setVisibility(position == 0 ? View.INVISIBLE
                : View.VISIBLE);
        holder.lineDown
                .setVisibility(position == getCount() - 1 ? View.INVISIBLE
                        : View.VISIBLE);
        // Both branches set the background, so a recycled row never keeps the filled circle from
        // its previous position.
        if (position == selectedPosition) {
            holder.icon.setBackgroundDrawable(SkinColors
                    .getSkinDrawable(R.drawable.circle_solid));
        } else {
            holder.icon.setBackgroundDrawable(SkinColors
                    .getSkinDrawable(R.drawable.ciecle));
        }
        holder.lineDown.setBackgroundColor(SkinColors
                .getSkinColor(R.color.quanxi_blue));
        holder.lineUp.setBackgroundColor(SkinColors
                .getSkinColor(R.color.quanxi_blue));
        return view;
    }

    /**
     * Highlights the given row and refreshes the list.
     */
    @Override
    public void onPositionChanged(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Highlights the given row without refreshing the list.
     */
    public void setSelectedPositionQuietly(int position) {
        selectedPosition = position;
    }

    static class QuanXiViewHolder {

        private TextView keyText;
        private TextView valueText;
        View lineDown;
        View lineUp;
        View icon;
    }
}
