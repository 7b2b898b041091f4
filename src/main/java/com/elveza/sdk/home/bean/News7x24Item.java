/*
 * Feed item of type 2204 for a single news entry, extending MarksFlowItem with article fields,
 * related securities and images. Images come from a single imgUrl and from imgUrlList; imgList()
 * merges them through MultiImage once and caches the result. imageType() and the log map both read
 * that cache. getLogEventMap builds on the parent's map by adding the comment count, the title
 * length and the image type.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@FlowItemType(value = 2204)
public class News7x24Item extends MarksFlowItem implements MultiImage.IMultiImage {
    @SerializedName("code")
    private String code;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("title")
    private String title;//标题
    @SerializedName("readCount")
    private int readCount;
    @SerializedName("commentCount")
    private int commentCount;
    @SerializedName("shareCount")
    private int shareCount;
    @SerializedName("articleTagMarket")
    private String articleTagMarket;
    @SerializedName("digest")
    private String digest;
    @SerializedName("titleStyle")
    private int titleStyle;
    @SerializedName("showElements")
    private List<?> showElements;
    /**
     * Each SecurityListBean entry holds a market, a name, a code, a change value and a last price,
     * with a plain getter and setter for each.
     */
    @SerializedName("securityList")
    private List<SecurityListBean> securityList;
    //旧样式图片
    @Nullable
    String imgUrl;
    //三图和多图
    @SerializedName("imgUrlList")
    @Nullable
    List<String> imgUrlList;
    //由imgUrl和imgUrlList得出的图片列表缓存
    @Nullable
    List<String> imgList;

    /**
     * These setters only store the raw field. imgList is derived from them on the first imgList()
     * call, so they must run before that call to take effect.
     */
    public void setImgUrl(@Nullable String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgUrlList(@Nullable List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    @Override
    public int imageType() {
        // The type is computed from the merged list, not the raw one: two URLs in imgUrlList plus
        // a non-empty imgUrl merge to one URL, which gives 1.
        return MultiImage.getItemImageType(imgList());
    }

    @Nullable
    @Override
    public List<String> imgList() {
        // MultiImage.getImgList never returns null, so the merge runs only on the first call, and
        // later calls return the stored list.
        if(imgList == null){
            imgList = MultiImage.getImgList(imgUrl,imgUrlList);
        }
        return imgList;
    }

    @Override
    public Map<String, Object> getLogEventMap(int screenPos) {
        // The super call fills the inherited mLogContentsMap. Its return value is ignored because
        // the same map is then extended and returned.
        super.getLogEventMap(screenPos);
        // repeat logs commentCount. letterNum is the title's String length and is left out when
        // title is null. picNum is 0, 1 or 3 from imageType().
        mLogContentsMap.put("repeat", commentCount);
        if (title != null) {
            mLogContentsMap.put("letterNum", title.length());
        }
        mLogContentsMap.put("picNum", imageType());
        return mLogContentsMap;
    }
    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        // There is no emptiness check here: the result is always a one-element array holding
        // whatever fromJson returned.
        News7x24Item data = JsonUtil2.fromJson(jsonObject.toString(), News7x24Item.class);
        BaseFlowItem[] flowItems = new BaseFlowItem[]{data};
        return flowItems;
    }
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getArticleTagMarket() {
        return articleTagMarket;
    }

    public void setArticleTagMarket(String articleTagMarket) {
        this.articleTagMarket = articleTagMarket;
    }

    public int getTitleStyle() {
        return titleStyle;
    }

    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
    }

    public List<?> getShowElements() {
        return showElements;
    }

    public void setShowElements(List<?> showElements) {
        this.showElements = showElements;
    }

    public List<SecurityListBean> getSecurityList() {
        return securityList;
    }

    public void setSecurityList(List<SecurityListBean> securityList) {
        this.securityList = securityList;
    }

    public static class SecurityListBean {
        private int market;
        private String securityName;
        private String securityCode;
        private double parentChg;
        private int lastPrice;

        public int getMarket() {
            return market;
        }

        public void setMarket(int market) {
            this.market = market;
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

        public double getParentChg() {
            return parentChg;
        }

        public void setParentChg(double parentChg) {
            this.parentChg = parentChg;
        }

        public int getLastPrice() {
            return lastPrice;
        }

        public void setLastPrice(int lastPrice) {
            this.lastPrice = lastPrice;
        }
    }
}
