package com.elveza.live.ui.tabIndicator.viewpager;

import android.util.SparseArray;
import android.view.View;

/**
 * The pages a RecyclingPagerAdapter took down, kept per view type for reuse. A page asked for
 * again at its old position gets its own view back; otherwise any view of that type is handed out.
 */
class RecycleBin {

    private SparseArray<View>[] scrapViews;

    RecycleBin() {
        setViewTypeCount(1);
    }

    @SuppressWarnings("unchecked")
    void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<>();
        }
    }

    View getScrapView(int position, int viewType) {
        SparseArray<View> scrap = scrapFor(viewType);
        if (scrap == null || scrap.size() == 0) {
            return null;
        }
        int index = scrap.indexOfKey(position);
        if (index < 0) {
            index = scrap.size() - 1;
        }
        View view = scrap.valueAt(index);
        scrap.removeAt(index);
        return view;
    }

    void addScrapView(View view, int position, int viewType) {
        SparseArray<View> scrap = scrapFor(viewType);
        if (scrap != null) {
            scrap.put(position, view);
        }
    }

    void clear() {
        for (SparseArray<View> scrap : scrapViews) {
            scrap.clear();
        }
    }

    private SparseArray<View> scrapFor(int viewType) {
        return viewType >= 0 && viewType < scrapViews.length ? scrapViews[viewType] : null;
    }
}
