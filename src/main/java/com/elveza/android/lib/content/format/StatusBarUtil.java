/*
 * Colors the status bar from the current skin, and does nothing for activities that are not
 * supported. For the BLACK theme it turns light mode off and uses the theme's color. For other
 * themes it asks for light mode, then applies the resource color through setColor if that call
 * reports true, or through setColorCompat if it does not.
 */
package com.elveza.android.lib.content.format;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.elveza.android.lib.content.R;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class StatusBarUtil {

    public static void applyStatusBarSkin(Activity activity) {
        if (com.elveza.android.util.StatusBarUtil.isSupported(activity)) {
            if (SkinManager.getTheme().equals(SkinTheme.BLACK)) {
                com.elveza.android.util.StatusBarUtil.setLightMode(activity, false);
                com.elveza.android.util.StatusBarUtil.setColor(activity, SkinManager.getTheme().getColor(R.color.em_skin_color_5));
            } else {
                if (com.elveza.android.util.StatusBarUtil.setLightMode(activity, true)) {
                    com.elveza.android.util.StatusBarUtil.setColor(activity, ContextCompat.getColor(activity, R.color.em_skin_color_5));
                } else {
                    com.elveza.android.util.StatusBarUtil.setColorCompat(activity, ContextCompat.getColor(activity, R.color.em_skin_color_5));
                }
            }
        }
    }
}
