/*
 * Runs one fingerprint authentication at a time through FingerprintManagerCompat with a crypto
 * object and reports the outcome to an AuthListener as numeric codes. startAuthenticate2 checks
 * hardware and enrollment, creates a MessageHandler and a CallbackHolder, starts the system call
 * and then compares the enrolled fingerprint count with the saved one. AuthCallback turns each
 * system event into a message (1 success, 2 not recognized, 4 error, 8 help), and MessageHandler
 * dispatches it to the private handlers, which map it to a listener call. Success, any error and
 * the fifth mismatch end the session through resetState, and cancelAuthenticate ends it on demand.
 */
package com.elveza.android.tradefp.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.helper.CryptoObjectHelper;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.util.TradeLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.util.List;

public class FingerprintHelper implements FingerprintCallbacks {

    private static final String TAG = "FingerprintHelper";

    private FingerprintCallbacks.AuthListener callback;
    /**
     * With the default true, checkSystemFingerprintsChanged saves the current count before
     * comparing, so only false lets a count change raise InvalidKeyException; the value is also
     * passed to CryptoObjectHelper.
     */
    private boolean checkSystemChanges = true;
    private android.os.CancellationSignal platformCancelSignal;
    private CancellationSignal cancelSignal;
    /**
     * Mismatches since the session started; reaching 5 ends the session with code 206.
     */
    private int failedAttempts = 0;
    private Handler messageHandler;
    private CallbackHolder handlerHolder;
    private boolean authenticating = false;
    /**
     * Loaded from storage in the constructor; -1 makes checkSystemFingerprintsChanged adopt the
     * current count without raising.
     */
    private int fingerprintCount;
    private Context context;
    private Gson gson;

    public FingerprintHelper(Context mContext){
        context = mContext;
        fingerprintCount = FingerprintGestureHelper.getFingerprintCount(mContext);
    }

    public FingerprintHelper(Context mContext,boolean checkSystemChanges) {
        this(mContext);
        this.checkSystemChanges = checkSystemChanges;
    }

    public boolean isHardwareAvailable() {
        return FingerprintGestureHelper.isHardwareDetected(context);
    }

    public boolean hasEnrolledFingerprints() {
        return FingerprintGestureHelper.hasEnrolledFingerprints(context);
    }

