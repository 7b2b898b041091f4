/*
 * Holds the parsed form of one JSON document with four top-level sections, filled by Gson through
 * the @SerializedName keys rather than the Java field names. Gson writes the fields by reflection,
 * so the getters and setters play no part in parsing and serve only the code that reads the result
 * afterwards. ReadDataBean nests a PostUserBean, a PostGubaBean, a SourcePostGubaBean and a
 * RelateTopicBean, and carries four image URL lists. Each accessor reads or writes exactly one
 * field, so any defaulting, validation or type conversion happens in Gson or in the caller.
 */
package com.elveza.android.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 资讯详情
 */
public class GubaDetailH5Bean {
    /**
     * Null when the JSON has no "readData" key or holds null there, so callers must null-check
     * before reaching into the post fields. Gson creates a fresh ReadDataBean for each parse, and
     * the same holds for the other three sections.
     */
    @SerializedName("readData")
    private ReadDataBean readData;
    /**
     * Parsed independently of readData. Both carry a "post_publish_time" key, but nothing here
     * copies one into the other, so they can disagree.
     */
    @SerializedName("shareData")
    private ShareDataBean shareData;
    /**
     * Top-level key "topData". An object of the wrong shape, such as an array, makes Gson throw a
     * JsonSyntaxException for the whole document rather than leaving this one field null.
     */
    @SerializedName("topData")
    private TopDataBean topData;
    /**
     * The JSON key and the field name match here, but renaming the field is fine only while the
     * annotation string stays "pageMethods".
     */
    @SerializedName("pageMethods")
    private PageMethodsBean pageMethods;

    /**
     * The top-level accessors do no copying or null checks, and a setter accepts null. Setting a
     * section after parsing replaces only this object's reference, not the JSON it came from.
     */
    public ShareDataBean getShareData() {
        return shareData;
    }

    public void setShareData(ShareDataBean shareData) {
        this.shareData = shareData;
    }

    public TopDataBean getTopData() {
        return topData;
    }

    public void setTopData(TopDataBean topData) {
        this.topData = topData;
    }

    public PageMethodsBean getPageMethods() {
        return pageMethods;
    }

    public void setPageMethods(PageMethodsBean pageMethods) {
        this.pageMethods = pageMethods;
    }

    public ReadDataBean getReadData() {
        return readData;
    }

    public void setReadData(ReadDataBean readData) {
        this.readData = readData;
    }

    /**
     * Declared static, so Gson and callers can create it without an enclosing GubaDetailH5Bean
     * instance. All eight fields are Strings, so a missing key leaves null rather than an empty
     * string.
     */
    public static class ShareDataBean {
        /**
         * Gson's String adapter also accepts a JSON number or boolean and stores its text. For
         * example, 42 becomes "42" and true becomes "true". A JSON object or array here fails the
         * parse.
         */
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;
        @SerializedName("img")
        private String img;
        @SerializedName("desc")
        private String desc;
        /**
         * Snake-case keys such as "stockbar_name" map to camelCase fields only through these
         * annotations. Gson is not set up here with a naming policy, so removing an annotation
         * would make Gson look for the key "stockbarName".
         */
        @SerializedName("stockbar_name")
        private String stockbarName;
        @SerializedName("user_nickname")
        private String userNickname;
        /**
         * Kept as a String, so no date parsing or time-zone handling happens here. Any ordering or
         * formatting of this time is up to the reader of the value.
         */
        @SerializedName("post_publish_time")
        private String postPublishTime;
        @SerializedName("first_pic")
        private String firstPic;

