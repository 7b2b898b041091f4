package com.elveza.android.sdk.net.http.webquotation.protocol.wqt6;

import android.text.TextUtils;

import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.http.webquotation.fieldTable.FT3;
import com.elveza.android.sdk.net.http.webquotation.protocol.WQT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网站行情: one page of a list chosen by filters (such as a block, "b:MK0815"), sorted by one field.
 */
public class WQT6 {

    public static final DataKey<WQT.Response> responseType = DataKey.of("$WQT6Response");

    public static class Data {
        private int totalCount;
        private List<FT3.DataBean> tableData;

        public int getTotalCount() {
            return totalCount;
        }

        public List<FT3.DataBean> getTableData() {
            return tableData;
        }
    }

    public static class ClistQueryBuilder {
        private int pageIndex;
        private int pageSize;
        private boolean descending = true;
        private String fid = "";
        private String[] fields = new String[0];
        private final List<String> filters = new ArrayList<>();

        public ClistQueryBuilder setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public ClistQueryBuilder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public ClistQueryBuilder setDescending(boolean descending) {
            this.descending = descending;
            return this;
        }

        public ClistQueryBuilder addFilter(String filter) {
            filters.add(filter);
            return this;
        }

        public ClistQueryBuilder setFid(String fid) {
            this.fid = fid;
            return this;
        }

        public ClistQueryBuilder setFields(String[] fields) {
            this.fields = fields;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> query = new HashMap<>();
            query.put("pageIndex", String.valueOf(pageIndex));
            query.put("pageSize", String.valueOf(pageSize));
            query.put("descending", descending ? "1" : "0");
            query.put("fid", fid);
            query.put("filters", TextUtils.join(",", filters));
            query.put("fields", TextUtils.join(",", fields));
            return query;
        }
    }

    public static class ClistRequest extends WQT.Request {
        public ClistRequest(Map<String, String> query) {
            super("clist", query);
        }

        @Override
        protected Class<?> dataClass() {
            return Data.class;
        }

        @Override
        protected DataKey<WQT.Response> responseKey() {
            return responseType;
        }
    }
}
