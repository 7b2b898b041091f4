/*
 * Fills a LinearLayout with up to eight single-line, skinned tag TextViews named after related
 * items, keeping only as many as fit the view's width. setPost stores the list and calls
 * setContent right away when the width is known. Otherwise it waits for a pre-draw callback, which
 * runs setContent once the width is positive and then unregisters. setContent reuses existing
 * children across calls, using lastCount to decide how many to add or remove.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.util.ScreenUtils;

import java.util.List;

import skin.lib.SkinManager;

public class SelectPostLayout extends LinearLayout implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Gap after each tag in pixels, used both as each child's right margin and in the width sum.
     */
    private int marginRight = ScreenUtils.dpToPx(15.0F);
    /**
     * Child count left by the previous setContent, after overflow trimming, so the next call only
     * adds or removes the difference.
     */
    private int lastCount;
    private List<SelectPost.RelateGuba> relateGubaList;

    public SelectPostLayout(Context context) {
        super(context);
    }

    public SelectPostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null list is ignored and keeps the previous tags; a zero width defers the work to
     * onPreDraw.
     */
    public void setPost(List<SelectPost.RelateGuba> relateGubaList) {
        if (relateGubaList == null) {
            return;
        }
        this.relateGubaList = relateGubaList;
        int width = getWidth();
        if (width <= 0) {
            getViewTreeObserver().addOnPreDrawListener(this);
        } else {
            setContent(width);
        }
    }

    private void setContent(int width) {
        if (relateGubaList == null) {
            return;
        }
        int count = relateGubaList.size();
        int MAXCOUNT = 8;
        count = count > MAXCOUNT ? MAXCOUNT : count;
        int lastCount = this.lastCount;
        // This add/remove step brings the child count to min(size, 8) so each child below has a
        // matching list entry.
        if (lastCount < count) {
            for (int i = lastCount; i < count; i++) {
                addView(createTextView(), createLayoutParams());
            }
        } else if (count < lastCount) {
            removeViews(count, lastCount - count);
        }
        int childCount = getChildCount();
        int totalWidth = 0;
        TextView childAt;
        String text;
        // 超出可用宽度的标签全部移除
        for (int i = 0; i < childCount; i++) {
            childAt = (TextView) getChildAt(i);
            text = relateGubaList.get(i).getName();
            childAt.setText(text);
            childAt.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Each tag uses its natural width plus the margin. With width 300, tags of 100 and 120
            // and a 45px margin, the sums are 145 and then 310. Since 310 > 300, the second tag
            // and every later one are removed, leaving one.
            totalWidth = totalWidth + childAt.getMeasuredWidth() + marginRight;
            if (totalWidth > width) {
                removeViews(i, childCount - i);
                break;
            }
        }
        // Recorded after trimming, so a later call with more items adds views starting from the
        // kept count.
        this.lastCount = getChildCount();
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setMaxLines(1);
        textView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.guba_list_select_post));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setPadding(ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(5.0F));
        textView.setTextColor(SkinManager.getInstance().getColor(R.color.gb_stock_text));
        return textView;
    }

    private LayoutParams createLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = marginRight;
        return layoutParams;
    }

    @Override
    public boolean onPreDraw() {
        int width = getWidth();
        if (width > 0) {
            setContent(width);
            ViewTreeObserver observer = getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(this);
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
    }
}
