// Stand-in for the React Native runtime's CatalystInstance (React Native is not served by any registry in a matching version): the native modules of one React context; no JavaScript runs.
package com.facebook.react.bridge;

public interface CatalystInstance {
    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);

    <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);

    boolean isDestroyed();
}
