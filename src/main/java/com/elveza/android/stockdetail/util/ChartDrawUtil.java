/*
 * Draws trade-point icons, dots and a labelled dashed price line onto a chart Canvas, choosing
 * images and colours by an integer type 0, 1 or 2. TradePointMarkers turns a time-sorted list of
 * trade records into markers. The chart calls addMarker for each point in time order, and a cursor
 * moves past the records each call absorbs. The resulting markers are kept by time for drawing,
 * and reset clears them and rewinds the cursor so the same records can be walked again.
 */
package com.elveza.android.stockdetail.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.elveza.android.sdk.net.http.api.dealinfo.TradePointTypes;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.DealInfoConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Canvas 图形绘制工具类
 */
public class ChartDrawUtil {

    /**
     * 绘制买卖点
     *
     * @param lastPointPosition 圆点的位置
     * @param pointPosition     买卖点图标的位置
     * @param type              买卖点的类型
     * @param showLine          是否显示虚线
     */
    public static void drawTradePoint(Canvas canvas, Point lastPointPosition,
                                      Point pointPosition, int type, boolean showLine) {
        // Both drawing entry points check this switch first, so nothing is drawn while it is off.
        if (!DealInfoConfig.cbxMmdEnabled.get()) {
            // 买卖点已关闭
            return;
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        boolean upTriangle;
        // Screen y grows downwards, so an icon above the dot gets the upward image and is drawn
        // with its bottom edge at pointPosition.y. Otherwise its top edge sits there. In both
        // cases the icon is centred on pointPosition.x.
        if (lastPointPosition.y > pointPosition.y) {
            upTriangle = true;
        } else {
            upTriangle = false;
        }
        BitmapDrawable logo = getTradePointDrawable(type, upTriangle);

        // Types other than 0, 1 and 2 have no image, so no icon, dot or line is drawn for them.
        if (logo != null) {
            Bitmap marketLogoBm = logo.getBitmap();
            if (upTriangle) {
                canvas.drawBitmap(marketLogoBm,
                        pointPosition.x - (marketLogoBm.getWidth() / 2f), pointPosition.y
                                - marketLogoBm.getHeight(), p);
            } else {
                canvas.drawBitmap(marketLogoBm,
                        pointPosition.x - (marketLogoBm.getWidth() / 2f), pointPosition.y, p);
            }

            // The dot and the dashed line take the colour of the type.
            switch (type) {
                case 0:
                    p.setColor(0xFFF04E4E);
                    break;
                case 1:
                    p.setColor(0xFF3381E3);
                    break;
                case 2:
                    p.setColor(0xFFFF7E00);
                    break;
            }
            p.setStyle(Paint.Style.FILL);
            // 中间点
            canvas.drawCircle(lastPointPosition.x, lastPointPosition.y,
                    ScreenUtils.dpToPx(2.0f), p);
            if (showLine) {
                // 虚线
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{8.0f, 4.0f}, 0);
                p.setStrokeWidth(ScreenUtils.dpToPx(1.0f));
                p.setPathEffect(dashPathEffect);
                canvas.drawLine(lastPointPosition.x, lastPointPosition.y, pointPosition.x,
                        pointPosition.y, p);
            }
        }
    }

    /**
     * 选择并绘制买卖点
     */
    public static void drawTradePointByLabel(Canvas canvas, Point lastPointPosition,
                                             Point pointPosition, String label, boolean showLine) {
        // The label is mapped to a type index; an unrecognized label ends up drawing nothing.
        drawTradePoint(canvas, lastPointPosition, pointPosition,
                tradeTypeIndex(label), showLine);
    }

