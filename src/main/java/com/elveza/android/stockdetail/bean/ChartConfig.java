/*
 * Mutable settings and series holder for one chart request: identifying fields, paging and
 * time-window bounds, display toggles and the raw and derived data arrays are all public fields
 * that callers read and write directly. copy, and clone through it, produce a field-by-field
 * duplicate in which the array fields, items and the params map are shared with the original
 * rather than duplicated.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.sdk.net.socket.protocol.synonym.$FundCycleType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.indicator.KLineBar;

import java.util.HashMap;

public class ChartConfig {

    public long[][] history;

    public int count;

    public KLineBar[] items;

    public int pageStart;

    public int pageEnd;

    public long[][] valueSeries;

    public long[][] volumeSeries;

    public double[][] priceSeries;

    public double[][] amountSeries;

    public String symbol = "SH600000";

    public int market = -1;

    public $KlineCycleType klineCycle = $KlineCycleType.DAY;

    public $FundCycleType fundCycle = $FundCycleType.MONTH;

    public boolean enabled = true;

    public int step = 1;

    public short scale = 2;

    public short precision = 2;

    public long fromTime = 0L;

    public long toTime = 0L;

    public long anchorTime = 0L;

    public int maxPoints = 12;

    public float zoom = 1.0F;

    public int selectedIndex = -1;

    public boolean showMa = false;

    public boolean showVolume = false;

    public String tag = "";

    public HashMap<String, String> params = new HashMap();

    public String requestId = "";

    public String cacheKey = "";

    public boolean loading = false;

    /**
     * Delegates to copy rather than Object.clone, so the class does not need to implement
     * Cloneable for this to work.
     */
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * zoom starts equal to maxPoints rather than the 1.0F field default; for example new
     * ChartConfig(60) gives zoom 60.0F.
     */
    public ChartConfig(int maxPoints) {
        this.maxPoints = maxPoints;
        this.zoom = maxPoints;
    }

    /**
     * Builds a fresh instance and assigns every field, so the zoom set by the constructor is then
     * overwritten with this.zoom. The arrays, items and params are assigned by reference, so
     * writing into copy.params or a series row also changes this object; only reassigning the
     * field on one side separates them.
     */
    public ChartConfig copy() throws CloneNotSupportedException {
        ChartConfig copy = new ChartConfig(maxPoints);
        copy.symbol = this.symbol;
        copy.market = this.market;
        copy.klineCycle = this.klineCycle;
        copy.fundCycle = this.fundCycle;
        copy.enabled = this.enabled;
        copy.history = this.history;
        copy.count = this.count;
        copy.items = this.items;
        copy.step = this.step;
        copy.pageStart = this.pageStart;
        copy.scale = this.scale;
        copy.precision = this.precision;
        copy.fromTime = this.fromTime;
        copy.toTime = this.toTime;
        copy.anchorTime = this.anchorTime;
        copy.maxPoints = this.maxPoints;
        copy.zoom = this.zoom;
        copy.pageEnd = this.pageEnd;
        copy.selectedIndex = this.selectedIndex;
        copy.valueSeries = this.valueSeries;
        copy.volumeSeries = this.volumeSeries;
        copy.showMa = this.showMa;
        copy.priceSeries = this.priceSeries;
        copy.showVolume = this.showVolume;
        copy.amountSeries = this.amountSeries;
        copy.tag = this.tag;
        copy.params = this.params;
        copy.requestId = this.requestId;
        copy.cacheKey = this.cacheKey;
        copy.loading = this.loading;
        return copy;
    }
}
