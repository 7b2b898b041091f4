package com.elveza.emlive.home.view.adapter;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter {

    public Object e() {
        return null;
    }

    public void a(List arg0) {
    }

    public Object a() {
        return null;
    }

    public ChannelAdapter(Activity arg0, ArrayList arg1) {
    }
}
