/*
 * Header cell backed by a SortableCellView: it sets the title text, right and vertically centered
 * alignment and 10 dp of right padding, then forwards sort state, width, gravity, auto-size and
 * max lines to that view. A click passes from the view's own click handler to this cell's sort
 * listener. After that, every other sortable cell in the owning row is reset to INIT, so only one
 * column shows an active sort.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.view.Gravity;

public class HeaderCell extends TableCell<SortableCellView, HeaderCell> {

    /**
     * Must be set before a sort click arrives, since the click handler iterates row.cells;
     * HeaderRow's builder sets it when it adds cells.
     */
    private HeaderRow row;
    HeaderCell(@NonNull Context context, @NonNull String text) {
        super(new SortableCellView(context));
        setText4(text);
        setTextGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        setPaddingRight(ViewUtils.dpToPx(context, 10));
    }

    public HeaderCell setRow(HeaderRow row) {
        this.row = row;
        return this;
    }

    public boolean isSortable() {
        return view.isSortable();
    }

    public HeaderCell setSortable(boolean sortable) {
        view.setSortable(sortable);
        return this;
    }

    public HeaderCell setSortType(SortType sortType) {
        view.setSortType(sortType);
        return this;
    }

    public SortType getSortType() {
        return view.getSortType();
    }

    /**
     * Routes the inherited width setter through setCellWidth, so both names reach the same
     * layout-params update.
     */
    @Override
    public HeaderCell setWidth(int width) {
        return setCellWidth(width);
    }

    public HeaderCell setCellWidth(int width) {
        return super.setWidth(width);
    }

    @Override
    public HeaderCell setGravity3(int gravity) {
        return setTextGravity(gravity);
    }

    public HeaderCell setTextGravity(int gravity) {
        view.getTextView().setGravity(gravity);
        return this;
    }

    /**
     * Text scales in steps of 1 px between the two bounds; equal bounds are accepted, and only a
     * minimum above the maximum throws.
     */
    public HeaderCell setAutoSizeText(@Px int minTextSize, @Px int maxTextSize) {
        if (minTextSize > maxTextSize) {
            throw new IllegalArgumentException("minTextSize must be lower than maxTextSize");
        }
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view.getTextView(),
                minTextSize, maxTextSize, 1, TypedValue.COMPLEX_UNIT_PX);
        return this;
    }

    public HeaderCell setMaxLines2(int line) {
        view.getTextView().setMaxLines(line);
        return this;
    }

    public int getGravity3() {
        return view.getTextView().getGravity();
    }

    public HeaderCell setText4(CharSequence text) {
        view.getTextView().setText(text);
        return this;
    }

    /**
     * The base clickable setter is redirected here, so enabling clicks also installs the sort
     * click listener.
     */
    @Override
    public HeaderCell setClickable(boolean clickable) {
        return setSortingEnabled(clickable);
    }

    public HeaderCell setSortingEnabled(boolean enabled) {
        super.setClickable(enabled);
        if (enabled) {
            view.setOnSortClickListener(new SortableCellView.OnSortClickListener() {
                @Override
                public void onSortClick(SortableCellView view, SortType sortType) {
                    // The reported type is read after the view has already advanced it, e.g. a
                    // click on an INIT cell reports DESC.
                    if (sortListener != null) {
                        sortListener.onSortChanged(HeaderCell.this, getSortType());
                    }
                    // Every cell in the row is cast to HeaderCell, so the row must hold only
                    // header cells.
                    for (TableCell cell : row.cells) {
                        HeaderCell headerCell = (HeaderCell) cell;
                        if (headerCell.isSortable() && headerCell != HeaderCell.this) {
                            headerCell.setSortType(SortType.INIT);
                        }
                    }
                }
            });
        }
        return this;
    }

    public HeaderCell setOnSortChangedListener(OnSortChangedListener listener) {
        this.sortListener = listener;
        return this;
    }

    private OnSortChangedListener sortListener;
    public interface OnSortChangedListener {
        void onSortChanged(HeaderCell cell, SortType sortType);
    }

    public enum SortType {
        INIT, DESC, ASC
    }
}
