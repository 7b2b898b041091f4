// Stand-in for the React Native runtime's ExceptionsManagerModule (React Native is not served by any registry in a matching version).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

public class ExceptionsManagerModule extends BaseJavaModule {
    public ExceptionsManagerModule(DevSupportManager devSupportManager) {
    }

    @Override
    public String getName() {
        return "ExceptionsManager";
    }

    public void reportFatalException(String title, ReadableArray details, int exceptionId) {
    }

    public void reportSoftException(String title, ReadableArray details, int exceptionId) {
    }

    public void updateExceptionMessage(String title, ReadableArray details, int exceptionId) {
    }

    public void dismissRedbox() {
    }
}