    public void cancelAuthenticate() {
        TradeLog.logDebug(TAG, "cancelAuthenticate");
        releaseResources();
        authenticating = false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startAuthenticate2(Context mContext, FingerprintCallbacks.AuthListener authListener) {
        TradeLog.logDebug(TAG, "startAuthenticate");
        // Codes 201 (no hardware) and 202 (nothing enrolled) return before any state is set, so
        // the listener is not kept.
        if (!isHardwareAvailable()) {
            authListener.onFailure(201);
            return;
        }
        if (!hasEnrolledFingerprints()) {
            authListener.onFailure(202);
            return;
        }
        // A new session starts with no mismatches.
        failedAttempts = 0;
        callback = authListener;

        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, and every listener call runs on that thread.
        messageHandler = new MessageHandler();
        // A new holder per session, so releasing it detaches only this session's callback.
        handlerHolder = new CallbackHolder(messageHandler);
        try {
            CryptoObjectHelper cryptoHelper = new CryptoObjectHelper(checkSystemChanges);
            cancelSignal = new CancellationSignal();
            FingerprintManagerCompat.CryptoObject cryptoObject = cryptoHelper.createCryptoObject();
            // Authentication starts before the count check, so a throw from that check leaves a
            // running session that cancelAuthenticate stops.
            FingerprintManagerCompat.from(mContext.getApplicationContext()).authenticate(cryptoObject, 0, cancelSignal, handlerHolder.createCallback(), null);
            authenticating = true;
            checkSystemFingerprintsChanged(checkSystemChanges);
        } catch (InvalidKeyException e) {
            // The listener is still reached through the local authListener, since
            // cancelAuthenticate has dropped the field.
            cancelAuthenticate();
            e.printStackTrace();
            TradeLog.logDebug(TAG, "startAuthenticate"+"(), InvalidKeyException");
            authListener.onFailure(208);
        } catch (Exception e) {
            e.printStackTrace();
            TradeLog.logDebug(TAG, "startAuthenticate"+"(), Exception");
            authListener.onFailure(207);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void releaseResources() {
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
        if (platformCancelSignal != null) {
            platformCancelSignal.cancel();
            platformCancelSignal = null;
        }
        if (handlerHolder != null) {
            handlerHolder.release();
            handlerHolder = null;
        }
        callback = null;
    }

    private void onAuthSuccess() {
        // The listener is called before resetState clears it.
        if (callback != null) {
            TradeLog.logDebug(TAG, "authSuccess()");
            callback.onSuccess();
        }
        resetState();
        clearPendingMessages();
    }

    private void onAuthHelp(int helpMsgId, CharSequence helpString) {
        TradeLog.logDebug(TAG, "authHelp()" + ", helpMsgId == " + helpMsgId + ",helpString == " + helpString);
        if (callback != null) {
            callback.onHelp(helpMsgId, helpString);
        }
        // Help messages still queued are discarded after one is delivered.
        if (messageHandler != null) {
            messageHandler.removeMessages(8);
        }
    }

    /**
     * Worked example: for a mismatch (203, isEncounterError false) the first four calls report 203
     * and keep the session; the fifth sets failedAttempts to 5 and reports 206 with a reset. Any
     * system error is terminal: canceled maps to 209, lockout to 210, code 9 to 212, any other to
     * 205.
     */
    private void onAuthFailed(int errorCode, boolean isEncounterError) {
        failedAttempts++;
        TradeLog.logDebug(TAG, "authFailed()"+", failedCode == "+errorCode+",isEncounterError == "+isEncounterError);
        boolean isShouldResetState = false;
        int finalErrorCode = errorCode;
        if (isEncounterError) {
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED){
                errorCode = 209;
            }else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT){
                errorCode = 210;
            }else if (errorCode == 9){ // permanent lockout
                errorCode = 212;
            }else {
                errorCode = 205;
            }
            finalErrorCode = errorCode;
            isShouldResetState = true;
        } else {
            if (failedAttempts >= 5) {
                errorCode = 206;
                isShouldResetState = true;
                finalErrorCode = errorCode;
            }
        }
        // After a reset callback is null, so events still in flight reach no listener.
        if (callback != null) {
            callback.onFailure(finalErrorCode);
        }
        if (isShouldResetState) {
            resetState();
            clearPendingMessages();
        }
    }

    /**
     * Every system error takes the terminal branch.
     */
    private void onAuthError(int errMsgId) {
        onAuthFailed(errMsgId,true);
    }

    /**
     * Ends the session: detaches the holder so late system callbacks post nothing, drops the
     * listener and zeroes the mismatch count; unlike releaseResources it only nulls the platform
     * signal.
     */
    private void resetState() {
        // The compat signal is cancelled before it is dropped.
        if (cancelSignal != null) {
            cancelSignal.cancel();
        }
        cancelSignal = null;
        platformCancelSignal = null;
        callback = null;
        if (handlerHolder != null) {
            handlerHolder.release();
            handlerHolder = null;
        }
        failedAttempts = 0;
    }

    private void showAcquiredWarning(int acquiredInfo) {
        // Acquired codes without a case here are ignored.
        switch (acquiredInfo) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_GOOD:
                showWarning(R.string.AcquiredGood_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                showWarning(R.string.AcquiredImageDirty_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
                showWarning(R.string.AcquiredInsufficient_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                showWarning(R.string.AcquiredPartial_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                showWarning(R.string.AcquiredTooFast_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
                showWarning(R.string.AcquiredToSlow_warning);
                break;
        }
    }

    private void showErrorWarning(int errorCode) {
        // Error codes without a case here are ignored.
        switch (errorCode) {
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                showWarning(R.string.ErrorCanceled_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                showWarning(R.string.ErrorHwUnavailable_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                showWarning(R.string.ErrorLockout_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                showWarning(R.string.ErrorNoSpace_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                showWarning(R.string.ErrorTimeout_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                showWarning(R.string.ErrorUnableToProcess_warning);
                break;
        }
    }

    /**
     * Counts enrolled fingerprints by calling FingerprintManager's getEnrolledFingerprints through
     * reflection, then saves that count and compares it with fingerprintCount. Example with
     * needUpdateCurrentFingerprintCount false: saved 2, now 3, so it stores 3 and throws; the next
     * start compares 3 with 3 and passes, so each change is reported once. With true, the count is
     * saved first and the comparison always matches.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private void checkSystemFingerprintsChanged(boolean needUpdateCurrentFingerprintCount) throws InvalidKeyException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TradeLog.logDebug(TAG, "checkIfSystemFingerprintsChanged: ");
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            List<FingerprintBean> newFingerprints = null;
            try {
                // Any reflection or parsing failure is caught and leaves newFingerprints null,
                // which skips the check.
                Method getEnrolledFingerprintsMethod = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
                getEnrolledFingerprintsMethod.setAccessible(true);
                Object obj = getEnrolledFingerprintsMethod.invoke(fingerprintManager, null);
                if (obj != null) {
                    if(gson == null){
                        gson = new Gson();
                    }
                    // The JSON round trip copies the reflected objects into FingerprintBean by
                    // field name; only the list size is used.
                    String objStr = gson.toJson(obj);
                    TradeLog.logDebug(TAG, "objStr:" + objStr);
                    Type listType = new TypeToken<List<FingerprintBean>>() {}.getType();
                    newFingerprints = gson.fromJson(objStr, listType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // No readable list means no check and no stored update.
            if (newFingerprints == null) {
                return;
            }
            int newFingerprintCount = (newFingerprints != null ? newFingerprints.size() : 0);
            if (fingerprintCount == -1 || needUpdateCurrentFingerprintCount) {
                fingerprintCount = newFingerprintCount;
                FingerprintGestureHelper.setFingerprintCount(context, newFingerprintCount);
            }
            TradeLog.logDebug(TAG, String.format("previous fingerprints %d,latest fingerprints %d", fingerprintCount, newFingerprintCount));
            if (newFingerprintCount != fingerprintCount) {
                String errorMsg = String.format("error:previous fingerprints %d,latest fingerprints %d", fingerprintCount, newFingerprintCount);
                // Saved before throwing so the next start compares against the new count.
                fingerprintCount = newFingerprintCount;
                FingerprintGestureHelper.setFingerprintCount(context, newFingerprintCount);
                throw new InvalidKeyException(errorMsg);
            }
        }
    }

    private void clearPendingMessages() {
        // Removes every queued message, so events queued behind a terminal one are not dispatched.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    // Warnings are not shown.
    private void showWarning(int stringResId) {
    }

    /**
     * Hands out AuthCallbacks bound to one handler. release() clears the queue and the callback's
     * handler, so later events are dropped.
     */
    private static class CallbackHolder {

        public CallbackHolder(Handler messageHandler) {
            handler = messageHandler;
        }

        private AuthCallback authCallback;

        /**
         * Each call replaces the remembered callback; release detaches only the latest one.
         */
        public AuthCallback createCallback() {
            authCallback = new AuthCallback(handler);
            return authCallback;
        }

        /**
         * Callers drop the holder after release, since a second call would dereference the nulled
         * handler.
         */
        public void release() {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            if (authCallback != null) {
                authCallback.handler = null;
            }
        }

        private Handler handler;
    }

    /**
     * Only posts messages; a null handler, set by CallbackHolder.release, silently drops the
     * event.
     */
    private static class AuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

        private Handler handler;

        public AuthCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            if(handler != null){
                // arg1 carries the system error code for showErrorWarning and onAuthError.
                handler.obtainMessage(4,errMsgId,0).sendToTarget();
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            if(handler != null){
                // arg1 is the help id and obj the text, read back in case 8.
                Message message = handler.obtainMessage(8,helpMsgId,0);
                message.obj = helpString;
                message.sendToTarget();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if(handler != null){
                handler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            if(handler != null){
                handler.obtainMessage(2).sendToTarget();
            }
        }
    }

    /**
     * Gson target for the enrolled list; fields are filled by matching name, and others stay at
     * their defaults.
     */
    public static class FingerprintBean implements Serializable {
        public int mFingerId;
        public int mGroupId;
        public long mDeviceId;
        public String mName;
    }

    /**
     * Inner class, so it works on this helper's fields; it runs on the looper of the thread that
     * created it in startAuthenticate2.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // authentication succeeded
                    onAuthSuccess();
                    break;
                case 2: // fingerprint not recognized
                    onAuthFailed(203,false);
                    break;
                case 8: // help message
                    showAcquiredWarning(msg.arg1);
                    onAuthHelp(msg.arg1,(CharSequence) msg.obj);
                    break;
                case 4: // unrecoverable error
                    showErrorWarning(msg.arg1);
                    onAuthError(msg.arg1);
                    break;
            }
        }
    }
}
