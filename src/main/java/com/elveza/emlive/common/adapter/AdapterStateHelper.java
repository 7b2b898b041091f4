package com.elveza.emlive.common.adapter;

public class AdapterStateHelper {

    public interface OnRefreshCallback {
    }
}
