/*
 * Implements page calls for uploading a local image and for picking one from the gallery or the
 * camera, optionally with its Base64 text. uploadImage turns a file URI into a path and parses the
 * optional JSON params and part params into maps. It passes these to a FileUploader, whose result
 * callback answers the page. The gallery and camera calls open the picker first, then add a
 * one-shot lifecycle listener that waits for the matching activity result, removes itself and
 * answers through ImageChooser's result callback. When Base64 is requested, encoding runs on a new
 * thread, so the callback fires from that thread.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.hybrid.internal.api.app.contract.module.UploadHybridModule;
import com.elveza.android.lib.h5.util.ImageChooser;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.network.FileUploader;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class UploadImageModule extends UploadHybridModule {
    private HybridContextWrapper hybridContext;

    public UploadImageModule(HybridContextWrapper hybridContext) {
        this.hybridContext = hybridContext;
    }

    @Override
    public void uploadImage(UploadImageRequest request, final Callback2<UploadImageResponse> callback) {
        String url = request.url;
        String imagePath = request.uri;
        try {
            imagePath = new File(new URI(imagePath)).getPath();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            imagePath = null;
        }

        HashMap<String, Object> params = null;
        // Params and part params arrive as JSON strings and are parsed with the shared TypeHolder
        // map type; an absent string leaves its map null for the uploader.
        if (request.params != null) {
            params = JsonUtil2.fromJson(request.params, TypeHolder.mapType);
        }

        HashMap<String, Object> partParams = null;
        if (request.partparams != null) {
            partParams = JsonUtil2.fromJson(request.partparams, TypeHolder.mapType);
        }

        FileUploader fileUploader = new FileUploader(url, params, partParams, imagePath, new FileUploader.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(boolean isSuccess, String resp) {
                // On failure the server text is passed on when present, and otherwise a fixed
                // retry message.
                if (isSuccess) {
                    UploadImageResponse response = new UploadImageResponse();
                    response.resp = resp;
                    callback.onSuccess(response);
                } else {
                    callback.onError("ERR_BAD_REQUEST", TextUtils.isEmpty(resp) ? "上传失败，请稍后再试" : resp);
                }
            }
        });
        // The upload starts here and this method returns before the result, which reaches the page
        // only through onResult.
        fileUploader.upload();
    }

    @Override
    public void openLocalGallery(final OpenLocalGalleryRequest request, final Callback2<OpenLocalGalleryResponse> callback) {
        final boolean isBase64 = request.reqBase64;
        // The gallery opens before the listener is added. The listener reacts only to
        // REQUEST_ALBUM results and lets results with other request codes pass untouched.
        ImageChooser.openGallery(hybridContext.getHostActivity());
        hybridContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == ImageChooser.REQUEST_ALBUM) {
                    // The listener removes itself before handling the result, so it answers at
                    // most one album result.
                    hybridContext.removeLifecycleListener(this);
                    // If ImageChooser does not handle the result, this branch sends the error
                    // reply; otherwise the reply comes from one of the two callback methods.
                    if (!ImageChooser.handleActivityResult(activity, requestCode, resultCode, data, new ImageChooser.ImageUploadCallback() {
                        @Override
                        public void onImageResult(boolean isSuccess, final String imagePath, boolean autoZip) {
                            if (isSuccess) {
                                final OpenLocalGalleryResponse response = new OpenLocalGalleryResponse();
                                // The path goes back as a file URI, e.g. /sdcard/a.jpg becomes
                                // file:/sdcard/a.jpg.
                                response.uri = new File(imagePath).toURI().toString();
                                if (isBase64) {
                                    // Reading and encoding the file runs on a new thread; an empty
                                    // result is reported as an error rather than as a success
                                    // without data.
                                    EMThreadFactory.newThread().start(new Runnable() {
                                        @Override
                                        public void run() {
                                            response.base64 = encodeFileToBase64(imagePath);
                                            if (TextUtils.isEmpty(response.base64)) {
                                                callback.onError("ERR_BAD_REQUEST", "getFromGallery error");
                                                return;
                                            }
                                            callback.onSuccess(response);
                                        }
                                    });
                                } else {
                                    callback.onSuccess(response);
                                }
                            } else {
                                callback.onError("ERR_BAD_REQUEST", "getFromGallery error");
                            }
                        }

                        @Override
                        public void onMessageResult(boolean isSuccess, String msg) {
                            callback.onError("ERR_BAD_REQUEST", "getFromGallery error");
                        }
                    })) {
                        callback.onError("ERR_BAD_REQUEST", "getFromGallery error");
                    }
                }
            }
        });
    }

    @Override
    public void openLocalCamera(OpenLocalCameraRequest request, final Callback2<OpenLocalCameraResponse> callback) {
        final boolean isBase64 = request.reqBase64;
        // The camera output location comes from ImageChooser for the host activity. The flow below
        // mirrors the gallery call, but waits for REQUEST_CAMERA and uses the camera error text.
        ImageChooser.openCamera(hybridContext.getHostActivity(), ImageChooser.getCameraOutput(hybridContext.getHostActivity()), false);
        hybridContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == ImageChooser.REQUEST_CAMERA) {
                    hybridContext.removeLifecycleListener(this);
                    if (!ImageChooser.handleActivityResult(activity, requestCode, resultCode, data, new ImageChooser.ImageUploadCallback() {
                        @Override
                        public void onImageResult(boolean isSuccess, final String imagePath, boolean autoZip) {
                            if (isSuccess) {
                                final OpenLocalCameraResponse response = new OpenLocalCameraResponse();
                                response.uri = new File(imagePath).toURI().toString();
                                if (isBase64) {
                                    EMThreadFactory.newThread().start(new Runnable() {
                                        @Override
                                        public void run() {
                                            response.base64 = encodeFileToBase64(imagePath);
                                            if (TextUtils.isEmpty(response.base64)) {
                                                callback.onError("ERR_BAD_REQUEST", "getFromCamera error");
                                                return;
                                            }
                                            callback.onSuccess(response);
                                        }
                                    });
                                } else {
                                    callback.onSuccess(response);
                                }
                            } else {
                                callback.onError("ERR_BAD_REQUEST", "getFromCamera error");
                            }
                        }

                        @Override
                        public void onMessageResult(boolean isSuccess, String msg) {
                            callback.onError("ERR_BAD_REQUEST", "getFromCamera error");
                        }
                    })) {
                        callback.onError("ERR_BAD_REQUEST", "getFromCamera error");
                    }
                }
            }
        });
    }

    /**
     * Returns null for a null or empty path, an empty string when opening, reading or encoding
     * throws, and otherwise the Base64 text of bytes read in a single read into a buffer sized by
     * available().
     */
    public static String encodeFileToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String result = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            result = CodecHolder.Base642.encode(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not reading failed; an error on close is
            // only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Holds the Gson type for HashMap<String, Object>, built when the holder class is first used
     * and shared by both JSON parses in uploadImage.
     */
    private static class TypeHolder {
        private static final Type mapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
    }
}
