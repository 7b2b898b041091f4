/*
 * Models a JSON reply that Gson reads into private fields: NewsGMXXResp carries TotalCount,
 * Success, Message and a Result list of NewsGMXXBean entries, and each entry may hold an
 * AuthorInfoBean under the "authorInfo" key. Gson fills the fields directly by reflection using
 * the @SerializedName keys, so the getters and setters serve calling code only and play no part in
 * parsing. A key missing from the JSON leaves int fields at 0 and object fields at null.
 * VideosBean maps video keys in the same style.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsGMXXResp {

    /**
     * Taken as sent; nothing in this class ties it to Result.size(), so treat it as the server's
     * figure and not as the list length.
     */
    @SerializedName("TotalCount")
    private int TotalCount;
    /**
     * Kept as a raw int code that the class does not interpret; an absent key reads as 0, which
     * cannot be told apart from a 0 that was actually sent.
     */
    @SerializedName("Success")
    private int Success;
    @SerializedName("Message")
    private String Message;
    /**
     * Null, not an empty list, when the JSON has no "Result" key or sends null, so iterate only
     * after a null check.
     */
    @SerializedName("Result")
    private List<NewsGMXXBean> Result;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public int getSuccess() {
        return Success;
    }

    public void setSuccess(int Success) {
        this.Success = Success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * Returns the stored list itself, so edits made through it change this response.
     */
    public List<NewsGMXXBean> getResult() {
        return Result;
    }

    public void setResult(List<NewsGMXXBean> Result) {
        this.Result = Result;
    }

    /**
     * One entry of Result; Id and AuthorId are ints, so a JSON value that is not a whole number,
     * or a quoted non-numeric string, makes Gson fail the whole parse.
     */
    public static class NewsGMXXBean {

        @SerializedName("Id")
        private int Id;
        @SerializedName("ArtCode")
        private String ArtCode;
        @SerializedName("Title")
        private String Title;
        @SerializedName("SubTitle")
        private String SubTitle;
        @SerializedName("AuthorId")
        private int AuthorId;
        @SerializedName("ListImage")
        private String ListImage;
        @SerializedName("Content")
        private String Content;
        @SerializedName("DigestAuto")
        private String DigestAuto;
        /**
         * Kept as the raw string from the JSON; no date parsing happens here, so format and time
         * zone are whatever the server sent.
         */
        @SerializedName("Showtime")
        private String Showtime;
        /**
         * The JSON key is the lower-case "authorInfo", unlike the capitalised keys beside it; Gson
         * matches keys case-sensitively, so changing this spelling stops the author from being
         * read.
         */
        @SerializedName("authorInfo")
        private AuthorInfoBean authorInfo;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getArtCode() {
            return ArtCode;
        }

        public void setArtCode(String ArtCode) {
            this.ArtCode = ArtCode;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }

        public int getAuthorId() {
            return AuthorId;
        }

        public void setAuthorId(int AuthorId) {
            this.AuthorId = AuthorId;
        }

        public String getListImage() {
            return ListImage;
        }

        public void setListImage(String ListImage) {
            this.ListImage = ListImage;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getDigestAuto() {
            return DigestAuto;
        }

        public void setDigestAuto(String DigestAuto) {
            this.DigestAuto = DigestAuto;
        }

        public String getShowtime() {
            return Showtime;
        }

        public void setShowtime(String Showtime) {
            this.Showtime = Showtime;
        }

        public AuthorInfoBean getAuthorInfo() {
            return authorInfo;
        }

        public void setAuthorInfo(AuthorInfoBean authorInfo) {
            this.authorInfo = authorInfo;
        }

        /**
         * VideoSize, VideoTime and VideoType arrive as ints and the rest as Strings; as in the
         * other beans, absent keys leave ints at 0 and strings at null.
         */
        public static class VideosBean {

            @SerializedName("VideoSize")
            private int VideoSize;
            @SerializedName("VideoImageUrl")
            private String VideoImageUrl;
            @SerializedName("VideoSrc")
            private String VideoSrc;
            @SerializedName("VideoTitle")
            private String VideoTitle;
            @SerializedName("VideoTime")
            private int VideoTime;
            @SerializedName("VideoType")
            private int VideoType;

            public int getVideoSize() {
                return VideoSize;
            }

            public void setVideoSize(int VideoSize) {
                this.VideoSize = VideoSize;
            }

            public String getVideoImageUrl() {
                return VideoImageUrl;
            }

            public void setVideoImageUrl(String VideoImageUrl) {
                this.VideoImageUrl = VideoImageUrl;
            }

            public String getVideoSrc() {
                return VideoSrc;
            }

            public void setVideoSrc(String VideoSrc) {
                this.VideoSrc = VideoSrc;
            }

            public String getVideoTitle() {
                return VideoTitle;
            }

            public void setVideoTitle(String VideoTitle) {
                this.VideoTitle = VideoTitle;
            }

            public int getVideoTime() {
                return VideoTime;
            }

            public void setVideoTime(int VideoTime) {
                this.VideoTime = VideoTime;
            }

            public int getVideoType() {
                return VideoType;
            }

            public void setVideoType(int VideoType) {
                this.VideoType = VideoType;
            }
        }

        public static class AuthorInfoBean {

            /**
             * The JSON key "Account_Id" has an underscore while the field does not; the annotation
             * carries that difference, so renaming the field keeps parsing intact but editing the
             * string does not.
             */
            @SerializedName("Account_Id")
            private int AccountId;
            @SerializedName("RelatedUid")
            private String RelatedUid;
            @SerializedName("NickName")
            private String NickName;

            public int getAccountId() {
                return AccountId;
            }

            /**
             * These setters assign without this. because their lower-case parameter names do not
             * shadow the capitalised fields.
             */
            public void setAccountId(int accountId) {
                AccountId = accountId;
            }

            public String getRelatedUid() {
                return RelatedUid;
            }

            public void setRelatedUid(String relatedUid) {
                RelatedUid = relatedUid;
            }

            public String getNickName() {
                return NickName;
            }

            public void setNickName(String nickName) {
                NickName = nickName;
            }
        }
    }
}
