/*
 * Describes the related-securities lookup: a URL item for the endpoint, and Gson-annotated classes
 * that the JSON reply maps onto. Response carries the status code, message and success flag. Its
 * result holds a RelationResp with a count, a page total and a two-dimensional array of
 * RelatedStockBond entries. Each entry's type is meant to hold one of the TYPE_ constants, 1 to 9.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 相关证券配置
 */
public class RelatedStockBondConfig {

    /**
     * 请求结果实体
     */
    public static class RelationResp implements Serializable {
        /**
         * Gson fills these fields by the names given in SerializedName. Keys missing from the JSON
         * leave the int fields at 0 and the array null.
         */
        @SerializedName("count")
        public int count;
        /**
         * An array of arrays, where each inner array may have its own length. Callers must check
         * the outer array and each inner array for null before indexing.
         */
        @SerializedName("data")
        public RelatedStockBond[][] data;
        @SerializedName("pages")
        public int pages;
    }

    /**
     * 相关证券类别
     */
    public static class RelatedStockBond implements Serializable {

        //A股
        public static final int TYPE_A = 1;
        //B股
        public static final int TYPE_B = 2;
        //H股
        public static final int TYPE_H = 3;
        //可转债
        public static final int TYPE_CV_BOND = 4;
        //存托凭证
        public static final int TYPE_CDR = 5;
        //全球存托凭证
        public static final int TYPE_GDR = 6;
        //英国存托凭证
        public static final int TYPE_UK = 7;
        //指数
        public static final int TYPE_INDEX = 8;
        //期货
        public static final int TYPE_FUTURE = 9;

        /**
         * 相关证券代码
         */
        @SerializedName("CODE")
        public String code;
        /**
         * 相关证券名称
         */
        @SerializedName("NAME")
        public String name;
        /**
         * 相关证券类型
         * {@link RelatedStockBond#TYPE_A}
         * {@link RelatedStockBond#TYPE_B}
         * {@link RelatedStockBond#TYPE_H}
         * {@link RelatedStockBond#TYPE_CV_BOND}
         * {@link RelatedStockBond#TYPE_CDR}
         * {@link RelatedStockBond#TYPE_GDR}
         * {@link RelatedStockBond#TYPE_UK}
         * {@link RelatedStockBond#TYPE_INDEX}
         * {@link RelatedStockBond#TYPE_FUTURE}
         */
        @SerializedName("TYPE")
        public int type;
        /**
         * 市场货币
         */
        @SerializedName("CURRENCY")
        public String currency;
        /**
         * 现涨跌幅
         */
        @SerializedName("CHGRATIO")
        public String chgRatio;

    }

    public static class Response implements Serializable {

        /**
         * code, message and success are mapped independently. result stays null when the reply has
         * no result key.
         */
        @SerializedName("code")
        public int code;

        @SerializedName("message")
        public String message;

        @SerializedName("result")
        public RelationResp result;

        @SerializedName("success")
        public boolean success;
    }

    /**
     * 请求接口地址URL
     */
    public static ConfigurableItem<String> url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "证券关联关系获取接口URL";
            // The full query string is part of both stored values, so the endpoint is used exactly
            // as stored. The test and default values differ only in host.
            testConfig = "https://datacenter-test.example/securities/api/data/get?type=RPT_PUBLIC_TYPERELATED&sty=ALL&source=SECURITIES&client=Android&st=SECUCODE,TYPE&sr=1,1";
            defaultConfig = "https://datacenter.example/securities/api/data/get?type=RPT_PUBLIC_TYPERELATED&sty=ALL&source=SECURITIES&client=Android&st=SECUCODE,TYPE&sr=1,1";
        }
    };
}
