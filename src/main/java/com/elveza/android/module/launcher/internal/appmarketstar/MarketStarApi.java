/*
 * Decides whether the rating prompt may be shown and starts it. The prompt is allowed only when no
 * answer has been stored for the current major.minor app version and the device reports a fixed
 * manufacturer, user or device name. MarketStarActivity writes the answer under the same
 * version-suffixed key that is checked here.
 */
package com.elveza.android.module.launcher.internal.appmarketstar;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger2;

public class MarketStarApi {
    private static final String TAG = "MarketStarApi";
    public static final String MarketStarVersionKey = "marketStarStatus";
    /**
     * 三种状态
     */
    public static final int STATUS_OF_PRAISE = 0;//按了好评按钮
    public static final int STATUS_OF_NEXT_TIME = 1;//点击下次再说
    public static final int STATUS_OF_CANNEL = 2;//点击不再提示

    public static void start(Context context, int type) {
        boolean should = false;
        // Any exception while checking or starting is logged and swallowed, so callers never see a
        // failure from this method.
        try {
            should = isEligible();
            Logger2.log(TAG, "startStar:" + should + "||type:" + type);
            if (should) {
                Intent intent = new Intent(context, MarketStarActivity.class);
                // setFlags replaces all flags. NEW_TASK lets any Context, including an application
                // context, start the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("marketStarType", type);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            //异常提示
            Logger2.log(TAG, e.getMessage());
        }
    }


    public static boolean isEligible() {
        /**
         *  条件一：机型：华为
         *  条件二：当前版本已点击好评、下次再说或不再提示后，弹窗不再弹出
         *  条件三：点击下次再说，等下次版本升级时再弹窗
         */
        boolean should = true;
        int status = PrefsHelper.getInt(MarketStarVersionKey + getVersionKey(), -1);
        Logger2.log(TAG, "MarketStarVersionKey:" + MarketStarVersionKey + getVersionKey());
        // Any of the three stored answers blocks the prompt. The -1 default, meaning nothing has
        // been stored for this version, lets the check go on to the device test.
        switch (status) {
            case STATUS_OF_PRAISE:
                should = false;
                break;
            case STATUS_OF_NEXT_TIME:
                should = false;
                break;
            case STATUS_OF_CANNEL:
                should = false;
                break;
            default:
                break;
        }
        if (!should) {
            return false;
        }

        if (!isHuaweiDevice()) {
            return false;
        }

        return true;

    }

    private static boolean isHuaweiDevice() {
        // Case is ignored, and a match in any one of the three build fields is enough.
        return (Build.MANUFACTURER.equalsIgnoreCase("huawei")
                || Build.USER.equalsIgnoreCase("huawei") || Build.DEVICE
                .equalsIgnoreCase("huawei"));
    }


    /**
     * 取版本号的前两段（主版本.次版本）作为状态存储键的后缀
     */
    public static String getVersionKey() {
        String version = PhoneInfoHelper.getAppVersion();
        if (version != null) {
            String[] versionArray = version.split("\\.");
            // For "8.3.1" this gives "8.3", so patch releases share one stored status while a new
            // minor version can prompt again. A version without a dot, or a null version, returns
            // null, and the concatenated key then ends in "null".
            if (versionArray.length >= 2) {
                return versionArray[0] + "." + versionArray[1];
            }
        }
        return null;
    }
}
