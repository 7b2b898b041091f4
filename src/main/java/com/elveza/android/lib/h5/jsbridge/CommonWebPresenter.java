/*
 * Implements the native side of a JavaScript bridge for an in-app web page. Page calls arrive
 * through the bridge methods, prompt messages or custom-scheme URLs. Each call is parsed from JSON
 * and handled with platform services or optional handler objects, then answered by running a named
 * JavaScript callback with a result JSON. Several flows take two steps: the page's callback name
 * and options are saved in fields, then a permission result, activity result, location fix or
 * upload finishes later and the matching call*Result method reads the saved name to reply. Data
 * requests go to a RequestHandler when one is set, otherwise to a lazily created thread pool that
 * onDestroy shuts down.
 */
package com.elveza.android.lib.h5.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.h5.calendar.UrlWhitelist;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.R;
import com.elveza.android.lib.h5.delegate.AppInfoProvider;
import com.elveza.android.lib.h5.delegate.ImageUploadHandler;
import com.elveza.android.lib.h5.delegate.LoginHandler;
import com.elveza.android.lib.h5.delegate.RequestHandler;
import com.elveza.android.lib.h5.delegate.ShareHandler;
import com.elveza.android.lib.h5.delegate.StockDataProvider;
import com.elveza.android.lib.h5.delegate.TradeDataProvider;
import com.elveza.android.lib.h5.util.H5Logger;
import com.elveza.android.lib.h5.util.ImageChooser;
import com.elveza.android.lib.h5.util.SettingsNavigator;
import com.elveza.android.lib.h5.model.AccountInfo;
import com.elveza.android.lib.h5.model.AppInfo;
import com.elveza.android.lib.h5.model.BaseH5JsonInfo;
import com.elveza.android.lib.h5.model.HistoryH5JsonInfo;
import com.elveza.android.lib.h5.model.IWebCommonH5Methods;
import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;
import com.elveza.android.lib.h5.net.H5RequestBuilder;
import com.elveza.android.lib.h5.net.H5RequestTask;
import com.elveza.android.lib.h5.net.H5ResponseCallback;
import com.elveza.android.lib.h5.net.IH5Req;
import com.elveza.android.lib.h5.view.H5ViewActions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebPresenter extends BaseJsBridge implements IWebCommonH5Methods, IWebCommonH5Methods.ParentFrameCallback {
    /**
     * Set true in onPageStarted and false in onPageFinished. goBack asks the page about its own
     * back handler only when this is false, so a back press before the first page finishes goes
     * straight to the WebView history.
     */
    private boolean isPageLoading = true;
    /**
     * When true, emH5toOpenApp returns at once without replying; no shown method sets it.
     */
    private boolean isIntercept = false;
    private String authCallBackJsName;
    /**
     * Level taken from the page's location request. 0 reports no permission without asking, 1 asks
     * and replies failure on denial, 2 asks and on denial offers a dialog leading to the app
     * settings; other values ask and send nothing on denial.
     */
    private int forceGeoPermission;
    private String loginCallBackJsName;
    /**
     * Saved by onShareClicked and cleared by callShareResult after one reply, so a share result
     * with no pending request is only logged.
     */
    private String shareCallBackJsName;
    private String smsCallBackJsName;
    /**
     * Saved by emH5GetLocation. Every location report (cached, fresh or failure) goes to this one
     * name, so a newer request also receives any fix still pending from an older one.
     */
    private String locationCallBackJsName;
    /**
     * Fetched lazily by initLocationManager. It stays null when no root activity is available, and
     * then starting location does nothing.
     */
    private LocationManager locationManager;
    /**
     * Options saved by emH5UploadPhoto for a camera or album flow that may resume only after a
     * permission result. The crop flag goes to the camera, the URL to the upload handler and the
     * callback name to the callUpload* replies.
     */
    private boolean isCropImage;
    private String uploadUrl;
    private String uploadCallBackJsName;
    /**
     * Name of the page's own JavaScript back function. goBack checks that a function with this
     * name exists, and the hasGoBack step calls it and forwards its return value.
     */
    private String backMethodName = "goBack";
    /**
     * Created on the first data request made without a RequestHandler, and shut down in onDestroy.
     */
    private ExecutorService executorService;
    // 待返回的异步Js回调，以uuid为键
    private ConcurrentHashMap<String, ResultCallback> jsCallbacks = null;
    /**
     * Reply path for the built-in H5RequestTask. The result text goes URL-encoded to the callback
     * named in the request, and the page error layout is hidden on success or shown on failure.
     * The layout change is posted to mUIHandler so it runs on that handler's thread, whatever
     * thread reports the result.
     */
    private H5ResponseCallback requestCallback = new H5ResponseCallback() {
        @Override
        public void onResult(boolean success, String resultStr, IH5Req request) {
            if (success) {
                sendCallBack(true, resultStr, request.getCallbackName());
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mH5WebView != null) {
                            mH5WebView.enableWebErrorLayout(false);
                        }
                    }
                });
            } else {
                sendCallBack(false, resultStr, request.getCallbackName());
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mH5WebView != null) {
                            mH5WebView.enableWebErrorLayout(true);
                        }
                    }
                });
            }

        }
    };
    /**
     * The first update is reported with islast false and updates are then removed, so each
     * startLocation delivers the cached value plus one fresh fix at most.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.i("CommonWebPresenter", "时间：" + location.getTime());
            Log.i("CommonWebPresenter", "经度：" + location.getLongitude());
            Log.i("CommonWebPresenter", "纬度：" + location.getLatitude());
            Log.i("CommonWebPresenter", "海拔：" + location.getAltitude());
            callLocationResult(true, location, false);
            stopLocationUpdates();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * Coarse and fine location. Only index 0, the coarse one, is checked before and after asking;
     * both are requested together with code 8193.
     */
    final String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    // h5可选扩展实现
    private ImageUploadHandler imageUploadHandler;
    private ShareHandler shareHandler;
    private RequestHandler requestHandler;

    /**
     * The bridge interface goes to the base class and the parent-frame callback interface to
     * setPageMethods; this class implements both.
     */
    public CommonWebPresenter(H5ViewActions view) {
        super(view, IWebCommonH5Methods.class);
        setPageMethods(IWebCommonH5Methods.ParentFrameCallback.class);
    }

    /**
     * Read from the H5Manager singleton on every call, unlike the per-instance share, upload and
     * request handlers, so it may be null whenever the manager holds none.
     */
    private LoginHandler getLoginHandler() {
        return H5Manager.getInstance().getLoginHandler();
    }

    /**
     * 获取AppInfo
     */
    private AppInfoProvider getAppInfoProvider() {
        return H5Manager.getInstance().getAppInfoProvider();
    }

    /**
     * 获取股票数据配置信息
     */
    public StockDataProvider getStockDataProvider() {
        return H5Manager.getInstance().getStockDataProvider();
    }

    /**
     * 获取交易数据配置信息
     */
    public TradeDataProvider getTradeDataProvider() {
        return H5Manager.getInstance().getTradeDataProvider();
    }

    /**
     * 获取H5的图片上传实现
     */
    private ImageUploadHandler getImageUploadHandler() {
        return imageUploadHandler;
    }

    /**
     * 获取H5的分享实现
     */
    private ShareHandler getShareHandler() {
        return shareHandler;
    }

    /**
     * 获取H5的请求扩展实现
     */
    private RequestHandler getRequestHandler() {
        return requestHandler;
    }

    /**
     * Resumes the flows that asked for permissions: 200 and 201 come from emH5UploadPhoto for
     * camera and storage, and 8193 comes from emH5GetLocation. Camera and storage are rechecked
     * directly rather than read from grantResults. On denial, the upload callback gets a failure,
     * the upload flag is cleared and a dialog offers the app settings; when granted, the camera or
     * album opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) { // 相机权限返回
            if (ContextCompat.checkSelfPermission(mH5WebView.getRootActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 权限被拒绝
                callUploadFail("permission deny");
                isHandleUploadImage = false;
                Resources resources = mH5WebView.getRootActivity().getResources();
                String title = resources.getString(R.string.h5_permission_request);
                String message = resources.getString(R.string.h5_permission_camera_content);
                String btn1 = resources.getString(R.string.h5_go_set_permission);
                String btn2 = resources.getString(R.string.h5_cancel);
                showConfirmDialog(mH5WebView.getRootActivity(), title, message, btn1, btn2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 去设置
                        SettingsNavigator.openAppSettings(mH5WebView.getRootActivity());
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                openCamera();
            }
        } else if (requestCode == 201) { // 存储权限返回
            if (ContextCompat.checkSelfPermission(mH5WebView.getRootActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 权限被拒绝
                callUploadFail("permission deny");
                isHandleUploadImage = false;
                Resources resources = mH5WebView.getRootActivity().getResources();
                String title = resources.getString(R.string.h5_permission_request);
                String message = resources.getString(R.string.h5_permission_storage_content);
                String btn1 = resources.getString(R.string.h5_go_set_permission);
                String btn2 = resources.getString(R.string.h5_cancel);
                showConfirmDialog(mH5WebView.getRootActivity(), title, message, btn1, btn2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 去设置
                                SettingsNavigator.openAppSettings(mH5WebView.getRootActivity());
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                openAlbum();
            }
        } else if (requestCode == 8193) {
            // The loop reads the request's own permissions array, not the field. Any one granted
            // starts a network fix, so coarse denied with fine granted still starts location.
            H5Logger.log("GPS resultCode:" + requestCode);
            if (permissions != null) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mH5WebView.getRootActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
                        startNetworkLocation();
                        return;
                    }
                }

                // If the user picks settings, the reply waits for onActivityResult with the same
                // code 8193. A level-2 reply is sent here only if the user cancels the dialog.
                int geoPermission = getGeoPermissionLevel();
                if (geoPermission == 1) {
                    callLocationResult(false, null, false);
                } else if (geoPermission == 2) {
                    String title = mH5WebView.getRootActivity().getResources().getString(R.string.h5_permission_request);
                    String message = mH5WebView.getRootActivity().getResources().getString(R.string.h5_permission_gps_content);
                    String btn1 = mH5WebView.getRootActivity().getResources().getString(R.string.h5_go_set_permission);
                    String btn2 = mH5WebView.getRootActivity().getResources().getString(R.string.h5_cancel);
                    showConfirmDialog(mH5WebView.getRootActivity(), title, message, btn1, btn2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 去设置
                            SettingsNavigator.openAppSettingsForResult(mH5WebView.getRootActivity(), 8193);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callLocationResult(false, null, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Only code 8193 is handled, the return from the settings screen opened by the location
     * dialog. The coarse permission is checked again, and either a fix starts or the page gets a
     * failure with islast false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5Logger.log("onActivityResult   requestCode:" + requestCode + "   resultCode:" + resultCode);
        if (requestCode == 8193) {
            if (ContextCompat.checkSelfPermission(mH5WebView.getRootActivity(), permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                callLocationResult(false, null, false);
            } else {
                startNetworkLocation();
            }
        }
    }

    /**
     * Marks the page as loading so goBack uses the native history. The share button is hidden
     * until the new page asks for it through emH5ShareNeed.
     */
    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        isPageLoading = true;
        mH5WebView.showTitleBarShareButton(false);
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        isPageLoading = false;
    }

    /**
     * Removes the location listener and stops the pool from accepting new requests; shutdown lets
     * queued and running tasks finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        if (null != executorService) {
            executorService.shutdown();
        }
    }

    /**
     * Second half of the back negotiation when replies arrive here. For hasGoBack, params is true
     * when the page defines backMethodName; the page function is then run and its return sent back
     * as handleBackKeyClicked, otherwise the WebView goes back natively. For handleBackKeyClicked,
     * 0 or unparsable text means go back natively and return an empty string; another number, such
     * as 1, means the page handled it and is returned as text. Other names go to the base class.
     */
    @Override
    public String callJsMethod(String funcName, String params) {
        if (!TextUtils.isEmpty(funcName)) {
            if (funcName.trim().equals("hasGoBack")) {
                int hasGoBack = 0;
                try {
                    hasGoBack = Boolean.parseBoolean(params) ? 1 : 0;
                } catch (Exception e) {

                }
                H5Logger.log("hasGoBack:" + (hasGoBack == 1));
                if (hasGoBack == 1) {
                    // The page's back function runs inside this script, and its return value is
                    // the second argument, so it comes back as the value of the
                    // handleBackKeyClicked message.
                    mH5WebView.executeJS("__EM.prompt(\"handleBackKeyClicked\"," + backMethodName + "() )");
                } else {
                    mH5WebView.doWebViewNativeGoBack();
                }
                return Boolean.toString((hasGoBack == 1));
            } else if (funcName.trim().equals("handleBackKeyClicked")) {
                int returnInt = 0;
                try {
                    returnInt = Integer.parseInt(params);
                } catch (Exception e) {

                }
                H5Logger.log("handleBackKeyClicked returnIntData:" + returnInt);
                if (returnInt == 0) {
                    mH5WebView.doWebViewNativeGoBack();
                    return "";
                } else {
                    return String.valueOf(returnInt);
                }
            }
        }

        return super.callJsMethod(funcName, params);
    }

    /**
     * Runs the same back negotiation for window.prompt messages: message is the step name and
     * defaultValue its value. Each handled branch confirms the prompt, which unblocks the page's
     * prompt call, and returns true so the WebView shows no dialog.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!TextUtils.isEmpty(message)) {
            if (message.trim().equals("hasGoBack")) {
                int hasGoBack = 0;
                try {
                    hasGoBack = Boolean.parseBoolean(defaultValue) ? 1 : 0;
                } catch (Exception e) {

                }
                H5Logger.log("hasGoBack:" + (hasGoBack == 1));
                if (hasGoBack == 1) {
                    result.confirm();
                    // The follow-up uses plain prompt, so the handleBackKeyClicked reply also
                    // arrives through this method.
                    mH5WebView.executeJS("prompt(\"handleBackKeyClicked\"," + backMethodName + "() )");
                } else {
                    result.confirm();
                    mH5WebView.doWebViewNativeGoBack();
                }

                return true;
            } else if (message.trim().equals("handleBackKeyClicked")) {
                int returnInt = 0;
                try {
                    returnInt = Integer.parseInt(defaultValue);
                } catch (Exception e) {

                }
                H5Logger.log("handleBackKeyClicked returnIntData:" + returnInt);
                if (returnInt == 0) {
                    result.confirm();
                    mH5WebView.doWebViewNativeGoBack();
                } else {
                    result.confirm();
                }
                return true;
            }
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }


    /**
     * Returns true, which stops the WebView loading the URL, only for the custom-scheme
     * data-request URL; all other URLs load normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (shouldHandleEastmoneyUri(url)) {
            return true;
        }
        return false;
    }


    /**
     * Claims an image-picker result only when openCamera or openAlbum set the flag. A picked image
     * goes to the upload handler with the saved uploadUrl; a failed pick or a missing handler
     * replies cancel to the page. The return value tells the caller whether this presenter took
     * the result.
     */
    @Override
    public boolean isHandleImageUpload(boolean isSuccess, String uri, boolean isNeedResult) {
        if (isHandleUploadImage) {
            if (isSuccess && getImageUploadHandler() != null) {
                getImageUploadHandler().upload(uploadUrl, uri, isNeedResult);
            } else {
                callUploadCancel();
            }
        }
        return isHandleUploadImage;
    }

    @JavascriptInterface
    @Override
    public void emH5GetLoginStatus(String json) {
        H5Logger.log("emH5GetLoginStatus    :" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            loginCallBackJsName = jsonObject.optString("callbackname");
        } catch (Exception e) {

        }
        executeCallBack(loginCallBackJsName, buildLoginMsg(true));
    }

    @JavascriptInterface
    @Override
    public void emH5NativeLogin(String json) {
        H5Logger.log("emH5NativeLogin   json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String callbackName = jsonObject.optString("callbackname");
            if (getLoginHandler() != null) {
                getLoginHandler().login(jsonObject, new LoginHandler.LoginCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            executeCallBack(callbackName, buildLoginMsg(true));
                            H5Logger.log("登录成功");
                        } else {
                            H5Logger.log("登录失败");
                            executeCallBack(callbackName, buildLoginMsg(false));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void onShareClicked(String json) {
        H5Logger.log("onShareClicked " + json);
        try {
            JSONObject obj = new JSONObject(json);
            shareCallBackJsName = obj.optString("callbackname");
            shareTo(obj.optString("type"), obj.optString("title"), obj.optString("img"), obj.optString("url"), obj.optString("desc"), obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void onWebShareClicked(String title, String desc, String url, String img) {
        H5Logger.log("onShareClicked shareAPPTitle:" + title + " shareAPPDesc:" + desc + " shareAPPUrl:" + url + " shareAPPImg:" + img);
        if (getShareHandler() != null) {
            getShareHandler().share("all", title, desc, url, img, null);
        }
    }

    @JavascriptInterface
    @Override
    public void emH5WeChatAuth(String json) {
        H5Logger.log("emH5WeChatAuth  json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            authCallBackJsName = jsonObject.optString("callbackname");
            boolean force = jsonObject.optBoolean("force", false);
            if (getShareHandler() != null) {
                getShareHandler().weChatAuth(force);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void emH5Title(String json) {
        H5Logger.log("emH5Title " + json);
        try {
            JSONObject obj = new JSONObject(json);
            String title1 = "";
            String title2 = "";

            if (obj.has("title1")) {
                title1 = obj.getString("title1");
            }

            if (obj.has("title2")) {
                title2 = obj.getString("title2");
            }
            mH5WebView.setTitleBar(title1, title2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void emH5ShareNeed(int need) {
        H5Logger.log("emH5ShareNeed " + need);
        mH5WebView.setTitleBarBtn(1, "分享", "", "", -1, need == 1 ? View.VISIBLE : View.GONE, null);
    }

    @JavascriptInterface
    @Override
    public void emH5toNativeAlterView(String json) {
        H5Logger.log("emH5ShowAlterDialog " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");

            String cancel = "";
            String ok = "";
            final String cancelName;
            final String okName;
            DialogInterface.OnClickListener cancelCallback = null;
            DialogInterface.OnClickListener okCallback = null;
            if (!TextUtils.isEmpty(jsonObject.optString("okbt")) && !jsonObject.optString("okbt").equals("null")) {

                JSONObject okJson = new JSONObject(jsonObject.optString("okbt"));// 确定按钮
                ok = okJson.optString("name");
                okName = okJson.optString("event");
                okCallback = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callAlterDialogJs(okName);
                    }
                };
            }

            if (!TextUtils.isEmpty(jsonObject.optString("cnacelbt")) && !jsonObject.optString("cnacelbt").equals("null")) {
                // 取消按钮
                JSONObject cancelJson = new JSONObject(jsonObject.optString("cnacelbt"));
                cancel = cancelJson.optString("name");
                cancelName = cancelJson.optString("event");
                cancelCallback = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callAlterDialogJs(cancelName);
                    }
                };
            }
            showConfirmDialog(mH5WebView.getRootActivity(), title, content, ok, cancel, okCallback, cancelCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void goWhere() {
        mH5WebView.closeActivity();
    }

    @JavascriptInterface
    @Override
    public void emH5ClipBoard(String str) {
        H5Logger.log("emH5ClipBoard    str:" + str);
        try {
            String callbackName = "";
            JSONObject json = new JSONObject(str);
            if (!TextUtils.isEmpty(json.optString("callbackname"))) {
                callbackName = json.optString("callbackname");
            }
            String clipText = json.optString("content");
            ClipboardManager clipboard = (ClipboardManager) mH5WebView.getRootActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData data = ClipData.newPlainText("reasmoney_label", clipText);
                clipboard.setPrimaryClip(data);
                executeCallBack(callbackName, buildClipTextJson(true, clipText));
            } else {
                executeCallBack(callbackName, buildClipTextJson(false, clipText));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void getDeviceInfo(String str) {
        try {
            H5Logger.log("getDeviceInfo    str:" + str);
            JSONObject json = new JSONObject(str);
            String callbackName = json.optString("callbackname");
            if (getAppInfoProvider() != null) {
                AppInfo info = getAppInfoProvider().getAppInfo();
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("Sys", "android");
                deviceInfo.put("ProductType", info.ProductType);
                deviceInfo.put("Version", info.appversion);
                deviceInfo.put("DeviceType", "Android" + Build.VERSION.RELEASE);
                deviceInfo.put("DeviceModel", Build.MODEL);
                deviceInfo.put("UniqueID", info.uniqueId);
                deviceInfo.put("mobile", info.mobile);
                deviceInfo.put("network", info.network);
                String callBackJson = getCacllBackJson(true, "", deviceInfo);
                H5Logger.log("getDeviceInfo ");
                executeCallBack(callbackName, callBackJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void jsGetAppInfo() {
        if (getAppInfoProvider() != null) {
            AppInfo info = getAppInfoProvider().getAppInfo();
            if (info != null) {
                executeCallBack("jsSetAppInfo", info.toJson().toString());
            }
        }
    }

    @JavascriptInterface
    @Override
    public void callTel(String phoneNumber) {
        if (hasTelephony(mH5WebView.getRootActivity())) {
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNumber));
                mH5WebView.getRootActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mH5WebView.showToast("请确认您的设备是否具有通话功能。");
        }
    }

    @JavascriptInterface
    @Override
    public void emH5GetLocation(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            locationCallBackJsName = jsonObject.optString("callbackname", "");
            forceGeoPermission = jsonObject.optInt("forceGeoPermission", 0);
            initLocationManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasPermission = ContextCompat.checkSelfPermission(mH5WebView.getRootActivity(), permissions[0]);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    startNetworkLocation();
                } else {
                    if (forceGeoPermission == 0 || mH5WebView == null) {
                        callLocationResult(false, null, true);
                    } else {
                        mH5WebView.requestPermissions(permissions, 8193);
                    }
                }
            } else {
                startNetworkLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void emH5NativeSms(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            smsCallBackJsName = jsonObject.optString("callbackname", "");
            String smsNumber = jsonObject.optString("smsnumber", "");
            String smsContent = jsonObject.optString("smscontent", "");
            sendSms(mH5WebView.getRootActivity(), smsContent, smsNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void emH5toOpenApp(String json) {
        H5Logger.log("emH5toOpenApp json:" + json + " isIntercept:" + isIntercept());
        if (isIntercept()) {
            return;
        }

        String callbackName = "";
        String appName = "";
        String scheme = "";
        boolean isInstallApp = false;
        boolean isLocal = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            callbackName = jsonObject.optString("callbackname", "");
            appName = jsonObject.optString("appname", "");
            scheme = jsonObject.optString("scheme", "");
            isLocal = jsonObject.optBoolean("isLocal", false);
            PackageManager manager = mH5WebView.getRootActivity().getPackageManager();
            if (manager.getPackageInfo(appName, 1) == null) {
                isInstallApp = false;
            } else {
                isInstallApp = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (isInstallApp) {
            if (isLocal) {
                if (!TextUtils.isEmpty(scheme)) {
                    mH5WebView.getRootActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
                }
                return;
            } else {
                Intent intent = mH5WebView.getRootActivity().getPackageManager().getLaunchIntentForPackage(appName);
                if (intent == null) {
                    executeCallBack(callbackName, getCacllBackJson(false, "", new JSONObject()));
                    return;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(scheme)) {
                    intent.setData(Uri.parse(scheme));
                }

                if (getLoginHandler() != null && mH5WebView.getRootActivity().getPackageManager().checkSignatures(
                        mH5WebView.getRootActivity().getPackageName(), appName) == PackageManager.SIGNATURE_MATCH) {
                    AccountInfo encryptInfo = getLoginHandler().getAccountInfo();
                    if (encryptInfo != null) {
                        if (!TextUtils.isEmpty(encryptInfo.emCt) && !TextUtils.isEmpty(encryptInfo.emUt)) {
                            intent.putExtra("CTOKEN", encryptInfo.emCt);
                            intent.putExtra("UTOKEN", encryptInfo.emUt);
                        }
                    }
                }
                mH5WebView.getRootActivity().startActivity(intent);
            }
        } else {
            H5Logger.log("not Install App ");
            executeCallBack(callbackName, getCacllBackJson(false, "", new JSONObject()));
        }
    }

    @Override
    public void emH5Close() {
        mH5WebView.closeActivity();
    }

    @Override
    public void emH5UploadPhoto(String json) {
        try {
            H5Logger.log("emH5UploadPhoto json:" + json);
            JSONObject jsonObject = new JSONObject(json);
            boolean hasCamera = jsonObject.optBoolean("autoCamera", false);
            isCropImage = jsonObject.optBoolean("isCrop", false);
            uploadUrl = jsonObject.optString("uploadurl");
            uploadCallBackJsName = jsonObject.optString("callback");
            if (hasCamera) {
                // 判定相机权限
                if (ContextCompat.checkSelfPermission(mH5WebView.getRootActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 申请拍照权限
                    mH5WebView.requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
                } else {
                    openCamera();
                }
            } else {
                // 判定存储权限
                if (ContextCompat.checkSelfPermission(mH5WebView.getRootActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 申请存储权限
                    mH5WebView.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                } else {
                    openAlbum();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void h5GetModuleInfo(String json) {
        H5Logger.log("h5GetModuleInfo json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String callbackName = jsonObject.optString("callbackname");
            String types = jsonObject.optString("type");
            JSONObject resultJson = new JSONObject();
            if (!TextUtils.isEmpty(types)) {
                String[] typeArr = types.split(",");
                String type;
                for (int i = 0; i < typeArr.length; i++) {
                    type = typeArr[i];
                    if (type.equals("options")) {
                        resultJson.put("options", getSelfStockJson());
                    } else if (type.equals("passport")) {
                        resultJson.put("passport", getAccountJson());
                    } else if (type.equals("trade")) {
                        resultJson.put("trade", getTradeJson());
                    } else if (type.equals("history")) {
                        resultJson.put("history", getHistoryJson());
                    } else if (type.equals("deviceInfo")) {
                        resultJson.put("deviceInfo", getDeviceInfoJson());
                    } else if (type.equals("all")) {
                        resultJson.put("options", getSelfStockJson());
                        resultJson.put("passport", getAccountJson());
                        resultJson.put("trade", getTradeJson());
                        resultJson.put("history", getHistoryJson());
                        resultJson.put("deviceInfo", getDeviceInfoJson());
                    }
                }
            }
            H5Logger.log("h5GetModuleInfo");
            // 回调给H5
            executeCallBack(callbackName, getCacllBackJson(true, "", resultJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emSendPageInfoToAPP(String json) {
        try {
            H5Logger.log("emSendPageInfoToAPP json:" + json);
            JSONObject object = new JSONObject(json);
            webH5JSPresenter.onReceivePageJsonInfoFromPage(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emSendBackInfoToAPP(String json) {
        H5Logger.log("emSendBackInfoToAPP json:" + json);
        try {
            JSONObject object = new JSONObject(json);
            webH5JSPresenter.onReceiveBackJsonInfoFromPage(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void triggerPageAction(String json) {
        H5Logger.log("triggerPageAction json:" + json);
        try {
            JSONObject object = new JSONObject(json);
            webH5JSPresenter.onReceiveJsonTriggerPageAction(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStart(String json) {
        H5Logger.log("onPageStart json:" + json);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    WebView webView = mH5WebView.getWebview();
                    String url = (webView != null ? webView.getUrl() : "");
                    webH5JSPresenter.onPageStarted(webView, url, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPageFinish(String json) {
        H5Logger.log("onPageFinish json:" + json);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    WebView webView = mH5WebView.getWebview();
                    String url = (webView != null ? webView.getUrl() : "");
                    webH5JSPresenter.onPageFinished(webView, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPageError(final String json) {
        H5Logger.log("onPageError json:" + json);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    WebView webView = mH5WebView.getWebview();
                    String url = (webView != null ? webView.getUrl() : "");
                    String description = "";
                    int errorCode = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        description = jsonObject.optString("description", "");
                        errorCode = jsonObject.optInt("errorCode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    webH5JSPresenter.onReceivedError(webView, errorCode, description, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds an HTTP request from page JSON. header lists built-in headers by name. These are
     * added only when both app info and account info are available, and ctoken and utoken only for
     * URLs that UrlWhitelist allows. header_addition adds key/value pairs exactly as given.
     */
    public void sendDataRequest(String json) {
        H5Logger.log("emH5SendReq json :" + json);
        try {
            JSONObject mainJson = new JSONObject(json);
            String action = mainJson.optString("action", "get");
            String url = mainJson.optString("url", "");
            String header = mainJson.optString("header", "");
            String paramsAddition = mainJson.optString("params_addition", "");
            String queryAddition = mainJson.optString("query_addition", "");
            String params = mainJson.optString("params", "");
            JSONArray headerAdditionArr = mainJson.optJSONArray("header_addition");
            H5RequestBuilder builder = new H5RequestBuilder();
            builder.setCallbackName(mainJson.optString("callback"));

            AppInfo appInfo = null;
            AccountInfo ai = null;
            if (!TextUtils.isEmpty(header)) {
                if (getAppInfoProvider() != null && getLoginHandler() != null) {
                    appInfo = getAppInfoProvider().getAppInfo();
                    ai = getLoginHandler().getAccountInfo();
                }
                if (appInfo != null && ai != null) {
                    boolean isWhiteListUrl = UrlWhitelist.isUrlAllowed(url);
                    String[] arr = header.split(",");
                    for (int i = 0; i < arr.length; i++) {
                        String value = arr[i];
                        if (value.equals("os")) {
                            builder.addHeader("os", "Android " + Build.VERSION.RELEASE);
                        } else if (value.equals("app")) {
                            builder.addHeader("app", appInfo.appversion);
                        } else if (value.equals("deviceid")) {
                            builder.addHeader("deviceid", appInfo.uniqueId);
                        } else if (value.equals("ctoken") && isWhiteListUrl) {
                            builder.addHeader("ctoken", ai.ct);
                        } else if (value.equals("utoken") && isWhiteListUrl) {
                            builder.addHeader("utoken", ai.ut);
                        }
                    }
                }
            }
            if (headerAdditionArr != null && headerAdditionArr.length() > 0) {
                for (int i = 0; i < headerAdditionArr.length(); i++) {
                    JSONObject jsonObject = (JSONObject) headerAdditionArr.get(i);
                    builder.addHeader(jsonObject.opt("key"), jsonObject.opt("value"));
                }
            }
            // For get, params is appended after ? (or after & when the URL already has a query),
            // and each params_addition entry is appended after &. For example, url /q with params
            // x=1 and params_addition y=2,z=3 gives /q?x=1&y=2&z=3.
            if (action.equals("get")) {
                if (!TextUtils.isEmpty(params)) {
                    url += (url.contains("?") ? "&" : "?") + params;
                }
                if (!TextUtils.isEmpty(paramsAddition)) {
                    String[] params_addition = paramsAddition.split(",");
                    for (int i = 0; i < params_addition.length; i++) {
                        url += "&" + params_addition[i];
                    }
                }
                H5Logger.log("emH5SendReq  url:" + url);
                builder.setMethod(IH5Req.ReqMethod.GET);
                builder.setUrl(url);
            } else {
                // Any action other than get is sent as POST with params as the body.
                // query_addition entries are appended, each followed by &, so /q with p=1,q=2
                // becomes /q?p=1&q=2&.
                if (!TextUtils.isEmpty(queryAddition)) {
                    String[] query_addition = queryAddition.split(",");
                    for (int i = 0; i < query_addition.length; i++) {
                        if (!url.contains("?")) {
                            url += "?";
                        }
                        url += query_addition[i] + "&";
                    }
                }
                H5Logger.log("emH5SendReq  url:" + url + "  postParams:" + params);
                builder.setMethod(IH5Req.ReqMethod.POST);
                builder.setUrl(url);

                builder.setPostParams(params);
            }

            // A RequestHandler takes over sending and replying. Otherwise H5RequestTask runs on
            // the pool and answers through requestCallback.
            if (getRequestHandler() != null) {
                getRequestHandler().sendRequest(builder);
            } else {
                if (null == executorService) {
                    executorService = Executors.newCachedThreadPool();
                }
                H5RequestTask task = new H5RequestTask(builder, requestCallback);
                executorService.execute(task);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag that makes isHandleImageUpload claim the result before the picker starts. The
     * output location comes from ImageChooser and the crop flag from the last emH5UploadPhoto.
     */
    public void openCamera() {
        isHandleUploadImage = true;
        ImageChooser.openCamera(mH5WebView.getRootActivity(),
                ImageChooser.getCameraOutput(mH5WebView.getRootActivity().getApplicationContext()), isCropImage);
    }

    public void openAlbum() {
        isHandleUploadImage = true;
        ImageChooser.openAlbum(mH5WebView.getRootActivity());
    }

    /**
     * A page action whose type matches a pending key completes that callback; any exception counts
     * as not handled.
     */
    @Override
    protected boolean onReceiveTriggerPageAction(JSONObject jsonObject) {
        try {
            String actionType = jsonObject.optString("type");
            return dispatchPageAction(actionType, jsonObject);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The type value is used as the key, so a pending callback completes only when the page sends,
     * as the type, the uuid returned by executeJsCallbackWithTimeout. The entry is removed before
     * the call, so the later timeout finds nothing, and the second argument here is false.
     */
    protected boolean dispatchPageAction(String type, JSONObject data) {
        if (null != jsCallbacks && jsCallbacks.containsKey(type)) {
            ResultCallback callback = jsCallbacks.remove(type);
            callback.onReceiveResult(data.toString(), false);
            return true;
        }
        return false;
    }

    /**
     * Sends {"_uuid": uuid, "data": params or an empty string} to the JavaScript function funcName
     * and returns the uuid. With a callback, the callback is stored under the uuid and a timeout
     * is posted. If no reply has removed it after timeout milliseconds, it gets an empty result
     * with true. A null callback sends the call without tracking it.
     */
    public String executeJsCallbackWithTimeout(String funcName, JSONObject params, final ResultCallback callback, long timeout) {
        final String uuid = UUID.randomUUID().toString();
        if (null != callback) {
            if (null == jsCallbacks) {
                jsCallbacks = new ConcurrentHashMap<>();
            }
            jsCallbacks.put(uuid, callback);

            // 异步Js回调可设置超时时间
            Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != jsCallbacks && jsCallbacks.containsKey(uuid)) {
                            ResultCallback cb = jsCallbacks.remove(uuid);
                            cb.onReceiveResult("", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mUIHandler.postDelayed(timeoutTask, timeout);
        }

        JSONObject data = new JSONObject();
        try {
            data.put("_uuid", uuid);
            data.put("data", (null != params ? params : ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        executeJSONObjectCallBack(funcName, data);
        return uuid;
    }

    /**
     * ACTION_SENDTO with an smsto URI opens a messaging app. An empty number, as shareTo passes,
     * leaves the recipient for the user to fill in.
     */
    public static void sendSms(Activity activity, String content, String phoneNumber) {
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content);
        activity.startActivity(intent);
    }

    public void callShareResult(int result) {
        callShareResult(result, null);
    }

    /**
     * H5分享后回调
     *
     * @param data 可空
     */
    public void callShareResult(int result, JSONObject data) {
        // Drops the result when no share request is pending. After one reply the name is cleared,
        // so repeated results from the share handler reach the page only once.
        if (TextUtils.isEmpty(shareCallBackJsName)) {
            H5Logger.log("onShareCallBack    callBackShareJSName null");
            return;
        }
        String callBackJson = getCacllBackJson(result, "", data);
        H5Logger.log("onShareCallBack");
        executeCallBack(shareCallBackJsName, callBackJson);
        shareCallBackJsName = "";
    }

    /**
     * Code 0 means success and adds the four token fields; any other code replies failure with an
     * empty data object. The saved name is not cleared, so every later result is also sent to it.
     */
    public void callAuthResult(int loginResultCode, String openId, String unionId, String access_token, String refresh_token) {
        if (TextUtils.isEmpty(authCallBackJsName)) {
            H5Logger.log("onAuthCallBack    callBackAuthJSName null");
            return;
        }
        String callBackJson = "";
        try {
            JSONObject data = new JSONObject();
            if (loginResultCode == 0) {
                data.put("openid", openId);
                data.put("unionid", unionId);
                data.put("accesstoken", access_token);
                data.put("refresh_token", refresh_token);
            }
            callBackJson = getCacllBackJson(loginResultCode == 0, "", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        H5Logger.log("onAuthCallBack");
        executeCallBack(authCallBackJsName, callBackJson);
    }

    /**
     * Passes the handler's JSON through unchanged, while fail and cancel below wrap a message in
     * the standard callback JSON.
     */
    public void callUploadSuccess(String json) {
        // Js回调
        H5Logger.log("UploadImage onUploadFinish success");
        executeCallBack(uploadCallBackJsName, json);
    }

    public void callUploadFail(String msg) {
        H5Logger.log("UploadImage onUploadFinish fail");
        executeCallBack(uploadCallBackJsName, getCacllBackJson(false, msg, null));
    }

    public void callUploadCancel() {
        H5Logger.log("UploadImage onUploadFinish cancel");
        executeCallBack(uploadCallBackJsName, getCacllBackJson(false, "cancel", null));
    }

    public boolean isIntercept() {
        return isIntercept;
    }

    /**
     * First step of the back negotiation. While a page is loading, the native history is used at
     * once. Otherwise the page is asked whether a function named backMethodName exists, and the
     * answer continues in callJsMethod or onJsPrompt as hasGoBack.
     */
    public void goBack() {
        if (isPageLoading) {
            mH5WebView.doWebViewNativeGoBack();
        } else {
            mH5WebView.executeJS("__EM.prompt(\"hasGoBack\",typeof " + backMethodName + " == \"function\")");
        }
    }

    /**
     * Runs the name as a global function call with no arguments; for example, event onOk becomes
     * onOk().
     */
    private void callAlterDialogJs(String callBackJsName) {
        H5Logger.log("AlterDialogH5CallBack    callBackJsName:" + callBackJsName + "()");
        mH5WebView.executeJS(callBackJsName + "()");
    }

    public void callShareInfo() {
        // 调用H5获取分享数据的接口
        mH5WebView.executeJS("emH5ShareInfo()");
    }

    /**
     * Only a URL with the scheme compared below is inspected further. An empty URL, or any other
     * scheme, lets the WebView load normally.
     */
    private boolean shouldHandleEastmoneyUri(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri.getScheme().equals("eastmoney")) {
                return handleDataRequest(uri);
            }
        }
        return false;
    }

    /**
     * Matches authority wireless and path /js/datarequest, then reads the data parameter.
     * getQueryParameter already decodes it once; if the result is still not a valid JSON object,
     * it is decoded a second time. Returns true even when the request fails, so the WebView never
     * tries to load such a URL.
     */
    private boolean handleDataRequest(Uri uri) {
        if ("wireless".equals(uri.getAuthority())) {
            if ("/js/datarequest".equals(uri.getEncodedPath())) {
                String data = uri.getQueryParameter("data");
                try {
                    if (!isJsonObject(data)) {
                        data = URLDecoder.decode(data, "utf-8");
                    }
                    sendDataRequest(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Parses and discards the result; any exception counts as not a JSON object.
     */
    private boolean isJsonObject(String data) {
        try {
            new JSONObject(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This getter and the three that follow return null when the provider or its data is missing,
     * which leaves that key out of h5GetModuleInfo's result.
     */
    private JSONObject getSelfStockJson() {
        if (getStockDataProvider() != null) {
            SelfStockH5JsonInfo ssi = getStockDataProvider().getSelfStockInfo();
            if (ssi != null) {
                return ssi.toJson();
            }
        }
        return null;
    }

    private JSONObject getAccountJson() {
        if (getLoginHandler() != null) {
            AccountInfo ai = getLoginHandler().getAccountInfo();
            if (ai != null) {
                return ai.toJson();
            }
        }
        return null;
    }

    private JSONArray getTradeJson() {
        if (getTradeDataProvider() != null) {
            return getTradeDataProvider().getTradeInfo();
        }
        return null;
    }

    /**
     * Returns an object even when both lists are null; history and recent then keep whatever
     * HistoryH5JsonInfo starts with.
     */
    private JSONObject getHistoryJson() {
        if (getStockDataProvider() != null) {
            HistoryH5JsonInfo hi = new HistoryH5JsonInfo();
            List historyList = getStockDataProvider().getHistoryList();
            if (historyList != null) {
                hi.history = BaseH5JsonInfo.listToJsonArray(historyList);
            }

            List recentList = getStockDataProvider().getRecentList();
            if (recentList != null) {
                hi.recent = BaseH5JsonInfo.listToJsonArray(recentList);
            }
            return hi.toJson();
        }
        return null;
    }

    /**
     * Adds platform fields to the app info JSON. Any exception during those additions returns null
     * rather than a partly filled object.
     */
    private JSONObject getDeviceInfoJson() {
        if (getAppInfoProvider() != null) {
            AppInfo info = getAppInfoProvider().getAppInfo();
            if (info != null) {
                JSONObject result = info.toJson();
                if (result != null) {
                    try {
                        result.put("osType", "android");
                        result.put("osVersion", Build.VERSION.RELEASE);
                        result.put("phoneModle", Build.MODEL);
                        result.put("resolution", DeviceInfo2.getScreenSize(mH5WebView.getWebview().getContext()));
                        result.put("operator", DeviceInfo2.getCarrierName(mH5WebView.getWebview().getContext()));
                        return result;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * URL-encodes the result text with UTF-8 so it can sit inside the callback JSON; for example,
     * a b=1 becomes a+b%3D1. An empty or null result sends an empty data string.
     */
    public void sendCallBack(boolean isSuccess, String str, String jsName) {
        try {
            if (TextUtils.isEmpty(str)) {
                executeCallBack(jsName, getCacllBackJsonStr(isSuccess, "", ""));
            } else {
                executeCallBack(jsName, getCacllBackJsonStr(isSuccess, "", URLEncoder.encode(str, "UTF-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * A false argument, no login handler, or no account info each give a failure JSON. Otherwise
     * the nickname on the returned account object is URL-encoded in place before toJson; if
     * serializing throws, the reply falls back to failure.
     */
    private String buildLoginMsg(boolean isSuccess) {
        String callBackJson;
        AccountInfo ei = null;
        if (isSuccess && getLoginHandler() != null) {
            ei = getLoginHandler().getAccountInfo();
            if (ei == null) {
                callBackJson = getCacllBackJson(false, "", null);
            } else {
                // urlencode
                if (!TextUtils.isEmpty(ei.nickname)) {
                    try {
                        ei.nickname = URLEncoder.encode(ei.nickname, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    callBackJson = getCacllBackJson(true, "", ei.toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackJson = getCacllBackJson(false, "", null);
                }
            }
        } else {
            callBackJson = getCacllBackJson(false, "", null);
        }
        H5Logger.log("getLoginMsg    :" + callBackJson + "    success:" + isSuccess);
        return callBackJson;
    }

    /**
     * A single type goes to its channel method, and the two spellings tested on the second branch
     * map to the same method. message builds text from app_name, the title and the url, then opens
     * SMS with no number. Several comma-separated types are passed together to share. An unknown
     * single type, or a null handler, does nothing, even for message.
     */
    private void shareTo(String type, String title, String img, String url, String desc, JSONObject obj) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (getShareHandler() != null) {
            String[] typeArr = type.split(",");
            if (typeArr == null || typeArr.length == 0) {
                return;
            }
            if (typeArr.length == 1) {
                if (type.equals("weixin")) {
                    getShareHandler().shareToWeixin(title, desc, url, img, obj);
                } else if (type.equals("penyouquan") || type.equals("pengyouquan")) {
                    getShareHandler().shareToPengyouquan(title, desc, url, img, obj);
                } else if (type.equals("weibo")) {
                    getShareHandler().shareToWeibo(title, desc, url, img, obj);
                } else if (type.equals("qq")) {
                    getShareHandler().shareToQQ(title, desc, url, img, obj);
                } else if (type.equals("qqweibo")) {
                    getShareHandler().shareToQQWeibo(title, desc, url, img, obj);
                } else if (type.equals("message")) {
                    String sendContentWx = ("我在" + mH5WebView.getRootActivity().getResources().getString(R.string.app_name) + "app看到了这个—《" + title + "》，分享给你瞧瞧，地址是" + url);
                    sendSms(mH5WebView.getRootActivity(), sendContentWx, "");
                } else if (type.equals("all")) {
                    getShareHandler().share("all", title, desc, url, img, obj);
                }
            } else {
                getShareHandler().share(type, title, desc, url, img, obj);
            }
        }

    }

    /**
     * 剪切板内容json字符串
     */
    private String buildClipTextJson(boolean success, String clipText) {
        // Returns an empty string if building the JSON throws, and the caller sends that as the
        // reply.
        try {
            JSONObject json = new JSONObject();
            json.put("cliptext", clipText);
            String clipTextMsg = getCacllBackJson(success, "", json);
            H5Logger.log("getClipTextJson :" + clipTextMsg + "   success:" + success);
            return clipTextMsg;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The outer status is always success; haspermission says whether location was allowed. islast
     * is true for the cached fix and for the no-prompt refusal, and false for fresh fixes and for
     * denials after asking. Without a location, longitude and latitude are empty strings. A
     * JSONException is ignored and then nothing is sent.
     */
    public void callLocationResult(boolean hasPermission, Location location, boolean isLastResult) {
        try {
            JSONObject data = new JSONObject();
            data.put("haspermission", hasPermission);
            data.put("islast", isLastResult);
            data.put("longitude", (location != null ? location.getLongitude() : ""));
            data.put("latitude", (location != null ? location.getLatitude() : ""));
            String callBackMsg = getCacllBackJson(true, "", data);
            executeCallBack(locationCallBackJsName, callBackMsg);
        } catch (JSONException e) {

        }
    }

    /**
     * Does nothing once the manager is set, and leaves it null when there is no root activity.
     */
    private void initLocationManager() {
        if (locationManager == null) {
            if (mH5WebView != null && mH5WebView.getRootActivity() != null) {
                locationManager = (LocationManager) mH5WebView.getRootActivity().getSystemService(Context.LOCATION_SERVICE);
            }
        }
    }

    public int getGeoPermissionLevel() {
        return forceGeoPermission;
    }

    /**
     * Always uses the network provider, never GPS.
     */
    public void startNetworkLocation() {
        startLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Sends the last known location first, which may be null and then has empty coordinates. It
     * then asks for updates every 1000 ms or 1 m, and locationListener keeps only the first.
     * Exceptions, such as a SecurityException when permission is missing, are logged.
     */
    private void startLocation(String provider) {
        try {
            initLocationManager();
            if (locationManager != null) {
                Location lastLocation = locationManager.getLastKnownLocation(provider);
                callLocationResult(true, lastLocation, true);
                locationManager.requestLocationUpdates(provider, 1000, 1,
                        locationListener);// 更新次数由 minTime 和minDistance确定
            }
        } catch (Exception e) {
            e.printStackTrace();
            H5Logger.log("startLocation e:" + e.toString());
        }
    }

    /**
     * Called after the first fix and from onDestroy; it does nothing before initLocationManager
     * has set the manager.
     */
    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Any failure leaves type at 0, which equals PHONE_TYPE_NONE, so the method then returns
     * false.
     */
    public boolean hasTelephony(Context context) {
        int type = 0;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            type = tm.getPhoneType();
        } catch (Exception e) {

        }
        return type != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Each setter replaces the handler used from the next request on, and null turns that
     * extension off.
     */
    public void setImageUploadHandler(ImageUploadHandler imageHandler) {
        imageUploadHandler = imageHandler;
    }

    public void setShareHandler(ShareHandler hd) {
        shareHandler = hd;
    }

    public void setRequestHandler(RequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    /**
     * Stores the JSON in the inherited field only when it is non-empty, so an empty call keeps the
     * previous value.
     */
    @Override
    public void emParentH5FrameCallback(String json) {
        if (!TextUtils.isEmpty(json)) {
            emParentH5FrameCallback = json;
        }
    }

    @Override
    public int getPosition() {
        return 0;
    }
}
