package com.elveza.emlive.base;

public class BaseLinearLayoutManager {

    public BaseLinearLayoutManager(FragmentActivity arg0) {
    }
}
