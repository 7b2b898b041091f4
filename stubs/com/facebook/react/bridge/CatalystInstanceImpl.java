// Stand-in for the React Native runtime's CatalystInstanceImpl (React Native is not served by any registry in a matching version): native modules by class; no JavaScript runs.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class CatalystInstanceImpl implements CatalystInstance {
    private final Map<Class<?>, NativeModule> modules = new LinkedHashMap<>();
    private boolean destroyed;

    public CatalystInstanceImpl(Iterable<NativeModule> nativeModules) {
        for (NativeModule m : nativeModules) {
            modules.put(m.getClass(), m);
        }
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return null;
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule m : modules.values()) {
            if (type.isInstance(m)) {
                return type.cast(m);
            }
        }
        return null;
    }

    public void initialize() {
        for (NativeModule m : modules.values()) {
            m.initialize();
        }
    }

    public void destroy() {
        destroyed = true;
        for (NativeModule m : modules.values()) {
            m.onCatalystInstanceDestroy();
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }
}
