/*
 * Exposes EmmaWebViewContainer to React Native as the EmmaWebViewContainer component. Each
 * instance is initialised with the shared Emma app context and its own event listener, and is
 * destroyed when React drops it. JS props configure the container (window id, URL, visibility,
 * scroll events and pull-to-refresh), and JS commands arrive as integer ids that are turned into
 * container calls. Container callbacks travel back through dispatchEvent as bubbling events
 * addressed by the view's id, with scroll callbacks passing through a throttle first.
 */
package com.elveza.android.lib.hybrid.support.emma.view;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.util.ThrottledDispatcher;
import com.elveza.android.lib.emma.view.EmmaWebViewContainer;
import com.elveza.android.lib.hybrid.support.emma.EmmaWindowStackManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

public class EmmaWebViewContainerManager extends SimpleViewManager<EmmaWebViewContainer> {
    private final EmmaAppContext mEmmaApplicationContext;

    private static final String NAME = "EmmaWebViewContainer";

    /**
     * Each name is used as the event key, as its own bubbled registration name in the exported
     * constants, and as the name passed to receiveEvent.
     */
    private static final String EVENT_NAME_READY = "onWebViewReady";
    private static final String EVENT_NAME_ERROR = "onWebViewError";
    private static final String EVENT_NAME_PULL_DOWN_REFRESH = "onWebViewPullDownRefresh";
    private static final String EVENT_NAME_REACH_BOTTOM = "onWebViewReachBottom";
    private static final String EVENT_NAME_SCROLL = "onWebViewScroll";
    private static final String EVENT_NAME_MESSAGE = "onWebViewMessage";

    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_IS_REFRESH_BY_GESTRUE = "isRefreshByGesture";
    private static final String KEY_SCROLL_TOP = "scrollTop";

    /**
     * Integer ids JS sends back to receiveCommand; they must stay in step with the names returned
     * by getCommandsMap.
     */
    private static final int COMMAND_ITC = 0;
    private static final int COMMAND_START_PULL_DOWN_REFRESH = 1;
    private static final int COMMAND_STOP_PULL_DOWN_REFRESH = 2;

    public EmmaWebViewContainerManager(EmmaAppContext context) {
        mEmmaApplicationContext = context;
    }

    @Override
    public EmmaWebViewContainer createViewInstance(ThemedReactContext reactContext) {
        // A new listener is created for every container, so each container also gets its own
        // scroll throttle.
        EmmaWebViewContainer instance = new EmmaWebViewContainer(reactContext);
        instance.initialize(mEmmaApplicationContext, new WebViewEventListener());
        return instance;
    }

    @Override
    public void onDropViewInstance(EmmaWebViewContainer view) {
        super.onDropViewInstance(view);
        // The container is destroyed only after the base class has finished its own drop handling.
        view.destroy();
    }

    @ReactProp(name = "windowId")
    public void setId(EmmaWebViewContainer view, String id) {
        // Registration with the window stack manager runs on every windowId prop update, before
        // the container itself is told its id.
        EmmaWindowStackManager.getInstance().registerContainer(id, view);
        view.setPageId(id);

    }

    @ReactProp(name = "windowUrl")
    public void setPath(EmmaWebViewContainer view, String path) {
        view.setPagePath(path);
    }

    /**
     * 设置是否可见
     */
    @ReactProp(name = "visible", defaultBoolean = true)
    public void setVisible(EmmaWebViewContainer view, boolean visible) {
        view.setVisible(visible);
    }

    @ReactProp(name = "enableScrollEvent")
    public void setEnableScrollEvent(EmmaWebViewContainer view, boolean enable) {
        view.setNotifyScrollEvent(enable);
    }

    @ReactProp(name = "enablePullDownRefresh")
    public void setEnablePullDownRefresh(EmmaWebViewContainer view, boolean enable) {
        view.setPullToRefreshEnable(enable);
    }

    /**
     * Falls back to 50 when JS leaves the prop unset or resets it.
     */
    @ReactProp(defaultDouble = 50, name = "reachBottomDistance")
    public void setReachBottomDistance(EmmaWebViewContainer view, double distance) {
        view.setWebReachBottomDistance(distance);
    }

