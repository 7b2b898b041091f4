/*
 * Runs a fingerprint authentication and reports the outcome to an AuthListener as onSuccess,
 * onHelp, onCancel or a numeric onFailure code. startAuthenticate3 checks hardware, enrollment and
 * whether the enrolled count changed, then builds a crypto object and starts the platform request.
 * In the compat path, CompatAuthCallback turns platform events into messages, and AuthHandler
 * passes them to the on* methods on its own thread. Success and errors end the session through
 * resetState, while a rejected finger leaves it running for another try. cancelAuthenticate
 * cancels the request and detaches the whole callback chain.
 */
package com.elveza.android.tradefp2.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.helper.CryptoObjectHelper;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.manager.FingerprintCallbacks;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.util.List;
import java.util.concurrent.Executor;

public class FingerprintHelperV2 implements FingerprintCallbacks {

    private Context context;
    /**
     * Counts failed attempts in the current session; set to 0 on each start and by resetState.
     */
    private int failureCount = 0;
    /**
     * Enrolled-fingerprint count kept between runs through FingerprintGestureHelper. It is loaded
     * at construction and rewritten by checkFingerprintsChanged, which treats -1 as no stored
     * value.
     */
    private int enrolledCount;
    /**
     * Passed to CryptoObjectHelper and to checkFingerprintsChanged. When true, the stored count is
     * overwritten before the comparison, so a changed fingerprint set never produces 208.
     */
    private boolean forceKeyReset = true;
    /**
     * Set true once a platform request has started; only cancelAuthenticate sets it back to false.
     */
    private boolean authenticating = false;
    private Gson gson;

    public boolean isAuthenticating() {
        return authenticating;
    }

    /**
     * AuthHandler for the compat path, created anew on each compat start; cancelTimeout clears its
     * queue.
     */
    private Handler handler;
    /**
     * Listener of the current session. Once resetState or releaseSignals nulls it, every on*
     * forwarder does nothing.
     */
    private AuthListener callback;
    private CancellationSignal compatCancelSignal;
    private android.os.CancellationSignal cancelSignal;
    private CallbackHolder callbackHolder;

    public FingerprintHelperV2(Context context) {
        this.context = context;
        enrolledCount = FingerprintGestureHelper.getFingerprintCount(context);
    }

    public FingerprintHelperV2(Context context, boolean forceKeyReset) {
        this(context);
        this.forceKeyReset = forceKeyReset;
    }

    public boolean isHardwareDetected() {
        return FingerprintGestureHelper.isHardwareDetected(context);
    }

    public boolean isFingerprintEnrolled() {
        return FingerprintGestureHelper.hasEnrolledFingerprints(context);
    }

    /**
     * Cancels the platform request through its signal and detaches the callback chain, so no
     * listener method is called for this session afterwards.
     */
    public void cancelAuthenticate() {
        TradeLog.logDebug("FingerprintHelperV2", "cancelAuthenticate");
        releaseSignals();
        authenticating = false;
    }

