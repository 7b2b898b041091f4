/*
 * Enumerates the protocol versions the server accepts; HTTP/1.1 is the only one.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver;

import com.elveza.android.module.launcher.internal.ecg.d.StringUtils;

/**
 * 支持的协议类型
 */
public enum EcgSupportProtocol {

    HTTP_1_1("HTTP/1.1");

    private final String value;
    EcgSupportProtocol(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches the exact version string; any other value throws IllegalArgumentException.
     */
    public static EcgSupportProtocol find(String protocol) {
        if (StringUtils.equals(protocol, HTTP_1_1.value)) {
            return HTTP_1_1;
        }
        throw new IllegalArgumentException("Unknow Protocol ：" + protocol);
    }
}
