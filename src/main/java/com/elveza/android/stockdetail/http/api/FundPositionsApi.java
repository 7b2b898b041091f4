/*
 * Singleton entry point for the fund-position query. fetchFundPositions creates an EMRequest and
 * hands its requestId to a PositionCallback. It then lets FundPositionRepository build and enqueue
 * the Retrofit call, and binds that call to the request it returns. Every outcome is posted
 * through HttpResultHelper under that same id, so listeners can match each result to the request
 * that made it.
 */
package com.elveza.android.stockdetail.http.api;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.stockdetail.http.bean.HttpResultHelper;
import com.elveza.android.stockdetail.http.bean.PositionResp;
import com.elveza.android.stockdetail.http.service.FundPositionRepository;
import com.elveza.android.util.log.Logger3;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

/**
 * <基金持仓Api>
 */

public class FundPositionsApi {
    private static final FundPositionsApi instance = new FundPositionsApi();

    public static FundPositionsApi getInstance() {
        return instance;
    }

    public EMRequest fetchFundPositions(String code, String type) {
        EMRequest request = new EMRequest();
        Call<PositionResp> call = FundPositionRepository.fetchFundPositions(code, type, new PositionCallback(request.requestId));
        request.bindCall(call);
        return request;
    }

    /**
     * Keeps the request id in requestType so that every success or failure it posts carries that
     * id.
     */
    private static class PositionCallback extends EMCallback<PositionResp> {
        private int requestType;

        public PositionCallback(int requestId) {
            this.requestType = requestId;
        }

        @Override
        public void onSuccess(Call<PositionResp> call, Response<PositionResp> response2) {
            PositionResp resp = response2.body();
            // A missing body is reported as failure code -1 with an empty message, and the HTTP
            // status code is logged.
            if (resp == null) {
                Logger3.e("FundPositionsApi", "getFundPositions onSuccess.Data is null" + ",response code:" + response2.code());
                HttpResultHelper.postFailure(requestType, -1, "");
                return;
            }

            // The body's own success flag decides the outcome: either the whole response is posted
            // with code 0, or a failure with code -1 and the server's message.
            if (resp.isSuccess()) {
                HttpResultHelper.postSuccess(requestType, 0, resp.getMessage(), resp);
            } else {
                HttpResultHelper.postFailure(requestType, -1, resp.getMessage());
            }
        }

        @Override
        public void onFail(Call<PositionResp> call, Throwable t) {
            handleError(t, requestType);
            Logger3.e("FundPositionsApi", "getFundPositions onFail");
        }
    }

    /**
     * Maps a thrown error to a failure code. JSON parse errors and EMHttpResponseFailureException
     * give -1, and any other Throwable gives -2. Every case posts an empty message.
     */
    private static void handleError(Throwable t, int requestType) {
        if (t instanceof JsonParseException || t instanceof MalformedJsonException) {
            HttpResultHelper.postFailure(requestType, -1, "");
        } else if (t instanceof EMCallback.EMHttpResponseFailureException) {
            HttpResultHelper.postFailure(requestType, -1, "");
        } else {
            HttpResultHelper.postFailure(requestType, -2, "");
        }
    }
}
