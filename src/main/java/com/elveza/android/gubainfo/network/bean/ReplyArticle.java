/*
 * Holds one reply as flat string fields grouped by the prefixes reply_, source_reply_ and
 * source_post_, plus a nested User in reply_user and a Guba in reply_guba. The static parseData
 * builds an instance from a JSONObject in two steps: ParseJSONUtil.parseString fills the bean,
 * then reply_user is filled through User.parseData. The other methods either return raw fields or
 * derive display values, and most of the derived ones delegate to reply_user with a fixed fallback
 * when it is null.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Java serialization writes every non-transient field with the object, including reply_user (User
 * is declared Serializable) and reply_guba.
 */
public class ReplyArticle implements Serializable {

    /**
     * Fixed version id: changing it makes objects written with the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String reply_id;
    private String reply_dialog_id;
    private User reply_user;
    private String reply_ip;
    private String reply_publish_time;
    /**
     * Kept as text rather than a number, so callers must parse it themselves before doing
     * arithmetic.
     */
    private String reply_like_count;
    private String reply_text;
    private String source_reply_text;
    private String source_reply_user_id;
    private String source_reply_user_nickname;
    private String source_reply_id;
    private String source_post_id;
    private String source_post_state;
    private String source_post_user_id;
    private String source_post_user_nickname;
    private String source_post_title;
    private String source_post_ip;
    private String reply_ip_address;//回复IP城市
    private String source_reply_state;//源评论状态
    private String source_reply_ip;//源评论IP
    private String source_reply_ip_address;//源评论IP城市
    private String source_post_ip_address;//源帖子IP城市
    /**
     * isFackeData compares this with "2"; any other value, including null, makes that method
     * return false.
     */
    private String reply_checkState;
    /**
     * Raw text flag that getIsLikedFormat turns into a boolean.
     */
    private String reply_is_like;//是否喜欢该评论
    private Guba reply_guba;
    private String reply_picture;
    private String source_reply_picture;
    private String source_post_user_type;
    private String source_reply_user_type;
    private String source_post_user_is_majia;
    private String source_post_type;

    //转发状态
    private int source_post_repost_state;

