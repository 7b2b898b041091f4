package com.elveza.android.lib.h5.model;

/**
 * 交给H5的应用和设备信息
 */
public class AppInfo extends BaseH5JsonInfo {
    public String appversion;
    public String versionCode;
    public String appname;
    public String mobileimei;
    public String mobilemac;
    public String ProductType;
    public String uniqueId;
    public String mobile;
    public String network;
}
