/*
 * Stock research-report feed item, deserialized whole from JSON. It serves images through
 * MultiImage.IMultiImage: imgList merges imgUrl and imgUrlList once and caches the result, and
 * imageType derives the layout from that list. getLogEventMap adds the title length, a fixed
 * picture count and the security code to the map the parent class fills.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * des:推荐个股研报-
 * <p>
 */
@FlowItemType(value = 2300)
public class YanBaoStyleItem extends BaseFlowItem implements MultiImage.IMultiImage {
    @Nullable
    String aimPrice;

    @Nullable
    String sRatingName;

    int commentCount;

    @Nullable
    String source;

    @Nullable
    String title;

    long updateTime;

    /**
     * Private, but Gson still writes it by reflection under the "readCount" key.
     */
    @SerializedName("readCount")
    private int readCount;

    /**
     * Raw image inputs; imgList combines them with imgUrlList below through MultiImage.getImgList.
     */
    String imgUrl;

    @Nullable
    List<String> imgList;

    @Nullable
    List<String> imgUrlList;

    @Nullable
    public String getAimPrice() {
        return aimPrice;
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * The parent call fills mLogContentsMap first; a 12-character title then logs letterNum 12,
     * picNum is always 0 whatever the images, and getSecurityCode comes from the parent.
     */
    @Override
    public Map<String, Object> getLogEventMap(int channelCode) {
        super.getLogEventMap(channelCode);
        if (title != null) {
            mLogContentsMap.put(RecLogEventKeys.KEY_LETTER_NUM, title.length());
        }
        mLogContentsMap.put("picNum", 0);
        mLogContentsMap.put(RecLogEventKeys.KEY_STOCK, getSecurityCode());

        return mLogContentsMap;
    }

    /**
     * Only market, securityCode, source, title and securityName are compared, the first and last
     * three inherited from the parent; counts, times and images are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        YanBaoStyleItem item = (YanBaoStyleItem) o;

        if (market != item.market) return false;
        if (securityCode != null ? !securityCode.equals(item.securityCode) : item.securityCode != null) return false;
        if (source != null ? !source.equals(item.source) : item.source != null) return false;
        if (title != null ? !title.equals(item.title) : item.title != null) return false;
        return securityName != null ? securityName.equals(item.securityName) : item.securityName == null;

    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject dataJson) {
        // Always returns a one-element array, whose single element is whatever fromJson returns.
        return new BaseFlowItem[]{JsonUtil2.fromJson(dataJson.toString(), YanBaoStyleItem.class)};
    }

    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    @Override
    public List<String> imgList() {
        // Computed on first call and then cached, so later changes to imgUrl or imgUrlList are not
        // seen; a null result is recomputed on the next call.
        if (imgList == null) {
            imgList = MultiImage.getImgList(imgUrl, imgUrlList);
        }


        return imgList;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
