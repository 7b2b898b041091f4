/*
 * Maps a post id suffix to the like types it may belong to. "gb" gives GUBA_ID, "pl" gives
 * REPLY_ID, and anything else, including null, gives both.
 */
package com.elveza.android.gubainfo.util;

/**
 * 点赞属于哪类
 */

public class LikePostIdType {
    /**
     * GUBA_ID defaults to 0. All three fields are mutable statics, so getType returns the values
     * current at call time.
     */
    public static int GUBA_ID;
    public static int NO_GUBA_ID = 2;
    public static int REPLY_ID = 1;

    public static int[] getType(String postIdEnd) {
        if (postIdEnd == null || postIdEnd.equals("")) {
            return new int[]{GUBA_ID, REPLY_ID};
        } else if (postIdEnd.equals("gb")) {
            return new int[]{GUBA_ID};
        } else if (postIdEnd.equals("pl")) {
            return new int[]{REPLY_ID};
        }
        return new int[]{GUBA_ID, REPLY_ID};
    }
}
