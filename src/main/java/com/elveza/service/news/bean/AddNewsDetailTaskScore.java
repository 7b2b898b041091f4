/*
 * Holds a request shape and a response shape as nested static classes, named by callers as
 * AddNewsDetailTaskScore.Req and .Resp. Req is filled through setters with device, OS, app and
 * reason values, all as strings. Resp is read back through getters after parsing. The OSN field is
 * the only one the two sides share.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

public class AddNewsDetailTaskScore {

    /**
     * Each SerializedName repeats its field name exactly, so the JSON keys are these capitalised
     * names. Status is a String here, while GetNewsDetailTaskStrategy.Resp reads Status as an int.
     */
    public static class Resp {

        @SerializedName("OSN")
        String OSN;
        @SerializedName("Msg")
        String Msg;
        @SerializedName("Status")
        String Status;
        /**
         * Typed as Object, so Gson fills it with its generic form of whatever JSON arrives: maps,
         * lists, strings or doubles. Callers must inspect or cast it before use.
         */
        @SerializedName("Data")
        Object Data;

        public String getOSN() {
            return OSN;
        }

        public void setOSN(String OSN) {
            this.OSN = OSN;
        }

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String Msg) {
            this.Msg = Msg;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public Object getData() {
            return Data;
        }

        public void setData(Object Data) {
            this.Data = Data;
        }
    }

    /**
     * No field has SerializedName, so under Gson's default naming each key is the field name as
     * written, capitals included. Every value, flags and ids alike, is a String and stays null
     * until its setter is called.
     */
    public static class Req {
        String OsName;
        String AppType;
        String ReasonId;
        String IsRecommend;
        String DeviceId;
        String OsVersion;
        String OSN;
        String DeviceModel;
        String AppId;

        public String getOsName() {
            return OsName;
        }

        public void setOsName(String OsName) {
            this.OsName = OsName;
        }

        public String getAppType() {
            return AppType;
        }

        public void setAppType(String AppType) {
            this.AppType = AppType;
        }

        public String getReasonId() {
            return ReasonId;
        }

        public void setReasonId(String ReasonId) {
            this.ReasonId = ReasonId;
        }

        public String getIsRecommend() {
            return IsRecommend;
        }

        public void setIsRecommend(String IsRecommend) {
            this.IsRecommend = IsRecommend;
        }

        public String getDeviceId() {
            return DeviceId;
        }

        public void setDeviceId(String DeviceId) {
            this.DeviceId = DeviceId;
        }

        public String getOsVersion() {
            return OsVersion;
        }

        public void setOsVersion(String OsVersion) {
            this.OsVersion = OsVersion;
        }

        public String getOSN() {
            return OSN;
        }

        public void setOSN(String OSN) {
            this.OSN = OSN;
        }

        public String getDeviceModel() {
            return DeviceModel;
        }

        public void setDeviceModel(String DeviceModel) {
            this.DeviceModel = DeviceModel;
        }

        public String getAppId() {
            return AppId;
        }

        public void setAppId(String AppId) {
            this.AppId = AppId;
        }
    }
}
