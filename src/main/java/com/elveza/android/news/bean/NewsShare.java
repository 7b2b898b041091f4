/*
 * Carries the data a news page needs for sharing: the news id, link, title, digest, a type string,
 * a count and two flags. It can be filled through the all-arguments constructor or through the
 * setters.
 */
package com.elveza.android.news.bean;

public class NewsShare {

    private String newsId;
    private String shareUrl;
    private String shareTitle;
    private String shareDigest;
    /**
     * Defaults to "1" for objects made with the no-argument constructor; the full constructor
     * overwrites it, even with null.
     */
    private String shareGubaType = "1";
    /**
     * Left at 0 unless a constructor argument or setShareCount sets it.
     */
    private int shareCount;
    /**
     * Defaults to true, so a bean built with the empty constructor allows comments until
     * setCanComment(false) is called.
     */
    private boolean canComment = true;
    /**
     * Neither constructor sets this, so it starts false on every new instance and only
     * setCollected changes it.
     */
    private boolean isCollected = false;

    /**
     * Keeps the field defaults: type "1", comments allowed, not collected, count 0, and null
     * strings.
     */
    public NewsShare() {

    }

    /**
     * The type string comes before the digest in the parameter list, unlike the field order, so
     * callers must pass these two in this order.
     */
    public NewsShare(String newsId, String shareUrl, String shareTitle, String shareGubaType, String shareDigest,
            int shareCount, boolean canComment) {
        this.newsId = newsId;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareGubaType = shareGubaType;
        this.shareDigest = shareDigest;
        this.shareCount = shareCount;
        this.canComment = canComment;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDigest() {
        return shareDigest;
    }

    public void setShareDigest(String shareDigest) {
        this.shareDigest = shareDigest;
    }

    public String getShareGubaType() {
        return shareGubaType;
    }

    public void setShareGubaType(String shareGubaType) {
        this.shareGubaType = shareGubaType;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }
}
