/*
 * Holds the argument keys, anchor and user-type codes, tag names and DataKey handles for the user
 * home screens. It also provides small helpers: one tests whether a uid is the signed-in user, one
 * maps a business flag to a user type, and one blends an alpha into a colour.
 */
package com.elveza.android.gubainfo.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.fragment.util.OnUserInfoListener;
import com.elveza.android.gubainfo.network.bean.UserInfo;

public final class UserHomeHelper {
    public static final String ARG_ANCHOR = "anchor";
    public static final String ARG_UID = "uid";
    public static final String ARG_USER_TYPE = "usertype";
    public static final String COLUMN_TAG = "COLUMN_TAG";
    public static final int ANCHOR_DYNAMIC = 0;
    public static final int ANCHOR_GB = 1;
    public static final int ANCHOR_LIVE = 2;
    public static final int ANCHOR_ZH = 3;
    public static final int ANCHOR_QA = 4;
    public static final int ANCHOR_CFH = 5;
    public static final int ANCHOR_EYE = 6;
    public static final int ANCHOR_DG = 7;
    public static final String POST_TAG = "POST_TAG";
    public static final String QA_TAG = "QA_TAG";
    public static final String ALL_TAG = "All";
    public static final int USER_TYPE_UNKNOWN = 0;
    public static final int USER_TYPE_NORMAL = 1;
    public static final int USER_TYPE_CFH = 2;

    /**
     * Tag order for the self dynamic groups: all, post, column, then QA.
     */
    public static final String[] SELF_CFH_DYNAMIC_GROUP_TAGS = new String[]{ALL_TAG, POST_TAG, COLUMN_TAG, QA_TAG};

    public static final String TAG_FRAGMENT_HEAD = "TAG_FRAGMENT_HEAD";

    public static final DataKey<String> $nickName = DataKey.of("$nickName");
    public static final DataKey<String> $introduce = DataKey.of("$introduce");
    public static final DataKey<OnUserInfoListener> $Listener = DataKey.of("$OnUserInfoListener");
    public static final DataKey<UserInfo> $userInfo = DataKey.of("$userInfo");
    public static final DataKey<ChangePage> $changePage = DataKey.of("$changePage");

    public static boolean isMe(String uid) {
        // An empty uid counts as the signed-in user.
        if (TextUtils.isEmpty(uid)) {
            return true;
        }

        return uid.equals(AccountManager.accountInfo.getUID()) ? true : false;
    }

    /**
     * Flag "2" maps to USER_TYPE_CFH and flag "0" maps to USER_TYPE_NORMAL. Null or any other
     * flag, including "1", gives USER_TYPE_UNKNOWN.
     */
    public static int getUserTypeFromBizFlag(String bizFlag) {
        if (bizFlag == null)
            return USER_TYPE_UNKNOWN;
        if (bizFlag.equals(String.valueOf(USER_TYPE_CFH)))
            return USER_TYPE_CFH;
        else if (bizFlag.equals(String.valueOf(USER_TYPE_UNKNOWN)))
            return USER_TYPE_NORMAL;
        else
            return USER_TYPE_UNKNOWN;
    }


    public interface ChangePage{
        void selectPage(int p);
        void selectPage(int p, Bundle bundle);
    }

    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Alpha is scaled and clamped to 0..255 before the shift. For example, 0.5 gives 127, so
        // the top byte is 0x7F; values above 1 give 255 and negative values give 0.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        // Adding works like a bitwise OR because the RGB part has a zero top byte. An alpha of 128
        // or more makes the result a negative int.
        return a + rgb;
    }


}
