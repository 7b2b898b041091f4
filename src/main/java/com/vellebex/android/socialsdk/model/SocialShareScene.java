package com.vellebex.android.socialsdk.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * What one share carries to the social platforms: texts, link, picture and the per-platform
 * variants (WeChat, WeChat moments, Weibo, QQ, mini programs). The share code reads it; callers
 * fill it.
 */
public class SocialShareScene implements Cloneable {

    private int id;
    private int type;
    private String appName;
    private String title;
    private String desc;
    private String url;
    private String thumbnail;
    private int thumbnailResId;
    private int imageUrlId;
    private String imagePath;
    private Bitmap shareBitmap;
    private int shareBitmapMaxSize;
    private File shareFile;
    private String sharePicUrl;
    private boolean shareImg;
    private boolean imgType;
    private boolean shareCard;
    private boolean mergeTitleDesc;
    private int shareType;
    private String source;
    private String wxShareTitle;
    private String wxShareContent;
    private boolean shareToWXUseDigest;
    private String titleOrContentForWXPYQ;
    private String wbDesc;
    private String qqThumbnailUrl;
    private String otherShareTypeDesc;
    private int miniType;
    private String miniKey;
    private String miniProgramId;
    private String miniProgramPath;

    /**
     * A text share of one page (id: the sharing page's hash), with an optional link.
     */
    public SocialShareScene(int id, String desc, String url) {
        this.id = id;
        this.desc = desc;
        this.url = url;
    }

    /**
     * A picture share of one page (id: the sharing page's hash).
     */
    public SocialShareScene(int id, String desc, Bitmap shareBitmap) {
        this.id = id;
        this.desc = desc;
        this.shareBitmap = shareBitmap;
        this.shareImg = shareBitmap != null;
    }

    public SocialShareScene(String title, String desc, String url) {
        this.title = title;
        this.desc = desc;
        this.url = url;
    }

    public SocialShareScene(String appName, String title, String desc, Bitmap thumb, String url) {
        this(title, desc, url);
        this.appName = appName;
        this.shareBitmap = thumb;
    }

    public SocialShareScene(String appName, String title, String desc, int thumbResId, String url) {
        this(title, desc, url);
        this.appName = appName;
        this.thumbnailResId = thumbResId;
    }

    public SocialShareScene(int id, String appName, String title, String desc, String thumbnail, String url) {
        this(title, desc, url);
        this.id = id;
        this.appName = appName;
        this.thumbnail = thumbnail;
    }

    public SocialShareScene(int id, String appName, int imageUrlId, String title, String desc, String url,
                            String thumbnail, int shareType) {
        this(id, appName, title, desc, thumbnail, url);
        this.imageUrlId = imageUrlId;
        this.shareType = shareType;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public int getThumbnailResId() { return thumbnailResId; }
    public int getImageUrlId() { return imageUrlId; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public Bitmap getShareBitmap() { return shareBitmap; }
    public void setShareBitmap(Bitmap shareBitmap) { this.shareBitmap = shareBitmap; }
    public int getShareBitmapMaxSize() { return shareBitmapMaxSize; }
    public void setShareBitmapMaxSize(int shareBitmapMaxSize) { this.shareBitmapMaxSize = shareBitmapMaxSize; }
    public File getShareFile() { return shareFile; }
    public void setShareFile(File shareFile) { this.shareFile = shareFile; }
    public String getSharePicUrl() { return sharePicUrl; }
    public void setSharePicUrl(String sharePicUrl) { this.sharePicUrl = sharePicUrl; }
    public boolean isShareImg() { return shareImg; }
    public void setShareImg(boolean shareImg) { this.shareImg = shareImg; }
    public boolean isImgType() { return imgType; }
    public void setImgType(boolean imgType) { this.imgType = imgType; }
    public boolean getIsShareCard() { return shareCard; }
    public void setShareCard(boolean shareCard) { this.shareCard = shareCard; }
    public boolean isMergeTitleDesc() { return mergeTitleDesc; }
    public void setMergeTitleDesc(boolean mergeTitleDesc) { this.mergeTitleDesc = mergeTitleDesc; }
    public int getShareType() { return shareType; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getWxShareTitle() { return wxShareTitle; }
    public void setWxShareTitle(String wxShareTitle) { this.wxShareTitle = wxShareTitle; }
    public String getWxShareContent() { return wxShareContent; }
    public void setWxShareContent(String wxShareContent) { this.wxShareContent = wxShareContent; }
    public boolean isShareToWXUseDigest() { return shareToWXUseDigest; }
    public void setShareToWXUseDigest(boolean shareToWXUseDigest) { this.shareToWXUseDigest = shareToWXUseDigest; }
    public String getTitleOrContentForWXPYQ() { return titleOrContentForWXPYQ; }
    public void setTitleOrContentForWXPYQ(String text) { this.titleOrContentForWXPYQ = text; }
    public String getWbDesc() { return wbDesc; }
    public void setWbDesc(String wbDesc) { this.wbDesc = wbDesc; }
    public String getQqThumbnailUrl() { return qqThumbnailUrl; }
    public void setQqThumbnailUrl(String qqThumbnailUrl) { this.qqThumbnailUrl = qqThumbnailUrl; }
    public String getOtherShareTypeDesc() { return otherShareTypeDesc; }
    public void setOtherShareTypeDesc(String otherShareTypeDesc) { this.otherShareTypeDesc = otherShareTypeDesc; }

    /**
     * The mini program page to open instead of the link: its type (MiniProgramShare.gubaType,
     * newsType) and the key of the shown item.
     */
    public void setMiniInfo(int miniType, String miniKey) {
        this.miniType = miniType;
        this.miniKey = miniKey;
    }

    public int getMiniType() { return miniType; }
    public String getMiniKey() { return miniKey; }
    public String getMiniProgramId() { return miniProgramId; }
    public String getMiniProgramPath() { return miniProgramPath; }
    public void setMiniProgramPath(String miniProgramPath) { this.miniProgramPath = miniProgramPath; }
}
