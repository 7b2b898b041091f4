/*
 * Uploads salvaged log files in two asynchronous stages. submitLogSalvage checks the request and
 * the stored uuid string on a new thread, then submitFeedback posts a feedback record.
 * FeedbackUploadTask zips and RSA-encrypts the logs and uploads them against the id returned by
 * that post. The shared uploading flag keeps a second run from starting while one is underway; the
 * callbacks and the failure branches shown clear it. After a file upload gets a response, the
 * uuids being answered are merged into the stored preference, so needsUpload no longer treats them
 * as new.
 */
package com.elveza.android.module.launcher.internal.logsalvage;

import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.feedback.FeedbackActivity;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.more.bean.LogSalvageInfo;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogSalvageUploader {

    /**
     * Set under the instance lock in submitLogSalvage but cleared from network callbacks and
     * worker threads.
     */
    private boolean uploading = false;

    private static LogSalvageUploader instance;

    private LogSalvageUploader() {

    }

    /**
     * Creates the instance lazily while holding the class lock, so concurrent first calls get the
     * same object.
     */
    public static LogSalvageUploader getInstance() {
        synchronized (LogSalvageUploader.class) {
            if (instance == null) {
                instance = new LogSalvageUploader();
            }
            return instance;
        }
    }

    /**
     * Returns at once when data is null, when its CanUpload flag is false, or when a run is
     * already in progress. Otherwise it marks the run as started and moves the preference read and
     * all network work off the caller's thread.
     */
    public synchronized void submitLogSalvage(final LogSalvageInfo.Data data) {
        if (data == null) {
            return;
        }

        if (!data.CanUpload) {
            return;
        }

        if (uploading) {
            return;
        }
        uploading = true;

        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {
                try {
                    // Holds the comma-joined string that mergeUuids produced after an earlier
                    // upload; on a first run it is null, so needsUpload returns true for any
                    // non-empty list.
                    String uuids = PrefsHelper.getString("logSalvageUUID", null);
                    if (LogSalvageUtil.needsUpload(data.List, uuids))
                        submitFeedback(data.List, uuids);
                } catch (Throwable ex) {
                    Logger2.log("LogSalvage", "submitFeedback throwable" + ex.getMessage());
                }
            }

        });
    }

    /**
     * Builds a feedback record whose content embeds the user id and the JSON of the uuid list,
     * with type id 1001 and device and app details, then posts it. The Result of the response is
     * used as the question id for the file upload.
     */
    private synchronized void submitFeedback(List<String> uuids, String logSalvageUUID) {
        FeedbackActivity.FeedbackContent content = new FeedbackActivity.FeedbackContent();
        content.TITLE = "日志打捞";
        content.CONTENT = "Android日志打捞 , userId:" + AccountManager.account.getUID() + ",uuid:" + JsonUtil2.toJson(uuids);
        content.FILES = "";
        content.U_ID = AccountManager.account.getUID();
        content.TYPEID = 1001;
        content.OS = "Android";
        content.DeviceModel = Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        content.ProductType = AppContextHolder.getContext().getString(R.string.app_name);
        content.AppVersion = AppUtil2.getVersionName();
        FeedbackActivity.FeedbackService service = ServiceFactory.Holder.INSTANCE.create(FeedbackActivity.FeedbackService.class);

        // enqueue is asynchronous, so this method returns before the file stage starts; the flag
        // stays set until a later callback clears it.
        service.submitFeedback(FeedbackActivity.addFeedbackUrl, content).enqueue(new EMCallback<FeedbackActivity.FeedbackResp>() {

            @Override
            public void onSuccess(Call<FeedbackActivity.FeedbackResp> call, Response<FeedbackActivity.FeedbackResp> response) {
                FeedbackActivity.FeedbackResp feedbackRespResponse = response.body();

                // A null body leaves no id to attach files to, so the run ends here.
                if (feedbackRespResponse != null) {
                    new FeedbackUploadTask(service, feedbackRespResponse.Result, uuids, logSalvageUUID).upload();
                } else {
                    uploading = false;
                }
                Logger3.log("LogSalvage", "feedbackRespResponse === data:" + JsonUtil2.toJson(response));
            }

            @Override
            public void onFail(Call<FeedbackActivity.FeedbackResp> call, Throwable throwable) {
                uploading = false;
                Logger3.log("LogSalvage", "feedbackRespResponse === onFail:" + throwable.getMessage());
            }

        });
    }

    /**
     * Carries what the second stage needs: the same service, the id from the feedback post, the
     * uuids being answered, and the previously stored uuid string that onResponse merges them
     * into.
     */
    private class FeedbackUploadTask {

        private FeedbackActivity.FeedbackService service;
        private String qid;
        private List<String> logEntries;
        private String uuid;

        FeedbackUploadTask(FeedbackActivity.FeedbackService service, String qid, List<String> logEntries, String uuid) {
            this.service = service;
            this.qid = qid;
            this.logEntries = logEntries;
            this.uuid = uuid;
        }

        void upload() {
            // Without an id the files have nothing to attach to, so the run ends.
            if (qid == null) {
                uploading = false;
                return;
            }

            // Zipping and encrypting do file I/O, so they run on a fresh thread instead of the
            // network callback thread.
            EMThreadFactory.newThread().start(new Runnable() {

                @Override
                public void run() {
                    try {
                        List<Integer> typeIds = new ArrayList<Integer>(1);
                        List<MultipartBody.Part> parts = new ArrayList<>(1);

                        // zipLogFiles returns null when the log directory is missing or zipping
                        // throws. rsaEncodeFile then catches the resulting failure and returns
                        // null, which leaves parts empty.
                        File logZipFile = LogSalvageUtil.zipLogFiles();
                        File logRsaFile = LogSalvageUtil.rsaEncodeFile(logZipFile);
                        if (logRsaFile != null) {
                            parts.add(MultipartBody.Part.createFormData("zipFile", "zipFile.zip", RequestBody.create(MediaType.parse("application/zip"), logRsaFile)));
                            // Type 1 marks the encrypted log archive; joinTypes turns the list [1]
                            // into "1" for the types query parameter.
                            typeIds.add(1);
                            Logger2.log("LogSalvage", "add log file...");
                        }

                        if (!parts.isEmpty()) {
                            Map<String, String> queryMap = new HashMap<String, String>();
                            queryMap.put("types", LogSalvageUtil.joinTypes(typeIds));
                            queryMap.put("qid", qid);
                            Call<FeedbackActivity.UploadFileResp> call = service.uploadFile(FeedbackActivity.uploadFilesUrl, queryMap, parts);
                            final File finalLogZipFile = logZipFile;
                            final File finalLogRsaFile = logRsaFile;
                            call.enqueue(new Callback<FeedbackActivity.UploadFileResp>() {
                                @Override
                                public void onResponse(Call<FeedbackActivity.UploadFileResp> call, Response<FeedbackActivity.UploadFileResp> response) {
                                    try {
                                        uploading = false;

                                        // Runs for any HTTP response, whatever its status.
                                        // onFailure leaves the stored string unchanged, so these
                                        // uuids still count as new on a later request.
                                        PrefsHelper.putString("logSalvageUUID", LogSalvageUtil.mergeUuids(logEntries, uuid));

                                        // Both the plain zip and its encrypted copy are deleted
                                        // after either outcome, so the next run rebuilds them from
                                        // the current logs.
                                        if (finalLogZipFile != null)
                                            Logger2.log("LogSalvage", "onSuccess delete exit log logZip file ,result: " + finalLogZipFile.delete());
                                        
                                        Logger2.log("LogSalvage", "onSuccess delete exit log rsaFile file ,result: " + finalLogRsaFile.delete());
                                    } catch (Throwable th) {
                                        Logger2.log("LogSalvage", "onSuccess throwable" + th.getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(Call<FeedbackActivity.UploadFileResp> call, Throwable t) {
                                    try {
                                        uploading = false;
                                        if (finalLogZipFile != null)
                                            Logger2.log("LogSalvage", "onFailure delete exit log logZip file ,result: " + finalLogZipFile.delete());
                                        Logger2.log("LogSalvage", "onFailure delete exit log rsaFile file ,result: " + finalLogRsaFile.delete());
                                    } catch (Throwable th) {
                                        Logger2.log("LogSalvage", "onSuccess throwable" + th.getMessage());
                                    }
                                }
                            });
                        } else {
                            uploading = false;
                        }
                    } catch (Throwable ex) {
                        uploading = false;
                        Logger2.log("LogSalvage", "upload throwable" + ex.getMessage());
                    }
                }

            });
        }
    }
}
