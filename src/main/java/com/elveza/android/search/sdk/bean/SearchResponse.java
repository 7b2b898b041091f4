/*
 * Gson target for the search and hot-search replies. SearchApiImpl treats code 0 as success and
 * hands the result object to the caller unchanged; for any other code it passes on code and msg.
 * The result holds one list per data type, keyed by the SearchType names, and a list is null
 * whenever its key is absent from the reply.
 */
package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    /**
     * 0 means success; any other value is forwarded as the error code.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    /**
     * Null when the reply has no result key; on code 0 it is still passed to the callback as is.
     */
    @SerializedName("result")
    private SearchResultData result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SearchResultData getResult() {
        return result;
    }

    /**
     * The lists differ in element type. Article lists hold SearchArticle, passport holds
     * UserInfo2, OTCFund and finance hold SearchItem, and financeMix holds TypedItem wrappers that
     * TypedItem.toItems flattens into SearchItems.
     */
    public static class SearchResultData {

        @SerializedName("fortuneArticle")
        private List<SearchArticle> fortuneArticles;

        @SerializedName("researchReport")
        private List<SearchArticle> researchReports;

        @SerializedName("gubaArticle")
        private List<SearchArticle> gubaArticles;

        @SerializedName("blog")
        private List<SearchArticle> blogs;

        @SerializedName("notice")
        private List<SearchArticle> notices;

        @SerializedName("wenDongMi")
        private List<SearchArticle> wenDongMis;

        @SerializedName("cmsArticle")
        private List<SearchArticle> cmsArticles;

        @SerializedName("passport")
        private List<UserInfo2> passports;

        @SerializedName("gmxx")
        private List<SearchHelpItem> gmxxs;

        @SerializedName("function")
        private List<SearchFeatureItem> functions;

        /**
         * Mixed lists arrive as type-plus-data wrappers, so one list can hold entries of different
         * kinds.
         */
        @SerializedName("hotNewsMix")
        private List<SearchResultEntry> hotNewsMixes;

        @SerializedName("newsMix")
        private List<SearchResultEntry> newsMixes;

        /**
         * Each element pairs a type string with a SearchItem; TypedItem.toItems copies that type
         * onto the item.
         */
        @SerializedName("financeMix")
        private List<TypedItem> financeMixes;

        @SerializedName("OTCFund")
        private List<SearchItem> otcFunds;

        @SerializedName("finance")
        private List<SearchItem> finances;

        public SearchResultData() {
        }

        public List<SearchArticle> getFortuneArticles() {
            return fortuneArticles;
        }

        public List<SearchArticle> getResearchReports() {
            return researchReports;
        }

        public List<SearchArticle> getGubaArticles() {
            return gubaArticles;
        }

        public List<SearchArticle> getBlogs() {
            return blogs;
        }

        public List<SearchArticle> getNotices() {
            return notices;
        }

        public List<SearchArticle> getWenDongMis() {
            return wenDongMis;
        }

        public List<SearchArticle> getCmsArticles() {
            return cmsArticles;
        }

        public List<UserInfo2> getPassports() {
            return passports;
        }

        public List<SearchHelpItem> getGmxxs() {
            return gmxxs;
        }

        public List<SearchFeatureItem> getFunctions() {
            return functions;
        }

        public List<SearchResultEntry> getHotNewsMixes() {
            return hotNewsMixes;
        }

        public List<SearchResultEntry> getNewsMixes() {
            return newsMixes;
        }

        public List<TypedItem> getFinanceMixes() {
            return financeMixes;
        }

        public List<SearchItem> getOtcFunds() {
            return otcFunds;
        }

        public List<SearchItem> getFinances() {
            return finances;
        }

    }

    /**
     * Wrapper for one mixed-list element: type names the kind of entry and data carries the
     * article.
     */
    public static class SearchResultEntry {

        @SerializedName("type")
        private String type;

        @SerializedName("data")
        private SearchArticle data;

        public SearchResultEntry() {
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setData(SearchArticle data) {
            this.data = data;
        }

        public String getType() {
            return type;
        }

        public SearchArticle getData() {
            return data;
        }

    }

}
