/*
 * Plain holder of three double values in public fields.
 */
package com.elveza.android.stockdetail.indicator;

class TripleValue {
    public double first;
    public double second;
    public double third;
}
