/*
 * Request body shared by the search and hot-search endpoints, built through SearchRequestBuilder.
 * The builder collects the UID, the keyword, and pairs of a SearchType name with its params;
 * build() copies these and adds client fields read at build time.
 */
package com.elveza.android.search.sdk.bean;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRequest {

    /**
     * 用户uid
     */
    @SerializedName("uid")
    private String uid;

    /**
     * 关键词
     */
    @SerializedName("keyword")
    private String keyword;

    /**
     * 搜索的数据类型(支持多个)
     * SearchType.name
     */
    @SerializedName("type")
    private List types;

    /**
     * 搜索的数据参数
     * Map<SearchType.name, SearchParams>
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

    public static class SearchRequestBuilder {

        private String uid;
        private String keyword;
        private final List<String> types = new ArrayList<>();
        private final Map<String, SearchParams> params = new HashMap<>();

        public SearchRequestBuilder() {
        }

        public SearchRequestBuilder withUid(String uid) {
            this.uid = uid;
            return this;
        }

        public SearchRequestBuilder withKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        /**
         * Logs and ignores a pair with a null type or param. The enum name is both the entry in
         * types and the key in params: passport gives types ["passport"] and params {"passport":
         * params}. A repeated type is listed twice but keeps only its last params.
         */
        public SearchRequestBuilder addParam(SearchType type, SearchParams param) {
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
         * If no pair was added, types and params stay null rather than empty. The request holds
         * the builder's own list and map, not copies.
         */
        public SearchRequest build() {
            SearchRequest request = new SearchRequest();
            request.uid = this.uid;
            request.keyword = this.keyword;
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
