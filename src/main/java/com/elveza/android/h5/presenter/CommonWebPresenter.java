/*
 * Connects a web page shown in a WebView to native Android features such as login, sharing, photo
 * capture, location, clipboard, SMS, launching other apps and HTTP requests. The page reaches it
 * through JavascriptInterface methods, prompt() messages and intercepted URLs, and gets answers
 * through view.evaluateJs calls to a function it named. Callback names are kept in fields so that
 * results arriving later from activity results, location fixes or request threads reach the right
 * function. Host data comes from optional listeners set through the setters. Work that touches the
 * UI is mostly posted to the inherited handler.
 */
package com.elveza.android.h5.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.h5.R;
import com.elveza.android.h5.calendar.UrlWhitelist;
import com.elveza.android.h5.util.DebugLog;
import com.elveza.android.h5.util.PhotoHelper;
import com.elveza.android.lib.h5.model.BaseH5JsonInfo;
import com.elveza.android.h5.model.H5Model;
import com.elveza.android.lib.h5.net.H5RequestBuilder;
import com.elveza.android.lib.h5.net.IH5Req;
import com.elveza.android.lib.h5.net.H5ResponseCallback;
import com.elveza.android.lib.h5.net.H5RequestTask;
import com.elveza.android.h5.view.H5View;
import com.elveza.android.h5.view.activity.PhotoActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for an H5View; BasePresenter gets H5Model.class, the bridge interface whose methods
 * are overridden below.
 */
public class CommonWebPresenter extends BasePresenter implements H5Model {

    public static final String TAG = "CommonWebPresenter";

    /**
     * Static, so every instance shares it; emH5UploadPhoto and emH5ScreenShot set it to true, and
     * nothing in this class sets it back to false.
     */
    public static boolean photoFlowActive = false;

    /**
     * Target URL for the picked or captured image, read from "uploadurl" by emH5UploadPhoto and
     * from "url" by emH5ScreenShot; onActivityResult hands it to the upload listener along with
     * the image data.
     */
    private String uploadUrl;

    /**
     * Created lazily by sendRequest only when no request interceptor is set, and shut down in
     * onDestroy; shutdown lets queued tasks finish but rejects new ones.
     */
    private ExecutorService threadPool;

    private OnGetSelfStockInfoListener selfStockInfoListener;

    /**
     * Read from the page's "isCrop" flag and used later by openPhotoChooser, which may run after
     * the camera permission has been granted.
     */
    private boolean cropEnabled;

    // 分享,认证回调
    private String shareCallbackName;
    private String authCallbackName;
    /**
     * Shared by all the sendUpload* methods; a second upload request replaces it, so only the
     * latest requester is answered.
     */
    private String uploadCallbackName;
    /**
     * Set by emH5NativeLogin and used when the login activity returns to onActivityResult with
     * request code 4096.
     */
    private String loginCallbackName;
    private String loginStatusCallbackName;
    /**
     * Needed after emH5GetLocation returns, because the fix may arrive later through
     * locationListener.
     */
    private String locationCallbackName;
    private String smsCallbackName;

    private OnUploadPhotoListener uploadListener;

    private callAccountListener accountListener;
    private OnShareListener shareListener;
    private OnGetAppInfoListener appInfoListener;
    private OnGetHistoryInfoListener historyInfoListener;
    private OnGetTradeInfoListener tradeInfoListener;
    private OnUrlShareListener urlShareListener;
    /**
     * When set, sendRequest gives the built request to it instead of running an H5RequestTask, so
     * reqCallback is not used for that request.
     */
    private OnRequestInterceptor requestInterceptor;
    private OnGetLocationListener locationProvider;

    /**
     * Name of the page's own back handler; goBack checks whether the page defines it and
     * onJsPrompt calls it.
     */
    private String backFunctionName = "goBack";

    /**
     * True only until the first page load; while true, goBack pops natively without asking the
     * page.
     */
    private boolean canGoBack = true;
    /**
     * While true, emH5toOpenApp ignores every request.
     */
    private boolean intercepting = false;

    public CommonWebPresenter(H5View view) {
        super(view, H5Model.class);
    }

