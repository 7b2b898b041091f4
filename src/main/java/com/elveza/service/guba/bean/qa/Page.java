/*
 * Describes one page of a list as the JSON sends it: page number, page size, an ordering code and
 * a LastId cursor. Absent keys read as 0, and nothing here checks that PageNo or PageSize are
 * positive.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Page implements Serializable {
    @SerializedName("PageNo")
    private int PageNo;//页码
    @SerializedName("PageSize")
    private int PageSize;//页大小
    @SerializedName("OrderType")
    private int OrderType;//排序类型
    /**
     * LastId is long because a millisecond timestamp exceeds the int maximum of 2147483647.
     */
    @SerializedName("LastId")
    private long LastId;//时间戳

    public int getPageNo() {
        return PageNo;
    }

    public void setPageNo(int pageNo) {
        this.PageNo = pageNo;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        this.OrderType = orderType;
    }

    public long getLastId() {
        return LastId;
    }

    public void setLastId(long lastId) {
        this.LastId = lastId;
    }
}
