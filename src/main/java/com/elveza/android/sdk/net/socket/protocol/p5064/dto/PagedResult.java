/*
 * Holds one page of results: a start and end time, the page size and number, item rows and summary
 * rows. All are set by the constructor and read back through getters, with no setters.
 */
package com.elveza.android.sdk.net.socket.protocol.p5064.dto;

import com.elveza.android.data.TypedDataMap;

public class PagedResult {

    private long startTime;
    private long endTime;
    private int pageSize;
    private int pageNo;
    private TypedDataMap[] items;
    private TypedDataMap[] summary;

    public PagedResult(long startTime, long endTime, int pageSize, int pageNo, TypedDataMap[] items, TypedDataMap[] summary) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        // Both arrays are kept and returned as the same references passed in, so later changes to
        // them are seen by every holder.
        this.items = items;
        this.summary = summary;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public TypedDataMap[] getItems() {
        return items;
    }

    public TypedDataMap[] getSummary() {
        return summary;
    }
}
