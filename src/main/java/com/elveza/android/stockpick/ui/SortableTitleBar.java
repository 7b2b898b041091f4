package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Header row of a sortable stock list: one SortableItemView a column. A click on a sortable
 * column cycles its state (NO -> DOWN -> UP -> DOWN ...), resets the others and tells the
 * listener. With horizontal scroll on, each column keeps its width in pixels and the list scrolls
 * the header through getHeaderContainer().scrollTo; otherwise the width is a layout weight.
 */
public class SortableTitleBar extends FrameLayout {

    /**
     * Told of a click on a sortable column, with the column's new state
     * (SortableItemView.CLICK_STATE_UP or CLICK_STATE_DOWN).
     */
    public interface SortableTabClickListener {
        void onTabItemClick(SortableTabItem item, int state);
    }

    /**
     * One column: its title, whether it sorts, its width (or weight), gravity, paddings and the
     * key of the field it sorts by.
     */
    public static class SortableTabItem {
        private String title;
        private boolean sortable;
        private int width;
        private float weight;
        private int gravity;
        private int paddingLeft;
        private int paddingRight;
        private boolean clickable = true;
        private String sortKey;

        public SortableTabItem() {
        }

        public SortableTabItem(String title, boolean sortable, int width, int gravity) {
            this.title = title;
            this.sortable = sortable;
            this.width = width;
            this.gravity = gravity;
        }

        public SortableTabItem setTitle(String title) {
            this.title = title;
            return this;
        }

        public SortableTabItem setSortable(boolean sortable) {
            this.sortable = sortable;
            return this;
        }

        public SortableTabItem setWidth(int width) {
            this.width = width;
            return this;
        }

        public SortableTabItem setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public SortableTabItem setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public SortableTabItem setPadding(int paddingLeft, int paddingRight) {
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            return this;
        }

        public SortableTabItem setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public SortableTabItem setSortKey(String sortKey) {
            this.sortKey = sortKey;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public String getKey() {
            return sortKey;
        }
    }

    private final LinearLayout headerContainer;
    private final List<SortableTabItem> items = new ArrayList<>();
    private final List<SortableItemView> itemViews = new ArrayList<>();
    private boolean horizontalScrollEnable;
    private SortableTabClickListener listener;
    private SortableTabItem currentItem;
    private int currentState = SortableItemView.CLICK_STATE_NO;
    private SortableTabItem lastSuccessItem;
    private int lastSuccessState = SortableItemView.CLICK_STATE_NO;

    public SortableTitleBar(Context context) {
        this(context, null);
    }

    public SortableTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHorizontalScrollEnable(boolean enable) {
        this.horizontalScrollEnable = enable;
    }

    public void setOnTabItemClickListener(SortableTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * The row that holds the column views; the list scrolls it along with its own columns.
     */
    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    public void initialize(SortableTabItem... tabItems) {
        items.clear();
        itemViews.clear();
        headerContainer.removeAllViews();
        currentItem = null;
        currentState = SortableItemView.CLICK_STATE_NO;
        for (SortableTabItem item : tabItems) {
            addTabItem(item);
        }
    }

    public void addTabItem(final SortableTabItem item) {
        final SortableItemView view = new SortableItemView(getContext());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        view.setDrawParams(item.title, textSize, R.color.em_skin_color_16_1, R.color.em_skin_color_21_1, item.gravity);
        view.setPadding(item.paddingLeft, item.paddingRight);
        LinearLayout.LayoutParams lp;
        if (horizontalScrollEnable) {
            lp = new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                    item.weight > 0 ? item.weight : item.width);
        }
        if (item.clickable) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item, view);
                }
            });
        }
        items.add(item);
        itemViews.add(view);
        headerContainer.addView(view, lp);
    }

    private void onItemClick(SortableTabItem item, SortableItemView view) {
        if (!item.sortable) {
            return;
        }
        view.changeState();
        for (SortableItemView other : itemViews) {
            if (other != view) {
                other.resetState();
            }
        }
        currentItem = item;
        currentState = view.getCurState();
        if (listener != null) {
            listener.onTabItemClick(item, currentState);
        }
    }

    /**
     * Makes item the current column with the given state and shows it, the others unsorted.
     */
    public void setSpecifyItemSelected(SortableTabItem item, int state) {
        currentItem = item;
        currentState = state;
        showState(item, state);
    }

    /**
     * Shows the state on item and keeps it as the last state that the list was loaded with, to
     * go back to when a later load fails.
     */
    public void setIndicatorState(SortableTabItem item, int state) {
        lastSuccessItem = item;
        lastSuccessState = state;
        showState(item, state);
    }

    private void showState(SortableTabItem item, int state) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                itemViews.get(i).setSpecifyState(state);
            } else {
                itemViews.get(i).resetState();
            }
        }
    }

    public SortableTabItem getCurrentItem() {
        return currentItem;
    }

    public int getCurrentState() {
        return currentState;
    }

    public SortableTabItem getLastSuccessItem() {
        return lastSuccessItem;
    }

    public int getLastSuccessIndicatorState() {
        return lastSuccessState;
    }
}
