/*
 * Acts as the library's singleton entry point, wiring an Android Application into click, page,
 * session and crash tracking. init stores the Application, fills the BasicInfoEntity singleton
 * from config, registers activity callbacks, starts remote config loading and may start a periodic
 * session-upload thread. A main-looper Handler drives view work: layout changes schedule a
 * reflective hook on the current decor view, and clicks then reach the click callback, the click
 * state and, in modes 1000 to 1002, an executor-run click track. In mode 1000 a WebSocket session
 * opened with a verification code sends view trees and screenshots and receives event and
 * page-name configuration. Most setters return this and write static TrackingConfig fields; the
 * values setBasicInfo reads take effect only if set before init.
 */
package com.elveza.android.lib.tracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;

import com.elveza.android.lib.tracking.auto.AutoCallback;
import com.elveza.android.lib.tracking.callback.TrackActivityCallbacks;
import com.elveza.android.lib.tracking.callback.TrackFragmentLifecycleCallBacks;
import com.elveza.android.lib.tracking.connection.WebSocketConnection;
import com.elveza.android.lib.tracking.core.TracklogTrackConfig;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.data.TrackEvent;
import com.elveza.android.lib.tracking.core.data.UpdateSessionInfoEntity;
import com.elveza.android.lib.tracking.core.dispatch.TaskExecutor;
import com.elveza.android.lib.tracking.core.http.HttpClient;
import com.elveza.android.lib.tracking.core.http.HttpHelper;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.AppContextProvider;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.CryptoUtils;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;
import com.elveza.android.lib.tracking.core.utils.FileUtils;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.PreferenceUtils;
import com.elveza.android.lib.tracking.core.utils.TimestampFormatter;
import com.elveza.android.lib.tracking.crash.CrashHandler;
import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.data.UploadViewEntity;
import com.elveza.android.lib.tracking.filter.AppInfoProvider;
import com.elveza.android.lib.tracking.filter.EventTransformer;
import com.elveza.android.lib.tracking.filter.ViewClickCallback;
import com.elveza.android.lib.tracking.filter.ViewDataTransformer;
import com.elveza.android.lib.tracking.listener.AccessibilityEventListener;
import com.elveza.android.lib.tracking.manager.ConfigLoader;
import com.elveza.android.lib.tracking.manager.GrayConfigManager;
import com.elveza.android.lib.tracking.manager.PageTrackState;
import com.elveza.android.lib.tracking.manager.ViewHookManager;
import com.elveza.android.lib.tracking.tracker.EventState;
import com.elveza.android.lib.tracking.tracker.FragmentTracker;
import com.elveza.android.lib.tracking.tracker.PageTracker;
import com.elveza.android.lib.tracking.tracker.SessionTracker;
import com.elveza.android.lib.tracking.utils.CacheUtils;
import com.elveza.android.lib.tracking.utils.ProcessUtils;
import com.elveza.android.lib.tracking.utils.ScreenshotUtils;
import com.elveza.android.lib.tracking.utils.TerminalMessenger;
import com.elveza.android.lib.tracking.utils.ToastUtils;
import com.elveza.android.lib.tracking.utils.TrackUploadHelper;
import com.elveza.android.lib.tracking.utils.ViewTreeUtils;
import com.elveza.android.lib.tracking.verification.VerificationDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.iq80.snappy.Snappy;

public class TrackBuilder extends Tracker {
    /**
     * Per-instance helpers for manual events, page enter and leave, session events and fragment
     * data. Each is created with the singleton and exposed through the getters below.
     */
    private EventState eventTracker = new EventState();
    private PageTracker pageTracker = new PageTracker();
    private SessionTracker paramsBuilder = new SessionTracker();
    private FragmentTracker trackDataManager = new FragmentTracker();
    public AutoCallback autoTracker;

    public EventState getEventTracker() {
        return eventTracker;
    }

    public PageTracker getPageTracker() {
        return pageTracker;
    }

    public SessionTracker getParamsBuilder() {
        return paramsBuilder;
    }

    public FragmentTracker getTrackDataManager() {
        return trackDataManager;
    }

    public AutoCallback getAutoTracker() {
        return autoTracker;
    }

    /**
     * Reads data from the user-info cache, not the basic-info cache. It returns null when no
     * user-info provider is set or the provider returns null.
     */
    public HashMap<String, Object> getBasicInfoParams() {
        return getCachedUserInfo() != null ? getCachedUserInfo().getData() : null;
    }

    /**
     * Reads params from the basic-info cache, so the value can be up to 100 ms old.
     */
    public HashMap<String, Object> getUserParams() {
        return getCachedBasicInfo() != null ? getCachedBasicInfo().getParams() : null;
    }

    /**
     * Each of these getters goes through getCachedBasicInfo, so any call may invoke the basic-info
     * provider once its 100 ms window has passed.
     */
    public String getDeviceId() {
       return getCachedBasicInfo() != null ? getCachedBasicInfo().getDeviceId() : null;
    }

    public String getChannel() {
        return getCachedBasicInfo() != null ? getCachedBasicInfo().getChannel() : null;
    }

