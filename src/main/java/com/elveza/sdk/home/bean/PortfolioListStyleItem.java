/*
 * Feed item for type 1700 holding a title and a list of PortfolioData rows parsed from JSON with
 * Gson. parseItem returns null instead of an array when an item has neither a title nor any rows.
 * lastPosition and offset are mutable state changed through setters and are left out of equals and
 * hashCode, so updating them never changes equality. Two items compare their rows element by
 * element through PortfolioData.equals.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import java.util.List;

import org.json.JSONObject;

@FlowItemType(value = 1700)
public class PortfolioListStyleItem extends BaseFlowItem {

    @Nullable
    String title;

    @Nullable
    List<PortfolioData> rows;

    /**
     * Together with offset, kept outside equality, unlike title and rows.
     */
    int lastPosition;
    int offset;

    @Nullable public String getTitle() {
        return title;
    }

    @Nullable public List<PortfolioData> getRows() {
        return rows;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        PortfolioListStyleItem that = (PortfolioListStyleItem) o;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        // List equality is order-sensitive, so the same rows in a different order make two items
        // unequal.
        return rows != null ? rows.equals(that.rows) : that.rows == null;
    }

    @Override public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (rows != null ? rows.hashCode() : 0);
        return result;
    }

    @Override public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        PortfolioListStyleItem portfolioListStyleItem = JsonUtil2.fromJson(jsonObject.toString(), PortfolioListStyleItem.class);
        // The null check covers a failed parse. An item survives when it has either a non-empty
        // title or a non-empty rows list. Example: title "" with one row is kept, while title null
        // with rows [] returns null.
        if (portfolioListStyleItem == null
                || (TextUtils.isEmpty(portfolioListStyleItem.getTitle()) && CollectionUtils.isEmpty(portfolioListStyleItem.getRows()))) {
            return null;
        }
        return new BaseFlowItem[]{portfolioListStyleItem};
    }

    /**
     * One row of the list. All seven fields, infoType included, take part in equals and hashCode.
     */
    public static class PortfolioData {
        @Nullable String rateTitle;
        int infoType;
        @Nullable String ykRate;
        @Nullable String zuheName;
        @Nullable String zjzh;
        @Nullable String rateForApp;
        @Nullable String zuheDisc;

        @Nullable public String getRateTitle() {
            return rateTitle;
        }

        @Nullable public String getYkRate() {
            return ykRate;
        }

        @Nullable public String getZuheName() {
            return zuheName;
        }

        @Nullable public String getZjzh() {
            return zjzh;
        }

        @Nullable public String getRateForApp() {
            return rateForApp;
        }

        @Nullable public String getZuheDisc() {
            return zuheDisc;
        }

        /**
         * Does not call super.equals, since this class extends Object directly. The getClass check
         * means a subclass instance never equals a plain PortfolioData.
         */
        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PortfolioData that = (PortfolioData) o;

            if (infoType != that.infoType) return false;
            if (rateTitle != null ? !rateTitle.equals(that.rateTitle) : that.rateTitle != null)
                return false;
            if (ykRate != null ? !ykRate.equals(that.ykRate) : that.ykRate != null) return false;
            if (zuheName != null ? !zuheName.equals(that.zuheName) : that.zuheName != null) return false;
            if (zjzh != null ? !zjzh.equals(that.zjzh) : that.zjzh != null) return false;
            if (rateForApp != null ? !rateForApp.equals(that.rateForApp) : that.rateForApp != null)
                return false;
            return zuheDisc != null ? zuheDisc.equals(that.zuheDisc) : that.zuheDisc == null;
        }

        @Override public int hashCode() {
            // Starts from rateTitle and folds in the same fields as equals with 31, so equal rows
            // give equal hashes.
            int result = rateTitle != null ? rateTitle.hashCode() : 0;
            result = 31 * result + infoType;
            result = 31 * result + (ykRate != null ? ykRate.hashCode() : 0);
            result = 31 * result + (zuheName != null ? zuheName.hashCode() : 0);
            result = 31 * result + (zjzh != null ? zjzh.hashCode() : 0);
            result = 31 * result + (rateForApp != null ? rateForApp.hashCode() : 0);
            result = 31 * result + (zuheDisc != null ? zuheDisc.hashCode() : 0);
            return result;
        }
    }
}
