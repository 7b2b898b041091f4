/*
 * Bridges an account-opening H5 page to native features. Calls from the page open ID and bank card
 * scanners, the camera, the gallery, video-recording screens or video-call screens, and their
 * results go back to the page as JavaScript strings run in the web view. Most flows first store
 * the user id, hash code, photo type and upload URLs in the AppConfig2 singleton. They then start
 * a screen or scanner whose result returns through onActivityResult or a recognition callback and
 * ends in a FileUploader upload. The callbackName field decides how an upload result is reported:
 * when it equals emptyValue the bank card route is taken, otherwise the accumulated IdCard JSON is
 * sent. The reFillOpenData path instead posts a form through KaihuApiImpl and waits for a
 * KaihuEvent on EventBus before opening the upload-paper screen.
 */
package com.elveza.android.kaihu.h5;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountLogout;
import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.hk.activity.HkKaihuFrameActivity;
import com.elveza.android.hk.bean.LinkFaceData;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.bean.IdCard;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.kaihu.ui.FullScreenDialog;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.util.ImageChooser;
import com.elveza.android.lib.h5.util.SettingsNavigator;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.router.Router;
import com.elveza.android.network.connect.http.client.HttpClientProvider;
import com.elveza.android.openacc.activity.AnyChatLoginActivity;
import com.elveza.android.openacc.config.OpenAccConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AnnounceConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.activity.SingleRecordDoubleQueueActivity;
import com.elveza.lkvideo.activity.SingleRecordSingleLiveActivity;
import com.elveza.lkvideo.activity.VideoPreviewActivity;
import com.elveza.lkvideo.util.AppConfig2;
import com.elveza.lkvideo.util.LiveConfig;
import com.elveza.lkvideo.util.LkVideoUtils;
import com.elveza.recognize.beans.BaseBean;
import com.elveza.recognize.beans.BcCardBean;
import com.elveza.recognize.beans.BcCardInfo;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.beans.CardBean;
import com.elveza.recognize.beans.CardInfo;
import com.elveza.recognize.callback.RecogCallback;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.entry.RecogEntry;
import com.elveza.sdk.network.FileUploader;
import com.elveza.server.kaihu.api.KaihuConfig;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.DynamicInfo;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.server.kaihu.net.KaihuApiImpl;
import com.elribex.kaihu.KaihuSDK;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class KaihuWebPresenter extends BaseJsBridge implements IWebKaihuH5Methods {
    /**
     * Page function name used by the ID, camera and gallery openers, and the function
     * buildCallbackJs falls back to in the bank card flow.
     */
    private final String defaultCallback;
    /**
     * Marker compared against callbackName: when they are equal, upload results go to
     * onRecogResult and the callback script carries bankCardNumber instead of the IdCard JSON.
     */
    private final String emptyValue;
    /**
     * Page function that buildCallbackJs calls. Each scanner, camera and gallery opener resets it,
     * so it follows the flow most recently started from the page.
     */
    private String callbackName;
    /**
     * Recognition entry from the last bank card scan, kept so notifyRecogResult can report the
     * upload outcome back to it; ID scans do not store theirs here.
     */
    private RecogEntry recogManager;
    /**
     * Socket message manager for the two-way video flow; created on first use, then reused until
     * onDestroy unregisters and clears it.
     */
    private MessageManager messageManager;
    private com.soltetra.a.a_2 anyChatClient;
    /**
     * Collects ID card fields across front and rear scans. fillIdCard writes only the side just
     * scanned, so after both sides it holds the merged card that is sent to the page as JSON.
     */
    private IdCard idCard;
    /**
     * Formatted number from the last bank card scan, sent as the third callback argument in the
     * bank card flow.
     */
    private String bankCardNumber;
    /**
     * Video parameters held between openAnyChatVideo and the permission handler, which runs later
     * and reads them from here.
     */
    String pendingVideoJson;

    /**
     * Set in startAnyChatVideo from the videosdktype parameter; true only when it is "1", which
     * selects the AnyChat screens over the KaihuSDK-based ones.
     */
    private boolean useAnyChatSdk;

    /**
     * Registers IWebKaihuH5Methods as the interface exposed to the page and starts with the
     * default photo callback. It also initialises KaihuSDK with the shared HTTP client and gives
     * the video utilities the application context, before any flow can use them.
     */
    public KaihuWebPresenter(H5ViewActions view) {
        super(view, IWebKaihuH5Methods.class);
        defaultCallback = "getphoto";
        emptyValue = "";
        callbackName = defaultCallback;
        useAnyChatSdk = false;

        idCard = new IdCard();

        KaihuSDK.init(HttpClientProvider.getClient(), true);
        LkVideoUtils.setAppContext(AppContextHolder.getContext());
    }

    /**
     * Turns screen results into page calls chosen by request code: 1001, 202 and 203 report
     * recorded videos, 200 uploads a taken photo, 201 reports the face check, and 204 returns from
     * the account-opening frame. Only RESULT_OK and RESULT_CANCELED are acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.log("KaihuWebPresenter", "onActivityResult requestCode:" + requestCode + "  resultCode:" + resultCode);

        if (resultCode == Activity.RESULT_OK) {
            // Request 1001 reports the video using the OpenAccConfig user id. Null extras become
            // empty strings first, because escapeJs would otherwise put the text null into the
            // script.
            if (requestCode == 1001) {
                String videoPath = data.getStringExtra("videoPath");
                String closeType = data.getStringExtra("type");
                String correct_js = "OutVideo('"
                        + escapeJs(OpenAccConfig.getInstance().getUserId()) + "','"
                        + escapeJs(videoPath == null ? "" : videoPath) + "','"
                        + escapeJs(closeType == null ? "" : closeType) + "')";
                Logger2.debug("KaihuWebPresenter", "onActivityResult 双向开户  correct js:" + correct_js);

                mH5WebView.executeJS(correct_js);
            } else {
                switch (requestCode) {
                    case 200:
                        // Photo from openTakePhoto; uploaded with isImageChoser false, so it goes
                        // to the upload URL set by emH5CustomCamera.
                        String filePath = data.getStringExtra("filepath");
                        uploadImage(filePath, false);
                        break;
                    case 201:
                        // The face check started by openLinkFace finished; the page receives '1'
                        // here, while a cancel sends '0'.
                        String faceJs = "OutVideo('1')";
                        Logger2.debug("KaihuWebPresenter", "onActivityResult 港股刷脸  cancel  js:" + faceJs);

                        mH5WebView.executeJS(faceJs);
                        break;
                    case 202:
                        String video = data.getStringExtra("video");
                        String closeType = data.getStringExtra("closeType");
                        boolean keepbelowindex = data.getBooleanExtra("keepbelowindex", false);
                        boolean keepweaklight = data.getBooleanExtra("keepweaklight", false);
                        // 面部不完整
                        boolean keepincompletehead = false;
                        if(data.hasExtra("keepincompletehead")) {
                            keepincompletehead = data.getBooleanExtra("keepincompletehead", false);
                        }

                        String param = "";

                        if (video != null) {
                            param = video;
                        }

                        if (closeType == null) {
                            closeType = "";
                        }

                        // Example: uid u1, video /v.mp4 and no closeType give
                        // OutVideo('u1','/v.mp4','','false','false','false'). The three flags
                        // reach the page as quoted strings, not booleans.
                        String correct_js = "OutVideo('"
                                + escapeJs(AppConfig2.getInstance().getUid()) + "',"
                                + "'" + escapeJs(param) + "',"
                                + "'" + escapeJs(closeType) + "',"
                                + "'" + keepbelowindex + "',"
                                + "'" + keepweaklight + "',"
                                + "'" + keepincompletehead + "')";

                        Logger2.debug("KaihuWebPresenter", "onActivityResult 单向视频开户  correct js:" + correct_js);

                        mH5WebView.executeJS(correct_js);
                        break;
                    case 203:
                        // Two-way video result from the queue screen; unlike 202 it passes only
                        // uid, video path and close type.
                        String rearVideo = data.getStringExtra("video");
                        String rearCloseType = data.getStringExtra("closeType");
                        String rearParam = "";
                        if (rearVideo != null) {
                            rearParam = rearVideo;
                        }

                        if (rearCloseType == null) {
                            rearCloseType = "";
                        }

                        String rearCorrectJs = "OutVideo('"
                                + escapeJs(AppConfig2.getInstance().getUid()) + "',"
                                + "'" + escapeJs(rearParam) + "',"
                                + "'" + escapeJs(rearCloseType) + "')";

                        Logger2.debug("KaihuWebPresenter", "onActivityResult 双向开户  correct js:" + rearCorrectJs);

                        mH5WebView.executeJS(rearCorrectJs);
                        break;
                    case 204:
                        // Result of the KaihuFrameActivity that openKaihuHomePage starts with
                        // request 204; both extras pass through escapeJs.
                        String hkCorrectJs = "" + escapeJs(data.getStringExtra("")) + "','" + escapeJs(data.getStringExtra("kaihuOtherInfo"))
                                + "')";

                        Logger2.debug("KaihuWebPresenter",
                                "onActivityResult 开户验证手机号成功  correct js:" + hkCorrectJs);

                        mH5WebView.executeJS(hkCorrectJs);

                        break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancels are reported only for the face check (201) and the two-way video (203); a
            // cancel from any other request code is ignored.
            switch (requestCode) {
                case 201:
                    String cancel_js = "OutVideo('0')";
                    Logger2.debug("KaihuWebPresenter", "onActivityResult 港股刷脸  cancel  js:" + cancel_js);

                    mH5WebView.executeJS(cancel_js);
                    break;
                case 203:
                    // A cancelled two-way video sends the current AppConfig2 uid, then an empty
                    // value and 12.
                    String rearCancelJs = "" + escapeJs(AppConfig2.getInstance().getUid()) + "','','12')";
                    Logger2.debug("KaihuWebPresenter", "onActivityResult 双向开户  cancel  js:" + rearCancelJs);

                    mH5WebView.executeJS(rearCancelJs);
                    break;
            }
        }
    }

    /**
     * Handles only the storage request 301 made by openLocalGallery. It re-checks the permission
     * itself rather than reading grantResults. If the permission is still denied, it sends
     * permission deny through the current callback and offers a dialog whose confirm button opens
     * the app settings. Otherwise it opens the gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 301) {
            if (ContextCompat.checkSelfPermission(mH5WebView.getRootActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                sendResultToJs("permission deny");

                final Resources resources = mH5WebView.getRootActivity().getResources();
                String title = resources.getString(R.string.h5_permission_request);
                String content = resources.getString(R.string.h5_permission_storage_content);
                String okStr = resources.getString(R.string.h5_go_set_permission);
                String noStr = resources.getString(R.string.h5_cancel);

                showConfirmDialog(mH5WebView.getRootActivity(), title, content, okStr, noStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SettingsNavigator.openAppSettings(mH5WebView.getRootActivity());
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                openGallery();
            }
        }
    }

    /**
     * AnyChatLoginActivity is started without a request code, so its outcome cannot arrive through
     * onActivityResult. When OpenAccConfig state is 6, the state is reset to 0 first, so a script
     * built from the stored user id, video path and result type runs once per time the state is
     * set.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (OpenAccConfig.getInstance().getState() == 6) {
            OpenAccConfig.getInstance().setState(0);

            String paramStr = "" + escapeJs(OpenAccConfig.getInstance().getUserId()) + "','" + escapeJs(OpenAccConfig.getInstance().getVideoPath()) + "','"
                    + escapeJs(OpenAccConfig.getInstance().getResultType()) + "')";

            Logger2.debug("KaihuWebPresenter", "onResume  js:" + paramStr);

            mH5WebView.executeJS(paramStr);
        }
    }

    /**
     * Tears down video state in order. anyChatClient is handled only when it exists and b()
     * returns true, and the KaihuSDK server is stopped only when connected. The message manager is
     * unregistered and nulled so a later two-way start builds a new receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (anyChatClient != null && anyChatClient.b()) {
            Logger2.debug("KaihuWebPresenter", "");

            anyChatClient.a();
        }

        if (KaihuSDK.isServerConnected()) {
            KaihuSDK.stopServer();
        }

        if (messageManager != null) {
            messageManager.unRegister();
            messageManager = null;
        }
    }

    /**
     * Receives a file picked by the camera or gallery. When this presenter opened the chooser, it
     * uploads the file to the local upload URL. It returns the flag to report whether it took the
     * file.
     */
    @Override
    public boolean isHandleImageUpload(boolean isGpsPhoto, String newFilePath, boolean takePhoto) {
        if (isHandleUploadImage) {
            uploadImage(newFilePath, true);
        }
        return isHandleUploadImage;
    }

    /**
     * 打开本地身份扫描
     *
     * @param uid      用户ID
     * @param hashcode hashcode
     * @param type     类型（0--反面；1--正面）
     * @param photoUrl photoUrl
     */
    @Override
    public void openLocalIDScanner(String uid, String hashcode, final int type, String photoUrl, String from) {
        // photoUrl becomes the upload URL used for scanned images and from becomes the local
        // upload URL used for camera or gallery images; getUploadUrl picks between them.
        Logger2.info("KaihuWebPresenter", "openLocalIDScanner " + uid + " " + hashcode + " " + type + " " + photoUrl + " " + from);
        AppConfig2.getInstance().setUid(uid);
        AppConfig2.getInstance().setHashCode(hashcode);
        AppConfig2.getInstance().setPhotoType(String.valueOf(type));
        AppConfig2.getInstance().setUploadUrl(photoUrl);
        AppConfig2.getInstance().setLocalUploadUrl(from);

        callbackName = defaultCallback;

        // From Android 6.0 the camera permission is checked at run time, so the scan starts from a
        // handler that proceeds only on what 0. Older versions skip the check and scan at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ((BaseActivity) mH5WebView.getRootActivity()).setPermissinCameraHandler(new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        // type 1 selects the front side; any other value scans the rear.
                        startIdScan(type == 1);
                    }
                }
            });

            ((BaseActivity) mH5WebView.getRootActivity()).insertCameraPermissionWrapper();

        } else {
            startIdScan(type == 1);
        }
    }

    @Override
    public void openLocalCamera(String uid, String hashcode, final int type, String photoUrl) {
        // Unlike the ID scanner, only the local upload URL is set, because the camera photo comes
        // back through isHandleImageUpload, which uploads with isImageChoser true.
        Logger2.info("KaihuWebPresenter", "openLocalCamera " + uid + " " + hashcode + " " + type + " " + photoUrl);

        AppConfig2.getInstance().setUid(uid);
        AppConfig2.getInstance().setHashCode(hashcode);
        AppConfig2.getInstance().setPhotoType(String.valueOf(type));
        AppConfig2.getInstance().setLocalUploadUrl(photoUrl);

        callbackName = defaultCallback;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ((BaseActivity) mH5WebView.getRootActivity()).setPermissinCameraHandler(cameraHandler);

            ((BaseActivity) mH5WebView.getRootActivity()).insertCameraPermissionWrapper();
        } else {
            // Marks the next chosen file as belonging to this presenter so isHandleImageUpload
            // uploads it.
            isHandleUploadImage = true;

            ImageChooser.openCamera(mH5WebView.getRootActivity(), ImageChooser.getCameraOutput(mH5WebView.getRootActivity()), false);
        }
    }

    /**
     * Camera-permission handler used by openLocalCamera; on what 0 it does the same as the pre-6.0
     * branch.
     */
    private Handler cameraHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                isHandleUploadImage = true;

                ImageChooser.openCamera(mH5WebView.getRootActivity(),
                        ImageChooser.getCameraOutput(mH5WebView.getRootActivity()), false);
            }
        }
    };

    @Override
    public void openLocalGallery(String uid, String hashcode, final int type, String photoUrl) {
        Logger2.info("KaihuWebPresenter", "openLocalGallery " + uid + " " + hashcode + " " + type + " " + photoUrl);

        AppConfig2.getInstance().setUid(uid);
        AppConfig2.getInstance().setHashCode(hashcode);
        AppConfig2.getInstance().setPhotoType(String.valueOf(type));
        AppConfig2.getInstance().setLocalUploadUrl(photoUrl);

        callbackName = defaultCallback;

        // Missing storage permission is requested with code 301, and onRequestPermissionsResult
        // continues the flow under the same code.
        if (ContextCompat.checkSelfPermission(mH5WebView.getRootActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mH5WebView.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    301);
        } else {
            openGallery();
        }
    }

    /**
     * Sets the flag before opening the gallery so the picked image is uploaded by
     * isHandleImageUpload.
     */
    private void openGallery() {
        isHandleUploadImage = true;

        ImageChooser.openGallery(mH5WebView.getRootActivity());
    }

    @Override
    public void openAnyChatVideo(String param_json) {
        // The JSON is saved in pendingVideoJson because the permission handler runs later and
        // receives no parameters of its own.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            pendingVideoJson = param_json;

            ((BaseActivity) mH5WebView.getRootActivity()).setPermissinVedioHandler(videoPermissionHandler);

            ((BaseActivity) mH5WebView.getRootActivity()).insertVedioPermissionWrapper();
        } else {
            startAnyChatVideo(param_json);
        }
    }

    /**
     * Runs startAnyChatVideo with the saved JSON once the video permission wrapper sends what 0.
     */
    private Handler videoPermissionHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                startAnyChatVideo(pendingVideoJson);
            }
        }
    };

    /**
     * Posts to mUIHandler, so the preview activity starts from that handler's thread rather than
     * the calling one; the URL goes as the video extra unchanged.
     */
    @Override
    public void playVideo(final String videoUrl) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mH5WebView.getRootActivity(), VideoPreviewActivity.class);
                intent.putExtra("video", videoUrl);
                mH5WebView.getRootActivity().startActivity(intent);
            }
        });
    }

    /**
     * Reads photo settings from JSON; missing keys become empty strings, and a missing callback
     * falls back to the default. An explicit empty callback equals emptyValue, so the upload is
     * routed like the bank card flow. If parsing fails, the old AppConfig2 values and callbackName
     * stay and the camera still opens.
     */
    @Override
    public void emH5CustomCamera(String param_json) {
        Logger2.info("KaihuWebPresenter", "emH5CustomCamera   json" + param_json);

        try {
            JSONObject paramJO = new JSONObject(param_json);

            String type = paramJO.optString("photoType");
            String uid = paramJO.optString("userID");
            String hashcode = paramJO.optString("hashCode");
            String lkfileaddr = paramJO.optString("uploadUrl");
            String callback = paramJO.optString("callback", defaultCallback);

            callbackName = callback;

            AppConfig2.getInstance().setUid(uid);
            AppConfig2.getInstance().setHashCode(hashcode);
            AppConfig2.getInstance().setPhotoType(type);
            AppConfig2.getInstance().setUploadUrl(lkfileaddr);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ((BaseActivity) mH5WebView.getRootActivity()).setPermissinCameraHandler(takePhotoHandler);

            ((BaseActivity) mH5WebView.getRootActivity()).insertCameraPermissionWrapper();
        } else {
            openTakePhoto();
        }
    }

    /**
     * Opens the photo screen after the camera permission wrapper sends what 0.
     */
    private Handler takePhotoHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                openTakePhoto();
            }
        }
    };

    /**
     * Stores the submit URLs with their type query in KaihuConfig, then starts the face check
     * screen for request 201. Example: submitVideoURL u with videoType 3 gives u?type=3. If
     * fromJson returns null, all four values are cleared so earlier ones are not reused.
     */
    @Override
    public void openLinkFace(String param_json) {
        Logger2.debug("KaihuWebPresenter", "openLinkFace : json = " + param_json);
        LinkFaceData data = JsonUtil2.fromJson(param_json, LinkFaceData.class);

        if (data != null) {
            KaihuConfig.channelCode = data.getSubmitVideoURL() + "?type=" + data.getVideoType();
            KaihuConfig.defaultCookie = data.getSubmitPhotoURL() + "?type=" + data.getPhotoType();
            KaihuConfig.deviceId = data.getSubmitPhotoURL() + "?type=" + data.getSignatureType();

            // showTxzLoginTip later reads this value as the logout token; uid 9 and randomCode 7
            // give hash=9 ; randomCode=7.
            KaihuState.getInstance().setValue("hash=" + data.getUid() + " ; randomCode=" + data.getRandomCode());
        } else {
            KaihuConfig.channelCode = "";
            KaihuConfig.defaultCookie = "";
            KaihuConfig.deviceId = "";

            KaihuState.getInstance().setValue("");
        }

        Intent intent = new Intent(AppContextHolder.getContext(), HkKaihuFrameActivity.class);
        mH5WebView.getRootActivity().startActivityForResult(intent, 201);
    }

    /**
     * Ignores its JSON and shows the login tip, which either leaves for the trade home or offers a
     * logout.
     */
    @Override
    public void loginPassCheck(String param_json) {
        showTxzLoginTip();
    }

    /**
     * 打开本地银行卡扫描
     *
     * @param uid      用户ID
     * @param hashcode hashcode
     * @param type     类型
     * @param photoUrl photoUrl
     */
    @Override
    public void openLocalBcScanner(String uid, String hashcode, final int type, String photoUrl, String from) {
        // Same setup as the ID scanner, but callbackName is set to emptyValue, so uploads go to
        // onRecogResult and the callback carries the bank card number.
        Logger2.info("KaihuWebPresenter", "openLocalBcScanner " + uid + " " + hashcode + " " + type + " " + photoUrl + " " + from);
        AppConfig2.getInstance().setUid(uid);
        AppConfig2.getInstance().setHashCode(hashcode);
        AppConfig2.getInstance().setPhotoType(String.valueOf(type));
        AppConfig2.getInstance().setUploadUrl(photoUrl);
        AppConfig2.getInstance().setLocalUploadUrl(from);

        callbackName = emptyValue;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ((BaseActivity) mH5WebView.getRootActivity()).setPermissinCameraHandler(new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        startBcScan();
                    }
                }
            });

            ((BaseActivity) mH5WebView.getRootActivity()).insertCameraPermissionWrapper();

        } else {
            startBcScan();
        }
    }

    /**
     * Resubmits the stored account-opening form and waits for the answer on EventBus. The API base
     * gets a trailing slash when it lacks one, e.g. base/api becomes base/api/. Registration comes
     * before the submit, so the KaihuEvent handled by onEvent cannot arrive while nothing is
     * listening.
     */
    @Override
    public void reFillOpenData() {
        TradeLog.logInfoDefault("reFillOpenData");
        String api = TradeGlobalConfigManager.getInstance().accountApiUrl;
        api = (api.endsWith("/")) ? api : api + "/";
        EventBus.getDefault().register(this);
        // The hash is taken from the saved interface cookie; the dynamic code and device info are
        // also read from local storage.
        String hash = KaihuDialogs.extractHashValue(KaihuPrefs.loadInterfaceCookie(mH5WebView.getRootActivity()));
        String dynamicCode = KaihuPrefs.loadDynamicCode(mH5WebView.getRootActivity());
        String mac = KaihuDialogs.getDeviceInfoJson(mH5WebView.getRootActivity());
        KaihuApiImpl.getInstance().submitFormWithFlag(api, hash, dynamicCode, mac, "", KaihuState.getInstance().getReferralCode(), "",
                KaihuState.getInstance().getExtras(), false);
    }

    /**
     * With entry mode 0 the page is answered at once with emGetKhcallbackMed('400',''). Otherwise
     * the native account-opening frame starts for request 204 with channel fields from the JSON.
     * Those fields default to empty strings and false when missing or when the JSON is empty.
     */
    @Override
    public void openKaihuHomePage(String param_json) {
        TradeLog.logInfoDefault("jumpToKaihuHomePage");

        if (TradeGlobalConfigManager.kaihuEntryMode == 0) {
            String correct_js = "" + "emGetKhcallbackMed('400','')";

            Logger2.debug("KaihuWebPresenter",
                    "onActivityResult 开户验证手机号成功  correct js:" + correct_js);

            mH5WebView.executeJS(correct_js);
        } else {

            try {
                String phoneNum = "";
                String tempChannelName = "";
                String tempChannelValue = "";
                String tempChannelValue2 = "";
                String tempOrgID = "";
                boolean IsTransfer = false;
                if (!TextUtils.isEmpty(param_json)) {
                    JSONObject paramJO = new JSONObject(param_json);

                    phoneNum = paramJO.optString("");
                    tempChannelName = paramJO.optString("channelname");
                    tempChannelValue = paramJO.optString("channelvalue");
                    tempChannelValue2 = paramJO.optString("channelvalue2");
                    tempOrgID = paramJO.optString("orgid");
                    IsTransfer = paramJO.optBoolean("IsTransfer");
                }

                Intent intent = new Intent(mH5WebView.getRootActivity(), KaihuFrameActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("ENTRY_KEY", 0);
                bundle.putBoolean("needSetResult", true);
                bundle.putString("channelname", tempChannelName);
                bundle.putString("channelvalue", tempChannelValue);
                bundle.putString("channelvalue2", tempChannelValue2);
                bundle.putString("orgid", tempOrgID);
                // The phone extra is added only when non-empty, so the frame sees no key rather
                // than an empty number.
                if (!TextUtils.isEmpty(phoneNum)) {
                    bundle.putString("", phoneNum);
                }
                bundle.putBoolean("isTransfer", IsTransfer);
                intent.putExtras(bundle);
                mH5WebView.getRootActivity().startActivityForResult(intent, 204);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void saveKaihuAgreePrivacy() {
        // Persists the agreement; isKaihuAgreePrivacy reads the same stored flag back.
        TradeLog.logDebug("KaihuWebPresenter", "saveKaihuAgreePrivacy  true");

        KaihuPrefs.markPrivacyAgreed(mH5WebView.getRootActivity());
    }

    /**
     * Agreement counts as given when the app config disables privacy prompts or the stored flag is
     * set; the page receives 1 or 0.
     */
    @Override
    public void isKaihuAgreePrivacy() {
        boolean isAgreePrivacy = false;

        if (!AppConfigManager.getInstance().isPrivacyEnabled()) {
            isAgreePrivacy = true;
        } else if (KaihuPrefs.isPrivacyAgreed(mH5WebView.getRootActivity())) {
            isAgreePrivacy = true;
        }

        TradeLog.logDebug("KaihuWebPresenter", "isKaihuAgreePrivacy" + isAgreePrivacy);

        String correct_js = "" + (isAgreePrivacy ? 1 : 0) + "')";

        TradeLog.logDebug("KaihuWebPresenter", "开户是否展示隐私协议  correct js:" + correct_js);

        mH5WebView.executeJS(correct_js);
    }

    /**
     * Opens the frame with ENTRY_KEY 2. The flags bring an existing instance to the top and clear
     * the screens above it instead of stacking another copy. They also let it start as a new task.
     */
    private void jumpToUploadPaper() {
        TradeLog.logInfoDefault("jumpToKaihuUploadPaper");

        try {
            Intent intent = new Intent(mH5WebView.getRootActivity(), KaihuFrameActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putInt("ENTRY_KEY", 2);
            intent.putExtras(bundle);
            mH5WebView.getRootActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives form-submit results after reFillOpenData; POSTING runs it on the posting thread.
     * Only type 10041 is handled. Success with data unregisters and stores the account, and
     * failure unregisters and still opens the upload-paper screen.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(KaihuEvent event) {
        TradeLog.logInfoDefault("reFillOpenData:onEvent" + event);
        if (event == null)
            return;
        if (event.type == 10041) {
            if (event.success) {
                dismissLoading();
                if (event.data != null) {
                    Account account = (Account) event.data;
                    Map<String, String> extObj = null;
                    if (event.ext != null) {
                        // The ext payload is read as a map of field names to strings for
                        // handleAccountResult.
                        extObj = (Map<String, String>) event.ext;
                    }
                    // Unregisters before handling, so further 10041 events are not processed by
                    // this presenter.
                    EventBus.getDefault().unregister(this);
                    handleAccountResult(account, extObj);
                }
            } else {
                dismissLoading();
                EventBus.getDefault().unregister(this);
                jumpToUploadPaper();
            }
        }
    }

    /**
     * Saves the account into KaihuState, clears the session token, and fills the sub-account from
     * the saved phone number only when it is empty. The ext map supplies the dynamic code (also
     * saved to prefs), uid, the bank code from VideoModel when non-empty, and two flags. Without
     * the map, nothing after the sub-account runs and the upload-paper screen is not opened.
     */
    private void handleAccountResult(Account account, Map<String, String> extObj) {

        KaihuState.getInstance().setAccount(account);
        KaihuState.getInstance().setSessionToken("");
        if (TextUtils.isEmpty(KaihuState.getInstance().getSubAccount())) {
            KaihuState.getInstance().setSubAccount(KaihuPrefs.loadPhoneNumber(mH5WebView.getRootActivity()));
        }

        DynamicInfo dynamicInfo = new DynamicInfo();
        if (extObj != null) {
            String dynamicCode = extObj.get("dynamicCode");
            KaihuPrefs.saveDynamicCode(mH5WebView.getRootActivity(), dynamicCode);
            dynamicInfo.setDynamicCode(dynamicCode);
            dynamicInfo.setUid(extObj.get("uid"));
            dynamicInfo.setVaildAppDynamicCode(extObj.get("vaildAppDynamicCode"));
            KaihuState.getInstance().setDynamicInfo(dynamicInfo);
            String submitTime = extObj.get("submitTime");
            String videoModel = extObj.get("VideoModel");
            if (!TextUtils.isEmpty(videoModel)) {
                KaihuState.getInstance().setBankCode(videoModel);
            }
            // Boolean.valueOf is true only for the text true in any letter case, so a missing or
            // other value gives false.
            boolean isShowFundProtocol = Boolean.valueOf(extObj.get("IsShowFundProtocol"));
            KaihuState.getInstance().setEnabled(isShowFundProtocol);
            boolean acceptFundProtocol = Boolean.valueOf(extObj.get("AcceptFundProtocol"));
            KaihuState.getInstance().setVisible(acceptFundProtocol);

            jumpToUploadPaper();
        }
    }

    private FullScreenDialog loadingView;

    private void dismissLoading() {
        DialogUtils.dismissDialog(loadingView);
    }

    /**
     * Chooses between leaving and logging out. When logged in or without a token, it opens the
     * trade home tab through the custom URL when that URL can be handled, then finishes the
     * activity. Otherwise it shows a dialog naming the sub-account, with a logout button and a
     * leave button. The opening check avoids building dialogs on a missing or finishing screen.
     */
    private void showTxzLoginTip() {
        // The token is the value stored by openLinkFace, captured in a final local because the
        // logout callback runs later.
        final String tokenKey = KaihuState.getInstance().getValue();
        if (mH5WebView.getRootActivity() == null || mH5WebView.getRootActivity().isFinishing())
            return;

        if (AccountManager.isLoggedIn() || TextUtils.isEmpty(tokenKey)) {
            if (CustomURL.canHandle("dfcft://tradehome?tab_position=0")) {
                CustomURL.handle("dfcft://tradehome?tab_position=0");
            }
            if (mH5WebView.getRootActivity() != null && !mH5WebView.getRootActivity().isFinishing()) {
                mH5WebView.getRootActivity().finish();
            }
            return;
        }

        // Inflated with a null parent, so the root's layout params are ignored. The protocol text
        // opens the service agreement URL through the router only when one is configured.
        View contentView = LayoutInflater.from(mH5WebView.getRootActivity()).inflate(R.layout.view_kaihu_txz_login_tip, null);

        if (contentView != null) {
            TextView title = (TextView) contentView.findViewById(R.id.text_txz_login_tip_phone);
            TextView msg = (TextView) contentView.findViewById(R.id.text_txz_login_tip_protocol);

            title.setText(mH5WebView.getRootActivity().getString(R.string.result_login_txz_msg, KaihuState.getInstance().getSubAccount()));
            msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = AnnounceConfig.getServiceAgreementUrl();
                    if (TextUtils.isEmpty(url))
                        return;
                    Router.newBuilder("", "").withString("url", url).navigate(mH5WebView.getRootActivity());
                }
            });
        } else {
            // Without an inflated view, a plain TextView carries the same message.
            contentView = new TextView(mH5WebView.getRootActivity());
            ((TextView) contentView).setText(
                    mH5WebView.getRootActivity().getString(R.string.result_login_txz_msg, KaihuState.getInstance().getSubAccount()));
        }
        AlertDialog dialog = DialogUtils.createViewDialog(mH5WebView.getRootActivity(),
                "", contentView,
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog1, int which) {
                        // Logout uses the captured token. Its callback shows a toast, calls
                        // showProgressDialog with 8, dismisses the dialog and finishes the
                        // activity if it is still alive.
                        AccountLogout.logout(tokenKey, new AccountLogout.LogoutCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                KaihuDialogs.showToast(mH5WebView.getRootActivity(),
                                        isSuccess ? "" : "");
                                mH5WebView.showProgressDialog(8, "");
                                dialog1.dismiss();
                                if (mH5WebView.getRootActivity() != null && !mH5WebView.getRootActivity().isFinishing()) {
                                    mH5WebView.getRootActivity().finish();
                                }
                            }
                        });
                        // Called right after the logout request is sent; the callback calls it
                        // again with 8 when the result arrives.
                        mH5WebView.showProgressDialog(0, "");
                    }
                },
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog12, int which) {
                        // The second button matches the logged-in case: trade home first, then
                        // finish.
                        dialog12.dismiss();
                        if (CustomURL.canHandle("dfcft://tradehome?tab_position=0")) {
                            CustomURL.handle("dfcft://tradehome?tab_position=0");
                        }
                        if (mH5WebView.getRootActivity() != null && !mH5WebView.getRootActivity().isFinishing()) {
                            mH5WebView.getRootActivity().finish();
                        }
                    }
                });
        DialogUtils.showDialog(mH5WebView.getRootActivity(), dialog);
    }

    /**
     * Starts the photo screen by class name for request 200; its filepath result is uploaded to
     * the AppConfig2 upload URL.
     */
    private void openTakePhoto() {
        Intent intent = new Intent();
        intent.setClassName(AppContextHolder.getContext(), "com.elveza.android.kaihu.activity.KaihuTakePhotoActivity");
        mH5WebView.getRootActivity().startActivityForResult(intent, 200);
    }

    /**
     * Parses the video JSON and picks one of four paths. videotype -1, the default, is one-way
     * recording and 82 is two-way, each using the KaihuSDK screens or, when videosdktype is "1",
     * the AnyChat screens. Other videotype values do nothing. Both caught exception types are only
     * printed, so the page gets no reply on failure.
     */
    private void startAnyChatVideo(String param_json) {
        Logger2.info("KaihuWebPresenter", "openAnyChatVideo");

        try {
            JSONObject paramJO = new JSONObject(param_json);

            String uid = paramJO.optString("uid", "test");
            String password = paramJO.optString("password", "123456");
            String serverIP = paramJO.optString("", "");

            int port = paramJO
                    .optInt("port", 8906);
            String text = paramJO.optString("text", "");
            String newText = paramJO.optString("newtext", "");
            int stratTime = paramJO.optInt("stratTime", 5);
            int endTime = paramJO.optInt("endTime", 15);
            String userName = paramJO.optString("userName", "");
            String hashcode = paramJO.optString("hashcode", "");
            String photoURL = paramJO.optString("photoURL", "http://kh.example");

            final int videotype = paramJO.optInt("videotype", -1);

            final int queueId = paramJO.optInt("queueid", -1);
            final int areaId = paramJO.optInt("areaid", -1);
            String appointment = paramJO.optString("appointment", "");

            final String lkAddr = paramJO.optString("lkaddr", "");
            final String lkPort = paramJO.optString("lkport", "");
            String lkFileAddr = paramJO.optString("lkfileaddr", "");
            String lkFilePort = paramJO.optString("lkfileport", "");
            String lkTurnAddr = paramJO.optString("lkturnaddr", "");
            String lkTurnPort = paramJO.optString("lkturnport", "");
            String lkProtocol = paramJO.optString("lkprotocol", "");
            String lkTurnKey = paramJO.optString("lkturnkey", "");
            final String lkPhotoKey = paramJO.optString("", "");
            // videosdktype defaults to "4", which is not "1", so the KaihuSDK screens are used
            // unless the page asks otherwise.
            String videoSDKType = paramJO.optString("videosdktype", "4");

            final String protocol = "http" + lkProtocol;
            final String protocolCN = "" + lkProtocol;

            useAnyChatSdk = "1".equals(videoSDKType);

            if (videotype == -1) {
                if (!useAnyChatSdk) {
                    AppConfig2.getInstance().setDoubleVideo(false);

                    AppConfig2.getInstance().setUid(uid);
                    AppConfig2.getInstance().setPassword(password);
                    AppConfig2.getInstance().setHashCode(hashcode);
                    AppConfig2.getInstance().setUploadUrl(photoURL);

                    if (TextUtils.isEmpty(newText)) {
                        AppConfig2.getInstance().setHint(text);
                    } else {
                        AppConfig2.getInstance().setHint(newText);
                    }

                    final String serverBean = protocolCN + "://" + lkAddr
                            + (TextUtils.isEmpty(lkPort) ? "" : ":" + lkPort)
                            + "";

                    final String httpUrl = protocol + "://" + lkAddr
                            + (TextUtils.isEmpty(lkPort) ? "" : ":" + lkPort);

                    // startServer runs only when no server is connected. If a server is already
                    // connected the screen opens straight away, and only a failed start shows the
                    // toast.
                    if (!KaihuSDK.isServerConnected() && !KaihuSDK.startServer(httpUrl, serverBean)) {
                        KaihuDialogs.showToast(AppContextHolder.getContext(), "");

                    } else {
                        // Face size limits and the text to read are set on VideoConfig before the
                        // recording screen starts.
                        VideoConfig.getInstance().setFaceMinRatio(0.325f);
                        VideoConfig.getInstance().setFaceMaxRatio(0.7f);
                        VideoConfig.getInstance().setReadText(AppConfig2.getInstance().getHint());
                        VideoConfig.getInstance().setTipText(AppConfig2.getInstance().getHint());

                        Intent intent = new Intent(AppContextHolder.getContext(), SingleRecordSingleLiveActivity.class);

                        int lkStartTime = 0;
                        int lkEndTime = 0;
                        String lkProxyIP = null;
                        int lkProxyPort = 0;
                        // Server-side recording times and proxy come from the global config when
                        // it has that block; otherwise they stay 0 and null.
                        if (TradeGlobalConfigManager.getInstance().getElribexInfo() != null) {
                            lkStartTime = TradeGlobalConfigManager.getInstance().getElribexInfo().video_min_time;
                            lkEndTime = TradeGlobalConfigManager.getInstance().getElribexInfo().video_max_time;


                            lkProxyIP = TradeGlobalConfigManager.getInstance().getElribexInfo().proxyIP;
                            lkProxyPort = TradeGlobalConfigManager.getInstance().getElribexInfo().proxyPort;
                        }

                        //如果配置中获取不到服务端配置的时间，则使用H5传入的时间
                        if ((lkStartTime > 0) && (lkEndTime > 0)) {
                            intent.putExtra("video_min_time", lkStartTime);
                            intent.putExtra("video_max_time", lkEndTime);
                        } else {

                            // Both server times must be positive to be used. For example, 0 and 30
                            // fall back to the page's stratTime and endTime, which default to 5
                            // and 15.
                            intent.putExtra("video_min_time", stratTime);
                            intent.putExtra("video_max_time", endTime);
                        }

                        // The proxy is set only with a non-empty IP and a positive port; otherwise
                        // this call leaves VideoConfig's proxy untouched.
                        if (!TextUtils.isEmpty(lkProxyIP) && lkProxyPort > 0) {
                            VideoConfig.getInstance().setProxyIp(lkProxyIP);
                            VideoConfig.getInstance().setProxyPort(lkProxyPort);
                        }

                        // The recording result returns to onActivityResult as request 202.
                        mH5WebView.getRootActivity().startActivityForResult(intent, 202);

                    }
                } else {
                    // AnyChat one-way path. Credentials go into OpenAccConfig and into the extras.
                    // The screen starts without a request code, so its outcome reaches the page
                    // through onResume rather than onActivityResult.
                    OpenAccConfig.getInstance().setDoubleVideo(false);
                    OpenAccConfig.getInstance().setUserId(uid);
                    OpenAccConfig.getInstance().setPassword(password);
                    OpenAccConfig.getInstance().setHashCode(hashcode);
                    OpenAccConfig.getInstance().setPhotoUrl(photoURL);

                    Intent intent = new Intent();
                    intent.setClass(AppContextHolder.getContext(), AnyChatLoginActivity.class);
                    intent.putExtra("mStrName", uid);
                    intent.putExtra("mStrPass", password);
                    intent.putExtra("", serverIP);
                    intent.putExtra("mPort", port);
                    intent.putExtra("mHint", text);
                    intent.putExtra("mStartTime", stratTime);
                    intent.putExtra("mEndTime", endTime);
                    mH5WebView.getRootActivity().startActivity(intent);
                }

                Logger2.info("KaihuWebPresenter", "openAnyChatVideo  单向视频");
            } else if (videotype == 82) {
                if (!useAnyChatSdk) {
                    AppConfig2.getInstance().setUid(uid);

                    // areaid is stored as text through setTitle, so a missing value becomes -1.
                    LiveConfig liveConfig = LiveConfig.getInstance();

                    liveConfig.setActivity(mH5WebView.getRootActivity());

                    liveConfig.setShareUrl(uid);
                    liveConfig.setTitle(String.valueOf(areaId));
                    liveConfig.setImage(appointment);
                    liveConfig.setSubtitle(photoURL);
                    liveConfig.setCover(hashcode);
                    liveConfig.setCode(lkPhotoKey);
                    liveConfig.setUrl("" + protocol + "://" + lkAddr
                            + (TextUtils.isEmpty(lkPort) ? "" : ":" + lkPort) + "");

                    Logger2.info("KaihuWebPresenter",
                            "openAnyChatVideo  双向视频");

                    final String serverBean1 = protocolCN + "://" + lkAddr
                            + (TextUtils.isEmpty(lkPort) ? "" : ":" + lkPort)
                            + "";

                    final String httpUrl1 = protocol + "://" + lkAddr
                            + (TextUtils.isEmpty(lkPort) ? "" : ":" + lkPort);
                    // The receiver is built once and reused; its onConnect hides the progress
                    // dialog and opens the queue screen for request 203.
                    if (messageManager == null) {
                        messageManager = new MessageManager(new SimpleMessageReceiver() {
                            @Override
                            public void onConnect() {
                                super.onConnect();
                                mH5WebView.showProgressDialog(8, "");

                                Intent intent = new Intent(mH5WebView.getRootActivity(), SingleRecordDoubleQueueActivity.class);
                                intent.putExtra("from", 1);
                                mH5WebView.getRootActivity().startActivityForResult(intent, 203);
                            }
                        });
                    }

                    // When already connected, the queue screen opens at once. Otherwise a
                    // successful start only shows the progress dialog and leaves the launch to
                    // onConnect, and a failed start just shows a toast.
                    if (KaihuSDK.isServerConnected()) {
                        Intent intent = new Intent(mH5WebView.getRootActivity(), SingleRecordDoubleQueueActivity.class);
                        intent.putExtra("from", 1);
                        mH5WebView.getRootActivity().startActivityForResult(intent, 203);
                    } else {
                        if (KaihuSDK.startServer(httpUrl1, serverBean1)) {
                            mH5WebView.showProgressDialog(0, "正在启动，请稍候...");
                        } else {
                            KaihuDialogs.showToast(AppContextHolder.getContext(), "");
                        }
                    }
                } else {
                    // The handler passed below hides the progress dialog when it receives what
                    // 101; the progress shown at the end of this branch stays until then.
                    anyChatClient = new com.soltetra.a.a_2(mH5WebView.getRootActivity());

                    OpenAccConfig.getInstance().setUserId(uid);

                    com.soltetra.a.b_2 callController = com.soltetra.a.b_2.b(mH5WebView.getRootActivity());

                    callController.a(mH5WebView.getRootActivity());
                    callController.d(uid);
                    callController.c(areaId);
                    callController.e(appointment);
                    callController.g();
                    callController.a(serverIP, port, uid, password, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 101) {
                                mH5WebView.showProgressDialog(8, "");
                            }
                        }
                    }, queueId);

                    callController.b(photoURL);
                    callController.a(hashcode);

                    Logger2.info("KaihuWebPresenter",
                            "openAnyChatVideo  双向视频");

                    mH5WebView.showProgressDialog(0, "正在启动，请稍候...");
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Starts ID recognition for one side. Status-1 results from camera or gallery are uploaded to
     * the local upload URL. Scan results first copy the recognised fields into idCard, then go to
     * the upload URL. A null bean or any other status is only logged, so the page gets no reply.
     */
    private void startIdScan(boolean isFront) {
        Bundle mBundle = new Bundle();
        String appKey = RecogConsts.getAppKey(AppContextHolder.getContext());
        mBundle.putString(RecogConsts.appKeyExtra, appKey);
        RecogEntry.create(AppContextHolder.getContext(), mBundle).startRecog
                (RecogConsts.RECOG_TYPE.ID_SCAN, isFront ? RecogConsts.RECOG_MODE.FRONT : RecogConsts.RECOG_MODE.REAR, new RecogCallback() {
                    @Override
                    public void onResult(BaseBean bean) {
                        if (bean != null && bean.getStatus() == 1) {
                            if (bean.getChannel() == RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL
                                    || bean.getChannel() == RecogConsts.RECOG_CHANNEL.GALLERY_CHANNEL) {
                                String path = bean.getImagePath();
                                Logger2.log(
                                        "KaihuWebPresenter",
                                        "onActivityResult image get from local");
                                uploadImage(path, true);
                            } else if (bean.getChannel() == RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL) {
                                Logger2.log("KaihuWebPresenter", "onActivityResult scan");
                                // Scan-channel beans are cast to CardBean; when the card info is
                                // null, only the image is uploaded and idCard keeps its previous
                                // fields.
                                CardBean cardBean = (CardBean) bean;
                                Logger2.debug("scanlog", "scan json:" + JsonUtil2.toJson(cardBean));
                                String path = cardBean.getImagePath();
                                CardInfo card = cardBean.getCardInfo();
                                if (card != null) {
                                    fillIdCard(card);
                                }
                                uploadImage(path, false);
                            }
                        } else {
                            Logger2.log("KaihuWebPresenter", "onActivityResult image get error");
                        }
                    }
                });
    }

    /**
     * Upload with both modify flags off. isImageChoser picks the URL and, in the bank card flow,
     * whether the recognition entry is told the outcome.
     */
    private void uploadImage(String path, boolean isImageChoser) {
        doUploadImage(path, false, false, isImageChoser);
    }

    /**
     * Uploads the file with uid, hashcode and type from AppConfig2, and onStart tells the page
     * through chosePhoto(). The result goes to onRecogResult when callbackName equals emptyValue,
     * otherwise to onImageUploaded. callbackName is read when the result arrives, so an opener
     * called during the upload changes the route.
     */
    private void doUploadImage(String path, final boolean modify, final boolean modifyFront, final boolean isImageChoser) {
        Logger3.info("doImageUpdate...");

        String url = getUploadUrl(isImageChoser);

        FileUploader uploader = new FileUploader(url, buildUploadParams(), path, new FileUploader.UploadCallback() {
            @Override
            public void onStart() {
                callChosePhoto();
            }

            @Override
            public void onResult(boolean success, String result) {
                if (callbackName.equals(emptyValue)) {
                    onRecogResult(success, result, isImageChoser);
                } else {
                    onImageUploaded(success, result, modify, modifyFront);
                }
            }
        });
        uploader.upload();
    }

    /**
     * true selects the local upload URL (camera, gallery and chooser images), false the upload URL
     * (scanned images and the photo screen).
     */
    private String getUploadUrl(boolean isImageChoser) {
        return (isImageChoser) ? AppConfig2.getInstance().getLocalUploadUrl() : AppConfig2.getInstance().getUploadUrl();
    }

    /**
     * Form fields sent with each upload, taken from whatever the last opener stored in AppConfig2.
     */
    private HashMap<String, Object> buildUploadParams() {
        HashMap<String, Object> params = new HashMap<>();

        params.put("uid", AppConfig2.getInstance().getUid());
        params.put("hashcode", AppConfig2.getInstance().getHashCode());
        params.put("type", AppConfig2.getInstance().getPhotoType());

        return params;
    }

    private void callChosePhoto() {
        mH5WebView.executeJS("chosePhoto()");
    }

    /**
     * Status is read from the JSON reply: non-zero means success, and an empty reply counts as 0.
     * {"Status":1} sends the reply to the page with a success toast, and {"Status":0} sends an
     * empty result with a failure toast. A reply without Status throws and lands in the catch,
     * which fails the same way. A failed upload forwards its result text unchanged.
     */
    private void onImageUploaded(boolean succ, String result, boolean modify, final boolean front) {
        if (succ) {
            int rc = 0;
            try {
                if (!TextUtils.isEmpty(result)) {
                    rc = new JSONObject(result).getInt("Status");
                }

                if (rc != 0) {
                    Logger2.debug("KaihuWebPresenter", "file onPostExecute rc:" + result);
                    String correct_js = buildCallbackJs(result);
                    mH5WebView.executeJS(correct_js);
                    mH5WebView.showToast(StringResUtil.getString3(R.string.kaihu_web_upload_success));
                    if (modify) {
                        // With modify set, modifyInfo runs 500 ms later with side 1 for front or 2
                        // for rear, plus the idCard JSON.
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String modifyInfoJs = "modifyInfo('" + (front ? 1 : 2) + "','" + escapeJs(JsonUtil2.toJson(idCard)) + "')";
                                Logger2.log("KaihuWebPresenter", "" + modifyInfoJs);
                                mH5WebView.executeJS(modifyInfoJs);
                            }
                        }, 500L);
                    }
                } else {
                    Logger2.debug("KaihuWebPresenter", "file onPostExecute 上传失败");

                    String correct_js = buildCallbackJs("");
                    mH5WebView.executeJS(correct_js);

                    mH5WebView.showToast(StringResUtil.getString3(R.string.kaihu_web_upload_fail));
                }

            } catch (Exception e1) {
                Logger2.debug("KaihuWebPresenter", "file onPostExecute e:" + e1.toString());
                e1.printStackTrace();

                Logger3.log("KaihuWebPresenter", e1.toString() + ">>");

                Logger2.debug("KaihuWebPresenter", "file onPostExecute 上传失败");

                String correct_js = buildCallbackJs("");
                mH5WebView.executeJS(correct_js);

                mH5WebView.showToast(StringResUtil.getString3(R.string.kaihu_web_upload_fail));

            }
        } else {
            sendResultToJs(result);
        }
    }

    /**
     * Sends a raw result to whichever function and third argument buildCallbackJs picks.
     */
    private void sendResultToJs(String result) {
        String correct_js = buildCallbackJs(result);
        mH5WebView.executeJS(correct_js);
    }

    /**
     * Front scans set name, sex, people, birthday, address and id number; rear scans set issue
     * authority and validity dates. Fields of the other side are left as they were.
     */
    private void fillIdCard(CardInfo card) {
        if (card.isFront()) {
            idCard.setName(card.getName());
            idCard.setSex(card.getSex());
            idCard.setPeople(card.getPeople());
            idCard.setBirthday(card.getBirthday());
            idCard.setAddress(card.getAddress());
            idCard.setId_number(card.getId_number());
        } else {
            idCard.setIssue_authority(card.getIssue_authority());
            idCard.setValidstartdate(card.getValidstartdate());
            idCard.setValidenddate(card.getValidenddate());
        }
    }

    /**
     * null clears the number, as camera and gallery images carry none. A BcCardBean without card
     * info keeps the previous number, and other bean types change nothing.
     */
    private void saveBcCardNumber(BaseBean bean) {
        if (bean == null) {
            bankCardNumber = "";
            return;
        }

        if (bean instanceof BcCardBean) {
            BcCardInfo card = ((BcCardBean) bean).getBcCardInfo();
            if (card == null) {
                return;
            }
            bankCardNumber = KaihuDialogs.formatWithSpaces(card.getCardNumber());
        }
    }

    /**
     * In the ID and photo flows the call is callbackName(photoType, result, idCard JSON); in the
     * bank card flow it is getphoto(photoType, result, bankCardNumber). Example: photo type 1 and
     * result ok in the photo flow give getphoto('1','ok','{...}') with the card JSON as the last
     * argument.
     */
    private String buildCallbackJs(String result) {
        String correct_js = "";
        if (!callbackName.equals(emptyValue)) {
            correct_js = callbackName + "('" + escapeJs(AppConfig2.getInstance().getPhotoType()) + "',"
                    + "'" + escapeJs(result) + "',"
                    + "'" + escapeJs(JsonUtil2.toJson(idCard)) + "')";
        } else if (callbackName.equals(emptyValue)) {
            correct_js = defaultCallback + "('" + escapeJs(AppConfig2.getInstance().getPhotoType()) + "',"
                    + "'" + escapeJs(result) + "',"
                    + "'" + escapeJs(bankCardNumber) + "')";
        }

        Logger2.debug("KaihuWebPresenter", "" + correct_js);
        return correct_js;
    }

    /**
     * Escapes text for a quoted JavaScript string literal: backslashes, both quote kinds, CR, LF,
     * tab, and U+2028/U+2029, which also end a line in older JavaScript source. Example: it's
     * becomes it\'s. String.valueOf turns null into the text null.
     */
    private static String escapeJs(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Starts bank card recognition and keeps the entry in recogManager. Camera or gallery images
     * clear the saved number and upload to the local URL, which also notifies the entry of the
     * outcome. Scanned cards save their number and upload to the upload URL without notification.
     */
    private void startBcScan() {
        Bundle mBundle = new Bundle();
        String appKey = "";
        mBundle.putString(RecogConsts.appKeyExtra, appKey);
        recogManager = RecogEntry.create(AppContextHolder.getContext(), mBundle);
        recogManager.startScan(RecogConsts.RECOG_TYPE.BC_SCAN, new RecogCallback() {
            @Override
            public void onResult(BaseBean bean) {
                if (bean != null && bean.getStatus() == 1) {
                    if (bean.getChannel() == RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL
                            || bean.getChannel() == RecogConsts.RECOG_CHANNEL.GALLERY_CHANNEL) {
                        String path = bean.getImagePath();
                        Logger2.log(
                                "KaihuWebPresenter",
                                "onActivityResult image get from local");
                        saveBcCardNumber(null);
                        uploadImage(path, true);
                    } else if (bean.getChannel() == RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL) {
                        Logger2.log("KaihuWebPresenter", "onActivityResult scan");
                        String path = bean.getImagePath();
                        saveBcCardNumber(bean);
                        uploadImage(path, false);
                    }
                } else {
                    Logger2.log("KaihuWebPresenter", "onActivityResult image get error");
                }
            }
        });
    }

    /**
     * Reports OK or FAIL back to the recognition entry, only when one exists and the activity is
     * still running.
     */
    private void notifyRecogResult(boolean isSucc) {
        if (recogManager != null && mH5WebView.getRootActivity() != null && !mH5WebView.getRootActivity().isFinishing()) {
            CallBackData mCallBackData = new CallBackData();
            mCallBackData.result_code = (isSucc ? RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_OK : RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_FAIL);
            recogManager.handleCallback(mH5WebView.getRootActivity(), mCallBackData);
        }
    }

    /**
     * Bank card counterpart of onImageUploaded, with the same Status rule but recognition toasts.
     * When isNotifyRecog is true, as it is for camera or gallery images, each outcome is also
     * reported to the recognition entry before the page is told.
     */
    private void onRecogResult(boolean succ, String result, boolean isNotifyRecog) {
        if (succ) {
            int rc = 0;
            try {
                if (!TextUtils.isEmpty(result)) {
                    rc = new JSONObject(result).getInt("Status");
                }

                if (rc != 0) {
                    if (isNotifyRecog) {
                        notifyRecogResult(true);
                    }
                    Logger2.debug("KaihuWebPresenter", "file onPostExecute rc:" + result);
                    String correct_js = buildCallbackJs(result);
                    mH5WebView.executeJS(correct_js);
                    mH5WebView.showToast(StringResUtil.getString3(R.string.kaihu_web_recog_success));
                } else {
                    if (isNotifyRecog) {
                        notifyRecogResult(false);
                    }
                    Logger2.debug("KaihuWebPresenter", "file onPostExecute 上传失败");

                    String correct_js = buildCallbackJs("");
                    mH5WebView.executeJS(correct_js);

                    mH5WebView.showToast(StringResUtil.getString3(R.string.kaihu_web_recog_fail));
                }

            } catch (Exception e1) {
                Logger2.debug("KaihuWebPresenter", "file onPostExecute e:" + e1.toString());
                e1.printStackTrace();

                Logger3.log("KaihuWebPresenter", e1.toString() + ">>");

                if (isNotifyRecog) {
                    notifyRecogResult(false);
                }

                Logger2.debug("KaihuWebPresenter", "file onPostExecute 上传失败");

                String correct_js = buildCallbackJs("");
                mH5WebView.executeJS(correct_js);

                mH5WebView.showToast(StringResUtil.getString3(R.string.kaihu_web_recog_fail));

            }
        } else {
            if (isNotifyRecog) {
                notifyRecogResult(false);
            }
            sendResultToJs(result);
        }
    }
}
