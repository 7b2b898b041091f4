/*
 * Request body for the operation endpoint, assembled through OperationRequestBuilder. The builder
 * collects the UID, a list of operation names and a matching name-to-params map, and build() adds
 * fixed client fields. SearchApiImpl.operate fills the builder and passes the result to
 * SearchRequests.operation.
 */
package com.elveza.android.search.sdk.bean;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationRequest {

    /**
     * 用户uid
     */
    @SerializedName("uid")
    private String uid;

    /**
     * 用户操作(支持多个)
     * OperationType.name
     */
    @SerializedName("type")
    private List<String> types;

    /**
     * 操作参数
     * Map<OperationType.name, SearchParams>
     */
    @SerializedName("param")
    private Map<String, SearchParams> params;

    /**
     * 客户端平台
     */
    @SerializedName("client")
    private String client;

    /**
     * 版本号
     */
    @SerializedName("clientVersion")
    private String clientVersion;

    /**
     * 客户端类型
     */
    @SerializedName("clientType")
    private String clientType;

    public static class OperationRequestBuilder {

        private String uid;
        private final List<String> types = new ArrayList<>();
        private final Map<String, SearchParams> params = new HashMap<>();

        public OperationRequestBuilder() {
        }

        public OperationRequestBuilder withUid(String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * A null type or param is logged and ignored. Adding the same type twice puts its name in
         * types twice, while the map keeps only the later params.
         */
        public OperationRequestBuilder addParam(OperationType type, SearchParams param) {
            if (type == null || param == null) {
                Logger2.e("Builder", "wrong type data, type is " + type + "  and  params is " + param);
                return this;
            }
            String typeItem = type.name();
            this.types.add(typeItem);
            this.params.put(typeItem, param);
            return this;
        }

        /**
         * Sets client to "android" and reads version and app type from AppUtil2 when build() runs.
         * If nothing was added, types and params stay null rather than empty. The request holds
         * the builder's own list and map, so any addParam after build() also changes the built
         * request.
         */
        public OperationRequest build() {
            OperationRequest request = new OperationRequest();
            request.uid = this.uid;
            request.client = "android";
            request.clientVersion = AppUtil2.getVersionName();
            request.clientType = AppUtil2.getAppType();
            if (this.types.size() > 0) {
                request.types = this.types;
                request.params = this.params;
            }
            return request;
        }

    }

}
