package com.elveza.android.cfh.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.cfh.bean.CFHImageLibrary;
import com.elveza.service.cfh.request.CfhRequester;

/**
 * 请求财富号封面图库
 */
public class ImageLibraryRequest extends BaseRequest<CFHImageLibrary> {

    public ImageLibraryRequest(RequestCallback<CFHImageLibrary> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return CfhRequester.getInstance().loadImageLibrary();
    }
}
