/*
 * Callbacks through which CFHWebPresenter passes the editor page's events to the hosting view, as
 * Intent extras, plain values or the raw JSON.
 */
package com.elveza.android.gubainfo.h5;

import android.content.Intent;

import org.json.JSONObject;

public interface CFHView {
    void updateParam(Intent param);

    void updateChangedState(Intent param);
    //内容长度
    void getContentLength(String param);

    void getRange(int start ,int end);

    void getFocusPosition(int focusPosition);

    void setCover(String cover ,boolean resetCover);

    void changeUploadSize(int photoMaxSize,int coverMaxSize);

    void getLoginCallBackName(String objStr);

    void triggerPageAction(JSONObject rootObj);
}
