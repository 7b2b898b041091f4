/*
 * Describes a request for scoring rules and the response that returns them as a list of
 * StrategyBean entries. Req carries the same string fields as AddNewsDetailTaskScore.Req plus
 * UserId. Resp wraps the list with Status, Msg, OSN and an untyped Stack. Single StrategyBean
 * values are what NewsCacheHelper stores and reads per id under news_task_strategy_config.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNewsDetailTaskStrategy {

    public static class Resp {

        /**
         * Null, not empty, when the JSON has no Data key, so callers must check it before
         * iterating.
         */
        @SerializedName("Data")
        private List<StrategyBean> Data;
        @SerializedName("Stack")
        private Object Stack;
        /**
         * Declared int, so Gson leaves it at 0 when the key is absent, and a 0 status can't be
         * told apart from a missing one.
         */
        @SerializedName("Status")
        private int Status;
        @SerializedName("Msg")
        private String Msg;
        @SerializedName("OSN")
        private String OSN;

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

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public Object getStack() {
            return Stack;
        }

        public void setStack(Object Stack) {
            this.Stack = Stack;
        }

        public List<StrategyBean> getData() {
            return Data;
        }

        public void setData(List<StrategyBean> Data) {
            this.Data = Data;
        }

    }

    /**
     * One scoring rule made of four ints, each 0 when its key is missing, so an absent IsUse reads
     * the same as an explicit 0. NewsCacheHelper.saveNewsTaskStrategy caches the whole object as
     * it is.
     */
    public static class StrategyBean {

        @SerializedName("ReasonID")
        private int ReasonID;
        @SerializedName("Times")
        private int Times;
        @SerializedName("TaskScore")
        private int TaskScore;
        @SerializedName("IsUse")
        private int IsUse;

        public void setTaskScore(int taskScore) {
            TaskScore = taskScore;
        }

        public int getReasonID() {
            return ReasonID;
        }

        public void setReasonID(int ReasonID) {
            this.ReasonID = ReasonID;
        }

        public int getTimes() {
            return Times;
        }

        public void setTimes(int Times) {
            this.Times = Times;
        }

        public int getTaskScore() {
            return TaskScore;
        }

        public int getIsUse() {
            return IsUse;
        }

        public void setIsUse(int IsUse) {
            this.IsUse = IsUse;
        }
    }

    /**
     * Unlike Resp and StrategyBean, these fields have no SerializedName, so under Gson's default
     * naming their names double as keys. All of them are strings.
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
        /**
         * The only field this request has beyond AddNewsDetailTaskScore.Req.
         */
        String UserId;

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

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }
    }
}
