/*
 * Callback interface that receives one AutoEntity for each automatic tracking event.
 */
package com.elveza.android.lib.tracking.auto;

/**
 * 自动埋点回调
 */
public interface AutoCallback {

    public void onAutoEvent(AutoEntity autoEntity);
}
