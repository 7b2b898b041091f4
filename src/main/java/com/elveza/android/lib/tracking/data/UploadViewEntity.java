/*
 * Upload payload whose constructor fills the app and device fields from BasicInfoEntity,
 * DeviceInfoUtils, TrackBuilder and TrackingConfig. Each new instance therefore carries the app
 * name, versions, platform, package name, screen size and app code at creation time. appIdentity,
 * validateCode, sourceTag, pageTag and screenShotCode are left null for the caller to set.
 * viewTreeList starts as an empty list ready for entries.
 */
package com.elveza.android.lib.tracking.data;

import com.elveza.android.lib.tracking.core.data.BaseEntity;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;
import com.elveza.android.lib.tracking.TrackingConfig;
import com.elveza.android.lib.tracking.utils.TrackBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来上传的数据实体
 *
 */
public class UploadViewEntity extends BaseEntity {

    /**
     * app名称.
     */
    public String appName;

    /**
     * app版本号.
     */
    public String appVersionCode;

    /**
     * 平台，一般为Android
     */
    public String platform;

    /**
     * sdk的版本号
     */
    public String sdkVersionCode;
    /**
     * 当前平台的版本号
     */
    public String platformVersionCode;
    /**
     * app包名
     */
    public String appKey;

    /**
     * appCode
     */
    public String appCode;

    /**
     * 界面宽度（已用dp方式）
     */
    public int screenWidth;
    /**
     * 界面高度(已用dp方式)
     */
    public int screenHeight;

    /**
     * app的唯一标识
     */
    public String appIdentity;
    /**
     * 验证码
     */
    public String validateCode;
    /**
     * 源头标识：ACTIVITY或Fragment对象
     */
    public String sourceTag;
    /**
     * 当前界面的类名
     */
    public String pageTag;
    /**
     * 界面快照编码
     */
    public String screenShotCode;

    /**
     * viewId和转化后的数据
     */
    public List<TrackViewEntity> viewTreeList = new ArrayList<>();

    public UploadViewEntity() {
        BasicInfoEntity basicInfoEntity = BasicInfoEntity.get();
        this.appName = basicInfoEntity.getAppName();
        this.appVersionCode = basicInfoEntity.getAppVersion();
        // Platform is set to the fixed text "ANDROID".
        this.platform = "ANDROID";
        this.sdkVersionCode = basicInfoEntity.getSdkVersion();
        this.platformVersionCode = basicInfoEntity.getOsVersion();
        this.appKey = DeviceInfoUtils.getPackageName2();
        // Width and height start from the display size in dp and pass through
        // TrackBuilder.scaleValue with the shared scale factor before being stored.
        this.screenWidth = TrackBuilder.scaleValue(DeviceInfoUtils.getDisplayWidthDp(), TrackBuilder.getScaleFactor());
        this.screenHeight = TrackBuilder.scaleValue(DeviceInfoUtils.getDisplayHeightDp(), TrackBuilder.getScaleFactor());
        // The configured product code is used unless CommonUtils.isBlank rejects it (null,
        // whitespace or the text "null"), in which case the package name is used instead, e.g. a
        // productCode of "  " gives the package name.
        this.appCode = CommonUtils.isBlank(TrackingConfig.productCode) ? DeviceInfoUtils.getPackageName2() : TrackingConfig.productCode;
    }
}
