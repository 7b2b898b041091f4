/*
 * Holds the common fields of every Em event, each subclass passing its flag value as sysNo along
 * with a uid. The constructor stamps time, device, app version, product, network, client type,
 * model, OS, channel and package, all read from LogEventDispatcher, PhoneInfoHelper, Build and the
 * app context. setUid and setSerial_no both write serial_no, so the one called last decides its
 * value. toJson delegates to JsonUtil.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.util.JsonUtil;

import android.content.Context;
import android.os.Build;

import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmCommonLogEventInfo implements Serializable {

    private String install_id;

    /** log数据规范version */
    private String log_version;

    /** 产品名字 */
    private String product_name;

    /** 日志产生时间 */
    private String o_time;

    /** 设备ID */
    private String device_id;

    @SerializedName("pk_name")
    private String packageName;

    /**
     * 软件版本
     */
    private String soft_version;
    /**
     * 系统的标识（某个文档标识唯一的一个功能或操作）格式,S_TR_9999999
     */
    private String sys_no;

    /**
     * 项目请求的惟一标识，保证唯一性
     */
    private String serial_no = "#serialNo#_";

    /**
     * 开始到结束的时间花费（毫秒数)
     */
    @SerializedName("spend_time")
    private Long spendTime = 0L;


    /**
     * 机器UID
     */
    private String uid = "";


    private String net_style;
    /**
     * 从哪端发出的请求数据，1：PC端，2：android端，3：iphone端
     */
    private int client_type;

    /**
     * 机型
     */
    @SerializedName("phone_xh")
    private String deviceName;

    /**
     * 操作系统版本
     */
    @SerializedName("os_version")
    private String osVersion;
    /**
     * 渠道号
     */
    @SerializedName("channel_name")
    private String channelName;

    public EmCommonLogEventInfo(String sysNo, String uid) {
        // LogEventDispatcher must already hold the app context; the package name below is read
        // from it.
        Context context = LogEventDispatcher.getAppContext();
        this.sys_no = sysNo;
        // The time is milliseconds since the epoch, written as a decimal string.
        this.o_time = String.valueOf(System.currentTimeMillis());
        // device_id comes from the dispatcher's uid, not from the uid passed in.
        this.device_id = LogEventDispatcher.getUid();
        // The static version code is turned into a string.
        this.soft_version = String.valueOf(LogEventDispatcher.appVersionCode);
        this.product_name = PhoneInfoHelper.getProductName();//产品名字
        this.net_style = PhoneInfoHelper.getNetworkTypeName(context).toString().toUpperCase();//网络类型
        // 2 is the android code in the client_type scheme documented on the field.
        this.client_type = 2;
        // The serial number is the marker prefix plus the uid: uid "abc" gives "#serialNo#_abc",
        // and a null uid gives "#serialNo#_null".
        this.serial_no = "#serialNo#_" + uid;
        this.uid = uid;
        this.deviceName = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        this.channelName = LogEventDispatcher.appChannel;
        this.packageName = context.getPackageName();
    }

    public void setSpendTime(Long spendTime) {
        this.spendTime = spendTime;
    }

    public Long getSpendTime() {
        return this.spendTime;
    }

    /**
     * Keeps serial_no in step with the new uid, which also replaces any value set earlier through
     * setSerial_no.
     */
    public void setUid(String uid) {
        this.uid = uid;
        this.serial_no = "#serialNo#_" + uid;
    }

    /**
     * The value set here lasts only until the next setUid call.
     */
    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    /**
     * Replaces the network type read in the constructor.
     */
    public void setNet_style(String net_style) {
        this.net_style = net_style;
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }
}
