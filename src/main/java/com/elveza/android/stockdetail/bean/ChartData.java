/*
 * Holds one chart dataset: the 2D values and extras arrays, a list of overlay layers, running
 * sums, high/low and open/close extremes, and index and time bounds. The maxima start at
 * Long.MIN_VALUE and the minima at Long.MAX_VALUE, so the first real value compared against them
 * takes over; resetRange restores only the volume, amount and price/volume subset. deepCopy,
 * reached also through clone, duplicates every array row and every layer so the copy can change
 * without touching the original.
 */
package com.elveza.android.stockdetail.bean;

import java.lang.reflect.Array;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartData implements Cloneable {
    public String key;
    /**
     * volatile, so a write to state from one thread is seen by readers on other threads without
     * extra locking.
     */
    public volatile int state;
    public boolean dirty;
    public boolean flag;
    public long total;
    public long sumFirst;
    public long sumSecond;
    public long sumVolume;
    public long sumAmount;
    public long maxHigh;
    public long minLow;
    public long maxPrice;
    public long minPrice;
    public long maxVolume;
    public long minVolume;
    public int firstIndex;
    public int lastIndex;
    public long startTime;
    public long endTime;
    public String timeZone;
    public long[][] values;
    public long[][] extras;
    /**
     * A CopyOnWriteArrayList, so iterating it (as deepCopy does) works on a snapshot and does not
     * throw if another thread adds a layer meanwhile.
     */
    public List<ChartLayer> layers;
    public long maxOpen;
    public long minOpen;
    public long maxClose;
    public long minClose;
    public int startIndex;
    public int endIndex;

    public ChartData() {
        this.layers = new CopyOnWriteArrayList();
        this.sumFirst = 0L;
        this.sumSecond = 0L;
        this.maxHigh = Long.MIN_VALUE;
        this.minLow = Long.MAX_VALUE;
        this.firstIndex = 0;
        this.lastIndex = 0;
        // Array.newInstance with dimensions {0, 0} yields an empty long[0][0], so length-based
        // loops over values and extras do nothing until real data is assigned.
        this.values = (long[][]) Array.newInstance(long.class, new int[]{0, 0});
        this.extras = (long[][]) Array.newInstance(long.class, new int[]{0, 0});
        this.state = 0;
        this.dirty = false;
        this.flag = false;
        this.key = "";
        this.total = 0L;
        this.sumVolume = 0L;
        this.sumAmount = 0L;
        this.maxPrice = Long.MIN_VALUE;
        this.minPrice = Long.MAX_VALUE;
        this.maxVolume = Long.MIN_VALUE;
        this.minVolume = Long.MAX_VALUE;
        this.timeZone = "Asia/Shanghai";
        this.maxOpen = Long.MIN_VALUE;
        this.minOpen = Long.MAX_VALUE;
        this.maxClose = Long.MIN_VALUE;
        this.minClose = Long.MAX_VALUE;
    }

    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    /**
     * Leaves sumFirst, sumSecond, total, maxHigh/minLow and the open/close extremes untouched;
     * only these six fields return to their constructor values.
     */
    public void resetRange() {
        this.sumVolume = 0L;
        this.sumAmount = 0L;
        this.maxPrice = Long.MIN_VALUE;
        this.minPrice = Long.MAX_VALUE;
        this.maxVolume = Long.MIN_VALUE;
        this.minVolume = Long.MAX_VALUE;
    }

    /**
     * super.clone copies scalars and references; each values and extras row is then cloned and
     * layers is rebuilt from layer copies. Any exception, such as a null row, is printed and a
     * blank new ChartData is returned instead, so the copy then carries none of this object's
     * data.
     */
    public ChartData deepCopy() {
        try {
            ChartData copy = (ChartData) super.clone();
            copy.values = this.values.clone();
            for (int i = 0; i < copy.values.length; i++) {
                copy.values[i] = this.values[i].clone();
            }
            copy.extras = this.extras.clone();
            for (int i = 0; i < copy.extras.length; i++) {
                copy.extras[i] = this.extras[i].clone();
            }
            copy.layers = new CopyOnWriteArrayList();
            for (ChartLayer layer : this.layers) {
                copy.layers.add(layer.copy());
            }
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            return new ChartData();
        }
    }

    public static class ChartLayer implements Cloneable {
        public long rangeStart;
        public long rangeEnd;
        public long[][] data;
        public long minValue;
        public long maxValue;

        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        public ChartLayer() {
            this.data = (long[][]) Array.newInstance(long.class, new int[]{0, 0});
            this.minValue = Long.MIN_VALUE;
            this.maxValue = Long.MAX_VALUE;
        }

        /**
         * Clones each data row so the copy shares no row with this layer; if Object.clone refuses,
         * copyManually builds the same result field by field.
         */
        public ChartLayer copy() {
            try {
                ChartLayer newLayer = (ChartLayer) super.clone();
                newLayer.data = this.data.clone();
                for (int i = 0; i < this.data.length; i++) {
                    newLayer.data[i] = this.data[i].clone();
                }
                return newLayer;
            } catch (CloneNotSupportedException e) {
                return copyManually();
            }
        }

        private ChartLayer copyManually() {
            ChartLayer newLayer = new ChartLayer();
            newLayer.rangeStart = this.rangeStart;
            newLayer.rangeEnd = this.rangeEnd;
            newLayer.minValue = this.minValue;
            newLayer.maxValue = this.maxValue;
            newLayer.data = new long[this.data.length][];
            for (int i = 0; i < newLayer.data.length; i++) {
                newLayer.data[i] = this.data[i].clone();
            }
            return newLayer;
        }
    }
}
