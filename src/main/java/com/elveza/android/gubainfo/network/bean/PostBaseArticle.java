/*
 * Holds one post as read from JSON. Each field carries a Gson @SerializedName key, and the
 * class-level @JsonAdapter makes Gson take this type's adapter from GbPostItemsTypeAdapterFactory
 * wherever a PostBaseArticle is read or written, including inside lists such as PostBaseList.re.
 * Apart from getPostPublishTime, which turns post_publish_time into display text, the methods are
 * plain accessors over public fields, so code may use either and reaches the same state. Java
 * serialization is also supported. No serialVersionUID is declared, so the runtime computes one
 * from the class shape, and adding, removing or retyping fields makes previously serialized
 * instances unreadable.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.util.DateUtils;
import com.elveza.service.guba.GbPostItemsTypeAdapterFactory;
import com.elveza.service.guba.bean.PostReply;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 帖子基本信息
 */
@JsonAdapter(GbPostItemsTypeAdapterFactory.class)
public class PostBaseArticle implements Serializable {

    /**
     * Counters, ids and flags in this block are kept as text with defaults such as "0" or "false",
     * so callers must parse or compare strings, for example post_id.equals("0") rather than a
     * numeric test. A freshly constructed instance starts with these defaults. Fields with no
     * initializer start as null, or as 0 and false for primitives.
     */
    @SerializedName("post_id")
    public String post_id = "0";
    @SerializedName("post_click_count")
    public String post_click_count = "0";
    /**
     * This flag is stored as text. Boolean.parseBoolean reads anything but a case-insensitive
     * "true" as false, null included, so "false", "" and null all come out the same.
     */
    @SerializedName("source_user_is_majia")
    public String source_user_is_majia = "false";
    @SerializedName("source_publish_time")
    public String source_publish_time = "";
    /**
     * Unlike the neighbouring counters, this one defaults to the empty string. Integer.parseInt on
     * an untouched instance therefore throws NumberFormatException instead of giving 0.
     * source_post_like_count below behaves the same way.
     */
    @SerializedName("source_forward_count")
    public String source_forward_count = "";
    @SerializedName("source_comment_count")
    public String source_comment_count = "0";
    @SerializedName("source_click_count")
    public String source_click_count = "0";
    @SerializedName("code_name")
    public String code_name = "";
    @SerializedName("source_post_from")
    public String source_post_from = "";
    @SerializedName("source_post_like_count")
    public String source_post_like_count = "";

    @SerializedName("source_post_user_is_majia")
    public String source_post_user_is_majia = "false";
    @SerializedName("source_post_user_type")
    public String source_post_user_type = "0";
    @SerializedName("source_post_user_id")
    public String source_post_user_id = "0";
    /**
     * Has no initializer, so it is null unless set or supplied, while the other source_post_user
     * fields around it start as "0" or "false".
     */
    @SerializedName("source_post_user_nickname")
    public String source_post_user_nickname;
    @SerializedName("source_post_state")
    public String source_post_state = "0";
    @SerializedName("source_post_id")
    public String source_post_id = "0";

    /**
     * post_has_pic is text defaulting to "false", while has_pic_not_include_content further down
     * is a primitive boolean. They are bound to different keys, and nothing in this class keeps
     * the two consistent.
     */
    @SerializedName("post_has_pic")
    public String post_has_pic = "false";
    @SerializedName("post_status")
    public String post_status = "0";
    @SerializedName("post_top_status")
    public String post_top_status = "0";
    @SerializedName("post_source_id")
    public String post_source_id = "";
    @SerializedName("post_type")
    public String post_type = "0";
    /**
     * The only flag in this group held as a primitive boolean, read through isPost_is_collected.
     * Compare post_is_like just below, which is text and needs parsing.
     */
    @SerializedName("post_is_collected")
    public boolean post_is_collected = false;
    @SerializedName("post_is_like")
    public String post_is_like = "false";
    @SerializedName("post_like_count")
    public String post_like_count = "0";
    @SerializedName("post_forward_count")
    public String post_forward_count = "0";
    @SerializedName("post_state")
    public String post_state = "0";
    @SerializedName("ask_chairman_state")
    public String ask_chairman_state = "false";
    /**
     * Nested objects and the list fields further down have no initializer, so they stay null when
     * not set. Callers must check them before dereferencing.
     */
    @SerializedName("post_user")
    public User post_user;
    @SerializedName("post_guba")
    public Guba post_guba;
    @SerializedName("source_post_guba")
    public Guba source_post_guba;
    /**
     * Raw time text as received. getPostPublishTime derives display text from this field only,
     * while post_display_time and post_last_time are returned untouched.
     */
    @SerializedName("post_publish_time")
    public String post_publish_time;
    @SerializedName("post_display_time")
    public String post_display_time;
    @SerializedName("post_last_time")
    public String post_last_time;
    @SerializedName("post_title")
    public String post_title;
    @SerializedName("post_content")
    public String post_content;
    @SerializedName("post_abstract")
    public String post_abstract;

