/*
 * Base listener that tracks a batch of requests sharing one listener and fires a single callback
 * once all of them have finished. completed is final: it passes non-empty string content with its
 * message id to onResponse, then always records the request as finished. Subclasses register each
 * request with addRequest. When the pending count equals the number of finishes that came without
 * a request, the listener removes itself from NetworkManager, calls onAllHandled and resets its
 * counters.
 */
package com.elveza.android.network;

import android.text.TextUtils;

import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.ResponseListener;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.util.LogManager.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SimpleHttpListener implements ResponseListener {

    protected String logTag = SimpleHttpListener.class.getSimpleName();
    /**
     * Pending requests; a request leaves this list only when its response completes.
     */
    private List<HttpRequest> requests = new ArrayList<HttpRequest>();

    /**
     * Exceptions also count here, because they finish without a request and leave that request in
     * the list.
     */
    private int nullResponseCount = 0; //记录空返回的个数

    @Override
    public final void completed(HttpResponse3 response) {
        try {
            if (response != null && response instanceof StringResponse) {
                StringResponse stringResponse = (StringResponse) response;
                short msg_id = stringResponse.msgId;
                LogUtil.error(logTag, "msg_id : " + msg_id + "" + "content :" + stringResponse.content);
                String content = stringResponse.content;
                // Empty content skips onResponse but still counts as finished in the finally
                // block.
                if (!TextUtils.isEmpty(content)) {
                    onResponse(content, msg_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when onResponse throws, so a failing subclass still advances the batch.
            onRequestFinished(response != null ? response.getRequest() : null);
        }
    }

    protected void onResponse(String content, int msg_id) {
    }

    protected void onAllHandled() {
    }

    @Override
    public void exception(Exception e, NetworkError error) {
        LogUtil.error(logTag, "Exception :" + e.toString());
        onRequestFinished(null);
    }

    @Override
    public boolean acceptResponse(HttpRequest request) {
        return true;
    }

    private void onRequestFinished(HttpRequest request) {
        // Example: two requests are added. One completes and is removed, leaving size 1 and a null
        // count of 0, so there is no match. The other fails and arrives here as null, the null
        // count becomes 1 and equals the size, so the batch ends. A non-null request that was
        // never added changes neither counter. With no requests added, such a completion ends the
        // batch at once.
        if (request != null && requests.contains(request)) {
            requests.remove(request);
        } else if (request == null) {
            nullResponseCount++;
        }
        if (requests.size() == nullResponseCount) {
            // all requests have been handled, so remove the listener
            LogUtil.error(logTag, "request has all been handled and remove listener");
            NetworkManager.getInstance().removeListener(this);
            onAllHandled();
            // Counters are reset after the callback, so the listener can be reused for a new
            // batch.
            requests.clear();
            nullResponseCount = 0;
        }
    }

    public void addRequest(HttpRequest request) {
        requests.add(request);
    }

    /**
     * Checks only pending NetworkRequest entries by message id, letting callers avoid queuing the
     * same request twice in one batch.
     */
    public boolean hasSameRequest(int msg_id) {
        for (int i = 0; i < requests.size(); i++) {
            HttpRequest request = requests.get(i);
            if (request instanceof NetworkRequest && ((NetworkRequest) request).msgId == msg_id) {
                LogUtil.error(logTag, "listener has the same request : " + msg_id);
                return true;
            }
        }
        return false;
    }

}
