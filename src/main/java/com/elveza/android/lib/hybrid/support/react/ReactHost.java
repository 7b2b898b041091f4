/*
 * Runs a React Native instance as a HybridEngine. loadBundle makes sure the native libraries are
 * loaded, builds a ReactInstanceManager with a fixed set of packages plus the caller's, and
 * reports readiness or errors through the stored EngineCallback. The host activity's resume,
 * pause, destroy, back press and activity result go to the manager once it exists; each such
 * method copies the volatile manager into a local and does nothing when it is null. Two subclasses
 * choose the bundle source: a developer-support build from an asset bundle, or a bundle file
 * inside the given directory.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.beefe.picker.PickerViewPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.elveza.android.lib.hybrid.core.HybridBridge;
import com.elveza.android.lib.hybrid.core.HybridEngine;
import com.elveza.android.lib.hybrid.core.HybridLog;
import com.elveza.android.lib.hybrid.core.HybridOptions;
import com.elveza.android.lib.hybrid.core.HybridView;
import com.elveza.android.lib.hybrid.core.ModuleProvider;
import com.elveza.android.lib.hybrid.core.font.FontDescriptor;
import com.elveza.android.lib.hybrid.support.react.adapter.ReactConfig;
import com.elveza.android.lib.hybrid.support.react.module.ExceptionsManagerReactModule;
import com.elveza.android.lib.hybrid.support.react.module.HybridBridgeReactModule;
import com.elveza.android.lib.hybrid.support.react.plugin.design.ReactDesignPlugin;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import java.io.File;
import java.util.List;

/**
 * Subclasses supply the main component name, a builder already set with a bundle source, and the
 * font descriptor placed into each hybrid context.
 */
public abstract class ReactHost implements HybridEngine {
    private final Application application;
    private final List<ReactPackage> packages;
    private final List<ModuleProvider> plugins;
    private final ReactContextConfigurer contextConfigurer;
    /**
     * True only while invokeDefaultOnBackPressed is running activity.onBackPressed. onBackPressed
     * checks it, so a press that React has passed back to the activity is not sent into React
     * again.
     */
    private boolean backPressInvoked;
    /**
     * Passed to the manager on every onHostResume; React calls invokeDefaultOnBackPressed when
     * JavaScript does not handle a back press.
     */
    private final DefaultHardwareBackBtnHandler backPressHandler = new DefaultHardwareBackBtnHandler() {
        @Override
        public void invokeDefaultOnBackPressed() {
            Activity activity = currentActivity();
            if (activity != null) {
                backPressInvoked = true;
                // The finally resets the flag even when onBackPressed throws, so later presses
                // still reach React.
                try {
                    activity.onBackPressed();
                } finally {
                    backPressInvoked = false;
                }
            }
        }

        // Finds the activity through the live React context rather than holding one, and returns
        // null before a context exists or after destroy.
        private Activity currentActivity() {
            ReactInstanceManager manager = reactInstanceManager;
            if (manager != null) {
                ReactContext context = manager.getCurrentReactContext();
                if (context != null) {
                    return context.getCurrentActivity();
                }
            }
            return null;
        }
    };

    /**
     * Written by loadBundle and destroy and read from React callbacks, which can arrive on other
     * threads.
     */
    private volatile HybridEngine.EngineCallback listener;
    private volatile ReactInstanceManager reactInstanceManager;

