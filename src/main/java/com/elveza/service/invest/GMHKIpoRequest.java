/*
 * Fetches the IPO new-stock list through GmhkIpoApi and reports the outcome through ResultPoster,
 * keyed by the requestId of the EMRequest handed back to the caller. buildRequest creates the
 * EMRequest, gives GmhkIpoApi.fetchNewStocks a callback that carries that requestId, and binds
 * what the call returns to the request. The callback then posts either the whole GMHKIpoResp or a
 * failure code. Instances come only from a lazily created singleton.
 */
package com.elveza.service.invest;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.service.api.GmhkIpoApi;
import com.elveza.service.bean.GMHKIpoResp;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

public class GMHKIpoRequest {

    private static volatile GMHKIpoRequest instance;

    private GMHKIpoRequest() {

    }

    public static GMHKIpoRequest getInstance() {
        if (instance == null) {
            // Double-checked locking on InvestThemeService's class object, the same monitor that
            // class's own getInstance locks; the volatile field lets later callers see the
            // finished instance without taking the lock.
            synchronized (InvestThemeService.class) {
                if (instance == null) {
                    instance = new GMHKIpoRequest();
                }
            }
        }
        return instance;
    }

    public EMRequest buildRequest() {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(GmhkIpoApi.fetchNewStocks(new GMHKIpoCallback(emRequest.requestId)));
        return emRequest;
    }

    public EMRequest requestIpoList() {
        return buildRequest();
    }


    /**
     * JSON parse errors become code -10000002 and HTTP response failures -10000003; any other
     * throwable is posted as a generic data error.
     */
    private static void handleFailure(Throwable t, int requestId) {
        if (t instanceof JsonParseException || t instanceof MalformedJsonException) {
            ResultPoster.postFailure(requestId, -10000002, "数据解析失败!");
        } else if (t instanceof EMCallback.EMHttpResponseFailureException) {
            ResultPoster.postFailure(requestId, -10000003, "服务器现在忙!");
        } else {
            ResultPoster.postDataError(requestId);
        }
    }

    private static class GMHKIpoCallback extends EMCallback<GMHKIpoResp> {
        int requestId;

        GMHKIpoCallback(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(Call<GMHKIpoResp> call, Response<GMHKIpoResp> response) {
            GMHKIpoResp resp = response.body();
            // A null body is reported with the same -10000003 code as an HTTP response failure, so
            // listeners cannot tell the two apart.
            if (resp == null) {
                ResultPoster.postFailure(requestId, -10000003, "服务器现在忙!");
                return;
            }

            if (resp.isSuccess()) {
                // The whole response object, not just its payload, is posted as the result data.
                ResultPoster.postSuccess(requestId, resp.getStatus(), resp.getMessage(), resp);
            } else {
                ResultPoster.postFailure(requestId, resp.getStatus(), resp.getMessage());
            }
        }

        @Override
        public void onFail(Call<GMHKIpoResp> call, Throwable t) {
            handleFailure(t, requestId);
        }
    }

}