    @SerializedName("post_ip")
    public String post_ip;
    /**
     * Unlike post_like_count and post_forward_count, this count has no default, so it can be null
     * where those read "0".
     */
    @SerializedName("post_comment_count")
    public String post_comment_count;
    @SerializedName("post_from")
    public String post_from;
    /**
     * Primitive, so an unset value reads 0 and cannot be told apart from an explicit 0.
     */
    @SerializedName("post_from_num")
    public int post_from_num;
    /**
     * post_pic_url and post_pic_url2 are separate lists bound to separate keys. Nothing here fills
     * one from the other, so either can be null while the other is set.
     */
    @SerializedName("post_pic_url")
    public ArrayList<String> post_pic_url;
    @SerializedName("post_pic_url2")
    public ArrayList<String> post_pic_url2;
    /**
     * The JSON key is "extend" while the Java name is gbExtend. Renaming the field leaves the wire
     * format alone, but editing the annotation changes which key is bound. Because it is typed as
     * Object, callers must check the runtime type before casting, and for Java serialization of
     * the article whatever it holds must itself be Serializable.
     */
    @SerializedName("extend")
    public Object gbExtend;
    @SerializedName("post_video_url")
    public ArrayList<VideoInfo> post_video_url;
    @SerializedName("post_atuser")
    public List<PostAtUser> post_atuser;
    @SerializedName("source_post_ip")
    public String source_post_ip;
    @SerializedName("source_post_title")
    public String source_post_title;
    @SerializedName("source_post_content")
    public String source_post_content;
    /**
     * The source_ picture and video lists follow the same rules as the post lists above: separate
     * keys, and null when unset.
     */
    @SerializedName("source_post_pic_url")
    public ArrayList<String> source_post_pic_url;
    @SerializedName("source_post_pic_url2")
    public ArrayList<String> source_post_pic_url2;
    @SerializedName("source_post_video_url")
    public ArrayList<VideoInfo> source_post_video_url;
    @SerializedName("source_post_video_from")
    public ArrayList<VideoInfo> source_post_video_from;
    @SerializedName("post_checkState")
    public String post_checkState;
    @SerializedName("ask_question")
    public String ask_question;
    @SerializedName("ask_answer")
    public String ask_answer;

    @SerializedName("post_pdf_url")
    public String post_pdf_url;

    @SerializedName("v_user_code")
    public String v_user_code;

    @SerializedName("product_type")
    public String product_type;

    /**
     * Replies use PostReply from the service package rather than a bean from this package. The
     * JSON key is reply_list, not the field name.
     */
    @SerializedName("reply_list")
    public List<PostReply> replyList;
    /**
     * Untyped like gbExtend, so it carries the same runtime-type check and serialization
     * requirement.
     */
    @SerializedName("source_extend")
    public Object source_extend;

    /**
     * 格式化发布时间；无法解析时交给 DataFormatter 处理
     */
    public String getPostPublishTime() {
        try {
            // Date.parse is the legacy lenient parser. It returns epoch milliseconds, assumes the
            // local time zone when the text names none, and throws IllegalArgumentException for
            // text it cannot read. The resulting number is then handed to DateUtils.friendlyTime.
            return DateUtils.friendlyTime(Date.parse(post_publish_time));
        } catch (Exception e) {
            // The fallback receives the raw, unparsed text, so what is shown for unusual formats
            // or null is decided entirely by DataFormatter.formatPublishTime.
            return DataFormatter.formatPublishTime(post_publish_time);
        }
    }

    /**
     * From here on, fields are declared between accessor methods. Java lets methods refer to
     * fields declared later, so where a field sits in the file does not affect binding.
     */
    @SerializedName("qa")
    public QAInfo qaInfo;
    /**
     * A primitive int, so an absent value reads as 0. Its getter and setter just below are the
     * only logic tied to it.
     */
    @SerializedName("zwpage_flag")
    public int zwpage_flag;
    @SerializedName("selected_post_code")
    public String selected_post_code;
    @SerializedName("selected_post_name")
    public String selected_post_name;

