/*
 * Supplies the base URL for margin-trading indicator requests and the Gson-mapped response
 * classes. RzrqCodeArrayResp wraps a status, a message and an array of RzrqCodeData rows.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RzrqCodeArrayConfig {

    /**
     * 配置项：获取融资融券指标的baseUrl
     */
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "融资融券指标BASE_URL";
            testConfig = "http://203.0.113.4:8008";
            // The default reuses the middleware base URL as read when define() runs.
            defaultConfig = MiddlewareConfig.baseUrl.get();
        }
    };


    public static class RzrqCodeArrayResp implements Serializable {
        /**
         * Gson maps the JSON keys Status, Message and Data onto these fields. Keys missing from
         * the JSON leave the Java defaults, 0 or null.
         */
        @SerializedName(value = "Status")
        public
        int status;

        @SerializedName(value = "Message")
        public
        String msg;

        @SerializedName(value = "Data")
        public
        RzrqCodeData[] dataArray;
    }

    public static class RzrqCodeData implements Serializable {
        @SerializedName(value = "StkCode")
        public
        String stkCode;

        @SerializedName(value = "StkName")
        public
        String stkName;

        /**
         * Leverage is kept as text and is not parsed into a number.
         */
        @SerializedName(value = "Leverage")
        public
        String leverage;
    }
}
