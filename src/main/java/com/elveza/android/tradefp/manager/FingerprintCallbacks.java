package com.elveza.android.tradefp.manager;

public interface FingerprintCallbacks {

    /**
     * Listeners implement one name of each group (onSuccess, onAuthSuccess or onSucceeded; onFailure,
     * onAuthFailure, onAuthFailed or onFailed; onHelp or onAuthHelp; onCancel or onAuthCancel); the
     * other names of the group pass the call on to it, and drop it when the listener implements none.
     */
    public interface AuthListener {
        default void onSuccess() {
            if (overridesAny(this, NONE, "onAuthSuccess", "onSucceeded")) {
                onAuthSuccess();
            }
        }

        default void onAuthSuccess() {
            if (overridesAny(this, NONE, "onSucceeded", "onSuccess")) {
                onSucceeded();
            }
        }

        default void onSucceeded() {
            if (overridesAny(this, NONE, "onSuccess", "onAuthSuccess")) {
                onSuccess();
            }
        }

        /**
         * Receives the helper's own codes (201-212), not framework error ids.
         */
        default void onFailure(int errorCode) {
            if (overridesAny(this, CODE, "onAuthFailure", "onAuthFailed", "onFailed")) {
                onAuthFailure(errorCode);
            }
        }

        default void onAuthFailure(int errorCode) {
            if (overridesAny(this, CODE, "onAuthFailed", "onFailed", "onFailure")) {
                onAuthFailed(errorCode);
            }
        }

        default void onAuthFailed(int errorCode) {
            if (overridesAny(this, CODE, "onFailed", "onFailure", "onAuthFailure")) {
                onFailed(errorCode);
            }
        }

        default void onFailed(int errorCode) {
            if (overridesAny(this, CODE, "onFailure", "onAuthFailure", "onAuthFailed")) {
                onFailure(errorCode);
            }
        }

        default void onHelp(int helpMsgId, CharSequence helpString) {
            if (overridesAny(this, HELP, "onAuthHelp")) {
                onAuthHelp(helpMsgId, helpString);
            }
        }

        default void onAuthHelp(int helpMsgId, CharSequence helpString) {
            if (overridesAny(this, HELP, "onHelp")) {
                onHelp(helpMsgId, helpString);
            }
        }

        default void onCancel() {
            if (overridesAny(this, NONE, "onAuthCancel")) {
                onAuthCancel();
            }
        }

        default void onAuthCancel() {
            if (overridesAny(this, NONE, "onCancel")) {
                onCancel();
            }
        }

        /**
         * The fingerprint set changed and the stored key is no longer valid.
         */
        default void onReset() {
        }

        Class<?>[] NONE = {};
        Class<?>[] CODE = {int.class};
        Class<?>[] HELP = {int.class, CharSequence.class};

        /**
         * Whether the listener's class implements one of the named methods (taking those parameter
         * types) itself, rather than leaving this interface's default in place.
         */
        static boolean overridesAny(AuthListener listener, Class<?>[] parameterTypes, String... names) {
            for (String name : names) {
                try {
                    if (listener.getClass().getMethod(name, parameterTypes).getDeclaringClass() != AuthListener.class) {
                        return true;
                    }
                } catch (NoSuchMethodException e) {
                    // every name of a group is declared here
                }
            }
            return false;
        }
    }
}
