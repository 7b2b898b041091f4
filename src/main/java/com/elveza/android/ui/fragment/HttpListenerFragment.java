package com.elveza.android.ui.fragment;

import android.os.Bundle;

import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.ResponseListener;

/**
 * Fragment that sends http requests and gets their responses in {@link #httpCompleted} and their
 * failures in {@link #exception}. Pending requests are cancelled when the fragment is destroyed.
 */
public abstract class HttpListenerFragment extends AbsFragment implements ResponseListener {

    private NetworkError handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new NetworkError(this);
    }

    @Override
    public void onDestroy() {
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
