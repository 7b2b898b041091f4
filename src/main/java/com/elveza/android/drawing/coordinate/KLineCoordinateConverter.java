/*
 * Maps (price, time) pairs, with price in first and time in second, to pixel positions on a
 * candlestick chart. y is linear in price, with screenMaxPrice at the top and screenMinPrice at
 * the bottom. x counts slots of klineScreenPxWitdh pixels from the index of screenStartTime in the
 * ascending times array and interpolates inside a slot. fromGraph inverts both mappings, and
 * createFrom builds a converter that uses another converter's screen window over the merged time
 * axis.
 */
package com.elveza.android.drawing.coordinate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.elveza.android.drawing.coordinate.value.DoubleCoordinate;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;

import java.util.Arrays;
import java.util.Random;

/**
 * k线坐标转换类
 */
public class KLineCoordinateConverter extends CoordinateConverter<DoubleCoordinate> {
    public static final String TAG = "KLineCoordinateConverter";
    // 真实坐标系
    public final double screenMaxPrice;// 能显示k线柱的最高价
    public final double screenMinPrice;// 能显示k线柱的最小价

    // KLine中，Coordinate.time = times[i]
    public final long[] times;// 指的是全天分时的时间点
    // 能显示k线柱的左右边界线对应的时间间隔（不一定在全天分时列表中，即有可能是没有交易的时间）
    public final long screenStartTime;
    public final long screenEndTime;
    public final double klineScreenPxWitdh;// 单根k线所占的px宽度
    public int isHidden;

