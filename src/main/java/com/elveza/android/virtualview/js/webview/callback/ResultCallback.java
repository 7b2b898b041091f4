package com.elveza.android.virtualview.js.webview.callback;

/**
 * 收到结果的回调
 */
public interface ResultCallback {
    // 收到脚本执行后返回的结果, 包括正确结果和异常结果
    void receiveResult(String result);
}
