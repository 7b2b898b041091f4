/*
 * Draws an intraday chart into an off-screen RGB_565 bitmap that onDraw copies to the screen.
 * setupCanvas creates the bitmap and calls paint, which redraws in a fixed order: paintFrame's
 * background and grid, the price scale labels, the column-2 line, the price line with its
 * per-point bars, the right-hand panel picked by rightPriceDetailType, and then the time and
 * lower-box labels. All geometry comes from the heights fixed in the constructor. Most drawing
 * methods share and reconfigure the paint field, so each one sets the style, size and alignment it
 * needs before drawing.
 */
package com.elveza.android.stockdetail.view;

import quote.format.PriceFormatter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.AttributeSet;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.stock.R;
import com.elveza.android.util.LogManager.Logger;

public class MinViewFullScreen extends AbsMinView {
    private int marginLeft;// 左边上下框左边距离边界的距离
    private int marginRight;// 左边上下框右边距离边界的距离
    /**
     * Shared by most drawing methods and reassigned by several of them, so its color, size and
     * alignment depend on which method ran last; paintTextCenterOfTheLine draws with whatever this
     * holds at the time.
     */
    private Paint paint = new Paint();
    private float mHeight1;// 左边上框高度（分时图）
    /**
     * Static, so every instance shares it and the most recently built view's constructor
     * overwrites it.
     */
    public static float mHeight2;// 左边下框高度（成交量）
    public static float mHeight3;// 时间条与按钮的高度
    /**
     * Copy of mHeight taken in the constructor; all vertical layout is computed from it.
     */
    private int height = 0;
    private int buySellFontHeight = 0;// 五档上"买"或"卖"所占用的高度
    private int buySellBottomHeight = 0;// 五档上"买"或"卖"所占用的高度中处于字的下面的空白高度

    public MinViewFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The value is truncated to whole pixels before being stored in the float field.
        mHeight3 = (int) getResources().getDimension(R.dimen.minline_height);
        mWidth = MyApp.screenWidth;
        // Left chart width as a fraction of the screen; paint() recomputes it on every redraw
        // because full-screen mode widens it to mWidth.
        width = (int) (mWidth * viewData.leftRate);
        height = mHeight;
        marginLeft = getMarginLeft();
        marginRight = getMarginRight();
        // Splits the height into three equal units plus two mHeight3 strips: the upper box takes
        // two units and the lower box one. Example: height 600 and mHeight3 30 give mHeight2 180
        // and mHeight1 360, so the upper box spans 0..360, a strip 360..390, the lower box
        // 390..570, and the time strip 570..600.
        mHeight2 = (height - mHeight3 * 2) / 3;
        mHeight1 = mHeight2 * 2;
        paint = new Paint();
        paint.setTextSize((float) getResources().getDimension(R.dimen.minline_textsize_big));
        FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative, so bottom - top is the full glyph box height; paintBuynSale5 uses it to
        // center the two side labels vertically.
        buySellFontHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        buySellBottomHeight = (int) fontMetrics.bottom;

