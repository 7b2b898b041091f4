package com.elveza.android.tradefp.manager;

public interface FingerprintCallbacks {

    public interface AuthListener {
        void onSuccess();
        /**
         * Receives the helper's own codes (201-212), not framework error ids.
         */
        void onFailure(int errorCode);
        void onHelp(int helpMsgId, CharSequence helpString);

        void onCancel();
    }
}
