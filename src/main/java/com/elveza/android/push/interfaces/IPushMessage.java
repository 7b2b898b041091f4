/*
 * Contract for a push message type. It is parsed from a string split by its own divide() regex,
 * and reports success through parseOk. It then supplies title, detail text, switch state, show
 * type, expiry and close-event logging. Being Serializable, instances can be put in Intents and
 * Bundles.
 */
package com.elveza.android.push.interfaces;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.Serializable;

public interface IPushMessage extends Serializable{

    IPushMessage parse(String msg);

    boolean parseOk();

    void changeMsg(String msg);

    String getPushTitle(Context context);

    String getShowDetail(boolean forStatistics);

    String divide();

    boolean isSwitchOn(Context context);

    @Nullable
    String showType();

    boolean isOutOfDate();

    void logDialogCloseEvent(Context context);

}
