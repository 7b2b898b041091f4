package com.elveza.emlive.user.view.adapter;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class BlackManagerAdapter {

    public void a(List arg0) {
    }

    public void a(int arg0, boolean arg1) {
    }

    public void a(ArrayList arg0) {
    }

    public void a(List arg0, boolean arg1) {
    }

    public void c(RecyclerView arg0) {
    }

    public Object a() {
        return null;
    }

    public void b(RecyclerView arg0) {
    }

    public void k() {
    }

    public void a(Fragment arg0) {
    }

    public Object e() {
        return null;
    }

    public BlackManagerAdapter(Context arg0, int arg1, List arg2) {
    }

    public void d(View arg0) {
    }
}
