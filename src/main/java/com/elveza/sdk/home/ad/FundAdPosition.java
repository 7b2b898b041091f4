/*
 * Holds one fund ad slot as data with read-only accessors except for AdType. It reports itself as
 * position type 1 through IAdPosition, which is the type MarketAdResponse uses to search its fund
 * list.
 */
package com.elveza.sdk.home.ad;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

public class FundAdPosition implements IAdPosition {

    /**
     * Only AdType has a setter; no code in this class writes the other fields beyond their
     * defaults.
     */
    String AdType;
    String AdPositionCode;
    boolean IsShowMore;
    String MoreUrl;
    String ItemName;
    String ItemSubName;
    boolean IsShowBuyBtn;
    String BuyBtnText;
    String ItemSource;
    String ItemLabel;
    @Nullable
    List<AdItem> FundList;

    /**
     * Returned by getAdPositionType, and MarketAdResponse.getAdPosition with type 1 looks in the
     * list that holds these objects.
     */
    int dataType = 1;
    public String getBuyBtnText() {
        return BuyBtnText;
    }

    public String getMoreUrl() {
        return MoreUrl;
    }

    /**
     * Shows the more link only when the flag is set and MoreUrl is non-empty, so a flag without a
     * target yields false.
     */
    public boolean isShowMore() {
        return IsShowMore
                && !TextUtils.isEmpty(MoreUrl);
    }

    public String getItemSource() {
        return ItemSource;
    }

    public String getAdType() {
        return AdType;
    }

    public void setAdType(String adType) {
        AdType = adType;
    }

    public String getItemName() {
        return ItemName;
    }

    public boolean isShowBuyBtn() {
        return IsShowBuyBtn;
    }

    public String getItemSubName() {
        return ItemSubName;
    }

    public String getAdpositioncode() {
        return AdPositionCode;
    }

    public String getItemLabel() {
        return ItemLabel;
    }

    /**
     * May return null; check it before iterating.
     */
    @Nullable
    public List<AdItem> getFundList() {
        return FundList;
    }

    /**
     * Returns the same field as getAdpositioncode; this one satisfies the IAdPosition contract.
     */
    @Override
    public String getAdPositionCode() {
        return AdPositionCode;
    }

    @Override
    public int getAdPositionType() {
        return dataType;
    }

    /**
     * One fund entry in the slot, with string fields exposed only through getters.
     */
    public static class AdItem {

        String FundLabel;
        String FundUrl;
        String FundId;
        String FundName;
        String FundRate;
        String FundDesc;
        String FundRateDesc;
        String RateType;

        public String getFundLabel() {
            return FundLabel;
        }

        public String getFundUrl() {
            return FundUrl;
        }

        public String getFundDesc() {
            return FundDesc;
        }

        public String getFundName() {
            return FundName;
        }

        public String getFundId() {
            return FundId;
        }

        public String getFundRateDesc() {
            return FundRateDesc;
        }

        public String getRateType() {
            return RateType;
        }

        public String getFundRate() {
            return FundRate;
        }
    }
}
