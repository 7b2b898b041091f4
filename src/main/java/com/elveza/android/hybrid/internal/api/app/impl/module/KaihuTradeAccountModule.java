/*
 * Bridges hybrid-page requests for opening a trading account to native flows: ID card recognition,
 * a photo capture screen, a face check screen, a login tip dialog, login, a single video recording
 * session and video playback. Each method that launches an activity uses its own request code
 * (200, 201 or 202) and registers a listener on the shared hybrid context; that listener removes
 * itself once its code arrives and maps the result code to the callback. When a Base64 image is
 * requested, it is encoded on a new worker thread, so in those cases the callback runs off the
 * calling thread. Global singletons (KaihuConfig, AppConfig2, VideoConfig) and the KaihuSDK server
 * connection are set up before the related activity is launched and persist beyond the call.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.account.LoginHelper;
import com.elveza.android.hybrid.internal.api.app.contract.module.OpenTradeAccountHybridModule;
import com.elveza.android.kaihu.contract.KaihuFlow;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.activity.SingleRecordSingleLiveActivity;
import com.elveza.lkvideo.activity.VideoPreviewActivity;
import com.elveza.lkvideo.util.AppConfig2;
import com.elveza.lkvideo.util.LkVideoUtils;
import com.elveza.recognize.beans.BaseBean2;
import com.elveza.recognize.beans.CardBean;
import com.elveza.recognize.beans.CardInfo;
import com.elveza.recognize.callback.RecogCallback;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.entry.RecogEntry;
import com.elveza.server.kaihu.api.KaihuConfig;
import com.elveza.threadpool.EMThreadFactory;
import com.elribex.kaihu.KaihuSDK;
import com.elribex.kaihu.net.socket.MessageManager;

import java.io.File;

public class KaihuTradeAccountModule extends OpenTradeAccountHybridModule {
    /**
     * Unregistered and cleared when the hybrid context is destroyed.
     */
    private MessageManager messageManager;

    /**
     * Provides the host activity for launches and receives the lifecycle listeners that deliver
     * activity results.
     */
    private HybridContextWrapper hybrid;

    /**
     * Initialises the Kaihu SDK and gives the video utilities the application context each time a
     * module instance is created.
     */
    public KaihuTradeAccountModule(HybridContextWrapper hybridContext) {
        this.hybrid = hybridContext;
        KaihuSDK.init(null, true);
        LkVideoUtils.setAppContext(AppContextHolder.getContext());
        // Teardown runs with the hybrid context. The server is started only by singleVideoElriBex,
        // so it is stopped here only if still connected.
        hybridContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onDestroy() {
                if (KaihuSDK.isServerConnected()) {
                    KaihuSDK.stopServer();
                }
                if (messageManager != null) {
                    messageManager.unRegister();
                    messageManager = null;
                }
            }
        });
    }

    @Override
    public void openLocalIDScanner(OpenLocalIDScannerRequest request, HybridModule2.Callback2<OpenLocalIDScannerResponse> callback) {
        // Type 1 selects the front side of the card; any other value selects the rear side.
        boolean isFrontIdcard = request.type == 1;
        Bundle bundle = new Bundle();
        bundle.putString(RecogConsts.appKeyExtra, RecogConsts.getAppKey(AppContextHolder.getContext()));
        RecogEntry.getInstance(AppContextHolder.getContext(), bundle).startRecogWithMode(RecogConsts.RECOG_TYPE
            .ID_SCAN, isFrontIdcard? RecogConsts.RECOG_MODE.FRONT : RecogConsts.RECOG_MODE.REAR, new RecogCallback() {
            @Override
            public void onRecogResult(BaseBean2 bean) {
                // A null result or any status other than 1 is reported as an error, and no file is
                // read.
                if (bean == null || bean.getStatus() != 1) {
                    callback.onError("ERR_UNSPECIFIED", "get scan result error");
                    return ;
                }
                final OpenLocalIDScannerResponse response = new OpenLocalIDScannerResponse();
                String path;
                // Camera and gallery results carry only an image file, so the response has a URI
                // and no parsed card fields.
                if (bean.getChannel() == RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL || bean.getChannel() == RecogConsts.RECOG_CHANNEL.GALLERY_CHANNEL) {
                    path = bean.getFilePath();
                    response.uri = new File(path).toURI().toString();
                    // The response is returned with only the URI when Base64 was not requested or
                    // the file is missing.
                    if (!request.reqBase64 || !new File(path).exists()) {
                        callback.onSuccess(response);
                        return ;
                    }
                    // File encoding is moved off the recognition callback thread, and the callback
                    // fires from the new thread once encoding is done.
                    EMThreadFactory.newThread().start(new Runnable() {
                        @Override
                        public void run() {
                            response.base64 = UploadImageModule.encodeFileToBase64(path);
                            callback.onSuccess(response);
                        }
                    });
                } else if (bean.getChannel() == RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL) {
                    // Scan-channel results are cast to CardBean because they also carry the
                    // recognised card fields.
                    CardBean cardBean = (CardBean) bean;
                    path = cardBean.getFilePath();
                    response.uri = new File(path).toURI().toString();
                    CardInfo info = cardBean.getCardInfo();
                    if (info != null) {
                        response.info = new IDCardInfo();
                        response.info.isFront = info.isFront();
                        // The front side fills the personal fields and the back side fills the
                        // issuing authority and validity dates; the other group stays unset.
                        if (info.isFront()) {
                            response.info.name = info.getName();
                            response.info.sex = info.getSex();
                            response.info.birthday = info.getBirthday();
                            response.info.address = info.getAddress();
                            response.info.idNum = info.getId_number();
                            response.info.nation = info.getPeople();
                        } else {
                            response.info.issuingAuthority = info.getIssue_authority();
                            response.info.validstartdate = info.getValidstartdate();
                            response.info.validenddate = info.getValidenddate();
                        }
                    }
                    if (!request.reqBase64 || !new File(path).exists()) {
                        callback.onSuccess(response);
                        return ;
                    }
                    EMThreadFactory.newThread().start(new Runnable() {
                        @Override
                        public void run() {
                            response.base64 = UploadImageModule.encodeFileToBase64(path);
                            callback.onSuccess(response);
                        }
                    });
                } else {
                    // Any other channel is treated as a failed scan.
                    callback.onError("ERR_UNSPECIFIED", "get scan result error");
                }
            }
        });
    }

    @Override
    public void openKaihuTakePhotoCamera(OpenKaihuTakePhotoCameraRequest request, HybridModule2.Callback2<OpenKaihuTakePhotoCameraResponse> callback) {
        // Captured before launching so the result listener can read it later.
        boolean reqBase64 = request.reqBase64;
        Intent intent = new Intent();
        intent.setClassName(AppContextHolder.getContext(), "com.elveza.android.kaihu.activity.KaihuTakePhotoActivity");
        // Request code 200 tells this result apart from the 201 and 202 results whose listeners
        // sit on the same hybrid context.
        hybrid.getHostActivity().startActivityForResult(intent, 200);
        hybrid.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == 200) {
                    // The listener unregisters on its first matching result, so a later result
                    // with code 200 is not delivered twice; until then it stays registered.
                    hybrid.removeLifecycleListener(this);
                    if (resultCode == Activity.RESULT_OK) {
                        final OpenKaihuTakePhotoCameraResponse response = new OpenKaihuTakePhotoCameraResponse();
                        // The captured image path comes from the "filepath" extra; unlike the
                        // scanner, file existence is not checked before encoding.
                        final String filepath = data.getStringExtra("filepath");
                        response.uri = new File(filepath).toURI().toString();
                        if (!reqBase64) {
                            callback.onSuccess(response);
                            return ;
                        }
                        EMThreadFactory.newThread().start(new Runnable() {
                            @Override
                            public void run() {
                                response.base64 = UploadImageModule.encodeFileToBase64(filepath);
                                callback.onSuccess(response);
                            }
                        });
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onError("ERR_ABORTED", "cancel");
                    } else {
                        // Codes other than OK and CANCELED are passed on as text; a result code of
                        // 5 becomes "resultCode:5".
                        callback.onError("ERR_UNSPECIFIED", "resultCode:" + resultCode);
                    }
                }
            }
        });
    }

    @Override
    public void openLinkFace(OpenLinkFaceRequest request, final HybridModule2.Callback2<Void> callback) {
        String uid = request.uid;
        String randomCode = request.randomCode;
        // Each static KaihuConfig field gets a submit URL with a type query appended; for example,
        // a URL "u" and type "2" give "u?type=2". The values remain in place for later flows.
        KaihuConfig.channelCode = request.submitVideoURL + "?type=" + request.videoType;
        KaihuConfig.defaultCookie = request.submitPhotoURL + "?type=" + request.photoType;
        KaihuConfig.deviceId = request.submitPhotoURL + "?type=" + request.signatureType;
        // The flow state is stored as one string, "hash=<uid> ; randomCode=<code>".
        ModuleRouter.getService(KaihuFlow.class).getState().setValue("hash=" + uid + " ; randomCode=" + randomCode);
        KaihuFlow kaihuFlow = ModuleRouter.getService(KaihuFlow.class);
        // The target activity class comes from the KaihuFlow service rather than being fixed here.
        hybrid.getHostActivity().startActivityForResult(new Intent(AppContextHolder.getContext(),
            kaihuFlow.getTargetActivity()), 201);
        hybrid.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == 201) {
                    hybrid.removeLifecycleListener(this);
                    if (resultCode == Activity.RESULT_OK) {
                        // Success carries no payload; the page only learns that the flow
                        // completed.
                        callback.onSuccess(null);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onError("ERR_ABORTED", "cancel");
                    } else {
                        callback.onError("ERR_UNSPECIFIED", "resultCode:" + resultCode);
                    }
                }
            }
        });
    }

    @Override
    public void showLoginPassCheckDialog(final HybridModule2.Callback2<ShowLoginPassCheckDialogResponse> callback) {
        // Both button listeners share this single response object and differ only in clickBtnPos
        // (1 for the first listener, 0 for the second); showLoginTip decides which listener goes
        // with which button.
        final ShowLoginPassCheckDialogResponse dialogResponse = new ShowLoginPassCheckDialogResponse();
        ModuleRouter.getService(KaihuFlow.class).showLoginTip(hybrid.getHostActivity(), new
            DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShowLoginPassCheckDialogResponse response = dialogResponse;
                response.clickBtnPos = 1;
                // The callback runs before the dialog is dismissed.
                callback.onSuccess(response);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShowLoginPassCheckDialogResponse response = dialogResponse;
                response.clickBtnPos = 0;
                callback.onSuccess(response);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void loginPassportTradeContext(final HybridModule2.Callback2<LoginPassportTradeContextResponse> callback) {
        // Login is anchored to the hybrid host activity; the KaihuFlow state holds text only.
        LoginHelper.login(hybrid.getHostActivity(), new LoginHelper
            .LoginCallback() {
            @Override
            public void onLoginResult(boolean isLoginSuccess) {
                // A success or failure message is shown, and then the outcome is always returned
                // through onSuccess with the flag, never through onError.
                ModuleRouter.getService(KaihuFlow.class).showMessage(isLoginSuccess? "登录成功" : "登录失败");
                final LoginPassportTradeContextResponse response = new LoginPassportTradeContextResponse();
                response.isLoginSuccess = isLoginSuccess;
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public void singleVideoElriBex(SingleVideoElriBexRequest request, final HybridModule2.Callback2<SingleVideoElriBexResponse>
        callback) {
        // Each empty or null connection field falls back to the global Elribex config.
        request.lkprotocol = (!TextUtils.isEmpty(request.lkprotocol)) ? request.lkprotocol :
            TradeGlobalConfigManager.getInstance().getElribexInfo().mLkProtocol;

        request.lkaddr = (!TextUtils.isEmpty(request.lkaddr)) ? request.lkaddr :
            TradeGlobalConfigManager.getInstance().getElribexInfo().mLkAddr;

        request.lkport = (!TextUtils.isEmpty(request.lkport)) ? request.lkport :
            TradeGlobalConfigManager.getInstance().getElribexInfo().mLkPort;

        final String uid = request.uid;
        // The protocol value is appended as a suffix: "s" gives "https" and "wss", and an empty
        // value gives "http" and "ws".
        String httpProtocol = "http" + request.lkprotocol;
        String wsProtocol = "ws" + request.lkprotocol;

        final String wsUrl = wsProtocol + "://" + request.lkaddr + ((TextUtils.isEmpty(request.lkport)) ? "" :
            ":" + request.lkport) + "/" + "WS";
        String httpUrl = httpProtocol + "://" + request.lkaddr + ((TextUtils.isEmpty(request.lkport)) ? "" :
            ":" + request.lkport);


        // Request values are copied into the AppConfig2 singleton; the cover text set here is read
        // back below as both the video title and subtitle.
        AppConfig2.getInstance().setToken(uid);
        AppConfig2.getInstance().setPushUrl(request.password);
        AppConfig2.getInstance().setPlayUrl(request.hashcode);
        AppConfig2.getInstance().setTag(request.imageUploadUrl);
        AppConfig2.getInstance().setCover(request.newtext);

        // Because of short-circuiting, startServer is called only when no connection exists; an
        // existing connection is reused, and a failed start shows a message and reports an error.
        if (!KaihuSDK.isServerConnected() && !KaihuSDK.startServer(httpUrl, wsUrl)) {
            ModuleRouter.getService(KaihuFlow.class).showMessage("连接服务器失败");
            callback.onError("ERR_UNSPECIFIED", "连接服务器失败");
        } else {
            try {
                // The maximum face ratio is parsed from the config text; any failure, such as
                // missing info or a non-numeric value, falls back to 0.325.
                float uose_face_max_ratio = Float.parseFloat(TradeGlobalConfigManager.getInstance().getElribexInfo()
                    .lklowerlimit);
                VideoConfig.getInstance().setFaceMaxRatio(uose_face_max_ratio);
            } catch (Exception e) {
                VideoConfig.getInstance().setFaceMaxRatio(0.325f);
                e.printStackTrace();
            }
            // The default minimum ratio is 0.7, replaced below only by a positive config value.
            VideoConfig.getInstance().setFaceMinRatio(0.7f);
            VideoConfig.getInstance().setSubtitle(AppConfig2.getInstance().getCover());
            VideoConfig.getInstance().setTitle(AppConfig2.getInstance().getCover());

            Intent intent = new Intent(AppContextHolder.getContext(), SingleRecordSingleLiveActivity.class);
            int min = 0;
            int max = 0;
            float uose_face_min_ratio = 0;
            float blurThreshold = 0;
            // With no Elribex info, min and max stay 0 and both ratios stay 0, so the defaults
            // below apply.
            if (TradeGlobalConfigManager.getInstance().getElribexInfo() != null) {
                min = TradeGlobalConfigManager.getInstance().getElribexInfo().video_min_time;
                max = TradeGlobalConfigManager.getInstance().getElribexInfo().video_max_time;
                uose_face_min_ratio = TradeGlobalConfigManager.getInstance().getElribexInfo().volumeAdviceLevel;
                blurThreshold = TradeGlobalConfigManager.getInstance().getElribexInfo().volumeLowerLevel;
            }
            // Both durations must be positive, or the 7 and 25 defaults are used; for example, min
            // 10 with max 0 still yields 7 and 25.
            if (min > 0 && max > 0) {
                intent.putExtra("video_min_time", min);
                intent.putExtra("video_max_time", max);
            } else {
                intent.putExtra("video_min_time", 7);
                intent.putExtra("video_max_time", 25);
            }
            // Values at or below 0.00001 count as unset, so the current setting is kept.
            if (uose_face_min_ratio > 0.00001f) {
                VideoConfig.getInstance().setFaceMinRatio(uose_face_min_ratio);
            }
            if (blurThreshold > 0.00001f) {
                VideoConfig.getInstance().setBlurThreshold(blurThreshold);
            }
            // Request code 202 matches the check in the listener registered next.
            hybrid.getHostActivity().startActivityForResult(intent, 202);
            hybrid.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 202) {
                        hybrid.removeLifecycleListener(this);
                        if (resultCode == Activity.RESULT_OK) {
                            // The recording screen returns the video and image in the "video" and
                            // "image" extras, and the request uid is echoed back.
                            String videoUrl = data.getStringExtra("video");
                            String imageUrl = data.getStringExtra("image");
                            final SingleVideoElriBexResponse response = new SingleVideoElriBexResponse();
                            response.videoUrl = videoUrl;
                            response.imageUrl = imageUrl;
                            response.uid = uid;
                            callback.onSuccess(response);
                        } else {
                            // Every non-OK result, including codes other than CANCELED, is
                            // reported as ERR_ABORTED.
                            callback.onError("ERR_ABORTED", "cancel");
                        }
                    }
                }
            });
        }

    }

    @Override
    public void playVideo(PlayVideoRequest request, final HybridModule2.Callback2<Void> callback) {
        // A null or empty URL is rejected before any activity is started.
        if (TextUtils.isEmpty(request.url)) {
            callback.onError("ERR_BAD_REQUEST", "url is null");
        } else {
            Intent intent = new Intent(hybrid.getHostActivity(), VideoPreviewActivity.class);
            intent.putExtra("video", request.url);
            hybrid.getHostActivity().startActivity(intent);
            // Success is reported as soon as the preview screen is launched, not when playback
            // ends.
            callback.onSuccess(null);
        }
    }

}
