package com.elveza.android.sdk.net.http.webquotation.protocol.wqt4;

import android.text.TextUtils;

import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.http.webquotation.fieldTable.FT3;
import com.elveza.android.sdk.net.http.webquotation.protocol.WQT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网站行情: the quotes of a list of codes (market.code), with the fields asked for.
 */
public class WQT4 {

    public static final DataKey<WQT.Response> responseType = DataKey.of("$WQT4Response");

    public static class Data {
        private List<FT3.DataBean> tableData;

        public List<FT3.DataBean> getTableData() {
            return tableData;
        }
    }

    public static class SecidQueryBuilder {
        private String[] fields = new String[0];
        private final List<String> secids = new ArrayList<>();

        public SecidQueryBuilder setFields(String[] fields) {
            this.fields = fields;
            return this;
        }

        public SecidQueryBuilder addSecid(String market, String code) {
            secids.add(market + "." + code);
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> query = new HashMap<>();
            query.put("fields", TextUtils.join(",", fields));
            query.put("secids", TextUtils.join(",", secids));
            return query;
        }
    }

    public static class UlistRequest extends WQT.Request {
        public UlistRequest(Map<String, String> query) {
            super("ulist", query);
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