    /**
     * 支持的子事件
     */
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Every event is exported as bubbling under its own name, so a JS handler prop such as
        // onWebViewError receives it.
        return MapBuilder.<String, Object>builder()
                .put(EVENT_NAME_READY, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", EVENT_NAME_READY)))
                .put(EVENT_NAME_ERROR, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", EVENT_NAME_ERROR)))
                .put(EVENT_NAME_MESSAGE, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", EVENT_NAME_MESSAGE)))
                .put(EVENT_NAME_PULL_DOWN_REFRESH, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", EVENT_NAME_PULL_DOWN_REFRESH)))
                .put(EVENT_NAME_REACH_BOTTOM, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", EVENT_NAME_REACH_BOTTOM)))
                .put(EVENT_NAME_SCROLL, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", EVENT_NAME_SCROLL)))
                .build();
    }

    /**
     * 支持命令
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "itc", COMMAND_ITC,
                "startPullDownRefresh", COMMAND_START_PULL_DOWN_REFRESH,
                "stopPullDownRefresh", COMMAND_STOP_PULL_DOWN_REFRESH
        );
    }

    /**
     * 支持命令的调用
     */
    @Override
    public void receiveCommand(EmmaWebViewContainer root, int commandId, ReadableArray args) {
        // Unknown ids reach the default branch and are ignored.
        switch (commandId) {
            case COMMAND_ITC :
                itc(root, args);
                break;
            case COMMAND_START_PULL_DOWN_REFRESH :
                startPullDownRefresh(root);
                break;
            case COMMAND_STOP_PULL_DOWN_REFRESH :
                stopPullDownRefresh(root);
                break;
            default:
                break;
        }
    }
    //把第一个字符串参数交给容器处理
    private static void itc(EmmaWebViewContainer root, ReadableArray args) {
        // Anything other than a non-empty array starting with a string is dropped without error:
        // [] or [42] does nothing, while ['x', 1] passes 'x' and ignores the rest.
        if (args == null || args.size() == 0 || args.getType(0) != ReadableType.String) {
            return;
        }
        root.itc(args.getString(0));
    }

    private static void startPullDownRefresh(EmmaWebViewContainer root) {
        root.startPullToRefresh();
    }

    private static void stopPullDownRefresh(EmmaWebViewContainer root) {
        root.stopPullToRefresh();
    }

    /**
     * 向JS派发容器的事件
     */
    private static void dispatchEvent(EmmaWebViewContainer container, String eventName, WritableMap detail) {
        if (container == null) {
            return;
        }
        // The cast holds because createViewInstance builds every container from a
        // ThemedReactContext.
        ThemedReactContext reactContext = (ThemedReactContext) container.getContext();
        if (reactContext == null) {
            return;
        }
        RCTEventEmitter eventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        if (eventEmitter == null) {
            return;
        }
        // Addressed by the view's id, which React Native sets to the component's tag, so JS routes
        // the event to that component's handler.
        eventEmitter.receiveEvent(container.getId(), eventName, detail);
    }

    /**
     * WEBView的事件支持
     */
    private static class WebViewEventListener implements EmmaWebViewContainer.Listener {

        /**
         * Page start is not reported to JS.
         */
        @Override
        public void onPageStarted(EmmaWebViewContainer container) {

        }

        @Override
        public void onLoadStateChanged(EmmaWebViewContainer container, boolean success) {
            // Sent as the ready event whether the load succeeded or failed; the success flag is
            // not forwarded.
            dispatchEvent(container, EVENT_NAME_READY, null);
        }

        @Override
        public void onReceivedError(EmmaWebViewContainer container, int error, String message) {
            WritableMap map = Arguments.createMap();
            // The numeric error code is sent as a string, so -2 becomes "-2".
            map.putString(KEY_CODE, String.valueOf(error));
            map.putString(KEY_MESSAGE, message);
            dispatchEvent(container, EVENT_NAME_ERROR, map);
        }

        @Override
        public void onTitleChanged(EmmaWebViewContainer container, String title) {
            WritableMap map = Arguments.createMap();
            // Title changes reach JS as message events, with the title under the message key.
            map.putString(KEY_MESSAGE, title);
            dispatchEvent(container, EVENT_NAME_MESSAGE, map);
        }

        /**
         * Submitted scroll events go through a ThrottledDispatcher before accept builds the JS
         * payload; how many of them reach accept depends on that dispatcher.
         */
        private final ThrottledDispatcher<ScrollEvent> scrollThrottle = new ThrottledDispatcher<>(new ThrottledDispatcher.ValueCallback<ScrollEvent>() {
            @Override
            public void accept(ScrollEvent event) {
                WritableMap map = Arguments.createMap();
                map.putInt(KEY_SCROLL_TOP, event.scrollTop);
                dispatchEvent(event.container, EVENT_NAME_SCROLL, map);
            }
        });

        @Override
        public void onScrollChanged(EmmaWebViewContainer container, int l, int t, int oldl, int oldt) {
            // Only the new vertical offset is kept; the horizontal and previous offsets are
            // dropped.
            ScrollEvent event = new ScrollEvent();
            event.scrollTop = t;
            event.container = container;
            scrollThrottle.submit(event);
        }

        @Override
        public void onRefreshStateChanged(EmmaWebViewContainer container, boolean isRefreshByGesture) {
            WritableMap map = Arguments.createMap();
            // Tells JS whether the refresh was started by a user gesture.
            map.putBoolean(KEY_IS_REFRESH_BY_GESTRUE, isRefreshByGesture);
            dispatchEvent(container, EVENT_NAME_PULL_DOWN_REFRESH, map);
        }

        @Override
        public void onPageReady(EmmaWebViewContainer container) {
            // Page ready is reported to JS as the reach-bottom event, with an empty map as its
            // payload.
            dispatchEvent(container, EVENT_NAME_REACH_BOTTOM, Arguments.createMap());
        }

        /**
         * Pairs the offset with its container so the throttled callback knows which view to
         * dispatch to.
         */
        static class ScrollEvent {
            int scrollTop;
            EmmaWebViewContainer container;
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
