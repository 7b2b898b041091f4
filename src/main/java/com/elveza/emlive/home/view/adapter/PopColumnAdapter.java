package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class PopColumnAdapter {
    private Object data;

    public void setData(List arg0) {
    }

    public Object getData() {
        return data;
    }

    public PopColumnAdapter(Context arg0, int arg1, ArrayList arg2) {
    }
}
