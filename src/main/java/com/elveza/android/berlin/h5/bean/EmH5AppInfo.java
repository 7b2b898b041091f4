/*
 * Collects device, app and environment details into one AppInfo and turns them into a JSONObject.
 * The constructor fills the values it can read itself: channel, Android ID, euid, instance ID,
 * network state and skin theme. Callers supply tokens, IDs, IP, app key and session ID through the
 * setters. Fields left unset stay null or at their declared defaults, and toJson works on the
 * object as it stands when it is called, so setters must run before it.
 */
package com.elveza.android.berlin.h5.bean;

import android.os.Build;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.h5.model.AppInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.NetworkUtil;

import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class EmH5AppInfo extends AppInfo {
    private String channel;
    private String deviceType = "ANDROID";// 标记设备类型。
    private String deviceModel = Build.MODEL;
    private String deviceBrand = Build.BRAND;
    private String deviceID;
    private String keychainID;
    /**
     * Stored as 0 or 1 instead of booleans. setIsXiaomi and setIsHuawei convert the flags, and
     * both stay 0 until those setters are called.
     */
    private int isXiaomi = 0;
    private int isHuawei = 0;
    private String gToken;
    private int networkAvailable;//0：网络不可用，1：网络可用
    private String networkType;
    private String euid;
    private String instanceid;
    /**
     * androidid
     */
    private String emAndroidID;
    private String pushtoken;
    private String txtradeosv;
    private String securityEnvContent;

    private String deviceIP;
    private String appKey;

    private String mobileimeiencode;//mobileimeiencode=imei编码
    private String theme;// 主题 b"黑" /w"白"/ 默认 "d" 黑白
    private int bankocr = 1;// 是否支持银行卡ocr识别，0 不支持 1 支持，默认为1
    private String appSessionid;

    public EmH5AppInfo() {
        channel = AppUtil2.getChannel();
        emAndroidID = DeviceIdFacade.getAndroidId(AppContextHolder.getContext());
        euid = DeviceIdFacade.getEuid(AppContextHolder.getContext());
        instanceid = DeviceIdFacade.getInstanceId(AppContextHolder.getContext());

        // If either call throws, the error is only printed and construction goes on. networkType
        // then stays null, and networkAvailable keeps 0 unless its own assignment had already run.
        try {
            networkAvailable = NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) ? 1 : 0;
            networkType = NetworkUtil.getNetworkType(AppContextHolder.getContext()).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // theme is computed only once here, so a later skin switch is not seen until updateSkinMsg
        // is called again.
        updateSkinMsg();// 添加皮肤信息
    }

    public void setKeychainID(String keychainID) {
        this.keychainID = keychainID;
    }

    public void setPushtoken(String pushtoken) {
        this.pushtoken = pushtoken;
    }

    public void setTxtradeosv(String txtradeosv) {
        this.txtradeosv = txtradeosv;
    }

    public void setDeviceId(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setSecurityEnvContent(String securityEnvContent) {
        this.securityEnvContent = securityEnvContent;
    }

    public void setgToken(String gToken) {
        this.gToken = gToken;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMobileimeiencode(String mobileimeiencode) {
        this.mobileimeiencode = mobileimeiencode;
    }

    public void setAppSessionid(String appSessionid) {
        this.appSessionid = appSessionid;
    }


    /**
     * 更新用户皮肤信息（黑夜、白天）
     */
    public void updateSkinMsg() {
        // Maps the current skin to a one-letter code: BLACK gives "b", WHITE gives "w", and any
        // other value, null included, gives "d".
        SkinTheme skinTheme = SkinManager.getSkinTheme();
        if (skinTheme == SkinTheme.BLACK) {
            theme = "b";
        } else if (skinTheme == SkinTheme.WHITE) {
            theme = "w";
        } else {
            theme = "d";// 黑白默认皮肤
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIsXiaomi(boolean xiaomi) {
        isXiaomi = xiaomi ? 1 : 0;
    }

    public void setIsHuawei(boolean huawei) {
        isHuawei = huawei ? 1 : 0;
    }


    @Override
    public JSONObject toJson() {
        try {
            // The (Object) cast makes the compiler choose a toJsonString that takes Object, and
            // the returned string is then parsed into a JSONObject.
            return new JSONObject(JsonUtil2.toJsonString((Object) this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when serializing or parsing threw, so callers get the parent's JSON instead
        // of an exception.
        return super.toJson();
    }
}
