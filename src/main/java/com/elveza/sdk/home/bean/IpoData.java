/*
 * Value bean for one IPO subscription row: six nullable string fields with read-only getters.
 * Equality and hashing both cover all six fields and treat two nulls as equal, so lists of rows
 * can be compared by content in IpoStyleItem.equals.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

public class IpoData {

    /*股票代码*/
    @Nullable
    String stockCode;
    /*股票简称*/
    @Nullable
    String stockAbbr;
    /*网上申购数量上限*/
    @Nullable
    String onlineAppNumUpLim;
    /*网上发行总数*/
    @Nullable
    String onlineIssueTotal;
    /*发行价格*/
    @Nullable
    String issuePrice;
    /*申购代码*/
    @Nullable
    String applyCode;

    @Nullable
    public String getStockCode() {
        return stockCode;
    }

    @Nullable
    public String getStockAbbr() {
        return stockAbbr;
    }

    @Nullable
    public String getOnlineAppNumUpLim() {
        return onlineAppNumUpLim;
    }

    @Nullable
    public String getOnlineIssueTotal() {
        return onlineIssueTotal;
    }

    @Nullable
    public String getIssuePrice() {
        return issuePrice;
    }

    @Nullable
    public String getApplyCode() {
        return applyCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals an IpoData, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        IpoData ipoData = (IpoData) o;

        // Each field check is null-safe: null matches only null, and otherwise String.equals
        // decides.
        if (stockCode != null ? !stockCode.equals(ipoData.stockCode) : ipoData.stockCode != null)
            return false;
        if (stockAbbr != null ? !stockAbbr.equals(ipoData.stockAbbr) : ipoData.stockAbbr != null)
            return false;
        if (onlineAppNumUpLim != null ? !onlineAppNumUpLim.equals(ipoData.onlineAppNumUpLim) : ipoData.onlineAppNumUpLim != null)
            return false;
        if (onlineIssueTotal != null ? !onlineIssueTotal.equals(ipoData.onlineIssueTotal) : ipoData.onlineIssueTotal != null)
            return false;
        if (issuePrice != null ? !issuePrice.equals(ipoData.issuePrice) : ipoData.issuePrice != null)
            return false;
        return applyCode != null ? applyCode.equals(ipoData.applyCode) : ipoData.applyCode == null;
    }

    @Override
    public int hashCode() {
        // Folds the same six fields that equals uses, with multiplier 31 and null counting as 0,
        // so equal objects always hash equally. Example: with only stockCode = "A" set, the start
        // is 65, and five multiplications by 31 give 65 × 28629151 = 1860894815. Longer strings
        // make the int overflow and wrap, which hashing tolerates.
        int result = stockCode != null ? stockCode.hashCode() : 0;
        result = 31 * result + (stockAbbr != null ? stockAbbr.hashCode() : 0);
        result = 31 * result + (onlineAppNumUpLim != null ? onlineAppNumUpLim.hashCode() : 0);
        result = 31 * result + (onlineIssueTotal != null ? onlineIssueTotal.hashCode() : 0);
        result = 31 * result + (issuePrice != null ? issuePrice.hashCode() : 0);
        result = 31 * result + (applyCode != null ? applyCode.hashCode() : 0);
        return result;
    }
}
