package com.elveza.android.tradefp.callback;

import com.elveza.android.tradefp.manager.FingerprintCallbacks.AuthListener;

public abstract class AbstractAuthCallback implements AuthListener {
    @Override
    public void onReset() {

    }

    /**
     * An authentication error with its error code; screens that show the error override it.
     */
    public void onAuthError(int errorCode) {

    }

    /**
     * The setting screens report a recognised print under this name; it goes on as onSuccess.
     */
    public void onRetryRequested() {
        onSuccess();
    }
}
