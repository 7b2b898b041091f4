/*
 * Shows one single-image ad in the feed. parseItem turns the JSON into a new item that keeps the
 * whole ad list and shows its first entry. permissionFilter later narrows that list through
 * ImageAdFilter and either drops the item or picks a random remaining ad as the shown one, so it
 * depends on setFullList having run first. getLogEventMap adds the shown ad's title length to the
 * map the parent class fills.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.PermissionFilterableItem;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.elveza.sdk.home.ImageAdFilter;
import com.elveza.sdk.home.ad.AdEidHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * des:单图广告
 * <p>
 */
@FlowItemType(value = {2002, 2005})
public class SingleImageAdStyleItem extends BaseFlowItem implements PermissionFilterableItem {
    // The ad currently shown: the first parsed ad at first, then replaced by the random pick in
    // permissionFilter.
    @Nullable
    ImageAdData data;
    // Every candidate ad from the payload, kept so permissionFilter can choose again from the full
    // set instead of only the shown ad.
    List<ImageAdData> fullList;

    @Nullable
    public ImageAdData getData() {
        return data;
    }

    public void setFullList(List<ImageAdData> fullList) {
        this.fullList = fullList;
    }

    public void setData(@Nullable ImageAdData data) {
        this.data = data;
    }

    @Override
    public boolean isSupportRemove() {
        return false;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SingleImageAdStyleItem that = (SingleImageAdStyleItem) o;

        // orderNumbers comes from the parent class, and hashCode mixes the same two fields, so
        // equal items hash equally; fullList takes no part in equality.
        if (orderNumbers != null ? !orderNumbers.equals(that.orderNumbers) : that.orderNumbers != null) return false;
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (orderNumbers != null ? orderNumbers.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject dataJson) {
        // Returns null rather than an empty array when parsing fails or the ad list is empty, so
        // callers must treat null as "no item".
        ImageAdResult result = JsonUtil2.fromJson(dataJson.toString(), ImageAdResult.class);
        if (result != null && !CollectionUtils.isEmpty(result.getAdlist())) {
            SingleImageAdStyleItem item = new SingleImageAdStyleItem();
            item.setFullList(result.getAdlist());
            item.setData(result.getAdlist().get(0));
            return new BaseFlowItem[]{item};
        }
        return null;
    }

    @Override
    public BaseFlowItem permissionFilter() {

        // An empty filtered list drops the item, and so does a list AdEidHelper marks as
        // show-only-once; only otherwise is a random ad chosen and this same instance returned.
        List<ImageAdData> list = ImageAdFilter.filter(fullList);
        if (!CollectionUtils.isEmpty(list)) {

            if (AdEidHelper.isShowOnlyOnceList(list)) {
                return null;
            } else {
                setData(AdEidHelper.getRandomImageAdData(list));
                return this;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public Map<String, Object> getLogEventMap(int channelCode) {
        super.getLogEventMap(channelCode);
        if (data != null && data.getTitle() != null) {
            // The key is the same string as RecLogEventKeys.KEY_LETTER_NUM; a title of "abc" logs
            // 3, counted in UTF-16 chars.
            mLogContentsMap.put("letterNum", data.getTitle().length());
        }
        return mLogContentsMap;
    }
}
