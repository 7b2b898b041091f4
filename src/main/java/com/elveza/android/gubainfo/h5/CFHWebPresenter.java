/*
 * Bridges JavaScript calls from the editor page to native code: it takes JSON strings, extracts
 * fields and sends them either to a new GubaFortuneArticleActivity or, when the web view
 * implements CFHView, to that view's callbacks. emH5CFHEditInit passes the editor's initial
 * settings as an Intent. emH5CFHEditStateChanged dispatches on its "type" field to formatting,
 * length, range, focus, cover or upload-size callbacks. loginCallBack and trigger-page-action
 * payloads are forwarded unchanged. In the init and state methods, malformed JSON is printed and
 * the view simply receives no callback.
 */
package com.elveza.android.gubainfo.h5;

import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.gubainfo.activity.GubaFortuneArticleActivity;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class CFHWebPresenter extends BaseJsBridge implements IWebCFHH5Methods, IWebCFHH5Methods.IPageMethods {

    private static final String TAG = "CFHWebPresenter";

    /**
     * Registers IPageMethods, which declares loginCallBack, through the base bridge's
     * setPageMethods.
     */
    public CFHWebPresenter(H5ViewActions h5ViewActions, Class secondMethodsClass) {
        super(h5ViewActions, secondMethodsClass);
        setPageMethods(IPageMethods.class);
    }

    @Override
    protected boolean onReceiveTriggerPageAction(JSONObject heads) {
        try {
            if (mH5WebView != null && mH5WebView instanceof CFHView) {
                H5Logger.log("onReceiveTriggerPageAction" + heads);
                ((CFHView) mH5WebView).triggerPageAction(heads);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onReceiveTriggerPageAction(heads);
    }

    @Override
    public void emH5CFHEdit(String json) {
        Logger2.log(TAG, "emH5CFHEdit" + " json=" + json);
        Intent intent = new Intent();
        try {
            if (StringUtil.isNotEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                intent.putExtra("intent_web_url", jsonObject.optString("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.setClass(mH5WebView.getRootActivity(), GubaFortuneArticleActivity.class);
        mH5WebView.getRootActivity().startActivity(intent);
    }

    @Override
    public void emH5CFHEditInit(String json) {
        if (StringUtil.isEmpty(json))
            return;
        try {
            Logger2.log(TAG, "emH5CFHEditInit" + " json=" + json);
            Intent intent = new Intent();
            JSONObject jsonObject = new JSONObject(json);
            intent.putExtra("photoMaxSize", jsonObject.optInt("photoMaxSize"));
            intent.putExtra("coverMaxSize", jsonObject.optInt("coverMaxSize"));
            String cb_set = jsonObject.optString("cb_set");
            // cb_set, topicId and topicName are added only when non-empty, so the view sees them
            // as missing rather than blank. categoryId is added whenever a topic exists.
            if(!TextUtils.isEmpty(cb_set)) {
                intent.putExtra("cb_set", cb_set);
            }
            // optString on a nested object returns its JSON text, so "result" and "topic" parse
            // whether the page sends an object or an already-encoded string.
            String topJson = jsonObject.optString("result");
            if (StringUtil.isNotEmpty(topJson)) {
                JSONObject topObj = new JSONObject(topJson);
                intent.putExtra("replyAuthority", topObj.optInt("replyAuthority", 0));

                intent.putExtra("visible", topObj.optInt("visible"));
                String topicJson = topObj.optString("topic");
                if (StringUtil.isNotEmpty(topicJson)) {
                    JSONObject topicObj = new JSONObject(topicJson);
                    String topicId = topicObj.optString("topicId");
                    if (!TextUtils.isEmpty(topicId)) {
                        intent.putExtra("topicId", topicId);
                    }
                    String topicName = topicObj.optString("topicName");
                    if (!TextUtils.isEmpty(topicName)) {
                        intent.putExtra("topicName", topicName);
                    }
                    intent.putExtra("categoryId", topicObj.optString("categoryId"));
                }
            }
            if (mH5WebView != null && mH5WebView instanceof CFHView) {
                ((CFHView) mH5WebView).updateParam(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emH5CFHEditStateChanged(String json) {
        if (StringUtil.isEmpty(json))
            return;
        try {
            Logger2.log(TAG, "emH5CFHEditStateChanged" + " json=" + json);
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.optString("type");
            if (TextUtils.isEmpty(type)) {
                int bold = jsonObject.optInt("bold");
                int underline = jsonObject.optInt("underline");
                int italic = jsonObject.optInt("italic");
                int fontsize = jsonObject.optInt("fontsize");
                Intent intent = new Intent();
                intent.putExtra("bold", bold);
                intent.putExtra("underline", underline);
                intent.putExtra("italic", italic);
                intent.putExtra("fontSize", fontsize);
                if (mH5WebView != null && mH5WebView instanceof CFHView) {
                    ((CFHView) mH5WebView).updateChangedState(intent);
                }
            } else if (TextUtils.equals(type, "contentLen")) {
                String dataStr = jsonObject.optString("data");
                if (mH5WebView != null && mH5WebView instanceof CFHView) {
                    ((CFHView) mH5WebView).getContentLength(dataStr);
                }
            } else if (TextUtils.equals(type, "getRange")) {
                String dataStr = jsonObject.optString("data");
                // data must be JSON text such as {"x":3,"y":8}, which gives getRange(3, 8). An
                // empty data string makes the constructor throw, and the catch below then skips
                // the callback.
                JSONObject jsonObject1 = new JSONObject(dataStr);
                int x = jsonObject1.optInt("x");
                int y = jsonObject1.optInt("y");
                if (mH5WebView != null && mH5WebView instanceof CFHView) {
                    ((CFHView) mH5WebView).getRange(x, y);
                }
            } else if (TextUtils.equals(type, "focusPosition")) {
                // Here data is a number read with optInt, which yields 0 for a non-numeric value.
                int focus = jsonObject.optInt("data");
                if (mH5WebView != null && mH5WebView instanceof CFHView) {
                    ((CFHView) mH5WebView).getFocusPosition(focus);
                }
            } else if (TextUtils.equals(type, "resetCover")) {
                // resetCover and updateCover both pass the data string to setCover and differ only
                // in the flag: true here, false below.
                String dataStr = jsonObject.optString("data");
                if (mH5WebView != null && mH5WebView instanceof CFHView) {
                    ((CFHView) mH5WebView).setCover(dataStr, true);
                }
            } else if (TextUtils.equals(type, "updateCover")) {
                String dataStr = jsonObject.optString("data");
                if (mH5WebView != null && mH5WebView instanceof CFHView) {
                    ((CFHView) mH5WebView).setCover(dataStr, false);
                }
            } else if (TextUtils.equals(type, "changeUploadSize")) {
                String dataStr = jsonObject.optString("data");
                // data is parsed only when a CFHView host exists, so malformed data without a host
                // raises nothing.
                if (mH5WebView != null && mH5WebView instanceof CFHView) {
                    JSONObject jsonObject1 = new JSONObject(dataStr);
                    int photoMaxSize = jsonObject1.optInt("photoMaxSize");
                    int coverMaxSize = jsonObject1.optInt("coverMaxSize");
                    ((CFHView) mH5WebView).changeUploadSize(photoMaxSize, coverMaxSize);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginCallBack(String obj) {
        if (mH5WebView != null && mH5WebView instanceof CFHView) {
            ((CFHView) mH5WebView).getLoginCallBackName(obj);
        }

    }
}
