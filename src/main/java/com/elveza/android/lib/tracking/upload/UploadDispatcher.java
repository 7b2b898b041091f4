/*
 * Sends tracking files and event logs to every configured service, copying each source file into a
 * per-service cache directory before posting it. Each payload is Snappy-compressed and posted
 * through HttpHelper.postBytes, whose callback decides whether the cached copy is deleted, kept or
 * posted again. Record and breakdown uploads share the static uploadingFiles map and a per-path
 * attempt counter in preferences. New-user uploads skip both. The counter caps how many times a
 * file is posted, and resendCachedFiles later walks the cache directories to post whatever is
 * still there.
 */
package com.elveza.android.lib.tracking.upload;

import com.elveza.android.lib.tracking.core.data.UploadResultEntity;
import com.elveza.android.lib.tracking.core.http.HttpClient;
import com.elveza.android.lib.tracking.core.http.HttpHelper;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.CryptoUtils;
import com.elveza.android.lib.tracking.core.utils.FileUtils;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.PreferenceUtils;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.iq80.snappy.Snappy;

public class UploadDispatcher {

    /**
     * Maps a file path to true while a post for it is in flight, so a second call for the same
     * path returns at once; entries are removed in both callbacks of uploadFileToService.
     */
    private final static HashMap<String, Boolean> uploadingFiles = new HashMap<>();

    public static void uploadFileToService(String url, final String filePath) {
        TrackLog.log("uploadInfoToService||url:" + url + "||filePath:" + filePath);
        // Both null and false count as not in flight, so a path that was never seen or was already
        // cleared goes on to upload.
        if (uploadingFiles.get(filePath) != null && uploadingFiles.get(filePath)) {
            return;
        }

        uploadingFiles.put(filePath, true);

        // The attempt counter is keyed by the file path itself, so each per-service copy has its
        // own count.
        int uploadTimes = PreferenceUtils.getInt(filePath, 0);

        // Give up on the file once it has been tried more than three times
        if (uploadTimes > 3) {
            PreferenceUtils.remove(filePath);
            FileUtils.deleteFile(filePath);
            return;
        }

        byte[] content = FileUtils.readBytes(filePath);
        // The count is stored before the request is sent. First call reads 0 and stores 1; the
        // fourth reads 3, stores 4 and posts; the fifth reads 4 and deletes the file and its
        // counter, so a file is posted at most four times.
        PreferenceUtils.putInt(filePath, uploadTimes + 1);
        if (content != null && content.length > 0) {
            // The whole file is read into memory and compressed in one block before sending.
            final byte[] data = Snappy.compress(content);
            if (data != null && data.length > 0) {

                // Passes the CryptoUtils.enabled flag through unchanged; the outcome is handled
                // only in the callback below.
                HttpHelper.postBytes(url, data,
                        new HttpClient.ResponseCallback() {
                            @Override
                            public void onSuccess(String result) {
                                TrackLog.log("url:" + url + "||onSuccess:" + result);
                                // Clearing the in-flight mark first lets a later call, for example
                                // from resendCachedFiles, try this path again.
                                uploadingFiles.remove(filePath);
                                UploadResultEntity resultEntity = JsonUtils.fromJson(result, UploadResultEntity.class);
                                // The file and its counter are removed only when the response
                                // parses and reTry is false. An unparsable response or reTry true
                                // keeps the file for a later resend, with the counter still
                                // raised.
                                if (resultEntity != null && !resultEntity.reTry) {
                                    FileUtils.deleteFile(filePath);
                                    PreferenceUtils.remove(filePath);
                                }
                            }

                            @Override
                            public void onFailure(String result) {
                                TrackLog.log("url:" + url + "||onError:" + result);
                                // On failure the file and its raised counter stay, so the next
                                // attempt moves one step nearer the cap.
                                uploadingFiles.remove(filePath);
                            }
                        },
                        CryptoUtils.enabled);
            }
        }
    }

