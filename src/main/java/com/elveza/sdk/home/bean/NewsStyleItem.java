/*
 * Gson-backed feed item for the type numbers in its annotation, holding a title, images, counts
 * and topic lists. parseItem builds a new instance from a JSONObject by round-tripping through its
 * string form and leaves this one untouched. imgList lazily merges imgUrl and imgUrlList through
 * MultiImage and caches the result. Both imageType and getLogEventMap read the images through
 * imgList. equals and hashCode add only title and code to the superclass comparison, so counts,
 * images and topics do not affect equality.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@FlowItemType({2202, 2201, 1300})
public class NewsStyleItem extends MarksFlowItem implements MultiImage.IMultiImage {

    @SerializedName("markObject")
    public MarkObject markObject;

    /**	文章简要 */
    @Nullable String title;
    /**	配图 */
    @Nullable String imgUrl;

    @Nullable List<String> imgList;
    /**	最后更新时间 */
    long updateTime;
    /**	评论数, 预置-1 */
    int commentCount = -1;
    /**	专题 */
    @Deprecated @Nullable List<NewsTopic> simpleSpecial;
    /**	专题 */
    @Nullable List<NewsTopic> appSpecial;
    /**	文章类别 */
    @Nullable String code;
    int positionInGroup;

    /** 市场标签 */
    @Nullable
    String articleTagMarket;

    // Private and mapped by its JSON name, it is reached only through getReadCount and
    // setReadCount at the end of the class.
    @SerializedName("readCount")
    private int readCount;

    public MarkObject getMarkObject() {
        return markObject;
    }

    public void setMarkObject(MarkObject markObject) {
        this.markObject = markObject;
    }


    @Nullable public String getImgUrl() {
        return imgUrl;
    }

    @Override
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

    public int getCommentCount() {
        return commentCount;
    }

    @Deprecated
    @Nullable public List<NewsTopic> getSimpleSpecial() {
        return simpleSpecial;
    }

    @Nullable public List<NewsTopic> getAppSpecial() {
        return appSpecial;
    }

    public void setAppSpecial(@Nullable List<NewsTopic> appSpecial) {
        this.appSpecial = appSpecial;
    }

    @Nullable public String getCode() {
        return code;
    }

    public void setCode(@Nullable String code) {
        this.code = code;
    }

    public int getPositionInGroup() {
        return positionInGroup;
    }

    public void setPositionInGroup(int positionInGroup) {
        this.positionInGroup = positionInGroup;
    }

    public void setImgUrl(@Nullable String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setSimpleSpecial(@Nullable List<NewsTopic> simpleSpecial) {
        this.simpleSpecial = simpleSpecial;
    }

    @Nullable
    public String getArticleTagMarket() {
        return articleTagMarket;
    }

    public void setArticleTagMarket(@Nullable String articleTagMarket) {
        this.articleTagMarket = articleTagMarket;
    }

    @Override
    @Nullable
    public String getMark() {
        return mark;
    }

    @Override
    public void setMark(@Nullable String mark) {
        this.mark = mark;
    }

    public void setImgUrlList(@Nullable List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public void setMarks(@Nullable List<String> marks) {
        this.marks = marks;
    }

    // Second image source that imgList merges with imgUrl on first use; once imgList is cached,
    // later changes to either field are not seen.
    @Nullable List<String> imgUrlList;

    @Override public Map<String, Object> getLogEventMap(int position) {
        // Super runs first, and its map is then extended in place. Keys put here replace any
        // same-named entries it left.
        super.getLogEventMap(position);
        mLogContentsMap.put("repeat", commentCount);
        if (title != null) {
            // Example: title "Stocks" gives letterNum 6. A null title leaves this key out.
            mLogContentsMap.put("letterNum", title.length());
        }
        mLogContentsMap.put("picNum", imageType());
        return mLogContentsMap;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        NewsStyleItem that = (NewsStyleItem) o;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        // Strings are compared null-safely, so two null codes count as equal.
        return code != null ? code.equals(that.code) : that.code == null;
    }

    @Override public int hashCode() {
        // Folds in the same two fields as equals with the 31 multiplier, so equal items hash
        // equally.
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

    @Override public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        // Parses a fresh NewsStyleItem from the JSON text; this instance only serves as the
        // parser, and the array always has one slot.
        NewsStyleItem newsStyleItem = JsonUtil2.fromJson(jsonObject.toString(), NewsStyleItem.class);
        return new BaseFlowItem[]{newsStyleItem};
    }

    // Returns null for a null array. Otherwise it returns a new list of the entries whose
    // optString value is non-empty: ["a", ""] yields ["a"], and an empty array yields an empty
    // list.
    @Nullable private List<String> parseStringArray(@Nullable JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String data = jsonArray.optString(i);
            if (!TextUtils.isEmpty(data)) {
                list.add(data);
            }
        }
        return list;
    }

    @Override
    public int imageType() {
        // Goes through imgList(), so the first call here also fills the image cache.
        return MultiImage.getItemImageType(imgList());
    }

    @Nullable
    @Override public List<String> imgList() {
        // Caching happens only on a non-null result. If MultiImage returns null, the merge runs
        // again on the next call.
        if (imgList == null) {
            imgList = MultiImage.getImgList(imgUrl, imgUrlList);
        }
        return imgList;
    }

    // Topic entry used in simpleSpecial and appSpecial. clazz is mapped to the JSON key "class",
    // which cannot be used as a Java field name.
    public static class NewsTopic {

        @Nullable String name;
        @Nullable String code;
        @SerializedName("class") @Nullable String clazz;

        public NewsTopic() {
        }


        @Nullable public String getName() {
            return name;
        }

        @Nullable public String getCode() {
            return code;
        }

        public void setName(@Nullable String name) {
            this.name = name;
        }

        public void setCode(@Nullable String code) {
            this.code = code;
        }

        @Nullable public String getClazz() {
            return clazz;
        }

        public void setClazz(@Nullable String clazz) {
            this.clazz = clazz;
        }
    }


    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
