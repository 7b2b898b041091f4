/*
 * Registers a React Native native component named EmmaForegroundView whose instances are plain
 * empty Views, and publishes two command names mapped to numeric ids. The Emma app context is kept
 * from construction.
 */
package com.elveza.android.lib.hybrid.support.emma.view;

import android.view.View;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class EmmaForegroundViewManager extends SimpleViewManager<View> {

    private final EmmaAppContext mEmmaApplicationContext;

    private static final String NAME = "EmmaForegroundView";

    private static final int COMMAND_SET_MENU_INFO_ID = 0;
    private static final String COMMAND_SET_MENU_INFO = "setMenuInfo";
    private static final int COMMAND_SET_CAPSULE_STYLE_ID = 1;
    private static final String COMMAND_SET_CAPSULE_STYLE = "setCapsuleStyle";



    public EmmaForegroundViewManager(EmmaAppContext context) {
        mEmmaApplicationContext = context;
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        // Each React tag gets a bare View with no content of its own.
        return new View(reactContext);
    }

    @Override
    public void onDropViewInstance(View view) {
        super.onDropViewInstance(view);
    }

    /**
     * JS looks up commands by name and sends back the integer: setMenuInfo is 0 and
     * setCapsuleStyle is 1.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                COMMAND_SET_MENU_INFO, COMMAND_SET_MENU_INFO_ID,
                COMMAND_SET_CAPSULE_STYLE, COMMAND_SET_CAPSULE_STYLE_ID);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
