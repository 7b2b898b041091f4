package com.elveza.emlive.svod;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class RecVideoAdapter {
    private List data;

    public RecVideoAdapter(Context arg0, int arg1, ArrayList arg2) {
    }

    public void setData(List data) {
        this.data = data;
    }

    public void notifyDataSetChanged() {
    }
}
