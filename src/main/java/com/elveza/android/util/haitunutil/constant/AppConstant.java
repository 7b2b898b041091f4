package com.elveza.android.util.haitunutil.constant;

/**
 * Constants of the live-video (haitun) utilities.
 */
public final class AppConstant {

    /**
     * Folder under external storage for the live-video files; LogUtil.init replaces the log folder
     * with one under the app's own name.
     */
    public static final String APP_DIR = "haitun";

    private AppConstant() {
    }
}
