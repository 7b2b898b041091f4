package com.elveza.android.util;

/**
 * 字符串工具 of the module entries: emptiness (StringUtils') and opening a link given as text.
 */
public class StringUtils2 extends StringUtils {

    protected StringUtils2() {
    }

    /**
     * Opens the link (a web page or one of the app's own) from the application context; false
     * when there is no link.
     */
    public static boolean tryOpenUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        AppJumpHelper.jump(AppContextHolder.getContext(), url);
        return true;
    }
}
