package com.elveza.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List row: a title (android:text) on the left, a text and an image on the right.
 */
public class CommonItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView rightTextView;
    private final ImageView rightImageView;

    public CommonItemView(Context context) {
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightImageView = new ImageView(context);
        rightImageView.setVisibility(GONE);
        addView(rightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }

    public void setRightImageResId(int resId) {
        if (resId == 0) {
            rightImageView.setVisibility(GONE);
        } else {
            rightImageView.setImageResource(resId);
            rightImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Told of a click on a row, and of a click on its secondary (right) part or a long click.
     */
    public interface ItemActionListener {
        void onItemClick(CommonItemView view);

        default void onItemSecondaryClick(CommonItemView view) {
        }

        default void onItemLongClick(CommonItemView view) {
        }
    }
}
