/*
 * Abstract base whose subclass supplies a count, item class, source list and map, and which owns a
 * GListAdapter built over a shared target list. init must run first: it stores the context and
 * listener, creates the list adapter, then reports MSG_SET_ADAPTER. Each notify method then
 * refreshes the adapter and passes a type code to the listener. The codes are MSG_CHANGE_INDEX for
 * an add at the front, MSG_ADD_INDEX for other adds, MSG_NOTIFIDATA for deletes and bulk adds, and
 * index plus 1000 for one changed row. Every notify method catches exceptions, so calling one
 * before init only prints a stack trace.
 */
package com.elveza.android.gubainfo.list;

import android.content.Context;

import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GDataAdapter {

    /**
     * 设置adapter
     */
    public static final int MSG_SET_ADAPTER = 0;
    /**
     * 增加数据
     */
    public static final int MSG_NOTIFIDATA = 1;

    /**
     * 创建index之后的数据 ，没有实现的话请手动调用notifyDataChangedIndex
     */
    public static final int MSG_CHANGE_INDEX = 1000;
    public static final int MSG_ADD_INDEX = 999;

    private Context mContext;
    private List sourceList;
    private GListAdapter listAdapter;

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isEmpty() {
        return false;
    }

    public abstract int getCount();

    public abstract Class getClazz();

    @SuppressWarnings("rawtypes")
    public abstract List getList();

    public abstract HashMap<String, String> getMap();

    private ArrayList<GInfoData> targetList;
    private DateChangedListener mDateChangedListener;

    /**
     * Receives MSG_SET_ADAPTER once from init, then a type code from each notify call.
     */
    interface DateChangedListener {
        void onNotifyDataChanged(int type);

        void onSetAdapter(int type);
    }

    /**
     * 构造函数
     */
    public GDataAdapter(ArrayList<GInfoData> targetList) {
        this.targetList = targetList;
    }

    /**
     * Count from getCount() at the last add; only the three add methods update it.
     */
    private int len = 0;


    public void notifyDataAdd2First() {
        try {
            this.len = getCount();
            listAdapter.notifyDataSetChanged();
            mDateChangedListener.onNotifyDataChanged(MSG_CHANGE_INDEX);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyDataAdd2End() {
        try {
            this.len = getCount();
            listAdapter.notifyDataSetChanged();
            mDateChangedListener.onNotifyDataChanged(MSG_ADD_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyDataAdd2Index(int index) {
        try {
            this.len = getCount();
            listAdapter.notifyDataSetChanged();

            mDateChangedListener.onNotifyDataChanged(MSG_ADD_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyDataDelete2Index(int index) {
        try {
            listAdapter.notifyDataSetChanged();
            mDateChangedListener.onNotifyDataChanged(MSG_NOTIFIDATA);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 5 reports 1005, while index 0 reports 1000, the same code notifyDataAdd2First sends.
     */
    public void notifyDataChangedIndex(int index) {
        try {
            listAdapter.setChangedPosition(index);
            listAdapter.notifyDataSetChanged();
            mDateChangedListener.onNotifyDataChanged(index + MSG_CHANGE_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyDataAddAll() {
        try {
            listAdapter.notifyDataSetChanged();
            mDateChangedListener.onNotifyDataChanged(MSG_NOTIFIDATA);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 创建列表适配器并通知监听器
     */
    void init(Context context, DateChangedListener listener) {
        this.mContext = context;
        this.mDateChangedListener = listener;
        try {
            // The adapter gets both the shared target list and the subclass list. If this throws,
            // MSG_SET_ADAPTER is never sent and listAdapter stays null.
            listAdapter = new GListAdapter(mContext, targetList, getList());
            mDateChangedListener.onSetAdapter(MSG_SET_ADAPTER);
        } catch (Exception e) {

            e.printStackTrace();
            Logger3.log("setListAdapter Error:" + e.toString());
        }
    }

    /**
     * Null until init has built the adapter.
     */
    public GListAdapter getListAdapter() {
        return listAdapter;
    }
}
