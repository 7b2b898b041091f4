/*
 * Persists tracking events and raw content to files, and builds crash entities from the device
 * info held in UploadService.basicInfo. Event batches under 100 events are written to the caller's
 * path, and larger batches are moved into the log directory under a name from
 * CommonUtils.buildIdentifier. findPendingFile reads that directory back by the numeric prefix of
 * the file names. All write methods are static synchronized on the class, so writes through
 * writeEventEntity and saveTrackData never run at the same time. Every method catches Throwable
 * and logs it instead of throwing.
 */
package com.elveza.android.lib.tracking.upload.storage;

import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.data.CrashEntity;
import com.elveza.android.lib.tracking.core.data.TrackEvent;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;
import com.elveza.android.lib.tracking.core.utils.FileUtils;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.NetworkUtils;
import com.elveza.android.lib.tracking.core.utils.TimestampFormatter;
import com.elveza.android.lib.tracking.upload.UploadPaths;
import com.elveza.android.lib.tracking.upload.UploadService;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;

import java.io.File;
import java.util.UUID;

public class TrackDataStore {

    /**
     * Public entry that delegates to the synchronized writer, so all event writes share the class
     * lock.
     */
    public static void saveEventEntity(String filePath, AppTrackEventEntity record) {
        writeEventEntity(filePath, record);
    }

    /**
     * Null records and records whose events are null are ignored without touching the file.
     */
    private synchronized static void writeEventEntity(String filePath, AppTrackEventEntity record) {
        try {
            if (record == null || record.isEventsNull()) {
                return;
            }

            File cached = new File(filePath);

            // Example: with 99 events the batch is written to filePath; with 100 events or more it
            // goes to the log directory instead.
            if (record.getEventsSize() < 100) {
                if (!cached.exists()) {
                    FileUtils.createFileIfAbsent(filePath, record.toJson());
                } else {
                    FileUtils.writeText(cached, record.toJson());
                }
            } else {
                if (!cached.exists()) {
                    // With no file yet at filePath, the large batch is created directly in the log
                    // directory and filePath itself is never created.
                    FileUtils.createFileIfAbsent(UploadPaths.getLogDir() + CommonUtils.buildIdentifier(100), record.toJson());
                } else {
                    FileUtils.writeText(cached, record.toJson());
                    // The existing file is first written with the full batch, then moved into the
                    // log directory; the rename result is only logged, and on false the file stays
                    // at filePath.
                    boolean renameResult = cached.renameTo(new File(UploadPaths.getLogDir() + CommonUtils.buildIdentifier(100)));
                    TrackLog.log("renameResult:" + renameResult);
                }
            }
        } catch (Throwable e) {
            TrackLog.log("throwable:" + e.getMessage());
        }
    }

    /**
     * Writes content to filePath, creating the file when absent, under the same class lock as
     * event writes.
     */
    public synchronized static void saveTrackData(String filePath, String content) {
        try {
            File file = new File(filePath);

            if (!file.exists()) {
                FileUtils.createFileIfAbsent(filePath, content);
            } else {
                FileUtils.writeText(file, content);
            }

            TrackLog.log("saveTrackData:" + filePath);
        } catch (Throwable e) {
            TrackLog.log("throwable:" + e.getMessage());
        }
    }

