/*
 * Describes the app and the device, and fills every field once in the constructor. The values come
 * from the application context held by LogEventDispatcher, together with PhoneInfoHelper,
 * DeviceInfoUtils and Build. The session and crash subclasses call super(null), which leaves
 * VisitTime null. toJson delegates to JsonUtil.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.util.JsonUtil;

import android.content.Context;
import android.os.Build;

import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.helper.PhoneInfoHelper;

import java.io.Serializable;

public class AppLogFirstVisitInfo implements Serializable {
    private String VisitTime;
    private String AppKey;
    private String AppVersion;
    private String AppChannel;
    private String DeviceType;
    private String DeviceName;
    private String DeviceID;
    private String Network;

    private String ANDROIDIMEI;
    private String MACADDRESS;//android
    private String SDKVersion;
    private String ClientRandomID;
    private String ANDROIDKEYID;

    public AppLogFirstVisitInfo(String visitTime) {
        // LogEventDispatcher must already hold the app context before any instance is built,
        // because every helper below receives it.
        Context context = LogEventDispatcher.getAppContext();
        VisitTime = visitTime;
        AppKey = PhoneInfoHelper.getAppKey(context);//AppKey
        AppVersion = PhoneInfoHelper.getLogEventTag();//App版本
        AppChannel = PhoneInfoHelper.getAppChannel();//App渠道
        DeviceType = "ANDROID";//设备类型
        DeviceName = Build.MODEL;//设备名称，手机型号
        // DeviceID and ANDROIDIMEI both come from getDeviceImei, so they carry the same value from
        // two separate calls.
        DeviceID = PhoneInfoHelper.getDeviceImei(context);//设备ID
        // The network type name is upper-cased, so "wifi" is stored as "WIFI".
        Network = PhoneInfoHelper.getNetworkTypeName(context).toString().toUpperCase();//网络类型
        ANDROIDIMEI = PhoneInfoHelper.getDeviceImei(context);
        MACADDRESS = DeviceInfoUtils.getMacAddress(context);
        // SDKVersion is filled from getChannelCode, not from Build.
        SDKVersion = PhoneInfoHelper.getChannelCode(context);
        ClientRandomID = PhoneInfoHelper.getClientRandomId(context);//客户端随机ID
        // ANDROIDKEYID reuses the dispatcher's uid.
        ANDROIDKEYID = LogEventDispatcher.getUid();//移动设备的惟一ID,uid
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }
}
