/*
 * Handles a tap on a push notification, given its notification id.
 */
package com.elveza.launcher.spi;

import android.content.Context;

public interface PushCallback
{
    void onPushClick(Context context, int notifyId);
}
