package com.elveza.emlive.user.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public interface AddManagerAdapter {

    public interface OnManagerActionListener {
    }

    void a(e arg0);

    void setOnManagerActionListener(OnManagerActionListener onManagerActionListener);

    void a(int arg0, boolean arg1);

    Object e();

    void k();

    void a(ArrayList arg0);

    void c(View arg0);

    void setKeyword(String keyword);

    void checkManagers(List arg0);

    void a(List arg0);

    void a(List arg0, boolean arg1);

    void c(RecyclerView arg0);

    int getItemCount();

    int b();

    int c();

    void b(RecyclerView arg0);

    void resetAddState(int arg0);

    void setManagerAdded(String arg0, int arg1);

    void setManagerCancelled(String arg0, int arg1);

    void resetCancelState(int arg0);

    void removeManagerAt(int arg0);

    void d(View arg0);

    Object itemCount = null;
}
