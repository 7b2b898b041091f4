package com.elveza.emlive.live.widget.frameanimation;

/**
 * 礼物动画播放工厂
 *
 */

public final class WebpPlayerFactory {
    private WebpPlayerFactory() {
        throw new AssertionError();
    }

    /**
     * giftType 0 gives WebpAdapterPlayer and 1 gives WebpGiftPlayer. Any other value returns null,
     * so callers must check for it.
     */
    public static IWebpPlayer createPlayer(String giftLogName, String webpDirectory, int giftType) {
        BaseWebpAnimationPlayer player;
        switch (giftType) {
            case 0:
                player = new WebpAdapterPlayer(giftLogName, webpDirectory);
                break;
            case 1:
                player = new WebpGiftPlayer(giftLogName, webpDirectory);
                break;
            default:
                player = null;
                break;
        }

        return player;
    }
}