    /**
     * Returns null for a null object. Otherwise it returns the bean as far as parsing got, because
     * any exception is printed and swallowed rather than thrown.
     */
    public static ReplyArticle parseData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ReplyArticle bean = new ReplyArticle();
        try {
            // The returned object replaces bean. If parseString throws, bean stays the fresh empty
            // instance and the reply_user step below is skipped.
            bean = ParseJSONUtil.parseString(jsonObject, bean);
            // reply_user is filled separately from the nested "reply_user" object. User.parseData
            // gives an empty User rather than null when that key is missing, so reply_user is set
            // once this line runs.
            bean.setReply_user(User.parseData(jsonObject.optJSONObject("reply_user")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public int getSource_post_repost_state() {
        return source_post_repost_state;
    }

    public void setSource_post_repost_state(int source_post_repost_state) {
        this.source_post_repost_state = source_post_repost_state;
    }

    public String getSource_post_type() {
        return source_post_type;
    }

    public void setSource_post_type(String source_post_type) {
        this.source_post_type = source_post_type;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public User getReply_user() {
        return reply_user;
    }

    public void setReply_user(User reply_user) {
        this.reply_user = reply_user;
    }

    public String getReply_ip() {
        return reply_ip;
    }

    public void setReply_ip(String reply_ip) {
        this.reply_ip = reply_ip;
    }

    public String getReply_publish_time() {
        return reply_publish_time;
    }

    public void setReply_publish_time(String reply_publish_time) {
        this.reply_publish_time = reply_publish_time;
    }

    public String getReply_text() {
        return reply_text;
    }

    public void setReply_text(String reply_text) {
        this.reply_text = reply_text;
    }

    public String getSource_reply_text() {
        return source_reply_text;
    }

    public void setSource_reply_text(String source_reply_text) {
        this.source_reply_text = source_reply_text;
    }

    public String getSource_reply_user_id() {
        return source_reply_user_id;
    }

    public void setSource_reply_user_id(String source_reply_user_id) {
        this.source_reply_user_id = source_reply_user_id;
    }

    public String getSource_reply_user_nickname() {
        return source_reply_user_nickname;
    }

    public void setSource_reply_user_nickname(String source_reply_user_nickname) {
        this.source_reply_user_nickname = source_reply_user_nickname;
    }

    public String getReply_like_count() {
        return reply_like_count;
    }

    public void setReply_like_count(String reply_like_count) {
        this.reply_like_count = reply_like_count;
    }

    public String getSource_reply_id() {
        return source_reply_id;
    }

    public void setSource_reply_id(String source_reply_id) {
        this.source_reply_id = source_reply_id;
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

    public String getSource_post_title() {
        return source_post_title;
    }

    public void setSource_post_title(String source_post_title) {
        this.source_post_title = source_post_title;
    }

    public String getReply_ip_address() {
        return reply_ip_address;
    }

    public void setReply_ip_address(String reply_ip_address) {
        this.reply_ip_address = reply_ip_address;
    }

    public String getSource_reply_state() {
        return source_reply_state;
    }

    public void setSource_reply_state(String source_reply_state) {
        this.source_reply_state = source_reply_state;
    }

    public String getSource_reply_ip_address() {
        return source_reply_ip_address;
    }

    public void setSource_reply_ip_address(String source_reply_ip_address) {
        this.source_reply_ip_address = source_reply_ip_address;
    }

    public String getSource_post_ip_address() {
        return source_post_ip_address;
    }

    public void setSource_post_ip_address(String source_post_ip_address) {
        this.source_post_ip_address = source_post_ip_address;
    }

    public String getReply_checkState() {
        return reply_checkState;
    }

    public void setReply_checkState(String reply_checkState) {
        this.reply_checkState = reply_checkState;
    }

    /**
     * Dereferences reply_user without a check, so reply_user must already be set; parseData sets
     * it unless parsing throws before that step. With user_level "5" the result is "Lv 5", and
     * with "0" it is an empty string.
     */
    public String getUserLevelFormat() {
        return reply_user.getUserLevelFormat();
    }


    /**
     * Passes the raw publish time through DataFormatter and leaves the stored field unchanged.
     */
    public String getReplyPublishTimeFormat() {
        return DataFormatter.formatPublishTime(reply_publish_time);
    }

    public String getReply_dialog_id() {
        return reply_dialog_id;
    }

    public void setReply_dialog_id(String reply_dialog_id) {
        this.reply_dialog_id = reply_dialog_id;
    }

    public String getReply_is_like() {
        return reply_is_like;
    }

    /**
     * Only the exact text "true" gives true; "TRUE", "1" or null give false.
     */
    public boolean getIsLikedFormat() {
        if ("true".equals(reply_is_like)) {
            return true;
        } else {
            return false;
        }
    }

    public void setReply_is_like(String reply_is_like) {
        this.reply_is_like = reply_is_like;
    }

    /**
     * Falls back to the text "0" when there is no user. Otherwise it returns user_v as stored,
     * which may itself be null.
     */
    public String getVUserFormat() {
        if (reply_user == null) {
            return "0";
        }
        return reply_user.getUser_v();
    }

    /**
     * Yields 0 both when reply_user is missing and when User.getUserInfluLevel cannot parse the
     * stored level, so a 0 does not tell the two cases apart.
     */
    public float getUserInfluLevel() {
        if (reply_user == null) {
            return 0;
        }
        return reply_user.getUserInfluLevel();
    }

    /**
     * This accessor and the next three return an empty string, or false, when reply_user is null,
     * so callers need no null check of their own. The user's own fields may still be null.
     */
    public String getUserAge() {
        if (reply_user == null) {
            return "";
        }
        return reply_user.getUser_age();
    }

    public String getUserId() {
        if (reply_user == null) {
            return "";
        }
        return reply_user.getUser_id();
    }

    public boolean getUserIsMaJia() {
        if (reply_user == null) {
            return false;
        }
        return reply_user.getUserIsMajia();
    }

    public String getUserBlackType() {
        if (reply_user == null) {
            return "";
        }
        return reply_user.getUser_black_type();
    }

    /**
     * True only when reply_checkState is exactly "2". The null check runs first so that a missing
     * state does not throw.
     */
    public boolean isFackeData() {
        if (reply_checkState != null && reply_checkState.equals("2")) {
            return true;
        } else {
            return false;
        }
    }

    public String getSource_reply_ip() {
        return source_reply_ip;
    }

    public void setSource_reply_ip(String source_reply_ip) {
        this.source_reply_ip = source_reply_ip;
    }

    public String getSource_post_ip() {
        return source_post_ip;
    }

    public void setSource_post_ip(String source_post_ip) {
        this.source_post_ip = source_post_ip;
    }

    public String getReply_picture() {
        return reply_picture;
    }

    public void setReply_picture(String reply_picture) {
        this.reply_picture = reply_picture;
    }

    public String getSource_reply_picture() {
        return source_reply_picture;
    }

    public void setSource_reply_picture(String source_reply_picture) {
        this.source_reply_picture = source_reply_picture;
    }

    public Guba getReply_guba() {
        return reply_guba;
    }

    public void setReply_guba(Guba reply_guba) {
        this.reply_guba = reply_guba;
    }

    public String getSource_post_user_type() {
        return source_post_user_type;
    }

    public void setSource_post_user_type(String source_post_user_type) {
        this.source_post_user_type = source_post_user_type;
    }

    public String getSource_reply_user_type() {
        return source_reply_user_type;
    }

    public void setSource_reply_user_type(String source_reply_user_type) {
        this.source_reply_user_type = source_reply_user_type;
    }

    public String getSource_post_user_is_majia() {
        return source_post_user_is_majia;
    }

    public void setSource_post_user_is_majia(String source_post_user_is_majia) {
        this.source_post_user_is_majia = source_post_user_is_majia;
    }
}
