/*
 * Draws an upgrade overlay over intraday chart sections labelled "分时DDX" or "分时博弈" when the stock
 * supports Level2, and records where the overlay was drawn so touches can be tested against it.
 * draw clears the hit list, then walks the GridLayer sections, and drawItem picks sections by the
 * label at the same index in oneDayData.timeLabels. L2Config.L2IndexMaskType selects the style: 1
 * covers a right-hand strip with a mask, an image and fitted "Level2" text; 2 covers the section
 * with a mask, an outlined button and a prompt. hitTest only reflects the most recent draw.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.L2Config;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class Level2MaskLayer extends ChartView.Layer {


    private OneDayData oneDayData;
    private GridLayer dataSource;
    private Stock stock;
    private Paint textPaint;
    private Paint strokePaint;
    /**
     * Trimmed from each side of the button before the button label is fitted in mask style 2.
     */
    private static final float horizontalPadding = ScreenUtils.dpToPx(7); // 左/右内边距
    private boolean isIndexStock;
    private boolean isNarrow;

    private Paint bitmapPaint;

    /**
     * 立即激活按钮距离右侧的内边距
     */
    private final static float rightInset = ScreenUtils.dpToPx(35);
    /**
     * Gap kept on both sides of the style 2 prompt; if the one-line prompt needs more room than
     * this leaves, it is split into two lines.
     */
    private static final float textMargin = ScreenUtils.dpToPx(20);
    private static final float levelTextSize = ScreenUtils.spToPx(15);
    private static final float buttonTextSize = ScreenUtils.spToPx(13);

    /**
     * Holds one rectangle per masked section drawn in the last pass.
     */
    private List<Rect> hitRects = new ArrayList<>();

    /**
     * textPaint is centre-aligned, so the x passed to drawText is the middle of the text; alpha
     * 244 on bitmapPaint makes the overlay bitmaps slightly translucent.
     */
    public Level2MaskLayer(GridLayer dataSource) {
        this.dataSource = dataSource;
        textPaint = new Paint();
        textPaint.setTextSize(levelTextSize);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));

        bitmapPaint = new Paint();
        bitmapPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setAlpha(244);
        bitmapPaint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Cleared first so areas from an earlier frame, or from sections that are no longer
        // masked, stop counting in hitTest.
        if (hitRects != null) {
            hitRects.clear();
        } else {
            hitRects = new ArrayList<>();
        }
        // With no data, a zero previous close or no sections, nothing is drawn and the hit list
        // stays empty.
        if (oneDayData == null || oneDayData.preClosePrice == 0
                || dataSource.getSectionCount() == 0) {
            return;
        }

        int size = dataSource.getSectionCount();
        // Uses the smaller of the two sizes so getSections().get(i) stays in range, e.g. count 3
        // with 2 lists draws sections 0 and 1.
        if (dataSource.getSectionCount() != dataSource.getSections().size()) {
            size = Math.min(dataSource.getSectionCount(), dataSource.getSections().size());
        }
        for (int i = 0; i < size; i++) {
            drawItem(canvas, i);
        }
    }

    private void drawItem(Canvas canvas, int idx) {
        // Label lookup shares the section index, so timeLabels needs an entry for every drawn
        // section.
        String type = oneDayData.timeLabels.get(idx);
        // Sections with any other label get no overlay and no hit area.
        switch (type) {
            case "分时DDX":
            case "分时博弈":
                drawLevel2Mask(canvas, type, idx);
                break;
        }
    }

    /**
     * 绘制Level2遮挡样式
     */
    private void drawLevel2Mask(Canvas canvas, String type, int idx) {
        if (stock == null || !StockDetailUtil.isLevel2Supported(stock.getStockCodeWithMarket(), stock.getStockType())) {
            return;
        }
        List<Rect> rects = dataSource.getSections().get(idx);
        // The second rectangle of the section is the drawing area, so each section list needs at
        // least two entries.
        Rect rect = rects.get(1);
        float left = rect.left;
        // On special days the left 3/13 of the width plus 1dp is skipped, e.g. a 130px width moves
        // left by 30px plus 1dp.
        if (oneDayData.isSpecialDay) {
            int n = (int) (rect.width() * ((float) 3 / 13));
            left = rect.left + n + ScreenUtils.dpToPx(1);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        int mask = L2Config.L2IndexMaskType.get();
        // Margin is the width of the masked strip measured from the right edge. For an index stock
        // with after-close on, it is 1/3 of the width (2/9 when narrow); otherwise it is 1/4 (1/8
        // when narrow). For example, 360px wide, not an index and not narrow gives 90, so startX =
        // right - 90.
        if (mask == 1) {
            float margin = 0;
            if (isIndexStock && StockDetailUtil.getMinuteConfig().isAfterCloseOn()) {
                if (isNarrow) {
                    margin = (rect.right - left) * 2f / 9;
                } else {
                    margin = (rect.right - left) / 3f;
                }
            } else {
                if (isNarrow) {
                    margin = (rect.right - left) / 8;
                } else {
                    margin = (rect.right - left) / 4;
                }
            }

            float startX = rect.right - margin;//计算出线蒙版遮盖的起始x
            //蒙版图片
            Bitmap mask_bg = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), SkinColors.getSkinId(R.drawable.ic_quota_mask));//获取背景
            RectF maskRect = new RectF(startX, rect.top + 1, rect.right, rect.bottom);//背景区域
            canvas.drawBitmap(mask_bg, null, maskRect, bitmapPaint);//绘制背景

            //l2图片
            float size = Math.min(Math.min(rect.right - startX, rect.bottom - rect.top), ScreenUtils.dpToPx(62));//正方形
            // Centres the half-size image across the strip; a 90px strip with size 90 gives a 45px
            // image and 22.5px on each side.
            float sizeMargin = ((rect.right - startX) - size / 2) / 2;//图片距离蒙版左右边的间隔
            float heightMargin = ((rect.bottom - rect.top) - size / 2) / 2;//l2图片距离蒙版上下的间隔
            Bitmap l2_bg = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), SkinColors.getSkinId(R.drawable.ic_quota_mask_l2));//获取l2图片
            // The image top sits at two thirds of the vertical margin, which places the image
            // above the strip's centre.
            RectF l2MaskRect = new RectF(startX + sizeMargin, rect.top + heightMargin * (float) 2 / 3, rect.right - sizeMargin, rect.top + heightMargin * (float) 2 / 3 + size / 2);//图片区域
            canvas.drawBitmap(l2_bg, null, l2MaskRect, bitmapPaint);//绘制l2图片
            //l2文字
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));//字体颜色
            float finTop;
            // The text box runs from the image bottom down 30dp, or only to the section bottom
            // when less than 30dp remains.
            if (rect.bottom - (rect.top + heightMargin * (float) 2 / 3 + size / 2) > ScreenUtils.dpToPx(30)) {
                finTop = rect.top + heightMargin * (float) 2 / 3 + size / 2 + ScreenUtils.dpToPx(30);
            } else {
                finTop = rect.bottom;
            }
            // The text box extends 0.8 of sizeMargin in from each side, so it is a little wider
            // than the image.
            drawFittedText(canvas, textPaint, levelTextSize, "Level2", (int) (startX + sizeMargin * 0.8f), (int) (rect.top + heightMargin * (float) 2 / 3 + size / 2), (int) (rect.right - sizeMargin * 0.8f), (int) finTop);

            // In style 1 the whole masked strip is the touch area.
            hitRects.add(new Rect((int) startX, rect.top, rect.right, rect.bottom));
        } else if (mask == 2) {
            float width = rect.right - left;
            Bitmap mask_bg = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                    SkinColors.getSkinId(R.drawable.ic_quota_mask));
            RectF mRect = new RectF(left, rect.top + 1, rect.right, rect.bottom);
            canvas.drawBitmap(mask_bg, null, mRect, bitmapPaint);

            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));

            // Button width is 0.7 of width/4.5 when narrow, otherwise width/4.5 but at least 57dp;
            // height is a third of the width. At 450px wide this gives 100 by 33.3 when 57dp is
            // under 100px.
            float widthInterval;
            if (isNarrow) {
                widthInterval = (width / 4.5f) * 0.7f;
            } else {
                widthInterval = Math.max(width / 4.5f, ScreenUtils.dpToPx(57));
            }
            float heightInterval = widthInterval / 3;
            // The button's right edge is held rightInset in from the section's right edge.
            int buttonRight = (int) (rect.right - rightInset);
            RectF rectF = new RectF(buttonRight - widthInterval, rect.top + rect.height() / 2f - heightInterval / 2, buttonRight, rect.top + rect.height() / 2f + heightInterval / 2);
            canvas.drawRoundRect(rectF, ScreenUtils.dpToPx(2), ScreenUtils.dpToPx(2), strokePaint);
            drawFittedText(canvas, textPaint, buttonTextSize, "立即激活", (int) (rectF.left + horizontalPadding), (int) rectF.top, (int) (rectF.right - horizontalPadding), (int) rectF.bottom);

            // Measured with whatever size drawFittedText left on textPaint, so the prompt uses the
            // button label's fitted size.
            float textHeight = (float) Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
            float textWidth = textPaint.measureText("激活Lv2查看完整数据");
            // Available width is the space from the mask's left edge to the button, minus
            // textMargin on both sides.
            if (textWidth > rectF.left - left - textMargin * 2) {
                drawCenteredText(canvas, (rectF.left + left) / 2, rect.top + rect.height() / 2f - textHeight * .6f, "激活Lv2", textPaint);
                drawCenteredText(canvas, (left + rectF.left) / 2, rect.top + rect.height() / 2f + textHeight * .6f, "查看完整数据", textPaint);
            } else {
                drawCenteredText(canvas, (left + rectF.left) / 2, rect.top + rect.height() / 2f, "激活Lv2，查看完整数据", textPaint);
            }

            // In style 2 only the button's column, at full section height, is the touch area.
            hitRects.add(new Rect((int) rectF.left, rect.top, (int) rectF.right, rect.bottom));
        }
    }

    private void drawCenteredText(Canvas canvas, float x, float y, String text, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Shifts the baseline so the text's vertical middle lands on y; with ascent -12 and
        // descent 4 the baseline is y + 8 - 4 = y + 4.
        float zeroY = y + (fontMetrics.descent - fontMetrics.ascent) / 2f - fontMetrics.descent;
        canvas.drawText(text, x, zeroY, paint);
    }

    /**
     * Sets the size, then lowers it by 1 after each measure, so each loop measures the size just
     * set; it stops once the text fits or at once if width is not positive, and leaves the final
     * size on the paint.
     */
    public void drawFittedText(Canvas canvas, Paint textPaint, float textSize, String text, int minX, int minY, int maxX, int maxY) {
        boolean isFit = false;
        int width = maxX - minX;
        // 逐步缩小字号直到文字宽度不超过可用宽度
        do {
            textPaint.setTextSize(textSize);
            textSize--;
            float textWidth = textPaint.measureText(text);
            isFit = textWidth <= width;
        } while (!isFit && width > 0);
        drawCenteredText(canvas, minX + width / 2f, minY + (maxY - minY) / 2f, text, textPaint);
    }

    public void setOneDayData(OneDayData oneDayData) {
        this.oneDayData = oneDayData;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
        // Reads the stock's code and type immediately, so it expects a non-null stock; the result
        // decides the style 1 strip fractions.
        this.isIndexStock = StockDetailUtil.isL2Index(this.stock.getStockCodeWithMarket(), this.stock.getStockType());
    }

    public void setNarrow(boolean isNarrow) {
        this.isNarrow = isNarrow;
    }

    /**
     * Returns true for a point inside any rectangle from the last draw; Rect.contains excludes the
     * right and bottom edges.
     */
    public boolean hitTest(int x, int y) {
        if (hitRects != null) {
            for (Rect hitRect : hitRects) {
                if (hitRect != null) {
                    boolean inRect = hitRect.contains(x, y);
                    if (inRect) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
