package com.elribex.android.util.haitunutil;

import android.provider.Settings;

import com.elribex.android.util.AppContext;

/**
 * 设备能力判断
 */
public class DeviceUtil {

    /**
     * 系统是否在播放动画: 开发者选项或省电模式把动画时长缩放设为0时, 动画一开始就结束, 视为不支持
     */
    public static boolean isAnimationSupported() {
        try {
            return Settings.Global.getFloat(AppContext.getContext().getContentResolver(),
                    Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
        } catch (Exception e) {
            return true;
        }
    }
}
