/*
 * Response status line plus headers and an optional body. The two-argument constructor looks up a
 * standard reason phrase for the status code, while the three-argument one takes the caller's
 * phrase as given. Headers come from HeaderMap; the entity is the only mutable field, and
 * hasEntity reports whether one is currently set.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;

class BasicResponse extends HeaderMap implements HttpResponse {
    private final EcgSupportProtocol protocol;
    private final int statusCode;
    private final String reasonPhrase;
    /**
     * Null until setEntity runs; setting null again makes hasEntity false.
     */
    private HttpEntity entity;

    /**
     * Example: code 404 gives "Not Found", while 418 has no case and gives "NoReason".
     */
    BasicResponse(EcgSupportProtocol protocol, int statusCode) {
        this(protocol, statusCode, reasonPhraseFor(statusCode));
    }

    /**
     * The phrase is stored as given, so null or a phrase that does not match the code is kept.
     */
    BasicResponse(EcgSupportProtocol protocol, int statusCode, String reasonPhrase) {
        this.protocol = protocol;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    @Override
    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    @Override
    public HttpEntity getEntity() {
        return entity;
    }

    @Override
    public EcgSupportProtocol getProtocol() {
        return protocol;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public boolean hasEntity() {
        return entity != null;
    }

    /**
     * Picks a phrase through a switch over common 1xx to 5xx codes; each case ends with break, so
     * exactly one phrase is assigned. Phrases such as 302 "Moved Temporarily" and 413 "Request Too
     * Long" are returned exactly as written here.
     */
    private static String reasonPhraseFor(int statusCode) {
        // Returned for any code without a case below, such as 306, 418, 506, negatives or anything
        // above 599.
        String reasonPhrase = "NoReason";
        switch (statusCode) {
            // Informational codes 100 to 102.
            case 100:
                reasonPhrase = "Continue";
                break;
            case 101:
                reasonPhrase = "Switching Protocols";
                break;
            case 102:
                reasonPhrase = "Processing";
                break;
            // Success codes 200 to 207 all have phrases.
            case 200:
                reasonPhrase = "OK";
                break;
            case 201:
                reasonPhrase = "Created";
                break;
            case 202:
                reasonPhrase = "Accepted";
                break;
            case 203:
                reasonPhrase = "Non Authoritative Information";
                break;
            case 204:
                reasonPhrase = "No Content";
                break;
            case 205:
                reasonPhrase = "Reset Content";
                break;
            case 206:
                reasonPhrase = "Partial Content";
                break;
            case 207:
                reasonPhrase = "Multi-Status";
                break;
            // Redirect codes 300 to 305 and 307; 306 has no case and falls to the default.
            case 300:
                reasonPhrase = "Multiple Choices";
                break;
            case 301:
                reasonPhrase = "Moved Permanently";
                break;
            case 302:
                reasonPhrase = "Moved Temporarily";
                break;
            case 303:
                reasonPhrase = "See Other";
                break;
            case 304:
                reasonPhrase = "Not Modified";
                break;
            case 305:
                reasonPhrase = "Use Proxy";
                break;
            case 307:
                reasonPhrase = "Temporary Redirect";
                break;
            // Client error codes 400 to 417 and 422 to 424; 418 through 421 get "NoReason".
            case 400:
                reasonPhrase = "Bad Request";
                break;
            case 401:
                reasonPhrase = "Unauthorized";
                break;
            case 402:
                reasonPhrase = "Payment Required";
                break;
            case 403:
                reasonPhrase = "Forbidden";
                break;
            case 404:
                reasonPhrase = "Not Found";
                break;
            case 405:
                reasonPhrase = "Method Not Allowed";
                break;
            case 406:
                reasonPhrase = "Not Acceptable";
                break;
            case 407:
                reasonPhrase = "Proxy Authentication Required";
                break;
            case 408:
                reasonPhrase = "Request Timeout";
                break;
            case 409:
                reasonPhrase = "Conflict";
                break;
            case 410:
                reasonPhrase = "Gone";
                break;
            case 411:
                reasonPhrase = "Length Required";
                break;
            case 412:
                reasonPhrase = "Precondition Failed";
                break;
            case 413:
                reasonPhrase = "Request Too Long";
                break;
            case 414:
                reasonPhrase = "Request-URI Too Long";
                break;
            case 415:
                reasonPhrase = "Unsupported Media Type";
                break;
            case 416:
                reasonPhrase = "Requested Range Not Satisfiable";
                break;
            case 417:
                reasonPhrase = "Expectation Failed";
                break;
            case 422:
                reasonPhrase = "Unprocessable Entity";
                break;
            case 423:
                reasonPhrase = "Locked";
                break;
            case 424:
                reasonPhrase = "Failed Dependency";
                break;
            // Server error codes 500 to 505 and 507; 506 and anything above 507 get "NoReason".
            case 500:
                reasonPhrase = "Internal Server Error";
                break;
            case 501:
                reasonPhrase = "Not Implemented";
                break;
            case 502:
                reasonPhrase = "Bad Gateway";
                break;
            case 503:
                reasonPhrase = "Service Unavailable";
                break;
            case 504:
                reasonPhrase = "Gateway Timeout";
                break;
            case 505:
                reasonPhrase = "Http Version Not Supported";
                break;
            case 507:
                reasonPhrase = "Insufficient Storage";
                break;
        }
        // Never null: either a case phrase or the default.
        return reasonPhrase;
    }
}
