/*
 * Collects device, app and environment attributes once, when the object is built, and shares one
 * lazily created instance through get(). Most getters return the values captured then. getEuid,
 * getOAID and getImei instead query DeviceInfoUtils again on every call and store the result in
 * the field. Channel, location and wifi-only flags, the service list and the two update entities
 * start empty and are filled only through setters.
 */
package com.elveza.android.lib.tracking.core.data;

import android.os.Build;
import android.util.Log;

import com.elveza.android.device.MacAddressUtils;
import com.elveza.android.lib.tracking.core.TrackingConfig;
import com.elveza.android.lib.tracking.core.utils.AppContextProvider;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;

import java.util.List;
import java.util.Locale;

/**
 * 基础数据实体
 */
public class BasicInfoEntity extends BaseEntity {

    private String deviceId;

    private String androidId;

    private String euid;

    private String instanceID;

    private String deviceName;

    private String deviceModel;

    private String osVersion;

    private String imei;

    private String imei2;

    private String mac;

    private String bMac;

    private String serialNo;

    private String resolution;

    private String deviceScreen;

    private String productId;

    private String appVersion;

    private String channel;

    private String timezone;

    private String carrier;

    private String network;

    private String appName;

    private String deviceBrand;

    private String oaid;

    private String language;

    private String xPosed;

    private boolean isOpenLocation;

    private String sdkVersion;

    private boolean isWifiOnly;

    private List<String> serviceList;

    private TrackEvent updateInfoEntity;

    private UpdateSessionInfoEntity updateSessionInfoEntity;

    private static final String TAG = "eastmoneyTrack";

    /**
     * volatile is needed for the double-checked locking in get(), so another thread cannot see a
     * reference to an object whose constructor has not finished.
     */
    private static volatile BasicInfoEntity entity;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance; only the first to
     * enter assigns it.
     */
    public static BasicInfoEntity get() {
        if (entity == null) {
            synchronized (BasicInfoEntity.class) {
                if (entity == null) {
                    entity = new BasicInfoEntity();
                }
            }
        }
        return entity;
    }

    /**
     * All lookups share one try block, so the first one that throws ends the sequence: fields set
     * before it keep their values and every later field stays null. For example, if getImei
     * throws, imei2, mac, resolution and everything after it through xPosed stay null. The
     * exception is only logged at debug level, so construction never fails.
     */
    public BasicInfoEntity() {
        try {
            appVersion = DeviceInfoUtils.getAppVersionName();
            sdkVersion = "1.1.17.13";
            appName = DeviceInfoUtils.getAppName();
            // Copied from TrackingConfig.trackTag once, here; a later change to trackTag is not
            // seen unless setProductId is called.
            productId = TrackingConfig.trackTag;
            deviceId = DeviceInfoUtils.getDeviceUniqueId();
            androidId = DeviceInfoUtils.getAndroidId();
            instanceID = DeviceInfoUtils.getInstanceId();
            deviceName = Build.DEVICE;
            deviceModel = Build.MODEL;
            // The release string gets a prefix, so release "13" is stored as "Android 13".
            osVersion = "Android " + Build.VERSION.RELEASE;
            imei = DeviceInfoUtils.getImei();
            imei2 = DeviceInfoUtils.getTelephonyDeviceId();
            mac = MacAddressUtils.getMacAddress(AppContextProvider.getContext(), false);
            resolution = DeviceInfoUtils.getScreenResolution();
            serialNo = DeviceInfoUtils.getSerialNumber();
            deviceScreen = DeviceInfoUtils.getScreenOrientation();
            deviceBrand = DeviceInfoUtils.getBrand();
            carrier = DeviceInfoUtils.getCarrierName();
            timezone = DeviceInfoUtils.getTimeZoneInfo();
            // Only the language code of the default locale is kept, without the region, so a zh_CN
            // locale gives "zh".
            language = Locale.getDefault().getLanguage();
            // Stored as the string "1" or "0" rather than a boolean.
            xPosed = DeviceInfoUtils.isXposedInstalled() ? "1" : "0";
        } catch (Exception e) {
            Log.d(TAG, "Exception:" + e.getMessage());
        }
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * Each call queries DeviceInfoUtils again instead of returning the cached field. If the lookup
     * throws, null is returned while the field keeps its previous value, so the return value and
     * the field can differ.
     */
    public String getEuid() {

        try {
            euid = DeviceInfoUtils.getEuid();
            return euid;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Re-queried on every call, so a value stored through setOAID is overwritten by the next
     * successful call here. When the lookup throws, this returns null and the field keeps its last
     * value.
     */
    public String getOAID() {
        try {
            oaid = DeviceInfoUtils.getOaid();
            return oaid;
        } catch (Exception e) {
            return null;
        }
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
    }


    public String getInstanceID() {
        return instanceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Refreshes the value the constructor captured by querying again. On an exception it returns
     * null and leaves the earlier field value in place.
     */
    public String getImei() {
        try {
            imei = DeviceInfoUtils.getImei();
            return imei;
        } catch (Exception e) {
            return null;
        }
    }

    public String getImei2() {
        return imei2;
    }

    public String getMac() {
        return mac;
    }

    public String getbMac() {
        return bMac;
    }


    public String getSerialNo() {
        return serialNo;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDeviceScreen() {
        return deviceScreen;
    }

    public String getProductId() {
        return productId;
    }

    public String getAppVersion() {
        return appVersion;
    }


    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getNetwork() {
        return network;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns "1" or "0", or null if the constructor threw before it reached the xPosed check.
     */
    public String xPosed() {
        return xPosed;
    }

    public boolean isOpenLocation() {
        return isOpenLocation;
    }

    public void setOpenLocation(boolean openLocation) {
        isOpenLocation = openLocation;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setWifiOnly(boolean flag) {
        isWifiOnly = flag;
    }

    public boolean isWifiOnly() {
        return isWifiOnly;
    }

    public List<String> getServiceList() {
        return serviceList;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getServiceList.
     */
    public void setServiceList(List<String> serviceList) {
        this.serviceList = serviceList;
    }

    public TrackEvent getUpdateInfoEntity() {
        return updateInfoEntity;
    }

    public void setUpdateInfoEntity(TrackEvent updateInfoEntity) {
        this.updateInfoEntity = updateInfoEntity;
    }

    public UpdateSessionInfoEntity getUpdateSessionInfoEntity() {
        return updateSessionInfoEntity;
    }

    public void setUpdateSessionInfoEntity(UpdateSessionInfoEntity updateSessionInfoEntity) {
        this.updateSessionInfoEntity = updateSessionInfoEntity;
    }
}
