/*
 * Callback that receives the error code, uid and message of a push blacklist result.
 */
package com.elveza.android.cfh.adapter.listener;

public interface PushBlackListListener {
    void onPushBlackListResult(int errorCode, String uid, String msg);
}