    public String getAppVersion() {
        return getCachedBasicInfo() != null ? getCachedBasicInfo().getAppVersion() : null;
    }

    public String getAppKey() {
        return getCachedBasicInfo() != null ? getCachedBasicInfo().getAppKey() : null;
    }

    public String getProductId() {
        return getCachedBasicInfo() != null ? getCachedBasicInfo().getProductId() : null;
    }

    public String getOpenLocation() {
        return getCachedBasicInfo() != null ? getCachedBasicInfo().getOpenLocation() : null;
    }

    public String getSessionId() {
        return getCachedBasicInfo() != null ? getCachedBasicInfo().getSessionId() : null;
    }

    public ArrayList<String> getServiceList() {
        return serviceList;
    }

    /**
     * An empty or null prefix falls back to TrackingConfig.defaultUrlPrefix. uploadUserSets
     * appends its endpoint name directly to the result, so a custom prefix must include any
     * trailing separator.
     */
    public String getUrlPrefix() {
        return !TextUtils.isEmpty(urlPrefix) ? urlPrefix : TrackingConfig.defaultUrlPrefix;
    }

    private String urlPrefix;
    private ArrayList<String> serviceList;

    /**
     * Replaced as a whole by updatePageNames and passed to the PageTracker as its alias map.
     */
    private HashMap<String, String> pageNameMap = new HashMap<String, String>();
    /**
     * volatile so that, under double-checked locking, another thread never sees a partly
     * constructed instance.
     */
    private static volatile TrackBuilder instance = null;
    /**
     * Static and set by init or reinit. isInitialized treats a non-null value as initialized.
     */
    private static Application application;
    private boolean wifiOnly = false;
    private TrackActivityCallbacks activityCallback;
    private TrackFragmentLifecycleCallBacks fragmentCallbacks;
    private TrackEvent cachedBasicInfo;
    private UpdateSessionInfoEntity cachedUserInfo;

    /**
     * The outer check skips the lock once the instance exists. The inner check, run under the
     * class lock, stops two racing threads from each creating an instance.
     */
    public static TrackBuilder getInstance() {
        if (instance == null) {
            synchronized (TrackBuilder.class) {
                if (instance == null) {
                    instance = new TrackBuilder();

                }
            }
        }
        return instance;
    }

    /**
     * The order matters: initServiceList must run before setBasicInfo, which copies serviceList
     * into the basic info. Any Throwable is only logged, so a failure partway through skips every
     * later step. Because application is assigned first, isInitialized still returns true after
     * such a failure.
     */
    public void init(Application application) {
        try {
            this.application = application;
            AppContextProvider.init(this.application);
            PreferenceUtils.init(this.application);

            initServiceList();
            setBasicInfo();

            CrashHandler.getInstance().init(application, paramsProvider);
            registerCallbacks(application);

            ConfigLoader.getInstance().start(this.application);
            startUploadThread();

            TrackLog.log("TrackBuilder:init");
        } catch (Throwable e) {
            TrackLog.log("Throwable:" + e.getMessage());
        }
    }

    /**
     * registerCallbacks passes null here to seed the map. onData passes lists received over the
     * socket, and the new map replaces the old one in the PageTracker.
     */
    public void updatePageNames(List<TrackDataEntity.PageEntity> entityList) {
        pageNameMap = CacheUtils.loadPageNames(entityList);
        pageTracker.setAliases(pageNameMap);
    }

    /**
     * Creates the list only once, with the probe URL as its first entry. addService appends
     * further entries after it.
     */
    private void initServiceList() {
        if(serviceList == null){
            serviceList = new ArrayList<String>();
            serviceList.add(TrackingConfig.getProbeUrl());
        }
    }

    /**
     * Both callback objects share the main-looper handler. Fragment callbacks are not registered
     * here; registerFragmentCallbacks attaches them to each FragmentActivity's support
     * FragmentManager.
     */
    private void registerCallbacks(Application application) {
        activityCallback = new TrackActivityCallbacks(handler);
        fragmentCallbacks = new TrackFragmentLifecycleCallBacks();
        application.registerActivityLifecycleCallbacks(activityCallback);
        updatePageNames((List<TrackDataEntity.PageEntity>) null);
    }

    /**
     * Copies channel, open-location flag, product id, service list and wifi-only flag into the
     * BasicInfoEntity singleton. The device id is replaced by the configured session id only when
     * that id is non-blank. The method then reports app start.
     */
    private void setBasicInfo() {
        BasicInfoEntity basicInfoEntity = BasicInfoEntity.get();
        basicInfoEntity.setChannel(TrackingConfig.channel);
        basicInfoEntity.setOpenLocation(openLocation);
        basicInfoEntity.setProductId(TracklogTrackConfig.trackTag);
        basicInfoEntity.setServiceList(serviceList);
        basicInfoEntity.setWifiOnly(wifiOnly);

        if(!CommonUtils.isBlank(TrackingConfig.sessionId)){
            basicInfoEntity.setDeviceId(TrackingConfig.sessionId);
        }

        TrackUploadHelper.uploadAppStart(application);
    }

