/*
 * Configures watchlist endpoints: two config-server addresses, the roaming and high-frequency
 * prefixes, a field-explanation page, a holdings-authorisation flag and the trade holdings
 * address. The roaming and high-frequency items override updateCurrentConfig, so each new value is
 * also passed to ThreadPoolManager.record under its own tag.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;
import com.elveza.threadpool.ThreadPoolManager;

public class SelfChosenConfig {

    /**
     * The two config addresses differ only in host and define no test value, so the test
     * environment has no separate address.
     */
    public static ConfigurableItem<String> myFavorConfig1 = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            super.name = "获取自选股配置请求地址前缀1";
            super.defaultConfig = "https://myfavor1.example/config/v1/base/serverinfo_mobile";//统一配置地址
        }
    };

    public static ConfigurableItem<String> myFavorConfig2 = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            super.name = "获取自选股配置请求地址前缀2";
            super.defaultConfig = "https://myfavor.example/config/v1/base/serverinfo_mobile";//统一配置地址
        }
    };

    public static ConfigurableItem<String> roamPrefix = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            super.name = "自选漫游请求地址前缀";
            super.defaultConfig = "https://myfavor1.example";
            super.testConfig = "http://10.228.129.139";
        }

        @Override
        public void updateCurrentConfig(String config, boolean notify, boolean updateInBackThread) {
            // The base update runs first, so the value is stored before record is called; if it
            // throws, nothing is recorded.
            super.updateCurrentConfig(config, notify, updateInBackThread);
            // The tag "Myfavor" identifies this item in the record, along with the new value and
            // the notify flag.
            ThreadPoolManager.getInstance().record("Myfavor", config, notify);
        }
    };

    public static ConfigurableItem<String> highfreQuency = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            super.name = "自选高频查询组合信息前缀";
            super.defaultConfig = "https://myfavor1.example/highfrequency";
            // The test host is the same as roamPrefix's plus the /highfrequency path, mirroring
            // how the two defaults relate.
            super.testConfig = "http://10.228.129.139/highfrequency";
        }

        @Override
        public void updateCurrentConfig(String config, boolean notify, boolean updateInBackThread) {
            super.updateCurrentConfig(config, notify, updateInBackThread);
            // Uses the tag "Highfreqency" exactly as spelled here, so anything reading these
            // records must match that spelling.
            ThreadPoolManager.getInstance().record("Highfreqency", config, notify);
        }
    };

    /**
     * 配置：自选列表展示字段说明地址
     */
    public static ConfigurableItem<String> selfTableKeyHint = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            super.name = "自选列表展示字段说明地址";
            super.defaultConfig = "https://vip.example/Crumbs/Static/ZXZJ";
            super.testConfig = "http://10.10.82.235:9998/single/optionalAnnotation/html/index.html";
        }
    };

    /**
     * 配置：是否授权查看持仓
     */
    public static ConfigurableItem<Boolean> isAuthorizeShareHold = new ConfigurableItem<Boolean>(){
        @Override
        protected void define() {
            super.name = "是否授权查看持仓";
            super.defaultConfig = false;
            // False in both the default and test values.
            super.testConfig = false;
        }
    };

    /**
     * 配置：获取交易持仓数据的中台地址
     */
    public static ConfigurableItem<String> getHoldShareData = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            super.name = "获取交易持仓数据中台地址";
            super.defaultConfig = "https://trade.example";
            super.testConfig = "http://203.0.113.3:8147";
        }
    };
}
