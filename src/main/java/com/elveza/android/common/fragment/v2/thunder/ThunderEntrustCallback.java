/*
 * Callbacks a result screen fires for its buttons: confirm, revoke or refresh an entrust, close
 * and back.
 */
package com.elveza.android.common.fragment.v2.thunder;

import android.view.View;

/**
 * 界面按钮事件回调
 */
public interface ThunderEntrustCallback<T> {
    // 左按钮
    void onConfirm(View view);
    void onRevokeEntrust(View view, T t);
    void onRefreshEntrust(View view, String entrustNo);

    // 关闭
    void onClose(View view);
    // 返回
    void onBack(View view);
}
