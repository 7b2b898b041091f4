/*
 * Single feed item for types 1600 and 1800 with seven nullable string fields filled from JSON by
 * Gson. It exposes only getters. equals and hashCode cover all seven fields on top of the
 * superclass ones. Two items match only when every string matches, and a null field matches only
 * null.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import org.json.JSONObject;

@FlowItemType(value = {1600, 1800})
public class PortfolioStyleItem extends BaseFlowItem {

    @Nullable String stkName;
    @Nullable String totalRate;
    @Nullable String zuheName;
    @Nullable String zjzh;
    @Nullable String mmbz;
    @Nullable String userid;
    @Nullable String jumpurl;

    @Nullable public String getStkName() {
        return stkName;
    }

    @Nullable public String getTotalRate() {
        return totalRate;
    }

    @Nullable public String getZuheName() {
        return zuheName;
    }

    @Nullable public String getZjzh() {
        return zjzh;
    }

    @Nullable public String getMmbz() {
        return mmbz;
    }

    @Nullable public String getUserid() {
        return userid;
    }

    @Nullable public String getJumpurl() {
        return jumpurl;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        PortfolioStyleItem that = (PortfolioStyleItem) o;

        if (stkName != null ? !stkName.equals(that.stkName) : that.stkName != null) return false;
        if (totalRate != null ? !totalRate.equals(that.totalRate) : that.totalRate != null) return false;
        if (zuheName != null ? !zuheName.equals(that.zuheName) : that.zuheName != null) return false;
        if (zjzh != null ? !zjzh.equals(that.zjzh) : that.zjzh != null) return false;
        if (mmbz != null ? !mmbz.equals(that.mmbz) : that.mmbz != null) return false;
        if (userid != null ? !userid.equals(that.userid) : that.userid != null) return false;
        return jumpurl != null ? jumpurl.equals(that.jumpurl) : that.jumpurl == null;
    }

    @Override public int hashCode() {
        // Starts from the superclass hash and folds in each field in the order equals checks them,
        // with null counting as 0.
        int result = super.hashCode();
        result = 31 * result + (stkName != null ? stkName.hashCode() : 0);
        result = 31 * result + (totalRate != null ? totalRate.hashCode() : 0);
        result = 31 * result + (zuheName != null ? zuheName.hashCode() : 0);
        result = 31 * result + (zjzh != null ? zjzh.hashCode() : 0);
        result = 31 * result + (mmbz != null ? mmbz.hashCode() : 0);
        result = 31 * result + (userid != null ? userid.hashCode() : 0);
        result = 31 * result + (jumpurl != null ? jumpurl.hashCode() : 0);
        return result;
    }

    @Override public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        // Builds a new instance from the JSON text and wraps whatever fromJson returns in a
        // one-element array. Unlike the list-style items, it makes no emptiness check.
        PortfolioStyleItem portfolioStyleItem = JsonUtil2.fromJson(jsonObject.toString(), PortfolioStyleItem.class);
        return new BaseFlowItem[]{portfolioStyleItem};
    }
}
