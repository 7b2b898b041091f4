/*
 * Installs the APK named by the "filePath" intent extra, then finishes without showing any UI. A
 * missing or empty path, or a file that does not exist, ends the activity with no install attempt.
 */
package com.elveza.android.module.launcher.internal.appupdate

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.elveza.android.util.ApkInstallUtil
import java.io.File

/**
 *
 * 通过本Activity安装 filePath 指向的APK。
 *
 */
internal class InstallApkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filePath = if (intent != null) intent.getStringExtra("filePath") else null
        if (TextUtils.isEmpty(filePath)) {
            finish()
            return
        }
        val file = File(filePath)
        if (file.exists()) {
            // The application context is passed so the install call does not hold on to this
            // short-lived activity.
            ApkInstallUtil.install(applicationContext, file)
        }
        finish()
    }

}
