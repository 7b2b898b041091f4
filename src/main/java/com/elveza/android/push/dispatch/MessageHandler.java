/*
 * Callback contract for handling one parsed push message of type T with its payload.
 */
package com.elveza.android.push.dispatch;

import android.content.Context;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.model.Payload;

public interface MessageHandler<T extends IPushMessage> {
    void handleMessage(Context context, T message, Payload payload);
}
