/*
 * Flow item registered for type 2003 that shows one image ad picked from a list. parseItem keeps
 * the whole ad list in fullList and shows the first ad at once; permissionFilter later re-filters
 * fullList by permission, applies the eid show-once check and picks an ad through AdEidHelper,
 * either replacing data or dropping the item. setData clears the cached image list so imgList
 * rebuilds it from the current ad, and imageType is derived from that list.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.PermissionFilterableItem;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.sdk.home.FlowItemType;
import com.elveza.sdk.home.ImageAdFilter;
import com.elveza.sdk.home.ad.AdEidHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@FlowItemType(2003)
public class ImageAd2003StyleItem extends BaseFlowItem implements PermissionFilterableItem, MultiImage.IMultiImage {

    @Nullable
    ImageAdData data;

    /**
     * 完整列表数据，为了之后的权限过滤
     *
     * @see AdEidHelper#getRandomImageAdData(List)
     */
    List<ImageAdData> fullList;
    @Nullable
    List<String> imgList;

    @Nullable
    public ImageAdData getData() {
        return data;
    }

    public void setFullList(List<ImageAdData> fullList) {
        this.fullList = fullList;
    }

    /**
     * Each time the ad changes the cached imgList is cleared so the next imgList() call rebuilds
     * it, and the inherited lineCount goes back to -1.
     */
    public void setData(@Nullable ImageAdData data) {
        this.data = data;
        imgList = null;
        lineCount = -1;
    }

    /**
     * Equal only when the superclass agrees and both orderNumbers and data match; data equality
     * itself rests on eid and buriedpoint in ImageAdData.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o))
            return false;

        ImageAd2003StyleItem item = (ImageAd2003StyleItem) o;

        if (orderNumbers != null ? !orderNumbers.equals(item.orderNumbers) : item.orderNumbers != null)
            return false;
        return data != null ? data.equals(item.data) : item.data == null;

    }

    /**
     * Mixes the same fields that equals checks, so equal items give equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (orderNumbers != null ? orderNumbers.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isSupportRemove() {
        return false;
    }

    /**
     * Returns null when parsing fails or the ad list is empty. Otherwise a new item keeps the full
     * list for later filtering and shows its first entry; for example, an adlist of three ads
     * yields one item showing ad 0 with all three kept.
     */
    @Override
    public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        ImageAdResult result = JsonUtil2.fromJson(jsonObject.toString(), ImageAdResult.class);
        if (result == null || CollectionUtils.isEmpty(result.getAdlist())) {
            return null;
        }

        ImageAd2003StyleItem item = new ImageAd2003StyleItem();
        item.setFullList(result.getAdlist());

        ImageAdData data = result.getAdlist().get(0);
        item.setData(data);

        return new BaseFlowItem[]{item};
    }

    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    /**
     * Built lazily: a list is made only when all three image URLs are non-blank, in the order
     * imageurl, imageurl2, imageurl3. With no data the result is an empty list; with data but any
     * blank URL the field stays null, so null is returned and the check reruns on every call.
     */
    @Override
    public List<String> imgList() {
        if (imgList == null) {
            if (data != null) {
                if (StringUtil.isNotBlank(data.getImageurl())
                        && StringUtil.isNotBlank(data.getImageurl2())
                        && StringUtil.isNotBlank(data.getImageurl3())) {
                    imgList = new ArrayList<>();
                    imgList.add(data.getImageurl());
                    imgList.add(data.getImageurl2());
                    imgList.add(data.getImageurl3());
                }
            } else {
                imgList = Collections.EMPTY_LIST;
            }
        }
        return imgList;
    }

    /**
     * Returns null, dropping the item, when no ad survives the permission filter or when
     * isShowOnlyOnceList is true for the filtered list; otherwise this same item is kept with a
     * newly chosen ad, which can differ from the one parseItem picked.
     */
    @Override
    public BaseFlowItem permissionFilter() {
        // 广告的权限过滤
        List<ImageAdData> filteredList = ImageAdFilter.filter(fullList);

        if (!CollectionUtils.isEmpty(filteredList)) {
            // 这里是使用eid的显示频率控制
            if (AdEidHelper.isShowOnlyOnceList(filteredList)) {
                return null;
            }

            // 按eid从过滤后的列表中选出一条数据
            ImageAdData data = AdEidHelper.getRandomImageAdData(filteredList);
            setData(data);

            return this;
        } else {
            return null;
        }
    }

    /**
     * The superclass call fills mLogContentsMap as a side effect, so its return value is not used.
     * letterNum is the title's character count, so a five-character title adds letterNum 5; it is
     * left out when there is no ad or no title.
     */
    @Override
    @NonNull
    public Map<String, Object> getLogEventMap(int pagetype) {
        super.getLogEventMap(pagetype);
        if (data != null && data.getTitle() != null) {
            mLogContentsMap.put("letterNum", data.getTitle().length());
        }
        return mLogContentsMap;
    }
}
