package com.elveza.emlive.million;

import com.vellebex.android.socialsdk.share.ShareDispatcher;

/**
 * The million show's share kinds and the show place being watched. A share kind (0 the home page,
 * 1 the user state, 2 a question, 3 a revive card, 4 and 5 the rank) is told to the share page by
 * its share id, the kind plus SHARE_ID_BASE, so shares of the show can be told from other shares.
 */
public final class MillionConfig {

    public static final int SHARE_ID_BASE = 7700;
    private static final int SHARE_KINDS = 6;

    /** The show place the user was sent to share from. */
    public static int placeId;

    /** The show place of the next show. */
    public static int currentPlaceId;

    private MillionConfig() {
    }

    /** The share kind of a kind number or a share id. */
    public static int getShareType(int kindOrShareId) {
        return isMillionShare(kindOrShareId) ? kindOrShareId - SHARE_ID_BASE : kindOrShareId;
    }

    public static int getShareId(int kind) {
        return SHARE_ID_BASE + kind;
    }

    public static boolean isMillionShare(int shareId) {
        return shareId >= SHARE_ID_BASE && shareId < SHARE_ID_BASE + SHARE_KINDS;
    }

    /**
     * The share type code the show's server and dialogs use for a share platform of the share
     * kit: 1 Weibo, 2 WeChat, 3 WeChat moments, 4 QQ (QQ zone and favourites count as QQ).
     */
    public static int getPlatformId(int platform) {
        switch (platform) {
            case ShareDispatcher.PLATFORM_WEIBO:
                return 1;
            case ShareDispatcher.PLATFORM_WECHAT:
                return 2;
            case ShareDispatcher.PLATFORM_WECHAT_TIMELINE:
                return 3;
            case ShareDispatcher.PLATFORM_QQ:
            case ShareDispatcher.PLATFORM_QZONE:
            case ShareDispatcher.PLATFORM_QQ_FAVORITE:
                return 4;
            default:
                return 0;
        }
    }

    /** A question's share kind: the question share, 2. */
    public static int getQuestionShareType(int currentQuestion) {
        return 2;
    }
}
