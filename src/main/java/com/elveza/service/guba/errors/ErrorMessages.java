/*
 * Turns three fixed negative error codes into built-in Chinese messages. describeError is static
 * and needs no instance. For every other code it returns defaultMsg unchanged, even when that is
 * null.
 */
package com.elveza.service.guba.errors;

import com.elveza.android.network.connect.ResultPoster;

public class ErrorMessages extends ResultPoster {

    public ErrorMessages() {
    }

    public static String describeError(int errorCode, String defaultMsg) {
        switch (errorCode) {
            case -10000001:
                return "网络可能出问题了";
            case -10000002:
                return "数据加载失败";
            case -10000003:
                return "服务器繁忙";

        }

        return defaultMsg;
    }

}
