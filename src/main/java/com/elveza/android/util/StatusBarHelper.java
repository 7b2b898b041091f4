/*
 * Colors the status bar to match the current skin, and does nothing where StatusBarUtil reports no
 * support.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class StatusBarHelper {
    public static void applyStatusBarColor(Activity activity) {
        if (StatusBarUtil.isStatusBarSupported(activity)){
            // Non-white themes turn light mode off and tint with the theme's own color. The white
            // theme uses its whitemode color: as a tint when light mode could be set, or through
            // setStatusBarColor when it could not.
            if (!SkinManager.getCurrentTheme().equals(SkinTheme.WHITE)) {
                StatusBarUtil.setLightStatusBar(activity, false);
                StatusBarUtil.setStatusBarTint(activity, SkinManager.getCurrentTheme().getColor(com.elveza.android.stock.R.color.em_skin_color_7_3));
            }else if(StatusBarUtil.setLightStatusBar(activity, true)){
                StatusBarUtil.setStatusBarTint(activity, ContextCompat.getColor(activity, com.elveza.android.stock.R.color.em_skin_color_7_3_whitemode));
            }else{
                StatusBarUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, com.elveza.android.stock.R.color.em_skin_color_7_3_whitemode));
            }
        }
    }

}
