/*
 * Request line data without a body: protocol, parsed URI and method, with headers kept by
 * HeaderMap. The constructor passes protocol, method and URI to StringUtils.checkNotNull before
 * parsing. Entity access is disabled, so setEntity throws, hasEntity is false and getEntity
 * returns null.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import android.net.Uri;

import com.elveza.android.module.launcher.internal.ecg.d.Defaults;
import com.elveza.android.module.launcher.internal.ecg.d.StringUtils;
import com.elveza.android.module.launcher.internal.ecg.exception.EcgNotSupportOperateException;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;

/**
 *
 * <p>定义基础的{@link HttpRequest}协议报文，其报文的特征是下面三部分组成
 * <br>1.请求行:GET /sample.jsp HTTP/1.1
 * <br>2.请求头部实体:多个键值对
 * <br>3.请求的实体
 * <p>这里指的就是{@link #BasicRequest}的前两部分的内容</p>
 */
class BasicRequest extends HeaderMap implements HttpRequest {
    private final EcgSupportProtocol protocol;
    private final Uri uri;
    private final String method;

    BasicRequest(EcgSupportProtocol protocol, String uri, String method) {
        StringUtils.checkNotNull(protocol, "ProtocolVersion");
        StringUtils.checkNotNull(method, "Method");
        StringUtils.checkNotNull(uri, "Uri");
        this.protocol = protocol;
        // Android's Uri.parse builds the URI from the raw request-line target; getUri returns this
        // parsed form.
        this.uri = Uri.parse(uri);
        this.method = method;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setEntity(HttpEntity entity) {
        // Entity-bearing methods are wrapped in EntityRequest instead, which holds the body
        // itself.
        throw new EcgNotSupportOperateException("Request is basic, don't support entity!:" + Defaults.describe(this));
    }


    @Override
    public String toString() {
        // Prints the protocol through getValue alongside the raw method and the URI's string form.
        return String.format("{protocolVersion = %s, method = %s, uri = %s}",
                protocol.getValue(), method, uri.toString())
                ;
    }

    @Override
    public boolean hasEntity() {
        return false;
    }

    @Override
    public HttpEntity getEntity() {
        return null;
    }
}
