/*
 * Draws one OneDayData series into a GridLayer's content rect in one of four modes chosen by
 * chartMode: an ordinary line with average line, quota icons, trade-point markers and start/end
 * spots; a single-colour five-day line; a compare line with a close icon and stock name; or a
 * gradient-filled area. Column 1 of each row maps linearly to y between minVolume and maxVolume
 * through priceToY, the row index maps to x through indexToX, and special-day rows map by time
 * through timeToX. dayData, stock and, for compare mode, compareData must be set before draw,
 * since draw reads them without null checks. closeRect is built during a compare draw and exposed
 * as the "closeBtn" touch area, whose touch calls CloseListener.onClose.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LongSparseArray;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.bean.OneDayData.MainQuota;
import com.elveza.android.stockdetail.util.ChartDrawUtil;
import com.elveza.android.stockdetail.util.ChartDrawUtil.TradePointMarkers;
import com.elveza.android.stockdetail.util.ChartDrawUtil.TradePointMarkers.TradePointMarker;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;

public class TrendLineLayer2 extends ChartView.Layer {
    /**
     * Pixel sizes computed once, when the class loads, from 13 dp and 15 dp.
     */
    public static final int spotSmallSize = ScreenUtils.dpToPx(13);
    public static final int spotLargeSize = ScreenUtils.dpToPx(15);

    private OneDayData dayData;
    /**
     * Set only through setData; compare mode reads its startIndex, useStartIndex and sampleCount.
     */
    private OneDayData compareData;
    private Paint linePaint;

    private GridLayer chartRectProvider;
    /**
     * closeIconRect is fixed in the constructor in canvas coordinates; closeRect spans that icon
     * plus the stock name measured on the first compare draw and is never recomputed.
     */
    private Rect closeIconRect;
    private Rect closeRect;
    private Paint textPaint;
    private Stock stock;
    private CloseListener closeListener;

    private Paint bitmapPaint;
    private int chartMode = 0;// 0普通走势图 1五日图 2对比图 3填充走势图
    private Paint markerPaint;
    private boolean mainQuotaEnabled;
    /**
     * Rebuilt on every mode-0 draw: maps a row's column-0 key to its pixel point, only for rows
     * that have an entry in quotaTypes.
     */
    private LongSparseArray<Point> pointsByTime = new LongSparseArray<>();

    /**
     * Each of these is 1 dp in pixels; highlightStrokeWidth is used only for the special-day
     * section.
     */
    private float lineWidth = ScreenUtils.dpToPx(1);
    private float dotRadius = ScreenUtils.dpToPx(1);
    private float highlightStrokeWidth = ScreenUtils.dpToPx(1);

    public interface CloseListener {
        public void onClose();
    }

    public TrendLineLayer2(GridLayer layer) {
        chartRectProvider = layer;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTextSize(ScreenUtils.spToPx(13));
        textPaint.setTextAlign(Align.LEFT);
        textPaint.setAntiAlias(true);
        FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The close icon is a square whose side is the 13 sp text height, so it lines up with the
        // stock name drawn just right of it.
        int width = (int) (fontMetrics.descent - fontMetrics.ascent);
        closeIconRect = new Rect(ScreenUtils.dpToPx(4), ScreenUtils.dpToPx(17), ScreenUtils.dpToPx(4) + width, ScreenUtils.dpToPx(17)
                + width);

        // bitmapPaint filters scaled bitmaps; drawTradeSpot lowers its alpha temporarily and
        // restores it to 255.
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn unless preClosePrice is positive. It is also the starting level of
        // the special-day line and the reference for the five-day colour.
        if (dayData.preClosePrice <= 0) {
            return;
        }
        // With no rows of either kind there is nothing to plot; in compare mode the icon and name
        // are still drawn and closeRect is set, so the stock can still be closed.
        if (dayData.dayRows.length <= 0 && dayData.extraRows.length <= 0) {
            if (chartMode == 2) {
                // 对比图删除的股票
                // 绘制删除
                canvas.drawBitmap(((BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.cover_close)).getBitmap(), null, closeIconRect,
                        bitmapPaint);
                textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
                canvas.drawText(stock.getStockName(), closeIconRect.right,
                        closeIconRect.bottom - textPaint.getFontMetrics().descent, textPaint);

                if (closeRect == null) {
                    closeRect = new Rect(closeIconRect.left, closeIconRect.top, closeIconRect.right
                            + (int) textPaint.measureText(stock.getStockName()), closeIconRect.bottom);
                }
            }
            return;
        }
        // timeToX gives rect.left on special days, where the time difference is 0, and 0
        // otherwise; this is the start of the special-day step line.
        float lastX = timeToX(dayData.auctionStartTime);
        float lastY = 0.0f;

        float lastDQY = 0.0f;// 上一条均线的Y坐标
        TradePointMarkers detailHelper = dayData.detailHelper;
        // Reset before the row loop, which feeds this draw's points to the helper through
        // addMarker.
        if (detailHelper != null) {
            detailHelper.reset();
        }
        // The stroke width is reset every draw because the special-day branch widens it.
        linePaint.setStrokeWidth(lineWidth);
        switch (chartMode) {
        case 0:// 普通走势图
            // Cleared so quota icons use only points from this draw.
            pointsByTime.clear();
            // 第一段 特殊日分时
            if (dayData.isSpecialDay) {
                // 线
                linePaint.setStrokeWidth(highlightStrokeWidth);
                // The special-day line starts at the level of preClosePrice and steps: a
                // horizontal segment to the new x, then a vertical one to the new y.
                lastY = priceToY(dayData.preClosePrice);
                // Rows whose column 1 is zero or below are skipped without moving the step start;
                // each kept row draws a dot and two segments, one across and one up or down.
                for (int i = 0; i < dayData.extraRows.length; i++) {
                    long[] row = dayData.extraRows[i];
                    int volume = (int) row[1];
                    if (volume <= 0) {
                        continue;
                    }
                    float x = timeToX(row[0]);
                    float y = priceToY(volume);
                    // 点
                    linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_32));
                    canvas.drawCircle(x, y, dotRadius, linePaint);
                    canvas.drawLine(lastX, lastY, x, lastY, linePaint);
                    lastX = x;
                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                    lastY = y;
                }
            }
            // 第二段 分时数据
            linePaint.setStrokeWidth(lineWidth);
            // Zero coordinates mean no previous point, so the first main row draws a point rather
            // than a line joined to the special-day section.
            lastX = 0.0f;
            lastY = 0.0f;
            Point startPoint = null;
            Point endPoint = null;
            for (int i = 0; i < dayData.dayRows.length; i++) {
                int volume = (int) dayData.dayRows[i][1];

                // A non-positive value breaks the line: the next positive row starts with a point.
                if (volume <= 0) {
                    lastY = 0;
                    lastX = 0;
                    continue;
                }
                // 价格
                float x = indexToX(i, dayData.sampleCount);
                float y = priceToY(volume);

                // 走势
                if (lastY != 0.0f) {
                    linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_32));
                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                } else {
                    linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_32));
                    canvas.drawPoint(x, y, linePaint);
                }
                // The average line uses column 7 and only joins two consecutive rows that both
                // have a positive average; lastX still holds the previous row's x here.
                if (dayData.hasData) {
                    int avgVolume = (int) dayData.dayRows[i][7];

                    if (avgVolume > 0) {
                        // 均线
                        float dqY = priceToY(dayData.dayRows[i][7]);
                        // 绘制均线
                        if (lastX != 0 && lastDQY != 0.0f) {
                            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_29));
                            canvas.drawLine(lastX, lastDQY, x, dqY, linePaint);
                        }
                        lastDQY = dqY;
                    } else {
                        lastDQY = 0.0f;
                    }
                }
                // Points are only recorded here; the icons are drawn after the loop so they sit
                // above the whole line.
                if (mainQuotaEnabled && dayData.quotaTypes.size() > 0) {
                    long row0 = dayData.dayRows[i][0];
                    MainQuota quota = dayData.quotaTypes.get(row0);
                    if (quota != null) {
                        pointsByTime.put(row0, new Point((int) x, (int) y));
                    }
                }

                lastX = x;
                lastY = y;

                // 绘制标记
                if (detailHelper != null) {
                    // The first argument is true only for the last row of dayRows.
                    detailHelper.addMarker(i == dayData.dayRows.length - 1, dayData.dayRows[i][0], (int) x, (int) y,
                            chartRectProvider.getContentRect());
                }
                // Column 0 is compared modulo 10000, e.g. 51430 % 10000 = 1430. Later matches
                // overwrite earlier ones, and a row matching both keys sets only startPoint.
                if (dayData.startPosition > 0 && dayData.dayRows[i][0] % 10000 == dayData.startPosition) {
                    startPoint = new Point((int) x, (int) y);
                } else if (dayData.endPosition > 0 && dayData.dayRows[i][0] % 10000 == dayData.endPosition) {
                    endPoint = new Point((int) x, (int) y);
                }
            }
            if (mainQuotaEnabled && dayData.quotaTypes.size() > 0) {
                // 绘制主力提示
                for (int i = 0; i < dayData.quotaTypes.size(); i++) {
                    long pos = dayData.quotaTypes.keyAt(i);
                    MainQuota quota = dayData.quotaTypes.valueAt(i);
                    Point point = pointsByTime.get(pos);
                    if (point != null) {
                        drawHotMessage(canvas, point.x, point.y, quota);
                    }
                }
            }
            // Each marker's label is drawn offsetY pixels below or above its point, as set by the
            // helper.
            if (detailHelper != null) {
                LongSparseArray<TradePointMarker> markers = detailHelper.getMarkers();
                if (markers != null) {
                    for (int i = 0; i < markers.size(); i++) {
                        TradePointMarker marker = markers.valueAt(i);
                        if (marker == null) {
                            continue;
                        }
                        Point textMarkerPoint = new Point(marker.position.x, marker.position.y + marker.offsetY);
                        ChartDrawUtil.drawTradePointByLabel(canvas, marker.position, textMarkerPoint, marker.type, false);
                    }
                }
            }
            // 绘制买卖点
            if (dayData.startPosition <= dayData.endPosition) {
                // The spot with the smaller position is drawn first, so the other is painted over
                // it; startPoint is drawn below its point and endPoint above.
                drawTradeSpot(canvas, startPoint, false, detailHelper);
                drawTradeSpot(canvas, endPoint, true, detailHelper);
            } else {
                drawTradeSpot(canvas, endPoint, true, detailHelper);
                drawTradeSpot(canvas, startPoint, false, detailHelper);
            }
            break;
        case 1:// 五日图
            // The whole five-day line takes one colour, picked by comparing the last row with
            // preClosePrice.
            linePaint.setColor(getLastPointColor());
            for (int i = 0; i < dayData.dayRows.length; i++) {
                int volume = (int) dayData.dayRows[i][1];

                if (volume <= 0) {
                    lastY = 0;
                    lastX = 0;
                    continue;
                }
                // 价格
                float x = indexToX(i, dayData.sampleCount);
                float y = priceToY(volume);

                // 走势
                if (lastY != 0.0f) {
                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                } else {
                    canvas.drawPoint(x, y, linePaint);
                }
                lastX = x;
                lastY = y;
            }
            break;
        case 2:// 对比图
            // 绘制删除
            canvas.drawBitmap(((BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.cover_close)).getBitmap(), null, closeIconRect,
                    bitmapPaint);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            canvas.drawText(stock.getStockName(), closeIconRect.right, closeIconRect.bottom
                    - textPaint.getFontMetrics().descent, textPaint);

            if (closeRect == null) {
                closeRect = new Rect(closeIconRect.left, closeIconRect.top, closeIconRect.right
                        + (int) textPaint.measureText(stock.getStockName()), closeIconRect.bottom);
            }
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            // When only the compared series uses a start index, this line shifts right by
            // compareData.startIndex and is scaled with compareData.sampleCount. Example:
            // startIndex 10 and sampleCount 240 put row 0 at left + width * 11 / 240.
            int startIndex = 0;
            if (!dayData.isSpecialDay && compareData.useStartIndex && !dayData.useStartIndex) {
                startIndex = compareData.startIndex;
            }
            for (int i = 0; i < dayData.dayRows.length; i++) {
                int volume = (int) dayData.dayRows[i][1];

                if (volume <= 0) {
                    lastY = 0;
                    lastX = 0;
                    continue;
                }
                // 价格
                float x = indexToX(i + startIndex, compareData.sampleCount);
                float y = priceToY(volume);

                // 走势
                if (lastY != 0.0f) {
                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                } else {
                    canvas.drawPoint(x, y, linePaint);
                }
                lastX = x;
                lastY = y;
            }
            break;
        case 3:
            // The stroked outline and the filled area are built in one pass; the fill uses a
            // vertical gradient from content top to bottom.
            Path linePath = new Path();
            Path fillPath = new Path();

            LinearGradient shader = new LinearGradient(0, chartRectProvider.getContentRect().top, 0,
                    chartRectProvider.getContentRect().bottom, SkinColors.getSkinColor(R.color.otc_found_shader_start),
                    SkinColors.getSkinColor(R.color.otc_found_shader_end), TileMode.REPEAT);

            lastX = 0.0f;
            float fillEndX = 0.0f;
            for (int i = 0; i < dayData.dayRows.length; i++) {
                int volume = (int) dayData.dayRows[i][1];

                if (volume <= 0) {
                    lastY = 0;
                    lastX = 0;
                    continue;
                }
                // 价格
                float x = indexToX(i, dayData.sampleCount);
                float y = priceToY(volume);

                // 走势
                if (lastY != 0.0f) {
                    // Each run of positive rows starts a new subpath in both paths after a
                    // non-positive row.
                    linePath.lineTo(x, y);
                } else {
                    // Each segment's fill starts on the bottom edge below its first point. After
                    // the loop the path returns to the bottom below the last drawn point and is closed.
                    fillPath.moveTo(x, chartRectProvider.getContentRect().bottom);
                    linePath.moveTo(x, y);
                }
                fillPath.lineTo(x, y);
                // Tracks the x of the last drawn point so the fill can drop back to the bottom
                // edge there.
                fillEndX = x;
                lastX = x;
                lastY = y;
            }
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23));
            // The style is switched for each path because linePaint is shared between the stroke
            // and the fill.
            linePaint.setStyle(Style.STROKE);
            canvas.drawPath(linePath, linePaint);

            fillPath.lineTo(fillEndX, chartRectProvider.getContentRect().bottom);
            fillPath.close();

            linePaint.setShader(shader);
            linePaint.setStyle(Style.FILL);
            canvas.drawPath(fillPath, linePaint);
            // The shader is cleared so later draws with linePaint are not tinted by the gradient.
            linePaint.setShader(null);
            break;
        }
    }

    /**
     * 获取收盘价钱的颜色
     */
    private int getLastPointColor() {
        // Requires at least one row in dayRows. A last value above, equal to or below
        // preClosePrice picks one of three skin colours.
        long last = dayData.dayRows[dayData.dayRows.length - 1][1];
        int color = 0;
        if (last > dayData.preClosePrice) {
            color = SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if (last == dayData.preClosePrice) {
            color = SkinColors.getSkinColor(R.color.em_skin_color_17);
        } else {
            color = SkinColors.getSkinColor(R.color.em_skin_color_19);
        }

        return color;
    }

    @Override
    public TouchArea[] getTouchAreas() {
        // The bounds stay null until a compare draw has built closeRect; onTargetTouched ignores
        // such targets.
        return new TouchArea[] { new TouchArea("closeBtn", closeRect) };
    }

    @Override
    public void onTargetTouched(TouchArea target) {
        if (target.bounds == null) {
            return;
        }
        // A touch on "closeBtn" is ignored when no listener is set.
        if ("closeBtn".equals(target.name) && closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * 根据价格获取Y坐标
     *
     * @param price
     * @return
     */
    public float priceToY(long price) {
        Rect rect = chartRectProvider.getContentRect();
        // The top of the content rect maps to maxVolume and the bottom to minVolume. Example: min
        // 1000, max 2000, top 0, height 200, value 1500 gives 200 * (1 - 0.5) = 100.
        long jj = (dayData.maxVolume - dayData.minVolume);
        float tu = rect.height();
        return rect.top + tu * (1 - (price - dayData.minVolume) * 1.0f / jj);
    }

    /**
     * 根据报价索引获取X坐标
     */
    private float indexToX(int position, int sampleCount) {
        Rect rect = chartRectProvider.getContentRect();
        if (dayData.isSpecialDay) {// 特殊日分时占据左侧部分宽度
            // On special days the series fills only the part of the width right of the special-day
            // section; the two factors together span the full width.
            return rect.left + (int) (rect.width() * 0.23076923f) + rect.width() * 0.7692308f * ((position + 1) * 1.0f / sampleCount);
        }
        // Index i maps to (i + 1) / sampleCount of the width, so with 240 samples index 0 lands
        // 1/240 in from the left and index 239 on the right edge.
        return rect.left + rect.width() * ((position + 1) * 1.0f / sampleCount);
    }

    private float timeToX(long hhmm) {
        // Returns 0, not rect.left, on ordinary days or for times before auctionStartTime.
        if (!dayData.isSpecialDay || hhmm < dayData.auctionStartTime) {
            return 0.0f;
        }
        Rect rect = chartRectProvider.getContentRect();
        float kkk = rect.width() * 0.23076923f;
        // The difference is split into hundreds, counted as 60 each, plus the remainder: a
        // difference of 105 gives 1 * 60 + 5 = 65. That sum is divided by dayData.priceRange and
        // scales the left section's width.
        float ddd = ((int) ((hhmm - dayData.auctionStartTime) / 100) * 60 + (hhmm - dayData.auctionStartTime) % 100) / dayData.priceRange;
        return rect.left + kkk * ddd;
    }

    /**
     * 设置新的数据
     */
    public void setDayData(OneDayData dayData) {
        // Must be called before draw, which dereferences dayData and its row arrays.
        this.dayData = dayData;
    }

    /**
     * Used in compare mode: the first series is drawn, and the second only supplies alignment
     * values.
     */
    public void setData(OneDayData stockDay, OneDayData stockDay2) {
        setDayData(stockDay);
        compareData = stockDay2;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setChartMode(int mode) {
        chartMode = mode;
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public void setMainQuotaEnabled(boolean enabled) {
        mainQuotaEnabled = enabled;
    }

    /**
     * Draws a 17 dp wide, 20 dp tall icon whose top edge sits at y, centred on x; a quota type not
     * matched by the switch leaves drawable null and draws nothing.
     */
    private void drawHotMessage(Canvas canvas, int x, int y, MainQuota type) {
        BitmapDrawable drawable = null;

        switch (type) {
        case JI:
            drawable = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.hot_msg_ji);
            break;
        case TU:
            drawable = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.hot_msg_tu);
            break;
        case PAO:
            drawable = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.hot_msg_pao);
            break;
        case XI:
            drawable = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.hot_msg_xi);
            break;
        }
        if (drawable != null) {
            canvas.drawBitmap(drawable.getBitmap(), null,
                    new Rect(x - ScreenUtils.dpToPx(8.5f), y, x + ScreenUtils.dpToPx(8.5f), y + ScreenUtils.dpToPx(20)), bitmapPaint);
        }
    }

    /**
     * Places the spot icon above the point when isBuy is true and below otherwise, flips it if it
     * would leave the content rect or overlap a marker, and fades it once it reaches two flips or
     * conflicts. Any exception thrown while drawing is caught and the spot is skipped.
     */
    private void drawTradeSpot(Canvas canvas, Point point, boolean isBuy, TradePointMarkers helper) {
        if (point == null || point.x < 0) {
            return;
        }
        try {
            // 买卖点标记
            BitmapDrawable upDrawable = (BitmapDrawable) SkinColors.getSkinDrawable(isBuy ? R.drawable.ic_t_spot_high_up : R.drawable.ic_t_spot_low_down);
            // 标记尺寸参考
            BitmapDrawable downDrawable = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.trade_point_sell_down);

            // Marker boxes are sized from the trade_point_sell_down bitmap, with 15 dp by 14 dp
            // used when that bitmap is null.
            int tradePointMinHeight = downDrawable.getBitmap() != null ? downDrawable.getBitmap().getHeight()
                    : ScreenUtils.dpToPx(15);
            int tradePointMinWidth = downDrawable.getBitmap() != null ? downDrawable.getBitmap().getWidth()
                    : ScreenUtils.dpToPx(14);

            Rect textRect = chartRectProvider.getContentRect();
            Bitmap spotBitmap = upDrawable.getBitmap();
            int imgHeight = spotBitmap.getHeight();
            int spotWidth = spotBitmap.getWidth();

            int offset = ScreenUtils.dpToPx(3);
            Rect spotRect;
            // state counts adjustments: 0 keeps the default side, 1 means flipped, and 2 or more
            // means drawn translucent.
            if (isBuy) {// 绘制在点的上方
                spotRect = new Rect(point.x - spotWidth / 2, point.y - offset - imgHeight, point.x + spotWidth / 2, point.y - offset);
            } else {
                // 绘制在点的下方
                spotRect = new Rect(point.x - spotWidth / 2, point.y + offset, point.x + spotWidth / 2, point.y + offset + imgHeight);
            }

            // 冲突规则 0:正常 1:翻转 2:半透明
            int state = 0;
            // 判断是否超出图表边界
            if (isBuy) {
                // An icon above the point that would rise past the content top, allowing a 2 dp
                // margin, is moved below the point.
                if (point.y - spotBitmap.getHeight() - ScreenUtils.dpToPx(2) < textRect.top) {
                    spotRect = new Rect(point.x - spotWidth / 2, point.y + offset, point.x + spotWidth / 2, point.y + offset + imgHeight);
                    state = 1;
                }
            } else {
                // Likewise, an icon below the point that would pass the content bottom is moved
                // above it.
                if (point.y + spotBitmap.getHeight() + ScreenUtils.dpToPx(2) > textRect.bottom) {
                    spotRect = new Rect(point.x - spotWidth / 2, point.y - offset - imgHeight, point.x + spotWidth / 2, point.y - offset);

                    state = 1;
                }
            }
            // 判断标记冲突
            if (helper != null) {
                LongSparseArray<TradePointMarker> markers = helper.getMarkers();
                if (markers != null) {
                    for (int i = 0; i < markers.size(); i++) {
                        TradePointMarker marker = markers.valueAt(i);
                        if (marker == null) {
                            continue;
                        }
                        // Each marker box is tradePointMinHeight tall and starts 3 dp below its
                        // point when offsetY is positive, otherwise 3 dp above it.
                        int t = 0;
                        int b = 0;
                        // 标记矩形
                        if (marker.offsetY > 0) {
                            t = marker.position.y + ScreenUtils.dpToPx(3);
                            b = marker.position.y + ScreenUtils.dpToPx(3) + tradePointMinHeight;
                        } else {
                            t = marker.position.y - ScreenUtils.dpToPx(3) - tradePointMinHeight;
                            b = marker.position.y - ScreenUtils.dpToPx(3);
                        }

                        // The test is horizontal overlap: either spot edge must lie within half a
                        // marker width of the marker's x. Example: a marker at x 100 with width 14
                        // covers 93 to 107, so a spot left edge of 95 counts.
                        if ((spotRect.left >= marker.position.x - tradePointMinWidth / 2 && spotRect.left <= marker.position.x
                                + tradePointMinWidth / 2)
                                || (spotRect.right >= marker.position.x - tradePointMinWidth / 2 && spotRect.right <= marker.position.x
                                        + tradePointMinWidth / 2)) {
                            // 当矩形投影到X轴上与标记投影相交时
                            if ((spotRect.top > t && spotRect.top < b) || (spotRect.bottom > t && spotRect.bottom < b)) {
                                // Only the conflict that raises state to 1 moves the icon; a spot
                                // already flipped at the boundary, or any later conflict, only
                                // raises state.
                                if (++state == 1) {
                                    if (isBuy) {
                                        spotRect = new Rect(point.x - spotWidth / 2, point.y + offset, point.x + spotWidth / 2, point.y + offset
                                                + imgHeight);
                                    } else {
                                        spotRect = new Rect(point.x - spotWidth / 2, point.y - offset - imgHeight, point.x + spotWidth / 2,
                                                point.y - offset);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 绘制买卖点包括 正常 翻转
            if (isBuy) {
                // The drawable is chosen again to match the final side: state 0 keeps the default
                // image and any other state uses the flipped one.
                upDrawable = (BitmapDrawable) SkinColors.getSkinDrawable(state == 0 ? R.drawable.ic_t_spot_high_up : R.drawable.ic_t_spot_high_down);
            } else {
                upDrawable = (BitmapDrawable) SkinColors.getSkinDrawable(state == 0 ? R.drawable.ic_t_spot_low_down : R.drawable.ic_t_spot_low_up);
            }
            // 多次冲突时半透明绘制
            if (state >= 2) {
                bitmapPaint.setAlpha(140);
                markerPaint.setAlpha(140);
            }
            canvas.drawBitmap(upDrawable.getBitmap(), null, spotRect, bitmapPaint);

            // 绘制触点
            markerPaint.setColor(SkinColors.getSkinColor(isBuy ? R.color.em_skin_color_48 : R.color.em_skin_color_47));
            // A 2 dp dot marks the exact point, coloured by isBuy.
            canvas.drawCircle(point.x, point.y, ScreenUtils.dpToPx(2), markerPaint);

            // Alpha is restored so the close icon, quota icons and later spots drawn with these
            // paints are opaque.
            bitmapPaint.setAlpha(255);
            markerPaint.setAlpha(255);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the same "closeBtn" area as getTouchAreas; FullScreenLayer adds it to its own touch
     * areas in full-screen mode.
     */
    TouchArea initGestureDetector() {
        return new TouchArea("closeBtn", closeRect);
    }
}
