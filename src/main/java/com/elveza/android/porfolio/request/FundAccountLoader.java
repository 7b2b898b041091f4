/*
 * Requests fund account information without any parameters from this class. The factory builds the
 * request, and the GetRPfZJZHResp reply goes to the callback given at construction.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.GetRPfZJZHResp;

/**
 * Description: 资金账户信息请求
 */
public class FundAccountLoader extends BaseRequest<GetRPfZJZHResp> {

    public FundAccountLoader(RequestCallback<GetRPfZJZHResp> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestFundAccount();
    }
}