        /**
         * The ShareDataBean accessors neither trim nor validate, so an empty string from the JSON
         * is returned as-is and stays distinct from null.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getStockbarName() {
            return stockbarName;
        }

        public void setStockbarName(String stockbarName) {
            this.stockbarName = stockbarName;
        }

        public String getUserNickname() {
            return userNickname;
        }

        public void setUserNickname(String userNickname) {
            this.userNickname = userNickname;
        }

        public String getPostPublishTime() {
            return postPublishTime;
        }

        public void setPostPublishTime(String postPublishTime) {
            this.postPublishTime = postPublishTime;
        }

        public String getFirstPic() {
            return firstPic;
        }

        public void setFirstPic(String firstPic) {
            this.firstPic = firstPic;
        }
    }

    /**
     * Mixes six String fields with one int. For the int, a missing key and an explicit 0 look the
     * same to callers.
     */
    public static class TopDataBean {
        @SerializedName("portrait")
        private String portrait;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("url")
        private String url;
        /**
         * "callbackname" and "callbackname_skip" are separate keys. A missing key leaves null, and
         * callers must not assume the two are both present or both absent.
         */
        @SerializedName("callbackname")
        private String callbackname;
        /**
         * The underscore key maps to the camelCase field callbacknameSkip only via this
         * annotation. Its accessors use the Skip suffix too.
         */
        @SerializedName("callbackname_skip")
        private String callbacknameSkip;
        /**
         * Parsed with Gson's int rules. 120 and "120" both give 120, and 120.0 also gives 120, but
         * 120.5 throws because it is not a whole number. A JSON null or a missing key leaves 0,
         * because Gson never writes null into a primitive field.
         */
        @SerializedName("height")
        private int height;
        /**
         * This key is camelCase, unlike its snake-case neighbours, so the annotation string must
         * keep that exact spelling for Gson to match it.
         */
        @SerializedName("lockTitle")
        private String lockTitle;

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCallbackname() {
            return callbackname;
        }

        public void setCallbackname(String callbackname) {
            this.callbackname = callbackname;
        }

        public String getCallbacknameSkip() {
            return callbacknameSkip;
        }

        public void setCallbacknameSkip(String callbacknameSkip) {
            this.callbacknameSkip = callbacknameSkip;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getLockTitle() {
            return lockTitle;
        }

        public void setLockTitle(String lockTitle) {
            this.lockTitle = lockTitle;
        }
    }

    /**
     * Holds three String values and no behaviour. Each is null when its key is absent, and nothing
     * here checks that the values are non-empty.
     */
    public static class PageMethodsBean {
        @SerializedName("handleLikeArticle")
        private String handleLikeArticle;
        @SerializedName("handleCollectArticle")
        private String handleCollectArticle;
        /**
         * The JSON key is "handlerShowLoadMoreBtn" while the field and its accessors use "handle".
         * Only the annotation string decides what Gson reads, so it must keep the key exactly as
         * the JSON spells it.
         */
        @SerializedName("handlerShowLoadMoreBtn")
        private String handleShowLoadMoreBtn;

        public String getHandleLikeArticle() {
            return handleLikeArticle;
        }

        public void setHandleLikeArticle(String handleLikeArticle) {
            this.handleLikeArticle = handleLikeArticle;
        }

        public String getHandleCollectArticle() {
            return handleCollectArticle;
        }

        public void setHandleCollectArticle(String handleCollectArticle) {
            this.handleCollectArticle = handleCollectArticle;
        }

        /**
         * Named after the field, not the JSON key, so a search for the key text will not find
         * these accessors.
         */
        public String getHandleShowLoadMoreBtn() {
            return handleShowLoadMoreBtn;
        }

        public void setHandleShowLoadMoreBtn(String handleShowLoadMoreBtn) {
            this.handleShowLoadMoreBtn = handleShowLoadMoreBtn;
        }
    }

