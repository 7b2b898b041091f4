package com.elveza.android.lib.player.b;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 播放页面窗口的亮度, 以0..1的比例表示; 窗口未设置时取系统亮度
 */
public final class BrightnessUtil {

    private BrightnessUtil() {
    }

    public static float getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness >= 0F) {
            return brightness;
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255F;
        } catch (Settings.SettingNotFoundException e) {
            return 0.5F;
        }
    }

    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0.01F, Math.min(1F, brightness));
        activity.getWindow().setAttributes(lp);
    }
}