    ReactHost(
            Application application,
            List<ReactPackage> packages,
            List<ModuleProvider> plugins,
            ReactContextConfigurer contextConfigurer
    ) {
        this.application = application;
        this.packages = packages;
        this.plugins = plugins;
        this.contextConfigurer = contextConfigurer;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    protected abstract String getMainComponentName();
    protected abstract ReactInstanceManagerBuilder createBuilder(File bundleDir);
    protected abstract FontDescriptor createFontDescriptor();

    /**
     * Fatal errors go to onLoadError and the rest to onRuntimeError; before loadBundle has stored
     * a callback, errors are dropped.
     */
    void reportError(Throwable error, boolean isFatal) {
        if (listener != null) {
            if (isFatal) {
                listener.onLoadError(error);
            } else {
                listener.onRuntimeError(error);
            }
        }
    }

    @Override
    public void loadBundle(
            File bundleDir,
            HybridOptions options,
            final HybridEngine.EngineCallback callback
    ) {
        // The callback is stored first so that a failure in the library loading below can be
        // reported.
        this.listener = callback;

        try {
            // On ReactSoException the load stops here: the error is reported as a non-fatal
            // runtime error and no manager is built.
            ReactLoader.getInstance().initAndWait(application);
        } catch (ReactSoException e) {
            reportError(e, false);
            return;
        }

        // The subclass builder already carries the bundle source. The built-in packages are added
        // in this order and the caller's packages last. The BEFORE_CREATE starting state is the
        // one onActivityPaused checks for.
        ReactInstanceManagerBuilder builder = createBuilder(bundleDir)
                .setApplication(application)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .addPackage(new MainReactPackage())
                .addPackage(new LottiePackage())
                .addPackage(new ReactDesignPlugin())
                .addPackage(new RNCViewPagerPackage())
                .addPackage(new FastImageViewPackage())
                .addPackage(new RNGestureHandlerPackage())
                .addPackage(new LinearGradientPackage())
                .addPackage(new PickerViewPackage())
                .addPackage(new HybridModulesPackage())
                .addPackages(packages);

        final ReactInstanceManager instance = builder.build();
        // The field is set before the context starts, so createExceptionsManagerModule, called
        // while the context is created, can reach this manager and its dev support manager.
        reactInstanceManager = instance;

        instance.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                // The listener removes itself, so onReady is sent once for the first context and
                // not again if the context is recreated.
                instance.removeReactInstanceEventListener(this);
                listener.onReady();
            }
        });

        // Context creation runs in the background, so loadBundle returns before onReady arrives.
        instance.createReactContextInBackground();
    }

    @Override
    public void destroy() {
        // Clearing the field makes createView return null and turns the forwarding methods into
        // no-ops until loadBundle runs again.
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
    }

    @Override
    public HybridView createView(Context context) {
        // Each view is a new ReactHybridInstance on the shared manager, using the component name
        // the subclass returns at call time.
        return reactInstanceManager == null ? null : new ReactHybridInstance(context, reactInstanceManager, getMainComponentName());
    }

    @Override
    public boolean sendEvent(String name, Bundle data) {
        ReactInstanceManager manager = reactInstanceManager;
        if (manager != null) {
            ReactContext context = manager.getCurrentReactContext();
            if (context != null) {
                DeviceEventManagerModule.RCTDeviceEventEmitter emitter = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                if (emitter != null) {
                    emitter.emit(name, data != null ? Arguments.fromBundle(data) : Arguments.createMap());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ReactInstanceManager manager = reactInstanceManager;
        if (manager != null) {
            // The back handler is passed with each resume so React can hand unhandled back presses
            // to the current activity.
            manager.onHostResume(activity, backPressHandler);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        final ReactInstanceManager manager = reactInstanceManager;
        if (manager != null) {
            // A manager still in BEFORE_CREATE is first resumed with this activity, so the pause
            // below starts from a resumed state.
            if (manager.getLifecycleState() == LifecycleState.BEFORE_CREATE) {
                manager.onHostResume(activity, backPressHandler);
            }
            try {
                // If React tracks a different activity, the manager is first resumed with the one
                // being paused, so onHostPause receives its current activity; the mismatch is
                // logged.
                if (manager.getCurrentReactContext() != null
                        && manager.getCurrentReactContext().getCurrentActivity() != activity) {
                    manager.onHostResume(activity, backPressHandler);
                    final Activity contextActivity = manager.getCurrentReactContext().getCurrentActivity();
                    HybridLog.logError(
                            "Pausing an activity that is not the current activity, this is incorrect! " +
                                    "Current activity: " + (contextActivity != null ? contextActivity.toString() : "null ") +
                                    "Paused activity: " + (activity != null ? activity.toString() : "null")
                    );
                }

                manager.onHostPause(activity);
            } catch (Throwable e) {
                HybridLog.logErrorWithCause(e.getMessage(), e);
                reportError(e, true);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ReactInstanceManager manager = reactInstanceManager;
        if (manager != null) {
            // The manager stays referenced after onHostDestroy; only destroy releases it.
            manager.onHostDestroy(activity);
        }
    }

    @Override
    public boolean onBackPressed() {
        ReactInstanceManager manager = reactInstanceManager;
        // Returns true whenever React receives the press. It returns false when no manager exists
        // or when invokeDefaultOnBackPressed is handing the press back.
        if (!backPressInvoked && manager != null) {
            manager.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactInstanceManager manager = reactInstanceManager;
        if (manager != null) {
            // true means the result was forwarded, not that any module handled it.
            manager.onActivityResult(activity, requestCode, resultCode, data);
            return true;
        }
        return false;
    }

    /**
     * Always uses developer support. The factory passes its name argument as moduleName and its
     * own moduleName as mainModulePath.
     */
    static class DevReactHost extends ReactHost {
        private final String mainModulePath, componentName;
        private final String moduleName;

        DevReactHost(
                Application application,
                String moduleName,
                String mainModulePath,
                String componentName,
                List<ReactPackage> packages,
                List<ModuleProvider> plugins,
                ReactContextConfigurer contextConfigurer
        ) {
            super(application, packages, plugins, contextConfigurer);

            this.moduleName = moduleName;
            this.mainModulePath = mainModulePath;
            this.componentName = componentName;
        }

        @Override
        protected String getMainComponentName() {
            return componentName;
        }

        @Override
        protected ReactInstanceManagerBuilder createBuilder(File bundleDir) {
            // The bundle comes from a fixed asset path, and setJSMainModulePath names the module
            // requested from the development server.
            return ReactInstanceManager.builder()
                    .setUseDeveloperSupport(true)
                    .setJSBundleFile("assets://hybrid/react/bundles/dev/index.bundle")
                    .setJSMainModulePath(mainModulePath);
        }

        @Override
        protected FontDescriptor createFontDescriptor() {
            // Built from the module name and the fixed string rn, independent of any options given
            // to loadBundle.
            return new ReactConfig(
                    moduleName, "rn", null,
                    true
            );
        }
    }

    static class BundleReactHost extends ReactHost {
        private final String bundleFileName;
        private final String defaultComponentName;
        /**
         * Options from the latest loadBundle, read by getMainComponentName and
         * createFontDescriptor.
         */
        private HybridOptions config;

        BundleReactHost(
                Application application,
                String defaultBundleFileName,
                String defaultComponentName,
                List<ReactPackage> packages,
                List<ModuleProvider> plugins,
                ReactContextConfigurer contextConfigurer
        ) {
            super(application, packages, plugins, contextConfigurer);
            bundleFileName = defaultBundleFileName;
            this.defaultComponentName = defaultComponentName;
        }

        @Override
        public void loadBundle(File bundleDir, HybridOptions options, EngineCallback callback) {
            // Stored before super.loadBundle because the package's createHybridContext calls
            // createFontDescriptor, which reads config.
            this.config = options;
            super.loadBundle(bundleDir, options, callback);
        }

        @Override
        protected String getMainComponentName() {
            HybridOptions config = this.config;
            if (config != null) {
                // A mainComponent parameter is trimmed and used when non-empty: " Home " gives
                // Home, while a missing or all-space value falls back to defaultComponentName.
                String componentName = config.getParam("mainComponent");
                if (componentName != null) {
                    componentName = componentName.trim();
                    if (componentName.length() != 0) {
                        return componentName;
                    }
                }
            }
            return defaultComponentName;
        }

        @Override
        protected ReactInstanceManagerBuilder createBuilder(File bundleDir) {
            // The bundle path is the configured file name inside bundleDir; for example, directory
            // d with index.android.bundle gives d/index.android.bundle.
            String basePath = new File(bundleDir, bundleFileName).getAbsolutePath();
            return ReactInstanceManager.builder()
                    .setJSBundleFile(basePath)
                    .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                        @Override
                        public void handleException(Exception e) {
                            reportError(e, false);
                        }
                    });
        }

        @Override
        protected FontDescriptor createFontDescriptor() {
            return new ReactConfig(
                    config.url, config.title, config.subtitle,
                    false
            );
        }
    }

    /**
     * An inner class, so module creation can reach this host's configurer, plugins, manager and
     * error reporting.
     */
    private class HybridModulesPackage extends ReactPackageBase {
        @Override
        HybridReactContext createHybridContext(ReactApplicationContext reactContext) {
            HybridReactContext hybridReactContext = new HybridReactContext(reactContext);
            // The font descriptor is added before the configurer runs, so a configurer can read or
            // replace it.
            hybridReactContext.putExtra(FontDescriptor.class, createFontDescriptor());
            ReactContextConfigurer contextConfigurer = ReactHost.this.contextConfigurer;
            if (contextConfigurer != null) {
                contextConfigurer.configureContext(hybridReactContext);
            }
            return hybridReactContext;
        }

        @Override
        ExceptionsManagerReactModule createExceptionsManagerModule() {
            ReactInstanceManager manager = reactInstanceManager;
            // The dev support manager is read when the module is created and is null only when no
            // manager is set at that moment.
            DevSupportManager devSupportManager = manager != null ? manager.getDevSupportManager() : null;
            return new ExceptionsManagerReactModule(devSupportManager, new ExceptionsManagerReactModule.ExceptionCallbacks() {
                @Override
                public void onError(Exception e) {
                    // Errors from this exceptions module are reported as fatal.
                    reportError(e, true);
                }
            });
        }

        @Override
        HybridBridgeReactModule createHybridBridgeModule(HybridReactContext contextAdapter) {
            // Each bridge module uses the package's hybrid context and the host's plugin list.
            return new HybridBridgeReactModule(new HybridBridge(contextAdapter, plugins));
        }
    }
}