    /**
     * Accessors from here on only read or assign the public field, with no validation or
     * conversion. A value set here is the same one a direct field write would store.
     */
    public int getZwpage_flag() {
        return zwpage_flag;
    }

    public void setZwpage_flag(int zwpage_flag) {
        this.zwpage_flag = zwpage_flag;
    }

    public String getSource_user_is_majia() {
        return source_user_is_majia;
    }

    public void setSource_user_is_majia(String source_user_is_majia) {
        this.source_user_is_majia = source_user_is_majia;
    }

    public String getSource_publish_time() {
        return source_publish_time;
    }

    public void setSource_publish_time(String source_publish_time) {
        this.source_publish_time = source_publish_time;
    }

    public String getSource_forward_count() {
        return source_forward_count;
    }

    public void setSource_forward_count(String source_forward_count) {
        this.source_forward_count = source_forward_count;
    }

    public String getSource_comment_count() {
        return source_comment_count;
    }

    public void setSource_comment_count(String source_comment_count) {
        this.source_comment_count = source_comment_count;
    }

    public String getSource_click_count() {
        return source_click_count;
    }

    public void setSource_click_count(String source_click_count) {
        this.source_click_count = source_click_count;
    }

    public String getV_user_code() {
        return v_user_code;
    }

    public void setV_user_code(String v_user_code) {
        this.v_user_code = v_user_code;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getCode_name() {
        return code_name;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public String getSource_post_from() {
        return source_post_from;
    }

    public void setSource_post_from(String source_post_from) {
        this.source_post_from = source_post_from;
    }

    public String getSource_post_like_count() {
        return source_post_like_count;
    }

    public void setSource_post_like_count(String source_post_like_count) {
        this.source_post_like_count = source_post_like_count;
    }

    public ArrayList<VideoInfo> getSource_post_video_from() {
        return source_post_video_from;
    }

    public void setSource_post_video_from(ArrayList<VideoInfo> source_post_video_from) {
        this.source_post_video_from = source_post_video_from;
    }

    @SerializedName("has_pic_not_include_content")
    public boolean has_pic_not_include_content;

    /**
     * This boolean accessor uses the is prefix, matching isPost_is_collected, so bean-style
     * lookups expect isHas_pic_not_include_content rather than a get form.
     */
    public boolean isHas_pic_not_include_content() {
        return has_pic_not_include_content;
    }

    public void setHas_pic_not_include_content(boolean has_pic_not_include_content) {
        this.has_pic_not_include_content = has_pic_not_include_content;
    }

    public int getPost_from_num() {
        return post_from_num;
    }

    public void setPost_from_num(int post_from_num) {
        this.post_from_num = post_from_num;
    }

    /**
     * Returns the field declared just below, which Java allows as a forward reference inside a
     * method body.
     */
    public int getPost_comment_authority() {
        return post_comment_authority;
    }

    public void setPost_comment_authority(int post_comment_authority) {
        this.post_comment_authority = post_comment_authority;
    }

    @SerializedName("post_comment_authority")
    public int post_comment_authority;


    public String getPost_abstract() {
        return post_abstract;
    }

    public void setPost_abstract(String post_abstract) {
        this.post_abstract = post_abstract;
    }

    public String getAsk_chairman_state() {
        return ask_chairman_state;
    }

    public void setAsk_chairman_state(String ask_chairman_state) {
        this.ask_chairman_state = ask_chairman_state;
    }

    public String getSelected_post_code() {
        return selected_post_code;
    }

    public void setSelected_post_code(String selected_post_code) {
        this.selected_post_code = selected_post_code;
    }

    public String getSelected_post_name() {
        return selected_post_name;
    }

    public void setSelected_post_name(String selected_post_name) {
        this.selected_post_name = selected_post_name;
    }

    public ArrayList<String> getPost_pic_url2() {
        return post_pic_url2;
    }

    public void setPost_pic_url2(ArrayList<String> post_pic_url2) {
        this.post_pic_url2 = post_pic_url2;
    }

    public ArrayList<String> getSource_post_pic_url2() {
        return source_post_pic_url2;
    }

    public void setSource_post_pic_url2(ArrayList<String> source_post_pic_url2) {
        this.source_post_pic_url2 = source_post_pic_url2;
    }

    public Object getSource_extend() {
        return source_extend;
    }

    public void setSource_extend(Object source_extend) {
        this.source_extend = source_extend;
    }

    /**
     * setPost_id accepts null even though the field starts as "0", so code that relies on the
     * default must not pass null.
     */
    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public User getPost_user() {
        return post_user;
    }

    public void setPost_user(User post_user) {
        this.post_user = post_user;
    }

    public Guba getPost_guba() {
        return post_guba;
    }

    public void setPost_guba(Guba post_guba) {
        this.post_guba = post_guba;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    /**
     * The raw counterpart of getPostPublishTime. The two names differ only by underscores, and
     * this one returns the stored text unformatted.
     */
    public String getPost_publish_time() {
        return post_publish_time;
    }

    public void setPost_publish_time(String post_publish_time) {
        this.post_publish_time = post_publish_time;
    }

    public String getPost_display_time() {
        return post_display_time;
    }

    public void setPost_display_time(String post_display_time) {
        this.post_display_time = post_display_time;
    }

    public String getPost_last_time() {
        return post_last_time;
    }

    public void setPost_last_time(String post_last_time) {
        this.post_last_time = post_last_time;
    }

    public String getPost_ip() {
        return post_ip;
    }

    public void setPost_ip(String post_ip) {
        this.post_ip = post_ip;
    }

    public String getPost_state() {
        return post_state;
    }

    public void setPost_state(String post_state) {
        this.post_state = post_state;
    }

    public String getPost_click_count() {
        return post_click_count;
    }

    public void setPost_click_count(String post_click_count) {
        this.post_click_count = post_click_count;
    }

    public String getPost_forward_count() {
        return post_forward_count;
    }

    public void setPost_forward_count(String post_forward_count) {
        this.post_forward_count = post_forward_count;
    }

    public String getPost_comment_count() {
        return post_comment_count;
    }

    public void setPost_comment_count(String post_comment_count) {
        this.post_comment_count = post_comment_count;
    }

    public String getPost_like_count() {
        return post_like_count;
    }

    public void setPost_like_count(String post_like_count) {
        this.post_like_count = post_like_count;
    }

    public String getPost_is_like() {
        return post_is_like;
    }

    public void setPost_is_like(String post_is_like) {
        this.post_is_like = post_is_like;
    }

    /**
     * Returns the primitive, so an instance never touched reads false.
     */
    public boolean isPost_is_collected() {
        return post_is_collected;
    }

    public void setPost_is_collected(boolean post_is_collected) {
        this.post_is_collected = post_is_collected;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getPost_source_id() {
        return post_source_id;
    }

    public void setPost_source_id(String post_source_id) {
        this.post_source_id = post_source_id;
    }

    public String getPost_top_status() {
        return post_top_status;
    }

    public void setPost_top_status(String post_top_status) {
        this.post_top_status = post_top_status;
    }

    public String getPost_status() {
        return post_status;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public String getPost_from() {
        return post_from;
    }

    public void setPost_from(String post_from) {
        this.post_from = post_from;
    }

    public String getPost_pdf_url() {
        return post_pdf_url;
    }

    public void setPost_pdf_url(String post_pdf_url) {
        this.post_pdf_url = post_pdf_url;
    }

    public String getPost_has_pic() {
        return post_has_pic;
    }

    public void setPost_has_pic(String post_has_pic) {
        this.post_has_pic = post_has_pic;
    }

    public ArrayList<String> getPost_pic_url() {
        return post_pic_url;
    }

    public void setPost_pic_url(ArrayList<String> post_pic_url) {
        this.post_pic_url = post_pic_url;
    }

    public List<PostAtUser> getPost_atuser() {
        return post_atuser;
    }

    public void setPost_atuser(List<PostAtUser> post_atuser) {
        this.post_atuser = post_atuser;
    }

    public ArrayList<VideoInfo> getPost_video_url() {
        return post_video_url;
    }

    public void setPost_video_url(ArrayList<VideoInfo> post_video_url) {
        this.post_video_url = post_video_url;
    }

    public String getSource_post_id() {
        return source_post_id;
    }

    public void setSource_post_id(String source_post_id) {
        this.source_post_id = source_post_id;
    }

    public String getSource_post_state() {
        return source_post_state;
    }

    public void setSource_post_state(String source_post_state) {
        this.source_post_state = source_post_state;
    }

    public String getSource_post_user_id() {
        return source_post_user_id;
    }

    public void setSource_post_user_id(String source_post_user_id) {
        this.source_post_user_id = source_post_user_id;
    }

    public String getSource_post_user_nickname() {
        return source_post_user_nickname;
    }

    public void setSource_post_user_nickname(String source_post_user_nickname) {
        this.source_post_user_nickname = source_post_user_nickname;
    }

    public String getSource_post_user_type() {
        return source_post_user_type;
    }

    public void setSource_post_user_type(String source_post_user_type) {
        this.source_post_user_type = source_post_user_type;
    }

    public String getSource_post_user_is_majia() {
        return source_post_user_is_majia;
    }

    public void setSource_post_user_is_majia(String source_post_user_is_majia) {
        this.source_post_user_is_majia = source_post_user_is_majia;
    }

    public String getSource_post_ip() {
        return source_post_ip;
    }

    public void setSource_post_ip(String source_post_ip) {
        this.source_post_ip = source_post_ip;
    }

    public ArrayList<String> getSource_post_pic_url() {
        return source_post_pic_url;
    }

    public void setSource_post_pic_url(ArrayList<String> source_post_pic_url) {
        this.source_post_pic_url = source_post_pic_url;
    }

    public String getSource_post_title() {
        return source_post_title;
    }

    public void setSource_post_title(String source_post_title) {
        this.source_post_title = source_post_title;
    }

    public String getSource_post_content() {
        return source_post_content;
    }

    public void setSource_post_content(String source_post_content) {
        this.source_post_content = source_post_content;
    }

    public Guba getSource_post_guba() {
        return source_post_guba;
    }

    public void setSource_post_guba(Guba source_post_guba) {
        this.source_post_guba = source_post_guba;
    }

    public ArrayList<VideoInfo> getSource_post_video_url() {
        return source_post_video_url;
    }

    public void setSource_post_video_url(ArrayList<VideoInfo> source_post_video_url) {
        this.source_post_video_url = source_post_video_url;
    }

    public String getPost_checkState() {
        return post_checkState;
    }

    public void setPost_checkState(String post_checkState) {
        this.post_checkState = post_checkState;
    }

    public String getAsk_question() {
        return ask_question;
    }

    public void setAsk_question(String ask_question) {
        this.ask_question = ask_question;
    }

    public String getAsk_answer() {
        return ask_answer;
    }

    public void setAsk_answer(String ask_answer) {
        this.ask_answer = ask_answer;
    }

    public List<PostReply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<PostReply> replyList) {
        this.replyList = replyList;
    }

    public QAInfo getQaInfo() {
        return qaInfo;
    }

    public void setQaInfo(QAInfo qaInfo) {
        this.qaInfo = qaInfo;
    }

    /**
     * The backing relate_topic field is declared after this pair and stays null until set.
     */
    public PostRelatedTopic getRelate_topic() {
        return relate_topic;
    }

    public void setRelate_topic(PostRelatedTopic relate_topic) {
        this.relate_topic = relate_topic;
    }

    @SerializedName("relate_topic")
    public PostRelatedTopic relate_topic;


    /**
     * An int, unlike the String source_comment_count near the top. The two come from different
     * JSON keys, and an absent key here leaves 0.
     */
    public int getSource_post_comment_count() {
        return source_post_comment_count;
    }

    public void setSource_post_comment_count(int source_post_comment_count) {
        this.source_post_comment_count = source_post_comment_count;
    }

    @SerializedName("source_post_comment_count")
    public int source_post_comment_count;

    public int getSource_post_type() {
        return source_post_type;
    }

    public void setSource_post_type(int source_post_type) {
        this.source_post_type = source_post_type;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public String getSource_post_source_id() {
        return source_post_source_id;
    }

    public void setSource_post_source_id(String source_post_source_id) {
        this.source_post_source_id = source_post_source_id;
    }

    /**
     * repost_state, like source_post_type and content_type, is a primitive int declared below, so
     * an unset value reads 0.
     */
    public int getRepost_state() {
        return repost_state;
    }

    public void setRepost_state(int repost_state) {
        this.repost_state = repost_state;
    }

    /**
     * These four fields back the accessor pairs just above. The three ints read 0 when unset,
     * while source_post_source_id stays null.
     */
    @SerializedName("source_post_type")
    public int source_post_type;

    @SerializedName("content_type")
    public int content_type;

    @SerializedName("source_post_source_id")
    public String source_post_source_id;

    @SerializedName("repost_state")
    public int repost_state;

    /**
     * Exposes the field bound to the JSON key "extend" and returns whatever Object was stored,
     * with no conversion.
     */
    public Object getGbExtend() {
        return gbExtend;
    }

    public void setGbExtend(Object gbExtend) {
        this.gbExtend = gbExtend;
    }
}