    /**
     * Posts a new-user file with no in-flight guard and no attempt counter. The file is deleted
     * only after a parsed success response with reTry false, and it is kept on failure.
     */
    public static void uploadNewUserFileToService(String url, final String filePath) {
        TrackLog.log("uploadInfoToServiceForNewUser||url:" + url + "||filePath:" + filePath);
        byte[] content = FileUtils.readBytes(filePath);
        if (content != null && content.length > 0) {
            final byte[] data = Snappy.compress(content);
            if (data != null && data.length > 0) {

                HttpHelper.postBytes(url, data,
                        new HttpClient.ResponseCallback() {
                            @Override
                            public void onSuccess(String result) {
                                TrackLog.log("url:" + url + "||onSuccess:" + result);
                                UploadResultEntity resultEntity = JsonUtils.fromJson(result, UploadResultEntity.class);
                                if (resultEntity != null && !resultEntity.reTry) {
                                    FileUtils.deleteFile(filePath);
                                }
                            }

                            @Override
                            public void onFailure(String result) {
                                TrackLog.log("url:" + url + "||onError:" + result);
                            }
                        },
                        CryptoUtils.enabled);
            }
        }
    }

    /**
     * Fans out every file listed in the directory to all services; each source file is deleted
     * after its copies are made.
     */
    public static void uploadFilesFromDir(String path) {
        File[] files = FileUtils.listFiles(path);
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    uploadFileToAllServices(file);
                }
            }
        }
    }

    /**
     * Serializes the event to JSON and posts it, calling itself again with count + 1 on failure or
     * on a success response that asks for a retry.
     */
    public static void uploadEventLogWithRetry(final String url, final AppTrackEventEntity entity, final int count) {
        TrackLog.log("uploadEventLogActual||url:" + url + "||count:" + count);
        // Callers start at count 1, so counts 1, 2 and 3 post and count 4 stops: at most three
        // posts per URL.
        if (count > 3) {
            return;
        }
        String content = JsonUtils.toJson(entity);
        if (content == null) {
            return;
        }
        // The string is encoded with the platform default charset before compression.
        byte[] data = content.getBytes();
        if (data.length > 0) {
            data = Snappy.compress(data);
            if (data != null && data.length > 0) {
                HttpHelper.postBytes(url, data,
                        new HttpClient.ResponseCallback() {
                            @Override
                            public void onSuccess(String result) {
                                TrackLog.log("url:" + url + "||onSuccess:" + result);
                                UploadResultEntity resultEntity = JsonUtils.fromJson(result, UploadResultEntity.class);
                                // A missing or unparsable response ends the chain here; only an
                                // explicit reTry true posts again.
                                if (resultEntity != null && resultEntity.reTry){
                                    uploadEventLogWithRetry(url, entity, count + 1);
                                }
                            }

                            @Override
                            public void onFailure(String result) {
                                // The retry is started before the failure is logged, and it
                                // carries the same entity and URL.
                                uploadEventLogWithRetry(url, entity, count + 1);
                                TrackLog.log("url:" + url + "||onSuccess:" + result + "||count:" + count);
                            }
                        },
                        CryptoUtils.enabled);
            }
        }
    }

    /**
     * Copies the file once per service into records/<index>/<name> under the add-service
     * directory, uploads each copy to that service's "records" endpoint, then deletes the source.
     */
    public static void uploadFileToAllServices(File file) {
        if (!file.exists()) {
            return;
        }
        List<String> list = UploadService.basicInfo.getServiceList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // The service's index in the list names its subdirectory. For example, service 0
                // and file a.log give addService/records/0/a.log.
                String path = UploadPaths.getAddServiceRecordsDir() + i + "/" + file.getName();
                File temp = new File(path);
                FileUtils.copyFile(file, temp);
                uploadFileToService(list.get(i) + "records", path);
            }
        }

        // Reached even when the service list is null or empty, so the source is deleted even if no
        // copy was made.
        FileUtils.deleteFileObject(file);
    }

    /**
     * Same copy-and-upload pattern for crash files, sent to each service's "breakdowns" endpoint;
     * here the source is deleted only when the service list is non-empty.
     */
    public static void uploadBreakdownFiles(File file) {
        if (!file.exists()) {
            return;
        }
        List<String> list = UploadService.basicInfo.getServiceList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                File temp = new File(UploadPaths.getAddServiceCrashDir() + i + "/" + file.getName());
                FileUtils.copyFile(file, temp);
                UploadDispatcher.uploadFileToService(list.get(i) + "breakdowns", temp.getAbsolutePath());
            }
            FileUtils.deleteFileObject(file);
        }
    }

    /**
     * Same pattern for new-user files, using uploadNewUserFileToService and the "new_users"
     * endpoint; the source is deleted only when the list is non-empty.
     */
    public static void uploadNewUserFiles(File file) {
        if (!file.exists()) {
            return;
        }
        List<String> list = UploadService.basicInfo.getServiceList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                File temp = new File(UploadPaths.getAddServiceNewUserDir() + i + "/" + file.getName());
                FileUtils.copyFile(file, temp);
                UploadDispatcher.uploadNewUserFileToService(list.get(i) + "new_users", temp.getAbsolutePath());
            }
            FileUtils.deleteFileObject(file);
        }
    }

    /**
     * Starts an independent retry chain per service, each with count 1, for the same event.
     */
    public static void uploadEventLogToServices(AppTrackEventEntity event, String urlPath) {
        List<String> list = UploadService.basicInfo.getServiceList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i) + urlPath;
                UploadDispatcher.uploadEventLogWithRetry(url, event, 1);
            }
        }
    }

    /**
     * Walks the records, crash and new-user cache directories of each service index and posts
     * every file found. The attempt counter in uploadFileToService still applies to records and
     * crash files.
     */
    public static void resendCachedFiles(boolean isResend) {
        List<String> list = UploadService.basicInfo.getServiceList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                File recordsDir = new File(UploadPaths.getAddServiceRecordsDir() + i + "/");
                if (recordsDir.exists()) {
                    File[] records = recordsDir.listFiles();
                    if (records == null) {
                        return;
                    }
                    for (File file : records) {
                        if (isResend) {
                            // With isResend true, only record files accepted by ResendPolicy are
                            // posted; otherwise all are posted.
                            if (ResendPolicy.shouldResend(file)) {
                                UploadDispatcher.uploadFileToService(list.get(i) + "records", file.getAbsolutePath());
                            }
                        } else {
                            UploadDispatcher.uploadFileToService(list.get(i) + "records", file.getAbsolutePath());
                        }
                    }
                }

                File crashDir = new File(UploadPaths.getAddServiceCrashDir() + i + "/");
                if (crashDir.exists()) {
                    File[] crashs = crashDir.listFiles();
                    if (crashs == null) {
                        return;
                    }

                    for (File file : crashs) {
                        UploadDispatcher.uploadFileToService(list.get(i) + "breakdowns", file.getAbsolutePath());
                    }
                }
                // The new-user directory is resent only when this preference was already true when
                // read.
                boolean isNewUserFirst = PreferenceUtils.getBoolean("isNewUserFirst", false);

                if (isNewUserFirst) {
                    File newUserDir = new File(UploadPaths.getAddServiceNewUserDir() + i + "/");
                    if (newUserDir.exists()) {
                        File[] newUsers = newUserDir.listFiles();
                        for (File file : newUsers) {
                            UploadDispatcher.uploadNewUserFileToService(list.get(i) + "new_users", file.getAbsolutePath());
                        }
                    }
                }
                // Written at the end of each service's pass, so the new-user branch is taken for
                // every index after the one where it was first stored.
                PreferenceUtils.putBoolean("isNewUserFirst", true);
            }
        }
    }
}
