package com.elveza.emlive.common.widget;

import android.view.View;
import android.widget.TextView;

public class ViewWrapper {

    public ViewWrapper(TextView arg0) {
    }

    public ViewWrapper(View arg0) {
    }
}
