package com.elveza.emlive.million.view.adapter;

import android.support.v4.app.FragmentManager;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import java.util.List;

public class DanmuAdapter {
    private int itemCount;

    public DanmuAdapter(FragmentManager arg0) {
    }

    public void addData(List arg0) {
    }

    public int getItemCount() {
        return itemCount;
    }

    public void addItem(ChatMessageItem arg0) {
    }
}
