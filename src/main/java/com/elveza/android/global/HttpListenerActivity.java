package com.elveza.android.global;

import android.os.Bundle;

import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.ResponseListener;
import com.elveza.android.util.BaseActivity;

/**
 * A screen that sends HTTP requests (addRequest) and gets their results in httpCompleted, on the
 * main thread, while it is alive; acceptResponse picks the responses it wants (all by default).
 */
public abstract class HttpListenerActivity extends BaseActivity implements ResponseListener {

    private NetworkError handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new NetworkError(this);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.cancel();
        }
        super.onDestroy();
    }

    public void addRequest(HttpRequest request) {
        if (handler == null) {
            handler = new NetworkError(this);
        }
        handler.sendRequest(request);
    }

    public void sendRequest(HttpRequest request) {
        addRequest(request);
    }

    @Override
    public boolean acceptResponse(HttpRequest request) {
        return true;
    }

    @Override
    public final void completed(HttpResponse3 response) {
        httpCompleted(response);
    }

    public void httpCompleted(HttpResponse3 response) {
    }

    @Override
    public void exception(Exception e, NetworkError error) {
    }
}
