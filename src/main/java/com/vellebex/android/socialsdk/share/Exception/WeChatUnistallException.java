package com.vellebex.android.socialsdk.share.Exception;

/**
 * A WeChat share was asked for while WeChat is not installed.
 */
public class WeChatUnistallException extends Exception {

    public WeChatUnistallException() {
        super("WeChat is not installed");
    }
}
