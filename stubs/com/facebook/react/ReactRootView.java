// Stand-in for the React Native runtime's ReactRootView (React Native is not served by any registry in a matching version): an empty frame, since no JavaScript renders into it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager manager;
    private String moduleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.manager = manager;
        this.moduleName = moduleName;
        this.appProperties = initialProperties;
    }

    public void unmountReactApplication() {
        manager = null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return manager;
    }

    public String getJSModuleName() {
        return moduleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }

    public void setAppProperties(Bundle appProperties) {
        this.appProperties = appProperties;
    }
}
