/*
 * Gson model for a response with Code, Msg and Data, where Data holds a TotalSize and a list of
 * CDN entries each carrying a Url and a FileSize. All values are kept as strings, and any key
 * missing from the JSON leaves its field null. Only code, data, the list and the URL have getters;
 * the other fields surface only through toString for logging.
 */
package com.elveza.android.news.floatlistener.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IsPutCdnResponse {

    @SerializedName("Code")
    private String code;

    @SerializedName("Msg")
    private String msg;

    @SerializedName("Data")
    private CdnData data;

    public String getCode() {
        return code;
    }

    public CdnData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "IsPutCDNData{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * getCdnInfoList returns null when the "CDNInfoList" key is absent, so callers must check
     * before iterating.
     */
    public static class CdnData {

        @SerializedName("TotalSize")
        private String totalSize;

        @SerializedName("CDNInfoList")
        private List<CdnUrlData> cdnInfoList;

        public List<CdnUrlData> getCdnInfoList() {
            return cdnInfoList;
        }

        @Override
        public String toString() {
            return "CDNData{" +
                    "totalSize='" + totalSize + '\'' +
                    ", urlDataList=" + cdnInfoList +
                    '}';
        }
    }

    /**
     * fileSize has no getter and is only printed by toString.
     */
    public static class CdnUrlData {

        @SerializedName("Url")
        private String url;

        @SerializedName("FileSize")
        private String fileSize;

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "CDNUrlData{" +
                    "url='" + url + '\'' +
                    ", fileSize='" + fileSize + '\'' +
                    '}';
        }
    }
}
