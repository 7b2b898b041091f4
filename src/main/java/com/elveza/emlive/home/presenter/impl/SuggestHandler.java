package com.elveza.emlive.home.presenter.impl;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.emlive.home.presenter.SuggestFeature;

/**
 * Takes the suggestions a web page hands in, once the page allows it, and passes them on.
 */
public class SuggestHandler implements SuggestFeature {

    public interface SuggestCallback {
        void onSuggest(String msg);
    }

    private final Fragment host;
    private SuggestCallback callback;
    private boolean enabled;

    public SuggestHandler(Fragment host) {
        this.host = host;
    }

    public void setSuggestCallback(SuggestCallback callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void suggest(final String message) {
        if (!enabled || callback == null || TextUtils.isEmpty(message) || host.getActivity() == null) {
            return;
        }
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuggest(message);
            }
        });
    }
}