    /**
     * The largest section. It mixes ints, booleans, Strings, nested beans, one untyped Object and
     * four String lists, each with Gson's default for its type when its key is absent: 0, false,
     * null and null.
     */
    public static class ReadDataBean {
        /**
         * An int, so an id above 2147483647, such as 3000000000, makes Gson throw a
         * JsonSyntaxException and fail the whole document. A missing id reads back as 0.
         */
        @SerializedName("post_id")
        private int postId;
        /**
         * Null when "post_user" is absent. The nested PostUserBean and PostGubaBean are created
         * only when the JSON holds an object under their key.
         */
        @SerializedName("post_user")
        private PostUserBean postUser;
        @SerializedName("post_guba")
        private PostGubaBean postGuba;
        @SerializedName("post_title")
        private String postTitle;
        /**
         * Stored as raw text with no stripping or decoding, so any markup in the JSON reaches
         * callers unchanged.
         */
        @SerializedName("post_content")
        private String postContent;
        @SerializedName("post_abstract")
        private String postAbstract;
        /**
         * This time and the two that follow are separate Strings. Nothing here relates them, so
         * their order is up to the JSON.
         */
        @SerializedName("post_publish_time")
        private String postPublishTime;
        @SerializedName("post_last_time")
        private String postLastTime;
        @SerializedName("post_display_time")
        private String postDisplayTime;
        @SerializedName("post_ip")
        private String postIp;
        /**
         * Like the other int state and status fields, an absent key leaves 0, which looks the same
         * as a state the JSON sends as 0. The code here gives the numbers no meaning.
         */
        @SerializedName("post_state")
        private int postState;
        @SerializedName("post_checkState")
        private int postCheckState;
        /**
         * The count fields are plain ints with no lower bound, so a negative value in the JSON is
         * kept as-is. Nothing here recomputes a count when the matching flag changes.
         */
        @SerializedName("post_click_count")
        private int postClickCount;
        @SerializedName("post_forward_count")
        private int postForwardCount;
        @SerializedName("post_inshare_count")
        private int postInShareCount;
        @SerializedName("post_comment_count")
        private int postCommentCount;
        @SerializedName("post_comment_authority")
        private int postCommentAuthority;
        @SerializedName("post_like_count")
        private int postLikeCount;
        /**
         * Gson's boolean adapter also takes a string, treating "true" in any letter case as true
         * and any other text as false. A JSON number such as 1 throws instead. An absent key
         * leaves false.
         */
        @SerializedName("post_is_like")
        private boolean postIsLike;
        /**
         * Nothing here ties this flag to any count. Setting it through the setter changes only
         * this object.
         */
        @SerializedName("post_is_collected")
        private boolean postIsCollected;
        @SerializedName("post_type")
        private int postType;
        /**
         * A String, while sourcePostId further down is an int, so the two cannot be compared
         * without converting one of them.
         */
        @SerializedName("post_source_id")
        private String postSourceId;
        @SerializedName("post_top_status")
        private int postTopStatus;
        @SerializedName("post_status")
        private int postStatus;
        @SerializedName("post_from")
        private String postFrom;
        @SerializedName("post_from_num")
        private int postFromNum;
        /**
         * Null when absent. It is kept as raw text, and nothing here checks that it is a
         * well-formed URL.
         */
        @SerializedName("post_pdf_url")
        private String postPdfUrl;
        /**
         * Parsed apart from the picture lists, so this flag can be true while postPicUrl is null
         * or empty, or the other way round.
         */
        @SerializedName("post_has_pic")
        private boolean postHasPic;
        @SerializedName("has_pic_not_include_content")
        private boolean hasPicNotIncludeContent;
        /**
         * An int parsed with the same range rules as postId. A value past the int range fails the
         * whole parse.
         */
        @SerializedName("source_post_id")
        private int sourcePostId;
        @SerializedName("source_post_state")
        private int sourcePostState;
        @SerializedName("source_post_user_id")
        private String sourcePostUserId;
        @SerializedName("source_post_user_nickname")
        private String sourcePostUserNickname;
        @SerializedName("source_post_user_type")
        private int sourcePostUserType;
        /**
         * A boolean, while the similar "source_user_is_majia" field further down is a String. The
         * same JSON literal true gives true here and the text "true" there.
         */
        @SerializedName("source_post_user_is_majia")
        private boolean sourcePostUserIsMajia;
        @SerializedName("source_post_title")
        private String sourcePostTitle;
        @SerializedName("source_post_content")
        private String sourcePostContent;
        @SerializedName("source_post_ip")
        private String sourcePostIp;
        @SerializedName("source_post_type")
        private int sourcePostType;
        /**
         * Typed as SourcePostGubaBean, not PostGubaBean. The two classes have the same fields, but
         * neither can be assigned to the other.
         */
        @SerializedName("source_post_guba")
        private SourcePostGubaBean sourcePostGuba;
        @SerializedName("code_name")
        private String codeName;
        @SerializedName("product_type")
        private String productType;
        /**
         * The field starts with a single lowercase letter before an uppercase one, so its
         * accessors are getVUserCode and setVUserCode. Gson maps it only through the annotation
         * key.
         */
        @SerializedName("v_user_code")
        private String vUserCode;
        /**
         * Declared as Object, so Gson builds whatever the JSON holds. A number such as 15 becomes
         * a Double 15.0, text stays a String, an object becomes a map and an array a list. Callers
         * must check the runtime type before casting.
         */
        @SerializedName("source_click_count")
        private Object sourceClickCount;
        /**
         * The comment and forward counts are Strings, unlike the int counts above. A JSON number
         * here is stored as its text, so comparing or adding them needs parsing first.
         */
        @SerializedName("source_comment_count")
        private String sourceCommentCount;
        @SerializedName("source_forward_count")
        private String sourceForwardCount;
        @SerializedName("source_publish_time")
        private String sourcePublishTime;
        /**
         * Also the text of a boolean JSON literal. Testing it needs a string comparison, not a
         * boolean check.
         */
        @SerializedName("source_user_is_majia")
        private String sourceUserIsMajia;
        @SerializedName("selected_post_code")
        private String selectedPostCode;
        @SerializedName("selected_post_name")
        private String selectedPostName;
        @SerializedName("fp_code")
        private String fpCode;
        /**
         * Defaults to 0 when absent, like the other ints. Nothing here links it to
         * selectedPostCode or fpCode.
         */
        @SerializedName("codepost_count")
        private int codepostCount;
        @SerializedName("repost_state")
        private int repostState;
        /**
         * Null unless the JSON holds an object under "relate_topic".
         */
        @SerializedName("relate_topic")
        private RelateTopicBean relateTopic;
        /**
         * Named as the key spells it. Its value is a plain int with the same absent-means-0 rule
         * as the other ints.
         */
        @SerializedName("rc")
        private int rc;
        /**
         * Gson builds an ArrayList of Strings. A missing key leaves null, not an empty list, and a
         * null element in the JSON array becomes a null entry.
         */
        @SerializedName("post_pic_url")
        private List<String> postPicUrl;
        @SerializedName("source_post_pic_url")
        private List<String> sourcePostPicUrl;
        /**
         * Parsed separately from postPicUrl, so the two lists may differ in length and order.
         * Nothing here pairs their elements by index.
         */
        @SerializedName("post_pic_url2")
        private List<String> postPicUrl2;
        @SerializedName("source_post_pic_url2")
        private List<String> sourcePostPicUrl2;

