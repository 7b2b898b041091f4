/*
 * Holds two configurable Q&A endpoint URLs, one for adding a question and one for an answer count.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("问答配置")
public class WenDaConfig {
    /**
     * The default and test values keep the same path and differ only in host and port; the count
     * item below follows the same pattern.
     */
    public static ConfigurableItem<String> addQuestionUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "提问地址";
            defaultConfig = "https://emqah5.finance.example/api/QA/AddQuestion";
            testConfig = "https://203.0.113.137:8008/api/QA/AddQuestion";
        }
    };
    public static ConfigurableItem<String> getMyAnswerTotalUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "他的回答数量地址";
            defaultConfig = "https://emqah5.finance.example/api/QA/GetMyAnswerTotal";
            testConfig = "https://203.0.113.137:8008/api/QA/GetMyAnswerTotal";
        }
    };
}