    @TargetApi(23)
    public void startAuthenticate3(Context context, AuthListener callback) {
        TradeLog.logDebug("FingerprintHelperV2", "startAuthenticate");

        // Early checks report 201 when no hardware is detected, 202 when nothing is enrolled and
        // 208 when the enrolled count changed, and each returns before any session state is set.
        // These checks use the constructor's context, while the prompt and manager below use the
        // context passed to this method.
        if (!isHardwareDetected()) {
            callback.onFailure(201);
            return;
        }

        if (!isFingerprintEnrolled()) {
            callback.onFailure(202);
            return;
        }

        try {
            checkFingerprintsChanged(forceKeyReset);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            TradeLog.logDebug("FingerprintHelperV2", "startAuthenticate(), InvalidKeyException check");
            callback.onFailure(208);
            return;
        }

        this.failureCount = 0;


        // Platform callbacks reach the listener only through this field; the setup failures below
        // call the parameter directly.
        this.callback = callback;

        CryptoObjectHelper helper = null;
        try {
            // If the constructor throws, 207 is reported and helper stays null, so the method ends
            // without starting anything.
            helper = new CryptoObjectHelper(forceKeyReset);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(207);
        }

        if (helper != null) {
            // Because isBiometricPromptSupported returns false, this BiometricPrompt branch is not
            // reached and the compat branch runs instead.
            if (isBiometricPromptSupported()) {

                BiometricPrompt.CryptoObject cryptoObject = null;
                try {
                    cryptoObject = helper.createBiometricCryptoObject();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                    TradeLog.logDebug("FingerprintHelperV2", "startAuthenticate(), InvalidKeyException api28 cipher");
                    callback.onFailure(208);
                    return;
                }

                // The executor posts every BiometricPrompt callback, including the negative button
                // click, to the main thread.
                cancelSignal = new android.os.CancellationSignal();
                MainThreadExecutor executor = new MainThreadExecutor();

                BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                        .setTitle(StringResUtil.getString3(R.string.fingerpirnt_auth_title_api28))
                        .setNegativeButton(StringResUtil.getString3(R.string.fingerpirnt_auth_cancel_api28), executor, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TradeLog.logDebug("FingerprintHelperV2", "startAuthenticate click cancel");
                                // Only reports the cancel to the listener; the session state is
                                // left as it is.
                                onAuthCancelled();
                            }
                        })
                        .build();

                BiometricAuthCallback callback1 = new BiometricAuthCallback();
                prompt.authenticate(cryptoObject, cancelSignal, executor, callback1);

                this.authenticating = true;

            } else {
                // A Handler built without a Looper binds to the calling thread's Looper. This
                // method must therefore run on a thread with a Looper, and the on* methods then
                // run on that thread.
                handler = new AuthHandler();
                callbackHolder = new CallbackHolder(handler);

                try {
                    compatCancelSignal = new CancellationSignal();
                    FingerprintManagerCompat.CryptoObject cryptoObject = helper.createCryptoObject();

                    FingerprintManagerCompat manager = FingerprintManagerCompat.from(context.getApplicationContext());
                    // Flags 0 and a null handler are passed. Platform events arrive at
                    // CompatAuthCallback and are forwarded as AuthHandler messages.
                    manager.authenticate(cryptoObject, 0, compatCancelSignal, callbackHolder.createCallback(), null);
                    this.authenticating = true;

                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                    TradeLog.logDebug("FingerprintHelperV2", "startAuthenticate(), InvalidKeyException");
                    callback.onFailure(208);
                } catch (Exception e) {
                    e.printStackTrace();
                    TradeLog.logDebug("FingerprintHelperV2", "startAuthenticate(), Exception");
                    callback.onFailure(207);
                }
            }
        }
    }

    public static boolean isBiometricPromptSupported() {
        return false;
    }

    /**
     * Cancels the running authentication and releases its resources.
     */
    @TargetApi(23)
    private void releaseSignals() {
        // Each part is cancelled or released only if it is present, so calling this again, or
        // before any start, does nothing more.
        if (compatCancelSignal != null) {
            compatCancelSignal.cancel();
            compatCancelSignal = null;
        }
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
        if (callbackHolder != null) {
            callbackHolder.release();
            callbackHolder = null;
        }
        callback = null;
    }

    /**
     * Successfully authenticated
     */
    private void onAuthSuccess() {
        // The listener is told first. resetState then ends the session so that late callbacks
        // reach no listener, and cancelTimeout clears the handler queue.
        if (this.callback != null) {
            TradeLog.logDebug("FingerprintHelperV2", "authSuccess()");
            this.callback.onSuccess();
        }
        resetState();
        cancelTimeout();
    }

    /**
     * Failed -> User-recoverable error happened (eg: smudged print)
     */
    private void onAuthHelp(int helpMsgId, CharSequence helpString) {
        TradeLog.logDebug("FingerprintHelperV2", "authHelp(), helpMsgId == " + helpMsgId + ",helpString == " + helpString);
        // Help events neither count as failures nor end the session.
        if (this.callback != null) {
            this.callback.onHelp(helpMsgId, helpString);
        }

    }

    /**
     * Authentication cancelled by the user or the system
     */
    private void onAuthCancelled() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    /**
     * Failed attempt or error; errors are mapped to the app's failure codes
     */
    private void onAuthFailed(int reason, boolean firstTime) {
        // firstTime is true for platform errors and false for a rejected finger. An error is
        // mapped 5 to 209, 7 to 210, 9 to 212 and anything else to 205, and the session is reset
        // afterwards. A rejected finger passes its reason unchanged, which is 203 from both
        // callback classes, and keeps the session running. Example: error 7 gives onFailure(210),
        // and then the listener is cleared.
        failureCount++;
        TradeLog.logDebug("FingerprintHelperV2", "authFailed(), failedCode == " + reason + ",isEncounterError == " + firstTime);

        int code;
        if (firstTime) {
            if (reason == 5) {
                code = 209;
            } else if (reason == 7) {
                code = 210;
            } else if (reason == 9) {
                code = 212;
            } else {
                code = 205;
            }
        } else {
            code = reason;
        }
        if (this.callback != null) {
            this.callback.onFailure(code);
        }


        if (firstTime) {
            resetState();
        }
        cancelTimeout();
    }

    private void onAuthError(int errorCode) {
        onAuthFailed(errorCode, true);
    }

    /**
     * Clears the state of the current authentication.
     */
    private void resetState() {
        // Unlike releaseSignals, this drops the signal references without calling cancel on them.
        compatCancelSignal = null;
        cancelSignal = null;
        callback = null;
        if (callbackHolder != null) {
            callbackHolder.release();
            callbackHolder = null;
        }
        failureCount = 0;
    }

    /**
     * Target type of the JSON round-trip in checkFingerprintsChanged; only the size of the
     * converted list is used.
     */
    public static class FingerprintBean implements Serializable {
        public int mGroupId;
        public int mFingerId;
        public String mName;
        public long mDeviceId;
    }

    /**
     * Compares the number of enrolled fingerprints with the stored one.
     *
     * @throws InvalidKeyException if the number of enrolled fingerprints has changed
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkFingerprintsChanged(boolean forceUpdate) throws InvalidKeyException {
        // If reflection or conversion fails, the list stays null and the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TradeLog.logDebug("FingerprintHelperV2", "checkIfSystemFingerprintsChanged: ");
            List<FingerprintBean> fingerprints = null;
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            try {
                //得到已注册的指纹
                Method method = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
                // getEnrolledFingerprints is called by reflection, and its result is turned into
                // FingerprintBean objects by writing it to JSON with Gson and parsing that JSON
                // back.
                method.setAccessible(true);
                Object o = method.invoke(fingerprintManager);
                if (o != null) {
                    if (gson == null) {
                        gson = new Gson();
                    }
                    String objStr = gson.toJson(o);
                    TradeLog.logDebug("FingerprintHelperV2", "objStr:" + objStr);
                    TypeToken<List<FingerprintBean>> typeToken = new TypeToken<List<FingerprintBean>>() {
                    };
                    Type type = typeToken.getType();
                    fingerprints = gson.fromJson(objStr, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fingerprints == null) {
                return;
            }
            int latestFingerprintCount = 0;

            if (fingerprints != null) {
                latestFingerprintCount = fingerprints.size();
            }

            // Example with forceUpdate false: the stored count is 2 and 3 fingerprints are now
            // enrolled. The counts differ, so the stored value becomes 3 and InvalidKeyException
            // is thrown, which startAuthenticate3 reports as 208. The next call compares 3 with 3
            // and continues. With forceUpdate true, or with a stored -1, the new count is saved
            // first and no exception follows.
            if (enrolledCount == -1 || forceUpdate) {
                enrolledCount = latestFingerprintCount;
                FingerprintGestureHelper.setFingerprintCount(context, enrolledCount);
            }

            TradeLog.logDebug("FingerprintHelperV2", String.format("previous fingerprints %d,latest fingerprints %d", enrolledCount, latestFingerprintCount));
            // Don't forget to update the stored fingerprint count
            if (latestFingerprintCount != enrolledCount) {
                String errorMsg = String.format("error:previous fingerprints %d,latest fingerprints %d", enrolledCount, latestFingerprintCount);
                // The new count is saved before throwing, so each change is reported only once.
                enrolledCount = latestFingerprintCount;
                FingerprintGestureHelper.setFingerprintCount(context, enrolledCount);
                throw new InvalidKeyException(errorMsg);
            }
        }
    }

    /**
     * Removes every pending AuthHandler message, so queued success, failure, error and help events
     * are dropped.
     */
    private void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Ties the handler to the CompatAuthCallback it hands out, so that release cuts both at once.
     */
    private static class CallbackHolder {
        private Handler handler;

        public CallbackHolder(Handler handler) {
            this.handler = handler;
        }

        private CompatAuthCallback authCallback;

        public CompatAuthCallback createCallback() {
            // Each call replaces the stored callback, so release detaches only the last one
            // created.
            authCallback = new CompatAuthCallback(handler);
            return authCallback;
        }

        /**
         * Call at most once, because the handler is null afterwards. The CompatAuthCallback also
         * loses its handler, so later events are dropped.
         */
        public void release() {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            if (authCallback != null) {
                authCallback.handler = null;
            }
        }
    }

    /**
     * Forwards each platform event to the handler as a message. Errors and help carry their id in
     * arg1, and help also carries its text in obj. A null handler means the session was released,
     * and the event is dropped.
     */
    private static class CompatAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
        private Handler handler;

        public CompatAuthCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            if (handler != null) {
                handler.obtainMessage(AuthHandler.ERROR, errMsgId, 0).sendToTarget();
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            if (handler != null) {
                Message msg = handler.obtainMessage(AuthHandler.HELP, helpMsgId, 0);
                msg.obj = helpString;
                msg.sendToTarget();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (handler != null) {
                handler.obtainMessage(AuthHandler.SUCCESS).sendToTarget();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            if (handler != null) {
                handler.obtainMessage(AuthHandler.FAILED).sendToTarget();
            }
        }
    }

    /**
     * As an inner class, it calls the helper's on* methods on the thread whose Looper it was
     * created with. FAILED maps to onAuthFailed with 203, and ERROR passes arg1 on as the platform
     * error code.
     */
    private class AuthHandler extends Handler {
        private static final int SUCCESS = 1;
        private static final int FAILED = 2;
        private static final int ERROR = 4;
        private static final int HELP = 8;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    onAuthSuccess();
                    break;
                case FAILED:
                    onAuthFailed(203, false);
                    break;
                case ERROR:
                    onAuthError(msg.arg1);
                    break;
                case HELP:
                    onAuthHelp(msg.arg1, (CharSequence) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private static class MainThreadExecutor implements Executor {
        /**
         * Each command is posted to the main Looper, so BiometricPrompt callbacks run on the main
         * thread whichever thread started the prompt.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    @RequiresApi(28)
    private class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            //cancelled by the user or the system
            if (errorCode == 10 || errorCode == 5) {
                // Codes 10 and 5 only report onCancel and leave the session as it is; every other
                // error goes through onAuthError and is mapped in onAuthFailed.
                onAuthCancelled();
            } else {
                onAuthError(errorCode);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);
            onAuthHelp(helpCode, helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            onAuthFailed(203, false);
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            onAuthSuccess();
        }
    }

}
