package com.elveza.service.pay.empay.request;

import c.b_2;
import c.d;
import c.l;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.NetworkResponse;
import com.elveza.service.pay.empay.api.EmPayCheckClient;
import com.elveza.service.pay.empay.bean.EmPayCheckIsOpenAccountResp;

import org.greenrobot.eventbus.EventBus;

/**
 * 检测是否开户
 */
public class EmPayAccountChecker {

    private static final String EMPTY_STRING = "";

    private static volatile EmPayAccountChecker instance;

    private EmPayAccountChecker() {}

    public static EmPayAccountChecker getInstance() {
        if (instance == null) {
            synchronized (EmPayAccountChecker.class) {
                if (instance == null) {
                    instance = new EmPayAccountChecker();
                }
            }
        }

        return instance;
    }

    /**
     * 检查是否开户；未传回调时，结果通过事件总线发送
     */
    public EMRequest checkIsOpenAccount(String cToken, String uToken, d<EmPayCheckIsOpenAccountResp> callback) {
        final EMRequest request = new EMRequest();
        b_2<EmPayCheckIsOpenAccountResp> call = EmPayCheckClient.checkIsOpenAccount(cToken, uToken,
                (callback == null ? new d<EmPayCheckIsOpenAccountResp>() {
                    @Override
                    public void onResponse(b_2<EmPayCheckIsOpenAccountResp> call, l<EmPayCheckIsOpenAccountResp> response) {
                        if (response.d() && response.e() != null) {
                            EmPayCheckIsOpenAccountResp resp = response.e();
                            if (resp.getCode() != 0) {
                                postFailure(request.requestId, 1, resp.getCode(), resp.getMsg());
                            } else {
                                postSuccess(request.requestId, 1, 0, resp.getMsg(), resp.getData());
                            }
                        } else {
                            postNetworkError(request.requestId, 1);
                        }
                    }

                    @Override
                    public void onFailure(b_2<EmPayCheckIsOpenAccountResp> call, Throwable t) {
                        postNetworkError(request.requestId, 1);
                    }
                } : callback));

        request.bindTarget(call);

        return request;
    }

    private static void postSuccess(int id, int type, int code, String msg, Object data) {
        EventBus.getDefault().post(
                new NetworkResponse().id(id).type(type).success().code(code).msg(msg).data(data));
    }

    private static void postFailure(int id, int type, int code, String msg) {
        EventBus.getDefault().post(new NetworkResponse().id(id).type(type).code(code).msg(msg));
    }

    private static void postNetworkError(int id, int type) {
        postFailure(id, type, -1, "网络可能出问题了");
    }
}
