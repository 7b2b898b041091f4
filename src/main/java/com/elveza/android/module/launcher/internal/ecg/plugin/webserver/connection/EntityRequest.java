/*
 * Request that can carry a body, wrapping a BasicRequest and delegating headers, URI and method to
 * it while holding the entity itself, since BasicRequest.setEntity throws.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import android.net.Uri;

class EntityRequest implements HttpRequest {
    private final BasicRequest request;
    /**
     * Null until setEntity is called, so getEntity can return null while hasEntity is true.
     */
    private HttpEntity entity;

    EntityRequest(BasicRequest request) {
        this.request = request;
    }

    @Override
    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    @Override
    public HttpEntity getEntity() {
        return this.entity;
    }

    @Override
    public boolean hasHeader(String name) {
        return request.hasHeader(name);
    }

    @Override
    public String getHeader(String name) {
        return request.getHeader(name);
    }

    @Override
    public void setHeader(String name, String value) {
        request.setHeader(name, value);
    }

    @Override
    public String[] getHeaderNames() {
        return request.getHeaderNames();
    }

    @Override
    public Uri getUri() {
        return request.getUri();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public boolean hasEntity() {
        // True for every instance, marking the method as body-bearing rather than reporting
        // whether an entity was set.
        return true;
    }
}
