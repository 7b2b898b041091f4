package com.elveza.android.logevent.bean;

import java.io.Serializable;

/**
 * 登录日志中的行情连接: the kind of quote connection ("neipan" domestic, "waipan" foreign) and the
 * server it went to.
 */
public class QuoteServerInfo implements Serializable {

    private String connectionType;
    private String host;

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
