/*
 * Shows a set of text items in a LinearLayout, with at most one item highlighted as selected.
 * populate rebuilds the TextViews from a string array and gives each a CheckItemClickListener. A
 * tap notifies the OnItemCheckListener and sends the index to the main-thread handler. The handler
 * moves the selected state and white text colour from the old index to the new one.
 * setSelectedView greys every item and simulates a tap, so the listener hears about it, while
 * setSelectedViewInUI changes the highlight directly without notifying anyone. items and
 * selectedIndex are shared by the view, the handler and the click listener.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stocktable.R;

public class SingleCheckTextViewGroup extends LinearLayout {

    private int itemHeight = 0;
    private int itemWidth = 0;
    private int textSize = 0;
    private int textColor = 0;
    private Drawable itemBackground = null;
    private String[] textArray;
    private int itemBackgroundResId;
    /**
     * Starts as an empty array rather than null, so the index checks in setSelectedView and
     * setSelectedViewInUI reject every position until populate has run.
     */
    TextView[] items = new TextView[0];
    /**
     * Package-visible so CheckItemClickListener can read it; while it is null, taps neither notify
     * nor change the highlight.
     */
    OnItemCheckListener clickListener;
    /**
     * -1 means no item is selected; otherwise it is an index into items and is kept by the handler
     * and setSelectedViewInUI.
     */
    int selectedIndex = -1;

    public SingleCheckTextViewGroup(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public SingleCheckTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public SingleCheckTextViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Reads each item size as a dimension first; if that throws, it reads the size as a plain
     * integer instead. In both cases the default is -2, the value of WRAP_CONTENT. A missing text
     * array becomes an empty array, so textArray is non-null after construction.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SingleCheckTextViewGroup, defStyle, 0);

        try {
            itemWidth = (int) a.getDimension(
                    R.styleable.SingleCheckTextViewGroup_itemWidth, -2/* ViewGroup.LayoutParams.WRAP_CONTENT */);
        } catch (Exception e) {
            itemWidth = a.getInt(R.styleable.SingleCheckTextViewGroup_itemWidth,
                    -2/* ViewGroup.LayoutParams.WRAP_CONTENT */);
        }

        try {
            itemHeight = (int) a.getDimension(
                    R.styleable.SingleCheckTextViewGroup_itemHeight, -2/* ViewGroup.LayoutParams.WRAP_CONTENT */);
        } catch (Exception e) {
            itemHeight = a.getInt(R.styleable.SingleCheckTextViewGroup_itemHeight,
                    -2/* ViewGroup.LayoutParams.WRAP_CONTENT */);
        }
        final float scale = getResources().getDisplayMetrics().density;
        // The default text size is 12 dp converted to whole pixels with rounding; for example,
        // density 1.5 gives 12 * 1.5 + 0.5 = 18.5, which truncates to 18 px.
        textSize = a.getDimensionPixelSize(R.styleable.SingleCheckTextViewGroup_itemTextSize, (int) (12 * scale + 0.5f));
        // The default colour is opaque white.
        textColor = a.getColor(R.styleable.SingleCheckTextViewGroup_itemTextColor, 0xffffffff);

        CharSequence[] colNamesx = a.getTextArray(R.styleable.SingleCheckTextViewGroup_itemArray);

        // The TypedArray must not be read after recycle, so every attribute is fetched above and
        // only the copied CharSequence array is used below.
        a.recycle();

        if (colNamesx != null) {
            textArray = new String[colNamesx.length];
            for (int i = 0; i < colNamesx.length; i++) {
                textArray[i] = colNamesx[i].toString();
            }
        } else {
            textArray = new String[0];
        }
    }

    /**
     * Replaces all current items with one TextView per string; textSize is in pixels. A null or
     * empty array returns after only clearing selectedIndex, so the old views stay on screen.
     * Precondition: getLayoutParams() must be non-null, since its width is read for the even
     * split.
     */
    public void populate(String[] textArray, int textColor, float textSize, int itemWidth, int itemHeight,
            int selectedIndex) {
        // Cleared first because the handler ignores an index equal to selectedIndex; a stale value
        // would keep the requested selection from being applied to the new views.
        this.selectedIndex = -1;
        if (textArray == null || textArray.length <= 0) {
            return;
        }
        removeAllViews();
        items = null;
        items = new TextView[textArray.length];
        // An itemWidth or itemHeight of 0 means an even share. For example, a layout width of 300
        // px with 3 strings gives each item 100 px.
        int width = getLayoutParams().width / textArray.length;
        int height = getHeight() / textArray.length;

        for (int i = 0; i < textArray.length; i++) {
            items[i] = new TextView(getContext());
            // A new TextView has no layout params yet, so this branch builds them. A nonzero
            // itemWidth or itemHeight, including -2, is used as given.
            ViewGroup.LayoutParams lp = items[i].getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(itemWidth == 0 ? width : itemWidth, itemHeight == 0 ? height : itemHeight);
            }
            items[i].setLayoutParams(lp);
            items[i].setGravity(Gravity.CENTER);
            // Items at indexes 0 to 3 stay on one line; items from index 4 on may wrap to two
            // lines.
            if (i <= 3) {
                items[i].setSingleLine(true);
            } else {
                items[i].setMaxLines(2);
            }
            items[i].setText(textArray[i]);
            items[i].setTextColor(textColor);
            items[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            items[i].setBackgroundResource(R.drawable.selector_radio_button1);
            // Each listener holds its item's index, which becomes the listener callback argument
            // and the handler's msg.what.
            items[i].setOnClickListener(new CheckItemClickListener(this, i));
            addView(items[i]);
        }

        // The initial selection goes through setSelectedView, so it reaches the listener exactly
        // as a user tap would.
        if (selectedIndex >= 0 && selectedIndex < items.length) {
            setSelectedView(selectedIndex);
        }
    }

    /**
     * Greys and unselects every item, then performs a click on the target. That click routes
     * through CheckItemClickListener to the listener and then to the handler, which applies the
     * highlight. If no listener is set, every item is left unselected.
     */
    public void setSelectedView(int position) {
        if (items == null || position < 0 || position >= items.length) {
            return;
        }
        for (TextView t : items) {
            t.setSelected(false);
            t.setTextColor(getResources().getColor(R.color.color_white_aaaaaa));
        }
        items[position].performClick();
    }

    /**
     * Applies the highlight synchronously and records selectedIndex, without calling the listener
     * or going through the handler.
     */
    public void setSelectedViewInUI(int position) {
        if (items == null || position < 0 || position >= items.length) {
            return;
        }
        for (TextView t : items) {
            t.setSelected(false);
            t.setTextColor(getResources().getColor(R.color.color_white_aaaaaa));
        }
        selectedIndex = position;
        items[position].setSelected(true);
        items[position].setTextColor(getResources().getColor(R.color.color_white));
    }

    /**
     * Bound to the main looper, so the highlight always changes on the UI thread. msg.what carries
     * the item index.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A repeat of the current index, or an index past the end of items, leaves the
            // highlight unchanged.
            if (SingleCheckTextViewGroup.this.selectedIndex == msg.what
                    || SingleCheckTextViewGroup.this.items == null || msg.what >= SingleCheckTextViewGroup.this.items.length) {
                return;
            }
            // With -1 there is no previous item to reset.
            if (SingleCheckTextViewGroup.this.selectedIndex != -1) {
                SingleCheckTextViewGroup.this.items[SingleCheckTextViewGroup.this.selectedIndex].setSelected(false);
                SingleCheckTextViewGroup.this.items[SingleCheckTextViewGroup.this.selectedIndex]
                        .setTextColor(getResources().getColor(R.color.color_white_aaaaaa));
            }
            SingleCheckTextViewGroup.this.selectedIndex = msg.what;
            SingleCheckTextViewGroup.this.items[SingleCheckTextViewGroup.this.selectedIndex].setSelected(true);
            SingleCheckTextViewGroup.this.items[SingleCheckTextViewGroup.this.selectedIndex].setTextColor(getResources()
                    .getColor(R.color.color_white));

        }

    };

    /**
     * Told the index of the item the user checked.
     */
    public interface OnItemCheckListener {
        void onItemChecked(int position);
    }

    /**
     * Passing null disables both the callback and the highlight change on tap, because
     * CheckItemClickListener checks this field before doing either.
     */
    public void setOnSingleCheckTextViewGroupClickListener(OnItemCheckListener listener) {
        clickListener = listener;
    }

    public void setTextArray(String[] textArray) {
        this.textArray = textArray;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemBackgroudDrawableResId(int id) {
        this.itemBackgroundResId = id;
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

}
