package com.elveza.android.login;

import android.os.Bundle;

import com.elveza.android.router.RouteCallback;

/**
 * A {@link RouteCallback} that only needs to know that the login dialog's route has finished.
 */
public abstract class OnLoginFinishListener implements RouteCallback {

    public abstract void onFinish();

    @Override
    public void callBack(Bundle result) {
        onFinish();
    }
}
