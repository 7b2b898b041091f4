/*
 * Request body that puts its parameters under a single "args" object, on top of whatever
 * NewsBaseReq adds. ArgsBean holds a column code, a condition string and a page size, plus ids for
 * the user, the device and two separate fund logins. Callers fill an ArgsBean through its setters
 * and attach it with setArgs before the request is serialized.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

public class HomeMarketGMListReq extends NewsBaseReq {

    /**
     * Stays null until setArgs is called. Under Gson's default settings a null field is left out,
     * so the "args" key would be absent entirely.
     */
    @SerializedName("args")
    private ArgsBean args;

    public ArgsBean getArgs() {
        return args;
    }

    public void setArgs(ArgsBean args) {
        this.args = args;
    }

    public static class ArgsBean {

        @SerializedName("columnCode")
        private String columnCode;
        @SerializedName("condition")
        private String condition;
        /**
         * Primitive ints and booleans can't be null, so an unset pageSize is sent as 0 and unset
         * flags as false instead of being left out.
         */
        @SerializedName("pageSize")
        private int pageSize;
        @SerializedName("isReload")
        private boolean isReload;
        @SerializedName("fundId")
        private String fundId;
        /**
         * fundId pairs with fundLogin, and hkFundId pairs with hkFundLogin. The two pairs are
         * independent.
         */
        @SerializedName("fundLogin")
        private boolean fundLogin;
        @SerializedName("hkFundId")
        private String hkFundId;
        @SerializedName("hkFundLogin")
        private boolean hkFundLogin;
        @SerializedName("uid")
        private String uid;
        @SerializedName("deviceId")
        private String deviceId;

        public String getColumnCode() {
            return columnCode;
        }

        public void setColumnCode(String columnCode) {
            this.columnCode = columnCode;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * The written key is still "isReload", because Gson reads the field and its annotation,
         * not the getter's name.
         */
        public boolean isIsReload() {
            return isReload;
        }

        public void setIsReload(boolean isReload) {
            this.isReload = isReload;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getFundId() {
            return fundId;
        }

        public void setFundId(String fundId) {
            this.fundId = fundId;
        }

        public boolean isFundLogin() {
            return fundLogin;
        }

        public void setFundLogin(boolean fundLogin) {
            this.fundLogin = fundLogin;
        }

        public String getHkFundId() {
            return hkFundId;
        }

        public void setHkFundId(String hkFundId) {
            this.hkFundId = hkFundId;
        }

        public boolean isHkFundLogin() {
            return hkFundLogin;
        }

        public void setHkFundLogin(boolean hkFundLogin) {
            this.hkFundLogin = hkFundLogin;
        }
    }
}
