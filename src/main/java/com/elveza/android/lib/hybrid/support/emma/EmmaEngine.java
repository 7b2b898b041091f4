/*
 * Wraps one React Native instance that runs an Emma bundle together with its native context. The
 * constructor builds the native bridge context first, since the React package needs it, then the
 * instance manager, forces a JS reload and creates the host view. start creates the React context
 * in the background and reports onInitialized once, and native bridge events reach JS as
 * "onEmmaEvent". Debug mode loads a dev bundle from assets with developer support; otherwise the
 * bundle file comes from the bundle directory and native module errors go to the listener.
 */
package com.elveza.android.lib.hybrid.support.emma;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.host.EmmaHost;
import com.elveza.android.lib.emma.host.EmmaInfo;
import com.elveza.android.lib.emma.host.FileHost;
import com.elveza.android.lib.emma.host.impl.AbstractEmmaInfo;
import com.elveza.android.lib.emma.host.impl.FileBackedHost;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.hybrid.core.HybridOptions;
import com.elveza.android.lib.hybrid.support.emma.EmmaParams.BundleConfig;
import com.elveza.android.lib.hybrid.support.emma.EmmaParams.RuntimeOptions;
import com.elveza.android.lib.hybrid.support.emma.bridge.EmmaReactHost;
import com.elveza.android.lib.hybrid.support.react.module.ExceptionsManagerReactModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DevInternalSettings;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;

public class EmmaEngine {

    /**
     * True only while the back handler is calling the activity's own onBackPressed.
     */
    private boolean handlingBack;
    private EmmaReactHost hostBridge;
    private final EmmaApplicationView hostInstance;
    private final ReactInstanceManager reactManager;
    private final EmmaAppContext nativeBridge;
    private final RuntimeOptions bundleOptions;
    private final BundleConfig configParams;
    private final Listener listener;
    private final HybridOptions hybridConfig;

    EmmaEngine(Application application, File bundleDir, HybridOptions config, BundleConfig configParams, RuntimeOptions bundleOptions, Listener listener) {
        // Created before the native bridge, because createNativeBridge registers it as the
        // EmmaHost extra.
        this.hostBridge = new EmmaReactHost(this);
        this.listener = listener;
        this.configParams = configParams;
        this.bundleOptions = bundleOptions;
        // Assigned before createNativeBridge, which passes it to the EmmaAppContext.
        this.hybridConfig = config;
        nativeBridge = createNativeBridge(application, bundleDir);
        // Must come after nativeBridge is set, since the React package built there wraps it.
        reactManager = createReactManager(application, bundleDir);
        // 每次进入后都reload js
        reactManager.getDevSupportManager().handleReloadJS();
        hostInstance = new EmmaApplicationView(nativeBridge, this, configParams.componentName);
    }

    public EmmaApplicationView getHostInstance() {
        return hostInstance;
    }

    private EmmaAppContext createNativeBridge(Application application, File bundleDir) {
        // 1 in debug and 0 otherwise, passed to the context as its mode.
        int mode = bundleOptions.debug ? 1 : 0;
        EmmaAppContext bridge = new EmmaAppContext(application, mode, bundleOptions.name,
                new NativeBridge() {
                    @Override
                    protected void dispatchEvent(String type, String params) {
                        // Each bridge event becomes a map with "type" and "message" keys emitted
                        // as "onEmmaEvent"; it is dropped while no React context exists.
                        WritableMap map = Arguments.createMap();
                        map.putString("type", type);
                        map.putString("message", params);
                        emitEventToJs("onEmmaEvent", map);
                    }
                }, configParams.plugin, hybridConfig);
        bridge.putExtra(EmmaHost.class, hostBridge);
        if (bundleOptions.debug) {
            bridge.putExtra(EmmaInfo.class, new AbstractEmmaInfo() {
                @Override
                public String getTitle() {
                    // Reads reactManager only when called, so this works although the field is
                    // still unassigned while this method runs.
                    return reactManager.getDevSupportManager().getDevSettings()
                            .getPackagerConnectionSettings()
                            .getDebugServerHost();
                }
            });
        } else {
            // Release mode serves files from the "app" subfolder of the bundle directory.
            bridge.putExtra(FileHost.class, new FileBackedHost(new File(bundleDir, "app")));
        }
        return bridge;
    }

