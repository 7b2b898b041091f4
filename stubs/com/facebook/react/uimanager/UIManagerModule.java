// Stand-in for the React Native runtime's UIManagerModule (React Native is not served by any registry in a matching version): runs UI blocks on the UI thread against the current screen.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.UiThreadUtil;

public class UIManagerModule extends ReactContextBaseJavaModule {
    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public void addUIBlock(final UIBlock block) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                block.execute(new NativeViewHierarchyManager(getCurrentActivity()));
            }
        });
    }

    public void prependUIBlock(UIBlock block) {
        addUIBlock(block);
    }
}
