/*
 * Stores the user's bullet-comment preferences in PrefsHelper under fixed keys, each getter
 * supplying a default when nothing is saved. isSupported combines remote switches from
 * IMBulletConfig with BulletConfigManager's per-stock decision. The user-side switch and display
 * flags are read separately by BulletClient.subscribeChannel.
 */
package com.elveza.android.imbullet;

import com.elveza.android.data.DataKey;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.config.IMBulletConfig;
import com.elveza.imbullet.BulletConfigManager;
import com.elveza.stock.bean.Stock;

public class BulletConfig {

    public static void setSkin(int bulletSkinId) {
        PrefsHelper.putInt(KEY_BULLET_SKIN, bulletSkinId);
    }

    public static int getSkin() {
        return PrefsHelper.getInt(KEY_BULLET_SKIN, 0);
    }

    public static void setPosition(int bulletPosition) {
        PrefsHelper.putInt(KEY_BULLET_POSITION, bulletPosition);
    }

    public static int getPosition() {
        return PrefsHelper.getInt(KEY_BULLET_POSITION, 0);
    }

    public static void setKeyboardHeight(int bulletKeyboardHeight, boolean isH5) {
        // The key ends in "|true" or "|false", so H5 and native screens each keep their own
        // height.
        PrefsHelper.putInt(KEY_BULLET_KEYBOARD_HEIGHT + "|" + isH5, bulletKeyboardHeight);
    }

    public static int getKeyboardHeight(boolean isH5) {
        // The 250 dp default is converted to pixels on each read, so it follows the current screen
        // density.
        return PrefsHelper.getInt(KEY_BULLET_KEYBOARD_HEIGHT + "|" + isH5, ScreenUtils.dpToPx(250.0F));
    }

    public static void setDisplay(boolean display) {
        PrefsHelper.putBoolean(KEY_BULLET_DISPLAY, display);
    }

    public static boolean isDisplay() {
        // Until the user chooses, the remote isDisplayOn value decides.
        return PrefsHelper.getBoolean(KEY_BULLET_DISPLAY, IMBulletConfig.isDisplayOn.get());
    }

    public static void setSwitch(boolean on) {
        PrefsHelper.putBoolean(KEY_BULLET_SWITCH, on);
    }

    public static boolean isSwitchOn() {
        // Defaults to on when never set.
        return PrefsHelper.getBoolean(KEY_BULLET_SWITCH, true);
    }

    public static void setLastSentTime(long lastSentTime) {
        PrefsHelper.putLong(KEY_BULLET_LAST_SENT_TIME, lastSentTime);
    }

    public static long getLastSentTime() {
        return PrefsHelper.getLong(KEY_BULLET_LAST_SENT_TIME, 0L);
    }

    public static void setHorizontalLeftNavShow(boolean isShow) {
        PrefsHelper.putBoolean(KEY_BULLET_HORIZONTAL_LEFT_NAV_SHOW, isShow);
    }

    public static boolean isHorizontalLeftNavShow() {
        // Both the saved flag and the stock navigation setting must be on.
        return PrefsHelper.getBoolean(KEY_BULLET_HORIZONTAL_LEFT_NAV_SHOW, false) && DealModeSettings.isStockNavigationOpen();
    }

    /**
     * 判断平台是否支持子弹短评模块
     */
    public static boolean isSupported(Stock stock) {
        // Checks run in order: deprecated, null stock, remote switch, and only then the per-stock
        // rule. The user's own switch is not consulted here.
        if (IMBulletConfig.isDeprecated.get()) {
            return false;
        }
        if (stock == null) {
            return false;
        }
        if (!IMBulletConfig.isSwitchOn.get()) {
            return false;
        }
        // The market value is passed as its string form.
        return BulletConfigManager.getInstance().shouldShow(stock.getStockCodeWithMarket(), stock.getMarketValue() + "");
    }

    public static boolean isGuidedBltSwitch() {
        return PrefsHelper.getBoolean(KEY_SP_GUIDED_BLT_SWITCH, false);
    }

    public static void markGuidedBltSwitch() {
        // Only ever set to true; nothing here clears it.
        PrefsHelper.putBoolean(KEY_SP_GUIDED_BLT_SWITCH, true);
    }

    private static final String KEY_BULLET_SKIN = "key_bullet_skin";
    private static final String KEY_BULLET_POSITION = "key_bullet_position";
    private static final String KEY_BULLET_KEYBOARD_HEIGHT = "key_bullet_keyboard_height";
    private static final String KEY_BULLET_DISPLAY = "key_bullet_display";
    private static final String KEY_BULLET_SWITCH = "key_bullet_switch";
    private static final String KEY_BULLET_LAST_SENT_TIME = "key_bullet_last_sent_time";
    private static final String KEY_BULLET_HORIZONTAL_LEFT_NAV_SHOW = "key_blt_horizontal_left_nav_show";
    private static final String KEY_SP_GUIDED_BLT_SWITCH = "key_sp_guided_blt_switch";
    public static final DataKey<String> CONFIG_CHANGED_EVENT = DataKey.of("BULLET_CONFIG_CHANGED");
}
