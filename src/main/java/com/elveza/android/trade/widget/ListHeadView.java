package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Header row of text cells laid out side by side. Each cell is one HeadItem, and any item field
 * left at -1 falls back to this view's color or size.
 */
public class ListHeadView extends LinearLayout {
    private int textColor = Color.BLACK;
    private float textSize = 14f;
    private int[] weights;
    private List<TextView> textViews;
    private String[] titles;

    private List<HeadItem> items;

    public ListHeadView(Context context) {
        this(context, null);
    }

    public ListHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListHeadView);
        // getLayoutDimension returns pixels. A value of 0 means the attribute is absent, which
        // keeps the 14dp default.
        int defaultSize = typedArray.getLayoutDimension(R.styleable.ListHeadView_itemTextSize, 0);
        if (defaultSize != 0) {
            // Stored in dp because bindItem applies sizes with COMPLEX_UNIT_DIP.
            textSize = DensityUtil2.pxToDp(defaultSize);
        } else {
            textSize = 14f;
        }

        textColor = SkinManager.getSkin().getColor(typedArray.getResourceId(R.styleable.ListHeadView_itemTextColor, R.color.em_skin_color_16));
        typedArray.recycle();

        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DensityUtil2.dpToPx(15.0f), 0, DensityUtil2.dpToPx(15.0f), 0);
    }

    /**
     * Each call builds fresh HeadItems from the titles, so styling set on earlier items is
     * dropped.
     */
    public void showStringList(String[] titles) {
        this.titles = titles;
        items = ItemFactory.fromStrings(titles);
        show(items);
    }

    /**
     * Before any list has been shown, items is null and show returns at once. The value is only
     * stored until the next show.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        show(items);
    }

    public void setTextSize(float size) {
        this.textSize = size;
        show(items);
    }

    /**
     * Weights take effect only when cells are created. If the item count matches the existing
     * cells, they are rebound in place and keep their old weights.
     */
    public void setWeights(int[] weights) {
        this.weights = weights;
        show(items);
    }

    public void show(List<HeadItem> items) {
        if (items == null) return;

        if (textViews == null) {
            textViews = new ArrayList<>();
        }

        // With the same count, the cells are reused and rebound rather than removed and added
        // again.
        if (textViews.size() == items.size()) {
            for (int i = 0; i < textViews.size(); i++) {
                bindItem(textViews.get(i), items.get(i), i);
            }

        } else {
            for (TextView oldView : textViews) {
                removeView(oldView);
            }
            textViews.clear();
            for (int i = 0; i < items.size(); i++) {
                TextView textView = new TextView(getContext());
                bindItem(textView, items.get(i), i);
                LayoutParams lp;
                // Weights are used only when there is exactly one per item; otherwise every cell
                // gets 1. For example, 3 items with 2 weights share the width equally.
                if (weights != null && weights.length == items.size()) {
                    lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, weights[i]);
                } else {
                    lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
                }
                textView.setLayoutParams(lp);
                addView(textView);
                textViews.add(textView);
            }
        }
    }

    private void bindItem(TextView textView, HeadItem headItem, int index) {
        // A null item leaves its cell showing whatever was bound before.
        if (headItem == null) return;
        // 字体
        textView.setTextColor(headItem.textColor != -1 ? headItem.textColor : textColor);
        // 对齐
        if (headItem.gravity != -1) {
            textView.setGravity(headItem.gravity);
        } else {
            // Default alignment puts the first column on the left and the rest on the right.
            textView.setGravity(index == 0 ? Gravity.CENTER_VERTICAL | Gravity.LEFT
                    : Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        // 大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, headItem.textSize != -1 ? headItem.textSize : textSize);
        // 内容
        textView.setText(headItem.text);
        // A null listener replaces any listener set by an earlier bind.
        textView.setOnClickListener(headItem.clickListener);
        // drawable
        textView.setCompoundDrawablesWithIntrinsicBounds(headItem.drawableLeft, headItem.drawableTop,
                headItem.drawableRight, headItem.drawableBottom);
        textView.setCompoundDrawablePadding(headItem.drawablePadding);
        // 背景
        textView.setBackgroundColor(headItem.backgroundColor);
    }

    public static class ItemFactory {
        public static List<HeadItem> fromStrings(String[] titles) {
            List<HeadItem> items = new ArrayList<>();
            if (titles == null) return items;

            for (String title : titles) {
                HeadItem headItem = new HeadItem();
                headItem.text = title;
                items.add(headItem);
            }
            return items;
        }
    }

    public static class HeadItem {
        public String text;

        public int drawableLeft = 0;
        public int drawableTop = 0;
        public int drawableRight = 0;
        public int drawableBottom = 0;
        public int drawablePadding = 0;

        public int textColor = -1;
        public int textSize = -1;
        public int gravity = -1;
        public int backgroundColor;

        public View.OnClickListener clickListener;

    }
}
