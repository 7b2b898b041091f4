/*
 * Serializable base for items that carry security data: a code, name, market and share-limit flag
 * read by Gson from the JSON, plus parentChg. Callers can use either the public fields or the
 * getters and setters, which read and write the same fields.
 */
package com.elveza.service.cfh.bean;

import com.elveza.service.cfh.bean.base.UserInfoBase;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HqDataBean extends UserInfoBase implements Serializable{
        @SerializedName(value = "securityCode")
        public String securityCode;
        @SerializedName(value = "market")
        public int market;
        @SerializedName(value = "securityName")
        public String securityName;
        @SerializedName(value = "isLimitShare")
        public boolean isLimitShare;
        /**
         * Private and unannotated, so outside code reaches it only through the accessors; Gson
         * still fills it from a parentChg key under the default naming policy.
         */
        private double parentChg;

        public double getParentChg() {
                return parentChg;
        }

        public void setParentChg(double parentChg) {
                this.parentChg = parentChg;
        }

        public String getSecurityName() {
                return securityName;
        }

        public void setSecurityName(String securityName) {
                this.securityName = securityName;
        }

        public String getSecurityCode() {
                return securityCode;
        }

        public void setSecurityCode(String securityCode) {
                this.securityCode = securityCode;
        }

        public int getMarket() {
                return market;
        }

        public void setMarket(int market) {
                this.market = market;
        }
}
