package com.elveza.android.lib.tracking.upload;

import com.elveza.android.lib.tracking.core.utils.NetworkUtils;

import java.io.File;

/**
 * 仅Wi-Fi上传时, 缓存的记录文件只在Wi-Fi下补传
 */
class ResendPolicy {

    static boolean shouldResend(File file) {
        return file != null && file.isFile()
                && NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.WIFI;
    }
}
