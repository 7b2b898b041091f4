/*
 * Holds one page of numeric rows together with its page number, the total count reported by the
 * server and the number of rows in this page. IndexResponseParser sets all four through the
 * setters.
 */
package com.elveza.android.porfolio.hq.model;

public class RowTable {
    private int count = 0;
    private int total = 0;
    private int page = 0;
    private boolean loaded = false;
    private long[][] rows;
    private int reservedA = 0;
    private int reservedB = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long[][] getRows() {
        return rows;
    }

    public void setRows(long[][] rows) {
        this.rows = rows;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
