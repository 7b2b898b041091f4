/*
 * Draws a two-line table cell whose lower line can carry small tags: one of three exchange labels,
 * a drawable flag and a one-character label. The with* methods store tag choices as bits in one
 * int, each touching only its own mask, and draw reads them back through the private bit tests.
 * draw sizes both lines from the top and bottom styles, squeezes or truncates text that is too
 * wide, then places both lines according to the gravity. Tags are drawn only for LEFT gravity,
 * where rect serves as a moving cursor.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

public class TagCell extends TwoLineCell {

    /**
     * Bit set for tags: 0x1 the one-character label, 0x2 the drawable flag, and 0x4, 0x8 and 0x10
     * the exchange labels.
     */
    private int flags;

    public TagCell() {
        super();
    }

    public TagCell(String topString, String bottomString, CellStyle topStyle, CellStyle bottomStyle, Cell.Gravity gg) {
        super(topString, bottomString, topStyle, bottomStyle, gg);
    }

    /**
     * Only bit 0x1 of type is kept, so the same type value can be passed to every with* method.
     */
    public TagCell withRongLabel(int type) {
        setFlagBits(type, 0x1);
        return this;
    }
    
    public TagCell withKcFlag(int type) {
        setFlagBits(type, 0x2);
        return this;
    }

    public TagCell withExchangeFlags(int type) {
        setFlagBits(type, 0x4 | 0x8 | 0x10);
        return this;
    }
    
    /**
     * Replaces only the bits in flagBits and keeps the rest; e.g. flags 0x3 with type 0x8 and mask
     * 0x1C gives (0x8 & 0x1C) | (0x3 & ~0x1C) = 0xB.
     */
    private TagCell setFlagBits(int type, int flagBits) {
        this.flags = (type & flagBits) | (this.flags & ~flagBits);
        return this;
    }

    private boolean hasRongLabel() {
        return (flags & 0x1) != 0;
    }
    private boolean hasKcFlag() {
        return (flags & 0x2) != 0;
    }
    /**
     * The exchange bits are tested in the order 0x4, 0x8, 0x10 in draw, so only the first set bit
     * gets a label.
     */
    private boolean isShangjiao() {
        return (flags & 0x4) != 0;
    }
    private boolean isZhongjin() {
        return (flags & 0x8) != 0;
    }
    private boolean isShenjiao() {
        return (flags & 0x10) != 0;
    }
    
    @Override
    public void draw(Canvas canvas, Rect rect) {
        CellStyle style = getTopStyle();
        int textSize = style.getTextSize();
        int textColor = style.getTextColor();
        //背景色
        int backColor = style.getBgColor();
        // A dirty cell with a DataCellStyle uses that style's background color instead of the
        // plain one.
        if (dirty) {
            if (style instanceof DataCellStyle) {
                backColor = ((DataCellStyle) style).getBackgroundColor();
            }
        }
        topPaint.setTextSize(DensityUtil2.getTextSizePx(textSize));
        topPaint.setColor(textColor);
        float baselineDescent1 = topPaint.getFontMetrics().ascent;
        float baselineDescent2 = topPaint.getFontMetrics().descent;

        CellStyle style1 = getBottomStyle();
        textSize = style1.getTextSize();
        textColor = style1.getTextColor();
        bottomPaint.setTextSize(DensityUtil2.getTextSizePx(textSize));
        bottomPaint.setColor(textColor);
        // Resets FILL on each draw because the LEFT tags switch bottomPaint to STROKE and lower
        // its size and change its color.
        bottomPaint.setStyle(Paint.Style.FILL);
        float baselineDescent3 = bottomPaint.getFontMetrics().ascent;
        float baselineDescent4 = bottomPaint.getFontMetrics().descent;
        // A clicked cell always gets the click color; otherwise a background value of 0 leaves the
        // canvas unfilled.
        if (clicked) {
            canvas.drawColor(style.getClickBgColor());
        } else {
            if (backColor != 0) {
                canvas.drawColor(backColor);
            }
        }
        int realRectWidth = rect.right - rect.left - getPaddingLeft();
        /**
         * Cell上面的文字
         */
        String topStr2 = getTopText();
        // The scale is reset first so the width is measured unscaled and a squeeze from the
        // previous draw does not carry over.
        topPaint.setTextScaleX(1.0f);
        float topTextWidth2 = topPaint.measureText(topStr2);
        // Int divided by float gives a float ratio; empty text measures 0, giving an infinite
        // ratio (or NaN for zero width), so neither branch runs.
        float res = realRectWidth/topTextWidth2;
        // 略宽时横向压缩，过宽时截断并加".."
        if(res > 1/weight && res <= 1) {
            // A text slightly too wide is squeezed horizontally; e.g. width 90 and text 100 give
            // res 0.9 and scale 0.882 when 1/weight is below 0.9.
            topPaint.setTextScaleX(res*0.98f); 
        }
        else if (res <= 1/weight) {
            // breakText counts how many characters fit in realRectWidth*weight; about weight more
            // characters are then cut to make room for "..", and the 1/weight scale squeezes that
            // wider run back into the cell.
            int length2 = topPaint.breakText(topStr2, true, realRectWidth* weight, new float[1]);
            topStr2 = topStr2.substring(0, length2 > weight ? (int) (length2 - weight) : length2) + "..";
            topPaint.setTextScaleX(1/weight);
        }
        int startPointX12 = rect.left;
        int startPointY12 = (int) (rect.top - baselineDescent1);
        int centerPointX12 = 0;
        // centerPointX12 is where right-aligned text starts, or rect.left when the unscaled text
        // is wider than the cell.
        if (topTextWidth2 > realRectWidth) {
            centerPointX12 = rect.left;
        } else {
            centerPointX12 = (int) (rect.right - topTextWidth2);
        }
        // startPointY12 puts the top line's ascent at rect.top and centerPointY12 puts its descent
        // at the vertical middle; gravities choose or average these.
        int centerPointY12 = (int) ((rect.top + rect.bottom) / 2 - baselineDescent2);

        /**
         * Cell下面的文字
         */
        String topStr4 = getBottomText();
        bottomPaint.setTextScaleX(1.0f);
        float topTextWidth4 = bottomPaint.measureText(topStr4);
        float res2 = realRectWidth/topTextWidth4;
        if(res2 > 1/weight && res2 <= 1) {
          bottomPaint.setTextScaleX(res2*0.98f); 
        }
        else if (res2 <= 1/weight) {
            int length4 = bottomPaint.breakText(topStr4, true, realRectWidth * weight, new float[1]);
            topStr4 = topStr4.substring(0, length4 > weight ? (int) (length4 - weight) : length4) + "..";
            bottomPaint.setTextScaleX(1/weight);
        }
        int startPointX34 = rect.left;
        int startPointY34 = (int) ((rect.top + rect.bottom) / 2 - baselineDescent3);
        // Measured after truncation and with the current scale, so right alignment matches the
        // string actually drawn.
        int centerPointX34 = (int) (rect.right - bottomPaint.measureText(topStr4));
        int centerPointY34 = (int) (rect.bottom - baselineDescent4);

        // The dividing line sits at 60% of the height; e.g. top 0 and height 100 give 60, the top
        // line's lowest extent ends there and the bottom line's highest extent starts there.
        float marginTop = rect.height() * 0.6F;
        float verticalMiddle = rect.top + marginTop;

        int rectHeight = rect.height();
        // 标准字高
        float fontHeight = bottomPaint.getFontMetrics().descent - bottomPaint.getFontMetrics().ascent;
        // topPaint可用基线
        float baseline2 = verticalMiddle - topPaint.getFontMetrics().bottom;
        // bottomPaint可用基线
        float baseline4 = verticalMiddle - bottomPaint.getFontMetrics().top;

        switch (getGravity()) {
            case CENTER:
                canvas.drawText(topStr2, (centerPointX12 + startPointX12) / 2, (centerPointY12 + startPointY12) / 2, topPaint);
                canvas.drawText(topStr4, (centerPointX34 + startPointX34) / 2, (centerPointY34 + startPointY34) / 2, bottomPaint);
                break;
            case LEFT:
                // The LEFT case writes to rect as a cursor, so the caller's Rect is left changed
                // after draw.
                rect.left = rect.left + getPaddingLeft();
                canvas.drawText(topStr2, rect.left, baseline2, topPaint);
                canvas.drawText(topStr4, rect.left, baseline4, bottomPaint);
                // rect.right now marks the end of the bottom text; each tag starts gap pixels to
                // the right of the previous rect.right.
                rect.right = (int) (rect.left + bottomPaint.measureText(topStr4));
                // Tags use a text 1 dp smaller than the bottom line, while fontHeight keeps the
                // size measured before this change.
                bottomPaint.setTextSize(bottomPaint.getTextSize() - ScreenUtils.dpToPx(1.0F));
                int gap = ScreenUtils.dpToPx(2.0F);

                // 交易所标签
                String jyszt = null;
                if (isShangjiao()) {
                    jyszt = "上交所";
                } else if (isZhongjin()) {
                    jyszt = "中金所";
                } else if (isShenjiao()) {
                    jyszt = "深交所";
                }
                if (jyszt != null) {
                    bottomPaint.setColor(SkinColors.getColor(R.color.em_skin_color_3_blackmode));
                    bottomPaint.setStyle(Paint.Style.STROKE);
                    int strokeWidth = ScreenUtils.dpToPx(1.0F);
                    // The box is grown by one stroke width above and below; its top follows the
                    // smaller ascent shifted down 4 px, and its height is 80% of fontHeight.
                    rect.top = (int) (baseline4 + bottomPaint.getFontMetrics().ascent + 4) - strokeWidth;
                    rect.bottom = (int) (rect.top + fontHeight* 0.8F) + strokeWidth;
                    rect.left = rect.right + gap;
                    // The width is the label width plus a stroke on each side, and the text starts
                    // one stroke in from the left edge.
                    rect.right = (int) (rect.left + bottomPaint.measureText(jyszt) + strokeWidth * 2);
                    canvas.drawRoundRect(new RectF(rect), strokeWidth, strokeWidth, bottomPaint);
                    canvas.drawText(jyszt, rect.left + strokeWidth, baseline4, bottomPaint);
                }
                // 科创标签
                if (hasKcFlag()) {
                    Drawable kc = SkinColors.getDrawable(R.drawable.flag_kc);
                    rect.top = (int) (baseline4 + bottomPaint.getFontMetrics().ascent + 4);
                    rect.bottom = (int) (rect.top + fontHeight * 0.8F);
                    rect.left = rect.right + gap;
                    int height = rect.height();
                    // Keeps the drawable's aspect ratio at the box height; e.g. intrinsic 40x20
                    // and height 16 give width 32.
                    int width = (int) (1F * kc.getIntrinsicWidth() * height / kc.getIntrinsicHeight());
                    rect.right = rect.left + width;
                    kc.setBounds(rect);
                    kc.draw(canvas);
                }
                // 融资融券标签
                if (hasRongLabel()) {
                    // 融资融券
                    bottomPaint.setColor(SkinColors.getColor(R.color.em_skin_color_3_blackmode));
                    bottomPaint.setStyle(Paint.Style.STROKE);
                    int strokeWidth = ScreenUtils.dpToPx(1.0F);
                    // Same box layout as the exchange label, sized to the single character and
                    // placed after any earlier tags.
                    rect.top = (int) (baseline4 + bottomPaint.getFontMetrics().ascent + 4) - strokeWidth;
                    rect.bottom = (int) (rect.top + fontHeight*  0.8F) + strokeWidth;
                    rect.left = rect.right + gap;
                    rect.right = (int) (rect.left + bottomPaint.measureText("融")+strokeWidth*2);
                    canvas.drawRoundRect(new RectF(rect), strokeWidth, strokeWidth, bottomPaint);
                    canvas.drawText("融", rect.left + strokeWidth, baseline4, bottomPaint);
                }
                break;
            case RIGHT:
                // Right-aligned lines, each vertically halfway between its top-aligned and
                // bottom-aligned positions.
                canvas.drawText(topStr2, centerPointX12, (centerPointY12 + startPointY12) / 2, topPaint);
                canvas.drawText(topStr4, centerPointX34, (centerPointY34 + startPointY34) / 2, bottomPaint);
                break;
            case CENTER_TOP:
                // Top line touches rect.top and bottom line starts at the vertical middle.
                canvas.drawText(topStr2, (centerPointX12 + startPointX12) / 2, startPointY12, topPaint);
                canvas.drawText(topStr4, (centerPointX34 + startPointX34) / 2, startPointY34, bottomPaint);
                break;
            case CENTER_BOTTOM:
                // Top line ends at the vertical middle and bottom line ends at rect.bottom.
                canvas.drawText(topStr2, (centerPointX12 + startPointX12) / 2, centerPointY12, topPaint);
                canvas.drawText(topStr4, (centerPointX34 + startPointX34) / 2, centerPointY34, bottomPaint);
                break;
            case LEFT_TOP:
                // Unlike LEFT, these left gravities add padding only to the x position and leave
                // rect unchanged.
                canvas.drawText(topStr2, startPointX12 + getPaddingLeft(), startPointY12, topPaint);
                canvas.drawText(topStr4, startPointX34 + getPaddingLeft(), startPointY34, bottomPaint);
                break;
            case LEFT_BOTTOM:
                canvas.drawText(topStr2, startPointX12 + getPaddingLeft(), centerPointY12, topPaint);
                canvas.drawText(topStr4, startPointX34 + getPaddingLeft(), centerPointY34, bottomPaint);
                break;
            case RIGHT_TOP:
                canvas.drawText(topStr2, centerPointX12, startPointY12, topPaint);
                canvas.drawText(topStr4, centerPointX34, startPointY34, bottomPaint);
                break;
            case RIGHT_BOTTOM:
                canvas.drawText(topStr2, centerPointX12, centerPointY12, topPaint);
                canvas.drawText(topStr4, centerPointX34, centerPointY34, bottomPaint);
                break;
            default:
                break;
        }
    }
}
