package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 投票结果
 */
public class VoteResult implements Serializable {

    private long source_post_id;
    private String source_post_uid;
    private String vote_title;
    private String vote_topic;
    private String vote_content;
    private String vote_createtime;
    private String vote_endtime;
    private String extend_data;
    private String show_title;
    private int vote_type;
    private int vote_authority;
    private int vote_users;
    private int show_type;
    private boolean show_result;
    private boolean user_voted;
    private List<VoteOption> vote_options;

    public long getSource_post_id() {
        return source_post_id;
    }

    public void setSource_post_id(long source_post_id) {
        this.source_post_id = source_post_id;
    }

    public String getSource_post_uid() {
        return source_post_uid;
    }

    public void setSource_post_uid(String source_post_uid) {
        this.source_post_uid = source_post_uid;
    }

    public String getVote_title() {
        return vote_title;
    }

    public void setVote_title(String vote_title) {
        this.vote_title = vote_title;
    }

    public String getVote_topic() {
        return vote_topic;
    }

    public void setVote_topic(String vote_topic) {
        this.vote_topic = vote_topic;
    }

    public String getVote_content() {
        return vote_content;
    }

    public void setVote_content(String vote_content) {
        this.vote_content = vote_content;
    }

    public String getVote_createtime() {
        return vote_createtime;
    }

    public void setVote_createtime(String vote_createtime) {
        this.vote_createtime = vote_createtime;
    }

    public String getVote_endtime() {
        return vote_endtime;
    }

    public void setVote_endtime(String vote_endtime) {
        this.vote_endtime = vote_endtime;
    }

    public String getExtend_data() {
        return extend_data;
    }

    public void setExtend_data(String extend_data) {
        this.extend_data = extend_data;
    }

    public String getShow_title() {
        return show_title;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    public int getVote_type() {
        return vote_type;
    }

    public void setVote_type(int vote_type) {
        this.vote_type = vote_type;
    }

    public int getVote_authority() {
        return vote_authority;
    }

    public void setVote_authority(int vote_authority) {
        this.vote_authority = vote_authority;
    }

    public int getVote_users() {
        return vote_users;
    }

    public void setVote_users(int vote_users) {
        this.vote_users = vote_users;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public boolean getShow_result() {
        return show_result;
    }

    public void setShow_result(boolean show_result) {
        this.show_result = show_result;
    }

    public boolean getUser_voted() {
        return user_voted;
    }

    public void setUser_voted(boolean user_voted) {
        this.user_voted = user_voted;
    }

    public List<VoteOption> getVote_options() {
        return vote_options;
    }

    public void setVote_options(List<VoteOption> vote_options) {
        this.vote_options = vote_options;
    }

    public class VoteOption implements Serializable {

        private int option_id;
        private String option_content;
        private int vote_count;
        private String vote_percent;
        private boolean is_vote;

        public int getOption_id() {
            return option_id;
        }

        public void setOption_id(int option_id) {
            this.option_id = option_id;
        }

        public String getOption_content() {
            return option_content;
        }

        public void setOption_content(String option_content) {
            this.option_content = option_content;
        }

        public int getVote_count() {
            return vote_count;
        }

        public void setVote_count(int vote_count) {
            this.vote_count = vote_count;
        }

        public String getVote_percent() {
            return vote_percent;
        }

        public void setVote_percent(String vote_percent) {
            this.vote_percent = vote_percent;
        }

        public boolean getIs_vote() {
            return is_vote;
        }

        public void setIs_vote(boolean is_vote) {
            this.is_vote = is_vote;
        }
    }
}