    private ReactInstanceManager createReactManager(Application application, File bundleDir) {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
        if (bundleOptions.debug) {
            builder.setUseDeveloperSupport(true);
            builder.setJSBundleFile("assets://hybrid/react/bundles/dev/index.bundle");
            // The main module path is the bundle name, "index" with the builder defaults.
            builder.setJSMainModulePath(configParams.bundleName);
        } else {
            builder.setUseDeveloperSupport(false);
            builder.setJSBundleFile(new File(bundleDir, configParams.bundleFile).getAbsolutePath());
            // Only in release are native module call exceptions routed to the listener, as
            // non-load errors.
            builder.setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                @Override
                public void handleException(Exception e) {
                    if (listener != null) {
                        listener.onError(e, false);
                    }
                }
            });
        }
        builder.setApplication(application);
        // Starting at BEFORE_CREATE makes pause skip onHostPause until a resume has moved the
        // lifecycle on.
        builder.setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        builder.addPackage(new MainReactPackage());
        builder.addPackage(
                new AbstractEmmaReactPackage(nativeBridge) {
                    @Override
                    ExceptionsManagerReactModule getExceptionsManagerModule() {
                        // reactManager stays null until build returns and the field is assigned,
                        // so a call before then gets no dev support manager.
                        DevSupportManager devSupport = reactManager != null ? reactManager.getDevSupportManager() : null;
                        return new ExceptionsManagerReactModule(devSupport, new ExceptionsManagerReactModule.ExceptionCallbacks() {
                            @Override
                            public void onError(Exception e) {
                                // JS exceptions reported through this module count as load errors.
                                listener.onError(e, true);
                            }
                        });
                    }
                }
        );
        return builder.build();
    }

    void start() {
        reactManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                // Removes itself first, so onInitialized fires only once even if a context is
                // created again.
                reactManager.removeReactInstanceEventListener(this);
                listener.onInitialized();
            }
        });
        reactManager.createReactContextInBackground();
    }

    void destroyEngine() {
        // Releases view wrappers and unmounts the root view before the manager is destroyed.
        nativeBridge.getViewManager().releaseWrappers();
        hostInstance.unmountApplication();
        reactManager.destroy();
    }

    boolean sendEvent(String event, Bundle params) {
        // A null bundle sends an empty map; returns false when no React context or emitter exists.
        return emitEventToJs(event, params != null ? Arguments.fromBundle(params) : null);
    }

    private boolean emitEventToJs(String eventName, ReadableMap params) {
        ReactContext reactContext = reactManager.getCurrentReactContext();
        if (reactContext != null) {
            DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            if (eventEmitter != null) {
                eventEmitter.emit(eventName, params != null ? params : Arguments.createMap());
                return true;
            }
        }
        return false;
    }

    void resume(Activity activity) {
        // The activity is tracked and set on the native context before the manager resumes, with
        // backHandler as the default back handler.
        hostBridge.trackActivity(activity);
        nativeBridge.setActivity(activity);
        reactManager.onHostResume(activity, backHandler);
    }

    void pause(Activity activity) {
        if (reactManager.getLifecycleState() != LifecycleState.BEFORE_CREATE) {
            reactManager.onHostPause(activity);
        }
        hostBridge.trackActivity(activity);
    }

    void destroyActivity(Activity activity) {
        reactManager.onHostDestroy(activity);
    }

    boolean onBackPressed() {
        // Normally hands the press to React and reports it handled; during the back handler's own
        // call it returns false, so the nested press is not passed to React again.
        if (!handlingBack) {
            reactManager.onBackPressed();
            return true;
        }
        return false;
    }

    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent params) {
        reactManager.onActivityResult(activity, requestCode, resultCode, params);
        // Always reports the result as handled.
        return true;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactManager;
    }

    private final DefaultHardwareBackBtnHandler backHandler = new DefaultHardwareBackBtnHandler() {
        @Override
        public void invokeDefaultOnBackPressed() {
            // Uses the React context's current activity; nothing happens when there is none.
            Activity activity = currentActivity();
            if (activity != null) {
                handlingBack = true;
                try {
                    activity.onBackPressed();
                } finally {
                    // The finally clears the flag even if onBackPressed throws, so later presses
                    // still reach React.
                    handlingBack = false;
                }
            }
        }

        private Activity currentActivity() {
            ReactContext context;
            ReactInstanceManager manager = reactManager;
            if (manager != null && (context = manager.getCurrentReactContext()) != null) {
                return context.getCurrentActivity();
            }
            return null;
        }
    };

    public interface Listener {
        void onInitialized();

        /**
         * fromLoad is true for errors from the JS exceptions module and false for native module
         * call errors.
         */
        void onError(Throwable throwable, boolean fromLoad);
    }
}
