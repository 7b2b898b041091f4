package com.elveza.emlive.home.view.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class LiveVideoAdapter {
    private View emptyView;

    private int itemCount;
    private int dataSize;
    private int headerCount;
    private int footerCount;
    private Object data;
    private View headerView;
    private boolean showHeader;
    private Object footerView;

    public void a(Fragment arg0) {
    }

    public void a(int arg0, boolean arg1) {
    }

    public void b(View arg0) {
    }

    public void d(boolean arg0) {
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

    public void b(boolean arg0) {
    }

    public int getItemCount() {
        return itemCount;
    }

    public void c(View arg0) {
    }

    public int b() {
        return 0;
    }

    public int c() {
        return 0;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void getEmptyView() {
    }

    public void addFooterView(View arg0) {
    }

    public void updateData(List arg0) {
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public int getFooterCount() {
        return footerCount;
    }

    public Object getData() {
        return data;
    }

    public void setHeaderView(Object headerView) {
        this.headerView = headerView;
    }

    public void setData(List arg0) {
    }

    public void setData(ArrayList arg0) {
    }

    public void setFooterView(Object footerView) {
        this.footerView = footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public LiveVideoAdapter(Activity arg0, int arg1, ArrayList arg2, int arg3) {
    }

    public void setEmptyView(boolean arg0, View arg1) {
    }

    public LiveVideoAdapter(Context arg0, int arg1, ArrayList arg2, int arg3) {
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
