/*
 * Shows a single-choice list of time strings in which the chosen row is highlighted, and reports
 * each choice to an optional OnTimeSelectListener. The adapter's selectedPosition and
 * previousPosition are shared with every TimeViewHolder: a tap updates them and redraws only the
 * old and new rows, while setSelectedPosition picks a row from code and redraws them all. bindTime
 * styles each row by comparing its layout position with selectedPosition, using colors from the
 * skin resources.
 */
package com.elveza.android.tradelogin2.accountlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.trade.R;

import skin.lib.SkinManager;

public class OnlineTimeAdapter extends DataListAdapter {
    /**
     * -1 means no row is chosen, since real adapter positions start at 0.
     */
    private int selectedPosition = -1;
    /**
     * The row chosen before the latest tap, kept so that row can be redrawn without its highlight.
     */
    private int previousPosition = -1;

    private OnlineTimeAdapter.OnTimeSelectListener listener;

    private Context context;

    public OnlineTimeAdapter(final Context context) {
        this.context = context;
    }

    public void setListener(OnlineTimeAdapter.OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Both fields get the same value, and notifyDataSetChanged rebinds every row, so the row that
     * was highlighted before is cleared without its index being needed.
     */
    public void setSelectedPosition(final int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.previousPosition = this.selectedPosition;
        notifyDataSetChanged();
    }

    /** 时间点击选择回调接口 */
    public interface OnTimeSelectListener {
        /**
         * 点击选择时间
         * @param time 选中的时间
         * @param position 选中的位置
         */
        void onTimeSelected(String time, int position);
    }

    @NonNull
    public OnlineTimeAdapter.TimeViewHolder createHolder(@NonNull final ViewGroup parent,
                                                         final int viewType) {
        return new OnlineTimeAdapter.TimeViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_trade_login_online_time_view, parent, false));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(@NonNull final OnlineTimeAdapter.TimeViewHolder holder, final int position) {
        // Each row's text comes from getItem, so an out-of-range position shows an empty row.
        holder.bindTime(getItem(position));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns TimeViewHolder instances.
        bindHolder((OnlineTimeAdapter.TimeViewHolder) holder, position);
    }

    /**
     * Returns an empty string when the list is null or the position is past its end, which
     * bindTime shows as blank text.
     */
    private String getItem(final int position) {
        if (getDataList() != null && getDataList().size() > position) {
            return (String) getDataList().get(position);
        }
        return "";
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;

        public TimeViewHolder(final View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_online_time);
            timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The old selection must be saved before it is overwritten; both rows are then
                    // notified so the old one loses its highlight and the new one gains it.
                    // Tapping the chosen row again notifies the same row twice.
                    previousPosition = selectedPosition;
                    selectedPosition = getLayoutPosition();
                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(previousPosition);
                    if (listener != null) {
                        // The time passed on is read from the current data at the new position,
                        // along with that position.
                        listener.onTimeSelected(getItem(selectedPosition), selectedPosition);
                    }
                }
            });
        }

        public void bindTime(final String str) {
            if (TextUtils.isEmpty(str)) {
                timeText.setText("");
            } else {
                timeText.setText(str);
            }
            // The chosen row gets the highlight color and the selected icon, the others the normal
            // color and icon; in setCompoundDrawablesWithIntrinsicBounds the arguments are left,
            // top, right, bottom, and 0 means no drawable.
            if (selectedPosition == getLayoutPosition()) {
                // Colors come from SkinManager's resources, so they follow the active skin.
                timeText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
                timeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_select_selected, 0, 0, 0);
            } else {
                timeText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
                timeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_select_normal, 0, 0, 0);
            }
        }
    }
}
