package com.elveza.android.tradefp.manager;

public interface FingerprintCallbacks {

    /**
     * Listeners implement one name of each group (onSuccess, onAuthSuccess or onSucceeded; onFailure,
     * onAuthFailure, onAuthFailed or onFailed; onHelp or onAuthHelp; onCancel or onAuthCancel); the
     * other names of the group pass the call on to it.
     */
    public interface AuthListener {
        default void onSuccess() {
            onAuthSuccess();
        }

        default void onAuthSuccess() {
            onSucceeded();
        }

        default void onSucceeded() {
            onSuccess();
        }

        /**
         * Receives the helper's own codes (201-212), not framework error ids.
         */
        default void onFailure(int errorCode) {
            onAuthFailure(errorCode);
        }

        default void onAuthFailure(int errorCode) {
            onAuthFailed(errorCode);
        }

        default void onAuthFailed(int errorCode) {
            onFailed(errorCode);
        }

        default void onFailed(int errorCode) {
            onFailure(errorCode);
        }

        default void onHelp(int helpMsgId, CharSequence helpString) {
            onAuthHelp(helpMsgId, helpString);
        }

        default void onAuthHelp(int helpMsgId, CharSequence helpString) {
            onHelp(helpMsgId, helpString);
        }

        default void onCancel() {
            onAuthCancel();
        }

        default void onAuthCancel() {
            onCancel();
        }

        /**
         * The fingerprint set changed and the stored key is no longer valid.
         */
        default void onReset() {
        }
    }
}
