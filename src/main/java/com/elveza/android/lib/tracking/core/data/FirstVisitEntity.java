/*
 * Holds the data for a first-visit record: device and app attributes plus network details such as
 * route IP and wifi SSID and BSSID, tagged with a log id. Its public fields are set directly, and
 * toJson comes from BaseEntity. As a Parcelable it writes and reads 30 strings, and both methods
 * must keep one shared order. That order differs from CrashEntity's: here language and xPosed come
 * before productId, and there is no oaid field.
 */
package com.elveza.android.lib.tracking.core.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首次日志实体
 */
public class FirstVisitEntity extends BaseEntity implements Parcelable {

    public String deviceId;


    public String androidId;

    public String euid;

    public String emInstanceId;

    public String deviceBrand;

    public String gToken;

    public String keyChainId;

    public String deviceType;

    public String deviceName;
    public String deviceModel;
    public String osVersion;
    /**
     * 设备 IMEI信息
     */
    public String imei;
    /**
     * 设备 IMEI2信息
     */
    public String imei2;
    /**
     * 设备 MAC地址
     */
    public String mac;
    /**
     * 设备系列号
     */
    public String serialNo;
    /**
     * 设备分辨率
     */
    public String resolution;
    /**
     * 屏幕设置
     */
    public String deviceScreen;
    /**
     * 设备所处语言
     */
    public String language;
    public String xPosed;
    /**
     * 产品ID
     */
    public String productId;
    /**
     * 应用程序版本
     */
    public String appVersion;

    /**
     * Track sdk 版本
     */
    public String sdkVersion;

    /**
     * 渠道标识符
     */
    public String channel;
    /**
     * 当前选定时区
     */
    public String timezone;
    /**
     * 运营商名称
     */
    public String carrier;
    /**
     * 网络类型
     */
    public String network;
    /**
     * 出口IP
     */
    public String routeIP;
    /**
     * WiFi SSID 值
     */
    public String wifiSSID;
    /**
     * WiFi BSSID 值
     */
    public String wifiBSSID;

    /**
     * 日志ID
     */
    public String logId;

    /**
     * Reads strings by position, so this order must match writeToParcel exactly. For example,
     * reading logId before wifiBSSID would swap those two values with no error.
     */
    protected FirstVisitEntity(Parcel in) {
        deviceId = in.readString();
        androidId = in.readString();
        euid = in.readString();
        emInstanceId = in.readString();
        deviceBrand = in.readString();
        gToken = in.readString();
        keyChainId = in.readString();
        deviceType = in.readString();
        deviceName = in.readString();
        deviceModel = in.readString();
        osVersion = in.readString();
        imei = in.readString();
        imei2 = in.readString();
        mac = in.readString();
        serialNo = in.readString();
        resolution = in.readString();
        deviceScreen = in.readString();
        language = in.readString();
        xPosed = in.readString();
        productId = in.readString();
        appVersion = in.readString();
        sdkVersion = in.readString();
        channel = in.readString();
        timezone = in.readString();
        carrier = in.readString();
        network = in.readString();
        routeIP = in.readString();
        wifiSSID = in.readString();
        wifiBSSID = in.readString();
        logId= in.readString();

    }

    /**
     * The Parcelable mechanism finds this field by the name CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<FirstVisitEntity> CREATOR = new Creator<FirstVisitEntity>() {
        @Override
        public FirstVisitEntity createFromParcel(Parcel in) {
            return new FirstVisitEntity(in);
        }

        @Override
        public FirstVisitEntity[] newArray(int size) {
            return new FirstVisitEntity[size];
        }
    };

    /**
     * Creates an empty record whose fields are all null until a caller assigns them.
     */
    public FirstVisitEntity() {

    }

    /**
     * 0 means no file descriptors are among the contents, since only strings are parcelled.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Adding a field means adding a write here and a read in the Parcel
     * constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(androidId);
        dest.writeString(euid);
        dest.writeString(emInstanceId);
        dest.writeString(deviceBrand);
        dest.writeString(gToken);
        dest.writeString(keyChainId);
        dest.writeString(deviceType);
        dest.writeString(deviceName);
        dest.writeString(deviceModel);
        dest.writeString(osVersion);
        dest.writeString(imei);
        dest.writeString(imei2);
        dest.writeString(mac);
        dest.writeString(serialNo);
        dest.writeString(resolution);
        dest.writeString(deviceScreen);
        dest.writeString(language);
        dest.writeString(xPosed);
        dest.writeString(productId);
        dest.writeString(appVersion);
        dest.writeString(sdkVersion);
        dest.writeString(channel);
        dest.writeString(timezone);
        dest.writeString(carrier);
        dest.writeString(network);
        dest.writeString(routeIP);
        dest.writeString(wifiSSID);
        dest.writeString(wifiBSSID);
        dest.writeString(logId);

    }
}
