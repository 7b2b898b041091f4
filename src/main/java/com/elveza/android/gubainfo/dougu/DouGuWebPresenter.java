/*
 * Receives calls from the dougu H5 editor page over the JS bridge, each carrying a JSON string,
 * parses them into Intent extras or plain values and hands them to the inherited mH5WebView when
 * it implements DouGuView; otherwise the parsed data is dropped. Blank input is ignored and JSON
 * errors are printed rather than thrown. loginCallBack belongs to the page-method interface
 * registered in the constructor, and page actions reach the view before the base class handles
 * them.
 */
package com.elveza.android.gubainfo.dougu;

import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点股H5方法管理
 */
public class DouGuWebPresenter extends BaseJsBridge implements IWebDouGuH5Methods, IWebDouGuH5Methods.IPageMethods {

    private static final String TAG = "DouGuWebPresenter";

    public DouGuWebPresenter(H5ViewActions mH5ViewActions, Class mH5ComponentClass) {
        super(mH5ViewActions, mH5ComponentClass);

        // 页面生命周期与H5交互注册
        setPageMethods(IPageMethods.class);
    }

    /**
     * The view sees the action first; an exception from it is printed, and super still runs and
     * supplies the return value.
     */
    @Override
    protected boolean onReceiveTriggerPageAction(JSONObject data) {
        try {
            if (mH5WebView instanceof DouGuView){
                H5Logger.log("onReceiveTriggerPageAction" + data);
                ((DouGuView) mH5WebView).triggerPageAction(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onReceiveTriggerPageAction(data);
    }

    @Override
    public void emH5DouGuEditInit(String json) {
        if (StringUtil.isBlank(json)) {
            return;
        }
        try {
            Logger2.debug(TAG, "emH5DouGuEditInit json=" + json);
            Intent intent = new Intent();
            JSONObject jsonObject = new JSONObject(json);
            // optInt yields 0 for a missing or non-numeric key, so the view receives 0 rather than
            // no extra.
            intent.putExtra("photoMaxSize", jsonObject.optInt("photoMaxSize"));
            intent.putExtra("coverMaxSize", jsonObject.optInt("coverMaxSize"));

            // cb_set is added only when non-empty, so its absence tells the view no callback was
            // given.
            String cb_set = jsonObject.optString("cb_set");
            if (!TextUtils.isEmpty(cb_set)) {
                intent.putExtra("cb_set", cb_set);
            }
            // result and douGuStock are read with optString and parsed again, so each may arrive
            // as a nested object or a JSON string; e.g.
            // {"result":{"douGuStock":{"stockCode":"600000","stockName":"X"},"stockViews":3}}
            // yields both stock extras and stockViews 3.
            String result = jsonObject.optString("result");

            // 包含股票则传递股票信息
            if (StringUtil.isNotBlank(result)) {
                JSONObject resultJson = new JSONObject(result);
                String stockStr = resultJson.optString("douGuStock");
                if (StringUtil.isNotBlank(stockStr)) {
                    JSONObject stockJson = new JSONObject(stockStr);
                    String stockCode = stockJson.optString("stockCode");
                    String stockName = stockJson.optString("stockName");

                    // Code and name are set together or not at all.
                    if (StringUtil.isNotBlank(stockCode) && StringUtil.isNotBlank(stockName)) {

                        intent.putExtra("stockCode", stockCode);
                        intent.putExtra("stockName", stockName);
                    }
                }
                // Set whenever result is non-blank, even without stock data, defaulting to 0.
                intent.putExtra("stockViews", resultJson.optInt("stockViews"));
            }
            if (mH5WebView instanceof DouGuView){
                ((DouGuView) mH5WebView).updateParam(intent);
            }
        } catch (Exception e) {
            // updateParam runs only after all parsing, so a malformed result means the view gets
            // nothing for this call.
            e.printStackTrace();
        }
    }

    @Override
    public void emH5DouGuEditStateChanged(String json) {
        if (StringUtil.isBlank(json)) {
            return;
        }
        try {
            Logger2.debug(TAG, "emH5DouGuEditStateChanged json=" + json);
            JSONObject jsonObject = new JSONObject(json);
            // An absent or empty type means a style update; an unrecognized type does nothing.
            String type = jsonObject.optString("type");
            // 返回文本的粗体、下划线、斜体、字号等四大类属性值
            if (TextUtils.isEmpty(type)) {
                int bold = jsonObject.optInt("bold");
                int underline = jsonObject.optInt("underline");
                int italic = jsonObject.optInt("italic");
                int fontsize = jsonObject.optInt("fontsize");
                Intent intent = new Intent();
                intent.putExtra("bold", bold);
                intent.putExtra("underline", underline);
                intent.putExtra("italic", italic);
                // The JSON key is fontsize but the extra is fontSize.
                intent.putExtra("fontSize", fontsize);
                if (mH5WebView instanceof DouGuView) {
                    ((DouGuView) mH5WebView).updateChangedState(intent);
                }
            } else if (TextUtils.equals(type, "contentLen")) {
                String data = jsonObject.optString("data");
                if (mH5WebView instanceof DouGuView){
                    ((DouGuView) mH5WebView).getContentLength(data);
                }
            } else if (TextUtils.equals(type, "getRange")) {
                // data must be JSON object text: {"x":4,"y":2} gives start 4 and selectLen 2; a
                // missing data becomes "", and new JSONObject("") throws JSONException, caught
                // below.
                JSONObject data = new JSONObject(jsonObject.optString("data"));
                int start = data.optInt("x");
                int selectLen = data.optInt("y");
                if (mH5WebView instanceof DouGuView){
                    ((DouGuView) mH5WebView).getRange(start, selectLen);
                }
            } else if (TextUtils.equals(type, "focusPosition")) {
                int y = jsonObject.optInt("data");
                if (mH5WebView instanceof DouGuView){
                    ((DouGuView) mH5WebView).getFocusPosition(y);
                }
            } else if (TextUtils.equals(type, "resetCover")) {
                // resetCover and updateCover differ only in the isCoverReset flag passed to
                // setCover.
                String url = jsonObject.optString("data");
                if (mH5WebView instanceof DouGuView){
                    ((DouGuView) mH5WebView).setCover(url, true);
                }
            } else if (TextUtils.equals(type, "updateCover")) {
                String url = jsonObject.optString("data");
                if (mH5WebView instanceof DouGuView){
                    ((DouGuView) mH5WebView).setCover(url, false);
                }
            } else if (TextUtils.equals(type, "changeUploadSize") && mH5WebView instanceof DouGuView) {
                // Here the DouGuView test is part of the branch condition, so data is not parsed
                // for other views.
                JSONObject data = new JSONObject(jsonObject.optString("data"));
                int photoMaxSize = data.optInt("photoMaxSize");
                int coverMaxSize = data.optInt("coverMaxSize");
                ((DouGuView) mH5WebView).changeUploadSize(photoMaxSize, coverMaxSize);
            }

        } catch (JSONException e) {
            // Only JSONException is caught, so a runtime exception from a DouGuView callback
            // propagates, unlike in emH5DouGuEditInit.
            e.printStackTrace();
        }
    }


    @Override
    public void loginCallBack(String callbackName) {
        // The name is passed unchanged, with no blank check.
        if (mH5WebView instanceof DouGuView) {
            ((DouGuView) mH5WebView).getLoginCallBackName(callbackName);
        }
    }
}
