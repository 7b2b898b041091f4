/*
 * Top-tip counterpart of the bottom view manager. The showId prop is checked with the
 * WebViewCallback service's isExternal, and when it passes, the tip text from the home-page
 * function config is bound to a FunctionTipTopView. The themeStyle prop selects one of three
 * skins. A tap on the close control emits a bubbling onCloseEvent with the showId, through the
 * emitter stored at view creation.
 */
package com.elveza.android.hybrid.internal.react.view;

import android.view.View;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.launcher.spi.WebViewCallback;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import skin.lib.SkinTheme;

/**
 *
 * 九宫格顶部提示条的ReactNative实现
 *
 */
public class FunctionTipTopViewManager extends SimpleViewManager<FunctionTipTopView> {

    private static final String EVENT_NAME_CLOSE_TIP = "onCloseEvent";
    public static final String NAME = "FunctionTipTopView";
    /**
     * Shared by every view this manager creates and reassigned on each createViewInstance; while
     * it is null, close taps emit nothing.
     */
    private RCTEventEmitter emitter;

    @Override
    protected FunctionTipTopView createViewInstance(ThemedReactContext context) {
        emitter = context.getJSModule(RCTEventEmitter.class);

        FunctionTipTopView view;
        // Prefers the current Activity as the view's context and falls back to the themed React
        // context when none is attached.
        if (context.hasCurrentActivity()) {
            view = new FunctionTipTopView(context.getCurrentActivity());
        } else {
            view = new FunctionTipTopView(context);
        }
        return view;
    }

    @ReactProp(name = "showId")
    public void setShowId(FunctionTipTopView view, String showId) {
        // 是否要显示
        boolean isShow = ModuleRouter.getService(WebViewCallback.class).isExternal(showId);
        if (isShow) {
            FunctionConfigure configure = HomePageConfigManager.getInstance().getFunctionConfig();
            if (configure != null) {
                Map<String, HomePageData> pageDataMap = configure.getAllIconMap();
                // Only tip text is bound here. Without a config entry for showId the view gets no
                // data or close listener, though isShow still makes it visible.
                if (pageDataMap != null && pageDataMap.containsKey(showId)) {
                    HomePageData pageData = pageDataMap.get(showId);
                    view.setData(showId, pageData.getTopTipText());
                    view.addOnCloseListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendOnCloseEvent(view);
                        }
                    });
                }
            }
        }
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @ReactProp(name = "themeStyle")
    public void setThemeStyle(FunctionTipTopView view, String style) {
        // Unknown or null styles leave the skin as it is.
        if ("white".equals(style)) {
            view.changeTheme(SkinTheme.WHITE);
        } else if ("black".equals(style)) {
            view.changeTheme(SkinTheme.BLACK);
        } else if ("default".equals(style)) {
            view.changeTheme(SkinTheme.DEFAULT);
        }
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // A phasedRegistrationNames map holding only a bubbled name declares a bubbling event; the
        // constant serves as both the event name and the JavaScript prop name.
        return MapBuilder.<String, Object>builder()
                .put(EVENT_NAME_CLOSE_TIP,
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", EVENT_NAME_CLOSE_TIP)))
                .build();
    }

    @Override
    public String getName() {
        return NAME;
    }

    private void sendOnCloseEvent(FunctionTipTopView view) {
        if (emitter == null) {
            return;
        }
        WritableMap event = Arguments.createMap();
        // JavaScript can tell which tip was closed from the showId in the payload, which is the
        // one the view stored in setData.
        event.putString("showId", view.getShowId());
        emitter.receiveEvent(view.getId(), EVENT_NAME_CLOSE_TIP, event);
    }
}
