/*
 * Response contract adding protocol, status code and reason phrase to HttpMessage, with a creator
 * interface and a default creator that builds BasicResponse.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import com.elveza.android.data.DataKey;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;

public interface HttpResponse extends HttpMessage {
    /**
     * Shared key for storing or reading the current response.
     */
    DataKey<HttpResponse> RESPONSE_KEY = DataKey.of("$response");

    @Override
    void setEntity(HttpEntity entity);

    EcgSupportProtocol getProtocol();

    int getStatusCode();

    @Override
    HttpEntity getEntity();

    String getReasonPhrase();

    /**
     * 创建{@link BasicResponse}的默认实现
     */
    class DefaultResponseCreator implements ResponseCreator {

        @Override
        public HttpResponse create(EcgSupportProtocol protocol, int statusCode) {
            // Without a reason, BasicResponse derives the phrase from the status code, falling
            // back to "NoReason".
            return new BasicResponse(protocol, statusCode);
        }

        @Override
        public HttpResponse create(EcgSupportProtocol protocol, int statusCode, String reason) {
            // The given reason is used unchanged, even when it does not match the code.
            return new BasicResponse(protocol, statusCode, reason);
        }
    }

    interface ResponseCreator {
        HttpResponse create(EcgSupportProtocol protocolVersion, int statusCode);

        HttpResponse create(EcgSupportProtocol protocolVersion, int statusCode, String reason);
    }
}
