/*
 * Acts as the native side of a web page's JavaScript bridge. It extends the shared bridge base,
 * answers named calls from page script with native actions, and reports results back by running
 * JavaScript callbacks through executeCallBack or executeJS on the hosting view. It also hooks web
 * view events (page start, URL overrides, console messages, downloads, errors) and activity
 * lifecycle events to keep per-page state such as the title-bar fade height, loading-view timer,
 * pending download error and close callback name. Results of activities it starts return through
 * onActivityResult under two request codes, and a calendar permission result under code 300
 * resumes the saved calendar request. Login completion arrives as an event bus event matched by
 * request id.
 */
package com.elveza.android.berlin.h5.bridge;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.account.AccountManager;
import com.elveza.account.DkPermissionManager;
import com.elveza.account.SynAccountManager;
import com.elveza.account.result.AccountEvent;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.LoginCallback;
import com.elveza.android.searchapi.SearchModuleApi;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.h5.bean.H5PlusPopUpWindowItem;
import com.elveza.android.berlin.h5.manager.H5IntegralManager;
import com.elveza.android.berlin.h5.model.IWebAppH5Methods;
import com.elveza.android.berlin.h5.view.EMWebView;
import com.elveza.android.broadcast.ConnectReceiver;
import com.elveza.android.h5.api.H5ScrollListener;
import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.h5.api.IWebAppExtendedView;
import com.elveza.android.h5.api.IWebAppView;
import com.elveza.android.h5.base.H5PageParamManager;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.h5.config.DataMiningUrls;
import com.elveza.android.h5.calendar.CalendarUtils;
import com.elveza.android.h5.calendar.ImageSaveTask;
import com.elveza.android.h5.calendar.UrlWhitelist;
import com.elveza.android.h5.view.H5PtrLayout;
import com.elveza.android.lib.h5.WebH5Dispatcher;
import com.elveza.android.lib.h5.handler.ImageUploadHandler;
import com.elveza.android.lib.h5.handler.RequestHandler;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.jsbridge.CommonWebPresenter;
import com.elveza.android.lib.h5.net.IH5Req;
import com.elveza.android.lib.h5.util.H5Logger;
import com.elveza.android.lib.h5.util.SettingsNavigator;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.MessageCountService;
import com.elveza.android.module.h5.R;
import com.elveza.android.module.launcher.api.download.DownloadProvider;
import com.elveza.android.module.launcher.api.download.DownloadRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.news.web.view.IPersonalPageView;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.privacy.callback.PrivacyResultCallback;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DownloadNetworkChecker;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils2;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.PlusPopWindowConfigItem;
import com.elveza.launcher.spi.KeyValuePair;
import com.elveza.launcher.spi.LauncherFactory;
import com.elveza.launcher.spi.PopupCallback;
import com.elveza.launcher.spi.PopupItemCallback;
import com.elveza.launcher.spi.WebViewCallback;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.sdk.network.FileUploader;
import com.elveza.sdk.network.HttpRequests;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.SelfStockSyncManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * Implements the scroll listener so that console-reported offsets and native scroll offsets both
 * feed the same onScroll title-bar fade.
 */
public class H5BridgeHandler extends BaseJsBridge implements IWebAppH5Methods, IWebAppH5Methods.PersonalPageMethods, IWebAppH5Methods.WebviewMethods, IWebAppH5Methods.JsonMethods, H5ScrollListener {
    private final String TAG = H5BridgeHandler.class.getSimpleName();
    /**
     * Request code for the settings screen started by the setting title button; onActivityResult
     * matches it to run the callback name the screen hands back.
     */
    private final int settingRequestCode = 1000;
    /**
     * Request code for the image viewer started by emOpenImages; onActivityResult uses it to send
     * the returned gubaData to imageCallbackName.
     */
    private final int imageRequestCode = 1090;
    /**
     * Callback names captured from page calls and read later, when the asynchronous result
     * arrives: pullCallbackName by onPullToRefresh, netStatusCallbackName by reportNetStatus,
     * imageCallbackName by onActivityResult. A newer call overwrites the older name.
     */
    private String loginCallbackName, netStatusCallbackName, pullCallbackName, imageCallbackName;
    /**
     * Last URL handed to isHandledownloadFile; onReceivedError compares against it to tell a
     * download's load failure from a page failure.
     */
    private String downloadingUrl;
    /**
     * The whole calendar request last seen by optCalendar, kept so it can be replayed once
     * calendar permission is granted.
     */
    private JSONObject calendarParam;
    /**
     * Created and registered only on the first emGetNetStatus call; being non-null also tells
     * onDestroy to unregister it.
     */
    private ConnectReceiver connectReceiver;
    /**
     * Tracks the login request started by emH5doLogin; its requestId is matched against incoming
     * AccountEvent results in onEvent.
     */
    private LoginCallback accountRequest;
    /**
     * Set in onPause to whether this activity was on top of the task; onResume uses it to decide
     * whether to run the close callback.
     */
    private boolean wasTopActivity = false;
    /**
     * Static, so the 500 ms open-images debounce spans every bridge instance in the process, not
     * just this page.
     */
    private static Long lastImageOpenTime = 0l;

    /**
     * JavaScript function name run on resume to pass a returned param to the page; webviewGoBack
     * replaces this default.
     */
    private String closeCallbackName = "emwebviewclose";

    public H5BridgeHandler(H5ViewActions mH5WebView) {
        super(mH5WebView, IWebAppH5Methods.class);

        // Paired with the unregister in onDestroy; without it the onEvent login handler would
        // receive no AccountEvent.
        EventBus.getDefault().register(this);

        // The page key is this object's toString value, so the same string is used again in
        // setCurrentPage and removePage.
        H5PageParamManager.getInstance().addPage(this.toString());

        // Hands the base class the three nested method interfaces, one per group of page calls.
        this.setPageMethods(IWebAppH5Methods.WebviewMethods.class);
        this.setTriggerPageActionMethods(IWebAppH5Methods.JsonMethods.class);
        this.setBackInfoToAppMethods(IWebAppH5Methods.PersonalPageMethods.class);
    }

    /**
     * Height in pixels of the personal-page top image; zero disables the title-bar fade in
     * onScroll, and each page start resets it.
     */
    private int topImageHeight = 0;
    /**
     * Cache namespace shared by every key that saveDataToCache sets, gets or deletes.
     */
    private final String cacheName = "h5cache";

