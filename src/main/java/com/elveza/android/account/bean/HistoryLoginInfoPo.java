package com.elveza.android.account.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The account's login history as the security center receives it: one item per login.
 */
public class HistoryLoginInfoPo {

    private String uid;
    private List<Item> loginHistoryList;

    public String getUid() {
        return uid;
    }

    public List<Item> getLoginHistoryList() {
        return loginHistoryList;
    }

    public static class Item implements Serializable {
        /** "yyyy-MM-dd HH:mm:ss" */
        private String loginTime;
        private String operationText;
        private String productTypeCN;
        private String deviceModel;
        private String deviceModelFullName;
        /** the login's client IP */
        private String cip;
        private String cipRegion;
        private String lastLoginIPRegion;

        public String getLoginTime() {
            return loginTime;
        }

        public String getOperationText() {
            return operationText;
        }

        public String getProductTypeCN() {
            return productTypeCN;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getDeviceModelFullName() {
            return deviceModelFullName;
        }

        public String getCip() {
            return cip;
        }

        public String getCipRegion() {
            return cipRegion;
        }

        public String getLastLoginIPRegion() {
            return lastLoginIPRegion;
        }
    }
}
