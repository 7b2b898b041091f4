package com.elveza.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Checks the network before a download: on Wi-Fi the callback runs at once; on a mobile network
 * the user first confirms the data use; with no network a toast tells so and nothing runs.
 */
public class DownloadNetworkChecker {

    public interface Callback {
        /** Called once the download may go ahead; isWifi tells which network it uses. */
        void onResult(boolean isWifi);
    }

    public static void check(Activity activity, final Callback callback) {
        if (callback == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!NetworkUtil.isConnected(activity)) {
            Toast.makeText(activity, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetworkUtil.isWifi(activity)) {
            callback.onResult(true);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前为非Wi-Fi网络，下载将消耗手机流量，是否继续？")
                .setNegativeButton("取消", null)
                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(false);
                    }
                })
                .show();
    }
}
