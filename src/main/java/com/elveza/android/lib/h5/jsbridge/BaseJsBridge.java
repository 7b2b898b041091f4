/*
 * Connects a WebView page to native code through reflection and prompt calls. The constructor
 * records the method names declared on a given class. A prompt message or a callJsMethod call
 * whose name is in that set has its argument string split on "&$$&" and is handed to
 * JsCallBuilder. Subclasses register handler classes through the three setters. Incoming page JSON
 * is routed by key to the matching registered Method, which is invoked on this object. Results go
 * back to the page through executeCallBack or executeJSONObjectCallBack, which build guarded
 * JavaScript and post it to the main thread.
 */
package com.elveza.android.lib.h5.jsbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.WebH5Dispatcher;
import com.elveza.android.lib.h5.bridge.H5Browser;
import com.elveza.android.lib.h5.util.H5Logger;
import com.elveza.android.lib.h5.util.JsCallBuilder;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.h5.view.WebViewListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import com.elveza.android.lib.h5.presenter.JsPresenter;

public class BaseJsBridge implements H5Browser, WebViewListener, JsPresenter {
    protected WebH5Dispatcher webH5JSPresenter;
    /**
     * Bound to the main looper, so callbacks built on any thread run executeJS on the UI thread.
     */
    protected Handler mUIHandler = new Handler(Looper.getMainLooper());
    protected H5ViewActions mH5WebView;
    protected Bundle mBundle;
    protected boolean isHandleUploadImage = false;
    /**
     * Name of a JavaScript function that each callback also calls, with the callback name as its
     * first argument.
     */
    protected String emParentH5FrameCallback = "emParentH5FrameCallback";

    /**
     * The three maps are keyed by simple method name and stay null until their setter is called; a
     * null map disables that route.
     */
    private HashMap<String, Method> triggerPageActionMethods;
    private HashMap<String, Method> pageMethods;
    private HashMap<String, Method> backInfoToAppMethods;
    /**
     * Filled once by the constructor and consulted by both onJsPrompt and callJsMethod.
     */
    private HashSet<String> jsMethods;

    /**
     * Only simple names are kept, so overloaded methods collapse into one entry of the set.
     */
    public BaseJsBridge(H5ViewActions mH5WebView, Class webJsBridgeClass) {
        this.mH5WebView = mH5WebView;
        mBundle = new Bundle();
        jsMethods = new HashSet<>();
        Method[] methods = webJsBridgeClass.getDeclaredMethods();
        if (methods == null)
            return;

        int len = methods.length;
        for (int i = 0; i < len; i++) {
            jsMethods.add(methods[i].getName());
        }
    }

    /**
     * Clearing first makes a second call replace the earlier registration. The class's methods are
     * invoked on this object, so it must be this class or one of its superclasses.
     */
    protected void setTriggerPageActionMethods(Class transferClass) {
        if (triggerPageActionMethods == null) {
            triggerPageActionMethods = new HashMap<>();
        } else {
            triggerPageActionMethods.clear();
        }
        setMethods(triggerPageActionMethods, transferClass);
    }

    /**
     * Returns the live key set of the map, or null if no class was ever registered.
     */
    public Set<String> getTriggPageActionMethods() {
        return triggerPageActionMethods != null ? triggerPageActionMethods.keySet() : null;
    }

    protected void setPageMethods(Class pageClass) {
        if (pageMethods == null) {
            pageMethods = new HashMap<>();
        } else {
            pageMethods.clear();
        }
        setMethods(pageMethods, pageClass);
    }

    protected void setBackInfoToAppMethods(Class backClass) {
        if (backInfoToAppMethods == null) {
            backInfoToAppMethods = new HashMap<>();
        } else {
            backInfoToAppMethods.clear();
        }
        setMethods(backInfoToAppMethods, backClass);
    }

    /**
     * Throws RuntimeException when two declared methods share a name; for example, foo(String) and
     * foo(JSONObject) fail on the second one.
     */
    private void setMethods(HashMap<String, Method> stringMethodHashMap, Class methodsClass) {
        Method[] methods = methodsClass.getDeclaredMethods();
        if (methods != null) {
            for (Method method : methods) {
                if (stringMethodHashMap.containsKey(method.getName())) {
                    throw new RuntimeException(method.getName() + " is exist in " + methodsClass.getName());
                } else {
                    stringMethodHashMap.put(method.getName(), method);
                }
            }
        }
    }

