package com.elveza.android.tradefp.callback;

import com.elveza.android.tradefp.manager.FingerprintCallbacks.AuthListener;

public abstract class AbstractAuthCallback implements AuthListener {
    @Override
    public void onReset() {

    }
}
