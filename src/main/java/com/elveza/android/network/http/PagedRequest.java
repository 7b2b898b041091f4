package com.elveza.android.network.http;

/**
 * A one-package request of a list page; pageSize rows a page.
 */
public class PagedRequest extends CompositeRequest {

    public final int pageSize;

    public PagedRequest(NetTask task, int pageSize) {
        super(task, 0);
        this.pageSize = pageSize;
    }
}
