/*
 * Uploads one local file as a multipart part and reports progress to an UploadCallback on the main
 * thread. upload posts onStart to the main looper, then builds the request on a new worker thread
 * and hands it to HttpRequests.uploadPart. Success, failure and any exception while building are
 * all posted back through the same handler, so onStart is queued ahead of any result. An empty
 * file path is the one case reported straight away on the calling thread, with no onStart.
 */
package com.elveza.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.log.Logger2;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread
     * whichever thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Map<String ,Object > queryParams;
    private Map<String,Object> formFields;
    private String filePath;
    private String url;
    private FileUploader.UploadCallback listener;

    /**
     * Form field name for the file part; the constructor switches it to uploadfile for one fixed
     * upload address.
     */
    private String partName = "image";

    public FileUploader(String url,Map<String,Object> queryParams,Map<String,Object> formFields,String filePath, FileUploader.UploadCallback listener) {
        this.filePath = filePath;
        this.queryParams = queryParams;
        this.formFields = formFields;
        this.url = url;
        this.listener = listener;

        if(!TextUtils.isEmpty(url)&&"http://upload.example/filereceive.aspx".equals(url))
        {
            partName="uploadfile";
        }
    }

    /**
     * Convenience form with no extra form fields; uploadPart then sends an empty field map.
     */
    public FileUploader(String url,Map<String,Object> queryParams, String filePath, FileUploader.UploadCallback listener) {
        this(url,queryParams,null,filePath,listener);
    }

    public void upload() {
        if (TextUtils.isEmpty(this.filePath)) {
            if (this.listener != null) {
                this.listener.onResult(false, "filePath is null");
            }

        } else {
            Logger2.log(FileUploader.class.getSimpleName(), "FileUploader url:" + this.url);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FileUploader.this.listener != null) {
                        FileUploader.this.listener.onStart();
                    }

                }
            });
            // Request setup runs off the main thread. The network outcome arrives through the
            // EMCallback below and is re-posted to the handler before the listener sees it.
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(FileUploader.this.filePath);
                        // The file is sent with type image/jpeg under a generated name of the form
                        // image_<current millis>.png, for example image_1700000000000.png; the
                        // name is not taken from filePath.
                        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                        MultipartBody.Part body = MultipartBody.Part.createFormData(partName, "image_" + System.currentTimeMillis() + ".png", requestFile);
                        if (body != null) {
                            HttpRequests.uploadPart(FileUploader.this.url, FileUploader.this.queryParams,FileUploader.this.formFields, body, new EMCallback<String>() {
                                @Override
                                public void onSuccess(Call<String> call, final Response<String> response) {
                                    Logger2.log(FileUploader.class.getSimpleName(), "FileUploader onSuccess   " + response.body());
                                    FileUploader.this.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (FileUploader.this.listener != null) {
                                                FileUploader.this.listener.onResult(true, response.body());
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void onFail(final Call<String> call, final Throwable throwable) {
                                    Logger2.log(FileUploader.class.getSimpleName(), "FileUploader onFail msg:" + throwable.getMessage());
                                    FileUploader.this.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The failure message is a JSON object holding reqUrl
                                            // and errorMsg, so a listener can tell which address
                                            // failed and why.
                                            String reqUrl = call.request().url().toString();
                                            JSONObject jsonObject = new JSONObject();

                                            try {
                                                jsonObject.put("reqUrl", reqUrl);
                                                jsonObject.put("errorMsg", throwable.getMessage());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            if (FileUploader.this.listener != null) {
                                                FileUploader.this.listener.onResult(false, jsonObject.toString());
                                            }

                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while building or sending the request land here. This
                        // path also reports to the listener through the handler.
                        e.printStackTrace();
                        final String errorMessage = e.getMessage();
                        FileUploader.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (FileUploader.this.listener != null) {
                                    FileUploader.this.listener.onResult(false, errorMessage);
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Listener contract: onStart for an upload that gets past the path check, then onResult
     * carrying the response body on success or an error text on failure.
     */
    public interface UploadCallback {
        void onStart();

        void onResult(boolean success, String message);
    }
}
