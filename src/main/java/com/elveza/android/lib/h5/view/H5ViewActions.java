/*
 * Operations the H5 layer asks of the screen hosting the WebView: the title bar and its buttons,
 * toasts and progress, loading URLs and running JavaScript, going back or closing, and permission
 * requests. Implementations also supply the Activity, the WebView and the fragment arguments.
 */
package com.elveza.android.lib.h5.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/***
 * 与视图层交互操作
 */
public interface H5ViewActions {
    void setTitleBar(String title, String subtitle);

    void setTitleBarBtn(int type, String title, String titleColor, String imageUrl, int width, int height, View.OnClickListener clickListener);

    void showToast(String msg);

    void loadUrl(final String url);

    void closeActivity();

    Activity getRootActivity();

    void executeJS(String js);

    void executeJS(String jsCallback, JSONObject rtnJSON);

    Bundle getFragmentArguments();

    WebView getWebview();

    /**
     * 标题栏转菊花
     */
    void showProgressDialog(int icon, String message);

    /**
     * 进度条
     */
    void showProgress(int progress);

    String getCurrentUrl();

    void showTitleBarShareButton(boolean show);

    void doWebViewNativeGoBack();

    void jumpToNewUrl(String jsonStr);

    void enableWebErrorLayout(boolean enable);

    void requestPermissions(@NonNull String[] permissions, int requestCode);
}
