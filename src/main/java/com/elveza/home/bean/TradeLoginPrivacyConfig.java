package com.elveza.home.bean;

import java.util.List;

/**
 * 交易登录页的隐私协议配置（tradeCfg）：协议的标题与链接
 */
public class TradeLoginPrivacyConfig {
    private List<PrivacyConfigBean> privacyPolicy;

    public List<PrivacyConfigBean> getPrivacyPolicy() {
        return privacyPolicy;
    }

    public static class PrivacyConfigBean {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