    @Override
    public void onPageStarted(WebView view, String publicUrl, Bitmap favicon) {
        super.onPageStarted(view, publicUrl, favicon);
        // Attaches the web view to the activity's content frame through the routed web view
        // service, unless the host view reports full screen.
        if (mH5WebView.getRootActivity() != null) {
            View content = mH5WebView.getRootActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                boolean fullScreen = true;
                if (mH5WebView instanceof IWebAppExtendedView) {
                    // fullScreen ends up true when the view is not in full screen, so
                    // attachWebView runs only for hosts that are not full screen.
                    fullScreen = !((IWebAppExtendedView) mH5WebView).isFullScreen();
                }
                if (fullScreen) {
                    WebViewCallback callback = ModuleRouter.getService(WebViewCallback.class);
                    callback.attachWebView((ViewGroup) content, mH5WebView.getWebview());
                }
                ModuleRouter.getService(WebViewCallback.class).attachTo((ViewGroup) content);
                ModuleRouter.getService(WebViewCallback.class).detachFrom((ViewGroup) content);
            }
        }
        // A new page cancels any loading-view countdown left from the previous page, and the fade
        // height and alpha restart from zero.
        cancelLoadingTimeout();
        topImageHeight = 0;
        titleBarAlpha = 0f;
        // When the page was opened with the refresh label as its right button, that button is
        // reapplied at position 1 on every page start, with no click listener.
        if (mBundle != null && "刷新".equals(mBundle.getString("rightbtn", "")) && mH5WebView != null) {
            mH5WebView.setTitleBarBtn(1, "刷新", "", "", SkinManager.getInstance().getId(R.drawable.shape_stock_refresh), View.VISIBLE, null);
        }
    }

    @Override
    public void setWebH5JSPresenter(WebH5Dispatcher presenter) {
        // The base setter runs first because it assigns webH5JSPresenter, which the lines below
        // read.
        super.setWebH5JSPresenter(presenter);
        CommonWebPresenter commonPresenter = webH5JSPresenter.getCommonPresenter();
        if (commonPresenter != null) {
            // Installs the presenter's upload and request handlers so page uploads and HTTP calls
            // go through the app's own networking classes.
            commonPresenter.setImageUploadHandler(new ImageUploadHandler() {
                private final String uploadFailMessage = "上传失败，请稍后再试";

                @Override
                public void uploadImage(String url, String fieldName, boolean isThumb) {
                    // The uploader gets an empty extra-parameter map; only the URL and field name
                    // describe the upload.
                    Map<String, Object> param = new HashMap<String, Object>();
                    FileUploader fileUploader = new FileUploader(url, param, fieldName, new FileUploader.UploadCallback() {

                        @Override
                        public void onStart() {
                            // Runs the page's global onPreExecute function when the upload begins.
                            mH5WebView.executeJS("onPreExecute()");
                        }

                        @Override
                        public void onResult(boolean isSuc, String resultParam) {
                            // Success hands the server's result text to the page; failure always
                            // sends the fixed failure message rather than the error detail.
                            if (isSuc) {
                                webH5JSPresenter.getCommonPresenter().callUploadSuccess(resultParam);
                            } else {
                                webH5JSPresenter.getCommonPresenter().callUploadFail(uploadFailMessage);
                            }
                        }
                    });
                    fileUploader.upload();
                }
            });

            commonPresenter.setRequestHandler(new RequestHandler() {

                @SuppressWarnings("unchecked")
                @Override
                public void handleRequest(IH5Req request) {
                    // A null request is ignored and no callback is sent.
                    if (request != null) {
                        Map<String, String> param = new HashMap<>();
                        // Request headers are copied from the Hashtable into a plain map using the
                        // string forms of keys and values.
                        Hashtable<String, String> table = request.getHeaders();
                        if (table != null) {
                            for (Object key : table.keySet()) {
                                param.put(key.toString(), table.get(key).toString());
                            }
                        }
                        // Captured as final so the asynchronous callbacks below deliver to the
                        // caller's function name.
                        final String callbackName = request.getCallbackName();
                        // Only GET and POST are served; any other method starts no request and
                        // sends no callback.
                        if (request.getMethod() == IH5Req.ReqMethod.GET) {
                            HttpRequests.getByUrl(request.getUrl(), param, new EMCallback<String>() {
                                @Override
                                public void onSuccess(Call<String> call, Response<String> response) {
                                    H5Logger.log("httpGetMethod onSuccess   " + response.body());
                                    // The success flag and the response body are passed back; on
                                    // failure the exception message takes the place of the body.
                                    webH5JSPresenter.getCommonPresenter().sendCallBack(true, response.body(), callbackName);
                                }

                                @Override
                                public void onFail(Call<String> call, Throwable t) {
                                    H5Logger.log("httpGetMethod onFail   " + t.getMessage());
                                    webH5JSPresenter.getCommonPresenter().sendCallBack(false, t.getMessage(), callbackName);
                                }
                            });
                        } else if (request.getMethod() == IH5Req.ReqMethod.POST) {
                            // A null or empty body is sent as an empty string; otherwise the bytes
                            // become text in the platform default charset.
                            String postBody = "";
                            if (request.getBody() != null && request.getBody().length > 0) {
                                postBody = new String(request.getBody());
                            }
                            final String postCallbackName = request.getCallbackName();
                            HttpRequests.postRawBody(request.getUrl(), param, postBody, new EMCallback<String>() {
                                @Override
                                public void onSuccess(Call<String> call, Response<String> response) {
                                    H5Logger.log("httpPostMethod onSuccess   " + response.body());
                                    webH5JSPresenter.getCommonPresenter().sendCallBack(true, response.body(), postCallbackName);
                                }

                                @Override
                                public void onFail(Call<String> call, Throwable t) {
                                    H5Logger.log("httpPostMethod onFail   " + t.getMessage());
                                    webH5JSPresenter.getCommonPresenter().sendCallBack(false, t.getMessage(), postCallbackName);
                                }
                            });

                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Decides which navigations the web view must not load itself: true consumes the URL,
        // false lets the web view load it. An empty URL always falls through to false.
        if (!TextUtils.isEmpty(url)) {
            if (CustomURL.canHandle(url)) {
                String loadUrl = url;
                // Custom web-page links get the page's theme type appended unless one is already
                // present; with no supportThemeType in the bundle, for example, &emthemetype=d is
                // added.
                if (url.startsWith(CustomURL.WebH5.getUrlPattern()) && !url.contains("emthemetype")) {
                    loadUrl += "&emthemetype=" + mBundle.getString("supportThemeType", "d");
                }
                return CustomURL.handle(loadUrl, new CustomURL.UrlInterceptor() {
                    @Override
                    public boolean onHandle(CustomURL url, String loadUrl, CustomURL.HandleContext context) {
                        context.put("CONTEXT_KEY_ACTIVITY_INSTANCE", mH5WebView.getRootActivity());
                        ActionEvent.reportUrlEvent(url, loadUrl);
                        return false;
                    }
                });
            } else if (StringUtils2.isInterceptUrl(url)) {
                return true;
            } else if (Router.isRouterUrl(url)) {
                // Router URLs are navigated from the application context; the navigate result
                // decides whether the web view skips the load.
                return Router.newBuilderByUrl(url).navigate(AppContextHolder.getContext());
            } else if (url.equals("requestjsgetbaseinfo:")) {
                return true;
            } else if (url.startsWith("tbopen://") || url.startsWith("openapp.jdmobile://")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        if (!TextUtils.isEmpty(message) && message.startsWith("eastmoney://h5onScrollChanged")) {
            Uri uri = Uri.parse(message);
            if (uri != null) {
                try {
                    String value = uri.getQueryParameter("value");
                    value = URLDecoder.decode(value, "utf-8");
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        float l = Float.parseFloat(jsonObject.getString("l"));
                        float t = Float.parseFloat(jsonObject.getString("t"));
                        // Offsets are converted from dp to pixels so onScroll compares them with
                        // topImageHeight, which is also in pixels.
                        onScroll(ScreenUtils.dpToPx(l), ScreenUtils.dpToPx(t));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Scroll messages are consumed even when parsing fails, so they never reach the base
            // console handling.
            return true;
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean isHandledownloadFile(final String url, String userAgent, String contentDisposition, final String mimetype, final long contentLength) {
        H5Logger.log("downloadFile    mimetype=" + mimetype + ",length=" + contentLength);
        // Remembered before any other check so that a load error for this URL can be recognized in
        // onReceivedError.
        if (!TextUtils.isEmpty(url))
            downloadingUrl = url;
        if (mH5WebView == null)
            return true;

        // PDFs open through the attachment route instead of being downloaded here; a PDF with no
        // root activity is dropped.
        if (mimetype != null && mimetype.toLowerCase().contains("application/pdf")) {
            Activity rootActivity = mH5WebView.getRootActivity();
            if (rootActivity == null)
                return true;
            Logger3.error(TAG, "url = " + url + ", mimetype = " + mimetype);
            Router.newBuilder("guba", "attachment").withParam("downloadUrl", url).withParam("mimeType", mimetype).navigate(AppContextHolder.getContext());
            WebView webview = mH5WebView.getWebview();
            if (webview != null) {
                // With no history and a URL that is empty or the PDF itself, the web view holds
                // nothing else to show, so the activity is finished rather than left on an empty
                // page.
                if (!webview.canGoBack() && (TextUtils.isEmpty(webview.getUrl()) || TextUtils.equals(webview.getUrl(), url))) {
                    if (!rootActivity.isFinishing()) {
                        rootActivity.finish();
                    }
                }
            }
            return true;
        }
        WebView webview = mH5WebView.getWebview();
        if (webview == null) {
            return true;
        }

        // Posted to the web view's queue so the network check runs later on the UI thread instead
        // of inside this download listener call.
        webview.post(new Runnable() {
            @Override
            public void run() {
                DownloadNetworkChecker.check(mH5WebView.getRootActivity(), new DownloadNetworkChecker.Callback() {
                    @Override
                    public void onResult(boolean isWifi) {
                        try {
                            Logger3.debug(TAG, "newDownloadRequest:isWifi:" + isWifi + ":url:" + url);
                            // An InvalidParamsException ends the flow with no download and no
                            // message to the page.
                            ModuleRouter.getService(DownloadProvider.class)
                                    .createRequest(url)
                                    .setSavePath(mimetype)
                                    .setFileName(contentDisposition)
                                    .start(AppContextHolder.getContext());
                        } catch (DownloadRequest.InvalidParamsException e) {
                            // 参数异常 不进行下一步流程
                        }
                    }
                });
            }
        });

        return true;
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A failure of the URL just handed to the download path is not treated as a page error:
        // the URL is cleared, and downloadErrorPending makes the next error-layout check with code
        // 0 skip the error page.
        if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(downloadingUrl)) {
            H5Logger.log("onReceivedError is downloadingUrl");
            downloadingUrl = "";
            downloadErrorPending = true;
            return true;
        }
        return super.onReceivedError(view, errorCode, description, failingUrl);
    }


    @Override
    public void onResume() {
        super.onResume();
        // wasTopActivity was set in the preceding onPause; only then is the close callback run.
        if (wasTopActivity) {
            Map<String, String> params = H5PageParamManager.getInstance().getCurrentPageParams();
            String param = "";
            if (params != null) {
                // The param is removed so it is delivered once; a later resume finds none and
                // passes an empty string.
                param = params.remove("param");
            }
            // The typeof guard keeps pages without the function from throwing; JSONObject.quote
            // makes the param a JavaScript string literal, so param abc with the default name
            // gives emwebviewclose("abc").
            String callback = "if(typeof(" + closeCallbackName + ") != \"undefined\"){" + closeCallbackName + "(" + JSONObject.quote(TextUtils.isEmpty(param) ? "" : param) + ")}";
            H5Logger.log("closeCallBack js:" + callback);
            mH5WebView.executeJS(callback);
            // Pages opened with the isCFH flag also get window.webviewgoback() after the close
            // callback.
            if (mBundle.getBoolean("isCFH", false)) {
                String jsCFH = "window.webviewgoback()";
                H5Logger.log("jsCFH:" + jsCFH);
                mH5WebView.executeJS(jsCFH);
            }
        }
        // This page becomes current only after the read above, so the params came from whichever
        // page the manager reported as current before this call.
        H5PageParamManager.getInstance().setCurrentPage(this.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checked at pause time, because by resume the top of the task may already have changed.
        wasTopActivity = isTopActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only when emGetNetStatus registered one; the bus
        // registration and page entry added in the constructor are removed here too.
        if (connectReceiver != null)
            mH5WebView.getRootActivity().unregisterReceiver(connectReceiver);
        EventBus.getDefault().unregister(this);

        H5PageParamManager.getInstance().removePage(this.toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 300 is the request code optCalendar uses when it asks for calendar permissions.
        if (requestCode == 300) {
            // If permission is still missing after the prompt, a dialog offers the app settings
            // screen; otherwise the saved calendar request is replayed.
            if (!CalendarUtils.hasCalendarPermission(AppContextHolder.getContext())) {
                new AlertDialog.Builder(mH5WebView.getRootActivity()).setTitle(R.string.h5_permission_request)
                        .setMessage(R.string.h5_permission_calendar_content)
                        .setPositiveButton(R.string.h5_go_set_permission, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SettingsNavigator.openAppSettings(mH5WebView.getRootActivity());
                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                handleCalendar(calendarParam);
            }
        }
    }

    @Override
    public void webviewGoBack(String callbackname) {
        H5Logger.log("webviewGoBack callbackName:" + callbackname);
        // Only the name is stored; onResume runs it the next time this page comes back to the
        // front.
        closeCallbackName = callbackname;
    }

    @Override
    public void getWebviewInfo(String callbackname) {
        H5Logger.log("getWebviewInfo callbackName:" + callbackname);
        try {
            JSONObject json = new JSONObject();
            // Heights are reported in dp so page layout can use them directly, and density is
            // included for converting back to pixels.
            json.put("statusBarHeight", ScreenUtils.pxToDp(StatusBarUtil.getStatusBarHeight()));
            json.put("titleBarHeight", ScreenUtils.pxToDp(AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height)));
            json.put("density", AppContextHolder.getContext().getResources().getDisplayMetrics().density);
            json.put("androidsdkversion", Build.VERSION.SDK_INT);
            boolean translucent = mBundle.getBoolean(DataMiningUrls.translucentKey, false);
            boolean translucentSupport = false;
            if (mH5WebView.getRootActivity() instanceof BaseActivity) {
                translucentSupport = ((BaseActivity) mH5WebView.getRootActivity()).isTranslucentSupport();
            }
            // webviewType is 2 only when the bundle asks for a translucent title bar and the host
            // activity supports translucency; every other combination gives 1.
            if (translucent && translucentSupport) {
                json.put("webviewType", 2);
            } else {
                json.put("webviewType", 1);
            }

            executeCallBack(callbackname, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toWebviewGoBack(JSONObject json) {
        H5Logger.log("toWebviewGoBack:" + json.toString());
        // Writes the param into the previous page's parameter map; nothing is stored when the
        // manager has no previous page.
        Map<String, String> params = H5PageParamManager.getInstance().getPreviousPageParams();
        if (params != null) {
            String param = json.optString("param");
            params.put("param", param);
        }
    }

    @Override
    public void personalpage_top(JSONObject json) {
        H5Logger.log("personalpage_top:" + json.toString());
        // Accepts two shapes: with a param object it configures the top image and title; without
        // one, success and status are forwarded to the personal-page view.
        JSONObject paramJson = json.optJSONObject("param");
        if (paramJson != null) {
            int height = paramJson.optInt("height");
            // Height arrives in dp and is stored in pixels; zero or a negative value keeps the
            // previous height, which the next page start resets to 0.
            if (height > 0)
                topImageHeight = ScreenUtils.dpToPx((float) height);

            String fixedtitle = paramJson.optString("fixedTitle");
            String name = paramJson.optString("name");
            if (StringUtil.isNotBlank(name)) {
                // Setting a title also resets the view's scroll position and the cached alpha to
                // zero, so the fade starts over.
                mH5WebView.setTitleBar(name, fixedtitle);
                if (mH5WebView instanceof IWebAppView) {
                    ((IWebAppView) mH5WebView).setScrollPosition(0.0f, 0.0f);
                    titleBarAlpha = 0;
                }
            }

            String callbackname = paramJson.optString("callbackname");
            int status = paramJson.optInt("status", 0);
            if (mH5WebView instanceof IPersonalPageView) {
                IPersonalPageView webview = (IPersonalPageView) mH5WebView;
                webview.onTopImageConfig(topImageHeight, callbackname, status);
            }
        } else {
            int success = json.optInt("success", 0);
            int status = json.optInt("status", 0);
            if (mH5WebView instanceof IPersonalPageView) {
                IPersonalPageView webview = (IPersonalPageView) mH5WebView;
                webview.onTopStatus(success, status);
            }
        }
    }

    @Override
    public void saveDataToCache(JSONObject json) {
        H5Logger.log("saveDataToCache:" + json.toString());
        JSONObject paramJson = json.optJSONObject("param");
        if (paramJson != null) {
            String key = paramJson.optString("key");
            String action = paramJson.optString("action");
            if ("set".equals(action)) {
                String value = paramJson.optString("value");
                // cachetime is in minutes with a default of 10; 5, for example, becomes 5*60*1000
                // = 300000 ms. Casting to long first keeps the product from overflowing int for
                // large minute counts.
                int cachetime = paramJson.optInt("cachetime", 10);
                CommonCache.where(cacheName).key(key).expire((long) cachetime * 60 * 1000).save((Object) value);
            } else if ("get".equals(action)) {
                String callbackName = paramJson.optString("callbackname");

                String value = CommonCache.where(cacheName).key(key).get();
                JSONObject result = new JSONObject();
                try {
                    // The stored string comes back as parsed JSON when it is an object or array,
                    // else as plain text, and a missing or empty value becomes an empty string;
                    // stored [1,2] gives {"data":[1,2],"key":key}.
                    if (!TextUtils.isEmpty(value)) {
                        if (isJsonObject(value)) {
                            result.put("data", new JSONObject(value));
                        } else if (isJsonArray(value)) {
                            result.put("data", new JSONArray(value));
                        } else {
                            result.put("data", value);
                        }
                    } else {
                        result.put("data", "");
                    }
                    result.put("key", key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                executeCallBack(callbackName, result.toString());
            } else if ("delete".equals(action)) {
                // Unknown actions and a missing param object do nothing and send no callback.
                CommonCache.where(cacheName).key(key).delete();
            }
        }
    }

    /**
     * Tests by trying to parse; a failed parse is logged and reported as false.
     */
    private static boolean isJsonObject(String value) {
        try {
            JSONObject json = new JSONObject(value);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same parse test as isJsonObject, for arrays; saveDataToCache checks objects first, so this
     * only runs when the object parse failed.
     */
    private static boolean isJsonArray(String value) {
        try {
            JSONArray json = new JSONArray(value);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void optCalendar(JSONObject json) {
        // Requests without a param object are ignored.
        if (json == null || json.optJSONObject("param") == null) {
            return;
        }
        H5Logger.log("optCalendar data:" + json.toString());
        final JSONObject paramJson = json.optJSONObject("param");
        String currentAction = paramJson.optString("action");
        // The full request is saved before the permission check so onRequestPermissionsResult can
        // replay it.
        calendarParam = json;
        if (CalendarUtils.hasCalendarPermission(AppContextHolder.getContext())) {
            handleCalendar(json);
        } else if ("query".equals(currentAction)) {
            String callbackName = paramJson.optString("callbackname");
            JSONArray data = paramJson.optJSONArray("data");
            if (data != null) {
                JSONArray result = new JSONArray();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject eventObject = data.getJSONObject(i);
                        JSONObject resultEventObject = new JSONObject();
                        resultEventObject.put(eventObject.optString("title"), 0);
                        result.put(resultEventObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                executeCallBack(callbackName, result.toString());
            }
        } else {
            // Any other action without permission requests both calendar permissions under code
            // 300 and waits for the result.
            mH5WebView.requestPermissions(new String[]{
                            Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.READ_CALENDAR},
                    300);
        }
    }

    @Override
    public void pullToRefresh(JSONObject json) {
        H5Logger.log("pullToRefresh:" + json.toString());
        JSONObject paramJson = json.optJSONObject("param");
        String action = paramJson.optString("action");
        // Action 1 enables pull-to-refresh and stores the callback, 0 disables it, and 2 ends a
        // running refresh; other values do nothing.
        if ("1".equals(action)) {
            pullCallbackName = paramJson.optString("callbackname");
            if (mH5WebView != null && mH5WebView instanceof IWebAppView) {
                H5PtrLayout ptrLayout = ((IWebAppView) mH5WebView).getPtrLayout();
                if (ptrLayout != null) {
                    ptrLayout.setEnabled(true);
                }
            }
        } else if ("0".equals(action)) {
            if (mH5WebView != null && mH5WebView instanceof IWebAppView) {
                H5PtrLayout ptrLayout = ((IWebAppView) mH5WebView).getPtrLayout();
                if (ptrLayout != null) {
                    ptrLayout.setEnabled(false);
                }
            }
        } else if ("2".equals(action)) {
            if (mH5WebView != null && mH5WebView instanceof IWebAppView) {
                H5PtrLayout ptrLayout = ((IWebAppView) mH5WebView).getPtrLayout();
                if (ptrLayout != null) {
                    ptrLayout.refreshComplete();
                }
            }
        }
    }

    @Override
    public void imageSave(JSONObject json) {
        JSONObject paramJson = json.optJSONObject("param");
        String uri = paramJson.optString("url");
        if (!TextUtils.isEmpty(uri)) {
            // Saving runs in ImageSaveTask; an empty URL is ignored.
            new ImageSaveTask(uri).execute();
        }
    }

    @Override
    public int getPosition() {
        return 2;
    }

    @Override
    public void setWindowSoftInputMode(JSONObject json) {
        JSONObject paramJson = json.optJSONObject("param");
        // adjustPan keeps the window size and pans the content; any other action value selects
        // resize.
        if (mH5WebView != null && mH5WebView.getRootActivity() != null) {
            if ("adjustPan".equals(paramJson.optString("action"))) {
                mH5WebView.getRootActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                mH5WebView.getRootActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * True while a type-2 loading view is counting down; it makes isHandleShowErrorLayout hold
     * back the error page.
     */
    private boolean loadingViewMode = false;
    /**
     * Timeout in ms of the current countdown; cancelLoadingTimeout sets it to -1.
     */
    private int loadingTimeout = 0;
    /**
     * Runs on the main looper so the delayed hide touches the view on the UI thread; message 1 is
     * the countdown.
     */
    private Handler loadingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The loading view is hidden only when the error layout is off; with the error layout
            // on, it is left as it is.
            if (mH5WebView != null && mH5WebView instanceof IWebAppCommonView && webH5JSPresenter != null && !webH5JSPresenter.isErrorLayoutEnabled()) {
                ((IWebAppCommonView) mH5WebView).setLoadingViewVisable(false);
            }
        }
    };


    @Override
    public void showloadingView(JSONObject json) {
        Logger2.debug(TAG, "showloadingView " + json.toString());
        JSONObject paramJson = json.optJSONObject("param");
        int type = paramJson.optInt("type", 0);
        // Type 0 hides the loading view and any other type shows it; only type 2 also starts the
        // auto-hide countdown.
        loadingViewMode = (type == 2);
        if (mH5WebView instanceof IWebAppCommonView) {
            ((IWebAppCommonView) mH5WebView).setLoadingViewVisable(type != 0);
        }
        if (loadingViewMode) {//type == 2 需要倒计时关闭加载页
            // Defaults to 2000 ms, and a negative timeout leaves the view up with no countdown;
            // any earlier countdown is removed first so only the latest one fires.
            loadingTimeout = paramJson.optInt("timeout", 2000);//默认2S
            if (loadingTimeout >= 0) {
                loadingHandler.removeMessages(1);
                Message msg = loadingHandler.obtainMessage();
                msg.what = 1;
                loadingHandler.sendMessageDelayed(msg, loadingTimeout);
            }
        }
    }

    @Override
    public void optPrivacyPolicy(JSONObject json) {
        Logger2.debug(TAG, "optPrivacyPolicy " + json.toString());
        JSONObject paramJson = json.optJSONObject("param");
        final String callbackname = paramJson.optString("callbackname");
        String action = paramJson.optString("action");

        // isAgree reports three flags as "1" or "0"; show opens the privacy dialog and later
        // reports only the user's choice; other actions send nothing.
        if ("isAgree".equals(action)) {
            try {
                JSONObject result = new JSONObject();
                result.put("isAgree", PrivacyManager.getInstance().isAgreed() ? "1" : "0");
                result.put("isDownwardPolicy", PrivacyManager.getInstance().isDownwardPolicy() ? "1" : "0");
                result.put("isCoverInstall", PrivacyManager.getInstance().isCoverInstall() ? "1" : "0");
                executeCallBack(callbackname, result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("show".equals(action)) {
            int mustSureAgree = paramJson.optInt("mustSureAgree", 0);
            // mustSureAgree equal to 1 passes true as the dialog's first flag.
            PrivacyManager.getInstance().showPrivacyDialog(mustSureAgree == 1, false,
                    new PrivacyResultCallback() {
                        @Override
                        public void onResult(boolean isAgree) {
                            try {
                                JSONObject result = new JSONObject();
                                result.put("isAgree", isAgree ? "1" : "0");
                                executeCallBack(callbackname, result.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void setWebViewType(JSONObject json) {
        H5Logger.log("setWebViewType:" + json.toString());
        if (mH5WebView != null && mH5WebView instanceof IWebAppView) {
            JSONObject paramJson = json.optJSONObject("param");
            String action = paramJson.optString("action");//2透明标题1取消透明标题

            // Action 2 records a translucent title bar in the bundle, which getWebviewInfo reads
            // back; 1 and 4 clear it and apply the default or wallet title type.
            if ("2".equals(action)) {
                mBundle.putBoolean(DataMiningUrls.translucentKey, true);
                ((IWebAppView) mH5WebView).setTitleBarType(IWebAppView.TitleBarType.DEFAULT);
            } else if ("1".equals(action)) {
                mBundle.putBoolean(DataMiningUrls.translucentKey, false);
                ((IWebAppView) mH5WebView).applyTitleBarType(IWebAppView.TitleBarType.DEFAULT);
            } else if ("4".equals(action)) {
                mBundle.putBoolean(DataMiningUrls.translucentKey, false);
                ((IWebAppView) mH5WebView).applyTitleBarType(IWebAppView.TitleBarType.WALLET);
            }
        }
    }

    @Override
    public void showListDialog(JSONObject json) {
        JSONObject paramJson = json.optJSONObject("param");

        final String title = paramJson.optString("title");
        final JSONObject positiveConfig = paramJson.optJSONObject("postiveConfig");
        final JSONObject negativeConfig = paramJson.optJSONObject("negativeConfig");
        final JSONArray items = paramJson.optJSONArray("items");
        // -1 means no item starts checked.
        int selectPos = paramJson.optInt("selectPos", -1);

        if (items == null) {
            return;
        }
        // Item texts become the dialog's choice labels, in the same order as items.
        String[] array = new String[items.length()];
        for (int i = 0; i < items.length(); i++) {
            array[i] = items.optJSONObject(i).optString("text");
        }

        android.support.v7.app.AlertDialog.Builder listDialog = new android.support.v7.app.AlertDialog.Builder(
                mH5WebView.getRootActivity(), R.style.EMDialogListTheme);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping an item runs that item's own callbackname with an empty argument and
                // closes the dialog.
                JSONObject object = items.optJSONObject(which);
                String callbackName = object.optString("callbackname");
                executeCallBack(callbackName, "");
                dialog.dismiss();
            }
        };
        // Buttons are added only when their config object is present; their text defaults to the
        // cancel and confirm labels.
        if (negativeConfig != null) {
            listDialog.setNegativeButton(negativeConfig.optString("text", "取消"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String callbackname = negativeConfig.optString("callbackname");
                    executeCallBack(callbackname, "");
                    dialog.dismiss();
                }
            });
        }
        if (positiveConfig != null) {
            listDialog.setPositiveButton(positiveConfig.optString("text", "确认"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String callbackname = positiveConfig.optString("callbackname");
                    executeCallBack(callbackname, "");
                    dialog.dismiss();
                }
            });
        }

        listDialog.setSingleChoiceItems(array, selectPos, onClickListener);
        listDialog.setTitle(title);
        listDialog.create().show();
    }

    @Override
    public void optTitle(JSONObject json) {
        try {
            JSONObject paramJson = json.optJSONObject("param");
            JSONObject title1 = paramJson.optJSONObject("title1");
            JSONObject title2 = paramJson.optJSONObject("title2");
            IWebAppCommonView.TitleConfig titleConfig1 = new IWebAppCommonView.TitleConfig();
            IWebAppCommonView.TitleConfig titleConfig2 = new IWebAppCommonView.TitleConfig();
            if (title1 != null) {
                // A missing or unparseable color becomes -1, which the line below treats as
                // keeping the TitleConfig's default color.
                titleConfig1.colorString = title1.has("color") ? title1.getString("color") : "";
                titleConfig1.title = title1.optString("title");
                int color;
                try {
                    if (!TextUtils.isEmpty(titleConfig1.colorString)) {
                        color = Color.parseColor(titleConfig1.colorString);
                    } else {
                        color = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    color = -1;
                }
                // -1 表示没有可用颜色，保留默认值
                titleConfig1.titleTextColor = color == -1 ? titleConfig1.titleTextColor : color;
                // The same parsing is repeated for title2, and both configs are built even when
                // their JSON is absent.
                titleConfig1.setIconType(title1.optString("icontype"));
            }
            if (title2 != null) {
                titleConfig2.colorString = title2.has("color") ? title2.getString("color") : "";
                titleConfig2.title = title2.optString("title");
                int color;
                try {
                    if (!TextUtils.isEmpty(titleConfig2.colorString)) {
                        color = Color.parseColor(titleConfig2.colorString);
                    } else {
                        color = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    color = -1;
                }
                titleConfig2.titleTextColor = color == -1 ? titleConfig2.titleTextColor : color;
                titleConfig2.setIconType(title2.optString("icontype"));
            }
            // Titles are applied only when the host view implements IWebAppCommonView.
            if (mH5WebView instanceof IWebAppCommonView) {
                ((IWebAppCommonView) mH5WebView).setTitle(titleConfig1, titleConfig2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否利用deletesurroundtext拦截软键盘回删空格删除光标左侧字符
     */
    @Override
    public void optInterceptDeleteSurroundingText(JSONObject json) {
        try {
            JSONObject paramJson = json.optJSONObject("param");

            // Only EMWebView supports this; any other web view ignores the call.
            if (mH5WebView == null || !(mH5WebView.getWebview() instanceof EMWebView)) {
                return;
            }

            int type = paramJson.optInt("type", 1);//1需要分发和拦截,2只分发,3只拦截
            String callBackName = paramJson.optString("callbackname");//回调关键字

            // Type 1 selects dispatch and intercept, 2 dispatch only, 3 intercept only, and any
            // other value keeps NONE; the callback name is attached to the chosen value before it
            // is set.
            EMWebView.DeleteSurroundingTextType d = EMWebView.DeleteSurroundingTextType.NONE;
            if (type == 1) {
                d = EMWebView.DeleteSurroundingTextType.DISTPACH_AND_INTERCEPT;
            } else if (type == 2) {
                d = EMWebView.DeleteSurroundingTextType.DISTPACH;
            } else if (type == 3) {
                d = EMWebView.DeleteSurroundingTextType.INTERCEPT;
            }
            d.setCallBackName(callBackName);
            ((EMWebView) mH5WebView.getWebview()).setIntercepteleteSurroundingText(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getExceededInfo(JSONObject json) {
        try {
            JSONObject paramJson = json.optJSONObject("param");
            String callbackname = paramJson.optString("callbackname");//回调关键字
            // Returns the bundle's exceededInfo wrapped by getCacllBackJson with success true and
            // an empty message.
            String exceededInfo = mBundle.getString("exceededInfo");
            JSONObject param = new JSONObject();
            param.put("exceededInfo", exceededInfo);
            executeCallBack(callbackname, getCacllBackJson(true, "", param));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * WebView是否处理触摸事件
     */
    @Override
    public void requestDisallowInterceptTouchEvent(JSONObject json) {
        try {
            JSONObject paramJson = json.optJSONObject("param");
            String opt = paramJson.optString("opt", "");
            boolean enable = paramJson.optBoolean("enable", false);
            // enableSingle asks the parent once not to intercept touches; enableAlways hands the
            // enable flag to EMWebView to hold; unknown opt values do nothing.
            if ("enableSingle".equals(opt)) {
                WebView web = mH5WebView.getWebview();
                if (web != null) {
                    web.requestDisallowInterceptTouchEvent(true);
                }
            } else if ("enableAlways".equals(opt)) {
                WebView web = mH5WebView.getWebview();
                if (web instanceof EMWebView) {
                    ((EMWebView) web).setRequestDisallowInterceptTouchEvent(enable);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Clears the countdown message and mode so an old timer cannot hide a newer page's loading
     * view; called on page start and on error code 8.
     */
    private void cancelLoadingTimeout() {
        loadingHandler.removeMessages(1);
        loadingViewMode = false;
        loadingTimeout = -1;
    }

    /**
     * 如果 loadingViewMode = true 不直接拉起error页面
     */
    @Override
    public boolean isHandleShowErrorLayout(int errorCode) {
        // Returning true means the error is handled here and the base error layout is not shown;
        // the checks run in order and the first match wins.
        String currentUrl = "";
        if (mH5WebView != null) {
            currentUrl = mH5WebView.getCurrentUrl();
        }
        if ("about:blank".equals(currentUrl)) {
            return true;//about:blank 屏蔽error页面
        }
        // During a type-2 loading countdown, non-zero errors are held back so the loading view
        // keeps covering them until the timer runs out.
        if (errorCode != 0 && loadingViewMode) {
            return true;//loading超时可以延时处理
        }

        // Error code 8 ends the countdown state and then falls through to the base handling.
        if (errorCode == 8) {
            cancelLoadingTimeout();
        }

        // Code 0 right after a swallowed download error consumes the flag, enables refresh and
        // skips the error page once.
        if (errorCode==0 && downloadErrorPending) {
            H5Logger.log("isHandleShowErrorLayout url:" + currentUrl);
            if (mH5WebView != null && mH5WebView instanceof IWebAppExtendedView) {
                ((IWebAppExtendedView) mH5WebView).setRefreshEnabled(true);
            }
            downloadErrorPending = false;
            return true;
        }

        return super.isHandleShowErrorLayout(errorCode);
    }

    /**
     * Dispatches a calendar request by action: add, query and del use the calendar provider on a
     * new thread and answer through the callback, while open runs on the caller's thread.
     */
    private void handleCalendar(final JSONObject json) {
        final JSONObject paramJson = json.optJSONObject("param");
        String action = paramJson.optString("action");
        if ("add".equals(action)) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    String title = paramJson.optString("title");
                    String description = paramJson.optString("content");
                    String location = paramJson.optString("locationName", "");
                    long starttime = paramJson.optLong("starttime", 0);
                    long endtime = paramJson.optLong("endtime", 0);
                    JSONArray remindtime = paramJson.optJSONArray("remindtime");
                    String callbackname = paramJson.optString("callbackname");
                    Long[] remindtimes = null;
                    // Reminder entries that are not numbers become 0 rather than stopping the add.
                    if (remindtime != null) {
                        remindtimes = new Long[remindtime.length()];
                        for (int i = 0; i < remindtime.length(); i++) {
                            try {
                                remindtimes[i] = remindtime.getLong(i);
                            } catch (JSONException e) {
                                remindtimes[i] = 0l;
                                e.printStackTrace();
                            }
                        }
                    }

                    // A starttime of 0 means today at 09:30 and an endtime of 0 means today at
                    // 15:00, by the device clock; starttime 0 and endtime 0 add an event from
                    // 09:30 to 15:00 today.
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    calendar.setTimeInMillis(starttime);
                    if (starttime == 0) {
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 9, 30);
                    }
                    long bt = calendar.getTimeInMillis();
                    calendar.setTimeInMillis(endtime);
                    if (endtime == 0) {
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 15, 0);
                    }
                    long et = calendar.getTimeInMillis();
                    Long addEvent = CalendarUtils.addEventWithReminders(AppContextHolder.getContext(), bt, et, title, description, location, remindtimes);
                    // The callback gets "1" when the provider returned a positive event id, else
                    // "0".
                    executeCallBack(callbackname, addEvent > 0 ? "1" : "0");
                }
            });
        } else if ("query".equals(action)) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    JSONArray data = paramJson.optJSONArray("data");
                    String callbackname = paramJson.optString("callbackname");
                    if (data != null) {
                        String[] array = null;
                        // The search window starts at now and widens to cover every event's start
                        // and end; with now at 1000 and events 500-800 and 1200-1500, the window
                        // is 500-1500.
                        Long minStart = System.currentTimeMillis();
                        Long maxEnd = System.currentTimeMillis();
                        array = new String[data.length()];
                        for (int i = 0; i < data.length(); i++) {
                            try {
                                JSONObject eventObject = data.getJSONObject(i);
                                minStart = Math.min(minStart, eventObject.getLong("starttime"));
                                maxEnd = Math.max(maxEnd, eventObject.getLong("endtime"));
                                array[i] = eventObject.optString("title");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        HashMap<String, Long> hashMap = CalendarUtils.queryEventIdsByTitle(AppContextHolder.getContext(), false, minStart, maxEnd, array);
                        JSONArray result = new JSONArray();
                        for (int i = 0; i < array.length; i++) {
                            Long eventId = -1l;
                            if (hashMap != null && hashMap.containsKey(array[i])) {
                                eventId = hashMap.get(array[i]);
                            }
                            JSONObject resultEventObject = new JSONObject();
                            try {
                                // Each title maps to 1 when a matching event id above 0 was found,
                                // else 0.
                                resultEventObject.put(array[i], eventId > 0 ? 1 : 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            result.put(resultEventObject);
                        }
                        executeCallBack(callbackname, result.toString());
                    }
                }
            });
        } else if ("open".equals(action)) {
            // Open jumps the calendar to starttime and sends no callback.
            String title = paramJson.optString("title");
            long starttime = paramJson.optLong("starttime", 0);
            long endtime = paramJson.optLong("endtime", Long.MAX_VALUE);
            CalendarUtils.openCalendarAtTime(AppContextHolder.getContext(), starttime);
        } else if ("del".equals(action)) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    long starttime = paramJson.optLong("starttime", 0);
                    // Missing starttime and endtime default to 0 and Long.MAX_VALUE, so the range
                    // covers all times; unreadable titles become empty strings, and a missing
                    // titles array passes null.
                    long endtime = paramJson.optLong("endtime", Long.MAX_VALUE);
                    JSONArray titles = paramJson.optJSONArray("titles");
                    String callbackname = paramJson.optString("callbackname");
                    String[] array = null;
                    if (titles != null) {
                        array = new String[titles.length()];
                        for (int i = 0; i < titles.length(); i++) {
                            try {
                                array[i] = titles.getString(i);
                            } catch (JSONException e) {
                                array[i] = "";
                                e.printStackTrace();
                            }
                        }
                    }
                    int number = CalendarUtils.deleteEventsByTitle(AppContextHolder.getContext(), starttime, endtime, array);
                    // The callback gets the number of deleted events as text.
                    executeCallBack(callbackname, number + "");
                }
            });
        }
    }

    /**
     * Last alpha sent to the title bar; it lets onScroll send one final update when the fade
     * crosses 1.
     */
    private float titleBarAlpha = 0f;

    @Override
    public void onScroll(float l, float t) {
        // Alpha is scroll distance over image height, so t of 150 px with a 300 px image gives
        // 0.5, and values above 1 pass as they are; updates stop once both the new and the
        // previous alpha are at least 1.
        if (topImageHeight > 0) {
            float alpha = t / topImageHeight;
            if (mH5WebView instanceof IWebAppView && (alpha < 1.0f || titleBarAlpha < 1.0f)) {
                ((IWebAppView) mH5WebView).setScrollPosition(alpha, alpha);
            }
            H5Logger.log("setTitleBarAlpha alpha:" + alpha + " webViewTopImageHeight:" + topImageHeight + " t:" + t);
            titleBarAlpha = alpha;
        }
    }

    /** The native web view's scroll offsets, in pixels, drive the same title-bar fade. */
    public void onScrollChanged(int l, int t) {
        // Native offsets are already in pixels, so unlike the console path they go to onScroll
        // without conversion.
        onScroll(l, t);
    }

    @Override
    public void onPullToRefresh() {
        // Runs the name stored by pullToRefresh action 1, with no argument.
        executeCallBack(pullCallbackName, null);
    }

    private boolean isTopActivity() {
        try {
            // Compares the class name of the top activity in the most recent task with this page's
            // activity; any failure, such as a missing root activity, counts as not on top.
            ActivityManager manager = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            Activity currentActivity = mH5WebView.getRootActivity();
            H5Logger.log("topActivity name:" + topActivity.getClassName());
            H5Logger.log("currentActivity name:" + currentActivity.getClass().getName());
            //获取当前处于activity栈并且显示在最前面的activity名称
            if (topActivity.getClassName().equals(currentActivity.getClass().getName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // === Section: emH5bind 相关JS方法 ===

    @Override
    public void emH5bind(String json) {
        try {
            Logger2.debug(TAG, "emH5bind    json:" + json);
            JSONObject jsonObject = new JSONObject(json);
            // Status 0 means success and gives result 4097; any other value, including a missing
            // one that defaults to 1, gives 4098. The activity closes in both cases, with the
            // message in bind_msg.
            int param = jsonObject.optInt("status", 1);
            boolean status = param == 0 ? true : false;
            String message = jsonObject.optString("message");
            Intent intent = new Intent();
            intent.putExtra("bind_msg", message);
            if (status) {
                mH5WebView.getRootActivity().setResult(4097, intent);
                mH5WebView.closeActivity();
            } else {
                mH5WebView.getRootActivity().setResult(4098, intent);
                mH5WebView.closeActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // === Section: emH5addV 相关JS方法 ===
    @Override
    public void emH5addV(String json) {
        try {
            Logger2.debug(TAG, "emH5addV    json:" + json);
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.optInt("status");
            String message = jsonObject.optString("message");
            // Status 1 sets and 0 clears the add-V flag, and other values leave it; a non-empty
            // message is shown before closing, and any exception is swallowed with the activity
            // left open.
            if (status == 1) {
                AccountManager.setAddV(true);
            } else if (status == 0) {
                AccountManager.setAddV(false);
            }

            if (!TextUtils.isEmpty(message)) {
                mH5WebView.showToast(message);
            }
            mH5WebView.closeActivity();
        } catch (Exception e) {
        }
    }

    // === Section: emactivation 相关JS方法 ===
    @Override
    public void emactivation() {
        Logger2.error(TAG, "emactivation");
        PermissionManager.activatePermission2();
    }

    // === Section: getUserPermissions 相关JS方法 ===
    @Override
    public void getUserPermissions() {
        DkPermissionManager.getInstance().requestDkPower();
    }

    // === Section: emH5ToNativePage 相关JS方法 ===
    @Override
    public void emH5ToNativePage(String json) {
        Logger2.debug(TAG, "emH5ToNativePage " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing fields become empty strings; openStockActivity does nothing when the code is
            // not in the local stock database.
            String stockName = jsonObject.has("stockName") ? jsonObject.getString("stockName") : "";
            String stockCode = jsonObject.has("stockCode") ? jsonObject.getString("stockCode") : "";
            openStockActivity(stockName, stockCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openStockActivity(String stockName, String stockCode) {
        // Only the code is used for the lookup; the found stock object goes to the stock screen
        // together with fromGuba true.
        Stock stock = StockDataBaseHelper.getInstance().getStockByCode(stockCode);
        if (stock != null) {
            Intent intent = new Intent();
            intent.setClassName(AppContextHolder.getContext(), "com.elveza.android.activity.StockActivity");
            intent.putExtra("stock", (Serializable) stock);
            intent.putExtra("fromGuba", true);
            mH5WebView.getRootActivity().startActivity(intent);
        }
    }

    // === Section: bindPhoneSuccess 相关JS方法 ===
    @Override
    public void bindPhoneSuccess(String s) {
        Logger2.debug(TAG, "bindPhoneSuccess " + s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            // getString throws when phone or UMobPhoneActed is missing, which skips both the save
            // and the close.
            String phone = jsonObject.getString("phone");
            String mobPhoneActed = jsonObject.getString("UMobPhoneActed");
            // The phone is stored only when UMobPhoneActed is "1"; the activity closes either way.
            if (mobPhoneActed.equals("1")) {
                AccountManager.setMobilePhone(phone, mobPhoneActed);
            }
            mH5WebView.closeActivity();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // === Section: updateinfoSuccess 相关JS方法 ===
    @Override
    public void updateinfoSuccess(String s) {
        Logger2.debug(TAG, "updateinfoSuccess " + s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            //如果是关联手机修改UMobPhoneActed=1
            int result = jsonObject.optInt("result", -1);
            // result 1 triggers an account sync, and when the page was opened with
            // bind_phone_no_activity the stored phone is marked activated first.
            if (result == 1) {
                if (mBundle != null && mBundle.getBoolean("bind_phone_no_activity", false)) {
                    AccountManager.setMobilePhone(AccountManager.accountInfo.getuMobPhone(), "1");
                }
                SynAccountManager.getInstance().syncAccountData();
            }
            // closeview closes the activity whatever the result was.
            boolean closeview = jsonObject.optBoolean("closeview", false);
            if (closeview) {
                mH5WebView.closeActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // === Section: logEvent 相关JS方法 ===
    @Override
    public void logEvent(String event) {
        try {
            // Empty names are not reported, and reporting errors are swallowed.
            if (TextUtils.isEmpty(event)) {
                return;
            }
            Tracking.newEvent(event, (View) null).report();
        } catch (Exception e) {
        }
    }

    // === Section: logEventNew 相关JS方法 ===
    @Override
    public void logEventNew(String json) {
        try {
            // A missing event field reports an empty name; bad JSON is swallowed.
            JSONObject object = new JSONObject(json);
            String event = object.optString("event");
            Tracking.newEvent(event, (View) null).report();
        } catch (Exception e) {
        }
    }

    // === Section: setResult 相关JS方法 ===
    @Override
    public void setResult(String json) {
        H5Logger.log("setResult json:" + json);
        Intent intent = new Intent();
        intent.putExtra(DataMiningUrls.extraResultDataKey, json);
        // Sets result 4096 with the raw JSON text but does not close; the result is delivered
        // whenever the activity later finishes.
        mH5WebView.getRootActivity().setResult(4096, intent);
    }

    // === Section: isLegalUrl 相关JS方法 ===
    @Override
    public boolean isLegalUrl(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            String callbackName = jsonObject.optString("callbackname");
            // The decision goes both to the page callback as "true" or "false" and to the return
            // value; invalid JSON returns false and sends no callback.
            boolean allow = UrlWhitelist.isUrlAllowed(url);
            executeCallBack(callbackName, allow + "");
            return allow;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // === Section: emH5DisplayRemindBar 相关JS方法 ===
    @Override
    public void emH5DisplayRemindBar(String json) {
        Logger2.debug(TAG, "emH5DisplayRemindBar " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // isShow 1 shows the share button with content and url; any other value hides it.
            int param = jsonObject.optInt("isShow", 0);
            String content = jsonObject.optString("content", "");
            String url = jsonObject.optString("url");
            boolean isShow = param == 1;
            ((IWebAppView) mH5WebView).updateShareButton(isShow, content, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // === Section: emH5ReloadData 相关JS方法 ===
    @Override
    public void emH5ReloadData(String json) {
        Logger2.debug(TAG, "emH5ReloadData " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String module = jsonObject.optString("module");
            // Each module name refreshes one data source; unknown names are ignored.
            if (module.equals("passport")) {
                SynAccountManager.getInstance().syncAccountData();
            } else if (module.equals("dkPoint")) {
                DkPermissionManager.getInstance().requestDkPower();
            } else if (module.equals("optionalStock")) {
                SelfStockSyncManager.getInstance().refresh();
            } else if (module.equals("pushCount")) {
                MessageCountService.refreshCount();
            } else if (module.equals("mainMonitor")) {
                DkPermissionManager.getInstance().refreshDkPower();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // === Section: onChangeL2Status 相关JS方法 ===
    @Override
    public void onChangeL2Status(String json) {
        Logger2.debug(TAG, "onChangeL2Status " + json);
        try {
            JSONObject obj = new JSONObject(json);
            String type = obj.optString("type");
            int status = obj.optInt("status");
            String cbName = obj.optString("callbackname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // === Section: emH5doLogin 相关JS方法 ===

    @Override
    public void emH5doLogin(String json) {
        Logger2.debug(TAG, "eventh5Login " + json);
        try {
            // ct and ut together select token login; otherwise a non-empty apicontext selects
            // context login, and with neither no request starts. Only the latest request id is
            // kept, so an earlier request's result no longer matches in onEvent.
            JSONObject jsonObject = new JSONObject(json);
            String ct = jsonObject.optString("ct");
            String ut = jsonObject.optString("ut");
            String piContext = jsonObject.optString("apicontext");
            String uid = jsonObject.optString("uid");
            // Stored even when no login starts.
            loginCallbackName = jsonObject.optString("callbackname");
            if (null == accountRequest) {
                // The same LoginCallback is reused across calls; only its requestId changes.
                accountRequest = new LoginCallback();
            }
            if (!TextUtils.isEmpty(ct) && !TextUtils.isEmpty(ut)) {
                accountRequest.requestId = AccountLoginApi.getInstance().autoLoginByCToken(uid, ct, ut).requestId;
            } else if (!TextUtils.isEmpty(piContext)) {
                accountRequest.requestId = AccountLoginApi.getInstance().autoLoginByPI(piContext).requestId;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTING delivers on the posting thread; events for other request ids are ignored, and a
     * match sets setStateOnSuccess before handing the result to the login helper.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final AccountEvent result) {
        if (result == null) return;

        // 账号登录请求
        if (accountRequest != null && accountRequest.requestId == result.getRequestId()) {
            accountRequest.setStateOnSuccess = true;
            AccountLoginHelper.completeAccountLogin(result, accountRequest);
            return;
        }
    }

    // === Section: emOpenImages 相关JS方法 ===

    @Override
    public void emOpenImages(String json) {
        // 【1】拦截频繁点击短时间打开的详情图
        long nowTime = System.currentTimeMillis();
        // Calls within 500 ms of the last accepted one are dropped; calls at 1000, 1300 and 1600
        // ms open at 1000 and 1600, since a dropped call does not move lastImageOpenTime.
        if ((nowTime - lastImageOpenTime) < 500) {
            return;
        }
        lastImageOpenTime = nowTime;

        Logger2.debug(TAG, "emOpenImages " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            imageCallbackName = jsonObject.optString("callbackname");
            JSONArray images = jsonObject.optJSONArray("images");
            int pos = jsonObject.optInt("pos");

            // Needs at least one image and pos below the image count; otherwise nothing opens.
            if (images != null && images.length() > 0 && pos < images.length()) {
                String[] imageUrls = new String[images.length()];
                String[] titles = new String[images.length()];
                for (int i = 0; i < images.length(); i++) {
                    // Title and URL arrays stay index-aligned with images, so pos selects the same
                    // entry in each.
                    if (images.getJSONObject(i) != null) {
                        titles[i] = images.getJSONObject(i).optString("title");
                        imageUrls[i] = images.getJSONObject(i).optString("url");
                    } else {
                        titles[i] = "";
                        imageUrls[i] = "";
                    }
                }
                //【3】 启动全屏图片预览Activity
                Intent intent = new Intent();
                intent.putExtra("imageUrls", imageUrls);
                intent.putExtra("titles", titles);
                intent.putExtra("pos", pos);
                String gubaData = jsonObject.optString("gubaData");
                // A non-empty gubaData marks viewer type 1 and is passed through; onActivityResult
                // sends the viewer's returned gubaData to imageCallbackName.
                if (!TextUtils.isEmpty(gubaData)) {
                    intent.putExtra("type", 1);
                    intent.putExtra("gubaData", gubaData);
                }
                intent.setClassName(mH5WebView.getRootActivity(), "com.elveza.android.news.activity.NewsImageViewerActivity");
                // Started for result with imageRequestCode so the reply reaches onActivityResult.
                mH5WebView.getRootActivity().startActivityForResult(intent, imageRequestCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a text title button that opens a popup of options.subitmes; each item shares the
     * options' callbackname and carries its own param. Null options leave the button unchanged.
     */
    private void setCustomTitleButtons(int index, JSONObject options) throws JSONException {
        if (options == null) {
            return;
        }
        String showText = options.optString("showText");
        final String callbackname = options.optString("callbackname");
        JSONArray items = options.optJSONArray("subitmes");

        final ArrayList<PlusPopWindowConfigItem> objectPopWindowItemList = new ArrayList<>();
        // A missing subitmes array gives an empty item list.
        for (int i = 0; items != null && i < items.length(); i++) {
            H5PlusPopUpWindowItem item = new H5PlusPopUpWindowItem();
            item.setTextViewGrivaty(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            item.setTitle(items.getJSONObject(i).optString("text"));
            item.setParam(items.getJSONObject(i).optString("param"));
            item.setCallbackname(callbackname);
            objectPopWindowItemList.add(item);
        }
        mH5WebView.setTitleBarBtn(index, null, showText, "", 0, View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on each click from the list captured when the button was set.
                PopupCallback plusMenu = ModuleRouter.getService(LauncherFactory.class).createPopup(mH5WebView.getRootActivity());
                plusMenu.setItemsWithCallback(objectPopWindowItemList, new PopupItemCallback() {
                    @Override
                    public void onItemBound(View itemView, PlusPopWindowConfigItem objectPopWindowItem, int position) {
                        if (objectPopWindowItem instanceof PlusPopWindowConfigItem) {
                            H5PlusPopUpWindowItem item = (H5PlusPopUpWindowItem) objectPopWindowItem;
                            // An item with a param calls back through executeCallBack with it; an
                            // item without one calls the function with no arguments through
                            // executeJS.
                            if (!TextUtils.isEmpty(item.getParam())) {
                                executeCallBack(item.getCallbackname(), item.getParam());
                            } else {
                                mH5WebView.executeJS(item.getCallbackname() + "()");
                            }
                        }
                    }
                });
                plusMenu.attachView(v);
            }
        });
    }

    // === Section: emSetTitleRightBtn 相关JS方法 ===
    @Override
    public void emSetTitleRightBtn(String json) {
        H5Logger.log("emSetTitleRightBtn json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.optString("type", "");
            final String callbackname = jsonObject.optString("callbackname");
            // pos defaults to slot 1.
            int index = jsonObject.optInt("pos", 1);
            String textcolor = jsonObject.optString("textcolor", "");

            // visibility starts as GONE and then holds the page's enable value; only enable 1
            // shows the button in the branches below.
            int visibility = View.GONE;
            if (!TextUtils.isEmpty(type)) {
                visibility = jsonObject.optInt("enable", 0);
            }
            // refresh, common, search and share call the function directly and get no listener
            // when callbackname is empty; pubcfh and unlisted types go through executeCallBack.
            if ("refresh".equals(type)) {
                mH5WebView.setTitleBarBtn(index, "刷新", "", textcolor, SkinManager.getInstance().getId(R.drawable.shape_stock_refresh), (visibility == 1 ? View.VISIBLE : View.GONE),
                        !TextUtils.isEmpty(callbackname) ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mH5WebView.executeJS(callbackname + "()");
                            }
                        } : null);
            } else if ("common".equals(type)) {
                String name = jsonObject.optString("btntext");
                mH5WebView.setTitleBarBtn(index, "", name, textcolor, 0, (visibility == 1 ? View.VISIBLE : View.GONE),
                        !TextUtils.isEmpty(callbackname) ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mH5WebView.executeJS(callbackname + "()");
                            }
                        } : null);
            } else if ("search".equals(type)) {
                mH5WebView.setTitleBarBtn(index, type, "", textcolor, SkinManager.getInstance().getId(R.drawable.em_search_button), (visibility == 1 ? View.VISIBLE : View.GONE),
                        !TextUtils.isEmpty(callbackname) ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mH5WebView.executeJS(callbackname + "()");
                            }
                        } : null);
            } else if ("share".equals(type)) {
                mH5WebView.setTitleBarBtn(index, "分享", "", textcolor, 0, (visibility == 1 ? View.VISIBLE : View.GONE),
                        !TextUtils.isEmpty(callbackname) ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mH5WebView.executeJS(callbackname + "()");
                            }
                        } : null);
            } else if ("pubcfh".equals(type)) {
                String name = jsonObject.optString("btntext", "发长文");
                mH5WebView.setTitleBarBtn(index, type, name, textcolor, 0, (visibility == 1 ? View.VISIBLE : View.GONE),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                executeCallBack(callbackname, "");
                            }
                        });
            } else if ("setting".equals(type)) {
                // The setting button starts the search module's screen for zjzh with the callback
                // name attached; onActivityResult runs that name when the screen returns
                // RESULT_OK.
                final String zjzh = jsonObject.optString("zjzh");
                String name = jsonObject.optString("btntext", "设置");
                mH5WebView.setTitleBarBtn(index, type, name, textcolor, 0, (visibility == 1 ? View.VISIBLE : View.GONE),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = ModuleRouter.getService(SearchModuleApi.class).buildIntent(mH5WebView.getRootActivity(), zjzh);
                                intent.putExtra("emBtnCallBack", callbackname);
                                mH5WebView.getRootActivity().startActivityForResult(intent, settingRequestCode);
                            }
                        });
            } else if ("custom".equals(type)) {
                setCustomTitleButtons(index, jsonObject.optJSONObject("options"));
            } else if ("none".equals(type)) {
                // none hides the slot and clears its listener.
                mH5WebView.setTitleBarBtn(index, "null", "", textcolor, 0, View.GONE, null);
            } else if (!TextUtils.isEmpty(type)) {
                String name = jsonObject.optString("btntext");
                mH5WebView.setTitleBarBtn(index, type, name, textcolor, 0, (visibility == 1 ? View.VISIBLE : View.GONE),
                        TextUtils.isEmpty(callbackname) ? null : new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                executeCallBack(callbackname, "");
                            }
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // === Section: emh5integral 相关JS方法 ===
    @Override
    public void emh5integral(String json) {
        Logger2.debug(TAG, "emh5integral " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String callbackname = jsonObject.optString("callbackname");
            String type = jsonObject.optString("type");
            JSONObject object = new JSONObject();
            if (!TextUtils.isEmpty(type)) {
                // type is a comma-separated list; each known name is answered with its action
                // count and unknown names are left out, so "zixun,share" gives
                // {"zixun":n,"share":m}. An empty type sends no callback.
                String[] array = type.split(",");
                for (int i = 0; i < array.length; i++) {
                    if ("zixun".equals(array[i]))
                        object.put(array[i], H5IntegralManager.getInstance().getActionCount(IH5IntegralManager.TYPE.OPEN_NEWS));
                    else if ("mystock".equals(array[i]))
                        object.put(array[i], H5IntegralManager.getInstance().getActionCount(IH5IntegralManager.TYPE.ADD_STOCK));
                    else if ("share".equals(array[i]))
                        object.put(array[i], H5IntegralManager.getInstance().getActionCount(IH5IntegralManager.TYPE.SHARE));
                    else if (IH5IntegralManager.TYPE.DOUGU_SHARE.toString().equals(array[i]))
                        object.put(array[i], H5IntegralManager.getInstance().getActionCount(IH5IntegralManager.TYPE.DOUGU_SHARE));
                    else if (IH5IntegralManager.TYPE.DOUGU_OPEN.toString().equals(array[i]))
                        object.put(array[i], H5IntegralManager.getInstance().getActionCount(IH5IntegralManager.TYPE.DOUGU_OPEN));
                }
                executeCallBack(callbackname, getCacllBackJson(true, "", object));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // === Section: emToast 相关JS方法 ===
    @Override
    public void emToast(String json) {
        Logger2.debug(TAG, "emToast " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.optString("msg");
            // Empty messages show no toast.
            if (!TextUtils.isEmpty(msg)) {
                com.vellebex.android.socialsdk.utils.ToastUtils.show(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // === Section: emGetSecurityEnvContent 相关JS方法 ===
    @Override
    public void emGetSecurityEnvContent(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String callbackname = jsonObject.optString("callbackname");
            // The value comes from the routed KeyValuePair service and is passed to the page
            // unchanged.
            String key = ModuleRouter.getService(KeyValuePair.class).getKey();
            executeCallBack(callbackname, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // === Section: tellAppBindResult 相关JS方法 ===
    @Override
    public void tellAppBindResult(String json) {
        Logger2.debug(TAG, "tellAppBindResult " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.optInt("status");
            // Bound state changes only for status 1 with a logged-in account; the page closes only
            // when bindtradeaccountcloase is set in the bundle.
            if (status == 1 && AccountManager.isLogin()) {//绑定功能，绑定成功设置绑定状态
                AccountManager.setTradeAccountBound(true);
                if (mBundle != null && mBundle.getBoolean("bindtradeaccountcloase", false)) {
                    mH5WebView.closeActivity();//关闭证券绑定资金账户webview
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // === Section: tellAppUnBindResult 相关JS方法 ===
    @Override
    public void tellAppUnBindResult(String json) {
        Logger2.debug(TAG, "tellAppUnBindResult " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.optInt("status");
            // Unbinding uses the same status and login check but never closes the page.
            if (status == 1 && AccountManager.isLogin()) {
                AccountManager.setTradeAccountBound(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // === Section: ShowH5ErrorView 相关JS方法 ===
    @Override
    public void ShowH5ErrorView(String json) {
        H5Logger.log("ShowH5ErrorView");
        if (webH5JSPresenter != null) {
            // Goes through the presenter's error path with code -1 and empty strings, as if the
            // page had failed to load.
            webH5JSPresenter.onReceivedError(null, -1, "", "");
        }
    }

    // === Section: emh5menu 相关JS方法 ===
    @Override
    public void emh5menu(String json) {
        H5Logger.log("emh5menu json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // type defaults to none, which hides button 1; custom builds the popup button in slot
            // 1; other values do nothing.
            String type = jsonObject.optString("type", "none");
            if ("custom".equals(type)) {
                setCustomTitleButtons(1, jsonObject.optJSONObject("options"));
            } else if ("none".equals(type)) {
                mH5WebView.setTitleBarBtn(1, "null", "", "", 0, View.GONE, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // === Section: emGetNetStatus 相关JS方法 ===
    @Override
    public void emGetNetStatus(String json) {
        H5Logger.log("emGetNetStatus json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The callback name is replaced on each call; status is sent at once and then again on
            // each connectivity change.
            netStatusCallbackName = jsonObject.optString("callbackname", "emGetNetStatusCallBackName");
            reportNetStatus();
            // The receiver is registered once per bridge, so repeated calls do not stack
            // receivers; onDestroy unregisters it.
            if (connectReceiver == null) {
                connectReceiver = new ConnectReceiver(new ConnectReceiver.ConnectionListener2() {
                    @Override
                    public void onConnectionChanged(Context context, boolean connect, boolean isMobile) {
                        reportNetStatus();
                    }
                });
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mH5WebView.getRootActivity().registerReceiver(connectReceiver, filter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends isconteted, isinforeground and a type label; a network type with no case here leaves
     * type out.
     */
    private void reportNetStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isconteted", NetworkUtil.isConnected(AppContextHolder.getContext()));
            jsonObject.put("isinforeground", AppUtil.isAppInForeground(AppContextHolder.getContext()));
            NetworkUtil.NetWorkType type = NetworkUtil.getNetWorkType(AppContextHolder.getContext());
            switch (type) {
                case Wifi:
                    jsonObject.put("type", "Wifi");
                    break;
                case G2:
                    jsonObject.put("type", "2G");
                    break;
                case G3:
                    jsonObject.put("type", "3G");
                    break;
                case G4:
                    jsonObject.put("type", "4G");
                    break;
                case UnKnown:
                    jsonObject.put("type", "unknown");
            }
            executeCallBack(netStatusCallbackName, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stockSearch(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            //输入字符串.
            String input = jsonObject.optString("input");
            //返回记录总数.
            int limit = jsonObject.optInt("limit");
            //回调函数名.
            String callbackName = jsonObject.optString("callbackName");
            //市场分类数据范围.
            String[] marketFilters = null;
            // Each filter entry becomes one SQL condition string; an entry with a blank or
            // non-numeric market leaves a null slot in marketFilters.
            if (jsonObject.has("filter")) {
                JSONArray filters = jsonObject.getJSONArray("filter");
                if (filters != null) {
                    int filterSize = filters.length();
                    if (filterSize > 0) {
                        marketFilters = new String[filterSize];
                        for (int i = 0; i < filterSize; i++) {
                            JSONObject filter = filters.getJSONObject(i);
                            if (filter != null) {
                                // toSqlNumber keeps only values that parse as a long, so the
                                // condition text holds numbers only; " 01 " becomes 1.
                                String market = toSqlNumber(filter.optString("market"));
                                if (!StringUtil.isBlank(market)) {
                                    StringBuilder sb = new StringBuilder("(market = ");
                                    sb.append(market);
                                    //股票类型.
                                    if (filter.has("type")) {
                                        JSONArray types = filter.getJSONArray("type");
                                        if (types != null) {
                                            int typeSize = types.length();
                                            if (typeSize > 0) {
                                                StringBuilder typeSB = null;
                                                for (int s = 0; s < typeSize; s++) {
                                                    // Non-numeric types are skipped, and a separator
                                                    // follows every type except the one at the last
                                                    // index, so a skipped last type leaves a trailing
                                                    // comma.
                                                    String type = toSqlNumber(types.optString(s));
                                                    if (!StringUtil.isBlank(type)) {
                                                        if (typeSB == null) {
                                                            typeSB = new StringBuilder(" AND type IN (");
                                                        }
                                                        typeSB.append(type);
                                                        if (s < typeSize - 1) {
                                                            typeSB.append(",");
                                                        }
                                                    }
                                                }
                                                if (typeSB != null) {
                                                    String typeStr = typeSB.toString();
                                                    // The trailing comma is trimmed: types ["1","2","x"]
                                                    // build " AND type IN (1,2," and end as " AND type
                                                    // IN (1,2)". If no type is numeric, no IN clause is
                                                    // added.
                                                    if (typeStr.endsWith(",")) {
                                                        typeStr = typeStr.substring(0, typeStr.lastIndexOf(","));
                                                    }
                                                    sb.append(typeStr).append(")");
                                                }
                                            }
                                        }
                                    }
                                    // Market "1" with types ["2","3"] gives (market = 1 AND type
                                    // IN (2,3)).
                                    marketFilters[i] = sb.append(")").toString();
                                }
                            }
                        }
                    }
                }
            }
            // A missing filter leaves marketFilters null for the helper; limit is 0 when absent.
            List<StockDataBaseHelper.StockRecord> records = StockDataBaseHelper.getInstance().searchStocksByCustomMarkets(input, marketFilters, limit);
            //返回json数组.
            JSONArray obj = new JSONArray();
            if (records != null) {
                int size = records.size();
                for (int i = 0; i < size; i++) {
                    StockDataBaseHelper.StockRecord record = records.get(i);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("Name", record.name);
                    jsonObj.put("Code", record.code);
                    jsonObj.put("PinYin", record.pinyin);
                    // MarketNum is sent as text, and MarketName is the market prefix from
                    // StockMarketUtil.
                    jsonObj.put("MarketNum", String.valueOf(record.market));
                    jsonObj.put("MarketName", StockMarketUtil.getMarketPrefixById(record.market, false));
                    jsonObj.put("JYS", record.type);
                    obj.put(jsonObj);
                }
            }
            executeCallBack(callbackName, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the canonical decimal form of a trimmed long, or null for null or non-numeric input.
     */
    private static String toSqlNumber(String value) {
        if (value == null) {
            return null;
        }
        try {
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Set when a download URL's load fails; consumed by the next isHandleShowErrorLayout call with
     * code 0.
     */
    private boolean downloadErrorPending = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches need RESULT_OK and data; other request codes are left to the base handling
        // that ran just above.
        if (requestCode == settingRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            String callbackName = data.getStringExtra("emBtnCallBack");
            if (!TextUtils.isEmpty(callbackName)) {
                executeCallBack(callbackName, "");
            }
        } else if (requestCode == imageRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            String json = data.getStringExtra("gubaData");
            // Nothing is sent when the viewer returned no gubaData or no image callback name was
            // stored.
            if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(imageCallbackName)) {
                executeCallBack(imageCallbackName, json);
            }
        }
    }
}
