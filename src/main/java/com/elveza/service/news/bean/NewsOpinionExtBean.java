/*
 * Carries extended article attributes that Gson reads from JSON into private fields, with getters
 * and setters for callers, and implements Serializable so whole instances can go through Java
 * serialization. Values come in three shapes: Strings, ints and String arrays. No method converts,
 * checks or links fields, so every value, time strings included, is exactly what the source sent,
 * or 0 or null when the key is absent.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsOpinionExtBean implements Serializable {

    /**
     * ColumnIdsName, CategoryId and TagId are Strings, so Gson accepts quoted or bare numbers and
     * stores their text; no numeric parsing happens here.
     */
    @SerializedName("ColumnIdsName")
    private String ColumnIdsName;
    @SerializedName("CategoryId")
    private String CategoryId;
    @SerializedName("TagId")
    private String TagId;

    @SerializedName("ArtCode")
    private String ArtCode;
    @SerializedName("SubTitle")
    private String SubTitle;//副标题
    /**
     * An int, while ColumnIdsName beside it is a String; Gson's int reading also accepts a quoted
     * numeric string, so "12" becomes 12, but a non-numeric string fails the parse.
     */
    @SerializedName("ColumnIds")
    private int ColumnIds;
    @SerializedName("ListImage")
    private String ListImage;
    @SerializedName("Digest")
    private String Digest;
    @SerializedName("MediaName")
    private String MediaName;
    @SerializedName("MediaType")
    private String MediaType;
    @SerializedName("RelationAccountId")
    private String RelationAccountId;
    /**
     * IsLink, IsSimpleVideo and the other Is and State fields are ints, not booleans, and the
     * class attaches no meaning to their values; a missing key reads as 0.
     */
    @SerializedName("IsLink")
    private int IsLink;
    @SerializedName("IsSimpleVideo")
    private int IsSimpleVideo;


    @SerializedName("ApprovalReason")
    private String ApprovalReason;
    @SerializedName("ApprovalState")
    private int ApprovalState;
    /**
     * Each String[] field becomes null, not empty, when its key is missing; elements sent as JSON
     * strings, numbers or booleans are stored as text, while a JSON object as an element makes
     * Gson throw.
     */
    @SerializedName("ArticleStocks")
    private String[] ArticleStocks;
    @SerializedName("ArticleType")
    private int ArticleType;


    @SerializedName("DigestAuto")
    private String DigestAuto;
    @SerializedName("IsOriginal")
    private int IsOriginal;
    @SerializedName("MisdeedState")
    private int MisdeedState;
    @SerializedName("MisdeedReason")
    private String MisdeedReason;

    @SerializedName("Videos")
    private String[] Videos;
    @SerializedName("TipState")
    private int TipState;
    @SerializedName("Participles")
    private String[] Participles;
    @SerializedName("Voices")
    private String[] Voices;


    /**
     * Read as an int while SubColumnIdsName below is a String; the same quoted-number rule as
     * ColumnIds applies.
     */
    @SerializedName("SubColumnIds")
    private int SubColumnIds;

    @SerializedName("TimingPost")
    private int TimingPost;
    /**
     * Kept as a raw string; this class does no date parsing, so any format the JSON uses passes
     * through unchanged.
     */
    @SerializedName("TimingPostTime")
    private String TimingPostTime;
    @SerializedName("LastModifyFrom")
    private String LastModifyFrom;
    @SerializedName("SubColumnIdsName")
    private String SubColumnIdsName;

    public String getColumnIdsName() {
        return ColumnIdsName;
    }

    /**
     * Setters with lower-case parameters assign without this. because those names do not shadow
     * the capitalised fields; setters whose parameter matches the field name need this. or the
     * parameter would be assigned to itself.
     */
    public void setColumnIdsName(String columnIdsName) {
        ColumnIdsName = columnIdsName;
    }

    public String getArtCode() {
        return ArtCode;
    }

    public void setArtCode(String artCode) {
        ArtCode = artCode;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public int getColumnIds() {
        return ColumnIds;
    }

    public void setColumnIds(int columnIds) {
        ColumnIds = columnIds;
    }

    public int getSubColumnIds() {
        return SubColumnIds;
    }

    public void setSubColumnIds(int subColumnIds) {
        SubColumnIds = subColumnIds;
    }

    public String getListImage() {
        return ListImage;
    }

    public void setListImage(String ListImage) {
        this.ListImage = ListImage;
    }

    public String getDigest() {
        return Digest;
    }

    public void setDigest(String Digest) {
        this.Digest = Digest;
    }

    public String getMediaName() {
        return MediaName;
    }

    public void setMediaName(String MediaName) {
        this.MediaName = MediaName;
    }

    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String MediaType) {
        this.MediaType = MediaType;
    }

    public String getRelationAccountId() {
        return RelationAccountId;
    }

    public void setRelationAccountId(String RelationAccountId) {
        this.RelationAccountId = RelationAccountId;
    }

    public int getIsLink() {
        return IsLink;
    }

    public void setIsLink(int IsLink) {
        this.IsLink = IsLink;
    }

    public int getIsSimpleVideo() {
        return IsSimpleVideo;
    }

    public void setIsSimpleVideo(int IsSimpleVideo) {
        this.IsSimpleVideo = IsSimpleVideo;
    }

    /**
     * Array getters return the stored array itself, and setters keep the caller's array, so a
     * change on either side shows up in this bean.
     */
    public String[] getVideos() {
        return Videos;
    }

    public void setVideos(String[] videos) {
        Videos = videos;
    }

    public int getTipState() {
        return TipState;
    }

    public void setTipState(int tipState) {
        TipState = tipState;
    }

    public String[] getArticleStocks() {
        return ArticleStocks;
    }

    public void setArticleStocks(String[] ArticleStocks) {
        this.ArticleStocks = ArticleStocks;
    }

    public String[] getParticiples() {
        return Participles;
    }

    public void setParticiples(String[] Participles) {
        this.Participles = Participles;
    }


    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getTagId() {
        return TagId;
    }

    public void setTagId(String tagId) {
        TagId = tagId;
    }

    public int getArticleType() {
        return ArticleType;
    }

    public void setArticleType(int articleType) {
        ArticleType = articleType;
    }

    public String[] getVoices() {
        return Voices;
    }

    public void setVoices(String[] voices) {
        Voices = voices;
    }

    public String getDigestAuto() {
        return DigestAuto;
    }

    public void setDigestAuto(String digestAuto) {
        DigestAuto = digestAuto;
    }

    public int getIsOriginal() {
        return IsOriginal;
    }

    public void setIsOriginal(int isOriginal) {
        IsOriginal = isOriginal;
    }

    public int getMisdeedState() {
        return MisdeedState;
    }

    public void setMisdeedState(int misdeedState) {
        MisdeedState = misdeedState;
    }

    public String getMisdeedReason() {
        return MisdeedReason;
    }

    public void setMisdeedReason(String misdeedReason) {
        MisdeedReason = misdeedReason;
    }

    public int getApprovalState() {
        return ApprovalState;
    }

    public void setApprovalState(int approvalState) {
        ApprovalState = approvalState;
    }

    public String getApprovalReason() {
        return ApprovalReason;
    }

    public void setApprovalReason(String approvalReason) {
        ApprovalReason = approvalReason;
    }

    /**
     * Like the other int flags, TimingPost reads 0 when absent; nothing here links it to
     * TimingPostTime.
     */
    public int getTimingPost() {
        return TimingPost;
    }

    public void setTimingPost(int timingPost) {
        TimingPost = timingPost;
    }

    public String getTimingPostTime() {
        return TimingPostTime;
    }

    public void setTimingPostTime(String timingPostTime) {
        TimingPostTime = timingPostTime;
    }

    public String getLastModifyFrom() {
        return LastModifyFrom;
    }

    public void setLastModifyFrom(String lastModifyFrom) {
        LastModifyFrom = lastModifyFrom;
    }

    public String getSubColumnIdsName() {
        return SubColumnIdsName;
    }

    public void setSubColumnIdsName(String subColumnIdsName) {
        SubColumnIdsName = subColumnIdsName;
    }
}
