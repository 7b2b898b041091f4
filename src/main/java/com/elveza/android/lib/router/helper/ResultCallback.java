/*
 * Receives the result code and data of an activity started for a result.
 */
package com.elveza.android.lib.router.helper;

import android.content.Intent;

/**
 * startActivityForResult 的结果回调
 */

public interface ResultCallback {
    void onResult(int resultCode, Intent data);
}
