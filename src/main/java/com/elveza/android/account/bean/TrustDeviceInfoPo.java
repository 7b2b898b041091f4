package com.elveza.android.account.bean;

import java.util.List;

/**
 * The devices the account trusts, as the security center receives and caches them.
 */
public class TrustDeviceInfoPo {

    private String uid;
    private List<Item> devices;

    public String getUid() {
        return uid;
    }

    public List<Item> getDevices() {
        return devices;
    }

    public static class Item {
        private String uniqueid;
        private String dModel;
        private String dModelFullName;
        private String dAlias;
        private String version;
        private String productType;
        private String deviceType;
        private String inTime;
        private String lastActTime;
        /** "yyyy-MM-dd HH:mm:ss", or "——" when unknown */
        private String lastLoginTime;
        private String lastLoginIp;
        private String lastLoginIPRegion;

        public String getUniqueid() {
            return uniqueid;
        }

        public void setUniqueid(String uniqueid) {
            this.uniqueid = uniqueid;
        }

        public String getdModel() {
            return dModel;
        }

        public void setdModel(String dModel) {
            this.dModel = dModel;
        }

        public String getdModelFullName() {
            return dModelFullName;
        }

        public void setdModelFullName(String dModelFullName) {
            this.dModelFullName = dModelFullName;
        }

        public String getdAlias() {
            return dAlias;
        }

        public void setdAlias(String dAlias) {
            this.dAlias = dAlias;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setInTime(String inTime) {
            this.inTime = inTime;
        }

        public void setLastActTime(String lastActTime) {
            this.lastActTime = lastActTime;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setLastLoginIp(String lastLoginIp) {
            this.lastLoginIp = lastLoginIp;
        }

        public String getLastLoginIPRegion() {
            return lastLoginIPRegion;
        }

        public void setLastLoginIPRegion(String lastLoginIPRegion) {
            this.lastLoginIPRegion = lastLoginIPRegion;
        }
    }
}
