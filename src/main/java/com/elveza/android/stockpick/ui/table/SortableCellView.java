/*
 * Header cell view inflated from a layout that holds a text view and a sort icon; it tracks
 * whether it is sortable and its current sort type. When sortable, each click advances the sort
 * type and restyles the text colour and icon from skin resources. The click then reports the
 * current type to an optional listener.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.table.HeaderCell.SortType;
import com.elveza.android.util.SkinColors;

class SortableCellView extends FrameLayout implements View.OnClickListener {
    private AppCompatTextView textView;
    private ImageView sortIcon;

    /**
     * Starts true, so the icon stays shown unless setSortable(false) is called.
     */
    private boolean sortable = true;

    private SortType sortType = SortType.INIT;

    SortableCellView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.stkpick_table_view_sortable_header_cell, this);
        textView = (AppCompatTextView) findViewById(R.id.tv_header);
        sortIcon = (ImageView) findViewById(R.id.iv_sort);
        // The frame itself takes clicks, so a tap anywhere on the cell reaches onClick.
        setOnClickListener(this);
    }

    public AppCompatTextView getTextView() {
        return textView;
    }

    public boolean isSortable() {
        return sortable;
    }

    @UiThread
    public void setSortable(boolean sortable) {
        this.sortable = sortable;
        sortIcon.setVisibility(sortable ? VISIBLE : GONE);
    }

    public SortType getSortType() {
        return sortType;
    }

    @UiThread
    public void setSortType(@NonNull SortType sortType) {
        this.sortType = sortType;
        // Setting any sort type here makes the view sortable again and shows the icon, even after
        // setSortable(false).
        setSortable(true);
        switch (sortType) {
            case INIT:
                textView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                sortIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.sort_delta));
                break;
            case DESC:
                textView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
                sortIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.sortdownarrow));
                break;
            case ASC:
                textView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
                sortIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.sortuparrow));
                break;
        }
    }

    /**
     * The cycle is INIT to DESC, DESC to ASC, and ASC back to DESC; this method never returns
     * INIT, so INIT comes only through setSortType.
     */
    private SortType nextSortType() {
        switch (sortType) {
            case DESC:
                return SortType.ASC;
            case ASC:
            case INIT:
            default:
                return SortType.DESC;
        }
    }

    private OnSortClickListener clickListener;
    interface OnSortClickListener {
        void onSortClick(SortableCellView view, SortType sortType);
    }

    public void setOnSortClickListener(OnSortClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (sortable) {
            setSortType(nextSortType());
        }
        // The listener is told even when the view is not sortable, and then receives the unchanged
        // type.
        if (clickListener != null) {
            clickListener.onSortClick(this, sortType);
        }
    }
}
