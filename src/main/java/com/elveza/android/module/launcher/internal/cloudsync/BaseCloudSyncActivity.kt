/*
 * Colours the status bar of cloud-sync screens to match the current skin theme. With no activity,
 * or on a device StatusBarUtil does not support, nothing changes. The black theme turns dark mode
 * off and takes skin color 5 from the theme itself; other themes ask for dark mode and use the
 * resource colour.
 */
package com.elveza.android.module.launcher.internal.cloudsync

import android.app.Activity
import android.support.v4.content.ContextCompat
import com.elveza.android.base.BaseActivity
import com.elveza.android.berlin.R
import com.elveza.android.util.StatusBarUtil
import skin.lib.SkinManager
import skin.lib.SkinTheme

/**
 *
 * 状态栏默认实现
 *
 */
open class BaseCloudSyncActivity : BaseActivity() {

    protected override fun onSetStatusBar(activity: Activity?) {
        if (activity == null) {
            return
        }
        if (StatusBarUtil.isSupported(activity)) {
            if (SkinManager.currentTheme() == SkinTheme.BLACK) {
                StatusBarUtil.setDarkMode(activity, false)

                StatusBarUtil.setColor(activity, SkinManager.currentTheme().getColor(R.color.em_skin_color_5))
            } else {

                // setDarkMode's result picks the path: true sets the colour normally, false uses
                // setFallbackColor with the same colour.
                if (StatusBarUtil.setDarkMode(activity, true)) {
                    StatusBarUtil.setColor(activity, ContextCompat.getColor(activity, R.color.em_skin_color_5))
                } else {
                    StatusBarUtil.setFallbackColor(activity, ContextCompat.getColor(activity, R.color.em_skin_color_5))
                }
            }
        }
    }
}
