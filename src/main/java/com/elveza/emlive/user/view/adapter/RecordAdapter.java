package com.elveza.emlive.user.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public interface RecordAdapter {

    public interface OnRecordActionListener {
    }

    void setOnRecordActionListener(OnRecordActionListener onRecordActionListener);

    void a(e arg0);

    void a(int arg0, boolean arg1);

    Object a(View arg0);

    Object d(View arg0);

    Object e();

    boolean isManageMode();

    void release();

    void exitManageMode();

    void a(List arg0);

    Object a();

    void a(ArrayList arg0);

    void a(List arg0, boolean arg1);

    void c(RecyclerView arg0);

    void b(RecyclerView arg0);

    void enterManageMode();

    Object manageMode = null;
}
