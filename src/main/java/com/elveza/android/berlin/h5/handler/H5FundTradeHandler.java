package com.elveza.android.berlin.h5.handler;

import com.elveza.android.berlin.h5.model.IWebFundTradeH5Methods;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;

/**
 * Serves {@link IWebFundTradeH5Methods} to the H5 pages.
 */
public class H5FundTradeHandler extends BaseJsBridge implements IWebFundTradeH5Methods {

    public H5FundTradeHandler(H5ViewActions view) {
        super(view, IWebFundTradeH5Methods.class);
    }
}
