/*
 * Turns tracking events into requests to UploadService. Each upload method queues a task on
 * TaskExecutor's executor; the task packs an integer uploadAction code and its payload into an
 * Intent, calls startService, and logs and swallows any Throwable, so callers never see a failure.
 * The create methods assemble payload entities from the BasicInfoEntity device profile, the
 * tracker's settings and the current device and network readings, each tagged with a random UUID
 * log id. createCrashEntity and createFirstVisitEntity build the parcelable types that
 * uploadCrashLog and uploadFirstVisit accept.
 */
package com.elveza.android.lib.tracking.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.lib.oaid.OaidManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.TrackBuilder;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.data.CrashEntity;
import com.elveza.android.lib.tracking.core.data.FirstVisitEntity;
import com.elveza.android.lib.tracking.core.dispatch.TaskExecutor;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.AppContextProvider;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;
import com.elveza.android.lib.tracking.core.utils.NetworkUtils;
import com.elveza.android.lib.tracking.core.utils.TimestampFormatter;
import com.elveza.android.lib.tracking.manager.PageTrackState;
import com.elveza.android.lib.tracking.upload.UploadService;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;

import java.util.HashMap;
import java.util.UUID;

public class TrackUploadHelper {

    /**
     * Action 1008 carries only the basic info JSON; because createBasicInfoEntity runs inside the
     * task, the profile is read when the task executes, not when this method is called.
     */
    public static void uploadAppStart(final Context context) {
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TrackLog.log("appStart");

                    Intent uploadService = new Intent(context, UploadService.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("uploadAction", 1008);
                    bundle.putString("trackServicePublicInfo", createBasicInfoEntity().toJson());
                    uploadService.putExtras(bundle);
                    context.startService(uploadService);
                } catch (Throwable e) {
                    TrackLog.log("throwable:"+e.getMessage());
                }
            }
        });
    }

    /**
     * Action 1000 sends the event as a Parcelable together with isTrackActual; the event is read
     * when the task runs, so changes the caller makes to it before then are included.
     */
    public static void uploadEventClick(final Context context, final AppTrackEventEntity.Event event, final boolean isTrackActual) {
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TrackLog.log("eventClick:" + event.eventName + "||eventPage:" + event.eventPage);

                    Intent uploadService = new Intent(context, UploadService.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("uploadAction", 1000);
                    bundle.putParcelable("uploadData", event);
                    bundle.putBoolean("isTrackActual", isTrackActual);
                    uploadService.putExtras(bundle);
                    context.startService(uploadService);
                } catch (Throwable e) {
                    TrackLog.log("throwable:"+e.getMessage());
                }
            }
        });
    }

    /**
     * Action 1006 puts its extras directly on the Intent rather than in a Bundle; the title is
     * throwable.toString(), which is the class name plus the message, and the stack trace is sent
     * as text under uploadData along with the process and thread names.
     */
    public static void uploadThrowable(final Context context, final Throwable throwable, final String processName, final String threadName) {
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TrackLog.log("throwable:" + throwable.getMessage());

                    Intent uploadService = new Intent(context, UploadService.class);
                    uploadService.putExtra("uploadAction", 1006);
                    uploadService.putExtra("trackServiceCrashTitle", throwable.toString());
                    uploadService.putExtra("uploadData", CommonUtils.stackTraceToString(throwable));
                    uploadService.putExtra("trackServiceCrashProcessName", processName);
                    uploadService.putExtra("trackServiceCrashThreadName", threadName);
                    context.startService(uploadService);
                } catch (Throwable e) {
                    TrackLog.log("throwable:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Action 1001 sends the event together with the Wi-Fi-only flag, the basic info JSON, the
     * tracker's app key under trackGToken, and whether a crash ended the session. If reading the
     * tracker throws, the Throwable is caught and logged and no intent is started.
     */
    public static void uploadOverSession(final Context context, final AppTrackEventEntity.Event event, final boolean isWifiOnly, final boolean isTrackOverSessionByCrash) {
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TrackLog.log("overSession:" + event.sessionId + "||sessionDuration:" + event.sessionDuration);

                    Intent overSession = new Intent(context, UploadService.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("uploadAction", 1001);
                    bundle.putParcelable("uploadData", event);
                    bundle.putBoolean("isWifiOnly", isWifiOnly);
                    bundle.putString("trackServicePublicInfo", createBasicInfoEntity().toJson());
                    bundle.putString("trackGToken", Tracking.getTracker().getAppKey());
                    bundle.putBoolean("isTrackOverSessionByCrash", isTrackOverSessionByCrash);
                    overSession.putExtras(bundle);
                    context.startService(overSession);
                } catch (Throwable e) {
                    TrackLog.log("throwable:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Action 1002 sends the page visit event; the log line reads currentPage, pageStayTime and
     * pageOrder from it.
     */
    public static void uploadNewVisitPage(final Context context, final AppTrackEventEntity.Event event) {
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TrackLog.log("newVisitPage:" + event.currentPage + "||pageDuring:" + event.pageStayTime + "||" + event.pageOrder);

                    Intent newVisitPage = new Intent(context, UploadService.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("uploadAction", 1002);
                    bundle.putParcelable("uploadData", event);
                    newVisitPage.putExtras(bundle);
                    context.startService(newVisitPage);
                } catch (Throwable e) {
                    TrackLog.log("throwable:"+e.getMessage());
                }
            }
        });
    }

    /**
     * Action 1009 sends the child page event with no extra flags.
     */
    public static void uploadChildPage(final Context context, final AppTrackEventEntity.Event event) {
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TrackLog.log("childPageName:" + event.childPageName + "||childPageDuration:" + event.childPageDuration);

                    Intent newVisitChildPage = new Intent(context, UploadService.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("uploadAction", 1009);
                    bundle.putParcelable("uploadData", event);
                    newVisitChildPage.putExtras(bundle);
                    context.startService(newVisitChildPage);
                } catch (Throwable e) {
                    TrackLog.log("throwable:"+e.getMessage());
                }
            }
        });
    }

    /**
     * Action 1003 sends a CrashEntity; when createCrashEntity returned null, the log line throws,
     * the catch logs it, and nothing is sent.
     */
    public static void uploadCrashLog(final Context context, final CrashEntity crashEntity) {
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TrackLog.log("crashLogEvent:" + crashEntity.crashTitle);

                    Intent crashlog = new Intent(context, UploadService.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("uploadAction", 1003);
                    bundle.putParcelable("uploadData", crashEntity);
                    crashlog.putExtras(bundle);
                    context.startService(crashlog);
                } catch (Throwable e) {
                    TrackLog.log("throwable:"+e.getMessage());
                }
            }
        });
    }

    /**
     * Action 1004 sends the first-visit entity plus the basic info JSON; a null entity ends in the
     * catch just as in uploadCrashLog.
     */
    public static void uploadFirstVisit(final Context context, final FirstVisitEntity firstVisitEntity) {
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TrackLog.log("firstVisit:" + firstVisitEntity.deviceId);

                    Intent firstVisit = new Intent(context, UploadService.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("uploadAction", 1004);
                    bundle.putParcelable("uploadData", firstVisitEntity);
                    bundle.putString("trackServicePublicInfo", createBasicInfoEntity().toJson());
                    firstVisit.putExtras(bundle);
                    context.startService(firstVisit);
                } catch (Throwable e) {
                    TrackLog.log("throwable:"+e.getMessage());
                }
            }
        });
    }

    /**
     * Action 1005 carries no payload, only the isWifiOnly flag.
     */
    public static void checkUpload(final Context context, final boolean isWifiOnly) {
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TrackLog.log("checkUpload||Wifi:" + isWifiOnly);

                    Intent checkUpload = new Intent(context, UploadService.class);
                    checkUpload.putExtra("uploadAction", 1005);
                    checkUpload.putExtra("isWifiOnly", isWifiOnly);
                    context.startService(checkUpload);
                } catch (Throwable e) {
                    TrackLog.log("throwable:"+e.getMessage());
                }
            }
        });
    }

    /**
     * Fills the device profile first, then replaces deviceId with the tracker's getSessionId value
     * only when that value is not blank; any Throwable makes it return null, which callers must
     * handle.
     */
    public static CrashEntity createCrashEntity(Throwable throwable, String threadName) {
        try {
            CrashEntity crashEntity = new CrashEntity();
            fillBasicInfo(crashEntity);

            TrackBuilder trackBuilder = Tracking.getTracker();

            crashEntity.logId = UUID.randomUUID().toString();
            crashEntity.keyChainId = trackBuilder.getOpenLocation();

            String deviceId = trackBuilder.getSessionId();
            if (!CommonUtils.isBlank(deviceId)) {
                crashEntity.deviceId = deviceId;
            }

            crashEntity.gToken = trackBuilder.getAppKey();
            crashEntity.deviceBrand = DeviceInfoUtils.getBrand();
            crashEntity.network = NetworkUtils.getNetworkType().toString();
            crashEntity.sessionId = trackBuilder.getParamsBuilder().getSessionId();
            // The zone offset string is appended directly to the formatted current time, with no
            // separator added here.
            crashEntity.crashLogTime = TimestampFormatter.formatCurrentTime() + DeviceInfoUtils.getTimeZoneOffset();
            crashEntity.crashTitle = throwable.toString();
            crashEntity.crashContent = CommonUtils.stackTraceToString(throwable);
            // This entity leaves the process name empty; uploadThrowable is the path that sends a
            // process name.
            crashEntity.processName = "";
            crashEntity.threadName = threadName;
            // Snapshot of PageTrackState taken when the entity is built, not when it is uploaded.
            crashEntity.extraInfo = PageTrackState.getInstance().getStateSnapshot();

            return crashEntity;
        } catch (Throwable e) {
            TrackLog.log("throwable:"+e.getMessage());
            return null;
        }
    }

    /**
     * Copies fields from BasicInfoEntity.get() onto the crash entity and fixes deviceType to
     * ANDROID; createCrashEntity overwrites some of them afterwards, such as deviceId.
     */
    private static void fillBasicInfo(CrashEntity crashEntity) {
        BasicInfoEntity infoEntity = BasicInfoEntity.get();
        crashEntity.deviceId = infoEntity.getDeviceId();
        crashEntity.androidId = infoEntity.getAndroidId();
        crashEntity.euid = infoEntity.getEuid();
        crashEntity.oaid = infoEntity.getOAID();
        crashEntity.emInstanceId = infoEntity.getInstanceID();
        crashEntity.deviceType = "ANDROID";
        crashEntity.deviceName = infoEntity.getDeviceName();
        crashEntity.deviceModel = infoEntity.getDeviceModel();
        crashEntity.osVersion = infoEntity.getOsVersion();
        crashEntity.imei = infoEntity.getImei();
        crashEntity.imei2 = infoEntity.getImei2();
        crashEntity.mac = infoEntity.getMac();
        crashEntity.resolution = infoEntity.getResolution();
        crashEntity.serialNo = infoEntity.getSerialNo();
        crashEntity.deviceScreen = infoEntity.getDeviceScreen();
        crashEntity.language = infoEntity.getLanguage();
        crashEntity.xPosed = infoEntity.xPosed();
        crashEntity.carrier = infoEntity.getCarrier();
        crashEntity.timezone = infoEntity.getTimezone();
        crashEntity.appVersion = infoEntity.getAppVersion();
        crashEntity.sdkVersion = infoEntity.getSdkVersion();
        crashEntity.channel = infoEntity.getChannel();
        crashEntity.productId = infoEntity.getProductId();
    }

    /**
     * Built the same way as createCrashEntity, with Wi-Fi details added; it returns null on any
     * Throwable.
     */
    public static FirstVisitEntity createFirstVisitEntity() {
        try {
            FirstVisitEntity firstVisitEntity = new FirstVisitEntity();
            fillBasicInfo(firstVisitEntity);

            TrackBuilder trackBuilder = Tracking.getTracker();
            firstVisitEntity.logId = UUID.randomUUID().toString();
            firstVisitEntity.keyChainId = trackBuilder.getOpenLocation();
            firstVisitEntity.gToken = trackBuilder.getAppKey();
            String deviceId = trackBuilder.getSessionId();
            if (!CommonUtils.isBlank(deviceId)) {
                firstVisitEntity.deviceId = deviceId;
            }

            firstVisitEntity.deviceBrand = DeviceInfoUtils.getBrand();
            firstVisitEntity.network = NetworkUtils.getNetworkType().toString();

            String[] wifiInfo = DeviceInfoUtils.getWifiInfo();
            // Set only when getWifiInfo returns at least three entries, read in order as route IP,
            // SSID and BSSID; otherwise these fields keep their defaults.
            if (wifiInfo != null && wifiInfo.length > 2) {
                firstVisitEntity.routeIP = wifiInfo[0];
                firstVisitEntity.wifiSSID = wifiInfo[1];
                firstVisitEntity.wifiBSSID = wifiInfo[2];
            }
            return firstVisitEntity;
        } catch (Throwable e) {
            TrackLog.log("throwable:"+e.getMessage());
            return null;
        }
    }

    /**
     * Overload selected by the argument's static type; it copies the same profile fields as the
     * CrashEntity version except the OAID.
     */
    private static void fillBasicInfo(FirstVisitEntity firstVisit) {
        BasicInfoEntity infoEntity = BasicInfoEntity.get();
        firstVisit.deviceId = infoEntity.getDeviceId();
        firstVisit.androidId = infoEntity.getAndroidId();
        firstVisit.euid = infoEntity.getEuid();
        firstVisit.emInstanceId = infoEntity.getInstanceID();
        firstVisit.deviceType = "ANDROID";
        firstVisit.deviceName = infoEntity.getDeviceName();
        firstVisit.deviceModel = infoEntity.getDeviceModel();
        firstVisit.osVersion = infoEntity.getOsVersion();
        firstVisit.imei = infoEntity.getImei();
        firstVisit.imei2 = infoEntity.getImei2();
        firstVisit.mac = infoEntity.getMac();
        firstVisit.resolution = infoEntity.getResolution();
        firstVisit.serialNo = infoEntity.getSerialNo();
        firstVisit.deviceScreen = infoEntity.getDeviceScreen();
        firstVisit.language = infoEntity.getLanguage();
        firstVisit.xPosed = infoEntity.xPosed();
        firstVisit.carrier = infoEntity.getCarrier();
        firstVisit.timezone = infoEntity.getTimezone();
        firstVisit.appVersion = infoEntity.getAppVersion();
        firstVisit.sdkVersion = infoEntity.getSdkVersion();
        firstVisit.channel = infoEntity.getChannel();
        firstVisit.productId = infoEntity.getProductId();
    }

    /**
     * Has no try/catch, so failures reach the caller. It reads TrackBuilder.getInstance() rather
     * than Tracking.getTracker(), and takes the OAID from OaidManager's cache for the application
     * context. Tracker values go into differently named fields: deviceId takes getSessionId,
     * userId takes getDeviceId, tradeType takes getChannel, and tradeId takes getAppVersion. Keep
     * this mapping when changing either side.
     */
    public static AppSetInfoEntity createAppSetInfoEntity(HashMap<String, Object> appSetInfo) {
        BasicInfoEntity basicInfoEntity = BasicInfoEntity.get();
        TrackBuilder trackBuilder = TrackBuilder.getInstance();

        AppSetInfoEntity appSet = new AppSetInfoEntity();
        appSet.logId = UUID.randomUUID().toString();
        appSet.androidId = basicInfoEntity.getAndroidId();
        appSet.euid = basicInfoEntity.getEuid();
        appSet.emInstanceId = basicInfoEntity.getInstanceID();
        appSet.deviceType = "ANDROID";
        appSet.deviceName = basicInfoEntity.getDeviceName();
        appSet.deviceBrand = basicInfoEntity.getDeviceBrand();
        appSet.osVersion = basicInfoEntity.getOsVersion();
        appSet.imei = basicInfoEntity.getImei();
        appSet.imei2 = basicInfoEntity.getImei2();
        appSet.mac = basicInfoEntity.getMac();
        appSet.appSetInfo = appSetInfo;
        appSet.gToken = trackBuilder.getAppKey();
        appSet.deviceId = trackBuilder.getSessionId();
        appSet.keyChainId = trackBuilder.getOpenLocation();
        appSet.sdkVersion = basicInfoEntity.getSdkVersion();
        appSet.appVersion = basicInfoEntity.getAppVersion();
        appSet.productId = basicInfoEntity.getProductId();
        appSet.oaid = OaidManager.getCachedOaid(AppContextProvider.getContext());
        appSet.userId = trackBuilder.getDeviceId();
        appSet.tradeType = trackBuilder.getChannel();
        appSet.tradeId = trackBuilder.getAppVersion();
        return appSet;
    }

    /**
     * Sets the tracker's service list and its cached basic and user info on the entity returned by
     * get() and returns that same object, so its toJson output includes them.
     */
    public static BasicInfoEntity createBasicInfoEntity() {
        BasicInfoEntity basicInfoEntity = BasicInfoEntity.get();
        TrackBuilder trackBuilder = Tracking.getTracker();
        basicInfoEntity.setServiceList(trackBuilder.getServiceList());
        basicInfoEntity.setUpdateInfoEntity(trackBuilder.getCachedBasicInfo());
        basicInfoEntity.setUpdateSessionInfoEntity(trackBuilder.getCachedUserInfo());
        return basicInfoEntity;
    }

}
