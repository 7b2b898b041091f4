/*
 * Holds the parameters of a K-line request: security code, adjustment and suspension flags, cycle
 * type, three time-series arrays, time bounds, a count and per-field precisions. copy and clone
 * build a new request with every field assigned from this one.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;

public class KlineRequest {

    public String stockCode = "SH600000";

    public boolean isAdjusted = false;

    public boolean includeSuspended = false;

    //K线周期
    public $KlineCycleType cycleType = $KlineCycleType.DAY;

    /**
     * copy assigns these three arrays by reference, so a copy and its original share the same
     * array contents.
     */
    public long[][] timeSeriesA;
    public long[][] timeSeriesB;
    public long[][] timeSeriesC;

    public long startTime;
    public long endTime;
    public int count;

    public short pricePrecision = 4;
    public short volumePrecision = 2;
    public short amountPrecision = 2;

    public long fromTime = 0;
    public long toTime = 0;

    /**
     * 使用浅拷贝
     * @return 返回一个新的对象
     */
    public KlineRequest copy() throws CloneNotSupportedException {
        // Builds a fresh instance and assigns every field by hand instead of calling Object.clone,
        // so nothing in this body throws the declared exception.
        KlineRequest klineParams = new KlineRequest();
        klineParams.stockCode = this.stockCode;
        klineParams.isAdjusted = this.isAdjusted;
        klineParams.includeSuspended = this.includeSuspended;
        klineParams.cycleType = this.cycleType;
        klineParams.timeSeriesA = this.timeSeriesA;
        klineParams.timeSeriesB = this.timeSeriesB;
        klineParams.timeSeriesC = this.timeSeriesC;
        klineParams.startTime=this.startTime;
        klineParams.endTime=this.endTime;
        klineParams.count=this.count;
        klineParams.pricePrecision = this.pricePrecision;
        klineParams.volumePrecision = this.volumePrecision;
        klineParams.amountPrecision = this.amountPrecision;
        klineParams.fromTime = this.fromTime;
        klineParams.toTime = this.toTime;

        return klineParams;
    }

    /**
     * Delegates to copy, so clone and copy return the same kind of field-by-field copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
