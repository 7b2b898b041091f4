package com.elveza.android.berlin.h5.handler;

import com.elveza.android.berlin.h5.model.IWebQAH5Methods;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;

/**
 * Serves {@link IWebQAH5Methods} to the H5 pages.
 */
public class H5QAHandler extends BaseJsBridge implements IWebQAH5Methods {

    public H5QAHandler(H5ViewActions view) {
        super(view, IWebQAH5Methods.class);
    }
}
