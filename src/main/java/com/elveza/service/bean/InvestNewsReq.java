/*
 * Builds the JSON body of a paged news query. Callers fill the envelope fields and an Args holding
 * category codes, page number and page size through the setters. toString then serialises
 * everything by hand with Gson's JsonObject, nesting the Args object under "args" beside method,
 * client, version, type, random code and timestamp.
 */
package com.elveza.service.bean;

import com.google.gson.JsonObject;

public class InvestNewsReq {
    private Args args;

    private String method;
    private String client;
    private String clientVersion;
    private String clientType;
    private String randomCode;
    /**
     * Written as a JSON number, like pageNumber and pageSize.
     */
    private long timestamp;

    public Args getArgs() {
        return args;
    }

    public String getMethod() {
        return method;
    }

    public String getClient() {
        return client;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getClientType() {
        return clientType;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Paging arguments serialised as the nested args object. Only its three fields are written,
     * under the same names as the Java fields.
     */
    public static class Args {
        private String categoryCodes;
        private int pageNumber;
        private int pageSize;

        public String getCategoryCodes() {
            return categoryCodes;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setCategoryCodes(String categoryCodes) {
            this.categoryCodes = categoryCodes;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Private, yet called by the outer toJsonObj, which Java allows for an enclosing class.
         */
        private JsonObject toJsonObj() {
            JsonObject obj = new JsonObject();
            obj.addProperty("categoryCodes", categoryCodes);
            obj.addProperty("pageNumber", pageNumber);
            obj.addProperty("pageSize", pageSize);

            return obj;
        }
    }

    /**
     * args must be set first: a null args makes args.toJsonObj() throw NullPointerException here,
     * and therefore in toString too.
     */
    private JsonObject toJsonObj() {
        JsonObject obj = new JsonObject();
        obj.add("args", args.toJsonObj());
        obj.addProperty("method", method);
        obj.addProperty("client", client);
        obj.addProperty("clientVersion", clientVersion);
        obj.addProperty("clientType", clientType);
        obj.addProperty("randomCode", randomCode);
        obj.addProperty("timestamp", timestamp);

        return obj;
    }

    @Override
    public String toString() {
        return toJsonObj().toString();
    }
}
