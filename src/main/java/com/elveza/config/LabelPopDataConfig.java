/*
 * Defines the query URL templates for three data-center reports and the Gson shapes used to read
 * their replies. Each template contains two %s placeholders joined by a dot inside a quoted
 * SECUCODE filter, so it takes two arguments when passed to String.format. Response wraps a
 * DataResp whose data rows are maps keyed by column name. The Field enum lists the column names
 * requested in the templates' sty parameters, and getKey() gives the key to read from each row
 * map.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LabelPopDataConfig {

    /**
     * Page payload: count and pages are plain ints, so Gson leaves them at 0 when the keys are
     * absent. Every row value is typed String, so a numeric column such as FIN_BALANCE must be
     * parsed by whoever reads it.
     */
    public static class DataResp implements Serializable {
        @SerializedName("count")
        public int count;

        @SerializedName("data")
        public List<Map<String, String>> data;

        @SerializedName("pages")
        public int pages;
    }


    /**
     * Reply envelope. If the JSON has no result key, Gson leaves result null, so check success or
     * code before dereferencing result.data.
     */
    public static class Response implements Serializable {
        @SerializedName("code")
        public int code;

        @SerializedName("message")
        public String message;

        @SerializedName("result")
        public DataResp result;

        @SerializedName("success")
        public boolean success;
    }

    public static ConfigurableItem<String> rzrqUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "融资融券数据Url";
            // The test and default values differ only in host. The template has no other percent
            // sign, so String.format sees exactly two arguments; any literal % added later must be
            // written as %%.
            testConfig = "https://testdatacenter.example/securities/api/data/get?type=RPT_DMSKFD_MARGIN_STATISTICS&sty=SECUCODE,FIN_BALANCE,LOAN_BALANCE&callback=&extraCols=&filter=(SECUCODE=\"%s.%s\")&p=1&ps=200&sr=&st=&token=&var=";
            defaultConfig = "https://datacenter.example/securities/api/data/get?type="
                    + "RPT_DMSKFD_MARGIN_STATISTICS&sty=SECUCODE,FIN_BALANCE,LOAN_BALANCE&callback=&extraCols=&"
                    + "filter=(SECUCODE=\"%s.%s\")&p=1&ps=200&sr=&st=&token=&var=";
        }
    };


    public static ConfigurableItem<String> hsgtUrl_hs = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "沪深港通数据Url";
            // Requests the same report type as hsgtUrl_hk, but its last requested column is
            // ADD_SHARES_REPAIR instead of HOLD_SHARES.
            testConfig = "https://testdatacenter.example/securities/api/data/get?type=RPT_PUBLIC_MU_ADJHOLDSHARES&sty=SECUCODE,MUTUAL_TYPE,HOLD_SHARES_RATIO,ADD_SHARES_REPAIR&callback=&extraCols=&filter=(SECUCODE=\"%s.%s\")&p=1&ps=200&sr=&st=&token=&var=";
            defaultConfig = "https://datacenter.example/securities/api/data/get?type="
                    + "RPT_PUBLIC_MU_ADJHOLDSHARES&sty=SECUCODE,MUTUAL_TYPE,HOLD_SHARES_RATIO,ADD_SHARES_REPAIR&callback=&extraCols=&"
                    + "filter=(SECUCODE=\"%s.%s\")&p=1&ps=200&sr=&st=&token=&var=";
        }
    };

    public static ConfigurableItem<String> hsgtUrl_hk = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股通数据Url";
            // Identical to hsgtUrl_hs except that it asks for HOLD_SHARES as the final column. A
            // row from this URL therefore carries no ADD_SHARES_REPAIR key.
            testConfig = "https://testdatacenter.example/securities/api/data/get?type=RPT_PUBLIC_MU_ADJHOLDSHARES&sty=SECUCODE,MUTUAL_TYPE,HOLD_SHARES_RATIO,HOLD_SHARES&callback=&extraCols=&filter=(SECUCODE=\"%s.%s\")&p=1&ps=200&sr=&st=&token=&var=";
            defaultConfig = "https://datacenter.example/securities/api/data/get?type="
                    + "RPT_PUBLIC_MU_ADJHOLDSHARES&sty=SECUCODE,MUTUAL_TYPE,HOLD_SHARES_RATIO,HOLD_SHARES&callback=&extraCols=&"
                    + "filter=(SECUCODE=\"%s.%s\")&p=1&ps=200&sr=&st=&token=&var=";
        }
    };



    /**
     * Every constant's key equals its own name, so getKey() returns the same text as name().
     * Adding a column means adding it both here and to the matching sty list above.
     */
    public enum Field {
        SECUCODE("SECUCODE"),
        FIN_BALANCE("FIN_BALANCE"),
        LOAN_BALANCE("LOAN_BALANCE"),
        MUTUAL_TYPE("MUTUAL_TYPE"),
        HOLD_SHARES_RATIO("HOLD_SHARES_RATIO"),
        ADD_SHARES_REPAIR("ADD_SHARES_REPAIR"),
        HOLD_SHARES("HOLD_SHARES");

        private String key;
        Field(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
