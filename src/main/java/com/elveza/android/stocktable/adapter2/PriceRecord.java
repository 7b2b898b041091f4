/*
 * Mutable pair of a last-seen price and the time the adapter last changed or cleared that stock's
 * flash.
 */
package com.elveza.android.stocktable.adapter2;

public class PriceRecord {
	public long price;
	public long timestamp;

	public PriceRecord(long price, long timestamp) {
		this.price = price;
		this.timestamp = timestamp;
	}
}
