/*
 * Fixes sys_no to the ENV flag value and adds the OS name, display language, screen resolution and
 * IP address. All of these are read once, at construction.
 */
package com.elveza.android.logevent.bean;

import android.content.Context;

import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class EmAppDeviceEventInfo extends EmCommonLogEventInfo {


    /**
     * The same constant for every instance, with no setter.
     */
    private String os = "ANDROID";


    @SerializedName("os_lang")
    private String language;
    @SerializedName("user_scr")
    private String deviceResolution;
    @SerializedName("user_ip")
    private String userIp;

    /**
     * Resolution and IP use the context passed in here, while the superclass fetches its own
     * context from LogEventDispatcher.
     */
    public EmAppDeviceEventInfo(Context context, String uid) {
        super(BaseActionEvent.EMLogeventFlag.ENV.getValue(), uid);
        deviceResolution = PhoneInfoHelper.getResolution(context);//分辨率
        language = Locale.getDefault().getDisplayLanguage();//语言
        userIp = PhoneInfoHelper.getIpAddress2(context);
    }
}
