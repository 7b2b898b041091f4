package com.elveza.android.stockpick.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockPickChild;
import com.elveza.android.stocktable.bean.StockPickGroup;
import com.elveza.android.stocktable.bean.StockPickTopic;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

/**
 * The pick menu: group titles (StockPickGroup), entries (StockPickChild) and text topics
 * (StockPickTopic) in one list. Titles and topics fill a row; how an entry looks is up to the
 * subclass (grid cell or list row). Taps on entries and topics go to the listener.
 */
public abstract class StockPickAdapter extends DataListAdapter<Object, RecyclerView.ViewHolder> {

    protected static final int TYPE_GROUP = 0;
    protected static final int TYPE_CHILD = 1;
    protected static final int TYPE_TOPIC = 2;

    private LabelSpanBuilder listener;

    public void setListener(LabelSpanBuilder listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = dataList.get(position);
        if (item instanceof StockPickGroup) {
            return TYPE_GROUP;
        } else if (item instanceof StockPickTopic) {
            return TYPE_TOPIC;
        }
        return TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_CHILD) {
            view = createChildView(parent.getContext());
        } else {
            TextView textView = new TextView(parent.getContext());
            int padding = ScreenUtils.dpToPx(12.0F);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == TYPE_GROUP ? 16 : 14);
            view = textView;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = dataList.get(position);
        if (item instanceof StockPickGroup) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(((StockPickGroup) item).getTitle());
            textView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            textView.setOnClickListener(null);
        } else if (item instanceof StockPickTopic) {
            final StockPickTopic topic = (StockPickTopic) item;
            TextView textView = (TextView) holder.itemView;
            String label = topic.getLabel();
            textView.setText(TextUtils.isEmpty(label) ? topic.getTextName() : "[" + label + "] " + topic.getTextName());
            textView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTopicClick(topic);
                    }
                }
            });
        } else if (item instanceof StockPickChild) {
            final StockPickChild child = (StockPickChild) item;
            bindChildView(holder.itemView, child);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(child.getMd())) {
                        Tracking.create(child.getMd(), v).send();
                    }
                    if (listener != null) {
                        listener.onChildClick(child);
                    }
                }
            });
        }
    }

    /** The view of one entry. */
    protected abstract View createChildView(Context context);

    /** Shows the entry's icon and title in a view made by createChildView. */
    protected abstract void bindChildView(View view, StockPickChild child);

    /**
     * Taps on the menu's entries and topics.
     */
    public interface LabelSpanBuilder {
        void onChildClick(StockPickChild child);

        void onTopicClick(StockPickTopic topic);
    }
}
