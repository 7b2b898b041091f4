package com.elveza.emlive.base;

import android.content.Context;

public class BaseGridLayoutManager {

    public BaseGridLayoutManager(Context arg0, int arg1) {
    }
}
