package com.elveza.android.lib.hybrid.support.react.plugin.design;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Design support views for React pages: coordinator layout, app bar and the content wrapper.
 */
public class ReactDesignPlugin implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new ReactCoordinatorLayoutManager(),
                new ReactAppBarLayoutManager(),
                new ReactContentWrapperManager());
    }
}
