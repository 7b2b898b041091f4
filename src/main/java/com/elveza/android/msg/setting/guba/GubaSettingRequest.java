/*
 * Wraps one Guba API call in BaseRequest: the integer chosen by the caller (0, 1 or 2 from
 * SettingFragment) is passed to GubaApiImpl.requestByIntFour when buildRequest is asked for the
 * call, and the callback is handed to BaseRequest.
 */
package com.elveza.android.msg.setting.guba;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.WriteRespData;

public class GubaSettingRequest extends BaseRequest<WriteRespData> {

    private int settingType;

    public GubaSettingRequest(int settingType,RequestCallback<WriteRespData> callback) {
        super(callback);
        this.settingType = settingType;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByIntFour(settingType);
    }
}
