package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 首页多空情绪: 多空投票结果, 以及看多、看空各一条代表性评论
 */
public class GubaBullBearResp implements Serializable {

    private VoteResult vote_result;
    private Re bull_re;
    private Re bear_re;

    public VoteResult getVote_result() {
        return vote_result;
    }

    public Re getBull_re() {
        return bull_re;
    }

    public Re getBear_re() {
        return bear_re;
    }

    /**
     * 一条代表性评论; type 由页面设置(看多或看空)
     */
    public static class Re implements Serializable {

        private int type;
        private String reply_text;
        private long reply_like_count;
        private User reply_user;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getReply_text() {
            return reply_text;
        }

        public long getReply_like_count() {
            return reply_like_count;
        }

        public User getReply_user() {
            return reply_user;
        }
    }
}