    /**
     * 绘制虚线
     */
    public static void drawPriceLine(Canvas canvas, int left, int right, int y, String priceLabel) {
        if (!DealInfoConfig.cbxMmdEnabled.get()) {
            // 买卖点已关闭
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Draws a hairline dashed line across the full width at y, then a filled label box at its
        // left end.
        paint.setStrokeWidth(1f);
        paint.setPathEffect(new DashPathEffect(new float[]{4, 2}, 0));
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        canvas.drawLine(left, y, right, y, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(ScreenUtils.dpToPx(12f));
        float measureTextWidth = paint.measureText(priceLabel);
        int rectTop;
        // Centres a 14dp box on y but never lets its top rise above 2dp; for example, with y at
        // 5dp, y-7dp is -2dp, so the box spans 2dp to 16dp.
        if (y - ScreenUtils.dpToPx(7f) > ScreenUtils.dpToPx(2f)) {
            rectTop = y - ScreenUtils.dpToPx(7f);
        } else {
            rectTop = ScreenUtils.dpToPx(2f);
        }
        int rectBottom = rectTop + ScreenUtils.dpToPx(14f);
        // The width is the text width plus 2dp of padding on each side.
        Rect textBounds = new Rect(left, rectTop, left + (int) measureTextWidth + 2 * ScreenUtils.dpToPx(2f),
                rectBottom);
        canvas.drawRect(textBounds, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        // The line colour was used to fill the box; the text colour is switched before drawing
        // over it.
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
        drawCenteredText(
                canvas, priceLabel, textBounds.left + textBounds.width() / 2f,
                textBounds.top + textBounds.height() / 2f, paint);
    }

    /**
     * 买卖点类型标识转为买卖点类型索引，无法识别时返回{@link Integer#MAX_VALUE}
     */
    private static int tradeTypeIndex(String type) {
        // Labels that match none of the cases keep MAX_VALUE, which getTradePointDrawable turns
        // into null.
        int label = Integer.MAX_VALUE;
        switch (type.hashCode()) {
            case 66:
                if (type.equals("")) {
                    label = 0;
                }
                break;
            case 83:
                if (type.equals("")) {
                    label = 1;
                }
                break;
            case 84:
                if (type.equals("")) {
                    label = 2;
                }
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Puts the text's vertical centre on y. Ascent is negative, so with ascent -10 and descent 3
     * the height is 13 and the baseline goes 3.5 below y; the text then spans y-6.5 to y+6.5.
     */
    private static void drawCenteredText(Canvas canvas, String text, float x, float y, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontTotalHeight = fm.descent - fm.ascent;
        float offY = fontTotalHeight / 2 - fm.descent;

        canvas.drawText(text, x, y + offY, paint);
    }

    private static BitmapDrawable getTradePointDrawable(int type, boolean upTriangle) {
        BitmapDrawable drawable = null;
        switch (type) {
            case 0:
                // Casts to BitmapDrawable, so the skin must supply bitmap images for these ids.
                drawable = (BitmapDrawable) SkinColors
                        .getSkinDrawable(upTriangle ? R.drawable.trade_point_buy_up
                                : R.drawable.trade_point_buy_down);
                break;
            case 1:
                drawable = (BitmapDrawable) SkinColors
                        .getSkinDrawable(upTriangle ? R.drawable.trade_point_sell_up
                                : R.drawable.trade_point_sell_down);
                break;
            case 2:
                drawable = (BitmapDrawable) SkinColors
                        .getSkinDrawable(upTriangle ? R.drawable.trade_point_both_up
                                : R.drawable.trade_point_both_down);
                break;
            // Any other type yields null, which drawTradePoint treats as nothing to draw.
            default:
                break;
        }
        return drawable;
    }

    /**
     * 买卖点管理
     */
    public static class TradePointMarkers {

        /**
         * 买卖点标记
         */
        public static class TradePointMarker {

            /**
             * Chart time of the point the marker was created for; it is also the marker's key in
             * markers.
             */
            public long time;
            /**
             * 买卖点类型
             */
            public String type;
            /**
             * 买卖点在当前图表中的位置
             */
            public Point position;
            /**
             * 买卖点标记离点的距离
             */
            public int offsetY;
        }

        /**
         * 所有买卖点记录
         */
        private List<TradePointTypes.TradePoint> records;

        /**
         * Index of the first record not yet folded into a marker; it only moves forward until
         * reset.
         */
        private int cursor = 0;

        /**
         * 买卖点标记
         */
        private LongSparseArray<TradePointMarker> markers = new LongSparseArray<>();

        /**
         * Private constructor; instances come from create, which sorts the records first.
         */
        private TradePointMarkers(List<TradePointTypes.TradePoint> records) {
            this.records = records;
        }

        public LongSparseArray<TradePointMarker> getMarkers() {
            return markers;
        }

        /**
         * 重置买卖点标记
         */
        public void reset() {
            // Must be called before walking the chart points again; otherwise the cursor stays
            // past the consumed records and no markers are added.
            this.cursor = 0;
            this.markers.clear();
        }

        /**
         * The walk stops at such a record. If it sits at the cursor, every later addMarker returns
         * early until reset.
         */
        private boolean isEmptyRecord(TradePointTypes.TradePoint record) {
            return record == null
                    || TextUtils.isEmpty(record.getType());
        }

        /**
         * 添加以{@code time}结尾的时间内所有买卖点标记
         */
        public void addMarker(boolean kLine, long time, int x, int y, Rect rect) {
            // Expects one call per chart point, in ascending time order. Each call folds every
            // pending record whose time is at or before this point's time into a single marker.
            List<TradePointTypes.TradePoint> records = this.records;
            int cursor = this.cursor;

            // 买卖点已开启 && 还有未处理的买卖点记录
            if (DealInfoConfig.tradePoint.get() && records != null && cursor < records.size()) {
                TradePointTypes.TradePoint record = records.get(cursor);
                if (isEmptyRecord(record)) {
                    return;
                }

                if (kLine) {
                    // 确保所有买卖点都在统计范围内
                    time = (time / 1000 + 1) * 1000;
                }
                long timeSec = 0L;
                try {
                    SimpleDateFormat format = new SimpleDateFormat("", Locale.CHINA);
                    format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    // Reads the time's decimal digits as a date in the Asia/Shanghai zone and
                    // converts it to epoch seconds. If parsing fails, timeSec stays 0, so any
                    // record with a positive time makes the call return.
                    timeSec = format.parse(String.valueOf(time)).getTime() / 1000;
                } catch (ParseException e) {
                    // 转为秒失败
                }
                long recordTimeSec = record.getTime();
                // The earliest pending record is after this point, so it waits for a later call.
                if (recordTimeSec > timeSec) {
                    // 买卖点时间比指定时间要大，没有任何一个买卖点在统计范围内
                    return;
                }
                String typeValue = null; // 买卖点类型
                int count = 0; // 统计到第几个买卖点
                // Consumes consecutive records up to timeSec. The first record sets the type, and
                // a record of a different type switches it to a combined value. The loop stops at
                // the end of the list or at an empty record.
                while (recordTimeSec <= timeSec) {
                    if (TextUtils.isEmpty(typeValue)) {
                        typeValue = record.getType();
                    } else if (!TextUtils.equals(typeValue, "")
                            && !TextUtils.equals(typeValue, record.getType())) {
                        // 即有买入点又有卖出点
                        typeValue = "";
                    }
                    // count is how many records this marker covers; it is added to the cursor
                    // afterwards.
                    ++count;

                    // 向后遍历下一个买卖点
                    if (cursor + count >= records.size()) {
                        break;
                    }
                    record = records.get(cursor + count);
                    if (isEmptyRecord(record)) {
                        break;
                    }
                    recordTimeSec = record.getTime();
                }

                // 放入买卖点标记
                TradePointMarker marker = new TradePointMarker();
                marker.time = time;
                marker.position = new Point(x, y);
                marker.type = typeValue;
                // Places the marker 3dp from the point, on the side with at least 20dp of room.
                // One branch checks the distance to rect.top and the other the distance to
                // rect.bottom; for example, a point 10dp above rect.bottom gets -3dp.
                if ("".equals(typeValue)) {
                    if (y - rect.top >= ScreenUtils.dpToPx(20f)) {
                        marker.offsetY = -ScreenUtils.dpToPx(3f);
                    } else {
                        marker.offsetY = ScreenUtils.dpToPx(3f);
                    }
                } else {
                    if (rect.bottom - y >= ScreenUtils.dpToPx(20f)) {
                        marker.offsetY = ScreenUtils.dpToPx(3f);
                    } else {
                        marker.offsetY = -ScreenUtils.dpToPx(3f);
                    }
                }
                this.cursor = cursor + count;
                // A marker with the same time replaces the earlier one.
                markers.put(marker.time, marker);
            }
        }

        /**
         * 按时间排序买卖点记录并创建买卖点管理
         */
        public static TradePointMarkers create(List<TradePointTypes.TradePoint> records) {
            if (records != null) {
                // Sorts the caller's list in place by ascending time, the order addMarker's cursor
                // relies on. Null records are allowed and give an instance that adds no markers.
                Collections.sort(records, new Comparator<TradePointTypes.TradePoint>() {
                    @Override
                    public int compare(TradePointTypes.TradePoint o1,
                                       TradePointTypes.TradePoint o2) {
                        long millisOffset = (o1.getTime() - o2.getTime());
                        if (millisOffset > 0) {
                            return 1;
                        } else if (millisOffset < 0) {
                            return -1;
                        }
                        return 0;
                    }
                });
            }

            return new TradePointMarkers(records);
        }
    }
}
