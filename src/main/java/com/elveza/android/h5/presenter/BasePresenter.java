package com.elveza.android.h5.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.h5.view.H5View;
import com.elveza.android.lib.h5.util.JsCallBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Base of the page presenters: the page calls the methods of the model interface by prompt
 * (message = method name, defaultValue = arguments joined by "&$$&"), and the presenter answers
 * through its {@link H5View} on the main thread ({@link #handler}).
 */
public abstract class BasePresenter {

    protected final H5View view;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final Class<?> modelClass;

    protected BasePresenter(H5View view, Class<?> modelClass) {
        this.view = view;
        this.modelClass = modelClass;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPageLoaded(String url) {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the model method the prompt names; other prompts are left to the web view.
     */
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue,
            JsPromptResult result) {
        if (!declares(message)) {
            return false;
        }
        String[] args = defaultValue != null && defaultValue.length() > 0
                ? defaultValue.split("\\&\\$\\$\\&") : new String[0];
        return JsCallBuilder.callMethodWithPrompt(this, message, args, result);
    }

    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    private boolean declares(String methodName) {
        if (methodName == null) {
            return false;
        }
        for (Method method : modelClass.getMethods()) {
            if (methodName.equals(method.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The JSON the page's callbacks receive: code "0" for success, "1" otherwise.
     */
    protected String buildJsonResult(boolean isSuccess, String msg, JSONObject data) {
        return buildJsonResult(isSuccess ? 0 : 1, msg, data);
    }

    protected String buildJsonResult(int code, String msg, JSONObject data) {
        return buildJson(code, msg, data);
    }

    protected String buildJsonResult(boolean isSuccess, String msg, String data) {
        return buildJson(isSuccess ? 0 : 1, msg, data);
    }

    private static String buildJson(int code, String msg, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code + "");
            json.put("data", data);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
