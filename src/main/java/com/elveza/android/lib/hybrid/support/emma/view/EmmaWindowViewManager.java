/*
 * Exposes EmmaWindowView to React Native JavaScript and ties each window's lifecycle to the window
 * stack, the floating video layer and the capsule view in the shared EmmaAppContext. JavaScript
 * props set the window id, path and flags on the view. The unload and startUnloading commands
 * reach receiveCommand and call into the view. When a view reports it has hidden, its listener
 * closes the keyboard and onUnloadComplete sends an onUnloadComplete event back to JavaScript,
 * carrying a stash flag derived from the floating video state.
 */
package com.elveza.android.lib.hybrid.support.emma.view;

import android.app.Activity;
import android.view.animation.Animation;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.host.CapsuleHost;
import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.view.bullet.CapsuleView;
import com.elveza.android.lib.emma.view.bullet.floatinglayer.FloatingVideoManager;
import com.elveza.android.lib.hybrid.support.emma.EmmaWindowStackManager;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;

import java.util.Map;

public class EmmaWindowViewManager extends ReactViewManager {
    private static final String NAME = "EmmaWindowView";
    private static final String EVENT_ONUNLOAD_COMPLETE = "onUnloadComplete";

    private static final int COMMAND_UNLOAD = 0;
    private static final int COMMAND_START_UNLOAD = 1;

    /**
     * Shared app context that supplies keyboard closing, the host activity and the CapsuleHost
     * extra; every view this manager creates uses the same one.
     */
    private final EmmaAppContext mEmmaApplicationContext;


