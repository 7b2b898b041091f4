/*
 * Holds one crash report: the same kind of device and app attributes gathered elsewhere, plus
 * crash details such as log id, time, title, content, prior operations, session, process and
 * thread. Callers fill the public fields directly, and toJson from BaseEntity converts the object
 * to JSON. As a Parcelable it can be written to and rebuilt from an Android Parcel. writeToParcel
 * and the Parcel constructor handle the same 36 strings in the same order.
 */
package com.elveza.android.lib.tracking.core.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 崩溃数据实体
 */
public class CrashEntity extends BaseEntity implements Parcelable {

    /**
     * 设备ID
     */
    public String deviceId;
    /**
     * 安卓id
     */
    public String androidId;
    /**
     * euid
     */
    public String euid;
    /**
     * oaid
     */
    public String oaid;
    public String emInstanceId;
    /**
     * 设备品牌
     */
    public String deviceBrand;
    public String gToken;
    public String keyChainId;
    /**
     * 设备类型
     */
    public String deviceType;
    /**
     * 设备名称
     */
    public String deviceName;
    /**
     * 设备的型号
     */
    public String deviceModel;
    /**
     * 操作系统版本
     */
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
     * 屏幕方向
     */
    public String deviceScreen;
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
     * 时区
     */
    public String timezone;
    /**
     * 设备设置的语言
     */
    public String language;
    public String xPosed;
    /**
     * 运营商名称
     */
    public String carrier;

    /**
     * 网络类型
     */
    public String network;
    /**
     * 日志ID
     */
    public String logId;

    /**
     * 日志产生时间
     */
    public String crashLogTime;
    /**
     * 发生崩溃日志内容的摘要
     */
    public String crashTitle;
    /**
     * 发生崩溃日志的内容的详情
     */
    public String crashContent;
    /**
     * 产生crash之前的操作信息
     */
    public String beforeCrashOper;
    /**
     * 会话Id
     */
    public String sessionId;
    /**
     * 进程名称
     */
    public String processName;
    /**
     * 线程名称
     */
    public String threadName;
    /**
     * 备用扩展字段
     */
    public String extraInfo;

    /**
     * Parcel data has no field names, so each readString must come at the same position as its
     * writeString in writeToParcel. Swapping two lines here, such as imei and imei2, silently puts
     * each value into the other field. A value written as null reads back as null.
     */
    protected CrashEntity(Parcel in) {
        deviceId = in.readString();
        androidId = in.readString();
        euid = in.readString();
        oaid = in.readString();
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
        productId = in.readString();
        appVersion = in.readString();
        sdkVersion = in.readString();
        channel = in.readString();
        timezone = in.readString();
        language = in.readString();
        xPosed = in.readString();
        carrier = in.readString();
        network = in.readString();
        logId = in.readString();
        crashLogTime = in.readString();
        crashTitle = in.readString();
        crashContent = in.readString();
        beforeCrashOper = in.readString();
        sessionId = in.readString();
        processName = in.readString();
        threadName = in.readString();
        extraInfo = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this public static field named CREATOR to rebuild
     * instances and typed arrays from a Parcel.
     */
    public static final Creator<CrashEntity> CREATOR = new Creator<CrashEntity>() {
        @Override
        public CrashEntity createFromParcel(Parcel in) {
            return new CrashEntity(in);
        }

        @Override
        public CrashEntity[] newArray(int size) {
            return new CrashEntity[size];
        }
    };

    /**
     * Used when a report is built directly; every field starts as null until the caller assigns
     * it.
     */
    public CrashEntity() {

    }

    /**
     * 0 means the parcelled contents hold no file descriptors, which is true here because only
     * strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. A new field needs a writeString here and a readString in the Parcel
     * constructor at the same position, or every value after it is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(androidId);
        dest.writeString(euid);
        dest.writeString(oaid);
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
        dest.writeString(productId);
        dest.writeString(appVersion);
        dest.writeString(sdkVersion);
        dest.writeString(channel);
        dest.writeString(timezone);
        dest.writeString(language);
        dest.writeString(xPosed);
        dest.writeString(carrier);
        dest.writeString(network);
        dest.writeString(logId);
        dest.writeString(crashLogTime);
        dest.writeString(crashTitle);
        dest.writeString(crashContent);
        dest.writeString(beforeCrashOper);
        dest.writeString(sessionId);
        dest.writeString(processName);
        dest.writeString(threadName);
        dest.writeString(extraInfo);
    }
}
