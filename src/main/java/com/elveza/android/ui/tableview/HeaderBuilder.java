/*
 * Fluent builder that turns column titles into a CellRow of HeaderCells. Settings are kept per
 * column index in lazily created maps, next to table-wide defaults; setters ignore indexes outside
 * the titles array and return the builder for chaining. build walks the columns in order: a
 * per-column value wins over the default, and the HeaderCell's own defaults stay when neither is
 * set. Many setters are aliases that forward to a shared implementation, and the width setters
 * convert dp to pixels before storing them as text limits.
 */
package com.elveza.android.ui.tableview;

import com.elveza.android.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class HeaderBuilder {
    private String[] titles;
    private CellRow cells;

    /**
     * Holds at most one entry, because only one column carries a sort direction.
     */
    private Map<Integer, HeaderCell.SortType> sortTypes;
    private CellStyle defaultStyle;
    private Map<Integer, CellStyle> styles;
    private Map<Integer, Boolean> sortableFlags;
    private CellStyle defaultSortStyle;
    private Map<Integer, CellStyle> sortStyles;
    private int defaultTextLimit;
    private Map<Integer, Integer> textLimits;
    private Map<Integer, Cell.Gravity> gravities;
    private Map<Integer, Cell.OnClickListener> clickListeners;
    private Map<Integer, Cell.OnLongClickListener> longClickListeners;
    private Map<Integer, Integer> paddingRights;
    /**
     * The sortable and enabled defaults start true, matching HeaderCell, so build only pushes them
     * when they are false.
     */
    private boolean defaultSortable = true;
    private Map<Integer, Boolean> enabledFlags;
    private boolean defaultEnabled = true;
    private Cell.Gravity defaultGravity;
    /**
     * Applied only to columns whose resolved gravity is LEFT, LEFT_TOP or LEFT_BOTTOM.
     */
    private int defaultPaddingLeft = ScreenUtils.dpToPx(12.0F);
    private Cell.OnClickListener defaultClickListener;
    private Cell.OnLongClickListener defaultLongClickListener;

    private HeaderBuilder(String[] titles) {
        this.titles = titles;
        cells = new CellRow();
    }

    public static HeaderBuilder create(String... titles) {
        return new HeaderBuilder(titles);
    }

    /**
     * Setting a sort column clears any earlier one, so setSortType(0, ASC) followed by
     * setSortType(2, DESC) leaves only column 2 sorted. An out-of-range index changes nothing and
     * keeps the earlier sort column.
     */
    public HeaderBuilder setSortType(int index, HeaderCell.SortType sortType) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (sortTypes == null) {
            sortTypes = new HashMap<>();
            sortTypes.put(index, sortType);
        } else {
            sortTypes.clear();
            sortTypes.put(index, sortType);
        }
        return this;
    }

    public HeaderBuilder setSortColumn(int index, HeaderCell.SortType sortType) {
        return setSortType(index, sortType);
    }

    public HeaderBuilder setSort(int index, HeaderCell.SortType sortType) {
        return setSortType(index, sortType);
    }

    public HeaderBuilder setSortState(int index, HeaderCell.SortType sortType) {
        return setSortType(index, sortType);
    }

    public HeaderBuilder setHeaderStyle(CellStyle style) {
        return setDefaultStyle(style);
    }

    public HeaderBuilder setDefaultStyle(CellStyle style) {
        defaultStyle = style;
        return this;
    }

    public HeaderBuilder setTitleStyle(CellStyle style) {
        return setDefaultStyle(style);
    }

    /**
     * Style of one column's header cell; it takes precedence over the default style.
     */
    public HeaderBuilder setColumnStyle(int index, CellStyle style) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (styles == null) {
            styles = new HashMap<>();
        }
        styles.put(index, style);
        return this;
    }

    public HeaderBuilder setDefaultSortable(boolean enabled) {
        defaultSortable = enabled;
        return this;
    }

    /**
     * Overrides the default for one column, in either direction.
     */
    public HeaderBuilder setSortable(int index, boolean enabled) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (sortableFlags == null) {
            sortableFlags = new HashMap<>();
        }
        sortableFlags.put(index, enabled);
        return this;
    }

    public HeaderBuilder setColumnSortable(int index, boolean enabled) {
        return setSortable(index, enabled);
    }

    public HeaderBuilder setDefaultEnabled(boolean enabled) {
        defaultEnabled = enabled;
        return this;
    }

    public HeaderBuilder setEnabled(int index, boolean enabled) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (enabledFlags == null) {
            enabledFlags = new HashMap<>();
        }
        enabledFlags.put(index, enabled);
        return this;
    }

    public HeaderBuilder setDefaultSortStyle(CellStyle style) {
        defaultSortStyle = style;
        return this;
    }

    public HeaderBuilder setSortStyle(int index, CellStyle style) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (sortStyles == null) {
            sortStyles = new HashMap<>();
        }
        sortStyles.put(index, style);
        return this;
    }

    /**
     * A value of 0 or less leaves each HeaderCell's built-in limit in place, because build only
     * applies a positive default.
     */
    public HeaderBuilder setDefaultTextLimit(int textLimit) {
        defaultTextLimit = textLimit;
        return this;
    }

    /**
     * Columns without an entry keep the 8 dp right padding set by the HeaderCell constructor.
     */
    public HeaderBuilder setPaddingRight(int index, int paddingRight) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (paddingRights == null) {
            paddingRights = new HashMap<>();
        }
        paddingRights.put(index, paddingRight);
        return this;
    }

    /**
     * Non-positive limits are dropped, so such a column falls back to the default limit or to
     * HeaderCell's own.
     */
    public HeaderBuilder setTextLimit(int index, int textLimit) {
        if (index < 0 || index >= titles.length || textLimit <= 0) {
            return this;
        }
        if (textLimits == null) {
            textLimits = new HashMap<>();
        }
        textLimits.put(index, textLimit);
        return this;
    }

    public HeaderBuilder setGravity(int index, Cell.Gravity gravity) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (gravities == null) {
            gravities = new HashMap<>();
        }
        gravities.put(index, gravity);
        return this;
    }

    public HeaderBuilder setDefaultPaddingLeft(int paddingLeft) {
        defaultPaddingLeft = paddingLeft;
        return this;
    }

    public HeaderBuilder setDefaultClickListener(Cell.OnClickListener listener) {
        defaultClickListener = listener;
        return this;
    }
    public HeaderBuilder setClickListener(int index, Cell.OnClickListener listener) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        clickListeners.put(index, listener);
        return this;
    }

    /**
     * Column widths are the header cells' text limits (TableView sizes its columns from them);
     * callers give them in dp.
     */
    public HeaderBuilder setColumnWidth(int index, int widthDp) {
        return setTextLimit(index, ScreenUtils.dpToPx(widthDp));
    }

    /**
     * The one-argument form sets the default for all columns, while the two-argument overload
     * targets one column. For example, setColumnWidth(60) with setColumnWidth(1, 80) makes column
     * 1 80 dp and the rest 60 dp, stored in pixels after conversion.
     */
    public HeaderBuilder setColumnWidth(int widthDp) {
        return setDefaultTextLimit(ScreenUtils.dpToPx(widthDp));
    }

    public HeaderBuilder setDefaultColumnWidth(int widthDp) {
        return setColumnWidth(widthDp);
    }

    public HeaderBuilder setDefaultWidth(int widthDp) {
        return setColumnWidth(widthDp);
    }

    public HeaderBuilder setColumnGravity(int index, Cell.Gravity gravity) {
        return setGravity(index, gravity);
    }

    public HeaderBuilder setColumnClickListener(int index, Cell.OnClickListener listener) {
        return setClickListener(index, listener);
    }

    public HeaderBuilder setOnCellClickListener(Cell.OnClickListener listener) {
        return setDefaultClickListener(listener);
    }

    /**
     * Each call appends titles.length new cells to the one CellRow created in the constructor, so
     * calling build twice yields a row that contains every column twice.
     */
    public CellRow build() {
        for (int i = 0; i < titles.length; i++) {
            HeaderCell cell = new HeaderCell();
            cell.setText(titles[i]);
            // Columns with no entry in sortTypes keep SortType.NONE.
            if (sortTypes != null && sortTypes.get(i) != null) {
                cell.setSortType(sortTypes.get(i));
            }
            if (styles != null && styles.get(i) != null) {
                cell.setStyle(styles.get(i));
            } else if (defaultStyle != null) {
                cell.setStyle(defaultStyle);
            }
            // The enabled state is settled before the listeners because Cell.setClickListener and
            // setLongClickListener ignore listeners on a disabled cell; moving this step below
            // them would let disabled columns keep listeners.
            if (enabledFlags != null && enabledFlags.get(i) != null) {
                cell.setEnabled(enabledFlags.get(i));
            } else if (!defaultEnabled) {
                cell.setEnabled(false);
            }
            if (sortableFlags != null && sortableFlags.get(i) != null) {
                cell.setSortable(sortableFlags.get(i));
            } else if (!defaultSortable) {
                cell.setSortable(false);
            }
            if (sortStyles != null && sortStyles.get(i) != null) {
                cell.setSortStyle(sortStyles.get(i));
            } else if (defaultSortStyle != null) {
                cell.setSortStyle(defaultSortStyle);
            }
            // Uses the per-column limit, else a positive default, else the limit HeaderCell starts
            // with.
            if (textLimits != null && textLimits.get(i) != null) {
                cell.setTextLimit(textLimits.get(i));
            } else if (defaultTextLimit > 0) {
                cell.setTextLimit(defaultTextLimit);
            }
            if (gravities != null && gravities.get(i) != null) {
                cell.setGravity(gravities.get(i));
            } else if (defaultGravity != null) {
                cell.setGravity(defaultGravity);
            }
            // Gravity is resolved before this check, and HeaderCell defaults to RIGHT, so with no
            // gravity setting no left padding is applied and paddingLeft stays 0.
            if (cell.getGravity() == Cell.Gravity.LEFT || cell.getGravity() == Cell.Gravity.LEFT_TOP || cell.getGravity() == Cell.Gravity.LEFT_BOTTOM) {
                cell.setPaddingLeft(defaultPaddingLeft);
            }
            if (clickListeners != null && clickListeners.get(i) != null) {
                cell.setClickListener(clickListeners.get(i));
            } else if (defaultClickListener != null) {
                cell.setClickListener(defaultClickListener);
            }
            if (longClickListeners != null && longClickListeners.get(i) != null) {
                cell.setLongClickListener(longClickListeners.get(i));
            } else if (defaultLongClickListener != null) {
                cell.setLongClickListener(defaultLongClickListener);
            }
            // Without an entry, the cell keeps the right padding from the HeaderCell constructor.
            if (paddingRights != null && paddingRights.get(i) != null) {
                cell.setPaddingRight(paddingRights.get(i));
            }
            cells.addCell(cell);
        }
        return cells;
    }
}
