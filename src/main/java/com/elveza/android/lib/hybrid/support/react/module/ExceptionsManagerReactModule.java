/*
 * Replaces React Native's exception module under the same name. JS errors go to the dev support
 * manager when dev support is on and are otherwise logged or thrown. Outside dev mode, fatal
 * errors are thrown as a JavascriptException carrying the formatted stack, while soft errors are
 * logged and passed to the optional callbacks. The redbox update and dismiss calls do nothing
 * unless dev support is enabled.
 */
package com.elveza.android.lib.hybrid.support.react.module;

import com.elveza.android.lib.hybrid.core.HybridLog;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.ExceptionsManagerModule;
import com.facebook.react.util.JSStackTrace;

public class ExceptionsManagerReactModule extends ExceptionsManagerModule {

    /**
     * Receives soft JS errors when dev support is off; it is never called for fatal ones.
     */
    public interface ExceptionCallbacks {
        void onError(Exception e);
    }

    public static final String NAME = "ExceptionsManager";

    private final DevSupportManager mDevSupportManager;
    private final ExceptionCallbacks mCallbacks;

    public ExceptionsManagerReactModule(
            final DevSupportManager devSupportManager,
            final ExceptionCallbacks callbacks
    ) {
        // The parent gets no dev support manager; the reporting methods overridden here use
        // mDevSupportManager instead.
        super(null);
        mCallbacks = callbacks;
        mDevSupportManager = devSupportManager;
    }

    @Override
    @ReactMethod
    public void reportFatalException(String title, ReadableArray details, int exceptionId) {
        showOrThrowError(title, details, exceptionId);
    }

    @Override
    @ReactMethod
    public void reportSoftException(String title, ReadableArray details, int exceptionId) {
        // A null manager is treated the same as dev support being turned off.
        if (mDevSupportManager != null && mDevSupportManager.getDevSupportEnabled()) {
            mDevSupportManager.showNewJSError(title, details, exceptionId);
        } else {
            String message = formatStackTrace(title, details);
            FLog.e("ReactNative", message);
            if (mCallbacks != null) {
                JavascriptException exception = new JavascriptException(message);
                mCallbacks.onError(exception);
            }
        }
    }

    private void showOrThrowError(String title, ReadableArray details, int exceptionId) {
        if (mDevSupportManager == null || !mDevSupportManager.getDevSupportEnabled()) {
            // Outside dev mode the error is thrown on the calling thread instead of being shown,
            // so a fatal JS error becomes a native exception.
            throw new JavascriptException(formatStackTrace(title, details));
        }
        mDevSupportManager.showNewJSError(title, details, exceptionId);
    }

    @Override
    @ReactMethod
    public void updateExceptionMessage(String title, ReadableArray details, int exceptionId) {
        if (mDevSupportManager != null && mDevSupportManager.getDevSupportEnabled()) {
            mDevSupportManager.updateJSError(title, details, exceptionId);
        }
    }

    @Override
    @ReactMethod
    public void dismissRedbox() {
        if (mDevSupportManager != null && mDevSupportManager.getDevSupportEnabled()) {
            mDevSupportManager.hideRedboxDialog();
        }
    }

    /**
     * Formatting failures never escape: the fallback message keeps only the title, so reporting
     * still completes.
     */
    private static String formatStackTrace(String title, ReadableArray details) {
        try {
            return JSStackTrace.format(title, details);
        } catch (Throwable e) {
            HybridLog.logErrorWithCause("Failed to format stack trace", e);
            return "Failed to format stack trace... " + title;
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Returning true lets this module replace the framework's module registered under the same
     * name.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

}
