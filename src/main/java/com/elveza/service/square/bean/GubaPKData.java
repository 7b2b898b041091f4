/*
 * Describes a PK post for Gson. The outer class adds source, type and voter fields to GubaBase,
 * while the nested PKData, read from the extend key, holds the vote itself. PKData in turn carries
 * a list of PKOption entries, each with its id, text, vote count and is_vote flag.
 */
package com.elveza.service.square.bean;

import com.elveza.service.cfh.bean.base.GubaBase;
import com.elveza.service.cfh.bean.base.GubaOriginalUserList;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * PK数据
 */

public class GubaPKData extends GubaBase implements Serializable {
    @SerializedName("orgTid")
    public String orgTid;

    @SerializedName("dataSource")
    public String dataSource;

    @SerializedName("contentType")
    public String contentType;

    @SerializedName("infoType")
    public int infoType;

    @SerializedName("quote")
    public boolean quote;

    /**
     * The JSON key is extend, so renaming this field leaves parsing unchanged as long as the
     * annotation stays.
     */
    @SerializedName("extend")
    public PKData pkData;

    @SerializedName("voteUsersCount")
    public int voteUsersCount;

    @SerializedName("originalUserList")
    public List<GubaOriginalUserList> originalUserList;

    public static class PKData implements Serializable {

        @SerializedName("vote_topic")
        public String vote_topic;

        @SerializedName("vote_title")
        public String vote_title;

        /**
         * vote_createtime and vote_endtime are longs, so values beyond the int range still parse.
         */
        @SerializedName("vote_createtime")
        public long vote_createtime;

        @SerializedName("vote_endtime")
        public long vote_endtime;

        /**
         * user_voted, show_result, vote_authority and show_type are ints rather than booleans, so
         * whatever numeric code the server sends is kept as is.
         */
        @SerializedName("user_voted")
        public int user_voted;

        @SerializedName("show_result")
        public int show_result;

        @SerializedName("vote_users")
        public int vote_users;

        @SerializedName("vote_type")
        public int vote_type;

        @SerializedName("vote_authority")
        public int vote_authority;

        @SerializedName("source_post_uid")
        public String source_post_uid;

        /**
         * Kept as one raw string; any structure inside it has to be parsed by the caller.
         */
        @SerializedName("extentOptions")
        public String extentOptions;

        @SerializedName("show_type")
        public int show_type;

        @SerializedName("source_post_id")
        public int source_post_id;

        /**
         * Gson reads vote_options into optionList; a missing key leaves it null rather than an
         * empty list.
         */
        @SerializedName("vote_options")
        public List<PKOption> optionList;

        public static class PKOption implements Serializable {

            @SerializedName("option_id")
            public int optionId;

            @SerializedName("option_content")
            public String optionContent;

            @SerializedName("vote_count")
            public int voteCount;

            /**
             * A per-option int flag, separate from the post-level user_voted.
             */
            @SerializedName("is_vote")
            public int isVote;

            @SerializedName("option_description")
            public String optionDescription;
        }
    }

}
