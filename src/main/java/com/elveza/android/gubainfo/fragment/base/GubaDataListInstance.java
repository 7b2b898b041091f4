package com.elveza.android.gubainfo.fragment.base;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.elveza.android.ui.pullablelist.OnMoreDataLoadListener;

/**
 * A forum data list hosted in a pulled list: it is bound to a screen, a list type and a code,
 * gives the list its adapter and footer, and tells the listener when a load of rows ends.
 */
public interface GubaDataListInstance {

    /**
     * Binds the list; each call is paired with {@link #clearData()}.
     */
    void setDataListInstance(Activity activity, int type, String code, OnMoreDataLoadListener listener);

    /**
     * Loads the images of the row at position into its view.
     */
    void itemLoadImage(View convertView, int position);

    /**
     * The footer shown under the list.
     */
    RelativeLayout getBottomLayout();

    BaseAdapter getListAdapter();

    int getmAllCount();

    void setmAllCount(int count);

    /**
     * Drops the rows and requests the list again.
     */
    void doRefreshAll();

    /**
     * Drops the rows and unbinds the list.
     */
    void clearData();

    /**
     * Position of the last row pinned at the top.
     */
    int getLastTopIndexArticle();

    boolean isBottomRefresh();

    /**
     * Inserts a row given by the host.
     */
    void addData2Index(Object data);
}
