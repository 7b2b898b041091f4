/*
 * Wraps the application context for one mini-app, holding its id, mode, bridge, plugin and
 * options, and acting as a registry of host objects keyed by interface, which other methods read
 * back through getExtra. The constructor attaches each module from a new ModuleRegistry, then
 * creates the preloader and lifecycle listener. Keyboard requests queue callbacks that are drained
 * either by onKeyboardShow/onKeyboardHide or by delayed fallback tasks posted through ThreadUtils.
 * HostLifecycleListener forwards host events to the dispatch methods and drives the floating video
 * manager. In mode 0 the base URL comes from the FileHost directory; in other modes it comes from
 * EmmaInfo.
 */
package com.elveza.android.lib.emma;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.elveza.android.lib.emma.host.EmmaHost;
import com.elveza.android.lib.emma.host.EmmaInfo;
import com.elveza.android.lib.emma.host.FileHost;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.emma.module.core.EmmaPlugin;
import com.elveza.android.lib.emma.module.core.ModuleRegistry;
import com.elveza.android.lib.emma.util.ThreadUtils;
import com.elveza.android.lib.emma.view.bullet.floatinglayer.FloatingVideoManager;
import com.elveza.android.lib.emma.view.x5.EmmaX5WebViewPreloader;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridOptions;
import com.elveza.android.lib.hybrid.support.emma.EmmaWindowStackManager;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;
import com.elveza.android.lib.hybrid.support.emma.view.EmmaWindowView;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class EmmaAppContext extends HybridContextWrapper {

  /**
   * Stays null until setSessionId is called.
   */
  private String sessionId;
  private boolean keyboardShowing = false;
  /**
   * Keeps the last reported height after a hide, so a later fallback flush still passes that
   * value.
   */
  private int keyboardHeight;
  private final String appId;
  private final int mode;

  private final NativeBridge nativeBridge;
  private final HostLifecycleListener lifecycleListener;
  private final EmmaX5WebViewPreloader viewManager;

  private final HybridOptions hybridConfig;
  private final EmmaPlugin emmaPlugin;

  /**
   * Callbacks waiting for a show event, drained first-in first-out by flushShowCallbacks.
   */
  private Queue<KeyboardShowCallback> pendingShowCallbacks = new LinkedList<>();
  /**
   * Listeners waiting for a hide event, drained by flushHideCallbacks.
   */
  private Queue<KeyboardStateListener> pendingHideCallbacks = new LinkedList<>();
  /**
   * Keys are class names passed to putExtra/getExtra; every access locks on this map.
   */
  private final Map<String, Object> attributes = new HashMap<>();

  public EmmaAppContext(
      Application originalContext,
      int mode,
      String appId,
      NativeBridge nativeBridge,
      EmmaPlugin emmaPlugin,
      HybridOptions config) {
    super(originalContext);
    EmmaLog.logInfo("session", "EmmaApplicationContext create");
    this.appId = appId;
    this.mode = mode;
    this.nativeBridge = nativeBridge;
    this.emmaPlugin = emmaPlugin;
    this.hybridConfig = config;
    // Runs before viewManager and lifecycleListener are assigned, so getViewManager and
    // getLifecycleListener return null to a module during attach.
    initModules();
    viewManager = new EmmaX5WebViewPreloader(this);
    lifecycleListener = new HostLifecycleListener();
  }

  private void initModules() {
    ModuleRegistry registry = new ModuleRegistry();
    for (EmmaModule module : registry.getModules()) {
      module.attach(this);
    }
  }

  public HostLifecycleListener getLifecycleListener() {
    return lifecycleListener;
  }

  public String getAppId() {
    return appId;
  }

  /**
   * The empty string is returned only when there are no options; otherwise getParam's result is
   * passed through as is.
   */
  public String getFrameworkName() {
    if (this.hybridConfig != null) {
      return this.hybridConfig.getParam("frameworkName");
    }
    return "";
  }

  public String getFrameworkVersion() {
    if (this.hybridConfig != null) {
      return this.hybridConfig.getParam("frameworkVersion");
    }
    return "";
  }

  public int getMode() {
    return mode;
  }

  public boolean isDebugMode() {
    // Mode 1 means debug; getBaseUrl and getAppFilesDir treat mode 0 separately.
    return mode == 1;
  }

  /**
   * Returns false when the plugin, its environment or its host info is missing.
   */
  public boolean isPluginEnabled() {
    EmmaPlugin.HostEnvironment.HostInfo pluginInfo = findPluginInfo();
    if (pluginInfo != null) {
      return pluginInfo.enabled;
    }
    return false;
  }

  public String getPluginString1() {
    EmmaPlugin.HostEnvironment.HostInfo pluginInfo = findPluginInfo();
    if (pluginInfo != null) {
      return pluginInfo.pluginString1;
    }
    return "";
  }

  public String getPluginString2() {
    EmmaPlugin.HostEnvironment.HostInfo pluginInfo = findPluginInfo();
    if (pluginInfo != null) {
      return pluginInfo.pluginString2;
    }
    return "";
  }

  public String getPluginString3() {
    EmmaPlugin.HostEnvironment.HostInfo pluginInfo = findPluginInfo();
    if (pluginInfo != null) {
      return pluginInfo.pluginString3;
    }
    return "";
  }

  /**
   * Follows plugin, then host environment, then host info, and returns null at the first missing
   * link, so callers need only one null check.
   */
  private EmmaPlugin.HostEnvironment.HostInfo findPluginInfo() {
    if (emmaPlugin != null) {
      EmmaPlugin.HostEnvironment environment = emmaPlugin.getHostEnvironment();
      if (environment != null) {
        return environment.getHostInfo();
      }
    }
    return null;
  }

  public EmmaPlugin getEmmaPlugin() {
    return emmaPlugin;
  }

  public NativeBridge getNativeBridge() {
    return nativeBridge;
  }

  public String getSessionId() {
    return sessionId;
  }

  public HybridOptions getHybridConfig() {
    return hybridConfig;
  }

  public void setSessionId(String sessionId) {
    EmmaLog.logInfo("session", "EmmaApplicationContext setSessionId " + sessionId);
    this.sessionId = sessionId;
  }

  public EmmaX5WebViewPreloader getViewManager() {
    return viewManager;
  }

  public void onKeyboardShow(int keyboardHeight) {
    EmmaLog.logInfo("keyboard", "onKeyboardShow keyboardHeight:" + keyboardHeight);
    // State is stored before flushing, so callbacks see keyboardShowing as true and the new
    // height.
    this.keyboardShowing = true;
    this.keyboardHeight = keyboardHeight;

    flushShowCallbacks(keyboardHeight);
  }

  public void onKeyboardHide() {
    EmmaLog.logInfo("keyboard", "onKeyboardHide");
    this.keyboardShowing = false;

    flushHideCallbacks();
  }

  /**
   * The remaining size is read after each poll but before the callback runs, so the loop stops
   * after the last original entry even if a callback queues another. For example, with queue [A],
   * A is polled, size is 0, A queues B, and B waits for the next flush.
   */
  private void flushShowCallbacks(int keyboardHeight) {
    while (true) {
      KeyboardShowCallback callback = pendingShowCallbacks.poll();
      if (callback == null) {
        break;
      }
      int size = pendingShowCallbacks.size();
      callback.onKeyboardShown(keyboardHeight, keyboardShowing);
      if (size == 0) {
        break;
      }
    }
  }

  /**
   * Drains until empty, including listeners added during the loop; each receives the opposite of
   * keyboardShowing, which is true after onKeyboardHide.
   */
  private void flushHideCallbacks() {
    while (true) {
      KeyboardStateListener listener = pendingHideCallbacks.poll();
      if (listener == null) {
        break;
      }
      listener.onKeyboardState(!keyboardShowing);
    }
  }

  public void openKeyboard(final View view, final KeyboardShowCallback callback) {
    // When the keyboard is already up, the callback is answered at once with the stored height and
    // is never queued.
    if (keyboardShowing) {
      EmmaLog.logInfo("keyboard", "softkeyboard isShowing");
      if (callback != null) {
        callback.onKeyboardShown(keyboardHeight, keyboardShowing);
      }
    } else {
      if (callback != null) {
        pendingShowCallbacks.offer(callback);
      }

      ThreadUtils.post(
          new Runnable() {
            @Override
            public void run() {
              // A null view only skips the focus request; the input method is still toggled.
              if (view != null) {
                view.requestFocus(View.FOCUS_DOWN);
              }
              InputMethodManager imm =
                  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
              EmmaLog.logInfo("keyboard", "call open keyboard");
            }
          });

      // Flush pending callbacks even if no show event arrives
      ThreadUtils.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              flushShowCallbacks(keyboardHeight);
            }
          },
          2000);
    }
  }

  /**
   * A null callback is ignored; with delay of zero or less nothing is scheduled, so the callback
   * waits for onKeyboardShow or another flush.
   */
  public void postShowCallback(KeyboardShowCallback callback, int delay) {
    if (callback != null) {
      pendingShowCallbacks.offer(callback);
      if (delay > 0) {
        ThreadUtils.postDelayed(
            new Runnable() {
              @Override
              public void run() {
                flushShowCallbacks(keyboardHeight);
              }
            },
            delay);
      }
    }
  }

  /**
   * The 1000 ms fallback flush is scheduled only when isKeyboardShow is true; otherwise the
   * listener waits for onKeyboardHide.
   */
  public void postHideCallback(KeyboardStateListener listener, boolean isKeyboardShow) {
    if (listener != null) {
      pendingHideCallbacks.offer(listener);
      if (isKeyboardShow) {
        ThreadUtils.postDelayed(
            new Runnable() {
              @Override
              public void run() {
                flushHideCallbacks();
              }
            },
            1000);
      }
    }
  }

  /**
   * The listener and its fallback are queued before the hide request; view must not be null
   * because its window token is read.
   */
  public void closeKeyboard(View view, KeyboardStateListener listener) {
    postHideCallback(listener, true);
    // 隐藏软键盘
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /**
   * Separate from getHostActivity; written only by setActivity and read by getActivityRef.
   */
  private WeakReference<Activity> activityRef;
  @Override
  public Activity getHostActivity() {
    // Null when no EmmaHost has been registered through putExtra.
    EmmaHost container = getExtra(EmmaHost.class);
    return container != null ? container.getHostActivity() : null;
  }

  /**
   * Null clears the reference; a finishing activity is ignored, leaving any earlier reference in
   * place.
   */
  public void setActivity(Activity activity) {
    if (activity == null) {
      activityRef = null;
    } else {
      if (!activity.isFinishing()) {
        activityRef = new WeakReference<>(activity);
      }
    }
  }

  public Activity getActivityRef() {
    if (activityRef != null) {
      // The reference is weak, so this can return null once the activity is collected.
      return activityRef.get();
    }
    return null;
  }

  public ViewGroup getRootView() {
    EmmaHost container = getExtra(EmmaHost.class);
    return container != null ? container.getRootView() : null;
  }

  public String getBaseUrl() {
    // Mode 0 serves pages from the local files directory
    if (getMode() == 0) {
      File filesDir = getAppFilesDir();
      return filesDir != null ? "file://" + filesDir.toString() : "";
    } else {
      // Outside mode 0 an EmmaInfo must be registered, since its path is read without a null
      // check.
      EmmaInfo info = getExtra(EmmaInfo.class);
      return info.getPath();
    }
  }

  public File getAppFilesDir() {
    // Mode 0 needs a registered FileHost; other modes always return null.
    if (getMode() == 0) {
      FileHost host = getExtra(FileHost.class);
      return new File(host.getDir(), "files");
    } else {
      return null;
    }
  }

  @Override
  public <T> void putExtra(Class<T> clazz, T impl) {
    String name = clazz.getName();
    synchronized (attributes) {
      if (impl != null) {
        attributes.put(name, impl);
      } else {
        attributes.remove(name);
      }
    }
  }

  @Override
  public <T> T getExtra(Class<T> clazz) {
    String name = clazz.getName();
    synchronized (attributes) {
      // The cast is unchecked, but putExtra is the only writer and stores a T under T's name.
      return (T) attributes.get(name);
    }
  }

  public interface KeyboardShowCallback {
    /**
     * Receives the height and the showing flag as stored when the flush runs.
     */
    void onKeyboardShown(int keyboardHeight, boolean keyboardShowing);
  }

  public interface KeyboardStateListener {
    void onKeyboardState(boolean isShow);
  }

  /**
   * Created once per context; forwards host and activity events to the wrapper's dispatch methods.
   */
  public class HostLifecycleListener implements ActivityEventListener, LifecycleEventListener {
    @Override
    public void onHostResume() {
      dispatchStart();
      // After start is dispatched, clears the floating video for the top window's page when that
      // window holds a video view.
      ThreadUtils.post(
          new Runnable() {
            @Override
            public void run() {
              EmmaWindowView view = EmmaWindowStackManager.getInstance().getTopWindow();
              if (EmmaWindowStackManager.findVideoView(view) != null) {
                FloatingVideoManager.getInstance().clearFor(EmmaAppContext.this, view.getPageId());
              }
            }
          });
    }

    @Override
    public void onHostPause() {
      EmmaLog.logInfo(
          "session",
          "isFinishing:" + (getHostActivity() == null || getHostActivity().isFinishing()));

      Activity hostActivity = getHostActivity();
      // A missing host activity is treated as finishing.
      final boolean isFinishing = hostActivity != null ? hostActivity.isFinishing() : true;

      // Stop is dispatched before the floating video is scheduled for the top window.
      dispatchStop();

      FloatingVideoManager.getInstance()
          .showDelayed(
              EmmaAppContext.this,
              EmmaWindowStackManager.getInstance().getTopWindow(),
              isFinishing);
    }

    @Override
    public void onHostDestroy() {
      dispatchDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
  }
}