    /**
     * Walks from the view up through its ancestors, merging each view's track_tag_view_info map
     * into bundle. Parents are merged after children, so an ancestor's value wins for a duplicate
     * key. For example, a button tagged {a:1} inside a layout tagged {a:2, b:3} yields {a:2, b:3}.
     * The walk stops at a view whose simple class name contains "DecorView", without merging it,
     * or at a parent that is not a View. A null view returns bundle unchanged, which may be null.
     */
    public HashMap<String, Object> collectViewParams(View view, HashMap<String, Object> bundle) {
        try {
            if (view == null || !(view instanceof View)) {
                return bundle;
            }
            if (bundle == null) {
                bundle = new HashMap<>();
            }
            if (view != null && !view.getClass().getSimpleName().contains("DecorView")) {
                HashMap<String, Object> viewParams = (HashMap<String, Object>) view.getTag(
                        R.id.track_tag_view_info);
                if (viewParams != null) {
                    for (Map.Entry<String, Object> entry : viewParams.entrySet()) {
                        bundle.put(entry.getKey(), entry.getValue());
                    }
                }
                if (view.getParent() != null && view.getParent() instanceof View) {
                    bundle = collectViewParams((View) view.getParent(), bundle);
                }
            }
        } catch (Throwable e) {
            TrackLog.log("TrackBuilder:init");
        }
        return bundle;
    }

