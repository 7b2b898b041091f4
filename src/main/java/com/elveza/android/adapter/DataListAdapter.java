/*
 * Base RecyclerView adapter that keeps the caller's list by reference and treats a null list as
 * empty, so subclasses can index dataList in their bind code.
 */
package com.elveza.android.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class DataListAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<D> dataList;

    /**
     * This does not notify the RecyclerView, so call a notify method after replacing the list;
     * later edits to the same list object are seen directly, since only the reference is kept.
     */
    public void setDataList(List<D> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public boolean isEmpty() {
        return dataList == null || dataList.isEmpty();
    }

    public List<D> getDataList() {
        return dataList;
    }
}