        super.resetButtonBitmap();
    }

    @Override
    public void paint() {
        // The bitmap can be missing or recycled after an earlier OutOfMemoryError or teardown;
        // setupCanvas rebuilds it and calls paint() itself.
        if (mCanvas == null || bitmap == null || bitmap.isRecycled()) {
            setupCanvas();
        }
        if (upArrow == null || upArrow.isRecycled() || downArrow == null || downArrow.isRecycled()) {
            initArrowResource();
        }
        if (viewData.isFullScreen) {
            width = mWidth;
        } else {
            width = (int) (mWidth * viewData.leftRate);
        }
        // paintFrame fills the whole bitmap first, so every later step draws on top of a cleared
        // background.
        paintFrame();
        paintScale(mCanvas);
        paintAvgLine(mCanvas);
        paintMinute(mCanvas);
        // Type 0 shows the five-level panel or the detail list (chosen by viewData.type) together
        // with the tab strip, but only when not full screen. Types 2 and 0 draw nothing on the
        // right in full screen, while types 1, 3 and 4 draw in both modes.
        if (viewData.rightPriceDetailType == 0) {
            if(!viewData.isFullScreen){
                if (viewData.type == 0) {
                    paintBuynSale5(mCanvas);
                } else {
                    paintPriceDetail(mCanvas);
                }
                paintTwoButton(mCanvas);
            }

        } else if (viewData.rightPriceDetailType == 1) {
            paintPriceDetailMeigu2(mCanvas);
        } else if (viewData.rightPriceDetailType == 2 && !viewData.isFullScreen) {
            paintPriceDetailHK(mCanvas);
        } else if (viewData.rightPriceDetailType == 3) {
            paintStockOptionBuySellFive(mCanvas);
        } else if (viewData.rightPriceDetailType == 4) {
            paintPriceDetailWaihui(mCanvas);
        }
        paintTime();

        paintScaleNumberChenjiaoliang();
    }

    /**
     * Draws the two-tab strip at the top of the right panel: a dark rectangle fills the selected
     * half, and the selected label is white while the other uses the bar color.
     */
    private void paintTwoButton(Canvas canvas) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffaaaaaa);
        int topLeftpointX = width + 1;
        int topLeftpointY = 0;
        if (viewData.type == 0) {
            paint.setColor(0xff393939);
            canvas.drawRect(width + 2, topLeftpointY, width + (mWidth - width) / 2 - 2, topLeftpointY + mHeight3, paint);
        } else {
            paint.setColor(0xff393939);
            canvas.drawRect(width + (mWidth - width) / 2 + 2, topLeftpointY, mWidth - 2, topLeftpointY + mHeight3, paint);
        }
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(viewData.type == 0 ? Color.WHITE : getResources().getColor(R.color.min_index_bar_color));
        // Labels are centered on the button bitmap's width rather than on half of the panel: the
        // second tab's center is one button width plus 2 pixels further right.
        canvas.drawText("五档", width + btnBitmapWudangPressed.getWidth() / 2,
                (int) (btnBitmapWudangPressed.getHeight() / 2 + paint.getTextSize() / 2.f), paint);
        paint.setColor(viewData.type == 0 ? getResources().getColor(R.color.min_index_bar_color) : Color.WHITE);
        canvas.drawText("明细", width + btnBitmapWudangPressed.getWidth() / 2 + btnBitmapWudangPressed.getWidth() + 2,
                (int) (btnBitmapWudangPressed.getHeight() / 2 + paint.getTextSize() / 2.f), paint);
        paint.setColor(getResources().getColor(R.color.xy_min_frame_in));
        // Divider under the tab strip, across the right panel only.
        canvas.drawLine(width, mHeight3, mWidth, mHeight3, paint);
    }

    private void paintTime() {
        if (viewData != null) {
            paint = new Paint();
            paint.setTextSize((float) getResources().getDimension(R.dimen.minline_textsize_left));
            paint.setColor(0xffaaaaaa);
            paint.setAntiAlias(true);
            // The end label is shifted left by the width of "00:00", so a five-character time ends
            // just inside the chart's right edge.
            int[] xis = new int[] { marginLeft + 1, width - 1 - marginRight - (int) paint.measureText("00:00") };
            // Both labels are vertically centered in the bottom strip, half of mHeight3 above the
            // view's bottom edge.
            paintTextCenterOfTheLine(viewData.startTime, xis[0], (int) (height - mHeight3 / 2.f));
            paintTextCenterOfTheLine(viewData.endTime, xis[1], (int) (height - mHeight3 / 2.f));
        }
    }

    private void paintFrame() {
        try {
            mPaint = new Paint();
            mPaint.setColor(getResources().getColor(R.color.min_back_color));
            mPaint.setStyle(Paint.Style.FILL);
            // Clears the full bitmap, right panel included, with the background color.
            mCanvas.drawRect(0, 0, mWidth, height, mPaint);

            mPaint.setColor(getResources().getColor(R.color.xy_min_frame_out));
            mPaint.setStyle(Paint.Style.STROKE);
            // Outlines the upper box (0..2*mHeight2) and the lower box (from the strip below it
            // down to just above the time strip), both between the left and right margins.
            mCanvas.drawRect(marginLeft, 0, width - marginRight, mHeight2 * 2, mPaint);
            mCanvas.drawRect(marginLeft, mHeight2 * 2 + mHeight3, width - marginRight, height - mHeight3 - 1, mPaint);

            mCanvas.drawRect(width + 1, 0, mWidth - 1, height - 1, mPaint);

            mPaint.setColor(getResources().getColor(R.color.xy_min_frame_in));

            // Solid inner lines: the upper box's middle (the center-price level), the upper box's
            // bottom, the lower box's top and the lower box's bottom.
            float[] yis = new float[] { mHeight2, mHeight1, mHeight1 + mHeight3, height - mHeight3 };
            for (int i = 0, count = yis.length; i < count; i++) {
                mCanvas.drawLine(marginLeft, yis[i], width - marginRight, yis[i], mPaint);
            }

            // Dotted rows, one point every 3 pixels, at the quarter levels of the upper box and at
            // the middle of the lower box.
            float[] yis2 = new float[] { mHeight2 / 2, mHeight2 + mHeight2 / 2, height - mHeight3 - mHeight2 / 2 };
            for (float y1 : yis2) {
                for (int x = marginLeft, count = width - marginRight; x < count; x += 3) {
                    mCanvas.drawPoint(x, y1, mPaint);
                }
            }

            // Three dotted verticals at 1/4, 1/2 and 3/4 of the chart width, drawn in both boxes
            // and skipping the strip between them.
            int[] xis = new int[] { marginLeft + (width - marginRight - marginLeft) / 4,
                    marginLeft + (width - marginRight - marginLeft) / 2, marginLeft + (width - marginRight - marginLeft) * 3 / 4 };
            for (int x : xis) {
                for (int y = 0, count = (int) mHeight1 - 1; y < count; y += 3) {
                    mCanvas.drawPoint(x, y, mPaint);
                }
                for (int y = (int) mHeight1 + (int) mHeight3, count = height - (int) mHeight3 - 1; y < count; y += 3) {
                    mCanvas.drawPoint(x, y, mPaint);
                }
            }

            // Resets the shared paint field to FILL for later text drawing, because
            // paintSacleNumber does not set a style itself.
            paint.setStyle(Paint.Style.FILL);
            
            if(viewData.isNotSymmetric) {
                paintClosePriceLine();
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void paintClosePriceLine() {
        // Only drawn when the close price differs from the center price; otherwise the solid
        // center line at mHeight2 already marks it.
        if (viewData.getClosePrice() != viewData.getCenterPrice()) {
            Paint paint = new Paint();
            paint.setColor(0xff999999);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0f);
            // The close price is multiplied by 10 to match the scale of min1 and max1, which
            // paintScale divides by 10 before comparing them with the center price.
            float closeY = (int) getY1(viewData.getClosePrice() * 10 - viewData.min1, viewData.max1 - viewData.min1);
            for (int x = marginLeft, count = width - marginRight; x < count; x += 3) {
                mCanvas.drawPoint(x, closeY, paint);
            }
            paint.setStyle(Paint.Style.FILL);
        }
    }

    public void paintScale(Canvas canvas) {
        // Scale labels are drawn when there is minute data or a non-negative open price.
        if (viewData.data != null || viewData.getOpenPrice() >= 0) {
            // format45Price brings max1 and min1 to the center price's scale, rounding half up,
            // before the scale is chosen.
            paintY1(canvas, format45Price(viewData.max1), format45Price(viewData.min1));
        }
    }

    private void paintY1(Canvas canvas, int maxPrice, int minPrice) {
        // With no data to scale, the labels fall back to fixed bands of 0.5% and 1% around the
        // center price. Example: center 1000 gives up prices 1010 and 1005 (truncated) and down
        // prices 995 and 990 (rounded).
        if (isNoDataToPaintScale()) {
            float paintMaxPrice = viewData.getCenterPrice() * 1.005f;
            float paintMaxPrice2 = viewData.getCenterPrice() * 1.01f;

            viewData.upPrices[0] = PriceFormatter.formatPrice((int) paintMaxPrice2, viewData.decLen, viewData.isWaihui);
            viewData.upPrices[1] = PriceFormatter.formatPrice((int) paintMaxPrice, viewData.decLen, viewData.isWaihui);

            viewData.upRates[0] = "1.00%";
            viewData.upRates[1] = "0.50%";

            float paintDownPrice = viewData.getCenterPrice() * 0.995f;
            float paintDownPrice2 = viewData.getCenterPrice() * 0.99f;
            viewData.downPrices[0] = PriceFormatter.formatPrice(Math.round(paintDownPrice), viewData.decLen, viewData.isWaihui);
            viewData.downPrices[1] = PriceFormatter.formatPrice(Math.round(paintDownPrice2), viewData.decLen,
                    viewData.isWaihui);

            viewData.downRates[0] = "0.50%";
            viewData.downRates[1] = "1.00%";
            paintSacleNumber(canvas);
        } else {
            if (viewData.isNotSymmetric) {
                paintNotSymmetric(maxPrice, minPrice,canvas);
            } else if (Math.abs(maxPrice - viewData.getCenterPrice()) > Math.abs(minPrice - viewData.getCenterPrice())) {
                Logger.debug("MinView", "paint2Up");
                paint2Up(maxPrice, canvas);
            } else {
                if (maxPrice == minPrice) {
                    Logger.debug("MinView", "paintNormal");
                    paintNormal(canvas);
                } else {
                    Logger.debug("MinView", "paint2Down");
                    paint2Down(minPrice, canvas);
                }
            }
        }
    }

    /**
     * Builds a symmetric scale from maxPrice. Example: center 1000 and max 1100 give half 50, up
     * prices 1100 and 1050, rates 0.10 and 0.05, and down prices 900 and 950.
     */
    private void paint2Up(int maxPrice, Canvas canvas) {
        // Integer half of the distance above the center, giving the midpoint label between center
        // and max.
        int paintMaxPrice = (int) ((maxPrice - viewData.getCenterPrice()) / 2);

        viewData.upPrices[0] = PriceFormatter.formatPriceDecimals(maxPrice, viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = PriceFormatter.formatPriceDecimals((maxPrice - paintMaxPrice), viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upRates[0] = PriceFormatter.formatRate(maxPrice, viewData.getCenterPrice());
        viewData.upRates[1] = PriceFormatter.formatRate((maxPrice - paintMaxPrice), viewData.getCenterPrice());

        float maxRate = (float) maxPrice / viewData.getCenterPrice() - 1.0f;
        float midRate = (float) (maxPrice - paintMaxPrice) / viewData.getCenterPrice() - 1.0f;

        // Down rates are the up rates in reverse, because index 0 on each side is the row nearest
        // the center.
        viewData.downRates[0] = viewData.upRates[1];
        viewData.downRates[1] = viewData.upRates[0];
        // Math.abs keeps the mirrored price non-negative when a rate exceeds 1. Example: center
        // 1000 and max 2500 give maxRate 1.5, so the bottom label becomes 1000*0.5 = 500 rather
        // than -500.
        float paintDownPrice = viewData.getCenterPrice() * Math.abs(1 - midRate);
        float paintDownPrice2 = viewData.getCenterPrice() * Math.abs(1 - maxRate);
        viewData.downPrices[0] = PriceFormatter.formatPriceDecimals(Math.round(paintDownPrice), viewData.decLen, viewData.decLen2,
                viewData.isWaihui);
        viewData.downPrices[1] = PriceFormatter.formatPriceDecimals(Math.round(paintDownPrice2), viewData.decLen, viewData.decLen2,
                viewData.isWaihui);
        paintSacleNumber(canvas);
    }

    /**
     * Reflects minPrice above the center and then reuses the paint2Up layout. Example: center 1000
     * and min 920 give top 1080, half 40, up prices 1080 and 1040, and down prices 960 and 920.
     */
    private void paint2Down(int minPrice, Canvas canvas) {
        int paintMaxPrice = 2 * viewData.getCenterPrice() - minPrice;
        int paintMaxPrice2 = (int) ((paintMaxPrice - viewData.getCenterPrice()) / 2);
        viewData.upPrices[0] = PriceFormatter.formatPriceDecimals((long) paintMaxPrice, viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = PriceFormatter.formatPriceDecimals((long) (paintMaxPrice - paintMaxPrice2), viewData.decLen, viewData.decLen2,
                viewData.isWaihui);
        viewData.upRates[0] = PriceFormatter.formatRate(paintMaxPrice, viewData.getCenterPrice());
        viewData.upRates[1] = PriceFormatter.formatRate((paintMaxPrice - paintMaxPrice2), viewData.getCenterPrice());

        float maxRate = (float) paintMaxPrice / viewData.getCenterPrice() - 1.0f;
        float midRate = (float) (paintMaxPrice - paintMaxPrice2) / viewData.getCenterPrice() - 1.0f;

        viewData.downRates[0] = viewData.upRates[1];
        viewData.downRates[1] = viewData.upRates[0];
        float paintDownPrice = viewData.getCenterPrice() * Math.abs(1 - midRate);
        float paintDownPrice2 = viewData.getCenterPrice() * Math.abs(1 - maxRate);
        viewData.downPrices[0] = PriceFormatter.formatPriceDecimals(Math.round(paintDownPrice), viewData.decLen, viewData.decLen2,
                viewData.isWaihui);
        viewData.downPrices[1] = PriceFormatter.formatPriceDecimals(Math.round(paintDownPrice2), viewData.decLen, viewData.decLen2,
                viewData.isWaihui);
        paintSacleNumber(canvas);
    }

    /**
     * Same fixed ±0.5% and ±1% bands as the no-data case in paintY1, but formatted with decLen2 as
     * well.
     */
    private void paintNormal(Canvas canvas) {
        float paintMaxPrice = viewData.getCenterPrice() * 1.005f;
        float paintMaxPrice2 = viewData.getCenterPrice() * 1.01f;

        viewData.upPrices[0] = PriceFormatter.formatPriceDecimals((int) paintMaxPrice2, viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = PriceFormatter.formatPriceDecimals((int) paintMaxPrice, viewData.decLen, viewData.decLen2, viewData.isWaihui);

        viewData.upRates[0] = "1.00%";
        viewData.upRates[1] = "0.50%";

        float paintDownPrice = viewData.getCenterPrice() * 0.995f;
        float paintDownPrice2 = viewData.getCenterPrice() * 0.99f;
        viewData.downPrices[0] = PriceFormatter.formatPriceDecimals(Math.round(paintDownPrice), viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = PriceFormatter.formatPriceDecimals(Math.round(paintDownPrice2), viewData.decLen, viewData.decLen2, viewData.isWaihui);

        viewData.downRates[0] = "0.50%";
        viewData.downRates[1] = "1.00%";
        paintSacleNumber(canvas);
    }

    @Override
    protected void paintSacleNumber(Canvas canvas) {
        paint.setTextSize((float) getResources().getDimension(R.dimen.minline_textsize_left));
        paint.setAntiAlias(true);

        paint.setColor(viewData.upPriceColors[0]);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The baseline is one text size down, so the top label sits inside the view instead of
        // above its edge.
        canvas.drawText(viewData.upPrices[0], marginLeft - 1, 0 + (int) (paint.getTextSize()), paint);// 最上面的刻度
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(viewData.upRates[0], width + 1 - marginRight, 0 + (int) (paint.getTextSize()), paint);

        int upY = (int) (mHeight2 / 2f);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(viewData.upPriceColors[1]);
        paintTextCenterOfTheLine(viewData.upPrices[1], marginLeft - 1, upY);// 分时图的两个刻度（大于昨收盘）
        paint.setTextAlign(Paint.Align.LEFT);
        paintTextCenterOfTheLine(viewData.upRates[1], width + 1 - marginRight, upY);

        int centerY = (int) mHeight2;
        paint.setTextAlign(Paint.Align.RIGHT);
        // The center label is formatted directly from getCenterPrice, so it stays correct
        // whichever scale method filled the arrays.
        String openPriceStr = PriceFormatter.formatPriceDecimals(viewData.getCenterPrice(), viewData.decLen, viewData.decLen2, viewData.isWaihui);
        paint.setColor(convertScaleNumberColor(viewData.getCenterPriceColor()));
        paintTextCenterOfTheLine(openPriceStr, marginLeft - 1, centerY);
        paint.setTextAlign(Paint.Align.LEFT);
        paintTextCenterOfTheLine(viewData.getCenterRate(), width + 1 - marginRight, centerY);// 左边分时图中框的开盘刻度两个

        paint.setTextAlign(Paint.Align.RIGHT);
        int downY = (int) (mHeight2 + mHeight2 / 2f);
        paint.setColor(viewData.downPriceColors[0]);
        paint.setTextAlign(Paint.Align.RIGHT);
        paintTextCenterOfTheLine(viewData.downPrices[0], marginLeft - 1, downY);// 分时图的两个刻度（小于昨收盘）
        paint.setTextAlign(Paint.Align.LEFT);
        paintTextCenterOfTheLine(viewData.downRates[0], width + 1 - marginRight, downY);

        float bottomY = mHeight2 * 2;
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(viewData.downPriceColors[1]);
        // The baseline sits on the upper box's bottom edge, so this label appears just above that
        // line.
        canvas.drawText(viewData.downPrices[1], marginLeft - 1, bottomY, paint);// 最下面的刻度
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(viewData.downRates[1], width + 1 - marginRight, bottomY, paint);
    }

    /**
     * A point is skipped when amount checking is on and its amount is zero, and every point is
     * skipped when isGcOrR is set.
     */
    private boolean needPaintAvgLine(int amount) {
        if (viewData.checkAmountWhenDrawMinLine && amount == 0) {
            return false;
        } else if (viewData.isGcOrR) {
            return false;
        }
        return true;
    }

    public void paintAvgLine(Canvas canvas) {
        // Skips drawing when there is no data, when either max2 or min2 is negative, or when
        // needPaintMinute is off.
        if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0 || !viewData.needPaintMinute) {
            return;
        }
        int length = viewData.length;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.0f);

        // fromX == 1 marks that no starting point has been accepted yet; the first accepted point
        // only sets the start and draws nothing.
        float fromX = 1;
        float fromY = (int) getY1(viewData.data[0][2] - viewData.min1, viewData.max1 - viewData.min1);
        for (int i = 0; i < length; i++) {
            // Points are spaced over data.length slots while the loop stops at viewData.length, so
            // a partly filled data set covers only the left part of the width. The expression is
            // all int arithmetic, so x is truncated before the float conversion.
            float x = marginLeft + (width - marginLeft - marginRight) * i / viewData.data.length;
            float y = (int) getY1(viewData.data[i][2] - viewData.min1, viewData.max1 - viewData.min1);
            // A skipped point is not connected; the next accepted point joins straight back to the
            // last accepted one.
            if (needPaintAvgLine(viewData.data[i][3])) {
                if ((int) fromX == 1) {
                    fromX = x;
                    fromY = y;
                    continue;
                }
                if (needPaintAvgLine2(i)) {
                    // needPaintAvgLine2 can hide a segment, but fromX and fromY still advance, so
                    // the following segment starts at this point.
                    paint.setColor(0xffc0c000);
                    canvas.drawLine(fromX, fromY, x, y, paint);
                }
                fromX = x;
                fromY = y;
            }
        }
        paint.setAntiAlias(true);
    }

    public void paintMinute(Canvas canvas) {
        if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0 || !viewData.needPaintMinute) {
            return;
        }
        // Column 1 of each row is the price, column 3 the bar value and column 4 the second
        // lower-box line; min1/max1, min2/max2 and min3/max3 are their ranges.
        int length = viewData.length;
        paint = new Paint();
        paint.setStrokeWidth(1.3f);
        paint.setAntiAlias(true);

        // The start equals the first point's x, so the first pass draws a zero-length segment and
        // the line effectively begins at point 0.
        float fromX = marginLeft + 1;
        float fromY = (int) getY1(viewData.data[0][1] - viewData.min1, viewData.max1 - viewData.min1);
        float chiCangFromY = getY2(viewData.data[0][4] - viewData.min3, viewData.max3 - viewData.min3);
        for (int i = 0; i < length; i++) {
            float x = marginLeft + (width - marginLeft - marginRight) * i / viewData.data.length + 1;
            float y = (int) getY1(viewData.data[i][1] - viewData.min1, viewData.max1 - viewData.min1);
            float columnY = (int) getY2(viewData.data[i][3] - viewData.min2, viewData.max2 - viewData.min2);
            paint.setColor(0xffffffff);
            paint.setStrokeWidth(2.0f);
            canvas.drawLine(fromX, fromY, x, y, paint);
            paint.setStrokeWidth(1.3f);

            // Bars are drawn only when the open price is non-zero, and each spans from the point's
            // scaled value down to the lower box's bottom edge.
            if (viewData.getOpenPrice() != 0) {
                if (i == 0) {
                    // The first bar is colored by comparing the rounded price with the center
                    // price; later bars compare with the previous minute's price, and equal counts
                    // as up.
                    if (PriceFormatter.roundPrice(viewData.data[0][1]) >= viewData.getCenterPrice()) {
                        paint.setColor(getResources().getColor(R.color.up_pr_text_red_color));
                    } else {
                        paint.setColor(getResources().getColor(R.color.up_dr_text_green_color));
                    }
                } else {
                    if (viewData.data[i][1] >= viewData.data[i - 1][1]) {
                        paint.setColor(getResources().getColor(R.color.up_pr_text_red_color));
                    } else {
                        paint.setColor(getResources().getColor(R.color.up_dr_text_green_color));
                    }
                }
                // A non-zero amountColor overrides the up/down coloring for every bar.
                if (viewData.amountColor != 0) {
                    paint.setColor(viewData.amountColor);
                }
                canvas.drawLine(x + 1, columnY, x + 1, height - mHeight3, paint);
            }
            if (viewData.needPaintChiCangLine) {
                float chiCangY = getY2(viewData.data[i][4] - viewData.min3, viewData.max3 - viewData.min3);
                paint.setColor(0xffffffff);
                canvas.drawLine(fromX, chiCangFromY, x, chiCangY, paint);
                // The second line keeps its own previous y but shares fromX with the price line,
                // so both advance together.
                chiCangFromY = chiCangY;
            }

            fromX = x;
            fromY = y;
        }
    }

    public void paintBuynSale5(Canvas canvas) {
        // An empty string at row 4 means no quote has arrived yet, and the whole panel is skipped.
        if (viewData.iBuyAndSaleArray[4][0].equals(""))// ""表示没有获取到数据
            return;
        paint.setStyle(Style.FILL);
        paint.setTextSize((float) getResources().getDimension(R.dimen.minline_textsize_big));
        paint.setColor(getResources().getColor(R.color.gray));
        paint.setAntiAlias(true);
        // x centers a character in the right panel, whose width is (1 - leftRate) * mWidth. y
        // centers a font box in the top half of the view, then moves up by the descent so the
        // baseline sits at the box's bottom; the second label mirrors this in the bottom half.
        canvas.drawText("卖", width + (1 - viewData.leftRate) / 2f * mWidth - (int) paint.measureText("买") / 2,
                (height / 2 - buySellFontHeight) / 2 + buySellFontHeight - buySellBottomHeight, paint);
        canvas.drawText("买", width + (1 - viewData.leftRate) / 2f * mWidth - (int) paint.measureText("买") / 2,
                height - (height / 2 - buySellFontHeight) / 2 - buySellBottomHeight, paint);
        paint.setTextSize((float) getResources().getDimension(R.dimen.minline_textsize_right));
        paint.setColor(getResources().getColor(R.color.xy_min_frame_in));
        // Divider halfway down the space below the button strip, separating the sell rows from the
        // buy rows.
        canvas.drawLine(width, (mHeight - btnBitmapWudangPressed.getHeight()) / 2 + btnBitmapWudangPressed.getHeight(),
                mWidth, (mHeight - btnBitmapWudangPressed.getHeight()) / 2 + btnBitmapWudangPressed.getHeight(), paint);
        // The space below the buttons holds 10 text rows and 12 gaps. Example: height 600, button
        // height 40 and text size 20 give a gap of 30 and a row pitch of 50, and the first
        // baseline at 20+30-2+40 = 88.
        float buynSaleLineHeight = (height - btnBitmapWudangPressed.getHeight() - paint.getTextSize() * 10) / 12;
        float buynSaleFontHeight = buynSaleLineHeight + paint.getTextSize();
        float buynSaleTextHeight = paint.getTextSize() + buynSaleLineHeight - 2 + btnBitmapWudangPressed.getHeight();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xffaaaaaa);
        // Level numbers 5..2 on each side appear only when row 0 has data; the two level-1 labels
        // are always drawn.
        if (!viewData.iBuyAndSaleArray[0][0].equals("")) {
            canvas.drawText("5", width + 5, buynSaleTextHeight, paint);
            canvas.drawText("4", width + 5, buynSaleFontHeight + buynSaleTextHeight, paint);
            canvas.drawText("3", width + 5, buynSaleFontHeight * 2 + buynSaleTextHeight, paint);
            canvas.drawText("2", width + 5, buynSaleFontHeight * 3 + buynSaleTextHeight, paint);
        }
        canvas.drawText("1", width + 5, buynSaleFontHeight * 4 + buynSaleTextHeight, paint);
        canvas.drawText("1", width + 5, buynSaleFontHeight * 5 + buynSaleLineHeight + buynSaleTextHeight, paint);
        if (!viewData.iBuyAndSaleArray[0][0].equals("")) {
            canvas.drawText("2", width + 5, buynSaleFontHeight * 6 + buynSaleLineHeight + buynSaleTextHeight, paint);
            canvas.drawText("3", width + 5, buynSaleFontHeight * 7 + buynSaleLineHeight + buynSaleTextHeight, paint);
            canvas.drawText("4", width + 5, buynSaleFontHeight * 8 + buynSaleLineHeight + buynSaleTextHeight, paint);
            canvas.drawText("5", width + 5, buynSaleFontHeight * 9 + buynSaleLineHeight + buynSaleTextHeight, paint);
        }
        paint.setTextSize((float) getResources().getDimension(R.dimen.minline_textsize_right));
        // Values start after the width of "22", leaving room for the level digit drawn at width +
        // 5.
        float textStart = paint.measureText("22");
        for (int i = 0; i < 10; i++) {
            paint.setColor(viewData.bynsale[i]);
            paint.setTextAlign(Align.LEFT);
            canvas.drawText(viewData.iBuyAndSaleArray[i][0], width + textStart, buynSaleTextHeight, paint);
            paint.setTextAlign(Align.RIGHT);
            paint.setColor(Color.WHITE);
            canvas.drawText(viewData.iBuyAndSaleArray[i][1], mWidth - 3, buynSaleTextHeight, paint);
            paint.setTextAlign(Align.LEFT);
            buynSaleTextHeight += buynSaleFontHeight;
            // An extra gap after the fifth row moves the buy rows below the divider. In the
            // example above, row 5's baseline is 88 + 5*50 + 30 = 368.
            if (i == 4) {
                buynSaleTextHeight += buynSaleLineHeight;
            }
        }
    }

    private void paintPriceDetail(Canvas canvas) {
        String[][] detailData = viewData.detailData;
        int[][] detailColor = viewData.detailColor;
        float smallHeight = getResources().getDimension(R.dimen.buynsale_textsize_one);
        float bigHeight = getResources().getDimension(R.dimen.minline_textsize_small);
        // Ten equal rows fill the height above the time strip, the first of them holding the
        // column headers.
        float segmentHeight = (height - mHeight3 - 4) / 10;
        float rightWidth = mWidth * (1f - viewData.leftRate);
        // Column anchors: time left-aligned at the panel's left edge, price right-aligned at the
        // end of the middle third, and the third value right-aligned just left of the arrow.
        float[] columnX = {width + 1, mWidth - rightWidth / 3f, mWidth - 3 - upArrow.getWidth()};
        
        mPaint.setTextSize(smallHeight);
        FontMetrics fontMetrics = mPaint.getFontMetrics();
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.top);
        float shijianWidth = mPaint.measureText("时");
        // Centers each single-character header inside its third of the panel.
        float gap = (rightWidth / 3f - shijianWidth) / 2f;
        float[] headerX = new float[] { columnX[0] + gap,
                columnX[0] + rightWidth / 3f + gap,
                rightWidth * 2f / 3f + columnX[0] + gap };
        // Baseline that vertically centers the header in its row, offset below the tab strip.
        float currentPosition = segmentHeight - (segmentHeight - textHeight) / 2 + mHeight3;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);

        paintText(canvas, mPaint, "时", headerX[0], currentPosition, Color.WHITE, smallHeight, Align.LEFT);
        paintText(canvas, mPaint, "价", headerX[1], currentPosition, Color.WHITE, smallHeight, Align.LEFT);
        paintText(canvas, mPaint, "量", headerX[2], currentPosition, Color.WHITE, smallHeight, Align.LEFT);
        currentPosition += segmentHeight;
        mPaint.setTextSize(bigHeight);
        mPaint.setColor(getResources().getColor(R.color.xy_min_frame_in));
        // Separator drawn one text size plus 4 pixels above the first data baseline, between the
        // header and the rows.
        canvas.drawLine(width, currentPosition - mPaint.getTextSize() - 4, mWidth, currentPosition - mPaint.getTextSize()
                - 4, mPaint);
        for (int i = 0, count = detailData.length; i < count; i++) {
            paintText(canvas, mPaint, detailData[i][0], columnX[0], currentPosition, detailColor[i][0], bigHeight, Align.LEFT);
            paintText(canvas, mPaint, detailData[i][1], columnX[1], currentPosition, detailColor[i][1], bigHeight, Align.RIGHT);
            paintText(canvas, mPaint, detailData[i][2], columnX[2], currentPosition, detailColor[i][2], bigHeight, Align.RIGHT);

            // Column 3 is parsed as a number: positive shows the up arrow, negative the down
            // arrow, and zero neither. A non-numeric string makes Double.valueOf throw
            // NumberFormatException out of this method.
            if (Double.valueOf(detailData[i][3]) > 0) {
                canvas.drawBitmap(upArrow, columnX[2], currentPosition - upArrow.getHeight(), paint);
            } else if (Double.valueOf(detailData[i][3]) < 0) {
                // The down arrow is positioned using the up arrow's height, so both sit on the
                // same baseline offset.
                canvas.drawBitmap(downArrow, columnX[2], currentPosition - upArrow.getHeight(), paint);
            }
            currentPosition += segmentHeight;
        }
    }

    protected void paintScaleNumberChenjiaoliang() {
        // Draws the lower box's scale labels: max2 at its top and half of it at its middle.
        // Skipped for empty data, a non-positive max2 or isQuanqiu.
        if (viewData.max2 <= 0 || viewData.data == null || viewData.data.length == 0 || viewData.isQuanqiu)
            return;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        paint.setTextAlign(Align.RIGHT);
        paint.setColor(0xff888888);
        float textHeight = mHeight2 * 2;
        // The lower box starts at 2*mHeight2 + mHeight3; adding one text size keeps the top label
        // inside the box.
        mCanvas.drawText(viewData.max2 + "", marginLeft - 1, textHeight + (int) (paint.getTextSize()) + mHeight3, paint);
        paintTextCenterOfTheLine(viewData.max2 / 2 + "", marginLeft - 1, (int) (textHeight + mHeight2 / 2f + mHeight3));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Rebuilds and repaints the bitmap when it is missing; if creation fails, nothing is
        // copied to the screen this frame.
        if (bitmap == null || bitmap.isRecycled()) {
            setupCanvas();
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Reuses one Canvas, recycles the old bitmap and creates a full-size RGB_565 one, which has no
     * alpha channel. On OutOfMemoryError the bitmap stays null and nothing is painted; otherwise
     * it is bound to mCanvas and paint() fills it at once.
     */
    private void setupCanvas() {
        if (mCanvas == null) {
            mCanvas = new Canvas();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        try {
            bitmap = Bitmap.createBitmap(mWidth, mHeight, Config.RGB_565);
        } catch (OutOfMemoryError e) {
            bitmap = null;
            return;
        }
        mCanvas.setBitmap(bitmap);

        paint();
    }

    @Override
    protected final float getY1(int paintMaxPrice, int maxPrice) {
        return mHeight2 * 2 * 1f * (1f - paintMaxPrice * 1f / maxPrice * 1f);
    }

    /**
     * Maps a value into the lower box: 0 gives its bottom (mHeight1 + mHeight3 + mHeight2) and the
     * full range its top. Example: 360 + 30 + 180 = 570 for 0, and 390 for the full range. The
     * result is truncated to whole pixels.
     */
    private final float getY2(int paintMaxPrice, int maxPrice) {
        return (int) (mHeight1 + mHeight3 + mHeight2 - paintMaxPrice * (mHeight2 * 1f / maxPrice));
    }

    /**
     * Divides by 10 and rounds half up: 12345 becomes 1235 and 12344 becomes 1234. For negative
     * input, % yields a negative remainder, so the value is only truncated.
     */
    private int format45Price(int price) {
        return price % 10 >= 5 ? price / 10 + 1 : price / 10;
    }

    /**
     * Places the baseline so the text's top-to-bottom box is centered on y. Example: top -20 and
     * bottom 5 give baseline y + 7.5, so the box spans y - 12.5 to y + 12.5. It always draws on
     * mCanvas with the paint field's current settings.
     */
    private void paintTextCenterOfTheLine(String text, int x, int y) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 + y - fontMetrics.bottom;
        mCanvas.drawText(text, x, baseLine, paint);
    }
}
