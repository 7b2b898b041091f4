package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.elveza.emlive.common.widget.OnTopicClickListener;
import java.util.ArrayList;
import java.util.List;

public class TopicAdapter {
    private int itemCount;
    private OnTopicClickListener onTopicClickListener;

    public void a(e arg0) {
    }

    public void a(int arg0, boolean arg1) {
    }

    public void a(View arg0) {
    }

    public void setOnTopicClickListener(OnTopicClickListener onTopicClickListener) {
        this.onTopicClickListener = onTopicClickListener;
    }

    public void d(View arg0) {
    }

    public Object e() {
        return null;
    }

    public void b(View arg0) {
    }

    public void a(List arg0) {
    }

    public int getItemCount() {
        return itemCount;
    }

    public void a(ArrayList arg0) {
    }

    public void a(List arg0, boolean arg1) {
    }

    public void c(RecyclerView arg0) {
    }

    public void b(RecyclerView arg0) {
    }

    public TopicAdapter(Context arg0, int arg1, ArrayList arg2) {
    }
}
