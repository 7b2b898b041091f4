// Stand-in for the React Native runtime's ReactInstanceManager (React Native is not served by any registry in a matching version): makes a React context with the packages' native modules and follows the screen's lifecycle; no JavaScript bundle runs.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Context applicationContext;
    private final List<ReactPackage> packages;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final DevSupportManager devSupportManager;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ReactContext currentContext;
    private LifecycleState lifecycleState;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private boolean creating;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, LifecycleState initialState,
                         NativeModuleCallExceptionHandler exceptionHandler, boolean useDeveloperSupport) {
        this.applicationContext = applicationContext;
        this.packages = packages;
        this.lifecycleState = initialState;
        this.exceptionHandler = exceptionHandler;
        this.devSupportManager = new DevSupportManager.Disabled(useDeveloperSupport);
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(packages);
    }

    public boolean hasStartedCreatingInitialContext() {
        return creating;
    }

    /** Makes the context and its native modules, then tells the listeners on the UI thread. */
    public void createReactContextInBackground() {
        creating = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReactApplicationContext context = new ReactApplicationContext(applicationContext);
                List<NativeModule> modules = new ArrayList<>();
                try {
                    for (ReactPackage p : packages) {
                        modules.addAll(p.createNativeModules(context));
                    }
                } catch (Exception e) {
                    if (exceptionHandler == null) {
                        throw e;
                    }
                    exceptionHandler.handleException(e);
                }
                final CatalystInstanceImpl instance = new CatalystInstanceImpl(modules);
                context.initializeWithInstance(instance);
                Log.i(TAG, "React Native runtime not available: native modules only, no JavaScript");
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.initialize();
                        currentContext = context;
                        if (lifecycleState == LifecycleState.RESUMED && currentActivity != null) {
                            context.onHostResume(currentActivity);
                        }
                        for (ReactInstanceEventListener l : listeners) {
                            l.onReactContextInitialized(context);
                        }
                    }
                });
            }
        }, "create_react_context").start();
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        currentActivity = activity;
        backBtnHandler = handler;
        lifecycleState = LifecycleState.RESUMED;
        ReactContext context = currentContext;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
        ReactContext context = currentContext;
        if (context != null) {
            context.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_CREATE;
            ReactContext context = currentContext;
            if (context != null) {
                context.onHostDestroy();
            }
            currentActivity = null;
        }
    }

    /** With no JavaScript to ask, the back press goes straight to the screen. */
    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactContext context = currentContext;
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        ReactContext context = currentContext;
        if (context != null) {
            context.onNewIntent(intent);
        }
    }

    public void destroy() {
        ReactContext context = currentContext;
        currentContext = null;
        if (context != null && context.getCatalystInstance() instanceof CatalystInstanceImpl) {
            ((CatalystInstanceImpl) context.getCatalystInstance()).destroy();
        }
    }
}