    /**
     * Infinite bounds mean no limit; they are used when screenStartTime is not an element of
     * times.
     */
    private static final double[] DEFAULT_GRAPH_X_SCOPE = {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
    private static final double[] DEFAULT_GRAPH_Y_SCOPE = {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};

    /**
     * Static, so all instances share them; only drawCoordinateInfo draws with them, and it changes
     * textPaint's alignment while drawing.
     */
    private static Paint textPaint = new Paint(), linePaint = new Paint(), klinePaint = new Paint(),
            scalePaint = new Paint();
    private static Random random = new Random();

    static {
        // 为调试代码所写
        textPaint.setColor(0xff8888cc);
        textPaint.setTextSize(ScreenUtils.dpToPx(8));
        textPaint.setAntiAlias(true);
        textPaint.setPathEffect(new DashPathEffect(new float[]{2, 2, 2, 2}, 0));

        linePaint.setStrokeWidth(2);
        linePaint.setColor(0xffe0e0ee);
        linePaint.setStrokeWidth(2);

        klinePaint.setColor(0x338888cc);

        scalePaint.setColor(Color.YELLOW);
    }

    /**
     * times must be sorted ascending for the binary searches, and screenStartTime must be one of
     * its elements, or every x result is NaN. Passing an explicit graph size means the view
     * fallback is used only if NaN is passed.
     */
    public KLineCoordinateConverter(double screenMaxPrice, double screenMinPrice, long[] times, long screenStartTime,
                                    long screenEndTime, double klineScreenPxWitdh, double graphWidth, double graphHeight) {
        this.screenMaxPrice = screenMaxPrice;
        this.screenMinPrice = screenMinPrice;
        this.times = times;

        this.screenStartTime = screenStartTime;
        this.screenEndTime = screenEndTime;
        this.klineScreenPxWitdh = klineScreenPxWitdh;

        setGraphSize(graphWidth, graphHeight);
    }

    @Override
    public double[] toGraph(DoubleCoordinate coordinate) {
        /** 获取目标坐标系的位置 */
        double y = (1 - (coordinate.first - screenMinPrice) /
                (screenMaxPrice - screenMinPrice)) * getGraphHeight();

        double x = Double.NaN;
        // 该时间点在times的范围内才计算x
        if (coordinate.second >= times[0] &&
                coordinate.second <= times[times.length - 1]) {
            int right = Arrays.binarySearch(times, (int) coordinate.second);
            int realIndex = right;
            // A negative result encodes the insertion point as -1 - right. Stepping back one
            // element makes realIndex the start of the slot. For example, with times {100, 200,
            // 300} and time 250, the search returns -3, the insertion point is 2, and realIndex
            // becomes 1.
            if (right < 0) {
                // x=-(insertion point) - 1 求位置
                realIndex = -1 - right;
                if (times.length == realIndex && times.length > 0) {
                    // 该点最靠近最后一个点
                    realIndex = times.length - 1;
                } else if (realIndex != 0) {
                    // times[i-1] < time < times[i]
                    realIndex = realIndex - 1;
                }
                // 找到 time 在 times[realIndex]与 times[realIndex+1]中间
                for (int realIndexTem = realIndex; realIndexTem < times.length - 1; realIndexTem++) {
                    if (coordinate.second >= times[realIndexTem]
                            && coordinate.second <= times[realIndexTem + 1]) {
                        realIndex = realIndexTem;
                        break;
                    }
                }
            }

            // The next element bounds the slot; at the last element the slot has zero length.
            int realEndIndex = realIndex < times.length - 1 ? realIndex + 1 : realIndex;

            /** 计算从屏幕最头到x处的px值 */
            // 找到从时间轴中找到屏幕最左侧对应的时间在times的哪个索引位置
            int screenIndexStart = Arrays.binarySearch(times, screenStartTime);
            // 找到从时间轴中找到屏幕最右侧对应的时间在times的哪个索引位置 (即使不在times中 也会得到其对应的索引位置)
            int screenIndexEnd = Arrays.binarySearch(times, screenEndTime);
            // x is computed only when the screen start time is an exact element of times.
            if (screenIndexStart >= 0) {
                // 表示所算点 在屏幕的第x根k线,左侧离屏幕max的距离
                double d2Left = (realIndex - screenIndexStart) * klineScreenPxWitdh;//(n-1)*klineScreenPxWitdh
                // x位置在第n-1根 和第n根之间 离第n-1的像素值
                double xFromFullScreenRight = (times[realIndex] == times[realEndIndex] ? 0 :
                        (coordinate.second - times[realIndex]) / (times[realEndIndex] - times[realIndex]) * klineScreenPxWitdh);
                x = d2Left + xFromFullScreenRight;
            }
        }

        // 为调试代码所写
        if (Double.isNaN(x) || Double.isNaN(y)) {
            int far_index = Arrays.binarySearch(times, (int) coordinate.second);
            Logger3.logException(TAG, "[toGraph] x=" + x + ",y=" + y + ",coordinate.time=" +
                            coordinate.second + ",coordinate.price=" + coordinate.first + ",T-index:" + far_index +
                            ", kconverter[" + this + "]",
                    new Exception("point error!!!"));
        }
        return new double[]{x, y};
    }

    @Override
    public DoubleCoordinate fromGraph(double graphX, double graphY) {
        /** 计算该点对应的价格 */
        double price = (screenMaxPrice - screenMinPrice) -
                (graphY / getGraphHeight()) * (screenMaxPrice - screenMinPrice)
                + screenMinPrice;
        double time = Double.NaN;

        int screenIndexStart = Arrays.binarySearch(times, screenStartTime);
        if (screenIndexStart >= 0) {
            // Floor keeps negative x in the slots left of the screen start, for example -5 with
            // width 10 gives -1.
            int offsetIndex = (int) Math.floor(graphX / klineScreenPxWitdh);
            int startIndex = screenIndexStart + offsetIndex;
            // A pixel left of times[0] or right of the last element has no time, so null is
            // returned.
            if (startIndex > times.length - 1 || startIndex < 0) {
                Logger3.e(TAG, "[fromGraph]return null! offsetIndex=" + offsetIndex + ",startIndex=" + startIndex + ",screenIndexStart=" + screenIndexStart);
                return null;
            }
            int endIndex = startIndex + 1 >= times.length ? startIndex : startIndex + 1;
            if (startIndex >= 0) {
                long fromTime = times[startIndex];
                long endTime = times[endIndex];
                // Linear interpolation inside the slot: graphX 15, width 10 and screenIndexStart 0
                // give startIndex 1 and fraction 0.5, so time = 200 + 0.5 * 100 = 250, which
                // matches the toGraph example.
                time = startIndex == endIndex ? times[startIndex]
                        : (fromTime + (graphX - offsetIndex * klineScreenPxWitdh) / klineScreenPxWitdh * (endTime - fromTime));
            }
        }

        if (Double.isNaN(graphX) || Double.isNaN(graphY) || Double.isNaN(time) || Double.isNaN(price)) {
            Logger3.logException(TAG, "[fromGraph] graphX=" + graphX + ",graphY=" + graphY
                    + ",time:" + time + ",price:" + price + ",screenIndexStart:" + screenIndexStart + ",kconverter[" + this
                    + "]", new Exception("point error!!!"));
        }

        // time stays NaN when screenStartTime is not in times, and then the result is null.
        if (!Double.isNaN(time)) {
            return new DoubleCoordinate(price, time);
        }
        return null;
    }

    @Override
    public CoordinateConverter<DoubleCoordinate> createFrom(CoordinateConverter<DoubleCoordinate> context) {
        // Any other type, including null, is rejected.
        if (!(context instanceof KLineCoordinateConverter)) {
            throw new IllegalArgumentException("need an instance of KLineCoordinateConverter!");
        }
        KLineCoordinateConverter contextOther = (KLineCoordinateConverter) context;

        // The union of both time axes lets points from either converter be located on the new one.
        long[] timesMerged = mergeTimes(times, contextOther.times);

        // Only times comes from this converter; the price range, screen window, slot width and
        // graph size all come from context.
        KLineCoordinateConverter kLineCoordinateConverter = new KLineCoordinateConverter(contextOther.screenMaxPrice,
                contextOther.screenMinPrice,
                timesMerged,
                contextOther.screenStartTime, contextOther.screenEndTime, contextOther.klineScreenPxWitdh,
                context.getGraphWidth(), context.getGraphHeight());
        return kLineCoordinateConverter;
    }

    @Override
    public boolean isGraphPointOutofRange(double pointGraphX, double pointGraphY) {
        // Only x is checked against a scope, since getGraphYScope is unbounded.
        if (Double.isNaN(pointGraphX) || Double.isNaN(pointGraphY)
                || Double.isInfinite(pointGraphX) || Double.isInfinite(pointGraphY)) {
            return true;
        }

        double[] xScope = getGraphXScope();
        boolean isOutofRangeX = !(pointGraphX >= xScope[0] && pointGraphX <= xScope[1]);
        return isOutofRangeX;
    }

    @Override
    public double[] getGraphXScope() {
        int screenIndexStart = Arrays.binarySearch(times, screenStartTime);
        int screenIndexEnd = times.length - 1;
        // screenIndexEnd is negative only when times is empty.
        if (screenIndexStart < 0 || screenIndexEnd < 0) {
            return DEFAULT_GRAPH_X_SCOPE;
        } else {
            // Spans from the first element of times to the last pixel of the last slot. With
            // screenIndexStart 2, five times and width 10, the range is [-20, 29].
            return new double[]{-screenIndexStart * klineScreenPxWitdh, (screenIndexEnd - screenIndexStart) * klineScreenPxWitdh + (klineScreenPxWitdh - 1)};
        }
    }

    @Override
    public double[] getGraphYScope() {
        return DEFAULT_GRAPH_Y_SCOPE;
    }

    @Override
    public void drawCoordinateInfo(Canvas canvas, int width, int height) {
        // 为调试代码所写
        int screenIndexStart = Arrays.binarySearch(times, screenStartTime);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The int cast applies to the difference before halving, and the result offsets each
        // rotated label inside its slot.
        int klineHalfWidth = (int) (klineScreenPxWitdh - textPaint.getTextSize()) / 2;
        // Runs only when screenStartTime is in times. The compound add truncates xpx to an int at
        // each step, so width 10.5 gives 0, 10, 20, and so on.
        for (int xpx = 0, index = screenIndexStart; index >= 0 && index < times.length; xpx += klineScreenPxWitdh, index++) {
            // Bars get a random top on each draw and only fill the slots visually.
            canvas.drawRect(xpx, random.nextInt(height), xpx + (float) klineScreenPxWitdh - 2, height, klinePaint);
            // Labels every tenth index, plus the first on screen and the last in times.
            if (index % 10 == 0 || index == screenIndexStart || index == times.length - 1) {
                canvas.save();
                // Rotating 90 degrees about the slot's bottom-left corner makes the label run
                // vertically; save and restore undo the rotation for later drawing.
                canvas.rotate(90, xpx, height);
                canvas.drawText("(" + index + ") " + times[index], xpx - 2, height - klineHalfWidth, textPaint);
                canvas.restore();
            }
        }
        // Right-aligned at the right edge, one text size apart per line.
        canvas.drawText("screenStartTime：" + screenStartTime, width, textPaint.getTextSize(), textPaint);
        canvas.drawText("screenEndTime：" + screenEndTime, width, textPaint.getTextSize() * 2, textPaint);
        canvas.drawText("klineScreenPxWitdh：" + klineScreenPxWitdh, width, textPaint.getTextSize() * 3, textPaint);
        canvas.drawText("screenIndexStart：" + screenIndexStart, width, textPaint.getTextSize() * 4, textPaint);
        canvas.drawText("times.length：" + times.length, width, textPaint.getTextSize() * 5, textPaint);
        if (times.length > 0) {
            canvas.drawText("times[0]：" + times[0], width, textPaint.getTextSize() * 6, textPaint);
            canvas.drawText("times[n]：" + times[times.length - 1], width, textPaint.getTextSize() * 7, textPaint);
        }
        canvas.drawText("getGraphWidth()：" + getGraphWidth(), width, textPaint.getTextSize() * 8, textPaint);
        canvas.drawText("getGraphHeight()：" + getGraphHeight(), width, textPaint.getTextSize() * 9, textPaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("screenMaxPrice：" + screenMaxPrice, 0, textPaint.getTextSize(), textPaint);
        canvas.drawText("screenMinPrice：" + screenMinPrice, 0, textPaint.getTextSize() * 2, textPaint);
        // Quarter lines carry their prices: max 20 and min 10 give 17.5, 15 and 12.5 from top to
        // bottom.
        double oscillation = (screenMaxPrice - screenMinPrice) / 4;
        canvas.drawLine(0, height / 4, width, height / 4, textPaint);
        canvas.drawText("p：" + (screenMaxPrice - 1 * oscillation), 0, height / 4, textPaint);
        canvas.drawLine(0, height * 2 / 4, width, height * 2 / 4, textPaint);
        canvas.drawText("p：" + (screenMaxPrice - 2 * oscillation), 0, height * 2 / 4, textPaint);
        canvas.drawLine(0, height * 3 / 4, width, height * 3 / 4, textPaint);
        canvas.drawText("p：" + (screenMaxPrice - 3 * oscillation), 0, height * 3 / 4, textPaint);

        // Tick marks every 100px, down the vertical centre line and then along the horizontal
        // centre line.
        for (int x = 0; x < 20; x++) {
            int sx = width / 2, sy = (x + 1) * 100;
            canvas.drawLine(sx, sy, sx + 20, sy, scalePaint);
            canvas.drawText(String.valueOf(sy), sx + 10, sy - 2, scalePaint);
        }
        for (int x = 0; x < 20; x++) {
            int sx = (x + 1) * 100, sy = height / 2;
            canvas.drawLine(sx, sy, sx, sy + 20, scalePaint);
            canvas.drawText(String.valueOf(sx), sx + 2, sy + 20, scalePaint);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        // Summarises times by its length and end values; the log messages in toGraph and fromGraph
        // use this text.
        builder.append("screenMaxPrice=" + screenMaxPrice + ","
        ).append(
                "screenMinPrice=" + screenMinPrice + ","
        ).append(
                "times=" + (times == null ?
                        null
                        : times.length == 0 ?
                        "times.length=0"
                        : "len:" + times.length
                        + " -> " + times[0] + "-" + times[times.length - 1]) + ","
        ).append(
                "screenStartTime=" + screenStartTime + ","
        ).append(
                "screenEndTime=" + screenEndTime + ","
        ).append(
                "klineScreenPxWitdh=" + klineScreenPxWitdh + ","
        ).append(
                "(graphWidth,graphHeight)=(" + getGraphWidth() + "," + getGraphHeight() + ")"
        );
        return builder.toString();
    }

    /**
     * Merges two ascending arrays into one strictly increasing array. When one input is empty, the
     * other array itself is returned, not a copy.
     */
    private static long[] mergeTimes(long[] timesThis, long[] timesOther) {
        if (timesThis == null || timesOther == null) {
            throw new IllegalArgumentException("mergeTimes: times is null!");
        }

        if (timesThis.length == 0) {
            return timesOther;
        } else if (timesOther.length == 0) {
            return timesThis;
        }

        long[] timesMerged = new long[timesThis.length + timesOther.length];
        int indexThis = 0, indexOther = 0, indexMerged = 0;
        long timeLatest = Long.MIN_VALUE, timeToAdd = Long.MIN_VALUE;
        while (indexThis < timesThis.length || indexOther < timesOther.length) {
            // 归并
            if (indexThis < timesThis.length && indexOther < timesOther.length) {
                if (timesThis[indexThis] < timesOther[indexOther]) {
                    timeToAdd = timesThis[indexThis];
                    indexThis++;
                } else if (timesThis[indexThis] > timesOther[indexOther]) {
                    timeToAdd = timesOther[indexOther];
                    indexOther++;
                } else { // 相等
                    timeToAdd = timesThis[indexThis];
                    indexThis++;
                    indexOther++;
                }
            } else if (indexThis < timesThis.length && indexOther >= timesOther.length) {
                // 只有this数据 直接拷贝
                timeToAdd = timesThis[indexThis];
                indexThis++;
            } else if (indexThis >= timesThis.length && indexOther < timesOther.length) {
                timeToAdd = timesOther[indexOther];
                indexOther++;
            }

            // Only values above the last one added are kept, which also drops repeats within one
            // input: {1, 3, 3} and {2, 3} give {1, 2, 3}.
            if (timeToAdd > timeLatest) {
                timesMerged[indexMerged++] = timeToAdd;
                timeLatest = timeToAdd;
            }
        }
        // Trims the spare length left by the dropped duplicates.
        return Arrays.copyOf(timesMerged, indexMerged);
    }
}