    /**
     * Every result goes to PhotoHelper first, together with callbacks that report the image or a
     * cancel to the page. The login result for request code 4096 is then checked separately, so a
     * photo request code and the login code do not interfere.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("onActivityResult   requestCode:" + requestCode + "   resultCode:" + resultCode);
        PhotoHelper.handleActivityResult(view.getActivity(),
                requestCode,
                resultCode,
                data,
                new PhotoHelper.PhotoResultCallback() {
                    // Four-argument result: on success the image is wrapped with
                    // PhotoHelper.buildResult and forwarded with its raw flag; on failure the page
                    // is told "cancel".
                    @Override
                    public void onPhotoResult(boolean isSuccess, String base64, boolean isRowBase64) {
                        if (isSuccess) {
                            String result = PhotoHelper.buildResult(true, base64);
                            dispatchUploadResult(uploadUrl, result,
                                    isRowBase64);
                        } else {
                            sendUploadCancelled();
                        }
                    }

                    // Two-argument result: the plain base64 image is forwarded with the raw flag
                    // set to false.
                    @Override
                    public void onPhotoResult(boolean isSuccess, String base64) {
                        if (isSuccess) {
                            notifyUploadSuccess(uploadUrl, base64);
                        } else {
                            sendUploadCancelled();
                        }
                    }
                });

        // 4096 is the code emH5NativeLogin starts the login intent with. RESULT_OK still yields a
        // failure payload if getLoginMsg finds no account info.
        if (requestCode == 4096) {
            if (resultCode == Activity.RESULT_OK) {
                String js = loginCallbackName + "('" + getLoginMsg(true) + "')";
                view.evaluateJs(js);
                DebugLog.log("登录成功：" + js);
            } else {
                String js = loginCallbackName + "('" + getLoginMsg(false) + "')";
                view.evaluateJs(js);
                DebugLog.log("登录失败：" + js);
            }
        }
    }



    @Override
    public void onPageLoaded(String url) {
        super.onPageLoaded(url);
        // From the first loaded page on, back presses ask the page before popping natively.
        canGoBack = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // threadPool exists only if a request has run without an interceptor; stopLocation
        // unregisters the location listener so no fix reaches a destroyed view.
        if (threadPool != null)
            threadPool.shutdown();
        stopLocation();
    }

    /**
     * Js向Java传值的方法 js调用java层方法: prompt("prompt的参数1","prompt的参数2")->
     * WebChromeClient.onJsPrompt(webView, url, m,
     * defaultValue, result);->defaultValue = prompt("prompt的参数1","prompt的参数2")中第二个参数
     */
    @Override
    public boolean onJsPrompt(WebView webView, String url, String m, String defaultValue,
            final JsPromptResult result) {
        // Second half of the back-key handshake that goBack starts. "hasGoBack" carries "true"
        // when the page defines backFunctionName; the page then runs that function and sends its
        // return value back as "handleBackKeyClicked". A value of 0, or one that does not parse as
        // an int, makes native code pop. For example, a handler returning 1 keeps the page in
        // place, and one returning 0 pops it.
        if (TextUtils.isEmpty(m) == false) {
            if (m.trim().equals("hasGoBack")) { // Js出栈时是否调用js回退
                boolean hasGoBack = false;
                try {
                    // parseBoolean returns true only for "true" in any case and false for null, so
                    // any other answer falls through to the native pop.
                    hasGoBack = Boolean.parseBoolean(defaultValue);
                } catch (Exception e) {

                }
                if (hasGoBack == true) {
                    view.evaluateJs("prompt(\"handleBackKeyClicked\","
                            + backFunctionName + "() )");
                } else {// 由java实现出栈
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.goBack(); // 出栈
                        }
                    });
                }
                // Confirming and returning true ends the prompt here, so the WebView shows no
                // prompt dialog for these internal messages.
                result.confirm();
                return true;
            } else if (m.trim().equals("handleBackKeyClicked")) { // Js处理出栈
                int handleStatu = 0;
                try {
                    handleStatu = Integer.parseInt(defaultValue);
                } catch (Exception e) {

                }
                if (handleStatu == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.goBack(); // 出栈
                        }
                    });
                }
                result.confirm();
                return true;
            }
        }
        // Any other prompt message is left to the base presenter.
        return super.onJsPrompt(webView, url, m, defaultValue, result);
    }

    @Override
    public boolean shouldOverrideUrl(String url) {

        // Returning true tells the WebView the URL was consumed and should not be loaded.
        return handleUrl(url);
    }

    @Override
    @JavascriptInterface
    public void emH5GetLoginStatus(String str) {
        DebugLog.log("emH5GetLoginStatus    :" + str);
        try {
            JSONObject json = new JSONObject(str);
            loginStatusCallbackName = json.optString("callbackname");
        } catch (Exception e) {
        }
        view.evaluateJs(loginStatusCallbackName + "('" + getLoginMsg(true) + "')");
    }

    @Override
    @JavascriptInterface
    public void emH5NativeLogin(String json) {

        DebugLog.log("emH5NativeLogin   json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            loginCallbackName = jsonObject.optString("callbackname");
            if (accountListener != null) {
                final Intent intent = accountListener.getLoginIntent(jsonObject);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (intent != null)
                            view.getActivity().startActivityForResult(intent, 4096);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void onShareClicked(String str) {
        DebugLog.log("onShareClicked " + str);
        try {
            JSONObject json = new JSONObject(str);
            shareCallbackName = json.optString("callbackname");
            shareTo(json.optString("type"),
                    json.optString("title"),
                    json.optString("img"),
                    json.optString("url"),
                    json.optString("desc"),
                    json.optInt("content", 5),
                    json.optJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    @JavascriptInterface
    public void onWebShareClicked(final String title, final String desc, final String url,
            final String img) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shareListener != null) {
                    shareListener.onShare("all", title, desc, url, img, 0, null);
                }
            }
        });

    }

    @Override
    @JavascriptInterface
    public void onWebShareClicked(String str) {
        DebugLog.log("onWebShareClicked  json:" + str);
        try {
            JSONObject json = new JSONObject(str);
            onWebShareClicked(json.optString("shareAPPTitle"),
                    json.optString("shareAPPDesc"),
                    json.optString("shareAPPUrl"),
                    json.optString("shareAPPImg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void emH5WeChatAuth(String json) {
        DebugLog.log("emH5WeChatAuth  json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            authCallbackName = jsonObject.optString("callbackname");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shareListener != null)
                    shareListener.onWeChatAuth();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void emH5Title(final String json) {
        DebugLog.log("emH5Title " + json);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String title1 = jsonObject.has("title1") ? jsonObject.getString("title1") : "";
                    String title2 = jsonObject.has("title2") ? jsonObject.getString("title2") : "";
                    view.setTitles(title1, title2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    @JavascriptInterface
    public void emH5ShareNeed(int info) {
        DebugLog.log("emH5ShareNeed " + info);
        if (info == 1) {
            view.setShareVisible(true);
        } else if (info == 0) {
            view.setShareVisible(false);
        }
    }

    @Override
    @JavascriptInterface
    public void emH5ShareNeed(String str) {
        DebugLog.log("emH5ShareNeed json:" + str);
        try {
            JSONObject json = new JSONObject(str);
            int info = json.getInt("data");
            emH5ShareNeed(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void emH5toNativeAlterView(String json) {
        DebugLog.log("emH5ShowAlterDialog " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.optString("title");
            String msg = jsonObject.optString("content");

            final String okCallback;
            final String canncelCallback;
            DialogInterface.OnClickListener okListener = null;
            DialogInterface.OnClickListener cannelListener = null;
            String okText = "";
            String cancelText = "";
            // optString turns a nested object into its JSON text, which is then parsed again, so
            // the button may arrive either as an object or as a JSON string.
            if (!TextUtils.isEmpty(jsonObject.optString("okbt")) && !jsonObject.optString("okbt").equals("null")) {
                JSONObject okJson = new JSONObject(jsonObject.optString("okbt"));
                okCallback = okJson.optString("event");
                okText = okJson.optString("name");
                okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        invokeAlterCallback(okCallback);
                    }
                };
            }
            if (!TextUtils.isEmpty(jsonObject.optString("cnacelbt")) && !jsonObject.optString("cnacelbt").equals("null")) {
                JSONObject cancelJson = new JSONObject(jsonObject.optString("cnacelbt"));
                canncelCallback = cancelJson.optString("event");
                cancelText = cancelJson.optString("name");
                cannelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        invokeAlterCallback(canncelCallback);
                    }
                };
            }
            showAlertDialog(view.getActivity(), title, msg, okText, cancelText, okListener, cannelListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void goWhere() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.closePage();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void goWhere(String str) {
        goWhere();
    }

    @Override
    @JavascriptInterface
    public void emH5ClipBoard(String json) {
        DebugLog.log("emH5ClipBoard    str:" + json);
        String callbackname = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (TextUtils.isEmpty(jsonObject.optString("callbackname")) == false)
                callbackname = jsonObject.optString("callbackname");

            String content = jsonObject.optString("content");
            ClipboardManager cmb = (ClipboardManager) view.getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                cmb.setPrimaryClip(ClipData.newPlainText("reasmoney_label", content));
                view.evaluateJs(callbackname + "('" + getClipTextJson(true, content) + "')");
            } else
                view.evaluateJs(callbackname + "('" + getClipTextJson(false, content) + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void getDeviceInfo(String str) {
        try {
            DebugLog.log("getDeviceInfo    str:" + str);
            String callbackname = new JSONObject(str).optString("callbackname");
            OnGetAppInfoListener.AppInfo appInfo = null;
            if (appInfoListener != null) {
                appInfo = appInfoListener.getAppInfo();

                JSONObject sysInfoJson = new JSONObject();
                sysInfoJson.put("Sys", "android");
                sysInfoJson.put("ProductType", appInfo.ProductType);
                sysInfoJson.put("Version", appInfo.appversion);
                sysInfoJson.put("DeviceType", "Android" + Build.VERSION.RELEASE);
                sysInfoJson.put("DeviceModel", Build.MODEL);
                sysInfoJson.put("UniqueID", appInfo.uniqueId);
                sysInfoJson.put("mobile", appInfo.mobile);
                sysInfoJson.put("network", appInfo.network);
                String js = callbackname + "( '" + buildJsonResult(true, "", sysInfoJson)
                        + "' )";
                DebugLog.log("getDeviceInfo    js:" + js);
                view.evaluateJs(js);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    @JavascriptInterface
    public void jsGetAppInfo() {
        JSONObject jb = new JSONObject();
        OnGetAppInfoListener.AppInfo appInfo = null;
        if (appInfoListener != null) {
            appInfo = appInfoListener.getAppInfo();

            try {
                jb.put("appname", appInfo.appname);
                jb.put("appversion", appInfo.appversion);
                jb.put("mobileimei", appInfo.mobileimei);
                jb.put("androidosv", "Android " + Build.VERSION.RELEASE);
                jb.put("mobilemac", appInfo.mobilemac);
                jb.put("mobile", appInfo.mobile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.evaluateJs("jsSetAppInfo('" + jb.toString() + "')");
        }

    }

    @Override
    @JavascriptInterface
    public void jsGetAppInfo(String str) {
        jsGetAppInfo();
    }

    @Override
    @JavascriptInterface
    public void callTel(String tel) {
        if (isPhoneCapable(view.getActivity())) {
            try {
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
                view.getActivity().startActivity(phoneIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            view.showToast("请确认您的设备是否具有通话功能。");
    }

    @Override
    @JavascriptInterface
    public void emH5GetLocation(String str) {
        try {
            JSONObject json = new JSONObject(str);
            locationCallbackName = json.optString("callbackname", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(locationCallbackName)) {
            if (locationProvider != null && locationProvider.getLocation() != null) {
                sendLocationToWeb(locationProvider.getLocation(), true);
            } else {
                startLocation((Fragment) view, LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void emH5NativeSms(String str) {
        try {
            JSONObject json = new JSONObject(str);
            smsCallbackName = json.optString("callbackname", "");
            String smsNumber = json.optString("smsnumber", "");
            String smsContent = json.optString("smscontent", "");
            sendSms(view.getActivity(), smsContent, smsNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void emH5toOpenApp(String jsonStr) {
        DebugLog.log("emH5toOpenApp json:" + jsonStr + " isIntercept:" + isIntercepting());
        if (!isIntercepting()) {
            boolean isInstalled = false;
            String callbackName = "";
            String appName = "";
            String scheme = "";
            boolean openLocal = false;
            try {
                JSONObject json = new JSONObject(jsonStr);
                callbackName = json.optString("callbackname", "");
                appName = json.optString("appname", "");
                scheme = json.optString("scheme", "");
                openLocal = json.optBoolean("isLocal", false);
                PackageInfo packageInfo = view.getActivity().getPackageManager().getPackageInfo(appName,
                        PackageManager.GET_ACTIVITIES);
                isInstalled = packageInfo != null;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (isInstalled == true) {
                if (openLocal == true) {
                    if (TextUtils.isEmpty(scheme) == false)
                        view.getActivity().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
                } else {
                    Intent intent = view.getActivity().getPackageManager()
                            .getLaunchIntentForPackage(appName);
                    // A package with no launcher activity has no launch intent, so the page gets a
                    // failure result.
                    if (intent == null) {
                        view.evaluateJs(callbackName + "('" + buildJsonResult(false, "", new JSONObject()) + "' )");
                        return;
                    }
                    // NEW_TASK starts the other app in its own task instead of stacking it on top
                    // of this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (TextUtils.isEmpty(scheme) == false)
                        intent.setData(Uri.parse(scheme));

                    // Tokens are added only when the target package is signed with the same
                    // certificate as this app and both tokens are non-empty.
                    if (accountListener != null && view.getActivity().getPackageManager().checkSignatures(
                            view.getActivity().getPackageName(), appName) == PackageManager.SIGNATURE_MATCH) {
                        callAccountListener.AccountInfo info = accountListener.getAccountInfo();
                        if (info != null
                                && TextUtils.isEmpty(info.emCt) == false
                                && TextUtils.isEmpty(info.emUt) == false) {
                            intent.putExtra("CTOKEN", info.emCt);
                            intent.putExtra("UTOKEN", info.emUt);
                        }
                    }

                    view.getActivity().startActivity(intent);

                }

            } else {
                String js = callbackName + "('" + buildJsonResult(false, "", new JSONObject()) + "' )";
                DebugLog.log("not Install App js:" + js);
                view.evaluateJs(js);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void emH5Close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.closePage();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void emH5Close(String pQuaryStr) {
        emH5Close();
    }

    @Override
    public void emH5UploadPhoto(String json) {
        try {
            DebugLog.log("emH5UploadPhoto json:" + json);
            photoFlowActive = true;
            JSONObject jsonObject = new JSONObject(json);
            boolean takePhoto = jsonObject.optBoolean("autoCamera", false);//是否开启摄像头
            cropEnabled = jsonObject.optBoolean("isCrop", false);//是否需要剪切
            uploadUrl = jsonObject.optString("uploadurl");
            uploadCallbackName = jsonObject.optString("callbackname");
            if (TextUtils.isEmpty(uploadCallbackName))
                uploadCallbackName = jsonObject.optString("callback");

            if (takePhoto) {
                if (ContextCompat.checkSelfPermission(view.getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    //没有相机权限
                    ((BaseWebH5Fragment) view).requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
                } else {
                    openPhotoChooser();
                }
            } else {
                PhotoHelper.openAlbum(view.getActivity());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void emH5ScreenShot(String json) {
        DebugLog.log("emH5ScreenShot json :" + json);
        photoFlowActive = true;
        boolean isCrop = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            uploadUrl = jsonObject.optString("url");
            uploadCallbackName = jsonObject.optString("callbackname");
            isCrop = jsonObject.getBoolean("isCrop");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(view.getActivity(), PhotoActivity.class);
        intent.putExtra(PhotoActivity.cropTypeExtra, isCrop);
        view.getActivity().startActivityForResult(intent, 4104);
        view.getActivity().overridePendingTransition(R.anim.es_snack_in, 0);
    }

    @Override
    public void h5GetModuleInfo(String str) {
        DebugLog.log("h5GetModuleInfo json:" + str);
        String callbackName = "";
        try {
            JSONObject json = new JSONObject(str);
            callbackName = json.optString("callbackname");
            String typeStrList = json.optString("type");
            JSONObject result = new JSONObject();
            if (TextUtils.isEmpty(typeStrList) == false) {
                String[] typeList = typeStrList.split(",");
                for (int i = 0; i < typeList.length; i++) {
                    String type = typeList[i];
                    if (type.equals("options"))
                        result.put("options", getSelfStockJson());
                    else if (type.equals("passport"))
                        result.put("passport", getPassportJson());
                    else if (type.equals("trade"))
                        result.put("trade", getTradeJsonArray());
                    else if (type.equals("history"))
                        result.put("history", getHistoryJson());
                    else if (type.equals("deviceInfo"))
                        result.put("deviceInfo", getDeviceInfoJson());
                    else if (type.equals("all")) {
                        result.put("options", getSelfStockJson());
                        result.put("passport", getPassportJson());
                        result.put("trade", getTradeJsonArray());
                        result.put("history", getHistoryJson());
                        result.put("deviceInfo", getDeviceInfoJson());
                    }
                }
            }
            String js = callbackName + "('" + buildJsonResult(false, "", result)
                    + "' )";
            DebugLog.log("h5GetModuleInfo js:" + js);
            view.evaluateJs(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void getAppInfo(String str) {
        DebugLog.log("getAppInfo    :" + str);
        String callbackname = null;
        try {
            JSONObject json = new JSONObject(str);
            callbackname = json.optString("callbackname");
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(callbackname)) {
            JSONObject json = new JSONObject();
            callAccountListener.AccountInfo accInfo = null;
            if (accountListener != null) {
                accInfo = accountListener.getAccountInfo();
                if (accInfo != null) {
                    String nickname = null;
                    if (!TextUtils.isEmpty(accInfo.nickname)) {
                        try {
                            nickname = URLEncoder.encode(accInfo.nickname, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        json.put("pi", accInfo.pi);
                        json.put("ct", accInfo.ct);
                        json.put("ut", accInfo.ut);
                        json.put("uid", accInfo.uid);
                        json.put("nickname", nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            OnGetAppInfoListener.AppInfo appInfo = null;
            if (appInfoListener != null) {
                appInfo = appInfoListener.getAppInfo();

                try {
                    json.put("Sys", "android");
                    json.put("ProductType", appInfo.ProductType);
                    json.put("Version", appInfo.appversion);
                    json.put("DeviceType", "Android" + Build.VERSION.RELEASE);
                    json.put("DeviceModel", Build.MODEL);
                    json.put("UniqueID", appInfo.uniqueId);
                    json.put("mobile", appInfo.mobile);
                    json.put("network", appInfo.network);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            String jsonCalback = buildJsonResult(json.length() > 0, "", json);
            DebugLog.log("getAppInfo    jsonCallback:" + jsonCalback);
            view.evaluateJs(callbackname + "('" + jsonCalback + "')");
        }
    }

    /**
     * Uses the crop flag from the most recent emH5UploadPhoto.
     */
    public void openPhotoChooser() {
        PhotoHelper.openCamera(view.getActivity(), PhotoHelper.imagePath, cropEnabled);
    }

    /**
     * Shorthand for reporting a share result with no extra data.
     */
    public void notifyShareResult(int result) {
        sendShareResult(result, null);
    }

    /**
     * Uses the int-flag overload of buildJsonResult. Without a stored share callback name, the
     * result is only logged.
     */
    public void sendShareResult(int result, JSONObject data) {
        if (!TextUtils.isEmpty(shareCallbackName)) {
            String json = buildJsonResult(result, "", data);
            DebugLog.log("onShareCallBack :" + shareCallbackName + "('" + json + "')");
            view.evaluateJs(shareCallbackName + "('" + json + "')");
        } else {
            DebugLog.log("onShareCallBack    callBackShareJSName null");
        }
    }

    /**
     * A flag of 0 means success and carries the four token fields; any other flag sends a failure
     * result with an empty object.
     */
    public void sendAuthResult(int flag, String openid, String unionid, String accesstoken,
            String refreshToken) {
        if (!TextUtils.isEmpty(authCallbackName)) {
            String json = "";
            try {
                JSONObject auth = new JSONObject();
                if (flag == 0) {
                    auth.put("openid", openid);
                    auth.put("unionid", unionid);
                    auth.put("accesstoken", accesstoken);
                    auth.put("refresh_token", refreshToken);
                }
                json = buildJsonResult(flag == 0, "", auth);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLog.log("onAuthCallBack :" + authCallbackName + "('" + json + "')");
            view.evaluateJs(authCallbackName + "('" + json + "')");
        } else {
            DebugLog.log("onAuthCallBack    callBackAuthJSName null");
        }
    }

    /**
     * "response" must be JSON object text; if parsing fails, the exception is swallowed and the
     * page gets no answer. The image is sent as a PNG data URI built by prefixing the base64 text.
     */
    public void sendUploadSuccess(final String response, final String base64) {
        DebugLog.log("UploadImage onUploadFinish success Live");
        try {
            JSONObject json = new JSONObject();
            JSONObject fromserver = new JSONObject(response);
            json.put("fromserver", fromserver);
            json.put("base64", "data" + ":" + "image/png" + ";" + "base64" + "," + base64);
            String js = uploadCallbackName + "('" + buildJsonResult(true, "success", json)
                    + "')";
            DebugLog.log("js:" + js);
            view.evaluateJs(js);

        } catch (Exception e) {
        }
    }

    /**
     * Builds a flat reply with msg and code as strings plus path and serverpath copied from the
     * server response; if either key is missing, get throws and nothing is sent.
     */
    public void sendUploadSuccessWithPath(String response, String base64) {
        DebugLog.log("UploadImage onUploadFinish success Live");
        try {
            JSONObject all = new JSONObject();
            JSONObject fromserver = new JSONObject(response);
            all.put("msg", "success");
            all.put("code", "0");
            all.put("path", fromserver.get("path"));
            all.put("serverpath", fromserver.get("serverpath"));
            all.put("base64", "data" + ":" + "image/png" + ";" + "base64" + "," + base64);
            String js = uploadCallbackName + "('" + all.toString() + "')";
            DebugLog.log("js:" + js);
            view.evaluateJs(js);

        } catch (Exception e) {
        }
    }

    /**
     * The response is inserted unchanged between single quotes, so it reaches the page exactly as
     * the server returned it.
     */
    public void sendUploadRaw(String response) {
        DebugLog.log("UploadImage onUploadFinish success");
        String js = uploadCallbackName + "('" + response + "')";
        DebugLog.log("js:" + js);
        view.evaluateJs(js);
    }

    /**
     * Failure with the given message and no data object.
     */
    public void sendUploadFailed(String msg) {
        DebugLog.log("UploadImage onUploadFinish fail");
        String js = uploadCallbackName + "('" + buildJsonResult(false, msg, (JSONObject) null) + "')";
        DebugLog.log("js:" + js);
        view.evaluateJs(js);
    }

    /**
     * Uses "cancel" as the message; onActivityResult calls this when the photo step fails.
     */
    public void sendUploadCancelled() {
        DebugLog.log("UploadImage onUploadFinish cancel");
        String js = uploadCallbackName + "('" + buildJsonResult(false, "cancel", (JSONObject) null) + "')";
        DebugLog.log("js:" + js);
        view.evaluateJs(js);
    }

    /**
     * Before the first page load, this pops natively. After that, it asks the page through prompt
     * whether backFunctionName is a function; the answer comes back in onJsPrompt as "hasGoBack",
     * and that decides who handles the back step.
     */
    public void goBack() {
        if (canGoBack == true) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.goBack();
                }
            });
        } else {
            view.evaluateJs("prompt(\"hasGoBack\",typeof " + backFunctionName + " == \"function\")");// 询问js是否处理回退
        }
    }

    /**
     * Plain base64 results always go out with the raw flag set to false.
     */
    private void notifyUploadSuccess(String uploadUrl, String base64) {
        dispatchUploadResult(uploadUrl, base64, false);
    }

    /**
     * Without an upload listener, the image is dropped and the page is not told.
     */
    private void dispatchUploadResult(String url, String data, boolean isRawData) {
        if (uploadListener != null) {
            uploadListener.onUploadResult(url, data, isRawData);
        }
    }

    /**
     * Calls the given function name with no arguments.
     */
    private void invokeAlterCallback(String jsCallback) {
        DebugLog.log("AlterDialogH5CallBack    callBackJsName:" + jsCallback + "()");
        view.evaluateJs(jsCallback + "()");
    }

    /**
     * Asks the page to run its emH5ShareInfo function.
     */
    public void callShareInfo() {
        view.evaluateJs("emH5ShareInfo()");
    }

    /**
     * URLs with the fixed custom scheme go to handleDataRequestUri; any other URL goes to
     * urlShareListener when one is set. An empty URL or no matching handler returns false, which
     * lets the WebView load the URL.
     */
    private boolean handleUrl(String url) {

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri.getScheme().equals("eastmoney")) {
                return handleDataRequestUri(uri);
            } else {
                if (urlShareListener != null)
                    return urlShareListener.shouldHandleUrl(url);
            }
        }
        return false;
    }

    /**
     * Forwards share statistics to the URL share listener when one is set.
     */
    public void notifyShareStat(String appName, String shareTitle, String shareUrl,
            String type, long contentId) {
        if (urlShareListener != null)
            urlShareListener.onShareStat(appName, shareTitle, shareUrl, type, contentId);
    }

    /**
     * Only authority "wireless" with path "/js/datarequest" is handled. getQueryParameter already
     * decodes "data" once and URLDecoder decodes it again, so the page must encode the JSON twice.
     * Such URLs return true even if decoding fails, so they are never loaded.
     */
    private boolean handleDataRequestUri(Uri uri) {
        boolean result = false;
        String authority = uri.getAuthority();
        String path = uri.getEncodedPath();
        if ("wireless".equals(authority) && "/js/datarequest".equals(path)) {
            String data = uri.getQueryParameter("data");
            try {
                sendRequest(URLDecoder.decode(data, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    // 发送网络请求
    public void sendRequest(String json) {
        DebugLog.log("emH5SendReq json :" + json);
        try {
            JSONObject param = new JSONObject(json);
            String method = param.optString("action", "get");
            String url = param.optString("url", "");
            String header = param.optString("header", "");//固定的header
            String parmasAddition = param.optString("params_addition", "");
            String queryAddition = param.optString("query_addition", "");
            String params = param.optString("params", "");
            JSONArray headerAdditionJSon = param.optJSONArray("header_addition");//动态的头信息

            H5RequestBuilder h5Req = new H5RequestBuilder();
            h5Req.setCallbackName(param.optString("callbackname"));

            // Named headers are added only when both listeners return info. ctoken and utoken are
            // added only for URLs that UrlWhitelist allows; os, app and deviceid are added for any
            // URL.
            if (!TextUtils.isEmpty(header)) {
                // 设置头信息
                OnGetAppInfoListener.AppInfo appInfo = null;
                callAccountListener.AccountInfo accInfo = null;
                if (appInfoListener != null && accountListener != null) {
                    appInfo = appInfoListener.getAppInfo();
                    accInfo = accountListener.getAccountInfo();
                }
                if (appInfo != null && accInfo != null) {
                    boolean isWhiteListUrl = UrlWhitelist.isUrlAllowed(url);
                    String[] headerStr = header.split(",");
                    for (int i = 0; i < headerStr.length; i++) {
                        String value = headerStr[i];
                        if (value.equals("os"))
                            h5Req.addHeader("os", "Android " + Build.VERSION.RELEASE);
                        else if (value.equals("app"))
                            h5Req.addHeader("app", appInfo.appversion);
                        else if (value.equals("deviceid"))
                            h5Req.addHeader("deviceid", appInfo.uniqueId);
                        else if (value.equals("ctoken") && isWhiteListUrl)
                            h5Req.addHeader("ctoken", accInfo.ct);
                        else if (value.equals("utoken") && isWhiteListUrl)
                            h5Req.addHeader("utoken", accInfo.ut);
                    }
                }
            }
            if (headerAdditionJSon != null && headerAdditionJSon.length() > 0) {
                for (int i = 0; i < headerAdditionJSon.length(); i++) {
                    JSONObject headerJSon = (JSONObject) headerAdditionJSon.get(i);
                    h5Req.addHeader(headerJSon.opt("key"),headerJSon.opt("value"));
                }
            }

            if (method.equals("get")) {

                if (!TextUtils.isEmpty(params))
                    url += ((url.contains("?") == true) ? "&" : "?") + params;

                if (TextUtils.isEmpty(parmasAddition) == false) {
                    String[] addParamList = parmasAddition.split(",");
                    for (int i = 0; i < addParamList.length; i++) {
                        url += "&" + addParamList[i];
                    }
                }
                DebugLog.log("emH5SendReq  url:" + url);
                h5Req.setMethod(IH5Req.ReqMethod.GET);
                h5Req.setUrl(url);
            } else {
                String postParams = params;
                if (TextUtils.isEmpty(queryAddition) == false) {
                    String[] addParamList = queryAddition.split(",");
                    for (int i = 0; i < addParamList.length; i++) {
                        if (url.contains("?") == false)
                            url += "?";
                        url += addParamList[i] + "&";
                    }
                }
                DebugLog.log("emH5SendReq  url:" + url + "  postParams:" + postParams);
                h5Req.setMethod(IH5Req.ReqMethod.POST);
                h5Req.setUrl(url);
                h5Req.setPostParams(postParams);

            }
            // An interceptor takes full ownership of the request; otherwise it runs on a lazily
            // created cached pool and reports back through reqCallback.
            if (requestInterceptor != null) {
                requestInterceptor.onRequest(h5Req);
            } else {
                if (threadPool == null)
                    threadPool = Executors.newCachedThreadPool();
                H5RequestTask reqTask = new H5RequestTask(h5Req, reqCallback);
                threadPool.execute(reqTask);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Answers the page through sendCallback, which posts the script to the handler. A success
     * result hides the progress indicator and a failure result shows it.
     */
    private H5ResponseCallback reqCallback = new H5ResponseCallback() {
        @Override
        public void onResult(boolean isSuccess, String result, IH5Req req) {
            if (isSuccess == true) {
                sendCallback(true, result, req.getCallbackName());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setProgressVisible(false);
                    }
                });
            } else {
                sendCallback(false, result, req.getCallbackName());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setProgressVisible(true);
                    }
                });

            }
        }
    };

    /**
     * Null when there is no listener or no info, which makes h5GetModuleInfo leave out the
     * "options" key.
     */
    private JSONObject getSelfStockJson() {
        if (selfStockInfoListener != null) {
            OnGetSelfStockInfoListener.SelfStockH5JsonInfo optoinsInfo = selfStockInfoListener
                    .getSelfStockInfo();
            if (optoinsInfo != null)
                return optoinsInfo.toJson();
        }
        return null;
    }

    /**
     * Account info as JSON for the "passport" key, or null when it cannot be had.
     */
    private JSONObject getPassportJson() {
        if (accountListener != null) {
            callAccountListener.AccountInfo info = accountListener.getAccountInfo();
            if (info != null)
                return info.toJson();
        }
        return null;
    }

    /**
     * The trade listener's array is passed through unchanged.
     */
    private JSONArray getTradeJsonArray() {
        if (tradeInfoListener != null) {
            return tradeInfoListener.getTradeInfo();
        }
        return null;
    }

    /**
     * History info as JSON, or null when there is no listener or no info.
     */
    private JSONObject getHistoryJson() {
        if (historyInfoListener != null) {
            OnGetHistoryInfoListener.HistoryH5JsonInfo info = historyInfoListener.getHistoryInfo();
            if (info != null)
                return info.toJson();
        }
        return null;
    }

    /**
     * Adds OS, model, resolution and operator fields to AppInfo.toJson. The method returns null
     * when the listener, the info or its JSON is missing, or when a put fails.
     */
    private JSONObject getDeviceInfoJson() {
        if (appInfoListener != null) {
            OnGetAppInfoListener.AppInfo info = appInfoListener.getAppInfo();
            if (info != null) {
                JSONObject result = info.toJson();
                if (result != null) {
                    try {
                        result.put("osType", "android");
                        result.put("osVersion", Build.VERSION.RELEASE);
                        result.put("phoneModle", Build.MODEL);
                        result.put("resolution", PhoneInfoUtil.getResolution(view.getActivity()));
                        result.put("operator", PhoneInfoUtil.getOperator(view.getActivity()));
                        return result;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return null;

    }

    /**
     * Listeners are optional; the code checks each one for null before using it, and a feature
     * whose listener is missing does nothing or answers without that data.
     */
    public void setUploadListener(OnUploadPhotoListener listener) {
        this.uploadListener = listener;
    }

    public void setAccountListener(callAccountListener listener) {
        this.accountListener = listener;
    }

    public void setShareListener(OnShareListener listener) {
        this.shareListener = listener;
    }

    public void setAppInfoListener(OnGetAppInfoListener listener) {
        this.appInfoListener = listener;
    }

    public void setHistoryInfoListener(OnGetHistoryInfoListener listener) {
        this.historyInfoListener = listener;
    }

    public void setTradeInfoListener(OnGetTradeInfoListener listener) {
        this.tradeInfoListener = listener;
    }

    public void setSelfStockInfoListener(OnGetSelfStockInfoListener listener) {
        this.selfStockInfoListener = listener;
    }

    public void setUrlShareListener(OnUrlShareListener listener) {
        this.urlShareListener = listener;
    }

    public void setRequestInterceptor(OnRequestInterceptor listener) {
        this.requestInterceptor = listener;
    }

    public void setLocationProvider(OnGetLocationListener listener) {
        this.locationProvider = listener;
    }

    /**
     * The response is URL-encoded as UTF-8 before it is embedded, so quotes cannot break the
     * single-quoted script; the page must decode it. For example, {"a":1} is sent as
     * %7B%22a%22%3A1%7D. An empty response is sent as an empty string.
     */
    public void sendCallback(final boolean isSuccess, final String response,
            final String callbackName) {
        try {
            final String js = callbackName + "('"
                    + buildJsonResult(isSuccess, "", !TextUtils.isEmpty(response) ? URLEncoder.encode(response, "UTF-8") : "") + "')";
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log("js:" + js);
                    view.evaluateJs(js);
                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * A success payload needs three things: isSuccess, an account listener and non-null account
     * info. Any other case, or a JSON error, gives a failure result with no data. The nickname is
     * URL-encoded as in getAppInfo.
     */
    private String getLoginMsg(boolean isSuccess) {
        String json;
        if (isSuccess == true && accountListener != null) {
            callAccountListener.AccountInfo info = accountListener.getAccountInfo();
            if (info != null) {
                String nickname = null;
                if (!TextUtils.isEmpty(info.nickname)) {
                    try {
                        nickname = URLEncoder.encode(info.nickname, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    JSONObject authMsg = new JSONObject();
                    authMsg.put("pi", info.pi);
                    authMsg.put("ct", info.ct);
                    authMsg.put("ut", info.ut);
                    authMsg.put("uid", info.uid);
                    authMsg.put("nickname", nickname);
                    json = buildJsonResult(true, "", authMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    json = buildJsonResult(false, "", (JSONObject) null);
                }
            } else {
                json = buildJsonResult(false, "", (JSONObject) null);
            }
        } else {
            json = buildJsonResult(false, "", (JSONObject) null);
        }
        DebugLog.log("getLoginMsg    :" + json + "    success:" + isSuccess);
        return json;
    }

    /**
     * "type" may list several targets separated by commas. A single known type calls its own
     * listener method; "message" opens an SMS composer with a prefilled text and no recipient;
     * unknown single types do nothing. Two or more types pass the whole string to onShare(type,
     * ...). Both spellings of the moments type are accepted.
     */
    private void shareTo(final String type, final String title, final String img, final String url,
            final String desc, final int typeExtra, final JSONObject data) {
        if (!TextUtils.isEmpty(type)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (shareListener != null) {
                        String[] typeArray = type.split(",");
                        if (typeArray != null && typeArray.length != 0) {
                            if (typeArray.length == 1) {
                                if (type.equals("weixin")) {
                                    shareListener.onShare(title, desc, url, img, typeExtra, data);
                                } else if (type.equals("penyouquan") || type.equals("pengyouquan")) {
                                    shareListener.onShareToMoments(title, desc, url, img, typeExtra, data);
                                } else if (type.equals("weibo")) {
                                    shareListener.onShareToWeibo(title, desc, url, img, typeExtra, data);
                                } else if (type.equals("qq")) {
                                    shareListener.onShareToQQ(title, desc, url, img, typeExtra, data);
                                } else if (type.equals("qqweibo")) {
                                    shareListener.onShareToQQWeibo(title, desc, url, img, typeExtra, data);
                                } else if (type.equals("message")) {
                                    sendSms(view.getActivity(), "我在" + view.getActivity().getResources().getString(R.string.app_name) +
                                            "app看到了这个—《" + title + "》，分享给你瞧瞧，地址是" + url, "");
                                } else if(type.equals("all")) {
                                    shareListener.onShare("all", title, desc, url, img, typeExtra, data);
                                }
                            } else {
                                shareListener.onShare(type, title, desc, url, img, typeExtra, data);
                            }
                        }
                    }

                }
            });

        }
    }

    /**
     * Wraps the text as "cliptext"; returns an empty string if building the JSON fails.
     */
    private String getClipTextJson(boolean isSuccess, String str) {
        JSONObject json = null;
        String result = "";
        try {
            json = new JSONObject();
            json.put("cliptext", str);
            result = buildJsonResult(isSuccess, "", json);
            DebugLog.log("getClipTextJson :" + result + "   success:" + isSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Success with a null location sends nothing. Failure sends a fixed error message with no
     * data.
     */
    private void sendLocationToWeb(Location location, boolean isSuccess) {
        if (isSuccess == true) {
            if (location != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("longitude", location.getLongitude());
                    json.put("latitude", location.getLatitude());
                    String jsonCalback = buildJsonResult(true, "", json);
                    String js = locationCallbackName + "('" + jsonCalback + "')";
                    DebugLog.log("sendLoaction2Web    js:" + js);
                    view.evaluateJs(js);

                } catch (JSONException e1) {
                }
            }
        } else {
            String jsonCalback = buildJsonResult(false, "无法获取定位数据", (JSONObject) null);
            String js = locationCallbackName + "('" + jsonCalback + "')";
            DebugLog.log("sendLoaction2Web    js:" + js);
            view.evaluateJs(js);
        }

    }

    /**
     * Created on the first startLocation call that already holds a location permission, and reused
     * after that.
     */
    private LocationManager locationManager;

    /**
     * If neither location permission is held, it requests both with code 4097 and returns without
     * registering. Otherwise a disabled provider brings up a dialog offering the location
     * settings, but updates are still requested at 1000 ms and 1 m intervals. Any exception, for
     * example a revoked permission, is only logged.
     */
    public void startLocation(final Fragment fragment, String type) {
        if (fragment != null && fragment.getActivity() != null) {
            try {
                if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    //没有权限
                    fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 4097);
                } else {
                    if (locationManager == null)
                        locationManager = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
                    if (!locationManager.isProviderEnabled(type)) {
                        showAlertDialog(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.app_name), "是否打开网络定位", "前往设置", "取消"
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        fragment.getActivity().startActivity(settingsIntent);
                                        dialogInterface.dismiss();
                                    }
                                }
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                    }
                    locationManager.requestLocationUpdates(type, 1000, 1, locationListener);

                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log("startLocation e:" + e.toString());
            }
        }
    }

    /**
     * Safe to call before any start, because locationManager is then still null and the call does
     * nothing.
     */
    private void stopLocation() {
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
    }

    /**
     * Delivers the first qualifying fix to the page and then stops updates, so each
     * emH5GetLocation gets at most one answer from here.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "时间：" + location.getTime());
            Log.i(TAG, "经度：" + location.getLongitude());
            Log.i(TAG, "纬度：" + location.getLatitude());
            Log.i(TAG, "海拔：" + location.getAltitude());
            // A fix with zero or negative longitude or latitude is logged but not sent, and
            // updates keep running.
            if (location.getLongitude() > 0 && location.getLatitude() > 0) {
                sendLocationToWeb(location, true);
                stopLocation();
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Sends a failure only if the page has asked for a location.
     */
    public void sendLocationError() {
        if (!TextUtils.isEmpty(locationCallbackName))
            sendLocationToWeb(null, false);
    }

    /**
     * A button is added only when both its text and its listener are present; the wrapper
     * dismisses the dialog after the caller's listener runs. Empty title or message is simply left
     * out.
     */
    public void showAlertDialog(Activity act, String title, String msg, String positiveBtnStr,
            String negativeBtnStr, final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(msg))
            builder.setMessage(msg);

        if (positiveClickListener != null && !TextUtils.isEmpty(positiveBtnStr))
            builder.setPositiveButton(positiveBtnStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    positiveClickListener.onClick(dialogInterface, i);
                    dialogInterface.dismiss();
                }
            });
        if (negativeClickListener != null && !TextUtils.isEmpty(negativeBtnStr))
            builder.setNegativeButton(negativeBtnStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    negativeClickListener.onClick(dialogInterface, i);
                    dialogInterface.dismiss();
                }
            });
        builder.show();
    }

    /**
     * If the lookup throws, phoneType stays 0, which equals PHONE_TYPE_NONE, so the result is
     * false.
     */
    public boolean isPhoneCapable(Context context) {
        int phoneType = 0;
        try {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneType = phoneMgr.getPhoneType();
        } catch (Exception e) {

        }
        return (phoneType != TelephonyManager.PHONE_TYPE_NONE);
    }


    /**
     * An empty phone gives "smsto:", which opens the composer with no recipient; the text goes in
     * the "sms_body" extra.
     */
    public static void sendSms(Activity act, String content, String phone) {
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", content);
        act.startActivity(mIntent);
    }


    /**
     * Read by emH5toOpenApp before doing anything.
     */
    public boolean isIntercepting() {
        return intercepting;
    }

    /**
     * Set by the host to block or allow app launches from the page.
     */
    public void setIntercepting(boolean intercepting) {
        this.intercepting = intercepting;
    }


    /**
     * Supplies the data for the "options" key; toJson comes from BaseH5JsonInfo.
     */
    public interface OnGetSelfStockInfoListener {
        public SelfStockH5JsonInfo getSelfStockInfo();

        public static class SelfStockH5JsonInfo extends BaseH5JsonInfo {

        }
    }

    /**
     * Account source used for login and for passing tokens. getLoginIntent receives the page's
     * login JSON, and its intent is started with code 4096.
     */
    public interface callAccountListener {

        public Intent getLoginIntent(JSONObject callBackObject);

        AccountInfo getAccountInfo();

        /**
         * emCt and emUt go as CTOKEN/UTOKEN extras to apps signed like this one. ct and ut are
         * sent as request headers for allowed URLs. pi, ct, ut, uid and nickname go to the page.
         */
        public static class AccountInfo extends BaseH5JsonInfo {
            public String emCt;
            public String emUt;
            public String nickname;
            public String pi;
            public String ct;
            public String ut;
            public String uid;

        }
    }

    /**
     * The six-argument onShare is used for a single "weixin" type; the seven-argument form
     * receives "all" or a comma list of several types.
     */
    public interface OnShareListener {

        public void onShare(String shareTitle, String shareDesc, String shareUrl, String shareImgUrl,
                int shareContentType, JSONObject callBackObject);

        public void onShare(String type, String title, String desc, String url, String img, int typeExtra, JSONObject data);

        public void onWeChatAuth();

        public void onShareToMoments(String shareTitle, String shareDesc, String shareUrl,
                String shareImgUrl, int shareContentType, JSONObject callBackObject);

        public void onShareToWeibo(String shareTitle, String shareDesc, String shareUrl,
                String shareImgUrl, int shareContentType, JSONObject callBackObject);

        public void onShareToQQWeibo(String shareTitle, String shareDesc, String shareUrl,
                String shareImgUrl,
                int shareContentType, JSONObject callBackObject);

        public void onShareToQQ(String shareTitle, String shareDesc, String shareUrl,
                String shareImgUrl,
                int shareContentType, JSONObject callBackObject);

    }

    /**
     * Receives the upload URL and the image data; isRawData comes from PhotoHelper's result, or is
     * false for plain base64.
     */
    public interface OnUploadPhotoListener {

        public void onUploadResult(String url, String base64, boolean isRawData);

    }

    /**
     * App and device data used by getDeviceInfo, jsGetAppInfo, getAppInfo, the request headers and
     * the "deviceInfo" module.
     */
    public interface OnGetAppInfoListener {

        public AppInfo getAppInfo();

        public static class AppInfo extends BaseH5JsonInfo {
            public String appversion;
            public String appname;
            public String mobileimei;
            public String mobilemac;
            public String ProductType;
            public String uniqueId;
            public String mobile;
            public String network;
        }
    }

    /**
     * Supplies the data for the "history" module key.
     */
    public interface OnGetHistoryInfoListener {

        public HistoryH5JsonInfo getHistoryInfo();

        public static class HistoryH5JsonInfo extends BaseH5JsonInfo {
            public JSONArray history;
            public JSONArray recent;
        }
    }

    /**
     * getTradeInfo's array is placed directly under the "trade" module key.
     */
    public interface OnGetTradeInfoListener {

        public JSONArray getTradeInfo();

        public static class TradeH5JsonInfo extends BaseH5JsonInfo {
            public String tradeStatus;
            public String tradeNum;
            public String tradeDepartmentNum;
            public String tradeUserName;
            public String mobile;
            public String tradeCreditNum;
        }
    }

    /**
     * shouldHandleUrl decides for URLs outside the custom scheme; onShareStat receives
     * notifyShareStat calls.
     */
    public interface OnUrlShareListener {
        public boolean shouldHandleUrl(String url);

        public void onShareStat(String appName, String shareTitle, String shareUrl,
                String type, long contentId);
    }

    /**
     * Receives every request sendRequest builds and takes over running it.
     */
    public interface OnRequestInterceptor {
        public void onRequest(IH5Req req);
    }

    /**
     * A non-null location from here lets emH5GetLocation answer without starting updates.
     */
    public interface OnGetLocationListener{
        public Location getLocation();
    }
}
