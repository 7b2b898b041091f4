/*
 * Registers ReactContentWrapper with React under the name RCTContentWrapper, creating each
 * instance with the themed React context.
 */
package com.elveza.android.lib.hybrid.support.react.plugin.design;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class ReactContentWrapperManager extends ViewGroupManager<ReactContentWrapper> {

    private static final String NAME = "RCTContentWrapper";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public ReactContentWrapper createViewInstance(ThemedReactContext reactContext) {
        return new ReactContentWrapper(reactContext);
    }

}
