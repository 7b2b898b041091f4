/*
 * Maps a follow-status reply: a result code, a message, and a nested FollowInfo under key "re". It
 * turns three 0/1 integer flags into booleans.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GubaFollowInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int rc;
    public String me;

    @SerializedName(value = "re")
    public FollowInfo followInfo;
    
    /**
     * Each boolean accessor is true only when its flag is exactly 1; 0, a missing key (default 0)
     * or any other number reads as false.
     */
    public static class FollowInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName(value = "is_following")
        public int isFollowed;
        @SerializedName(value = "is_blacked")
        public int isBlacked;
        @SerializedName(value = "is_blackuser")
        public int isInBlackList;
        
        /**
         * Reads is_blackuser, a key separate from is_blacked behind isBlacked(), so the two checks
         * can disagree.
         */
        public boolean isInBlackedList(){
            return isInBlackList == 1;
        }

        public boolean isFollowed() {
            return isFollowed == 1;
        }
        
        public boolean isBlacked() {
            return isBlacked == 1;
        }
    }
}
