package com.elveza.android.lib.h5.core;

import com.elveza.android.lib.h5.presenter.JsPresenter;
import com.elveza.android.lib.h5.view.H5ViewActions;

/**
 * 为每个H5页面创建一个JS桥, 并给出它的H5可调用方法的接口
 */
public interface JsPresenterFactory {

    /**
     * A {@link com.elveza.android.lib.h5.jsbridge.BaseJsBridge} (every JsPresenter is one).
     */
    JsPresenter create(H5ViewActions view);

    Class getH5JsMethodsClass();
}
