/*
 * Maps a JSON response onto a tree of plain objects for Gson. Each field carries a @SerializedName
 * with its exact JSON key, so a Java field can be renamed without changing what is read from the
 * wire. Parsing enters at NewsTopicLiveResp and descends two ways: into LiveListBean entries, and
 * into LkspBean, whose Art_LKSPInfo list holds ArtLKSPInfoBean elements that each wrap one
 * DataBean; DataBean nests RecordHlsBean, AnchorBean and OtypeVideoBean. Every method only reads
 * or writes its own field, so no call order is needed, and keys absent from the JSON leave fields
 * at zero, false or null.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level type handed to Gson for parsing. Gson fills fields reflectively through their
 * annotations, so the getters and setters below are only for callers and take no part in parsing.
 * No equals or hashCode is defined, so two instances parsed from identical JSON compare unequal
 * and behave as distinct keys in a hash map.
 */
public class NewsTopicLiveResp {

    /**
     * Gson builds this as an ArrayList of LiveListBean in JSON array order. A missing key or a
     * JSON null leaves the field null rather than empty, so a caller iterating it must check for
     * null first.
     */
    @SerializedName("LiveList")
    private List<LiveListBean> LiveList;
    /**
     * Gson's boolean reader takes a JSON true or false, or a string passed through
     * Boolean.parseBoolean; a number such as 0 or 1 under this key makes the whole parse fail with
     * a JsonSyntaxException.
     */
    @SerializedName("IsComment")
    private boolean IsComment;
    /**
     * Primitive int, so an absent rc key and an explicit 0 both read back as 0 and cannot be told
     * apart. A JSON number with a fraction, such as 1.5, or one beyond the int range fails the
     * parse instead of being truncated.
     */
    @SerializedName("rc")
    private int rc;
    /**
     * Gson's string reader also accepts a JSON number or boolean here and keeps its text, so a
     * value of 200 arrives as the string "200" rather than breaking the parse; an absent key gives
     * null.
     */
    @SerializedName("me")
    private String me;
    /**
     * Single nested object, not an array. When the key is missing the field stays null, so a chain
     * such as getLksp().getArtLKSPInfo() needs a null check at each level.
     */
    @SerializedName("Lksp")
    private LkspBean Lksp;
    /**
     * Read independently of IsComment; nothing in this class ties the two values together, so a
     * caller that needs both must read both.
     */
    @SerializedName("Comments")
    private int Comments;
    /**
     * Kept as a raw int with no constants or range check here, so any meaning given to particular
     * values lives entirely with the callers.
     */
    @SerializedName("TopicState")
    private int TopicState;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public LkspBean getLksp() {
        return Lksp;
    }

    public void setLksp(LkspBean Lksp) {
        this.Lksp = Lksp;
    }

    /**
     * The bean convention puts "is" before a boolean getter, and the field itself is already
     * called IsComment, which yields isIsComment. Renaming the field or this accessor affects Java
     * callers only; the JSON key stays fixed by the annotation.
     */
    public boolean isIsComment() {
        return IsComment;
    }

    public void setIsComment(boolean IsComment) {
        this.IsComment = IsComment;
    }

    public int getComments() {
        return Comments;
    }

    public void setComments(int Comments) {
        this.Comments = Comments;
    }

    public int getTopicState() {
        return TopicState;
    }

