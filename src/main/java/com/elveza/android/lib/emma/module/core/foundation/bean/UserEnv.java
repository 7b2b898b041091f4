package com.elveza.android.lib.emma.module.core.foundation.bean;

import android.support.annotation.Keep;

@Keep
public class UserEnv {
    /**** 系统信息 ****/
    public double screenWidth; // 屏幕宽高
    public double screenHeight;
    public double pixelRatio;
    public double statusBarHeight; // 状态栏的高度
    public double navigationBarHeight; // 导航栏高度
    public String language; // 设置的语言
    public String version; // 版本号
    public String system; // 操作系统及版本
    public String platform; // 客户端平台
    public String brand; // 设备品牌
    public String model; // 设备型号
    public double safeAreaLeft; // 安全区域
    public double safeAreaRight; // 安全区域
    public double safeAreaTop; // 安全区域
    public double safeAreaBottom; // 安全区域
    public double windowWidth; // 可使用窗口宽度
    public double windowHeight; // 可使用窗口高度
    public double fontSizeSetting; // 用户字体大小
    public String theme; // 系统当前主题
    public String SDKVersion; // 客户端基础库版本
    /**
     * Stays -1 unless a performance level is assigned.
     */
    public int benchmarkLevel = -1; // 设备性能等级
    /**** 应用信息 ****/
    public boolean albumAuthorized; // 相册是否授权
    public boolean bluetoothEnabled; // 蓝牙的系统开关
    public boolean cameraAuthorized; // 摄像头是否授权
    public boolean locationAuthorized; // 地理位置是否授权
    public boolean locationEnabled; // 地理位置的系统开关
    public boolean microphoneAuthorized; // 麦克风是否授权
    public boolean notificationAlertAuthorized; // 通知提醒是否授权
    public boolean notificationAuthorized; // 消息通知是否授权
    public boolean notificationBadgeAuthorized; // 通知角标是否授权
    public boolean notificationSoundAuthorized; // 通知声音是否授权
    public boolean wifiEnabled; // Wi-Fi 的系统开关

    /**** 自定义信息 ****/
    public String USER_DATA_PATH;
    /**
     * Holds "1.0.0" unless it is overwritten.
     */
    public String nativeSdkVersion = "1.0.0";
    public String hostProduct;
    public String hostProductFlavor;

}