    public EmmaWindowViewManager(EmmaAppContext application) {
        mEmmaApplicationContext = application;
    }


    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
        // Each view gets its own listener instance, so showedVideo below is tracked per window,
        // not across windows.
        return new EmmaWindowView(reactContext, new EmmaWindowView.WindowListener() {
            // Set in onWindowPause from tryShowVideo and cleared once onWindowHide has reported
            // it, so a value from one pause and hide cycle does not carry into the next.
            private boolean showedVideo;

            @Override
            public void onWindowShow(EmmaWindowView window) {
                EmmaWindowStackManager.getInstance().pushWindow(window);

                // A window clears the floating video registered under its page id when it is shown
                // only if it contains a video view itself.
                if (EmmaWindowStackManager.findVideoView(window) != null) {
                    FloatingVideoManager.getInstance().clearFor(mEmmaApplicationContext, window.getPageId());
                }
            }

            @Override
            public void onWindowPause(EmmaWindowView window, boolean follow) {
                // The stack is told about the pause before the floating video is tried, and follow
                // is passed unchanged to both.
                EmmaWindowStackManager.getInstance().onWindowPause(window, follow);

                // 尝试显示浮层视频
                showedVideo = FloatingVideoManager.getInstance().tryShowVideo(mEmmaApplicationContext, window, follow);
            }

            @Override
            public void onWindowHide(EmmaWindowView window) {
                EmmaLog.logInfo(EmmaWindowViewManager.NAME, "EmmaWindowView " + window.hashCode() + " onHideSelfComplete");
                // closeKeyboard is called before the unload event goes out, so JavaScript handling
                // onUnloadComplete runs after it.
                mEmmaApplicationContext.closeKeyboard(window, null);
                // 通知卸载完成
                onUnloadComplete(window, showedVideo);
                // Reset after reporting, so the next hide on this view starts from false unless
                // another pause shows a video.
                showedVideo = false;
            }

            @Override
            public void onAlphaAnimation(Animation animation) {
                // The capsule view runs the window's alpha animation only when a CapsuleHost extra
                // is registered; without one the animation is dropped.
                CapsuleHost capsuleHost = mEmmaApplicationContext.getExtra(CapsuleHost.class);
                if (capsuleHost != null) {
                    capsuleHost.getCapsuleView().startAnimation(animation);
                }
            }

            // Unloading clears whatever floating video is kept under this window's page id.
            @Override
            public void onWindowUnload(EmmaWindowView window) {
                // 清理对应视频
                FloatingVideoManager.getInstance().clearFor(mEmmaApplicationContext, window.getPageId());
            }
        });
    }

    @ReactProp(name = "navigationBarTextStyle")
    public void setnavigationBarTextStyle(ReactViewGroup view, String value) {
        // Props sent to plain ReactViewGroup instances are ignored, here and in the setters below.
        if (view instanceof EmmaWindowView) {
            CapsuleHost capsuleHost = mEmmaApplicationContext.getExtra(CapsuleHost.class);
            if (capsuleHost != null) {
                CapsuleView capsuleView = capsuleHost.getCapsuleView();
                // Any value other than the exact string black, including null, counts as light.
                // For black, light is false, the capsule gets theme 0 and setLightStatusBar
                // receives true. For white or null, the capsule gets theme 1 and setLightStatusBar
                // receives false.
                boolean light = !"black".equals(value);
                capsuleView.setTheme(light ? 1 : 0);

                // 状态栏字体颜色
                Activity activity = mEmmaApplicationContext.getHostActivity();
                // With no current host activity the status bar is left untouched, while the
                // capsule theme still changes.
                if (activity != null) {
                    DeviceUtils.setLightStatusBar(activity, !light);
                }
            }
        }
    }

    /**
     * When JavaScript removes this prop, React Native calls the setter with the default true; the
     * same holds for animate and visible.
     */
    @ReactProp(name = "activable", defaultBoolean = true)
    public void setActivable(ReactViewGroup view, boolean value) {
        if (view instanceof EmmaWindowView) {
            ((EmmaWindowView)view).setActivable(value);
        }
    }

    @ReactProp(name = "active")
    public void setActive(ReactViewGroup view, boolean value) {
        if (view instanceof EmmaWindowView) {
            ((EmmaWindowView)view).setActive(value);
        }
    }

    @ReactProp(name = "animate", defaultBoolean = true)
    public void setAnimate(ReactViewGroup view, boolean value) {
        if (view instanceof EmmaWindowView) {
            ((EmmaWindowView)view).setAnimate(value);
        }
    }

    @ReactProp(name = "visible", defaultBoolean = true)
    public void setVisible(ReactViewGroup view, boolean value) {
        if (view instanceof EmmaWindowView) {
            ((EmmaWindowView)view).setVisible(value);
        }
    }

    /**
     * The window id becomes the view's page id, which is the key onUnloadComplete and the floating
     * video calls compare against.
     */
    @ReactProp(name = "windowId")
    public void setWindowId(ReactViewGroup view, String value) {
        if (view instanceof EmmaWindowView) {
            ((EmmaWindowView)view).setPageId(value);
        }
    }

    @ReactProp(name = "windowUrl")
    public void setPath(ReactViewGroup view, String value) {
        if (view instanceof EmmaWindowView) {
            ((EmmaWindowView)view).setPagePath(value);
        }
    }

    @Override
    public Map<String,Integer> getCommandsMap() {
        // JavaScript refers to commands by these names, and React Native maps them to the ids that
        // receiveCommand switches on.
        return MapBuilder.of(
                "unload", COMMAND_UNLOAD,
                "startUnloading", COMMAND_START_UNLOAD
        );
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Registers onUnloadComplete as a bubbling event whose handler prop has the same name,
        // matching the name dispatchEvent emits.
        return MapBuilder.<String, Object>builder().put(
                EVENT_ONUNLOAD_COMPLETE,
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", EVENT_ONUNLOAD_COMPLETE)
                )
        ).build();
    }

    @Override
    public void receiveCommand(ReactViewGroup root, int commandId, ReadableArray args) {
        // Commands aimed at other view types, and unknown ids, are ignored without error.
        switch (commandId) {
            case COMMAND_UNLOAD:
                if (root instanceof EmmaWindowView) {
                    unload((EmmaWindowView) root, args);
                }
                break;
            case COMMAND_START_UNLOAD:
                if (root instanceof EmmaWindowView) {
                    startUnloading((EmmaWindowView) root, args);
                }
                break;
            default:
                break;
        }
    }

    private void unload(EmmaWindowView view, ReadableArray args) {
        // The command needs a map as its first argument; a null, empty or differently typed
        // argument list makes it a no-op.
        if (args == null || args.size() == 0 || args.getType(0) != ReadableType.Map) {
            return;
        }
        ReadableMap map = args.getMap(0);
        // Any Throwable from reading the map or from view.unload is caught and printed, not
        // propagated out of receiveCommand.
        try {
            //noinspection unused
            String windowId = map.getString("window");
            view.unload();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void startUnloading(EmmaWindowView view, ReadableArray args) {
        if (args == null || args.size() == 0 || args.getType(0) != ReadableType.Map) {
            return;
        }
        ReadableMap map = args.getMap(0);
        //noinspection unused
        String windowId = map.getString("window");
        // The animate flag read from the map is passed straight to startUnload.
        boolean animate = map.getBoolean("animate");
        view.startUnload(animate);
    }

    /**
     * Package-private and called from each listener's onWindowHide.
     */
    void onUnloadComplete(EmmaWindowView view, boolean showedVideo) {
        WritableMap params = Arguments.createMap();
        String key = FloatingVideoManager.getInstance().getCurrentKey();
        // stash is true when the floating layer's current key equals this page id, or when the
        // last pause showed a video. For example, page a with current key a gives true even when
        // showedVideo is false. A null key with showedVideo false gives false.
        boolean stash = view.getPageId().equals(key) || showedVideo;
        params.putBoolean("stash", stash);

        EmmaLog.logInfo(NAME, "EmmaWindowView onUnloadComplete " + view.hashCode() + " stash:" + stash);
        dispatchEvent(view, EVENT_ONUNLOAD_COMPLETE, params);
    }

    private void dispatchEvent(EmmaWindowView view, String name, WritableMap params) {
        if (view == null) {
            return;
        }
        // The event targets the view's React tag from getId. A null view, context or emitter ends
        // the dispatch silently.
        ThemedReactContext context = (ThemedReactContext) view.getContext();
        if (context == null) {
            return;
        }
        RCTEventEmitter emitter = context.getJSModule(RCTEventEmitter.class);
        if (emitter == null) {
            return;
        }
        emitter.receiveEvent(view.getId(), name, params);
    }

}