    public void setTopicState(int TopicState) {
        this.TopicState = TopicState;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this response object.
     */
    public List<LiveListBean> getLiveList() {
        return LiveList;
    }

    /**
     * Stores the given reference as is and accepts null; later changes to the caller's list show
     * through getLiveList.
     */
    public void setLiveList(List<LiveListBean> LiveList) {
        this.LiveList = LiveList;
    }

    /**
     * One element of the LiveList array. It is declared static so Gson can build it through its
     * implicit no-argument constructor without needing an enclosing NewsTopicLiveResp instance,
     * which a non-static inner class would require.
     */
    public static class LiveListBean {
        /**
         * LiveTimeStr and LiveTime arrive as two separate strings; no code here derives one from
         * the other or checks that they agree.
         */
        @SerializedName("LiveTimeStr")
        private String LiveTimeStr;
        @SerializedName("LiveTime")
        private String LiveTime;
        /**
         * Holds the text as delivered; Gson decodes JSON escape sequences but performs no further
         * processing.
         */
        @SerializedName("LiveContent")
        private String LiveContent;

        public String getLiveTimeStr() {
            return LiveTimeStr;
        }

        public void setLiveTimeStr(String LiveTimeStr) {
            this.LiveTimeStr = LiveTimeStr;
        }

        public String getLiveTime() {
            return LiveTime;
        }

        public void setLiveTime(String LiveTime) {
            this.LiveTime = LiveTime;
        }

        public String getLiveContent() {
            return LiveContent;
        }

        public void setLiveContent(String LiveContent) {
            this.LiveContent = LiveContent;
        }
    }

    /**
     * Object under the Lksp key. The Java fields drop the underscore, while the annotations keep
     * the Art_ prefix with it, so a search for a JSON key must go through the annotation strings,
     * not the field names.
     */
    public static class LkspBean {
        @SerializedName("Art_LKSPData")
        private String ArtLKSPData;
        /**
         * Art_LKSPShowLogo and Art_LKSPShowIm are stored as strings with no conversion, so any
         * non-string JSON value comes back as its text.
         */
        @SerializedName("Art_LKSPShowLogo")
        private String ArtLKSPShowLogo;
        @SerializedName("Art_LKSPShowIm")
        private String ArtLKSPShowIm;
        /**
         * Each element is parsed into a full ArtLKSPInfoBean, so every entry carries its own
         * result, message and data rather than sharing one status for the whole Lksp object.
         */
        @SerializedName("Art_LKSPInfo")
        private List<ArtLKSPInfoBean> ArtLKSPInfo;

        public String getArtLKSPData() {
            return ArtLKSPData;
        }

        public void setArtLKSPData(String ArtLKSPData) {
            this.ArtLKSPData = ArtLKSPData;
        }

        public String getArtLKSPShowLogo() {
            return ArtLKSPShowLogo;
        }

        public void setArtLKSPShowLogo(String ArtLKSPShowLogo) {
            this.ArtLKSPShowLogo = ArtLKSPShowLogo;
        }

        public String getArtLKSPShowIm() {
            return ArtLKSPShowIm;
        }

        public void setArtLKSPShowIm(String ArtLKSPShowIm) {
            this.ArtLKSPShowIm = ArtLKSPShowIm;
        }

        /**
         * Returns the live list reference; modifying it changes this bean, and it is null when the
         * key was absent.
         */
        public List<ArtLKSPInfoBean> getArtLKSPInfo() {
            return ArtLKSPInfo;
        }

        public void setArtLKSPInfo(List<ArtLKSPInfoBean> ArtLKSPInfo) {
            this.ArtLKSPInfo = ArtLKSPInfo;
        }

        /**
         * One element of Art_LKSPInfo, holding a result code, message, count and time next to one
         * DataBean. These values are separate from the top-level rc and me fields and can differ
         * from element to element.
         */
        public static class ArtLKSPInfoBean {
            /**
             * A single object: if this key holds a JSON array instead, Gson fails because it
             * expects an object to begin here.
             */
            @SerializedName("data")
            private DataBean data;
            /**
             * count and result are primitive ints, so a missing key and a 0 look the same to
             * callers.
             */
            @SerializedName("count")
            private int count;
            @SerializedName("result")
            private int result;
            @SerializedName("message")
            private String message;
            /**
             * int, so a value above 2147483647, for example a 13-digit number such as
             * 1500000000000, fails the parse instead of wrapping around; DataBean's start_time and
             * end_time use long and avoid this limit.
             */
            @SerializedName("time")
            private int time;

            public DataBean getData() {
                return data;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getResult() {
                return result;
            }

            public void setResult(int result) {
                this.result = result;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            /**
             * Largest node in the tree, with one field per key of the data object. Its fields fall
             * into three groups by Java type: primitives that default to 0 or false when absent,
             * strings and typed lists that default to null, and List<?> fields whose elements Gson
             * builds as generic values.
             */
            public static class DataBean {
                @SerializedName("view_type")
                private int viewType;
                @SerializedName("reply")
                private int reply;
                @SerializedName("type")
                private int type;
                @SerializedName("yun_record_img_url")
                private String yunRecordImgUrl;
                @SerializedName("charge")
                private int charge;
                /**
                 * Strings in JSON array order; a JSON null element becomes a null entry rather
                 * than being skipped.
                 */
                @SerializedName("record_file_set")
                private List<String> recordFileSet;
                /**
                 * A numeric 0 or 1 under this key fails the parse; only true, false or a string
                 * passed through Boolean.parseBoolean is accepted.
                 */
                @SerializedName("advancenotice")
                private boolean advancenotice;
                /**
                 * and_link_url and ios_link_url are two independent strings; nothing here chooses
                 * between them, so callers make that choice.
                 */
                @SerializedName("and_link_url")
                private String andLinkUrl;
                @SerializedName("record_hls")
                private RecordHlsBean recordHls;
                /**
                 * Boxed Integer elements, so a JSON null entry becomes a null Integer and unboxing
                 * it in caller code throws a NullPointerException. Nothing here ties this list's
                 * length to record_file_set.
                 */
                @SerializedName("record_file_duration")
                private List<Integer> recordFileDuration;
                @SerializedName("ios_link_url")
                private String iosLinkUrl;
                /**
                 * The wildcard element type resolves to Object, so Gson fills this with generic
                 * values: a JSON object becomes a LinkedTreeMap, an array an ArrayList, a number a
                 * Double. Casting an element to a bean type therefore throws a ClassCastException.
                 */
                @SerializedName("tasks")
                private List<?> tasks;
                /**
                 * Same generic elements as tasks: a whole number such as 3 comes back as the
                 * Double 3.0, so equals against the Integer 3 returns false.
                 */
                @SerializedName("op_actions")
                private List<?> opActions;
                /**
                 * int, while start_time and end_time are long, so a value that fits those fields
                 * can still overflow this one and fail the parse.
                 */
                @SerializedName("live_time")
                private int liveTime;
                @SerializedName("siteusers")
                private List<?> siteusers;
                /**
                 * long, so values past the int range parse; a fractional JSON number still fails
                 * because Gson's long reader rejects any value that would lose precision.
                 */
                @SerializedName("end_time")
                private long endTime;
                @SerializedName("keywords")
                private List<?> keywords;
                @SerializedName("shared_game_title")
                private String sharedGameTitle;
                /**
                 * Kept as text even when the JSON holds a number: 1.5 arrives as "1.5", so
                 * arithmetic on it needs an explicit parse by the caller.
                 */
                @SerializedName("distance")
                private String distance;
                @SerializedName("topics")
                private List<?> topics;
                /**
                 * list_state, del_state and state are three separate ints stored side by side;
                 * this class does not relate them or check their values.
                 */
                @SerializedName("list_state")
                private int listState;
                /**
                 * Null when the key is absent; every AnchorBean value is reachable only through
                 * this reference.
                 */
                @SerializedName("anchor")
                private AnchorBean anchor;
                @SerializedName("op_type")
                private int opType;
                @SerializedName("op_detail")
                private String opDetail;
                @SerializedName("del_state")
                private int delState;
                @SerializedName("op_id")
                private String opId;
                /**
                 * One of three separate downstream address strings, alongside
                 * flv_downstream_address and hls_downstream_address; no code here selects among
                 * them.
                 */
                @SerializedName("rtmp_downstream_address")
                private String rtmpDownstreamAddress;
                @SerializedName("bscreen_auth")
                private int bscreenAuth;
                @SerializedName("op_title")
                private String opTitle;
                @SerializedName("cateid")
                private int cateid;
                @SerializedName("viewer_count")
                private int viewerCount;
                @SerializedName("l_op_top_img")
                private String lOpTopImg;
                @SerializedName("wx_smallapp_shared_url")
                private String wxSmallappSharedUrl;
                /**
                 * Typed list of OtypeVideoBean, unlike the List<?> fields, so each element keeps
                 * its file_type and file_set as beans instead of generic maps.
                 */
                @SerializedName("otype_video")
                private List<OtypeVideoBean> otypeVideo;
                @SerializedName("start_task")
                private int startTask;
                /**
                 * The l_op colour keys are stored as raw strings; no parsing or validation happens
                 * here, so a malformed value only surfaces where a caller parses it.
                 */
                @SerializedName("l_op_detail_color")
                private String lOpDetailColor;
                @SerializedName("l_op_detail_bg_color")
                private String lOpDetailBgColor;
                @SerializedName("record_img_url")
                private String recordImgUrl;
                @SerializedName("redirect_url")
                private String redirectUrl;
                @SerializedName("op_style")
                private int opStyle;
                @SerializedName("upstream_address")
                private String upstreamAddress;
                @SerializedName("allow_mic")
                private int allowMic;
                @SerializedName("shared_url")
                private String sharedUrl;
                @SerializedName("hls_downstream_address")
                private String hlsDownstreamAddress;
                @SerializedName("plat")
                private int plat;
                @SerializedName("like_count")
                private int likeCount;
                @SerializedName("shared_intro")
                private String sharedIntro;
                /**
                 * int, so a fractional value under op_vote_duration fails the parse rather than
                 * being rounded.
                 */
                @SerializedName("op_vote_duration")
                private int opVoteDuration;
                @SerializedName("l_op_weexurl")
                private String lOpWeexurl;
                @SerializedName("trailer_message")
                private String trailerMessage;
                @SerializedName("isaudio")
                private int isaudio;
                @SerializedName("location")
                private String location;
                @SerializedName("share")
                private int share;
                /**
                 * int here, while AnchorBean.id is a String, so the two ids cannot be compared
                 * directly without converting one side.
                 */
                @SerializedName("id")
                private int id;
                /**
                 * The field already begins with "is", so its bean getter becomes isIsLike.
                 */
                @SerializedName("is_like")
                private boolean isLike;
                @SerializedName("landscape")
                private int landscape;
                @SerializedName("model")
                private String model;
                @SerializedName("stocks")
                private List<?> stocks;
                @SerializedName("shared_game_intro")
                private String sharedGameIntro;
                @SerializedName("iscustom")
                private int iscustom;
                @SerializedName("op_img_url")
                private String opImgUrl;
                @SerializedName("op_label_content")
                private String opLabelContent;
                /**
                 * labelcolor and labelname are List<?> fields, so their elements come back as
                 * generic Strings, Doubles or maps; any pairing between the two lists is left to
                 * callers.
                 */
                @SerializedName("labelcolor")
                private List<?> labelcolor;
                @SerializedName("op_label_name")
                private String opLabelName;
                /**
                 * width and height are 0 when absent, so a ratio computed from them must guard
                 * against a zero height before dividing.
                 */
                @SerializedName("width")
                private int width;
                @SerializedName("flv_downstream_address")
                private String flvDownstreamAddress;
                @SerializedName("label")
                private int label;
                @SerializedName("l_op_linkurl")
                private String lOpLinkurl;
                @SerializedName("labelname")
                private List<?> labelname;
                @SerializedName("l_op_title_bg_color")
                private String lOpTitleBgColor;
                @SerializedName("state")
                private int state;
                /**
                 * l_op_title and l_op_detail are generic lists even though their colour keys are
                 * strings; a plain JSON string under this key fails the parse because Gson expects
                 * an array here.
                 */
                @SerializedName("l_op_title")
                private List<?> lOpTitle;
                @SerializedName("subject_id")
                private int subjectId;
                @SerializedName("push_type")
                private int pushType;
                /**
                 * Kept as a string, separate from the long start_time; nothing here converts
                 * between the two or checks that they agree.
                 */
                @SerializedName("live_start_time")
                private String liveStartTime;
                @SerializedName("live_ticket")
                private int liveTicket;
                @SerializedName("op_label_id")
                private String opLabelId;
                @SerializedName("height")
                private int height;
                @SerializedName("site_type")
                private int siteType;
                @SerializedName("name")
                private String name;
                @SerializedName("shared_title")
                private String sharedTitle;
                @SerializedName("screen_type")
                private int screenType;
                @SerializedName("l_op_title_color")
                private String lOpTitleColor;
                /**
                 * Plain boolean; an absent key reads as false, the same as an explicit false.
                 */
                @SerializedName("genrecord")
                private boolean genrecord;
                @SerializedName("l_op_detail")
                private List<?> lOpDetail;
                @SerializedName("h5_weex_url")
                private String h5WeexUrl;
                /**
                 * long, matching end_time, so both accept values past the int range.
                 */
                @SerializedName("start_time")
                private long startTime;

                public String getRecordImgUrl() {
                    return recordImgUrl;
                }

                public void setRecordImgUrl(String recordImgUrl) {
                    this.recordImgUrl = recordImgUrl;
                }

                public String getRedirectUrl() {
                    return redirectUrl;
                }

                public void setRedirectUrl(String redirectUrl) {
                    this.redirectUrl = redirectUrl;
                }

                public int getOpStyle() {
                    return opStyle;
                }

                public void setOpStyle(int opStyle) {
                    this.opStyle = opStyle;
                }

                public int getViewType() {
                    return viewType;
                }

                public void setViewType(int viewType) {
                    this.viewType = viewType;
                }

                public int getReply() {
                    return reply;
                }

                public void setReply(int reply) {
                    this.reply = reply;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getOpType() {
                    return opType;
                }

                public void setOpType(int opType) {
                    this.opType = opType;
                }

                public String getSharedTitle() {
                    return sharedTitle;
                }

                public void setSharedTitle(String sharedTitle) {
                    this.sharedTitle = sharedTitle;
                }

                public String getYunRecordImgUrl() {
                    return yunRecordImgUrl;
                }

                public void setYunRecordImgUrl(String yunRecordImgUrl) {
                    this.yunRecordImgUrl = yunRecordImgUrl;
                }

                public int getCharge() {
                    return charge;
                }

                public void setCharge(int charge) {
                    this.charge = charge;
                }

                public List<String> getRecordFileSet() {
                    return recordFileSet;
                }

                public void setRecordFileSet(List<String> recordFileSet) {
                    this.recordFileSet = recordFileSet;
                }

                public List<Integer> getRecordFileDuration() {
                    return recordFileDuration;
                }

                public void setRecordFileDuration(List<Integer> recordFileDuration) {
                    this.recordFileDuration = recordFileDuration;
                }

                /**
                 * The field begins with a lowercase l, which the accessor capitalises, giving
                 * getLOpTopImg; the same pattern holds for the other l_op accessors.
                 */
                public String getLOpTopImg() {
                    return lOpTopImg;
                }

                public void setLOpTopImg(String lOpTopImg) {
                    this.lOpTopImg = lOpTopImg;
                }

                public boolean isAdvancenotice() {
                    return advancenotice;
                }

                public void setAdvancenotice(boolean advancenotice) {
                    this.advancenotice = advancenotice;
                }

                public String getAndLinkUrl() {
                    return andLinkUrl;
                }

                public void setAndLinkUrl(String andLinkUrl) {
                    this.andLinkUrl = andLinkUrl;
                }

                public RecordHlsBean getRecordHls() {
                    return recordHls;
                }

                public void setRecordHls(RecordHlsBean recordHls) {
                    this.recordHls = recordHls;
                }

                public String getIosLinkUrl() {
                    return iosLinkUrl;
                }

                public void setIosLinkUrl(String iosLinkUrl) {
                    this.iosLinkUrl = iosLinkUrl;
                }

                public List<?> getTasks() {
                    return tasks;
                }

                public void setTasks(List<?> tasks) {
                    this.tasks = tasks;
                }

                public List<?> getOpActions() {
                    return opActions;
                }

                public void setOpActions(List<?> opActions) {
                    this.opActions = opActions;
                }

                public int getLiveTime() {
                    return liveTime;
                }

                public void setLiveTime(int liveTime) {
                    this.liveTime = liveTime;
                }

                public List<?> getSiteusers() {
                    return siteusers;
                }

                public void setSiteusers(List<?> siteusers) {
                    this.siteusers = siteusers;
                }

                public long getEndTime() {
                    return endTime;
                }

                public void setEndTime(long endTime) {
                    this.endTime = endTime;
                }

                public List<?> getKeywords() {
                    return keywords;
                }

                public void setKeywords(List<?> keywords) {
                    this.keywords = keywords;
                }

                public String getSharedGameTitle() {
                    return sharedGameTitle;
                }

                public void setSharedGameTitle(String sharedGameTitle) {
                    this.sharedGameTitle = sharedGameTitle;
                }

                public String getDistance() {
                    return distance;
                }

                public void setDistance(String distance) {
                    this.distance = distance;
                }

                public List<?> getTopics() {
                    return topics;
                }

                public void setTopics(List<?> topics) {
                    this.topics = topics;
                }

                public int getListState() {
                    return listState;
                }

                public void setListState(int listState) {
                    this.listState = listState;
                }

                public AnchorBean getAnchor() {
                    return anchor;
                }

                public void setAnchor(AnchorBean anchor) {
                    this.anchor = anchor;
                }

                public String getOpDetail() {
                    return opDetail;
                }

                public void setOpDetail(String opDetail) {
                    this.opDetail = opDetail;
                }

                public int getDelState() {
                    return delState;
                }

                public void setDelState(int delState) {
                    this.delState = delState;
                }

                public String getOpId() {
                    return opId;
                }

                public void setOpId(String opId) {
                    this.opId = opId;
                }

                public String getRtmpDownstreamAddress() {
                    return rtmpDownstreamAddress;
                }

                public void setRtmpDownstreamAddress(String rtmpDownstreamAddress) {
                    this.rtmpDownstreamAddress = rtmpDownstreamAddress;
                }

                public int getBscreenAuth() {
                    return bscreenAuth;
                }

                public void setBscreenAuth(int bscreenAuth) {
                    this.bscreenAuth = bscreenAuth;
                }

                public String getOpTitle() {
                    return opTitle;
                }

                public void setOpTitle(String opTitle) {
                    this.opTitle = opTitle;
                }

                public int getCateid() {
                    return cateid;
                }

                public void setCateid(int cateid) {
                    this.cateid = cateid;
                }

                public int getViewerCount() {
                    return viewerCount;
                }

                public void setViewerCount(int viewerCount) {
                    this.viewerCount = viewerCount;
                }

                public String getWxSmallappSharedUrl() {
                    return wxSmallappSharedUrl;
                }

                public void setWxSmallappSharedUrl(String wxSmallappSharedUrl) {
                    this.wxSmallappSharedUrl = wxSmallappSharedUrl;
                }

                public List<OtypeVideoBean> getOtypeVideo() {
                    return otypeVideo;
                }

                public void setOtypeVideo(List<OtypeVideoBean> otypeVideo) {
                    this.otypeVideo = otypeVideo;
                }

                public int getStartTask() {
                    return startTask;
                }

                public void setStartTask(int startTask) {
                    this.startTask = startTask;
                }

                public String getLOpDetailColor() {
                    return lOpDetailColor;
                }

                public void setLOpDetailColor(String lOpDetailColor) {
                    this.lOpDetailColor = lOpDetailColor;
                }

                public String getLOpDetailBgColor() {
                    return lOpDetailBgColor;
                }

                public void setLOpDetailBgColor(String lOpDetailBgColor) {
                    this.lOpDetailBgColor = lOpDetailBgColor;
                }

                public String getUpstreamAddress() {
                    return upstreamAddress;
                }

                public void setUpstreamAddress(String upstreamAddress) {
                    this.upstreamAddress = upstreamAddress;
                }

                public int getAllowMic() {
                    return allowMic;
                }

                public void setAllowMic(int allowMic) {
                    this.allowMic = allowMic;
                }

                public String getSharedUrl() {
                    return sharedUrl;
                }

                public void setSharedUrl(String sharedUrl) {
                    this.sharedUrl = sharedUrl;
                }

                public String getHlsDownstreamAddress() {
                    return hlsDownstreamAddress;
                }

                public void setHlsDownstreamAddress(String hlsDownstreamAddress) {
                    this.hlsDownstreamAddress = hlsDownstreamAddress;
                }

                public int getPlat() {
                    return plat;
                }

                public void setPlat(int plat) {
                    this.plat = plat;
                }

                public int getLikeCount() {
                    return likeCount;
                }

                public void setLikeCount(int likeCount) {
                    this.likeCount = likeCount;
                }

                public String getSharedIntro() {
                    return sharedIntro;
                }

                public void setSharedIntro(String sharedIntro) {
                    this.sharedIntro = sharedIntro;
                }

                public int getOpVoteDuration() {
                    return opVoteDuration;
                }

                public void setOpVoteDuration(int opVoteDuration) {
                    this.opVoteDuration = opVoteDuration;
                }

                public String getLOpWeexurl() {
                    return lOpWeexurl;
                }

                public void setLOpWeexurl(String lOpWeexurl) {
                    this.lOpWeexurl = lOpWeexurl;
                }

                public String getTrailerMessage() {
                    return trailerMessage;
                }

                public void setTrailerMessage(String trailerMessage) {
                    this.trailerMessage = trailerMessage;
                }

                public int getIsaudio() {
                    return isaudio;
                }

                public void setIsaudio(int isaudio) {
                    this.isaudio = isaudio;
                }

                public String getLocation() {
                    return location;
                }

                public void setLocation(String location) {
                    this.location = location;
                }

                public int getShare() {
                    return share;
                }

                public void setShare(int share) {
                    this.share = share;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public boolean isIsLike() {
                    return isLike;
                }

                public void setIsLike(boolean isLike) {
                    this.isLike = isLike;
                }

                public int getLandscape() {
                    return landscape;
                }

                public void setLandscape(int landscape) {
                    this.landscape = landscape;
                }

                public String getModel() {
                    return model;
                }

                public void setModel(String model) {
                    this.model = model;
                }

                public List<?> getStocks() {
                    return stocks;
                }

                public void setStocks(List<?> stocks) {
                    this.stocks = stocks;
                }

                public String getSharedGameIntro() {
                    return sharedGameIntro;
                }

                public void setSharedGameIntro(String sharedGameIntro) {
                    this.sharedGameIntro = sharedGameIntro;
                }

                public int getIscustom() {
                    return iscustom;
                }

                public void setIscustom(int iscustom) {
                    this.iscustom = iscustom;
                }

                public String getOpImgUrl() {
                    return opImgUrl;
                }

                public void setOpImgUrl(String opImgUrl) {
                    this.opImgUrl = opImgUrl;
                }

                public String getOpLabelContent() {
                    return opLabelContent;
                }

                public void setOpLabelContent(String opLabelContent) {
                    this.opLabelContent = opLabelContent;
                }

                public List<?> getLabelcolor() {
                    return labelcolor;
                }

                public void setLabelcolor(List<?> labelcolor) {
                    this.labelcolor = labelcolor;
                }

                public String getOpLabelName() {
                    return opLabelName;
                }

                public void setOpLabelName(String opLabelName) {
                    this.opLabelName = opLabelName;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public String getFlvDownstreamAddress() {
                    return flvDownstreamAddress;
                }

                public void setFlvDownstreamAddress(String flvDownstreamAddress) {
                    this.flvDownstreamAddress = flvDownstreamAddress;
                }

                public int getLabel() {
                    return label;
                }

                public void setLabel(int label) {
                    this.label = label;
                }

                public String getLOpLinkurl() {
                    return lOpLinkurl;
                }

                public void setLOpLinkurl(String lOpLinkurl) {
                    this.lOpLinkurl = lOpLinkurl;
                }

                public List<?> getLabelname() {
                    return labelname;
                }

                public void setLabelname(List<?> labelname) {
                    this.labelname = labelname;
                }

                public String getLOpTitleBgColor() {
                    return lOpTitleBgColor;
                }

                public void setLOpTitleBgColor(String lOpTitleBgColor) {
                    this.lOpTitleBgColor = lOpTitleBgColor;
                }

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public List<?> getLOpTitle() {
                    return lOpTitle;
                }

                public void setLOpTitle(List<?> lOpTitle) {
                    this.lOpTitle = lOpTitle;
                }

                public int getSubjectId() {
                    return subjectId;
                }

                public void setSubjectId(int subjectId) {
                    this.subjectId = subjectId;
                }

                public int getPushType() {
                    return pushType;
                }

                public void setPushType(int pushType) {
                    this.pushType = pushType;
                }

                public String getLiveStartTime() {
                    return liveStartTime;
                }

                public void setLiveStartTime(String liveStartTime) {
                    this.liveStartTime = liveStartTime;
                }

                public int getLiveTicket() {
                    return liveTicket;
                }

                public void setLiveTicket(int liveTicket) {
                    this.liveTicket = liveTicket;
                }

                public String getOpLabelId() {
                    return opLabelId;
                }

                public void setOpLabelId(String opLabelId) {
                    this.opLabelId = opLabelId;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public int getSiteType() {
                    return siteType;
                }

                public void setSiteType(int siteType) {
                    this.siteType = siteType;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getScreenType() {
                    return screenType;
                }

                public void setScreenType(int screenType) {
                    this.screenType = screenType;
                }

                public String getLOpTitleColor() {
                    return lOpTitleColor;
                }

                public void setLOpTitleColor(String lOpTitleColor) {
                    this.lOpTitleColor = lOpTitleColor;
                }

                public boolean isGenrecord() {
                    return genrecord;
                }

                public void setGenrecord(boolean genrecord) {
                    this.genrecord = genrecord;
                }

                public List<?> getLOpDetail() {
                    return lOpDetail;
                }

                public void setLOpDetail(List<?> lOpDetail) {
                    this.lOpDetail = lOpDetail;
                }

                public String getH5WeexUrl() {
                    return h5WeexUrl;
                }

                public void setH5WeexUrl(String h5WeexUrl) {
                    this.h5WeexUrl = h5WeexUrl;
                }

                public long getStartTime() {
                    return startTime;
                }

                public void setStartTime(long startTime) {
                    this.startTime = startTime;
                }

                /**
                 * Wrapper for the record_hls key holding only the video_files list; getRecordHls()
                 * and then getVideoFiles() can each return null.
                 */
                public static class RecordHlsBean {
                    @SerializedName("video_files")
                    private List<VideoFilesBean> videoFiles;

                    public List<VideoFilesBean> getVideoFiles() {
                        return videoFiles;
                    }

                    public void setVideoFiles(List<VideoFilesBean> videoFiles) {
                        this.videoFiles = videoFiles;
                    }

                    /**
                     * Static nested for the same reason as the other beans: Gson can construct it
                     * without an outer DataBean instance.
                     */
                    public static class VideoFilesBean {
                        @SerializedName("video_url")
                        private String videoUrl;
                        /**
                         * Boxed Long, unlike the primitive video_duration: an absent or null key
                         * gives null instead of 0, so writing long total = f.getVideoSize() throws
                         * a NullPointerException in that case.
                         */
                        @SerializedName("video_size")
                        private Long videoSize;
                        @SerializedName("video_duration")
                        private int videoDuration;

                        public String getVideoUrl() {
                            return videoUrl;
                        }

                        public void setVideoUrl(String videoUrl) {
                            this.videoUrl = videoUrl;
                        }

                        /**
                         * Returns the stored boxed value, which may be null.
                         */
                        public Long getVideoSize() {
                            return videoSize;
                        }

                        public void setVideoSize(Long videoSize) {
                            this.videoSize = videoSize;
                        }

                        public int getVideoDuration() {
                            return videoDuration;
                        }

                        public void setVideoDuration(int videoDuration) {
                            this.videoDuration = videoDuration;
                        }
                    }
                }

                /**
                 * Object under the anchor key. Its location field is independent of DataBean's own
                 * location, even though both use the same JSON key name in their own objects.
                 */
                public static class AnchorBean {
                    @SerializedName("emid")
                    private String emid;
                    @SerializedName("anchor_enroll")
                    private int anchorEnroll;
                    @SerializedName("avatar_url")
                    private String avatarUrl;
                    @SerializedName("yun_avatar_url")
                    private String yunAvatarUrl;
                    @SerializedName("location")
                    private String location;
                    /**
                     * Stored as strings: a numeric JSON element such as 12 becomes "12", so
                     * equality checks against numbers need a conversion.
                     */
                    @SerializedName("gift_ids")
                    private List<String> giftIds;
                    @SerializedName("college_img")
                    private String collegeImg;
                    @SerializedName("ticket")
                    private int ticket;
                    @SerializedName("analyst_number")
                    private String analystNumber;
                    @SerializedName("identify")
                    private int identify;
                    @SerializedName("birthday")
                    private String birthday;
                    @SerializedName("level")
                    private int level;
                    @SerializedName("auth")
                    private int auth;
                    @SerializedName("id_type")
                    private int idType;
                    @SerializedName("college")
                    private String college;
                    /**
                     * Getter is isIsFollow because the field name already starts with "is".
                     */
                    @SerializedName("is_follow")
                    private boolean isFollow;
                    /**
                     * String here, unlike DataBean's int id, so a numeric JSON id is kept as its
                     * text.
                     */
                    @SerializedName("id")
                    private String id;
                    /**
                     * v_describe and v_description are two distinct keys mapped to separate
                     * fields; swapping the annotations would silently exchange their values
                     * without any parse error.
                     */
                    @SerializedName("v_describe")
                    private String vDescribe;
                    @SerializedName("nickname")
                    private String nickname;
                    @SerializedName("v_description")
                    private String vDescription;
                    /**
                     * Primitive int, so a missing gender key reads as 0 and cannot be told apart
                     * from an explicit 0.
                     */
                    @SerializedName("gender")
                    private int gender;
                    @SerializedName("college_id")
                    private int collegeId;

                    public String getEmid() {
                        return emid;
                    }

                    public void setEmid(String emid) {
                        this.emid = emid;
                    }

                    public int getAnchorEnroll() {
                        return anchorEnroll;
                    }

                    public void setAnchorEnroll(int anchorEnroll) {
                        this.anchorEnroll = anchorEnroll;
                    }

                    public String getAvatarUrl() {
                        return avatarUrl;
                    }

                    public void setAvatarUrl(String avatarUrl) {
                        this.avatarUrl = avatarUrl;
                    }

                    public String getYunAvatarUrl() {
                        return yunAvatarUrl;
                    }

                    public void setYunAvatarUrl(String yunAvatarUrl) {
                        this.yunAvatarUrl = yunAvatarUrl;
                    }

                    public String getLocation() {
                        return location;
                    }

                    public void setLocation(String location) {
                        this.location = location;
                    }

                    public List<String> getGiftIds() {
                        return giftIds;
                    }

                    public void setGiftIds(List<String> giftIds) {
                        this.giftIds = giftIds;
                    }

                    public String getCollegeImg() {
                        return collegeImg;
                    }

                    public void setCollegeImg(String collegeImg) {
                        this.collegeImg = collegeImg;
                    }

                    public int getTicket() {
                        return ticket;
                    }

                    public void setTicket(int ticket) {
                        this.ticket = ticket;
                    }

                    public String getAnalystNumber() {
                        return analystNumber;
                    }

                    public void setAnalystNumber(String analystNumber) {
                        this.analystNumber = analystNumber;
                    }

                    public int getIdentify() {
                        return identify;
                    }

                    public void setIdentify(int identify) {
                        this.identify = identify;
                    }

                    public String getBirthday() {
                        return birthday;
                    }

                    public void setBirthday(String birthday) {
                        this.birthday = birthday;
                    }

                    public int getLevel() {
                        return level;
                    }

                    public void setLevel(int level) {
                        this.level = level;
                    }

                    public int getAuth() {
                        return auth;
                    }

                    public void setAuth(int auth) {
                        this.auth = auth;
                    }

                    public int getIdType() {
                        return idType;
                    }

                    public void setIdType(int idType) {
                        this.idType = idType;
                    }

                    public String getCollege() {
                        return college;
                    }

                    public void setCollege(String college) {
                        this.college = college;
                    }

                    public boolean isIsFollow() {
                        return isFollow;
                    }

                    public void setIsFollow(boolean isFollow) {
                        this.isFollow = isFollow;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    /**
                     * Accessor capitalises the leading v of vDescribe, giving getVDescribe;
                     * getVDescription follows the same rule.
                     */
                    public String getVDescribe() {
                        return vDescribe;
                    }

                    public void setVDescribe(String vDescribe) {
                        this.vDescribe = vDescribe;
                    }

                    public String getNickname() {
                        return nickname;
                    }

                    public void setNickname(String nickname) {
                        this.nickname = nickname;
                    }

                    public String getVDescription() {
                        return vDescription;
                    }

                    public void setVDescription(String vDescription) {
                        this.vDescription = vDescription;
                    }

                    public int getGender() {
                        return gender;
                    }

                    public void setGender(int gender) {
                        this.gender = gender;
                    }

                    public int getCollegeId() {
                        return collegeId;
                    }

                    public void setCollegeId(int collegeId) {
                        this.collegeId = collegeId;
                    }
                }

                /**
                 * One element of otype_video, pairing a file_type string with its own file_set
                 * list.
                 */
                public static class OtypeVideoBean {
                    @SerializedName("file_type")
                    private String fileType;
                    @SerializedName("file_set")
                    private List<FileSetBean> fileSet;

                    public String getFileType() {
                        return fileType;
                    }

                    public void setFileType(String fileType) {
                        this.fileType = fileType;
                    }

                    public List<FileSetBean> getFileSet() {
                        return fileSet;
                    }

                    public void setFileSet(List<FileSetBean> fileSet) {
                        this.fileSet = fileSet;
                    }

                    /**
                     * Same shape as VideoFilesBean but with unprefixed keys duration, url and
                     * size. Parsing one shape's JSON into the other raises no error, because Gson
                     * ignores unknown keys; every field is simply left at its default.
                     */
                    public static class FileSetBean {
                        @SerializedName("duration")
                        private int duration;
                        @SerializedName("url")
                        private String url;
                        /**
                         * Boxed Long, so an absent size gives null while an absent duration gives
                         * 0.
                         */
                        @SerializedName("size")
                        private Long size;

                        public int getDuration() {
                            return duration;
                        }

                        public void setDuration(int duration) {
                            this.duration = duration;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }

                        /**
                         * May return null; unboxing the result into a long throws a
                         * NullPointerException.
                         */
                        public Long getSize() {
                            return size;
                        }

                        public void setSize(Long size) {
                            this.size = size;
                        }
                    }
                }
            }
        }
    }
}
