/*
 * Holds the shared constants of the recognition module. These are the activity class names and
 * Intent extra keys used to launch a scan, and the enums for scan mode, result code, capture
 * channel and card type. A lookup picks the recognition SDK key from the running app's package
 * name.
 */
package com.elveza.recognize.consts;

import android.content.Context;

public class RecogConsts {

    //银行卡、身份证识别Activity的类名
    public static String bcActivityClass = "com.elveza.recognize.activitys.BcCardActivity";
    public static String idActivityClass = "com.elveza.recognize.activitys.IdCardActivity";

    //调起扫描时传递AppKey的IntentExtra，传递的Value就是AppKey String。
    public static String appKeyExtra = "ex_app_key_k";

    //调起扫描时传递扫描模式的IntentExtra。
    public static String scanModeExtra = "ex_scan_mode_k";
    public enum RECOG_MODE {
        FRONT,
        REAR,
        BOTH
    }

    //作为CallBackData的result_code类型
    public enum RECOG_RESULTCODE{
        RECOG_SCAN_RESULT_OK,
        RECOG_SCAN_RESULT_FAIL
    }

    // 扫描渠道
    public enum RECOG_CHANNEL {
        SCAN_CHANNEL,       //摄像头扫描渠道
        CAMERA_CHANNEL,     //拍照扫描渠道
        GALLERY_CHANNEL     //相册识别渠道
    }

    public enum RECOG_TYPE{
        BC_SCAN, //银行卡扫描
        ID_SCAN  //身份证扫描
    }

    //按包名返回识别SDK的AppKey
    public static String getAppKey(Context context) {
        // Package names are compared exactly with equals. Any package not listed, including one
        // that differs only in letter case, gets the default key.
        String packagename = context.getPackageName();
        if (packagename.equals("com.elveza.android.berlin")) {
            return "APP_KEY_PLACEHOLDER_1";
        } else if (packagename.equals("com.elveza.android.gubaproj")) {
            return "APP_KEY_PLACEHOLDER_2";
        } else if (packagename.equals("com.elveza.android.tokyo")) {
            return "APP_KEY_PLACEHOLDER_3";
        } else {
            return "APP_KEY_PLACEHOLDER_DEFAULT";
        }
    }
}
