package com.elveza.emlive.user.widget;

public class FullyGridLayoutManager {

    public FullyGridLayoutManager(FragmentActivity arg0, int arg1) {
    }
}
