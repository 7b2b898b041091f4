package com.elveza.android.simu.h5;

import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;

/**
 * 模拟交易H5方法管理
 */
public class SimuWebPresenter extends BaseJsBridge implements IWebSimuH5Methods {

    public SimuWebPresenter(H5ViewActions h5ViewActions) {
        super(h5ViewActions, IWebSimuH5Methods.class);
    }
}
