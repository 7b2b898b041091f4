/*
 * Adapts the shared H5 web controller for the app's pages. Initialization installs a
 * prompt-replacing callback, the chrome and page clients from this package, and a long-press menu
 * for saving images. Resume, pause and skin changes are broadcast through the HybridHost event
 * dispatcher, tagged with a value derived from a hash code that the page also receives in its user
 * agent string. loadUrl grants or withholds file-URL access according to H5Config before
 * delegating to the base controller. executeJS prefers evaluateJavascript and falls back to the
 * base implementation.
 */
package com.elveza.android.h5.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.MutableContextWrapper;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.elveza.android.h5.calendar.H5Log2;
import com.elveza.android.h5.calendar.ImageSaveTask;
import com.elveza.android.lib.h5.H5WebController;
import com.elveza.android.lib.h5.model.IWebCommonH5Methods;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.hybrid.api.HybridHost;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.dialog.DialogStyler;
import com.elveza.android.module.h5.api.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.config.H5Config;
import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.PermissionCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class BaseH5View extends H5WebController implements Skinnable {

    public BaseH5View() {
        super();
    }

    public BaseH5View(WebView webview) {
        super(webview);
    }

    public BaseH5View(WebView webview, Bundle bundle) {
        super(webview, bundle);
    }

    @Override
    public void initWebView(WebView aWebView, Bundle bundle) {
        super.initWebView(aWebView, bundle);
        setWebCallBack(new PromptReplacingWebClient());
        setWebChromeClient(new H5ChromeClient(this));
        setWebViewClient(new H5WebViewClient(this));
        //增加长按保存图片功能
        addShowLongClickMenu(aWebView);
    }

    @Override
    public void onResume() {
        // The resume event carries the current url, which is left out when empty, and the tag from
        // getWebViewTag, so listeners can tell WebViews apart. Any Throwable from the service
        // lookup or the dispatch is caught and printed, so the lifecycle call still completes.
        super.onResume();
        try {
            Bundle params = new Bundle();
            String url = getCurrentUrl();
            if (!TextUtils.isEmpty(url)) {
                params.putString("url", url);
            }
            params.putString("tag", getWebViewTag());
            ModuleRouter.getService(HybridHost.class).getEventDispatcher().dispatch("onResume", params);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume, but dispatches onPause after the base pause has run.
        super.onPause();
        try {
            String url = getCurrentUrl();
            Bundle params = new Bundle();
            if (!TextUtils.isEmpty(url)) {
                params.putString("url", url);
            }
            params.putString("tag", getWebViewTag());
            ModuleRouter.getService(HybridHost.class).getEventDispatcher().dispatch("onPause", params);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url) {
        // An empty URL, or a controller with no WebView, is ignored before any settings, logging
        // or tracking happen.
        if (TextUtils.isEmpty(url) || getWebview() == null)
            return;
        try {
            // Mode 1 grants file-URL access for every load, and mode 2 grants nothing. Mode 0 and
            // any unlisted value grant it only for file URLs whose canonical path lies under the
            // assets prefix or the app's private files directory. A load that does not qualify
            // leaves the WebView settings as they already were.
            switch (H5Config.enableAllowFileAccess.get()) {
                case 0://白名单
                default:
                    if (isFileUrlUnder(url, "/android_asset") //assets目录不会有目录穿越的风险
                            //判断是为私有目录，私有目录文件有目录穿越也不让
                            || isFileUrlUnder(url, getWebview().getContext().getFilesDir().getCanonicalPath())) {
                        setAllowFileAccess();
                    }
                    break;
                case 1://灰度放开
                    setAllowFileAccess();
                    break;
                case 2://禁止
                    break;
            }
        } catch (Throwable configError) {
        }

        // This line is reached even when reading the config failed, because that error is
        // swallowed above. The URL is logged and tracked before the base controller loads it.
        H5Log2.info("load url:" + url);
        TrackUrlUtil.trackUrl(url);
        super.loadUrl(url);
        try {
            // These lines are diagnostics only. They log the user agent and, from Android O where
            // WebView.getCurrentWebViewPackage exists, the WebView provider version. A failure
            // here cannot affect the load that has already started.
            String userAgentString = getWebview().getSettings().getUserAgentString();
            H5Log2.info("useragent:" + userAgentString);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
                H5Log2.info("webviewVersion:" + packageInfo.versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getCustomUserAgent() {
        // The app fields are appended to the base user agent, each introduced by a semicolon, for
        // example ";color=d;pkg=...;appver=...;tag=..." followed by the display fields.
        return super.getCustomUserAgent() + getAppUserAgentInfo();
    }

    /**
     * The pkg, appver and tag fields share one try block. A failed package lookup therefore also
     * drops the tag, while color and every field after the block are still appended. The two bar
     * heights are converted from pixels to dp, and fontsize carries the tab index returned by the
     * NewsFragmentFactory service.
     */
    private String getAppUserAgentInfo() {
        //加入原生服务信息，用于页面使用
        StringBuffer sb = new StringBuffer();
        sb.append(";color=" + getCurrentSkin());//皮肤
        try {
            if (getWebview() != null && getWebview().getContext() != null) {
                Context context = getWebview().getContext().getApplicationContext();
                sb.append(";pkg=");
                sb.append(context.getPackageName());

                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                sb.append(";appver=");
                sb.append(versionName);
            }
            sb.append(";tag=" + getWebViewTag());//webview唯一标识
        } catch (Exception e) {

        }
        //状态栏高度
        sb.append(";statusBarHeight=" + ScreenUtils.pxToDp(StatusBarUtil.getStatusBarHeight()));
        //标题栏高度
        sb.append(";titleBarHeight=" + ScreenUtils.pxToDp(AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height)));
        //密度
        sb.append(";density=" + AppContextHolder.getContext().getResources().getDisplayMetrics().density);
        //sdk版本
        sb.append(";androidsdkversion=" + Build.VERSION.SDK_INT);
        //字体大小
        sb.append(";fontsize=" + ModuleRouter.getService(NewsFragmentFactory.class).getTabIndex());
        return sb.toString();
    }

    //判断url是否为指定目录下的本地文件（路径规范化后）
    private static boolean isFileUrlUnder(String url, String baseDir) throws IOException {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (!"file".equalsIgnoreCase(uri.getScheme()) || path == null) {
            return false;
        }
        String target = new File(path).getCanonicalPath();
        return target.equals(baseDir) || target.startsWith(baseDir + File.separator);
    }

    //h5打开本地资源需要打开的配置
    private void setAllowFileAccess() {
        // Both flags exist from Jelly Bean. The mode is read again here, so the flags are set to
        // true unless H5Config reports 2 at this moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean allowFileAccess = (H5Config.enableAllowFileAccess.get() != 2);
            getWebview().getSettings().setAllowFileAccessFromFileURLs(allowFileAccess);
            getWebview().getSettings().setAllowUniversalAccessFromFileURLs(allowFileAccess);
        }
    }

    //拿到webview唯一标识tag
    private String getWebViewTag() {
        // Returns the WebView's hash code, or the controller's own when no WebView is attached.
        // The same string goes into the user agent and into the resume and pause events.
        return String.valueOf(getWebview() != null ? getWebview().hashCode() : hashCode());
    }


    @Override
    public void executeJS(String script) {
        // From KitKat the script runs through evaluateJavascript, with no result callback. The
        // base implementation runs it instead on older versions, when there is no WebView, or when
        // evaluateJavascript throws.
        WebView webView = getWebview();
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                webView.evaluateJavascript(script, null);
            } catch (Exception e) {
                super.executeJS(script);
            }
        } else {
            super.executeJS(script);
        }
    }

    //处理webview的长按事件
    private void addShowLongClickMenu(final WebView webView) {
        // Returning true consumes the long press for image hits. Every other hit type returns
        // false and keeps the default behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (webView != null) {
                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    // Only plain images and images inside links qualify. For these two hit types,
                    // getExtra holds the image source URL.
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                            hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        final String extra = hitTestResult.getExtra();
                        // The dialog has a single item, so index 0 is the save action.
                        final String[] items = {AppContextHolder.getContext().getString(R.string.h5_save_text)};
                        AlertDialog.Builder builder = new AlertDialog.Builder(getRootActivity(), com.elveza.android.lib_dialog.R.style.EMDialogTheme);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                if (item == 0 && !TextUtils.isEmpty(extra)) {
                                    // Saving needs WRITE_EXTERNAL_STORAGE. Once the permission is
                                    // granted, ImageSaveTask is started with the image URL; when
                                    // the URL is empty, no request is made.
                                    PermissionCompat.createRequest(AppContextHolder.getContext())
                                            .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .onGranted(new PermissionCallback() {
                                                @Override
                                                public void dosth(List<String> list) {
                                                    new ImageSaveTask(extra).execute();
                                                }
                                            })
                                            .onDenied(new PermissionCallback() {
                                                @Override
                                                public void dosth(List<String> list) {
                                                    try {
                                                        final Activity activity = getRootActivity();
                                                        // After a denial, the toast appears only when the
                                                        // system would not show a rationale for the
                                                        // permission, or when that check itself throws.
                                                        if(activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                                            EMToast.show("获取文件读写权限失败");
                                                        }
                                                    } catch (Throwable e) {
                                                        EMToast.show("获取文件读写权限失败");
                                                    }
                                                }
                                            })
                                            .execute();

                                }
                                // The dialog is dismissed for any choice, including when nothing
                                // is saved.
                                dialog.dismiss();
                            }
                        }).setCancelable(false);
                        Dialog dialog = builder.create();
                        DialogStyler.applyStyle(getRootActivity(), dialog);
                        // This dialog-level call comes after create, so it decides the shown
                        // dialog's cancelable state, and the back key can close it.
                        dialog.setCancelable(true);
                        dialog.show();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public Activity getRootActivity() {
        // When the base controller has no activity, the WebView's context is unwrapped one level.
        // Only a MutableContextWrapper whose base context is an Activity yields a result;
        // otherwise null is returned.
        Activity activity = super.getRootActivity();
        if (activity == null && getWebview() != null) {
            //返回当前view的rootActivity
            Context wctx = getWebview().getContext();
            if (wctx instanceof MutableContextWrapper) {
                wctx = ((MutableContextWrapper) wctx).getBaseContext();
                if (wctx instanceof Activity) {
                    activity = (Activity) wctx;
                }
            }
        }
        return activity;
    }

    @Override
    public void onBackPressed() {
        // When the common H5 methods bridge is registered, the base back handling runs. Without
        // it, the activity is closed directly.
        if (mWebH5JSPresenter.getBridge(IWebCommonH5Methods.class) != null) {
            super.onBackPressed();
        } else {
            closeActivity();
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        //通知页面当前皮肤
        Bundle params = new Bundle();
        // The SkinTheme argument is not read. The color code comes from the theme SkinManager
        // reports at the time of the call.
        params.putString("color", getCurrentSkin());
        ModuleRouter.getService(HybridHost.class).getEventDispatcher().dispatch("onSkinChange", params);
    }

    private String getCurrentSkin() {
        // BLACK maps to b, WHITE maps to w, and any other theme maps to d. The same code appears
        // as color in the user agent and in the onSkinChange event.
        SkinTheme currentTheme = SkinManager.getTheme();
        if (currentTheme == SkinTheme.BLACK) {
            return "b";
        } else if (currentTheme == SkinTheme.WHITE) {
            return "w";
        } else {
            return "d";
        }
    }

    @Override
    public Bundle getFragmentArguments() {
        // No fragment arguments are supplied to the base controller.
        return null;
    }
}
