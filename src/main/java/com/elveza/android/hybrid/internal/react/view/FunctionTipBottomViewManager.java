/*
 * Backs a React Native bottom tip view. The showId prop asks the WebViewCallback service whether
 * that id is supported, then fills the view with title, tip text, label and icon from the
 * home-page function config, and shows or hides it. The themeStyle prop reskins the view. Tapping
 * the view's close control sends a bubbling onCloseEvent carrying the showId to JavaScript,
 * through the emitter captured when a view is created.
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

public class FunctionTipBottomViewManager extends SimpleViewManager<FunctionTipBottomView> {

    private static final String EVENT_NAME_CLOSE_TIP = "onCloseEvent";
    public static final String NAME = "FunctionTipBottomView";
    /**
     * Captured from the context in createViewInstance and overwritten by each later creation;
     * sendOnCloseEvent returns without emitting while it is still null.
     */
    private RCTEventEmitter emitter;

    @Override
    protected FunctionTipBottomView createViewInstance(ThemedReactContext context) {
        emitter = context.getJSModule(RCTEventEmitter.class);

        FunctionTipBottomView view;
        // An Activity context is used when one is attached; otherwise the themed React context
        // itself becomes the view's context.
        if (context.hasCurrentActivity()) {
            view = new FunctionTipBottomView(context.getCurrentActivity());
        } else {
            view = new FunctionTipBottomView(context);
        }
        return view;
    }

    @ReactProp(name = "showId")
    public void setShowId(FunctionTipBottomView view, String showId) {
        // 是否要显示
        boolean isShow = ModuleRouter.getService(WebViewCallback.class).isSupported(showId);
        if (isShow) {
            FunctionConfigure configure = HomePageConfigManager.getInstance().getFunctionConfig();
            if (configure != null) {
                Map<String, HomePageData> pageDataMap = configure.getAllIconMap();
                // Data and the close listener are set only when the config holds an entry for
                // showId, while the visibility set below depends on isShow alone.
                if (pageDataMap != null && pageDataMap.containsKey(showId)) {
                    HomePageData pageData = pageDataMap.get(showId);
                    view.setData(showId, pageData.getTitle(), pageData.getTopTipText(), pageData.getLabel(), pageData.getIconUrl());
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
    public void setThemeStyle(FunctionTipBottomView view, String style) {
        // Constant-first equals lets a null style fall through, and any value other than white,
        // black or default leaves the current theme unchanged.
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
        // Registers onCloseEvent as a bubbling event whose bubbled registration name is also
        // onCloseEvent, so JavaScript receives it through a prop of that name.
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

    private void sendOnCloseEvent(FunctionTipBottomView view) {
        if (emitter == null) {
            return;
        }
        WritableMap event = Arguments.createMap();
        // The payload echoes the showId stored by setData, and getId supplies the React tag that
        // routes the event to the matching JavaScript component.
        event.putString("showId", view.getShowId());
        emitter.receiveEvent(view.getId(), EVENT_NAME_CLOSE_TIP, event);
    }
}
