package com.elveza.emlive.home.view.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class NearPersonAdapter {

    public void a(Fragment arg0) {
    }

    public void a(int arg0, boolean arg1) {
    }

    public void e() {
    }

    public void b(View arg0) {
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

    public void c(View arg0) {
    }

    public void b(boolean arg0) {
    }

    public void b(RecyclerView arg0) {
    }

    public NearPersonAdapter(Activity arg0, ArrayList arg1) {
    }
}