        /**
         * The ReadDataBean accessors are plain reads and writes, and a setter on a nested bean
         * replaces the reference without copying it.
         */
        public int getPostId() {
            return postId;
        }

        public void setPostId(int postId) {
            this.postId = postId;
        }

        public PostUserBean getPostUser() {
            return postUser;
        }

        public void setPostUser(PostUserBean postUser) {
            this.postUser = postUser;
        }

        public PostGubaBean getPostGuba() {
            return postGuba;
        }

        public void setPostGuba(PostGubaBean postGuba) {
            this.postGuba = postGuba;
        }

        public String getPostTitle() {
            return postTitle;
        }

        public void setPostTitle(String postTitle) {
            this.postTitle = postTitle;
        }

        public String getPostContent() {
            return postContent;
        }

        public void setPostContent(String postContent) {
            this.postContent = postContent;
        }

        public String getPostAbstract() {
            return postAbstract;
        }

        public void setPostAbstract(String postAbstract) {
            this.postAbstract = postAbstract;
        }

        public String getPostPublishTime() {
            return postPublishTime;
        }

        public void setPostPublishTime(String postPublishTime) {
            this.postPublishTime = postPublishTime;
        }

        public String getPostLastTime() {
            return postLastTime;
        }

        public void setPostLastTime(String postLastTime) {
            this.postLastTime = postLastTime;
        }

        public String getPostDisplayTime() {
            return postDisplayTime;
        }

        public void setPostDisplayTime(String postDisplayTime) {
            this.postDisplayTime = postDisplayTime;
        }

        public String getPostIp() {
            return postIp;
        }

        public void setPostIp(String postIp) {
            this.postIp = postIp;
        }

        public int getPostState() {
            return postState;
        }

        public void setPostState(int postState) {
            this.postState = postState;
        }

        public int getPostCheckState() {
            return postCheckState;
        }

        public void setPostCheckState(int postCheckState) {
            this.postCheckState = postCheckState;
        }

        public int getPostClickCount() {
            return postClickCount;
        }

        public void setPostClickCount(int postClickCount) {
            this.postClickCount = postClickCount;
        }

        public int getPostForwardCount() {
            return postForwardCount;
        }

        public void setPostForwardCount(int postForwardCount) {
            this.postForwardCount = postForwardCount;
        }

        public int getPostInShareCount() {
            return postInShareCount;
        }