    /**
     * Returns the first file in the log directory whose name, before the first underscore, parses
     * to an int below 100. It creates the directory if it is missing, and returns null when
     * nothing matches or the directory cannot be created.
     */
    public static String findPendingFile() {
        try {
            File logFile = new File(UploadPaths.getLogDir());
            if (!logFile.exists()) {
                boolean result = logFile.mkdirs();
                if (!result) {
                    return null;
                }
            }
            if (logFile.exists()) {
                String[] logFiles = logFile.list();
                if (logFiles != null && logFiles.length > 0) {//检查是否存在log文件
                    for (String item : logFiles) {
                        // Example: "42_x" gives prefix 42 and is returned; "x_1" fails to parse,
                        // is logged and skipped. The order of File.list is not guaranteed, so
                        // "first" depends on the listing.
                        String[] idv = item.split("_");
                        if (idv.length > 0) {
                            try {
                                int count = Integer.parseInt(idv[0]);
                                if (count < 100) {
                                    return UploadPaths.getLogDir() + item;
                                }
                            } catch (Throwable e) {
                                TrackLog.log("throwable:" + e.getMessage());
                            }
                        }

                    }
                }
            }
        } catch (Throwable e) {
            TrackLog.log("throwable:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when the file cannot be parsed or the parsed entity has null events, so callers
     * treat both cases as nothing to upload.
     */
    public static AppTrackEventEntity readEventEntity(String filePath) {
        try {
            AppTrackEventEntity entity = JsonUtils.fromJson(FileUtils.readText(filePath), AppTrackEventEntity.class);
            if (entity == null || entity.isEventsNull()) {
                return null;
            }
            return entity;
        } catch (Throwable e) {
            TrackLog.log("throwable:" + e.getMessage());
        }
        return null;
    }

    /**
     * Device fields are filled first, then the per-crash fields below are set. A failure inside
     * fillDeviceInfo is caught there, so the entity is still returned with whatever was filled.
     */
    public static CrashEntity buildCrashEntity(String crashTitle, String crashContent, String processName, String threadName) {
        try {
            CrashEntity entity = new CrashEntity();

            fillDeviceInfo(entity);

            // Each call gets a fresh random UUID, so two calls with the same crash text produce
            // distinct log ids.
            entity.logId = UUID.randomUUID().toString();
            entity.deviceBrand = DeviceInfoUtils.getBrand();
            entity.network = NetworkUtils.getNetwork().toString();
            // The time zone offset string is appended directly to the formatted current time.
            entity.crashLogTime = TimestampFormatter.formatCurrentTime() + DeviceInfoUtils.getTimeZoneOffset();

            entity.crashTitle = crashTitle;
            entity.crashContent = crashContent;
            entity.processName = processName;
            entity.threadName = threadName;

            return entity;
        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
        return null;
    }

    /**
     * Copies identity and device fields from the shared basic info. If basicInfo is null, the
     * first getter throws and is caught, leaving every device field unset.
     */
    private static void fillDeviceInfo(CrashEntity crashEntity) {
        try {
            BasicInfoEntity basicInfo = UploadService.basicInfo;

            crashEntity.deviceId = basicInfo.getDeviceId();
            crashEntity.androidId = basicInfo.getAndroidId();
            crashEntity.euid = basicInfo.getEuid();
            crashEntity.oaid = basicInfo.getOAID();
            crashEntity.emInstanceId = basicInfo.getInstanceID();
            crashEntity.deviceType = "ANDROID";
            crashEntity.deviceName = basicInfo.getDeviceName();
            crashEntity.deviceModel = basicInfo.getDeviceModel();
            crashEntity.osVersion = basicInfo.getOsVersion();
            crashEntity.imei = basicInfo.getImei();
            crashEntity.imei2 = basicInfo.getImei2();
            crashEntity.mac = basicInfo.getMac();
            crashEntity.resolution = basicInfo.getResolution();
            crashEntity.serialNo = basicInfo.getSerialNo();
            crashEntity.deviceScreen = basicInfo.getDeviceScreen();
            crashEntity.language = basicInfo.getLanguage();
            crashEntity.xPosed = basicInfo.xPosed();
            crashEntity.carrier = basicInfo.getCarrier();
            crashEntity.timezone = basicInfo.getTimezone();
            crashEntity.appVersion = basicInfo.getAppVersion();
            crashEntity.sdkVersion = basicInfo.getSdkVersion();
            crashEntity.channel = basicInfo.getChannel();
            crashEntity.productId = basicInfo.getProductId();

            // When an update event exists, its token and key-chain id are always copied, and its
            // device id replaces the basic one only if it is not blank.
            TrackEvent updateEvent = basicInfo.getUpdateInfoEntity();
            if (updateEvent != null) {
                crashEntity.gToken = updateEvent.getGToken();
                crashEntity.keyChainId = updateEvent.getKeyChainId();
                if (!CommonUtils.isBlank(updateEvent.getDeviceId())) {
                    crashEntity.deviceId = updateEvent.getDeviceId();
                }
            }
        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
    }
}
