/*
 * Holds the extended fields of an article, a flat record of about two dozen text and integer
 * values plus audio, video and other lists. It can be built two ways. parseData copies only the
 * scalar keys out of an org.json object. The @SerializedName annotations map the same JSON key
 * names for a Gson-based reader, which is also the only shown way the list and FundTags fields can
 * be filled. Every field is public and also has a getter and setter pair, so callers may use
 * either.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class GbExtendCFH implements Serializable {

    /**
     * Builds a new instance and copies each scalar key into it through the setters. Text fields
     * use optString and integer fields use optInt, so a missing key gives "" or 0 instead of
     * throwing. Videos, Voices, ArticleStocks, Participles and FundTags are not read here and stay
     * null on the returned object. Callers needing them must deserialize with the annotations
     * instead.
     */
    public static GbExtendCFH parseData(JSONObject jsonData) {
        GbExtendCFH ext = new GbExtendCFH();
        // A null input is not an error: the caller gets an instance whose String and List fields
        // are null and whose int fields are 0. That differs from a parsed object, whose text
        // fields are at least "".
        if (jsonData == null) {
            return ext;
        }

        // Setters run in order. If anything throws part way through, the fields set so far are
        // kept, the trace is printed, and the partly filled object is still returned below.
        try {
            ext.setArtCode(jsonData.optString("ArtCode"));
            ext.setListImage(jsonData.optString("ListImage"));
            ext.setSubTitle(jsonData.optString("SubTitle"));
            ext.setColumnIds(jsonData.optString("ColumnIds"));
            ext.setSubColumnIds(jsonData.optString("SubColumnIds"));
            ext.setColumnIdsName(jsonData.optString("ColumnIdsName"));
            ext.setGubaTalkId(jsonData.optString("GubaTalkId"));
            ext.setGubaTalkCategoryId(jsonData.optString("GubaTalkCategoryId"));
            ext.setLastModifyFrom(jsonData.optString("LastModifyFrom"));
            ext.setDigest(jsonData.optString("Digest"));
            ext.setMediaName(jsonData.optString("MediaName"));
            ext.setMediaType(jsonData.optString("MediaType"));
            ext.setRelationAccountId(jsonData.optString("RelationAccountId"));
            ext.setIsLink(jsonData.optInt("IsLink"));
            ext.setIsSimpleVideo(jsonData.optInt("IsSimpleVideo"));
            ext.setTipState(jsonData.optInt("TipState"));
            ext.setIsOriginal(jsonData.optInt("IsOriginal"));
            ext.setCategoryId(jsonData.optString("CategoryId"));
            ext.setTagId(jsonData.optString("TagId"));
            ext.setArticleType(jsonData.optInt("ArticleType"));
            ext.setDigestAuto(jsonData.optString("DigestAuto"));
            ext.setMisdeedState(jsonData.optInt("MisdeedState"));
            ext.setMisdeedReason(jsonData.optString("MisdeedReason"));
            ext.setApprovalState(jsonData.optInt("ApprovalState"));
            ext.setApprovalReason(jsonData.optString("ApprovalReason"));
            ext.setTimingPost(jsonData.optInt("TimingPost"));
            ext.setTimingPostTime(jsonData.optString("TimingPostTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext;
    }

    /**
     * The annotation value matches the JSON key exactly, including the leading capital. Renaming
     * the field is safe for Gson, but changing the annotation string breaks the mapping.
     */
    @SerializedName(value = "ArtCode")
    public String ArtCode;
    public String getArtCode() {
        return ArtCode;
    }
    public void setArtCode(String artCode) {
        ArtCode = artCode;
    }

    @SerializedName(value = "SubTitle")
    public String SubTitle;
    public String getSubTitle() {
        return SubTitle;
    }
    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    @SerializedName(value = "ColumnIds")
    public String ColumnIds;
    public String getColumnIds() {
        return ColumnIds;
    }
    public void setColumnIds(String columnIds) {
        ColumnIds = columnIds;
    }

    @SerializedName(value = "SubColumnIds")
    public String SubColumnIds;
    public String getSubColumnIds() {
        return SubColumnIds;
    }
    public void setSubColumnIds(String subColumnIds) {
        SubColumnIds = subColumnIds;
    }

    @SerializedName(value = "ListImage")
    public String ListImage;
    public String getListImage() {
        return ListImage;
    }
    public void setListImage(String listImage) {
        ListImage = listImage;
    }

    @SerializedName(value = "Digest")
    public String Digest;
    public String getDigest() {
        return Digest;
    }
    public void setDigest(String digest) {
        Digest = digest;
    }

    @SerializedName(value = "MediaName")
    public String MediaName;
    public String getMediaName() {
        return MediaName;
    }
    public void setMediaName(String mediaName) {
        MediaName = mediaName;
    }

    @SerializedName(value = "MediaType")
    public String MediaType;
    public String getMediaType() {
        return MediaType;
    }
    public void setMediaType(String mediaType) {
        MediaType = mediaType;
    }

    @SerializedName(value = "RelationAccountId")
    public String RelationAccountId;
    public String getRelationAccountId() {
        return RelationAccountId;
    }
    public void setRelationAccountId(String relationAccountId) {
        RelationAccountId = relationAccountId;
    }

    /**
     * Integer flag as sent in the JSON. Through parseData an absent key reads as 0, so 0 cannot be
     * told apart from "missing".
     */
    @SerializedName(value = "IsLink")
    public int IsLink;
    public int getIsLink() {
        return IsLink;
    }
    public void setIsLink(int isLink) {
        IsLink = isLink;
    }

    @SerializedName(value = "IsSimpleVideo")
    public int IsSimpleVideo;
    public int getIsSimpleVideo() {
        return IsSimpleVideo;
    }
    public void setIsSimpleVideo(int isSimpleVideo) {
        IsSimpleVideo = isSimpleVideo;
    }

    /**
     * Element type is GbExtendCFHVideo. Only a reader using the annotations fills this list,
     * because parseData skips it, so code reading it must handle null.
     */
    @SerializedName(value = "Videos")
    public List<GbExtendCFHVideo> Videos;
    public List<GbExtendCFHVideo> getVideos() {
        return Videos;
    }
    public void setVideos(List<GbExtendCFHVideo> videos) {
        Videos = videos;
    }

    @SerializedName(value = "TipState")
    public int TipState;
    public int getTipState() {
        return TipState;
    }
    public void setTipState(int tipState) {
        TipState = tipState;
    }

    /**
     * Declared as List<Object>, so a Gson-style reader produces untyped elements such as maps or
     * strings. Callers must inspect each element's runtime type.
     */
    @SerializedName(value = "ArticleStocks")
    public List<Object> ArticleStocks;
    public List<Object> getArticleStocks() {
        return ArticleStocks;
    }
    public void setArticleStocks(List<Object> articleStocks) {
        ArticleStocks = articleStocks;
    }

    /**
     * Untyped like ArticleStocks and likewise left null by parseData.
     */
    @SerializedName(value = "Participles")
    public List<Object> Participles;
    public List<Object> getParticiples() {
        return Participles;
    }
    public void setParticiples(List<Object> participles) {
        Participles = participles;
    }

    @SerializedName(value = "CategoryId")
    public String CategoryId;
    public String getCategoryId() {
        return CategoryId;
    }
    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    @SerializedName(value = "TagId")
    public String TagId;
    public String getTagId() {
        return TagId;
    }
    public void setTagId(String tagId) {
        TagId = tagId;
    }

    @SerializedName(value = "ArticleType")
    public int ArticleType;
    public int getArticleType() {
        return ArticleType;
    }
    public void setArticleType(int articleType) {
        ArticleType = articleType;
    }

    /**
     * Element type is GbExtendCFHAudio, which uses Vod-prefixed keys unlike the video entries.
     * Like Videos, it is left null by parseData.
     */
    @SerializedName(value = "Voices")
    public List<GbExtendCFHAudio> Voices;
    public List<GbExtendCFHAudio> getVoices() {
        return Voices;
    }
    public void setVoices(List<GbExtendCFHAudio> voices) {
        Voices = voices;
    }

    @SerializedName(value = "DigestAuto")
    public String DigestAuto;
    public String getDigestAuto() {
        return DigestAuto;
    }
    public void setDigestAuto(String digestAuto) {
        DigestAuto = digestAuto;
    }

    @SerializedName(value = "IsOriginal")
    public int IsOriginal;
    public int getIsOriginal() {
        return IsOriginal;
    }
    public void setIsOriginal(int isOriginal) {
        IsOriginal = isOriginal;
    }

    @SerializedName(value = "MisdeedState")
    public int MisdeedState;
    public int getMisdeedState() {
        return MisdeedState;
    }
    public void setMisdeedState(int misdeedState) {
        MisdeedState = misdeedState;
    }

    @SerializedName(value = "MisdeedReason")
    public String MisdeedReason;
    public String getMisdeedReason() {
        return MisdeedReason;
    }
    public void setMisdeedReason(String misdeedReason) {
        MisdeedReason = misdeedReason;
    }

    @SerializedName(value = "ApprovalState")
    public int ApprovalState;
    public int getApprovalState() {
        return ApprovalState;
    }
    public void setApprovalState(int approvalState) {
        ApprovalState = approvalState;
    }

    @SerializedName(value = "ApprovalReason")
    public String ApprovalReason;
    public String getApprovalReason() {
        return ApprovalReason;
    }
    public void setApprovalReason(String approvalReason) {
        ApprovalReason = approvalReason;
    }

    /**
     * Read with optInt, so a non-numeric value in the JSON also comes out as 0.
     */
    @SerializedName(value = "TimingPost")
    public int TimingPost;
    public int getTimingPost() {
        return TimingPost;
    }
    public void setTimingPost(int timingPost) {
        TimingPost = timingPost;
    }

    /**
     * Kept as the raw string from the JSON, with no date parsing here. Any formatting or
     * comparison is up to the caller.
     */
    @SerializedName(value = "TimingPostTime")
    public String TimingPostTime;
    public String getTimingPostTime() {
        return TimingPostTime;
    }
    public void setTimingPostTime(String timingPostTime) {
        TimingPostTime = timingPostTime;
    }

    @SerializedName(value = "LastModifyFrom")
    public String LastModifyFrom;
    public String getLastModifyFrom() {
        return LastModifyFrom;
    }
    public void setLastModifyFrom(String lastModifyFrom) {
        LastModifyFrom = lastModifyFrom;
    }

    /**
     * Typed as plain Object, so it can hold whatever shape the JSON has for this key. parseData
     * does not set it.
     */
    @SerializedName(value = "FundTags")
    public Object FundTags;
    public Object getFundTags() {
        return FundTags;
    }
    public void setFundTags(Object fundTags) {
        FundTags = fundTags;
    }

    @SerializedName(value = "GubaTalkCategoryId")
    public String GubaTalkCategoryId;
    public String getGubaTalkCategoryId() {
        return GubaTalkCategoryId;
    }
    public void setGubaTalkCategoryId(String gubaTalkCategoryId) {
        GubaTalkCategoryId = gubaTalkCategoryId;
    }

    @SerializedName(value = "GubaTalkId")
    public String GubaTalkId;
    public String getGubaTalkId() {
        return GubaTalkId;
    }
    public void setGubaTalkId(String gubaTalkId) {
        GubaTalkId = gubaTalkId;
    }

    @SerializedName(value = "ColumnIdsName")
    public String ColumnIdsName;
    public String getColumnIdsName() {
        return ColumnIdsName;
    }
    public void setColumnIdsName(String columnIdsName) {
        ColumnIdsName = columnIdsName;
    }
}