        public void setPostInShareCount(int postInShareCount) {
            this.postInShareCount = postInShareCount;
        }

        public int getPostCommentCount() {
            return postCommentCount;
        }

        public void setPostCommentCount(int postCommentCount) {
            this.postCommentCount = postCommentCount;
        }

        public int getPostCommentAuthority() {
            return postCommentAuthority;
        }

        public void setPostCommentAuthority(int postCommentAuthority) {
            this.postCommentAuthority = postCommentAuthority;
        }

        public int getPostLikeCount() {
            return postLikeCount;
        }

        public void setPostLikeCount(int postLikeCount) {
            this.postLikeCount = postLikeCount;
        }

        public boolean isPostIsLike() {
            return postIsLike;
        }

        public void setPostIsLike(boolean postIsLike) {
            this.postIsLike = postIsLike;
        }

        public boolean isPostIsCollected() {
            return postIsCollected;
        }

        public void setPostIsCollected(boolean postIsCollected) {
            this.postIsCollected = postIsCollected;
        }

        public int getPostType() {
            return postType;
        }

        public void setPostType(int postType) {
            this.postType = postType;
        }

        public String getPostSourceId() {
            return postSourceId;
        }

        public void setPostSourceId(String postSourceId) {
            this.postSourceId = postSourceId;
        }

        public int getPostTopStatus() {
            return postTopStatus;
        }

        public void setPostTopStatus(int postTopStatus) {
            this.postTopStatus = postTopStatus;
        }

        public int getPostStatus() {
            return postStatus;
        }

        public void setPostStatus(int postStatus) {
            this.postStatus = postStatus;
        }

        public String getPostFrom() {
            return postFrom;
        }

        public void setPostFrom(String postFrom) {
            this.postFrom = postFrom;
        }

        public int getPostFromNum() {
            return postFromNum;
        }

        public void setPostFromNum(int postFromNum) {
            this.postFromNum = postFromNum;
        }

        public String getPostPdfUrl() {
            return postPdfUrl;
        }

        public void setPostPdfUrl(String postPdfUrl) {
            this.postPdfUrl = postPdfUrl;
        }

        public boolean isPostHasPic() {
            return postHasPic;
        }

        public void setPostHasPic(boolean postHasPic) {
            this.postHasPic = postHasPic;
        }

        public boolean isHasPicNotIncludeContent() {
            return hasPicNotIncludeContent;
        }

        public void setHasPicNotIncludeContent(boolean hasPicNotIncludeContent) {
            this.hasPicNotIncludeContent = hasPicNotIncludeContent;
        }

        public int getSourcePostId() {
            return sourcePostId;
        }

        public void setSourcePostId(int sourcePostId) {
            this.sourcePostId = sourcePostId;
        }

        public int getSourcePostState() {
            return sourcePostState;
        }

        public void setSourcePostState(int sourcePostState) {
            this.sourcePostState = sourcePostState;
        }

        public String getSourcePostUserId() {
            return sourcePostUserId;
        }

        public void setSourcePostUserId(String sourcePostUserId) {
            this.sourcePostUserId = sourcePostUserId;
        }

        public String getSourcePostUserNickname() {
            return sourcePostUserNickname;
        }

        public void setSourcePostUserNickname(String sourcePostUserNickname) {
            this.sourcePostUserNickname = sourcePostUserNickname;
        }

        public int getSourcePostUserType() {
            return sourcePostUserType;
        }

        public void setSourcePostUserType(int sourcePostUserType) {
            this.sourcePostUserType = sourcePostUserType;
        }

        public boolean isSourcePostUserIsMajia() {
            return sourcePostUserIsMajia;
        }

        public void setSourcePostUserIsMajia(boolean sourcePostUserIsMajia) {
            this.sourcePostUserIsMajia = sourcePostUserIsMajia;
        }

        public String getSourcePostTitle() {
            return sourcePostTitle;
        }

        public void setSourcePostTitle(String sourcePostTitle) {
            this.sourcePostTitle = sourcePostTitle;
        }

        public String getSourcePostContent() {
            return sourcePostContent;
        }

        public void setSourcePostContent(String sourcePostContent) {
            this.sourcePostContent = sourcePostContent;
        }

        public String getSourcePostIp() {
            return sourcePostIp;
        }

        public void setSourcePostIp(String sourcePostIp) {
            this.sourcePostIp = sourcePostIp;
        }

