/*
 * Gson model for a TypeNews item, also used as the itemData of HomeImportantNewsItem. It adds
 * title, summary, source and two TypeTopic lists to TypeBaseData, and implements
 * MultiImage.IMultiImage with an image list cached from imgUrl and imgUrlList.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.elveza.sdk.home.bean.MultiImage;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TypeNews extends TypeBaseData implements MultiImage.IMultiImage, Serializable {

    @SerializedName("isLimitShare")
    public boolean isLimitShare;
    @SerializedName("imgUrlList")
    public List<String> imgUrlList;
    /**
     * appSpecial and simpleSpecial are separate lists of TypeTopic, and neither feeds imgList().
     */
    @SerializedName("appSpecial")
    public List<TypeTopic> appSpecial;
    @SerializedName("isLimitComment")
    public boolean isLimitComment;
    @SerializedName("summary")
    public String summary;
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("shareCount")
    public int shareCount;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("articleTagMarket")
    public String articleTagMarket;
    @SerializedName("title")
    public String title;
    @SerializedName("source")
    public String source;
    @SerializedName("code")
    public String code;
    @SerializedName("isBold")
    public boolean isBold;
    @SerializedName("simpleSpecial")
    public List<TypeTopic> simpleSpecial;
    @SerializedName("infoCode")
    public String infoCode;


    public List<String> imgList;

    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    @Override
    public List<String> imgList() {
        // Built on the first call and kept; a null result from getImgList makes the next call
        // rebuild it.
        if (imgList == null) {
            imgList = MultiImage.getImgList(imgUrl, imgUrlList);
        }
        return imgList;
    }
}
