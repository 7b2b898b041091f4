package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.elveza.emlive.user.view.fragment.HostHomeFragment;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter {
    private View loadingView;

    private Object data;
    private HostHomeFragment onLoadMoreListener;
    private boolean loadMoreEnabled;
    private List newData;

    public void release() {
    }

    public void setOnLoadMoreListener(HostHomeFragment onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void openLoadMore(int arg0, boolean arg1) {
    }

    public void addHeaderView(View arg0) {
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setNewData(List newData) {
        this.newData = newData;
    }

    public void showNoMoreData(RecyclerView arg0) {
    }

    public Object getData() {
        return data;
    }

    public void setNewData(ArrayList newData) {
        this.newData = newData;
    }

    public void notifyDataChangedAfterLoadMore(List arg0, boolean arg1) {
    }

    public void showLoadMoreFailed(RecyclerView arg0) {
    }

    public VideoAdapter(Context arg0, int arg1, ArrayList arg2) {
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }
}
