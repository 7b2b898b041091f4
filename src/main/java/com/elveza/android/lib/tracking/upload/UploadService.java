/*
 * Background service that receives tracking data through start intents and writes it to files for
 * upload. Each start is handed to a shared executor, and the synchronized handleIntent reads an
 * action code and routes the intent to a handler. Events, sessions, pages and child pages are
 * appended to one in-memory batch. That batch is saved to its file after each append and replaced
 * by a new batch and path once getEventsSize reaches 100. Crash and first-visit records get their
 * own files and go to the uploader at once. The batch and a cached copy of recent events are
 * shared, so crash handling depends on what earlier actions left there.
 */
package com.elveza.android.lib.tracking.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.data.CrashEntity;
import com.elveza.android.lib.tracking.core.data.FirstVisitEntity;
import com.elveza.android.lib.tracking.core.data.TrackEvent;
import com.elveza.android.lib.tracking.core.dispatch.TaskExecutor;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.AppContextProvider;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.NetworkUtils;
import com.elveza.android.lib.tracking.core.utils.PreferenceUtils;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.upload.storage.TrackDataStore;

import java.io.File;
import java.util.ArrayList;

public class UploadService extends Service {
    /**
     * Public flag, true between a completed initSdk in onCreate and onDestroy.
     */
    public static boolean running = false;
    /**
     * Shared device and app metadata, loaded from preferences in onCreate and replaced by any
     * parseable public-info JSON an intent carries.
     */
    public static BasicInfoEntity basicInfo = new BasicInfoEntity();

    /**
     * Batch currently being filled; written whole to batchFilePath after every append.
     */
    private AppTrackEventEntity batch;
    /**
     * File the current batch is saved to; reassigned whenever a new batch is started.
     */
    private String batchFilePath;

    // 缓存用于崩溃上传的埋点事件
    private String crashEventsJson = null;

