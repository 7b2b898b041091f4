/*
 * Handles responses for a request that can switch between several URLs for the same source. The
 * constructor asks ThreadPoolManager for a polling URL and records it as both the current and the
 * default URL. On success, the listener decides through isAccepted whether to move on. On failure,
 * the callback either retries the default once or asks for the next URL, and it reports onError
 * when no different URL comes back. Both callbacks do nothing until setListener has been called.
 */
package com.elveza.stock.selfstock.callback;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.threadpool.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StockRequestCallback<T> extends EMCallback<T> {

    private ResponseListener listener;
    /**
     * Set once the default URL has been retried after a failure, or once an accepted response came
     * from the default URL, so the default is retried at most once.
     */
    private boolean fallbackUsed;
    private RequestState state;

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public StockRequestCallback(String sourceUrl) {
        state = new RequestState(sourceUrl);
        state.defaultUrl = state.url = ThreadPoolManager.getInstance().getPollingUrl(sourceUrl, null);
        state.enabled = true;
        fallbackUsed = false;
    }

    public void onRedirect(String url) {
        state.url = url;
    }

    public String getUrl() {
        return state.url;
    }

    @Override
    public void onSuccess(Call<T> call, Response<T> response) {
        if (listener == null) {
            return;
        }
        if (listener.isAccepted(response)) {
            // isAccepted returning true means this response should trigger a switch. A blank next
            // URL, or one equal to the current URL, ends with onError(null).
            if (state.url.equals(state.defaultUrl)) {
                fallbackUsed = true;
            }
            String lastUrl = ThreadPoolManager.getInstance().getPollingUrl(state.getSourceUrl(), state.url);
            if (StringUtil.isBlank(lastUrl)) {
                listener.onError(null);
                return;
            }
            if (lastUrl.equals(state.url)) {
                listener.onError(null);
                return;
            }
            listener.onRedirect(lastUrl);
        }

    }


    @Override
    public void onFail(Call<T> call, Throwable t) {
        if (listener == null) {
            return;
        }
        // Without a connection, switching URLs cannot help, so the error goes straight to the
        // listener.
        if (!NetworkUtil.isConnectedWithAppContext()) {
            listener.onError(t);
            return;
        }
        // On the first failure while on the default URL, redirect to that same URL once instead of
        // advancing.
        if(!fallbackUsed  && StringUtil.isNotBlank(state.url) && state.url.equals(state.defaultUrl)){
            listener.onRedirect(state.url);
            fallbackUsed = true;
            return;

        }

        String lastUrl = ThreadPoolManager.getInstance().getPollingUrl(state.getSourceUrl(), state.url);
        if (StringUtil.isBlank(lastUrl)) {
            listener.onError(t);
            return;
        }
        if (StringUtil.isNotBlank(state.url)) {
            if (lastUrl.equals(state.url)) {
                listener.onError(t);
                return;
            }
        }
        //重定向到lastUrl
        listener.onRedirect(lastUrl);
    }

    /**
     * Returns true only when the body is a JSON object whose "ret" value is the string "-9999". A
     * body that does not parse, or has no "ret" key, gives false.
     */
    public static boolean isSessionExpired(String bodyString) {
        JSONObject object;
        boolean result = false;
        try {
            object = new JSONObject(bodyString);
            if (object.has("ret")) {
                String ret = object.optString("ret");
                return ret.equals("-9999");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


}
