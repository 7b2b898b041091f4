package com.elveza.emlive.user.view.adapter;

import android.app.Activity;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class WithdrawHistoryAdapter {
    private int itemCount;

    public WithdrawHistoryAdapter(Activity arg0, int arg1, ArrayList arg2) {
    }

    public void a(Activity arg0) {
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

    public void a(List arg0, boolean arg1) {
    }

    public void c(View arg0) {
    }

    public int getItemCount() {
        return itemCount;
    }

    public Object a() {
        return null;
    }

    public void b(boolean arg0) {
    }

    public void a(ArrayList arg0) {
    }

    public void b(View arg0) {
    }
}
