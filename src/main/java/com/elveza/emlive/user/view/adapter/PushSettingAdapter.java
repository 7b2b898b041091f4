package com.elveza.emlive.user.view.adapter;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

public interface PushSettingAdapter {

    public interface OnRetryListener {
    }

    void a(List arg0);

    void a(int arg0, boolean arg1);

    Object e();

    int getItemCount();

    void a(ArrayList arg0);

    void b(List arg0);

    void b(boolean arg0);

    void c(View arg0);

    void a(RequestLoadMoreListener arg0);

    void a(OnRetryListener arg0);

    void d(View arg0);

    Object itemCount = null;
}
