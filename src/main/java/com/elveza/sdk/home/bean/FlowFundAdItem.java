/*
 * Fund-advertising feed card with three nested subclasses, tagged with flow item types 3901, 3902
 * and 3903. All three share one parsing rule: the whole item JSON is mapped onto a FundAdPosition,
 * which is then wrapped in a fresh instance of the same subclass. A caller tells the three forms
 * apart only by their class. The outer class carries no type tag and does not override parseItem.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.ad.FundAdPosition;
import com.elveza.sdk.home.FlowItemType;

import org.json.JSONObject;

/**
 * Description: 基金广告 <br>
 *
 */
public class FlowFundAdItem extends BaseFlowItem {

    FundAdPosition fundAdPosition;

    public void setFundAdPosition(FundAdPosition fundAdPosition) {
        this.fundAdPosition = fundAdPosition;
    }

    public FundAdPosition getFundAdPosition() {
        return fundAdPosition;
    }

    @FlowItemType(value = 3901)
    public static class SingleCard extends FlowFundAdItem {

        @Override
        public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
            FundAdPosition fap = JsonUtil2.fromJson(jsonObject.toString(), FundAdPosition.class);
            // A null mapping gives a null return rather than an empty array; the two sibling
            // classes behave the same way.
            if (fap != null) {
                SingleCard item = new SingleCard();
                item.setFundAdPosition(fap);
                return new BaseFlowItem[]{item};
            }
            return null;
        }

    }

    @FlowItemType(value = 3902)
    public static class VerticalList extends FlowFundAdItem {

        @Override
        public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
            FundAdPosition fap = JsonUtil2.fromJson(jsonObject.toString(), FundAdPosition.class);
            if (fap != null) {
                VerticalList item = new VerticalList();
                item.setFundAdPosition(fap);
                return new BaseFlowItem[]{item};
            }
            return null;
        }

    }

    @FlowItemType(value = 3903)
    public static class HorizontalList extends FlowFundAdItem {

        @Override
        public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
            FundAdPosition fap = JsonUtil2.fromJson(jsonObject.toString(), FundAdPosition.class);
            if (fap != null) {
                HorizontalList item = new HorizontalList();
                item.setFundAdPosition(fap);
                return new BaseFlowItem[]{item};
            }
            return null;
        }

    }

}
