/*
 * Turns a list of VPfHoldItem into two kinds of rows. Type 0 builds a ListItemView filled from the
 * item, and type 1 shows a tips panel whose button calls PfNavigator.openPfHome. Tapping a type 0
 * row toggles one selected position and rebinds the whole list, so at most one row shows its
 * bottom button bar. Button clicks inside a row reach the listener from setOnItemClickListener
 * through itemClickListener, carrying the item stored in the row's tag.
 */
package com.elveza.android.porfolio.ui.horzontalScrollListView;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.portfolio.bean.VPfHoldItem;

import java.util.ArrayList;
import java.util.List;

public class HoldItemAdapter extends HorizontalListAdapter<VPfHoldItem> {
    private OnItemClickListener listener;
    /**
     * Index of the row whose bottom layout is open, or -1 for none; every bind compares the
     * position against it.
     */
    private int selectedPosition = -1;
    private ArrayList<View> bottomViews = new ArrayList<>();

    public HoldItemAdapter(Context context, List<VPfHoldItem> list) {
        super(context, list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type picks the row layout, so it must be 0 or 1, the two types
        // getViewTypeCount declares and getView builds.
        return items.get(position).getItemType();
    }


    public interface OnItemClickListener {
        public void onItemClick(int index, String title, Object params, View view);
    }

    /**
     * One instance is shared by all rows and reads listener at click time, so a listener set after
     * rows are bound still receives clicks; with none set, clicks are dropped.
     */
    private ListItemView.OnItemClickListener itemClickListener = new ListItemView.OnItemClickListener() {

        @Override
        public void onItemClick(int index, String title, Object params, View view) {
            if (listener != null) {
                listener.onItemClick(index, title, params, view);
            }
        }
    };

    /**
     * Only resets the index; rows keep their bottom layouts until the next notifyDataSetChanged
     * rebinds them.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final VPfHoldItem item = getItem(position);
        switch (getItemViewType(position)) {
            case 0: {
                // A new row is registered once in the base class lists; recycled rows are already
                // there, and the contains checks stop a second entry.
                if (view == null) {
                    view = new ListItemView(context);
                    HorizontalScrollView horScrollView = ((ListItemView) view).getHorScrollView();
                    if (!horScrollViews.contains(horScrollView)) {
                        horScrollViews.add(horScrollView);
                    }
                    if (!itemViews.contains(view)) {
                        itemViews.add((ListItemView) view);
                    }
                }
                // Set on every bind because a recycled view may still carry the open or closed
                // state of another position.
                if (selectedPosition == position) {
                    ((ListItemView) view).showBottomLayout();
                } else {
                    ((ListItemView) view).hideBottomLayout();
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, with row 3 selected, tapping row 3 sets -1 and closes it,
                        // while tapping row 5 sets 5 and the full rebind closes 3 and opens 5.
                        if(selectedPosition == position){
                            selectedPosition = -1;
                        }else {
                            selectedPosition = position;
                        }
                        notifyDataSetChanged();
                    }
                });
                ((ListItemView) view).showBottomLine();
                ((ListItemView) view).setOnItemClickListener(itemClickListener);
                // The line is shown first and hidden only for the last position, so a recycled
                // former last row gets its line back.
                if (position == getCount() - 1) {
                    ((ListItemView) view).hideBottomLine();
                }
                // ListItemView.onClick passes this tag as params, so its button clicks hand over
                // this item.
                view.setTag(item);
                ((ListItemView) view).setData(item);

                return view;
            }
            case 1: {
                if (view == null) {
                    view = View.inflate(context, R.layout.list_item_trade_position_stock_bottom_null_data, null);
                }
                View bgView =   view.findViewById(R.id.bg_view);
                TextView tipView = (TextView) view.findViewById(R.id.tv);
                bgView.setVisibility(View.VISIBLE);
                // A null or empty tip falls back to the default string resource.
                if(TextUtils.isEmpty(item.getBottomTips())){
                    tipView.setText(StringResUtil.getString(R.string.trade_position_a_stock_null_data_tips));
                }else{
                    tipView.setText(item.getBottomTips());
                }
                tipView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                ((TextView) view.findViewById(R.id.tv_bottom_start_pfHome)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PfNavigator.openPfHome(context);
                    }
                });
                return view;
            }
        }
        return null;
    }

    public ArrayList<View> getBottomViews(){
        return bottomViews;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates; the base class also calls the data set listener.
        super.notifyDataSetChanged();
    }
}
