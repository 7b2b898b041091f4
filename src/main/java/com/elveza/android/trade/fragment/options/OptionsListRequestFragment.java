package com.elveza.android.trade.fragment.options;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.JobHandle;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.util.TradeLog;

import java.util.ArrayList;
import java.util.List;

public abstract class OptionsListRequestFragment<T> extends TradeListBaseFragment<T> {

    protected JobHandle requestList(
            PacketCodec<TypedDataMap, byte[]> codec, String tag, TypedDataMap params, final DataKey<List<T>> key) {
        return TradeRequestBuilder.create(codec, tag)
                .addParams(params)
                .wrapJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponseData();
                        if (result == null) {
                            return;
                        }

                        List<T> data = result.get(key);
                        if (data == null) {
                            data = new ArrayList<>();
                        }

                        onListResponse(data);
                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, byte status, String message, String sessionId) {
                        if (message == null) {
                            message = "";
                        }
                        if (sessionId == null) {
                            sessionId = "";
                        }

                        onRequestFailed(0, message);
                        TradeLog.logDebug(TAG, getRequestName() + "onFail sessionId=" + sessionId + ",message=" + message + ",status=" + status);
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String error) {
                        onNetworkFailed(0, error);
                        TradeLog.logDebug(TAG, getRequestName() + "OnNetworkFail");
                    }
                })
                .build()
                .start();
    }

    protected JobHandle requestWithCallback(
            PacketCodec<TypedDataMap, byte[]> codec, String tag, TypedDataMap params, JobCallback2 callback) {
        return TradeRequestBuilder.create(codec, tag)
                .addParams(params)
                .wrapJobCallback(callback)
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, byte status, String message, String sessionId) {
                        if (message == null) {
                            message = "";
                        }
                        if (sessionId == null) {
                            sessionId = "";
                        }

                        onRequestFailed(0, message);
                        TradeLog.logDebug(TAG, getRequestName() + "onFail sessionId=" + sessionId + ",message=" + message + ",status=" + status);
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String error) {
                        onNetworkFailed(0, error);
                        TradeLog.logDebug(TAG, getRequestName() + "OnNetworkFail");
                    }
                })
                .build()
                .start();
    }

    protected String getRequestTag() {
        return TAG + getRequestName();
    }

    protected void logSuccess() {
        TradeLog.logDebug(TAG, getRequestName() + " onSuccess");
    }

    @Override
    protected void onListResponse(List<T> data) {
        handleListData(data);
    }

    @Override
    protected void onRequestFailed(int error, String message) {
        handleRequestFailed(getRequestName(), message);
    }

    @Override
    protected void onNetworkFailed(int error, String message) {
        handleNetworkFailed(getRequestName(), message);
    }
}
