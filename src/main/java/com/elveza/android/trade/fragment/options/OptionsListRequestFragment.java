/*
 * Gives options list fragments two ways to send a request through TradeRequestBuilder. requestList
 * decodes a List<T> under a given DataKey and passes it to onListResponse, while
 * requestWithCallback leaves success handling to the caller's JobCallback2. Both report a server
 * failure through onRequestFailed and a transport error through onNetworkFailed; by default these
 * hand getFunctionId() and the message to the base list fragment's handlers. getRequestName
 * prefixes every log line and can be overridden.
 */
package com.elveza.android.trade.fragment.options;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.util.TradeLog;

import java.util.ArrayList;
import java.util.List;

public abstract class OptionsListRequestFragment<T> extends TradeListBaseFragment<T> {

    /**
     * Returns the job that has already been started. A response with no data is dropped without
     * calling any hook; data that lacks the key becomes an empty list, so onListResponse always
     * receives a non-null list.
     */
    protected Job requestList(
            PacketCodec<TypedDataMap, byte[]> codec, String tag, TypedDataMap params, final DataKey<List<T>> key) {
        return TradeRequestBuilder.create(codec, tag)
                .addParams(params)
                .setJobCallback(new JobCallback2() {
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
                        // Null message and session id become empty strings before the hook and the
                        // log line see them. The code passed on is always 0; the status byte only
                        // appears in the log.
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
                        // The error text is passed on as received, and the code is again 0.
                        onNetworkFailed(0, error);
                        TradeLog.logDebug(TAG, getRequestName() + "OnNetworkFail");
                    }
                })
                .build()
                .start();
    }

    /**
     * Failure and error handling are the same as in requestList, but success handling is the
     * caller's. The callback must read the response itself and call logSuccess if that log line is
     * wanted.
     */
    protected Job requestWithCallback(
            PacketCodec<TypedDataMap, byte[]> codec, String tag, TypedDataMap params, JobCallback2 callback) {
        return TradeRequestBuilder.create(codec, tag)
                .addParams(params)
                .setJobCallback(callback)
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

    /**
     * The request's name in the logs; the fragment's class name unless a subclass names it.
     */
    protected String getRequestName() {
        return getClass().getSimpleName();
    }

    /**
     * Combines TAG with getRequestName(), so overriding the name also changes the tag.
     */
    protected String getRequestTag() {
        return TAG + getRequestName();
    }

    protected void logSuccess() {
        TradeLog.logDebug(TAG, getRequestName() + " onSuccess");
    }

    /**
     * The list reply goes to the list on the main thread; a failed or lost request is shown as
     * the failure of this fragment's own query.
     */
    protected void onListResponse(List<T> data) {
        postItems(data);
    }

    /**
     * The error code is ignored; the failure is reported under this fragment's function id.
     */
    protected void onRequestFailed(int error, String message) {
        handleQueryFailed(getFunctionId(), message);
    }

    protected void onNetworkFailed(int error, String message) {
        handleNetworkException(getFunctionId(), message);
    }
}
