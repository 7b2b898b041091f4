/*
 * Mutable bean for device and app details: operating system, product type, app version, device
 * model and type, unique id and channel id. It is filled either through the six-argument
 * constructor or through the setters.
 */
package com.elveza.android.kaihu.entity;

public class DeviceInfo {
    // 操作系统编码名
    private String Sys;
    // 证券应用的所属平台编码名
    private String ProductType;
    // 证券应用的版本
    private String Version;

    // 手机型号
    private String DeviceModel;
    // 手机硬件型号
    private String DeviceType;


    // 设备唯一标识
    private String UniqueID;

    // 渠道ID
    private String ChannelID;

    public void setDeviceModel(String DeviceModel) {
        this.DeviceModel = DeviceModel;
    }

    public void setDeviceType(String DeviceType) {
        this.DeviceType = DeviceType;
    }

    public void setProductType(String ProductType) {
        this.ProductType = ProductType;
    }

    public void setSys(String sys) {
        Sys = sys;
    }

    public void setUniqueID(String uniqueID) {
        UniqueID = uniqueID;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getProductType() {
        return ProductType;
    }

    public String getSys() {
        return Sys;
    }

    public String getUniqueID() {
        return UniqueID;
    }

    public String getVersion() {
        return Version;
    }

    public String getChannelID() {
        return ChannelID;
    }

    public void setChannelID(String channelID) {
        this.ChannelID = channelID;
    }

    /**
     * Sets every field except ChannelID, which stays null until setChannelID is called. The
     * parameter order puts deviceType before deviceModel, the reverse of the field declarations,
     * so swapping the two arguments at a call site silently swaps the values.
     */
    public DeviceInfo(String sys, String productType, String version, String deviceType, String deviceModel, String uniqueID) {
        Sys = sys;
        ProductType = productType;
        Version = version;
        DeviceType = deviceType;
        DeviceModel = deviceModel;
        UniqueID = uniqueID;
    }

    /**
     * Leaves all seven fields null, so callers must fill them through the setters.
     */
    public DeviceInfo() {

    }
}
