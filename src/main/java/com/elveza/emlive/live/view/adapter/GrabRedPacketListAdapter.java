package com.elveza.emlive.live.view.adapter;

import java.util.List;
import android.content.Context;
import android.view.View;
import java.util.ArrayList;

public class GrabRedPacketListAdapter {
    private List newData;

    public void addHeaderView(View arg0) {
    }

    public GrabRedPacketListAdapter(Context arg0, int arg1, ArrayList arg2) {
    }

    public void setNewData(List newData) {
        this.newData = newData;
    }
}
