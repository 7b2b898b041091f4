/*
 * Request contract adding URI and method to HttpMessage, plus the factory and handler types around
 * it. DefaultRequestFactory always builds a BasicRequest first. It returns that request as is for
 * bodyless methods and wraps it in EntityRequest for POST, PUT and PATCH.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import android.net.Uri;

import com.elveza.android.data.DataKey;
import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.exception.EcgMethodNotSupportException;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;
import com.elveza.android.module.launcher.internal.ecg.d.StringUtils;

/**
 * <p>Request定义规则
 * <br>一个Request是一条完整的HTTP请求报文,包括请求头、请求内容，可能没有请求内容
 */
public interface HttpRequest extends HttpMessage {
    /**
     * Shared key for storing or reading the current request.
     */
    DataKey<HttpRequest> REQUEST_KEY = DataKey.of("$request");

    Uri getUri();

    String getMethod();

    /**
     * 根据请求方法创建不带实体或带实体的请求
     */
    class DefaultRequestFactory implements RequestFactory {
        private static final String[] GET_METHODS = new String[]{"GET"};
        private static final String[] ENTITY_METHODS = new String[]{"POST", "PUT"};
        private static final String[] BODYLESS_METHODS = new String[]{"HEAD", "OPTIONS", "DELETE", "TRACE", "CONNECT"};
        private static final String[] PATCH_METHODS = new String[]{"PATCH"};

        @Override
        public HttpRequest create(EcgSupportProtocol protocolVersion, String uri, String method) throws EcgMethodNotSupportException {
            // Built before the method is matched, so protocol, URI and method reach checkNotNull
            // even for methods that end up unsupported.
            BasicRequest request = new BasicRequest(protocolVersion, uri, method);
            // Example: "PUT" matches ENTITY_METHODS and yields an EntityRequest, "HEAD" returns
            // the BasicRequest, and a method in none of the four arrays, such as "FOO", throws
            // EcgMethodNotSupportException.
            if (StringUtils.contains(GET_METHODS, method)) {
                return request;
            } else if (StringUtils.contains(ENTITY_METHODS, method)) {
                return new EntityRequest(request);
            } else if (StringUtils.contains(BODYLESS_METHODS, method)) {
                return request;
            } else if (StringUtils.contains(PATCH_METHODS, method)) {
                return new EntityRequest(request);
            } else {
                throw new EcgMethodNotSupportException("Unknow method in requestLine:" + method);
            }
        }
    }

    interface RequestFactory {
        HttpRequest create(EcgSupportProtocol protocolVersion, String uri, String method);
    }

    interface RequestHandler {
        /**
         * Receives the component factory and a response creator so a handler can build its own
         * HttpResponse for the request.
         */
        HttpResponse handle(EcgComponentFactory env, HttpResponse.ResponseCreator creator, HttpRequest request);

        String getName();
    }
}
