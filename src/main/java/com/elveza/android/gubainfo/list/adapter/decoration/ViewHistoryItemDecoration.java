/*
 * Draws grouped history rows in a RecyclerView. Consecutive ViewHistoryBean entries are grouped by
 * click time, and the first row of each group gets a header band that holds that time and a dot.
 * getItemOffsets asks needTitle which rows need a header, reserves that space above them and
 * leaves a one-pixel divider below every row. onDraw paints those bands and dividers beneath the
 * children, and onDrawOver paints a header pinned to the top for the first visible data entry.
 * Leading header views and trailing rows are told apart from data by headerViewCount and
 * data.size(), so a data index is the layout position minus headerViewCount.
 */
package com.elveza.android.gubainfo.list.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.ViewHistoryBean;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.List;

public class ViewHistoryItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Sizes are converted from dp to pixels once, when the class is first loaded. titleHeight is
     * both the gap reserved above a group's first row and the height of the pinned header.
     */
    private static int titleHeight = ScreenUtils.dpToPx(56f);
    private static int txtPadding = ScreenUtils.dpToPx(30f);
    private static int dotPadding = ScreenUtils.dpToPx(13f);
    private static int titleTextSize = ScreenUtils.dpToPx(15f);
    private static int paddingTop = ScreenUtils.dpToPx(11f);
    private static int dotRadius = ScreenUtils.dpToPx(3.5f);
    /**
     * Kept in raw pixels, not dp: every row gets this much space below it for the divider line.
     */
    private static int dividerHeight = 1;
    /**
     * Colors are read from the skin when each decoration is constructed.
     */
    private int backgroundColor = SkinColors.getSkinColor(R.color.em_skin_color_5);
    private int dividerColor = SkinColors.getSkinColor(R.color.em_skin_color_10);
    private int fontColor = SkinColors.getSkinColor(R.color.em_skin_color_15_1);
    private int dotColor = SkinColors.getSkinColor(R.color.em_skin_color_21_3);

    /**
     * Held by reference, not copied, so entries the caller adds are seen on the next draw. Only
     * ViewHistoryBean entries get headers; other entries get a divider only.
     */
    public List data;
    /**
     * One Paint is reused for every shape, and each draw pass calls reset() first so that text
     * size and color from a previous row don't carry over.
     */
    public Paint paint;
    public int headerViewCount;

    public ViewHistoryItemDecoration(List data, int headerViewCount) {
        this.data = data;
        this.headerViewCount = headerViewCount;
        paint = new Paint();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: the first row of a group gets a top offset of 56dp and a bottom offset of 1px,
        // while any other row, including header and footer views, gets only the 1px bottom.
        if (needTitle(view)) {
            outRect.set(0, titleHeight, 0, dividerHeight);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int cnt = parent.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View child = parent.getChildAt(i);
            // This reads the layout position, the same value needTitle(View) reads, so the skip
            // test and the header test agree for each row.
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            // Header and trailing rows are skipped, so no band or divider is drawn for them even
            // though getItemOffsets left 1px under them.
            if ((position < headerViewCount) || (position >= data.size() + headerViewCount)) {
                continue;
            }

            paint.reset();
            paint.setAntiAlias(true);
            if (needTitle(child)) {
                paint.setColor(backgroundColor);
                // The band sits in the gap above the child: "bottom" here is numerically above
                // "top", and drawRect receives them in that order.
                int top = Math.round(parent.getChildAt(i).getY());
                int bottom = top - titleHeight;
                canvas.drawRect(0, bottom, parent.getRight(), top, paint);

                if (data.get(position - headerViewCount) instanceof ViewHistoryBean) {
                    String clickTime = ((ViewHistoryBean) (data.get(position - headerViewCount))).getClickTimeVo();
                    if (!TextUtils.isEmpty(clickTime)) {
                        paint.setColor(fontColor);
                        paint.setTextSize(titleTextSize);
                        paint.setStrokeWidth(1);
                        // Half of (ascent + descent) shifts the baseline so the glyphs are centred
                        // on the given y. For example, ascent -14 and descent 4 give |-10| / 2 =
                        // 5, so the baseline goes 5px below the centre line.
                        float baselineY = Math.abs(paint.ascent() + paint.descent()) / 2;
                        // The centre line is the middle of the band, pushed down by paddingTop / 2
                        // with int division. With top 200, titleHeight 56 (so bottom 144) and
                        // paddingTop 11, (144 + 200 + 11) / 2 = 177.
                        canvas.drawText(clickTime, txtPadding, baselineY + (bottom + top + paddingTop) / 2, paint);
                        paint.setColor(dotColor);
                        // A centre x of dotPadding + dotRadius puts the dot's left edge at
                        // dotPadding, level with the centre line of the text.
                        canvas.drawCircle(dotPadding + dotRadius, (bottom + top + paddingTop) / 2, dotRadius, paint);
                    }

                }
            }

            paint.setColor(dividerColor);
            // The divider fills the 1px gap below the child's bottom edge, inset by dotPadding on
            // both sides.
            int top = Math.round(parent.getChildAt(i).getY() + parent.getChildAt(i).getHeight());
            int bottom = top + dividerHeight;
            canvas.drawRect(dotPadding, top, parent.getRight() - dotPadding, bottom, paint);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only a LinearLayoutManager can report the first visible position, so with any other
        // manager no pinned header is drawn.
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing is
            // laid out. The range check below rejects that value as long as headerViewCount is not
            // negative.
            int position = linearLayoutManager.findFirstVisibleItemPosition();
            if ((position < headerViewCount) || (position >= data.size() + headerViewCount)) {
                return;
            }

            if (data.size() <= position - headerViewCount) {
                return;
            }

            // This header is drawn on top of the children at canvas y 0 for the first visible
            // entry, whether or not that entry starts a group, so the top always shows the time of
            // the row under it.
            if (data.get(position - headerViewCount) instanceof ViewHistoryBean) {
                float top = 0;
                // The band is titleHeight - dividerHeight tall. The same centre formula runs in
                // float here, so (0 + 55 + 11) / 2 gives 33.0 with no rounding.
                float bottom = top + titleHeight - dividerHeight;

                paint.reset();
                paint.setAntiAlias(true);

                paint.setColor(backgroundColor);
                canvas.drawRect(0, top, parent.getRight(), bottom, paint);

                String clickTime = ((ViewHistoryBean) (data.get(position - headerViewCount))).getClickTimeVo();
                if (!TextUtils.isEmpty(clickTime)) {
                    paint.setColor(fontColor);
                    paint.setTextSize(titleTextSize);
                    float baselineY = Math.abs(paint.ascent() + paint.descent()) / 2;
                    canvas.drawText(clickTime, txtPadding, baselineY + (bottom + top + paddingTop) / 2, paint);
                    paint.setColor(dotColor);
                    canvas.drawCircle(dotPadding + dotRadius, (bottom + top + paddingTop) / 2, dotRadius, paint);
                }
            }
        }
    }

    /**
     * Returns true when the data entry at pos - headerViewCount is a ViewHistoryBean and is either the first
     * entry or follows a ViewHistoryBean with a different click time. Returns false for header and
     * footer positions.
     */
    public boolean needTitle(int pos) {
        if ((pos < headerViewCount) || (pos >= data.size() + headerViewCount)) {
            return false;
        }

        int position = pos - headerViewCount;

        if (data.size() > position && data.get(position) instanceof ViewHistoryBean) {
            // The first data entry always opens a group when it is a ViewHistoryBean.
            if (position == 0) {
                return true;
            } else if (position > 0
                    && data.get(position - 1) instanceof ViewHistoryBean
                    && !TextUtils.equals(((ViewHistoryBean) (data.get(position - 1))).getClickTimeVo(), ((ViewHistoryBean) (data.get(position))).getClickTimeVo())) {
                // Example: click times "A", "A", "B" give titles at data indexes 0 and 2 only. An
                // entry whose previous entry is not a ViewHistoryBean gets no title, and
                // TextUtils.equals treats two null times as equal.
                return true;
            }
        }
        return false;
    }

    public boolean needTitle(View view) {
        // The view must be a RecyclerView child so that its LayoutParams are
        // RecyclerView.LayoutParams; otherwise this cast fails.
        int layoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        return needTitle(layoutPosition);
    }
}
