package com.elribex.android.util;

import android.view.View;

import com.elribex.android.util.haitunutil.Logger;

/**
 * 对话框Activity(DialogActivity)的辅助: 绑定对话框界面的回调, 以及显示失败时的警告日志
 */
public class DialogHelper {

    private static final String TAG = "DialogHelper";

    /**
     * 对话框界面创建后由承载它的宿主(如 Activity)回调, 用来绑定界面事件
     */
    public interface ContentBinder<T> {
        void bind(View contentView, T host);
    }

    public static void warn(String msg) {
        Logger.w(TAG, msg);
    }
}