    /**
     * Returns null until registerCallbacks has created the fragment callbacks.
     */
    public String getCurrentFragmentName() {
        if (fragmentCallbacks != null) {
            return fragmentCallbacks.getFragmentNames();
        }
        return null;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Removing any pending message 2 before re-posting it with a 50 ms delay debounces bursts. For
     * example, layouts at 0, 10 and 30 ms lead to one hook pass at about 80 ms.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (fragmentCallbacks != null) {
                fragmentCallbacks.updateTracking();
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 50);
            }
        }
    };

    /**
     * Bound to the main looper, so view-tree hooking, view-tree capture and dialogs run on the UI
     * thread. The reflected View.mAccessibilityDelegate field is looked up on the first message 2
     * and cached for later passes.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        Field AccessibilityDelegate;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Re-hooks the whole current decor view tree on each debounced layout pass, so
                // views added since the last pass are covered too.
                case 2:
                    if (activityCallback.getDecorView() != null) {
                        try {
                            if (AccessibilityDelegate == null) {
                                Class<?> viewClass = Class.forName("android.view.View");
                                AccessibilityDelegate = viewClass.getDeclaredField("mAccessibilityDelegate");
                                AccessibilityDelegate.setAccessible(true);
                            }
                            ViewHookManager.getInstance().hookViewTree(activityCallback.getDecorView(), new AccessibilityEventListener() {
                                @Override
                                public void onAccessibilityEvent(final View view, int eventType) {
                                    // Only click events are acted on; every other accessibility
                                    // event type is ignored.
                                    switch (eventType) {
                                        case AccessibilityEvent.TYPE_VIEW_CLICKED:
                                            try {
                                                if(viewTrackListener != null){
                                                    viewTrackListener.onViewClick(view);
                                                }
                                                PageTrackState.getInstance().recordClick(view);
                                                // In modes 1000, 1001 and 1002 the click is tracked
                                                // on the shared executor. Any other mode only
                                                // notifies the callback and records the click.
                                                switch (trackMode) {
                                                    case 1000:
                                                    case 1001:
                                                    case 1002:
                                                        TaskExecutor.getInstance().executor.execute(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                activityCallback.trackViewClick(view, activityCallback.getActivity());
                                                            }
                                                        });
                                                        break;
                                                    default:
                                                        break;
                                                }

                                            } catch (Throwable e) {
                                                TrackLog.log("Throwable:" + e.getMessage());
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }, handler, AccessibilityDelegate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Posted by onClosed for close codes other than 1016. In mode 1000 it shows the
                // reconnect dialog, unless onError has set reconnecting. In that case the flag is
                // cleared and the dialog is skipped this once.
                case 5:
                        if(activityCallback.getActivity() !=null && trackMode == 1000){
                            if (!reconnecting) {
                                showReconnectDialog();
                            }else {
                                reconnecting = false;
                            }
                        }

                    break;
                // Uploads a screenshot with the last captured view tree, but only in mode 1000.
                case 4:
                    if (trackMode == 1000) {
                        uploadScreenshot();
                    }
                    break;
                // Messages 1 and 3 both capture the view tree. Message 3 is posted when the socket
                // opens.
                case 1:
                    captureViewTree();
                    break;
                case 3:
                    captureViewTree();
                    break;
                // Posted 50 ms after onConnected; sends the app-login message carrying the app
                // key.
                case 7:
                    TerminalMessenger.sendAppLogin(webSocket, TrackingConfig.appKey);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Time of the last capture attempt, used by captureViewTree to drop calls that come too soon.
     */
    private long lastUploadTime;
    /**
     * Written on the main thread by captureViewTree and read later by the executor task in
     * uploadScreenshot, which sends whichever tree was captured last.
     */
    private UploadViewEntity uploadEntity;

    /**
     * A call less than 20 ms after the previous one is dropped, yet still moves the timestamp.
     * With calls at 0, 15 and 30 ms, only the first runs, because 30 - 15 is still under 20. A
     * capture happens only after a gap of at least 20 ms. Each capture that runs replaces
     * uploadEntity, and only when the decor view has at least one child.
     */
    private void captureViewTree() {
        if(System.currentTimeMillis() - lastUploadTime < 20){
            lastUploadTime = System.currentTimeMillis();
            return;
        }
        lastUploadTime = System.currentTimeMillis();
        if (activityCallback.getDecorView() != null &&  activityCallback.getDecorView().getChildCount() > 0) {
            uploadEntity = new UploadViewEntity();
            //构建viewTree结构
            ViewTreeUtils.buildViewTree(uploadEntity, activityCallback.getDecorView(),
                    CommonUtils.getSimpleClassName((Object) activityCallback.getActivity()), handler);
        }
    }

    /**
     * Skips a null decor view or an observer that is no longer alive, since adding to a dead
     * observer throws.
     */
    public void addLayoutListener(View decorView) {

        if (decorView == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        if (!viewTreeObserver.isAlive()) {
            return;
        }
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    public void removeLayoutListener(View decorView) {
        if (decorView == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        if (!viewTreeObserver.isAlive()) {
            return;
        }
        // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean); older devices need
        // the deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
        } else {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Only support-library FragmentActivity instances are observed. Passing true makes the
     * callbacks also receive events for nested child fragments.
     */
    public void registerFragmentCallbacks(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) activity)
                    .getSupportFragmentManager();
            if (supportFragmentManager != null) {
                supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
            }

        }
    }

    /**
     * Runs only in the main process. The flag is stored before the upload, so once it is set,
     * later calls skip the upload whatever the upload's outcome.
     */
    public void trackFirstVisit() {
        if (!ProcessUtils.isMainProcess(getApplication())) {
            return;
        }
        if (!PreferenceUtils.getBoolean("isFirstVisit", false)) {
            PreferenceUtils.putBoolean2("isFirstVisit", true);
            TrackUploadHelper.uploadFirstVisit(getApplication(),TrackUploadHelper.createFirstVisitEntity());
        }
    }

    /**
     * Acts only in mode 1000. On API 23 and above without overlay permission, it opens the system
     * overlay settings for this package and returns without the dialog, so a later call is needed
     * after the permission is granted. FLAG_ACTIVITY_NEW_TASK is required because the activity is
     * started from the Application context.
     */
    public void requestOverlayPermission() {
        try{
            if (trackMode == 1000) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getApplication())) {

                        Intent intent = new Intent(
                                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:" + getApplication().getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent);

                    } else {
                        showValidateDialog();
                    }
                } else {
                    showValidateDialog();
                }
            }
        }catch (Exception e){
            TrackLog.logWithTag("TrackBuilder","Exception:" +e.getMessage());
        }
    }

    /**
     * The code typed into the verification dialog. It is resent on reconnect and attached to every
     * view-tree upload.
     */
    private String validateCode;

    public boolean openLocation = false;

    /**
     * Only marks a connected socket inactive. The reference is kept, so isConnected decides
     * whether later sends go through.
     */
    public void closeWebSocket() {
        if (webSocket != null && webSocket.isConnected()) {
            webSocket.setActive(false);
        }
    }

    private WebSocketConnection.Listener socketListener = new WebSocketConnection.Listener() {

        @Override
        public void onOpen() {
            handler.sendEmptyMessage(3);
        }

        // Drops the socket reference, after which closeWebSocket and uploads do nothing until a
        // new connection is made. When the message is null a built-in failure string is shown
        // instead.
        @Override
        public void onMessage(String message) {
            webSocket = null;
            if (message != null) {
                ToastUtils.showToast(message);
            } else {
                ToastUtils.showToastRes(R.string.em_track_web_failed);
            }
        }

        @Override
        public void onReconnect() {
            TerminalMessenger.sendValidateCode(webSocket, validateCode);
        }

        @Override
        public void onConnected() {
            handler.sendEmptyMessageDelayed(7, 50);

        }

        // Close code 1016 opens a new connection at once without asking. Any other code posts
        // message 5, which may prompt the user to reconnect.
        @Override
        public void onClosed(int code) {

            if (code == 1016) {
                try {
                    webSocket = new WebSocketConnection(URI.create(TrackingConfig.getWebSocketUrl()),
                            socketListener);
                } catch (WebSocketConnection.WebSocketConnectionException e) {
                    TrackLog.log("WebSocketConnectionException:" + e.getMessage());
                }
            } else {
                handler.sendEmptyMessage(5);
            }

        }

        // Stores each event config in preferences under its sourceTag as JSON, and stores page
        // names under "trackPageNameList" before applying them. The success toast is shown even
        // when data is null.
        @Override
        public void onData(TrackDataEntity data) {

            if (data != null && data.trackedEvent != null) {
                for (TrackDataEntity.ConfigData config : data.trackedEvent) {
                    PreferenceUtils.putString2(config.sourceTag,
                            JsonUtils.toJson(config.trackedViewTreeList));
                }
            }
            if (data != null && data.pageNameList != null) {
                PreferenceUtils.putString2("trackPageNameList", JsonUtils.toJson(data.pageNameList));
                updatePageNames(data.pageNameList);
            }
            ToastUtils.showToastRes(R.string.em_track_config_success);
        }

        // Runs on the main-looper handler because it shows a toast and may show a dialog. Setting
        // reconnecting first makes the next close skip the reconnect dialog, while the
        // overlay-permission and verification flow starts again.
        @Override
        public void onError(final String error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reconnecting = true;
                    closeWebSocket();
                    requestOverlayPermission();

                    ToastUtils.showToastNow(error);
                }
            });

        }

        @Override
        public void onSendFailed(final String message) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    closeWebSocket();

                    ToastUtils.showToastNow(message);
                }
            });

        }

        // Intentionally empty; reconnect handling is driven by onClosed and onError.
        @Override
        public void onDisconnected() {

        }

    };


    private WebSocketConnection webSocket;

    /**
     * Runs on the executor thread. It saves a screenshot to a file named from the picture
     * directory, the package name and a timestamp. The file is deleted only after the JSON has
     * been sent over a connected socket.
     */
    private void uploadScreenshot() {
        if (activityCallback.getDecorView() != null) {
            TaskExecutor.getInstance().executor.execute(new Runnable() {

                @Override
                public void run() {
                    String picFilePath = TrackingConfig.getPicDir()
                            + DeviceInfoUtils.getPackageName2()
                            + TimestampFormatter.formatFileTimestamp() + ".jpg";
                    ScreenshotUtils.saveScreenshot(activityCallback.getActivity(), new File(picFilePath));

                    if(uploadEntity != null){
                        uploadEntity.pageTag = buildPageTag();
                        uploadEntity.sourceTag = CommonUtils.getSimpleClassName((Object) activityCallback.getActivity());
                        String screenshotCode = FileUtils.readFileBase64(new File(picFilePath));
                        if (screenshotCode != null) {
                            // Removing newlines keeps the base64 body on one line so the data URI
                            // stays valid inside the JSON.
                            screenshotCode = screenshotCode.replaceAll("\n", "");
                            uploadEntity.screenShotCode = "data:image/jpg;base64," + screenshotCode;
                        }
                        uploadEntity.appKey = TrackingConfig.appKey;
                        uploadEntity.validateCode = validateCode;
                        // Levels are assigned just before serialization so the sent tree carries
                        // them.
                        ViewTreeUtils.assignLayoutLevels(uploadEntity.viewTreeList);
                        String json = TerminalMessenger
                                .buildTerminalMessage("UploadDrawData",
                                        uploadEntity);

                        if (webSocket != null && webSocket.isConnected()) {
                            webSocket.send(json);
                            FileUtils.deleteFile(picFilePath);
                        }
                    }
                }
            });
        }
    }

    /**
     * Set by onError and cleared by message 5; it suppresses a single reconnect prompt.
     */
    private boolean reconnecting = false;
    /**
     * Shows nothing unless the tracked activity is resumed and non-null, because the dialog needs
     * a live activity window. Confirming opens a fresh connection; cancel only dismisses.
     */
    private void showReconnectDialog() {
        if (activityCallback.isResumed()) {
			if(activityCallback.getActivity() ==null){
				return;
			}
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activityCallback.getActivity());
            builder.setTitle(R.string.em_track_reconnect)
                    .setPositiveButton(R.string.em_track_sure,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        webSocket = new WebSocketConnection(URI.create(TrackingConfig.getWebSocketUrl()),
                                                socketListener);
                                    } catch (WebSocketConnection.WebSocketConnectionException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNeutralButton(R.string.em_track_cancel, null);

            builder.create().show();
        }

    }

    /**
     * Built with the Application context, which relies on the overlay permission checked in
     * requestOverlayPermission. The new code is stored before the connection is created, so
     * onReconnect and uploads use it. Any open socket is marked inactive before being replaced.
     */
    private void showValidateDialog() {
        VerificationDialog verifyDialog = new VerificationDialog(application);
        verifyDialog.setOnCodeListener(new VerificationDialog.CodeInputListener() {
            @Override
            public void onCodeInput(String code) {
				validateCode = code;
                try {
					if(webSocket !=null && webSocket.isConnected()){
						closeWebSocket();
					}
                    webSocket = new WebSocketConnection(URI.create(TrackingConfig.getWebSocketUrl()), socketListener);
                } catch (WebSocketConnection.WebSocketConnectionException e) {
                    e.printStackTrace();
                }
            }
        });
        verifyDialog.show();
    }

    /**
     * Joins the activity and visible fragment names with no separator. For example, names A and B
     * give the tag AB, and without a visible fragment the tag is just A.
     */
    private String buildPageTag() {
        if (fragmentCallbacks.getVisibleFragment() != null) {
            return CommonUtils.getSimpleClassName((Object) activityCallback.getActivity())
                    + CommonUtils.getSimpleClassName(fragmentCallbacks.getVisibleFragment());
        } else {
            return CommonUtils.getSimpleClassName((Object) activityCallback.getActivity());
        }
    }

    public TrackActivityCallbacks getLifecycleCallback() {
        return activityCallback;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public int getTrackMode() {
        return trackMode;
    }

    /**
     * Defaults to 1002. handleMessage and the setters compare against the values 1000, 1001 and
     * 1002.
     */
    private int trackMode = 1002;

    /**
     * Passed to CrashHandler during init and read on each loop of the upload thread.
     */
    private ParamsProvider paramsProvider;

    public ParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    /**
     * Starts only when the session loop is enabled and this is the main process. Each iteration
     * sleeps TrackingConfig.maxQueueSize milliseconds, then uploads a session event built from the
     * provider's params, or null params. The flag is rechecked after every upload, so clearing it
     * stops the thread after the current sleep. An interrupt is printed and the loop continues.
     */
    private void startUploadThread(){
        if(TrackingConfig.sessionLoopEnabled && ProcessUtils.isMainProcess(getApplication())){
            new Thread(new Runnable() {
                @Override
                public void run() {

                    while (TrackingConfig.sessionLoopEnabled) {
                        try {
                            Thread.sleep(TrackingConfig.maxQueueSize);
                            HashMap<String, Object> params = getParamsProvider() != null ? getParamsProvider().getParams() : null;
                            TrackUploadHelper.uploadOverSession(getApplication(),paramsBuilder.buildEvent(params),isWifiOnly(),false);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).start();
        }
    }

    /**
     * 设置View标签
     *
     * @param view  view
     * @param key   标签key
     * @param value 标签值
     */
    public void setViewTagValue(View view, String key, Object value) {
        // Does nothing before init. The map stored under track_tag_view_info is the one
        // collectViewParams later merges, and a repeated key overwrites the earlier value. setTag
        // is called in both branches so a newly created map gets attached.
        if (!isInitialized()) {
            return;
        }
        if (view != null) {
            try {
                HashMap<String, Object> viewParams = (HashMap<String, Object>) view.getTag(R.id.track_tag_view_info);
                if (viewParams == null) {
                    viewParams = new HashMap<String, Object>();
                    viewParams.put(key, value);
                } else {
                    viewParams.put(key, value);
                }
                view.setTag(R.id.track_tag_view_info, viewParams);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Replaces any page params previously stored on this activity's decor view; a null map clears
     * them.
     */
    public void setPageInfo(Activity activity, HashMap<String, Object> pageParams) {
        try {
            if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        decorView.setTag(R.id.track_tag_page_info, pageParams);
                    }
                }
            }
        } catch (Throwable e) {
            TrackLog.log("Throwable:" + e.getMessage());
        }
    }

    /**
     * The blacklist is checked first, so a blacklisted name is dropped even if it is whitelisted.
     * With trackWithWhite set, the name must also be whitelisted. The view is marked tracked
     * before these checks whenever realtime mode is on. The entity is built on the executor, using
     * whichever activity is current when the task runs, and eventType overrides the entity's
     * default only when non-null.
     */
    public void trackEvent(final View view, final String name, final HashMap<String, Object> extra, final String eventType, boolean cacheAndUpload, boolean trackWithWhite) {
        if (!isInitialized()) {
            return;
        }
        try {
            if (view != null && TrackingConfig.realtimeEnabled) {
                try {
                    view.setTag(R.id.track_tag_view_tracked, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            GrayConfigManager grayManager = GrayConfigManager.getInstance();
            if(grayManager.isManualBlack(name)){
                return;
            }
            if(trackWithWhite && !grayManager.isManualWhite(name)){
                return;
            }

            TaskExecutor.getInstance().executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TrackViewEntity viewEntity = ViewTreeUtils.createViewEntity(view,
                                CommonUtils.getSimpleClassName((Object) activityCallback.getActivity()));
                        viewEntity.eventInfoId = UUID.randomUUID().toString();
                        viewEntity.eventName = name;
                        if(eventType != null){
                            viewEntity.eventType =eventType;
                        }
                        eventTracker.track(view, TrackBuilder.this, extra, viewEntity, "1");
                    } catch (Throwable e) {
                        TrackLog.logWithTag("TrackBuilder","Throwable:" + e.getMessage());
                    }

                }
            });
        } catch (Throwable ignored) {

        }


    }

    /**
     * The process suffix is derived from the given context. Any failure while uploading is logged
     * and swallowed.
     */
    public void trackException(Context context, Throwable ex, String info) {
        try {
            TrackUploadHelper.uploadThrowable(context,ex, ProcessUtils.getProcessSuffix(context), info);
        } catch (Throwable e) {
            TrackLog.log("Throwable:" + e.getMessage());
        }
    }


    /**
     * Needs the fragment's view to exist, so calls made before the view is created tag nothing. A
     * null tabName falls back to the fragment's simple class name. A null p leaves any earlier tab
     * info in place.
     */
    public synchronized TrackBuilder setFragmentTab(
            Fragment targetFragment,
            String tabName,
            HashMap<String, Object> p) {
        try {
            View view = targetFragment.getView();
            if (view != null) {
                view.setTag(R.id.track_tag_tab_name, tabName == null ?
                        CommonUtils.getSimpleClassName(targetFragment) : tabName);
                if (p != null) {
                    view.setTag(R.id.track_tag_tab_info, p);
                }
            }
        } catch (Throwable ignored) {
        }
        return this;
    }

    /**
     * The page methods are synchronized on this instance, so page enter and leave calls from
     * different threads reach the PageTracker one at a time.
     */
    public synchronized void trackActivity(Activity activity) {
        this.pageTracker.enterActivity(activity);
    }

    public synchronized void trackFragment(Fragment fragment) {

        this.pageTracker.enterFragment(fragment);
    }

    public synchronized String getPageName(String originPageName) {
        return pageTracker.startPage(originPageName);
    }

    public synchronized void trackObject(Object target) {
        pageTracker.leavePage(target);
    }

    public synchronized void trackObjectWithParams(Object target, HashMap<String, Object> p) {
        pageTracker.leavePage(target, p);
    }

    public interface ParamsProvider {
        HashMap<String, Object> getParams();
    }

    public TrackBuilder setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    /**
     * Stores the mode, then applies its side effects. Mode 1000 removes the float window. Mode
     * 1002 cancels pending capture message 1, removes the float window and marks the socket
     * inactive. Mode 1001 does the same but keeps the float window. Any other value is only
     * stored, and before init the float-window steps are skipped because no callback exists.
     */
    public TrackBuilder setTrackMode(int trackMode) {
        this.trackMode = trackMode;
        switch (trackMode) {
            case 1000:
                if(activityCallback !=null){
                    activityCallback.removeFloatWindow();
                }

                break;
            case 1002:
                handler.removeMessages(1);
                if(activityCallback !=null){
                    activityCallback.removeFloatWindow();
                }
                closeWebSocket();
                break;
            case 1001:
                handler.removeMessages(1);
                closeWebSocket();
                break;
        }
        return this;
    }

    public TrackBuilder setChannel2(String channel) {
        TrackingConfig.channel = channel;
        return this;
    }

    public TrackBuilder setTrackLevel(int level) {
        TrackingConfig.setEnvironment(level);
        return this;
    }

    EventTransformer basicInfoProvider;
    public TrackBuilder setBasicInfoProvider(EventTransformer basicInfoProvider) {
        this.basicInfoProvider = basicInfoProvider;
        return this;
    }

    /**
     * Refreshes at most once per 100 ms. The provider receives the previous cached value and its
     * result replaces it; with no provider the cache becomes null. lastBasicInfoTime starts at 0,
     * so the first call always refreshes. Later, calls at t and t+50 ms share one result, and a
     * call at t+150 ms refreshes again.
     */
    public TrackEvent getCachedBasicInfo() {
        if(System.currentTimeMillis() - lastBasicInfoTime > 100){
            cachedBasicInfo = basicInfoProvider != null ? basicInfoProvider.transform(cachedBasicInfo) : null;
            lastBasicInfoTime = System.currentTimeMillis();
        }
        return cachedBasicInfo;
    }

    ViewDataTransformer userInfoProvider;
    public TrackBuilder setUserInfoProvider(ViewDataTransformer userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
        return this;
    }

    /**
     * Same 100 ms refresh rule as getCachedBasicInfo, applied to the user-info provider and its
     * own timestamp.
     */
    public UpdateSessionInfoEntity getCachedUserInfo() {

        if(System.currentTimeMillis() - lastUserInfoTime > 100){
            cachedUserInfo = userInfoProvider != null ? userInfoProvider.transform(cachedUserInfo) : null;
            lastUserInfoTime = System.currentTimeMillis();
        }
        return cachedUserInfo;
    }

    /**
     * Like the other config setters below, this writes a static TrackingConfig field, so the value
     * is shared process-wide rather than per instance.
     */
    public TrackBuilder setUploadUrl(String url) {
        TrackingConfig.productCode = url;
        return this;
    }

    public TrackBuilder setDebugMode(boolean debugMode) {
        TrackingConfig.fullPage = debugMode;
        return this;
    }

    private long lastBasicInfoTime = 0;

    private long lastUserInfoTime = 0;

    public TrackBuilder setSessionId(String sessionId) {
        TrackingConfig.sessionId = sessionId;
        return this;
    }

    public TrackBuilder setAppKey(String appKey) {
        TrackingConfig.appKey = appKey;
        return this;
    }

    public TrackBuilder setProductId(String productId) {
        TracklogTrackConfig.trackTag = productId;
        return this;
    }

    /**
     * Going through initServiceList keeps the probe URL first when the list is empty; duplicate
     * domains are not filtered.
     */
    public TrackBuilder addService(String domain) {
        if(serviceList== null){
            initServiceList();
        }
        serviceList.add(domain);
        return this;
    }

    /**
     * Becomes true as soon as init or reinit stores an application, even if later init steps
     * threw.
     */
    public boolean isInitialized(){
        return application != null;
    }

    public TrackBuilder setOpenLocation(boolean openLocation) {
        this.openLocation = openLocation;
        return this;
    }

    /**
     * Does nothing before init. Any exception from setting the tag is swallowed.
     */
    public void setViewId(View view, String ecode) {
        if (!isInitialized()) {
            return;
        }
        try {
            view.setTag(R.id.track_tag_view_id, ecode);
        } catch (Throwable ignored) {
        }
    }

    public TrackBuilder setAutoTrackEnabled(boolean autoTrack) {
        TrackingConfig.uploadEnabled = autoTrack;
        return this;
    }

    public TrackBuilder setEnableViewTag(boolean autoTrack) {
        TrackingConfig.reportEnabled = autoTrack;
        return this;
    }

    public TrackBuilder setEnableCache(boolean autoTrack) {
        TrackingConfig.cacheEnabled = autoTrack;
        return this;
    }

    public TrackBuilder setSignKey(String key) {
        TrackingConfig.buriedPointUrl = key;
        return this;
    }

    public TrackBuilder setDomain(String domain) {
        TrackingConfig.setCustomWsUrl(domain);
        return this;
    }

    public TrackBuilder setConfigValue(String value) {
        TrackingConfig.configValue = value;
        return this;
    }

    public TrackBuilder setEnableSend(boolean enableSend) {
        TrackingConfig.setEnabled(enableSend);
        return this;
    }

    public TrackBuilder setEnableLogFile(boolean enableLogFile) {
        CryptoUtils.enabled = enableLogFile;
        return this;
    }

    public TrackBuilder setEnableCrashReport(boolean enableCrashReport) {
        TracklogTrackConfig.enabled = enableCrashReport;
        return this;
    }

    public TrackBuilder addDataListener(AppInfoProvider provider) {
        PageTrackState.getInstance().addStateProvider(provider);
        return this;
    }

    /**
     * Returns the session id held by the SessionTracker.
     */
    public String getParamsJson() {
        return paramsBuilder.getSessionId();
    }

    /**
     * Swaps the application and registers new activity callbacks, and reinitializes the context
     * and preference helpers. Unlike init, it does not rebuild basic info, crash handling, config
     * loading or the upload thread.
     */
    public TrackBuilder reinit(Application application) {

        this.application = application;
        registerCallbacks(application);
        AppContextProvider.init(this.application);
        PreferenceUtils.init(this.application);
        return this;
    }
    /**
     * Does nothing outside the main process, and the callback is not invoked in that case. The
     * JSON is Snappy-compressed and posted to the URL prefix plus "App-UserSets". An empty byte
     * array reports failure with null instead of posting.
     */
    public TrackBuilder uploadUserSets(HashMap<String,Object> infoData, HttpClient.ResponseCallback callback) {
        if(!ProcessUtils.isMainProcess(application)){
            return this;
        }
        String jsonStr = JsonUtils.toJson(TrackUploadHelper.createAppSetInfoEntity(infoData));
        byte[] data = jsonStr.getBytes();
        if(data.length > 0){
            byte[] compressContent = Snappy.compress(data);
            HttpHelper.postBytes(getUrlPrefix() + "App-UserSets",compressContent,callback,true);
        }else {
            if(callback != null){
                callback.onFailure(null);
            }
        }
        return this;

    }

    /**
     * Setting null or an empty string makes getUrlPrefix return the default prefix again.
     */
    public void setUrlPrefix(String url) {
        this.urlPrefix = url;
    }

    /**
     * Adds the names to the GrayConfigManager main-page blacklist.
     */
    public void removeIgnoredViews(HashSet<String> ignoreViews) {
        GrayConfigManager.getInstance().addMainPageBlack(ignoreViews);
    }

    /**
     * Adds the names to the GrayConfigManager child-page whitelist.
     */
    public void addIgnoredViews(HashSet<String> ignoreViews) {
        GrayConfigManager.getInstance().addChildPageWhite(ignoreViews);
    }

    /**
     * Adds the names to the GrayConfigManager child-page blacklist.
     */
    public void addIgnoredPages(HashSet<String> ignoreViews) {
        GrayConfigManager.getInstance().addChildPageBlack(ignoreViews);
    }

    /**
     * Unlike setChannel2, also writes the BasicInfoEntity singleton, so the new channel applies
     * after init as well.
     */
    public void setChannelAndSave(String channel) {
        TrackingConfig.channel = channel;
        BasicInfoEntity.get().setChannel(channel);
    }

    /**
     * Checked for null before each click is forwarded from the accessibility hook.
     */
    private ViewClickCallback viewTrackListener;
}
