/*
 * Fetches the new-install guide as a NewInstallGuideItem for the callback given at construction;
 * buildRequest only supplies the request from the shared HomeFlowRequester, and the base class
 * runs it.
 */
package com.elveza.android.module.launcher.internal.newfeature;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.sdk.home.bean.NewInstallGuideItem;
import com.elveza.sdk.home.request.HomeFlowRequester;

public class NewInstallGuideLoader extends BaseRequest<NewInstallGuideItem> {

    public NewInstallGuideLoader(RequestCallback<NewInstallGuideItem> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return HomeFlowRequester.getInstance().getNewInstallGuide();
    }
}
