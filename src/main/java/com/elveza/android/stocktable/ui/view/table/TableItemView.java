/*
 * Draws one table row as two strips that paint cells straight onto a canvas: a fixed left strip
 * and a right strip that is scrolled through the HorizontallyScrollable methods. makeItemView must
 * run first to give each strip its Cell2 list and sizes. Each CellsView then asks every cell to
 * draw itself, and a cell skips itself when it lies outside the strip's visible window. TextCell
 * renders one CellContent, and MultiRowCell renders stacked rows of them; both squeeze text
 * sideways or cut it with "..." when it does not fit. The row also re-resolves its background on
 * skin changes and can flash a fading corner gradient over its cells.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class TableItemView extends LinearLayout implements ScrollSnapController.HorizontallyScrollable, Skinnable {

    private CellsView leftView;
    private CellsView rightView;

    private List<Cell2> leftCells;
    private List<Cell2> rightCells;

    /**
     * totalWidth is the visible row width given to makeItemView, and rightCount is only recorded
     * there.
     */
    private int totalWidth, rightCount;

    /**
     * gradient is the overlay drawn in dispatchDraw, and null means no overlay. cachedGradient
     * keeps one drawable for reuse on API 16 and later. animator is built once and restarted for
     * each flash.
     */
    private GradientDrawable gradient;
    private GradientDrawable cachedGradient;
    private ValueAnimator animator;

    public TableItemView(Context context) {
        this(context, null);
    }

    public TableItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        leftCells = new ArrayList<>();
        rightCells = new ArrayList<>();

        leftView = new CellsView(context);
        rightView = new CellsView(context);
        addView(leftView);
        addView(rightView);
    }

    /**
     * These are remembered so that reSkin can resolve the same resource again against a new theme.
     */
    private int backgroundResId;
    private SkinTheme skinTheme;

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        SkinTheme currentTheme = SkinManager.getCurrentTheme();
        // A zero id or a missing theme is ignored, so passing 0 never clears the background.
        if (currentTheme == null || resId == 0) {
            return;
        }

        // Reapplying is skipped only when both the id and the theme are unchanged. The id is
        // mapped through skinTheme.getId to that theme's variant.
        if (backgroundResId != resId || skinTheme == null || skinTheme != currentTheme) {
            skinTheme = currentTheme;
            backgroundResId = resId;
            super.setBackgroundResource(skinTheme.getId(resId));
        }
    }

    public void setLinearGradientColor(int gradientColor) {
        // Cancelling first stops any earlier flash before its drawable is replaced or cleared.
        if (animator != null) {
            animator.cancel();
        }

        // Color.TRANSPARENT clears the overlay, and startAnimation then only invalidates the row.
        gradient = null;
        if (gradientColor != Color.TRANSPARENT) {
            // The gradient runs from colour 0 at the top-left corner to the given colour at the
            // bottom-right corner.
            int colors[] = new int[] {0, gradientColor};
            // GradientDrawable.setColors needs API 16, so older devices build a new drawable on
            // every call instead of reusing the cached one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                gradient = cachedGradient;
                if (gradient == null) {
                    gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    cachedGradient = gradient;
                } else {
                    gradient.setColors(colors);
                }
            } else {
                if (gradientColor != Color.TRANSPARENT) {
                    gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                }
            }
        }

        startAnimation();
    }

    private void startAnimation() {
        if (gradient == null) {
            invalidate();
            return;
        }

        if (animator == null) {
            // The five values are spaced evenly over the 3 s run. Alpha rises from 0 to 255 in the
            // first quarter of the run, holds for the middle half and falls back to 0 in the last
            // quarter; the default interpolator bends the exact timing.
            animator = ValueAnimator.ofInt(0, 255, 255, 255, 0);
            animator.setDuration(3 * 1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // This guards against updates that arrive after the overlay was cleared.
                    if (gradient == null)
                        return;

                    int alpha = (int) animation.getAnimatedValue();
                    gradient.setAlpha(alpha);
                    invalidate();
                }
            });
        }
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the gradient lands on top of the cells.
        super.dispatchDraw(canvas);
        // Each pass also invalidates both strips so that they are drawn again along with the row.
        if (leftView != null) {
            leftView.invalidate();
        }

        if (rightView != null) {
            rightView.invalidate();
        }

        if (gradient != null) {
            // The bounds are reset on every draw so that the overlay covers the whole row at its
            // current size.
            gradient.setBounds(0, 0, getWidth(), getHeight());
            gradient.draw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The row registers with the hosting BaseSkinActivity while it is attached, and
        // onDetachedFromWindow removes it again.
        if (getContext() instanceof BaseSkinActivity) {
            BaseSkinActivity skinActivity = (BaseSkinActivity)getContext();
            skinActivity.addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            BaseSkinActivity skinActivity = (BaseSkinActivity)getContext();
            skinActivity.removeCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // The stored id is reapplied. Because the stored skinTheme differs from the new current
        // theme, the guard in setBackgroundResource lets the call through.
        setBackgroundResource(backgroundResId);
    }

    /**
     * The left strip's width is the sum of the left cell widths. The right strip is laid out at
     * the sum of the right widths but culls against totalW minus the left width. For example, with
     * left cells of 100 and 80, five right cells of 90 and totalW 600, the left strip is 180 px,
     * the right strip is laid out at 450 px, and its visible window is 420 px.
     */
    public void makeItemView(List<Cell2> leftCells, List<Cell2> rightCells, int cellHeight, int totalW) {
        int leftWidth = 0, rightWidth = 0;
        for (int i = 0, len = leftCells.size(); i < len; i++) {
            leftWidth += leftCells.get(i).width;
        }

        totalWidth = totalW;
        rightCount = rightCells.size();
        for (int i = 0; i < rightCount; i++) {
            rightWidth += rightCells.get(i).width;
        }

        // The row keeps its own copies for getLeftCell and getRightCell. The left strip receives
        // the caller's list, while the right strip receives the copy.
        this.leftCells.clear();
        this.leftCells.addAll(leftCells);
        leftView.setCells(leftCells, leftWidth);
        LayoutParams leftLp = new LayoutParams(leftWidth, cellHeight);
        leftView.setLayoutParams(leftLp);

        this.rightCells.clear();
        this.rightCells.addAll(rightCells);
        // The width passed here is the window that cells are culled against, not the strip's
        // laid-out width.
        rightView.setCells(this.rightCells, totalWidth - leftWidth);
        LayoutParams rightLp = new LayoutParams(rightWidth, cellHeight);
        rightView.setLayoutParams(rightLp);
    }

    public Cell2 getLeftCell(int index) {
        return getCellAt(leftCells, index);
    }

    public Cell2 getRightCell(int index) {
        return getCellAt(rightCells, index);
    }

    private Cell2 getCellAt(List<Cell2> cells, int index) {
        // This returns null when the list is null or when index is at or past its size.
        return (cells == null || cells.size() <= index) ? null : cells.get(index);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only the right strip scrolls, so the left columns stay in place.
        rightView.scrollTo(x, y);
    }

    @Override
    public int getScrollXMaxOffset() {
        // This is how far the strips' widths exceed the visible row. In the example above, 180 +
        // 450 − 600 gives 30 px of scroll, and the result is 0 whenever everything fits.
        int maxOffset = rightView.getWidth() + leftView.getWidth() - totalWidth;
        return maxOffset <= 0 ? 0 : maxOffset;
    }

    @Override
    public boolean canScrollHorizontally(int x) {
        int scrollX = rightView.getScrollX();
        int maxOffset = getScrollXMaxOffset();
        if (maxOffset == 0) return false;

        // A negative x asks whether the strip can scroll back toward 0, and any other x asks
        // whether it can go further. The forward test stops one pixel short, so with a maxOffset
        // of 30 and a scrollX of 29 it returns false.
        return x < 0 ? (scrollX > 0) : (scrollX < maxOffset - 1);
    }

    /**
     * Draws a list of cells on a canvas instead of holding child views. The parent shifts the
     * canvas by scrollX, so each cell draws at its own left coordinate and uses scrollX only for
     * culling.
     */
    public static class CellsView extends View {

        private Paint paint;
        private int cellsWidth;
        private List<Cell2> cells;

        public CellsView(Context context) {
            this(context, null);
        }

        public CellsView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CellsView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
        }

        public void setCells(List<Cell2> cells, int cellsWidth) {
            this.cells = cells;
            this.cellsWidth = cellsWidth;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // cells stays null until setCells runs. Any exception while drawing, that case
            // included, is caught here, so the rest of the row still draws.
            try {
                int scrollX = getScrollX();
                int height = getHeight();
                int len = cells.size();

                for (int i = 0; i < len; i++) {
                    Cell2 cell = cells.get(i);
                    if (cell != null) {
                        cell.draw(canvas, paint, scrollX, cellsWidth, height);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Base class for one column cell. left is the cell's x position inside its strip, width is its
     * span, and padding is taken off the right of the content area.
     */
    public static abstract class Cell2 {

        /**
         * One dp in pixels, computed once when the class loads. It is used for spacing between
         * items and for the insets of text backgrounds.
         */
        public static int gap = ScreenUtils.dpToPx(1f);

        public int width, left, padding;
        /**
         * 1 aligns content to the left, 2 to the right.
         */
        public int align;

        /**
         * Text may be squeezed sideways down to 1/minScale of its width before it is cut. The
         * default of 2 allows half width.
         */
        public float minScale = 2f;

        public Cell2(int width, int left, int padding, int align) {
            this.width = width;
            this.left = left;
            this.padding = padding;
            this.align = align;
        }

        public int getAlign() {
            // Any value other than 1 or 2 is treated as 1, which is left alignment.
            return align > 2 || align < 1 ? 1 : align;
        }

        public abstract void draw(Canvas canvas, Paint paint, int scrollX, int scrollerWidth, int height);
    }

    public static class CellContent {
        public String text;

        public @ColorInt int textColor;
        public float textSize;

        /**
         * icon res id.
         * Only one of icon & text is enable display, icon is prior to text.
         */
        @DrawableRes
        public int iconResId;

        @ColorInt
        public int bgColor;

        public CellContent() {

        }

        /**
         * Setting text also clears the icon and the background, so setBgColor must be called
         * afterwards if a background is wanted.
         */
        public void setTextStyle(String text, @ColorInt int textColor, float textSize) {
            this.text = text;
            this.textColor = textColor;
            this.textSize = textSize;
            this.iconResId = 0;
            this.bgColor = 0;
        }

        /**
         * Setting an icon clears the text but keeps the colours and text size.
         */
        public void setIcon(@DrawableRes int iconRes) {
            this.iconResId = iconRes;
            this.text = null;
        }

        public void setBgColor(@ColorInt int color) {
            this.bgColor = color;
        }
    }

    public static class TextCell extends Cell2 {
        /**
         * Only values strictly between 0 and 1 take effect; they shrink the height that is used to
         * centre the text vertically.
         */
        public float scale;

        public CellContent content;

        public void setText(String text, @ColorInt int textColor, float textSize) {
            content.setTextStyle(text, textColor, textSize);
        }

        public void setBackgroundColor(@ColorInt int color) {
            content.bgColor = color;
        }

        public TextCell(int width, int left, int padding, int align) {
            super(width, left, padding, align);
            this.content = new CellContent();
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        @Override
        public void draw(Canvas canvas, Paint paint, int scrollX, int scrollerWidth, int height) {
            if (height <= 0 || scrollerWidth <= 0 || content == null) return;

            if (width <= 0) {
                return;
            }

            // The cell is skipped when it lies wholly outside scrollX to scrollX + scrollerWidth.
            // For example, with left 500, width 90, scrollX 0 and a 420 px window, 500 > 420, so
            // nothing is drawn.
            if (left + width < scrollX || left > scrollX + scrollerWidth) {
                return;
            }

            if (content.iconResId == 0 && TextUtils.isEmpty(content.text)) {
                return;
            }

            paint.setStyle(Paint.Style.FILL);
            // The padding is taken off the right, and alignment and text fitting both measure
            // against this width.
            float cellWidth = width - padding;

            if (content.iconResId != 0) {
                Drawable iconDrawable = SkinColors.getSkinDrawable(content.iconResId);
                if (iconDrawable == null) return;

                // The icon's side is half the height, using integer division, and it is capped by
                // cellWidth. Its top and bottom sit at 0.7 and 1.2 times that side. For a height
                // of 60 this gives a side of 30, a top of 21 and a bottom of 36.
                float d = height/2;
                float iconWidth = d > cellWidth ? cellWidth : d;
                float iconTop = iconWidth * 0.7f;
                float iconBottom = iconWidth * 1.2f;

                float startX = left + (getAlign() == 2 ? (cellWidth - iconWidth) : 0);
                iconDrawable.setBounds((int)startX, (int)iconTop, (int)(startX+iconWidth), (int)iconBottom);
                iconDrawable.draw(canvas);
                iconDrawable.setCallback(null);

            } else {
                String text = content.text;
                if (TextUtils.isEmpty(text)) return;

                if (content.bgColor != 0) {
                    // A background takes one gap on each side out of the room left for text.
                    cellWidth -= 2 * gap;
                }

                if (scale > 0f && scale < 1f) {
                    height = (int)(scale * height);
                }

                paint.setTextSize(content.textSize);
                paint.setTextScaleX(1f);
                float textWidth = paint.measureText(text);
                // r is the available room divided by the text's natural width. With minScale 2, a
                // room of 80 and text of 100 give r = 0.8, so scaleX becomes 0.784. A room of 40
                // gives r = 0.4 ≤ 0.5, so the text is drawn at half width, cut by breakText to fit
                // the room minus "...", and the "..." is appended. When r > 1 the text is drawn
                // unchanged.
                float r = cellWidth / textWidth;

                float minScale = 1f / this.minScale;
                if (r > minScale && r <= 1) {
                    paint.setTextScaleX(0.98f * r);
                    textWidth = paint.measureText(text);

                } else if (r <= minScale) {
                    paint.setTextScaleX(minScale);
                    float dotsWidth = paint.measureText("...");
                    int breakText = paint.breakText(text, true, cellWidth - dotsWidth, new float[0]);
                    text = text.substring(0, breakText) + "...";
                    textWidth = paint.measureText(text);
                }

                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float fontHeight = fontMetrics.top + fontMetrics.bottom;
                // top is negative and bottom is positive, so this baseline centres the font's
                // top-to-bottom box on the height.
                float startY = (height - fontHeight) / 2;

                // Right alignment puts the end of the text at left + cellWidth.
                float startX = left + (getAlign() == 2 ? (cellWidth - textWidth) : 0);

                if (content.bgColor != 0) {
                    paint.setColor(content.bgColor);
                    // The background runs from ascent to descent around the baseline and adds one
                    // gap beside the text. When startX is 0, an extra strip one gap wide squares
                    // off the left rounded corner against the edge.
                    float bgRectHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
                    float bgRectTop = paint.getFontMetrics().ascent + startY;
                    float bgRectBottom = bgRectTop + bgRectHeight;
                    RectF bgRect = new RectF(startX, bgRectTop, startX + textWidth + gap * 2, bgRectBottom);
                    canvas.drawRoundRect(bgRect, gap, gap, paint);
                    if (startX == 0) {
                        bgRect.set(startX, bgRectTop, startX + gap, bgRectBottom);
                        canvas.drawRect(bgRect, paint);
                    }
                    // The text is moved one gap to the right so that it sits inside its
                    // background.
                    startX += gap;
                }
                paint.setColor(content.textColor);
                canvas.drawText(text, startX, startY, paint);
            }
        }
    }

    /**
     * Cell that stacks several rows, each a list of CellContent laid side by side. setRowSizes
     * must run first, because it creates both maps. prepareRow then moves pooled lists into rows,
     * and draw renders rows in the order they were put into the map.
     */
    public static class MultiRowCell extends Cell2 {

        /**
         * Pool for reuse
         */
        public Map<Integer, List<CellContent>> rowPool;

        /**
         * Rows to render, from top to bottom.
         */
        public Map<Integer, List<CellContent>> rows;

        private RectF rect = new RectF();

        public MultiRowCell(int width, int left, int padding, int align) {
            super(width, left, padding, align);
        }

        private List<CellContent> getRowCells(int row, Map<Integer, List<CellContent>> rows) {
            if (rows == null || rows.size() == 0) return null;

            return rows.get(row);
        }

        public List<CellContent> getRow(int row) {
            return getRowCells(row, rows);
        }

        /**
         * This returns the pooled list for the row, rebuilt with unitSize fresh items when it is
         * missing or has a different size. A list that already has the right size is reused with
         * its old contents. Preparing row 0 while rows holds more than one entry empties rows
         * first, so any row that is not prepared again stops being drawn.
         */
        public List<CellContent> prepareRow(int row, int unitSize) {
            List<CellContent> rowCells = getRowCells(row, rowPool);
            if (rowCells == null || rowCells.size() != unitSize) {
                if (rowCells == null) {
                    rowCells = new ArrayList<>(unitSize);
                } else {
                    rowCells.clear();
                }
                for (int i = 0; i < unitSize; i++) {
                    rowCells.add(new CellContent());
                }

                rowPool.put(row, rowCells);
            }

            if (rows.size() > 1 && row == 0) {
                rows.clear();
            }

            rows.put(row, rowCells);
            return rowCells;
        }

        public MultiRowCell setRowSizes(int... rowSizes) {
            if (rowSizes == null) return this;

            int len = rowSizes.length;
            // Both maps are replaced, so rows stays empty until prepareRow runs. The pool gets one
            // list per size, keyed from 0 upward.
            rowPool = new LinkedHashMap<>(len);
            rows = new LinkedHashMap<>(len);

            for (int i = 0; i < len; i++) {
                int unitSize = rowSizes[i];
                List<CellContent> rowCells = new ArrayList<>(unitSize);
                for (int j = 0; j < unitSize; j++) {
                    rowCells.add(new CellContent());
                }
                rowPool.put(i, rowCells);
            }


            return this;
        }

        @Override
        public void draw(Canvas canvas, Paint paint, int scrollX, int scrollerWidth, int height) {
            if (height <= 0 || rows == null) return;

            if (left + width < scrollX || left > scrollX + scrollerWidth) {
                return;
            }

            // paddingWidth is the room left after padding is taken off. When it is zero or less,
            // nothing in the cell is drawn.
            int paddingWidth = width - padding;
            if (paddingWidth <= 0) return;

            int rowSize = rows.size();
            if (rowSize <= 0) return;

            float startHeight = 0f;
            for (Map.Entry<Integer, List<CellContent>> entry : rows.entrySet()) {
                List<CellContent> cells = entry.getValue();
                int row = entry.getKey();
                float adjustTop = 0f;
                // Rows share the height equally, using integer division, except that exactly two
                // rows split it 60/40. For a height of 50 that is 30 and 20.
                float unitHeight = height / rowSize;
                if (rowSize == 2) {
                    if (row == 0) {
                        unitHeight = height * 0.6f;
                    } else {
                        unitHeight = height * 0.4f;
                    }
                }

                int size = cells.size();
                if (size < 1) continue;

                // width of the first icon in this row, used to size later icons
                float iconWidth = 0f;

                float contentWidth = 0;
                // When right-aligned, the walk starts at the last item, so items stack inward from
                // the right edge. Otherwise it starts at the first item.
                for (int i = (getAlign() == 2 ? size - 1 : 0); getAlign() == 2 ? i >= 0 : i < size;) {
                    CellContent cell = cells.get(i);
                    // The index moves on before the null check, so the continue that follows still
                    // advances.
                    i += (getAlign() == 2 ? -1 : 1);
                    if (cell == null) continue;

                    paint.setStyle(Paint.Style.FILL);
                    if (cell.iconResId == 0) {
                        // draw text
                        String text = cell.text;
                        if (TextUtils.isEmpty(text)) continue;

                        // contentWidth is the space already used in this row, and each item after
                        // the first is separated from the previous one by one gap.
                        float space = contentWidth > 0 ? gap : 0;
                        contentWidth += space;
                        float cellWidth = paddingWidth - contentWidth;
                        if (cell.bgColor != 0) {
                            cellWidth -= gap;
                        }
                        // An item that no longer fits is skipped, but later items are still tried.
                        if (cellWidth <= 0) continue;

                        paint.setTextSize(cell.textSize);
                        paint.setTextScaleX(1f);
                        float textWidth = paint.measureText(text);
                        float r = cellWidth / textWidth;
                        float minScale = 1f / this.minScale;
                        if (r > minScale && r <= 1) {
                            paint.setTextScaleX(0.98f * r);
                            textWidth = paint.measureText(text);

                        } else if (r <= minScale) {
                            paint.setTextScaleX(minScale);
                            float dotsWidth = paint.measureText("...");
                            int breakText = paint.breakText(text, true, cellWidth - dotsWidth, new float[0]);
                            text = text.substring(0, breakText) + "...";
                            textWidth = paint.measureText(text);
                        }

                        float ascent = paint.getFontMetrics().ascent;
                        float descent = paint.getFontMetrics().descent;
                        float fontHeight = ascent + descent;
                        float startY = startHeight;

                        float startX;
                        // ascent plus descent centres the text box inside this row's band.
                        startY += (unitHeight - fontHeight) / 2;

                        // With two rows, the top baseline moves down by 6% of the height and the
                        // bottom baseline moves up by 3%. For a height of 50 that is +3 px and
                        // −1.5 px.
                        if (rowSize == 2) {
                            float maxOffset = (height * 0.03f);
                            if (row == 0) {
                                adjustTop = 2 * maxOffset;
                                startY += adjustTop;

                            } else if (row == 1) {
                                adjustTop = -maxOffset;
                                startY += adjustTop;
                            }
                        }

                        startX = left + (getAlign() == 2 ? (cellWidth - textWidth) : contentWidth);

                        if (cell.bgColor != 0) {
                            float radius = gap * 1.5f;
                            paint.setColor(cell.bgColor);
                            // The background is one gap wider than the text. The text is inset by
                            // half a gap, and the used width grows by three gaps so the next item
                            // clears the background.
                            rect.set(startX, startY + ascent, startX + textWidth + gap, startY + descent);
                            canvas.drawRoundRect(rect, radius, radius, paint);
                            startX += gap * 0.5f;
                            textWidth += gap * 3;
                        }

                        paint.setColor(cell.textColor);
                        canvas.drawText(text, startX, startY, paint);
                        contentWidth += textWidth;
                    } else {
                        Drawable iconDrawable = SkinColors.getSkinDrawable(cell.iconResId);
                        if (iconDrawable != null) {
                            float space = contentWidth > 0 ? gap : 0;
                            contentWidth += space;
                            float cellWidth = paddingWidth - contentWidth;
                            if (cellWidth <= 0) continue;

                            // An icon is square, at 63% of its row's height, and is cut down to
                            // the remaining room. For a unitHeight of 30 that is 18.9 px.
                            float baseWidth = unitHeight * 0.63f;
                            if (iconWidth > 0) {
                                final float recycleFactor = 0.75f;
                                float newWidth = iconWidth * recycleFactor;
                                if (newWidth < unitHeight && newWidth > baseWidth) {
                                    baseWidth = newWidth;
                                }
                            }

                            if (iconWidth <= 0) iconWidth = baseWidth;

                            baseWidth = baseWidth > cellWidth ? cellWidth : baseWidth;
                            float iconLeft = left + (getAlign() == 2 ? (cellWidth - baseWidth) : contentWidth);
                            // The icon is centred in its band and takes the two-row offset only if
                            // a text item earlier in this row set adjustTop. Otherwise the offset
                            // is 0.
                            float iconTop = startHeight + adjustTop + (unitHeight - baseWidth) / 2;
                            float iconRight = iconLeft + baseWidth;
                            float iconBottom = iconTop + baseWidth;

                            float bottom = startHeight + unitHeight;
                            // An icon that would pass the bottom of its band is clipped to one
                            // pixel above it, and its width shrinks by the same amount to keep it
                            // square.
                            if (iconBottom > bottom) {
                                iconBottom = bottom - 1;
                                iconRight = iconLeft + iconBottom - iconTop;
                            }

                            iconDrawable.setBounds((int) iconLeft, (int) iconTop, (int) iconRight, (int) iconBottom);
                            iconDrawable.draw(canvas);
                            iconDrawable.setCallback(null);
                            contentWidth += baseWidth;
                        }
                    }
                }
                // The next row starts below this row's band.
                startHeight += unitHeight;
            }
        }
    }
}
