/*
 * Puts one fixed header band above the list and a 1 px divider above every other item.
 * getItemOffsets reserves the space: a header plus divider for adapter position 0, one divider for
 * the rest. onDrawOver then paints into those gaps, filling the band above the first attached
 * child with a background and drawing left and right text on it. Paint colours come from
 * SkinManager once, in the constructor. Both texts start empty and are set through the setters.
 */
package com.elveza.android.news.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

public class SectionHeaderItemDecoration extends RecyclerView.ItemDecoration{

    private String leftText = "";
    private String rightText = "";

    private int dividerHeight = 1;
    /**
     * A 37 dp band plus the 1 px divider under it; getItemOffsets reserves this for adapter
     * position 0 only.
     */
    private int headerHeight = ScreenUtils.dpToPx(37.0F) + dividerHeight; //间隔高度&分割线高度

    private Paint backgroundPaint;
    private Paint dividerPaint;
    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;

    public SectionHeaderItemDecoration() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5));

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.dpToPx(14.0F) );
        textPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));

        fontMetrics = new Paint.FontMetrics();
        // Read once from the 14 dp text paint; the baseline in onDrawOver depends on these values
        // staying matched to that size.
        fontMetrics = textPaint.getFontMetrics();
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Only adapter position 0 gets the full header space. Every other item, and a view whose
        // position is RecyclerView.NO_POSITION, gets just the divider height.
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {
            outRect.top = headerHeight;
        } else {
            outRect.top = dividerHeight;
        }

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // i is the index among attached children, not the adapter position, so the header is
            // painted above whichever child is first on screen.
            if (i == 0) {

                float top = view.getTop() - headerHeight;
                float bottom = view.getTop() - dividerHeight;
                c.drawRect(left, top, right, bottom, backgroundPaint);

                top = view.getTop() - dividerHeight;
                bottom = view.getTop();
                c.drawRect(left, top, right, bottom, dividerPaint);

                float textX = left + ScreenUtils.dpToPx(12.0F);
                float textRightWidth = textPaint.measureText(rightText);
                float textRightX = right - ScreenUtils.dpToPx(12.0F) - textRightWidth;

                // bottom here is the child's top. With headerHeight 112 and ascent -40 this is top
                // - (112 + 40) / 2 + 40 = top - 36.
                float baseline = bottom - (headerHeight - fontMetrics.ascent ) / 2.0F - fontMetrics.ascent;
                c.drawText(leftText, textX, baseline, textPaint);
                // The right text is placed so its end sits 12 dp inside the right padding edge,
                // using the width measured just above.
                c.drawText(rightText, textRightX, baseline, textPaint);
            } else {
                // Fills the 1 px gap that getItemOffsets reserved above each later child.
                c.drawRect(left, view.getTop() - dividerHeight, right, view.getTop(), dividerPaint);
            }
        }
    }
}
