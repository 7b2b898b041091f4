package com.elveza.emlive.user.view.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class UserListAdapter {
    private int itemCount;
    private String keyword;

    public UserListAdapter(Activity arg0, int arg1, ArrayList arg2, String arg3) {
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

    public void l() {
    }

    public void c(List arg0) {
    }

    public void a(List arg0) {
    }

    public int getItemCount() {
        return itemCount;
    }

    public void k() {
    }

    public void a(ArrayList arg0) {
    }

    public void a(List arg0, boolean arg1) {
    }

    public void c(RecyclerView arg0) {
    }

    public void b(RecyclerView arg0) {
    }

    public void a(Fragment arg0) {
    }

    public void c(View arg0) {
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int b() {
        return 0;
    }

    public int c() {
        return 0;
    }

    public UserListAdapter(Context arg0, int arg1, ArrayList arg2) {
    }
}