        public int getSourcePostType() {
            return sourcePostType;
        }

        public void setSourcePostType(int sourcePostType) {
            this.sourcePostType = sourcePostType;
        }

        public SourcePostGubaBean getSourcePostGuba() {
            return sourcePostGuba;
        }

        public void setSourcePostGuba(SourcePostGubaBean sourcePostGuba) {
            this.sourcePostGuba = sourcePostGuba;
        }

        public String getCodeName() {
            return codeName;
        }

        public void setCodeName(String codeName) {
            this.codeName = codeName;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getVUserCode() {
            return vUserCode;
        }

        public void setVUserCode(String vUserCode) {
            this.vUserCode = vUserCode;
        }

        /**
         * Returns the parsed value untouched, so a numeric count arrives as a Double. For example,
         * 7 comes back as 7.0 and needs intValue() for whole-number use.
         */
        public Object getSourceClickCount() {
            return sourceClickCount;
        }

        public void setSourceClickCount(Object sourceClickCount) {
            this.sourceClickCount = sourceClickCount;
        }

        public String getSourceCommentCount() {
            return sourceCommentCount;
        }

        public void setSourceCommentCount(String sourceCommentCount) {
            this.sourceCommentCount = sourceCommentCount;
        }

        public String getSourceForwardCount() {
            return sourceForwardCount;
        }

        public void setSourceForwardCount(String sourceForwardCount) {
            this.sourceForwardCount = sourceForwardCount;
        }

        public String getSourcePublishTime() {
            return sourcePublishTime;
        }

        public void setSourcePublishTime(String sourcePublishTime) {
            this.sourcePublishTime = sourcePublishTime;
        }

        public String getSourceUserIsMajia() {
            return sourceUserIsMajia;
        }

        public void setSourceUserIsMajia(String sourceUserIsMajia) {
            this.sourceUserIsMajia = sourceUserIsMajia;
        }

        public String getSelectedPostCode() {
            return selectedPostCode;
        }

        public void setSelectedPostCode(String selectedPostCode) {
            this.selectedPostCode = selectedPostCode;
        }

        public String getSelectedPostName() {
            return selectedPostName;
        }

        public void setSelectedPostName(String selectedPostName) {
            this.selectedPostName = selectedPostName;
        }

        public String getFpCode() {
            return fpCode;
        }

        public void setFpCode(String fpCode) {
            this.fpCode = fpCode;
        }

        public int getCodepostCount() {
            return codepostCount;
        }

        public void setCodepostCount(int codepostCount) {
            this.codepostCount = codepostCount;
        }

        public int getRepostState() {
            return repostState;
        }

        public void setRepostState(int repostState) {
            this.repostState = repostState;
        }

        public RelateTopicBean getRelateTopic() {
            return relateTopic;
        }

        public void setRelateTopic(RelateTopicBean relateTopic) {
            this.relateTopic = relateTopic;
        }

        public int getRc() {
            return rc;
        }

        public void setRc(int rc) {
            this.rc = rc;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it show up in this bean and
         * in anyone else holding the same reference.
         */
        public List<String> getPostPicUrl() {
            return postPicUrl;
        }

        /**
         * Keeps the caller's list reference without copying, so later changes to that list show up
         * here.
         */
        public void setPostPicUrl(List<String> postPicUrl) {
            this.postPicUrl = postPicUrl;
        }

        public List<String> getSourcePostPicUrl() {
            return sourcePostPicUrl;
        }

        public void setSourcePostPicUrl(List<String> sourcePostPicUrl) {
            this.sourcePostPicUrl = sourcePostPicUrl;
        }

        public List<String> getPostPicUrl2() {
            return postPicUrl2;
        }

        public void setPostPicUrl2(List<String> postPicUrl2) {
            this.postPicUrl2 = postPicUrl2;
        }

        public List<String> getSourcePostPicUrl2() {
            return sourcePostPicUrl2;
        }

        public void setSourcePostPicUrl2(List<String> sourcePostPicUrl2) {
            this.sourcePostPicUrl2 = sourcePostPicUrl2;
        }

        /**
         * Nested static type under ReadDataBean. Gson creates it only when "post_user" holds an
         * object, so each of its fields can be read only after a null check on getPostUser().
         */
        public static class PostUserBean {
            @SerializedName("user_id")
            private String userId;
            @SerializedName("user_nickname")
            private String userNickname;
            @SerializedName("user_name")
            private String userName;
            /**
             * The ints userV, userType, userLevel, userInfluLevel and userBlackType all read back
             * 0 when their keys are absent. The code here gives their values no meaning.
             */
            @SerializedName("user_v")
            private int userV;
            @SerializedName("user_type")
            private int userType;
            /**
             * A true boolean here, so the string form "true" also parses as true while "yes"
             * parses as false.
             */
            @SerializedName("user_is_majia")
            private boolean userIsMajia;
            @SerializedName("user_level")
            private int userLevel;
            @SerializedName("user_first_en_name")
            private String userFirstEnName;
            /**
             * A String even though the key suggests a number. A JSON number such as 3 is stored as
             * "3".
             */
            @SerializedName("user_age")
            private String userAge;
            @SerializedName("user_influ_level")
            private int userInfluLevel;
            @SerializedName("user_black_type")
            private int userBlackType;
            /**
             * Untyped, so it may hold a String, a Double, a map, a list or null depending on the
             * JSON. Callers must check the runtime type before use.
             */
            @SerializedName("user_third_intro")
            private Object userThirdIntro;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserNickname() {
                return userNickname;
            }

            public void setUserNickname(String userNickname) {
                this.userNickname = userNickname;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public int getUserV() {
                return userV;
            }

            public void setUserV(int userV) {
                this.userV = userV;
            }

            public int getUserType() {
                return userType;
            }

            public void setUserType(int userType) {
                this.userType = userType;
            }

            public boolean isUserIsMajia() {
                return userIsMajia;
            }

            public void setUserIsMajia(boolean userIsMajia) {
                this.userIsMajia = userIsMajia;
            }

            public int getUserLevel() {
                return userLevel;
            }

            public void setUserLevel(int userLevel) {
                this.userLevel = userLevel;
            }

            public String getUserFirstEnName() {
                return userFirstEnName;
            }

            public void setUserFirstEnName(String userFirstEnName) {
                this.userFirstEnName = userFirstEnName;
            }

            public String getUserAge() {
                return userAge;
            }

            public void setUserAge(String userAge) {
                this.userAge = userAge;
            }

            public int getUserInfluLevel() {
                return userInfluLevel;
            }

            public void setUserInfluLevel(int userInfluLevel) {
                this.userInfluLevel = userInfluLevel;
            }

            public int getUserBlackType() {
                return userBlackType;
            }

            public void setUserBlackType(int userBlackType) {
                this.userBlackType = userBlackType;
            }

            /**
             * Returns the raw Gson-built value with no conversion.
             */
            public Object getUserThirdIntro() {
                return userThirdIntro;
            }

            public void setUserThirdIntro(Object userThirdIntro) {
                this.userThirdIntro = userThirdIntro;
            }
        }

        /**
         * Holds the "post_guba" object. Its two int fields, stockbarQuote and stockbarExchange,
         * fall back to 0 when absent, the same as explicit zeros.
         */
        public static class PostGubaBean {
            @SerializedName("stockbar_code")
            private String stockbarCode;
            @SerializedName("stockbar_inner_code")
            private String stockbarInnerCode;
            @SerializedName("stockbar_name")
            private String stockbarName;
            @SerializedName("stockbar_market")
            private String stockbarMarket;
            @SerializedName("stockbar_quote")
            private int stockbarQuote;
            @SerializedName("stockbar_exchange")
            private int stockbarExchange;
            /**
             * Kept apart from stockbarCode and stockbarInnerCode. Nothing here checks that the
             * three codes agree.
             */
            @SerializedName("stockbar_external_code")
            private String stockbarExternalCode;
            @SerializedName("stockbar_type")
            private int stockbarType;

            /**
             * The accessors are declared in a different order from the fields. Gson reads fields,
             * not accessors, so this order has no effect on parsing.
             */
            public int getStockbarType() {
                return stockbarType;
            }

            public void setStockbarType(int stockbarType) {
                this.stockbarType = stockbarType;
            }

            public String getStockbarCode() {
                return stockbarCode;
            }

            public void setStockbarCode(String stockbarCode) {
                this.stockbarCode = stockbarCode;
            }

            public String getStockbarInnerCode() {
                return stockbarInnerCode;
            }

            public void setStockbarInnerCode(String stockbarInnerCode) {
                this.stockbarInnerCode = stockbarInnerCode;
            }

            public String getStockbarName() {
                return stockbarName;
            }

            public void setStockbarName(String stockbarName) {
                this.stockbarName = stockbarName;
            }

            public String getStockbarMarket() {
                return stockbarMarket;
            }

            public void setStockbarMarket(String stockbarMarket) {
                this.stockbarMarket = stockbarMarket;
            }

            public int getStockbarQuote() {
                return stockbarQuote;
            }

            public void setStockbarQuote(int stockbarQuote) {
                this.stockbarQuote = stockbarQuote;
            }

            public int getStockbarExchange() {
                return stockbarExchange;
            }

            public void setStockbarExchange(int stockbarExchange) {
                this.stockbarExchange = stockbarExchange;
            }

            public String getStockbarExternalCode() {
                return stockbarExternalCode;
            }

            public void setStockbarExternalCode(String stockbarExternalCode) {
                this.stockbarExternalCode = stockbarExternalCode;
            }
        }

        /**
         * The same fields, keys and types as PostGubaBean, but a separate class filled from
         * "source_post_guba". A change to one class's keys must be made in the other too if the
         * two JSON objects are meant to stay alike.
         */
        public static class SourcePostGubaBean {
            @SerializedName("stockbar_code")
            private String stockbarCode;
            @SerializedName("stockbar_inner_code")
            private String stockbarInnerCode;
            @SerializedName("stockbar_name")
            private String stockbarName;
            @SerializedName("stockbar_market")
            private String stockbarMarket;
            /**
             * Parsed with the same int rules as in PostGubaBean. A whole number such as 1 or "1"
             * is accepted, while 1.5 throws.
             */
            @SerializedName("stockbar_quote")
            private int stockbarQuote;
            @SerializedName("stockbar_exchange")
            private int stockbarExchange;
            @SerializedName("stockbar_external_code")
            private String stockbarExternalCode;
            @SerializedName("stockbar_type")
            private int stockbarType;

            public int getStockbarType() {
                return stockbarType;
            }

            public void setStockbarType(int stockbarType) {
                this.stockbarType = stockbarType;
            }

            public String getStockbarCode() {
                return stockbarCode;
            }

            public void setStockbarCode(String stockbarCode) {
                this.stockbarCode = stockbarCode;
            }

            public String getStockbarInnerCode() {
                return stockbarInnerCode;
            }

            public void setStockbarInnerCode(String stockbarInnerCode) {
                this.stockbarInnerCode = stockbarInnerCode;
            }

            public String getStockbarName() {
                return stockbarName;
            }

            public void setStockbarName(String stockbarName) {
                this.stockbarName = stockbarName;
            }

            public String getStockbarMarket() {
                return stockbarMarket;
            }

            public void setStockbarMarket(String stockbarMarket) {
                this.stockbarMarket = stockbarMarket;
            }

            public int getStockbarQuote() {
                return stockbarQuote;
            }

            public void setStockbarQuote(int stockbarQuote) {
                this.stockbarQuote = stockbarQuote;
            }

            public int getStockbarExchange() {
                return stockbarExchange;
            }

            public void setStockbarExchange(int stockbarExchange) {
                this.stockbarExchange = stockbarExchange;
            }

            public String getStockbarExternalCode() {
                return stockbarExternalCode;
            }

            public void setStockbarExternalCode(String stockbarExternalCode) {
                this.stockbarExternalCode = stockbarExternalCode;
            }
        }

        /**
         * Holds three Strings, each null when its key is absent. The whole object is null when
         * "relate_topic" is missing from readData.
         */
        public static class RelateTopicBean {
            /**
             * The id is kept as a String, so a numeric JSON id such as 12 becomes "12". Comparing
             * it with int ids elsewhere in ReadDataBean needs a conversion.
             */
            @SerializedName("id")
            private String id;
            @SerializedName("name")
            private String name;
            /**
             * The key "h5_url" maps to a field named h5Url, and the accessors follow the field
             * name. The stored text is not checked as a URL.
             */
            @SerializedName("h5_url")
            private String h5Url;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returns the stored String as-is, so callers must handle null before loading it.
             */
            public String getH5Url() {
                return h5Url;
            }

            public void setH5Url(String h5Url) {
                this.h5Url = h5Url;
            }
        }
    }
}
