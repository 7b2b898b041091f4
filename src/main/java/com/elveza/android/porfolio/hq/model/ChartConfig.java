/*
 * Holds the settings and working state for a price chart: axis labels and bounds, session time
 * labels, display switches, colour arrays and running value ranges. Other code reads and writes
 * most fields directly because they are public. The private bounds and edges go through plain
 * getters and setters, while rangeText and axisColor can only be set. The only logic is the
 * constructor, which seeds the min/max fields.
 */
package com.elveza.android.porfolio.hq.model;

import com.elveza.android.data.DataFormatter;

public class ChartConfig {
    public String leftLabel = DataFormatter.SYMBOL_DASH;
    public String rightLabel = DataFormatter.SYMBOL_DASH;
    private long topLine;
    private long bottomLine;
    private long gridStep;
    private long minHeight;
    private String rangeText = "0.00%";
    private long rightEdge;
    private long leftEdge;
    public int lineCount;
    public long startValue;
    public long endValue;

    /**
     * points stays null until some caller assigns it, and pointIndex and pointCount are stored
     * apart from its length.
     */
    public PricePoint[] points;
    public int pointIndex;
    public int pointCount;

    public boolean showGrid = false;
    public boolean visible = true;
    public long[][] dataRows;
    public long[][] cachedRows = null;
    public int barCount = 0;
    /**
     * Row-merge state kept by PriceCalculator.updateOrderBook between updates: cachedRows holds the
     * raw rows, rows 0..mergeIndex fold into dataRows[0].
     */
    public boolean isFirstLoad = true;
    public int mergeIndex;
    public int rawCount;
    /** Range mode of the price axis: full range with padding, and a range centred on the close. */
    public boolean fullRangeMode = false;
    public boolean symmetricRange = false;
    /**
     * Starts at -1, which is outside every array index, while hoverIndex starts at 0.
     */
    public int selectedIndex = -1;
    public int hoverIndex = 0;
    public int tickCount = 0;
    public int decimals;
    public String openTime = "09:30";
    public String noonTime = "13:00";
    public String closeTime = "15:00";
    public String endTime = "15:30";
    public boolean showLabels = true;
    public boolean showBorder = true;
    public boolean showCross = true;
    public boolean enableZoom = false;
    public boolean showPrice = false;
    public boolean showVolume = true;
    public boolean showAverage = false;
    public boolean showLegend = false;

    public long maxValue = 0;
    public long minValue = 0;
    public long maxVolume = 0;
    public long minVolume = 0;
    public long maxAmount = 0;
    public long minAmount = 0;
    public int levelCount = 0;
    /**
     * Each label and rate array holds two entries that start as placeholder text, and upColors and
     * downColors hold two ARGB colour ints each to match them.
     */
    public String upperLabels[] = {"0.00", "0.00"};
    public String upperRates[] = {"1.00%", "0.50%"};
    public String lowerLabels[] = {"0.00", "0.00"};
    public String lowerRates[] = {"-0.50%", "-1.00%"};
    public int upColors[] = {0xFFC10101, 0xFFC10101};
    public int downColors[] = {0xFF019801, 0xFF019801};
    public float scale = 1.0f;
    private int axisColor = 0xFF888888;
    private int labelStep = 0;

    private int lastIndex = -1;
    private int scrollOffset = 0;

    public ChartConfig() {
        // Seeds each max at Integer.MIN_VALUE and each min at Integer.MAX_VALUE, so every max
        // stays below its min until a sample is folded in; a first value of 500 compared against
        // both would become both the max and the min.
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        maxVolume = Integer.MIN_VALUE;
        minVolume = Integer.MAX_VALUE;
        maxAmount = Integer.MIN_VALUE;
        minAmount = Integer.MAX_VALUE;
    }

    public long getTopLine() {
        return topLine;
    }

    public void setTopLine(long topLine) {
        this.topLine = topLine;
    }

    public long getBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(long bottomLine) {
        this.bottomLine = bottomLine;
    }

    public long getGridStep() {
        return gridStep;
    }

    public void setGridStep(long gridStep) {
        this.gridStep = gridStep;
    }

    public long getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(long minHeight) {
        this.minHeight = minHeight;
    }

    public void setRangeText(String rangeText) {
        this.rangeText = rangeText;
    }

    public void setAxisColor(int axisColor) {
        this.axisColor = axisColor;
    }

    public long getRightEdge() {
        return rightEdge;
    }

    public void setRightEdge(long rightEdge) {
        this.rightEdge = rightEdge;
    }

    public long getLeftEdge() {
        return leftEdge;
    }

    public void setLeftEdge(long leftEdge) {
        this.leftEdge = leftEdge;
    }
}
