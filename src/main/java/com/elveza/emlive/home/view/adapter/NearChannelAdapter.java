package com.elveza.emlive.home.view.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class NearChannelAdapter {

    public void a(Fragment arg0) {
    }

    public void a(int arg0, boolean arg1) {
    }

    public void a(View arg0) {
    }

    public void d(View arg0) {
    }

    public Object e() {
        return null;
    }

    public void a(List arg0) {
    }

    public void a(e arg0) {
    }

    public Object a() {
        return null;
    }

    public void a(ArrayList arg0) {
    }

    public void a(List arg0, boolean arg1) {
    }

    public void c(RecyclerView arg0) {
    }

    public void b(RecyclerView arg0) {
    }

    public NearChannelAdapter(Activity arg0, ArrayList arg1) {
    }
}
