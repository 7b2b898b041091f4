// Stand-in for the X5 web view SDK's TbsDownloader (not served by any registry): there is no X5 core to download.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.HandlerThread;


public class TbsDownloader {
    public interface TbsDownloaderCallback {
        void onNeedDownloadFinish(boolean needDownload, int version);
    }

    public static boolean isDownloading() {
        return false;
    }

    public static HandlerThread getsTbsHandlerThread() {
        return null;
    }

    public static boolean needDownload(Context context, boolean isQuery, boolean forTimer, boolean forCore,
                                       TbsDownloaderCallback callback) {
        if (callback != null) {
            callback.onNeedDownloadFinish(false, 0);
        }
        return false;
    }

    public static void startDownload(Context context) {
    }
}
