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
     * The user asked to try the authentication again; screens that restart it override it.
     */
    public void onRetryRequested() {

    }
}
