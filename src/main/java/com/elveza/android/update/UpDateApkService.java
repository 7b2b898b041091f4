/*
 * IntentService whose onHandleIntent runs on its worker thread and hands upgrade requests to
 * UpdateManager. An intent carrying "url" is turned into an UpGradeVersionInfo, and the upgrade
 * starts only when its versionCode is above the installed one. An intent without "url" but with
 * the boolean "upgrade" set to true starts the upgrade with whatever info UpdateManager already
 * holds.
 */
package com.elveza.android.update;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elveza.android.util.AppContext;
import com.elveza.home.bean.UpGradeVersionInfo;

/**
 * 处理升级请求的Service
 */
public class UpDateApkService extends IntentService{

    private final String tag = getClass().getSimpleName();

    public UpDateApkService() {
        super(null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null)
        {
            // The "url" extra takes precedence: when it is present, the "upgrade" flag is never
            // read.
            if(intent.getStringExtra("url") != null){
                UpGradeVersionInfo upGradeVersionInfo = parseUpgradeInfo(intent);
                if(isNewerVersion(upGradeVersionInfo)){
                    UpdateManager.getInstance().setUpgradeInfo(upGradeVersionInfo);
                    UpdateManager.getInstance().startUpgrade();
                }
            }else if(intent.getBooleanExtra("upgrade",false)){
                UpdateManager.getInstance().startUpgrade();
            }
        }
    }

    /*
        将Intent中的信息转化成UpGradeVersionInfo
     */
    private UpGradeVersionInfo parseUpgradeInfo(Intent intent){
        UpGradeVersionInfo upGradeVersionInfo = new UpGradeVersionInfo();
        upGradeVersionInfo.setUpGradeUrl(intent.getStringExtra("url"));
        upGradeVersionInfo.setMd5(intent.getStringExtra("md5"));
        // Missing size or versionCode extras default to 0, and an incoming versionCode of 0 can
        // never count as newer.
        upGradeVersionInfo.setSize(intent.getIntExtra("size", 0));
        upGradeVersionInfo.setDetails(intent.getStringExtra("detail"));
        upGradeVersionInfo.setVersionName(intent.getStringExtra("versionName"));
        upGradeVersionInfo.setVersionCode(intent.getIntExtra("versionCode", 0));
        return upGradeVersionInfo;
    }

    /*
        判断是否是新版本
     */
    private boolean isNewerVersion(UpGradeVersionInfo upGradeVersionInfo){
        int versionCode = 0;
        try {
            // If the package lookup fails, versionCode stays 0, so any positive incoming code
            // counts as newer. With installed 120, an incoming 121 returns true and an incoming
            // 120 returns false.
            versionCode = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int last = 0;
        if(upGradeVersionInfo != null){
            last = upGradeVersionInfo.getVersionCode();
        }
        return last > versionCode;
    }
}
