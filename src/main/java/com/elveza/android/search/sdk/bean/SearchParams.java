package com.elveza.android.search.sdk.bean;

/**
 * Marker for the per-type request parameters sent in the "param" map.
 */
public interface SearchParams {
    void setPageIndex(int pageIndex);

    void setPageSize(int pageSize);
}
