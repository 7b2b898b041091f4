package com.elveza.emlive.common.widget;

public class BadgedTabCustomView {

    public void getTabCount() {
    }
}
