/*
 * Header cell of a table column: it draws its title and, when right-aligned, a sort arrow, and it
 * cycles a sort direction on each click. Clicks go through Cell.dispatchClick, which calls
 * onPreClick before the listener, so listeners already see the new SortType. draw uses the normal
 * style when unsorted and the sort style otherwise, then places the text by gravity. The
 * right-aligned path reserves room for the arrow and shrinks or truncates the title through
 * ellipsize to fit the rest of the cell.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

public class HeaderCell extends Cell {

    public enum SortType {
        NONE, ASC, DESC;

        @NonNull
        public static SortType of(@Nullable String s, @NonNull SortType defaultSortType) {
            if (s == null) {
                return defaultSortType;
            }
            switch (s) {
                case "asc":
                    return ASC;
                case "desc":
                    return DESC;
            }
            return defaultSortType;
        }
    }

    private String text;
    private Paint textPaint;
    private int textLimit = 92;
    /**
     * Skin colors are read when each cell is created, so cells built before a skin change keep the
     * old colors.
     */
    private CellStyle sortStyle = new CellStyle(16,
            SkinColors.getSkinColor(R.color.tableview_header_textcolor_selected),
            SkinColors.getSkinColor(R.color.tableview_header_bg_color));
    private boolean sortable = true;
    private SortType sortType = SortType.NONE;

    HeaderCell() {
        // textPaint must exist before setGravity is called, since the override sets the paint's
        // alignment. Weight 2 makes draw's smallest text size half of the style's scaled size.
        paddingRight = ScreenUtils.dpToPx(8.0F);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setGravity(Gravity.RIGHT);
        setWeight(2.0f);
    }

    public String getText() {
        return text;
    }

    @Override
    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setText(String text) {
        // Null or empty titles show as DataFormatter.SYMBOL_DASH, so after setText getText never
        // returns null.
        this.text = TextUtils.isEmpty(text) ? DataFormatter.SYMBOL_DASH : text;
    }

    public int getTextLimit() {
        return textLimit;
    }

    void setTextLimit(int textLimit) {
        this.textLimit = textLimit;
    }

    private CellStyle getSortStyle() {
        // Falls back to the base style when no sort style is set.
        return sortStyle == null ? super.getStyle() : sortStyle;
    }

    @Override
    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    void setSortStyle(CellStyle sortStyle) {
        this.sortStyle = sortStyle;
    }

    boolean isSortable() {
        return sortable;
    }

    void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    void resetSort() {
        setSortType(SortType.NONE);
    }

    @Override
    protected void onPreClick() {
        // NONE and ASC both go to DESC, and DESC goes to ASC, so repeated clicks from NONE give
        // DESC, ASC, DESC and never reach NONE again. Cells that are not sortable keep their type.
        if (sortable) {
            switch (sortType){
                case NONE:
                case ASC:
                    sortType = SortType.DESC;
                    break;
                case DESC:
                    sortType = SortType.ASC;
                    break;
            }
        }
    }

    @Override
    void setGravity(Gravity gravity) {
        super.setGravity(gravity);
        // Only LEFT, RIGHT and CENTER change the paint's alignment; the TOP and BOTTOM variants
        // keep the previous alignment, and draw has no branch for them, so such cells draw only
        // their background.
        switch (gravity) {
            case LEFT:
                textPaint.setTextAlign(Paint.Align.LEFT);
                break;
            case RIGHT:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                break;
            case CENTER:
                textPaint.setTextAlign(Paint.Align.CENTER);
                break;
        }
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        CellStyle style;
        int textSize;
        int textColor;
        int bgColor;
        // A cell with a sort direction switches to the sort style, and the chosen style is written
        // back into sortStyle, so a null sort style is replaced by the base style from then on.
        if (getSortType() == SortType.NONE) {
            style = getStyle();
            textSize = DensityUtil2.scaleTextSize(style.getTextSize());
            textColor = style.getTextColor();
            bgColor = style.getBgColor();
        } else {
            style = sortStyle = getSortStyle();
            textSize = DensityUtil2.scaleTextSize(style.getTextSize());
            textColor = style.getTextColor();
            bgColor = style.getBgColor();
        }

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        // Calculate the ascent and descent of the text
        float descent = textPaint.getFontMetrics().descent;
        float ascent = textPaint.getFontMetrics().ascent;

        // A background of 0 is skipped; otherwise drawColor fills the canvas's whole current clip,
        // not just rect.
        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }

        // Calculate the baseline of the text
        int baseline = (int)(rect.top - ascent);

        int startX, startY, endX, endY;
        startX = rect.left + paddingLeft;
        startY = baseline;
        endX = rect.right - paddingRight;
        // For LEFT and CENTER the baseline is the midpoint of startY and endY. For example, a rect
        // from 0 to 40 with ascent -15 and descent 4 gives startY 15, endY 36 and a baseline of
        // 25.
        endY = (int) (rect.bottom - descent);

        switch (getGravity()) {
            case LEFT:
                canvas.drawText(getText(), startX, (startY + endY) / 2, textPaint);
                break;
            case RIGHT:
                float textHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
                float textVerticalTopInterval = textPaint.getFontMetrics().top;
                float textVerticalBottomInterval = textPaint.getFontMetrics().bottom;
                // Centers the font's full top-to-bottom box on the middle of the rect.
                float textY = rect.centerY() - (textVerticalTopInterval + textVerticalBottomInterval) / 2;
                float textX;

                float arrowDrawableTopInterval = textHeight;
                float arrowDrawableBottomInterval = textHeight / 2;
                float arrowDrawableX;
                float arrowDrawableY;
                Drawable arrowDrawable;

                // The arrow is three quarters of the text height tall, and its width keeps a 23:35
                // ratio to that, capped at 8 dp. For example, a text height of 20 px gives a
                // height of 15 and a width of about 9.9, capped to 8 px where 8 dp is 8 px.
                arrowDrawableTopInterval = arrowDrawableTopInterval * 0.75f;

                float arrowDrawableWidth = (23 * arrowDrawableTopInterval / 35);
                float maxArrowWidth = ScreenUtils.dpToPx(8.0F);
                if (arrowDrawableWidth > maxArrowWidth) {
                    arrowDrawableWidth = maxArrowWidth;
                }

                textX = endX;
                // The arrow's bottom sits half a text height below the cell's middle, raised by 1
                // dp. ASC and DESC arrows rise from there by their height, while the unsorted
                // marker uses a fixed 5 dp box at the right edge.
                float arrowDrawableBottom = rect.centerY() + arrowDrawableBottomInterval - ScreenUtils.dpToPx(1.0F);
                arrowDrawableY = arrowDrawableBottom;
                switch (sortType) {
                    case ASC:
                        arrowDrawable = SkinColors.getSkinDrawable(R.drawable.sortuparrow);
                        arrowDrawableX = endX - arrowDrawableWidth;
                        arrowDrawableY = arrowDrawableY - arrowDrawableTopInterval;
                        break;
                    case DESC:
                        arrowDrawable = SkinColors.getSkinDrawable(R.drawable.sortdownarrow);
                        arrowDrawableX = endX - arrowDrawableWidth;
                        arrowDrawableY = arrowDrawableY - arrowDrawableTopInterval;
                        break;
                    case NONE:
                    default:
                        arrowDrawable = SkinColors.getSkinDrawable(R.drawable.sort_delta);
                        arrowDrawableX = endX - ScreenUtils.dpToPx(5.0F);
                        arrowDrawableY = arrowDrawableY - ScreenUtils.dpToPx(5.0F);
                        break;
                }
                // Disabled cells show no arrow and reserve no room for one.
                if (!isEnabled()) {
                    arrowDrawable = null;
                }
                float exceptWidth = 0;
                if (arrowDrawable != null) {
                    int left, right, top, bottom;
                    left = (int)arrowDrawableX;
                    right = (int)textX;
                    top = (int)arrowDrawableY;
                    bottom = (int)arrowDrawableBottom;
                    arrowDrawable.setBounds(left ,top ,right ,bottom);
                    arrowDrawable.draw(canvas);
                    // The room reserved beside the text is the drawable's intrinsic width plus 2
                    // dp, not the width of the bounds just set.
                    exceptWidth = ScreenUtils.dpToPx(2.0F) + arrowDrawable.getIntrinsicWidth();
                }
                int maxWidth = (int) (endX - startX - exceptWidth);

                // The smallest size of text supports zooming out
                int minTextSize = (int) (textSize / weight);
                String sourceText = getText();
                // ellipsize leaves textPaint at the size it settled on, so the next drawText uses
                // the shrunken size, while textY was computed from the metrics at the original
                // size.
                String destText = ellipsize(textPaint, sourceText, maxWidth, textSize, minTextSize);
                // The paint is right-aligned, so the text ends just left of the space reserved for
                // the arrow.
                canvas.drawText(destText, textX - exceptWidth, textY, textPaint);
                break;
            case CENTER:
                canvas.drawText(getText(), rect.centerX(), (startY + endY) / 2, textPaint);
                break;
        }
    }

    static String ellipsize(Paint textPaint, String text, int maxWidth, int textSize, int minTextSize) {
        // minTextSize must not exceed textSize; otherwise it throws before anything is measured.
        if (textSize < minTextSize) {
            throw new IllegalArgumentException("textSize " + textSize + " is less than minTextSize " + minTextSize);
        }

        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(text);

        // Text that already fits is returned unchanged, with the paint left at textSize.
        if (maxWidth < textWidth) {
            final int end = text.length();
            int measuredChars;
            // shrink the text size step by step until the whole text fits or the minimum is reached
            do {
                // The size check follows each 2-unit step, so with textSize 20 and minTextSize 10
                // the sizes tried are 18, 16, 14, 12, 10 and 8 before it stops.
                textSize = textSize - 2;
                textPaint.setTextSize(textSize);
                measuredChars = textPaint.breakText(text, true, maxWidth, null);
            } while (measuredChars != end && textSize >= minTextSize);

            // If the text still doesn't fit at the last size, it is cut to the characters that fit
            // in maxWidth minus the width of "..." at that size, and "..." is appended.
            if (measuredChars < end) {
                text = text.substring(0, textPaint.breakText(text, true, maxWidth - textPaint.measureText("..."), null));
                text = text + "...";
            }
        }
        return text;
    }
}