    /**
     * Merges into the existing bundle: matching keys are overwritten and nothing is removed.
     */
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            mBundle.putAll(bundle);
        }
    }

    /**
     * WebViewListener 事件
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPageStarted(WebView browser, String url, Bitmap favicon) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }

    @Override
    public void onPageFinished(WebView browser, String url) {

    }

    @Override
    public void onLoadResource(WebView browser, String url) {

    }

    @Override
    public void onDomParsingComplete(WebView browser, String url) {

    }

    @Override
    public boolean onProgressChanged(WebView browser, int progress) {
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }

    /**
     * Get Url before the WebView loads the resource.
     *
     * @param url current url
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onReceivedError(WebView browser, int errCode, String descrip, String failingUrl) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView browser, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // The prompt message is the method name, and defaultValue carries the arguments. An empty
        // or null value gives zero arguments. "a&$$&b" gives ["a","b"], and split drops trailing
        // empties, so "a&$$&" gives ["a"]. Unknown names return false.
        boolean isTrue = jsMethods.contains(message);
        if (isTrue) {
            String args[] = new String[0];
            if (defaultValue != null && defaultValue.length() > 0) {
                args = defaultValue.split("\\&\\$\\$\\&");
            }
            return JsCallBuilder.callMethodWithPrompt(this, message, args, jsPromptResult);
        }
        return false;
    }

    /**
     * 拦截打开文件下载链接
     */
    @Override
    public boolean isHandledownloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        return false;
    }

    @Override
    public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    public int getPosition() {
        return 100;
    }

    @Override
    public boolean isHandleShowErrorLayout(int errorCode) {
        return false;
    }

    @Override
    public boolean isHandleImageUpload(boolean isOpen, String url, boolean isLogin) {
        return false;
    }

    @Override
    public boolean isHandleBackPressed() {
        return false;
    }


    @Override
    public final boolean onReceivePageJsonInfoFromPage(JSONObject jsonObject) {
        // The subclass hook runs first, and its result is the return value whatever the reflective
        // dispatch does. Each key under "pageMethods" that names a registered method is invoked
        // with its value as a String, so those methods must take one String. A failure is printed
        // and the loop continues.
        boolean isTrue = onReceivePageInfoFromPage(jsonObject);
        JSONObject methods = jsonObject.optJSONObject("pageMethods");
        if (methods == null || pageMethods == null)
            return isTrue;

        Iterator<String> keys = methods.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (pageMethods.containsKey(key)) {
                Method m = pageMethods.get(key);
                try {
                    m.invoke(this, methods.optString(key));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return isTrue;
    }

    protected boolean onReceivePageInfoFromPage(JSONObject jsonObject) {
        return false;
    }

    /**
     * 接受H5端的跳转请求
     */
    @Override
    public final boolean onReceiveJsonTriggerPageAction(JSONObject jsonObject) {
        // A missing "type" becomes "", which matches only a method registered under that name. A
        // registered type returns true even if the invoked method threw, and the hook's result is
        // then ignored.
        boolean isTrue = onReceiveTriggerPageAction(jsonObject);
        String key = jsonObject.optString("type", "");
        if (triggerPageActionMethods != null && triggerPageActionMethods.containsKey(key)) {
            Method m = triggerPageActionMethods.get(key);
            try {
                m.invoke(this, jsonObject);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return true;
        }
        return isTrue;

    }

    protected boolean onReceiveTriggerPageAction(JSONObject jsonObject) {
        return false;
    }

    @Override
    public final boolean onReceiveBackJsonInfoFromPage(JSONObject jsonObject) {
        // Each top-level key that names a registered method is dispatched with optJSONObject. A
        // value that is not an object is therefore passed as null.
        boolean isTrue = onReceiveBackInfoFromPage(jsonObject);

        if (jsonObject != null && backInfoToAppMethods != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (backInfoToAppMethods.containsKey(key)) {
                    Method m = backInfoToAppMethods.get(key);
                    try {
                        m.invoke(this, jsonObject.optJSONObject(key));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isTrue;
    }

    protected boolean onReceiveBackInfoFromPage(JSONObject jsonObject) {
        return false;
    }

    @Override
    public String callJsMethod(String methodName, String param) {
        // Uses the same "&$$&" splitting as onJsPrompt. Returns null when the name is not in
        // jsMethods, so callers cannot tell that case from a method that returned null.
        boolean isTrue = jsMethods.contains(methodName);
        if (isTrue) {
            String args[] = new String[0];
            if (param != null && param.length() > 0) {
                args = param.split("\\&\\$\\$\\&");
            }
            return JsCallBuilder.callMethod(this, methodName, args);
        }
        return null;
    }


    public void setWebH5JSPresenter(WebH5Dispatcher presenter) {
        this.webH5JSPresenter = presenter;
    }

    public void setHandleUploadImage(boolean handle) {
        isHandleUploadImage = handle;
    }

    protected String getCacllBackJson(boolean isSuccess, String msg, JSONObject data) {
        // Success maps to 0 and failure to 1.
        return getCacllBackJson(isSuccess ? 0 : 1, msg, data);
    }

    protected String getCacllBackJson(int code, String msg, JSONObject data) {
        return getCacllBackJSONObject(code, msg, data).toString();
    }

    protected String getCacllBackJsonStr(boolean isSuccess, String msg, String data) {
        return getCacllBackJsonStr(isSuccess ? 0 : 1, msg, data);
    }

    protected String getCacllBackJsonStr(int code, String msg, String data) {
        return getCacllBackJSONObject(code, msg, data).toString();
    }

    protected JSONObject getCacllBackJSONObject(int code, String msg, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The code is stored as a string, so the page receives "0" or "1" rather than a
            // number. A null data or msg makes put drop that key instead of writing null.
            jsonObject.put("code", code + "");
            jsonObject.put("data", data);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected JSONObject getCacllBackJSONObject(int code, String msg, JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code + "");
            jsonObject.put("data", data);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 执行当前js中接收回调函数
     */
    public void executeCallBack(final String code, String json) {
        // An empty callback name returns without posting anything.
        if (TextUtils.isEmpty(code))
            return;
        final String newJson = TextUtils.isEmpty(json) ? "" : json;

        final String sign;
        final String signParent;
        // Valid JSON is inserted raw inside JSON.stringify, so the page gets a string. Json
        // {"a":1} becomes cb(JSON.stringify({"a":1})), and json ok becomes cb("ok"). The typeof
        // guard keeps a missing function from throwing.
        if (JsCallBuilder.isJsonObject(newJson) || JsCallBuilder.isJsonArray(newJson)) { // 正确的Json字符串
            sign = "if(typeof(" + code + ") != \"undefined\"){" + code + "(JSON.stringify(" + newJson + "))}";
            signParent = "if(typeof(" + emParentH5FrameCallback + ") != \"undefined\"){" + emParentH5FrameCallback + "(" + JSONObject.quote(code) + ",JSON.stringify(" + newJson + "))}";
        } else {
            sign = "if(typeof(" + code + ") != \"undefined\"){" + code + "(" + JSONObject.quote(newJson) + ")}";
            signParent = "if(typeof(" + emParentH5FrameCallback + ") != \"undefined\"){" + emParentH5FrameCallback + "(" + JSONObject.quote(code) + "," + JSONObject.quote(newJson) + ")}";
        }

        // Both scripts run on each post, once for the direct callback and once for the
        // parent-frame relay.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                H5Logger.log("js:" + sign);
                if (mH5WebView != null) {
                    mH5WebView.executeJS(sign);
                    mH5WebView.executeJS(signParent);
                }
            }
        });
    }

    /**
     * 执行当前js中接收回调函数
     */
    public void executeJSONObjectCallBack(final String code, JSONObject json) {
        if (TextUtils.isEmpty(code))
            return;

        // Unlike executeCallBack, the object is passed as a literal, so the page receives an
        // object, not a string. A null json calls the function with no data argument.
        final String sign = "if(typeof(" + code + ") != \"undefined\"){" + code + "(" + (json != null ? json.toString() : "") + ")}";
        final String signParent = "if(typeof(" + emParentH5FrameCallback + ") != \"undefined\"){" + emParentH5FrameCallback + "(" + JSONObject.quote(code) + "," + (json != null ? json.toString() : "") + ")}";

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                H5Logger.log("js:" + sign);
                if (mH5WebView != null) {
                    mH5WebView.executeJS(sign);
                    mH5WebView.executeJS(signParent);
                }
            }
        });
    }

    public void showConfirmDialog(final Activity context, String title, String msg, String positiveStr, String negativeStr, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        // An app-wide handler from H5Manager takes precedence over the built-in AlertDialog.
        H5Manager.ConfirmDialogHandler handler = H5Manager.getInstance().getConfirmDialogHandler();
        if (handler != null) {
            handler.showConfirmDialog(context, title, msg, positiveStr, negativeStr, positiveListener, negativeListener);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (!TextUtils.isEmpty(msg)) {
                builder.setMessage(msg);
            }
            // A button is added only when both its listener and its label are present. Each
            // wrapper runs the listener first and then dismisses the dialog.
            if (positiveListener != null && !TextUtils.isEmpty(positiveStr)) {
                builder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.onClick(dialog, which);
                        dialog.dismiss();
                    }
                });
            }
            if (negativeListener != null && !TextUtils.isEmpty(negativeStr)) {
                builder.setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        negativeListener.onClick(dialog, which);
                        dialog.dismiss();
                    }
                });
            }
            builder.show();
        }
    }


    /**
     * Carries a result as a JSON string together with a success flag.
     */
    public interface ResultCallback {
        void onReceiveResult(String resultJson, boolean isSuccess);
    }
}
