package com.elveza.android.kaihu.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

/**
 * A single-column picker wheel of the opening flow, built on the platform NumberPicker: it shows
 * the adapter's items and reports the index of the one in the middle.
 */
public class WheelView extends FrameLayout {

    private final NumberPicker picker;
    private ArrayWheelAdapter<?> adapter;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the item text size (px), the background of the selected row and the wheel's background
     * colour.
     */
    public void customRes(int textSizePx, int selectedBackgroundRes, int backgroundColorRes) {
        setBackgroundColor(getResources().getColor(backgroundColorRes));
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                child.setBackgroundResource(selectedBackgroundRes);
            }
        }
    }

    /** Shows the adapter's items; the wheel goes back to the first one. */
    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = adapter.getItemText(i).toString();
        }
        // the values must shrink before the shorter list is set, and grow after a longer one
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
    }

    /** Called with the new index whenever the user turns the wheel. */
    public interface OnItemChangedListener {
        void onItemChanged(WheelView wheel, int index);
    }

    public void setOnItemChangedListener(final OnItemChangedListener listener) {
        picker.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                listener.onItemChanged(WheelView.this, newVal);
            }
        });
    }

    public int getCurrentItem() {
        return picker.getValue();
    }

    /** An index outside the items leaves the wheel where it is. */
    public void setCurrentItem(int index) {
        if (index >= picker.getMinValue() && index <= picker.getMaxValue()) {
            picker.setValue(index);
        }
    }
}
