/*
 * Receives whether an OAID could be obtained, together with the id, which may be null.
 */
package com.elveza.android.lib.oaid.listener;

/**
 * OAID获取回调接口
 */
public interface OaidCallback {

    void onResult(boolean supported, String id);
}
