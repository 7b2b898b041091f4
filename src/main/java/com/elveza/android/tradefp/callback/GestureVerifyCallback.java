package com.elveza.android.tradefp.callback;

/**
 * Result of the gesture check in GestureVerifyDialog.
 */
public interface GestureVerifyCallback {

    /** The retries are used up. */
    int ACTION_RETRIES_USED_UP = 207;
    /** No gesture is saved for this account, so it has to log in another way. */
    int ACTION_SWITCH_ACCOUNT = 208;
    /** The dialog was closed without a gesture. */
    int ACTION_CANCELLED = 209;

    void onVerifyFailed(int action);

    void onVerifySuccess();
}
