package com.elveza.android.util;

import android.util.SparseArray;

import com.elveza.android.stockdetail.util.PostingMarkerRenderer.PostingMarker;

import java.util.ArrayList;

/**
 * 晒图编辑时各图表(按序号)上的标签. Each chart holds at most three tags; a tag's type is its place
 * in the list (0 bottom, 1 top, 2 raised), so the three boxes do not overlap.
 */
public class ChartDataManager {

    /** 标签增删后通知图表重绘 */
    public interface DataRefreshCallback {
        default void onDataRefresh(PostingMarker marker) {
            onRefresh(marker);
        }

        default void onRefresh(PostingMarker marker) {
        }
    }

    private static final ChartDataManager INSTANCE = new ChartDataManager();

    private final SparseArray<ArrayList<PostingMarker>> tags = new SparseArray<>();

    public static ChartDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized ArrayList<PostingMarker> getTags(int chartIndex) {
        ArrayList<PostingMarker> list = tags.get(chartIndex);
        if (list == null) {
            list = new ArrayList<>();
            tags.put(chartIndex, list);
        }
        return list;
    }

    public ArrayList<PostingMarker> getMarkers(int chartIndex) {
        return getTags(chartIndex);
    }

    public ArrayList<PostingMarker> getPostings(int chartIndex) {
        return getTags(chartIndex);
    }

    public synchronized void addTag(int chartIndex, String text, float x, float y, DataRefreshCallback callback) {
        ArrayList<PostingMarker> list = getTags(chartIndex);
        PostingMarker marker = new PostingMarker();
        marker.text = text;
        marker.anchorX = x;
        marker.anchorY = y;
        marker.type = list.size();
        list.add(marker);
        if (callback != null) {
            callback.onDataRefresh(marker);
        }
    }

    public synchronized void removeMarker(int chartIndex, PostingMarker marker) {
        ArrayList<PostingMarker> list = getTags(chartIndex);
        list.remove(marker);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).type = i;
        }
    }

    public void removePosting(int chartIndex, PostingMarker marker) {
        removeMarker(chartIndex, marker);
    }

    /** 收起所有标签的删除按钮 */
    public synchronized void notifyChanged() {
        for (int i = 0; i < tags.size(); i++) {
            for (PostingMarker marker : tags.valueAt(i)) {
                marker.closable = false;
            }
        }
    }

    public void reset() {
        notifyChanged();
    }

    public synchronized void clear() {
        tags.clear();
    }
}