    @Override
    public int onStartCommand(final Intent intent, final int flags, int startId) {
        // Work runs off the main thread. Because handleIntent is synchronized on the service,
        // intents are processed one at a time even if the executor has several threads.
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                handleIntent(intent);
            }
        });

        // The default Service result asks for a sticky restart, which can deliver a null intent;
        // handleIntent ignores null.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not offered.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A failure here is only printed; if no batch was built, handleIntent calls initBatch
        // again before the next action.
        try {
            initSdk();
            initBatch();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        running = false;
    }

    private void handleTrackEvent(Intent intent) {
        // The event arrives as a Parcelable extra; a missing extra means nothing is recorded.
        AppTrackEventEntity.Event trackEvent = intent.getParcelableExtra("uploadData");
        if (trackEvent != null) {
            boolean isTrackActual = intent.getBooleanExtra("isTrackActual", false);
            // Clears trackType and stamps the network type current at handling time before the
            // event is stored or sent.
            trackEvent.trackType = null;
            trackEvent.network = NetworkUtils.getNetworkType().toString();
            // Real-time events bypass the batch and are sent alone, wrapped in a one-event entity
            // under "records".
            if (isTrackActual) {
                AppTrackEventEntity actualEntity = new AppTrackEventEntity();
                actualEntity.events = new ArrayList<>();
                actualEntity.events.add(trackEvent);
                UploadDispatcher.uploadEventLogToServices(actualEntity, "records");
            } else {
                // Without a batch or an events list on it, the event is dropped.
                if (batch != null && batch.events != null) {
                    // Example: with 99 counted entries the event joins this batch; at 100 a new
                    // batch holding only this event is started under a new file path, and the old
                    // file is left as last written.
                    if (batch.getEventsSize() < 100) {
                        batch.events.add(trackEvent);
                    } else {
                        batch = new AppTrackEventEntity();
                        batch.events = new ArrayList<>();
                        batch.events.add(trackEvent);
                        batchFilePath = UploadPaths.getLogDir() + CommonUtils.buildIdentifier(0);
                    }

                    // The whole batch is rewritten on every append, so its file always holds the
                    // current batch.
                    if (batchFilePath != null) {
                        TrackDataStore.saveEventEntity(batchFilePath, batch);
                    }
                }
            }
        }
    }

    private void handleSessionEvent(Intent intent) {
        AppTrackEventEntity.Event trackEvent = intent.getParcelableExtra("uploadData");
        if (trackEvent != null) {
            trackEvent.trackType = null;
            trackEvent.network = NetworkUtils.getNetworkType().toString();
            if (batch != null && batch.sessions != null) {
                // 崩溃导致的会话结束，需要把最后的事件一起上报
                if (intent.getBooleanExtra("isTrackOverSessionByCrash", false)) {
                    if (batch.events != null && batch.events.size() > 0) {
                        crashEventsJson = JsonUtils.toJson(batch.events);
                    }
                }

                // Identity fields are refreshed from basicInfo's update info on each session;
                // deviceId is overwritten only by a non-blank value.
                if (batch.getEventsSize() < 100) {
                    TrackEvent updateInfo = basicInfo.getUpdateInfoEntity();
                    if (updateInfo != null) {
                        batch.gToken = updateInfo.getGToken();
                        batch.keyChainId = updateInfo.getKeyChainId();
                        if (!CommonUtils.isBlank(updateInfo.getDeviceId())) {
                            batch.deviceId = updateInfo.getDeviceId();
                        }
                        batch.euid = basicInfo.getEuid();
                        batch.imei = basicInfo.getImei();
                        batch.oaid = basicInfo.getOAID();
                    }

                    batch.sessions.add(trackEvent);
                } else {
                    // The replacement batch receives the same identity fields before its first
                    // session is added.
                    batch = new AppTrackEventEntity();
                    TrackEvent updateInfo = basicInfo.getUpdateInfoEntity();
                    if (updateInfo != null) {
                        batch.gToken = updateInfo.getGToken();
                        batch.keyChainId = updateInfo.getKeyChainId();
                        if (!CommonUtils.isBlank(updateInfo.getDeviceId())) {
                            batch.deviceId = updateInfo.getDeviceId();
                        }
                        batch.euid = basicInfo.getEuid();
                        batch.imei = basicInfo.getImei();
                        batch.oaid = basicInfo.getOAID();
                    }
                    batch.sessions = new ArrayList<>();
                    batch.sessions.add(trackEvent);
                    batchFilePath = UploadPaths.getLogDir() + CommonUtils.buildIdentifier(0);
                }
                if (batchFilePath != null) {
                    TrackDataStore.saveEventEntity(batchFilePath, batch);
                }
            }
        }
        // 处理完会话信息后上传日志目录中的文件
        UploadDispatcher.uploadFilesFromDir(UploadPaths.getLogDir());
    }

    private void handlePageEvent(Intent intent) {
        AppTrackEventEntity.Event trackEvent = intent.getParcelableExtra("uploadData");
        if (trackEvent != null) {
            trackEvent.trackType = null;
            trackEvent.network = NetworkUtils.getNetworkType().toString();
            if (batch != null && batch.pages != null) {
                if (batch.getEventsSize() < 100) {
                    batch.pages.add(trackEvent);
                } else {
                    batch = new AppTrackEventEntity();
                    batch.pages = new ArrayList<>();
                    batch.pages.add(trackEvent);
                    batchFilePath = UploadPaths.getLogDir() + CommonUtils.buildIdentifier(0);
                }

                if (batchFilePath != null) {
                    TrackDataStore.saveEventEntity(batchFilePath, batch);
                }
            }
        }
    }

    private void handleChildPageEvent(Intent intent) {
        AppTrackEventEntity.Event trackEvent = intent.getParcelableExtra("uploadData");
        if (trackEvent != null) {
            trackEvent.trackType = null;
            trackEvent.network = NetworkUtils.getNetworkType().toString();
            if (batch != null && batch.childPages != null) {
                if (batch.getEventsSize() < 100) {
                    batch.childPages.add(trackEvent);
                } else {
                    batch = new AppTrackEventEntity();
                    batch.childPages = new ArrayList<>();
                    batch.childPages.add(trackEvent);
                    batchFilePath = UploadPaths.getLogDir() + CommonUtils.buildIdentifier(0);
                }

                if (batchFilePath != null) {
                    TrackDataStore.saveEventEntity(batchFilePath, batch);
                }
            }
        }
    }

    private void handleCrashEvent(Intent intent) {
        CrashEntity crashEntity = intent.getParcelableExtra("uploadData");
        if (crashEntity != null) {
            saveCrash(crashEntity);
        }
    }

    private void handleFirstVisitEvent(Intent intent) {
        FirstVisitEntity firstVisitEntity = intent.getParcelableExtra("uploadData");
        if (firstVisitEntity != null) {
            // Each first-visit record gets its own file in the first-visit directory, which is
            // passed to the uploader immediately.
            String filePath = UploadPaths.getFirstVisitDir() + CommonUtils.buildIdentifier(0);
            TrackDataStore.saveTrackData(filePath, JsonUtils.toJson(firstVisitEntity));
            UploadDispatcher.uploadNewUserFiles(new File(filePath));
        }
    }

    private void initBatch() {
        // Resumes a pending batch file if TrackDataStore finds one. If that file cannot be read,
        // an empty batch is used and written over it on the next save.
        String existFile = TrackDataStore.findPendingFile();
        batchFilePath = existFile;
        if (existFile == null) {
            batchFilePath = UploadPaths.getLogDir() + CommonUtils.buildIdentifier(0);
            batch = new AppTrackEventEntity();
        } else {
            batch = TrackDataStore.readEventEntity(existFile);
            if (batch == null) {
                batch = new AppTrackEventEntity();
            }
        }
    }

    /**
     * Synchronized because every handler reads and replaces batch, batchFilePath and
     * crashEventsJson.
     */
    private synchronized void handleIntent(Intent intent) {
        if (intent != null) {
            try {
                int action = intent.getIntExtra("uploadAction", -1);

                // Any intent may carry fresh public info as JSON. When it parses, it replaces
                // basicInfo and is stored in preferences, where loadBasicInfo finds it after a
                // restart.
                String publicInfo = intent.getStringExtra("trackServicePublicInfo");
                if (!CommonUtils.isBlank(publicInfo)) {
                    BasicInfoEntity basicInfoEntity = JsonUtils.fromJson(publicInfo, BasicInfoEntity.class);
                    if (basicInfoEntity != null) {
                        UploadService.basicInfo = basicInfoEntity;
                        PreferenceUtils.putString2("trackSavePublicInfo", publicInfo);
                    }
                }
                // Recovers when onCreate did not manage to build a batch.
                if (batch == null) {
                    initBatch();
                }

                switch (action) {
                    case 1000:
                        handleTrackEvent(intent);
                        break;
                    case 1001:
                        handleSessionEvent(intent);
                        // After each session the batch is rebuilt by initBatch, from the pending
                        // file TrackDataStore reports or as a new batch and path.
                        initBatch();
                        break;
                    case 1002:
                        handlePageEvent(intent);
                        break;
                    case 1009: {
                        handleChildPageEvent(intent);
                        break;
                    }
                    case 1003:
                        handleCrashEvent(intent);
                        break;
                    case 1004:
                        handleFirstVisitEvent(intent);
                        break;
                    case 1005:
                        // Resends cached files, passing the Wi-Fi-only setting from basicInfo.
                        UploadDispatcher.resendCachedFiles(basicInfo.isWifiOnly());
                        break;
                    case 1006: {
                        handleCrashReport(intent);
                        break;
                    }
                    case 1008:
                        refreshDeviceInfo();
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                Log.e("UploadService", "Throwable:" + e.getMessage());
            }
        }
    }

    private void initSdk() {
        Context context = getApplicationContext();
        AppContextProvider.init(context);
        basicInfo = loadBasicInfo();
        PreferenceUtils.init(context);
        running = true;
    }

    private BasicInfoEntity loadBasicInfo() {
        String publicInfo = PreferenceUtils.getString("trackSavePublicInfo", null);
        // Missing or blank saved info gives empty metadata; otherwise the stored JSON is parsed
        // back.
        return CommonUtils.isBlank(publicInfo) ? new BasicInfoEntity() : JsonUtils.fromJson(publicInfo, BasicInfoEntity.class);
    }

    private void handleCrashReport(Intent intent) {
        // Extract extras
        String title = intent.getStringExtra("trackServiceCrashTitle");
        String content = intent.getStringExtra("uploadData");
        String processName = intent.getStringExtra("trackServiceCrashProcessName");
        String threadName = intent.getStringExtra("trackServiceCrashThreadName");

        // Build crash data
        CrashEntity crashEntity = TrackDataStore.buildCrashEntity(title, content, processName, threadName);

        // Save crash
        saveCrash(crashEntity);
    }

    private void saveCrash(CrashEntity crashEntity) {
        if (crashEntity != null) {
            crashEntity.oaid = basicInfo.getOAID();

            String beforeCrashData = null;

            // 崩溃时把前一段的事件同时上传
            if (batch != null && batch.events.size() > 0) {
                beforeCrashData = JsonUtils.toJson(batch.events);
            } else {
                beforeCrashData = crashEventsJson;
            }
            // The cache is consumed at most once, so a later crash does not attach the same events
            // again.
            crashEventsJson = null;
            if (beforeCrashData != null) {
                try {
                    // Keeps only the newest 8000 characters. Example: a 10000-character string
                    // becomes its substring from index 2000, and the cut can fall inside an
                    // element.
                    int maxLength = 8000;
                    if (beforeCrashData.length() < maxLength) {
                        crashEntity.beforeCrashOper = beforeCrashData;
                    } else {
                        crashEntity.beforeCrashOper = beforeCrashData.substring(beforeCrashData.length() - maxLength);
                    }
                } catch (Throwable throwable) {
                    TrackLog.log("throwable:" + throwable.getMessage());
                }
            }

            // Each crash is written to its own file in the crash directory and handed straight to
            // the uploader.
            String filePath = UploadPaths.getCrashDir() + CommonUtils.buildIdentifier(0);
            TrackDataStore.saveTrackData(filePath, crashEntity.toJson());
            UploadDispatcher.uploadBreakdownFiles(new File(filePath));
        }
    }

    private void refreshDeviceInfo() {
        fillDeviceInfo();
    }

    private void fillDeviceInfo() {
        // Copies the full device profile from basicInfo into the open batch, with deviceType fixed
        // to ANDROID. Session handling copies only identity fields, whereas here deviceId is
        // overwritten even when blank.
        if (batch != null) {
            batch.deviceId = basicInfo.getDeviceId();
            batch.euid = basicInfo.getEuid();
            batch.oaid = basicInfo.getOAID();
            batch.androidId = basicInfo.getAndroidId();
            batch.emInstanceId = basicInfo.getInstanceID();
            batch.deviceType = "ANDROID";
            batch.deviceName = basicInfo.getDeviceName();
            batch.deviceModel = basicInfo.getDeviceModel();
            batch.osVersion = basicInfo.getOsVersion();
            batch.imei = basicInfo.getImei();
            batch.imei2 = basicInfo.getImei2();
            batch.mac = basicInfo.getMac();
            batch.resolution = basicInfo.getResolution();
            batch.serialNo = basicInfo.getSerialNo();
            batch.deviceScreen = basicInfo.getDeviceScreen();
            batch.deviceBrand = basicInfo.getDeviceBrand();
            batch.language = basicInfo.getLanguage();
            batch.appVersion = basicInfo.getAppVersion();
            batch.sdkVersion = basicInfo.getSdkVersion();
            batch.channel = basicInfo.getChannel();
            batch.productId = basicInfo.getProductId();
        }
    }
}
