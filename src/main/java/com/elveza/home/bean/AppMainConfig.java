package com.elveza.home.bean;

/**
 * 主配置索引：各分项配置（首页、广告、公共、我的）的相对地址与 MD5，地址前缀为 domain
 */
public class AppMainConfig {
    private String domain;
    private ConfigFile index;
    private ConfigFile ad;
    private ConfigFile common;
    private ConfigFile me;

    public String getDomain() {
        return domain;
    }

    public ConfigFile getIndex() {
        return index;
    }

    public ConfigFile getAd() {
        return ad;
    }

    public ConfigFile getCommon() {
        return common;
    }

    public ConfigFile getMe() {
        return me;
    }

    /**
     * 一个分项配置文件：相对地址与内容 MD5
     */
    public static class ConfigFile {
        private String url;
        private String md5;

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }
    }
}
