/*
 * Flat request record for an event on a content item, written with snake_case keys. It covers
 * device and network identity, the item's id, type, subtype and origin, client OS and package,
 * publish time, request id, source, user id, event type and collect mode. Callers set fields one
 * by one through setters, and only collectMode starts with a non-default value.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

public class NewsDetailUploadReadRecordReq {

    /**
     * Plain int constants from 1 to 5. infoType is an ordinary int, so nothing here limits it to
     * these values.
     */
    public final static int TYPE_NEWS = 1;
    public final static int TYPE_NOTICE = 2;
    public final static int TYPE_REPORT = 3;
    public final static int TYPE_CFH = 4;
    public final static int TYPE_GB = 5;

    /**
     * Under Gson's default settings, String fields left null are dropped from the output, while
     * the int fields always appear.
     */
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("info_id")
    private String infoId;
    /**
     * infoSubType, infoType, source and eventType are primitives, so when left unset they are
     * written as 0 rather than left out.
     */
    @SerializedName("info_subtype")
    private int infoSubType;
    @SerializedName("info_type")
    private int infoType;
    @SerializedName("ip")
    private String ip;
    @SerializedName("mac")
    private String mac;
    @SerializedName("orig_id")
    private String origId;
    @SerializedName("os_name")
    private String osName;
    @SerializedName("os_ver")
    private String osVer;
    @SerializedName("pc_token")
    private String pcToken;
    @SerializedName("pkg_name")
    private String pkgName;
    @SerializedName("pkg_ver")
    private String pkgVer;
    /**
     * A String, so whatever time format the caller supplies passes through unchanged.
     */
    @SerializedName("pub_time")
    private String pubTime;
    @SerializedName("req_id")
    private String reqId;
    @SerializedName("source")
    private int source;
    @SerializedName("uid")
    private String uid;
    @SerializedName("event_type")
    private int eventType;
    /**
     * Starts at 1, not 0. Because the class has an implicit no-arg constructor, Gson keeps this
     * value when the JSON lacks collect_mode, and a new instance sends 1 until setCollectMode
     * changes it.
     */
    @SerializedName("collect_mode")
    private int collectMode = 1;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public int getInfoSubType() {
        return infoSubType;
    }

    public void setInfoSubType(int infoSubType) {
        this.infoSubType = infoSubType;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOrigId() {
        return origId;
    }

    public void setOrigId(String origId) {
        this.origId = origId;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getPcToken() {
        return pcToken;
    }

    public void setPcToken(String pcToken) {
        this.pcToken = pcToken;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgVer() {
        return pkgVer;
    }

    public void setPkgVer(String pkgVer) {
        this.pkgVer = pkgVer;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getCollectMode() {
        return collectMode;
    }

    public void setCollectMode(int collectMode) {
        this.collectMode = collectMode;
    }
}
