/*
 * Gathers the settings for fetching a newer server list: an on/off switch, a delay, a request-log
 * string and the last response. The response is kept as a serializable object with a fresh empty
 * instance as its default.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

public class PriorityServerListConfig {

    public static ConfigurableItem<String> newServerListRequestLog = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新列表请求日志";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<Boolean> enableNewServerList = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用新列表";
            defaultConfig = true;
            // The switch is on by default and off in the test value.
            testConfig = false;
        }
    };

    /**
     * Kept as a separate constant and used below as the item's default. Other code can therefore
     * reuse the same number of 10 without reading the item.
     */
    public static final int DEFAULT_REQUEST_NEW_SERVER_LIST_DELAY = 10;

    public static ConfigurableItem<Integer> requestNewServerListDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "新服务器列表缓存超时时间";
            defaultConfig = DEFAULT_REQUEST_NEW_SERVER_LIST_DELAY;
        }
    };

    public static ConfigurableItem<NewServerListResponse> newServerListResponse = new ConfigurableItem<NewServerListResponse>() {
        @Override
        protected void define() {
            name = "新服务器列表文件内容";
            // A new instance has null strings and zero numbers by Java field defaults, so its
            // toString prints md5:null and serverListString.length:null.
            defaultConfig = new NewServerListResponse();
        }
    };

    /**
     * Every field is public and mutable, and no constructor is declared. Callers fill the fields
     * in directly after creating an instance.
     */
    public static class NewServerListResponse implements Serializable {
        public String serverListMd5;
        public String serverListString;
        public long time;
        // 错误类型
        public int errorType;
        public long cmd;

        public long client_ip;

        public short ispType;

        @Override
        public String toString() {
            // Prints only the length of serverListString, never its content. For example, a list
            // string of "abc" shows as serverListString.length:3, and a null one shows as null.
            // The cmd field is left out.
            return "errorType:" + errorType + ", md5:" + serverListMd5 + ", time:" + time + ", client_ip:" + client_ip
                    + ", ispType:" + ispType + ", serverListString.length:"
                    + (serverListString != null ? serverListString.length() : null);
        }
    }


}
