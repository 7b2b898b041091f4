/*
 * Background IntentService that starts an update download through the UpdateManager singleton. An
 * intent with a url extra is turned into a version record. That record triggers a notification and
 * a download only when its versionCode is above the installed app's. An intent without a url
 * starts a download only when its upgrade flag is true.
 */
package com.elveza.android.module.launcher.internal.appupdate;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elveza.android.util.AppContextHolder;
import com.elveza.home.bean.UpGradeVersionInfo;

/**
 * 应用更新后台服务类
 */
@Deprecated
public class UpDateApkService extends IntentService {
    private final String simpleName = getClass().getSimpleName();

    public UpDateApkService() {
        super(null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 判断intent是否为空
        if (intent != null) {
            if (intent.getStringExtra("url") != null) {
                UpGradeVersionInfo versionInfo = buildVersionInfo(intent);
                if (isNewerVersion(versionInfo)) {
                    UpdateManager.getInstance().prepareNotification(versionInfo);
                    UpdateManager.getInstance().startDownload();
                }
            } else {
                boolean upGradeFromDialog = intent.getBooleanExtra("upgrade", false);
                if (upGradeFromDialog) {
                    UpdateManager.getInstance().startDownload();
                }
            }
        }
    }

    private UpGradeVersionInfo buildVersionInfo(Intent intent) {
        UpGradeVersionInfo versionInfo = new UpGradeVersionInfo();
        versionInfo.setUpGradeUrl(intent.getStringExtra("url"));
        versionInfo.setMd5(intent.getStringExtra("md5"));
        // Missing size and versionCode extras default to 0. Because the comparison in
        // isNewerVersion is strict, an upgrade code of 0 is never newer than a current code of 0
        // or more.
        versionInfo.setSize(intent.getIntExtra("size", 0));
        versionInfo.setDetails(intent.getStringExtra("detail"));
        versionInfo.setVersionName(intent.getStringExtra("versionName"));
        versionInfo.setVersionCode(intent.getIntExtra("versionCode", 0));
        return versionInfo;
    }

    private boolean isNewerVersion(UpGradeVersionInfo versionInfo) {
        int currentVersionCode;
        try {
            PackageInfo packageInfo = AppContextHolder.getContext().getPackageManager()
                    .getPackageInfo(AppContextHolder.getContext().getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            currentVersionCode = 0;
        }

        int upgradeVersionCode = versionInfo != null ? versionInfo.getVersionCode() : 0;

        return upgradeVersionCode > currentVersionCode;

    }
}
