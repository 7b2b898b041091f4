/*
 * Feed ad item of types 2001 and 2004 that holds the full list of ImageAdData and one selected
 * entry, kept in data. parseItem builds an item from an ImageAdResult with the first ad selected.
 * permissionFilter later narrows the full list through ImageAdFilter and AdEidHelper and then
 * either picks a random entry or returns null. Images and log values come from the selected entry,
 * and the image cache is reset whenever the selection changes.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.PermissionFilterableItem;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.ImageAdFilter;
import com.elveza.sdk.home.ad.AdEidHelper;
import com.elveza.sdk.home.FlowItemType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@FlowItemType(value = {2001, 2004})
public class NewsAdStyleItem extends BaseFlowItem implements PermissionFilterableItem, MultiImage.IMultiImage {
    @Nullable
    ImageAdData data;
    /**
     * 完整数结构
     */
    List<ImageAdData> fullList;

    /**
     * 图片列表缓存
     */
    @Nullable
    List<String> imgList;

    @Nullable
    public ImageAdData getData() {
        return data;
    }

    public void setFullList(List<ImageAdData> fullList) {
        this.fullList = fullList;
    }

    // Clears imgList so that imgList() rebuilds it from the new entry, and resets the inherited
    // lineCount to -1 at the same time.
    public void setData(@Nullable ImageAdData data) {
        imgList = null;
        lineCount = -1;
        this.data = data;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        NewsAdStyleItem that = (NewsAdStyleItem) o;
        // Beyond base equality, only the inherited orderNumbers and the selected data are
        // compared. fullList and the image cache are ignored, so two items with different full
        // lists but the same selection are equal.
        if (orderNumbers != null ? !orderNumbers.equals(that.orderNumbers) : that.orderNumbers != null)
            return false;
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
    public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        ImageAdResult result = JsonUtil2.fromJson(jsonObject.toString(), ImageAdResult.class);
        if (result != null && !CollectionUtils.isEmpty(result.getAdlist())) {
            NewsAdStyleItem data = new NewsAdStyleItem();
            data.setFullList(result.getAdlist());
            data.setData(result.getAdlist().get(0));
            return new BaseFlowItem[]{data};
        }
        return null;
    }

    @Override
    public boolean isSupportRemove() {
        return false;
    }

    @Override
    public BaseFlowItem permissionFilter() {
        // Returns null when the filtered list is empty or when AdEidHelper.isShowOnlyOnceList
        // reports true for it. Otherwise it selects a random filtered entry through setData, which
        // also resets the image cache, and returns this same instance. fullList itself is not
        // replaced, so each call filters the full original list again.
        List<ImageAdData> list = ImageAdFilter.filter(fullList);
        if (!CollectionUtils.isEmpty(list)) {
            if (AdEidHelper.isShowOnlyOnceList(list)) {
                return null;
            }
            setData(AdEidHelper.getRandomImageAdData(list));
            return this;
        } else {
            return null;
        }
    }

    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    @Override
    public List<String> imgList() {
        // With no selection the cache becomes an immutable empty list, so imageType() then reports
        // 0.
        if (imgList == null) {
            if (data != null) {
                imgList = MultiImage.getImgList(data.getImageurl(), data.getImgUrlList());
            } else {
                imgList = Collections.emptyList();
            }
        }
        return imgList;
    }

    @NonNull
    @Override
    public Map<String, Object> getLogEventMap(int screenPos) {
        super.getLogEventMap(screenPos);
        /*letterNum：图片的标题文字的长度*/
        if (data != null && data.getTitle() != null) {
            mLogContentsMap.put("letterNum", data.getTitle().length());
        }
        return mLogContentsMap;
    }
}
